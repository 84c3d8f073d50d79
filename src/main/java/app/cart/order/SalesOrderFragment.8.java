package app.cart.order;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderState;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import app.cart.storage.CartPreferences;
import app.catalog.model.ProductInfo;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.company.details.CompanyDetails;
import app.stock.manager.entry.StockEntry;
import app.stock.manager.model.InvoiceItem;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;
import sales.order.sheets.OrderSheetManager;
import h.a.b.f.c.k;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sales order generation screen.
 */
public class SalesOrderFragment extends Fragment implements View.OnClickListener, Serializable, AdapterView.OnItemSelectedListener {
    /**
     * These two fields are static, so every instance of this fragment shares the same views.
     */
    static TextView summaryLabel;
    public static LinearLayout outputStream;

    RecyclerView recyclerView;

    AppUtils formatter2;
    CartPreferences cartPreferences;
    CatalogDatabaseHelper cartProductAdapter;

    private OrderSheetManager orderRepository;

    private String orderPrefix;
    private Integer orderId;
    private String orderDate;

    EditText searchInput;
    private ProductInfo shippingAddress2;
    private ProductInfo billingAddress3;

    /**
     * Holds the last non-blank shipping address written by addAddressRow.
     */
    private String billingNotes = "";
    /**
     * Holds the last non-blank billing address written by addAddressRow.
     */
    private String billAddressText = "";
    private ConfigRecord settings2 = null;

    private View footerView;
    private ArrayList<InvoiceItem> cartItems;
    private String commType;

    NestedScrollView scrollView;
    ImageButton actionButton;

    private String stockMode;
    String[] onesWords;
    String[] stringsThree;
    String[] stringsFour;

    private String customerName;

    /**
     * Writes the address row directly below rowIndex. Shipping goes in column 3, billing in column
     * 6, and each group of three columns (0-2, 3-5, 6-8) is merged. Returns the row written so the
     * caller continues below it.
     */
    private int addAddressRow(v sheet, h.a.b.f.c.c_2 style, int rowIndex) {
        int nextRow = rowIndex + 1;
        h.a.b.f.c.q row = sheet.a(nextRow);
        row.a(0).a(style);
        styleRowCells(style, row);
        h.a.b.f.c.b_2 rightCell = row.a(6);
        if (billingAddress3 != null) {
            if (billingAddress3.getAddress() != null && !billingAddress3.getAddress().trim().equals("")) {
                billAddressText = billingAddress3.getAddress();
                rightCell.a(billingAddress3.getAddress());
            } else {
                // A blank billing address leaves cell 6 empty and only extends the stored text.
                billAddressText = billAddressText + "\n" + billingAddress3.getAddress();
            }
        }
        rightCell.a(style);
        h.a.b.f.c.b_2 middleCell = row.a(3);
        if (shippingAddress2 != null) {
            if (shippingAddress2.getAddress() != null && !shippingAddress2.getAddress().trim().equals("")) {
                billingNotes = shippingAddress2.getAddress();
                middleCell.a(shippingAddress2.getAddress());
            } else {
                billingNotes = billingNotes + "\n" + shippingAddress2.getAddress();
            }
        }
        middleCell.a(style);
        addTags(sheet, new h.a.b.h.d.b_2(nextRow, nextRow, 0, 2), new h.a.b.h.d.b_2(nextRow, nextRow, 3, 5),
                new h.a.b.h.d.b_2(nextRow, nextRow, 6, 8));
        return nextRow;
    }

