/*
 * Backs a purchase-order form with rates, in which vendor, broker and category spinners decide
 * which products PurchaseAdapter lists in the RecyclerView, while CartPreferences (orderSummary)
 * keeps the chosen items and their totals. That cart and the toggles in printSettings feed two
 * outputs: shareOrder builds a plain-text order and passes an ACTION_SEND intent on, and
 * printLabeledLine with writeText stream 64-column lines to outputStream. fillAmountRow and the
 * two style helpers fill a row of a v table with the amount in words and the total. onPrintClicked
 * checks a stored print subscription and the printer setup before printing. printSettings,
 * orderSummary, formatter, prefs and the views must all be assigned before any of these paths run.
 */
package app.catalog.dialog;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.cart.storage.CartPreferences;
import app.catalog.model3.MediaItem;
import app.catalog.repository2.CatalogRepository;
import app.data.DataGateway;
import app.data.cache.model.Listing;
import app.data2.VendorRepository;
import app.facade.DataFacade;
import app.order.shipping.AccountProfile;
import app.purchase.adapter.PurchaseAdapter;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.storage.manager.StorageManager;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorSearchableSpinner;
import h.a.b.f.c.b_2;
import h.a.b.f.c.c_2;
import h.a.b.f.c.k;
import h.a.b.f.c.q;
import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a form to create a purchase order with rates.
 */
