package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.adapter3.ProductAdapter;
import app.order.shipping.AccountProfile;
import app.order.shipping.ScoreRecord;
import app.sheets.sync2.SheetSyncManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;
import java.util.ArrayList;

/**
 * The product step shared by the Standard and the Tax order form: every product with its
 * quantity and rate boxes (ProductAdapter, which keeps the "cart_item" cart), a search box, the
 * cart totals and a checkout button that hands the cart to the "Sales Cart Order Form" screen,
 * where the customer, dates and charges are chosen and the order is saved, printed or shared.
 */
final class OrderFormView implements ItemClickListener {
    /** Cart totals of the form on screen; refreshed through showTotals. */
    static TextView totalsView;

    private final Fragment host;
    private ProductAdapter adapter;

    OrderFormView(Fragment host) {
        this.host = host;
    }

    /** Writes the cart's item count, quantity and amount into the totals bar. */
    static void showTotals() {
        if (totalsView == null) {
            return;
        }
        CartPreferences cart = new CartPreferences(MainActivity.instance);
        totalsView.setText(MainActivity.instance.getString(R.string.total_qty) + " " + cart.getCartQtyTotal()
                + "   " + MainActivity.instance.getString(R.string.total_amount) + " " + cart.getCartAmountTotal());
    }

    /**
     * An order opened for update, copy or from a draft hands its number, note and dates on to the
     * checkout screen through OrderState; its lines (or a quote's) go into the cart the way the
     * inventory form loads them for a copy or an update. Once per opening: the form's view is built
     * again when the cart comes back to it, also after a save that emptied the cart.
     */
    private static void readOrderArguments(Bundle args) {
        if (args == null || !args.containsKey("flag") || args.getBoolean("lines_imported")) {
            return;
        }
        args.putBoolean("lines_imported", true);
        OrderState.saveAsNew = args.getBoolean("isNewOrder", true);
        OrderState.isDraftOrder = args.getBoolean("isDraft", false);
        OrderState.orderNumber = args.containsKey("order_id_no") ? args.getString("order_id_series", "") + args.getInt("order_id_no") : "";
        OrderState.orderNote = args.getString("note", "");
        OrderState.deliveryDate = args.getString("order_delivery_date", "");
        OrderState.P1 = OrderState.deliveryDate;
        SheetSyncManager lines = new SheetSyncManager(MainActivity.instance);
        lines.setTierCode(args.getString("flag"));
        lines.setTaxId(args.getInt("order_id_no"));
        lines.setDefaultLanguage(args.getString("order_id_series", ""));
        lines.setPageNumber(args.getInt("quote_id"));
        lines.setDataFromWeb(OrderState.saveAsNew);
        lines.setSavedFlag(false);
        lines.prepareImport("from sales order forms", "", "Standard Order Form", null, null, false);
    }

    /**
     * Inflates the form for the ProductAdapter source ("std_order_form" or "tax_order_form") and
     * returns it; emptyView receives the "no product" label the adapter shows after a search.
     */
    View build(LayoutInflater inflater, ViewGroup container, String source, int titleId) {
        View rootView = inflater.inflate(R.layout.fragment_order_form_products, container, false);
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(host.getString(titleId));
        readOrderArguments(host.getArguments());
        totalsView = (TextView) rootView.findViewById(R.id.tv_order_form_totals);
        RecyclerView productList = (RecyclerView) rootView.findViewById(R.id.rv_order_form_products);
        productList.setLayoutManager(new LinearLayoutManager(host.getActivity()));
        // The rows start from the cart's quantities and rates (an order opened for update, copy or a quote has its
        // lines there), as CartSyncManager.fillFromStoredCart puts them on the products.
        adapter = new ProductAdapter(host.getActivity(), new CartSyncManager(host.getActivity()).syncWithCart(withCommissions(new LocalDataStore(host.getActivity()).getAllProducts())), true, "", source, "", 0, this);
        productList.setAdapter(adapter);
        ((EditText) rootView.findViewById(R.id.et_order_form_search)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.filter(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        ((Button) rootView.findViewById(R.id.btn_order_form_checkout)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (new CartPreferences(host.getActivity()).getCartCount() == 0) {
                    Toast.makeText(host.getActivity(), host.getString(R.string.please_add_product), Toast.LENGTH_LONG).show();
                } else {
                    // The cart screen shows the products of the cart, matched in this product list.
                    Bundle args = host.getArguments() != null ? host.getArguments() : new Bundle();
                    args.putSerializable("product_list", withCommissions(new LocalDataStore(host.getActivity()).getAllProducts()));
                    args.putSerializable("stock_list", new LocalDataStore(host.getActivity()).getInventoryItems());
                    new AppUtils(host.getActivity()).showScreen("Sales Cart Order Form", args);
                }
            }
        });
        showTotals();
        return rootView;
    }

    /** The products with their commission value and type (weight2 and code, as the inventory form's products). */
    private ArrayList<AccountProfile> withCommissions(ArrayList<AccountProfile> products) {
        LocalDataStore store = new LocalDataStore(host.getActivity());
        for (AccountProfile product : products) {
            ArrayList<ScoreRecord> commissions = store.getCommissionsForProduct(product.getLabel(), product.getSuffix());
            if (commissions.size() > 0) {
                product.setWeight2(commissions.get(0).getWeight());
                product.setCode(commissions.get(0).getLabel());
            }
        }
        return products;
    }

    /** Row taps need nothing more: the quantity and rate boxes update the cart themselves. */
    @Override
    public void onItemClick(View v, int pos) {
        showTotals();
    }
}
