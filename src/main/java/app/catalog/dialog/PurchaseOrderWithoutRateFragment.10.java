/*
 * Builds and shares a purchase order that lists products and quantities without rates. The vendor
 * and broker come from two spinners, the cart items from CartPreferences and the print toggles
 * from the ConfigRecord printOptions. shareOrderText assembles a plain-text body and hands a SEND
 * intent to shareIntent or shareUpdateIntent. submitOrder checks for cart items and a chosen
 * vendor before printOrder checks the print subscription and printer setup. The broker spinner
 * listener keeps brokerId and a stored broker name in step with the selection, and displayMode
 * shapes product names in both the shared text and the list adapter.
 */
package app.catalog.dialog;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.broker.model.BrokerRecord;
import app.broker.ui2.NewBrokerFragment;
import app.cart.storage.CartPreferences;
import app.catalog.model3.MediaItem;
import app.data.cache.model.Listing;
import app.data.product.SettingEntry;
import app.data.DataGateway;
import app.order.shipping.AccountProfile;
import app.purchase.adapter.PurchaseProductAdapter;
import app.storage.manager.StorageManager;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;
import com.elveren.advance_product_catalog.R;

import h.a.b.f.c.c_2;
import h.a.b.f.c.k;
import h.a.b.f.c.y;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, search, check-change and item-selection listener, while the broker
 * spinner gets a separate anonymous listener in setupBrokerSpinner.
 */
