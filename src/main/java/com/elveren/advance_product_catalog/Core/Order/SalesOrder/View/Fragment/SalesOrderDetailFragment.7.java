/*
 * Renders sections of a sales-order PDF with iText. It builds a right-aligned two-column totals
 * table, a six-column line-item table with a header row, a three-column customer, billing and
 * shipping table, and an amount-in-words row. Every builder reads shared fragment state: the order
 * record in billingAddressKey, the cart key cartItems, the static price-list id and the
 * orderRepository queries for totals, taxes and items, so those fields must be set before any
 * builder runs. Small helpers create the cells and share a no-border style, right alignment for
 * money and one CMYK rule colour. A DocumentException from setWidths is caught, and the table is
 * returned anyway.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.store.records.model.ConfigRecord;
import app.sheets.sync2.SheetSyncManager;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;
import sales.order.sheets.OrderSheetManager;
import java.text.DecimalFormat;
import java.util.ArrayList;

// Builds the PDF tables for order totals, line items and customer and billing addresses.
public class SalesOrderDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance; it is passed with cartItems to every totals and
     * tax query below.
     */
    public static int priceListIdValue;
    /**
     * Key passed to getOrderItems to load the line items for the items table.
     */
    private Integer orderHelper;
    /**
     * cartItems keys the totals and tax queries; pickerYear, when non-empty, becomes the first
     * line of the customer contact block.
     */
    private String cartItems, pickerYear;
    /**
     * Turns raw amount strings into display text for every money cell and for the tax-total line.
     */
    private AppUtils formatter;
    private OrderSheetManager orderRepository;
    private SheetSyncManager attributeRepository;
    private TextView footerView;
    private TextView headerView;
    private TextView summaryView;
    /**
     * Order record that supplies the subtotal, grand total, currency symbol, tax type, customer
     * name, contact details and address list used throughout.
     */
    private MediaItem billingAddressKey;
    /**
     * Its SKU and attribute flags decide whether an extra SKU/attribute cell is added for each
     * item row.
     */
    private ConfigRecord settings;
    private View rootView;


    /**
     * Chooses one of three layouts: a single total row when there is no currency symbol, a tax
     * layout when the TAX rows sum to a non-zero value, and a no-tax layout otherwise. If the
     * subtotal is the string "0", only the configured empty table comes back. Example: totals
     * titled "TAX:GST" 5.0, "TAX:CESS" 1.0, a shipping row of 10 and "Discount" 2 give a tax sum
     * of 6.0, so the tax layout is used.
     */
    private PdfPTable buildTotalsTable(Font fontText, Font fontEntity2, Font fontEntity1, Font fontHeader, Font fontValue, Font fontValue2, Font keyhead, Font keyheadvalue) {
        PdfPTable totalTable = new PdfPTable(2);
        try {
            // Occupies 43% of the page width at the right edge, with columns in a 5:4 ratio, so
            // labels get 5/9 of the width and amounts get 4/9.
            totalTable.setWidthPercentage(43);
            totalTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
            totalTable.setWidths(new int[]{5, 4});

            ArrayList<MediaMetadata> list = orderRepository.getOrderTotals(cartItems, priceListIdValue);
            ArrayList<DisplayStyle> taxList = orderRepository.getTaxTotals(cartItems, priceListIdValue);
            String subTotalAmount = billingAddressKey.getSubTotal();
            // This is a string comparison, so a subtotal such as "0.00" is not treated as zero and
            // still produces rows.
            if (!subTotalAmount.equals("0")) {
                Double sumOfTaxAmount = 0.0;
                String discountName;
                String amount;
                String shippingName;
                if (list.size() > 0) {
                    discountName = "";
                    shippingName = "";
                    amount = "";
                    // Rows are classified by substring in a fixed order: a title containing both
                    // "TAX" and "Discount" counts only as tax. discountName holds the discount
                    // amount, not a title.
                    for (int i = 0; i < list.size(); i++) {

                        if (list.get(i).getTitle().contains("TAX")) {
                            // A non-numeric TAX amount makes Double.valueOf throw
                            // NumberFormatException, which the DocumentException catch does not
                            // handle.
                            sumOfTaxAmount = sumOfTaxAmount + Double.valueOf(list.get(i).getAmount());
                        } else if (list.get(i).getTitle().contains("SHIPPING AND HANDLING")) {
                            // If several shipping rows exist, the last one sets both the label and
                            // the amount.
                            shippingName = stripPrefix(list.get(i).getTitle());
                            amount = list.get(i).getAmount();
                        } else if (list.get(i).getTitle().contains("Discount")) {
                            discountName = list.get(i).getAmount();
                        }
                    }
                } else {
                    amount = "";
                    discountName = "";
                    shippingName = "";
                }


                // With no currency symbol the breakdown is skipped entirely and only a total label
                // plus the subtotal row are added.
                if (billingAddressKey.getCurrencySymbol() == null || billingAddressKey.getCurrencySymbol().equals("")) {
                    totalTable.addCell(createLabelCell(getString(R.string.total_amount), 0, 1));
                    addNamedSummaryRow(totalTable, fontText, fontEntity2, subTotalAmount);
                } else if (!sumOfTaxAmount.equals(0.0)) { //for tax

                    // In the tax layout the subtotal comes first, then discount, then shipping,
                    // then the tax rows, any other totals and finally the grand total.
                    if (subTotalAmount != null && !subTotalAmount.equals("0")) {
                        totalTable.addCell(createTextCell(getString(R.string.sub_total_share), 0, 0));
                        addAmountCell(totalTable, subTotalAmount, fontValue, fontValue2);
                    }
                    if (discountName != null && !discountName.equals("") && !discountName.equals("0")) {
                        totalTable.addCell(createTextCell(getString(R.string.discount_share), 0, 0));
                        addAmountCell(totalTable, discountName, fontValue, fontValue2);
                    }
                    // Here a shipping amount of "0" still gets a row; the no-tax branch below also
                    // skips "0".
                    if (amount != null && !amount.equals("")) {
                        totalTable.addCell(createTextCell(shippingName, 0, 0));
                        addAmountCell(totalTable, amount, fontValue, fontValue2);
                    }
                    // Tax type "1" takes the per-tax rows from getTaxTotals and adds a tax-total
                    // line. Any other type takes the tax rows from the order totals list instead.
                    if (billingAddressKey.getTaxType().equals("1")) {
                        if (taxList.size() > 0) {
                            for (int i = 0; i < taxList.size(); i++) {
                                if (taxList.get(i).getTitle().contains("TAX")) {
                                    String key = taxList.get(i).getTitle();
                                    // Keeps the text after the first colon, for example "TAX:GST
                                    // 5%" becomes "GST 5%". With no colon, indexOf returns -1, so
                                    // the whole title is kept.
                                    String finalKey = key.substring(taxList.get(i).getTitle().indexOf(":") + 1, key.length());
                                    Log.d("finalKey", "::" + finalKey);
                                    totalTable.addCell(createTextCell(finalKey, 0, 0));
                                    addAmountCell(totalTable, taxList.get(i).getAmount(), fontValue, fontValue2);
                                }
                            }
                            // Sums tax for the same cart and price list; the tax-total line is
                            // added only when that sum is non-zero.
                            Double taxamount = orderRepository.getTaxTotalAmount(cartItems, Integer.valueOf(priceListIdValue));
                            if (taxamount != 0) {
                                // Shows the label followed by the formatted total in parentheses,
                                // for example "Tax total (12.50)" when the total is 12.5 and
                                // formatAmount renders it that way.
                                addSummaryRow(totalTable, getActivity().getString(R.string.tax_total) + " (", formatter.formatAmount(String.valueOf(taxamount)) + ")", keyhead, keyheadvalue);
                                totalTable.addCell(createPhraseCell(new Phrase(""), 0, 0));
                            }
                        }


                    } else {
                        if (list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getTitle().contains("TAX")) {
                                    String key = list.get(i).getTitle();
                                    String finalKey = key.substring(list.get(i).getTitle().indexOf(":") + 1, key.length());
                                    Log.d("finalKey", "::" + finalKey);
                                    totalTable.addCell(createTextCell(finalKey, 0, 0));
                                    addAmountCell(totalTable, list.get(i).getAmount(), fontValue, fontValue2);
                                }
                            }
                        }

                    }

                    // Any totals row that is not tax, shipping or discount is printed here, using
                    // getValue rather than getAmount for its amount.
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (!list.get(i).getTitle().contains("TAX") && !list.get(i).getTitle().contains("SHIPPING AND HANDLING") && !list.get(i).getTitle().contains("Discount")) {
                                String key = list.get(i).getTitle();
                                String Finalvalue = list.get(i).getValue();
                                totalTable.addCell(createTextCell(key, 0, 0));
                                addAmountCell(totalTable, Finalvalue, fontValue, fontValue2);
                            }
                        }
                    }
                    // Border widths 1 and 1 draw rules above and below the grand-total label,
                    // which sets it apart from the plain rows.
                    totalTable.addCell(createLabelCell(getString(R.string.grand_amount_share), 1, 1));
                    addGrandTotalRow(totalTable, fontText, fontEntity2);
                } else { //for without tax
                    if (discountName != null && !discountName.equals("") && !discountName.equals("0")) {
                        totalTable.addCell(createTextCell(getString(R.string.discount_share), 0, 0));
                        addAmountCell(totalTable, discountName, fontValue, fontValue2);
                    }
                    if (amount != null && !amount.equals("") && !amount.equals("0")) {
                        totalTable.addCell(createTextCell(shippingName, 0, 0));
                        addAmountCell(totalTable, amount, fontValue, fontValue2);
                    }

                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (!list.get(i).getTitle().contains("TAX") && !list.get(i).getTitle().contains("SHIPPING AND HANDLING") && !list.get(i).getTitle().contains("Discount")) {
                                String key = list.get(i).getTitle();
                                String Finalvalue = list.get(i).getValue();
                                totalTable.addCell(createTextCell(key, 0, 0));
                                addAmountCell(totalTable, Finalvalue, fontValue, fontValue2);
                            }
                        }
                    }

                    // The grand total is shown only when it is non-null, non-empty and not "0";
                    // otherwise the row falls back to the subtotal under the plain total label.
                    if (billingAddressKey.getGrandTotal() != null && !billingAddressKey.getGrandTotal().equals("0") && !billingAddressKey.getGrandTotal().equals("")) {
                        totalTable.addCell(createLabelCell(getString(R.string.grand_amount_share), 1, 1));
                        addGrandTotalRow(totalTable, fontText, fontEntity2);
                    } else {
                        totalTable.addCell(createLabelCell(getString(R.string.total_amount), 0, 1));
                        addNamedSummaryRow(totalTable, fontText, fontEntity2, subTotalAmount);
                    }


                }
            }
        } catch (DocumentException e) {
        }
        // The table is returned even if setWidths failed, in which case it keeps its default
        // widths.
        return totalTable;
    }

    /**
     * Variable borders let only the given top and bottom widths draw, in the same colour used for
     * the totals labels; the content is right-aligned with 6 points of bottom padding.
     */
    private void addBorderedPhraseCell(PdfPTable table, Phrase content, float topWidth, float bottomWidth) {
        PdfPCell cell = new PdfPCell(content);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setPaddingBottom(6);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(topWidth);
        cell.setBorderWidthBottom(bottomWidth);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        table.addCell(cell);
    }

    /**
     * Uses a 14-point bold dark-gray font from selectFontPath with Identity-H encoding, embedded
     * so non-Latin text renders. Border widths (0, 1) give an underline only, and (1, 1) rule the
     * label above and below.
     */
    private PdfPCell createLabelCell(String text, float topWidth, float bottomWidth) {
        Font f = FontFactory.getFont(selectFontPath(), "Identity-H", true, 14, Font.BOLD, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(text, f));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(6);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(topWidth);
        cell.setBorderWidthBottom(bottomWidth);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return cell;
    }

    /**
     * The padding argument sets the left padding here, unlike createTextCell, where it sets the
     * bottom padding.
     */
    private PdfPCell createPhraseCell(Phrase phrase, int alignment, int padding) {
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(padding);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * The currency symbol goes first in symbolFont, then the formatted amount in amountFont, so
     * they can be styled separately. The cell is added to the table and also returned, and callers
     * do not use the return value.
     */
    private PdfPCell addAmountCell(PdfPTable table, String amount, Font amountFont, Font symbolFont) {
        Phrase phrase = new Phrase(billingAddressKey.getCurrencySymbol(), symbolFont);
        phrase.add(new Chunk(formatter.formatAmount(amount), amountFont));
        PdfPCell cell = new PdfPCell(phrase);
        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(cell);
        return cell;
    }

    /**
     * Uses a 13-point bold font, one size smaller than the label cells; alignment 0 is left.
     */
    private PdfPCell createTextCell(String value, int alignment, int padding) {
        Font boldFont = FontFactory.getFont(selectFontPath(), "Identity-H", true, 13f, Font.BOLD, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(value, boldFont));
        cell.setPaddingBottom(padding);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * Picks which amount to spell out. If the grand total is "0" or empty, the subtotal is used.
     * If tax is non-"0", the grand total is used but only when it contains a dot. Otherwise the
     * grand total is used only when the discount or shipping amount is non-zero. In every other
     * case the phrase stays empty and an empty cell is added.
     */
    private void addAmountInWordsRow(PdfPTable table, Font fontText, Font wordsHeaderFont, Font wordsValueFont) {
        ArrayList<MediaMetadata> list = orderRepository.getOrderTotals(cartItems, priceListIdValue);
        Phrase subtotalPhrase = new Phrase();

        String finalAmount = billingAddressKey.getSubTotal();
        String drandTotalPrice = billingAddressKey.getGrandTotal();
        String taxAmount = billingAddressKey.getTaxAmount();
        Log.d("order.getCurrenc", "" + billingAddressKey.getCurrencySymbol());

        String discountAmount = billingAddressKey.getDiscountAmount();
        String shippingAmount = billingAddressKey.getShippingAmount();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {

                if (list.get(i).getTitle().contains("TAX")) {
                    taxAmount = taxAmount + Double.valueOf(list.get(i).getAmount());
                } else if (list.get(i).getTitle().contains("SHIPPING AND HANDLING")) {
                    stripPrefix(list.get(i).getTitle());
                    shippingAmount = list.get(i).getAmount();
                } else if (list.get(i).getTitle().contains("Discount")) {
                    discountAmount = list.get(i).getAmount();
                }
            }
        }

        if (drandTotalPrice.equals("0") || drandTotalPrice.equals("")) {

            // Commas are removed because Integer.parseInt rejects them, for example "1,250.50"
            // becomes "1250.50".
            if (finalAmount.contains(",")) {
                finalAmount = finalAmount.replace(",", "");
                subtotalPhrase = buildWordsPhrase(finalAmount, subtotalPhrase, fontText, wordsHeaderFont, wordsValueFont);
            }


            subtotalPhrase = buildWordsPhrase(finalAmount, subtotalPhrase, fontText, wordsHeaderFont, wordsValueFont);
        } else if (!taxAmount.equals("0")) {
            if (drandTotalPrice.contains(".")) {

                subtotalPhrase = buildWordsPhrase(drandTotalPrice, subtotalPhrase, fontText, wordsHeaderFont, wordsValueFont);
            }
        } else {
            if (discountAmount != null && !discountAmount.equals("") && !discountAmount.equals("0")) {
                subtotalPhrase = buildWordsPhrase(drandTotalPrice, subtotalPhrase, fontText, wordsHeaderFont, wordsValueFont);
            } else if (shippingAmount != null && !shippingAmount.equals("") && !shippingAmount.equals("0")) {
                subtotalPhrase = buildWordsPhrase(drandTotalPrice, subtotalPhrase, fontText, wordsHeaderFont, wordsValueFont);
            }

        }
        // table.addCell(Phrase) copies the table's default cell, so clearing its border keeps the
        // words row unbordered.
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.addCell(subtotalPhrase);
    }

    /**
     * Splits on a literal dot; the escape is needed because split takes a regex. "1250.00" has a
     * zero fraction and yields only numberToWords(1250). "1250.50" yields numberToWords(1250) + "
     * point " + numberToWords(50). Non-digit text or values beyond the int range make parseInt
     * throw, and nothing here catches it.
     */
    private Phrase buildWordsPhrase(String amount, Phrase accumulator, Font fontText, Font wordsHeaderFont, Font wordsValueFont) {
        String symbol = billingAddressKey.getCurrencySymbol();
        Phrase result;
        if (amount.contains(".")) {
            String[] parts = amount.split("\\.");
            int wholePart = Integer.parseInt(parts[0]);
            if (Integer.parseInt(parts[1]) == 0) {
                result = buildWordsChunks(accumulator, fontText, wordsHeaderFont, wordsValueFont, symbol, numberToWords(wholePart));
            } else {
                result = buildWordsChunks(accumulator, fontText, wordsHeaderFont, wordsValueFont, symbol, numberToWords(Integer.parseInt(parts[0])) + " point " + numberToWords(Integer.parseInt(parts[1])));
            }
        } else {
            result = buildWordsChunks(accumulator, fontText, wordsHeaderFont, wordsValueFont, symbol, numberToWords(Integer.parseInt(amount)));
        }
        return result;
    }

    /**
     * Builds a new phrase: the amount-in-words label, then "(symbol) :" in the header font, then a
     * space and the words in the value font.
     */
    private Phrase buildWordsChunks(Phrase target, Font fontText, Font wordsHeaderFont, Font wordsValueFont, String symbol, String words) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(getString(R.string.amount_in_words), fontText));
        phrase.add(new Chunk("(" + symbol + ") :", wordsHeaderFont));
        phrase.add(new Chunk(" " + words, wordsValueFont));
        return phrase;
    }

    /**
     * Six columns in a 1:2:2:2:2:2 ratio, so the "#" column gets 1/11 of the width. A header row
     * comes first, then one row per item, then a blank white spacer cell.
     */
    private PdfPTable buildItemsTable(Font fontText, Font fontEntity, String isTax) {
        PdfPTable table = new PdfPTable(6);
        try {
            table.setWidthPercentage(100f);
            table.setWidths(new int[]{1, 2, 2, 2, 2, 2});

            table.addCell(createHeaderCell("#", 1, 6, 0, 0, new CMYKColor(0, 13, 87, 3), 5));
            table.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6, 0, 0, new CMYKColor(0, 13, 87, 3), 0));
            table.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));
            table.addCell(createHeaderCell(getString(R.string.price), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));
            table.addCell(createHeaderCell(getString(R.string.unit), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));
            table.addCell(createHeaderCell(getString(R.string.amount), 1, 6, 0, 2, new CMYKColor(0, 13, 87, 3), 0));

            // isTax must equal the literal "isTax" for a per-item tax cell to be added.
            addItemRows(table, fontText, fontEntity, isTax);

            table.addCell(createHeaderCell(" ", 6, 0, 0, 1, BaseColor.WHITE, 0));

        } catch (DocumentException e) {
        }
        return table;
    }

    private void addItemRows(PdfPTable table, Font fontText, Font fontEntity, String isTax) {

        ArrayList<CatalogNode> vectorList = new ArrayList<>();
        vectorList = orderRepository.getOrderItems(orderHelper);
        for (int i = 0; i < vectorList.size(); i++) {
            // The short description becomes the second line under the product name.
            String attributeName = getShortDescription(vectorList, i, "");
            table.addCell(createStyledCell(String.valueOf(i + 1), Element.ALIGN_LEFT, 5, 0, fontEntity));
            // Both a real null and the text "null" count as missing, and missing values get a
            // blank placeholder cell.
            if (vectorList.get(i).getProductName() != null && !vectorList.get(i).getProductName().equals("null")) {
                addTwoLineCell(table, vectorList.get(i).getProductName(), attributeName, fontText, fontEntity, Element.ALIGN_LEFT);
            } else {
                table.addCell(createCell("  ", Element.ALIGN_CENTER));
            }

            //this for tax details
            if (isTax.equals("isTax")) {
                ArrayList<DisplayStyle> taxList;
                taxList = orderRepository.getItemTaxes(cartItems, priceListIdValue, vectorList.get(i).getSku());
                if (taxList != null && taxList.size() != 0) {
                    String description = "";
                    for (int k = 0; k < taxList.size(); k++) {
                        String tax_des = taxList.get(k).getTitle();
                        // Each tax line reads "@description(rate%) : amount". For example, title
                        // "TAX:GST", rate "5" and amount "12.5" give "@GST(5%) : 12.5", and
                        // further taxes are joined with newlines in the same cell.
                        String tax_description = tax_des.substring(tax_des.indexOf(":") + 1, tax_des.length());
                        String tax_value = taxList.get(k).getRate();
                        if (description.equals("")) {
                            description = "@" + tax_description + "(" + tax_value + "%) : " + taxList.get(k).getAmount();

                        } else {
                            description = description + "\n" + "@" + tax_description + "(" + tax_value + "%) : " + taxList.get(k).getAmount();
                        }
                    }
                    table.addCell(createStyledCell(description, 0, 0, 0, fontEntity));

                } else {
                    table.addCell(createCell("  ", Element.ALIGN_CENTER));
                }
            }


            // With both flags set, the SKU sits above its attribute value; with one flag the other
            // line is empty; with neither flag no cell is added.
            if (settings.isSkuShown() && settings.isAttributeShown()) {
                addTwoLineCell(table, vectorList.get(i).getSku(), attributeRepository.getAttributeValue(vectorList.get(i).getSku()), fontEntity, fontEntity, Element.ALIGN_RIGHT);

            } else if (settings.isSkuShown()) {
                addTwoLineCell(table, vectorList.get(i).getSku(), "", fontEntity, fontEntity, Element.ALIGN_RIGHT);
            } else if (settings.isAttributeShown()) {
                addTwoLineCell(table, "", attributeRepository.getAttributeValue(vectorList.get(i).getSku()), fontEntity, fontEntity, Element.ALIGN_RIGHT);
            }
            if (vectorList.get(i).getQuantity() != null && !vectorList.get(i).getQuantity().equals("null")) {
                // Without a forced decimal separator, 2.0 prints as "2" and 2.5 as "2.5"; the
                // default pattern also groups thousands for the current locale.
                DecimalFormat df = new DecimalFormat();
                df.setDecimalSeparatorAlwaysShown(false);
                table.addCell(createStyledCell(df.format(vectorList.get(i).getQuantity()), Element.ALIGN_RIGHT, 0, 0, fontEntity));
            } else {
                table.addCell(createStyledCell("  ", Element.ALIGN_CENTER, 0, 0, fontEntity));
            }
            if (vectorList.get(i).getUnitPrice() != null && !vectorList.get(i).getUnitPrice().equals("null")) {
                // The Double is converted to a String first because formatAmount takes text.
                Double unitPrice = vectorList.get(i).getUnitPrice();
                Log.d("unitRate", "" + vectorList.get(i).getUnitPrice());
                table.addCell(createStyledCell(formatter.formatAmount(String.valueOf(unitPrice)), Element.ALIGN_RIGHT, 0, 0, fontEntity));
            } else {
                table.addCell(createStyledCell("  ", Element.ALIGN_CENTER, 0, 0, fontEntity));
            }
            if (vectorList.get(i).getUnit() != null && !vectorList.get(i).getUnit().equals("null")) {
                table.addCell(createStyledCell(vectorList.get(i).getUnit(), Element.ALIGN_RIGHT, 0, 0, fontEntity));
            } else {
                table.addCell(createStyledCell(" ", Element.ALIGN_RIGHT, 0, 0, fontEntity));
            }
            if (vectorList.get(i).getRowTotal() != null && !vectorList.get(i).getRowTotal().equals("null")) {
                String subTotal = vectorList.get(i).getRowTotal();
                table.addCell(createStyledCell(formatter.formatAmount(subTotal), Element.ALIGN_RIGHT, 0, 3, fontEntity));
            } else {
                table.addCell(createStyledCell("  ", Element.ALIGN_CENTER, 0, 0, fontEntity));
            }

        }
    }


    /**
     * The second line is prefixed with a newline so it sits under the first line in the same cell.
     * An empty second line still adds a blank line, which keeps cell heights consistent.
     */
    private void addTwoLineCell(PdfPTable table, String line1, String line2, Font fontText, Font fontEntity, int alignment) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(line1, fontText));
        phrase.add(new Chunk("\n" + line2, fontEntity));
        table.addCell(createPhraseCell(phrase, alignment, 0));
    }

    /**
     * Three equal columns: a header row, then the customer name in all three, then the contact
     * block and the formatted billing and shipping addresses.
     */
    private PdfPTable buildAddressTable(Font fontText, Font fontEntity) {

        PdfPTable addressTable = new PdfPTable(3);
        String billingAdd = "";
        try {
            addressTable.setWidthPercentage(100f);
            addressTable.setWidths(new int[]{2, 2, 2});

            addressTable.addCell(createHeaderCell(getString(R.string.customerDetails_table_pdf), 1, 6, 0, 0, new CMYKColor(0, 13, 87, 3), 0));
            addressTable.addCell(createHeaderCell(getString(R.string.billingDetails_table_pdf), 1, 6, 0, 0, new CMYKColor(0, 13, 87, 3), 0));
            addressTable.addCell(createHeaderCell(getString(R.string.shippingDetails_table_pdf), 1, 6, 0, 0, new CMYKColor(0, 13, 87, 3), 0));
            addressTable.addCell(createStyledCell(billingAddressKey.getCustomerName(), 0, 0, 0, fontEntity));
            addressTable.addCell(createStyledCell(billingAddressKey.getCustomerName(), 0, 0, 0, fontEntity));
            addressTable.addCell(createStyledCell(billingAddressKey.getCustomerName(), 0, 0, 0, fontEntity));


            // The contact block stacks pickerYear, the contact number and the email, one per line,
            // skipping empty values. With no pickerYear and no number, an email alone ends up
            // after a leading newline.
            if (pickerYear != null && !pickerYear.equals("")) {
                billingAdd = String.valueOf(pickerYear);
                if (billingAddressKey.getContactNumber() != null && !billingAddressKey.getContactNumber().equals("")) {
                    billingAdd = billingAdd + "\n" + billingAddressKey.getContactNumber();
                }
                if (billingAddressKey.getEmailAddress() != null && !billingAddressKey.getEmailAddress().equals("")) {
                    billingAdd = billingAdd + "\n" + billingAddressKey.getEmailAddress();

                }
            } else {
                if (billingAddressKey.getContactNumber() != null && !billingAddressKey.getContactNumber().equals("")) {
                    billingAdd = "" + billingAddressKey.getContactNumber();
                }
                if (billingAddressKey.getEmailAddress() != null && !billingAddressKey.getEmailAddress().equals("")) {

                    billingAdd = billingAdd + "\n" + billingAddressKey.getEmailAddress();

                }
            }
            // formatAddresses is called twice, once for each side; first holds the billing text
            // and second the shipping text.
            String billAddress = formatAddresses().first;
            String shipAddress = formatAddresses().second;


            // Both branches add the same cells, so an empty address list gives the same layout as
            // a filled one.
            if (billingAddressKey.getAddressList().size() > 0) {

                addAddressCells(addressTable, billingAdd, billAddress, shipAddress);
                addressTable.addCell(createHeaderCell(" ", 3, 0, 0, 1, BaseColor.WHITE, 0));
            } else {
                addAddressCells(addressTable, billingAdd, billAddress, shipAddress);
                addressTable.addCell(createHeaderCell(" ", 3, 0, 0, 1, BaseColor.WHITE, 0));
            }

        } catch (DocumentException e) {
            // The stack trace is printed and the table is still returned, possibly without its
            // column widths.
            e.printStackTrace();
        }
        return addressTable;

    }

    /**
     * A null value or the text "null" becomes a single-space cell so that each row still fills all
     * three columns.
     */
    private void addAddressCells(PdfPTable table, String customer, String billing, String shipping) {
        if (customer != null && !customer.equals("null")) {
            table.addCell(createCell(customer, 0));
        } else {
            table.addCell(createCell(" ", 0));
        }
        if (billing != null && !billing.equals("null")) {
            table.addCell(createCell(billing, 0));
        } else {
            table.addCell(createCell(" ", Element.ALIGN_CENTER));
        }
        if (shipping != null && !shipping.equals("null")) {
            table.addCell(createCell(shipping, 0));
        } else {
            table.addCell(createCell(" ", Element.ALIGN_CENTER));
        }
    }
}
