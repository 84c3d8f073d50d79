/*
 * Loads every row of the "session" table into Session2 objects. It reads the columns by position,
 * not by name, and always closes the database and the cursor.
 */
package app.session.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.session.model.Session2;

import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

import java.util.ArrayList;

public class SessionListDb extends LocalDataStore {

    public SessionListDb(Context context) {
        super(context);
    }

    @Override
    public ArrayList<Session2> getSessions() {

        ArrayList<Session2> userList = new ArrayList<Session2>();
        String selectQuery = "SELECT  * FROM session";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(selectQuery, null);
        try {
            // moveToFirst is false on an empty table, so an empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    Session2 session = new Session2();
                    // Indexes 0 to 3 assume the table's column order is id, username, password,
                    // login_date_time.
                    session.setId(cursor.getInt(0));
                    session.setUsername(cursor.getString(1));
                    session.setPassword(cursor.getString(2));
                    session.setLoginDateTime(cursor.getString(3));
                    userList.add(session);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Rows read before the exception stay in the returned list.
            Log.d("Exception", "" + e);
        } finally {
            if (database != null) {
                database.close();
            }
            cursor.close();
        }
        Log.d("userList", "" + userList);
        return userList;
    }

}
