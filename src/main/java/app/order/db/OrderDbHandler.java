/*
 * Builds the SQL for period totals of product sales, customer orders and vendor purchases, and
 * reads and writes the order, detail, draft, tax and inventory tables. A report total runs from a
 * public getter that escapes the user's choices, through buildReportQuery or
 * buildCustomReportQuery, and ends in a SUM select plus a date WHERE clause whose one value is
 * read back. saveOrderDetails, updateOrderDetails and importOrder begin a transaction on one
 * connection and pass it to helpers. Those helpers record failures in the inherited lastError
 * field, which the outer method returns. Methods given a database leave closing and committing to
 * their caller, while most others open and close their own.
 */
package app.order.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.core.util.Pair;

import app.catalog.mapper.CursorMapper;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.model3.Attachment;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.Group;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.catalog.model3.OptionItem;
import app.model.failed.FailedEntry;
import app.order.shipping.ContactCard;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * Public readers and writers without a database parameter get their connection from the inherited
 * getWritableDatabase or getReadableDatabase. Helpers that take an SQLiteDatabase work on whatever
 * connection and transaction the caller holds. The inherited lastError field carries a helper's
 * exception message back to the method that started the save.
 */
public class OrderDbHandler extends CatalogDatabaseHelper {
    /**
     * Read only to look up the string resources that name the order-total and order-attribute keys
     * skipped by insertOrderTotals, addOrderAttributes and insertOrderAttributeRows.
     */
    private Context context;
    /**
     * Turns the current cursor row into model objects through toProductDetail, toBrand,
     * toMetadata, toDisplayStyle, toCartEntry and addProductWithPages. One instance is made per
     * handler and reused by every read.
     */
    private CursorMapper mapper;
    private MediaItem lastOrder;

    /**
     * The mapper is created here, so every read method can rely on it being set before any query
     * runs.
     */
    public OrderDbHandler(Context context) {
        super(context);
        this.context = context;
        mapper = new CursorMapper();
    }

    /**
     * Picks the period builder from the first dropdown's label, and the labels must match exactly,
     * for example "Last 7 Days". An unknown label leaves the empty string. A null label makes the
     * string switch throw NullPointerException, which is logged and also yields "".
     */
    private String buildReportQuery(String dropdown, String secondaryDropdown, String reportType) {
        String query = "";
        try {
            switch (dropdown) {
                case "Today":
                    query = buildTodayQuery(secondaryDropdown, reportType);
                    break;
                case "Yesterday":
                    query = buildYesterdayQuery(secondaryDropdown, reportType);
                    break;
                case "Last 7 Days":
                    query = buildLast7DaysQuery(secondaryDropdown, reportType);
                    break;
                case "Last 30 Days":
                    query = buildLast30DaysQuery(secondaryDropdown, reportType);
                    break;
                case "This Month":
                    query = buildThisMonthQuery(secondaryDropdown, reportType);
                    break;
            }
        } catch (Exception e) {
            Log.d("getFinalQuery", "" + e);
        }
        return query;
    }

    /**
     * Second level of the dispatch for the 30-day period, choosing the product, customer or vendor
     * builder by reportType. Any other type returns "". The three builders expect different "all"
     * labels: "All Products", "All Customers" and "All Vendor".
     */
    private String buildLast30DaysQuery(String secondaryDropdown, String reportType) {
        String query = "";
        try {
            switch (reportType) {
                case "product_report":
                    query = productReportLast30Days(secondaryDropdown);
                    break;
                case "customer_report":
                    query = customerReportLast30Days(secondaryDropdown);
                    break;
                case "vendor_report":
                    query = vendorReportLast30Days(secondaryDropdown);
                    break;
            }
        } catch (Exception e) {
            Log.d("getQueryForLast30Days", "" + e);
        }
        return query;
    }

    /**
     * Same reportType dispatch as the 30-day builder, for the week range that starts at
     * getWeekStartDate.
     */
    private String buildLast7DaysQuery(String secondaryDropdown, String reportType) {
        String query = "";
        try {
            switch (reportType) {
                case "product_report":
                    query = productReportLast7Days(secondaryDropdown);
                    break;
                case "customer_report":
                    query = customerReportLast7Days(secondaryDropdown);
                    break;
                case "vendor_report":
                    query = vendorReportLast7Days(secondaryDropdown);
                    break;
            }
        } catch (Exception e) {
            Log.d("getQueryForLast7Days", "" + e);
        }
        return query;
    }

    /**
     * Today's period, dispatched by reportType. An unmatched type, or an exception thrown by a
     * builder, leaves "".
     */
    private String buildTodayQuery(String secondaryDropdown, String reportType) {
        String query = "";
        try {
            switch (reportType) {
                case "product_report":
                    query = productReportToday(secondaryDropdown);
                    break;
                case "customer_report":
                    query = customerReportToday(secondaryDropdown);
                    break;
                case "vendor_report":
                    query = vendorReportToday(secondaryDropdown);
                    break;
            }

        } catch (Exception e) {
            Log.d("getQueryForToday", "" + e);
        }
        return query;
    }

    /**
     * Yesterday's period, whose builders take both bounds whole from the yesterday helpers without
     * appending any time text.
     */
    private String buildYesterdayQuery(String secondaryDropdown, String reportType) {
        String query = "";
        try {
            switch (reportType) {
                case "product_report":
                    query = productReportYesterday(secondaryDropdown);
                    break;
                case "customer_report":
                    query = customerReportYesterday(secondaryDropdown);
                    break;
                case "vendor_report":
                    query = vendorReportYesterday(secondaryDropdown);
                    break;
            }
        } catch (Exception e) {
            Log.d("getQueryForYesterday", "" + e);
        }
        return query;
    }

    /**
     * Current calendar month, bounded by getStartOfMonth and getEndOfMonth in each of the three
     * builders.
     */
    private String buildThisMonthQuery(String secondaryDropdown, String reportType) {
        String query = "";
        try {
            switch (reportType) {
                case "product_report":
                    query = productReportThisMonth(secondaryDropdown);
                    break;
                case "customer_report":
                    query = customerReportThisMonth(secondaryDropdown);
                    break;
                case "vendor_report":
                    query = vendorReportThisMonth(secondaryDropdown);
                    break;
            }
        } catch (Exception e) {
            Log.d("getQueryForThisMonth", "" + e);
        }
        return query;
    }

    // Doubles single quotes so the value can sit inside an SQL string literal.
    private String escapeSql(String value) {
        // For example, it's becomes it''s, which SQLite reads back as one quote inside '...'. A
        // null becomes "", so the builders that call equals on the result never receive null.
        return value == null ? "" : value.replaceAll("'", "''");
    }

    /**
     * Returns a fragment ending in "LEFT JOIN orders ON ", so every caller must append a
     * parenthesised join condition and then a WHERE clause, because the fragment alone is not a
     * complete statement. SUM adds order_item.amount over all matched rows and gives one result
     * row.
     */
    private String sumOrderAmountQuery() {
        String QUERY_SUM_AMOUNT = "";
        try {
            QUERY_SUM_AMOUNT = " SELECT SUM(order_item.amount) AS  Total_Amount  FROM order_item LEFT JOIN orders ON ";
        } catch (Exception e) {
            Log.d("getSumQuery", "" + e);
        }
        return QUERY_SUM_AMOUNT;
    }

    /**
     * Sums the orders' total_amount after replace strips commas, so a stored 1,250.50 is summed as
     * 1250.50. There is no join, so callers append the WHERE clause directly.
     */
    private String sumOrdersQuery() {
        String QUERY_SUM_AMOUNT = "";
        try {
            QUERY_SUM_AMOUNT = " SELECT SUM(replace(orders.total_amount,',','')) AS  Total_Amount  FROM orders";
        } catch (Exception e) {
            Log.d("getSumQueryForCustomer", "" + e);
        }
        return QUERY_SUM_AMOUNT;
    }

    /**
     * Uses the same comma stripping on purchase_order.purchase_total_amount. The vendor builders
     * filter this table by order_vendor_name and date.
     */
    private String sumPurchaseOrderQuery() {
        String QUERY_SUM_AMOUNT = "";
        try {
            QUERY_SUM_AMOUNT = " SELECT SUM(replace(purchase_order.purchase_total_amount,',','')) AS  Total_Amount  FROM purchase_order";
        } catch (Exception e) {
            Log.d("getSumQueryForVendor", "" + e);
        }
        return QUERY_SUM_AMOUNT;
    }

    /**
     * Product total from the month-start date to today. The clause keeps rows strictly between
     * "start 00:00:00" and "end 24:00:00", plus rows equal to either bound, so together it acts as
     * an inclusive range. The bounds are text literals, and "24:00:00" sorts after every real time
     * of day. For an end date D, "D 23:59:59" still passes date< "D 24:00:00".
     */
    private String productReportLast30Days(String secondaryDropdown) {
        String query = "";
        // The date helpers come from an AppUtils built on the static MainActivity.instance, so
        // every report builder assumes the main activity has set it.
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        try {
            String endDate = appUtils.getCurrentDateSlash();
            String startDate = appUtils.getStartMonthDate();
            String QUERY_SUM_AMOUNT = sumOrderAmountQuery();
            // A space separates the date and the time here. For example, "2020-01-05" plus
            // " 00:00:00" becomes "2020-01-05 00:00:00".
            String whereClause = " WHERE ((date> '" + startDate + " 00:00:00' AND date< '" + endDate + " 24:00:00') OR (date= '" + startDate + " 00:00:00' OR date= '" + endDate + " 24:00:00'))";

            // "All Products" adds no item filter. Any other label, including "" from escapeSql on
            // null, keeps only item rows whose item equals it, and that test sits inside the join
            // condition rather than the WHERE clause.
            if (secondaryDropdown.equals("All Products")) {
                query = QUERY_SUM_AMOUNT + "(orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id)" + whereClause;
            } else {

                query = QUERY_SUM_AMOUNT + "(orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id AND item= '" + secondaryDropdown + "')" + whereClause;
            }
        } catch (Exception e) {
            Log.d("ProductReportLast30Days", "" + e);
        }
        return query;
    }

    /**
     * Product total for the week. The start from getWeekStartDate gets no time appended in either
     * test. The end gets " 24:00:00 " with a trailing space, which only makes the literal sort
     * after "end 24:00:00", so the upper bound still covers the whole end day.
     */
    private String productReportLast7Days(String secondaryDropdown) {
        String query = "";
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        try {
            String QUERY_SUM_AMOUNT = sumOrderAmountQuery();
            String endDate = appUtils.getCurrentDateSlash();
            String startDate = appUtils.getWeekStartDate();
            String whereClause = " WHERE ((date> '" + startDate + "' AND date< '" + endDate + " 24:00:00 ') OR (date= '" + startDate + "' OR date= '" + endDate + " 24:00:00 '))";

            if (secondaryDropdown.equals("All Products")) {
                query = QUERY_SUM_AMOUNT + "(orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id)" + whereClause;
            } else {

                query = QUERY_SUM_AMOUNT + "(orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id AND item= '" + secondaryDropdown + "')" + whereClause;
            }
        } catch (Exception e) {
            Log.d("ProductReportLast7Days", "" + e);
        }
        return query;
    }

    /**
     * Product total for the month from getStartOfMonth to getEndOfMonth. The equality pair lists
     * the end bound first, which changes nothing because its two tests are joined by OR.
     */
    private String productReportThisMonth(String secondaryDropdown) {
        String query = "";
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        try {
            String startDate = appUtils.getStartOfMonth();
            String endDate = appUtils.getEndOfMonth();
            String QUERY_SUM_AMOUNT = sumOrderAmountQuery();
            String whereClause = " WHERE ((date> '" + startDate + " 00:00:00 ' AND date< '" + endDate + " 24:00:00 ') OR (date= '" + endDate + " 24:00:00 ' OR date= '" + startDate + " 00:00:00 '))";

            if (secondaryDropdown.equals("All Products")) {
                query = QUERY_SUM_AMOUNT + "(orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id)" + whereClause;
            } else {

                query = QUERY_SUM_AMOUNT + "(orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id AND item= '" + secondaryDropdown + "')" + whereClause;
            }
        } catch (Exception e) {
            Log.d("ProductReportThisMonth", "" + e);
        }
        return query;
    }

    /**
     * Product total for today. The lower bound comes from formatDateUs(getTodayDate()) and the
     * upper from getCurrentDateSlash. The lower bound is bare in the range test but carries "
     * 00:00:00 " in the equality test.
     */
    private String productReportToday(String secondaryDropdown) {
        String query = "";
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        try {
            String endDate = appUtils.getCurrentDateSlash();
            String startDate = appUtils.formatDateUs(appUtils.getTodayDate());
            String whereClause = " WHERE ((date> '" + startDate + "' AND date< '" + endDate + " 24:00:00 ') OR (date= '" + startDate + " 00:00:00 ' OR date= '" + endDate + " 24:00:00 '))";
            String QUERY_SUM_AMOUNT = sumOrderAmountQuery();

            if (secondaryDropdown.equals("All Products")) {
                query = QUERY_SUM_AMOUNT + "(orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id)" + whereClause;
            } else {

                query = QUERY_SUM_AMOUNT + "(orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id AND item= '" + secondaryDropdown + "')" + whereClause;
            }
        } catch (Exception e) {
            Log.d("getProductReportToday", "" + e);
        }
        return query;
    }

