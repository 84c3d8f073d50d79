package app.catalog.adapter3;

import com.elveren.advance_product_catalog.Core.Util.Constants;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Static amount and date formatting for the order PDF, with the rules of AppUtils.formatPrice and
 * AppUtils.reformatDate.
 */
public class FormatUtils {

    /** Two decimals ("1,234.5" -> "1234.50"); "" stays "", unparsable text becomes "". */
    public static String formatAmount(String amount) {
        if (amount == null || amount.equals("")) {
            return amount;
        }
        try {
            return new DecimalFormat("0.00").format(Double.valueOf(amount.replace(",", "").trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** A stored order time stamp shown as a date; "" when it can't be read. */
    public static String formatDate(String date) {
        try {
            return new SimpleDateFormat(Constants.DISPLAY_DATE_FORMAT)
                    .format(new SimpleDateFormat(Constants.SHORT_DATE_FORMAT).parse(date));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }
}
