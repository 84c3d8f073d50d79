/*
 * Builds the output for one purchase order in three forms: text lines and command bytes sent to
 * printStream, rows filled into a row-indexed table object `v`, and an iText signature table for a
 * PDF. The `v` builders each take the current row index and return the row they reached, so the
 * caller chains them in layout order. The customer section runs writeOrderIdRow, addContactRow,
 * addPartyContactRows, addPartyInfo and addAddressRows; the vendor section runs addVendorHeader
 * then addOrderSummary. Static orderId and orderPrefix select the order, and purchaseOrder,
 * printSettings and the repositories must be assigned before any builder runs. The
 * descriptionShown and detailsShown flags carry state between builders so the joined address is
 * written once.
 */
package app.catalog.dialog;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.catalog.repository2.CatalogRepository;
import app.data.DataGateway;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.R;
import h.a.b.f.c.k;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class PurchaseOrderDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance shares one selected order; it is the key, with orderPrefix, for
     * getPurchaseOrderItems and loadOrder.
     */
    public static Integer orderId;
    public static String orderPrefix;

    private String orderDate;
    private AppUtils formatter;
    private CatalogDatabaseHelper folderConfig;
    private SheetSyncManager attributeRepository;
    /**
     * Read by addOrderSummary for the last summary row: exactly "" gives a blank cell, and any
     * other value is written through String.valueOf.
     */
    private String vendorNote;
    private MediaItem purchaseOrder;
    CatalogRepository orderRepository;
    private TextView titleView;
    private TextView detailView;
    private String addressLine;
    private String contactNumber;
    private String email;

    /**
     * Holds "yes" or "". addContactRow sets it to "yes" when the address line stands in for the
     * customer name.
     */
    private String descriptionShown = "";
    /**
     * Set to "yes" by addContactRow when it writes the joined street, city, state, country and pin
     * text. addPartyInfo and addCustomerSection then skip that text, so it appears only once.
     */
    private String detailsShown = "";
    /**
     * Starts null, so it must be assigned before addItemRows or getShortDescription run, because
     * both dereference it.
     */
    private ConfigRecord printSettings = null ;
    /**
     * Receives all printer bytes; it must be open before printLeftRight or printStyledLine2 is
     * called.
     */
    public OutputStream printStream;
    ArrayList<ProductAttribute> productAttributes;


    /**
     * Writes str1, then pads str2 with spaces so it ends at column 64, measured from the length of
     * the last piece of str1. Example: a 10-character str1 and the 5-character "Total" give 64 -
     * 10 - 5 = 49 spaces before "Total". Both strings must be non-null, since their lengths are
     * logged first.
     */
    private void printLeftRight(String str1, String str2){

        Log.d("StrVlaue"+str1,"strLength"+str1.length());
        Log.d("Str2Vlaue"+str2,"strLength"+str2.length());

        // A str1 longer than 36 characters is split at index 36, so the second piece sets the
        // padding. Example: 50 characters give a 36-character piece, a line feed, then a
        // 14-character piece; 64 - 14 - 5 = 45 spaces go before "Total".
        if (str1.length() > 36) {
            //print in newline

            String part1 =  str1.substring(0, 36);
            Log.d("string1", "" + part1);
            writeLine(part1);
            writeLineFeed();
            String part2 = str1.substring(36, str1.length());
            Log.d("string2", "" + part2);
            writeLine(part2);
            int strLength = part2.length();
            strLength = 64 - strLength;
            int lenAfterSubtract = 0;
            // Padding is added only when str2 fits in the space left; otherwise lenAfterSubtract
            // stays 0 and str2 is written with no leading spaces.
            if (strLength > str2.length()) {
                lenAfterSubtract = strLength - str2.length();
            } else if (str2.isEmpty()) {

            }
            // A new char array is filled with NUL characters, so replacing each NUL gives exactly
            // lenAfterSubtract spaces.
            String spaces = new String(new char[lenAfterSubtract]).replace("\0", " ");
            String dateLine = spaces + str2;
            dateLine.trim();
            writeLine(dateLine);
        } else {


            writeLine(str1);

            int strLength = str1.length();
            strLength = 64 - strLength;
            int lenToRemove = 0;
            int str2Length = str2.length();
            // Math.max clamps the count at zero. Without it, a long str2 would give a negative
            // size, and new char[] would throw NegativeArraySizeException.
            lenToRemove = Math.max(0, strLength - str2Length);
            String spaces = new String(new char[lenToRemove]).replace("\0", " ");
            String dateLine = spaces + str2;
            writeLine(dateLine);
        }

    }
    /**
     * Sends one mode command picked by fontSize (0 to 3), then one alignment command (0 left, 1
     * center, 2 right), then the text bytes and a newline. Values outside those ranges send no
     * command bytes for that setting. An IOException is printed and swallowed, and any writes
     * after the failing one are skipped.
     */
    private void printStyledLine2(String text, int fontSize, int alignment) {
        // ESC ! n: print mode selection for each font size
        byte[] normalSize1 = new byte[]{0x1B, 0x21, 0x08};
        byte[] normalSize2 = new byte[]{0x1B, 0x21, 0x20};
        byte[] normalSize3 = new byte[]{0x1B, 0x21, 0x10};
        byte[] normalSize4 = new byte[]{0x1B, 0x21, 0x00};
        // boldSize refers to the same array as normalSize4, so the OR below changes both. The
        // arrays are rebuilt on every call, so the change does not carry over to the next call.
        byte[] boldSize = normalSize4;
        boldSize[2] |= 0x1;

        try {
            switch (fontSize) {
                case 0:
                    printStream.write(boldSize);
                    break;
                case 1:
                    printStream.write(normalSize1);

                    break;
                case 2:
                    printStream.write(normalSize2);
                    break;
                case 3:
                    printStream.write(normalSize3);
                    break;
                default:
            }

            switch (alignment) {
                case 0:
                    printStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                    break;
                case 1:
                    printStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                    break;
                case 2:
                    printStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
                    break;
                default:
            }
            // getBytes uses the platform default charset, so characters outside it are not kept as
            // typed.
            printStream.write(text.getBytes());
            printStream.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Skips ahead four rows from currentRow, writes the thank-you text in column 2 of that row,
     * and registers the range (row, row, 2, 6). It returns that row so later builders continue
     * below it.
     */
    private int addThankYouRow(v table, h.a.b.f.c.c_2 noteStyle, int currentRow) {
        // Thank-you row
        currentRow += 4;
        h.a.b.f.c.q row = table.a(currentRow);
        h.a.b.f.c.b_2 cell = row.a(2);
        cell.a(getString(R.string.thank_you));
        cell.a(noteStyle);
        table.a(new h.a.b.h.d.b_2(currentRow, currentRow, 2, 6));
        return currentRow;
    }

    /**
     * Converts the whole part and the fractional part separately with numberToWords and joins them
     * with " point ". Example: "125.50" gives inWords 125 and inPoint 50, so the cell gets the
     * words for 125, then " point ", then the words for 50. "125.0" gives only the words for 125.
     */
    private void addAmountInWords(h.a.b.f.c.b_2 amountCell, String summary) {
        if (summary.contains(".")) {
            // The fraction is parsed as a plain integer, so "125.05" yields inPoint 5. Commas are
            // removed only in the branch without a dot, so "1,250.00" reaches parseInt with its
            // comma and throws NumberFormatException.
            String[] strings = summary.split("\\.");
            Integer inWords = Integer.parseInt(strings[0]);
            Integer inPoint = Integer.parseInt(strings[1]);
            if (inPoint == 0) {
                String amountInWords = numberToWords(inWords);
                amountCell.a(amountInWords);
            } else {
                inWords = Integer.parseInt(strings[0]);
                inPoint = Integer.parseInt(strings[1]);
                String amountInWords = numberToWords(inWords);
                String amountInPoint = numberToWords(inPoint);
                amountCell.a(amountInWords + " point " + amountInPoint);
            }
        } else {
            // Here the commas are removed first, so "1,250" becomes 1250 before conversion.
            Integer inWords = Integer.valueOf(summary.replace(",", ""));
            String amountInWords = numberToWords(inWords);
            amountCell.a(amountInWords);
        }
    }

    /**
     * Skips two rows, then fills the header texts into columns 0, 1, 4, 5, 6, 7 and 8. Columns 2
     * and 3 get headingStyle but no text, so the range (row, row, 1, 3) that starts at the
     * product-name column is styled all the way across. The header row index is returned, and
     * addItemRows starts on the row after it.
     */
    private int addItemHeader(v table, h.a.b.f.c.c_2 headerStyle, h.a.b.f.c.c_2 headingStyle, h.a.b.f.c.c_2 headerStyle4, h.a.b.f.c.c_2 headerStyle5, int currentRow) {
        // Item header
        currentRow += 2;
        h.a.b.f.c.q headerRow = table.a(currentRow);
        headerRow.a((short) 400);

        // Header Cells
        h.a.b.f.c.b_2 colCell = headerRow.a(0); // Col 0
        colCell.a("#");
        colCell.a(headerStyle5);

        h.a.b.f.c.b_2 colCell1 = headerRow.a(1);
        colCell1.a(getString(R.string.product_name_head));
        colCell1.a(headerStyle);

        h.a.b.f.c.b_2 colCell4 = headerRow.a(4); // Col 4: Code
        colCell4.a(getString(R.string.code) + "/" + getString(R.string.product_barcode));
        colCell4.a(headerStyle4);

        h.a.b.f.c.b_2 colCell5 = headerRow.a(5); // Col 5: Qty
        colCell5.a(getString(R.string.qty_hint));
        colCell5.a(headerStyle4);

        h.a.b.f.c.b_2 colCell6 = headerRow.a(6); // Col 6: Price
        colCell6.a(getString(R.string.price));
        colCell6.a(headerStyle4);

        h.a.b.f.c.b_2 colCell7 = headerRow.a(7); // Col 7: unit
        colCell7.a(getString(R.string.unit));
        colCell7.a(headerStyle);

        h.a.b.f.c.b_2 colCell8 = headerRow.a(8); // Col 8: amount
        colCell8.a(getString(R.string.amount));
        colCell8.a(headerStyle4);

        headerRow.a(2).a(headingStyle);
        headerRow.a(3).a(headingStyle);

        table.a(new h.a.b.h.d.b_2(currentRow, currentRow, 1, 3));
        return currentRow;
    }

    /**
     * Loads the order's items and fills one row per item, starting at the row after currentRow. It
     * returns the last row written; with no items, it returns currentRow unchanged.
     */
    private int addItemRows(v table, h.a.b.f.c.c_2 itemDataStyle, h.a.b.f.c.c_2 itemDataStyle2, h.a.b.f.c.c_2 itemDataStyle3, int currentRow) {
        ArrayList<CatalogNode> itemList;
        itemList = new ArrayList<>();
        itemList = folderConfig.getPurchaseOrderItems(orderPrefix, orderId);
        h.a.b.f.c.q row = null;
        for (int i = 0; i < itemList.size(); i++) {
            Log.d("setOrdervvvvvvProduct", "" + currentRow);

            currentRow++;
            row = table.a(currentRow);
            String actualDescription = "";
            actualDescription = getShortDescription(itemList,i,actualDescription);
            // The barcode is looked up for each item by its product code, and the result goes to
            // the code-column variants below.
            String productCode = attributeRepository.getProductBarcode(itemList.get(i).getProductCode());
            // Four row layouts come from two tests: whether code or barcode printing is on, and
            // whether the tax amount is null, "" or exactly "0.0". Because the match is an exact
            // string match, a tax of "0" or "0.00" counts as taxed and picks writeItemRowWithUnit
            // or writeItemRow.
            if (printSettings.isProductCodeEnabled() || printSettings.isBarcodeEnabled()) {
                if (purchaseOrder.getTaxAmount() == null || purchaseOrder.getTaxAmount().equals("0.0") || purchaseOrder.getTaxAmount().equals("")) {
                    fillItemRowWithCode(table, itemDataStyle, itemDataStyle2, itemDataStyle3, currentRow, itemList, i, row, actualDescription, productCode);
                } else {
                    writeItemRowWithUnit(table, itemDataStyle, itemDataStyle2, itemDataStyle3, currentRow, itemList, i, row, actualDescription, productCode);
                }

            } else {
                if (purchaseOrder.getTaxAmount() == null || purchaseOrder.getTaxAmount().equals("0.0") || purchaseOrder.getTaxAmount().equals("")) {
                    fillItemRow(table, itemDataStyle, itemDataStyle2, itemDataStyle3, currentRow, itemList, i, row, actualDescription);
                } else {
                    writeItemRow(table, itemDataStyle, itemDataStyle2, itemDataStyle3, currentRow, itemList, i, row, actualDescription);
                }

            }


        }
        return currentRow;
    }

    /**
     * Loads the stored order text and writes one row for each present field: vendor name, address,
     * vendor contact, city, state and postal code, then a note row. Every row gets applyRowStyle
     * and the range (row, row, 0, 2). It returns the last row written.
     */
    private int addOrderSummary(v table, h.a.b.f.c.c_2 tableRightStyle, int currentRow) {
        new BannerText();
        BannerText bannerText;
        bannerText = orderRepository.loadOrder(orderPrefix, orderId);

        currentRow++;
        h.a.b.f.c.q row = table.a(currentRow);
        h.a.b.f.c.b_2 cell = row.a(0);
        cell.a(purchaseOrder.getVendorName());
        applyRowStyle(tableRightStyle, row, cell);
        table.a(new h.a.b.h.d.b_2(currentRow, currentRow, 0, 2));
        String addressText;
        if (bannerText.getAddress() != null && !bannerText.getAddress().trim().equals("")) {

            addressText = bannerText.getAddress().trim();
            currentRow++;
            row = table.a(currentRow);
            cell = row.a(0);
            cell.a(addressText);
            applyRowStyle(tableRightStyle, row, cell);

            table.a(new h.a.b.h.d.b_2(currentRow, currentRow, 0, 2));
        } else {
            addressText = "";
        }

        if (purchaseOrder.getVendorContact() != null && !purchaseOrder.getVendorContact().equals("")) {
            currentRow++;
            row = table.a(currentRow);
            cell = row.a(0);
            cell.a(purchaseOrder.getVendorContact());
            applyRowStyle(tableRightStyle, row, cell);

            table.a(new h.a.b.h.d.b_2(currentRow, currentRow, 0, 2));
        }
        // Only getAddress is checked for null here, so getCity, getState and getPostalCode must be
        // non-null whenever getAddress is.
        if (bannerText.getAddress() != null && !bannerText.getCity().trim().equals("")) {
            // addressText is reused to hold the city and then the state, so for the postal code it
            // holds the last non-empty one of address, city or state.
            addressText = bannerText.getCity().trim();
            currentRow++;
            row = table.a(currentRow);
            cell = row.a(0);
            cell.a(addressText);
            applyRowStyle(tableRightStyle, row, cell);

            table.a(new h.a.b.h.d.b_2(currentRow, currentRow, 0, 2));
        }
        if (bannerText.getAddress() != null && !bannerText.getState().trim().equals("")) {
            addressText = bannerText.getState().trim();
            currentRow++;
            row = table.a(currentRow);
            cell = row.a(0);
            cell.a(addressText);
            applyRowStyle(tableRightStyle, row, cell);

            table.a(new h.a.b.h.d.b_2(currentRow, currentRow, 0, 2));
        }

        if (bannerText.getAddress() != null && !bannerText.getPostalCode().trim().equals("")) {
            currentRow++;
            row = table.a(currentRow);
            cell = row.a(0);
            if (addressText.trim().equals("")) {
                cell.a(bannerText.getPostalCode().trim());
            } else {
                cell.a(bannerText.getPostalCode().trim());
            }
            applyRowStyle(tableRightStyle, row, cell);

            table.a(new h.a.b.h.d.b_2(currentRow, currentRow, 0, 2));
        }
        // An empty vendorNote gives a single-space cell. A null vendorNote goes to the else
        // branch, where String.valueOf writes the text "null".
        if (vendorNote != null && vendorNote.equals("")) {
            String a2 = String.valueOf(purchaseOrder.getVendorId());
            currentRow++;
            row = table.a(currentRow);
            cell = row.a(0);
            cell.a(" ");
        } else {
            String a2 = String.valueOf(vendorNote);
            currentRow++;
            row = table.a(currentRow);
            cell = row.a(0);
            cell.a(a2);
        }
        cell.a(tableRightStyle);
        applyRowStyle(tableRightStyle, row, cell);

        table.a(new h.a.b.h.d.b_2(currentRow, currentRow, 0, 2));
        return currentRow;
    }

    /**
     * Returns the value of the item's "Short Description" attribute wrapped in parentheses.
     * Example: the value Blue gives "(Blue)", and an empty value gives "". Every attribute is
     * scanned, so a later match overrides an earlier one. If the setting is off or nothing
     * matches, the passed-in actualDescription comes back unchanged. The fetched list is kept in
     * productAttributes, replacing the previous item's list.
     */
    private String getShortDescription(ArrayList<CatalogNode> itemList, int i, String actualDescription) {
        if (printSettings.isShortDescriptionEnabled()) {
            productAttributes = attributeRepository.getAttributesFor(itemList.get(i).getProductCode());

            for (int j = 0; j < productAttributes.size(); j++) {
                if (productAttributes.get(j).getName().equals("Short Description")) {
                    if (productAttributes.get(j).getValue() != null && !productAttributes.get(j).getValue().equals("")) {

                        actualDescription = "(" + productAttributes.get(j).getValue() + ")";
                    } else {
                        actualDescription = "";
                    }
                }
            }
        }
        return actualDescription;
    }

    /**
     * Fills one item row for the layout without codes: a 1-based serial in column 0, the name in
     * column 1, the quantity as a double in column 4 and the unit in column 7. Columns 5, 6 and 8
     * are styled but left empty. The ranges (1-3), (4-6) and (7-8) are then registered on this
     * row.
     */
    private void fillItemRow(v table, h.a.b.f.c.c_2 itemDataStyle, h.a.b.f.c.c_2 itemDataStyle2, h.a.b.f.c.c_2 itemDataStyle3, int currentRow, ArrayList<CatalogNode> itemList, int i, h.a.b.f.c.q row, String actualDescription) {
        h.a.b.f.c.b_2 cell1 = row.a(0);
        cell1.a(String.valueOf(i + 1));
        cell1.a(itemDataStyle);

        h.a.b.f.c.b_2 cell2 = row.a(1);
        String productDescription = itemList.get(i).getProductName();
        if (actualDescription != null && !actualDescription.equals("")) {
            // The short description goes on a second line inside the same cell as the product
            // name.
            cell2.a(productDescription + "\n" + actualDescription);
        } else {
            cell2.a(itemList.get(i).getProductName());
        }

        cell2.a(itemDataStyle2);

        h.a.b.f.c.b_2 cell3 = row.a(4);
        cell3.a(itemList.get(i).getQuantity().doubleValue());
        cell3.a(itemDataStyle3);

        h.a.b.f.c.b_2 cell4 = row.a(5);
        cell4.a(itemDataStyle3);

        h.a.b.f.c.b_2 cell5 = row.a(6);
        cell5.a(itemDataStyle2);

        h.a.b.f.c.b_2 cell6 = row.a(7);
        cell6.a(itemList.get(i).getUnit());
        cell6.a(itemDataStyle2);

        h.a.b.f.c.b_2 cell7 = row.a(8);
        cell7.a(itemDataStyle2);

        row.a(2).a(itemDataStyle2);
        row.a(3).a(itemDataStyle2);
        addMergeRegions(table, new h.a.b.h.d.b_2(currentRow, currentRow, 1, 3), new h.a.b.h.d.b_2(currentRow, currentRow, 4, 6), new h.a.b.h.d.b_2(currentRow, currentRow, 7, 8));
    }

    /**
     * Same as fillItemRow, but column 4 holds the code and barcode text. Here the quantity sits in
     * column 6, and the registered ranges are (1-3), (4-5) and (7-8).
     */
    private void fillItemRowWithCode(v table, h.a.b.f.c.c_2 itemDataStyle, h.a.b.f.c.c_2 itemDataStyle2, h.a.b.f.c.c_2 itemDataStyle3, int currentRow, ArrayList<CatalogNode> itemList, int i, h.a.b.f.c.q row, String actualDescription, String productCode) {
        h.a.b.f.c.b_2 cell1 = row.a(0);
        cell1.a(String.valueOf(i + 1));
        cell1.a(itemDataStyle);

        h.a.b.f.c.b_2 cell2 = row.a(1);
        String text = itemList.get(i).getProductName();
        if (actualDescription != null && !actualDescription.equals("")) {
            cell2.a(text + "\n" + actualDescription);
        } else {
            cell2.a(itemList.get(i).getProductName());
        }

        cell2.a(itemDataStyle2);
        h.a.b.f.c.b_2 cell4 = row.a(4);

        // Code and barcode, whichever of them is present
        String valueText = itemList.get(i).getProductCode();
        // With both values present, the cell holds "code\n/barcode"; for example, code A12 and
        // barcode 890 give "A12", a line break, then "/890". Only this first test checks for null,
        // so the later branches need productCode and the item's product code to be non-null.
        if ((productCode != null && !productCode.equals("") && itemList.get(i).getProductCode() != null && !itemList.get(i).getProductCode().equals(""))) {
            cell4.a(valueText + "\n/" + productCode);
        } else if (productCode.equals("") && !itemList.get(i).getProductCode().equals("")) {
            cell4.a(itemList.get(i).getProductCode());
        } else if (!productCode.equals("")) {
            cell4.a(productCode);
        } else {
            cell4.a("");
        }

        cell4.a(itemDataStyle3);
        h.a.b.f.c.b_2 cell6 = row.a(6);
        cell6.a(itemList.get(i).getQuantity().doubleValue());
        cell6.a(itemDataStyle3);

        cell6.a(itemDataStyle3);
        h.a.b.f.c.b_2 cell7 = row.a(7);
        cell7.a(itemList.get(i).getUnit());
        cell7.a(itemDataStyle2);

        h.a.b.f.c.b_2 cell8 = row.a(8);

        cell8.a(itemDataStyle3);
        row.a(2).a(itemDataStyle2);
        row.a(3).a(itemDataStyle2);
        row.a(5).a(itemDataStyle2);
        addMergeRegions(table, new h.a.b.h.d.b_2(currentRow, currentRow, 1, 3), new h.a.b.h.d.b_2(currentRow, currentRow, 4, 5), new h.a.b.h.d.b_2(currentRow, currentRow, 7, 8));
    }

    /**
     * Writes column 0 of currentRow. If name, company and address line are all present, it writes
     * the address line. If one is missing, and detailsShown is not yet "yes", it writes the joined
     * address parts. The status text goes at headerRowStart with the range running to column 8.
     * The row advances only if something was written to column 0 or the status is non-empty, so an
     * empty line is reused by the next builder.
     */
    private int addPartyInfo(v table, h.a.b.f.c.c_2 combinedStyle3, DataGateway dataGateway, int currentRow, int headerRowStart) {
        String flag;
        h.a.b.f.c.q row = table.a(currentRow);
        h.a.b.f.c.b_2 cell = row.a(0);
        Log.d("eeekkkkkkkkk", "" + dataGateway.getCurrentUom().getAddressLine());
        // getName is compared with no null check, so it must be non-null. A name of "0" counts as
        // missing, as in addContactRow.
        if (dataGateway.getCurrentUom().getName().equals("") || dataGateway.getCurrentUom().getName().equals("0")
                || dataGateway.getCurrentUom().getCompanyName() == null || dataGateway.getCurrentUom().getCompanyName().equals("")
                || dataGateway.getCurrentUom().getAddressLine() == null || dataGateway.getCurrentUom().getAddressLine().equals("")) {
            if (!detailsShown.equals("yes")) {
                if ((dataGateway.getCurrentUom().getStreet() != null && !dataGateway.getCurrentUom().getStreet().equals("")) || (dataGateway.getCurrentUom().getCity() != null && !dataGateway.getCurrentUom().getCity().equals("")) || (dataGateway.getCurrentUom().getState() != null && !dataGateway.getCurrentUom().getState().equals("")) || (dataGateway.getCurrentUom().getCountry() != null && !dataGateway.getCurrentUom().getCountry().equals("")) || (dataGateway.getCurrentUom().getPinCode() != null && !dataGateway.getCurrentUom().getPinCode().equals(""))) {
                    // The parts are joined with commas even when some are empty, so a street
                    // "Main" with no other parts gives "Main,,,,". A null part is written as
                    // "null" by string concatenation.
                    cell.a(dataGateway.getCurrentUom().getStreet() + "," + dataGateway.getCurrentUom().getCity() + "," + dataGateway.getCurrentUom().getState() + "," + dataGateway.getCurrentUom().getCountry() + "," + dataGateway.getCurrentUom().getPinCode());
                    table.a(new h.a.b.h.d.b_2(currentRow, currentRow, 0, 2));
                    flag = "yes";

                } else {
                    flag = "";
                }
            } else {
                cell.a("");
                flag = "";
            }
        } else {
            String addressLine1 = dataGateway.getCurrentUom().getAddressLine();
            cell.a(addressLine1);
            table.a(new h.a.b.h.d.b_2(currentRow, currentRow, 0, 2));
            flag = "yes";
        }
        Log.d("eeegjkhj", "" + dataGateway.getCurrentUom().getCity());

        if (purchaseOrder.getStatus() != null && !purchaseOrder.getStatus().equals("")) {
            h.a.b.f.c.b_2 statusCell = row.a(headerRowStart);
            statusCell.a(getString(R.string.status) + " " + purchaseOrder.getStatusLabel());

            table.a(new h.a.b.h.d.b_2(currentRow, currentRow, headerRowStart, 8));

        }
        // getStatus is dereferenced here without the null check used above, so it must be non-null
        // whenever flag is not "yes".
        if (flag.equals("yes") || !purchaseOrder.getStatus().equals("")) {
            currentRow++;
        }
        return currentRow;
    }

    /**
     * Writes the vendor heading two rows below currentRow, then the vendor summary rows under it,
     * and returns the last summary row.
     */
    private int addVendorSection(v table, h.a.b.f.c.c_2 tableItemStyle, h.a.b.f.c.c_2 tableItemStyle2, h.a.b.f.c.c_2 tableItemStyle3, h.a.b.f.c.c_2 tableRightStyle, int currentRow) {
        int headerRow = addVendorHeader(table, tableItemStyle2, tableItemStyle3, currentRow);
        int i = addOrderSummary(table, tableItemStyle3, headerRow);
        return i;
    }

    /**
     * Skips two rows, writes the vendor-detail heading in column 0, and styles columns 1 and 2
     * with headerStyle3. That way the range (row, row, 0, 2) registered for the heading is styled
     * across all three columns.
     */
    private int addVendorHeader(v table, h.a.b.f.c.c_2 headingStyle, h.a.b.f.c.c_2 headerStyle3, int currentRow) {
        // Vendor info
        currentRow += 2;
        h.a.b.f.c.q row = table.a(currentRow);
        row.a((short) 400);
        h.a.b.f.c.b_2 cell = row.a(0);
        cell.a(getString(R.string.vendor_detail));
        cell.a(headingStyle);
        row.a(1).a(headerStyle3);
        row.a(2).a(headerStyle3);

        table.a(new h.a.b.h.d.b_2(currentRow, currentRow, 0, 2));
        return currentRow;
    }

    private h.a.b.f.c.c_2 createBoxedStyle(y prefs) {
        // Aligned style with border 7 on all four sides
        h.a.b.f.c.c_2 quantityStyle = createAlignedStyle(prefs, (short) 2);
        quantityStyle.b((short) 7);
        quantityStyle.c((short) 7);
        quantityStyle.d((short) 7);
        quantityStyle.e((short) 7);
        return quantityStyle;
    }


    /**
     * Gives columns 0, 1 and 2 the same style, so the (0, 2) range used by every summary row looks
     * uniform across its width.
     */
    private void applyRowStyle(h.a.b.f.c.c_2 tableRightStyle, h.a.b.f.c.q row, h.a.b.f.c.b_2 cell) {
        cell.a(tableRightStyle);
        row.a(1).a(tableRightStyle);
        row.a(2).a(tableRightStyle);
    }

    private h.a.b.f.c.c_2 createLabelStyle(y prefs, k tableHeaderStyle2) {
        h.a.b.f.c.c_2 style = prefs.C();
        style.a((short) 3);
        return style;
    }

    /**
     * Registers the three ranges with table in the order given; the item-row fillers use it for
     * their three column groups.
     */
    private void addMergeRegions(v table, h.a.b.h.d.b_2 createRange, h.a.b.h.d.b_2 createRange2, h.a.b.h.d.b_2 createRange3) {
        table.a(createRange);
        table.a(createRange2);
        table.a(createRange3);
    }

    /**
     * Builds a right-aligned inner table at 40 percent width with column widths 2:5, holding the
     * signature label and either the signature image or an empty cell. It adds this inner table as
     * one cell of table and returns the same table. An unreadable image path makes
     * Image.getInstance throw IOException, which goes to the caller.
     */
    private PdfPTable addSignatureTable(PdfPTable table, DataGateway dataGateway, Font noteFont) throws DocumentException, IOException {
        // Nested right-aligned table with the signature label and image
        PdfPTable innTable = new PdfPTable(2);
        innTable.setWidthPercentage(40f);
        innTable.setWidths(new int[]{2, 5});
        innTable.setHorizontalAlignment(2);

        String signNm = getString(R.string.signature);
        innTable.addCell(createTextCell(signNm, 0, 2, 0, noteFont, 0));
        String logoPath = dataGateway.getCurrentUom().getSignatureImage();
        if (logoPath == null || logoPath.equals("")) {
            PdfPCell cell = createTextCell("", 0, 2, 0, noteFont, 0);
            innTable.addCell(cell);
            innTable.getDefaultCell().setBorder(0);
        } else {
            Image img2 = Image.getInstance(dataGateway.getCurrentUom().getSignatureImage());
            // Each dimension is the pixel size times its dpi, halved; for example, a 300-pixel
            // width with dpiX 2 gives 300.
            Float imgWidth = (img2.getWidth() * img2.getDpiX()) / 2.0f;
            Float imgHeight = (img2.getHeight() * img2.getDpiY()) / 2.0f;
            img2.scaleAbsolute(imgWidth, imgHeight);
            PdfPCell cell = createImageCell(img2, 3, 0, 2, 0);
            innTable.addCell(cell);
        }

        table.getDefaultCell().setBorder(0);
        table.getDefaultCell().setBorder(0);
        table.getDefaultCell().setBorder(0);
        table.getDefaultCell().setBorder(0);
        table.addCell(innTable);
        return table;
    }
    /**
     * Builds a DataGateway from the hosting activity, so the fragment must be attached when this
     * runs. Then it chains the customer rows, each step taking the row returned by the one before.
     * The order-id row is added only when a tax number exists. The address rows are added last,
     * and only if addContactRow has not already written the joined address and name, company,
     * address line and street are all present.
     */
    private int addCustomerSection(v table, h.a.b.f.c.c_2 combinedStyle3, h.a.b.f.c.c_2 combinedStyle, int currentRow, int headerRowStart) {
        DataGateway dataGateway = new DataGateway(PurchaseOrderDetailFragment.this.getActivity());

        if (dataGateway.getCurrentUom().getTaxNumber() != null && !dataGateway.getCurrentUom().getTaxNumber().equals("")) {
            currentRow = writeOrderIdRow(table, combinedStyle3, dataGateway, currentRow, headerRowStart);
        }
        // Customer info
        currentRow = addContactRow(table, combinedStyle, currentRow, dataGateway, headerRowStart);
        // Address
        currentRow = addPartyContactRows(table, combinedStyle, dataGateway, currentRow, headerRowStart);
        currentRow = addPartyInfo(table, combinedStyle, dataGateway, currentRow, headerRowStart);
        if (!detailsShown.equals("yes")
                && !dataGateway.getCurrentUom().getName().equals("") && !dataGateway.getCurrentUom().getName().equals("0")
                && dataGateway.getCurrentUom().getCompanyName() != null && !dataGateway.getCurrentUom().getCompanyName().equals("")
                && dataGateway.getCurrentUom().getAddressLine() != null && !dataGateway.getCurrentUom().getAddressLine().equals("")
                && dataGateway.getCurrentUom().getStreet() != null && !dataGateway.getCurrentUom().getStreet().equals("")) {
            currentRow = addAddressRows(table, combinedStyle, dataGateway, currentRow);
        }
        return currentRow;
    }

    /**
     * Writes to column 0 the first present value among the name (not "0"), the company name, the
     * address line and the joined address parts. It sets descriptionShown for the address line and
     * detailsShown for the joined parts. It then puts the date at headerRowStart with the range to
     * column 8. The row always advances by one, even when column 0 is left empty.
     */
    private int addContactRow(v table, h.a.b.f.c.c_2 combinedStyle3, int currentRow, DataGateway dataGateway, int headerRowStart) {
        h.a.b.f.c.q row = table.a(currentRow);
        h.a.b.f.c.b_2 cell = row.a(0);
        Log.d("eeeeee", "" + dataGateway.getCurrentUom().getName());

        Boolean flag2 = false;
        // Add customer name if available
        if (!dataGateway.getCurrentUom().getName().equals("") && !dataGateway.getCurrentUom().getName().equals("0")) {

            String customerName = dataGateway.getCurrentUom().getName();
            cell.a(customerName);
            table.a(new h.a.b.h.d.b_2(currentRow, currentRow, 0, 2));
        } else if (dataGateway.getCurrentUom().getCompanyName() != null && !dataGateway.getCurrentUom().getCompanyName().equals("")) {

            String addressLine1 = dataGateway.getCurrentUom().getCompanyName();
            cell.a(addressLine1);
            table.a(new h.a.b.h.d.b_2(currentRow, currentRow, 0, 2));

        } else if (!flag2 && dataGateway.getCurrentUom().getAddressLine() != null && !dataGateway.getCurrentUom().getAddressLine().equals("")) {
            String addressLine1 = dataGateway.getCurrentUom().getAddressLine();
            cell.a(addressLine1);
            descriptionShown = "yes";
            table.a(new h.a.b.h.d.b_2(currentRow, currentRow, 0, 2));
        } else {
            if ((dataGateway.getCurrentUom().getStreet() != null && !dataGateway.getCurrentUom().getStreet().equals("")) || (dataGateway.getCurrentUom().getCity() != null && !dataGateway.getCurrentUom().getCity().equals("")) || (dataGateway.getCurrentUom().getState() != null && !dataGateway.getCurrentUom().getState().equals("")) || (dataGateway.getCurrentUom().getCountry() != null && !dataGateway.getCurrentUom().getCountry().equals("")) || (dataGateway.getCurrentUom().getPinCode() != null && !dataGateway.getCurrentUom().getPinCode().equals(""))) {
                cell.a(dataGateway.getCurrentUom().getStreet() + "," + dataGateway.getCurrentUom().getCity() + "," + dataGateway.getCurrentUom().getState() + "," + dataGateway.getCurrentUom().getCountry() + "," + dataGateway.getCurrentUom().getPinCode());
                detailsShown = "yes";
                table.a(new h.a.b.h.d.b_2(currentRow, currentRow, 0, 2));

            } else {
                cell.a("");
            }
        }
        // formatter and orderDate must be set before this runs, since the date cell is always
        // written.
        String d4 = getString(R.string.date) + " " + formatter.reformatDate(orderDate);
        h.a.b.f.c.b_2 cdt = row.a(headerRowStart);
        cdt.a(d4);
        table.a(new h.a.b.h.d.b_2(currentRow, currentRow, headerRowStart, 8));
        currentRow++;
        return currentRow;
    }
}
