/*
 * Builds the pieces of a sales order's printed forms from one stored order and its contact: iText
 * PDF sections, rows of a spreadsheet-style table, fixed-width text lines, and an amount written
 * out in words. Most builders read the shared salesOrder and brokerList fields, and the receipt
 * and line-item lookups use the static orderPrefix and orderNumber, so all of these must be set
 * before any section is built. The PDF builders nest small one- or two-column tables inside outer
 * tables, and each adds exactly one cell to its outer table so the columns stay aligned. It also
 * handles activity results, including storing the account picked for the static credential.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.catalog.adapter3.OrderTotalAdapter;
import app.catalog.model3.Attachment;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.data.DataGateway;
import app.store.records.model.ConfigRecord;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import h.a.b.f.c.v;
import h.a.b.f.c.y;
import sales.order.sheets.OrderSheetManager;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Fragment that also listens for view clicks; its builders depend on field state rather than on
 * arguments alone.
 */
public class OrderFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so the account chosen in handleActivityResult is shared by every instance of this
     * fragment.
     */
    public static GoogleAccountCredential credential;
    /**
     * Static prefix and number together identify the order passed to the receipt-row and line-item
     * lookups.
     */
    public static String orderPrefix;
    public static int orderNumber;
    /**
     * Order header read by nearly every builder; its getters (key, kind, host, subtitle and
     * others) decide which rows and cells appear.
     */
    private MediaItem salesOrder;

    // Words built up by numberToWords
    private String pendingText;
    /**
     * Written to by numberToWords.
     */
    private View rootView;
    /**
     * numberToWords reads entries 0 to 3 as the words placed after each higher place, so this
     * array needs at least four entries before any amount is converted.
     */
    private String[] bluetoothDeviceNames;

    private TextView totalText;
    /**
     * Raw order date, passed through preferenceHelper.reformatDate before it is printed.
     */
    private String orderDate;
    private CardView summaryCard;
    private OrderSheetManager orderRepository2;
    private OrderTotalAdapter excelExporter;

    private String companyName;

    private AppUtils preferenceHelper;
    private CatalogDatabaseHelper dbHelper;
    /**
     * Starts as null and is read without a null check by the notes, address, billing and logo
     * builders, so it must be loaded before they run.
     */
    private ConfigRecord brokerList = null;
    /**
     * Compared with "yes" in fillItemRow; any other value, including this empty start value, lets
     * the contact's address be written.
     */
    private String infoMessage = "";

    private TextView titleView;
    private TextView totalView;

    // Fills the contact row of the sheet and returns the index of the next free row
    private int fillItemRow(v table, h.a.b.f.c.c_2 bodyStyle, DataGateway contact, int rowIndex,
                            int cellIndex) {
        // Set to "yes" once something has been written into column 0, which is what decides
        // whether the row index advances.
        String iem = "";
        h.a.b.f.c.q row = table.a(rowIndex);
        h.a.b.f.c.b_2 addressPlaceholder = row.a(0);

        Log.d("eeekkkkkkkkk", "" + contact.getCurrentUom().getRemark());

        // The remark is written only when phone, mobile and remark are all filled in and phone is
        // not "0"; if any of them is missing, the code falls back to the joined address.
        if (contact.getCurrentUom().getPhone().equals("") || contact.getCurrentUom().getPhone().equals("0")
                || contact.getCurrentUom().getMobile() == null || contact.getCurrentUom().getMobile().equals("") ||
                contact.getCurrentUom().getRemark() == null || contact.getCurrentUom().getRemark().equals("")) {
            if (!infoMessage.equals("yes")) {
                // The address is written if at least one of its five parts is non-empty; parts are
                // joined raw with commas, so empty parts still leave their comma.
                if (contact.getCurrentUom().getAddress1() != null && !contact.getCurrentUom().getAddress1().equals("") ||
                        contact.getCurrentUom().getAddress2() != null && !contact.getCurrentUom().getAddress2().equals("") || contact.getCurrentUom().getState() != null &&
                        !contact.getCurrentUom().getState().equals("") || contact.getCurrentUom().getCity() != null &&
                        !contact.getCurrentUom().getCity().equals("") || contact.getCurrentUom().getCountry() != null &&
                        !contact.getCurrentUom().getCountry().equals("")) {
                    String address = contact.getCurrentUom().getAddress1() + "," + contact.getCurrentUom().getAddress2() + "," +
                            contact.getCurrentUom().getState() + "," + contact.getCurrentUom().getCity() + "," + contact.getCurrentUom().getCountry();
                    addressPlaceholder.a(address);
                    // The range covers only this row and columns 0 to 2, and it is handed to
                    // table.a together with the text written into column 0.
                    h.a.b.h.d.b_2 addressRange = new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2);
                    table.a(addressRange);

                    iem = "yes";
                }
            } else {
                // With infoMessage already "yes", column 0 is cleared, and iem stays empty, so
                // this row is not counted.
                addressPlaceholder.a("");
            }
        } else {
            addressPlaceholder.a(contact.getCurrentUom().getRemark());
            h.a.b.h.d.b_2 addressRange = new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2);
            table.a(addressRange);
            iem = "yes";
        }
        Log.d("eeegjkhj", "" + contact.getCurrentUom().getAddress2());

        // A delivery key on the order adds a status cell at cellIndex, ranged from cellIndex to
        // column 8 of the same row.
        if (salesOrder.getKey() != null && !salesOrder.getKey()
                .equals("")) {
            h.a.b.f.c.b_2 cellPlaceholder = row.a(cellIndex);
            cellPlaceholder.a(getString(R.string.status) + " " + salesOrder.getKind());
            h.a.b.h.d.b_2 addressRange = new h.a.b.h.d.b_2(rowIndex, rowIndex, cellIndex, 8);
            table.a(addressRange);

        }

        // The row index moves on only when this row received an address, a remark or a status;
        // otherwise the next writer reuses the same row.
        if (iem.equals("yes") || salesOrder.getKey() != null && !salesOrder.getKey().equals("")) {
            rowIndex = rowIndex + 1;
        }


        return rowIndex;
    }

    /**
     * Returns true only for request 1000 with RESULT_OK and non-null extras; every other request
     * code or result returns false, even after it has been acted on.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        switch (requestCode) {
            case 1002:
                if (resultCode != Activity.RESULT_OK) {
                    // Any result other than RESULT_OK for request 1002 shows the install_gps
                    // message.
                    Toast.makeText(getActivity(), getResources().getString(R.string.install_gps), Toast.LENGTH_LONG).show();
                } else Log.d("resultCode", "" + resultCode);
                break;
            case 1000:
                // Receiving a result from the account selector activity, set the selected account
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        // The name is saved in MainActivity.instance's private preferences under
                        // "sheetAccountName" before it is applied to the shared credential, so the
                        // choice is kept across runs; a null name skips both steps but still
                        // counts as handled.
                        SharedPreferences.Editor editor = MainActivity.instance.getPreferences(Context.MODE_PRIVATE).edit();
                        editor.putString("sheetAccountName", accountName);
                        editor.apply();
                        credential.setSelectedAccountName(accountName);
                    }
                    handled = true;
                }
                break;
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    // Request 1001 reloads the order count only on RESULT_OK.
                    loadOrderCount();
                }
                break;
        }
        return handled;
    }

    /**
     * Converts a non-negative int by peeling off places from the lowest up: the last two digits,
     * then one digit, then two digits at a time, adding bluetoothDeviceNames[0..3] before each
     * higher group. For 12345: power 1 speaks 45 and adds "and" (12345 > 100), leaving 123; power
     * 2 speaks 3 with entry 0, leaving 12; power 3 speaks 12 with entry 1, leaving 0. Zero returns
     * the empty string.
     */
    public String numberToWords(int number) {

        // Reset on each call, because the helpers build the result in this shared field.
        pendingText = "";
        int power = 1;

        // Walk the places of the number from the lowest up
        while (number != 0) {

            switch (power) {

                // Check first place
                case 1:
                    speakNumberWords(number % 100);
                    // "and" is added only when higher digits exist and the last two digits are not
                    // 00, so 100 gives no "and" but 105 does.
                    if (number > 100 && number % 100 != 0)
                        prependPendingText(getString(R.string.and_));
                    number /= 100;
                    break;

                // Check second place
                case 2:
                    // A zero digit or group skips both its words and its place word; for example,
                    // the 0 in 1005 at power 2 adds nothing.
                    if (number % 10 != 0) {
                        prependPendingText(" ");
                        prependPendingText(bluetoothDeviceNames[0]);
                        prependPendingText(" ");
                        speakNumberWords(number % 10);
                    }
                    number /= 10;
                    break;

                // Check Third place
                case 3:
                    if (number % 100 != 0) {
                        prependPendingText(" ");
                        prependPendingText(bluetoothDeviceNames[1]);
                        prependPendingText(" ");
                        speakNumberWords(number % 100);
                    }
                    number /= 100;
                    break;

                // Check fourth place
                case 4:
                    if (number % 100 != 0) {
                        prependPendingText(" ");
                        prependPendingText(bluetoothDeviceNames[2]);
                        prependPendingText(" ");
                        speakNumberWords(number % 100);
                    }
                    number /= 100;
                    break;

                // Check fifth place
                case 5:
                    if (number % 100 != 0) {
                        prependPendingText(" ");
                        prependPendingText(bluetoothDeviceNames[3]);
                        prependPendingText(" ");
                        speakNumberWords(number % 100);
                    }
                    number /= 100;
                    break;
            }
            power = power + 1;
        }

        return pendingText;

    }

    private h.a.b.f.c.c_2 createTableStyle(y formattingPrefs) {
        // Starts from createAlignedCell with argument 2, then sets the same value 7 through four
        // setters on the result.
        h.a.b.f.c.c_2 cellStyle = createAlignedCell(formattingPrefs, (short) 2);
        cellStyle.b((short) 7);
        cellStyle.c((short) 7);
        cellStyle.d((short) 7);
        cellStyle.e((short) 7);
        return cellStyle;
    }

    private h.a.b.f.c.c_2 createDefaultStyle(y formattingPrefs, h.a.b.f.c.k printStyle) {
        // Takes a fresh object from formattingPrefs.C() and sets value 1 on it.
        h.a.b.f.c.c_2 cellStyle = formattingPrefs.C();
        cellStyle.a((short) 1);
        return cellStyle;
    }

    /**
     * Fills columns 6 to 8 of one row: the total_amount label styled with header, an empty column
     * 7 styled alignRight, then the currency and the formatted total in column 8, with columns 6
     * to 7 passed as one range. The index is returned unchanged, so the caller must advance it.
     */
    private int fillTotalRow(v table, h.a.b.f.c.c_2 alignRight, h.a.b.f.c.c_2 bodyStyle, int rowIndex, String totalAmount, h.a.b.f.c.c_2 header) {
        h.a.b.f.c.q row = table.a(rowIndex);


        h.a.b.f.c.b_2 cellPlaceholder = row.a(6);
        cellPlaceholder.a(getString(R.string.total_amount));
        cellPlaceholder.a(header);
        row.a(7).a(alignRight);
        cellPlaceholder = row.a(8);
        cellPlaceholder.a(bodyStyle);
        cellPlaceholder.a(salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(totalAmount));
        h.a.b.h.d.b_2 addressRange = new h.a.b.h.d.b_2(rowIndex, rowIndex, 6, 7);
        table.a(addressRange);

        return rowIndex;
    }

    /**
     * Lays out a label and a value on lines of 32 characters, with the value pushed to the right
     * end of the line.
     */
    private void printPaddedLine(String str1, String str2) {
        int maxCharactersPerLine = 32;

        Log.d("StrVlaue" + str1, "strLength" + str1.length());
        Log.d("Str2Vlaue" + str2, "strLength" + str2.length());

        // A label over 20 characters is split at 20: the first part gets its own line, and the
        // value is padded after the rest. For a 28-character label and "150.00", the rest is 8
        // characters, which leaves 24, and 24 - 6 = 18 spaces are written before the value.
        if (str1.length() > 20) {

            String addstrnew = str1;
            int strLength = addstrnew.length();

            String string1 = addstrnew.substring(0, 20);
            Log.d("string1", "" + string1);

            writeToStream(string1);
            newLine();

            String string2 = addstrnew.substring(20, addstrnew.length());
            Log.d("string2", "" + string2);

            writeToStream(string2);
            int strLength1 = string2.length();
            int remainingCharacters = maxCharactersPerLine - strLength1;
            int val = 0;
            // If the value does not fit in the space left after the carried-over text, val stays 0
            // and the value follows it with no spaces.
            if (remainingCharacters > str2.length()) {
                val = remainingCharacters - str2.length();
            } else if (str2.isEmpty()) {
                val = 0;
            }
            // A char array of length n starts as n NUL characters, and replacing "\0" turns it
            // into n spaces.
            writeToStream(new String(new char[val]).replace("\0", " ") + str2);

        } else {
            writeToStream(str1);
            // For a short label, the padding is 32 minus both lengths, so "Tax" and "18.00" get 32
            // - 3 - 5 = 24 spaces between them.
            int remainingCharacters = maxCharactersPerLine - str1.length() - str2.length();
            writeToStream(new String(new char[remainingCharacters]).replace("\0", " ") + str2);

        }


    }

    // Adds the order comment and, when enabled, the signature
    private void addNotesSection(Document document, String title, DataGateway gateway, Font header, Font font)
            throws DocumentException, IOException {
        Paragraph heading = new Paragraph();
        heading.setSpacingAfter(5);
        // Two equal columns: the comment goes on the left and the signature on the right.
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.setWidths(new int[]{2, 2});


        if (salesOrder.getHost() != null && salesOrder.getHost().trim()
                .equals("") && brokerList.getFlagI() == false) {
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            heading.add(table);
            document.add(heading);
        } else {
            if (salesOrder.getHost() != null && !salesOrder.getHost().trim()
                    .equals("") && !salesOrder.getHost().trim().equals("null")) {
                Phrase listPhrase = new Phrase();
                listPhrase.add(new Chunk(getString(R.string.comment), header));
                listPhrase.add(new Chunk(" " + salesOrder.getHost().trim(), font));
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(listPhrase);
            } else {
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell("");
            }
            // Both branches add one cell here, so each row of the two-column table is complete.
            if (brokerList.getFlagI() == true) {
                addSignatureCell(table, gateway, header);
            } else {
                table.addCell("");
            }
            heading.add(table);
            document.add(heading);
        }


    }

    // Add Address Broker Logo and Company Details
    private void addAddressSection(Document document, DataGateway gateway, Font header, Font font, Font rowTotal, Font addressHeader)
            throws DocumentException, IOException {
        // Three columns whose order depends on flag X0: true gives billing address, logo (from
        // addLogoCell2), order info; false gives logo, billing address, order info.
        Paragraph heading = new Paragraph();
        PdfPTable table = new PdfPTable(3);
        table.setWidthPercentage(100);
        table.setSpacingBefore(4);
        table.setSpacingAfter(2);

        if (brokerList.getFlagX0() && brokerList.getFlagX0() != null) {

            // With X0 set, the widths are 3:2:3 so the billing column is wide; otherwise they are
            // 2:3:3 so the logo column is narrower.
            table.setWidths(new float[]{3f, 2f, 3f});
        } else {
            table.setWidths(new float[]{2f, 3f, 3f});

        }

        if (brokerList.getFlagX0() && brokerList.getFlagX0() != null) {
            addBillingAddressCell(table, gateway, header, rowTotal);


        } else {
            addLogoCell(table, gateway);

        }
        if (brokerList.getFlagX0() && brokerList.getFlagX0() != null) {
            addLogoCell2(table, gateway);
        } else {
            addBillingAddressCell(table, gateway, header, rowTotal);
        }

        addOrderInfoCell(table, rowTotal, addressHeader);

        heading.add(table);
        document.add(heading);
    }

    /**
     * Adds exactly one cell to table: a one-column inner table holding the contact's name, phone,
     * mobile, remark and joined address. It adds an empty inner cell when flag X0 is off or the
     * name is empty, so the outer column count stays the same.
     */
    private void addBillingAddressCell(PdfPTable table, DataGateway gateway, Font smallFont, Font adHeader) {
        PdfPTable innerAdTable;
        innerAdTable = new PdfPTable(1);
        if (brokerList.getFlagX0() && brokerList.getFlagX0() != null) {

            if (gateway.getCurrentUom().getName() != null && !gateway.getCurrentUom().getName().equals("")) {

                innerAdTable.setWidthPercentage(50);
                innerAdTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                // The name is the only line styled with adHeader and given 0 padding; the lines
                // after it use the two-argument createTextCell.
                innerAdTable.addCell(createTextCell(gateway.getCurrentUom().getName().trim(), Element.ALIGN_LEFT, 0, 0, adHeader));

                if (gateway.getCurrentUom().getPhone() != null && !gateway.getCurrentUom().getPhone().equals("")) {
                    innerAdTable.addCell(createTextCell(gateway.getCurrentUom().getPhone().trim(), Element.ALIGN_LEFT));
                }
                if (!gateway.getCurrentUom().getMobile().equals("")) {
                    innerAdTable.addCell(createTextCell(String.valueOf(gateway.getCurrentUom().getMobile()), Element.ALIGN_LEFT));
                }

                if (gateway.getCurrentUom().getRemark() != null && !gateway.getCurrentUom().getRemark().equals("")) {
                    innerAdTable.addCell(createTextCell(gateway.getCurrentUom().getRemark().trim(), Element.ALIGN_LEFT));
                }

                // Added even when every address part is empty, in which case joinAddressParts
                // returns "".
                innerAdTable.addCell(createTextCell(joinAddressParts(gateway), Element.ALIGN_LEFT));
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(innerAdTable);
            } else {
                innerAdTable.addCell(createTextCell("", Element.ALIGN_LEFT));

                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(innerAdTable);
            }

        } else {
            innerAdTable.addCell(createTextCell("", Element.ALIGN_LEFT));

            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table.addCell(innerAdTable);

        }
    }

    // Joins the contact's address parts with commas
    private String joinAddressParts(DataGateway contact) {
        // Each part is trimmed here, so a null part throws before the null checks below are
        // reached.
        String streetString = contact.getCurrentUom().getAddress1().trim();
        String add2 = contact.getCurrentUom().getAddress2().trim();
        String country = contact.getCurrentUom().getCountry().trim();
        String state = contact.getCurrentUom().getState().trim();
        String city = contact.getCurrentUom().getCity().trim();
        if (streetString == null || streetString.equals("")) streetString = "";
        if (add2 == null || add2.equals("")) {
            add2 = streetString;
        } else {
            if (!streetString.trim().equals("")) {
                add2 = streetString + ", " + add2;
            }
        }
        if (country == null || country.equals("")) {
            country = add2;
        } else {
            if (!add2.trim().equals("")) {
                country = add2 + ", " + country;
            }
        }
        if (state == null || state.equals("")) {
            state = country;
        } else {
            if (!country.trim().equals("")) {
                state = country + ", " + state;
            }
        }
        if (city == null || city.equals("")) {
            city = state;
        } else {
            if (!state.trim().equals("")) {
                city = state + ", " + city;
            }
        }
        return city;
    }

    /**
     * Adds one cell to table: a right-aligned inner table at 40% width with a 2:5 split, holding
     * the signature label and the stored signature image or an empty cell. The same outer table is
     * returned.
     */
    private PdfPTable addSignatureCell(PdfPTable table, DataGateway gateway, Font adHeader) throws DocumentException, IOException {
        PdfPTable signatureTable = new PdfPTable(2);
        signatureTable.setWidthPercentage(40);
        signatureTable.setWidths(new int[]{2, 5});
        signatureTable.setHorizontalAlignment(Element.ALIGN_RIGHT);


        signatureTable.addCell(createTextCell(getString(R.string.signature), Element.ALIGN_LEFT, 2, 0, adHeader));

        if (gateway.getCurrentUom().getSignaturePath() != null && !gateway.getCurrentUom().getSignaturePath().equals("")) {
            Image img = Image.getInstance(gateway.getCurrentUom().getSignaturePath());
            // Scales the image to its pixel size times its DPI, halved on each axis;
            // createImageCell then builds the cell with fit set to true.
            img.scaleAbsolute(new Float(img.getWidth() * img.getDpiX() / 2).floatValue(), new Float(img.getHeight() * img.getDpiY() / 2).floatValue());
            signatureTable.addCell(createImageCell(img, 3, 0, 2, 0));
        } else {
            signatureTable.addCell(createTextCell("", Element.ALIGN_LEFT, 2, 0, adHeader));

            signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        }
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.addCell(signatureTable);
        return table;
    }

    /**
     * Adds one cell to table: a right-aligned one-column table with the purchase id, the date, and
     * the delivery date and status when present.
     */
    private void addOrderInfoCell(PdfPTable table, Font rowFont, Font adHeader) {
        PdfPTable innerOrderTable = new PdfPTable(1);
        innerOrderTable.setWidthPercentage(50);
        innerOrderTable.setHorizontalAlignment(Element.ALIGN_RIGHT);

        // The id is "#" followed by salesOrder.getContent() + salesOrder.getIndex().
        addLabeledRow(innerOrderTable, getString(R.string.purchase_id), "#" + String.valueOf(salesOrder.getContent() + salesOrder.getIndex() ), rowFont, adHeader);
        String FinalDate = preferenceHelper.reformatDate(orderDate);
        // The date row is added whatever reformatDate returns, including null or empty.
        if (FinalDate != null && !FinalDate.equals("")) {
            addLabeledRow(innerOrderTable, getString(R.string.date), FinalDate, rowFont, adHeader);
        } else {
            addLabeledRow(innerOrderTable, getString(R.string.date), FinalDate, rowFont, adHeader);
        }

        // The delivery date shows only when the order has a non-empty key, and it is reformatted
        // the same way as the order date.
        if (salesOrder.getKey() != null && !salesOrder.getKey().equals("")) {
            String dDate = preferenceHelper.reformatDate(salesOrder.getKey());
            addLabeledRow(innerOrderTable, getString(R.string.delivery_date_collon), dDate, rowFont, adHeader);
            Log.d("FOD", "DeliveryDate" + salesOrder.getKey());
        }
        if (salesOrder.getKind() != null && !salesOrder.getKind().equals("")) {
            addLabeledRow(innerOrderTable, getString(R.string.status), salesOrder.getKind(), rowFont, adHeader);
        }
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.addCell(innerOrderTable);
    }

    /**
     * Borderless text cell with the given left and right padding, alignment and font.
     */
    private PdfPCell createTextCell(String text, int align, int padLeft, int padRight, Font font) {

        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(padLeft);
        cell.setPaddingRight(padRight);
        cell.setHorizontalAlignment(align);
        return cell;
    }

    // Adds the contact's logo cell
    private void addLogoCell(PdfPTable table, DataGateway gateway) throws BadElementException, IOException {

        PdfPTable logoCell = new PdfPTable(1);
        if (gateway.getCurrentUom().getLogoPath() != null && !gateway.getCurrentUom().getLogoPath().equals("")) {
            if (brokerList.getFlagX0() && brokerList.getFlagX0() != null) {
                logoCell.setWidthPercentage(20);
                logoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                Image img = Image.getInstance(gateway.getCurrentUom().getLogoPath());

                // The same half-DPI scaling as the signature image before the image is wrapped in
                // a fitted cell.
                img.scaleAbsolute(new Float(img.getWidth() * img.getDpiX() / 2).floatValue(), new Float(img.getHeight() * img.getDpiY() / 2).floatValue());
                PdfPCell logoPdfCell = createImageCell(img, 0, 3, 3, 3);
                logoCell.addCell(logoPdfCell);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(logoCell);
            } else {
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell("");

            }

        } else {
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table.addCell("");

        }
    }


    private PdfPCell createImageCell(Image img, int paddingTop, int paddingBottom, int paddingLeft, int paddingRight) {
        // Passing true to PdfPCell scales the image to fit the cell instead of drawing it at its
        // own size; the cell is borderless and centered.
        PdfPCell cell = new PdfPCell(img, true);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingTop(paddingTop);
        cell.setPaddingRight(paddingRight);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }


    /**
     * Adds one cell with the amount in words for the order. It takes the amount from the subtotal
     * (prefix) when that is not "0", and otherwise from the token with commas removed.
     */
    private void addTotalAmountCell(PdfPTable table, Font smallFont, Font rowFont, Font rowTotal) {
        // Receipt rows are looked up by the static prefix and number and checked in order; the
        // first matching description wins for each row. The checks are case-sensitive: "TAX",
        // "SHIPPING AND HANDLING", "Discount".
        ArrayList<MediaMetadata> values = orderRepository2.getReceiptRows(orderPrefix, orderNumber);
        Phrase finalPhrase = new Phrase();
        String amount = salesOrder.getToken();
        String subTotal = salesOrder.getPrefix();
        String tax = salesOrder.getTaxAmount();
        Double TAX;
        Log.d("order.getCurrenc", "" + salesOrder.getSubtitle());

        String dis = salesOrder.getGenre();
        String shipping = salesOrder.getCover();

        if (values.size() > 0) {
            for (int i = 0; i < values.size(); i++) {
                if (values.get(i).getDescription().
                        contains("TAX")) {
                    TAX = Double.valueOf(values.get(i).getRegion());

                    tax = tax + TAX;
                } else if (values.get(i).getDescription().
                        contains("SHIPPING AND HANDLING")) {
                    stripPrefix(values.get(i).getDescription());
                    // The last matching shipping row's region replaces the order's cover value,
                    // and the same holds for discount rows and genre below.
                    shipping = values.get(i).getRegion();
                } else if (values.get(i).getDescription().contains("Discount")) {
                    dis = values.get(i).getRegion();
                }
            }
        }
        if (!(subTotal.equals("0"))) {
            // With a non-"0" tax, the phrase is built only when the subtotal contains ".";
            // otherwise the discount, then the shipping, must be non-zero. When none of these
            // hold, finalPhrase stays empty and an empty cell is still added.
            if (!(tax.equals("0"))) {
                if (subTotal.contains(".")) {

                    String amount2 = subTotal;
                    finalPhrase = buildAmountPhrase(amount2, finalPhrase, smallFont, rowFont, rowTotal);


                }
            } else if (dis != null && !dis.equals("") && (!dis.equals("0"))) {
                String amount2 = subTotal;
                finalPhrase = buildAmountPhrase(amount2, finalPhrase, smallFont, rowFont, rowTotal);
            } else if (shipping != null && !shipping.equals("") && !(shipping.equals("0"))) {

                String amount2 = subTotal;
                finalPhrase = buildAmountPhrase(amount2, finalPhrase, smallFont, rowFont, rowTotal);
            }

        } else {
            // The comma removal here happens only for the token path; the subtotal path passes its
            // text straight to buildAmountPhrase.
            if (amount.contains(",")) {
                amount = amount.replace(",", "");
            }
            finalPhrase = buildAmountPhrase(amount, finalPhrase, smallFont, rowFont, rowTotal);
        }

        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.addCell(finalPhrase);
    }

    /**
     * Looks up the order's line items with mode "update" and adds two cells for each item whose
     * path does not contain "Image": its path, then its uri.
     */
    private void addItemAttributeRows(PdfPTable innerTable) {
        ArrayList<Attachment> values = orderRepository2.getLineItems(Integer.valueOf(orderNumber), orderPrefix, "update");
        if (values.size() > 0) {
            for (int i = 0; i < values.size(); i++) {
                String name = values.get(i).getPath().trim();
                if (!(name.contains("Image"))) {
                    String value = values.get(i).getPath();
                    String finalValue = values.get(i).getUri();
                    // A null or literal "null" value becomes a centered two-space cell, so the
                    // cell count per item stays at two.
                    if ((value != null && !value.equals("" + null))) {
                        PdfPCell cellPlaceholder = createTextCell(value, Element.ALIGN_LEFT);
                        innerTable.addCell(cellPlaceholder);
                    } else {
                        PdfPCell cellPlaceholder = createTextCell("  ", Element.ALIGN_CENTER);
                        innerTable.addCell(cellPlaceholder);
                    }

                    if (finalValue != null && !finalValue.equals("" + null)) {
                        PdfPCell cellPlaceholder = createTextCell(finalValue, Element.ALIGN_LEFT);
                        innerTable.addCell(cellPlaceholder);
                    } else {
                        PdfPCell cellPlaceholder = createTextCell("  ", Element.ALIGN_CENTER);
                        innerTable.addCell(cellPlaceholder);
                    }
                }
            }
        }
    }


    /**
     * Splits the amount at "." and converts each side with numberToWords. "1250.50" gives words
     * for 1250, then " point ", then words for 50; "1250.00" drops the fraction because it parses
     * to 0. The fraction is parsed as an int, so "1250.05" reads the fraction as 5.
     */
    private Phrase buildAmountPhrase(String amount, Phrase finalPhrase, Font smallFont, Font rowFont, Font rowTotal) {
        int[] r = {0, 0};
        String displayCurrency = salesOrder.getSubtitle();

        if (amount.contains(".")) {
            String amount2 = amount;
            String[] s = amount2.split("\\.");
            r[0] = Integer.parseInt(s[0]);
            int whole = r[0];
            r[1] = Integer.parseInt(s[1]);
            if (r[1] == 0) {
                String rupees = numberToWords(whole);
                finalPhrase = buildAmountInWordsPhrase(finalPhrase, smallFont, rowFont, rowTotal, displayCurrency, rupees);
            } else {
                r[0] = Integer.parseInt(s[0]);
                int whole2 = r[0];
                r[1] = Integer.parseInt(s[1]);
                int fraction = r[1];
                String rupeesAndPaise = numberToWords(whole2) + " point " + numberToWords(fraction);
                finalPhrase = buildAmountInWordsPhrase(finalPhrase, smallFont, rowFont, rowTotal, displayCurrency, rupeesAndPaise);
            }
        } else {
            // Amounts without "." are parsed whole, so any other non-digit character, such as a
            // comma, makes this parse fail.
            String rupees2 = numberToWords(Integer.valueOf(amount).intValue());
            finalPhrase = buildAmountInWordsPhrase(finalPhrase, smallFont, rowFont, rowTotal, displayCurrency, rupees2);
        }
        return finalPhrase;
    }

    /**
     * The incoming finalPhrase is replaced, not added to: the result is the amount_in_words label
     * in smallFont, "(currency) :" in rowFont, then the words in rowTotal.
     */
    private Phrase buildAmountInWordsPhrase(Phrase finalPhrase, Font smallFont, Font rowFont, Font rowTotal, String displayCurrency, String rupeesAndPaise) {
        Phrase layout = new Phrase();
        layout.add(new Chunk(getString(R.string.amount_in_words), smallFont));
        layout.add(new Chunk("(" + displayCurrency + ") :", rowFont));
        layout.add(new Chunk(" " + rupeesAndPaise, rowTotal));
        finalPhrase = layout;
        return finalPhrase;
    }

    /**
     * Puts the title and the value on separate lines in one cell with the given alignment, passing
     * 0 as createPhraseCell's third argument.
     */
    private void addLabeledRowAligned(PdfPTable innerOrderTable, String title, String value, Font titleFont, Font valueFont, int align) {
        Phrase layout = new Phrase();
        layout.add(new Chunk(title, titleFont));
        layout.add(new Chunk("\n" + value, valueFont));
        innerOrderTable.addCell(createPhraseCell(layout, align, 0));

    }

    /**
     * Title and value on one line, left-aligned. The third argument to createPhraseCell is 34 when
     * the order has a delivery key and 80 otherwise, so every row in one info block uses the same
     * value.
     */
    private void addLabeledRow(PdfPTable innerOrderTable, String title, String value, Font titleFont, Font valueFont) {
        Phrase layout = new Phrase();
        layout.add(new Chunk(title, titleFont));
        layout.add(new Chunk(" " + value, valueFont));

        if (salesOrder.getKey() != null && !salesOrder
                .getKey().equals("")) {
            innerOrderTable.addCell(createPhraseCell(layout, Element.ALIGN_LEFT, 34));
        } else {
            innerOrderTable.addCell(createPhraseCell(layout, Element.ALIGN_LEFT, 80));

        }

    }

}
