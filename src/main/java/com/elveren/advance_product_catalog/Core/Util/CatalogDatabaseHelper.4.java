package com.elveren.advance_product_catalog.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import app.catalog.model.Product;
import app.catalog.model.ProductOption;
import app.catalog.model3.BannerText;
import app.catalog.model3.MediaItem;
import app.data.product.TaxClass;
import app.order.shipping.AccountProfile;
import app.order.shipping.ScoreRecord;
import app.stock.manager.model.InvoiceItem;
import java.util.ArrayList;

/**
 * Reads and updates the catalog tables with raw SQL. Each method opens the database, reads columns
 * by position from SELECT *, and closes both the database and the cursor before returning. A
 * failed query is logged and the method returns whatever it had collected so far.
 */
public class CatalogDatabaseHelper extends SQLiteOpenHelper {

    public ArrayList<ScoreRecord> getProductCommissions() {
        ArrayList<ScoreRecord> productList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = " SELECT * FROM osc_product_commission";
        Cursor c = db.rawQuery(query, null);

        try {
            if (c.moveToFirst()) {
                do {
                    ScoreRecord model = new ScoreRecord();
                    model.setId(c.getInt(0));
                    model.setProductName(c.getString(1));
                    model.setProductCode(c.getString(2));
                    // Column 3 is the commission as a float, and column 5 is the sort order. Both
                    // are boxed before being passed to the setters.
                    model.setCommission(Float.valueOf(c.getFloat(3)));
                    model.setParentProduct(c.getString(4));
                    model.setSortOrder(Integer.valueOf(c.getInt(5)));
                    productList.add(model);
                } while (c.moveToNext());
            }
        } catch (NullPointerException npe) {
            Log.d("aa_NullPointerException", "" + npe);
        } finally {
            db.close();
            c.close();
        }

        Log.d("aa_productList", "" + productList);
        return productList;
    }

