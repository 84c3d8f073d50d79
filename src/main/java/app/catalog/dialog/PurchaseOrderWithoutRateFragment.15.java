/*
 * Builds a purchase-order PDF with iText, adding in page order a bordered title, a three-column
 * info row (company details, logo, purchase id and dates), a vendor block, an item table, an
 * optional total-quantity box, a comment/signature row and a centred thank-you line. The fields
 * printOptions, orderPrefix, orderNumber, orderDateText2, deliveryDate, commentField, cartStore
 * and the vendorSpinner selection drive what appears, so they must be set before buildDocument
 * runs; printOptions starts null and is dereferenced throughout. Small cell factories share one
 * CMYK border colour and the getReportFontAsset font. Separate helpers write styled text lines to
 * outputStream, pass values to the v and y types, and report a written file with a toast.
 */
package app.catalog.dialog;

import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import app.cart.storage.CartPreferences;
import app.catalog.model3.BannerText;
import app.catalog.repository2.CatalogRepository;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.purchase.adapter.PurchaseProductAdapter;
import app.store.records.model.ConfigRecord;
import com.itextpdf.text.BadElementException;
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
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;
import com.elveren.advance_product_catalog.R;

import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PurchaseOrderWithoutRateFragment extends Fragment implements View.OnClickListener, SearchView.l, SearchView.k, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static BluetoothDevice bluetoothDevice;
    private EditText commentField;
    private CatalogRepository orderPrinter;
    private ArrayAdapter<String> spinnerAdapter;
    private String isNewOrder;
    /**
     * printLine writes here without a null check, so it must be opened first; a null stream throws
     * NullPointerException, which its IOException handler does not catch.
     */
    private OutputStream outputStream = null;
    private AppUtils navigator;
    private String orderDateText2;
    /**
     * An empty value means no delivery-date row in addDateSection, and it also switches
     * addLabeledRow from 34 to 80 points of left padding.
     */
    private String deliveryDate = "";
    private PurchaseProductAdapter orderModel;
    private DataGateway cartItemStore;
    private Integer orderNumber;
    private String orderPrefix;
    private VendorSearchableSpinner vendorSpinner;
    private View rootView3;
    private CartPreferences cartStore;
    /**
     * Left null until assigned elsewhere; buildDocument, addInfoSection, addDateSection,
     * addLogoCell, addVendorDetails and addCommentSection all read its flags.
     */
    ConfigRecord printOptions = null;

    private void writeOrderToFile(y orderPreferences, FileOutputStream fos, String name) throws IOException {
        Log.d("writeToFile", "writeToFile");
        // Writing the data into the stream
        orderPreferences.a(fos);
        fos.flush();
        Log.d("Check", "Check");
        fos.close();
        String text = name + " " +
                getString(R.string.excelGenerated);

        // getActivity() is null once the fragment is detached, so this must run while it is
        // attached.
        Toast toast = Toast.makeText(getActivity().getApplicationContext(),
                text, Toast.LENGTH_LONG);

        toast.show();
    }

    // Writes one line to the printer stream using the given text style and alignment
    private void printLine(String text, int type, int align) {

        // type picks one of these three-byte sequences to send before alignment; a type outside 0
        // to 3 sends no style bytes, and an align outside 0 to 2 sends no alignment bytes.
        byte[] normal = new byte[]{0x1B, 0x21, 0x08};
        byte[] bold = new byte[]{0x1B, 0x21, 0x20};
        byte[] extraLarge = new byte[]{0x1B, 0x21, 0x10};
        byte[] value = new byte[]{0x1B, 0x14, 0x00};
        // Runs before any write, so case 0 always sends the sequence with its last byte changed
        // from 0 to 1.
        value[2] |= 1;
        try {
            switch (type) {
                case 1:
                    outputStream.write(normal);
                    break;
                case 0:
                    outputStream.write(value);
                    break;
                case 2:
                    outputStream.write(bold);
                    break;
                case 3:
                    outputStream.write(extraLarge);
                    break;
            }
            switch (align) {
                case 0:
                    //left align
                    outputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    //center align
                    outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    //right align
                    outputStream.write(PrinterCommands.alignRight);
                    break;
            }
            // getBytes() uses the platform default charset, so characters outside it reach the
            // printer as replacement bytes.
            outputStream.write(text.getBytes());
            // Each call ends with a single 0x0A byte, so every call produces exactly one printed
            // line.
            outputStream.write(0x0A);
        } catch (IOException e) {
            // A failed write is only logged, so the style, alignment or text of this line may be
            // partly sent.
            e.printStackTrace();
        }
    }

    /**
     * Calls table.a once per range, in argument order.
     */
    private void addRows(v table, h.a.b.h.d.b_2 range1, h.a.b.h.d.b_2 range2, h.a.b.h.d.b_2 range3) {
        table.a(range1);
        table.a(range2);
        table.a(range3);
    }

    /**
     * Puts the thank-you text four rows below currentRow in column 2 and returns that row index;
     * for currentRow 10 it writes row 14, builds the range (14, 14, 2, 6) and returns 14.
     */
    private int addThankYouLine(v table, h.a.b.f.c.c_2 defaultCellStyle, int currentRow) {
        String thankYouMessage = getString(R.string.thank_you);

        int lineOneRowIndex = currentRow + 4;
        h.a.b.f.c.b_2 cell = table.a(lineOneRowIndex).a(2);
        cell.a(thankYouMessage);
        cell.a(defaultCellStyle);
        table.a(new h.a.b.h.d.b_2(lineOneRowIndex, lineOneRowIndex, 2, 6));
        return lineOneRowIndex;
    }

    /**
     * Builds a full-width three-column vendor block with widths 3:2:2 (about 43%, 29%, 29%): a
     * coloured header row, the vendor name, one combined address line and the contact number, each
     * followed by blank cells to fill the row.
     */
    private PdfPTable createVendorTable(Font f, Font f1) {
        BannerText orderRecord = new BannerText();
        // The loaded order record replaces the fresh BannerText and supplies the address, city,
        // state and postal parts.
        orderRecord = orderPrinter.loadOrder(orderPrefix, orderNumber);
        float[] columnWidths = {3, 2, 2};
        PdfPTable table2 = new PdfPTable(3);
        try {

            table2.setWidthPercentage(100f);
            table2.setWidths(columnWidths);
            // Header arguments map to bottom padding 6, no top border, a 1-point bottom border,
            // right padding 0 and left padding 5 (0 on the two blank cells).
            table2.addCell(createColoredHeaderCell(getString(R.string.vendor_detail),
                    1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0f, 1f, 0f, 5f));
            table2.addCell(createColoredHeaderCell(" ",
                    1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0f, 1f, 0f, 0f));
            table2.addCell(createColoredHeaderCell(" ",
                    1, 6, Element.ALIGN_CENTER, new CMYKColor(0, 13, 87, 3), 0f, 1f, 0f, 0f));
            // Requires a selected vendor; with no selection the position is -1, the item is null
            // and vendor.getName() throws.
            Listing vendor =
                    (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            table2.addCell(createTextCell(vendor.getName(), Element.ALIGN_LEFT, 0, 0, f, 0));
            table2.addCell(createTextCell("", Element.ALIGN_LEFT, 0, 0, f, 0));
            table2.addCell(createTextCell("", Element.ALIGN_LEFT, 0, 0, f, 0));
            String lineItem1 = "";
            // The address parts are joined with ", " in a fixed order: order address, then the
            // vendor address (or isNewOrder when the vendor has none), city, state and postal
            // code; with parts A, none, B, none and C the line is "A, B, C".
            if (!(orderRecord.getAddress() == null) && !(orderRecord.getAddress().equals(""))) {
                String st = orderRecord.getAddress().trim();
                lineItem1 = st;
            }
            if (!(vendor.getAddress() == null) && !(vendor.getAddress().equals(""))) {
                String st = vendor.getAddress().trim();
                if (lineItem1.trim().equals("")) {
                    lineItem1 = st;
                } else {
                    lineItem1 = lineItem1 + ", " + st;
                }
            } else if (!(isNewOrder == null) && !(isNewOrder.equals(""))) {
                String st = isNewOrder;
                if (lineItem1.trim().equals("")) {
                    lineItem1 = st;
                } else {
                    lineItem1 = lineItem1 + ", " + st;
                }
            }
            if (!(orderRecord.getCity() == null) && !(orderRecord.getCity().equals(""))) {
                String st = orderRecord.getCity().trim();
                if (lineItem1.trim().equals("")) {
                    lineItem1 = st;
                } else {
                    lineItem1 = lineItem1 + ", " + st;
                }
            }
            if (!(orderRecord.getState() == null) && !(orderRecord.getState().equals(""))) {
                String st = orderRecord.getState().trim();
                if (lineItem1.trim().equals("")) {
                    lineItem1 = st;
                } else {
                    lineItem1 = lineItem1 + ", " + st;
                }
            }
            if (!(orderRecord.getPostalCode() == null) && !(orderRecord.getPostalCode().equals(""))) {
                String st = orderRecord.getPostalCode().trim();
                if (lineItem1.trim().equals("")) {
                    lineItem1 = st;
                } else {
                    lineItem1 = lineItem1 + ", " + st;
                }
            }
            String lineItem2 = "";
            String lineItem3 = "";
            // lineItem2 and lineItem3 stay empty, so the address sits in the first column and the
            // other two get empty left-aligned cells.
            addCellsRow(table2, lineItem1, lineItem2, lineItem3);
            table2.addCell(createTextCell(String.valueOf(vendor.getContactNumber()), Element.ALIGN_LEFT, 0, 0, f1, 0));
            table2.addCell(createTextCell("", Element.ALIGN_LEFT, 0, 0, f1, 0));
            table2.addCell(createTextCell("", Element.ALIGN_LEFT, 0, 0, f1, 0));
        } catch (DocumentException de) {

        }


        return table2;

    }

    private void buildDocument(final Document document, String orderDate, final Font fontSmallBold, final Font fontPlain,
                               final Font fontHeading, final Font fontInfo, Font fontParticular, Font fontSmallItalic,
                               Font fontTitle, Font fontHeading2, Font fontHeading3) throws DocumentException, IOException {
        // A new DataGateway is created for each build and shared by the info and comment sections.
        final DataGateway dataGateway = new DataGateway(getActivity());
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);
        PdfPCell cell1 = createTitleCell(getString(R.string.Purchase_order),
                1, Element.ALIGN_CENTER);
        table.addCell(cell1);
        // The title table is added first so it heads the page; each later document.add appends
        // below it.
        document.add(table);

        addInfoSection(document, dataGateway, fontSmallItalic, fontInfo, fontPlain, fontSmallBold);
        PdfPTable table3 = new PdfPTable(3);
        PdfPTable table4 = createVendorTable(fontPlain, fontTitle);
        table4.setSpacingAfter(10f);
        document.add(table4);
        PdfPTable itemsTable;

        // Either flag chooses buildItemTable, otherwise createItemsTable; both receive the same
        // fonts and column settings.
        if (printOptions.isItemImageEnabled() || printOptions.isItemDescriptionEnabled()){
            itemsTable = buildItemTable(fontPlain,
                    fontHeading2, printOptions.getColumnSettings());
        }else {
            itemsTable = createItemsTable(fontPlain,
                    fontHeading2, printOptions.getColumnSettings());
        }
        itemsTable.setSpacingAfter(2f);
        document.add(itemsTable);

        // The box is 38% wide with two equal columns, right-aligned under the items, and is
        // skipped entirely when the flag is off.
        if (printOptions.isTotalQuantityEnabled()) {
            PdfPTable table5 = new PdfPTable(2);
            table5.setWidthPercentage(38);
            table5.setHorizontalAlignment(Element.ALIGN_RIGHT);
            float itemmain5[] = {3, 3};
            table5.setWidths(itemmain5);

            table5.addCell(createTextCell(getString(R.string.total_quantity),
                    Element.ALIGN_LEFT, 0, 0, fontPlain, 4));
            table5.addCell(createTextCell(cartStore.getTotalQuantity(),
                    Element.ALIGN_RIGHT, 0, 0, fontSmallBold, 4));
            // In this call colspan is 2, alignment 1 is centred and the 1f lands on the top border
            // width, giving a white spacer row with a rule above it under the quantity row.
            table5.addCell(createColoredHeaderCell(" ",
                    2, 0f, 1, BaseColor.WHITE, 1f, 0f, 0f, 0f));
            document.add(table5);
        }
        addCommentSection(document, orderDate, dataGateway, fontPlain, fontSmallBold);
        // Always added, whatever printOptions holds, as the last element of the document.
        Paragraph paragraph1 = new Paragraph(getString(R.string.thank_you), fontHeading3);
        paragraph1.setAlignment(Element.ALIGN_CENTER);
        document.add(paragraph1);
    }


    private void addCommentSection(Document document, String orderDate, DataGateway dataGateway, Font fontSmallBold, Font fontPlain) throws DocumentException, IOException {
        Paragraph paragraph = new Paragraph();
        paragraph.setSpacingAfter(5f);
        float[] columnWidths2 = {2, 2};
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.setWidths(columnWidths2);
        // A blank comment with signature off still adds the empty two-column table, so the spacing
        // after the paragraph is kept.
        if (commentField.getText().toString() != null &&
                commentField.getText().toString().trim().equals("") && !printOptions.isSignatureEnabled()) {
            table.getDefaultCell().setBorder(0);
            paragraph.add(table);
            document.add(paragraph);
        } else {
            // A comment reading "null" is treated the same as an empty one.
            if (!(commentField.getText().toString().trim().equals("")) && !(commentField.getText().toString().trim().equals("null"))) {
                Phrase phrase = new Phrase();
                phrase.add(new Chunk(getString(R.string.comment), fontSmallBold));
                phrase.add(
                        new Chunk(" " + commentField.getText().toString().trim(), fontPlain));
                table.getDefaultCell().setBorder(0);
                table.addCell(phrase);

            } else {
                // Blank text still fills the first column so that the signature or blank cell
                // lands in the second.
                table.getDefaultCell().setBorder(0);
                table.addCell("");
            }
            if (printOptions.isSignatureEnabled()) {
                addSignatureTable(table, dataGateway, fontSmallBold);
            } else {
                // The empty cell completes the two-cell row; iText drops a last row that has too
                // few cells.
                table.addCell("");
            }
            paragraph.add(table);
            document.add(paragraph);
        }
    }


    private PdfPCell createTitleCell(String value, int colspan, int align) {
        // 14-point bold black, Identity-H encoding and embedded, so characters from the report
        // font asset render.
        Font mono = FontFactory.getFont(getReportFontAsset(), BaseFont.IDENTITY_H, true, 14, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(value, mono));
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(align);
        cell.setPaddingBottom(6);
        // NO_BORDER clears all sides, then the 1-point top and bottom widths turn only those two
        // sides back on in the shared CMYK colour.
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthTop(1f);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return cell;
    }

    /**
     * Fills one three-column row: with company info on, company details, the second logo cell and
     * dates at widths 3:2:3; with it off, the logo cell, details and dates at 2:3:3.
     */
    private void addInfoSection(Document document, DataGateway dataGateway,
                                Font fontInfo, Font fontSmallBold, Font fontHeading,
                                Font fontPlain) throws DocumentException, IOException {
        Paragraph detailsParagraph = new Paragraph();
        PdfPTable table = new PdfPTable(3);
        table.setWidthPercentage(100);
        table.setSpacingBefore(4);
        table.setSpacingAfter(2f);
        if (printOptions.isCompanyInfoEnabled() && printOptions.isCompanyInfoEnabled() != null) {
            table.setWidths(new float[]{3, 2, 3});
        } else {
            table.setWidths(new float[]{2, 3, 3});
        }
        // When company info is off, addVendorDetails still runs but only adds a blank cell, so all
        // three columns are filled.
        if (printOptions.isCompanyInfoEnabled() && printOptions.isCompanyInfoEnabled() != null) addVendorDetails(table, dataGateway, fontHeading);
        else addLogoCell(table, dataGateway);
        if (printOptions.isCompanyInfoEnabled() && printOptions.isCompanyInfoEnabled() != null) addLogoCell2(table, dataGateway);
        else addVendorDetails(table, dataGateway, fontHeading);
        addDateSection(table, fontHeading, fontPlain);
        detailsParagraph.add(table);
        document.add(detailsParagraph);
    }

    /**
     * Builds a right-aligned inner table at 50% of its cell holding the purchase id, the date and
     * an optional delivery date, then adds it as the third column.
     */
    private void addDateSection(PdfPTable table, Font fontInfo, Font fontSmallBold) {
        PdfPTable innerTable = new PdfPTable(1);
        innerTable.setWidthPercentage(50);
        innerTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
        if(printOptions.isPurchaseIdEnabled()){
            // With prefix "PO" and number 42 the id reads "#PO42"; with no prefix it reads "#42".
            if (orderPrefix != null && !orderPrefix.equals(""))
                addLabeledRow(innerTable, getString(R.string.purchase_id),
                        "#" + orderPrefix+orderNumber, fontInfo, fontSmallBold);
            else
                addLabeledRow(innerTable, getString(R.string.purchase_id),
                        "#" + orderNumber, fontInfo, fontSmallBold);
        }

        // orderDateText2 is converted through navigator for display; both branches below add the
        // date row whether or not the result is empty.
        String orderDate = navigator.convertToDisplayDate(orderDateText2);
        if (!(orderDate == null) && !(orderDate.equals(""))) {
            addLabeledRow(innerTable, getString(R.string.date), orderDate, fontInfo, fontSmallBold);
        } else {
            addLabeledRow(innerTable, getString(R.string.date), orderDate, fontInfo, fontSmallBold);
        }
        if (!(deliveryDate == null) && !(deliveryDate.equals(""))) {
            addLabeledRow(innerTable, getString(R.string.delivery_date_collon), navigator.convertToDisplayDate(deliveryDate), fontInfo, fontSmallBold);
        }
        // addCell(PdfPTable) wraps the inner table in a copy of the default cell, so the border
        // must be cleared first to avoid a frame.
        table.getDefaultCell().setBorder(0);
        table.addCell(innerTable);
    }

    private void addLogoCell(PdfPTable table, DataGateway dataGateway) throws BadElementException, IOException {
        PdfPTable table2 = new PdfPTable(1);
        table2.setWidthPercentage(20);
        table2.setHorizontalAlignment(Element.ALIGN_LEFT);
        // Both the disabled case and a missing image location add a blank cell, keeping the outer
        // three-column row complete.
        if (printOptions.isCompanyInfoEnabled()) {

            if (!(dataGateway.getCurrentUom().getRowId() == null) && !(dataGateway.getCurrentUom().getRowId().equals(""))) {
                // The image is loaded from the location returned by getRowId().
                Image imd = Image.getInstance(dataGateway.getCurrentUom().getRowId());
                // The target size is pixel size times DPI over two, e.g. 100 pixels at dpiX 72
                // gives 3600 points; the cell below is built to fit the image, which then scales
                // it to the column.
                imd.scaleAbsolute(new Float(imd.getWidth() * imd.getDpiX() / 2).floatValue(),
                        new Float(imd.getHeight() * imd.getDpiY() / 2).floatValue());
                PdfPCell cell = createImageCell(imd, 0, 3, 3, 3);
                table2.addCell(cell);

                table.getDefaultCell().setBorder(0);
                table.getDefaultCell().setBorder(0);
                table.getDefaultCell().setBorder(0);
                table.getDefaultCell().setBorder(0);
                table.addCell(table2);
            } else {
                table.getDefaultCell().setBorder(0);
                table.addCell("");
            }
        } else {
            {
                table.getDefaultCell().setBorder(0);
                table.addCell("");
            }
        }

    }

    private PdfPCell createImageCell(Image img, int top, int bottom, int left, int right) {
        // The true flag fits the image to the cell width; with the call above the padding is top 0
        // and bottom, left and right 3.
        PdfPCell cell = new PdfPCell(img, true);
        cell.setBorder(0);
        cell.setPaddingBottom(bottom);
        cell.setPaddingLeft(left);
        cell.setPaddingTop(top);
        cell.setPaddingRight(right);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    /**
     * Puts title and value in one left-padded-zero cell, with the value on a new line under the
     * title.
     */
    private void addTitledCell(PdfPTable table, String title, String value, Font titleFont, Font valueFont, int horizontalAlignment) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(title, titleFont));
        phrase.add(new Chunk("\n" + value, valueFont));
        PdfPCell cell = createPhraseCell(phrase, horizontalAlignment, 0, 0);
        table.addCell(cell);
    }

    private void addLabeledRow(PdfPTable table, String label, String value, Font labelFont, Font valueFont) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(label, labelFont));
        phrase.add(new Chunk(" " + value, valueFont));
        // The padding depends on the deliveryDate field, not on this row's label, so every row in
        // the inner table shifts together when a delivery date exists.
        if (!(deliveryDate == null) && !(deliveryDate.equals(""))) {
            PdfPCell cell = createPhraseCell(phrase, Element.ALIGN_LEFT, 0, 34);
            table.addCell(cell);
        } else {
            PdfPCell cell = createPhraseCell(phrase, Element.ALIGN_LEFT, 0, 80);
            table.addCell(cell);
        }

    }

    /**
     * The last argument is bottom padding, not top; the total-quantity cells pass 4 there.
     */
    private PdfPCell createTextCell(String string, int horizontalAlignment, int paddingLeft, int paddingRight, Font font, int paddingBottom) {
        PdfPCell cell = new PdfPCell(new Phrase(string, font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        cell.setPaddingBottom(paddingBottom);
        cell.setHorizontalAlignment(horizontalAlignment);
        return cell;
    }

    /**
     * Adds one nested cell of company lines taken from dataGateway.getCurrentUom(): getAvailable
     * in fontInfo first, then unit, brand and price when present, then formatAddress; a missing
     * getAvailable value gives a single blank cell.
     */
    private void addVendorDetails(PdfPTable table, DataGateway dataGateway, Font fontInfo) {
        PdfPTable table2 = new PdfPTable(1);
        if (printOptions.isCompanyInfoEnabled() && printOptions.isCompanyInfoEnabled() != null) {
            if (!(dataGateway.getCurrentUom().getAvailable() == null) && !(dataGateway.getCurrentUom().getAvailable().equals(""))) {
                // Width and alignment are set only in the filled branch; the blank-cell branches
                // keep the table defaults.
                table2.setWidthPercentage(50);
                table2.setHorizontalAlignment(Element.ALIGN_LEFT);
                PdfPCell c1 = createTextCell(dataGateway.getCurrentUom().getAvailable().trim(),
                        Element.ALIGN_LEFT, 0, 0, fontInfo, 0);
                table2.addCell(c1);
                if (!(dataGateway.getCurrentUom().getUnit() == null) && !(dataGateway.getCurrentUom().getUnit().equals(""))) {
                    table2.addCell(createSmallCell(dataGateway.getCurrentUom().getUnit().trim(), Element.ALIGN_LEFT));
                }
                if (!(dataGateway.getCurrentUom().getBrand().equals(""))) {
                    table2.addCell(createSmallCell(String.valueOf(dataGateway.getCurrentUom().getBrand()), Element.ALIGN_LEFT));
                }
                if (!(dataGateway.getCurrentUom().getPrice() == null) && !(dataGateway.getCurrentUom().getPrice().equals(""))) {
                    table2.addCell(createSmallCell(dataGateway.getCurrentUom().getPrice().trim(), Element.ALIGN_LEFT));
                }
                table2.addCell(createSmallCell(formatAddress(dataGateway), Element.ALIGN_LEFT));
                table.getDefaultCell().setBorder(0);
                table.addCell(table2);
            } else {
                table2.addCell(createSmallCell("", Element.ALIGN_LEFT));
                table.getDefaultCell().setBorder(0);
                table.addCell(table2);
            }
        } else {
            table2.addCell(createSmallCell("", Element.ALIGN_LEFT));
            table.getDefaultCell().setBorder(0);
            table.addCell(table2);
        }
    }

    private PdfPCell createSmallCell(String string, int horizontalAlignment) {
        // 12-point normal dark grey in the embedded report font, used for the company lines.
        Font font = FontFactory.getFont(getReportFontAsset(), BaseFont.IDENTITY_H, true, 12, Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(string, font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(horizontalAlignment);
        return cell;
    }

    /**
     * Only builds the File object; the permission flags take effect only if the file already
     * exists, and their boolean results are ignored.
     */
    private File createReadableFile(File reportFolder, String fileName) {
        File file = new File(reportFolder, fileName);
        file.setReadable(true);
        file.setExecutable(true);
        file.setWritable(true);
        return file;
    }

    /**
     * paddingBottom is a float, while paddingLeft is an int taken from addLabeledRow's 34 or 80.
     */
    private PdfPCell createPhraseCell(Phrase phrase, int horizontalAlignment, float paddingBottom, int paddingLeft) {
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(0);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingLeft(paddingLeft);
        cell.setHorizontalAlignment(horizontalAlignment);
        return cell;
    }

    private PdfPCell createPlainCell(String string, int horizontalAlignment, float bottom, float right) {
        // Uses built-in 14-point Times Roman instead of the report font asset, so these cells
        // differ from the others.
        Font font = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(string, font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(bottom);
        cell.setPaddingRight(right);
        cell.setHorizontalAlignment(horizontalAlignment);
        return cell;
    }

    /**
     * paddingTop and paddingBottom2 set the top and bottom border widths, not padding; only
     * paddingBottom, paddingLeft and paddingRight are real padding.
     */
    private PdfPCell createColoredHeaderCell(String title, int colspan, float paddingBottom, int horizontalAlignment, BaseColor color, float paddingTop, float paddingBottom2, float paddingRight, float paddingLeft) {
        Font font = FontFactory.getFont(getReportFontAsset(), BaseFont.IDENTITY_H, true, 13, Font.BOLD, BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(title, font));
        cell.setBorder(0);
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(horizontalAlignment);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        // Variable borders let the top and bottom widths differ, with both drawn in the shared
        // CMYK colour.
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(paddingTop);
        cell.setBorderWidthBottom(paddingBottom2);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        cell.setBackgroundColor(color);
        return cell;
    }

    private void addCellsRow(PdfPTable table, String lineItem1, String lineItem2, String lineItem3) {

        // Null or the literal text "null" gives a single-space cell, so each of the three columns
        // always receives one cell.
        if ((lineItem1 == null || lineItem1.equals("null"))) {
            table.addCell(createPlainCell(" ", Element.ALIGN_LEFT, 0, 0));
        } else {
            table.addCell(createPlainCell(lineItem1, Element.ALIGN_LEFT, 0, 0));
        }
        // Blank placeholders in the second and third columns are centred, while real text there is
        // left-aligned.
        if ((lineItem2 == null) || (lineItem2.equals("null"))) {
            table.addCell(createPlainCell(" ", Element.ALIGN_CENTER, 0, 0));
        } else {
            table.addCell(createPlainCell(lineItem2, Element.ALIGN_LEFT, 0, 0));
        }
        if ((lineItem3 == null) || (lineItem3.equals("null"))) {
            table.addCell(createPlainCell(" ", Element.ALIGN_CENTER, 0, 0));
        } else {
            table.addCell(createPlainCell(lineItem3, Element.ALIGN_LEFT, 0, 0));
        }
    }

}
