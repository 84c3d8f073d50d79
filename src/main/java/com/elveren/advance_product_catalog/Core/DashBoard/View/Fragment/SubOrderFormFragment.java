/*
 * Shows one module's sub-dashboard as a three-column grid of tiles. onCreateView takes the
 * arguments (or an empty bundle), reads "key", and has loadItems append the tiles to subItems and
 * return the title resource, which setupActionBar puts on the shared action bar. subItems must be
 * created before loadItems runs, because addItem appends to it. The adapter receives the list
 * already filled, together with the same extras bundle. The action bar is reached through the
 * static MainActivity.instance, so that activity must already have run onCreate.
 */
package com.elveren.advance_product_catalog.Core.DashBoard.View.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model2.HomeItem;
import app.dashboard.adapter.SubHomeAdapter;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * SubOrderFormFragment shows the sub-dashboard of one module: a grid of SubHomeAdapter tiles
 * chosen by the "key" argument (utilities, orderForms, history, broker, vendor, purchase form,
 * beat, faq, commission, account, or a module name). The whole argument bundle goes on to the
 * adapter, so extras such as "createPo" reach the purchase-order forms.
 */
public class SubOrderFormFragment extends Fragment {
    /**
     * Inflated once per onCreateView and returned as this screen's view.
     */
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Rebuilt on each onCreateView. Tiles appear in the order of the addItem calls, filling rows
     * of three from left to right.
     */
    private ArrayList<HomeItem> subItems;
    /**
     * Never null after onCreateView, because a missing argument bundle is replaced by an empty
     * one.
     */
    private Bundle extras;

    /**
     * The title is resolved to a String at once through getActivity(), so this must run while the
     * fragment is attached. The tile keeps the text, not the resource id.
     */
    private void addItem(int iconId, int titleId) {
        HomeItem item = new HomeItem();
        item.setIconId(iconId);
        item.setTitle(getActivity().getString(titleId));
        subItems.add(item);
    }

