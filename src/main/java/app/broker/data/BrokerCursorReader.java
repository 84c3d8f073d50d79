/*
 * Turns each cursor row into a BrokerRecord by column position: id, name, city, contact, rank,
 * then comment.
 */
package app.broker.data;

import android.content.Context;
import android.database.Cursor;

import app.broker.model.BrokerRecord;

import java.util.ArrayList;

/**
 * Reads broker rows from a cursor, already positioned on its first row, into broker records.
 */
public class BrokerCursorReader {

    public BrokerCursorReader(Context context) { }

    public ArrayList<BrokerRecord> readBrokers(Cursor cursor) {
        ArrayList<BrokerRecord> result = new ArrayList<>();
        // The do-while reads the current row before advancing, which is why the cursor must
        // already sit on its first row; moveToNext returning false ends the loop.
        do {
            BrokerRecord record = new BrokerRecord();
            record.setId(cursor.getInt(0));
            record.setName(cursor.getString(1));
            record.setCity(cursor.getString(2));
            record.setContact(cursor.getString(3));
            record.setRank(cursor.getInt(4));
            record.setComment(cursor.getString(5));
            result.add(record);
        } while (cursor.moveToNext());
        return result;
    }
}
