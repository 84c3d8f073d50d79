/*
 * Writes rows of the "session" table through the writable database from LocalDataStore. Each
 * method opens the database, does one insert or update, and closes it in finally, so no connection
 * is held between calls. Exceptions are printed and turned into a 0 result.
 */
package app.session.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.session.model.Session2;

import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;

public class SessionDb extends LocalDataStore {
    public SessionDb(Context context) {
        super(context);
    }

    /**
     * Returns the new row id, -1 if SQLite rejects the insert, or 0 on an exception. A null login
     * date makes trim throw, so the method returns 0. Username and password never throw here
     * because Session2 returns "" for null.
     */
    public long insertAppConfig(Session2 session) {
        SQLiteDatabase database = null;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("username", session.getUsername().trim());
            contentValues.put("password", session.getPassword().trim());
            contentValues.put("login_date_time", session.getLoginDateTime().trim());
            database = this.getWritableDatabase();
            long dataID = database.insert("session", null, contentValues);
            return dataID;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Returns the number of rows changed. For id 5 the where argument is "5", and the result is 0
     * if no row has that id.
     */
    public long updateLoginDate(String value, int id) {
        SQLiteDatabase database = null;
        long row = 0;
        try {
            database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("login_date_time", value);
            row = database.update("session", contentValues, "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        Log.d("row", "" + row);
        return row;
    }

    /**
     * Same pattern as updateLoginDate, but it sets the password column, stored untrimmed unlike in
     * insertAppConfig.
     */
    public long updatePassword(String value, int id) {
        SQLiteDatabase database = null;
        long row = 0;
        try {
            database = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("password", value);
            row = database.update("session", contentValues, "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }

        Log.d("row", "" + row);
        return row;
    }
}
