/*
 * Builds a purchase order in three forms: an Excel sheet through Apache POI's HSSF classes, a PDF
 * through iText tables, and raw byte lines written to `outputStream` for a receipt printer. Every
 * builder reads the same fragment state: the `pickerDay` flags, the totals in `orderSummary`, the
 * text in `commentEdit`, and the order number and dates. The sheet builders take a row index and
 * return the row they stopped at, so callers chain them. `contactPrinted` and `addressFlag` carry
 * state from one row builder to the next, so the contact and address rows must be called in the
 * order shown.
 */
package app.catalog.dialog;

import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.cart.storage.CartPreferences;
import app.data.DataGateway;
import app.data2.repository.VendorRepository;
import app.store.records.model.ConfigRecord;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.R;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.IOUtils;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Rows and tables are created from the fields below, so they must be filled before any builder
 * runs. `pickerDay` in particular starts as null, and its flags are read without a null check.
 */
public class PurchaseOrderWithRateFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Static, so every instance of this fragment shares one device reference.
     */
    public static BluetoothDevice bluetoothDevice;
    private String orderNumber;
    private String orderDate;
    /**
     * Source of the purchase totals (`getPurchaseAmountTotal`, `getPurchaseQtyTotal`,
     * `getPurchaseWeightTotal`). They are compared as strings: "", "0" and "0.0" each count as "no
     * value" somewhere below.
     */
    private CartPreferences orderSummary;
    /**
     * Read only by `addCommentSection`, for the signature image path. The other builders create
     * their own `DataGateway` from the activity.
     */
    private DataGateway orderDetails;
    /**
     * Formats the dates and prices shown in the sheet and PDF (`convertToDisplayDate`,
     * `reformatDate`, `formatPrice`).
     */
    private AppUtils navigator;
    Date createdDate;
    private VendorRepository vendorRepository;

    /**
     * The order id is printed as `orderPrefix` followed by `orderNumber2`. The prefix is left out
     * when it is null or empty.
     */
    private String orderPrefix;
    private Integer orderNumber2;
    private RecyclerView itemsRecyclerView;
    private EditText commentEdit;
    private LinearLayout detailsLayout;
    /**
     * Switches that choose which optional parts appear: order id (N), signature (I), weight (S),
     * quantity total (L), amount total (R), the header layout (M) and the item table variant (H,
     * F, J).
     */
    ConfigRecord pickerDay = null;

    /**
     * Raw delivery date string. `addIdentifierRow` reformats it, but `addOrderIdRow` prints it as
     * stored.
     */
    private String deliveryDate2;
    /**
     * Set to "yes" by `addContactRow` when it writes the fee value. `addIdentifierRow` calls
     * `equals` on it, so it must be non-null before that call.
     */
    private String contactPrinted;
    /**
     * Set to "yes" once a row has written the joined address. `addIdentifierRow` and
     * `addTotalsRows` then skip writing it again, and both call `equals` on it, so it needs a
     * non-null starting value.
     */
    private String addressFlag;
    /**
     * Printer byte stream used by `printStyledLine` and `printTwoColumnLine2`. It must be open
     * before either is called.
     */
    public OutputStream outputStream;
    ItemClickListener salesOrderFragment;

    /**
     * Writes the comment and signature row below the totals and returns its index. `summaryRow` is
     * `row + 3` when a purchase amount exists and `columnIndex0 + 2` otherwise. For example, with
     * row 10 and columnIndex0 5, the comment lands on row 13, or on row 7 when the amount is
     * empty.
     */
    private int addCommentSection(HSSFSheet sheet, HSSFCellStyle labelStyle, HSSFCellStyle valueStyle, int row, int columnIndex0, HSSFWorkbook workbook) throws IOException {
        int baseRow = row;
        // Only null, "" and "0.0" count as no amount here. A total of "0" still takes the `baseRow
        // + 3` branch.
        int summaryRow = orderSummary.getPurchaseAmountTotal() != null && !orderSummary.getPurchaseAmountTotal().equals("0.0") && !orderSummary.getPurchaseAmountTotal().equals("") ? baseRow + 3 : columnIndex0 + 2;
        HSSFRow row2 = sheet.createRow(summaryRow);
        // A comment that is blank or the literal text "null" is skipped, but the signature part
        // below can still use the same row.
        if (!commentEdit.getText().toString().trim().equals("") && !commentEdit.getText().toString().trim().equals("null")) {
            HSSFCell cell = row2.createCell(0);
            cell.setCellStyle(valueStyle);
            cell.setCellValue(getString(R.string.comment));
            HSSFCell commentCell = row2.createCell(1);
            commentCell.setCellStyle(labelStyle);
            commentCell.setCellValue(commentEdit.getText().toString().trim());
            // Cells 2 to 4 are created empty only so that they carry `labelStyle` across the
            // merged span; the comment text itself sits in cell 1.
            HSSFCell cell3 = row2.createCell(3);
            cell3.setCellStyle(labelStyle);
            HSSFCell cell4 = row2.createCell(4);
            cell4.setCellStyle(labelStyle);
            HSSFCell cell2 = row2.createCell(2);
            cell2.setCellStyle(labelStyle);
            // Columns 1 to 4 are merged so a long comment spreads over them, next to the label in
            // column 0.
            sheet.addMergedRegion(new CellRangeAddress(summaryRow, summaryRow, 1, 4));
        }
        // `getFlagI()` is unboxed here, so `pickerDay` and this flag must be non-null. When the
        // flag is set, the signature label goes in column 6 even if there is no comment.
        if (pickerDay.getFlagI()) {
            HSSFCell signatureCell = row2.createCell(6);
            signatureCell.setCellValue(getString(R.string.signature));
            if (orderDetails.getCurrentUom().getCategory() != null && !orderDetails.getCurrentUom().getCategory().equals("")) {
                // The category string is used as a file path. The picture spans columns 7 to 9 and
                // two rows, starting at the comment row.
                addSignatureImage(workbook, sheet, orderDetails.getCurrentUom().getCategory(), 7, summaryRow, 9, summaryRow + 1);
            }
        }
        return summaryRow;
    }

    // Places the image file as a PNG picture anchored between the given cells.
    private void addSignatureImage(HSSFWorkbook workbook, HSSFSheet sheet, String imagePath, int firstColumn, int firstRow, int lastColumn, int lastRow) throws IOException {
        // The whole file is read into memory before the stream is closed. An unreadable path makes
        // `FileInputStream` throw `IOException`, which ends the whole comment section.
        InputStream inputStream = new FileInputStream(imagePath);
        // `addPicture` returns the workbook-wide index that `createPicture` needs further down.
        int pictureIndex = workbook.addPicture(IOUtils.toByteArray(inputStream), 6);
        inputStream.close();
        CreationHelper creationHelper = workbook.getCreationHelper();
        // Pictures are drawn through the sheet's drawing patriarch; the anchor only says which
        // cells they cover.
        Drawing drawing = sheet.createDrawingPatriarch();
        ClientAnchor anchor = creationHelper.createClientAnchor();
        // The picture is stretched between the top-left cell (`firstColumn`, `firstRow`) and the
        // corner cell (`lastColumn`, `lastRow`), so the cell sizes set its size on the sheet.
        anchor.setCol1(firstColumn);
        anchor.setRow1(firstRow);
        anchor.setCol2(lastColumn);
        anchor.setRow2(lastRow);
        drawing.createPicture(anchor, pictureIndex);
    }


    /**
     * Writes the vendor detail heading two rows below `startRow`, then hands that row index to
     * `addFooterRow` and returns its result.
     */
    private int addItemSection(HSSFSheet sheet, HSSFCellStyle cellStyle1, HSSFCellStyle cellStyle2, HSSFCellStyle cellStyle3, HSSFCellStyle cellStyle4, int startRow) {
        // Assigning the result back to `startRow` means `addFooterRow` starts from the vendor row,
        // not from the original start.
        int vendorRow = addVendorDetails(sheet, cellStyle2, cellStyle3, startRow);
        startRow = vendorRow;
        return addFooterRow(sheet, cellStyle3, startRow);
    }


    /**
     * Gives columns 0 to 2 of a row the same style, so borders and fill show across a span the
     * caller merges. The caller supplies cell 0; this method creates cells 1 and 2.
     */
    private void fillRowCells(HSSFCellStyle cellStyle1, HSSFRow row, HSSFCell paidValueCell) {
        paidValueCell.setCellStyle(cellStyle1);
        HSSFCell textCell1 = row.createCell(1);
        textCell1.setCellStyle(cellStyle1);
        HSSFCell textCell2 = row.createCell(2);
        textCell2.setCellStyle(cellStyle1);
    }

    /**
     * Puts the vendor detail label in a row of its own and returns that row's index, not the next
     * free one.
     */
    private int addVendorDetails(HSSFSheet sheet, HSSFCellStyle cellStyle1, HSSFCellStyle cellStyle2, int startRow) {
        // The `+ 2` leaves one empty row between the previous section and this heading. For
        // example, a startRow of 8 writes the heading on row 10.
        int row = startRow + 2;
        HSSFRow detailRow = sheet.createRow(row);
        // POI row heights are in twentieths of a point, so 400 gives a 20-point row.
        detailRow.setHeight((short) 400);
        HSSFCell vendorDetails = detailRow.createCell(0);
        vendorDetails.setCellValue(getString(R.string.vendor_detail));
        vendorDetails.setCellStyle(cellStyle1);
        // The variable is reused to create cell 1. Cells 1 and 2 get `cellStyle2` only so the
        // merged area below shows that style, while the label itself keeps `cellStyle1`.
        vendorDetails = detailRow.createCell(1);
        vendorDetails.setCellStyle(cellStyle2);
        HSSFCell vendorDetailsSummary = detailRow.createCell(2);
        vendorDetailsSummary.setCellStyle(cellStyle2);
        // The label spans columns 0 to 2.
        sheet.addMergedRegion(new CellRangeAddress(row, row, 0, 2));
        return row;
    }

    /**
     * Fills column 0 with the first non-empty contact value and puts the order date in the
     * right-hand merged block. It returns the next row index. The fee and address branches set
     * `contactPrinted` and `addressFlag`, so this must run before `addIdentifierRow`.
     */
    private int addContactRow(HSSFSheet sheet, HSSFCellStyle cellStyle2, int startRow, DataGateway dataGateway, int column) {
        HSSFRow contactRow = sheet.createRow(startRow);
        HSSFCell textCell = contactRow.createCell(0);
        Log.d("eeeeee", dataGateway.getCurrentUom().getActive() + "");
        Boolean contactPrintedFlag = false;
        // `getActive()` is compared with `equals` and no null check, so it must be non-null. A
        // value of "0" is treated the same as empty and falls through to the code.
        if (!dataGateway.getCurrentUom().getActive().equals("") && !dataGateway.getCurrentUom().getActive().equals("0")) {
            textCell.setCellValue(dataGateway.getCurrentUom().getActive());
            Boolean printed = true;
            contactPrintedFlag = printed;
            sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, 0, 2));
        } else if (dataGateway.getCurrentUom().getCode() != null && !dataGateway.getCurrentUom().getCode().equals("")) {
            textCell.setCellValue(dataGateway.getCurrentUom().getCode());
            Boolean printed = true;
            contactPrintedFlag = printed;
            sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, 0, 2));
        } else if (!contactPrintedFlag) {
            // `contactPrintedFlag` is a local that only the two branches above set to true, so
            // when this branch is reached it is always false. The fee is tried first, then the
            // address parts.
            if (dataGateway.getCurrentUom().getFee() != null && !dataGateway.getCurrentUom().getFee().equals("")) {
                textCell.setCellValue(dataGateway.getCurrentUom().getFee());
                // This tells `addIdentifierRow` not to write the fee a second time.
                contactPrinted = "yes";
                sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, 0, 2));
            } else if (dataGateway.getCurrentUom().getPremium() != null && !dataGateway.getCurrentUom().getPremium().equals("") ||
                    dataGateway.getCurrentUom().getName() != null && !dataGateway.getCurrentUom().getName().equals("") ||
                    dataGateway.getCurrentUom().getTotal() != null && !dataGateway.getCurrentUom().getTotal().equals("") ||
                    dataGateway.getCurrentUom().getHeight() != null && !dataGateway.getCurrentUom().getHeight().equals("") ||
                    dataGateway.getCurrentUom().isEnabled() != null && !dataGateway.getCurrentUom().isEnabled().equals("")) {
                // Any one non-empty part is enough to write the address. All five parts are joined
                // with commas, whether each part is empty or not.
                textCell.setCellValue(dataGateway.getCurrentUom().getPremium() + "," + dataGateway.getCurrentUom().getName() + "," + dataGateway.getCurrentUom().getTotal() + "," + dataGateway.getCurrentUom().getHeight() + "," + dataGateway.getCurrentUom().isEnabled());
                addressFlag = "yes";
                sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, 0, 2));
            } else {
                textCell.setCellValue("");
            }
        }
        // The date goes in the caller's column whatever the left cell holds. It is then merged up
        // to column 8.
        HSSFCell cell = contactRow.createCell(column);
        cell.setCellValue(getString(R.string.date) + " " + navigator.convertToDisplayDate(orderDate));

        sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, column, 8));
        // Returns the row after this one, so the next builder writes directly below.
        return startRow + 1;
    }



    /**
     * Shows or hides the weight total and its row border. Flag S gates the weight views, and a
     * separate check of four flags decides the border at the end.
     */
    private void updateWeightViews(TextView totalWeightText, TextView totalWeightLabel, LinearLayout separator, View rowBorder) {
        // A null flag S is treated the same as false, so the four views are hidden.
        if (pickerDay.getFlagS() == null || !pickerDay.getFlagS()) {
            totalWeightText.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            totalWeightLabel.setVisibility(View.GONE);
            rowBorder.setVisibility(View.GONE);
        } else {
            String weightAmount = orderSummary.getPurchaseWeightTotal();
            // The label is set even when the weight turns out to be empty. In that case the views
            // keep whatever visibility they had before.
            totalWeightLabel.setText(getActivity().getString(R.string.total_weight_no_space) + " (Kg)");
            // An empty or "0" weight does not switch the views on, so a zero total is never shown.
            if (weightAmount != null && !weightAmount.equals("") && !weightAmount.equals("0")) {
                totalWeightText.setVisibility(View.VISIBLE);
                totalWeightText.setText(weightAmount);
                totalWeightLabel.setVisibility(View.VISIBLE);
                separator.setVisibility(View.VISIBLE);
                rowBorder.setVisibility(View.VISIBLE);
            }
        }
        // This overrides the border visibility set above. For example, with flag S false and flag
        // L true, the weight views stay hidden but `rowBorder` is shown again.
        if (pickerDay.getFlagL() || pickerDay.getFlagS() || pickerDay.getFlagK() || pickerDay.getFlagR()) {
            rowBorder.setVisibility(View.VISIBLE);
        } else {
            rowBorder.setVisibility(View.GONE);
        }
    }

    // Prints the first value and right-aligns the second one within a 42-character line.
    private void printTwoColumnLine2(String firstVal, String secondVal) {
        // Both arguments are dereferenced here for logging, so null values throw before anything
        // is printed.
        Log.d("StrVlaue"+firstVal,"strLength"+firstVal.length());
        Log.d("Str2Vlaue"+secondVal,"strLength"+secondVal.length());
        // A first value longer than 25 characters is split. The first 25 characters are written,
        // then a feed, and then the rest and the right-aligned second value are written.
        if (firstVal.length()>25){
            // `s` is `firstVal` with the tail text removed, which leaves the head to print first.
            String addressValue=firstVal.substring(25,firstVal.length());
            String s=firstVal.replace(addressValue,"");

            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(s.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            feedLine();
            writeText(addressValue);
            // The padding is still worked out from the full length of `firstVal`. For example, a
            // 30-character first value gives i = 12, and a 6-character second value then gets 6
            // leading spaces.
            int strLength = firstVal.length();
            int i = 42 - strLength;

            int strLengthTwo = secondVal.length();
            int i2;
            // When the second value does not fit into what is left, it is written with no padding.
            if (i > strLengthTwo) {
                i2 = i - strLengthTwo;
            } else {
                i2 = 0;
            }
            // A char array starts filled with '\0', so replacing '\0' with a space turns it into
            // `i2` spaces.
            String space = new String(new char[i2]).replace("\0", " ");
            String value = space + secondVal;
            value.trim();
            writeText(value);
            feedLine();

        }else {
            // Short case: both values are meant to share one 42-character line.
            writeText(firstVal);
            int strLength = firstVal.length();
            int strLengthTwo = secondVal.length();

            // For example, "Sugar" (5 characters) and "120.00" (6 characters) give 42 − 5 − 6 = 31
            // spaces before the amount.
            int i = 42 - strLength - strLengthTwo;

            // The `new char[i]` call needs i ≥ 0, so the two values together must be at most 42
            // characters.
            String space = new String(new char[i]).replace("\0", " ");
            String value = space + secondVal;
            writeText(value);
        }

    }

    /**
     * Writes the second contact line, choosing the code, the fee or the address according to what
     * `addContactRow` has already written. It also puts the reformatted delivery date on the right
     * and returns the next row index.
     */
    private int addIdentifierRow(HSSFSheet sheet, HSSFCellStyle cellTextStyle1, DataGateway vendorDataGateway, int startRow, int columnIndex) {
        HSSFRow row = sheet.createRow(startRow);
        HSSFCell paidValueCell = row.createCell(0);
        Log.d("eeeeggfgfee",vendorDataGateway.getCurrentUom().getCode() + "");
        // The code is shown here only when a non-empty, non-"0" active value exists. In that case
        // `addContactRow` wrote the active value, so the code becomes the second line.
        if (!vendorDataGateway.getCurrentUom().getActive().equals("") &&
                !vendorDataGateway.getCurrentUom().getActive().equals("0") &&
                vendorDataGateway.getCurrentUom().getCode() != null &&
                !vendorDataGateway.getCurrentUom().getCode().equals("")) {
            paidValueCell.setCellValue(String.valueOf(vendorDataGateway.getCurrentUom().getCode()));
            sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, 0, 2));
        } else if (!contactPrinted.equals("yes") && vendorDataGateway.getCurrentUom().getFee() != null &&
                !vendorDataGateway.getCurrentUom().getFee().equals("")) {
            // The fee is written only if `addContactRow` did not already write it.
            paidValueCell.setCellValue(vendorDataGateway.getCurrentUom().getFee());
            sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, 0, 2));
        } else if (!addressFlag.equals("yes")) {
            // If none of the five address parts has text, the cell is created but never given a
            // value.
            if (vendorDataGateway.getCurrentUom().getPremium() != null && !vendorDataGateway.getCurrentUom().getPremium().equals("") ||
                    vendorDataGateway.getCurrentUom().getName() != null && !vendorDataGateway.getCurrentUom().getName().equals("") ||
                    vendorDataGateway.getCurrentUom().getTotal() != null && !vendorDataGateway.getCurrentUom().getTotal().equals("") ||
                    vendorDataGateway.getCurrentUom().getHeight() != null && !vendorDataGateway.getCurrentUom().getHeight().equals("") ||
                    vendorDataGateway.getCurrentUom().isEnabled() != null && !vendorDataGateway.getCurrentUom().isEnabled().equals("")) {
                paidValueCell.setCellValue(vendorDataGateway.getCurrentUom().getPremium() + "," + vendorDataGateway.getCurrentUom().getName() + "," + vendorDataGateway.getCurrentUom().getTotal() + "," + vendorDataGateway.getCurrentUom().getHeight() + "," + vendorDataGateway.getCurrentUom().isEnabled());
                // Marks the address as written, so `addTotalsRows` does not add another address
                // row.
                addressFlag = "yes";
                sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, 0, 2));
            }
        } else {
            // Reached only when the address was already written earlier, so the left cell stays
            // blank.
            paidValueCell.setCellValue("");
        }
        HSSFCell cell = row.createCell(columnIndex);

        String deliveryDate = deliveryDate2;
        if(deliveryDate != null && !deliveryDate.equals("")) {
            // Unlike `addOrderIdRow`, this row passes the delivery date through `reformatDate`
            // before printing it.
            cell.setCellValue(getString(R.string.delivery_date_collon) + " " + navigator.reformatDate(deliveryDate2));
        }
        // The right-hand block is merged even when it has no delivery date, so the layout stays
        // the same.
        sheet.addMergedRegion(new CellRangeAddress(startRow, startRow, columnIndex, 8));
        return startRow + 1;
    }

    /**
     * Writes one printer line: `i` picks one of four font mode sequences and `j` picks left,
     * centre or right alignment, then the text and a newline follow. Values of `i` or `j` outside
     * those ranges send nothing for that setting, so the printer keeps its previous mode or
     * alignment.
     */
    private void printStyledLine(String s, int i, int j) {
        // ESC/POS font mode commands
        byte[] temp1 = {0x1b, 0x21, 0x08};
        byte[] temp2 = {0x1b, 0x21, 0x20};
        byte[] temp3 = {0x1b, 0x21, 0x10};
        byte[] temp4 = {0x1b, 0x14, 0x00};
        // The last byte of `temp4` is changed from 0 to 1 here, before the array can be written.
        temp4[2] |= 1;
        try {
            if (i == 0) {
                outputStream.write(temp4);
            } else if (i == 1) {
                outputStream.write(temp1);
            } else if (i == 2) {
                outputStream.write(temp2);
            } else if (i == 3) {
                outputStream.write(temp3);
            }
            if (j == 0) {
                outputStream.write(PrinterCommands.alignLeft);
            } else if (j == 1) {
                outputStream.write(PrinterCommands.alignCenter);
            } else if (j == 2) {
                outputStream.write(PrinterCommands.alignRight);
            }
            // `getBytes()` uses the platform default charset.
            outputStream.write(s.getBytes());
            outputStream.write('\n');
        } catch (IOException e) {
            // A write failure is logged and swallowed, so the rest of this line is dropped and the
            // caller gets no signal.
            e.printStackTrace();
        }
    }



    /**
     * Writes the formatted address on its own row when any address part has text. It returns the
     * next row only in that case.
     */
    private int addAddressRow(HSSFSheet sheet, HSSFCellStyle unpaidLabelStyle, DataGateway dataGateway, int rowIndex0) {
        HSSFRow row = sheet.createRow(rowIndex0);
        HSSFCell addressCell = row.createCell(0);
        Log.d("eeekkkddkkkkkk", dataGateway.getCurrentUom().getPremium() + "");
        // The same five-part check used in the contact rows decides whether there is any address
        // to print.
        if (dataGateway.getCurrentUom().getPremium() != null && !dataGateway.getCurrentUom().getPremium().equals("") ||
                dataGateway.getCurrentUom().getName() != null && !dataGateway.getCurrentUom().getName().equals("") ||
                dataGateway.getCurrentUom().getTotal() != null && !dataGateway.getCurrentUom().getTotal().equals("") ||
                dataGateway.getCurrentUom().getHeight() != null && !dataGateway.getCurrentUom().getHeight().equals("") ||
                dataGateway.getCurrentUom().isEnabled() != null && !dataGateway.getCurrentUom().isEnabled().equals("")) {
            addressCell.setCellValue(formatAddress(dataGateway));
            sheet.addMergedRegion(new CellRangeAddress(rowIndex0, rowIndex0, 0, 2));
            // The index moves past the address row only when a row was actually filled.
            rowIndex0++;
        } else {
            addressCell.setCellValue("");
        }
        // When no address exists, the same index comes back, so the next builder reuses this row
        // number.
        return rowIndex0;
    }

    /**
     * Writes three right-hand rows (order id, order date, delivery date), each merged from
     * `column` to column 8. It returns `startRow + 2`, the last row it wrote, not the next free
     * one.
     */
    private int addOrderIdRow(HSSFSheet sheet, int startRow, int column) {
        HSSFRow row = sheet.createRow(startRow);
        HSSFCell cell = row.createCell(column);
        // With flag N off, the order id cell is blank but still created, so the date rows keep
        // their positions.
        if (pickerDay.getFlagN()) {
            String orderNumberVal = orderPrefix;
            if (orderNumberVal != null && !orderPrefix.equals("")) {
                // For example, a prefix "PO-" and number 42 give "#PO-42" after the order id
                // label. A null or empty prefix gives just "#42".
                cell.setCellValue(getString(R.string.order_id) + " #" + orderPrefix + orderNumber2);
            } else {
                cell.setCellValue(getString(R.string.order_id) + " #" + orderNumber2);
            }
        } else {
            cell.setCellValue("");
        }
        // second row.
        HSSFRow row2 = sheet.createRow(startRow + 1);
        // The order date is always written, through `convertToDisplayDate`.
        HSSFCell cell2 = row2.createCell(column);
        cell2.setCellValue(getString(R.string.date) + " " + navigator.convertToDisplayDate(orderDate));

        HSSFRow row3 = sheet.createRow(startRow + 2);
        HSSFCell cell3 = row3.createCell(column);

        // The delivery date is printed as stored, without reformatting.
        String deliveryDate = deliveryDate2;
        if(deliveryDate != null && !deliveryDate.equals("")) {
            cell3.setCellValue(getString(R.string.delivery_date_collon) + " " + deliveryDate2);
        }else{
            cell3.setCellValue("");
        }
        // Each of the three rows is merged separately, so the three values stay on separate lines.
        addMergeRegions(sheet, new CellRangeAddress(startRow, startRow, column, 8), new CellRangeAddress(startRow + 1, startRow + 1, column, 8),
                new CellRangeAddress(startRow + 2, startRow + 2, column, 8));
        return startRow + 2;
    }

    /**
     * Writes the shipping, contact, identifier and customer rows in that order, and then an
     * address row if none was written yet. It returns the last index reported. The order of calls
     * matters because `contactPrinted` and `addressFlag` pass from each row to the next.
     */
    private int addTotalsRows(HSSFSheet sheet, HSSFCellStyle detailValueStyle, HSSFCellStyle paidLabelStyle, int rowIndex, int columnIndex) {
        // A new `DataGateway` is built from the activity here, rather than using the
        // `orderDetails` field.
        DataGateway dataGateway = new DataGateway(getActivity());
        int row = rowIndex;
        // The shipping row is added only when `getVersion()` has text; otherwise the contact row
        // starts at `rowIndex`.
        if (dataGateway.getCurrentUom().getVersion() != null && !dataGateway.getCurrentUom().getVersion().equals("")) {
            row = addShippingRow(sheet, detailValueStyle, dataGateway, rowIndex, columnIndex);
        }
        row = addContactRow(sheet, paidLabelStyle, row, dataGateway, columnIndex);
        row = addIdentifierRow(sheet, paidLabelStyle, dataGateway, row, columnIndex);
        int address = addCustomerRow(sheet, paidLabelStyle, dataGateway, row, columnIndex);
        // The address row is added only if it has not been written yet and the active value
        // (non-"0"), code, fee and premium all have text.
        if (!addressFlag.equals("yes")) {
            if (!dataGateway.getCurrentUom().getActive().equals("")) {
                if (!dataGateway.getCurrentUom().getActive().equals("0")) {
                    if (dataGateway.getCurrentUom().getCode() != null && !dataGateway.getCurrentUom().getCode().equals("")) {
                        if (dataGateway.getCurrentUom().getFee() != null && !dataGateway.getCurrentUom().getFee().equals("")) {
                            if (dataGateway.getCurrentUom().getPremium() != null && !dataGateway.getCurrentUom().getPremium().equals("")) {
                                // Continues from the row index that `addCustomerRow` returned.
                                address = addAddressRow(sheet, paidLabelStyle, dataGateway, address);
                            }
                        }
                    }
                }
            }
        }
        return address;
    }

    /**
     * Adds a two-column row with the comment on the left and the signature on the right. It adds
     * an empty table when there is neither a comment nor a signature. The `str` parameter is not
     * read here.
     */
    private void addCommentTable(Document document, String str, DataGateway dataGateway, Font labelFont, Font valueFont) throws DocumentException, IOException {
        Paragraph paragraph = new Paragraph();
        paragraph.setSpacingAfter(5.0f);
        PdfPTable pdfPTable = new PdfPTable(2);
        pdfPTable.setWidthPercentage(100.0f);
        // Two equal weights give each column half of the page width.
        pdfPTable.setWidths(new int[]{2, 2});
        if (commentEdit.getText().toString() != null && commentEdit.getText().toString().trim().equals("") && !pickerDay.getFlagI()) {
            pdfPTable.getDefaultCell().setBorder(0);
            paragraph.add(pdfPTable);
            document.add(paragraph);
        } else {
            // A comment that is the literal text "null" is treated as blank, the same as in the
            // sheet version.
            if (commentEdit.getText().toString().trim().equals("") || commentEdit.getText().toString().trim().equals("null")) {
                pdfPTable.getDefaultCell().setBorder(0);
                pdfPTable.addCell("");
            } else {
                Phrase phrase = new Phrase();
                phrase.add(new Chunk(getString(R.string.comment), labelFont));
                phrase.add(new Chunk(" " + commentEdit.getText().toString().trim(), valueFont));
                pdfPTable.getDefaultCell().setBorder(0);
                pdfPTable.addCell(phrase);
            }
            // Each branch adds a second cell, so every path that reaches this point fills both
            // columns of the row.
            if (pickerDay.getFlagI()) {
                addSignatureCell(pdfPTable, dataGateway, labelFont);
            } else {
                pdfPTable.addCell("");
            }
            // The table is wrapped in a paragraph so that `setSpacingAfter(5)` puts space below
            // it.
            paragraph.add(pdfPTable);
            document.add(paragraph);
        }
    }

    /**
     * Lays out the whole PDF from top to bottom: title box, header table, vendor table, item
     * table, totals, comment and signature, and a closing thank-you line. Each part is added to
     * `document` in turn, so the order of the calls below is the order on the page.
     */
    private void addPurchaseOrderPage(Document document, String str, Font normalFont20, Font bigBoldFont, Font boldFont18, Font italicFont24, Font italicFont16, Font normalFont12, Font normalFont23, Font boldFont21, Font italicFont22) throws DocumentException, IOException {
        PdfPTable pdfPTable = new PdfPTable(1);
        pdfPTable.setWidthPercentage(100.0f);
        // A one-column table at full width makes the title a full-width box.
        pdfPTable.addCell(createTotalCell(getString(R.string.Purchase_order), 1, 1));
        document.add(pdfPTable);
        DataGateway dataGateway = new DataGateway(getActivity());
        DataGateway dataGateway2 = dataGateway;
        // `dataGateway` and `dataGateway2` refer to the same object, so the header and the comment
        // section read the same data.
        addItemsTable(document, dataGateway, normalFont12, italicFont24, bigBoldFont, normalFont20);
        PdfPTable pdfPTableVendor = new PdfPTable(3);
        pdfPTableVendor = buildVendorTable(bigBoldFont, normalFont23);
        pdfPTableVendor.setSpacingAfter(10.0f);
        document.add(pdfPTableVendor);
        PdfPTable pdfPTable2 = new PdfPTable(4);
        PdfPTable itemTable;
        // Flag H or F selects `buildItemTable`; otherwise `createItemsTable` is used. Both receive
        // flag J.
        if (pickerDay.getFlagH() || pickerDay.getFlagF()) {
            itemTable = buildItemTable(bigBoldFont, boldFont21, pickerDay.getFlagJ());
        } else {
            itemTable = createItemsTable(bigBoldFont, boldFont21, pickerDay.getFlagJ());
        }
        itemTable.setSpacingAfter(2.0f);
        document.add(itemTable);
        // The totals come after the items and before the comment, matching the sheet layout.
        addSummarySection(document, normalFont20, bigBoldFont, boldFont18, italicFont24, italicFont16, normalFont12);
        addCommentTable(document, str, dataGateway2, bigBoldFont, normalFont20);
        Paragraph paragraph2 = new Paragraph(getString(R.string.thank_you), italicFont22);
        // The value 1 matches iText's centre alignment constant, so the thank-you line is centred.
        paragraph2.setAlignment(1);
        document.add(paragraph2);
    }

    /**
     * Builds a two-column row with the amount phrase on the left and the totals table on the
     * right. The row reaches the document only when flag L or R is set; otherwise an empty
     * paragraph is added.
     */
    private void addSummarySection(Document document, Font normalFont20, Font bigBoldFont, Font boldFont18, Font italicFont24, Font italicFont16, Font normalFont12) throws DocumentException {
        Paragraph paragraph = new Paragraph();
        PdfPTable pdfPTable = new PdfPTable(2);
        pdfPTable.setWidthPercentage(100.0f);
        // A missing amount ("", "0", "0.0" or null) puts an empty cell on the left, so the totals
        // table still fills the right column.
        if (orderSummary.getPurchaseAmountTotal() == null || orderSummary.getPurchaseAmountTotal().equals("0") || orderSummary.getPurchaseAmountTotal().equals("0.0") || orderSummary.getPurchaseAmountTotal().equals("")) {
            pdfPTable.getDefaultCell().setBorder(0);
            pdfPTable.addCell("");
        } else {
            Phrase phrase = new Phrase();
            if (orderSummary.getPurchaseAmountTotal() != null) {
                phrase = buildAmountPhrase(orderSummary.getPurchaseAmountTotal(), phrase, bigBoldFont, boldFont18, normalFont20);
            }
            pdfPTable.getDefaultCell().setBorder(0);
            pdfPTable.addCell(phrase);
        }
        // `pdfPTable` is added to the paragraph only inside this branch. Without flag L or R, the
        // amount cell built above is not printed.
        if (pickerDay.getFlagL() || pickerDay.getFlagR()) {
            PdfPTable pdfPTable2 = new PdfPTable(2);
            PdfPTable pdfPTable3 = createTotalsTable(bigBoldFont, normalFont20, normalFont12, italicFont16, italicFont24);
            pdfPTable.getDefaultCell().setBorder(0);
            pdfPTable.addCell(pdfPTable3);
            paragraph.add(pdfPTable);
        }
        // Added in every case, so with neither flag set an empty paragraph still takes its place
        // in the flow.
        document.add(paragraph);
    }

    /**
     * Builds the small totals table for the right-hand side, with the quantity row if flag L is
     * set and the amount row if flag R is set and the amount has text, then a final cell from
     * `createHeaderCell`. Any `DocumentException` is swallowed, and the table is returned with
     * whatever was added.
     */
    private PdfPTable createTotalsTable(Font labelFont, Font valueFontBig, Font labelFontMedium, Font valueFont, Font amountFont) {
        PdfPTable pdfPTable2 = new PdfPTable(2);
        try {
            // The value 2 matches iText's right alignment constant, so the table takes 38% of the
            // width and sits against the right margin.
            pdfPTable2.setWidthPercentage(38.0f);
            pdfPTable2.setHorizontalAlignment(2);
            pdfPTable2.setWidths(new int[]{3, 3});
            // The quantity string is shown as stored; no formatting is applied to it.
            if (pickerDay.getFlagL()) {
                pdfPTable2.addCell(createPaddedTextCell(getString(R.string.total_quantity), 0, 0, 0, labelFont, 4));
                pdfPTable2.addCell(createPaddedTextCell(orderSummary.getPurchaseQtyTotal(), 2, 0, 0, valueFontBig, 4));
            }
            // Unlike `addSummarySection`, a total of "0" is not excluded here; only null, "" and
            // "0.0" hide the amount row.
            if (pickerDay.getFlagR() && orderSummary.getPurchaseAmountTotal() != null && !orderSummary.getPurchaseAmountTotal().equals("0.0") && !orderSummary.getPurchaseAmountTotal().equals("")) {
                pdfPTable2.addCell(createPaddedTextCell(getString(R.string.total_amount), 0, 0, 0, labelFont, 4));
                if (orderSummary.getPurchaseAmountTotal() != null) {
                    // The currency string from `R.string.Rs` goes in `valueFont`, followed by the
                    // price formatted by `formatPrice` in `valueFontBig`.
                    Phrase phrase = new Phrase(getString(R.string.Rs), valueFont);
                    String orderSummaryTotal = navigator.formatPrice(orderSummary.getPurchaseAmountTotal());
                    phrase.add(new Chunk(orderSummaryTotal, valueFontBig));
                    pdfPTable2.addCell(createPhraseCell(phrase, 2, 4.0f, 0));
                }
            }
            // This cell is added whatever the flags are, so the table is never empty.
            pdfPTable2.addCell(createHeaderCell(" ", 2, 0.0f, 1, BaseColor.WHITE, 1.0f, 0.0f, 0.0f, 0.0f));
        } catch (DocumentException ignored) {
        }
        return pdfPTable2;
    }

    /**
     * Builds the three-column header at the top of the page: company address, logo and order
     * header, with flag M deciding which of the first two comes first. The order header always
     * goes in the third column.
     */
    private void addItemsTable(Document document, DataGateway dataGateway, Font normalFont12, Font italicFont24, Font bigBoldFont, Font normalFont20) throws DocumentException, IOException {
        Paragraph paragraph = new Paragraph();
        PdfPTable pdfPTable = new PdfPTable(3);
        pdfPTable.setWidthPercentage(100.0f);
        pdfPTable.setSpacingBefore(4.0f);
        pdfPTable.setSpacingAfter(2.0f);
        // In both layouts the address column gets weight 3 and the logo column weight 2, so the
        // address always has the wider column. `getFlagM()` is unboxed before its null check runs,
        // so the flag must be non-null.
        if (pickerDay.getFlagM() && pickerDay.getFlagM() != null) {
            pdfPTable.setWidths(new float[]{3.0f, 2.0f, 3.0f});
        } else {
            pdfPTable.setWidths(new float[]{2.0f, 3.0f, 3.0f});
        }
        // Flag M set: the company address goes first (column 0). Otherwise the logo from
        // `addCompanyLogo` goes first.
        if (pickerDay.getFlagM() && pickerDay.getFlagM() != null) {
            addCompanyAddress(pdfPTable, dataGateway, bigBoldFont);
        } else {
            addCompanyLogo(pdfPTable, dataGateway);
        }
        // The second column takes whichever of logo or address was not placed first; flag M set
        // uses `addLogoCell` here.
        if (pickerDay.getFlagM() && pickerDay.getFlagM() != null) {
            addLogoCell(pdfPTable, dataGateway);
        } else {
            addCompanyAddress(pdfPTable, dataGateway, bigBoldFont);
        }
        // The order header fills the third column, completing the row.
        addOrderHeader(pdfPTable, bigBoldFont, normalFont20);
        paragraph.add(pdfPTable);
        document.add(paragraph);
    }

}
