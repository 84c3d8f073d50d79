/*
 * Shows the tax rates read from OrderSheetManager in a ListView, or an empty-state message when
 * there are none. onCreateView inflates the layout, sets up the hosting activity's action bar,
 * binds the views and creates the repository, and only then calls loadTaxList, which needs both
 * the views and the repository. onResume reports the screen to analytics.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.adapter.ManageTaxAdapter;
import app.catalog.model3.ProductItem;
import app.data.DataGateway;
import app.sheets.sync2.SheetSyncManager;
import sales.order.sheets.OrderSheetManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class ManageTaxFragment extends Fragment {

    private View rootView;
    private AppUtils helper;
    private OrderSheetManager taxRepository;
    private ManageTaxAdapter taxAdapter;

    private LinearLayout taxHeader;
    private TextView noTaxText;
    private ListView taxList;

    /**
     * Must run after rootView is inflated, because every lookup goes through it.
     */
    private void bindViews() {
        taxList = (ListView) rootView.findViewById(R.id.tax_list);
        taxHeader = (LinearLayout) rootView.findViewById(R.id.header_tax);
        noTaxText = (TextView) rootView.findViewById(R.id.no_tax);
    }

    /**
     * Picks one of two states: with one or more rates the list and its header show and the message
     * hides, and with zero rates it is the reverse. A new adapter is built on each call, so
     * calling it again replaces the shown rows. The local list shadows the field, which is why the
     * ListView is reached as this.taxList.
     */
    private void loadTaxList() {

        ArrayList<ProductItem> taxList = taxRepository.getTaxRates("distinct");

        if (taxList.size() > 0) {
            this.taxList.setVisibility(View.VISIBLE);
            taxHeader.setVisibility(View.VISIBLE);
            noTaxText.setVisibility(View.GONE);
            taxAdapter = new ManageTaxAdapter(getActivity(), R.layout.adapter_manage_tax, taxList);
            this.taxList.setAdapter(taxAdapter);

        } else {
            noTaxText.setVisibility(View.VISIBLE);
            taxHeader.setVisibility(View.GONE);
            this.taxList.setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_tax, container, false);

        // The action bar belongs to the hosting activity, reached through the static
        // MainActivity.instance, so that instance must be set before this view is created.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.manage_tax));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.manage_tax));

        bindViews();
        setHasOptionsMenu(true);

        new CatalogDatabaseHelper(getActivity());
        helper = new AppUtils(getActivity());
        new DataGateway(getActivity());

        helper.onStateChangeStart(getActivity());
        new ArrayList<>();

        new SheetSyncManager(getActivity());
        // Assigned before loadTaxList, which reads from it on the next step.
        taxRepository = new OrderSheetManager(getActivity());

        loadTaxList();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so each return to this screen is
        // reported again.
        Analytics.getInstance().trackScreen("Manage Tax");

    }

}
