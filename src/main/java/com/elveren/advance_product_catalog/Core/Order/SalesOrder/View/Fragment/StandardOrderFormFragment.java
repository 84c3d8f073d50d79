package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

/**
 * The "Standard Order Form": an order without stock checks. It is an OrderState, the type the
 * product adapter looks up under this screen's tag, and shows the shared product step
 * (OrderFormView) with ProductAdapter's "std_order_form" source.
 */
public class StandardOrderFormFragment extends OrderState {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = new OrderFormView(this).build(inflater, container, "std_order_form", R.string.standard_order_form);
        emptyView = rootView.findViewById(R.id.tv_order_form_empty);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        OrderFormView.showTotals();
        Analytics.getInstance().trackScreen("Standard Order Form");
    }
}
