/*
 * Shows one customer's sales history for one product, with a spinner to change the product and a
 * Show button to run the query again. setupViews runs toolbar, helpers, view lookups and arguments
 * before loadHistory, because the query reads the spinner's selection and the partyName those
 * steps set. loadHistory asks OrderSheetManager for matching rows and either shows them through a
 * new ProductHistoryAdapter or shows the no-history text. Each Show tap repeats loadHistory with
 * the spinner's current product, while the party name stays as read from the arguments.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.adapter3.ProductHistoryAdapter;
import app.order.shipping.AccountProfile;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Report.View.Fragment.ProductSpinner;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import app.catalog.model3.CatalogNode;
import sales.order.sheets.OrderSheetManager;

public class ProductHistoryFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tvCustomerName, tvNoHistory;
    private RecyclerView productList;
    private ProductSpinner productSpinner;
    private AppUtils helper;
    /**
     * Static, so it points at the button of the most recently created view while that view exists.
     */
    public static Button showButton;
    private String partyName, productName;
    private Bundle arguments;
    private OrderSheetManager orderRepository;
    private ArrayList<CatalogNode> productHistory;
    private ProductHistoryAdapter historyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_product_history, container, false);
        setupViews();
        return view;
    }

    private void setupViews() {
        setupToolbar();
        initList();
        initHelpers();
        bindViews();
        readArguments();
        loadHistory();
    }

    private void setupToolbar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.product_history));
    }

    private void initList() {
        productHistory = new ArrayList<>();
    }

    private void initHelpers() {
        helper = new AppUtils(getContext());
        helper.onStateChangeStart(getActivity());
        orderRepository = new OrderSheetManager(getContext());
    }

    private void bindViews() {
        productList = view.findViewById(R.id.product_name_list);
        tvCustomerName = view.findViewById(R.id.tv_customer_name);
        productSpinner = view.findViewById(R.id.productSpinner_report);
        tvNoHistory = view.findViewById(R.id.tv_no_history);
        // Reassigned on every view creation, so the static field moves to the newest view's
        // button.
        showButton = view.findViewById(R.id.buttonShow);
        showButton.setOnClickListener(this);
    }

    private void readArguments() {
        if (getArguments() != null) {
            arguments = getArguments();
            if (arguments.containsKey("product_name")) {
                productName = arguments.getString("product_name");
                // party_name is read only when product_name is present; otherwise both stay null,
                // yet restoreSelection still runs.
                partyName = arguments.getString("party_name");
            }
            restoreSelection();
        }
    }

    private void setupRecycler() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setAutoMeasureEnabled(true);
        productList.setLayoutManager(layoutManager);
        productList.setHasFixedSize(true);
        // A new adapter is built from the current productHistory on every successful query.
        historyAdapter = new ProductHistoryAdapter(getActivity(), productHistory);
        productList.setAdapter(historyAdapter);
    }

    private void restoreSelection() {
        // Moves the spinner to the passed product, so that loadHistory, which reads the spinner,
        // queries for it.
        productSpinner.setSelectedPosition(productName);
        tvCustomerName.setText(partyName);
    }

    private void loadHistory() {
        // The spinner's items must be AccountProfile objects and one must be selected. productName
        // is overwritten with the selected label, so a name passed in the arguments matters only
        // through the spinner selection.
        AccountProfile selectedItem = (AccountProfile) productSpinner.getItemAtPosition(productSpinner.getSelectedItemPosition());
        productName = selectedItem.getLabel();
        productHistory = orderRepository.findItemsMatching("Product History", productName, partyName);
        if (productHistory.size() == 0) {
            tvNoHistory.setVisibility(View.VISIBLE);
            productList.setVisibility(View.GONE);
        } else {
            productList.setVisibility(View.VISIBLE);
            tvNoHistory.setVisibility(View.GONE);
            setupRecycler();
        }
    }

    @Override
    public void onClick(View view) {
        // Runs the query again for whatever product the spinner now shows.
        loadHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Sales Order Product History");
    }

    @Override
    public void onDestroyView() {
        // The static field is cleared only when it still points at this view's button, so
        // destroying an older view cannot null out the button of a newer one.
        if (view != null && showButton == view.findViewById(R.id.buttonShow)) {
            showButton = null;
        }
        super.onDestroyView();
    }
}
