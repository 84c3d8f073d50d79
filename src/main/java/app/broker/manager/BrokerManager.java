/*
 * Gates every broker read and write on the boolean resource isDataBringFromWeb. When it is true,
 * each method skips the local database and returns an empty list or 0. Otherwise reads go to
 * BrokerReader and writes go to BrokerWriter, and the list given to setBrokers is handed to the
 * writer just before each write or count.
 */
package app.broker.manager;

import android.content.Context;

import app.broker.db.BrokerReader;
import app.broker.db.BrokerWriter;
import app.broker.model.BrokerRecord;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class BrokerManager {

    private Context context;
    private BrokerReader brokerReader;
    private BrokerWriter brokerWriter;
    private ArrayList<BrokerRecord> brokers;

    public BrokerManager(Context context) {
        this.context = context;
        brokerReader = new BrokerReader(context);
        brokerWriter = new BrokerWriter(context);
    }

    public void setBrokers(ArrayList<BrokerRecord> brokers) {
        this.brokers = brokers;
    }

    // The local database is only used when data is not loaded from the web.
    public ArrayList<String> getCities() {
        ArrayList<String> cities = new ArrayList<String>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
            cities = brokerReader.getCityNames();
        }
        return cities;
    }
    public ArrayList<BrokerRecord> getBrokers() {
        ArrayList<BrokerRecord> brokers = new ArrayList<BrokerRecord>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
            brokers = brokerReader.getAllBrokers();
        }
        return brokers;
    }
    /**
     * The value comes from BrokerWriter.getCount, so it is 0 or 1 rather than the number of rows;
     * passing the list first has no effect on that query.
     */
    public long getBrokerCount(){
        long brokerCount = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
            brokerWriter.setBrokers(brokers);
            brokerCount = brokerWriter.getCount();
        }
        return  brokerCount;
    }
    /**
     * updateBrokers matches rows by id, while saveBrokers below upserts by name; both return the
     * writer's status for the last record, or -1 on failure.
     */
    public long updateBrokers(){
        long status = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
            brokerWriter.setBrokers(brokers);
            status = brokerWriter.updateBrokers();
        }
        return status;
    }

    public long saveBrokers() {
        long status = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
            brokerWriter.setBrokers(brokers);
            status = brokerWriter.upsertBrokers();
        }
        return status;
    }

    public long deleteBroker(int brokerId) {
        long status = 0;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
            status = brokerWriter.deleteBroker(brokerId);
        }
        return status;
    }
}
