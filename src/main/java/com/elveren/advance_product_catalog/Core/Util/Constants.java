package com.elveren.advance_product_catalog.Core.Util;

/**
 * Date patterns used by AppUtils. Dates are stored as year/month/day (orders with the time of
 * day) and shown as day/month/year.
 */
public class Constants {
    public static final String DATE_FORMAT = "yyyy/MM/dd";
    public static final String DATE_TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";
    public static final String SHORT_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
    public static final String INPUT_DATE_FORMAT = "yyyy/MM/dd";
    public static final String REPORT_DATE_FORMAT = "yyyy/MM/dd";
    public static final String RAW_DATE_FORMAT = "yyyy-MM-dd";
    public static final String DISPLAY_DATE_FORMAT = "dd/MM/yyyy";
    public static final String ALT_DATE_FORMAT = "dd MMM yyyy";
}
