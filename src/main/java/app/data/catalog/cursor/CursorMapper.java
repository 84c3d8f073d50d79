/*
 * Converts database cursor rows into catalog model objects by reading columns at fixed positions,
 * so every query feeding these methods must select its columns in exactly the order these indexes
 * assume. The single-row methods read whatever row the cursor is on and leave its position alone.
 * The list method walks forward from the current row to the end.
 */
package app.data.catalog.cursor;

import android.database.Cursor;
import android.util.Log;

import app.catalog.model3.BannerText;
import app.catalog.model3.MediaItem;

import java.util.ArrayList;

public class CursorMapper {

    public BannerText toProduct(Cursor cursor) {
        BannerText product = new BannerText();
        product.setPriority(cursor.getInt(0));
        product.setHighlight(cursor.getString(1));
        product.setFootnote(cursor.getString(2));
        product.setSubhead(cursor.getString(3));
        product.setCaption(cursor.getString(4));
        product.setFooter(cursor.getString(5));
        product.setTrailer(cursor.getString(6));
        product.setBanner(cursor.getString(7));
        product.setNotes(cursor.getString(8));
        return product;
    }

    /**
     * Reads column 9 as text, while toOrderItemList reads the same index as a double, so the
     * heading for one row can differ between the two methods.
     */
    public MediaItem toOrderItem(Cursor cursor) {
        MediaItem item = new MediaItem();
        item.setSize(cursor.getInt(0));
        item.setSlug(cursor.getString(1));
        item.setSource(cursor.getString(2));
        item.setHost(cursor.getString(3));
        item.setRegion(cursor.getString(4));
        item.setTag(cursor.getString(5));
        item.setSubtitle(cursor.getString(6));
        item.setHash(cursor.getString(7));
        item.setStamp(cursor.getString(8));
        item.setHeading(cursor.getString(9));
        item.setSort(cursor.getInt(10));
        item.setWeight(cursor.getInt(11));
        item.setFilePath(cursor.getString(12));
        item.setAuthor(cursor.getString(13));
        item.setRemark(cursor.getString(14));
        item.setUrl(cursor.getString(15));
        item.setRating(cursor.getDouble(16));
        item.setToken(cursor.getString(17));
        item.setExtra(cursor.getString(18));
        item.setPosition(cursor.getInt(19));
        item.setKey(cursor.getString(20));

        item.setPosition(cursor.getInt(19));

        // Every mapped item is logged at debug level under the PM tag, using the item's string
        // form.
        Log.d("PM", "aa_objOrder "+ item);

        return item;
    }
    /**
     * The do-while maps the current row before moving, so the cursor must already sit on a valid
     * row, as after moveToFirst returned true. On an empty cursor the first column read fails.
     * Afterwards the cursor is left past the last row.
     */
    public ArrayList<MediaItem> toOrderItemList(Cursor cursor) {
        ArrayList<MediaItem> itemList = new ArrayList<>();

        do {
            MediaItem item = new MediaItem();
            item.setSize(cursor.getInt(0));
            item.setSource(cursor.getString(2));
            item.setSlug(cursor.getString(1));
            item.setHost(cursor.getString(3));
            item.setRegion(cursor.getString(4));
            item.setTag(cursor.getString(5));
            item.setSubtitle(cursor.getString(6));
            item.setHash(cursor.getString(7));
            item.setStamp(cursor.getString(8));
            // The heading is column 9's numeric value turned into text, so a stored 12.5 becomes
            // "12.5" and a stored 3 becomes "3.0".
            item.setHeading( String.valueOf( cursor.getDouble(9) ) );
            item.setSort(cursor.getInt(10));
            item.setWeight(cursor.getInt(11));
            item.setFilePath(cursor.getString(12));
            item.setAuthor(cursor.getString(13));
            item.setRemark(cursor.getString(14));
            item.setUrl(cursor.getString(15));
            item.setRating(cursor.getDouble(16));
            item.setToken(cursor.getString(17));
            item.setExtra(cursor.getString(18));
            item.setPosition(cursor.getInt(19));
            item.setKey(cursor.getString(20));
            itemList.add(item);
        } while (cursor.moveToNext());
        return itemList;
    }
}
