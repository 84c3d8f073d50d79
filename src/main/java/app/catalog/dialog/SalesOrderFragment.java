/*
 * Builds sales order receipts and sends them as text to a Bluetooth receipt printer, from a
 * fragment that also holds the order form's views, spinners, repositories and printer streams.
 * printByPreferences is the entry point: when both printer streams are open, it reads the style
 * flags in printSettings and calls a print method once for each enabled style. The wide and narrow
 * receipt builders read the company header from orderDetails, the customer from the vendor
 * spinner's current selection, line items from parseProductItems and totals from orderSummary,
 * writing each row through shared formatting helpers. Both builders finish by flushing, then
 * closing the streams and the static socket when one is set.
 */
package app.catalog.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.SectionGroup;
import app.cart.storage.CartPreferences;
import app.broker.model.BrokerRecord;
import app.broker.data2.BrokerRepository;
import app.data.cache.model.Listing;
import app.store.records.model.ConfigRecord;
import app.order.shipping.AccountProfile;
import app.order.summary.OrderPreferences;
import app.stock.manager.model.InvoiceItem;
import app.data.DataGateway;
import app.catalog.repository2.CatalogRepository;
import app.data2.vendor.VendorRepository;
import app.sheets.sync2.SheetSyncManager;
import app.purchase.adapter.PurchaseAdapter;
import app.storage.manager.StorageManager;
import app.facade.DataFacade;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own click, switch and spinner-selection listener; the fields below hold view
 * references, order state, lookup helpers and the printer streams that the print methods share.
 */
