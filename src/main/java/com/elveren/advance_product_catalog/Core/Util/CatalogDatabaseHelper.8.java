package com.elveren.advance_product_catalog.Core.Util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;
import app.catalog.model.Product;
import app.catalog.model3.MediaItem;
import app.data.product.ProductDetail;
import app.faq.model.FaqItem;
import app.model.failed.FailedEntry;
import app.order.model.OrderItem;
import app.order.shipping.AccountProfile;
import app.order.shipping.ContactCard;
import app.order.shipping.ScoreRecord;
import java.util.ArrayList;

// SQLite helper for the catalog: database writes and reads for FAQ entries, units of measurement,
// product languages, commissions, rates, parties, products and orders.
public class CatalogDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared by every instance. It is written only when updateOrderCommissions fails, and it keeps
     * the last message until the next failure.
     */
    public static String lastError = "";

    /**
     * Returns the new row id, -1 if SQLite rejects the insert, or 0 if building the values throws.
     * A null field on productDetail throws before the database is opened. The description field is
     * stored without trimming.
     */
    public long insertRate(ProductDetail productDetail) {
        long rowID = 0;
        SQLiteDatabase db = null;
        try {
            ContentValues values = new ContentValues();
            values.put("customer_name", productDetail.getName().trim());
            values.put("product_name", productDetail.getBrand().trim());
            values.put("rate_date", productDetail.getPrice().trim());
            values.put("order_qty", productDetail.getModel().trim());
            values.put("rate_unit", productDetail.getWeight().trim());
            values.put("rate_price", productDetail.getSize().trim());
            values.put("per_value", productDetail.getColor().trim());
            values.put("rate_note", productDetail.getMaterial().trim());
            values.put("rate_currency_symbol", productDetail.getDescription());

            db = this.getWritableDatabase();
            rowID = db.insert("rate", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        Log.d("row", rowID + "");
        return rowID;
    }

    /**
     * Removes every answer linked to the question. A null id becomes the string "null" and matches
     * nothing.
     */
    public int deleteFaqAnswers(Integer questionId) {
        int rowID = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            rowID = db.delete("osc_faq_answer", "question_id = ?",
                    new String[]{String.valueOf(questionId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowID;
    }

    /**
     * Reads every party row into Product objects by column position, so the getInt and getString
     * indexes must follow the partyName column order. Column 2 fills both code and discount, and
     * column 4 is skipped. The caller owns db. Only the cursor is closed.
     */
    public ArrayList<Product> getPartyList(SQLiteDatabase db){
        ArrayList<Product> productArrayList = new ArrayList<>();
        Cursor c = db.rawQuery(" SELECT * FROM partyName",null);
        try {
            if (c.moveToFirst()) {
                do {
                    Product product = new Product();
                    product.setStock(c.getInt(0));
                    product.setName(c.getString(1));
                    product.setCode(c.getString(2));
                    product.setDiscount(c.getString(2));
                    product.setBrand(c.getString(3));
                    product.setUnit(c.getString(5));
                    product.setColor(c.getString(6));
                    product.setImageUrl(c.getString(7));
                    product.setSize(c.getString(8));
                    product.setMaterial(c.getString(9));
                    product.setOrigin(c.getString(10));

                    productArrayList.add(product);
                } while (c.moveToNext());
            }
        }catch (Exception ex){
            Log.d("NullPointerException",""+ex);
        }finally {
            // Runs even when a row fails to map. The rows read before the failure are still
            // returned.
            c.close();
        }
        Log.d("partyList",""+productArrayList);
        return productArrayList;
    }

    /**
     * Rewrites the answer for every row linked to the item's id, treating that id as the question
     * id. A null answer throws and returns 0.
     */
    public int updateFaqAnswer(FaqItem faqItem) {
        int row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("answer", faqItem.getAnswer().trim());
            row = db.update("osc_faq_answer",
                    values,
                    "question_id = ?",
                    new String[]{String.valueOf(faqItem.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("UpdatedRow",""+row);
        return row;
    }

    /**
     * The status and stock-deduct flag come from the item's kind and author. Rows are matched on
     * both series and number, so the same number in another series is left alone. Returns the
     * number of rows changed, or 0 on error.
     */
    public long updateOrderStatus(MediaItem item, int orderId, String orderSeries) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            //create instance of database
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("order_status", item.getKind().trim());
            values.put("is_stock_deduct", item.getAuthor().trim());
            //specify the argument placeholders
            String whereClause = "orderId_series = ? AND orderId_no = ? ";
            String[] whereArgs = new String[]{orderSeries, String.valueOf(orderId)};

            rowId = db.update(
                    "orders",
                    values,
                    whereClause,
                    whereArgs
            );

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception",""+e.getMessage());
        } finally {
            //close the database
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    /**
     * Every pass updates the same order rows with the same where clause, so the last commission in
     * the list decides the stored values. The return value is the count from that last update, or
     * 0 for an empty list. The caller owns db, and it is not closed here. Errors are kept in
     * lastError.
     */
    public int updateOrderCommissions(ArrayList<ContactCard> orderCommissions,SQLiteDatabase db, String orderSeries, int orderId) {
        int row_id = 0;
        try {
            for (int i = 0; i < orderCommissions.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("comm_total_amount", orderCommissions.get(i).getTag());
                values.put("comm_order_amount", orderCommissions.get(i).getUrl());

                //specify the argument placeholders
                String whereClause = "comm_order_id_series = ? AND comm_order_id = ? ";
                String[] whereArgs = new String[]{orderSeries, String.valueOf(orderId)};

                row_id = db.update(
                        "osc_order_commission",
                        values,
                        whereClause,
                        whereArgs
                );
            }

        } catch (Exception e) {
            lastError = e.getMessage();
            e.printStackTrace();

        }
        Log.d("aa_rowId",""+row_id);
        return row_id;
    }

    /**
     * Renames the unit whose current name equals selectedUCode and sets its sort order. Returns
     * the number of rows changed, so 0 means no unit had that name.
     */
    public long updateUnitOfMeasurement(String unitOfMeasurement, int unitOfMeasurementOrder, String selectedUCode) {
        long row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", unitOfMeasurement == null ? "" : unitOfMeasurement.replaceAll("'", "'\\"));
            values.put("sort_order", unitOfMeasurementOrder);
            row = db.update("unit_of_measurement",
                    values,
                    "name = ?",
                    new String[]{String.valueOf(selectedUCode)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("row",""+row);
        return row;
    }

    public long insertUnitOfMeasurement(String unitOfMeasurement, int unitOfMeasurementOrder) {
        long rowID = 0;
        SQLiteDatabase db = null;
        try {

            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", unitOfMeasurement);
            values.put("sort_order", unitOfMeasurementOrder);
            rowID = db.insert("unit_of_measurement", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("row",""+rowID);
        return rowID;
    }

    /**
     * Despite the name, this updates the osc_product_language row whose id is the item's product
     * id. The code goes to product_name and the name to product_code, the reverse of the column
     * names. The item must have its product id set first.
     */
    public int insertFaqAnswer(OrderItem orderItem) {
        int rowID = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("product_name", orderItem.getCode());
            values.put("product_code", orderItem.getName());
            values.put("language", orderItem.getDefined());
            values.put("defined", orderItem.getLanguageInEnglish());
            rowID =db.update("osc_product_language",
                    values,
                    "id = ?",
                    new String[]{String.valueOf(orderItem.getProductId())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //close the database
            if (db != null) {
                db.close();
            }
        }
        Log.d("UpdatedRow",""+rowID);
        return rowID;
    }

    /**
     * Checks a commission against the stored short name for its product and then inserts or
     * updates it. A record whose short name differs is added to failedCommissionList with the
     * diff_product_code message. Any exception is only logged, and the list comes back as it was.
     * The caller owns db, and it is never closed here.
     */
    public ArrayList<FailedEntry> addProductCommission(ScoreRecord scoreRecord, ArrayList<FailedEntry> failedCommissionList,SQLiteDatabase db) {
        try {
            String short_name = getShortNameForCode(scoreRecord.getKey(),db);
            String productCode = scoreRecord.getValue();
            String productName = scoreRecord.getKey();

            String productCommissionQuery = buildCommissionQuery(productName,productCode);

            // The check ignores case and surrounding whitespace. The short name is looked up with
            // getKey() but compared with getValue().
            if (short_name.trim().toLowerCase().equalsIgnoreCase(scoreRecord.getValue().trim().toLowerCase())) {
                if (!hasRows(productCommissionQuery,db)) {
                    try {
                        ContentValues values = new ContentValues();
                        values.put("product_code", scoreRecord.getKey().trim());
                        values.put("product_name", scoreRecord.getValue().trim());
                        values.put("comm_product_value", scoreRecord.getWeight());
                        values.put("comm_cal_type", scoreRecord.getLabel().trim());
                        values.put("status", scoreRecord.getCount());
                        db.insert("osc_product_commission", null, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An existing row is updated by its id. The id is stored into the record's
                    // rank because updateProductCommission matches on getRank().
                    int id_in_catalog = getProductCommission(productCode, productName, db).intValue();
                    scoreRecord.setRank(id_in_catalog);
                    updateProductCommission(scoreRecord,db);
                }
            } else {
                // Needs MainActivity.instance to be set. If it is null, the outer catch drops this
                // failure silently.
                String failedEntry = MainActivity.instance.getString(R.string.diff_product_code);
                FailedEntry fE = new FailedEntry();
                fE.setProductName(scoreRecord.getValue());
                fE.setFailedEntry(failedEntry);
                failedCommissionList.add(fE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("Message",""+ex.getMessage());
        }
        return failedCommissionList;
    }

    /**
     * Matches on the record's rank as the row id, so the rank must already hold the stored id.
     * Returns the number of rows changed.
     */
    public int updateProductCommission(ScoreRecord scoreRecord,SQLiteDatabase db) {
        int row_id = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("product_name", scoreRecord.getValue());
            values.put("product_code", scoreRecord.getKey());
            values.put("comm_product_value", scoreRecord.getWeight());
            values.put("comm_cal_type", scoreRecord.getLabel());
            values.put("status", scoreRecord.getCount());
            row_id = db.update("osc_product_commission",
                    values,
                    "id = ?",
                    new String[]{String.valueOf(scoreRecord.getRank())});

        } catch (Exception ex) {
            ex.printStackTrace();

        }
        Log.d("UpdatedRow",""+row_id);
        return row_id;
    }

    /**
     * Three outcomes. If a language row already exists for this name and language, it is updated.
     * If the stored name for the code matches, a new row is inserted, or the existing one updated.
     * Otherwise the item is reported in failedLanguages. This method opens and closes the database
     * itself.
     */
    public ArrayList<FailedEntry> addProductLanguage(OrderItem orderItem, ArrayList<FailedEntry> failedLanguages) {
        String productName = getProductNameByCode(orderItem.getName());
        String productCode = orderItem.getCode();
        String productName2 = orderItem.getName();
        String languageInEnglish = orderItem.getDefined();

        // The same language value is passed for both language slots, so the check matches on one
        // language only.
        String checkQuery = buildProductNameQuery(productCode, productName2, languageInEnglish, languageInEnglish);

        String productLanguageQuery = buildProductLanguageQuery(productName2, orderItem.getDefined(), orderItem.getDefined());
        if (rawQueryHasRows(productLanguageQuery)) {
            Integer id_in_catalog = getProductLanguageId(productCode, productName2, languageInEnglish, languageInEnglish);
            orderItem.setProductId(id_in_catalog);
            insertFaqAnswer(orderItem);

        } else if (productName.trim().toLowerCase().equals(orderItem.getCode().trim().toLowerCase())) {
            if (!rawQueryHasRows(checkQuery)) {
                SQLiteDatabase db = null;
                try {
                    ContentValues values = new ContentValues();
                    values.put("product_name", orderItem.getCode().trim());
                    values.put("product_code", orderItem.getName().trim());
                    values.put("language", orderItem.getDefined().trim());
                    values.put("defined", orderItem.getLanguageInEnglish().trim());
                    db = this.getWritableDatabase();
                    db.insert("osc_product_language", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }
            } else {
                Integer id_in_catalog = getProductLanguageId(productCode, productName2, languageInEnglish, languageInEnglish);
                orderItem.setProductId(id_in_catalog);
                insertFaqAnswer(orderItem);
            }
        } else {
            String failedEntry = MainActivity.instance.getString(R.string.diff_product_code);
            FailedEntry fE = new FailedEntry();
            fE.setProductName(orderItem.getCode());
            fE.setFailedEntry(failedEntry);
            failedLanguages.add(fE);
        }
        return failedLanguages;
    }

    /**
     * Returns true if a row matches the code (ignoring case), the exact name, and either language.
     * Returns false if no row matches, and null only if reading the cursor throws.
     */
    public Boolean productLanguageExists(String productCode, String productName, String languageInEnglish, String mainLanguage) {

        SQLiteDatabase db = this.getReadableDatabase();
        Boolean exists = null;
        // Single quotes are doubled so the values can be placed inside quoted SQL literals. Null
        // becomes an empty string.
        productCode = productCode == null ? "" : productCode.replaceAll("'", "''");
        productName = productName == null ? "" : productName.replaceAll("'", "''");
        languageInEnglish = languageInEnglish == null ? "" : languageInEnglish.replaceAll("'", "''");
        mainLanguage = mainLanguage == null ? "" : mainLanguage.replaceAll("'", "''");
        String query = " SELECT product_code,product_name FROM osc_product_language"
                + " WHERE product_code= '" + productCode + "' COLLATE NOCASE  AND product_name= '" + productName + "'"
                + " AND (language= '" + languageInEnglish + "'"
                + " OR language= '" + mainLanguage + "')";

        Cursor cursor = db.rawQuery(query, null);


        try {
            if (cursor.moveToFirst()) {
                exists = true;
            } else {
                exists = false;
            }
        } catch (Exception e) {
            Log.d("Exception",""+e);
        } finally {
            if (db != null) {
                db.close();
                cursor.close();
            }
        }
        return exists;
    }

    /**
     * Inserts the questions one by one without a transaction. If one fails, the earlier rows stay
     * and the rest are skipped. Only the last row id is returned, and 0 for an empty list.
     */
    public long insertFaqQuestions(ArrayList<FaqItem> faqItems) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            //Open connection to write data
            db = this.getWritableDatabase();
            for (int i = 0; i < faqItems.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("question", faqItems.get(i).getQuestion().trim());
                rowId = db.insert("osc_faq_question", null, values);
                Log.d("row_addFaq",rowId+"");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return rowId;
    }

    public long insertFaqQuestion(FaqItem faqItem) {
        long row = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("question", faqItem.getQuestion().trim());
            row = db.insert("osc_faq_question",
                    null,
                    values);
            Log.d("row_addFaq",row+"");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return row;
    }


    /**
     * With isImportant true, rows are ordered by sort_order; with false or null, by short_name.
     * The category match ignores case. Column 7 is not read.
     */
    public ArrayList<AccountProfile> getProductsByCategory(String categoryName, Boolean isImportant) {
        String query = "";
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<AccountProfile> accountProfileArrayList = new ArrayList<>();
        categoryName = categoryName == null ? "" : categoryName.replaceAll("'", "''");

        if (isImportant != null && isImportant.equals(true))
            query = " SELECT * FROM productList WHERE category_name= '" + categoryName + "' COLLATE NOCASE ORDER BY sort_order";
        else
            query = " SELECT * FROM productList WHERE category_name= '" + categoryName + "' COLLATE NOCASE ORDER BY short_name";

        // The read runs inside a transaction. The finally block marks it successful and ends it
        // before closing, whether or not the loop threw.
        db.beginTransaction();
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                do {
                    AccountProfile model = new AccountProfile();
                    model.setVersion(c.getInt(0));
                    model.setName(c.getString(1));
                    model.setCount(c.getInt(2));
                    model.setLimit(c.getInt(3));
                    model.setRating(c.getFloat(4));
                    model.setLabel(c.getString(5));
                    model.setMargin(c.getFloat(6));
                    model.setFooter(c.getString(8));
                    model.setSuffix(c.getString(9));
                    model.setScale(c.getFloat(10));
                    model.setTitle(c.getString(11));
                    model.setAlias(c.getString(12));
                    model.setHeight(c.getFloat(13));
                    model.setPrice(c.getFloat(14));
                    model.setDescription(c.getString(15));
                    model.setRemark(c.getString(16));
                    model.setNote(c.getString(17));
                    accountProfileArrayList.add(model);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("NullPointerException",""+ex);
        } finally {
            //end transaction
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                //close database instance
                db.close();
            }
            //close the cursor
            if (c != null) c.close();
        }
        Log.d("productListByCategory",""+accountProfileArrayList.size());
        return accountProfileArrayList;
    }

    /**
     * Returns 1 if the row existed and 0 otherwise, and also 0 when the call throws.
     */
    public int deleteProductCommission(Integer id) {
        int rowID = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            rowID = db.delete("osc_product_commission", "id = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return rowID;
    }

    /**
     * Deletes all items of one order. Both series and number must match.
     */
    public int deleteOrderItems(String orderId_series, Integer orderId_no) {
        int rowID = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            rowID = db.delete("order_item", "order_id_series = ? AND order_id = ?",
                    new String[]{orderId_series, String.valueOf(orderId_no)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null)
                db.close();
        }
        return rowID;
    }
}
