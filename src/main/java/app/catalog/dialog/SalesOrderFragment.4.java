/*
 * Backs a purchase order form: it binds the form's views, fills the broker and category spinners,
 * and reads the purchase cart that CartPreferences stores as a JSON array. The comment text and
 * the chosen broker name go back into the same preferences, so a half-filled form can be restored
 * later. bindViews must run before initHelpers, because initHelpers calls into typeSpinner and
 * brokerSpinner, and mode must be set before initHelpers reads it. Broker selection coordinates
 * with NewBrokerFragment through its static selectedBrokerName, which this class reads and then
 * resets to an empty string.
 */
package app.catalog.dialog;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.broker.data2.BrokerRepository;
import app.broker.model.BrokerRecord;
import app.broker.ui2.NewBrokerFragment;
import app.cart.storage.CartPreferences;
import app.catalog.database.LanguagePreferences;
import app.catalog.model3.SectionGroup;
import app.catalog.repository2.CatalogRepository;
import app.data.DataGateway;
import app.data2.VendorRepository;
import app.facade.DataFacade;
import app.order.shipping.AccountProfile;
import app.product.data.ProductRepository;
import app.purchase.adapter.PurchaseAdapter;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;
import com.elveren.advance_product_catalog.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the item-selected listener of the vendor spinner and as the checked-change
 * listener of the eight option switches, so those events arrive in this instance's callbacks.
 */
