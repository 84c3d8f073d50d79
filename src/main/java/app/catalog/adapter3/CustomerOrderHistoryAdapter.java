/*
 * Renders one row per CatalogNode line item of an order into the adapter_customer_order_history
 * layout. Each row shows the node's label as the product, its scale as the quantity, its name as
 * the unit, and its ratio as the price. The price goes through AppUtils.formatPrice and is
 * prefixed with the currency symbol passed to the constructor. CustomerSalesHistoryAdapter also
 * calls getView directly with a null convertView and adds each result to a LinearLayout, so rows
 * are not only built inside a ListView.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog.model3.CatalogNode;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class CustomerOrderHistoryAdapter extends ArrayAdapter{
    /**
     * The same list handed to the ArrayAdapter superclass, so getCount and the indices read in
     * getView stay in step.
     */
    private ArrayList<CatalogNode> orderItems;
    private AppUtils helper;
    private Context context;
    private String currencySymbol;

    public CustomerOrderHistoryAdapter(Context context, int textViewResourceId, ArrayList<CatalogNode> objects,String currencySymbol) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.orderItems = objects;
        this.currencySymbol = currencySymbol;
        // The helper is bound to the static MainActivity.instance, not to the constructor's
        // context, so that static must be set before this adapter is built.
        this.helper = new AppUtils(MainActivity.instance);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as is. Only a null one leads to a fresh inflate, with
        // attachToRoot false so the caller decides where the row is added.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_customer_order_history, parent, false);
        }
        TextView productNameView = (TextView) view.findViewById(R.id.tv_product_value);
        TextView qtyView = (TextView) view.findViewById(R.id.tv_qty_value);
        TextView priceView = (TextView) view.findViewById(R.id.tv_price_value);
        TextView unitView = (TextView) view.findViewById(R.id.tv_unit_value);
        LinearLayout inflatedView = (LinearLayout) view.findViewById(R.id.ll_sales_order_history);
        productNameView.setText(orderItems.get(position).getLabel());
        qtyView.setText(String.valueOf(orderItems.get(position).getScale()));
        String price = helper.formatPrice(String.valueOf(orderItems.get(position).getRatio()));
        priceView.setText(currencySymbol + price);
        unitView.setText(orderItems.get(position).getName());
        // The ll_sales_order_history header block shows only on the first row, so it appears once
        // above the stacked items. Other rows set it back to GONE because a reused view may still
        // carry the first row's visible state.
        if(position == 0){
            inflatedView.setVisibility(View.VISIBLE);
        }else {
            inflatedView.setVisibility(View.GONE);
        }

        return view;
    }
}
