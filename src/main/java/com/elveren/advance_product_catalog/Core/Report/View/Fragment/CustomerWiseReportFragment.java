package com.elveren.advance_product_catalog.Core.Report.View.Fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model.Product;
import app.bank.ledger.ui.SalesOrderAdapter;
import app.catalog.model3.CatalogNode;
import sales.order.sheets.OrderSheetManager;
import app.catalog.adapter3.BluetoothListAdapter;
import app.store.records.model.ConfigRecord;
import app.storage.manager.StorageManager;

import com.google.android.material.snackbar.Snackbar;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.R;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Fragment for generating customer-wise sales reports, supporting Excel export and Bluetooth printing.
 */
public class CustomerWiseReportFragment extends Fragment implements View.OnClickListener {
    private com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper appPreferences;
    private ArrayList<CatalogNode> reportItems;
    private OrderSheetManager reportDataSource;
    // UI components
    private CustomerSpinner customerSpinner;
    private Spinner periodSpinner;
    private RelativeLayout noDataLayout;
    private TextView noReportText;
    private TextView headerText;
    private View reportHeader;
    private SalesOrderAdapter reportAdapter;
    // Bluetooth components
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Static: set by BluetoothConnectTask and cleared by closeSocket and closePrinterStreams. Its
     * lifetime is not tied to any one fragment view.
     */
    public static BluetoothSocket mmSocket;
    public static BluetoothDevice mmDevice;
    /**
     * Set only after a successful connect. Every print helper writes to it without a null check,
     * so printing must happen only after printIfConnected has seen both streams non-null.
     */
    public OutputStream mmOutputStream = null;
    public InputStream mmInputStream = null;
    private RecyclerView reportRecyclerView;
    private ImageView showButton;
    private String customerId;
    private LinearLayout customDateLayout;
    private CoordinatorLayout coordinatorLayout;
    private ArrayList<String> periodList;
    private TextView fromDateText, toDateText;
    private String toDate, fromDate;
    private LinearLayoutManager layoutManager;
    private AppUtils reportUtils;
    private int year, month, day;
    private ConfigRecord appSettings;
    private Spinner productSpinner;
    private String productType;
    private View rootView;
    private LinearLayout totalAmountLayout;
    private TextView totalAmountText;
    private String reportPeriod;
    private TextView typeLabel;
    private TextView amountLabel;

