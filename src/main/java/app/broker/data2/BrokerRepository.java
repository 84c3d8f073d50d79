/*
 * Passes broker records and deletes through to BrokerService. Callers first store a list with
 * setBrokers; insertBrokers, updateBrokers and getBrokerCount then hand that pending list to the
 * service before calling it. Reads and deletes by id go straight to the service.
 */
package app.broker.data2;

import android.content.Context;

import app.broker.service.BrokerService;
import app.broker.model.BrokerRecord;

import java.util.ArrayList;

public class BrokerRepository {

    /**
     * Null until setBrokers is called. The write methods pass it to the service as it is, so it
     * must be set before each insert or update.
     */
    private ArrayList<BrokerRecord> pendingBrokers;
    private BrokerService database;

    public BrokerRepository(Context context) {
        database= new BrokerService(context);
    }

    public long insertBrokers() {
        database.setBrokers(pendingBrokers);
        return database.saveBrokers();
    }


    public ArrayList<BrokerRecord> getBrokers() {
        return database.getBrokers();
    }


    public ArrayList<String> getBrokerNames() {
        return database.getCities();
    }

    /**
     * Returns the service's getBrokerCount after setting the pending list; nothing is deleted.
     */
    public long getBrokerCount() {
        database.setBrokers(pendingBrokers);
        return database.getBrokerCount();
    }

    public long updateBrokers() {
        database.setBrokers(pendingBrokers);
        return database.updateBrokers();
    }

    public void setBrokers(ArrayList<BrokerRecord> brokerRecords) {
        this.pendingBrokers = brokerRecords;
    }

    public long removeBroker(int id) {
        return database.deleteBroker(id);
    }

    public void removeBrokers(ArrayList<Integer> ids) {
        database.deleteBrokers(ids);
    }
}
