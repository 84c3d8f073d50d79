/*
 * Builds the purchase-order screen that has no rate column, and prepares its data from a cart held
 * as JSON in cartStore. buildCartItems and attachProductQuantities read that cart fresh on each
 * call: the first turns entries into list rows, the second copies quantities and units onto
 * product profiles whose label matches. loadBrokers and loadCategories fill spinners whose first
 * two rows are fixed entries placed ahead of the stored names. loadOrderData hands cartItems to
 * cartDatabase along one of several branches chosen by createPo, mode and isNewOrder, and for new
 * orders runs checkOrderSeries to work out the prefix and next number. initViews must run on an
 * inflated rootView before any method that touches views, and cartStore, catalogHelper,
 * coordinates, orderRepository, orderPrinter and cartDatabase must be assigned before the loaders
 * run.
 */
package app.catalog.dialog;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.broker.data2.BrokerRepository;
import app.broker.model.BrokerRecord;
import app.cart.storage.CartPreferences;
import app.catalog.model3.MediaItem;
import app.catalog.model3.SectionGroup;
import app.catalog.repository2.CatalogRepository;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.data.product.SettingEntry;
import app.facade.DataFacade;
import app.order.shipping.AccountProfile;
import app.purchase.adapter.PurchaseProductAdapter;
import app.store.records.model.ConfigRecord;
import app.stock.manager.model.InvoiceItem;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.integration.android.IntentIntegrator;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is the listener for clicks, search events, switch changes and spinner
 * selection, so setSwitchListeners and initViews pass this rather than separate listener objects.
 */