    /**
     * Initializes the view elements and sets up listeners.
     *
     */
    private void initViews() {
        headerText = rootView.findViewById(R.id.tv_customer_name_report);
        reportHeader = rootView.findViewById(R.id.customer_report_header);
        noDataLayout = rootView.findViewById(R.id.import_note_cutomer_report_layout);
        noReportText = rootView.findViewById(R.id.no_report_customer);
        fromDateText = rootView.findViewById(R.id.from_customer_date);
        toDateText = rootView.findViewById(R.id.to_customer_date);
        typeLabel = rootView.findViewById(R.id.tv_type);
        amountLabel = rootView.findViewById(R.id.tv_amt_qty);
        showButton = rootView.findViewById(R.id.buttonShow);
        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        customerSpinner = rootView.findViewById(R.id.nameSpinner_sales_report);
        periodSpinner = rootView.findViewById(R.id.spinner_report);
        productSpinner = rootView.findViewById(R.id.sp_order_product_wise);
        customDateLayout = rootView.findViewById(R.id.custom_date);
        reportRecyclerView = rootView.findViewById(R.id.rv_report_list);
        totalAmountText = rootView.findViewById(R.id.tv_total_amt);
        totalAmountLayout = rootView.findViewById(R.id.ll_total_amt);
        layoutManager = new LinearLayoutManager(getContext());
        reportRecyclerView.setLayoutManager(layoutManager);
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stays null until the first selection is delivered. fillHeaderRows and
                // printOrderRows dereference it.
                productType = String.valueOf(productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Checks for Bluetooth connection and prints the report if connected.
     */
    private void printIfConnected() {
        try {
            // With no open streams this opens the device picker instead of printing. The print
            // then starts from the device click in createDeviceListener, not from the check below.
            if (mmOutputStream == null || mmInputStream == null) {
                try {
                    connectBluetooth("connect_print");
                } catch (Exception ex) {
                    Log.d(" connectToPrinter", "" + ex);
                }
                // The device dialog is only shown by this point, not yet answered, so the streams
                // are normally still null and this branch is normally skipped.
                if (mmOutputStream != null && mmInputStream != null) {

                    printReport();
                }
            } else {
                try {

                    printReport();
                } catch (Exception ex) {
                    Log.d(" printViewProduct", "" + ex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attempts to print the report if Bluetooth is available.
     */
    private void tryPrint() {
        if (bluetoothAdapter == null) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_LONG).show();
        } else {
            try {
                printIfConnected();
            } catch (Exception e) {
                Log.d("printBill", "" + e);
            }
        }
    }

    /**
     * Writes a line feed to the Bluetooth printer.
     */
    private void writeLineFeed() {
        try {
            mmOutputStream.write(PrinterCommands.lineFeed);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the footer for the printed report.
     */
    private void printFooter() {
        printLine("_______________________________", 0, 1);
        printLine(getActivity().getString(R.string.thank), 2, 1);
        writeLineFeed();
        writeLineFeed();

    }

    /**
     * Generates and prints the customer-wise or product-wise report based on selection.
     */
    private void printReport() {
        try {
            customerId = ((Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition())).getName();
            reportPeriod = String.valueOf(periodSpinner.getItemAtPosition(periodSpinner.getSelectedItemPosition()));


            loadReportData(reportPeriod, customerId, fromDate, toDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up default date values for the report.
     */
    private void initDefaultDate() {
        try {
            Calendar cal = Calendar.getInstance();
            Date date = new Date();
            cal.setTime(date);
            // The hour is set but only year, month and day are read, so it has no effect.
            cal.set(Calendar.HOUR_OF_DAY, 11);
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the title for the customer spinner.
     */
    private void setCustomerTitle() {
        String title = getActivity().getString(R.string.customer_names);
        customerSpinner.setTitle(title);
    }

    /**
     * Updates the total amount for the report based on selected product type.
     */
    private void updateTotalAmount() {
        try {
            if (reportItems != null) {
                String checkType = String.valueOf(productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition()));
                updateReportView(checkType);
                double totalAmount;
                if (reportItems.size() > 0) {
                    totalAmount = 0.0;
                    for (int i = 0; i < reportItems.size(); i++) {
                        // Unlike handleExport, an empty path is not skipped here. It reaches
                        // Double.valueOf, and the NumberFormatException is caught below, leaving
                        // the total not updated.
                        if (reportItems.get(i).getPath() != null && !reportItems.get(i).getPath().equals("0")) {
                            totalAmount += Double.valueOf(reportItems.get(i).getPath().replaceAll(",", ""));
                        } else {
                            totalAmount += Double.valueOf(reportItems.get(i).getSuffix().replaceAll(",", ""));
                        }
                    }
                    Log.d("totalAmount_calculated ", "::" + totalAmount);
                    updateTotalText(totalAmount);

                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the product spinner with options for order-wise or product-wise reports.
     */
    private void setupProductSpinner() {
        List<String> products = new ArrayList<String>(Arrays.asList(getActivity().getResources().getStringArray(R.array.order_product_wise_array)));

        ArrayAdapter<String> arrayAdapter;
        arrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, products);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        productSpinner.setAdapter(arrayAdapter);
    }

    /**
     * Handles click events for various UI components.
     *
     * @param v The clicked view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.from_customer_date:
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    // when dialog box is closed, below method will be called.
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {

                        String years = String.valueOf(selectedYear);
                        String months = String.valueOf(selectedMonth + 1);
                        String days = String.valueOf(selectedDay);
                        months = padZero(months);
                        days = padZero(days);
                        // The displayed text follows the firm's date setting, either day first or
                        // month first. The stored value is always built day/month/year and passed
                        // to formatDateUs.
                        if (!appSettings.getDateFormat().equals(getActivity().getString(R.string.lbl_datetime_2))) {
                            fromDateText.setText(days + "/" + months + "/" + years);
                            String fromDate = selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear;
                            String strd = reportUtils.formatDateUs(fromDate);
                            CustomerWiseReportFragment.this.fromDate = strd;
                            Log.d("convertedFromDate", "" + CustomerWiseReportFragment.this.fromDate);
                        } else {
                            fromDateText.setText(months + "/" + days + "/" + years);
                            String fromDate = selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear;
                            String strd = reportUtils.formatDateUs(fromDate);
                            CustomerWiseReportFragment.this.fromDate = strd;
                            Log.d("convertedFromDate", "" + CustomerWiseReportFragment.this.fromDate);
                        }

                        // Shared with the "to" picker, so each dialog opens on the last date
                        // picked in either one.
                        year = selectedYear;
                        month = selectedMonth;
                        day = selectedDay;
                    }
                }, year, month, day).show();
                break;

            case R.id.to_customer_date:
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    // when dialog box is closed, below method will be called.
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                        String years = String.valueOf(selectedYear);
                        String months = String.valueOf(selectedMonth + 1);
                        String days = String.valueOf(selectedDay);
                        months = padZero(months);
                        days = padZero(days);

                        if (!appSettings.getDateFormat().equals(getActivity().getString(R.string.lbl_datetime_2))) {
                            toDateText.setText(days + "/" + months + "/" + years);
                            String toDate = selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear;
                            String strd = reportUtils.formatDateUs(toDate);
                            CustomerWiseReportFragment.this.toDate = strd;
                            Log.d("convertedToDate", "" + CustomerWiseReportFragment.this.toDate);
                        } else {
                            toDateText.setText(months + "/" + days + "/" + years);
                            String toDate = selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear;
                            String strd = reportUtils.formatDateUs(toDate);
                            CustomerWiseReportFragment.this.toDate = strd;
                            Log.d("convertedToDate", "" + CustomerWiseReportFragment.this.toDate);
                        }

                        year = selectedYear;
                        month = selectedMonth;
                        day = selectedDay;
                    }
                }, year, month, day).show();
                break;

            case R.id.buttonShow:
                validateAndExport("");
                break;

        }
    }

    /**
     * Handles menu item selections for help, share, or print actions.
     *
     * @param item The selected menu item.
     * @return Always true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle1;
        switch (item.getItemId()) {
            case R.id.help_guide:
                bundle1 = new Bundle();
                bundle1.putString("flag", "customer_report_guide");
                reportUtils.openScreen("Help Document", bundle1);
                break;

            case R.id.share_icon:
                Analytics.getInstance().trackEvent("Sales Order", "Export To Drive", "Customer wise Report", 1);
                validateAndExport("Excel");
                break;

            case R.id.print_icon:
                if (((Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition())).getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
                } else {
                    checkSubscriptionAndPrint();
                }
        }
        return true;
    }

    /**
     * Adds menu options for help, share, and print actions.
     *
     * @param menu     The menu to populate.
     * @param inflater The menu inflater.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.help_guide).setVisible(true);
        menu.findItem(R.id.print_icon).setVisible(true);
        menu.findItem(R.id.share_icon).setVisible(true);
        new Handler().post(() -> {
            View target = MainActivity.instance.findViewById(R.id.help_guide);
            if (target != null) {
                target.setOnLongClickListener(v -> false);
            }
            target = MainActivity.instance.findViewById(R.id.print_icon);
            if (target != null) {
                target.setOnLongClickListener(v -> false);
            }
        });
    }

    /**
     * Creates the view for the fragment and initializes components.
     *
     * @param inflater  The LayoutInflater to inflate the layout.
     * @param container The parent view group.
     * @param savedInstanceState Saved state of the fragment.
     * @return The root view of the fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customer_report, container, false);
        setHasOptionsMenu(true);
        // Calls on the host activity's action bar. MainActivity.instance must be set before this
        // fragment is created.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.customer_wise_report));
        appPreferences = new CatalogDatabaseHelper(getActivity());
        reportUtils = new AppUtils(getActivity());
        reportDataSource = new OrderSheetManager(getActivity());
        reportUtils.onStateChangeStart(getActivity());
        appSettings = new ConfigRecord();
        // Replaces the empty record created on the line above. appSettings is used for the date
        // format.
        appSettings = reportUtils.loadCurrentFirmSettings();
        initViews();
        updateVisibility();
        // Does nothing here, since reportItems is still null.
        updateTotalAmount();
        return rootView;
    }

    /**
     * Cleans up Bluetooth resources when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The finally block repeats the same closes. A second close is harmless, since closeSocket
        // nulls its fields and stream close is repeatable.
        try {
            closeOutputStream();
            closeInputStream();
            closeSocket();
        } finally {
            closeOutputStream();
            closeInputStream();
            closeSocket();
        }
    }

    /**
     * Tracks screen view on resume for analytics.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Customer wise Report");
    }

    /**
     * Shows a Snackbar indicating the report has been saved.
     * @param filePath Path to the saved report file.
     */
    private void showSavedSnackbar(String filePath) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, filePath + " is Saved", Snackbar.LENGTH_INDEFINITE).setAction("View", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the same folder path as createExcelFile, so both must keep using the
                // same helper calls.
                File root = Environment.getExternalStorageDirectory();
                String path = appPreferences.createAppFolder();
                File dir = new File(root, path);
                String dir1 = appPreferences.createSalesOrderReportExcelDir();
                File dir2 = new File(dir, dir1);
                File file = new File(dir2, filePath);
                Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Other extensions get no MIME type, only the URI.
                if (filePath.toString().contains(".xls")) {
                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), (getString(R.string.noApplicationFound) + " ExcelSheet"), Toast.LENGTH_SHORT).show();
                }
            }
        });
        snackbar.getView().setBackgroundColor(Color.BLACK);
        snackbar.show();

    }

    /**
     * Updates the visibility of UI components based on available data.
     */
    private void updateVisibility() {
        // Without any parties, listeners and spinners are never set up. The buttons stay hidden,
        // so the report paths are not reachable.
        if (appPreferences.countParties() > 0) {
            noDataLayout.setVisibility(View.GONE);
            periodSpinner.setVisibility(View.VISIBLE);
            customerSpinner.setVisibility(View.VISIBLE);
            reportRecyclerView.setVisibility(View.VISIBLE);
            showButton.setVisibility(View.VISIBLE);
            bindListeners();
            initDefaultDate();
            setCustomerTitle();
            setupPeriodSpinner();
            setupProductSpinner();
        } else {
            customDateLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            periodSpinner.setVisibility(View.GONE);
            productSpinner.setVisibility(View.GONE);
            customerSpinner.setVisibility(View.GONE);
            reportRecyclerView.setVisibility(View.GONE);
            showButton.setVisibility(View.GONE);
        }
    }

    /**
     * Pads a single-digit number with a leading zero.
     * @param value The number to pad.
     * @return The padded string.
     */
    private String padZero(String value) {
        // Only pads one-digit strings: "7" becomes "07", while "12" is unchanged.
        return value.length() == 1 ? "0" + value : value;
    }

    /**
     * Writes a formatted string to the Bluetooth printer output stream.
     * @param msg The message to print.
     */
    private void printString(String msg) {
        try {
            mmOutputStream.write(PrinterCommands.alignRight);
            mmOutputStream.write(msg.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the Bluetooth socket and nullifies device references.
     */
    private void closeSocket() {
        if (mmSocket != null) {
            try {
                mmSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mmDevice = null;
            mmSocket = null;
        }
    }

    /**
     * Creates and exports the report to an Excel file, optionally sharing it.
     * @return The name of the created Excel file, or null when it could not be written.
     */
    private String createExcelFile() {
        String name = "";
        try {
            File root = Environment.getExternalStorageDirectory();
            String path = appPreferences.createAppFolder();
            File dir = new File(root, path);
            String dir1 = appPreferences.createSalesOrderReportExcelDir();
            File dir2 = new File(dir, dir1);
            String crop_date = new AppUtils(MainActivity.instance).currentDateTimeFormatted();
            name = "SalesOrderReport" + crop_date + ".xls";
            File file = new File(dir2, name);
            // These permission calls run before the file exists, and before a possible rename, so
            // they apply to nothing.
            file.setReadable(true);
            file.setExecutable(true);
            file.setWritable(true);
            int i = 1;
            // Adds " (1)", " (2)" and so on until the name is unused. The suffixed name also gains
            // a space after "SalesOrderReport".
            while (file.exists()) {
                name = "SalesOrderReport " + crop_date + "(" + i + ").xls";
                file = new File(dir2, name);
                i++;
            }
            // The scan is requested before the file is written.
            MediaScannerConnection.scanFile(MainActivity.instance, new String[]{file.toString()}, null, null);
            FileOutputStream fos = new FileOutputStream(file);

            HSSFWorkbook wb = new HSSFWorkbook();
            HSSFSheet sheet = wb.createSheet("new Sheet");

            HSSFFont font = createFontStyle(wb);
            HSSFCellStyle cellStyle = createAmountStyle(wb, font);

            HSSFCellStyle borderStyle = createPlainStyle(wb);

            HSSFCellStyle headerStyle = createBorderedHeaderStyle(wb, font);

            HSSFCellStyle headerAlignStyle = createAlignedStyle(wb, font);

            HSSFCellStyle amountStyle = createStyleWithAlignment(wb, HSSFCellStyle.ALIGN_RIGHT);

            HSSFRow mainHeader = sheet.createRow(0);
            mainHeader.setHeight((short) 400);
            HSSFCell title = mainHeader.createCell(0);
            title.setCellValue(getString(R.string.customer_wise_report));
            title.setCellStyle(cellStyle);
            // Merges the title across columns 0 to 4 of row 0.
            sheet.addMergedRegion(new CellRangeAddress(0, 0, 0, 4));


            HSSFRow dates = sheet.createRow(2);
            HSSFCell dateHint = dates.createCell(0);
            reportPeriod = String.valueOf(periodSpinner.getItemAtPosition(periodSpinner.getSelectedItemPosition()));
            // Row 2 holds the period. Custom Date writes "from" and "to" pairs in columns 0 to 5,
            // Today and Yesterday write the label plus one date, and any other period writes only
            // its label.
            if (reportPeriod != null && reportPeriod.equals(getActivity().getString(R.string.custom_date))) {
                dateHint.setCellValue(getString(R.string.from_date));
                dateHint.setCellStyle(headerAlignStyle);
                HSSFCell fromDateValue = dates.createCell(1);
                fromDateValue.setCellValue(fromDateText.getText().toString());
                fromDateValue.setCellStyle(borderStyle);
                HSSFCell blank = dates.createCell(2);
                blank.setCellStyle(borderStyle);
                HSSFCell toDateHint = dates.createCell(3);
                toDateHint.setCellValue(getString(R.string.to_date));
                toDateHint.setCellStyle(headerAlignStyle);
                HSSFCell toDateValue = dates.createCell(4);
                toDateValue.setCellValue(toDateText.getText().toString());
                toDateValue.setCellStyle(borderStyle);
                HSSFCell blank2 = dates.createCell(5);
                blank2.setCellStyle(borderStyle);
            } else if (reportPeriod.equals(getActivity().getString(R.string.today))) {
                // Resets year, month and day to today, overwriting the last date picked in the
                // dialogs.
                initDefaultDate();
                String days = String.valueOf(day);
                days = padZero(days);
                String months = String.valueOf((month + 1));
                months = padZero(months);
                String createdDate;
                if (!appSettings.getDateFormat().equals(getActivity().getString(R.string.lbl_datetime_2))) {
                    createdDate = days + "/" + months + "/" + (year);
                } else {
                    createdDate = months + "/" + days + "/" + (year);
                }
                fillPeriodRow(borderStyle, headerAlignStyle, dates, dateHint, createdDate);
            } else if (reportPeriod.equals(getActivity().getString(R.string.yesterday))) {
                String yesterday = reportUtils.getYesterdayDate(appSettings.getDateFormat());
                fillPeriodRow(borderStyle, headerAlignStyle, dates, dateHint, yesterday);
            } else {
                dateHint.setCellValue(reportPeriod);
                dateHint.setCellStyle(cellStyle);
            }

            fillHeaderRows(sheet, headerStyle, borderStyle, headerAlignStyle);
            printOrderRows(sheet, borderStyle, amountStyle);
            // Writes and closes the file before the share chooser is opened. An IOException skips
            // the share and returns null, so no snackbar claims the file was saved.
            writeWorkbook(wb, fos, name);
            Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", file);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(getString(R.string.application_excel));
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // Both the share chooser and the snackbar in exportReport appear after one export.
            startActivity(Intent.createChooser(share, getString(R.string.shareExcelusing_excel)));
        } catch (IOException e) {
            Log.d("file is created", "" + e);
            e.printStackTrace();
            name = null;
        }
        return name;
    }

    /**
     * Writes a string encoded in GB2312 to the Bluetooth printer.
     * @param msg The message to print.
     */
    private void printGb2312(String msg) {
        try {
            mmOutputStream.write(msg.getBytes("GB2312"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes Bluetooth output, input streams, and socket.
     */
    private void closePrinterStreams() {
        try {
            // Throws NullPointerException if the output stream was never opened. Callers reach
            // this only after a connect.
            mmOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Close in the finally block so the socket is closed even if flushing fails.
            if (mmSocket != null) {
                try {
                    mmOutputStream.close();
                    mmInputStream.close();
                    mmSocket.close();
                    mmSocket = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates a bordered cell style for Excel reports.
     *
     * @param wb The workbook to apply the style to.
     * @param font The font style to use.
     * @return The configured cell style.
     */
    private HSSFCellStyle createBorderedStyle(HSSFWorkbook wb, HSSFFont font) {
        HSSFCellStyle borderStyle = wb.createCellStyle();
        borderStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        borderStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        borderStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        borderStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        borderStyle.setFont(font);
        return borderStyle;
    }

    /**
     * Fills the period row in the Excel report with the date range.
     *
     * @param plainCell The cell style for plain cells.
     * @param alignCell The cell style for aligned cells.
     * @param dates The row to fill.
     * @param first The first cell to fill.
     * @param date The date value to set.
     */
    private void fillPeriodRow(HSSFCellStyle plainCell, HSSFCellStyle alignCell, HSSFRow dates, HSSFCell first, String date) {
        first.setCellValue(reportPeriod);
        first.setCellStyle(alignCell);
        HSSFCell dateValue = dates.createCell(1);
        dateValue.setCellValue(date);
        dateValue.setCellStyle(plainCell);
        HSSFCell blank =dates.createCell(2);
        blank.setCellStyle(plainCell);
    }

    /**
     * Creates a bordered header style for Excel reports.
     *
     * @param wb The workbook to apply the style to.
     * @param font The font style to use.
     * @return The configured cell style.
     */
    private HSSFCellStyle createBorderedHeaderStyle(HSSFWorkbook wb, HSSFFont font) {
        return createBorderedStyle(wb, font);
    }

    /**
     * Creates a bordered, aligned cell style with the given font for Excel reports.
     *
     * @param wb The workbook to apply the style to.
     * @param font The font style to use.
     * @return The configured cell style.
     */
    private HSSFCellStyle createAlignedStyle(HSSFWorkbook wb, HSSFFont font) {
        HSSFCellStyle headerAlignStyle = wb.createCellStyle();
        headerAlignStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        headerAlignStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        headerAlignStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        headerAlignStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        headerAlignStyle.setFont(font);
        headerAlignStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
        return headerAlignStyle;
    }

    /**
     * Closes the Bluetooth input stream.
     */
    private void closeInputStream() {
        if (mmInputStream != null) {
            try {
                mmInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exports the report data to an Excel file.
     */
    private void exportReport() {
        if (reportItems != null && reportItems.size() > 0) {

            String name = createExcelFile();
            if (name != null) {
                showSavedSnackbar(name);
            }

        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_customer_report_tag), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates a font style for Excel reports.
     *
     * @param wb The workbook to apply the style to.
     * @return The configured font.
     */
    private HSSFFont createFontStyle(HSSFWorkbook wb) {
        HSSFFont font = wb.createFont();

        // Applies the same font to the title, header and aligned cells.
        font.setFontHeightInPoints((short) 10);
        font.setFontName("IMPACT");
        font.setColor((short) 8);
        return font;
    }

    /**
     * Closes the Bluetooth output stream.
     */
    private void closeOutputStream() {
        if (mmOutputStream != null) {
            try {
                mmOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the report view based on the selected product type.
     *
     * @param checkType The product type to display (e.g., order-wise or product-wise).
     */
    private void updateReportView(String checkType) {
        try {
            // Any value other than the order-wise label is treated as product-wise.
            if (!checkType.equals(getActivity().getString(R.string.order_wise))) {
                amountLabel.setText(getActivity().getString(R.string.qty_hint));
                typeLabel.setText(getActivity().getString(R.string.product_sales_history));
            } else {
                amountLabel.setText(getActivity().getString(R.string.amount));
                typeLabel.setText(getActivity().getString(R.string._id_export_));

            }

            // reportItems must be non-null here. A NullPointerException is caught below, and the
            // analytics event still fires.
            if (reportItems.size() > 0) {
                noReportText.setVisibility(View.GONE);
                totalAmountLayout.setVisibility(View.VISIBLE);
                reportRecyclerView.setVisibility(View.VISIBLE);
                reportHeader.setVisibility(View.VISIBLE);


                reportAdapter = new SalesOrderAdapter(getActivity(), reportItems, customerId, checkType);
                RecyclerView.LayoutManager mLayoutManagerEntry = new LinearLayoutManager(getActivity());
                reportRecyclerView.setLayoutManager(mLayoutManagerEntry);
                mLayoutManagerEntry.setAutoMeasureEnabled(true);
                reportRecyclerView.setHasFixedSize(true);
                reportRecyclerView.setAdapter(reportAdapter);
            } else {
                noReportText.setVisibility(View.VISIBLE);
                totalAmountLayout.setVisibility(View.GONE);
                reportRecyclerView.setVisibility(View.GONE);
                reportHeader.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Analytics.getInstance().trackEvent("Sales Order", "Show", "Customer wise Report (" + checkType + ")", 1);
    }

    /**
     * Prints the product-wise report.
     */
    private void printProductList() {
        for (int i = 0; i < reportItems.size(); i++) {
            // Labels longer than 12 characters get a wrapped layout here. Shorter ones use the
            // same row layout as order-wise printing.
            if (reportItems.get(i).getLabel().length() > 12) {

                printWrapped(reportItems.get(i).getPrefix(), 10, PrinterCommands.alignLeft);
                writeLineFeed();
                try {

                    mmOutputStream.write(PrinterCommands.alignLeft);
                    mmOutputStream.write(reportUtils.reformatDate(reportItems.get(i).getUrl()).getBytes());

                } catch (IOException e) {
                    e.printStackTrace();
                }
                String product_name = reportItems.get(i).getLabel();
                // A char array starts filled with '\0', so replacing those characters gives a run
                // of spaces of that length; here, 2 spaces.
                String Two_spacebar = new String(new char[2]).replace("\0", " ");

                printGb2312(Two_spacebar);

                printWrapped(product_name, 12, PrinterCommands.alignCenter);
                DecimalFormat format = new DecimalFormat();
                format.setDecimalSeparatorAlwaysShown(false);
                String qty = format.format(reportItems.get(i).getScale());
                String four_spacebar = new String(new char[4]).replace("\0", " ");
                printGb2312(four_spacebar);
                try {

                    mmOutputStream.write(PrinterCommands.alignRight);
                    mmOutputStream.write(qty.getBytes());

                } catch (IOException e) {
                    e.printStackTrace();
                }
                writeLineFeed();
            } else {
                printItem(productType, i);
            }
        }
        printFooter();
        closePrinterStreams();
    }

    /**
     * Prints the report data based on the selected product type.
     *
     * @param customerId The customer ID or name.
     * @param checkType  The product type (e.g., order-wise or product-wise).
     */
    private void printReportData(String customerId, String checkType) {
        printHeader(checkType);
        try {
            if (checkType.equals(getActivity().getString(R.string.order_wise))) {

                printAllItems(customerId, checkType);

            } else {
                printProductList();
            }
        } catch (Exception e) {
            Log.d("allProductPrintData", "" + e);
        }

    }

    /**
     * Gets the paired Bluetooth devices and shows a dialog to pick the printer.
     */

    private void connectBluetooth(String msg) {
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.blu_Adp_not_ava), Toast.LENGTH_LONG).show();
            }
            if (bluetoothAdapter != null) {

                // Asks for Bluetooth to be turned on but does not wait for it. The list below may
                // then be empty, and the dialog still opens without an adapter.
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBluetooth, 0);
                }

                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                ArrayList<BluetoothDevice> pairedDeviceArrayList = new ArrayList<BluetoothDevice>();

                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice pairedDevice : pairedDevices) {
                        pairedDeviceArrayList.add(pairedDevice);
                    }
                }
                try {
                    showBluetoothDialog(pairedDeviceArrayList, msg);
                } catch (Exception e) {
                    Log.d("showDialogForBluetooth", "" + e);
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a bordered style with specified alignment for Excel reports.
     *
     * @param wb The workbook to apply the style to.
     * @param alignment The alignment value.
     * @return The configured cell style.
     */
    private HSSFCellStyle createStyleWithAlignment(HSSFWorkbook wb, short alignment) {
        HSSFCellStyle headerAlignStyle = wb.createCellStyle();
        headerAlignStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        headerAlignStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        headerAlignStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        headerAlignStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);
        headerAlignStyle.setAlignment(alignment);
        return headerAlignStyle;
    }

    /**
     * Checks the subscription status and attempts to print the report if subscribed.
     */
    public void checkSubscriptionAndPrint() {
        try {
            StorageManager localDataSource = new StorageManager(MainActivity.instance);
            // A missing value or an inactive record both show the subscription dialog instead of
            // connecting.
            if (localDataSource.findRecordByKey("printSubscription").getValue() == null
                    || !localDataSource.findRecordByKey("printSubscription").isActive()) {
                ImageDialogHelper helper = new ImageDialogHelper();
                helper.showSubscriptionDialog(getActivity().getString(R.string.no_print_subscirption),
                        getActivity().getString(R.string.print_subscription), getActivity());
            } else {
                connectBluetooth("connect_print");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints an item row to the Bluetooth printer.
     *
     * @param unitValue The unit position of the item.
     * @param checkType The product type (e.g., order-wise or product-wise).
     */
    private void printItemRow(int unitValue, String checkType) {
        try {
            String one_spacebar;

            if (checkType.equals(getActivity().getString(R.string.order_wise))) {
                one_spacebar = new String(new char[8]).replace("\0", " ");

            } else {
                // Product labels longer than 7 characters get 4 leading spaces instead of 8, which
                // keeps the row within the paper width.
                if (reportItems.get(unitValue).getLabel().length() > 7) {
                    one_spacebar = new String(new char[4]).replace("\0", " ");

                } else {
                    one_spacebar = new String(new char[8]).replace("\0", " ");

                }
            }
            printGb2312(one_spacebar);
            if (checkType.equals(getActivity().getString(R.string.order_wise))) {
                printGb2312("#" + reportItems.get(unitValue).getRank());
            } else {
                String content = String.valueOf((reportItems.get(unitValue).getLabel()));
                mmOutputStream.write(PrinterCommands.alignCenter);
                mmOutputStream.write(content.getBytes());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prints the order rows to the Excel file.
     *
     * @param sheet The sheet to write to.
     * @param style The cell style for the rows.
     * @param amountStyle The cell style for amount cells.
     * @return The starting row index for the next section.
     */
    private int printOrderRows(HSSFSheet sheet, HSSFCellStyle style, HSSFCellStyle amountStyle) {
        // addRow is 1 when the previous item wrote a date row under itself, otherwise 0. It shifts
        // where the next item starts.
        int addRow = 0;
        // Rows 0 to 4 hold the title, the period row and the column header, so data starts at row
        // 5.
        int tablePosition = 5;

        for (int row = 0; row < reportItems.size(); row++) {

            // Each item takes its own row plus an optional date row below it
            int currentRow = tablePosition + addRow;
            HSSFRow orderHeader = sheet.createRow(currentRow);
            // Reassigned before the merge ranges below, so lastRow covers this item's own date
            // row.
            addRow = fillRow(sheet, style, currentRow, reportItems, row);


            // Columns 0 and 1 of the item row are merged to hold the name.
            CellRangeAddress orderNum = new CellRangeAddress(currentRow, currentRow, 0, 1);

            HSSFCell orderNumHint = orderHeader.createCell(0);
            orderNumHint.setCellValue(reportItems.get(row).getPrefix());
            orderNumHint.setCellStyle(style);
            HSSFCell orderNumValue = orderHeader.createCell(1);
            orderNumValue.setCellStyle(style);


            HSSFCell time = orderHeader.createCell(2);
            // In order-wise mode the id column holds "#" plus the tag and rank; otherwise it holds
            // the product label.
            if (productType.equals(getActivity().getString(R.string.order_wise))) {
                String shortName = "#" + reportItems.get(row).getTag() + reportItems.get(row).getRank();
                time.setCellValue(String.valueOf(shortName));
            } else {
                time.setCellValue(reportItems.get(row).getLabel());
            }
            time.setCellStyle(style);
            HSSFCell total = orderHeader.createCell(4);
            if (productType.equals(getActivity().getString(R.string.order_wise))) {
                String totalAmount = reportUtils.formatPrice(reportItems.get(row).getSuffix());
                total.setCellValue(reportItems.get(row).getSummary() + totalAmount);
            } else {
                DecimalFormat format = new DecimalFormat();
                format.setDecimalSeparatorAlwaysShown(false);
                total.setCellValue(format.format(reportItems.get(row).getScale()));
            }
            total.setCellStyle(amountStyle);


            sheet.addMergedRegion(orderNum);

            int lastRow = currentRow + addRow;
            // The amount column and the id columns (2 and 3) are merged down over the date row
            // when there is one.
            CellRangeAddress totalCell = new CellRangeAddress(currentRow, lastRow, 4, 4);
            CellRangeAddress timeCell = new CellRangeAddress(currentRow, lastRow, 2, 3);

            addMergeRegions(sheet,totalCell,timeCell);
            // Advances by one row only; the date row is added through addRow on the next pass.
            tablePosition = currentRow + 1;
        }
        // The return value is ignored by createExcelFile.
        return tablePosition + 1;
    }

    /**
     * Prints the header for the report.
     *
     * @param checkType The product type (e.g., order-wise or product-wise).
     */
    private void printHeader(String checkType) {
        printLine(getActivity().getString(R.string.customer_wise_report), 2, 1);
        printLine("", 0, 0);
        try {

            mmOutputStream.write(PrinterCommands.alignLeft);
            mmOutputStream.write(getActivity().getString(R.string.customer_name_Date).getBytes());

        } catch (IOException e) {
            e.printStackTrace();
        }

        String content;
        if (checkType.equals(getActivity().getString(R.string.order_wise))) {
            content = getActivity().getString(R.string._id);
        } else {

            content = getActivity().getString(R.string.product_sales_history);
        }

        String one_spacebar;

        if (checkType.equals(getActivity().getString(R.string.order_wise))) {
            one_spacebar = new String(new char[4]).replace("\0", " ");

        } else {
            one_spacebar = new String(new char[6]).replace("\0", " ");
        }
        printGb2312(one_spacebar);
        printGb2312(content);
        String header;
        if (checkType.equals(getActivity().getString(R.string.order_wise))) {
            header = getActivity().getString(R.string.amount);

        } else {

            header = getActivity().getString(R.string.stock_value);
        }

        String two_spacebar;

        if (checkType.equals(getActivity().getString(R.string.order_wise))) {
            two_spacebar = new String(new char[4]).replace("\0", " ");

        } else {
            two_spacebar = new String(new char[6]).replace("\0", " ");
        }
        printGb2312(two_spacebar);
        printGb2312(header);
        writeLineFeed();
        printLine("________________________________", 0, 1);


    }

    /**
     * Generates the report based on the selected type.
     *
     * @param type The export type (e.g., Excel).
     */
    private void generateReport(String type) {
        try {
            customerId = ((Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition())).getName();
            reportPeriod = String.valueOf(periodSpinner.getItemAtPosition(periodSpinner.getSelectedItemPosition()));
            loadReportDataWithType(reportPeriod, customerId, fromDate, toDate, type);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the input and exports the report if valid.
     *
     * @param type The export type (e.g., Excel).
     */
    private void validateAndExport(String type) {
        try {
            // The hint entry doubles as "no customer selected". Its name is compared against the
            // hint string.
            if (((Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition())).getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
            } else {
                generateReport(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets listeners for interactive views.
     */
    private void bindListeners() {
        showButton.setOnClickListener(this);
        fromDateText.setOnClickListener(this);
        toDateText.setOnClickListener(this);
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (periodSpinner.getSelectedItem().toString().equals(getActivity().getString(R.string.custom_date))) {
                    customDateLayout.setVisibility(View.VISIBLE);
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
     * Sets up the period spinner with predefined options.
     */

    public void setupPeriodSpinner() {
        periodList = new ArrayList<String>(Arrays.asList(getActivity().getResources().getStringArray(R.array.days_arrays)));

        ArrayAdapter<String> arrayAdapter;
        arrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, periodList);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        periodSpinner.setAdapter(arrayAdapter);
    }

    /**
     * Writes the date row below an item row of the Excel file, if the item has a name and a date.
     * @param wb         the sheet being written
     * @param cellStyle  the formatting for the cells in the row
     * @param currentRow the index of the item row
     * @param list       the data being exported to the Excel file
     * @param row        the index of the item in the list
     * @return 1 if a date row was added, otherwise 0
     */
    private int fillRow(HSSFSheet wb, HSSFCellStyle cellStyle, int currentRow, ArrayList<CatalogNode> list, int row) {
        int addRow;
        // A date row is written only when the item has both a non-empty name and a non-empty date.
        if ((list.get(row).getPrefix() != null && !list.get(row).getPrefix().equals("")) && (list.get(row).getUrl() != null && !list.get(row).getUrl().equals(""))) {
            addRow = 1;
            currentRow += addRow;
            HSSFRow dataRow = wb.createRow(currentRow);
            HSSFCell shortDate = dataRow.createCell(0);

            // Assumes the reformatted date is at least 10 characters; anything shorter throws
            // StringIndexOutOfBoundsException.
            shortDate.setCellValue(reportUtils.reformatDate(list.get(row).getUrl()).substring(0, 10));
            shortDate.setCellStyle(cellStyle);
            HSSFCell time = dataRow.createCell(1);
            time.setCellStyle(cellStyle);

            styleRow(cellStyle, dataRow);

            // Merges columns 0 and 1 of the date row, matching the name cells above it.
            CellRangeAddress cellRangeAddress1 = new CellRangeAddress(currentRow, currentRow, 0, 1);
            wb.addMergedRegion(cellRangeAddress1);


        } else {
            addRow = 0;
        }
        return addRow;
    }

    /**
     * Styles the cells 2 to 4 of a row in the Excel file with the given cell style.
     * @param cellStyle the style to apply
     * @param dataRow the row to be styled
     */
    private void styleRow(HSSFCellStyle cellStyle, HSSFRow dataRow) {
        HSSFCell status = dataRow.createCell(2);
        status.setCellStyle(cellStyle);
        HSSFCell ExpectedDate = dataRow.createCell(3);
        ExpectedDate.setCellStyle(cellStyle);

        HSSFCell Amount = dataRow.createCell(4);
        Amount.setCellStyle(cellStyle);
    }

    /**
     * Creates a new cell style with borders only.
     * @param wb the workbook
     * @return The new cell style.
     */
    private HSSFCellStyle createPlainStyle(HSSFWorkbook wb) {
        HSSFCellStyle cellStyle = wb.createCellStyle();
        cellStyle.setBorderBottom(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderLeft(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderRight(HSSFCellStyle.BORDER_HAIR);
        cellStyle.setBorderTop(HSSFCellStyle.BORDER_HAIR);

        return cellStyle;
    }

    /**
     * Writes the column header row of the Excel sheet.
     * @param sheet the sheet
     * @param headerStyle style of the header cells
     * @param borderStyle style of the blank cells
     * @param headerAlignStyle style of the amount header cell
     */
    private void fillHeaderRows(HSSFSheet sheet, HSSFCellStyle headerStyle, HSSFCellStyle borderStyle, HSSFCellStyle headerAlignStyle) {
        // Row 4 is the column header. Its merges at columns 0–1 and 2–3 match those of every data
        // row.
        HSSFRow columnHeader = sheet.createRow(4);
        columnHeader.setHeight((short) 400);
        HSSFCell orderNumHint = columnHeader.createCell(0);
        orderNumHint.setCellValue(getString(R.string.customer_name_Date));
        orderNumHint.setCellStyle(headerStyle);
        HSSFCell orderNumHintBlank = columnHeader.createCell(1);
        orderNumHintBlank.setCellStyle(borderStyle);

        HSSFCell timeHint = columnHeader.createCell(2);
        if (productType.equals(getActivity().getString(R.string.order_wise))) {
            timeHint.setCellValue(getString(R.string._id));
        } else {
            timeHint.setCellValue(getString(R.string.product_sales_history));
        }
        timeHint.setCellStyle(headerStyle);
        HSSFCell timeHintBlank = columnHeader.createCell(3);
        timeHintBlank.setCellStyle(borderStyle);

        HSSFCell totalHint = columnHeader.createCell(4);
        if (productType.equals(getActivity().getString(R.string.order_wise))) {
            totalHint.setCellValue(getActivity().getString(R.string.amount));
        } else {
            totalHint.setCellValue(getActivity().getString(R.string.stock_value));
        }
        totalHint.setCellStyle(headerAlignStyle);

        CellRangeAddress headerCell = new CellRangeAddress(4, 4, 0, 1);
        CellRangeAddress headerTimeCell = new CellRangeAddress(4, 4, 2, 3);
        addMergeRegions(sheet,headerCell,headerTimeCell);
    }

    /**
     * handle export actions for reports
     * @param checkValue the value that needs to be checked to determine how to handle it
     */

    private void handleExport(String checkValue) {
        // reportItems must be non-null here. Both loaders assign it before calling.
        if (reportItems.size() > 0) {
            if (checkValue.equals("Excel")) {
                exportReport();
            } else {
                double totalAmount = 0.0;
                for (int i = 0; i < reportItems.size(); i++) {
                    // A row's path is its amount unless it is null, "0" or empty. Then the suffix
                    // is used. Thousands separators are stripped before parsing, so "1,250.50"
                    // adds 1250.5.
                    if (reportItems.get(i).getPath() != null && !reportItems.get(i).getPath().equals("0") && !reportItems.get(i).getPath().equals("")) {
                        totalAmount += Double.valueOf(reportItems.get(i).getPath().replaceAll(",", ""));
                    } else {
                        // An unparseable suffix throws NumberFormatException, which is not caught
                        // on this path.
                        totalAmount += Double.valueOf(reportItems.get(i).getSuffix().replaceAll(",", ""));
                    }
                }
                Log.d("totalAmount_calculated ", "::" + totalAmount);
                updateTotalText(totalAmount);
                Toast.makeText(getActivity(), getActivity().getString(R.string.customer_report_updated), Toast.LENGTH_LONG).show();
            }
        } else {
            if (checkValue.equals("Excel")) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_customer_report_tag), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Adds two merged regions to the sheet.
     * @param sheet the sheet
     * @param headerCell the first region
     * @param headerTimeCell the second region
     */
    private void addMergeRegions(HSSFSheet sheet, CellRangeAddress headerCell, CellRangeAddress headerTimeCell) {
        sheet.addMergedRegion(headerCell);
        sheet.addMergedRegion(headerTimeCell);
    }

    /**
     * Creates the cell style of the title and period cells, with centred alignment and font.
     * @param wb the workbook
     * @param font the font to use
     * @return The new cell style.
     */
    private HSSFCellStyle createAmountStyle(HSSFWorkbook wb, HSSFFont font) {
        HSSFCellStyle cellStyle = wb.createCellStyle();
        cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        cellStyle.setFont(font);
        return cellStyle;
    }

    /**
     * Writes the workbook to a FileOutputStream as an Excel file.
     * @param wb the workbook
     * @param fos the stream to write to
     * @param name the file name shown in the toast
     * @throws IOException if writing fails
     */
    private void writeWorkbook(HSSFWorkbook wb, FileOutputStream fos, String name) throws IOException {
        wb.write(fos);
        fos.flush();
        fos.close();
        String s = name + " " + getString(R.string.excelGenerated);
        Toast.makeText(getActivity().getApplicationContext(), s, Toast.LENGTH_LONG).show();
    }

    /**
     * Displays a dialog for selecting a Bluetooth device
     * @param bt_list the paired devices
     * @param check the action requested
     */
    private void showBluetoothDialog(ArrayList<BluetoothDevice> bt_list, String check) {

        final Dialog listDialog = new Dialog(MainActivity.instance);
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(R.layout.dialog_bluetooth_list);
        listDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        RecyclerView recyclerView = listDialog.findViewById(R.id.bluetooth_recycler_view);
        LinearLayoutManager layoutManagerForFund = new LinearLayoutManager(getContext());
        layoutManagerForFund.setSmoothScrollbarEnabled(true);
        layoutManagerForFund.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManagerForFund);
        // With no paired devices, the dialog shows only its close button.
        if (bt_list.size() > 0) {
            ItemClickListener listener = createDeviceListener(bt_list, listDialog);
            BluetoothListAdapter adapter = new BluetoothListAdapter(getActivity(), bt_list, listener);
            recyclerView.setAdapter(adapter);
        }
        setupCloseButton(listDialog);
        // Can only be closed with the close button or by picking a device.
        listDialog.setCancelable(false);
        listDialog.setCanceledOnTouchOutside(false);
        listDialog.show();
    }

    /**
     * Sets up a close button for a dialog by adding a click listener to it
     * @param listDialog the dialog to which the close button will be set up
     */
    private void setupCloseButton(Dialog listDialog) {
        ImageView closeImage = listDialog.findViewById(R.id.btn_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listDialog.dismiss();
            }
        });
    }

    /**
     * Creates an ItemClickListener object that is used to handle click events on a list of Bluetooth devices in a dialog box
     * @param bt_list the devices shown in the list
     * @param listDialog the dialog to dismiss after a device is chosen
     */
    private ItemClickListener createDeviceListener(ArrayList<BluetoothDevice> bt_list, Dialog listDialog) {
        return new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (view.getId() == R.id.ll_blueTooth) {
                    // Stored in a static field, so the chosen device, and the socket made from it,
                    // are shared by every instance of this fragment.
                    mmDevice = bt_list.get(position);

                    // The connect runs off the UI thread; its onPostExecute calls tryPrint, which
                    // sees the streams that the task set.
                    new BluetoothConnectTask().execute();
                    listDialog.dismiss();

                }
            }
        };
    }

    /**
     * loads report data based on various filters specified in the method parameters and prints it
     * @param cDate the selected period
     * @param customerId the selected customer
     * @param fromDate the custom start date
     * @param toDate the custom end date
     */

    private void loadReportData(String cDate, String customerId, String fromDate, String toDate) {
        try {
            String customer = customerId;
            String checkVal = String.valueOf(productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition()));
            // Preset periods are translated to fixed English keys for the queries. Custom Date
            // uses the two picked dates instead. A null period or null customer does nothing at
            // all.
            if (cDate != null && !cDate.equals(getActivity().getString(R.string.custom_date)) && customerId != null) {
                // Must stay index-aligned with R.array.days_array: entry i of the localized array
                // maps to entry i here. For example, if "Today" is second in the resource, it maps
                // to "Today". A localized label with no match is passed to the query unchanged.
                List<String> dateListDefault = Arrays.asList("Last 7 Days", "Today", "Yesterday", "Last 30 Days", "This Month", "Custom Date");

                List<String> dateList = new ArrayList<String>(Arrays.asList(getActivity().getResources().getStringArray(R.array.days_array)));

                for (int i = 0; i < dateList.size(); i++) {
                    if (dateList.get(i).equals(cDate)) {
                        cDate = dateListDefault.get(i);
                    }
                }
                if (customerId.equals(getActivity().getString(R.string.all_customers))) {
                    headerText.setText(getActivity().getString(R.string.customer_name_Date));
                    // The query expects the fixed English key, not the localized spinner label.
                    customer = "All Customers";
                } else {
                    headerText.setText(getActivity().getString(R.string.date_header));
                }

                if (checkVal.equals(getActivity().getString(R.string.order_wise))) {
                    reportItems = appPreferences.getCustomerReport(cDate, customer);
                } else {
                    reportItems = reportDataSource.getItemsByRange(cDate, customer);
                }

                if (reportItems.size() > 0) {
                    // Printing runs only with at least one row. The streams are closed at the end
                    // of printing, so every later print reconnects.
                    printReportData(customer, checkVal);


                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_report_tag), Toast.LENGTH_LONG).show();
                    closePrinterStreams();
                }
            } else if (cDate != null && cDate.equals(getActivity().getString(R.string.custom_date)) && customerId != null) {
                // Both dates must have been picked through the dialogs, since they start as null.
                // Otherwise the list is cleared and the user is asked for both.
                if (fromDate != null && toDate != null) {
                    if (customerId.equals(getActivity().getString(R.string.all_customers))) {
                        customer = "All Customers";
                    }

                    if (checkVal.equals(getActivity().getString(R.string.order_wise))) {
                        // Argument order is toDate first, then fromDate.
                        reportItems = appPreferences.getCustomerReport(toDate, fromDate, customer);
                    } else {
                        reportItems = reportDataSource.findItemsByThree(toDate, fromDate, customer);
                    }

                    if (reportItems.size() > 0) {

                        printReportData(customer, checkVal);

                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.no_report_tag), Toast.LENGTH_LONG).show();
                        closePrinterStreams();
                    }

                } else {
                    // Reset to an empty list, not null, so later size() calls on reportItems stay
                    // valid.
                    reportItems = new ArrayList<CatalogNode>();
                    noReportText.setVisibility(View.GONE);
                    reportRecyclerView.setVisibility(View.GONE);
                    reportHeader.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.select_both_dates), Toast.LENGTH_LONG).show();
                    closePrinterStreams();
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the items in reportItems and then calls printFooter and closePrinterStreams.
     * @param customerId the selected customer
     * @param checkType the report type
     */
    private void printAllItems(String customerId, String checkType) {
        if (reportItems.size() > 0) {
            for (int i = 0; i < reportItems.size(); i++) {

                printItemHeader(i);
                printItemRow(i, checkType);
                String value = buildItemText(i, checkType);
                // buildItemText has already written its 5-space gap before the value comes back
                // and is printed here.
                printString(value);

                writeLineFeed();

            }
        }
        printFooter();
        closePrinterStreams();
    }

    /**
     * Method takes two parameters, checkType and unitValue, and it calls other methods to print the item header,
     * row, and text to the printer.
     * @param checkType the report type
     * @param unitValue the item index
     */
    private void printItem(String checkType, int unitValue) {
        printItemHeader(unitValue);
        printItemRow(unitValue, checkType);
        String value = buildItemText(unitValue, checkType);
        printString(value);
        writeLineFeed();
    }

    /**
     * the method takes two parameters, unitValue and checkType, and returns a string value which is either the price
     * of an item or its quantity, depending on the value of checkType.
     * @param unitValue the item index
     * @param checkType the report type
     */
    private String buildItemText(int unitValue, String checkType) {
        // Writes the gap to the printer as a side effect; only the price or quantity is returned.
        String value = new String(new char[5]).replace("\0", " ");

        printGb2312(value);
        String price;
        if (checkType.equals(getActivity().getString(R.string.order_wise))) {
            // Same path-then-suffix choice as the total, except an empty path is not skipped here.
            if (reportItems.get(unitValue).getPath() != null && !reportItems.get(unitValue).getPath().equals("0")) {
                price = reportItems.get(unitValue).getPath().replaceAll(",", "");
            } else {
                price = reportItems.get(unitValue).getSuffix().replaceAll(",", "");
            }

            return reportUtils.formatPrice(price);
        } else {
            DecimalFormat format = new DecimalFormat();
            format.setDecimalSeparatorAlwaysShown(false);
            String qty = format.format(reportItems.get(unitValue).getScale());

            return qty;
        }
    }

    /**
     * Prints the item's name and date to the printer.
     * @param unitValue the item index
     * @return the all-customers label
     */
    private String printItemHeader(int unitValue) {
        writeLineFeed();
        printWrapped(reportItems.get(unitValue).getPrefix(), 10, PrinterCommands.alignLeft);
        writeLineFeed();
        String createdDate = reportUtils.reformatDate(reportItems.get(unitValue).getUrl());
        try {
            mmOutputStream.write(PrinterCommands.alignLeft);
            mmOutputStream.write(createdDate.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The returned label is ignored by every caller.
        return "All Customers";
    }

    /**
     * Prints a string to the printer, splitting it onto a second line if it is longer than strLength.
     * @param strVlaue the text to print
     * @param strLength the length after which the text is split
     * @param code the command written before text that fits
     */
    private void printWrapped(String strVlaue, int strLength, byte[] code) {
        Log.d("StrVlaue" + strVlaue, "strLength" + strVlaue.length());
        // Text longer than strLength is split after strLength characters. For example, with
        // strLength 10, "ABCDEFGHIJKL" prints "ABCDEFGHIJ", a line feed, then "KL".
        if (strVlaue.length() > strLength) {
            String remainder = strVlaue.substring(strLength, strVlaue.length());
            strVlaue = strVlaue.substring(0, strLength);
            try {
                mmOutputStream.write(PrinterCommands.alignLeft);
                mmOutputStream.write(strVlaue.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            writeLineFeed();
            // A width of 12 is the product-name case and centers the second line; other widths
            // write it plainly in GB2312.
            if (strLength == 12) {
                try {
                    mmOutputStream.write(PrinterCommands.alignCenter);
                    mmOutputStream.write(remainder.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                printGb2312(remainder);
            }

        } else {
            try {
                mmOutputStream.write(code);
                mmOutputStream.write(strVlaue.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prints a line of text with the given print mode and alignment, followed by a newline.
     * @param text the text
     * @param lineType the print mode
     * @param textAlign the alignment
     */
    private void printLine(String text, int lineType, int textAlign) {
        byte[] PRINTER_LINE_LENGTH_15 = {0x1B, 0x21, 0x08};
        byte[] PRINTER_LINE_LENGTH_20 = {0x1B, 0x21, 0x20};
        byte[] PRINTER_LINE_LENGTH_30 = {0x1B, 0x21, 0x10};
        // Built per call: the low bit of the third byte is set, giving {0x1B, 0x21, 1}.
        byte[] PRINTER_LINE_LENGTH_32_CENTER = new byte[]{0x1B, 0x21, 0};
        PRINTER_LINE_LENGTH_32_CENTER[2] |= 1;

        try {
            // lineType and textAlign values outside 0 to 3 and 0 to 2 write no mode byte, so the
            // printer keeps its previous setting.
            switch (lineType) {
                case 0:
                    mmOutputStream.write(PRINTER_LINE_LENGTH_32_CENTER);
                    break;
                case 1:
                    mmOutputStream.write(PRINTER_LINE_LENGTH_15);
                    break;
                case 2:
                    mmOutputStream.write(PRINTER_LINE_LENGTH_20);
                    break;
                case 3:
                    mmOutputStream.write(PRINTER_LINE_LENGTH_30);
                    break;
            }
            switch (textAlign) {
                case 0:
                    mmOutputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    mmOutputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    mmOutputStream.write(PrinterCommands.alignRight);
                    break;
            }
            mmOutputStream.write(text.getBytes());
            mmOutputStream.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the report data for a given period, customer and type, then shows or exports it.
     * @param cDate the selected period
     * @param customerId the selected customer
     * @param fromDate the custom start date
     * @param toDate the custom end date
     * @param type the export type, empty to show the report
     */
    private void loadReportDataWithType(String cDate, String customerId, String fromDate, String toDate, String type) {
        String customer;
        String checkValue = String.valueOf(productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition()));
        customer = customerId;
        // Same period and customer handling as loadReportData, except the result is shown or
        // exported instead of printed.
        if (cDate != null && !cDate.equals(getActivity().getString(R.string.custom_date)) && customerId != null) {
            List<String> dateListDefault = Arrays.asList("Last 7 Days", "Today", "Yesterday", "Last 30 Days", "This Month", "Custom Date");

            List<String> dateList = new ArrayList<String>(Arrays.asList(getActivity().getResources().getStringArray(R.array.days_array)));

            for (int i = 0; i < dateList.size(); i++) {
                if (dateList.get(i).equals(cDate)) {
                    cDate = dateListDefault.get(i);
                }
            }
            if (customerId.equals(getActivity().getString(R.string.all_customers))) {
                customer = "All Customers";
                headerText.setText(getActivity().getString(R.string.customer_name_Date));
            } else {
                headerText.setText(getActivity().getString(R.string.date_header));
            }
            if (checkValue.equals(getActivity().getString(R.string.order_wise))) {
                reportItems = appPreferences.getCustomerReport(cDate, customer);
            } else {
                reportItems = reportDataSource.getItemsByRange(cDate, customer);
            }
            // With type "" this only refreshes the total and shows a toast. With "Excel" it writes
            // the file. In both cases the list view is rebuilt afterwards only when type is empty.
            handleExport(type);
            if (type.equals("")) {
                Analytics.getInstance().trackEvent("Sales Order", "Show", "Customer wise Report (" + cDate + ")", 1);
                updateReportView(checkValue);
            }
        } else if (cDate != null && cDate.equals(getActivity().getString(R.string.custom_date)) && customerId != null) {
            if (fromDate != null && toDate != null) {
                if (customerId.equals(getActivity().getString(R.string.all_customers))) {
                    customer = "All Customers";
                }
                if (checkValue.equals(getActivity().getString(R.string.order_wise))) {
                    reportItems = appPreferences.getCustomerReport(toDate, fromDate, customer);
                } else {
                    reportItems = reportDataSource.findItemsByThree(toDate, fromDate, customer);
                }
                handleExport(type);
                if (type.equals("")) {
                    Analytics.getInstance().trackEvent("Sales Order", "Show", "Customer wise Report (" + cDate + ")", 1);
                    updateReportView(checkValue);
                }
            } else {
                reportItems = new ArrayList<CatalogNode>();
                noReportText.setVisibility(View.GONE);
                reportRecyclerView.setVisibility(View.GONE);
                reportHeader.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getActivity().getString(R.string.select_both_dates), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * update the total text displayed in an Android app based on a double value
     * @param totalAmount the total to show
     */
    private void updateTotalText(Double totalAmount) {
        // A total of exactly zero hides the total row instead of showing a zero amount.
        if (totalAmount == null || totalAmount == 0.0) {
            totalAmountLayout.setVisibility(View.GONE);
            return;
        }
        totalAmountLayout.setVisibility(View.VISIBLE);
        // Takes its prefix from the first row's summary, so this must only be called when
        // reportItems is non-empty. Both callers check that.
        totalAmountText.setText(reportItems.get(0).getSummary() + reportUtils.formatPrice(String.valueOf(totalAmount)));
    }

    public class BluetoothConnectTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean result = false;
            try {
                // Fixed identifier of the Serial Port Profile. A socket opened with it talks to a
                // printer that exposes a plain serial stream.
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
                // Replaces the socket created on the line above with one opened by reflection on
                // RFCOMM channel 1. The first socket is dropped and never connected.
                mmSocket = (BluetoothSocket) mmDevice.getClass().getMethod("createRfcommSocket", int.class).invoke(mmDevice, 1);
                // Discovery is cancelled before the connect below, because an ongoing device scan
                // slows down or breaks an RFCOMM connect.
                CustomerWiseReportFragment.this.bluetoothAdapter.cancelDiscovery();
                Log.d("mmSocket", "" + mmSocket);
                result = connectSocket();

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("ExceptionVAlue", "" + e.getMessage());
                result = false;
            }
            return result;
        }

        private Boolean connectSocket() throws IOException {
            // Both branches call connect() and then take the streams. A socket that already
            // reports connected is connected again, and an IOException from that escapes to
            // doInBackground, which returns false.
            if (mmSocket.isConnected()) {
                mmSocket.connect();
                if (mmSocket != null) {
                    mmInputStream = mmSocket.getInputStream();
                }
                if (mmSocket != null) {
                    mmOutputStream = mmSocket.getOutputStream();
                }


            } else {

                mmSocket.connect();
                if (mmSocket != null) {
                    mmInputStream = mmSocket.getInputStream();
                }
                if (mmSocket != null) {
                    mmOutputStream = mmSocket.getOutputStream();
                }
                Log.d("OutputStream", "" + mmOutputStream);
                Log.d("InputStream", "" + mmInputStream);
            }
            // Returns true whenever connect() did not throw. Failure shows only as the false from
            // doInBackground's catch.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("result", "" + result);
            // Runs even when the connect failed. printIfConnected then finds null streams
            // and opens the device dialog again.
            tryPrint();
        }
    }
}
