/*
 * Reads and writes the osc_category table, plus the category_name column of productList, through
 * the SQLite handle inherited from CatalogDatabaseHelper. Each method opens its own database,
 * closes it in a finally block and keeps no state, so the methods can be called in any order.
 * Write methods bind their values as query arguments and return the affected row count, or 0 when
 * an exception is caught. Products are linked to a category only by its name string, so a rename
 * needs both updateCategory and updateCategoryWithProducts.
 */
package app.catalog.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

public class CategoryDatabase extends CatalogDatabaseHelper {
    public CategoryDatabase(Context context) {
        super(context);
    }

    /**
     * Removes every osc_category row whose category equals the argument, whatever its product
     * code. If getWritableDatabase throws, db stays null, which is why the finally block checks it
     * before closing.
     */
    public int deleteCategory(String category) {
        SQLiteDatabase db = null;
        int row = 0;
        try {
            db = this.getWritableDatabase();
            // The name is passed as a bound argument, so quotes in it need no doubling here,
            // unlike the rawQuery lookups below.
            row = db
                    .delete("osc_category", "category = ?", new String[]{category});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("row", "deleteCategory" + row);
        return row;
    }

    /**
     * Deletes every productList row whose category_name equals the argument. Callers that delete a
     * category also need deleteCategory for the osc_category row.
     */
    public int deleteProductsByCategory(String category) {
        SQLiteDatabase db = null;
        int row = 0;
        try {
            db = this.getWritableDatabase();
            row = db.delete("productList",
                    "category_name = ?", new String[]{category});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("row", "deleteProductByCategory" + row);
        return row;
    }


    /**
     * Overwrites name, code and image of the row with this id. A null id becomes the string "null"
     * through String.valueOf, matches no row, and gives 0.
     */
    public int updateCategoryById(String category_code, String cat,
                                  Integer id, String image) {
        int rowUpdated = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("category", cat);
            contentValues.put("product_code_category", category_code);
            contentValues.put("image_category", image);
            rowUpdated = db.update("osc_category", contentValues,
                    "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("updateCategoryById", rowUpdated + "");
        return rowUpdated;
    }

    /**
     * prod_name is stored in product_code_category and prod_size in image_category.
     * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and rowCount
     * stays 0 if an exception is thrown first.
     */
    public long addCategory(String cat_name, String prod_name, String prod_size) {
        SQLiteDatabase db = null;
        long rowCount = 0;
        try {
            db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("category", cat_name);
            contentValues.put("product_code_category", prod_name);
            contentValues
                    .put("image_category", prod_size);
            rowCount = db.insert("osc_category", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("result", "addCategory" + rowCount);
        return rowCount;
    }

    /**
     * Renames every row matching parCategory and replaces its image; product_code_category is left
     * unchanged.
     */
    public int updateCategory(String parCategory, String category,
                              String imagePath) {
        int row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("category", category);
            contentValues.put("image_category", imagePath);
            row = db.update("osc_category", contentValues,
                    "category = ?", new String[]{parCategory});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("row", "updateCategory" + row);
        return row;
    }

    /**
     * Returns true when at least one row matches both code and category under COLLATE NOCASE,
     * which folds only ASCII letters. A null argument is searched as an empty string, e.g. code
     * "A'1" is sent as 'A''1'.
     */
    public Boolean categoryExists(String product_code, String category) {
        Boolean result = false;
        // Single quotes are doubled so the values can sit inside SQL string literals
        if (product_code == null)
            product_code = "";
        else
            product_code = product_code.replaceAll("'", "''");
        if (category == null)
            category = "";
        else
            category = category.replaceAll("'", "''");
        // The database is opened outside the try block, so a failure to open it or to run the
        // query reaches the caller instead of returning false.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        " SELECT product_code_category,category FROM osc_category WHERE (product_code_category= '"
                                + product_code
                                + "' COLLATE NOCASE  AND category= '"
                                + category + "' COLLATE NOCASE )", null);
        try {
            // On a fresh cursor, moveToNext moves to the first row and returns false when nothing
            // matched.
            if (cursor.moveToNext()) {
                result = true;
            }
        } catch (Exception e) {

        } finally {
            // The cursor is closed first, then the database.
            cursor.close();
            if (db != null)
                db.close();
        }
        return result;
    }

    /**
     * Deletes only rows whose code and category both match exactly, so other codes under the same
     * category name survive.
     */
    public int deleteProductCategory(String productCode, String category) {
        SQLiteDatabase db = null;
        int row = 0;
        try {
            db = this.getWritableDatabase();
            row = db
                    .delete("osc_category",
                            "product_code_category = ? AND category = ?",
                            new String[]{productCode, category});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("deleteProductCategory", row + "");
        return row;
    }

    /**
     * Uses the same matching as categoryExists and returns the id of the first matching row, or 0
     * when none matches.
     */
    public int getCategoryId(String product_code, String category) {
        Integer id = 0;
        if (product_code == null)
            product_code = "";
        else
            product_code = product_code.replaceAll("'", "''");
        if (category == null)
            category = "";
        else
            category = category.replaceAll("'", "''");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        " SELECT id FROM osc_category WHERE (product_code_category= '"
                                + product_code
                                + "' COLLATE NOCASE  AND category= '"
                                + category + "' COLLATE NOCASE )", null);
        try {
            if (cursor.moveToNext()) {
                id = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            if (db != null)
                db.close();
        }
        return id;
    }

    public String getCategoryImage(String product_code, String category) {
        // product_code is normalized but the lookup only uses the category
        if (product_code == null)
            product_code = "";
        else
            product_code = product_code.replaceAll("'", "''");
        String image = "";
        if (category == null)
            category = "";
        else
            category = category.replaceAll("'", "''");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        " SELECT * FROM osc_category WHERE (category= '"
                                + category + "' COLLATE NOCASE )", null);
        try {
            if (cursor.moveToNext()) {
                // Index 3 is read from SELECT *, so the result depends on the table's column
                // order. Only the first row with that category name is used, and "" is returned
                // when no row matches.
                image = cursor.getString(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            if (db != null)
                db.close();
        }
        return image;
    }

    /**
     * Moves products from category parCategory to category by rewriting category_name. It leaves
     * osc_category untouched, which updateCategory handles.
     */
    public int updateCategoryWithProducts(String parCategory,
                                          String category) {
        int row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("category_name", category);
            row = db.update("productList", contentValues,
                    "category_name = ?", new String[]{parCategory});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("row", "updateCategoryWithProducts" + row);
        return row;
    }
}
