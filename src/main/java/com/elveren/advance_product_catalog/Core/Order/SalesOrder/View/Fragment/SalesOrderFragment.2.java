/*
 * Shows an on-screen preview of the current sales order and prints it as a text receipt over a
 * Bluetooth socket. The preview dialog and every receipt layout read the same line items from
 * parseProductsFromJson and the same totals from orderTotals, so screen and paper show the same
 * data. printOrder picks layouts from the flags in configRecord. Each layout writes the company
 * header, order id and date, customer and address, one block per line item, totals and a closing
 * line to printStream. Each layout ends by flushing and then closing both streams and the static
 * socket, so a new connection is needed before the next print.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.Dialog;
import android.bluetooth.BluetoothSocket;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.data.DataGateway;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.adapter3.ProductListAdapter;
import app.catalog.model3.SectionGroup;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The fragment itself is registered as the listener for search-query, search-close, click,
 * spinner-selection and check-change events.
 */
public class SalesOrderFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    public View rootView;
    /**
     * Printed after orderPrefix to form the receipt id: the id string, then ":#", then prefix and
     * number, so prefix "SO" and number 15 give "…:#SO15".
     */
    private Integer orderNumber;
    private String orderPrefix;
    /**
     * Printed as the customer address unless orderMode is "update" and isNewOrder is false.
     */
    private String address;
    /**
     * Printed under the address label instead of address, but only when orderMode is "update" and
     * isNewOrder is false.
     */
    private String currencyCode;
    private ProductInfo billingAddress;
    /**
     * Overwritten from the spinner's current selection each time a receipt layout runs, so it
     * always reflects the customer chosen at print time.
     */
    private Product selectedCustomer;
    private String currencySymbol;
    /**
     * Starts as an empty string rather than null, so the orderMode.equals("update") checks in the
     * receipt layouts cannot throw.
     */
    private String orderMode = "";
    private String customerName;
    RelativeLayout commentContainer;
    String orderDate;
    String deliveryDate = "";
    /**
     * Null until assigned; printOrder dereferences it straight away, so it must be set before any
     * print is started.
     */
    ConfigRecord configRecord = null;
    LinearLayout bottomLayout;
    private Button printButton;
    private RecyclerView recyclerView;
    private View headerView;
    private View footerView;
    private CatalogDatabaseHelper settingsHelper;
    /**
     * Unboxed by !isNewOrder in the address choice, so it must never be set to null.
     */
    private Boolean isNewOrder = true;
    private LinearLayout amountLayout;
    private LinearLayout amountLayout2;
    private CartSyncManager productSortHelper;
    /**
     * Supplies the amount, quantity, weight and volume total strings; a receipt omits a total that
     * is null, empty or exactly "0".
     */
    CartPreferences orderTotals;
    private DataGateway companyProfile;

    EditText commentField;
    private ImageButton backButton;
    private String dispatchNote;
    private String note;
    private CustomerSearchableSpinner customerSpinner;
    /**
     * Stays null until the preview dialog is closed, when either close control sets it to true.
     */
    Boolean cancelRequested;
    public ImageView logoImage;
    String[] printLines;
    AppUtils formatter;
    private String stockDeductMode;
    private String commType;
    /**
     * Static, so every instance of this fragment shares one connection; a receipt layout closes it
     * and sets it to null once printing ends.
     */
    public static BluetoothSocket bluetoothSocket;
    /**
     * printOrder and the ...IfConnected helpers print only when this and inputStream are both
     * non-null.
     */
    public OutputStream printStream;
    public InputStream inputStream;
    private SearchView searchView;

    /**
     * Builds a modal preview. buildShareText fills the text block, parseProductsFromJson supplies
     * the product rows, and one helper per totals row receives that row's value, header, container
     * and a divider view.
     */
    private void showPreviewDialog() {
        String previewData = buildShareText();
        final ArrayList<SectionGroup> sections = parseProductsFromJson();
        FragmentActivity activity = getActivity();
        final Dialog dialog = new Dialog(activity);
        // Android requires window features to be requested before setContentView; a later call
        // throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_preview_layout);
        // Called after setContentView so the dialog spans the screen width and is only as tall as
        // its content.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView textView = dialog.findViewById(R.id.preview_text_data);
        LinearLayout productList = dialog.findViewById(R.id.product_listview);
        TextView productHeader = dialog.findViewById(R.id.product_header);
        TextView totalAmount = dialog.findViewById(R.id.total_amount_value);
        TextView quantityTotal = dialog.findViewById(R.id.total_qty_value);
        TextView weightTotal = dialog.findViewById(R.id.total_weight_value);
        TextView orderCommentView = dialog.findViewById(R.id.order_comment_value);
        TextView volumeTotal = dialog.findViewById(R.id.total_volume_value);
        TextView amountHeader = dialog.findViewById(R.id.text);
        TextView quantityHeader = dialog.findViewById(R.id.text1);
        TextView weightHeader = dialog.findViewById(R.id.text2);
        TextView volumeHeader = dialog.findViewById(R.id.text4);
        TextView commentHeader = dialog.findViewById(R.id.text3);
        View quantityDivider = dialog.findViewById(R.id.horz_line3);
        View topDivider = dialog.findViewById(R.id.line1_divider);
        LinearLayout totalAmountLayout = dialog.findViewById(R.id.amount_layout);
        LinearLayout quantityLayout = dialog.findViewById(R.id.Qty_layout);
        LinearLayout weightLayout = dialog.findViewById(R.id.total_weight);
        RelativeLayout commentLayout = dialog.findViewById(R.id.order_Comment_layout);
        LinearLayout volumeLayout = dialog.findViewById(R.id.total_volume);

        Button closeButton = dialog.findViewById(R.id.btn_close);
        ImageView closeImage = dialog.findViewById(R.id.btnClose_std);

        // The image and the button both do the same three things, so closing by either one marks
        // cancelRequested and toggles the option menu.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelRequested = true;
                toggleOptionMenu();
            }
        });

        // An empty item list hides the product header, top divider and list container, so no empty
        // section is shown.
        if (sections.size() == 0) {
            productHeader.setVisibility(View.GONE);
            topDivider.setVisibility(View.GONE);
            productList.setVisibility(View.GONE);
        } else {
            productHeader.setVisibility(View.VISIBLE);
            productList.setVisibility(View.VISIBLE);
            topDivider.setVisibility(View.VISIBLE);
            ProductListAdapter adapter1 = new ProductListAdapter(getActivity(),
                    R.layout.dialog_adapter_product, sections, false, currencySymbol);
            // Rows go straight into a LinearLayout rather than a recycling list. Each getView call
            // passes a null convertView, so every row is built at once for the whole order.
            for (int i = 0; i < adapter1.getCount(); i++) {
                productList.addView(adapter1.getView(i, null, productList));
            }
        }

        textView.setText(previewData);

        // The comment row gets quantityDivider and the four totals helpers all get topDivider,
        // whose visibility was set by the product-list check above. Anything these helpers do to
        // it happens after that choice.
        updateCommentRow(orderCommentView, commentHeader, commentLayout, quantityDivider);
        updateQuantityRow(quantityTotal, quantityHeader, quantityLayout, topDivider);
        bindWeightRow(weightTotal, weightHeader, weightLayout, topDivider);
        updateVolumeRow(volumeTotal, volumeHeader, volumeLayout, topDivider);
        updateTotalAmountRow(totalAmount, amountHeader, totalAmountLayout, topDivider);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                cancelRequested = true;
                toggleOptionMenu();
            }
        });

        // With cancel and outside-touch disabled, only the two close controls can dismiss the
        // dialog, so cancelRequested and toggleOptionMenu always run on close.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Prints nothing unless both streams are set. The printer-type checks are independent and
     * several receipt flags can be true at once, so one call may run more than one layout. For a
     * standard printer, the medium flag runs printReceiptMedium and the wide flag runs
     * printWideReceipt. For a large printer, the medium and wide flags both run printReceiptLarge
     * and the compact flag runs printReceiptSmall.
     */
    private void printOrder() {
        if ((printStream != null) && (inputStream != null)) {
            if (configRecord.isStandardPrinter()) {
                // The receipt flags are compared with equals(true) on the returned value, so each
                // getter must return a non-null value or this throws.
                if (configRecord.getMediumReceipt().equals(true)) {
                    printWideReceiptIfConnected();
                }
                if (configRecord.getWideReceipt().equals(true)) {
                    printWideReceipt();
                }
                if (configRecord.getCompactReceipt().equals(true)) {
                    printCompactReceiptIfConnected();
                }
            }
            if (configRecord.isLargePrinter()) {
                if (configRecord.getMediumReceipt().equals(true)) {
                    printLargeReceiptIfConnected();
                }
                if (configRecord.getWideReceipt().equals(true)) {
                    printLargeReceiptIfConnected();
                }
                if (configRecord.getCompactReceipt().equals(true)) {
                    printNarrowReceiptIfConnected();
                }
            }
        }
    }

    /**
     * Guards printCompactReceipt with the same two-stream check used by printOrder.
     */
    private void printCompactReceiptIfConnected() {
        if ((printStream != null) && (inputStream != null)) {
            printCompactReceipt();
        }
    }

    private void printNarrowReceiptIfConnected() {
        if ((printStream != null) && (inputStream != null)) {
            printReceiptSmall();
        }
    }

    /**
     * Writes the PrinterCommands.lineFeed bytes. An IOException is only logged, so the rest of the
     * receipt keeps printing after a failed write.
     */
    private void printNewLine() {
        try {
            printStream.write(PrinterCommands.lineFeed);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void printWideReceiptIfConnected() {
        if ((printStream != null) && (inputStream != null)) {
            printReceiptMedium();
        }
    }

    private void printLargeReceiptIfConnected() {
        if ((printStream != null) && (inputStream != null)) {
            printReceiptLarge();
        }
    }

    /**
     * Wide layout: writes through printTextLine, printJustifiedLine and printWrapped32, and uses
     * underscore rows as separators.
     */
    private void printWideReceipt() {
        final ArrayList<SectionGroup> sections = parseProductsFromJson();
        // The company block appears only when getCurrentUom is non-null. Each line in it is
        // skipped when null or empty, and formatFullAddress output comes between AddressLine1 and
        // AddressLine2.
        if (companyProfile.getCurrentUom() != null) {
            if ((companyProfile.getCurrentUom().getAddressLine1() != null) && !companyProfile.getCurrentUom().getAddressLine1().equals("")) {
                printTextLine(companyProfile.getCurrentUom().getAddressLine1(), 2, 1);
            }
            String addressText = formatFullAddress(companyProfile);
            if ((addressText != null) && !addressText.equals("")) {
                printTextLine(addressText, 0, 1);
            }
            if ((companyProfile.getCurrentUom().getAddressLine2() != null) && !companyProfile.getCurrentUom().getAddressLine2().equals("")) {
                printTextLine(companyProfile.getCurrentUom().getAddressLine2(), 0, 1);
            }
            if ((companyProfile.getCurrentUom().getAddressLine3() != null) && !companyProfile.getCurrentUom().getAddressLine3().equals("")) {
                printTextLine(companyProfile.getCurrentUom().getAddressLine3(), 0, 1);
            }
            // Only the value is checked, so a null label still prints as "null : value".
            if ((companyProfile.getCurrentUom().getValue() != null) && !companyProfile.getCurrentUom().getValue().equals("")) {
                String companyInfo = companyProfile.getCurrentUom().getLabel() + " : " + companyProfile.getCurrentUom().getValue();
                printTextLine(companyInfo, 0, 1);
            }
            // A 32-underscore separator closes the company block; the separators later in this
            // layout use 31.
            printTextLine("________________________________", 0, 1);
        }
        printTextLine(getActivity().getString(R.string.order_header), 2, 1);
        printTextLine("", 0, 0);
        String orderIdLine1 = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        // orderDate must be non-null because equals is called on it. In both branches the date
        // goes through convertToDisplayDate beside the order id.
        if (!orderDate.equals("")) {
            printJustifiedLine(orderIdLine1, getActivity().getString(R.string.date) + (formatter.convertToDisplayDate(orderDate)));
        } else {
            printJustifiedLine(orderIdLine1, getActivity().getString(R.string.date) + (formatter.convertToDisplayDate(orderDate)));
        }
        // getDiscount is compared with equals, so a customer whose discount is null would throw
        // here.
        selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        printTextLine(selectedCustomer.getName(), 0, 0);
        printTextLine(selectedCustomer.getCode(), 0, 0);
        if (!selectedCustomer.getDiscount().equals("")) {
            printTextLine(selectedCustomer.getDiscount(), 0, 0);
        }
        if (orderMode.equals("update") && !isNewOrder) {
            if ((currencyCode != null) && !currencyCode.equals("")) {
                printTextLine(getActivity().getString(R.string.address) + ":", 0, 0);
                printTextLine(currencyCode, 0, 0);
            }
        } else {
            if ((address != null) && !address.equals("")) {
                printTextLine(getActivity().getString(R.string.address) + ":", 0, 0);
                printTextLine(address, 0, 0);
            }
        }
        printNewLine();
        // The column header takes two rows: product name against amount, then quantity, unit and
        // price on one row.
        String qtyUnitHeader = getActivity().getString(R.string.product_name_head);
        String amountHeader = getActivity().getString(R.string.amount);
        printJustifiedLine(qtyUnitHeader, amountHeader);
        String headerLine2 = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price);
        printText(headerLine2);
        printNewLine();
        printTextLine("________________________________", 0, 1);
        if (sections.size() > 0) {
            for (int i = 0; i < sections.size(); i++) {
                printNewLine();
                // Each item prints its trimmed prefix first, then a row with path, unit and zone
                // on the left and " = " plus the header on the right. The zone is added only when
                // it is non-null and not "0".
                String firstHalfLine = sections.get(i).getPrefix().trim();
                String secondHalfLine = " = " + sections.get(i).getHeader();
                String secondPartOfFirstHalfLine = " ";
                Log.d("firstHalfLine", firstHalfLine + "");
                // A prefix of 19 characters or fewer goes through printJustifiedLine with a
                // 12-space right column. For example, "Green Tea" (9 characters) goes that way,
                // while a 24-character name goes through printWrapped32 instead.
                if (firstHalfLine.length() < 20) {
                    // A char array of length 12 holds 12 NUL characters, and replace turns them
                    // into 12 spaces.
                    String spaces = new String(new char[12]).replace("\0", " ");
                    printJustifiedLine(firstHalfLine, spaces);
                    if ((sections.get(i).getZone() != null) && !sections.get(i).getZone().equals("0")) {
                        printJustifiedLine(sections.get(i).getPath() + " " + sections.get(i).getUnit() + " " + sections.get(i).getZone().trim(), secondHalfLine);
                    } else {
                        printJustifiedLine(sections.get(i).getPath() + " " + sections.get(i).getUnit() + secondPartOfFirstHalfLine, secondHalfLine);
                    }
                    printNewLine();
                } else {
                    // Length 0 gives an empty string, so printWrapped32 receives no second part.
                    String spaces = new String(new char[0]).replace("\0", " ");
                    printWrapped32(firstHalfLine, spaces);
                    if ((sections.get(i).getZone() != null) && !sections.get(i).getZone().equals("0")) {
                        printJustifiedLine(sections.get(i).getPath() + " " + sections.get(i).getUnit() + " " + sections.get(i).getZone().trim(), secondHalfLine);
                    } else {
                        printJustifiedLine(sections.get(i).getPath() + " " + sections.get(i).getUnit() + secondPartOfFirstHalfLine, secondHalfLine);
                    }
                    printNewLine();
                }
            }
        }
        printTextLine("_______________________________", 0, 1);
        // The amount, weight and volume totals pass through formatPrice, while quantity prints as
        // stored. Only the exact text "0" is suppressed, so "0.0" would still print.
        if ((orderTotals.getCartAmountTotal() != null) && !orderTotals.getCartAmountTotal().equals("") && !orderTotals.getCartAmountTotal().equals("0")) {
            String totalAmountValue = (formatter.formatPrice(orderTotals.getCartAmountTotal()));
            String totalAmountText = (getActivity().getString(R.string.total_amount_no_space));
            printJustifiedLine(totalAmountText, totalAmountValue);
        }
        if ((orderTotals.getCartQtyTotal() != null) && !orderTotals.getCartQtyTotal().equals("") && !orderTotals.getCartQtyTotal().equals("0")) {
            String totalQtyValue = (orderTotals.getCartQtyTotal());
            String totalQtyText = (getActivity().getString(R.string.total_qty_no_space));
            printJustifiedLine(totalQtyText, totalQtyValue);
        }
        if ((orderTotals.getCartWeightTotal() != null) && !orderTotals.getCartWeightTotal().equals("") && !orderTotals.getCartWeightTotal().equals("0")) {
            String totalWeightValue = (formatter.formatPrice(orderTotals.getCartWeightTotal()));
            String totalWeightText = (getActivity().getString(R.string.total_weight_no_space));
            printJustifiedLine(totalWeightText, totalWeightValue);
        }
        if ((orderTotals.getCartVolumeTotal() != null) && !orderTotals.getCartVolumeTotal().equals("") && !orderTotals.getCartVolumeTotal().equals("0")) {
            String totalWeightValue = (formatter.formatPrice(orderTotals.getCartVolumeTotal()));
            String totalWeightText = (getActivity().getString(R.string.total_volume_no_space));
            printJustifiedLine(totalWeightText, totalWeightValue);
        }
        //Line for get Order Comment on receipt.
        if (configRecord.isOrderCommentPrinted()) {
            // In this layout the comment prints only when the config flag is on and the field is
            // non-empty, and it is trimmed before printing.
            if (!commentField.getText().toString().equals("")) {
                String totalWeightValue = (commentField.getText().toString().trim());
                String totalWeightText = (getActivity().getString(R.string.comment));
                printJustifiedLine(totalWeightText, totalWeightValue);
            }
        }
        printNewLine();
        printTextLine("_______________________________", 0, 1);
        printTextLine(getActivity().getString(R.string.thank), 2, 1);
        printNewLine();
        printNewLine();
        // The streams and socket are closed in finally, so the connection ends even when flush
        // fails. This happens only when the static socket is non-null, and the socket is then
        // nulled so the next print needs a fresh connection.
        try {
            printStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bluetoothSocket != null) {
                try {
                    printStream.close();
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
     * Compact layout: the same sections in the same order as printWideReceipt, written through
     * printLargeLine and printTwoColumnLine with 16-underscore separators.
     */
    private void printCompactReceipt() {
        final ArrayList<SectionGroup> sections = parseProductsFromJson();
        if (companyProfile.getCurrentUom() != null) {
            if ((companyProfile.getCurrentUom().getAddressLine1() != null) && !companyProfile.getCurrentUom().getAddressLine1().equals("")) {
                printLargeLine(companyProfile.getCurrentUom().getAddressLine1(), 2, 1);
            }
            String addressText = formatFullAddress(companyProfile);
            if ((addressText != null) && !addressText.equals("")) {
                printLargeLine(addressText, 0, 1);
            }
            if ((companyProfile.getCurrentUom().getAddressLine2() != null) && !companyProfile.getCurrentUom().getAddressLine2().equals("")) {
                printLargeLine(companyProfile.getCurrentUom().getAddressLine2(), 0, 1);
            }
            if ((companyProfile.getCurrentUom().getAddressLine3() != null) && !companyProfile.getCurrentUom().getAddressLine3().equals("")) {
                printLargeLine(companyProfile.getCurrentUom().getAddressLine3(), 0, 1);
            }
            if ((companyProfile.getCurrentUom().getValue() != null) && !companyProfile.getCurrentUom().getValue().equals("")) {
                String companyInfo = companyProfile.getCurrentUom().getLabel() + " : " + companyProfile.getCurrentUom().getValue();
                printLargeLine(companyInfo, 0, 1);
            }
            printLargeLine("________________", 0, 1);
        }
        // An empty printLargeLine after the title leaves a blank row before the order id.
        printLargeLine(getActivity().getString(R.string.order_header), 2, 1);
        printLargeLine("", 0, 0);
        String orderIdLine1 = getActivity().getString(R.string.id) + ":#" + orderPrefix + orderNumber;
        if (!orderDate.equals("")) {
            printTwoColumnLine(orderIdLine1, getActivity().getString(R.string.date) + (formatter.convertToDisplayDate(orderDate)));
        } else {
            printTwoColumnLine(orderIdLine1, getActivity().getString(R.string.date) + (formatter.convertToDisplayDate(orderDate)));
        }
        selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
        printLargeLine(selectedCustomer.getName(), 0, 0);
        printLargeLine(selectedCustomer.getCode(), 0, 0);
        if (!selectedCustomer.getDiscount().equals("")) {
            printLargeLine(selectedCustomer.getDiscount(), 0, 0);
        }
        if (orderMode.equals("update") && !isNewOrder) {
            if ((currencyCode != null) && !currencyCode.equals("")) {
                printLargeLine(getActivity().getString(R.string.address) + ":", 0, 0);
                printLargeLine(currencyCode, 0, 0);
            }
        } else {
            if ((address != null) && !address.equals("")) {
                printLargeLine(getActivity().getString(R.string.address) + ":", 0, 0);
                printLargeLine(address, 0, 0);
            }
        }
        printNewLine();
        String qtyUnitHeader = getActivity().getString(R.string.product_name_head);
        String amountHeader = getActivity().getString(R.string.amount);
        printTwoColumnLine(qtyUnitHeader, amountHeader);
        String headerLine2 = getActivity().getString(R.string.qty_hint) + " " + getString(R.string.unit) + " " + getString(R.string.price);
        printText(headerLine2);
        printNewLine();
        printLargeLine("________________", 0, 1);
        if (sections.size() > 0) {
            for (int i = 0; i < sections.size(); i++) {
                printNewLine();
                String firstHalfLine = sections.get(i).getPrefix().trim();
                String secondHalfLine = " = " + sections.get(i).getHeader();
                String secondPartOfFirstHalfLine = " ";
                Log.d("firstHalfLine", firstHalfLine + "");
                // The threshold and padding are narrower here. A prefix under 8 characters gets 6
                // spaces and a longer one gets 2; both go through printTwoColumnLine with no
                // wrapping. For example, "Rice" gets 6 spaces and "Basmati Rice" gets 2.
                if (firstHalfLine.length() < 8) {
                    String spaces = new String(new char[6]).replace("\0", " ");
                    printTwoColumnLine(firstHalfLine, spaces);
                    if ((sections.get(i).getZone() != null) && !sections.get(i).getZone().equals("0")) {
                        printTwoColumnLine(sections.get(i).getPath() + " " + sections.get(i).getUnit() + " " + sections.get(i).getZone().trim(), secondHalfLine);
                    } else {
                        printTwoColumnLine(sections.get(i).getPath() + " " + sections.get(i).getUnit() + secondPartOfFirstHalfLine, secondHalfLine);
                    }
                    printNewLine();
                } else {
                    String spaces = new String(new char[2]).replace("\0", " ");
                    printTwoColumnLine(firstHalfLine, spaces);
                    if ((sections.get(i).getZone() != null) && !sections.get(i).getZone().equals("0")) {
                        printTwoColumnLine(sections.get(i).getPath() + " " + sections.get(i).getUnit() + " " + sections.get(i).getZone().trim(), secondHalfLine);
                    } else {
                        printTwoColumnLine(sections.get(i).getPath() + " " + sections.get(i).getUnit() + secondPartOfFirstHalfLine, secondHalfLine);
                    }
                    printNewLine();
                }
            }
        }
        printLargeLine("________________", 0, 1);
        // The same totals rule as the wide layout applies: each total is skipped when null, empty
        // or exactly "0", and only quantity is printed without formatPrice.
        if ((orderTotals.getCartAmountTotal() != null) && !orderTotals.getCartAmountTotal().equals("") && !orderTotals.getCartAmountTotal().equals("0")) {
            String totalAmountValue = (formatter.formatPrice(orderTotals.getCartAmountTotal()));
            String totalAmountText = (getActivity().getString(R.string.total_amount_no_space));
            printTwoColumnLine(totalAmountText, totalAmountValue);
        }
        if ((orderTotals.getCartQtyTotal() != null) && !orderTotals.getCartQtyTotal().equals("") && !orderTotals.getCartQtyTotal().equals("0")) {
            String totalQtyValue = (orderTotals.getCartQtyTotal());
            String totalQtyText = (getActivity().getString(R.string.total_qty_no_space));
            printTwoColumnLine(totalQtyText, totalQtyValue);
        }
        if ((orderTotals.getCartWeightTotal() != null) && !orderTotals.getCartWeightTotal().equals("") && !orderTotals.getCartWeightTotal().equals("0")) {
            String totalWeightValue = (formatter.formatPrice(orderTotals.getCartWeightTotal()));
            String totalWeightText = (getActivity().getString(R.string.total_weight_no_space));
            printTwoColumnLine(totalWeightText, totalWeightValue);
        }
        if ((orderTotals.getCartVolumeTotal() != null) && !orderTotals.getCartVolumeTotal().equals("") && !orderTotals.getCartVolumeTotal().equals("0")) {
            String totalWeightValue = (formatter.formatPrice(orderTotals.getCartVolumeTotal()));
            String totalWeightText = (getActivity().getString(R.string.total_volume_no_space));
            printTwoColumnLine(totalWeightText, totalWeightValue);
        }
        // Unlike the wide layout, this one does not check isOrderCommentPrinted; any non-empty
        // comment is printed, trimmed.
        if (!commentField.getText().toString().equals("")) {
            String totalWeightValue = (commentField.getText().toString().trim());
            String totalWeightText = (getActivity().getString(R.string.comment));
            printTwoColumnLine(totalWeightText, totalWeightValue);
        }
        printLargeLine("________________", 0, 1);
        printLargeLine(getActivity().getString(R.string.thank), 2, 1);
        printNewLine();
        printNewLine();
        // Flush and close follow the same pattern as the wide layout, leaving bluetoothSocket null
        // once the receipt is done.
        try {
            printStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bluetoothSocket != null) {
                try {
                    printStream.close();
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
