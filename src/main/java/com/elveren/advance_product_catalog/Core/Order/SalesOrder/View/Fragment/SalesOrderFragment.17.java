/*
 * Turns a JSON shopping cart into order item records with signed stock-change entries, checks
 * requested quantities against an inventory list, builds comma-joined address strings, and
 * connects to a chosen Bluetooth device for output. Cart rows come from orderTotals as a
 * JSONArray, and buildOrderItems turns each row into a CatalogNode, asking applyStockDeduction for
 * its stock entry. That entry comes from matching against cartItems and, when an order is edited,
 * the items orderRepository already holds. checkStockAvailability walks the same cart and
 * inventory lists to decide whether quantities fit. The Bluetooth dialog stores the picked device
 * in a static field, and BluetoothConnectTask opens the static socket and the stream fields from
 * it.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import sales.order.sheets.OrderSheetManager;
import app.catalog.adapter3.BluetoothListAdapter;
import app.catalog.adapter3.SalesOrderAdapter;
import app.stock.manager.model.InvoiceItem;
import app.order.shipping.ContactCard;
import app.data.DataGateway;
import app.store.records.model.ConfigRecord;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most helpers read shared fields that must already be set: configRecord starts as null but is
 * dereferenced for every cart row, and cartItems, stockDeductMode and orderRepository are used
 * without null checks.
 */
