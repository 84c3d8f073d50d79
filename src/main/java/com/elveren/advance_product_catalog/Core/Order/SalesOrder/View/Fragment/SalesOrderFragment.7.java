/*
 * Drives a sales order entry screen. It inflates the order form, reacts to taps on its buttons and
 * floating action items, and fills the product list from the stored cart when a customer is picked
 * in the searchable spinner. Picking a customer walks productItems against the cart JSON held in
 * orderTotals. It sets each matched row's quantity and rate, using itemService's rate lookup when
 * the customer has a note, then rebuilds the RecyclerView adapter. Most actions first check that
 * the spinner holds a real customer rather than the hint entry. assignOrderId derives the shown
 * order number from configRecord and the last saved order, and warns when that number is already
 * taken.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.cart.storage.CartPreferences;
import app.customer.sync.CustomerSyncManager;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import sales.order.sheets.OrderSheetManager;
import app.catalog.model3.MediaItem;
import app.catalog.adapter3.SalesOrderAdapter;
import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;
import app.data.DataGateway;
import app.store.records.model.ConfigRecord;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is registered as its own click, spinner-selection and checkbox listener, so one
 * instance dispatches all of these events, by view id or by spinner item.
 */
public class SalesOrderFragment extends Fragment implements SearchView.l, SearchView.k,
        OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * assignOrderId compares this with "Update". While it keeps its empty default, a taken order
     * number always raises the warning dialog.
     */
    private String orderMode = "";
   
    public View rootView;
    AppUtils formatter;
    FloatingActionButton removeProductButton, editProductButton;
   

    /**
     * A new adapter replaces this on every customer selection, and each new adapter is given a
     * reference to customerSpinner.
     */
    SalesOrderAdapter productAdapter;
   
    /**
     * Holds the inflated order form; onCreateView returns it as the fragment's view.
     */
    private View headerView;
    private View footerView;

    TextView orderNumberView, headerTitleView;    
    /**
     * Starts null. assignOrderId reads its text fields without a null check, so it must be loaded
     * before that method runs.
     */
    ConfigRecord configRecord=null;
    
    public OutputStream printStream;
  
    public InputStream inputStream;
   
    ItemClickListener productClickListener;
    
   
    private Integer orderNumber;
    private String orderPrefix;
    private String billingText;
    private Button plusButton;
    EditText quantityInput, commentField;
    private String currencySymbol;
    private String customerGroupName;
    private String dispatchNote;
    private DataGateway companyProfile;
    private SheetSyncManager itemService;
    private OrderSheetManager orderRepository;
    private CustomerSearchableSpinner customerSpinner;
    private CustomerSyncManager addressRepository;
    private CatalogDatabaseHelper settingsHelper;
    /**
     * The product rows shown in the list. onItemSelected edits their quantity (offset) and rate
     * (margin) in place, then hands the same list to a new adapter.
     */
    private ArrayList<AccountProfile> productItems;
    private Product selectedCustomer;
    private Integer defaultCustomerId;
    private ProductInfo billingAddress;
    private Button printButton2;
    private Button cancelButton;
    private Button printButton;
    private Button closeDialogButton;

    int dateMonth;

   
    /**
     * The comment, preview and draft actions set this to true just before they call
     * toggleOptionMenu.
     */
    Boolean cancelRequested;

    private RecyclerView recyclerView;

    private String scanResultText;
    private CartSyncManager productSortHelper;

    /**
     * Cart store: getCartItems supplies the JSON rows merged into productItems, and the chosen
     * customer's name is saved here under std_customer_name.
     */
    CartPreferences orderTotals;

    /**
     * onCreateView fills these from the STRINGS_ONE to STRINGS_FOUR array resources.
     */
    String[] printLines, scaleNames, teenWords, tensWords;


    @Override
    public void onClick(View view) {
        // Dispatches on view id, and several ids share one handler; for example both sales_submit
        // and ll_fab_save go to saveOrder.
        switch (view.getId()) {

            // Taps on the background layouts all just toggle the scroll fab.
            case R.id.rl_touch_layout:
                toggleScrollFab();
                break;

            case R.id.cl_main_incventry_view:
                toggleScrollFab();
                break;

            case R.id.rl_product_list_view:
                toggleScrollFab();
                break;

            case R.id.ll_cust_id_name:
                toggleScrollFab();
                break;

            case R.id.sales_detail_amount:
                showAmountDetailDialog();
                break;

            case R.id.sales_preview:
                showPreviewDialog();
                break;

            case R.id.customer_detail:
                // Runs only when the selected spinner entry is not a String, so the cast to
                // Product below holds.
                if (!(customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()) instanceof String)) {
                    selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                    // The hint entry counts as no selection. With a real customer the cart is
                    // cleared, then Customer Detail opens with the values from getStock, getBrand
                    // and getName as id, code and name.
                    if (selectedCustomer.getName() != null && !selectedCustomer
                            .getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                        productSortHelper.deleteCartItems();
                        Bundle customerArgs = new Bundle();
                        customerArgs.putInt("id", selectedCustomer.getStock());
                        customerArgs.putString("code", selectedCustomer.getBrand());
                        customerArgs.putString("name", selectedCustomer.getName());
                        new AppUtils(getActivity()).openScreen("Customer Detail", customerArgs);
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.iv_order_history:
                // After the same hint check, the cart is cleared and the customer's order history
                // opens, keyed by party name.
                Product product = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                if (product.getName() != null && !product.getName()
                        .equals(getActivity().getString(R.string.hint_customer_spinner))) {
                    productSortHelper.deleteCartItems();
                    Bundle orderArgs = new Bundle();
                    orderArgs.putString("party_name", product.getName());
                    formatter.openScreen("Sales Order customer History", orderArgs);
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.sales_submit:
                saveOrder();
                break;

            case R.id.ll_fab_save:
                saveOrder();
                break;

            case R.id.sales_reset:
                // Reset is not immediate: both reset ids only show the confirmation dialog.
                buildResetConfirmDialog().show();

                break;

            case R.id.ll_fab_reset:

                buildResetConfirmDialog().show();

                break;

            case R.id.fab_1:
                toggleOptionMenu();
                break;

            case R.id.ll_fab_print_save:
                // Print-and-save needs a real customer; with the hint entry selected only a toast
                // is shown.
                final Product customerName = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                if (customerName.getName() != null && !customerName
                        .getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                    onPrintClicked();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_fab_save_only:
                // Save-only goes through the share confirmation in "save" mode, after the same
                // customer check.
                final Product customerData = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
                if (customerData.getName() != null && !customerData
                        .getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                    showShareConfirmation("save");
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
                }
                break;


            case R.id.ll_fab_comment:
                // Toggles the comment field: showSearchField shows it when it is hidden, otherwise
                // it is hidden. The option menu is then closed.
                if (commentField.getVisibility() == View.GONE) {
                    showSearchField();
                } else
                    commentField.setVisibility(View.GONE);
                cancelRequested = true;
                toggleOptionMenu();
                break;


            case R.id.ll_fab_preview:
                showPreviewDialog();
                cancelRequested = true;
                toggleOptionMenu();
                break;

            case R.id.ll_fab_draft:
                confirmDraftSave();
                cancelRequested = true;
                toggleOptionMenu();
                break;

            // Both the calendar icon and the date row open the delivery date dialog.
            case R.id.img_calender:
                showDeliveryDateDialog();
                break;

            case R.id.ll_date_layout:
                showDeliveryDateDialog();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Id 1 is selected before counting, so refreshCount reflects that selection. A count of 0
        // hides the scanner item; any other value shows it.
        addressRepository.setSelectedId(1);
        int id = addressRepository.refreshCount();
        if (id == 0) {
            menu.findItem(R.id.scanner).setVisible(false);
        } else {
            menu.findItem(R.id.scanner).setVisible(true);
        }
        menu.findItem(R.id.help_guide).setVisible(true);
        menu.findItem(R.id.setting).setVisible(true);
        menu.findItem(R.id.save_print).setVisible(true);

        // Posting defers the lookups until the current message is done, when the menu item views
        // can be found through MainActivity.instance; a null view is skipped.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                View scannerView = MainActivity.instance.findViewById(R.id.scanner);
                if (scannerView != null) {
                    // Each listener returns false, so the long press is not consumed and default
                    // long-click handling still runs.
                    scannerView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                             return false;
                        }
                    });
                }
                View helpView = MainActivity.instance.findViewById(R.id.help_guide);
                if (helpView != null) {
                    helpView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                               return false;
                        }
                    });
                }

                View printView = MainActivity.instance.findViewById(R.id.save_print);
                if (printView != null) {
                    printView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                              return false;
                        }
                    });
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        headerView = inflater.inflate(R.layout.fragment_inventory_order_form, container, false);


        // Get String Arrays from the arrays.xml resource file
        printLines = getActivity().getResources().getStringArray(R.array.STRINGS_ONE);
        scaleNames = getActivity().getResources().getStringArray(R.array.STRINGS_TWO);
        teenWords = getActivity().getResources().getStringArray(R.array.STRINGS_THREE);
        tensWords = getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);

        // Adjust-pan keeps the window size fixed and pans the content, so the focused field stays
        // visible above the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);

        setupActionBar();

        // initHelpers runs before ensureProductsLoaded, which dereferences orderTotals.
        initHelpers();

        ensureProductsLoaded();


        new ArrayList<>();
        ArrayList<AccountProfile> basheelNaivedanList = new ArrayList<>();

        // addressRepository is assigned here, and onCreateOptionsMenu calls setSelectedId and
        // refreshCount on it.
        addressRepository = new CustomerSyncManager(getActivity());

        setupView();
        setConfirmClickListener();
        attachScrollListener();


        return headerView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only Product entries are handled; any other item type, or a null spinner, leaves the
        // list unchanged.
        if (customerSpinner != null && customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition()) instanceof Product) {
            Product selectedSuggestion = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            // The add-new-customer entry starts the customer creation flow instead of repricing
            // the list.
            if (selectedSuggestion.getName().equals(getActivity().getString(R.string.add_new_customer))) {
                handleCustomerSelection();
            } else {
                String priceList;
                // Customer-specific pricing applies only to a real customer with a non-empty note;
                // otherwise the cart's own rates are copied in the else branch.
                if (selectedSuggestion.getName() != null && !selectedSuggestion
                        .getName().equals(getString(R.string.hint_customer_spinner)) && selectedSuggestion.getNote() != null && !selectedSuggestion.getNote().equals("")) {
                    // For each product row the cart is re-read and scanned for an entry whose
                    // product_ShortName matches the row's label and whose product_code matches its
                    // suffix, both ignoring case. The first match ends the inner loop.
                    for (int i = 0; i < productItems.size(); i++) {
                        String productId = productItems.get(i).getLabel();
                        String buyIn = productItems.get(i).getSuffix();
                        JSONArray cartProducts = orderTotals.getCartItems();
                        for (int j = 0; j < cartProducts.length(); j++) {
                            try {
                                //getting the json object of the particular index inside the array
                                JSONObject object = cartProducts.getJSONObject(j);
                                String productShortName = object.getString("product_ShortName");
                                String productQty = object.getString("product_qty");
                                // Despite its name this variable holds product_code, the value
                                // compared with the row's suffix.
                                String productRate = object.getString("product_code");

                                if (productId.equalsIgnoreCase(productShortName)) {
                                    if (buyIn.equalsIgnoreCase(productRate)) {

                                        String defaultRate = String.valueOf(productItems.get(i).getFee());
                                        Float defaultQty = productItems.get(i).getWeight();
                                        // The lookup is keyed by the customer's note and id, with
                                        // the row's fee and weight passed as defaults.
                                        priceList = itemService.lookupRate(selectedSuggestion.getNote(), productQty, productRate, defaultRate, selectedSuggestion.getId(), defaultQty);

                                        // A quantity of "" or "0" leaves the row's offset
                                        // unchanged; "3", for example, sets offset to 3.0.
                                        if (productQty != null && !productQty.equals("") && !productQty.equals("0")) {
                                            productItems.get(i).setOffset(Float.parseFloat(productQty));
                                        }

                                        // Margin falls back in order: the looked-up rate, then a
                                        // nonzero weight, then baseFee. Example: lookup returns
                                        // null and weight is 0 with baseFee 8.0, giving margin
                                        // 8.0.
                                        if (priceList != null) {
                                            productItems.get(i).setMargin(Float.valueOf(priceList));
                                        } else {
                                            Float standardRate = productItems.get(i).getWeight();
                                            Float baseFee = productItems.get(i).getBaseFee();
                                            if (standardRate != null && !standardRate.equals("") && standardRate.floatValue() != 0.0) {
                                                productItems.get(i).setMargin(standardRate.floatValue());
                                            } else {
                                                productItems.get(i).setMargin(baseFee.floatValue());
                                            }
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                // A bad cart entry, such as a missing key or a non-numeric
                                // quantity, is logged, and only that entry is skipped.
                                e.printStackTrace();
                            }
                        }
                    }

                    // A new layout manager and adapter are built over the same productItems list,
                    // so the edited values are shown.
                    final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    layoutManager.setSmoothScrollbarEnabled(true);
                    layoutManager.setAutoMeasureEnabled(true);
                    recyclerView.setLayoutManager(layoutManager);
                    productAdapter = new SalesOrderAdapter(getContext(), productItems, false, currencySymbol, null, productClickListener);
                    productAdapter.customerSpinner = customerSpinner;
                    recyclerView.setAdapter(productAdapter);


                } else {
                    // Without customer pricing, each matched row takes quantity and product_rate
                    // straight from the cart. Example: an entry with ShortName "ABC", qty "3",
                    // code "kg" and rate "12.5" matches a row with label "abc" and suffix "KG",
                    // giving offset 3.0 and margin 12.5.
                    for (int i = 0; i < productItems.size(); i++) {
                        String productId = productItems.get(i).getLabel();
                        String buyIn = productItems.get(i).getSuffix();
                        JSONArray cartProducts = orderTotals.getCartItems();
                        for (int j = 0; j < cartProducts.length(); j++) {
                            try {
                                JSONObject object = cartProducts.getJSONObject(j);
                                String productShortName = object.getString("product_ShortName");
                                String productQty = object.getString("product_qty");
                                String productCode = object.getString("product_code");
                                String productRate = String.valueOf(object.getString("product_rate"));
                                productItems.get(i).getWeight();

                                String defaultRate = String.valueOf(productItems.get(i).getFee());
                                Log.d("aa_productRate", "tier" + productRate);
                                Log.d("aa_defaultRate", ":" + defaultRate);
                                if (productId.equalsIgnoreCase(productShortName)) {
                                    if (buyIn.equalsIgnoreCase(productCode)) {
                                        if (productQty != null && !productQty.equals("") && !productQty.equals("0")) {
                                            productItems.get(i).setOffset(Float.parseFloat(productQty));
                                        }

                                        // An empty product_rate leaves the row's margin as it was.
                                        if (productRate != null && !productRate.equals("")) {
                                            productItems.get(i).setMargin(Float.valueOf(productRate));
                                        }

                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    layoutManager.setSmoothScrollbarEnabled(true);
                    layoutManager.setAutoMeasureEnabled(true);
                    recyclerView.setLayoutManager(layoutManager);
                    productAdapter = new SalesOrderAdapter(getContext(), productItems, false, currencySymbol, null, productClickListener);
                    productAdapter.customerSpinner = customerSpinner;
                    recyclerView.setAdapter(productAdapter);
                }
                // Runs for every Product selection other than add-new, including the hint entry,
                // and stores its name under std_customer_name.
                orderTotals.saveValue(selectedSuggestion.getName(), "std_customer_name");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, matched or not, so the menu event is always marked handled.
        switch (item.getItemId()) {
            case R.id.scanner:
                startBarcodeScan();
                break;
            case R.id.help_guide:
                // The cart is cleared before leaving for the help screen, as in the other
                // navigations away from the form.
                productSortHelper.deleteCartItems();
                Bundle orderArgs = new Bundle();
                orderArgs.putString("flag", "inventory_order_guide");
                formatter.openScreen("Help Document", orderArgs);
                break;
            case R.id.setting:
                showStandardOrderSettings();
                break;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FIO", "aa_onResume ");
        Analytics.getInstance().trackScreen("Inventory Order Form");
    }

    private void saveOrder() {
        // Shared by both submit ids: a real customer leads to the print/save dialog, the hint
        // entry to a toast.
        Product customerData = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        if (customerData.getName() != null && !customerData
                .getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
            showPrintSaveDialog();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
        }
    }

    private void assignOrderId() {
        // The prefix comes from textO, trimmed; null or empty gives no prefix.
        if (configRecord.getTextO() != null && !configRecord.getTextO().equals("")) {
            orderPrefix = configRecord.getTextO().trim();
        } else
            orderPrefix = "";

        // The number comes from textN when it is set, and Integer.valueOf throws
        // NumberFormatException if it is not numeric. Otherwise it continues from the last saved
        // order: index plus one, else size plus one, else 1. Example: textO " SO ", no textN and
        // last index 41 show "#SO42".
        if (configRecord.getTextN() != null && !configRecord.getTextN().equals("")) {
            orderNumber = Integer.valueOf(configRecord.getTextN());
        } else {
            MediaItem lastOrder = orderRepository.getLastOrder();
            if (null != lastOrder.getIndex() && !lastOrder.getIndex().equals("")) {
                orderNumber = lastOrder.getIndex() + 1;
            } else if (null != lastOrder.getSize() && !lastOrder.getSize().equals("")) {
                orderNumber = lastOrder.getSize() + 1;
            } else {
                orderNumber = 1;
            }
        }
        
        orderNumberView.setText("#" + orderPrefix + orderNumber);

        Log.d("FSO", "aa_nxt_orderIdSeries " + orderPrefix);
        Log.d("FSO", "aa_nxt_orderIdNo " + orderNumber);

        // When isValidKey holds for this prefix and number, the dialog below says the id already
        // exists, except in Update mode.
        if (orderRepository.isValidKey(orderPrefix, orderNumber)) {
            if (!orderMode.equals("Update")) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_order_series);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView message = dialog.findViewById(R.id.tv_text);
                message.setText(getString(R.string.order_id_no) + " #" + orderPrefix + orderNumber + " " +
                        getString(R.string.is_already_exist) + "\n" + getString(R.string.goto_setting_change) + " " + getString(R.string.sales_order_number));
                ImageButton close = dialog.findViewById(R.id.ib_cross);
                Button done = dialog.findViewById(R.id.btn_goto);
                // The close button first calls e() on the activity's support fragment manager,
                // then dismisses the dialog.
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().getSupportFragmentManager().e();
                        dialog.dismiss();
                    }
                });

                done.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The settings button opens the Setting screen with no arguments, where
                        // the order number can be changed.
                        formatter.openScreen("Setting", (Bundle) null);
                        dialog.dismiss();
                    }
                });

                // Back presses and outside taps can't dismiss the dialog; only the close or
                // settings button closes it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    /**
     * Called once from onCreateView. It only asks orderTotals for the temporary cart items and
     * their count.
     */
    private void ensureProductsLoaded() {
        orderTotals.getTempCartItems().length();
    }


}
