/*
 * Turns the current cart into stock adjustments and into order output for myTable and for a
 * Bluetooth printer stream. getUpdatedStockqty reads the cart JSON from CartPreferences and
 * matches it against cartItems. When an existing order is being edited, it also uses that order's
 * saved lines from OrderRepository, so only the difference in quantity moves stock. The methods
 * that fill myTable each take the current index a and return the index they used, so they must be
 * chained in order, and they share the configRecord flags to pick a column layout.
 * showPairedDevices lists bonded devices for the device dialog, and the print helpers write
 * straight to printStream. sendToPrinterIfStock only calls updateOrder when the stock settings in
 * configRecord allow it.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import catalog.app.main.feature.addressbook.data.model.AddressBookEntry;
import catalog.app.main.feature.addressbook.dto.AddressBookMasterDto;
import app.cart.storage.CartPreferences;
import catalog.app.main.feature.customer.data.model.AddressDetails;
import catalog.app.main.feature.customer.data.model.CustomerDetails;
import catalog.app.main.feature.order.data.model.entity.OrderItem;
import catalog.app.main.feature.order.data.model.entity.OrderLine;
import catalog.app.main.feature.order.data.repository.OrderRepository;
import catalog.app.main.feature.product.data.serial.SerialNumberService;
import catalog.app.main.feature.product.data.stock.model.entity.StockItem;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.Core.Util.AmountFormatter;
import com.elveren.advance_product_catalog.Core.Util.AppHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;

import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the cart, order and address state that both the stock calculation and the output methods
 * read. configRecord starts null and printStream is never opened here, so both must be set before
 * any printing or row-building method runs.
 */
