/*
 * Builds a product-wise sales report screen and prints the same report to a paired Bluetooth
 * printer. The user picks a product and a period, or a custom from/to range. The fragment then
 * queries CatalogDatabaseHelper for CatalogNode rows, lists them in a RecyclerView, and shows a
 * total computed by OrderSheetManager. Printing first checks a "printSubscription" record and then
 * lists bonded devices in a dialog. Picking a device runs BluetoothConnectTask, which opens a
 * socket and fills the shared stream fields. The report is then queried again and written as raw
 * printer commands. The static socket and device and the stream fields are shared by the task, the
 * print methods and the close methods.
 */
package com.elveren.advance_product_catalog.Core.Report.View.Fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.CatalogNode;
import sales.order.sheets.OrderSheetManager;
import app.catalog.adapter3.BluetoothListAdapter;
import app.order.shipping.AccountProfile;
import app.bank.ledger.ui.ProductListAdapter;
import app.store.records.model.ConfigRecord;
import app.storage.manager.StorageManager;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ProductReportFragment extends Fragment implements View.OnClickListener   {

    private RelativeLayout importNoteLayout;

    /**
     * Label of the product spinner's current selection; refreshReport and printReport overwrite
     * it, and updateReportList passes it to ProductListAdapter.
     */
    private String selectedProduct;

    /**
     * Filled by BluetoothConnectTask.connectSocket; the print helpers write to it without a null
     * check, so they run only after printProductReport has seen both streams non-null.
     */
    public OutputStream outputStream = null;

    public InputStream inputStream = null;

    /**
     * Static, so it outlives this fragment instance; closeSocket and closeConnection set it back
     * to null after closing it.
     */
    public static BluetoothSocket bluetoothSocket;

    /**
     * Set when a row of the device dialog is tapped and read by BluetoothConnectTask to create the
     * socket.
     */
    public static BluetoothDevice bluetoothDevice;

    private RecyclerView reportRecyclerView;

    private LinearLayoutManager layoutManager;

    private Spinner periodSpinner;

    private TextView fromDateText;

    private TextView toDateText;

    /**
     * Replaced by every query in loadReport and printReport; showTotal, updateReportList and the
     * print helpers all read rows from it by index.
     */
    private ArrayList<CatalogNode> reportItems;

    private ArrayList<String> periodOptions;

    private String selectedPeriod;

    /**
     * Holds the formatDateUs result of the last "from" pick; it stays null until a date is picked,
     * which sends the custom-date branch to the "select both dates" toast.
     */
    private String fromDate;

    private String toDate;

    private View rootView;

    private View headerView;

    private TextView totalAmountText;

    private LinearLayout customDateLayout;

    /**
     * Seed for both date dialogs; either dialog overwrites these three fields, so the next dialog
     * opens on the last date picked in either field.
     */
    private int pickerYear;

    private int pickerMonth;

    private int pickerDay;

    /**
     * Computes the report total, either by period key or by date range, for showTotal.
     */
    private OrderSheetManager salesTotalHelper;

    private ProductSpinner productSpinner;

    private TextView noReportText;

    private AppUtils utils;

    private LinearLayout totalLayout;

    private CatalogDatabaseHelper productDb;

    private ConfigRecord appSettings;

    private TextView productNameText;

    private ImageView showButton;

    /**
     * Assigned only in connectToPrinter; printWithBluetooth refuses to print while it is still
     * null.
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Rebuilt on every report refresh in updateReportList.
     */
    private ProductListAdapter reportAdapter;

    /**
     * Shows the help and print items and then posts a Runnable. The Runnable looks their views up
     * in MainActivity after the current message has run. The long-click listeners return false, so
     * a long press is not consumed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem helpItem = menu.findItem(R.id.help_guide);
        helpItem.setVisible(true);

        // Print icon
        MenuItem printItem = menu.findItem(R.id.print_icon);
        printItem.setVisible(true);

        new Handler().post(new Runnable() {

            @Override
            public void run() {

                // MainActivity.instance is a static reference this fragment relies on for the
                // toolbar views, the action bar and the dialogs.
                View helpView = MainActivity.instance.findViewById(R.id.help_guide);
                // this not null check is to avoid crash in case you don't have this field in your menu

                if (helpView != null)
                    helpView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View paramView) {
                            return false;
                        }
                    });

                View printView = MainActivity.instance.findViewById(R.id.print_icon);
                // this not null check is to avoid crash in case you don't have this field in your menu

                if (printView != null)
                    printView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View paramView) {
                            return false;
                        }
                    });

            }
        });


    }


    /**
     * Order matters here. The settings must load before any date is picked, because the date
     * listeners read appSettings.getDateFormat. initViews must fill the view fields before
     * setupVisibility reads them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_report, container, false);
        // Without this call onCreateOptionsMenu is not invoked, and the help and print items would
        // stay hidden.
        setHasOptionsMenu(true);
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.product_report));
        utils = new AppUtils(getContext());
        productDb = new CatalogDatabaseHelper(getActivity());
        utils.onStateChangeStart(getActivity());
        // The fresh ConfigRecord is replaced at once by the record loadCurrentFirmSettings
        // returns.
        appSettings = new ConfigRecord();
        appSettings = utils.loadCurrentFirmSettings();
        reportItems = new ArrayList<>();
        salesTotalHelper = new OrderSheetManager(getActivity());
        initViews();
        setupVisibility();

        return rootView;
    }



    /**
     * Releases the printer streams and socket when the fragment is destroyed. Each close helper
     * checks for null first. closeSocket also clears the static socket and device, so its repeat
     * call in the finally block finds nothing left to close.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            closeOutput();
            closeInput();
            closeSocket();
        } finally {
            closeOutput();
            closeInput();
            closeSocket();
        }
    }

    /**
     * Returns true for every item, so the activity never sees these selections.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.help_guide) {
            Bundle bundle = new Bundle();
            bundle.putString("flag", "product_report_guide");
            utils.openScreen("Help Document", bundle);
        } else if (id == R.id.print_icon) {
            // Assumes every spinner entry is an AccountProfile; the placeholder entry whose label
            // equals the search_product text blocks printing until a real product is chosen.
            AccountProfile productProfile = (AccountProfile) productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition());
            if (productProfile.getLabel() != null && productProfile.getLabel().equals(getActivity().getString(R.string.search_product))) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_product) + ".", Toast.LENGTH_LONG).show();
            } else {
                startPrint();
            }
        }

        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Records the screen view each time the fragment resumes, not only on first creation.
        Analytics.getInstance().trackScreen("Product wise Report");
    }

    /**
     * Binds every view field from rootView; the layout manager set here is replaced whenever
     * updateReportList shows results.
     */
    private void initViews() {
        productNameText = rootView.findViewById(R.id.tv_product_name);
        importNoteLayout = rootView.findViewById(R.id.import_note_report_layout);
        noReportText = rootView.findViewById(R.id.no_report);
        headerView = rootView.findViewById(R.id.header_product_report);
        fromDateText = rootView.findViewById(R.id.product_from_date);
        toDateText = rootView.findViewById(R.id.product_to_Date);
        showButton = rootView.findViewById(R.id.buttonShow);
        productSpinner = rootView.findViewById(R.id.productSpinner_report);
        periodSpinner = rootView.findViewById(R.id.spinner_report_product);
        customDateLayout = rootView.findViewById(R.id.custom_date);
        reportRecyclerView = rootView.findViewById(R.id.rv_report_list);
        totalAmountText = rootView.findViewById(R.id.tv_total_amt);
        totalLayout = rootView.findViewById(R.id.ll_total_amt);
        layoutManager = new LinearLayoutManager(getContext());
        reportRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * With no products, only the import note is shown. setupListeners and setupPeriodSpinner are
     * skipped, so the date fields and the show button never get click handlers.
     */
    private void setupVisibility() {
        if (productDb.countProducts() > 0) {
            productSpinner.setVisibility(View.VISIBLE);
            periodSpinner.setVisibility(View.VISIBLE);
            importNoteLayout.setVisibility(View.GONE);
            reportRecyclerView.setVisibility(View.VISIBLE);
            initDefaultDate();
            setupListeners();
            setupPeriodSpinner();
            showButton.setVisibility(View.VISIBLE);
        } else {
            reportRecyclerView.setVisibility(View.GONE);
            productSpinner.setVisibility(View.GONE);
            periodSpinner.setVisibility(View.GONE);
            importNoteLayout.setVisibility(View.VISIBLE);
            showButton.setVisibility(View.GONE);
        }
    }

    /**
     * Seeds the picker fields with today's year, month and day; the hour set on the calendar does
     * not change the three values read afterwards.
     */
    private void initDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        final Date dt = new Date();
        calendar.setTime(dt);
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The fragment itself handles clicks for the show button and both date fields; onClick
     * dispatches them by view id.
     */
    private void setupListeners() {
        showButton.setOnClickListener(this);
        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Compares the displayed text with the custom_date string, so the custom date row
                // appears only for that entry, whatever its position.
                if (periodSpinner.getSelectedItem().toString().equals(getActivity().getString(R.string.custom_date))) {
                    customDateLayout.setVisibility(View.VISIBLE);
                } else {
                    customDateLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * The displayed labels come from days_arrays; loadReport and printReport later translate the
     * chosen label by its position in days_array.
     */
    public void setupPeriodSpinner() {
        periodOptions = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.days_arrays)));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, periodOptions);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        periodSpinner.setAdapter(arrayAdapter);
    }

    /**
     * Routes the three click targets by view id. The date dialogs only store the chosen dates;
     * nothing is queried until the show button is pressed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonShow: {
                validateAndRefresh();
                break;
            }
            case R.id.product_from_date: {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added before padding; month
                        // index 2 with day 5 gives "03" and "05".
                        String monthOfYearStr = padTwoDigits(String.valueOf(month + 1));
                        String dayOfMonthStr = padTwoDigits(String.valueOf(dayOfMonth));
                        // When the firm setting matches lbl_datetime_2 the field shows month/day/year,
                        // otherwise day/month/year. In both cases formatDateUs receives the
                        // unpadded day/month/year string, so with month index 2 and day 5 it gets
                        // "5/3/year".
                        if (!appSettings.getDateFormat().equals(getActivity().getString(R.string.lbl_datetime_2))) {
                            fromDateText.setText(dayOfMonthStr + "/" + monthOfYearStr + "/" + year);
                            String dateFrom = dayOfMonth + "/" + (month + 1) + "/" + year;
                            String convertedFromDate = utils.formatDateUs(dateFrom);
                            fromDate = convertedFromDate;
                            Log.d("convertedFromDate", "" + fromDate);
                        } else {
                            fromDateText.setText(monthOfYearStr + "/" + dayOfMonthStr + "/" + year);
                            String dateFrom = dayOfMonth + "/" + (month + 1) + "/" + year;
                            String convertedFromDate = utils.formatDateUs(dateFrom);
                            fromDate = convertedFromDate;
                            Log.d("convertedFromDate", "" + fromDate);
                        }
                        // Remembers the pick so the next dialog of either kind opens on this date.
                        pickerYear = year;
                        pickerMonth = month;
                        pickerDay = dayOfMonth;
                    }
                }, pickerYear, pickerMonth, pickerDay);
                datePickerDialog.show();
                break;
            }
            case R.id.product_to_Date: {
                // Same steps as the "from" dialog, but the result goes to toDateText and toDate.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        String monthOfYearStr = padTwoDigits(String.valueOf(month + 1));
                        String dayOfMonthStr = padTwoDigits(String.valueOf(dayOfMonth));
                        if (!appSettings.getDateFormat().equals(getActivity().getString(R.string.lbl_datetime_2))) {
                            toDateText.setText(dayOfMonthStr + "/" + monthOfYearStr + "/" + year);
                            String dateTO = dayOfMonth + "/" + (month + 1) + "/" + year;
                            String convertedToDate = utils.formatDateUs(dateTO);
                            toDate = convertedToDate;
                            Log.d("convertedToDate", "" + toDate);
                        } else {
                            toDateText.setText(monthOfYearStr + "/" + dayOfMonthStr + "/" + year);
                            String dateTO = dayOfMonth + "/" + (month + 1) + "/" + year;
                            String convertedToDate = utils.formatDateUs(dateTO);
                            toDate = convertedToDate;
                            Log.d("convertedToDate", "" + toDate);
                        }
                        pickerYear = year;
                        pickerMonth = month;
                        pickerDay = dayOfMonth;
                    }
                }, pickerYear, pickerMonth, pickerDay);
                datePickerDialog.show();
                break;
            }
        }

    }

    /**
     * Pads only one-character strings: "7" becomes "07", while "12" and an empty string come back
     * unchanged.
     */
    private String padTwoDigits(String singleDigit) {
        if (singleDigit.length() == 1) {
            return "0" + singleDigit;
        } else {
            return singleDigit;
        }
    }

    /**
     * Same placeholder guard as the print menu item; a real product must be chosen before a report
     * is built.
     */
    private void validateAndRefresh() {
        AccountProfile productProfile = (AccountProfile) productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition());
        if (productProfile.getLabel() != null && productProfile.getLabel().equals(getActivity().getString(R.string.search_product))) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_product) + ".", Toast.LENGTH_LONG).show();
        } else {
            refreshReport();
        }
    }


    /**
     * Reads the current spinner selections and builds the report. Any exception on the way is only
     * printed, so the list on screen stays as it was.
     */
    private void refreshReport() {
        try {
            AccountProfile productProfile = (AccountProfile) productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition());
            selectedProduct = productProfile.getLabel();
            selectedPeriod = String.valueOf(periodSpinner.getItemAtPosition(periodSpinner.getSelectedItemPosition()));
            loadReport(selectedPeriod, selectedProduct, fromDate, toDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when the period or product is null. Any period other than custom_date is
     * queried by period key; custom_date is queried by the stored date range.
     */
    private void loadReport(String selectedPeriod, String selectedProduct, String fromDate, String toDate) {
        if (selectedPeriod != null && !selectedPeriod.equals(getActivity().getString(R.string.custom_date)) && selectedProduct != null) {
            // Maps the displayed label to a fixed English key by position. For example, if the
            // label is the second entry of days_array, the key becomes "Today". A label that
            // matches no entry is passed on unchanged.
            List<String> showFreqList = new ArrayList<>(Arrays.asList("Last 7 Days", "Today", "Yesterday", "Last 30 Days", "This Month", "Custom Date"));
            List<String> weekDays = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.days_array)));
            for (int i = 0; i < weekDays.size(); i++) {
                if (weekDays.get(i).equals(selectedPeriod)) {
                    selectedPeriod = showFreqList.get(i);
                }
            }
            String productName = selectedProduct;
            // The all_products choice is queried as the literal "All Products", and the column
            // header switches to the customer_name_Date text; a single product uses the
            // date_header text.
            if (selectedProduct.equals(getActivity().getString(R.string.all_products))) {
                productNameText.setText(getActivity().getString(R.string.customer_name_Date));
                productName = "All Products";
            } else {
                productNameText.setText(getActivity().getString(R.string.date_header));
                productName = selectedProduct;
            }
            // The total is computed and shown only when rows exist; on an empty result
            // updateReportList hides the total row instead.
            reportItems = productDb.getSalesByPeriod(selectedPeriod, productName);
            if (reportItems.size() > 0) {
                Double totalAmount = salesTotalHelper.sumAmounts(selectedPeriod, productName);
                Log.d("totalAmount_calculated ", "::" + totalAmount);
                showTotal(totalAmount);
                Toast.makeText(getActivity(), getActivity().getString(R.string.product_report_updated), Toast.LENGTH_LONG).show();
            }
            Log.d("FPR", "aa_show_freq Show : " + selectedPeriod);
            Analytics.getInstance().trackEvent("Sales Order", "Show", "Product wise Report (" + selectedPeriod + ")", 1);
            updateReportList();
        } else if (selectedPeriod != null && selectedPeriod.equals(getActivity().getString(R.string.custom_date)) && selectedProduct != null) {
            Log.d("FromDate", "" + fromDate);
            Log.d("ToDate", "" + toDate);
            if (fromDate != null && toDate != null) {
                String productName = selectedProduct;
                if (selectedProduct.equals(getActivity().getString(R.string.all_products))) {
                    productName = "All Products";
                } else {
                    productName = selectedProduct;
                }
                reportItems = productDb.getProductReport(toDate, fromDate, productName);
                if (reportItems.size() > 0) {
                    Double totalamount = salesTotalHelper.sumByRange(toDate, fromDate, productName);
                    Log.d("totalAmount_calculated ", "::" + totalamount);
                    showTotal(totalamount);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.product_report_updated), Toast.LENGTH_LONG).show();
                }
                Log.d("FPR", "aa_show_freq Show : " + selectedPeriod);
                Analytics.getInstance().trackEvent("Sales Order", "Show", "Product wise Report (" + selectedPeriod + ")", 1);
                updateReportList();
            } else {
                // Clears the rows and hides the list, the header and the "no report" text, so the
                // screen is blank apart from the toast.
                reportItems = new ArrayList<>();
                noReportText.setVisibility(View.GONE);
                reportRecyclerView.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getActivity().getString(R.string.select_both_dates), Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Creates a new adapter and layout manager on every call; an empty list shows the "no report"
     * text and hides the header and total.
     */
    private void updateReportList() {
        if (reportItems.size() > 0) {
            noReportText.setVisibility(View.GONE);
            totalLayout.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            reportRecyclerView.setVisibility(View.VISIBLE);
            reportAdapter = new ProductListAdapter(getActivity(), reportItems, selectedProduct);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            reportRecyclerView.setLayoutManager(linearLayoutManager);
            linearLayoutManager.setAutoMeasureEnabled(true);
            reportRecyclerView.setHasFixedSize(true);
            reportRecyclerView.setAdapter(reportAdapter);
        } else {
            reportRecyclerView.setVisibility(View.GONE);
            noReportText.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * Printing requires a printSubscription record with a non-null value that is also active.
     * connectToPrinter only opens the device dialog; the actual printing starts after a device is
     * tapped.
     */
    public void startPrint() {
        StorageManager storage = new StorageManager(MainActivity.instance);
        if (storage.findRecordByKey("printSubscription").getValue() != null && storage.findRecordByKey("printSubscription").isActive()) {
            connectToPrinter("connect_print");
        } else {
            ImageDialogHelper imageDialogHelper = new ImageDialogHelper();
            imageDialogHelper.showSubscriptionDialog(getString(R.string.no_print_subscirption), getString(R.string.print_subscription), getActivity());
        }
    }

    /**
     * Prints at once when both streams are already set. Otherwise it opens the device dialog;
     * connectToPrinter returns once the dialog is showing, so the second check prints only if the
     * streams were set by then.
     */
    private void printProductReport() {
        if (outputStream != null && inputStream != null) {
            try {
                printReport();
            } catch (Exception e) {
                Log.d("printViewProduct", "" + e);
            }
        } else {
            try {
                connectToPrinter("connect_print");
            } catch (Exception e) {
                Log.d(" connectToPrinter", "" + e);
            }

            if (outputStream != null && inputStream != null) {
                printReport();
            }

        }
    }

    /**
     * Reads the spinner selections the same way refreshReport does, then prints instead of
     * displaying; any exception is printed and swallowed.
     */
    private void printReport() {
        try {
            AccountProfile productProfile = (AccountProfile) productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition());
            selectedProduct = productProfile.getLabel();
            selectedPeriod = String.valueOf(periodSpinner.getItemAtPosition(periodSpinner.getSelectedItemPosition()));
            printReport(selectedPeriod, selectedProduct, fromDate, toDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the same two query paths as loadReport but writes to the printer. The period path uses
     * printAllProductsHeader and the custom-range path uses printReportHeader. An empty result
     * shows the no_report_tag toast, sends nothing to the printer and closes the connection.
     */
    private void printReport(String selectedPeriod, String selectedProduct, String fromDate, String toDate) {
        if (selectedPeriod != null && !selectedPeriod.equals(getActivity().getString(R.string.custom_date)) && selectedProduct != null) {


            // Same positional label-to-key mapping as in loadReport, so both screen and printout
            // query with identical keys.
            List<String> showFreqList = new ArrayList<>(Arrays.asList("Last 7 Days", "Today", "Yesterday", "Last 30 Days", "This Month", "Custom Date"));
            List<String> weekDays = new ArrayList<>(Arrays.asList(getActivity().getResources().getStringArray(R.array.days_array)));
            for (int i = 0; i < weekDays.size(); i++) {
                if (weekDays.get(i).equals(selectedPeriod)) {
                    selectedPeriod = showFreqList.get(i);
                }
            }
            String productName = selectedProduct;
            if (selectedProduct.equals(getActivity().getString(R.string.all_products))) {
                productNameText.setText(getActivity().getString(R.string.customer_name_Date));
                productName = "All Products";
            } else {
                productNameText.setText(getActivity().getString(R.string.date_header));
                productName = selectedProduct;
            }
            // Re-queries instead of reusing the displayed rows, so the printout follows the
            // current spinner selections even if the show button was not pressed.
            reportItems = productDb.getSalesByPeriod(selectedPeriod, productName);
            if (reportItems.size() > 0) {
                printAllProductsHeader();
                try {
                    printAllProducts(productName);
                } catch (Exception ex) {
                    Log.d("allProductPrintData", "" + ex);
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_report_tag), Toast.LENGTH_LONG).show();
                closeConnection();
            }
        } else if (selectedPeriod != null && selectedPeriod.equals(getActivity().getString(R.string.custom_date)) && selectedProduct != null) {
            if (fromDate != null && toDate != null) {
                String productName = selectedProduct;
                if (selectedProduct.equals(getActivity().getString(R.string.all_products))) {
                    productName = "All Products";
                } else {
                    productName = selectedProduct;
                }
                reportItems = productDb.getProductReport(toDate, fromDate, productName);

                if (reportItems.size() > 0) {
                    printReportHeader();
                    try {
                        printAllProducts(productName);
                    } catch (Exception ex) {
                        Log.d("allProductPrintData", "" + ex);
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_report_tag), Toast.LENGTH_LONG).show();
                    closeConnection();
                }
            } else {
                // Without both dates nothing is written to the printer; the list field is
                // cleared and the connection closed.
                reportItems = new ArrayList<>();
                Toast.makeText(getActivity(), getActivity().getString(R.string.select_both_dates), Toast.LENGTH_LONG).show();
                closeConnection();
            }
        }
    }

    /**
     * For each row, it prints the name and date lines, then the quantity and amount on the line
     * that follows. It then prints the footer and closes the connection, so every print job ends
     * the Bluetooth session.
     */
    private void printAllProducts(String selectedProduct) {
        try {
            if (reportItems.size() > 0) {
                for (int i = 0; i < reportItems.size(); i++) {
                    printItemRow(selectedProduct, i);
                    printItem(i);
                    printItemAmount(i);
                }
            }
            printFooter();
            closeConnection();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The total row is hidden for a null or zero total. Otherwise its text is the first row's
     * summary followed by the formatted total, which relies on callers passing only non-empty
     * results, as both do.
     */
    private void showTotal(Double totalAmount) {
        // The comparison unboxes the Double, which is why the null test must come first.
        if (totalAmount == null || totalAmount == 0.00) {
            totalLayout.setVisibility(View.GONE);
        } else {
            totalLayout.setVisibility(View.VISIBLE);
            totalAmountText.setText(reportItems.get(0).getSummary() + utils.formatPrice(String.valueOf(totalAmount)));
        }
    }

    /**
     * Writes a centred title in style 2, a blank line, then a left-aligned column header. The
     * header is the date label, six spaces, the quantity label, seven spaces and the amount label,
     * followed by a centred underscore rule.
     */
    private void printReportHeader() {
        printStyledLine(getActivity().getString(R.string.product_Report_header), 2, 1);
        printStyledLine("", 0, 0);
        try {
            outputStream.write(PrinterCommands.alignLeft);
            outputStream.write(getActivity().getString(R.string.date_header).getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        String qtyTag = getActivity().getString(R.string.quantity);
        char space = ' ';

        char[] chars = new char[6];
        Arrays.fill(chars, space);
        String s = new String(chars);
        s = s.replace('\0', ' ');

        printText(s);
        printText(qtyTag);

        String amountTag = getActivity().getString(R.string.amount);
        char[] chars2 = new char[7];
        Arrays.fill(chars2, space);
        String s2 = new String(chars2);
        s2 = s2.replace('\0', ' ');
        printText(s2);
        printText(amountTag);
        feedLine();
        printStyledLine("________________________________", 0, 1);
    }

    /**
     * Same layout as printReportHeader, but with the customer_name_Date label and four-space gaps
     * before the quantity and amount labels.
     */
    private void printAllProductsHeader() {
        printStyledLine(getActivity().getString(R.string.product_Report_header), 2, 1);
        printStyledLine("", 0, 0);
        try {
            outputStream.write(PrinterCommands.alignLeft);
            outputStream.write(getActivity().getString(R.string.customer_name_Date).getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        String qtyTag = getActivity().getString(R.string.quantity);
        char space = ' ';

        char[] chars = new char[4];
        Arrays.fill(chars, space);
        String s = new String(chars);
        s = s.replace('\0', ' ');

        printText(s);
        printText(qtyTag);

        String amountTag = getActivity().getString(R.string.amount);
        char[] chars2 = new char[4];
        Arrays.fill(chars2, space);
        String s2 = new String(chars2);
        s2 = s2.replace('\0', ' ');
        printText(s2);
        printText(amountTag);
        feedLine();
        printStyledLine("________________________________", 0, 1);
    }

    /**
     * Continues the current printed line with five spaces and the row's getScale value as the
     * quantity.
     */
    private void printItem(int pos) {
        try {
            String itemName = reportItems.get(pos).getLabel();
            String itemQty = String.valueOf(reportItems.get(pos).getScale());
            char space = ' ';
            char[] chars = new char[5];
            Arrays.fill(chars, space);
            String s = new String(chars);
            s = s.replace('\0', ' ');
            printText(s);
            printText(itemQty);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A missing, empty or "0.0" amount prints 13 spaces and no value. Any other amount prints
     * seven spaces and then the formatPrice text. Either way the row ends with a line feed.
     */
    private void printItemAmount(int pos) {
        if (reportItems.get(pos).getKeyword() == null || reportItems.get(pos).getKeyword().equals("") || reportItems.get(pos).getKeyword().equals("0.0")) {
            char space = ' ';

            char[] chars1 = new char[13];
            Arrays.fill(chars1, space);
            String s = new String(chars1);
            s = s.replace('\0', ' ');
            printText(s);

            try {
                // The right-align command is sent in the middle of the line, after the padding,
                // just before the amount text.
                outputStream.write(PrinterCommands.alignRight);
                outputStream.write("".getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            feedLine();
        } else {
            char space = ' ';

            char[] chars1 = new char[7];
            Arrays.fill(chars1, space);
            String s = new String(chars1);
            s = s.replace('\0', ' ');
            printText(s);

            String amountTag = utils.formatPrice(reportItems.get(pos).getKeyword());
            try {
                outputStream.write(PrinterCommands.alignRight);
                outputStream.write(amountTag.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            feedLine();
        }
    }

    /**
     * Plain text is encoded as GB2312 here, while the other writes use the platform's default
     * charset; an unsupported charset is an IOException and is caught as well.
     */
    private void printText(String msg) {
        try {
            outputStream.write(msg.getBytes("GB2312"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts each row on a new line with the product label wrapped by printLongText. The row date
     * comes from the row's getUrl value passed through reformatDate, left-aligned, on the
     * following line.
     */
    private void printItemRow(String selectedProduct, int pos) {
        feedLine();
        printLongText(reportItems.get(pos).getLabel());
        feedLine();
        String date = utils.reformatDate(reportItems.get(pos).getUrl());
        try {
            outputStream.write(PrinterCommands.alignLeft);
            outputStream.write(date.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void feedLine() {
        try {
            outputStream.write(PrinterCommands.lineFeed);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Labels longer than ten characters are split at index 10: the head is printed left-aligned,
     * then a line feed, then the tail. For example, "Chocolate Biscuits" prints "Chocolate " and
     * then "Biscuits".
     */
    private void printLongText(String strValue) {
        Log.d("StrVlaue" + strValue, "strLength" + strValue.length());
        if (strValue.length() > 10) {
            String cut = strValue.substring(10, strValue.length());
            String subString = strValue.substring(0, 10);
            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(subString.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            feedLine();
            printText(cut);
        } else {
            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(strValue.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends a job with a rule, a centred thank-you line in style 2 and two feeds.
     */
    private void printFooter() {
        feedLine();
        printStyledLine("_______________________________", 0, 1); //fontstyle ,alignment
        printStyledLine(getActivity().getString(R.string.thank), 2, 1); //fontstyle ,alignment
        feedLine();
        feedLine();
    }

    /**
     * Closes but does not clear the field, so later null checks still see the closed stream.
     */
    private void closeInput() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * size picks one of four style sequences and align picks one of three alignments; other values
     * send no command for that setting. The message is then written, followed by byte 10 to end
     * the line.
     */
    private void printStyledLine(String msg, int size, int align) {
        byte[] cc = new byte[]{0x1B, 0x21, 0x00};  // 0- normal size text
        // Sets the lowest bit of the third byte, so case 0 actually sends 0x1B, 0x21, 0x01.
        cc[2] |= 1;
        byte[] bb = new byte[]{0x1B, 0x21, 0x08};  // 1- only bold text
        byte[] bb2 = new byte[]{0x1B, 0x21, 0x20}; // 2- bold with medium text
        byte[] bb3 = new byte[]{0x1B, 0x21, 0x10}; // 3- bold with large text
        try {
            switch (size) {
                case 0:
                    outputStream.write(cc);
                    break;
                case 1:
                    outputStream.write(bb);
                    break;
                case 2:
                    outputStream.write(bb2);
                    break;
                case 3:
                    outputStream.write(bb3);
                    break;
            }
            switch (align) {
                case 0:
                    //left align
                    outputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    //center align
                    outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    //right align
                    outputStream.write(PrinterCommands.alignRight);
                    break;
            }
            outputStream.write(msg.getBytes());
            outputStream.write(10);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like closeInput, this leaves the reference in place after closing.
     */
    private void closeOutput() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * bluetoothAdapter is only set by connectToPrinter, which runs before a device can be tapped,
     * so the null branch covers devices without Bluetooth.
     */
    private void printWithBluetooth() {
        if (bluetoothAdapter == null) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_LONG).show();
        } else {
            try {
                printProductReport();
            } catch (Exception e) {
                Log.d("printBill", "" + e);
            }
        }
    }

    /**
     * Clears both statics only when a socket exists; a close failure is printed, and the fields
     * are still reset.
     */
    private void closeSocket() {
        if (bluetoothSocket != null) {
            try {
                bluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bluetoothDevice = null;
            bluetoothSocket = null;
        }
    }

    /**
     * Flushes whatever was written and then, only when a socket exists, closes the output stream,
     * the input stream and the socket in that order. The first IOException skips the remaining
     * closes. The stream fields keep their references afterwards.
     */
    private void closeConnection() {
        try {
            try {
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            if (bluetoothSocket != null) {
                try {
                    outputStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gets the default adapter and, if Bluetooth is off, asks the system to enable it with request
     * code 0. It does not wait for an answer before reading the bonded devices, then shows them in
     * the selection dialog. printViewCalled is only passed through.
     */
    private void connectToPrinter(String printViewCalled) {
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.blu_Adp_not_ava), Toast.LENGTH_LONG).show();
            }
            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBluetooth, 0);
                }
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                ArrayList<BluetoothDevice> pairedDeviceArrayList = new ArrayList<BluetoothDevice>();
                // The bonded set is copied into a list so the adapter and the click listener can
                // address devices by position.
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice pairedDevice : pairedDevices) {
                        pairedDeviceArrayList.add(pairedDevice);
                    }
                }
                try {
                    showDeviceDialog(pairedDeviceArrayList, printViewCalled);
                } catch (Exception ex) {
                    Log.d("showDialogForBluetooth", "" + ex);
                    ex.printStackTrace();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a full-width, title-less dialog listing the paired devices. With none paired, no
     * adapter is attached and the list stays empty. Back presses and outside touches are ignored,
     * so the close button or a device tap are the only ways out.
     */
    private void showDeviceDialog(final ArrayList<BluetoothDevice> pairedDeviceArrayList, String printViewCalled) {
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bluetooth_list);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.bluetooth_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        if (pairedDeviceArrayList.size() > 0) {
            ItemClickListener itemClickListener = createDeviceSelectListener(pairedDeviceArrayList, dialog);
            BluetoothListAdapter adapter = new BluetoothListAdapter(getActivity(), pairedDeviceArrayList, itemClickListener);
            recyclerView.setAdapter(adapter);
        }
        setupDialogClose(dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Tapping a device row stores that device, starts BluetoothConnectTask in the background and
     * dismisses the dialog. The task's onPostExecute then prints without checking the status.
     */
    private ItemClickListener createDeviceSelectListener(final ArrayList<BluetoothDevice> pairedDeviceArrayList, final Dialog dialog) {
        return new ItemClickListener() {

            @Override
            public void onItemClick(View view, final int position) {
                switch (view.getId()) {
                    case R.id.ll_blueTooth: {
                        bluetoothDevice = pairedDeviceArrayList.get(position);
                        new BluetoothConnectTask().execute();
                        dialog.dismiss();
                        break;
                    }
                }
            }
        };
    }

    /**
     * The close button only dismisses the dialog; no connection is attempted.
     */
    private void setupDialogClose(final Dialog dialog) {
        final ImageView close_dialog = dialog.findViewById(R.id.btn_close);
        close_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the socket for the stored device off the main thread and publishes the socket's
     * streams into the fragment's fields.
     */
    public class BluetoothConnectTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... devices) {
            Boolean success;
            try {

                // The socket built from this UUID is replaced on the next line by one obtained
                // through reflection, calling createRfcommSocket with channel 1.
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                bluetoothSocket = (BluetoothSocket) bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(bluetoothDevice, 1);
                // Discovery is cancelled before connecting because an active scan competes with
                // the connection attempt.
                bluetoothAdapter.cancelDiscovery();
                Log.d("mmSocket", "" + bluetoothSocket);
                // Any exception, including a failed connect or a failed reflection call, turns
                // into false instead of escaping the task.
                success = connectSocket();

            } catch (Exception ex) {
                success = false;
                ex.printStackTrace();
                Log.d("ExceptionVAlue", "" + ex.getMessage());
            }
            return success;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Both branches call connect() and then store the socket's input and output streams in the
         * outer fields. It always returns true, and a failed connect surfaces as an IOException
         * handled by doInBackground.
         */
        private Boolean connectSocket() throws IOException {
            if (bluetoothSocket.isConnected()) {
                bluetoothSocket.connect();
                if (bluetoothSocket != null) {
                    inputStream = bluetoothSocket.getInputStream();
                }
                if (bluetoothSocket != null) {
                    outputStream = bluetoothSocket.getOutputStream();
                }

            } else {
                bluetoothSocket.connect();
                if (bluetoothSocket != null) {
                    inputStream = bluetoothSocket.getInputStream();
                }
                if (bluetoothSocket != null) {
                    outputStream = bluetoothSocket.getOutputStream();
                }
                Log.d("OutputStream", "" + outputStream);
                Log.d("InputStream", "" + inputStream);
            }
            return true;
        }
        /**
         * Logs the outcome and prints on the UI thread, whatever the status.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("result", "" + result);
            printWithBluetooth();

        }
    }
}
