/*
 * Shows a purchase-order report for one vendor or all vendors over a preset period or a custom
 * date range, and prints the same report to a paired Bluetooth printer. On screen, the Show button
 * checks the vendor choice, then loadReportByFilters queries CatalogDatabaseHelper, asks
 * OrderSheetManager for the total and fills the RecyclerView. Printing goes through printReport's
 * subscription check and connectBluetooth's paired-device dialog. A BluetoothConnectTask then
 * opens the socket, and its onPostExecute calls printBill, which re-reads the filters, queries
 * again in showReportForFilters and writes printer command bytes through outputStream. The orders
 * list, the picker date fields and the static socket, device and selectedVendor fields are shared
 * by these paths, and a finished print closes the connection.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;
import com.elveren.advance_product_catalog.R;

import app.bank.ledger.ui.PurchaseOrderAdapter;
import app.catalog.adapter3.BluetoothListAdapter;
import app.catalog.model3.CatalogNode;
import app.data.cache.model.Listing;
import app.storage.manager.StorageManager;
import app.store.records.model.ConfigRecord;
import sales.order.sheets.OrderSheetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

/**
 * Implements View.OnClickListener so the Show button and both date labels share one onClick, which
 * dispatches on the view id; the listeners are attached only when vendors exist.
 */
public class PurchaseOrderReportFragment extends Fragment implements View.OnClickListener {
    private LinearLayout totalAmountLayout;
    private View rootView;
    private ImageView showButton;
    private RecyclerView reportList;
    private LinearLayout customDateLayout;
    private TextView fromDateView;
    private TextView toDateView;
    /**
     * Start date for both date dialogs. month uses Calendar's zero-based month. initDateFields
     * seeds today's date, and each pick overwrites all three fields.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Filled by initPeriodSpinner from days_arrays and used as the period spinner's items.
     */
    private ArrayList<String> dayNames;
    private Spinner periodSpinner;
    /**
     * Source of report rows and of the vendor count that decides whether the filters are shown at
     * all.
     */
    private CatalogDatabaseHelper orderRepository;
    /**
     * Supplies the total shown under the list: getTotal for preset periods, computeTotal for
     * custom ranges.
     */
    private OrderSheetManager orderTotals;
    /**
     * Hold what AppUtils.formatDateUs returns for the picked from and to dates. Both stay null
     * until picked, and the custom-range branches refuse to query unless both are set.
     */
    private String fromDate;
    private String toDate;
    private View headerView;
    private TextView noReportView;
    /**
     * Rows of the last query, null until a report loads. The screen list and every print helper
     * index into it, and printing reloads it before writing.
     */
    private ArrayList<CatalogNode> orders;
    /**
     * Raw text of the selected period spinner item, not the English label the filter methods map
     * it to.
     */
    private String selectedPeriod;
    /**
     * Code of the selected vendor Listing, read from the vendor spinner when Show or print runs.
     */
    private String vendorName;
    private VendorSearchableSpinner vendorSpinner;
    private RelativeLayout noDataLayout;
    private TextView customerNameView;
    private AppUtils dateFormatter;
    private PurchaseOrderAdapter reportAdapter;
    /**
     * Firm settings loaded in onCreateView; the date format decides whether picked dates show day
     * or month first.
     */
    private ConfigRecord appSettings;
    private TextView totalAmountView;
    private LinearLayoutManager layoutManager;

    ///Bluetooth related data
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Static, so the chosen device and open socket are shared by every instance of this fragment.
     * The device dialog's click sets the device, and BluetoothConnectTask reads it.
     */
    public static BluetoothDevice bluetoothDevice;
    public static BluetoothSocket bluetoothSocket;
    /**
     * Set by BluetoothConnectTask.connectSocket. The print helpers write to it with no null check,
     * so they may only run after a connection has supplied it.
     */
    public OutputStream outputStream = null;
    public InputStream inputStream = null;
    /**
     * Static copy of vendorName, set by loadSelectedReport and read by updateTotal when the view
     * is rebuilt.
     */
    public static String selectedVendor;