    /**
     * Six columns with widths 1:2:2:2:2:2, so the "#" column gets 1/11 of the width. Exactly six
     * header cells must be added before the item rows so the rows stay aligned.
     */
    private PdfPTable createItemsTable(Font labelFont, Font valueFont, String detail) {
        PdfPTable table = new PdfPTable(6);
        try {
            table.setWidthPercentage(100.0F);
            table.setWidths(new int[]{1, 2, 2, 2, 2, 2});
            table.addCell(makeTableHeaderCell("#", 1, 6.0F, 0.0F, 0, new CMYKColor(0, 13, 87, 3), 5));
            table.addCell(makeTableHeaderCell(getString(R.string.product_name_head), 1, 6.0F,
                    0.0F, 0, new CMYKColor(0, 13, 87, 3), 0));
            table.addCell(makeTableHeaderCell(getString(R.string.qty_hint), 1, 6.0F, 0.0F, 2,
                    new CMYKColor(0, 13, 87, 3), 0));
            table.addCell(makeTableHeaderCell(getString(R.string.price), 1, 6.0F, 0.0F, 2,
                    new CMYKColor(0, 13, 87, 3), 0));
            table.addCell(makeTableHeaderCell(getString(R.string.unit), 1, 6.0F, 0.0F, 2,
                    new CMYKColor(0, 13, 87, 3), 0));
            table.addCell(makeTableHeaderCell(getString(R.string.amount), 1, 6.0F, 0.0F, 2,
                    new CMYKColor(0, 13, 87, 3), 0));
            addItemRows(table, labelFont, valueFont, detail);
            // A blank cell spanning all six columns closes the table.
            table.addCell(makeTableHeaderCell(" ", 6, 0.0F, 0.0F, 1, BaseColor.WHITE, 0));
        } catch (DocumentException e) {}
        return table;
    }

    private h.a.b.f.c.c_2 createItemStyle(y workbook, k font) {
        return buildItemStyle(workbook, font);
    }

