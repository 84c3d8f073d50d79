/*
 * Turns the current cart and order settings into several outputs: a plain-text summary that is
 * shared through an ACTION_SEND intent, lines padded for a 64-column receipt printer, a six-column
 * iText PDF table, spreadsheet rows built from billing and shipping values, and show/hide rules
 * for the on-screen totals and comment rows. Every builder reads the same shared state:
 * configRecord decides which sections appear, orderTotals supplies the cart rows and totals, and
 * customerSpinner supplies the customer. Printing and sharing check two things first: the cart
 * must hold at least one item and a real customer must be chosen instead of the spinner hint.
 * Printed output goes to printStream, which must already be open.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.model3.MediaItem;
import app.data.DataGateway;
import app.order.shipping.AccountProfile;
import app.storage.manager.StorageManager;
import app.store.records.model.ConfigRecord;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfPTable;
import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductDetailFragment;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.PrinterCommands;
import com.elveren.advance_product_catalog.R;

import h.a.b.f.c.v;
import h.a.b.f.c.y;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment registers itself as the listener for search, clicks, spinner selection and checked
 * changes, so all those callbacks read and change the instance fields below.
 */
public class SalesOrderFragment extends Fragment implements SearchView.l, SearchView.k, View.OnClickListener, AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * This flag is static, so its value is shared by every instance. It only matters when an
     * existing order is being updated: true sends the share intent to saveOrShare, and false sends
     * it to sendToPrinterIfStock.
     */
    public static Boolean bluetoothShareEnabled = false;
    /**
     * This static is written by showProductName from the product label. That method shows it in
     * the dialog when ProductDetailFragment has no product name.
     */
    public static String billingAddressText = "";
    /**
     * Holds String.valueOf of the float offset, so a zero offset is stored as "0.0".
     * showProductQuantity compares against exactly that text.
     */
    public static String lastProductQty = "";
    AppUtils formatter;
    /**
     * This is passed through formatter.convertToDisplayDate before it appears in the shared text.
     */
    String orderDate;
    private String currencySymbol;
    private MediaItem salesOrder;
    private Product selectedCustomer;
    private String address;
    private String billingText;
    private View headerView;
    private View footerView;
    private BluetoothAdapter bluetoothAdapter;
    private CatalogDatabaseHelper catalogDatabaseHelper;
    private DataGateway syncManager;
    private TextView dateTextView;
    private RecyclerView recyclerView;
    private StorageManager subscriptionClient;
    private Button printButton;
    public ImageView logoImage;
    private Button cancelButton;
    private Button minusButton;
    private Button plusButton;
    private Button printButton2;
    private Button closeDialogButton;
    CartPreferences orderTotals;
    /**
     * orderPrefix and orderNumber are joined after "#" to form the purchase id. For example,
     * prefix "SO-" and number 12 give "#SO-12".
     */
    private String orderPrefix;
    private CustomerSearchableSpinner customerSpinner;
    private Integer orderNumber;
    EditText commentField;
    EditText quantityInput;
    private ProductInfo billingAddress;
    EditText notesEdit;
    private ProductInfo shippingAddress;
    RelativeLayout commentContainer;
    RelativeLayout headerLayout;
    private ImageView productImageView;
    TextView summaryTextView;
    private ImageDialogHelper subscriptionAlertHelper;
    /**
     * When this is "update" and isNewOrder is false, the order is treated as an edit. That changes
     * the confirmation message and the route the share intent takes.
     */
    private String orderMode = "";
    /**
     * An empty string means there is no delivery date, and the delivery line is left out of the
     * shared text.
     */
    String deliveryDate = "";
    /**
     * Starts as null, but every builder and visibility method calls its flags. It must therefore
     * be assigned before any of them runs.
     */
    ConfigRecord configRecord = null;
    private Boolean isNewOrder = true;
    private String orderId;
    /**
     * onPrintClicked sets this to true on every path, just before it calls toggleOptionMenu.
     */
    Boolean cancelRequested;
    /**
     * printPaddedLine writes its first split chunk straight to this stream, so the stream must be
     * connected before printing starts.
     */
    public OutputStream printStream;

    /**
     * Builds the share text in a fixed order: header, dates and customer, item lines, enabled
     * totals, then the comment. It wraps the text in a plain-text intent and passes it on together
     * with salesOrderText.
     */
    private void shareOrder(String salesOrderText) {

        // An empty company name turns off the firm-details block even when the setting for it is
        // on.
        String companyName = syncManager.getCurrentUom().getValue();

        // The customer is read from the spinner again at share time, so the text always names the
        // current selection.
        selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());

        String text = "";
        // When order ids are on, the purchase-id line always appears; firm details come before it
        // only if they are enabled and the company name is not empty. When order ids are off, only
        // the firm-details block can appear.
        if (configRecord.isOrderIdEnabled()) {
            if (configRecord.isFirmDetailsEnabled()) {
                if (!companyName.equals("")) {
                    text = appendFirmDetails(text);
                    text += "\n";
                    text += "\n"+getActivity().getString(R.string.purchase_id)+"#"+orderPrefix+orderNumber + "\n";
                }else {
                    text += "\n"+getActivity().getString(R.string.purchase_id)+"#"+orderPrefix+orderNumber + "\n";
                }
            } else {
                text += "\n"+getActivity().getString(R.string.purchase_id)+"#"+orderPrefix+orderNumber + "\n";
            }
        } else {
            if (configRecord.isFirmDetailsEnabled()) {
                if (!companyName.equals("")) {
                    text = appendFirmDetails(text);
                    text += "\n";
                }
            }

        }

        // The customer name always ends this block with no newline after it. buildItemName then
        // continues the text from that point.
        if (!deliveryDate.equals("")) {

            text += getActivity().getString(R.string.order_date_export_collon)
                    +" "+formatter.convertToDisplayDate(orderDate)+ "\n" +

                    getActivity().getString(R.string.delivery_date_collon)+ " "+deliveryDate+ " \n"

                    +getActivity().getString(R.string.customer_field)
                    +" "+ selectedCustomer.getName();
        }
        else {
            text += getActivity().getString(R.string.order_date_export_collon)
                    +" "+formatter.convertToDisplayDate(orderDate)+ "\n" +
                    getActivity().getString(R.string.customer_field)
                    +" "+ selectedCustomer.getName();

        }

        // buildItemName gets both the text so far and the chosen customer, and its return value
        // replaces the whole text.
        text = buildItemName(text, selectedCustomer);

        // If the cart array is empty, both the "order products" heading and the item loop are
        // skipped.
        JSONArray allRows = orderTotals.getCartItems();

        if (allRows.length() > 0) {
            text += "\n" +getActivity().getString(R.string.order_products);

            for (int i = 0; i < allRows.length(); i++) {
                // Each row is parsed inside its own try block. A row with a missing key or
                // unreadable value is only logged and dropped, and the remaining rows are still
                // added.
                try {
                    JSONObject row = allRows.getJSONObject(i);

                    String productQty = row.getString("product_qty");
                    String productName = row.getString("product_ShortName");

                    String unitOfMeasurement = "";

                    // When the unit setting is off, the unit stays an empty string. The line then
                    // has two spaces between the quantity and the dash.
                    if (configRecord.isUomEnabled()) {
                        unitOfMeasurement = row.getString("unit_of_measurement");
                    }

                    // A row with an empty rate is written as name and quantity ending in " - ",
                    // with no price and no line total.
                    if (row.getString("product_rate").equals("")) {
                        text += "\n" + productName + " - " + productQty + " " + unitOfMeasurement + " - ";

                    } else {
                        String productAmount = row.getString("product_rate");
                        String productTotalAmount = row.getString("product_amount");


                        // The rate is parsed and written again with two decimals, so "12.5"
                        // becomes "12.50". product_amount is used exactly as stored. A rate that
                        // is not a number throws, and the catch below drops that row.
                        double temp = Double.parseDouble(productAmount);

                        DecimalFormat formatter = new DecimalFormat("0.00");
                        String productamount = formatter.format(temp);


                        productAmount = productamount;

                        // When product amounts are on, the currency and line total are added. For
                        // example: "Tea - 2 kg - @12.50=Rs 25.00".
                        if (configRecord.isProductAmountEnabled()) {
                            text += "\n" + productName + " - " + productQty + " " + unitOfMeasurement + " - @" + productAmount + "=" + currencySymbol+" " + productTotalAmount + "\n";
                        } else {
                            text += "\n" + productName + " - " + productQty + " " + unitOfMeasurement + " - @" + productAmount + "\n";
                        }

                    }
                } catch (Exception e) {
                    Log.d("aa_JSONException", e + "");
                }

            }
        }
            // Each total is added only if its setting is on and the value is not null or empty.
            // Amount, weight and volume are also skipped when the value is "0"; quantity is not.
            if (configRecord.isTotalAmountEnabled()) {
                String amount = orderTotals.getCartAmountTotal();

                if (amount != null) {
                    if (!amount.equals("") && !amount.equals("0")) {

                        text += "\n" + getActivity().getString(R.string.total_amount);

                        text += currencySymbol +" " + formatter.formatPrice(amount);
                    }
                }

            }

            if (configRecord.isTotalQtyEnabled()) {
                String productQty = orderTotals.getCartQtyTotal();

                if (productQty != null) {
                    if (!productQty.equals("")) {
                        text += "\n" + getActivity().getString(R.string.total_qty);
                        text += " " + productQty;
                    }
                }

            }

            if (configRecord.isTotalWeightEnabled()) {
                String totalWeight = orderTotals.getCartWeightTotal();

                if (totalWeight != null) {
                    if (!totalWeight.equals("") && !totalWeight.equals("0")) {
                        text += "\n" + getActivity().getString(R.string.total_weight);
                        // Weight and volume values are used as stored and only get "Kg" or "Ltr"
                        // added after them; no conversion is done.
                        text += " " + totalWeight + "Kg";
                    }
                }

            } else {
                Log.d("aa_TotalWeight", configRecord.isTotalWeightEnabled() + "");
            }

            if (configRecord.isTotalVolumeEnabled()) {
                String totalVol = orderTotals.getCartVolumeTotal();

                if (totalVol != null) {
                    if (!totalVol.equals("") && !totalVol.equals("0")) {
                        text += "\n" + getActivity().getString(R.string.total_volume);
                        text += " " + totalVol + "Ltr";
                    }
                }

            }

            // The empty check uses the untrimmed text, but the trimmed text is what gets added. A
            // comment made only of spaces therefore still adds the label with nothing after it.
            if (!commentField.getText().toString().equals("")) {
                String comment = commentField.getText().toString().trim();

                text += "\n"+getActivity().getString(R.string.comment);
                text += " " + comment;


            }

            Intent smsIntent = new Intent(Intent.ACTION_SEND);
            smsIntent.setType("text/plain");
            smsIntent.putExtra(Intent.EXTRA_TEXT, text);

            // Only an update of an existing order looks at bluetoothShareEnabled. New orders
            // always go through saveOrShare.
            if (orderMode.equals("update") && !isNewOrder) {
                if (bluetoothShareEnabled) {
                    saveOrShare(smsIntent, salesOrderText);

                } else {
                    sendToPrinterIfStock(smsIntent, salesOrderText);
                }
            } else {
                saveOrShare(smsIntent, salesOrderText);
            }

    }

    /**
     * Fills the quantity field with one more than the offset in the AccountProfile. For example,
     * an offset of 4 shows "5".
     */
    private void showProductQuantity(AccountProfile billingAddressText2) {
        float qty = billingAddressText2.getOffset();
        // With the default DecimalFormat, a whole float such as 4.0 is formatted as "4", which
        // Integer.parseInt can read before 1 is added.
        DecimalFormat formatter = new DecimalFormat();
        formatter.setDecimalSeparatorAlwaysShown(false);
        String temp = formatter.format(qty);

        Log.d("quantity",qty+"");

        int i = Integer.parseInt(temp) + 1;
        Log.d("jdkl",i+"");
        notesEdit.setText(String.valueOf(i));

        // The offset is turned back into text. "0.0" is the zero case and writes "1", the same
        // value that i gives.
        lastProductQty = String.valueOf(billingAddressText2.getOffset());
        if(lastProductQty.equals("0.0")){
            notesEdit.setText("1");
        } else{
            notesEdit.setText(String.valueOf(i));
        }


    }

    /**
     * Adds rowNum before using it and returns the new value, so callers can chain row builders by
     * passing along the index each call returns.
     */
    private int addNotesRow(v table, h.a.b.f.c.c_2 style, int rowNum) {
        rowNum++;

        h.a.b.f.c.q row = table.a(rowNum);
        row.a(0).a(style);
        applyRowFont(style, row);
        h.a.b.f.c.b_2 cell = row.a(6);
        // A shipping image URL that is not blank replaces billingText and fills the cell from
        // row.a(6). A blank or null value leaves that cell without text. Billing does the same
        // with address and row.a(3).
        if (shippingAddress != null) {
            if (shippingAddress.getImageUrl()!=null && !shippingAddress.getImageUrl().trim().equals("")) {
                billingText = shippingAddress.getImageUrl();
                cell.a(shippingAddress.getImageUrl());
            } else {
                billingText += "\n" + shippingAddress.getImageUrl();
            }

        }
        cell.a(style);

        h.a.b.f.c.b_2 cell2 = row.a(3);
        if (billingAddress != null) {
            if (billingAddress.getImageUrl()!=null && !billingAddress.getImageUrl().trim().equals("")) {
                address = billingAddress.getImageUrl();
                cell2.a(billingAddress.getImageUrl());
            } else {

                address += "\n" + billingAddress.getImageUrl();

            }
        }

        cell2.a(style);

        // Three index pairs on the same row, 0-2, 3-5 and 6-8, are passed to addRegions. They
        // start at the same positions, 0, 3 and 6, where this row's cells are filled.
        addRegions(table, new h.a.b.h.d.b_2(rowNum, rowNum, 0, 2),
                new h.a.b.h.d.b_2(rowNum, rowNum, 3, 5), new h.a.b.h.d.b_2(rowNum, rowNum, 6, 8));
        return rowNum;
    }
    /**
     * Starts printing only when the cart is not empty and the chosen spinner entry is not the hint
     * text. Every path sets cancelRequested and refreshes the option menu, whether or not printing
     * starts.
     */
    public void onPrintClicked() {

        if (orderTotals.getCartCount() > 0) {
            selectedCustomer = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());
            if (selectedCustomer.getName() != null && !selectedCustomer.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {

                startPrinting();
                cancelRequested = true;
                toggleOptionMenu();
            } else {
                cancelRequested = true;
                toggleOptionMenu();
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_SHORT).show();

            }
        } else {
            cancelRequested = true;
            toggleOptionMenu();
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();

        }


    }

    /**
     * The static ProductDetailFragment.productName takes priority when it is not empty.
     * billingAddressText is updated from the label in every case, so it stays available as the
     * fallback.
     */
    private void showProductName(AccountProfile billProduct) {

        billingAddressText = billProduct.getLabel();
        Log.d("name",billProduct.getLabel()+"");
        if (ProductDetailFragment.productName != null && !ProductDetailFragment.productName.equals("")) {
            dateTextView.setText(ProductDetailFragment.productName);
        } else {
            dateTextView.setText(billingAddressText);
        }

    }


    // Prints a label and a right-aligned value on a 64-column line; labels longer than 36 characters wrap.
    private void printPaddedLine(String strValue, String strValue2) {

            // A label longer than 36 characters prints its first 36 characters on one line. The
            // rest goes on the next line, followed by the value padded out to column 64.
            Log.d("StrVlaue" + strValue, "strLength" + strValue.length());
            Log.d("Str2Vlaue" + strValue2, "strLength" + strValue2.length());

            // Example for a long label: with a 40-character label, the 4 leftover characters leave
            // 60 columns, and a 6-character value gets 54 spaces in front of it. If the value does
            // not fit in the remaining columns, paddingLength stays 0.
            if (strValue.length() > 36) {

                int paddingLength = 0;
                String string1 = strValue.substring(0, 36);
                Log.d("string1", "" + string1);
                try {
                    // The left-align command is sent right before the first chunk. An IOException
                    // is only printed, and the method goes on writing the rest.
                    printStream.write(PrinterCommands.alignLeft);
                    printStream.write(string1.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                printNewLine();
                String string2 = strValue.substring(36, strValue.length());
                Log.d("string2", "" + string2);
                printText(string2);
                int remaining = 64 - string2.length();
                if (remaining > strValue2.length()) {
                    paddingLength = remaining - strValue2.length();
                } else {
                    strValue2.isEmpty();
                }
                // new char[n] is filled with '\0' characters, and replacing them builds a string
                // of n spaces.
                String valL2 = new String(new char[paddingLength]).replace("\0", " ") + strValue2;
                valL2.trim();

                printText(valL2);

            } else {

                printText(strValue);
                // Short labels print on one line with the value ending at column 64. For example,
                // a 10-character label and a 6-character value get 48 spaces between them.
                String padding = new String(new char[64 - (strValue.length() + strValue2.length())]).replace("\0", " ");
                printText(padding + strValue2);
            }

    }

    /**
     * Shows the amount row, with the currency and formatted price, only when the setting is on and
     * the total is neither empty nor "0". In every other case all four views are hidden.
     */
    private void updateTotalAmountRow(TextView amountValue, TextView amountLabel, LinearLayout layoutAmount, View space) {
        if (configRecord.isTotalAmountEnabled()) {
            String amount = orderTotals.getCartAmountTotal();

            if (amount != null) {
                if (!amount.equals("") && !amount.equals("0")) {

                    amountValue.setVisibility(View.VISIBLE);
                    amountValue.setText(currencySymbol +" " + formatter.formatPrice(amount));
                    layoutAmount.setVisibility(View.VISIBLE);
                    amountLabel.setVisibility(View.VISIBLE);
                    space.setVisibility(View.VISIBLE);

                } else {
                    amountValue.setVisibility(View.GONE);
                    layoutAmount.setVisibility(View.GONE);
                    amountLabel.setVisibility(View.GONE);
                    space.setVisibility(View.GONE);
                }
            } else {
                amountValue.setVisibility(View.GONE);
                layoutAmount.setVisibility(View.GONE);
                amountLabel.setVisibility(View.GONE);
                space.setVisibility(View.GONE);
            }

        } else {
            amountValue.setVisibility(View.GONE);
            layoutAmount.setVisibility(View.GONE);
            amountLabel.setVisibility(View.GONE);
            space.setVisibility(View.GONE);

        }

        // This closing check overrides the spacer value set above. The spacer stays visible
        // whenever any of the four total settings is on. The volume and quantity helpers end with
        // the same check.
        if ((configRecord.isTotalQtyEnabled() || configRecord.isTotalWeightEnabled() || configRecord.isTotalVolumeEnabled() || configRecord.isTotalAmountEnabled())) {
            space.setVisibility(View.VISIBLE);
        }else{
            space.setVisibility(View.GONE);
        }
    }

    /**
     * Gets a new style from orderTotalDO.C(), sets the same value 7 through b, c, d and e, and
     * applies centerStyle through a. Both row builders use the style this returns.
     */
    private h.a.b.f.c.c_2 createCellStyle(y orderTotalDO, h.a.b.f.c.k centerStyle) {
        h.a.b.f.c.c_2 cellStyle = orderTotalDO.C();
        cellStyle.b((short) 7);
        cellStyle.c((short) 7);
        cellStyle.d((short) 7);
        cellStyle.e((short) 7);
        cellStyle.a(centerStyle);
        return cellStyle;
    }

    /**
     * Asks for confirmation before sharing. The message changes when an existing order is being
     * updated. It checks the cart before the customer, so an empty cart shows its own message even
     * when no customer is chosen.
     */
    private void showShareConfirmation(String salesOrderText) {
        String msgText = getActivity().getString(R.string.Confirmation_msg);

        if (orderMode.equals("update") && !isNewOrder) {
            msgText = getActivity().getString(R.string.Confirmation_order_update);
        }

        // A null name, or a name equal to the spinner hint string, counts as no customer being
        // chosen.
        Product product = (Product) customerSpinner.getItemAtPosition(customerSpinner.getSelectedItemPosition());

        if (orderTotals.getCartCount() > 0) {
            if (product.getName() != null && !product.getName().equals(getActivity().getString(R.string.hint_customer_spinner))) {
                Dialog aD = new AlertDialog.Builder(getActivity())
                        .setTitle(getActivity().getString(R.string.Confirmation))
                        .setMessage(msgText)

                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // shareOrder runs first and showPdfSavedSnackbar second, and the
                                // dialog is dismissed only after both.
                                shareOrder(salesOrderText);
                                showPdfSavedSnackbar();
                                dialog.dismiss();

                            }
                        })

                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })

                        .create();
                // Turning off both back-button cancel and outside-touch cancel means the dialog
                // closes only through Yes or No.
                aD.setCancelable(false);
                aD.setCanceledOnTouchOutside(false);
                aD.show();
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer_toast), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Must be called after the dialog has its content and before showProductName or
     * showProductQuantity, because those write to dateTextView and notesEdit. notesEdit is bound
     * to R.id.qty and quantityInput to R.id.rate.
     */
    private void bindDialogViews(Dialog dialog) {
        dateTextView = (TextView) dialog.findViewById(R.id.product_data);
        productImageView = (ImageView) dialog.findViewById(R.id.btn_menu);

        quantityInput = (EditText) dialog.findViewById(R.id.rate);
        minusButton = (Button) dialog.findViewById(R.id.minus);
        notesEdit = (EditText) dialog.findViewById(R.id.qty);
        plusButton = (Button) dialog.findViewById(R.id.plus);
        printButton2 = (Button) dialog.findViewById(R.id.btn_close);
        closeDialogButton = (Button) dialog.findViewById(R.id.btn_Close_dialog);
    }

    /**
     * Only a disabled setting hides the volume views. When the setting is on but the total is
     * empty or "0", the views keep whatever visibility they already had. Shown volumes get " Ltr"
     * added.
     */
    private void updateVolumeRow(TextView volumeValue, TextView volumeLabel,  LinearLayout volumeBox, View space) {
        if (configRecord.isTotalVolumeEnabled()) {
            String volume = orderTotals.getCartVolumeTotal();

            if (volume != null) {
                if (!volume.equals("") && !volume.equals("0")) {

                    volumeValue.setVisibility(View.VISIBLE);
                    volumeValue.setText(volume+ " Ltr");
                    volumeLabel.setVisibility(View.VISIBLE);
                    volumeBox.setVisibility(View.VISIBLE);
                    space.setVisibility(View.VISIBLE);

                }
            }

        } else {
            volumeValue.setVisibility(View.GONE);
            volumeLabel.setVisibility(View.GONE);
            volumeBox.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        }

        if ((configRecord.isTotalQtyEnabled() || configRecord.isTotalWeightEnabled() || configRecord.isTotalVolumeEnabled() || configRecord.isTotalAmountEnabled())) {
            space.setVisibility(View.VISIBLE);
        }else{
            space.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a row the same way as addNotesRow, but reads getThumbUrl instead of getImageUrl. It
     * updates the same billingText and address fields.
     */
    private int addFooterRow(v table, h.a.b.f.c.c_2 style, int rowNum) {
        rowNum++;

        h.a.b.f.c.q row = table.a(rowNum);
        row.a(0).a(style);
        applyRowFont(style, row);
        h.a.b.f.c.b_2 cell = row.a(6);
        if (shippingAddress != null) {
            if (shippingAddress.getThumbUrl()!=null && !shippingAddress.getThumbUrl().trim().equals("")) {
                billingText = shippingAddress.getThumbUrl();
                cell.a(shippingAddress.getThumbUrl());
            } else {
                billingText += "\n" + shippingAddress.getThumbUrl();
            }

        }
        cell.a(style);

        h.a.b.f.c.b_2 cell2 = row.a(3);
        if (billingAddress != null) {
            if (billingAddress.getThumbUrl()!=null && !billingAddress.getThumbUrl().trim().equals("")) {
                address = billingAddress.getThumbUrl();
                cell2.a(billingAddress.getThumbUrl());
            } else {

                address += "\n" + billingAddress.getThumbUrl();

            }
        }

        cell2.a(style);

        addRegions(table, new h.a.b.h.d.b_2(rowNum, rowNum, 0, 2),
                new h.a.b.h.d.b_2(rowNum, rowNum, 3, 5), new h.a.b.h.d.b_2(rowNum, rowNum, 6, 8));
        return rowNum;
    }

    /**
     * Reads the "printSubscription" record; if it has a null value, the subscription counts as
     * inactive. An active subscription with the printer enabled opens the paired-device list. An
     * active subscription with the printer off opens print settings. Any other case shows the
     * subscription prompt.
     */
    public void startPrinting(){

        subscriptionClient = new StorageManager(MainActivity.instance);
        boolean flag;

        if(subscriptionClient.findRecordByKey("printSubscription").getValue()!= null) {
            flag = subscriptionClient.findRecordByKey("printSubscription").isActive();
        }else{
            flag = false;
        }

        if(flag == true){
            if (configRecord.isPrinterEnabled()) {
                showPairedDevices("connect_print");
            } else {
                subscriptionAlertHelper.showPrintSettingsDialog( getActivity());
            }
        }else{
            subscriptionAlertHelper.showSubscriptionDialog(
                    getActivity().getString(R.string.no_print_subscirption),
                    getActivity().getString(R.string.print_subscription), getActivity());

        }

    }

    /**
     * Builds a six-column table across the full width, with relative widths 1:5:3:1:2:2. For
     * example, the product-name column gets 5/14 of the width. It adds six header cells, then the
     * item rows from addItemRows, then one blank white cell at the end.
     */
    private PdfPTable buildPdfTable(Font subTitleFont, Font normalFont, String salesOrderText) {
        PdfPTable table = new PdfPTable(6);
        try {
            table.setWidthPercentage(100.0F);
            int[] columnWidths = {1, 5, 3, 1, 2, 2 };
            table.setWidths(columnWidths);


            table.addCell(createHeaderCell("#", 1, 6.0F, 0f,
                    0, new CMYKColor(0, 13, 87, 3), 5
            ));

            table.addCell(createHeaderCell(getString(R.string.product_name_head), 1, 6.0F, 0f,
                    0, new CMYKColor(0, 13, 87, 3), 0
            ));

            table.addCell(createHeaderCell(getString(R.string.code_barcode), 1, 6.0F, 0f,
                    2, new CMYKColor(0, 13, 87, 3), 0
            ));

            table.addCell(createHeaderCell(getString(R.string.qty_hint), 1, 6.0F, 0f,
                    2, new CMYKColor(0, 13, 87, 3), 0
            ));

            table.addCell(createHeaderCell(getString(R.string.price), 1, 6.0F, 0f,
                    2, new CMYKColor(0, 13, 87, 3), 0
            ));

            table.addCell(createHeaderCell(getString(R.string.amount), 1, 6.0F, 0f,
                    2, new CMYKColor(0, 13, 87, 3), 0
            ));

            addItemRows(table, subTitleFont, normalFont, salesOrderText);


            table.addCell(createHeaderCell(" ", 6, 0.0F, 0f,
                    1, BaseColor.WHITE, 0));

        } catch ( DocumentException e ) {
        }
        return table;
    }

    /**
     * Thousands commas are removed before display, so "1,250" shows as "1250". When the setting is
     * on but the total is empty, the views keep their current visibility.
     */
    private void updateQuantityRow(TextView quantityValue, TextView quantityLabel, LinearLayout quantityBox, View space) {
        if (configRecord.isTotalQtyEnabled()) {
            String productQty = orderTotals.getCartQtyTotal();

            if (productQty != null) {
                if (!productQty.equals("")) {
                    if(productQty.contains(","))
                    {
                        productQty = productQty.replace(",","");
                    }
                    quantityBox.setVisibility(View.VISIBLE);
                    quantityValue.setVisibility(View.VISIBLE);
                    quantityValue.setText(productQty);
                    quantityLabel.setVisibility(View.VISIBLE);
                    space.setVisibility(View.VISIBLE);

                }
            }

        } else {
            quantityValue.setVisibility(View.GONE);
            quantityLabel.setVisibility(View.GONE);
            quantityBox.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
        }

        if ((configRecord.isTotalQtyEnabled() || configRecord.isTotalWeightEnabled() || configRecord.isTotalVolumeEnabled() || configRecord.isTotalAmountEnabled())) {
            space.setVisibility(View.VISIBLE);
        }else{
            space.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same check as the shared text, untrimmed for empty and trimmed for display. An
     * empty comment hides the label, the value, its box and the spacer.
     */
    private void updateCommentRow(TextView commentValue, TextView commentLabel, RelativeLayout commentBox, View space) {
        if (!commentField.getText().toString().equals("")) {
            String comment = commentField.getText().toString().trim();

            space.setVisibility(View.VISIBLE);
            commentBox.setVisibility(View.VISIBLE);
            commentValue.setVisibility(View.VISIBLE);
            commentValue.setText(comment);
            commentLabel.setVisibility(View.VISIBLE);

        }
        else{
            commentValue.setVisibility(View.GONE);
            space.setVisibility(View.GONE);
            commentBox.setVisibility(View.GONE);
            commentLabel.setVisibility(View.GONE);

        }

    }

    /**
     * Passes straight to showShareConfirmation, so the cart check, customer check and confirmation
     * dialog all still apply.
     */
    private void requestShareConfirmation(String salesOrderText) {
        showShareConfirmation(salesOrderText);
    }

}
