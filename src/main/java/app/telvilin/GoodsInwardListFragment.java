/*
 * Lists all goods-inward records and opens the inward entry screen from the action bar.
 * onCreateView builds the navigator, then setUpView configures the action bar, creates
 * stockDatabase, binds the views and loads the list, in that order, because loading needs both the
 * database and the views. The list comes from stockDatabase.getInvoiceLines("Inward") and goes to
 * GoodsInwardListAdapter. An empty-state message is shown when there is nothing to list or loading
 * fails.
 */
package app.telvilin;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.GoodsInwardListAdapter;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.ProductDetail;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class GoodsInwardListFragment extends Fragment {
    private View rootView;
    private RecyclerView inwardRecycler;
    private TextView emptyMessageView;
    private ArrayList<ProductDetail> inwardList;
    private SheetSyncManager stockDatabase;
    private GoodsInwardListAdapter inwardAdapter;
    AppUtils navigator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.goods_inward_list, container, false);
        navigator = new AppUtils(getActivity());
        setUpView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("goods_inward_list");

    }

    private void setUpView() {
        configureActionBar();
        initDatabase();
        initList();
        bindViews();
        loadInwardList();
    }

    private void initDatabase() {
        stockDatabase = new SheetSyncManager(getActivity());
    }

    private void initList() {
        inwardList = new ArrayList<>();
    }

    private void bindViews() {
        inwardRecycler = rootView.findViewById(R.id.goods_inward_list);
        emptyMessageView = rootView.findViewById(R.id.tv_noInward);
    }

    private void configureActionBar() {
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);

        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.goods_inward_list));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.goods_inward_list));
    }

    /**
     * An empty result or any exception shows the empty message and leaves the recycler without an
     * adapter; a non-empty list hides the message.
     */
    private void loadInwardList() {
        try {
            inwardList = stockDatabase.getInvoiceLines("Inward");
            Log.d("stockTransactionList", ":" + inwardList);
            if (inwardList.size() > 0) {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setAutoMeasureEnabled(true);
                inwardRecycler.setLayoutManager(layoutManager);
                inwardRecycler.setHasFixedSize(true);
                inwardAdapter = new GoodsInwardListAdapter(getContext(), inwardList);
                inwardRecycler.setAdapter(inwardAdapter);
                emptyMessageView.setVisibility(View.GONE);
            } else {
                emptyMessageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            emptyMessageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only reveals the add_payment item, so the menu must already contain it; findItem returns
        // null otherwise, and setVisible would then throw.
        MenuItem menuItem = menu.findItem(R.id.add_payment);
        menuItem.setVisible(true);

        // Posting defers the lookup until after the menu is laid out, when the item's view can be
        // found; the long-click listener returns false, so a long press is not consumed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.add_payment);
                if (view != null)
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.add_payment) {
            // Opens the goods_inward screen with no arguments, unlike the detail screen's edit,
            // which passes flag "Update".
            navigator.openScreen("goods_inward", (Bundle) null);
        }
        // Returns true for every item, marking each selection as handled here, including items
        // other than add_payment.
        return true;
    }

}
