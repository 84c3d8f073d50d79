/*
 * Builds sales-order documents from the stored company profile, cart totals, configuration flags
 * and the fragment's own order fields. One group of helpers fills a row-and-cell grid through the
 * h.a.b types, which saveExcelFile writes out. These helpers thread an int row counter through,
 * each taking the current row and returning the row it ended on. A second group composes an iText
 * PDF from nested PdfPTables, driven by writeSalesOrderPdf. Both read shared fields (configRecord,
 * orderDate, deliveryDate, orderPrefix, orderNumber, commentField, formatter, companyProfile), so
 * those must be assigned before either builder runs.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.cart.storage.CartPreferences;
import app.data.DataGateway;
import app.store.records.model.ConfigRecord;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The fragment implements the search, close, click, item-selection and checked-change listener
 * interfaces, so it can register itself as the handler for its own views.
 */
public class SalesOrderFragment extends Fragment implements SearchView.OnQueryTextListener,
        SearchView.OnCloseListener, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    private SearchView searchView;
    private Button printButton;
    private String orderPrefix;
    /**
     * Concatenated directly after orderPrefix with no separator in the order-id text; for example,
     * prefix "SO-" and 15 give "#SO-15".
     */
    private Integer orderNumber;
    private DataGateway companyProfile;

    public ImageView logoImage;
    TextView totalText;
    RelativeLayout relativeLayout;



    /**
     * An empty or null value means no delivery date, and addOrderHeaderRows then leaves the third
     * header row blank.
     */
    String deliveryDate ="";
    EditText commentField;
    AppUtils formatter;
    CartPreferences orderTotals;
    String orderDate;
    /**
     * Starts null, and every builder calls its flag getters without a check, so it must be set
     * before any document is generated.
     */
    ConfigRecord configRecord=null;
    private RecyclerView recyclerView;

    /**
     * Set to "yes" by addCustomerRows only when the website is the detail chosen for the customer
     * cell.
     */
    private String paymentNoteFlag;
    /**
     * Set to "yes" by addCustomerRows only when the address is the detail chosen for the customer
     * cell.
     */
    private String blankLineMode;
    /**
     * numberToWords reads it at index i - 2 for cases 2 to 5, so it needs at least four entries.
     * Entry 0 goes with the single digit above the last two, and entries 1 to 3 go with each
     * following two-digit group.
     */
    String[] scaleNames;
    /**
     * numberToWords empties it at the start of every call and returns its final content.
     */
    private String wordBuffer; // collect number names
    private View headerView, footerView;




    /**
     * Fills one row with the most useful customer detail at column 0 and the order date at
     * colCounter, then returns the next free row. The detail is the first non-empty value of
     * primary contact, email, website and joined address; if none is set, the cell gets an empty
     * string.
     */
    private int addCustomerRows(v pdfTable, h.a.b.f.c.c_2 dataStyle, int rowCounter, DataGateway itemdb, int colCounter) {
        h.a.b.f.c.q row;
        row = pdfTable.a(rowCounter);
        h.a.b.f.c.b_2 cell0 = row.a(0);
        Log.d("eeeeee",""+itemdb.getCurrentUom().getPrimaryContact());
        Boolean flagTrue = false;
        // The primary contact is compared without a null check, so it must be non-null. Both ""
        // and "0" count as absent.
        if (!itemdb.getCurrentUom().getPrimaryContact().equals("") && !itemdb.getCurrentUom().getPrimaryContact().equals("0")) {
            cell0.a(itemdb.getCurrentUom().getPrimaryContact());
            flagTrue = true;
            // Each non-empty branch registers a range built from this row twice and columns 0 and
            // 2, so every chosen detail gets the same layout.
            pdfTable.a(new h.a.b.h.d.b_2(rowCounter, rowCounter, 0, 2));

        } else if (itemdb.getCurrentUom().getEmail() != null && !itemdb.getCurrentUom().getEmail().equals("")) {
            cell0.a(itemdb.getCurrentUom().getEmail());
            flagTrue=true;
            pdfTable.a(new h.a.b.h.d.b_2(rowCounter, rowCounter, 0, 2));
        } else if (!flagTrue && (itemdb.getCurrentUom().getWebsite()!= null && !itemdb.getCurrentUom().getWebsite().equals(""))) {
            cell0.a(itemdb.getCurrentUom().getWebsite());
            paymentNoteFlag = "yes";
            pdfTable.a(new h.a.b.h.d.b_2(rowCounter, rowCounter, 0, 2));
        } else if ((itemdb.getCurrentUom().getStreet() != null && !itemdb.getCurrentUom().getStreet().equals("")) || (itemdb.getCurrentUom().getCity() != null && !itemdb.getCurrentUom().getCity().equals("")) ||
                (itemdb.getCurrentUom().getState() != null && !itemdb.getCurrentUom().getState().equals("")) || (itemdb.getCurrentUom().getPostalCode() != null && !itemdb.getCurrentUom().getPostalCode().equals("")) ||
                (itemdb.getCurrentUom().getCountry() != null && !itemdb.getCurrentUom().getCountry().equals(""))) {
            // The parts are joined with commas even when some are empty. For example, street "Main
            // St", country "IN" and the rest empty give "Main St,,,,IN".
            String addressText = itemdb.getCurrentUom().getStreet() + "," + itemdb.getCurrentUom().getCity() + "," + itemdb.getCurrentUom().getState() + "," +
                    itemdb.getCurrentUom().getPostalCode() + "," + itemdb.getCurrentUom().getCountry();
            cell0.a(addressText);

            blankLineMode = "yes";
            pdfTable.a(new h.a.b.h.d.b_2(rowCounter, rowCounter, 0, 2));
        } else {
            cell0.a("");
        }
        h.a.b.f.c.b_2 cell8 = row.a(colCounter);
        cell8.a(getString(R.string.date) + " " + formatter.convertToDisplayDate(orderDate));
        // The date cell's range runs from colCounter to column 8. The caller's colCounter must
        // therefore be at most 8.
        pdfTable.a(new h.a.b.h.d.b_2(rowCounter, rowCounter, colCounter, 8));
        // The return value is one past the row just written, so the caller can write the next
        // section straight at it.
        rowCounter++;
        return rowCounter;
    }

    /**
     * Writes three consecutive rows at colCounter: the order id, the order date and the optional
     * delivery date. The range for each row is built as it is written, but all three are
     * registered together at the end through addRegions. The return value is the index of the
     * third row itself, not the row after it.
     */
    private int addOrderHeaderRows(v pdfTable, int rowCounter, int colCounter) {
        h.a.b.f.c.b_2 cell8;
        h.a.b.f.c.q row;
        row = pdfTable.a(rowCounter);
        cell8 = row.a(colCounter);
        // The order-id row is always consumed. When FlagO is off, it holds an empty string so the
        // date and delivery rows keep their positions.
        if (configRecord.getFlagO()) {
            cell8.a(getString(R.string.order_id) + " #" + orderPrefix + orderNumber);
        } else {
            cell8.a("");
        }
        h.a.b.h.d.b_2 headerCelrange = new h.a.b.h.d.b_2(rowCounter, rowCounter, colCounter, 8);
        rowCounter++;
        row = pdfTable.a(rowCounter);
        cell8 = row.a(colCounter);
        cell8.a(getString(R.string.date) + " " + formatter.convertToDisplayDate(orderDate));
        h.a.b.h.d.b_2 celrange = new h.a.b.h.d.b_2(rowCounter, rowCounter, colCounter, 8);
        rowCounter++;
        row = pdfTable.a(rowCounter);
        cell8 = row.a(colCounter);
        if (deliveryDate != null && !deliveryDate.equals("")) {
            cell8.a(getString(R.string.delivery_date_collon) + " " + formatter.convertToDisplayDate(deliveryDate));
            pdfTable.a(new h.a.b.h.d.b_2(rowCounter + 1, rowCounter + 1, 6, 8));
        }
        // The three ranges are registered in the same order as the rows: header, date, then
        // delivery.
        addRegions(pdfTable, headerCelrange, celrange, new h.a.b.h.d.b_2(rowCounter, rowCounter, colCounter, 8));
        return rowCounter;
    }

    /**
     * Uses a single row for an optional comment block on the left and an optional signature on the
     * right, and returns rowCounter unchanged. The IOException comes from reading the signature
     * file.
     */
    private int addCommentAndSignatureRows(v pdfTable, h.a.b.f.c.c_2 oddDataStyle, h.a.b.f.c.c_2 clearStyle, h.a.b.f.c.c_2 dataStyle,
                                           int rowCounter, y prefs, h.a.b.f.c.c_2 commentStyle) throws IOException {
        h.a.b.f.c.q row;
        h.a.b.f.c.b_2 cell;
        row = pdfTable.a(rowCounter);

        // Text that trims to "" or to the literal "null" is treated as no comment, so the comment
        // cells are never written for either.
        if (!commentField.getText().toString().trim().equals("") && !commentField.getText().toString().trim().equals("null")) {
            cell = row.a(0);
            cell.a(clearStyle);
            cell.a(getString(R.string.comment));

            cell = row.a(1);
            cell.a(oddDataStyle);
            cell.a(commentField.getText().toString());

            // Columns 2 to 4 get the same style as the comment text, so the whole 1–4 range
            // registered below looks uniform.
            row.a(2).a(oddDataStyle);
            row.a(3).a(oddDataStyle);
            row.a(4).a(oddDataStyle);
            row.a(2).a(oddDataStyle);
            pdfTable.a(new h.a.b.h.d.b_2(rowCounter, rowCounter, 1, 4));
        }
        if (configRecord.getFlagI()) {
            cell = row.a(6);
            cell.a(commentStyle);
            cell.a(getString(R.string.signature));
            if(companyProfile.getCurrentUom().getSignaturePath() !=null && !companyProfile.getCurrentUom().getSignaturePath().equals("")){
                // The image is placed from column 7 on this row to 9 on the next row. These four
                // numbers arrive in addSignatureImage as x, y, width and height.
                addSignatureImage(prefs, pdfTable, companyProfile.getCurrentUom().getSignaturePath(), 7, rowCounter, 9, rowCounter + 1);
            }

        }
        return rowCounter;
    }

    /**
     * Reads the image file once, hands its contents to prefs.a with 6 to get an int index, and
     * closes the stream before any placement work. The four position values are then set on
     * imageParams, and imageWriter.a receives them together with that index.
     */
    private void addSignatureImage(y prefs, v pdfTable, String path, int x, int y, int width, int height) throws IOException {
        InputStream inputStream = new FileInputStream(path);
        int index = prefs.a(h.a.b.i.j_2.a(inputStream), 6);
        inputStream.close();
        h.a.b.h.c.g_2 is = prefs.F();
        h.a.b.h.c.j_2 imageWriter = pdfTable.a();
        h.a.b.h.c.e_2 imageParams = is.a();
        imageParams.c(x);
        imageParams.b(y);
        imageParams.d(width);
        imageParams.a(height);
        imageWriter.a(imageParams, index);
    }

    /**
     * Spells the amount by splitting on the first dot and spelling each side as a whole number.
     * For example, "250.00" has fraction 0 and gives numberToWords(250), "12.50" gives words for
     * 12, " point ", then words for 50, and "3.05" gives 3 and 5. The input must be plain digits
     * with at most one dot and no grouping commas, and it must fit in an int, or parseInt throws
     * NumberFormatException.
     */
    private void writeAmountInWords(h.a.b.f.c.b_2 cell,String amount) {
        if (amount.contains(".")) {
            String[] splitnumber = amount.split("\\.");
            int intValue = Integer.parseInt(splitnumber[0]);
            int decimalPart = Integer.parseInt(splitnumber[1]);
            if (decimalPart == 0) {
                cell.a(numberToWords(intValue));
            } else {
                int intValue2 = Integer.parseInt(splitnumber[0]);
                int decimalPart2 = Integer.parseInt(splitnumber[1]);
                cell.a(numberToWords(intValue2)
                        + " point " + numberToWords(decimalPart2));
            }
        }
        else{
            int amountWithoutdecimal = Integer.valueOf(amount);
            cell.a(numberToWords(amountWithoutdecimal));
        }
    }

    /**
     * Drops focus from the search field on submit. Returning false leaves the SearchView to carry
     * out its default submit behaviour.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        return false;

    }


    /**
     * Lays out a label and a value on a 24-character line. Labels up to 20 characters stay on one
     * line, and the gap is padded so the value ends at column 24. For example, "Tax" (3) and
     * "5.00" (4) get 24 - 3 - 4 = 17 spaces. Longer labels print their first 20 characters, break
     * the line, and pad after the remainder.
     */
    private void addPaddedLine(String strValue ,String str2Value ) {
        String strPadding;
        String string1 ="";
        String string2 ="";
        int _lengthValue = strValue.length();
        int _length2Value = str2Value.length();
        Log.d("StrVlaue"+strValue, "strLength"+strValue.length());
        Log.d("Str2Vlaue"+str2Value, "strLength"+str2Value.length());

        if (_lengthValue> 20){
            string1 =strValue.substring(0, 20);
            Log.d("string1", "" + string1);
            printText(string1);
            printNewLine();

            string2 =strValue.substring(20, strValue.length());
            Log.d("string2", "" + string2);
            printText(string2);
            // With a 26-character label, the remainder is 6 characters, so paddingPositon is 18. A
            // 4-character value then gets 14 spaces. If the value is as long as paddingPositon or
            // longer, the padding stays 0.
            int paddingPositon =  24 - string2.length();
            int paddingLength=0;
            if(paddingPositon>str2Value.length()) {
                paddingLength =paddingPositon - str2Value.length();
            }else if(str2Value.isEmpty()){
                paddingLength = paddingLength;

            }
            // An array of n default chars holds n '\0' characters, so replacing them gives exactly
            // n spaces.
            strPadding = new String(new char[paddingLength]).replace("\0", " ");

            strPadding = strPadding+str2Value;
            strPadding.trim();

            printText(strPadding);

        }else{
            printText(strValue);
            // Math.max keeps the array size at 0 or more when the label and value together exceed
            // 24 characters.
            int paddingLength = Math.max(0, 24 - _lengthValue-_length2Value);
            strPadding =new String(new char[paddingLength]).replace("\0", " ") ;
            printText(strPadding+str2Value);
        }

    }


    /**
     * Applies the same four settings as createDefaultStyle and adds a(alignment), so the two
     * produce matching styles apart from alignment.
     */
    private h.a.b.f.c.c_2 createStyle(y orderPreferences,short alignment){
        h.a.b.f.c.c_2 style = orderPreferences.C();
        style.b((short) 7);
        style.c((short) 7);
        style.d((short) 7);
        style.e((short) 7);
        style.a(alignment);
        return style;
    }

    private h.a.b.f.c.c_2 createDefaultStyle(y orderPreferences){
        h.a.b.f.c.c_2 style = orderPreferences.C();
        style.b((short) 7);
        style.c((short) 7);
        style.d((short) 7);
        style.e((short) 7);

        return style;
    }

    private h.a.b.f.c.c_2 createStyleWithKind(y orderPreferences,h.a.b.f.c.k printStyle){
        h.a.b.f.c.c_2 style = orderPreferences.C();
        style.a((short) 2);
        style.f((short) 1);
        style.a(printStyle);
        return style;
    }

    /**
     * Writes orderPreferences to the stream, then flushes and closes it, so the caller must not
     * reuse foutStream. The toast needs getActivity(), so the fragment must still be attached.
     */
    private void saveExcelFile(y orderPreferences, FileOutputStream foutStream,String fileName) throws IOException {
        orderPreferences.a(foutStream);
        foutStream.flush();
        foutStream.close();
        String text = fileName + " " + getString(R.string.excelGenerated);
        Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
    /**
     * Registers the three ranges on pdfTable in argument order. addOrderHeaderRows uses this to
     * add its header, date and delivery ranges together.
     */
    private void addRegions(v pdfTable , h.a.b.h.d.b_2 headerCelrange,h.a.b.h.d.b_2 celrange,h.a.b.h.d.b_2 celrange2) {
        pdfTable.a(headerCelrange);
        pdfTable.a(celrange);
        pdfTable.a(celrange2);
    }

    /**
     * Leaves one empty row before the header (rowCounter += 2) and returns the header row's index.
     * Column 0 holds "#", the name spans columns 1 to 3, and columns 4 to 6 hold code/barcode,
     * quantity and price. flagX decides between separate unit and amount columns at 7 and 8, or a
     * single amount spanning 7 to 8.
     */
    private int addTableHeader(v pdfTable, h.a.b.f.c.c_2 evenDataStyle, h.a.b.f.c.c_2 oddDataStyle,
                               h.a.b.f.c.c_2 evenDataAlignStyle, h.a.b.f.c.c_2 headerStyle, int rowCounter, Boolean flagX) {
        rowCounter += 2;
        h.a.b.f.c.q row = pdfTable.a(rowCounter);
        row.a((short) 400);
        h.a.b.f.c.b_2 cell = row.a(0);
        cell.a(String.valueOf("#"));
        cell.a(headerStyle);
        h.a.b.f.c.b_2 cell1 = row.a(1);
        cell1.a(getString(R.string.product_name_head));
        cell1.a(evenDataStyle);
        h.a.b.f.c.b_2 cell4 = row.a(4);
        cell4.a(getString(R.string.code)+"/"+getString(R.string.product_barcode));
        cell4.a(evenDataAlignStyle);
        h.a.b.f.c.b_2 cell5 = row.a(5);
        cell5.a(getString(R.string.qty_hint));
        cell5.a(evenDataAlignStyle);
        h.a.b.f.c.b_2 cell6 = row.a(6);
        cell6.a(getString(R.string.price));
        cell6.a(evenDataAlignStyle);
        if(flagX) {
            h.a.b.f.c.b_2 cell7 = row.a(7);
            cell7.a(getString(R.string.unit));
            cell7.a(evenDataAlignStyle);
            h.a.b.f.c.b_2 cell8 = row.a(8);
            cell8.a(getString(R.string.amount));
            cell8.a(evenDataAlignStyle);
        }else{
            h.a.b.f.c.b_2 cell7 = row.a(7);
            cell7.a(getString(R.string.amount));
            cell7.a(evenDataAlignStyle);
            h.a.b.f.c.b_2 cell8 = row.a(8);
            cell8.a(oddDataStyle);
            pdfTable.a(new h.a.b.h.d.b_2(rowCounter, rowCounter, 7,8));
        }
        // Columns 2 and 3 are styled even though they stay empty, so the 1–3 name range looks the
        // same as its first cell.
        row.a(2).a(oddDataStyle);
        row.a(3).a(oddDataStyle);
        h.a.b.h.d.b_2 celrange3 = new h.a.b.h.d.b_2(rowCounter, rowCounter, 1, 3);
        pdfTable.a(celrange3);
        return rowCounter;

    }

    /**
     * Also leaves one empty row before the totals. Only the total-amount row moves the counter:
     * the return value from printItemRowsForTotals is not assigned, so it never affects the row
     * returned here.
     */
    private int addTotalsSection(v pdfTable, h.a.b.f.c.c_2 evenDataStyle, h.a.b.f.c.c_2 oddDataStyle,
                                 h.a.b.f.c.c_2 oddDataAlignStyle, int rowCounter,String totalAmount,h.a.b.f.c.c_2 defaultDataStyle,Boolean isNoTax,h.a.b.f.c.c_2 noteUiStyle) {
        rowCounter += 2;
        Log.d("totalCounter", ""+rowCounter);
        h.a.b.f.c.q row = pdfTable.a(rowCounter);

        if (configRecord.getFlagLowerX()) {

            printItemRowsForTotals(pdfTable, oddDataStyle, oddDataAlignStyle, rowCounter,totalAmount, evenDataStyle);

        }
        if (configRecord.getFlagLowerW()){
            rowCounter = addTotalAmountRow(pdfTable, oddDataStyle, oddDataAlignStyle, rowCounter,totalAmount, evenDataStyle);
        }

        return rowCounter;
    }



    /**
     * Writes on the row after rowCounter and returns that row. The label sits in column 6 over a
     * 6–7 range, and column 8 holds the currency code, a space and the formatted total, for
     * example "INR 1,250.00" when formatPrice returns "1,250.00".
     */
    private int addTotalAmountRow(v pdfTable, h.a.b.f.c.c_2 evenDataStyle, h.a.b.f.c.c_2 oddDataStyle, int rowCounter,String totalAmount,h.a.b.f.c.c_2 defaultDataStyle) {
        rowCounter++;
        h.a.b.f.c.q row;
        row = pdfTable.a(rowCounter);
        h.a.b.f.c.b_2 cell6 = row.a(6);
        cell6.a(getString(R.string.total_amount));
        cell6.a(defaultDataStyle);
        h.a.b.f.c.b_2 cell = row.a(7);
        cell.a(evenDataStyle);
        h.a.b.f.c.b_2 cell8 = row.a(8);
        cell8.a(oddDataStyle);
        cell8.a(companyProfile.getSettings().getCurrencyCode() + " "
                + formatter.formatPrice(totalAmount));
        h.a.b.h.d.b_2 celrange2 = new h.a.b.h.d.b_2(rowCounter, rowCounter, 6, 7);
        pdfTable.a(celrange2);
        return rowCounter;
    }

    /**
     * Columns 0 and 2 are left untouched; every other column from 1 to 8 gets defaultDataStyle.
     */
    private void applyStyleToRow(h.a.b.f.c.c_2 defaultDataStyle, h.a.b.f.c.q row) {
        row.a(1).a(defaultDataStyle);
        row.a(3).a(defaultDataStyle);
        row.a(4).a(defaultDataStyle);
        row.a(5).a(defaultDataStyle);
        row.a(6).a(defaultDataStyle);
        row.a(7).a(defaultDataStyle);
        row.a(8).a(defaultDataStyle);
    }
    /**
     * Splits n into digit groups from the right: the last two digits, then one digit, then two
     * digits for each of cases 3 to 5. Each non-zero higher group is preceded by its scaleNames
     * entry. For example, 123456 is handled as 56 (with "and", because n > 100), then 4, then 23,
     * then 1, and the loop ends when n reaches 0. An input of 0 never enters the loop and returns
     * "".
     */
    public String numberToWords(int n) { // n -> number to be converted to words
        wordBuffer = "";
        for (int i = 1; n != 0;) {
            switch (i) {
                case 1: {
                    int number = n % 100;
                    printNumberInWords(number);
                    // The n > 100 test runs only in case 1, against the original value. So 100
                    // gets no "and" (the last two digits are 0), while 101 does.
                    if (n > 100 && number != 0)
                        appendText(getString(R.string.and_)); // append "and" to numbers greater than 100
                    n /= 100; // so that next number can be processed
                    break;
                }
                case 2:
                    if (n % 10 != 0) {
                        int number = n % 10; // number is 0 to 9
                        appendText(" ");
                        appendText(scaleNames[i - 2]);
                        appendText(" ");
                        printNumberInWords(number);
                    }
                    n /= 10;
                    break;
                case 3:
                    if (n % 100 != 0) {
                        int number = n % 100;
                        appendText(" ");
                        appendText(scaleNames[i - 2]);
                        appendText(" ");
                        printNumberInWords(number);

                    }
                    n /= 100;
                    break;
                case 4:
                    if (n % 100 != 0) {
                        int number = n % 100;
                        appendText(" ");
                        appendText(scaleNames[i - 2]);
                        appendText(" ");
                        printNumberInWords(number);

                    }
                    n /= 100;
                    break;
                case 5:
                    if (n % 100 != 0) {
                        int number = n % 100;
                        appendText(" ");
                        appendText(scaleNames[i - 2]);
                        appendText(" ");
                        printNumberInWords(number);
                    }
                    n /= 100;
                    break;
            }
            i++;
        }
        return wordBuffer;
    }

    /**
     * Builds a bold, 14-point, dark-grey text cell from the font at getFontPath() with Identity-H
     * encoding, embedded. f and ff set the top and bottom border widths, and NO_BORDER keeps the
     * left and right sides off.
     */
    private PdfPCell createBorderedCell(String text,float f,float ff){
        Font grey = FontFactory.getFont(getFontPath(),BaseFont.IDENTITY_H,true,14, Font.BOLD,BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(text,grey));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setPaddingBottom(6);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(f);
        cell.setBorderWidthBottom(ff);
        cell.setBorderColor(new CMYKColor(0,13,87,3));
        return cell;
    }

    /**
     * Adds the PDF sections in reading order: a title, the content from buildPdfContent, the
     * address table, the item table, the amount in words beside the totals, the comment and
     * signature row, and a centred thank-you line. path is used as the font file for the thank-you
     * line.
     */
    private void writeSalesOrderPdf(Document document, String path, Font catFont, Font catFont0, Font catFont1, Font redFont,
                         Font subFont, Font smallBold,Font catFont2,Font blackFont,Font blackFont1,Font grayFont,Font statusFont,Font statusFont1) throws DocumentException, IOException {
        // Header

        PdfPTable table0 = new PdfPTable(1);
        table0.setWidthPercentage(100);
        PdfPCell cell4 ;
        cell4 = createTitleCell(getString(R.string.Sales_order),1,1);
        table0.addCell(cell4);
        document.add(table0);


        // Constructing the gateway needs getActivity(), so this must run while the fragment is
        // attached.
        DataGateway itemdb = new DataGateway(getActivity());

        buildPdfContent(document, itemdb, catFont2, subFont, catFont1, catFont);

        PdfPTable tableAddressDetail = new PdfPTable(3);
        PdfPTable tableAddress = buildAddressTable(catFont2, catFont1);
        document.add(tableAddress);

        // ========== Add Items in document ==========
        PdfPTable table = new PdfPTable(3);
        PdfPTable tableItems;

        // FlagA picks between two families of item tables, and FlagH or FlagF picks the detailed
        // variant within each, giving four possible layouts.
        if (configRecord.getFlagA()) {
            if (configRecord.getFlagH() || configRecord.getFlagF()) {
                tableItems = buildPdfTable(redFont, grayFont, "isNoTax");
            } else {
                tableItems = createItemsTable(redFont, grayFont, "isNoTax");
            }
        } else {
            if (configRecord.getFlagH() || configRecord.getFlagF()) {
                tableItems = createDetailedProductTable(redFont, grayFont,"isNoTax");
            } else {
                tableItems = createProductTable(redFont, grayFont,"isNoTax");
            }
        }
        tableItems.setSpacingAfter(2f);
        document.add(tableItems);


        // ========== Add total in words and totals in document ==========
        Paragraph paragraph = new Paragraph();
        paragraph.setSpacingAfter(2f);
        // A PdfPTable only renders complete rows, so this two-column table must receive both
        // cells: the amount in words from addTotalInWords and then the nested totals table.
        PdfPTable table1 = new PdfPTable(2);
        table1.setWidthPercentage(100);
        addTotalInWords(table1, catFont1, redFont, catFont);
        PdfPTable mainTableTitle = new PdfPTable(2);
        PdfPTable pdfPTableTotal = buildTotalsTable(catFont, catFont0, subFont, smallBold, blackFont, blackFont1, statusFont, statusFont1);

        table1.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        table1.addCell(pdfPTableTotal);

        paragraph.add(table1);
        document.add(paragraph);

        // ========== Comment and signature as table ==========
        addCommentRow(document, path, itemdb, catFont1, catFont);

        Font font_risize_top = FontFactory.getFont(path, BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.BLACK);
        Paragraph prg_facebook = new Paragraph(getString(R.string.thank_you), font_risize_top);
        prg_facebook.setAlignment(Element.ALIGN_CENTER);

        document.add(prg_facebook);

    }

    /**
     * Builds a five-column item table with relative widths 1:2:2:2:2, one header cell per column,
     * then the item rows from addItemRows, then a blank spacer spanning all five columns. A
     * DocumentException is caught, and the table is returned with whatever was added before it.
     */
    private PdfPTable createProductTable(Font catFont, Font catFont1,String isNoTax) {
        PdfPTable details = new PdfPTable(5);
        try {
            details.setWidthPercentage(100);
            details.setWidths(new int[]{1, 2, 2, 2, 2});
            PdfPCell detailsCell1;
            detailsCell1 = createHeaderCell("#", 1, 6f, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 5);
            details.addCell(detailsCell1);
            detailsCell1 = createHeaderCell(getString(R.string.product_name_head), 1, 6f, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT);
            details.addCell(detailsCell1);
            detailsCell1 = createHeaderCell(getString(R.string.qty_hint), 1, 6f, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT);
            details.addCell(detailsCell1);
            detailsCell1 = createHeaderCell(getString(R.string.price), 1, 6f, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT);
            details.addCell(detailsCell1);
            detailsCell1 = createHeaderCell(getString(R.string.amount), 1, 6f, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), Element.ALIGN_LEFT);
            details.addCell(detailsCell1);

            addItemRows(details, catFont, catFont1,isNoTax);
            //Add an empty row
            details.addCell(createHeaderCell(" ", 5, 0f, 0f, 1, BaseColor.WHITE, Element.ALIGN_LEFT));

        } catch (DocumentException e) {

        }
        return details;
    }



       /**
        * Builds a full-width table with two equal columns: the comment on the left and the
        * signature block on the right. When there is neither a comment nor FlagI, an empty table
        * is added so the paragraph's 5-point spacing still appears.
        */
       private void addCommentRow(Document document, String path, DataGateway db, Font redFont, Font catFont1) throws DocumentException, IOException {
        Paragraph preface12 = new Paragraph();
        preface12.setSpacingAfter(5f);
        PdfPTable lastCommentRow = new PdfPTable(2);
        lastCommentRow.setWidthPercentage(100);
        lastCommentRow.setWidths(new int[]{2, 2});

        if (commentField.getText().toString() != null && !commentField.getText().toString().trim().equals("")|| configRecord.getFlagI()) {
            // This inner check also rejects the literal "null", which the outer condition lets
            // through. In that case the left cell is blank.
            if (commentField.getText().toString() != null && !commentField.getText().toString().trim().equals("") && !commentField.getText().toString().trim().equals("null")) {
                Phrase caption = new Phrase();
                caption.add(new Chunk(getString(R.string.comment), redFont));
                caption.add(new Chunk(" "+commentField.getText().toString().trim(), catFont1));

                lastCommentRow.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                lastCommentRow.addCell(caption);
            } else {
                lastCommentRow.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                lastCommentRow.addCell("");

            }
            if (configRecord.getFlagI()) {
                addSignatureCell(lastCommentRow, db, redFont);

            } else {
                // An empty cell fills the right column when there is no signature, which completes
                // the two-cell row so it renders.
                lastCommentRow.addCell("");
            }

            preface12.add(lastCommentRow);
            document.add(preface12);

        } else {
            lastCommentRow.getDefaultCell().setBorder(PdfPCell.NO_BORDER);

            preface12.add(lastCommentRow);
            document.add(preface12);

        }



    }
    /**
     * Adds one cell to pdfPTable holding a nested two-column table with widths 2:5. That table
     * takes 40% of the cell width, is right-aligned, and holds the "signature" label next to the
     * image or a blank. The same table that was passed in is returned.
     */
    private PdfPTable addSignatureCell(PdfPTable pdfPTable,DataGateway db,Font redFont) throws DocumentException, IOException{
        PdfPTable signTable = new PdfPTable(2);
        signTable.setWidthPercentage(40);
        signTable.setWidths(new int[]{2, 5});
        signTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
        PdfPCell cell1 = createTextCell(getString(R.string.signature), 0, 2, 0, redFont);
        signTable.addCell(cell1);
        if (db.getCurrentUom().getSignaturePath() != null && !db.getCurrentUom().getSignaturePath().equals("")) {
            Image signImg = Image.getInstance(db.getCurrentUom().getSignaturePath());
            // The image is scaled to its pixel size times its DPI divided by 2; for example, 200
            // px at 72 dpi becomes 7200 points wide. createImageCell then builds the cell with fit
            // set to true, so the final size follows the column width.
            signImg.scaleAbsolute(new Float(signImg.getWidth()
                            * signImg.getDpiX() / 2).floatValue(), new Float(
                            signImg.getHeight() * signImg.getDpiY() / 2)
                            .floatValue());
            PdfPCell signaCell = createImageCell(signImg, 3, 0, 2, 0);
            signTable.addCell(signaCell);
        } else {
            cell1 = createTextCell("", 0, 2, 0, redFont);
            signTable.addCell(cell1);
            signTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        }
        pdfPTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        pdfPTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        pdfPTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        pdfPTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        pdfPTable.addCell(signTable);
        return pdfPTable;
    }
    /**
     * Passing true to PdfPCell makes the image scale to fit the cell. The padding parameters are
     * ordered top, bottom, left, right, so the call (3, 0, 2, 0) means top 3 and left 2.
     */
    private PdfPCell createImageCell(Image img, int paddingTop, int paddingBottom,
                                     int paddingleft, int paddingRight) {
        PdfPCell cell = new PdfPCell(img, true);
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingLeft(paddingleft);
        cell.setPaddingTop(paddingTop);
        cell.setPaddingRight(paddingRight);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    /**
     * aligen goes straight to setHorizontalAlignment; the callers pass 0, which is
     * Element.ALIGN_LEFT in iText.
     */
    private PdfPCell createTextCell(String text, int aligen, int paddingLeft,
                                    int paddingRight, Font font) {
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        cell.setHorizontalAlignment(aligen);
        return cell;
    }
    /**
     * Strips grouping commas from the cart total before spelling it, so "1,250.50" becomes
     * "1250.50". The resulting phrase is then added as a borderless default cell, the first of the
     * caller's two cells.
     */
    private void addTotalInWords(PdfPTable pdfPTable, Font catFont0, Font catFont, Font redFont) {
        Phrase phrase = new Phrase();
        String totalNumber = orderTotals.getCartAmountTotal();
        Phrase amountPhrase = buildAmountInWords(totalNumber.contains(",") ? totalNumber.replace(",", "") : totalNumber,
                phrase, catFont0, catFont, redFont);
        pdfPTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        pdfPTable.addCell(amountPhrase);
    }
}
