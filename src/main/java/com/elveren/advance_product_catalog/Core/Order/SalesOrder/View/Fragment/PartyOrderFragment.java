/*
 * Lists a party's past orders, filtered by name and by period, and turns the orders in the static
 * `orders` selection into one plain-text summary. That summary is either shared through an
 * `ACTION_SEND` intent or shown in a preview dialog. `onCreateView` binds the views, creates the
 * database, settings and sheet helpers, then reads the arguments bundle; `filterOrders` and
 * `refreshOrderList` use it to fill the recycler or show the empty message. Both buttons call
 * `buildPreviewMessage`, which queries `OrderSheetManager` and `CatalogDatabaseHelper` for each
 * selected order, appends text blocks and builds one `BookRecord` per order for the preview
 * adapter. Totals across all selected orders come from `computeGrandAmount`, `getTotalWeight` and
 * `getTotalVolume`, which all read the same shared `orders` list.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import sales.order.sheets.OrderSheetManager;
import app.catalog.model3.Attachment;
import app.catalog.model3.BannerText;
import app.catalog.model3.BookRecord;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.catalog.model3.SectionGroup;
import app.catalog.adapter3.OrderPreviewAdapter;
import app.catalog.adapter3.PartyOrderAdapter;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The fragment is the click listener for both action buttons. Every view and helper field is set
 * only in `onCreateView`, so no other method may run before it.
 */
public class PartyOrderFragment extends Fragment implements View.OnClickListener {

    RecyclerView orderRecycler;
    TextView noPartyOrderText;
    LinearLayout buttonLayout;
    CatalogDatabaseHelper orderLoader;
    /**
     * Raw list holding whatever the loader query returns. It starts empty in `onCreateView` and is
     * replaced as a whole by each `filterOrders` call, never appended to.
     */
    ArrayList filteredOrders;
    /**
     * One `BookRecord` per selected order, rebuilt from scratch at the start of every
     * `buildPreviewMessage` call and handed to `OrderPreviewAdapter` for the preview dialog.
     */
    ArrayList<BookRecord> shareItems = new ArrayList<>();
    Button createButton, previewButton;
    AppUtils formatHelper;
    CartPreferences totalCalculator;
    /**
     * Firm settings that gate which lines appear (amount, weight, volume, unit, rate, quantity)
     * and supply the message header. The empty record created first is replaced by
     * `loadCurrentFirmSettings`.
     */
    private ConfigRecord appSettings = null;
    /**
     * Static, so the selection is shared by every instance of this fragment and outlives any one
     * of them. `onCreateView` resets it to an empty list, the buttons refuse to act while it is
     * empty, and `buildPreviewMessage` changes its elements by calling `setPages` on them.
     */
    public static ArrayList<MediaItem> orders;
    private OrderSheetManager orderRepository;
    /**
     * The id and key together name one order in every repository and loader query. Both are
     * overwritten on each pass of the `buildPreviewMessage` loop. The purchase line joins them
     * with nothing between, so id "A" and key 7 print as "#A7".
     */
    private String selectedOrderId;
    private Integer selectedOrderKey;
    /**
     * Static and overwritten with each order's subtitle while the message is built, so afterwards
     * it holds the last order's symbol. `setAmountViews` and the overall total use it, and fall
     * back to the `Rs` string resource when it is null or empty.
     */
    public static String currencySymbol;

   /**
    * `partyName` and `frequency` must be non-null, because `equals` is called on both. An empty
    * name selects the "only_frequency" query mode and any other name selects "both_name_date". The
    * frequency "Custom Date" takes the date-range query in both cases, and the name is passed
    * through unchanged.
    */
   private  void filterOrders(String partyName, String frequency, String fromDate, String toDate){
        if (partyName.equals("")){
            if (frequency.equals("Custom Date")) {
                filteredOrders = orderLoader.getOrdersByCustomDate(partyName, fromDate, toDate);
            } else {
                filteredOrders = orderLoader.getOrdersSortedBy("only_frequency", partyName, frequency);
            }
        } else {
            if (frequency.equals("Custom Date")) {
                filteredOrders = orderLoader.getOrdersByCustomDate(partyName, fromDate, toDate);
            } else {
                filteredOrders = orderLoader.getOrdersSortedBy("both_name_date", partyName, frequency);
            }
        }
        // This must run after `filteredOrders` is reassigned, because the adapter is built from
        // the field and not from a parameter.
        refreshOrderList();
    }

