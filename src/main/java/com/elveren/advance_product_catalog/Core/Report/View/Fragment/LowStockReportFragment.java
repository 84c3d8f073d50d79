/*
 * Lists the low-stock items loaded from the catalog database, lets the user filter them from a
 * search box placed in the host activity's action bar, and prints the same list as a plain-text
 * report on a paired Bluetooth printer. Printing follows a fixed chain: the header's print icon
 * reloads the items, checkPrintSubscription checks a stored subscription record, connectBluetooth
 * offers bonded devices in a dialog, BluetoothConnectTask opens the chosen device off the UI
 * thread, and its onPostExecute calls printWithBluetooth, which leads to printReport. The socket
 * and device are static fields, while the two streams are instance fields that every print helper
 * writes to, so none of those helpers can run before the connect task has set the output stream.
 * printReport writes a title, a header row, a rule, one row per item and a footer, then closes the
 * connection.
 */
package com.elveren.advance_product_catalog.Core.Report.View.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.R;
import app.bank.ledger.ui.LowStockAdapter;
import app.catalog.adapter3.BluetoothListAdapter;
import app.stock.manager.model.InvoiceItem;
import app.storage.manager.StorageManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

/**
 * Shows the low stock report and prints it on a paired Bluetooth printer.
 */
public class LowStockReportFragment extends Fragment {
    /**
     * The Outputstream object for bluetooth printing.
     */
    public OutputStream outputStream = null;
    /**
     * The object of input stream for bluetooth.
     */
    public InputStream inputStream = null;
    /**
     * Instance of BluetoothSocket class to keep connection with bluetooth for printing.
     */
    public static BluetoothSocket bluetoothSocket = null;
    /**
     * Instance of BluetoothDeice class for selecting particular hardware device for bluetooth printing.
     */
    public static BluetoothDevice bluetoothDevice = null;
    /**
     * Source of the low-stock rows; getLowStockInventory is called again on load, on the print
     * icon click and in printReport, so each print uses current data.
     */
    private CatalogDatabaseHelper inventoryRepository;
    /**
     * Set only in connectBluetooth; printWithBluetooth treats null as no Bluetooth, and
     * BluetoothConnectTask uses it to cancel discovery, so both depend on connectBluetooth having
     * run first.
     */
    private BluetoothAdapter bluetoothAdapter;
    private View reportHeader;
    private RecyclerView reportList;
    private View rootView;
    private TextView emptyText;
    /**
     * Replaced on every reload; printItems and printItem index into it, so it must stay unchanged
     * from the reload in printReport until the last row is written.
     */
    private ArrayList<InvoiceItem> lowStockItems;
    private AppUtils reportFormatter;
    /**
     * Stays null while the list is empty, because only the non-empty branches create it; every
     * search callback checks for null before filtering.
     */
    private LowStockAdapter stockAdapter;
    /**
     * Captured in onCreateOptionsMenu; showSearchBar and its cancel button toggle the same three
     * items on it, so search works only after the menu has been created.
     */
    private Menu optionsMenu;

