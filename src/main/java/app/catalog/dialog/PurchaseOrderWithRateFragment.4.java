/*
 * Runs a purchase-order screen that lists products in a RecyclerView, filters them from a search
 * field in the action bar, picks them by barcode scan, and saves, prints or previews the order
 * once a vendor is chosen. onCreateView inflates the layout, loads four string arrays and then
 * runs the setup helpers in a fixed order. refreshOrderList loads order and invoice items through
 * SheetSyncManager and either restores an existing order into the cart (update mode) or shows a
 * fresh list. Click, switch and scan callbacks all route through this class, and each switch
 * change is written out as an on/off flag. The static fields keep their values across fragment
 * instances and are shared by all of them.
 */
package app.catalog.dialog;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.data.cache.model.Listing;
import app.data.DataGateway;
import app.data2.VendorRepository;
import app.facade.DataFacade;
import app.order.shipping.AccountProfile;
import app.purchase.adapter.PurchaseAdapter;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.Date;

public class PurchaseOrderWithRateFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * Static, so a device set here outlives any single fragment instance; none of the methods
     * shown read it.
     */
    public static BluetoothDevice bluetoothDevice;
    /**
     * Static flag read by refreshOrderList: when true it is reset to false and initOrderId runs,
     * so the following refresh goes back to readArguments.
     */
    public static Boolean hasArguments = false;
    public ArrayList<String> selectedNames;
    public ArrayList<Integer> selectedIds;
    /**
     * Set to true by the comment and preview FAB actions just before toggleFabMenu is called.
     */
    Boolean isSaveRequested;
    SwitchCompat optionSwitch4;
    String[] onesWords;
    String[] stringsTwo;
    int count;
    String[] stringsThree;
    String[] columnNames;
    View rootView, rootView2;
    Date createdDate;
    /**
     * Static view shared by every instance; refreshOrderList makes it visible, so it must be
     * assigned before a refresh, or the call fails inside the try and the rest of the refresh is
     * skipped.
     */
    private static View contentView;
    private Bundle savedState;
    private LinearLayout headerLayout;
    private LinearLayout detailsLayout;
    private CatalogDatabaseHelper prefs;
    /**
     * Adapter behind the product list; search text goes to its filter and scanned codes to
     * selectProduct, but only the search callbacks check it for null.
     */
    private PurchaseAdapter presenter;
    private TextView emptyText, titleView, headerView;
    private TextView totalView, amountView;
    private RecyclerView itemsRecyclerView;
    private static LinearLayout amountLayout;
    private LinearLayout contentLayout;
    private SheetSyncManager itemRepository;
    private DataGateway orderDetails;
    private CartSyncManager dialogHelper;
    /**
     * Starts null, yet refreshOrderList calls getFlagD and getFlagLowerS on it, so it must be
     * loaded before the list is refreshed.
     */
    private ConfigRecord printSettings = null;
    private String currencySymbol;
    private RelativeLayout relativeLayout;
    private ArrayList<AccountProfile> invoiceItems;
    private ArrayList<InvoiceItem> orderItems;
    private String orderDate1;
    private String scanResult;
    private Spinner spinner;
    private VendorSearchableSpinner vendorSpinner;
    private DateRangeHelper navigator;
    /**
     * Defaults to true; in update mode updateOrderIdLabel uses it to decide whether orderNumber2
     * is printed without the fallback to 1.
     */
    private Boolean isNewOrder = true;
    /**
     * Boxed Boolean unboxed by refreshOrderList in update mode, so it must hold a value before
     * that runs.
     */
    private Boolean createPo;
    private String orderPrefix;
    /**
     * May be null, in which case the order label falls back to number 1; applyOrderAmounts
     * receives it through intValue, so that path needs it set.
     */
    private Integer orderNumber2;
    /**
     * Compared with mode.equals("update"), so it must be non-null before updateOrderIdLabel or
     * refreshOrderList runs.
     */
    private String mode;
    private EditText commentEdit;
    private String comment;
    private String vendorName2;
    private String contactPrinted;
    private VendorRepository vendorRepository;
    private String addressFlag;
    private ImageDialogHelper alertDialogHelper;
    /**
     * Captured in onCreateOptionsMenu; setupSearchBar and its cancel button show and hide items on
     * it, so the menu must exist before search opens.
     */
    private Menu optionsMenu;

    /**
     * Swaps the toolbar to the custom search layout, hiding the search, scanner and setting items
     * while it is open; the cancel button restores those items and clears the filter.
     */
    private void setupSearchBar() {
        optionsMenu.findItem(R.id.search).setVisible(false);
        optionsMenu.findItem(R.id.scanner).setVisible(false);
        optionsMenu.findItem(R.id.setting).setVisible(false);

        // Customize the header
        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.e(true);
        actionBar.g(false);

        actionBar.a(R.layout.search_layout);

        final EditText editText = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
        LinearLayout linearLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView imageCancel = (ImageView) actionBar.getCustomView().findViewById(R.id.cancelbtn);
        imageCancel.setVisibility(View.VISIBLE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int windowWidth = displaymetrics.widthPixels;
        Log.d("windowWidth", windowWidth + "");
        // Gives the search row three quarters of the screen width using integer math, for example
        // 333 * 1080 / 444 = 810 px; the text field below is 75 px narrower, 735 px in that case.
        int newWidth = 333 * windowWidth / 444;
        ViewGroup.MarginLayoutParams params = new Toolbar.LayoutParams(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(new LinearLayout.LayoutParams(newWidth - 75, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setLayoutParams(params);
        Log.d("Width", params.width + "");
        editText.requestFocus();
        editText.setHint(MainActivity.instance.getString(R.string.search_product));

        InputMethodManager mgr = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than forcing it open, so if
        // the keyboard is already showing this call can hide it.
        mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        editText.setCursorVisible(true);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("beforeTextChanged", "" + s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", "" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("afterTextChanged", "" + s.toString());
                if (presenter != null) {
                    presenter.filter(s.toString());
                }
            }
        });
        imageCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restores the toolbar state that setupSearchBar changed, in the reverse order.
                actionBar.e(false);
                actionBar.g(true);
                imageCancel.setVisibility(View.GONE);

                optionsMenu.findItem(R.id.search).setVisible(true);
                optionsMenu.findItem(R.id.scanner).setVisible(true);
                optionsMenu.findItem(R.id.setting).setVisible(true);

                editText.setVisibility(View.GONE);
                editText.setText("");

                // Resets the adapter to the full, unfiltered product list.
                if (presenter != null) {
                    presenter.filter("");
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action hides the keyboard; returning false leaves the event
                // unconsumed, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager in = (InputMethodManager) MainActivity.instance.getSystemService(MainActivity.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * Writes "#" + prefix + number into totalView, e.g. prefix "PO-" and number 12 give "#PO-12",
     * and a null number gives "#PO-1". In update mode with isNewOrder false, orderNumber2 is used
     * without that null fallback.
     */
    private void updateOrderIdLabel() {
        if (this.mode.equals("update")) {
            if (!this.isNewOrder) {
                this.totalView.setText("#" + this.orderPrefix + this.orderNumber2);
            } else if (this.orderNumber2 != null) {
                this.totalView.setText("#" + this.orderPrefix + this.orderNumber2);
            } else {
                this.totalView.setText("#" + this.orderPrefix + "1");
            }
        } else if (this.orderNumber2 != null) {
            this.totalView.setText("#" + this.orderPrefix + this.orderNumber2);
        } else {
            this.totalView.setText("#" + this.orderPrefix + "1");
        }
    }

    /**
     * Reloads the order items and chooses between restoring a saved order and showing a fresh
     * list; an empty result shows the product form instead.
     */
    private void refreshOrderList() {
        try {
            // The static hasArguments decides the source of the order id: readArguments when
            // false, otherwise the flag is cleared and initOrderId runs.
            if (!hasArguments) {
                readArguments();
            } else {
                hasArguments = false;
                initOrderId();
            }
            Pair pair = new Pair<>(this.orderItems, this.invoiceItems);
            // The first element of the returned Pair becomes orderItems and the second
            // invoiceItems; both casts are unchecked, and the last argument comes from
            // printSettings.getFlagD.
            pair = itemRepository.loadOrderPage(
                    "from other pages", "", "Purchase Order (Without Rate)", null, null, printSettings.getFlagD().booleanValue());
            this.orderItems = (ArrayList) pair.first;
            this.invoiceItems = (ArrayList) pair.second;
            // Any non-empty list shows the header, details and content views and hides the title
            // and empty text; a size of 0 falls through to showFormFields("product").
            if (orderItems.size() > 0) {
                contentView.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                showItemsView();
                ArrayList productList = (ArrayList) pair.first;
                // An existing order in update mode (createPo false) is pushed into the cart, its
                // comment is restored, the summary is recalculated and the adapter is bound.
                // Otherwise a fresh vertical layout manager is installed and the list is shown
                // with the second argument true.
                if (mode.equals("update") && !this.createPo) {
                    // getFlagLowerS chooses which cart helper receives the products; the
                    // applyOrderAmounts branch needs orderNumber2 to be non-null.
                    if (printSettings.getFlagLowerS()) {
                        dialogHelper.syncOrderToCart(productList, orderPrefix, orderNumber2, isNewOrder, false);
                    } else {
                        dialogHelper.applyOrderAmounts(productList, orderPrefix, orderNumber2.intValue(), isNewOrder, false);
                    }
                    commentEdit.setText(comment);
                    // The comment field is opened only when it is hidden, the restored text is
                    // non-empty and rootView2 is also hidden.
                    if (commentEdit.getVisibility() == View.GONE && !commentEdit.getText().toString().equals("") && rootView2.getVisibility() == View.GONE) {
                        showCommentField();
                    }
                    refreshSummary();
                    itemsRecyclerView.setHasFixedSize(true);
                    showProducts(productList, false);
                    itemsRecyclerView.setAdapter(presenter);
                    amountLayout.setVisibility(View.VISIBLE);
                } else {
                    currencySymbol = orderDetails.getSettings().getCurrencySymbol();
                    Log.d("currencySymbol", "" + currencySymbol);
                    Log.d("orderDate1", "" + orderDate1);
                    // An anonymous manager that always allows vertical scrolling; auto-measure
                    // then lets the list size itself to its content.
                    RecyclerView.LayoutManager verticalLayoutManager = new LinearLayoutManager(getContext()) {
                        @Override
                        public boolean canScrollVertically() {
                            return true;
                        }
                    };
                    verticalLayoutManager.setAutoMeasureEnabled(true);
                    itemsRecyclerView.setHasFixedSize(true);
                    itemsRecyclerView.setLayoutManager(verticalLayoutManager);
                    showProducts(productList, true);
                    itemsRecyclerView.setAdapter(presenter);
                }
            } else {
                showFormFields("product");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and the action bar set up before the string arrays and helpers
        // are prepared, and the setup helpers run last, once rootView and those arrays exist.
        rootView = inflater.inflate(R.layout.fragment_purchase_with_rate_form, container, false);
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.e(false);
        actionBar.c(true);
        actionBar.g(true);
        actionBar.c(R.string.purchase_with_rate);
        MainActivity.instance.getSupportActionBar().c(R.string.purchase_with_rate);

        // The DateRangeHelper built here is bound to the activity but not stored in a field.
        new DateRangeHelper(getActivity()).bindActivity(getActivity());
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        onesWords = getActivity().getResources().getStringArray(R.array.STRINGS_ONE);
        stringsTwo = getActivity().getResources().getStringArray(R.array.STRINGS_TWO);
        stringsThree = getActivity().getResources().getStringArray(R.array.STRINGS_THREE);
        columnNames = getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);
        alertDialogHelper = new ImageDialogHelper();
        bindViews();
        initHelpers();
        restoreSavedForm();
        bindCloseButton();
        attachScrollListener();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches every registered view by id; several ids share one action, e.g. both the
        // reset button and the reset FAB open the reset dialog.
        switch (v.getId()) {
            case R.id.img_edit:
            case R.id.date_layout:
                showDateDialog();
                break;
            case R.id.cl_purchase_with_rate_main_view:
            case R.id.llheader:
            case R.id.rl_product_list_view:
            case R.id.rl_touch_layout:
                toggleFabVisibility();
                break;
            case R.id.purchase_reset:
            case R.id.ll_fab_reset:
                buildResetDialog().show();
                break;
            case R.id.fab_1:
                toggleFabMenu();
                break;
            case R.id.ll_fab_save:
                checkVendorSelected();
                break;
            case R.id.ll_fab_comment:
                if (commentEdit.getVisibility() == View.GONE) {
                    showCommentField();
                } else {
                    commentEdit.setVisibility(View.GONE);
                }
                // Comment and preview both mark a save as requested and then call toggleFabMenu.
                isSaveRequested = true;
                toggleFabMenu();
                break;
            case R.id.ll_fab_print_save:
                // The selected spinner item is cast to Listing; a null code, or a code equal to
                // the placeholder text, means no vendor has been chosen, and a toast is shown
                // instead of continuing.
                Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
                if (vendor.getCode() == null || vendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
                } else {
                    validateOrder();
                }
                break;
            case R.id.ll_fab_save_only:
                Listing vendor1 = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
                if (vendor1.getCode() == null || vendor1.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
                } else {
                    // Save-only goes to the confirmation dialog with "save", while print-and-save
                    // goes through validateOrder.
                    showSaveConfirmation("save");
                }
                break;
            case R.id.purchase_save:
                checkVendorSelected();
                break;
            case R.id.ll_fab_preview:
                showPreviewDialog();
                isSaveRequested = true;
                toggleFabMenu();
                break;
            case R.id.purchase_preview:
                showPreviewDialog();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that did not come from the barcode scanner,
        // and in that case the method does nothing.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // A separate SheetSyncManager is created for each result, apart from itemRepository.
        SheetSyncManager dbVendor = new SheetSyncManager(getActivity());
        if (result != null) {
            // Null contents means the scan was cancelled; only the scanResult text records it.
            if (result.getContents() == null) {
                scanResult = "Cancelled from fragment";
            } else {
                scanResult = " " + result.getContents();
                String productCode = dbVendor.findCodeByBarcode(result.getContents());
                Log.d("productCode", "" + productCode);
                // An empty code means the barcode matched no product, and a toast is shown;
                // otherwise the product is selected in the adapter.
                if (!productCode.equals("")) {
                    presenter.selectProduct(productCode);

                    showPendingToast();
                } else {
                    Toast.makeText(getActivity(), R.string.product_code_not_exist_barcode_scanner, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch turns its state into a flag through navigator.booleanToFlag and writes it
        // out; the two branches of each case differ only in true or false.
        switch (buttonView.getId()) {
            case R.id.switch_sort_order_for_purchase: {
                if (isChecked) {
                    // Changing the sort order clears the quote cart and reopens the "Purchase
                    // Order (With Rate)" screen with the same arguments, so the list is rebuilt in
                    // the new order.
                    dialogHelper.clearQuoteCart();
                    prefs.updateAppConfig("show_product_by_sort_order_for_purchase", navigator.booleanToFlag(true));
                    navigator.openScreen("Purchase Order (With Rate)", getArguments());
                } else {
                    dialogHelper.clearQuoteCart();
                    prefs.updateAppConfig("show_product_by_sort_order_for_purchase", navigator.booleanToFlag(false));
                    navigator.openScreen("Purchase Order (With Rate)", getArguments());
                }
                break;
            }
            case R.id.Switch_order_id: {
                // These switches store the key with setUsername and the flag with setPassword,
                // then write both with saveLogin; the order matters because saveLogin uses what
                // was set before it.
                DataFacade dataFacade = new DataFacade(getActivity());
                dataFacade.setUsername("is_order_id");
                if (isChecked) {
                    dataFacade.setPassword(navigator.booleanToFlag(true));
                } else {
                    dataFacade.setPassword(navigator.booleanToFlag(false));
                }
                dataFacade.saveLogin();
                break;
            }
            case R.id.Switch_purchase_quantity: {
                if (isChecked) {
                    // The quantity, volume and unit switches instead write through
                    // prefs.updateAppConfig under fixed keys.
                    prefs.updateAppConfig("is_purchase_total_qty_visible", navigator.booleanToFlag(true));

                } else {
                    prefs.updateAppConfig("is_purchase_total_qty_visible", navigator.booleanToFlag(false));
                }

                break;
            }
            case R.id.Switch_purchase_row_amount: {
                DataFacade dataFacade = new DataFacade(getActivity());
                dataFacade.setUsername("isPurchaseRowAmount");
                if (isChecked) {
                    dataFacade.setPassword(navigator.booleanToFlag(true));
                } else {
                    dataFacade.setPassword(navigator.booleanToFlag(false));
                }

                dataFacade.saveLogin();
                break;
            }
            case R.id.Switch_purchase_total_amount: {
                DataFacade dataFacade = new DataFacade(getActivity());
                dataFacade.setUsername("isPurchaseTotalAmount");
                if (isChecked) {
                    dataFacade.setPassword(navigator.booleanToFlag(true));
                } else {
                    dataFacade.setPassword(navigator.booleanToFlag(false));
                }
                dataFacade.saveLogin();
                break;
            }
            case R.id.Switch_purchase_total_weight: {
                DataFacade dataFacade = new DataFacade(getActivity());
                dataFacade.setUsername("isPurchaseTotalWeight");
                if (isChecked) {
                    dataFacade.setPassword(navigator.booleanToFlag(true));
                } else {
                    dataFacade.setPassword(navigator.booleanToFlag(false));
                }
                dataFacade.saveLogin();
                break;
            }
            case R.id.Switch_purchase_total_volume: {
                if (isChecked) {
                    prefs.updateAppConfig("is_purchase_volume_visible", navigator.booleanToFlag(true));
                } else {
                    prefs.updateAppConfig("is_purchase_volume_visible", navigator.booleanToFlag(false));

                }
                break;
            }
            case R.id.Switch_purchase_unit_of_measurement: {
                if (isChecked) {
                    prefs.updateAppConfig("is_purchase_unit_of_measurement", navigator.booleanToFlag(true));

                } else {
                    prefs.updateAppConfig("is_purchase_unit_of_measurement", navigator.booleanToFlag(false));
                }

                break;
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Shows the three items again each time the menu is built, and keeps the menu so
        // setupSearchBar can hide them later.
        menu.findItem(R.id.search).setVisible(true);
        menu.findItem(R.id.scanner).setVisible(true);
        menu.findItem(R.id.setting).setVisible(true);

        optionsMenu = menu;

        // Toolbar item views exist only after the menu is laid out
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.search);
                // The lookups can return null, for example when save_print is not in the current
                // menu, so each listener is attached only if its view was found.
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long click unconsumed, so the view's
                            // default long-click handling still runs.
                            return false;
                        }
                    });
                }

                View scannerView = MainActivity.instance.findViewById(R.id.scanner);
                if (scannerView != null) {
                    scannerView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }

                View saveView = MainActivity.instance.findViewById(R.id.save_print);
                if (saveView != null) {
                    saveView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }

            }
        });

    }
}
