/*
 * Turns rows of SQLite cursors into catalog, order and stock model objects by reading fixed column
 * positions, so each method relies on the column order of the query that produced its cursor.
 * Single-row readers map only the current row, while the list and grouping readers use do-while
 * loops that read first and then advance. readGroupedRows picks a column layout and grouping rule
 * from the source string, and builds an entry list and, for order sources, a matching invoice-item
 * list. Helpers insert name headers, check the wishlist table once per key, and merge consecutive
 * rows that share a suffix.
 */
package app.database.cursor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model.ItemDetail;
import app.catalog.model3.ValueBag;
import app.language.product.ui.ProductLanguageFragment;
import app.order.shipping.AccountProfile;
import app.order.shipping.ItemRecord;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;

import java.util.ArrayList;
import androidx.core.util.Pair;

public class CursorMapper {

    /**
     * Maps only the current row: column 0 is the id, 1 the previous value, 2 the name and 3 the
     * value, an order that differs from the attribute columns read in addProductRow.
     */
    public ProductAttribute readItemDetail(Cursor cursor) {
        ProductAttribute productAttribute = new ProductAttribute();
        productAttribute.setAttributeId(cursor.getInt(0));
        productAttribute.setPreviousValue(cursor.getString(1));
        productAttribute.setAttributeName(cursor.getString(2));
        productAttribute.setAttributeValue(cursor.getString(3));
        return productAttribute;
    }

    /**
     * Column 0 is not read; columns 1 to 6 fill the record, and the owner is always set to the
     * fixed text "High" whatever the row holds.
     */
    public ItemRecord readProductRecord(Cursor cursor) {
        ItemRecord record = new ItemRecord();
        record.setName(cursor.getString(1));
        record.setNote(cursor.getString(2));
        record.setTitle(cursor.getString(3));
        record.setTimestamp(cursor.getLong(4));
        record.setScore(cursor.getDouble(5));
        record.setCount(cursor.getInt(6));
        record.setOwner("High");
        return record;
    }

    /**
     * Reads five columns of the current row into a new detail and does not move the cursor.
     */
    public ItemDetail readContact(Cursor cursor) {
        ItemDetail contact = new ItemDetail();
        ItemDetail itemDetail = new ItemDetail();
        itemDetail.setQuantity(cursor.getInt(0));
        itemDetail.setSku(cursor.getString(1));
        itemDetail.setPriority(cursor.getInt(2));
        itemDetail.setDescription(cursor.getString(3));
        itemDetail.setTitle(cursor.getString(4));
        return itemDetail;
    }

    /**
     * The caller must already have moved the cursor onto a row, since the body reads before any
     * move. The loop writes every row into the same object, so the result holds the last row's
     * values and the cursor ends past the last row.
     */
    public AccountProfile readProduct(Cursor cursor) { //return object
        AccountProfile product = new AccountProfile();
        do {
            product.setVersion(cursor.getInt(0));
            product.setName(cursor.getString(1));
            product.setCount(cursor.getInt(2));
            product.setLimit(cursor.getInt(3));
            product.setRating(cursor.getFloat(4));
            product.setLabel(cursor.getString(5));
            product.setMargin(cursor.getFloat(6));
            product.setAmount(cursor.getDouble(7));
            product.setFooter(cursor.getString(8));
            product.setSuffix(cursor.getString(9));
            product.setScale(cursor.getFloat(10));
            product.setTitle(cursor.getString(11));
            // Alias comes from column 2, the same column that feeds the count above.
            product.setAlias(cursor.getString(2));
            product.setVolumeUnit(cursor.getString(12));
            product.setHeight(cursor.getFloat(13));
            product.setWeight(cursor.getFloat(14));
            product.setDescription(cursor.getString(15));
            product.setRemark(cursor.getString(16));
            product.setNote(cursor.getString(17));
            product.setLevel(cursor.getInt(18));
            product.setEnabledFlag(cursor.getString(19));
        } while (cursor.moveToNext());
        return product;
    }

    /**
     * Needs the cursor already on its first row; each pass builds a fresh entry, so the list keeps
     * one entry per row in cursor order, and column 14 feeds the special price where readProduct
     * reads weight.
     */
    public ArrayList<AccountProfile> readProductList(Cursor cursor) //return list of objects
    {
        ArrayList<AccountProfile> products = new ArrayList<AccountProfile>();
        do {
            AccountProfile product = new AccountProfile();
            product.setVersion(cursor.getInt(0));
            product.setName(cursor.getString(1));
            product.setCount(cursor.getInt(2));
            product.setLimit(cursor.getInt(3));
            product.setRating(cursor.getFloat(4));
            product.setLabel(cursor.getString(5));
            product.setMargin(cursor.getFloat(6));
            product.setAmount(cursor.getDouble(7));
            product.setFooter(cursor.getString(8));
            product.setSuffix(cursor.getString(9));
            product.setScale(cursor.getFloat(10));
            product.setTitle(cursor.getString(11));
            product.setAlias(cursor.getString(2));
            product.setVolumeUnit(cursor.getString(12));
            product.setHeight(cursor.getFloat(13));
            product.setSpecialPrice(cursor.getFloat(14));
            product.setDescription(cursor.getString(15));
            product.setRemark(cursor.getString(16));
            product.setNote(cursor.getString(17));
            products.add(product);
        } while (cursor.moveToNext());
        return products;
    }

