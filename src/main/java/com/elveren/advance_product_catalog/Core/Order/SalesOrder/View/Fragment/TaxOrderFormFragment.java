package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

/**
 * The "Tax Order Form": an order whose lines carry their own taxes. It is a SalesOrderFragment2,
 * the type the product adapter looks up under this screen's tag, and shows the shared product step
 * (OrderFormView) with the "tax_order_form" source.
 */
public class TaxOrderFormFragment extends SalesOrderFragment2 {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new OrderFormView(this).build(inflater, container, "tax_order_form", R.string.tax_order_form);
        noProductAvailableText = (TextView) rootView.findViewById(R.id.tv_order_form_empty);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        OrderFormView.showTotals();
        Analytics.getInstance().trackScreen("Tax Order Form");
    }
}
