/*
 * Inflates the shared menu-list layout and titles the main activity's action bar. It then inflates
 * one row per group from two parallel arrays, storing the group key as the row's tag. onClick
 * reads that tag back and hands it to AppUtils.showScreen. onResume logs the screen to analytics
 * each time the fragment comes back.
 */
package com.elveren.advance_product_catalog.Core.Report.View.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

/**
 * The reports menu: one row per report group (sales, purchase, inventory). A row opens the
 * "sub_report" screen with the group in the "key" argument.
 */
public class ReportFragment extends Fragment implements View.OnClickListener {
    /**
     * Index i of GROUP_LABELS pairs with index i of GROUP_KEYS. The loop is bounded by
     * GROUP_LABELS.length, so both arrays must keep the same length and order.
     */
    private static final int[] GROUP_LABELS = {R.string.sales_report, R.string.purchase_report, R.string.inventory_report};
    private static final String[] GROUP_KEYS = {"sales", "purchase", "inventory"};

    private View rootView;

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The tag is the key set at creation, so tapping the second row sends "purchase".
        bundle.putString("key", (String) v.getTag());
        new AppUtils(getActivity()).showScreen("sub_report", bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menu_list, container, false);
        // Relies on MainActivity.instance being set, with a support action bar, before this view
        // is built.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.reports));
        LinearLayout rows = (LinearLayout) rootView.findViewById(R.id.menu_container);
        for (int i = 0; i < GROUP_LABELS.length; i++) {
            // Passing rows with false gives the row the container's layout params without
            // attaching it; addView below attaches it.
            TextView row = (TextView) inflater.inflate(R.layout.adapter_menu_row, rows, false);
            row.setText(getString(GROUP_LABELS[i]));
            row.setTag(GROUP_KEYS[i]);
            row.setOnClickListener(this);
            rows.addView(row);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Report");
    }
}
