/*
 * Shared helpers for many screens. They convert date strings between the patterns held in
 * Constants and compute day, week and month boundaries relative to now. They also normalise price,
 * flag and text strings, check internet reachability in the background, fold a list of name/value
 * settings rows into one Setting object, and turn a screen name into a fragment transaction. Most
 * methods keep no state and build a new formatter on each call. The shared state is the static
 * isReachable flag and the static activity references (MainActivity.mainActivity,
 * LoginActivty.activeInstance, SplashScreenActivity.instance), which decide which context and
 * fragment manager the settings and navigation code use. Navigation runs from showScreen, which
 * creates a new fragment for a name, into showFragment, which places it and then inspects the back
 * stack.
 */
package com.elveren.advance_product_catalog.Core.Util;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.broker.ui2.NewBrokerFragment;
import app.broker.ui2.BrokerFragment;
import app.productattribute.view.AddProductAttributeFragment;
import app.productattribute.view.ProductAttributeListFragment;
import app.telvilin.DeliveryMemoDetailFragment;
import app.telvilin.DeliveryMemoFragment;
import app.telvilin.DeliveryMemoListFragment;
import app.telvilin.GoodsInwardDetailFragment;
import app.telvilin.GoodsInwardFragment;
import app.telvilin.GoodsInwardListFragment;
import app.telvilin.InventoryFilterByFragment;
import app.telvilin.StockFragment;
import app.telvilin.StockMovementFragment;
import app.telvilin.StockInFragment;
import app.telvilin.StockOutFragment;
import app.language.product.ui.AddProductLanguageFragment;
import app.language.product.ui.ProductLanguageFragment;
import app.faq.view.AddFaqFragment;
import app.faq.view.FaqListFragment;
import app.ui.fragment.AboutAppFragment;
import app.ui.fragment.AddCurrencyFragment;
import app.ui.fragment.BankSeriesFragment;
import app.ui.fragment.CashSeriesFragment;
import app.ui.fragment.PrimaryLanguageFragment;
import catalog.extensions.app.modules.general.view.fragment.ChooseSecondaryLanguageFragment;
import app.ui.fragment.CleanOutFragment;
import app.ui.fragment.CurrencyListFragment;
import app.ui.fragment.HelpDocumentFragment;
import app.ui.fragment.HelpSupportFragment;
import catalog.extensions.app.modules.general.view.fragment.HelpVideoFragment;
import app.ui.fragment.OrderSeriesFragment;
import app.ui.fragment.ManageShippingFragment;
import app.ui.fragment.ManageTaxFragment;
import app.ui.fragment.ManageUomFragment;
import app.ui.fragment.OrderSeriesFragment2;
import app.ui.fragment.PriceHistoryFragment;
import app.ui.fragment.PurchaseOrderSeriesFragment;
import app.ui.fragment.RequestFeatureFragment;
import app.ui.fragment.SalesOrderSeriesFragment;
import catalog.extensions.app.modules.general.view.fragment.SearchRateFragment;
import app.ui.fragment.TaxClassNameFragment;
import app.ui.fragment.TaxTabFragment;
import app.importexport.BackupRestoreFragment;
import app.importexport.ExportUserDefinedOrderFragment;
import app.importexport.HelpGuideFragment;
import app.importexport.ProductImportFragment;
import app.importexport.ImportExportFragment;
import app.payments.ui.PaymentFollowupFragment;
import app.payments.ui.PaymentListFragment;
import app.catalog.dialog.PurchaseOrderDetailFragment;
import app.catalog.dialog.PurchaseOrderListFragment;
import app.catalog.dialog.PurchaseOrderListFragment2;
import app.catalog.dialog.PurchaseOrderWithRateFragment;
import app.catalog.dialog.PurchaseOrderWithoutRateFragment;
import app.cart.order.PurchaseCartFragment;
import catalog.extensions.app.modules.setting.model.entity.Setting;
import app.firm.detail.FirmDetailFragment2;
import app.firm.detail.FirmDetailFragment;
import app.firm.detail.GuestModeFragment;
import app.firm.detail.IdSeriesConfigFragment;
import app.firm.detail.SalesOrderShareConfigFragment;
import app.firm.detail.PrinterConfigFragment;
import app.firm.detail.UserSettingFragment;
import app.firm.detail.SampleDataSettingFragment;
import app.firm.detail.GeneralSettingsFragment;
import app.account.password.ChangePasswordFragment;
import app.account.password.ChangeUserNameFragment;
import app.account.password.ForgotPasswordFragment;

import com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment.BeatListFragment;
import com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment.BeatLocalityListFragment;
import com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment.BeatPlanDetailsFragment;
import com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment.BeatZoneListFragment;
import com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment.BeatPlanFormFragment;
import com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment.CategoryDetailFragment;
import com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment.CategoryListFragment;
import com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment.CategoryListFragment2;
import com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment.CategoryFilterFragment;
import com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment.CategoryProductListFragment;
import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFormFragment;
import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.TierPriceDialogFragment;
import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.NewWishListFragment;
import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductDetailConfigFragment;
import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductDetailFragment;
import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFilterFragment;
import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductImageFragment;
import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductListFragment;
import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.WishListFragment;
import com.elveren.advance_product_catalog.Core.Commission.View.Fragment.AddCommissionFragment;
import com.elveren.advance_product_catalog.Core.Commission.View.Fragment.CommissionDetailFragment;
import com.elveren.advance_product_catalog.Core.Commission.View.Fragment.CommissionListFragment;
import com.elveren.advance_product_catalog.Core.Commission.View.Fragment.CommissionManualFragment;
import com.elveren.advance_product_catalog.Core.Connector.View.Fragment.OrderUploadGuideFragment;
import com.elveren.advance_product_catalog.Core.Connector.View.Fragment.StoreHelpGuideFragment;
import com.elveren.advance_product_catalog.Core.Connector.View.Fragment.WebConnectFragment;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.AddNewAttributeFragment;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.AddCustomerFragment;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerDetailFragment;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerFilterFragment;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerListFragment;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.MasterAttributeFragment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.SplashScreenActivity;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Fragment.DashboardFragment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Fragment.ModuleConfigFragment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Fragment.SubOrderFormFragment;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderFragment;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderHistoryFragment;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.QuoteListFragment;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.CustomerSalesHistoryFragment;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderDetailFragment;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderFragment;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.DraftSalesListFragment;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderListConfigDialog;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderListFragment;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ProductHistoryFragment;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.StandardOrderFormFragment;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.TaxOrderFormFragment;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.BankAccountFragment;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.BankBookFragment;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.BankToBankFragment;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.BankCashListFragment;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.CashListFragment;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.CustomerWiseReportFragment;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.OrderBarChartFragment;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.LowStockReportFragment;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.ProductReportFragment;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.PurchaseOrderReportFragment;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.ReportFragment;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.SubReportFragment;
import com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.AddVendorFragment;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorDetailFragment;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorFilterFragment;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorListFragment;
import com.elveren.advance_product_catalog.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Instances carry only the context passed in. Date, price and settings helpers can be called from
 * any instance, but showScreen, showFragment, showTermsDialog and getYesterdayDate depend on that
 * context being an activity or at least able to resolve resources.
 */
public class AppUtils {
    /**
     * showFragment casts this context to MainActivity or LoginActivty, depending on which static
     * activity reference is set, so navigation only works when the instance was built with that
     * same activity. The terms dialog and the string lookup in getYesterdayDate also use it.
     */
    private Context context;
    /**
     * Static and shared by every AppUtils instance. It is written only in
     * InternetCheckTask.onPostExecute, so it reads false until the first check finishes and
     * afterwards holds the most recent result until another check completes.
     */
    public static Boolean isReachable = false;
    /** The lists' searches filter on this one thread, in the order the keystrokes ask, so two never interleave. */
    public static final java.util.concurrent.ExecutorService FILTER_THREAD = java.util.concurrent.Executors.newSingleThreadExecutor();

    /**
     * The DatabaseHelper built here is not stored, so only the work its own constructor does
     * matters at this point.
     */
    public AppUtils(Context context) {
        this.context = context;
        new DatabaseHelper(context);
    }

