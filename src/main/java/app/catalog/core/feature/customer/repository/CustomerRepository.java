/*
 * Reads customers and their addresses from the catalog SQLite database for the order form. Each
 * method opens its own readable database through a new CatalogDatabaseHelper, runs one
 * parameterised query and closes the cursor and database in finally. Nothing therefore stays open
 * between calls. The two methods are linked by the customer code: getCustomer returns the code
 * that loadAddresses takes.
 */
package app.catalog.core.feature.customer.repository;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.catalog.base.modules.customers.data.model.entity.record.Customer;
import app.catalog.core.feature.customer.model.entity.CustomerAddress;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.util.ArrayList;

/**
 * Customers (table partyName) and their addresses (table osc_customer_address, linked by the
 * customer code) for the order form.
 */
public class CustomerRepository {
    private Context context;

    public CustomerRepository(Context context) {
        this.context = context;
    }

    /** The customer with this id; an empty Customer when there is none. */
    public Customer getCustomer(int id) {
        Customer customer = new Customer();
        SQLiteDatabase db = new CatalogDatabaseHelper(context).getReadableDatabase();
        // The column order here fixes the indexes 0 to 3 read below, and the id is bound as a text
        // argument.
        Cursor cursor = db.rawQuery("SELECT id, code, party_name, customer_group FROM partyName WHERE id = ?",
                new String[]{String.valueOf(id)});
        try {
            // Only the first matching row is read; with none, the returned Customer keeps null
            // fields.
            if (cursor.moveToFirst()) {
                customer.setId(cursor.getInt(0));
                customer.setCode(cursor.getString(1));
                customer.setName(cursor.getString(2));
                customer.setNote(cursor.getString(3));
            }
        } finally {
            // The cursor is closed before its database, including when a read throws.
            cursor.close();
            db.close();
        }
        return customer;
    }

    /** The addresses stored under this customer code, in the order they were saved. */
    public ArrayList<CustomerAddress> loadAddresses(String code) {
        ArrayList<CustomerAddress> addresses = new ArrayList<>();
        SQLiteDatabase db = new CatalogDatabaseHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT address, zip_code, city, state, country, type FROM osc_customer_address WHERE code = ? ORDER BY id",
                new String[]{code == null ? "" : code});
        try {
            // With no matching rows the loop never runs and an empty list is returned.
            while (cursor.moveToNext()) {
                CustomerAddress address = new CustomerAddress();
                address.setAddressLine1(cursor.getString(0));
                // The zip_code column is stored as the second address line.
                address.setAddressLine2(cursor.getString(1));
                address.setCity(cursor.getString(2));
                address.setState(cursor.getString(3));
                address.setCountry(cursor.getString(4));
                address.setType(cursor.getString(5));
                addresses.add(address);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return addresses;
    }
}