public class SalesOrderFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener {
    /**
     * These views and the Bluetooth handles are static, so their values are shared by every
     * instance of the fragment rather than belonging to one view hierarchy.
     */
    private static TextView amountText;
    private static TextView qtyValue;
    public static TextView emptyView;
    public static TextView orderDateView;
    public static TextView deliveryDateView;
    private static LinearLayout amountLayout;
    private static LinearLayout deliveryDateLayout;
    private static View sharedView;
    /**
     * Static and shared; the receipt builders close it and reset it to null after each print.
     */
    public static BluetoothSocket bluetoothSocket;
    public static BluetoothDevice bluetoothDevice;
    /**
     * Static Boolean that starts as false and is shared across instances.
     */
    public static Boolean hasArguments = false;
    private LinearLayout printLayout;
    FloatingActionButton fabSave;
    private LinearLayout copyLayout;
    private LinearLayout saveOnlyFabLayout;
    private RelativeLayout productListLayout;
    private LinearLayout commentFabLayout;
    private Integer vendorId;
    private LinearLayout commentLayout;
    private Integer brokerId;
    private LinearLayout commentLayout2;
    private String comment;
    private LinearLayout detailsLayout;
    private LinearLayout headerLayout;
    private String orderNote;
    TextView saveFabLabel;
    private String orderDate;
    TextView printAndUpdateText;
    private String mode;
    public RelativeLayout emailLayout;
    private String deliveryDate;
    public RelativeLayout contentLayout;
    private String orderNumber;
    private Animation fabOpenAnim;
    private Animation fabCloseAnim;
    private ArrayList<InvoiceItem> invoiceItems;
    private Animation fabOpenAnim2;
    private Animation fabCloseAnim2;
    private BluetoothAdapter bluetoothAdapter;
    private ArrayList<AccountProfile> productLists;
    private Listing selectedVendor;
    private OrderPreferences orderSummary;
    private StorageManager subscriptionHelper;
    CoordinatorLayout coordinatorLayout;
    private Bundle savedState;
    private String headerText;
    private DataGateway orderDetails;
    String[] menuLabels;
    int pickerYear;
    String[] menuValues;
    int pickerMonth;
    String[] optionLabels;
    int pickerDay;
    String[] optionValues;
    private VendorSearchableSpinner vendorSpinner;
    View rootView2;
    private String currencySymbol;
    View rootView;
    private DataFacade companyProfile;
    private DateRangeHelper navigator;
    Date startDate;
    private CartPreferences cartPreferences;
    private VendorRepository vendorRepository;
    public ArrayList<String> selectedNames;
    SimpleDateFormat dateFormat;
    private BrokerRepository brokerStore;
    public ArrayList<Integer> selectedIds;
    private CartSyncManager dialogHelper;
    private PurchaseAdapter presenter;
    private ImageButton closeButton;
    private CatalogRepository itemRepository;
    private ArrayAdapter<String> vendorAdapter;
    private SheetSyncManager sheetSyncManager;
    /**
     * orderPrefix and orderNumber2 are joined after ":#" to form the printed order ID; prefix "SO"
     * and number 15 give ":#SO15".
     */
    private String orderPrefix;
    private ImageDialogHelper alertDialogHelper;
    private Integer orderNumber2;
    private CatalogDatabaseHelper prefs;
    SwitchCompat optionSwitch1;
    private Menu optionsMenu;
    SwitchCompat optionSwitch2;
    private TextView totalView;
    SwitchCompat optionSwitch3;
    private TextView amountView;
    SwitchCompat optionSwitch4;
    private TextView emptyText;
    SwitchCompat optionSwitch5;
    private TextView headerView;
    SwitchCompat optionSwitch6;
    private TextView titleView;
    SwitchCompat optionSwitch7;
    private Spinner typeSpinner;
    SwitchCompat optionSwitch8;
    private Spinner brokerSpinner;
    FloatingActionButton fabPrint;
    private RecyclerView itemsRecyclerView;
    FloatingActionButton fabShare;
    private EditText commentEdit;
    FloatingActionButton fabCopy;
    private LinearLayout actionLayout;
    FloatingActionButton commentFab;
    private LinearLayout deliveryLayout;
    FloatingActionButton addFab;
    private LinearLayout orderDateLayout;
    FloatingActionButton addFab2;
    private String vendorName = null;
    private String brokerName = null;
    /**
     * Starts as null and must be set before printByPreferences runs, because that method reads its
     * flags without a null check.
     */
    ConfigRecord printSettings = null;
    private ArrayList<Listing> vendorList = new ArrayList<>();
    private ArrayList<BrokerRecord> brokers = new ArrayList<>();
    /**
     * New-order state starts as true and the purchase-order flag as false until other code changes
     * them.
     */
    private Boolean isNewOrder = true;
    private Boolean createPo = false;
    private String contactPrinted = "";
    private String addressFlag = "";
    private String deliveryDate2 = "";
    private String footerText = "";
    Boolean isSaveRequested = false;
    /**
     * Both streams start as null, and every print path checks that both are non-null before
     * writing anything.
     */
    public OutputStream outputStream = null;
    public InputStream inputStream = null;
    private String vendorName2 = "";
    private String brokerName2 = "";
    Date endDate = null;
    /**
     * Assigned once in the constructor; no code here replaces it.
     */
    ItemClickListener itemClickListener;