public class SalesOrderFragment extends Fragment implements SearchView.l, SearchView.k,
        View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    AmountFormatter formatter;
    String orderMode;
    /**
     * Compared against "stock_deduct"; only that exact value makes order edits adjust stock by the
     * difference against the saved lines.
     */
    private String stockDeductMode;
    /**
     * Current stock per product, matched by product code and short name; its getStockQuantity is
     * the base every adjustment is computed from.
     */
    private ArrayList<StockItem> cartItems;
    private OrderRepository orderRepository;
    private CustomerDetails customerDetails;
    private String address;
    private String billingText;
    private View rootView;
    private View contentView;
    private BluetoothAdapter bluetoothAdapter;
    private AppHelper appHelper;
    private RecyclerView recyclerView;
    public ImageView logoImage;
    private Button printButton;
    private SerialNumberService itemService;
    /**
     * Source of the cart JSON; each entry is read with the keys product_code, product_ShortName
     * and product_qty.
     */
    CartPreferences order;
    /**
     * Together with orderNumber, picks the saved order whose lines are loaded when
     * getUpdatedStockqty is called with check set.
     */
    private String orderPrefix;
    private Integer orderNumber;
    private AddressBookEntry addressBookEntry;
    private AddressDetails billingAddress;
    private AddressDetails shippingAddress;
    RelativeLayout relativeLayout;
    LinearLayout linearLayout;
    TextView textView;
    /**
     * Empty means no delivery date; a non-empty value makes printCustomerDetails reserve a row
     * even when no address was written.
     */
    String deliveryDate = "";
    ConfigRecord configRecord = null;
    /**
     * Compared with "yes" in printCustomerDetails; it must be non-null before that method runs.
     */
    private String blankLineMode;
    /**
     * Target of every print helper; writes go straight to it, and IOExceptions are only logged.
     */
    public OutputStream printStream;

    // Builds the stock adjustments for the products in the cart; when check is set, the
    // quantities of the order being edited are taken into account.
    private ArrayList<StockItem> getUpdatedStockqty(Boolean check) {
        ArrayList<StockItem> updateStockList = new ArrayList<>();
        ArrayList<OrderLine> oldCartData = new ArrayList<>();
        try {


            // Saved lines are loaded only for an edit; otherwise oldCartData stays empty and every
            // product takes the plain deduction branch.
            if (check) {
                oldCartData = orderRepository.getOrderLines(orderPrefix, orderNumber);
            }

            JSONArray pdData = order.getCartProducts();
            for (int i = 0; i < pdData.length(); i++) {
                StockItem stockModel = new StockItem();
                JSONObject jsonData = pdData.getJSONObject(i);

                String product_code = jsonData.getString("product_code");
                String product_shortname = jsonData.getString("product_ShortName");
                String product_qty = jsonData.getString("product_qty");
                // Strips thousands separators so parseDouble accepts the value, for example
                // "1,250" becomes 1250.0.
                if (product_qty.contains(",")) {
                    product_qty = product_qty.replace(",", "");
                }

                Double newQuantity = Double.parseDouble(product_qty);

                // Each cart product is matched against every stock item with the same code and
                // short name; a product with no stock item produces no adjustment.
                for (int j = 0; j < cartItems.size(); j++) {

                    StockItem item = cartItems.get(j);
                    if (item.getProductCode().equals(product_code) &&
                            item.getProductShortName().equals(product_shortname)) {

                        double oldQuantity = (item.getStockQuantity());
                        if (check) {

                            // In deduct mode, an edited line moves stock only by the change in
                            // quantity. Example: stock 50, saved quantity 3, new quantity 5 gives
                            // 50 - 2 = 48; a new quantity of 1 gives 50 + 2 = 52; equal quantities
                            // add nothing.
                            if (stockDeductMode != null && stockDeductMode.equals("stock_deduct")) {
                                for (int k = 0; k < oldCartData.size(); k++) {
                                    OrderLine order = oldCartData.get(k);
                                    Double oldq = order.getQuantity();

                                    if (item.getProductCode().equals(order.getProductCode()) &&
                                            item.getProductShortName().equals(order.getProductShortName())) {

                                        if (newQuantity.equals(oldq)) {
                                            Log.d("newQuantity", "" + newQuantity);
                                            Log.d("oldQuantity", "" + oldq);

                                            break;
                                        } else if (newQuantity > oldq) {
                                            Double qtty = newQuantity - oldq;

                                            stockModel.setProductCode(item.getProductCode());
                                            stockModel.setProductShortName(item.getProductShortName());
                                            stockModel.setStockQuantity(oldQuantity - qtty);
                                            stockModel.setProductId(item.getProductId());

                                            updateStockList.add(stockModel);
                                            break;
                                        } else if (oldq > newQuantity) {

                                            Double qtty = oldq - newQuantity;
                                            stockModel.setProductCode(item.getProductCode());
                                            stockModel.setProductShortName(item.getProductShortName());
                                            stockModel.setStockQuantity(oldQuantity + qtty);
                                            stockModel.setProductId(item.getProductId());

                                            updateStockList.add(stockModel);
                                            break;
                                        }

                                    } else {
                                        // Handles a product that is in the cart but on no saved
                                        // line: the whole new quantity is deducted, e.g. stock 50
                                        // and quantity 4 give 46. The check runs for each saved
                                        // line that does not match this product.
                                        if (!containsEntry(oldCartData, item.getProductCode(), item.getProductShortName())) {
                                            stockModel.setProductCode(item.getProductCode());
                                            stockModel.setProductShortName(item.getProductShortName());
                                            stockModel.setStockQuantity(oldQuantity - newQuantity);
                                            stockModel.setProductId(item.getProductId());
                                            updateStockList.add(stockModel);
                                        }
                                    }

                                }

                            } else {
                                stockModel.setProductCode(item.getProductCode());
                                stockModel.setProductShortName(item.getProductShortName());
                                stockModel.setStockQuantity(oldQuantity - newQuantity);
                                stockModel.setProductId(item.getProductId());
                                updateStockList.add(stockModel);
                            }
                        } else {
                            // For a new order, stock becomes current stock minus the cart
                            // quantity, e.g. 50 - 5 = 45.
                            stockModel.setProductCode(item.getProductCode());
                            stockModel.setProductShortName(item.getProductShortName());
                            stockModel.setStockQuantity(oldQuantity - newQuantity);
                            stockModel.setProductId(item.getProductId());
                            updateStockList.add(stockModel);
                        }
                    }

                }
            }

            // Entries from getNewCartProducts add their quantity to the current stock rather than
            // subtracting it, e.g. stock 50 and quantity 4 give 54. Here product_qty is read with
            // getDouble, so no separator stripping happens.
            JSONArray newpdData = order.getNewCartProducts();
            if (newpdData.length() > 0) {
                for (int j = 0; j < cartItems.size(); j++) {
                    for (int k = 0; k < newpdData.length(); k++) {

                        StockItem stockModel = new StockItem();
                        JSONObject jsonData = newpdData.getJSONObject(k);
                        String product_code = jsonData.getString("product_code");
                        String product_shortname = jsonData.getString("product_ShortName");
                        Double newQuantity = jsonData.getDouble("product_qty");

                        if (cartItems.get(j).getProductCode().equals(product_code) &&
                                cartItems.get(j).getProductShortName().equals(product_shortname)) {

                            double oldQuantity = (cartItems.get(j).getStockQuantity());
                            stockModel.setProductCode(cartItems.get(j).getProductCode());
                            stockModel.setProductShortName(cartItems.get(j).getProductShortName());
                            stockModel.setStockQuantity(oldQuantity + newQuantity);
                            stockModel.setProductId(cartItems.get(j).getProductId());
                            updateStockList.add(stockModel);
                        }

                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("UpdatedStockList", "" + updateStockList.size());
        return updateStockList;
    }

    // Prints a left/right justified line on a 32 column printer, wrapping the left text after 20 characters.
    private void printJustifiedLine(String strLeft, String strRight) {
        Log.d("StrVlaue" + strLeft, "strLength" + strLeft.length());
        Log.d("Str2Vlaue" + strRight, "strLength" + strRight.length());
        // Example: a 26-character left text prints its first 20 characters, then the other 6. With
        // "12.50" on the right, spaceNeeded is 32 - 6 = 26, so 21 blanks come before the amount.
        if (strLeft.length() > 20) {

            String string1 = strLeft.substring(0, 20);
            Log.d("string1", "" + string1);

            printText(string1);
            printNewLine();

            String string2 = strLeft.substring(20, strLeft.length());
            Log.d("string2", "" + string2);
            printText(string2);
            int spaceNeeded = 32 - string2.length();
            int spaces;
            if (spaceNeeded > strRight.length()) {
                spaces = spaceNeeded - strRight.length();
            } else {
                spaces = 0;
            }
            // A new char array is all '\0', so replacing '\0' with a space builds exactly spaces
            // blanks.
            String blanks = new String(new char[spaces]).replace("\0", " ");
            String sfsf = blanks + strRight.toString();
            printText(sfsf);


        } else {
            printText(strLeft);
            // Short case: a 10-character left text and a 5-character right text get 32 - 10 - 5 =
            // 17 blanks; Math.max keeps the count at zero when the two together exceed 32.
            int spaceNeeded = Math.max(0, 32 - strLeft.length() - strRight.length());
            String blanks = new String(new char[spaceNeeded]).replace("\0", " ");
            printText(blanks + strRight.toString());

        }
    }

    /**
     * Adds one entry to myTable per parsed order item, starting just after index a, and returns
     * the last index used so the next section can continue from there.
     */
    private int printItemRows(v myTable, h.a.b.f.c.c_2 cellstyle, h.a.b.f.c.c_2 cellstyle3, h.a.b.f.c.c_2 cellstyle2, int a) {
        ArrayList<OrderItem> sectionGroups = parseProductsFromJson();
        for (int i = 0; i < sectionGroups.size(); i++) {
            Log.d("setOrdervvvvvvProduct", "" + a);
            a = a + 1;
            h.a.b.f.c.q headerRow = myTable.a(a);
            String sDesc = getItemDescription(sectionGroups, i, "");
            // Serial numbers are fetched for every item by item code, even when the plain layout
            // that ignores them is chosen.
            String strSNO = itemService.getSerialNumbers(sectionGroups.get(i).getItemCode());

            // The layout with item code and serial numbers is used when either serial setting is
            // on; only when both are off does the plain layout run.
            if (!configRecord.isSerialNumberEnabled() && !configRecord.isSerialTrackingEnabled()) {
                printItemRow(myTable, cellstyle, cellstyle3, cellstyle2, a, sectionGroups, i, headerRow, sDesc);
            } else {
                printItemRowWithNotes(myTable, cellstyle, cellstyle3, cellstyle2, a, sectionGroups, i, headerRow, sDesc, strSNO);
            }
        }
        return a;
    }

    /**
     * Plain layout: index 0 holds the running number i + 1, 1 the name with the description on a
     * second line when there is one, 4 the quantity and 5 the formatted price. The unit and amount
     * fill the remaining indices. These positions match the ones printTableHeader labels.
     */
    private void printItemRow(v myTable, h.a.b.f.c.c_2 cellstyle, h.a.b.f.c.c_2 cellstyle3, h.a.b.f.c.c_2 cellstyle2, int a,
            ArrayList<OrderItem> sectionGroups, int i, h.a.b.f.c.q headerRow, String sDesc) {
        h.a.b.f.c.b_2 cell0 = headerRow.a(0);
        cell0.a(String.valueOf(i + 1));
        cell0.a(cellstyle);

        h.a.b.f.c.b_2 item = headerRow.a(1);
        String abc = sectionGroups.get(i).getProductName();
        if (sDesc != null && !sDesc.equals("")) {
            item.a(abc + "\n" + sDesc);
        } else {
            item.a(sectionGroups.get(i).getProductName());
        }
        item.a(cellstyle3);

        h.a.b.f.c.b_2 qty = headerRow.a(4);
        qty.a(sectionGroups.get(i).getQuantity());
        qty.a(cellstyle2);

        h.a.b.f.c.b_2 rte = headerRow.a(5);
        rte.a(formatter.format(String.valueOf(sectionGroups.get(i).getPrice())));
        rte.a(cellstyle2);

        // With the unit column, the unit goes at 6 and the amount at 7, with a range over 7 to 8.
        // Without it, the amount moves to 6 and the range covers 6 to 8, so the row keeps the same
        // span either way.
        if (configRecord.isUnitColumnEnabled()) {
            h.a.b.f.c.b_2 unit = headerRow.a(6);
            unit.a(sectionGroups.get(i).getUnit());
            unit.a(cellstyle2);

            h.a.b.f.c.b_2 amount = headerRow.a(7);
            String amt = sectionGroups.get(i).getAmount();
            amount.a(formatter.format(amt));
            amount.a(cellstyle2);
            myTable.a(new h.a.b.h.d.b_2(a, a, 7, 8));
        } else {
            h.a.b.f.c.b_2 amount = headerRow.a(6);
            String amt = sectionGroups.get(i).getAmount();
            amount.a(formatter.format(amt));
            amount.a(cellstyle2);

            headerRow.a(7).a(cellstyle3);
            myTable.a(new h.a.b.h.d.b_2(a, a, 6, 8));
        }

        // Indices 2, 3 and 8 get only a style, no value, so every position inside the spans passed
        // to myTable.a carries the same style.
        headerRow.a(2).a(cellstyle3);
        headerRow.a(3).a(cellstyle3);
        headerRow.a(8).a(cellstyle3);

        myTable.a(new h.a.b.h.d.b_2(a, a, 1, 3));
    }

    /**
     * The index returned by printSimpleItemRows is handed straight to addItemTableSection, so both
     * write in sequence from a.
     */
    private int printItemRowsBlock(v myTable, h.a.b.f.c.c_2 cellstyle, h.a.b.f.c.c_2 cellstyle2, int a) {
        return addItemTableSection(myTable, cellstyle2, printSimpleItemRows(myTable, cellstyle, cellstyle2, a));
    }

    // Writes the customer address row; returns the next free row index.
    private int printCustomerDetails(v myTable, h.a.b.f.c.c_2 cellStyle, AddressBookMasterDto addressBookMasterDto, int a, int customer_address) {


        h.a.b.f.c.b_2 cell = myTable.a(a).a(0);
        String custAddress = null;
        Log.d("eeekkkkkkkkk", "" + addressBookMasterDto.getAddressDetails().getFullAddress());

        // getAddressId, and blankLineMode below, have equals called on them directly, so both must
        // be non-null here.
        String custAddress1 = addressBookMasterDto.getAddressDetails().getAddressId();
        String custAddress2 = addressBookMasterDto.getAddressDetails().getAddressType();
        String custAddress3 = addressBookMasterDto.getAddressDetails().getAddressLine1();
        String custAddress4 = addressBookMasterDto.getAddressDetails().getAddressLine2();
        String custAddress5 = addressBookMasterDto.getAddressDetails().getCity();
        String custAddress6 = addressBookMasterDto.getAddressDetails().getState();
        String custAddress7 = addressBookMasterDto.getAddressDetails().getCountry();
        String custAddress8 = addressBookMasterDto.getAddressDetails().getFullAddress();

        String str_to_compare_2_int = "";

        // The saved full address is used only when the address id is neither empty nor "0" and
        // both the type and the full address are non-empty. Otherwise the address is rebuilt from
        // its parts.
        if (custAddress1.equals("") || custAddress1.equals("0") || custAddress2 == null || custAddress2.equals("") || custAddress8 == null || custAddress8.equals("")) {
            if (!blankLineMode.equals("yes")) {
                // The parts are joined with commas only if at least one of them is non-empty; with
                // blankLineMode "yes" an empty value is written instead, and the row counts as
                // unused.
                if ((custAddress3 != null && !custAddress3.equals("")) || (custAddress4 != null && !custAddress4.equals("")) || (custAddress5 != null && !custAddress5.equals(""))
                        || (custAddress6 != null && !custAddress6.equals("")) || (custAddress7 != null && !custAddress7.equals(""))) {
                    custAddress = custAddress3 + "," + custAddress4 + "," + custAddress5 + "," + custAddress6 + "," + custAddress7;
                    cell.a(custAddress);
                    myTable.a(new h.a.b.h.d.b_2(a, a, 0, 2));
                    str_to_compare_2_int = "yes";
                }
            } else {
                cell.a("");
            }
        } else {
            cell.a(custAddress8);
            myTable.a(new h.a.b.h.d.b_2(a, a, 0, 2));
            str_to_compare_2_int = "yes";
        }

        // The returned index is a + 1 when an address was written or a delivery date exists, and a
        // otherwise; the incoming customer_address value is replaced in both cases.
        if (str_to_compare_2_int.equals("yes") || !deliveryDate.equals("")) {
            customer_address = a + 1;
        } else {
            customer_address = a;
        }

        return customer_address;
    }

    /**
     * With no adapter, only a toast is shown. With a disabled adapter, the enable request is
     * started with request code 0, but the code does not wait for it and goes on to list bonded
     * devices at once.
     */
    private void showPairedDevices(String strr) {
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(this.getActivity(), getActivity().getString(com.elveren.advance_product_catalog.R.string.blu_Adp_not_ava), Toast.LENGTH_LONG).show();
            } else {
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBlueTooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBlueTooth, 0);
                }
            }
            if (bluetoothAdapter != null) {
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                ArrayList<BluetoothDevice> list = new ArrayList<>();
                // Bonded devices are copied into a list; an empty set still opens
                // showBluetoothDialog with an empty list, and strr is passed along unchanged.
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        list.add(device);
                    }
                }
                showBluetoothDialog(list, strr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Sends ESC/POS print mode (style 0-3) and alignment (0 left, 1 center, 2 right) before the text.
    private void printStyledText(String msg, int style, int align) {
        byte[] typeBold = {0x1B, 0x21, 0x08};
        byte[] typeDoubleWidth = {0x1B, 0x21, 0x20};
        byte[] typeDoubleHeight = {0x1B, 0x21, 0x10};
        byte[] typeNormal = {0x1B, 0x21, 0x00};
        // Sets the low bit of the third byte, so the normal mode sequence sent for style 0 ends in
        // 0x01 rather than 0x00.
        typeNormal[2] |= 0x1;

        try {
            // A style outside 0 to 3 sends no mode bytes, and an alignment outside 0 to 2 sends no
            // alignment, so whatever mode was set before stays in effect.
            switch (style) {
                case 0:
                    printStream.write(typeNormal);
                    break;
                case 1:
                    printStream.write(typeBold);
                    break;
                case 2:
                    printStream.write(typeDoubleWidth);
                    break;
                case 3:
                    printStream.write(typeDoubleHeight);
                    break;

            }

            switch (align) {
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

            // The message is encoded with the platform default charset, and a single byte 10 is
            // written after every message.
            printStream.write(msg.getBytes());
            printStream.write(10);
        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    private h.a.b.f.c.c_2 createDefaultRow(y cellFormatSettings, h.a.b.f.c.k alignment) {
        h.a.b.f.c.c_2 resultCellstyle = cellFormatSettings.C();
        resultCellstyle.a((short) 1);
        return resultCellstyle;
    }


    /**
     * Starts from createdefaultCellstyle with 2, then passes the same value 7 to each of b, c, d
     * and e.
     */
    private h.a.b.f.c.c_2 createColumnRow(y cellFormatSettings) {
        h.a.b.f.c.c_2 resultCellstyle = createdefaultCellstyle(cellFormatSettings, (short) 2);
        resultCellstyle.b((short) 7);
        resultCellstyle.c((short) 7);
        resultCellstyle.d((short) 7);
        resultCellstyle.e((short) 7);

        return resultCellstyle;
    }

    /**
     * Styles indices 1, 2, 4, 5, 7 and 8 only; printHeaderBlock styles 0, 3 and 6 itself when it
     * fills them.
     */
    private void applyRowFont(h.a.b.f.c.c_2 rowStyle, h.a.b.f.c.q contentRow) {
        contentRow.a(1).a(rowStyle);
        contentRow.a(2).a(rowStyle);
        contentRow.a(4).a(rowStyle);
        contentRow.a(5).a(rowStyle);
        contentRow.a(7).a(rowStyle);
        contentRow.a(8).a(rowStyle);
    }

    // Prints a left/right justified line on a 32 column printer, wrapping the left text after 25 characters.
    private void printWrapped32(String strLeft, String strRight) {
        Log.d("StrVlaue" + strLeft, "strLength" + strLeft.length());
        Log.d("Str2Vlaue" + strRight, "strLength" + strRight.length());

        int maxCh = 25;

        // For text longer than 25 characters, string1 is everything from index 25 on and string2
        // is the left text with string1 removed. Example: a 28-character text gives a 3-character
        // string1 and the first 25 characters as string2.
        if (strLeft.length() > 25) {
            int length = strLeft.length();
            String string1 = strLeft.substring(maxCh, length);
            String string2 = strLeft.replace(string1, "");

            try {
                // The first part is written straight to printStream after a left-align command,
                // not through printText, and an IOException there is only logged.
                printStream.write(PrinterCommands.alignLeft);
                printStream.write(string2.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            printNewLine();
            printText(string1);
            int len = strLeft.length();
            // The gap is measured against the full left text, not the wrapped tail: a 28-character
            // left text leaves 32 - 28 = 4, so a 4-character right text gets no blanks.
            int spaceNeeded = 32 - strLeft.substring(0, len).length();
            int spaces;
            if (spaceNeeded > strRight.length()) {
                spaces = spaceNeeded - strRight.length();
            } else {
                spaces = 0;
            }
            String blanks = new String(new char[spaces]).replace("\0", " ");
            String sfsf2 = blanks + strRight.toString().concat("");
            sfsf2.trim();
            printText(sfsf2);
            // Only the wrapped branch ends with printNewLine; the short branch leaves the line
            // open for the caller.
            printNewLine();

        } else {
            printText(strLeft);
            int spaceNeeded1 = Math.max(0, 32 - strLeft.length() - strRight.length());
            String blanks1 = new String(new char[spaceNeeded1]).replace("\0", " ");
            printText(blanks1 + strRight.toString());

        }
    }

    /**
     * Layout used when serial numbers are enabled: index 4 holds the item code and serial numbers.
     * That pushes the quantity to 5, the price to 6, and the unit and amount to 7 and 8.
     */
    private void printItemRowWithNotes(v myTable, h.a.b.f.c.c_2 cellstyle, h.a.b.f.c.c_2 cellstyle3, h.a.b.f.c.c_2 cellstyle2, int a,
            ArrayList<OrderItem> sectionGroups, int i, h.a.b.f.c.q headerRow, String sDesc, String strSNO) {
        h.a.b.f.c.b_2 cell0 = headerRow.a(0);
        cell0.a(String.valueOf(i + 1));
        cell0.a(cellstyle);

        h.a.b.f.c.b_2 item = headerRow.a(1);
        String str = sectionGroups.get(i).getProductName() + "\n" + sDesc;
        if (sDesc != null && !sDesc.equals("")) {
            item.a(str);
        } else {
            item.a(sectionGroups.get(i).getProductName());
        }
        item.a(cellstyle3);

        h.a.b.f.c.b_2 qty = headerRow.a(4);
        String unit_strSNO = sectionGroups.get(i).getItemCode();
        // With both a code and serials, the cell shows the code, then "/" and the serials on a
        // second line. Otherwise it shows whichever one is non-empty, or an empty value. The later
        // branches call equals on strSNO, so it must be non-null by then.
        if (strSNO != null && !strSNO.equals("") && sectionGroups.get(i).getItemCode() != null && !sectionGroups.get(i).getItemCode().equals(""))
            qty.a(unit_strSNO + "\n" + "/" + strSNO);
        else if (strSNO.equals("") && !sectionGroups.get(i).getItemCode().equals("")) {
            qty.a(sectionGroups.get(i).getItemCode());

        } else if (!strSNO.equals("")) {
            qty.a(strSNO);
        } else {
            qty.a("");
        }
        qty.a(cellstyle2);

        h.a.b.f.c.b_2 unit = headerRow.a(5);
        unit.a(sectionGroups.get(i).getQuantity());
        unit.a(cellstyle2);

        h.a.b.f.c.b_2 rte = headerRow.a(6);
        rte.a(formatter.format(String.valueOf(sectionGroups.get(i).getPrice())));
        rte.a(cellstyle2);

        // With the unit column, the unit goes at 7 and the amount at 8, and no range is added.
        // Without it, the amount sits at 7 and a range over 7 to 8 is added.
        if (configRecord.isUnitColumnEnabled()) {
            h.a.b.f.c.b_2 pack_unit = headerRow.a(7);
            pack_unit.a(sectionGroups.get(i).getUnit());
            pack_unit.a(cellstyle2);
            h.a.b.f.c.b_2 amount = headerRow.a(8);
            String amt = sectionGroups.get(i).getAmount();
            amount.a(formatter.format(amt));
            amount.a(cellstyle2);
        } else {
            h.a.b.f.c.b_2 amount = headerRow.a(7);
            String amt = sectionGroups.get(i).getAmount();
            amount.a(formatter.format(amt));
            amount.a(cellstyle2);

            h.a.b.f.c.b_2 cd = headerRow.a(8);
            cd.a(cellstyle3);
            myTable.a(new h.a.b.h.d.b_2(a, a, 7, 8));
        }


        h.a.b.f.c.b_2 empcode = headerRow.a(2);
        empcode.a(cellstyle3);

        h.a.b.f.c.b_2 pdct_code = headerRow.a(3);
        pdct_code.a(cellstyle3);

        myTable.a(new h.a.b.h.d.b_2(a, a, 1, 3));
    }

    // Writes the customer, billing and shipping address row; returns its index.
    private int printHeaderBlock(v myTable, h.a.b.f.c.c_2 cellstyle, int a) {
        String tvADD = "";
        if (customerDetails.getAddress() != null && !(customerDetails.getAddress().equals("")))
            tvADD = customerDetails.getAddress();
        a = a + 1;

        h.a.b.f.c.q headerRowDouble = myTable.a(a);
        h.a.b.f.c.b_2 cellMasterName4 = headerRowDouble.a(0);
        cellMasterName4.a(tvADD);
        cellMasterName4.a(cellstyle);

        applyRowFont(cellstyle, headerRowDouble);

        h.a.b.f.c.b_2 custAdd = headerRowDouble.a(6);
        // A blank or whitespace-only address leaves the value unset but still applies the style.
        // As a side effect, the shipping address is also kept in the billingText field.
        if (shippingAddress != null && shippingAddress.getAddress() != null && !shippingAddress.getAddress().trim().equals("")) {
            billingText = shippingAddress.getAddress();
            custAdd.a(shippingAddress.getAddress());
        }
        custAdd.a(cellstyle);

        h.a.b.f.c.b_2 custBadd = headerRowDouble.a(3);
        // The billing address is also kept in the address field, and only when it is non-blank
        // after trimming.
        if (billingAddress != null && billingAddress.getAddress() != null && !billingAddress.getAddress().trim().equals("")) {
            address = billingAddress.getAddress();
            custBadd.a(billingAddress.getAddress());
        }
        custBadd.a(cellstyle);

        h.a.b.h.d.b_2 cellRange0 = new h.a.b.h.d.b_2(a, a, 0, 2);
        h.a.b.h.d.b_2 cellRange3 = new h.a.b.h.d.b_2(a, a, 3, 5);
        h.a.b.h.d.b_2 cellRange6 = new h.a.b.h.d.b_2(a, a, 6, 8);

        mergeCells(myTable, cellRange0, cellRange3, cellRange6);

        return a;
    }

    /**
     * Moves a forward by two, so one index is left unwritten between the previous section and the
     * column labels.
     */
    private int printTableHeader(v myTable, h.a.b.f.c.c_2 cellstyle, h.a.b.f.c.c_2 cellstyle3, h.a.b.f.c.c_2 cellstyle2,
            h.a.b.f.c.c_2 cellstyle5, int a, Boolean showUnit) {
        a = a + 2;

        h.a.b.f.c.q headerRow = myTable.a(a);
        headerRow.a((short) 400);

        h.a.b.f.c.b_2 cell0 = headerRow.a(0);
        cell0.a("#");
        cell0.a(cellstyle5);

        h.a.b.f.c.b_2 cell1 = headerRow.a(1);
        cell1.a(getString(com.elveren.advance_product_catalog.R.string.product_name_head));
        cell1.a(cellstyle);

        h.a.b.f.c.b_2 cell4 = headerRow.a(4);
        cell4.a(getString(com.elveren.advance_product_catalog.R.string.qty_hint));
        cell4.a(cellstyle2);

        h.a.b.f.c.b_2 cell5 = headerRow.a(5);
        cell5.a(getString(com.elveren.advance_product_catalog.R.string.price));
        cell5.a(cellstyle2);

        // showUnit should match configRecord.isUnitColumnEnabled, because printItemRow places the
        // unit and amount at the same indices used here (6 and 7, or the amount at 6 spanning to
        // 8).
        if (showUnit) {
            h.a.b.f.c.b_2 cell6 = headerRow.a(6);
            cell6.a(getString(com.elveren.advance_product_catalog.R.string.unit));
            cell6.a(cellstyle2);

            h.a.b.f.c.b_2 cell7 = headerRow.a(7);
            cell7.a(getString(com.elveren.advance_product_catalog.R.string.amount));
            cell7.a(cellstyle2);

            h.a.b.h.d.b_2 cellRange7 = new h.a.b.h.d.b_2(a, a, 7, 8);
            myTable.a(cellRange7);
        } else {
            h.a.b.f.c.b_2 cell6 = headerRow.a(6);
            cell6.a(getString(com.elveren.advance_product_catalog.R.string.amount));
            cell6.a(cellstyle2);

            h.a.b.f.c.b_2 cell7 = headerRow.a(7);
            cell7.a(cellstyle3);

            h.a.b.h.d.b_2 cellRange6 = new h.a.b.h.d.b_2(a, a, 6, 8);

            myTable.a(cellRange6);
        }

        // Indices 2, 3 and 8 are styled without text so the header spans over 1 to 3 and the
        // amount columns look uniform.
        h.a.b.f.c.b_2 cell2 = headerRow.a(2);
        cell2.a(cellstyle3);

        h.a.b.f.c.b_2 cell3 = headerRow.a(3);
        cell3.a(cellstyle3);

        h.a.b.f.c.b_2 cell9 = headerRow.a(8);
        cell9.a(cellstyle3);

        h.a.b.h.d.b_2 cellRange1 = new h.a.b.h.d.b_2(a, a, 1, 3);
        myTable.a(cellRange1);

        return a;
    }

    /**
     * Stock is checked on every call, but the result is used only when stock checking is enabled.
     * With the check off, or with low stock and ordering on low stock allowed, updateOrder runs;
     * otherwise only a toast is shown and nothing is updated.
     */
    private void sendToPrinterIfStock(Intent intent, String transactionId) {
        Boolean isStock = checkStockAvailability(false);
        if (configRecord.isStockCheckEnabled()) {
            if (isStock) {
                updateOrder(intent, transactionId);
            } else {
                if (configRecord.isOrderOnLowStockAllowed()) {
                    updateOrder(intent, transactionId);
                } else {
                    Toast.makeText(getActivity(), "your order can not be created as " + " Stock is low. If you want create order Please On your  setting Config", Toast.LENGTH_LONG).show();
                }
            }

        } else {
            updateOrder(intent, transactionId);
        }
    }

    // Prints a left/right justified line on a 42 column printer, wrapping the left text after 25 characters.
    private void printWrapped42(String strLeft, String strRight) {
        Log.d("StrVlaue" + strLeft, "strLength" + strLeft.length());
        Log.d("Str2Vlaue" + strRight, "strLength" + strRight.length());

        int maxCh = 25;

        // Same split as the 32-column version: string1 is the text from index 25 on, and string2
        // the left text with string1 removed; only the line width differs.
        if (strLeft.length() > 25) {
            int length = strLeft.length();
            String string1 = strLeft.substring(maxCh, length);
            String string2 = strLeft.replace(string1, "");

            try {
                printStream.write(PrinterCommands.alignLeft);
                printStream.write(string2.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            printNewLine();
            printText(string1);
            int len = strLeft.length();
            // The gap again uses the full left length: a 30-character left text leaves 42 - 30 =
            // 12, so a 5-character right text gets 7 blanks.
            int spaceNeeded = 42 - strLeft.substring(0, len).length();
            int spaces;
            if (spaceNeeded > strRight.length()) {
                spaces = spaceNeeded - strRight.length();
            } else {
                spaces = 0;
            }
            String blanks = new String(new char[spaces]).replace("\0", " ");
            String sfsf2 = blanks + strRight.toString().concat("");
            sfsf2.trim();
            printText(sfsf2);
            printNewLine();

        } else {
            printText(strLeft);
            // Example: a 10-character left text and a 6-character right text get 42 - 10 - 6 = 26
            // blanks, which puts the right text against column 42.
            int spaceNeeded = Math.max(0, 42 - strLeft.length() - strRight.length());
            String blanks = new String(new char[spaceNeeded]).replace("\0", " ");
            printText(blanks + strRight.toString());

        }
    }
}
