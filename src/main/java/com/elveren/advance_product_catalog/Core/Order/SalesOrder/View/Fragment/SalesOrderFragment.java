/*
 * Drives a sales-order entry screen. It creates helper objects tied to the host activity, looks up
 * the views of an already inflated header layout and wires their listeners. It then brings back
 * the customer and comment kept in CartPreferences from an unfinished order. initHelpers must run
 * before setupView, because the comment watcher, the restore step and handleCustomerSelection all
 * use orderTotals, formatter and productSortHelper. Many view fields and flags are static, so
 * every instance shares them and they outlive a single view. handleCustomerSelection reads and
 * clears a static value left by AddCustomerFragment to choose the spinner's customer or open the
 * add-customer screen.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.commission.controller.CommissionManager;
import app.catalog.base.core.customer.model.entity.CustomerAddress;
import app.catalog.model.Product;
import app.customer.sync.CustomerSyncManager;
import app.data.DataGateway;
import app.catalog.database.LanguagePreferences;
import app.importexport.ProductImportFragment;
import app.order.shipping.AccountProfile;
import app.stock.manager.model.InvoiceItem;
import app.sheets.sync2.SheetSyncManager;
import app.catalog.base.core.order.sales.model.entity.SalesOrder;
import sales.order.sheets.OrderSheetManager;
import app.catalog.adapter3.SalesOrderAdapter;
import app.cart.storage.CartPreferences;
import app.storage.manager.StorageManager;
import app.facade.DataFacade;
import app.store.records.model.ConfigRecord;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.AddCustomerFragment;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

  /**
   * The fragment implements several listener interfaces so it can register itself as a listener.
   * bindViews does this for the customer spinner, so spinner selections reach this class's
   * onItemSelected.
   */
  public class SalesOrderFragment extends Fragment implements SearchView.l, SearchView.k, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * These layouts and the text views below are static, so they hold views from the most recently
     * bound instance and can be reached without a fragment reference.
     */
    public static LinearLayout detailsLayout, detailsLayout2, salesButtonLayout, deliveryDateLayout;
    public RelativeLayout productLayout;
    public static TextView deliveryDateText, noProductText, totalQtyText, totalAmountText, orderDateText;
    public static View summaryView;
    public static BluetoothSocket bluetoothSocket;
    public static BluetoothDevice bluetoothDevice;
    /**
     * Static scan and quantity state shared by all instances; lastProductQty and pendingProductSku
     * start as empty strings, while scannedProductCode starts as null.
     */
    public static String scannedProductCode,lastProductQty="",pendingProductSku="";
    /**
     * Static flag that initHelpers sets back to false every time it runs, so a new setup always
     * starts outside edit mode.
     */
    public static Boolean isEditMode = false;
    String[] printLines;
    String[] scaleNames, teenWords, tensWords;
    int dateDay, dateMonth, itemCount;
    public View rootView;
    private View headerView, footerView;
    AppUtils formatter;
    public ImageView logoImage, backImage;
    private ImageView productImageView;
    CoordinatorLayout coordinatorLayout;
    RelativeLayout commentContainer, headerLayout;
    TextView orderNumberView, saveMoreLabel, printAndSaveLabel, headerTitleView, totalText, customerNameText;
    LinearLayout bottomLayout;
    SwitchCompat salesOrderIdSwitch, showWeightSwitch, showUnitOfMeasureSwitch, showAmountSwitch, individualAmountSwitch, autoPriceSwitch, showQtySwitch, categorySwitch, showProductsSwitch;
    FloatingActionButton addProductButton, editProductButton, removeProductButton, clearProductsButton, shareOrderButton, printOrderButton, saveOrderButton, cancelOrderButton;
    public static String billingAddressText = "";
    private BluetoothAdapter bluetoothAdapter;
    private CustomerSearchableSpinner customerSpinner;
    RelativeLayout totalRow;
    /**
     * Both streams start as null and the code here never assigns them, so anything that reads them
     * must check for null first.
     */
    public OutputStream outputStream = null;
    public InputStream inputStream = null;
    EditText commentField, quantityInput, notesEdit;
    SalesOrderAdapter productAdapter;
    private Button saveButton, cancelButton, clearButton, printButton, printButton2, minusButton, plusButton, closeDialogButton;
    private String billingText, customerShippingAddress,stockDeductMode,dispatchNote;
    private LinearLayout customerLayout, dateLayout, deliveryDateLayout2, addressLayout, remarksLayout, amountLayout, amountLayout2, contentLayout, customerInfoLayout;
    private DataGateway companyProfile;
    private TextView dateTextView;
    private String scanResultText;
    private ImageButton backButton;
    private SearchView searchView;

    Animation showAnimation, hideAnimation, rotateOpenAnimation, rotateCloseAnimation;

    /**
     * wordBuffer starts as null, while deliveryDate starts as an empty string.
     */
    String wordBuffer, deliveryDate = "";
    /**
     * A fresh instance starts with isNew true and isDraftEdited false.
     */
    private Boolean isNew = true;
    private Boolean isDraftEdited = false;
    private Bundle args;
    private ArrayList<AccountProfile> productItems;
    private CommissionManager cartRepository;
    private SheetSyncManager itemService;
    private CartSyncManager productSortHelper;
    private String commType;
    private String paymentNoteFlag="";
    private String blankLineMode="";
    Boolean isDirty=false;
    private CatalogDatabaseHelper settingsHelper;
    CartPreferences orderTotals;
    private Product selectedCustomer;
    private DataFacade settingsStore;
    private OrderSheetManager orderRepository;
    private CustomerAddress shippingAddress, billingAddress;
    private RecyclerView recyclerView;
    private StorageManager subscriptionClient;
    /**
     * These are boxed Integers left as null by default, so unboxing one before it is set throws a
     * NullPointerException.
     */
    private Integer customerId, orderNumber, defaultCustomerId;
    private CoordinatorLayout coordinatorLayoutCopy;
    private Date orderDateValue;
    /**
     * Starts as null, unlike orderDateValue, which gets no starting value at all.
     */
    private Date deliveryDateValue = null;
    private ImageDialogHelper subscriptionAlertHelper;
    ConfigRecord configRecord = null;
    private LanguagePreferences localeSettings;
    private CustomerSyncManager addressRepository;
    private String currencyCode, currencySymbol, excelFileName;
    private String orderPrefix = "";
    private SalesOrder salesOrder;
    private SimpleDateFormat dateFormat;
    private String scannedCode = "";
    private String orderDate, itemName, customerNote, shareText;
    private String outputStreamHolder = "";

    // Reacts to clicks on the main sales view of a list item
    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Only clicks whose view id is sales_main_view are handled, and they pass on to
            // handleMainViewClick; a click on any other child view of the item is ignored.
            if (view.getId() == R.id.sales_main_view) {
                SalesOrderFragment.this.handleMainViewClick();
            }
        }
    };

    /**
     * Android re-creates fragments through a public no-argument constructor, so this must stay,
     * and setup has to happen in the lifecycle methods instead.
     */
    public SalesOrderFragment() {
    }

    /**
     * Replaced with a new empty list each time initHelpers runs, which drops any items collected
     * before.
     */
    private ArrayList<InvoiceItem> proList;

    private String orderMode = "";
    private String customerGroupId;



    /**
     * Every helper is built from getActivity(), so this must run while the fragment is attached to
     * an activity; otherwise each constructor gets null.
     */
    private void initHelpers() {
        isEditMode = false;
        // Clears the invoice items left from an earlier setup before the helpers are built again.
        proList = new ArrayList<>();
        orderRepository = new OrderSheetManager(getActivity());
        orderTotals = new CartPreferences(getActivity());
        new ProductImportFragment();
        formatter = new AppUtils(getActivity());
        // Binds the formatter to the current activity; later calls such as openScreen and
        // loadCurrentFirmSettings go through this formatter.
        formatter.attachTo(getActivity());
        settingsHelper = new CatalogDatabaseHelper(getActivity());
        companyProfile = new DataGateway(getActivity());
        productSortHelper = new CartSyncManager(getActivity());

        itemService = new SheetSyncManager(getActivity());
        cartRepository = new CommissionManager(getActivity());
        settingsStore = new DataFacade(getActivity());
        configRecord = new ConfigRecord();
        // configRecord holds the firm settings as loadCurrentFirmSettings returns them now; later
        // changes to those settings are not seen until initHelpers runs again.
        configRecord = formatter.loadCurrentFirmSettings();
        localeSettings = new LanguagePreferences(getActivity());
        productItems = new ArrayList<>();

        subscriptionAlertHelper = new ImageDialogHelper();

    }

    /**
     * Every lookup goes through headerView, so it must already be inflated, or the first
     * findViewById throws a NullPointerException. A view whose type does not match its cast throws
     * a ClassCastException.
     */
    private void bindViews(){

        bottomLayout = (LinearLayout) headerView.findViewById(R.id.form);
        deliveryDateLayout = (LinearLayout) headerView.findViewById(R.id.ll_delivery_date_view);
        detailsLayout = (LinearLayout) headerView.findViewById(R.id.ll_date_layout);
        searchView = (SearchView) headerView.findViewById(R.id.sales_search_product);
        recyclerView = (RecyclerView) headerView.findViewById(R.id.sales_card_recycler_view);
        saveButton = (Button) headerView.findViewById(R.id.sales_submit);
        salesButtonLayout = (LinearLayout) headerView.findViewById(R.id.sales_btnLayout);
        customerSpinner = (CustomerSearchableSpinner) headerView.findViewById(R.id.nameSpinner_sales);
        cancelButton = (Button) headerView.findViewById(R.id.sales_preview);
        commentField = (EditText) headerView.findViewById(R.id.et_inventory_comment);
        commentContainer = (RelativeLayout) headerView.findViewById(R.id.sales_import_note_layout);
        totalText = (TextView) headerView.findViewById(R.id.sales_import_note);
        customerNameText = (TextView) headerView.findViewById(R.id.sales_note_text);
        clearButton = (Button) headerView.findViewById(R.id.sales_reset);
        printButton = (Button) headerView.findViewById(R.id.sales_detail_amount);
        detailsLayout2 = (LinearLayout) headerView.findViewById(R.id.sales_amount_layout);
        totalAmountText = (TextView) headerView.findViewById(R.id.sales_amount_text_value);
        totalQtyText = (TextView) headerView.findViewById(R.id.sales_qty_text_value);
        summaryView = (View) headerView.findViewById(R.id.sales_line2);
        rootView = (View) headerView.findViewById(R.id.line);
        totalRow = (RelativeLayout) headerView.findViewById(R.id.sales_layout_btn);
        contentLayout = (LinearLayout) headerView.findViewById(R.id.ll_comment);
        orderNumberView = (TextView) headerView.findViewById(R.id.order_no);
        headerTitleView = (TextView) headerView.findViewById(R.id.tv_fab_save_only);
        noProductText = (TextView) headerView.findViewById(R.id.no_product_available);
        orderDateText = (TextView) headerView.findViewById(R.id.tv_od);
        deliveryDateText = (TextView) headerView.findViewById(R.id.tv_dd);
        backButton = headerView.findViewById(R.id.img_calender);
        addProductButton = (FloatingActionButton) headerView.findViewById(R.id.fab_1);
        editProductButton = (FloatingActionButton) headerView.findViewById(R.id.std_order_submit);
        removeProductButton = (FloatingActionButton) headerView.findViewById(R.id.std_order_submit_only);
        clearProductsButton = (FloatingActionButton) headerView.findViewById(R.id.fab_print_save);
        printOrderButton = (FloatingActionButton) headerView.findViewById(R.id.invtry_order_reset);
        saveOrderButton = (FloatingActionButton) headerView.findViewById(R.id.std_order_preview);
        cancelOrderButton = (FloatingActionButton) headerView.findViewById(R.id.std_order_comment);
        shareOrderButton = (FloatingActionButton) headerView.findViewById(R.id.std_order_draft);
        addressLayout = (LinearLayout) headerView.findViewById(R.id.ll_fab_draft);
        customerLayout = (LinearLayout) headerView.findViewById(R.id.ll_fab_save);
        dateLayout = (LinearLayout) headerView.findViewById(R.id.ll_fab_save_only);
        deliveryDateLayout2 = (LinearLayout) headerView.findViewById(R.id.ll_fab_print_save);
        remarksLayout = (LinearLayout) headerView.findViewById(R.id.ll_fab_reset);
        amountLayout = (LinearLayout) headerView.findViewById(R.id.ll_fab_preview);
        amountLayout2 = (LinearLayout) headerView.findViewById(R.id.ll_fab_comment);
        saveMoreLabel = (TextView) headerView.findViewById(R.id.tv_fab_save);
        printAndSaveLabel = (TextView) headerView.findViewById(R.id.tv_fab_print_save);

        footerView = (View) headerView.findViewById(R.id.shadowView);

        // The four animations are loaded with the static MainActivity.instance as context, so that
        // activity must exist before this runs.
        showAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_open_anim);
        hideAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_close_anim);
        rotateOpenAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_forward_anim);
        rotateCloseAnimation = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_backward_anim);
        // Runs only after searchView has been assigned above, so the search view it sets up is
        // already bound.
        configureSearchView();

        // The spinner is bound before this line, so from here on its selections are sent to this
        // fragment.
        customerSpinner.setOnItemSelectedListener(this);
        coordinatorLayout = (CoordinatorLayout) headerView.findViewById(R.id.cl_main_incventry_view);
        headerLayout = (RelativeLayout) headerView.findViewById(R.id.rl_product_list_view);
        productLayout = (RelativeLayout) headerView.findViewById(R.id.rl_touch_layout);
        customerInfoLayout = (LinearLayout) headerView.findViewById(R.id.ll_cust_id_name);
        logoImage = (ImageView) headerView.findViewById(R.id.customer_detail);
        backImage = (ImageView) headerView.findViewById(R.id.iv_order_history);

        // Looks up the same view id as coordinatorLayout, so both fields point to one view.
        coordinatorLayoutCopy = (CoordinatorLayout) headerView.findViewById(R.id.cl_main_incventry_view);


        // Saves the comment after every change, so an order left unfinished keeps its comment;
        // setupView reads it back from the same key.
        commentField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // The whole current text overwrites the "std_order_comment" value each time. When
                // setupView restores the text with setText, this watcher fires too and saves the
                // same value again.
                orderTotals.saveValue(editable.toString(), "std_order_comment");
            }
        });
    }

    /**
     * Order matters: bindViews fills the view fields that the listeners, the date field, the
     * RecyclerView setup and showOrderLayout all use. The restore step then runs last, once the
     * spinner and comment field exist.
     */
    private void setupView() {
        bindViews();
        setClickListeners();

        initDateField();

        // Gives the product list a vertical linear layout with smooth scrollbars, and lets the
        // list size itself to its content.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        showOrderLayout();

        // Restore the customer and comment saved for an unfinished order
        if (!orderTotals.getPrefString("std_customer_name").equals("")) {
            // Reached only when a customer name was saved. The restore step then acts only if the
            // spinner still shows the hint entry, checked below by a case-insensitive name match.
            Product customer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            if (customer.getName().equalsIgnoreCase(getActivity().getString(R.string.hint_customer_spinner))) {
                Product selectedCustomer = new Product();
                selectedCustomer.setName(orderTotals.getPrefString("std_customer_name"));
                customerSpinner.selectCustomer(customer);
                customer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                // Reads the selection again after selectCustomer. If it has no name or is still
                // the hint entry, the spinner is left enabled so the user can pick a customer.
                if ((customer.getName() == null) || (customer.getName().equals(getActivity().getString(R.string.hint_customer_spinner)))) {
                    customerSpinner.setEnabled(true);
                }
            }
        }

        // The comment is restored only when a non-empty value was saved, so an empty saved comment
        // leaves the field as it is.
        if (!orderTotals.getPrefString("std_order_comment").equals("")) {
            commentField.setText(orderTotals.getPrefString("std_order_comment"));
        }

    }
    /**
     * Handles three cases set by AddCustomerFragment.selectedGroupName. A real name such as
     * "Retail" with group id 5 selects a Product named "Retail" with stock 5. The value "back"
     * selects the hint entry. An empty value clears the cart items and opens the add-customer
     * screen. Every branch resets the value to "", so each one acts only once.
     */
    private void handleCustomerSelection() {
        if ((AddCustomerFragment.selectedGroupName != null) && (!AddCustomerFragment.selectedGroupName.equals("")) && (!AddCustomerFragment.selectedGroupName.equals(
                "back"))) {
            Product selectedCustomer = new Product();
            selectedCustomer.setName(AddCustomerFragment.selectedGroupName);
            // The group id is carried in the Product's stock field, so the spinner's item holds
            // both the name and the id.
            selectedCustomer.setStock(AddCustomerFragment.selectedGroupId);
            customerSpinner.selectCustomer(selectedCustomer);
            AddCustomerFragment.selectedGroupName = "";
        } else {
            // Reached when the name is empty or equals "back"; "back" puts the spinner back on its
            // hint entry instead of opening a screen.
            if (AddCustomerFragment.selectedGroupName.equals("back")) {
                Product customer = new Product();
                customer.setName(getActivity().getString(R.string.hint_customer_spinner));
                customerSpinner.selectCustomer(customer);
                AddCustomerFragment.selectedGroupName = "";
            } else {
                Bundle args = new Bundle();
                // The "fromView" argument tells the add-customer screen it was opened from this
                // order form.
                args.putString("fromView", "fromInventoryOrderForm");
                // Cart items are deleted before the app leaves for the add-customer screen, so the
                // cart is empty when the user comes back.
                productSortHelper.deleteCartItems();
                AddCustomerFragment.selectedGroupName = "";
                formatter.openScreen("Add New Customer", args);
            }
        }
    }


}
