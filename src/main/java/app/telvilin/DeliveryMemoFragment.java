/*
 * Builds and saves a delivery memo, which is an outward record holding a customer, a date, a
 * comment and a list of product lines with quantities. onCreateView runs setupUi, which wires
 * helpers and views and reads the arguments bundle to choose a new, order-based ("productData") or
 * "Update" mode. It then fills the form and warns when the configured outward series number is
 * already taken. Products can be filtered from an action-bar search box or picked by barcode scan,
 * which opens a quantity-and-unit dialog that writes into the list adapter. Save and share pass
 * through a stock check, a customer-and-items check and a confirmation dialog before a header
 * record and one record per item go through SheetSyncManager; share then sends the memo as plain
 * text. Much state sits in static fields (selectedItems, orderSeries, orderIdNo, quantity,
 * unitOfMeasure) that later calls and other screens read.
 */
package app.telvilin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.AddCustomerFragment;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;

import app.adapters.GoodsInwardAdapter;
import app.catalog.csv.CollectionDbHandler;
import app.catalog.model.Product;
import app.catalog.model3.CatalogNode;
import shared.modules.catalog.app.vendor.repository.VendorRepository;
import app.facade.DataFacade;
import app.model.failed.FailedEntry;
import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.stock.manager.model.ProductDetail;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;
import sales.order.sheets.OrderSheetManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The fragment is its own click listener for the calendar, save and share buttons, and its own
 * item-selected listener for the customer spinner, so onClick and onItemSelected below serve
 * exactly those views.
 */
