/*
 * Reads and writes the catalog's SQLite tables on top of CatalogDatabaseHelper: products,
 * barcodes, categories, language rows, attributes, inventory, group prices, wishlists and stock
 * transactions. Most public methods open a handle, run one statement and close the handle in a
 * finally block. Methods that take an SQLiteDatabase leave it open, so saveCategory and insertRate
 * can chain several checks and writes on one connection. Text is either bound as ? arguments or
 * spliced in with single quotes doubled, and is mostly compared with COLLATE NOCASE. Instance
 * state steers some calls: setWishlistProducts feeds the wishlist writes, setLimit caps counts and
 * setSearchField picks the matched column.
 */
package app.catalog.csv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model.ItemDetail;
import app.catalog.repository.CatalogRepository;
import app.database.cursor.CursorMapper;
import app.order.shipping.AccountProfile;
import app.order.shipping.FlaggedRecord;
import app.order.stub.Placeholder;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.util.ArrayList;

public class ProductDatabaseHelper extends CatalogDatabaseHelper {
    /**
     * Records that insertWishlist and updateWishlist turn into wishlist rows, one row per element.
     * It is null until setWishlistProducts stores a list, and that list reference is kept as
     * given.
     */
    private ArrayList<FlaggedRecord> wishlistProducts;
    /**
     * Turns the current cursor row into an ItemDetail, AccountProfile or ProductAttribute for
     * getMasterAttribute, getProduct and getAdditionalAttribute.
     */
    private CursorMapper masterAttributeReader = new CursorMapper();
    /**
     * Used only by saveCategory, which asks it for an image just before a new category row is
     * inserted.
     */
    private CatalogRepository imageHelper;

    /**
     * Row cap for getProductCount2, getProductAttributeCount and getCount. The default 0 means no
     * LIMIT clause is appended, so every row is counted.
     */
    private int limit;
    /**
     * Picks the column productExistsBySearchField compares against: product_code selects code and
     * product_ShortName selects short_name. It stays null until setSearchField runs.
     */
    private String searchField;

    /**
     * Doubles every single quote so the value stays inside a '...' SQL literal, and turns null
     * into an empty string. For example it's becomes it''s, and null then matches only empty text.
     */
    private String escapeSql(String value) {
        if (value == null) {
            return "";
        }
        return value.replaceAll("'", "''");
    }
    public ProductDatabaseHelper(Context context) {
        super(context);
        new Placeholder();
        // The repository is built from the static MainActivity.instance, not from the context
        // passed to this constructor.
        this.imageHelper = new CatalogRepository(MainActivity.instance);
    }