public class PurchaseOrderWithRateFragment extends Fragment implements View.OnClickListener, SwitchCompat.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    /**
     * True until an existing order is loaded; when false, onVendorSelected locks the vendor
     * spinner and, in "update" mode, shareOrder hands its intent to handleOrderAction2 instead of
     * handleOrderIntent.
     */
    private Boolean isNewOrder = true;
    private RecyclerView itemsRecyclerView;

    private PurchaseAdapter presenter;
    private TextView amountView;
    private ImageDialogHelper alertDialogHelper;
    /**
     * Supplies the product lists for a category, with or without the product filter flag from
     * printSettings.
     */
    private SheetSyncManager itemRepository;
    private LinearLayout detailsLayout;
    private LinearLayout summaryLayout;
    private EditText commentEdit;
    private TextView totalView;
    /**
     * Holds the purchase cart as a JSON array, plus the quantity, amount, weight and volume totals
     * that shareOrder and fillAmountRow read as strings.
     */
    private CartPreferences orderSummary;
    private VendorRepository vendorRepository;
    private String currencySymbol;
    private VendorSearchableSpinner vendorSpinner;
    private Spinner brokerSpinner, typeSpinner;
    private CatalogRepository orderIdGenerator;
    private DataGateway orderDetails;
    /**
     * The full product list, shown when the "all category" entry is picked.
     */
    private ArrayList<AccountProfile> orderItems;
    ItemClickListener salesOrderFragment;
    /**
     * deliveryDate2 must not be null when shareOrder runs, because equals is called on it; an
     * empty value leaves the delivery-date line out.
     */
    private String orderDate,deliveryDate2;
    private Menu optionsMenu;
    /**
     * Static, so every instance of this fragment shares one reference to this layout.
     */
    private static LinearLayout amountLayout;
    Date createdDate;
    View rootView;
    private String headerText;
    private DataFacade companyProfile;
    /**
     * Starts as null and must be assigned before onPrintClicked, shareOrder or appendFirmDetails,
     * all of which read its toggles without a null check.
     */
    ConfigRecord printSettings = null;
    /**
     * Static, so the selected printer device is shared across fragment instances.
     */
    public static BluetoothDevice bluetoothDevice;
    /**
     * The stream that printLabeledLine and writeText write raw bytes to; it must be open before
     * printing starts.
     */
    public OutputStream outputStream;
    /**
     * Compared with "update" to pick the share path and to decide whether to call refreshList on a
     * category change.
     */
    private String mode;
    /**
     * Joined with orderNumber2 as "#" + orderPrefix + orderNumber2 in the shared text, for example
     * prefix "PO" and number 15 give "#PO15".
     */
    private String orderPrefix;
    /**
     * Static content view, shown or hidden by the category listener along with detailsLayout and
     * the list.
     */
    private static View contentView;
    private CatalogDatabaseHelper prefs;
    private DateRangeHelper formatter;
    /**
     * Static and public; shown in place of the list when the "select category" placeholder is
     * picked.
     */
    public static TextView emptyView;
    private Integer orderNumber2;
    private String orderNumber;
    private ArrayList<InvoiceItem> invoiceItems;
    private StorageManager subscriptionHelper;
    SwitchCompat optionSwitch3;

    /**
     * A fresh StorageManager is built on each click. Printing goes ahead only when the
     * "printSubscription" record has a non-null value and is active, and printSettings reports
     * that a printer is set up.
     */
    public void onPrintClicked() {
        this.subscriptionHelper = new StorageManager(MainActivity.instance);
        // A record with a null value counts the same as an inactive one, so either case shows the
        // subscription dialog rather than printing.
        if (this.subscriptionHelper.findRecordByKey("printSubscription").getValue() == null || !this.subscriptionHelper.findRecordByKey("printSubscription").isActive()) {
            this.alertDialogHelper.showSubscriptionDialog(getActivity().getString(R.string.no_print_subscirption),
                    getActivity().getString(R.string.print_subscription), getActivity());
        } else if (printSettings.isPrinterSetUp()) {
            // The "connect_print" tag is passed on to findPrinterDevices to mark this request as
            // connect-then-print.
            findPrinterDevices("connect_print");
        } else {
            // The subscription is valid but no printer is configured, so the user is sent to the
            // print settings dialog.
            alertDialogHelper.showPrintSettingsDialog(getActivity());

        }
    }

    /**
     * Appends the firm's name, registration, contact, e-mail and address lines to the given text.
     */
    private String appendFirmDetails(String text) {
        // When firm details are turned off the text comes back unchanged, so callers can always
        // append the result.
        if (this.printSettings.isFirmDetailsEnabled()) {
            DataGateway gateway = new DataGateway(getActivity());
            // Each field is added only when it is neither null nor empty, so missing fields leave
            // no blank label behind.
            if (gateway.getCurrentUom().getFirmName() != null && !gateway.getCurrentUom().getFirmName().equals("")) {
                String firmName = gateway.getCurrentUom().getFirmName();
                text = text + getActivity().getString(R.string.firm_name_share_text) + " "
                        + firmName + "\n";
            }
            if (gateway.getCurrentUom().getRegistrationNo() != null && !gateway.getCurrentUom().getRegistrationNo().equals("")) {
                String registrationNo = gateway.getCurrentUom().getRegistrationNo();
                // The label comes from the profile itself, not from a string resource, so the
                // registration type prints as stored.
                text = text + gateway.getCurrentUom().getRegistrationLabel() + " : " + registrationNo + "\n";
            }
            if (gateway.getCurrentUom().getContactNo() != null && !gateway.getCurrentUom().getContactNo().equals("")) {
                String contactNo = gateway.getCurrentUom().getContactNo();
                text = text + getActivity().getString(R.string.contact_no) + " " + contactNo + "\n";
            }
            if (gateway.getCurrentUom().getEmail() != null && !gateway.getCurrentUom().getEmail().equals("")) {
                String email = gateway.getCurrentUom().getEmail();
                text = text + getActivity().getString(R.string.firm_email) + " " + email + "\n";
            }
            if (gateway.getCurrentUom().getAddress() != null && !gateway.getCurrentUom().getAddress().equals("")) {
                String address = gateway.getCurrentUom().getAddress();
                // Address, locality, city and state are each followed by ", " so they join into
                // one line; for example address "12 Main St", city "Pune" and pincode "411001"
                // give "12 Main St, Pune, 411001" with a newline at the end.
                text = text + getActivity().getString(R.string.firm_address) + " " + address + ", ";
            }
            if (gateway.getCurrentUom().getLocality() != null && !gateway.getCurrentUom().getLocality().equals("")) {
                text = text + gateway.getCurrentUom().getLocality() + ", ";
            }
            if (gateway.getCurrentUom().getCity() != null && !gateway.getCurrentUom().getCity().equals("")) {
                text = text + gateway.getCurrentUom().getCity() + ", ";
            }
            if (gateway.getCurrentUom().getState() != null && !gateway.getCurrentUom().getState().equals("")) {
                text = text + gateway.getCurrentUom().getState() + ", ";
            }
            if (gateway.getCurrentUom().getPincode() != null && !gateway.getCurrentUom().getPincode().equals("")) {
                text = text + gateway.getCurrentUom().getPincode() + "\n";
            }
        }
        return text;
    }

    /**
     * Builds a plain-text summary of the purchase order and hands it to a share intent.
     */
    private void shareOrder(String from) {
        Log.d("aa_ordefgfhhd_series","aa_ghhhgderId_No"+orderPrefix+orderNumber2);
        try {
            VendorSearchableSpinner vendorSpinner2 = this.vendorSpinner;
            // Reads the vendor currently shown in the searchable spinner; its code is printed on
            // the vendor line and its address is formatted below.
            Listing user = (Listing) vendorSpinner2.getItemAtPosition(vendorSpinner2.getSelectedItemPosition());
            Log.d("date", orderDate + "");
            // The firm name is used here only to decide whether firm details are included; name is
            // overwritten with the header text just below.
            String name = this.orderDetails.getCurrentUom().getFirmName();
            MediaItem orderId = this.prefs.getLastPurchaseOrder();
            String firmDetails;
            // Firm details are prepended only when the setting is on and a firm name exists;
            // otherwise the header starts straight with the order number or a newline.
            if (this.printSettings.isFirmDetailsEnabled() && !name.equals("")) {
                firmDetails = appendFirmDetails("");
            } else {
                firmDetails = "";
            }
            // Both branches build the same header, "#" + orderPrefix + orderNumber2 when order
            // numbers are enabled and a bare newline when they are not.
            if (orderId.getSize() != null) {
                Integer newOId = Integer.valueOf(orderId.getSize() + 1);
                if (this.printSettings.isOrderNumberEnabled()) {
                    name = firmDetails
                            + "#" + orderPrefix + orderNumber2 + "\n";
                } else {
                    name = firmDetails
                            + "\n";
                }


            } else {
                if (this.printSettings.isOrderNumberEnabled()) {
                    name = firmDetails
                            + "#" + orderPrefix + orderNumber2 + "\n";
                } else {
                    name = firmDetails
                            + "\n";

                }
            }

            // With a delivery date the header carries order date, delivery date and vendor on
            // separate lines; without one, only order date and vendor.
            if (!this.deliveryDate2.equals("")) {
                name += getActivity().getString(R.string.order_date_export_collon) + " " +
                        this.formatter.convertToDisplayDate(this.orderDate)
                        + "\n" + getActivity().getString(R.string.delivery_date_collon) + " "
                        + this.deliveryDate2
                        + " \n" + getActivity().getString(R.string.vendor_lable) + " "
                        + user.getCode();

            } else {
                name += getActivity().getString(R.string.order_date_export_collon) + " " +
                        this.formatter.convertToDisplayDate(this.orderDate)
                        + "\n"
                        + getActivity().getString(R.string.vendor_lable)
                        + user.getCode();

            }

            // The address line is added only when formatAddress gives a non-empty string for the
            // chosen vendor.
            if (!formatAddress(user).equals("")) {

                name += "\n"
                        + getActivity().getString(R.string.address_label)
                        + formatAddress(user);
            }

            // The broker line is added only when the selected entry is not the "please select
            // broker" prompt.
            if (this.brokerSpinner.getItemAtPosition(this.brokerSpinner.getSelectedItemPosition()) == null ||
                    !this.brokerSpinner.getItemAtPosition(this.brokerSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_broker_name))) {

                name += "\n"
                        + getActivity().getString(R.string.broker_lable)
                        + this.brokerSpinner.getItemAtPosition(this.brokerSpinner.getSelectedItemPosition()).toString();
            }
            // The item list starts after a blank line and the "products selected" header.
            String str = name + "\n" + "\n" + getActivity().getString(R.string.product_selected_header);
            JSONArray output = this.orderSummary.getPurchaseCartItems();
            String str2;

            // Each cart entry becomes one line of name, quantity and optional unit, then the rate
            // and amount when a rate is present.
            for (int i = 0; i < output.length(); i++) {
                try {
                    JSONObject productObj = output.getJSONObject(i);
                    String itemCount = productObj.getString("product_qty");
                    String productName = productObj.getString("product_ShortName");
                    if (this.printSettings.isUnitEnabled()) {
                        str2 = productObj.getString("unit_of_measurement");
                    } else {
                        str2 = "";
                    }
                    // An empty product_rate means the item has no price, so only name, quantity
                    // and unit are written.
                    if (!productObj.getString("product_rate").equals("")) {
                        String rate = productObj.getString("product_rate");
                        String amount = productObj.getString("product_amount");
                        double values = Double.parseDouble(rate);
                        DecimalFormat df_two_dec = new DecimalFormat("0.00");
                        String str4 = df_two_dec.format(values);
                        // When item amounts are turned off the line stops after the two-decimal
                        // rate.
                        if (printSettings.isItemAmountEnabled()) {
                            str = str + "\n" + productName
                                    + "-" + itemCount
                                    + str2 + "@"
                                    + str4 + "=" +
                                    currencySymbol
                                    + " " + amount
                                    + "\n";
                        } else {
                            str = str + "\n" + productName
                                    + "-" + itemCount
                                    + str2 + "@"
                                    + str4 + "" + "\n";
                        }
                    } else {
                        str = str + "\n" + productName
                                + "-" + itemCount
                                + str2;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String totalQty;
            // Totals and the comment are written only when the cart has at least one item.
            if (output.length() > 0) {
                if (this.printSettings.isTotalQtyEnabled()) {
                    totalQty = this.orderSummary.getPurchaseQtyTotal();
                    if (totalQty != null && !totalQty.equals("")) {
                        str = str + "\n\n" + getActivity().getString(R.string.total_qty)
                                + " " + totalQty;

                    }
                }
                if (this.printSettings.isTotalAmountEnabled()) {
                    String totalAmount = this.orderSummary.getPurchaseAmountTotal();
                    // A total amount of "0" is left out, as are empty values; the amount is
                    // formatted through formatter.formatPrice.
                    if (totalAmount != null && !totalAmount.equals("") && !totalAmount.equals("0")) {
                        str = str + "\n" + getActivity().getString(R.string.total_amount)
                                + this.currencySymbol + " " + this.formatter.formatPrice(totalAmount);

                    }
                }
                if (this.printSettings.isTotalWeightEnabled()) {
                    // totalQty is reused here to hold the weight total, which is printed with a
                    // "Kg" suffix.
                    totalQty = this.orderSummary.getPurchaseWeightTotal();
                    if (totalQty != null && !totalQty.equals("") && !totalQty.equals("0")) {
                        str = str + "\n" + getActivity().getString(R.string.total_weight)
                                + totalQty + "Kg";

                    }
                } else {
                    Log.d("TotalWeight", "" + this.printSettings.isTotalWeightEnabled());

                }
                if (this.printSettings.isTotalVolumeEnabled()) {
                    // str2 is reused here to hold the volume total, which is printed with an "Ltr"
                    // suffix and skipped when it is "0" or empty.
                    str2 = this.orderSummary.getPurchaseVolumeTotal();
                    if (str2 != null && !str2.equals("") && !str2.equals("0")) {
                        str = str + "\n" + getActivity().getString(R.string.total_volume)
                                + " " + str2 + "Ltr";
                    }
                }

                // The comment is trimmed only after the emptiness check, so a comment of spaces
                // alone still adds a comment line with nothing after the label.
                if (!this.commentEdit.getText().toString().equals("")) {
                    String strValue3 = this.commentEdit.getText().toString().trim();
                    str = str + "\n\n" + getActivity().getString(R.string.comment)
                            + " " + strValue3;
                }
            }
            // The finished text goes in as EXTRA_TEXT of a text/plain ACTION_SEND intent; which
            // handler receives it depends on the mode.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra("android.intent.extra.TEXT", str);
            // Only an existing order opened in "update" mode takes the handleOrderAction2 path;
            // new orders and every other mode go to handleOrderIntent.
            if (this.mode.equals("update") && !isNewOrder) {
                handleOrderAction2(sharingIntent, from);
                return;
            }
            handleOrderIntent(sharingIntent, from);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Prints a label and a right-aligned value on a 64-column line; labels longer than
     * 36 characters are wrapped onto the next line.
     */
    private void printLabeledLine(String label, String value) {
        // posValue stays 0 when the value does not fit the space left, so the value then follows
        // the wrapped label with no padding.
        int posValue = 0;

        Log.d("StrVlaue" + label, "strLength" + label.length());
        Log.d("Str2Vlaue" + value, "strLength" + value.length());
        String strLength = "";
        // For example, a 40-character label writes its first 36 characters left aligned, feeds a
        // line, then writes the last 4; space2length is 60, so a 6-character value gets 54 spaces
        // and the line fills all 64 columns.
        if (label.length() > 36) {
            strLength = label.substring(0, 36);
            Log.d("string1", "" + strLength);
            try {
                this.outputStream.write(PrinterCommands.alignLeft);
                this.outputStream.write(strLength.getBytes());

            } catch (IOException e) {
                e.printStackTrace();
            }
            // The line feed has to come before the rest of the label is written so the overflow
            // starts on its own printed line.
            feedLine();
            strLength = label.substring(36);
            Log.d("string2", "" + strLength);
            writeText(strLength);
            int space2length = 64 - strLength.length();
            if (space2length > value.length()) {
                posValue = space2length - value.length();
            } else if (value.isEmpty()) {
                posValue = 0;
            }
            // A char array of posValue NUL characters turned into spaces gives exactly posValue
            // spaces of padding.
            String space2 = new String(new char[posValue]).replace("\0", " ");
            String str2 = space2 + value;
            str2.trim();
            writeText(str2);
        } else {
            writeText(label);
            // Short labels share one line with the value; for example a 20-character label and a
            // 6-character value get 38 spaces between them, which right-aligns the value at column
            // 64.
            int space1length = 64 - label.length() - value.length();
            String space1 = new String(new char[space1length]).replace("\0", " ");

            String str = space1 + value;
            writeText(str);
        }
    }

    /**
     * Encodes with String.getBytes, which uses the platform default charset, and writes the bytes
     * to outputStream.
     */
    private void writeText(String str) {
        try {
            // An IOException is logged and swallowed, so one failed write does not stop the rest
            // of the print job.
            this.outputStream.write(str.getBytes());


        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills the row two below the given index with the amount in words and the total amount.
     */
    private int fillAmountRow(v pdfTable, c_2 cellStyle, c_2 cellStyle2, int i, c_2 cellStyle3, c_2 cellStyle4) {
        // The target index is two past i, which leaves one index free between the row before and
        // this one; for example i = 10 writes to 12 and returns 12 so the caller can continue from
        // there.
        int i2 = i + 2;
        q pdfRow = pdfTable.a(i2);
        b_2 cell = pdfRow.a(0);
        cell.a(getString(R.string.amount_in_words) + "(" + getString(R.string.Rs) + ") : ");
        cell.a(cellStyle4);
        pdfRow.a(1).a(cellStyle2);
        b_2 cell2 = pdfRow.a(2);
        // The amount in words comes from the same purchase amount total that is printed further
        // along this row.
        setAmountInWords(cell2, this.orderSummary.getPurchaseAmountTotal());
        cell2.a(cellStyle);
        pdfRow.a(3).a(cellStyle2);
        pdfRow.a(4).a(cellStyle2);
        b_2 cell3 = pdfRow.a(6);
        cell3.a(cellStyle3);
        cell3.a(getString(R.string.total_amount));
        pdfRow.a(7).a(cellStyle);
        b_2 cell4 = pdfRow.a(8);
        cell4.a(cellStyle2);
        // The formatted total is written only when the cart total is not null; otherwise that slot
        // keeps only its style.
        if (this.orderSummary.getPurchaseAmountTotal() != null) {
            cell4.a(getString(R.string.Rs) + this.formatter.formatPrice(this.orderSummary.getPurchaseAmountTotal()));
        }
        // Three spans on this same index are passed to addMergeRegions, covering positions 6–7,
        // 0–1 and 2–4, which line up with the total label, the words label and the words value set
        // above.
        addMergeRegions(pdfTable, new h.a.b.h.d.b_2(i2, i2, 6, 7),
                new h.a.b.h.d.b_2(i2, i2, 0, 1),
                new h.a.b.h.d.b_2(i2, i2, 2, 4));

        return i2;


    }


    /**
     * Builds its style from orderPreferences.C(), sets the same four short values of 7 and the
     * font k as createPlainCell, and differs from it only by the extra a((short) 3) call.
     */
    private c_2 styleHeaderCell(y orderPreferences, k printStyle) {
        c_2 newCellStyle = orderPreferences.C();
        newCellStyle.a((short) 3);
        newCellStyle.b((short) 7);
        newCellStyle.c((short) 7);
        newCellStyle.d((short) 7);
        newCellStyle.e((short) 7);
        newCellStyle.a(printStyle);
        return newCellStyle;
    }

    /**
     * Same setup as styleHeaderCell but without the a((short) 3) call.
     */
    private c_2 createPlainCell(y orderPreferences, k printStyle) {
        c_2 newCellStyle = orderPreferences.C();
        newCellStyle.b((short) 7);
        newCellStyle.c((short) 7);
        newCellStyle.d((short) 7);
        newCellStyle.e((short) 7);
        newCellStyle.a(printStyle);

        return newCellStyle;
    }

    /**
     * Fills the category spinner and reloads the product list when a category is picked.
     */
    private void setupCategorySpinner(ArrayList<String> categories) {
        try {

            // The listener is attached before the adapter is set, so the first selection the
            // spinner reports after loading is also handled.
            this.typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
                    String item = adapterView.getItemAtPosition(i).toString();
                    ArrayList loadProductsByCategory;

                    // Picking "all category" shows the whole orderItems list; in "update" mode
                    // refreshList runs first.
                    if (item.equals(PurchaseOrderWithRateFragment.this.getActivity().getString(R.string.all_category))) {
                        contentView.setVisibility(View.VISIBLE);
                        PurchaseOrderWithRateFragment.this.detailsLayout.setVisibility(View.VISIBLE);
                        itemsRecyclerView.setVisibility(View.VISIBLE);
                        PurchaseOrderWithRateFragment.emptyView.setVisibility(View.GONE);

                        Boolean clearExistingData = true;
                        if (PurchaseOrderWithRateFragment.this.mode.equals("update")) {
                            PurchaseOrderWithRateFragment.this.refreshList();
                        }
                        // With items already in the cart, applyCategoryFilter runs over the list
                        // before it is shown, so cart state is carried onto the listed products.
                        if (PurchaseOrderWithRateFragment.this.orderSummary.getPurchaseCartItems().length() == 0) {
                            PurchaseOrderWithRateFragment.this.showProducts(PurchaseOrderWithRateFragment.this.orderItems, true);
                        } else {
                            PurchaseOrderWithRateFragment.this.applyCategoryFilter(PurchaseOrderWithRateFragment.this.orderItems);
                            PurchaseOrderWithRateFragment.this.showProducts(PurchaseOrderWithRateFragment.this.orderItems, true);
                        }
                    } else if (item.equals(PurchaseOrderWithRateFragment.this.getActivity().getString(R.string.select_category))) {
                        if (PurchaseOrderWithRateFragment.this.orderItems.size() > 0) {
                            contentView.setVisibility(View.GONE);
                            PurchaseOrderWithRateFragment.this.detailsLayout.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            itemsRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // Any other entry is treated as a category name and its products are
                        // loaded from itemRepository.
                        contentView.setVisibility(View.VISIBLE);
                        detailsLayout.setVisibility(View.VISIBLE);
                        itemsRecyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        if (PurchaseOrderWithRateFragment.this.mode.equals("update")) {
                            PurchaseOrderWithRateFragment.this.refreshList();
                        }
                        // With an empty cart, a category that has no products leaves the current
                        // list on screen instead of showing an empty one.
                        if (PurchaseOrderWithRateFragment.this.orderSummary.getPurchaseCartCount() == 0) {
                            // The product filter flag from printSettings is passed on to
                            // loadProductsByCategory as its boolean argument.
                            if (printSettings.getProductFilterFlag().equals(true)) {
                                loadProductsByCategory = itemRepository.loadProductsByCategory(item, true);
                                if (loadProductsByCategory.size() > 0) {
                                    PurchaseOrderWithRateFragment.this.showProducts(loadProductsByCategory, true);
                                }
                            } else {
                                loadProductsByCategory = itemRepository.loadProductsByCategory(item, false);
                                if (loadProductsByCategory.size() > 0) {
                                    PurchaseOrderWithRateFragment.this.showProducts(loadProductsByCategory, true);
                                }
                            }
                        } else if (printSettings.getProductFilterFlag().equals(true)) {
                            loadProductsByCategory = itemRepository.loadProductsByCategory(item, true);
                            PurchaseOrderWithRateFragment.this.applyCategoryFilter(loadProductsByCategory);
                            PurchaseOrderWithRateFragment.this.showProducts(loadProductsByCategory, true);
                        } else {
                            loadProductsByCategory = itemRepository.loadProductsByCategory(item, false);
                            PurchaseOrderWithRateFragment.this.applyCategoryFilter(loadProductsByCategory);
                            PurchaseOrderWithRateFragment.this.showProducts(loadProductsByCategory, true);
                        }
                    }
                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // The adapter uses custom spinner_item and spinner_dropdown_item layouts for the
            // closed and open views.
            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, categories);
            arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            this.typeSpinner.setAdapter(arrayAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new layout manager and a new PurchaseAdapter are built on every call, so the list is fully
     * replaced rather than updated.
     */
    private void showProducts(ArrayList<AccountProfile> arrayList, Boolean editable) {
        try {
            // canScrollVertically always returns true, so the list scrolls even with auto-measure
            // turned on.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            };
            linearLayoutManager.setAutoMeasureEnabled(true);
            this.itemsRecyclerView.setHasFixedSize(true);
            this.itemsRecyclerView.setLayoutManager(linearLayoutManager);
            // The "purchase_with_rate" tag and salesOrderFragment, the item click listener, are
            // handed to the adapter along with the currency symbol.
            this.presenter = new PurchaseAdapter(getContext(), arrayList, editable, this.currencySymbol,
                    "purchase_with_rate", salesOrderFragment);
            this.itemsRecyclerView.setAdapter(this.presenter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Passes its text unchanged to showSaveConfirmation, as the four wrappers below also do.
     */
    private void printSubHeader(String str) {
        showSaveConfirmation(str);

    }

    private void printHeader2(String str) {
        showSaveConfirmation(str);

    }

    private void printFooter2(String str) {
        showSaveConfirmation(str);

    }

    private void printItem2(String str) {
        showSaveConfirmation(str);

    }

    private void printSummary2(String str) {
        showSaveConfirmation(str);

    }

    /**
     * Selects the vendor in the spinner, then reads the selection back to decide whether the
     * spinner stays editable.
     */
    private void onVendorSelected(Listing user) {
        this.vendorSpinner.selectVendor(user);
        VendorSearchableSpinner vendorSpinner2 = this.vendorSpinner;
        Listing selectedVendor = (Listing) vendorSpinner2.getItemAtPosition(vendorSpinner2.getSelectedItemPosition());
        // A real vendor on an existing order locks the spinner so the order's vendor cannot
        // change; a null code or the "please select vendor" prompt keeps it enabled.
        if (selectedVendor.getCode() != null && !selectedVendor.getCode().equals(getActivity().getString(R.string.please_select_vendor))) {
            if (!this.isNewOrder) {
                this.vendorSpinner.setEnabled(false);
            }
        } else {
            this.vendorSpinner.setEnabled(true);
        }
    }


}
