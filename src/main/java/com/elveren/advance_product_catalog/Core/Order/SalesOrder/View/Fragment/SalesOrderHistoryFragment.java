/*
 * Lets the user pick a customer and a date option to view past orders, and exports a CSV report of
 * per-date quantities for that customer. onCreateView binds the views, loads the firm settings and
 * fills the day spinner. The search button maps the chosen day option to an English key and passes
 * party name, dates and frequency to a PartyOrderFragment placed in the list frame. The export
 * button checks the customer count and a stored report record, then collects the distinct order
 * dates and writes a header, heading rows, quantity rows and a total row to a new file. A snackbar
 * then offers to open that file, while the two date pickers share one selected day and store the
 * converted range in fromDate and toDate.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.R;
import app.catalog.model.Product;
import app.customer.sync.CustomerSyncManager;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import sales.order.sheets.OrderSheetManager;
import app.storage.manager.StorageManager;
import app.store.records.model.ConfigRecord;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * @desc Details of orders booked by the customer.
 */

public class SalesOrderHistoryFragment extends Fragment implements
        View.OnClickListener {

    /**
     * The selected item is cast to Product: getName gives the party name and getStock gives the
     * category number used by every order query in the export.
     */
    CustomerSearchableSpinner customerSpinner;
    Spinner dateSpinner;
    private Button searchButton, exportButton;
    private CoordinatorLayout coordinatorLayout;
    TextView fromDateView, toDateView;
    LinearLayout searchByDateLayout, customDateLayout;
    /**
     * Shared by both date pickers, so a date set in either picker becomes the date the next picker
     * opens on.
     */
    private int selectedYear, selectedMonth, selectedDay;
    /**
     * fromDate and toDate stay null until a date is picked, which blocks a Custom Date search;
     * selectedFrequency is set only in searchOrders, so an export before any search tracks the
     * text null in its event label.
     */
    private String toDate, fromDate, selectedFrequency;
    AppUtils appHelper;
    /**
     * Holds the firm settings; its date format decides whether the pickers display day or month
     * first.
     */
    ConfigRecord dateSettings;
    ArrayList<String> dayOptions;
    View rootView;
    private OrderSheetManager orderRepository;
    /**
     * Being static, it refers to the frame from the most recently created view of this fragment;
     * the day spinner listener and showOrderHistory switch its visibility.
     */
    public static FrameLayout customerOrderList;
    private CatalogDatabaseHelper storageConfig;
    /**
     * Codes that already have a heading row in the current export; exportReport resets it and
     * writeProductRow appends to it.
     */
    private ArrayList<CatalogNode> writtenRows;

    /**
     * @desc Initialize the variables.
     */
    private void initServices() {
        // bindViews has to run before this, because searchByDateLayout is dereferenced here.
        searchByDateLayout.setVisibility(View.VISIBLE);
        appHelper = new AppUtils(getActivity());
        appHelper.onStateChangeStart(getActivity());
        dateSettings = new ConfigRecord();
        // The blank ConfigRecord created just above is replaced by the settings loaded here.
        dateSettings = appHelper.loadCurrentFirmSettings();
        orderRepository = new OrderSheetManager(getActivity());
        // storageConfig supplies the app and CSV folder names, which are used both when writing a
        // report and when opening it.
        storageConfig = new CatalogDatabaseHelper(getActivity());
    }

    /**
     * @desc Find all views by ids.
     */
    private void bindViews() {
        customerSpinner = ((CustomerSearchableSpinner) rootView.findViewById(R.id.spinner_customer_names));
        customerSpinner.setSpinner("Order History");

        dateSpinner = ((Spinner) rootView.findViewById(R.id.spinner_ordersSelect_byDate));
        searchButton = ((Button) rootView.findViewById(R.id.btn_search));
        exportButton = ((Button) rootView.findViewById(R.id.btn_export_report));
        fromDateView = ((TextView) rootView.findViewById(R.id.tv_from_date));
        toDateView = ((TextView) rootView.findViewById(R.id.tv_to_date));
        searchByDateLayout = ((LinearLayout) rootView.findViewById(R.id.ll_search_bydate));
        customDateLayout = (LinearLayout) rootView.findViewById(R.id.ll_custom_date);
        customerOrderList = (FrameLayout) rootView.findViewById(R.id.fl_customer_order_list);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator_layout);
    }

    /**
     * @desc Set the default date.
     */
    private void initDefaultDate() {
        Calendar currentCalender = Calendar.getInstance();
        final Date time = new Date();
        currentCalender.setTime(time);
        currentCalender.set(Calendar.HOUR_OF_DAY, 11);

        // Seeds the pickers with today's year, 0-based month index and day; the hour set above
        // does not change these three fields.
        selectedYear = currentCalender.get(Calendar.YEAR);
        selectedMonth = currentCalender.get(Calendar.MONTH);
        selectedDay = currentCalender.get(Calendar.DAY_OF_MONTH);
        Date date_ToDisplay = new Date();
        SimpleDateFormat dateformat = new SimpleDateFormat(
                DateFormats.DATE_PATTERN);
    }

    /**
     * @desc Attach listeners with views.
     */
    private void setListeners() {
        searchButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        dateSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        // The text is compared with the localized custom option: that option shows
                        // the from/to fields and hides any earlier result list, while any other
                        // option only hides the fields.
                        if (dateSpinner.getSelectedItem().toString()
                                .equals(getActivity().getString(R.string.custom_date))) {
                            customDateLayout.setVisibility(View.VISIBLE);
                            customerOrderList.setVisibility(View.GONE);
                        } else {
                            customDateLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
    }

    /**
     * @desc Define the click functionality of items.
     */

    @Override
    public void onClick(View v) {
        // Dispatches by view id over the two buttons and the two date fields.
        switch (v.getId()) {

            case R.id.btn_export_report:
                Analytics.getInstance().trackEvent("History", "Export To Mobile (" + selectedFrequency + ")", "Order History", 1L);

                // Export goes ahead only when at least one customer exists and the stored
                // DailySalesReport record has a value and is active; otherwise a subscription
                // dialog or a toast is shown.
                if (new CustomerSyncManager(MainActivity.instance).getCustomerCount() > 0) {
                    StorageManager storageManager = new StorageManager(MainActivity.instance);
                    if (storageManager.findRecordByKey("DailySalesReport").getValue() != null && storageManager.findRecordByKey("DailySalesReport").isActive()) {
                        exportReport();
                    } else {
                        new ImageDialogHelper().showSubscriptionDialog(getActivity().getString(R.string.no_dsr_subscirption), getActivity().getString(R.string.dsr_subscription), getActivity());
                    }

                } else {
                    Toast.makeText(getActivity(), getString(R.string.note_party_name), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.btn_search:
                searchOrders();
                break;

            case R.id.tv_from_date:
                // The picker opens on the shared selectedYear, selectedMonth and selectedDay.
                DatePickerDialog fromDate_PickerDialog = new DatePickerDialog(
                        getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view,
                                                  int year, int month,
                                                  int dayOfMonth) {
                                // Unless the firm format equals the lbl_datetime_2 string, the
                                // field shows day/month/year, otherwise month/day/year; either way
                                // formatDateUs receives day/month/year with a 1-based month, so
                                // day 5 with month index 2 passes 5/3/ followed by the year.
                                if (!dateSettings.getDateFormat().equals(
                                        getActivity().getString(R.string.lbl_datetime_2))) {

                                    fromDateView.setText(dayOfMonth
                                            + "/" + (month + 1)
                                            + "/" + year);
                                    String new_CurrentDate_StringDate = dayOfMonth
                                            + "/" + (month + 1)
                                            + "/"
                                            + year;
                                    String convertedFromDate = appHelper
                                            .formatDateUs(new_CurrentDate_StringDate);
                                    fromDate = convertedFromDate;
                                    Log.d("convertedFromDate", "" + fromDate);
                                } else {

                                    fromDateView
                                            .setText(((month + 1)
                                                    + "/"
                                                    + dayOfMonth
                                                    + "/" + year));
                                    String new_CurrentDate_StringDate_time = (dayOfMonth
                                            + "/"
                                            + (month + 1) + "/" + year);

                                    String convertedFromDate = appHelper
                                            .formatDateUs(new_CurrentDate_StringDate_time);
                                    fromDate = convertedFromDate;
                                    Log.d("convertedFromDate", "" + fromDate);
                                }
                                // Storing the pick makes the next picker, for either field, open
                                // on this date.
                                selectedYear = year;
                                selectedMonth = month;
                                selectedDay = dayOfMonth;
                            }
                        }, selectedYear, selectedMonth, selectedDay);
                fromDate_PickerDialog.show();
                break;
            case R.id.tv_to_date:
                DatePickerDialog toDate_PickerDialog = new DatePickerDialog(
                        getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker,
                                                  int year, int month,
                                                  int dayOfMonth) {
                                // Uses the same display rule as the from-date picker, and toDate
                                // always comes from formatDateUs applied to day/month/year.
                                if (!dateSettings.getDateFormat().equals(
                                        getActivity().getString(R.string.lbl_datetime_2))) {

                                    toDateView
                                            .setText(dayOfMonth
                                                    + "/" + (month + 1)
                                                    + "/" + year);
                                    String new_CurrentDate_StringDate1 = dayOfMonth
                                            + "/"
                                            + (month + 1)
                                            + "/"
                                            + year;
                                    String convertedToDate = appHelper
                                            .formatDateUs(new_CurrentDate_StringDate1);
                                    toDate = convertedToDate;
                                    Log.d("ab_convertedToDate", "" + toDate);
                                } else {

                                    toDateView
                                            .setText((month + 1)
                                                    + "/" + dayOfMonth
                                                    + "/" + year);
                                    String new_CurrentDate_StringDate_time1 = (dayOfMonth
                                            + "/"
                                            + (month + 1)
                                            + "/"
                                            + year);
                                    String convertedToDate = appHelper
                                            .formatDateUs(new_CurrentDate_StringDate_time1);
                                    toDate = convertedToDate;
                                    Log.d("ab_convertedToDate", "" + toDate);
                                }
                                selectedYear = year;
                                selectedMonth = month;
                                selectedDay = dayOfMonth;
                            }
                        }, selectedYear, selectedMonth, selectedDay);
                toDate_PickerDialog.show();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides search and shows the help item for this screen.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.help_guide).setVisible(true);
        final Handler handler = new Handler();
        // Posting defers the lookup of the help item's view to a later message; when the view is
        // not found, no listener is attached.
        handler.post(new Runnable() {
            @Override
            public void run() {
                View button = MainActivity.instance.findViewById(R.id.help_guide);
                if (button != null)
                    button.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
            }
        });
    }

    /**
     * This method get called when fragment is called
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: views are bound before initServices touches searchByDateLayout, the
        // default date is set before any picker can open, and the spinner gets its adapter before
        // its listener is attached.
        rootView = inflater.inflate(
                R.layout.fragment_sales_order_history, container, false);
        bindViews();
        initServices();
        initDefaultDate();
        populateDaysSpinner();

        // Required so that the options menu callbacks below are called for this fragment.
        setHasOptionsMenu(true);
        androidx.appcompat.app.ActionBar actionBar = MainActivity.instance
                .getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.create_message));
        MainActivity.instance.getSupportActionBar().setTitle(
                getString(R.string.create_message));

        customerSpinner.setTitle(getActivity().getString(R.string.customer_names));

        setListeners();
        return rootView;
    }

    /**
     * Opens the help document when the help item is selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the help item opens a screen, with the flag order_history_guide, yet every item is
        // reported as handled.
        if (item.getItemId() == R.id.help_guide) {
            Bundle args = new Bundle();
            args.putString("flag", "order_history_guide");
            appHelper.openScreen("Help Document", args);
        }
        return true;
    }

    /**
     * Logs the screen view.
     */

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Order History");
    }


    /**
     * @desc Call the method to search the orders by date.
     */
    private void searchOrders() {
        try {
            // Reads the spinner's current label, which searchByFrequency translates to an English
            // key; exceptions are printed and otherwise ignored.
            selectedFrequency = String.valueOf
                    (dateSpinner.getItemAtPosition
                            (dateSpinner.getSelectedItemPosition()));
            Analytics.getInstance().trackEvent("History", "Search (" + selectedFrequency + ")", "Order History", 1L);
            searchByFrequency(selectedFrequency, fromDate, toDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @desc Export the orders of the selected customer to the user's device.
     */
    private void exportReport() {
        // Reset here, before createReportFile runs, because writeProductRow appends to this list.
        writtenRows = new ArrayList<>();
        Product customerObj = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        // The hint entry stands for no customer, so choosing it only shows the hint as a toast.
        if (customerObj.getName().equals
                (getActivity().getString
                        (R.string.hint_customer_spinner))) {
            Toast.makeText(MainActivity.instance,
                    MainActivity.instance.getString(R.string.hint_customer_spinner), Toast.LENGTH_SHORT).show();
        } else {
            int productCategory = customerObj.getStock();
            String SO_name = customerObj.getName();
            ArrayList<MediaItem> dateArray;
            // Returns one MediaItem per order row, whose slug is the order date;
            // exportCustomerReport removes repeated dates.
            dateArray = orderRepository.getOrdersAt(SO_name, productCategory);
            if (dateArray.size() > 0) {
                exportCustomerReport(productCategory, SO_name, dateArray);
            } else {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.btn_expand_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * @desc Method to show the orders of the customer.
     * @param frequency   Frequency of date.
     * @param fromDate Start date.
     * @param toDate     End date.
     */
    private void showOrderHistory(String frequency, String fromDate, String toDate) {
        // The frame is made visible before the customer check, so it stays visible even when the
        // toast branch is taken.
        customerOrderList.setVisibility(View.VISIBLE);
        Bundle params = new Bundle();
        if (new CustomerSyncManager(MainActivity.instance).getCustomerCount() > 0) {
            Product customer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            // The hint entry is sent as an empty party name.
            params.putString("party_name",
                    customer.getName().equals(getActivity().getString(R.string.hint_customer_spinner)) ? "" :
                            customer.getName());
            params.putString("from_date", fromDate);
            params.putString("to_date", toDate);
            params.putString("frequency", frequency);
            // Replacing the fragment in the list frame drops any earlier result list; the
            // transaction goes through the activity's fragment manager.
            Fragment fragment = new PartyOrderFragment();
            androidx.fragment.app.FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
            fragment.setArguments(params);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fl_customer_order_list, fragment);
            transaction.commit();
        } else {
            Toast.makeText(getActivity(), getString(R.string.note_party_name), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * @desc Populates data in the days spinner.
     */
    public void populateDaysSpinner() {
        // searchByFrequency reads this same array again and relies on its order to find the
        // English key.
        dayOptions = new ArrayList<String>(Arrays.asList(getActivity().getResources()
                .getStringArray(R.array.days)));
        ArrayAdapter dataAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item,
                dayOptions);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        dateSpinner.setAdapter(dataAdapter);
    }

    /**
     * @param frequency  Selected date offset from the days spinner.
     * @param fromDate Start date.
     * @param toDate     End date.
     * @desc Method to search the orders of the customer.
     */
    private void searchByFrequency(String frequency, String fromDate, String toDate) {
        // Translates the localized option to the English key at the same index, so the second
        // entry of R.array.days becomes Yesterday; this needs the array's first three entries in
        // the order Today, Yesterday, Custom Date, and a label not in the array passes through
        // unchanged.
        ArrayList daysOptions_English = new ArrayList<String>(Arrays.asList("Today", "Yesterday", "Custom Date"));
        ArrayList daysOptions = new ArrayList<String>(Arrays.asList(getActivity().getResources
                ().getStringArray(R.array.days)));
        for (int i = 0; i < daysOptions.size(); i++) {
            if (daysOptions.get(i).equals(frequency)) {
                frequency = (String) daysOptions_English.get(i);
            }
        }

        // The custom-range check compares against the English key produced above.
        if (frequency.equals("Custom Date")) {
            // Custom Date needs both dates, while the other options pass along whatever dates were
            // picked, which may be null.
            if (fromDate != null && toDate != null) {
                showOrderHistory(frequency, fromDate, toDate);
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.select_both_dates), Toast.LENGTH_LONG).show();
            }
        } else {
            showOrderHistory(frequency, fromDate, toDate);
        }

    }

    /**
     * @desc Alert popup after saving a document.
     * @param fileName Name of the document to be saved.
     */
    private void showSavedSnackbar(final String fileName) {
        // The snackbar stays until it is dismissed or its View action is tapped.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, fileName + " is Saved", Snackbar.LENGTH_INDEFINITE)
                .setAction("View", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The path is rebuilt the way createReportFile builds it, so fileName must
                        // be the bare name that method returned.
                        File root = android.os.Environment.getExternalStorageDirectory();
                        String appName = storageConfig.createAppFolder();
                        File dir = new File(root, appName);
                        String csvFolderName = storageConfig.ensureOrdersCsvFolder();
                        dir = new File(dir, csvFolderName);
                        File file = new File(dir, fileName);
                        Intent target = new Intent();
                        target.setAction(Intent.ACTION_VIEW);
                        // The authority string must match a FileProvider declared for the app, or
                        // getUriForFile throws.
                        Uri uri = FileProvider.getUriForFile(MainActivity.instance,
                                "com.elveren.advance_product_catalog", file);
                        // Only names containing .csv get a MIME type; the read grant lets the
                        // viewing app open the content URI.
                        if (fileName.toString().contains(".csv")) {
                            target.setDataAndType(uri, "text/csv");
                        }
                        target.putExtra(Intent.EXTRA_STREAM, uri);
                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        try {
                            // When no app can view the file, a toast is shown instead.
                            startActivity(target);
                        } catch (ActivityNotFoundException e) {

                            Toast.makeText(MainActivity.instance,
                                    R.string.no_applicationInstalled,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });

        snackbar.getView().setBackgroundColor(Color.BLACK);
        snackbar.show();

    }

    /**
     * @param productCategory Selected product category.
     * @param SO_name         Selected customer name.
     * @param dateArray       Date of the orders.
     * @desc Export the order report of the selected customer.
     */
    private void exportCustomerReport(int productCategory, String SO_name,
                                      ArrayList<MediaItem> dateArray) {
        // Keeps each distinct slug once, in first-seen order, so slugs A, B, A give A, B; each
        // kept item is a new MediaItem that holds only the slug.
        ArrayList<MediaItem> uniqueDates = new ArrayList<MediaItem>();
        MediaItem slugData;
        for (int i = 0; i < dateArray.size(); i++) {
            if (i == 0) {
                slugData = new MediaItem();
                slugData.setSlug(dateArray.get(i).getSlug());
                uniqueDates.add(slugData);
            } else {
                slugData = new MediaItem();
                // isExist becomes true when any kept slug equals the current one; otherwise the
                // loop has already given slugData the current slug.
                Boolean isExist = false;
                for (int j = 0; j < uniqueDates.size(); j++) {
                    if (!uniqueDates.get(j).getSlug()
                            .equals(dateArray.get(i).getSlug())) {
                        slugData.setSlug(dateArray.get(i).getSlug());
                    } else {
                        isExist = true;
                    }
                }

                if (!isExist) {
                    uniqueDates.add(slugData);
                }
            }
        }
        // The snackbar is shown only when createReportFile returns a name.
        String fileName = createReportFile(uniqueDates,
                SO_name, productCategory);
        // An empty name means no file was written or the writing failed.
        if (!fileName.isEmpty()) {
            showSavedSnackbar(fileName);
        }
    }

    /**
     * @desc Create a report of the customer orders as a CSV file.
     * @param uniqueDates     Day of SO created.
     * @param SO_name         Customer name.
     * @param productCategory Product category.
     * @return SO report name.
     */
    public String createReportFile(ArrayList<MediaItem> uniqueDates, String SO_name,
                                   int productCategory) {
        String SO_reportName = "";
        BufferedWriter bw = null;
        try {
            // An empty date list writes no file and leaves the returned name empty.
            if (uniqueDates.size() > 0) {
                File root = android.os.Environment.getExternalStorageDirectory();
                String appName = storageConfig.createAppFolder();
                File dir = new File(root, appName);
                String csvFolderName = storageConfig.ensureOrdersCsvFolder();
                dir = new File(dir, csvFolderName);

                String fileDate = new AppUtils(MainActivity.instance)
                        .currentDateTimeFormatted();

                // If the name is taken, (1), (2) and so on are appended until a free name is
                // found, so DailySalesReport<stamp>(2).csv is chosen when both the plain name and
                // the (1) name exist.
                SO_reportName = "DailySalesReport" + fileDate + ".csv";
                File file = new File(dir, SO_reportName);
                int i = 1;
                while (file.exists()) {
                    SO_reportName = "DailySalesReport" + fileDate + "("
                            + i + ").csv";
                    file = new File(dir, SO_reportName);
                    i++;
                }
                // A file that cannot be created raises FileNotFoundException, which the catch
                // below turns into a storage access toast.
                FileWriter fw = new FileWriter(file);
                bw = new BufferedWriter(fw);

                // Rows are written in this order: the two header lines, then for each entry any
                // code heading lines and its quantity line, then the total line.
                writeHeaderRow(uniqueDates, bw);

                ArrayList<CatalogNode> product;
                // collectUniqueEntries drops repeated entries from this list before one row per
                // entry is written.
                product = orderRepository.findItemsByKey("",
                        productCategory, "");

                ArrayList<CatalogNode> cd = new ArrayList<CatalogNode>();
                collectUniqueEntries(product, cd);

                writeDataRows(uniqueDates, productCategory, bw, cd);

                bw.flush();
                // The media scan is requested after all rows are written.
                MediaScannerConnection.scanFile(MainActivity.instance,
                        new String[]{file.toString()}, null, null);
                Toast.makeText(MainActivity.instance,
                        SO_reportName + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(MainActivity.instance,
                        MainActivity.instance.getString(R.string.no_order_available), Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
            Log.d("ErrorMessage", "" + e.getMessage());
            // Any failure resets the name to empty so that no snackbar is offered; only
            // FileNotFoundException also shows a toast.
            if (e instanceof FileNotFoundException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage),
                        Toast.LENGTH_LONG).show();
            }
            SO_reportName = "";
            e.printStackTrace();
        } finally {
            // Closing the BufferedWriter also closes the FileWriter it wraps.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        // The result is an empty string when there were no order dates or the export failed.
        // Otherwise it is the chosen file name.
        return SO_reportName;
    }

    /**
     * Copies the entries whose alias and label differ from every entry collected so far.
     */
    private void collectUniqueEntries(ArrayList<CatalogNode> product, ArrayList<CatalogNode> cd) {
        // For example, entries (a1, L1), (a2, L1) and (a3, L3) keep the first and the third,
        // because an entry that matches a kept one in either alias or label counts as existing.
        for (int i = 0; i < product.size(); i++) {

            if (i == 0) {
                CatalogNode catalogPojo = new CatalogNode();
                copyNodeFields(product, i, catalogPojo);
                cd.add(catalogPojo);
            } else {
                CatalogNode catalogPojo = new CatalogNode();
                // catalogPojo is filled whenever a kept entry differs in both fields, but it is
                // added only when no kept entry matched.
                Boolean isExist = false;
                for (int k = 0; k < cd.size(); k++) {
                    if (!cd.get(k).getAlias()
                            .equals(product.get(i).getAlias())
                            && !cd.get(k).getLabel()
                            .equals(product.get(i).getLabel())) {
                        copyNodeFields(product, i, catalogPojo);
                    } else {
                        isExist = true;
                    }
                }

                if (!isExist) {
                    cd.add(catalogPojo);
                }
            }
        }
    }

    /**
     * Copies url, alias, scale, label and code from the entry at index i into the given node.
     */
    private void copyNodeFields(ArrayList<CatalogNode> product, int i, CatalogNode catalogPojo) {
        catalogPojo.setUrl(product.get(i).getUrl());
        catalogPojo.setAlias(product.get(i).getAlias());
        catalogPojo.setScale(product.get(i).getScale());
        catalogPojo.setLabel(product.get(i).getLabel());
        catalogPojo.setCode(product.get(i).getCode());
    }

    /**
     * Writes two lines: the fixed titles Product description,Date, then every reformatted date
     * quoted and preceded by a comma so the first column stays empty, so two dates give
     * ,"d1","d2".
     */
    private void writeHeaderRow(ArrayList<MediaItem> uniqueDates, BufferedWriter bw) throws IOException {
        String productName = "";
        String slug = "";
        productName = "Product description" + ",";
        bw.write(productName);
        slug = "Date";
        bw.write(slug);
        bw.newLine();
        slug = "";
        for (int i = 0; i < uniqueDates.size(); i++) {
            String date = appHelper
                    .reformatDate(uniqueDates.get(i)
                            .getSlug());
            if (i == 0) {
                slug = ",\"" + date + "\"";
            } else {
                slug += ",\"" + date + "\"";
            }
        }
        bw.write(slug);
        bw.newLine();
    }

    /**
     * Writes one row per entry followed by the total quantity row.
     */
    private void writeDataRows(ArrayList<MediaItem> uniqueDates, int productCategory, BufferedWriter bw, ArrayList<CatalogNode> cd) throws IOException {
        // productName stays empty during the first loop, so buildDataLine starts every quantity
        // row from an empty string.
        String productSlug = "";
        String productName = "";
        for (int j = 0; j < cd.size(); j++) {
            writeProductRow(uniqueDates, bw, cd, j);
            productSlug = buildDataLine(uniqueDates, productCategory, cd, productName, j);
            bw.write(productSlug);
            bw.newLine();
        }
        productName = "";
        // The total line holds one quoted getAmount value per date, so totals 12.0 and 3.5 give
        // "Total Qty","12","3.5".
        for (int j = 0; j < uniqueDates.size(); j++) {
            double total = orderRepository.getAmount(
                    productCategory, uniqueDates.get(
                            j).getSlug());
            DecimalFormat df = new DecimalFormat();
            df.setDecimalSeparatorAlwaysShown(false);
            String pcsText = df.format(total);

            if (j == 0) {
                productName = "\"Total Qty\"" + ",\""
                        + pcsText + "\"";
            } else {
                productName += ",\"" + pcsText + "\"";
            }

        }
        bw.write(productName);
        bw.newLine();
    }

    /**
     * Builds the row of quantities per date for one entry; a zero quantity is left blank.
     */
    private String buildDataLine(ArrayList<MediaItem> uniqueDates, int productCategory, ArrayList<CatalogNode> cd, String productName, int j) {
        // productSlug is overwritten when i is 0, so the passed productName only survives when
        // uniqueDates is empty.
        String productSlug;
        productSlug = productName;
        for (int i = 0; i < uniqueDates.size(); i++) {
            // Each date's lookup is keyed by the entry's alias, the category and the date slug.
            ArrayList<CatalogNode> SO_orders = orderRepository.findItemsByKey(
                    cd.get(j).getAlias(),
                    productCategory, uniqueDates.get(i)
                            .getSlug());

            ArrayList<CatalogNode> skuPojoArrayList = new ArrayList<CatalogNode>();
            CatalogNode skuPojo = new CatalogNode();
            // The first record seeds skuPojo, and later records with the same url, alias and label
            // add their scale to it, so scales 2 and 3 give 5; records differing in any of the
            // three are not counted.
            if (SO_orders.size() > 0) {
                for (int k = 0; k < SO_orders.size(); k++) {
                    if (k == 0) {
                        skuPojo.setAlias(SO_orders.get(k).getAlias());
                        skuPojo.setLabel(SO_orders.get(k).getLabel());
                        skuPojo.setScale(SO_orders.get(k).getScale());
                        skuPojo.setUrl(SO_orders.get(k).getUrl());
                        skuPojoArrayList.add(skuPojo);
                    } else {
                        if (skuPojoArrayList.size() > 0) {
                            for (int l = 0; l < skuPojoArrayList.size(); l++) {
                                if ((skuPojoArrayList.get(l).getUrl().equals(
                                        SO_orders.get(k).getUrl()))
                                        && (skuPojoArrayList.get(l)
                                        .getAlias().equals(
                                                SO_orders.get(k)
                                                        .getAlias()))
                                        && (skuPojoArrayList
                                        .get(l).getLabel()
                                        .equals(SO_orders
                                                .get(k).getLabel()))) {
                                    double total = skuPojoArrayList.get(l).getScale()
                                            + SO_orders.get(k).getScale();
                                    skuPojoArrayList.get(l).setScale(total);
                                }
                            }
                        }
                    }
                }
            } else {
                // With no records, the entry itself is used with scale 0, so the list always holds
                // one item for get(0) below to read.
                skuPojo.setAlias(cd.get(j).getAlias());
                skuPojo.setLabel(cd.get(j).getLabel());
                skuPojo.setUrl(cd.get(j).getUrl());
                skuPojo.setScale(0.0);
                skuPojoArrayList.add(skuPojo);
            }
            DecimalFormat df = new DecimalFormat();
            df.setDecimalSeparatorAlwaysShown(false);
            String pcsText = "";
            // A zero quantity leaves pcsText empty, so that cell is written as an empty quoted
            // string.
            if (skuPojoArrayList.get(0).getScale() != 0.0) {
                pcsText = df.format(skuPojoArrayList.get
                        (0).getScale());
            }

            if (skuPojoArrayList.size() > 0) {
                // The first date starts the row with the quoted label and later dates append a
                // quoted cell, so quantities 5 and 0 give "L1","5","".
                if (i == 0) {
                    productSlug = "\""
                            + skuPojoArrayList.get(0).getLabel()
                            + "\",\"" + pcsText + "\"";
                } else {
                    productSlug += ",\"" + pcsText + "\"";
                }
            }
        }
        return productSlug;
    }

    /**
     * Writes a heading row for an entry's code the first time that code appears.
     */
    private void writeProductRow(ArrayList<MediaItem> uniqueDates, BufferedWriter bw, ArrayList<CatalogNode> cd, int j) throws IOException {
        String productSlug = "";
        String productName;
        // The first entry always gets a heading line made of its quoted code followed by one empty
        // quoted cell per date, so two dates give "C1","","".
        if (j == 0) {
            CatalogNode catalogPojo = new CatalogNode();
            catalogPojo.setCode(cd.get(j).getCode());
            writtenRows.add(catalogPojo);
            for(int i=0;i<uniqueDates.size();i++){
                if (i == 0) {
                    productSlug = "\""
                            + cd.get(j).getCode()
                            + "\",\"\"";
                } else {
                    productSlug=productSlug + (",\"\"");
                }
            }

            bw.write(productSlug);

            bw.newLine();
        } else {
            CatalogNode catalogPojo = new CatalogNode();
            Boolean isExist = false;
                for (int k = 0; k < writtenRows.size(); k++) {
                    // An empty code counts as already written, so it never gets a heading line.
                    if (!cd.get(j).getCode().equals("")) {
                        if (!writtenRows.get(k).getCode()
                                .equals(cd.get(j).getCode())) {
                            // catalogPojo takes the code whenever a written code differs, and it
                            // is stored only if none matched.
                            catalogPojo.setCode(cd.get(j).getCode());
                        } else {
                            isExist = true;
                        }
                    } else {
                        isExist = true;
                    }

                }
                // A new code gets a spacer line with one empty quoted cell per date, then its
                // heading line, and is recorded in writtenRows.
                if (!isExist) {
                    writtenRows.add(catalogPojo);
                    productName="";
                for(int i=0;i<uniqueDates.size();i++){
                    if (i == 0) {
                        productSlug = "\""
                                + cd.get(j).getCode() + "\",\"\"";
                        productName="\"\"";
                    } else {
                        productName=productName + (",\"\"");
                        productSlug=productSlug + (",\"\"");
                    }
                }

                    bw.write(productName);
                    bw.newLine();
                    bw.write(productSlug);

                    bw.newLine();
                }
        }
    }
}
