/*
 * Reads categories and products from the osc_category and productList SQLite tables and maps
 * cursor columns by position into Category and AccountProfile objects. Each query opens the
 * database, starts a transaction and reads every row, then marks the transaction successful, ends
 * it, and closes the database and the cursor, so no call leaves the database open. An exception
 * while reading rows is logged, and the rows read so far are returned. Category text is matched
 * without regard to case, and product lookups double single quotes before placing the category
 * into the SQL.
 */
package app.catalog.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.catalog.model2.Category;
import app.order.shipping.AccountProfile;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.util.ArrayList;

public class CatalogDao extends CatalogDatabaseHelper {

    public CatalogDao(Context context) {
        super(context);
    }

    /**
     * Reset by queryDistinctCategoryNames on each call; queryProductsByCategory only logs its size.
     */
    private ArrayList<String> categoryNames= new ArrayList<>();

    /**
     * Opens a writable database and runs the category query inside a transaction. A null category
     * is treated as "" and so matches only rows whose category_name is empty.
     */
    public ArrayList<AccountProfile> findProductsByCategory(String category) {
        ArrayList<AccountProfile> productList= new ArrayList<>();
        SQLiteDatabase db= getWritableDatabase();
        String nonNullCategory= category;
        if (category == null) {
            nonNullCategory = "";
        }
        // Doubling single quotes keeps the value one SQL string literal: kid's toys becomes kid''s
        // toys, which SQLite reads back as kid's toys.
        category= nonNullCategory.replaceAll("'", "''");
        db.beginTransaction();
        Cursor cursor= db.rawQuery(" SELECT * FROM productList" + " WHERE (category_name= '" + category + "' COLLATE NOCASE)", null);
        try {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        AccountProfile accountProfile= new AccountProfile();

                        // Columns are read by position, so this mapping relies on the column order
                        // of productList; adding or reordering a column shifts every field after
                        // it.
                        accountProfile.setVersion(cursor.getInt(0));
                        accountProfile.setName(cursor.getString(1));
                        accountProfile.setCount(Integer.valueOf(cursor.getInt(2)));
                        accountProfile.setLimit(Integer.valueOf(cursor.getInt(3)));
                        accountProfile.setRating(Float.valueOf(cursor.getFloat(4)));
                        accountProfile.setLabel(cursor.getString(5));
                        accountProfile.setMargin(Float.valueOf(cursor.getFloat(6)));
                        accountProfile.setAmount(Double.valueOf(cursor.getDouble(7)));
                        accountProfile.setFooter(cursor.getString(8));
                        accountProfile.setSuffix(cursor.getString(9));
                        accountProfile.setScale(Float.valueOf(cursor.getFloat(10)));
                        accountProfile.setTitle(cursor.getString(11));
                        accountProfile.setAlias(cursor.getString(12));
                        accountProfile.setHeight(Float.valueOf(cursor.getFloat(13)));

                        productList.add(accountProfile);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // Every Exception from row reading ends here and keeps the rows read so far. The
                // outer Throwable handler therefore sees only Errors, which it rethrows after the
                // same cleanup.
                Log.d("NullPointerException", "" + e);
            }
        } catch (Throwable th) {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
                cursor.close();
            }
            throw th;
        }
        // Cleanup for the normal path runs here rather than in a finally block; the handler above
        // repeats it before rethrowing.
        if (db != null) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return productList;
    }

    /**
     * Returns one Category per category value. With GROUP BY, SQLite fills the other columns from
     * one row of each group, so which row supplies them is not fixed.
     */
    public ArrayList<Category> queryCategories() {
        ArrayList<Category> categoryList = new ArrayList<>();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        readableDatabase.beginTransaction();
        Cursor cursor = readableDatabase.rawQuery(" SELECT * FROM osc_category GROUP BY category", null);
        try {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Category category = new Category();
                        category.setAction(cursor.getString(0));
                        category.setName(cursor.getString(1));
                        category.setDescription(cursor.getString(2));
                        category.setCategoryImage(cursor.getString(3));
                        categoryList.add(category);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.d("CDH", "aa_NullPointerException " + e);
            }
            // The list is returned only after the finally block has ended the transaction and
            // closed the database and cursor.
            return categoryList;
        } finally {
            if (readableDatabase != null) {
                readableDatabase.setTransactionSuccessful();
                readableDatabase.endTransaction();
                readableDatabase.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public ArrayList<String> queryDistinctCategoryNames() {
        // A fresh list is assigned rather than cleared, so a list returned by an earlier call
        // keeps its contents.
        categoryNames = new ArrayList<>();
        // Database and cursor start as null and are opened inside the try, so a failure to open is
        // logged and an empty list is returned; the null checks in finally cover that case.
        SQLiteDatabase database= null;
        Cursor cursor = null;
        try {
            try {
                database = getReadableDatabase();
                database.beginTransaction();
                // COLLATE NOCASE makes DISTINCT treat Tea and tea as one name, and only one of
                // those spellings is returned.
                cursor= database.rawQuery(" SELECT  DISTINCT category COLLATE NOCASE FROM osc_category", null);
                if (cursor.moveToFirst()) {
                    do {
                        categoryNames.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.d("CategoryCollection", "getCategories" + e.getMessage());
            }
        } finally {
            if (database != null) {
                database.setTransactionSuccessful();
                database.endTransaction();
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("categoryNameList", "" + categoryNames.size());
        return categoryNames;
    }

    /**
     * Runs the same query as queryDistinctCategoryNames but wraps each name in a Category with
     * only its name set. The list is local, so the categoryNames field is not touched.
     */
    public ArrayList<Category> queryCategoryList() {
        ArrayList<Category> categoryNameList = new ArrayList<>();
        SQLiteDatabase database= null;
        Cursor cursor = null;
        try {
            try {
                database = getReadableDatabase();
                database.beginTransaction();
                cursor= database.rawQuery("SELECT  DISTINCT category COLLATE NOCASE FROM osc_category", null);
                if (cursor.moveToFirst()) {
                    do {
                        Category category = new Category();
                        category.setName(cursor.getString(0));
                        categoryNameList.add(category);
                    } while (cursor.moveToNext());
                }
            }catch (Exception e) {
                Log.d("CategoryCollection", "getCategories" + e.getMessage());
            }
        } finally {
            if (database != null) {
                database.setTransactionSuccessful();
                database.endTransaction();
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("categoryList", "" + categoryNameList.size());
        return categoryNameList;
    }

    /**
     * Same result as findProductsByCategory, but the database is opened inside the try so failures are
     * logged instead of thrown.
     */
    public ArrayList<AccountProfile> queryProductsByCategory(String category) {
        ArrayList<AccountProfile> productList = new ArrayList<>();
        SQLiteDatabase database= null;
        Cursor cursor= null;
        // Null becomes "" and quotes are doubled, as in findProductsByCategory.
        String safeCategory= category==null ? "" : category;
        safeCategory= safeCategory.replaceAll("'", "''");
        try {
            try {
                // Only a SELECT runs here, so a readable database is used, unlike
                // findProductsByCategory.
                database = getReadableDatabase();
                database.beginTransaction();
                cursor= database.rawQuery(" SELECT  * FROM productList WHERE (category_name= '" + safeCategory + "' COLLATE NOCASE)", null);
                if (cursor.moveToFirst()) {
                    do {
                        AccountProfile accountProfile= new AccountProfile();
                        // This is the same positional mapping as findProductsByCategory, so a
                        // column change must be made in both places.
                        accountProfile.setVersion(cursor.getInt(0));
                        accountProfile.setName(cursor.getString(1));
                        accountProfile.setCount(Integer.valueOf(cursor.getInt(2)));
                        accountProfile.setLimit(Integer.valueOf(cursor.getInt(3)));
                        accountProfile.setRating(Float.valueOf(cursor.getFloat(4)));
                        accountProfile.setLabel(cursor.getString(5));
                        accountProfile.setMargin(Float.valueOf(cursor.getFloat(6)));
                        accountProfile.setAmount(Double.valueOf(cursor.getDouble(7)));
                        accountProfile.setFooter(cursor.getString(8));
                        accountProfile.setSuffix(cursor.getString(9));
                        accountProfile.setScale(Float.valueOf(cursor.getFloat(10)));
                        accountProfile.setTitle(cursor.getString(11));
                        accountProfile.setAlias(cursor.getString(12));
                        accountProfile.setHeight(Float.valueOf(cursor.getFloat(13)));
                        productList.add(accountProfile);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.d("CategoryCollection", "getCategories" + e.getMessage());
            }
        } finally {
            if (database != null) {
                database.setTransactionSuccessful();
                database.endTransaction();
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("categoryNameList",""+categoryNames.size());
        return productList;
    }

}
