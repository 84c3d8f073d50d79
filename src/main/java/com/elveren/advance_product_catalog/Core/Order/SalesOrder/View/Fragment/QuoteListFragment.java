/*
 * Loads the stored sales orders through OrderSheetManager and shows them in a vertical
 * RecyclerView backed by QuoteListAdapter, or shows an empty-state message when there are none.
 * onCreateView inflates the layout, sets the shared activity's action bar title to the quote_list
 * string, creates the helpers, then calls bindViews and showOrders in that order. The add_payment
 * menu item logs an analytics event and asks AppUtils to open the "Standard Order Form" screen.
 * Each resume records a "quote_list" screen view.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.adapter3.QuoteListAdapter;
import app.catalog.model3.MediaItem;
import sales.order.sheets.OrderSheetManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class QuoteListFragment extends Fragment {

    /**
     * Created in onCreateView and used later by onOptionsItemSelected, so menu handling depends on
     * onCreateView having run first.
     */
    private AppUtils eventLogger;
    private View rootView;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private RelativeLayout mainLayout;
    private OrderSheetManager orderRepository;
    /**
     * Replaced wholesale by showOrders with whatever getSalesOrders returns, which may be null;
     * the empty list assigned in onCreateView is only a starting value.
     */
    private ArrayList<MediaItem> orders;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_quote_list, container, false);
        setHasOptionsMenu(true);

            // MainActivity.instance is a static reference to the hosting activity; when it is null
            // the whole action bar setup is skipped and the title is left unchanged.
            if(MainActivity.instance != null) {

                ActionBar actionBar = MainActivity.instance.getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getString(R.string.quote_list));
                MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.quote_list));

        }

        setHasOptionsMenu(true);

        orders = new ArrayList();

        new CatalogDatabaseHelper(getActivity());
        eventLogger = new AppUtils(getActivity());
        eventLogger.onStateChangeStart(getActivity());
        orderRepository = new OrderSheetManager(getActivity());


        // bindViews must run before showOrders, which changes the visibility of the looked-up
        // views and would otherwise dereference null fields.
        bindViews();

        showOrders();

        setHasOptionsMenu(true);

        return rootView;
    }

    private void bindViews(){
        emptyText = (TextView)rootView.findViewById(R.id.not_quote);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.quote_list);
        mainLayout = (RelativeLayout)rootView.findViewById(R.id.main_relative);
    }

    /**
     * Picks one of two states: the list is visible and the empty text hidden, or the reverse.
     */
    private void showOrders(){

        orders = orderRepository.getSalesOrders();
        // A null result and an empty list are handled the same way and both show the empty
        // message.
        if (orders != null && orders.size() > 0) {
            emptyText.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);

            // A new layout manager and adapter are attached on every call, so calling this again
            // reloads the list from the repository.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);

            QuoteListAdapter mAdapter = new QuoteListAdapter(getActivity(), orders);
            recyclerView.setAdapter(mAdapter);

        } else {
            mainLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Nothing is inflated here, so add_payment must already be in the menu; findItem returns
        // null otherwise and setVisible would throw.
        menu.findItem(R.id.add_payment).setVisible(true);

        // The handler posts to the current thread's queue, so the view lookup runs after the
        // current work finishes; the null check covers the case where the item's view still cannot
        // be found.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                View menuItemView = MainActivity.instance.findViewById(R.id.add_payment);
                if (menuItemView != null) {
                    menuItemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long press unconsumed, so the default
                            // long-click handling still runs.
                            return false;
                        }
                    });
                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Integer id = item.getItemId();

        // The id is boxed, so equals compares it by value with the autoboxed resource id.
        if (id.equals(R.id.add_payment)) {
            Analytics.getInstance().trackEvent("Quote", "Add",
                    "Standard Order Form", 1);
            eventLogger.openScreen("Standard Order Form", null);
        }

        // Returns true for every item, including ones this fragment does not handle, so all of
        // them are reported as consumed.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("quote_list");
    }
}
