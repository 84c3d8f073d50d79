package com.elveren.advance_product_catalog.Core.Util;

/**
 * Date patterns shared by the screens. The lower-case patterns are rewritten by
 * GeneralSettingsFragment when the user picks day/month/year or month/day/year; the others are the
 * fixed patterns the screens format today's date with (day/month/year, like the date pickers) and
 * the stored order timestamp pattern.
 */
public class DateFormats {

    // Chosen in General Settings (day/month/year until the user picks month/day/year)
    public static String datePattern = "dd/MM/yyyy";
    public static String dateTimePattern = "dd/MM/yyyy HH:mm";
    public static String shortDatePattern = "dd/MM/yyyy";
    public static String monthNameDatePattern = "ddMMMyyyy";

    // Today's date as first shown in a date field
    public static String DATE_FORMAT = "dd/MM/yyyy";
    public static String DATE_PATTERN = "dd/MM/yyyy";
    public static String dateFormat = "dd/MM/yyyy";
    public static String dateFormatPattern = "dd/MM/yyyy";
    public static String pattern = "dd/MM/yyyy";
    public static String cashDatePattern = "dd/MM/yyyy";
    public static String DISPLAY_DATE = "dd/MM/yyyy";
    public static String DISPLAY_DATE_FORMAT = "dd/MM/yyyy";
    public static String DISPLAY_DATE_PATTERN = "dd/MM/yyyy";
    public static String displayFormat = "dd/MM/yyyy";

    // Order date/time as stored, and its day as the order chart matches it to its date range
    public static final String DATE_TIME_PATTERN = "yyyy/MM/dd HH:mm:ss";
    public static final String ORDER_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
    public static final String CHART_DATE_FORMAT = "yyyy/MM/dd";
}
