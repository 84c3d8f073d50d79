/*
 * Reads the address rows of one saved order from the SQLite database that LocalDataStore opens.
 * Each row is mapped to an OrderAddress and added to the list in cursor order.
 */
package catalog.app.core.module.salesorder.main.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import catalog.app.core.module.salesorder.main.model.entity.OrderAddress;

import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import java.util.ArrayList;

/**
 * Stored sales orders: the addresses saved with an order (osc_order_address_details), found by
 * order series and number.
 */
public class SalesOrderRepository extends LocalDataStore {

    public SalesOrderRepository(Context context) {
        super(context);
    }

    /** The order's addresses (billing / shipping / billingShippingSame); null when it has none. */
    public ArrayList<OrderAddress> getOrderDetails(String orderSeries, Integer orderNumber) {
        ArrayList<OrderAddress> addresses = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // The series is matched case-insensitively, and a null series is sent as an empty string.
        // The number is bound as text through String.valueOf, so a null orderNumber becomes the
        // text "null".
        Cursor cursor = db.rawQuery("SELECT type, address, city, state, zip_code, country FROM osc_order_address_details"
                        + " WHERE order_id_address_series = ? COLLATE NOCASE AND order_id = ?",
                new String[]{orderSeries == null ? "" : orderSeries, String.valueOf(orderNumber)});
        try {
            while (cursor.moveToNext()) {
                OrderAddress address = new OrderAddress();
                // Columns are read by position, so these indexes must follow the SELECT list, from
                // 0 for type to 5 for country; reordering the query without updating them puts
                // values in the wrong fields.
                address.setAddressType(cursor.getString(0));
                address.setAddress(cursor.getString(1));
                address.setCity(cursor.getString(2));
                address.setState(cursor.getString(3));
                address.setZipCode(cursor.getString(4));
                address.setCountry(cursor.getString(5));
                addresses.add(address);
            }
        } finally {
            // The finally block closes the cursor and then the database even if reading a row
            // throws. The cursor goes first because it reads through that database.
            cursor.close();
            db.close();
        }
        // An empty result comes back as null, so callers must test for null, not for an empty
        // list. With two matching rows the list has two entries in cursor order.
        return addresses.isEmpty() ? null : addresses;
    }
}
