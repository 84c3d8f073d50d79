package app.cart.order;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import app.cart.storage.CartPreferences;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.model3.MediaItem;
import app.catalog.model3.SectionGroup;
import app.data.DataGateway;
import app.sheets.sync2.SheetSyncManager;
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
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderState;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import h.a.b.f.c.b_2;
import h.a.b.f.c.c_2;
import h.a.b.f.c.k;
import h.a.b.f.c.q;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class SalesOrderFragment extends Fragment implements View.OnClickListener, Serializable, AdapterView.OnItemSelectedListener {

    String[] additionalCharges;
    private String shippingAddress, billingAddress, text;
    EditText searchInput;
    Button saveButton;
    ImageButton action_cart;
    Spinner statusSpinner;

    private ConfigRecord settings2 = null;
    private String customerName;
    static TextView headerText;
    private Product selectedCustomer;
    private ProductInfo billingAddress3, shippingAddress2;
    private DataGateway settings;
    CartPreferences orderStore;
    private String addressPrinted = "";

    private SheetSyncManager formatter;
    AppUtils formatter2;


    private PdfPCell createHeaderCell(String headerText, int alignment) {
        Font fontCell = FontFactory.getFont(getFontAssetPath(), BaseFont.IDENTITY_H, true, 14, 0, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(headerText, fontCell));
        cell.setBorder(0);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    private PdfPCell createCell(String cellConstant, int alignment, int paddingLeft, int paddingRight, Font font) {
        PdfPCell cell = new PdfPCell(new Phrase(cellConstant, font));
        cell.setBorder(0);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * Fills the next row (rowIndex + 1) with the customer code in column 0, the billing text in
     * column 3 and the shipping text in column 6, and returns that row's index. The style is still
     * applied when a value is missing.
     */
    private int fillOrderRow(final v table, final c_2 rowStyle, int rowIndex) {
        final String gstNumber;
        int i = rowIndex;
        // A null or empty code becomes an empty cell, never null.
        if (selectedCustomer.getCode() != null && !selectedCustomer.getCode().equals("")) {
            gstNumber = selectedCustomer.getCode();
        } else {
            gstNumber = "";
        }

        i++;
        final q row = table.a(i);
        final b_2 cell3 = row.a(0);
        cell3.a(gstNumber);
        cell3.a(rowStyle);
        applyCellStyle(rowStyle, row);


        final b_2 cell5 = row.a(6);
        // Writing the shipping and billing text also updates the shippingAddress and
        // billingAddress fields, so those fields hold the last non-blank values used.
        if (shippingAddress2 != null) {
            if (shippingAddress2.getCategory() != null && !shippingAddress2.getCategory().trim().equals("")) {
                shippingAddress = shippingAddress2.getCategory();
                cell5.a(shippingAddress2.getCategory());
            }
        }
        cell5.a(rowStyle);
        final b_2 cell6 = row.a(3);
        if (billingAddress3 != null) {
            if (billingAddress3.getCategory() != null && !billingAddress3.getCategory().trim().equals("")) {
                billingAddress = billingAddress3.getCategory();
                cell6.a(billingAddress3.getCategory());
            }
        }
        cell6.a(rowStyle);
        h.a.b.h.d.b_2 line = null;
        h.a.b.h.d.b_2 line2 = null;
        h.a.b.h.d.b_2 line3 = null;
        // The three objects cover columns 0-2, 3-5 and 6-8 of row i, one per column 0, 3 and 6
        // written above. applyCellStyle styles the remaining columns.
        line = new h.a.b.h.d.b_2(i, i, 0, 2);
        line2 = new h.a.b.h.d.b_2(i, i, 3, 5);
        line3 = new h.a.b.h.d.b_2(i, i, 6, 8);
        addTags(table, line, line2, line3);
        return i;
    }

    private PdfPCell createColoredCell(String content, int columnSpan, float paddingBottom, float paddingRight, int horizontalAlignment, final BaseColor cmykColor, int paddingLeft) {
        Font font = FontFactory.getFont(getFontAssetPath(), BaseFont.IDENTITY_H, true, 13, Font.BOLD,
                BaseColor.BLACK);
        PdfPCell cell = new PdfPCell(new Phrase(content, font));
        cell.setBorder(0);
        cell.setColspan(columnSpan);

        cell.setHorizontalAlignment(horizontalAlignment);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingRight(paddingRight);
        cell.setPaddingLeft(paddingLeft);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(1);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        cell.setBackgroundColor(cmykColor);
        return cell;
    }

    /**
     * Writes the store address or phone into column 0 of row rowIndex and returns the next row
     * index. The index moves forward only when something was written here or the order note is
     * non-empty, so an empty block takes no row.
     */
    private int fillItemRow(final v table, final c_2 rowStyle, final DataGateway storeSettings, int rowIndex, final int orderIndex) {
        int i = rowIndex;
        final q row = table.a(i);
        b_2 cell6 = row.a(0);

        String taxLable = "";
        Log.d("eeekkkkkkkkk", "" + storeSettings.getCurrentUom().getPhone());
        // The phone goes into the cell only when the tax number is neither empty nor "0" and both
        // city and phone are present. Otherwise the address lines are used.
        if (storeSettings.getCurrentUom().getTaxNumber().equals("") || storeSettings.getCurrentUom().getTaxNumber().equals("0")
                || storeSettings.getCurrentUom().getCity() == null || storeSettings.getCurrentUom().getCity().equals("")
                || storeSettings.getCurrentUom().getPhone() == null || storeSettings.getCurrentUom().getPhone().equals("")) {
            // When addressPrinted is "yes", the address was already placed elsewhere, so this cell
            // is left blank and the row index does not move forward unless there is an order note.
            if (addressPrinted.equals("yes")) {
                cell6.a("");
            } else if (!(storeSettings.getCurrentUom().getLine1() == null || storeSettings.getCurrentUom().getLine1().equals(""))) {
                cell6.a(storeSettings.getCurrentUom().getLine1() + "," + storeSettings.getCurrentUom().getLine2() + "," + storeSettings.getCurrentUom().getLine3() + "," + storeSettings.getCurrentUom().getLine4() + "," + storeSettings.getCurrentUom().getLine5());
                taxLable = "yes";
                // Each branch that writes text also passes the (i, i, 0, 2) object to the table,
                // covering columns 0 to 2 of this row. Blank branches pass nothing.
                final h.a.b.h.d.b_2 line = new h.a.b.h.d.b_2(i, i, 0, 2);
                table.a(line);
            } else if (!(storeSettings.getCurrentUom().getLine2() == null || storeSettings.getCurrentUom().getLine2().equals(""))) {
                cell6.a(storeSettings.getCurrentUom().getLine1() + "," + storeSettings.getCurrentUom().getLine2() + "," + storeSettings.getCurrentUom().getLine3() + "," + storeSettings.getCurrentUom().getLine4() + "," + storeSettings.getCurrentUom().getLine5());
                taxLable = "yes";
                final h.a.b.h.d.b_2 line = new h.a.b.h.d.b_2(i, i, 0, 2);
                table.a(line);
            } else if (!(storeSettings.getCurrentUom().getLine3() == null || storeSettings.getCurrentUom().getLine3().equals(""))) {
                cell6.a(storeSettings.getCurrentUom().getLine1() + "," + storeSettings.getCurrentUom().getLine2() + "," + storeSettings.getCurrentUom().getLine3() + "," + storeSettings.getCurrentUom().getLine4() + "," + storeSettings.getCurrentUom().getLine5());
                taxLable = "yes";
                final h.a.b.h.d.b_2 line = new h.a.b.h.d.b_2(i, i, 0, 2);
                table.a(line);
            } else if (!(storeSettings.getCurrentUom().getLine4() == null || storeSettings.getCurrentUom().getLine4().equals(""))) {
                cell6.a(storeSettings.getCurrentUom().getLine1() + "," + storeSettings.getCurrentUom().getLine2() + "," + storeSettings.getCurrentUom().getLine3() + "," + storeSettings.getCurrentUom().getLine4() + "," + storeSettings.getCurrentUom().getLine5());
                taxLable = "yes";
                final h.a.b.h.d.b_2 line = new h.a.b.h.d.b_2(i, i, 0, 2);
                table.a(line);
            } else if (!(storeSettings.getCurrentUom().getLine5() == null || storeSettings.getCurrentUom().getLine5().equals(""))) {
                cell6.a(storeSettings.getCurrentUom().getLine1() + "," + storeSettings.getCurrentUom().getLine2() + "," + storeSettings.getCurrentUom().getLine3() + "," + storeSettings.getCurrentUom().getLine4() + "," + storeSettings.getCurrentUom().getLine5());
                taxLable = "yes";
                final h.a.b.h.d.b_2 line = new h.a.b.h.d.b_2(i, i, 0, 2);
                table.a(line);
            }

        } else {
            cell6.a(storeSettings.getCurrentUom().getPhone());
            taxLable = "yes";
            final h.a.b.h.d.b_2 line = new h.a.b.h.d.b_2(i, i, 0, 2);
            table.a(line);
        }

        // orderNote is compared with equals, so it must not be null at this point.
        if (taxLable.equals("yes") || !OrderState.orderNote.equals("")) {
            i++;
        }

        return i;
    }

    private c_2 createHeaderStyle(final y cellStyle) {
        // The base style comes from newAlignedStyle with argument 2. The same value 7 is then
        // applied through b, c, d and e.
        final c_2 headStyle = newAlignedStyle(cellStyle, (short) 2);
        headStyle.b((short) 7);
        headStyle.c((short) 7);
        headStyle.d((short) 7);
        headStyle.e((short) 7);
        return headStyle;
    }

    /**
     * Five columns with relative widths 1:2:2:2:2, so the "#" column takes one-ninth of the page
     * width.
     */
    private PdfPTable createItemTable(final Font fontHeader, final Font fontBodyProduct, final String currency) {

        PdfPTable table = new PdfPTable(5);
        try {

            final int[] headers = {
                    1, 2, 2, 2, 2
            };
            table.setWidthPercentage(100f);
            table.setWidths(headers);
            PdfPCell serialNumber = createColoredCell("#", 1, 6.0f, 0.0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 5);
            table.addCell(serialNumber);
            PdfPCell itemCode = createColoredCell(getString(R.string.product_name_head), 1, 6.0f, 0.0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0);
            table.addCell(itemCode);

            PdfPCell quantity = createColoredCell(getString(R.string.qty_hint), 1, 6.0f, 0.0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0);
            table.addCell(quantity);
            PdfPCell unitRate = createColoredCell(getString(R.string.price), 1, 6.0f, 0.0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0);
            table.addCell(unitRate);

            PdfPCell totalAmout = createColoredCell(getString(R.string.amount), 1, 6.0f, 0.0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0);

            table.addCell(totalAmout);
            // The item rows must add exactly five cells per product, or the following rows shift
            // columns. The final span-5 white cell closes the table with one full-width row.
            addOrderItems(table, fontHeader, fontBodyProduct, currency);
            table.addCell(createColoredCell(" ", 5, 0.0f, 0.0f, Element.ALIGN_CENTER, BaseColor.WHITE, 0));

        } catch (DocumentException e) {
        }
        return table;
    }

    private void addOrderItems(final PdfPTable t, final Font fontHeader, final Font fontBodyProduct, final String currency) {
        ArrayList<SectionGroup> orderDetailList = null;
        String itemTitle;
        orderDetailList = buildProductList();
        for (int i = 0; i < orderDetailList.size(); i++) {
            String modelName = "";
            itemTitle = getItemDescription(orderDetailList, i, modelName);

            t.addCell(createCell(String.valueOf(i + 1), Element.ALIGN_LEFT, 5, 0, fontBodyProduct));

            // These fields may hold the literal text "null", which is treated the same as a
            // missing value and shown as a blank cell.
            if (orderDetailList.get(i).getPrefix() != null && !orderDetailList.get(i).getPrefix().equals("null")) {

                addTwoLineCell(t, orderDetailList.get(i).getPrefix(), itemTitle, fontHeader, fontBodyProduct, Element.ALIGN_LEFT);
            } else {
                t.addCell(createHeaderCell("  ", Element.ALIGN_CENTER));
            }
            // With neither flag set, no cell is added for this column.
            if (settings2.getFlagF() && settings2.getFlagH()) {
                addTwoLineCell(t, orderDetailList.get(i).getModel(), formatter.lookupName(orderDetailList.get(i).getModel()), fontBodyProduct, fontBodyProduct, Element.ALIGN_RIGHT);
            } else if (settings2.getFlagF()) {
                addTwoLineCell(t, orderDetailList.get(i).getModel(), "", fontBodyProduct, fontBodyProduct, Element.ALIGN_RIGHT);
            } else if (settings2.getFlagH()) {
                addTwoLineCell(t, "", formatter.lookupName(orderDetailList.get(i).getModel()), fontBodyProduct, fontBodyProduct, Element.ALIGN_RIGHT);
            }


            /*Quantity*/
            if (orderDetailList.get(i).getFooter() != null && !orderDetailList.get(i).getFooter().equals("null")) {


                t.addCell(createCell(orderDetailList.get(i).getFooter(), Element.ALIGN_RIGHT, 0, 0, fontBodyProduct));
            } else {
                t.addCell(createCell("  ", Element.ALIGN_CENTER, 0, 0, fontBodyProduct));
            }

           /*Unit Rate*/

            Double unitRate;
            if (orderDetailList.get(i).getZone() != null && !orderDetailList.get(i).getZone().equals("null")) {

                // The unit rate is parsed with Double.valueOf, so any non-numeric text other than
                // "null" throws here.
                unitRate = Double.valueOf(orderDetailList.get(i).getZone());
                Log.d("unitRate", "" + orderDetailList.get(i).getZone());
                t.addCell(createCell(formatter2.formatPrice(String.valueOf(unitRate)), Element.ALIGN_RIGHT, 0, 0, fontBodyProduct));

            } else {
                t.addCell(createCell("  ", Element.ALIGN_CENTER, 0, 0, fontBodyProduct));
            }

            //Unit of measurement
            if(settings2.getFlagA()) {
                if (orderDetailList.get(i).getUnit() != null && !orderDetailList.get(i).getUnit().equals("null")) {


                    t.addCell(createCell(orderDetailList.get(i).getUnit(), Element.ALIGN_RIGHT, 0, 0, fontBodyProduct));
                } else {
                    t.addCell(createCell(" ", Element.ALIGN_RIGHT, 0, 0, fontBodyProduct));
                }
            }
/*Total Amount*/

            if((orderDetailList.get(i).getHeader() != null && !orderDetailList.get(i).getHeader().equals("null"))){

               String totalqty =  orderDetailList.get(i).getHeader();
                t.addCell(createCell(formatter2.formatPrice(totalqty), Element.ALIGN_RIGHT, 0, 3, fontBodyProduct));
            }else{

                t.addCell(createCell("  ", Element.ALIGN_CENTER, 0, 0, fontBodyProduct));
            }
        }
    }

    /**
     * Writes the label in column 6 and the cart quantity total in column 8 of row rowIndex, and
     * returns the same index without moving it forward. The (i, i, 6, 7) object pairs the label
     * with column 7.
     */
    private int fillTotalRow(final v table, final c_2 headerStyle, final c_2 styleQuantity, int rowIndex, final String itemAmount, final c_2 styleTotalQuantity) {
        int i = rowIndex;
        final q row2 = table.a(i);
        final b_2 cell8 = row2.a(6);
        cell8.a(styleTotalQuantity);
        cell8.a(getString(R.string.total_qty));
        final b_2 cell9 = row2.a(7);
        cell9.a(headerStyle);
        final b_2 cell10 = row2.a(8);
        cell10.a(styleQuantity);
        cell10.a(orderStore.getCartQtyTotal());
        table.a(new h.a.b.h.d.b_2(i, i, 6, 7));

        return i;
    }

    private int fillOrderRows(final v table, final c_2 headerStyle, final c_2 styleQuantity, int rowIndex) {

        int i = rowIndex;
        i = addCustomerHeaders(table, headerStyle, styleQuantity, i);
        i = addProductRow(table, styleQuantity, i);
        return i;
    }

    private void addTwoLineCell(final PdfPTable table, final String firstLine, final String secondLine,
                                final Font fontHeader, final Font fontBodyProduct, final int alignment) {
        final Phrase phrase = new Phrase();
        phrase.add(new Chunk(firstLine, fontHeader));

        // The second line starts after a line break even when it is empty, so every two-line cell
        // keeps the same height.
        phrase.add(new Chunk("\n" + secondLine, fontBodyProduct));
        table.addCell(makePhraseCell(phrase, alignment, 0));
    }

    private void applyCellStyle(final c_2 style, final q row) {
        b_2 cell2 = row.a(1);
        cell2.a(style);
        cell2 = row.a(2);
        cell2.a(style);
        cell2 = row.a(4);
        cell2.a(style);
        cell2 = row.a(5);
        cell2.a(style);
        cell2 = row.a(7);
        cell2.a(style);
        cell2 = row.a(8);
        cell2.a(style);
    }

    private c_2 newCellStyle(final y cellStyle, final k font) {
        // The font argument is not used. Only the value 1 is set on the style from C().
        final c_2 style = cellStyle.C();
        style.a((short) 1);
        return style;
    }

    // Returns "(short description)" of the item when that attribute is shown, else the given default
    private String getItemDescription(final ArrayList<SectionGroup> orderDetailList, final int position, String description) {
        if (settings2.isShortDescriptionShown()) {
            ArrayList<ProductAttribute> attributes = formatter.getProductAttributes(orderDetailList.get(position).getModel());
            for (int j = 0; j < attributes.size(); j++) {
                if (attributes.get(j).getLabel().equals("Short Description")) {
                    if (attributes.get(j).getValue() != null && !attributes.get(j).getValue().equals("")) {
                        description = "(" + attributes.get(j).getValue() + ")";
                    } else {
                        description = "";
                    }
                }
            }
        }
        return description;
    }

    private void addAmountInWords(final PdfPTable table, final Font fontHeader, final Font fontCompanyName, final Font fontCompanyAddress) {
        Phrase headCell = new Phrase();
        String amount = orderStore.getCartAmountTotal();
        // Thousands separators are removed first so that "1,234.50" reaches buildAmountPhrase as
        // "1234.50".
        if (amount.contains(",")) {
            amount = amount.replace(",", "");
        }
        headCell = buildAmountPhrase(amount, headCell, fontHeader, fontCompanyName, fontCompanyAddress);
        table.getDefaultCell().setBorder(0);
        table.addCell(headCell);
    }

    /**
     * The amount must be a plain decimal string here, with any commas already removed, because
     * Integer.parseInt rejects separators.
     */
    private Phrase buildAmountPhrase(String amount, Phrase headCell, final Font fontHeader, final Font fontCompanyName, final Font fontCompanyAddress) {
        final String currency = settings.getSettings().getCurrencyCode();

        if (amount.contains(".")) {

            int beforeFloat = 0;
            int afterFloat = 0;
            // Each side of the dot is parsed as its own integer, so "12.50" becomes 12 and 50, and
            // "12.05" becomes 12 and 5. The fraction is spoken as a whole number, not as digits.
            String[] ll = amount.split("\\.");

            beforeFloat = Integer.parseInt(ll[0]);
            afterFloat = Integer.parseInt(ll[1]);

            // convert only if after dot has values > 0
            if (afterFloat == 0) {
                final String finalNumValue = numberToWords(beforeFloat);
                headCell = buildWordsPhrase(headCell, fontHeader, fontCompanyName, fontCompanyAddress, currency, finalNumValue);
            } else {

                final String finalNumValue = numberToWords(Integer.parseInt(ll[0])) + " point " + numberToWords(Integer.parseInt(ll[1]));
                headCell = buildWordsPhrase(headCell, fontHeader, fontCompanyName, fontCompanyAddress, currency, finalNumValue);
            }
        } else {
            // With no dot, the whole string must parse as an int. Both parts go through int
            // parsing, so each must fit in an int.
            int amt = Integer.valueOf(amount);
            final String finalNumValue = numberToWords(amt);
            headCell = buildWordsPhrase(headCell, fontHeader, fontCompanyName, fontCompanyAddress, currency, finalNumValue);
        }

        return headCell;
    }

    /**
     * Builds the amount in words by peeling digit groups off the right: the last two digits first,
     * then one digit, then pairs, and each non-zero group after the first is followed by the
     * matching additionalCharges entry. For 12345 the steps are 45 (num becomes 123), then 3 (num
     * becomes 12), then 12 (num becomes 0). A zero input never enters the loop and returns an
     * empty string.
     */
    public String numberToWords(int num) {
        //set litiral variables which are usefull for showing output.
        text = "";
        int figureNum = 1;
        int temp = 0;
        int hundreds = 100;
        int tens = 10;

        //set the loop for converting integer value into word.
        while (num != 0) {
            switch (figureNum) {

                case 1:

                    temp = num % hundreds;
                    // This check is strictly greater than 100, so an input of exactly 100 takes
                    // the plain branch and gets no "and".
                    if (num > 100) {
                        appendNumberWords(temp);
                        // The "and" is added only when the last two digits are non-zero, so 1200
                        // gets no "and" but 1205 does.
                        if (temp != 0) {
                            prependText(getString(R.string.and_));
                        }
                    } else {
                        appendNumberWords(temp);
                    }
                    num /= hundreds;
                    break;

                // The second group is a single digit (num % 10), unlike every other group, which
                // takes two digits.
                case 2:
                    temp = num % tens;
                    // A zero group adds no words and no additionalCharges label, so 100005 writes
                    // no words for its zero groups.
                    if (temp != 0) {
                        prependText(" ");
                        prependText(additionalCharges[0]);
                        prependText(" ");
                        appendNumberWords(temp);
                    }
                    num /= tens;
                    break;

                case 3:
                    temp = num % hundreds;

                    if (temp != 0) {
                        prependText(" ");
                        prependText(additionalCharges[1]);
                        prependText(" ");
                        appendNumberWords(temp);
                    }
                    num /= hundreds;
                    break;
                case 4:
                    temp = num % hundreds;

                    if (temp != 0) {
                        prependText(" ");
                        prependText(additionalCharges[2]);
                        prependText(" ");
                        appendNumberWords(temp);
                    }
                    num /= hundreds;
                    break;
                case 5:
                    temp = num % hundreds;
                    if (temp != 0) {
                        prependText(" ");
                        prependText(additionalCharges[3]);
                        prependText(" ");
                        appendNumberWords(temp);
                    }
                    num /= hundreds;
                    break;
            }
            // figureNum chooses which additionalCharges label the next group uses, so it must
            // advance once per pass, even when that group was zero.
            figureNum++;
        }
        return text;
    }


    /**
     * The incoming headCell is ignored and a new Phrase is returned, so callers must use the
     * return value. The output is the label, then "(currency) :", then the words.
     */
    private Phrase buildWordsPhrase(Phrase headCell, final Font fontHeader, final
    Font fontCompanyName, final Font fontCompanyAddress, final String currency, final String finalNumValue) {
        headCell = new Phrase();
        final Chunk chunk = new Chunk(getString(R.string.amount_in_words), fontHeader);
        headCell.add(chunk);
        headCell.add(new Chunk("(" + currency + ")" + " :", fontCompanyName));
        final Chunk amountInWord = new Chunk(" " + finalNumValue, fontCompanyAddress);
        headCell.add(amountInWord);
        return headCell;
    }

    private void addFooter(final Document document, final String storeName, final DataGateway settings, final Font fontHeader, final Font fontCompanyName) throws DocumentException, IOException {
        final Paragraph footerParagraph = new Paragraph();
        footerParagraph.setSpacingAfter(5);
        final PdfPTable footerTable = new PdfPTable(2);
        footerTable.setWidthPercentage(100);
        final int[] headers = {
                2, 2
        };
        footerTable.setWidths(headers);

        if ((searchInput.getText().toString() != null && searchInput.getText().toString().trim().equals("") && !settings2.getFlagI())) {
            footerTable.getDefaultCell().setBorder(0);
            footerParagraph.add(footerTable);
            document.add(footerParagraph);
        } else {
            // Comment text that is blank or the literal "null" gives an empty left cell, so the
            // signature still lands in the right column.
            if (!searchInput.getText().toString().trim().equals("") && !searchInput.getText().toString().trim().equals("null")) {
                final Phrase footerNote = new Phrase();
                footerNote.add(new Chunk(getString(R.string.comment), fontHeader));
                footerNote.add(new Chunk(" " + searchInput.getText().toString().trim(), fontCompanyName));
                footerTable.getDefaultCell().setBorder(0);
                footerTable.addCell(footerNote);
            } else {
                footerTable.getDefaultCell().setBorder(0);
                footerTable.addCell("");
            }
            if (settings2.getFlagI()) {
                addSignatureTable(footerTable, settings, fontCompanyName);
            } else {
                // The empty cell completes the two-column row when no signature is shown.
                footerTable.addCell("");
            }

            footerParagraph.add(footerTable);
            document.add(footerParagraph);
        }
    }

    private PdfPTable addSignatureTable(final PdfPTable signature, final DataGateway storeSettings, final Font fontCompanyName) throws DocumentException, IOException {
        final PdfPTable sign_table = new PdfPTable(2);
        sign_table.setWidthPercentage(40);
        final int[] space = {
                2, 5
        };
        sign_table.setWidths(space);
        sign_table.setHorizontalAlignment(Element.ALIGN_RIGHT);
        sign_table.addCell(createCell(getString(R.string.signature), Element.ALIGN_LEFT, 2, 0, fontCompanyName));


        if (storeSettings.getCurrentUom().getSignaturePath() != null && !storeSettings.getCurrentUom().getSignaturePath().equals("")) {
            final Image signature_image = Image.getInstance(storeSettings.getCurrentUom().getSignaturePath());
            // The image is drawn at half its pixel size multiplied by its DPI. For example, 100 px
            // at 72 DPI gives 100 * 72 / 2 = 3600 units before the cell fits it.
            signature_image.scaleAbsolute(new Float(signature_image.getWidth() * signature_image.getDpiX() / 2).floatValue(), new Float(signature_image.getHeight() * signature_image.getDpiY() / 2).floatValue());
            sign_table.addCell(createImageCell(signature_image, 3, 0, 2, 0));
        } else {
            // Without a signature path, an empty cell keeps the two-column row complete.
            sign_table.addCell(createCell("", Element.ALIGN_LEFT, 2, 0, fontCompanyName));
            sign_table.getDefaultCell().setBorder(0);
        }

        signature.getDefaultCell().setBorder(0);
        signature.getDefaultCell().setBorder(0);
        signature.getDefaultCell().setBorder(0);
        signature.getDefaultCell().setBorder(0);
        signature.addCell(sign_table);

        return signature;
    }

    private PdfPCell createImageCell(final Image image, final int paddingTop, final int paddingBottom, final int paddingLeft, final int paddingRight) {
        // The true argument makes the image scale to fit the cell, which limits the size set by
        // scaleAbsolute.
        final PdfPCell cell = new PdfPCell(image, true);
        cell.setBorder(0);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingTop(paddingTop);
        cell.setPaddingRight(paddingRight);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    private void formatItem(final MediaItem cp) {
        handleMediaItem(cp);
    }


}
