package com.elveren.advance_product_catalog.Core.Util;

import android.content.Context;

/**
 * Date bounds for LocalDataStore's period queries, in the stored year/month/day layout; the work is
 * done by AppUtils.
 */
public class DateHelper {

    private AppUtils appUtils;

    public DateHelper(Context context) {
        this.appUtils = new AppUtils(context);
    }

    // Today, year/month/day without time
    public String getCurrentDate() {
        return appUtils.getCurrentDate();
    }

    // day/month/year (as the date pickers write it) -> stored year/month/day
    public String convertToDbDate(String date) {
        return appUtils.convertDmyDate(date);
    }

    public String formatDate(String date) {
        return appUtils.convertDmyDate(date);
    }

    public String getYesterdayStart() {
        return appUtils.getYesterdayStartTimestamp();
    }

    public String getYesterdayFromDate() {
        return appUtils.getYesterdayStartTimestamp();
    }

    public String getYesterdayEnd() {
        return appUtils.getYesterdayEndOfDay();
    }

    public String getYesterdayToDate() {
        return appUtils.getYesterdayEndOfDay();
    }

    public String getLast7DaysStart() {
        return appUtils.getWeekStartDate();
    }

    public String getLast30DaysStart() {
        return appUtils.getStartMonthDate();
    }

    public String getMonthStart() {
        return appUtils.getStartOfMonth();
    }

    public String getMonthEnd() {
        return appUtils.getEndOfMonth();
    }
}
