/*
 * Routes order reads and writes to OrderReader and OrderWriter, but only while the boolean
 * resource isDataBringFromWeb is false. When it is true, each guarded method skips the database
 * and returns a default: 0, a new empty StorageRecord or false.
 */
package app.data.repository;

import android.content.Context;

import app.data.database.OrderReader;
import app.data.database.OrderWriter;
import app.store.catalog.core.storage.facade.record.StorageRecord;

import com.elveren.advance_product_catalog.R;

public class OrderRepository {


    private Context context;
    private OrderWriter orderWriter;

    private OrderReader orderReader;


    public OrderRepository(Context context) {
        this.context = context;
        initDaos();
    }

    private void initDaos() {
        orderWriter = new OrderWriter(context);
        orderReader = new OrderReader(context);

    }

    public long insertOrder(StorageRecord storageRecord) {
        long id = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            id = orderWriter.insertFaqAnswer(storageRecord);
        }
        return id;
    }

    public StorageRecord getOrderById(String orderId) {
        StorageRecord storageRecord = new StorageRecord();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            storageRecord = orderReader.buildOrderDateQuery(orderId);
        }
        return storageRecord;
    }

    public Boolean hasOrder(String id) {
        Boolean hasOrderBool = false;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            // Can still yield null, since OrderWriter.escapeQuotes returns null when reading its
            // cursor fails.
            hasOrderBool = orderWriter.escapeQuotes(id);
        }
        return hasOrderBool;
    }

    public int updateOrder(StorageRecord storageRecord) {
        int id = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            id = orderWriter.insertFaqQuestion(storageRecord);
        }
        return id;
    }


    /**
     * The argument is matched against subscriptionType, not orderId, by OrderReader.escapeQuotes.
     */
    public StorageRecord getOrderBySubscription(String orderId) {
        StorageRecord storageRecord = new StorageRecord();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            storageRecord = orderReader.escapeQuotes(orderId);
        }
        return storageRecord;
    }

    public void clearOrders() {
        // Unlike the other methods this does not check isDataBringFromWeb, so it clears the local
        // table in either mode.
        orderWriter.deleteAll();
    }
}
