/*
 * Formats a purchase order as receipt text and sends it to a Bluetooth printer through the stream
 * fields. printReceipt reads the paper-size and text-size flags of printOptions and hands off to
 * one of several layout methods, each of which returns early unless both streams are set. The
 * detailed and compact layouts read the same sources in the same order: the company header from
 * cartItemStore, the order id and date, the vendor selected in vendorSpinner, one row per cart
 * item, and the totals from cartStore. Both layouts flush at the end, then close the streams and
 * the shared static socket and leave bluetoothSocket null.
 */
package app.catalog.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.broker.model.BrokerRecord;
import app.cart.storage.CartPreferences;
import app.catalog.database.LanguagePreferences;
import app.catalog.model3.SectionGroup;
import app.catalog.repository2.CatalogRepository;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.data.product.SettingEntry;
import app.data2.repository.VendorRepository;
import app.facade.DataFacade;
import app.order.shipping.AccountProfile;
import app.purchase.adapter.PurchaseProductAdapter;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.storage.manager.StorageManager;
import app.store.records.model.ConfigRecord;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CommonUtils;
import com.elveren.advance_product_catalog.Core.Util.DialogUtils;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

// Purchase order fragment; the methods here print the order to a Bluetooth printer.
public class PurchaseOrderWithoutRateFragment extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Static, so these connection views and the socket below are shared by every instance of this
     * fragment rather than owned by one.
     */
    public static TextView deviceStatusText;
    public static TextView deviceNameText;
    public static TextView deviceAddressText;
    /**
     * Set to null by the detailed and compact layouts once they have closed it after printing, so
     * a later print needs a new socket.
     */
    public static BluetoothSocket bluetoothSocket;
    public static BluetoothDevice bluetoothDevice;
    /**
     * A boxed Boolean that starts as false rather than null.
     */
    public static Boolean isConnected = false;

    private CatalogRepository orderPrinter;

    private RelativeLayout containerLayout;
    private View rootView2, rootView, footerView;
    private CoordinatorLayout coordinatorLayout;

    private DataFacade orderRepository;

    private SearchView searchView;

    private TextView orderDateView;

    private TextView orderDateText;
    private TextView deliveryDateText;

    private ArrayAdapter<String> spinnerAdapter;
    private String orderDateText2 = "";

    private VendorRepository vendorRepository;

    private Listing selectedItem;
    private VendorSearchableSpinner vendorSpinner;

    public TextView emptyMessage;

    private String mode = "", operationType;
    private String pendingMessage;
    private String commentLabel = null;

    private ArrayList<AccountProfile> cartItems;
    /* Adapter to display list of selected item */
    private PurchaseProductAdapter orderModel;

    private RecyclerView itemList;

    private FloatingActionButton fab;
    private FloatingActionButton fabShare, fabPdf, fabExcel, fabPrint, fabSave, saveFab;
    private TextView saveFabText, titleView, subtitleView, printSaveFabText, summaryText;
    private Animation fabOpenAnimation, fabCloseAnimation, fabExpandAnimation, fabCollapseAnimation;
    private SwitchCompat companySwitch, addressSwitch, phoneSwitch, taxSwitch, vendorSwitch, dateSwitch,
            commentSwitch, totalSwitch;
    private SettingEntry coordinates;
    private DataGateway cartItemStore;
    private CartPreferences cartStore;
    private SheetSyncManager documentWriter;
    private ArrayList<SettingEntry> languageList;
    private LanguagePreferences languageHelper;
    private String primaryLanguageName, secondaryLanguageName;
    private MenuItem primaryAliasItem, secondaryAliasItem, onlyPrimaryItem, exportMenuItem, exportMenuItem2;
    private StorageManager dbHelper;

    private String pendingText;
    private String orderPrefix;
    private Integer orderNumber, vendorId, brokerId;
    private EditText commentField;
    private LinearLayout actionLayout1, actionLayout2, actionLayout3, actionLayout4, actionLayout5, actionLayout6,
            headerLayout, footerLayout, deliveryDateLayout, dateLayout, commentLayout, detailsLayout;
    private RelativeLayout bottomLayout;
    private Button shareButton, printButton, previewButton;
    private ImageButton clearButton;

    private Spinner categorySpinner;
    public ArrayList<Integer> brokerIds;
    public ArrayList<String> brokerNames;
    private Spinner brokerSpinner;
    private BluetoothAdapter bluetoothAdapter;

    private String bluetoothAddress = null;
    private String deliveryDate;
    /**
     * Holds the paper and text flags that printReceipt reads, and the comment option used by the
     * compact layout; it stays null until assigned.
     */
    ConfigRecord printOptions = null;

    private String defaultLabel = "";
    private String contactUsed = "";

    private String displayMode = "";
    private ArrayList<BrokerRecord> brokerList = new ArrayList<>();
    private Boolean isNewOrder = true, createPo = false, dialogDismissed = false;
    private ArrayList<InvoiceItem> productItems;
    private String fileName = "";
    private String excelPath = "";
    int orderDay, rowCount, columnCount;
    Date orderDate, deliveryDateParsed = null;
    SimpleDateFormat dateFormat;
    private ImageDialogHelper dialogHelper;
    private AppUtils appUtils;
    private DialogUtils dialogUtils;
    private CommonUtils commonUtils;
    /**
     * Every print path writes to this stream, and each guarded layout checks it together with
     * inputStream before writing.
     */
    private OutputStream outputStream = null;
    private InputStream inputStream = null;

    /**
     * Reacts only to clicks on the product-name view; clicks on any other view id are ignored.
     */
    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (view.getId() == R.id.ll_product_name_view) {
                onProductNameClicked();
            }
        }
    };


    // Picks the receipt layout from the paper and text size print options
    private void printReceipt() {
        // Returns without printing unless both streams exist. Every later dereference of
        // printOptions relies on this method being reached only after those streams are set.
        if (outputStream == null || inputStream == null) {
            return;
        }
        // The text checks are separate ifs rather than else-ifs, so when more than one text flag
        // is true, more than one receipt is printed in sequence.
        if (printOptions.isSmallPaper()) {
            if (printOptions.getSmallText().equals(true)) {
                printDetailedReceiptSection();
            }
            if (printOptions.getNormalText().equals(true)) {
                printDetailedReceipt();
            }
            if (printOptions.getLargeText().equals(true)) {
                printCompactReceipt();
            }
        }
        // On large paper, the small and normal text flags both lead to printDetailedReceiptAlt;
        // only large text picks a different layout.
        if (printOptions.isLargePaper()) {
            if (printOptions.getSmallText().equals(true)) {
                printDetailedReceiptAlt();
            }
            if (printOptions.getNormalText().equals(true)) {
                printDetailedReceiptAlt();
            }
            if (printOptions.getLargeText().equals(true)) {
                printSecondaryReceipt();
            }
        }
    }

    /**
     * Guarded wrapper that leads to the compact line layout; it is chosen for small paper with
     * large text.
     */
    private void printCompactReceipt() {
        if (outputStream == null || inputStream == null) {
            return;
        }

        printCompactReceiptLines();
    }

    /**
     * Guarded wrapper used for large paper with large text; it hands the work to
     * writeOrderTextNarrow.
     */
    private void printSecondaryReceipt() {
        if (outputStream == null || inputStream == null) {
            return;
        }

        writeOrderTextNarrow();
    }

    /**
     * Sends one line feed command. An IOException is only logged, so a failed feed does not stop
     * the rest of the receipt from being sent.
     */
    private void feedPaper() {
        try {
            outputStream.write(PrinterCommands.lineFeed);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded wrapper used for small paper with small text; the work happens in
     * writeOrderTextMedium.
     */
    private void printDetailedReceiptSection() {
        if (outputStream == null || inputStream == null) {
            return;
        }

        writeOrderTextMedium();
    }

    /**
     * Guarded wrapper shared by the small and normal text flags on large paper; it hands the work
     * to writeOrderTextWide.
     */
    private void printDetailedReceiptAlt() {
        if (outputStream == null || inputStream == null) {
            return;
        }

        writeOrderTextWide();
    }

    /**
     * Detailed layout, reached for small paper with normal text. Unlike the wrappers above, it has
     * no stream check of its own and depends on printReceipt's guard.
     */
    private void printDetailedReceipt() {
        // A raw list; each element is cast to SectionGroup when the item rows are built.
        ArrayList cartItems2 = getCartItems();

            // The company header is printed only when a current record exists. Each of its fields
            // is then skipped on its own when it is null or empty.
            if (cartItemStore.getCurrentUom() != null) {

                if (cartItemStore.getCurrentUom().getCompanyName() != null && !cartItemStore.getCurrentUom().getCompanyName().equals("")) {
                    printLine(cartItemStore.getCurrentUom().getCompanyName(), 2,1);
                }
                String address = formatCompanyAddress(cartItemStore);
                if (address != null && !address.equals("")) {

                    printLine(address, 0,1);

                }
                if (cartItemStore.getCurrentUom().getAddressLine1() != null && !cartItemStore.getCurrentUom().getAddressLine1().equals("")) {
                    printLine(cartItemStore.getCurrentUom().getAddressLine1(),0,1);
                }
                if (cartItemStore.getCurrentUom().getPhone() != null && !cartItemStore.getCurrentUom().getPhone().equals("")) {

                    printLine(cartItemStore.getCurrentUom().getPhone(), 0,1);

                }
                // The label and value line appears only when the value is non-empty; for example,
                // label "GST" with value "123" prints "GST : 123".
                if (cartItemStore.getCurrentUom().getValue() != null && !cartItemStore.getCurrentUom().getValue().equals("")) {
                    printLine(cartItemStore.getCurrentUom().getLabel() + " : " + cartItemStore.getCurrentUom().getValue(),0,1);

                }
                printLine("________________________________", 0,1);

            }

        printLine(getActivity().getString(R.string.order_header), 2,1);

        printLine("", 0,0);
        // The id label followed by ":#" and the prefix and number joined with no separator; for
        // example, prefix "PO" with number 12 gives the label plus ":#PO12".
        String orderIdTxt = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        if (!deliveryDate.equals("")) {

            printItemLineSmall(orderIdTxt, getActivity().getString(R.string.date) + appUtils.convertToDisplayDate(deliveryDate));

        } else {
            printItemLineSmall(orderIdTxt, getActivity().getString(R.string.date) + appUtils.convertToDisplayDate(deliveryDate));

        }

        // The vendor is whichever entry the spinner currently has selected. Its code and name are
        // always printed, while its price and address are printed only when non-empty.
        Listing item = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        printLine(item.getCode(), 0,0);
        printLine(item.getName(), 0,0);
        if (!item.getPrice().equals("")) {
            printLine(item.getPrice(), 0, 0);
        }
        // formatAddress is called twice here, once for the empty check and once to build the
        // printed text.
        if (!formatAddress(item).equals("")) {
            printLine(getActivity().getString(R.string.firm_address) + " "+ formatAddress(item), 0,0);
        }

        feedPaper();

        // Column heading row: the product name heading on the left, and the quantity hint followed
        // by the unit word on the right.
        String firstHalf = getActivity().getString(R.string.product_name_head);
        String secondHalf = getActivity().getString(R.string.qty_hint) + " ";
        printItemLineSmall(firstHalf, secondHalf + getString(R.string.unit));
        feedPaper();
        printLine("________________________________", 0,1);

        // With an empty cart, no item rows are printed, but the header, rules and totals still
        // are.
        if (cartItems2.size() > 0) {
            for (int i = 0; i < cartItems2.size(); i++) {

                feedPaper();
                // Left column is the item prefix with its surrounding whitespace trimmed. Right
                // column is " = " + footer + " " + unit; for example, footer "5" with unit "kg"
                // gives " = 5 kg".
                String firstHalfLine = ((SectionGroup) cartItems2.get(i)).getPrefix().trim();
                String secondHalfLine = " = " + ((SectionGroup) cartItems2.get(i)).getFooter() + " " + ((SectionGroup) cartItems2.get(i)).getUnit();
                Log.d("firstHalfLine", firstHalfLine + "");
                // Names shorter than 20 characters use the narrow two-column line. For example,
                // "Sugar 1kg" (9 characters) goes there, while a 25-character name goes to
                // printLeftRightWide.
                if (firstHalfLine.length() < 20) {
                    int allocate = 12;
                    String pattern = new String(new char[allocate]).replace("\0", " ");
                    String rowLine = ((SectionGroup) cartItems2.get(i)).getFooter() + " " + ((SectionGroup) cartItems2.get(i)).getUnit();
                    printItemLineSmall(firstHalfLine, secondHalfLine);
                    feedPaper();

                } else {
                    String rowLine = ((SectionGroup) cartItems2.get(i)).getFooter() + " " + ((SectionGroup) cartItems2.get(i)).getUnit();
                    printLeftRightWide(firstHalfLine, secondHalfLine);
                    feedPaper();
                }
            }


        }

        printLine("_______________________________", 0,1);
        // Each total is printed only when it is non-null, non-empty and not the exact text "0".
        // The comparison is on strings, so only that exact text is skipped.
        if (cartStore.getPurchaseQtyTotal() != null && !cartStore.getPurchaseQtyTotal().equals("")
                && !cartStore.getPurchaseQtyTotal().equals("0")) {
            String secondHalfLine = cartStore.getPurchaseQtyTotal();
            printItemLineSmall(getActivity().getString(R.string.total_qty_no_space), secondHalfLine);
        }
        if (cartStore.getPurchaseWeightTotal() != null && !cartStore.getPurchaseWeightTotal().equals("") && !cartStore.getPurchaseWeightTotal().equals("0")) {
            // Weight and volume go through appUtils.formatPrice before printing, while the
            // quantity total is printed as stored.
            String secondHalfLine = appUtils.formatPrice(cartStore.getPurchaseWeightTotal());
            printItemLineSmall(getActivity().getString(R.string.total_weight_no_space), secondHalfLine);
        }
        if (cartStore.getPurchaseVolumeTotal() != null && !cartStore.getPurchaseVolumeTotal().equals("") && !cartStore.getPurchaseVolumeTotal().equals("0")) {
            String secondHalfLine = appUtils.formatPrice(cartStore.getPurchaseVolumeTotal());
            printItemLineSmall(getActivity().getString(R.string.total_volume_no_space), secondHalfLine);
        }
        printLine("_______________________________", 0,1);
        // Closes the receipt with the same (2,1) arguments used for the company name and order
        // heading, followed by two line feeds.
        printLine(getActivity().getString(R.string.thank), 2,1);
        feedPaper();
        feedPaper();
        // The flush is attempted first. Whether or not it fails, the finally block still releases
        // the streams and the socket.
        try {
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The streams and the socket are closed only when the static socket is non-null, and
            // the socket is then cleared so that other code sees no open connection.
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
     * Compact layout, reached for small paper with large text. It prints the same content as
     * printDetailedReceipt, using writeEscLine and shorter rules, with the order id and date on
     * separate lines, plus an optional comment line.
     */
    private void printCompactReceiptLines() {

        ArrayList cartItems2 = getCartItems();

            // Same rules as the detailed header: the whole block needs a current record, and each
            // field is dropped when it is null or empty.
            if (cartItemStore.getCurrentUom() != null) {

                if (cartItemStore.getCurrentUom().getCompanyName() != null && !cartItemStore.getCurrentUom().getCompanyName().equals("")) {
                    writeEscLine(cartItemStore.getCurrentUom().getCompanyName(), 2, 1);
                }
                String address = formatCompanyAddress(cartItemStore);
                if (address != null && !address.equals("")) {

                    writeEscLine(address, 0, 1);
                }
                if (cartItemStore.getCurrentUom().getAddressLine1() != null && !cartItemStore.getCurrentUom().getAddressLine1().equals("")) {
                    writeEscLine(cartItemStore.getCurrentUom().getAddressLine1(), 0, 1);
                }
                if (cartItemStore.getCurrentUom().getPhone() != null && !cartItemStore.getCurrentUom().getPhone().equals("")) {

                    writeEscLine(cartItemStore.getCurrentUom().getPhone(), 0, 1);
                }
                if (cartItemStore.getCurrentUom().getValue() != null && !cartItemStore.getCurrentUom().getValue().equals("")) {
                    writeEscLine(cartItemStore.getCurrentUom().getLabel() + " : " + cartItemStore.getCurrentUom().getValue(), 0, 1);

                }
                writeEscLine("________________", 0,1);

            }
        writeEscLine(getActivity().getString(R.string.order_header), 2,1);

        writeEscLine("", 0, 0);
        // Built the same way as in the detailed layout, but printed on its own line instead of
        // sharing a line with the date.
        String orderIdTxt = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        writeEscLine(orderIdTxt, 0, 0);
        if (!deliveryDate.equals("")) {

            writeEscLine(getActivity().getString(R.string.date) + appUtils.convertToDisplayDate(deliveryDate), 0,0);
        } else {
            writeEscLine(getActivity().getString(R.string.date) + appUtils.convertToDisplayDate(deliveryDate), 0,0);
        }

        // Reads the current spinner selection, so the receipt shows whichever vendor is selected
        // at print time.
        Listing item = (Listing) vendorSpinner.getItemAtPosition(vendorSpinner.getSelectedItemPosition());
        writeEscLine(item.getCode(), 0,0);
        writeEscLine(item.getName(), 0,0);
        if(!item.getPrice().equals("")) {
            writeEscLine(item.getPrice(), 0,0);
        }
        if (!formatAddress(item).equals("")) {
            writeEscLine(getActivity().getString(R.string.firm_address) + " "+ formatAddress(item), 0,0);
        }

        feedPaper();

        String firstHalf = getActivity().getString(R.string.product_name_head);
        String secondHalf = getActivity().getString(R.string.qty_hint) + " ";
        printPaddedLine(firstHalf, secondHalf + getString(R.string.unit));
        feedPaper();
        writeEscLine("________________", 0, 1);

        if (cartItems2.size() > 0) {
            for (int i = 0; i < cartItems2.size(); i++) {
                feedPaper();
                // Left column is the trimmed prefix; right column is " = " + footer + " " + unit,
                // the same as in the detailed layout.
                String firstHalfLine = ((SectionGroup) cartItems2.get(i)).getPrefix().trim();
                String secondHalfLine = " = " + ((SectionGroup) cartItems2.get(i)).getFooter() + " " + ((SectionGroup) cartItems2.get(i)).getUnit();
                Log.d("firstHalfLine", firstHalfLine + "");
                // The compact cut-off is 8 characters instead of 20. For example, "Rice" (4
                // characters) goes to printPaddedLine, while "Basmati Rice" (12 characters) goes
                // to printPairLine.
                if (firstHalfLine.length() < 8) {
                    int allocate = 0;
                    String pattern = new String(new char[allocate]).replace("\0", " ");
                    String rowLine = ((SectionGroup) cartItems2.get(i)).getFooter() + " " + ((SectionGroup) cartItems2.get(i)).getUnit();
                    printPaddedLine(firstHalfLine, secondHalfLine);
                    feedPaper();

                } else {
                    String rowLine = ((SectionGroup) cartItems2.get(i)).getFooter() + " " + ((SectionGroup) cartItems2.get(i)).getUnit();
                    printPairLine(firstHalfLine, secondHalfLine);
                    feedPaper();
                }
            }


        }

        writeEscLine("________________", 0, 1);
        // Totals follow the same rule as the detailed layout: they are printed only when non-null,
        // non-empty and not exactly "0".
        if (cartStore.getPurchaseQtyTotal() != null && !cartStore.getPurchaseQtyTotal().equals("")
                && !cartStore.getPurchaseQtyTotal().equals("0")) {
            String secondHalfLine = cartStore.getPurchaseQtyTotal();
            printPaddedLine(getActivity().getString(R.string.total_qty_no_space), secondHalfLine);
        }
        if (cartStore.getPurchaseWeightTotal() != null && !cartStore.getPurchaseWeightTotal().equals("") && !cartStore.getPurchaseWeightTotal().equals("0")) {
            String secondHalfLine = appUtils.formatPrice(cartStore.getPurchaseWeightTotal());
            printPaddedLine(getActivity().getString(R.string.total_weight_no_space), secondHalfLine);
        }
        if (cartStore.getPurchaseVolumeTotal() != null && !cartStore.getPurchaseVolumeTotal().equals("") && !cartStore.getPurchaseVolumeTotal().equals("0")) {
            String secondHalfLine = appUtils.formatPrice(cartStore.getPurchaseVolumeTotal());
            printPaddedLine(getActivity().getString(R.string.total_volume_no_space), secondHalfLine);
        }
        // The comment line appears only in this layout. It needs a non-empty comment option in
        // printOptions and non-empty text in the comment field, and that text is trimmed before
        // printing.
        if (printOptions.getCommentOption() != null && !printOptions.getCommentOption().equals("")
                && !commentField.getText().toString().equals("")) {
            String commentText = commentField.getText().toString().trim();
            printPaddedLine(getActivity().getString(R.string.comment), commentText);
        }
        feedPaper();
        writeEscLine("________________", 0, 1);
        writeEscLine(getActivity().getString(R.string.thank), 2,1);
        feedPaper();
        feedPaper();
        // As in the detailed layout, a failed flush is only logged, and the finally block still
        // closes the streams and the socket and clears the shared socket reference.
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



}
