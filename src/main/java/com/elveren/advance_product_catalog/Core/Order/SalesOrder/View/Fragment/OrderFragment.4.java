/*
 * Shows one sales order on screen and dispatches it. It fills text rows, cards and lists from
 * order fields and database lookups, and its dispatch flow can also recompute and save product
 * stock. The order is identified by the static orderPrefix and orderNumber, which every instance
 * shares and which key every database call here. The fields orderType, stockStatus,
 * additionalAmount, orderAmount and salesOrderModel drive both what is displayed and which
 * dispatch branch runs, so they must be set before populateOrderDetails or dispatchOrder is
 * called. A successful dispatch writes the new status and then opens the "Sales Order Detail"
 * screen.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.customer.sync.CustomerSyncManager;
import app.catalog.core.feature.order.sales.data.model.AddressDetail;
import app.catalog.model3.Attachment;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import sales.order.sheets.OrderSheetManager;
import app.catalog.adapter3.OrderItemAdapter;
import app.catalog.core.feature.order.sales.ui.adapter.OrderSummaryAdapter;
import app.store.records.model.ConfigRecord;
import app.stock.manager.model.InvoiceItem;
import app.catalog.csv.CollectionDbHandler;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class OrderFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so the prefix is shared by every instance and by other code. With orderNumber it is
     * passed to every order, item and tax lookup below, and it forms the title when the order
     * version is 0.
     */
    public static String orderPrefix;
    public static int orderNumber;
    /**
     * Kept as a string and compared with "0". A value of "0" switches the summary to quantity-only
     * mode. It is also passed to OrderItemAdapter.
     */
    private String orderAmount;
    private FloatingActionButton dispatchButton;
    private String currencySymbol;
    /**
     * A null value or "0" means there is no extra charge. Any other value changes the total label
     * to sub total and shows the extra amount row.
     */
    private String additionalAmount;
    private String partyKey;
    private TextView deliveryDateText;
    private String partyName;
    private TextView deliveryDateLabel;
    private CatalogDatabaseHelper dbHelper;
    private CollectionDbHandler stockDbHandler;
    private MediaItem salesOrder;
    private LinearLayout additionalAmountLayout;
    private String detailText;
    private LinearLayout weightLayout;
    private LinearLayout volumeLayout;
    private LinearLayout partyLayout;
    private LinearLayout customerCityLayout;
    private LinearLayout noteLayout;
    private LinearLayout headerLayout;
    private LinearLayout buttonLayout;
    private LinearLayout additionalListLayout;
    private LinearLayout discountLayout;
    private CustomerSyncManager partyRepository;
    private ImageDialogHelper copyDialogHelper;
    private LinearLayout gstLayout;
    private LinearLayout shareLayout;
    private LinearLayout deleteLayout;
    private LinearLayout uploadLayout;
    private LinearLayout taxHeaderLayout;
    private LinearLayout actionsLayout;
    private ArrayList<MediaMetadata> productList;
    private View rootView;
    private View footerView;
    private TextView additionalAmountText;
    private ArrayList<Attachment> additionalDetails;
    private TextView titleView;
    private TextView weightText;
    private ArrayList<Attachment> adjustmentItems;
    private TextView orderStatusText;
    private TextView volumeText;
    private TextView orderDateText;
    private TextView billingNameText;
    private CardView additionalCard;
    private TextView customerNameText;
    private TextView shippingNameText;
    private CardView measurementCard;
    private TextView quantityText;
    private TextView partyNameText;
    private CardView noteCard;
    private TextView amountText;
    private TextView billingAddressText;
    private TextView totalLabel;
    private TextView shippingAddressText;
    private TextView noteText;
    private TextView customerCityText;
    private RecyclerView extraList;
    private TextView noteLabel;
    private RecyclerView itemsList;
    private CardView billingAddressCard;
    private CardView shippingAddressCard;
    private CartPreferences apiService;
    private String orderNote;
    private RelativeLayout quantityLayout;
    private String customerName;
    /**
     * Order status. A null or empty value is displayed as "Open". Only "Open" and "Dispatch" are
     * matched when dispatching; any other value, including null, goes to handleDispatchFallback.
     */
    private String orderType;
    private OrderSheetManager orderRepository2;
    private OrderSummaryAdapter summaryAdapter;
    /**
     * Compared against "stock_not_deduct" and "stock_deduct". It chooses both the dispatch branch
     * and how applyStockChanges computes new stock values.
     */
    private String stockStatus;
    private AddressDetail billingAddress;
    private AppUtils preferenceHelper;
    private AddressDetail shippingAddress;
    private AdapterViewFlipper itemFlipper;
    private String orderDate;
    private FloatingActionButton deliveryFab;
    private String totalWeight;
    private String totalQuantity;
    private String totalVolume;
    /**
     * Starts as null. populateOrderDetails and dispatchOrder call its weight, volume, quantity and
     * stock flags directly, so it must be assigned before either runs.
     */
    private ConfigRecord salesOrderModel = null;
    /**
     * Rebuilt from the billing address on every populateOrderDetails call, and reset to empty
     * first.
     */
    private String billingAddressLine = "";
    private String shippingAddressLine = "";
    /**
     * Handed to OrderItemAdapter so that taps on item rows reach this listener.
     */
    ItemClickListener itemClickListener;

    /**
     * Builds a full-width dialog that cannot be dismissed and offers exactly two exits. The cross
     * button calls e() on the activity's fragment manager before dismissing. The goto button opens
     * the "Order Detail" screen.
     */
    private void showQuantityDialog() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_for_edit_text_quantity);

        // The window size is set after setContentView so the dialog fills the screen width but
        // only takes the height its content needs.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView text = dialog.findViewById(R.id.tv_text);
        text.setText(getString(R.string.check_quantity_PO));
        ImageButton backgroundDialog = dialog.findViewById(R.id.ib_cross);
        Button gotoButton = dialog.findViewById(R.id.btn_goto);

        backgroundDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().e();
                dialog.dismiss();
            }
        });

        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferenceHelper.openScreen("Order Detail", null);
                dialog.dismiss();
            }

        });

        // Touching outside and pressing back are both disabled, so the dialog closes only through
        // one of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Fills every summary view from the fields and from database lookups, then builds the item,
     * additional and adjustment lists. Each visibility decision is made again on every call, so a
     * repeat call also hides views that no longer apply.
     */
    private void populateOrderDetails() {
        // A null or empty status is displayed as "Open". Any other value is displayed exactly as
        // stored.
        if (orderType != null && orderType.equals("")) {
            orderStatusText.setText("Open");
        } else if (orderType == null) {
            orderStatusText.setText("Open");
        } else {
            orderStatusText.setText(orderType);
        }

        if (salesOrder.getCustomerCity() != null && !salesOrder.getCustomerCity().equals("")) {
            customerCityText.setText(salesOrder.getCustomerCity());
            customerCityLayout.setVisibility(View.VISIBLE);
        } else {
            customerCityLayout.setVisibility(View.GONE);
        }
        // If reformatDate returns null or empty for the delivery date, the raw stored string is
        // shown in its place, so a date it cannot parse is still displayed.
        if (salesOrder.getDeliveryDate() != null && !salesOrder.getDeliveryDate().equals("")) {
            deliveryDateLabel.setVisibility(View.VISIBLE);
            String dateStr = preferenceHelper.reformatDate(salesOrder.getDeliveryDate());
            if (dateStr != null && !dateStr.equals("")) {
                deliveryDateText.setVisibility(View.VISIBLE);
                deliveryDateText.setText(dateStr);
            } else {
                deliveryDateText.setVisibility(View.VISIBLE);
                deliveryDateText.setText(salesOrder.getDeliveryDate());
            }

        } else {
            deliveryDateText.setVisibility(View.GONE);
            deliveryDateLabel.setVisibility(View.GONE);
        }

        // The import type is set to "party" before the id lookup by partyKey. Only the first
        // matching id is used to fetch the name. If there is no match, the name becomes empty.
        partyRepository.setImportType("party");

        ArrayList<Integer> ids = partyRepository.loadCustomerIds(partyKey);
        if (ids != null && ids.size() > 0) {
            partyName = partyRepository.getCustomer(ids.get(0)).getName();
        } else {
            partyName = "";
        }

        // A name of "0" is treated like an empty name, and the party row is hidden.
        if (partyName != null && !partyName.equals("0") && !partyName.equals("")) {
            partyNameText.setText(partyName);
            partyLayout.setVisibility(View.VISIBLE);
        } else {
            partyLayout.setVisibility(View.GONE);
        }

        if (partyName != null && !partyName.equals("")) {
            partyNameText.setText(partyName);
        }

        // When the status is "Dispatch", View.VISIBLE is passed to deliveryFab and View.GONE to
        // dispatchButton. For every other status, including null, the two are swapped.
        if (orderType != null && orderType.equals("Dispatch")) {
            deliveryFab.setSystemUiVisibility(View.VISIBLE);
            dispatchButton.setSystemUiVisibility(View.GONE);

        } else {
            dispatchButton.setSystemUiVisibility(View.VISIBLE);
            deliveryFab.setSystemUiVisibility(View.GONE);

        }

        // Both lines are cleared here so that a second call does not append to the text built by
        // the first.
        billingAddressLine = "";
        shippingAddressLine = "";
        if (billingAddress != null) {

            if (billingAddress.getAddressLine1() != null && !billingAddress.getAddressLine1().trim().equals("")) {
                billingAddressLine = billingAddress.getAddressLine1();
            }

            if (billingAddress.getAddressLine2() != null && !billingAddress.getAddressLine2().trim().equals("")) {

                if (billingAddressLine.trim().equals("")) {
                    billingAddressLine = billingAddress.getAddressLine2();
                } else {
                    billingAddressLine = billingAddressLine + " , " + billingAddress.getAddressLine2();
                }
            }

            if (billingAddress.getCity() != null && !billingAddress.getCity().trim().equals("")) {

                if (billingAddressLine.trim().equals("")) {
                    billingAddressLine = billingAddress.getCity();
                } else {
                    billingAddressLine = billingAddressLine + " , " + billingAddress.getCity();
                }
            }

            if (billingAddress.getState() != null && !billingAddress.getState().trim().equals("")) {

                if (billingAddressLine.trim().equals("")) {
                    billingAddressLine = billingAddress.getState();
                } else {
                    billingAddressLine = billingAddressLine + " , " + billingAddress.getState();
                }
            }

            if (billingAddress.getPincode() != null && !billingAddress.getPincode().trim().equals("")) {

                if (billingAddressLine.trim().equals("")) {
                    billingAddressLine = billingAddress.getPincode();
                } else {
                    billingAddressLine = billingAddressLine + " , " + billingAddress.getPincode();
                }
            }

            // The name on the address card comes from salesOrder.getSource(), not from
            // customerName.
            billingNameText.setText(salesOrder.getSource());
            // If every part was blank, the card is hidden even though an address object exists.
            if (billingAddressLine.trim().equals("")) {
                billingAddressCard.setVisibility(View.GONE);
            } else {
                billingAddressCard.setVisibility(View.VISIBLE);
                billingAddressText.setText(billingAddressLine);
            }

        } else {
            billingAddressCard.setVisibility(View.GONE);
        }

        // Uses the same joining rules as the billing address, written into shippingAddressLine.
        if (shippingAddress != null) {

            if (shippingAddress.getAddressLine1() != null && !shippingAddress.getAddressLine1().trim().equals("")) {
                shippingAddressLine = shippingAddress.getAddressLine1();
            }

            if (shippingAddress.getAddressLine2() != null && !shippingAddress.getAddressLine2().trim().equals("")) {

                if (shippingAddressLine.trim().equals("")) {
                    shippingAddressLine = shippingAddress.getAddressLine2();
                } else {
                    shippingAddressLine = shippingAddressLine + " , " + shippingAddress.getAddressLine2();
                }
            }

            if (shippingAddress.getCity() != null && !shippingAddress.getCity().trim().equals("")) {

                if (shippingAddressLine.trim().equals("")) {
                    shippingAddressLine = shippingAddress.getCity();
                } else {
                    shippingAddressLine = shippingAddressLine + " , " + shippingAddress.getCity();
                }
            }

            if (shippingAddress.getState() != null && !shippingAddress.getState().trim().equals("")) {

                if (shippingAddressLine.trim().equals("")) {
                    shippingAddressLine = shippingAddress.getState();
                } else {
                    shippingAddressLine = shippingAddressLine + " , " + shippingAddress.getState();
                }
            }

            if (shippingAddress.getPincode() != null && !shippingAddress.getPincode().trim().equals("")) {

                if (shippingAddressLine.trim().equals("")) {
                    shippingAddressLine = shippingAddress.getPincode();
                } else {
                    shippingAddressLine = shippingAddressLine + " , " + shippingAddress.getPincode();
                }
            }

            shippingNameText.setText(salesOrder.getSource());
            if (shippingAddressLine.trim().equals("")) {
                shippingAddressCard.setVisibility(View.GONE);

            } else {
                shippingAddressCard.setVisibility(View.VISIBLE);
                shippingAddressText.setText(shippingAddressLine);

            }

        } else {
            shippingAddressCard.setVisibility(View.GONE);

        }

        // Any value other than null or "0" counts as an extra charge. For example, "0.00" is not
        // equal to "0", so it still selects the sub total label and shows the extra row.
        if (additionalAmount != null && !additionalAmount.equals("0")) {
            totalLabel.setText(getActivity().getString(R.string.sub_total));
        } else {
            totalLabel.setText(getActivity().getString(R.string.total));
        }
        if (additionalAmount != null && !additionalAmount.equals("0")) {
            additionalAmountLayout.setVisibility(View.VISIBLE);
            // The extra row shows the currency symbol, a space, and then the amount as returned by
            // formatPrice.
            additionalAmountText.setText(currencySymbol + " " + preferenceHelper.formatPrice(additionalAmount));
        } else {
            additionalAmountLayout.setVisibility(View.GONE);
        }

        // The weight row needs the weight setting to be on and a non-null value other than "0".
        // For example, "2.5" is shown as "2.5  kg", with two spaces.
        if (salesOrderModel.isWeightEnabled() && totalWeight != null && !totalWeight.equals("0")) {
            weightLayout.setVisibility(View.VISIBLE);
            weightText.setText(totalWeight + "  kg");
        } else {
            weightLayout.setVisibility(View.GONE);
        }

        // The volume row needs the volume setting to be on and a value that is neither "0" nor
        // empty. For example, "1.2" is shown as "1.2 Ltr". totalVolume is dereferenced here, so it
        // must be non-null.
        if (salesOrderModel.isVolumeEnabled() && !totalVolume.equals(null) && !totalVolume.equals("0") && !totalVolume.equals("")) {
            volumeLayout.setVisibility(View.VISIBLE);
            volumeText.setText(totalVolume + " Ltr");
        } else {
            volumeLayout.setVisibility(View.GONE);
        }

        // The measurement card is shown when the volume row or the weight row is shown. It is also
        // shown when the volume is non-empty and an extra charge exists, even if both rows are
        // hidden.
        if (salesOrderModel.isVolumeEnabled() && !totalVolume.equals(null) && !totalVolume.equals("0") && !totalVolume.equals("")) {
            measurementCard.setVisibility(View.VISIBLE);
        } else if (salesOrderModel.isWeightEnabled() && totalWeight != null && !totalWeight.equals("0")) {
            measurementCard.setVisibility(View.VISIBLE);
        } else if (!totalVolume.equals("") && additionalAmount != null && !additionalAmount.equals("0")) {
            measurementCard.setVisibility(View.VISIBLE);
        } else {
            measurementCard.setVisibility(View.GONE);
        }

        // If the amount is "0", the amount view is reused for the quantity, such as the qty string
        // followed by " 5", and the total label and quantity row are made invisible. If the amount
        // is null, both texts are cleared.
        if (orderAmount != null) {

            if (!orderAmount.equals("0")) {
                totalLabel.setVisibility(View.VISIBLE);
                amountText.setText(currencySymbol + " " + preferenceHelper.formatPrice(orderAmount));
            } else {
                quantityLayout.setVisibility(View.INVISIBLE);
                totalLabel.setVisibility(View.INVISIBLE);
                amountText.setText(getActivity().getString(R.string.qty) + " " + totalQuantity);
            }

        } else {
            totalLabel.setText("");
            amountText.setText("");
        }
        // The separate quantity row appears only when the amount is non-zero and the quantity
        // setting is on. orderAmount is dereferenced here without a null check.
        if (!orderAmount.equals("0")) {
            if (salesOrderModel.isQuantityEnabled()) {
                quantityLayout.setVisibility(View.VISIBLE);
                quantityText.setText(totalQuantity);
            } else {
                quantityLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            quantityLayout.setVisibility(View.INVISIBLE);
        }

        customerNameText.setText(customerName);
        // A version of 0 builds the title from the static prefix and number. For example, prefix
        // "SO" and number 12 give "#SO12". Any other version is shown as "#" followed by the
        // version.
        if (salesOrder.getVersion() == 0) {
            titleView.setText("#" + orderPrefix + String.valueOf(orderNumber));
        } else {
            titleView.setText("#" + salesOrder.getVersion());
        }
        // If reformatting fails or returns empty, the raw order date string is shown.
        String convertedDate = preferenceHelper.reformatDate(orderDate);
        if (convertedDate != null && !convertedDate.equals("")) {
            orderDateText.setText(convertedDate);
        } else {
            orderDateText.setText(orderDate);
        }


        // orderNote must be non-null here. An empty note hides the label, the layout and the card
        // together.
        if (!orderNote.equals("")) {
            noteLabel.setVisibility(View.VISIBLE);
            noteText.setText(orderNote);
            noteLayout.setVisibility(View.VISIBLE);
            noteCard.setVisibility(View.VISIBLE);
        } else {
            noteLabel.setVisibility(View.GONE);
            noteLayout.setVisibility(View.GONE);
            noteCard.setVisibility(View.GONE);

        }


        // This code is used for update tax details list

        ArrayList<DisplayStyle> taxList = new ArrayList<>();
        // For each order item, the tax rows are fetched by prefix, number and item alias. They are
        // attached to the item only when at least one row exists, so items without tax rows keep
        // their existing details.
        ArrayList<CatalogNode> order_products = dbHelper.getOrderItems(orderPrefix, orderNumber);


        for (int i = 0; i < order_products.size(); i++) {
            taxList = orderRepository2.getTaxRowsByKey(orderPrefix, orderNumber, order_products.get(i).getAlias());

            if (taxList.size() > 0) {
                order_products.get(i).setDetails(taxList);
            }
        }


        if (order_products.size() > 0) {

            // Vertical scrolling is switched off in this layout manager, so the item list itself
            // never scrolls vertically.
            LinearLayoutManager llm = new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            itemsList.setLayoutManager(llm);
            itemsList.setHasFixedSize(true);
            // The adapter is only created when there is at least one item. With no items, the list
            // keeps whatever adapter it already had.
            OrderItemAdapter adapter = new OrderItemAdapter(getActivity(), order_products, currencySymbol, orderAmount, itemClickListener);
            itemsList.setAdapter(adapter);

        }
        /*Calling a function for showing additional list and adjustment list*/

        showOrderTotals(productList);

        // Additional details go to the summary list. When there are none, both the card and its
        // layout are hidden. Both lists must be non-null because size() is called on them
        // directly.
        if (additionalDetails.size() > 0) {
            showSummaryList(additionalDetails);
        } else {
            additionalCard.setVisibility(View.GONE);
            additionalListLayout.setVisibility(View.GONE);
        }


        // Adjustment items are passed to showBanners. When there are none, the flipper is hidden.
        if (adjustmentItems.size() > 0) {
            showBanners(adjustmentItems);
        } else {
            itemFlipper.setVisibility(View.GONE);
        }


    }

    /**
     * Acts only when hasMatchingStock finds an item whose remaining quantity equals its ordered
     * quantity. In that case it passes a new MediaItem, with author "stock_deduct", to
     * countByOrderKey for this order, then opens "Order Detail". Otherwise it does nothing.
     */
    private void markStockDeducted() {
        if (hasMatchingStock()) {
            MediaItem updateOrderModel = new MediaItem();
            updateOrderModel.setAuthor("stock_deduct");
            orderRepository2.countByOrderKey(updateOrderModel, orderPrefix, orderNumber);
            preferenceHelper.openScreen("Order Detail", null);
        }
    }

    private void showCopySubscriptionDialog() {
        // The dialog title and message both come from string resources, and the helper is given
        // the current activity.
        copyDialogHelper.showSubscriptionDialog(getActivity().getString(R.string.copy_order_subscirption), getActivity().getString(R.string.copy_subscription), getActivity());
    }


    /**
     * Chooses a dispatch path from three things: the stock management setting, the negative stock
     * setting, and stockStatus. An "Open" order is marked dispatched, but stock is checked and
     * recomputed first only when stock management is on, negative stock is off and stock is not
     * yet deducted. A "Dispatch" order only shows a toast, and every other status goes to
     * handleDispatchFallback. Every successful path writes kind "Dispatch" and author
     * "stock_deduct", shows a toast and opens "Sales Order Detail".
     */
    private void dispatchOrder() {

        MediaItem updateOrderModel;

        try {
            if (salesOrderModel.isStockManagementEnabled()) {
                if (!salesOrderModel.isNegativeStockAllowed()) {
                    Log.d("orderStockStatus", "" + stockStatus);

                    // Stock has not yet been deducted for this order. An "Open" order must pass
                    // checkStockAvailable. If it fails, only a toast is shown and nothing is
                    // written.
                    if (stockStatus != null && stockStatus.equals("stock_not_deduct")) {
                        Log.d("orderStatus", "" + orderType);

                        if (orderType != null && orderType.equals("Open")) {

                            if (checkStockAvailable()) {
                                // The stock values are saved before the status row is updated.
                                // Both the stock update and the status update run only after the
                                // availability check passes.
                                applyStockChanges();

                                updateOrderModel = new MediaItem();
                                updateOrderModel.setKind("Dispatch");
                                updateOrderModel.setAuthor("stock_deduct");
                                // The order number comes before the prefix in this call, which is
                                // the reverse of the order used by the read calls.
                                dbHelper.updateOrderStatus(updateOrderModel, orderNumber, OrderFragment.orderPrefix);

                                Toast.makeText(getActivity(), R.string.order_status_change, Toast.LENGTH_LONG).show();
                                preferenceHelper.openScreen("Sales Order Detail", null);


                            } else {
                                Toast.makeText(getActivity(), getString(R.string.order_status_toast), Toast.LENGTH_LONG).show();

                            }

                        } else if (orderType != null && orderType.equals("Dispatch")) {

                            Toast.makeText(getActivity(), R.string.order_already_dispatch, Toast.LENGTH_LONG).show();

                        } else {
                            Log.d("aa_updatePreviousOrdr", "");
                            handleDispatchFallback();

                        }

                    } else if (stockStatus != null && stockStatus.equals("stock_deduct")) {

                        // Stock is already marked as deducted, so the status changes without any
                        // stock check or stock write.
                        if (orderType != null && orderType.equals("Open")) {

                            updateOrderModel = new MediaItem();
                            updateOrderModel.setKind("Dispatch");
                            updateOrderModel.setAuthor("stock_deduct");
                            dbHelper.updateOrderStatus(updateOrderModel, orderNumber, OrderFragment.orderPrefix);

                            Toast.makeText(getActivity(), getString(R.string.order_status_change), Toast.LENGTH_LONG).show();
                            preferenceHelper.openScreen("Sales Order Detail", null);


                        } else if (orderType != null && orderType.equals("Dispatch")) {
                            Toast.makeText(getActivity(), R.string.order_already_dispatch, Toast.LENGTH_LONG).show();

                        } else {
                            handleDispatchFallback();

                        }

                    } else {
                        // Any other stockStatus, including null, goes to the fallback. The
                        // fallback acts only when orderType and stockStatus are both null.
                        handleDispatchFallback();
                    }

                } else {
                    // Negative stock is allowed, so an "Open" order is dispatched with no
                    // availability check and no stock change.
                    if (orderType != null && orderType.equals("Open")) {

                        updateOrderModel = new MediaItem();
                        updateOrderModel.setKind("Dispatch");
                        updateOrderModel.setAuthor("stock_deduct");
                        dbHelper.updateOrderStatus(updateOrderModel, orderNumber, OrderFragment.orderPrefix);

                        Toast.makeText(getActivity(), R.string.order_status_change, Toast.LENGTH_SHORT).show();
                        preferenceHelper.openScreen("Sales Order Detail", null);


                    } else if (orderType != null && orderType.equals("Dispatch")) {

                        Toast.makeText(getActivity(), R.string.order_already_dispatch, Toast.LENGTH_SHORT).show();

                    } else {
                        handleDispatchFallback();

                    }

                }

            } else {

                // Stock management is off, so the flow is the same as with negative stock allowed:
                // a plain status change for "Open", and no stock is touched.
                if (orderType != null && orderType.equals("Open")) {

                    updateOrderModel = new MediaItem();
                    updateOrderModel.setKind("Dispatch");
                    updateOrderModel.setAuthor("stock_deduct");
                    dbHelper.updateOrderStatus(updateOrderModel, orderNumber, OrderFragment.orderPrefix);


                    Toast.makeText(getActivity(), R.string.order_status_change, Toast.LENGTH_LONG).show();
                    preferenceHelper.openScreen("Sales Order Detail", null);


                } else if (orderType != null && orderType.equals("Dispatch")) {

                    Toast.makeText(getActivity(), R.string.order_already_dispatch, Toast.LENGTH_LONG).show();

                } else {


                    handleDispatchFallback();
                }

            }


        } catch (Exception e) {
            // Any exception, including one thrown by a database helper, is only printed. No toast
            // is shown, and no further steps run after the call that threw.
            e.printStackTrace();
        }

    }

    /**
     * Handles orders with no status and no stock status, and only when stock management is on. In
     * every other case it returns without a message. When negative stock is allowed it writes the
     * status directly. Otherwise it first requires checkStockAvailable, then saves the new stock
     * values before writing the status.
     */
    private void handleDispatchFallback() {
        Boolean isExist;

        Log.d("isExist", "isexist");

        if (orderType == null && stockStatus == null && salesOrderModel.isStockManagementEnabled()) {
            MediaItem updateOrderModel;
            if (salesOrderModel.isNegativeStockAllowed()) {
                Log.d("View", "" + salesOrderModel.isNegativeStockAllowed());
                updateOrderModel = new MediaItem();
                updateOrderModel.setKind("Dispatch");
                updateOrderModel.setAuthor("stock_deduct");
                dbHelper.updateOrderStatus(updateOrderModel, orderNumber, OrderFragment.orderPrefix);

                Toast.makeText(getActivity(), R.string.order_status_change, Toast.LENGTH_LONG).show();
                preferenceHelper.openScreen("Sales Order Detail", null);


            } else {
                isExist = checkStockAvailable();
                Log.d("isExist", "" + isExist);
                if (isExist) {
                    applyStockChanges();

                    updateOrderModel = new MediaItem();
                    updateOrderModel.setKind("Dispatch");
                    updateOrderModel.setAuthor("stock_deduct");
                    dbHelper.updateOrderStatus(updateOrderModel, orderNumber, OrderFragment.orderPrefix);

                    Toast.makeText(getActivity(), R.string.order_status_change, Toast.LENGTH_LONG).show();
                    preferenceHelper.openScreen("Sales Order Detail", null);

                } else {

                    Toast.makeText(getActivity(), getString(R.string.order_status_toast), Toast.LENGTH_LONG).show();

                }
            }
        }
    }


    // Recomputes the stock of every product in the order and saves it
    private void applyStockChanges() {
        // Items are read again from the database rather than taken from the list built in
        // populateOrderDetails, so the stock values are computed from the current stored items.
        ArrayList<CatalogNode> order_products = dbHelper.getOrderItems(orderPrefix, orderNumber);
        ArrayList<InvoiceItem> stockUpdateList = new ArrayList<>();

        // Stock is not yet deducted, so each item's quantity change string is applied to its
        // current stock. The sign must be the first character because substring(1) drops it. For
        // example, current 10 with "+3" gives 13, and with "-2" gives 8. "+" is tested before "-".
        // An empty or unsigned change leaves updatedValue at 0.00, and 0.00 is the value saved.
        if (stockStatus != null && stockStatus.equals("stock_not_deduct")) {
            for (int i = 0; i < order_products.size(); i++) {
                CatalogNode item = order_products.get(i);
                Double orderId = item.getQuantity();
                String productName = item.getProductName();
                String name = item.getAlias();
                String catalogId = String.valueOf(item.getCatalogId());
                Log.d("orderID", "dispatch" + catalogId);
                Double currentValue;
                currentValue = dbHelper.getStockQuantity(name, productName);

                String incValue = item.getQuantityChange();
                Double updatedValue = 0.00;

                if (!incValue.equals("") && incValue.contains("+")) {
                    String newIncrement = incValue.substring(1, incValue.length());
                    Double value = Double.valueOf(newIncrement);
                    updatedValue = currentValue + value;
                    Log.d("updatedStockValueIf", "" + updatedValue);

                } else if (!incValue.equals("") && incValue.contains("-")) {
                    String newIncrement = incValue.substring(1, incValue.length());
                    Double value = Double.valueOf(newIncrement);
                    updatedValue = currentValue - value;
                    Log.d("updatedStockValueElseIF", "" + updatedValue);
                }
                InvoiceItem subStockModel = new InvoiceItem();
                // The stock row is built in InvoiceItem fields: unit holds the catalog id, note
                // holds the alias, product name holds the name, and discount holds the new stock
                // value.
                subStockModel.setUnit(catalogId);
                subStockModel.setNote(name);
                subStockModel.setProductName(productName);
                subStockModel.setDiscount(Double.valueOf(updatedValue));
                stockUpdateList.add(subStockModel);

            }

        } else {
            // For every other stockStatus, the ordered quantity is subtracted from the current
            // stock. For example, 10 in stock with 3 ordered gives 7. The result can go below
            // zero.
            for (int i = 0; i < order_products.size(); i++) {
                CatalogNode item = order_products.get(i);
                Double orderId = item.getQuantity();
                String productName = item.getProductName();
                String name = item.getAlias();
                String catalogId = String.valueOf(item.getCatalogId());
                Double currentValue = dbHelper.getStockQuantity(name, productName);
                Double updatedValue = currentValue - orderId;

                InvoiceItem subStockModel = new InvoiceItem();
                subStockModel.setUnit(catalogId);
                subStockModel.setNote(name);
                subStockModel.setProductName(productName);
                subStockModel.setDiscount(Double.valueOf(updatedValue));
                stockUpdateList.add(subStockModel);
            }
        }
        // All new values are written in one call after the loop. This call also runs when the
        // order has no items.
        dbHelper.updateStock(stockUpdateList);
    }


    /**
     * Returns true at the first item whose remaining quantity, as reported by stockDbHandler,
     * exactly equals its ordered quantity. Double.equals compares exact values, so 2.0 matches 2.0
     * but not 1.9999. An order with no items gives false.
     */
    private Boolean hasMatchingStock() {

        Boolean isExist = false;
        Double remainingQty = 0.00;

        ArrayList<CatalogNode> orderModelList = orderRepository2.getItemsByName(orderPrefix, orderNumber);

        for (int i = 0; i < orderModelList.size(); i++) {
            remainingQty = stockDbHandler.getRemainingQuantity(orderPrefix, orderNumber, orderModelList.get(i).getProductName(), orderModelList.get(i).getAlias());

            if (remainingQty.equals(orderModelList.get(i).getQuantity())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }


    /**
     * Returns true at the first item whose ordered quantity is less than or equal to its remaining
     * quantity. For example, ordered 3 with remaining 5 gives true, and ordered 6 with remaining 5
     * does not match. An order with no items gives false.
     */
    private Boolean hasInsufficientStock() {

        Boolean isExist = false;
        Double remainingQty = 0.00;

        ArrayList<CatalogNode> orderModelList = orderRepository2.getItemsByName(orderPrefix, orderNumber);

        for (int i = 0; i < orderModelList.size(); i++) {
            remainingQty = stockDbHandler.getRemainingQuantity(orderPrefix, orderNumber, orderModelList.get(i).getProductName(), orderModelList.get(i).getAlias());

            // getQuantity() is unboxed for the < comparison, so a null quantity on an item throws
            // here.
            if (orderModelList.get(i).getQuantity().equals(remainingQty) || orderModelList.get(i).getQuantity() < remainingQty) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The super call runs first. The order count is reloaded only when handleActivityResult
        // reports that it handled this request and result.
        if (handleActivityResult(requestCode, resultCode, data)) {
            loadOrderCount();
        }
    }
}