    /**
     * Close printer connection.
     */
    private void closePrinterConnection() {

        // The flush sends out any buffered bytes before the streams are closed; the finally block
        // still closes them if the flush fails.
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing depends on the static socket, so a repeated call after a close, which
                // nulls it, does nothing more than a flush attempt whose IOException is caught.
                if (bluetoothSocket != null) {
                    outputStream.close();
                    inputStream.close();
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void initHelpers() {
        // Both helpers take the host activity, so this must run while the fragment is attached;
        // onCreateView calls it before loadLowStockItems, which reads from the repository.
        reportFormatter = new AppUtils(getActivity());
        inventoryRepository = new CatalogDatabaseHelper(getActivity());
    }

    private void bindViews() {
        emptyText = (TextView) rootView.findViewById(R.id.no_low_stock_available);
        reportList = (RecyclerView) rootView.findViewById(R.id.low_stock_list_view);
        reportHeader = rootView.findViewById(R.id.low_stock_header);
        // The print icon sits inside the header view, which loadLowStockItems hides when there are
        // no items.
        ImageView printIconImage = (ImageView) reportHeader.findViewById(R.id.print_icon_image);
        printIconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is reloaded here instead of reusing the loaded one, so items that
                // changed since the screen opened are counted; an empty result stops with a toast
                // before any Bluetooth work.
                lowStockItems = inventoryRepository.getLowStockInventory();
                Log.d("STOCK LIST", lowStockItems.size() + "");
                if (lowStockItems.size() > 0) {
                    checkPrintSubscription();
                }
                else {
                    Toast.makeText(LowStockReportFragment.this.getActivity(), LowStockReportFragment.this.getActivity().getString(R.string.no_low_stock_product_available), Toast.LENGTH_LONG).show();

                }

            }
        });
    }

    /**
     * Encapsulated calls to "printReport()", whether it is to print or connect first.
     */
    private void ensureConnectedAndPrint() {

        // Non-null streams mean a connection made earlier, so printing goes straight through.
        if (outputStream != null && inputStream != null) {
            printReport();
            return;
        }
        String connectMode = "connect_print";
        // connectBluetooth only shows the device dialog and returns; the connection is made later
        // by BluetoothConnectTask. The check below therefore usually finds the streams still null,
        // and printing happens when the task's onPostExecute calls printWithBluetooth again. If
        // that connect failed, the streams are still null and the dialog is offered once more.
        connectBluetooth(connectMode);
        if (outputStream != null && inputStream != null) {
            printReport();
        }
    }

    private void printItems() {
        try {

            // Each row is built by printItem (line feed, product name, getTotal value), then seven
            // spaces and the getDiscount value right aligned in normal style; printLine ends the
            // row with a line feed. new char[7] holds seven '\0' characters, which replace turns
            // into seven spaces.
            if (lowStockItems.size() > 0) {
                for (int i = 0; i < lowStockItems.size(); i++) {
                    printItem(i);
                    String space1 = new String(new char[7]).replace("\0", " ");
                    printText(space1);
                    printLine(reportFormatter.formatPrice(String.valueOf(lowStockItems.get(i).getDiscount())), 0, 2);

                }
            }

        } catch (Exception e) {
            // An exception ends the remaining rows only; printReport still prints the footer and
            // closes the connection.
            e.printStackTrace();
        }


    }

    private void printHeader() {
        String header = getResources().getString(R.string.lowStockReport);
        // The title is printed in style 2 and centered, followed by an empty left-aligned line as
        // spacing.
        printLine(header, 2, 1);
        printLine("", 0, 0);

        try {
            // Left alignment, then the product-name label with no line feed, so
            // printLowInventoryLabel and printQuantityLabel continue the same header row.
            outputStream.write(PrinterCommands.alignLeft);
            outputStream.write(getResources().getString(R.string.product_name_head).getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void printLowInventoryLabel() {
        String header_title = getResources().getString(R.string.low_inventory);
        // Three spaces separate this label from the product-name label; no line feed is written,
        // so the row continues.
        String space1 = new String(new char[3]).replace("\0", " ");
        printText(space1);
        printText(header_title);
    }

    private void printQuantityLabel() {
        String qty_title = getResources().getString(R.string.low_stock_qty);
        String space = new String(new char[3]).replace("\0", " ");
        printText(space);
        printText(qty_title);
        // This line feed ends the header row that printHeader started.
        printNewLine();
    }

    private void printWithBluetooth() {
        // Null when the device has no Bluetooth adapter or connectBluetooth has not run yet.
        if (bluetoothAdapter == null) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.no_bluetooth_ava),
                    Toast.LENGTH_LONG).show();
        } else {
            try {
                // Any exception from the connect-and-print chain is logged under the printBill tag
                // and not rethrown.
                ensureConnectedAndPrint();
            } catch (Exception ex) {
                Log.d("printBill", ex + "");
            }

        }
    }

    private void printNewLine() {
        try {
            // Like every other print helper, this writes to outputStream directly and expects it
            // to be set.
            outputStream.write(PrinterCommands.lineFeed);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void printReport() {
        try {
            // The new list is replaced at once by the repository result; the null check below
            // covers a null result.
            lowStockItems = new ArrayList<>();
            lowStockItems = inventoryRepository.getLowStockInventory();
            if (lowStockItems != null && lowStockItems.size() > 0) {
                // This repeats the list setup from loadLowStockItems, so the screen shows the same
                // data that is about to be printed.
                reportHeader.setVisibility(View.VISIBLE);
                reportList.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                RecyclerView.LayoutManager lowStockLayoutManager = new LinearLayoutManager(getActivity());
                reportList.setLayoutManager(lowStockLayoutManager);
                reportList.setItemAnimator(new DefaultItemAnimator());
                stockAdapter = new LowStockAdapter(getActivity(), lowStockItems);
                reportList.setAdapter(stockAdapter);
                // This order defines the printed layout: title, a header row built by three calls,
                // a 32-character rule, the item rows, the footer, then closing the connection.
                printHeader();
                printLowInventoryLabel();
                printQuantityLabel();
                printLine("________________________________", 0, 1);
                printItems();
                printFooter();
                closePrinterConnection();

            } else {
                // With an empty or null result, only the toast is shown, nothing is printed and
                // the connection is not closed.
                Toast.makeText(LowStockReportFragment.this.getActivity(), LowStockReportFragment.this.getResources().getString(R.string.no_report_tag), Toast.LENGTH_LONG).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void showSearchBar() {

        // These items are hidden so the action bar holds only the search view; the cancel button
        // below shows them again.
        optionsMenu.findItem(R.id.search).setVisible(false);
        optionsMenu.findItem(R.id.add_payment).setVisible(false);
        optionsMenu.findItem(R.id.help_guide).setVisible(false);
        // The search box replaces the title in the host activity's action bar, which is reached
        // through the static MainActivity.instance.
        final androidx.appcompat.app.ActionBar searchActionBar = MainActivity.instance.getSupportActionBar();
        searchActionBar.setDisplayHomeAsUpEnabled(true);
        searchActionBar.setCustomView(R.layout.search_layout);
        searchActionBar.setDisplayShowTitleEnabled(false);
        View subBar = searchActionBar.getCustomView();
        final EditText edtSearch = (EditText) subBar.findViewById(R.id.edtSearch);

        final LinearLayout searchLayout = (LinearLayout) subBar.findViewById(R.id.searchlayout);
        final ImageView cancelSearchButton = (ImageView) subBar.findViewById(R.id.cancelbtn);
        cancelSearchButton.setVisibility(View.VISIBLE);
        //Getting the size of usable window and set it to the search layout size
        DisplayMetrics metrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int windowWidth = metrics.widthPixels;

        Log.d("windowWidth", windowWidth + "");
        // The layout gets three quarters of the window width in integer math, multiplied first so
        // no fraction is lost: for a 1080 px window, 1080 * 333 / 444 = 810.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams((windowWidth * 333) / 444, ViewGroup.LayoutParams.WRAP_CONTENT);

        int editBoxWidth = (windowWidth * 333) / 444;
        // The edit box is 75 px narrower than the search layout; with the 1080 px example it gets
        // 810 - 75 = 735 px.
        edtSearch.setLayoutParams(new LinearLayout.LayoutParams(editBoxWidth - 75, ViewGroup.LayoutParams.WRAP_CONTENT));
        searchLayout.setLayoutParams(params);

        edtSearch.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        // Focus was requested just before, so the soft keyboard opens for the search box.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        edtSearch.setCursorVisible(true);
        edtSearch.setHint(getActivity().getString(R.string.search_product));

        //Adding text change listener to filter list onchange of text
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence input, int start, int before, int count) {
                Log.d("onTextChange", input.toString() + "");
                if (stockAdapter != null) {
                    // Each change of the query refilters the adapter with the full text of the
                    // box.
                    stockAdapter.filter(input.toString());

                }

            }

            @Override
            public void beforeTextChanged(CharSequence input, int start, int count,
                                          int after) {
                // beforeTextChanged receives the text before the edit, so this filters by the old
                // query; onTextChanged and afterTextChanged then apply the new text, and the last
                // call wins.
                Log.d("before", input.toString() + "");

                if (stockAdapter != null) {
                    stockAdapter.filter(input.toString());

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("after", editable.toString() + "");

                if (stockAdapter != null) {
                    // Runs last for each edit, with the final text of the box.
                    stockAdapter.filter(editable.toString());

                }

            }
        });

        //Adding click listener to hide the search bar
        cancelSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchActionBar.setDisplayHomeAsUpEnabled(false);
                searchActionBar.setDisplayShowTitleEnabled(true);
                cancelSearchButton.setVisibility(View.GONE);
                optionsMenu.findItem(R.id.add_payment).setVisible(true);
                optionsMenu.findItem(R.id.search).setVisible(true);
                optionsMenu.findItem(R.id.help_guide).setVisible(true);
                // Clearing the text fires the watcher callbacks with an empty query; the explicit
                // filter("") below resets the list as well.
                edtSearch.setText("");
                // The custom view is hidden rather than removed; the title was switched back on
                // above.
                searchActionBar.getCustomView().setVisibility(View.GONE);
                if (stockAdapter != null) {
                    stockAdapter.filter("");

                }
            }
        });


        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hide the keyboard when the search action is pressed
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm =
                            (InputMethodManager) MainActivity.instance.getSystemService(Activity.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Returning false lets the editor go on with its default handling of the action
                // after the keyboard is hidden.
                return false;
            }
        });

    }

    private void printFooter() {
        String footer_title;
        // A 31-underscore rule closes the item rows; the thanks line uses style 2, centered, and
        // two extra line feeds leave blank space after it.
        printLine("_______________________________", 0, 1);

        footer_title = getResources().getString(R.string.thank);
        printLine(footer_title, 2, 1);
        printNewLine();
        printNewLine();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The items must already be in the menu passed in, because this method only changes their
        // visibility; the menu is kept for showSearchBar.
        menu.findItem(R.id.search).setVisible(true);
        menu.findItem(R.id.add_payment).setVisible(true);
        menu.findItem(R.id.help_guide).setVisible(true);
        this.optionsMenu = menu;
        // Posting defers the lookup until the current pass is done, when the help item's view may
        // exist; it can still be null, which is checked.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                View helpView = MainActivity.instance.findViewById(R.id.help_guide);
                if (helpView != null) {
                    helpView.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View view) {
                            // Returning false leaves the long click unconsumed.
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
        rootView = inflater.inflate(R.layout.fragment_low_stock, container, false);

        // ADJUST_PAN makes the window pan instead of resize when the keyboard opens for search.
        MainActivity.instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        final androidx.appcompat.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.lowStockReport));
        // bindViews must run before loadLowStockItems, which sets visibility on the bound views;
        // initHelpers must run before it too, because it reads from the repository.
        bindViews();
        initHelpers();
        setHasOptionsMenu(true);


        loadLowStockItems();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Each helper catches its own IOException, and the finally block always repeats the
            // three calls; on the second pass closeSocket finds the socket already null, so only
            // the streams are closed again. closeSocket also clears the static device.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        String whichScreen;
        Bundle args;
        switch (item.getItemId()) {
            case R.id.add_payment:
                whichScreen = "Add New Product";
                args = null;
                // A null argument bundle is passed for the product screen.
                reportFormatter.openScreen(whichScreen, args);

                return true;

            case R.id.help_guide:
                Bundle argument = new Bundle();
                // The flag tells the help screen which guide to show.
                argument.putString("flag", "low_stock_report_guide");
                reportFormatter.openScreen("Help Document", argument);
                return true;

            case R.id.search:
                showSearchBar();
                return true;

            default:
                // Returns true for any other item id, so every item counts as handled here.
                return true;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen to analytics on every resume, not only on first creation.
        Analytics.getInstance().trackScreen("Low Inventory Report");

    }

    /**
     * Connects to the chosen device in the background, then prints on the UI thread once the
     * connect has ended.
     */
    public class BluetoothConnectTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays false unless connectSocket returns normally.
            Boolean status = false;
            try {

                //Standard SerialPortService ID
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                // The static device was set by the dialog's click listener before execute. This
                // service-record socket is replaced on the next line by the channel-1 socket, so
                // only the second one is connected.
                bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                // Open the socket on RFCOMM channel 1 through reflection
                bluetoothSocket = (BluetoothSocket) bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(bluetoothDevice, 1);
                // Discovery is stopped on the adapter that connectBluetooth fetched, before the
                // connect is attempted.
                bluetoothAdapter.cancelDiscovery();
                Log.d("mmSocket", bluetoothSocket + "");
                // Any exception yields false, which onPostExecute ignores; printing is tried
                // either way.
                status = connectSocket();

            } catch (Exception e) {
                e.printStackTrace();
                status = false;
                Log.d("ExceptionVAlue", e.getMessage() + "");

            }
            return status;
        }

        private Boolean connectSocket() throws IOException {
            // Both branches call connect and then copy the socket's input and output streams into
            // the fragment's fields; an IOException from connect leaves the streams as they were
            // and reaches doInBackground, which returns false.
            if (bluetoothSocket.isConnected()) {
                bluetoothSocket.connect();
                if (bluetoothSocket != null) {

                    inputStream = bluetoothSocket.getInputStream();
                }
                if (bluetoothSocket != null) {

                    outputStream = bluetoothSocket.getOutputStream();
                }

                return true;

            }
            bluetoothSocket.connect();

            if (bluetoothSocket != null) {

                inputStream = bluetoothSocket.getInputStream();
            }
            if (bluetoothSocket != null) {
                outputStream = bluetoothSocket.getOutputStream();

            }
            // These logs show whether both streams were obtained.
            Log.d("OutputStream", outputStream + "");
            Log.d("InputStream", inputStream + "");
            return true;

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            Log.d("result", "" + aBoolean);
            // Runs on the UI thread; printWithBluetooth decides between printing and reconnecting
            // by whether the streams are set.
            printWithBluetooth();


        }

    }

    private void connectBluetooth(String connectMode) {
        try {
            // A null adapter means the device has no Bluetooth.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.blu_Adp_not_ava), Toast.LENGTH_LONG).show();

            } else {
                if (!bluetoothAdapter.isEnabled()) {
                    // Asks the user to turn Bluetooth on with request code 0, but does not wait
                    // for the answer: bonded devices are read right away.
                    Intent enableBTIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBTIntent, 0);
                }
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                        .getBondedDevices();
                // Copying the set into a list lets the dialog's adapter and click listener address
                // devices by the same position.
                ArrayList<BluetoothDevice> pairedDeviceArrayList = new ArrayList<BluetoothDevice>();
                if (pairedDevices.size() > 0) {
                    for (BluetoothDevice pairedDevice : pairedDevices) {
                        pairedDeviceArrayList.add(pairedDevice);
                    }
                }

                try {
                    // Failures while building the dialog are logged and dropped, so no dialog
                    // appears.
                    showDeviceDialog(pairedDeviceArrayList, connectMode);
                } catch (Exception ex) {
                    Log.d("showDialogForBluetooth", ex + "");
                    ex.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void printWrappedText(String strLabel) {

        Log.d("StrVlaue" + strLabel, "strLength" + strLabel.length());
        // Names longer than 9 characters are split after the ninth: "Chocolate Bar" prints
        // "Chocolate", a line feed, then " Bar". A name of exactly 9 characters is printed whole.
        if (strLabel.length() > 9) {

            String remainingPart = strLabel.substring(9, strLabel.length());
            String firstPart = strLabel.substring(0, 9);
            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(firstPart.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The remainder is written whole on the next line and not split again, however long it
            // is.
            printNewLine();
            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(remainingPart.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                outputStream.write(PrinterCommands.alignLeft);
                outputStream.write(strLabel.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private void printText(String msg) {
        // The text is encoded as GB2312 here, while printLine and printWrappedText use the
        // platform default; for plain ASCII both give the same bytes. An unsupported charset
        // throws UnsupportedEncodingException, an IOException, which is caught here.
        try {
            // Print normal text
            outputStream.write(msg.getBytes("GB2312"));
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    private void closeSocket() {
        if (bluetoothSocket != null) {
            try {
                bluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Both static fields are cleared, so the next print must pick a device from the dialog
            // again.
            bluetoothDevice = null;
            bluetoothSocket = null;


        }
    }

    public void checkPrintSubscription() {
        // The store is opened on the host activity through the static MainActivity.instance.
        StorageManager storageManager = new StorageManager(MainActivity.instance);

        // The record is looked up twice; a null value or an inactive record shows the subscription
        // dialog, and only an active one goes on to connect and print.
        if (storageManager.findRecordByKey("printSubscription").getValue() == null
                || !storageManager.findRecordByKey("printSubscription").isActive()) {
            ImageDialogHelper imageDialogHelper = new ImageDialogHelper();
            imageDialogHelper.showSubscriptionDialog(this.getActivity().getString(R.string.no_print_subscirption), this.getActivity().getString(R.string.print_subscription), this.getActivity());
        } else {
            connectBluetooth("connect_print");
        }
    }

    private void showDeviceDialog(ArrayList<BluetoothDevice> pairedDeviceArrayList, String connectMode) {

        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bluetooth_list);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        RecyclerView recyclerBluetooth = (RecyclerView) dialog.findViewById(R.id.bluetooth_recycler_view);
        final LinearLayoutManager LayoutManager =
                new LinearLayoutManager(this.getContext());

        LayoutManager.setSmoothScrollbarEnabled(true);
        LayoutManager.setAutoMeasureEnabled(true);

        recyclerBluetooth.setLayoutManager(LayoutManager);


        ItemClickListener itemClickLitener;

        // With no bonded devices, no adapter is set and only the close button does anything.
        if (pairedDeviceArrayList.size() > 0) {

            itemClickLitener = this.createDeviceClickListener(pairedDeviceArrayList, dialog);
            BluetoothListAdapter bluetoothListAdapter = new BluetoothListAdapter(this.getActivity(), pairedDeviceArrayList, itemClickLitener);
            recyclerBluetooth.setAdapter(bluetoothListAdapter);

        }


        ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Back presses and outside touches do not close the dialog, so it ends through a device
        // click or the close button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void closeOutputStream() {
        // Closes only a stream that was opened; the IOException is caught so onDestroy can go on
        // to the next close.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void closeInputStream() {
        // Closes only a stream that was opened; the IOException is caught so onDestroy can go on
        // to the next close.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private void loadLowStockItems() {
        try {
            lowStockItems = new ArrayList<>();
            lowStockItems = inventoryRepository.getLowStockInventory();
            Log.d("STOCK LIST", lowStockItems.size() + "");
            // A non-empty list shows the header and list; otherwise only the empty-state text is
            // shown.
            if (lowStockItems.size() > 0) {
                reportHeader.setVisibility(View.VISIBLE);
                reportList.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                RecyclerView.LayoutManager lowStockLayoutManager = new LinearLayoutManager(LowStockReportFragment.this.getActivity());
                reportList.setLayoutManager(lowStockLayoutManager);
                reportList.setItemAnimator(new DefaultItemAnimator());
                stockAdapter = new LowStockAdapter(LowStockReportFragment.this.getActivity(), lowStockItems);
                reportList.setAdapter(stockAdapter);

            } else {
                emptyText.setVisibility(View.VISIBLE);
                reportList.setVisibility(View.GONE);
                reportHeader.setVisibility(View.GONE);

            }
        } catch (Exception c) {
            // Any exception is caught here, so the views keep the state they had before.
            c.printStackTrace();
        }

    }

    private ItemClickListener createDeviceClickListener(final ArrayList<BluetoothDevice> pairedDeviceArrayList, final Dialog dialog) {
        return new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                int id = v.getId();

                // Only clicks on the row view with id ll_blueTooth are handled; the position
                // indexes the same list the adapter shows.
                if (id == R.id.ll_blueTooth) {
                    bluetoothDevice = pairedDeviceArrayList.get(position);
                    // The connect runs in the background and its onPostExecute prints, so the UI
                    // stays free while connecting.
                    new BluetoothConnectTask().execute();


                    // The dialog is closed right after the task starts; the connection goes on in
                    // the background.
                    dialog.dismiss();
                }

            }
        };
    }

    private void printItem(int i) {
        try {
            printNewLine();
            String label1 = lowStockItems.get(i).getProductName();
            // Padding depends on the same 9-character limit as printWrappedText: "Milk" prints
            // "Milk", 8 spaces, then the total; "Chocolate Bar" prints "Chocolate", a line feed, "
            // Bar", then 5 spaces and the total, since its second line is shorter.
            printWrappedText(label1);
            if (label1.length() > 9) {
                String space1 = new String(new char[5]).replace("\0", " ");
                printText(space1);
                printText(reportFormatter.formatPrice(String.valueOf(lowStockItems.get(i).getTotal())));
            } else {

                String space = new String(new char[8]).replace("\0", " ");
                printText(space);
                printText(reportFormatter.formatPrice(String.valueOf(lowStockItems.get(i).getTotal())));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Prints one line of text with the given text style (0-3) and alignment (0 left, 1 center, 2 right).
     */
    private void printLine(String text, int textSize, int alignment) {
        byte[] boldText = {27, 33, 8};
        byte[] wideText = {27, 33, 32};
        byte[] tallText = {27, 33, 16};
        // Reset to normal style; OR-ing 1 into the third byte gives the command bytes 27, 33, 1.
        byte[] normalText = {27, 33, 0};
        normalText[2] |= 1;

        try {
            // A textSize outside 0 to 3 writes no style bytes, so the previous style stays in
            // effect.
            switch (textSize) {
                case 0:
                    outputStream.write(normalText);
                    break;
                case 1:
                    outputStream.write(boldText);
                    break;
                case 2:
                    outputStream.write(wideText);
                    break;
                case 3:
                    outputStream.write(tallText);
                    break;
            }
            // An alignment outside 0 to 2 writes no alignment command, so the previous alignment
            // stays in effect.
            switch (alignment) {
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
            // Encodes with the platform default charset, unlike printText.
            outputStream.write(text.getBytes());
            // write(int) sends the single byte 0x0A, a line feed, which ends the line.
            outputStream.write(0x0A);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

}
