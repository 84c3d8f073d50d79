/*
 * Shows a customer's past sales in an expandable list, grouped by rank, with one button that
 * expands or collapses every group. setupViews runs its steps in a fixed order (toolbar, helpers,
 * view lookups, arguments, then the query) because loadHistory needs orderRepository, the bound
 * views and partyName. loadHistory fetches rows from OrderSheetManager, and groupByKey turns them
 * into one parent node per rank, holding the rows of that rank as children. The button's own label
 * records whether the next tap expands or collapses; onClick reads that label and applyExpandState
 * flips it.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.CatalogNode;
import app.catalog.adapter3.CustomerSalesHistoryAdapter;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import sales.order.sheets.OrderSheetManager;

public class CustomerSalesHistoryFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; bindViews finds every child view through it, so it must be set
     * before setupViews runs.
     */
    private View view;
    private TextView tvCustomerName, tvNoHistory;
    private RecyclerView recyclerView;
    private AppUtils helper;
    private Button buttonExpandAll;
    private String partyName;
    private Bundle arguments;
    private OrderSheetManager orderRepository;
    /**
     * Raw rows from the query; each row carries the rank it is grouped by.
     */
    private ArrayList<CatalogNode> salesHistory;
    /**
     * Stays null until loadHistory finds at least one row, and onClick checks it before expanding
     * or collapsing anything.
     */
    private ArrayList<CatalogNode> expandableHistory;
    /**
     * Replaced by a new adapter on every expand or collapse tap.
     */
    private CustomerSalesHistoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customer_sales_history, container, false);
        setupViews();
        return view;
    }

    private void setupViews() {
        setupToolbar();
        initList();
        initHelpers();
        bindViews();
        // Runs after bindViews because showPartyName writes to tvCustomerName, and before
        // loadHistory, which queries with partyName.
        readArguments();
        loadHistory();
    }

    private void setupToolbar() {
        // MainActivity.instance is a static reference, so this fragment needs MainActivity to have
        // been created first.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.customer_sales_history));
    }

    private void initList() {
        salesHistory = new ArrayList<>();
    }

    private void initHelpers() {
        helper = new AppUtils(getContext());
        orderRepository = new OrderSheetManager(getActivity());
        helper.onStateChangeStart(getActivity());
    }

    private void bindViews() {
        tvCustomerName = view.findViewById(R.id.tv_customer_name);
        recyclerView = view.findViewById(R.id.rv_customer_sales_history);
        tvNoHistory = view.findViewById(R.id.tv_no_customer_history);
        buttonExpandAll = view.findViewById(R.id.buttonExpandAll);
        // Taps on the button reach this fragment's onClick.
        buttonExpandAll.setOnClickListener(this);
    }

    private void readArguments() {
        if (getArguments() != null) {
            arguments = getArguments();
            // Without a "party_name" key, partyName stays null, yet showPartyName still runs for
            // any non-null bundle.
            if (arguments.containsKey("party_name")) {
                partyName = arguments.getString("party_name");
            }
            showPartyName();
        }
    }

    private void showPartyName() {
        tvCustomerName.setText(partyName);
    }

    private void loadHistory() {
        salesHistory = orderRepository.findItemsMatching("Customer Sales History", "", partyName);
        // When the result is empty, expandableHistory is left null, so a later tap on the expand
        // button only shows a toast.
        if (salesHistory.size() == 0) {
            tvNoHistory.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            expandableHistory = groupByKey(salesHistory);
            recyclerView.setVisibility(View.VISIBLE);
            tvNoHistory.setVisibility(View.GONE);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            ((LinearLayoutManager) layoutManager).setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            // The first adapter gets an empty label, which matches neither the Expand All nor the
            // Collapse All text that applyExpandState passes later.
            adapter = new CustomerSalesHistoryAdapter(getActivity(), expandableHistory, "");
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        // The trimmed label is compared with the Expand_All and Collapse_All strings; a label that
        // matches neither makes the tap do nothing.
        String stringInButton = buttonExpandAll.getText().toString().trim();
        if (expandableHistory != null && expandableHistory.size() > 0) {
            if (stringInButton.equals(getActivity().getString(R.string.Expand_All))) {
                applyExpandState("expand");

            } else if (buttonExpandAll.getText().toString().trim().equals(getActivity().getString(R.string.Collapse_All))) {
                applyExpandState("collapse");
            }
        } else {
            // Reached when loadHistory found no rows, since expandableHistory is then null.
            Toast.makeText(getActivity(), getActivity().getString(R.string.btn_expand_toast), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * All three branches add the same entry. The grouping comes from buildEntry, which drops any
     * earlier entry whose rank matches. For ranks [1,1,2] the list becomes [1], then [1]
     * again, then [1,2].
     */
    private ArrayList<CatalogNode> groupByKey(ArrayList<CatalogNode> repositories) {
        ArrayList<CatalogNode> groupedList = new ArrayList<>();
        // Every row's rank must be non-null, because equals is called on it. The work grows with
        // the square of the row count, as buildEntry scans all rows and all groups for each row.
        for (int i = 0; i < repositories.size(); i++) {
            CatalogNode expandableRow = new CatalogNode();

            int nextitem = i + 1;
            if (nextitem >= repositories.size()) {
                groupedList.add(buildEntry(repositories, groupedList, i));
            } else {
                if (repositories.get(i).getRank().equals(repositories.get(nextitem).getRank())) {
                    groupedList.add(buildEntry(repositories, groupedList, i));

                } else {
                    groupedList.add(buildEntry(repositories, groupedList, i));
                }
            }
        }
        return groupedList;
    }

    /**
     * Because a later row of the same rank removes the earlier group, the surviving group takes
     * its tag, URL and summary from the last row of that rank, and its place in the list follows
     * that row. For ranks [1,2,1] the list goes [1], then [1,2], then [2,1].
     */
    private CatalogNode buildEntry(ArrayList<CatalogNode> repositories, ArrayList<CatalogNode> groupedList, int i) {
        CatalogNode currentItem = repositories.get(i);
        CatalogNode expandableRow = new CatalogNode();
        // The tag is passed, but collectChildren matches on rank alone.
        ArrayList<CatalogNode> list = collectChildren(repositories, currentItem.getTag(), currentItem.getRank());
        expandableRow.setEnabled(true);
        expandableRow.setChildren(list);
        expandableRow.setTag(currentItem.getTag());
        expandableRow.setRank(currentItem.getRank());
        expandableRow.setUrl(currentItem.getUrl());
        expandableRow.setSummary(currentItem.getSummary());
        // Equal ranks are merged wherever they appear. With ranks [1,2,1], rank 1 appears once,
        // and that group holds both rank-1 children.
        if (groupedList.size() > 0) {
            // Walking from the end keeps the lower indexes valid while entries are removed.
            for (int lastindex = groupedList.size() - 1; lastindex >= 0; lastindex--) {
                Integer prevrank = groupedList.get(lastindex).getRank();

                // Drop any earlier group that has the same rank as this one
                if (prevrank.equals(expandableRow.getRank())) {
                    groupedList.remove(lastindex);
                }
            }
        }
        return expandableRow;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Sales Order customer History");
    }

    /**
     * Makes a fresh child node for every row whose rank equals parentID, copying label, scale,
     * ratio and name; parentKey plays no part in the match. Children keep row order, so for ranks
     * [1,2,1] the rank-1 group holds the first and third rows, in that order.
     */
    private ArrayList<CatalogNode> collectChildren(ArrayList<CatalogNode> repositories, String parentKey, Integer parentID) {
        ArrayList<CatalogNode> itemlist = new ArrayList<>();
        for (int j = 0; j < repositories.size(); j++) {
            CatalogNode item = repositories.get(j);
            if (!item.getRank().equals(parentID)) {
                continue;
            }

            if (item.getRank().equals(parentID)) {
                CatalogNode childnode = new CatalogNode();
                childnode.setLabel(item.getLabel());
                childnode.setScale(item.getScale());
                childnode.setRatio(item.getRatio());
                childnode.setName(item.getName());
                itemlist.add(childnode);
            }
        }

        return itemlist;
    }

    private void applyExpandState(String state) {
        // Only onClick calls this, and only when expandableHistory holds groups, so the list is
        // always made visible here.
        recyclerView.setVisibility(View.VISIBLE);
        tvNoHistory.setVisibility(View.GONE);
        // Each tap builds a new layout manager and adapter, so the list is rebuilt rather than
        // updated in place.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        switch (state) {
            case "expand":
                // The adapter receives the label as read before it is flipped: expanding passes
                // the Expand All text and collapsing passes the Collapse All text.
                String stringInButton = buttonExpandAll.getText().toString().trim();
                adapter = new CustomerSalesHistoryAdapter(getActivity(), expandableHistory, stringInButton);
                buttonExpandAll.setText(R.string.Collapse_All);
                break;
            case "collapse":
                String stringButton = buttonExpandAll.getText().toString().trim();
                adapter = new CustomerSalesHistoryAdapter(getActivity(), expandableHistory, stringButton);
                buttonExpandAll.setText(R.string.Expand_All);
                break;
        }
        recyclerView.setAdapter(adapter);
    }
}
