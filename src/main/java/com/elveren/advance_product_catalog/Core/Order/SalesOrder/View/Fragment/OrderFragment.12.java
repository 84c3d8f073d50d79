/*
 * Builds the iText tables that make up a sales-order PDF, and writes order header lines into a
 * row-and-column structure. All the data comes from one order: the address block reads the
 * customer and contact fields on `salesOrder`. The item rows and totals are looked up through
 * `dbHelper` and `orderRepository2`, keyed by the static `orderPrefix` and `orderNumber`. Every
 * cell goes through small helper methods that load the font from `getFontAssetPath()` with
 * Identity-H encoding, so the PDF can show any script that font covers. `salesOrder`,
 * `salesOrderModel`, both repositories and the order key must be set before any builder runs,
 * because none of these methods checks for null.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.adapter3.FormatUtils;
import app.catalog.adapter3.OrderTotalAdapter;
import app.catalog.model3.Attachment;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;
import h.a.b.f.c.v;
import java.text.DecimalFormat;
import java.util.ArrayList;
import sales.order.sheets.OrderSheetManager;

/**
 * Holds the state of one order for export. The address, item and totals builders each return a
 * separate `PdfPTable` for the caller to add to a document.
 */
public class OrderFragment extends Fragment implements View.OnClickListener {

    /**
     * Supplies customer name, contacts, address list, currency, subtotal, grand total, include-tax
     * flag, delivery date and status; every table builder dereferences it directly.
     */
    private MediaItem salesOrder;
    private CatalogDatabaseHelper dbHelper;
    /**
     * Used here to look up a product description by product code for the item rows.
     */
    private SheetSyncManager orderRepository;
    private OrderTotalAdapter excelExporter;

    /**
     * Replaced with a fresh list from `dbHelper` on every `addItemRows` call, so it holds the
     * items of the last table built.
     */
    private ArrayList<CatalogNode> orderItems2 = new ArrayList<>();
    /**
     * Static, so it is shared by every instance. Together with `orderNumber` it keys every order
     * lookup. With prefix "SO" and number 12, the order id line reads "... #SO12".
     */
    public static String orderPrefix;
    public static int orderNumber;
    private String orderDate;
    private ArrayList<Attachment> additionalDetails;
    private ArrayList<Attachment> adjustmentItems;
    private String totalAmount;
    private String customerName;
    /**
     * In `appendTaxLines`, tax lines are only added while this is non-null and not "0".
     */
    private String saveFolderName;
    private String fontName;
    /**
     * Starts null. `addItemRows` calls `showProductCode()` on it, so it must be assigned before an
     * items table is built.
     */
    private ConfigRecord salesOrderModel = null;
    private CartPreferences apiService;
    private CatalogDatabaseHelper sessionHelper;
    private AppUtils preferenceHelper;
    private TextView totalText, totalView, dateText2;

    private LinearLayout optionsLayout, detailsLayout, attachmentLayout;

    private View rootView;

    private TextView grandTotalLabel, titleView;

    private CardView detailsCard, summaryCard;
    private View footerView;
    private RelativeLayout buttonLayout2;
    private RecyclerView itemsList;
    /**
     * Source of per-item tax rows, order receipt rows, order tax rows and the computed tax total,
     * all keyed by `orderPrefix`/`orderNumber`.
     */
    private OrderSheetManager orderRepository2;