    /**
     * Column 0 gives the count and column 1 the text value; only the current row is read.
     */
    public ValueBag readCategory(Cursor cursor) {
        ValueBag category = new ValueBag();
        category.setCount(cursor.getInt(0));
        category.setValue(cursor.getString(1));
        return category;
    }

    /**
     * Like the other loops, this needs the cursor on its first row. For the tax and sales order
     * sources and for other pages, both lists grow in step, so index i of one list matches index i
     * of the other; the other sources leave the invoice list empty.
     */
    public Pair<ArrayList<AccountProfile>, ArrayList<InvoiceItem>> readGroupedRows(Cursor cursor, Boolean isPositional,
                                                                                  ConfigRecord config, String type,
                                                                                  String source, ArrayList<String> keys, SQLiteDatabase db) {
        ArrayList<AccountProfile> grouped = new ArrayList<>();
        ArrayList<InvoiceItem> items = new ArrayList<>();

        do {
            // Uses the wishlist-aware layout, in which column 6 feeds both margin and fee and
            // later columns sit one place earlier than in the ProductList layout.
            if (source.equals("from tax order") || source.equals("from sales order forms")) {
                AccountProfile current = readProductWithWishlist(cursor, keys, db);
                if (source.equals("from sales order forms") || source.equals("from tax order")) {
                    InvoiceItem ii = new InvoiceItem();
                    ii.setNote(cursor.getString(8));
                    ii.setProductCode(cursor.getString(8));
                    ii.setProductName(cursor.getString(5));
                    ii.setDiscount(cursor.getDouble(19));
                    ii.setTotal(cursor.getDouble(20));
                    current.setAmount(cursor.getDouble(19));
                    items.add(ii);
                }
                if (source.equals("from sales order forms") || source.equals("from tax order") || source.equals("CommissionList")) {
                    if (config.getFlagP()) {
                        // The commission columns follow the stock ones (19, 20): value at 21 and
                        // type at 22, which the order form's adapter reads as weight2 and code.
                        current.setWeight2(cursor.getFloat(21));
                        current.setCode(cursor.getString(22));
                        current.setLimit(cursor.getInt(21));
                        current.setVersion(cursor.getInt(22));
                    }
                }
                // Marks a row premium when it starts a new name, compared without case with the
                // previous entry; names A, a, B give true, false, true, with no separate header
                // rows added.
                if (grouped.size() == 0) {
                    current.setPremium(true);
                    grouped.add(current);
                } else if (grouped.get(grouped.size() - 1).getName().equalsIgnoreCase(current.getName())) {
                    current.setPremium(false);
                    grouped.add(current);
                } else {
                    current.setPremium(true);
                    grouped.add(current);
                }
            } else if (source.equals("from other pages")) {
                AccountProfile current = readProductWithWishlist(cursor, keys, db);
                // The amount comes from column 19 here, not from column 7 as in the ProductList
                // layout.
                current.setAmount(cursor.getDouble(19));
                // Purchase orders without rate keep one plain entry per row in both lists; every
                // other type gets name header rows, added to both lists together.
                if (type.equals("Purchase Order (Without Rate)")) {
                    grouped.add(current);
                } else {
                    appendProductGroup(grouped, current);
                }

                InvoiceItem invoiceItem = new InvoiceItem();
                invoiceItem.setNote(cursor.getString(8));
                invoiceItem.setProductName(cursor.getString(5));
                // The barcode holds column 1, the same column as the product name, which lets
                // appendSalesGroup compare a previous item's barcode with the next product's name.
                invoiceItem.setBarcode(cursor.getString(1));
                invoiceItem.setDiscount(cursor.getDouble(19));
                invoiceItem.setTotal(cursor.getDouble(20));
                if (type.equals("Purchase Order (Without Rate)")) {
                    items.add(invoiceItem);
                } else {
                    appendSalesGroup(items, current, invoiceItem);
                }
            } else if (source.equals("ProductList")) {
                // Same column layout as readProductList plus level at 18 and the enabled flag at
                // 19, grouped under name headers.
                AccountProfile current = new AccountProfile();
                current.setVersion(cursor.getInt(0));
                current.setName(cursor.getString(1));
                current.setCount(cursor.getInt(2));
                current.setLimit(cursor.getInt(3));
                current.setRating(cursor.getFloat(4));
                current.setLabel(cursor.getString(5));
                current.setMargin(cursor.getFloat(6));
                current.setAmount(cursor.getDouble(7));
                current.setFooter(cursor.getString(8));
                current.setSuffix(cursor.getString(9));
                current.setScale(cursor.getFloat(10));
                current.setTitle(cursor.getString(11));
                current.setAlias(cursor.getString(2));
                current.setVolumeUnit(cursor.getString(12));
                current.setHeight(cursor.getFloat(13));
                current.setSpecialPrice(cursor.getFloat(14));
                current.setDescription(cursor.getString(15));
                current.setRemark(cursor.getString(16));
                current.setNote(cursor.getString(17));
                current.setLevel(cursor.getInt(18));
                current.setEnabledFlag(cursor.getString(19));
                appendProductGroup(grouped, current);
            } else if (source.equals("CommissionList")) {
                // Columns 18 to 21 overwrite the width, code, limit and version read earlier from
                // the wishlist layout, so the later setters decide the final values.
                AccountProfile current = readProductWithWishlist(cursor, keys, db);
                current.setWidth(cursor.getFloat(18));
                current.setCode(cursor.getString(19));
                current.setLimit(cursor.getInt(20));
                current.setVersion(cursor.getInt(21));
                grouped.add(current);
            } else if (source.equals("LanguageProduct")) {
                AccountProfile current = readProductWithWishlist(cursor, keys, db);
                current.setIndex(cursor.getInt(19));
                current.setIdentifier(cursor.getString(5));
                current.onRefresh(cursor.getString(22));
                current.setSummary(cursor.getString(23));

                // When the filter is "undefined", only rows with no summary in column 23 are kept:
                // SQL NULL, the literal text "null", or an empty string. Every other filter keeps
                // all rows.
                if (ProductLanguageFragment.filterOption.equals("undefined")) {
                    if (cursor.getString(23) == null || cursor.getString(23).equals("null") || cursor.getString(23).equals("")) {
                        grouped.add(current);
                    }
                } else {
                    grouped.add(current);
                }
            }
        } while (cursor.moveToNext());

        // Both lists are returned even when empty, so callers can index either side without a null
        // check.
        return new Pair<>(grouped, items);
    }