public class DeliveryMemoFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    private View rootView;
    private TextView dateView;
    private Spinner unitSpinner;
    private ImageButton calendarButton;
    private EditText commentEdit;
    private CustomerSearchableSpinner customerSpinner;
    private RecyclerView recyclerView;
    private Button saveButton;
    private Button shareButton;
    /**
     * Firm settings from loadCurrentFirmSettings. As this class reads them, getTextF is the
     * outward prefix, getTextE the next outward number and getDateFormat the date-order setting that
     * the date picker checks.
     */
    private ConfigRecord seriesSetting;
    private TextView outwardIdView;
    private String orderName;
    String unitText;
    GoodsInwardAdapter adapter;
    private TextView goodsNameView;
    private EditText qtyEdit;
    private Button minusButton;
    private Button plusButton;
    private Button submitButton;
    private Button closeButton;
    private AppUtils navigator;
    private CatalogDatabaseHelper unitRepo;
    RelativeLayout importNoteLayout;
    RelativeLayout mainLayout;
    private TextView noteView;
    private ImageView productDetailButton;
    private OrderSheetManager stockRepo;
    /**
     * orderSeries and orderIdNo are static, so they keep their values across instances of this
     * screen until readOrderBundle overwrites them. populateForm, addOutward, setupRecycler and
     * both stock checks read them.
     */
    public static String orderSeries;
    public static int orderIdNo;
    private String comment;
    private String dateText;
    private String outwardId;
    private String prefix;
    private String productQty;
    private Menu menu;
    private String productAvailability = "";
    private String partyName = "";
    String customerName;
    private String note;
    private DataFacade settingsRepo;
    /**
     * Static and public. showProductName sets it for the scan dialog and resetQuantity clears it
     * after each dialog submit.
     */
    public static String productName = "";
    public static String unitOfMeasure = "Kg";
    private String toastMessage;
    private String seriesPrefix;
    private String seriesNumber;
    /**
     * Product code that lookupProductCode returned for the last scan. The dialog helpers compare
     * adapter rows against it, and an empty value means the barcode had no product.
     */
    public static String scannedCode;
    SheetSyncManager outwardRepo;
    private String scannedContents;
    /**
     * A null or zero quantity tells setQuantityFromItem to start from the scanned item's own
     * offset. resetQuantity sets it back to 0 after each dialog submit, and increasedQty holds the
     * value fillQuantity computes for the dialog field.
     */
    public static Float quantity;
    public static int increasedQty;
    /**
     * orderItems is refilled by both stock checks from getOrderItemsBySeries. productItems holds
     * the rows populateForm loads and hands to the adapter. stockItems is created empty in
     * initLists and passed to mergeItems.
     */
    ArrayList<CatalogNode> orderItems;
    ArrayList<AccountProfile> productItems;
    ArrayList<FailedEntry> stockItems;
    private ArrayList<String> unitList = new ArrayList<String>();
    private String stockStatus;
    /**
     * Index into unitList chosen in the scan dialog's unit spinner; addProductByBarcode passes it
     * to saveCartItem.
     */
    public int unitPosition = 0;
    /**
     * Empty by default. "Update" (from the "flag" argument) makes save and share edit an existing
     * series instead of adding a new one.
     */
    private String mode = "";
    public static TextView noProductView;

    private String series;
    /**
     * Static list of the lines currently on the memo. The checks, the save paths, the share text
     * and the stock checks all read it. initProductList replaces it with a new empty list when no
     * customer group came back.
     */
    public static ArrayList<InvoiceItem> selectedItems;
    /**
     * Seed the date picker. month is zero-based, as in Calendar and DatePicker, and onDateSet
     * keeps all three in step with the last pick.
     */
    int year;
    int day;
    int month;
    private String discountType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_delivery_memo, container, false);

        // All wiring, argument reading and form filling happen before the view is returned, so
        // every later callback can assume the fields are bound.
        setupUi();

        return rootView;
    }

    /**
     * Picks the screen's mode from the arguments. Only the "isProductAvailable" path, the "Update"
     * path or a missing bundle reach populateForm, so a bundle carrying only "flag" in a
     * non-update mode leaves the form unfilled. Any exception is printed and the screen stays as
     * setupUi left it.
     */
    private void readArguments() {
        try {
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                // "flag" also carries the name, prefix and series of the memo being edited; the
                // Update steps below need these values.
                if (bundle.containsKey("flag")) {
                    mode = bundle.getString("flag");
                    orderName = bundle.getString("name");
                    prefix = bundle.getString("prefix");
                    series = bundle.getString("series");
                }
                // Order-based entry: the order's number, party, note and stock status are read
                // before populateForm, because populateForm uses them to preselect the customer
                // and load the order's product rows.
                if (bundle.containsKey("isProductAvailable")) {
                    readOrderBundle(bundle);
                    populateForm();
                }
                // mode defaults to "" rather than null, so this comparison holds even when "flag"
                // was absent. Update relabels the buttons and loads the stored header before
                // filling the form again, so the stored date and comment end up in the fields.
                if (mode.equals("Update")) {
                    saveButton.setText(getActivity().getString(R.string.update));
                    shareButton.setText(getActivity().getString(R.string.update_share));
                    initProductList();
                    loadOutwardDetails();
                    populateForm();
                }
            } else {
                populateForm();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any non-empty selectedGroupName, including "back", means the user came back from the
     * add-customer screen, so the existing productItems are shown again. Null or empty instead
     * starts selectedItems as a new empty list.
     */
    private void initProductList() {
        if (AddCustomerFragment.selectedGroupName != null && (AddCustomerFragment.selectedGroupName.equals("back") || !AddCustomerFragment.selectedGroupName.equals(""))) {
            setupRecycler();
        } else {
            selectedItems = new ArrayList<>();
        }
    }



    /**
     * Shows the search and scanner items for this screen and keeps the menu so showSearchBar and
     * the clear button can hide and restore them later.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.findItem(R.id.search).setVisible(true);
        menu.findItem(R.id.scanner).setVisible(true);
        this.menu = menu;


        // The lookup of the scanner button is posted to the main thread's queue so it runs after
        // this call returns. The null check covers the button still being absent then, and the
        // long-click listener returns false, so the long press is not consumed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.scanner);  //finding camera button in action bar
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns true for every id, so items this switch does not handle are also reported as
     * consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.scanner:
                startScan();
                break;

            case R.id.search:
                showSearchBar();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Logs the scan event, then starts the ZXing scanner for this fragment, so the result comes
     * back through this fragment's onActivityResult.
     */
    private void startScan() {
        Analytics.getInstance().trackEvent("Delivery Memo", "Barcode Scan", "delivery_memo", 1L);
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    /**
     * Swaps the search and scanner items for a search field in the action bar. The clear button
     * below reverses every change made here, so both must stay in step when either is edited.
     */
    private void showSearchBar() {
        menu.findItem(R.id.search).setVisible(false);
        menu.findItem(R.id.scanner).setVisible(false);
        final ActionBar action = MainActivity.instance.getSupportActionBar();
        action.setDisplayHomeAsUpEnabled(true);
        action.setCustomView(R.layout.search_layout);
        action.setDisplayShowTitleEnabled(false);
        final EditText editText = (EditText) action.getCustomView().findViewById(R.id.edtSearch);
        final LinearLayout searchlayout = (LinearLayout) action.getCustomView().findViewById(R.id.searchlayout);
        final ImageView clearbtn = (ImageView) action.getCustomView().findViewById(R.id.cancelbtn);
        clearbtn.setVisibility(View.VISIBLE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int windowWidth = displaymetrics.widthPixels;
        Log.d("windowWidth", "" + windowWidth);
        // The search layout takes three quarters of the screen width, in integer math. For
        // example, 1080 px gives 1080 * 333 / 444 = 810 px for the layout and 810 - 75 = 735 px
        // for the text field inside it.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(windowWidth * 333 / 444,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(new LinearLayout.LayoutParams(windowWidth * 333 / 444 - 75, ViewGroup.LayoutParams.WRAP_CONTENT));

        searchlayout.setLayoutParams(layoutParams);
        editText.requestFocus();
        // Shows the keyboard for the focused field without the user tapping it first.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(imm.SHOW_IMPLICIT, imm.HIDE_IMPLICIT_ONLY);
        editText.setCursorVisible(true);
        editText.setHint(getActivity().getString(R.string.search_product));
        // Every callback reapplies adapter.filterItems with the trimmed text, so the list follows
        // each keystroke. The null check covers the case where no list has been built yet.
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Log.d("afterTextChanged", "" + s.toString());
                if (adapter != null) {
                    adapter.filterItems(s.toString().trim());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("", "onBeforeTextChanged" + s.toString());
                if (adapter != null) {
                    adapter.filterItems(s.toString().trim());
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", "" + s.toString());
                if (adapter != null) {
                    adapter.filterItems(s.toString().trim());
                }
            }
        });

        // Restores the menu items, clears and hides the field, and calls filterItems with "" so
        // the list shows all rows again.
        clearbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.setDisplayHomeAsUpEnabled(false);
                action.setDisplayShowTitleEnabled(true);
                clearbtn.setVisibility(View.GONE);
                menu.findItem(R.id.search).setVisible(true);
                menu.findItem(R.id.scanner).setVisible(true);
                editText.setText("");
                action.getCustomView().setVisibility(View.GONE);

                if (adapter != null) {
                    adapter.filterItems("");
                }
            }
        });

        // Hide the keyboard when the search action is pressed
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key hides the keyboard. Returning false lets the field's default
                // handling go on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });

    }

    /**
     * Shows the main layout and the note strip with the note text; updateImportNote calls it only
     * when getSheetCount is zero.
     */
    private void showNoteLayout() {
        mainLayout.setVisibility(View.VISIBLE);
        importNoteLayout.setVisibility(View.VISIBLE);
        noteView.setText(getResources().getString(R.string.note));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Code to execute when the calendar button is clicked
            case R.id.calender_delivery:
                // The dialog opens on the stored year, month and day, so it reopens on the last
                // pick or on today's date from setDefaultDate.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                        // Both branches show day/month/year, as the memo keeps its date
                        if (seriesSetting.getDateFormat().equals(getActivity().getString(R.string.datetime_1))) {
                            dateView.setText(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
                        } else {
                            dateView.setText(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
                        }
                        // Remember the selected year, month, and day for the next dialog
                        year = selectedYear;
                        month = selectedMonth;
                        day = selectedDay;

                    }
                }, year, month, day);
                datePickerDialog.show();
                break;

            // Save passes "save" so the memo is stored without sharing. Update mode uses
            // validateAndSave with its own stock rule, while new memos use saveWithStockCheck.
            case R.id.btn_save_delivery:
                if (mode.equals("Update")) {
                    validateAndSave("save");
                } else {
                    saveWithStockCheck("save");
                }
                break;

            // Share passes "", and any purpose other than "save" makes updateOutward and
            // addOutward call shareDelivery after storing.
            case R.id.btn_share_delivery:
                if (mode.equals("Update")) {
                    validateAndSave("");
                } else {
                    saveWithStockCheck("");

                }
                break;

            default:
                break;

        }

    }

    /**
     * The order matters: helpers and settings must exist before views are used, views must be
     * bound before initLists sets the spinner listener, and readArguments must set mode before
     * checkDuplicateOutward, which skips its warning in Update mode.
     */
    private void setupUi() {
        setupActionBar();
        initHelpers();
        bindViews();
        initLists();
        setClickListeners();
        setDefaultDate();
        updateImportNote();
        readArguments();
        checkDuplicateOutward();
    }

    /**
     * Loads the firm settings into seriesSetting, replacing the blank record made just before, and
     * creates the repositories the rest of the class uses: outwardRepo for records, unitRepo for
     * units and order items, settingsRepo for the session and stockRepo for order stock.
     */
    private void initHelpers() {
        navigator = new AppUtils(getActivity());
        navigator.onStateChangeStart(getActivity());
        seriesSetting = new ConfigRecord();
        seriesSetting = navigator.loadCurrentFirmSettings();
        outwardRepo = new SheetSyncManager(getActivity());
        unitRepo = new CatalogDatabaseHelper(getActivity());
        settingsRepo = new DataFacade(getActivity());
        new VendorRepository(getActivity());
        stockRepo = new OrderSheetManager(getActivity());
        orderItems = new ArrayList<>();
        new CollectionDbHandler(getActivity());
    }

    /**
     * Looks up the views kept in fields. It must run before initLists, setClickListeners,
     * setDefaultDate and readArguments, which all touch these fields.
     */
    private void bindViews() {
        LinearLayout headerContainer = (LinearLayout) rootView.findViewById(R.id.delivery_header);
        dateView = (TextView) rootView.findViewById(R.id.date_value_delivery);
        TextView productNameView = (TextView) rootView.findViewById(R.id.delivery_product_name);
        TextView unitView = (TextView) rootView.findViewById(R.id.delivery_unit);
        TextView qtyView = (TextView) rootView.findViewById(R.id.delivery_qty);
        commentEdit= (EditText) rootView.findViewById(R.id.comment_delivery);
        customerSpinner = (CustomerSearchableSpinner) rootView.findViewById(R.id.nameSpinner);
        calendarButton = (ImageButton) rootView.findViewById(R.id.calender_delivery);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.delivery_recycler_view);
        saveButton = (Button) rootView.findViewById(R.id.btn_save_delivery);
        shareButton = (Button) rootView.findViewById(R.id.btn_share_delivery);
        outwardIdView = (TextView) rootView.findViewById(R.id.outward_Id);
        importNoteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_import_note_purchase);
        TextView importNoteView = (TextView) rootView.findViewById(R.id.tv_import_note_purchase);
        noteView = (TextView) rootView.findViewById(R.id.tv_note_text_purchase);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_main_layout);
        noProductView = (TextView) rootView.findViewById(R.id.tv_no_product);
    }

    /**
     * The note strip is shown only when SheetSyncManager reports zero failed entries; any other
     * count hides it.
     */
    private void updateImportNote() {
        SheetSyncManager checkRepo = new SheetSyncManager(getActivity());
        if (checkRepo.getSheetCount() == 0) {
            showNoteLayout();
        } else {
            importNoteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the product lists and registers this fragment as the customer spinner's listener, so
     * picking "add new customer" reaches handleCustomerSelection.
     */
    private void initLists() {
        productItems = new ArrayList<>();
        initProductList();
        stockItems = new ArrayList<>();
        customerSpinner.setOnItemSelectedListener(this);
    }

    private void setClickListeners() {
        calendarButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Stores today's year, month and day for the date picker and shows today in
     * DateFormats.dateFormat. Setting the hour to 11 only changes the Calendar instance, which is
     * used here just to read those three values.
     */
    private void setDefaultDate() {
        try {
            Calendar calendar = Calendar.getInstance();
            Date date = new Date();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, 11);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
            Date systemDate = new Date();
            SimpleDateFormat format = new SimpleDateFormat(DateFormats.dateFormat);
            String currentDate = format.format(systemDate);
            dateView.setText(currentDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the customer, comment, product list and outward id from the fields that readArguments
     * set. In order-based mode the id shows the order number instead of the series number.
     */
    private void populateForm() {
        try {
            // The spinner is asked to select a Product named partyName, which is "" unless an
            // order bundle set it.
            Product account = new Product();
            account.setName(partyName);
            customerSpinner.selectCustomer(account);
            Product selectedAccount = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            // A selection that lands on the hint entry keeps the spinner editable. A real customer
            // locks it only for "productData", so an order's party cannot be swapped.
            if (selectedAccount != null && selectedAccount.getName() != null && selectedAccount.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                customerSpinner.setEnabled(true);
            } else {
                if(productAvailability.equals("productData")) {
                    customerSpinner.setEnabled(false);
                }
            }
            commentEdit.setText(note);
            // Loads the rows for the list using the current mode, order and series values. The
            // recycler is built only when rows come back, so an empty result leaves any earlier
            // adapter in place.
            productItems = outwardRepo.loadProducts(productAvailability, "", 0, orderSeries, orderIdNo, orderName, discountType, mode, prefix, series, "Outward");
            if(productItems!=null && productItems.size()>0){
                setupRecycler();
            }
            // In Update the id is the edited memo's prefix plus series. For a new memo it is the
            // firm prefix (or "") plus the next number (or 1). For example, prefix "DM" and number
            // "12" show "#DM12", and when both settings are null the id shows "#1".
            if (mode.equals("Update")) {
                outwardIdView.setText("#"+prefix + series);
            } else {
                if (seriesSetting.getTextF() == null && seriesSetting.getTextE() == null) {
                    outwardIdView.setText("#"+1);
                } else {
                    String seriesPrefix = "";
                    String seriesNum = "";
                    if (seriesSetting.getTextF() != null) {
                        seriesPrefix = seriesSetting.getTextF();
                    }
                    if (seriesSetting.getTextE() != null) {
                        seriesNum = seriesSetting.getTextE();
                    } else {
                        seriesNum = String.valueOf(1);
                    }
                    outwardIdView.setText("#"+seriesPrefix + seriesNum);
                }
            }
            // For "productData" the id is replaced by the order's own series and number, so the
            // memo shows the order id rather than the outward number.
            if (productAvailability != null && !productAvailability.equals("")) {
                if (productAvailability.equals("productData")) {
                    outwardIdView.setText("#"+orderSeries + orderIdNo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call makes a new GoodsInwardAdapter from productItems and the current mode, series and
     * order values. The search filter and the scan dialog then use this newest adapter through the
     * adapter field.
     */
    private void setupRecycler() {
        try {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setHasFixedSize(true);
            adapter = new GoodsInwardAdapter(getActivity(), productItems,mode,prefix, series, productAvailability, stockStatus, orderSeries, orderIdNo);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the scanned row's label into the dialog's name view and into the static productName.
     */
    private void showProductName(AccountProfile product) {
        productName = product.getLabel();
        Log.d("name", "" + product.getLabel());
        goodsNameView.setText(productName);
    }

    /**
     * With no quantity yet (null or 0), the dialog starts at the row's offset plus one. For
     * example, an offset of 4.0 formats as "4" and the field shows 5. With an existing quantity it
     * shows increasedQty.
     */
    private void setQuantityFromItem(int i) {
        if (quantity == null || quantity == 0) {
            Log.d("Qtyy", "" + String.valueOf(productItems.get(i).getOffset()));
            quantity = productItems.get(i).getOffset();
            Log.d("productQty", "" + quantity);
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
            int increased = quantity.intValue() + 1;
            Log.d("increasedQty", "" + increased);
            qtyEdit.setText(String.valueOf(increased));
        } else {
            qtyEdit.setText(String.valueOf(increasedQty));
        }
    }

    /**
     * Sets the unit spinner's list and selects item when the list contains it exactly. An empty
     * item, the "select unit" hint or an unknown unit all fall back to the position findUnitIndex
     * gives for "Kg".
     */
    private void setupUnitSpinner(ArrayList<String> unit, Spinner unitSpinner, String item) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, unit);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        unitSpinner.setAdapter(dataAdapter);
        unitText = item;
        if (unitText != null && !unitText.equals("") && !unitText.equals(getActivity().getString(R.string.select_unit))) {
            if (unit.contains(unitText)) {
                Log.d("unitOfmeasurement", "" + unitText);
                if (unitText != null) {
                    int spinnerPosition = dataAdapter.getPosition(unitText);
                    Log.d("positiondataAdapter", "" + spinnerPosition);
                    unitSpinner.setSelection(spinnerPosition);

                }
            } else {
                Log.d("unitOfmeasurementtt", "" + unitText);
                int spinnerPosition = findUnitIndex("Kg", unit);
                Log.d("position", "" + spinnerPosition);
                unitSpinner.setSelection(spinnerPosition);
            }
        } else {
            unitSpinner.setSelection(findUnitIndex("Kg", unit));
        }
    }

    /**
     * Returns the last index whose entry equals uom, ignoring case. If nothing matches and uom is
     * not "Kg", the index of "Kg" is used, and 0 if that is missing too. For example, in
     * ["Pcs","kg","Box"], "box" gives 2 and "Ltr" gives 1.
     */
    private int findUnitIndex(String uom, ArrayList<String> searchUnit) {
        int pos = 0;
        Boolean searchValue = false;
        for (int i = 0; i < searchUnit.size(); i++) {
            if (uom.equalsIgnoreCase(searchUnit.get(i))) {
                searchValue = true;
                pos = i;
            }
        }
        if (!searchValue && !uom.equalsIgnoreCase("Kg")) {
            pos = indexOfUnit("Kg", searchUnit);
        }
        return pos;
    }

    /**
     * Returns the last case-insensitive match, or 0 when there is none, so a missing unit quietly
     * maps to the first entry.
     */
    private int indexOfUnit(String uom, ArrayList<String> searchUnit) {

        int pos = 0;
        for (int i = 0; i < searchUnit.size(); i++) {
            if (uom.equalsIgnoreCase(searchUnit.get(i))) {
                pos = i;
            }
        }
        return pos;
    }


    /**
     * Records the chosen customer's name for shareDelivery. Choosing the "add new customer" entry
     * starts handleCustomerSelection instead of keeping that entry.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (customerSpinner != null) {
            Product selectedAccount = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            customerName = selectedAccount.getName();
            if (selectedAccount.getName().equals(getActivity().getString(R.string.add_new_customer))) {
                handleCustomerSelection();
            }
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Handles the "add new customer" entry in three ways. A group name returned from the
     * add-customer screen is selected with its id, "back" returns the spinner to the hint, and
     * otherwise the add-customer screen opens with fromView "fromDeliveryMemo". Every path clears
     * selectedGroupName so the same result is not used twice.
     */
    private void handleCustomerSelection() {
        try {
            if (AddCustomerFragment.selectedGroupName != null && (!AddCustomerFragment.selectedGroupName.equals("") && !AddCustomerFragment.selectedGroupName.equals("back"))) {
                Product productGroup = new Product();
                productGroup.setName(AddCustomerFragment.selectedGroupName);
                productGroup.setStock(AddCustomerFragment.selectedGroupId);
                customerSpinner.selectCustomer(productGroup);
                AddCustomerFragment.selectedGroupName = "";
            } else if (AddCustomerFragment.selectedGroupName.equals("back")) {
                Product productGroup = new Product();
                productGroup.setName(getActivity().getString(R.string.hint_customer_spinner));
                customerSpinner.selectCustomer(productGroup);
                AddCustomerFragment.selectedGroupName = "";
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("fromView", "fromDeliveryMemo");
                AddCustomerFragment.selectedGroupName = "";
                navigator.openScreen("Add New Customer", bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setHasOptionsMenu(true) is what makes onCreateOptionsMenu and onOptionsItemSelected run for
     * this fragment; the title is the delivery memo string.
     */
    private void setupActionBar() {
        setHasOptionsMenu(true);
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.delivery_memo));
    }

    /**
     * Adds one to the dialog quantity after removing grouping commas. An empty field becomes 1,
     * and the exact text "999999" is blocked with a toast. For example, "1,234" parses as 1234 and
     * becomes 1235; DecimalFormat would write "1,235", so the commas are stripped again before
     * display.
     */
    private void incrementQty(EditText qtyEdit) {
        try {
            Double quantity = 0.0;
            if (!qtyEdit.getText().toString().equals("999999")) {
                if (qtyEdit.getText().toString().equals("")) {
                    quantity = quantity + 1;
                } else {
                    String quantityString="";
                    if(qtyEdit.getText().toString().contains(",")){
                        quantityString=qtyEdit.getText().toString().replace(",","");
                    }else{
                        quantityString=qtyEdit.getText().toString();
                    }
                    quantity = Double.parseDouble(quantityString);
                    quantity = quantity + 1;
                }
                try {
                    DecimalFormat decimalFormat = new DecimalFormat();
                    decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                    String formatted =String.valueOf(decimalFormat.format(quantity));
                    if(formatted.contains(",")){
                        qtyEdit.setText(String.valueOf(decimalFormat.format(quantity)).replace(",",""));
                    }else{
                        qtyEdit.setText(String.valueOf(decimalFormat.format(quantity)));
                    }

                } catch (Exception e) {
                    Log.d("aa_Exception", "" + e.getMessage());
                    qtyEdit.setText(String.valueOf(quantity));
                }
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.qty_toast), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subtracts one when the parsed value is above zero, so "0" stays at 0, and an empty field is
     * left untouched. Commas are stripped before parsing and again after formatting, so "1,000"
     * becomes "999".
     */
    private void decrementQty(EditText qtyEdit) {
        try {
            if(!qtyEdit.getText().toString().equals("")) {
                String quantityString="";
                if(qtyEdit.getText().toString().contains(",")){
                    quantityString=qtyEdit.getText().toString().replace(",","");
                }else{
                    quantityString=qtyEdit.getText().toString();
                }
                Log.d("aa_verifyQty", "" + quantityString);
                Double quantity = Double.parseDouble(quantityString);
                if (quantity > 0) {
                    quantity = quantity - 1;
                    try {
                        DecimalFormat decimalFormat = new DecimalFormat();
                        decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                        decimalFormat.setDecimalSeparatorAlwaysShown(false);
                        String formatted =String.valueOf(decimalFormat.format(quantity));
                        if(formatted.contains(",")){
                            qtyEdit.setText(String.valueOf(decimalFormat.format(quantity)).replace(",",""));
                        }else{
                            qtyEdit.setText(String.valueOf(decimalFormat.format(quantity)));
                        }
                    } catch (Exception e) {
                        Log.d("aa_Exception", "" + e);
                        qtyEdit.setText(String.valueOf(quantity));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the scan dialog. The views must be bound before findMatchingProduct and the listeners
     * run, because they all use the dialog fields. unitList is reloaded first so the spinner shows
     * current units, and the dialog can only be closed by its own buttons.
     */
    private void showProductDialog(String scannedCode) {
        Log.d("productBarCode", "" + scannedCode);
        unitList = unitRepo.getUnitNames("");
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_productgoods_poput);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        bindDialogViews(dialog);
        findMatchingProduct();
        setUnitSpinnerListener(unitSpinner);
        setMinusListener();
        setPlusListener();
        setDetailListener(scannedCode,dialog);
        setSubmitListener(dialog);
        setCloseListener(dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * With a non-empty unit list, a unitOfMeasure of "Kg" selects the row's own title as its unit,
     * and any other value keeps unitOfMeasure. With no units at all, "Kg" is inserted with 1 and
     * the spinner is left empty.
     */
    private void setUnitFromItem(AccountProfile product) {
        Log.d("uom", "" + product.getTitle());
        if (unitList.size() > 0) {
            if (unitOfMeasure.equals("Kg")) {
                String unit = product.getTitle();
                setupUnitSpinner(unitList, unitSpinner, unit);
            } else {
                String unitAuto = unitOfMeasure;
                setupUnitSpinner(unitList, unitSpinner, unitAuto);
            }
        } else {
            unitRepo.insertUnitOfMeasurement("Kg", 1);
        }
    }

    /**
     * Stores the picked unit's index for addProductByBarcode. Because findUnitIndex returns the
     * last match, duplicate names always map to the last one.
     */
    private void setUnitSpinnerListener(Spinner unitSpinner) {
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String unit = unitList.get(i);
                unitPosition = findUnitIndex(unit, unitList);
                Log.d("unitSpinnerPosition", "" + unitPosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * parseActivityResult returns null for results that are not from the scanner, so those are
     * ignored. A cancelled scan only queues a toast. A scanned value is turned into a product
     * code, and the dialog opens only when that code is non-empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                toastMessage = "Cancelled from fragment";
            } else {
                toastMessage = " " + scanResult.getContents();
                scannedCode = outwardRepo.lookupProductCode(scanResult.getContents());     //looking up the product code for the barcode
                scannedContents = scanResult.getContents();    //getting the scanned value
                if (scannedCode.equals("")) {
                    Toast.makeText(getActivity(), R.string.product_code_not_exist_barcode_scanner, Toast.LENGTH_SHORT).show();
                } else {
                    showProductDialog(scannedCode);
                }
            }
            showScanToast();
        }
    }

    /**
     * Shows the queued message once and then clears it, so a second call has nothing to show.
     */
    private void showScanToast() {
        if (getActivity() != null && toastMessage != null) {
            Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
            toastMessage = null;
        }
    }

    /**
     * With no selected items, the first adapter row whose code equals scannedCode fills the dialog
     * and the loop stops. When items are already selected, every row is passed to
     * selectFilteredProduct, so the existing line's quantity can seed the field.
     */
    private void findMatchingProduct() {
        for (int j = 0; j < adapter.items.size(); j++) {
            if (selectedItems.size() > 0) {
                selectFilteredProduct(j);
            } else {
                Log.d("adapter.filtered", "" + adapter.items.size());
                AccountProfile product = adapter.items.get(j);    // using adapter position to get details of particular product
                if (product.getSuffix().equals(scannedCode)) {        //checking the scanned value to the product code
                    selectProduct(j, product);              // setting the product details to the popup
                    return;
                }
            }
        }
    }

    /**
     * Fills the dialog in order: name, then unit, then quantity from the same row index.
     */
    private void selectProduct(int j, AccountProfile product) {
        Log.d("getProductCode", "" + product.getSuffix());
        Log.d("productCode", "" + scannedCode);
        showProductName(product);
        setUnitFromItem(product);
        setQuantityFromItem(j);
    }

    /**
     * For row j whose code equals scannedCode, shows its name and unit and lets fillQuantity
     * choose the quantity, then stops.
     */
    private void selectFilteredProduct(int j) {
        for (int k = 0; k < selectedItems.size(); k++) {
            Log.d("adapter.filtered", "" + adapter.items.size());
            AccountProfile product = adapter.items.get(j);
            if (product.getSuffix().equals(scannedCode)) {
                Log.d("getProductCode", "" + product.getSuffix());
                Log.d("productCode", "" + scannedCode);
                showProductName(product);
                selectUnit(j);
                fillQuantity(j, k);
                if (selectedItems.get(k).getNote().equals(product.getSuffix()) && selectedItems.get(k).getProductName().equals(product.getLabel())) {
                    break;
                }
            }
        }
    }

    /**
     * Reads the selected line's quantity and stores it plus one in increasedQty; for example, "3"
     * gives 4. The field is set only when that line's note and name match productItems row j, so
     * productItems and adapter.items are expected to share indexes.
     */
    private void fillQuantity(int j, int k) {
        quantity = Float.valueOf(selectedItems.get(k).getDescription());
        Log.d("productQtyyy", "" + quantity);
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setDecimalSeparatorAlwaysShown(false);
        Integer val = quantity.intValue();
        increasedQty = val + 1;
        Log.d("increasedQty", "" + increasedQty);
        if (selectedItems.get(k).getNote().equals(productItems.get(j).getSuffix()) && selectedItems.get(k).getProductName().equals(productItems.get(j).getLabel())) {
            qtyEdit.setText(String.valueOf(increasedQty));
        }
    }

    /**
     * The adapter keeps one index into unitList per row, and the row's unit becomes the static
     * unitOfMeasure that setUnitFromItem also reads.
     */
    private void selectUnit(int j) {
        unitOfMeasure = unitList.get(adapter.unitIndexes[j]);
        Log.d("uom", "" + unitList.get(adapter.unitIndexes[j]));
        if (unitList.size() > 0) {
            setupUnitSpinner(unitList, unitSpinner, unitOfMeasure);
        } else {
            unitRepo.insertUnitOfMeasurement("Kg", 1);
        }
    }

    /**
     * Binds the scan dialog's views into fields that the listeners and fill methods use. Each new
     * dialog rebinds them, so they always refer to the dialog shown last.
     */
    private void bindDialogViews(Dialog dialog) {
        goodsNameView = (TextView) dialog.findViewById(R.id.dialog_tv_goods_name);
        unitSpinner = (Spinner) dialog.findViewById(R.id.dialog_goods_unit_spinner);
        minusButton = (Button) dialog.findViewById(R.id.minus_goods_dialog);
        qtyEdit = (EditText) dialog.findViewById(R.id.dialog_qty_goods);
        plusButton = (Button) dialog.findViewById(R.id.dialog_plus_goods);
        submitButton = (Button) dialog.findViewById(R.id.btn_submit);
        closeButton = (Button) dialog.findViewById(R.id.btn_Close_dialog);
        productDetailButton = (ImageView) dialog.findViewById(R.id.btn_productdetail);
    }

    /**
     * The minus button runs decrementQty on the dialog's quantity field.
     */
    private void setMinusListener() {
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrementQty(qtyEdit);
            }
        });
    }

    /**
     * The plus button runs incrementQty on the dialog's quantity field.
     */
    private void setPlusListener() {
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementQty(qtyEdit);
            }
        });
    }

    /**
     * Looks up the code again from the raw scanned text, adds the line, resets the shared quantity
     * state and closes the dialog. An empty scan leaves the code "", which makes
     * addProductByBarcode show its toast.
     */
    private void setSubmitListener(final Dialog dialog) {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SheetSyncManager productRepo = new SheetSyncManager(getActivity());
                String productCode = "";
                if (scannedContents != null && !scannedContents.equals("")) {
                    productCode = productRepo.lookupProductCode(scannedContents);
                }
                Log.d("productCode", "" + productCode);
                addProductByBarcode(productCode);
                resetQuantity();
                dialog.dismiss();
            }
        });
    }

    /**
     * Clears productName and sets quantity to 0, so the next scan starts from the row's offset in
     * setQuantityFromItem, and shows any queued scan toast.
     */
    private void resetQuantity() {
        productName = "";
        quantity = 0.0f;
        showScanToast();

    }

    /**
     * For every adapter row whose code matches, the dialog's quantity is parsed as a Float and
     * saved with unitPosition through saveCartItem. For example, "12" is stored as "12.0". An
     * empty code only shows the not-found toast.
     */
    private void addProductByBarcode(String code) {
        if (!code.equals("")) {
            for (int k = 0; k < adapter.items.size(); k++) {
                if (code.equals(adapter.items.get(k).getSuffix())) {        //if the product code is in the list
                    if (qtyEdit.getText().toString().trim().equals("")) {
                        continue;
                    }
                    quantity = Float.valueOf(qtyEdit.getText().toString().trim());
                    if (quantity.equals("0.0") || !quantity.equals("")) {
                        quantity = Float.valueOf(qtyEdit.getText().toString().trim()); //getting the qty from the edittext
                    } else {
                        quantity = quantity + 1;
                    }
                    adapter.saveCartItem(code, String.valueOf(quantity), unitPosition);
                }
            }
        } else {
            Toast.makeText(getActivity(), R.string.product_code_not_exist_barcode_scanner, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens Product Detail with the name and code of the matching row. The loop does not stop at
     * the first match, so the last matching row wins, and the bundle stays empty when nothing
     * matches. The dialog closes afterwards.
     */
    private void setDetailListener(final String scannedCode, final Dialog dialog) {
        productDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                for (int m = 0; m < adapter.items.size(); m++) {                        //loopiing the prod code to find particular prod detail
                    if (adapter.items.get(m).getSuffix().equals(scannedCode)) {            //prod code check with the code
                        bundle.putString("short_name", adapter.items.get(m).getLabel());    //prod name passing with the key short_name
                        bundle.putString("code", adapter.items.get(m).getSuffix());            //prod code passing with the key code
                    }
                }
                navigator.openScreen("Product Detail", bundle);
                dialog.dismiss();
            }
        });
    }

    /**
     * Closing the dialog leaves quantity and productName as they were, so the next scan sees the
     * same state.
     */
    private void setCloseListener(final Dialog dialog) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();               //dismiss the popup when close button of popup is clicked
            }
        });
    }

    /**
     * Copies the order's number, series, party, note and stock status from the bundle into fields.
     * productAvailability and stockStatus are later given to the adapter, and orderIdNo and
     * orderSeries become the static order keys.
     */
    private void readOrderBundle(Bundle bundle) {
        try {
            stockRepo.getOrderAt(orderSeries, orderIdNo);
            orderIdNo = bundle.getInt("order_id_no");
            orderSeries = bundle.getString("order_id_series");
            productAvailability = bundle.getString("isProductAvailable");
            partyName = bundle.getString("order_party_name");
            note = bundle.getString("note");
            bundle.getString("total_weight");
            bundle.getString("total_amt");
            bundle.getString("total_qty");
            bundle.getInt("customer_id");
            stockStatus = bundle.getString("order_stock_status");
            bundle.getString("order_delivery_date");
            bundle.getString("discount_type");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the stored header of the memo being edited. The three setters come before
     * getInvoiceLines, which takes no series arguments of its own. The customer is reselected by
     * orderName and locked unless the selection lands on the hint. The header's size field becomes
     * the comment and its color field the date, matching how the save methods store them, and
     * later entries overwrite earlier ones.
     */
    private void loadOutwardDetails() {
        try {
            outwardRepo.removeRecord(prefix);
            outwardRepo.removeInvoice(series);
            outwardRepo.setProductCode("Outward");
            ArrayList<ProductDetail> product = outwardRepo.getInvoiceLines("Get From Prefix Series");
            Product group = new Product();
            group.setName(orderName);
            customerSpinner.selectCustomer(group);
            Product selectedAccount = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            if (selectedAccount != null && selectedAccount.getName() != null && selectedAccount.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                customerSpinner.setEnabled(true);
            } else {
                customerSpinner.setEnabled(false);

            }
            for (int m = 0; m < product.size(); m++) {
                if (!product.get(m).getSize().equals("")) {
                    comment = product.get(m).getSize();
                    commentEdit.setText(comment);

                }
                if (!product.get(m).getColor().equals("")) {
                    dateText = product.get(m).getColor();
                    dateView.setText(dateText);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Normalises the firm prefix (null becomes "") and number (null becomes "1"), both trimmed,
     * into seriesPrefix and seriesNumber, which the add path later stores and advances. If that
     * series already exists for "Outward" and this is not an edit, a dialog that cannot be
     * dismissed by touch points the user to Setting.
     */
    private void checkDuplicateOutward() {
        if (seriesSetting.getTextF() == null) {
            seriesSetting.setTextF("");
        }
        seriesPrefix = seriesSetting.getTextF().trim();
        if (seriesSetting.getTextE() == null) {
            seriesSetting.setTextE(String.valueOf(1));
        }
        seriesNumber = String.valueOf(seriesSetting.getTextE()).trim();
        if (outwardRepo.checkExists(seriesPrefix, seriesNumber, "Outward")) {
            if (!mode.equals("Update")) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_series);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                final TextView serTxt = (TextView) dialog.findViewById(R.id.tv_text);
                ImageView cross = (ImageView) dialog.findViewById(R.id.iv_cross);
                String seriesPrefix = "";
                if (settingsRepo.getCurrentSession().getTextF() != null) {
                    seriesPrefix = settingsRepo.getCurrentSession().getTextF();
                }
                // The message takes its prefix and number from the current session read through
                // settingsRepo, not from seriesSetting, and a null session prefix shows as "".
                serTxt.setText(getString(R.string.outward_id) + " #" + seriesPrefix + settingsRepo.getCurrentSession().getTextE() + " " + getString(R.string.is_already_exist) + "\n" + getString(R.string.goto_setting_change) + " " + getString(R.string.outward_no));

                Button btnOk = (Button) dialog.findViewById(R.id.bt_ok);
                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            // The getActivity check covers a tap after the fragment has left its
                            // activity.
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                        dialog.dismiss();
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key", "product");
                        navigator.openScreen("Setting", bundle);
                        dialog.dismiss();
                    }
                });
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }

        }
    }

    /**
     * Both stock dialog buttons call the fragment manager's popBackStack() and then dismiss the dialog.
     */
    private void setDismissImageListener(final Dialog dialog, ImageButton cross) {
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
                dialog.dismiss();
            }
        });
    }

    private void setDismissListener(final Dialog dialog, Button btnOk) {
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
                dialog.dismiss();
            }
        });
    }

    /**
     * Shown instead of saving when a stock check fails, so the memo is not stored. The dialog
     * cannot be dismissed by touch or back, only by its two buttons.
     */
    private void showStockDialog(String purpose) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delivery_memo);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        final TextView memoTxt = (TextView) dialog.findViewById(R.id.tv_text);
        memoTxt.setText(getString(R.string.delivery_message));
        ImageButton cross = (ImageButton) dialog.findViewById(R.id.ib_cross);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_goto);
        setDismissImageListener(dialog, cross);
        setDismissListener(dialog, btnOk);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Stores the number plus one under "outward_id_number". For example, "7" saves 8. A missing
     * key is added as a new entry and an existing key is updated. An empty value saves nothing,
     * and a non-numeric one is caught and printed.
     */
    private void saveNextSeries(String prefix) {
        try {
            if (!prefix.equals("")) {
                Integer val = Integer.parseInt(prefix) + 1;
                ArrayList<ConfigRecord> entryList = new ArrayList<ConfigRecord>();
                ConfigRecord rec = new ConfigRecord();
                rec.setTextA("outward_id_number");
                rec.setTextB(String.valueOf(val));
                entryList.add(rec);
                RecordStore prefs = new RecordStore(getActivity());
                if (!prefs.containsKey("outward_id_number")) {
                    prefs.setEntries(entryList);
                    prefs.saveEntries();
                    Log.d("FS", "aa_so_series_add: " + prefs.readRecord().getSalesOrderNumber());
                } else {
                    prefs.setKey("outward_id_number");
                    prefs.setLabel(String.valueOf(val));
                    prefs.saveRecord();
                    Log.d("FS", "aa_so_series_update: " + prefs.readRecord().getSalesOrderNumber());
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one "Outward" detail per line, keyed by seriesNumber and seriesPrefix. Product name
     * goes to price, note to weight, product code (the unit text in shareDelivery) to tax and
     * description (the quantity) to model. A non-numeric seriesNumber stops the method before
     * anything is saved.
     */
    private void saveItems(ArrayList<InvoiceItem> items) {
        try {
            ArrayList<ProductDetail> itemList = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                ProductDetail entry = new ProductDetail();
                entry.setQuantity(Integer.parseInt(seriesNumber));
                entry.setProductCode(seriesPrefix);
                entry.setPrice(items.get(i).getProductName());
                entry.setWeight(items.get(i).getNote());
                entry.setTax(items.get(i).getProductCode());
                entry.setModel(items.get(i).getDescription());
                entry.setDescription("Outward");
                itemList.add(entry);
            }
            outwardRepo.insertInvoiceLines(itemList);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Update path. For order-based memos, checkStockAvailable decides whether the stock dialog
     * blocks the save. Other memos go straight to saveByMode. An exception in the check is only
     * logged, so nothing is saved then.
     */
    private void validateAndSave(String purpose) {
        try {
            if (productAvailability.equals("productData")) {
                try {
                    if (checkStockAvailable()) {
                        showStockDialog(purpose);
                    } else {
                        saveByMode(purpose);
                    }
                } catch (Exception ex) {
                    Log.d("checkOrderQtyUpdate", "" + ex);
                }
            } else {
                saveByMode(purpose);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets customerName from the spinner, then refuses with a toast while the hint is selected or
     * no lines exist, and otherwise asks for confirmation.
     */
    private void submitUpdate(String purpose) {
        try {
            Product selectedAccount = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            customerName = selectedAccount.getName();
            if (selectedAccount != null && selectedAccount.getName() != null && selectedAccount.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
            } else if (selectedItems.size() == 0) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
            } else {
                confirmSave(selectedAccount, purpose);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends Update mode to submitUpdate and any other mode to confirmAdd; both run the same checks
     * before confirmSave.
     */
    private void saveByMode(String purpose) {
        try {
            if (mode.equals("Update")) {
                submitUpdate(purpose);
            } else {
                confirmAdd(purpose);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks stock, rewrites the header for the edited prefix and series, and rewrites the lines
     * only when the repository already counts items for that series. Sharing must come before
     * resetForm, because shareDelivery reads the spinner and comment that resetForm clears. The
     * screen then reopens empty.
     */
    private void updateOutward(String purpose) {
        try {
            ProductDetail entry = new ProductDetail();
            Product selectedAccount = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            outwardRepo.mergeItems(selectedItems, stockItems, "isProductStockUpdate");
            // The customer's brand goes in as the header barcode; a null or empty brand is stored
            // as "".
            addOutwardItemWithSeries(entry, selectedAccount.getName(), selectedAccount.getBrand() != null && !selectedAccount.getBrand().equals("") ? selectedAccount.getBrand() : "", prefix, series, "Outward");
            if (outwardRepo.countRecords(prefix, series, "Outward") > 0) {
                saveOutwardItems(selectedItems, prefix, series);
            }
            if (!purpose.equals("save")) {
                shareDelivery();
            }
            Toast.makeText(getActivity(), getActivity().getString(R.string.goods_inward_update_toast), Toast.LENGTH_LONG).show();
            resetForm();
            navigator.openScreen("delivery_memo", (Bundle) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a new memo: stock marks, a header tied to the order's series and number, one detail
     * per line, and then the next outward number. Sharing runs before resetForm for the same
     * reason as in updateOutward.
     */
    private void addOutward(String purpose) {
        try {
            ProductDetail entry = new ProductDetail();
            Product selectedAccount = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            outwardRepo.mergeItems(selectedItems, stockItems, "isProductStockUpdate");
            addOutwardItem(entry, selectedAccount.getName(), selectedAccount.getBrand() != null && !selectedAccount.getBrand().equals("") ? selectedAccount.getBrand() : "", "productData".equals(productAvailability) ? orderSeries : null, "productData".equals(productAvailability) ? orderIdNo : null);
            saveItems(selectedItems);
            saveNextSeries(seriesNumber);
            if (!purpose.equals("save")) {
                shareDelivery();
            }
            Toast.makeText(getActivity(), getActivity().getString(R.string.goods_inward_update_toast), Toast.LENGTH_LONG).show();
            resetForm();
            navigator.openScreen("delivery_memo", (Bundle) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuses with a toast while the customer spinner shows the hint or no lines are selected;
     * otherwise asks for confirmation.
     */
    private void confirmAdd(final String purpose) {
        Product selectedProductGroup = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        if (selectedProductGroup != null && selectedProductGroup.getName() != null && selectedProductGroup.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
        } else if (selectedItems.size() == 0) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
        } else {
            confirmSave(selectedProductGroup, purpose);
        }
    }

    /**
     * The message depends on mode, and Yes runs updateOutward or addOutward with the same purpose.
     * No just closes the dialog, and neither touch outside nor back can dismiss it.
     */
    private void confirmSave(Product selectedProductGroup, final String purpose) {
        String msg = getActivity().getString(R.string.Confirmation_msg_dM);      //alert dialog message for adding items
        if (mode.equals("Update")) {
            msg = getActivity().getString(R.string.Confirmation_DM_update);   //message for updating an existing delivery memo
        }
        Dialog d = new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.Confirmation))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mode.equals("Update")) {
                            updateOutward(purpose);
                        } else {
                            addOutward(purpose);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        d.show();
    }

    /**
     * Builds the header record for a new memo. The outward number and prefix key it, the customer
     * name and brand go in unit and barcode, and the order series and number go in supplier and
     * stock. Date text goes in color and comment in size. An order series of "" stays "", and a
     * null order number becomes 0.
     */
    private void addOutwardItem(ProductDetail entry, String outwardName, String outwardBarcode, String orderSeries, Integer orderId) {
        try {
            ArrayList<ProductDetail> itemList = new ArrayList<>();
            entry.setQuantity(Integer.parseInt(seriesNumber));
            entry.setProductCode(seriesPrefix);
            entry.setDescription("Outward");
            entry.setUnit(outwardName);
            entry.setBarcode(outwardBarcode);
            if (orderSeries != null && orderSeries.equals("")) {
                entry.setSupplier("");
            } else {
                entry.setSupplier(orderSeries);
            }
            if (orderId == null) {
                entry.setStock(0);

            } else {
                entry.setStock(orderId);
            }
            entry.setBrand("");
            entry.setCategory("");
            entry.setColor(dateView.getText().toString().trim());
            entry.setSize(commentEdit.getText().toString().trim());
            itemList.add(entry);
            outwardRepo.saveItems(itemList);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same field mapping as saveItems, but keyed by the given series and number; the edit path
     * passes prefix and series here. For example, series "12" is stored as quantity 12.
     */
    private void saveOutwardItems(ArrayList<InvoiceItem> items, String orderSeries, String orderId) {
        try {
            ArrayList<ProductDetail> itemList = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                ProductDetail entry = new ProductDetail();

                entry.setQuantity(Integer.parseInt(orderId));
                entry.setProductCode(orderSeries);
                entry.setPrice(items.get(i).getProductName());
                entry.setWeight(items.get(i).getNote());
                entry.setTax(items.get(i).getProductCode());
                entry.setModel(items.get(i).getDescription());
                entry.setDescription("Outward");
                itemList.add(entry);
            }
            outwardRepo.insertInvoiceLines(itemList);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a plain-text memo with the id, customerName, comment and date, then one line per item
     * of name, quantity and unit. For example, an item "Rice", "5", "Kg" adds a header line
     * followed by "Rice 5 Kg". The text is sent with ACTION_SEND, so the system offers the apps
     * that accept it. The same hint and empty-list checks as the save paths apply.
     */
    @SuppressWarnings("deprecation")
    private void shareDelivery() {
        Product selectedProductGroup = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        if (selectedProductGroup != null && selectedProductGroup.getName() != null && selectedProductGroup.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_SHORT).show();
        } else if (selectedItems.size() == 0) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_SHORT).show();
        } else {

            customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            comment = commentEdit.getText().toString().trim();
            dateText = (String) dateView.getText();
            outwardId = (String) outwardIdView.getText();
            String message_body = MainActivity.instance.getString(R.string.id) + ": " + outwardId + "\n" + MainActivity.instance.getString(R.string.customer_field) + " " + customerName + " \n" + MainActivity.instance.getString(R.string.vendor_comment) + ": " + comment + "\n" + MainActivity.instance.getString(R.string.date) + ": " + dateText +"\n";
            for (int i = 0; i < selectedItems.size(); i++) {
                orderName = selectedItems.get(i).getProductName();
                String unit = selectedItems.get(i).getProductCode();
                productQty = selectedItems.get(i).getDescription();
                message_body += "\n" + MainActivity.instance.getString(R.string.product_selected_header) + " " + orderName + " " + productQty + " " + unit + "\n";
            }
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, message_body);
            startActivity(sendIntent);
        }
    }


    /**
     * For each item of the order, reads its stock through stockRepo and folds it into one flag.
     * Once a row sets the flag it stays true, because updateStockFlag only ever sets it. An order
     * with no items returns false.
     */
    private Boolean checkStockAvailable() {
        Boolean productStockUpdate = false;
        orderItems = unitRepo.getOrderItemsBySeries(orderSeries, orderIdNo);
        if (orderItems.size() > 0) {
            for (int i = 0; i < orderItems.size(); i++) {
                Double stockQty = stockRepo.computeCharge(orderSeries, orderIdNo, orderItems.get(i).getLabel(), orderItems.get(i).getAlias());
                productStockUpdate = updateStockFlag(productStockUpdate, i, orderItems.get(i), stockQty);
            }
        }
        return productStockUpdate;
    }

    /**
     * A selected line matches an order item by note equals alias and name equals label, and its
     * list row by code and label. The flag turns true when the line's quantity exceeds the order's
     * scale or the row's total, and that scale also equals stockQty. For example, scale 10,
     * quantity 12 and stock 10.0 set it; the break only leaves the innermost loop.
     */
    private Boolean updateStockFlag(Boolean productStockUpdate, int index, CatalogNode orderItem, Double stockQty) {
        if (selectedItems.size() > 0) {
            for (int k = 0; k < selectedItems.size(); k++) {
                InvoiceItem invoiceItem = selectedItems.get(k);
                if (invoiceItem.getNote().equals(orderItem.getAlias())
                        && invoiceItem.getProductName().equals(orderItem.getLabel())) {
                    for (int j = 0; j < productItems.size(); j++) {
                        AccountProfile item = productItems.get(j);
                        if (item.getSuffix().equals(invoiceItem.getNote())
                                && item.getLabel().equals(invoiceItem.getProductName())) {
                            Double orderQty = productItems.get(j).getTotal();
                            if ((Double.valueOf(selectedItems.get(k).getDescription()) > orderItems.get(index).getScale()) || (orderQty < Double.valueOf(selectedItems.get(k).getDescription()))) {
                                if (orderItems.get(index).getScale().equals(stockQty)) {
                                    productStockUpdate = true;
                                    break;
                                }

                            }
                        }
                    }
                }
            }
        }
        return productStockUpdate;
    }

    /**
     * New-memo check. It returns true as soon as any selected line, matched by note and name, asks
     * for more than its order item's scale. For example, a scale of 5 with quantity "6" blocks the
     * save. No stock lookup is involved, unlike the Update check.
     */
    private Boolean checkOrderStock() {
        Boolean productStockUpdate1 = false;
        orderItems = unitRepo.getOrderItemsBySeries(orderSeries, orderIdNo);
        if (orderItems.size() > 0) {
            for (int j = 0; j < orderItems.size(); j++) {
                CatalogNode orderItem = orderItems.get(j);
                for (int k = 0; k < selectedItems.size(); k++) {
                    InvoiceItem invoiceItem = selectedItems.get(k);
                    if (invoiceItem.getNote().equals(orderItem.getAlias())
                            && invoiceItem.getProductName().equals(orderItem.getLabel())) {
                        productItems.get(j).getTotal();
                        if (Double.valueOf(selectedItems.get(k).getDescription()) > orderItems.get(j).getScale()) {
                            productStockUpdate1 = true;
                            break;
                        }
                    }

                }
            }
        }
        return productStockUpdate1;
    }

    /**
     * New-memo path. Order-based memos run checkOrderStock first, and all others save directly. An
     * exception in the check is only logged, so nothing is saved then.
     */
    private void saveWithStockCheck(String purpose) {
        try {
            if (productAvailability.equals("productData")) {
                try {
                    if (checkOrderStock()) {
                        showStockDialog(purpose);
                    } else {
                        saveByMode(purpose);
                    }
                } catch (Exception e) {
                    Log.d("checkOrderQuantityStock", "" + e);
                }
            } else {
                saveByMode(purpose);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the header for an edited memo. orderId, parsed as a number, is stored as the quantity
     * and orderSeries as the product code; the description is "Outward", outwardName goes in unit,
     * outwardBarcode in barcode, the date in color and the trimmed comment in size. It is saved with
     * saveInvoiceLine, using the prefix field, orderId and status to pick the record. A
     * non-numeric orderId stops it before saving.
     */
    private void addOutwardItemWithSeries(ProductDetail entry, String outwardName, String outwardBarcode, String orderSeries, String orderId, String status) {
        try {
            ArrayList<ProductDetail> itemList = new ArrayList<>();
            entry.setQuantity(Integer.parseInt(orderId));
            entry.setProductCode(orderSeries);
            entry.setDescription("Outward");
            entry.setUnit(outwardName);
            entry.setBarcode(outwardBarcode);
            entry.setCategory("");
            entry.setBrand("");
            entry.setColor(dateView.getText().toString().trim());
            if (!commentEdit.getText().toString().trim().equals("")) {
                entry.setSize(commentEdit.getText().toString().trim());
            } else {
                entry.setSize("");
            }

            itemList.add(entry);
            outwardRepo.saveInvoiceLine(entry, prefix, orderId, status);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the spinner to its first entry, unlocks it and clears the comment. The date, lines
     * and static order fields are left as they are.
     */
    private void resetForm() {
        customerSpinner.setSelection(0);
        customerSpinner.setEnabled(true);
        commentEdit.setText("");
    }

    /**
     * Reports the screen view to Analytics each time the fragment resumes, including returns from
     * the scanner or other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("delivery_memo");
    }
}
