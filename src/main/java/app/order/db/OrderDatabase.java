/*
 * Reads and writes the order, order item, quote, draft order, order total and tax rate tables of
 * the app's SQLite database, and turns cursor rows into catalog model objects, either by column
 * position or through CursorMapper. Report and range lookups build SQL text from a period name
 * such as "Today" or "Last 30 Days": date bounds come from AppUtils, user text goes through
 * escapeSql, and one greater-than/less-than/equals pattern picks rows between a start and an
 * end-of-day bound. Saving a quote runs insertQuote, then getLastQuoteId, then the item and
 * address inserts, all on one connection. updateQuote rewrites the quote row before it replaces
 * the items. Public methods that open a connection close it in their finally blocks, while
 * taxRateExists and the private helpers use the connection they are given. Errors are logged and
 * swallowed, so callers get an empty or partly filled list, 0, or a default object instead of an
 * exception.
 */
package app.order.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.catalog.mapper.CursorMapper;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.catalog.model3.OptionItem;
import app.catalog.model3.ProductItem;
import app.catalog.model3.SectionGroup;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Extends CatalogDatabaseHelper, whose getReadableDatabase and getWritableDatabase supply every
 * connection opened here; getProductReport overrides a method declared there.
 */
public class OrderDatabase extends CatalogDatabaseHelper {

    /**
     * Shared converter from cursor rows to model objects. Methods that read columns by position,
     * such as getAllOrders and getAllQuotes, do the copying themselves instead.
     */
    private CursorMapper mapper = new CursorMapper();
    /**
     * Date helper built once, from MainActivity.instance, when this object is created. It supplies
     * the week, yesterday, month and thirty-day bounds, while several methods build a fresh
     * AppUtils only to read today's date.
     */
    private AppUtils dateFilter = new AppUtils(MainActivity.instance);

    /**
     * Only forwards the context. All other setup is in the helper and the two field initialisers.
     */
    public OrderDatabase(Context context) {
        super(context);
    }

    /**
     * Builds the item-level report for the week: rows from getWeekStartDate up to the end of
     * today, optionally narrowed to one item. The columns come back as order series, order number,
     * date, currency symbol, item series, item order id, qty, amount and item, and
     * getProductReport reads them by those positions.
     */
    private String lastSevenDaysQuery(String selectedItem, String selectedCustomer) {
        //last 7 days
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        String todayDate = appUtils.getCurrentDateSlash();
        // The start bound is pasted in exactly as AppUtils returns it, with no time part added, so
        // it must share the text format of the stored dates to compare correctly.
        String startOfWeekDate = dateFilter.getWeekStartDate();

        // Escaping first also turns a null item into an empty string, so the equals check below
        // never runs on null. An empty item then adds an item = '' filter rather than no filter.
        selectedItem = escapeSql(selectedItem);
        String itemFilterStr = "";
        // "All Products" is the marker for no item filter. The comparison is case-sensitive, so
        // "all products" would be treated as an item name.
        if (!selectedItem.equals("All Products")) {
            itemFilterStr = " AND item" + "= '" + selectedItem + "'";
        }
        // A row qualifies if its date is strictly between the week start and today's date followed
        // by " 24:00:00 ", or equal to either bound. The equals branch catches a row stored with
        // exactly the start text, which the strict greater-than would miss.
        return "SELECT " + "orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id" + itemFilterStr + " WHERE (" + "date" + "> '" + startOfWeekDate + "'" + " AND " + "date" + "< '" + todayDate + " 24:00:00 '" + ") OR (" + "date" + "= '" + startOfWeekDate + "'" + " OR " + "date" + "= '" + todayDate + " 24:00:00 '" + ")";
    }

    /**
     * Builds the same item-level query for the current day. The lower bound is today's date
     * rebuilt from Calendar, passed through formatDateUs and followed by " 00:00:00 ". The upper
     * bound is getCurrentDateSlash followed by " 24:00:00 ".
     */
    private String todayQuery(String selectedItem, String selectedCustomer) {
        String todayDate = new AppUtils(MainActivity.instance).getCurrentDateSlash();

        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        cal.setTime(date);
        // Moving the hour to 11 keeps the calendar on the same day, so the year, month and day
        // read next are today's.
        cal.set(Calendar.HOUR_OF_DAY, 11);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months start at 0, hence the +1: day 5 of month index 2 gives "5/3/" followed
        // by the year, which formatDateUs then rewrites.
        String currentDate = day + "/" + (month + 1) + "/" + year;
        currentDate = dateFilter.formatDateUs(currentDate);
        selectedItem = escapeSql(selectedItem);
        String itemFilterStr = "";
        if (!selectedItem.equals("All Products")) {
            itemFilterStr = " AND item" + "= '" + selectedItem + "'";
        }

        // Uses the same column list and positions as the week query, so getProductReport handles
        // every period report in one branch.
        return " SELECT " + "orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id" + itemFilterStr + " WHERE (" + "date" + "> '" + currentDate + " 00:00:00 '" + " AND " + "date" + "< '" + todayDate + " 24:00:00 '" + ") OR (" + "date" + "= '" + currentDate + " 00:00:00 '" + " OR " + "date" + "= '" + todayDate + " 24:00:00 '" + ")";
    }

    /**
     * Uses getYesterdayStartTimestamp and getYesterdayEndOfDay as given and adds no time suffix,
     * so stored dates are compared against whatever text AppUtils returns.
     */
    private String yesterdayQuery(String selectedItem, String selectedCustomer) {
        //        Yesterday
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        String todayDate = appUtils.getCurrentDateSlash();
        String startOfYesterdayDate = dateFilter.getYesterdayStartTimestamp();
        String endOfYesterdayDate = dateFilter.getYesterdayEndOfDay();
        selectedItem = escapeSql(selectedItem);
        String itemFilterStr = "";
        if (!selectedItem.equals("All Products")) {
            itemFilterStr = " AND item" + "= '" + selectedItem + "'";
        }
        return "SELECT " + "orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id" + itemFilterStr + " WHERE (" + "date" + "> '" + startOfYesterdayDate + "'" + " AND " + "date" + "< '" + endOfYesterdayDate + "'" + ") OR (" + "date" + "= '" + startOfYesterdayDate + "'" + " OR " + "date" + "= '" + endOfYesterdayDate + "'" + ")";
    }

    /**
     * Doubles each single quote so the value stays inside a quoted SQL literal: O'Neil becomes
     * O''Neil, which SQLite reads back as O'Neil. Null becomes an empty string. Only quotes are
     * changed, so the result only fits text placed between single quotes.
     */
    private String escapeSql(String value) {
        if (value != null) {
            value = value.replaceAll("'", "''");
        } else {
            value = "";
        }
        return value;
    }

    /**
     * Selects every item row whose order party name matches the customer, ignoring case, with no
     * date bound. The column list differs from the period queries: the party name sits at position
     * 4, and rate and uom take the place of amount, so getProductReport reads it in its own
     * branch.
     */
    private String customerSalesHistoryQuery(String selectedCustomer) {
        selectedCustomer = escapeSql(selectedCustomer);
        return " SELECT " + "orders.orderId_series,orders.orderId_no,date,currency_symbol," + "order_party_name,order_item.order_id_series,order_item.order_id" + ",qty,rate,item,uom FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id WHERE " + " ( " + "orders.order_party_name" + " = '" + selectedCustomer + "'" + " COLLATE NOCASE " + " ) ";
    }

    /**
     * Uses the same columns as the customer history query but matches on the item name.
     * getProductReport then keeps only rows whose party name equals the selected customer, so this
     * report shows one item for one customer.
     */
    private String productHistoryQuery(String selectedItem) {
        selectedItem = escapeSql(selectedItem);
        return " SELECT " + "orders.orderId_series,orders.orderId_no,date,currency_symbol," + "order_party_name,order_item.order_id_series,order_item.order_id" + ",qty,rate,item,uom FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id WHERE " + " ( " + "order_item.item" + " = '" + selectedItem + "'" + " COLLATE NOCASE " + " ) ";
    }

    /**
     * Runs from getStartOfMonth at 00:00:00 through getEndOfMonth at 24:00:00. Orders dated later
     * in the current month than today therefore count too.
     */
    private String thisMonthQuery(String selectedItem) {
        //this month
        String startOfMonthDate = dateFilter.getStartOfMonth();
        String endOfMonthDate = dateFilter.getEndOfMonth();
        selectedItem = escapeSql(selectedItem);
        String itemFilterStr = "";
        if (!selectedItem.equals("All Products")) {
            itemFilterStr = " AND item" + "= '" + selectedItem + "'";
        }

        return " SELECT " + "orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id" + itemFilterStr + " WHERE (" + "date" + "> '" + startOfMonthDate + " 00:00:00 '" + " AND " + "date" + "< '" + endOfMonthDate + " 24:00:00 '" + ") OR (" + "date" + "= '" + endOfMonthDate + " 24:00:00 '" + " OR " + "date" + "= '" + startOfMonthDate + " 00:00:00 '" + ")";
    }

