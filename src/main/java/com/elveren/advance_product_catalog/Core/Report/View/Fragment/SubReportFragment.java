/*
 * Builds its rows in onCreateView. The inflater and row container are saved in fields first
 * because addRow uses them. addReports then fills the rows for the group key and returns the title
 * resource for the action bar. Each row's tag is a route name, and onClick passes that tag to
 * AppUtils.showScreen along with the saved group key.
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
 * The reports of one group, chosen by the "key" argument from ReportFragment: sales (product-wise,
 * customer-wise, order chart), purchase (purchase-order report) or inventory (low stock). Each row
 * opens its report screen by route name.
 */
public class SubReportFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private LinearLayout rows;
    /**
     * Set in onCreateView before addReports runs, since addRow needs both this and rows.
     */
    private LayoutInflater inflater;
    private String key;

    private void addRow(int labelId, String route) {
        TextView row = (TextView) inflater.inflate(R.layout.adapter_menu_row, rows, false);
        row.setText(getString(labelId));
        // The tag is the screen route, unlike ReportFragment where it is the group key.
        row.setTag(route);
        row.setOnClickListener(this);
        rows.addView(row);
    }

    /** Adds the rows of the group and returns its title. */
    private int addReports(String key) {
        // key is never null here, since onCreateView falls back to "sales". Any unmatched value,
        // such as "Sales" with a capital, takes the default branch and shows the sales rows.
        switch (key) {
            case "purchase":
                addRow(R.string.purchase_order_report, "Purchase Order Report");
                return R.string.purchase_report;
            case "inventory":
                addRow(R.string.lowStockReport, "Low Inventory Report");
                return R.string.inventory_report;
            default:
                addRow(R.string.product_report, "Product wise Report");
                addRow(R.string.customer_wise_report, "Customer wise Report");
                addRow(R.string.graph, "graph_report");
                return R.string.sales_report;
        }
    }

    @Override
    public void onClick(View v) {
        // The chart reads the group under "Graph" to draw its sales or purchase orders.
        Bundle bundle = new Bundle();
        // Every row of a group sends the same key; for each of the three sales rows it is "sales".
        bundle.putString("Graph", key);
        new AppUtils(getActivity()).showScreen((String) v.getTag(), bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_menu_list, container, false);
        rows = (LinearLayout) rootView.findViewById(R.id.menu_container);
        // Bundle.getString with a default also returns "sales" when the key is missing or mapped
        // to null. A fragment opened without arguments therefore shows the sales reports.
        key = getArguments() != null ? getArguments().getString("key", "sales") : "sales";
        // Must follow the assignments of this.inflater and rows above, which addRow reads.
        int title = addReports(key);
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(title));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("sub_report");
    }
}
