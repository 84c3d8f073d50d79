/*
 * A thin facade over BrokerManager that keeps its own list and copies it into the manager right
 * before each save, update or count, so setBrokers must be called before those.
 */
package app.broker.service;

import android.content.Context;

import app.broker.manager.BrokerManager;
import app.broker.model.BrokerRecord;

import java.util.ArrayList;

public class BrokerService {
    private BrokerManager manager;
    private ArrayList<BrokerRecord> brokers;

    public BrokerService(Context ctx){
        manager = new BrokerManager(ctx);
    }

    public long saveBrokers(){
        manager.setBrokers(brokers);
        return manager.saveBrokers();
    }

    public ArrayList<BrokerRecord> getBrokers(){
        return manager.getBrokers();
    }
    public ArrayList<String> getCities() {
        return manager.getCities();
    }
    public long getBrokerCount(){
        manager.setBrokers(brokers);
        return manager.getBrokerCount();
    }
    public long updateBrokers(){
        manager.setBrokers(brokers);
        return manager.updateBrokers();
    }

    public void setBrokers(ArrayList<BrokerRecord> brokers) {
        this.brokers = brokers;
    }

    public long deleteBroker(int brokerId){
        return manager.deleteBroker(brokerId);
    }

    /**
     * Deletes one id at a time through the manager, and each call opens and closes its own
     * database. The individual results are discarded, and an empty list deletes nothing.
     */
    public void deleteBrokers(ArrayList<Integer> ids) {
        for (int i=0; i<ids.size(); i++ ){
            manager.deleteBroker(ids.get(i));
        }
    }
}