    public ArrayList<TaxClass> getCurrencies() {
        ArrayList<TaxClass> countryList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            // SELECT * maps columns by position. Column 3 feeds the code and column 2 feeds the
            // sort order, so the table's column order must stay as read here.
            String query = "SELECT  * FROM currency ORDER BY currency_name ASC";
            c = db.rawQuery(query, null);

            if (c.moveToFirst()) {
                do {
                    TaxClass model = new TaxClass();
                    // The id is read as text and parsed. A non-numeric value throws, and the list
                    // keeps only the rows read before it.
                    model.setId(Integer.parseInt(c.getString(0)));
                    model.setName(c.getString(1));
                    model.setCode(c.getString(3));
                    model.setSortOrder(c.getInt(2));
                    countryList.add(model);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // The transaction is marked successful even after an exception, so endTransaction
                // commits rather than rolls back. The method only reads, so nothing is written
                // either way.
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return countryList;
    }

    public int countParties() {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // LIMIT 1 caps the count at 1, so this only tells whether partyName is empty (0) or not
        // (1).
        String sql = " SELECT * FROM partyName LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        try {
            cursor.moveToFirst();
            count = cursor.getCount();
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("count", count + "");
        return count;
    }

    public int countFaqQuestions() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts every row in osc_faq_question. An empty table gives 0.
        String getProducts = " SELECT * FROM osc_faq_question";
        Cursor cursor = db.rawQuery(getProducts, null);
        int count = 0;
        try {
            cursor.moveToFirst();
            count = cursor.getCount();
        } catch (NullPointerException e) {
            Log.d("ExceptionLangProuctsize", " " + e);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("LanguageProductCount", count + "");
        return count;
    }

    public ArrayList<InvoiceItem> getInventoryItems() {
        ArrayList<InvoiceItem> inventoryList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String query = " SELECT * FROM osc_inventory";
        // The read runs inside a transaction that the finally block always ends. Columns 1 to 4
        // are taken by position: name, code, stock quantity and price.
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                do {
                    InvoiceItem itemModel = new InvoiceItem();
                    itemModel.setProductCode(c.getString(2));
                    itemModel.setProductName(c.getString(1));
                    itemModel.setStockQuantity(c.getDouble(3));
                    itemModel.setPrice(c.getDouble(4));
                    inventoryList.add(itemModel);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        Log.d("inventoryList", "" + inventoryList);
        return inventoryList;
    }

    public int countInventoryItems() {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "SELECT * FROM osc_inventory";
        Cursor cursor = db.rawQuery(sql, null);
        int count = 0;
        try {
            cursor.moveToFirst();
            count = cursor.getCount();
        } catch (NullPointerException e) {
            Log.d("ExceptionLangProuctsize", " " + e);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("LanguageProductCount", count + "");
        return count;
    }

    public long updateStores(ArrayList<ProductOption> product_list) {
        SQLiteDatabase db = null;
        int product_id = 0;
        try {
            db = this.getWritableDatabase();
            for (int i = 0; i < product_list.size(); i++) {
                ContentValues value = new ContentValues();
                // getKey() and getValue() are trimmed and getLabel() is stored as is. A null key
                // or value throws inside the try, which stops the remaining updates.
                value.put("store_url", product_list.get(i).getKey().trim());
                value.put("consumer_key", product_list.get(i).getValue().trim());
                value.put("consumer_secret", product_list.get(i).getLabel());

                // Rows are matched on store_id taken from getCount(). The returned value is the
                // affected-row count of the last update only. It is 0 for an empty list, or when
                // the last id matches no row.
                product_id = db.update("osc_woocommerce_store_detail", value, "store_id = ?", new String[]{String.valueOf(product_list.get(i).getCount())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null){
                db.close();
            }
        }
        Log.d("UpdatedRow", "" + product_id);
        return product_id;
    }

    public ArrayList<Product> getParties() {
        ArrayList<Product> partyList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // Sorted by party name, ignoring case. Columns 0 to 11 are taken by position in the
        // table's column order.
        String SELECT_FAQS = " SELECT * FROM partyName ORDER BY party_name COLLATE NOCASE ";
        Cursor c = db.rawQuery(SELECT_FAQS, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Product model = new Product();
                    model.setPartyId(c.getInt(0));
                    model.setPartyName(c.getString(1));
                    model.setCompanyName(c.getString(2));
                    model.setEmail(c.getString(3));
                    model.setMobile(c.getString(4));
                    model.setAddress(c.getString(5));
                    model.setCity(c.getString(6));
                    model.setState(c.getString(7));
                    model.setCountry(c.getString(8));
                    model.setZipCode(c.getString(9));
                    model.setTaxNumber(c.getString(10));
                    model.setNotes(c.getString(11));
                    partyList.add(model);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
                // The cursor is closed only inside the db != null branch.
                c.close();
            }
        }
        Log.d("partyList", "" + partyList);
        return partyList;
    }

    public ArrayList<AccountProfile> getProducts() {
        ArrayList<AccountProfile> mediaItemList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // Rows come in sort_order order. Column 5 is the product code, matching the column read by
        // getProductCodes.
        String query = "SELECT  * FROM productList ORDER BY sort_order ASC";
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                do {
                    AccountProfile item = new AccountProfile();
                    item.setId(c.getInt(0));
                    item.setSubCategoryId(c.getString(1));
                    item.setTaxClassId(Integer.valueOf(c.getInt(2)));
                    item.setCompanyId(Integer.valueOf(c.getInt(3)));
                    item.setPrice(Float.valueOf(c.getFloat(4)));
                    item.setCode(c.getString(5));
                    item.setOldPrice(Float.valueOf(c.getFloat(6)));
                    item.setQuantity(Double.valueOf(c.getDouble(7)));
                    item.setName(c.getString(8));
                    item.setBuiltIn(c.getString(9));
                    item.setUnitPrice(Float.valueOf(c.getFloat(10)));
                    item.setAvailable(c.getString(11));
                    item.setImage(c.getString(12));
                    item.setHeight(Float.valueOf(c.getFloat(13)));
                    item.setWidth(Float.valueOf(c.getFloat(14)));
                    item.setModel(c.getString(15));
                    item.setDateAdded(c.getString(16));
                    item.setDateModified(c.getString(17));
                    mediaItemList.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            c.close();
        }
        Log.d("productList", "" + mediaItemList);
        return mediaItemList;
    }

    public int countProducts() {
        int count = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // LIMIT 1 makes this a 0 or 1 emptiness test. countProductEntries returns the full row
        // count.
        String sql = " SELECT * FROM productList ORDER BY sort_order ASC LIMIT 1";
        Cursor cursor = db.rawQuery(sql, null);
        try {
            cursor.moveToFirst();
            count = cursor.getCount();
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            db.close();
            cursor.close();
        }
        Log.d("count", count + "");
        return count;
    }

    public Integer findCommissionId(String productCode, String productName) {
        Integer commissionId = 0;
        String productNameStr = (productName != null) ? productName.replaceAll("'", "''") : "";
        String productCodeStr = (productCode != null) ? productCode.replaceAll("'", "''") : "";
        // Each single quote is doubled before the value goes inside the SQL literal, so O'Brien
        // becomes O''Brien. A null argument matches only an empty stored value. COLLATE NOCASE
        // makes "abc" match "ABC".
        String query = " SELECT * FROM osc_product_commission WHERE (product_name= '" + productNameStr + "' COLLATE NOCASE) AND (product_code= '" + productCodeStr + "' COLLATE NOCASE)";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                // Only the first matching row's column 0 is returned. The result stays 0 when
                // nothing matches or the query throws.
                commissionId = c.getInt(0);
            }
        } catch (Exception e) {
            Log.d("ab_Exception", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return commissionId;
    }

    public ArrayList<String> getProductCodes() {
        ArrayList<String> productList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String query = " SELECT * FROM productList ORDER BY sort_order ASC";
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                do {
                    // Column 5 is the code column of productList, in the same sort_order order as
                    // getProducts.
                    productList.add(c.getString(5));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        Log.d("productList", "" + productList);
        return productList;
    }

    public Integer lookupCommissionId(String productName, String productCode) {
        Integer recordId = 0;

        String safeProductName = (productName != null) ? productName.replaceAll("'", "''") : "";
        String safeProductCode = (productCode != null) ? productCode.replaceAll("'", "''") : "";

        SQLiteDatabase db = this.getWritableDatabase();
        // Same lookup as findCommissionId, but the name and code parameters come in the opposite
        // order. Only the cursor is closed here.
        String query = " SELECT * FROM osc_product_commission WHERE (product_name= '" + safeProductName + "' COLLATE NOCASE) AND (product_code= '" + safeProductCode + "' COLLATE NOCASE)";

        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                recordId = cursor.getInt(0);
            }
        } catch (Exception exception) {
            Log.d("Exception", "" + exception);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return recordId;
    }


    public int countProductEntries() {
        int recordCount = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        // Counts every row in productList. The ORDER BY does not change the count.
        String query = " SELECT * FROM productList ORDER BY sort_order ASC ";
        Cursor cursor = db.rawQuery(query, null);

        try {
            cursor.moveToFirst();
            recordCount = cursor.getCount();
        } catch (Exception exception) {
            Log.d("NullPointerException", "" + exception);
        } finally {
            db.close();
            cursor.close();
        }

        Log.d("count", recordCount + "");
        return recordCount;
    }

    public Boolean codeExists(String code) {
        // Stays null if the query throws, so callers unboxing the result to boolean must handle
        // null.
        Boolean codeExists = null;
        String code1 = (code != null) ? code.replaceAll("'", "''") : "";
        SQLiteDatabase db = this.getReadableDatabase();
        // Quote doubling keeps codes with apostrophes inside the literal. The check ignores case,
        // so "ab1" counts as existing when "AB1" is stored.
        String selectString = "SELECT code FROM productList WHERE code= '" + code1 + "' COLLATE NOCASE";
        Cursor cursor = db.rawQuery(selectString, null);
        try {
            if (cursor.moveToFirst()) {
                codeExists = true;
            } else {
                codeExists = false;
            }
        } catch (Exception e) {
            Log.d("CodeExist::", " " + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return codeExists;
    }

    public ArrayList<MediaItem> getPurchaseOrders() {
        ArrayList<MediaItem> orderList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // This is a LEFT JOIN, so an order with no matching address row still comes back once,
        // with null address columns. An order with several matching address rows comes back once
        // per address. The columns of purchase_order come first in each row, and those of
        // osc_purchase_order_address follow.
        String query = " SELECT * FROM purchase_order LEFT JOIN osc_purchase_order_address ON purchase_order.purchase_order_series = osc_purchase_order_address.purchase_order_id_address_series AND purchase_order.purchase_order_id_no = osc_purchase_order_address.order_id ORDER BY purchase_order.purchase_order_id_no DESC";
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                do {
                    MediaItem item = new MediaItem();
                    item.setId(c.getInt(0));
                    item.setOrderSeries(c.getString(2));
                    item.setOrderNo(c.getString(1));
                    item.setCreatedDate(c.getString(3));
                    item.setOrderBy(c.getString(4));
                    item.setUserMobile(c.getString(5));
                    item.setCustomerEmail(c.getString(6));
                    item.setUserAccountId(c.getString(7));
                    item.setCustomerCompany(c.getString(8));
                    // The total is read as a double and stored as its string form, so 12.5 becomes
                    // "12.5". The two fields read with getInt below are cut to whole numbers, so
                    // 12.5 becomes 12.
                    item.setOrderTotal(String.valueOf(c.getDouble(9)));
                    item.setSubTotal(c.getInt(10));
                    item.setNormalTotal(c.getInt(11));
                    item.setDiscountType(c.getString(12));
                    item.setDiscountCash(c.getString(13));
                    item.setInvoiceStatus(c.getString(14));
                    item.setPaymentType(c.getString(15));
                    item.setWeight(c.getDouble(16));
                    item.setShipCompanyName(c.getString(17));
                    item.setPaymentMode(c.getString(18));
                    item.setTotalUser(c.getInt(19));
                    item.setOrderCurrency(c.getString(20));
                    // For address details
                    ArrayList<BannerText> addressItem = new ArrayList<>();
                    BannerText addressItemBanner = new BannerText();
                    // Indexes 24 to 28 point into the joined address columns. They assume
                    // purchase_order has a fixed column count ahead of them, so adding a column to
                    // purchase_order shifts every address index. Every order gets exactly one
                    // BannerText, even when its address fields are null.
                    addressItemBanner.setAddressType(c.getString(24));
                    addressItemBanner.setAddressDetail(c.getString(25));
                    addressItemBanner.setPostCode(c.getString(27));
                    addressItemBanner.setLocation(c.getString(26));
                    addressItemBanner.setItemId(c.getString(28));
                    addressItem.add(addressItemBanner);
                    item.setAddressList(addressItem);
                    orderList.add(item);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            // The cursor is closed before the transaction ends and the database closes.
            if (c != null) c.close();
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        Log.d("orderList", "" + orderList);
        return orderList;
    }

    public Double getLowStockQty(String productCode, String productName) {
        SQLiteDatabase db = this.getWritableDatabase();
        Double qtyFromDb = 0.0;
        String productCode1 = (productCode != null) ? productCode.replaceAll("'", "''") : "";
        String productName1 = (productName != null) ? productName.replaceAll("'", "''") : "";
        db.beginTransaction();
        // Both code and name must match, ignoring case. If several rows match, the loop leaves the
        // last row's low_stock_qty. The result is 0.0 when none match.
        String query = " SELECT low_stock_qty,product_code,product_name FROM osc_inventory WHERE (product_code= '" + productCode1 + "' COLLATE NOCASE AND product_name= '" + productName1 + "' COLLATE NOCASE)";
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                do {
                    qtyFromDb = c.getDouble(0);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
        return qtyFromDb;
    }
}