    /**
     * Merges columns 0-2 for the name and orderIdColumn-8 for the order id. orderIdColumn must lie
     * between 3 and 8 so the two merged ranges do not overlap. Returns the next free row.
     */
    private int addCompanyRow(v sheet, h.a.b.f.c.c_2 style, CompanyDetails company, int rowIndex, int orderIdColumn) {
        h.a.b.f.c.q row = sheet.a(rowIndex);
        h.a.b.f.c.b_2 nameCell = row.a(0);
        if (company.getProfile().getName() != null && !company.getProfile().getName().equals("")) {
            nameCell.a(company.getProfile().getName());
            nameCell.a(style);
        } else {
            nameCell.a("");
        }
        h.a.b.f.c.b_2 orderCell = row.a(orderIdColumn);
        if (settings2.isOrderIdEnabled()) {
            orderCell.a(getString(R.string.order_id) + " #" + orderPrefix + orderId);
        } else {
            orderCell.a("");
        }
        sheet.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
        sheet.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, orderIdColumn, 8));
        return rowIndex + 1;
    }

    private h.a.b.f.c.c_2 createBorderedStyle(y workbook, k font) {
        h.a.b.f.c.c_2 style = workbook.C();
        style.a((short) 2);
        style.b((short) 7);
        style.c((short) 7);
        style.d((short) 7);
        style.e((short) 7);
        style.a(font);
        return style;
    }

    private PdfPTable createTotalsTable(Font labelFont, Font valueFont, Font headingFont, Font subHeadingFont,
                                        Font bodyFont, Font boldFont, Font smallFont, Font footerFont) {
        String cartTotal = cartPreferences.getCartTotal();
        PdfPTable table = new PdfPTable(2);
        try {
            // The totals block takes 43% of the page width and is right-aligned (alignment 2).
            // Label and value columns split 5:4.
            table.setWidthPercentage(43.0F);
            table.setHorizontalAlignment(2);
            table.setWidths(new int[]{5, 4});
            // Each enabled total adds a full two-cell row, so the two columns stay paired.
            if (settings2.isTotalQuantityEnabled()) {
                table.addCell(makeLabelCell(getString(R.string.total_quantity), 0, 0));
                table.addCell(makeLabelCell(cartPreferences.getCartQtyTotal(), 2, 0));
            }
            if (settings2.isTotalAmountEnabled()) {
                table.addCell(makeHeaderCell(getString(R.string.total_amount), 0.0F, 1.0F));
                addTotalAmountRow(table, labelFont, valueFont, cartTotal);
            }
        } catch (DocumentException e) {}
        return table;
    }

    /**
     * Stores the next order number as index + 1, so index 7 saves "8". An index of 0 saves
     * nothing, and any error is only printed.
     */
    private void saveSalesOrderSeries(MediaItem orderDetail) {

        try {
            if (orderDetail.getIndex() != 0) {
                int value = orderDetail.getIndex() + 1;

                //List contains configurations
                ArrayList<ConfigRecord> configList = new ArrayList<>();

                ConfigRecord entry = new ConfigRecord();

                entry.setTextA("sales_order_number");
                entry.setTextB(String.valueOf(value));
                configList.add(entry);

                RecordStore recordStore = new RecordStore(getActivity());

                // The first save creates the "sales_order_number" entry. Later saves update that
                // entry's value in place.
                if (!recordStore.containsKey("sales_order_number")) {
                    // add new configurations
                    recordStore.setEntries(configList);
                    recordStore.saveEntries();
                    ConfigRecord savedKey = recordStore.readRecord();
                    Log.d("FS", "aa_so_series_add: " + savedKey.getTextN());
                } else {
                    //update configurations with new key-value
                    recordStore.setKey("sales_order_number");
                    recordStore.setLabel(String.valueOf(value));
                    recordStore.saveRecord();
                    ConfigRecord seriesNumber = recordStore.readRecord();
                    Log.d("FS", "aa_so_series_update: " + seriesNumber.getTextN());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The top and bottom border widths come from the caller, so a 0 width draws no rule. The color
     * matches the item header shading.
     */
    private void addTotalCell(PdfPTable table, Phrase phrase, float topBorder, float bottomBorder) {
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(0);
        cell.setHorizontalAlignment(2);
        cell.setPaddingBottom(6.0F);
        cell.setUseVariableBorders(true);
        cell.setBorderWidthTop(topBorder);
        cell.setBorderWidthBottom(bottomBorder);
        cell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        table.addCell(cell);
    }

    /**
     * Builds one stock adjustment per matched cart line. Each entry carries the product code, the
     * name and the resulting stock quantity.
     */
    private ArrayList<InvoiceItem> buildStockUpdates(boolean stockLookup) {

        ArrayList<InvoiceItem> adjustments = new ArrayList<>();
         ArrayList<CatalogNode> memberList = new ArrayList<>();
        try {
            if (stockLookup) {
                // The lines already saved under this prefix and id give the old quantities that
                // edits are measured against.
                memberList = cartProductAdapter.getOrderItemsBySeries(orderPrefix, orderId);
            }

            JSONArray cartEntries = cartPreferences.getCartItems();

            for (int i = 0; i < cartEntries.length(); i++) {

                InvoiceItem members = new InvoiceItem();
                 JSONObject jsonObject = cartEntries.getJSONObject(i);
                String code = jsonObject.getString("product_code");
                String name = jsonObject.getString("product_ShortName");
                String lineItemQuantity = jsonObject.getString("product_qty");
                // Grouping commas are stripped before parsing, so "1,200" becomes 1200.0. Any
                // other non-numeric text throws, and the catch below ends the whole loop.
                if(lineItemQuantity.contains(",")){
                    lineItemQuantity = lineItemQuantity.replace(",","");
                }
                Double orderQty = Double.parseDouble(lineItemQuantity);

                for (int m = 0; m < cartItems.size(); m++) {
                     InvoiceItem invoiceItem = cartItems.get(m);
                    // A cart entry matches a stock item only when both code and short name are
                    // equal. A product with the same code but a different name gets no adjustment.
                    if (invoiceItem.getProductCode().equals(code) &&
                            invoiceItem.getProductName().equals(name)) {
                         double currentStockQuantity = invoiceItem.getStockQuantity();

                        if (stockLookup) {

                            if (stockMode.equals("stock_deduct")) {

                                for (int k = 0; k < memberList.size(); k++) {
                                     CatalogNode catalogNode = memberList.get(k);
                                     Double oldQuantity = catalogNode.getQuantity();

                                    if (invoiceItem.getProductCode().equals(catalogNode.getProductCode()) &&
                                            invoiceItem.getProductName().equals(catalogNode.getProductName())) {
                                        // An unchanged quantity adds no adjustment for this
                                        // product, so its stock stays as it is.
                                        if (orderQty.equals(oldQuantity)) {
                                            Log.d("newQuantity", "" + orderQty);
                                            Log.d("oldQuantity", "" + oldQuantity);
                                            break;
                                        } else if (orderQty > oldQuantity) {
                                            // The saved order already took oldQuantity out of
                                            // stock, so only the increase is deducted now.
                                            // Example: stock 50, saved quantity 3, new quantity 5
                                            // gives 50 - (5 - 3) = 48.
                                            double updatedQty = currentStockQuantity - (orderQty - oldQuantity);
                                            members.setProductCode(invoiceItem.getProductCode());
                                            members.setProductName(invoiceItem.getProductName());
                                            members.setStockQuantity(updatedQty);
                                            adjustments.add(members);
                                            break;
                                        } else if (oldQuantity > orderQty) {
                                            // A lowered quantity returns the difference to stock.
                                            // Example: stock 50, saved quantity 5, new quantity 3
                                            // gives 50 + (5 - 3) = 52.
                                            double updatedQty = currentStockQuantity + (oldQuantity - orderQty);
                                            members.setProductCode(invoiceItem.getProductCode());
                                            members.setProductName(invoiceItem.getProductName());
                                            members.setStockQuantity(updatedQty);
                                            adjustments.add(members);
                                            break;
                                        }
                                    } else {
                                        // A product that is not in the saved order at all is
                                        // treated as new, so its whole ordered quantity is
                                        // deducted. Example: stock 50, quantity 5 gives 45.
                                        boolean isItemExists = containsProduct(memberList, invoiceItem.getProductCode(), invoiceItem.getProductName());
                                        if (!isItemExists) {
                                            double updatedQty = currentStockQuantity - orderQty;
                                            members.setProductCode(invoiceItem.getProductCode());
                                            members.setProductName(invoiceItem.getProductName());
                                            members.setStockQuantity(updatedQty);
                                            adjustments.add(members);
                                        }
                                    }
                                }
                            } else {
                                // Outside the "stock_deduct" mode, each matching cart line deducts
                                // its full quantity and ignores the saved order.
                                double updatedQty = currentStockQuantity - orderQty;
                                members.setProductCode(invoiceItem.getProductCode());
                                members.setProductName(invoiceItem.getProductName());
                                members.setStockQuantity(updatedQty);
                                adjustments.add(members);
                            }
                        } else {
                            // Without a lookup, every cart line is treated as new and deducts its
                            // full quantity.
                            double updatedQty = currentStockQuantity - orderQty;
                            members.setProductCode(invoiceItem.getProductCode());
                            members.setProductName(invoiceItem.getProductName());
                            members.setStockQuantity(updatedQty);
                            adjustments.add(members);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("UpdatedStockList", "" + adjustments.size());
        return adjustments;
    }

    /**
     * Words are prepended, so they are pushed in reverse: ones word, then a space, then tens word,
     * which reads "tens ones". Example: 42 prepends onesWords[2], " ", then stringsFour[42 / 10 -
     * 2] = stringsFour[2]. Input must be 0 to 99, because a negative value or one of 100 or more
     * indexes outside the arrays.
     */
    public void appendNumberWords(int input)
    {
        if (input < 10)
        {
            this.prependText(onesWords[input]);
        }

        if (input > 9 && input < 20)
        {
            this.prependText(stringsThree[input - 10]);
        }

        if (input > 19)
        {
            if (input % 10 == 0)
            {
                // Tens arrays start at twenty, so 20 maps to index 0 and 90 maps to index 7.
                this.prependText(stringsFour[(input / 10) - 2]);
            }
            else
            {
                this.prependText(onesWords[input % 10]);
                this.prependText(" ");
                this.prependText(stringsFour[(input / 10) - 2]);
            }
        }
    }

    private PdfPCell makeHeaderCell(String text, float topBorder, float bottomBorder) {
        // The Identity-H encoding with embedding lets the font render non-Latin text. Style 1 is
        // bold at 14 pt.
        Font headerFont = FontFactory.getFont(getFontAssetPath(), "Identity-H", true, 14.0F, 1, BaseColor.DARK_GRAY);
        PdfPCell headerCell = new PdfPCell(new Phrase(text, headerFont));
        headerCell.setBorder(0);
        headerCell.setPaddingBottom(6);
        headerCell.setUseVariableBorders(true);
        headerCell.setBorderWidthTop(topBorder);
        headerCell.setBorderWidthBottom(bottomBorder);
        headerCell.setBorderColor(new CMYKColor(0,13,87,3));
        return headerCell;
    }

    private PdfPCell makeLabelCell(String text, int alignment, int paddingBottom) {
        // Same font as the header cell, but at 13 pt. The padding and alignment come from the
        // caller.
        Font font = FontFactory.getFont(getFontAssetPath(), "Identity-H", true, 13.0F, 1, BaseColor.DARK_GRAY);
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setPaddingBottom(paddingBottom);
        cell.setBorder(0);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    private void addHeaderSection(Document document, CompanyDetails company, Font headerFont, Font titleFont,
                                  Font labelFont, Font valueFont) throws DocumentException, IOException {
        Paragraph paragraph = new Paragraph();
        PdfPTable table = new PdfPTable(3);
        table.setWidthPercentage(100.0F);
        table.setSpacingBefore(4.0F);
        table.setSpacingAfter(2.0F);
        // company details go first when enabled, otherwise the logo leads
        if (settings2.getShowCompanyDetails() != null && settings2.getShowCompanyDetails()) {
            table.setWidths(new float[]{3.0F, 2.0F, 3.0F});
        } else {
            table.setWidths(new float[]{2.0F, 3.0F, 3.0F});
        }
        // Each branch adds exactly one cell per column, and the order-info cell always fills the
        // third.
        if (settings2.getShowCompanyDetails() != null && settings2.getShowCompanyDetails()) {
            addCompanyDetailsCell(table, company, headerFont, labelFont);
        } else {
            addLogoCell(table, company);
        }
        if (settings2.getShowCompanyDetails() != null && settings2.getShowCompanyDetails()) {
            addRightLogoCell(table, company);
        } else {
            addCompanyDetailsCell(table, company, headerFont, labelFont);
        }
        addOrderInfoCell(table, labelFont, valueFont);
        paragraph.add(table);
        document.add(paragraph);
    }

    private void addOrderInfoCell(PdfPTable table, Font labelFont, Font valueFont) {
        PdfPTable infoTable = new PdfPTable(1);
        infoTable.setWidthPercentage(50.0F);
        infoTable.setHorizontalAlignment(2);
        if (settings2.getOrderPrefix() != null && !settings2.getOrderPrefix().equals("")) {
            orderPrefix = settings2.getOrderPrefix().trim();
        } else {
            orderPrefix = "";
        }
        if (settings2.getTextN() != null && !settings2.getTextN().equals("")) {
            orderId = Integer.valueOf(settings2.getTextN().trim());
        } else {
            orderId = 0;
        }
        // The printed id always comes from the last stored order's index and replaces the value
        // parsed from settings just above. A non-numeric settings value still throws in
        // Integer.valueOf first.
        orderId = orderRepository.getLastOrder().getIndex();
        if (settings2.isOrderIdEnabled()) {
            addLabeledValue(infoTable, getString(R.string.purchase_id),
                    "#" + String.valueOf(orderPrefix + orderId), labelFont, valueFont);
        }
        String date = formatter2.formatDate(orderDate);
        if (date != null && !date.equals("")) {
            addLabeledValue(infoTable, getString(R.string.date), date, labelFont, valueFont);
        } else {
            addLabeledValue(infoTable, getString(R.string.date), date, labelFont, valueFont);
        }
        // The delivery date line appears only when OrderState holds a non-empty date.
        String deliveryDate = OrderState.deliveryDate;
        if (deliveryDate != null && !deliveryDate.equals("")) {
            addLabeledValue(infoTable, getString(R.string.delivery_date_collon),
                    formatter2.formatDate(OrderState.deliveryDate), labelFont, valueFont);
        }
        table.getDefaultCell().setBorder(0);
        table.addCell(infoTable);
    }

    private void addLabeledValue(PdfPTable table, String label, String value, Font labelFont, Font valueFont) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(label, labelFont));
        phrase.add(new Chunk(" " + value, valueFont));
        // The left padding depends on whether a delivery date line exists, so every line in the
        // info block shares the same indent: 34 with a delivery date, 80 without.
        String deliveryDate = OrderState.deliveryDate;
        // less indent when a delivery date line is shown as well
        if (deliveryDate != null && !deliveryDate.equals("")) {
            table.addCell(makePhraseCell(phrase, 0, 34));
        } else {
            table.addCell(makePhraseCell(phrase, 0, 80));
        }
    }

    /**
     * "Manual" returns an empty list and an empty action. An empty commType builds new entries
     * with action "add". Any other value rebuilds existing entries with action "update". commType
     * must not be null.
     */
    private b.h.l.d_2<ArrayList<StockEntry>, String> buildStockEntryUpdate(String prefix, Integer number) {
        ArrayList entries = new ArrayList<>();
        boolean isManual = commType.equals("Manual");
        String action = "";
        if (!isManual) {
            if (commType.equals("")) {
                entries = buildNewStockEntries(prefix, number);
                action = "add";
            } else {
                entries = buildUpdatedStockEntries();
                action = "update";
            }
        }
        return new b.h.l.d_2<>(entries, action);
    }

    private PdfPCell makePhraseCell(Phrase phrase, int alignment, int paddingLeft) {
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(0);
        cell.setPaddingLeft(paddingLeft);
        cell.setHorizontalAlignment(alignment);
        return cell;
    }

    private void showTotalQuantity(TextView quantityView, TextView labelView, LinearLayout layout, View divider) {
        if (settings2.isTotalQuantityEnabled()) {
            String totalQty = cartPreferences.getCartQtyTotal();
            if (totalQty != null && !totalQty.equals("")) {
                // Grouping commas are removed for display, so "1,200" shows as "1200".
                String quantity = totalQty.contains(",") ? totalQty.replace(",", "") : totalQty;
                layout.setVisibility(View.VISIBLE);
                quantityView.setVisibility(View.VISIBLE);
                quantityView.setText(quantity);
                labelView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        } else {
            quantityView.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            labelView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // This overrides the divider visibility set above. The divider shows whenever any of
        // quantity, discount, tax or amount totals is enabled.
        if (!settings2.isTotalQuantityEnabled() && !settings2.isDiscountEnabled() && !settings2.isTaxEnabled()
                && !settings2.isTotalAmountEnabled()) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    private void addLogoCell(PdfPTable table, CompanyDetails company) throws BadElementException, IOException {
        PdfPTable logoTable = new PdfPTable(1);
        if (company.getProfile().getLogoPath() != null && !company.getProfile().getLogoPath().equals("")) {
            logoTable.setWidthPercentage(20.0F);
            logoTable.setHorizontalAlignment(0);
            Image logo = Image.getInstance(company.getProfile().getLogoPath());
            // Each side is scaled to pixel size times dpi halved. Example: 100 px at 72 dpi gives
            // 100 * 72 / 2 = 3600 points.
            logo.scaleAbsolute(new Float(logo.getWidth() * logo.getDpiX() / 2.0F).floatValue(),
                    new Float(logo.getHeight() * logo.getDpiY() / 2.0F).floatValue());
            logoTable.addCell(makeImageCell(logo, 0, 3, 3, 3));
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBorder(0);
            table.addCell(logoTable);
        } else {
            table.getDefaultCell().setBorder(0);
            // An empty cell still fills the slot, so the three-column row stays complete without a
            // logo.
            table.addCell("");
        }
    }

    private int addItemHeaderRow(v sheet, h.a.b.f.c.c_2 nameStyle, h.a.b.f.c.c_2 emptyStyle,
                                 h.a.b.f.c.c_2 valueStyle, h.a.b.f.c.c_2 indexStyle, int rowIndex, Boolean showUnit) {
        // Skips one row after rowIndex, so the header sits below a blank row.
        int headerRow = rowIndex + 2;
        h.a.b.f.c.q row = sheet.a(headerRow);
        row.a((short) 400);
        h.a.b.f.c.b_2 indexCell = row.a(0);
        indexCell.a("#");
        indexCell.a(indexStyle);
        h.a.b.f.c.b_2 nameCell = row.a(1);
        nameCell.a(getString(R.string.product_name_head));
        nameCell.a(nameStyle);
        h.a.b.f.c.b_2 qtyCell = row.a(4);
        qtyCell.a(getString(R.string.qty_hint));
        qtyCell.a(valueStyle);
        h.a.b.f.c.b_2 priceCell = row.a(5);
        priceCell.a(getString(R.string.price));
        priceCell.a(valueStyle);
        // With a unit column, amount spans columns 7-8. Without it, amount spans columns 6-8 and
        // column 7 is styled empty so the merged range is styled throughout.
        if (showUnit) {
            h.a.b.f.c.b_2 unitCell = row.a(6);
            unitCell.a(getString(R.string.unit));
            unitCell.a(valueStyle);
            h.a.b.f.c.b_2 amountCell = row.a(7);
            amountCell.a(getString(R.string.amount));
            amountCell.a(valueStyle);
            sheet.a(new h.a.b.h.d.b_2(headerRow, headerRow, 7, 8));
        } else {
            h.a.b.f.c.b_2 amountCell = row.a(6);
            amountCell.a(getString(R.string.amount));
            amountCell.a(valueStyle);
            row.a(7).a(emptyStyle);
            sheet.a(new h.a.b.h.d.b_2(headerRow, headerRow, 6, 8));
        }
        // Columns 2, 3 and 8 lie inside merged ranges, so they get the empty style instead of
        // text.
        row.a(2).a(emptyStyle);
        row.a(3).a(emptyStyle);
        row.a(8).a(emptyStyle);
        sheet.a(new h.a.b.h.d.b_2(headerRow, headerRow, 1, 3));
        return headerRow;
    }

    private void addCompanyDetailsCell(PdfPTable table, CompanyDetails company, Font font, Font nameFont) {
        PdfPTable detailsTable = new PdfPTable(1);
        if (settings2.getShowCompanyDetails() != null && settings2.getShowCompanyDetails()) {
            if (company.getProfile().getName() != null && !company.getProfile().getName().equals("")) {
                detailsTable.setWidthPercentage(50.0F);
                detailsTable.setHorizontalAlignment(0);
                detailsTable.addCell(makeTextCell(company.getProfile().getName().trim(), 0, 0, 0, nameFont));
                if (company.getProfile().getAddress() != null && !company.getProfile().getAddress().equals("")) {
                    detailsTable.addCell(makeDetailCell(company.getProfile().getAddress().trim(), 0));
                }
                // The phone is compared without a null check, so getPhone must not return null
                // here.
                if (!company.getProfile().getPhone().equals("")) {
                    detailsTable.addCell(makeDetailCell(String.valueOf(company.getProfile().getPhone()), 0));
                }
                if (company.getProfile().getEmail() != null && !company.getProfile().getEmail().equals("")) {
                    detailsTable.addCell(makeDetailCell(company.getProfile().getEmail().trim(), 0));
                }
                // The contact line is always appended, even when address, phone and email are
                // empty.
                detailsTable.addCell(makeDetailCell(buildContactLine(company), 0));
                table.getDefaultCell().setBorder(0);
                table.addCell(detailsTable);
            } else {
                // A blank detail cell keeps the column occupied when there is no name or details
                // are hidden.
                detailsTable.addCell(makeDetailCell("", 0));
                table.getDefaultCell().setBorder(0);
                table.addCell(detailsTable);
            }
        } else {
            detailsTable.addCell(makeDetailCell("", 0));
            table.getDefaultCell().setBorder(0);
            table.addCell(detailsTable);
        }
    }
}