    /**
     * Reads columns 0 to 18 of the current row. With no keys, or a null list, the offset is left
     * untouched; otherwise it ends as 1 when any key matches and 0 when none does.
     */
    private AccountProfile readProductWithWishlist(Cursor cursor, ArrayList<String> keys, SQLiteDatabase db) {
        AccountProfile product = new AccountProfile();
        product.setVersion(cursor.getInt(0));
        product.setName(cursor.getString(1));
        product.setCount(cursor.getInt(2));
        product.setLimit(cursor.getInt(3));
        product.setRating(cursor.getFloat(4));
        product.setLabel(cursor.getString(5));
        product.setMargin(cursor.getFloat(6));
        product.setFee(cursor.getFloat(6));
        product.setFooter(cursor.getString(7));
        product.setSuffix(cursor.getString(8));
        product.setScale(cursor.getFloat(9));
        product.setTitle(cursor.getString(10));
        product.setAlias(cursor.getString(11));
        product.setHeight(cursor.getFloat(12));
        product.setPrice(cursor.getFloat(13));
        product.setDescription(cursor.getString(14));
        product.setRemark(cursor.getString(15));
        product.setNote(cursor.getString(16));
        product.setLevel(cursor.getInt(17));
        product.setEnabledFlag(cursor.getString(18));

        if (keys != null && keys.size() > 0) {
            for (int i = 0; i < keys.size(); i++) {
                // Each key runs one database query, so the cost grows with the number of keys
                // times the number of rows; breaking on the first match stops further queries for
                // that row.
                if (isInWishlist(keys.get(i), product.getSuffix(), db)) {
                    product.setOffset(1.0f);
                    break;
                } else {
                    product.setOffset(0.0f);
                }
            }
        }
        return product;
    }

    /**
     * Matches the list name without regard to case and the product code exactly, and returns true
     * when at least one row exists.
     */
    private Boolean isInWishlist(String header, String sku, SQLiteDatabase db) {
        Boolean result = null;
        // A null name is sent as an empty string so the bind array never holds a null.
        String safeHeader = header == null ? "" : header;
        String query = " SELECT wishlist_name,wishlist_product_code FROM wishlist WHERE wishlist_name= ? COLLATE NOCASE AND wishlist_product_code= ?";
        // String.valueOf turns a null code into the text "null", which is then compared as
        // ordinary text.
        Cursor cursor = db.rawQuery(query, new String[]{safeHeader, String.valueOf(sku)});
        try {
            if (cursor.moveToFirst())
                result = true;
            else
                result = false;
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            // The cursor is closed in finally so it is released even when reading it throws.
            cursor.close();
        }
        return result;
    }