public class SalesOrderFragment extends Fragment implements SearchView.l, SearchView.k, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Only the search callback uses this; a null adapter makes searching do nothing.
     */
    SalesOrderAdapter adapter;
    String labelText;
    /**
     * Supplies the cart as a JSONArray with getCartItems(); each entry carries string fields such
     * as product_code, product_ShortName and product_qty.
     */
    CartPreferences orderTotals;
    private ProductInfo reportBuilder;
    /**
     * getFlagP() decides whether cart commission is copied into items, and getFlagT0() switches
     * new-order stock entries to "+0" or "-0" instead of the real quantity.
     */
    ConfigRecord configRecord = null;
    private RecyclerView recyclerView;
    private View headerView, footerView;
    private LinearLayout linearLayout;
    public ImageView firstImageView;
    public ImageView secondImageView;
    private Button firstButton;
    private Button secondButton;
    TextView totalText;
    /**
     * getItemsByName(id, seq) returns the previously saved CatalogNode items for an order, which
     * both stock methods compare against.
     */
    private OrderSheetManager orderRepository ;
    private CatalogDatabaseHelper settingsHelper;
    /**
     * stockDeductMode is compared with "stock_not_deduct", commType selects the loadOrderItems
     * branch, and address, billingText, currencyCode and customerShippingAddress are filled by the
     * address helpers by appending, so they must be non-null before those helpers run.
     */
    private String commType,stockDeductMode,orderPrefix,orderDate,address,billingText,currencyCode,customerShippingAddress;
    /**
     * Together with orderPrefix this keys the saved-items lookup in checkStockAvailability.
     */
    private Integer orderNumber;
    /**
     * Inventory list matched by product code and name: c() is compared with product_code, h() with
     * product_ShortName, and l() is read as the available quantity.
     */
    private ArrayList<InvoiceItem> cartItems;
    int dateMonth;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Static, so every instance shares one socket and one selected device; the dialog click sets
     * the device and the connect task then sets the socket.
     */
    public static BluetoothSocket bluetoothSocket;
    public OutputStream outputStream;
    public InputStream inputStream;
    public static BluetoothDevice bluetoothDevice;

    /**
     * Builds one CatalogNode per cart row, or an empty list when the cart is null or empty. All
     * parsing sits in one try block, so a bad row, for example product_qty "abc" in the second of
     * three rows, ends the loop and returns only the rows built before it. When isModification is
     * true the saved items are loaded first so the stock entry can reflect the change in quantity.
     */
    private ArrayList<CatalogNode> buildOrderItems(String ledgerId, Integer orderSeq, Boolean isModification) {
        ArrayList<CatalogNode> items = new ArrayList<CatalogNode>();
        ArrayList<CatalogNode> oldItems = new ArrayList<CatalogNode>();

        JSONArray cartItemsJson = orderTotals.getCartItems();
        if (isModification){
            oldItems = orderRepository.getItemsByName(ledgerId,orderSeq);
        }

        if (cartItemsJson != null && cartItemsJson.length() > 0) {
            try {
                Double productAmount = 0.0;
                for (int i = 0; i < cartItemsJson.length(); i++) {
                    CatalogNode item = new CatalogNode();
                    JSONObject jsonObject = cartItemsJson.getJSONObject(i);

                    String productName = jsonObject.getString("product_ShortName");
                    String productCode = jsonObject.getString("product_code");
                    String productAmt = jsonObject.getString("product_amount");
                    // Parsed as given, with no comma stripping, so a value Double.parseDouble
                    // rejects lands in the catch below.
                    Double productQty = Double.parseDouble(jsonObject.getString("product_qty"));
                    Double productCommission = Double.parseDouble(jsonObject.getString("product_comm"));
                    // An empty product_rate becomes 0.0 instead of throwing.
                    Double productRate = ((jsonObject.getString("product_rate").equals("")) ? 0.0 : Double.parseDouble(jsonObject.getString("product_rate")));

                    // Runs before the setters below and may return the same item with only its
                    // stock entry set; the remaining fields are then filled in on that object.
                    item = applyStockDeduction(isModification, oldItems, item, productName, productCode, productQty);

                    Double totalWeight = Double.parseDouble(jsonObject.getString("total_weight"));
                    Double totalVolume = Double.parseDouble(jsonObject.getString("total_volume"));
                    String unitofmeasure = jsonObject.getString("unit_of_measurement");

                    item.d(productAmt);
                    item.b(orderSeq);
                    item.f(ledgerId);
                    item.g(productName);
                    item.d(productRate);
                    item.j(productCode);
                    item.c(productQty);
                    item.f(totalWeight);
                    item.e(totalVolume);
                    item.n(unitofmeasure);
                    // Commission is stored only when the config flag allows it; otherwise 0.0 is
                    // written so the item never keeps a stale value.
                    if(configRecord.getFlagP()){
                        item.b( productCommission);
                    }else{
                        item.b(0.0);
                    }
                    items.add(item);
                }
            } catch (Exception e) {
                Log.d("JSONException", e + "");
            }
        }
        return items;
    }

    // Sets the stock change entry of an order item
    private CatalogNode applyStockDeduction(Boolean isModification, ArrayList<CatalogNode> oldItems, CatalogNode item, String productName, String productCode, Double productQty) {


        // Only the first inventory entry whose code and name both match is used, because of the
        // break below. If no entry matches, the item is returned with no stock entry. Entries are
        // a sign followed by a Double as text, so editing 3 to 5 gives "-2.0" and editing 5 to 3
        // gives "+2.0".
        for (int i = 0; i < cartItems.size(); i++) {
            String productCodeInventory = cartItems.get(i).c();
            String productNameInventory = cartItems.get(i).h();
            Double productQtyInventory = cartItems.get(i).l();

            if (productCodeInventory.equals(productCode) && productNameInventory.equals(productName)) {

                if (isModification) {
                    //if modification, if we have purchase quantity then we make entry like +4 (4 is deducted amount , '+' shows we return stock to inventory)
                    //or -4 (4 is deducted amount , '-' shows we remove some stock items from inventory)
                    for (int k = 0; k < oldItems.size(); k++) {
                        CatalogNode mCNode = oldItems.get(k);
                        Double oldQuantity = mCNode.n();
                        // A saved line for the same product exists, so its stored value from B()
                        // is carried over before the sign is worked out.
                        if (productCodeInventory.equals(mCNode.u()) && productNameInventory.equals(mCNode.m())) {
                            item.f(mCNode.B());
                            // In the no-deduct mode the entry depends only on the flag and the new
                            // quantity, and the loop keeps going over the other saved items
                            // instead of returning.
                            if (stockDeductMode.equals("stock_not_deduct")) {
                                if (configRecord.getFlagT0()) {
                                    item.h("+0");
                                } else {
                                    item.h("-" + productQty);
                                }

                            } else {
                                // Unchanged quantity, for example 4 before and 4 now: "-0" under
                                // the flag, otherwise "-4.0".
                                if (productQty.equals(oldQuantity)) {
                                    if (configRecord.getFlagT0()) {
                                        item.h("-0");
                                    } else {
                                        item.h("-" + productQty);
                                    }
                                    return item;
                                } else if (!(productQty.equals(oldQuantity)) && (productQty > (oldQuantity))) {
                                    // Quantity went up, for example 3 to 5, so only the difference
                                    // 2.0 is recorded as removed from stock.
                                    Double orignalQty = productQty - oldQuantity;
                                    Double updateProductQty = productQtyInventory - orignalQty;
                                    productQtyInventory = updateProductQty;
                                    item.h("-" + orignalQty);
                                    return item;
                                } else if (!(productQty.equals(oldQuantity)) && (oldQuantity > productQty)) {
                                    // Quantity went down, for example 5 to 3, so the difference
                                    // 2.0 is recorded with "+" as returned to stock.
                                    Double addToInventory = oldQuantity - productQty;
                                    Double updateProductQuantity = (productQtyInventory + addToInventory);
                                    productQtyInventory = updateProductQuantity;
                                    item.h("+" + addToInventory);
                                    return item;
                                }
                            }
                        } else {
                            // The current saved item is a different product; if the product
                            // appears nowhere among the saved items it is a line added during the
                            // edit, and it gets the same entry a new order would. If the saved
                            // list is empty this loop never runs and no entry is set.
                            if(!containsEntry(oldItems,productCodeInventory,productNameInventory)){
                                if (configRecord.getFlagT0()) {
                                    item.h("+0");
                                } else {
                                    item.h("-" + productQty);
                                }
                            }

                        }
                    }

                } else {
                    // New order: for example, a quantity of 4 gives "-4.0", or "+0" when the flag
                    // is on.
                    if (configRecord.getFlagT0()) {
                        item.h("+0");
                    } else {
                        item.h("-" + productQty);
                    }
                }
                break;
            }
        }
        return item;
    }

    // Adds the billing and shipping address lines of an order to the text
    private String appendAddresses(String displayText, Product orders) {
        // loadAddresses is expected to leave address and billingText non-null for orders.l(); each
        // one is added on its own line after a localized label only when it is not blank, which
        // needs the fragment to be attached for getActivity().
        loadAddresses(orders.l());
        if (!this.address.trim().equals("")) {
            displayText = displayText + "\n" + getActivity().getString(R.string.billing_address_order_detail) + " " + this.address;
        }
        if (!this.billingText.trim().equals("")) {
            displayText = displayText + "\n" + getActivity().getString(R.string.shipping_address_order_detail) + " " + this.billingText;
        }
        return displayText;
    }

    /**
     * Joins the non-blank parts a, b, i, g, d of each address, in that order, with plain commas. A
     * non-blank a() replaces the field; each later part is appended after a comma unless the field
     * is still blank. For example, a "12 Road", b blank, i "Pune" gives "12 Road,Pune". If a() is
     * blank the field keeps its old text and later parts are appended to it. Null or blank parts
     * are skipped, but the field itself must be non-null.
     */
    private void setAddressLines(ProductInfo sellerAddr, ProductInfo shippingAddr) {

        if (sellerAddr != null) {
            if (sellerAddr.a() != null && !sellerAddr.a().trim().equals("")) {
                this.address = sellerAddr.a();
            }
            if (sellerAddr.b() != null && !sellerAddr.b().trim().equals("")) {
                if (this.address.trim().equals("")) {
                    this.address = sellerAddr.b();
                } else {
                    this.address = this.address + "," + sellerAddr.b();
                }
            }
            if (sellerAddr.i() != null && !sellerAddr.i().trim().equals("")) {
                if (this.address.trim().equals("")) {
                    this.address = sellerAddr.i();
                } else {
                    this.address = this.address + "," + sellerAddr.i();
                }
            }
            if (sellerAddr.g() != null && !sellerAddr.g().trim().equals("")) {
                if (this.address.trim().equals("")) {
                    this.address = sellerAddr.g();
                } else {
                    this.address = this.address + "," + sellerAddr.g();
                }
            }
            if (sellerAddr.d() != null && !sellerAddr.d().trim().equals("")) {
                if (this.address.trim().equals("")) {
                    this.address = sellerAddr.d();
                } else {
                    this.address = this.address + "," + sellerAddr.d();
                }
            }
        }


        // Shipping parts go through the same scheme, but into billingText.
        if (shippingAddr != null) {
            if (shippingAddr.a() != null && !shippingAddr.a().trim().equals("")) {
                this.billingText = shippingAddr.a();
            }
            if (shippingAddr.b() != null && !shippingAddr.b().trim().equals("")) {
                if (this.billingText.trim().equals("")) {
                    this.billingText = shippingAddr.b();
                } else {
                    this.billingText = this.billingText + "," + shippingAddr.b();
                }
            }
            if (shippingAddr.i() != null && !shippingAddr.i().trim().equals("")) {
                if (this.billingText.trim().equals("")) {
                    this.billingText = shippingAddr.i();
                } else {
                    this.billingText = this.billingText + "," + shippingAddr.i();
                }
            }
            if (shippingAddr.g() != null && !shippingAddr.g().trim().equals("")) {
                if (this.billingText.trim().equals("")) {
                    this.billingText = shippingAddr.g();
                } else {
                    this.billingText = this.billingText + "," + shippingAddr.g();
                }
            }
            if (shippingAddr.d() != null && !shippingAddr.d().trim().equals("")) {
                if (this.billingText.trim().equals("")) {
                    this.billingText = shippingAddr.d();
                } else {
                    this.billingText = this.billingText + "," + shippingAddr.d();
                }
            }
        }


    }

    // Set customer Address
    private void setCustomerAddressLines(BannerText customerAddr, BannerText customerShipping) {
        // Uses the same join as setAddressLines, with the part order a, b, h, f, c: customer parts
        // go into currencyCode, and customer shipping parts go into customerShippingAddress.
        if (customerAddr != null) {
            if (customerAddr.a() != null && !customerAddr.a().trim().equals("")) {
                this.currencyCode = customerAddr.a();
            }
            if (customerAddr.b() != null && !customerAddr.b().trim().equals("")) {
                if (this.currencyCode.trim().equals("")) {
                    this.currencyCode = customerAddr.b();
                } else {
                    this.currencyCode = this.currencyCode + "," + customerAddr.b();
                }
            }
            if (customerAddr.h() != null && !customerAddr.h().trim().equals("")) {
                if (this.currencyCode.trim().equals("")) {
                    this.currencyCode = customerAddr.h();
                } else {
                    this.currencyCode = this.currencyCode + "," + customerAddr.h();
                }
            }
            if (customerAddr.f() != null && !customerAddr.f().trim().equals("")) {
                if (this.currencyCode.trim().equals("")) {
                    this.currencyCode = customerAddr.f();
                } else {
                    this.currencyCode = this.currencyCode + "," + customerAddr.f();
                }
            }
            if (customerAddr.c() != null && !customerAddr.c().trim().equals("")) {
                if (this.currencyCode.trim().equals("")) {
                    this.currencyCode = customerAddr.c();
                } else {
                    this.currencyCode = this.currencyCode + "," + customerAddr.c();
                }
            }
        }
        if (customerShipping != null) {
            if (customerShipping.a() != null && !customerShipping.a().trim().equals("")) {
                this.customerShippingAddress = customerShipping.a();
            }
            if (customerShipping.b() != null && !customerShipping.b().trim().equals("")) {
                if (this.customerShippingAddress.trim().equals("")) {
                    this.customerShippingAddress = customerShipping.b();
                } else {
                    this.customerShippingAddress = this.customerShippingAddress + "," + customerShipping.b();
                }
            }
            if (customerShipping.h() != null && !customerShipping.h().trim().equals("")) {
                if (this.customerShippingAddress.trim().equals("")) {
                    this.customerShippingAddress = customerShipping.h();
                } else {
                    this.customerShippingAddress = this.customerShippingAddress + "," + customerShipping.h();
                }
            }
            if (customerShipping.f() != null && !customerShipping.f().trim().equals("")) {
                if (this.customerShippingAddress.trim().equals("")) {
                    this.customerShippingAddress = customerShipping.f();
                } else {
                    this.customerShippingAddress = this.customerShippingAddress + "," + customerShipping.f();
                }
            }
            if (customerShipping.c() != null && !customerShipping.c().trim().equals("")) {
                if (this.customerShippingAddress.trim().equals("")) {
                    this.customerShippingAddress = customerShipping.c();
                } else {
                    this.customerShippingAddress = this.customerShippingAddress + "," + customerShipping.c();
                }
            }
        }
    }

    /**
     * Returns false as soon as any checked quantity exceeds the matched inventory quantity, and
     * true otherwise. boo is never reset, so once a break leaves an inner loop the false result
     * holds even though the outer loops keep running. Any exception, such as a bad number, is
     * printed and the value reached so far is returned. When isModification is false, saved items
     * for orderPrefix and orderNumber are compared; when it is true, each full cart quantity is
     * compared directly.
     */
    private Boolean checkStockAvailability(Boolean isModification) {
        Boolean boo = true;
        ArrayList<CatalogNode> items = new ArrayList<CatalogNode>();
        try {

            if (!isModification) {
                items = orderRepository.getItemsByName(orderPrefix, orderNumber);
            }

            JSONArray cartItemsJson = orderTotals.getCartItems();
            for (int i = 0; i < cartItemsJson.length(); i++) {

                JSONObject jsonObject = cartItemsJson.getJSONObject(i);
                String productCodeCart = jsonObject.getString("product_code");
                String productNameCart = jsonObject.getString("product_ShortName");
                String strProductQty = jsonObject.getString("product_qty");
                // Thousands separators are removed before parsing, so "1,250" becomes 1250.0.
                if (strProductQty.contains(",")) {
                    strProductQty = strProductQty.replace(",", "");
                }
                Double productQtyCart = Double.parseDouble(strProductQty);

                for (int j = 0; j < cartItems.size(); j++) {
                    InvoiceItem itemInventory = cartItems.get(j);
                    String productCodeInventory = itemInventory.c();

                    // The code is compared first and the name only after it, so both must match
                    // before any quantity is checked.
                    if (productCodeInventory.equals(productCodeCart)) {

                        String productNameInventory = itemInventory.h();
                        if (productNameInventory.equals(productNameCart)) {

                            Double productQtyCatalog = itemInventory.l();

                            if (!isModification) {
                                Log.d("isOrderUpdate", "" + isModification);

                                Double stockDeductQty = 0.0;
                                // An empty saved list means nothing is compared on this path.
                                for (int k = 0; k < items.size(); k++) {

                                    String productCodeOrder = items.get(k).u();
                                    String productNameOrder = items.get(k).m();


                                    if (productCodeOrder.equals(productCodeCart) && productNameOrder.equals(productNameCart)) {
                                        Double oldQuantity = items.get(k).n();
                                        String stockDeductOldValue = items.get(k).p();
                                        Log.d("Oldquantity", "" + oldQuantity);
                                        Log.d("Newquantity", "" + productQtyCart);
                                        // Starts from the saved entry, so an unchanged quantity in
                                        // no-deduct mode keeps the old sign unless the condition
                                        // below rewrites it.
                                        String stockDeductQtyCart = stockDeductOldValue;
                                        // Equal quantities: in no-deduct mode a saved entry such
                                        // as "+4.0" with quantity 4 becomes "-4.0" and is checked
                                        // against stock; in deduct mode it becomes "-0" and always
                                        // passes.
                                        if (productQtyCart.equals(oldQuantity)) {

                                            // substring(1) drops the sign, so the saved entry must
                                            // be a sign followed by a number; anything else throws
                                            // and ends the check in the catch.
                                            Double qtyAddedFromOrder = Double.valueOf(stockDeductOldValue.substring(1, stockDeductOldValue.length()));
                                            if (stockDeductMode.equals("stock_not_deduct")) {
                                                if (qtyAddedFromOrder.equals(productQtyCart)) {
                                                    stockDeductQtyCart = "-" + productQtyCart;
                                                }

                                            } else {
                                                stockDeductQtyCart = "-0";
                                            }

                                        } else if (!(productQtyCart.equals(oldQuantity)) && (productQtyCart > (oldQuantity))) {
                                            // An increase from 3 to 5 needs only 2.0 more from
                                            // stock.
                                            stockDeductQtyCart = "-" + (productQtyCart - oldQuantity);
                                        } else if (!(productQtyCart.equals(oldQuantity)) && (oldQuantity > productQtyCart)) {
                                            stockDeductQtyCart = "+" + (oldQuantity - productQtyCart);
                                        }
                                        Log.d("stockDeductQty", "" + stockDeductQtyCart);
                                        Double stockQty = 0.0;
                                        // "+" entries hand stock back and can never fail; "-"
                                        // entries fail when the amount exceeds inventory, for
                                        // example "-2.0" against 1.5 in stock.
                                        if (!(stockDeductQtyCart.equals("")) && (stockDeductQtyCart.contains("+"))) {
                                            stockQty = Double.valueOf(stockDeductQtyCart.substring(1, stockDeductQtyCart.length()));
                                            Log.d("deductAmount", "" + stockQty);
                                        } else if (!(stockDeductQtyCart.equals("")) && (stockDeductQtyCart.contains("-"))) {
                                            Double deductAmount = Double.valueOf(stockDeductQtyCart.substring(1, stockDeductQtyCart.length()));
                                            Log.d("deductAmount", "" + deductAmount);
                                            if (deductAmount > productQtyCatalog) {
                                                boo = false;
                                                break;
                                            }
                                        }
                                    } else {
                                        // The product is not among the saved items, so the whole
                                        // cart quantity must fit in stock.
                                        if (!containsEntry(items, productCodeCart, productNameCart)) {
                                            if (productQtyCart > productQtyCatalog) {
                                                boo = false;
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // The full cart quantity is checked against the inventory
                                // quantity, ignoring any saved items.
                                if (productQtyCart > productQtyCatalog) {
                                    boo = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return boo;
    }

    // Loads the order items and tells whether they are added or updated
    public Pair<ArrayList<ContactCard>,String> loadOrderItems(String ledgerId, int orderSeq) {
        ArrayList<ContactCard> items = new ArrayList<ContactCard>();
        String hasLegId = "";
        // "Manual" returns an empty list with an empty tag, an empty commType returns ledger
        // entries tagged "add", and any other value returns amount summaries tagged "update".
        // commType must be non-null.
        if(commType.equals("Manual")){
            // Manual orders load no items
        }else if(commType.equals("")){
            hasLegId = "add";
            items = buildLedgerEntries(ledgerId, Integer.valueOf(orderSeq));
        }else{
            hasLegId = "update";
            items = buildAmountSummaries();

        }
        return  new Pair<ArrayList<ContactCard>, String>(items,hasLegId);
    }

    /**
     * Opens the connection off the main thread. bluetoothDevice and bluetoothAdapter must be set
     * before execute(). The result is true only when connecting and getting both streams finish
     * without an exception.
     */
    public class BluetoothConnectTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {

            /*** CREATING AND INITIALIZE BLUETOOTH IN SOCKET ***/
            Boolean application = false;
            try {
                final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                // This replaces the socket from createRfcommSocketToServiceRecord with one from a
                // reflective createRfcommSocket call with argument 1; only this second socket is
                // connected.
                bluetoothSocket = (BluetoothSocket) bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(bluetoothDevice, new Object[]{Integer.valueOf(1)});
                // Discovery is stopped before the blocking connect() call.
                bluetoothAdapter.cancelDiscovery();
                Log.d("aa_mmSocket", "" + bluetoothSocket);
                // Both branches connect and open the same streams; the result is set to true first
                // and only the catch below turns it back to false.
                if (bluetoothSocket.isConnected()) {
                    application =  true;
                    bluetoothSocket.connect();
                    inputStream = bluetoothSocket.getInputStream();
                    outputStream = bluetoothSocket.getOutputStream();
                    Log.d("aa_mmSocket", "connected= " + bluetoothSocket.isConnected());
                } else {
                    application = true;
                    bluetoothSocket.connect();
                    inputStream = bluetoothSocket.getInputStream();
                    outputStream = bluetoothSocket.getOutputStream();
                }
                Log.d("aa_OutputStream", "" + outputStream);
                Log.d("aa_InputStream", "" + inputStream);
            } catch (Exception e) {
                application =  false;
                e.printStackTrace();
                Log.d("aa_ExceptionValue", "" + e.getMessage());
            }
            return application;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("result", "" + result);
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by a back press or an outside touch, listing the
     * given devices, with MainActivity.instance as its context. Picking a device connects to it
     * and then moves on to sharing fileName.
     */
    private void showBluetoothDialog(final ArrayList<BluetoothDevice> devices, final String fileName) {
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_bluetooth_list);
        dialog.getWindow().setLayout(-1, -2);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.bluetooth_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(mLayoutManager);
        // With no devices no adapter is set, so only the close button is usable.
        if (devices.size() > 0) {
            ItemClickListener clickListener = new ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {

                    if (v.getId() == R.id.ll_blueTooth) {
                        Log.d("aa_ll_bluetoooth", "clicked= " + R.id.ll_blueTooth);
                        bluetoothDevice = (BluetoothDevice) devices.get(position);
                        try {
                            // get() blocks the calling thread until the task finishes, so the
                            // share step below runs only after the connect attempt ends; the
                            // result is not checked.
                            Boolean success = new BluetoothConnectTask().execute(new Void[0]).get();
                        } catch (InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not the connection succeeded, and also after an
                        // interruption or execution failure.
                        showShareConfirmation(fileName);
                        dialog.dismiss();
                    }
                }
            };
            recyclerView.setAdapter(new BluetoothListAdapter(getActivity(), devices, clickListener));
        }
        ((ImageView) dialog.findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean a() {
        return false;
    }

    // Search filter
    @Override
    public boolean a(String query) {
        // Filters only when an adapter exists, and always returns false.
        SalesOrderAdapter searchAdapter = adapter;
        if (searchAdapter != null) {
            searchAdapter.filter(query);
        }
        return false;
    }

    // Prints two values on a 32-character line, the second one right-aligned
    private void printTwoColumnLine(String strVlaue, String str2Vlaue) {

        Log.d("StrVlaue" + strVlaue, "strLength" + strVlaue.length());
        Log.d("Str2Vlaue" + str2Vlaue, "strLength" + str2Vlaue.length());
        int intSpaceCount = 0;
        int intLengthVal = 0;
        // A first value over 20 characters is split: 20 characters, a new line, then the rest, and
        // the second value is padded against that rest. For example, 25 characters and "10.00"
        // print 20 characters, then 5 characters followed by 22 spaces and "10.00".
        if (strVlaue.length() > 20) {
            String string1 = strVlaue.substring(0, 20);
            Log.d("string1", "" + string1);
            printText(string1);
            printNewLine();
            String string1Remaining = strVlaue.substring(20, strVlaue.length());
            Log.d("string2", "" + string1Remaining);
            printText(string1Remaining);

            intLengthVal = 32 - string1Remaining.length();
            // When the second value does not fit beside the remainder, no padding is added.
            if (intLengthVal > str2Vlaue.length()) {
                intSpaceCount = intLengthVal - str2Vlaue.length();
            } else if (str2Vlaue.isEmpty()) {

            }
            // Creates intSpaceCount NUL characters and turns each into a space, giving the
            // padding.
            String strBlank = new String(new char[intSpaceCount]).replace("\0", " ");
            String string2 = strBlank + str2Vlaue;
            string2.trim();
            printText(string2);

        } else {
            printText(strVlaue);
            // For example, "Total" (5) and "250.00" (6) leave 21 spaces. If the two lengths add up
            // to more than 32 the count is negative and new char[] throws
            // NegativeArraySizeException, so short first values need second values that fit.
            intLengthVal = 32 - strVlaue.length() - str2Vlaue.length();
            String strBlank = new String(new char[intLengthVal]).replace("\0", " ");
            printText(strBlank + str2Vlaue);

        }


    }

    // Joins the address parts with commas
    private String formatFullAddress(DataGateway sellerAddressDetails) {

        String fullAddress="";

        // Parts are read from b() in the order a, b, j, i, d and trimmed at once, so each must be
        // non-null. Blank parts are skipped and the rest are joined with ", ". For example, "",
        // "MG Road", "Pune", "", "India" gives "MG Road, Pune, India".
        String strFirstLine = sellerAddressDetails.b().a().trim();
        String strSecondLine = sellerAddressDetails.b().b().trim();
        String strCity = sellerAddressDetails.b().j().trim();
        String strState = sellerAddressDetails.b().i().trim();
        String strCountry = sellerAddressDetails.b().d().trim();

        if ((strFirstLine != null) && !(strFirstLine.equals(""))) {
            fullAddress = strFirstLine;
        }
        if ((strSecondLine != null) && !(strSecondLine.equals(""))) {
            if( ! (fullAddress.trim().equals("")) ){
                fullAddress = fullAddress + ", "+ strSecondLine;
            }else{
                fullAddress = strSecondLine;
            }

        }
        if ((strCity != null) && !(strCity.equals(""))) {
            if( ! (fullAddress.trim().equals("")) ){
                fullAddress = fullAddress + ", "+ strCity;
            }else{
                fullAddress = strCity;
            }

        }
        if ((strState != null) && !(strState.equals(""))) {
            if( ! (fullAddress.trim().equals("")) ){
                fullAddress = fullAddress + ", "+ strState;
            }else{
                fullAddress = strState;
            }

        }
        if ((strCountry != null) && !(strCountry.equals(""))) {
            if( ! (fullAddress.trim().equals("")) ){
                fullAddress = fullAddress + ", "+ strCountry;
            }else{
                fullAddress = strCountry;
            }

        }
        // Returns an empty string when every part is blank.
        return fullAddress;
    }
}