public class SalesOrderFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    View rootView;
    /**
     * These views are static, so every instance shares them and the latest bindViews call
     * overwrites them.
     */
    private static TextView amountText, qtyValue;
    /**
     * Public and static, so other classes can reach these views without holding a reference to the
     * fragment.
     */
    public static TextView emptyView, orderDateView, deliveryDateView;
    private static LinearLayout amountLayout, deliveryDateLayout;
    private static View contentView;
    Date createdDate;
    private ImageButton closeButton;
    private String selectedMode;
    private String mode;
    /**
     * When mode is "update" and this is non-empty, setupBrokerSpinner preselects this broker.
     */
    private String brokerName = null;
    /**
     * initHelpers replaces this with the current session returned by profileService.
     */
    ConfigRecord printSettings = null;
    FloatingActionButton addFab, addFab2, fabSave, commentFab, fabPrint, fabShare, fabCopy;
    private ArrayList<InvoiceItem> invoiceItems;
    private LinearLayout commentLayout, detailsLayout,commentFabLayout,saveOnlyFabLayout,deliveryLayout;
    View shadowView;
    private LinearLayout headerLayout, actionLayout,commentLayout2;
    CoordinatorLayout mainView;
    private LanguagePreferences companySettings;
    private RecyclerView itemsRecyclerView;
    private Spinner typeSpinner, brokerSpinner;
    private Menu optionsMenu;
    private VendorSearchableSpinner vendorSpinner;
    private TextView titleView;
    private TextView totalView, amountView, emptyText;
    private EditText commentEdit;
    private AppUtils appHelper;
    private CartSyncManager cartManager;
    private CatalogDatabaseHelper catalogHelper;
    private LinearLayout printLayout, copyLayout, orderDateLayout;
    private SheetSyncManager itemService;
    private PurchaseAdapter adapter;
    private DataGateway noteService;
    private RelativeLayout contentLayout;
    private DataFacade profileService;
    private BrokerRepository brokerService;
    private CatalogRepository orderNumberService;
    private VendorRepository vendorService;
    private ArrayList<AccountProfile> orderItems;
    /**
     * Created empty in initHelpers and public, so callers can read or fill it directly.
     */
    public ArrayList<String> selectedNames;
    private CartPreferences cartManagerImpl;
    /**
     * Starts empty and is replaced by the repository list in loadBrokerSpinner; the broker
     * listener maps a selected name to an id through it.
     */
    private ArrayList<BrokerRecord> brokerList = new ArrayList<>();
    /**
     * Stays null until a selected spinner name matches a broker, and keeps its old value when a
     * header entry is picked.
     */
    private Integer brokerId;
    private ArrayAdapter<String> brokersArrayAdapter;

    public ArrayList<Integer> selectedIds;
    /**
     * When false, an update-mode order whose broker is found in the spinner gets a locked broker
     * spinner.
     */
    private Boolean isUpdateOrder = true;
    public static BluetoothDevice bluetoothDevice;
    TextView printAndUpdateText, saveFabLabel;
    public RelativeLayout emailLayout,productListLayout;
    private Animation fabOpenAnim,fabCloseAnim, fabOpenAnim2,fabCloseAnim2;
    SwitchCompat optionSwitch1,optionSwitch2,optionSwitch3,optionSwitch4,optionSwitch5,optionSwitch6,optionSwitch7,optionSwitch8;
    ItemClickListener salesOrderFragment;

    /**
     * Maps the stored language code to a bundled font: "bn" or "hi" give FreeSans, "ko" gives the
     * CJK Noto font, and any other code (for example "ta") gives arial; getLanguage must not
     * return null.
     */
    private String getLanguageFontPath() {
        String selected = companySettings.getLanguage();
        Log.d("selected", "" + selected);
        String fontPath;
        if (selected.equals("bn") || selected.equals("hi")) {
            fontPath = "assets/FreeSans.ttf";
        } else if (selected.equals("ko")) {
            fontPath = "assets/NotoSansCJKsc-Regular.otf";
        } else {
            fontPath = "assets/arial.ttf";
        }
        return fontPath;
    }

    /**
     * Turns each purchase-cart JSON entry into a SectionGroup whose prefix is the short name,
     * footer the quantity, zone the rate and header the amount. A rate of "12.5" becomes "12.50"
     * and an amount of "25" becomes "25.00". The try sits inside the loop, so one entry with a
     * missing key or an unparsable number is logged and skipped while the rest are still
     * converted.
     */
    private ArrayList<SectionGroup> parseProductItems() {
        ArrayList<SectionGroup> items = new ArrayList<>();
        JSONArray array = cartManagerImpl.getPurchaseCartItems();
        if (array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject obj = array.getJSONObject(i);
                    SectionGroup invoiceItem = new SectionGroup();
                    String productName = obj.getString("product_ShortName");
                    String productQty = obj.getString("product_qty");
                    invoiceItem.setPrefix(productName);
                    invoiceItem.setFooter(productQty);
                    // An empty rate sets zone and header to the plain string "0", not "0.00", and
                    // product_amount is never read in that case.
                    if (obj.getString("product_rate").equals("")) {
                        invoiceItem.setZone("0");
                        invoiceItem.setHeader("0");
                    } else {
                        String productPrice = obj.getString("product_rate");
                        Log.d("productPrice", "" + productPrice);
                        Double value3 = Double.parseDouble(productPrice);
                        // DecimalFormat "0.00" always gives two decimals, for example 7 gives
                        // "7.00"; extra digits are rounded with the default half-even mode.
                        NumberFormat formatter = new DecimalFormat("0.00");
                        invoiceItem.setZone(formatter.format(value3));

                        Double amount = Double.parseDouble(obj.getString("product_amount"));
                        NumberFormat formatter1 = new DecimalFormat("0.00");
                        invoiceItem.setHeader(formatter1.format(amount));
                    }
                    String product_unit = obj.getString("unit_of_measurement");
                    invoiceItem.setUnit(product_unit);
                    invoiceItem.setModel(obj.getString("product_code"));
                    items.add(invoiceItem);
                } catch (Exception ex) {
                    Log.d("JSONException", "" + ex);
                }
            }
        }
        return items;
    }

    /**
     * Uses the same mapping as getLanguageFontPath, so a new language has to be added to both
     * methods or the two will return different fonts.
     */
    private String getCurrentFontPath() {
        String selected = companySettings.getLanguage();
        Log.d("selected", "" + selected);
        String fontPath;
        if (selected.equals("bn") || selected.equals("hi")) {
            fontPath = "assets/FreeSans.ttf";
        } else if (selected.equals("ko")) {
            fontPath = "assets/NotoSansCJKsc-Regular.otf";
        } else {
            fontPath = "assets/arial.ttf";
        }
        return fontPath;
    }

    /**
     * Looks up every form view in rootView, so rootView must already be inflated. The FAB
     * animations load through the static MainActivity.instance, which must be non-null at this
     * point.
     */
    private void bindViews() {
        typeSpinner = (Spinner) rootView.findViewById(R.id.purchase_spinner);
        brokerSpinner = (Spinner) rootView.findViewById(R.id.spinner_broker);
        vendorSpinner = (VendorSearchableSpinner) rootView.findViewById(R.id.spinner_vendor);
        // Vendor selections go to this fragment's own onItemSelected.
        vendorSpinner.setOnItemSelectedListener(this);
        amountView = (TextView) rootView.findViewById(R.id.import_note_purchase);
        emptyText = (TextView) rootView.findViewById(R.id.note_text_purchase);
        totalView = (TextView) rootView.findViewById(R.id.purchase_id_value);
        amountText = (TextView) rootView.findViewById(R.id.purchase_amount_text_value);
        qtyValue = (TextView) rootView.findViewById(R.id.qty_text_value);
        TextView billHeaderTextView = (TextView) rootView.findViewById(R.id.purchase_name);
        TextView itemDetailTextView = (TextView) rootView.findViewById(R.id.purchase_rate);
        TextView itemQtyTextView = (TextView) rootView.findViewById(R.id.purchase_qty);
        itemsRecyclerView = (RecyclerView) rootView.findViewById(R.id.purchase_rate_recycler_view);
        commentEdit = (EditText) rootView.findViewById(R.id.purchase_rate_comment);
        amountLayout = (LinearLayout) rootView.findViewById(R.id.llHeader_date_value);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.ll_comment);
        detailsLayout = (LinearLayout) rootView.findViewById(R.id.llheader_name_rate);
        contentView = (View) rootView.findViewById(R.id.horz_line_divider);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.import_note_layout_purchase);
        emptyView = (TextView) rootView.findViewById(R.id.no_product_available);
        orderDateView = (TextView) rootView.findViewById(R.id.tv_od);
        deliveryDateView = (TextView) rootView.findViewById(R.id.tv_dd);
        closeButton = (ImageButton) rootView.findViewById(R.id.img_edit);
        addFab = (FloatingActionButton) rootView.findViewById(R.id.fab_1);
         addFab2 = (FloatingActionButton) rootView.findViewById(R.id.fab_po_rate_order_submit);
         fabShare = (FloatingActionButton) rootView.findViewById(R.id.fab_po_rate_submit_only);
         fabPrint = (FloatingActionButton) rootView.findViewById(R.id.fab_print_save);
         fabCopy = (FloatingActionButton) rootView.findViewById(R.id.fab_po_rate_order_Reset);
         fabSave = (FloatingActionButton) rootView.findViewById(R.id.fab_po_rate_order_preview);
         commentFab = (FloatingActionButton) rootView.findViewById(R.id.fab_po_rate_order_comment);
         printLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_reset);
         orderDateLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_save);
         saveOnlyFabLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_save_only);
         commentLayout2 = (LinearLayout) rootView.findViewById(R.id.ll_fab_print_save);
         copyLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_preview);
         commentFabLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_comment);
        saveFabLabel = (TextView) rootView.findViewById(R.id.tv_fab_save);
        titleView = (TextView) rootView.findViewById(R.id.tv_fab_save_only);
        printAndUpdateText=(TextView) rootView.findViewById(R.id.tv_fab_print_save);
         shadowView = (View) rootView.findViewById(R.id.shadowView);
        fabOpenAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_open_anim);
        fabCloseAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_close_anim);
        fabOpenAnim2 = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_forward_anim);
        fabCloseAnim2 = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_backward_anim);
        // deliveryDateLayout and deliveryLayout both look up ll_delivery_date_view, so the two
        // fields point to the same view.
        deliveryDateLayout = (LinearLayout) rootView.findViewById(R.id.ll_delivery_date_view);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.llheader);
        actionLayout = (LinearLayout) rootView.findViewById(R.id.date_layout);
        mainView = (CoordinatorLayout) rootView.findViewById(R.id.cl_purchase_with_rate_main_view);
        productListLayout = (RelativeLayout) rootView.findViewById(R.id.rl_product_list_view);
        emailLayout = (RelativeLayout) rootView.findViewById(R.id.rl_touch_layout);
        deliveryLayout=(LinearLayout) rootView.findViewById(R.id.ll_delivery_date_view);
        // Each edit to the comment box is written to preferences, so the comment survives leaving
        // and reopening the form.
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Relies on cartManagerImpl, which initHelpers creates; a text change before
                // initHelpers has run would find it null.
                cartManagerImpl.saveValue(editable.toString(), "pur_order_form_comment");
            }
        });

    }

    /**
     * Creates the repositories and preference helpers first, then runs the setup chain in this
     * order, because the spinner loaders read brokerService, catalogHelper and cartManagerImpl
     * created above. It ends by selecting the second category entry.
     */
    private void initHelpers() {
        selectedNames = new ArrayList<String>();
        selectedIds = new ArrayList<Integer>();
        catalogHelper = new CatalogDatabaseHelper(getActivity());
        appHelper = new AppUtils(getActivity());
        orderNumberService = new CatalogRepository(getActivity());
        vendorService = new VendorRepository(getActivity());
        brokerService = new BrokerRepository(getActivity());
        itemService = new SheetSyncManager(getActivity());
        new ProductRepository(getActivity());
        cartManager = new CartSyncManager(getActivity());
        profileService = new DataFacade(getActivity());
        noteService = new DataGateway(getActivity());
        printSettings = new ConfigRecord();
        printSettings = profileService.getCurrentSession();
        cartManagerImpl = new CartPreferences(getActivity());
        companySettings = new LanguagePreferences(getActivity());
        // These calls need the helpers above to exist; loadCategorySpinner also needs orderItems
        // and mode to be set.
        validateRemarks();
        setCurrentDate();
        setupDatePickers();
        setupFabListeners();
        loadVendors();
        loadBrokerSpinner();
        loadCategorySpinner();
        setupListeners();
        // Index 1 is the "all category" entry when loadCategorySpinner inserted its two header
        // entries, which happens only when orderItems is non-empty.
        typeSpinner.setSelection(1);
    }


    /**
     * Wires the broker listener, attaches an adapter over the given names, and then restores a
     * selection. Restoring uses brokerName in update mode, otherwise the saved preference,
     * otherwise the default first entry.
     */
    private void setupBrokerSpinner(ArrayList<String> brokers) {
        brokerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A linear scan by name; the first broker with that name wins, so with duplicate
                // names the later ids are never picked.
                String item = adapterView.getItemAtPosition(position).toString();
                for (int i = 0; i < brokerList.size(); i++) {
                    if (brokerList.get(i).getName().equals(item)) {
                        brokerId = brokerList.get(i).getId();
                        break;
                    }
                }
                // The "add new broker" entry is chosen again after returning from
                // NewBrokerFragment. A real name left in selectedBrokerName moves the selection to
                // that name, and "back" returns it to the placeholder at 0. Any other value opens
                // the add-broker screen. Each path resets selectedBrokerName to an empty string,
                // so the next time this entry is picked the screen opens again.
                if (item.equals(getActivity().getString(R.string.add_new_broker))) {
                    if (NewBrokerFragment.selectedBrokerName != null && !NewBrokerFragment.selectedBrokerName.equals("") && !NewBrokerFragment.selectedBrokerName.equals("back")) {
                        int spinnerPosition1 = brokersArrayAdapter.getPosition(NewBrokerFragment.selectedBrokerName);
                        brokerSpinner.setSelection(spinnerPosition1);
                        NewBrokerFragment.selectedBrokerName = "";
                    } else if (NewBrokerFragment.selectedBrokerName.equals("back")) {
                        brokerSpinner.setSelection(0);
                        NewBrokerFragment.selectedBrokerName = "";
                    } else {
                        Bundle brokerBundle = new Bundle();
                        brokerBundle.putString("fromView", "fromPurOrderForm");
                        // The quote cart is cleared before navigating to the add-broker screen.
                        cartManager.clearQuoteCart();
                        NewBrokerFragment.selectedBrokerName = "";
                        appHelper.openScreen("Add New Broker", brokerBundle);
                    }
                }
                else if (!item.equals(getActivity().getString(R.string.please_select_broker_name))) {
                    cartManagerImpl.saveValue(item, "pur_order_form_broker_name");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The listener is attached before the adapter; a Spinner reports its initial selection
        // through onItemSelected, and position 0 is the placeholder, so nothing is saved at that
        // point.
        brokersArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, brokers);
        brokersArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        brokerSpinner.setAdapter(brokersArrayAdapter);

        //Set data for displaying on broker name

        if (mode.equals("update") && brokerName != null && !brokerName.equals("")) {
            final int spinnerPosition = brokersArrayAdapter.getPosition(brokerName);
            brokerSpinner.setSelection(spinnerPosition);

            if(isUpdateOrder || spinnerPosition==-1){
                brokerSpinner.setEnabled(true);
            }
            else {
                brokerSpinner.setEnabled(false);
            }

        } else if (!cartManagerImpl.getPrefString("pur_order_form_broker_name").equals("")) {
            final int spinnerPosition = brokersArrayAdapter.getPosition(cartManagerImpl.getPrefString("pur_order_form_broker_name"));
            brokerSpinner.setSelection(spinnerPosition);
            brokerSpinner.setEnabled(true);
        } else {
            brokerSpinner.setEnabled(true);
        }

    }

    /**
     * Only registers this fragment as the listener for the eight switches; the switch fields must
     * be assigned before this is called, since bindViews does not set them.
     */
    private void loadProducts() {
        optionSwitch4.setOnCheckedChangeListener(this);
        optionSwitch5.setOnCheckedChangeListener(this);
        optionSwitch1.setOnCheckedChangeListener(this);
        optionSwitch3.setOnCheckedChangeListener(this);
        optionSwitch2.setOnCheckedChangeListener(this);
        optionSwitch6.setOnCheckedChangeListener(this);
        optionSwitch8.setOnCheckedChangeListener(this);
        optionSwitch7.setOnCheckedChangeListener(this);
    }

    /**
     * Logs an analytics event and then starts a ZXing scan tied to this fragment, so the scan
     * result comes back to the fragment rather than the activity.
     */
    private void startBarcodeScan() {
        Analytics.getInstance().trackEvent("Purchase Order", "Barcode Scan", "Purchase Order (With Rate)", 1L);
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    /**
     * Builds the spinner list with two fixed headers and then broker names in repository order.
     * For two brokers "A" and "B" it becomes [select-broker placeholder, add-new-broker, "A",
     * "B"], so real brokers always start at index 2.
     */
    private void loadBrokerSpinner() {
        ArrayList<String> brokersSpinnerList = new ArrayList<String>();
        brokerList = brokerService.getBrokers();
        brokersSpinnerList.add(0, getActivity().getString(R.string.please_select_broker_name));
        brokersSpinnerList.add(1, getActivity().getString(R.string.add_new_broker));
        if (brokerList.size() > 0) {
            for (int i = 0; i < brokerList.size(); i++) {
                String name = brokerList.get(i).getName();
                brokersSpinnerList.add(name);
            }
        }
        setupBrokerSpinner(brokersSpinnerList);
    }

    /**
     * Fetches category names and, only when orderItems is non-empty, prepends "select category"
     * and "all category" and shows and enables the spinner. With no order items, the bare names go
     * to setupCategorySpinner. Any exception, including orderItems being null, is printed, and the
     * category spinner is not set up.
     */
    private void loadCategorySpinner() {
        try {
            ArrayList<String> categorySpinnerList = new ArrayList<String>();

            categorySpinnerList = catalogHelper.getCategoryNames();

            if (orderItems.size() > 0) {
                categorySpinnerList.add(0, getActivity().getString(R.string.select_category));
                categorySpinnerList.add(1, getActivity().getString(R.string.all_category));

                typeSpinner.setVisibility(View.VISIBLE);
                typeSpinner.setEnabled(true);
                // In update mode the "all category" entry at index 1 is selected.
                if (mode.equals("update")) {
                    typeSpinner.setSelection(1);
                }

            }

            setupCategorySpinner(categorySpinnerList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the type straight to showSaveConfirmation.
     */
    private void showForType(String type) {
        showSaveConfirmation(type);
    }

    /**
     * Makes the FAB and every form section visible, then picks the note text. Only the exact,
     * case-sensitive type "product" gets the product note; every other value gets the party-name
     * note.
     */
    private void showFormFields(String type) {
        addFab.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        amountView.setVisibility(View.VISIBLE);
        if (type.equals("product")) {

            emptyText.setText(getResources().getString(R.string.note));
        } else {
            emptyText.setText(getResources().getString(R.string.note_party_name));
        }
    }

    /**
     * Copies cart data onto the given products in place and returns the same list. For each
     * product it rereads the cart array and, for every entry whose short name equals the product
     * label, sets rating from product_qty and title from the unit. When a name appears twice in
     * the cart, the last entry wins. A JSONException stops the remaining products, but updates
     * already made stay.
     */
    private ArrayList<AccountProfile> fillProductUnits(ArrayList<AccountProfile> productList) {
        try {
            for (int i = 0; i < productList.size(); i++) {
                AccountProfile obj = productList.get(i);
                String productName = obj.getLabel();
                JSONArray arr = cartManagerImpl.getPurchaseCartItems();
                for (int j = 0; j < arr.length(); j++) {
                    JSONObject json = arr.getJSONObject(j);
                    String itemName = json.getString("product_ShortName");
                    if (itemName.equals(productName)) {
                        obj.setRating(Float.parseFloat(json.getString("product_qty")));
                        obj.setTitle(json.getString("unit_of_measurement"));
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return productList;
    }

}
