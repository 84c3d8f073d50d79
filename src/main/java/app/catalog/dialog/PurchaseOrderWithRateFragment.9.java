/*
 * Builds purchase-order output in three forms: styled lines written as printer byte commands to
 * outputStream, rows filled into the object of type v through its a methods, and iText PdfPTable
 * layouts with a logo, an item grid and a signature block. It also turns numbers into words and
 * works out new stock quantities from the purchase cart. fabSubmit supplies the cart JSON and the
 * quantity and amount totals, and invoiceItems is the baseline that cart quantities are merged
 * into. The row methods pass a running row index along: addCustomerRow, addItemRows and
 * addTotalRow each return the index the next step should use. outputStream, pickerDay,
 * addressFlag, deliveryDate2, invoiceItems and the word arrays must be set before the methods that
 * read them run.
 */
package app.catalog.dialog;

import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.catalog.model3.SectionGroup;
import app.stock.manager.model.InvoiceItem;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.R;

import h.a.b.f.c.v;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseOrderWithRateFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener {


    /**
     * Static, so one view reference is shared by every instance of this fragment.
     */
    private static View rootView;
    /**
     * Public and static, so every instance sees the same device and outside code can assign it.
     */
    public static BluetoothDevice bluetoothDevice;
    private String orderNumber;
    private String orderNote;

    /**
     * Baseline lines that buildPurchaseItems matches cart entries against by note and product
     * name. It must be non-null before that call.
     */
    private ArrayList<app.stock.manager.model.InvoiceItem> invoiceItems;
    /**
     * Read for the purchase cart items as JSON and for the purchase quantity and amount totals
     * used in the PDF rows.
     */
    private app.cart.storage.CartPreferences fabSubmit;
    /**
     * Lookup arrays for speakNumber: onesWords is indexed 0–9, stringsThree 0–9 for the numbers
     * 10–19, and columnNames from index 0 for the multiples of ten starting at 20.
     */
    String[] onesWords;
    String[] stringsThree;
    String[] columnNames;
    private app.catalog.database.LanguagePreferences languagePreferences;
    private AppUtils navigator;
    Date createdDate;
    private app.catalog.repository2.CatalogRepository orderIdGenerator;
    private app.data2.VendorRepository vendorRepository;
    private app.sheets.sync2.SheetSyncManager itemRepository;
    private String orderPrefix;
    /**
     * Passed together with orderPrefix to loadProducts when buildPurchaseItems runs in its alt
     * mode.
     */
    private Integer orderNumber2;
    private RecyclerView itemsRecyclerView;
    private EditText commentEdit;
    /**
     * Stays null until assigned. addItemRows, fillItemRow and fillItemRowWithDescription read its
     * H, F and J flags, so it must be set before any row is filled.
     */
    app.store.records.model.ConfigRecord pickerDay = null;
    /**
     * addCustomerRow calls equals on it, so it must be non-null. When it is non-empty, the
     * customer row index is always advanced.
     */
    private String deliveryDate2;
    /**
     * Only the exact value "yes" is checked. It makes addCustomerRow write an empty cell instead
     * of the joined address lines.
     */
    private String addressFlag;
    /**
     * Target of every printer write in this class. It must be open before printStyledLine2 or
     * printLabelValue is called.
     */
    public OutputStream outputStream;
    ItemClickListener salesOrderFragment;


    /**
     * Writes one line as three parts: a size/style command picked by size, then an alignment
     * command picked by alignment, then the text followed by a newline. A size outside 0–3 or an
     * alignment outside 0–2 writes no command of that kind.
     */
    private void printStyledLine2(String line, int size, int alignment) {
        // ESC ! n: select the print mode
        byte[] textStyleNormal = {0x1B, 0x21, 0x08};
        byte[] textSizeDoubleWidth = {0x1B, 0x21, 0x20};
        byte[] textSizeDoubleHeight = {0x1B, 0x21, 0x10};
        byte[] textSizeNormal = {0x1B, 0x21, 0x00};

        // command points to the same array as textSizeNormal. Setting bit 0 here changes the bytes
        // written for size 0 to 0x1B 0x21 0x01, on every call, because the array is rebuilt each
        // time.
        byte[] command = textSizeNormal;
        command[2] |= 0x01;

        try {
            switch (size) {
                case 0:
                    outputStream.write(textSizeNormal);
                    break;
                case 1:
                    outputStream.write(textStyleNormal);
                    break;
                case 2:
                    outputStream.write(textSizeDoubleWidth);
                    break;
                case 3:
                    outputStream.write(textSizeDoubleHeight);
                    break;
            }

            switch (alignment) {
                case 0:
                    outputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    outputStream.write(PrinterCommands.alignRight);
                    break;
            }

            // getBytes() with no argument encodes the text with the platform default charset.
            outputStream.write(line.getBytes());

            outputStream.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the total-quantity row just below row i and returns that new index. The label goes in
     * column 6, column 7 gets only a style, and column 8 gets fabSubmit's purchase quantity total.
     */
    private int addTotalRow(v pdfTable, h.a.b.f.c.c_2 centerAlignLeftAlign, h.a.b.f.c.c_2 rightAlignStyle, int i, h.a.b.f.c.c_2 rightAlignStyle1) {
        int lastRow = i + 1;
        h.a.b.f.c.q row = pdfTable.a(lastRow);
        h.a.b.f.c.b_2 cell = row.a(6);
        cell.a(rightAlignStyle1);
        cell.a(getString(R.string.total_quantity));
        h.a.b.f.c.b_2 cell1 = row.a(7);
        cell1.a(centerAlignLeftAlign);
        cell1 = row.a(8);
        cell1.a(rightAlignStyle);
        cell1.a(fabSubmit.getPurchaseQtyTotal());
        // The b_2 is built with lastRow twice and the column indexes 6 and 7, covering the label
        // and the styled cell next to it.
        pdfTable.a(new h.a.b.h.d.b_2(lastRow, lastRow, 6, 7));
        return lastRow;
    }

    /**
     * Prints a label and a right-aligned value on a 32-character line. Labels longer than 25
     * characters are split across two lines.
     */
    private void printLabelValue(String label, String value) {
        Log.d("StrVlaue" + label, "strLength" + label.length());
        Log.d("Str2Vlaue" + value, "strLength" + value.length());
        // Long-label path: it writes the text before position 25, feeds a line, writes the rest,
        // and then pads the value.
        if (label.length() > 25) {
            String remLabel = label.substring(25, label.length());
            // replace removes every occurrence of remLabel, which normally leaves the first 25
            // characters.
            String label1 = label.replace(remLabel, "");
            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(label1.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            feedLine();
            writeText(remLabel);
            label.length();
            // dif uses the full label length. For example, a 28-character label with value "10"
            // gives dif 4 and space 2, so "  10" is written. If the value is as long as dif or
            // longer, no padding is added.
            int dif = 32 - label.length();
            int space = 0;
            if (dif > value.length()) {
                space = dif - value.length();
            } else if (value.isEmpty()) {
            }
            // A char array of length space holds NUL characters, and replacing them gives that
            // many spaces.
            String space1 = new String(new char[space]).replace("\0", " ");
            value = space1 + value;
            value.trim();
            writeText(value);
            feedLine();
        } else {
            writeText(label);

            // Short-label path: the label, then spaces so that label plus value fill 32
            // characters. For example, "Total" (5) and "120.00" (6) get 21 spaces. Math.max keeps
            // the count at zero when the two together exceed 32.
            int dif = Math.max(0, 32 - label.length() - value.length());
            String space = new String(new char[dif]).replace("\0", " ");
            writeText(space + value);
        }
    }

    /**
     * Fills one row per parsed product, starting at i + 1, and returns the index of the last row
     * used. With no products it returns i unchanged.
     */
    private int addItemRows(v pdfTable, h.a.b.f.c.c_2 centerAlignStyle, h.a.b.f.c.c_2 leftAlignStyle, h.a.b.f.c.c_2 rightAlignStyle, int i) {
        ArrayList<h.a.b.f.c.q> pdfRows = new ArrayList<>();
        ArrayList<SectionGroup> parseProduct = parseProductItems();
        for (int a = 0; a < parseProduct.size(); a++) {
            h.a.b.f.c.q row;
            Log.d("setOrdervvvvvvProduct", "" + i);
            // The pre-increment takes the next index before the row is fetched. The index advances
            // even when the guards below leave the row unfilled.
            row = pdfTable.a(++i);
            String productNotex = findShortDescription(parseProduct.get(a).getModel(), a, "");
            String productNote2 = itemRepository.getProductNote(parseProduct.get(a).getModel());

            // When flag H or flag F is set, the layout with the model and note column is used,
            // which pushes the later cells one column to the right.
            if (pickerDay.getFlagH() || pickerDay.getFlagF()) {
                // Rows are filled only when the purchase amount total is non-null, not "0.0" and
                // not empty. Otherwise every fetched row stays blank.
                if (fabSubmit.getPurchaseAmountTotal() != null && !fabSubmit.getPurchaseAmountTotal().equals("0.0") && !fabSubmit.getPurchaseAmountTotal().equals("")) {
                    fillItemRowWithDescription(pdfTable, centerAlignStyle, leftAlignStyle, rightAlignStyle, i, parseProduct, a, row, productNotex, productNote2);
                }
            } else {
                if (fabSubmit.getPurchaseAmountTotal() != null && !fabSubmit.getPurchaseAmountTotal().equals("0.0") && !fabSubmit.getPurchaseAmountTotal().equals("")) {
                    fillItemRow(pdfTable, centerAlignStyle, leftAlignStyle, rightAlignStyle, i, parseProduct, a, row, productNotex);
                }
            }

        }

        return i;
    }

    /**
     * Writes customer details into column 0 of row i. The name is used when the current record has
     * an id, code and name. Otherwise the address lines are joined with commas. Returns the next
     * free row index.
     */
    private int addCustomerRow(v pdfTable, h.a.b.f.c.c_2 alignCenterStyle, app.data.DataGateway uom, int i, int lastRow) {
        h.a.b.f.c.b_2 customerDetails = pdfTable.a(i).a(0);
        Log.d("eeekkkkkkkkk", "" + uom.getCurrentUom().getName());
        String nameSet = "";
        // An id of "" or "0", or a missing code or name, counts as having no usable name.
        if (uom.getCurrentUom().getId().equals("") || uom.getCurrentUom().getId().equals("0") || uom.getCurrentUom().getCode() == null || uom.getCurrentUom().getCode().equals("") || uom.getCurrentUom().getName() == null || uom.getCurrentUom().getName().equals("")) {

            // The joined address is written only when at least one of the five lines is non-empty.
            // If none is, nothing is written and nameSet stays empty.
            if (!addressFlag.equals("yes")) {
                if ((uom.getCurrentUom().getAddressLine1() != null && !uom.getCurrentUom().getAddressLine1().equals("")) || (uom.getCurrentUom().getAddressLine2() != null && !uom.getCurrentUom().getAddressLine2().equals("")) || (uom.getCurrentUom().getAddressLine3() != null && !uom.getCurrentUom().getAddressLine3().equals("")) || (uom.getCurrentUom().getAddressLine4() != null && !uom.getCurrentUom().getAddressLine4().equals("")) || (uom.getCurrentUom().getAddressLine5() != null && !uom.getCurrentUom().getAddressLine5().equals(""))) {
                    customerDetails.a(uom.getCurrentUom().getAddressLine1() + "," + uom.getCurrentUom().getAddressLine2() + "," + uom.getCurrentUom().getAddressLine3() + "," + uom.getCurrentUom().getAddressLine4() + "," + uom.getCurrentUom().getAddressLine5());
                    pdfTable.a(new h.a.b.h.d.b_2(i, i, 0, 2));
                    nameSet = "yes";

                }
            } else {
                customerDetails.a("");
            }
        } else {
            customerDetails.a(uom.getCurrentUom().getName());
            pdfTable.a(new h.a.b.h.d.b_2(i, i, 0, 2));
            nameSet = "yes";
        }

        Log.d("eeegjkhj", "" + uom.getCurrentUom().getAddressLine2());
        // The index advances only if something was written or a delivery date exists. Otherwise
        // the caller reuses row i.
        if (nameSet.equals("yes") || !deliveryDate2.equals("")) {
            return i + 1;
        }
        return i;
    }

    /**
     * Fills one item row without the model column. Column 0 holds the serial number a + 1, column
     * 1 the prefix plus an optional description line, column 4 the footer, and column 5 the
     * formatted zone value.
     */
    private void fillItemRow(v pdfTable, h.a.b.f.c.c_2 centerAlignStyle, h.a.b.f.c.c_2 leftAlignStyle2, h.a.b.f.c.c_2 rightAlignStyle, int i, ArrayList<SectionGroup> parseProduct, int a, h.a.b.f.c.q row, String description) {
        h.a.b.f.c.b_2 serialNoCell = row.a(0);
        serialNoCell.a(String.valueOf(a + 1));
        serialNoCell.a(centerAlignStyle);
        h.a.b.f.c.b_2 descriptionCell = row.a(1);
        String catName = parseProduct.get(a).getPrefix();
        String CatDesc = "";
        if (description != null && !description.equals("")) {
            CatDesc = catName + "\n" + description;
            descriptionCell.a(CatDesc);
        } else {
            descriptionCell.a(parseProduct.get(a).getPrefix());
        }
        descriptionCell.a(leftAlignStyle2);
        h.a.b.f.c.b_2 unitCell = row.a(4);
        unitCell.a(parseProduct.get(a).getFooter());
        unitCell.a(rightAlignStyle);
        h.a.b.f.c.b_2 rateX = row.a(5);
        rateX.a(navigator.formatPrice(String.valueOf(parseProduct.get(a).getZone())));
        rateX.a(rightAlignStyle);
        // With flag J, column 6 holds the unit and the formatted header goes in column 7, covering
        // 7–8. Without it, the header moves to column 6, covering 6–8, and column 7 gets only a
        // style.
        if (pickerDay.getFlagJ()) {
            h.a.b.f.c.b_2 uomCell = row.a(6);
            uomCell.a(parseProduct.get(a).getUnit());
            uomCell.a(leftAlignStyle2);
            h.a.b.f.c.b_2 QtyHeader = row.a(7);
            // A header stored as the literal text "null" is treated like a missing one and leaves
            // an empty cell.
            if (parseProduct.get(a).getHeader() != null && !parseProduct.get(a).getHeader().equals("null")) {
                String header_value = String.valueOf(parseProduct.get(a).getHeader());
                QtyHeader.a(navigator.formatPrice(header_value));

                QtyHeader.a(rightAlignStyle);
            } else {
                QtyHeader.a("");
                QtyHeader.a(rightAlignStyle);
            }
            pdfTable.a(new h.a.b.h.d.b_2(i, i, 7, 8));
        } else {
            h.a.b.f.c.b_2 QtyHeader = row.a(6);
            if (parseProduct.get(a).getHeader() != null && !parseProduct.get(a).getHeader().equals("null")) {
                String header_value = String.valueOf(parseProduct.get(a).getHeader());
                QtyHeader.a(navigator.formatPrice(header_value));

                QtyHeader.a(rightAlignStyle);
            } else {
                QtyHeader.a("");
                QtyHeader.a(rightAlignStyle);

            }
            pdfTable.a(new h.a.b.h.d.b_2(i, i, 6, 8));
            h.a.b.f.c.b_2 uomCell = row.a(7);
            uomCell.a(leftAlignStyle2);
        }


        // Columns 2, 3 and 8 get only the left style, so the cells covered by the b_2 regions are
        // styled like their neighbours.
        h.a.b.f.c.b_2 p = row.a(2);
        p.a(leftAlignStyle2);

        h.a.b.f.c.b_2 r = row.a(3);
        r.a(leftAlignStyle2);

        h.a.b.f.c.b_2 g = row.a(8);
        g.a(leftAlignStyle2);
        // Columns 1–3 are passed as one region so the description spans them.
        pdfTable.a(new h.a.b.h.d.b_2(i, i, 1, 3));


    }


    /**
     * Adds a two-column nested table to pdfPTable, 40% wide, right aligned and split 2:5. It holds
     * the signature label and either the signature image or an empty cell. Returns the same
     * pdfPTable it was given.
     */
    private PdfPTable addSignatureCell(PdfPTable pdfPTable, app.data.DataGateway uom, Font senderFont) throws DocumentException, IOException {
        PdfPTable uom1 = new PdfPTable(2);
        PdfPCell footerCreatedOn = createPaddedTextCell(getString(R.string.signature), 0, 2, 0, senderFont, 0);
        uom1.setWidthPercentage(40f);
        uom1.setWidths(new int[]{2, 5});
        uom1.setHorizontalAlignment(Element.ALIGN_RIGHT);
        uom1.addCell(footerCreatedOn);

        // The image is scaled to its width and height times its DPI, halved on each axis.
        if (uom.getCurrentUom().getSignaturePath() != null && !uom.getCurrentUom().getSignaturePath().equals("")) {
            Image img = Image.getInstance(uom.getCurrentUom().getSignaturePath());
            img.scaleAbsolute(new Float((img.getWidth() * img.getDpiX()) / 2.0f), new Float((img.getHeight() * img.getDpiY()) / 2.0f)
            );
            PdfPCell footer = createImageCell(img, 3, 0, 2, 0);
            uom1.addCell(footer);
        } else {
            PdfPCell footerCreatedOn2 = createPaddedTextCell("", 0, 2, 0, senderFont, 0);
            uom1.addCell(footerCreatedOn2);
            uom1.getDefaultCell().setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
        }
        // Only the default cell border of the outer table is changed. The nested table added below
        // uses its own cell settings.
        pdfPTable.getDefaultCell().setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

        pdfPTable.getDefaultCell().setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

        pdfPTable.getDefaultCell().setBorder(com.itextpdf.text.Rectangle.NO_BORDER);

        pdfPTable.getDefaultCell().setBorder(com.itextpdf.text.Rectangle.NO_BORDER);


        pdfPTable.addCell(uom1);
        return pdfPTable;
    }

    /**
     * Adds either a centred nested table, 20% wide, holding the scaled logo, or an empty
     * borderless cell. Either way the outer table receives exactly one cell.
     */
    private void addLogoCell(PdfPTable pdfPTable, app.data.DataGateway uom) throws BadElementException, IOException {
        PdfPTable uom1 = new PdfPTable(1);
        if (uom.getCurrentUom().getLogoPath() != null && !uom.getCurrentUom().getLogoPath().equals("")) {
            uom1.setWidthPercentage(20f);
            uom1.setHorizontalAlignment(Element.ALIGN_CENTER);
            Image img = Image.getInstance(uom.getCurrentUom().getLogoPath());
            img.scaleAbsolute(new Float((img.getWidth() * img.getDpiX()) / 2.0f), new Float((img.getHeight() * img.getDpiY()) / 2.0f)
            );
            PdfPCell logoImage = createImageCell(img, 0, 3, 3, 3);
            uom1.addCell(logoImage);

            pdfPTable.addCell(uom1);
        } else {
            pdfPTable.getDefaultCell().setBorder(com.itextpdf.text.Rectangle.NO_BORDER);
            pdfPTable.addCell("");
        }

    }

    /**
     * Builds the item grid: a header row, the item rows from addPdfItemRows, and a closing blank
     * cell. The Unit column appears only when allowUnit is set.
     */
    private PdfPTable createItemsTable(Font productFont, Font headerNumber, Boolean allowUnit) {
        PdfPTable pdfPTable = allowUnit ? new PdfPTable(6) : new PdfPTable(5);
        try {
            pdfPTable.setWidthPercentage(100f);
            if (allowUnit) {
                // The widths array length must equal the column count or setWidths throws. The #
                // column gets half the width of the others, for example 1/11 of the table with six
                // columns.
                pdfPTable.setWidths(new int[]{1, 2, 2, 2, 2, 2});
            } else {
                pdfPTable.setWidths(new int[]{1, 2, 2, 2, 2});
            }
            final CMYKColor cmykColor = new CMYKColor(0, 13, 87, 3);
            pdfPTable.addCell(createHeaderCell("#", 1, 6, 0, cmykColor, 0f, 1f, 0f, 5f));
            pdfPTable.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6, 0, cmykColor, 0f, 1f, 0f, 0f));
            pdfPTable.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6, 2, cmykColor, 0f, 1f, 0f, 0f));
            pdfPTable.addCell(createHeaderCell(getString(R.string.unit_price_table_pdf), 1, 6, 2, cmykColor, 0f, 1f, 0f, 0f));
            if (allowUnit) {
                pdfPTable.addCell(createHeaderCell(getString(R.string.unit), 1, 6, 2, cmykColor, 0f, 1f, 0f, 0f));
            }
            pdfPTable.addCell(createHeaderCell(getString(R.string.amount), 1, 6, 2, cmykColor, 0f, 1f, 4f, 0f));

            addPdfItemRows(pdfPTable, productFont, headerNumber, allowUnit);
            // The second argument is the column count, 6 or 5, so the closing blank cell follows
            // allowUnit.
            if (allowUnit) {
                pdfPTable.addCell(createHeaderCell(" ", 6, 0, 1, BaseColor.WHITE, 0f, 1f, 0f, 0f));
            } else {
                pdfPTable.addCell(createHeaderCell(" ", 5, 0, 1, BaseColor.WHITE, 0f, 1f, 0f, 0f));

            }

        } catch (DocumentException e) {
        }

        return pdfPTable;
    }

    /**
     * Fills an item row that also has a model column. Column 4 holds the model and note, 5 the
     * footer, 6 the formatted zone value, and 7–8 the unit and header. Columns 1–3 are passed as
     * one region for the description.
     */
    private void fillItemRowWithDescription(v pdfTable, h.a.b.f.c.c_2 centerAlignStyle, h.a.b.f.c.c_2 leftAlignStyle2, h.a.b.f.c.c_2 rightAlignStyle, int i, ArrayList<SectionGroup> parseProduct, int a, h.a.b.f.c.q row, String description, String productNote2) {
        h.a.b.f.c.b_2 serialNoCell = row.a(0);
        serialNoCell.a(String.valueOf(a + 1));
        serialNoCell.a(centerAlignStyle);
        h.a.b.f.c.b_2 descriptionCell = row.a(1);
        String catName = parseProduct.get(a).getPrefix();
        String CatDesc = "";
        if (description != null && !description.equals("")) {
            CatDesc = catName + "\n" + description;
            descriptionCell.a(CatDesc);
        } else {
            descriptionCell.a(parseProduct.get(a).getPrefix());
        }
        descriptionCell.a(leftAlignStyle2);
        h.a.b.f.c.b_2 unitCell = row.a(4);
        String modelno = parseProduct.get(a).getModel();
        String productDescription = "";
        // With both model and note present, the cell holds model + "\n/" + note, for example
        // "A12\n/Red". Otherwise it holds whichever one is non-empty, or "".
        if (productNote2 != null && !productNote2.equals("") && parseProduct.get(a).getModel() != null && !parseProduct.get(a).getModel().equals("")) {
            productDescription = modelno + "\n" + "/" + productNote2;
            unitCell.a(productDescription);
        } else {
            if (productNote2.equals("") && !parseProduct.get(a).getModel().equals("")) {
                unitCell.a(parseProduct.get(a).getModel());
            } else if (!productNote2.equals("")) {
                unitCell.a(productNote2);
            } else {
                unitCell.a("");
            }

        }

        unitCell.a(rightAlignStyle);
        h.a.b.f.c.b_2 unitCell2 = row.a(5);
        unitCell2.a(parseProduct.get(a).getFooter());
        unitCell2.a(rightAlignStyle);
        h.a.b.f.c.b_2 unitCell3 = row.a(6);
        unitCell3.a(navigator.formatPrice(String.valueOf(parseProduct.get(a).getZone())));
        unitCell3.a(rightAlignStyle);

        // With flag J, column 7 holds the unit and column 8 the header. Without it, the header
        // sits in column 7 covering 7–8, and column 8 gets only a style. Here the header is
        // formatted without the "null" check that fillItemRow uses.
        if (pickerDay.getFlagJ()) {
            h.a.b.f.c.b_2 uomCell = row.a(7);
            uomCell.a(parseProduct.get(a).getUnit());
            uomCell.a(leftAlignStyle2);
            h.a.b.f.c.b_2 QtyHeader = row.a(8);
            String header_value = String.valueOf(parseProduct.get(a).getHeader());
            QtyHeader.a(navigator.formatPrice(header_value));
            QtyHeader.a(rightAlignStyle);
        } else {
            h.a.b.f.c.b_2 QtyHeader = row.a(7);
            String header_value = String.valueOf(parseProduct.get(a).getHeader());
            QtyHeader.a(navigator.formatPrice(header_value));
            QtyHeader.a(rightAlignStyle);
            pdfTable.a(new h.a.b.h.d.b_2(i, i, 7, 8));
            h.a.b.f.c.b_2 unitPriceCell = row.a(8);
            unitPriceCell.a(leftAlignStyle2);
        }


        h.a.b.f.c.b_2 p = row.a(2);
        p.a(leftAlignStyle2);

        h.a.b.f.c.b_2 r = row.a(3);
        r.a(leftAlignStyle2);
        pdfTable.a(new h.a.b.h.d.b_2(i, i, 1, 3));

    }


    /**
     * Adds the words for a number to the front of the output through prependOutput. The number
     * must be non-negative, and number / 10 - 2 must be a valid index into columnNames.
     */
    public void speakNumber(int number) {
        if (number < 10) {
            prependOutput(onesWords[number]);
        }
        if (number > 9 && number < 20) {
            prependOutput(stringsThree[number - 10]);
        }
        // Because each piece is prepended, 45 adds onesWords[5], then " ", then columnNames[2],
        // which ends up as columnNames[2] + " " + onesWords[5].
        if (number > 19) {
            int digit = number % 10;
            if (digit == 0) {
                int i = number / 10;
                prependOutput(columnNames[i - 2]);
            } else {
                int i = number / 10;
                prependOutput(onesWords[digit]);
                prependOutput(" ");
                prependOutput(columnNames[i - 2]);
            }
        }
    }


    /**
     * Stores position + 1 under the key "purchase_order_number", for example position 7 stores
     * "8". Position 0 stores nothing.
     */
    private void savePurchaseOrderNumber(MediaItem uom) {
        if (uom.getPosition() != 0) {
            int position = uom.getPosition() + 1;
            ArrayList<ConfigRecord> entries = new ArrayList<>();
            ConfigRecord record = new ConfigRecord();

            record.setTextA("purchase_order_number");
            record.setTextB(String.valueOf(position));
            entries.add(record);
            RecordStore local = new RecordStore(getActivity());
            // The first save writes a new entry list. Later saves update the existing key's label
            // in place.
            if (!local.containsKey("purchase_order_number")) {

                local.setEntries(entries);
                local.saveEntries();
                Log.d("FS", "getPurchaseOrhghderNumber: " + local.readRecord().getTextQ());
            } else {
                local.setKey("purchase_order_number");
                local.setLabel(String.valueOf(position));
                local.saveRecord();
                Log.d("FS", "getPurchaseOrderNumberjj: " + local.readRecord().getTextQ());
            }

        }
    }


    /**
     * Turns each purchase cart entry into an InvoiceItem whose discount field holds the new
     * quantity. It starts from the matching baseline item's discount. When alt is set and
     * orderNote is "stock_added", only the change against the saved product quantity is applied.
     */
    private ArrayList<InvoiceItem> buildPurchaseItems(Boolean alt) {
        ArrayList<InvoiceItem> invoiceItems2 = new ArrayList<>();
        ArrayList<CatalogNode> products = new ArrayList<>();
        try {
            if (alt) {
                products = orderIdGenerator.loadProducts(orderPrefix, orderNumber2);
            }
            JSONArray cartData = fabSubmit.getPurchaseCartItems();
            for (int i = 0; i < cartData.length(); i++) {
                InvoiceItem entry = new InvoiceItem();
                JSONObject cartItem = cartData.getJSONObject(i);
                String productCode = (cartItem.getString("product_code"));
                String productName = (cartItem.getString("product_ShortName"));
                String addQtyPre = (cartItem.getString("product_qty"));
                // Thousands separators are removed before parsing, so "1,250" becomes 1250.0.
                if (addQtyPre.contains(",")) {
                    addQtyPre = addQtyPre.replace(",", "");
                }
                Double addQty = Double.parseDouble(addQtyPre);
                // A baseline item matches when its note equals product_code and its product name
                // equals product_ShortName.
                for (int j = 0; j < invoiceItems.size(); j++) {
                    InvoiceItem invoiceItem = invoiceItems.get(j);
                    if (invoiceItem.getNote().equals(productCode) && invoiceItem.getProductName().equals(productName)) {
                        double PreQty = invoiceItem.getDiscount();
                        entry.setLocation(invoiceItem.getNote());
                        entry.doNothing(invoiceItem.getProductName());
                        if (alt) {
                            // Edit path: the baseline is adjusted by the difference from the
                            // quantity saved for this order. With PreQty 10 and saved 4, a cart
                            // quantity of 6 gives 12. With saved 6 and cart quantity 4, it gives
                            // 8. An unchanged quantity adds no entry.
                            if (orderNote.equals("stock_added")) {
                                for (int k = 0; k < products.size(); k++) {
                                    Double oldQuantity;
                                    CatalogNode product = products.get(k);
                                    oldQuantity = product.getScale();
                                    if (invoiceItem.getNote().equals(product.getAlias()) && invoiceItem.getProductName().equals(product.getLabel())) {
                                        if (addQty.equals(oldQuantity)) {
                                            Log.d("oldQuantity", "" + oldQuantity);
                                            break;

                                        } else if (addQty > oldQuantity) {
                                            Double diffQty = (addQty - oldQuantity);

                                            entry.setNote(invoiceItem.getNote());
                                            entry.setProductName(invoiceItem.getProductName());
                                            entry.setDiscount(PreQty + diffQty);
                                            entry.setTotal(invoiceItem.getTotal());
                                            invoiceItems2.add(entry);
                                            break;
                                        } else if (oldQuantity > addQty) {
                                            Double diffQty = (oldQuantity - addQty);
                                            entry.setNote(invoiceItem.getNote());
                                            entry.setProductName(invoiceItem.getProductName());
                                            entry.setDiscount(PreQty - diffQty);
                                            entry.setTotal(invoiceItem.getTotal());
                                            invoiceItems2.add(entry);
                                            break;
                                        }

                                    } else {
                                        // A baseline item that does not appear among the saved
                                        // products gets the full cart quantity added.
                                        if (!containsProduct(products, invoiceItem.getNote(), invoiceItem.getProductName())) {
                                            entry.setNote(invoiceItem.getNote());
                                            entry.setProductName(invoiceItem.getProductName());
                                            entry.setDiscount(addQty + PreQty);
                                            entry.setTotal(invoiceItem.getTotal());
                                            invoiceItems2.add(entry);
                                        }
                                    }
                                }

                            } else {
                                // Without stock_added, or when alt is false, the cart quantity is
                                // simply added to the baseline.
                                entry.setNote(invoiceItem.getNote());
                                entry.setProductName(invoiceItem.getProductName());
                                entry.setDiscount(PreQty + addQty);
                                entry.setTotal(invoiceItem.getTotal());
                                invoiceItems2.add(entry);
                            }
                        } else {
                            entry.setNote(invoiceItem.getNote());
                            entry.setProductName(invoiceItem.getProductName());
                            entry.setDiscount(PreQty + addQty);
                            entry.setTotal(invoiceItem.getTotal());
                            invoiceItems2.add(entry);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return invoiceItems2;
    }
}
