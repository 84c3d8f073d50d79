/*
 * Lays out a sales order for output in two ways. iText PdfPTable builders make the column headers,
 * currency phrases and logo cell. A second set of writers fills a v object row by row: each takes
 * a row index, writes positions 5 to 8 or the item positions 0 to 8, and returns an index the
 * caller passes to the next writer, so the calls chain in order. Order data comes from
 * orderRepository, keyed by orderCode, the static orderNumber and orderHelper; settings chooses
 * the item layout, and salesOrder supplies the currency symbol and total. convertNumberToWords
 * builds amountInWords from the front.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.sheets.sync2.SheetSyncManager;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import sales.order.sheets.OrderSheetManager;
import app.store.records.model.ConfigRecord;
import app.data.DataGateway;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;
import h.a.b.f.c.b_2;
import h.a.b.f.c.c_2;
import h.a.b.f.c.k;
import h.a.b.f.c.q;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.IOException;
import java.util.ArrayList;

public class SalesOrderDetailFragment extends Fragment implements View.OnClickListener {

    private RecyclerView itemList;

    /**
     * Static, so every instance shares one value. It is appended straight after orderCode in the
     * order label and is passed with orderCode to getTotalTaxAmount.
     */
    public static int orderNumber = 0;

    private SheetSyncManager attributeRepository;
    private OrderSheetManager orderRepository;
    private LinearLayout container;
    private MediaItem salesOrder;
    private ConfigRecord settings;
    private String orderCode;
    private TextView dateView;
    /**
     * Key passed to orderRepository.getOrderProducts, which gives the rows that writeItemRows
     * prints.
     */
    private Integer orderHelper;
    private TextView amountText2, billingAddressText;
    /**
     * Grows from the front through appendText. It must be set before the first conversion, because
     * Java string concatenation turns a null into the text "null".
     */
    private String amountInWords;
    /**
     * Indexed directly by a digit from 0 to 9; convertNumberToWords uses it for values under 10
     * and for the units digit of values from 21 up.
     */
    private String[] onesWords;
    /**
     * Indexed by value minus 10, so it covers 10 to 19 at indices 0 to 9.
     */
    private String[] stringsThree;
    /**
     * Indexed by tens digit minus 2, so tens digits 2 to 9 map to indices 0 to 7; a value of 100
     * or more asks for index 8 or beyond.
     */
    private String[] amountLabels;
    /**
     * Every money string written by this class passes through formatAmount before the currency
     * symbol is put in front of it.
     */
    private AppUtils formatter;
    private View rootView;

    /**
     * Starts from createBaseStyle(preferences, 2), calls b, c, d and e on it with 7 each, and
     * returns that same object.
     */
    private c_2 createStyle(y preferences) {
        c_2 style = createBaseStyle(preferences, (short) 2);

        style.b((short) 7);
        style.c((short) 7);
        style.d((short) 7);
        style.e((short) 7);
        return style;
    }

    /**
     * Makes one phrase with the currency symbol in the bold font and the order's total amount in
     * the regular font, then passes it to addPhraseCell with 1.0F for both numbers.
     */
    private void addSummaryRow(PdfPTable table, Font regularFont, Font boldFont) {
        Phrase totalPhrase = new Phrase(salesOrder.getCurrencySymbol(), boldFont);
        totalPhrase.add(new Chunk(salesOrder.getTotalAmount(), regularFont));
        addPhraseCell(table, totalPhrase, 1.0F, 1.0F);
    }

    /**
     * The label argument is the amount itself, passed through formatAmount, not a caption; the
     * phrase then goes to addPhraseCell with 0.0F and 1.0F.
     */
    private void addNamedSummaryRow(PdfPTable table, Font regularFont, Font boldFont, String label) {
        Phrase phrase = new Phrase(salesOrder.getCurrencySymbol(), boldFont);
        phrase.add(new Chunk(formatter.formatAmount(label), regularFont));
        addPhraseCell(table, phrase, 0.0F, 1.0F);
    }

    /**
     * Writes the heading row at rowIndex itself, not at rowIndex + 1 as most writers do, and
     * returns rowIndex + 1 so the next writer starts below it.
     */
    private int writeOrderNoteRow(
            v pdfTable,

            c_2 style,
            DataGateway dataGateway,
            int rowIndex,
            int columnIndex
    ) {
        q row = pdfTable.a(rowIndex);

        b_2 shopNameCell = row.a(0);
        // The null test has to run before equals, or a missing shop name would throw. When there
        // is no name, position 0 gets an empty string and no style.
        if (dataGateway.getCurrentUom().getShopName() == null || dataGateway.getCurrentUom().getShopName().equals("")) {
            shopNameCell.a("");
        } else {
            shopNameCell.a(dataGateway.getCurrentUom().getShopName());
            shopNameCell.a(style);
        }
        b_2 orderNoteCell = row.a(columnIndex);

        // orderCode and orderNumber are joined with no separator; for example, code "SO" and
        // number 12 give the text after "#" as "SO12".
        orderNoteCell.a(getString(R.string.order_id) + " #" +orderCode+ orderNumber);

        // Registers a b_2 over (rowIndex, rowIndex, 0, 2) for the shop name and another over
        // (rowIndex, rowIndex, columnIndex, 8) for the order label.
        pdfTable.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
        pdfTable.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, columnIndex, 8));
        return rowIndex + 1;
    }
    /**
     * Makes the phrase label, then currency symbol in bold, then value, in that order, inside a
     * borderless cell. The cell is already added to the table when it is returned, so the caller
     * only adjusts it in place.
     */
    private PdfPCell addLabeledCell(PdfPTable table, String label, String value, Font regularFont, Font boldFont) {
        Phrase phrase = new Phrase(label, regularFont);
        phrase.add(new Chunk(salesOrder.getCurrencySymbol(), boldFont));
        phrase.add(new Chunk(value, regularFont));

        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(PdfPCell.NO_BORDER);
        table.addCell(cell);
        return cell;
    }

    /**
     * Writes at rowIndex + 1 and returns that index, so callers pass the last row already used.
     * The caption is label3; the value is the currency symbol, a space and formatAmount(newValue).
     */
    private Integer writeAmountRow(
            v pdfTable,
            c_2 priceStyle,
            c_2 labelStyle,
            c_2 discountStyle,
            int rowIndex,
            String label2,
            String label,
            String text,
            Double discount,
            String label3,
            String newValue
    ) {
        int nextRow = rowIndex + 1;
        q row = pdfTable.a(nextRow);

        // Registers the b_2 over positions 5 to 7 first; positions 6 and 7 then get only
        // priceStyle, so they match the caption without holding text.
        pdfTable.a(new h.a.b.h.d.b_2(nextRow, nextRow, 5, 7));

        b_2 labelCell = row.a(5);
        labelCell.a(labelStyle);
        labelCell.a(label3);

        b_2 subtotalCell6 = row.a(6);
        subtotalCell6.a(priceStyle);

        b_2 subtotalCell7 = row.a(7);
        subtotalCell7.a(priceStyle);

        b_2 valueCell = row.a(8);
        valueCell.a(discountStyle);
        valueCell.a(salesOrder.getCurrencySymbol() + " " + formatter.formatAmount(newValue));

        return nextRow;
    }

    /**
     * Builds a seven-column header of #, name, tax, quantity, price, unit and amount. The
     * addShareTextRow content follows, then a blank white spacer whose span of 7 fills exactly one
     * row.
     */
    private PdfPTable createItemTableHeader(
            Font regularFont,
            Font boldFont,
            String shareText
    ) {
        PdfPTable table = new PdfPTable(7);
        try {
            table.setWidthPercentage(100);
            // The relative widths add up to 14, so at 100 percent the # column gets 1/14, about 7
            // percent, and the tax column 3/14, about 21 percent.
            table.setWidths(new int[]{1, 2, 3, 2, 2, 2, 2});

            // Only the # cell passes 5 as the last argument to createColumnCell; every other
            // header passes 0.
            table.addCell(createColumnCell(
                    "#",
                    1,
                    6,
                    0,
                    0,
                    new CMYKColor(0, 13, 87, 3),
                    5
            ));

            table.addCell(createColumnCell(
                    getString(R.string.product_name_head),
                    1,
                    6,
                    0,
                    0,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createColumnCell(
                    getString(R.string.tax),
                    1,
                    6,
                    0,
                    0,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createColumnCell(
                    getString(R.string.qty_hint),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createColumnCell(
                    getString(R.string.price),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createColumnCell(
                    getString(R.string.unit),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createColumnCell(
                    getString(R.string.amount),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            addShareTextRow(table, regularFont, boldFont, shareText);

            table.addCell(createColumnCell(
                    " ",
                    7,
                    0,
                    0,
                    1,
                    BaseColor.WHITE,
                    0
            ));

        } catch (DocumentException ignored) {
        }

        return table;
    }

    private c_2 createCellStyle(y preferences, k printStyle) {
        return buildCellStyle(preferences, printStyle);
    }
    /**
     * Gets an object from preferences.D(), calls b with 10, a with the string IMPACT and a with 8,
     * and returns it.
     */
    private k createTextFormat(y preferences) {
        k printStyle = preferences.D();

        printStyle.b((short) 10);
        printStyle.a("IMPACT");
        printStyle.a((short) 8);
        return printStyle;
    }

    /**
     * Same order as createItemTableHeader, but the tax column is replaced by code/barcode. The
     * widths add up to 15, so the name column takes 5/15, a third of the width.
     */
    private PdfPTable createBarcodeItemTable(
            Font regularFont,
            Font boldFont,
            String shareTxt
    ) {
        PdfPTable table = new PdfPTable(7);
        try {
            table.setWidthPercentage(100);
            table.setWidths(new int[]{1, 5, 3,1,2,1,2});

            table.addCell(createColumnCell(
                    "#",
                    1,
                    6,
                    0,
                    0,
                    new CMYKColor(0, 13, 87, 3),
                    5
            ));

            table.addCell(createColumnCell(
                    getString(R.string.product_name_head),
                    1,
                    6,
                    0,
                    0,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));



            table.addCell(createColumnCell(
                    getString(R.string.code_barcode),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createColumnCell(
                    getString(R.string.qty_hint),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createColumnCell(
                    getString(R.string.price),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createColumnCell(
                    getString(R.string.unit),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            table.addCell(createColumnCell(
                    getString(R.string.amount),
                    1,
                    6,
                    0,
                    2,
                    new CMYKColor(0, 13, 87, 3),
                    0
            ));

            addShareTextRow(table, regularFont, boldFont, shareTxt);

            table.addCell(createColumnCell(
                    " ",
                    7, 0, 0, 1, BaseColor.WHITE, 0
            ));

        } catch (DocumentException ignored) {

        }
        return table;

    }
    /**
     * With no logo path, it adds a borderless empty cell so the outer table still gets one cell.
     * Otherwise the image goes in a one-column nested table, centred at 20 percent width. Errors
     * from Image.getInstance reach the caller.
     */
    private void addLogoCell2(
            PdfPTable table,
            DataGateway dataGateway
    ) throws BadElementException, IOException {
        PdfPTable nestedTable = new PdfPTable(1);
        if (dataGateway.getCurrentUom().getLogoPath() == null || dataGateway.getCurrentUom().getLogoPath().equals("")) {
            table.getDefaultCell().setBorder(0);
            String s = "";
            table.addCell(s);

        } else {
            nestedTable.setWidthPercentage(20);
            nestedTable.setHorizontalAlignment(Element.ALIGN_CENTER);
            Image img = Image.getInstance(dataGateway.getCurrentUom().getLogoPath());
            // The size is pixels times DPI divided by 2; for example, 100 pixels at 72 DPI gives
            // 3600.
            Float newW = img.getWidth() * img.getDpiX() / 2;
            Float newH = img.getHeight() * img.getDpiY() / 2;
            img.scaleAbsolute(newW, newH);
            img.setAbsolutePosition(200f, 200f);
            nestedTable.addCell(createImageCell(img, 0, 3, 3, 3));
            table.addCell(nestedTable);
        }

    }
    /**
     * Asks the repository for the order's total tax. A total of exactly 0 writes nothing, but
     * orderRow + 1 is still returned, so the next writer skips one row.
     */
    private int writeTaxRow(
            v pdfTable,

            c_2 priceStyle,
            c_2 labelStyle,
            c_2 discountStyle, Integer orderRow
    ) {
        Double nd_totalTaxAmount = orderRepository.getTotalTaxAmount(orderCode, orderNumber);
        int nextRow = orderRow + 1;

        if (nd_totalTaxAmount != 0) {
            q row = pdfTable.a(nextRow);
            pdfTable.a(new h.a.b.h.d.b_2(nextRow, nextRow, 5, 7));

            // The tax amount goes into the caption itself, e.g. tax 18.0 becomes tax_total + " ("
            // + symbol + " " + formatAmount("18.0") + ")", and the value position 8 is set to an
            // empty string.
            String label = getActivity().getString(R.string.tax_total) + " (" + salesOrder.getCurrencySymbol() + " " + formatter.formatAmount(String.valueOf(nd_totalTaxAmount)) + ")";

            b_2 labelCell = row.a(5);
            labelCell.a(priceStyle);
            labelCell.a(label);

            b_2 cell6 = row.a(6);
            cell6.a(labelStyle);

            b_2 cell7 = row.a(7); // column index 7
            cell7.a(labelStyle);

            b_2 valueCell = row.a(8);
            valueCell.a(discountStyle);
            valueCell.a("");
        }
        return nextRow;
    }
    /**
     * The eight-column variant carries both tax and code/barcode. The widths add up to 18, and the
     * spacer spans 8 so that it still fills exactly one row.
     */
    private PdfPTable createTaxItemTable(
            Font regularFont,
            Font boldFont,
            String shareText
    ) {
        PdfPTable tableaaa = new PdfPTable(8);
        try {
            tableaaa.setWidthPercentage(100);
            tableaaa.setWidths(new int[]{1, 5, 3, 3, 1, 2, 1, 2});

            tableaaa.addCell(createColumnCell("#", 1, 6, 0, 0, new CMYKColor(0, 13, 87, 3), 5));
            tableaaa.addCell(createColumnCell(getString(R.string.product_name_head), 1, 6, 0, 0, new CMYKColor(0, 13, 87, 3), 0));
            tableaaa.addCell(createColumnCell(getString(R.string.tax), 1, 6, 0, 0, new CMYKColor(0, 13, 87, 3), 0));
            tableaaa.addCell(createColumnCell(getString(R.string.code_barcode), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));
            tableaaa.addCell(createColumnCell(getString(R.string.qty_hint), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));
            tableaaa.addCell(createColumnCell(getString(R.string.price), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));
            tableaaa.addCell(createColumnCell(getString(R.string.unit), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));
            tableaaa.addCell(createColumnCell(getString(R.string.amount), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));

            addShareTextRow(tableaaa, regularFont, boldFont, shareText);

            tableaaa.addCell(createColumnCell(" ", 8, 0, 0, 1, BaseColor.WHITE, 0));
        } catch (DocumentException ignored) {
        }
        return tableaaa;
    }
    /**
     * Writes at rowIndex + 1. The caption goes in position 6 and the value in position 8; the b_2
     * over positions 6 to 7 is registered after the cells are filled.
     */
    private int writeTotalRow(
            v pdfTable,
            c_2 priceStyle,
            c_2 discountStyle,
            int rowIndex,
            String newValue,
            c_2 labelStyle
    ) {
        int nextRow = rowIndex + 1;
        q row = pdfTable.a(nextRow);


        b_2 cellLabel6 = row.a(6);
        cellLabel6.a(labelStyle);
        cellLabel6.a(getString(R.string.total_amount));

        b_2 cell7 = row.a(7);
        cell7.a(priceStyle);


        b_2 valueCell = row.a(8);
        valueCell.a(discountStyle);
        valueCell.a(salesOrder.getCurrencySymbol() + " " + formatter.formatAmount(newValue));

        pdfTable.a(new h.a.b.h.d.b_2(nextRow, nextRow, 6, 7));
        return nextRow;
    }

    /**
     * Builds a 14-point bold embedded font on every call, using selectFontPath with IDENTITY_H.
     * setBorder(0) clears all sides, and the top and bottom widths then turn just those two sides
     * back on, in the shared CMYK colour.
     */
    private PdfPCell createHeaderCell(String text, int colspan, int alignment) {
        Font boldFont = FontFactory.getFont(selectFontPath(), BaseFont.IDENTITY_H, true, 14f, Font.BOLD, BaseColor.BLACK);

        PdfPCell cell = new PdfPCell(new Phrase(text, boldFont));
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(alignment);
        cell.setPaddingBottom(6f);
        cell.setBorder(0);
        cell.setUseVariableBorders(true);


        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthTop(1f);

        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));

        return cell;
    }
    /**
     * Has the same layout as writeAmountRow, but totalAmount is written as given, with no currency
     * symbol and no formatting, so the caller must pass text ready to print.
     */
    private Integer writeSummaryRow(
            v pdfTable,

            c_2 priceStyle,
            c_2 labelStyle,
            c_2 discountStyle,
            int rowIndex,
            String label2,
            String caption,
            String text,
            String label,
            String totalAmount

    ) {
        int nextRow = rowIndex + 1;
        q row = pdfTable.a(nextRow);

        pdfTable.a(new h.a.b.h.d.b_2(nextRow, nextRow, 5, 7));

        b_2 labelCell = row.a(5);
        labelCell.a(labelStyle);
        labelCell.a(label);

        b_2 cell6 = row.a(6);
        cell6.a(priceStyle);

        b_2 cell7 = row.a(7);
        cell7.a(priceStyle);

        b_2 valueCell = row.a(8);
        valueCell.a(discountStyle);
        valueCell.a(totalAmount);

        return nextRow;
    }
    /**
     * Sends the text as text/plain with ACTION_SEND. It is started from MainActivity.instance with
     * request code 1, so that instance must exist, and the result goes back to the activity, not
     * to this fragment.
     */
    public void shareText(String shareText) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        MainActivity.instance.startActivityForResult(sendIntent, 1);
    }
    // Puts the given text in front of amountInWords.
    public void appendText(String strAmount) {
        String text = amountInWords;
        amountInWords = strAmount;
        amountInWords = amountInWords + text;
    }
    /**
     * Covers 0 to 99 through the three word arrays; a negative value fails on the onesWords index.
     * Because appendText prepends, the tens word is appended last so it ends up first.
     */
    public void convertNumberToWords(int numberValue) {
        if (numberValue < 10) {
            appendText(onesWords[numberValue]);
        }
        if (numberValue > 9 && numberValue < 20) {
            appendText(stringsThree[numberValue - 10]);
        }
        if (numberValue > 19) {
            int reminder = numberValue % 10;
            if (reminder == 0) {
                int index = numberValue / 10;
                appendText(amountLabels[index - 2]);
            } else {
                int index = numberValue / 10;
                appendText(onesWords[reminder]);
                appendText(" ");
                appendText(amountLabels[index - 2]);
            }
        }
    }
    /**
     * Writes at rowIndex + 1 with the b_2 over positions 5 to 7. The value is the currency symbol,
     * a space and formatAmount(amount); position 6 finally takes labelStyle and the label.
     */
    private int writeDiscountRow(
            v pdfTable,
            c_2 priceStyle,
            c_2 labelStyle,
            c_2 discountStyle,
            int rowIndex,
            String label2,
            String label,
            String amount,
            Double discountAmount
    ) {
        int nextRow = rowIndex + 1;
        q row = pdfTable.a(nextRow);

        pdfTable.a(new h.a.b.h.d.b_2(nextRow, nextRow, 5, 7));
        b_2 cell5 = row.a(5);
        cell5.a(labelStyle);
        cell5.a(label);

        b_2 cell6 = row.a(6);
        cell6.a(priceStyle);
        
        b_2 cell7 = row.a(7);
        cell7.a(priceStyle);
        
        b_2 cell8 = row.a(8);

        cell8.a(discountStyle);
        b_2 cell9 = row.a(6);
        cell9.a(labelStyle);
        cell9.a(label);
        b_2 cell10 = row.a(7);
        cell10.a(priceStyle);

        b_2 valueCell = row.a(8);
        valueCell.a(discountStyle);
        valueCell.a(salesOrder.getCurrencySymbol() + " " + formatter.formatAmount(amount));
        return nextRow;
    }
    /**
     * Unlike writeTotalRow, it writes into rowIndex itself and returns it unchanged, so the caller
     * must pass an unused index and advance it afterwards.
     */
    private int writeGrandTotalRow(
            v pdfTable,
            c_2 priceStyle,
            c_2 discountStyle,
            int rowIndex,
            String newValue,
            c_2 labelStyle
    ) {
        int currentRow = rowIndex;
        q row = pdfTable.a(currentRow);

        b_2 cellLabel6 = row.a(6);
        cellLabel6.a(getString(R.string.total_amount));
        cellLabel6.a(labelStyle);

        b_2 cell7 = row.a(7);
        cell7.a(priceStyle);

        b_2 valueCell = row.a(8);
        valueCell.a(discountStyle);
        valueCell.a(salesOrder.getCurrencySymbol() + " " + formatter.formatAmount(newValue));

        pdfTable.a(new h.a.b.h.d.b_2(currentRow, currentRow, 6, 7));

        return currentRow;
    }

    /**
     * row is the last index already used. It is raised before each product, so n products fill row
     * + 1 to row + n, and that last index is returned; an empty order returns row unchanged.
     */
    private int writeItemRows(v pdfTable, c_2 priceStyle, c_2 labelStyle, c_2 discountStyle, int row) {
        ArrayList<String> labelList = new ArrayList<>();
        ArrayList<CatalogNode> orderProducts = orderRepository.getOrderProducts(orderHelper);
        for (int index = 0; index < orderProducts.size(); index++) {
            Log.d("setOrdervvvvvvProduct", row + "");
            row++;
            q itemRow = pdfTable.a(row);

            String variant = getVariantText(orderProducts, index, "");

            // The barcode is looked up by product code for every item. Only the code/barcode
            // layout prints it.
            String itemUnit = attributeRepository.getBarcodeByCode(orderProducts.get(index).getCode());

            // If either code or barcode display is on, the wider layout is used; otherwise the
            // plain one, which has no code position.
            if (settings.isCodeEnabled() || settings.isBarcodeEnabled()) {
                writeProductRowWithUnit(pdfTable, priceStyle, labelStyle, discountStyle, row, orderProducts, index, itemRow, variant, itemUnit);
            } else {
                writeProductRow(pdfTable, priceStyle, labelStyle, discountStyle, row, orderProducts, index, itemRow, variant);
            }
        }

        return row;
    }
    /**
     * Writes at row itself and returns nothing, so the caller must advance the index on its own
     * before the next writer.
     */
    private void writeSubTotalRow(
            v pdfTable,
            c_2 priceStyle,
            c_2 labelStyle,
            c_2 discountStyle,
            int row,
            String newValue
    ) {
        int currentRow = row;

        q subTotalRow = pdfTable.a(currentRow);
        b_2 labelCell = subTotalRow.a(5);
        labelCell.a(labelStyle);
        labelCell.a(getString(R.string.sub_total_share));

        b_2 priceCell6 = subTotalRow.a(6);
        priceCell6.a(priceStyle);

        b_2 priceCell7 = subTotalRow.a(7);
        priceCell7.a(priceStyle);

        b_2 valueCell = subTotalRow.a(8);
        valueCell.a(discountStyle);
        valueCell.a(salesOrder.getCurrencySymbol() + " " + formatter.formatAmount(newValue));

        pdfTable.a(new h.a.b.h.d.b_2(currentRow, currentRow, 5, 7));
    }
    /**
     * Gives one style to positions 1, 2, 4, 5, 7 and 8; positions 0, 3 and 6 keep whatever they
     * had.
     */
    private void applyRowStyle(c_2 style, q row) {
        row.a(1).a(style); // Set style for cell 1
        row.a(2).a(style); // Set style for cell 2
        row.a(4).a(style); // Set style for cell 4
        row.a(5).a(style); // Set style for cell 5
        row.a(7).a(style);
        row.a(8).a(style); // Set style for cell 8
    }
    /**
     * The first style parameter styles the running number, whatever its name. The second styles
     * the name cell and positions 2, 3 and 8, and the third styles the numeric cells.
     * writeItemRows passes priceStyle, labelStyle and discountStyle in that order.
     */
    private void writeProductRow(v pdfTable, c_2 descriptionCellStyle, c_2 firsCellStyle, c_2 discCellStyle, int row, ArrayList<CatalogNode> orderProducts, int index, q productRow, String variant) {
        b_2 itemNameCell = productRow.a(0);
        // Numbering is 1-based, so list index 0 prints as "1".
        itemNameCell.a(String.valueOf(index + 1));
        itemNameCell.a(descriptionCellStyle);

        b_2 OrderItemCell = productRow.a(1);
        String name = orderProducts.get(index).getName();
        if (variant == null || variant.equals("")) {
            OrderItemCell.a(orderProducts.get(index).getName());
        } else {
            // The variant goes on its own line under the product name; an empty or null variant
            // prints the name alone.
            OrderItemCell.a(name + "\n" + variant);
        }
        OrderItemCell.a(firsCellStyle);

        b_2 orderUomUnitCell = productRow.a(4);
        double orderUomQty = orderProducts.get(index).getQuantity().doubleValue();
        orderUomUnitCell.a(orderUomQty);
        orderUomUnitCell.a(discCellStyle);

        b_2 baseUomAmountQtyCell = productRow.a(5);
        baseUomAmountQtyCell.a(formatter.formatAmount(String.valueOf(orderProducts.get(index).getPrice())));
        baseUomAmountQtyCell.a(discCellStyle);

        b_2 orderProductPricec6 = productRow.a(6);
        orderProductPricec6.a(orderProducts.get(index).getUnit());
        orderProductPricec6.a(discCellStyle);


        b_2 orderProductTaxc7 = productRow.a(7);
        String taxAmount = orderProducts.get(index).getAmount();
        orderProductTaxc7.a(formatter.formatAmount(taxAmount));
        orderProductTaxc7.a(discCellStyle);

        productRow.a(2).a(firsCellStyle);
        productRow.a(3).a(firsCellStyle);

        productRow.a(8).a(firsCellStyle);

        // The b_2 over positions 1 to 3 widens the name, and the one over 7 to 8 lets the
        // formatted amount fill the last two positions.
        pdfTable.a(new h.a.b.h.d.b_2(row, row, 1, 3));
        pdfTable.a(new h.a.b.h.d.b_2(row, row, 7, 8));
    }

    private void writeProductRowWithUnit(
            v pdfTable,
            c_2 firstCellStyle,
            c_2 descriptionCellStyle,
            c_2 discountCellStyle,
            int row,
            ArrayList<CatalogNode> orderProducts,
            int index,
            q productRow, String variantName, String itemUnit
    ) {
        b_2 itemNumberCell = productRow.a(0);
        itemNumberCell.a(String.valueOf(index + 1));
        itemNumberCell.a(firstCellStyle);

        b_2 productNameCell = productRow.a(1);
        String variantText = orderProducts.get(index).getName();
        String combinedText = variantText + "\n" + variantName;
        if (variantName == null || variantName.equals("")) {
            productNameCell.a(orderProducts.get(index).getName());
        } else {
            productNameCell.a(combinedText);
        }
        productNameCell.a(descriptionCellStyle);

        // Position 4 combines code and barcode. With both present, code "A12" and barcode "890"
        // print as "A12", a line break, then "/890". With only one present, that one is printed;
        // with neither, an empty string.
        b_2 purchaseUnitCell = productRow.a(4);
        String unit = orderProducts.get(index).getCode();
        if (itemUnit == null || itemUnit.equals("") || orderProducts.get(index).getCode() == null || orderProducts.get(index).getCode().equals("")) {
            if (itemUnit.equals("")) {
                if (orderProducts.get(index).getCode().equals("")) {
                    purchaseUnitCell.a("");
                } else {
                    purchaseUnitCell.a(orderProducts.get(index).getCode());
                }
            } else {
                purchaseUnitCell.a(itemUnit);
            }
        } else {
            purchaseUnitCell.a(unit + "\n" + "/" + itemUnit);
        }
        purchaseUnitCell.a(discountCellStyle);

        b_2 productPriceCell = productRow.a(5);
        // Position 5 holds the quantity as a double, position 6 the formatted price, position 7
        // the unit and position 8 the formatted amount.
        double productPrice = orderProducts.get(index).getQuantity().doubleValue();
        productPriceCell.a(productPrice);
        productPriceCell.a(discountCellStyle);

        b_2 priceCell = productRow.a(6);
        priceCell.a(formatter.formatAmount(String.valueOf(orderProducts.get(index).getPrice())));
        priceCell.a(discountCellStyle);

        b_2 taxCell = productRow.a(7);
        taxCell.a(orderProducts.get(index).getUnit());
        taxCell.a(discountCellStyle);

        b_2 quantityCell = productRow.a(8);
        String quantity = orderProducts.get(index).getAmount();
        quantityCell.a(formatter.formatAmount(quantity));
        quantityCell.a(discountCellStyle);

        productRow.a(2).a(descriptionCellStyle);
        productRow.a(3).a(descriptionCellStyle);
        // Only positions 1 to 3 are joined here, so the amount stands alone in position 8.
        pdfTable.a(new h.a.b.h.d.b_2(row, row, 1, 3));
    }

}