    /**
     * Inserts one productList row from the profile's getters and stores num as
     * product_tax_class_id. The new row id, or -1 when SQLite rejects the insert, is only logged
     * and not returned, so callers cannot see whether it worked.
     */
    public void addProduct(AccountProfile accountProfile, Integer num) {
        SQLiteDatabase sQLiteDatabase = null;

        try {
            sQLiteDatabase = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("category_name", accountProfile.getName());
            contentValues.put("sort_order", accountProfile.getAlias());
            contentValues.put("status", accountProfile.getLimit());
            contentValues.put("weight", accountProfile.getRating());
            // trim() on a null label, footer or suffix throws here. The catch only logs it, so no
            // row is inserted and the caller gets no signal.
            contentValues.put("short_name", accountProfile.getLabel().trim());
            contentValues.put("default_rate", accountProfile.getMargin());
            contentValues.put("product_alise", accountProfile.getFooter().trim());
            contentValues.put("code", accountProfile.getSuffix().trim());
            contentValues.put("volume", accountProfile.getScale());
            contentValues.put("default_uom", accountProfile.getTitle());
            contentValues.put("other_uom", accountProfile.getAlias2());
            contentValues.put("cost_price", accountProfile.getHeight());
            contentValues.put("special_price", accountProfile.getWeight());
            contentValues.put("product_type", accountProfile.getDescription());
            contentValues.put("tax_class", accountProfile.getRemark());
            contentValues.put("tax_status", accountProfile.getNote());
            contentValues.put("product_tax_class_id", num);
            contentValues.put("is_favorite_product", accountProfile.isEnabled());
            // Column names go in as given; a column missing from productList makes insert return
            // -1 rather than throw.
            long j = sQLiteDatabase.insert("productList", null, contentValues);
            Log.d("rowIdaddproduct", String.valueOf(j));
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e.getMessage());
            e.printStackTrace();
        } finally {
            // The handle is closed whether or not the insert worked. It is null only when
            // getWritableDatabase itself threw.
            if (sQLiteDatabase != null)
                sQLiteDatabase.close();
        }
    }

    /**
     * Rewrites all listed columns of the productList row with this id and returns the number of
     * rows changed, 0 when none match or an exception is caught. Unlike addProduct, the name is
     * trimmed and product_tax_class_id comes from getLevel.
     */
    public int updateProduct(AccountProfile accountProfile, int id) {
        int update = 0;
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("category_name", accountProfile.getName().trim());
            contentValues.put("sort_order", accountProfile.getAlias());
            contentValues.put("status", accountProfile.getLimit());
            contentValues.put("weight", accountProfile.getRating());
            contentValues.put("short_name", accountProfile.getLabel().trim());
            contentValues.put("default_rate", accountProfile.getMargin());
            contentValues.put("code", accountProfile.getSuffix().trim());
            contentValues.put("product_alise", accountProfile.getFooter().trim());
            contentValues.put("volume", accountProfile.getScale());
            contentValues.put("default_uom", accountProfile.getTitle());
            contentValues.put("other_uom", accountProfile.getAlias2());
            contentValues.put("cost_price", accountProfile.getHeight());
            contentValues.put("special_price", accountProfile.getWeight());
            contentValues.put("product_type", accountProfile.getDescription());
            contentValues.put("tax_class", accountProfile.getRemark());
            contentValues.put("tax_status", accountProfile.getNote());
            // The tax class id is taken from the profile here, where addProduct takes it from its
            // own parameter.
            contentValues.put("product_tax_class_id", accountProfile.getLevel());
            contentValues.put("is_favorite_product", accountProfile.isEnabled());
            update = sQLiteDatabase.update("productList", contentValues, "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sQLiteDatabase != null)
                sQLiteDatabase.close();
        }
        return update;
    }

    /**
     * Same column set as updateProduct, but rows are found by their current code. Because code is
     * also rewritten from getSuffix, matched rows take the new trimmed suffix when it differs from
     * code. Returns rows changed, 0 on no match or error.
     */
    public int updateProductByCode(AccountProfile accountProfile, String code) {
        int update = 0;
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("category_name", accountProfile.getName().trim());
            contentValues.put("sort_order", accountProfile.getAlias());
            contentValues.put("status", accountProfile.getLimit());
            contentValues.put("weight", accountProfile.getRating());
            contentValues.put("short_name", accountProfile.getLabel().trim());
            contentValues.put("default_rate", accountProfile.getMargin());
            contentValues.put("code", accountProfile.getSuffix().trim());
            contentValues.put("product_alise", accountProfile.getFooter().trim());
            contentValues.put("volume", accountProfile.getScale());
            contentValues.put("default_uom", accountProfile.getTitle());
            contentValues.put("other_uom", accountProfile.getAlias2());
            contentValues.put("cost_price", accountProfile.getHeight());
            contentValues.put("special_price", accountProfile.getWeight());
            contentValues.put("product_type", accountProfile.getDescription());
            contentValues.put("tax_class", accountProfile.getRemark());
            contentValues.put("tax_status", accountProfile.getNote());
            contentValues.put("product_tax_class_id", accountProfile.getLevel());
            contentValues.put("is_favorite_product", accountProfile.isEnabled());
            // String.valueOf on a null code yields the text null, so the match is against that
            // text rather than SQL NULL.
            update = sQLiteDatabase.update("productList", contentValues, "code = ?", new String[]{String.valueOf(code)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sQLiteDatabase != null)
                sQLiteDatabase.close();
        }
        return update;
    }


    public void setProducts(ArrayList<AccountProfile> accountProfiles) {
    }

    /**
     * Inserts one wishlist row per element of wishlistProducts, all under wishlistName, and
     * returns only the row id of the last insert. An empty list returns 0, and so does a null
     * list, whose exception is caught and printed. No transaction is used, so rows inserted before
     * an exception stay.
     */
    public long insertWishlist(String wishlistName) {
        SQLiteDatabase sQLiteDatabase = null;
        long j = 0;
        try {

            sQLiteDatabase = this.getWritableDatabase();

            for (int i = 0; i < this.wishlistProducts.size(); i++) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("wishlist_name", wishlistName);//products get added in database against wishlist name.
                // The product name comes from the record's getRemark and the code from getCaption;
                // updateWishlist uses the same mapping.
                contentValues.put("wishlist_product_name", this.wishlistProducts.get(i).getRemark());
                contentValues.put("wishlist_product_code", this.wishlistProducts.get(i).getCaption());
                // j is overwritten on each pass, so the returned id reflects only the last
                // element, e.g. 3 elements give the third row's id.
                j = sQLiteDatabase.insert("wishlist", null, contentValues);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sQLiteDatabase != null)
                sQLiteDatabase.close();
        }
        Log.d("DbHandler", "aa_addWishlist " + j);
        return j;

    }

    /**
     * Sets is_favorite_product on every productList row whose code equals productCode. The
     * comparison is binary, with no NOCASE, so the case must match. Returns 0 when the update
     * throws.
     */
    public long updateProductFavorite(boolean isFavorite, String productCode) {
        SQLiteDatabase writableDatabase = null;
        long j = 0;
        try {
            writableDatabase = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_favorite_product", Boolean.valueOf(isFavorite));
            // The update's row count is returned.
            j = writableDatabase.update("productList", contentValues, "code = ?", new String[]{productCode});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null)
                writableDatabase.close();
        }
        Log.d("DbHandler", "aa_addisFavoriteProduct: " + j);
        return j;
    }

    /**
     * For each record, rewrites the wishlist row whose wishlist_id equals the record's getPriority
     * value. The row gets the given name, the trimmed product name and the code. Only the last
     * update's count is returned, so 0 can come back although earlier records matched.
     */
    public long updateWishlist(String wishlistName) {
        SQLiteDatabase writableDatabase = null;
        long j = 0;

        try {
            writableDatabase = this.getWritableDatabase();

            for (int i = 0; i < this.wishlistProducts.size(); i++) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("wishlist_name", wishlistName);
                contentValues.put("wishlist_product_name", this.wishlistProducts.get(i).getRemark().trim());
                contentValues.put("wishlist_product_code", this.wishlistProducts.get(i).getCaption());
                // getPriority serves as the wishlist_id key. A record with no matching id changes
                // nothing and adds no row.
                j = writableDatabase.update("wishlist", contentValues, "wishlist_id = ?", new String[]{String.valueOf(this.wishlistProducts.get(i).getPriority())});
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null)
                writableDatabase.close();
        }
        Log.d("UpdatedRow", "" + j);
        return j;
    }


    /**
     * Removes every wishlist row stored under this name, whatever product each holds, and returns
     * the number removed. The bound name compares case-sensitively, unlike isWishlistNameExists,
     * which uses NOCASE.
     */
    public long deleteWishlist(String wishlistName) {
        SQLiteDatabase writableDatabase = null;
        long j = 0;
        try {
            writableDatabase = this.getWritableDatabase();
            j = writableDatabase.delete("wishlist", "wishlist_name = ?", new String[]{wishlistName});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null)
                writableDatabase.close();
        }
        return j;
    }


    /**
     * Removes this product from every wishlist at once, because rows are matched on product code
     * alone. Returns the number of rows deleted, 0 on error.
     */
    public long deleteWishlistByProductCode(String productCode) {
        SQLiteDatabase writableDatabase = null;
        long j = 0;
        try {
            writableDatabase = this.getWritableDatabase();
            j = writableDatabase.delete("wishlist", "wishlist_product_code = ?", new String[]{productCode});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null)
                writableDatabase.close();
        }
        return j;
    }

    /**
     * Call this before insertWishlist or updateWishlist, which both iterate this list; later
     * changes to the list are seen by them.
     */
    public void setWishlistProducts(ArrayList<FlaggedRecord> accessLogs) {
        this.wishlistProducts = accessLogs;
    }

    /**
     * Expected values are product_code or product_ShortName; productExistsBySearchField switches
     * on this text.
     */
    public void setSearchField(String _searchField) {
        this.searchField = _searchField;
    }

    /**
     * A null argument throws NullPointerException when unboxed into the int field; passing 0
     * removes the cap.
     */
    public void setLimit(Integer lLimit) {
        this.limit = lLimit;
    }


    /**
     * Counts osc_product_language rows by loading them into a cursor and reading getCount. For
     * example, with limit 50 and 30 stored rows it returns 30, and with 80 rows it returns 50.
     */
    public int getProductCount2() {
        String selectQuery1 = "";
        // A non-zero limit counts at most that many osc_product_language rows. A limit of 0
        // counts every row of osc_product_language.
        if (this.limit != 0) {
            selectQuery1 = " SELECT * FROM osc_product_language LIMIT " + this.limit;
        } else {
            selectQuery1 = " SELECT * FROM osc_product_language";
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery1, null);
        int i = 0;
        try {
            // getCount does not depend on the cursor position, so an empty table still yields 0
            // here.
            cursor.moveToFirst();
            i = cursor.getCount();
        } catch (NullPointerException npe) {
            Log.d("ExceptionLangProuctsize"," "+npe);
        } finally {
            // The database is closed before the cursor, after the count has been read.
            db.close();
            cursor.close();
        }
        Log.d("LanguageProductCount", ""+i);
        return i;
    }

    /**
     * Checks on the caller's handle whether osc_product_barcode holds a row for this product code,
     * ignoring case. Only the cursor is closed, so insertRate can go on writing through the same
     * connection.
     */
    public boolean barcodeExists(String productCode, SQLiteDatabase sQLiteDatabase) {
        boolean exists = false;
        String escapedCode = productCode == null ? "" : productCode.replaceAll("'", "''");
        // Matches the product_code column, not product_barcode_code; isBarcodeExists is the one
        // that matches the barcode itself.
        Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT product_code FROM osc_product_barcode WHERE product_code= '" + escapedCode + "' COLLATE NOCASE", null);
        try {
            if (rawQuery.moveToFirst())
                exists = true;

        } catch (Exception e) {
            Log.d("DbHandler", "CheckifBarcodeExist" + e.getMessage());
        } finally {
            if (rawQuery != null)
                rawQuery.close();
        }
        return exists;
    }


    /**
     * Sets the name and code of the osc_category row with this id on the caller's handle and
     * returns rows changed, 0 on error. The handle stays open for the caller to close.
     */
    public int updateCategory(String categoryCode, String categoryName, Integer categoryId, SQLiteDatabase sQLiteDatabase) {
        int update = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("category", categoryName);
            contentValues.put("product_code_category", categoryCode);
            update = sQLiteDatabase.update("osc_category", contentValues, "id = ?", new String[]{String.valueOf(categoryId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("updateCategoryById", "" + update);
        return update;
    }

    /**
     * Inserts name, code and image into osc_category on the caller's handle. Returns the new row
     * id, -1 when SQLite rejects the insert, or 0 when an exception is caught.
     */
    public long addCategory(String categoryName, String categoryCode, SQLiteDatabase sQLiteDatabase, String categoryImage) {
        long j = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("category", categoryName);
            contentValues.put("product_code_category", categoryCode);
            contentValues.put("image_category", categoryImage);
            j = sQLiteDatabase.insert("osc_category", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("result", "addCategory" + j);
        return j;
    }

    /**
     * Returns the id of the first osc_category row whose code and name both match, ignoring case,
     * or 0 when none does. Null inputs become empty strings, so a null code matches only rows
     * whose stored code is empty.
     */
    public int getCategoryId(String categoryCode, String categoryName, SQLiteDatabase sQLiteDatabase) {

        String escapedCode;
        if (categoryCode == null)
            escapedCode = "";
        else
            escapedCode = categoryCode.replaceAll("'", "''");
        if (categoryName == null)
            categoryName = "";
        else
            categoryName = categoryName.replaceAll("'", "''");
        int i = 0;
        Cursor rawQuery = sQLiteDatabase.rawQuery(" SELECT id FROM osc_category WHERE (product_code_category= '" + escapedCode + "' COLLATE NOCASE " + " AND category= '" + categoryName + "' COLLATE NOCASE " + ")", null);
        try {

            // The cursor is closed here. The caller owns the database handle.
            if (rawQuery.moveToNext()) {
                i = rawQuery.getInt(0);
            }
        } catch (Exception e) {
            // no matching category: the id stays 0
        } finally {
            rawQuery.close();
        }
        return i;
    }

    /**
     * Uses the same code-and-name match as getCategoryId but only reports whether a row exists. It
     * returns false both on no match and when reading the cursor throws.
     */
    public Boolean isCategoryExists(String categoryCode, String categoryName, SQLiteDatabase sQLiteDatabase) {
        boolean exists = false;

        if (categoryCode == null)
            categoryCode = "";
        else
            categoryCode = categoryCode.replaceAll("'", "''");
        if (categoryName == null)
            categoryName = "";
        else
            categoryName = categoryName.replaceAll("'", "''");
        Cursor rawQuery = sQLiteDatabase.rawQuery(" SELECT product_code_category,category FROM osc_category WHERE (product_code_category= '" + categoryCode + "' COLLATE NOCASE " + " AND category= '" + categoryName + "' COLLATE NOCASE " + ")", null);

        try {

            if (rawQuery.moveToNext())
                exists = true;
        } catch (Exception e) {
            // treated as not existing
        } finally {
            rawQuery.close();
        }
        return exists;
    }



    /**
     * Upserts a category from the profile, with the name from getName and the code from getSuffix,
     * and does nothing for a blank name. A row with this name and an empty code gets the trimmed
     * code and name. Otherwise a row is inserted unless one already has this exact code and name.
     * Example: name Shoes, suffix S1, stored ('', shoes) gives (S1, Shoes).
     */
    public void saveCategory(AccountProfile accountProfile) {
        SQLiteDatabase sQLiteDatabase = null;

        try {
            sQLiteDatabase = this.getWritableDatabase();
            // getName must not be null: trim() would throw, and the catch below only logs it.
            if (!accountProfile.getName().trim().equals("")) {
                if (this.isCategoryExists("", accountProfile.getName(), sQLiteDatabase)) {
                    Integer categoryId = this.getCategoryId("", accountProfile.getName(), sQLiteDatabase);
                    int updatedRows = this.updateCategory(accountProfile.getSuffix().trim(), accountProfile.getName().trim(), categoryId, sQLiteDatabase);
                    Log.d("category", "updateCategoryById" + updatedRows);
                } else if (!this.isCategoryExists(accountProfile.getSuffix().trim(), accountProfile.getName().trim(), sQLiteDatabase)) {

                    // The image is looked up with an empty code and the trimmed name before the
                    // insert, and is stored with the new row.
                    String categoryImage = this.imageHelper.getCategoryImage("", accountProfile.getName().trim());

                    long rowId = this.addCategory(accountProfile.getName().trim(), accountProfile.getSuffix().trim(), sQLiteDatabase, categoryImage);
                    Log.d("category", "addCategory" + rowId);
                }
            }

        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (sQLiteDatabase != null)
                sQLiteDatabase.close();
        }
    }


    /**
     * Adds the profile's getRemark text as a tax class when it is non-empty and taxClassExists
     * reports it absent. The check and the insert run on one handle inside one transaction.
     */
    public void saveTaxClass(AccountProfile accountProfile) {
        SQLiteDatabase sQLiteDatabase = null;

        try {
            sQLiteDatabase = this.getWritableDatabase();
            // The transaction is marked successful once the work below completes, so
            // endTransaction commits it.
            sQLiteDatabase.beginTransaction();

            // A null remark throws at equals. The transaction is then not marked successful, and
            // endTransaction in finally rolls it back.
            if (!accountProfile.getRemark().equals("") && !this.taxClassExists(accountProfile.getRemark(), sQLiteDatabase)) {
                this.insertTaxClass(accountProfile.getRemark(), sQLiteDatabase);
            }
            sQLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sQLiteDatabase != null) {
                sQLiteDatabase.endTransaction();
                sQLiteDatabase.close();
            }
        }
    }

    /**
     * Looks up the barcode value itself in product_barcode_code, ignoring case, and opens and
     * closes its own handle. isCodeValid forwards here.
     */
    public boolean isBarcodeExists(String barcode) {
        boolean exists = false;
        String escapedBarcode;
        if (barcode == null) {
            escapedBarcode = "";
        } else {
            escapedBarcode = barcode.replaceAll("'", "''");
        }

        SQLiteDatabase db = this.getReadableDatabase();
        // A barcode stored with different letter case still counts as present because of COLLATE
        // NOCASE.
        Cursor cursor = db.rawQuery("SELECT product_barcode_code FROM osc_product_barcode WHERE product_barcode_code= '" + escapedBarcode + "' COLLATE NOCASE", null);
        try {
            if (cursor.moveToFirst()) {
                exists = true;
            }
        } catch (Exception e) {
            Log.d("DbHandler", "CheckifBarcodeExist" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }
        }

        return exists;
    }

    /**
     * Returns the barcode stored for a product code, or an empty string when there is none. When a
     * code has several barcode rows, the one read last is returned.
     */
    public String getBarcodeByProductCode(String productCode) {
        String escapedCode;
        if (productCode == null) {
            escapedCode = "";
        } else {
            escapedCode = productCode.replaceAll("'", "''");
        }
        String barcode = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(" SELECT product_barcode_code FROM osc_product_barcode WHERE product_code= '" + escapedCode + "' COLLATE NOCASE", null);

        try {
            if (cursor.moveToFirst()) {
                // The loop visits every matching row and overwrites barcode each time, so only the
                // last row's value survives.
                do {
                    barcode = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("DbHandler", "" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }

        }

        return barcode;
    }

    /**
     * Maps a barcode back to its product code, ignoring case, keeping the last match and returning
     * an empty string when none exists.
     */
    public String getCodeOfBarcodeProduct(String barcode) {
        SQLiteDatabase db = this.getReadableDatabase();
        String productCode = "";
        Cursor cursor = db.rawQuery("SELECT product_code FROM osc_product_barcode WHERE product_barcode_code= '" + escapeSql(barcode) + "' COLLATE NOCASE", null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    productCode = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("DbHandler", "getCodeOfBarcodeProduct" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }
        }
        return productCode;
    }

    /**
     * Returns the osc_product_barcode row id, not the productList id, of the last barcode row for
     * this product code, or 0 when none.
     */
    public int getIdByProductCode(String productCode) {
        String escapedCode;
        if (productCode == null) {
            escapedCode = "";
        } else {
            escapedCode = productCode.replaceAll("'", "''");
        }
        int id = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // The query runs on a writable handle although it only reads; the handle is closed in
        // finally together with the cursor.
        Cursor cursor = db.rawQuery(" SELECT id FROM osc_product_barcode WHERE product_code= '" + escapedCode + "' COLLATE NOCASE", null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("DbHandler", "getIdByProductCode" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }

        }

        return id;
    }

    /**
     * Deletes the osc_customer_group_price rows matching both group and quantity. Both are bound
     * arguments compared exactly, without NOCASE. Returns the number removed, 0 on error.
     */
    public int deleteCustomerGroupPrice(String group, String qty) {
        SQLiteDatabase writableDatabase = this.getWritableDatabase();
        int j = 0;
        try {
            writableDatabase = this.getWritableDatabase();
            j = writableDatabase.delete("osc_customer_group_price", "customer_group = ? AND customer_group_price_qty = ?", new String[]{group, qty});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null)
                writableDatabase.close();
        }
        return j;
    }

    /**
     * Deletes every osc_customer_group_price row of one product code, whatever its group or
     * quantity, and returns the count removed.
     */
    public int deleteTierPrice(String productCode) {
        SQLiteDatabase writableDatabase = null;
        int j = 0;
        try {
            writableDatabase = this.getWritableDatabase();
            j = writableDatabase.delete("osc_customer_group_price", "code = ?", new String[]{productCode});
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("CustomerDbHandler", "deleteTierPrice" + e);
        } finally {
            if (writableDatabase != null)
                writableDatabase.close();
        }
        return j;
    }

    /**
     * Deletes the master attribute rows with this id and returns how many went, 0 when none
     * matched or an exception was caught.
     */
    public int deleteMasterAttribute(int id)
    {
        SQLiteDatabase writableDatabase = this.getWritableDatabase();
        int j = 0;
        try {
            writableDatabase = this.getWritableDatabase();
            j = writableDatabase.delete("osc_product_master_attributes", "id = ?", new String[]{String.valueOf(id)});
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            if (writableDatabase != null){
                writableDatabase.close();
            }
        }
        return j;
    }

    /**
     * Deletes by id from osc_product_additional_attributes and returns the count removed. The
     * other readers of this table find rows by product code and key.
     */
    public int deleteAdditionalAttribute(int id) {
        SQLiteDatabase writableDatabase = this.getWritableDatabase();
        int j = 0;
        try {
            writableDatabase = this.getWritableDatabase();
            j = writableDatabase.delete("osc_product_additional_attributes", "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                writableDatabase.close();
            }
        }
        return j;
    }

    /**
     * Returns the master attribute row with this id mapped by readContact, or the blank ItemDetail
     * made up front when no row matches or the mapping throws. The read runs inside a transaction
     * that is marked successful in finally in every case.
     */
    public ItemDetail getMasterAttribute(int id) {
        ItemDetail masterAttribute = new ItemDetail();
        String selectQuery = "SELECT * FROM osc_product_master_attributes WHERE id = '" + id + " '";
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                masterAttribute = new ItemDetail();
                masterAttribute = this.masterAttributeReader.readContact(cursor);
            }
        } catch (Exception e) {
            Log.d("DbHandler", "getMasterAttribute" + e);
        } finally {
            // setTransactionSuccessful has to come before endTransaction; otherwise endTransaction
            // would roll back instead of commit.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return masterAttribute;
    }

    /**
     * Same pattern for productList through readProduct: when no row has this id, the blank
     * AccountProfile created first is returned.
     */
    public AccountProfile getProduct(int id) {
        AccountProfile product = new AccountProfile();
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(" SELECT * FROM productList WHERE id = '" + id + " '", null);

        try {
            if (cursor.moveToFirst()) {
                product = new AccountProfile();
                product = this.masterAttributeReader.readProduct(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return product;
    }


    /**
     * Returns the productList id of the last row whose short_name and code both match, ignoring
     * case, or 0 when none; countEntries exposes it under another name.
     */
    public int getProductIdByNameAndCode(String shortName, String productCode) {
        int i = 0;
        SQLiteDatabase sQLiteDatabase = this.getReadableDatabase();
        String selectQuery = " SELECT id FROM productList WHERE short_name= '" + escapeSql(shortName) + "' COLLATE NOCASE AND code= '" + escapeSql(productCode) + "' COLLATE NOCASE";
        if (selectQuery.equals(""))
            return i;
        Cursor cursor = sQLiteDatabase.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    i = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("DbHandler", "getProductIdWithCodeAndName" + exception);
            // Returning from the catch still runs finally, so the handle and the cursor are closed
            // on this path too.
            return i;
        } finally {
            if (sQLiteDatabase != null)
                sQLiteDatabase.close();
            if (cursor != null)
                cursor.close();
        }
        return i;
    }

    /**
     * Returns low_stock_qty of the last osc_inventory row matching both code and name, ignoring
     * case, or 0.0 when none matches. getAmountRatio reads the same column but takes the largest
     * value instead of the last one read.
     */
    @Override
    public Double getLowStockQty(String productCode, String productName) {
        SQLiteDatabase writableDatabase = this.getWritableDatabase();
        Double lowStockQty = Double.valueOf(0.0);

        if (productCode == null)
            productCode = "";
        else
            productCode = productCode.replaceAll("'", "''");
        if (productName == null)
            productName = "";
        else
            productName = productName.replaceAll("'", "''");

        writableDatabase.beginTransaction();
        // Three columns are selected, but only index 0, low_stock_qty, is read.
        Cursor rawQuery = writableDatabase.rawQuery(" SELECT low_stock_qty,product_code,product_name FROM osc_inventory WHERE (product_code= '" + productCode + "' COLLATE NOCASE AND product_name= '" + productName + "' COLLATE NOCASE)", null);
        try {
            if (rawQuery.moveToFirst()) {
                do {
                    lowStockQty = Double.valueOf(rawQuery.getDouble(0));
                } while (rawQuery.moveToNext());
            }
        } catch (Exception exception) {
            Log.d("Exception", "" + exception);
        } finally {
            if (writableDatabase != null) {
                writableDatabase.setTransactionSuccessful();
                writableDatabase.endTransaction();
                writableDatabase.close();
            }

            if (rawQuery != null)
                rawQuery.close();
        }
        return lowStockQty;

    }

    /**
     * Reports whether productList has this code, ignoring case. The result stays null if
     * moveToFirst throws, and isProductActive passes that null on.
     */
    public Boolean isProductCodeFound(String productCode) {
        String escapedCode;
        if (productCode == null) {
            escapedCode = "";
        } else {
            escapedCode = productCode.replaceAll("'", "''");
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT code FROM productList WHERE code= '" + escapedCode + "' COLLATE NOCASE", null);
        // Starting at null rather than false lets a failed read come back as null instead of a
        // plain no.
        Boolean found = null;
        try {
            if (cursor.moveToFirst()) {
                found = true;
            } else {
                found = false;
            }
        } catch (Exception e) {
            Log.d("CodeExist::", " " + e);
        }

        if (db != null) {
            db.close();
        }

        cursor.close();
        return found;
    }

    /**
     * Returns the id of the last master attribute whose key matches, ignoring case, or 0 when
     * none. The Integer is unboxed on return.
     */
    public int getIdOfMasterAttribute(String key) {
        Integer id = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        if (key == null) {
            key = "";
        } else {
            key = key.replaceAll("'", "''");
        }
        Cursor cursor = db.rawQuery(" SELECT id FROM osc_product_master_attributes WHERE key= '" + key + "' COLLATE NOCASE", null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("DbHandler", "getIdOfMasterAttribute" + e);
        } finally {
            if (db != null) {
                db.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return id;
    }

    /**
     * Deletes one osc_product_language row by id and returns the count removed; 0 means no such
     * row or a caught exception, and both cases are logged.
     */
    public int deleteLanguageProduct(Integer id) {
        SQLiteDatabase db = null;
        int deletedRows = 0;
        try {
            db = this.getWritableDatabase();
            deletedRows = db.delete("osc_product_language", "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Log.d("DBHandler", "deleteLanguageProduct" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("deleteLanguageProduct", "::" + deletedRows);
        return deletedRows;
    }

    /**
     * Returns the id of the first osc_product_language row whose code matches ignoring case, whose
     * name matches exactly and whose language equals lang or altLang. It returns 0 when no row
     * matches. Example: lang en and altLang EN find a row stored under either spelling.
     */
    public int getIdOfLanguageProduct(String productcode, String productName, String lang, String altLang) {
        int id = 0;

        String code;
        if (productcode == null) {
            code = "";
        } else {
            code = productcode.replaceAll("'", "''");
        }
        if (productName == null) {
            productName = "";
        } else {
            productName = productName.replaceAll("'", "''");
        }
        if (lang == null) {
            lang = "";
        } else {
            lang = lang.replaceAll("'", "''");
        }
        if (altLang == null) {
            altLang = "";
        } else {
            altLang = altLang.replaceAll("'", "''");
        }

        SQLiteDatabase db = this.getReadableDatabase();
        // Only product_code carries COLLATE NOCASE; product_name and language use SQLite's default
        // binary comparison, so their case must agree.
        Cursor cursor = db.rawQuery(" SELECT id FROM osc_product_language WHERE product_code= '"
                +code+"' COLLATE NOCASE  AND product_name= '"+productName+"' AND (language= '"
                +lang+"' OR language= '"+altLang+"')", null);
        try {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("DbHandler", "getIdOfLanguageProduct" + e);
        } finally {
            if (db != null) {
                db.close();
                cursor.close();
            }

        }

        return id;
    }


    /**
     * Rewrites the master attribute row with this id. key comes from getSku, sort_order from
     * getPriority, key_group from getDescription and define_by from getTitle, with the text
     * trimmed. Returns rows changed, 0 on error.
     */
    public long updateMasterAttribute(ItemDetail detail, int id) {
        SQLiteDatabase sQLiteDatabase = null;
        long j = 0;
        try {
            sQLiteDatabase = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", detail.getSku().trim());
            contentValues.put("sort_order", Integer.valueOf(detail.getPriority()));
            contentValues.put("key_group", detail.getDescription().trim());
            contentValues.put("define_by", detail.getTitle().trim());
            j = sQLiteDatabase.update("osc_product_master_attributes",
                    contentValues, "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (sQLiteDatabase != null)
                sQLiteDatabase.close();
        }

        return j;
    }


    /**
     * Updates code, key and value of one additional attribute row, trimming each. The product code
     * comes from getPreviousValue. Returns rows changed, 0 on error.
     */
    public long updateAdditionalAttribute(ProductAttribute attribute, int id) {
        SQLiteDatabase sQLiteDatabase = null;
        long j = 0;
        try {
            sQLiteDatabase = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("code", attribute.getPreviousValue().trim());
            contentValues.put("key", attribute.getAttributeName().trim());
            contentValues.put("value", attribute.getAttributeValue().trim());
            j = sQLiteDatabase.update("osc_product_additional_attributes", contentValues, "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (sQLiteDatabase != null)
                sQLiteDatabase.close();
        }

        return j;
    }

    /**
     * Moves every additional attribute row from oldCode to the trimmed newCode and returns the
     * number moved. oldCode is bound and compared exactly, so its case must match.
     */
    public long updateAdditionalAttributeCode(String newCode, String oldCode) {
        SQLiteDatabase sQLiteDatabase = null;
        long j = 0;
        try {
            sQLiteDatabase = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("code", newCode.trim());
            j = sQLiteDatabase.update("osc_product_additional_attributes", contentValues, "code = ?", new String[]{oldCode});
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (sQLiteDatabase != null)
                sQLiteDatabase.close();
        }

        return j;
    }

    /**
     * Returns the value of the last additional attribute row whose code and key both match,
     * ignoring case, or an empty string when none.
     */
    public String getAdditionalAttributeValue(String code, String key) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM osc_product_additional_attributes WHERE (code= '" + escapeSql(code)
                + "' COLLATE NOCASE) AND (key= '" + escapeSql(key) + "' COLLATE NOCASE)", null);
        String value = "";
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Column index 3 of SELECT * is read by position, so the result depends on the
                    // table's column order.
                    value = cursor.getString(3);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("DbHandler", "" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }
        }
        return value;
    }

    /**
     * Uses the same code, name and language match as getIdOfLanguageProduct but reports only
     * whether a row exists. It stays null if moveToFirst throws.
     */
    public Boolean isLanguageProductExists(String productcode, String productName, String lang, String altLang) {
        SQLiteDatabase sQLiteDatabase = this.getReadableDatabase();

        String escapedCode = escapeSql(productcode);
        String escapedName = escapeSql(productName);
        String escapedAltLang = escapeSql(altLang);

        Cursor cursor = sQLiteDatabase.rawQuery("SELECT product_code,product_name FROM osc_product_language WHERE product_code= '" + escapedCode + "' COLLATE NOCASE  AND product_name= '" + escapedName + "' AND (language= '" + escapeSql(lang) + "' OR language= '" + escapedAltLang + "')", null);
        Boolean exists = null;
        try {
            if (cursor.moveToFirst()) {
                exists = Boolean.valueOf(true);
            } else {
                exists = Boolean.valueOf(false);
            }
        } catch (Exception e) {
            Log.d("DBHandler", "isExistLanguageProduct" + e);
        } finally {
            if (sQLiteDatabase != null) {
                sQLiteDatabase.close();
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * True when any master attribute already uses this key, ignoring case; false on no match or
     * when the read throws.
     */
    public Boolean isMasterAttributeKeyExists(String key) {
        SQLiteDatabase db = this.getReadableDatabase();
        if (key == null)
            key = "";
        else
            key = key.replaceAll("'", "''");
        Cursor cursor = db.rawQuery(" SELECT key FROM osc_product_master_attributes WHERE key= '" + key + "' COLLATE NOCASE", null);
        Boolean isProductExist = false;
        try {
            if (cursor.moveToFirst()) isProductExist = true;
        } catch (Exception e) {
            Log.d("DbHandler", "checkIfKeyExist" + e);
        } finally {
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();
        }
        return isProductExist;
    }

    /**
     * True when stock_transaction has a row with this prefix and series, ignoring case. inOut
     * Inward or Outward adds a transaction_type filter, and any other text checks both directions.
     * inOut must not be null, because switching on a null String throws NullPointerException.
     */
    public Boolean isStockTransactionExists(String transPrefix ,String transSeries ,String inOut) {
        Boolean exists = false;
        String prefix;
        if (transPrefix == null) {
            prefix = "";
        } else {
            prefix = transPrefix.replaceAll("'", "''");
        }
        String series = "";
        if (transSeries != null) {
            series = transSeries.replaceAll("'", "''");
        }
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery;
        // The case labels are matched exactly in Java, so inward or OUTWARD fall to the default
        // branch that ignores the type.
        switch (inOut) {
            case "Inward":
                selectQuery = " SELECT transaction_prefix,transaction_series FROM stock_transaction WHERE (transaction_prefix= '"
                        + prefix + "' COLLATE NOCASE  AND transaction_series= '" + series
                        + "' COLLATE NOCASE  AND transaction_type= 'Inward' COLLATE NOCASE )";
                break;
            case "Outward":
                selectQuery = " SELECT transaction_prefix,transaction_series FROM stock_transaction WHERE (transaction_prefix= '"
                        + prefix + "' COLLATE NOCASE  AND transaction_series= '" + series
                        + "' COLLATE NOCASE  AND transaction_type= 'Outward' COLLATE NOCASE )";
                break;
            default:
                selectQuery = " SELECT transaction_prefix,transaction_series FROM stock_transaction WHERE (transaction_prefix= '"
                        + prefix + "' COLLATE NOCASE  AND transaction_series= '" + series + "' COLLATE NOCASE )";
                break;
        }
        Cursor cursor = db.rawQuery(selectQuery, null);

        try {
            // Both the cursor and the database are closed here.
            if (cursor.moveToNext()) {
                exists = true;
            }
        } catch (Exception e) {
            // treated as not existing
        } finally {
            cursor.close();
            if (db != null) {
                db.close();
            }
        }
        return exists;
    }

    /**
     * True when unit_of_measurement has a row with this name, ignoring case. It is false on no
     * match, and stays null only when moveToFirst throws.
     */
    @Override
    public Boolean unitNameExists(String name) {
        if (name == null) {
            name = "";
        } else {
            name = name.replaceAll("'", "''");
        }
        String selectQuery = " SELECT name FROM unit_of_measurement WHERE name= '" + name + "' COLLATE NOCASE";
        SQLiteDatabase db = this.getReadableDatabase();
        Boolean exists = null;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                exists = true;
            } else {
                exists = false;
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }

        }

        return exists;
    }

    /**
     * True when some productList row has this short name, ignoring case. It stays null when
     * moveToFirst throws, like isProductCodeFound.
     */
    @Override
    public Boolean isProductShortNameFound(String shortName) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT short_name FROM productList WHERE short_name= '"
                + (shortName == null ? "" : shortName.replaceAll("'", "''")) + "' COLLATE NOCASE";
        Boolean found = null;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                found = true;
            } else {
                found = false;
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }

            cursor.close();
        }

        return found;
    }

    /**
     * Returns qty of the last osc_inventory row matching both code and name, ignoring case, or 0.0
     * when none matches. Rows are not added up: with two matches only the one read last counts.
     * getStockCount, by contrast, sums qty over the code alone.
     */
    @Override
    public Double getInventoryQuantity(String productCode, String productName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Double qty = Double.valueOf(0.0);
        if (productCode == null)
            productCode = "";
        else
            productCode = productCode.replaceAll("'", "''");
        if (productName == null)
            productName = "";
        else
            productName = productName.replaceAll("'", "''");
        db.beginTransaction();
        Cursor rawQuery = db.rawQuery(" SELECT qty FROM osc_inventory WHERE (product_code= '" + productCode + "' COLLATE NOCASE AND product_name= '" + productName + "' COLLATE NOCASE)", null);
        try {
            if (rawQuery.moveToFirst()) {
                do {
                    qty = Double.valueOf(rawQuery.getDouble(0));
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            Log.d("DBHandler", "getStockValue" + e);
        } finally {

            if (db != null) {

                // The read-only transaction is marked successful before it is ended, so
                // endTransaction commits rather than rolls back.
                db.setTransactionSuccessful();

                db.endTransaction();
                db.close();

            }

            if (rawQuery != null)
                rawQuery.close();
        }
        return qty;
    }

    /**
     * Runs the same case-insensitive code lookup as isProductCodeFound, closing both handles in
     * finally; hasEntry unboxes the result.
     */
    @Override
    public Boolean codeExists(String productCode) {
        String escapedCode;
        if (productCode == null) {
            escapedCode = "";
        } else {
            escapedCode = productCode.replaceAll("'", "''");
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT code FROM productList WHERE code= '" + escapedCode + "' COLLATE NOCASE", null);
        Boolean exists = null;
        try {
            if (cursor.moveToFirst()) {
                exists = true;
            } else {
                exists = false;
            }
        } catch (Exception e) {
            Log.d("CodeExist::", " " + e);
        } finally {
            if (db != null) {
                db.close();
            }

            cursor.close();
        }
        return exists;
    }

    /**
     * True when any additional attribute row belongs to this product code, ignoring case; false on
     * no match or on a caught exception.
     */
    public Boolean isAdditionalAttributeExists(String productCode) {
        Boolean exists = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(" SELECT code FROM osc_product_additional_attributes WHERE code= '"
                + (productCode == null ? "" : productCode.replaceAll("'", "''")) + "' COLLATE NOCASE", null);
        try {
            if (cursor.moveToFirst()) {
                exists = true;
            }
        } catch (Exception e) {
            Log.d("DbHandler", "checkIfExistInAdditionalAttri" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * True when some wishlist already uses this name, ignoring case. The check opens a writable
     * handle and closes it in finally.
     */
    public boolean isWishlistNameExists(String wishlistName) {
        boolean exists = false;
        SQLiteDatabase writableDatabase = this.getWritableDatabase();

        String escapedName;
        if (wishlistName == null) {
            escapedName = "";
        } else {
            escapedName = wishlistName.replaceAll("'", "''");
        }
        String selectQuery = " SELECT wishlist_name FROM wishlist WHERE wishlist_name= '" + escapedName + "' COLLATE NOCASE ";
        // The full query text, including the escaped name, is written to the debug log before it
        // runs.
        Log.d("PDH", "aa_IfNameExist " + selectQuery);
        Cursor cursor = writableDatabase.rawQuery(selectQuery, null);

        try {
            if (cursor.moveToFirst()) {
                exists = true;
            }

        } catch (Exception e) {
            Log.d("PDH", "aa_Exception " + e);
        } finally {
            if (cursor != null)
                cursor.close();

            writableDatabase.close();
        }
        return exists;
    }

    /**
     * True when a group price row has this customer group, ignoring case, and exactly this
     * quantity text. It stays null when moveToFirst throws. isPairPresent forwards here.
     */
    public Boolean groupPriceExists(String customerGroup, String qty) {
        if (customerGroup == null)
            customerGroup = "";
        else
            customerGroup = customerGroup.replaceAll("'", "''");
        if (qty == null)
            qty = "";
        else
            qty = qty.replaceAll("'", "''");

        SQLiteDatabase sQLiteDatabase = this.getReadableDatabase();
        Boolean exists = null;
        Cursor rawQuery = sQLiteDatabase.rawQuery(" SELECT id FROM osc_customer_group_price WHERE customer_group= '" + customerGroup + "' COLLATE NOCASE  AND customer_group_price_qty= '" + qty + "'", null);
        try {
            if (rawQuery.moveToFirst()) {
                exists = true;
            } else {
                exists = false;
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (sQLiteDatabase != null)
                sQLiteDatabase.close();
            rawQuery.close();
        }
        return exists;
    }

    /**
     * Reports whether a product exists whose column, chosen by searchField, equals searchValue,
     * ignoring case. It returns false on no match or on a caught read error.
     */
    public Boolean productExistsBySearchField(String searchValue) {
        String escapedValue;
        if (searchValue == null) {
            escapedValue = "";
        } else {
            escapedValue = searchValue.replaceAll("'", "''");
        }

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "";

        // searchField must be set first: a null value throws NullPointerException at this switch,
        // before any cursor is opened.
        switch (this.searchField) {
            case "product_code":
                selectQuery = " SELECT code FROM productList WHERE code= '" + escapedValue + "' COLLATE NOCASE";
                break;
            case "product_ShortName": /*Product Name*/
                selectQuery = " SELECT code FROM productList WHERE short_name= '" + escapedValue + "' COLLATE NOCASE";
                break;
            default:
                break;
        }


        Cursor cursor = db.rawQuery(selectQuery, null); /*execute query*/
        Boolean isProductExist = false;

        try {
            if (cursor.moveToFirst()) isProductExist = true;        /*Cursor has more than 0 items*/
        } catch (Exception e) {
            Log.d("DbHandler", "checkIfExist" + e);
        } finally {
            if (db != null)
                db.close();
            if (cursor != null)
                cursor.close();
        }
        return isProductExist;
    }

    /**
     * Orders unit_of_measurement by sort_order descending and reads column index 1 of the top row;
     * 0 when the table is empty.
     */
    @Override
    public int getLastUnitSortOrder() {
        int sortOrder = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(" SELECT * FROM unit_of_measurement"
                + " ORDER BY " + "sort_order" + " DESC LIMIT 1", null);

        try {
            if (cursor.moveToFirst()) {
                // Column index 1 is taken by position from SELECT *, so the value read depends on
                // the table's column layout.
                sortOrder = cursor.getInt(1);
            }
        } catch (Exception e) {
            Log.d("Exception", " " + e);
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        Log.d("sortOrder", "" + sortOrder);
        return sortOrder;
    }

    /**
     * Reads column 0 of the productList row with the highest id, or 0 when the table is empty.
     */
    @Override
    public int getLastProductId() {
        int productId = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(" SELECT * FROM productList ORDER BY id DESC LIMIT 1", null);

        try {
            if (cursor.moveToFirst()) {
                productId = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("InsertedRowProductTable", " " + e);
        } finally {
            if (db != null)
                db.close();
            cursor.close();
        }
        Log.d("productId", "" + productId);
        return productId;
    }

    /**
     * Inserts the trimmed code from getPreviousValue, key and value into
     * osc_product_additional_attributes. Returns the new row id, -1 when SQLite rejects the
     * insert, or 0 when an exception such as a null field is caught.
     */
    public long insertAdditionalAttribute(ProductAttribute _attribute) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            ContentValues values = new ContentValues();
            values.put("code", _attribute.getPreviousValue().trim());
            values.put("key", _attribute.getAttributeName().trim());
            values.put("value", _attribute.getAttributeValue().trim());
            // The values are built before the handle opens, so a null field throws while db is
            // still null and finally has nothing to close.
            db = this.getWritableDatabase();
            rowId = db.insert("osc_product_additional_attributes", null, values);
        } catch (Exception e) {
            Log.d("Exception", "addAdditionalAttributes" + e.getMessage());
            e.printStackTrace();
            rowId = 0;
        } finally {
            if (db != null)
                db.close();
        }
        return rowId;
    }

    /**
     * Stores a barcode (getToken) for a product code (getSuffix) and name (getLabel). With no
     * barcode row for the code, one is inserted. If the stored name equals the label, ignoring
     * case, the row is updated. Otherwise -3 is returned and nothing is written. Example: stored
     * (C1, pen) and label Pen update; label Ink gives -3.
     */
    public long insertRate(AccountProfile accountProfile) {
        SQLiteDatabase sQLiteDatabase = null;
        long j = 0;
        try {
            sQLiteDatabase = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // Lookup and write share this handle, so it is closed once in finally, which also runs
            // after the early return of -3.
            boolean barcodeExists = this.barcodeExists(accountProfile.getSuffix(), sQLiteDatabase);
            if (barcodeExists) {
                // The stored name is compared without trimming while the label is trimmed; case is
                // ignored on both sides.
                if (this.getProductNameByCode(accountProfile.getSuffix(), sQLiteDatabase).toLowerCase().equalsIgnoreCase(accountProfile.getLabel().trim())) {
                    contentValues.put("product_barcode_code", accountProfile.getToken().trim());
                    contentValues.put("product_name", accountProfile.getLabel().trim());
                    contentValues.put("product_code", accountProfile.getSuffix().trim());
                    // COLLATE NOCASE in the where clause lets the update reach every case variant
                    // of the code that barcodeExists found.
                    j = sQLiteDatabase.update("osc_product_barcode", contentValues, "product_code = ? COLLATE NOCASE", new String[]{String.valueOf(accountProfile.getSuffix())});
                } else
                    // the code already has a barcode stored under another product name
                    return -3;
            } else {
                contentValues.put("product_barcode_code", accountProfile.getToken().trim());
                contentValues.put("product_name", accountProfile.getLabel().trim());
                contentValues.put("product_code", accountProfile.getSuffix().trim());
                j = sQLiteDatabase.insert("osc_product_barcode", null, contentValues);
            }
        } catch (Exception e) {
            Log.d("DbHandler", "add" + e.getMessage());
            e.printStackTrace();
            j = 0;
        } finally {
            if (sQLiteDatabase != null)
                sQLiteDatabase.close();
        }
        Log.d("DbHandler", "addbarcode" + j);
        return j;
    }

    /**
     * Inserts a master attribute row: key from getSku, sort_order from getPriority, key_group from
     * getDescription and define_by from getTitle. Returns the new row id, -1 when SQLite rejects
     * it, or 0 when an exception is caught.
     */
    public long addMasterAttribute(ItemDetail itemDetail) {
        SQLiteDatabase db = null;
        long rowId = 0;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("key", itemDetail.getSku().trim());
            values.put("sort_order", Integer.valueOf(itemDetail.getPriority()));
            values.put("key_group", itemDetail.getDescription().trim());
            values.put("define_by", itemDetail.getTitle().trim());
            rowId = db.insert("osc_product_master_attributes", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            rowId = 0;
        } finally {
            if (db != null)
                db.close();
        }
        return rowId;
    }

    /**
     * Helper for insertRate on the caller's handle. Returns product_name of the last barcode row
     * for this code, or an empty string, which fails insertRate's comparison unless the label is
     * empty too.
     */
    private String getProductNameByCode(String productCode, SQLiteDatabase sQLiteDatabase) {
        String productName = "";
        if (productCode == null) {
            productCode = "";
        } else {
            productCode = productCode.replaceAll("'", "''");
        }
        Cursor cursor = sQLiteDatabase.rawQuery(" SELECT product_name,product_code FROM osc_product_barcode WHERE product_code = '" + productCode + "' COLLATE NOCASE", null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    productName = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NameForCode_Exception", "" + e);
        } finally {
            cursor.close();
        }
        return productName;
    }

    /**
     * Returns short_name of the last productList row with this code, ignoring case, or an empty
     * string when none.
     */
    public String getShortNameByCode(String productCode) {
        String shortName = "";
        String selectQuery = " SELECT short_name FROM productList WHERE code = '" + escapeSql(productCode) + "' COLLATE NOCASE";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    shortName = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("DBHandler", "getNameByCode" + e);
        } finally {
            if (db != null)
                db.close();
            cursor.close();
        }
        return shortName;
    }

    /**
     * Maps the additional attribute row with this id through readItemDetail. The blank
     * ProductAttribute made up front comes back when none matches.
     */
    public ProductAttribute getAdditionalAttribute(int id) {
        ProductAttribute attribute = new ProductAttribute();
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(" SELECT * FROM osc_product_additional_attributes "
                + "WHERE id = '" + id + " '", null);

        try {
            if (cursor.moveToFirst()) {
                // Every matching row is mapped in turn and the last one is kept.
                do {
                    attribute = new ProductAttribute();
                    attribute = masterAttributeReader.readItemDetail(cursor);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();

        }

        return attribute;
    }

    /**
     * Counts osc_product_additional_attributes rows through a cursor, capped by limit. For
     * example, limit 100 with 250 stored rows returns 100, and limit 0 returns 250.
     */
    public int getProductAttributeCount() {
        String selectQuery1 = "";

        if (this.limit != 0) {
            selectQuery1 = " SELECT * FROM osc_product_additional_attributes LIMIT " + this.limit;
        } else {
            selectQuery1 = " SELECT * FROM osc_product_additional_attributes";
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery1, null);
        int i = 0;
        try {
            cursor.moveToFirst();
            i = cursor.getCount();

        } catch (Exception e) {
            Log.d("DbHandler", "Exception" + e.getMessage());
            e.printStackTrace();
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("DbHandler", "getProductAttributeCount" + i);
        return i;
    }

    /**
     * Counts productList rows by loading them into a cursor; the ORDER BY does not change the
     * count. countStoredRows forwards here.
     */
    public int getCount() {
        String selectQuery = "";
        // With a non-zero limit the query returns at most that many rows. With a
        // limit of 0 it counts all products.
        if (this.limit != 0) {
            selectQuery = " SELECT * FROM productList ORDER BY sort_order ASC LIMIT " + this.limit;
        } else {
            selectQuery = " SELECT * FROM productList ORDER BY sort_order ASC";
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor rawQuery = db.rawQuery(selectQuery, null);
        int cursorCount = 0;
        try {

            rawQuery.moveToFirst();
            cursorCount = rawQuery.getCount();

        } catch (Exception e) {
            Log.d("DBHandler", "getCount" + e);
        } finally {
            db.close();
            rawQuery.close();
        }
        Log.d("getCount", ":::" + cursorCount);
        return cursorCount;
    }

    /**
     * Collects every productList id whose code matches, ignoring case, in cursor order, or returns
     * an empty list. Two entries mean two rows share that code.
     */
    public ArrayList<Integer> getProductIds2(String productCode) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT id FROM productList WHERE code= '" + (productCode == null ? "" : productCode.replaceAll("'", "''")) + "' COLLATE NOCASE";
        if (selectQuery.equals(""))
            return list;
        Cursor cursor1 = db.rawQuery(selectQuery, null);
        try {
            if (cursor1.moveToFirst()) {
                int i = 0;
                do {
                    i = cursor1.getInt(0);
                    list.add(Integer.valueOf(i));
                } while (cursor1.moveToNext());
            }
        } catch (Exception e) {
            Log.d("DbHandler", "getProductId" + e);
        } finally {
            if (db != null)
                db.close();
            if (cursor1 != null)
                cursor1.close();
        }
        return list;
    }

    /**
     * Returns product_name of the last barcode row with this barcode, ignoring case, or an empty
     * string when none; findProductByBarcode feeds it into getProductCodeByName.
     */
    public String getProductNameByBarcode(String barcode) {
        String escapedBarcode;
        if (barcode == null) {
            escapedBarcode = "";
        } else {
            escapedBarcode = barcode.replaceAll("'", "''");
        }
        SQLiteDatabase db = this.getReadableDatabase();
        String productName = "";
        Cursor cursor = db.rawQuery("SELECT product_name FROM osc_product_barcode WHERE product_barcode_code= '" + escapedBarcode + "' COLLATE NOCASE", null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    productName = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("DbHandler", "getCodeOfBarcodeProduct" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }

        }

        return productName;
    }


    /**
     * True when any wishlist holds this product code. With no COLLATE the match is case-sensitive.
     * The boolean is read from moveToFirst before finally closes the cursor.
     */
    public Boolean isWishlistProductExists(String productCode) {
        Cursor cursor = getReadableDatabase().rawQuery(" SELECT wishlist_product_code FROM wishlist WHERE wishlist_product_code= '"
                + (productCode == null ? "" : productCode.replaceAll("'", "''")) + "'", null);
        try {
            return cursor.moveToFirst();
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            cursor.close();
        }
        return false;
    }

    /**
     * Returns the first productList row with this short name, ignoring case, as an AccountProfile
     * that holds only column 0 as version and column 9 as suffix; null when none matches.
     */
    @Override
    public AccountProfile getProductCodeByName(String productname) {
        String sql = "SELECT * FROM productList WHERE short_name = '" + (productname == null ? "" : productname.replaceAll("'", "''")) + "' COLLATE NOCASE";
        SQLiteDatabase db = this.getWritableDatabase();
        AccountProfile accountProfile = null;
        Cursor cursor = db.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                accountProfile = new AccountProfile();
                // Columns 0 and 9 are read by position from SELECT *, so they follow the table's
                // column order.
                accountProfile.setVersion(cursor.getInt(0));
                accountProfile.setSuffix(cursor.getString(9));
            }
        } catch (Exception e) {
            Log.d("ProductCodeByName", "" + e);
        } finally {
            db.close();
            cursor.close();
        }

        return accountProfile;
    }

    public boolean isBarcodeProductExists(String _productCode) {
        boolean exists = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(" SELECT product_code FROM osc_product_barcode WHERE product_code= '"
                + (_productCode == null ? "" : _productCode.replaceAll("'", "''")) + "' COLLATE NOCASE", null);

        try {
            if (cursor.moveToFirst()) {
                exists = true;
            }
        } catch (Exception e) {
            Log.d("DbHandler", "CheckifExist" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
                db.close();
            }

        }

        return exists;
    }

    /**
     * Deletes one osc_product_barcode row by its id and returns the number removed, 0 on error;
     * removeById forwards here.
     */
    public int deleteProductBarcode(int id) {
        SQLiteDatabase db = null;
        int deletedRowIndex = 0;
        try {
            db = this.getWritableDatabase();
            deletedRowIndex = db.delete("osc_product_barcode", "id = ?", new String[]{String.valueOf(id)});


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        Log.d("RowDeleteValue", "" + deletedRowIndex);
        return deletedRowIndex;
    }

    /**
     * Returns the tax_class id whose name matches the profile's remark, ignoring case, or null
     * when none. The transaction is ended without setTransactionSuccessful, which rolls it back;
     * the SELECT has changed nothing, so nothing is lost.
     */
    public Integer getTaxClassId(AccountProfile accountProfile) {
        String taxClassName = accountProfile.getRemark();
        if (taxClassName == null) {
            taxClassName = "";
        } else {
            taxClassName = taxClassName.replaceAll("'", "''");
        }

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = db.rawQuery(" SELECT id FROM tax_class WHERE name= '" + taxClassName + "' COLLATE NOCASE", null);
        Integer taxClassId = null;

        try {
            if (cursor.moveToFirst()) {
                taxClassId = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("NullPointerException", ""+e);

        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }

            cursor.close();
        }
        return taxClassId;
    }

    // The names CatalogRepository calls for the helpers above.
    public int countStoredRows() { return getCount(); }

    public int countDiscounts() { return getTierPriceCount(); }

    /**
     * Returns the single qty value of the last matching inventory row from getInventoryQuantity;
     * no rows are added up.
     */
    public Double getAmountSum(String code, String name) { return getInventoryQuantity(code, name); }

    /** Low-stock level of the stock row with this code and name, which stock in and out write back; 0 when there is none. */
    public Double getAmountRatio(String code, String name) {
        // Bound ? arguments take the place of quote doubling. A null code or name is passed to
        // rawQuery as is rather than turned into an empty string. MAX picks the largest level when
        // several rows match, and IFNULL gives 0 when none do.
        return queryNumber("SELECT IFNULL(MAX(low_stock_qty), 0) FROM osc_inventory WHERE product_code = ? COLLATE NOCASE AND product_name = ? COLLATE NOCASE", code, name);
    }

    /**
     * Runs two lookups: barcode to product name in osc_product_barcode, then name to productList
     * row by short_name. An unknown barcode yields an empty name, which then finds only a product
     * whose short_name is empty.
     */
    public AccountProfile findProductByBarcode(String barcode) { return getProductCodeByName(getProductNameByBarcode(barcode)); }

    /**
     * COUNT always returns one row, so queryNumber's 0.0 fallback is not reached; for example,
     * stored codes AB and ab both count for ab.
     */
    public int countByCode(String code) {
        return queryNumber("SELECT COUNT(*) FROM productList WHERE code = ? COLLATE NOCASE", code).intValue();
    }

    /**
     * codeExists returns null when moveToFirst throws, and unboxing that null here throws
     * NullPointerException.
     */
    public boolean hasEntry(String code) { return codeExists(code); }

    /**
     * Passes on isProductCodeFound's Boolean unchanged, including null when that read failed.
     */
    public Boolean isProductActive(String code) { return isProductCodeFound(code); }

    /**
     * Checks osc_product_barcode by product code, not by barcode value.
     */
    public boolean hasPendingEntry(String code) { return isBarcodeProductExists(code); }

    /**
     * Checks osc_product_barcode by the barcode value, ignoring case.
     */
    public boolean isCodeValid(String code) { return isBarcodeExists(code); }

    /**
     * Returns insertRate's result unchanged, including -3 when the code already has a barcode
     * under another product name.
     */
    public long insertProfile(AccountProfile profile) { return insertRate(profile); }

    /**
     * Inserts a new productList row through addProduct with status stored as product_tax_class_id;
     * no existing row is changed.
     */
    public void updateStatus(AccountProfile profile, Integer status) { addProduct(profile, status); }

    /**
     * The row is found by the profile's untrimmed suffix, and its code is rewritten with the
     * trimmed suffix.
     */
    public void updateProfile(AccountProfile profile) { updateProductByCode(profile, profile.getSuffix()); }

    public void deleteProfile(AccountProfile profile) { deleteProduct(profile.getId()); }

    public Boolean isPairPresent(String group, String qty) { return groupPriceExists(group, qty); }

    /**
     * Returns the id found by getProductIdByNameAndCode for the last match, or 0 when no row has
     * this name and code.
     */
    public int countEntries(String name, String code) { return getProductIdByNameAndCode(name, code); }

    /**
     * Removes the osc_product_barcode row with this id and returns the count removed.
     */
    public int removeById(int id) { return deleteProductBarcode(id); }

    /** Number of group prices stored for a customer group and quantity. */
    public int countFor(String group, String qty) {
        // customer_group ignores case. The quantity is bound as text and compared without a
        // collation, so it must match exactly.
        return queryNumber("SELECT COUNT(*) FROM osc_customer_group_price WHERE customer_group = ? COLLATE NOCASE AND customer_group_price_qty = ?", group, qty).intValue();
    }

    /** True when a stock document already carries this number. */
    public Boolean isBatchUsed(String batchNo) {
        // The Double count is unboxed and compared with 0; document_no is bound and must match
        // exactly, case included.
        return queryNumber("SELECT COUNT(*) FROM stock_transaction WHERE document_no = ?", batchNo) > 0;
    }

    /** Id of the product with this barcode; 0 when there is none. */
    public long getStockValue(String barcode) {
        // If a barcode appears on several rows, the scalar subquery takes its first product_code.
        // MAX(id) then picks the highest productList id with that code. code is compared here
        // without NOCASE.
        return queryNumber("SELECT IFNULL(MAX(id), 0) FROM productList WHERE code = (SELECT product_code FROM osc_product_barcode WHERE product_barcode_code = ?)", barcode).longValue();
    }

    /** Quantity in stock of a product code. */
    public long getStockCount(String code) {
        // Adds qty over every inventory row of the code, whatever the product name, and truncates
        // with longValue. For example, 2.5 and 1.25 sum to 3.75, which is returned as 3.
        return queryNumber("SELECT IFNULL(SUM(qty), 0) FROM osc_inventory WHERE product_code = ? COLLATE NOCASE", code).longValue();
    }

    /** Id of the stock transaction of this date and number; 0 when there is none. */
    public Long getEntryValue(String date, int number) {
        // The number is bound as text, for example 42 as '42'. When several rows share the date
        // and series, MAX(id) picks the highest id.
        return queryNumber("SELECT IFNULL(MAX(id), 0) FROM stock_transaction WHERE date = ? AND transaction_series = ?", date, String.valueOf(number)).longValue();
    }

    private ArrayList<app.order.shipping.ScoreRecord> scoreRecords;

    public void setScoreRecords(ArrayList<app.order.shipping.ScoreRecord> records) { this.scoreRecords = records; }

    /** Number of commission rows of a product code. */
    public long getTotalByCode(String code) {
        // Counts commission rows, ignoring case on the code; getTotal sums their
        // comm_product_value instead.
        return queryNumber("SELECT COUNT(*) FROM osc_product_commission WHERE product_code = ? COLLATE NOCASE", code).longValue();
    }

    /** Sum of the commission values of a product code. */
    public long getTotal(String code) {
        // The sum is truncated by longValue. For example, 10.75 and 4.5 give 15.25, returned as
        // 15, and negative sums truncate toward zero.
        return queryNumber("SELECT IFNULL(SUM(comm_product_value), 0) FROM osc_product_commission WHERE product_code = ? COLLATE NOCASE", code).longValue();
    }

    /**
     * Runs one parameterised query and returns the first column of its first row as a Double, or
     * 0.0 when there is no row. Unlike the other readers it catches nothing, so SQL errors reach
     * the caller. The value is read before finally closes the cursor and then the handle.
     */
    private Double queryNumber(String sql, String... args) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getDouble(0) : 0.0;
        } finally {
            cursor.close();
            db.close();
        }
    }
}