    /**
     * Wraps a WHERE clause in the order-and-item join used by the customer reports. Column
     * positions are: 0 order id, 1 date, 2 party name, 3 customer id, 4 currency symbol, 5 rate, 6
     * code, 7 item order id, 8 item, 9 qty. addOrderItemRow reads by these positions. The
     * conditions text must begin with a space, because it is appended straight after the join
     * condition.
     */
    private String orderItemJoinQuery(String conditions) {
        return "SELECT orders.order_id,orders.date," + "orders.order_party_name,orders.customer_id,orders.currency_symbol,order_item.rate,order_item.code,order_item.order_id,order_item.item,order_item.qty FROM orders JOIN order_item ON orders.order_id = order_item.order_id" + conditions + " ORDER BY order_item.code ASC ";
    }

    /**
     * Returns column 0 of the quote row with the highest id. insertQuote calls it on the same
     * connection right after its insert, so that row is the new quote, and its id becomes the
     * quote_id of the new items and addresses.
     */
    private int getLastQuoteId(SQLiteDatabase db) {
        // order table integer type for row id to fetch into order item and address table insertion
        Integer rowId = null;
        Cursor cursor = db.rawQuery(" SELECT * FROM quote ORDER BY id DESC LIMIT 1", null);
        try {
            if (cursor.moveToFirst()) {
                rowId = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("CollectionDbHandler", "getOrderTotalLastRowId " + e.getMessage());
        } finally {
            cursor.close();
        }
        Log.d("QuoteId", "" + rowId);
        return rowId;
    }

    /**
     * Maps a report name to its query builder. Names must match exactly, including case and
     * spacing, and any other name leaves the query as an empty string. selectedReport must not be
     * null, because a switch on a null String throws.
     */
    private String buildHistoryQuery(String selectedReport, String selectedItem, String selectedCustomer) {
        String query = "";
        switch (selectedReport) {
            case "Today":
                query = todayQuery(selectedItem, selectedCustomer);
                break;
            case "Yesterday":
                query = yesterdayQuery(selectedItem, selectedCustomer);
                break;
            case "Last 7 Days":
                query = lastSevenDaysQuery(selectedItem, selectedCustomer);
                break;
            case "Last 30 Days":
                query = last30DaysQuery(selectedItem, selectedCustomer);
                break;
            case "This Month":
                query = thisMonthQuery(selectedItem);
                break;
            case "Product History":
                query = productHistoryQuery(selectedItem);
                break;
            case "Customer Sales History":
                query = customerSalesHistoryQuery(selectedCustomer);
                break;

        }
        return query;
    }

    /**
     * Starts at getStartMonthDate, the same value getCustomerReport treats as the thirty-days-ago
     * date. Each bound gets an explicit time part.
     */
    private String last30DaysQuery(String selectedItem, String selectedCustomer) {
        AppUtils aph = new AppUtils(MainActivity.instance);
        String todayDate = aph.getCurrentDateSlash();
        String startOfMonthDate = dateFilter.getStartMonthDate();
        selectedItem = escapeSql(selectedItem);
        String itemFilterStr = "";
        if (!selectedItem.equals("All Products")) {
            itemFilterStr = " AND item" + "= '" + selectedItem + "'";
        }
        // A space separates the date from the time in each bound.
        return " SELECT " + "orders.orderId_series,orders.orderId_no,date,currency_symbol,order_item.order_id_series,order_item.order_id,qty,amount,item FROM order_item LEFT JOIN orders ON orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id" + itemFilterStr + " WHERE (" + "date" + "> '" + startOfMonthDate + " 00:00:00'" + " AND " + "date" + "< '" + todayDate + " 24:00:00'" + ") OR (" + "date" + "= '" + startOfMonthDate + " 00:00:00'" + " OR " + "date" + "= '" + todayDate + " 24:00:00'" + ")";
    }

    /**
     * Returns the orders whose date falls on the given day: anything strictly after the bare day
     * text and before the day plus " 24:00:00 ", or equal to either. A stored "day hh:mm:ss" sorts
     * after the bare day as text, so every time within that day lands inside the range.
     */
    public ArrayList<MediaItem> getOrdersByDate(String day) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<MediaItem> orderList = new ArrayList<>();

        String date = escapeSql(day);
        String selectQuery = " SELECT * FROM orders WHERE (" + "date" + "> '" + date + "'" + " AND " + "date" + "< '" + date + " 24:00:00 '" + ") OR (" + "date" + "= '" + date + "'" + " OR " + "date" + "= '" + date + " 24:00:00 '" + ")";
        // The transaction only wraps a read. It is marked successful in the finally block whether
        // or not the mapping failed.
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                // The list is only replaced when at least one row exists; otherwise the empty list
                // made at the start is returned.
                orderList = new ArrayList<>();
                orderList = mapper.toProductList(cursor);
            }
        } catch (Exception e) {
            Log.d("OrderCollectionDb", "getFilteredOrder" + e);
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }

        return orderList;
    }

    /**
     * Reads every order_item row through toCatalogNodeDetail, the same mapping getOrderItems uses
     * for a single order's items.
     */
    public ArrayList<CatalogNode> getAllOrderItems() {
        ArrayList<CatalogNode> orders = new ArrayList<CatalogNode>();
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        String selectQuery = " SELECT * FROM order_item";
        Cursor fetchedCursor = database.rawQuery(selectQuery, null);
        try {

            if (fetchedCursor.moveToFirst()) {
                do {
                    CatalogNode nameListItem = mapper.toCatalogNodeDetail(fetchedCursor);
                    orders.add(nameListItem);
                } while (fetchedCursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("OrderCollectionDBHand", "getOrderItems" + e.getMessage());
        } finally {
            if (database != null) {
                database.setTransactionSuccessful();
                database.endTransaction();
                database.close();
            }
            if (fetchedCursor != null) {
                fetchedCursor.close();
            }
        }
        Log.d("getOrderItems", "" + orders);
        return orders;
    }

    /**
     * With "distinct", queries the listed columns grouped by name and rate, so each name-and-rate
     * pair appears once and the other columns come from one row of each group. Any other filter
     * returns the whole table. filter must not be null, because equals is called on it.
     */
    public ArrayList<ProductItem> getTaxRates(String filter) {
        String selectListQuery = null;
        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<ProductItem> taxClassRateArrayList = new ArrayList<>();
        db.beginTransaction();
        // Columns returned by the distinct branch, in this order. The other branch uses SELECT *,
        // and both feed toProductItemList.
        String[] orderByTaxArgs = {"id", "name", "class_name",
                "class_id", "rate", "country_code",
                "region_code", "zip_code", "city",
                "priority",};
        Cursor fetchedCursor = null;
        if (filter.equals("distinct")) {
            fetchedCursor = db.query(true, "tax_rate",              // The table to query
                    orderByTaxArgs,             // The array of columns to return
                    null,              // The columns for the WHERE clause
                    null,           // The values for the WHERE clause
                    "name" + "," + "rate",  // group by
                    null,             // having
                    null,          // order by
                    null);               // limit
        } else {
            selectListQuery = " SELECT * FROM " + "tax_rate";
            fetchedCursor = db.rawQuery(selectListQuery, null);
        }

        try {
            if (fetchedCursor.moveToFirst()) {
                taxClassRateArrayList = new ArrayList<>();
                taxClassRateArrayList = mapper.toProductItemList(fetchedCursor);
            }
        } catch (Exception e) {
            Log.d("OrderCollectionDb", "getTaxCollection" + e);
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            fetchedCursor.close();
        }

        return (taxClassRateArrayList);

    }

    /**
     * Returns orders with the newest order id first. Every field is read by position, so the
     * mapping follows the column order of the orders table, and adding or reordering a column
     * there shifts these reads. The order of the setter calls does not matter, only which index
     * goes to which setter.
     */
    public ArrayList<MediaItem> getAllOrders() {
        ArrayList<MediaItem> orders = new ArrayList<MediaItem>();
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        String selectQuery = " SELECT * FROM orders ORDER BY order_id DESC";
        Cursor fetchedCursor = database.rawQuery(selectQuery, null);
        try {
            if (fetchedCursor.moveToFirst()) {
                do {
                    MediaItem nameListItem = new MediaItem();
                    nameListItem.setSize(Integer.valueOf(fetchedCursor.getInt(0)));
                    nameListItem.setSource(fetchedCursor.getString(2));
                    nameListItem.setLevel(Integer.valueOf(fetchedCursor.getInt(3)));
                    nameListItem.setSlug(fetchedCursor.getString(1));
                    nameListItem.setHost(fetchedCursor.getString(4));
                    nameListItem.setRegion(fetchedCursor.getString(5));
                    nameListItem.setToken(fetchedCursor.getString(6));
                    nameListItem.setTag(fetchedCursor.getString(7));
                    nameListItem.setSubtitle(fetchedCursor.getString(8));
                    nameListItem.setNote(fetchedCursor.getString(10));
                    nameListItem.setPrefix(fetchedCursor.getString(9));
                    nameListItem.setComment(fetchedCursor.getString(11));
                    nameListItem.setHash(fetchedCursor.getString(12));
                    nameListItem.setCover(fetchedCursor.getString(13));
                    nameListItem.setThumbnail(fetchedCursor.getString(14));
                    nameListItem.setGenre(fetchedCursor.getString(15));
                    nameListItem.setTitle(fetchedCursor.getString(16));
                    nameListItem.setHeading(fetchedCursor.getString(18));
                    nameListItem.setSort(Integer.valueOf(fetchedCursor.getInt(19)));
                    nameListItem.setReason(fetchedCursor.getString(17));
                    nameListItem.setAlias(fetchedCursor.getString(20));
                    nameListItem.setRef(fetchedCursor.getString(21));
                    nameListItem.setData(fetchedCursor.getString(22));
                    nameListItem.setKind(fetchedCursor.getString(23));
                    nameListItem.setAuthor(fetchedCursor.getString(24));
                    nameListItem.setCategory(fetchedCursor.getString(25));
                    nameListItem.setName(fetchedCursor.getString(26));
                    nameListItem.setKey(fetchedCursor.getString(27));
                    nameListItem.setContent(fetchedCursor.getString(28));
                    nameListItem.setIndex(Integer.valueOf(fetchedCursor.getInt(29)));
                    nameListItem.setCode(fetchedCursor.getString(30));
                    nameListItem.setSummary(fetchedCursor.getString(31));
                    nameListItem.setFormat(fetchedCursor.getString(32));
                    orders.add(nameListItem);
                } while (fetchedCursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure while copying a row ends the loop, and the orders copied before it are
            // still returned.
            Log.d("NullPointerException", "" + e);
        } finally {
            if (database != null) {
                database.setTransactionSuccessful();
                database.endTransaction();
                database.close();
            }
            if (fetchedCursor != null) {
                fetchedCursor.close();
            }
        }
        Log.d("orderList", "" + orders);
        return orders;
    }

    /**
     * Reads draft orders with the newest id first through toProduct, one MediaItem per row.
     */
    public ArrayList<MediaItem> getAllDraftOrders() {
        ArrayList<MediaItem> draftOrders = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        String selectQuery = " SELECT * FROM osc_draft_order ORDER BY id DESC";
        Cursor fetchedCursor = database.rawQuery(selectQuery, null);
        try {
            if (fetchedCursor.moveToFirst()) {
                do {
                    MediaItem nameListItem = new MediaItem();
                    nameListItem = mapper.toProduct(fetchedCursor);
                    draftOrders.add(nameListItem);
                } while (fetchedCursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("ab_NullPointerException", "" + e);
        } finally {
            if (database != null) {
                database.setTransactionSuccessful();
                database.endTransaction();
                database.close();
            }
            if (fetchedCursor != null) {
                fetchedCursor.close();
            }
        }
        Log.d("ab_getAllDraft", "" + draftOrders);
        return draftOrders;
    }

    /**
     * Returns the osc_order_total row with the highest id. If the table is empty or the mapping
     * throws, it returns the fresh OptionItem with its default fields.
     */
    public OptionItem getLastOrderTotal() {
        SQLiteDatabase database = this.getReadableDatabase();
        OptionItem orderTotal = new OptionItem();
        String selectQuery = " SELECT * FROM osc_order_total ORDER BY id DESC LIMIT 1";
        Cursor cursor = database.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                orderTotal = mapper.toOption(cursor);
            }
        } catch (Exception e) {
            Log.d("CollectionDbHandler", "getOrderTotalLastRowId " + e.getMessage());
        } finally {
            if (database != null) {
                database.close();
            }
            cursor.close();
        }
        Log.d("CollectionDbHandler", "getOrderTotalLastRowId : : " + orderTotal);
        return orderTotal;
    }

    /**
     * Reads every order total row in table order, with no sort. If an exception occurs partway,
     * the rows mapped so far are returned.
     */
    public ArrayList<OptionItem> getAllOrderTotals() {
        ArrayList<OptionItem> orderTotals = new ArrayList<OptionItem>();
        SQLiteDatabase database = this.getReadableDatabase();
        // Select All Query
        String selectQuery = " SELECT * FROM osc_order_total";
        Cursor cursor = database.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    OptionItem orderTotal = new OptionItem();
                    orderTotal = mapper.toOption(cursor);
                    orderTotals.add(orderTotal);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("CollectionDbHandler", "getOrderTotalList " + e.getMessage());
        } finally {
            if (database != null) {
                database.close();
            }
            cursor.close();
        }
        Log.d("CollectionDbHandler", "getOrderTotalList : : " + orderTotals);
        return orderTotals;
    }

    /**
     * Lists the distinct date values of orders from getStartMonthDate through the end of today,
     * each wrapped in a MediaItem with only slug set. DISTINCT works on the whole stored text, so
     * two orders on the same day at different times give two entries.
     */
    public ArrayList<MediaItem> getOrderDates() {
        //last 30 days
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        String todayDate = appUtils.getCurrentDateSlash();

        ArrayList<MediaItem> orderBuilders = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String startOfMonthDate = dateFilter.getStartMonthDate();
        Log.d("aa_comm_last 30 Days", "" + startOfMonthDate);

        String selectQuery = " SELECT DISTINCT " + "date" + " FROM orders WHERE (" + "date" + "> '" + startOfMonthDate + "'" + " AND " + "date" + "< '" + todayDate + " 24:00:00 '" + ") OR (" + "date" + "= '" + startOfMonthDate + "'" + " OR " + "date" + "= '" + todayDate + " 24:00:00 '" + ")";
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                orderBuilders = new ArrayList<>();
                do {
                    MediaItem orderBuilder = new MediaItem();

                    orderBuilder.setSlug(cursor.getString(0));
                    orderBuilders.add(orderBuilder);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("OrderCollectionDb", "getOrderAddresses" + e);
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }

        return orderBuilders;

    }

    /**
     * Reads all quotes with the newest first, copying columns 0 to 13 by position into the same
     * setters getQuote uses. getQuote also copies column 0 into the order number.
     */
    public ArrayList<MediaItem> getAllQuotes() {
        ArrayList<MediaItem> quotes = new ArrayList<MediaItem>();
        SQLiteDatabase database = null;
        Cursor fetchedCursor = null;
        try {
            // The connection is opened inside the try, so a failure to open is logged and an empty
            // list is returned; the null checks in finally cover that case.
            database = this.getWritableDatabase();
            // Select all Query
            String selectQuery = " SELECT * FROM quote ORDER BY id DESC";
            fetchedCursor = database.rawQuery(selectQuery, null);
            if (fetchedCursor.moveToFirst()) {
                do {
                    MediaItem nameListItem = new MediaItem();
                    nameListItem.setOrder(Integer.valueOf(fetchedCursor.getInt(0)));
                    nameListItem.setSlug(fetchedCursor.getString(1));
                    nameListItem.setSource(fetchedCursor.getString(2));
                    nameListItem.setHost(fetchedCursor.getString(3));
                    nameListItem.setRegion(fetchedCursor.getString(4));
                    nameListItem.setToken(fetchedCursor.getString(5));
                    nameListItem.setTag(fetchedCursor.getString(6));
                    nameListItem.setSubtitle(fetchedCursor.getString(7));
                    nameListItem.setHeading(fetchedCursor.getString(8));
                    nameListItem.setName(fetchedCursor.getString(9));
                    nameListItem.setRef(fetchedCursor.getString(10));
                    nameListItem.setData(fetchedCursor.getString(11));
                    nameListItem.setCategory(fetchedCursor.getString(12));
                    nameListItem.setKey(fetchedCursor.getString(13));
                    quotes.add(nameListItem);
                } while (fetchedCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fetchedCursor != null) {
                fetchedCursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return quotes;
    }

    /**
     * For each entry, checks whether a row with the old class id, the old class name and the
     * entry's name exists. If one does, it rewrites the rows that also match the entry's rate;
     * otherwise it inserts the entry as a new row. The return value reflects only the last entry:
     * a row count from update, a row id (or -1) from insert, or 0 for an empty list.
     */
    public long updateTaxRates(int oldClassId, String oldClassName, ArrayList<ProductItem> taxRateList) {

        SQLiteDatabase db = this.getWritableDatabase();
        long res = 0;
        try {

            for (int i = 0; i < taxRateList.size(); i++) {
                // This field mapping is shared with insertTaxRates: brand name to name, color to
                // class_name, unit to class_id, summary text to rate, image URL to country_code,
                // category to region_code, subtitle to zip_code, size to priority, and code to
                // city.
                ContentValues cv = new ContentValues();
                cv.put("name", taxRateList.get(i).getBrandName());
                cv.put("class_name", taxRateList.get(i).getColor());
                cv.put("class_id", taxRateList.get(i).getUnit());
                cv.put("rate", taxRateList.get(i).getSummaryText());
                cv.put("country_code", taxRateList.get(i).getImageUrl());
                cv.put("region_code", taxRateList.get(i).getCategory());
                cv.put("zip_code", taxRateList.get(i).getSubtitle());
                cv.put("priority", taxRateList.get(i).getSize());
                cv.put("city", taxRateList.get(i).getCode());
                // The existence check runs on this same connection, which taxRateExists leaves
                // open for the update or insert that follows.
                if (taxRateExists(oldClassId, oldClassName, taxRateList.get(i).getBrandName(), db)) {
                    // Update the existing tax rate
                    res = db.update("tax_rate", cv, "class_id" + " = ? AND " + "class_name" + " = ? AND " + "name"
                            + " = ? AND " + "rate" + " = ?", new String[]{String.valueOf(oldClassId), oldClassName, taxRateList.get(i).getBrandName(), taxRateList.get(i).getSummaryText()});
                } else {
                    // Insert a new tax rate
                    res = db.insert("tax_rate", null, cv);
                }
            }
        } catch (Exception e) {
            Log.d("updateTaxRate", "update" + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("updateTaxRate", "update: " + res);

        return res;

    }

    /**
     * Returns one customer's order items joined with productList on code, so an item whose code
     * has no productList row is left out. An empty selectedDate means any date and an empty
     * selectedItem means any code; neither may be null. A non-empty date must equal the stored
     * date text exactly.
     */
    public ArrayList<CatalogNode> getCustomerOrderItems(String selectedItem, int customerId, String selectedDate) {
        ArrayList<CatalogNode> orderItems = new ArrayList<CatalogNode>();
        SQLiteDatabase db = this.getReadableDatabase();

        String dateFilterStr = "";
        if (!selectedDate.equals("")) {
            dateFilterStr = " AND orders.date" + "= '" + escapeSql(selectedDate) + "'";
        }

        // customerId is an int, so it is concatenated without escaping. The trailing
        // productList.category_name column is what sets this query apart from the one in
        // getCustomerOrderTotal.
        String selectQuery = "SELECT orders.order_id,orders.date," + "orders.order_party_name,orders.sales_representative_id,orders.customer_id,order_item.oder_item_id,order_item.order_id,order_item.item,order_item.qty,order_item.rate,order_item.amount,order_item.weight,order_item.code,order_item.volume,order_item.uom,order_item.comm_amount,order_item.stock_deduct_quantity_action,productList.category_name FROM orders JOIN order_item ON orders.order_id = order_item.order_id JOIN productList ON order_item.code = productList.code WHERE orders.customer_id= '" + customerId + "'";

        // The date filter is appended in both branches. For example, item "P1" with date "D" adds
        // AND orders.date= 'D' AND order_item.code= 'P1'.
        if (!selectedItem.equals("")) {
            selectQuery += dateFilterStr + " AND order_item.code= '" + escapeSql(selectedItem) + "'";
        } else {
            selectQuery += dateFilterStr;
        }


        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {

            if (cursor.moveToFirst()) {
                orderItems = new ArrayList<>();
                do {
                    CatalogNode orderItem = new CatalogNode();
                    orderItem = mapper.toProductVariant(cursor);

                    orderItems.add(orderItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("OrderCollectionDb", "getOrderAddresses" + e);
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }

        return (orderItems);

    }


    /**
     * Chooses the date window in this order: explicit start and end dates when both are non-empty,
     * then the named range, then all orders. sortBy "DeliveryDate" swaps date for delivery_date as
     * the filtered column. It is also the sort column in the explicit, Today, Last 7 Days and Last
     * 30 Days queries.
     */
    public ArrayList<MediaItem> getOrdersForRange(String selectedDateRange, String endDateParam, String startDateParam, String sortBy) {
        ArrayList<MediaItem> orders = new ArrayList<>();
        String selectQuery = null;
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        String todayDate = appUtils.getCurrentDateSlash();

        String columnName = "date";
        // Only the exact text "DeliveryDate" switches the column; null or any other value keeps
        // date.
        if (sortBy != null && !sortBy.equals("") && sortBy.equals("DeliveryDate")) {
            columnName = "delivery_date";
        }

        Calendar cal = Calendar.getInstance();
        Date date = new Date();
        cal.setTime(date);
        // As in todayQuery, moving the hour leaves the day, month and year fields that are read
        // next unchanged.
        cal.set(Calendar.HOUR_OF_DAY, 11);

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String currentDate = day + "/" + (month + 1) + "/" + year;
        currentDate = dateFilter.formatDateUs(currentDate);

        SQLiteDatabase db = this.getReadableDatabase();
        // Worked case: start "S" and end "E" select rows whose column is greater than 'S' and less
        // than 'E 24:00:00 ', plus rows equal to either text, newest first.
        if (startDateParam != null && endDateParam != null && !startDateParam.equals("") && !endDateParam.equals("")) {
            startDateParam = escapeSql(startDateParam);
            endDateParam = escapeSql(endDateParam);
            selectQuery = " SELECT * FROM orders WHERE (" + columnName + "> '" + startDateParam + "'" + " AND " + columnName + "< '" + endDateParam + " 24:00:00 '" + ") OR (" + columnName + "= '" + startDateParam + "'" + " OR " + columnName + "= '" + endDateParam + " 24:00:00 '" + ") ORDER BY " + columnName + " DESC";
        } else if (selectedDateRange != null && !selectedDateRange.equals("")) {
            switch (selectedDateRange) {
                case "Today":
                    // Unlike todayQuery, the lower bound here is the bare formatted date, which as
                    // text sorts before any time on that day.
                    selectQuery = " SELECT * FROM orders WHERE (" + columnName + "> '" + currentDate + "'" + " AND " + columnName + "< '" + todayDate + " 24:00:00 '" + ") OR (" + columnName + "= '" + currentDate + "'" + " OR " + columnName + "= '" + todayDate + " 24:00:00 '" + ") ORDER BY " + columnName + " DESC";
                    break;
                case "Yesterday":
                    // get yesterday date
                    String startOfYesterdayDate = dateFilter.getYesterdayStartTimestamp();
                    String endOfYesterdayDate = dateFilter.getYesterdayEndOfDay();
                    // This branch sorts by order_id whatever sortBy says, and so does This Month.
                    selectQuery = " SELECT * FROM orders WHERE (" + columnName + "> '" + startOfYesterdayDate + "'" + " AND " + columnName + "< '" + endOfYesterdayDate + "'" + ") OR (" + columnName + "= '" + startOfYesterdayDate + "'" + " OR " + columnName + "= '" + endOfYesterdayDate + "'" + ") ORDER BY order_id DESC";
                    break;
                case "Last 7 Days":
                    String startOfWeekDate = dateFilter.getWeekStartDate();
                    selectQuery = " SELECT * FROM orders WHERE (" + columnName + "> '" + startOfWeekDate + "'" + " AND " + columnName + "< '" + todayDate + " 24:00:00 '" + ") OR (" + columnName + "= '" + startOfWeekDate + "'" + " OR " + columnName + "= '" + todayDate + " 24:00:00 '" + ") ORDER BY " + columnName + " DESC";
                    break;
                case "Last 30 Days":
                    String startOfMonthDate = dateFilter.getStartMonthDate();
                    selectQuery = " SELECT * FROM orders WHERE (" + columnName + "> '" + startOfMonthDate + "'" + " AND " + columnName + "< '" + todayDate + " 24:00:00 '" + ") OR (" + columnName + "= '" + startOfMonthDate + "'" + " OR " + columnName + "= '" + todayDate + " 24:00:00 '" + ") ORDER BY " + columnName + " DESC";
                    break;

                case "This Month":
                    String firstDayOfMonth = dateFilter.getStartOfMonth();
                    // The upper bound covers the end of today, as in the other ranges.
                    selectQuery = " SELECT * FROM orders WHERE (" + columnName + "> '" + firstDayOfMonth + "'" + " AND " + columnName + "< '" + todayDate + " 24:00:00 '" + ") OR (" + columnName + "= '" + firstDayOfMonth + "'" + " OR " + columnName + "= '" + todayDate + " 24:00:00 '" + ") ORDER BY order_id DESC";
                    break;
                case "delivery_date":
                    // "delivery_date" as a range name ignores sortBy. It lists open orders,
                    // matching order_status ignoring case, whose delivery date is today.
                    selectQuery = " SELECT * FROM orders WHERE (order_status= 'Open' COLLATE NOCASE ) AND ((" + "delivery_date" + "> '" + currentDate + "'" + " AND " + "delivery_date" + "< '" + todayDate + " 24:00:00 '" + ") OR (" + "delivery_date" + "= '" + currentDate + "'" + " OR " + "delivery_date" + "= '" + todayDate + " 24:00:00 '" + ")) ORDER BY " + "delivery_date" + " DESC";
                    break;
                case "All":
                    // "All" and any name not listed above both fall back to every order, newest id
                    // first.
                    selectQuery = " SELECT * FROM orders ORDER BY order_id DESC";
                    break;
                default:
                    selectQuery = " SELECT * FROM orders ORDER BY order_id DESC";
                    break;
            }

        } else {
            selectQuery = " SELECT * FROM orders ORDER BY order_id DESC";
        }
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {

            if (cursor.moveToFirst()) {
                orders = new ArrayList<>();
                do {
                    MediaItem orderProduct = new MediaItem();
                    orderProduct = mapper.toProductDetail(cursor);
                    orders.add(orderProduct);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("OrderCollectionDb", "getOrderAddresses" + e);
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return orders;
    }

    /**
     * Returns orders for one customer id in ascending text order of the date column, mapped with
     * toProductDetail as in getOrdersForRange.
     */
    public ArrayList<MediaItem> getOrdersForCustomer(String selectedCustomer, int customerId) {
        ArrayList<MediaItem> orders = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT * FROM orders WHERE customer_id= '" + customerId + "' ORDER BY date ASC";
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                orders = new ArrayList<>();
                do {
                    MediaItem orderProduct = new MediaItem();
                    orderProduct = mapper.toProductDetail(cursor);
                    orders.add(orderProduct);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("OrderCollectionDb", "getOrderAddresses" + e);
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }

        return (orders);

    }

    /**
     * Returns every tax rate of one class. The int id is concatenated straight into the SQL.
     */
    public ArrayList<ProductItem> getTaxRatesByClassId(int selectedClassId) {
        ArrayList<ProductItem> taxRateList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT * FROM " + "tax_rate" + " WHERE " + "class_id" + "= '" + selectedClassId + "'";
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {

            if (cursor.moveToFirst()) {
                taxRateList = new ArrayList<>();
                taxRateList = mapper.toProductItemList(cursor);
            }
        } catch (Exception e) {
            Log.d("OrderCollectionDb", "getOrderAddresses" + e);
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }

        return (taxRateList);

    }

    /**
     * Writes each group's count into woo_commerce_order_item_id of the order_item row matched by
     * order id (rank), series (path) and code (model). Groups are updated one at a time with no
     * transaction, so a failure partway leaves the earlier updates in place. The result is the row
     * count of the last update, or 0 for an empty list.
     */
    public long updateOrderItems(ArrayList<SectionGroup> builder) {

        SQLiteDatabase db = null;
        long status = 0;
        try {
            db = this.getWritableDatabase();
            for (int i = 0; i < builder.size(); i++) {

                ContentValues cv = new ContentValues();
                cv.put("woo_commerce_order_item_id", builder.get(i).getCount());
                status = db.update("order_item", cv, "order_id" + " = ? AND " + "order_id_series" + " = ? AND " + "code" + " = ? ", new String[]{String.valueOf(builder.get(i).getRank()), builder.get(i).getPath(), builder.get(i).getModel()});

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return status;
    }

    /**
     * Lists order items between two dates, for all customers or for one party. Adjacent rows with
     * the same code, item and date are collapsed into one entry by addOrderItemRow. The customer
     * is escaped here, and the dates are escaped in buildOrderItemQuery.
     */
    public ArrayList<CatalogNode> getOrderItemsForParty(String endDateParam, String startDateParam, String selectedCustomer) {
        selectedCustomer = escapeSql(selectedCustomer);
        ArrayList<CatalogNode> orderItems = new ArrayList<>();
        String selectQuery = buildOrderItemQuery(endDateParam, startDateParam, selectedCustomer);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {

            if (cursor.moveToFirst()) {
                do {
                    //fetch order item
                    addOrderItemRow(orderItems, cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("getPaymentDetails", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return orderItems;
    }

    /**
     * Removes every item of the quote. Together with deleteQuoteAddresses and deleteQuote it
     * clears what insertQuote wrote, and nothing here forces callers to run all three.
     */
    public void deleteQuoteItems(Integer quoteId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db = this.getWritableDatabase();
            db.delete("quote_item", "quote_id" + " = ? ", new String[]{String.valueOf(quoteId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Iterates exactly getCount times after moveToFirst, reading columns by position. Columns 4,
     * 6, 7 and 8 are parsed from text with Double.valueOf, so a null or non-numeric value there
     * throws, and only the items read before it are returned.
     */
    public ArrayList<CatalogNode> getDraftOrderItems(Integer draftId) {
        ArrayList<CatalogNode> draftItems = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        String selectQuery = " SELECT * FROM osc_draft_order_item WHERE draft_id= '" + draftId + "'";
        Cursor fetchedCursor = database.rawQuery(selectQuery, null);
        try {
            fetchedCursor.moveToFirst();
            for (int i = 0; i < fetchedCursor.getCount(); i++) {
                CatalogNode draftItem = new CatalogNode();
                draftItem.setSortOrder(Integer.valueOf(fetchedCursor.getInt(0)));
                draftItem.setDraftId(Integer.valueOf(fetchedCursor.getInt(1)));
                draftItem.setLabel(fetchedCursor.getString(2));
                draftItem.setAlias(fetchedCursor.getString(3));
                draftItem.setRatio(Double.valueOf(fetchedCursor.getString(4)));
                draftItem.setKeyword(fetchedCursor.getString(5));
                draftItem.setScale(Double.valueOf(fetchedCursor.getString(6)));
                draftItem.setWidth(Double.valueOf(fetchedCursor.getString(7)));
                draftItem.setHeight(Double.valueOf(fetchedCursor.getString(8)));
                draftItem.setName(fetchedCursor.getString(9));
                draftItems.add(draftItem);
                fetchedCursor.moveToNext();
            }
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (database != null) {
                database.setTransactionSuccessful();
                database.endTransaction();
                database.close();
            }
            if (fetchedCursor != null) {
                fetchedCursor.close();
            }
        }
        Log.d("ab_DraftorderList", "" + draftItems);
        return draftItems;
    }

    /**
     * Returns the addresses stored for one quote, filled by mapper.addBanners, or an empty list
     * when there are none.
     */
    public ArrayList<BannerText> getQuoteAddresses(Integer quoteId) {
        ArrayList<BannerText> quoteAddresses = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(" SELECT * FROM quote_customer_address WHERE quote_id= '" + quoteId + "'", null);
        try {
            if (cursor.moveToFirst()) {
                mapper.addBanners(cursor, quoteAddresses);
            }
        } catch (Exception e) {
            Log.d("OrderCollectionDb", "getOrderAddresses" + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return quoteAddresses;
    }

    /**
     * Returns a MediaItem with default fields when no quote has this id.
     */
    public MediaItem getQuote(Integer quoteId) {
        MediaItem quote = new MediaItem();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(" SELECT * FROM quote WHERE id= '" + quoteId + "'", null);
        try {
            if (cursor.moveToFirst()) {
                // The quote columns, as getAllQuotes reads them and the quote insert writes them.
                quote.setOrder(cursor.getInt(0)); quote.setOrderNumber(cursor.getInt(0)); quote.setSlug(cursor.getString(1));
                quote.setSource(cursor.getString(2)); quote.setHost(cursor.getString(3)); quote.setRegion(cursor.getString(4));
                quote.setToken(cursor.getString(5)); quote.setTag(cursor.getString(6)); quote.setSubtitle(cursor.getString(7));
                quote.setHeading(cursor.getString(8)); quote.setName(cursor.getString(9)); quote.setRef(cursor.getString(10));
                quote.setData(cursor.getString(11)); quote.setCategory(cursor.getString(12)); quote.setKey(cursor.getString(13));
            }
        } catch (Exception e) {
            Log.d("OrderCollectionDb", "getOrderAddresses" + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return quote;
    }

    /**
     * Returns the items of one quote, added to the list by mapper.addCatalogNodes, or an empty
     * list when the quote has none.
     */
    public ArrayList<CatalogNode> getQuoteItems(Integer quoteId) {
        ArrayList<CatalogNode> quoteItems = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(" SELECT * FROM quote_item WHERE quote_id= '" + quoteId + "'", null);
        try {
            if (cursor.moveToFirst()) {
                mapper.addCatalogNodes(cursor, quoteItems);
            }
        } catch (Exception e) {
            Log.d("OrderCollectionDb", "getOrderAddresses" + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return quoteItems;
    }

    /**
     * Returns the number of rows removed, or 0 when none match or the delete throws. These tables
     * use the orderId_no and orderId_series column names, unlike the order_id_series naming in
     * order_item.
     */
    public int deleteOrderTotalDetails(String orderNo, String orderSeries) {
        SQLiteDatabase db = this.getWritableDatabase();
        int deletedRows = 0;
        try {
            db = this.getWritableDatabase();
            deletedRows = db.delete("osc_order_total_detail", "orderId_no = ? AND orderId_series = ?", new String[]{orderNo, orderSeries});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return deletedRows;
    }

    /**
     * Same contract as deleteOrderTotalDetails, but for the per-item detail table; callers that
     * clear an order's totals run both.
     */
    public int deleteOrderTotalItemDetails(String orderNo, String orderSeries) {
        SQLiteDatabase db = this.getWritableDatabase();
        int deletedRows = 0;
        try {
            db = this.getWritableDatabase();
            deletedRows = db.delete("osc_order_total_item_detail", "orderId_no = ? AND orderId_series = ?", new String[]{orderNo, orderSeries});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return deletedRows;
    }

    /**
     * Builds the same order-item join as getOrderItemsForParty from a named range, then merges
     * rows the same way. "All Customers" drops the party filter; any other value must match
     * order_party_name exactly, including case. A range name outside the five cases leaves the
     * query empty, and selectedDateRange must not be null.
     */
    public ArrayList<CatalogNode> getCustomerReport(String selectedDateRange, String selectedCustomer) {
        selectedCustomer = escapeSql(selectedCustomer);
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        String todayDate = appUtils.getCurrentDateSlash();
        String selectQuery;
        switch (selectedDateRange) {
            case "Today": {
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.set(Calendar.HOUR_OF_DAY, 11);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                // The month index is 0-based, so the +1 gives the calendar month before
                // formatDateUs rewrites the day/month/year text.
                String currentDate = appUtils.formatDateUs(cal.get(Calendar.DAY_OF_MONTH) + "/" + (month + 1) + "/" + year);
                if (selectedCustomer.equals("All Customers")) {
                    selectQuery = orderItemJoinQuery(" WHERE (orders.date> '" + currentDate + "' AND orders.date< '" + todayDate + " 24:00:00 ') OR (orders.date= '" + currentDate + "' OR orders.date= '" + todayDate + " 24:00:00 ')");
                } else {
                    // Both date groups are wrapped together, so the customer filter applies to
                    // each of them.
                    selectQuery = orderItemJoinQuery(" WHERE (orders.order_party_name= '" + selectedCustomer + "') AND ((orders.date> '" + currentDate + "' AND orders.date< '" + todayDate + " 24:00:00 ') OR (orders.date= '" + currentDate + "' OR orders.date= '" + todayDate + " 24:00:00 '))");
                }
                break;
            }
            case "Yesterday": {
                String startOfYesterdayDate = appUtils.getYesterdayStartTimestamp();
                String endOfYesterdayDate = appUtils.getYesterdayEndOfDay();
                if (selectedCustomer.equals("All Customers")) {
                    selectQuery = orderItemJoinQuery(" WHERE (orders.date> '" + startOfYesterdayDate + "' AND orders.date< '" + endOfYesterdayDate + "') OR (orders.date= '" + startOfYesterdayDate + "' OR orders.date= '" + endOfYesterdayDate + "')");
                } else {
                    selectQuery = orderItemJoinQuery(" WHERE (orders.order_party_name= '" + selectedCustomer + "') AND ((orders.date> '" + startOfYesterdayDate + "' AND orders.date< '" + endOfYesterdayDate + "') OR (orders.date= '" + startOfYesterdayDate + "' OR orders.date= '" + endOfYesterdayDate + "'))");
                }
                break;
            }
            case "Last 7 Days": {
                String startOfWeekDate = appUtils.getWeekStartDate();
                if (selectedCustomer.equals("All Customers")) {
                    selectQuery = orderItemJoinQuery(" WHERE (orders.date> '" + startOfWeekDate + "' AND orders.date< '" + todayDate + " 24:00:00 ') OR (orders.date= '" + startOfWeekDate + "' OR orders.date= '" + todayDate + " 24:00:00 ')");
                } else {
                    selectQuery = orderItemJoinQuery(" WHERE (orders.order_party_name= '" + selectedCustomer + "') AND ((orders.date> '" + startOfWeekDate + "' AND orders.date< '" + todayDate + " 24:00:00 ') OR (orders.date= '" + startOfWeekDate + "' OR orders.date= '" + todayDate + " 24:00:00 '))");
                }
                break;
            }
            case "Last 30 Days": {
                // The same getStartMonthDate value that last30DaysQuery and getOrdersForRange use
                // for their thirty-day start.
                String thirtyDaysAgoDate = appUtils.getStartMonthDate();
                if (selectedCustomer.equals("All Customers")) {
                    // These bounds put a space between the date and the time.
                    selectQuery = orderItemJoinQuery(" WHERE (orders.date> '" + thirtyDaysAgoDate + " 00:00:00' AND orders.date< '" + todayDate + " 24:00:00') OR (orders.date= '" + thirtyDaysAgoDate + " 00:00:00' OR orders.date= '" + todayDate + " 24:00:00')");
                } else {
                    selectQuery = orderItemJoinQuery(" WHERE (orders.order_party_name= '" + selectedCustomer + "') AND ((orders.date> '" + thirtyDaysAgoDate + " 00:00:00' AND orders.date< '" + todayDate + " 24:00:00') OR (orders.date= '" + thirtyDaysAgoDate + " 00:00:00' OR orders.date= '" + todayDate + " 24:00:00'))");
                }
                break;
            }
            case "This Month": {
                // Here the This Month bounds are used without a time suffix, unlike
                // thisMonthQuery, which adds 00:00:00 and 24:00:00.
                String startOfMonthDate = appUtils.getStartOfMonth();
                String endOfMonthDate = appUtils.getEndOfMonth();
                if (selectedCustomer.equals("All Customers")) {
                    selectQuery = orderItemJoinQuery(" WHERE (orders.date> '" + startOfMonthDate + "' AND orders.date< '" + endOfMonthDate + "') OR (orders.date= '" + endOfMonthDate + "' OR orders.date= '" + startOfMonthDate + "')");
                } else {
                    selectQuery = orderItemJoinQuery(" WHERE (orders.order_party_name= '" + selectedCustomer + "') AND ((orders.date> '" + startOfMonthDate + "' AND orders.date< '" + endOfMonthDate + "') OR (orders.date= '" + endOfMonthDate + "' OR orders.date= '" + startOfMonthDate + "'))");
                }
                break;
            }
            default:
                selectQuery = "";
                break;
        }
        Log.d("customerReportForAll", "" + selectQuery);
        ArrayList<CatalogNode> orderItems = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    addOrderItemRow(orderItems, cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("getPaymentDetails", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            cursor.close();
        }
        return orderItems;
    }

    /**
     * classId is text here and is matched exactly. name is escaped, trimmed and matched ignoring
     * case, so " GST " finds a row named "gst".
     */
    public ArrayList<ProductItem> getTaxRatesByClassAndName(String classId, String name) {
        ArrayList<ProductItem> taxRateList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT * FROM tax_rate WHERE ((class_id= '" + escapeSql(classId) + "') AND (name= '" + escapeSql(name).trim() + "' COLLATE NOCASE))";
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                taxRateList = new ArrayList<>();
                taxRateList = mapper.toProductItemList(cursor);
            }
        } catch (Exception e) {
            Log.d("OrderCollectionDb", "getOrderAddresses" + e);
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return taxRateList;
    }

    /**
     * Deletes only the quote row. Its items and addresses are removed by deleteQuoteItems and
     * deleteQuoteAddresses.
     */
    public void deleteQuote(Integer quoteId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db = this.getWritableDatabase();
            db.delete("quote", "id = ? ", new String[]{String.valueOf(quoteId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes every address row carrying this quote id.
     */
    public void deleteQuoteAddresses(Integer quoteId) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db = this.getWritableDatabase();
            db.delete("quote_customer_address", "quote_id = ? ", new String[]{String.valueOf(quoteId)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Inserts each entry whose brand name is non-empty and skips blank ones; a null brand name
     * throws and stops the loop. Returns the row id of the last insert, -1 if that insert failed,
     * or 0 when nothing was inserted.
     */
    public long insertTaxRates(ArrayList<ProductItem> taxRateList) {

        SQLiteDatabase db = this.getWritableDatabase();
        long res = 0;
        try {

            for (int i = 0; i < taxRateList.size(); i++) {

                if (!taxRateList.get(i).getBrandName().equals("")) {

                    ContentValues cv = new ContentValues();
                    cv.put("name", taxRateList.get(i).getBrandName());
                    cv.put("class_name", taxRateList.get(i).getColor());
                    cv.put("class_id", taxRateList.get(i).getUnit());
                    cv.put("rate", taxRateList.get(i).getSummaryText());
                    cv.put("country_code", taxRateList.get(i).getImageUrl());
                    cv.put("region_code", taxRateList.get(i).getCategory());
                    cv.put("zip_code", taxRateList.get(i).getSubtitle());
                    cv.put("priority", taxRateList.get(i).getSize());
                    cv.put("city", taxRateList.get(i).getCode());

                    res = db.insert("tax_rate", null, cv);
                }
            }
        } catch (Exception e) {
            Log.d("addTaxRate", "addTaxRate" + e);
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        Log.d("addTaxRate", "addTaxRate: " + res);
        return res;
    }

    /**
     * Looks for a row with the given class id, class name and name, each compared ignoring case;
     * the rate is not part of the check. Runs on the caller's connection and does not close it.
     * Returns null if reading the cursor throws.
     */
    public Boolean taxRateExists(int classId, String className, String name, SQLiteDatabase db) {
        String selectQuery = "SELECT * FROM tax_rate WHERE (class_id= '" + classId + "' COLLATE NOCASE ) AND (class_name= '" + escapeSql(className) + "' COLLATE NOCASE) AND (name= '" + escapeSql(name) + "' COLLATE NOCASE)";
        Boolean exists = null;
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            exists = cursor.moveToFirst() ? Boolean.valueOf(true) : Boolean.valueOf(false);
        } catch (Exception e) {
            Log.d("CodeExist::", " " + e);
        } finally {
            cursor.close();
        }
        return exists;
    }

    /**
     * Sums mapper.readStock over every order item of the customer, optionally limited to one exact
     * date, and returns 0.0 when there are no rows. readStock decides what each row contributes:
     * rows giving 10, 2.5 and 7 total 19.5.
     */
    public double getCustomerOrderTotal(int customerId, String selectedDate) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT orders.order_id,orders.date," + "orders.order_party_name,orders.sales_representative_id,orders.customer_id,order_item.oder_item_id,order_item.order_id,order_item.item,order_item.qty,order_item.rate,order_item.amount,order_item.weight,order_item.code,order_item.volume,order_item.uom,order_item.comm_amount,order_item.stock_deduct_quantity_action FROM orders JOIN order_item ON orders.order_id = order_item.order_id WHERE orders.customer_id= '" + customerId + "'";
        if (!selectedDate.equals("")) {
            selectQuery += " AND orders.date= '" + escapeSql(selectedDate) + "'";
        }
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        double total = 0.0;
        try {
            if (cursor.moveToFirst()) {
                do {
                    total += mapper.readStock(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("OrderCollectionDb", "getOrderAddresses" + e);
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return total;
    }

    /**
     * Returns the tax rates whose location columns are each either empty or equal to the address
     * value, ignoring case. For example, a rate with only country_code 'DE' set matches an address
     * whose country value is 'de'.
     */
    public ArrayList<ProductItem> getTaxRatesForAddress(ProductInfo address) {
        ArrayList<ProductItem> taxRateList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        // an empty column value matches any address
        String conditions = "((country_code= '' OR country_code= ? COLLATE NOCASE ) AND (zip_code= '' OR zip_code= ? COLLATE NOCASE ) AND (city= '' OR city= ? COLLATE NOCASE ) AND (region_code= '' OR region_code= ? COLLATE NOCASE ))";
        // The arguments follow the placeholders' order: getPrice for country, getThumbUrl for zip,
        // getCategory for city and getImageUrl for region.
        String[] conditionArgs = {String.valueOf(address.getPrice()), String.valueOf(address.getThumbUrl()),
                String.valueOf(address.getCategory()), String.valueOf(address.getImageUrl())};
        Cursor cursor = db.rawQuery(" SELECT * FROM tax_rate WHERE " + conditions, conditionArgs);
        try {
            if (cursor.moveToFirst()) {
                taxRateList = mapper.toProductItemList(cursor);
            }
        } catch (Exception e) {
            Log.d("taxClassRateArrayList", "taxClassRateArrayList" + e);
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }
        return taxRateList;
    }

    /**
     * Returns the items of one order, matching the series ignoring case and the id exactly. Both
     * are passed as bound arguments rather than concatenated text.
     */
    public ArrayList<CatalogNode> getOrderItems(String orderSeries, Integer orderId) {
        ArrayList<CatalogNode> orderItems = new ArrayList<CatalogNode>();
        SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
        String selectQuery = " SELECT * FROM order_item WHERE order_id_series= ? COLLATE NOCASE  AND order_id= ?";
        Cursor fetchedCursor = database.rawQuery(selectQuery, new String[]{String.valueOf(orderSeries), String.valueOf(orderId)});
        try {
            if (fetchedCursor.moveToFirst()) {
                do {
                    orderItems.add(mapper.toCatalogNodeDetail(fetchedCursor));
                } while (fetchedCursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("OrderCollectionDBHand", "getOrderItems" + e.getMessage());
        } finally {
            if (database != null) {
                database.setTransactionSuccessful();
                database.endTransaction();
                database.close();
            }
            if (fetchedCursor != null) {
                fetchedCursor.close();
            }
        }
        Log.d("getOrderItems", "" + orderItems);
        return orderItems;
    }

    /**
     * Rewrites the quote row from the builder, then replaces all of its items with the given list.
     * The result is the last new item's row id. It is the delete count when the new list is empty,
     * and 0 when no quote row has that id.
     */
    public long updateQuote(MediaItem orderBuilder, ArrayList<CatalogNode> orderItemBuilders, Product companyAddressBuilder) {
        SQLiteDatabase db = null;
        long res = 0;
        try {
            db = this.getWritableDatabase();
            res = updateQuoteRow(orderBuilder, db);
            // Old items are replaced only if the quote row was updated; a quote that has no items
            // deletes zero rows and still gets the re-insert.
            if (res > 0) {
                res = db.delete("quote_item", "quote_id" + " = ? ", new String[]{String.valueOf(orderBuilder.getOrder())});
                if (res >= 0) {
                    res = insertQuoteItems(orderBuilder.getOrder().intValue(), orderItemBuilders, res, db);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return res;
    }

    /**
     * Returns the address rows of one order, matched by series ignoring case and by order id. The
     * series is quote-escaped inline, the same way escapeSql does it.
     */
    public ArrayList<BannerText> getOrderAddresses(String selectedOrderNo, int orderId) {
        ArrayList<BannerText> orderAddressList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        selectedOrderNo = selectedOrderNo == null ? "" : selectedOrderNo.replaceAll("'", "''");

        String selectQuery = " SELECT * FROM osc_order_address_details WHERE order_id_address_series= '" + selectedOrderNo + "'" + " COLLATE NOCASE " + " AND order_id= '" + orderId + "'";
        db.beginTransaction();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToFirst()) {
                orderAddressList = new ArrayList<>();
                orderAddressList = mapper.toBannerList(cursor);
            }
        } catch (Exception e) {
            Log.d("OrderCollectionDb", "getOrderAddresses" + e);
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            cursor.close();
        }

        return (orderAddressList);

    }

    /**
     * Uses the same field mapping as the private insertQuote, with note and city stored untrimmed.
     * Returns the number of quote rows with this id that were updated, or 0 if a getter returns
     * null and trim throws.
     */
    private long updateQuoteRow(MediaItem orderBuilder, SQLiteDatabase db) {
        long res = 0;
        try {

            ContentValues cv = new ContentValues();
            cv.put("date", orderBuilder.getSlug().trim());
            cv.put("customer_name", orderBuilder.getSource().trim());
            cv.put("note", orderBuilder.getHost());
            cv.put("total_weight", orderBuilder.getRegion().trim());
            cv.put("total_amount", orderBuilder.getToken().trim());
            cv.put("total_qty", orderBuilder.getTag().trim());
            cv.put("currency_symbol", orderBuilder.getSubtitle().trim());
            cv.put("total_volume", orderBuilder.getHeading().trim());
            cv.put("customer_code", orderBuilder.getName().trim());
            cv.put("delivery_date", orderBuilder.getKey().trim());
            cv.put("email_id", orderBuilder.getData().trim());
            cv.put("city", orderBuilder.getCategory());
            cv.put("contact", orderBuilder.getRef().trim());

            res = db.update("quote", cv, "id" + " = ? ", new String[]{String.valueOf(orderBuilder.getOrder())});
        } catch (Exception e) {
            Log.d("updateTaxRate", "update" + e);
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Both dates are escaped here, and the customer is escaped by the caller. "All Customers"
     * gives the date-only clause; any other name wraps both date groups in parentheses so the
     * party filter applies to each of them.
     */
    private String buildOrderItemQuery(String endDateParam, String startDateParam, String selectedCustomer) {
        String selectQuery;
        endDateParam = escapeSql(endDateParam);
        startDateParam = escapeSql(startDateParam);
        if (selectedCustomer.equals("All Customers")) {
            // get all order details between two dates
            selectQuery = orderItemJoinQuery(" WHERE (" + "orders.date" + "> '" + startDateParam + "'" + " AND " + "orders.date" + "< '" + endDateParam + " 24:00:00 '" + ") OR (" + "orders.date" + "= '" + startDateParam + "'" + " OR " + "orders.date" + "= '" + endDateParam + " 24:00:00 '" + ")");
        } else {
            // get all orders of party between two dates
            selectQuery = orderItemJoinQuery(" WHERE (" + "orders.order_party_name" + "= '" + selectedCustomer + "'" + ") AND ((" + "orders.date" + "> '" + startDateParam + "'" + " AND " + "orders.date" + "< '" + endDateParam + " 24:00:00 '" + ") OR (" + "orders.date" + "= '" + startDateParam + "'" + " OR " + "orders.date" + "= '" + endDateParam + " 24:00:00 '" + "))");
        }
        return selectQuery;
    }

    /**
     * Relies on orderItemJoinQuery sorting by code. When the incoming row's code (6), item (8) and
     * date (1) equal the last entry's alias, label and url, the row is merged into that entry;
     * otherwise a new entry is added. Worked case: last entry qty 2 and amount "20", new row qty 3
     * and rate "5": qty becomes 5 and amount 20 + 15 = "35".
     */
    private void addOrderItemRow(ArrayList<CatalogNode> orderItems, Cursor fetchedCursor) {
        if (orderItems.size() == 0) {
            mapper.addCatalogNodeTotal(orderItems, fetchedCursor);
        } else //order_id matches last item
        {
            if (orderItems.get(orderItems.size() - 1).getAlias().equals(fetchedCursor.getString(6)) && orderItems.get(orderItems.size() - 1).getLabel().equals(fetchedCursor.getString(8)) && orderItems.get(orderItems.size() - 1).getUrl().equals(fetchedCursor.getString(1))) {
                //update ORDER ITEM qty rate and amount
                double order_item_quantity = orderItems.get(orderItems.size() - 1).getScale() + fetchedCursor.getDouble(9);
                orderItems.get(orderItems.size() - 1).setScale(Double.valueOf(order_item_quantity));
                // Without a shown decimal separator, whole totals format as "33" rather than
                // "33.0"; grouping is turned off so the text parses back as a number.
                DecimalFormat df = new DecimalFormat();
                df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                df.setDecimalSeparatorAlwaysShown(false);
                df.setGroupingUsed(false);
                double rate_x_qty = (fetchedCursor.getDouble(9) * Double.valueOf(fetchedCursor.getString(5)));
                // The stored amount is a formatted string that is parsed back here on the next
                // merge.
                double order_item_total_amount = Double.valueOf(orderItems.get(orderItems.size() - 1).getSuffix()) + rate_x_qty;
                String formattedAmount = df.format(order_item_total_amount);
                orderItems.get(orderItems.size() - 1).setSuffix(formattedAmount);
            } else //order not matched
            {
                mapper.addCatalogNodeTotal(orderItems, fetchedCursor);
            }
        }
    }

    /**
     * Runs the query chosen by buildHistoryQuery and copies each row into a CatalogNode, using the
     * column positions of that query. If a row throws, the loop ends and the entries copied so far
     * are returned.
     */
    @Override
    public ArrayList<CatalogNode> getProductReport(String selectedReport, String selectedItem1, String selectedCustomer1) {
        String selectedCustomer = selectedCustomer1 == null ? "" : selectedCustomer1;
        // The item and customer are escaped inside each query builder.
        String selectQuery = buildHistoryQuery(selectedReport, selectedItem1, selectedCustomer);
        ArrayList<CatalogNode> reportInfoBroker = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor fetchedCursor = db.rawQuery(selectQuery, null);
        try {

            if (fetchedCursor.moveToFirst()) {
                do {
                    CatalogNode reportDetail = new CatalogNode();
                    if (selectedReport.equals("Product History")) {
                        // Keeps only rows whose party name equals the selected customer after
                        // trimming, ignoring case. A null customer arrives as an empty string, so
                        // then only rows with a blank party name are kept.
                        if (selectedCustomer.trim().equalsIgnoreCase(fetchedCursor.getString(4).trim())) {
                            reportDetail.setTag(fetchedCursor.getString(0));
                            reportDetail.setRank(Integer.valueOf(fetchedCursor.getInt(1)));
                            reportDetail.setUrl(fetchedCursor.getString(2));
                            reportDetail.setSummary(fetchedCursor.getString(3));
                            reportDetail.setScale(Double.valueOf(fetchedCursor.getDouble(7)));
                            // Product History stores the rate as text in keyword (12.5 becomes
                            // "12.5"), while Customer Sales History keeps it as a double in ratio.
                            reportDetail.setKeyword(String.valueOf(fetchedCursor.getDouble(8)));
                            reportDetail.setLabel(fetchedCursor.getString(9));
                            reportDetail.setName(fetchedCursor.getString(10));
                            reportInfoBroker.add(reportDetail);
                        }
                    } else if (selectedReport.equals("Customer Sales History")) {
                        if (selectedCustomer.trim().equalsIgnoreCase(fetchedCursor.getString(4).trim())) {
                            reportDetail.setTag(fetchedCursor.getString(0));
                            reportDetail.setRank(Integer.valueOf(fetchedCursor.getInt(1)));
                            reportDetail.setUrl(fetchedCursor.getString(2));
                            reportDetail.setSummary(fetchedCursor.getString(3));
                            reportDetail.setScale(Double.valueOf(fetchedCursor.getDouble(7)));
                            reportDetail.setRatio(Double.valueOf(fetchedCursor.getDouble(8)));
                            reportDetail.setLabel(fetchedCursor.getString(9));
                            reportDetail.setName(fetchedCursor.getString(10));
                            reportInfoBroker.add(reportDetail);
                        }
                    } else {
                        // Period reports: order id (5) goes to sortOrder and qty (6) to scale. The
                        // amount (7) goes to keyword as text, so 40 becomes "40.0".
                        reportDetail.setTag(fetchedCursor.getString(0));
                        reportDetail.setRank(Integer.valueOf(fetchedCursor.getInt(1)));
                        reportDetail.setUrl(fetchedCursor.getString(2));
                        reportDetail.setSummary(fetchedCursor.getString(3));
                        reportDetail.setSortOrder(Integer.valueOf(fetchedCursor.getInt(5)));
                        reportDetail.setScale(Double.valueOf(fetchedCursor.getDouble(6)));
                        reportDetail.setKeyword(String.valueOf(fetchedCursor.getDouble(7)));
                        reportDetail.setLabel(fetchedCursor.getString(8));
                        reportInfoBroker.add(reportDetail);
                    }

                } while (fetchedCursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("getPaymentDetails", "" + e);
        } finally {
            if (db != null) {
                db.close();
            }
            fetchedCursor.close();
        }
        return (reportInfoBroker);
    }

    /**
     * Inserts the quote row and, only if that returns a positive row id, reads the new id and
     * inserts the items and then the addresses under it. The result is the last address row id;
     * with no addresses it is the last item row id, and 0 when both lists are empty or the quote
     * insert failed.
     */
    public long insertQuote(MediaItem orderBuilder, ArrayList<CatalogNode> orderItemBuilders, Product companyAddressBuilder) {
        SQLiteDatabase db = null;
        long res = 0;
        try {

            db = this.getWritableDatabase();
            if (insertQuote(orderBuilder, db) > 0) {

                int orderId = getLastQuoteId(db);
                res = insertQuoteItems(orderId, orderItemBuilders, 0, db);
                res = insertQuoteAddresses(orderId, companyAddressBuilder, res, db);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return res;
    }

    /**
     * Adds one quote_customer_address row per attribute of the address product, all sharing the
     * product's brand as customer_code. An empty attribute list inserts nothing and returns res
     * unchanged.
     */
    private long insertQuoteAddresses(int orderId, Product companyAddressBuilder, long res, SQLiteDatabase db) {
        for (int i = 0; i < companyAddressBuilder.getAttributes().size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("quote_id", orderId);
            cv.put("customer_code", companyAddressBuilder.getBrand().trim());
            cv.put("address", companyAddressBuilder.getAttributes().get(i).getBrand().trim());
            cv.put("city", companyAddressBuilder.getAttributes().get(i).getCategory().trim());
            cv.put("state", companyAddressBuilder.getAttributes().get(i).getImageUrl().trim());
            cv.put("state", companyAddressBuilder.getAttributes().get(i).getThumbUrl().trim());
            cv.put("country", companyAddressBuilder.getAttributes().get(i).getPrice().trim());
            cv.put("type", companyAddressBuilder.getAttributes().get(i).getUnit().trim());

            res = db.insert("quote_customer_address", null, cv);
        }
        return res;
    }

    /**
     * Adds one quote_item row per node, taking rate from ratio, qty from scale, amount from
     * keyword, weight from width, code from alias, volume from height and uom from name. A failure
     * stops the loop, and the row id from the last successful insert is returned.
     */
    private long insertQuoteItems(int orderId, ArrayList<CatalogNode> orderItemBuilders, long res, SQLiteDatabase db) {

        try {

            for (int i = 0; i < orderItemBuilders.size(); i++) {

                ContentValues cv = new ContentValues();
                cv.put("quote_id", orderId);
                cv.put("product_name", orderItemBuilders.get(i).getLabel().trim());
                cv.put("product_rate", orderItemBuilders.get(i).getRatio());
                cv.put("product_qty", orderItemBuilders.get(i).getScale());
                cv.put("product_amount", orderItemBuilders.get(i).getKeyword());
                cv.put("product_weight", orderItemBuilders.get(i).getWidth());
                cv.put("product_code", orderItemBuilders.get(i).getAlias());
                cv.put("product_volume", orderItemBuilders.get(i).getHeight());
                cv.put("product_uom", orderItemBuilders.get(i).getName());
                res = db.insert("quote_item", null, cv);
                Log.d("OrderItemRowID", "" + res);
            }
        } catch (Exception e) {
            Log.d("ErrorMesage", "" + e.getMessage());
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Inserts a quote row and returns its row id, or 0 or -1 on failure.
     */
    private long insertQuote(MediaItem orderBuilder, SQLiteDatabase db) {

        long res = 0;
        try {

            ContentValues cv = new ContentValues();

            // Each trimmed getter must be non-null. A null throws, is caught below and leaves res
            // at 0, which makes the public insertQuote skip the items and addresses.
            cv.put("date", orderBuilder.getSlug().trim());
            cv.put("customer_name", orderBuilder.getSource().trim());
            cv.put("note", orderBuilder.getHost());
            cv.put("total_weight", orderBuilder.getRegion().trim());
            cv.put("total_amount", orderBuilder.getToken().trim());
            cv.put("total_qty", orderBuilder.getTag().trim());
            cv.put("currency_symbol", orderBuilder.getSubtitle().trim());
            cv.put("total_volume", orderBuilder.getHeading().trim());
            cv.put("customer_code", orderBuilder.getName().trim());
            cv.put("delivery_date", orderBuilder.getKey().trim());
            cv.put("email_id", orderBuilder.getData().trim());
            cv.put("city", orderBuilder.getCategory());
            cv.put("contact", orderBuilder.getRef().trim());

            res = db.insert("quote", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return res;
    }


}