    /**
     * Fills subItems for the key and returns the title string of the group; an unknown key
     * leaves the grid empty.
     */
    private int loadItems(String key) {
        // A String switch compares with equals, so it is case-sensitive: "Sales" matches, but
        // "sales" falls to default. Paired labels such as "Vendors"/"vendor" share one body
        // through fall-through.
        switch (key) {
            // Five tiles, which the grid lays out as one row of three and one row of two.
            case "Sales":
                addItem(R.drawable.orders_icon, R.string.order_list);
                addItem(R.drawable.order_form_icon, R.string.sales_order_form);
                addItem(R.drawable.quote_icon, R.string.quote_list);
                addItem(R.drawable.draft, R.string.manage_draft);
                addItem(R.drawable.history_icon, R.string.history);
                return R.string.Sales_order;
            // The returned title is the same string as the order-form tile in the "Sales" group.
            case "orderForms":
                addItem(R.drawable.sales_order_inventory, R.string.inventory_order_form);
                addItem(R.drawable.standerd_order_form, R.string.standard_order_form);
                addItem(R.drawable.tax_order_form, R.string.tax_order_form);
                return R.string.sales_order_form;
            case "history":
                addItem(R.drawable.order_history_con, R.string.order_history);
                addItem(R.drawable.rate_history, R.string.price_history);
                addItem(R.drawable.rate_search, R.string.search_rate);
                return R.string.history;
            // "Purchase" and "purchase form" give the same four tiles and title.
            case "Purchase":
            case "purchase form":
                addItem(R.drawable.purchase_order_form, R.string.Purchase_order);
                addItem(R.drawable.purchase_order_with_rate, R.string.purchase_with_rate);
                addItem(R.drawable.purchase_order_list_icon, R.string.purchase_order_list);
                addItem(R.drawable.shopping_cart, R.string.purchase_cart);
                return R.string.purchaseOrder;
            // Seven tiles lay out as rows of 3, 3 and 1.
            case "Products":
                addItem(R.drawable.add_product_icon, R.string.add_product);
                addItem(R.drawable.product_list_icon, R.string.ProductList);
                addItem(R.drawable.manage_category, R.string.category);
                addItem(R.drawable.attributelistproduct, R.string.product_attribute_list);
                addItem(R.drawable.language, R.string.product_language);
                addItem(R.drawable.wishlist_icon_dashboard, R.string.wish_list_header);
                addItem(R.drawable.wishlist_neww_icon_dashboard, R.string.create_wish_list);
                return R.string.Products;
            // Eight tiles lay out as rows of 3, 3 and 2.
            case "Inventory":
                addItem(R.drawable.inventory_icon, R.string.stock_status);
                addItem(R.drawable.stock_in, R.string.stock_in_heading);
                addItem(R.drawable.stock_out, R.string.stock_out_heading);
                addItem(R.drawable.stock_movement, R.string.stock_movement);
                addItem(R.drawable.goodsinward, R.string.create_goods_inward);
                addItem(R.drawable.goodsinwardlist, R.string.goods_inward_list);
                addItem(R.drawable.telvilin2, R.string.delivery_memo);
                addItem(R.drawable.deliverymemolist1, R.string.delivery_memo_list);
                return R.string.inventory;
            // The title comes from customer_names, not from the tile labels.
            case "Customers":
                addItem(R.drawable.customer_list_icon, R.string.all_customers);
                addItem(R.drawable.add_customer_icon, R.string.add_new_customer);
                addItem(R.drawable.attribute_list_icon, R.string.customer_attribute_list);
                return R.string.customer_names;
            case "Vendors":
            case "vendor":
                addItem(R.drawable.vendors_list, R.string.vendor_list);
                addItem(R.drawable.vendor_sub_icon, R.string.add_new_vendor);
                return R.string.lbl_cbVendors;
            case "Broker":
            case "broker":
                addItem(R.drawable.broker_list, R.string.broker_list);
                addItem(R.drawable.add_broker, R.string.add_new_broker);
                return R.string.lbl_cbBroker;
            case "Commission":
            case "commission":
                addItem(R.drawable.add_commision, R.string.manual_commission);
                addItem(R.drawable.commision_list, R.string.manage_commission);
                return R.string.commission;
            case "Accounts":
            case "account":
                addItem(R.drawable.bank, R.string.bank_book);
                addItem(R.drawable.cash, R.string.cash_list);
                addItem(R.drawable.payment_list, R.string.payment_list);
                return R.string.accounts;
            case "Beat Plan":
            case "beat":
                addItem(R.drawable.beat_list, R.string.manage_beat_list);
                addItem(R.drawable.beat_create_new, R.string.add_beat);
                addItem(R.drawable.beat_zone_list, R.string.manage_zone_list);
                addItem(R.drawable.beat_locality_list, R.string.manage_locality_list);
                return R.string.beat_plan;
            case "Business FAQ":
            case "faq":
                addItem(R.drawable.faq, R.string.add_faq);
                addItem(R.drawable.queanslist, R.string.faq_list);
                return R.string.Business_faq;
            case "Utilities":
            case "utilities":
                addItem(R.drawable.manage_tax, R.string.manage_tax);
                addItem(R.drawable.manage_shipping, R.string.manage_shipping);
                addItem(R.drawable.manage_uom, R.string.manage_uom);
                addItem(R.drawable.language_support, R.string.select_language);
                addItem(R.drawable.clean_out, R.string.clean_out);
                addItem(R.drawable.backup_restore, R.string.backup_restore);
                return R.string.utilities;
            // Five support and sharing tiles; what each one does is decided by SubHomeAdapter.
            case "More":
                addItem(R.drawable.help_support_home, R.string.support_help_home);
                addItem(R.drawable.help_video_icon, R.string.help_video);
                addItem(R.drawable.request_feature, R.string.request_feature);
                addItem(R.drawable.share_icon, R.string.share_app);
                addItem(R.drawable.rate_us, R.string.rate_us);
                return R.string.more;
            // An unmatched key, including the "" that a missing "key" argument yields, adds no
            // tile and titles the screen with the dashboard string.
            default:
                return R.string.dashboard;
        }
    }

    /**
     * Uses the static MainActivity.instance rather than getActivity(), so the activity must
     * already be created. The up arrow is turned off, the home icon is shown, and the title
     * replaces whatever the previous screen set.
     */
    private void setupActionBar(int titleId) {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(titleId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sub_order_form, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.images_id);
        // SubHomeAdapter calls containsKey on the extras, so a missing bundle becomes an empty one.
        extras = getArguments() != null ? getArguments() : new Bundle();
        subItems = new ArrayList<>();
        // Bundle.getString with a default returns "" both when "key" is absent and when it maps to
        // null, so the switch never receives null.
        String key = extras.getString("key", "");
        // loadItems must run before the adapter is built, so the adapter starts with the complete
        // list.
        setupActionBar(loadItems(key));
        // Three columns. With the default vertical orientation, rows grow downward as tiles are
        // added.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The same extras object goes to the adapter, so it sees every argument this screen was
        // given, not only "key".
        recyclerView.setAdapter(new SubHomeAdapter(getActivity(), subItems, extras));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same screen name is logged for every key, so analytics do not tell the modules
        // apart.
        Analytics.getInstance().trackScreen("Sub Order Form");
    }
}
