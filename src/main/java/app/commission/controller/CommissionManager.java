package app.commission.controller;

import android.content.Context;

import app.commission.service.CommissionService;
import app.order.shipping.ScoreRecord;

import java.util.ArrayList;

/**
 * Manages commission data from database
 */

public class CommissionManager{

    //Object of the db adapter to interact with database
    private CommissionService database;
    private int storeId;


    /**
     * This constructor creates the instance for CommissionService Database Adapter
     * @param context Activity context
     */
    public CommissionManager(Context context)  {
        database = new CommissionService(context);
    }


    public void setStoreId(int storeId) {
        this.storeId=storeId;
    }


    /**
     *  This method uses DbAdapter Object for getting all commission count
     * @return Integer : count of all Commissions from the Store Record.
     */
    public int getRecordCount() {
        return database.getCommissionCount();
    }

    /**
     * This method passes the store id to the DbAdapter Object and returns its count
     * @return Integer : count for the set store id.
     */
     public int loadRecordCount() {
         // The stored storeId is passed to setLimit before counting. It is 0 if setStoreId was
         // never called.
         database.setLimit(storeId);
         return database.countProducts();
     }

    /**
     * This method uses DbAdapter Object for getting all commission List
     * @return List : List of all Commissions.
     */
    public ArrayList<ScoreRecord> queryCommissions(String startDate, String endDate) {
       // The start and end dates are passed through unchanged. The format is whatever
       // findCommissions expects.
       return database.findCommissions(startDate, endDate);
    }

}
