/*
 * Prepares a purchase order screen that carries no rates, and builds the text header for that
 * order. setupHelpers creates the helper objects, moves any temporary cart rows into the purchase
 * cart and loads the current firm settings. buildOrderText then combines those settings with
 * several other inputs: the last stored purchase order position, the selected vendor and broker
 * spinner items, the unit-of-measure name, and the order and delivery dates. getCartItems reads
 * the purchase cart back as SectionGroup rows. Two font helpers map the chosen language to a
 * bundled font path. buildOrderText and getCartItems depend on fields that setupHelpers fills, so
 * setupHelpers has to run first.
 */
package app.catalog.dialog;

import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import app.cart.storage.CartPreferences;
import app.order.shipping.AccountProfile;
import app.stock.manager.model.InvoiceItem;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import app.catalog.model3.MediaItem;
import app.catalog.model3.SectionGroup;
import app.data.DataGateway;
import app.catalog.database.LanguagePreferences;
import app.catalog.repository2.CatalogRepository;
import app.data.cache.model.Listing;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment that is its own click, check-change and item-selection listener, so one instance
 * receives all of those events.
 */
public class PurchaseOrderWithoutRateFragment extends Fragment implements View.OnClickListener, SearchView.l, SearchView.k, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Static, so every instance of this fragment and any other class share the same value.
     */
    public static BluetoothDevice bluetoothDevice;
    /**
     * Starts null and is replaced in setupHelpers by the loaded firm settings. Their firm-details
     * and purchase-id flags choose which header lines buildOrderText writes.
     */
    ConfigRecord firmSettings = null;
    Date pdDate;
    private RelativeLayout Container;
    private View rootView2;
    private View rootView3;
    /**
     * Only the value "update" changes behavior. With it, and with isNewOrderNumber false,
     * buildOrderText keeps the current newOrderNumber instead of deriving a new one.
     */
    private String Mode = "";
    /**
     * An empty string means buildOrderText leaves out the delivery date line in every header
     * variant.
     */
    private String deliveryDate = "";
    /**
     * Inserted as-is after the order-date label in every header variant.
     */
    private String orderDate;
    private CartSyncManager cartDatabase;
    private AppUtils navigator;
    private DataGateway dataGateWay;
    private CartPreferences cartPreferences;
    private ArrayList<AccountProfile> cartItems;
    private VendorSearchableSpinner dListFirm;
    private Listing searchSpinnerSelecterData;
    private Spinner categorySpinner;
    private ArrayList<InvoiceItem> itemSpinnerList;
    private ArrayAdapter<String> itemSpinnerAdapter;
    private CatalogDatabaseHelper catalogDatabaseHelper;
    private SheetSyncManager excelManager;
    private CatalogRepository orderTemplateRepository;
    private ImageDialogHelper imageDialogHelper;
    private LanguagePreferences languageHelper;
    private Spinner broker;
    public ArrayList<String> brokerArrayList;
    public ArrayList<Integer> brokerIdArrayList;
    /**
     * Joined directly after "#" and before newOrderNumber. For example, a prefix of PO and a
     * number of 42 give #PO42.
     */
    private String orderPrifix;
    /**
     * Set in buildOrderText to the last stored purchase order position plus one. If no position is
     * stored, it keeps whatever value it already had.
     */
    private Integer newOrderNumber;
    /**
     * Defaults to true, so the number is recomputed whenever a last position exists, unless
     * something sets this to false while Mode is "update".
     */
    private Boolean isNewOrderNumber = true;

    /**
     * Must run before buildOrderText and getCartItems, which use the preferences, database helpers
     * and firm settings created here.
     */
    private void setupHelpers() {
        // Starts empty and is filled elsewhere.
        itemSpinnerList = new ArrayList<>();


        // Both broker lists start empty and are public, so other code can read or fill them
        // directly.
        brokerArrayList = new ArrayList<>();
        brokerIdArrayList = new ArrayList<>();

        cartDatabase = new CartSyncManager(getActivity());
        navigator = new AppUtils(getActivity());
        dataGateWay = new DataGateway(getActivity());
        cartPreferences = new CartPreferences(getActivity());
        orderTemplateRepository = new CatalogRepository(getActivity());

        // Placed after cartPreferences is created, because syncCartToDatabase reads and clears the
        // temporary cart through that object.
        syncCartToDatabase();

        catalogDatabaseHelper = new CatalogDatabaseHelper(getActivity());
        navigator.initialize(getActivity());
        androidx.appcompat.app.a_2 actionBar = MainActivity.instance.d();
        actionBar.e(false);
        actionBar.d(true);
        actionBar.g(true);

        actionBar.a(getString(R.string.Purchase_order));

        MainActivity.instance.d().a(getActivity().getString(R.string.Purchase_order));
        firmSettings = new ConfigRecord();


        // Overwrites the empty ConfigRecord made just above. From here on, buildOrderText reads
        // its isFirmDetailsEnabled and isPurchaseIdEnabled flags.
        firmSettings = navigator.loadCurrentFirmSettings();
        excelManager = new SheetSyncManager(getActivity());
        imageDialogHelper = new ImageDialogHelper();

    }

    // Builds the order header text: firm details, order id, dates, vendor, address and broker.
    private String buildOrderText() {


        // Starts as an empty string. The branches that use += therefore begin with their first
        // label, and the branches that assign with = replace this empty value.
        String outOfStockSymbol = "";

        // Most recent stored purchase order. When its position is non-null, the next order number
        // is derived from it. When the position is null, the previous newOrderNumber is used
        // unchanged.
        MediaItem lastPurchaseOrderNo2 = catalogDatabaseHelper.getLastPurchaseOrder();

        // Name of the current unit of measure. Firm details are written only when this name is
        // non-empty, even if firm details are enabled in the settings.
        String categoryName2 = dataGateWay.getCurrentUom().getName();
        Log.d("aa_ordefgfhgfrId_series", "aa_orderId_No" + orderPrifix + newOrderNumber);

        // The selected vendor entry is used only if it is a Listing. Any other entry becomes an
        // empty Listing, whose code is null, so control goes to the no-vendor branch further down.
        if (dListFirm.getItemAtPosition(dListFirm.getSelectedItemPosition()) instanceof Listing) {
            searchSpinnerSelecterData = (Listing) dListFirm.getItemAtPosition(dListFirm.getSelectedItemPosition());
        } else {
            searchSpinnerSelecterData = new Listing();
        }

        // A vendor counts as chosen only when its code is non-null and differs from the
        // please-select-vendor placeholder text. Only this branch writes the vendor line.
        if (searchSpinnerSelecterData.getCode() != null && !searchSpinnerSelecterData.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
            Log.d("orderId", "" + lastPurchaseOrderNo2.getOrderId());

            if (lastPurchaseOrderNo2.getPosition() != null) {

                // Example: if the last stored position is 41, newOrderNumber becomes 42. This
                // happens outside update mode, or in update mode while isNewOrderNumber is still
                // true.
                if (!Mode.equals("update") || isNewOrderNumber) {
                    newOrderNumber = lastPurchaseOrderNo2.getPosition() + 1;
                }
                // Four layouts follow. Firm details with a purchase id, and firm details without
                // one, both need a non-empty unit name. Without firm details, the choice is a
                // purchase id line or just the order date. Each layout adds the delivery date only
                // when it is non-empty, then the vendor code.
                if (firmSettings.isFirmDetailsEnabled()) {

                    if (!categoryName2.equals("")) {
                        if (firmSettings.isPurchaseIdEnabled()) {
                            outOfStockSymbol = appendFirmDetails(outOfStockSymbol) + "\n";
                            // The purchase id line is followed directly by the order date on the
                            // next line. The vendor label is then joined to the vendor code with
                            // no separator, so the label string must carry its own spacing.
                            outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (!deliveryDate.equals("")) {
                                outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                        } else {
                            outOfStockSymbol = appendFirmDetails(outOfStockSymbol) + "\n";
                            outOfStockSymbol += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (!deliveryDate.equals("")) {
                                outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                        }
                    } else {
                        if (firmSettings.isPurchaseIdEnabled()) {
                            outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (!deliveryDate.equals("")) {
                                outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                        } else {
                            // The accumulator is still empty here, so assigning gives the same
                            // text that appending would.
                            outOfStockSymbol = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (!deliveryDate.equals("")) {
                                outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                        }
                    }
                } else {
                    if (firmSettings.isPurchaseIdEnabled()) {
                        outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (!deliveryDate.equals("")) {
                            outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                        outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                    } else {
                        outOfStockSymbol = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (!deliveryDate.equals("")) {
                            outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                        outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                    }
                }
            } else {
                // Used when no previous purchase order position exists. newOrderNumber keeps its
                // earlier value, and after the header this branch also adds the address and broker
                // lines.
                if (firmSettings.isFirmDetailsEnabled()) {
                    if (!categoryName2.equals("")) {

                        if (firmSettings.isPurchaseIdEnabled()) {
                            outOfStockSymbol = appendFirmDetails(outOfStockSymbol) + "\n";
                            outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (!deliveryDate.equals("")) {
                                outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                        } else {
                            outOfStockSymbol = appendFirmDetails(outOfStockSymbol) + "\n";
                            outOfStockSymbol += "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (!deliveryDate.equals("")) {
                                outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                        }
                    } else {


                        if (firmSettings.isPurchaseIdEnabled()) {
                            outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (!deliveryDate.equals("")) {
                                outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                        } else {
                            outOfStockSymbol += getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (!deliveryDate.equals("")) {
                                outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                            }
                            outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                        }

                    }
                } else {

                    if (firmSettings.isPurchaseIdEnabled()) {
                        outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (!deliveryDate.equals("")) {
                            outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                        outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                    } else {
                        outOfStockSymbol += getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (!deliveryDate.equals("")) {
                            outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                        outOfStockSymbol += getActivity().getString(R.string.vendor_lable) + searchSpinnerSelecterData.getCode();
                    }
                }

                // formatAddress runs twice: once to test for an empty address and once to append
                // it. The address line appears only when the formatted text is non-empty.
                if (!formatAddress(searchSpinnerSelecterData).equals("")) {
                    outOfStockSymbol += "\n" + getActivity().getString(R.string.address_label) + formatAddress(searchSpinnerSelecterData);
                }
                // If the selected broker equals the please-select-broker placeholder, the header
                // is returned without a broker line. Any other selected broker is appended after
                // the broker label.
                if (broker.getItemAtPosition(broker.getSelectedItemPosition()) != null &&
                        broker.getItemAtPosition(broker.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                    return outOfStockSymbol;
                }
                outOfStockSymbol += "\n" +
                        getActivity().getString(R.string.broker_lable) +
                        broker.getItemAtPosition(broker.getSelectedItemPosition()).toString();
            }
        } else {
            // No vendor is selected here. The header carries no vendor or address line, but the
            // order id, the dates and, after these branches, the broker line are still written.
            if (lastPurchaseOrderNo2.getPosition() != null) {

                if (!Mode.equals("update") || isNewOrderNumber) {
                    newOrderNumber = lastPurchaseOrderNo2.getPosition() + 1;
                }

                // Unlike the vendor branch, the delivery date check sits after the id-or-date
                // choice. This gives the same delivery rule with less duplication.
                if (firmSettings.isFirmDetailsEnabled()) {
                    if (!categoryName2.equals("")) {
                        if (firmSettings.isPurchaseIdEnabled()) {
                            outOfStockSymbol = appendFirmDetails(outOfStockSymbol);
                            outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        } else {
                            outOfStockSymbol = appendFirmDetails(outOfStockSymbol);
                            outOfStockSymbol += getActivity().getString(R.string.order_date_export_collon) + " " + orderDate;
                        }
                        if (!deliveryDate.equals("")) {
                            outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                    } else {
                        if (firmSettings.isPurchaseIdEnabled()) {
                            outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        } else {
                            outOfStockSymbol = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        }
                        if (!deliveryDate.equals("")) {
                            outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                    }
                } else {
                    if (firmSettings.isPurchaseIdEnabled()) {
                        outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                    } else {
                        // With no firm details and no purchase id, the header starts directly with
                        // the order date label, without a leading newline.
                        outOfStockSymbol = getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                    }
                    if (!deliveryDate.equals("")) {
                        outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                    }
                }
            } else {

                // Still no vendor and no stored position, so newOrderNumber is used as it stood
                // before this call.
                if (firmSettings.isFirmDetailsEnabled()) {
                    if (!categoryName2.equals("")) {
                        if (firmSettings.isPurchaseIdEnabled()) {
                            outOfStockSymbol = appendFirmDetails(outOfStockSymbol) + "\n";
                            outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        } else {
                            outOfStockSymbol = appendFirmDetails(outOfStockSymbol) + "\n";
                            outOfStockSymbol += getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        }
                        if (!deliveryDate.equals("")) {
                            outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                    } else {
                        if (firmSettings.isPurchaseIdEnabled()) {
                            outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        } else {
                            outOfStockSymbol = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        }
                        if (!deliveryDate.equals("")) {
                            outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                        }
                    }
                } else {
                    if (firmSettings.isPurchaseIdEnabled()) {
                        outOfStockSymbol += getActivity().getString(R.string.purchase_id) + "#" + orderPrifix + newOrderNumber + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                    } else {
                        outOfStockSymbol = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                    }
                    if (!deliveryDate.equals("")) {
                        outOfStockSymbol += getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + "\n";
                    }
                }
            }

            // Same placeholder test as the vendor branch. It runs for every no-vendor layout, so
            // the broker line is the last thing added to the header.
            if (broker.getItemAtPosition(broker.getSelectedItemPosition()) != null &&
                    broker.getItemAtPosition(broker.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                return outOfStockSymbol;
            }
            outOfStockSymbol += "\n" +
                    getActivity().getString(R.string.broker_lable) +
                    broker.getItemAtPosition(broker.getSelectedItemPosition()).toString();
        }

        // Reached from the vendor branch that has a stored position, or after a broker line has
        // been appended.
        return outOfStockSymbol;
    }

    /**
     * Reads the language code from languageHelper. The codes bn and hi map to the FreeSans font,
     * ko maps to the Noto Sans CJK SC font, and every other code falls back to the Arial asset
     * path.
     */
    private String getPdfFontAsset() {
        String selectedLanguage2 = languageHelper.getLanguage();
        Log.d("selected", "" + selectedLanguage2);
        if (selectedLanguage2.equals("bn") || selectedLanguage2.equals("hi")) {
            return "assets/FreeSans.ttf";
        } else if (selectedLanguage2.equals("ko")) {
            return "assets/NotoSansCJKsc-Regular.otf";
        }
        return "assets/arial.ttf";
    }

    /**
     * Rebuilds the purchase cart as SectionGroup rows, one per stored JSON object and in stored
     * order. An empty stored array gives an empty list.
     */
    private ArrayList<SectionGroup> getCartItems() {
        ArrayList<SectionGroup> cartList3 = new ArrayList<>();
        // The purchase cart is the same store that syncCartToDatabase fills from the temporary
        // cart.
        JSONArray JSonCartList = cartPreferences.getPurchaseCartItems();
        if (JSonCartList.length() > 0) {
            for (int i = 0; i < JSonCartList.length(); i++) {
                try {
                    JSONObject object = JSonCartList.getJSONObject(i);
                    SectionGroup obj = new SectionGroup();
                    // getString throws if a key is missing. A row that lacks any of the five keys
                    // is therefore skipped in full, and no half-filled SectionGroup is added.
                    String product_Shorts = object.getString("product_ShortName");
                    String product_qty = object.getString("product_qty");
                    String defined = object.getString("defined");
                    String product_uom = object.getString("unit_of_measurement");
                    // Field mapping: the short name goes to prefix, the quantity to footer, the
                    // product code to model, the defined value to stamp, and the unit of
                    // measurement to unit.
                    obj.setPrefix(product_Shorts);
                    obj.setFooter(product_qty);
                    obj.setModel(object.getString("product_code"));
                    obj.setStamp(defined);
                    obj.setUnit(product_uom);
                    cartList3.add(obj);

                } catch (Exception ex) {
                    Log.d("JSONException123", "" + ex);
                }
            }
        }
        return cartList3;
    }

    // Moves each temporary cart row into the purchase cart, then clears the temporary cart.
    private void syncCartToDatabase() {
        // Reads every row currently held in the temporary cart. An empty array skips the loop and
        // still reaches the clear call below.
        JSONArray listdata = cartPreferences.getTempCartItems();

        if (listdata.length() > 0) {
            for (int i = 0; i < listdata.length(); i++) {
                try {
                    // Each row is wrapped in its own one-element JSON array and saved with a
                    // separate saveCartItem call under the purchase_cart_item key. Three temporary
                    // rows lead to three saves.
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(listdata.getJSONObject(i));
                    String cartItem = jsonArray.toString();
                    Log.d("cartItem1234242", "" + cartItem);
                    cartPreferences.saveCartItem(cartItem, "purchase_cart_item");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // Runs after the loop whether or not each row was saved. Once this method returns, the
        // temporary cart is empty.
        cartPreferences.clearTempCartItems();

    }

    /**
     * Applies the same language-to-font mapping as getPdfFontAsset, but through separate code, so
     * a change to one mapping does not reach the other.
     */
    private String getReportFontAsset() {
        String selectedLanguage2 = languageHelper.getLanguage();
        Log.d("selected", "" + selectedLanguage2);
        if (selectedLanguage2.equals("bn") || selectedLanguage2.equals("hi")) {
            return "assets/FreeSans.ttf";
        } else if (selectedLanguage2.equals("ko")) {
            return "assets/NotoSansCJKsc-Regular.otf";
        }
        return "assets/arial.ttf";
    }

}
