/*
 * Looks up, lists and deletes rows of the osc_product_additional_attributes table, matching on its
 * code and value columns, on top of the inherited database helper. Every query is built by string
 * concatenation after doubling single quotes, and compares case-insensitively with COLLATE NOCASE.
 * The private helpers take a database the caller already opened, so one connection serves a whole
 * operation: getIdsByCode checks the code with attributeCodeExists before listing ids, and
 * deleteAttribute resolves the row with findAttributeId before deleting it.
 */
package app.attributes.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.Nullable;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.util.ArrayList;

public class AttributeDbHandler 
extends CatalogDatabaseHelper {

    /**
     * Returns the id of the first row whose code equals attributeName and whose value equals
     * attributeValue, ignoring case. It returns 0 when no row matches or the read throws. A null
     * argument becomes an empty string, which matches only empty columns. The caller owns the
     * database and closes it; only the cursor is closed here.
     */
    private int findAttributeId(@Nullable String attributeValue, @Nullable String attributeName, final SQLiteDatabase sqLiteDatabase) {

        // Doubling each single quote keeps it inside the quoted SQL literal: O'Neil is written
        // into the query as O''Neil.
        attributeValue = attributeValue != null ? attributeValue.replaceAll("'", "''") : "";
        attributeName = attributeName != null ? attributeName.replaceAll("'", "''") : "";

        String query = " SELECT id FROM " + "osc_product_additional_attributes" + " WHERE " +
                "(" + "code" + "= '" + attributeName + "' COLLATE NOCASE" + ") AND " +
                "(" + "value" + "= '" + attributeValue + "' COLLATE NOCASE" + ")";

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        int id = 0;
        try {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("AttributeDbHandler", "checkIfExistAttributeValue" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    public AttributeDbHandler(Context context) {
        super(context);
    }

    /**
     * Returns every id whose code matches attribute ignoring case, in cursor order. The result is
     * an empty list when the code is absent. A null attribute is treated as the empty string. The
     * database is closed on both the early-return path and the lookup path.
     */
    public ArrayList<Integer> getIdsByCode(@Nullable String attribute) {

        ArrayList<Integer> orderList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        // the existence check escapes its argument itself
        String rawAttribute = attribute;
        attribute = attribute != null ? attribute.replaceAll("'", "''") : "";

        String query = "";
        // The existence check runs on the same open database before this method closes it.
        Boolean exists = attributeCodeExists(rawAttribute, db);
        if (exists) {
            query = " SELECT id FROM " + "osc_product_additional_attributes" + " WHERE " +
                    "code" + "= '" + attribute
                    + "' COLLATE NOCASE";
        }

        // With no matching code the query stays empty and the lookup is skipped; the database
        // opened above is closed before returning on this path.
        if (query.equals("")) {
            db.close();
            return orderList;
        }
        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    orderList.add(id);
                }while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("DbHandler", "getProductId" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderList;
    }

    /**
     * Answers whether at least one row has both the given code and value, ignoring case. It uses
     * the same predicate as findAttributeId but reports only presence. Nulls are treated as empty
     * strings.
     */
    public Boolean attributeValueExists(@Nullable String attributeValue, @Nullable String attributeName) {

        Boolean exists = false;
        attributeValue = attributeValue != null ? attributeValue.replaceAll("'", "''") : "";
        attributeName = attributeName != null ? attributeName.replaceAll("'", "''") : "";

        String query = " SELECT id FROM " + "osc_product_additional_attributes" + " WHERE " +
                    "(" + "code" + "= '" + attributeName + "' COLLATE NOCASE" + ") AND " +
                    "(" + "value" + "= '" + attributeValue + "' COLLATE NOCASE" + ")";
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                exists = true;
            }
        } catch (Exception e) {
            Log.d("AttributeDbHandler", "checkIfExistAttributeValue" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Tests whether any row carries this code, ignoring case. The database passed in is left open
     * because getIdsByCode goes on to query it.
     */
    private Boolean attributeCodeExists(@Nullable String code, final SQLiteDatabase sqLiteDatabase) {

        code = code != null ? code.replaceAll("'", "''") : "";

        String query = " SELECT " + "code" + " FROM " + "osc_product_additional_attributes" + " WHERE " +
                "code" + "= '" + code + "' COLLATE NOCASE";

        Boolean exists = false;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                exists = true;
            }
        } catch (Exception e) {
            Log.d("AttributeDbHandler", "checkIfExistInAdditionalAttributes" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Collects the key column of every row whose code matches, in cursor order, with duplicates
     * kept. A null code becomes the empty string.
     */
    public ArrayList<String> getAttributeKeys(@Nullable String code) {

        ArrayList<String> orderList = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();

        code = code != null ? code.replaceAll("'", "''") : "";

        String query = " SELECT " + "key" + " FROM " + "osc_product_additional_attributes" + " WHERE " +
                "code" + "= '" + code + "'" +
                " COLLATE NOCASE";

        if (query.equals("")) return orderList;
        Cursor cursor = db.rawQuery(query, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(0);
                    orderList.add(id);
                }while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("DbHandler", "getProductId" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderList;
    }

    /**
     * Deletes the row with this code and value and returns the number of rows removed. The id
     * lookup and the delete share one writable database, which is closed afterwards. When no row
     * matches, findAttributeId yields 0 and the delete runs with id = 0. Any exception leaves the
     * count at 0.
     */
    public int deleteAttribute(@Nullable String attributeValue, @Nullable String attributeName) {

        SQLiteDatabase db = this.getWritableDatabase();

        int attributeId;
        int count = 0;

        try {
            // findAttributeId escapes its arguments itself
            attributeId = findAttributeId(attributeValue, attributeName, db);
            // The id is passed as a bound argument rather than concatenated into the where clause.
            count = db.delete("osc_product_additional_attributes", "id" + " = ?", new String[]{String.valueOf(attributeId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if( db != null){
                db.close();
            }
        }
        return count;
    }

    // Does nothing.
    public void clearAttributes(@Nullable String code) {
    }
}
