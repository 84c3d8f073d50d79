/*
 * Runs a goods inward entry screen: the user picks a vendor, document type, date, document number
 * and comment, adjusts quantities of the listed products, and then saves or shares the inward.
 * Products come from SheetSyncManager into productList and a GoodsInwardAdapter2, and a barcode
 * scan resolves a product code and opens a quantity dialog whose submit hands the quantity and
 * unit position back to the adapter. Save and share first check the selected quantities against
 * the linked purchase order (in update mode, or when source is "productData"), then validate the
 * vendor and the selection, ask for confirmation, and write the header and lines. A new inward
 * also stores the next inward number. The static fields carry the selected lines and the scanned
 * product's name, quantity and unit across dialog openings and fragment re-creation, and
 * onCreateView sets the order: repositories, then views, then selection, spinners and arguments,
 * with the series check last because it reads the mode.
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
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.AddVendorFragment;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;
import app.order.shipping.AccountProfile;
import app.stock.manager.model.InvoiceItem;
import app.stock.manager.model.ProductDetail;
import app.adapters.GoodsInwardAdapter2;
import app.catalog.csv.CollectionDbHandler;
import app.sheets.sync2.SheetSyncManager;
import app.model.failed.FailedEntry;
import app.catalog.repository2.CatalogRepository;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;
import app.facade.DataFacade;
import app.data.cache.model.Listing;
import shared.modules.catalog.app.vendor.repository.VendorRepository;
import app.customer.sync.CustomerSyncManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GoodsInwardFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Lines chosen for this inward, shared statically so they survive re-creation of the fragment.
     * Each item's getDescription holds the quantity text parsed with Double.valueOf,
     * getProductCode holds the unit shown when sharing, and getCode and getName identify the
     * product against order lines and productList. An empty list blocks both save and share.
     */
    public static ArrayList<InvoiceItem> selectedProducts;
    /**
     * Quantity of the product last shown in the scan dialog. A non-null, non-zero value makes
     * setUpRecyclerView reopen the dialog and makes setDialogQuantity reuse increasedQuantity;
     * clearScannedProduct sets it back to 0.0.
     */
    public static Float productQuantity;
    /**
     * Unit of the scanned product. A value of "Kg" makes setUpUnitSpinner use the product's own
     * unit instead, and a non-empty value is one of the conditions that reopens the dialog.
     */
    public static String selectedUnit;
    /**
     * Whole part of the selected quantity plus one, written by setSelectedQuantity and shown again
     * by setDialogQuantity while productQuantity stays non-zero.
     */
    public static int increasedQuantity;
    /**
     * Name of the scanned product shown in the dialog. The literal text "null" is treated like an
     * empty name when deciding whether to reopen the dialog.
     */
    public static String productName = "";
    /**
     * Product code resolved from the scanned barcode contents; an empty string means the barcode
     * matched no product and no dialog is opened.
     */
    public static String scannedProductCode;
    public static TextView noProductText;
    /**
     * Note text view, filled with the note string only when the app holds no products.
     */
    public static TextView noteText;
    /**
     * Index into unitList of the unit picked in the dialog's unit spinner, passed with the
     * quantity to productAdapter.updateQuantity on submit.
     */
    public int unitPosition = 0;
    /**
     * Date the picker opens at, as Calendar fields, so the month is zero-based. setCurrentDate
     * fills it with today and each picked date replaces it.
     */
    int pickerYear;
    int pickerMonth;
    int pickerDay;
    /**
     * Unit last asked for by setUpUnitAdapter, used to choose the spinner's initial entry.
     */
    String unitOfMeasure;
    /**
     * Code of the vendor most recently chosen in the vendor spinner, written by onItemSelected and
     * used in the shared text.
     */
    String vendorName;
    RelativeLayout noteLayout;
    RelativeLayout mainLayout;
    /**
     * Series of the inward passed in the arguments; with prefixArg it identifies the inward being
     * edited in update mode and is shown as "#" + prefixArg + seriesArg.
     */
    private String seriesArg;
    /**
     * Vendor name from the "name" argument, used to preselect the vendor; shareGoodsInward later
     * overwrites it with each product name while building its text.
     */
    private String itemName;
    private String prefixArg;
    /**
     * Value read from the purchase order entry in readOrderArguments and passed to the adapter.
     */
    private String orderCode;
    private String vendorId;
    /**
     * Origin of the screen from the "isProductAvailable" argument; "productData" marks an inward
     * made from a purchase order, which locks the vendor and turns on the pending-quantity check.
     */
    private String source = "";
    /**
     * Screen mode from the "flag" argument; "Update" edits an existing inward, and any other
     * value, including the empty default, creates a new one.
     */
    private String mode = "";
    /**
     * Vendor name from an order's "vendor_name" argument; when non-empty it is preferred over
     * itemName in setVendorSelection.
     */
    private String vendorNameArg;
    private Button saveButton;
    private Button shareButton;
    private String documentNumber;
    private String note;
    private String dateText;
    private String comment;
    /**
     * Message shown once by showPendingToast and then cleared, so the same scan result is not
     * announced twice.
     */
    private String pendingToastMessage;
    private View rootView;
    private String productQty;
    /**
     * Series of the linked purchase order; together with orderId it selects the order lines for
     * the quantity checks and the inward id shown for order-based inwards.
     */
    private String purchaseOrderSeries;
    private String documentType;
    /**
     * Raw barcode contents from the last scan, resolved again to a product code when the dialog is
     * submitted.
     */
    private String scannedCode;
    private ImageView calendarButton;
    private Spinner documentSpinner;
    private Spinner unitSpinner;
    private Button minusButton;
    private EditText dialogQtyEdit;
    private Button plusButton;
    private Button submitButton;
    private Button closeButton;
    private TextView dialogProductName;
    private ImageView productDetailButton;
    private Menu optionsMenu;
    private Integer orderId;
    private TextView dateTextView;
    private EditText documentNumberEdit;
    private EditText commentEdit;
    /**
     * Prefix and number for a new inward, taken from the settings' TextD and TextC in
     * checkInwardSeries; they are written into every saved header and line, and the number plus
     * one is stored after a save.
     */
    private String inwardPrefix;
    private String inwardNumber;
    /**
     * Lines of the linked purchase order, reloaded at the start of each quantity check.
     */
    private ArrayList<CatalogNode> orderItems;
    private RecyclerView recyclerView;
    /**
     * Adapter of the product list; it stays null until setUpRecyclerView runs, which only happens
     * when products were loaded or the screen returns from the add-vendor screen.
     */
    private GoodsInwardAdapter2 productAdapter;
    private CatalogRepository purchaseOrderRepository;
    private CatalogDatabaseHelper productRepository;
    private CollectionDbHandler inwardRepository;
    /**
     * Current firm settings; getTextD is the inward prefix and getTextC the next inward number, as
     * used by loadProducts and checkInwardSeries.
     */
    private ConfigRecord seriesSettings;
    private SheetSyncManager goodsInwardRepository;
    private TextView inwardIdText;
    private VendorSearchableSpinner vendorSpinner;
    private VendorRepository vendorRepository;
    private DataFacade seriesRepository;
    private AppUtils navigator;
    /**
     * List handed to mergeItems together with the selection before each save; it starts empty.
     */
    ArrayList<FailedEntry> stockItems;
    /**
     * Products loaded for this inward; the dialog helpers index it with the same position they use
     * for productAdapter.items.
     */
    ArrayList<AccountProfile> productList;
    ArrayList<Listing> vendors = new ArrayList<>();
    /**
     * Unit names from the catalog database; positions in this list are the positions of the
     * dialog's unit spinner.
     */
    ArrayList<String> unitList = new ArrayList<>();

    /**
     * Receives the barcode scanner's result. parseActivityResult returns null for results that are
     * not scans, and then nothing is shown at all.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // Null contents means the scan was cancelled; only the cancel message is queued.
            if (scanResult.getContents() == null) {
                String cancelledTxt = "Cancelled from fragment";
                pendingToastMessage = cancelledTxt;
            } else {
                pendingToastMessage = " " + scanResult.getContents();
                // The scanned text is looked up as a product code; the raw text is kept in
                // scannedCode so submit can resolve it again.
                scannedProductCode = goodsInwardRepository.getProductCodeFor(scanResult.getContents());
                scannedCode = scanResult.getContents();
                if (scannedProductCode.equals("")) {
                    Toast.makeText(getActivity(), R.string.product_code_not_exist_barcode_scanner, Toast.LENGTH_SHORT).show();
                } else {
                    showProductDialog(scannedProductCode);
                }
            }
            // The queued message is shown for both a cancel and a read barcode, in the read case
            // as the raw contents after a leading space.
            showPendingToast();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the calendar, share and save views are registered with this listener in
        // setListeners.
        switch (v.getId()) {
            case R.id.calender_goods:
                // The picker opens at pickerYear, pickerMonth and pickerDay, which is today on
                // first use and the last picked date after that.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Both branches show day/month/year, as the inward keeps its date.
                                // DatePicker months start at 0, hence the +1; for example,
                                // monthOfYear 2 is shown as 3.
                                if (seriesSettings.getDateFormat().equals(getActivity().getString(R.string.datetime_1))) {
                                    dateTextView.setText(
                                            (dayOfMonth) + "/" + (monthOfYear + 1) + "/" + year);
                                } else {
                                    dateTextView.setText(
                                            (dayOfMonth) + "/" + (monthOfYear + 1) + "/" + year);
                                }
                                // Keeping the picked values means the next opening of the picker
                                // starts at the date now shown.
                                pickerYear = year;
                                pickerMonth = monthOfYear;
                                pickerDay = dayOfMonth;

                            }
                        }, pickerYear, pickerMonth, pickerDay);
                datePickerDialog.show();

                break;
            // Share and save take the same path and differ only in the flag: an empty string makes
            // the save step share afterwards, while "save" skips sharing.
            case R.id.button_share:

                // Update mode checks against the purchase order every time, while add mode checks
                // only for order-based inwards, inside checkQuantityBeforeAdd.
                if (mode.equals("Update")) {
                    checkQuantityBeforeUpdate("");
                } else {
                    checkQuantityBeforeAdd("");
                }
                break;

            case R.id.buttonSave:

                if (mode.equals("Update")) {
                    checkQuantityBeforeUpdate("save");
                } else {

                    checkQuantityBeforeAdd("save");
                }
                break;

        }
    }

    /**
     * Replaces the action bar title with a search field that filters the product adapter as the
     * user types; search and scanner items stay hidden until the cancel button restores them.
     */
    private void showSearchBar() {
        optionsMenu.findItem(R.id.search).setVisible(false);
        optionsMenu.findItem(R.id.scanner).setVisible(false);
        // The action bar belongs to MainActivity.instance, so this needs that activity to be the
        // host and still alive.
        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.search_layout);
        actionBar.setDisplayShowTitleEnabled(false);
        final EditText editText = (EditText)
                actionBar.getCustomView().findViewById(R.id.edtSearch);
        final LinearLayout searchLayout = (LinearLayout)
                actionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView cancel_btn_button = (ImageView)
                actionBar.getCustomView().findViewById(R.id.cancelbtn);
        cancel_btn_button.setVisibility(View.VISIBLE);
        //Get windows size for search Bar

        DisplayMetrics displayMetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int windowWidth = displayMetrics.widthPixels;
        Log.d("windowWidth", "" + windowWidth);
        // The search layout takes 333/444 of the screen width in integer math, and the edit text
        // is 75 pixels narrower. For example, 1080 pixels gives 1080 * 333 / 444 = 810 for the
        // layout and 735 for the field.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(windowWidth * 333 / 444, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams edittextParam = new LinearLayout.LayoutParams(windowWidth * 333 / 444 - 75, ViewGroup.LayoutParams.WRAP_CONTENT);

        editText.setLayoutParams(edittextParam);
        searchLayout.setLayoutParams(layoutParams);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is toggled so it appears for the field that just took focus.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        editText.setCursorVisible(true);


        String hint = getActivity().getString(R.string.search_product);

        editText.setHint(hint);

        // All three callbacks filter the adapter; beforeTextChanged passes the text before the
        // edit, so each keystroke filters on the old text and then on the new one. The null checks
        // cover screens where no adapter was created.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("afterTextChanged", "" + s.toString());
                if (productAdapter != null) {
                    productAdapter.startFilter(s.toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

                Log.d("", "onBeforeChanged" + s.toString());
                if (productAdapter != null) {
                    productAdapter.startFilter(s.toString().trim());
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.d("onTextChanged", "" + s.toString());
                if (productAdapter != null) {
                    productAdapter.startFilter(s.toString().trim());
                }


            }

        });

        // Cancel undoes the search bar: title and menu items come back, the text is cleared and an
        // empty filter shows every product again.
        cancel_btn_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                cancel_btn_button.setVisibility(View.GONE);
                optionsMenu.findItem(R.id.search).setVisible(true);
                optionsMenu.findItem(R.id.scanner).setVisible(true);
                editText.setText("");
                actionBar.getCustomView().setVisibility(View.GONE);
                if (productAdapter != null) {
                    productAdapter.startFilter("");
                }
            }
        });

        // Only the search key hides the keyboard; returning false leaves the key event to the
        // default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * Shows the note in place of the product list; the main layout is made visible so the note is
     * not hidden with it.
     */
    private void showNoteLayout() {
        mainLayout.setVisibility(View.VISIBLE);
        noteLayout.setVisibility(View.VISIBLE);
        noteText.setText(getResources().getString(R.string.note));
        recyclerView.setVisibility(View.GONE);

    }

    /**
     * Blocking dialog shown when the quantity checks fail. It cannot be cancelled by touch or
     * back, and both of its buttons pop the back stack, so the user leaves the inward screen
     * instead of saving.
     */
    private void showStockMessageDialog(String productCode) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_goods_inward);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView dialogText = (TextView) dialog.findViewById(R.id.tv_text);
        dialogText.setText(getString(R.string.stock_message));
        ImageButton iv_cross = (ImageButton) dialog.findViewById(R.id.ib_cross);
        Button goBtn = (Button) dialog.findViewById(R.id.btn_goto);
        setCrossListener(dialog, iv_cross);
        setGoToListener(dialog, goBtn);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Opens the quantity dialog for a scanned product. initDialogViews must run first because
     * every later step reads the dialog's views from fields, and unitList is reloaded so the unit
     * spinner reflects the current units.
     */
    private void showProductDialog(String productBarCode) {
        Log.d("productBarCode", "" + productBarCode);
        unitList = productRepository.getUnitNames("");
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_productgoods_poput);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initDialogViews(dialog);
        // Fills the product name, unit and quantity; it reads productAdapter.items, so an adapter
        // has to exist at this point.
        findScannedProduct(productBarCode);
        setUnitSpinnerListener(unitSpinner);
        setMinusListener();
        setPlusListener();
        setProductDetailListener(productBarCode, dialog);
        setSubmitListener(dialog);
        setCloseListener(dialog);
        // The dialog can only end through submit, close or product detail, each of which dismisses
        // it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * Does nothing while the fragment is detached or no message is queued, and clears the message
     * after showing it.
     */
    private void showPendingToast() {
        if (getActivity() != null && pendingToastMessage != null) {
            Toast.makeText(getActivity(), pendingToastMessage, Toast.LENGTH_LONG).show();
            pendingToastMessage = null;
        }
    }

    /**
     * Applies the fragment arguments in three cases: no arguments loads all products; a "flag"
     * sets the mode and preselects the vendor; "isProductAvailable" outside update mode loads the
     * order context first. Update mode then relabels the buttons and loads the stored inward. Any
     * exception is only logged, leaving the screen partly set up.
     */
    private void readArguments() {
        try {
            if (getArguments() != null) {
                Bundle args = getArguments();
                if (args.containsKey("flag")) {
                    Log.d("flag", "flagflag");
                    mode = args.getString("flag");
                    itemName = args.getString("name");
                    prefixArg = args.getString("prefix");
                    seriesArg = args.getString("series");
                    Listing vendor = new Listing();
                    vendor.setCode(itemName);
                    vendor.setVendorId(vendorId);
                    vendorSpinner.selectVendor(vendor);
                    // The vendor is read back from the spinner to see whether the name matched an
                    // entry; a null code or the hint entry leaves the spinner enabled.
                    Listing vendor2 = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
                    if (vendor2.getCode() == null || vendor2.getCode().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                        vendorSpinner.setEnabled(true);
                    }

                }
                if (args.containsKey("isProductAvailable")) {
                    // Order arguments are only read for a new inward; in update mode the stored
                    // inward supplies its own data.
                    if (!mode.equals("Update")) {
                        readOrderArguments(args);
                        loadProducts();

                    }
                }
                if (mode.equals("Update")) {

                    // In update mode the stored header has to be loaded before loadProducts, which
                    // then shows the id from prefixArg and seriesArg.
                    saveButton.setText(getActivity().getString(R.string.update));
                    shareButton.setText(getActivity().getString(R.string.update_share));
                    loadInwardForUpdate();
                    loadProducts();

                }
            } else {

                loadProducts();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The import note is shown only when the app has no products yet.
     */
    private void updateNoteVisibility() {
        if (goodsInwardRepository.getSheetCount() == 0) {
            showNoteLayout();

        } else {
            noteLayout.setVisibility(View.GONE);

        }
    }

    private void initSelectedProducts() {
        String varUniqueId = AddVendorFragment.savedVendorName;

        // A non-null, non-empty savedVendorName means the screen is coming back from the add-vendor
        // screen, so the existing static selection is kept and shown. Otherwise, the selection
        // starts empty.
        if (varUniqueId != null && (varUniqueId.equals("back") || !AddVendorFragment.savedVendorName.equals(""))) {
            // setUpRecyclerView also reopens the quantity dialog when a scanned product is still
            // pending in the static fields.
            setUpRecyclerView();
        } else {
            selectedProducts = new ArrayList<>();
        }
    }

    /**
     * Creates the repositories used everywhere else; it has to run before any other setup step in
     * onCreateView because they all go through these objects.
     */
    private void initObjects() {
        navigator = new AppUtils(getContext());
        vendorRepository = new VendorRepository(getActivity());
        CustomerSyncManager customerSyncManager = new CustomerSyncManager(getActivity());
        seriesSettings = new ConfigRecord();
        goodsInwardRepository = new SheetSyncManager(getActivity());
        productRepository = new CatalogDatabaseHelper(getActivity());
        purchaseOrderRepository = new CatalogRepository(getActivity());
        inwardRepository = new CollectionDbHandler(getActivity());
        stockItems = new ArrayList<>();
        productList = new ArrayList<>();
        // The firm settings loaded here replace the empty ConfigRecord created above.
        seriesSettings = navigator.loadCurrentFirmSettings();
        navigator.onStateChangeStart(getActivity());
        seriesRepository = new DataFacade(getActivity());
        orderItems = new ArrayList<>();
    }

    /**
     * Looks up the main layout's views into fields; the vendor spinner reports selections to this
     * fragment through onItemSelected.
     */
    private void initViews() {

        LinearLayout goodsLayout = (LinearLayout) rootView.findViewById(R.id.goods_header);
        LinearLayout docTypeLayout = (LinearLayout) rootView.findViewById(R.id.document_type_layout);
        vendorSpinner = (VendorSearchableSpinner) rootView.findViewById(R.id.vendor_spinner);
        vendorSpinner.setOnItemSelectedListener(this);

        documentSpinner = (Spinner) rootView.findViewById(R.id.doc_spinner);
        dateTextView = (TextView) rootView.findViewById(R.id.date_value_goods);

        TextView tv_goods_name = (TextView) rootView.findViewById(R.id.goods_name);
        TextView tv_goods_qty = (TextView) rootView.findViewById(R.id.goods_qty);
        TextView tv_goods_unit = (TextView) rootView.findViewById(R.id.goods_unit);

        calendarButton = (ImageView) rootView.findViewById(R.id.calender_goods);
        documentNumberEdit = (EditText) rootView.findViewById(R.id.et_document_num);
        commentEdit = (EditText) rootView.findViewById(R.id.comment_goods);
        saveButton = rootView.findViewById(R.id.buttonSave);
        shareButton = rootView.findViewById(R.id.button_share);
        recyclerView = rootView.findViewById(R.id.goods_recycler_view);
        inwardIdText = (TextView) rootView.findViewById(R.id.InwardId);
        noteLayout = rootView.findViewById(R.id.rl_note);
        TextView tv_left = rootView.findViewById(R.id.tv_import_note);
        noteText = rootView.findViewById(R.id.tv_note_text);
        mainLayout = rootView.findViewById(R.id.rl_main_layout);
        noProductText = rootView.findViewById(R.id.tv_no_product);


    }

    /**
     * Handles the "add new vendor" entry of the vendor spinner, both when it is picked and when
     * the add-vendor screen has sent a result back.
     */
    private void onAddNewVendorSelected() {
        try {
            // A real vendor name from the add-vendor screen is selected. "back" falls back to the
            // hint entry. Anything else opens the add-vendor screen. savedVendorName is cleared on
            // every path, so the same result is not applied twice.
            if (AddVendorFragment.savedVendorName != null && !AddVendorFragment.savedVendorName.equals("") && !AddVendorFragment.savedVendorName.equals("back")) {
                Listing vendor = new Listing();
                vendor.setCode(AddVendorFragment.savedVendorName);
                vendorSpinner.selectVendor(vendor);
                AddVendorFragment.savedVendorName = "";
            } else if (AddVendorFragment.savedVendorName.equals("back")) {
                Listing vendor = new Listing();
                vendor.setCode(getActivity().getString(R.string.hint_customer_spinner));
                vendorSpinner.selectVendor(vendor);
                AddVendorFragment.savedVendorName = "";
            } else {
                // The "fromView" argument tells the add-vendor screen which screen opened it.
                Bundle args = new Bundle();
                args.putString("fromView", "fromGoodsInward");
                AddVendorFragment.savedVendorName = "";
                navigator.openScreen("Add New Vendor", args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts both spinners back on their first entries and empties the two text fields; the date and
     * product list are not touched.
     */
    private void resetForm() {
        vendorSpinner.setSelection(0);
        documentSpinner.setSelection(0);
        documentNumberEdit.setText("");
        commentEdit.setText("");
    }

    /**
     * Shows this screen's title with no up arrow, which also undoes the search bar's up arrow.
     */
    private void setUpActionBar() {
        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.goods_inward_heading));
    }

    /**
     * Creates the adapter from the current productList and order context, so it must run after
     * productList has been loaded. Afterwards it may reopen the quantity dialog for a scan that
     * was still pending.
     */
    private void setUpRecyclerView() {
        try {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            productAdapter = new GoodsInwardAdapter2(getActivity(), productList, mode, prefixArg, seriesArg, source, orderCode, purchaseOrderSeries, orderId);
            recyclerView.setAdapter(productAdapter);
            // && binds before ||, so any one of a real product name, a non-zero quantity or a
            // non-empty unit reopens the dialog. After clearScannedProduct the values are "", 0.0
            // and "", and nothing reopens.
            if (productName != null && !productName.equals("null") && !productName.equals("") || productQuantity != null && productQuantity != 0 || selectedUnit != null && !selectedUnit.equals("")) {
                showProductDialog(scannedProductCode);
            }
        } catch (Exception e) {
            // The inner try keeps a failure while logging the message from escaping this handler.
            try {
                Log.d("goodsInwardExc", e.getMessage());

                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Save and share both go through onClick with the save flag set apart; the calendar opens the
     * date picker.
     */
    private void setListeners() {
        calendarButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Shows today's date in the DateFormats.DATE_FORMAT pattern and sets the picker fields to
     * today, so the first opening of the picker starts on today.
     */
    private void setCurrentDate() {
        try {

            final Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.set(Calendar.HOUR_OF_DAY, 11);
            pickerYear = c.get(Calendar.YEAR);
            pickerMonth = c.get(Calendar.MONTH);
            pickerDay = c.get(Calendar.DAY_OF_MONTH);
            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat(DateFormats.DATE_FORMAT);
            String formattedDate = formatter.format(date);
            dateTextView.setText(formattedDate);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Forgets the scanned product so the dialog is not reopened; scannedProductCode and
     * increasedQuantity are left as they are.
     */
    private void clearScannedProduct() {
        productName = "";
        productQuantity = 0.0F;
        selectedUnit = "";
        showPendingToast();

    }

    /**
     * Loads the stored inward in update mode and fills the vendor, document type, document number,
     * comment and date. The three calls on goodsInwardRepository hand it prefixArg, seriesArg and
     * "Inward", and they come before the getInvoiceLines query.
     */
    private void loadInwardForUpdate() {
        try {

            goodsInwardRepository.removeRecord(prefixArg);
            goodsInwardRepository.removeInvoice(seriesArg);
            goodsInwardRepository.setProductCode("Inward");

            ArrayList<ProductDetail> list = goodsInwardRepository.getInvoiceLines("Get From Prefix Series");
            Listing vendor = new Listing();
            vendor.setCode(itemName);
            vendorSpinner.selectVendor(vendor);
            Listing selectedVendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());

            // A vendor that matched a real entry, or a null selection, locks the spinner; only the
            // please-select entry leaves it open for a choice.
            if ((selectedVendor == null || selectedVendor.getCode() == null) ||
                    (!selectedVendor.getCode().equals(getActivity().getString(R.string.please_select_vendor)))) {
                vendorSpinner.setEnabled(false);
            } else {
                vendorSpinner.setEnabled(true);
            }
            // Every line is scanned and each non-empty field overwrites the one before, so the
            // last non-empty value wins. For example, document numbers "", "A7" show "A7".
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).getDocumentType().equals("")) {
                    documentType = list.get(i).getDocumentType();
                    // An unknown document type falls back to index 0, the first spinner entry.
                    int positionSpinner = getSpinnerIndex(documentSpinner, documentType);
                    documentSpinner.setSelection(positionSpinner);
                }
                if (!list.get(i).getDocumentNumber().equals("")) {
                    documentNumber = list.get(i).getDocumentNumber();
                    documentNumberEdit.setText(documentNumber);
                }
                if (!list.get(i).getComment().equals("")) {
                    comment = list.get(i).getComment();
                    commentEdit.setText(comment);
                }
                if (!list.get(i).getDate().equals("")) {
                    dateText = list.get(i).getDate();
                    dateTextView.setText(dateText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Preselects the vendor, preferring the order's vendorNameArg over itemName. The spinner stays
     * editable when no vendor matched, is locked for order-based inwards, and is left as it was
     * otherwise.
     */
    private void setVendorSelection() {
        try {
            Listing spinnerVendor = new Listing();
            if (vendorNameArg != null && !vendorNameArg.equals("")) {
                spinnerVendor.setCode(vendorNameArg);

            } else {
                spinnerVendor.setCode(itemName);
            }

            vendorSpinner.selectVendor(spinnerVendor);
            Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());

            if ((vendor != null && vendor.getCode() != null) &&
                    (vendor.getCode().equals(getActivity().getString(R.string.please_select_vendor)))) {
                vendorSpinner.setEnabled(true);
            } else if (source.equals("productData")) {
                vendorSpinner.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Search opens the search bar and scanner starts a barcode scan; true is returned for every
     * item, so the selection is handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case R.id.search:
                showSearchBar();
                break;

            case R.id.scanner:
                startBarcodeScan();
                break;
        }
        return true;
    }

    /**
     * Setup runs in a set order: repositories before views, the product selection and note after
     * the views exist, the document spinner before readArguments so getSpinnerIndex can find
     * stored types, and checkInwardSeries last because it reads the mode set by readArguments.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goods_inward, container, false);
        setHasOptionsMenu(true);
        setUpActionBar();
        initObjects();
        initViews();
        initSelectedProducts();
        updateNoteVisibility();
        setListeners();
        loadVendors();
        setCurrentDate();
        setUpDocumentSpinner();
        readArguments();
        checkInwardSeries();
        return rootView;
    }

    /**
     * The selection is read from the spinner itself rather than from the position argument;
     * picking the "add new vendor" entry goes to onAddNewVendorSelected.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        if (vendorSpinner != null) {
            {
                Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
                vendorName = vendor.getCode();

                if (vendor.getCode().equals(getActivity().getString(R.string.add_new_vendor))) {
                    onAddNewVendorSelected();
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * The menu is kept in optionsMenu so the search bar can hide and restore its items.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.search).setVisible(true);
        menu.findItem(R.id.scanner).setVisible(true);
        optionsMenu = menu;
        // Posting to a Handler defers the lookup until after the menu item views exist; the
        // long-click listener returns false, so the default long-press handling still runs.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.scanner);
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
     * Each return to the screen records a screen view with Analytics.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("goods_inward");
    }

    /**
     * Logs a scan event and starts the scanner for this fragment; the result comes back through
     * onActivityResult.
     */
    private void startBarcodeScan() {
        Analytics.getInstance().trackEvent("Goods Inward","Barcode Scan","goods_inward", 1L);
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    /**
     * Sets the vendor and note, loads the products for the current mode and order context, and
     * shows the inward id. The adapter is only created when at least one product came back.
     */
    private void loadProducts() {
        try {
            setVendorSelection();
            if (note != null) {
                commentEdit.setText(note);
            }
            productList = goodsInwardRepository.loadProducts(source, purchaseOrderSeries, orderId, "", 0, itemName, vendorId, mode, prefixArg, seriesArg, "Inward");
            if ((productList != null && productList.size() > 0)) {

                setUpRecyclerView();

            }
            // Update shows the stored id. A new inward shows TextD as prefix and TextC as number,
            // falling back to an empty prefix and number 1. For example, "GI" and "12" give
            // "#GI12", null and "5" give "#5", and "GI" with an empty number gives "#GI1".
            if (mode.equals("Update")) {

                String prefixSeries = "#" + prefixArg + seriesArg;

                inwardIdText.setText(prefixSeries);
            } else {
                if ((seriesSettings.getTextD() == null) && (seriesSettings.getTextC() == null || seriesSettings.getTextC().equals(""))) {
                    inwardIdText.setText("#" + 1);
                } else {
                    inwardIdText.setText("#" + (seriesSettings.getTextD() != null ? seriesSettings.getTextD() : "") + ((seriesSettings.getTextC() != null && !seriesSettings.getTextC().equals("")) ? seriesSettings.getTextC() : String.valueOf(1)));

                }
            }
            // An order-based inward shows the order's series and id instead, so "PO" with order 3
            // gives "#PO3".
            if ((source != null && !source.equals("") && source.equals("productData"))) {
                inwardIdText.setText("#" + purchaseOrderSeries + orderId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The document spinner has three entries, and resetForm returns it to the first one.
     */
    private void setUpDocumentSpinner() {
        ArrayList<String> categories = new ArrayList<>();
        categories.add(getActivity().getString(R.string.doc_spinner_item));
        categories.add(getActivity().getString(R.string.doc_spinner_item1));
        categories.add(getActivity().getString(R.string.doc_spinner_item2));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categories);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        documentSpinner.setAdapter(dataAdapter);
    }

    /**
     * Loads the vendor list from VendorRepository into vendors.
     */
    private void loadVendors() {
        ArrayList<String> spinnerArray = new ArrayList<>();
        vendors = vendorRepository.getVendors();
        spinnerArray.add(0, getActivity().getString(R.string.please_select_vendor));
        if (vendors.size() > 0) {
            for (int i = 0; i < vendors.size(); i++) {

                spinnerArray.add(vendors.get(i).getName());
            }
        }

    }

    /**
     * The listener reads dialogQtyEdit, so it acts on the dialog most recently set up by
     * initDialogViews.
     */
    private void setMinusListener() {
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseQuantity(dialogQtyEdit);
            }
        });
    }

    private void setPlusListener() {
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseQuantity(dialogQtyEdit);
            }
        });
    }

    /**
     * A null or non-"Update" mode takes the add path.
     */
    private void validateAndConfirm(String updateClick) {
        if (mode != null && mode.equals("Update")) {
            validateForUpdate(updateClick);
        } else {
            validateForAdd(updateClick);
        }
    }

    /**
     * Sends the dialog's quantity text and unitPosition to the adapter for each item whose code
     * matches; there is no break, so duplicate codes are all updated.
     */
    private void updateProductQuantity(String cod) {

        for (int codes = 0; codes < productAdapter.items.size(); codes++) {
            if (cod.equals(productAdapter.items.get(codes).getCode())) {
                String qtyText = dialogQtyEdit.getText().toString().trim();
                String e_v;
                // An empty field is sent as "1" (the empty text plus "1"); any other text, such as
                // "3", is sent as it is.
                if (!qtyText.equals("0.0") && qtyText.equals("")) {
                    e_v = qtyText + "1";
                } else {
                    e_v = dialogQtyEdit.getText().toString().trim();
                }

                productAdapter.updateQuantity(cod, String.valueOf(e_v), unitPosition);
            }
        }
    }

    /**
     * Makes sure the settings hold a prefix and number, using "" and "1" when missing, and copies
     * them into inwardPrefix and inwardNumber. If an inward with that prefix and number already
     * exists and this is not an update, a blocking dialog offers to leave the screen or open the
     * settings.
     */
    private void checkInwardSeries() {
        if (seriesSettings.getTextD() == null) {
            seriesSettings.setTextD("");
        }
        inwardPrefix = seriesSettings.getTextD().trim();

        if (seriesSettings.getTextC() == null || seriesSettings.getTextC().equals("")) {
            seriesSettings.setTextC(String.valueOf(1));
        }
        inwardNumber = String.valueOf(seriesSettings.getTextC()).trim();
        boolean res = goodsInwardRepository.checkExists(inwardPrefix, inwardNumber, "Inward");
        if (res) {
            if (!mode.equals("Update")) {
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_series);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                TextView tv_text = (TextView) dialog.findViewById(R.id.tv_text);
                ImageView iv_cross = (ImageView) dialog.findViewById(R.id.iv_cross);
                String perfix = "";
                if (seriesRepository.getCurrentSession().getTextD() != null) {
                    perfix = seriesRepository.getCurrentSession().getTextD();
                }
                // The dialog's id text comes from DataFacade's current session rather than from
                // seriesSettings, with a null prefix shown as empty.
                tv_text.setText(getString(R.string.inward_id) + " #" + perfix + seriesRepository.getCurrentSession().getTextC() + " " + getString(R.string.is_already_exist) + "\n" + getString(R.string.goto_setting_change) + " " + getString(R.string.inward_no));
                Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
                // The cross pops back to the previous screen, so a new inward cannot go on with an
                // id that is already used.
                iv_cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle args = new Bundle();
                        args.putString("key", "product");
                        if (getActivity() != null) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                        dialog.dismiss();
                    }
                });

                // OK opens the settings screen for a new inward number.
                bt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Bundle args = new Bundle();
                        args.putString("key", "product");
                        navigator.openScreen("Setting", args);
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
     * Chooses the unit shown in the dialog: for a pending unit of "Kg" the product's own unit is
     * used, otherwise the pending unit. With no units stored, "Kg" is inserted into the database
     * and this dialog's spinner gets no adapter.
     */
    private void setUpUnitSpinner(AccountProfile product) {
        Log.d("uom", "" + product.getUnit());

        if (unitList.size() > 0) {
            if ("Kg".equals(selectedUnit)) {

                String measure = product.getUnit();
                setUpUnitAdapter(unitList, unitSpinner, measure);
            } else {
                setUpUnitAdapter(unitList, unitSpinner, selectedUnit);
            }
        } else {
            productRepository.insertUnitOfMeasurement("Kg", 1);
        }
    }

    /**
     * Submit resolves scannedCode again with a new SheetSyncManager; a missing scan or an unknown
     * code only shows a toast. Either way the pending scan is cleared and the dialog closed.
     */
    private void setSubmitListener(final Dialog dialog) {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SheetSyncManager syncManager = new SheetSyncManager(getActivity());
                String productCode = "";
                if (scannedCode != null && !scannedCode.equals("")) {
                    productCode = syncManager.getProductCodeFor(scannedCode);
                }
                Log.d("productCode", "" + productCode);
                if (productCode.equals("")) {
                    Toast.makeText(getActivity(), R.string.product_code_not_exist_barcode_scanner, Toast.LENGTH_LONG).show();
                } else {
                    updateProductQuantity(productCode);
                }
                clearScannedProduct();
                dialog.dismiss();
            }
        });
    }

    /**
     * Writes one line per selected item under inwardPrefix and inwardNumber with type "Inward".
     * Each item's code, product code and description go into the weight, tax and model fields.
     * inwardNumber is parsed for each item before the insert, so a non-numeric number writes no
     * lines.
     */
    private void saveInwardProducts(ArrayList<InvoiceItem> arrayList) {
        try {
            ArrayList<ProductDetail> arraylist = new ArrayList<>();
            for (int i = 0; i < arrayList.size(); i++) {
                ProductDetail productDetail = new ProductDetail();
                productDetail.setNumber(Integer.parseInt(inwardNumber));
                productDetail.setPrefix(inwardPrefix);
                productDetail.setProductName(arrayList.get(i).getName());
                productDetail.setWeight(arrayList.get(i).getCode());
                productDetail.setTax(arrayList.get(i).getProductCode());
                productDetail.setModel(arrayList.get(i).getDescription());
                productDetail.setType("Inward");
                arraylist.add(productDetail);
            }
            goodsInwardRepository.insertInvoiceLines(arraylist);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same mapping as saveInwardProducts, but under the prefix and number of the inward being
     * edited.
     */
    private void saveUpdatedInwardProducts(ArrayList<InvoiceItem> arrayList, String prefix, String number) {
        try {
            ArrayList<ProductDetail> arraylist = new ArrayList<>();
            for (int i = 0; i < arrayList.size(); i++) {
                ProductDetail productDetail = new ProductDetail();
                productDetail.setNumber(Integer.parseInt(number));
                productDetail.setPrefix(prefix);
                productDetail.setProductName(arrayList.get(i).getName());
                productDetail.setWeight(arrayList.get(i).getCode());
                productDetail.setTax(arrayList.get(i).getProductCode());
                productDetail.setModel(arrayList.get(i).getDescription());
                productDetail.setType("Inward");
                arraylist.add(productDetail);
            }
            goodsInwardRepository.insertInvoiceLines(arraylist);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


    }

    /**
     * Fills the header of an edited inward from the screen. The vendorId parameter carries the
     * vendor's code and goes into the vendor name, while vp_vendor_id goes into the vendor id.
     */
    private void saveInwardDetailsForUpdate(ProductDetail productDetail, String vendorId, String vp_vendor_id, String prefix, String number, String documentTypeAdd) {

        try {
            ArrayList<ProductDetail> arraylist = new ArrayList<>();
            String vp_type_of_document = (String) documentSpinner.getItemAtPosition(documentSpinner.getSelectedItemPosition());
            // An unparsable number aborts the update before saveInvoiceLine is called.
            productDetail.setNumber(Integer.parseInt(number));
            productDetail.setPrefix(prefix);
            productDetail.setType("Inward");

            productDetail.setVendorName(vendorId);
            productDetail.setVendorId(vp_vendor_id);
            productDetail.setDocumentNumber(documentNumberEdit.getText().toString().trim());
            productDetail.setDocumentType(vp_type_of_document);
            productDetail.setDate(dateTextView.getText().toString().trim());
            productDetail.setComment(commentEdit.getText().toString().trim());
            arraylist.add(productDetail);

            // The line is saved under prefixArg and the given number; updateGoodsInward passes
            // prefixArg as prefix as well, so both name the same inward.
            goodsInwardRepository.saveInvoiceLine(productDetail, prefixArg, number, documentTypeAdd);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills and saves the header of a new inward. prefix and number carry the purchase order's
     * series and id, while the inward's own prefix and number come from inwardPrefix and
     * inwardNumber.
     */
    private void saveInwardDetails(ProductDetail productDetail, String vendorId, String vp_vendor_id, String prefix, Integer number) {

        try {
            ArrayList<ProductDetail> arraylist = new ArrayList<>();
            String vp_type_of_document = (String) documentSpinner.getItemAtPosition(documentSpinner.getSelectedItemPosition());
            productDetail.setNumber(Integer.parseInt(inwardNumber));
            productDetail.setPrefix(inwardPrefix);
            productDetail.setType("Inward");
            productDetail.setVendorName(vendorId);
            productDetail.setVendorId(vp_vendor_id);
            // An empty order series is stored as "", and a null series is passed on as null.
            if (prefix != null && prefix.equals("")) {
                productDetail.setOrderSeries("");
            } else {
                productDetail.setOrderSeries(prefix);
            }
            // No linked order is stored as order id 0.
            if (number == null) {
                productDetail.setOrderId(0);
            } else {
                productDetail.setOrderId(number);
            }
            // Empty document number and comment are stored as empty strings.
            if (!documentNumberEdit.getText().toString().trim().equals("")) {
                productDetail.setDocumentNumber(documentNumberEdit.getText().toString().trim());
            } else {
                productDetail.setDocumentNumber("");
            }
            productDetail.setDocumentType(vp_type_of_document);
            productDetail.setDate(dateTextView.getText().toString().trim());
            if (!commentEdit.getText().toString().trim().equals("")) {
                productDetail.setComment(commentEdit.getText().toString().trim());
            } else {
                productDetail.setComment("");
            }
            productDetail.setComment(commentEdit.getText().toString().trim());

            arraylist.add(productDetail);

            goodsInwardRepository.saveItems(arraylist);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the update when the please-select entry is chosen or nothing was selected, and
     * otherwise asks for confirmation. A null vendor passes the first check.
     */
    private void validateForUpdate(String updateClick) {
        try {
            Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());

            if ((vendor != null && vendor.getCode() != null) &&
                    (vendor.getCode().equals(getActivity().getString(R.string.please_select_vendor)))) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();

            } else if (selectedProducts.size() == 0) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();

            } else {
                showConfirmationDialog(vendor, updateClick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same checks as validateForUpdate, leading to the add path after confirmation.
     */
    private void validateForAdd(String saveClick) {
        Listing spinnerVendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());

        if ((spinnerVendor != null && spinnerVendor.getCode() != null) &&
                (spinnerVendor.getCode().equals(getActivity().getString(R.string.please_select_vendor)))) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();

        } else if (selectedProducts.size() == 0) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();

        } else {
            showConfirmationDialog(spinnerVendor, saveClick);
        }
    }

    /**
     * Builds a plain-text summary and hands it to a share chooser through ACTION_SEND. It repeats
     * the vendor and selection checks, reselects the vendor from itemName and vendorId, and then
     * lists vendor, document type, inward id, date, comment and document number, followed by one
     * line per product.
     */
    private void shareGoodsInward() {
        Listing spinnerVendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        if ((spinnerVendor != null && spinnerVendor.getCode() != null) &&
                (spinnerVendor.getCode().equals(getActivity().getString(R.string.please_select_vendor)))) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_SHORT).show();

        } else if (selectedProducts.size() == 0) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_SHORT).show();

        } else {
            Listing vendor = new Listing();
            vendor.setCode(itemName);
            vendor.setVendorId(vendorId);
            vendorSpinner.selectVendor(vendor);
            String vp_type_of_document = (String) documentSpinner.getItemAtPosition(documentSpinner.getSelectedItemPosition());
            seriesSettings.getTextC();
            dateText = (String) dateTextView.getText();
            Calendar calendar = Calendar.getInstance();
            comment = commentEdit.getText().toString().trim();
            documentNumber = documentNumberEdit.getText().toString().trim();
            String addLetters = MainActivity.instance.getString(R.string.vendor_field) + " " + vendorName + "\n" + MainActivity.instance.getString(R.string.document_type) + " " + vp_type_of_document + "\n" + MainActivity.instance.getString(R.string.purchase_id) + inwardIdText.getText() + "\n" + MainActivity.instance.getString(R.string.date_label) + dateText + "\n" + MainActivity.instance.getString(R.string.comment) + " " + comment + "\n" + MainActivity.instance.getString(R.string.document_number) + " " + documentNumber + "\n";
            String resProducts = "" + addLetters;
            // Each product adds the header string, name, quantity from getDescription and unit
            // from getProductCode; for example "Rice 5 Kg" after the header text.
            for (int i = 0; i < selectedProducts.size(); i++) {
                itemName = selectedProducts.get(i).getName();
                String productUnit = selectedProducts.get(i).getProductCode();
                productQty = selectedProducts.get(i).getDescription();
                resProducts = resProducts + "\n" + MainActivity.instance.getString(R.string.product_selected_header) + " " + itemName + " " + productQty + " " + productUnit + "\n";

            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, resProducts);
            startActivity(share);
        }

    }

    /**
     * Confirms the save, and on yes routes to update or add by the current mode; no dismisses and
     * nothing is written. The dialog cannot be cancelled by touch or back.
     */
    private void showConfirmationDialog(final Listing vendor, final String updateClick) {
        String productAdd = (getActivity().getString(R.string.Confirmation_msg_inward));

        String msg = mode.equals("Update") ? getActivity().getString(R.string.Confirmation_inward_update) : productAdd;

        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.Confirmation))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (mode.equals("Update")) {
                            updateGoodsInward(vendor, updateClick);
                        } else {
                            addGoodsInward(vendor, updateClick);
                        }
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Saves a new inward in order: merge the selection into stock, write the header, write the
     * lines, store the next inward number, share unless the flag is "save", then reset and reopen
     * the screen. An exception stops the rest of the steps and is only logged.
     */
    private void addGoodsInward(Listing spinnerVendor, String saveClick) {

        try {

            ProductDetail productDetail = new ProductDetail();


            goodsInwardRepository.mergeItems(selectedProducts, stockItems, "isProductStockUpdate");
            String vendorCodeDisplay = "";
            String vendorNumber = "";

            if ((spinnerVendor != null && spinnerVendor.getVendorId() != null) && !spinnerVendor.getVendorId().equals("")) {
                vendorNumber = spinnerVendor.getVendorId();
            }
            vendorCodeDisplay = spinnerVendor.getCode();

            // Line 1151 reads spinnerVendor.getCode() even when the vendor is null. The vendor id
            // stays empty when the spinner entry has none.
            saveInwardDetails(productDetail, vendorCodeDisplay, vendorNumber, purchaseOrderSeries, orderId);

            saveInwardProducts(selectedProducts);
            // inwardNumber "12" stores "13" as the next inward number.
            saveNextInwardNumber(inwardNumber);
            if (!saveClick.equals("save")) {
                shareGoodsInward();
            }
            Toast.makeText(getActivity(), getActivity().getString(R.string.goods_inward_add_toast), Toast.LENGTH_LONG).show();
            resetForm();

            navigator.openScreen("goods_inward", (Bundle) null);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Saves an edited inward: merge stock, rewrite the header, replace the lines, share unless the
     * flag is "save", then reset and reopen. The inward number is not advanced here.
     */
    private void updateGoodsInward(Listing spinnerVendor, String saveClick) {

        try {


            ProductDetail productDetail = new ProductDetail();

            goodsInwardRepository.mergeItems(selectedProducts, stockItems, "isProductStockUpdate");
            String vendorCodeDisplay = "";
            String vendorNumber = "";

            if ((spinnerVendor != null && spinnerVendor.getVendorId() != null) && !spinnerVendor.getVendorId().equals("")) {
                vendorNumber = spinnerVendor.getVendorId();
            }
            vendorCodeDisplay = spinnerVendor.getCode();

            saveInwardDetailsForUpdate(productDetail, vendorCodeDisplay, vendorNumber, prefixArg, seriesArg, "Inward");

            // New lines are written only when the delete removed at least one old line; with
            // nothing deleted the selection is not inserted.
            if (goodsInwardRepository.deleteTransactionProducts(prefixArg, seriesArg, "Inward") > 0) {
                saveUpdatedInwardProducts(selectedProducts, prefixArg, seriesArg);
            }
            if (!saveClick.equals("save")) {
                shareGoodsInward();
            }
            Toast.makeText(getActivity(), getActivity().getString(R.string.goods_inward_update_toast), Toast.LENGTH_LONG).show();
            resetForm();
            navigator.openScreen("goods_inward", (Bundle) null);

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Reads the purchase order context from the arguments; Bundle.getInt gives 0 when "order_id"
     * is missing.
     */
    private void readOrderArguments(Bundle args) {
        try {
            orderId = args.getInt("order_id");

            purchaseOrderSeries = args.getString("purchase_order_id_series");
            MediaItem orderItem = purchaseOrderRepository.getOrderByIndex(purchaseOrderSeries, orderId);
            source = args.getString("isProductAvailable");
            vendorNameArg = args.getString("vendor_name");
            // The getOrderByIndex result is used without a null check; if it throws, the
            // catch only logs, and later fields in this method stay unset.
            orderCode = orderItem.getAuthor();
            note = args.getString("note");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update mode checks the selection against the purchase order; on an exception only a log
     * entry is made, and nothing is saved or shared.
     */
    private void checkQuantityBeforeUpdate(String updateClick) {
        try {
            if (hasExceededOrderQuantity()) {
                showStockMessageDialog(updateClick);
            } else {
                validateAndConfirm(updateClick);
            }

        } catch (Exception e) {
            Log.d("checkOrderQuantity", "" + e);
        }

    }

    /**
     * Only order-based inwards check the remaining order quantity; all others go straight to
     * validation.
     */
    private void checkQuantityBeforeAdd(String updateClick) {
        if (source.equals("productData")) {
            try {
                if (hasExceededPendingQuantity()) {
                    showStockMessageDialog(updateClick);
                } else {
                    validateAndConfirm(updateClick);
                }

            } catch (Exception e) {
                Log.d("checkOrderQuantity", "" + e);
            }
        } else {
            validateAndConfirm(updateClick);
        }

    }

    /**
     * Checks each order line with checkOrderQuantity. The flag is carried from line to line and is
     * only ever set to true, so one failing line is enough.
     */
    private Boolean hasExceededOrderQuantity() {
        Boolean order = false;
        orderItems = productRepository.getOrderItems(purchaseOrderSeries, orderId);
        if (orderItems.size() > 0) {
            for (int i = 0; i < orderItems.size(); i++) {
                String seriesNumber = orderItems.get(i).getProductName();
                String code = orderItems.get(i).getProductCode();
                // The value from getPurchaseOrderMovement for this order line is passed on as
                // getQtyInward.
                Double getQtyInward = inwardRepository.getPurchaseOrderMovement(purchaseOrderSeries, orderId, seriesNumber, code);
                order = checkOrderQuantity(order, i, orderItems.get(i), getQtyInward);

            }
        }
        return order;
    }

    /**
     * Same loop as hasExceededOrderQuantity but with the remaining-quantity rule of
     * checkPendingQuantity.
     */
    private Boolean hasExceededPendingQuantity() {
        Boolean order = false;
        orderItems = productRepository.getOrderItems(purchaseOrderSeries, orderId);
        if (orderItems.size() > 0) {
            for (int i = 0; i < orderItems.size(); i++) {
                String seriesNumber = orderItems.get(i).getProductName();
                String code = orderItems.get(i).getProductCode();
                Double getQtyInward = inwardRepository.getPurchaseOrderMovement(purchaseOrderSeries, orderId, seriesNumber, code);
                order = checkPendingQuantity(order, i, orderItems.get(i), getQtyInward);

            }
        }
        return order;
    }


    /**
     * Flags an order line when a selected item with the same code and name asks for more than the
     * ordered quantity minus getQtyInward. With no selected items the incoming flag is returned
     * unchanged.
     */
    private Boolean checkPendingQuantity(Boolean order, int i, CatalogNode product, Double getQtyInward) {
        if (selectedProducts.size() > 0) {
            Boolean orders = order;
            for (int j = 0; j < selectedProducts.size(); j++) {
                InvoiceItem record = selectedProducts.get(j);
                Double qtyCount = orderItems.get(i).getQuantity() - getQtyInward;
                if (record.getCode().equals(product.getProductCode()) && record.getName().equals(product.getProductName())) {
                    Double productCount = productList.get(j).getStock();
                    // A line is flagged when its selected quantity exceeds the remaining quantity.
                    // With 10 ordered and 4 inwarded, 7 is flagged, but 6 is not.
                    if (Double.valueOf(selectedProducts.get(j).getDescription()) > qtyCount) {
                        if (Double.valueOf(selectedProducts.get(j).getDescription()) > qtyCount) {
                            orders = true;
                            break;
                        }
                    }
                }
            }
            order = orders;
        }
        return order;

    }

    /**
     * Looks for selected items matching the order line by code and name and hands each to
     * checkProductStock; the result only moves from false to true.
     */
    private Boolean checkOrderQuantity(Boolean order, int i, CatalogNode product, Double getQtyInward) {
        if (selectedProducts.size() > 0) {
            Boolean orders = order;
            for (int j = 0; j < selectedProducts.size(); j++) {
                InvoiceItem record = selectedProducts.get(j);
                if (record.getCode().equals(product.getProductCode()) && record.getName().equals(product.getProductName())) {
                    orders = checkProductStock(orders, i, getQtyInward, j, record);
                }
            }
            order = orders;
        }
        return order;

    }

    // True when the selected quantity exceeds the ordered quantity, or exceeds the stock once the order is fully inwarded
    private Boolean checkProductStock(Boolean order, int i, Double getQtyInward, int j, InvoiceItem record) {
        // Finds the product in productList by code and name and compares the selected quantity
        // with it. With 10 ordered, selecting 12 is flagged. Selecting 8 with stock 5 is flagged
        // only when getQtyInward equals the ordered 10 exactly.
        for (int k = 0; k < productList.size(); k++) {
            AccountProfile products = productList.get(k);
            if (products.getCode().equals(record.getCode()) && products.getName().equals(record.getName())) {
                Double productCount = productList.get(k).getStock();
                if (Double.valueOf(selectedProducts.get(j).getDescription()) > orderItems.get(i).getQuantity()) {
                    order = true;
                    break;
                } else {
                    if (productCount < Double.valueOf(selectedProducts.get(j).getDescription())) {
                        if (orderItems.get(i).getQuantity().equals(getQtyInward)) {
                            order = true;
                            break;
                        }
                    }
                }
            }
        }
        return order;
    }

    /**
     * Takes the unit for an already selected product from the adapter's unitIndexes entry for that
     * row and shows it in the dialog's unit spinner.
     */
    private void setUnitFromAdapter(int position) {

        selectedUnit = unitList.get(productAdapter.unitIndexes[position]);
        selectedUnit = unitList.get(productAdapter.unitIndexes[position]);
        Log.d("uom", "" + unitList.get(productAdapter.unitIndexes[position]));
        if (unitList.size() > 0) {
            setUpUnitAdapter(unitList, unitSpinner, selectedUnit);
        } else {
            productRepository.insertUnitOfMeasurement("Kg", 1);
        }
    }

    /**
     * Fills the dialog for a scanned code. With lines already selected, every adapter row is
     * checked against the selection; otherwise the first row with the code fills the dialog from
     * productList and the search stops.
     */
    private void findScannedProduct(String productCode) {
        for (int i = 0; i < productAdapter.items.size(); i++) {
            if (selectedProducts.size() > 0) {
                findSelectedProduct(productCode, i);
            } else {
                Log.d("adapter.filtered", "" + productAdapter.items.size());
                boolean product = matchScannedProduct(productCode, i, productAdapter.items.get(i));
                if (product) {
                    return;
                }
            }
        }
    }

    /**
     * On a code match this fills the dialog's name, unit and quantity, in that order, and returns
     * true.
     */
    private boolean matchScannedProduct(String productCode, int i, AccountProfile prod) {
        AccountProfile product = prod;

        if (product.getCode().equals(productCode)) {
            Log.d("getProductCode", "" + product.getCode());
            Log.d("productCode", "" + productCode);
            setDialogProductName(product);
            setUpUnitSpinner(product);
            setDialogQuantity(i);
            return true;
        }
        return false;
    }

    /**
     * Shows the next whole quantity for a product that is already selected, reading the selected
     * quantity from getDescription.
     */
    private void setSelectedQuantity(int i, int j) {

        productQuantity = Float.valueOf(selectedProducts.get(j).getDescription());

        Log.d("productQtyyy", "" + productQuantity);
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setDecimalSeparatorAlwaysShown(false);

        // The whole part of the quantity is taken to get the next whole value. For example, 4.0
        // becomes 5. The result is kept in the static increasedQuantity, which setDialogQuantity
        // reuses when the dialog reopens.
        increasedQuantity = productQuantity.intValue() + 1;
        Log.d("increasedQty", "" + increasedQuantity);

        // The field is only written when the selected item matches productList row i by code and
        // name.
        if (selectedProducts.get(j).getCode().equals(productList.get(i).getCode()) && selectedProducts.get(j).getName().equals(productList.get(i).getName())) {

            dialogQtyEdit.setText(String.valueOf(increasedQuantity));

        }
    }

    /**
     * A pending non-zero productQuantity reuses increasedQuantity; otherwise the row's stored
     * quantity is used.
     */
    private void setDialogQuantity(int i) {
        if (productQuantity != null && productQuantity != 0) {
            dialogQtyEdit.setText(String.valueOf(increasedQuantity));
        } else {
            Log.d("Qtyy", "" + String.valueOf(productList.get(i).getQuantity()));
            productQuantity = productList.get(i).getQuantity();
            Log.d("productQty", "" + productQuantity);
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            decimalFormat.setDecimalSeparatorAlwaysShown(false);

            // This uses the same whole-part step as setSelectedQuantity, but into a local
            // variable, so the static increasedQuantity is left untouched. For example, a stored
            // quantity of 2.0 gives 2, and the dialog shows 3.
            int increasedQuantity = productQuantity.intValue() + 1;
            Log.d("increasedQty", "" + increasedQuantity);

            dialogQtyEdit.setText(String.valueOf(increasedQuantity));

        }
    }

    /**
     * The go button pops the back stack and leaves the inward screen, then closes the dialog.
     */
    private void setGoToListener(final Dialog dialog, Button goBtn) {
        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                getActivity().getSupportFragmentManager().popBackStack();
                dialog.dismiss();
            }
        });
    }

    /**
     * The cross also pops the back stack, just as the go button does.
     */
    private void setCrossListener(final Dialog dialog, ImageButton iv_cross) {
        iv_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().getSupportFragmentManager().popBackStack();
                dialog.dismiss();
            }
        });
    }

    /**
     * Close discards the pending scan without touching the adapter's quantities.
     */
    private void setCloseListener(final Dialog dialog) {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearScannedProduct();
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the product detail screen for the scanned code. If several rows share the code the
     * last one's name and code are sent, and with no match the arguments stay empty.
     */
    private void setProductDetailListener(final String productCode, final Dialog dialog) {
        productDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                for (int i = 0; i < productAdapter.items.size(); i++) {
                    if (productAdapter.items.get(i).getCode().equals(productCode)) {
                        args.putString("short_name", productAdapter.items.get(i).getName());
                        args.putString("code", productAdapter.items.get(i).getCode());
                    }
                }
                navigator.openScreen("Product Detail", args);
                dialog.dismiss();
            }
        });
    }

    /**
     * Adds 1 to the quantity field; an empty field becomes 1 and the exact text "999999" is
     * refused with a toast. Commas are stripped before parsing and after formatting with US
     * symbols, so "1,234" becomes 1235 and "2.5" becomes "3.5". Text that does not parse leaves
     * the field unchanged.
     */
    private void increaseQuantity(EditText e) {
        try {
            Double count = 0.0;
            if (!e.getText().toString().equals("999999")) {
                if (e.getText().toString().equals("")) {
                    count = count + 1;
                } else {
                    String ppc_p_v = e.getText().toString().contains(",") ? e.getText().toString().replace(",", "") : e.getText().toString();
                    count = Double.valueOf(ppc_p_v);
                    count = count + 1;
                }
                try {
                    DecimalFormat decimalFormat = new DecimalFormat();
                    decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    decimalFormat.setDecimalSeparatorAlwaysShown(false);
                    if (String.valueOf(decimalFormat.format(count)).contains(",")) {
                        e.setText(String.valueOf(decimalFormat.format(count)).replace(",", ""));
                    } else {
                        e.setText(String.valueOf(decimalFormat.format(count)));
                    }

                } catch (Exception ex) {
                    Log.d("aa_Exception", "" + ex.getMessage());
                    e.setText(String.valueOf(count));
                }
            } else {
                Toast.makeText(getContext(), getActivity().getString(R.string.qty_toast), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Subtracts 1 when the parsed value is above zero, so 3 becomes 2; an empty field, zero or a
     * negative value is left as it is. Commas are handled as in increaseQuantity.
     */
    private void decreaseQuantity(EditText e) {
        try {

            if (e.getText().toString().equals("")) {

            } else {
                Double count;
                String ppc_qty;


                if (e.getText().toString().contains(",")) {
                    ppc_qty = e.getText().toString().replace(",", "");
                } else {
                    ppc_qty = e.getText().toString();
                }
                Log.d("aa_verifyQty", "" + ppc_qty);
                try {
                    count = Double.parseDouble(ppc_qty);
                    Double value = 1.0;
                    if (count > 0) {
                        count = count - value;
                        try {
                            DecimalFormat decimalFormat = new DecimalFormat();
                            decimalFormat.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                            decimalFormat.setDecimalSeparatorAlwaysShown(false);
                            if (String.valueOf(decimalFormat.format(count)).contains(",")) {
                                e.setText(String.valueOf(decimalFormat.format(count)).replace(",", ""));
                            } else {
                                e.setText(String.valueOf(decimalFormat.format(count)));
                            }

                        } catch (Exception ex) {
                            Log.d("aa_Exception", "" + ex);
                            e.setText(String.valueOf(count));
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns the position of the last spinner entry equal to the text, or 0 when none matches,
     * which is the same as picking the first entry.
     */
    private int getSpinnerIndex(Spinner spinner, String myString_card) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(myString_card)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Stores the number after the one just used under "inward_id_number", updating the setting
     * when it exists and inserting it otherwise; "12" stores "13". An empty number does nothing
     * and a non-numeric one is only logged.
     */
    private void saveNextInwardNumber(String number) {
        try {

            if (!number.equals("")) {
                Integer no_series_int = Integer.parseInt(number) + 1;
                ArrayList<ConfigRecord> updateSO_Num = new ArrayList<>();
                ConfigRecord setgs = new ConfigRecord();
                setgs.setKey("inward_id_number");
                setgs.setValue(no_series_int + "");
                updateSO_Num.add(setgs);
                RecordStore dbRc = new RecordStore(getActivity());

                if (dbRc.hasSetting("inward_id_number")) {
                    dbRc.setKey("inward_id_number");
                    dbRc.setValue(no_series_int + "");
                    dbRc.updateSetting();
                    Log.d("FS", "aa_so_series_update: " + dbRc.getCurrentSettings().getSalesOrderNumber());
                } else {
                    dbRc.setSettings(updateSO_Num);
                    dbRc.insertSettings();
                    Log.d("FS", "aa_so_series_add: " + dbRc.getCurrentSettings().getSalesOrderNumber());
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records which unit was picked; since the name comes from unitList itself, findUnitPosition
     * finds it there.
     */
    private void setUnitSpinnerListener(Spinner adapters) {

        adapters.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String abc = unitList.get(position);
                unitPosition = findUnitPosition(abc, unitList);
                Log.d("unitSpinnerPosition", "" + unitPosition);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns the last case-insensitive match in the list. When nothing matches and the name is
     * not "Kg", the position of "Kg" is used, or 0 when that is missing too. For example, with
     * ["Box", "kg", "Pcs"], "PCS" gives 2 and "Litre" gives 1.
     */
    private int findUnitPosition(String getProductUnitName, ArrayList<String> unitList) {
        Boolean isfound = false;
        int position = 0;
        for (int i = 0; i < unitList.size(); i++) {
            if (getProductUnitName.equalsIgnoreCase(unitList.get(i))) {
                isfound = true;
                position = i;
            }
        }
        if (isfound == false && !getProductUnitName.equalsIgnoreCase("Kg")) {
            position = indexOfIgnoreCase("Kg", unitList);
        }
        return position;
    }

    /**
     * Returns the last case-insensitive match, or 0 when there is none.
     */
    public int indexOfIgnoreCase(String searchTerm, ArrayList<String> array) {
        int position = 0;
        for (int i = 0; i < array.size(); i++) {
            if (searchTerm.equalsIgnoreCase(array.get(i))) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Looks for the first selected item whose code equals the scanned code for adapter row i, then
     * fills the dialog from it. For example, selected codes [A, B] with B scanned on row B skip k
     * = 0 and use k = 1. A row with another code fills nothing.
     */
    private void findSelectedProduct(String productCode, int i) {
        int k = 0;
        while (k < selectedProducts.size()) {
            Log.d("adapter.filtered", "" + productAdapter.items.size());
            AccountProfile products = productAdapter.items.get(i);
            if (!products.getCode().equals(productCode) || (!selectedProducts.get(k).getCode().equals(productCode) && k < selectedProducts.size() - 1)) {
                k++;
                continue;
            } else {
                Log.d("getProductCode", "" + products.getCode());
                Log.d("productCode", "" + productCode);
                setDialogProductName(products);
                setUnitFromAdapter(i);
                setSelectedQuantity(i, k);
                break;
            }
        }
    }

    /**
     * Binds the dialog's views into fields; the later listener and fill steps all read these
     * fields, so this runs first.
     */
    private void initDialogViews(Dialog dialog) {
        dialogProductName = (TextView) dialog.findViewById(R.id.dialog_tv_goods_name);
        unitSpinner = (Spinner) dialog.findViewById(R.id.dialog_goods_unit_spinner);
        minusButton = (Button) dialog.findViewById(R.id.minus_goods_dialog);
        dialogQtyEdit = (EditText) dialog.findViewById(R.id.dialog_qty_goods);
        plusButton = (Button) dialog.findViewById(R.id.dialog_plus_goods);
        submitButton = (Button) dialog.findViewById(R.id.btn_submit);
        closeButton = (Button) dialog.findViewById(R.id.btn_Close_dialog);
        productDetailButton = (ImageView) dialog.findViewById(R.id.btn_productdetail);

    }

    /**
     * Also keeps the name in the static productName, one of the values that reopen the dialog
     * after re-creation.
     */
    private void setDialogProductName(AccountProfile products) {
        productName = products.getName();
        Log.d("name", "" + products.getName());
        dialogProductName.setText(productName);

    }

    /**
     * Attaches the unit list to the spinner and selects the given unit when the list holds it with
     * the same case. Otherwise, or when the unit is null, empty or the select-unit text, it falls
     * back to "Kg" through findUnitPosition. For example, "kg" against ["Box", "KG"] is not
     * contained, so "KG" at position 1 is chosen.
     */
    private void setUpUnitAdapter(ArrayList<String> array, Spinner adapters, String selectedProductUnit) {
        ArrayAdapter dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, array);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        adapters.setAdapter(dataAdapter);
        unitOfMeasure = selectedProductUnit;
        if (unitOfMeasure != null && !unitOfMeasure.equals("") && !unitOfMeasure.equals(getActivity().getString(R.string.select_unit))) {
            if (array.contains(unitOfMeasure)) {
                Log.d("unitOfmeasurement", "" + unitOfMeasure);
                if (unitOfMeasure != null) {
                    int spinnerDefault = dataAdapter.getPosition(unitOfMeasure);
                    Log.d("positiondataAdapter", "" + spinnerDefault);
                    adapters.setSelection(spinnerDefault);
                }

            } else {
                Log.d("unitOfmeasurementtt", "" + unitOfMeasure);
                int position = findUnitPosition("Kg", array);
                Log.d("position", "" + position);
                adapters.setSelection(position);
            }
        } else {
            int position = findUnitPosition("Kg", array);
            adapters.setSelection(position);
        }
    }
}