    /**
     * Builds the row click listener when the fragment is constructed; only a click whose view id
     * is the product name view reacts, by opening the product picker, and clicks on any other view
     * in a row are ignored.
     */
    public SalesOrderFragment() {
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (view.getId() == R.id.ll_product_name_view) {
                    openProductPicker();
                }
            }
        };
    }

    // Prints in every layout enabled in the print settings, for the configured printer type
    private void printByPreferences() {

        // Every receipt call runs inside this try, so an exception thrown while building any
        // receipt, such as one from a null printSettings or an empty vendor spinner, is logged
        // here and the remaining styles in this pass are skipped.
        try {

            // Nothing is printed unless both streams are open; with no printer connection this
            // method silently does nothing.
            if(outputStream != null && inputStream != null) {

                // The default and alternate printer flags are tested independently, so if both are
                // set, both blocks run one after the other. On the default printer, the default
                // style goes to printWideIfConnected, wide to printWideReceipt and narrow to
                // printNarrowIfConnected.
                if(printSettings.isDefaultPrinter()) {

                    // Each style flag is a Boolean compared with equals(true), and each enabled
                    // flag sends a separate receipt, so three enabled flags produce three prints.
                    if(printSettings.getPrintStyleDefault().equals(true)){

                        printWideIfConnected();
                    }
                    if(printSettings.getPrintStyleWide().equals(true)){

                        printWideReceipt();
                    }
                    if(printSettings.getPrintStyleNarrow().equals(true)){

                        printNarrowIfConnected();
                    }
                }

                // On the alternate printer every enabled style leads to the same
                // printAltIfConnected call, so with all three flags set the same layout is sent
                // three times.
                if(printSettings.isAlternatePrinter()) {

                    if(printSettings.getPrintStyleDefault().equals(true)){

                        printAltIfConnected();
                    }
                    if(printSettings.getPrintStyleWide().equals(true)){

                        printAltIfConnected();
                    }
                    if(printSettings.getPrintStyleNarrow().equals(true)){
                        printAltIfConnected();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Runs printNarrowReceipt only when both printer streams are non-null; otherwise it does
     * nothing.
     */
    private void printNarrowIfConnected() {


        if(outputStream != null && inputStream != null) {
            printNarrowReceipt();
        }

    }

    /**
     * Writes the printer's line-feed command bytes. An IOException is logged and swallowed, so
     * callers go on writing the rows that follow even after the stream has failed.
     */
    private void feedLine() {
        try {
            outputStream.write(PrinterCommands.lineFeed);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * On the default-style path it calls printOrderNarrow, not one of the receipt builders below,
     * and only when both streams are non-null.
     */
    private void printWideIfConnected() {


        if(outputStream != null && inputStream != null) {

            printOrderNarrow();
        }

    }

    /**
     * Calls printOrderWide when both streams are non-null; the alternate-printer branch uses it
     * for every style.
     */
    private void printAltIfConnected() {


        if(outputStream != null && inputStream != null) {
            printOrderWide();
        }

    }

    /**
     * Writes the wide receipt from top to bottom: optional company header, order title, ID and
     * date, the selected customer, column headers, one block per line item, the non-zero totals
     * and a thank-you line, then flushes and closes the connection. Rows go through
     * printStyledLine, printPaddedPair, printLabelValue and writeText.
     */
    private void printWideReceipt() {

        //print order

        ArrayList<SectionGroup> sectionGroups = parseProductItems();


        // The company block prints only when orderDetails has a current profile, and each of its
        // lines is skipped when null or empty, so a sparse profile gives a short header.
        if(orderDetails.getCurrentUom() != null) {

            if(orderDetails.getCurrentUom().getCompanyName() != null && !orderDetails.getCurrentUom().getCompanyName().equals("")) {

                printStyledLine(orderDetails.getCurrentUom().getCompanyName(), 2, 1);
            }


            String addressText = formatAddress(orderDetails);

            if(addressText != null && !addressText.equals("")) {

                printStyledLine(addressText, 0, 1);
            }

            if(orderDetails.getCurrentUom().getFirstInfoLine() != null && !orderDetails.getCurrentUom().getFirstInfoLine().equals("")) {

                printStyledLine(orderDetails.getCurrentUom().getFirstInfoLine(), 0, 1);
            }

            if(orderDetails.getCurrentUom().getSecondInfoLine() != null && !orderDetails.getCurrentUom().getSecondInfoLine().equals("")) {

                printStyledLine(orderDetails.getCurrentUom().getSecondInfoLine(), 0, 1);
            }
            if(orderDetails.getCurrentUom().getExtraValue() != null && !orderDetails.getCurrentUom().getExtraValue().equals("")) {

                // Printed as "label : value"; only the value is tested to decide whether the line
                // appears.
                printStyledLine(orderDetails.getCurrentUom().getExtraLabel() + " : " + orderDetails.getCurrentUom().getExtraValue(), 0, 1);
            }

            String seperator = "________________________________";
            printStyledLine(seperator, 0, 1);
        }

        // The order title uses the same (2, 1) arguments as the company name and the closing
        // thank-you line, and a blank line follows it.
        String companyName = getActivity().getString(R.string.order_header);

        printStyledLine(companyName, 2, 1);
        printStyledLine("", 0, 0);

        // The date is the date label followed by orderDate converted through
        // navigator.convertToDisplayDate; both branches below print the same ID and date pair.
        String id = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber2;
        String date = getActivity().getString(R.string.date) + navigator.convertToDisplayDate(orderDate);

        if(!orderDate.equals("")) {

            printPaddedPair(id, date);
        } else {

            printPaddedPair(id, date);
        }

        // The customer block comes from whatever Listing the vendor spinner has selected at print
        // time, not from a stored field. Code and name always print; price and address print only
        // when non-empty.
        Listing spinnerObject = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());

        printStyledLine(spinnerObject.getCode(), 0, 0);
        printStyledLine(spinnerObject.getName(), 0, 0);

        if((!spinnerObject.getPrice().equals(""))){

            printStyledLine(spinnerObject.getPrice(), 0, 0);
        }

        // formatVendorAddress is called twice, once for the test and once to build the line, so it
        // has to return the same text both times.
        if(!formatVendorAddress(spinnerObject).equals("")) {

            String customerAddress = getActivity().getString(R.string.address_label) + formatVendorAddress(spinnerObject);
            printStyledLine(customerAddress, 0, 0);
        }
        feedLine();


        // Column headers: product name against amount, then a row naming quantity, unit and price,
        // matching the two-row layout each item uses below.
        String firstHalf = getActivity().getString(R.string.product_name_head);
        String secondHalf = getActivity().getString(R.string.amount);
        printPaddedPair(firstHalf, secondHalf);

        String secondLine = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price);

        // writeText sends the row as it is, and the explicit feedLine ends it.
        writeText(secondLine);
        feedLine();

        String sLine2 = "________________________________";

        printStyledLine(sLine2, 0, 1);


        // An empty item list skips the loop and goes straight to the separator and totals.
        if (sectionGroups.size() > 0) {

            for (int i = 0; i < sectionGroups.size(); i++) {

                feedLine();
                String line1 = sectionGroups.get(i).getProductName();

                // Trimmed before the length test, so leading and trailing spaces do not push a
                // name into the long-name layout.
                line1 = line1.trim();

                String line2Amount = " = " + sectionGroups.get(i).getAmount();

                // Logs each trimmed name under the "firstHalfLine" tag; this has no effect on the
                // printed output.
                Log.d("firstHalfLine", "" + line1);

                // Names shorter than 20 characters after trimming share a row with 12 blank
                // characters on the right. Longer names go on a row of their own through
                // printLabelValue. "Basmati Rice" (12 characters) takes the first path, and a
                // 25-character name takes the second.
                if(line1.length() < 20) {

                    // blank padding for the right column
                    char[] charEm = new char[12];
                    // new char[12] is filled with '\0', and replace turns each of those characters
                    // into a space, giving exactly 12 spaces.
                    String emptyRow = new String(charEm).replace('\0', ' ');
                    printPaddedPair(line1, emptyRow);


                    // The price is shown only when it is non-null and not exactly "0"; otherwise
                    // the left column ends with the unit and a trailing space. For qty 2, unit kg
                    // and price 50, the left side reads "2 kg 50" and the right side is " = "
                    // followed by the item amount.
                    if ((sectionGroups.get(i).getPrice() != null) && !sectionGroups.get(i).getPrice().equals("0")) {

                        String line2 = sectionGroups.get(i).getQty() + " " + sectionGroups.get(i).getUnit() + " " + sectionGroups.get(i).getPrice().trim();

                        printPaddedPair(line2, line2Amount);
                    } else {

                        String line2 = sectionGroups.get(i).getQty() + " " + sectionGroups.get(i).getUnit() + " ";

                        printPaddedPair(line2, line2Amount);
                    }


                    // Together with the feed at the top of the loop, a short-name item ends with
                    // one feed and a long-name item with two.
                    feedLine();
                } else {

                    // The empty value means the long name's row carries no right column.
                    printLabelValue(line1, "");

                    if ((sectionGroups.get(i).getPrice() != null) && !sectionGroups.get(i).getPrice().equals("0")) {

                        String line2 = sectionGroups.get(i).getQty() + " " + sectionGroups.get(i).getUnit() + " " + sectionGroups.get(i).getPrice().trim();

                        printPaddedPair(line2, line2Amount);
                    } else {

                        String line2 = sectionGroups.get(i).getQty() + " " + sectionGroups.get(i).getUnit() + " ";

                        printPaddedPair(line2, line2Amount);
                    }

                    feedLine();
                    feedLine();

                }

            }
        }
        String sLine3 = "_______________________________";
        printStyledLine(sLine3, 0, 1);

        // Each total prints only when it is non-null, non-empty and not the literal "0", so a
        // value such as "0.00" passes the test and is printed. Amount, weight and volume go
        // through navigator.formatPrice; quantity is printed as stored.
        if ((orderSummary.getPurchaseAmountTotal() != null) && !orderSummary.getPurchaseAmountTotal().equals("") && !orderSummary.getPurchaseAmountTotal().equals("0")) {

            String amount1 = getActivity().getString(R.string.total_amount_no_space);
            String amount = orderSummary.getPurchaseAmountTotal();
            String amountA = navigator.formatPrice(amount);
            printPaddedPair(amount1, amountA);
        }

        if ((orderSummary.getPurchaseQtyTotal() != null) && !orderSummary.getPurchaseQtyTotal().equals("") && !orderSummary.getPurchaseQtyTotal().equals("0")) {

            String qty1 = getActivity().getString(R.string.total_qty_no_space);
            String qty = orderSummary.getPurchaseQtyTotal();
            String qtyA = qty;
            printPaddedPair(qty1, qtyA);
        }

        if ((orderSummary.getPurchaseWeightTotal() != null) && !orderSummary.getPurchaseWeightTotal().equals("") && !orderSummary.getPurchaseWeightTotal().equals("0")) {

            String weight1 = getActivity().getString(R.string.total_weight_no_space);
            String weight = orderSummary.getPurchaseWeightTotal();
            String weightA = navigator.formatPrice(weight);
            printPaddedPair(weight1, weightA);
        }

        if ((orderSummary.getPurchaseVolumeTotal() != null) && !orderSummary.getPurchaseVolumeTotal().equals("") && !orderSummary.getPurchaseVolumeTotal().equals("0")) {

            String volume1 = getActivity().getString(R.string.total_volume_no_space);
            String volume = orderSummary.getPurchaseVolumeTotal();
            String volumeA = navigator.formatPrice(volume);
            printPaddedPair(volume1, volumeA);
        }

        String sLine4 = "_______________________________";
        printStyledLine(sLine4, 0, 1);

        String line = getActivity().getString(R.string.thank);
        printStyledLine(line, 2, 1);

        feedLine();
        feedLine();
        // Flush pushes out everything written so far. On an IOException the method returns early,
        // but the finally block below still runs.
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {

            // When a static socket is set, both streams and the socket are closed and
            // bluetoothSocket is reset to null; an IOException while closing is only logged.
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
     * Follows the same sequence as printWideReceipt for narrower paper. Rows go through
     * printCompactLine and printTwoColumnLine, separators are shorter, the name-length threshold
     * is 8, and a comment row is added before the closing separator.
     */
    private void printNarrowReceipt() {

        //print order

        ArrayList<SectionGroup> sectionGroups = parseProductItems();

        if(orderDetails.getCurrentUom() != null) {

            if(orderDetails.getCurrentUom().getCompanyName() != null && !orderDetails.getCurrentUom().getCompanyName().equals("")) {

                printCompactLine(orderDetails.getCurrentUom().getCompanyName(), 2, 1);
            }


            String addressText = formatAddress(orderDetails);

            if(addressText != null && !addressText.equals("")) {

                printCompactLine(addressText, 0, 1);
            }

            if(orderDetails.getCurrentUom().getFirstInfoLine() != null && !orderDetails.getCurrentUom().getFirstInfoLine().equals("")) {

                printCompactLine(orderDetails.getCurrentUom().getFirstInfoLine(), 0, 1);
            }

            if(orderDetails.getCurrentUom().getSecondInfoLine() != null && !orderDetails.getCurrentUom().getSecondInfoLine().equals("")) {

                printCompactLine(orderDetails.getCurrentUom().getSecondInfoLine(), 0, 1);
            }
            if(orderDetails.getCurrentUom().getExtraValue() != null && !orderDetails.getCurrentUom().getExtraValue().equals("")) {

                printCompactLine(orderDetails.getCurrentUom().getExtraLabel() + " : " + orderDetails.getCurrentUom().getExtraValue(), 0, 1);
            }

            // A shorter rule than the wide layout's, in line with the narrower print width.
            String seperator = "________________";
            printCompactLine(seperator, 0, 1);
        }

        String companyName = getActivity().getString(R.string.order_header);

        printCompactLine(companyName, 2, 1);
        printCompactLine("", 0, 0);

        // Same ID and date as the wide receipt; both branches below print the identical pair.
        String id = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber2;
        String date = getActivity().getString(R.string.date) + navigator.convertToDisplayDate(orderDate);

        if(!orderDate.equals("")) {

            printTwoColumnLine(id,  date);
        } else {

            printTwoColumnLine(id, date);
        }

        // Same customer block rules as the wide layout: code and name always print, price and
        // address only when non-empty.
        Listing spinnerObject = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());

        printCompactLine(spinnerObject.getCode(), 0, 0);
        printCompactLine(spinnerObject.getName(), 0, 0);

        if((!spinnerObject.getPrice().equals(""))){

            printCompactLine(spinnerObject.getPrice(), 0, 0);
        }

        if(!formatVendorAddress(spinnerObject).equals("")) {

            printCompactLine(getActivity().getString(R.string.address_label) + formatVendorAddress(spinnerObject), 0, 0);
        }
        feedLine();


        String firstHalf = getActivity().getString(R.string.product_name_head);
        String secondHalf = getActivity().getString(R.string.amount);
        // The header pair goes through printTwoColumnLine2 and gets its own feed, which the wide
        // layout does not have.
        printTwoColumnLine2(firstHalf, secondHalf);
        feedLine();

        String secondLine = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price);

        writeText(secondLine);
        feedLine();

        String sLine2 = "________________";
        printCompactLine(sLine2, 0, 1);


        if (sectionGroups.size() > 0) {

            for (int i = 0; i < sectionGroups.size(); i++) {

                feedLine();
                String line1 = sectionGroups.get(i).getProductName();

                line1 = line1.trim();

                String line2Amount = " = " + sectionGroups.get(i).getAmount();

                Log.d("firstHalfLine", "" + line1);

                // Names under 8 characters get 6 spaces of right padding and longer names get 2,
                // and both print as a two-column row rather than through printLabelValue. "Tea" (3
                // characters) takes the first path and "Green Tea" (9) the second; long names also
                // get a second trailing feed.
                if(line1.length() < 8) {

                    // blank padding for the right column
                    char[] charEm = new char[6];
                    String emptyRow = new String(charEm).replace('\0', ' ');
                    printTwoColumnLine(line1, emptyRow);

                    if ((sectionGroups.get(i).getPrice() != null) && !sectionGroups.get(i).getPrice().equals("0")) {

                        String line2 = sectionGroups.get(i).getQty() + " " + sectionGroups.get(i).getUnit() + " " + sectionGroups.get(i).getPrice().trim();

                        printTwoColumnLine(line2, line2Amount);
                    } else {

                        String line2 = sectionGroups.get(i).getQty() + " " + sectionGroups.get(i).getUnit() + " ";

                        printTwoColumnLine(line2, line2Amount);
                    }

                    feedLine();
                } else {

                    // The same '\0'-to-space conversion as above, here giving 2 spaces.
                    char[] charEm = new char[2];
                    String emptyRow = new String(charEm).replace('\0', ' ');
                    printTwoColumnLine(line1, emptyRow);


                    if ((sectionGroups.get(i).getPrice() != null) && !sectionGroups.get(i).getPrice().equals("0")) {

                        String line2 = sectionGroups.get(i).getQty() + " " + sectionGroups.get(i).getUnit() + " " + sectionGroups.get(i).getPrice().trim();

                        printTwoColumnLine(line2, line2Amount);
                    } else {

                        String line2 = sectionGroups.get(i).getQty() + " " + sectionGroups.get(i).getUnit() + " ";

                        printTwoColumnLine(line2, line2Amount);
                    }


                    feedLine();
                    feedLine();

                }

            }
        }
        String sLine3 = "________________";
        printCompactLine(sLine3, 0, 1);

        // Totals follow the same rules as the wide receipt: skipped when null, empty or "0", with
        // amount, weight and volume passed through formatPrice.
        if ((orderSummary.getPurchaseAmountTotal() != null) && !orderSummary.getPurchaseAmountTotal().equals("") && !orderSummary.getPurchaseAmountTotal().equals("0")) {

            String line1 = getActivity().getString(R.string.total_amount_no_space);
            String amount = orderSummary.getPurchaseAmountTotal();
            String amountA = navigator.formatPrice(amount);
            printTwoColumnLine(line1, amountA);
        }

        if ((orderSummary.getPurchaseQtyTotal() != null) && !orderSummary.getPurchaseQtyTotal().equals("") && !orderSummary.getPurchaseQtyTotal().equals("0")) {

            String line2 = getActivity().getString(R.string.total_qty_no_space);
            String qty = orderSummary.getPurchaseQtyTotal();
            String qtyA = qty;
            printTwoColumnLine(line2, qtyA);
        }

        if ((orderSummary.getPurchaseWeightTotal() != null) && !orderSummary.getPurchaseWeightTotal().equals("") && !orderSummary.getPurchaseWeightTotal().equals("0")) {

            String line3 = getActivity().getString(R.string.total_weight_no_space);
            String weight = orderSummary.getPurchaseWeightTotal();
            String weightA = navigator.formatPrice(weight);
            printTwoColumnLine(line3, weightA);
        }

        if ((orderSummary.getPurchaseVolumeTotal() != null) && !orderSummary.getPurchaseVolumeTotal().equals("") && !orderSummary.getPurchaseVolumeTotal().equals("0")) {

            String line4 = getActivity().getString(R.string.total_volume_no_space);
            String volume = orderSummary.getPurchaseVolumeTotal();
            String volumeA = navigator.formatPrice(volume);
            printTwoColumnLine(line4, volumeA);
        }

        // The typed comment prints only when the print settings hold a non-empty comment title and
        // the comment box is not empty. The row's label is the app's own comment string, not that
        // title, and the comment text is trimmed.
        if((printSettings.getCommentTitle() != null) && !printSettings.getCommentTitle().equals("") && !commentEdit.getText().toString().equals("")) {

            String line5 = commentEdit.getText().toString().trim();
            String title5 = getActivity().getString(R.string.comment);
            printTwoColumnLine(title5, line5);
        }

        String sLine4 = "________________";
        printCompactLine(sLine4, 0, 1);

        String line = getActivity().getString(R.string.thank);
        printCompactLine(line, 2, 1);

        feedLine();
        feedLine();
        try {
            // Same ending as the wide receipt: flush, return early on failure, and always reach
            // the finally block.
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {

            // Closes both streams and the static socket, then clears bluetoothSocket, only when a
            // socket is set.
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
}
