/*
 * Builds the header and the row-by-row layout of a sales-order document from the current
 * salesOrder, the settings record and the company profile. The PDF header comes from
 * addOrderTable, which fills one three-column iText table with an address cell, a logo cell and an
 * order-info cell. The grid rows are written through table.a(row) and row.a(column), nine columns
 * wide (0 to 8). Each row helper takes the current row index and returns the index the next helper
 * starts from, so callers must thread that value through in order. numberToWords and
 * setAmountInWords share the amountInWords field, and getShortDescription overwrites the
 * attributes field.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import com.elveren.advance_product_catalog.Core.Util.AppUtils;

import app.catalog.attribute.model.ProductAttribute;
import app.sheets.sync2.SheetSyncManager;
import app.data.DataGateway;
import app.catalog.model3.Attachment;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import sales.order.sheets.OrderSheetManager;
import app.store.records.model.ConfigRecord;

import h.a.b.f.c.b_2;
import h.a.b.f.c.c_2;
import h.a.b.f.c.q;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import h.a.b.h.c.e_2;
import h.a.b.h.c.g_2;
import h.a.b.h.c.j_2;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SalesOrderDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance shares it; addAdditionalInfo passes it as the first key when
     * fetching line items.
     */
    public static int priceListIdValue;
    private RecyclerView itemList;
    private AppUtils formatter;
    private View rootView;
    private DataGateway companyProfile;
    private ConfigRecord settings;
    private SheetSyncManager attributeRepository;
    private OrderSheetManager orderRepository;
    private LinearLayout container;
    private TextView billingAddressText;
    /**
     * Source for nearly every value printed: order number parts, delivery date (getKey), status
     * (getKind), comment (getHost), currency text (getSubtitle) and grand total (getToken).
     */
    private MediaItem salesOrder;
    /**
     * amountInWords is the buffer numberToWords resets and fills; appendTaxLines tests taxTotal
     * before it adds a tax line.
     */
    private String taxTotal, amountInWords;
    private ArrayList<ProductAttribute> attributes;
    /**
     * Place names used by numberToWords, read at indexes 0 to 3, one for each digit group above
     * the lowest.
     */
    private String[] numberWords;
    private String orderCode, orderDate;


    /**
     * Writes exactly three cells so the row of the three-column table is complete, then adds it to
     * the document wrapped in a paragraph.
     */
    private void addOrderTable(Document document, DataGateway DataGateway, Font colorFont, Font font, Font fontTitle,  Font fontData) throws DocumentException, IOException {



        PdfPTable t = null;
        Paragraph p = new Paragraph();
        t = new PdfPTable(3);
        t.setWidthPercentage(100);
        t.setSpacingBefore(4f);
        t.setSpacingAfter(2f);
        // The middle column is narrower (3:2:3) when company details lead the row, and the first
        // column is narrower (2:3:3) when the logo leads.
        if (settings.isCompanyDetailsEnabled() && settings.isCompanyDetailsEnabled() != null)
        { t.setWidths(new float[]{3, 2, 3});}
        else
        { t.setWidths(new float[]{2, 3, 3});}
        // The left-to-right order flips on the same setting: address then logo when details are
        // enabled, logo then address otherwise. With details disabled, addLogoCell and
        // addAddressCell both take their blank-cell branches, so only the order info has content.
        if (settings.isCompanyDetailsEnabled() && settings.isCompanyDetailsEnabled() != null)
        {
            addAddressCell(t, DataGateway, colorFont, fontTitle);
        }
        else
        {
            addLogoCell(t, DataGateway); }

        if (settings.isCompanyDetailsEnabled() && settings.isCompanyDetailsEnabled() != null)
        {
            addLogoCell2(t, DataGateway);
        }
        else
        {
            addAddressCell(t, DataGateway, colorFont, fontTitle);
        }


        // The order info always goes in the third column, whichever way the first two were filled.
        addOrderInfo(t, fontTitle, fontData);
        p.add(t);
        document.add(p);


    }



    /**
     * Stacks label/value rows in a one-column table at half width, aligned right, and adds that
     * table to mainTable as a single cell.
     */
    private void addOrderInfo(PdfPTable mainTable, Font fontTitle, Font fontData) {

        PdfPTable toAddress = new PdfPTable(1);
        toAddress.setWidthPercentage(50);
        toAddress.setHorizontalAlignment(Element.ALIGN_RIGHT);
        // The purchase id is getContent() and getIndex() joined by +, with "#" in front.
        addInfoRow(toAddress, getString(R.string.purchase_id), "#" + String.valueOf(salesOrder.getContent() + salesOrder.getIndex()), fontTitle, fontData);



        String mDate = formatter.reformatDate(orderDate);
        if (mDate != null && !mDate.equals("")) {
            addInfoRow(toAddress, getString(R.string.date), mDate, fontTitle, fontData);
        } else {
            addInfoRow(toAddress, getString(R.string.date), mDate, fontTitle, fontData);
        }

        // The delivery-date row appears only when the order has a non-empty key, and its value is
        // reformatted like the order date.
        if (salesOrder.getKey() != null && !salesOrder.getKey().equals("")) {

            String mPaymentDate = formatter.reformatDate(salesOrder.getKey());
            addInfoRow(toAddress, getString(R.string.delivery_date_collon), mPaymentDate, fontTitle, fontData);
            Log.d("FOD", "DeliveryDate" + salesOrder.getKey());
        }

        // The status row is skipped when getKind() is null or empty, so the info table can hold
        // two to four rows.
        if (salesOrder.getKind() != null && !salesOrder.getKind().equals("")) {
            addInfoRow(toAddress, getString(R.string.status), salesOrder.getKind(), fontTitle, fontData);
        }

        mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        mainTable.addCell(toAddress);
    }

    /**
     * Puts the title and the value, preceded by one space, in one phrase with two fonts. The cell
     * size passed on is 34 for every row when the order has a delivery date and 80 when it has
     * none.
     */
    private void addInfoRow(PdfPTable addressTable, String title, String info, Font font, Font infoFont) {
        Phrase t = new Phrase();
        t.add(new Chunk(title, font));
        t.add(new Chunk(" " + info, infoFont));
        if (salesOrder.getKey() != null && !salesOrder.getKey().equals(""))
            addressTable.addCell(createPhraseCell(t, Rectangle.NO_BORDER, 34));
        else
            addressTable.addCell(createPhraseCell(t, Rectangle.NO_BORDER, 80));

    }

    /**
     * Always adds exactly one cell to mainTable so the row stays aligned: the logo image only when
     * a logo path exists and company details are enabled, and an empty-string cell in every other
     * case.
     */
    private void addLogoCell(PdfPTable mainTable, DataGateway DataGateway) throws BadElementException, IOException {

        PdfPTable imageTable = new PdfPTable(1);

        if (DataGateway.getCurrentUom().getLogoPath() != null && !DataGateway.getCurrentUom().getLogoPath().equals("")) {

            if (settings.isCompanyDetailsEnabled() && settings.isCompanyDetailsEnabled() != null) {
                imageTable.setWidthPercentage(20);
                imageTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                Image img = Image.getInstance(DataGateway.getCurrentUom().getLogoPath());
                // Scales the image to its pixel width times horizontal DPI over 2 by its pixel
                // height times vertical DPI over 2.
                img.scaleAbsolute((new Float(img.getWidth() * img.getDpiX() / 2)), (new Float(img.getHeight() * img.getDpiY() / 2)));
                PdfPCell imageCell = createImageCell(img, Rectangle.NO_BORDER, 3, 3, 3);
                imageTable.addCell(imageCell);
                mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                mainTable.addCell(imageTable);

            } else {
                mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                mainTable.addCell("");
            }


        } else {
            mainTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            mainTable.addCell("");
        }

    }

    /**
     * Adds exactly one nested one-column cell to addressTable. It carries company lines only when
     * company details are enabled and a company name exists, and otherwise holds a single blank
     * cell so the column is still filled.
     */
    private void addAddressCell(PdfPTable addressTable, DataGateway DataGateway, Font colorFont, Font font) {
        PdfPTable addresstable = new PdfPTable(1);
        if (settings.isCompanyDetailsEnabled() && settings.isCompanyDetailsEnabled() != null) {

            if (DataGateway.getCurrentUom().getCompanyName() != null && !DataGateway.getCurrentUom().getCompanyName().equals("")) {
                addresstable.setWidthPercentage(50);
                addresstable.setHorizontalAlignment(Element.ALIGN_LEFT);
                // The company name is the only line printed in the title font; owner, phone and
                // website below it are optional.
                addresstable.addCell(createTextCell(DataGateway.getCurrentUom().getCompanyName().trim(), Rectangle.NO_BORDER, Rectangle.NO_BORDER, Rectangle.NO_BORDER, font));

                if (DataGateway.getCurrentUom().getOwnerName() != null && !DataGateway.getCurrentUom().getOwnerName().equals("")) {
                    addresstable.addCell(createCell(DataGateway.getCurrentUom().getOwnerName().trim(), Rectangle.NO_BORDER));
                }

                // Phone is compared only with "", so any non-empty value is printed.
                if (!DataGateway.getCurrentUom().getPhone().equals("")) {
                    addresstable.addCell(createCell(String.valueOf(DataGateway.getCurrentUom().getPhone()), Rectangle.NO_BORDER));
                }

                if (DataGateway.getCurrentUom().getWebsite() != null && !DataGateway.getCurrentUom().getWebsite().equals("")) {
                    addresstable.addCell(createCell(DataGateway.getCurrentUom().getWebsite().trim(), Rectangle.NO_BORDER));
                }

                // The last line is the comma-joined address from buildAddress, added even when it
                // comes back empty.
                String address = buildAddress(DataGateway);

                addresstable.addCell(createCell(address, Rectangle.NO_BORDER));
                addressTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                addressTable.addCell(addresstable);
            } else {
                addresstable.addCell(createCell("", Rectangle.NO_BORDER));
                addressTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                addressTable.addCell(addresstable);
            }
        } else {
            addresstable.addCell(createCell("", Rectangle.NO_BORDER));
            addressTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            addressTable.addCell(addresstable);
        }


    }



    /**
     * Passes the stream to createExcelSheet.a, then flushes and closes it; the toast runs after
     * that and needs the fragment to be attached, because it uses getActivity().
     */
    private void writeExcelFile(y createExcelSheet, FileOutputStream fileOutputStream, String fileName) throws IOException {
        createExcelSheet.a(fileOutputStream);

        // Flush and close the OutputStream.
        fileOutputStream.flush();
        fileOutputStream.close();

        String message = fileName + " " + getString(R.string.excelGenerated);
        Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_LONG).show();

    }

    /**
     * Reads the whole signature file into bytes and registers them with createExcelSheet, which
     * returns an index. It then builds an anchor from the four bounds in the order startCol,
     * startRow, endCol, finalRow and places that index at the anchor through table.a().
     */
    private void insertSignatureImage(y createExcelSheet, v table, String sign,
                                      int startCol, int startRow, int endCol, int finalRow) throws IOException {

        // read image from file
        InputStream is = new FileInputStream(sign);
        byte[] bytes = h.a.b.i.j_2.a(is);

        // add a new picture to workbook
        int pictureIdx = createExcelSheet.a(bytes, 6);

        // close the input stream
        is.close();

        g_2 settings = createExcelSheet.F();
        j_2 pictureHelper = table.a();
        e_2 anchor = settings.a();


        anchor.c(startCol);
        anchor.b(startRow);
        anchor.d(endCol);
        anchor.a(finalRow);
        pictureHelper.a(anchor, pictureIdx);

    }

    /**
     * Writes on rowNumber itself and returns it unchanged, so the caller decides how far to
     * advance. Columns 0 to 4 hold the comment and columns 6 onward hold the signature, so both
     * can share one row.
     */
    private int addCommentRow(v table, c_2 tableCellStyle, c_2 tableHeaderCellStyle, c_2 cellHeaderBlankStyle, int rowNumber, y createExcelSheet, c_2 cellHeaderBlankStyle2) throws IOException {
        q productTotalRow = table.a(rowNumber);

        // The comment is written only when host text is present and is not the literal string
        // "null"; otherwise columns 0 to 4 of this row stay untouched.
        if (!salesOrder.getHost().trim().equals("") && !salesOrder.getHost().trim().equals("null")) {


            b_2 hostLabel = productTotalRow.a(0);
            hostLabel.a(tableHeaderCellStyle);
            hostLabel.a(getString(R.string.comment));

            // Spans this row only, indexes 1 to 4, so the comment text in column 1 covers the
            // blank styled cells 2 to 4 beside it.
            h.a.b.h.d.b_2 commentRange = new h.a.b.h.d.b_2(rowNumber, rowNumber, 1, 4);

            b_2 totalRight = productTotalRow.a(1);
            totalRight.a(tableCellStyle);
            totalRight.a(salesOrder.getHost());
            b_2 totalAmtBlank2 = productTotalRow.a(2);
            totalAmtBlank2.a(tableCellStyle);
            b_2 totalAmtBlank3 = productTotalRow.a(3);
            totalAmtBlank3.a(tableCellStyle);
            b_2 totalAmtBlank4 = productTotalRow.a(4);
            totalAmtBlank4.a(tableCellStyle);
            b_2 totalAmtBlank5 = productTotalRow.a(2);
            totalAmtBlank5.a(tableCellStyle);


            table.a(commentRange);


        }


        // The signature label in column 6 depends only on the setting, while the image also needs
        // a non-empty signature path. The image bounds run from column 7 to 9 and from rowNumber
        // to rowNumber + 1, so it reaches one row below the label.
        if (settings.isSignatureEnabled()) {
            b_2 totalAmtBlank6 = productTotalRow.a(6);
            totalAmtBlank6.a(cellHeaderBlankStyle2);
            totalAmtBlank6.a(getString(R.string.signature));

            if (companyProfile.getCurrentUom().getSignaturePath() != null && !companyProfile.getCurrentUom().getSignaturePath().equals("")) {
                insertSignatureImage(createExcelSheet, table, companyProfile.getCurrentUom().getSignaturePath(), 7, rowNumber, 9, rowNumber + 1);
            }
        }
        return rowNumber;
    }

    /**
     * Writes a header on rowNumber followed by one row per non-image line item, and returns the
     * next free index. Example: rowNumber 10 with items A and an image item: header at 10, A at
     * 11, then 12 is returned. With no items nothing is written and rowNumber comes back
     * unchanged.
     */
    private int addAdditionalInfo(v table, c_2 tableCellStyle, c_2 tableHeaderCellStyle, c_2 cellHeaderBlankStyle, int rowNumber) {
        ArrayList<Attachment> additionalInfo = orderRepository.getLineItems((priceListIdValue), orderCode, "update");
        if (additionalInfo.size() > 0) {
            PdfRowHolder: {
            }
            q productTotalRow = table.a(rowNumber);

            String additionInfo = getActivity().getString(R.string.additional_information);
            b_2 addtionalInfoLabel = productTotalRow.a(0);
            addtionalInfoLabel.a(additionInfo);
            addtionalInfoLabel.a(tableHeaderCellStyle);
            b_2 totalAmtBlank = productTotalRow.a(3);
            totalAmtBlank.a(tableCellStyle);
            applyRowStyle(tableCellStyle, cellHeaderBlankStyle, productTotalRow);
            // The header spans columns 0 to 8 of its row.
            h.a.b.h.d.b_2 additionalInfoLabel = new h.a.b.h.d.b_2(rowNumber, rowNumber, 0, 8);
            table.a(additionalInfoLabel);
            for (int itr = 0; itr < additionalInfo.size(); itr++) {
                // Items whose path contains "Image" are skipped and do not advance the row; the
                // label is passed through formatPrice before it is written.
                if (!additionalInfo.get(itr).getPath().trim().contains("Image")) {
                    addAttributeRow(table, tableCellStyle, tableHeaderCellStyle, cellHeaderBlankStyle, rowNumber, additionalInfo.get(itr).getPath(), formatter.formatPrice(additionalInfo.get(itr).getLabel())

                    );

                    // addAttributeRow writes at rowNumber + 1, so the index is moved here to the
                    // row just written; the return value of that call is not used.
                    rowNumber = rowNumber + 1;
                }

            }
            // This extra step moves the returned index past the last attribute row.
            rowNumber = rowNumber + 1;
        }
        return rowNumber;
    }

    /**
     * Writes one name/value row at rowNumber + 1: the name in column 0 spanning 0 to 2, the value
     * in column 3 spanning 3 to 8. Returns the index of that row.
     */
    private Integer addAttributeRow(v table, c_2 itemTextCellStyle, c_2 totalTextCellStyle, c_2 totalValCellStyle, int rowNumber, String attr, String attrVal) {

        q productTotalRow1 = table.a(rowNumber + 1);

        h.a.b.h.d.b_2 totalBalance1 = new h.a.b.h.d.b_2(rowNumber + 1, rowNumber + 1, 0, 2);
        table.a(totalBalance1);

        h.a.b.h.d.b_2 totalValue = new h.a.b.h.d.b_2(rowNumber + 1, rowNumber + 1, 3, 8);
        table.a(totalValue);


        b_2 addr = productTotalRow1.a(0);
        addr.a(itemTextCellStyle);
        addr.a(attr);


        b_2 addrVal = productTotalRow1.a(3);
        addrVal.a(attrVal);
        addrVal.a(itemTextCellStyle);


        applyRowStyle(itemTextCellStyle, totalValCellStyle, productTotalRow1);
        return rowNumber + 1;
    }

    /**
     * Styles every column except 0 and 3, which the callers fill and style themselves: columns 4
     * and 5 take the first style, and columns 1, 2, 6, 7 and 8 take the second.
     */
    private void applyRowStyle(c_2 itemTextCellStyle, c_2 totalValCellStyle, q productTotalRow1) {
        b_2 dataval11 = productTotalRow1.a(1);
        dataval11.a(totalValCellStyle);
        b_2 dataval10 = productTotalRow1.a(2);
        dataval10.a(totalValCellStyle);
        b_2 dataval12 = productTotalRow1.a(4);
        dataval12.a(itemTextCellStyle);
        b_2 dataval13 = productTotalRow1.a(5);
        dataval13.a(itemTextCellStyle);
        b_2 dataval14 = productTotalRow1.a(6);
        dataval14.a(totalValCellStyle);
        b_2 dataval15 = productTotalRow1.a(8);
        dataval15.a(totalValCellStyle);
        b_2 dataval16 = productTotalRow1.a(7);
        dataval16.a(totalValCellStyle);
    }

    // Builds the words group by group from the lowest digits; numberWords holds the place names.
    public String numberToWords(int number) {
        // Reset here, so each call starts with an empty buffer; a caller that joins two results
        // must hold the first returned string before the second call, as setAmountInWords does.
        amountInWords = "";
        int place = 1;
        // Digit groups are 2, 1, 2, 2 and 2 digits wide for places 1 to 5. Example 12345: place 1
        // takes 45 and appends the and-word because the number is over 100, place 2 takes 3 with
        // numberWords[0], and place 3 takes 12 with numberWords[1]. An input of 0 skips the loop
        // and returns "".
        while (number != 0) {
            if (place == 1) {
                int part = number % 100;
                convertNumberToWords(part);
                if (number > 100 && part != 0) {
                    appendWords(getString(R.string.and_));
                }
                number /= 100;
            } else if (place == 2) {
                int part = number % 10;
                // A zero group adds no place name, so 100045 prints the 45 and 1 groups with no
                // word for the empty thousands digit.
                if (part != 0) {
                    appendWords(" ");
                    appendWords(numberWords[0]);
                    appendWords(" ");
                    convertNumberToWords(part);
                }
                number /= 10;
            } else if (place == 3) {
                int part = number % 100;
                if (part != 0) {
                    appendWords(" ");
                    appendWords(numberWords[1]);
                    appendWords(" ");
                    convertNumberToWords(part);
                }
                number /= 100;
            } else if (place == 4) {
                int part = number % 100;
                if (part != 0) {
                    appendWords(" ");
                    appendWords(numberWords[2]);
                    appendWords(" ");
                    convertNumberToWords(part);
                }
                number /= 100;
            } else if (place == 5) {
                int part = number % 100;
                if (part != 0) {
                    appendWords(" ");
                    appendWords(numberWords[3]);
                    appendWords(" ");
                    convertNumberToWords(part);
                }
                number /= 100;
            }
            place++;
        }


        return amountInWords;
    }


    /**
     * Fills one row at rowNumber and returns that same index without advancing. The label is in
     * column 0 and the words in column 2, and columns 2 to 8 are spanned together.
     */
    private int addAmountInWords(v table, c_2 itemTextCellStyle, c_2 valCellStyle, c_2 tableHeaderCellStyle, String totalamt, int rowNumber) {
        int amountInWordNumber = rowNumber;

        q productCommentRow = table.a(amountInWordNumber);

        b_2 amountinwordLabel = productCommentRow.a(0);
        amountinwordLabel.a(getString(R.string.amount_in_words) + "(" + getString(R.string.Rs) + ") : ");
        amountinwordLabel.a(itemTextCellStyle);
        b_2 amountinwordLabel1 = productCommentRow.a(1);
        amountinwordLabel1.a(tableHeaderCellStyle);
        b_2 amountinwordLabel2 = productCommentRow.a(2);
        amountinwordLabel2.a(valCellStyle);

        applyAmountInWordsStyle(valCellStyle, productCommentRow);

        String currencyCode = salesOrder.getPrefix();
        Log.d("order.getCurrenc", "" + salesOrder.getSubtitle());
        // A prefix of "0" or "" means the words come from totalamt with commas stripped, for
        // example "1,250.50" becomes "1250.50". Any other prefix value is itself spelled out.
        if (currencyCode.equals("0") || currencyCode.equals("")) {
            if (totalamt.contains(",")) {
                totalamt = totalamt.replace(",", "");
            }
            setAmountInWords(amountinwordLabel2, totalamt);
        } else {
            setAmountInWords(amountinwordLabel2, currencyCode);
        }


        h.a.b.h.d.b_2 totalRight = new h.a.b.h.d.b_2(amountInWordNumber, amountInWordNumber, 2, 8);
        table.a(totalRight);


        return amountInWordNumber;
    }

    /**
     * Splits on the first dot. "12.00" gives only the words for 12, while "12.50" gives the words
     * for 12, then " point ", then the words for 50. Text that is not an integer on either side
     * throws NumberFormatException.
     */
    private void setAmountInWords(b_2 amountCell, String amount) {
        if (amount.contains(".")) {
            String[] totalLength = amount.split("\\.");
            int wholePart = Integer.parseInt(totalLength[0]);
            if (Integer.parseInt(totalLength[1]) == 0) {
                amountCell.a(numberToWords(wholePart));
            } else {
                int fractionPart = Integer.parseInt(totalLength[1]);
                // The left call returns its string before the right call clears amountInWords, so
                // both halves are kept.
                amountCell.a(numberToWords(wholePart) + " point " + numberToWords(fractionPart));
            }
        } else {
            amountCell.a(numberToWords(Integer.valueOf(amount)));
        }
    }

    /**
     * Styles every column except 0 and 2, which addAmountInWords styles separately.
     */
    private void applyAmountInWordsStyle(c_2 cellStyle, q amountRow) {
        amountRow.a(1).a(cellStyle);
        amountRow.a(3).a(cellStyle);
        amountRow.a(4).a(cellStyle);
        amountRow.a(5).a(cellStyle);
        amountRow.a(6).a(cellStyle);
        amountRow.a(7).a(cellStyle);
        amountRow.a(8).a(cellStyle);
    }



    /**
     * Writes on rowNumber + 1 and returns that index. The label sits in column 5 spanning 5 to 7,
     * and column 8 gets the order's currency text and token joined by a space.
     */
    private int addGrandTotalRow(v table, c_2 itemTextCellStyle, c_2 valCellStyle, c_2 valCellStyle2, int rowNumber, String grandTotal, Double taxTotal, Boolean discountInPercent) {
        q grandTotalRow = table.a(rowNumber + 1);
        h.a.b.h.d.b_2 totalRight = new h.a.b.h.d.b_2(rowNumber + 1, rowNumber + 1, 5, 7);
        table.a(totalRight);
        b_2 grandTotalLabel = grandTotalRow.a(5);
        grandTotalLabel.a(itemTextCellStyle);
        grandTotalLabel.a(getString(R.string.grand_amount_share));

        b_2 symbolBlankCell = grandTotalRow.a(6);
        symbolBlankCell.a(valCellStyle);
        b_2 symbolBlankCell1 = grandTotalRow.a(7);
        symbolBlankCell1.a(valCellStyle);
        b_2 grandTotalRight = grandTotalRow.a(8);
        grandTotalRight.a(valCellStyle2);

        // applying grand total
        grandTotalRight.a(salesOrder.getSubtitle() + " " + salesOrder.getToken());


        return rowNumber + 1;
    }

    /**
     * Same layout as the grand total row, one row below rowNumber, but the value is the discount
     * passed through formatPrice and prefixed with the currency text. Returns the new row index.
     */
    private int addDiscountRow(v table, c_2 valCellStyle, c_2 valCellStyle2, int rowNumber, String discount, c_2 itemTextCellStyle) {
        int discountRowIndex = rowNumber + 1;
        q discountRow = table.a(discountRowIndex);
        b_2 discountRowLabel = discountRow.a(5);
        discountRowLabel.a(itemTextCellStyle);
        discountRowLabel.a(getString(R.string.discount_share));

        b_2 symbolBlankCell = discountRow.a(6);
        symbolBlankCell.a(valCellStyle);
        b_2 symbolBlankCell2 = discountRow.a(7);
        symbolBlankCell2.a(valCellStyle);
        b_2 discountRowRight = discountRow.a(8);
        discountRowRight.a(valCellStyle2);

        // applying discount
        discountRowRight.a(salesOrder.getSubtitle() + " " + formatter.formatPrice(discount));


        h.a.b.h.d.b_2 totalRight = new h.a.b.h.d.b_2(discountRowIndex, discountRowIndex, 5, 7);
        table.a(totalRight);

        return discountRowIndex;
    }

    /**
     * When short descriptions are enabled, loads the attributes of product j by alias into the
     * shared attributes field. Every "Short Description" match replaces prod_name, so the last one
     * wins: a non-empty value is wrapped in parentheses and a blank one gives "". With no match,
     * or with the setting off, prod_name is returned as given.
     */
    private String getShortDescription(ArrayList<CatalogNode> products, int j, String prod_name) {
        if (settings.isShortDescriptionEnabled()) {
            attributes = attributeRepository.getCategoryProducts(products.get(j).getAlias());
            for (int i = 0; i < attributes.size(); i++) {
            if (attributes.get(i).getAttributeName().equals("Short Description")) {
                if (attributes.get(i).getAttributeValue() != null && !attributes.get(i).getAttributeValue().equals(""))
                prod_name = "(" + attributes.get(i).getAttributeValue() + ")";
                else
                    prod_name = "";
                }
            }
        }
        return prod_name;
    }

    /**
     * Hands the three ranges to table.a in the order given.
     */
    private void mergeCells(v table, h.a.b.h.d.b_2 customerDetails, h.a.b.h.d.b_2 billingDetails, h.a.b.h.d.b_2 shippingDetails) {
        table.a(customerDetails);
        table.a(billingDetails);
        table.a(shippingDetails);
    }

    /**
     * Leaves two rows after rowNumber and writes the three section headings on the new row,
     * setting its height value to 400. The headings sit in columns 0, 3 and 6, each spanning three
     * columns, with the cells between them styled blank. Returns the heading row index.
     */
    private int addCustomerDetails(v table, c_2 cellStyle, c_2 cellHeaderStyle, int rowNumber) {

        rowNumber = rowNumber + 2;
        q tableHead = table.a(rowNumber);
        tableHead.a((short) 400);
        b_2 customerLabel = tableHead.a(0);
        customerLabel.a(getString(R.string.customerDetails_table_pdf));
        customerLabel.a(cellStyle);

        b_2 blankCell = tableHead.a(1);
        blankCell.a(cellHeaderStyle);
        blankCell = tableHead.a(2);
        blankCell.a(cellHeaderStyle);

        b_2 billingLabel = tableHead.a(3);
        billingLabel.a(getString(R.string.billingDetails_table_pdf));
        billingLabel.a(cellStyle);

        blankCell = tableHead.a(4);
        blankCell.a(cellHeaderStyle);
        blankCell = tableHead.a(5);
        blankCell.a(cellHeaderStyle);

        b_2 shippinglabel = tableHead.a(6);
        shippinglabel.a(getString(R.string.shippingDetails_table_pdf));
        shippinglabel.a(cellStyle);

        blankCell = tableHead.a(7);
        blankCell.a(cellHeaderStyle);

        blankCell = tableHead.a(8);
        blankCell.a(cellHeaderStyle);


        h.a.b.h.d.b_2 customerDetails = new h.a.b.h.d.b_2(rowNumber, rowNumber, 0, 2);
        h.a.b.h.d.b_2 billingDetails = new h.a.b.h.d.b_2(rowNumber, rowNumber, 3, 5);
        h.a.b.h.d.b_2 shippingDetails = new h.a.b.h.d.b_2(rowNumber, rowNumber, 6, 8);

        mergeCells(table, customerDetails, billingDetails, shippingDetails);

        return rowNumber;
    }

    // Joins the non-empty address parts with ", ".
    private String buildAddress(DataGateway DataGateway) {
        String street = DataGateway.getCurrentUom().getStreet().trim();
        String street1 = DataGateway.getCurrentUom().getStreetLine2().trim();
        String state = DataGateway.getCurrentUom().getState().trim();
        String country = DataGateway.getCurrentUom().getCountry().trim();
        String email = DataGateway.getCurrentUom().getEmail().trim();
        if (street == null || street.equals("")) {
            street = "";
        }

        if (street1 != null && !street1.equals("")) {
            if (!street.trim().equals("")) {

                street1 = street + ", " + street1;
            }

        } else {
            street1 = street;
        }

        if (state != null && !state.equals("")) {
            if (!street1.trim().equals("")) {
                state = street1 + ", " + state;
            }
        } else {
            state = street1;
        }

        if (country != null && !country.equals("")) {
            if (!state.trim().equals("")) {
                country = state + ", " + country;
            }
        } else {
            country = state;
        }

        if (email != null && !email.equals("")) {
            if (!country.trim().equals("")) {
                email = country + ", " + email;
            }
        } else {
            email = country;
        }
        return email;
    }


    /**
     * Appends one line per entry whose description contains "TAX", using the text after the first
     * colon as the label (the whole description if it has no colon). These lines are added only
     * while taxTotal is set and is not "0". A total line then takes the first entry's region,
     * whether or not that entry is a tax entry. An empty list returns detailPDF unchanged.
     */
    private String appendTaxLines(String detailPDF, ArrayList<MediaMetadata> taxList) {
        if (taxList.size() > 0) {
            for (int i = 0; i < taxList.size(); i++) {
                if (taxList.get(i).getDescription().contains("TAX")) {
                    String vatKey = taxList.get(i).getDescription();
                    String finalKey = vatKey.substring(taxList.get(i).getDescription().indexOf(":") + 1, vatKey.length());
                    Log.d("finalKey", "::" + finalKey);
                    if (taxTotal != null && !taxTotal.equals("0")) {
                        taxTotal = taxTotal + Double.valueOf(taxList.get(i).getRegion());
                        detailPDF += finalKey + " :" + salesOrder.getSubtitle() + " " + formatter.formatPrice(taxList.get(i).getRegion()) + "\n";
                    }
                }
            }
            // Reads index 0 after the loop; the size check above guarantees it exists.
            String balanceAmt = taxList.get(0).getRegion();
            if (!balanceAmt.equals("")) {
                detailPDF += getActivity().getString(R.string.tax_total) + " :" + salesOrder.getSubtitle() + " " + formatter.formatPrice(String.valueOf(balanceAmt)) + "\n";
            }

        }
        return detailPDF;
    }



}
