/*
 * Builds a purchase order three ways: a cell grid filled through the h.a.b types, a PDF signature
 * block built with iText, and fixed-width text lines sent to a Bluetooth printer. loadOrderItems
 * merges the purchase cart JSON with productItems, matching on product code and short name; when
 * an order is reloaded, it also compares the cart against the saved order lines. The grid writers
 * each take a row index and return the last row they used, so a caller chains header, item and
 * total rows by passing each result to the next writer. They read the flags in printOptions and
 * the cart in cartStore, so both must be set before the writers run. The 42- and 24-column
 * printing helpers share outputStream and pad each line so the value lands at the right edge.
 */
package app.catalog.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import app.catalog.model3.CatalogNode;
import app.catalog.model3.SectionGroup;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.cart.storage.CartPreferences;
import app.purchase.adapter.PurchaseProductAdapter;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;

import h.a.b.f.c.b_2;
import h.a.b.f.c.c_2;
import h.a.b.f.c.k;
import h.a.b.f.c.q;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import h.a.b.h.c.e_2;
import h.a.b.h.c.g_2;
import h.a.b.i.j_2;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseOrderWithoutRateFragment extends Fragment implements View.OnClickListener,
        SearchView.l, SearchView.k, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {


    /**
     * Products that cart entries are matched against by note and product name; the discount of a
     * matched item is the base quantity that cart amounts are added to or subtracted from.
     */
    private ArrayList<InvoiceItem> productItems;
    /**
     * The value "stock_added" turns on the saved-order comparison in loadOrderItems; any other
     * value just adds the cart quantity.
     */
    private String operationType;
    private CatalogDatabaseHelper catalogHelper;
    /**
     * orderPrefix and orderNumber together select the saved order lines that loadOrderItems reads
     * when it reloads an order.
     */
    private String orderPrefix;
    private Integer orderNumber;
    /**
     * Supplies the purchase cart JSON to loadOrderItems and the quantity total to writeTotalRow.
     */
    private CartPreferences cartStore;
    private SheetSyncManager documentWriter;
    private DataGateway cartItemStore;
    /**
     * A non-empty value makes fillOrderRow advance the row even when it wrote no customer or
     * address text.
     */
    private String deliveryDate = "";
    private Listing selectedItem;
    private ArrayAdapter<String> spinnerAdapter;
    private BluetoothAdapter bluetoothAdapter;
    private PurchaseProductAdapter orderModel;
    private String pendingText;
    /**
     * Stays null until assigned, and the header and item writers read its unit, product code and
     * barcode flags, so it must be set before any grid is written.
     */
    ConfigRecord printOptions = null;
    public static TextView deliveryDateText;
    private TextView subtitleView;
    private AppUtils navigator;
    Date orderDate;
    private View rootView2, rootView3;
    /**
     * When this is "yes" and there is no complete customer record, fillOrderRow leaves the cell
     * empty instead of writing the address.
     */
    private String contactUsed = "";
    /**
     * printRow42 writes raw bytes here directly, so it must be open before a long 42-column row is
     * printed.
     */
    private OutputStream outputStream = null;
    public static BluetoothDevice bluetoothDevice;

    /**
     * Takes a fresh k from the given y's D() and applies short values 10 and 8 and the name
     * "IMPACT" to it.
     */
    private k createHeaderFont(y documentWriter1) {
        k fontStyle = documentWriter1.D();
        fontStyle.b((short) 10);
        fontStyle.a("IMPACT");
        fontStyle.a((short) 8);
        return fontStyle;
    }

    /**
     * Prints a label and a value on a 42-character line, with the value pushed to the right. For
     * "Apples" and "10" the padding is 42 - 6 - 2 = 34 spaces, so writeText gets "Apples" and then
     * 34 spaces followed by "10". Labels longer than 25 characters are split, and the second part
     * is written on its own before the padded value.
     */
    private void printRow42(String  strVlaue, String strRate) {
        Log.d("StrVlaue" + strVlaue, "strLength" + strVlaue.length());
        Log.d("Str2Vlaue" + strRate, "strLength" + strRate.length());
        if (strVlaue.length() > 25) {
            //condition to check if string breaks into second line or not
            String strRemaining = strVlaue.substring(25, strVlaue.length());
            // The first part is rebuilt by removing the tail text from the whole label instead of
            // being taken with substring.
            String strPending = strVlaue.replace(strRemaining, "");
            try {
                // The first 25 characters go straight to outputStream, left aligned; an
                // IOException is only logged, and the tail and value are still sent through
                // writeText.
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(strPending.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            setSwitchListeners();
            writeText(strRemaining);
            int printSpaces = 0;
            int stringLength = strVlaue.length();
            // The padding is worked out from the full label length, not the tail. For a
            // 30-character label and the value "5", printSpaces is 12, so 11 spaces are written
            // before "5".
            printSpaces = 42 - stringLength;
            int count42 = 0;
            // When the value is at least as long as the free space, count42 stays 0 and the value
            // is written with no padding.
            if (printSpaces > strRate.length()) {
                count42 = (printSpaces - strRate.length());
            } else if (strRate.isEmpty()) {
            }
            // A new char array is filled with NUL characters, so replacing each NUL with a space
            // gives a string of exactly count42 spaces.
            String strr = new String(new char[count42]).replace("\0", " ") + strRate;
            strr.trim();
            writeText(strr);
            setSwitchListeners();
        } else {
            writeText(strVlaue);
            // Short labels fit on one line, so the padding is just the space left after the label
            // and the value.
            int spaces = 42 - strVlaue.length() - strRate.length();
            writeText(new String(new char[spaces]).replace("\0", " ") + strRate);
        }
    }

    /**
     * Returns one InvoiceItem for each product that matches a cart entry, with its discount set to
     * the new quantity. Without a reload, or for any operation other than "stock_added", that
     * quantity is the base plus the cart amount. With a reload and "stock_added", only the change
     * from the saved order is applied. For a base of 10 and a saved 4, a cart of 6 gives 12, a
     * cart of 3 gives 9, and a cart of 4 leaves the product out. Any exception is only logged, and
     * the items gathered so far are returned.
     */
    private ArrayList<InvoiceItem> loadOrderItems(Boolean isLoadUpdatedData) {
        ArrayList<InvoiceItem> priceItems = new ArrayList<>();
        ArrayList<CatalogNode> priceItemsList = new ArrayList<CatalogNode>();
        try {
            if (isLoadUpdatedData) {
                // The saved lines are read only on a reload; otherwise priceItemsList stays empty
                // and is never searched.
                priceItemsList = catalogHelper.getPurchaseOrderItems(orderPrefix, orderNumber);
            }
            JSONArray invoiceCartItems = cartStore.getPurchaseCartItems();
            for (int i = 0; i < invoiceCartItems.length(); i++) {
                InvoiceItem allCartModel = new InvoiceItem();
                JSONObject jsonobject1 = invoiceCartItems.getJSONObject(i);
                String cartProductCode = jsonobject1.getString("product_code");
                String cartProductName = jsonobject1.getString("product_ShortName");
                String cartProductQuantity = jsonobject1.getString("product_qty");
                // Thousands separators are removed before parsing, so "1,250" becomes 1250.0.
                if (cartProductQuantity.contains(",")) {
                    cartProductQuantity = cartProductQuantity.replace(",", "");
                }
                Double newQuantity = Double.parseDouble(cartProductQuantity);
                // Every product with the same code and short name gets an entry, so duplicates in
                // productItems give duplicate lines.
                for (int j = 0; j < productItems.size(); j++) {
                    InvoiceItem item1 = productItems.get(j);
                    if (item1.getNote().equals(cartProductCode) && item1.getProductName().equals(cartProductName)) {
                        double initialQuantity = item1.getDiscount();
                        allCartModel.setNote(item1.getNote());
                        allCartModel.setProductName(item1.getProductName());
                        if (isLoadUpdatedData) {
                            if (operationType.equals("stock_added")) {
                                for (int k = 0; k < priceItemsList.size(); k++) {
                                    CatalogNode catalogModel = priceItemsList.get(k);
                                    Double oldQuantity = catalogModel.getScale();
                                    if (item1.getNote().equals(catalogModel.getAlias()) && item1.getProductName().equals(catalogModel.getLabel())) {

                                        // When the cart quantity equals the saved quantity,
                                        // nothing has changed, so the product is skipped.
                                        if (newQuantity.equals(oldQuantity)) {
                                            Log.d("newQuantity", "" + newQuantity);
                                            Log.d("oldQuantity", "" + oldQuantity);

                                            // dont add this product
                                            break;
                                        } else if (newQuantity > oldQuantity) {
                                            // Only the increase since the saved order is added to
                                            // the base quantity.
                                            Double qty = newQuantity - oldQuantity;
                                            allCartModel.setNote(item1.getNote());
                                            allCartModel.setProductName(item1.getProductName());
                                            allCartModel.setDiscount(initialQuantity + qty);
                                            allCartModel.setTotal(item1.getTotal());
                                            priceItems.add(allCartModel);
                                            break;
                                        } else if (oldQuantity > newQuantity) {
                                            // Only the decrease since the saved order is taken off
                                            // the base quantity.
                                            Double qty = oldQuantity - newQuantity;
                                            allCartModel.setNote(item1.getNote());
                                            allCartModel.setProductName(item1.getProductName());
                                            allCartModel.setDiscount(initialQuantity - qty);
                                            allCartModel.setTotal(item1.getTotal());
                                            priceItems.add(allCartModel);
                                            break;
                                        }
                                    } else {

                                        // A saved line for some other product does not settle the
                                        // question, so the whole saved list is searched. A product
                                        // that is in no saved line is treated as new and gets its
                                        // base plus the cart quantity.
                                        boolean contains = containsItem(priceItemsList, item1.getNote(), item1.getProductName());
                                        // add the product only if it is not part of the saved order items
                                        if (!contains) {
                                            allCartModel.setNote(item1.getNote());
                                            allCartModel.setProductName(item1.getProductName());
                                            allCartModel.setDiscount(newQuantity + initialQuantity);
                                            allCartModel.setTotal(item1.getTotal());
                                            priceItems.add(allCartModel);
                                        }

                                    }
                                }
                            } else {
                                allCartModel.setNote(item1.getNote());
                                allCartModel.setProductName(item1.getProductName());
                                allCartModel.setDiscount(initialQuantity + newQuantity);
                                allCartModel.setTotal(item1.getTotal());
                                priceItems.add(allCartModel);
                            }
                        } else {

                            allCartModel.setNote(item1.getNote());
                            allCartModel.setProductName(item1.getProductName());
                            allCartModel.setDiscount(initialQuantity + newQuantity);
                            allCartModel.setTotal(item1.getTotal());
                            priceItems.add(allCartModel);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return priceItems;
    }

    /**
     * Writes either the customer name or the joined address into cell 0 of row rowIndex and merges
     * it across indices 0 to 2. It returns rowIndex + 1 when something was written or a delivery
     * date is set; otherwise it returns rowIndex unchanged, so the next block reuses the same row.
     */
    private int fillOrderRow(v table, c_2 textStyle, DataGateway gateway, int rowIndex, int top) {
        String isAdded = "";
        b_2 orderCell = table.a(rowIndex).a(0);
        Log.d("eeekkkkkkkkk", "" + gateway.getCurrentUom().getCustomerName());
        // The name is used only when the id is neither "" nor "0" and both the code and the name
        // are non-empty.
        if (!gateway.getCurrentUom().getCustomerId().equals("") && !gateway.getCurrentUom().getCustomerId().equals("0") && gateway.getCurrentUom().getCustomerCode() != null && !gateway.getCurrentUom().getCustomerCode().equals("") && gateway.getCurrentUom().getCustomerName() != null && !gateway.getCurrentUom().getCustomerName().equals("")) {
            orderCell.a(gateway.getCurrentUom().getCustomerName());
            table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
            isAdded = "yes";
        } else {
            if (!contactUsed.equals("yes")) {
                // A single non-empty address part is enough to write the address. All five parts
                // are joined with commas, so a street "Main" and a city "Town" with nothing else
                // give "Main,,Town,,".
                if (gateway.getCurrentUom().getStreet() != null && !gateway.getCurrentUom().getStreet().equals("") || gateway.getCurrentUom().getArea() != null && !gateway.getCurrentUom().getArea().equals("") || gateway.getCurrentUom().getCity() != null && !gateway.getCurrentUom().getCity().equals("") || gateway.getCurrentUom().getState() != null && !gateway.getCurrentUom().getState().equals("") || gateway.getCurrentUom().getPostalCode() != null && !gateway.getCurrentUom().getPostalCode().equals("")) {
                    String contactDetails = gateway.getCurrentUom().getStreet() + "," + gateway.getCurrentUom().getArea() + "," + gateway.getCurrentUom().getCity() + "," + gateway.getCurrentUom().getState() + "," + gateway.getCurrentUom().getPostalCode();
                    orderCell.a(contactDetails);
                    table.a(new h.a.b.h.d.b_2(rowIndex, rowIndex, 0, 2));
                    isAdded = "yes";
                }
            } else {
                orderCell.a("");
            }
        }
        Log.d("eeegjkhj", "" + gateway.getCurrentUom().getArea());
        if (isAdded.equals("yes") || !deliveryDate.equals("")) {
            rowIndex++;
        }
        return rowIndex;
    }

    /**
     * Reads the image file at logoUrl and places it using the four bounds given. The int returned
     * when the bytes are handed over links the later placement call to them. A missing file throws
     * IOException to the caller.
     */
    private void addImageToSheet(y headerCellPos1, v canvasService1, String logoUrl, int logoLeft, int logoTop, int logoRight, int logoBottom) throws IOException {

        InputStream inputStream = null;
        inputStream = new FileInputStream(logoUrl);

        int logoIndex = headerCellPos1.a(j_2.a(inputStream), 6);
        // The stream is closed once the bytes are handed over, before the placement is set up.
        inputStream.close();


        g_2 imageSettings = headerCellPos1.F();
        h.a.b.h.c.j_2 imageWriter = canvasService1.a();
        e_2 imageParams = imageSettings.a();

        imageParams.c(logoLeft);
        imageParams.b(logoTop);
        imageParams.d(logoRight);
        imageParams.a(logoBottom);
        imageWriter.a(imageParams, logoIndex);
    }

    /**
     * Writes the column header two rows below rowNum, leaving one empty row in between, and
     * returns that header row. For example, rowNum 5 puts the header at row 7. The index groups
     * merged here (1 to 3, 4 to 5, and 7 to 8 or 6 to 8) match those used by writeItemRowWithCode.
     */
    private int writeTableHeader(v documentTable, c_2 productNameHeaderStyle, c_2 bdcHeaderStyle, c_2 rateHeaderStyle, c_2 valueHeaderStyle, int rowNum) {

        rowNum = rowNum + 2;
        /*table header*/
        q headerRow = documentTable.a(rowNum);
        // Sets a fixed short value of 400 on the header row.
        headerRow.a((short) 400);

        b_2 snoCell = headerRow.a(0);
        snoCell.a("#");
        snoCell.a(valueHeaderStyle);

        b_2 productNameCell = headerRow.a(1);
        productNameCell.a(getString(R.string.product_name_head));
        productNameCell.a(productNameHeaderStyle);

        b_2 codeCell = headerRow.a(4);
        codeCell.a(getString(R.string.code) + "/" + getString(R.string.product_barcode));
        codeCell.a(rateHeaderStyle);

        b_2 qtyCell = headerRow.a(6);
        qtyCell.a(getString(R.string.qty_hint));
        qtyCell.a(rateHeaderStyle);

        // The unit label takes index 7 only when units are enabled; otherwise the quantity group
        // widens to 6 to 8.
        if (printOptions.isUnitEnabled()) {

            b_2 unitCell = headerRow.a(7);
            unitCell.a(getString(R.string.unit));
            unitCell.a(productNameHeaderStyle);

            mergeRegions(documentTable, new h.a.b.h.d.b_2(rowNum, rowNum, 1, 3),
                    new h.a.b.h.d.b_2(rowNum, rowNum, 4, 5), new h.a.b.h.d.b_2(rowNum, rowNum, 7, 8));

        } else {

            // Without units, index 7 falls inside the merged quantity group and only needs the
            // style.
            headerRow.a(7).a(bdcHeaderStyle);

            mergeRegions(documentTable, new h.a.b.h.d.b_2(rowNum, rowNum, 1, 3),
                    new h.a.b.h.d.b_2(rowNum, rowNum, 4, 5), new h.a.b.h.d.b_2(rowNum, rowNum, 6, 8));

        }

        /*end table header*/
        headerRow.a(2).a(bdcHeaderStyle);
        // Indices inside the merged groups that hold no text still get the header style, so the
        // whole merged area looks the same.
        headerRow.a(3).a(bdcHeaderStyle);
        headerRow.a(5).a(bdcHeaderStyle);
        headerRow.a(8).a(bdcHeaderStyle);

        return rowNum;
    }

    /**
     * Writes the total-quantity row on the row after rowNum: the label at index 6, merged with 7,
     * and the cart total at 8. It returns that row.
     */
    private int writeTotalRow(v documentTable, c_2 bdcStyle, c_2 valueHeaderStyler, int rowNum, c_2 bdcHeaderStyle1) {
        rowNum = rowNum + 1;
        q totalRow = documentTable.a(rowNum);

        b_2 totalLabel = totalRow.a(6);
        totalLabel.a(bdcHeaderStyle1);
        totalLabel.a(getString(R.string.total_quantity));

        totalRow.a(7).a(bdcStyle);

        b_2 totalValue = totalRow.a(8);
        totalValue.a(valueHeaderStyler);
        totalValue.a(cartStore.getPurchaseQtyTotal());

        documentTable.a(new h.a.b.h.d.b_2(rowNum, rowNum, 6, 7));

        return rowNum;
    }

    /**
     * Writes one row for each cart entry, starting on the row after rowNum, and returns the last
     * row written. If the cart is empty, rowNum comes back unchanged. The layout without codes is
     * used only when both the product code and the barcode options are off.
     */
    private int writeItemRows(v documentTable, c_2 productNameRowStyle, c_2 bdcRowStyle, c_2 valueRowStyle, int rowNum) {
        ArrayList<q> rows = new ArrayList<>();
        ArrayList<SectionGroup> cartItems = getCartItems();
        q row;
        for (int i = 0; i < cartItems.size(); i++) {
            Log.d("setOrdervvvvvvProduct", "" + rowNum);
            rowNum = rowNum + 1;
            row = documentTable.a(rowNum);


            // The short description is shown on a second line under the product name when it is
            // non-empty.
            String productBDC = getShortDescription(cartItems.get(i).getModel(), i, "");
            String productCode = documentWriter.lookupProductName(cartItems.get(i).getModel());


            if (!printOptions.isProductCodeEnabled() && !printOptions.isBarcodeEnabled()) {
                writeItemRow(documentTable, productNameRowStyle, bdcRowStyle, valueRowStyle, rowNum, cartItems, i, row,
                        productBDC);
            } else {
                writeItemRowWithCode(documentTable, productNameRowStyle, bdcRowStyle, valueRowStyle, rowNum, cartItems, i,
                        row, productBDC, productCode);
            }
        }
        return rowNum;
    }

    /**
     * Fills an item row that has no code column. It writes the serial number i + 1 at index 0 and
     * the name, plus the description on a new line, at 1, merged through 4. The quantity goes at
     * index 5, merged to 6 when units are enabled and to 8 when they are not; the unit then goes
     * at 7, merged with 8.
     */
    private void writeItemRow(v documentTable, c_2 productNameRowStyle, c_2 bdcRowStyle,
                              c_2 valueRowStyle, int rowNum, ArrayList<SectionGroup> cartItems,
                              int i, q row, String productBDC) {

        b_2 snoCell = row.a(0);
        snoCell.a(String.valueOf((i + 1)));
        snoCell.a(productNameRowStyle);

        b_2 productNameCell = row.a(1);
        String _mainNote = cartItems.get(i).getPrefix();
        if ((productBDC != null && !productBDC.equals(""))) {
            productNameCell.a(_mainNote + "\n" + productBDC);
        } else {
            productNameCell.a(cartItems.get(i).getPrefix());
        }

        productNameCell.a(bdcRowStyle);

        b_2 qtyCell = row.a(5);
        qtyCell.a(cartItems.get(i).getFooter());
        qtyCell.a(valueRowStyle);

        row.a(6).a(bdcRowStyle);

        if (printOptions.isUnitEnabled()) {

            b_2 unitValueCell = row.a(7);
            unitValueCell.a(cartItems.get(i).getUnit());
            unitValueCell.a(bdcRowStyle);

            mergeRegions(documentTable, new h.a.b.h.d.b_2(rowNum, rowNum, 1, 4),
                    new h.a.b.h.d.b_2(rowNum, rowNum, 5, 6), new h.a.b.h.d.b_2(rowNum, rowNum, 7, 8));

        } else {

            row.a(7).a(bdcRowStyle);

            documentTable.a(new h.a.b.h.d.b_2(rowNum, rowNum, 1, 4));
            documentTable.a(new h.a.b.h.d.b_2(rowNum, rowNum, 5, 8));
        }

        // Indices that are covered by merges but hold no text still get the row style.
        row.a(2).a(bdcRowStyle);
        row.a(3).a(bdcRowStyle);
        row.a(4).a(bdcRowStyle);
        row.a(8).a(bdcRowStyle);
    }

    /**
     * Starts from newStyledCell with the value 2, then sets the same value, 7, through all four
     * setters b to e.
     */
    private c_2 createDefaultStyle(y headerCellPos) {

        c_2 invoice_footer_card = newStyledCell(headerCellPos, (short) 2);

        invoice_footer_card.b((short) 7);
        invoice_footer_card.c((short) 7);
        invoice_footer_card.d((short) 7);
        invoice_footer_card.e((short) 7);

        return invoice_footer_card;
    }

    private c_2 createCellStyle(y headerCellPos, k headerFont) {
        c_2 customerCardStyle = headerCellPos.C();
        customerCardStyle.a((short) 3);
        return customerCardStyle;
    }


    /**
     * Builds a right-aligned iText table with two columns in the ratio 2:5 at 40% of the page
     * width. It holds the signature label and either the customer's signature image or an empty
     * cell. The table is then added to orderTable as a single nested cell, and orderTable is
     * returned.
     */
    private com.itextpdf.text.pdf.PdfPTable addSignatureTable(com.itextpdf.text.pdf.PdfPTable orderTable, DataGateway cartItemStore1, Font smallBold) throws DocumentException, IOException {
        PdfPTable signatureTable = new PdfPTable(2);
        signatureTable.setWidthPercentage(40);
        signatureTable.setWidths(new int[]{2, 5});
        signatureTable.setHorizontalAlignment(Element.ALIGN_RIGHT);

        signatureTable.addCell(createTextCell(getString(R.string.signature),
                Element.ALIGN_LEFT, 2, 0, smallBold, 0));

        if (cartItemStore1.getCurrentUom().getSignaturePath() != null && !cartItemStore1.getCurrentUom().getSignaturePath().equals("")) {
            Image customerSignature = Image.getInstance(cartItemStore1.getCurrentUom().getSignaturePath());
            // The image is scaled to its width times its horizontal DPI, halved, and its height
            // times its vertical DPI, halved.
            customerSignature.scaleAbsolute(new Float(customerSignature.getWidth() * customerSignature.getDpiX() / 2).floatValue(), new Float(customerSignature.getHeight() * customerSignature.getDpiY() / 2).floatValue());
            signatureTable.addCell(createImageCell(customerSignature, 3, Element.ALIGN_LEFT, 2, 0));
        } else {
            signatureTable.addCell(createTextCell("", Element.ALIGN_LEFT, 2, 0,
                    smallBold, 0));
            signatureTable.getDefaultCell().setBorder(0);
        }
        // Setting the default border of orderTable to zero means the nested table is added without
        // an outer border.
        orderTable.getDefaultCell().setBorder(0);
        orderTable.getDefaultCell().setBorder(0);
        orderTable.getDefaultCell().setBorder(0);
        orderTable.getDefaultCell().setBorder(0);
        orderTable.addCell(signatureTable);
        return orderTable;
    }


    /**
     * Collects the bonded Bluetooth devices and passes them, with the text to print, to
     * showDeviceDialog. If the device has no adapter, a toast is shown and nothing else happens.
     * If Bluetooth is off, a request to enable it is started with request code 0, but the method
     * does not wait for it and still reads the bonded devices, which can give an empty list.
     * Exceptions are only logged.
     */
    private void findPrinterAndPrint(final String text) {
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(
                        getActivity(),
                        getActivity()
                                .getString(R.string.blu_Adp_not_ava),
                        Toast.LENGTH_LONG).show();
            } else {

                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 0);
                }
            }

            if (bluetoothAdapter != null) {
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                        .getBondedDevices();
                ArrayList<BluetoothDevice> pairedDeviceArrayList = new ArrayList<BluetoothDevice>();

                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice pairedDevice : pairedDevices) {
                        pairedDeviceArrayList.add(pairedDevice);
                    }
                }

                showDeviceDialog(pairedDeviceArrayList, text);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills an item row in the layout with a code column, matching writeTableHeader: the serial
     * number at 0, the name at 1 (merged through 3), the code at 4 (merged with 5) and the
     * quantity at 6. When units are enabled, the unit goes at 7 merged with 8; otherwise the
     * quantity group spans 6 to 8.
     */
    private void writeItemRowWithCode(v documentTable, c_2 productNameRowStyle, c_2 bdcRowStyle,
                                      c_2 valueRowStyle, int rowNum, ArrayList<SectionGroup> cartItems,
                                      int i, q row, String productBDC, String productCode) {

        b_2 snoCell = row.a(0);
        snoCell.a(String.valueOf((i + 1)));
        snoCell.a(productNameRowStyle);

        b_2 productNameCell = row.a(1);
        String _mainNote = cartItems.get(i).getPrefix();

        if ((productBDC != null && !productBDC.equals(""))) {
            productNameCell.a(_mainNote + "\n" + productBDC);
        } else {
            productNameCell.a(cartItems.get(i).getPrefix());
        }

        productNameCell.a(bdcRowStyle);

        b_2 productRateCell = row.a(4);
        String modelString = cartItems.get(i).getModel();
        // The code cell shows the model and the code on two lines, such as "M1" then "/C9", when
        // both are present. Otherwise it shows whichever one is non-empty, or an empty string when
        // neither is.
        if (productCode != null && !productCode.equals("") && cartItems.get(i).getModel() != null && !cartItems.get(i).getModel().equals("")) {
            productRateCell.a(modelString + "\n/" + productCode);
        } else if (productCode.equals("") && !cartItems.get(i).getModel().equals("")) {
            productRateCell.a(cartItems.get(i).getModel());
        } else if (!productCode.equals("")) {
            productRateCell.a(productCode);
        } else {
            productRateCell.a("");
        }

        productRateCell.a(valueRowStyle);

        b_2 productQuantityCell = row.a(6);
        productQuantityCell.a(cartItems.get(i).getFooter());
        productQuantityCell.a(valueRowStyle);

        productQuantityCell.a(valueRowStyle);

        if (printOptions.isUnitEnabled()) {

            b_2 totalTaxAmountCell = row.a(7);
            totalTaxAmountCell.a(cartItems.get(i).getUnit());
            totalTaxAmountCell.a(bdcRowStyle);

            mergeRegions(documentTable, new h.a.b.h.d.b_2(rowNum, rowNum, 1, 3),
                    new h.a.b.h.d.b_2(rowNum, rowNum, 4, 5), new h.a.b.h.d.b_2(rowNum, rowNum, 7, 8));

        } else {

            b_2 totalTaxAmountCell = row.a(7);
            totalTaxAmountCell.a(bdcRowStyle);

            mergeRegions(documentTable, new h.a.b.h.d.b_2(rowNum, rowNum, 1, 3),
                    new h.a.b.h.d.b_2(rowNum, rowNum, 4, 5), new h.a.b.h.d.b_2(rowNum, rowNum, 6, 8));
        }

        // Index 8 only gets the value style, because it always sits inside a merged group.
        b_2 totalAmountCell = row.a(8);
        totalAmountCell.a(valueRowStyle);

        row.a(2).a(bdcRowStyle);
        row.a(3).a(bdcRowStyle);
        row.a(5).a(bdcRowStyle);

    }


    /**
     * Prints a label and a value on a 24-character line, with the value pushed to the right. For
     * "Tea" and "5", 24 - 3 - 1 = 20 spaces come before "5". Labels longer than 20 characters are
     * split after the 20th character.
     */
    private void printRow24(String strVlaue, String strRate) {
        Log.d("StrVlaue" + strVlaue, "strLength" + strVlaue.length());
        Log.d("Str2Vlaue" + strRate, "strLength" + strRate.length());
        if (strVlaue.length() > 20) {
            //condition to check if string breaks into second line or not
            int count42 = 0;
            String string1 = strVlaue.substring(0, 20);
            Log.d("string1", "" + string1);
            writeText(string1);
            setSwitchListeners();
            String string2 = strVlaue.substring(20);
            Log.d("string2", "" + string2);
            writeText(string2);
            int printSpaces = 0;
            // Here the padding is measured from the tail only. For a 26-character label and the
            // value "3", the tail is 6 characters, so 24 - 6 = 18 and 17 spaces are written before
            // "3".
            printSpaces = 24 - string2.length();
            if (printSpaces > strRate.length()) {
                count42 = (printSpaces - strRate.length());
            } else if (strRate.isEmpty()) {
            }
            String strr = new String(new char[count42]).replace("\0", " ") + strRate;
            strr.trim();
            writeText(strr);
        } else {
            writeText(strVlaue);
            // Short labels fit on one line, so the padding is just what is left after the label
            // and the value.
            int spaces = 24 - strVlaue.length() - strRate.length();
            writeText(new String(new char[spaces])
                    .replace("\0", " ") + strRate);
        }
    }



}
