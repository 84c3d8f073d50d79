package app.commission.service.mapper;

import android.database.Cursor;

import app.order.shipping.ScoreRecord;

/**
 * Maps a row of columns comm_product_value, comm_cal_type, status, id, in that order.
 */
public class CommissionMapper {
    public ScoreRecord fromCursor(Cursor cursor) {
        ScoreRecord result = new ScoreRecord();
        // Indexes match the SELECT order in OrderDbHelper.findCommissions; changing that column list breaks this
        // mapping.
        result.setWeight(cursor.getFloat(0));
        result.setLabel(cursor.getString(1));
        result.setCount(cursor.getInt(2));
        result.setRank(cursor.getInt(3));
        return result;
    }
}
