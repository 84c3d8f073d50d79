/*
 * Adds no behaviour of its own: the constructor hands every argument unchanged to
 * OrderItemAdapter, which does all the binding and click handling.
 */
package catalog.engine.app.base.order.sales.view.adapter;

import android.content.Context;

import app.catalog.adapter3.OrderItemAdapter;
import app.catalog.model3.CatalogNode;

import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;

import java.util.ArrayList;

/**
 * The line items of a stored sales order; see OrderItemAdapter.
 */
public class OrderItemsAdapter extends OrderItemAdapter {

    public OrderItemsAdapter(Context context, ArrayList<CatalogNode> items, String currencySymbol, String displayMode,
                             ItemClickListener itemClickListener) {
        // Arguments reach the superclass in the same order they arrive.
        super(context, items, currencySymbol, displayMode, itemClickListener);
    }
}