    /**
     * Product total for yesterday. Both bounds come whole from getYesterdayStartTimestamp and
     * getYesterdayEndOfDay, so the clause compares exactly what those helpers return.
     */
    private String productReportYesterday(String secondaryDropdown) {
        String query = "";
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        try {
            String startDate = appUtils.getYesterdayStartTimestamp();
            String endDate = appUtils.getYesterdayEndOfDay();
            String QUERY_SUM_AMOUNT = sumOrderAmountQuery();
            String whereClause = " WHERE ((date> '" + startDate + "' AND date< '" + endDate + "') OR (date= '" + startDate + "' OR date= '" + endDate + "'))";

            if (secondaryDropdown.equals("All Products")) {
                query = QUERY_SUM_AMOUNT + "(orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id)" + whereClause;
            } else {

                query = QUERY_SUM_AMOUNT + "(orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id AND item= '" + secondaryDropdown + "')" + whereClause;
            }
        } catch (Exception e) {
            Log.d("ProductReportYesterday", "" + e);
        }
        return query;
    }

    /**
     * Customer totals read only orders, so there is no join fragment. "All Customers" appends the
     * plain date clause, while a named party wraps the same date test in an order_party_name
     * match.
     */
    private String customerReportLast30Days(String secondaryDropdown) {
        String query = "";
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        try {
            String endDate = appUtils.getCurrentDateSlash();
            String startDate = appUtils.getStartMonthDate();
            String QUERY_SUM_AMOUNT = sumOrdersQuery();
            String whereClause = " WHERE ((date> '" + startDate + " 00:00:00' AND date< '" + endDate + " 24:00:00') OR (date= '" + startDate + " 00:00:00' OR date= '" + endDate + " 24:00:00'))";

            if (secondaryDropdown.equals("All Customers")) {
                query = QUERY_SUM_AMOUNT + whereClause;
            } else {
                // The party-name filter applies to both the range branch and the exact-bound
                // branch.
                query = QUERY_SUM_AMOUNT + " WHERE ((order_party_name= '" + secondaryDropdown + "') AND ((date> '" + startDate + " 00:00:00' AND date< '" + endDate + " 24:00:00') OR (date= '" + startDate + " 00:00:00' OR date= '" + endDate + " 24:00:00')))";
            }
        } catch (Exception e) {
            Log.d("CustomerRprtLast30Days", "" + e);
        }
        return query;
    }

    /**
     * Customer total for the week, with the same bounds as productReportLast7Days and the party
     * filter placed around the whole date test.
     */
    private String customerReportLast7Days(String secondaryDropdown) {
        String query = "";
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        try {
            String endDate = appUtils.getCurrentDateSlash();
            String startDate = appUtils.getWeekStartDate();
            String QUERY_SUM_AMOUNT = sumOrdersQuery();
            String whereClause = " WHERE ((date> '" + startDate + "' AND date< '" + endDate + " 24:00:00 ') OR (date= '" + startDate + "' OR date= '" + endDate + " 24:00:00 '))";

            if (secondaryDropdown.equals("All Customers")) {
                query = QUERY_SUM_AMOUNT + whereClause;
            } else {
                query = QUERY_SUM_AMOUNT + " WHERE ((order_party_name= '" + secondaryDropdown + "') AND ((date> '" + startDate + "' AND date< '" + endDate + " 24:00:00 ') OR (date= '" + startDate + "' OR date= '" + endDate + " 24:00:00 ')))";
            }
        } catch (Exception e) {
            Log.d("CustomerReportLast7Days", "" + e);
        }
        return query;
    }

    /**
     * Customer total for the month between getStartOfMonth and getEndOfMonth. The named-party
     * branch repeats the all-customers date test inside an order_party_name match.
     */
    private String customerReportThisMonth(String secondaryDropdown) {
        String query = "";
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        try {
            String startDate = appUtils.getStartOfMonth();
            String endDate = appUtils.getEndOfMonth();
            String QUERY_SUM_AMOUNT = sumOrdersQuery();
            String whereClause = " WHERE ((date> '" + startDate + " 00:00:00' AND date< '" + endDate + " 24:00:00') OR (date= '" + endDate + " 00:00:00' OR date= '" + startDate + " 24:00:00'))";

            if (secondaryDropdown.equals("All Customers")) {
                query = QUERY_SUM_AMOUNT + whereClause;
            } else {
                query = QUERY_SUM_AMOUNT + " WHERE ((order_party_name= '" + secondaryDropdown + "') AND ((date> '" + startDate + " 00:00:00' AND date< '" + endDate + " 24:00:00') OR (date= '" + endDate + " 00:00:00' OR date= '" + startDate + " 24:00:00')))";
            }
        } catch (Exception e) {
            Log.d("CustomerReportThisMonth", "" + e);
        }
        return query;
    }

    /**
     * Customer total for today, with the same two helper bounds as productReportToday and "
     * 24:00:00 " appended to the end date.
     */
    private String customerReportToday(String secondaryDropdown) {
        String query = "";
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        try {
            String endDate = appUtils.getCurrentDateSlash();
            String startDate = appUtils.formatDateUs(appUtils.getTodayDate());
            String QUERY_SUM_AMOUNT = sumOrdersQuery();
            String whereClause = " WHERE ((date> '" + startDate + "' AND date< '" + endDate + " 24:00:00 ') OR (date= '" + startDate + "' OR date= '" + endDate + " 24:00:00 '))";

            if (secondaryDropdown.equals("All Customers")) {
                query = QUERY_SUM_AMOUNT + whereClause;
            } else {
                query = QUERY_SUM_AMOUNT + " WHERE ((order_party_name= '" + secondaryDropdown + "') AND ((date> '" + startDate + "' AND date< '" + endDate + " 24:00:00 ') OR (date= '" + startDate + "' OR date= '" + endDate + " 24:00:00 ')))";
            }
        } catch (Exception e) {
            Log.d("getCustomerReportToday", "" + e);
        }
        return query;
    }

    /**
     * Customer total for yesterday. Bounds are used as the yesterday helpers return them, and the
     * party filter is combined by AND with the whole date test.
     */
    private String customerReportYesterday(String secondaryDropdown) {
        String query = "";
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        try {
            String startDate = appUtils.getYesterdayStartTimestamp();
            String endDate = appUtils.getYesterdayEndOfDay();
            String QUERY_SUM_AMOUNT = sumOrdersQuery();
            String whereClause = " WHERE ((date> '" + startDate + "' AND date< '" + endDate + "') OR (date= '" + startDate + "' OR date= '" + endDate + "'))";

            if (secondaryDropdown.equals("All Customers")) {
                query = QUERY_SUM_AMOUNT + whereClause;
            } else {
                query = QUERY_SUM_AMOUNT + " WHERE ((order_party_name= '" + secondaryDropdown + "') AND ((date> '" + startDate + "' AND date< '" + endDate + "') OR (date= '" + startDate + "' OR date= '" + endDate + "')))";
            }
        } catch (Exception e) {
            Log.d("CustomerReportYesterday", "" + e);
        }
        return query;
    }

    /**
     * Vendor total over purchase_order for the last 30 days. The "all" label here is "All Vendor",
     * singular, so passing "All Vendors" would filter by a vendor of that name instead.
     */
    private String vendorReportLast30Days(String secondaryDropdown) {
        String query = "";
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        try {
            String endDate = appUtils.getCurrentDateSlash();
            String startDate = appUtils.getStartMonthDate();
            String QUERY_SUM_AMOUNT = sumPurchaseOrderQuery();
            String whereClause = " WHERE ((date> '" + startDate + " 00:00:00' AND date< '" + endDate + " 24:00:00') OR (date= '" + startDate + " 00:00:00' OR date= '" + endDate + " 24:00:00'))";

            if (secondaryDropdown.equals("All Vendor")) {
                query = QUERY_SUM_AMOUNT + whereClause;
            } else {
                // As with customers, the vendor-name filter applies to both the range branch and
                // the exact-bound branch.
                query = QUERY_SUM_AMOUNT + " WHERE ((order_vendor_name= '" + secondaryDropdown + "') AND ((date> '" + startDate + " 00:00:00' AND date< '" + endDate + " 24:00:00') OR (date= '" + startDate + " 00:00:00' OR date= '" + endDate + " 24:00:00')))";
            }
        } catch (Exception e) {
            Log.d("VendorReportLast30Days", "" + e);
        }
        return query;
    }

    /**
     * Vendor total for the week. The start is bare and the end gets " 24:00:00 ", as in the
     * product and customer week builders.
     */
    private String vendorReportLast7Days(String secondaryDropdown) {
        String query = "";
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        try {
            String endDate = appUtils.getCurrentDateSlash();
            String startDate = appUtils.getWeekStartDate();
            String QUERY_SUM_AMOUNT = sumPurchaseOrderQuery();
            String whereClause = " WHERE ((date> '" + startDate + "' AND date< '" + endDate + " 24:00:00 ') OR (date= '" + startDate + "' OR date= '" + endDate + " 24:00:00 '))";

            if (secondaryDropdown.equals("All Vendor")) {
                query = QUERY_SUM_AMOUNT + whereClause;
            } else {
                query = QUERY_SUM_AMOUNT + " WHERE ((order_vendor_name= '" + secondaryDropdown + "') AND ((date> '" + startDate + "' AND date< '" + endDate + " 24:00:00 ') OR (date= '" + startDate + "' OR date= '" + endDate + " 24:00:00 ')))";
            }
        } catch (Exception e) {
            Log.d("VendorReportLast7Days", "" + e);
        }
        return query;
    }

    /**
     * Vendor total for the month between getStartOfMonth and getEndOfMonth, with an optional
     * order_vendor_name filter around the date test.
     */
    private String vendorReportThisMonth(String secondaryDropdown) {
        String query = "";
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        try {
            String startDate = appUtils.getStartOfMonth();
            String endDate = appUtils.getEndOfMonth();
            String QUERY_SUM_AMOUNT = sumPurchaseOrderQuery();
            String whereClause = " WHERE ((date> '" + startDate + " 00:00:00' AND date< '" + endDate + " 24:00:00') OR (date= '" + endDate + " 00:00:00' OR date= '" + startDate + " 24:00:00'))";
            if (secondaryDropdown.equals("All Vendor")) {
                query = QUERY_SUM_AMOUNT + whereClause;
            } else {
                query = QUERY_SUM_AMOUNT + " WHERE ((order_vendor_name= '" + secondaryDropdown + "') AND ((date> '" + startDate + " 00:00:00' AND date< '" + endDate + " 24:00:00') OR (date= '" + endDate + " 00:00:00' OR date= '" + startDate + " 24:00:00')))";
            }
        } catch (Exception e) {
            Log.d("VendorReportThisMonth", "" + e);
        }
        return query;
    }

    /**
     * Vendor total for today, with bounds from formatDateUs(getTodayDate()) and
     * getCurrentDateSlash.
     */
    private String vendorReportToday(String secondaryDropdown) {
        String query = "";
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        try {
            String endDate = appUtils.getCurrentDateSlash();
            String startDate = appUtils.formatDateUs(appUtils.getTodayDate());
            String QUERY_SUM_AMOUNT = sumPurchaseOrderQuery();
            String whereClause = " WHERE ((date> '" + startDate + "' AND date< '" + endDate + " 24:00:00 ') OR (date= '" + startDate + "' OR date= '" + endDate + " 24:00:00 '))";

            if (secondaryDropdown.equals("All Vendor")) {
                query = QUERY_SUM_AMOUNT + whereClause;
            } else {
                query = QUERY_SUM_AMOUNT + " WHERE ((order_vendor_name= '" + secondaryDropdown + "') AND ((date> '" + startDate + "' AND date< '" + endDate + " 24:00:00 ') OR (date= '" + startDate + "' OR date= '" + endDate + " 24:00:00 ')))";
            }
        } catch (Exception e) {
            Log.d("getVendorReportToday", "" + e);
        }
        return query;
    }

    /**
     * Vendor total for yesterday, with both bounds taken whole from the yesterday helpers.
     */
    private String vendorReportYesterday(String secondaryDropdown) {
        String query = "";
        AppUtils appUtils = new AppUtils(MainActivity.instance);
        try {
            String startDate = appUtils.getYesterdayStartTimestamp();
            String endDate = appUtils.getYesterdayEndOfDay();
            String QUERY_SUM_AMOUNT = sumPurchaseOrderQuery();
            String whereClause = " WHERE ((date> '" + startDate + "' AND date< '" + endDate + "') OR (date= '" + startDate + "' OR date= '" + endDate + "'))";

            if (secondaryDropdown.equals("All Vendor")) {
                query = QUERY_SUM_AMOUNT + whereClause;
            } else {
                query = QUERY_SUM_AMOUNT + " WHERE ((order_vendor_name= '" + secondaryDropdown + "') AND ((date> '" + startDate + "' AND date< '" + endDate + "') OR (date= '" + startDate + "' OR date= '" + endDate + "')))";
            }
        } catch (Exception e) {
            Log.d("VendorReportYesterday", "" + e);
        }
        return query;
    }

