/*
 * Builds a sales-order detail view and its plain-text share summary. loadAddresses picks the
 * billing and shipping entries out of the order's pages, and getAddressPair turns each into
 * newline-joined text. setClickListeners routes every click to this fragment, and two toggle
 * methods open and close the two floating-button menus through the flags pendingPrint and
 * printerReady. setupTaxList fills the tax list and tax-total row. buildShareText writes firm
 * details, order data, items, totals, quantities, attachments and comment in a fixed order, using
 * the static orderPrefix and orderNumber as the key for every repository lookup.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.data.DataGateway;
import sales.order.sheets.OrderSheetManager;
import app.catalog.model3.Attachment;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import catalog.engine.app.base.order.sales.view.adapter.OrderItemsAdapter;
import app.catalog.adapter3.OrderTotalAdapter4;
import app.store.records.model.ConfigRecord;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implements View.OnClickListener so a single handler gets every click wired in setClickListeners.
 * The loaded order, its addresses and the share settings live in fields that the methods below
 * read in turn.
 */
public class OrderFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance shares them. Together they key the item, receipt, tax and
     * attachment lookups, so they must hold the current order's values before setupTaxList or
     * buildShareText runs.
     */
    public static String orderPrefix;
    public static int orderNumber;
    private String dateValue;
    private FloatingActionButton dispatchButton;
    private String currencySymbol;
    private FloatingActionButton fabEdit;
    private CoordinatorLayout coordinatorLayout;
    private FloatingActionButton fabCopy;
    private FloatingActionButton fabShare;
    private String formatedDate;
    private FloatingActionButton fabDelete;
    private String customerPhoneNo;
    private CatalogDatabaseHelper databaseHelper;
    private Animation fabOpenAnimation;
    private Animation fabCloseAnimation;
    /**
     * The loaded order. Its pages hold the addresses, and buildShareText reads dates, customer,
     * currency symbol, totals and comment from its getters.
     */
    private MediaItem salesOrder;
    private Animation rotateForwardAnimation;
    private Animation rotateBackwardAnimation;
    private LinearLayout summaryLayout;
    private LinearLayout customerCityLayout;
    private String pendingText;
    private LinearLayout deliverLayout;
    private String[] optionLabels;
    private LinearLayout customerDetailLayout;
    private String[] optionValues;
    private LinearLayout detailLayout;
    private NestedScrollView scrollView;
    private LinearLayout attachmentLayout;
    private String[] menuLabels;
    /**
     * Rows for the tax list adapter. When empty, the list is hidden; buildShareText also passes
     * them on when tax is product based.
     */
    private ArrayList<DisplayStyle> productLists;
    private LinearLayout discountLayout;
    private LinearLayout llTaxTotal;
    private LinearLayout materialChargesLayout;
    private TextView taxTotalText;
    private LinearLayout actionRow;
    private LinearLayout buttonLayout;
    private LinearLayout fabUploadLayout;
    private LinearLayout detailRow;
    private LinearLayout fabDeleteLayout;
    private LinearLayout actionsLayout;
    private LinearLayout fab2ShareLayout;
    private View rootView;
    private LinearLayout fab2CopyLayout;
    private View footerView;
    private ArrayList<Attachment> additionalDetails;
    private TextView titleView;
    private TextView labelView;
    private CardView detailCard;
    private TextView totalText;
    private CardView productListCard;
    private TextView grandTotalLabel;
    private TextView totalView;
    private ImageButton callButton;
    private RecyclerView taxList;
    private RecyclerView itemsList;
    private CatalogDatabaseHelper sessionHelper;
    private TextView customerName;
    private CartPreferences cartPreferences;
    private RelativeLayout detailRelativeLayout;
    private String orderSlug;
    private OrderSheetManager orderRepository2;
    private OrderItemsAdapter orderItemsAdapter;
    private BannerText billingAddress3;
    private AppUtils preferenceHelper;
    private BannerText shippingAddress2;
    /**
     * Compared with "1" in buildShareText to choose product-based tax lines over charge-based
     * ones, so it must be non-null by the time totals are shared.
     */
    private String productBasedTax;
    private FloatingActionButton deliveryFab;
    private FloatingActionButton fab2Delete;
    private FloatingActionButton fab;
    private String deliveryDate;
    private FloatingActionButton fab2Share;
    /**
     * Holds the share toggles (firm details, unit, price, totals, quantity, weight, volume) read
     * by buildShareText. It starts null, so it must be assigned before any share text is built.
     */
    private ConfigRecord salesOrderModel = null;
    /**
     * These strings start empty rather than null so the trim checks in buildShareText can run even
     * when no address text was stored.
     */
    private String billingNote = "";
    private String addressLine = "";
    private String dispatchBy = "";
    private String customerGst = "";
    /**
     * Open-state flag for the dispatchButton menu: true while its rows are visible. As a boxed
     * Boolean it must be set before toggleActionFabs runs, since unboxing null throws
     * NullPointerException.
     */
    private Boolean printerReady;
    /**
     * Open-state flag for the deliveryFab menu, flipped by toggleBottomFabs. It must be non-null
     * before the first toggle, for the same unboxing reason.
     */
    private Boolean pendingPrint;
    /**
     * Handed to OrderTotalAdapter4 when the tax list is built.
     */
    OrderItemClickListener itemClickListener;

    /**
     * Scans every page of salesOrder and keeps the last matching entry for each role, so a later
     * page overrides an earlier one. Pages whose badge matches no case are ignored. salesOrder
     * must be loaded first, and a page with a null badge would make the string switch throw
     * NullPointerException.
     */
    private void loadAddresses() {
        // Start from empty addresses so later lookups never see null
        billingAddress3 = new BannerText();
        shippingAddress2 = new BannerText();

        if (salesOrder.getPages() != null && salesOrder.getPages().size() > 0) {
            for (int i = 0; i < salesOrder.getPages().size(); i++) {
                // Example: pages [billing A, shipping B, billingShippingSame C] end with both
                // addresses set to C, because C comes last and sets both roles.
                switch (salesOrder.getPages().get(i).getBadge()) {
                    case "billing":
                        billingAddress3 = salesOrder.getPages().get(i);
                        break;

                    case "shipping":
                        shippingAddress2 = salesOrder.getPages().get(i);
                        break;

                    // One page serves as both addresses, so billing and shipping text will come
                    // out identical.
                    case "billingShippingSame":
                        billingAddress3 = salesOrder.getPages().get(i);
                        shippingAddress2 = salesOrder.getPages().get(i);
                        break;
                }
            }
        }
    }

    /**
     * Joins the non-blank parts of each address in a fixed order (subhead, caption, trailer,
     * footer, banner) with newlines. Null or whitespace-only parts are skipped. Example: subhead
     * "12 Road", caption null, trailer "  ", footer "Pune" gives "12 Road\nPune".
     */
    private Pair<String, String> getAddressPair() {
        // Build billing address from billing object
        String billing = "";
        // The null guard keeps the method usable even if loadAddresses has not run; the result
        // then stays empty.
        if (billingAddress3 != null) {
            if (billingAddress3.getSubhead() != null && !billingAddress3.getSubhead().trim().equals("")) {
                billing = billingAddress3.getSubhead();
            }
            if (billingAddress3.getCaption() != null && !billingAddress3.getCaption().trim().equals("")) {
                // Assigning instead of appending while the text is still blank keeps a leading
                // newline off the first part that appears.
                if (billing.trim().equals("")) {
                    billing = billingAddress3.getCaption();
                } else {
                    billing = billing + "\n" + billingAddress3.getCaption();
                }
            }
            if (billingAddress3.getTrailer() != null && !billingAddress3.getTrailer().trim().equals("")) {
                if (billing.trim().equals("")) {
                    billing = billingAddress3.getTrailer();
                } else {
                    billing = billing + "\n" + billingAddress3.getTrailer();
                }
            }
            if (billingAddress3.getFooter() != null && !billingAddress3.getFooter().trim().equals("")) {
                if (billing.trim().equals("")) {
                    billing = billingAddress3.getFooter();
                } else {
                    billing = billing + "\n" + billingAddress3.getFooter();
                }
            }
            if (billingAddress3.getBanner() != null && !billingAddress3.getBanner().trim().equals("")) {
                if (billing.trim().equals("")) {
                    billing = billingAddress3.getBanner();
                } else {
                    billing = billing + "\n" + billingAddress3.getBanner();
                }
            }
        }

        // Build shipping address from shipping object
        String shipping = "";
        // Same joining rule as billing, applied to the shipping address.
        if (shippingAddress2 != null) {
            if (shippingAddress2.getSubhead() != null && !shippingAddress2.getSubhead().trim().equals("")) {
                shipping = shippingAddress2.getSubhead();
            }
            if (shippingAddress2.getCaption() != null && !shippingAddress2.getCaption().trim().equals("")) {
                if (shipping.trim().equals("")) {
                    shipping = shippingAddress2.getCaption();
                } else {
                    shipping = shipping + "\n" + shippingAddress2.getCaption();
                }
            }
            if (shippingAddress2.getTrailer() != null && !shippingAddress2.getTrailer().trim().equals("")) {
                if (shipping.trim().equals("")) {
                    shipping = shippingAddress2.getTrailer();
                } else {
                    shipping = shipping + "\n" + shippingAddress2.getTrailer();
                }
            }
            if (shippingAddress2.getFooter() != null && !shippingAddress2.getFooter().trim().equals("")) {
                if (shipping.trim().equals("")) {
                    shipping = shippingAddress2.getFooter();
                } else {
                    shipping = shipping + "\n" + shippingAddress2.getFooter();
                }
            }
            if (shippingAddress2.getBanner() != null && !shippingAddress2.getBanner().trim().equals("")) {
                if (shipping.trim().equals("")) {
                    shipping = shippingAddress2.getBanner();
                } else {
                    shipping = shipping + "\n" + shippingAddress2.getBanner();
                }
            }
        }

        // first holds the billing text and second the shipping text; either may be "" when no part
        // had content.
        return new Pair<>(billing, shipping);
    }


    /**
     * Every listed view must already be bound, since a null view here throws. All of them share
     * this fragment as listener, so click handling must tell views apart by identity.
     */
    private void setClickListeners() {
        fab2CopyLayout.setOnClickListener(this);
        actionsLayout.setOnClickListener(this);
        fab2ShareLayout.setOnClickListener(this);
        buttonLayout.setOnClickListener(this);
        fabUploadLayout.setOnClickListener(this);
        actionRow.setOnClickListener(this);
        fabDeleteLayout.setOnClickListener(this);
        detailRow.setOnClickListener(this);
        deliveryFab.setOnClickListener(this);
        dispatchButton.setOnClickListener(this);
        scrollView.setOnClickListener(this);
        detailLayout.setOnClickListener(this);
        detailRelativeLayout.setOnClickListener(this);
        productListCard.setOnClickListener(this);
        itemsList.setOnClickListener(this);
        coordinatorLayout.setOnClickListener(this);
        callButton.setOnClickListener(this);
    }


    // Opens or closes the fab menu behind deliveryFab
    private void toggleBottomFabs() {
        // pendingPrint true means the menu is open, so this branch closes it: the button rotates
        // back, the rows and footer are hidden, and the three buttons play the close animation.
        if (pendingPrint) {
            deliveryFab.startAnimation(rotateBackwardAnimation);
            fab2ShareLayout.setVisibility(View.GONE);
            fab2CopyLayout.setVisibility(View.GONE);
            actionsLayout.setVisibility(View.GONE);
            // footerView is also shown and hidden by toggleActionFabs. Closing either menu hides
            // it even if the other menu is still open.
            footerView.setVisibility(View.GONE);


            fab2Delete.startAnimation(fabCloseAnimation);
            fab.startAnimation(fabCloseAnimation);
            fab2Share.startAnimation(fabCloseAnimation);

            // Flipping the flag last makes the next call take the opposite branch, so the calls
            // alternate open and close.
            pendingPrint = false;
        } else {
            deliveryFab.startAnimation(rotateForwardAnimation);
            fab2ShareLayout.setVisibility(View.VISIBLE);
            fab2CopyLayout.setVisibility(View.VISIBLE);
            actionsLayout.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);


            fab2Delete.startAnimation(fabOpenAnimation);
            fab.startAnimation(fabOpenAnimation);
            fab2Share.startAnimation(fabOpenAnimation);


            pendingPrint = true;
        }
    }

    // Opens or closes the fab menu behind dispatchButton
    private void toggleActionFabs(){
        // Same pattern as toggleBottomFabs, driven by printerReady and covering five rows and four
        // buttons. Each flag tracks only its own menu.
        if (printerReady) {
            dispatchButton.startAnimation(rotateBackwardAnimation);
            buttonLayout.setVisibility(View.GONE);
            fabUploadLayout.setVisibility(View.GONE);
            detailRow.setVisibility(View.GONE);
            fabDeleteLayout.setVisibility(View.GONE);
            actionRow.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);


            fabEdit.startAnimation(fabCloseAnimation);
            fabDelete.startAnimation(fabCloseAnimation);
            fabCopy.startAnimation(fabCloseAnimation);
            fabShare.startAnimation(fabCloseAnimation);

            // The flag is flipped after the animations start so the next toggle reverses this one.
            printerReady = false;
        } else {
            dispatchButton.startAnimation(rotateForwardAnimation);
            buttonLayout.setVisibility(View.VISIBLE);
            fabUploadLayout.setVisibility(View.VISIBLE);
            detailRow.setVisibility(View.VISIBLE);
            fabDeleteLayout.setVisibility(View.VISIBLE);
            actionRow.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);


            fabEdit.startAnimation(fabOpenAnimation);
            fabDelete.startAnimation(fabOpenAnimation);
            fabCopy.startAnimation(fabOpenAnimation);
            fabShare.startAnimation(fabOpenAnimation);

            printerReady = true;
        }
    }


    /**
     * Shows the tax list only when productLists has rows; productLists must be non-null. The
     * adapter is rebuilt on every call, so calling it again replaces the previous one.
     */
    private void setupTaxList() {
        if (productLists.size() > 0) {
            taxList.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setAutoMeasureEnabled(true);
            taxList.setLayoutManager(layoutManager);
            taxList.setHasFixedSize(true);
            OrderTotalAdapter4 adapter = new OrderTotalAdapter4(getActivity(), productLists, currencySymbol, itemClickListener);
            taxList.setAdapter(adapter);

            // The taxable total comes from orderRepository2 using the static prefix and number, so
            // those must identify the shown order.
            Double taxableAmount = orderRepository2.computeAmount(orderPrefix, orderNumber);

            // The Double is unboxed for the comparison, so a null result would throw. Example:
            // 18.0 with symbol "$" shows the tax_total label followed by "($" +
            // formatPrice("18.0") + ")"; 0.0 hides the row.
            if (taxableAmount != 0) {
                llTaxTotal.setVisibility(View.VISIBLE);
                taxTotalText.setText(getActivity().getString(R.string.tax_total) + "(" + currencySymbol + preferenceHelper.formatPrice(String.valueOf(taxableAmount)) + ")");
            } else {
                llTaxTotal.setVisibility(View.GONE);
            }
        } else {
            taxList.setVisibility(View.GONE);
        }
    }

    /**
     * Appends sections in a fixed order: firm block, order number, dates, customer, addresses,
     * items, totals, quantity, weight, volume, attachments and comment. The finished text goes to
     * exportOrderFile. salesOrderModel, salesOrder, preferenceHelper and databaseHelper must all
     * be set before this runs.
     */
    private void buildShareText() {
        String shareText;
        if (salesOrderModel.isShareFirmDetails()) {
            // Each firm field is appended only when non-null and non-empty, one "label value" line
            // per field.
            DataGateway dataRepository = new DataGateway(getActivity());
            if (dataRepository.getCurrentUom().getCompanyName() != null && !dataRepository.getCurrentUom().getCompanyName().equals("")) {
                String storeName = dataRepository.getCurrentUom().getCompanyName();
                shareText = getActivity().getString(R.string.firm_name_share_text) + " " + storeName + "\n";
            } else {
                shareText = "";
            }

            if (dataRepository.getCurrentUom().getGstNumber() != null && !dataRepository.getCurrentUom().getGstNumber().equals("")) {
                String gstNo = dataRepository.getCurrentUom().getGstNumber();
                shareText = shareText + getActivity().getString(R.string.firm_gst) + " " + gstNo + "\n";
            }

            if (dataRepository.getCurrentUom().getContactNo() != null && !dataRepository.getCurrentUom().getContactNo().equals("")) {
                String contactNum = dataRepository.getCurrentUom().getContactNo();
                shareText = shareText + getActivity().getString(R.string.contact_no) + " " + contactNum + "\n";
            }

            if (dataRepository.getCurrentUom().getEmail() != null && !dataRepository.getCurrentUom().getEmail().equals("")) {
                String email = dataRepository.getCurrentUom().getEmail();
                shareText = shareText + getActivity().getString(R.string.firm_email) + " " + email + "\n";
            }

            if (dataRepository.getCurrentUom().getAddress() != null && !dataRepository.getCurrentUom().getAddress().equals("")) {
                String address = dataRepository.getCurrentUom().getAddress();
                shareText = shareText + getActivity().getString(R.string.firm_address) + " " + address + "\n";
            }

            // City, state and country each end with ", ", and the pincode closes the block with a
            // blank line. Example: city "Pune", state "MH", pincode "411001" gives "Pune, MH,
            // 411001\n\n".
            if (dataRepository.getCurrentUom().getCity() != null && !dataRepository.getCurrentUom().getCity().equals("")) {
                shareText = shareText + dataRepository.getCurrentUom().getCity() + ", ";
            }

            if (dataRepository.getCurrentUom().getState() != null && !dataRepository.getCurrentUom().getState().equals("")) {
                shareText = shareText + dataRepository.getCurrentUom().getState() + ", ";
            }

            if (dataRepository.getCurrentUom().getCountry() != null && !dataRepository.getCurrentUom().getCountry().equals("")) {
                shareText = shareText + dataRepository.getCurrentUom().getCountry() + ", ";
            }

            if (dataRepository.getCurrentUom().getPincode() != null && !dataRepository.getCurrentUom().getPincode().equals("")) {
                shareText = shareText + dataRepository.getCurrentUom().getPincode() + "\n\n";
            }
        } else {
            shareText = "";
        }

        // Overwrites the shared static orderNumber from the order's index before any lookup below.
        // The item, receipt and attachment queries all depend on this step running first.
        orderNumber = salesOrder.getIndex();

        // Both branches append the same text, so only isOrderNumberShown decides the line.
        // Example: prefix "SO" and number 42 append "#SO42".
        if (preferenceHelper.loadCurrentFirmSettings().isOrderNumberShown()) {
            if (salesOrder.getIndex() != null && !salesOrder.getIndex().equals("")) {
                shareText = shareText + "#" + orderPrefix + orderNumber;
            } else {
                shareText = shareText + "#" + orderPrefix + orderNumber;
            }
        }

        Log.d("", "" + salesOrder.getSubtitle());

        // The slug holds the order date and the key holds the delivery date; both pass through
        // reformatDate. The delivery line appears only when the key is non-empty.
        String orderDate = salesOrder.getSlug();
        shareText = shareText + "\n" + getActivity().getString(R.string.order_date_export_collon) + preferenceHelper.reformatDate(orderDate);

        if (salesOrder.getKey() != null && !salesOrder.getKey().equals("")) {
            shareText = shareText + "\n" + getActivity().getString(R.string.delivery_date_collon) + preferenceHelper.reformatDate(salesOrder.getKey()) + "\n";
        }

        String customer = salesOrder.getSource();
        shareText = shareText + "\n" + getActivity().getString(R.string.customer_field) + customer + "\n";

        // The phone line is written only when customerPhoneNo holds text.
        if (customerPhoneNo != null && !customerPhoneNo.equals("")) {
            String phoneNo = String.valueOf(customerPhoneNo);
            shareText = shareText + getActivity().getString(R.string.contact_no) + phoneNo + "\n";
        }

        // The address lines use the billingNote and addressLine fields, not getAddressPair, and
        // are skipped when blank.
        if (!billingNote.trim().equals("")) {
            shareText = shareText + getActivity().getString(R.string.billing_address_order_detail) + " " + billingNote + "\n";
        }

        if (!addressLine.trim().equals("")) {
            shareText = shareText + getActivity().getString(R.string.shipping_address_order_detail) + " " + addressLine + "\n";
        }

        ArrayList<CatalogNode> orderItemsList = new ArrayList<>();
        // Items come from databaseHelper keyed by the static prefix and number. An empty result
        // leaves out the products section and its heading.
        orderItemsList = databaseHelper.getOrderItemsBySeries(orderPrefix, orderNumber);
        if (orderItemsList.size() > 0) {
            shareText = shareText + "\n" + getString(R.string.order_products) + "\n";


            shareText += "\n";
            for (int i = 0; i < orderItemsList.size(); i++) {
                String productName = orderItemsList.get(i).getLabel();
                Double qty = orderItemsList.get(i).getScale();
                Double price = orderItemsList.get(i).getRatio();

                // A stored amount string wins. Only when it is null is the amount computed as qty
                // * price, e.g. 3 × 12.5 = "37.5".
                String itemAmount = orderItemsList.get(i).getKeyword();
                String unitSymbol;
                if (salesOrderModel.isShareUnit()) {
                    unitSymbol = orderItemsList.get(i).getUnitSymbol();
                } else {
                    unitSymbol = "";
                }

                // A default DecimalFormat drops a trailing ".0" and keeps up to three fraction
                // digits, e.g. 2.0 gives "2" and 2.5 gives "2.5". It also groups thousands, which
                // is why commas are stripped below.
                DecimalFormat df = new DecimalFormat();
                df.setDecimalSeparatorAlwaysShown(false);
                if (itemAmount == null) {
                    itemAmount = df.format(qty * price);
                }

                String quantity = df.format(qty);
                String itemPrice = df.format(price);

                // Example: 1500.0 formats as "1,500" and becomes "1500" here, so the shared number
                // carries no grouping.
                if (quantity.contains(",")) {
                    quantity = quantity.replace(",", "");
                }

                if (itemPrice.contains(",")) {
                    itemPrice = itemPrice.replace(",", "");
                }

                // Items priced "0" list only name, quantity and unit. Priced items add "@price",
                // plus "=amount" and currency when isSharePrice is on.
                if (!itemPrice.equals("0")) {
                    if (salesOrderModel.isSharePrice()) {
                        // The order's subtitle is the currency symbol. This local shadows the
                        // field of the same name, and the R.string.Rs text is used when the
                        // subtitle is empty.
                        String currencySymbol = salesOrder.getSubtitle();

                        if (currencySymbol != null && !currencySymbol.equals("")) {
                            shareText = shareText + productName + "-" + quantity + " " + unitSymbol + "@"
                                    + currencySymbol + " " + preferenceHelper.formatPrice(itemPrice)
                                    + "=" + currencySymbol + " " + preferenceHelper.formatPrice(itemAmount) + "\n";
                        } else {
                            shareText = shareText + productName + "-" + quantity + " " + unitSymbol + "@"
                                    + getActivity().getString(R.string.Rs) + " " + preferenceHelper.formatPrice(itemPrice)
                                    + "=" + getActivity().getString(R.string.Rs) + " " + preferenceHelper.formatPrice(itemAmount) + "\n";
                        }
                    } else {
                        shareText = shareText + productName + "-" + quantity + " " + unitSymbol + "@"
                                + itemPrice + "\n";
                    }

                } else {
                    shareText = shareText + productName + "-" + quantity + " " + unitSymbol + "\n";

                }
            }

        }

        // The totals block runs only when isShareTotals is set and the token amount is not "0".
        String grandAmount = salesOrder.getToken();
        if (grandAmount == null || grandAmount.equals("")) {
            databaseHelper.getOrderItemsBySeries(orderPrefix, orderNumber);
        }
        if (salesOrderModel.isShareTotals()) {
            shareText = shareText + "\n";
            if (!grandAmount.equals("0")) {
                Double preDiscountPrice = 0.0;
                ArrayList<MediaMetadata> orderReceiptItems = orderRepository2.getReceiptRows(orderPrefix, orderNumber);
                int receiptItemsSize = orderReceiptItems.size();
                String discountedValue = "";
                String taxName = "";
                String taxValue = "";
                if (receiptItemsSize > 0) {
                    // Receipt rows are sorted by description substring in this order: "Discount",
                    // then "SHIPPING AND HANDLING", then "TAX". A later matching row overwrites an
                    // earlier value, so only the last discount and the last shipping row are kept.
                    for (int i = 0; i < orderReceiptItems.size(); i++) {

                        if (orderReceiptItems.get(i).getDescription().contains("Discount")) {
                            discountedValue = orderReceiptItems.get(i).getRegion();

                        } else if (orderReceiptItems.get(i).getDescription().contains("SHIPPING AND HANDLING")) {
                            // For shipping rows the label comes from stripPrefix and the amount
                            // from getRegion.
                            taxName = stripPrefix(orderReceiptItems.get(i).getDescription());
                            taxValue = orderReceiptItems.get(i).getRegion();

                        } else if (orderReceiptItems.get(i).getDescription().contains("TAX")) {

                            for (int index = 0; index < orderReceiptItems.size(); index++) {

                            }
                        }
                    }
                }

                // With a currency symbol on the order, the sub total, discount, shipping, tax
                // lines and other charges print before the grand amount. Without one, a single
                // total line uses the R.string.Rs text.
                if (salesOrder.getSubtitle() != null && !salesOrder.getSubtitle().equals("")) {
                    if (!preDiscountPrice.equals("0")) {

                        if (grandAmount != null && !grandAmount.equals("0")) {
                            shareText = shareText + getActivity().getString(R.string.sub_total_share) + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(grandAmount) + "\n";

                        }
                        if (discountedValue != null && !discountedValue.equals("") && !discountedValue.equals("0")) {
                            shareText = shareText + getActivity().getString(R.string.discount_share) + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(discountedValue) + "\n";
                        }

                        if (taxValue != null && !taxValue.equals("")) {
                            shareText = shareText + taxName + ":" + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(taxValue) + "\n";
                        }

                        // A value of "1" appends lines built from productLists; any other value
                        // appends lines built from the receipt rows.
                        if (productBasedTax.equals("1")) {
                            if (productLists.size() > 0) {
                                shareText = appendTaxLines(shareText);
                            }
                        } else if (orderReceiptItems.size() > 0) {
                            shareText = appendChargeTaxLines(shareText, orderReceiptItems);
                        }

                        // Rows that are not tax, shipping or discount print as extra charges.
                        // Their amount is read from getCategory, while the discount and shipping
                        // amounts come from getRegion.
                        if (orderReceiptItems.size() > 0) {
                            for (int i = 0; i < orderReceiptItems.size(); i++) {
                                if (!orderReceiptItems.get(i).getDescription().contains("TAX") &&
                                        !orderReceiptItems.get(i).getDescription().contains("SHIPPING AND HANDLING") &&
                                        !orderReceiptItems.get(i).getDescription().contains("Discount")) {
                                    String chargeName = orderReceiptItems.get(i).getDescription();
                                    String chargeAmt = orderReceiptItems.get(i).getCategory();
                                    shareText = shareText + chargeName + ":" + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(chargeAmt) + "\n";

                                }

                            }
                        }


                        // The grand amount is the order's prefix value, appended as stored without
                        // formatPrice.
                        shareText = shareText + getActivity().getString(R.string.grand_amount_share) + salesOrder.getSubtitle() + " " + salesOrder.getPrefix() + "\n";
                    } else {

                        if (discountedValue != null && !discountedValue.equals("") && !discountedValue.equals("0")) {
                            shareText = shareText + getActivity().getString(R.string.discount_share) + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(discountedValue) + "\n";
                        }
                        if (taxValue != null && !taxValue.equals("")) {
                            shareText = shareText + taxName + ":" + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(taxValue) + "\n";
                        }
                        // Shows the prefix value as the grand amount unless it is null or "0", in
                        // which case the token amount is printed as the total amount.
                        if (salesOrder.getPrefix() != null && !salesOrder.getPrefix().equals("0")) {
                            shareText = shareText + getActivity().getString(R.string.grand_amount_share) + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(salesOrder.getPrefix()) + "\n";
                        } else {
                            shareText = shareText + getActivity().getString(R.string.total_amount) + salesOrder.getSubtitle() + " " + preferenceHelper.formatPrice(grandAmount) + "\n";
                        }
                    }


                } else {
                    shareText = shareText + getActivity().getString(R.string.total_amount) + getActivity().getString(R.string.Rs) + " " + preferenceHelper.formatPrice(grandAmount) + "\n";

                }
            }
        }


        // The total quantity comes from the tag with commas removed, e.g. "1,200" gives "1200". It
        // is appended straight after the previous text, with no leading newline.
        String qty = salesOrder.getTag();
        if (qty != null && !qty.equals("")) {

            if (qty.contains(",")) {
                qty = qty.replace(",", "");
            }

        } else {
            databaseHelper.getOrderItemsBySeries(orderPrefix, orderNumber);
        }

        if (salesOrderModel.isShareTotalQty()) {
            shareText = shareText + getActivity().getString(R.string.total_qty) + qty;
        }
        // Weight comes from the region and volume from the heading, with commas stripped. Each is
        // shared only when its toggle is on and the value is neither empty nor "0", with "Kg" or
        // "Ltr" appended.
        String weight = salesOrder.getRegion();

        if (weight != null && weight.contains(",")) {
            weight = weight.replace(",", "");
        }

        if ((salesOrderModel.isShareTotalWeight()) && (weight != null && !weight.equals("") && !weight.equals("0"))) {

            shareText = shareText + "\n" + getActivity().getString(R.string.total_weight) + weight + "Kg";

        }

        String volume = salesOrder.getHeading();

        if (volume != null && volume.contains(",")) {
            volume = volume.replace(",", "");
        }

        if (salesOrderModel.isShareTotalVolume() && (volume != null && !volume.equals("") && !volume.equals("0"))) {

            shareText = shareText + "\n" + getActivity().getString(R.string.total_volume) + volume + "Ltr";

        }

        // Attachment rows are fetched with the "update" argument. Rows whose trimmed path contains
        // "Image" are skipped; the rest add "path:label" lines.
        ArrayList<Attachment> attachmentArrayList = orderRepository2.getLineItems(orderNumber, orderPrefix, "update");
        if (attachmentArrayList.size() > 0) {
            for (int i = 0; i < attachmentArrayList.size(); i++) {
                if (!attachmentArrayList.get(i).getPath().trim().contains("Image")) {
                    shareText = shareText + "\n" + attachmentArrayList.get(i).getPath() + ":" + attachmentArrayList.get(i).getLabel() + "\n";
                }
            }
        }


        // The order comment is added only when its trimmed value is neither empty nor the literal
        // text "null"; otherwise a single newline ends the text. getHost must not return null
        // here.
        if (!salesOrder.getHost().trim().equals("") && !salesOrder.getHost().trim().equals("null")) {
            shareText = shareText + "\n" + getActivity().getString(R.string.order_comment) + salesOrder.getHost().trim() + "\n\n";
        } else {

            shareText = shareText + "\n";

        }

        // The finished summary is handed to exportOrderFile; nothing else in this method uses it.
        exportOrderFile(shareText);

    }
}