    /**
     * Three equal columns (2:2:2, one third each). The table is filled in order: a coloured header
     * row, a row repeating the customer name in all three columns, a contact/address row, then a
     * blank spacer. If `setWidths` throws, the trace is printed and the table is returned as it
     * stands.
     */
    private PdfPTable buildAddressTable(Font headerFont, Font cellFont) {
        PdfPTable addressTable = new PdfPTable(3);
        try {
            addressTable.setWidthPercentage(100f);
            addressTable.setWidths(new int[]{2, 2, 2});

            // Each header cell gets a 1pt bottom rule, a CMYK background and 6pt bottom padding.
            // These three cells complete the first row of the table.
            addressTable.addCell(combinedHeaderRow(getString(R.string.customerDetails_table_pdf), 1, 6f, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0));
            addressTable.addCell(combinedHeaderRow(getString(R.string.billingDetails_table_pdf), 1, 6f, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0));
            addressTable.addCell(combinedHeaderRow(getString(R.string.shippingDetails_table_pdf), 1, 6f, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0));

            // All three columns receive the same customer name, so the name heads the customer,
            // billing and shipping columns alike.
            PdfPCell nameCell1 = styledCell(salesOrder.getCustomerName(), Element.ALIGN_LEFT, 0, 0, cellFont);
            PdfPCell nameCell2 = styledCell(salesOrder.getCustomerName(), Element.ALIGN_LEFT, 0, 0, cellFont);
            PdfPCell billingCell = styledCell(salesOrder.getCustomerName(), Element.ALIGN_LEFT, 0, 0, cellFont);

            addressTable.addCell(nameCell1);
            addressTable.addCell(nameCell2);
            addressTable.addCell(billingCell);

            String billCompany;

            // Joins the name and any non-empty contacts with newlines. Name "Acme", primary
            // contact "P", empty secondary gives "Acme\nP". An empty name with only a secondary
            // contact "S" gives "" + "\n" + "S", which starts with a newline.
            if (customerName != null && !customerName.equals("")) {
                billCompany = customerName + "";
                if (salesOrder.getPrimaryContact() != null && !salesOrder.getPrimaryContact().equals("")) {
                    billCompany = billCompany + "\n" + salesOrder.getPrimaryContact();
                }
                if (salesOrder.getSecondaryContact() != null && !salesOrder.getSecondaryContact().equals("")) {
                    billCompany = billCompany + "\n" + salesOrder.getSecondaryContact();
                }
            } else {
                if (salesOrder.getPrimaryContact() != null && !salesOrder.getPrimaryContact().equals("")) {
                    billCompany = "" + salesOrder.getPrimaryContact();
                } else {
                    billCompany = "";
                }
                if (salesOrder.getSecondaryContact() != null && !salesOrder.getSecondaryContact().equals("")) {
                    billCompany = billCompany + "\n" + salesOrder.getSecondaryContact();
                }
            }
            // The first element of the pair fills the billing column and the second fills the
            // shipping column.
            String billAddress2 = getAddresses().first;
            String billAddress3 = getAddresses().second;

            // `getAddressList()` must not return null. Either branch emits the same address row,
            // followed by a blank cell spanning all three columns.
            if (salesOrder.getAddressList().size() > 0) {
                addAddressCells(addressTable, billCompany, billAddress2, billAddress3);
                addressTable.addCell(combinedHeaderRow(" ", 3, 0f, 0f, Element.ALIGN_CENTER, BaseColor.WHITE, 0));
            } else {
                addAddressCells(addressTable, billCompany, billAddress2, billAddress3);
                addressTable.addCell(combinedHeaderRow(" ", 3, 0f, 0f, Element.ALIGN_CENTER, BaseColor.WHITE, 0));
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return addressTable;
    }

    // Adds the customer, billing and shipping cells of one address row.
    private void addAddressCells(PdfPTable addressTable, String billCompany, String billAddress2, String billAddress3) {
        // A null reference and the literal text "null" both count as absent. Each absent value
        // still adds a one-space cell, so the row always gets exactly three cells and the table
        // stays aligned.
        if (billCompany != null && !billCompany.equals("null")) {
            addressTable.addCell(normalCell(billCompany, Element.ALIGN_LEFT));
        } else {
            addressTable.addCell(normalCell(" ", Element.ALIGN_LEFT));
        }
        if (billAddress2 != null && !billAddress2.equals("null")) {
            addressTable.addCell(normalCell(billAddress2, Element.ALIGN_LEFT));
        } else {
            addressTable.addCell(normalCell(" ", Element.ALIGN_CENTER));
        }
        if (billAddress3 != null && !billAddress3.equals("null")) {
            addressTable.addCell(normalCell(billAddress3, Element.ALIGN_LEFT));
        } else {
            addressTable.addCell(normalCell(" ", Element.ALIGN_CENTER));
        }
    }

    /**
     * Six columns weighted 1:2:2:2:2:2, so the "#" column takes 1/11 of the width and each other
     * column takes 2/11. `PdfPTable` places cells left to right and wraps after every sixth, so
     * the number of cells each item adds decides which column the following cells land in.
     */
    private PdfPTable buildItemsTable(Font headerFont, Font cellFont, String exportMode) {
        PdfPTable itemsTable = new PdfPTable(6);
        try {
            itemsTable.setWidthPercentage(100f);
            itemsTable.setWidths(new int[]{1, 2, 2, 2, 2, 2});

            // The "#" header gets 5pt left padding to match the 5pt left padding of the index
            // cells below it.
            itemsTable.addCell(combinedHeaderRow("#", 1, 6f, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 5));
            itemsTable.addCell(combinedHeaderRow(getString(R.string.product_name_head), 1, 6f, 0f, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0));
            itemsTable.addCell(combinedHeaderRow(getString(R.string.qty_hint), 1, 6f, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0));
            itemsTable.addCell(combinedHeaderRow(getString(R.string.price), 1, 6f, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0));
            itemsTable.addCell(combinedHeaderRow(getString(R.string.unit), 1, 6f, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0));
            itemsTable.addCell(combinedHeaderRow(getString(R.string.amount), 1, 6f, 0f, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0));

            addItemRows(itemsTable, headerFont, cellFont, exportMode);
            // A blank cell spanning all six columns closes the table. A `DocumentException` from
            // `setWidths` is swallowed, and the table is still returned.
            itemsTable.addCell(combinedHeaderRow(" ", 6, 0f, 0f, Element.ALIGN_CENTER, BaseColor.WHITE, 0));
        } catch (DocumentException e) {
        }
        return itemsTable;
    }

    /**
     * Re-reads the order's items from the database on each call, then appends cells for every
     * item. The base cells are index, name, quantity, price, unit and amount. A tax cell is added
     * in "isTax" mode, and a code/description entry is added when either product flag is set.
     */
    private void addItemRows(PdfPTable itemsTable, Font headerFont, Font cellFont, String exportMode) {

        orderItems2 = dbHelper.getOrderItems(orderPrefix, orderNumber);

        for (int i = 0; i < orderItems2.size(); i++) {

            String fullDescription = getShortDescription(orderItems2, i, "");
            // Row numbers shown in the PDF are 1-based, while the list index starts at 0.
            int rowIndex = i + 1;

            PdfPCell indexCell = styledCell(String.valueOf(rowIndex), Element.ALIGN_LEFT, 5, 0, cellFont);
            itemsTable.addCell(indexCell);

            if (orderItems2.get(i).getProductName() != null && !orderItems2.get(i).getProductName().equals("null")) {
                normalTitleDescription(itemsTable, orderItems2.get(i).getProductName(), fullDescription, headerFont, cellFont, 0);
            } else {
                PdfPCell descCell = normalCell("  ", Element.ALIGN_CENTER);
                itemsTable.addCell(descCell);
            }

            // `exportMode` must be non-null, and it is compared by exact string, so only "isTax"
            // enables the tax cell. That mode adds one more cell to the item's run of cells.
            if (exportMode.equals("isTax")) {
                ArrayList<DisplayStyle> taxDetailList = orderRepository2.getTaxRowsByKey(orderPrefix, orderNumber, orderItems2.get(i).getProductCode());
                if (taxDetailList != null && taxDetailList.size() != 0) {
                    String taxLine = "";
                    for (int j = 0; j < taxDetailList.size(); j++) {
                        String taxLabel = taxDetailList.get(j).getLabel();
                        // Keeps the text after the first ':'. A label without ':' has `indexOf`
                        // -1, so the start becomes 0 and the whole label is kept. Label "TAX:GST"
                        // with rate "18" and amount "9.00" yields "@GST(18%) : 9.00". Further rows
                        // are joined with newlines.
                        String key = taxLabel.substring(taxLabel.indexOf(":") + 1, taxLabel.length());
                        String percent = taxDetailList.get(j).getRate();
                        if (taxLine.equals("")) {
                            taxLine = "@" + key + "(" + percent + "%) : " + taxDetailList.get(j).getAmount();
                        } else {
                            taxLine = taxLine + "\n" + "@" + key + "(" + percent + "%) : " + taxDetailList.get(j).getAmount();
                        }
                    }
                    PdfPCell taxCell = styledCell(taxLine, Element.ALIGN_LEFT, 0, 0, cellFont);
                    itemsTable.addCell(taxCell);
                } else {
                    // Without tax rows the cell still exists, holding two spaces, so rows that
                    // have and lack tax data add the same number of cells.
                    PdfPCell emptyTaxCell = normalCell("  ", Element.ALIGN_CENTER);
                    itemsTable.addCell(emptyTaxCell);
                }
            }

            // Code and description together, code only, or description only. With both flags off,
            // nothing is added for this item. The description is fetched from `orderRepository` by
            // product code each time.
            if (salesOrderModel.showProductCode() && salesOrderModel.showProductDescription()) {
                normalTitleDescription(itemsTable, orderItems2.get(i).getProductCode(), orderRepository.getProductDescription(orderItems2.get(i).getProductCode()), cellFont, cellFont, 2);
            } else if (salesOrderModel.showProductCode()) {
                normalTitleDescription(itemsTable, orderItems2.get(i).getProductCode(), "", cellFont, cellFont, 2);
            } else if (salesOrderModel.showProductDescription()) {
                normalTitleDescription(itemsTable, "", orderRepository.getProductDescription(orderItems2.get(i).getProductCode()), cellFont, cellFont, 2);
            }


            if (orderItems2.get(i).getQuantity() != null && !orderItems2.get(i).getQuantity().equals("null")) {
                // A default-pattern `DecimalFormat` groups thousands and drops a zero fraction. In
                // an English locale, 1500.0 prints as "1,500" and 1.23456 as "1.235".
                DecimalFormat decimalForamt = new DecimalFormat();
                decimalForamt.setDecimalSeparatorAlwaysShown(false);
                PdfPCell qtyCell = styledCell(decimalForamt.format(orderItems2.get(i).getQuantity()), Element.ALIGN_RIGHT, 0, 0, cellFont);
                itemsTable.addCell(qtyCell);
            } else {
                PdfPCell qtyCell = styledCell("  ", Element.ALIGN_CENTER, 0, 0, cellFont);
                itemsTable.addCell(qtyCell);
            }


            if (orderItems2.get(i).getUnitRate() != null && !orderItems2.get(i).getUnitRate().equals("null")) {
                // The `Double` rate is turned into its `String.valueOf` text before formatting, so
                // `FormatUtils.formatAmount` always receives a string. The raw rate is also logged
                // under the "unitRate" tag.
                Double unitRate = orderItems2.get(i).getUnitRate();
                Log.d("unitRate", orderItems2.get(i).getUnitRate() + "");
                PdfPCell priceCell = styledCell(FormatUtils.formatAmount(String.valueOf(unitRate)), Element.ALIGN_RIGHT, 0, 0, cellFont);
                itemsTable.addCell(priceCell);
            } else {
                PdfPCell priceCell = styledCell("  ", Element.ALIGN_CENTER, 0, 0, cellFont);
                itemsTable.addCell(priceCell);
            }


            if (orderItems2.get(i).getUnit() != null && !orderItems2.get(i).getUnit().equals("null")) {
                PdfPCell unitCell = styledCell(orderItems2.get(i).getUnit(), Element.ALIGN_RIGHT, 0, 0, cellFont);
                itemsTable.addCell(unitCell);
            } else {
                PdfPCell unitCell = styledCell(" ", Element.ALIGN_RIGHT, 0, 0, cellFont);
                itemsTable.addCell(unitCell);
            }

            if (orderItems2.get(i).getAmount() != null && !orderItems2.get(i).getAmount().equals("null")) {
                // The amount is already a string and goes to `FormatUtils.formatAmount` as is. The
                // cell gets right padding of 3 so it sits off the table edge.
                String indianSubTotal = orderItems2.get(i).getAmount();
                PdfPCell discountCell = styledCell(FormatUtils.formatAmount(indianSubTotal), Element.ALIGN_RIGHT, 0, 3, cellFont);

                itemsTable.addCell(discountCell);
            } else {
                PdfPCell discountCell = styledCell("  ", Element.ALIGN_CENTER, 0, 0, cellFont);
                itemsTable.addCell(discountCell);
            }
        }
    }

    /**
     * A two-column block (5:4, so labels take 5/9) covering 43% of the page width and pushed to
     * the right margin. A subtotal of "0" returns it empty. `getSubTotal()` must be non-null
     * because `equals` is called on it.
     */
    private PdfPTable buildTotalsTable(Font headerFont, Font titleFont, Font cellFont, Font mediumFont, Font boldFont, Font blackFont, Font grayFont, Font darkFont) {
        PdfPTable amountTable = new PdfPTable(2);
        try {
            amountTable.setWidthPercentage(43f);
            amountTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
            amountTable.setWidths(new int[]{5, 4});

            ArrayList<MediaMetadata> taxRecords = orderRepository2.getReceiptRows(orderPrefix, orderNumber);
            ArrayList<DisplayStyle> taxRecordsList = orderRepository2.getTaxRows(orderPrefix, orderNumber);
            String subTotal = salesOrder.getSubTotal();
            if (!subTotal.equals("0")) {
                Double taxAmount = 0.0;
                String discountAmount = "";
                String shippingCharge = "";
                String shippingChargeLabel = "";
                // The first pass sorts receipt rows by label substring, and the checks run in
                // order: a label containing "TAX" is summed even if it also contains "Discount".
                // Rows "TAX:GST" 18 and "TAX:CESS" 2 give `taxAmount` 20.0. For shipping and
                // discount, a later row overwrites an earlier one.
                if (taxRecords.size() > 0) {
                    for (int i = 0; i < taxRecords.size(); i++) {
                        if (taxRecords.get(i).getLabel().contains("TAX")) {
                            taxAmount = taxAmount + Double.valueOf(taxRecords.get(i).getAmount());
                        } else if (taxRecords.get(i).getLabel().contains("SHIPPING AND HANDLING")) {
                            shippingChargeLabel = taxRecords.get(i).getLabel();
                            shippingChargeLabel = stripPrefix(shippingChargeLabel);
                            shippingCharge = taxRecords.get(i).getAmount();
                        } else if (taxRecords.get(i).getLabel().contains("Discount")) {
                            discountAmount = taxRecords.get(i).getAmount();
                        }
                    }
                }
                // Without a currency, only a "Total amount" label and the subtotal are written,
                // and the tax, discount and shipping rows are skipped.
                if (salesOrder.getCurrency() != null && !salesOrder.getCurrency().equals("")) {
                    // A non-zero tax sum selects the full breakdown: subtotal, discount, shipping,
                    // tax lines, other charges, then the grand total.
                    if (!taxAmount.equals(0.0)) {
                        if (subTotal != null && !subTotal.equals("0")) {
                            amountTable.addCell(normalHeader(getString(R.string.sub_total_share), Element.ALIGN_LEFT, 0));

                            createAmountCell(amountTable, subTotal, boldFont, blackFont);
                        }
                        if (discountAmount != null && !discountAmount.equals("") && !discountAmount.equals("0")) {
                            amountTable.addCell(normalHeader(getString(R.string.discount_share), Element.ALIGN_LEFT, 0));

                            createAmountCell(amountTable, discountAmount, boldFont, blackFont);
                        }
                        // In this branch a shipping charge of "0" is still printed, because only
                        // an empty string is skipped here. The no-tax branch below also skips "0".
                        if (shippingCharge != null && !shippingCharge.equals("")) {
                            amountTable.addCell(normalHeader(shippingChargeLabel, Element.ALIGN_LEFT, 0));

                            createAmountCell(amountTable, shippingCharge, boldFont, blackFont);
                        }
                        // The include-tax flag must be non-null and exactly "1". When it is, the
                        // per-tax lines come from the order's tax rows and are followed by a
                        // computed tax total in parentheses. Otherwise they come from the receipt
                        // rows gathered above.
                        if (salesOrder.getIncludeTax().equals("1")) {
                            if (taxRecordsList.size() > 0) {
                                for (int i = 0; i < taxRecordsList.size(); i++) {
                                    if (taxRecordsList.get(i).getLabel().contains("TAX")) {
                                        String taxKey = taxRecordsList.get(i).getLabel();
                                        String key = taxKey.substring(taxRecordsList.get(i).getLabel().indexOf(":") + 1, taxKey.length());
                                        Log.d("finalKey", "::" + key);

                                        amountTable.addCell(normalHeader(key, Element.ALIGN_LEFT, 0));

                                        createAmountCell(amountTable, taxRecordsList.get(i).getAmount(), boldFont, blackFont);
                                    }
                                }
                                // A computed total of exactly 0.0 omits the tax-total line.
                                Double taxAmount1 = orderRepository2.computeAmount(orderPrefix, orderNumber);
                                if (taxAmount1 != 0.0) {
                                    addTaxTotalRow(amountTable, getActivity().getString(R.string.tax_total) + " (", FormatUtils.formatAmount(String.valueOf(taxAmount1)) + ")", grayFont, darkFont);
                                    amountTable.addCell(phraseCell(new Phrase(""), Element.ALIGN_LEFT, 0));
                                }
                            }
                        } else {
                            if (taxRecords.size() > 0) {
                                for (int i = 0; i < taxRecords.size(); i++) {
                                    if (taxRecords.get(i).getLabel().contains("TAX")) {
                                        String taxKey = taxRecords.get(i).getLabel();
                                        String key = taxKey.substring(taxRecords.get(i).getLabel().indexOf(":") + 1, taxKey.length());
                                        Log.d("finalKey", "::" + key);
                                        amountTable.addCell(normalHeader(key, Element.ALIGN_LEFT, 0));
                                        createAmountCell(amountTable, taxRecords.get(i).getAmount(), boldFont, blackFont);
                                    }

                                }
                            }
                        }
                        // Receipt rows that match none of the three labels are printed with
                        // `getValue()` rather than `getAmount()`, after the tax lines.
                        if (taxRecords.size() > 0) {
                            for (int i = 0; i < taxRecords.size(); i++) {
                                if (!taxRecords.get(i).getLabel().contains("TAX")
                                        && !taxRecords.get(i).getLabel().contains("SHIPPING AND HANDLING")
                                        && !taxRecords.get(i).getLabel().contains("Discount")) {
                                    String taxKey = taxRecords.get(i).getLabel();
                                    String taxPercent = taxRecords.get(i).getValue();
                                    amountTable.addCell(normalHeader(taxKey, Element.ALIGN_LEFT, 0));
                                    createAmountCell(amountTable, taxPercent, boldFont, blackFont);
                                }
                            }
                        }
                        // The grand total label is ruled at top and bottom (1pt each).
                        // `totalTitle` supplies the value cell beside it.
                        PdfPCell grandTotalCell = totalLabelCell(getString(R.string.grand_amount_share), 1.0f, 1.0f);
                        amountTable.addCell(grandTotalCell);
                        totalTitle(amountTable, headerFont, titleFont);
                    } else {
                        if (discountAmount != null && !discountAmount.equals("") && !discountAmount.equals("0")) {
                            amountTable.addCell(normalHeader(getString(R.string.discount_share), Element.ALIGN_LEFT, 0));
                            createAmountCell(amountTable, discountAmount, boldFont, blackFont);
                        }
                        if (shippingCharge != null && !shippingCharge.equals("") && !shippingCharge.equals("0")) {
                            amountTable.addCell(normalHeader(shippingChargeLabel, Element.ALIGN_LEFT, 0));
                            createAmountCell(amountTable, shippingCharge, boldFont, blackFont);
                        }
                        if (taxRecords.size() > 0) {
                            for (int i = 0; i < taxRecords.size(); i++) {
                                if (!taxRecords.get(i).getLabel().contains("TAX")
                                        && !taxRecords.get(i).getLabel().contains("SHIPPING AND HANDLING")
                                        && !taxRecords.get(i).getLabel().contains("Discount")) {
                                    String taxKey = taxRecords.get(i).getLabel();
                                    String taxPercent = taxRecords.get(i).getValue();
                                    amountTable.addCell(normalHeader(taxKey, Element.ALIGN_LEFT, 0));
                                    createAmountCell(amountTable, taxPercent, boldFont, blackFont);
                                }
                            }
                        }
                        // A grand total that is null or "0" falls back to a "Total amount" label
                        // with only a bottom rule. In that case `grandTotal` is given the subtotal
                        // to print.
                        if (salesOrder.getGrandTotal() != null && !salesOrder.getGrandTotal().equals("0")) {
                            PdfPCell grandTotalCell = totalLabelCell(getString(R.string.grand_amount_share), 1.0f, 1.0f);
                            amountTable.addCell(grandTotalCell);
                            totalTitle(amountTable, headerFont, titleFont);
                        } else {
                            PdfPCell grandTotalCell = totalLabelCell(getString(R.string.total_amount), 0.0f, 1.0f);
                            amountTable.addCell(grandTotalCell);
                            grandTotal(amountTable, headerFont, titleFont, subTotal);
                        }
                    }
                } else {
                    PdfPCell grandTotalCell = totalLabelCell(getString(R.string.total_amount), 0.0f, 1.0f);
                    amountTable.addCell(grandTotalCell);
                    grandTotal(amountTable, headerFont, titleFont, subTotal);
                }

            }
        } catch (DocumentException e) {
        }
        return amountTable;
    }

    /**
     * Right-aligned cell whose top and bottom rule widths come from the caller. `setBorder(0)`
     * clears every side first. With variable borders on, iText enables a side once its width is
     * set above 0, so passing 0 leaves that side bare.
     */
    private void addBorderedCell(PdfPTable table, Phrase content, float topBorder, float bottomBorder) {
        PdfPCell cell = new PdfPCell(content);
        cell.setBorder(0);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setPaddingBottom(6f);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(topBorder);
        cell.setBorderWidthBottom(bottomBorder);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        table.addCell(cell);
    }

    /**
     * The currency text uses the fourth argument's font and the formatted amount uses the third.
     * Callers pass bold then black, so the amount is bold and the currency is not. The cell is
     * already added to the table when it is returned, so adding the returned cell again would
     * place it twice.
     */
    private PdfPCell createAmountCell(PdfPTable amountTable, String amount, Font headerFont, Font titleFont) {
        Phrase phrase = new Phrase(salesOrder.getCurrency(), titleFont);
        phrase.add(new Chunk(FormatUtils.formatAmount(amount), headerFont));
        PdfPCell orderCell = new PdfPCell(phrase);
        orderCell.setPaddingBottom(5f);
        orderCell.setBorder(0);
        orderCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        amountTable.addCell(orderCell);
        return orderCell;
    }

    /**
     * Loads a 13pt bold black embedded font on every call. The last argument becomes left padding.
     * A colspan equal to the table width (3 or 6 above) makes the cell fill a whole row. The
     * bottom rule is always 1pt in the accent colour.
     */
    private PdfPCell combinedHeaderRow(String labelText, int colspan, float paddingBottom, float paddingRight, int alignment, BaseColor bgColor, int padding) {
        Font headerFont = FontFactory.getFont(getFontAssetPath(), BaseFont.IDENTITY_H, true, 13f, Font.BOLD, BaseColor.BLACK);
        Phrase labelPhrase = new Phrase(labelText, headerFont);
        PdfPCell cell = new PdfPCell(labelPhrase);
        cell.setBorder(0);
        cell.setColspan(colspan);
        cell.setHorizontalAlignment(alignment);
        cell.setPaddingBottom(paddingBottom);
        cell.setPaddingRight(paddingRight);
        cell.setPaddingLeft(padding);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthBottom(1f);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        cell.setBackgroundColor(bgColor);
        return cell;
    }

    /**
     * 12pt regular dark-grey text with no border and iText's default padding. Used for body cells
     * and for the blank placeholder cells.
     */
    private PdfPCell normalCell(String data, int alignment) {
        Font headerFont = FontFactory.getFont(getFontAssetPath(), BaseFont.IDENTITY_H, true, 12f, Font.NORMAL, BaseColor.DARK_GRAY);
        Phrase phrase0 = new Phrase(data, headerFont);
        PdfPCell cell = new PdfPCell(phrase0);
        cell.setBorder(0);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * 13pt bold dark grey with no border. Used for the labels in the left column of the totals
     * table.
     */
    private PdfPCell normalHeader(String data, int alignment, int paddingBottom) {
        Font headerFont = FontFactory.getFont(getFontAssetPath(), BaseFont.IDENTITY_H, true, 13f, Font.BOLD, BaseColor.DARK_GRAY);
        Phrase phrase0 = new Phrase(data, headerFont);
        PdfPCell cell = new PdfPCell(phrase0);
        cell.setPaddingBottom(paddingBottom);
        cell.setBorder(0);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * Keeps whatever fonts the given phrase already carries, and sets only border, left padding
     * and alignment.
     */
    private PdfPCell phraseCell(Phrase phrase, int alignment, int paddingLeft) {
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(0);
        cell.setPaddingLeft(paddingLeft);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    /**
     * 14pt bold label. A top or bottom width of 0 leaves that side unruled, and a positive width
     * draws it in the accent colour.
     */
    private PdfPCell totalLabelCell(String data, float topBorder, float bottomBorder) {
        Font headerFont = FontFactory.getFont(getFontAssetPath(), BaseFont.IDENTITY_H, true, 14f, Font.BOLD, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(data, headerFont));
        cell.setBorder(0);
        cell.setPaddingBottom(6f);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(topBorder);
        cell.setBorderWidthBottom(bottomBorder);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return cell;
    }

    // Appends one line per tax entry, followed by the tax total line.
    private String appendTaxLines(String taxBuilder, ArrayList<MediaMetadata> receipts) {
        if (receipts.size() > 0) {
            for (int i = 0; i < receipts.size(); i++) {
                // Tax lines use the label text after the first ':', so "TAX:VAT" with currency "$"
                // produces "VAT :$ " followed by the formatted amount and a newline.
                if (receipts.get(i).getLabel().contains("TAX")) {
                    String taxKey = receipts.get(i).getLabel();
                    String key = taxKey.substring(receipts.get(i).getLabel().indexOf(":") + 1, taxKey.length());
                    Log.d("finalKey", "::" + key);
                    if (saveFolderName != null && !saveFolderName.equals("0")) {
                        saveFolderName = saveFolderName + Double.valueOf(receipts.get(i).getAmount());
                        taxBuilder = taxBuilder + key + " :" + salesOrder.getCurrency() + " " + FormatUtils.formatAmount(receipts.get(i).getAmount()) + "\n";
                    }
                }
            }

            // The tax-total line takes the first receipt row's amount, whatever its label. It does
            // not add up the tax lines above it. An empty amount skips the line.
            String taxAmount = receipts.get(0).getAmount();
            if (!taxAmount.equals("")) {
                taxBuilder = taxBuilder + getActivity().getString(R.string.tax_total) + " :" + salesOrder.getCurrency() + " " + FormatUtils.formatAmount(String.valueOf(taxAmount)) + "\n";
            }
        }
        return taxBuilder;
    }

    /**
     * Writes the order id ("... #" + prefix + number) at `row`, the formatted order date at `row +
     * 1`, and either the delivery date or the status at `row + 2`. When a delivery date exists,
     * the status moves down to `row + 3`. Both branches return `row + 2`. With row 4, the lines go
     * to 4, 5, 6 and, with a delivery date, 7, and the method returns 6.
     */
    private int fillOrderInfoRows(v table, int row, int column) {

        table.a(row).a(column).a(getString(R.string.order_id) + " #" + orderPrefix + orderNumber);
        table.a(row + 1).a(column).a(getString(R.string.date) + " " + FormatUtils.formatDate(orderDate));
        h.a.b.f.c.b_2 dateCell = table.a(row + 2).a(column);
        // A null or empty delivery date sends the status to the third line instead of a fourth.
        if (salesOrder.getDeliveryDate() != null && !salesOrder.getDeliveryDate().equals("")) {
            dateCell.a(getString(R.string.delivery_date_collon) + " " + FormatUtils.formatDate(salesOrder.getDeliveryDate()));
            table.a(row + 3).a(column).a(getString(R.string.status) + " " + salesOrder.getStatus());
            table.a(new h.a.b.h.d.b_2(row + 3, row + 3, 6, 8));
        } else {
            dateCell.a(getString(R.string.status) + " " + salesOrder.getStatus());
        }

        addMergeRegions(table,
            new h.a.b.h.d.b_2(row, row, column, 8),
            new h.a.b.h.d.b_2(row + 1, row + 1, column, 8),
            new h.a.b.h.d.b_2(row + 2, row + 2, column, 8)
        );

        return row + 2;
    }
}