    /**
     * Writes one osc_stock_movement row per header on the caller's connection. db.insert returns
     * -1 for a rejected row instead of throwing, so only an exception such as a null element stops
     * the loop and sets lastError. Rows already inserted stay in the caller's transaction.
     */
    private String insertStockMovements(ArrayList<InvoiceHeader> invoiceHeaders, SQLiteDatabase db) {
        try {
            for (int k = 0; k < invoiceHeaders.size(); k++) {
                ContentValues values = new ContentValues();

                values.put("stock_id", invoiceHeaders.get(k).getStockId());
                values.put("message", invoiceHeaders.get(k).getMessage());
                values.put("product_code", invoiceHeaders.get(k).getProductCode());
                values.put("product_name", invoiceHeaders.get(k).getProductName());
                values.put("qty", invoiceHeaders.get(k).getQty());
                values.put("movement", invoiceHeaders.get(k).getMovement());
                values.put("date", invoiceHeaders.get(k).getDate());
                values.put("transaction_type", invoiceHeaders.get(k).getTransactionType());
                //Insert Row
                db.insert("osc_stock_movement", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
        }
        // Returns the shared lastError, which may also hold a message from an earlier helper in
        // the same save. An empty value means no helper has failed since the caller reset it.
        return lastError;
    }

    /**
     * Custom-range product query. Unlike the vendor and customer variants, it uses
     * buildCustomDateClause, whose range starts at the bare start date, as the rows' query does.
     */
    private String buildProductCustomQuery(String endDate, String startDate, String secondaryDropdown) {
        String query = "";
        try {
            String QUERY_SUM_AMOUNT = sumOrderAmountQuery();
            // The end date is passed first, matching the parameter order of buildCustomDateClause
            // and buildCustomReportQuery.
            String whereClause = buildCustomDateClause(endDate, startDate);
            if (secondaryDropdown.equals("All Products")) {
                query = QUERY_SUM_AMOUNT + "(orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id)" + whereClause;
            } else {

                query = QUERY_SUM_AMOUNT + "(orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id AND item= '" + secondaryDropdown + "')" + whereClause;
            }
        } catch (Exception e) {
            Log.d("QueryForProductCustom", "" + e);
        }
        return query;
    }

    /**
     * Vendor custom range. The bounds arrive already escaped from
     * getVendorReportTotalForCustomDate and are used as given, with the start bare and the end
     * followed by " 24:00:00 ".
     */
    private String buildVendorCustomQuery(String endDate, String startDate, String secondaryDropdown) {
        String query = "";
        try {
            String QUERY_SUM_AMOUNT = sumPurchaseOrderQuery();
            if (secondaryDropdown.equals("All Vendor")) {
                query = QUERY_SUM_AMOUNT + " WHERE ((date> '" + startDate + "' AND date< '" + endDate + " 24:00:00 ') OR (date= '" + startDate + "' OR date= '" + endDate + " 24:00:00 '))";
            } else {
                query = QUERY_SUM_AMOUNT + " WHERE ((order_vendor_name= '" + secondaryDropdown + "') AND ((date> '" + startDate + "' AND date< '" + endDate + " 24:00:00 ') OR (date= '" + startDate + "' OR date= '" + endDate + " 24:00:00 ')))";
            }
        } catch (Exception e) {
            Log.d("getQueryForVendorCustom", "" + e);
        }
        return query;
    }

    /**
     * Customer custom range, with the same clause shape as the vendor one but over orders, using
     * the order_party_name filter and the "All Customers" label.
     */
    private String buildCustomerCustomQuery(String endDate, String startDate, String secondaryDropdown) {
        String query = "";
        try {
            String QUERY_SUM_AMOUNT = sumOrdersQuery();
            if (secondaryDropdown.equals("All Customers")) {
                query = QUERY_SUM_AMOUNT + " WHERE ((date> '" + startDate + "' AND date< '" + endDate + " 24:00:00 ') OR (date= '" + startDate + "' OR date= '" + endDate + " 24:00:00 '))";
            } else {
                query = QUERY_SUM_AMOUNT + " WHERE ((order_party_name= '" + secondaryDropdown + "') AND ((date> '" + startDate + "' AND date< '" + endDate + " 24:00:00 ') OR (date= '" + startDate + "' OR date= '" + endDate + " 24:00:00 ')))";
            }
        } catch (Exception e) {
            Log.d("QueryForCustomerCustom", "" + e);
        }
        return query;
    }

    /**
     * Dispatches a user-chosen range by reportType, and endDate is the first parameter. If the
     * start is later than the end, the strict range test cannot hold, so only rows equal to one of
     * the bound strings can match.
     */
    private String buildCustomReportQuery(String endDate, String startDate, String secondaryDropdown, String reportType) {
        String query = "";
        try {
            switch (reportType) {
                case "product_report":
                    query = buildProductCustomQuery(endDate, startDate, secondaryDropdown);
                    break;
                case "customer_report":
                    query = buildCustomerCustomQuery(endDate, startDate, secondaryDropdown);
                    break;
                case "vendor_report":
                    query = buildVendorCustomQuery(endDate, startDate, secondaryDropdown);
                    break;
            }
        } catch (Exception e) {
            Log.d("FinalQueryForCustomDate", "" + e);
        }
        return query;
    }

    /**
     * Updates the tax_rate row with this id through bound arguments, so name, rate and class name
     * need no escaping. Returns the number of rows changed, which is 0 when no row has the id or
     * the update throws. The connection is closed either way.
     */
    public long updateTaxRate(int id, String name, String rate, String className) {
        SQLiteDatabase db = null;
        long rowId;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("rate", rate);
            values.put("class_name", className);
            rowId = db.update("tax_rate", values, "id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
            rowId = 0;
        } finally {
            if (db != null) db.close();
        }
        Log.d("TaxrowId", "" + rowId);
        return rowId;
    }

    /**
     * Deletes orders rows in the inclusive range from buildDateRangeWhere and returns the SQL text
     * it ran, not a count. The by-date detail deletes find their rows by joining to orders over
     * the same range, so they must run before this method or they find no orders to join.
     */
    public String deleteOrdersByDate(String from, String to) {
        SQLiteDatabase db = this.getWritableDatabase();
        String clause = buildDateRangeWhere(from, to);
        String deleteQuery = "DELETE FROM orders" + clause;
        try {
            // execSQL returns nothing, so a failure shows only in the log, and the statement text
            // is still returned.
            db.execSQL(deleteQuery);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        Log.d("row", "deleteOrderDate" + deleteQuery);
        return deleteQuery;
    }

    /**
     * Counts orders rows in the range with getCount on a SELECT *, which needs no row movement.
     * rawQuery runs before the try, so a query error reaches the caller instead of returning 0.
     */
    public int getOrderCountWithDate(String from, String to) {
        int rowCount = 0;
        SQLiteDatabase db = this.getWritableDatabase();
        String clause = buildDateRangeWhere(from, to);
        String getCountQuery = "SELECT * FROM orders" + clause;
        Cursor cursor = db.rawQuery(getCountQuery, null);
        try {
            cursor.moveToFirst();
            rowCount = cursor.getCount();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        Log.d("orderCount", "getOrderCountWithDate" + rowCount);
        return rowCount;
    }

    /**
     * Product total for a preset period. Only the product label is escaped, since the period label
     * is only switched on and never placed in SQL. SUM gives a single row, so the loop ends
     * holding that value, and the total stays 0.0 if the cursor has no row.
     */
    public Double getProductReportTotal(String dropdown, String secondaryDropdown) {
        String reportPosition = "product_report";
        Double total = 0.0;
        String sqllite = buildReportQuery(dropdown, escapeSql(secondaryDropdown), reportPosition);
        Log.d("ProductReportForAllAmt", "" + sqllite);
        SQLiteDatabase db = this.getWritableDatabase();
        // rawQuery sits outside the try, so its exceptions reach the caller rather than the log.
        Cursor cursor = db.rawQuery(sqllite, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    total = cursor.getDouble(0);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("getPaymentDetails", "" + e);
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return total;
    }

    /**
     * Vendor total for a preset period. The vendor name is escaped because the vendor builders put
     * it inside an order_vendor_name literal.
     */
    public Double getVendorReportTotal(String dropdown, String secondaryDropdown) {
        String reportPosition = "vendor_report";
        Double total = 0.0;
        String sqllite = buildReportQuery(dropdown, escapeSql(secondaryDropdown), reportPosition);
        Log.d("vendorReportForAll", "" + sqllite);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sqllite, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    total = cursor.getDouble(0);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("getPaymentDetails", "" + e);
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return total;
    }

    /**
     * Custom-range vendor total. Both dates are escaped as well as the name, because
     * buildVendorCustomQuery places all three inside quoted literals.
     */
    public Double getVendorReportTotalForCustomDate(String endDate, String startDate, String secondaryDropdown) {
        Double total = 0.0;
        String sqllite = buildCustomReportQuery(escapeSql(endDate), escapeSql(startDate), escapeSql(secondaryDropdown), "vendor_report");
        Log.d("vendorReportQuery", "" + sqllite);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sqllite, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    total = cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("getPaymentDetails", "" + e);
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return total;
    }

    /**
     * Custom-range product total. Unlike the preset product periods, its date clause comes from
     * buildCustomDateClause through buildProductCustomQuery.
     */
    public Double getProductReportTotalForCustomDate(String endDate, String startDate, String secondaryDropdown) {
        Double total = 0.0;
        String sqllite = buildCustomReportQuery(escapeSql(endDate), escapeSql(startDate), escapeSql(secondaryDropdown), "product_report");
        Log.d("productReportQuery", "" + sqllite);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sqllite, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    total = cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("getPaymentDetails", "" + e);
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return total;
    }

    /**
     * True when a tax_rate row has this name and rate, both compared with COLLATE NOCASE, so "VAT"
     * matches "vat". The result is null only if moveToFirst throws, and a caller unboxing that
     * null would get a NullPointerException.
     */
    public Boolean isTaxRateNameExist(String db_value, String taxRate) {
        String name = escapeSql(db_value);
        SQLiteDatabase db = this.getReadableDatabase();
        String QUERY = " SELECT name FROM tax_rate WHERE name= '" + name + "' COLLATE NOCASE AND rate= '" + escapeSql(taxRate) + "' COLLATE NOCASE";
        Boolean exists = null;
        Cursor cursor = db.rawQuery(QUERY, null);
        try {
            exists = cursor.moveToFirst();
        } catch (Exception e) {
            Log.d("DBHandler", "isTaxRateNameExist" + e.getMessage());
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return exists;
    }

    /**
     * Adds the class id to the name and rate check. The id is concatenated into a quoted literal,
     * so a null classId becomes the text 'null'.
     */
    public Boolean isTaxRateExist(String taxName, String taxRate, Integer classId) {
        String name = escapeSql(taxName);
        SQLiteDatabase db = this.getReadableDatabase();
        String QUERY = " SELECT * FROM tax_rate WHERE name= '" + name + "' COLLATE NOCASE AND rate= '" + escapeSql(taxRate)
                + "' COLLATE NOCASE AND class_id= '" + classId + "' COLLATE NOCASE";
        Boolean exists = null;
        Cursor cursor = db.rawQuery(QUERY, null);
        try {
            exists = cursor.moveToFirst();
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return exists;
    }

    /**
     * Looks for the class name among tax_rate rows, not in tax_class, so a class that has no rates
     * is reported as absent.
     */
    public Boolean isTaxClassNameExist(String className) {
        String name = escapeSql(className);
        SQLiteDatabase db = this.getReadableDatabase();
        String QUERY = " SELECT class_id FROM tax_rate WHERE class_name= '" + name + "' COLLATE NOCASE";
        Boolean exists = null;
        Cursor cursor = db.rawQuery(QUERY, null);
        try {
            exists = cursor.moveToFirst();
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return exists;
    }

    /**
     * True when any osc_order_total_item_detail row carries this tax class id, meaning some saved
     * order line refers to the class.
     */
    public Boolean isTaxClassUsedInOrders(String taxClassId) {
        String classId = escapeSql(taxClassId);
        SQLiteDatabase db = this.getReadableDatabase();
        String QUERY = " SELECT * FROM osc_order_total_item_detail WHERE order_total_item_tax_class_id= '" + classId
                + "' COLLATE NOCASE";
        Boolean exists = null;
        Cursor cursor = db.rawQuery(QUERY, null);
        try {
            exists = cursor.moveToFirst();
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return exists;
    }

    /**
     * Case-insensitive key lookup in osc_order_total_detail. The key is escaped inline in the same
     * way escapeSql does it.
     */
    public Boolean isOrderTotalDetailKeyExist(String key) {
        SQLiteDatabase db = this.getWritableDatabase();
        String getByCodeQuery = " SELECT key FROM osc_order_total_detail WHERE key= '" + (key == null ? "" : key.replaceAll("'", "''")) + "' COLLATE NOCASE";
        Boolean exists = null;
        Cursor cursor = db.rawQuery(getByCodeQuery, null);
        try {
            exists = cursor.moveToFirst();
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) db.close();
            cursor.close();
        }

        return exists;
    }

    /**
     * Reads the highest osc_draft_order id, or 0 when the table is empty. The read runs inside a
     * transaction that the finally block always marks successful and ends before closing.
     */
    public int getLastDraftOrderId() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        int draftId = 0;
        String getLastRowId = " SELECT id FROM osc_draft_order ORDER BY id DESC LIMIT 1 ";
        Cursor cursor = db.rawQuery(getLastRowId, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    draftId = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("ab_NullPointerException", "" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null) cursor.close();
        }

        Log.d("ab_draftId", "No." + draftId);
        return draftId;
    }

    /**
     * Latest order by orderId_no, mapped with toProductDetail. Returns a fresh MediaItem rather
     * than null when the table has no rows or mapping throws.
     */
    public MediaItem getLastOrder() {
        SQLiteDatabase db = this.getReadableDatabase();
        MediaItem order = new MediaItem();
        String getLastRowId = " SELECT * FROM orders ORDER BY orderId_no DESC LIMIT 1";
        Cursor cursor = db.rawQuery(getLastRowId, null);
        try {
            if (cursor.moveToFirst()) {
                order = mapper.toProductDetail(cursor);
            }

        } catch (Exception e) {
            Log.d("OrderDbHandler", "aa_getLastRowId " + e.getMessage());
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        Log.d("orderDbHandler", "aa_order " + order);
        return order;
    }

    /**
     * Latest osc_order_attribute row by id, mapped with toBrand. Returns an empty Group when there
     * is none.
     */
    public Group getLastOrderAttribute() {
        SQLiteDatabase db = this.getReadableDatabase();
        Group order = new Group();
        String getLastRowId = " SELECT * FROM osc_order_attribute ORDER BY id DESC LIMIT 1";
        Cursor cursor = db.rawQuery(getLastRowId, null);
        try {
            if (cursor.moveToFirst()) {
                order = mapper.toBrand(cursor);
            }

        } catch (Exception e) {
            Log.d("OrderDbHandler", "getOrderAttributeLastRowId " + e.getMessage());
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        Log.d("orderDbHandler", "getOrderAttributeLastRowId_ss " + lastOrder);
        return order;
    }

    /**
     * Deletes tax_rate rows by name with a bound argument and plain =, so unlike the NOCASE
     * lookups the match follows the column's own collation. Returns the number deleted.
     */
    public int deleteTaxRate(String name) {
        SQLiteDatabase db = null;
        int delete = 0;
        try {
            db = this.getWritableDatabase();
            delete = db.delete("tax_rate", "name = ?",
                    new String[]{name});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return delete;
    }

    /**
     * Deletes every tax_rate row of one class and returns the count, or 0 if the delete throws.
     */
    public int deleteTaxRatesByClassId(int classId) {
        SQLiteDatabase db = null;
        int delete = 0;
        try {
            db = this.getWritableDatabase();
            delete = db.delete("tax_rate", "class_id = ?",
                    new String[]{String.valueOf(classId)});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return delete;
    }

    /**
     * Maps every osc_order_attribute row with toBrand. If the read fails partway, the rows mapped
     * so far are returned.
     */
    public ArrayList<Group> getAllOrderAttributes() {
        ArrayList<Group> orderAttributeList = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery(" SELECT  * FROM osc_order_attribute", null);
            if (cursor.moveToFirst()) {
                do {
                    Group m = mapper.toBrand(cursor);
                    orderAttributeList.add(m);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return orderAttributeList;
    }

    /**
     * Returns the id of the first tax_rate row whose name matches case-insensitively, or 0 when
     * none does.
     */
    public int getTaxRateIdByName(String key) {
        Integer classId = 0;
        key = (key == null ? "" : key.replaceAll("'", "''"));
        SQLiteDatabase db = this.getWritableDatabase();
        String getTaxRateId = " SELECT id FROM tax_rate WHERE name= '" + key + "' COLLATE NOCASE";
        Cursor cursor = db.rawQuery(getTaxRateId, null);
        try {
            if (cursor.moveToFirst()) {
                classId = cursor.getInt(0);
            }

        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            cursor.close();
            db.close();
        }

        return classId;
    }

    /**
     * Reads every order joined with its non-shipping addresses, newest order number first. Each
     * joined row is passed with the result list to mapper.addProductWithPages, which fills the
     * list.
     */
    public ArrayList<MediaItem> getAllOrders() {
        SQLiteDatabase db = this.getWritableDatabase();
        ArrayList<MediaItem> orderList = new ArrayList<>();
        String query = orderAddressListQuery();
        Cursor c = db.rawQuery(query, null);
        try {
            if (c.moveToFirst()) {
                do {
                    mapper.addProductWithPages(c, orderList);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
            c.close();
        }
        return orderList;
    }

    /**
     * Returns the first column of the first case-insensitive name match in tax_class, or 0 when
     * none matches.
     */
    public int getTaxClassIdByName(String key) {
        Integer classId = 0;
        key = (key == null ? "" : key.replaceAll("'", "''"));
        SQLiteDatabase db = this.getWritableDatabase();

        String getTaxClassQuery = "SELECT * FROM tax_class WHERE name= '" + key + "' COLLATE NOCASE";
        Cursor cursor = db.rawQuery(getTaxClassQuery, null);
        try {
            if (cursor.moveToFirst()) {
                classId = cursor.getInt(0);
            }

        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (cursor != null) cursor.close();
        }

        return classId;
    }

    /**
     * The name of the tax_rate row with this id, or "" when there is none.
     */
    public String getTaxRateNameByTaxRateId(Integer taxRateId) {
        String rateName = "";
        Cursor cursor = this.getReadableDatabase()
                .rawQuery("SELECT name FROM tax_rate WHERE id = ?", new String[]{String.valueOf(taxRateId)});
        try {
            if (cursor.moveToFirst()) {
                rateName = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return rateName;
    }

    /**
     * Returns the second column (index 1) of the tax_class row with this id, or "" when there is
     * none. The id is compared as a quoted text literal.
     */
    public String getTaxClassNameById(Integer id) {
        String className = "";
        Cursor cursor = this.getWritableDatabase()
                .rawQuery("SELECT * FROM tax_class WHERE id= '" + id + "' COLLATE NOCASE", null);
        try {
            if (cursor.moveToFirst()) {
                className = cursor.getString(1);
            }
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return className;
    }

    /**
     * Saves a new order's related rows in one transaction: items, then addresses, commissions,
     * inventory, stock movements, totals, total details and item details. No orders row is written
     * here. The four trailing lists are skipped when null, while Items and productData are used
     * unchecked.
     */
    public String saveOrderDetails(ArrayList<CatalogNode> Items, Product productData, String firmName, int orderId, ArrayList<ContactCard> commissionList, ArrayList<InvoiceItem> movementDetailList, ArrayList<InvoiceHeader> invoiceHeader, ArrayList<OptionItem> orderTotal, ArrayList<MediaMetadata> orderTotalDetail, ArrayList<DisplayStyle> orderTotalItemDetail) {
        SQLiteDatabase db = this.getWritableDatabase();
        lastError = "";
        try {
            db.beginTransaction();
            // Settings are read through the transaction's connection. buildFirmSettings turns
            // those rows into a ConfigRecord whose getFlagP decides whether commission rows are
            // written.
            ArrayList<ConfigRecord> settingsRowData = getAppConfigData(db);
            ConfigRecord settingsData = new DateRangeHelper(MainActivity.instance).buildFirmSettings(settingsRowData);
            insertOrderItems(Items, db);

            // Address rows need a non-empty brand, which is stored as their code, and a non-null
            // attribute list. firmName becomes their series and orderId their number.
            if (productData.getBrand() != null && !productData.getBrand().equals("") && productData.getAttributes() != null) {
                insertProductAddressRows(productData, firmName, orderId, db);
            }
            if (settingsData.getFlagP()) insertOrderCommissions(commissionList, db);
            if (movementDetailList != null) insertInventoryRows(movementDetailList, db);
            if (invoiceHeader != null) insertStockMovements(invoiceHeader, db);
            if (orderTotal != null) insertOrderTotalRows(orderTotal, db);
            if (orderTotalDetail != null) insertOrderTotalDetails(orderTotalDetail, db);
            if (orderTotalItemDetail != null) insertOrderTotalItemDetailRows(orderTotalItemDetail, db);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Any transaction still open is marked successful before it ends, so rows written
            // before a failure are kept. The returned lastError reports whether a helper failed.
            if (db != null) {
                if (db != null && db.inTransaction()) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return lastError;
    }

    /**
     * Order replacement: the order row is updated, every existing order_item row for this series
     * and number is deleted, and the new items are then inserted. Items are replaced rather than
     * merged. The order's content and index act as the series and number key.
     */
    public String updateOrderDetails(MediaItem order, ArrayList<CatalogNode> items, Pair<ArrayList<ContactCard>, String> commission,
                                     ArrayList<InvoiceItem> movementDetailList, ArrayList<InvoiceHeader> invoiceHeader, ArrayList<OptionItem> orderTotal,
                                     ArrayList<MediaMetadata> orderTotalDetail, ArrayList<DisplayStyle> orderTotalItemDetail) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Reset so that a message left by an earlier call cannot block this commit.
        lastError = "";
        boolean completed = false;
        try {
            db.beginTransaction();
            ArrayList<ConfigRecord> settingsRowData = getAppConfigData(db);
            ConfigRecord settingsData = new DateRangeHelper(MainActivity.instance).buildFirmSettings(settingsRowData);
            // The order row is updated before its items are deleted and reinserted, all on this
            // connection, so a rollback restores the old row and the old items together.
            updateOrder(order, db);
            deleteOrderItemsBySeries(order.getContent(), order.getIndex(), db);
            insertOrderItems(items, db);
            // With the flag off the commission pair is never read. With it on, an action other
            // than "add" or "update" writes no commission rows, and a null pair throws and rolls
            // the update back.
            if (settingsData.getFlagP()) {
                // the pair's second value tells whether commissions are new or replace existing ones
                String action = commission.second;
                if (action.equals("add")) {
                    insertOrderCommissions(commission.first, db);
                } else if (action.equals("update")) {
                    updateOrderCommissions(commission.first, db, order.getContent(), order.getIndex().intValue());
                }
            }
            if (movementDetailList != null) insertInventoryRows(movementDetailList, db);
            if (invoiceHeader != null) insertStockMovements(invoiceHeader, db);
            if (orderTotal != null) insertOrderTotalRows(orderTotal, db);
            if (orderTotalDetail != null) insertOrderTotalDetails(orderTotalDetail, db);
            if (orderTotalItemDetail != null) insertOrderTotalItemDetailRows(orderTotalItemDetail, db);
            // The helpers catch their own exceptions and only set lastError, so this check is what
            // turns a helper failure into a rollback.
            completed = "".equals(lastError);
        } catch (Exception e) {
            e.printStackTrace();
            // A message already recorded by a helper is kept rather than overwritten by this
            // exception.
            if ("".equals(lastError)) lastError = e.toString();
        } finally {
            if (db != null) {
                if (db.inTransaction()) {
                    // Without setTransactionSuccessful, endTransaction rolls back every write made
                    // since beginTransaction.
                    if (completed) db.setTransactionSuccessful();
                    db.endTransaction();
                }
                db.close();
            }
        }
        return lastError;
    }

    /**
     * Writes one order_item row per node on the caller's connection, with getTag and getRank
     * giving the series and number that tie the item to its order. Label, keyword and alias are
     * trimmed, so a null in any of them throws, stops the loop and stores the message in
     * lastError.
     */
    public String insertOrderItems(ArrayList<CatalogNode> items, SQLiteDatabase db) {
        try {
            for (int k = 0; k < items.size(); k++) {
                ContentValues values = new ContentValues();
                Log.d("aa_IdOrderItem_series: ", "aa_IdOrderItem_No: " + items.get(k).getTag() + items.get(k).getRank());
                values.put("order_id_series", items.get(k).getTag());
                values.put("order_id", items.get(k).getRank());
                values.put("item", items.get(k).getLabel().trim());
                values.put("qty", items.get(k).getScale());
                values.put("rate", items.get(k).getRatio());
                values.put("amount", items.get(k).getKeyword().trim());
                values.put("weight", items.get(k).getWidth());
                values.put("code", items.get(k).getAlias().trim());
                values.put("uom", items.get(k).getName());
                values.put("volume", items.get(k).getHeight());
                values.put("comm_amount", items.get(k).getPrice());
                values.put("stock_deduct_quantity_action", items.get(k).getText());
                values.put("woo_commerce_order_item_id", items.get(k).getCount());

                Log.d("OrderItemRowID", "" + db.insert("order_item", null, values));
            }
        } catch (Exception e) {
            lastError = e.getMessage();
            Log.d("ErrorMesage", "" + e.getMessage());
            e.printStackTrace();
        }
        return lastError;
    }

    /**
     * Used by importOrder. For each node it first writes the node's nested item-detail rows
     * through insertOrderTotalItemDetails, then the node's own order_item row, which has no
     * woo_commerce_order_item_id column.
     */
    public String insertOrderAddressRows(ArrayList<CatalogNode> items, int orderNo, SQLiteDatabase db) {
        long i = 0;
        try {
            for (int k = 0; k < items.size(); k++) {
                ContentValues values = new ContentValues();
                if (items.get(k).getItems() != null && items.get(k).getItems().size() > 0) {
                    insertOrderTotalItemDetails(items.get(k).getItems(), db);
                }
                values.put("order_id_series", items.get(k).getTag());
                values.put("order_id", items.get(k).getRank());
                values.put("item", items.get(k).getLabel().trim());
                values.put("qty", items.get(k).getScale());
                values.put("rate", items.get(k).getRatio());
                values.put("amount", items.get(k).getKeyword().trim());
                values.put("weight", items.get(k).getWidth());
                values.put("code", items.get(k).getAlias().trim());
                values.put("uom", items.get(k).getName());
                values.put("volume", items.get(k).getHeight());
                values.put("comm_amount", items.get(k).getPrice());
                values.put("stock_deduct_quantity_action", items.get(k).getText());
                db.insert("order_item", null, values);
                Log.d("OrderItemRowID", "" + i);
            }

        } catch (Exception e) {
            lastError = e.getMessage();
            Log.d("ErrorMesage", "" + e.getMessage());
            e.printStackTrace();
        }
        return lastError;
    }

    /**
     * Writes one osc_order_address_details row per attribute of the product. Each attribute is
     * cast to ProductInfo, so another type throws ClassCastException and stops the loop, and every
     * address field is trimmed.
     */
    private String insertProductAddressRows(Product productData, String firmName, int orderNo, SQLiteDatabase db) {
        long i = 0;
        try {
            for (int k = 0; k < productData.getAttributes().size(); k++) {
                ContentValues values = new ContentValues();
                values.put("order_id_address_series", firmName);
                values.put("order_id", Integer.valueOf(orderNo));
                values.put("code", productData.getBrand().trim());
                values.put("address", ((ProductInfo) productData.getAttributes().get(k)).getAddress().trim());
                values.put("city", ((ProductInfo) productData.getAttributes().get(k)).getCity().trim());
                values.put("state", ((ProductInfo) productData.getAttributes().get(k)).getState().trim());
                values.put("zip_code", ((ProductInfo) productData.getAttributes().get(k)).getZipCode().trim());
                values.put("country", ((ProductInfo) productData.getAttributes().get(k)).getCountry().trim());
                values.put("type", ((ProductInfo) productData.getAttributes().get(k)).getType().trim());
                db.insert("osc_order_address_details", null, values);
            }
        } catch (Exception e) {
            lastError = e.getMessage();
            e.printStackTrace();
        }
        Log.d("OrderCollectionDb", "addOrderAddress: " + i);
        return lastError;
    }

    /**
     * Writes an imported order's banner addresses: getNotes gives the series, getHeadline the code
     * and getBadge the type. orderNo comes from the orders row just inserted. Every field is
     * trimmed, so a null stops the loop.
     */
    private String insertBannerAddressRows(ArrayList<BannerText> productData, int orderNo, SQLiteDatabase db) {
        long i = 0;
        try {
            for (int k = 0; k < productData.size(); k++) {
                ContentValues values = new ContentValues();
                values.put("order_id_address_series", productData.get(k).getNotes().trim());
                values.put("order_id", Integer.valueOf(orderNo));
                values.put("code", productData.get(k).getHeadline().trim());
                values.put("address", productData.get(k).getAddress().trim());
                values.put("city", productData.get(k).getCity().trim());
                values.put("state", productData.get(k).getState().trim());
                values.put("zip_code", productData.get(k).getZipCode().trim());
                values.put("country", productData.get(k).getCountry().trim());
                values.put("type", productData.get(k).getBadge().trim());

                db.insert("osc_order_address_details", null, values);
            }
        } catch (Exception e) {
            lastError = e.getMessage();
            Log.d("ErrorMesage", "" + e.getMessage());
            e.printStackTrace();
        }
        Log.d("OrderCollectionDb", "addOrderAddress: " + i);
        return lastError;
    }

    /**
     * True when an orders row has this series (case-insensitive) and number. On a fresh cursor
     * moveToNext goes to the first row, so it acts like moveToFirst here. A null orderId is
     * compared as the text 'null'.
     */
    public Boolean isOrderExists(String orderSeries, Integer orderId) {
        Boolean exists = false;
        orderSeries = (orderSeries == null ? "" : orderSeries.replaceAll("'", "''"));
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT orderId_series,orderId_no FROM orders WHERE (orderId_series= '" + orderSeries
                + "' COLLATE NOCASE  AND orderId_no= '" + orderId + "' COLLATE NOCASE )";
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            if (cursor.moveToNext()) {
                exists = true;
            }
        } catch (Exception e) {
            // a failed lookup is reported as "not found"
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return exists;
    }

    /**
     * True when any item-detail row has this order number and series, both compared
     * case-insensitively. It is null only if moveToFirst throws.
     */
    public Boolean isOrderItemDetailExist(Integer id, String orderSeries) {
        orderSeries = escapeSql(orderSeries);
        SQLiteDatabase db = this.getReadableDatabase();
        String QUERY = "SELECT * FROM osc_order_total_item_detail WHERE (orderId_no= '" + id + "' COLLATE NOCASE AND orderId_series= '" + orderSeries + "' COLLATE NOCASE)";
        Boolean status = null;
        Cursor cursor = db.rawQuery(QUERY, null);
        try {
            status = cursor.moveToFirst();
        } catch (Exception e) {
            Log.d("DBHandler", "isIdExistInItemDetailTable" + e.getMessage());
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return status;
    }

    /**
     * True when any total-detail row belongs to this series and order number.
     */
    public Boolean isOrderTotalDetailExist(String orderSeries, Integer orderId) {
        SQLiteDatabase db = this.getWritableDatabase();
        String QUERY = " SELECT * FROM osc_order_total_detail WHERE orderId_series= '"
                + (orderSeries == null ? "" : orderSeries.replaceAll("'", "''")) + "' COLLATE NOCASE AND orderId_no= '" + orderId
                + "' COLLATE NOCASE";
        Boolean exists = null;
        Cursor cursor = db.rawQuery(QUERY, null);
        try {
            exists = cursor.moveToFirst();
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return exists;
    }

    /**
     * True when an attribute detail of this order has the given value. All three tests are
     * case-insensitive and the value is escaped.
     */
    public Boolean isOrderAttributeDetailExist(Integer orderId, String orderSeries, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        orderSeries = (orderSeries == null ? "" : orderSeries.replaceAll("'", "''"));
        String QUERY = " SELECT * FROM osc_order_attribute_DETAIL WHERE (orderId_no= '" + orderId
                + "' COLLATE NOCASE AND orderId_series= '" + orderSeries + "' COLLATE NOCASE AND value= '" + escapeSql(value)
                + "' COLLATE NOCASE)";
        Boolean exists = null;
        Cursor cursor = db.rawQuery(QUERY, null);
        try {
            exists = cursor.moveToFirst();
        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return exists;
    }

    /**
     * Case-insensitive key lookup on the caller's connection. Only the cursor is closed, so it can
     * run inside the caller's open transaction, as insertOrderTotals and insertOrderTotalRows use
     * it.
     */
    public Boolean isOrderTotalKeyExist(String keyValue, SQLiteDatabase db) {
        String QUERY = " SELECT key FROM osc_order_total WHERE key= '" + (keyValue == null ? "" : keyValue.replaceAll("'", "''")) + "' COLLATE NOCASE";
        Boolean exists = null;
        Cursor cursor = db.rawQuery(QUERY, null);
        try {
            exists = cursor.moveToFirst();

        } catch (Exception e) {
            Log.d("NullPointerException", "" + e);
        } finally {
            cursor.close();
        }

        return exists;
    }

    /**
     * The same lookup for osc_order_attribute keys. addOrderAttributes and
     * insertOrderAttributeRows call it before each insert so a key is stored once.
     */
    public Boolean isOrderAttributeKeyExist(String key, SQLiteDatabase db) {
        String QUERY = " SELECT key FROM osc_order_attribute WHERE key= '" + escapeSql(key) + "' COLLATE NOCASE";
        Boolean exists = null;
        Cursor cursor = db.rawQuery(QUERY, null);
        try {
            exists = cursor.moveToFirst();
        } catch (Exception e) {
            Log.d("DBHandler", "isOrderAttributeExist" + e.getMessage());
        } finally {
            cursor.close();
        }
        return exists;
    }

    /**
     * Imports a complete order in one transaction. The order row is inserted first, and the latest
     * row by order_id is then read back on the same connection to obtain its order number, used as
     * orderId for the address rows. Reordering these steps would attach addresses to the previous
     * order.
     */
    public String importOrder(MediaItem item, ArrayList<FailedEntry> movementDetailList) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();
            insertOrderRow(item, db);
            // getLastOrderRow reads through this transaction's connection, which is what lets it
            // see the uncommitted orders row.
            int orderId = getLastOrderRow(db).getIndex();
            insertOrderAddressRows(item.getSections(), orderId, db);
            // Totals, total details, attributes and attribute details are each written only when
            // their list is non-empty.
            if (item.getCategories() != null && item.getCategories().size() > 0)
                insertOrderTotalRows(item.getCategories(), db);
            if (item.getTags() != null && item.getTags().size() > 0)
                insertOrderTotalDetails(item.getTags(), db);
            if (item.getGroups() != null && item.getGroups().size() > 0)
                insertOrderAttributeRows(item.getGroups(), db);
            if (item.getLinks() != null && item.getLinks().size() > 0)
                insertOrderAttributeDetails(item.getLinks(), db);
            // Banner addresses are written only when the order has a non-empty customer code and
            // at least one address.
            if (item.getName() != null && !item.getName().equals("") && item.getPages() != null && item.getPages().size() > 0)
                insertBannerAddressRows(item.getPages(), orderId, db);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // As in saveOrderDetails, any open transaction is marked successful. lastError is not
            // reset at the start of this method, so it can still carry a message from an earlier
            // call.
            if (db != null) {
                if (db != null && db.inTransaction()) {
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return lastError;
    }

    /**
     * Latest orders row by order_id on the caller's connection, mapped with toProductDetail. Only
     * the cursor is closed. Returns a fresh MediaItem when orders is empty.
     */
    public MediaItem getLastOrderRow(SQLiteDatabase db) {
        MediaItem order = new MediaItem();
        String row = " SELECT * FROM orders ORDER BY order_id DESC LIMIT 1";
        Cursor cursor = db.rawQuery(row, null);
        try {
            if (cursor.moveToFirst()) {
                order = mapper.toProductDetail(cursor);
            }

        } catch (Exception e) {
            Log.d("OrderDbHandler", "getLastRowId" + e.getMessage());
        } finally {
            cursor.close();
        }
        Log.d("order", "" + order);
        return order;
    }

    /**
     * Finds one order by series (case-insensitive) and number, with the number compared as a
     * quoted literal. Returns a fresh MediaItem when none matches.
     */
    public MediaItem getOrder(String orderSeries, int orderNo) {
        MediaItem order = new MediaItem();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(" SELECT * FROM orders WHERE orderId_series= '"
                + (orderSeries == null ? "" : orderSeries.replaceAll("'", "''")) + "'COLLATE NOCASE AND orderId_no= '" + orderNo + "'", null);
        try {
            if (cursor.moveToFirst()) {
                order = new MediaItem();
                order = mapper.toProductDetail(cursor);
            }
        } catch (Exception e) {
            Log.d("OrderDbHandler", "aa_getOrder " + e);
        } finally {
            if (db != null) db.close();
            if (cursor != null) cursor.close();
        }
        return order;
    }

    /**
     * Inserts a new orders row. Returns the new row id, -1 from insert on a
     * constraint failure, or 0 when building the values throws, for example on a null field that
     * is trimmed.
     */
    public long insertOrderRow(MediaItem order, SQLiteDatabase db) {
        long rowId;
        try {
            ContentValues values = new ContentValues();
            // Every field passed through trim must be non-null. The first null throws, and the
            // method returns 0 without writing a row.
            values.put("date", order.getSlug().trim());
            values.put("order_party_name", order.getSource().trim());
            values.put("sales_representative_id", order.getLevel());
            values.put("note", order.getHost().trim());
            values.put("total_weight", order.getRegion().trim());
            values.put("total_amount", order.getToken().trim());
            values.put("total_qty", order.getTag().trim());
            values.put("currency_symbol", order.getSubtitle().trim());
            // The order's tax amount: its TAX rows' amounts added up, "0" for an order without tax
            // (a row without a numeric amount adds nothing).
            Double taxAmount = 0.0;
            for (int i = 0; order.getTags() != null && i < order.getTags().size(); i++) {
                // The "TAX" test is case-sensitive, and the trimmed region must be digits with an
                // optional decimal part, so "5" and "2.50" pass while "5." and "-1" do not. Tags
                // of "5" and "2.50" give 7.5. Double.valueOf parses the untrimmed region, which is
                // accepted because it ignores surrounding whitespace.
                if (order.getTags().get(i).getDescription().contains("TAX") && order.getTags().get(i).getRegion().trim().matches("[0-9]+(\\.[0-9]+?)?"))
                    taxAmount += Double.valueOf(order.getTags().get(i).getRegion());
            }
            // String.valueOf keeps Java's double form, so a total of 7.5 is stored as "7.5" and 7
            // as "7.0". Only an exact zero is written as "0".
            values.put("tax_amount", taxAmount.equals(0.0) ? "0" : String.valueOf(taxAmount));
            values.put("grand_total_amount", order.getPrefix().trim());
            values.put("update_order_date", "");
            values.put("redirect_key", order.getReason().trim());
            values.put("total_volume", order.getHeading());
            values.put("customer_id", order.getSort());
            values.put("order_comm_total_amount", order.getVersion());
            values.put("contact", order.getRef());
            values.put("email_id", order.getData().trim());
            values.put("order_status", order.getKind());
            values.put("is_stock_deduct", order.getAuthor());
            values.put("city", order.getCategory());
            values.put("orderId_series", order.getContent());
            // The order number comes from getIndex, as in updateOrder, whereas insertOrder takes
            // it from getPosition.
            values.put("orderId_no", order.getIndex());
            values.put("code", order.getName());
            values.put("delivery_date", order.getKey());
            values.put("order_created_by", order.getSummary());
            values.put("is_product_based_tax", order.getEnabled());
            values.put("alternate_contact_no", order.getFormat());

            rowId = db.insert("orders", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            rowId = 0;
        }

        return rowId;
    }

    /**
     * Writes attribute detail rows on its own connection without a transaction. Returns the row id
     * of the last insert, or 0 when the list is empty or an exception comes first. Each non-image
     * key is looked up in osc_order_attribute to fill order_attribute_id.
     */
    public long insertOrderAttributeDetailRows(ArrayList<Attachment> orderItemDetailList) {
        long i = 0;

        SQLiteDatabase db = null;

        try {
            db = this.getWritableDatabase();
            for (int k = 0; k < orderItemDetailList.size(); k++) {
                ContentValues values = new ContentValues();
                // The "Image" test is case-sensitive, so a key containing "image" is looked up
                // like any other key.
                String value = orderItemDetailList.get(k).getKey();
                // image keys have no entry in osc_order_attribute
                Integer attributeId = !value.contains("Image") ? getOrderAttributeId(value, db) : null;

                values.put("key", orderItemDetailList.get(k).getKey().trim());
                values.put("sort_order", orderItemDetailList.get(k).getSortOrder());
                values.put("value", orderItemDetailList.get(k).getValue());
                // A non-image key with no attribute match still gets order_attribute_id, stored as
                // NULL.
                if (!value.contains("Image"))
                    values.put("order_attribute_id", attributeId);
                values.put("orderId_no", orderItemDetailList.get(k).getOrderIdNo());
                values.put("orderId_series", orderItemDetailList.get(k).getOrderIdSeries());
                i = db.insert("osc_order_attribute_DETAIL", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return i;
    }

    /**
     * Uses the same row shape as insertOrderAttributeDetailRows, but on the caller's connection,
     * reading path, weight, label, size and uri from each Attachment. Returns the last row id.
     */
    public long insertOrderAttributeDetails(ArrayList<Attachment> orderItemDetailList, SQLiteDatabase db) {
        long i = 0;
        try {
            for (int k = 0; k < orderItemDetailList.size(); k++) {
                ContentValues values = new ContentValues();
                String value = orderItemDetailList.get(k).getPath();
                // image keys have no entry in osc_order_attribute
                Integer attributeId = !value.contains("Image") ? getOrderAttributeId(value, db) : null;

                values.put("key", orderItemDetailList.get(k).getPath().trim());
                values.put("sort_order", orderItemDetailList.get(k).getWeight());
                values.put("value", orderItemDetailList.get(k).getLabel());
                if (!value.contains("Image"))
                    values.put("order_attribute_id", attributeId);
                values.put("orderId_no", orderItemDetailList.get(k).getSize());
                values.put("orderId_series", orderItemDetailList.get(k).getUri());
                i = db.insert("osc_order_attribute_DETAIL", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            db.endTransaction();
            db.setTransactionSuccessful();
        }
        return i;
    }

    /**
     * Returns null when no attribute has this key, so the detail row keeps no attribute id.
     */
    public Integer getOrderAttributeId(String key, SQLiteDatabase db) {
        // The key is escaped and matched case-insensitively. When several rows match, the first
        // row the cursor returns wins.
        String QUERY = "SELECT id FROM osc_order_attribute WHERE key= '" + escapeSql(key) + "' COLLATE NOCASE";
        Integer attributeId = null;
        Cursor cursor = db.rawQuery(QUERY, null);
        try {
            if (cursor.moveToFirst()) {
                attributeId = cursor.getInt(0);
            }
        } catch (Exception e) {
            Log.d("DBHandler", "getOrderAttributeId" + e.getMessage());
        } finally {
            cursor.close();
        }
        return attributeId;
    }

    public String insertInventoryRows(ArrayList<InvoiceItem> inventoryList, SQLiteDatabase db) {
        // The flag is cleared before any row is written, even when the list is empty.
        app.telvilin.StockFragment.sortApplied = false; // a sorted stock list's snapshot holds the old stock
        try {
            for (int k = 0; k < inventoryList.size(); k++) {
                ContentValues values = new ContentValues();
                String productCode = inventoryList.get(k).getProductCode();
                String productName = inventoryList.get(k).getProductName();
                String code = escapeSql(productCode);
                String name = escapeSql(productName);
                // update the existing inventory row for this product, otherwise add a new one
                if (isQueryResultExist(" SELECT product_code,product_name FROM osc_inventory WHERE (product_code= '" + code
                        + "'COLLATE NOCASE) AND (product_name= '" + name + "' COLLATE NOCASE)", db)) {
                    // The matched row is overwritten rather than adjusted: an existing qty of 10
                    // with an incoming 3 leaves 3, and low_stock_qty is replaced too.
                    // getInventoryId receives the escaped name and code.
                    Integer inventoryId = getInventoryId(name, code, db);
                    values.put("product_name", inventoryList.get(k).getProductName());
                    values.put("product_code", inventoryList.get(k).getProductCode());
                    values.put("qty", inventoryList.get(k).getQty());
                    values.put("low_stock_qty", inventoryList.get(k).getLowStockQty());
                    db.update("osc_inventory", values, "id = ?", new String[]{String.valueOf(inventoryId)});
                } else {
                    values.put("product_name", inventoryList.get(k).getProductName());
                    values.put("product_code", inventoryList.get(k).getProductCode());
                    values.put("qty", inventoryList.get(k).getQty());
                    values.put("low_stock_qty", inventoryList.get(k).getLowStockQty());
                    db.insert("osc_inventory", null, values);
                }
            }
        } catch (Exception e) {
            lastError = e.getMessage();
            e.printStackTrace();
        }
        return lastError;
    }

    /**
     * Inserts one draft order inside its own transaction, which the finally block always commits.
     * Returns the new id, -1 when insert rejects the row, or 0 when a trimmed field is null.
     */
    public long insertDraftOrder(MediaItem draft) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("date", draft.getSlug().trim());
            values.put("customer_name", draft.getSource().trim());
            values.put("customer_id", draft.getSort());
            values.put("comment", draft.getHost().trim());
            values.put("template", draft.getLabel());
            values.put("amount", draft.getToken());
            values.put("currency", draft.getSubtitle().trim());
            values.put("draft_delivery_date", draft.getKey().trim());
            rowId = db.insert("osc_draft_order", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return rowId;
    }

    /**
     * Inserts the draft's item rows in one transaction that is always committed, with draft_id
     * taken from getLevel. Returns only the last row id, so a caller learns only whether the final
     * insert worked.
     */
    public long insertDraftOrderItems(ArrayList<CatalogNode> items) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            for (int k = 0; k < items.size(); k++) {
                ContentValues values = new ContentValues();
                Log.d("ab_OrderItem", "Id." + items.get(k).getDraftId());
                values.put("draft_id", items.get(k).getLevel());
                values.put("name", items.get(k).getLabel());
                values.put("code", items.get(k).getAlias());
                values.put("qty", items.get(k).getScale());
                values.put("rate", items.get(k).getRatio());
                values.put("amount", items.get(k).getKeyword());
                values.put("volume", items.get(k).getHeight());
                values.put("weight", items.get(k).getWidth());
                values.put("uom", items.get(k).getName());
                rowId = db.insert("osc_draft_order_item", null, values);
                Log.d("ab_OrderItemRowID", "No." + rowId);
            }
        } catch (Exception e) {
            Log.d("ab_ErrorMesage", "" + e.getMessage());
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return rowId;
    }

    /**
     * Sums key_amount over every osc_order_total_item_detail row of one order, whatever its
     * key_type, so rows of 5 and 2.5 give 7.5. The read is wrapped in a transaction that is always
     * committed.
     */
    public Double getTotalTaxAmount(String orderPrefix, int orderId) {
        Double amount = 0.0;
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        orderPrefix = escapeSql(orderPrefix);
        String getTotalQuery = taxAmountQuery() + " WHERE ((orderId_no= '" + orderId
                + "' COLLATE NOCASE AND orderId_series= '" + orderPrefix + "' COLLATE NOCASE))";
        Cursor cursor = db.rawQuery(getTotalQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    amount = cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("OrderDbHandler", "getTotalTaxAmount" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null) cursor.close();
        }
        return amount;
    }

    /**
     * Sums stock_movement over the detail rows of stock transactions tied to one purchase order
     * and one product. The purchase order id and the name compare case-insensitively, while the
     * purchase series and the code have no NOCASE.
     */
    public Double getTotalStockMovement(String purchaseSeries, Integer purchaseOrderId, String name, String code) {
        Double movement = 0.0;
        String subQuery = " SELECT SUM(stock_transaction_detail.stock_movement) AS  Total_Movement  FROM stock_transaction_detail LEFT JOIN stock_transaction ON (stock_transaction.transaction_prefix = stock_transaction_detail.transaction_prefix AND stock_transaction.transaction_series = stock_transaction_detail.transaction_series) WHERE (transaction_purchase_order_id= '"
                + purchaseOrderId + "' COLLATE NOCASE  AND transaction_purchase_order_series= '" + escapeSql(purchaseSeries) + "' AND name= '" + escapeSql(name)
                + "' COLLATE NOCASE  AND code= '" + escapeSql(code) + "')";
        Log.d("subQuery", "" + subQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(subQuery, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    movement = cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("DBHandler", "getProductsHavingCode" + e);
        } finally {
            if (db != null) {
                db.close();
                cursor.close();
            }
        }
        return movement;
    }

    /**
     * Used by buildProductCustomQuery. The start date is bare in the range test but gains "
     * 00:00:00 " in the equality test, and the end date gains " 24:00:00 " in both.
     */
    private String buildCustomDateClause(String endDate, String startDate) {
        String whereClause = "";
        try {
            whereClause = " WHERE ((date> '" + startDate + "' AND date< '" + endDate + " 24:00:00 ') OR (date= '" + startDate + " 00:00:00 ' OR date= '" + endDate + " 24:00:00 '))";
        } catch (Exception e) {
            Log.d("ValidateQueryForCustom", "" + e);
        }
        return whereClause;
    }

    /**
     * Registers order-total keys on its own connection, skipping the two keys named by the
     * order_total_item1 and order_total_item2 resources and any key already in osc_order_total.
     * Returns the last inserted id, or 0 when nothing new was added.
     */
    public long insertOrderTotals(ArrayList<OptionItem> orderTotalList) {
        SQLiteDatabase db = this.getWritableDatabase();
        long i = 0;
        try {
            for (int k = 0; k < orderTotalList.size(); k++) {

                //Create ContentValues object
                ContentValues values = new ContentValues();

                if (!orderTotalList.get(k).getKey().equals(context.getString(R.string.order_total_item1))
                        && !orderTotalList.get(k).getKey().equals(context.getString(R.string.order_total_item2))) {
                    if (!isOrderTotalKeyExist(orderTotalList.get(k).getKey(), db)) {
                        values.put("key", orderTotalList.get(k).getKey());
                        values.put("sort_order", orderTotalList.get(k).getSortOrder());
                        values.put("type", orderTotalList.get(k).getType());
                        i = db.insert("osc_order_total", null, values);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return i;
    }

    /**
     * Applies the same skip rules as insertOrderTotals, but on the caller's connection, with the
     * resource strings read from MainActivity.instance instead of the stored context.
     */
    private String insertOrderTotalRows(ArrayList<OptionItem> orderTotalList, SQLiteDatabase db) {
        try {
            for (int k = 0; k < orderTotalList.size(); k++) {

                //Create ContentValues object
                ContentValues values = new ContentValues();
                if (!orderTotalList.get(k).getKey().equals(MainActivity.instance.getString(R.string.order_total_item1))
                        && !orderTotalList.get(k).getKey().equals(MainActivity.instance.getString(R.string.order_total_item2))) {
                    if (!isOrderTotalKeyExist(orderTotalList.get(k).getKey(), db)) {
                        values.put("key", orderTotalList.get(k).getKey());
                        values.put("sort_order", orderTotalList.get(k).getSortOrder());
                        values.put("type", orderTotalList.get(k).getType());
                        db.insert("osc_order_total", null, values);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            db.endTransaction();
            db.setTransactionSuccessful();
        }
        return lastError;
    }

    /**
     * Writes every total-detail row on its own connection without a duplicate check. Returns the
     * last row id.
     */
    public long addOrderTotalDetails(ArrayList<MediaMetadata> orderTotalDetail) {
        SQLiteDatabase db = this.getWritableDatabase();
        long i = 0;
        try {
            for (int k = 0; k < orderTotalDetail.size(); k++) {
                //Create ContentValues object
                ContentValues values = new ContentValues();
                values.put("key", orderTotalDetail.get(k).getKey());
                values.put("orderId_no", orderTotalDetail.get(k).getOrderIdNo());
                values.put("orderId_series", orderTotalDetail.get(k).getOrderIdSeries());
                values.put("type", orderTotalDetail.get(k).getType());
                values.put("sort_order", orderTotalDetail.get(k).getSortOrder());
                values.put("key_amount", orderTotalDetail.get(k).getKeyAmount());
                values.put("key_value", orderTotalDetail.get(k).getKeyValue());
                //Insert Row
                i = db.insert("osc_order_total_detail", null, values);
            }
        } catch (Exception e) {
            Log.d("OrderTotalDetail", "add" + e);
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        Log.d("OrderTotalDetail", "add: " + i);
        return i;
    }

    /**
     * Writes total-detail rows on the caller's connection. The getters map to columns as follows:
     * description to key, source to orderId_no, language to orderId_series, format to type, name
     * to sort_order, region to key_amount and category to key_value.
     */
    private String insertOrderTotalDetails(ArrayList<MediaMetadata> orderTotalDetailList, SQLiteDatabase db) {
        try {
            for (int k = 0; k < orderTotalDetailList.size(); k++) {
                ContentValues values = new ContentValues();
                values.put("key", orderTotalDetailList.get(k).getDescription());
                values.put("orderId_no", orderTotalDetailList.get(k).getSource());
                values.put("orderId_series", orderTotalDetailList.get(k).getLanguage());
                values.put("type", orderTotalDetailList.get(k).getFormat());
                values.put("sort_order", orderTotalDetailList.get(k).getName());
                values.put("key_amount", orderTotalDetailList.get(k).getRegion());
                values.put("key_value", orderTotalDetailList.get(k).getCategory());
                //Insert Row
                db.insert("osc_order_total_detail", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            db.endTransaction();
            db.setTransactionSuccessful();
        }
        return lastError;
    }

    /**
     * Writes the item-detail rows nested under importOrder's items, reached through
     * insertOrderAddressRows, on the caller's connection. The order number passes through
     * Integer.valueOf before being stored.
     */
    private String insertOrderTotalItemDetails(ArrayList<DisplayStyle> orderTotalItemDetail, SQLiteDatabase db) {
        try {
            for (int k = 0; k < orderTotalItemDetail.size(); k++) {
                //Create ContentValues object
                ContentValues values = new ContentValues();
                values.put("key", orderTotalItemDetail.get(k).getKey());
                values.put("key_amount", orderTotalItemDetail.get(k).getKeyAmount());
                values.put("key_value", orderTotalItemDetail.get(k).getKeyValue());
                values.put("key_type", orderTotalItemDetail.get(k).getKeyType());
                values.put("orderId_series", orderTotalItemDetail.get(k).getOrderIdSeries());
                values.put("orderId_no", Integer.valueOf(orderTotalItemDetail.get(k).getOrderIdNo()));
                values.put("order_total_item_product_code", orderTotalItemDetail.get(k).getProductCode());
                values.put("order_total_item_product_name", orderTotalItemDetail.get(k).getProductName());
                values.put("order_total_item_tax_class_id", orderTotalItemDetail.get(k).getTaxClassId());

                //Insert Row
                db.insert("osc_order_total_item_detail", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
        }
        return lastError;
    }

    /**
     * Uses the same column mapping as insertOrderTotalItemDetails, called directly by
     * saveOrderDetails and updateOrderDetails for their item-detail list.
     */
    private String insertOrderTotalItemDetailRows(ArrayList<DisplayStyle> orderTotalItemDetail, SQLiteDatabase db) {
        try {
            for (int k = 0; k < orderTotalItemDetail.size(); k++) {
                //Create ContentValues object
                ContentValues values = new ContentValues();
                values.put("key", orderTotalItemDetail.get(k).getKey());
                values.put("key_amount", orderTotalItemDetail.get(k).getKeyAmount());
                values.put("key_value", orderTotalItemDetail.get(k).getKeyValue());
                values.put("key_type", orderTotalItemDetail.get(k).getKeyType());
                values.put("orderId_series", orderTotalItemDetail.get(k).getOrderIdSeries());
                values.put("orderId_no", Integer.valueOf(orderTotalItemDetail.get(k).getOrderIdNo()));
                values.put("order_total_item_product_code", orderTotalItemDetail.get(k).getProductCode());
                values.put("order_total_item_product_name", orderTotalItemDetail.get(k).getProductName());
                values.put("order_total_item_tax_class_id", orderTotalItemDetail.get(k).getTaxClassId());

                //Insert Row
                db.insert("osc_order_total_item_detail", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            db.endTransaction();
            db.setTransactionSuccessful();
        }
        return lastError;
    }

    /**
     * Adds attribute keys on its own connection, skipping the key named by the
     * order_attribute_item1 resource and any key already stored. The duplicate check and the
     * stored key are both trimmed, so " Size" and "Size" count as one stored key.
     */
    public long addOrderAttributes(ArrayList<Group> orderAttributeList) {
        long i = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            for (int k = 0; k < orderAttributeList.size(); k++) {
                ContentValues values = new ContentValues();

                if (!orderAttributeList.get(k).getKey().equals(context.getString(R.string.order_attribute_item1))
                        && !isOrderAttributeKeyExist(orderAttributeList.get(k).getKey().trim(), db)) {
                    values.put("key", orderAttributeList.get(k).getKey().trim());
                    values.put("sort_order", orderAttributeList.get(k).getSortOrder());
                    //Insert Row
                    i = db.insert("osc_order_attribute", null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        Log.d("result", "addOrderAttribute" + i);
        return i;
    }

    /**
     * Applies the same skip rules as addOrderAttributes on the caller's connection, and
     * importOrder uses it. Returns the last row id.
     */
    public long insertOrderAttributeRows(ArrayList<Group> orderAttributeList, SQLiteDatabase db) {
        long i = 0;
        try {
            for (int k = 0; k < orderAttributeList.size(); k++) {
                ContentValues values = new ContentValues();

                if (!orderAttributeList.get(k).getKey().equals(context.getString(R.string.order_attribute_item1))
                        && !isOrderAttributeKeyExist(orderAttributeList.get(k).getKey().trim(), db)) {
                    values.put("key", orderAttributeList.get(k).getKey().trim());
                    values.put("sort_order", orderAttributeList.get(k).getSortOrder());
                    //Insert Row
                    i = db.insert("osc_order_attribute", null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            lastError = e.getMessage();
            db.endTransaction();
            db.setTransactionSuccessful();
        }
        Log.d("result", "addAttribute" + i);
        return i;
    }

    /**
     * Writes one osc_order_commission row per card, and opens a writable connection itself when db
     * is null. Returns the last row id, and an exception sets lastError.
     */
    private long insertOrderCommissions(ArrayList<ContactCard> invoiceCommList, SQLiteDatabase db) {
        long i = 0;
        try {
            if (db == null) {
                db = this.getWritableDatabase();
            }
            for (int k = 0; k < invoiceCommList.size(); k++) {

                ContentValues values = new ContentValues();
                values.put("comm_order_id", invoiceCommList.get(k).getOrderId());
                values.put("comm_order_id_series", invoiceCommList.get(k).getOrderIdSeries());
                values.put("comm_order_amount", invoiceCommList.get(k).getOrderAmount());
                values.put("comm_datetime", invoiceCommList.get(k).getDateTime());
                values.put("comm_order_date", invoiceCommList.get(k).getOrderDate());
                values.put("customer_name", invoiceCommList.get(k).getCustomerName());
                values.put("comm_cal_type", invoiceCommList.get(k).getCalcType());
                values.put("comm_total_amount", invoiceCommList.get(k).getTotalAmount());
                values.put("comm_currency_symbol", invoiceCommList.get(k).getCurrencySymbol());
                //Insert Row
                i = db.insert("osc_order_commission", null, values);
            }
        } catch (Exception e) {
            lastError = e.getMessage();
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Reads every total-detail row of one order, mapped with toMetadata, inside a transaction that
     * is always committed. Returns an empty list when none match.
     */
    public ArrayList<MediaMetadata> getOrderTotalDetails(String orderPrefix, int orderId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String query = "SELECT * FROM osc_order_total_detail WHERE (orderId_no= '" + orderId
                + "' COLLATE NOCASE AND orderId_series= '" + (orderPrefix == null ? "" : orderPrefix.replaceAll("'", "''"))
                + "' COLLATE NOCASE)";
        ArrayList<MediaMetadata> orderTotalDetailList = new ArrayList<>();
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    MediaMetadata mList = new MediaMetadata();
                    mList = mapper.toMetadata(cursor);
                    orderTotalDetailList.add(mList);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("OrderDbHandler", "getAllOrderTotalDetail" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null) cursor.close();
        }
        return orderTotalDetailList;
    }

    /**
     * Item-detail rows of one order restricted to one product code, with all three tests
     * case-insensitive. A null code is searched as "".
     */
    public ArrayList<DisplayStyle> getOrderTotalItemDetailsByCode(String orderPrefix, int orderId, String productCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String query = "SELECT * FROM osc_order_total_item_detail WHERE (orderId_no= '" + orderId
                + "' COLLATE NOCASE AND orderId_series= '" + (orderPrefix == null ? "" : orderPrefix.replaceAll("'", "''"))
                + "' COLLATE NOCASE AND order_total_item_product_code= '" + (productCode != null ? productCode.replaceAll("'", "''") : "")
                + "' COLLATE NOCASE)";

        ArrayList<DisplayStyle> orderTotalItemDetailList = new ArrayList<>();
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    DisplayStyle mList = new DisplayStyle();
                    mList = mapper.toDisplayStyle(cursor);
                    orderTotalItemDetailList.add(mList);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d("OrderDbHandler", "getItemDetailListWithProductCode" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null) cursor.close();
        }
        return orderTotalItemDetailList;
    }

    /**
     * Every item-detail row of one order, mapped with toDisplayStyle. The series is escaped, and a
     * null series becomes "".
     */
    public ArrayList<DisplayStyle> getOrderTotalItemDetails(String orderPrefix, int orderId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        String query = " SELECT * FROM osc_order_total_item_detail WHERE (orderId_no= '" + orderId
                + "' COLLATE NOCASE AND orderId_series= '" + (orderPrefix == null ? "" : orderPrefix.replaceAll("'", "''"))
                + "' COLLATE NOCASE)";
        ArrayList<DisplayStyle> orderTotalItemDetailList = new ArrayList<>();
        Cursor cursor = db.rawQuery(query, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    DisplayStyle mList = new DisplayStyle();
                    mList = mapper.toDisplayStyle(cursor);
                    orderTotalItemDetailList.add(mList);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d("OrderDbHandler", "getAllOrderTotalItemDetail" + e);
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            if (cursor != null) cursor.close();
        }
        return orderTotalItemDetailList;
    }

    private String taxAmountQuery() {
        // The SUM has no WHERE clause, so getTotalTaxAmount appends the order filter.
        return " SELECT SUM(osc_order_total_item_detail.key_amount) AS  Total_Tax_Amount  FROM osc_order_total_item_detail";
    }

    /**
     * Escapes both dates and builds the inclusive range used by the count and all the by-date
     * deletes. With dates F and T it keeps rows from "F 00:00:00 " up to "T 24:00:00 ", plus rows
     * equal to either string.
     */
    private String buildDateRangeWhere(String from, String to) {
        from = escapeSql(from);
        to = escapeSql(to);
        return " WHERE ((date> '" + from + " 00:00:00 ' AND date< '" + to + " 24:00:00 ') OR (date= '" + from + " 00:00:00 ' OR date= '" + to + " 24:00:00 '))";
    }

    /**
     * Reads one order's attribute details. value is not part of the query but is passed to
     * toCartEntry for each row. The number test uses NOCASE while the series test does not.
     */
    public ArrayList<Attachment> getOrderAttributeDetails(Integer id, String orderSeries, String value) {
        orderSeries = (orderSeries == null ? "" : orderSeries.replaceAll("'", "''"));
        ArrayList<Attachment> attributeDetailList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String QUERY = "SELECT * FROM osc_order_attribute_DETAIL WHERE orderId_no= '" + id
                    + "'COLLATE NOCASE AND orderId_series= '" + orderSeries + "'";
            db = this.getReadableDatabase();
            cursor = db.rawQuery(QUERY, null);
            if (cursor.moveToFirst()) {
                do {
                    Attachment m = mapper.toCartEntry(cursor, value);
                    attributeDetailList.add(m);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) cursor.close();
        }
        return attributeDetailList;
    }

    /**
     * Updates the draft whose id is getPosition in a transaction that is always committed. It
     * reads customer_id from getAlias, comment from getComment and the delivery date from getHash,
     * whereas insertDraftOrder uses getSort, getHost and getKey.
     */
    public int updateDraftOrder(MediaItem draftOrder) {
        int rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("date", draftOrder.getSlug().trim());
            values.put("customer_name", draftOrder.getSource().trim());
            values.put("customer_id", draftOrder.getAlias());
            values.put("comment", draftOrder.getComment().trim());
            values.put("template", draftOrder.getLabel());
            values.put("amount", draftOrder.getToken().trim());
            values.put("currency", draftOrder.getSubtitle().trim());
            values.put("draft_delivery_date", draftOrder.getHash().trim());

            rowId = db.update("osc_draft_order", values, "id = ?",
                    new String[]{String.valueOf(draftOrder.getPosition())});

        } catch (Exception e) {
            lastError = e.getMessage();
            e.printStackTrace();

        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        Log.d("ab_update", "rowId." + rowId);
        return rowId;
    }

    /**
     * Inserts a full orders row, including the tax value, shipping and discount fields that
     * insertOrderRow omits.
     */
    public long insertOrder(MediaItem order) {
        long rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // Runs in its own transaction, committed in finally whatever happened. A null trimmed
            // field leaves rowId at 0.
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("date", order.getSlug().trim());
            values.put("order_party_name", order.getSource().trim());
            values.put("sales_representative_id", order.getLevel());
            values.put("note", order.getComment().trim());
            values.put("total_weight", order.getRegion().trim());
            values.put("total_amount", order.getToken().trim());
            values.put("total_qty", order.getTag().trim());
            values.put("currency_symbol", order.getSubtitle().trim());
            values.put("tax_amount", order.getTaxAmount().trim());
            values.put("tax_value", order.getTaxValue().trim());
            values.put("grand_total_amount", order.getPrefix().trim());
            values.put("update_order_date", "");
            values.put("shipping_amount", order.getCover().trim());
            values.put("shipping_key", order.getThumbnail().trim());
            values.put("dis_amount", order.getGenre().trim());
            values.put("disc_calc_type", order.getTitle().trim());
            values.put("redirect_key", order.getReason().trim());
            values.put("total_volume", order.getHeading());
            values.put("customer_id", order.getSort());
            values.put("order_comm_total_amount", order.getVersion());
            values.put("contact", order.getRef());
            values.put("email_id", order.getData().trim());
            values.put("order_status", order.getKind());
            values.put("is_stock_deduct", order.getAuthor());
            values.put("city", order.getCategory());
            values.put("orderId_series", order.getContent());
            // The order number comes from getPosition and the code from getCode, unlike
            // insertOrderRow's getIndex and getName.
            values.put("orderId_no", order.getPosition());
            values.put("code", order.getCode());
            values.put("delivery_date", order.getHash());
            values.put("discount_type", order.getExtra());
            values.put("order_created_by", order.getSummary());
            values.put("is_product_based_tax", order.getEnabled());
            values.put("alternate_contact_no", order.getFormat());
            rowId = db.insert("orders", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
        }
        return rowId;
    }

    /**
     * Rewrites an existing orders row on the caller's connection, matched by series and getIndex.
     * The key columns are written with the same values, so the match stays valid. tax_amount comes
     * from getComment, tax_value from getNote and update_order_date from getHash. Returns the rows
     * changed, or 0 with lastError set on an exception.
     */
    public int updateOrder(MediaItem item, SQLiteDatabase db) {
        int rowId = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("date", item.getSlug().trim());
            values.put("order_party_name", item.getSource().trim());
            values.put("sales_representative_id", item.getLevel());
            values.put("note", item.getHost().trim());
            values.put("total_weight", item.getRegion().trim());
            values.put("total_amount", item.getToken().trim());
            values.put("total_qty", item.getTag().trim());
            values.put("currency_symbol", item.getSubtitle().trim());
            values.put("tax_amount", item.getComment().trim());
            values.put("tax_value", item.getNote().trim());
            values.put("grand_total_amount", item.getPrefix().trim());
            values.put("update_order_date", item.getHash().trim());
            values.put("shipping_amount", item.getCover().trim());
            values.put("shipping_key", item.getThumbnail().trim());
            values.put("dis_amount", item.getGenre().trim());
            values.put("disc_calc_type", item.getTitle().trim());
            values.put("redirect_key", item.getReason().trim());
            values.put("total_volume", item.getHeading());
            values.put("customer_id", item.getSort());
            values.put("order_status", item.getKind());
            values.put("is_stock_deduct", item.getAuthor());
            values.put("orderId_series", item.getContent());
            values.put("orderId_no", item.getIndex());
            values.put("code", item.getName().trim());
            values.put("delivery_date", item.getKey().trim());
            values.put("discount_type", item.getExtra());
            values.put("is_product_based_tax", item.getEnabled());

            rowId = db.update("orders", values, "orderId_series = ? AND orderId_no = ?",
                    new String[]{item.getContent(), String.valueOf(item.getIndex())});
        } catch (Exception e) {
            lastError = e.getMessage();
            e.printStackTrace();
        }
        Log.d("rowId", "" + rowId);
        return rowId;
    }

    /**
     * Keyed by getPosition() (the order number the upload replies carry), whereas updateOrder keys
     * by getIndex(); the store's order id comes as the version.
     */
    public int updateOrderStatus(MediaItem item) {
        int rowId = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("order_association_id", item.getVersion());
            values.put("order_status", item.getKind());
            rowId = db.update("orders", values,
                    "orderId_no = ? AND orderId_series = ?",
                    new String[]{String.valueOf(item.getPosition()), item.getContent()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        Log.d("Update_rowId", "" + rowId);
        return rowId;

    }

    /**
     * Changes only is_stock_deduct for the given series and number. The value is trimmed, so a
     * null getAuthor returns 0 and writes nothing.
     */
    public long updateOrderStockDeduct(MediaItem confirmationOrderData, String orderSeries, int orderNo) {
        SQLiteDatabase db = null;
        long rowId = 0;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("is_stock_deduct", confirmationOrderData.getAuthor().trim());
            rowId = db.update("orders", values,
                    "orderId_series = ? AND orderId_no = ?",
                    new String[]{orderSeries, String.valueOf(orderNo)});
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Exception", "" + e.getMessage());
            rowId = 0;
        } finally {
            if (db != null) {
                db.close();
            }

        }

        return rowId;
    }

    /**
     * Deletes an order's items on the caller's connection. updateOrderDetails calls it between
     * updateOrder and insertOrderItems so the new list replaces the old one. Returns the number
     * deleted.
     */
    public int deleteOrderItemsBySeries(String orderPrefix, Integer orderNo, SQLiteDatabase db) {
        int rowId = 0;
        try {
            rowId = db.delete("order_item", "order_id_series = ? AND order_id = ?", new String[]{orderPrefix, String.valueOf(orderNo)});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rowId;
    }

    /**
     * Removes every item of one draft by draft_id. Returns the count, or 0 if the delete throws.
     */
    public int deleteDraftOrderItems(Integer draftId) {
        SQLiteDatabase db = null;
        int delete = 0;
        try {
            db = this.getWritableDatabase();
            delete = db.delete("osc_draft_order_item", "draft_id = ?",
                    new String[]{String.valueOf(draftId)});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return delete;
    }

    /**
     * Removes one order's address rows, matched by their series and order number through bound
     * arguments.
     */
    public long deleteOrderAddresses(String orderSeries, Integer orderNo) {
        SQLiteDatabase db = null;
        int delete = 0;
        try {
            db = this.getWritableDatabase();
            delete = db.delete("osc_order_address_details", "order_id_address_series = ? AND order_id = ?",
                    new String[]{orderSeries, String.valueOf(orderNo)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return delete;
    }

    /**
     * Removes the draft row itself. Its items are cleared separately by deleteDraftOrderItems.
     */
    public long deleteDraftOrder(Integer draftId) {
        SQLiteDatabase db = null;
        int delete = 0;
        try {
            db = this.getWritableDatabase();
            delete = db.delete("osc_draft_order", "id = ?",
                    new String[]{String.valueOf(draftId)});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return delete;
    }

    /**
     * Deletes by order_id, the column getLastOrderRow sorts by, not by series and number.
     */
    public int deleteOrdersById(Integer id) {
        SQLiteDatabase db = null;
        int delete = 0;
        try {
            db = this.getWritableDatabase();
            delete = db.delete("orders", "order_id = ?",
                    new String[]{String.valueOf(id)});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return delete;
    }

    /**
     * Deletes address rows of orders in the range. The join yields one cursor row per order and
     * address pair, and each pair is removed through deleteOrderAddressByCursor. The result is the
     * last row's delete count, not a total, so three rows each deleting one give 1.
     */
    public int deleteOrderAddressesByDate(String from, String to) {
        SQLiteDatabase db = this.getWritableDatabase();
        String clause = buildDateRangeWhere(from, to);
        String getCountQuery = orderAddressSelectColumns()
                + " FROM orders LEFT JOIN osc_order_address_details ON (orders.orderId_series = osc_order_address_details.order_id_address_series AND orders.orderId_no = osc_order_address_details.order_id)"
                + clause;
        Cursor cursor = db.rawQuery(getCountQuery, null);
        int rowId = 0;
        try {
            if (cursor.moveToFirst()) {
                do {
                    rowId = deleteOrderAddressByCursor(db, cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return rowId;
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return rowId;
    }

    /**
     * Uses the same join-then-delete pattern for attribute details, removing each joined row
     * through deleteOrderAttributeByCursor.
     */
    public int deleteOrderAttributesByDate(String from, String to) {
        SQLiteDatabase db = this.getWritableDatabase();
        String clause = buildDateRangeWhere(from, to);
        String getCountQuery = orderAttributeSelectColumns()
                + " FROM orders LEFT JOIN osc_order_attribute_DETAIL ON (orders.orderId_series = osc_order_attribute_DETAIL.orderId_series AND orders.orderId_no = osc_order_attribute_DETAIL.orderId_no)"
                + clause;
        Cursor cursor = db.rawQuery(getCountQuery, null);
        int rowId = 0;
        try {
            if (cursor.moveToFirst()) {
                do {
                    rowId = deleteOrderAttributeByCursor(db, cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return rowId;
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return rowId;
    }

    /**
     * Uses the same pattern for order_item rows, keyed by series, order number and oder_item_id.
     */
    public int deleteOrderItemsByDate(String from, String to) {
        SQLiteDatabase db = this.getWritableDatabase();
        String clause = buildDateRangeWhere(from, to);
        String getCountQuery = orderItemSelectColumns()
                + " FROM orders LEFT JOIN order_item ON (orders.orderId_series = order_item.order_id_series AND orders.orderId_no = order_item.order_id)"
                + clause;
        Cursor cursor = db.rawQuery(getCountQuery, null);
        int rowId = 0;
        try {
            if (cursor.moveToFirst()) {
                do {
                    rowId = deleteOrderItemByCursor(db, cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return rowId;
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return rowId;
    }

    /**
     * Uses the same pattern for total-detail rows of orders in the range.
     */
    public int deleteOrderTotalsByDate(String from, String to) {
        SQLiteDatabase db = this.getWritableDatabase();
        String clause = buildDateRangeWhere(from, to);
        String getCountQuery = orderTotalSelectColumns()
                + " FROM orders LEFT JOIN osc_order_total_detail ON (orders.orderId_series = osc_order_total_detail.orderId_series AND orders.orderId_no = osc_order_total_detail.orderId_no)"
                + clause;
        Cursor cursor = db.rawQuery(getCountQuery, null);
        int rowId = 0;
        try {
            if (cursor.moveToFirst()) {
                do {

                    rowId = deleteOrderTotalDetailByCursor(db, cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return rowId;
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return rowId;
    }

    /**
     * Uses the same pattern for item-detail rows of orders in the range.
     */
    public int deleteOrderTotalItemsByDate(String from, String to) {
        SQLiteDatabase db = this.getWritableDatabase();
        String clause = buildDateRangeWhere(from, to);
        String getCountQuery = orderTotalItemSelectColumns()
                + " FROM orders LEFT JOIN osc_order_total_item_detail ON (orders.orderId_series = osc_order_total_item_detail.orderId_series AND orders.orderId_no = osc_order_total_item_detail.orderId_no)"
                + clause;
        Cursor cursor = db.rawQuery(getCountQuery, null);
        int rowId = 0;
        try {
            if (cursor.moveToFirst()) {
                do {

                    rowId = deleteOrderTotalItemByCursor(db, cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return rowId;
        } finally {
            if (db != null) db.close();
            cursor.close();
        }
        return rowId;
    }

    private String orderAttributeSelectColumns() {
        // The column order must stay fixed, because positions 2, 3 and 4 are the detail row's
        // series, number and id read by the by-cursor deletes.
        return "SELECT orders.orderId_series,orders.orderId_no,osc_order_attribute_DETAIL.orderId_series,osc_order_attribute_DETAIL.orderId_no,osc_order_attribute_DETAIL.id";
    }

    private String orderItemSelectColumns() {
        return "SELECT orders.orderId_series,orders.orderId_no,order_item.order_id_series,order_item.order_id,order_item.oder_item_id";
    }

    private String orderAddressSelectColumns() {
        return "SELECT orders.orderId_series,orders.orderId_no,osc_order_address_details.order_id_address_series,osc_order_address_details.order_id,osc_order_address_details.id";
    }

    private String orderTotalSelectColumns() {
        return "SELECT orders.orderId_series,orders.orderId_no,osc_order_total_detail.orderId_series,osc_order_total_detail.orderId_no,osc_order_total_detail.id";
    }

    private String orderTotalItemSelectColumns() {
        return "SELECT orders.orderId_series,orders.orderId_no,osc_order_total_item_detail.orderId_series,osc_order_total_item_detail.orderId_no,osc_order_total_item_detail.id";
    }

    // The cursor columns 2..4 hold the detail row's series, order number and id (see the *SelectColumns queries).
    private int deleteOrderAttributeByCursor(SQLiteDatabase db, Cursor cursor) {
        int delete = 0;
        String whereClause = "orderId_series = ? AND orderId_no = ? AND id = ?";

        delete = db.delete("osc_order_attribute_DETAIL", whereClause, new String[]{cursor.getString(2),
                cursor.getString(3), cursor.getString(4)});
        Log.d("rowId", "deleteOrderAttributeWithDate" + delete);
        return delete;
    }

    /**
     * An order_item row is removed only when its series, order number and oder_item_id all match
     * the cursor row.
     */
    private int deleteOrderItemByCursor(SQLiteDatabase db, Cursor cursor) {
        int delete = 0;
        String whereClause = "order_id_series = ? AND order_id = ? AND oder_item_id = ?";

        delete = db.delete("order_item", whereClause, new String[]{cursor.getString(2),
                cursor.getString(3), cursor.getString(4)});
        Log.d("rowId", "deleteOrderItemWithDate" + delete);
        return delete;
    }

    /**
     * Removes the one total-detail row named by the cursor's series, number and id.
     */
    private int deleteOrderTotalDetailByCursor(SQLiteDatabase db, Cursor cursor) {
        int delete = 0;
        String whereClause = "orderId_series = ? AND orderId_no = ? AND id = ?";
        delete = db.delete("osc_order_total_detail", whereClause, new String[]{cursor.getString(2),
                cursor.getString(3), cursor.getString(4)});
        Log.d("rowId", "deleteOrderTotalDetailWithDate" + delete);
        return delete;
    }

    /**
     * Removes the one item-detail row named by the cursor's series, number and id.
     */
    private int deleteOrderTotalItemByCursor(SQLiteDatabase db, Cursor cursor) {
        int delete = 0;
        String whereClause = "orderId_series = ? AND orderId_no = ? AND id = ?";
        delete = db.delete("osc_order_total_item_detail", whereClause, new String[]{cursor.getString(2),
                cursor.getString(3), cursor.getString(4)});
        Log.d("rowId", "deleteOrderTotalItemDetailWithDate" + delete);
        return delete;
    }

    /**
     * Removes the one address row named by the cursor's address series, order number and id.
     */
    private int deleteOrderAddressByCursor(SQLiteDatabase db, Cursor cursor) {
        int delete = 0;
        String whereClause = "order_id_address_series = ? AND order_id = ? AND id = ?";
        delete = db.delete("osc_order_address_details", whereClause, new String[]{cursor.getString(2),
                cursor.getString(3), cursor.getString(4)});
        Log.d("rowId", "deleteOrderAddressWithDate" + delete);
        return delete;
    }

    /**
     * Deletes the attribute details of one order whose value matches exactly, through bound
     * arguments.
     */
    public int deleteOrderAttributeDetails(Integer detailId, String orderSeries, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        int rowId = 0;
        try {
            String whereClause = "orderId_no = ? AND orderId_series = ? AND value = ?";
            rowId = db.delete("osc_order_attribute_DETAIL", whereClause, new String[]{String.valueOf(detailId), orderSeries, value});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    /**
     * Deletes every attribute detail of one order, matched by number and series.
     */
    public int deleteOrderAttributeDetailsByOrder(Integer orderId, String orderSeries) {
        SQLiteDatabase db = this.getWritableDatabase();
        int rowId = 0;
        try {
            String whereClause = "orderId_no = ? AND orderId_series = ?";
            rowId = db.delete("osc_order_attribute_DETAIL", whereClause, new String[]{String.valueOf(orderId), orderSeries});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return rowId;
    }

    private String orderAddressListQuery() {
        // The shipping test sits in the ON clause, not in WHERE, so an order with only shipping
        // addresses still appears once with null address columns. Sorting by orderId_no DESC puts
        // the newest number first.
        String query = " SELECT * FROM orders LEFT JOIN osc_order_address_details ON orders.orderId_series = osc_order_address_details.order_id_address_series AND orders.orderId_no = osc_order_address_details.order_id AND osc_order_address_details.type != 'shipping' ORDER BY orders.orderId_no DESC ";

        Log.i("ODH", "aa_selectQueryForOrderAddressList " + query);
        return query;
    }
}
