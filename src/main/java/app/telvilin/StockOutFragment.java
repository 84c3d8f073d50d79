/*
 * Records a stock-out for one product: the user picks a product in the spinner or scans a barcode,
 * enters a quantity and a date, and the fragment writes an entry through SheetSyncManager.
 * onCreateView builds the screen in a fixed order: bind views, create the helpers and
 * repositories, fill in today's date, then set which sections are visible. After that,
 * onItemSelected or onActivityResult fill the product fields and the unit list from the
 * repository. Saving runs saveStockOut, which validates the form, then checkStockLevel, which
 * subtracts the requested quantity from the stored stock. It either saves at once or asks for
 * confirmation when the result is negative. The product fields, the unit and the date parts are
 * shared state: selection writes them and saveEntry reads them.
 */
package app.telvilin;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.ProductSpinner;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;
import app.order.shipping.AccountProfile;
import app.stock.manager.model.InvoiceItem;
import app.sheets.sync2.SheetSyncManager;
import app.model.failed.FailedEntry;
import app.store.records.model.ConfigRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * StockOutFragment records stock going out for a selected product,
 * with quantity and date. A product can also be picked by scanning
 * its barcode.
 */
public class StockOutFragment extends Fragment
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    // ─────────────────────────────────────────────────────────────
    // UI COMPONENTS
    // ─────────────────────────────────────────────────────────────

    private ProductSpinner productSpinner;
    /**
     * Target layout for the empty-quantity error that FormValidator reports in saveStockOut.
     */
    private TextInputLayout qtyInputLayout;
    /**
     * Shown only while a real product with a non-empty stored barcode is selected, and hidden for
     * the search placeholder entry.
     */
    private TextInputLayout barcodeInputLayout;

    /**
     * Shows the code of the selected product, or the code found for a scanned barcode.
     */
    private EditText productCodeInput;
    private EditText qtyInput;
    private EditText barcodeInput;

    /**
     * Holds the date text that saveEntry stores on the entry. setCurrentDate first fills it using
     * DateFormats.DATE_FORMAT, and each pick in the date picker replaces it with a day/month/year
     * string.
     */
    private TextView dateText;
    /**
     * noteHeader and noteValue are switched on and off only by updateStockViews, depending on
     * productRepository.getSheetCount().
     */
    private TextView noteHeader;
    private TextView noteValue;

    private Button saveButton;

    private ImageView calendarIcon;

    /**
     * Filled by populateUnitSpinner from the units list, with the selected product's unit
     * preselected when it is in the list.
     */
    private Spinner unitSpinner;

    /**
     * productCodeLayout and unitLayout are hidden while the search placeholder is selected and
     * shown for a real product or a matched scan.
     */
    private LinearLayout productCodeLayout;
    private LinearLayout unitLayout;
    private LinearLayout stockLayout;

    private RelativeLayout productNoteLayout;

    /**
     * Inflated in onCreateView. bindViews looks up every view through it, so it must be set before
     * bindViews runs.
     */
    private View rootView;

    // ─────────────────────────────────────────────────────────────
    // DATA
    // ─────────────────────────────────────────────────────────────

    private ConfigRecord settings = null;

    /**
     * Set by onActivityResult, shown once by showScanMessage and then cleared to null.
     */
    private String scanMessage;
    /**
     * productName and productCode come from the label and suffix of the selected AccountProfile.
     * checkStockLevel uses them as the keys for the stock and price lookups, and saveEntry copies
     * them onto the entry.
     */
    private String productName;
    private String productCode;
    /**
     * Title of the selected AccountProfile, used only to preselect the matching entry in the unit
     * spinner.
     */
    private String unit;
    /**
     * Raw text returned by the scanner, copied into the barcode field when the barcode section is
     * shown.
     */
    private String scannedCode;
    /**
     * Barcode stored for the selected product code. An empty value hides the barcode section.
     */
    private String productBarcode;

    /**
     * availableStock and unitPrice are read again from the repository each time checkStockLevel
     * runs, so they are never stale values left over from the selection.
     */
    private Double availableStock;
    private Double unitPrice;

    // Stock entries to save
    private ArrayList<InvoiceItem> pendingEntries;

    // Passed along with the stock entries when saving
    private ArrayList<FailedEntry> stockRecords;

    // Product units
    private ArrayList<String> units;

    // ─────────────────────────────────────────────────────────────
    // REPOSITORIES / HELPERS
    // ─────────────────────────────────────────────────────────────

    private SheetSyncManager stockRepository;
    /**
     * A second SheetSyncManager instance, queried here only for getSheetCount. That count decides
     * the note widgets in updateStockViews and the scanner menu item.
     */
    private SheetSyncManager productRepository;

    /**
     * Created in initializeData. It loads the firm settings, counts dots in the quantity text and
     * opens the help screen.
     */
    private AppUtils helper;

    // ─────────────────────────────────────────────────────────────

    /**
     * Populate Unit spinner
     */
    private void populateUnitSpinner(ArrayList<String> list) {

        // Any failure while building or selecting is printed, and the spinner keeps whatever
        // adapter it had before.
        try {

            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(
                            getActivity(),
                            android.R.layout.simple_spinner_item,
                            list
                    );

            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

            unitSpinner.setAdapter(adapter);

            // Walks every position and compares it with unit using equals, so a null or unknown
            // unit matches nothing and the default first item stays selected. For example, units
            // [Kg, Box] with unit "Box" select position 1. If the list holds duplicates, the last
            // match wins.
            for (int i = 0; i < adapter.getCount(); i++) {

                if (unitSpinner.getItemAtPosition(i).equals(unit)) {
                    unitSpinner.setSelection(i);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Show stock entry UI
     */
    private void updateStockViews() {

        try {

            // Both branches show the save button and the stock section; only the note widgets
            // differ. A count above zero hides the note layout and the note value and shows the
            // header. A count of zero shows the note layout, hides the header and clears the note
            // value.
            if (productRepository.getSheetCount() > 0) {

                saveButton.setVisibility(View.VISIBLE);
                stockLayout.setVisibility(View.VISIBLE);

                productNoteLayout.setVisibility(View.GONE);

                noteHeader.setVisibility(View.VISIBLE);
                noteValue.setVisibility(View.GONE);

            } else {

                saveButton.setVisibility(View.VISIBLE);
                stockLayout.setVisibility(View.VISIBLE);

                productNoteLayout.setVisibility(View.VISIBLE);

                noteHeader.setVisibility(View.GONE);
                noteValue.setText("");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // ─────────────────────────────────────────────────────────────
    // INITIALIZATION
    // ─────────────────────────────────────────────────────────────

    private void initializeData() {

        // The lists are created fresh each time the view is built, so entries from an earlier view
        // are not carried over.
        stockRecords = new ArrayList<>();
        pendingEntries = new ArrayList<>();
        units = new ArrayList<>();

        productRepository = new SheetSyncManager(getActivity());

        helper = new AppUtils(getContext());

        // The empty ConfigRecord is replaced at once by the loaded firm settings. showDatePicker
        // later reads getDateFormat from these settings.
        settings = new ConfigRecord();

        settings = helper.loadCurrentFirmSettings();

        // A separate repository instance that handles all stock, price, unit and barcode lookups
        // and the final save.
        stockRepository = new SheetSyncManager(getActivity());

        helper.onStateChangeStart(getActivity());

    }

    /**
     * Bind XML views
     */
    private void bindViews() {

        // Every lookup goes through rootView, so each id must exist in the inflated layout, or the
        // field stays null and later calls on it fail.
        noteValue =
                rootView.findViewById(R.id.note_value);

        noteHeader =
                rootView.findViewById(R.id.note_header);

        productNoteLayout =
                rootView.findViewById(R.id.product_note_layout);

        stockLayout =
                rootView.findViewById(R.id.ll_stock_in);

        unitLayout =
                rootView.findViewById(R.id.ll_unit);

        productCodeLayout =
                rootView.findViewById(R.id.ll_product_code);

        productSpinner =
                rootView.findViewById(R.id.productSpinner_inventory);

        unitSpinner =
                rootView.findViewById(R.id.spinner_purchase_unit);

        qtyInputLayout =
                rootView.findViewById(R.id.input_qty);

        barcodeInput =
                rootView.findViewById(R.id.barcode_code);

        productCodeInput =
                rootView.findViewById(R.id.product_code);

        qtyInput =
                rootView.findViewById(R.id.qty);

        dateText =
                rootView.findViewById(R.id.date);

        saveButton =
                rootView.findViewById(R.id.buttonSave);

        calendarIcon =
                rootView.findViewById(R.id.calender_stock);

        barcodeInputLayout =
                rootView.findViewById(R.id.input_barcode_code);

        // The fragment handles product selection itself. onItemSelected reads stockRepository, so
        // it depends on initializeData having run before any selection reaches it.
        productSpinner.setOnItemSelectedListener(this);

    }

    /**
     * Reset form
     */
    private void resetForm() {

        // Returns the spinner to position 0, which leads to onItemSelected when the position
        // actually changes. Only the quantity is cleared; the date text is kept for the next
        // entry.
        productSpinner.setSelection(0);

        qtyInput.setText("");

    }

    // ─────────────────────────────────────────────────────────────
    // CLICK LISTENERS
    // ─────────────────────────────────────────────────────────────

    private void setClickListeners() {

        // The calendar icon and the date text both lead to the same picker through onClick.
        calendarIcon.setOnClickListener(this);

        saveButton.setOnClickListener(this);

        dateText.setOnClickListener(this);

    }

    // ─────────────────────────────────────────────────────────────
    // DATE SELECTION
    // ─────────────────────────────────────────────────────────────

    private void setCurrentDate() {

        try {

            // Only the year, month and day are taken from this calendar, to seed the picker. The
            // month is zero-based as Calendar defines it, so January is 0.
            Calendar cal =
                    Calendar.getInstance();

            cal.setTime(new Date());

            cal.set(Calendar.HOUR_OF_DAY, 11);

            year = cal.get(Calendar.YEAR);

            month = cal.get(Calendar.MONTH);

            dayOfMonth =
                    cal.get(Calendar.DAY_OF_MONTH);

            // The visible text comes from a separate Date formatted with DATE_FORMAT, while the
            // calendar fields only set where the picker starts.
            Date currentDate =
                    new Date();

            SimpleDateFormat format =
                    new SimpleDateFormat(
                            DateFormats.DATE_FORMAT
                    );

            String dateString =
                    format.format(currentDate);

            dateText.setText(dateString);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The date the picker opens on. setCurrentDate sets it first, and every pick overwrites it, so
     * reopening the picker starts at the last chosen date. The month is zero-based.
     */
    int year, month, dayOfMonth;

    // ─────────────────────────────────────────────────────────────
    // ACTION BAR
    // ─────────────────────────────────────────────────────────────

    private void setupActionBar() {

        // Uses the static MainActivity.instance rather than the fragment's host activity. The
        // title comes from the stock_out_heading string.
        ActionBar bar =
                MainActivity.instance.getSupportActionBar();

        bar.setDisplayHomeAsUpEnabled(false);
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayShowTitleEnabled(true);

        bar.setTitle(getString(R.string.stock_out_heading));

    }

    /**
     * Load unit options
     */
    private void loadUnits() {

        // Asks the repository for units with an empty-string argument.
        units =
                stockRepository.loadNames("");

        // A non-empty list fills the spinner. Otherwise a Kg unit with the value 1 is added
        // through the repository, and the spinner keeps its current adapter during this call.
        if (units.size() > 0) {

            populateUnitSpinner(units);

        } else {

            stockRepository.addUnit("Kg", 1);

        }

    }

    /**
     * Date picker dialog
     */
    private void showDatePicker() {

        // The three trailing constructor arguments are the fragment's year, month and dayOfMonth
        // fields. The listener's parameters are in scope only inside onDateSet.
        DatePickerDialog dialog =
                new DatePickerDialog(

                        getContext(),

                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(
                                    DatePicker view,
                                    int year,
                                    int monthOfYear,
                                    int dayOfMonth
                            ) {

                                // Both branches give day/month/year, as the form shows today's
                                // date. For example, dayOfMonth 5 and monthOfYear 2 produce text
                                // starting "5/3/".
                                if (settings.getDateFormat()
                                        .equals(
                                                getActivity().getString(R.string.datetime_1)
                                        )) {

                                    // The picker reports a zero-based month, so 1 is added for
                                    // display.
                                    dateText.setText(
                                            dayOfMonth + "/" +
                                                    (monthOfYear + 1) + "/" +
                                                    year
                                    );

                                } else {

                                    dateText.setText(
                                            dayOfMonth + "/" +
                                                    (monthOfYear + 1) + "/" +
                                                    year
                                    );

                                }

                                // The listener's parameters shadow the fragment fields, so the
                                // fields must be qualified with StockOutFragment.this. Without
                                // that, the assignment would change only the parameters, and the
                                // next picker would reopen at the old date.
                                StockOutFragment.this.year =
                                        year;

                                StockOutFragment.this.month =
                                        monthOfYear;

                                StockOutFragment.this.dayOfMonth =
                                        dayOfMonth;

                            }

                        },

                        year,
                        month,
                        dayOfMonth

                );

        dialog.show();

    }

    // ─────────────────────────────────────────────────────────────
    // STOCK VALIDATION
    // ─────────────────────────────────────────────────────────────

    private void checkStockLevel() {

        try {

            // Both values are looked up by the code and name of the product chosen last, whether
            // it came from the spinner or a scan.
            availableStock =
                    stockRepository.getStockValue(productCode, productName);

            unitPrice =
                    stockRepository.getUnitPrice(productCode, productName);

            // Only NumberFormatException is caught here; other exceptions reach the catch in
            // saveStockOut. saveStockOut has already rejected an empty quantity and more than one
            // dot before this runs.
            Double newStock =
                    Double.parseDouble(
                            qtyInput.getText().toString()
                    );

            // For example, a stock of 10 with a quantity of 4 gives 6 and saves at once. A
            // quantity of 12 gives -2 and opens the confirmation dialog.
            Double remainingAmount =
                    availableStock - newStock;

            if (remainingAmount < 0) {

                createLowStockDialog(remainingAmount).show();

            } else {

                // saveEntry receives the stock that remains after the stock-out, not the quantity
                // that was entered.
                saveEntry(remainingAmount);

            }

        } catch (NumberFormatException e) {

            e.printStackTrace();

            requestInputFocus(qtyInput);

            Toast.makeText(

                    getActivity(),

                    getActivity()
                            .getString(R.string.insert_qty),

                    Toast.LENGTH_LONG

            ).show();

        }

    }

    /**
     * Save stock out
     */
    private void saveStockOut() {

        try {

            FormValidator validator =
                    new FormValidator(getActivity());

            // Computed before any check. A count above 1 rejects the quantity further down.
            Integer dotCount =
                    helper.countDots(
                            qtyInput.getText().toString()
                    );

            // All checks run only when the selected item is an AccountProfile; for any other item
            // type the button does nothing.
            if (productSpinner.getItemAtPosition(
                    productSpinner.getSelectedItemPosition()
            ) instanceof AccountProfile) {

                // An entry whose label equals the search_product string is the placeholder,
                // meaning no product has been chosen yet.
                if (((AccountProfile)
                        productSpinner.getItemAtPosition(
                                productSpinner.getSelectedItemPosition()
                        ))
                        .getLabel()
                        .equals(
                                getActivity().getString(R.string.search_product)
                        )) {

                    Toast.makeText(

                            getActivity(),

                            getActivity()
                                    .getString(R.string.please_select_product),

                            Toast.LENGTH_LONG

                    ).show();

                } else if (validator.isEmptyField(
                        qtyInput.getText()
                                .toString()
                                .trim(),
                        R.string.insert_qty,
                        qtyInputLayout
                )) {

                    // The validator has flagged the trimmed quantity as empty, so focus goes back
                    // to the quantity field.
                    requestInputFocus(qtyInput);

                } else if (dotCount > 1) {

                    // A quantity with several dots cannot be parsed, so it is refused here with a
                    // toast instead of reaching parseDouble.
                    requestInputFocus(qtyInput);

                    Toast.makeText(

                            getActivity(),

                            getActivity()
                                    .getString(R.string.insert_qty),

                            Toast.LENGTH_LONG

                    ).show();

                } else {

                    // The stock comparison and the save are reached only when a product is chosen
                    // and the quantity passed both checks.
                    checkStockLevel();

                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    // ─────────────────────────────────────────────────────────────
    // BARCODE SCANNING
    // ─────────────────────────────────────────────────────────────

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent intent
    ) {

        // parseActivityResult returns null for results that do not belong to the scanner, so any
        // other activity result passes through without effect.
        IntentResult result =
                IntentIntegrator.parseActivityResult(
                        requestCode,
                        resultCode,
                        intent
                );

        if (result != null) {

            // Null contents means the scan was cancelled. The message is stored, but
            // showScanMessage is called only on the success path below.
            if (result.getContents() == null) {

                scanMessage = "Cancelled from fragment";

            } else {

                scanMessage =
                        " " + result.getContents();

                // Maps the scanned barcode to a product code. An empty string means no product
                // carries this barcode.
                String scannedProductCode =
                        stockRepository.getProductCodeFor(
                                result.getContents()
                        );

                scannedCode =
                        result.getContents();

                if (scannedProductCode.equals("")) {

                    Toast.makeText(

                            getActivity(),

                            R.string.product_code_not_exist_barcode_scanner,

                            Toast.LENGTH_LONG

                    ).show();

                } else {

                    // Moves the spinner to the product with this code so that the form matches the
                    // scan.
                    productSpinner
                            .setSelectedPositionByCode(
                                    scannedProductCode
                            );

                    productCodeLayout.setVisibility(View.VISIBLE);

                    unitLayout.setVisibility(View.VISIBLE);

                    // Whether the barcode section is shown depends on the productBarcode field
                    // rather than on the scan itself.
                    if (productBarcode != null
                            && !productBarcode.equals("")) {

                        barcodeInputLayout.setVisibility(View.VISIBLE);

                        barcodeInput.setText(scannedCode);

                    } else {

                        barcodeInputLayout.setVisibility(View.GONE);

                    }

                    productCodeInput.setText(
                            scannedProductCode
                    );

                    // The unit is taken from the newly selected spinner item, and the cast
                    // requires that item to be an AccountProfile.
                    unit = ((AccountProfile)
                            productSpinner.getItemAtPosition(
                                    productSpinner.getSelectedItemPosition()
                            ))
                            .getTitle();

                    // Reloads the unit list so that the spinner preselects the scanned product's
                    // unit.
                    loadUnits();

                    showScanMessage();

                }

            }

        }

    }

    // ─────────────────────────────────────────────────────────────
    // CLICK
    // ─────────────────────────────────────────────────────────────

    @Override
    public void onClick(View v) {

        // Both date views open the picker. The save button starts the chain of validation, stock
        // check and save.
        switch (v.getId()) {

            case R.id.calender_stock:
            case R.id.date:

                showDatePicker();

                break;

            case R.id.buttonSave:

                saveStockOut();

                break;

        }

    }

    // ─────────────────────────────────────────────────────────────
    // MENU
    // ─────────────────────────────────────────────────────────────

    @Override
    public void onCreateOptionsMenu(
            Menu menu,
            MenuInflater inflater
    ) {

        super.onCreateOptionsMenu(menu, inflater);

        // The scanner item is shown only when productRepository exists and reports a count above
        // zero. The null check covers a menu built before initializeData has run.
        if (productRepository != null
                && productRepository.getSheetCount() > 0) {

            menu.findItem(R.id.scanner)
                    .setVisible(true);

        } else {

            menu.findItem(R.id.scanner)
                    .setVisible(false);

        }

        menu.findItem(R.id.help_guide)
                .setVisible(true);

        // Posted to run after the current pass of the main thread's queue, once the action bar may
        // have created the item views. findViewById can still return null, for example when an
        // item sits in the overflow menu, hence the checks.
        new Handler().post(new Runnable() {

            @Override
            public void run() {

                View view =
                        MainActivity.instance
                                .findViewById(R.id.scanner);

                if (view != null) {

                    view.setOnLongClickListener(
                            new View.OnLongClickListener() {

                                @Override
                                public boolean onLongClick(View v) {
                                    // Returning false leaves the long press unconsumed, so the
                                    // default long-click handling still runs.
                                    return false;
                                }

                            });

                }

                View helpView =
                        MainActivity.instance
                                .findViewById(R.id.help_guide);

                if (helpView != null) {

                    helpView.setOnLongClickListener(
                            new View.OnLongClickListener() {

                                @Override
                                public boolean onLongClick(View v) {
                                    return false;
                                }

                            });

                }

            }

        });

    }

    // ─────────────────────────────────────────────────────────────
    // FRAGMENT LIFECYCLE
    // ─────────────────────────────────────────────────────────────

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        rootView =
                inflater.inflate(
                        R.layout.fragment_stock_in,
                        container,
                        false
                );

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);

        setupActionBar();

        // The order matters. bindViews must follow inflation, setCurrentDate needs dateText to be
        // bound, and updateStockViews needs both the bound views and productRepository from
        // initializeData.
        bindViews();

        initializeData();

        setClickListeners();

        setCurrentDate();

        updateStockViews();

        return rootView;

    }

    // spinner
    @Override
    public void onItemSelected(
            AdapterView<?> parent,
            View view,
            int position,
            long id
    ) {

        // Reads the item through getSelectedItemPosition rather than the position parameter, and
        // ignores items that are not AccountProfile.
        if (productSpinner.getItemAtPosition(
                productSpinner.getSelectedItemPosition()
        ) instanceof AccountProfile) {

            AccountProfile selectedProduct =
                    (AccountProfile)
                            productSpinner.getItemAtPosition(
                                    productSpinner.getSelectedItemPosition()
                            );

            // The placeholder hides the code, unit and barcode sections and leaves the fields of
            // the previous product untouched.
            if (selectedProduct.getLabel()
                    .equalsIgnoreCase(
                            getActivity().getString(R.string.search_product)
                    )) {

                productCodeLayout.setVisibility(View.GONE);

                unitLayout.setVisibility(View.GONE);

                barcodeInputLayout.setVisibility(View.GONE);

            } else {

                barcodeInputLayout.setVisibility(View.VISIBLE);

                productCodeLayout.setVisibility(View.VISIBLE);

                unitLayout.setVisibility(View.VISIBLE);

                // The label becomes the product name, the suffix the product code and the title
                // the unit.
                productName =
                        selectedProduct.getLabel();

                productCode =
                        selectedProduct.getSuffix();

                unit =
                        selectedProduct.getTitle();

                // Looks up the stored barcode for this code. An empty result hides the barcode
                // section, and any other value is shown in the barcode field.
                productBarcode =
                        stockRepository.getBarcode(productCode);

                productCodeInput.setText(productCode);

                if (productBarcode.equals("")
                        || productBarcode == null) {

                    barcodeInputLayout.setVisibility(View.GONE);

                } else {

                    barcodeInputLayout.setVisibility(View.VISIBLE);

                    barcodeInput.setText(productBarcode);

                }

                productCodeInput.setText(productCode);

                // Refreshes the unit spinner so that it preselects this product's unit.
                loadUnits();

            }

        }

    }

    /**
     * Nothing happens when the selection is cleared, so the fields of the last product stay as
     * they were.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Returns true for every item, including ids not matched below, which marks the menu event as
     * handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.scanner:

                // Logs an analytics event, then opens the scanner; the result comes back through
                // onActivityResult.
                startBarcodeScan();

                break;

            case R.id.help_guide:

                // The "flag" value "stock_out_guide" is handed to helper.openScreen together with
                // the "Help Document" screen name.
                Bundle bundle =
                        new Bundle();

                bundle.putString(
                        "flag",
                        "stock_out_guide"
                );

                helper.openScreen(
                        "Help Document",
                        bundle
                );

                break;

        }

        return true;

    }

    /**
     * Track page view in analytics
     */
    @Override
    public void onResume() {

        // Runs on every resume, including the return from the scanner activity, so the screen view
        // can be logged more than once per visit.
        super.onResume();

        Analytics.getInstance()
                .trackScreen("stock_out");

    }

    /**
     * Launch barcode scanner
     */
    private void startBarcodeScan() {

        // The event is logged before the scan starts, so cancelled scans are counted too.
        Analytics.getInstance()
                .trackEvent(
                        "Inventory",
                        "Barcode Scan",
                        "stock_out",
                        1L
                );

        // forSupportFragment makes the scan result come back to this fragment's onActivityResult
        // rather than only to the activity's.
        IntentIntegrator
                .forSupportFragment(this)
                .initiateScan();

    }

    /**
     * Create confirmation dialog when
     * stock goes negative.
     */
    private AlertDialog createLowStockDialog(
            Double remainingAmount
    ) {

        // Yes saves the entry even though the remaining stock is negative. Cancel only closes the
        // dialog, so nothing is saved and the form keeps its values.
        AlertDialog dialog =
                new AlertDialog.Builder(getActivity())

                        .setMessage(
                                getActivity()
                                        .getResources()
                                        .getString(
                                                R.string.alert_low_stock
                                        )
                        )

                        .setPositiveButton(
                                getActivity()
                                        .getResources()
                                        .getString(
                                                R.string.yes
                                        ),

                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which
                                    ) {

                                        saveEntry(
                                                remainingAmount
                                        );

                                    }

                                }
                        )

                        .setNegativeButton(
                                getActivity()
                                        .getResources()
                                        .getString(
                                                R.string.dialog_cancel_text
                                        ),

                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which
                                    ) {

                                        dialog.dismiss();

                                    }

                                }
                        )

                        .create();

        // Back presses and touches outside the dialog cannot close it, so the user must choose one
        // of the two buttons.
        dialog.setCancelable(false);

        dialog.setCanceledOnTouchOutside(false);

        return dialog;

    }

    /**
     * Saves the stock-out entry with the remaining stock
     * and resets the form.
     */
    private void saveEntry(Double remainingAmount) {

        try {

            // The entry stores the remaining stock in its discount, the low-stock level in its total
            // and the date, as yyyy/MM/dd HH:mm:ss, in its batch number.
            InvoiceItem entry =
                    new InvoiceItem();

            String date =
                    dateText.getText().toString();

            entry.setProductName(productName);

            entry.setNote(productCode);

            entry.setDiscount(Double.valueOf(remainingAmount));

            entry.setTotal(Double.valueOf(unitPrice));

            entry.setBatchNumber(helper.reformatDateAlt(date));

            // The whole pendingEntries list, together with stockRecords, goes to mergeItems
            // with the "isProductStockUpdate" argument.
            pendingEntries.clear();

            pendingEntries.add(entry);

            stockRepository.mergeItems(
                    pendingEntries,
                    stockRecords,
                    "isProductStockUpdate"
            );

            Analytics.getInstance()
                    .trackEvent(
                            "Inventory",
                            "Update",
                            "stock_out",
                            1L
                    );

            // The success toast and the reset happen only if mergeItems returns without
            // throwing. Any exception skips both and leaves the form filled.
            Toast.makeText(

                    getActivity(),

                    getActivity()
                            .getString(
                                    R.string.stock_updated_successfully
                            ),

                    Toast.LENGTH_LONG

            ).show();

            resetForm();

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Display scan message to user
     */
    private void showScanMessage() {

        // Shows the message only while the fragment is attached and a message is pending.
        if (getActivity() != null
                && scanMessage != null) {

            Toast.makeText(

                    getActivity(),

                    scanMessage,

                    Toast.LENGTH_LONG

            ).show();

            // Cleared so that the same scan message is not shown a second time.
            scanMessage = null;

        }

    }

    /**
     * Focus input field and keep the soft keyboard hidden
     */
    private void requestInputFocus(View view) {

        // The soft input mode is changed only when the view actually took focus.
        // SOFT_INPUT_STATE_HIDDEN asks the window to keep the keyboard hidden.
        if (view.requestFocus()) {

            getActivity()
                    .getWindow()
                    .setSoftInputMode(
                            WindowManager
                                    .LayoutParams
                                    .SOFT_INPUT_STATE_HIDDEN
                    );

        }

    }

}
