/*
 * Drives the sales order entry screen. It reads the cart from CartPreferences and the customer
 * from a searchable spinner, stores the order through OrderSheetManager, then produces the output
 * the user chose. A new order runs saveOrShare, an optional stock check, then saveOrder, which
 * inserts the header, persists items and ledger entries, runs the print, text, PDF or Excel action
 * named by saveButtonTitle, clears the cart and navigates. updateOrder follows the same path for
 * an existing order. The fill and create helpers lay out rows for the exported documents, and the
 * print helpers write line-formatted text to printStream. configRecord, orderPrefix, orderNumber,
 * the printer streams and the static isEditMode flag must be set before these paths run.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.customer.sync.CustomerSyncManager;
import app.data.DataGateway;
import app.order.shipping.ContactCard;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.R;
import sales.order.sheets.OrderSheetManager;

import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, item-selection and checked-change listener, so a single instance handles
 * events from every view wired to it.
 */
public class SalesOrderFragment extends Fragment implements SearchView.l,
        SearchView.k, View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Static, so the flag is shared by every instance of the fragment for the life of the process.
     * When true, collectOrderData and getOrderItems use defaultCustomerId as the order index and
     * item level instead of a fresh order count.
     */
    public static Boolean isEditMode = false;

    AppUtils appUtils;
    private ArrayList<InvoiceItem> cartItems;
    private ImageButton backButton;
    private CustomerSyncManager addressRepository;
    private ProductInfo shippingAddress;
    private ProductInfo billingAddress;
    RelativeLayout headerLayout;
    RelativeLayout totalRow;
    TextView totalText;
    TextView customerNameText;
    public ImageView backImage;
    /**
     * Cart store shared by the order methods. collectOrderData reads its total and getOrderItems
     * reads its JSON item array. saveOrder and updateOrder call prepareCart before persisting, and
     * clear items and total after a successful save.
     */
    CartPreferences orderTotals;
    EditText commentField;
    private MediaItem salesOrder;
    /**
     * saveOrder and updateOrder treat null as no adapter and show a toast instead of printing.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The print helpers write to this stream without a null check, so they must only run once it
     * is set. saveOrder and updateOrder check both streams before calling printOrder.
     */
    public OutputStream printStream;
    public InputStream inputStream;

    private DataGateway companyProfile;
    String orderDate;
    /**
     * An empty string means no delivery date; collectOrderData then stores an empty key instead of
     * passing "" to reformatToDefault.
     */
    String deliveryDate = "";
    /**
     * Together with orderPrefix this forms the visible order reference: prefix "SO-" and number 15
     * give "#SO-15" in the PDF header cell. Both values are also passed to persistOrder,
     * buildOrderItems and buildLedgerEntries.
     */
    private Integer orderNumber;
    private OrderSheetManager orderRepository;
    /**
     * Starts null. fillOrderItemsTable, saveOrShare, saveOrder and updateOrder dereference it
     * without a check, so it must be loaded before any save or export.
     */
    ConfigRecord configRecord = null;
    private String orderPrefix;
    private Boolean isNewOrder = true;
    /**
     * The customer passed to persistOrder. collectOrderData declares a local with the same name,
     * so reading the spinner there never updates this field.
     */
    private Product selectedCustomer;
    private Integer fabSubmit;
    /**
     * In edit mode this value becomes both the order index in collectOrderData and every item's
     * level in getOrderItems.
     */
    private Integer defaultCustomerId;
    private String pickerYear;
    private CatalogDatabaseHelper settingsHelper;
    /**
     * Built back to front by prependWord. It has no initial value, so the first prepend onto a
     * null buffer appends the text "null".
     */
    private String wordBuffer;
    /**
     * Overwritten by fillAddressTable with crossed names: billingText takes the shipping address
     * text and address takes the billing address text when those are non-blank.
     */
    private String billingText;
    private String address;
    /**
     * Hold the names returned by the last PDF or Excel generate or share call in saveOrder or
     * updateOrder.
     */
    private String pdfFileName;
    private String excelFileName;
    private View headerView, footerView;
    public ImageView logoImage;
    private RecyclerView recyclerView;
    private CustomerSearchableSpinner customerSpinner;
    private Button printButton;
    // region ESC/POS print helpers
    private void printText(String text) {
        // Writes the string in the platform default charset with no line end. An IOException is
        // only logged, so a broken connection drops the text silently and later writes still try.
        try {
            printStream.write(text.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void printItemRow(String leftText, String rightText) {

        Log.d("StrVlaue" + leftText, "strLength" + leftText.length());
        Log.d("Str2Vlaue" + rightText, "strLength" + rightText.length());

        if (leftText.length() > 36) {
            String string1 = leftText.substring(0, 36);
            Log.d("string1", "" + string1);
            printText(string1);
            printNewLine();

            String string2 = leftText.substring(36, leftText.length());
            Log.d("string2", "" + string2);
            printText(string2);

            // Pads the remainder line to column 64. A 40-character name leaves a 4-character
            // remainder, so spaceDiff is 60; with rightText "120.00" that becomes 54 spaces, and 4
            // + 54 + 6 = 64.
            int spaceDiff = 64 - string2.length();
            if (spaceDiff > rightText.length()) {
                spaceDiff = spaceDiff - rightText.length();
            } else {
                rightText.isEmpty();
                // When the right text would not fit after the remainder, no padding is added and
                // the right text follows the remainder directly.
                spaceDiff = 0;
            }
            // new char[n] is filled with '\0', so replacing each one with a space yields exactly n
            // spaces.
            String spaces = new String(new char[spaceDiff]).replace("\0", " ");
            rightText = spaces + rightText;
            rightText.trim();
            printText(rightText);

        } else {
            printText(leftText);
            // Left "Tea" and right "10.00" give 64 - 3 - 5 = 56 spaces between them.
            int spaceDiff = 64 - leftText.length() - rightText.length();
            String spaces = new String(new char[spaceDiff]).replace("\0", " ");
            rightText = spaces + rightText;
            printText(rightText);
        }
    }

    /**
     * Sends a size byte sequence, then an alignment command, then the text and a '\n', in that
     * order, so the settings apply to this line. fontSize must be 0 to 3, and alignment must be 0
     * (left), 1 (center) or 2 (right). Any other value writes nothing for that step, so the
     * printer keeps whatever mode the previous line left.
     */
    private void printBoldLine(String text, int fontSize, int alignment) {
        byte[] font = {27, 33, 8};                      // emphasized text
        byte[] font2 = {27, 33, 32};                    // double width text
        byte[] font3 = {27, 33, 16};                    // double height text
        byte[] font4 = {27, 33, 0};

        // Sets the low bit of the last byte, so font4 is sent as {27, 33, 1} rather than {27, 33,
        // 0}.
        font4[2] |= 1;

        try {
            switch (fontSize) {
                case 0:
                    printStream.write(font4);
                    break;

                case 1:
                    printStream.write(font);
                    break;

                case 2:
                    printStream.write(font2);
                    break;

                case 3:
                    printStream.write(font3);
                    break;
            }

            // Apply alignment
            switch (alignment) {
                case 0:
                    printStream.write(PrinterCommands.alignLeft);
                    break;

                case 1:
                    printStream.write(PrinterCommands.alignCenter);
                    break;

                case 2:
                    printStream.write(PrinterCommands.alignRight);
                    break;
            }

            // Print the line
            printStream.write(text.getBytes());
            printStream.write('\n');

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same write order and value ranges as printBoldLine. Only the bytes for size 0 differ, and
     * their last byte is raised to 1 before sending.
     */
    private void printLargeLine(String text, int fontSize, int alignMode) {
        byte[] sizeSmall      = new byte[]{27, 33, 8};    // emphasized text
        byte[] sizeMedium     = new byte[]{27, 33, 32};   // double width text
        byte[] sizeLarge      = new byte[]{27, 33, 16};   // double height text
        byte[] sizeRotated    = new byte[]{27, 13, 0};

        sizeRotated[2] |= 1;

        try {
            switch (fontSize) {
                case 0:
                    printStream.write(sizeRotated);
                    break;

                case 1:
                    printStream.write(sizeSmall);
                    break;

                case 2:
                    printStream.write(sizeMedium);
                    break;

                case 3:
                    printStream.write(sizeLarge);
                    break;
            }

            switch (alignMode) {
                case 0:
                    printStream.write(PrinterCommands.alignLeft);
                    break;

                case 1:
                    printStream.write(PrinterCommands.alignCenter);
                    break;

                case 2:
                    printStream.write(PrinterCommands.alignRight);
                    break;
            }

            printStream.write(text.getBytes());
            printStream.write('\n');

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A third variant of the same layout. It also differs only in the size-0 bytes, whose final
     * byte becomes 1 before use; sizes 1 to 3 and all alignments match the other two helpers.
     */
    private void printFormattedLine(String text, int size, int alignment) {
        byte[] font = new byte[]{27, 33, 8};                            // emphasized text
        byte[] font2 = new byte[]{27, 33, 32};        // double width text
        byte[] font3 = new byte[]{27, 33, 16};           // double height text
        byte[] font4 = new byte[]{27, 20, 0};
        font4[2] |= 1;

        // Select font size
        try {
            switch (size) {
                case 0:
                    printStream.write(font4);
                    break;
                case 1:
                    printStream.write(font);
                    break;
                case 2:
                    printStream.write(font2);
                    break;
                case 3:
                    printStream.write(font3);
                    break;
            }

            // Apply alignment
            switch (alignment) {
                case 0:
                    printStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    printStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    printStream.write(PrinterCommands.alignRight);
                    break;
            }

            // Print text
            printStream.write(text.getBytes());
            printStream.write('\n');

        } catch (IOException e) {
            e.printStackTrace();

        }
    }
    //endregion

    public MediaItem collectOrderData() {
        // Builds the order header from the screen state without saving it. In edit mode the index
        // is preset to defaultCustomerId; for a new order the index is left unset.
        MediaItem order = new MediaItem();
        if (isEditMode == true) {
            order.setIndex(defaultCustomerId);
        }


        CustomerSearchableSpinner spinner = customerSpinner;
        Product selectedCustomer = (Product) spinner.getItemAtPosition(spinner.getSelectedItemPosition());
        // The hint entry counts as no customer: source becomes "" and sort stays unset. Only a
        // real selection copies the customer's stock value and name.
        if (selectedCustomer.getName() != null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
        order.setSort(selectedCustomer.getStock());
        order.setSource(selectedCustomer.getName());
        }else {
            order.setSource("");
        }
        Log.d("ab_custName", selectedCustomer.getName() + "");

        // A null or empty cart total is stored as "", so the token is never null.
        if (orderTotals.getCartAmountTotal() != null && !orderTotals.getCartAmountTotal().equals("")) {

            order.setToken(orderTotals.getCartAmountTotal());
            Log.d("ab_amt", "else." + order.getToken());
        } else {
            order.setToken("");
            Log.d("ab_amt", "if." + order.getToken());
        }


        // Order date and delivery date both pass through appUtils.reformatToDefault before
        // storage. The comment is trimmed, so whitespace-only input becomes an empty host.
        order.setSlug(appUtils.reformatToDefault(orderDate));
        order.setHost(commentField.getText().toString().trim());
        order.setSubtitle(pickerYear);
        order.setLabel("sales_order");
        if (!deliveryDate.equals("")) { order.setKey(appUtils.reformatToDefault(deliveryDate));
        }else {order.setKey("");}

        order.setLabel("sales_order");
        return order;
    }

    /**
     * Turns each entry of the cart's JSON array into a CatalogNode, in cart order. Any missing key
     * or unparsable number throws into the catch below, which logs it and returns the items built
     * so far, so a bad entry truncates the list instead of failing the call. A null or empty cart
     * yields an empty list.
     */
    public ArrayList<CatalogNode> getOrderItems() {
        ArrayList<CatalogNode> arrayList = new ArrayList<>();
        try {
            OrderSheetManager databaseHandler = new OrderSheetManager(getActivity());
            // Read once before the loop; for a new order every item's level is this count.
            int orderCount = databaseHandler.getOrderCount();
            Log.d("ab_orderId", orderCount + "");
            Double totalAmount = 0.00D;
            JSONArray cartItems = orderTotals.getCartItems();
            if (cartItems != null && cartItems.length() > 0) {
                CatalogNode orderItem;
                for (int i = 0; i < cartItems.length(); i++) {
                    orderItem = new CatalogNode();

                    JSONObject jsonObject = cartItems.getJSONObject(i);
                    String shortName = jsonObject.getString("product_ShortName");
                    String productCode = jsonObject.getString("product_code");
                    // The product_amount value is kept as a string and stored unparsed with
                    // setKeyword.
                    String productName = jsonObject.getString("product_amount");
                    Double quantity = Double.parseDouble(jsonObject.getString("product_qty"));
                    // Only the rate maps an empty string to 0.0. An empty qty, weight or volume
                    // throws NumberFormatException and ends the loop.
                    Double price = jsonObject.getString("product_rate").equals("") ? 0.00D : Double.parseDouble(jsonObject.getString("product_rate"));
                    Double weight = Double.parseDouble(jsonObject.getString("total_weight"));
                    Double volume = Double.parseDouble(jsonObject.getString("total_volume"));
                    String uom = jsonObject.getString("unit_of_measurement");

                    if (isEditMode == true) {
                        orderItem.setLevel(defaultCustomerId);
                    } else {
                        orderItem.setLevel(orderCount);
                    }
                    orderItem.setLabel(shortName);
                    orderItem.setAlias(productCode);
                    orderItem.setRatio(price);

                    orderItem.setKeyword(productName);
                    orderItem.setScale(quantity);
                    orderItem.setWidth(weight);
                    orderItem.setHeight(volume);
                    orderItem.setName(uom);

                    arrayList.add(orderItem);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    // Prepends the given text to the word buffer.
    public void prependWord(String word) {
        // Buffer "world" and word "hello " give "hello world".
        String previous = wordBuffer;
        wordBuffer = word;
        wordBuffer = wordBuffer + previous;
    }

    /**
     * Writes the header row at rowIndex. Cell 0 gets the company logo path and cellStyle only when
     * the path is non-empty. Cell cellIndex gets the order reference only when the config shows
     * order ids. Otherwise both cells get "". Returns rowIndex + 1 so the caller continues on the
     * next row. configRecord and companyDetails.getCurrentUom() must be non-null.
     */
    private int fillOrderItemsTable(v table, h.a.b.f.c.c_2 cellStyle, DataGateway companyDetails, int rowIndex, int cellIndex) {
        h.a.b.f.c.q orderItemsTableRow1 = table.a(rowIndex);
        h.a.b.f.c.b_2 logoCell = orderItemsTableRow1.a(0);
        String logoPath = companyDetails.getCurrentUom().getLogoPath();
        if (logoPath != null && !(logoPath.equals("") || logoPath.equals(""))) {
            logoCell.a(companyDetails.getCurrentUom().getLogoPath());
            logoCell.a(cellStyle);
        } else {
            logoCell.a("");
        }

        h.a.b.f.c.b_2 orderReferenceCell = orderItemsTableRow1.a(cellIndex);
        if (configRecord.isOrderIdShown() == true) {
            // Prefix "SO-" and number 15 give the order id label followed by " #SO-15".
            orderReferenceCell.a(getString(R.string.order_id) + " #" + orderPrefix + orderNumber);
        } else {
            orderReferenceCell.a("");
        }
        // merge the logo and order id cells
        table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
        // The second span runs from cellIndex to column 8, the same last column the customer and
        // address rows use.
        table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, cellIndex, 8));
        rowIndex++;
        return rowIndex;
    }
    /**
     * Fills the amount-in-words row at rowIndex: the label with the currency name goes in cell 0,
     * the words go in cell 2, and cell 1 is styled only. Unlike the other fill methods it returns
     * rowIndex unchanged, so the caller must advance the row itself.
     */
    private int fillAmountTable(v table, h.a.b.f.c.c_2 cellStyle, h.a.b.f.c.c_2 cellStyle1, h.a.b.f.c.c_2 cellStyle2, String amount, int rowIndex) {
        h.a.b.f.c.q amountRow = table.a(rowIndex);
        h.a.b.f.c.b_2 amountWordsCell = amountRow.a(0);
        String currencyName = companyProfile.getSettings().getCurrencyName();

        String orderAmountLabel = getString(R.string.amount_in_words) + "(" + currencyName + ") : ";

        amountWordsCell.a(orderAmountLabel);
        amountWordsCell.a(cellStyle);
        h.a.b.f.c.b_2 amountWordsCell1 = amountRow.a(1);
        amountWordsCell1.a(cellStyle2);
        h.a.b.f.c.b_2 amountWordsCell2 = amountRow.a(2);
        amountWordsCell2.a(cellStyle1);
        applyStyleToRow(cellStyle1, amountRow);
        // Grouping commas are removed before conversion, so "1,250.00" reaches writeAmountInWords
        // as "1250.00".
        if (amount.contains(",")) {
            amount = amount.replace(",", "");
        } else {
            amount = amount;
        }
        writeAmountInWords(amountWordsCell2, amount);
        // Spans this row from the words cell at column 2 to column 8.
        table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 2, 8));
        return rowIndex;
    }


    /**
     * Builds the PDF line-item table. It starts with a header row of seven cells, then addItemRows
     * appends the item rows using font, boldFont and currency. It ends with a blank closing cell
     * created with 7 as its second argument, where the header cells pass 1.
     */
    private PdfPTable createItemsTable2(Font font, Font boldFont, String currency) {
        PdfPTable pdfPTable = new PdfPTable(7);
        try {
            pdfPTable.setWidthPercentage(100.0f);
            // Relative widths 1:5:3:1:2:1:2 sum to 15. At 100% width the product name column gets
            // 5/15, one third of the table, and the # column gets 1/15. setWidths needs exactly 7
            // entries to match the column count.
            int[] iArr = new int[7];
            iArr[0] = 1;
            iArr[1] = 5;
            iArr[2] = 3;
            iArr[3] = 1;
            iArr[4] = 2;
            iArr[5] = 1;
            iArr[6] = 2;
            pdfPTable.setWidths(iArr);
            BaseColor headerColor = new CMYKColor(0, 13, 87, 3);
            pdfPTable.addCell(createHeaderCell("#", 1, 6.0f, 0.0f, 0, headerColor, 5));
            pdfPTable.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6.0f, 0.0f, 0, headerColor, 0));
            pdfPTable.addCell(createHeaderCell(getString(R.string.code_barcode), 1, 6.0f, 0.0f, 2, headerColor, 0));
            pdfPTable.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6.0f, 0.0f, 2, headerColor, 0));
            pdfPTable.addCell(createHeaderCell(getString(R.string.price), 1, 6.0f, 0.0f, 2, headerColor, 0));
            pdfPTable.addCell(createHeaderCell(getString(R.string.unit), 1, 6.0f, 0.0f, 2, headerColor, 0));
            pdfPTable.addCell(createHeaderCell(getString(R.string.amount), 1, 6.0f, 0.0f, 2, headerColor, 0));
            addItemRows(pdfPTable, font, boldFont, currency);
            pdfPTable.addCell(createHeaderCell(" ", 7, 0.0f, 0.0f, 1, BaseColor.WHITE, 0));
        } catch (DocumentException e) {
        }
        return pdfPTable;
    }

    /**
     * Fills the address row at rowIndex + 1 and returns that index. Three column bands, 0-2, 3-5
     * and 6-8, hold the customer contact, billing and shipping text. Cell 0 is only styled here.
     */
    private int fillAddressTable(v table, h.a.b.f.c.c_2 headerCellStyle, int rowIndex) {
        int rowCounter = rowIndex + 1;
        h.a.b.f.c.q infoRow = table.a(rowCounter);
        h.a.b.f.c.b_2 customerContactCell = infoRow.a(0);
        customerContactCell.a(headerCellStyle);
        applyRowFont(headerCellStyle, infoRow);

        h.a.b.f.c.b_2 shippingDetailsCell = infoRow.a(6);
        if (shippingAddress != null) {
            // A non-blank shipping address is written to cell 6 and also replaces billingText.
            if(shippingAddress.getPrice() == null || shippingAddress.getPrice().trim().equals("")){
                billingText = billingText + "\n" + shippingAddress.getPrice();
            }else{billingText = shippingAddress.getPrice();
                shippingDetailsCell.a(shippingAddress.getPrice());}
        }
        shippingDetailsCell.a(headerCellStyle);
        h.a.b.f.c.b_2 billingDetailsCell = infoRow.a(3);
        if (billingAddress != null) {
            if(billingAddress.getPrice() == null || billingAddress.getPrice().trim().equals("")){
                address = address + "\n" + billingAddress.getPrice();
            }else{address = billingAddress.getPrice(); billingDetailsCell.a(billingAddress.getPrice());}
        }
        billingDetailsCell.a(headerCellStyle);
        // Same column bands as fillCustomerTable, so labels and addresses line up by column.
        h.a.b.h.d.b_2 customerRange = new h.a.b.h.d.b_2(rowCounter, rowCounter, 0, 2);
        h.a.b.h.d.b_2 billingRange = new h.a.b.h.d.b_2(rowCounter, rowCounter, 3, 5);
        h.a.b.h.d.b_2 shippingRange = new h.a.b.h.d.b_2(rowCounter, rowCounter, 6, 8);
        addRegions(table, customerRange, billingRange, shippingRange);
        return rowCounter;
    }

    /**
     * Writes the label row at rowIndex + 2 and returns that index; rowIndex 3 fills and returns
     * row 5. Labels go in columns 0, 3 and 6. The two columns after each label get only cellStyle,
     * so every band is styled across its full width.
     */
    private int fillCustomerTable(v table, h.a.b.f.c.c_2 headerCellStyle, h.a.b.f.c.c_2 cellStyle, int rowIndex) {
        int rowCounter = rowIndex + 2;
        h.a.b.f.c.q infoRow = table.a(rowCounter);
        infoRow.a((short) 400);
        h.a.b.f.c.b_2 customerLabelCell = infoRow.a(0);
        customerLabelCell.a(getString(R.string.customerDetails_table_pdf));
        customerLabelCell.a(headerCellStyle);

        h.a.b.f.c.b_2 spacerCell1 = infoRow.a(1);
        spacerCell1.a(cellStyle);

        h.a.b.f.c.b_2 spacerCell2 = infoRow.a(2);
        spacerCell2.a(cellStyle);

        h.a.b.f.c.b_2 billingAddressLabelCell = infoRow.a(3);
        billingAddressLabelCell.a(getString(R.string.billingDetails_table_pdf));
        billingAddressLabelCell.a(headerCellStyle);

        h.a.b.f.c.b_2 spacerCell3 = infoRow.a(4);
        spacerCell3.a(cellStyle);

        h.a.b.f.c.b_2 spacerCell4 = infoRow.a(5);
        spacerCell4.a(cellStyle);

        h.a.b.f.c.b_2 shippingAddressLabelCell = infoRow.a(6);
        shippingAddressLabelCell.a(getString(R.string.shippingDetails_table_pdf));
        shippingAddressLabelCell.a(headerCellStyle);

        h.a.b.f.c.b_2 spacerCell5 = infoRow.a(7);
        spacerCell5.a(cellStyle);

        h.a.b.f.c.b_2 spacerCell6 = infoRow.a(8);
        spacerCell6.a(cellStyle);

        h.a.b.h.d.b_2 customerRange = new h.a.b.h.d.b_2(rowCounter, rowCounter, 0, 2);
        h.a.b.h.d.b_2 billingRange = new h.a.b.h.d.b_2(rowCounter, rowCounter, 3, 5);
        h.a.b.h.d.b_2 shippingRange = new h.a.b.h.d.b_2(rowCounter, rowCounter, 6, 8);
        addRegions(table, customerRange, billingRange, shippingRange);
        return rowCounter;
    }

    // Saves the order, checking stock first when stock checking is enabled.
    private void saveOrShare(final Intent intent, final String saveButtonTitle) {
        // Three outcomes: stock passes, and the order is saved; stock fails but negative stock is
        // allowed, and the order is saved; otherwise only a toast is shown and nothing is stored.
        if (configRecord.isStockCheckEnabled()) {
            if (checkStockAvailability(true)) {
                saveOrder(intent, saveButtonTitle);
            } else if (configRecord.isNegativeStockAllowed()) {
                saveOrder(intent, saveButtonTitle);
            } else {
                Toast.makeText(getActivity(), getString(R.string.order_valid_toast), Toast.LENGTH_LONG).show();
            }
        } else {
            saveOrder(intent, saveButtonTitle);
        }
    }

    /**
     * Inserts the header first, and builds and persists items only if insertOrder returns an id
     * other than -1. A persistOrder result of "" means success; any other text is a failure, after
     * which countByRowId(orderNumber) runs and a failure toast is shown. finalizeOrder runs at the
     * end on every path, success or failure.
     */
    private void saveOrder(final Intent intent, final String saveButtonTitle) {
        MediaItem salesOrder = buildSalesOrderRequest();
        long insertOrderId = orderRepository.insertOrder(salesOrder);

        if (insertOrderId != -1) {
            // false marks these as items of a new order; updateOrder passes true.
            ArrayList<CatalogNode> orderItems = buildOrderItems(orderPrefix, orderNumber, false);
            ArrayList<ContactCard> ledgerEntries = buildLedgerEntries(orderPrefix, orderNumber);

            String resultOrderLedger = "";

            // Stock updates and movements are built only when stock checking and stock updating
            // are both on; otherwise persistOrder gets null for them. prepareCart runs before
            // persisting in either branch.
            if (configRecord.isStockCheckEnabled() && configRecord.isStockUpdateEnabled()) {

                ArrayList<InvoiceItem> cartStockUpdates = buildStockUpdates(false);
                ArrayList<InvoiceHeader> warehouseEntries = buildStockMovements(false);
                orderTotals.prepareCart();

                resultOrderLedger = orderRepository.persistOrder(
                        orderItems,
                        selectedCustomer,
                        orderPrefix,
                        orderNumber,
                        ledgerEntries,
                        cartStockUpdates,
                        warehouseEntries,
                        null,
                        null,
                        null
                );
            } else {
                orderTotals.prepareCart();
                resultOrderLedger = orderRepository.persistOrder(
                        orderItems,
                        selectedCustomer,
                        orderPrefix,
                        orderNumber,
                        ledgerEntries,
                        null,
                        null,
                        null,
                        null,
                        null
                );
            }
            // saveButtonTitle selects at most one output action below, since each branch compares
            // against a distinct string. Plain "save" matches none of them.
            if (resultOrderLedger.equals("")) {
                if (saveButtonTitle.equals("connect_print")) {
                    if (bluetoothAdapter == null) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_LONG).show();
                    } else {
                        // Both streams must be non-null before printOrder runs, because the print
                        // helpers write to printStream unchecked.
                        if (printStream != null && inputStream != null) {
                            printOrder();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.print_device), Toast.LENGTH_LONG).show();
                        }
                    }

                }
                if (saveButtonTitle.equals("share_text")) {
                    shareOrderText();
                }
                if (saveButtonTitle.equals("save_share")) {
                    pdfFileName = generatePdfAndShare();

                }
                if (saveButtonTitle.equals("open_pdf")) {
                    pdfFileName = generatePdfAndView();
                    showPdfSavedSnackbar();
                }
                if (saveButtonTitle.equals("share_excel")) {
                    excelFileName = shareExcel();
                }
                if (saveButtonTitle.equals("saveOpen_excel")) {
                    excelFileName = exportExcelAndView();
                    showExcelSavedSnackbar();

                }
                // Cart items and total are cleared only after the chosen output step has run.
                orderTotals.clearCartItems();
                orderTotals.clearCartTotal();

                // The draft id comes from the fragment arguments under "draft_order_id_no", so the
                // arguments must be non-null whenever isEditMode is true. A missing key reads as
                // 0.
                if (isEditMode == true) {
                    OrderSheetManager sqLite = new OrderSheetManager(getActivity());

                    sqLite.countForPage(getArguments().getInt("draft_order_id_no"));
                    sqLite.countForIndex(getArguments().getInt("draft_order_id_no"));

                }
                resetForm();
                clearSavedFormData();
                Analytics.getInstance().trackEvent("Sales Order", "Save", "Inventory Order Form", 1L);
                Log.d("FIO", "aa_Track_save ");
                Toast.makeText(getActivity(), getActivity().getString(R.string.order_saved), Toast.LENGTH_SHORT).show();

                // "save" opens the sales order list; every other action reopens a blank order
                // form. resetForm and clearSavedFormData already ran above, so the calls here
                // repeat them.
                if (saveButtonTitle.equals("save")) {
                    resetForm();
                    appUtils.openScreen("Sales Order List", (Bundle) null);
                } else {
                    clearSavedFormData();
                    appUtils.openScreen("Inventory Order Form", (Bundle) null);
                }
            } else {
                orderRepository.countByRowId(orderNumber);
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            }

        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
        finalizeOrder(salesOrder);
    }

    /**
     * Edit-mode counterpart of saveOrder. There is no separate header insert: the header, the
     * items (built with true) and the ledger data go to persistOrderUpdate together, and an empty
     * result again means success. Unlike saveOrder it does not call resetForm, finalizeOrder or
     * the draft cleanup, and on failure it only shows a toast.
     */
    private void updateOrder(final Intent intent, final String saveButtonTitle) {
        MediaItem salesOrder = buildSalesOrderRequest2();
        ArrayList<CatalogNode> orderItems = buildOrderItems(orderPrefix, orderNumber, true);
        b.h.l.d_2<ArrayList<ContactCard>, String> ledgerEntries = loadOrderItems(orderPrefix, orderNumber);

        String resultOrderLedger;

        if (configRecord.isStockCheckEnabled() && configRecord.isStockUpdateEnabled()) {
            ArrayList<InvoiceItem> cartStockUpdates = buildStockUpdates(true);
            ArrayList<InvoiceHeader> warehouseEntries = buildStockMovements(true);
            orderTotals.prepareCart();
            resultOrderLedger = orderRepository.persistOrderUpdate(
                    salesOrder,
                    orderItems,
                    ledgerEntries,
                    cartStockUpdates,
                    warehouseEntries,
                    null,
                    null,
                    null
            );
        } else {
            orderTotals.prepareCart();
            resultOrderLedger = orderRepository.persistOrderUpdate(
                    salesOrder,
                    orderItems,
                    ledgerEntries,
                    null,
                    null,
                    null,
                    null,
                    null
            );
        }
        if (resultOrderLedger.equals("")) {
            if (saveButtonTitle.equals("connect_print")) {
                if (bluetoothAdapter == null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_LONG).show();
                } else {
                    if (printStream != null && inputStream != null) {
                        printOrder();
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.print_device), Toast.LENGTH_LONG).show();
                    }
                }
            }
            if (saveButtonTitle.equals("share_text")) {
                shareOrderText();
            }
            if (saveButtonTitle.equals("save_share")) {
                pdfFileName = generatePdfAndShare();
            }
            if (saveButtonTitle.equals("open_pdf")) {
                pdfFileName = generatePdfAndView();
                showPdfSavedSnackbar();
            }
            if (saveButtonTitle.equals("share_excel")) {
                excelFileName = shareExcel();
            }
            if (saveButtonTitle.equals("saveOpen_excel")) {
                excelFileName = exportExcelAndView();
                showExcelSavedSnackbar();
            }
            orderTotals.clearCartItems();
            orderTotals.clearCartTotal();
            Analytics.getInstance().trackEvent("Sales Order", "Update", "Inventory Order Form", 1L);
            Log.d("FIO", "aa_Track_update ");
            Toast.makeText(getActivity(), getActivity().getString(R.string.order_updated), Toast.LENGTH_SHORT).show();
            clearSavedFormData();

            // "save" calls e() on the activity's fragment manager instead of opening the order
            // list; other actions reopen a blank order form.
            if (saveButtonTitle.equals("save")) {
                getActivity().getSupportFragmentManager().e();
            } else {
                clearSavedFormData();
                appUtils.openScreen("Inventory Order Form", (Bundle) null);
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the object from workbook.D() after passing it 10, the name "IMPACT" and 8, in that
     * order.
     */
    private h.a.b.f.c.k createImpactFont(y workbook) {
        h.a.b.f.c.k font = workbook.D();
        font.b((short) 10);
        font.a("IMPACT");
        font.a((short) 8);
        return font;
    }

    /**
     * Only forwards both arguments to createCellStyle and returns its result; no table is created
     * here.
     */
    private h.a.b.f.c.c_2 createPdfTable(y workbook, h.a.b.f.c.k font) {
        return createCellStyle(workbook, font);
    }

}
