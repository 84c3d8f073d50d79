/*
 * Builds the printable layout of one sales order in two forms. The first is a grid addressed by
 * row index and nine column indices (0 to 8), written through the single-letter types. The second
 * is a PDF made with iText tables, cells and a footer holding the order comment and a signature.
 * Each grid helper takes a starting row index and returns an index the caller passes to the next
 * helper, so the helpers must run in the order addDetailRows uses. addPriceRow and
 * addContactDetails share two "yes" flags so that a phone, email or address shown once is not
 * shown again. orderCode, orderNumber, orderDate, salesOrder, settings and formatter must be set
 * before any builder runs.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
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
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import app.catalog.model3.BannerText;
import app.catalog.model3.MediaItem;
import app.catalog.model3.Attachment;
import app.data.DataGateway;
import app.store.records.model.ConfigRecord;
import h.a.b.f.c.b_2;
import h.a.b.f.c.c_2;
import h.a.b.f.c.k;
import h.a.b.f.c.q;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import sales.order.sheets.OrderSheetManager;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;
import java.io.IOException;
import java.util.ArrayList;

public class SalesOrderDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance shares one value; addOrderInfoRows appends it to orderCode, and
     * addItemRows passes it to getLineItems.
     */
    public static int orderNumber;

    private AppUtils formatter;

    /**
     * getKey() is read as the delivery date, getKind() as the status text and getHost() as the
     * order comment.
     */
    private MediaItem salesOrder;

    /**
     * When their text is non-blank, addAddressRows copies it into billingAddress and
     * shippingAddress; blank text leaves those fields as they were.
     */
    private BannerText billingAddress2,sellerInfo;
    private ConfigRecord settings;
    private String orderCode, orderDate, shippingAddress, customerName;
    private OrderSheetManager orderRepository;

    private RecyclerView itemList;

    private TextView dateView, billingAddressText, amountText2;

    private LinearLayout container;
    private View rootView;

    private String billingAddress;

    /**
     * Set to "yes" when addPriceRow has already shown the email, which makes addContactDetails
     * skip its email branch.
     */
    private String customerNameCache = "";
    /**
     * Set to "yes" when a contact row has already shown the joined address; addContactDetails and
     * addDetailRows then do not show it again.
     */
    private String addressUsed = "";

    /**
     * Writes the header at rowIndex + 2, leaving rowIndex + 1 untouched, and returns that same
     * index, so the next row written is the one after it. Index 1 takes the product-name label
     * with headerStyleNegative, and indices 4 to 8 take the code/barcode, qty, price, unit and
     * amount labels with textCellStyle.
     */
    private int addItemHeaderRow(v table, c_2 headerStyleNegative, c_2 boldTextCellStyle, c_2 textCellStyle,  c_2 headerStyle, int rowIndex) {
        q row = table.a(rowIndex + 2);

        row.a((short) 400);

        b_2 productSNoCell = row.a(0);
        productSNoCell.a("#");
        productSNoCell.a(headerStyle);

        b_2 productNameCell = row.a(1);
        productNameCell.a(getString(R.string.product_name_head));
        productNameCell.a(headerStyleNegative);

        b_2 barCodeCell = row.a(4);
        barCodeCell.a(getString(R.string.code) + "/" + getString(R.string.product_barcode));
        barCodeCell.a(textCellStyle);

        b_2 qtyCell = row.a(5);
        qtyCell.a(getString(R.string.qty_hint));
        qtyCell.a(textCellStyle);

        b_2 rateCell = row.a(6);
        rateCell.a(getString(R.string.price));
        rateCell.a(textCellStyle);

        b_2 unitCell = row.a(7);
        unitCell.a(getString(R.string.unit));
        unitCell.a(textCellStyle);

        b_2 amountCell = row.a(8);
        amountCell.a(getString(R.string.amount));
        amountCell.a(textCellStyle);

        // Indices 2 and 3 receive no text, only the bold style, so they match the region 1 to 3
        // registered just below.
        row.a(2).a(boldTextCellStyle);
        row.a(3).a(boldTextCellStyle);

        // The region spans indices 1 to 3 on the header row, matching the space left for the
        // product name.
        table.a(new h.a.b.h.d.b_2(rowIndex + 2, rowIndex + 2, 1, 3));

        return rowIndex + 2;
    }

    /**
     * Fills the single row at rowIndex + 1 with three blocks: customer name at index 0, billing
     * text at 3 and seller text at 6. It returns that row's index.
     */
    private int addAddressRows(v table, c_2 textStyle, int rowIndex) {
        String customerNameText = "";

        // A null or empty customerName writes "" instead, so index 0 always receives a value.
        if (customerName != null && !customerName.equals(""))
            customerNameText = customerName;

        q tempRow = table.a(rowIndex + 1);
        b_2 tempCell = tempRow.a(0);
        tempCell.a(customerNameText);
        tempCell.a(textStyle);

        applyRowStyle(textStyle, tempRow);


        // Index 6 gets the style even when the seller text is blank. In that case it gets no text,
        // and shippingAddress keeps its earlier value.
        tempCell = tempRow.a(6);
        if (sellerInfo != null && sellerInfo.getText() != null && !sellerInfo.getText().trim().equals("")) {
            shippingAddress = sellerInfo.getText();
            tempCell.a(sellerInfo.getText());
        }
        tempCell.a(textStyle);

        tempCell = tempRow.a(3);
        if (billingAddress2 != null && billingAddress2.getText() != null && !billingAddress2.getText().trim().equals("")) {
            billingAddress = billingAddress2.getText();
            tempCell.a(billingAddress2.getText());
        }
        tempCell.a(textStyle);

        // Three regions of three indices each (0–2, 3–5, 6–8) make the three blocks fill the nine
        // columns evenly.
        mergeCells(table, new h.a.b.h.d.b_2(rowIndex + 1, rowIndex + 1, 0, 2), new h.a.b.h.d.b_2(rowIndex + 1, rowIndex + 1, 3, 5), new h.a.b.h.d.b_2(rowIndex + 1, rowIndex + 1, 6, 8));

        return rowIndex + 1;
    }

    /**
     * Writes order id, date and either delivery date or status on rows rowIndex to rowIndex + 2,
     * each from columnIndex through 8. For example, with orderCode "SO" and orderNumber 15, the id
     * reads "#SO15", because the two values are concatenated with no separator.
     */
    private int addOrderInfoRows(v table, int rowIndex, int columnIndex) {
        table.a(rowIndex).a(columnIndex).a(getString(R.string.order_id) + " #" + orderCode + orderNumber);
        table.a(rowIndex+1).a(columnIndex).a(getString(R.string.date) + " " + formatter.reformatDate(orderDate));

        b_2 dueDateCell = table.a(rowIndex+2).a(columnIndex);
        // When a delivery date exists, it takes the third row and the status moves to rowIndex +
        // 3, a row whose region is fixed to indices 6 to 8 rather than to columnIndex.
        if (salesOrder.getKey() != null && !salesOrder.getKey().equals("")) {
            dueDateCell.a(getString(R.string.delivery_date_collon) + " " + formatter.reformatDate(salesOrder.getKey()));
            table.a(rowIndex+3).a(columnIndex).a(getString(R.string.status) + " " + salesOrder.getKind());
            table.a(new h.a.b.h.d.b_2(rowIndex+3, rowIndex+3, 6, 8));
        } else dueDateCell.a(getString(R.string.status) + " " + salesOrder.getKind());

        // Spans each of the three rows from columnIndex through index 8, so callers must pass a
        // columnIndex of 8 or less.
        mergeCells(table, new h.a.b.h.d.b_2(rowIndex, rowIndex, columnIndex, 8), new h.a.b.h.d.b_2(rowIndex + 1, rowIndex + 1, columnIndex, 8), new h.a.b.h.d.b_2(rowIndex + 2, rowIndex + 2, columnIndex, 8));

        return rowIndex+2;
    }

    /**
     * Builds the block of contact rows. The optional note row comes first, then the mobile/phone
     * row, then the contact-detail row, then the info row, and an address row last. Each step
     * starts from the index returned by the step before it.
     */
    private int addDetailRows(v table, c_2 titleStyle, c_2 textStyle, int rowIndex, int columnIndex) {
        DataGateway dg = new DataGateway(getActivity());
        // When the note is null or empty, no row is written and rowIndex passes through unchanged.
        rowIndex = dg.getCurrentUom().getNote() == null || dg.getCurrentUom().getNote().equals("") ? rowIndex : writeOrderNoteRow(table, titleStyle, dg, rowIndex, columnIndex);
        rowIndex = addPriceRow(table, textStyle, rowIndex, dg, columnIndex);
        rowIndex = addContactDetails(table, textStyle, dg, rowIndex, columnIndex);
        rowIndex = addInfoRow(table, textStyle, dg, rowIndex, columnIndex);
        // The address gets its own row only when the earlier rows did not show it
        if(!addressUsed.equals("yes")) {
            // This is the case where addPriceRow showed the mobile and addContactDetails showed
            // the phone, so neither showed the address. getMobileNumber() is dereferenced without
            // a null check, so it must not return null here.
            if (!dg.getCurrentUom().getMobileNumber().equals("") && !dg.getCurrentUom().getMobileNumber().equals("0")) {
                if (dg.getCurrentUom().getPhoneNumber() != null && !dg.getCurrentUom().getPhoneNumber().equals("")
                        && dg.getCurrentUom().getEmail() != null && !dg.getCurrentUom().getEmail().equals("")
                        && dg.getCurrentUom().getAddressLine1() != null && !dg.getCurrentUom().getAddressLine1().equals("")) {
                    rowIndex = addAddressLine(table, textStyle, dg, rowIndex);
                }
            }
        }
        return rowIndex;
    }

    /**
     * Writes the text from buildAddress at index 0 of rowIndex, spanning 0 to 2, and advances by
     * one row only when some address part is non-empty.
     */
    private int addAddressLine(v table, c_2 titleStyle, DataGateway dg, int rowIndex) {
        b_2 tempCell;
        tempCell = table.a(rowIndex).a(0);
        Log.d("eeekkkddkkkkkk", dg.getCurrentUom().getAddressLine1()+"");
        if ((dg.getCurrentUom().getAddressLine1()!=null && !dg.getCurrentUom().getAddressLine1().equals("")) ||
                (dg.getCurrentUom().getAddressLine2()!=null && !dg.getCurrentUom().getAddressLine2().equals("")) ||
                (dg.getCurrentUom().getCity()!=null && !dg.getCurrentUom().getCity().equals("")) ||
                (dg.getCurrentUom().getState()!=null && !dg.getCurrentUom().getState().equals(""))||
                (dg.getCurrentUom().getPostalCode()!=null && !dg.getCurrentUom().getPostalCode().equals(""))) {
            tempCell.a(buildAddress(dg));
            table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
            rowIndex = rowIndex + 1;
        }else
        {
            // No advance here, so the next row written reuses this same index.
            tempCell.a("");

        }
        return rowIndex;

    }

    /**
     * Shows the second contact detail on the left of rowIndex, choosing one the price row did not
     * show. The right side, from columnIndex to 8, shows the delivery date or else the status. It
     * always returns rowIndex + 1.
     */
    private int addContactDetails(v table, c_2 titleStyle, DataGateway dg, int rowIndex, int columnIndex) {
        b_2 tempCell;
        q tempRow = table.a(rowIndex);

        tempCell = tempRow.a(0);
        Log.d("eeeeggfgfee", dg.getCurrentUom().getPhoneNumber()+"");
        // The phone appears here only when the mobile is valid, because otherwise addPriceRow
        // already showed the phone. For example, with mobile "0", phone "555" and an email set,
        // addPriceRow shows the phone and this method falls through to the email.
        if (!dg.getCurrentUom().getMobileNumber().equals("") && !dg.getCurrentUom().getMobileNumber().equals("0")
                && dg.getCurrentUom().getPhoneNumber() != null && !dg.getCurrentUom().getPhoneNumber().equals("")) {
            tempCell.a("" + dg.getCurrentUom().getPhoneNumber());
            table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
        } else if (!customerNameCache.equals("yes") && dg.getCurrentUom().getEmail() != null && !dg.getCurrentUom().getEmail().equals("")) {
            tempCell.a(dg.getCurrentUom().getEmail());
            table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
        } else if (!addressUsed.equals("yes")) {
            // When the address is not yet used and every part is empty, no branch writes index 0,
            // so that cell gets no value at all.
            if ((dg.getCurrentUom().getAddressLine1() != null && !dg.getCurrentUom().getAddressLine1().equals("")) ||
                    (dg.getCurrentUom().getAddressLine2() != null && !dg.getCurrentUom().getAddressLine2().equals("")) ||
                    (dg.getCurrentUom().getCity() != null && !dg.getCurrentUom().getCity().equals("")) ||
                    (dg.getCurrentUom().getState() != null && !dg.getCurrentUom().getState().equals("")) ||
                    (dg.getCurrentUom().getPostalCode() != null && !dg.getCurrentUom().getPostalCode().equals(""))) {
                // Parts are joined with commas as they are, so an empty part leaves two commas
                // together, as in "12 Main St,,Springfield,ST,12345".
                tempCell.a(dg.getCurrentUom().getAddressLine1() + "," + dg.getCurrentUom().getAddressLine2() + "," + dg.getCurrentUom().getCity() + "," + dg.getCurrentUom().getState() + "," + dg.getCurrentUom().getPostalCode());
                addressUsed = "yes";
                table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
            }
        } else {
            tempCell.a("");

        }


        tempCell = tempRow.a(columnIndex);
        if (salesOrder.getKey() != null && !salesOrder.getKey().equals(""))
            tempCell.a(getString(R.string.delivery_date_collon) + " " + formatter.reformatDate(salesOrder.getKey()));
        else tempCell.a(getString(R.string.status) + " " + salesOrder.getKind());

        table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, columnIndex, 8));
        return rowIndex + 1;
    }

    /**
     * Shows the first available contact detail at index 0 of rowIndex, in order: mobile (unless ""
     * or "0"), phone, email, joined address. The order date goes on the right from columnIndex
     * through 8.
     */
    private int addPriceRow(v table, c_2 titleStyle, int rowIndex, DataGateway dg, int columnIndex) {
        b_2 tempCell;
        q tempRow = table.a(rowIndex);
        tempCell = tempRow.a(0);
        Log.d("eeeeee", dg.getCurrentUom().getMobileNumber()+"");

        Boolean flag=false;
        // A mobile of "0" counts as absent, the same test addContactDetails and addDetailRows
        // apply.
        if(!dg.getCurrentUom().getMobileNumber().equals("") && !dg.getCurrentUom().getMobileNumber().equals("0")) {
            tempCell.a(dg.getCurrentUom().getMobileNumber());
            flag = Boolean.valueOf(true);
            table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
        } else if (dg.getCurrentUom().getPhoneNumber() != null && !dg.getCurrentUom().getPhoneNumber().equals("")) {
            tempCell.a(dg.getCurrentUom().getPhoneNumber());
            flag = Boolean.valueOf(true);
            table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
        } else if (!flag && dg.getCurrentUom().getEmail() != null && !dg.getCurrentUom().getEmail().equals("")) {
            tempCell.a(dg.getCurrentUom().getEmail());
            // This flag tells addContactDetails not to repeat the email on the next row.
            customerNameCache = "yes";
            table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
        } else if ((dg.getCurrentUom().getAddressLine1() != null && !dg.getCurrentUom().getAddressLine1().equals("")) ||
                (dg.getCurrentUom().getAddressLine2() != null && !dg.getCurrentUom().getAddressLine2().equals("")) ||
                (dg.getCurrentUom().getCity() != null && !dg.getCurrentUom().getCity().equals("")) ||
                (dg.getCurrentUom().getState() != null && !dg.getCurrentUom().getState().equals("")) ||
                (dg.getCurrentUom().getPostalCode() != null && !dg.getCurrentUom().getPostalCode().equals(""))) {
            // This flag is what stops addContactDetails and addDetailRows from adding the address
            // a second time.
            tempCell.a(dg.getCurrentUom().getAddressLine1() + "," + dg.getCurrentUom().getAddressLine2() + "," + dg.getCurrentUom().getCity() + "," + dg.getCurrentUom().getState() + "," + dg.getCurrentUom().getPostalCode());
            addressUsed = "yes";
            table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
        } else {
            tempCell.a("");

        }


        // reformatDate receives orderDate as stored, so orderDate must be set before the row is
        // built.
        tempCell = tempRow.a(columnIndex);
        tempCell.a(getString(R.string.date) + " " + formatter.reformatDate(orderDate));
        table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, columnIndex, 8));
        return rowIndex + 1;
    }

    /**
     * Applies the value 7 through four separate setters and returns the object given by
     * preferences.C().
     */
    private c_2 newDefaultCellStyle(y preferences) {
        c_2 style = preferences.C();

        style.b((short) 7);
        style.c((short) 7);
        style.d((short) 7);
        style.e((short) 7);

        return style;
    }

    /**
     * Applies the same four settings of 7 as the one-argument overload, then the given alignment.
     */
    private c_2 newDefaultCellStyle(y preferences, short alignment) {
        c_2 style = preferences.C();

        style.b((short) 7);
        style.c((short) 7);
        style.d((short) 7);
        style.e((short) 7);
        style.a(alignment);

        return style;
    }

    /**
     * Passes 2 and 1 as shorts, then the given style object, and returns the result of
     * preferences.C().
     */
    private c_2 newHeaderCellStyle(y preferences, k style) {
        c_2 cellStyle = preferences.C();

        cellStyle.a((short) 2);
        cellStyle.f((short) 1);

        cellStyle.a(style);

        return cellStyle;
    }

    /**
     * Adds a two-column, full-width footer: the order comment on the left and the signature block
     * or an empty cell on the right.
     */
    private void addFooterSection(Document doc, String phoneNumber, DataGateway dg, Font titleFont, Font otherFont) throws DocumentException, IOException {
        Paragraph footerText = new Paragraph();
        footerText.setSpacingAfter(5);

        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.setWidths(new int[]{2, 2});

        // The else branch runs only when getHost() trims to "" and signatures are disabled; the
        // empty table is then added without any cells.
        if (salesOrder.getHost() == null || !salesOrder.getHost().trim().equals("") || settings.isSignatureEnabled()) {
            // The literal text "null" is treated the same as a missing comment, and an empty cell
            // keeps the two-column row aligned.
            if (salesOrder.getHost() != null && !salesOrder.getHost().trim().equals("") && !salesOrder.getHost().trim().equals("null")) {
                Phrase phrase = new Phrase();
                Chunk header = new Chunk(getString(R.string.comment), titleFont);
                Chunk value = new Chunk(" " + salesOrder.getHost().trim(), otherFont);
                phrase.add(header);
                phrase.add(value);
                table.getDefaultCell().setBorder(0);
                table.addCell(phrase);
            } else {
                table.getDefaultCell().setBorder(0);
                table.addCell("");
            }

            // Exactly one cell is added here in either branch, so the row always gets its second
            // column.
            if (settings.isSignatureEnabled()) {
                addSignatureTable(table, dg, titleFont);
            } else {
                table.addCell("");
            }
            footerText.add(table);

            doc.add(footerText);

        } else {
            table.getDefaultCell().setBorder(0);
            footerText.add(table);
            doc.add(footerText);
        }

    }

    /**
     * Builds a nested table 40% wide and right-aligned, with a label and then the signature image
     * or a blank cell. It adds that table as a single cell of the outer table and returns the
     * outer table.
     */
    private PdfPTable addSignatureTable(PdfPTable table, DataGateway dsgateway, Font titleFont) throws DocumentException, IOException {
        PdfPTable signatureTable = new PdfPTable(2);
        signatureTable.setWidthPercentage(40);
        signatureTable.setWidths(new int[]{2, 5});
        signatureTable.setHorizontalAlignment(Element.ALIGN_RIGHT);

        PdfPCell signatureTitle = createTextCell(getString(R.string.signature), Element.ALIGN_LEFT, 2, 0, titleFont);
        signatureTable.addCell(signatureTitle);

        // A null or empty signature path gives a blank cell, so Image.getInstance is never called
        // with an empty path.
        if (dsgateway.getCurrentUom().getSignaturePath() == null || dsgateway.getCurrentUom().getSignaturePath().equals("")) {
            PdfPCell blank = createTextCell("", Element.ALIGN_LEFT, 2, 0, titleFont);
            signatureTable.addCell(blank);
            signatureTable.getDefaultCell().setBorder(0);
        } else {
            Image sign = Image.getInstance(dsgateway.getCurrentUom().getSignaturePath());
            // Each side is the pixel size times the image's DPI, then halved. For example, a width
            // of 100 with dpiX 2 gives 200, then 100.
            float widthsize = sign.getWidth() * sign.getDpiX();
            widthsize = widthsize / 2;
            float heightsize = sign.getHeight() * sign.getDpiY();
            heightsize = heightsize / 2;

            sign.scaleAbsolute(new Float(widthsize), new Float(heightsize));
            PdfPCell signatureCell = createImageCell(sign, 3, 0, 2, 0);
            signatureTable.addCell(signatureCell);
        }
        table.getDefaultCell().setBorder(0);

        table.getDefaultCell().setBorder(0);

        table.getDefaultCell().setBorder(0);

        table.getDefaultCell().setBorder(0);

        table.addCell(signatureTable);
        return table;
    }

    /**
     * Because of the true flag, iText fits the image to the cell width. The cell has no border and
     * is centred, with the four paddings as given.
     */
    private PdfPCell createImageCell(Image image, int paddingTop, int paddingBottom, int paddingLeft, int paddingRight) {
        PdfPCell cell = new PdfPCell(image, true);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingTop(paddingTop);
        cell.setPaddingRight(paddingRight);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);

        return cell;
    }

    /**
     * Despite their names, the two weight arguments are used as left and right padding. Calls in
     * this class pass 2 and 0.
     */
    private PdfPCell createTextCell(String contactNumber, int alignment, int leftBorderWeight, int rightBorderWeight, Font titleFont) {

        Phrase footer = new Phrase(contactNumber, titleFont);
        PdfPCell footerCell = new PdfPCell(footer);
        footerCell.setBorder(Rectangle.NO_BORDER);
        footerCell.setPaddingLeft(leftBorderWeight);
        footerCell.setPaddingRight(rightBorderWeight);
        footerCell.setHorizontalAlignment(alignment);
        return footerCell;
    }

    /**
     * Each kept entry always adds exactly two cells, its label and then its value, so the number
     * of cells per entry never changes.
     */
    private void addItemRows(PdfPTable itemsTable) {
        // Both orderNumber and orderCode must already be set, since they pick which line items are
        // loaded.
        ArrayList<Attachment> productList = orderRepository.getLineItems(orderNumber, orderCode, "update");

        if (productList.size() > 0)
            for (int i = 0; i < productList.size(); i++) {
                // image entries are not listed as text rows
                boolean isimage = productList.get(i).getLabel().trim().contains("Image");
                if (!isimage) {

                    String myQuantity = productList.get(i).getLabel();
                    String price = productList.get(i).getValue();

                    // A null value or the text "null" becomes a centred blank of two spaces, so
                    // the cell is still added.
                    if (myQuantity != null && !myQuantity.equals("null")) itemsTable.addCell(createCell(myQuantity, Element.ALIGN_LEFT));
                    else itemsTable.addCell(createCell("  ", Element.ALIGN_CENTER));

                    if (price != null && !price.equals("null")) itemsTable.addCell(createCell(price, Element.ALIGN_LEFT));
                    else itemsTable.addCell(createCell("  ", Element.ALIGN_CENTER));

                }
            }
    }


    private PdfPCell createCell(String value, int alignment) {
        // Loads the font from selectFontPath() with Identity-H encoding and embedding, so
        // non-Latin text renders in the PDF. A new Font is fetched for every cell.
        Font font = FontFactory.getFont(selectFontPath(), BaseFont.IDENTITY_H, true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(value, font));
        cell.setBorder(0);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * Builds a bold 13pt black cell with only a 1pt bottom border in a fixed CMYK colour, filled
     * with alphaColor and spanning colspan columns.
     */
    private PdfPCell createHeaderCell(String value, int colspan, float paddingBottom, float paddingRight, int alignment, BaseColor alphaColor, int paddingLeft) {
        Font font = FontFactory.getFont(selectFontPath(), BaseFont.IDENTITY_H, true, 13f, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(value, font));
        cell.setBorder(0);
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(alignment);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingRight(paddingRight);
        cell.setPaddingLeft(paddingLeft);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(1f);

        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        cell.setBackgroundColor(alphaColor);
        return cell;
    }

}
