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
import shared.modules.catalog.app.vendor.repository.VendorRepository;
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
import shared.modules.catalog.app.vendor.repository.VendorRepository;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AnimationUtil;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import app.data.product.TaxClass;
import app.catalog.database.LanguagePreferences;
import app.catalog.model3.MediaItem;
import java.text.DecimalFormat;
import java.text.ParseException;
import org.json.JSONArray;
import org.json.JSONObject;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.AnimationUtils;
import app.broker.ui2.NewBrokerFragment;
import app.data.catalog.ProductRepository;
import com.google.zxing.integration.android.IntentIntegrator;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import java.text.NumberFormat;
import org.json.JSONException;
import androidx.annotation.NonNull;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model3.BannerText;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import java.io.File;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import java.util.Calendar;
import app.data.cache.model.Profile;
import app.data.product.CatalogEntry;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.AddVendorFragment;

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
    /**
     * These static views are read by refreshSummary and keep whatever the last instance assigned
     * to them.
     */
    /**
     * These views are static, so every instance shares them and the latest bindViews call
     * overwrites them.
     */
    private static TextView amountText;
    private static TextView qtyValue;
    /**
     * Public and static, so other classes can reach these views without holding a reference to the
     * fragment.
     */
    public static TextView emptyView;
    /**
     * Static view that receives the formatted order date, so it must already be bound to a view
     * when readArguments runs the "flag" path.
     */
    public static TextView orderDateView;
    public static TextView deliveryDateView;
    private static LinearLayout amountLayout;
    private static LinearLayout deliveryDateLayout;
    private static View sharedView;
    /**
     * Static and shared; the receipt builders close it and reset it to null after each print.
     */
    public static BluetoothSocket bluetoothSocket;
    /**
     * Static, so one device is shared by every instance of this fragment and outlives any single
     * one.
     */
    public static BluetoothDevice bluetoothDevice;
    /**
     * Static Boolean that starts as false and is shared across instances.
     */
    /**
     * Static, so shared by every instance of this fragment; set to true when the bundle has
     * "createPo" or "flag", and never reset to false here.
     */
    public static Boolean hasArguments = false;
    private LinearLayout printLayout;
    FloatingActionButton fabSave;
    private LinearLayout copyLayout;
    private LinearLayout saveOnlyFabLayout;
    private LinearLayout commentFabLayout;
    private Integer vendorId;
    private LinearLayout commentLayout;
    /**
     * Stays null until a selected spinner name matches a broker, and keeps its old value when a
     * header entry is picked.
     */
    private Integer brokerId;
    private LinearLayout commentLayout2;
    private String comment;
    private LinearLayout detailsLayout;
    private LinearLayout headerLayout;
    private String orderNote;
    /**
     * Label for the save button, relabelled alongside titleView and printAndUpdateText when
     * isNewOrder is false.
     */
    TextView saveFabLabel;
    /**
     * Raw order date, turned into display form by appUtils.convertToDisplayDate before printing.
     */
    private String orderDate;
    /**
     * Label whose text switches to the print-and-update string when an existing order is opened
     * for editing.
     */
    TextView printAndUpdateText;
    /**
     * Value of the "flag" argument; buildOrderText compares it with "update" whenever the last
     * order has a position, so it must be non-null by then.
     */
    private String mode;
    public RelativeLayout emailLayout;
    private String deliveryDate;
    public RelativeLayout contentLayout;
    /**
     * Used only when the selected vendor has no name: it then becomes the name part of the vendor
     * table's joined detail line.
     */
    private String orderNumber;
    private Animation fabOpenAnim;
    private Animation fabCloseAnim;
    private ArrayList<InvoiceItem> invoiceItems;
    private Animation fabOpenAnim2;
    private Animation fabCloseAnim2;
    private BluetoothAdapter bluetoothAdapter;
    private ArrayList<AccountProfile> productLists;
    /**
     * Vendor currently chosen in the spinner, refreshed by buildOrderText; a null or placeholder
     * code sends header building down the no-vendor path.
     */
    private Listing selectedVendor;
    private StorageManager subscriptionHelper;
    CoordinatorLayout coordinatorLayout;
    private Bundle savedState;
    private String headerText;
    /**
     * Source of the currency symbol printed in the amount-in-words phrase.
     */
    private DataGateway orderDetails;
    String[] menuLabels;
    int pickerYear;
    String[] menuValues;
    int pickerMonth;
    String[] optionLabels;
    int pickerDay;
    String[] optionValues;
    /**
     * Its selected entry is cast to Listing, so the spinner's adapter must hold Listing objects
     * when the vendor table is built.
     */
    private VendorSearchableSpinner vendorSpinner;
    View rootView2;
    /**
     * An empty deliveryDate2 means no delivery date is set, and it is checked with equals("")
     * throughout, so it must be non-null before shareOrder or showDateDialog runs. orderDate holds
     * the text read from orderDateView.
     */
    private String currencySymbol;
    View rootView;
    private DataFacade companyProfile;
    Date startDate;
    private CartPreferences cartPreferences;
    private VendorRepository vendorRepository;
    /**
     * Series names from "seriesList", filled only when the bundle carries "createPo", paired by
     * index with selectedIds.
     */
    /**
     * Created empty in initHelpers and public, so callers can read or fill it directly.
     */
    public ArrayList<String> selectedNames;
    SimpleDateFormat dateFormat;
    private BrokerRepository brokerStore;
    public ArrayList<Integer> selectedIds;
    private CartSyncManager dialogHelper;
    private PurchaseAdapter presenter;
    private ImageButton closeButton;
    private ArrayAdapter<String> vendorAdapter;
    private SheetSyncManager sheetSyncManager;
    /**
     * orderPrefix and orderNumber2 are joined after ":#" to form the printed order ID; prefix "SO"
     * and number 15 give ":#SO15".
     */
    /**
     * Series prefix printed directly before orderId2 with no separator, so prefix "PO-" and id 7
     * print as "#PO-7".
     */
    /**
     * Optional prefix that goes before orderNumber2 in the printed purchase id and is also part of
     * the order lookup key.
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
    /**
     * Vendor name from the arguments; stays null until a bundle with "flag" is read, and is then
     * used as the code of the vendor passed to the spinner.
     */
    private String vendorName = null;
    /**
     * When mode is "update" and this is non-empty, setupBrokerSpinner preselects this broker.
     */
    private String brokerName = null;
    /**
     * Starts as null and must be set before printByPreferences runs, because that method reads its
     * flags without a null check.
     */
    /**
     * This stays null until it is assigned, and shareOrder calls its flags directly.
     */
    /**
     * Print options consulted on every header build (firm details shown, purchase id shown); it
     * starts null, so it must be assigned before buildOrderText runs.
     */
    /**
     * initHelpers replaces this with the current session returned by profileService.
     */
    ConfigRecord printSettings = null;
    private ArrayList<Listing> vendorList = new ArrayList<>();
    private ArrayList<BrokerRecord> brokers = new ArrayList<>();
    /**
     * New-order state starts as true and the purchase-order flag as false until other code changes
     * them.
     */
    /**
     * Starts true and becomes false only when the bundle says so; false turns on the Update
     * labels, loadFromArguments and locking of the vendor spinner.
     */
    private Boolean isNewOrder = true;
    private Boolean createPo = false;
    private String contactPrinted = "";
    private String addressFlag = "";
    /**
     * Delivery date text; buildOrderText calls equals("") on it in every branch, so it must be
     * non-null before the header is built, and an empty value drops the delivery line.
     */
    private String deliveryDate2 = "";
    private String footerText = "";
    /**
     * Both buttons of the reset dialog set this to true just before toggleFabMenu runs.
     */
    Boolean isSaveRequested = false;
    /**
     * Both streams start as null, and every print path checks that both are non-null before
     * writing anything.
     */
    public OutputStream outputStream = null;
    public InputStream inputStream = null;
    /**
     * When mode is "update", a reset restores the saved comment and reopens the screen with the
     * same arguments; any other value clears the form.
     */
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
        if(!formatAddress(spinnerObject).equals("")) {

            String customerAddress = getActivity().getString(R.string.address_label) + formatAddress(spinnerObject);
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

        if(!formatAddress(spinnerObject).equals("")) {

            printCompactLine(getActivity().getString(R.string.address_label) + formatAddress(spinnerObject), 0, 0);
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

    /*
     * Runs a purchase-order screen whose cart is stored in CartPreferences. A static refresh updates
     * the total amount and quantity banner, and a share routine turns the cart into a plain-text order
     * report for the system share sheet. Dialogs let the user pick order and delivery dates, reset the
     * cart, or choose which parts of the report appear. The report layout is driven by printSettings,
     * which the settings dialog reloads from companyProfile when it closes. Several views are held in
     * static fields so refreshSummary can reach them without an instance, so a live fragment must have
     * assigned them first.
     */
    int counter;
    int count;
    int position;
    /**
     * The date dialog's Done button fills these by parsing orderDate and deliveryDate2 with
     * dateFormat, then compares them to reject a delivery date earlier than the order date.
     */
    Date createdDate, parsedDeliveryDate;
    public ArrayList<Integer> selectedPositions;
    /**
     * Used only to turn the raw "order_date" argument into the display form shown in orderDateView
     * and printed in the header.
     */
    private AppUtils navigator;
    private CartPreferences orderSummary;
    private LanguagePreferences companySettings;
    private Bundle bundle;
    private static View contentView;


    /**
     * Reads the cart from storage on every call rather than from instance fields, so it can run
     * from anywhere through MainActivity.instance. The currency code comes from the TaxClass
     * returned by DataGateway.getSettings(). Any exception is printed and the banner is left as it
     * was.
     */
    public static void refreshSummary() {
        try {
            CartPreferences orderSummary = new CartPreferences(MainActivity.instance);
            AppUtils navigator = new AppUtils(MainActivity.instance);
            JSONArray invoiceItems = orderSummary.getPurchaseCartItems();
            TaxClass uomRecord = new DataGateway(MainActivity.instance).getSettings();
            if(invoiceItems.length() > 0) {
                String totalAmount = orderSummary.getPurchaseAmountTotal();
                Log.d("aa_amount",""+totalAmount);
                // An amount of "" or "0" counts as nothing to show even when the cart has items,
                // so a total of "0" hides the banner.
                if(!totalAmount.equals("") && !totalAmount.equals("0")){
                    amountText.setText(uomRecord.getCode() + " " + navigator.formatPrice(totalAmount));

                    String totalQty = orderSummary.getPurchaseQtyTotal();
                    // Removes thousands separators, so "1,250" is shown as "1250".
                    if(totalQty.contains(",")){
                        totalQty = totalQty.replace(",","");
                    }
                    qtyValue.setText(totalQty.trim());
                    contentView.setVisibility(View.VISIBLE);
                    AnimationUtil.showBanner(MainActivity.instance);
                    amountLayout.setVisibility(View.VISIBLE);
                }else {
                    // No amount to show: hide the summary banner
                    AnimationUtil.hideBanner(MainActivity.instance);
                    amountLayout.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                }

            }else {
                AnimationUtil.hideBanner(MainActivity.instance);
                amountLayout.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Builds the text from top to bottom: firm details, order id, dates and vendor, address,
     * broker, product lines, then totals and comment, and finally sends it with ACTION_SEND. An
     * exception outside the per-item loop abandons the whole share, and nothing is sent.
     */
    private void shareOrder() {
        String orderReport, productName, unitName, quantity, totalAmount;
        JSONObject productItem;
        try
        {
            Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            orderDate = orderDateView.getText().toString();
            Log.d("date",""+orderDate);
            orderReport = "";
            // firmName comes from getCurrentUom().getValue(). The firm block is added only when
            // the flag is enabled and this name is non-empty.
            String firmName = orderDetails.getCurrentUom().getValue();
            MediaItem firstImg = catalogHelper.getLastPurchaseOrder();
            if(printSettings.isFirmDetailsEnabled() && !firmName.equals("")){
                orderReport = appendFirmDetails(orderReport);
            }
            // The size of the selected media item is used as the order number after orderPrefix,
            // so prefix "PO" with size 42 gives "#PO42". When the size is null, the id becomes
            // "#1".
            if (firstImg.getSize() != null) {
                Integer orderNumber = firstImg.getSize();
                if(printSettings.isOrderIdEnabled()){
                    orderReport +=  "\n" + this.getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderNumber + "\n";
                }else {
                    orderReport +=  "\n";
                }
            } else {
                if(printSettings.isOrderIdEnabled()){
                    orderReport +=  "\n" + this.getActivity().getString(R.string.purchase_id) + "#1" +"\n";
                }else {
                    orderReport +=  "\n";
                }
            }
            // When a delivery date is set, a delivery line is placed between the order date and
            // the vendor code.
            if(!deliveryDate2.equals("")){
                orderReport += this.getActivity().getString(R.string.order_date_export_collon) +" "+ navigator.convertToDisplayDate(orderDate) + "\n" + this.getActivity().getString(R.string.delivery_date_collon) + " "+deliveryDate2+" "+"\n" + this.getActivity().getString(R.string.vendor_lable) + " " + vendor.getCode();
            }else {
                orderReport += this.getActivity().getString(R.string.order_date_export_collon) + " " + navigator.convertToDisplayDate(orderDate) + "\n" +this.getActivity().getString(R.string.vendor_lable)+ vendor.getCode();
            }
            // formatAddress is called twice: once to test for an empty result and once to append
            // it.
            if(!formatAddress(vendor).equals("")) {
                orderReport += "\n" + this.getActivity().getString(R.string.address_label) + formatAddress(vendor);
            }
            // The broker is added only when the selected item is not null and is not the
            // placeholder prompt string.
            if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) != null && !brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).equals(this.getActivity().getString(R.string.please_select_broker_name))) {
                orderReport += "\n" + this.getActivity().getString(R.string.broker_lable) + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
            }
            orderReport += "\n\n"+this.getActivity().getString(R.string.product_selected_header);
            JSONArray invoiceItems = orderSummary.getPurchaseCartItems();
            for (int index = 0; index < invoiceItems.length(); index++) {
                // A product that cannot be read is skipped, the rest is still shared
                try {
                    productItem = invoiceItems.getJSONObject(index);
                    quantity = productItem.getString("product_qty");
                    productName = productItem.getString("product_ShortName");
                    if(printSettings.isUnitOfMeasurementEnabled()) {
                        unitName = productItem.getString("unit_of_measurement");
                    }else{
                        unitName = "";
                    }
                    if (productItem.getString("product_rate").equals("")) {
                        orderReport += "\n"+ productName+"-"+quantity + unitName;
                    } else {
                        String rate = productItem.getString("product_rate");
                        String amount = productItem.getString("product_amount");
                        // A rate that is not numeric throws here; the inner catch then drops only
                        // this product from the report.
                        Double amount1 = Double.parseDouble(rate);
                        DecimalFormat df = new DecimalFormat("0.00");
                        String rate1 = df.format(amount1);
                        if(printSettings.isRowAmountEnabled()){
                            orderReport += "\n" + productName + "-" + quantity + unitName + "@" + rate1 + "=" + currencySymbol + " " + amount + "\n";
                        }else {
                            orderReport += "\n" + productName + "-" + quantity + unitName + "@" + rate1 + "\n";
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
            // Totals and the comment are added only when the cart has at least one item. An empty
            // cart shares only the header, dates, vendor and broker.
            if(invoiceItems.length()>0) {
                if(printSettings.isTotalQtyEnabled()) {
                    String countTotal = orderSummary.getPurchaseQtyTotal();
                    if (countTotal != null && !countTotal.equals("")) {
                        orderReport += "\n\n"+this.getActivity().getString(R.string.total_qty);
                        orderReport += " "+countTotal;
                    }
                }
                if(printSettings.isTotalAmountEnabled()) {
                    totalAmount = orderSummary.getPurchaseAmountTotal();
                    // As in refreshSummary, a zero or empty total is left out of the report.
                    if (totalAmount != null && !totalAmount.equals("") && !totalAmount.equals("0")) {
                        orderReport += "\n"+this.getActivity().getString(R.string.total_amount);
                        orderReport += currencySymbol+" " + navigator.formatPrice(totalAmount);
                    }
                }
                if(printSettings.isTotalWeightEnabled()) {
                    String totalWeight = orderSummary.getPurchaseWeightTotal();
                    if (totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0")) {
                        // Weight and volume totals get fixed "Kg" and "Ltr" suffixes.
                        orderReport += "\n"+this.getActivity().getString(R.string.total_weight) + totalWeight + "Kg";
                    }
                }else {
                    Log.d("TotalWeight",""+printSettings.isTotalWeightEnabled());
                }
                if(printSettings.isTotalVolumeEnabled()) {
                    String totalVolume = orderSummary.getPurchaseVolumeTotal();
                    if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0")) {
                        orderReport += "\n"+this.getActivity().getString(R.string.total_volume) +" "+ totalVolume + "Ltr";
                    }
                }
                if(!commentEdit.getText().toString().equals("")){
                    String comment = commentEdit.getText().toString().trim();
                    orderReport +=  "\n\n"+this.getActivity().getString(R.string.comment) +" "+ comment;
                }
            }
            // The chooser is started through MainActivity.instance with request code 0, so any
            // result goes to that activity and not to this fragment.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT,orderReport);
            MainActivity.instance.startActivityForResult(sendIntent, 0);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The back key and outside touches cannot close this dialog; only the cross or Done closes it.
     * The calendar icons hand the dialog's text views, and for delivery also the delete icon, to
     * OrderDateClickListener and DeliveryDateClickListener.
     */
    private void showDateDialog() {

        final Dialog selectDateDialog = new Dialog(this.getActivity());
        selectDateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectDateDialog.setContentView(R.layout.dialog_select_date);
        selectDateDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        selectDateDialog.setCanceledOnTouchOutside(false);
        selectDateDialog.setCancelable(false);
        ImageView imgCalender = (ImageView) selectDateDialog.findViewById(R.id.img_calender);

        ImageView imgCalender2 = (ImageView) selectDateDialog.findViewById(R.id.delivery_img_calender);
        ImageView imgDelete = (ImageView) selectDateDialog.findViewById(R.id.ib_delete_delivery_date);
        ImageView imgClose = (ImageView) selectDateDialog.findViewById(R.id.cross_dialog);
        Button btnDone = (Button) selectDateDialog.findViewById(R.id.ok);
        final TextView orderDate = (TextView) selectDateDialog.findViewById(R.id.date_value);

        final TextView deliveryDate = (TextView) selectDateDialog.findViewById(R.id.delivery_date_value);
        // The local TextView named orderDate hides the field here, so this.orderDate is needed to
        // read the stored string.
        orderDate.setText(this.orderDate);
        imgCalender.setOnClickListener( new OrderDateClickListener(this,orderDate));

        // The delete icon is shown only when a delivery date already exists.
        if(!deliveryDate2.equals("")) {
            deliveryDate.setText(deliveryDate2);
            imgDelete.setVisibility(View.VISIBLE);

        }else {
            imgDelete.setVisibility(View.GONE);
        }
        imgCalender2.setOnClickListener(new DeliveryDateClickListener(this,deliveryDate,imgDelete));
        // Clearing resets the field and both the dialog and screen text, and hides the delivery
        // row on the main screen.
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliveryDate2 = "";
                deliveryDate.setText(deliveryDate2);
                deliveryDateView.setText(deliveryDate2);
                deliveryDateLayout.setVisibility(View.GONE);
                imgDelete.setVisibility(View.GONE);
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateDialog.dismiss();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Parses the fragment's orderDate and deliveryDate2 fields, not the text of
                    // the dialog's views.
                    createdDate = dateFormat.parse(SalesOrderFragment.this.orderDate);
                    if(!deliveryDate2.equals("")) {
                        parsedDeliveryDate = dateFormat.parse(deliveryDate2);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A delivery date before the order date is cleared
                if(!deliveryDate2.equals("") && !deliveryDate2.equals("")){
                    // With an order on the 10th and a delivery on the 8th, the delivery date is
                    // cleared and a toast is shown. Equal times are accepted.
                    if(createdDate.getTime() > parsedDeliveryDate.getTime()){
                        deliveryDate2 = "";
                        deliveryDateView.setText(deliveryDate2);
                        deliveryLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), R.string.delivery_date_msg, Toast.LENGTH_LONG).show();
                    }else{
                        selectDateDialog.dismiss();
                    }
                }
                // The dialog closes after Done in every case, including after a delivery date was
                // rejected.
                selectDateDialog.dismiss();

            }
        });
        selectDateDialog.show();
    }



    /**
     * Returns a confirmation that cannot be cancelled by back or outside touch, and the caller
     * must show it. Both buttons set isSaveRequested and call toggleFabMenu; only Yes resets the
     * order.
     */
    private AlertDialog buildResetDialog() {
        String title = MainActivity.instance.getString(R.string.reset_products);
        AlertDialog assignItemAlert = new AlertDialog.Builder(MainActivity.instance).setMessage(title)
                .setPositiveButton(MainActivity.instance.getString(R.string.yes),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isSaveRequested = true;
                        toggleFabMenu();
                        if (!mode.equals("update")) {
                            commentEdit.setText("");
                            resetForm();
                            // Passing null arguments reopens the screen empty. The update branch
                            // passes getArguments() so the same order is loaded again.
                            navigator.openScreen("Purchase Order (With Rate)",null);

                        }

                        else {
                            commentEdit.setText(comment);
                            navigator.openScreen("Purchase Order (With Rate)",getArguments());
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(this.getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isSaveRequested = true;
                        toggleFabMenu();
                    }
                }).create();

        assignItemAlert.setCancelable(false);
        assignItemAlert.setCanceledOnTouchOutside(false);
        return assignItemAlert;
    }

    /**
     * Binds the eight switches to this dialog's views, syncs their states, then calls
     * loadProducts. printSettings is replaced from companyProfile.getCurrentSession() only on
     * Done, so shareOrder uses the new flags only after that. The header view stays hidden while
     * the dialog is open and is shown again on Done.
     */
    private void showSettingsDialog(){
        final Dialog selectOrientationDialog = new Dialog(getActivity());
        selectOrientationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectOrientationDialog.setContentView(R.layout.dialog_purchase_order_setting);
        selectOrientationDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button btnDone = (Button)selectOrientationDialog.findViewById(R.id.btn_done);
        // The switch numbers do not follow screen order: 1 quantity, 2 total volume, 3 unit of
        // measurement, 4 order id, 5 sort order, 6 row amount, 7 total amount, 8 total weight.
        optionSwitch4 = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_order_id);
        optionSwitch5 = (SwitchCompat) selectOrientationDialog.findViewById(R.id.switch_sort_order_for_purchase);
        optionSwitch1 = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_quantity);
        optionSwitch3 = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_unit_of_measurement);
        optionSwitch2 = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_total_volume);
        optionSwitch6 = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_row_amount);
        optionSwitch8 = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_total_weight);
        optionSwitch7 = (SwitchCompat) selectOrientationDialog.findViewById(R.id.Switch_purchase_total_amount);

        headerView = (TextView)selectOrientationDialog.findViewById(R.id.secondary_choose);
        headerView.setVisibility(View.GONE);
        // Runs only after all eight switch fields point at this dialog's views.
        syncSwitchStates();

        loadProducts();

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printSettings = companyProfile.getCurrentSession();
                headerView.setVisibility(View.VISIBLE);
                selectOrientationDialog.dismiss();

            }
        });
        selectOrientationDialog.setCancelable(false);
        selectOrientationDialog.setCanceledOnTouchOutside(false);
        selectOrientationDialog.show();
    }

    /*
     * Sets up a purchase order screen from the fragment's argument bundle and composes the plain-text
     * header for that order. readArguments takes one of three paths: a bundle with "createPo" carries
     * lists of selected order names and ids, a bundle with "flag" carries an existing or new order's
     * fields, which are pushed into the views and the vendor spinner, and anything else falls back to
     * initOrderId. buildOrderText then reads the state readArguments left behind (orderDate,
     * orderPrefix, orderId2, mode, isNewOrder), along with deliveryDate2, printSettings and the vendor
     * and broker spinners. All of these must be populated before the header is built. Building the
     * header can also overwrite orderId2 with the last order's position plus one.
     */
    private String rawOrderDate;
    /**
     * Number printed after orderPrefix as "#" + orderPrefix + orderId2; read from "order_id" and
     * possibly replaced during header building.
     */
    private Integer orderId2;
    private String vendorCity;
    private String orderStockStatus;
    private Boolean orderPo;
    private Menu menu;


    /**
     * Reads the fragment arguments: either a new purchase order built from selected orders,
     * or an existing order whose details are shown for editing.
     */
    private void readArguments() {
        // Any exception is caught and only printed, so a failure midway leaves the fields read so
        // far set and skips every later step, including the view updates.
        try {
            if (getArguments() != null) {
                savedState = getArguments();
                // "createPo" is checked first, so a bundle holding both "createPo" and "flag"
                // takes this branch and reads no dates or vendor details.
                if (savedState.containsKey("createPo")) {
                    isNewOrder = savedState.getBoolean("isNewOrder");
                    mode = savedState.getString("flag");
                    selectedNames = savedState.getStringArrayList("seriesList");
                    selectedIds = savedState.getIntegerArrayList("idList");
                    Log.d("selectOrderId" + selectedIds, "" + selectedNames);
                    orderPo = savedState.getBoolean("createPo");
                    hasArguments = true;
                } else if (savedState.containsKey("flag")) {
                    hasArguments = true;
                    isNewOrder = savedState.getBoolean("isNewOrder");
                    mode = savedState.getString("flag");
                    rawOrderDate = savedState.getString("order_date");
                    Log.d("aa_date", "" + rawOrderDate);
                    // navigator must already be assigned; the reformatted date is both shown in
                    // orderDateView and kept in orderDate for the printed header.
                    orderDate = navigator.reformatDate(rawOrderDate);
                    orderDateView.setText(orderDate);
                    Log.d("aa_orderDate", "" + orderDate);
                    vendorName = savedState.getString("vendor_name");
                    vendorId = savedState.getInt("vendor_id");
                    vendorCity = savedState.getString("vendor_city");
                    Long.valueOf(savedState.getLong("vendor_contact"));
                    brokerName = savedState.getString("broker_name");
                    orderStockStatus = savedState.getString("order_stock_status");
                    Log.d("aa_purchaseOrderId", "" + orderPrefix);
                    orderPrefix = savedState.getString("purchase_order_id_series");
                    Log.d("aa_poIdSeries", "" + orderPrefix);
                    // Bundle.getInt yields 0 when "order_id" is absent, so a bundle without it
                    // leaves orderId2 at 0 rather than null.
                    orderId2 = savedState.getInt("order_id");
                    comment = savedState.getString("note");
                    currencySymbol = savedState.getString("currency_symbol");

                    // A Listing carrying only the vendor code and row id is enough for the spinner
                    // to choose its matching entry.
                    Listing vendor = new Listing();
                    vendor.setCode(vendorName);
                    vendor.setRowId(vendorId);
                    vendorSpinner.selectVendor(vendor);
                    // Reads back what the spinner actually selected, because the requested vendor
                    // may not be among its items; a null code or the placeholder keeps the spinner
                    // enabled so the user can pick one.
                    Listing selectedVendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
                    if (selectedVendor.getCode() == null || selectedVendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                        vendorSpinner.setEnabled(true);
                    } else {
                        // The vendor is locked only for an existing order; for a new order the
                        // spinner's enabled state is left as it was.
                        if (isNewOrder == false) {
                            vendorSpinner.setEnabled(false);
                        }
                    }
                    // An existing order is relabelled for updating and its remaining fields are
                    // loaded; a new order instead gets the current date.
                    if (isNewOrder == false) {
                        titleView.setText(getActivity().getString(R.string.Update));
                        saveFabLabel.setText(getActivity().getString(R.string.update_more));
                        printAndUpdateText.setText(getActivity().getString(R.string.print_and_update));
                        loadFromArguments();
                    } else {
                        setCurrentDate();
                    }
                } else {
                    // A bundle with neither key is treated the same as no bundle at all.
                    initOrderId();
                }
            } else {
                initOrderId();
                Log.d("aa_orderDate", "" + orderDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the purchase order header text: optional firm details and order id, order and
     * delivery dates, and the vendor, address and broker lines when a vendor is selected.
     */
    private String buildOrderText() {
        // The last saved order; its position, when present, is the basis for numbering the order
        // being built.
        MediaItem dashboardItem = orderNumberService.getCurrentOrder();
        // Name of the current record from the data gateway; a non-empty name is required before
        // firm details are printed, even when the print setting asks for them.
        String marketName = orderDetails.getCurrentUom().getName();
        Log.d("purchaseOrderIdSeries", "purchaseOrderIdSeries" + orderPrefix + orderId2);
        // If the selected spinner item is not a Listing, an empty Listing with a null code is
        // used, which routes the build into the no-vendor branch.
        if (vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition()) instanceof Listing) {
            selectedVendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        } else {
            selectedVendor = new Listing();
        }

        String order = "";
        //When vendor is selected.
        if (selectedVendor.getCode() != null && selectedVendor.getCode().equals(getActivity().getString(R.string.please_select_vendor)) == false) {
            Log.d("aa_orderId", "" + dashboardItem.getPosition());
            if (dashboardItem.getPosition() != null) {
                // A new order, or any mode other than "update", is numbered one past the last
                // order: a last position of 41 gives orderId2 42. An existing order in update mode
                // keeps the id it was opened with.
                if (mode.equals("update") == false || isNewOrder == true) {
                    orderId2 = dashboardItem.getPosition() + 1;
                }
                // Three settings pick the layout. Firm details print only if enabled and
                // marketName is non-empty, and the "#prefix id" line prints only if purchase ids
                // are shown; the order date line always follows.
                if (printSettings.isFirmDetailsShown()) {
                    if (marketName.equals("") == false) {
                        if (printSettings.isPurchaseIdShown()) {
                            // appendFirmDetails receives the text built so far, which is still
                            // empty here, and its result is followed by a newline.
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            // The delivery line is written only for a non-empty deliveryDate2;
                            // every branch repeats this check.
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            // The vendor line ends without a newline because the address and
                            // broker lines below each start with one.
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        } else {
                            order = order + appendFirmDetails(order) + "\n";
                            // Without the purchase id line, an extra blank line separates the firm
                            // details from the order date.
                            order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        }

                    } else {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        } else {
                            order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        }

                    }
                } else {
                    if (printSettings.isPurchaseIdShown()) {
                        order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                        order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                        order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                    } else {
                        order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                        order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                    }

                }
            } else {
                // No last-order position exists, so orderId2 keeps whatever value readArguments or
                // earlier code gave it.
                if (printSettings.isFirmDetailsShown()) {
                    if (marketName.equals("") == false) {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        } else {
                            // In this layout the blank line comes before the firm details, and
                            // nothing separates them from the order date line.
                            order = order + "\n" + appendFirmDetails(order);
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        }

                    } else {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        } else {
                            // Unlike the matching layout in the numbered branch, no leading blank
                            // line precedes the order date here.
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                            order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                        }

                    }
                } else {
                    if (printSettings.isPurchaseIdShown()) {
                        order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                        order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                        order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                    } else {
                        order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                        order = order + getActivity().getString(R.string.vendor_lable) + selectedVendor.getCode();
                    }

                }
            }

            // The address line is added only when formatAddress returns a non-empty string; it is
            // called twice, once to test and once to append.
            if (formatAddress(selectedVendor).equals("") == false) {
                order = order + "\n" + getActivity().getString(R.string.address_label) + formatAddress(selectedVendor);
            }
            // If the broker placeholder is selected, the header ends at the vendor or address
            // line; any other selection adds a broker line using the item's toString.
            if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) != null && brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                return order;
            } else {
                order = order + "\n" + getActivity().getString(R.string.broker_lable) + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
                return order;
            }
        } else {
            //when vendor is not selected.
            if (dashboardItem.getPosition() != null) {
                if (mode.equals("update") == false || isNewOrder == true) {
                    // The numbering rule matches the vendor branch: a new order or non-update mode
                    // continues from the last position plus one.
                    orderId2 = dashboardItem.getPosition() + 1;
                }
                if (printSettings.isFirmDetailsShown()) {
                    if (marketName.equals("") == false) {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        } else {
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        }

                    } else {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        } else {
                            // Only in this no-firm-name layout does a blank line precede the order
                            // date when purchase ids are hidden.
                            order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        }

                    }
                } else {
                    if (printSettings.isPurchaseIdShown()) {
                        order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                        order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                    } else {
                        order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                    }

                }
            } else {
                if (printSettings.isFirmDetailsShown()) {
                    if (marketName.equals("") == false) {
                        if (printSettings.isPurchaseIdShown()) {
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        } else {
                            order = order + appendFirmDetails(order) + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        }

                    } else {
                        if (printSettings.isPurchaseIdShown()) {
                            // In this combination the purchase id line is preceded by a blank
                            // line, unlike the other layouts that print it.
                            order = order + "\n" + getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                            order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        } else {
                            order = order + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                            if (deliveryDate2.equals("") == false) {
                                order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                            }
                        }

                    }
                } else {
                    if (printSettings.isPurchaseIdShown()) {
                        // Assigning instead of appending gives the same result, because order is
                        // still empty at this point.
                        order = getActivity().getString(R.string.purchase_id) + "#" + orderPrefix + orderId2 + "\n";
                        order = order + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                    } else {
                        // The header starts with a blank line, then the order date line.
                        order = "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + orderDate + "\n";
                        if (deliveryDate2.equals("") == false) {
                            order = order + getActivity().getString(R.string.delivery_date_collon) + " " + deliveryDate2 + "\n";
                        }
                    }

                }
            }

            // A broker line can still be added when no vendor is chosen; it follows the last date
            // line after a newline.
            if (brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()) != null && brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {
                return order;
            } else {
                order = order + "\n" + getActivity().getString(R.string.broker_lable) + brokerSpinner.getItemAtPosition(brokerSpinner.getSelectedItemPosition()).toString();
                return order;
            }


        }
    }

    /*
     * Backs a purchase order form: it binds the form's views, fills the broker and category spinners,
     * and reads the purchase cart that CartPreferences stores as a JSON array. The comment text and
     * the chosen broker name go back into the same preferences, so a half-filled form can be restored
     * later. bindViews must run before initHelpers, because initHelpers calls into typeSpinner and
     * brokerSpinner, and mode must be set before initHelpers reads it. Broker selection coordinates
     * with NewBrokerFragment through its static selectedBrokerName, which this class reads and then
     * resets to an empty string.
     */
    /**
     * Registers itself as the item-selected listener of the vendor spinner and as the checked-change
     * listener of the eight option switches, so those events arrive in this instance's callbacks.
     */
    private String selectedMode;
    View shadowView;
    CoordinatorLayout mainView;
    private AppUtils appHelper;
    private CartSyncManager cartManager;
    private CatalogDatabaseHelper catalogHelper;
    private SheetSyncManager itemService;
    private PurchaseAdapter adapter;
    private DataGateway noteService;
    private DataFacade profileService;
    private BrokerRepository brokerService;
    private CatalogRepository orderNumberService;
    private VendorRepository vendorService;
    private ArrayList<AccountProfile> orderItems;
    private CartPreferences cartManagerImpl;
    /**
     * Starts empty and is replaced by the repository list in loadBrokerSpinner; the broker
     * listener maps a selected name to an id through it.
     */
    private ArrayList<BrokerRecord> brokerList = new ArrayList<>();
    private ArrayAdapter<String> brokersArrayAdapter;
    /**
     * When false, an update-mode order whose broker is found in the spinner gets a locked broker
     * spinner.
     */
    private Boolean isUpdateOrder = true;
    public RelativeLayout productListLayout;
    ItemClickListener salesOrderFragment;

    /**
     * Maps the stored language code to a bundled font: "bn" or "hi" give FreeSans, "ko" gives the
     * CJK Noto font, and any other code (for example "ta") gives arial; getLanguage must not
     * return null.
     */
    private String getLanguageFontPath() {
        String selected = companySettings.getLanguage();
        Log.d("selected", "" + selected);
        String fontPath;
        if (selected.equals("bn") || selected.equals("hi")) {
            fontPath = "assets/FreeSans.ttf";
        } else if (selected.equals("ko")) {
            fontPath = "assets/NotoSansCJKsc-Regular.otf";
        } else {
            fontPath = "assets/arial.ttf";
        }
        return fontPath;
    }

    /**
     * Turns each purchase-cart JSON entry into a SectionGroup whose prefix is the short name,
     * footer the quantity, zone the rate and header the amount. A rate of "12.5" becomes "12.50"
     * and an amount of "25" becomes "25.00". The try sits inside the loop, so one entry with a
     * missing key or an unparsable number is logged and skipped while the rest are still
     * converted.
     */
    private ArrayList<SectionGroup> parseProductItems() {
        ArrayList<SectionGroup> items = new ArrayList<>();
        JSONArray array = cartManagerImpl.getPurchaseCartItems();
        if (array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject obj = array.getJSONObject(i);
                    SectionGroup invoiceItem = new SectionGroup();
                    String productName = obj.getString("product_ShortName");
                    String productQty = obj.getString("product_qty");
                    invoiceItem.setPrefix(productName);
                    invoiceItem.setFooter(productQty);
                    // An empty rate sets zone and header to the plain string "0", not "0.00", and
                    // product_amount is never read in that case.
                    if (obj.getString("product_rate").equals("")) {
                        invoiceItem.setZone("0");
                        invoiceItem.setHeader("0");
                    } else {
                        String productPrice = obj.getString("product_rate");
                        Log.d("productPrice", "" + productPrice);
                        Double value3 = Double.parseDouble(productPrice);
                        // DecimalFormat "0.00" always gives two decimals, for example 7 gives
                        // "7.00"; extra digits are rounded with the default half-even mode.
                        NumberFormat formatter = new DecimalFormat("0.00");
                        invoiceItem.setZone(formatter.format(value3));

                        Double amount = Double.parseDouble(obj.getString("product_amount"));
                        NumberFormat formatter1 = new DecimalFormat("0.00");
                        invoiceItem.setHeader(formatter1.format(amount));
                    }
                    String product_unit = obj.getString("unit_of_measurement");
                    invoiceItem.setUnit(product_unit);
                    invoiceItem.setModel(obj.getString("product_code"));
                    items.add(invoiceItem);
                } catch (Exception ex) {
                    Log.d("JSONException", "" + ex);
                }
            }
        }
        return items;
    }

    /**
     * Uses the same mapping as getLanguageFontPath, so a new language has to be added to both
     * methods or the two will return different fonts.
     */
    private String getCurrentFontPath() {
        String selected = companySettings.getLanguage();
        Log.d("selected", "" + selected);
        String fontPath;
        if (selected.equals("bn") || selected.equals("hi")) {
            fontPath = "assets/FreeSans.ttf";
        } else if (selected.equals("ko")) {
            fontPath = "assets/NotoSansCJKsc-Regular.otf";
        } else {
            fontPath = "assets/arial.ttf";
        }
        return fontPath;
    }

    /**
     * Looks up every form view in rootView, so rootView must already be inflated. The FAB
     * animations load through the static MainActivity.instance, which must be non-null at this
     * point.
     */
    private void bindViews() {
        typeSpinner = (Spinner) rootView.findViewById(R.id.purchase_spinner);
        brokerSpinner = (Spinner) rootView.findViewById(R.id.spinner_broker);
        vendorSpinner = (VendorSearchableSpinner) rootView.findViewById(R.id.spinner_vendor);
        // Vendor selections go to this fragment's own onItemSelected.
        vendorSpinner.setOnItemSelectedListener(this);
        amountView = (TextView) rootView.findViewById(R.id.import_note_purchase);
        emptyText = (TextView) rootView.findViewById(R.id.note_text_purchase);
        totalView = (TextView) rootView.findViewById(R.id.purchase_id_value);
        amountText = (TextView) rootView.findViewById(R.id.purchase_amount_text_value);
        qtyValue = (TextView) rootView.findViewById(R.id.qty_text_value);
        TextView billHeaderTextView = (TextView) rootView.findViewById(R.id.purchase_name);
        TextView itemDetailTextView = (TextView) rootView.findViewById(R.id.purchase_rate);
        TextView itemQtyTextView = (TextView) rootView.findViewById(R.id.purchase_qty);
        itemsRecyclerView = (RecyclerView) rootView.findViewById(R.id.purchase_rate_recycler_view);
        commentEdit = (EditText) rootView.findViewById(R.id.purchase_rate_comment);
        amountLayout = (LinearLayout) rootView.findViewById(R.id.llHeader_date_value);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.ll_comment);
        detailsLayout = (LinearLayout) rootView.findViewById(R.id.llheader_name_rate);
        contentView = (View) rootView.findViewById(R.id.horz_line_divider);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.import_note_layout_purchase);
        emptyView = (TextView) rootView.findViewById(R.id.no_product_available);
        orderDateView = (TextView) rootView.findViewById(R.id.tv_od);
        deliveryDateView = (TextView) rootView.findViewById(R.id.tv_dd);
        closeButton = (ImageButton) rootView.findViewById(R.id.img_edit);
        addFab = (FloatingActionButton) rootView.findViewById(R.id.fab_1);
         addFab2 = (FloatingActionButton) rootView.findViewById(R.id.fab_po_rate_order_submit);
         fabShare = (FloatingActionButton) rootView.findViewById(R.id.fab_po_rate_submit_only);
         fabPrint = (FloatingActionButton) rootView.findViewById(R.id.fab_print_save);
         fabCopy = (FloatingActionButton) rootView.findViewById(R.id.fab_po_rate_order_Reset);
         fabSave = (FloatingActionButton) rootView.findViewById(R.id.fab_po_rate_order_preview);
         commentFab = (FloatingActionButton) rootView.findViewById(R.id.fab_po_rate_order_comment);
         printLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_reset);
         orderDateLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_save);
         saveOnlyFabLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_save_only);
         commentLayout2 = (LinearLayout) rootView.findViewById(R.id.ll_fab_print_save);
         copyLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_preview);
         commentFabLayout = (LinearLayout) rootView.findViewById(R.id.ll_fab_comment);
        saveFabLabel = (TextView) rootView.findViewById(R.id.tv_fab_save);
        titleView = (TextView) rootView.findViewById(R.id.tv_fab_save_only);
        printAndUpdateText=(TextView) rootView.findViewById(R.id.tv_fab_print_save);
         shadowView = (View) rootView.findViewById(R.id.shadowView);
        fabOpenAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_open_anim);
        fabCloseAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_close_anim);
        fabOpenAnim2 = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_forward_anim);
        fabCloseAnim2 = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_backward_anim);
        // deliveryDateLayout and deliveryLayout both look up ll_delivery_date_view, so the two
        // fields point to the same view.
        deliveryDateLayout = (LinearLayout) rootView.findViewById(R.id.ll_delivery_date_view);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.llheader);
        actionLayout = (LinearLayout) rootView.findViewById(R.id.date_layout);
        mainView = (CoordinatorLayout) rootView.findViewById(R.id.cl_purchase_with_rate_main_view);
        productListLayout = (RelativeLayout) rootView.findViewById(R.id.rl_product_list_view);
        emailLayout = (RelativeLayout) rootView.findViewById(R.id.rl_touch_layout);
        deliveryLayout=(LinearLayout) rootView.findViewById(R.id.ll_delivery_date_view);
        // Each edit to the comment box is written to preferences, so the comment survives leaving
        // and reopening the form.
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Relies on cartManagerImpl, which initHelpers creates; a text change before
                // initHelpers has run would find it null.
                cartManagerImpl.saveValue(editable.toString(), "pur_order_form_comment");
            }
        });

    }

    /**
     * Creates the repositories and preference helpers first, then runs the setup chain in this
     * order, because the spinner loaders read brokerService, catalogHelper and cartManagerImpl
     * created above. It ends by selecting the second category entry.
     */
    private void initHelpers() {
        selectedNames = new ArrayList<String>();
        selectedIds = new ArrayList<Integer>();
        catalogHelper = new CatalogDatabaseHelper(getActivity());
        appHelper = new AppUtils(getActivity());
        orderNumberService = new CatalogRepository(getActivity());
        vendorService = new VendorRepository(getActivity());
        brokerService = new BrokerRepository(getActivity());
        itemService = new SheetSyncManager(getActivity());
        new ProductRepository(getActivity());
        cartManager = new CartSyncManager(getActivity());
        profileService = new DataFacade(getActivity());
        noteService = new DataGateway(getActivity());
        printSettings = new ConfigRecord();
        printSettings = profileService.getCurrentSession();
        cartManagerImpl = new CartPreferences(getActivity());
        companySettings = new LanguagePreferences(getActivity());
        // These calls need the helpers above to exist; loadCategorySpinner also needs orderItems
        // and mode to be set.
        validateRemarks();
        setCurrentDate();
        setupDatePickers();
        setupFabListeners();
        loadVendors();
        loadBrokerSpinner();
        loadCategorySpinner();
        setupListeners();
        // Index 1 is the "all category" entry when loadCategorySpinner inserted its two header
        // entries, which happens only when orderItems is non-empty.
        typeSpinner.setSelection(1);
    }


    /**
     * Wires the broker listener, attaches an adapter over the given names, and then restores a
     * selection. Restoring uses brokerName in update mode, otherwise the saved preference,
     * otherwise the default first entry.
     */
    private void setupBrokerSpinner(ArrayList<String> brokers) {
        brokerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A linear scan by name; the first broker with that name wins, so with duplicate
                // names the later ids are never picked.
                String item = adapterView.getItemAtPosition(position).toString();
                for (int i = 0; i < brokerList.size(); i++) {
                    if (brokerList.get(i).getName().equals(item)) {
                        brokerId = brokerList.get(i).getId();
                        break;
                    }
                }
                // The "add new broker" entry is chosen again after returning from
                // NewBrokerFragment. A real name left in selectedBrokerName moves the selection to
                // that name, and "back" returns it to the placeholder at 0. Any other value opens
                // the add-broker screen. Each path resets selectedBrokerName to an empty string,
                // so the next time this entry is picked the screen opens again.
                if (item.equals(getActivity().getString(R.string.add_new_broker))) {
                    if (NewBrokerFragment.selectedBrokerName != null && !NewBrokerFragment.selectedBrokerName.equals("") && !NewBrokerFragment.selectedBrokerName.equals("back")) {
                        int spinnerPosition1 = brokersArrayAdapter.getPosition(NewBrokerFragment.selectedBrokerName);
                        brokerSpinner.setSelection(spinnerPosition1);
                        NewBrokerFragment.selectedBrokerName = "";
                    } else if (NewBrokerFragment.selectedBrokerName.equals("back")) {
                        brokerSpinner.setSelection(0);
                        NewBrokerFragment.selectedBrokerName = "";
                    } else {
                        Bundle brokerBundle = new Bundle();
                        brokerBundle.putString("fromView", "fromPurOrderForm");
                        // The quote cart is cleared before navigating to the add-broker screen.
                        cartManager.clearQuoteCart();
                        NewBrokerFragment.selectedBrokerName = "";
                        appHelper.openScreen("Add New Broker", brokerBundle);
                    }
                }
                else if (!item.equals(getActivity().getString(R.string.please_select_broker_name))) {
                    cartManagerImpl.saveValue(item, "pur_order_form_broker_name");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The listener is attached before the adapter; a Spinner reports its initial selection
        // through onItemSelected, and position 0 is the placeholder, so nothing is saved at that
        // point.
        brokersArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, brokers);
        brokersArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        brokerSpinner.setAdapter(brokersArrayAdapter);

        //Set data for displaying on broker name

        if (mode.equals("update") && brokerName != null && !brokerName.equals("")) {
            final int spinnerPosition = brokersArrayAdapter.getPosition(brokerName);
            brokerSpinner.setSelection(spinnerPosition);

            if(isUpdateOrder || spinnerPosition==-1){
                brokerSpinner.setEnabled(true);
            }
            else {
                brokerSpinner.setEnabled(false);
            }

        } else if (!cartManagerImpl.getPrefString("pur_order_form_broker_name").equals("")) {
            final int spinnerPosition = brokersArrayAdapter.getPosition(cartManagerImpl.getPrefString("pur_order_form_broker_name"));
            brokerSpinner.setSelection(spinnerPosition);
            brokerSpinner.setEnabled(true);
        } else {
            brokerSpinner.setEnabled(true);
        }

    }

    /**
     * Only registers this fragment as the listener for the eight switches; the switch fields must
     * be assigned before this is called, since bindViews does not set them.
     */
    private void loadProducts() {
        optionSwitch4.setOnCheckedChangeListener(this);
        optionSwitch5.setOnCheckedChangeListener(this);
        optionSwitch1.setOnCheckedChangeListener(this);
        optionSwitch3.setOnCheckedChangeListener(this);
        optionSwitch2.setOnCheckedChangeListener(this);
        optionSwitch6.setOnCheckedChangeListener(this);
        optionSwitch8.setOnCheckedChangeListener(this);
        optionSwitch7.setOnCheckedChangeListener(this);
    }

    /**
     * Logs an analytics event and then starts a ZXing scan tied to this fragment, so the scan
     * result comes back to the fragment rather than the activity.
     */
    private void startBarcodeScan() {
        Analytics.getInstance().trackEvent("Purchase Order", "Barcode Scan", "Purchase Order (With Rate)", 1L);
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    /**
     * Builds the spinner list with two fixed headers and then broker names in repository order.
     * For two brokers "A" and "B" it becomes [select-broker placeholder, add-new-broker, "A",
     * "B"], so real brokers always start at index 2.
     */
    private void loadBrokerSpinner() {
        ArrayList<String> brokersSpinnerList = new ArrayList<String>();
        brokerList = brokerService.getBrokers();
        brokersSpinnerList.add(0, getActivity().getString(R.string.please_select_broker_name));
        brokersSpinnerList.add(1, getActivity().getString(R.string.add_new_broker));
        if (brokerList.size() > 0) {
            for (int i = 0; i < brokerList.size(); i++) {
                String name = brokerList.get(i).getName();
                brokersSpinnerList.add(name);
            }
        }
        setupBrokerSpinner(brokersSpinnerList);
    }

    /**
     * Fetches category names and, only when orderItems is non-empty, prepends "select category"
     * and "all category" and shows and enables the spinner. With no order items, the bare names go
     * to setupCategorySpinner. Any exception, including orderItems being null, is printed, and the
     * category spinner is not set up.
     */
    private void loadCategorySpinner() {
        try {
            ArrayList<String> categorySpinnerList = new ArrayList<String>();

            categorySpinnerList = catalogHelper.getCategoryNames();

            if (orderItems.size() > 0) {
                categorySpinnerList.add(0, getActivity().getString(R.string.select_category));
                categorySpinnerList.add(1, getActivity().getString(R.string.all_category));

                typeSpinner.setVisibility(View.VISIBLE);
                typeSpinner.setEnabled(true);
                // In update mode the "all category" entry at index 1 is selected.
                if (mode.equals("update")) {
                    typeSpinner.setSelection(1);
                }

            }

            setupCategorySpinner(categorySpinnerList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the type straight to showSaveConfirmation.
     */
    private void showForType(String type) {
        showSaveConfirmation(type);
    }

    /**
     * Makes the FAB and every form section visible, then picks the note text. Only the exact,
     * case-sensitive type "product" gets the product note; every other value gets the party-name
     * note.
     */
    private void showFormFields(String type) {
        addFab.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        amountView.setVisibility(View.VISIBLE);
        if (type.equals("product")) {

            emptyText.setText(getResources().getString(R.string.note));
        } else {
            emptyText.setText(getResources().getString(R.string.note_party_name));
        }
    }

    /**
     * Copies cart data onto the given products in place and returns the same list. For each
     * product it rereads the cart array and, for every entry whose short name equals the product
     * label, sets rating from product_qty and title from the unit. When a name appears twice in
     * the cart, the last entry wins. A JSONException stops the remaining products, but updates
     * already made stay.
     */
    private ArrayList<AccountProfile> fillProductUnits(ArrayList<AccountProfile> productList) {
        try {
            for (int i = 0; i < productList.size(); i++) {
                AccountProfile obj = productList.get(i);
                String productName = obj.getLabel();
                JSONArray arr = cartManagerImpl.getPurchaseCartItems();
                for (int j = 0; j < arr.length(); j++) {
                    JSONObject json = arr.getJSONObject(j);
                    String itemName = json.getString("product_ShortName");
                    if (itemName.equals(productName)) {
                        obj.setRating(Float.parseFloat(json.getString("product_qty")));
                        obj.setTitle(json.getString("unit_of_measurement"));
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return productList;
    }

    /*
     * Builds the parts of a purchase-order PDF with iText's table model: a company block, an order
     * header, a vendor table, an item table and an amount-in-words phrase. Every section reads its
     * show/hide flags from the shared ConfigRecord in printConfig, so that field must be set before any
     * builder runs. Each section builds its own small PdfPTable from the cell factories lower down and
     * adds it as one cell to a caller's outer table. Vendor and item rows pull live data from the
     * selected spinner entry, the CatalogRepository and the SheetSyncManager.
     */
    /**
     * Fragment that also listens for clicks, check changes and spinner selections; the PDF builders
     * below share its fields rather than taking the order data as parameters.
     */
    private AppUtils appUtils;
    /**
     * Looks up the BannerText for the current order from orderPrefix and orderNumber2.
     */
    private CatalogRepository orderIdGenerator;
    /**
     * Gives each item's display code and its attribute list for the short-description lookup.
     */
    private SheetSyncManager itemRepository;
    /**
     * Display settings read by every section; null until assigned, so calling a builder earlier
     * fails on the first flag check.
     */
    ConfigRecord printConfig = null;

    /**
     * Adds the Order Header to the PDF document
     *
     * @param pdfTable the PDF table object
     * @param font     the label font
     * @param font2    the value font
     */
    private void addOrderHeader(PdfPTable pdfTable, Font font, Font font2) {
        // A one-column inner table, so each label/value pair added below sits on its own line.
        PdfPTable headerTable = new PdfPTable(1);

        // Half the page width, pushed to the right so it can sit beside the company block.
        headerTable.setWidthPercentage(50);
        headerTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
        // The purchase id appears only when the settings ask for it; the date line below is always
        // added.
        if (printConfig.isShowPurchaseId()) {
            // With prefix "PO-" and number 42 the cell reads "#PO-42"; with a null or empty prefix
            // it reads "#42".
            if (orderPrefix != null && !orderPrefix.equals("")) {
                addLabelValueCell(headerTable, getString(R.string.purchase_id), "#" + orderPrefix + orderNumber2, font, font2);
            } else {
                addLabelValueCell(headerTable, getString(R.string.purchase_id), "#" + orderNumber2, font, font2);
            }
        }

        // The converted date is printed as returned, whichever branch below runs.
        String date = appUtils.convertToDisplayDate(orderDate);

        if (date != null && !date.equals("")) {
            addLabelValueCell(headerTable, getString(R.string.date), date, font, font2);
        } else {
            addLabelValueCell(headerTable, getString(R.string.date), date, font, font2);
        }
        // Clears the outer table's default border so the wrapped header table is drawn without a
        // frame.
        pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        pdfTable.addCell(headerTable);
    }

    /**
     * Adds the company logo to the PDF document
     *
     * @param pdfTable the PDF table object
     * @param dataGateway the Database Context
     */
    private void addCompanyLogo(PdfPTable pdfTable, DataGateway dataGateway) throws BadElementException, IOException {
        // One-column wrapper that holds only the logo, limited to a fifth of the page and kept
        // left.
        PdfPTable logoTable = new PdfPTable(1);

        logoTable.setWidthPercentage(20);
        logoTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        // Logo only when company details are on and a logo path is stored; both other paths still
        // add one empty cell, so the outer table always gets exactly one cell here.
        if (printConfig.isShowCompanyDetails()) {
            if (dataGateway.getCurrentUom().getLogoPath() != null && !dataGateway.getCurrentUom().getLogoPath().equals("")) {

                Image logo = Image.getInstance(dataGateway.getCurrentUom().getLogoPath());
                // Target size is half of pixel width times horizontal DPI, and likewise for height
                // with vertical DPI.
                logo.scaleAbsolute(new Float((logo.getWidth() * logo.getDpiX()) / 2).floatValue(), new Float((logo.getHeight() * logo.getDpiY()) / 2).floatValue());
                // No top padding and 3 points on the other sides; the image cell is built to fit
                // its image to the cell.
                logoTable.addCell(createImageCell(logo, 0, 3, 3, 3));

                pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                pdfTable.addCell(logoTable);
            } else {
                pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                // Empty placeholder that keeps the outer table's cell count the same as when a
                // logo is present.
                pdfTable.addCell("");
            }
        } else {
            pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            pdfTable.addCell("");
        }

    }

    /**
     * @param image   - the image needs to be placed in the cell
     * @param pTop    - padding top
     * @param pBottom - padding bottom
     * @param pLeft   - padding left
     * @param pRight  - padding right
     * @return the borderless, centered image cell
     */
    private PdfPCell createImageCell(Image image, int pTop, int pBottom, int pLeft, int pRight) {
        // The true flag tells iText to scale the image to fit the cell width instead of keeping
        // its natural size.
        PdfPCell cell = new PdfPCell(image, true);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(pBottom);
        cell.setPaddingLeft(pLeft);
        cell.setPaddingTop(pTop);
        cell.setPaddingRight(pRight);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    /**
     * Builds the "amount in words" phrase with the currency symbol and the amount text
     */
    private Phrase buildAmountInWordsPhrase(Phrase amountInWordPhrase, Font font, Font font2, Font font3, String symbol, String amountInText) {
        // A new Phrase is built on every call; the passed-in phrase is not filled or returned.
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(getString(R.string.amount_in_words), font));
        // The currency symbol goes in brackets between label and words, e.g. label, then "($) :",
        // then " one hundred".
        phrase.add(new Chunk("(" + symbol + ") :", font2));
        phrase.add(new Chunk(" " + amountInText, font3));
        return phrase;
    }

    /**
     * Adds the company name, address, phone and email to the pdf
     *
     * @param document    the receiving PDF table
     * @param dataGateway the source of the company details
     * @param font        the font for the company name
     */
    private void addCompanyAddress(PdfPTable document, DataGateway dataGateway, Font font) {
        // One-column table that gets the name line plus any optional contact lines; every path
        // adds it to the caller's table exactly once.
        PdfPTable addressTable = new PdfPTable(1);
        if (printConfig.isShowCompanyDetails() && printConfig.isShowCompanyDetails() != null) {
            // Company lines are written only when a company name exists; otherwise a single blank
            // cell stands in for the whole block.
            if (dataGateway.getCurrentUom().getCompanyName() != null && !dataGateway.getCurrentUom().getCompanyName().equals("")) {
                addressTable.setWidthPercentage(50);
                addressTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                // The name uses the caller's font with zero padding, while the lines after it use
                // the shared 12-point font from createAlignedCell.
                addressTable.addCell(createPaddedTextCell(dataGateway.getCurrentUom().getCompanyName().trim(), Element.ALIGN_LEFT, 0, 0, font, 0));
                if (dataGateway.getCurrentUom().getCompanyAddress() != null && !dataGateway.getCurrentUom().getCompanyAddress().equals("")) {
                    addressTable.addCell(createAlignedCell(dataGateway.getCurrentUom().getCompanyAddress().trim(), Element.ALIGN_LEFT));
                }
                if (!dataGateway.getCurrentUom().getPhone().equals("")) {
                    addressTable.addCell(createAlignedCell(String.valueOf(dataGateway.getCurrentUom().getPhone()), Element.ALIGN_LEFT));
                }
                if (dataGateway.getCurrentUom().getEmail() != null && !dataGateway.getCurrentUom().getEmail().equals("")) {
                    addressTable.addCell(createAlignedCell(dataGateway.getCurrentUom().getEmail().trim(), Element.ALIGN_LEFT));
                }
                // Always added after the optional lines, using the text that formatAddress builds
                // from the same gateway.
                addressTable.addCell(createAlignedCell(formatAddress(dataGateway), Element.ALIGN_LEFT));
                document.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                document.addCell(addressTable);
            } else {
                // Blank one-cell block that keeps the outer layout the same when no company name
                // is set.
                addressTable.addCell(createAlignedCell("", Element.ALIGN_LEFT));
                document.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                document.addCell(addressTable);
            }
        } else {
            addressTable.addCell(createAlignedCell("", Element.ALIGN_LEFT));
            document.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            document.addCell(addressTable);
        }
    }

    /**
     * formats the amount in words
     *
     * @param currency the amount text
     * @return the formatted amount in words
     */
    private Phrase buildAmountPhrase(String currency, Phrase amountInWordPhrase, Font font, Font font2, Font font3) {
        Phrase resultPhrase = null;
        String amountinText;
        // Read on every call, so a changed currency setting shows up in the next PDF.
        String symbol = orderDetails.getSettings().getCurrencySymbol();
        // With a decimal point the integer and fractional parts are spelled separately, e.g.
        // "125.50" gives words for 125, " point ", then words for 50; "125.00" gives words for 125
        // only.
        if (currency.contains(".")) {
            String[] curr = currency.split("\\.");
            int[] number = new int[2];
            number[0] = Integer.parseInt(curr[0]);
            number[1] = Integer.parseInt(curr[1]);
            // A zero fractional part, such as "00", drops the " point ..." suffix entirely.
            if (number[1] == 0) {
                amountinText = numberToWords(Integer.parseInt(curr[0]));
                resultPhrase = buildAmountInWordsPhrase(amountInWordPhrase, font, font2, font3, symbol, amountinText);
            } else {
                number[0] = Integer.parseInt(curr[0]);
                number[1] = Integer.parseInt(curr[1]);
                amountinText = numberToWords(number[0]) + " point " + numberToWords(number[1]);
                resultPhrase = buildAmountInWordsPhrase(amountInWordPhrase, font, font2, font3, symbol, amountinText);
            }
        } else {
            // Without a decimal point, grouping commas are stripped before parsing, so "1,250"
            // becomes 1250.
            currency = currency.replace(",", "");
            amountinText = numberToWords(Integer.parseInt(currency));
            resultPhrase = buildAmountInWordsPhrase(amountInWordPhrase, font, font2, font3, symbol, amountinText);
        }
        return resultPhrase;
    }

    /**
     * Creates a file in the given directory that is readable, writable and executable
     */
    private File createAccessibleFile(File directory, String fileName) {
        // Constructing the File creates nothing on disk; the three permission setters act on
        // whatever exists at that path when they run.
        File file = new File(directory, fileName);
        file.setReadable(true);
        file.setExecutable(true);
        file.setWritable(true);
        return file;
    }

    /**
     * @param text The label text
     * @param value the value of the lable
     * @param headFont the Font that needs to be used
     * @param contentFont the content font that needs to be used
     * @param align the alignment of the cell
     */
    private void addLabelValueCellAligned(PdfPTable pHeaderTable, String text, String value, Font headFont, Font contentFont, int align) {
        // The label and its value are split by a line break, so the value prints on a second line
        // inside the same cell.
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(text, headFont));
        phrase.add(new Chunk("\n" + value, contentFont));
        pHeaderTable.addCell(createPhraseCell(phrase, align, 0, 0));
    }

    /**
     * Creates a new cell to be added into a pdfPtable
     *
     * @param text The label text
     * @param value the value of the lable
     * @param pHeaderTable the relieving ptable
     * @param headFont the Font that needs to be used
     * @param contentFont the content font that needs to be used
     */
    private void addLabelValueCell(PdfPTable pHeaderTable, String text, String value, Font headFont, Font contentFont) {
        // The label and value share one line, split by a space; the cell is padded 80 points on
        // the left.
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(text, headFont));
        phrase.add(new Chunk(" " + value, contentFont));
        pHeaderTable.addCell(createPhraseCell(phrase, Element.ALIGN_LEFT, 0, 80));
    }

    /**
     * Creates a new cell to be added into a pdfPtable with padding
     *
     * @param headName The cell content
     * @param alignment The aligtyment of the content
     * @param pLeft the padding left
     * @param pRight the padding right
     * @param headFont the font needs to be applied
     * @param pBottom the padding Bottom
     */
    private PdfPCell createPaddedTextCell(String headName, int alignment, int pLeft, int pRight, Font headFont, int pBottom) {
        // Borderless text cell. Callers choose left, right and bottom padding; top padding is left
        // at iText's default.
        PdfPCell headerCell = new PdfPCell(new Phrase(headName, headFont));
        headerCell.setBorder(Rectangle.NO_BORDER);
        headerCell.setPaddingLeft(pLeft);
        headerCell.setPaddingRight(pRight);
        headerCell.setPaddingBottom(pBottom);
        headerCell.setHorizontalAlignment(alignment);
        return headerCell;
    }

    /**
     * Adds three text cells to the table, a blank cell for each null or "null" value
     *
     * @param pTable the receiving PdfPTable
     * @param headName the first cell text
     * @param secondHead the second cell text
     * @param thirdHead the third cell text
     */
    private void addThreeCells(PdfPTable pTable, String headName, String secondHead, String thirdHead) {
        // Both null and the literal text "null" count as missing, since upstream values may arrive
        // as that string; either way the table still gets a cell in this column.
        if (headName != null && !headName.equals("null")) {
            pTable.addCell(createFontCell(headName, Element.ALIGN_LEFT, 0, 0));
        } else {
            // A missing first value gives a left-aligned blank cell; missing second and third
            // values give centred blanks.
            pTable.addCell(createFontCell(" ", Element.ALIGN_LEFT, 0, 0));
        }
        if (secondHead != null && !secondHead.equals("null")) {
            pTable.addCell(createFontCell(secondHead, Element.ALIGN_LEFT, 0, 0));
        } else {
            pTable.addCell(createFontCell(" ", Element.ALIGN_CENTER, 0, 0));
        }
        if (thirdHead != null && !thirdHead.equals("null")) {
            pTable.addCell(createFontCell(thirdHead, Element.ALIGN_LEFT, 0, 0));
        } else {
            pTable.addCell(createFontCell(" ", Element.ALIGN_CENTER, 0, 0));
        }
    }

    /**
     * Creates a new cell to be added into a pdfPtable
     *
     * @param headName The cell content
     * @param align The aligtyment of the content
     */
    private PdfPCell createFontCell(String headName, int align, float pBottom, float pRight) {
        // A fixed 14-point Times Roman font is built on every call; it ignores the app's
        // configured font path.
        Font headFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell headerCell = new PdfPCell(new Phrase(headName, headFont));
        headerCell.setBorder(Rectangle.NO_BORDER);
        headerCell.setPaddingBottom(pBottom);
        headerCell.setPaddingRight(pRight);
        headerCell.setHorizontalAlignment(align);
        return headerCell;
    }

    /**
     *
     * @param alignment the alignment
     * @param headName the header string
     * @return the creates pdf cell
     */
    private PdfPCell createAlignedCell(String headName, int alignment) {
        // Font loaded from getCurrentFontPath with Identity-H encoding and embedding, so glyphs
        // beyond a single-byte encoding can render.
        Font headFont = FontFactory.getFont(getCurrentFontPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 12, Font.NORMAL, BaseColor.DARK_GRAY);
        PdfPCell headerCell = new PdfPCell(new Phrase(headName, headFont));
        headerCell.setBorder(Rectangle.NO_BORDER);
        headerCell.setHorizontalAlignment(alignment);
        return headerCell;
    }

    /**
     * Creates a new cell to be added into a pdfPtable with paddings
     *
     * @param headName The cell content
     * @param colspan the number of columns spanned
     * @param paddingBottom the padding bottom
     * @param alignment The aligtyment of the content
     * @param headerBackgroundColor the background color
     * @param bWidthTop the top border width
     * @param bWidthBottom the bottom border width
     * @param pRight the padding right
     * @param pLeft the padding left
     */
    private PdfPCell createHeaderCell(String headName, int colspan, float paddingBottom, int alignment, BaseColor headerBackgroundColor, float bWidthTop, float bWidthBottom, float pRight, float pLeft) {
        // The header font is 13-point bold black, loaded from the same configured font file as the
        // body cells.
        Font headFont = FontFactory.getFont(getCurrentFontPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 13, Font.BOLD, BaseColor.BLACK);
        PdfPCell headerCell = new PdfPCell(new Phrase(headName, headFont));
        headerCell.setBorder(Rectangle.NO_BORDER);
        headerCell.setColspan(colspan);
        headerCell.setHorizontalAlignment(alignment);
        headerCell.setPaddingBottom(paddingBottom);
        headerCell.setPaddingLeft(pLeft);
        headerCell.setPaddingRight(pRight);
        // Variable borders let top and bottom widths be set apart after NO_BORDER: a width of 1
        // draws that side and 0 leaves it off. Callers here pass 0 top and 1 bottom, so each
        // header cell gets an underline only.
        headerCell.setUseVariableBorders(true);
        headerCell.setBorderWidthTop(bWidthTop);
        headerCell.setBorderWidthBottom(bWidthBottom);
        // The border colour is fixed here, whatever background the caller passes in.
        headerCell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        headerCell.setBackgroundColor(headerBackgroundColor);
        return headerCell;
    }


    /**
     * Creates a new cell to be added into a pdfPtable with paddings
     *
     * @param headName The cell content
     * @param colspan the number of columns spanned
     * @param alignment The aligtyment of the content
     */
    private PdfPCell createTotalCell(String headName, int colspan, int alignment) {
        // Total-row cell in 14-point bold with a 1-point rule above and below and 6 points of
        // bottom padding.
        Font headFont = FontFactory.getFont(getCurrentFontPath(), BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 14, Font.BOLD, BaseColor.BLACK);
        PdfPCell headerCell = new PdfPCell(new Phrase(headName, headFont));
        headerCell.setColspan(colspan);
        headerCell.setHorizontalAlignment(alignment);
        headerCell.setPaddingBottom(6);
        headerCell.setBorder(Rectangle.NO_BORDER);
        headerCell.setUseVariableBorders(true);
        headerCell.setBorderWidthBottom(1);
        headerCell.setBorderWidthTop(1);
        headerCell.setBorderColor(new CMYKColor(0, 13, 87, 3));
        return headerCell;
    }


    /**
     * @param phrase The input Phrase
     * @param alignment The alignment needs to be applied
     * @param pBottom the padding bottom
     * @param pLeft the padding left
     * @return the padded cell
     */
    private PdfPCell createPhraseCell(Phrase phrase, int alignment, float pBottom, int pLeft) {
        // Borderless wrapper for a prebuilt phrase; only the bottom and left padding are
        // configurable.
        PdfPCell removeCell = new PdfPCell(phrase);
        removeCell.setBorder(Rectangle.NO_BORDER);
        removeCell.setPaddingBottom(pBottom);
        removeCell.setPaddingLeft(pLeft);
        removeCell.setHorizontalAlignment(alignment);
        return removeCell;
    }


    @NonNull
    private PdfPTable buildVendorTable(Font headFont, Font contentFont) {
        // Three columns at widths 3:2:2, so the first column takes 3/7 of the full page width.
        // Every row below adds exactly three cells so rows stay in line.
        PdfPTable vendorTable = new PdfPTable(3);
        try {
            vendorTable.setWidthPercentage(100);
            vendorTable.setWidths(new int[]{3, 2, 2});
            // Header row: the vendor label followed by two blank header cells, all underlined and
            // filled with the same CMYK colour.
            vendorTable.addCell(createHeaderCell(getString(R.string.vendor_detail), 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 5));
            vendorTable.addCell(createHeaderCell(" ", 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
            vendorTable.addCell(createHeaderCell(" ", 1, 6, Element.ALIGN_CENTER, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));

            // Reads whatever entry the spinner has selected when the PDF is built.
            Listing vendorDetails = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            vendorTable.addCell(createPaddedTextCell(vendorDetails.getCode(), Element.ALIGN_LEFT, 0, 0, headFont, 0));
            BannerText footerstring = new BannerText();
            // The placeholder BannerText is replaced at once by the one loaded for the current
            // prefix and number.
            footerstring = orderIdGenerator.loadOrder(orderPrefix, orderNumber2);
            vendorTable.addCell(createPaddedTextCell("", Element.ALIGN_LEFT, 0, 0, headFont, 0));
            vendorTable.addCell(createPaddedTextCell("", Element.ALIGN_LEFT, 0, 0, headFont, 0));
            // Builds one comma-separated detail line from the non-empty parts, in this order:
            // subhead, vendor name (or orderNumber when the name is missing), trailer, footer,
            // banner.
            String footer = "";
            if (footerstring.getSubhead() != null && !footerstring.getSubhead().equals("")) {
                footer = footerstring.getSubhead().trim();
            }
            if (vendorDetails.getName() != null && !vendorDetails.getName().equals("")) {
                // The first non-empty part starts the line and later parts are joined with ", ",
                // e.g. subhead "A", name "B", footer "C" gives "A, B, C".
                if (footer.trim().equals("")) {
                    footer = vendorDetails.getName().trim();
                } else {
                    footer = footer + ", " + vendorDetails.getName().trim();
                }
            } else if (orderNumber != null && !orderNumber.equals("")) {
                if (footer.trim().equals("")) {
                    footer = orderNumber;
                } else {
                    footer = footer + ", " + orderNumber;
                }
            }
            if (footerstring.getTrailer() != null && !footerstring.getTrailer().equals("")) {
                if (footer.trim().equals("")) {
                    footer = footerstring.getTrailer().trim();
                } else {
                    footer = footer + ", " + footerstring.getTrailer().trim();
                }
            }
            if (footerstring.getFooter() != null && !footerstring.getFooter().equals("")) {
                if (footer.trim().equals("")) {
                    footer = footerstring.getFooter().trim();
                } else {
                    footer = footer + ", " + footerstring.getFooter().trim();
                }
            }
            if (footerstring.getBanner() != null && !footerstring.getBanner().equals("")) {
                if (footer.trim().equals("")) {
                    footer = footerstring.getBanner().trim();
                } else {
                    footer = footer + ", " + footerstring.getBanner().trim();
                }
            }
            // The joined line fills the first column; the two empty strings make centred blank
            // cells to complete the row.
            addThreeCells(vendorTable, footer, "", "");
            // Last row: the vendor's price as plain text, followed by two blanks.
            vendorTable.addCell(createPaddedTextCell(String.valueOf(vendorDetails.getPrice()), Element.ALIGN_LEFT, 0, 0, contentFont, 0));
            vendorTable.addCell(createPaddedTextCell("", Element.ALIGN_LEFT, 0, 0, contentFont, 0));
            vendorTable.addCell(createPaddedTextCell("", Element.ALIGN_LEFT, 0, 0, contentFont, 0));
        } catch (DocumentException e) {
        }
        return vendorTable;
    }

    /**
     * Adds one row per ordered product to the item table
     */
    private void addItemRows(PdfPTable itemTable, Font headFont, Font contentFont, Boolean pricePerUnitNeeded) {
        // The ordered products for this PDF, as returned by parseProductItems.
        ArrayList<SectionGroup> productGroups = parseProductItems();
        for (int i = 0; i < productGroups.size(); i++) {
            String itemSlNo = productGroups.get(i).getProductCode();
            String displayCode;
            // Display code for the product, shown under the product code in the code/barcode
            // column.
            displayCode = itemRepository.lookupProductCode(productGroups.get(i).getProductCode());

            String metaData = "";
            // The loop index is passed in but only reused as a loop counter inside the callee, so
            // this loop's i is unaffected.
            metaData = findShortDescription(itemSlNo, i, metaData);
            // The serial number is the 1-based position, with 5 points of left padding.
            itemTable.addCell(createPaddedTextCell(String.valueOf(i + 1), Element.ALIGN_LEFT, 5, 0, contentFont, 0));
            if (productGroups.get(i).getProductName() != null && !productGroups.get(i).getProductName().equals("null")) {
                // Product name on the first line and the bracketed short description, if any, on
                // the second.
                addLabelValueCellAligned(itemTable, productGroups.get(i).getProductName(), metaData, headFont, contentFont, Element.ALIGN_LEFT);
            } else {
                itemTable.addCell(createAlignedCell("  ", Element.ALIGN_CENTER));
            }
            // The code/barcode cell is added only when at least one of the two display flags is
            // set.
            if (printConfig.isShowProductCode() && printConfig.isShowBarcode()) {
                addLabelValueCellAligned(itemTable, itemSlNo, displayCode, contentFont, contentFont, Element.ALIGN_RIGHT);
            } else if (printConfig.isShowProductCode()) {
                addLabelValueCellAligned(itemTable, itemSlNo, displayCode, contentFont, contentFont, Element.ALIGN_RIGHT);
            } else if (printConfig.isShowBarcode()) {
                addLabelValueCellAligned(itemTable, itemSlNo, displayCode, contentFont, contentFont, Element.ALIGN_RIGHT);
            }
            if (productGroups.get(i).getQuantity() != null && !productGroups.get(i).getQuantity().equals("null")) {
                itemTable.addCell(createPaddedTextCell(productGroups.get(i).getQuantity(), Element.ALIGN_RIGHT, 0, 0, contentFont, 0));
            } else {
                itemTable.addCell(createPaddedTextCell("  ", Element.ALIGN_CENTER, 0, 0, contentFont, 0));
            }
            // Unit price is formatted through appUtils.formatPrice; null or the text "null" gives
            // a blank cell.
            if (productGroups.get(i).getUnitPrice() != null && !productGroups.get(i).getUnitPrice().equals("null")) {
                itemTable.addCell(createPaddedTextCell(appUtils.formatPrice(productGroups.get(i).getUnitPrice()), Element.ALIGN_RIGHT, 0, 0, contentFont, 0));
            } else {
                itemTable.addCell(createPaddedTextCell("  ", Element.ALIGN_CENTER, 0, 0, contentFont, 0));
            }
            // The unit column exists only in the seven-column layout, so its cell must be added
            // under the same flag that chose the column count.
            if (pricePerUnitNeeded) {
                if (productGroups.get(i).getUnit() != null && !productGroups.get(i).getUnit().equals("null")) {
                    itemTable.addCell(createPaddedTextCell(productGroups.get(i).getUnit(), Element.ALIGN_RIGHT, 0, 0, contentFont, 0));
                } else {
                    itemTable.addCell(createPaddedTextCell(" ", Element.ALIGN_RIGHT, 0, 0, contentFont, 0));
                }
            }
            // The line amount is printed only when a unit price is present; getAmount is turned to
            // text and then formatted like the price.
            if (productGroups.get(i).getUnitPrice() != null && !productGroups.get(i).getUnitPrice().equals("null")) {
                String temp = String.valueOf(productGroups.get(i).getAmount());
                itemTable.addCell(createPaddedTextCell(appUtils.formatPrice(temp), Element.ALIGN_RIGHT, 0, 3, contentFont, 0));
            } else {
                itemTable.addCell(createPaddedTextCell(" ", Element.ALIGN_RIGHT, 0, 3, contentFont, 0));
            }
        }
    }

    private PdfPTable buildItemTable(Font headFont, Font contentFont, Boolean pricePerUnitNeeded) {
        PdfPTable itemTable;
        // The column count must match both the widths array and the cells added per row: seven
        // with the unit column, six without.
        if (pricePerUnitNeeded) {
            itemTable = new PdfPTable(7);
        } else {
            itemTable = new PdfPTable(6);
        }
        try {
            itemTable.setWidthPercentage(100);
            if (pricePerUnitNeeded) {
                // Widths are relative: with the unit column they add up to 15, so the product name
                // gets 5/15, a third of the page.
                itemTable.setWidths(new int[]{1, 5, 3, 1, 2, 1, 2});
            } else {
                itemTable.setWidths(new int[]{1, 5, 3, 1, 2, 2});
            }


            // Header row in column order: serial, name, code/barcode, quantity, unit price,
            // optional unit, amount.
            itemTable.addCell(createHeaderCell("#", 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 5));
            itemTable.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6, Element.ALIGN_LEFT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
            itemTable.addCell(createHeaderCell(getString(R.string.code) + "/" + getString(R.string.product_barcode), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
            itemTable.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
            itemTable.addCell(createHeaderCell(getString(R.string.unit_price_table_pdf), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
            if (pricePerUnitNeeded) {
                itemTable.addCell(createHeaderCell(getString(R.string.unit), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 0, 0));
            }
            itemTable.addCell(createHeaderCell(getString(R.string.amount), 1, 6, Element.ALIGN_RIGHT, new CMYKColor(0, 13, 87, 3), 0, 1, 4, 0));

            addItemRows(itemTable, headFont, contentFont, pricePerUnitNeeded);
            if (pricePerUnitNeeded) {
                // One blank cell spanning every column with a bottom border closes the table with
                // a rule; its colspan has to equal the column count.
                itemTable.addCell(createHeaderCell(" ", 7, 0, Element.ALIGN_CENTER, BaseColor.WHITE, 0, 1, 0, 0));
            } else {
                itemTable.addCell(createHeaderCell(" ", 6, 0, Element.ALIGN_CENTER, BaseColor.WHITE, 0, 1, 0, 0));
            }
        } catch (DocumentException e) {
        }
        return itemTable;
    }

    /**
     * Returns the product's "Short Description" attribute in brackets, or the given default
     */
    @NonNull
    private String findShortDescription(String itemSlNo, int i, String metaData) {
        // Stays empty when short descriptions are turned off, so the caller's default comes back
        // unchanged.
        ArrayList<ProductAttribute> productMetaData = new ArrayList();
        if (printConfig.isShowShortDescription()) {
            productMetaData = itemRepository.getAttributesFor(itemSlNo);
            // Every attribute is checked, so if several are named "Short Description" the last one
            // decides the result.
            for (i = 0; i < productMetaData.size(); i++) {
                if (productMetaData.get(i).getAttributeName().equals("Short Description")) {
                    if (productMetaData.get(i).getAttributeValue() != null && !productMetaData.get(i).getAttributeValue().equals("")) {
                        // A value "Large" becomes "(Large)"; a matching attribute with an empty or
                        // null value resets the result to "".
                        metaData = "(" + productMetaData.get(i).getAttributeValue() + ")";
                    } else {
                        metaData = "";
                    }
                }
            }
        }
        return metaData;
    }

    /**
     * Taps on the views that setupFabListeners registers: the date row opens the date dialog, the
     * form and list areas show or hide the add button, the add button opens or closes the FAB
     * menu, and the menu rows reset the order, toggle the comment box or ask to save.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_edit:
            case R.id.date_layout:
                showDateDialog();
                break;
            case R.id.cl_purchase_with_rate_main_view:
            case R.id.llheader:
            case R.id.rl_product_list_view:
            case R.id.rl_touch_layout:
                openProductPicker();
                break;
            case R.id.ll_fab_reset:
                buildResetDialog().show();
                break;
            case R.id.fab_1:
                toggleFabMenu();
                break;
            case R.id.ll_fab_comment:
                commentEdit.setVisibility(commentEdit.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                isSaveRequested = true;
                toggleFabMenu();
                break;
            case R.id.ll_fab_save_only:
                showSaveConfirmation("save");
                break;
        }
    }

    /**
     * Saves each switch of the settings dialog: four flags go to the app config table, the other
     * four are stored through DataFacade. Changing the sort order reopens the screen.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String configKey = null, loginKey = null;
        switch (buttonView.getId()) {
            case R.id.switch_sort_order_for_purchase: configKey = "show_product_by_sort_order_for_purchase"; break;
            case R.id.Switch_purchase_quantity: configKey = "is_purchase_total_qty_visible"; break;
            case R.id.Switch_purchase_total_volume: configKey = "is_purchase_volume_visible"; break;
            case R.id.Switch_purchase_unit_of_measurement: configKey = "is_purchase_unit_of_measurement"; break;
            case R.id.Switch_order_id: loginKey = "is_order_id"; break;
            case R.id.Switch_purchase_row_amount: loginKey = "isPurchaseRowAmount"; break;
            case R.id.Switch_purchase_total_amount: loginKey = "isPurchaseTotalAmount"; break;
            case R.id.Switch_purchase_total_weight: loginKey = "isPurchaseTotalWeight"; break;
        }
        if (configKey != null) {
            catalogHelper.updateAppConfig(configKey, appHelper.booleanToFlag(isChecked));
        }
        if (loginKey != null) {
            DataFacade dataFacade = new DataFacade(getActivity());
            dataFacade.setUsername(loginKey);
            dataFacade.setPassword(appHelper.booleanToFlag(isChecked));
            dataFacade.saveLogin();
        }
        if (buttonView.getId() == R.id.switch_sort_order_for_purchase) {
            cartManager.clearQuoteCart();
            appHelper.openScreen("Purchase Order (With Rate)", getArguments());
        }
    }

    /**
     * Vendor spinner: "add new vendor" takes back the name AddVendorFragment left behind or opens
     * that screen; any real vendor is kept in the form preferences.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (vendorSpinner != null && vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition()) instanceof Listing) {
            Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
            if (vendor.getCode().equals(getActivity().getString(R.string.add_new_vendor))) {
                if (!AddVendorFragment.savedVendorName.equals("")) {
                    Listing saved = new Listing();
                    saved.setCode(AddVendorFragment.savedVendorName.equals("back") ? getActivity().getString(R.string.please_select_vendor) : AddVendorFragment.savedVendorName);
                    vendorSpinner.selectVendor(saved);
                } else {
                    Bundle args = new Bundle();
                    args.putString("fromView", "fromPurRateOrderForm");
                    cartManager.clearQuoteCart();
                    appHelper.openScreen("Add New Vendor", args);
                }
                AddVendorFragment.savedVendorName = "";
            } else if (!vendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
                cartManagerImpl.saveValue(vendor.getCode(), "pur_order_form_vendor_name");
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * A tap on a product name, or on the form around the list, shows or hides the add button.
     */
    private void openProductPicker() {
        if (addFab.getVisibility() == View.VISIBLE) {
            addFab.hide();
        } else {
            addFab.show();
        }
    }

    /**
     * Opens or closes the FAB menu: isSaveRequested true means it is open and is now closed.
     */
    private void toggleFabMenu() {
        int visibility = isSaveRequested ? View.GONE : View.VISIBLE;
        addFab.startAnimation(isSaveRequested ? fabCloseAnim2 : fabOpenAnim2);
        for (View row : new View[]{orderDateLayout, saveOnlyFabLayout, commentLayout2, copyLayout, commentFabLayout, shadowView, printLayout}) {
            row.setVisibility(visibility);
        }
        for (View fab : new View[]{addFab2, fabShare, fabPrint, fabSave, fabCopy, commentFab}) {
            fab.startAnimation(isSaveRequested ? fabCloseAnim : fabOpenAnim);
        }
        isSaveRequested = !isSaveRequested;
    }

    /**
     * Empties the purchase cart, the spinners and the comment, and forgets the saved form values.
     */
    private void resetForm() {
        cartManagerImpl.clearPurchaseCartItems();
        brokerSpinner.setSelection(0);
        vendorSpinner.setSelection(0);
        typeSpinner.setSelection(1);
        commentEdit.setText("");
        for (String key : new String[]{"pur_order_form_vendor_name", "pur_order_form_broker_name", "pur_order_form_order_date", "pur_order_form_comment", "pur_order_form_delivery_date"}) {
            cartManagerImpl.removeKey(key);
        }
    }

    /**
     * Shows the current session's flags on the eight settings switches.
     */
    private void syncSwitchStates() {
        printSettings = profileService.getCurrentSession();
        try {
            optionSwitch1.setChecked(printSettings.getFlagL());
            optionSwitch2.setChecked(printSettings.getFlagK());
            optionSwitch3.setChecked(printSettings.getFlagJ());
            optionSwitch4.setChecked(printSettings.getFlagN());
            optionSwitch5.setChecked(printSettings.getFlagD());
            optionSwitch6.setChecked(printSettings.getFlagQ());
            optionSwitch7.setChecked(printSettings.getFlagR());
            optionSwitch8.setChecked(printSettings.getFlagS());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An existing order: shows its order date and, when it has one, its delivery date, and starts
     * the date pickers on the order date.
     */
    private void loadFromArguments() {
        String date = appHelper.reformatDate(rawOrderDate);
        if (date != null && !date.equals("")) orderDate = date;
        deliveryDate2 = savedState.getString("delivery_date");
        if (deliveryDate2 != null && !deliveryDate2.equals("")) {
            deliveryDate2 = appHelper.reformatDate(deliveryDate2);
            deliveryDateView.setText(deliveryDate2);
            deliveryDateLayout.setVisibility(View.VISIBLE);
        } else {
            deliveryDate2 = "";
        }
        setupDatePickers();
    }

    /**
     * Today's date, in the app's date format, becomes the order date.
     */
    private void setCurrentDate() {
        dateFormat = new SimpleDateFormat(DateFormats.dateFormatPattern);
        orderDate = dateFormat.format(new Date());
        orderDateView.setText(orderDate);
    }

    /**
     * Starts the date pickers on the order date (month zero-based, as DatePickerDialog takes it).
     */
    private void setupDatePickers() {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateFormat.parse(orderDate));
            pickerYear = cal.get(Calendar.YEAR);
            pickerMonth = cal.get(Calendar.MONTH);
            pickerDay = cal.get(Calendar.DATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works out the next order id from the configured series (prefix, and a fixed number when
     * set) or else from the last order, shows it, and warns when that id is already taken.
     */
    private void initOrderId() {
        printSettings = profileService.getConfig();
        orderPrefix = printSettings.getTextP() != null ? printSettings.getTextP().trim() : "";
        if (printSettings.getTextQ() != null && !printSettings.getTextQ().equals("")) {
            orderNumber2 = Integer.valueOf(printSettings.getTextQ());
        } else {
            MediaItem lastOrder = orderNumberService.getCurrentOrder();
            if (lastOrder.getPosition() != null) {
                orderNumber2 = lastOrder.getPosition() + 1;
                commentEdit.setText(comment);
            } else {
                orderNumber2 = lastOrder.getSize() != null ? lastOrder.getSize() + 1 : 1;
            }
            totalView.setText("#" + orderPrefix + orderNumber2);
        }
        if (orderNumberService.checkOrderStatus(orderPrefix, orderNumber2) && !"Update".equals(mode)) {
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_purchase_series);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            ((TextView) dialog.findViewById(R.id.tv_text)).setText(getString(R.string.order_id_no) + " #" + orderPrefix + orderNumber2 + " " + getString(R.string.is_already_exist) + "\n" + getString(R.string.goto_setting_change) + " " + getString(R.string.purchase_order_number_series));
            dialog.findViewById(R.id.ib_cross).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.instance.getSupportFragmentManager().popBackStack();
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.btn_goto).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appHelper.openScreen("Setting", null);
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    // Reads the length of the stored temporary cart; the result is not used
    private void validateRemarks() {
        cartManagerImpl.getTempCartItems().length();
    }

    /**
     * Sends taps on the date row, the form areas, the add button and the FAB menu rows that
     * onClick handles to this fragment.
     */
    private void setupFabListeners() {
        for (View view : new View[]{closeButton, addFab, printLayout, saveOnlyFabLayout, commentFabLayout, mainView, headerLayout, actionLayout, productListLayout, emailLayout}) {
            view.setOnClickListener(this);
        }
    }

    private void loadVendors() {
        vendorList = vendorService.getAllVendors();
    }

    /**
     * Scrolling the list down hides the add button and scrolling up shows it; a tap on the shadow
     * closes the FAB menu.
     */
    private void setupListeners() {
        itemsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && addFab.getVisibility() == View.VISIBLE) {
                    addFab.hide();
                } else if (dy < 0 && addFab.getVisibility() != View.VISIBLE) {
                    addFab.show();
                }
            }
        });
        shadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSaveRequested = true;
                toggleFabMenu();
            }
        });
    }

    /**
     * Fills the category spinner; "select category" hides the list and shows the empty note, any
     * other entry shows the list.
     */
    private void setupCategorySpinner(ArrayList<String> categories) {
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                boolean none = adapterView.getItemAtPosition(i).toString().equals(getActivity().getString(R.string.select_category));
                if (none && orderItems.size() == 0) return;
                contentView.setVisibility(none ? View.GONE : View.VISIBLE);
                detailsLayout.setVisibility(none ? View.GONE : View.VISIBLE);
                itemsRecyclerView.setVisibility(none ? View.GONE : View.VISIBLE);
                emptyView.setVisibility(none ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, categories);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        typeSpinner.setAdapter(arrayAdapter);
    }

    /**
     * Asks for confirmation once the cart has products and a vendor is chosen; this screen keeps
     * no order table of its own, so a confirmed order is handed on as the shared order text.
     */
    private void showSaveConfirmation(String str) {
        Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        if (cartManagerImpl.getPurchaseCartCount() == 0) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
        } else if (vendor.getCode() == null || vendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_vendor), Toast.LENGTH_LONG).show();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle(getActivity().getString(R.string.Confirmation))
                    .setMessage(getActivity().getString("update".equals(mode) && !isNewOrder ? R.string.Confirmation_order_update : R.string.Confirmation_msg))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shareOrder();
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.no, null).create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    }

    /**
     * Adds the firm's name, registration, contact, e-mail and address lines to the text when
     * firm details are turned on; empty fields are left out.
     */
    private String appendFirmDetails(String text) {
        if (printSettings.isFirmDetailsEnabled()) {
            CatalogEntry firm = new DataGateway(getActivity()).getCurrentUom();
            if (firm.getFirmName() != null && !firm.getFirmName().equals("")) text += getActivity().getString(R.string.firm_name_share_text) + " " + firm.getFirmName() + "\n";
            if (firm.getRegistrationNo() != null && !firm.getRegistrationNo().equals("")) text += firm.getRegistrationLabel() + " : " + firm.getRegistrationNo() + "\n";
            if (firm.getContactNo() != null && !firm.getContactNo().equals("")) text += getActivity().getString(R.string.contact_no) + " " + firm.getContactNo() + "\n";
            if (firm.getEmail() != null && !firm.getEmail().equals("")) text += getActivity().getString(R.string.firm_email) + " " + firm.getEmail() + "\n";
            String[] place = {firm.getAddress(), firm.getLocality(), firm.getCity(), firm.getState()};
            for (int i = 0; i < place.length; i++) {
                if (place[i] != null && !place[i].equals("")) text += (i == 0 ? getActivity().getString(R.string.firm_address) + " " : "") + place[i] + ", ";
            }
            if (firm.getPincode() != null && !firm.getPincode().equals("")) text += firm.getPincode() + "\n";
        }
        return text;
    }

    /**
     * The firm's address lines, suburb and postcode joined with ", ", blank parts left out.
     */
    private String formatAddress(DataGateway gateway) {
        CatalogEntry firm = gateway.getCurrentUom();
        String address = "";
        for (String part : new String[]{firm.getAddressLine1(), firm.getAddressLine2(), firm.getAddressLine3(), firm.getSuburb(), firm.getPostcode()}) {
            if (part != null && !part.trim().equals("")) address = address.equals("") ? part.trim() : address + ", " + part.trim();
        }
        return address;
    }

    /**
     * The vendor's address: first name, name, e-mail, phone and address of its profile joined
     * with ",", or only its name when it has no profile; "" for a profile without a brand.
     */
    private String formatAddress(Listing listing) {
        Profile profile = listing.getProfile();
        if (profile != null && (listing.getBrand() == null || listing.getBrand().equals(""))) return "";
        String address = "";
        String[] parts = profile == null ? new String[]{listing.getName()} : new String[]{profile.getFirstName(), listing.getName(), profile.getEmail(), profile.getPhone(), profile.getAddress()};
        for (String part : parts) {
            if (part != null && !part.equals("null") && !part.trim().equals("")) address = address.equals("") ? part.trim() : address + "," + part.trim();
        }
        return address;
    }

    /**
     * Spells out a number with the app's word lists, in the Indian grouping (hundred, thousand,
     * lakh, crore): 145 gives the words for "one hundred and forty five".
     */
    private String numberToWords(int number) {
        String[] ones = getResources().getStringArray(R.array.STRINGS_ONE), places = getResources().getStringArray(R.array.STRINGS_TWO);
        String[] teens = getResources().getStringArray(R.array.STRINGS_THREE), tens = getResources().getStringArray(R.array.STRINGS_FOUR);
        int[] groups = {100, 10, 100, 100, 100};
        String words = "";
        for (int part = 0; number != 0 && part < groups.length; part++) {
            int n = number % groups[part];
            String said = n < 10 ? ones[n] : n < 20 ? teens[n - 10] : n % 10 == 0 ? tens[n / 10 - 2] : tens[n / 10 - 2] + " " + ones[n % 10];
            if (part == 0) {
                words = (number > 100 && n != 0 ? getString(R.string.and_) : "") + said;
            } else if (n != 0) {
                words = said + " " + places[part - 1] + " " + words;
            }
            number /= groups[part];
        }
        return words;
    }

    // Default-style receipt on 42 columns
    private void printOrderNarrow() {
        printOrderColumns(false);
    }

    // Receipt for the alternate printer on 64 columns
    private void printOrderWide() {
        printOrderColumns(true);
    }

    /**
     * The receipt of printWideReceipt on 42 or 64 columns: longer rules, a 20 or 36 character
     * name cutoff, and the comment among the totals when the comment setting is on.
     */
    private void printOrderColumns(boolean wide) {
        int width = wide ? 64 : 42;
        String rule = new String(new char[width]).replace('\0', '_');
        ArrayList<SectionGroup> productList = parseProductItems();
        if (orderDetails.getCurrentUom() != null) {
            CatalogEntry firm = orderDetails.getCurrentUom();
            String[] header = {firm.getCompanyName(), formatAddress(orderDetails), firm.getAddressLine(), firm.getContactNumber(), firm.getValue()};
            for (int i = 0; i < header.length; i++) {
                if (header[i] != null && !header[i].equals("")) writeStyledLine(i == 4 ? firm.getLabel() + " : " + header[i] : header[i], i == 0 ? 2 : 0, 1, (byte) 0x21);
            }
            writeStyledLine(rule, 0, 1, (byte) 0x21);
        }
        writeStyledLine(getActivity().getString(R.string.order_header), 2, 1, (byte) 0x21);
        writeStyledLine("", 0, 0, (byte) 0x21);
        printOrderRow(getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber2, getActivity().getString(R.string.date) + navigator.convertToDisplayDate(orderDate), wide);
        Listing vendor = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        writeStyledLine(vendor.getCode(), 0, 0, (byte) 0x21);
        writeStyledLine(vendor.getName(), 0, 0, (byte) 0x21);
        if (!vendor.getPrice().equals("")) writeStyledLine(vendor.getPrice(), 0, 0, (byte) 0x21);
        if (!formatAddress(vendor).equals("")) writeStyledLine(getActivity().getString(R.string.address_label) + formatAddress(vendor), 0, 0, (byte) 0x21);
        feedLine();
        printOrderRow(getActivity().getString(R.string.product_name_head), getActivity().getString(R.string.amount), wide);
        writeText(getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price));
        feedLine();
        writeStyledLine(rule, 0, 1, (byte) 0x21);
        for (int i = 0; i < productList.size(); i++) {
            feedLine();
            SectionGroup item = productList.get(i);
            String name = item.getPrefix().trim();
            boolean shortName = name.length() < (wide ? 36 : 20);
            if (shortName) {
                printOrderRow(name, new String(new char[wide ? 28 : 22]).replace('\0', ' '), wide);
            } else if (wide) {
                writeColumns(name, "     ", 64, 36);
            } else {
                printLabelValue(name, "  ");
            }
            String zone = item.getZone() != null && !item.getZone().equals("0") ? item.getZone().trim() : "";
            printOrderRow(item.getFooter() + " " + item.getUnit() + " " + zone, " = " + item.getHeader(), wide);
            feedLine();
            if (!shortName) feedLine();
        }
        writeStyledLine(rule, 0, 1, (byte) 0x21);
        String[][] totals = {{orderSummary.getPurchaseAmountTotal(), getActivity().getString(R.string.total_amount_no_space)}, {orderSummary.getPurchaseQtyTotal(), getActivity().getString(R.string.total_qty_no_space)},
                {orderSummary.getPurchaseWeightTotal(), getActivity().getString(R.string.total_weight_no_space)}, {orderSummary.getPurchaseVolumeTotal(), getActivity().getString(R.string.total_volume_no_space)}};
        for (int i = 0; i < totals.length; i++) {
            if (totals[i][0] != null && !totals[i][0].equals("") && !totals[i][0].equals("0")) printOrderRow(totals[i][1], i == 1 ? totals[i][0] : navigator.formatPrice(totals[i][0]), wide);
        }
        if (printSettings.getCommentSetting() != null && !printSettings.getCommentSetting().equals("") && !commentEdit.getText().toString().equals("")) {
            printOrderRow(getActivity().getString(R.string.comment), commentEdit.getText().toString().trim(), wide);
        }
        if (wide) feedLine();
        writeStyledLine(rule, 0, 1, (byte) 0x21);
        writeStyledLine(getActivity().getString(R.string.thank), 2, 1, (byte) 0x21);
        feedLine();
        feedLine();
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

    // A two-column row of printOrderColumns: 64 columns with a 36 character cutoff, or 42 columns
    private void printOrderRow(String label, String value, boolean wide) {
        if (wide) {
            writeColumns(label, value, 64, 36);
        } else {
            printTwoColumnLine2(label, value);
        }
    }

    /**
     * One ESC/POS text line: size 0 (normal) to 3, alignment 0 left, 1 centre, 2 right. The
     * layouts differ only in the second byte of the normal-size command (normalMode).
     */
    private void writeStyledLine(String s, int size, int alignment, byte normalMode) {
        byte[][] sizes = {{0x1b, normalMode, 0x01}, {0x1b, 0x21, 0x08}, {0x1b, 0x21, 0x20}, {0x1b, 0x21, 0x10}};
        byte[][] alignments = {PrinterCommands.alignLeft, PrinterCommands.alignCenter, PrinterCommands.alignRight};
        try {
            if (size >= 0 && size < sizes.length) outputStream.write(sizes[size]);
            if (alignment >= 0 && alignment < alignments.length) outputStream.write(alignments[alignment]);
            outputStream.write(s.getBytes());
            outputStream.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Text line of the wide receipt
    private void printStyledLine(String s, int size, int alignment) {
        writeStyledLine(s, size, alignment, (byte) 0x14);
    }

    // Text line of the narrow receipt
    private void printCompactLine(String s, int size, int alignment) {
        writeStyledLine(s, size, alignment, (byte) 0x0D);
    }

    /**
     * Label on the left and value right-aligned on a line of width characters. A label longer
     * than cut prints its first cut characters on a line of their own, and its rest shares the
     * next line with the value.
     */
    private void writeColumns(String label, String value, int width, int cut) {
        if (label.length() > cut) {
            writeText(label.substring(0, cut));
            feedLine();
            label = label.substring(cut);
        }
        writeText(label);
        writeText(new String(new char[Math.max(0, width - label.length() - value.length())]).replace('\0', ' ') + value);
    }

    /**
     * As writeColumns with a 25 character cutoff, but a long label starts left-aligned, the value's
     * padding is measured from the whole label, and a line feed follows.
     */
    private void writeSplitColumns(String label, String value, int width) {
        if (label.length() <= 25) {
            writeColumns(label, value, width, 25);
            return;
        }
        try {
            outputStream.write(PrinterCommands.alignLeft);
        } catch (IOException e) {
            e.printStackTrace();
        }
        writeText(label.substring(0, 25));
        feedLine();
        writeText(label.substring(25));
        writeText(new String(new char[Math.max(0, width - label.length() - value.length())]).replace('\0', ' ') + value);
        feedLine();
    }

    private void printPaddedPair(String label, String value) {
        writeColumns(label, value, 32, 20);
    }

    private void printTwoColumnLine(String label, String value) {
        writeColumns(label, value, 32, 20);
    }

    private void printLabelValue(String label, String value) {
        writeSplitColumns(label, value, 32);
    }

    private void printTwoColumnLine2(String label, String value) {
        writeSplitColumns(label, value, 42);
    }

    // Sends the text as it is, with no line feed; a failed write is only logged
    private void writeText(String str) {
        try {
            outputStream.write(str.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calendar icon of the date dialog: opens a date picker on pickerYear/Month/Day and shows the
     * picked date in the dialog and on the screen, keeping it in the form preferences. With a
     * delete icon it sets the delivery date (and shows the icon), otherwise the order date.
     */
    class OrderDateClickListener implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
        final SalesOrderFragment fragment;
        final TextView dateView;
        final ImageView deleteView;

        OrderDateClickListener(SalesOrderFragment fragment, TextView dateView) {
            this(fragment, dateView, null);
        }

        OrderDateClickListener(SalesOrderFragment fragment, TextView dateView, ImageView deleteView) {
            this.fragment = fragment;
            this.dateView = dateView;
            this.deleteView = deleteView;
        }

        @Override
        public void onClick(View v) {
            new DatePickerDialog(fragment.getContext(), this, fragment.pickerYear, fragment.pickerMonth, fragment.pickerDay).show();
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            String date = fragment.printSettings.getDateFormat().equals(fragment.getString(R.string.datetime_1)) ? dayOfMonth + "/" + (month + 1) + "/" + year : (month + 1) + "/" + dayOfMonth + "/" + year;
            dateView.setText(fragment.appHelper.convertToDisplayDate(date));
            String shown = dateView.getText().toString().trim();
            if (deleteView == null) {
                fragment.orderDate = shown;
                orderDateView.setText(shown);
                fragment.cartManagerImpl.saveValue(shown, "pur_order_form_order_date");
            } else {
                fragment.deliveryDate2 = shown;
                deliveryDateView.setText(shown);
                deliveryDateLayout.setVisibility(View.VISIBLE);
                fragment.cartManagerImpl.saveValue(shown, "pur_order_form_delivery_date");
                deleteView.setVisibility(View.VISIBLE);
            }
            fragment.pickerYear = year;
            fragment.pickerMonth = month;
            fragment.pickerDay = dayOfMonth;
        }
    }

    class DeliveryDateClickListener extends OrderDateClickListener {
        DeliveryDateClickListener(SalesOrderFragment fragment, TextView dateView, ImageView deleteView) {
            super(fragment, dateView, deleteView);
        }
    }
}
