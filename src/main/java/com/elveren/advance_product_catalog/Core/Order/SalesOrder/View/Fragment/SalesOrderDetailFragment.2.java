/*
 * Displays one saved quote, found by quoteId, and lets the user call its customer, share it, edit
 * it or delete it. onCreateView inflates the layout and sets up the action bar, then loads four
 * string arrays and calls bindViews, initRepositories and readArguments in that order. onClick
 * sends each tap to one action: taps on the detail area toggle the floating buttons, the call
 * button dials the customer's first contact, and the floating menu opens the share dialog or
 * starts edit or delete. The share dialog either calls buildShareText or hands off to PDF or Excel
 * export. buildShareText reads shared fields (salesOrder, settings, orderCode, quoteId, the
 * address strings, paymentTerms, extraCharges) and passes the finished text to displayMessage, so
 * those fields must already be set when the user shares.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.customer.sync.CustomerSyncManager;
import app.data.DataGateway;
import sales.order.sheets.OrderSheetManager;
import app.catalog.model3.Attachment;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.catalog.adapter3.OrderItemAdapter;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;
import java.text.DecimalFormat;
import java.util.ArrayList;

// Shows the details of a quote and shares it as text, PDF or Excel.
public class SalesOrderDetailFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    private RelativeLayout detailRelativeLayout;
    private RelativeLayout detailLayout2;

    private RecyclerView itemList;
    /**
     * Read only when paymentTerms is "1"; in that case a non-empty list makes buildShareText add
     * lines through appendTaxLines.
     */
    private ArrayList<DisplayStyle> extraCharges;

    /**
     * Supplies the order's items, its totals rows and its extra line items. Items are looked up by
     * quoteId; totals and line items also need orderCode.
     */
    private OrderSheetManager orderRepository;
    /**
     * Key of the displayed quote. It is also put after orderCode to form the "#" reference in the
     * shared text.
     */
    private Integer quoteId;

    /**
     * Loaded order record. The shared header, currency, subtotal, grand total, quantity, weight,
     * volume and comment all come from it.
     */
    private MediaItem salesOrder;

    /**
     * Share toggles. Each isShare... flag decides whether its section goes into the text built by
     * buildShareText.
     */
    private ConfigRecord settings;
    /**
     * Used only by the call button, to look up the customer's contact ids and then the phone
     * number of the first contact.
     */
    private CustomerSyncManager contactRepository;

    /**
     * Asked to recompute and store the order totals when the subtotal or the total quantity comes
     * back empty.
     */
    private CatalogDatabaseHelper orderDataHelper;
    /**
     * Formats dates and amounts, holds the preferences that control the order reference, and runs
     * LoadTask each time the share dialog opens.
     */
    private AppUtils formatter;

    /**
     * Put before quoteId in the share reference, and used as a key when loading totals and extra
     * line items.
     */
    private String orderCode;
    /**
     * billingAddress and shippingAddress are trimmed without a null check, and paymentTerms is
     * compared without one when totals are shared. All three must be non-null before sharing.
     * contactNumber is overwritten by the call button, so a later share prints the number from the
     * last call attempt.
     */
    private String orderDate, billingAddress, shippingAddress,
            orderStatus, itemListType, itemListMode,
            contactNumber, paymentTerms;

    private TextView customerText, commentText,
    deliveryText,amountText,
            discountText,totalText,balanceText, customerCityText;


    /**
     * Holds the name returned by createExcelFile when the Excel option is chosen.
     */
    private String fileName = "";
    /**
     * Holds the name returned by generatePdf when the PDF option is chosen.
     */
    private String documentName = "";
    /**
     * Static, so one value is shared by every instance. buildShareText sets it from the loaded
     * order on every run.
     */
    public static int orderNumber;

    /**
     * Filled in onCreateView from the resource arrays STRINGS_ONE to STRINGS_FOUR, in that order.
     */
    private String[] onesWords, numberWords, stringsThree, amountLabels;

    /**
     * setupItemList
     *
     * Method used to show the order's items in the list
     */
    private void setupItemList() {

        ArrayList<CatalogNode> cartList = new ArrayList<>();
        // The empty list made above is replaced at once. When the repository returns no items, the
        // code sets no layout manager and no adapter, and the list shows nothing.
        cartList = orderRepository.getOrderItems(quoteId);

        if (cartList.size() > 0) {

            // The list sits inside a scrolling layout, so it does not scroll by itself
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            itemList.setLayoutManager(layoutManager);
            // Tells the RecyclerView that adapter changes don't change its own size, so it can
            // skip a full layout pass on updates.
            itemList.setHasFixedSize(true);

            // The adapter gets the item mode and type strings from the fields; its last argument
            // is null.
            OrderItemAdapter adapter = new OrderItemAdapter(getActivity(), cartList, itemListMode, itemListType, null);
            itemList.setAdapter(adapter);
        }
    }

    /**
     * buildShareText
     *
     * Method used to build a share text
     */
    private void buildShareText(){

        // The text is built by plain concatenation. When firm details are off, it starts directly
        // with the order reference or the date line.
        String shareText = "";

        if (settings.isShareFirmDetails()) {

            // The firm profile is read again for every check. Name, GST, contact, email and
            // address each end with a newline. City, state and pin code are joined with ", ", and
            // country ends the address line with a blank line. For example, "CityA", "StateB", no
            // pin and "CountryC" give "CityA, StateB, CountryC" and two newlines.
            final DataGateway gateway = new DataGateway(getActivity());
            if (gateway.getFirmProfile().getFirmName() != null && !gateway.getFirmProfile().getFirmName().equals("")) {

                String firmName = gateway.getFirmProfile().getFirmName();
                shareText = getActivity().getString(R.string.firm_name_share_text) + " " + firmName + "\n";
            }

            if (gateway.getFirmProfile().getGstNumber() != null && !gateway.getFirmProfile().getGstNumber().equals("")) {

                String gst = gateway.getFirmProfile().getGstNumber();
                shareText = shareText + getActivity().getString(R.string.firm_gst) + " " + gst + "\n";
            }

            if (gateway.getFirmProfile().getContactNumber() != null && !gateway.getFirmProfile().getContactNumber().equals("")) {

                String contactNo = gateway.getFirmProfile().getContactNumber();
                shareText = shareText + getActivity().getString(R.string.contact_no) + " " + contactNo + "\n";
            }

            if (gateway.getFirmProfile().getEmail() != null && !gateway.getFirmProfile().getEmail().equals("")) {

                String firmEmail = gateway.getFirmProfile().getEmail();
                shareText = shareText + getActivity().getString(R.string.firm_email) + " " + firmEmail + "\n";
            }

            if (gateway.getFirmProfile().getAddress() != null && !gateway.getFirmProfile().getAddress().equals("")) {

                String firmAddress = gateway.getFirmProfile().getAddress();
                shareText = shareText + getActivity().getString(R.string.firm_address) + " " + firmAddress + "\n";
            }

            if (gateway.getFirmProfile().getCity() != null && !gateway.getFirmProfile().getCity().equals("")) {

                String cityName = gateway.getFirmProfile().getCity();
                // Only a non-empty country closes the address line. Without one, the order
                // reference follows straight after the trailing ", ".
                shareText = shareText + cityName + ", ";
            }

            if (gateway.getFirmProfile().getState() != null && !gateway.getFirmProfile().getState().equals("")) {

                String stateName = gateway.getFirmProfile().getState();
                shareText = shareText + stateName + ", ";
            }

            if (gateway.getFirmProfile().getPinCode() != null && !gateway.getFirmProfile().getPinCode().equals("")) {

                String pinCode = gateway.getFirmProfile().getPinCode();
                shareText = shareText + pinCode + ", ";
            }

            if (gateway.getFirmProfile().getCountry() != null && !gateway.getFirmProfile().getCountry().equals("")) {

                String country = gateway.getFirmProfile().getCountry();
                shareText = shareText + country + "\n\n";
            }
        }

        orderNumber = salesOrder.getOrderNumber();

        // The reference is orderCode followed directly by quoteId. For example, "SO" and 42 give
        // "#SO42". It is added only when the show-order-number preference is on.
        if (formatter.getPreferences().isShowOrderNumber()) {

            if (salesOrder.getOrderNumber() != null && !salesOrder.getOrderNumber().equals("")) {
                shareText = shareText + "#" + orderCode + quoteId;

            } else {
                shareText = shareText + "#" + orderCode + quoteId;

            }
        }

        Log.d("", "" + salesOrder.getCurrency());

        String createdDate = salesOrder.getOrderDate();
        // Starts with a newline so the date sits on its own line after the reference. The stored
        // date goes through formatter.formatDate first.
        shareText =  shareText + "\n" +getActivity().getString(R.string.order_date_export_collon)+formatter.formatDate(createdDate);

        // Added only when a delivery date is present. This line ends with its own newline, so the
        // customer line that follows sits after a blank line.
        if (salesOrder.getDeliveryDate()  != null && !salesOrder.getDeliveryDate().equals("")) {
            String deliveryDate = salesOrder.getDeliveryDate();
            shareText = shareText + "\n" + getActivity().getString(R.string.delivery_date_collon)+formatter.formatDate(deliveryDate)+"\n";
        }

        String customerName = salesOrder.getCustomerName();
        shareText = shareText + "\n" + getActivity().getString(R.string.customer_field) + customerName + "\n";

        if (contactNumber != null && !contactNumber.equals("")) {

            String contact = String.valueOf(contactNumber);
            shareText = shareText + getActivity().getString(R.string.contact_no) + contact + "\n";
        }

        // A blank or whitespace-only billing address is left out. Shipping below follows the same
        // rule.
        if (!billingAddress.trim().equals("")) {
            shareText = shareText + getActivity().getString(R.string.billing_address_order_detail) + " " + billingAddress + "\n";
        }

        if (!shippingAddress.trim().equals("")) {
            shareText = shareText + getActivity().getString(R.string.shipping_address_order_detail) + " " + shippingAddress + "\n";
        }

        ArrayList<CatalogNode> cartList = new ArrayList<>();
        // Items are read again from the repository rather than taken from the list on screen, so
        // the text matches what is stored.
        cartList = orderRepository.getOrderItems(quoteId);

        if (cartList.size() > 0) {

            shareText = shareText + "\n"+getString(R.string.order_products) + "\n";
            shareText = shareText + "\n";

            for (int i = 0; i < cartList.size(); i++) {

                String productName = cartList.get(i).getProductName();
                Double productQuantity = cartList.get(i).getQuantity();
                Double productPrice = cartList.get(i).getPrice();
                String productWeight = cartList.get(i).getRowTotal();
                String productFullWeight = "";
                if(settings.isShareUnit())
                {
                    productFullWeight = cartList.get(i).getUnit();
                }


                // A default DecimalFormat groups thousands and keeps up to three fraction digits,
                // and the commas are removed below. For example, 1234.5 becomes "1,234.5" and then
                // "1234.5".
                DecimalFormat decimalFormat = new DecimalFormat();
                decimalFormat.setDecimalSeparatorAlwaysShown(false);

                // When a row has no stored total, it is computed as quantity times price. For
                // example, 2 times 12.5 formats as "25".
                if(productWeight == null) {
                    productWeight = decimalFormat.format(productQuantity * productPrice);
                }

                String quantity = decimalFormat.format(productQuantity);
                String price = decimalFormat.format(productPrice);

                if (quantity.contains(",")) {
                    quantity = quantity.replace(",", "");
                }
                if (price.contains(",")) {
                    price = price.replace(",", "");
                }

                // A price that formats to exactly "0" gives only name, quantity and unit.
                // Otherwise the line reads name-quantity unit@currency price=currency rowTotal.
                // When price sharing is off, the raw price follows "@" with no currency and no row
                // total.
                if(!price.equals("0")) {

                    if(settings.isSharePrice()) {

                        String currencyCode = salesOrder.getCurrency();

                        // An empty currency code falls back to the R.string.Rs symbol, on both the
                        // unit price and the row total.
                        if (currencyCode != null && !currencyCode.equals("")) {

                            shareText = shareText + productName + "-" + (quantity) + " "+productFullWeight+"@" + (currencyCode) + " " + formatter.formatAmount(price) + "=" + (currencyCode) + " " + formatter.formatAmount(productWeight) + "\n";
                        }else {
                            shareText = shareText + productName + "-" + (quantity) + " "+productFullWeight+"@" +getActivity().getString(R.string.Rs)+ " " + formatter.formatAmount(price) + "=" + getActivity().getString(R.string.Rs) + " " + formatter.formatAmount(productWeight) + "\n";
                        }
                    }else{
                        // With unit sharing off, productFullWeight is empty, so the quantity is
                        // followed by a space and then "@".
                        shareText = shareText + productName + "-" + (quantity) + " "+productFullWeight+"@"+ price+ "\n";
                    }

                }else{
                    shareText = shareText + productName + "-" + (quantity) + " "+productFullWeight+"\n";
                }

            }
        }

        // This is the stored subtotal. When it is missing, the database totals are recomputed, but
        // this local value is read only once.
        String subTotal = salesOrder.getTotalAmount();

        if(subTotal == null || subTotal.equals("")) {
            orderDataHelper.updateOrderTotals(orderCode, quoteId);
        }

        if(settings.isShareTotals()) {

            shareText = shareText + "\n";

            // A stored subtotal of "0" leaves the whole totals section out, though its leading
            // newline has already been added.
            if(!subTotal.equals("0")) {

                Double total = 0.0;
                String discountAmount = "", shippingHandlingLabelName = "", shippingHandlingAmount = "";
                // Totals rows are matched by substring of their title. A title containing
                // "Discount" gives the discount amount. A title containing "SHIPPING AND HANDLING"
                // gives a label (through stripPrefix) and an amount. If several rows match, the
                // last one wins.
                ArrayList<MediaMetadata> metadataList = orderRepository.getOrderTotals(orderCode, quoteId.intValue());

                if (metadataList.size() > 0) {

                    for (int k = 0; k < metadataList.size(); k++) {

                        if (metadataList.get(k).getTitle().contains("Discount")) {

                            discountAmount = metadataList.get(k).getAmount();

                        } else if (metadataList.get(k).getTitle().contains("SHIPPING AND HANDLING")) {

                            shippingHandlingLabelName = stripPrefix(metadataList.get(k).getTitle());
                            shippingHandlingAmount = metadataList.get(k).getAmount();

                        } else if (metadataList.get(k).getTitle().contains("TAX")) {

                            for (int l = 0; l < metadataList.size(); l++) {
                            }
                        }
                    }
                }

                // With a currency on the order, the totals are listed item by item. Without one, a
                // single total line with the Rs symbol is written instead.
                if (salesOrder.getCurrency() != null && !salesOrder.getCurrency().equals("")) {
                    if (!total.equals("0")) {

                        if (subTotal != null && !subTotal.equals("0")) {
                            // The subtotal is skipped when it is "0". Discount is skipped when
                            // empty or "0", and shipping when empty.
                            shareText = shareText + getActivity().getString(R.string.sub_total_share) + salesOrder.getCurrency() + " " + formatter.formatAmount(subTotal) + "\n";
                        }

                        if (discountAmount != null && !discountAmount.equals("") && !discountAmount.equals("0")) {
                            shareText = shareText + getActivity().getString(R.string.discount_share) + salesOrder.getCurrency() + " " + formatter.formatAmount(discountAmount) + "\n";
                        }

                        if (shippingHandlingAmount != null && !shippingHandlingAmount.equals("")) {
                            shareText = shareText + shippingHandlingLabelName + ":" + salesOrder.getCurrency() + " " + formatter.formatAmount(shippingHandlingAmount) + "\n";
                        }

                        // When paymentTerms is "1", tax lines come from appendTaxLines using
                        // extraCharges. Otherwise they come from appendTotalTaxLines using the
                        // totals rows. Both return the extended text.
                        if (paymentTerms.equals("1")) {
                            if (extraCharges.size() > 0) {

                                shareText = appendTaxLines(shareText);
                            }

                        } else {
                            if (metadataList.size() > 0) {

                                shareText = appendTotalTaxLines(shareText, metadataList);
                            }

                        }

                        if (metadataList.size() > 0) {

                            for (int k = 0; k < metadataList.size(); k++) {

                                // Rows that are not tax, shipping or discount count as custom
                                // charges. They print their getValue, not their getAmount, as
                                // title:currency amount.
                                if (!metadataList.get(k).getTitle().contains("TAX") && !metadataList.get(k).getTitle().contains("SHIPPING AND HANDLING") && !metadataList.get(k).getTitle().contains("Discount")) {
                                    String customName = metadataList.get(k).getTitle();
                                    String customAmount = metadataList.get(k).getValue();
                                    shareText = shareText + customName + ":" + salesOrder.getCurrency() + " " + formatter.formatAmount(customAmount) + "\n";
                                }
                            }
                        }
                        // The grand total is printed as stored, without formatter.formatAmount,
                        // unlike the other amounts.
                        shareText = shareText + getActivity().getString(R.string.grand_amount_share) + salesOrder.getCurrency() + " " + salesOrder.getTotalAmount() + "\n";

                    } else {

                        if (discountAmount != null && !discountAmount.equals("") && !discountAmount.equals("0")) {

                            shareText = shareText + getActivity().getString(R.string.discount_share) + salesOrder.getCurrency() + " " + formatter.formatAmount(discountAmount) + "\n";
                        }

                        if (shippingHandlingAmount != null && !shippingHandlingAmount.equals("")) {
                            shareText = shareText + shippingHandlingLabelName + ":" + salesOrder.getCurrency() + " " + formatter.formatAmount(shippingHandlingAmount) + "\n";
                        }

                        if (salesOrder.getTotalAmount() != null && !salesOrder.getTotalAmount().equals("0")) {
                            shareText = shareText + getActivity().getString(R.string.grand_amount_share) + salesOrder.getCurrency() + " " + formatter.formatAmount(salesOrder.getGrandTotal()) + "\n";
                        }
                        else{
                            shareText = shareText + getActivity().getString(R.string.total_amount) + salesOrder.getCurrency() + " " + formatter.formatAmount(subTotal) + "\n";
                        }
                    }

                } else {
                    // Used when the order has no currency: one line with the Rs symbol and the
                    // formatted subtotal.
                    shareText = shareText + getActivity().getString(R.string.total_amount) + getActivity().getString(R.string.Rs) + " " + formatter.formatAmount(subTotal) + "\n";
                }
            }
        }

        String quantity = salesOrder.getTotalQuantity();

        if(quantity != null && !quantity.equals("")){
            // Commas are stripped so a stored "1,200" prints as "1200". An empty quantity triggers
            // a totals recompute instead.
            if(quantity.contains(",")){
                quantity = quantity.replace(",","");
            }

        }else{
            orderDataHelper.updateOrderTotals(orderCode,quoteId);
        }

        if(settings.isShareTotalQuantity()) {
            // The quantity line has no leading newline, so it depends on the text before it ending
            // with one.
            shareText = shareText + getActivity().getString(R.string.total_qty) + quantity ;
        }

        // getTotalWeight must be non-null, because contains runs before the null check below. A
        // weight of "" or "0" is left out, and any other weight is printed with "Kg".
        String totalWeight = salesOrder.getTotalWeight();

        if(totalWeight.contains(",")){
            totalWeight = totalWeight.replace(",","");
        }


        if(settings.isShareTotalWeight()) {

            if (totalWeight != null && !totalWeight.equals("") && !totalWeight.equals("0")) {

                shareText = shareText + "\n" + getActivity().getString(R.string.total_weight) + totalWeight + "Kg";
            }
        }

        // Same rule as weight: the value must be non-null, and a shared non-zero volume is printed
        // with "Ltr".
        String totalVolume = salesOrder.getTotalVolume();

        if(totalVolume.contains(",")){
            totalVolume = totalVolume.replace(",","");
        }

        if(settings.isShareTotalVolume()) {


            if (totalVolume != null && !totalVolume.equals("") && !totalVolume.equals("0")) {

                shareText = shareText + "\n" + getActivity().getString(R.string.total_volume) + totalVolume + "Ltr";
            }
        }


        // Extra line items are loaded in "update" mode. Any whose trimmed label contains "Image"
        // is skipped. Each of the others is written as label:value on its own line.
        ArrayList<Attachment> extraList = orderRepository.getLineItems(quoteId,orderCode,"update");

        if(extraList.size() > 0){

            for (int f = 0; f < extraList.size(); f++) {

                if(!extraList.get(f).getLabel().trim().contains("Image")) {

                    shareText = shareText + "\n" + extraList.get(f).getLabel() + ":" + extraList.get(f).getValue()+"\n";

                }

            }
        }


        String notes = salesOrder.getComment();

        // A comment that is blank or the literal text "null" is treated as absent, and only a
        // newline is added. getComment must not return null, since trim is called directly.
        if ((!notes.trim().equals("") && !notes.trim().equals("null"))) {
            shareText = shareText + "\n" + getActivity().getString(R.string.order_comment) + notes.trim() + "\n\n";
        } else {
            shareText = shareText + "\n";
        }

        // The finished text is handed to displayMessage, which shows or shares it.
        displayMessage(shareText);
    }

    /**
     * showShareDialog
     *
     * Method used to show dialog to share quotes
     * as text or pdf or excel
     */
    private void showShareDialog() {

        // LoadTask is started every time the dialog opens. It runs separately from the dialog, not
        // before it.
        formatter.new LoadTask().execute();

        // The dialog is built on the static MainActivity.instance, not on this fragment's
        // activity, so that instance must be live.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share_quote);
        // The dialog fills the screen width and is only as tall as its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        AppCompatRadioButton shareAsText = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_text);
        AppCompatRadioButton shareAsPdf = (AppCompatRadioButton) dialog.findViewById(R.id.share_as_pdf);
        AppCompatRadioButton shareAsExcel = (AppCompatRadioButton)dialog. findViewById(R.id.share_as_excel);

        Button closeButton = (Button) dialog.findViewById(R.id.close_share);

        shareAsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is built before the dialog closes, and the floating menu is toggled
                // afterwards.
                buildShareText();
                dialog.dismiss();

                if (orderDate != null && orderDate.equals("OrderDate")) {

                    toggleFabMenu();

                } else {

                    toggleFabMenu();
                }

            }
        });

        shareAsPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name returned by generatePdf is stored in documentName before the snackbar
                // is shown.
                documentName = generatePdf();
                showPdfSavedSnackbar();

                dialog.dismiss();

                if (orderDate != null && orderDate.equals("OrderDate")) {

                    toggleFabMenu();

                } else {

                    toggleFabMenu();
                }

            }
        });

        shareAsExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name returned by createExcelFile is stored in fileName before the snackbar
                // is shown.
                fileName = createExcelFile();
                showSavedSnackbar();

                dialog.dismiss();

                if (orderDate != null && orderDate.equals("Dispatch")) {

                    toggleFabMenu();

                } else {

                    toggleFabMenu();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if (orderDate != null && orderDate.equals("Dispatch")) {

                    toggleFabMenu();

                } else {

                    toggleFabMenu();
                }
            }
        });

        // Back presses and outside taps are ignored, so the dialog closes only through an option
        // or the close button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * onClick
     *
     * @param v
     * <p>
     * Method used for onClick event
     */

    @Override
    public void onClick(View v) {

        // All the detail-area views share one case, so a tap anywhere on the detail toggles the
        // floating buttons.
        switch (v.getId()) {

            case R.id.cl_sales_order_detail_view:
            case R.id.rl_sales_order_detail_view:
            case R.id.ll_sales_order_detail_view:
            case R.id.cv_sales_order_product_list:
            case R.id.order_item_view:

                toggleFabVisibility();

                break;

            case R.id.btn_Call2:

                // Only the first contact id of the customer is used. Its phone number also
                // overwrites the contactNumber field that sharing prints.
                ArrayList<Integer> contactIdListForCustomer = contactRepository.getContactIds(salesOrder.getCustomerId());

                if (contactIdListForCustomer != null && contactIdListForCustomer.size() > 0) {
                    contactNumber = contactRepository.getContact(contactIdListForCustomer.get(0).intValue()).getPhoneNumber();
                    // An empty number does nothing, and "0" shows a not-available toast.
                    if (contactNumber.length() > 0) {
                        if (contactNumber.equals("0")) {

                            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.contact_no_not_available), Toast.LENGTH_LONG).show();
                            break;
                        } else {
                            try {
                                Intent callIntent = new Intent(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + contactNumber));
                                // The intent is built first. If CALL_PHONE is not granted, the
                                // code shows a toast and returns from onClick without calling.
                                if (ContextCompat.checkSelfPermission(MainActivity.instance,
                                        android.Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.permission_call), Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    MainActivity.instance.startActivity(callIntent);
                                }
                            } catch (Exception e) {
                                // Any exception thrown while starting the call shows the
                                // failed-calling toast.
                                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_calling_toast), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

                break;

            case R.id.fab_quote:

                toggleFabMenu();

                break;

            case R.id.ll_fab_share:

                // Opens the share dialog, logs the same event as the edit case, then toggles the
                // floating menu.
                showShareDialog();
                Analytics.getInstance().trackEvent("Quote", "Edit", "quote_detail", (long) 1);
                toggleFabMenu();

                break;

            case R.id.ll_fab_2_edit:

                Analytics.getInstance().trackEvent("Quote", "Edit", "quote_detail", (long) 1);
                editOrder();

                break;

            case R.id.ll_fab_2_delete:

                Analytics.getInstance().trackEvent("Quote", "Delete", "quote_detail", (long) 1);
                // Logs the delete event before showing the confirmation dialog.
                showDeleteDialog();

                break;

            default:

                break;

        }
    }

    /**
     * onCreateView
     *
     * @param inflater           Which holds reference to layout
     * @param container          Which container to inflate layout
     * @param savedInstanceState created bundle object
     * @return view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_quote_detail, container, false);

        // The action bar is taken from the static MainActivity.instance, so that activity must
        // exist when the view is created.
        ActionBar mainActionBar = MainActivity.instance.getSupportActionBar();

        mainActionBar.e(false);

        mainActionBar.d(true);
        mainActionBar.g(true);

        mainActionBar.a(getString(R.string.quote_detail));

        // The four string arrays are loaded before the view setup below, in the order of their
        // fields.
        onesWords = getActivity().getResources().getStringArray(R.array.STRINGS_ONE);
        numberWords = getActivity().getResources().getStringArray(R.array.STRINGS_TWO);
        stringsThree = getActivity().getResources().getStringArray(R.array.STRINGS_THREE);
        amountLabels = getActivity().getResources().getStringArray(R.array.STRINGS_FOUR);

        // The setup calls run in this order after the layout is inflated, so bindViews has
        // rootView to work on.
        bindViews();
        initRepositories();
        readArguments();

        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Logs the quote_detail screen on every resume, including a return from the background.
        Analytics.getInstance().trackScreen("quote_detail");
    }
}
