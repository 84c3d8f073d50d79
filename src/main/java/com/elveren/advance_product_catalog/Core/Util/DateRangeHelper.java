package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;

import app.catalog.cache.db.ConfigDatabase;
import app.settings.cursor.CursorSettingsMapper;
import app.store.records.model.ConfigRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The AppUtils helpers under the names the screens and databases call: date bounds for the report
 * queries (stored dates are year/month/day), date and price formatting, the firm settings of
 * app_config_data, and navigation by screen name through AppUtils.showScreen.
 */
public class DateRangeHelper {

    private Context context;
    private AppUtils appUtils;

    public DateRangeHelper(Context context) {
        this.context = context;
        this.appUtils = new AppUtils(context);
    }

    /**
     * Checks internet reachability in the background like AppUtils.InternetCheckTask; the result
     * lands in AppUtils.isReachable.
     */
    public class BackgroundTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            return appUtils.new InternetCheckTask().doInBackground(voids);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            AppUtils.isReachable = result;
        }
    }

    // Lifecycle hooks: like AppUtils.onStateChangeStart/End, the activity is accepted and ignored.
    public void bindActivity(Context activity) {
    }

    public void init(Context activity) {
    }

    public void setActivity(Context activity) {
    }

    public void setContext(Context activity) {
    }

    public void onFragmentRemoved(Context activity) {
    }

    // Navigation
    public void openScreen(String screenName, Bundle arg) {
        appUtils.showScreen(screenName, arg);
    }

    public void openFragment(String screenName, Bundle arg) {
        appUtils.showScreen(screenName, arg);
    }

    // Flags and prices
    public String booleanToFlag(boolean flag) {
        return appUtils.booleanToString(flag);
    }

    public String formatPrice(String price) {
        return appUtils.formatPrice(price);
    }

    public String formatAmount(String amount) {
        return appUtils.formatPrice(amount);
    }

    // Firm settings (app_config_data)
    public ConfigRecord buildFirmSettings(ArrayList<ConfigRecord> firmList) {
        return new CursorSettingsMapper(context).buildSettings(firmList);
    }

    public ConfigRecord loadCurrentFirmSettings() {
        return new ConfigDatabase(context).getConfig();
    }

    public ConfigRecord loadFirmSettingsFromDb(SQLiteDatabase db) {
        ConfigRecord settings = new ConfigRecord();
        Cursor cursor = db.rawQuery(" SELECT * FROM app_config_data", null);
        try {
            if (cursor.moveToFirst()) {
                settings = new CursorSettingsMapper(context).readSettings(cursor);
            }
        } finally {
            cursor.close();
        }
        return settings;
    }

    // Now, as stored: year/month/day, with the time of day for time stamps
    public String getCurrentDateTime() {
        return appUtils.getCurrentDateTime();
    }

    public String getCurrentDbDate() {
        return appUtils.getCurrentDateSlash();
    }

    /** Today as unpadded day/month/year, the form formatDateUs reads. */
    public String todayDate() {
        return appUtils.getTodayDate();
    }

    /** Now for file names (no separators). */
    public String currentDateTimeFormatted() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    // Range bounds
    public String startOfYesterdayDate() {
        return appUtils.getYesterdayStartTimestamp();
    }

    public String endOfYesterdayDate() {
        return appUtils.getYesterdayEndOfDay();
    }

    public String getLast7DaysStartDate() {
        return appUtils.getWeekStartDate();
    }

    public String thirtyDaysAgoDate() {
        return appUtils.getStartMonthDate();
    }

    public String startOfMonthDate() {
        return appUtils.getStartOfMonth();
    }

    public String endOfMonthDate() {
        return appUtils.getEndOfMonth();
    }

    // day/month/year (as the date pickers write it) -> stored year/month/day
    public String formatDateUs(String date) {
        return appUtils.convertDmyDate(date);
    }

    public String formatStartDate(String date) {
        return appUtils.convertDmyDate(date);
    }

    public String toDbDate(String date) {
        return appUtils.convertDmyDate(date);
    }

    public String formatDate(String date) {
        return appUtils.convertDmyDate(date);
    }

    public String convertDateToDisplay(String date) {
        return appUtils.convertDmyDate(date);
    }

    /** A picked day/month/year date, zero-padded in the pattern chosen in General Settings. */
    public String convertToDisplayDate(String date) {
        try {
            return new SimpleDateFormat(DateFormats.datePattern, Locale.US)
                    .format(new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    // Stored order time stamp <-> shown date
    public String reformatDate(String date) {
        return appUtils.reformatDate(date);
    }

    public String reformatToDefault(String date) {
        return appUtils.reformatToDefault(date);
    }

    public String reformatToDisplay(String date) {
        return appUtils.reformatToDisplay(date);
    }
}
