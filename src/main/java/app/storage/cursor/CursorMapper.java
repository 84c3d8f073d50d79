/*
 * Turns the cursor's current row into objects by fixed column index. Callers must position the
 * cursor on a row and query the columns in the order these methods expect.
 */
package app.storage.cursor;

import android.database.Cursor;

import app.data.product.TaxClass;
import app.order.shipping.AffixPair;
import app.order.shipping.PositionedNote;

public class CursorMapper {
    public PositionedNote mapCategory(Cursor cursor){
        PositionedNote note = new PositionedNote();
        note.setPosition(cursor.getInt(0));
        note.setTitle(cursor.getString(1));
        note.setDescription(cursor.getString(2));
        return note;
    }
    public AffixPair mapProduct(Cursor cursor){
        AffixPair pair = new AffixPair();
        pair.onIndexChange(cursor.getInt(0));
        pair.setSuffix(cursor.getString(1));
        pair.setPrefix(cursor.getString(2));
        return pair;
    }
    public TaxClass mapTaxClass(Cursor cursor){
        TaxClass taxClass = new TaxClass();
        // Rank is read as text and parsed, so a null or non-numeric column 0 throws
        // NumberFormatException. Code comes from column 3 and amount from column 2, so the column
        // order differs from the order of the setter calls.
        taxClass.setRank(Integer.parseInt(cursor.getString(0)));
        taxClass.setName(cursor.getString(1));
        taxClass.setCode(cursor.getString(3));
        taxClass.setAmount(cursor.getInt(2));
        return taxClass;
    }

}