    /**
     * Flushes, then closes the streams and socket only when the socket is non-null. It clears
     * bluetoothSocket but not the stream fields or bluetoothDevice, so those keep their closed
     * references until the next BluetoothConnectTask replaces the streams.
     */
    private void closeConnection() {
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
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
     * Fills the price column for a row with no suffix: sixteen spaces in GB2312, then a
     * right-align command and one space.
     */
    private void printBlankLine() {
        // new String(new char[16]) holds sixteen NUL characters, and replacing them gives sixteen
        // spaces; the other padding strings in this class are built the same way.
        String bank = new String(new char[16]);
        bank = bank.replace("\0", " ");
        printText(bank);
        try {
            outputStream.write(PrinterCommands.alignRight);
            outputStream.write(" ".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs rootView already inflated. The layout manager set here is replaced each time
     * showReportList or printAllItems binds a new adapter.
     */
    private void bindViews() {
        customerNameView = (TextView) rootView.findViewById(R.id.tv_customer_name_report);
        headerView = (View) rootView.findViewById(R.id.po_report_header);
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.import_po_report_layout);
        noReportView = rootView.findViewById(R.id.no_report_po);
        fromDateView = (TextView) rootView.findViewById(R.id.from_po_date);
        toDateView = (TextView) rootView.findViewById(R.id.to_po_date);
        showButton = (ImageView) rootView.findViewById(R.id.buttonShow);
        vendorSpinner = (VendorSearchableSpinner) rootView.findViewById(R.id.nameSpinner_purchase_report);
        customDateLayout = (LinearLayout) rootView.findViewById(R.id.custom_date);
        reportList = (RecyclerView) rootView.findViewById(R.id.rv_report_list);
        periodSpinner = (Spinner) rootView.findViewById(R.id.spinner_report);
        totalAmountView = (TextView) rootView.findViewById(R.id.tv_total_amt);
        totalAmountLayout = (LinearLayout) rootView.findViewById(R.id.ll_total_amt);
        layoutManager = new LinearLayoutManager(getContext());
        reportList.setLayoutManager(layoutManager);
    }

    /**
     * Switches between the list with its column header and the no-report text. Any exception is
     * only logged, so a failure leaves the previous visibility in place.
     */
    private void showReportList() {
        try {
            // If orders is still null, size() throws and the catch below only logs it.
            if (orders.size() > 0) {
                noReportView.setVisibility(View.GONE);
                reportList.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
                // Builds a new adapter on every call instead of updating the old one, passing the
                // current vendorName.
                reportAdapter = new PurchaseOrderAdapter(getActivity(), orders, vendorName);
                RecyclerView.LayoutManager RecyclerViewLayoutManager = new LinearLayoutManager(getActivity());
                reportList.setLayoutManager(RecyclerViewLayoutManager);
                RecyclerViewLayoutManager.setAutoMeasureEnabled(true);
                reportList.setHasFixedSize(true);
                reportList.setAdapter(reportAdapter);
            } else {
                noReportView.setVisibility(View.VISIBLE);
                // The total row is hidden only in this branch. In the branch with rows,
                // showTotalAmount decides whether the total is visible.
                totalAmountLayout.setVisibility(View.GONE);
                reportList.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With both streams set, it prints at once. Otherwise connectBluetooth only shows the device
     * dialog and returns, so the second check succeeds only if streams were already present;
     * normally the print follows later from BluetoothConnectTask.onPostExecute once a device is
     * picked.
     */
    private void ensurePrinterConnected() {
        if (outputStream != null && inputStream != null) {
            printFilteredReport();
        } else {
            try {
                connectBluetooth("connect_print");
            } catch (Exception e) {
                Log.d(" connectToPrinter", "" + e);
            }
            if (outputStream != null && inputStream != null) {
                printFilteredReport();
            }
        }
    }

    /**
     * Called after each connection attempt. bluetoothAdapter is assigned in connectBluetooth, so
     * null here means no adapter was found.
     */
    private void printBill() {
        if (bluetoothAdapter == null) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_bluetooth_ava), Toast.LENGTH_LONG).show();
        } else {
            try {
                ensurePrinterConnected();
            } catch (Exception e) {
                Log.d("printBill", "" + e);
            }
        }
    }

    /**
     * Sends the printer's line-feed command; used to end each printed row.
     */
    private void printNewLine() {
        try {
            outputStream.write(PrinterCommands.lineFeed);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads both spinners again at print time, so the print follows the current selections even if
     * Show was not pressed after they changed. It does not update the static selectedVendor.
     */
    private void printFilteredReport() {
        try {
            vendorName = ((Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition())).getCode();
            selectedPeriod = String.valueOf(periodSpinner.getItemAtPosition(periodSpinner.getSelectedItemPosition()));
            try {
                showReportForFilters(selectedPeriod, vendorName, fromDate, toDate);
            } catch (Exception e) {
                Log.d("showReport", "" + e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Print header for custom ranges; printAllItems then prints the orders just loaded by date
     * range.
     */
    private void printCustomDateHeader() {
        // Title line in print mode 2, centered; then an empty line that sets mode 0 and left
        // alignment before the column headings.
        printStyledLine(getActivity().getString(R.string.vendor_Report_header), 2, 1);
        printStyledLine("", 0, 0);
        try {
            outputStream.write(PrinterCommands.alignLeft);
            // The first column heading is written with the default charset, while the later
            // headings go through printText in GB2312.
            outputStream.write(getActivity().getString(R.string.customer_name_Date).getBytes());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        String date_header = getActivity().getString(R.string._id);
        // Four spaces separate each pair of column headings.
        String spaceStr = new String(new char[4]);
        spaceStr = spaceStr.replace("\0", " ");
        printText(spaceStr);
        printText(date_header);
        String spaceStr2 = new String(new char[4]);
        spaceStr2 = spaceStr2.replace("\0", " ");
        String amount = getActivity().getString(R.string.amount);
        printText(spaceStr2);
        printText(amount);
        printNewLine();
        // Centered rule line that closes the header before the rows.
        printStyledLine("________________________________", 0, 1);
    }

    /**
     * Seeds the date dialogs with today's date; any failure is only logged and leaves the fields
     * at zero.
     */
    private void initDateFields() {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            // Setting the hour does not change the year, month or day read below.
            cal.set(Calendar.HOUR_OF_DAY, 11);
            year = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects.
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the title that the searchable vendor spinner shows; it is called both from
     * toggleContentVisibility and from onCreateView.
     */
    private void setVendorTitle() {
        vendorSpinner.setTitle(getActivity().getString(R.string.vender_name));
    }

    /**
     * orders is null on a fresh fragment, so when called from onCreateView this does nothing until
     * a report has loaded. Once rows exist, it redraws the list and asks OrderSheetManager for the
     * total using selectedPeriod and the static selectedVendor.
     */
    private void updateTotal() {
        if (orders != null) {
            showReportList();
            if (orders.size() > 0) {
                Double totalAmount = orderTotals.getTotal(selectedPeriod, selectedVendor);
                Log.d("totalAmount_calculated ", "::" + totalAmount);
                showTotalAmount(totalAmount);
            }
        }
    }

    private void onShowClicked() {
        try {
            // The cast assumes the vendor spinner holds Listing items. A failing cast or missing
            // selection is caught below and only logged.
            String currentVendor =
                    ((Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition()))
                            .getCode();

            // A Listing whose code equals the please_select_vendor text means no real vendor is
            // chosen, so only a hint toast is shown and nothing is queried.
            if (currentVendor.equals(getActivity().getString(R.string.please_select_vendor))) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.hint_vendor_spinner), Toast.LENGTH_LONG).show();
            } else {
                loadSelectedReport();
            }
        } catch (
                Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Both date cases build a dialog starting at the shared year, month and day fields.
        switch (v.getId()) {

            case R.id.buttonShow:
                onShowClicked();
                break;
            case R.id.from_po_date:
                DatePickerDialog fromDateDialog =
                        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // DatePicker months are zero-based, so picking the third month
                                // gives 2, which becomes 3 here; with day 5 the padded strings are
                                // "03" and "05".
                                month = month + 1;
                                String formattedMonth = padTwoDigits(String.valueOf(month));
                                String formattedDate = padTwoDigits(String.valueOf(day));
                                // Unless the firm's date format equals lbl_datetime_2, the label
                                // reads day/month/year, for example "05/03/" followed by the year;
                                // otherwise it reads month/day/year, "03/05/" followed by the
                                // year.
                                if (!appSettings.getDateFormat().equals(getActivity().getString(R.string.lbl_datetime_2))) {
                                    fromDateView.setText(formattedDate + "/" + formattedMonth + "/" + year);
                                    // Whatever order the label uses, formatDateUs always receives
                                    // unpadded day/month/year, for example "5/3/" followed by the
                                    // year.
                                    String pickedDate = day + "/" + month + "/" + year;
                                    String convertedFromDate = dateFormatter.formatDateUs(pickedDate);
                                    fromDate = convertedFromDate;
                                    Log.d("convertedFromDate", "" + fromDate);
                                } else {
                                    fromDateView.setText(formattedMonth + "/" + formattedDate + "/" + year);
                                    String pickedDate = day + "/" + month + "/" + year;
                                    String convertedFromDate = dateFormatter.formatDateUs(pickedDate);
                                    fromDate = convertedFromDate;
                                    Log.d("convertedFromDate", "" + fromDate);
                                }
                                // Stores the pick back with month zero-based again, so the next
                                // from or to dialog opens on this date.
                                PurchaseOrderReportFragment.this.year = year;
                                PurchaseOrderReportFragment.this.month = month - 1;
                                PurchaseOrderReportFragment.this.day = day;
                            }
                        }, year, month, day);
                fromDateDialog.show();
                break;
            // Same display and conversion rules as the from dialog, writing toDate and the same
            // shared start-date fields.
            case R.id.to_po_date:
                DatePickerDialog toDateDialog =
                        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                month = month + 1;
                                String formattedMonth = padTwoDigits(String.valueOf(month));
                                String formattedDate = padTwoDigits(String.valueOf(day));
                                // Same format test as the from dialog: the default shows day
                                // first, and lbl_datetime_2 shows month first.
                                if (!appSettings.getDateFormat().equals(getActivity().getString(R.string.lbl_datetime_2))) {
                                    toDateView.setText(formattedDate + "/" + formattedMonth + "/" + year);
                                    String pickedDate = day + "/" + month + "/" + year;
                                    String converdtedToDate = dateFormatter.formatDateUs(pickedDate);
                                    toDate = converdtedToDate;
                                    Log.d("convertedToDate", "" + toDate);
                                } else {
                                    toDateView.setText(formattedMonth + "/" + formattedDate + "/" + year);
                                    String pickedDate = day + "/" + month + "/" + year;
                                    String converdtedToDate = dateFormatter.formatDateUs(pickedDate);
                                    toDate = converdtedToDate;
                                    Log.d("convertedToDate", "" + toDate);
                                }
                                // Shares year, month and day with the from dialog, so whichever
                                // date was picked last becomes the start of both dialogs.
                                PurchaseOrderReportFragment.this.year = year;
                                PurchaseOrderReportFragment.this.month = month - 1;
                                PurchaseOrderReportFragment.this.day = day;
                            }
                        }, year, month, day);
                toDateDialog.show();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // This screen hides the help item and shows the print item; both ids must exist in the
        // inflated menu, or findItem returns null here.
        menu.findItem(R.id.help_guide).setVisible(false);
        menu.findItem(R.id.print_icon).setVisible(true);
        // Posting defers the lookup until after the current message, when the action views may
        // exist. findViewById returns null if they do not, which the checks below allow for.
        new Handler().post(new Runnable() {
            @Override

            public void run() {
                View helpMenu = MainActivity.instance.findViewById(R.id.help_guide);

                if (helpMenu != null) {
                    helpMenu.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View arg0) {
                            // Returning false leaves the long click unconsumed.
                            return false;
                        }
                    });
                    // The print item's listener is set only inside the help view's null check, so
                    // it is skipped whenever the help view is not found.
                    View printMenu = MainActivity.instance.findViewById(R.id.print_icon);
                    if (printMenu != null)
                        printMenu.setOnLongClickListener(new View.OnLongClickListener() {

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept in rootView because bindViews looks up every widget from it.
        rootView = inflater.inflate(R.layout.fragment_purchase_order_report, container, false);
        setHasOptionsMenu(true);
        // Relies on the static MainActivity.instance being set and having a support action bar;
        // otherwise this line throws.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.purchase_order_report));
        orderRepository = new CatalogDatabaseHelper(getActivity());
        dateFormatter = new AppUtils(getActivity());
        orderTotals = new OrderSheetManager(getActivity());
        dateFormatter.onStateChangeStart(getActivity());
        appSettings = new ConfigRecord();
        // The ConfigRecord created just above is replaced by the loaded firm settings, whose date
        // format drives the date labels.
        appSettings = dateFormatter.loadCurrentFirmSettings();
        bindViews();
        // The vendor count decides whether listeners, date fields and the period spinner get set
        // up. With no vendors, Show and the date labels stay without listeners.
        toggleContentVisibility();
        setVendorTitle();
        updateTotal();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each helper checks for null and catches its own IOException. closeSocket nulls the
        // socket, so the repeat in finally skips the socket and only closes the stream fields
        // again, since they are not cleared.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.help_guide:
                break;
            case R.id.print_icon:
                // Same vendor check as the Show button: printing needs a real vendor choice.
                String currentVendor =
                        ((Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition()))
                                .getCode();

                if (currentVendor.equals(getActivity().getString(R.string.please_select_vendor))) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.hint_vendor_spinner), Toast.LENGTH_LONG).show();
                } else {
                    // Goes on to the subscription check and then the Bluetooth device dialog;
                    // nothing is printed yet at this point.
                    printReport();
                }
                break;

        }
        // Returns true for every item, including help_guide, so the menu event is treated as
        // handled here.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the screen view on every resume, not just on first creation.
        Analytics.getInstance().trackScreen("Purchase Order Report");
    }


    /**
     * The print argument is passed on to showDeviceDialog. Any exception is only logged, so a
     * failure here produces no dialog and no print.
     */
    private void connectBluetooth(String print) {
        try {
            // Stores the adapter in the field that printBill checks and that BluetoothConnectTask
            // uses to cancel discovery.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null)
                Toast.makeText(getActivity(), getActivity().getString(R.string.blu_Adp_not_ava), Toast.LENGTH_LONG).show();
            if (bluetoothAdapter != null) {
                // Asks the system to enable Bluetooth but does not wait for the answer; bonded
                // devices are read straight away.
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableAdapter, 0);
                }
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
                ArrayList<BluetoothDevice> arrayListpairedBluetoothDevices = new ArrayList<BluetoothDevice>();
                // Copies the bonded set into a list so the dialog can show the devices and map a
                // tapped position back to a device.
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        arrayListpairedBluetoothDevices.add(device);
                    }
                }
                try {
                    showDeviceDialog(arrayListpairedBluetoothDevices, print);
                } catch (Exception e) {
                    Log.d("showDialogForBluetooth", "" + e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reloads orders using the selectedPeriod and vendorName fields, then prints the same header
     * as printCustomDateHeader. It prints nothing if the query returns null, and any exception is
     * only logged.
     */
    private void printVendorReportHeader() {
        try {
            orders = orderRepository.getVendorReport(selectedPeriod, vendorName);
            if (orders != null) {
                printStyledLine(getActivity().getString(R.string.vendor_Report_header), 2, 1);
                printStyledLine("", 0, 0);
                try {
                    outputStream.write(PrinterCommands.alignLeft);
                    outputStream.write(getActivity().getString(R.string.customer_name_Date).getBytes());
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                String date_header = getActivity().getString(R.string._id);
                String spaceStr = new String(new char[4]);
                spaceStr = spaceStr.replace("\0", " ");
                printText(spaceStr);
                printText(date_header);
                String spaceStr2 = new String(new char[4]);
                spaceStr2 = spaceStr2.replace("\0", " ");
                String amount = getActivity().getString(R.string.amount);
                printText(spaceStr2);
                printText(amount);
                printNewLine();
                printStyledLine("________________________________", 0, 1);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Splits text at 9 characters: "ABCDEFGHIJKL" prints "ABCDEFGHI", then a line feed, then
     * "JKL".
     */
    private void printWrappedText(String SuffixValue) {
        Log.d("StrVlaue" + SuffixValue, "strLength" + SuffixValue.length());
        if (SuffixValue.length() > 9) {
            // The part after the first nine characters goes through printText in GB2312, while the
            // first nine are written with the default charset.
            String Text1 = SuffixValue.substring(9, SuffixValue.length());
            String Text2 = SuffixValue.substring(0, 9);
            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(Text2.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            printNewLine();
            printText(Text1);
        } else {
            try {
                outputStream.write(PrinterCommands.alignLeft);
                // Text of nine characters or fewer is written in one piece, left-aligned, with no
                // line feed.
                outputStream.write(SuffixValue.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called twice from onDestroy. The field is not cleared, so it still holds the closed stream
     * afterwards.
     */
    private void closeInputStream() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void closeOutputStream() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike closeConnection, this also clears bluetoothDevice, so a later connection needs a new
     * pick from the dialog.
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
     * Copies vendorName into the static selectedVendor so updateTotal can reuse it when the view
     * is rebuilt.
     */
    private void loadSelectedReport() {
        try {
            vendorName = ((Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition())).getCode();
            selectedVendor = vendorName;
            selectedPeriod = String.valueOf(periodSpinner.getItemAtPosition(periodSpinner.getSelectedItemPosition()));
            loadReportByFilters(selectedPeriod, vendorName, fromDate, toDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDeviceDialog(ArrayList<BluetoothDevice> arrayListpairedBluetoothDevices, String print) {
        // Built on MainActivity.instance instead of this fragment's context; the layout supplies
        // the list and the close button.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bluetooth_list);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        RecyclerView mRecyclerView = (RecyclerView) dialog.findViewById(R.id.bluetooth_recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager) mLayoutManager).setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // With no paired devices no adapter is set, so the dialog shows an empty list and only the
        // close button.
        if (arrayListpairedBluetoothDevices.size() > 0) {
            ItemClickListener itemClickListener = createDeviceClickListener(arrayListpairedBluetoothDevices, dialog);
            BluetoothListAdapter mAdapter = new BluetoothListAdapter(getActivity(), arrayListpairedBluetoothDevices,
                    itemClickListener);
            mRecyclerView.setAdapter(mAdapter);
        }
        bindCloseButton(dialog);
        // Back presses and outside taps do not dismiss it; only the close button or a device tap
        // does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Rank column for a prefix of nine characters or fewer: six spaces, then the row's rank value.
     */
    private void printItemAmount(int position) {
        printText(new String(new char[6]).replace("\0", " "));
        printText(String.valueOf(orders.get(position).getRank()));
    }

    /**
     * The print flow starts here; the actual writing happens only after a device is picked and the
     * connect task finishes.
     */
    public void printReport() {
        StorageManager db = new StorageManager(MainActivity.instance);
        // The printSubscription record must exist, have a non-null value and be active;
        // findRecordByKey is called twice for this check.
        if (db.findRecordByKey("printSubscription").getValue() != null
                && db.findRecordByKey("printSubscription").isActive()) {
            connectBluetooth("connect_print");
        } else {
            // Without an active subscription, only a dialog is shown and no Bluetooth work starts.
            ImageDialogHelper congratutlation = new ImageDialogHelper();
            congratutlation.showSubscriptionDialog(
                    getActivity().getString(R.string.no_print_subscirption), getActivity().getString(R.string.print_subscription),
                    getActivity());
        }
    }

    private void printText(String msg) {
        try {
            // Naming the GB2312 charset can throw UnsupportedEncodingException, an IOException
            // subclass, which the catch below logs.
            outputStream.write(msg.getBytes("GB2312"));
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Price column: eight spaces, then a right-align command and the formatted price in the
     * default charset.
     */
    private void printItemCode(String suffixValue) {
        printText(new String(new char[8]).replace("\0", " "));
        try {
            outputStream.write(PrinterCommands.alignRight);
            outputStream.write(suffixValue.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void initPeriodSpinner() {
        // Loads days_arrays for display. The filter methods compare the selection with custom_date
        // and map it through days_array.
        dayNames = new ArrayList<String>(Arrays.asList(getActivity().getResources().getStringArray(R.array.days_arrays)));
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, dayNames); // selected item will look like a spinner set from XML
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Shows the loaded orders on screen, prints one block per row, then a footer, and always ends
     * by closing the connection, even when orders is empty.
     */
    private void printAllItems(String vendorName1) {
        String currentVendor = vendorName1;
        reportAdapter = new PurchaseOrderAdapter(getActivity(), orders, vendorName);
        RecyclerView.LayoutManager RecyclerViewLayoutManager = new LinearLayoutManager(getActivity());
        reportList.setLayoutManager(RecyclerViewLayoutManager);
        RecyclerViewLayoutManager.setAutoMeasureEnabled(true);
        reportList.setHasFixedSize(true);
        reportList.setAdapter(reportAdapter);
        if (orders.size() > 0) {
            for (int i = 0; i < orders.size(); i++) {
                // Formats the suffix as a price before checking it; the formatted value is printed
                // only when the suffix is non-empty.
                String code = dateFormatter.formatPrice(orders.get(i).getSuffix());
                // The returned value is always "All Vendor", whatever is passed in.
                currentVendor = printVendorItem(currentVendor, i);
                // A prefix longer than nine characters wraps onto two lines, so the rank gets five
                // spaces instead of six; a twelve-character prefix, for example, takes
                // printItemTotal.
                if (orders.get(i).getPrefix().length() > 9) {
                    printItemTotal(i);
                } else {
                    printItemAmount(i);
                }
                // A null or empty suffix prints padding instead of a price, keeping the row
                // layout.
                if (orders.get(i).getSuffix() != null && !orders.get(i).getSuffix().equals("")) {
                    printItemCode(code);
                } else {
                    printBlankLine();
                }
                printNewLine();
            }
        }
        printStyledLine("_______________________________", 0, 1);
        printStyledLine(getActivity().getString(R.string.thank), 2, 1);
        printNewLine();
        printNewLine();
        // Each print closes the socket, so the next print needs a new connection through the
        // device dialog.
        closeConnection();
    }

    private void loadReportByFilters(String period, String vendor, String startDate, String endDate) {
        if (period != null && !period.equals(getActivity().getString(R.string.custom_date)) && vendor != null) {
            // English period labels matched by index to the localized days_array, probably for the
            // query layer's period names.
            ArrayList<String> formattedPeriods = new ArrayList<>(
                    Arrays.asList("Last 7 Days",
                            "Today",
                            "Yesterday",
                            "Last 30 Days",
                            "This Month",
                            "Custom Date"));

            ArrayList<String> daysPeriods = new ArrayList<>(Arrays.asList(
                    getActivity().getResources().getStringArray(R.array.days_array)));

            // Replaces the shown label with the label at the same index, so the second days_array
            // entry becomes "Today". A period matching no entry passes through unchanged. This
            // relies on days_array listing the periods in this same order.
            for (int i = 0; i < daysPeriods.size(); i++) {
                if (daysPeriods.get(i).equals(period)) {
                    period = formattedPeriods.get(i);
                }
            }

            String sqlVendor = "";
            // The localized all_vendor text becomes "All Vendor" for the query, and the column
            // header text changes with the choice.
            if (vendor.equals(getActivity().getString(R.string.all_vendor))) {
                customerNameView.setText(getActivity().getString(R.string.customer_name_Date));
                sqlVendor = "All Vendor";
            } else {
                sqlVendor = vendor;
                customerNameView.setText(getActivity().getString(R.string.date_header));
            }

            // Throws if getVendorReport returns null. There is no catch here, so
            // loadSelectedReport's catch only logs it and the screen is not updated.
            orders = orderRepository.getVendorReport(period, sqlVendor);
            // The total is shown only when rows exist; when none are returned, showReportList
            // hides the total layout.
            if (orders.size() > 0) {
                // The total is asked for with the same mapped period and query vendor as the rows,
                // so it matches the list.
                Double totalAmount = orderTotals.getTotal(period, sqlVendor);
                Log.d("totalAmount_calculated ", "::" + totalAmount);
                showTotalAmount(totalAmount);
                Toast.makeText(getActivity(), getActivity().getString(R.string.vendor_report_updated),
                        Toast.LENGTH_SHORT).show();
            }
            Log.d("FPOR", "aa_show_freq Show : " + period);
            // The analytics label carries the mapped period, for example "Purchase Order Report
            // (Today)".
            Analytics.getInstance().trackEvent("Purchase Order", "Show", "Purchase Order Report (" + period + ")", 1L);
            showReportList();
        } else if (period != null && period.equals(getActivity().getString(R.string.custom_date))
                && vendor != null) {
            // A custom range queries only when both dates have been picked.
            if (startDate != null && endDate != null) {
                String vendorName =
                        vendor.equals(getActivity().getString(R.string.all_vendor)) ? "All Vendor" : vendor;
                // The end date is passed before the start date, both to the row query and to
                // computeTotal.
                orders = orderRepository.getVendorPurchaseReport(endDate, startDate, vendorName);
                if (orders.size() > 0) {
                    Double totalAmount = orderTotals.computeTotal(endDate, startDate, vendorName);
                    Log.d("totalAmount_calculated ", "::" + totalAmount);
                    showTotalAmount(totalAmount);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.vendor_report_updated),
                            Toast.LENGTH_LONG).show();
                }
                Log.d("FPOR", "aa_show_freq Show : " + period);
                Analytics.getInstance().trackEvent("Purchase Order", "Show", "Purchase Order Report (" + period + ")", 1L);
                showReportList();
            } else {
                // Clears the rows and hides the list, header and no-report text without calling
                // showReportList, so the total row keeps its last visibility.
                orders = new ArrayList<>();
                noReportView.setVisibility(View.GONE);
                reportList.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getActivity().getString(R.string.select_both_dates), Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Any exception from the vendor count is only logged and leaves the default layout visibility.
     */
    private void toggleContentVisibility() {
        try {
            // With at least one vendor, the filters are shown and wired; otherwise only the
            // no-data layout is visible and no listeners are bound.
            if (orderRepository.getVendorCount() > 0) {
                noDataLayout.setVisibility(View.GONE);
                periodSpinner.setVisibility(View.VISIBLE);
                vendorSpinner.setVisibility(View.VISIBLE);
                reportList.setVisibility(View.VISIBLE);
                showButton.setVisibility(View.VISIBLE);
                bindListeners();
                initDateFields();
                setVendorTitle();
                initPeriodSpinner();
            } else {
                customDateLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                periodSpinner.setVisibility(View.GONE);
                vendorSpinner.setVisibility(View.GONE);
                reportList.setVisibility(View.GONE);
                showButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row block start: a line feed, the row's prefix wrapped at nine characters, then another line
     * feed.
     */
    private void printItemDetails(int position) {
        printNewLine();
        printWrappedText(orders.get(position).getPrefix());
        printNewLine();
    }

    /**
     * '0' + input is a char plus a String, so it concatenates: "7" becomes "07". Longer strings,
     * and an empty one, come back unchanged.
     */
    private String padTwoDigits(String input) {
        return input.length() == 1 ? '0' + input : input;
    }

    /**
     * Assumes the dialog layout has a btn_close view; findViewById returning null would throw
     * here.
     */
    private void bindCloseButton(final Dialog dialog) {
        (dialog.findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void bindListeners() {
        showButton.setOnClickListener(this);
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The custom date row is visible only while the selected text equals custom_date;
                // any other period hides it.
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
     * Builds the click handler for the device dialog; the position indexes the same list the
     * adapter shows.
     */
    private ItemClickListener createDeviceClickListener(final ArrayList<BluetoothDevice> arrayListpairedBluetoothDevices,
                                                        final Dialog dialog) {
        return new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Only clicks on the device row view react; other views inside the item are
                // ignored.
                if (v.getId() == R.id.ll_blueTooth) {
                    // Stored in the static field that BluetoothConnectTask reads in
                    // doInBackground.
                    bluetoothDevice = arrayListpairedBluetoothDevices.get(position);
                    BluetoothConnectTask task = new BluetoothConnectTask();
                    // The connect runs off the UI thread; its onPostExecute then calls printBill,
                    // once the streams are set (or the attempt has failed).
                    task.execute();
                    dialog.dismiss();
                }
            }
        };
    }

    /**
     * Same filter logic as loadReportByFilters, but it prints to the printer instead of only
     * updating the screen. Each branch queries the database first and prints only when rows exist;
     * otherwise it closes the connection.
     */
    private void showReportForFilters(String period, String vendor, String startDate, String endDate) {
        // Period mapping and vendor mapping are the same as in loadReportByFilters.
        if (period != null && !period.equals(getActivity().getString(R.string.custom_date)) && vendor != null) {
            ArrayList<String> formattedPeriods = new ArrayList<>(
                    Arrays.asList("Last 7 Days",
                            "Today",
                            "Yesterday",
                            "Last 30 Days",
                            "This Month",
                            "Custom Date"));

            ArrayList<String> daysPeriods = new ArrayList<>(Arrays.asList(
                    getActivity().getResources().getStringArray(R.array.days_array)));

            for (int i = 0; i < daysPeriods.size(); i++) {
                if (daysPeriods.get(i).equals(period)) {
                    period = formattedPeriods.get(i);
                }
            }
            String sqlVendor = "";
            if (vendor.equals(getActivity().getString(R.string.all_vendor))) {
                customerNameView.setText(getActivity().getString(R.string.customer_name_Date));
                sqlVendor = "All Vendor";
            } else {
                sqlVendor = vendor;
                customerNameView.setText(getActivity().getString(R.string.date_header));
            }
            // period here is the mapped label, but printVendorReportHeader reloads orders with the
            // selectedPeriod field before printing the header.
            orders = orderRepository.getVendorReport(period, sqlVendor);
            if (orders.size() > 0) {
                printVendorReportHeader();
                printAllItems(sqlVendor);
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_report_tag), Toast.LENGTH_LONG).show();
                // No rows means nothing to print, so the connection opened for this print is
                // closed.
                closeConnection();
            }


        } else if (period != null && period.equals(getActivity().getString(R.string.custom_date))
                && vendor != null) {


            if (startDate != null && endDate != null) {
                String vendorName =
                        vendor.equals(getActivity().getString(R.string.all_vendor)) ? "All Vendor" : vendor;
                // The end date is passed before the start date, as in loadReportByFilters.
                orders = orderRepository.getVendorPurchaseReport(endDate, startDate, vendorName);
                if (orders.size() > 0) {
                    printCustomDateHeader();
                    printAllItems(vendorName);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_report_tag), Toast.LENGTH_LONG).show();
                    closeConnection();
                }
            } else {
                // Without both dates the screen list is cleared and hidden, and the connection is
                // closed so the next print reconnects.
                orders = new ArrayList<>();
                noReportView.setVisibility(View.GONE);
                reportList.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getActivity().getString(R.string.select_both_dates), Toast.LENGTH_LONG).show();
                closeConnection();
            }

        }

    }

    /**
     * Rank column after a wrapped prefix: five spaces, then the row's rank value.
     */
    private void printItemTotal(int position) {
        printText(new String(new char[5]).replace("\0", " "));
        printText(String.valueOf(orders.get(position).getRank()));
    }


    //print custom text
    private void printStyledLine(String msg, int typeAlign, int typeDesign) {
        // ESC ! n print-mode bytes chosen by typeAlign; case 0 sends the center_align bytes,
        // ESC ! 1. Despite the parameter names, typeDesign selects the alignment.
        byte[] arrayOfByte1 = {27, 33, 8};
        // Print-mode commands picked by typeAlign in the switch below.
        byte[] format = {27, 33, 32};
        byte[] arrayOfByte3 = {27, 33, 16};
        byte[] center_align = {0x1B, 0x21, 0x00};
        center_align[2] |= 1;
        // typeAlign outside 0 to 3 sends no mode bytes, and typeDesign outside 0 to 2 sends no
        // alignment command.
        try {
            switch (typeAlign) {
                case 0:
                    outputStream.write(center_align);
                    break;
                case 1:
                    outputStream.write(arrayOfByte1);
                    break;
                case 2:
                    outputStream.write(format);
                    break;
                case 3:
                    outputStream.write(arrayOfByte3);
            }
            switch (typeDesign) {
                case 0:
                    outputStream.write(PrinterCommands.alignLeft);
                    break;
                case 1:
                    outputStream.write(PrinterCommands.alignCenter);
                    break;
                case 2:
                    outputStream.write(PrinterCommands.alignRight);
                    break;
            }
            // The text goes in the default charset, and 0x0A ends the line. printStyledLine("", 0,
            // 0), for example, sends center_align, alignLeft and only a line feed.
            outputStream.write(msg.getBytes());
            outputStream.write(0x0A);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the row's prefix block and then its date. It returns "All Vendor" regardless of its
     * arguments.
     */
    private String printVendorItem(String currentVnedor, int position) {
        printItemDetails(position);
        printItemDate(position);
        return "All Vendor";
    }

    private void printItemDate(int position) {
        // The row's getUrl value holds the date text, which AppUtils.reformatDate turns into the
        // printed form.
        String date1 = orders.get(position).getUrl();
        String formattedDate = dateFormatter.reformatDate(date1);
        try {
            outputStream.write(PrinterCommands.alignLeft);
            outputStream.write(formattedDate.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Any exception is only logged, leaving the total row as it was.
     */
    private void showTotalAmount(Double totalAmount) {


        try {
            // A null or zero total hides the row. The unboxing for != 0 runs only after the null
            // check, so a null total never throws here.
            if (totalAmount != null && totalAmount != 0) {
                totalAmountLayout.setVisibility(View.VISIBLE);
                // Puts the first row's getSummary before the formatted total, so orders must be
                // non-empty; both callers check size first.
                totalAmountView.setText(orders.get(0).getSummary()
                        + dateFormatter.formatPrice(String.valueOf(totalAmount)));
            } else {
                totalAmountLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Connects to bluetoothDevice off the UI thread and then hands control to printBill on the UI
     * thread.
     */
    public class BluetoothConnectTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;
            try {
                // Service-record UUID for the first socket request.
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                // This reflective createRfcommSocket call on channel 1 replaces the socket from
                // the line above, so it is the one that gets connected.
                bluetoothSocket = (BluetoothSocket) bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(bluetoothDevice, 1);
                // Discovery is stopped before connecting. This throws if connectBluetooth never
                // set the adapter, and the throw ends in the catch below.
                bluetoothAdapter.cancelDiscovery();
                Log.d("mmSocket", "" + bluetoothSocket);
                result = connectSocket();
            } catch (Exception e1) {
                e1.printStackTrace();
                Log.d("ExceptionVAlue", "" + e1.getMessage());
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Both branches call connect() and take the socket's streams, returning true. A connect
         * failure throws an IOException back to doInBackground, which turns it into false.
         */
        private Boolean connectSocket() throws IOException {
            if (bluetoothSocket.isConnected()) {
                bluetoothSocket.connect();
                // The stream fields are set only while the static socket is non-null.
                if (bluetoothSocket != null)
                    inputStream = bluetoothSocket.getInputStream();
                if (bluetoothSocket != null)
                    outputStream = bluetoothSocket.getOutputStream();
                return true;
            } else {
                bluetoothSocket.connect();
                if (bluetoothSocket != null)
                    inputStream = bluetoothSocket.getInputStream();
                if (bluetoothSocket != null)
                    outputStream = bluetoothSocket.getOutputStream();
                Log.d("OutputStream", "" + outputStream);
                Log.d("InputStream", "" + inputStream);
                return true;
            }

        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            Log.d("result", "" + result);
            printBill();
        }
    }


}
