/*
 * A stock-in screen where the user picks a product, enters a quantity and a date, and saves; the
 * quantity is added to the product's current stock. The product is chosen either from the product
 * spinner or by a barcode scan that selects the matching spinner entry. Selection handlers fill
 * the shared productName, productCode and unitName fields, which updateStock and
 * populateUnitSpinner read later. onCreateView fixes the setup order: views are bound before
 * initData creates the SheetSyncManager instances, and the date fields are seeded before the date
 * picker can open. Saving runs validateAndSave, then updateStock, which sends a single merged
 * entry to mergeItems.
 */
package app.telvilin;

import android.app.DatePickerDialog;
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

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.ProductSpinner;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;
import app.model.failed.FailedEntry;
import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Fragment for adding a quantity to the existing products.
 */
public class StockInFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * stockEntries is rebuilt with one entry on each save. stockUpdates is created empty in
     * initData and passed along with every merge.
     */
    private ArrayList<InvoiceItem> stockEntries;
    private ArrayList<FailedEntry> stockUpdates;
    /**
     * onItemSelected sets productName, productCode, unitName and storedBarcode; a scan also sets
     * unitName and scannedBarcode. scanMessage holds toast text until showScanMessage shows it and
     * clears it.
     */
    private String productName, productCode, storedBarcode, scannedBarcode, scanMessage, unitName;
    private RelativeLayout productNoteLayout;
    private LinearLayout unitLayout, stockInLayout, productCodeLayout;
    private ImageView calendarIcon;
    /**
     * Both values are read again from productDatabase on every save, so they reflect the stock at
     * the moment of saving rather than at selection time.
     */
    private Double currentStock, costPrice;
    private Spinner unitSpinner;
    private Button saveButton;
    private EditText qtyInput, barcodeInput, productCodeInput, commentField;
    private TextInputLayout qtyLayout, barcodeLayout;
    private ProductSpinner productSpinner;
    /**
     * Both managers are built from the same activity. stockDatabase is only asked for
     * getSheetCount; productDatabase serves all product lookups and the stock write.
     */
    private SheetSyncManager productDatabase, stockDatabase;
    private TextView dateText, noteValue, noteHeader;
    /**
     * Initial selection for the date picker. month is zero-based as Calendar gives it, so March is
     * 2.
     */
    private int year, month, day;
    private ConfigRecord settings = null;
    private View rootView;
    private AppUtils utilHelper;
    private ArrayList<String> units = new ArrayList<>();

    /**
     * Show and hide the note views on conditional basis
     */
    private void updateNoteVisibility() {
        // Both branches show the save button and the stock-in layout; only the note views differ.
        // If getSheetCount throws, the stack trace is printed and the views keep the visibility
        // set in the layout.
        try {
            // While getSheetCount is above zero, the note header is shown and the product note is
            // hidden; otherwise the reverse.
            if (stockDatabase.getSheetCount() > 0) {
                saveButton.setVisibility(View.VISIBLE);
                stockInLayout.setVisibility(View.VISIBLE);
                productNoteLayout.setVisibility(View.GONE);
                noteHeader.setVisibility(View.VISIBLE);
                noteValue.setVisibility(View.GONE);
            } else {
                saveButton.setVisibility(View.VISIBLE);
                stockInLayout.setVisibility(View.VISIBLE);
                productNoteLayout.setVisibility(View.VISIBLE);
                noteHeader.setVisibility(View.GONE);
                noteValue.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Initialize the vars
     */
    private void initData() {
        // initData runs after bindViews in onCreateView, so the managers, utilHelper and settings
        // exist only from this point on.
        stockDatabase = new SheetSyncManager(getActivity());
        utilHelper = new AppUtils(getContext());
        productDatabase = new SheetSyncManager(getActivity());
        utilHelper.onStateChangeEnd(getActivity());
        stockEntries = new ArrayList<>();
        stockUpdates = new ArrayList<>();
        settings = new ConfigRecord();
        // The loaded firm settings replace the empty record; the date dialog compares their
        // getDateFormat with datetime_1.
        settings = utilHelper.loadCurrentFirmSettings();
        units = new ArrayList<>();
    }

    /**
     * Binding the views with components
     */
    private void bindViews() {
        // Every view must be bound before setClickListeners, setDefaultDate and
        // updateNoteVisibility run. Registering the spinner listener here routes every product
        // selection to onItemSelected.
        commentField = rootView.findViewById(R.id.comment);
        noteValue = rootView.findViewById(R.id.note_value);
        noteHeader = rootView.findViewById(R.id.note_header);
        productNoteLayout = rootView.findViewById(R.id.product_note_layout);
        stockInLayout = rootView.findViewById(R.id.ll_stock_in);
        unitLayout = rootView.findViewById(R.id.ll_unit);
        productCodeLayout = rootView.findViewById(R.id.ll_product_code);
        productSpinner = rootView.findViewById(R.id.productSpinner_inventory);
        unitSpinner = rootView.findViewById(R.id.spinner_purchase_unit);
        qtyLayout = rootView.findViewById(R.id.input_qty);
        barcodeInput = rootView.findViewById(R.id.barcode_code);
        productCodeInput = rootView.findViewById(R.id.product_code);
        qtyInput = rootView.findViewById(R.id.qty);
        dateText = rootView.findViewById(R.id.date);
        saveButton = rootView.findViewById(R.id.buttonSave);
        calendarIcon = rootView.findViewById(R.id.calender_stock);
        barcodeLayout = rootView.findViewById(R.id.input_barcode_code);
        productSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Runs only after a successful save. Selecting position 0 fires onItemSelected, and if that
     * entry is the search placeholder the product layouts are hidden. The date is left as it is,
     * so consecutive entries keep the chosen date.
     */
    private void resetForm() {
        productSpinner.setSelection(0);
        qtyInput.setText("");
        commentField.setText("");
    }
    // Set the OnClickListeners for all the views

    private void setClickListeners() {
        // The date text and the calendar icon both lead to showDatePicker through onClick.
        calendarIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
    }

    private void setDefaultDate() {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.set(Calendar.HOUR_OF_DAY, 11);

            // Only year, month and day are read back from the Calendar; the hour set above does
            // not affect them.
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
            // default date is the current date
            Date dNow = new Date();
            String pattern = DateFormats.DATE_PATTERN;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            // The first text uses DATE_PATTERN; a picked date is shown day/month/year.
            String date = simpleDateFormat.format(dNow);
            dateText.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     *
     * Setup the top action toolbar title etc
     *
     * */

    private void setupActionBar() {
        // Depends on MainActivity.instance having a support action bar. Home-as-up is off, so no
        // back arrow is shown, and the title comes from stock_in_heading.
        androidx.appcompat.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.stock_in_heading));
    }

    /**
     * Called on every product selection and every successful scan. It rebuilds the unit adapter
     * each time so that populateUnitSpinner can preselect the current unitName.
     */
    private void loadUnits() {
        try {
            units = productDatabase.loadNames("");
            // With no units, a default "Kg" is added and the units are loaded again to fill the
            // spinner.
            if (units.size() > 0) {
                populateUnitSpinner(units);
            } else {
                // No units yet: add a default unit
                productDatabase.addUnit("Kg", 1);
                units = productDatabase.loadNames("");
                populateUnitSpinner(units);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // This method is use for setting the stock-in date
    private void showDatePicker() {
        // Calling the new class Instance method of the DatePicker to pick the date from user
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            // The picker's month is zero-based, so 1 is added: monthOfYear 0 displays as 1. Both
            // branches build the same day/month/year text.
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                //show the chosen date as the text
                if (settings.getDateFormat().equals(getActivity().getString(R.string.datetime_1))) {
                    dateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                } else {
                    // Any other date setting shows day first too, as the form shows today's date.
                    dateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                }
                // set the current year month day
                StockInFragment.this.year = year;
                // Storing the chosen values makes the next dialog open on the date last picked.
                StockInFragment.this.month = monthOfYear;
                StockInFragment.this.day = dayOfMonth;
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    private void updateStock() {
        try {

            InvoiceItem stockEntry = new InvoiceItem();
            // Example: a current stock of 10 and a quantity of "2.5" give an updatedStock of 12.5.
            // A quantity that does not parse as a number throws NumberFormatException, which the
            // catch below handles by refocusing the quantity field.
            currentStock = productDatabase.getStockValue(productCode, productName);
            costPrice = productDatabase.getUnitPrice(productCode, productName);
            Double qty = Double.valueOf(qtyInput.getText().toString());
            Double updatedStock = currentStock + qty;
            String selectedDate = dateText.getText().toString();
            /*
             * 1:- Product Name
             * 2:- Product Code
             * 3:- Updated stock quantity
             * 4:- low-stock level of the item, written back unchanged
             * 5:- Stock-in date
             * */
            stockEntry.setProductName(productName);
            stockEntry.setNote(productCode);
            // InvoiceItem fields are reused for stock-in: note carries the product code, discount
            // the new stock total, total the low-stock level and batchNumber the chosen date, stored
            // as yyyy/MM/dd HH:mm:ss.
            stockEntry.setDiscount(updatedStock);
            // total receives the value returned by getUnitPrice for this product.
            stockEntry.setTotal(costPrice);
            stockEntry.setBatchNumber(utilHelper.reformatDateAlt(selectedDate));
            // Clearing first makes the reused list carry exactly this one entry into the merge.
            stockEntries.clear();
            stockEntries.add(stockEntry);
            // The flag string "isProductStockUpdate" is passed to mergeItems along with both
            // lists.
            productDatabase.mergeItems(stockEntries, stockUpdates,
                    "isProductStockUpdate");
            Analytics.getInstance().trackEvent("Inventory", "Update", "stock_in", 1);
            Toast.makeText(getActivity(), getActivity().getString(R.string.stock_updated_successfully), Toast.LENGTH_LONG).show();
            // The success toast and the form reset happen only after mergeItems returns without an
            // exception.
            resetForm();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            requestFocusAndShowKeyboard(qtyInput);
            Toast.makeText(getActivity(), getActivity().getString(R.string.insert_qty), Toast.LENGTH_LONG).show();
        }
    }

    // This method is use for checking validations field
    private void validateAndSave() {
        // Checks run in this order: placeholder selected, then validateField (true means the
        // quantity failed), then the dot count. "1.2.3" has 2 dots and is rejected. updateStock
        // runs only when all three checks pass, and nothing happens if the selected item is not an
        // AccountProfile.
        FormValidator formValidator = new FormValidator(getActivity());
        Integer noOfDots = utilHelper.countDots(qtyInput.getText().toString());
        // Only act when a product item is selected
        Object item = productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition());
        if (item instanceof AccountProfile) {
            AccountProfile account = (AccountProfile) productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition());
            if (account.getLabel().equals(getActivity().getString(R.string.search_product))) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_product), Toast.LENGTH_LONG).show();
            } else if (formValidator.validateField(qtyInput.getText().toString().trim(), R.string.insert_qty, qtyLayout)) {
                // qty failed validation
                requestFocusAndShowKeyboard(qtyInput);
            } else if (noOfDots > 1) {
                // qty have too many dots
                requestFocusAndShowKeyboard(qtyInput);
                Toast.makeText(getActivity(), getActivity().getString(R.string.insert_qty), Toast.LENGTH_LONG).show();
            } else {
                updateStock();
            }
        }
    }


    // Handles the result of the barcode scanner
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for results that do not come from the scanner, so other
        // activity results are ignored here.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {
                scanMessage = "Cancelled from fragment";
            } else {
                scanMessage = " " + result.getContents();
                // getProductCodeFor maps the scanned content to a product code; an empty string
                // means no product matches. This local productCode shadows the field of the same
                // name.
                String productCode = productDatabase.getProductCodeFor(result.getContents());
                scannedBarcode = result.getContents();
                if (productCode.equals("")) {
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.product_code_not_exist_barcode_scanner),
                            Toast.LENGTH_LONG).show();
                } else {
                    productSpinner.setSelectedPositionByCode(productCode);
                    productCodeLayout.setVisibility(View.VISIBLE);
                    unitLayout.setVisibility(View.VISIBLE);
                    // Whether the barcode row is shown depends on storedBarcode from the last
                    // spinner selection, while the text put into it is the barcode just scanned.
                    if (storedBarcode == null || storedBarcode.equals("")) {
                        barcodeLayout.setVisibility(View.GONE);
                    } else {
                        barcodeLayout.setVisibility(View.VISIBLE);
                        barcodeInput.setText(scannedBarcode);
                    }
                    productCodeInput.setText(productCode);
                    // unitName is taken from the newly selected item's title so that loadUnits
                    // preselects that product's unit.
                    AccountProfile account = (AccountProfile) productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition());
                    unitName = account.getTitle();
                    loadUnits();
                    showScanMessage();
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Save goes through validation first; the date text and the calendar icon both open the
        // same picker.
        switch (v.getId()) {
            case R.id.buttonSave:
                validateAndSave();
                break;
            case R.id.date:
                showDatePicker();
                break;
            case R.id.calender_stock:
                showDatePicker();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The scanner item is hidden whenever stockDatabase has not been created yet. The help
        // item is shown in every case.
        if (stockDatabase != null) {
            // The scanner item is shown only while getSheetCount is above zero.
            if (stockDatabase.getSheetCount() > 0) {
                menu.findItem(R.id.scanner).setVisible(true);
            } else {
                menu.findItem(R.id.scanner).setVisible(false);
            }
        } else {
            menu.findItem(R.id.scanner).setVisible(false);
        }

        menu.findItem(R.id.help_guide).setVisible(true);
        // Attach long-click listeners to the menu icons once they are laid out
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View scanner = MainActivity.instance.findViewById(R.id.scanner);
                if (scanner != null) {
                    scanner.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }

                View helpDocument = MainActivity.instance.findViewById(R.id.help_guide);
                if (helpDocument != null) {
                    helpDocument.setOnLongClickListener(new View.OnLongClickListener() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup containers, Bundle savedInstanceState) {
        // The steps below must stay in this order. The action bar needs MainActivity.instance,
        // initData needs the bound views' context, and updateNoteVisibility needs both the views
        // and stockDatabase.
        rootView = inflater.inflate(R.layout.fragment_stock_in, containers, false);
        setHasOptionsMenu(true);
        setupActionBar();
        bindViews();
        initData();
        setClickListeners();
        setDefaultDate();
        updateNoteVisibility();
        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {

            // The item is read through the spinner's selected position rather than the position
            // parameter. Here the placeholder label is matched ignoring case, whereas
            // validateAndSave matches it exactly. An item that is not an AccountProfile throws
            // ClassCastException, which the catch prints.
            AccountProfile account = (AccountProfile) productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition());
            if (account.getLabel().equalsIgnoreCase(getActivity().getString(R.string.search_product))) {
                barcodeLayout.setVisibility(View.GONE);
                productCodeLayout.setVisibility(View.GONE);
                unitLayout.setVisibility(View.GONE);
            } else {
                productCodeLayout.setVisibility(View.VISIBLE);
                unitLayout.setVisibility(View.VISIBLE);
                // label becomes the product name, suffix the product code, and title the unit
                // name. updateStock, loadUnits and getBarcode read these.
                productName = account.getLabel();
                productCode = account.getSuffix();
                unitName = account.getTitle();
                storedBarcode = productDatabase.getBarcode(productCode);
                // Show the stored barcode if the product has one

                if (storedBarcode == null || storedBarcode.equals("")) {
                    barcodeLayout.setVisibility(View.GONE);
                } else {
                    barcodeLayout.setVisibility(View.VISIBLE);
                    barcodeInput.setText(storedBarcode);
                }
                productCodeInput.setText(productCode);
                loadUnits();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item opens the "Help Document" screen with flag "stock_in_guide", and the
        // scanner item starts a scan. true is returned for every id, unknown ones included.
        Bundle bundle = null;
        switch (item.getItemId()) {
            case R.id.help_guide:
                bundle = new Bundle();
                bundle.putString("flag", "stock_in_guide");
                utilHelper.openScreen("Help Document", bundle);
                break;
            case R.id.scanner:
                startBarcodeScan();
                break;
            default:

        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is tracked again on every resume, not only when the fragment is created.
        Analytics.getInstance().trackScreen("stock_in");
    }

    /*
     *
     * This method is populating units of quantity spinner
     *
     *
     * */

    private void populateUnitSpinner(ArrayList<String> allValues) {
        try {
            // Creating adapter for spinner
            ArrayAdapter<String> dataAdapterSpinner = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, allValues);

            // Drop down layout style
            dataAdapterSpinner.setDropDownViewResource(R.layout.spinner_dropdown_item);

            // attaching data adapter to spinner
            unitSpinner.setAdapter(dataAdapterSpinner);
            for (int i = 0; i < dataAdapterSpinner.getCount(); i++) {
                if (unitSpinner.getItemAtPosition(i).equals(unitName)) {
                    unitSpinner.setSelection(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /* Request focus to the view and set the soft input state to visible
     *
     * This method required view
     *
     * */
    private void requestFocusAndShowKeyboard(View v) {
        // The soft keyboard mode is set only when the view actually takes focus.
        if (v.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        }
    }

    /*
     *
     * Start the barcode scanner
     *
     *
     * */

    private void startBarcodeScan() {
        Analytics.getInstance().trackEvent("Inventory", "Barcode Scan", "stock_in", 1);
        // forSupportFragment sends the scan result to this fragment's onActivityResult rather than
        // to the activity's.
        IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(StockInFragment.this);
        intentIntegrator.initiateScan();
    }

    /*
     *
     * Show the scan message
     *
     *
     *
     * */

    private void showScanMessage() {
        // The activity check skips the toast once the fragment is detached, and clearing
        // scanMessage keeps the same text from being shown twice.
        if (getActivity() != null && scanMessage != null) {
            Toast.makeText(getActivity(), scanMessage, Toast.LENGTH_LONG).show();
            scanMessage = null;
        }
    }

}