public class PurchaseOrderWithoutRateFragment extends Fragment implements View.OnClickListener, SearchView.l, SearchView.k, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    private StorageManager dbHelper;
    private View rootView2;
    /**
     * Static, so the status view is shared by every instance of this fragment and outlives any
     * single one.
     */
    public static TextView deviceStatusText;

    private LinearLayout summaryLayout;
    private CartSyncManager cartDatabase;
    private CartPreferences cartStore;
    private String orderPrefix;
    private Integer orderNumber;
    private String orderDate;
    private TextView subtitleView;
    private Spinner brokerSpinner;
    private EditText commentField;
    private RecyclerView itemList;
    private PurchaseProductAdapter orderModel;
    private Button printButton;
    private Button shareButton;
    private DateRangeHelper navigator;
    private ArrayAdapter<String> spinnerAdapter;
    private TextView titleView;
    private VendorSearchableSpinner vendorSpinner;
    private RelativeLayout containerLayout;
    /**
     * Static like deviceStatusText, so the chosen device is shared across instances rather than
     * held per order.
     */
    public static BluetoothDevice bluetoothDevice;
    private CatalogDatabaseHelper catalogHelper;
    private DataGateway cartItemStore;
    private ImageDialogHelper dialogHelper;
    /**
     * Set only by the broker spinner listener, from the first BrokerRecord whose name matches the
     * selected text; it keeps its last value when nothing matches.
     */
    private Integer brokerId;
    private MenuItem onlyPrimaryItem;
    private MenuItem exportMenuItem;
    private MenuItem primaryAliasItem;
    private MenuItem secondaryAliasItem;
    private MenuItem exportMenuItem2;
    Date date;
    /**
     * A mode of "update" makes setupBrokerSpinner preselect brokerName and, together with
     * isNewOrder being false, sends the share through shareUpdateIntent.
     */
    private String mode = "", brokerName = null;
    /**
     * shareOrderText recognises "only_secondary", "secondary_alias" and "primary_secondary"; any
     * other value, including the empty default, lists short names only.
     */
    private String displayMode = "";
    /**
     * When empty, the delivery-date line is left out of the shared text.
     */
    private String deliveryDate = "";
    ConfigRecord printOptions = null;
    private ArrayList<BrokerRecord> brokerList = new ArrayList<>();
    private SettingEntry coordinates;
    /**
     * When false, a selected vendor or a found broker locks its spinner so an existing order keeps
     * its parties.
     */
    private Boolean isNewOrder=true;

    private Boolean dialogDismissed = createPo = false;

    /**
     * Only clicks on the product-name view react, by calling updateFabVisibility; clicks on any
     * other view of a row are ignored.
     */
    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (view.getId() == R.id.ll_product_name_view) {
                updateFabVisibility();
            }
        }


    };

    /**
     * Appends sections in a fixed order: header, optional order id, dates, vendor, address,
     * broker, products, totals, comment. Any exception escaping the body is printed and nothing is
     * shared.
     */
    private void shareOrderText(String s) {
        Log.d("aa_ordefgfhgfrId_series", "aa_orhgjhgderId_No" + orderPrefix + orderNumber);
        try {
            Listing selectedVendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            String companyName = cartItemStore.getDetails().getTitle();
            MediaItem mediaItem = catalogHelper.getMediaItem();
            String header;
            // The header is built only when it is enabled and the company title is non-empty,
            // otherwise the text starts with no header.
            if (printOptions.isHeaderEnabled() && !companyName.equals("")) {
                header = buildHeader("");
            } else {
                header = "";
            }
            String shareText;
            if (mediaItem.getPath() != null) {
                // With prefix "PO" and number 12 the id line reads "#PO12"; with ids disabled only
                // a newline follows the header.
                if (printOptions.isOrderIdEnabled()) {
                    shareText = header + "#" + orderPrefix + orderNumber + "\n";
                } else {
                    shareText = header + "\n";
                }
            } else if (printOptions.isOrderIdEnabled()) {
                shareText = header + "#" + orderPrefix + orderNumber + "\n";
            } else {
                shareText = header + "\n";
            }
            // The delivery-date line sits between the order date and the vendor code, and is
            // present only when deliveryDate is non-empty.
            if (!deliveryDate.equals("")) {
                shareText = shareText + getActivity().getString(R.string.order_date_export_collon) + " " + navigator.formatDate(orderDate) + "\n"
                        + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate + " \n"
                        + getActivity().getString(R.string.vendor_lable) + " " + selectedVendor.getCode();
            } else {
                shareText = shareText + getActivity().getString(R.string.order_date_export_collon) + " " + navigator.formatDate(orderDate) + "\n"
                        + getActivity().getString(R.string.vendor_lable) + " " + selectedVendor.getCode();
            }
            // getVendorAddress is called twice, once to test for an empty address and once to
            // append it after the address label.
            if (!getVendorAddress(selectedVendor).equals("")) {
                shareText = shareText + "\n" + getActivity().getString(R.string.address_label) + getVendorAddress(selectedVendor);
            }
            // The broker line is added whenever the selected entry is not the "please select
            // broker" placeholder.
            if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) == null
                    || !brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                shareText = shareText + "\n" + getActivity().getString(R.string.broker_lable) + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
            }
            shareText = shareText + "\n\n" + getActivity().getString(R.string.product_selected_header);

            JSONArray cartItems = cartStore.getPurchaseCartItems();
            // Each cart entry is parsed on its own, so a JSON error in one item is logged and that
            // item is skipped while the rest are still listed.
            for (int i = 0; i < cartItems.length(); i++) {
                try {
                    JSONObject jsonObject = cartItems.getJSONObject(i);
                    String qty = jsonObject.getString("product_qty");
                    String shortName = jsonObject.getString("product_ShortName");
                    String definedName = jsonObject.getString("defined");
                    String unit;
                    if (printOptions.isUnitEnabled()) {
                        unit = jsonObject.getString("unit_of_measurement");
                    } else {
                        unit = "";
                    }
                    // The display mode decides whether the defined name replaces or follows the short name
                    String productLine = shortName + " - " + qty + " " + unit;
                    switch (displayMode) {
                        case "only_secondary":
                        case "secondary_alias":
                            if (definedName != null && !definedName.equals("")) {
                                productLine = definedName + " - " + qty + " " + unit;
                            }
                            break;
                        case "primary_secondary":
                            if (definedName != null && !definedName.equals("")) {
                                productLine = shortName + "(" + definedName + ") - " + qty + " " + unit;
                            }
                            break;
                        default:
                            break;
                    }
                    shareText = shareText + "\n" + productLine;
                } catch (Exception e) {
                    Log.d("JSONException", "" + e);
                }
            }

            // The total quantity line appears only when its toggle is on and the stored total is
            // non-null and non-empty.
            if (printOptions.isTotalQtyEnabled()) {
                String totalQty = cartStore.getTotalQuantity();
                if (totalQty != null && !totalQty.equals("")) {
                    shareText = shareText + "\n\n" + getActivity().getString(R.string.total_qty) + " " + totalQty;
                }
            }
            if (printOptions.isTotalVolumeEnabled()) {
                String totalVolume = cartStore.getTotalVolume();
                // A volume of exactly "0" is treated like no volume; otherwise "Ltr" is joined to
                // the number with no space.
                if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0")) {
                    shareText = shareText + "\n" + getActivity().getString(R.string.total_volume) + " " + totalVolume + "Ltr";
                }
            }
            // The emptiness test uses the untrimmed text, while the appended comment is trimmed.
            if (!commentField.getText().toString().equals("")) {
                String comment = commentField.getText().toString().trim();
                shareText = shareText + "\n\n" + getActivity().getString(R.string.comment) + " " + comment;
            }
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.TEXT", shareText);
            // Only an update of an existing order goes through shareUpdateIntent; new orders and
            // every other mode use shareIntent.
            if (mode.equals("update") && !isNewOrder) {
                shareUpdateIntent(intent, s);
                return;
            }
            shareIntent(intent, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the vendor, then locks the spinner only when a real vendor is chosen and the order
     * is not new. A null code or the placeholder re-enables it, while a real vendor on a new order
     * leaves the enabled state as it was.
     */
    private void setVendor(Listing vendor) {
        vendorSpinner.selectVendor(vendor);
        Listing selectedVendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        if (selectedVendor.getCode() != null &&  !selectedVendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
            if (!isNewOrder) {
                vendorSpinner.setEnabled(false);
            }
        } else {
            vendorSpinner.setEnabled(true);
        }
    }

    /**
     * Localises the items first, since applyPricing changes the same list in place, then binds a
     * fresh adapter that carries displayMode and itemClickListener. On any exception the stack
     * trace is printed and the previous adapter stays in place.
     */
    private void showProducts(ArrayList<AccountProfile> itemCartModels) {
        try {
            //To set Aliase same as localized to show
            applyPricing(itemCartModels);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            layoutManager.setAutoMeasureEnabled(true);
            itemList.setHasFixedSize(true);
            itemList.setLayoutManager(layoutManager);
            orderModel = new PurchaseProductAdapter(getActivity(), itemCartModels, displayMode, itemClickListener);
            itemList.setAdapter(orderModel);

        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    /**
     * When the catalog has at least one product language, each item with a non-empty suffix gets
     * its summary replaced by text looked up from its label, its suffix and the value and key of
     * coordinates. It returns the same list it was given.
     */
    private ArrayList<AccountProfile> applyPricing(ArrayList<AccountProfile> cartItems) {
        if (catalogHelper.getProductLanguageCount() > 0) {
            for (int i = 0; i < cartItems.size(); i++) {
                AccountProfile item = new AccountProfile();
                item = cartItems.get(i);
                if (item.getSuffix() != null && !item.getSuffix().equals("")) {
                    String localized = catalogHelper.getDefinedLanguageText(item.getLabel(), item.getSuffix(), coordinates.getValue(), coordinates.getKey());
                    cartItems.get(i).setSummary(localized);
                }
            }
        }
        return cartItems;
    }

    /**
     * refreshSelection, refreshCatalog and refreshVendor all pass their argument straight to
     * confirmAndSave.
     */
    private void refreshSelection(String s) {
        confirmAndSave(s);
    }

    private void refreshCatalog(String s) {
        confirmAndSave(s);
    }

    private void refreshVendor(String s) {
        confirmAndSave(s);
    }

    /**
     * Resets all five display-mode menu icons to unselected before marking the chosen item, so
     * exactly one shows as selected. It then passes the mode to the adapter and redraws the list,
     * which needs all five items and orderModel to be set.
     */
    private void selectDisplayMode(String mode, MenuItem item) {
        onlyPrimaryItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        exportMenuItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        primaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        secondaryAliasItem.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));
        exportMenuItem2.setIcon(getActivity().getResources().getDrawable(R.drawable.unselect_radio_button));

        item.setIcon(getActivity().getResources().getDrawable(R.drawable.select_radio_button));
        orderModel.setDisplayMode(mode);
        orderModel.notifyDataSetChanged();
    }

    /**
     * Printing needs a "printSubscription" record with a non-null value that is also active. With
     * a configured printer it starts findPrinterAndPrint("connect_print"); otherwise it opens the
     * print settings dialog, and without the subscription it shows the subscription dialog. A new
     * StorageManager is built from MainActivity.instance on every call.
     */
    public void printOrder() {
        dbHelper = new StorageManager(MainActivity.instance);
        if (dbHelper.findRecordByKey("printSubscription").getValue() != null && dbHelper.findRecordByKey("printSubscription").isActive()) {
            if (printOptions.isPrinterConfigured()) {
                findPrinterAndPrint("connect_print");
            } else {
                dialogHelper.showPrintSettingsDialog(getActivity());
            }
        } else {

            dialogHelper.showSubscriptionDialog(getActivity().getString(R.string.no_print_subscirption), getActivity().getString(R.string.print_subscription), getActivity());
        }
    }

    /**
     * The listener is attached before the adapter, so the selection made when the spinner is first
     * laid out also goes through it.
     */
    private void setupBrokerSpinner(ArrayList<String> brokerItem) {
        brokerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = parent.getItemAtPosition(position).toString();

                for (int i = 0; i < brokerList.size(); i++) {
                    if (brokerList.get(i).getName().equals(selectedItem)) {
                        brokerId = brokerList.get(i).getId();
                        break;
                    }
                }
                // Picking "add new broker" has three cases. A name saved by NewBrokerFragment
                // selects that broker, "back" returns to position 0, and otherwise the quote cart
                // is cleared and the add-broker screen opens. Each case resets selectedBrokerName
                // to "", so a later pick of this entry opens the screen again.
                if (selectedItem.equals(getActivity().getString(R.string.add_new_broker))) {
                    if (NewBrokerFragment.selectedBrokerName != null && !NewBrokerFragment.selectedBrokerName.equals("") && !NewBrokerFragment.selectedBrokerName.equals("back")) {
                        int broker = spinnerAdapter.getPosition(NewBrokerFragment.selectedBrokerName);
                        brokerSpinner.setSelection(broker);
                        NewBrokerFragment.selectedBrokerName = "";
                    } else if (NewBrokerFragment.selectedBrokerName.equals("back")) {
                        brokerSpinner.setSelection(0);
                        NewBrokerFragment.selectedBrokerName = "";

                    } else {
                        Bundle args = new Bundle();
                        args.putString("fromView", "fromPurOrderForm");
                        cartDatabase.clearQuoteCart();

                        NewBrokerFragment.selectedBrokerName = "";
                        navigator.openScreen("Add New Broker", args);
                    }
                } else {
                    // A real broker name is saved under "pur_order_form_broker_name" so the form
                    // can restore it later; choosing the placeholder removes that key.
                    if (!selectedItem.equals(getActivity().getString(R.string.please_select_broker_name))) {
                        cartStore.saveValue(selectedItem, "pur_order_form_broker_name");
                    } else {
                        cartStore.removeKey("pur_order_form_broker_name");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, brokerItem);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        brokerSpinner.setAdapter(spinnerAdapter);
        // In update mode with a known broker name, ArrayAdapter.getPosition returns -1 when the
        // name is not in the list, and the spinner is locked only when the name was found and the
        // order is not new. The early return keeps the stored form name from overriding the
        // order's broker.
        if (mode.equals("update")) {
            if (brokerName != null && !brokerName.equals("")) {
                int broker = spinnerAdapter.getPosition(brokerName);
                brokerSpinner.setSelection(broker);
                // The broker of an existing order cannot be changed once it is found in the list
                if (!isNewOrder&&broker!=-1) {
                    brokerSpinner.setEnabled(false);
                } else {
                    brokerSpinner.setEnabled(true);
                }
                return;
            }
        }
        // Outside that case, a broker name saved by the listener is restored and the spinner is
        // always left enabled.
        if (!cartStore.getPrefString("pur_order_form_broker_name").equals("")) {
            int broker = spinnerAdapter.getPosition(cartStore.getPrefString("pur_order_form_broker_name"));
            brokerSpinner.setSelection(broker);
        }
        brokerSpinner.setEnabled(true);
    }

    /**
     * Configures the object returned by printSettings.C() with a short value of 3 through a, 7
     * through each of b to e, and the given font, then returns that same object.
     */
    private c_2 createOrderRecord(y printSettings, k font) {
        c_2 cellStyle = printSettings.C();
        cellStyle.a((short) 3);
        cellStyle.b((short) 7);
        cellStyle.c((short) 7);
        cellStyle.d((short) 7);
        cellStyle.e((short) 7);
        cellStyle.a(font);
        return cellStyle;
    }


    /**
     * Checks in order: an empty cart reports missing products even when no vendor is chosen, then
     * a missing vendor is reported, and only with both present does printOrder run. Every path
     * sets dialogDismissed and calls toggleFabMenu.
     */
    public void submitOrder() {
        if (cartStore.getPurchaseCartItems().length() > 0) {
            Listing selectVendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            if (selectVendor.getCode() != null &&  !selectVendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                printOrder();
                dialogDismissed = true;
                toggleFabMenu();
            } else {
                dialogDismissed = true;
                toggleFabMenu();
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
            }
        } else {
            dialogDismissed = true;
            toggleFabMenu();

            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
        }
    }
}