    private void refreshOrderList(){
        // With results, the list and the button row are shown. With none, the empty message
        // appears and the buttons become `INVISIBLE`, which keeps their space in the layout,
        // unlike `GONE`.
        if (filteredOrders.size() > 0) {
            orderRecycler.setVisibility(View.VISIBLE);
            noPartyOrderText.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
            // Vertical scrolling is turned off, and auto-measure lets the `RecyclerView` size
            // itself to all of its rows instead of scrolling them.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext()) {
                @Override public boolean canScrollVertically() {
                    return false;
                }
            };
            orderRecycler.setLayoutManager(layoutManager);
            layoutManager.setAutoMeasureEnabled(true);
            // A new adapter is made on each refresh, with `MainActivity.instance` as its context
            // rather than this fragment's own context.
            PartyOrderAdapter orderListAdapter = new PartyOrderAdapter(MainActivity.instance, filteredOrders);
            orderRecycler.setAdapter(orderListAdapter);
        }
        else {
            noPartyOrderText.setVisibility(View.VISIBLE);
            orderRecycler.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Filtering happens only when the bundle contains "party_name"; otherwise the list is left as
     * inflated. Any other key that is absent comes back as null from `getString`. A null frequency
     * then fails inside `filterOrders`, while null dates are passed to the query as they are.
     */
    private void loadArguments(){
       if (getArguments() != null){
           Bundle args = getArguments();
           if (args.containsKey("party_name")){
               filterOrders(args.getString("party_name"), args.getString("frequency"),
                       args.getString("from_date"), args.getString("to_date"));
           }
       }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment returns the view and the framework attaches
        // it.
        View view = inflater.inflate(R.layout.fragment_party_order, container, false);

        // Views are bound first, because `loadArguments` at the end of this method reaches
        // `refreshOrderList`, which changes their visibility.
        bindViews(view);

        shareItems = new ArrayList<>();
        orderLoader = new CatalogDatabaseHelper(getActivity());
        formatHelper = new AppUtils(getActivity());
        totalCalculator= new CartPreferences(getActivity());
        filteredOrders = new ArrayList<>();
        appSettings = new ConfigRecord();
        // The settings are read once per view creation, so a settings change shows up only after
        // the view is created again.
        appSettings = formatHelper.loadCurrentFirmSettings();
        // Any earlier selection is discarded whenever the view is recreated, so both buttons show
        // the "please select" toast until something fills the list again.
        orders = new ArrayList<>();
        orderRepository = new OrderSheetManager(getActivity());
        // This runs last because filtering needs `orderLoader`, `filteredOrders` and the bound
        // views to exist already.
        loadArguments();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is tracked on every resume, so coming back from the share sheet counts as
        // another view.
        Analytics.getInstance().trackScreen("Order History");
    }

        /**
         * Both buttons route to this fragment's `onClick`, which tells them apart by view id.
         */
        private void bindViews(View view) {
        orderRecycler = (RecyclerView) view.findViewById(R.id.orderlistView);
        noPartyOrderText = (TextView) view.findViewById(R.id.no_party_order);
        buttonLayout = (LinearLayout) view.findViewById(R.id.btnLayout);
        createButton = (Button) view.findViewById(R.id.create);
        previewButton = (Button) view.findViewById(R.id.preview_msg);
        createButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The two cases differ only in the analytics label and the flag: `false` sends the text
        // through a share intent and `true` opens the preview dialog. An empty selection only
        // shows a toast.
        switch (view.getId()) {
            case R.id.create:
                if ( orders.size()>0) {
                    Analytics.getInstance().trackEvent("History", "Share", "Order History", 1L);
                    buildPreviewMessage(false);
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_order), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.preview_msg:
                if ( orders.size()>0) {
                    Analytics.getInstance().trackEvent("History", "Preview", "Order History", 1L);
                    buildPreviewMessage(true);
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_order), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * Shows the overall grand total in the preview dialog. When amount display is on but the total
     * is "" or "0", the three views keep the visibility the layout gave them. The grouping comma
     * from `computeGrandAmount` is removed before `formatPrice`, so "1,050" becomes "1050".
     */
    private void setAmountViews(TextView grandAmount, TextView total_Amount, TextView equal) {
        if (appSettings.isAmountVisible()) {
            String totalAmount = computeGrandAmount();
            Log.d("setGrandAmount", "" + totalAmount);
            if (!totalAmount.equals("") && !totalAmount.equals("0")){
                 if (totalAmount.contains(",")) {
                    totalAmount = totalAmount.replace(",", "");
                }
                equal.setVisibility(View.VISIBLE);
                grandAmount.setVisibility(View.VISIBLE);
                total_Amount.setVisibility(View.VISIBLE);
                // Uses the symbol of the last order processed in `buildPreviewMessage`, or the
                // `Rs` string when there is none.
                if (currencySymbol!=null && !currencySymbol.equals("")) {
                    Log.d("", "setGrandAmount: " + totalAmount);
                    Log.d("", "objFragmentHelper" + currencySymbol + formatHelper.formatPrice(totalAmount) );
                    grandAmount.setText(currencySymbol + formatHelper.formatPrice(totalAmount));
                }else {
                    grandAmount.setText(getActivity().getString(R.string.Rs) + formatHelper.formatPrice(totalAmount));
                }
            }
        } else {
            equal.setVisibility(View.GONE);
            grandAmount.setVisibility(View.GONE);
            total_Amount.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as the amount row, for the summed weight. `getTotalWeight` already removes
     * commas, and the dialog text uses " Kg" with a space.
     */
    private void setWeightViews(TextView totalWeight, TextView total_Weight, TextView equal) {
        Log.d("setGrandWeight", "");
        if (appSettings.isWeightVisible()) {
            String weight = getTotalWeight();
            if (weight != null && !weight.equals("") && !weight.equals("0")) {
                equal.setVisibility(View.VISIBLE);
                total_Weight.setVisibility(View.VISIBLE);
                totalWeight.setVisibility(View.VISIBLE);
                totalWeight.setText(weight + " Kg");
            }
        } else {
            equal.setVisibility(View.GONE);
            total_Weight.setVisibility(View.GONE);
            totalWeight.setVisibility(View.GONE);
        }
    }


    /**
     * Same pattern for the summed volume, shown with " Ltr".
     */
    private void setVolumeViews(TextView totalVolume, TextView total_Volume, TextView equal) {
        if (appSettings.isVolumeVisible()) {
            String volume = getTotalVolume();
            if (volume != null && !volume.equals("") && !volume.equals("0")) {
                equal.setVisibility(View.VISIBLE);
                total_Volume.setVisibility(View.VISIBLE);
                totalVolume.setVisibility(View.VISIBLE);
                totalVolume.setText(volume + " Ltr");
            }
        } else {
            equal.setVisibility(View.GONE);
            total_Volume.setVisibility(View.GONE);
            totalVolume.setVisibility(View.GONE);
        }
    }

    /**
     * The text builds up over the loop: each order block starts from the current `message` and
     * `message` is then reassigned from it, so the header appears once and the blocks follow one
     * another. The overall totals are added after the loop. The finished text is shared, or, when
     * `messageVisible` is true, the collected `shareItems` are shown in a dialog instead.
     */
    private void buildPreviewMessage(final Boolean messageVisible) {
        shareItems = new ArrayList<>();
        String message = appSettings.getMessageHeader();
        // `getMessageHeader` must not return null. The header gets a trailing newline only when it
        // is non-empty.
        if (!message.equals("")){
            message = message + "\n";
        }
        // The address rows of each order are loaded into its `pages` field first, because the main
        // loop reads them back through `getPages`. This changes elements of the shared static
        // list.
        for (int f = 0; f < orders.size(); f++) {
            orders.get(f).setPages(orderRepository.getRowsByKey(orders.get(f).getContent(), orders.get(f).getIndex()));
        }
        ArrayList<MediaMetadata> receiptData = new ArrayList<>();
        ArrayList<MediaMetadata> otherList = new ArrayList<>();
        ArrayList<SectionGroup> products = new ArrayList<>();
        ArrayList<SectionGroup> lineItemList = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            BookRecord itemData = new BookRecord();
            selectedOrderId = orders.get(i).getContent();
            selectedOrderKey = orders.get(i).getIndex();
            lineItemList = new ArrayList<>();
            otherList = new ArrayList<>();
            // Three separate queries per order: receipt rows (tax, shipping, discount and others),
            // link rows with the "update" argument, and per-item tax rows that are used when the
            // order's status is "1".
            receiptData = orderRepository.getReceiptRows(selectedOrderId, selectedOrderKey);
            ArrayList<Attachment> linkGroups = orderRepository.getLineItems(selectedOrderKey, selectedOrderId, "update");
            ArrayList<DisplayStyle> chartElements = orderRepository.findItemsByKey(selectedOrderId, selectedOrderKey);
            String discountCode = "",shippingData = "",shippingString = "";
            // Sorts the receipt rows by case-sensitive substring match. "TAX" rows are skipped
            // here and printed later. "SHIPPING AND HANDLING" gives the label after the colon plus
            // an amount, "Discount" gives the discount amount, and every other row goes to
            // `otherList`. If several rows match, the later one overwrites the earlier.
            if (receiptData.size() > 0) {
                for (int p = 0; p < receiptData.size(); p++) {
                    if (!receiptData.get(p).getDescription().contains("TAX")) {
                        if (receiptData.get(p).getDescription().contains("SHIPPING AND HANDLING")) {
                            shippingData = afterColon(receiptData.get(p).getDescription());
                            shippingString = receiptData.get(p).getRegion();
                        } else if (receiptData.get(p).getDescription().contains("Discount")) {
                            discountCode = receiptData.get(p).getRegion();
                        } else {
                            otherList.add(receiptData.get(p));
                        }
                    }
                }
            }
            // Starts from the accumulated `message`, so this order's block follows the header and
            // all earlier blocks.
            String orderno = message + getActivity().getString(R.string.purchase_id) + "#" + selectedOrderId + selectedOrderKey;
            itemData.setPages(selectedOrderKey);
            itemData.setOrderKey(selectedOrderId);
            // `itemData` mirrors the values written into the text and reaches
            // `OrderPreviewAdapter` through `shareItems`.
            itemData.setStatus(orders.get(i).getPrefix());
            itemData.setOrigin(shippingData);
            itemData.setReview(shippingString);
            itemData.setRevision(getActivity().getString(R.string.discount_share));
            itemData.setSummary(discountCode);
            itemData.setAuthor(String.valueOf(orders.get(i).getRef()));
            // Overwritten on each order, so after the loop the static field keeps only the last
            // order's subtitle.
            currencySymbol = orders.get(i).getSubtitle();
            Log.d("","currencySymbol"+currencySymbol);
            itemData.setRights(orders.get(i).getSubtitle());
            String ordDate = orders.get(i).getSlug();
            itemData.setEdition(ordDate);
            // Both dates go through `reformatDate`. The delivery line is added only when the
            // delivery date is non-empty.
            orderno = orderno + "\n" + getActivity().getString(R.string.order_date_export_collon) + " " + formatHelper.reformatDate(ordDate);
            String deliveryDate = orders.get(i).getKey();
            itemData.setSubtitle(deliveryDate);
            if (deliveryDate != null && !deliveryDate.equals("")) {
                orderno = orderno + "\n" + getActivity().getString(R.string.delivery_date_collon) + " " + formatHelper.reformatDate(deliveryDate);
            }
            String customerName = orders.get(i).getSource();
            itemData.setLanguage(customerName);
            orderno = orderno + "\n" + getActivity().getString(R.string.name_header) + customerName;
            ArrayList<BannerText> addressList = orders.get(i).getPages();
            if (addressList != null && addressList.size() > 0) {
                // `buildAddressLines` is called twice on the same list, once for each half of its
                // pair. An address line, and the matching `itemData` field, is written only when
                // the joined text is not blank.
                String billing = buildAddressLines(addressList).first;
                String shipping = buildAddressLines(addressList).second;
                if (!billing.trim().equals("")) {
                    orderno = orderno + "\n" + getActivity().getString(R.string.billing_address_order_detail) + " " + billing;
                    itemData.setTitle(getActivity().getString(R.string.billing_address_order_detail) + " " + billing);
                }
                if (!shipping.trim().equals("")) {
                    orderno = orderno + "\n" + getActivity().getString(R.string.shipping_address_order_detail) + " " + shipping;
                    itemData.setNotice(getActivity().getString(R.string.shipping_address_order_detail) + " " + shipping);
                }
            }

            products = new ArrayList<>();
            ArrayList<CatalogNode> orderItemList = new ArrayList<>();
            // The product header is written only when the order has items. The same item query
            // runs again below when a stored total or quantity is missing.
            orderItemList = orderLoader.getOrderItemsBySeries(selectedOrderId, selectedOrderKey);
            if (orderItemList.size() > 0) {
                orderno = orderno + "\n" + getString(R.string.order_products) + "\n";
                Log.d("",  "orderItemList"+ orderItemList);
                for (int m = 0; m < orderItemList.size(); m++) {
                    SectionGroup orderDetailRecord = new SectionGroup();
                    String item = orderItemList.get(m).getLabel();
                    Double scaleNumber = orderItemList.get(m).getScale();
                    Double rateNumber = orderItemList.get(m).getRatio();
                    String amountValue = orderItemList.get(m).getKeyword();
                    // US symbols give a dot for decimals and a comma for grouping, and the decimal
                    // point is dropped for whole numbers. So a scale of 2.0 prints "2" and a rate
                    // of 1500.0 prints "1,500", which becomes "1500" once commas are removed.
                    DecimalFormat format = new DecimalFormat();
                    format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
                    format.setDecimalSeparatorAlwaysShown(false);
                    // With no stored keyword the line amount is scale × rate, for example 2 × 1500
                    // gives "3000". A stored keyword is used exactly as stored.
                    if(amountValue ==null){
                        amountValue = format.format(scaleNumber * rateNumber).replace(",", "");
                    }
                    String value = format.format(scaleNumber);
                    String rate = format.format(rateNumber);
                    if(value.contains(",")){
                        value = value.replace(",", "");
                    }
                    if(rate.contains(",")){
                        rate = rate.replace(",", "");
                    }
                    orderDetailRecord.setFooter(value);
                    orderDetailRecord.setZone(rate);
                    orderDetailRecord.setPrefix(item);
                    orderDetailRecord.setHeader(amountValue);
                    orderDetailRecord.setUnit(orderItemList.get(m).getName());

                    // The unit is joined to the quantity with no space, and only when unit display
                    // is on. The record always receives the unit name.
                    String unit = "";
                    if (appSettings.isUnitVisible()) {
                        unit = orderItemList.get(m).getName();
                    }
                    // A rate of "0" prints only "item-qty". With rate display on, "Pen", 2 and
                    // 1500 print as "Pen-2@" followed by the symbol and the formatted rate, "=",
                    // and the symbol with the formatted 3000. With it off, the raw rate follows
                    // "@" without a symbol.
                    if (!rate.equals("0")) {
                        if (appSettings.isRateVisible()) {
                            String symbol = orders.get(i).getSubtitle();
                            if (symbol!=null && !symbol.equals("")) {
                                String rateontRate = symbol + "" + formatHelper.formatPrice(rate);
                                orderno = orderno + "\n" + item + "-" + value + unit + "@" + rateontRate + "=" + symbol + formatHelper.formatPrice(amountValue) + "\n";
                            }else {
                                String rateontRate = getActivity().getString(R.string.Rs) + formatHelper.formatPrice(rate);
                                orderno = orderno + "\n" + item + "-" + value + unit + "@" + rateontRate + "=" + getActivity().getString(R.string.Rs) + formatHelper.formatPrice(amountValue) + "\n";
                            }
                        } else {
                            orderno = orderno + "\n" + item + "-" + value + unit + "@" + rate + "\n";
                        }
                    }else {
                        orderno = orderno + "\n" + item + "-" + value + unit +"\n";
                    }
                    lineItemList.add(orderDetailRecord);
                }
                itemData.setChapters(lineItemList);
            }

            // The stored token is the order total. When it is null or empty, the total is
            // recomputed by `CartPreferences.getTotalValue` from the items fetched again.
            String grandAmount = orders.get(i).getToken();
            if (grandAmount!=null && !grandAmount.equals("")) {
                itemData.setCover(grandAmount);
            }
            else {
                ArrayList<CatalogNode> orderItemsList = orderLoader.getOrderItemsBySeries(selectedOrderId,selectedOrderKey);
                grandAmount = totalCalculator.getTotalValue(orderItemsList);
                itemData.setCover(grandAmount);
            }

            // The money section appears only when amounts are visible and the total is not "0".
            // Orders with a currency symbol get the full breakdown; orders without one get just a
            // total prefixed by the `Rs` string.
            if (appSettings.isAmountVisible() && !grandAmount.equals("0")) {
                Log.d("","getTotalAmountVisible");
                if (orders.get(i).getSubtitle() != null && !orders.get(i).getSubtitle().equals("")) {
                    Log.d("", "firstcondition" + (grandAmount != null && !grandAmount.equals("0")));
                    if (grandAmount != null && !grandAmount.equals("0")) {
                        orderno = orderno + getActivity().getString(R.string.sub_total_share);
                        orderno = orderno + orders.get(i).getSubtitle() + formatHelper.formatPrice(grandAmount) + "\n";
                    }
                    Log.d("", "fourthcondition" + (discountCode != null && !discountCode.equals("0")));
                    // The discount and shipping lines each appear only when their amount was found
                    // among the receipt rows. The shipping line uses the label taken from after
                    // the colon as its caption.
                    if (discountCode != null && !discountCode.equals("")) {
                        orderno = orderno + getActivity().getString(R.string.discount_share) + ": ";
                        orderno = orderno + orders.get(i).getSubtitle() + formatHelper.formatPrice(discountCode) + "\n";
                    }

                    Log.d("", "thirdcondition" + (shippingString != null && !shippingString.equals("0")));
                    if (shippingString != null && !shippingString.equals("")) {
                        orderno = orderno + shippingData + ":";
                        orderno = orderno + orders.get(i).getSubtitle() + formatHelper.formatPrice(shippingString) + "\n";
                    }

                    // Status "1" takes the tax lines from the separate tax rows
                    if (orders.get(i).getStatus().equals("1")) {
                        // Each tax label is the text after the first colon of the row kind, so
                        // "TAX:A" prints "A". The amount comes from `getImage`. A tax total from
                        // `computeAmount` follows only when it is non-zero.
                        if (chartElements.size() > 0) {
                            for (int j = 0; j < chartElements.size(); j++) {
                                if (chartElements.get(j).getKind().contains("TAX")) {
                                    String taxRate = chartElements.get(j).getKind();
                                    String taxap = taxRate.substring(chartElements.get(j).getKind().indexOf(":") + 1, taxRate.length());
                                    orderno = orderno + taxap + ":" + orders.get(i).getSubtitle() + formatHelper.formatPrice(chartElements.get(j).getImage()) + "\n";
                                }
                            }
                          Double amountt =  orderRepository.computeAmount(selectedOrderId, selectedOrderKey);
                            if (amountt != 0) {
                                String taxString = getActivity().getString(R.string.tax_total) + " (" + orders.get(i).getSubtitle() + " " + formatHelper.formatPrice(String.valueOf(amountt)) + ")";
                                orderno = orderno + taxString + "\n";
                            }

                        }
                    } else {
                        // For any other status, the "TAX" receipt rows that the first sort skipped
                        // are printed here, each with its label after the colon and its amount
                        // from `getRegion`.
                        if (receiptData.size() > 0) {
                            for (int j = 0; j < receiptData.size(); j++) {
                                if (receiptData.get(j).getDescription().contains("TAX")) {
                                    String taxRate = receiptData.get(j).getDescription();
                                    String taxap = taxRate.substring(receiptData.get(j).getDescription().indexOf(":") + 1, taxRate.length());
                                    orderno = orderno + taxap + ":" + orders.get(i).getSubtitle() + formatHelper.formatPrice(receiptData.get(j).getRegion()) + "\n";
                                }
                            }
                        }
                    }
                    // The other receipt rows use their category as the amount and put a space
                    // after the symbol, unlike the lines above.
                    if (otherList.size() > 0) {
                        for (int r = 0; r < otherList.size(); r++) {
                            String itemText = otherList.get(r).getDescription();
                            String itemValue = otherList.get(r).getCategory();
                            orderno = orderno  + itemText + ":" + orders.get(i).getSubtitle() + " " + formatHelper.formatPrice(itemValue) + "\n";
                        }
                    }
                    orderno = orderno + getActivity().getString(R.string.grand_amount_share);
                    // The grand amount is the prefix field, or grandAmount for an order without one
                    // ("0"), as computeGrandAmount counts it.
                    String grandAmntorSeries = orders.get(i).getSubtitle() + (orders.get(i).getPrefix() == null || orders.get(i).getPrefix().equals("") || orders.get(i).getPrefix().equals("0") ? formatHelper.formatPrice(grandAmount) : orders.get(i).getPrefix()) + "\n";
                    orderno = orderno + grandAmntorSeries;
                } else {
                    // Without a symbol, the discount, shipping and tax lines are left out; only
                    // the other rows and a `Rs` total are written.
                    if (otherList.size() > 0) {
                        for (int r = 0; r < otherList.size(); r++) {
                            String itemText = otherList.get(r).getDescription();
                            String itemValue = otherList.get(r).getCategory();
                            orderno = orderno  + itemText + ":" + orders.get(i).getSubtitle() + " " + formatHelper.formatPrice(itemValue) + "\n";
                        }
                    }
                    orderno = orderno + getActivity().getString(R.string.total_amount) + " ";
                    String grandAmntorSeries = getActivity().getString(R.string.Rs) + formatHelper.formatPrice(grandAmount) + "\n";
                    orderno = orderno + grandAmntorSeries;
                }
            }

                    // The stored quantity, with commas removed, falls back to `getTotalAmount`
                    // over the items. It always goes into `itemData`, but it is printed only when
                    // quantity display is on.
                    String grandQty = orders.get(i).getTag();
            if (grandQty!=null && !grandQty.equals("")) {
                if(grandQty.contains(",")){
                    grandQty = grandQty.replace(",","");
                }
                itemData.setCredit(grandQty);
            }
            else {
                ArrayList<CatalogNode> orderItemsList = orderLoader.getOrderItemsBySeries(selectedOrderId,selectedOrderKey);
                grandQty = totalCalculator.getTotalAmount(orderItemsList);
                itemData.setCredit(grandQty);
            }

            if (appSettings.isQuantityVisible() ) {
                orderno = orderno + getActivity().getString(R.string.total_qty);
                orderno = orderno + " " + grandQty + "\n";
            }


            // `getRegion` must be non-null here. A "0" weight is stored but not printed.
            // `getTotalWeight` sums these same strings for the overall line.
            String totalWeight = orders.get(i).getRegion();
            if(totalWeight.contains(",")){
                totalWeight = totalWeight.replace(",","");
            }
            itemData.setSeries(totalWeight);
            if (appSettings.isWeightVisible() && !totalWeight.equals("0")) {
                orderno = orderno + getActivity().getString(R.string.total_weight);
                orderno = orderno + " " + totalWeight + "Kg\n";
            }

            // Volume follows the same rules as weight, using `getHeading`.
            String totalVolume = orders.get(i).getHeading();
            if(totalVolume.contains(",")){
                totalVolume = totalVolume.replace(",","");
            }
            itemData.setGenre(totalVolume);
            if (appSettings.isVolumeVisible() && !totalVolume.equals("0")) {
                orderno = orderno + getActivity().getString(R.string.total_volume_no_space) + " " + totalVolume + "Ltr\n";
            }
            // The comment line is added only when the trimmed host text is neither empty nor the
            // literal "null", and it ends the block with a blank line.
            if (!orders.get(i).getHost().trim().equals("") && !orders.get(i).getHost().trim().equals("null")) {
                message = orderno + "\n";
                message = message + getActivity().getString(R.string.comment) + " " + orders.get(i).getHost().trim() + "\n\n";
            } else {
                message = orderno + "\n";
            }
            itemData.setIsbn(orders.get(i).getHost().trim());
            itemData.setIllustrations(receiptData);
            itemData.setSections(otherList);
            itemData.setAnnotations(linkGroups);
            itemData.setEntries(chartElements);
            shareItems.add(itemData);
            // Link rows are written as "path:label" lines after the order block, so they come
            // before the next order's purchase line.
            if(linkGroups.size() > 0){
                for (int p= 0; p<linkGroups.size();p++){
                    String productLabel = linkGroups.get(p).getPath();
                    String productPrice= linkGroups.get(p).getLabel();
                    message = message  + productLabel + ":" + productPrice + "\n";
                }
            }
        }

            // This total covers every selected order. It uses `currencySymbol`, which at this
            // point holds the last order's subtitle.
            if (appSettings.isAmountVisible()) {
                String totalGrandAmount = computeGrandAmount();
                if (!totalGrandAmount.equals("") && !totalGrandAmount.equals("0")) {
                    Log.d("currencySymbolUsed",""+currencySymbol);
                    if (currencySymbol!=null && !currencySymbol.equals("")) {
                        String productGrandAmnt = getActivity().getString(R.string.total_grand_amount);
                        totalGrandAmount = currencySymbol + formatHelper.formatPrice(totalGrandAmount);
                        message = message + productGrandAmnt + totalGrandAmount + "\n";
                    } else {
                        String productGrandAmnt = getActivity().getString(R.string.total_grand_amount);
                        totalGrandAmount = getActivity().getString(R.string.Rs) + formatHelper.formatPrice(totalGrandAmount);
                        message = message + productGrandAmnt + totalGrandAmount + "\n";
                    }
                }
            }

        // Sums the same per-order region strings that were printed above, over all of `orders`.
        if (appSettings.isWeightVisible()) {
            String weight = getTotalWeight();
            // getTotalWeight returns "" when any value fails to parse, and the line is skipped in
            // that case.
            if (!weight.equals("") && !weight.equals("0")) {
                String grandWeight = getActivity().getString(R.string.grand_total_weight);
                message = message + grandWeight + weight + "Kg\n";
            }
        }


        if (appSettings.isVolumeVisible()) {
            String volume = getTotalVolume();
            if (!volume.equals("") && !volume.equals("0")) {
                String grandVolume = getActivity().getString(R.string.grand_total_volume);
                // This line has no trailing newline because it is always the last text appended.
                message = message  + grandVolume + volume + "Ltr";
            }
        }

            if (messageVisible) {
                final Dialog previewDialog = new Dialog(getActivity());
                previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                previewDialog.setContentView(R.layout.dialog_preview_message_layout);
                // The dialog is stretched to full width, and its height wraps the content.
                previewDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView grandTotalAmount = (TextView) previewDialog.findViewById(R.id.grand_total_);
                TextView labal = (TextView) previewDialog.findViewById(R.id.labal1);
                TextView equal = (TextView) previewDialog.findViewById(R.id.equal);
                TextView grandTotalWeight = (TextView) previewDialog.findViewById(R.id.grant_total_weight_value);
                TextView labal2 = (TextView) previewDialog.findViewById(R.id.label2);
                TextView equal1 = (TextView) previewDialog.findViewById(R.id.equal1);
                Button btn_Cancel = (Button) previewDialog.findViewById(R.id.btn_close_preview_message);
                RecyclerView itemListView = (RecyclerView) previewDialog.findViewById(R.id.preview_message_dialog);
                TextView grandTotalVolume = (TextView) previewDialog.findViewById(R.id.grant_total_volum_value);
                TextView labal3 = (TextView) previewDialog.findViewById(R.id.label3);
                TextView equal2 = (TextView) previewDialog.findViewById(R.id.equal2);
                ImageView btnClose = (ImageView)previewDialog.findViewById(R.id.btnClose_order_history);
                LinearLayout orderTotalDetialLayout = (LinearLayout) previewDialog.findViewById(R.id.orderTotalDetail_preview);
                LinearLayout orderAttribLayout = (LinearLayout) previewDialog.findViewById(R.id.orderAttribute_preview);
                View lineDivider =(View) previewDialog.findViewById(R.id.line_divider);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        previewDialog.dismiss();
                    }
                });
                // Each helper either fills its total, label and "=" views or hides all three,
                // depending on the matching setting.
                setAmountViews(grandTotalAmount, labal, equal);
                setWeightViews(grandTotalWeight, labal2, equal1);
                setVolumeViews(grandTotalVolume, labal3, equal2);
                itemListView.setLayoutManager(new LinearLayoutManager(getContext()) {
                    @Override public boolean canScrollVertically() {
                        return false;
                    }
                });
                // The preview rows come from the `shareItems` built in this same call.
                OrderPreviewAdapter previewOrderAdapter = new OrderPreviewAdapter  (MainActivity.instance, shareItems);
                itemListView.setAdapter(previewOrderAdapter);

                btn_Cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        previewDialog.dismiss();
                    }
                });
                // Back presses and outside taps do nothing, so only the close icon or the cancel
                // button dismisses the dialog.
                previewDialog.setCancelable(false);
                previewDialog.setCanceledOnTouchOutside(false);
                previewDialog.show();
            } else {
                sendShareIntent(message);
            }
        }

    /**
     * Returns the text after the first colon. With no colon, `indexOf` gives -1 and `substring(0)`
     * returns the whole string, so "A:B" gives "B" and "AB" gives "AB".
     */
    private String afterColon(String attr){
        int index = attr.indexOf(":");
        return attr.substring(index+1, attr.length());
    }


    /**
     * Each row's badge must be non-null, because a switch on a null String throws. The last
     * matching row wins, "billingShippingSame" fills both sides, and unknown badges are ignored. A
     * side with no match stays an empty `BannerText`.
     */
    private Pair<BannerText, BannerText> splitAddresses(ArrayList<BannerText> addressList) {
         BannerText billingAddress = new BannerText();
         BannerText shippingAddress = new BannerText();
        if (addressList.size() > 0) {
            for (int i = 0; i < addressList.size(); i++) {
                switch (addressList.get(i).getBadge()) {
                    case "billing":
                        billingAddress = addressList.get(i);
                        break;
                    case "shipping":
                        shippingAddress = addressList.get(i);
                        break;
                    case "billingShippingSame":
                        billingAddress = addressList.get(i);
                        shippingAddress = addressList.get(i);
                        break;
                }
            }
        }
        return new Pair<>(billingAddress, shippingAddress);
    }


    /**
     * Joins the non-blank subhead, caption, trailer, footer and banner of each side, in that
     * order, with " , ". For example, subhead "A", a blank caption and trailer "B" give "A , B".
     */
    private Pair<String,String> buildAddressLines(ArrayList<BannerText> addressList) {
         BannerText billingAddress = new BannerText();
         BannerText shippingAddress = new BannerText();
         Pair<BannerText, BannerText> addresses = splitAddresses(addressList);
         billingAddress = addresses.first;
         shippingAddress = addresses.second;
        String bAddress = "";
        if (billingAddress!=null){
            if (billingAddress.getSubhead()!=null && !billingAddress.getSubhead().trim().equals("")){
                bAddress = billingAddress.getSubhead();
            }
            if (billingAddress.getCaption()!=null && !billingAddress.getCaption().trim().equals("")){
                if (bAddress.trim().equals("")){
                    bAddress = billingAddress.getCaption();
                }
                else {
                    bAddress = bAddress + " , "+ billingAddress.getCaption();
                }
            }
            if (billingAddress.getTrailer()!=null && !billingAddress.getTrailer().trim().equals("")){
                if (bAddress.trim().equals("")){
                    bAddress = billingAddress.getTrailer();
                }
                else {
                    bAddress = bAddress + " , "+ billingAddress.getTrailer();
                }
            }
            if (billingAddress.getFooter()!=null && !billingAddress.getFooter().trim().equals("")){
                if (bAddress.trim().equals("")){
                    bAddress = billingAddress.getFooter();
                }
                else {
                    bAddress = bAddress + " , "+ billingAddress.getFooter();
                }
            }
            if (billingAddress.getBanner()!=null && !billingAddress.getBanner().trim().equals("")){
                if (bAddress.trim().equals("")){
                    bAddress = billingAddress.getBanner();
                }
                else {
                    bAddress = bAddress + " , "+ billingAddress.getBanner();
                }
            }
        }

        String sAddress = "";
        if (shippingAddress!=null){
            if (shippingAddress.getSubhead()!=null && !shippingAddress.getSubhead().trim().equals("")){
                sAddress = shippingAddress.getSubhead();
            }
            if (shippingAddress.getCaption()!=null && !shippingAddress.getCaption().trim().equals("")){
                if (sAddress.trim().equals("")){
                    sAddress = shippingAddress.getCaption();
                }
                else {
                    sAddress = sAddress + " , "+ shippingAddress.getCaption();
                }
            }
            if (shippingAddress.getTrailer()!=null && !shippingAddress.getTrailer().trim().equals("")){
                if (sAddress.trim().equals("")){
                    sAddress = shippingAddress.getTrailer();
                }
                else {
                    sAddress = sAddress + " , "+ shippingAddress.getTrailer();
                }
            }
            if (shippingAddress.getFooter()!=null && !shippingAddress.getFooter().trim().equals("")){
                if (sAddress.trim().equals("")){
                    sAddress = shippingAddress.getFooter();
                }
                else {
                    sAddress = sAddress + " , "+ shippingAddress.getFooter();
                }
            }
            if (shippingAddress.getBanner()!=null && !shippingAddress.getBanner().trim().equals("")){
                if (sAddress.trim().equals("")){
                    sAddress = shippingAddress.getBanner();
                }
                else {
                    sAddress = sAddress + " , "+ shippingAddress.getBanner();
                }
            }
        }
        // The first value is the billing text and the second is the shipping text. Either one is
        // "" when nothing was set.
        return new Pair(bAddress,sAddress);
    }

    /**
     * Sends plain text through `ACTION_SEND` with request code 1. The result only reaches
     * `onActivityResult`, which logs it.
     */
    public  void sendShareIntent(String data) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, data);
        startActivityForResult(sendIntent,1);
    }

    /**
     * The returned result and request code are only logged; nothing is read from the intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("data",""+data);
        Log.d("requestCode",""+requestCode);
    }

    /**
     * Sums every order's region value after removing commas, then formats with US symbols and
     * removes the grouping commas. For example, "1,200.5" and "0.5" give 1201 and then "1201". An
     * empty selection yields "0".
     */
    public String getTotalWeight() {
        Double total = 0.0;
        String value = "";
        try {
            for (int i = 0; orders.size() > i; i++) {
                String totAmnt = "";
                totAmnt = orders  .get(i).getRegion();
                if(totAmnt.contains(",")){
                    totAmnt = totAmnt.replace(",","");
                }
                total = total + Double.parseDouble(totAmnt);
            }
            DecimalFormat format = new DecimalFormat();
            format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            format.setDecimalSeparatorAlwaysShown(false);
            value = format.format(total);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // This removes the grouping commas that the `DecimalFormat` adds to totals of 1000 or
        // more.
        if(value.contains(",")){
            value = value.replace(",","");
        }
        return value;

    }


    /**
     * Same summing as `getTotalWeight`, over each order's heading value. Any failure again leaves
     * the result as "".
     */
    public String getTotalVolume() {
        Double total = 0.0;
        String value = "";
        try {
            for (int i = 0; orders.size() > i; i++) {
                String totAmnt = "";
                totAmnt = orders  .get(i).getHeading();
                if(totAmnt.contains(",")){
                    totAmnt = totAmnt.replace(",","");
                }
                total = total + Double.parseDouble(totAmnt);
            }
            DecimalFormat format = new DecimalFormat();
            format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            format.setDecimalSeparatorAlwaysShown(false);
            value = format.format(total);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        if(value.contains(",")){
            value = value.replace(",","");
        }
        return value;
    }

    /**
     * For each order, a non-zero secondary amount adds the prefix when one is set, or else token +
     * secondary. Without a secondary amount, the prefix is added when set, or else the token. For
     * example, token "1,000", secondary "50" and an empty prefix add 1050.
     */
    private String computeGrandAmount(){
        String grandTotal = "";
        try {
        Double total = 0.0d;
        for ( int d= 0 ; d< orders.size();d++) {
            String totAmnt = orders  .get(d).getToken();
            Double priceAmount = 0.0d;
            if(totAmnt!=null) {
                // A token of "0" or "" sends the order down the recalculation branch. A null
                // token skips the order completely.
                if (!totAmnt.equals("0") && !totAmnt.equals("")) {
                    if (totAmnt.contains(",")) {
                        totAmnt = totAmnt.replace(",", "");
                    }
                    priceAmount = Double.parseDouble(totAmnt);
                    String secondaryAmnt = orders .get(d).getSecondaryAmount();
                    String priceTotal = orders  .get(d).getPrefix();
                    if(secondaryAmnt!=null && !secondaryAmnt.equals("") && !secondaryAmnt.equals("0")) {
                        if(priceTotal!=null && !priceTotal.equals("") && !priceTotal.equals("0")) {
                            if (priceTotal.contains(",")) {
                                priceTotal = priceTotal.replace(",", "");
                            }
                            Log.d("AmountValue", "" + Double.parseDouble(priceTotal));
                            total = total + Double.parseDouble(priceTotal);
                        }else{

                            // When both a token and a secondary amount exist and there is no
                            // prefix, both are added to the running total.
                            total = total + priceAmount + Double.parseDouble(secondaryAmnt);
                        }
                    }else {
                        Log.d("totalAmount", "" + priceAmount);
                        if(priceTotal!=null && !priceTotal.equals("") && !priceTotal.equals("0")) {
                            total = total + Double.parseDouble(priceTotal);
                        }else{

                            total = total + priceAmount;
                        }
                    }
                } else {
                    // No stored total: recalculate from the selected order's items
                    ArrayList<CatalogNode> orderList = orderLoader.getOrderItemsBySeries(orders.get(d).getContent(), orders.get(d).getIndex());
                    // The recalculation uses the items of order d. Any failure
                    // returns "", and callers treat "" as having no total.
                    double amnt = Double.parseDouble(totalCalculator.getTotalValue(orderList));
                    // The recomputed order total is added to the running sum like any stored
                    // total.
                    double calAmount = amnt + total;
                    total = calAmount;
                }
            }
        }
        // Unlike the weight and volume sums, the grouping comma is kept here, so 1050 returns
        // "1,050", and callers remove it themselves.
        DecimalFormat format = new DecimalFormat();
        format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
        format.setDecimalSeparatorAlwaysShown(false);
        grandTotal = format.format(total);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return grandTotal;
    }

}