    // Adds a header row before the first product of each new name
    private void appendProductGroup(ArrayList<AccountProfile> list, AccountProfile current) {
        if (list.size() == 0) {
            AccountProfile header = new AccountProfile();
            header.setPremium(true);
            header.setName(current.getName());
            list.add(header);

            current.setPremium(false);
            list.add(current);
        } else {
            // Comparing with the last element works both after a header and after an item, because
            // a header carries the same name as the items that follow it.
            if (list.get(list.size() - 1).getName().equalsIgnoreCase(current.getName())) {
                current.setPremium(false);
            } else {
                AccountProfile header = new AccountProfile();
                header.setPremium(true);
                header.setName(current.getName());
                list.add(header);
                current.setPremium(false);
            }
            list.add(current);
        }
    }

    // Same grouping as appendProductGroup, applied to the invoice items
    private void appendSalesGroup(ArrayList<InvoiceItem> list, AccountProfile current, InvoiceItem invoiceItem) {
        if (list.size() == 0) {
            InvoiceItem header = new InvoiceItem();
            header.setActive(true);
            header.setBarcode(current.getName());
            list.add(header);

            invoiceItem.setActive(false);
            list.add(invoiceItem);
        } else {
            if (list.get(list.size() - 1).getBarcode().equalsIgnoreCase(current.getName())) {
                invoiceItem.setActive(false);
            } else {
                InvoiceItem header = new InvoiceItem();
                header.setActive(true);
                header.setBarcode(current.getName());
                list.add(header);
                invoiceItem.setActive(false);
            }
            list.add(invoiceItem);
        }
    }

    /**
     * Call once per row with rows ordered by suffix, since only consecutive rows with equal
     * suffixes, compared with case, are merged. Rows with suffixes X, X, Y give two entries: X
     * holding two attributes and Y holding one.
     */
    public void addProductRow(ArrayList<AccountProfile> target, Cursor cursor) {
        AccountProfile current = new AccountProfile();
        current.setVersion(cursor.getInt(0));
        current.setName(cursor.getString(1));
        current.setCount(cursor.getInt(2));
        current.setLimit(cursor.getInt(3));
        current.setRating(cursor.getFloat(4));
        current.setLabel(cursor.getString(5));
        current.setMargin(cursor.getFloat(6));
        current.setAmount(cursor.getDouble(7));
        current.setFooter(cursor.getString(8));
        current.setSuffix(cursor.getString(9));
        current.setScale(cursor.getFloat(10));
        current.setTitle(cursor.getString(11));
        current.setAlias(cursor.getString(2));
        current.setVolumeUnit(cursor.getString(12));
        current.setHeight(cursor.getFloat(13));
        current.setSpecialPrice(cursor.getFloat(14));
        current.setDescription(cursor.getString(15));
        current.setRemark(cursor.getString(16));
        current.setNote(cursor.getString(17));

        if (target.size() == 0) {
            ArrayList<ProductAttribute> attributes = new ArrayList<ProductAttribute>();
            ProductAttribute detail = new ProductAttribute();
            // Attribute columns run id at 18, previous value at 19, value at 20 and name at 21.
            detail.setAttributeId(cursor.getInt(18));
            detail.setPreviousValue(cursor.getString(19));
            detail.setAttributeValue(cursor.getString(20));
            detail.setAttributeName(cursor.getString(21));
            attributes.add(detail);
            current.setEntries(attributes);
            target.add(current);
        } else if (target.get(target.size() - 1).getSuffix().equals(current.getSuffix())) {
            AccountProfile header = target.get(target.size() - 1);
            ProductAttribute detail = new ProductAttribute();
            detail.setAttributeId(cursor.getInt(18));
            detail.setPreviousValue(cursor.getString(19));
            detail.setAttributeValue(cursor.getString(20));
            detail.setAttributeName(cursor.getString(21));
            // The attribute is appended to the list the entry already holds; setting it back
            // stores the same list again.
            ArrayList<ProductAttribute> attributes = header.getEntries();
            attributes.add(detail);
            header.setEntries(attributes);
        } else {
            ArrayList<ProductAttribute> attributes = new ArrayList<ProductAttribute>();
            ProductAttribute detail = new ProductAttribute();
            detail.setAttributeId(cursor.getInt(18));
            detail.setPreviousValue(cursor.getString(19));
            detail.setAttributeValue(cursor.getString(20));
            detail.setAttributeName(cursor.getString(21));
            attributes.add(detail);
            current.setEntries(attributes);
            target.add(current);
        }
    }
}
