/*
 * Lists every delivery memo, meaning repository rows of type "Outward", in a recycler, and shows a
 * placeholder text when there are none. An options-menu item opens the "delivery_memo" screen with
 * no arguments. onCreateView creates the navigator, and initScreen sets up the action bar,
 * repository and views before loadList queries the data once. The list is only reloaded when the
 * view is created again.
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

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.DeliveryMemoAdapter;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.ProductDetail;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class DeliveryMemoListFragment extends Fragment {

    private View rootView;
    private RecyclerView memoRecycler;
    private DeliveryMemoAdapter memoAdapter;
    /**
     * Replaced by the query result in loadList. The initial empty list only remains if that query
     * throws.
     */
    private ArrayList<ProductDetail> memoList;
    private SheetSyncManager stockRepository;
    private TextView noOutwardText;
    /**
     * Assigned in onCreateView before initScreen, so it is ready by the time a menu item can be
     * selected.
     */
    AppUtils navigator;

    private void initList() {
        memoList = new ArrayList<ProductDetail>();
    }

    private void initRepository() {
        stockRepository = new SheetSyncManager(getActivity());
    }

    private void bindViews() {
        memoRecycler = (RecyclerView) rootView.findViewById(R.id.delivery_memo_list);
        noOutwardText = (TextView) rootView.findViewById(R.id.tv_noOutward);
    }

    private void initScreen() {
        setupActionBar();
        initList();
        initRepository();
        bindViews();
        loadList();
    }

    private void setupActionBar() {
        // Without setHasOptionsMenu(true), onCreateOptionsMenu and onOptionsItemSelected would not
        // be called for this fragment.
        setHasOptionsMenu(true);
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.delivery_memo_list));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.delivery_memo_list));
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The add_payment item belongs to the activity's menu. This fragment only makes it
        // visible.
        menu.findItem(R.id.add_payment).setVisible(true);

        // Posting defers the lookup until the current main-thread work is done, by which time the
        // menu item's view is in the activity's hierarchy. A null result is skipped.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View menuItemView = MainActivity.instance.findViewById(R.id.add_payment); // Find the menu item by ID
                if (menuItemView != null) { // Ensure the menu item view is found
                    menuItemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Returning false leaves the long press unconsumed, so the default
                            // long-press handling still runs.
                            return false;
                        }
                    });
                }
            }
        });
    }

    private void loadList() {
        try {
            // Each entry becomes one row of the memo list.
            memoList = stockRepository.getInvoiceLines("Outward");

            Log.d("stockTransactionList", ":" + memoList);
            // Only a non-empty result gets a layout manager and adapter. An empty result leaves
            // the recycler untouched and shows the placeholder instead.
            if (memoList.size() > 0) {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setAutoMeasureEnabled(true);
                memoRecycler.setLayoutManager(layoutManager);
                memoRecycler.setHasFixedSize(true);
                memoAdapter = new DeliveryMemoAdapter(getContext(), memoList);
                memoRecycler.setAdapter(memoAdapter);
                noOutwardText.setVisibility(View.GONE);
            } else {
                noOutwardText.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            // On an error, the placeholder keeps whatever visibility the layout gave it.
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.delivery_memo_list, container, false);
        navigator = new AppUtils(getActivity());
        initScreen();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The method returns true for every item, so any selection counts as handled even when
        // nothing is opened.
        if (id == R.id.add_payment)
            navigator.openScreen("delivery_memo", (Bundle) null);

        return true;


    }

    public void onResume() {

        super.onResume();
        Analytics.getInstance().trackScreen("delivery_memo_list");
    }
}