    /**
     * Inner, non-static task, so it can only be created through an AppUtils instance, for example
     * appUtils.new InternetCheckTask().execute(). The caller gets no return value. The outcome
     * arrives later through the static isReachable field, so code that reads the field right after
     * execute still sees the previous result.
     */
    public class InternetCheckTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs off the UI thread. It first asks the platform whether any network is connected, and
         * only then makes a real HTTPS request, so a connected network with no internet access
         * still yields false.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean bool = false;
            // The connectivity service comes from MainActivity.mainActivity rather than the
            // instance context, so this check needs that static reference to be set before the
            // task runs.
            ConnectivityManager connManager = (ConnectivityManager)
                    MainActivity.mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connManager.getActiveNetworkInfo();
            // A missing active network or one that is not connected skips the request entirely and
            // leaves the result false. This avoids waiting for a connection timeout when the
            // device is plainly offline.
            if (netInfo != null && netInfo.isConnected()) {
                HttpURLConnection urlc = null;
                try {
                    URL url = new URL(System.getProperty("google.sheets.url", "https://www.google.com"));
                    urlc = (HttpURLConnection) url.openConnection();
                    // An empty User-Agent and Connection: close are sent, so the probe asks the
                    // server not to keep the socket open after this single request.
                    urlc.setRequestProperty("User-Agent", "");
                    urlc.setRequestProperty("Connection", "close");
                    // 10000 ms means the connect attempt gives up after ten seconds with an
                    // IOException, which the catch below turns into false. No read timeout is set
                    // here.
                    urlc.setConnectTimeout(10000);
                    urlc.connect();
                    // Only status 200 counts as reachable. Any other code the server finally
                    // returns, such as 204 or 503, leaves the result false even though the network
                    // answered.
                    bool = (urlc.getResponseCode() == 200);
                } catch (IOException e) {
                    // Any I/O failure, including a timeout or a DNS error, is logged and
                    // swallowed, so the task returns the initial false instead of failing.
                    Log.e("IsReachable", String.valueOf(e.getMessage()));
                } finally {
                    if (urlc != null) {
                        urlc.disconnect();
                    }
                }
            }
            return bool;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("result",""+result);
            isReachable =result;
        }
    }

    /**
     * Formats now with Constants.DATE_FORMAT. Locale.US keeps digits and any month or day names in
     * plain ASCII English whatever the device language. A new SimpleDateFormat per call avoids
     * sharing that class, which is not thread-safe, between callers.
     */
    public String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.DATE_FORMAT, Locale.US);
        return dateFormat.format(date.getTime());
    }

    /**
     * Same as getCurrentDate but with Constants.DATE_TIME_FORMAT, so the string also carries the
     * current time of day in whatever fields that pattern holds.
     */
    public String getCurrentDateTime() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.DATE_TIME_FORMAT, Locale.US);
        return dateFormat.format(date.getTime());
    }

    /**
     * Current moment in Constants.SHORT_DATE_FORMAT. reformatDate parses strings in this same
     * pattern, so its output can be fed straight into reformatDate.
     */
    public String getCurrentDateShort() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.SHORT_DATE_FORMAT, Locale.US);
        return dateFormat.format(date.getTime());
    }

    /**
     * Current moment in Constants.ALT_DATE_FORMAT, the pattern that toDisplayDate and
     * convertDateLocale produce and reformatDateInverse reads.
     */
    public String getCurrentDateAlt() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.ALT_DATE_FORMAT, Locale.US);
        return dateFormat.format(date.getTime());
    }

    public String getCurrentTime() {
        Date date = new Date();
        // "HH" is the 24-hour clock field. At 15:04:09 this returns "150409" and at 03:04:09
        // "030409", so the value separates morning from afternoon.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmss", Locale.US);
        return dateFormat.format(date.getTime());
    }

    /**
     * Parses with Constants.INPUT_DATE_FORMAT in the default, lenient mode. On a ParseException it
     * prints the trace and returns null, so callers must check for null before using the Date.
     */
    public java.util.Date parseDate(String date) {
        Date date1 = null;
        try {
            date1 = new SimpleDateFormat(Constants.INPUT_DATE_FORMAT).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1;
    }

    /**
     * Converts a Constants.RAW_DATE_FORMAT string into Constants.ALT_DATE_FORMAT. An unparsable
     * input returns the empty string rather than null, so callers cannot tell a failed parse from
     * an empty value.
     */
    public String toDisplayDate(String date) {

        String reformattedStr = "";
        try {
            Date myDate = new SimpleDateFormat(Constants.RAW_DATE_FORMAT).parse(date);
            SimpleDateFormat myFormat = new SimpleDateFormat(Constants.ALT_DATE_FORMAT);
            reformattedStr = myFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reformattedStr;
    }

    /**
     * Despite the name, this goes back 30 days from today rather than to the first of the month.
     * Called on the 5th of a month that follows a 31-day month, it returns the 6th of that
     * previous month, formatted as yyyy/MM/dd.
     */
    public String getStartMonthDate() {
        Calendar myDate = currentCalendar();
        myDate.add(Calendar.DAY_OF_MONTH, -30);
        // Clearing the time only changes the Date object; the yyyy/MM/dd output has no time
        // fields, so the returned string is the same with or without this call.
        setStartOfDay(myDate);
        Date updatedDate = myDate.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        String startMonthDate = dateFormat.format(updatedDate.getTime());
        Log.d("aa_startMonthDate", "" + startMonthDate);
        return startMonthDate;
    }

    /**
     * Moves today to the last day of the current month. getActualMaximum accounts for month length
     * and leap years: 30 for April, 31 for May, 29 for February in a leap year and 28 otherwise.
     */
    public String getEndOfMonth() {
        Calendar myDate = currentCalendar();
        myDate.set(Calendar.DAY_OF_MONTH, myDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Like setStartOfDay in the methods above, the 23:59:59.999 time does not appear in the
        // day-only output string.
        setEndOfDay(myDate);
        Date updatedDate = myDate.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        String endMonthDate = dateFormat.format(updatedDate.getTime());
        Log.d("endMonthDate", "" + endMonthDate);
        return endMonthDate;
    }

    /**
     * Mutates the given calendar in place to midnight, the first millisecond of its day. Its shown
     * callers format only the date part afterwards.
     */
    private static void setStartOfDay(Calendar date) {
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Mutates the given calendar in place to the last millisecond of its day, 23:59:59.999.
     */
    private static void setEndOfDay(Calendar date) {
        date.set(Calendar.HOUR_OF_DAY, 23);
        date.set(Calendar.MINUTE, 59);
        date.set(Calendar.SECOND, 59);
        date.set(Calendar.MILLISECOND, 999);
    }

    /**
     * Converts Constants.SHORT_DATE_FORMAT input into Constants.DISPLAY_DATE_FORMAT, returning the
     * empty string on a parse failure. reformatDateHyphen uses this as its first step, and
     * reformatDateAlt converts in the opposite direction.
     */
    public String reformatDate(String date) {
        String reformattedStr = "";
        try {
            Date myDate = new SimpleDateFormat(Constants.SHORT_DATE_FORMAT).parse(date);
            SimpleDateFormat myFormat = new SimpleDateFormat(Constants.DISPLAY_DATE_FORMAT);
            reformattedStr = myFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reformattedStr;
    }

    /**
     * Only the exact string "1" maps to true. "true", "yes", " 1" and "0" all give false. A null
     * value throws here, which is why buildSettings checks for null before calling.
     */
    private Boolean parseFlag(String value) {
        Boolean status = false;

        if (value.equals("1")) {
            status = true;
        }

        return status;
    }

    /**
     * When the string ends in ".0", every ".0" in it is removed, so "12.0" becomes "12" and
     * "100.0" becomes "100". Strings such as "12.5" or "12.00" do not end in ".0" and come back
     * unchanged.
     */
    public String stripDecimalZero(String value) {
        String strValue = value;
        if (value.endsWith(".0")) {
            strValue = value.replace(".0", "");
        }

        return strValue;

    }

    /**
     * Fresh calendar for the current moment in the default time zone and locale. The static
     * date-boundary helpers start from it and then mutate it freely because it is never shared.
     */
    private static Calendar currentCalendar() {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());
        return calendar;
    }

    /**
     * Counts literal '.' characters, for example "1.2.3" gives 2 and "" gives 0. It lets callers
     * detect a numeric input that already holds a decimal point or holds more than one.
     */
    public int countDots(String text) {
        char dot = '.';
        char[] charText = text.toCharArray();
        int count = 0;
        for (int i = 0; i < charText.length; i++) {
            if (charText[i] == dot) {
                count++;
            }
        }
        return count;
    }

    /**
     * First day of the current month: getActualMinimum returns 1 for the Gregorian calendar. The
     * result is yyyy/MM/dd with no time, and it pairs with getEndOfMonth to bound the current
     * month.
     */
    public String getStartOfMonth() {
        Calendar myDate = currentCalendar();
        myDate.set(Calendar.DAY_OF_MONTH, myDate.getActualMinimum(Calendar.DAY_OF_MONTH));
        setStartOfDay(myDate);
        Date updatedDate = myDate.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        String startMonthDate = dateFormat.format(updatedDate.getTime());
        Log.d("startMonthDate", "" + startMonthDate);
        return startMonthDate;
    }

    /**
     * Builds yesterday's date by hand. Day and month are zero-padded to two digits and the year is
     * printed in full. The separator order depends on the date_format argument.
     */
    public String getYesterdayDate(String date_format) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Subtracting one day rolls month and year as needed, so on the 1st of a month this lands
        // on the last day of the previous month, and on the first day of a year it lands on the
        // last day of the previous year.
        cal.add(Calendar.DATE, -1);
        // Setting the hour does not change the day, month or year read below, so it has no effect
        // on the returned string.
        cal.set(Calendar.HOUR_OF_DAY, 11);
        int month = cal.get(Calendar.MONTH) + 1;
        String strMonth = padTwoDigits(month + "");
        String strDate = padTwoDigits(cal.get(Calendar.DATE) + "");
        // Only a value equal to the R.string.lbl_datetime_2 resource gives month/day/year. Every
        // other value, including the empty one of a new install, gives day/month/year. For day 7
        // of month 3 that is "07/03/" versus "03/07/" followed by the year.
        if (!date_format.equals(context.getString(R.string.lbl_datetime_2))) {
            return (strDate + "/" + strMonth + "/" + cal.get(Calendar.YEAR));
        } else {
            return (strMonth + "/" + strDate + "/" + cal.get(Calendar.YEAR));
        }
    }

    /**
     * Strict check against Constants.INPUT_DATE_FORMAT. With leniency off, impossible fields such
     * as day 31 of a 30-day month or month 13 throw instead of rolling forward into the next
     * period, and the empty catch turns that into false.
     */
    public boolean isValidDate(String date) {
        DateFormat inputFormat = new SimpleDateFormat(Constants.INPUT_DATE_FORMAT);
        inputFormat.setLenient(false);
        boolean isValid = false;
        try {
            inputFormat.parse(date);
            isValid = true;
        } catch (ParseException e) {
        }
        return isValid;
    }

    /**
     * Yesterday's date with the time fixed at midnight, so the result marks the start of yesterday
     * for range queries.
     */
    public String getYesterdayStartTimestamp() {
        Calendar myDate = GregorianCalendar.getInstance();
        myDate.setTime(new Date());
        myDate.add(Calendar.DATE, -1);
        // Digits and colons are not pattern letters, so " 00:00:00" is copied literally after the
        // yyyy/MM/dd date, whatever the current time of day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd 00:00:00", Locale.US);
        String startOfDay = sdf.format(myDate.getTime());
        Log.d("startWeekDateYesterday", "" + startOfDay);
        return startOfDay;
    }

    /**
     * Seven days before now, rendered with the same literal midnight suffix as
     * getYesterdayStartTimestamp, so the string opens a one-week window that ends now.
     */
    public String getWeekStartDate() {

        Calendar myDate = GregorianCalendar.getInstance();
        myDate.setTime(new Date());
        myDate.add(Calendar.DATE, -7);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd 00:00:00", Locale.US);
        String startOfDay = sdf.format(myDate.getTime());

        Log.d("startWeekDate", "" + startOfDay);
        return startOfDay;
    }

    /**
     * Left-pads a single character with '0': "7" becomes "07". "12" is unchanged and so is "",
     * because only a length of exactly 1 is padded.
     */
    private String padTwoDigits(String value) {
        return (value.length() == 1) ? '0' + value : value;
    }

    /**
     * Empty hook: the FragmentActivity argument is accepted and ignored.
     */
    public void onStateChangeStart(androidx.fragment.app.FragmentActivity fragmentCall) {
    }

    /**
     * Empty hook as well; nothing is done with the argument.
     */
    public void onStateChangeEnd(androidx.fragment.app.FragmentActivity fragmentCall) {
    }

    /**
     * Hides the soft keyboard from the view that has focus in the given activity, if any.
     */
    public void hideKeyboard(android.app.Activity activity) {
        android.view.View view = activity.getCurrentFocus();
        if (view != null) {
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Maps a screen name to a freshly built fragment and passes it with its arguments to
     * showFragment, so every call creates a new instance and never reuses one. The screen name
     * also becomes the fragment's tag and its back-stack entry name.
     */
    public void showScreen(String screenName, Bundle arg) {
        // A switch on String uses an exact, case-sensitive match. "Customer Detail" works while
        // "customer detail" falls through to default and shows nothing. A null name throws a
        // NullPointerException.
        switch (screenName) {
            case "Sub Order Form":
                showFragment(screenName, arg, new SubOrderFormFragment());
                break;
            case "Standard Order Form":
                showFragment(screenName, arg, new StandardOrderFormFragment());
                break;
            case "Add New Product":
                showFragment(screenName, arg, new ProductFormFragment());
                break;
            case "Add New Customer":
                showFragment(screenName, arg, new AddCustomerFragment());
                break;
            case "Customers List":
                showFragment(screenName, arg, new CustomerListFragment());
                break;
            case "Products List":
                showFragment(screenName, arg, new ProductListFragment());
                break;
            case "Order Commission List":
                showFragment(screenName, arg, new CommissionListFragment());
                break;
            case "Order Commission Details":
                showFragment(screenName, arg, new CommissionDetailFragment());
                break;
            case "Product Commission Manual":
                showFragment(screenName, arg, new CommissionManualFragment());
                break;
            case "Add Product commission":
                showFragment(screenName, arg, new AddCommissionFragment());
                break;
            case "Sales Order List":
                showFragment(screenName, arg, new SalesOrderListFragment());
                break;
            case "Sales Order Detail":
                showFragment(screenName, arg, new OrderFragment());
                break;
            case "About App":
                showFragment(screenName, arg, new AboutAppFragment());
                break;
            // The only name that opens a dialog instead of a fragment, so nothing is added to the
            // back stack for it.
            case "Terms And Condition":
                showTermsDialog();
                break;
            case "Order History":
                showFragment(screenName, arg, new SalesOrderHistoryFragment());
                break;
            case "Import entries":
                showFragment(screenName, arg, new ProductImportFragment());
                break;
            case "Setting":
                showFragment(screenName, arg, new UserSettingFragment());
                break;
            case "Forgot Password":
                showFragment(screenName, arg, new ForgotPasswordFragment());
                break;
            case "Change Password":
                showFragment(screenName, arg, new ChangePasswordFragment());
                break;
            // Renames the login user (the first session row).
            case "Change UserName":
                showFragment(screenName, arg, new ChangeUserNameFragment());
                break;
            case "Choose Language":
                showFragment(screenName, arg, new PrimaryLanguageFragment());
                break;
            case "Import/Export":
                showFragment(screenName, arg, new ImportExportFragment());
                break;
            case "Price History":
                showFragment(screenName, arg, new PriceHistoryFragment());
                break;
            case "Search Rate":
                showFragment(screenName, arg, new SearchRateFragment());
                break;
            case "Request New Feature":
                showFragment(screenName, arg, new RequestFeatureFragment());
                break;
            case "Currency List":
                showFragment(screenName, arg, new CurrencyListFragment());
                break;
            case "Add New Currency":
                showFragment(screenName, arg, new AddCurrencyFragment());
                break;
            case "DashBoard":
                showFragment(screenName, arg, new DashboardFragment());
                break;
            case "Inventory Management":
                showFragment(screenName, arg, new StockFragment());
                break;
            case "Tax Order Form":
                showFragment(screenName, arg, new TaxOrderFormFragment());
                break;
            case "Payment Followup List":
                showFragment(screenName, arg, new PaymentListFragment());
                break;
            case "Payment Followup":
                showFragment(screenName, arg, new PaymentFollowupFragment());
                break;
            case "Vendor List":
                showFragment(screenName, arg, new VendorListFragment());
                break;
            case "Add New Vendor":
                showFragment(screenName, arg, new AddVendorFragment());
                break;
            case "Broker List":
                showFragment(screenName, arg, new BrokerFragment());
                break;
            case "Add New Broker":
                showFragment(screenName, arg, new NewBrokerFragment());
                break;
            case "Purchase Order (Without Rate)":
                showFragment(screenName, arg, new PurchaseOrderWithoutRateFragment());
                break;
            case "Purchase Order List":
                showFragment(screenName, arg, new PurchaseOrderListFragment2());
                break;
            case "Purchase Order Details":
                showFragment(screenName, arg, new PurchaseOrderDetailFragment());
                break;
            case "Inventory Order Form":
                showFragment(screenName, arg, new SalesOrderFragment());
                break;
            case "Choose Primary Language":
                showFragment(screenName, arg, new PrimaryLanguageFragment());
                break;
            case "Choose Secondary Language":
                showFragment(screenName, arg, new ChooseSecondaryLanguageFragment());
                break;
            case "Product Language List":
                showFragment(screenName, arg, new ProductLanguageFragment());
                break;
            case "Add Product Language":
                showFragment(screenName, arg, new AddProductLanguageFragment());
                break;
            case "Help Guide":
                showFragment(screenName, arg, new HelpGuideFragment());
                break;
            case "Manage UOM":
                showFragment(screenName, arg, new ManageUomFragment());
                break;
            case "Manage Tax":
                showFragment(screenName, arg, new ManageTaxFragment());
                break;
            case "Backup And Restore":
                showFragment(screenName, arg, new BackupRestoreFragment());
                break;
            case "Inventory Movement":
                showFragment(screenName, arg, new StockMovementFragment());
                break;
            case "Customer Detail":
                showFragment(screenName, arg, new CustomerDetailFragment());
                break;
            case "Add New Attribute":
                showFragment(screenName, arg, new AddNewAttributeFragment());
                break;
            case "Master Attribute":
                showFragment(screenName, arg, new MasterAttributeFragment());
                break;
            case "Product wise Report":
                showFragment(screenName, arg, new ProductReportFragment());
                break;
            case "Customer wise Report":
                showFragment(screenName, arg, new CustomerWiseReportFragment());
                break;
            case "Report":
                showFragment(screenName, arg, new ReportFragment());
                break;
            case "sub_report":
                showFragment(screenName, arg, new SubReportFragment());
                break;
            case "graph_report":
                showFragment(screenName, arg, new OrderBarChartFragment());
                break;
            case "Purchase Order Report":
                showFragment(screenName, arg, new PurchaseOrderReportFragment());
                break;
            case "Sales Cart Order Form":
                showFragment(screenName, arg, new app.cart.order.SalesOrderFragment());
                break;
            case "category_list":
                showFragment(screenName, arg, new CategoryListFragment2());
                break;
            case "Sales Order Draft":
                showFragment(screenName, arg, new DraftSalesListFragment());
                break;
            case "Low Inventory Report":
                showFragment(screenName, arg, new LowStockReportFragment());
                break;
            case "stock_in":
                showFragment(screenName, arg, new StockInFragment());
                break;
            case "stock_out":
                showFragment(screenName, arg, new StockOutFragment());
                break;
            case "FAQ List":
                showFragment(screenName, arg, new FaqListFragment());
                break;
            case "Add New FAQ":
                showFragment(screenName, arg, new AddFaqFragment());
                break;
            case "Help Document":
                showFragment(screenName, arg, new HelpDocumentFragment());
                break;
            case "help_video":
                showFragment(screenName, arg, new HelpVideoFragment());
                break;
            case "Sales Order customer History":
                showFragment(screenName, arg, new CustomerSalesHistoryFragment());
                break;
            case "Sales Order Product History":
                showFragment(screenName, arg, new ProductHistoryFragment());
                break;
            case "Purchase Order (With Rate)":
                showFragment(screenName, arg, new PurchaseOrderWithRateFragment());
                break;
            case "export_user_defined_order":
                showFragment(screenName, arg, new ExportUserDefinedOrderFragment());
                break;
            case "Vendor Detail":
                showFragment(screenName, arg, new VendorDetailFragment());
                break;
            case "Add New Product Attribute":
                showFragment(screenName, arg, new AddProductAttributeFragment());
                break;
            case "Product Master Attribute":
                showFragment(screenName, arg, new ProductAttributeListFragment());
                break;
            case "Product Detail":
                showFragment(screenName, arg, new ProductDetailFragment());
                break;
            case "New Beat Plan":
                showFragment(screenName, arg, new BeatPlanFormFragment());
                break;
            case "Beat List":
                showFragment(screenName, arg, new BeatListFragment());
                break;
            case "Beat Locality List":
                showFragment(screenName, arg, new BeatLocalityListFragment());
                break;
            case "Beat Zone List":
                showFragment(screenName, arg, new BeatZoneListFragment());
                break;
            case "Beat Plan Details":
                showFragment(screenName, arg, new BeatPlanDetailsFragment());
                break;
            case "goods_inward":
                showFragment(screenName, arg, new GoodsInwardFragment());
                break;
            case "delivery_memo":
                showFragment(screenName, arg, new DeliveryMemoFragment());
                break;
            case "goods_inward_list":
                showFragment(screenName, arg, new GoodsInwardListFragment());
                break;
            case "delivery_memo_list":
                showFragment(screenName, arg, new DeliveryMemoListFragment());
                break;
            case "goods_inward_detail":
                showFragment(screenName, arg, new GoodsInwardDetailFragment());
                break;
            case "delivery_memo_detail":
                showFragment(screenName, arg, new DeliveryMemoDetailFragment());
                break;
            case "Set Sales Order Series":
                showFragment(screenName, arg, new SalesOrderSeriesFragment());
                break;
            case "Set Inward Series":
                showFragment(screenName, arg, new OrderSeriesFragment());
                break;
            case "Set Outward Series":
                showFragment(screenName, arg, new OrderSeriesFragment2());
                break;
            case "Manage Shipping":
                showFragment(screenName, arg, new ManageShippingFragment());
                break;
            case "Add Tier Price":
                showFragment(screenName, arg, new TierPriceDialogFragment());
                break;
            case "help support":
                showFragment(screenName, arg, new HelpSupportFragment());
                break;
            case "Set Purchase Order Series":
                showFragment(screenName, arg, new PurchaseOrderSeriesFragment());
                break;
            case "tax_tab_fragment":
                showFragment(screenName, arg, new TaxTabFragment());
                break;
            case "tax_class_name":
                showFragment(screenName, arg, new TaxClassNameFragment());
                break;
            case "firm_detail_page":
                showFragment(screenName, arg, new FirmDetailFragment());
                break;
            case "Module Visibility Config":
                showFragment(screenName, arg, new ModuleConfigFragment());
                break;
            case "Customer filter":
                showFragment(screenName, arg, new CustomerFilterFragment());
                break;
            case "Vendor filter":
                showFragment(screenName, arg, new VendorFilterFragment());
                break;
            case "Product filter":
                showFragment(screenName, arg, new ProductFilterFragment());
                break;
            case "Product Image":
                showFragment(screenName, arg, new ProductImageFragment());
                break;
            case "Product Detail Config":
                showFragment(screenName, arg, new ProductDetailConfigFragment());
                break;
            case "Order SalesOrder List Config":
                showFragment(screenName, arg, new SalesOrderListConfigDialog());
                break;
            case "Order PurchaseOrder List Config":
                showFragment(screenName, arg, new PurchaseOrderListFragment());
                break;
            case "Clean Out":
                showFragment(screenName, arg, new CleanOutFragment());
                break;
            case "Id Series Config":
                showFragment(screenName, arg, new IdSeriesConfigFragment());
                break;
            case "firm detail config":
                showFragment(screenName, arg, new FirmDetailFragment2());
                break;
            case "spreadsheet_sampledata_setting":
                showFragment(screenName, arg, new SampleDataSettingFragment());
                break;
            case "usermanagement_general_setting":
                showFragment(screenName, arg, new GeneralSettingsFragment());
                break;
            case "order_share_configuration":
                showFragment(screenName, arg, new SalesOrderShareConfigFragment());
                break;
            case "FragmentCategoryDetail":
                showFragment(screenName, arg, new CategoryDetailFragment());
                break;
            case "FragemntAllCategory":
                showFragment(screenName, arg, new CategoryListFragment());
                break;
            case "PrintConfiguration":
                showFragment(screenName, arg, new PrinterConfigFragment());
                break;
            case "Fragment Guest Mode":
                showFragment(screenName, arg, new GuestModeFragment());
                break;
            case "inventory filter by":
                showFragment(screenName, arg, new InventoryFilterByFragment());
                break;
            case "Fragment Cash List":
                showFragment(screenName, arg, new CashListFragment());
                break;
            case "Add Bank":
                showFragment(screenName, arg, new BankAccountFragment());
                break;
            case "Cash Transaction Id Series":
                showFragment(screenName, arg, new CashSeriesFragment());
                break;
            case "Fragment Bank Book":
                showFragment(screenName, arg, new BankBookFragment());
                break;
            case "Fragment Bank Transaction List":
                showFragment(screenName, arg, new BankCashListFragment());
                break;
            case "Fragment Bank to Bank":
                showFragment(screenName, arg, new BankToBankFragment());
                break;
            case "Bank Transaction Id Series":
                showFragment(screenName, arg, new BankSeriesFragment());
                break;
            case "Web Connector":
                showFragment(screenName, arg, new WebConnectFragment());
                break;
            case "fragment_category_product_list":
                showFragment(screenName, arg, new CategoryProductListFragment());
                break;
            case "Store_help_guide":
                showFragment(screenName, arg, new StoreHelpGuideFragment());
                break;
            case "Order_upload_guide":
                showFragment(screenName, arg, new OrderUploadGuideFragment());
                break;
            case "fragment_category_productList_filter_by":
                showFragment(screenName, arg, new CategoryFilterFragment());
                break;
            case "fragment_wish_list":
                showFragment(screenName, arg, new WishListFragment());
                break;
            case "fragment_new_wish_list":
                showFragment(screenName, arg, new NewWishListFragment());
                break;
            case "quote_list":
                showFragment(screenName, arg, new QuoteListFragment());
                break;
            case "quote_detail":
                showFragment(screenName, arg, new SalesOrderDetailFragment());
                break;
            case "Sales Cart purchase Order Form":
                showFragment(screenName, arg, new PurchaseCartFragment());
                break;
            // This name shares the default branch, so asking for it does nothing, just like any
            // unknown name.
            case "fragment_edit_catrgory":
            default:
                break;
        }
    }

    /** Same as showScreen. */
    public void openScreen(String screenName, Bundle arg) { showScreen(screenName, arg); }

    /** Same as showScreen. */
    public void openFragment(String screenName, Bundle arg) { showScreen(screenName, arg); }

    /** Same as showScreen. */
    public void loadFragment(String screenName, Bundle arg) { showScreen(screenName, arg); }

    /** Same as showScreen. */
    public void launchFragment(String screenName, Bundle arg) { showScreen(screenName, arg); }

    /** Same as showScreen. */
    public void dispatch(String screenName, Bundle arg) { showScreen(screenName, arg); }

    /** Same as showScreen. */
    public void navigateTo(String screenName, Bundle arg) { showScreen(screenName, arg); }

    /**
     * Replaces the screen in the current host activity's container with the fragment and records a back-stack entry named
     * screenName. It then compares the newest entry's name with screenName to decide whether
     * fragmentManager.popBackStack() is called. Every exception is caught at the end, so a failed navigation
     * leaves the screen as it was and only prints a stack trace.
     */
    public void showFragment(String screenName, Bundle arg, Fragment newFragment) {

        try {


            // MainActivity takes priority when both static references are set. When neither is
            // set, the manager stays null and beginTransaction below throws, which the outer catch
            // swallows.
            FragmentManager fragmentManager = null;
            if (MainActivity.mainActivity != null) {
                // The cast requires the instance context to be the MainActivity object itself. Any
                // other context type throws a ClassCastException, which the outer catch also
                // absorbs.
                fragmentManager = ((MainActivity) context).getSupportFragmentManager();
            } else if (LoginActivty.activeInstance != null) {
                fragmentManager = ((LoginActivty) context).getSupportFragmentManager();
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The container depends on the host: R.id.output inside MainActivity, R.id.frame
            // inside LoginActivty. The same screen name can therefore show up in different places
            // depending on which activity is live.
            if (MainActivity.mainActivity != null) {
                transaction.replace(R.id.output, newFragment, screenName);
            } else if (LoginActivty.activeInstance != null) {
                transaction.replace(R.id.frame, newFragment, screenName);
            }

            // Arguments are attached before the transaction's commit() call below. A null Bundle
            // is passed through as is, and the fragment then sees no arguments.
            newFragment.setArguments(arg);
            // Naming the entry after the screen is what allows the check below to match the newest
            // entry against screenName.
            transaction.addToBackStack(screenName);
            transaction.show(newFragment);
            transaction.commit();
            // Reads the back stack right after the transaction calls. Whether the entry just named
            // is already counted at this point depends on the transaction methods called above, so
            // the comparison is with whatever the manager reports as the newest entry.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                String backstackName = "";
                int lastTransaction = fragmentManager.getBackStackEntryCount() - 1;
                backstackName = "" + fragmentManager.getBackStackEntryAt(lastTransaction).getName();
                Log.d("backstackName", backstackName);

                // A repeated entry for the same screen is popped, except for the screens listed here
                if (fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals(screenName) == true) {
                    // The entry names in this list are only logged, so for these screens nothing
                    // further happens. All other matching names reach the else branch.
                    if (fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("Standard Order Form") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("Tax Order Form") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("Inventory Order Form") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("Product Language List") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("Sub Order Form") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("Customers List") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("Purchase Order (Without Rate)") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("Vendor List") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("Broker List") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("Products List") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("Inventory Management") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("Purchase Order (With Rate)") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("Product Detail") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("Add New Product") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("goods_inward") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("delivery_memo") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("Sales Cart Order Form") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("tax_tab_fragment") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("Fragment Bank Book") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("fragment_wish_list") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("fragment_new_wish_list") ||
                            fragmentManager.getBackStackEntryAt(lastTransaction).getName().equals("Web Connector")) {
                        Log.d("FH", "aa_Nameif " + fragmentManager.getBackStackEntryAt(lastTransaction).getName());

                    } else {
                        Log.d("FH", "aa_NameElse " + fragmentManager.getBackStackEntryAt(lastTransaction).getName());
                        // Called only when the newest entry's name equals screenName and that name
                        // is not in the list above.
                        fragmentManager.popBackStack();
                    }

                }
            }


        } catch (Exception e) {
            // The catch covers every step above, so a null manager, a bad cast or a transaction
            // error all end here with only a printed stack trace.
            e.printStackTrace();
        }
    }

    /**
     * Reads a day/month/year string with slashes and writes it in Constants.INPUT_DATE_FORMAT. The
     * parser is lenient by default, so "31/02/" plus a year rolls forward into March instead of
     * failing, unlike isValidDate. Unparsable text returns "".
     */
    public String convertDmyDate(String date) {

        String reformattedStr = "";
        try {
            Date myDate = new SimpleDateFormat("dd/MM/yyyy").parse(date);
            SimpleDateFormat myFormat = new SimpleDateFormat(Constants.INPUT_DATE_FORMAT);
            reformattedStr = myFormat.format(myDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reformattedStr;
    }

    /**
     * Converts Constants.INPUT_DATE_FORMAT into Constants.DISPLAY_DATE_FORMAT, with "" on failure.
     */
    public String reformatDateSlash(String date) {

        String reformattedStr = "";
        try {
            Date myDate = new SimpleDateFormat(Constants.INPUT_DATE_FORMAT).parse(date);
            SimpleDateFormat myFormat = new SimpleDateFormat(Constants.DISPLAY_DATE_FORMAT);
            reformattedStr = myFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reformattedStr;
    }

    /**
     * Two-stage conversion: first from SHORT to DISPLAY through reformatDate, then from DISPLAY to
     * REPORT_DATE_FORMAT here. The input must therefore be in SHORT_DATE_FORMAT.
     */
    public String reformatDateHyphen(String date) {

        String reformattedStr = "";
        try {
            // If reformatDate fails it returns "", and parsing "" on the next line throws a
            // ParseException, so a bad input still ends as "" without any extra check.
            date = reformatDate(date);
            Date myDate = new SimpleDateFormat(Constants.DISPLAY_DATE_FORMAT).parse(date);
            SimpleDateFormat myFormat = new SimpleDateFormat(Constants.REPORT_DATE_FORMAT);
            reformattedStr = myFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reformattedStr;
    }

    /**
     * Current moment in Constants.REPORT_DATE_FORMAT with Locale.US, the same pattern that
     * reformatDateHyphen produces, so both can be compared as strings.
     */
    public String getCurrentDateSlash() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.REPORT_DATE_FORMAT, Locale.US);
        return dateFormat.format(date.getTime());
    }

    /**
     * Inverse of parseFlag: true becomes "1" and false becomes "0", so a flag written with this
     * and read back through buildSettings keeps its value.
     */
    public String booleanToString(Boolean flag) {
        String value = "0";

        if (flag) {
            value = "1";
        }

        return value;
    }

    /** The names the screens call for the helpers of this class. */
    public String booleanToFlag(boolean flag) { return booleanToString(flag); }

    public String formatAmount(String amount) { return formatPrice(amount); }

    public String formatNumber(String value) { return formatPrice(value); }

    public String format(String value) { return formatPrice(value); }

    public String formatDateUs(String date) { return convertDmyDate(date); }

    public int countDecimalPoints(EditText et) { return countDots(et); }

    public String convertToDisplayDate(String date) { return new DateRangeHelper(context).convertToDisplayDate(date); }

    /** A date as the forms show it, in the pattern chosen in General Settings, as stored (SHORT_DATE_FORMAT). */
    public String reformatToDefault(String date) {
        try {
            return new SimpleDateFormat(Constants.SHORT_DATE_FORMAT).format(new SimpleDateFormat(DateFormats.datePattern, Locale.US).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** A stored date shown in the pattern chosen in General Settings, the one reformatToDefault reads back. */
    public String reformatToDisplay(String date) { return convertToDisplayDate(reformatDate(date)); }

    public String formatDate(String date) { return convertDmyDate(date); }

    /** The firm settings stored in app_config_data. */
    public app.store.records.model.ConfigRecord loadCurrentFirmSettings() {
        return new app.catalog.cache.db.ConfigDatabase(context).getConfig();
    }

    /** Now for file names (no separators). */
    public String currentDateTimeFormatted() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** Parses a shown Constants.DISPLAY_DATE_FORMAT date; null when it cannot be read. */
    public java.util.Date parseDateTime(String date) {
        try {
            return new SimpleDateFormat(Constants.DISPLAY_DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Aliases of InternetCheckTask under the names the screens start it with. */
    public class SyncTask extends InternetCheckTask { }

    public class BackgroundTask extends InternetCheckTask { }

    public class ImportTask extends InternetCheckTask { }

    public class ConnectivityCheckTask extends InternetCheckTask { }

    public class LoadTask extends InternetCheckTask { }

    /**
     * Converts Constants.INPUT_DATE_FORMAT into Constants.SHORT_DATE_FORMAT, with "" on failure.
     * The output is the input format expected by reformatDate.
     */
    public String reformatDateLegacy(String date) {
        String reformattedStr = "";
        try {
            Date myDate = new SimpleDateFormat(Constants.INPUT_DATE_FORMAT).parse(date);
            SimpleDateFormat myFormat = new SimpleDateFormat(Constants.SHORT_DATE_FORMAT);
            reformattedStr = myFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reformattedStr;
    }

    /**
     * Yesterday's date with a literal " 24:00:00" suffix, in the same yyyy/MM/dd layout as
     * getYesterdayStartTimestamp. The Log tag is the same one that method uses.
     */
    public String getYesterdayEndOfDay() {
        Calendar myDate = GregorianCalendar.getInstance();
        myDate.setTime(new Date());
        myDate.add(Calendar.DATE, -1);
        // "24:00:00" is copied literally, like the midnight suffix elsewhere; the formatter does
        // not read it as an hour field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd 24:00:00", Locale.US);
        String startOfDay = sdf.format(myDate.getTime());
        Log.d("startWeekDateYesterday", "" + startOfDay);
        return startOfDay;

    }

    /**
     * Converts Constants.ALT_DATE_FORMAT back into Constants.INPUT_DATE_FORMAT, the reverse of
     * what toDisplayDate and convertDateLocale produce. Unparsable input returns "".
     */
    public String reformatDateInverse(String date) {

        String reformattedStr = "";
        try {
            Date myDate = new SimpleDateFormat(Constants.ALT_DATE_FORMAT).parse(date);
            SimpleDateFormat myFormat = new SimpleDateFormat(Constants.INPUT_DATE_FORMAT);
            reformattedStr = myFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reformattedStr;
    }

    /**
     * Day/month/year with no zero padding: day 5 of month 3 gives "5/3/" followed by the year,
     * unlike the padded form from getYesterdayDate. The month is the 0-based Calendar value plus
     * one.
     */
    public String getTodayDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Setting the hour to 11 does not change the day, month or year read next, so the string
        // does not depend on it.
        cal.set(Calendar.HOUR_OF_DAY, 11);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int date = cal.get(Calendar.DATE);
        return date + "/" + (month + 1) + "/" + year;
    }

    /**
     * Returns exactly the same unpadded day/month/year string as getTodayDate, built by the same
     * steps.
     */
    public String getTodayDateAlt() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 11);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int date = cal.get(Calendar.DATE);
        return date + "/" + (month + 1) + "/" + year;
    }

    /**
     * Same conversion as toDisplayDate from RAW_DATE_FORMAT to ALT_DATE_FORMAT, but the output
     * formatter is fixed to Locale.US. Any month or day names in the pattern therefore come out in
     * English, while parsing still uses the default locale.
     */
    public String convertDateLocale(String date) {
        String reformattedStr = "";
        try {
            Date myDate = new SimpleDateFormat(Constants.RAW_DATE_FORMAT).parse(date);
            SimpleDateFormat myFormat = new SimpleDateFormat(Constants.ALT_DATE_FORMAT, Locale.US);
            reformattedStr = myFormat.format(myDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reformattedStr;
    }


    /**
     * Converts Constants.DISPLAY_DATE_FORMAT back to Constants.SHORT_DATE_FORMAT, undoing
     * reformatDate. Unparsable input returns "".
     */
    public String reformatDateAlt(String date) {
        String reformattedStr = "";
        try {
            Date myDate = new SimpleDateFormat(Constants.DISPLAY_DATE_FORMAT).parse(date);
            SimpleDateFormat myFormat = new SimpleDateFormat(Constants.SHORT_DATE_FORMAT);
            reformattedStr = myFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return reformattedStr;
    }

    /**
     * Normalises a price string to two decimals. "" is returned untouched, a non-numeric string
     * becomes "", and anything else is parsed as a double and reformatted.
     */
    public String formatPrice(String price) {
        if (!price.equals("")) {
            String newPrice = price;
            // Grouping commas are removed before parsing: "1,234.5" becomes "1234.5" and then
            // "1234.50". Double.valueOf would otherwise reject the comma and the price would come
            // out empty.
            if (newPrice.contains(",")) {
                newPrice = newPrice.replace(",", "");
            }
            try {
                // The trim allows padded input, so " 7 " becomes "7.00". Scientific forms such as
                // "1e3" are also accepted by Double.valueOf and come out as "1000.00".
                double tempPrice = Double.valueOf(newPrice.trim());
                DecimalFormat df2 = new DecimalFormat("0.00");
                df2.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                price = df2.format(tempPrice);
            } catch (Exception e) {
                e.printStackTrace();
                // Any parse or format failure clears the price, so callers see "" rather than the
                // bad input.
                price = "";
            }
            Log.d("finalPrice", "" + price);
        }
        return price;
    }

    /**
     * Same count as countDots(String), taken from an EditText's current text, so the caller can
     * check an input field for more than one decimal point without first converting the text.
     */
    public int countDots(EditText et) {
        String text = et.getText().toString();
        char dot = '.';
        char[] charText = text.toCharArray();
        int count = 0;
        for (int i = 0; i < charText.length; i++) {
            if (charText[i] == dot) {
                count++;
            }
        }
        return count;
    }

    /**
     * Removes every literal occurrence of subString; String.replace does not treat the pattern as
     * a regex. The result is then trimmed, so ("$ 120", "$") gives "120". A null text or subString
     * returns "".
     */
    public String removeSubstring(String text, String subString) {
        String result = "";
        if (text != null && subString != null) {
            text = text.contains(subString) ? text.replace(subString, "") : text;
            Log.d("price", "" + text);
            result = text.trim();
        }
        return result;
    }

    /**
     * Reads settings through the caller's already open database, using MainActivity.mainActivity
     * only as the helper's context. That reference must be set, and the rows then go through the
     * same buildSettings mapping as loadSettings.
     */
    public Setting loadSettingsFromDb(SQLiteDatabase db) {
        DatabaseHelper databaseHelper = new DatabaseHelper(MainActivity.mainActivity);
        ArrayList<Setting> settingList = databaseHelper.getSettingList(db);
        return buildSettings(settingList);
    }

    /**
     * Picks the helper context from whichever static activity is available: MainActivity first,
     * otherwise SplashScreenActivity.instance, which lets settings load before the main
     * screen exists. Both branches read every row and fold it in buildSettings.
     */
    public Setting loadSettings() {
        ArrayList<Setting> settingList;
        if (MainActivity.mainActivity != null) {
            DatabaseHelper databaseHelper = new DatabaseHelper(MainActivity.mainActivity);
            settingList = databaseHelper.getAllSettings();
            return buildSettings(settingList);
        } else {
            DatabaseHelper databaseHelper = new DatabaseHelper(SplashScreenActivity.instance);
            settingList = databaseHelper.getAllSettings();
            return buildSettings(settingList);
        }
    }


    /**
     * Folds name/value rows into one Setting. Rows are applied in list order, so when the same
     * name or two names that feed the same setter appear more than once, the last row wins. Names
     * with no case are ignored and leave the Setting's own defaults in place.
     */
    public Setting buildSettings(ArrayList<Setting> settingList) {
        Setting arrayListSetting = new Setting();
        for (int i = 0; i < settingList.size(); i++) {
            // isOn is worked out for every row, even rows whose cases below use the raw value
            // instead. A null value leaves it false.
            Boolean isOn = false;
            if (settingList.get(i).getValue() != null) {
                isOn = parseFlag(settingList.get(i).getValue());
            }
            // Switching on a String throws a NullPointerException for a null name, so every row
            // must carry a name. The match is exact and case-sensitive: "Guest Mode" works and
            // "guest mode" is skipped.
            switch (settingList.get(i).getName()) {
                case "firm_name":
                    arrayListSetting.setFirmName(settingList.get(i).getValue());
                    break;

                case "customers_spreadSheet_id":
                    arrayListSetting.setCustomersSpreadsheetId(settingList.get(i).getValue());
                    break;

                case "customer_additional_attributes_id":
                    arrayListSetting.setCustomerAdditionalAttributesId(settingList.get(i).getValue());
                    break;

                case "product_additional_attributes_id":
                    arrayListSetting.setProductAdditionalAttributesId(settingList.get(i).getValue());
                    break;

                case "products_spreadSheet_id":
                    arrayListSetting.setProductsSpreadsheetId(settingList.get(i).getValue());
                    break;

                case "orders_spreadSheet_id":
                    arrayListSetting.setOrdersSpreadsheetId(settingList.get(i).getValue());
                    break;

                case "commissions_spreadSheet_id":
                    arrayListSetting.setCommissionsSpreadsheetId(settingList.get(i).getValue());
                    break;

                case "second_language_spreadsheet_id":
                    arrayListSetting.setSecondLanguageSpreadsheetId(settingList.get(i).getValue());
                    break;

                case "inventory_spreadSheet_id":
                    arrayListSetting.setInventorySpreadsheetId(settingList.get(i).getValue());
                    break;

                case "tier_price_spreadSheet_id":
                    arrayListSetting.setTierPriceSpreadsheetId(settingList.get(i).getValue());
                    break;

                // Every boolean setting takes isOn, so only the stored value "1" turns it on.
                // "true", "0", null and anything else all leave it off.
                case "is_login_enable":
                    arrayListSetting.setLoginEnable(isOn);
                    break;

                case "is_pin_enable":
                    arrayListSetting.setPinEnable(isOn);
                    break;

                case "is_commission_module":
                    arrayListSetting.setCommissionModule(isOn);
                    break;

                case "is_default_rate":
                    arrayListSetting.setDefaultRate(isOn);
                    break;

                case "is_category_visible":
                    arrayListSetting.setCategoryVisible(isOn);
                    break;

                case "is_total_weight_visible":
                    arrayListSetting.setTotalWeightVisible(isOn);
                    break;

                case "is_total_amount_visible":
                    arrayListSetting.setTotalAmountVisible(isOn);
                    break;

                case "is_total_qty_visible":
                    arrayListSetting.setTotalQtyVisible(isOn);
                    break;

                case "is_row_amount_visible":
                    arrayListSetting.setRowAmountVisible(isOn);
                    break;

                case "auto_populate_product_code":
                    arrayListSetting.setAutoPopulateProductCode(isOn);
                    break;

                case "auto_populate_customer_code":
                    arrayListSetting.setAutoPopulateCustomerCode(isOn);
                    break;

                // Stored raw. getYesterdayDate later compares a date_format string against the
                // R.string.lbl_datetime_2 resource to pick the month-first layout.
                case "date_format":
                    arrayListSetting.setDateFormat(settingList.get(i).getValue());
                    break;

                case "is_volume_visible":
                    arrayListSetting.setVolumeVisible(isOn);
                    break;

                case "is_unit_of_measurement":
                    arrayListSetting.setUnitOfMeasurement(isOn);
                    break;

                case "is_purchase_total_qty_visible":
                    arrayListSetting.setPurchaseTotalQtyVisible(isOn);
                    break;

                case "is_purchase_volume_visible":
                    arrayListSetting.setPurchaseVolumeVisible(isOn);
                    break;

                case "isPurchaseRowAmount":
                    arrayListSetting.setPurchaseRowAmount(isOn);
                    break;

                case "isPurchaseTotalAmount":
                    arrayListSetting.setPurchaseTotalAmount(isOn);
                    break;

                case "isPurchaseTotalWeight":
                    arrayListSetting.setPurchaseTotalWeight(isOn);
                    break;

                case "is_purchase_unit_of_measurement":
                    arrayListSetting.setPurchaseUnitOfMeasurement(isOn);
                    break;

                case "Show UOM by Sort Order":
                    arrayListSetting.setShowUomBySortOrder(isOn);
                    break;

                case "show_product_by_sort_order":
                    arrayListSetting.setShowProductBySortOrder(isOn);
                    break;

                case "show_product_by_sort_order_for_purchase":
                    arrayListSetting.setShowProductBySortOrderForPurchase(isOn);
                    break;

                case "allow_pre_order":
                    arrayListSetting.setAllowPreOrder(isOn);
                    break;

                case "add_stock_purchase_order":
                    arrayListSetting.setAddStockPurchaseOrder(isOn);
                    break;

                case "deduct_stock_order_create":
                    arrayListSetting.setDeductStockOrderCreate(isOn);
                    break;

                case "manage_inventory":
                    arrayListSetting.setManageInventory(isOn);
                    break;

                case "is_product_multiplier":
                    arrayListSetting.setProductMultiplierEnable(isOn);
                    break;

                // Kept as the raw string, so any numeric parsing of the multiplier happens in
                // whatever code reads it from the Setting.
                case "product_multiplier":
                    arrayListSetting.setProductMultiplier(settingList.get(i).getValue());
                    break;

                case "is_order_id":
                    arrayListSetting.setOrderIdEnable(isOn);
                    break;

                case "is_sales_orde_id":
                    arrayListSetting.setSalesOrderIdEnable(isOn);
                    break;

                case "last_back_up_date":
                    arrayListSetting.setLastBackUpDate(settingList.get(i).getValue());
                    break;

                case "orders_productSheet_id":
                    arrayListSetting.setOrdersProductSheetId(settingList.get(i).getValue());
                    break;

                case "Please Put OrderId":
                    arrayListSetting.setOrderId(settingList.get(i).getValue());
                    break;

                case "Please Put Product Import Id":
                    arrayListSetting.setProductImportId(settingList.get(i).getValue());
                    break;

                case "Set Pass Code":
                    arrayListSetting.setPassCode(settingList.get(i).getValue());
                    break;

                case "inward_id_number":
                    arrayListSetting.setInwardIdNumber(settingList.get(i).getValue());
                    break;

                case "sales_order_number":
                    arrayListSetting.setSalesOrderNumber(settingList.get(i).getValue());
                    break;

                case "outward_id_number":
                    arrayListSetting.setOutwardIdNumber(settingList.get(i).getValue());
                    break;

                case "purchase_order_number":
                    arrayListSetting.setPurchaseOrderNumber(settingList.get(i).getValue());
                    break;

                case "inward_id_series":
                    arrayListSetting.setInwardIdSeries(settingList.get(i).getValue());
                    break;

                case "sales_order_series":
                    arrayListSetting.setSalesOrderSeries(settingList.get(i).getValue());
                    break;

                case "outward_id_series":
                    arrayListSetting.setOutwardIdSeries(settingList.get(i).getValue());
                    break;

                case "purchase_order_series":
                    arrayListSetting.setPurchaseOrderSeries(settingList.get(i).getValue());
                    break;

                // Feeds the same setter as "sales_order_series", so if both rows exist the one
                // later in the list decides the stored series.
                case "sale_order":
                    arrayListSetting.setSalesOrderSeries(settingList.get(i).getValue());
                    break;

                case "customer_group":
                    arrayListSetting.setCustomerGroupVisible(isOn);
                    break;

                case "customer_name":
                    arrayListSetting.setCustomerNameVisible(isOn);
                    break;

                case "customer_code":
                    arrayListSetting.setCustomerCodeVisible(isOn);
                    break;

                case "customer_contact_name":
                    arrayListSetting.setCustomerContactNameVisible(isOn);
                    break;

                case "customer_city":
                    arrayListSetting.setCustomerCityVisible(isOn);
                    break;

                case "customer_locality":
                    arrayListSetting.setCustomerLocalityVisible(isOn);
                    break;

                case "customer_phone_no":
                    arrayListSetting.setCustomerPhoneNoVisible(isOn);
                    break;

                case "customer_alt_phone_no":
                    arrayListSetting.setCustomerAltPhoneNoVisible(isOn);
                    break;

                case "customer_job_title":
                    arrayListSetting.setCustomerJobTitleVisible(isOn);
                    break;

                case "customer_email":
                    arrayListSetting.setCustomerEmailVisible(isOn);
                    break;

                case "customer_billing_address":
                    arrayListSetting.setCustomerBillingAddressVisible(isOn);
                    break;

                case "customer_shipping_address":
                    arrayListSetting.setCustomerShippingAddressVisible(isOn);
                    break;

                case "customer_attribute":
                    arrayListSetting.setCustomerAttributeVisible(isOn);
                    break;

                case "catalog_name":
                    arrayListSetting.setCatalogNameVisible(isOn);
                    break;

                case "catalog_code":
                    arrayListSetting.setCatalogCodeVisible(isOn);
                    break;

                case "catalog_price":
                    arrayListSetting.setCatalogPriceVisible(isOn);
                    break;

                case "catalog_weight":
                    arrayListSetting.setCatalogWeightVisible(isOn);
                    break;

                case "catalog_inventory":
                    arrayListSetting.setCatalogInventoryVisible(isOn);
                    break;

                case "stock_category_name":
                    arrayListSetting.setStockCategoryNameVisible(isOn);
                    break;

                case "stock_product_code":
                    arrayListSetting.setStockProductCodeVisible(isOn);
                    break;

                case "show firm name":
                    arrayListSetting.setShowFirmName(isOn);
                    break;
                case "show firm signature":
                    arrayListSetting.setShowFirmSignature(isOn);
                    break;
                case "vendor_name":
                    arrayListSetting.setVendorNameVisible(isOn);
                    break;

                case "vendor_code":
                    arrayListSetting.setVendorCodeVisible(isOn);
                    break;

                case "vendor_contact_name":
                    arrayListSetting.setVendorContactNameVisible(isOn);
                    break;

                case "vendor_city":
                    arrayListSetting.setVendorCityVisible(isOn);
                    break;

                case "vendor_phone_no":
                    arrayListSetting.setVendorPhoneNoVisible(isOn);
                    break;

                case "vendor_alt_phone_no":
                    arrayListSetting.setVendorAltPhoneNoVisible(isOn);
                    break;

                case "vendor_email":
                    arrayListSetting.setVendorEmailVisible(isOn);
                    break;

                case "vendor_address":
                    arrayListSetting.setVendorAddressVisible(isOn);
                    break;

                case "vendor_state_region":
                    arrayListSetting.setVendorStateRegionVisible(isOn);
                    break;

                case "vendor_zip_code":
                    arrayListSetting.setVendorZipCodeVisible(isOn);
                    break;

                case "vendor_country":
                    arrayListSetting.setVendorCountryVisible(isOn);
                    break;

                case "show product code":
                    arrayListSetting.setShowProductCode(isOn);
                    break;

                case "show product description":
                    arrayListSetting.setShowProductDescription(isOn);
                    break;

                case "show barcode":
                    arrayListSetting.setShowBarcode(isOn);
                    break;

                case "is_product_tax_visible":
                    arrayListSetting.setProductTaxVisible(isOn);
                    break;

                case "is config on for 2 inch":
                    arrayListSetting.setConfigFor2Inch(isOn);
                    break;

                case "is config on for size":
                    arrayListSetting.setConfigForSize(isOn);
                    break;

                case "print firm name":
                    arrayListSetting.setPrintFirmName(isOn);
                    break;

                case "print firm logo":
                    arrayListSetting.setPrintFirmLogo(isOn);
                    break;

                case "print comment":
                    arrayListSetting.setPrintComment(isOn);
                    break;

                case "print Additional info":
                    arrayListSetting.setPrintAdditionalInfo(isOn);
                    break;

                case "print tax details":
                    arrayListSetting.setPrintTaxDetails(isOn);
                    break;

                case "Small":
                    arrayListSetting.setSmall(isOn);
                    break;

                case "Medium":
                    arrayListSetting.setMedium(isOn);
                    break;

                case "Large":
                    arrayListSetting.setLarge(isOn);
                    break;

                case "is config on for 3 inch":
                    arrayListSetting.setConfigFor3Inch(isOn);
                    break;

                case "printer configuration":
                    arrayListSetting.setPrinterConfiguration(isOn);
                    break;

                case "Guest Mode":
                    arrayListSetting.setGuestMode(isOn);
                    break;

                case "Cash Transaction Number":
                    arrayListSetting.setCashTransactionNumber(settingList.get(i).getValue());
                    break;

                case "Cash Transaction Series":
                    arrayListSetting.setCashTransactionSeries(settingList.get(i).getValue());
                    break;

                // Shares a setter with "Cash Transaction Series", so the later of the two rows
                // wins.
                case "Cash Report":
                    arrayListSetting.setCashTransactionSeries(settingList.get(i).getValue());
                    break;

                case "Bank Transaction Series":
                    arrayListSetting.setBankTransactionSeries(settingList.get(i).getValue());
                    break;

                case "Bank Transaction Number":
                    arrayListSetting.setBankTransactionNumber(settingList.get(i).getValue());
                    break;

                // Shares a setter with "Bank Transaction Series", so again the later of the two
                // rows decides the value.
                case "Bank Book":
                    arrayListSetting.setBankTransactionSeries(settingList.get(i).getValue());
                    break;

            }
        }
        // Returned even for an empty list. In that case it is a new Setting with only the defaults
        // its own class gives.
        return arrayListSetting;
    }

    /**
     * Builds the terms-and-conditions dialog on the instance context each time it is shown. Both
     * the close icon and the OK button only dismiss it; nothing records that the user accepted.
     */
    private void showTermsDialog() {
        final Dialog dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_terms_condition);
        // The size is set after setContentView so the dialog fills the whole window instead of
        // wrapping its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        final ImageView closeButton = (ImageView) dialog.findViewById(R.id.btn_close_terms);
        final RelativeLayout buttonLayout = (RelativeLayout) dialog.findViewById(R.id.layout_button);
        final Button okButton = (Button) dialog.findViewById(R.id.btn_ok);

        // The button row from the layout is made visible explicitly, so the OK button is always
        // shown in this dialog.
        buttonLayout.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Back-press and touches outside also dismiss the dialog, with the same result as the two
        // buttons.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
