/*
 * Lists the currencies read from CatalogDatabaseHelper in a ListView and offers an add_payment
 * menu item that asks AppUtils to open the "Add New Currency" screen. onCreateView creates the
 * navigator and the database helper, sets up the shared action bar, binds the views and loads the
 * list. The cancelSym button pops the fragment off the back stack.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.adapter.CurrencyListAdapter;
import app.data.product.TaxClass;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class CurrencyListFragment extends Fragment implements View.OnClickListener {
    View rootView;
    ListView currencyList;
    Button cancelButton;
    CatalogDatabaseHelper currencyRepo;
    /**
     * Created in onCreateView and used by onOptionsItemSelected, so menu selections depend on
     * onCreateView having run.
     */
    AppUtils navigator;

    /**
     * Shows add_payment, then posts the lookup of its action-bar view to run after the current
     * main-thread message, when the view exists; if it is found, a long-click listener returning
     * false is attached so the press isn't consumed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemFilter = menu.findItem(R.id.add_payment);
        itemFilter.setVisible(true);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View filterView = MainActivity.instance.findViewById(R.id.add_payment);
                if (filterView != null) {
                    filterView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.currency_layout, container, false);
        setHasOptionsMenu(true);
        // navigator receives onStateChangeStart right after creation, and currencyRepo is built
        // here because loadCurrencies reads from it further down.
        navigator = new AppUtils(getActivity());
        navigator.onStateChangeStart(getActivity());
        currencyRepo = new CatalogDatabaseHelper(getActivity());
        new ArrayList<>();
        ActionBar actionBar = MainActivity.instance.getActionBarCompat();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.chooseCurency));
        MainActivity.instance.getActionBarCompat().setTitle(getString(R.string.chooseCurency));
        bindViews();
        loadCurrencies();
        return rootView;
    }

    /**
     * true is returned for any item, so every selection reaching this fragment is reported as
     * handled; only add_payment triggers navigation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.add_payment:
                navigator.openScreen("Add New Currency", null);
                break;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Currency List");
    }

    private void bindViews() {
        currencyList = (ListView) rootView.findViewById(R.id.lv_currency_list);
        cancelButton = (Button) rootView.findViewById(R.id.cancelSym);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Any exception from the query is caught and printed, and an empty result skips
     * showCurrencies, so in both cases the ListView keeps no adapter.
     */
    private void loadCurrencies() {
        try {
            ArrayList<TaxClass> localCurrency = currencyRepo.getCurrencies();
            if (localCurrency.size() > 0) {
                showCurrencies(localCurrency);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCurrencies(ArrayList<TaxClass> localCurrency) {
        CurrencyListAdapter currencyListAdapter = new CurrencyListAdapter(getActivity(), R.layout.currency, localCurrency);
        currencyList.setAdapter(currencyListAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the cancelSym button is routed here; it removes this fragment by popping the
        // activity's back stack.
        switch (v.getId()) {
            case R.id.cancelSym:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }
}