public class PurchaseOrderWithoutRateFragment extends Fragment implements View.OnClickListener, SearchView.l, SearchView.k, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Static, so these hold the views from the most recent initViews call and are shared by every
     * instance of the fragment and reachable without a reference to it.
     */
    public static BluetoothDevice bluetoothDevice;
    public static TextView orderDateView;
    public static TextView deliveryDateText;
    public static TextView deviceStatusText;
    /**
     * brokerIds and brokerNames are handed to addDefinedProductsToCart only when createPo and
     * isNewOrder are both true.
     */
    public ArrayList<Integer> brokerIds;
    public ArrayList<String> brokerNames;
    public TextView emptyMessage;
    /**
     * Stays null until checkOrderSeries reads the current session, and is replaced on every call.
     */
    ConfigRecord printOptions = null;
    /**
     * Compared against "update" to pick the update branches in loadOrderData and the preselection
     * in loadCategories.
     */
    private String mode = "";
    private RecyclerView itemList;
    private Button previewButton, printButton;
    private Button shareButton;
    private Spinner categorySpinner, brokerSpinner;
    private VendorSearchableSpinner vendorSpinner;
    private PurchaseProductAdapter orderModel;
    private TextView titleView, totalView;
    private TextView subtitleView;
    private ImageButton backButton;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout headerLayout, dateLayout, commentLayout;
    private LinearLayout footerLayout;
    private LinearLayout productHeaderLayout;
    private DateRangeHelper navigator;
    private DataFacade orderRepository;
    private RelativeLayout containerLayout;
    private CartSyncManager cartDatabase;
    private ArrayList<AccountProfile> cartItems;
    private EditText commentField;
    private SearchView searchView;
    private String comment;
    /**
     * Replaced wholesale by loadBrokers, so its order matches spinner rows from position 2 onward.
     */
    private ArrayList<BrokerRecord> brokerList = new ArrayList<>();
    private RelativeLayout bottomLayout;
    private ArrayList<InvoiceItem> productItems;
    /**
     * Defaults to true, so loadOrderData assigns the next order number unless this is switched to
     * false first.
     */
    private Boolean isNewOrder = true;
    /**
     * Both start null, and orderNumber is only filled by checkOrderSeries when isNewOrder is true.
     */
    private Integer orderNumber, brokerId;
    private String orderPrefix;
    private CatalogDatabaseHelper catalogHelper;
    private SettingEntry coordinates;
    private DataGateway dataGateway;
    private CartPreferences cartStore;
    private CatalogRepository orderPrinter;
    private View rootView;
    private View rootView2;
    private View rootView3;
    private LinearLayout deliveryDateLayout;
    private FloatingActionButton fab;
    private FloatingActionButton fabPdf;
    private FloatingActionButton fabExcel;
    private FloatingActionButton fabPrint;
    private FloatingActionButton fabShare;
    private FloatingActionButton fabSave;
    private FloatingActionButton commentFab;
    private LinearLayout actionLayout1;
    private LinearLayout actionLayout2;
    private LinearLayout actionLayout3;
    private LinearLayout actionLayout4;
    private LinearLayout actionLayout5;
    private LinearLayout actionLayout6;
    private TextView saveFabText;
    private TextView printSaveFabText;
    private TextView saveOnlyFabText;
    private Animation fabOpenAnimation;
    private Animation fabCloseAnimation;
    private Animation fabExpandAnimation;
    private Animation fabCollapseAnimation;
    private SwitchCompat containsSwitch1;
    private SwitchCompat containsSwitch2;
    private SwitchCompat containsSwitch3;
    private SwitchCompat containsSwitch4;
    private SwitchCompat containsSwitch5;
    private SwitchCompat containsSwitch6;
    private SwitchCompat containsSwitch7;
    private SwitchCompat containsSwitch8;
    private MenuItem menuItem;
    private ArrayAdapter<String> spinnerAdapter;
    int itemCount;
    Date orderDate;
    private String savedText;
    /**
     * When true, loadOrderData takes the broker-aware branch instead of the grouped-products
     * branches.
     */
    private Boolean createPo = false;
    /**
     * Set to true only by the shadow-view tap, just before the floating menu is toggled.
     */
    private Boolean dialogDismissed = false;

    /**
     * Turns each purchase-cart JSON entry into a SectionGroup whose stamp is the defined-language
     * text, prefix is the short name and footer is the quantity string. It returns an empty list
     * when the cart is empty.
     */
    private ArrayList<SectionGroup> buildCartItems() {
        ArrayList<SectionGroup> productList = new ArrayList<>();
        JSONArray cartArray = cartStore.getPurchaseCartItems();
        if (cartArray.length() > 0) {
            for (int k = 0; k < cartArray.length(); k++) {

                // Each entry has its own try, so one bad entry is logged and skipped while the
                // rest are still added; for example, three entries where the second lacks
                // "product_qty" give a list of two.
                try {
                    String productDefined, productName, quantity;
                    JSONObject object;
                    object = cartArray.getJSONObject(k);
                    SectionGroup cartProductAdapterBean = new SectionGroup();
                    Log.d("CartObject", "" + object);
                    productName = object.getString("product_ShortName");
                    quantity = object.getString("product_qty");
                    // An empty "defined" value is looked up through catalogHelper using the value
                    // and key of coordinates, then written back with markItemDefined so later
                    // calls take the else branch without a lookup.
                    if (object.getString("defined").equals("")) {
                        productDefined = catalogHelper.getProductDefinedLanguage(productName, coordinates.getValue(), coordinates.getKey());
                        cartStore.markItemDefined(productName, productDefined);
                        cartProductAdapterBean.setStamp(productDefined);
                    } else {
                        cartProductAdapterBean.setStamp(object.getString("defined"));
                    }
                    cartProductAdapterBean.setPrefix(productName);
                    cartProductAdapterBean.setFooter(quantity);
                    productList.add(cartProductAdapterBean);
                } catch (Exception e) {
                    Log.d("JSONException123", "" + e);
                }

            }
        }
        return productList;
    }

    /**
     * Updates the passed profiles in place and returns the same list. For each profile it scans
     * every cart entry, and on a short-name match sets offset to the parsed quantity (for example
     * "2.5" becomes 2.5f) and title to the unit of measurement; if two entries share a name, the
     * later one wins.
     */
    private ArrayList<AccountProfile> attachProductQuantities(ArrayList<AccountProfile> source) {
        // A single try wraps the whole loop, so a JSONException stops the remaining profiles while
        // earlier ones keep their values. A NumberFormatException from parseFloat is not caught
        // here and propagates to the caller.
        try {
            JSONObject object;
            for (int i = 0; i < source.size(); i++) {
                AccountProfile purchaseProductAdapterBean = source.get(i);
                String name = purchaseProductAdapterBean.getLabel();
                // The cart JSON is read again for every profile, so the work grows with profiles
                // times cart entries.
                JSONArray cartArray = cartStore.getPurchaseCartItems();
                for (int k = 0; k < cartArray.length(); k++) {
                    object = cartArray.getJSONObject(k);
                    String n = object.getString("product_ShortName");
                    if (n.equals(name)) {
                        String productQuantity = object.getString("product_qty");
                        float q = Float.parseFloat(productQuantity);
                        purchaseProductAdapterBean.setOffset(q);
                        purchaseProductAdapterBean.setTitle(object.getString("unit_of_measurement"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return source;
    }

    /**
     * Needs all eight switches assigned first. Every switch reports to this fragment's single
     * onCheckedChanged.
     */
    private void setSwitchListeners() {
        containsSwitch4.setOnCheckedChangeListener(this);
        containsSwitch5.setOnCheckedChangeListener(this);
        containsSwitch1.setOnCheckedChangeListener(this);
        containsSwitch3.setOnCheckedChangeListener(this);
        containsSwitch2.setOnCheckedChangeListener(this);
        containsSwitch6.setOnCheckedChangeListener(this);
        containsSwitch8.setOnCheckedChangeListener(this);
        containsSwitch7.setOnCheckedChangeListener(this);
    }

    /**
     * forSupportFragment ties the scan to this fragment, so the ZXing result comes back through
     * the fragment's activity-result callback rather than the activity's.
     */
    private void startBarcodeScan() {
        final IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.initiateScan();
    }

    /**
     * Builds the broker spinner rows: a prompt at position 0, the add-new entry at 1, then stored
     * broker names. A broker at spinner position p is therefore brokerList.get(p - 2); three
     * stored brokers give five rows.
     */
    private void loadBrokers() {
        try {
            String broker;
            ArrayList<String> arrayList = new ArrayList<>();
            BrokerRepository brokerDBHandler = new BrokerRepository(getActivity());
            brokerList = brokerDBHandler.getBrokers();
            broker = getActivity().getString(R.string.please_select_broker_name);
            arrayList.add(0, broker);
            broker = getActivity().getString(R.string.add_new_broker);
            arrayList.add(1, broker);
            if (brokerList.size() > 0) {
                for (int i = 0; i < brokerList.size(); i++) {
                    arrayList.add(brokerList.get(i).getName());
                }
            }
            setupBrokerSpinner(arrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds category rows as a prompt at 0, the all-categories entry at 1, then the names from
     * catalogHelper. The spinner is shown and enabled only when cartItems has entries, and in
     * "update" mode it is pointed at position 1, the all-categories row.
     */
    private void loadCategories() {
        try {
            ArrayList<String> categoryModelArrayList = new ArrayList<>();
            categoryModelArrayList = catalogHelper.getCategoryNames();
            if (cartItems.size() > 0) {
                categorySpinner.setVisibility(View.VISIBLE);
                categorySpinner.setEnabled(true);
                if (mode.equals("update")) {
                    categorySpinner.setSelection(1);
                }
            }
            String text = getActivity().getString(R.string.select_category);
            categoryModelArrayList.add(0, text);
            text = getString(R.string.all_category);
            categoryModelArrayList.add(1, text);
            setupCategorySpinner(categoryModelArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the shadow view behind the open floating menu closes the menu. The flag is set
     * first, so it is already true while toggleFabMenu runs.
     */
    private void setShadowClickListener() {
        rootView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismissed = true;
                toggleFabMenu();
            }
        });
    }

    /**
     * A vendor counts as chosen only when the selected Listing has a non-null code that differs
     * from the localized prompt text. Only then is the cart checked, and an empty cart gives a
     * toast instead of the print dialog.
     */
    private void validateVendor() {
        int index = vendorSpinner.getSelectedItemPosition();
        Listing vendorModel = (Listing) vendorSpinner.getItemAtPosition(index);
        if ((vendorModel.getCode()) != null && (!vendorModel.getCode().equals(getActivity().getString(R.string.please_select_vendor)))) {
            if (cartStore.getPurchaseCartItems().length() == 0) {
                Toast.makeText(MainActivity.instance, getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
            } else {
                showPrintDialog();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds every view from rootView and loads the four floating-menu animations from the
     * MainActivity.instance context. It must run after rootView is inflated and before loaders
     * that touch spinners, the title or the comment field.
     */
    private void initViews() {
        emptyMessage = rootView.findViewById(R.id.no_product);
        headerLayout = rootView.findViewById(R.id.front_linear_layout);
        footerLayout = rootView.findViewById(R.id.ll_comment);
        titleView = rootView.findViewById(R.id.tv_order_no);
        commentField = rootView.findViewById(R.id.purchase_comment);
        categorySpinner = rootView.findViewById(R.id.category_spinner);
        vendorSpinner = rootView.findViewById(R.id.vendor_spinner);
        // Only the vendor spinner gets the item-selected listener here, so vendor changes arrive
        // at this fragment.
        vendorSpinner.setOnItemSelectedListener(this);
        brokerSpinner = rootView.findViewById(R.id.broker_spinner);
        subtitleView = rootView.findViewById(R.id.import_note_purchase);
        containerLayout = rootView.findViewById(R.id.import_note_layout_purchase);
        totalView = rootView.findViewById(R.id.note_text_purchase);
        previewButton = rootView.findViewById(R.id.purchase_order_preview);
        printButton = rootView.findViewById(R.id.purchase_order_reset);
        shareButton = rootView.findViewById(R.id.purchase_order_submit);
        rootView3 = rootView.findViewById(R.id.horz_line_divider);
        RelativeLayout resetLayout = rootView.findViewById(R.id.layout_reset);
        searchView = rootView.findViewById(R.id.search_product);
        deviceStatusText = rootView.findViewById(R.id.noProduct_available);
        orderDateView = rootView.findViewById(R.id.tv_od);
        deliveryDateText = rootView.findViewById(R.id.tv_dd);
        backButton = rootView.findViewById(R.id.img_edit);
        deliveryDateLayout = rootView.findViewById(R.id.ll_delivery_date_view);
        fab = rootView.findViewById(R.id.fab_1);
        fabPdf = rootView.findViewById(R.id.fab_po_order_submit);
        fabExcel = rootView.findViewById(R.id.std_po_order_submit_only);
        fabPrint = rootView.findViewById(R.id.fab_print_save);
        fabShare = rootView.findViewById(R.id.fab_po_order_Reset);
        fabSave = rootView.findViewById(R.id.fab_po_order_preview);
        commentFab = rootView.findViewById(R.id.fab_po_order_comment);
        actionLayout4 = rootView.findViewById(R.id.ll_fab_reset);
        actionLayout1 = rootView.findViewById(R.id.ll_fab_save);
        actionLayout2 = rootView.findViewById(R.id.ll_fab_save_only);
        actionLayout3 = rootView.findViewById(R.id.ll_fab_print_save);
        actionLayout5 = rootView.findViewById(R.id.ll_fab_preview);
        actionLayout6 = rootView.findViewById(R.id.ll_fab_comment);
        saveFabText = rootView.findViewById(R.id.tv_fab_save);
        saveOnlyFabText = rootView.findViewById(R.id.tv_fab_save_only);
        printSaveFabText = rootView.findViewById(R.id.tv_fab_print_save);
        rootView2 = rootView.findViewById(R.id.shadowView);
        fabOpenAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_open_anim);
        fabCloseAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_close_anim);
        fabExpandAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_forward_anim);
        fabCollapseAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_backward_anim);
        setupSearchView();
        itemList = rootView.findViewById(R.id.purchase_recycler_view);
        productHeaderLayout = rootView.findViewById(R.id.ll_product_header);
        coordinatorLayout = rootView.findViewById(R.id.cl_purchase_main_view);
        bottomLayout = rootView.findViewById(R.id.rl_touch_layout);
        dateLayout = rootView.findViewById(R.id.date_layout);
        commentLayout = rootView.findViewById(R.id.ll_purchase_recycler_view);
        CoordinatorLayout detailLayout = rootView.findViewById(R.id.cl_Purchase_order_detail_view);
        commentField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The comment is saved under "pur_order_form_comment" on every change. That
                // includes the programmatic setText in loadOrderData and checkOrderSeries, so
                // loading a null comment also overwrites the stored value.
                cartStore.saveValue(editable.toString(), "pur_order_form_comment");
            }
        });
    }

    /**
     * Passes cartItems to cartDatabase according to the flags. With createPo, only a new order
     * pushes defined products with the broker lists. Without it, "update" mode uses the arguments'
     * series and id for a new order and the fields for an existing one, and any other mode uses
     * the fields.
     */
    private void loadOrderData() {
        if (createPo) {
            if (isNewOrder) {
                cartDatabase.addDefinedProductsToCart(cartItems, brokerNames, brokerIds, isNewOrder);
            }
        } else {
            if (mode.equals("update")) {
                if (isNewOrder) {
                    // getArguments must be non-null here, and a missing "order_id" reads as 0
                    // through the Bundle default.
                    cartDatabase.addGroupedProductsToCart(cartItems, getArguments().getString("purchase_order_id_series"), getArguments().getInt("order_id"), isNewOrder);
                } else if (!isNewOrder) {
                    cartDatabase.addGroupedProductsToCart(cartItems, orderPrefix, orderNumber, isNewOrder);
                }
            } else {
                cartDatabase.addGroupedProductsToCart(cartItems, orderPrefix, orderNumber, isNewOrder);
            }
        }
        // Runs before checkOrderSeries so the field holds the comment even when no order number is
        // assigned.
        commentField.setText(comment);
        // Only new orders get a computed prefix and number; existing orders keep the orderPrefix
        // and orderNumber already set on the fields.
        if (isNewOrder) {
            checkOrderSeries();
            updateOrderNumber();
        }
    }

    /**
     * Prefix comes from the session's trimmed textP, or "" when it is absent. The number comes
     * from textQ when present; otherwise it is the stored order's position plus one, its size plus
     * one, or 1. For example, prefix "PO" and position 41 give 42 and the title "#PO42".
     */
    private void checkOrderSeries() {
        printOptions = orderRepository.getCurrentSession();
        if ((printOptions.getTextP() != null) && (!printOptions.getTextP().equals(""))) {
            orderPrefix = printOptions.getTextP().trim();
        } else {
            orderPrefix = "";
        }
        if ((printOptions.getTextQ() != null) && (!printOptions.getTextQ().equals(""))) {
            // Integer.valueOf parses the session text, so "007" gives 7 and non-numeric text
            // throws NumberFormatException out of this method. The title is not set on this
            // branch.
            orderNumber = Integer.valueOf(printOptions.getTextQ());
        } else {
            MediaItem orderMedia = orderPrinter.getCurrentOrder();
            if (orderMedia.getPosition() != null && !orderMedia.getPosition().equals("")) {
                orderNumber = orderMedia.getPosition() + 1;
                String openedOrderNumber = "#" + orderPrefix + (orderNumber);
                titleView.setText(openedOrderNumber);
                // Restores the comment text after the title is written, which also passes through
                // the comment watcher and saves the value again.
                commentField.setText(comment);
            } else {
                if (orderMedia.getSize() != null && !orderMedia.getSize().equals("")) {
                    orderNumber = orderMedia.getSize() + 1;
                } else {
                    orderNumber = 1;
                }
                String openedOrderNumber = "#" + orderPrefix + (orderNumber);
                titleView.setText(openedOrderNumber);
            }
        }
        Log.d("FSO", "aa_nxt_orderIdSeries " + orderPrefix);
        Log.d("FSO", "aa_nxt_orderIdNoo " + orderNumber);
        // Warn when the next order number is already taken
        Boolean orderIdStatus = orderPrinter.checkOrderStatus(orderPrefix, orderNumber);
        // The dialog is skipped only when mode equals "Update" exactly; the comparison is
        // case-sensitive.
        if (orderIdStatus && !mode.equals("Update")) {
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_purchase_series);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView noteView = (TextView) dialog.findViewById(R.id.tv_text);
            ImageButton cancelButton = (ImageButton) dialog.findViewById(R.id.ib_cross);
            Button actionButton = (Button) dialog.findViewById(R.id.btn_goto);
            // Shows the clashing number in the same "#" plus prefix plus number form used for the
            // title, followed by text pointing to the purchase number series setting.
            noteView.setText(getString(R.string.order_id_no) + " #" + orderPrefix + (orderNumber) + " " + getString(R.string.is_already_exist) + "\n" + getString(R.string.goto_setting_change) + " " + getString(R.string.purchase_order_number_series));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cross button calls e() on the activity's support fragment manager and
                    // then closes the dialog.
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    fm.e();
                    dialog.dismiss();
                }
            });
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the "Setting" screen through navigator with no arguments, then closes
                    // the dialog.
                    navigator.openScreen("Setting", (Bundle) null);
                    dialog.dismiss();
                }
            });
            // Back presses and outside taps are ignored, so the dialog closes only through its two
            // buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
