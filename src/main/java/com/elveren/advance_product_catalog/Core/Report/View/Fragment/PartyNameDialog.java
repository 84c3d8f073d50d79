/*
 * Shows a customer picker as a full-width dialog. The customers loaded by CustomerSyncManager fill
 * a ListView through CustomerNameAdapter, with an all-customers entry added at the top when any
 * exist. Typing in the SearchView filters the adapter and warns when nothing matches, and an
 * optional QueryListener also receives each query. Tapping a row passes the item, its index in the
 * unfiltered list and the ListView to the ItemSelectListener, then closes the dialog, so
 * setItemSelectListener must be called before the user can tap a row.
 */
package com.elveren.advance_product_catalog.Core.Report.View.Fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;
import app.customer.sync.CustomerSyncManager;
import app.catalog.model.Product;
import app.catalog.adapter2.CustomerNameAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class PartyNameDialog extends DialogFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    private SearchView searchView;
    private QueryListener queryListener;
    private ImageView closeButton;
    /**
     * Must be set before a row is tapped, because the click handler calls it with no null check.
     */
    public ItemSelectListener itemSelectListener;
    public ListView partyList;
    private CustomerNameAdapter adapter;

    private CustomerSyncManager customerSyncManager;

    public static PartyNameDialog newInstance() {
        PartyNameDialog dialog = new PartyNameDialog();
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        View customerView = LayoutInflater.from(context).inflate(R.layout.party_name_layout, null);
        ArrayList<Product> customers = new ArrayList<>();
        customerSyncManager = new CustomerSyncManager(context);
        setupViews(customerView);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(customerView);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    private void setupViews(View customerView) {
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) customerView.findViewById(R.id.party_name_text);
        // Make the search field's background plate transparent
        int pxId2 = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchIconLayout = searchView.findViewById(pxId2);
        if (searchIconLayout != null)
            searchIconLayout.setBackgroundColor(Color.TRANSPARENT);
        // The search configuration comes from the hosting activity's component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        ArrayList<Product> customers = customerSyncManager.loadCustomerItems();
        // The all-customers entry goes in at index 0, so it is the first row; with no customers,
        // no entry is added.
        if (customers != null && customers.size() > 0) {
            Product product = new Product();
            product.setName(getActivity().getString(R.string.all_customers));
            customers.add(0, product);
        }
        partyList = (ListView) customerView.findViewById(R.id.party_list);
        closeButton = (ImageView) customerView.findViewById(R.id.btnClose_iv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        adapter = new CustomerNameAdapter(MainActivity.instance, R.layout.adapter_customer_name, customers);
        partyList.setTextFilterEnabled(true);
        partyList.setAdapter(adapter);
        partyList.setTextFilterEnabled(true);
        partyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("OnItemClickPosition", position + "");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // position refers to the filtered list, while the index sent to the listener is
                // that item's position in adapter.allCustomers; for example, the row at position 0
                // after filtering may report index 4.
                itemSelectListener.onItemSelected(adapter.customers.get(position), adapter.allCustomers.indexOf(adapter.customers.get(position)), partyList);
                getDialog().dismiss();
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks the submit as handled, so the SearchView does nothing further
        // beyond dropping focus.
        searchView.clearFocus();
        return true;
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void onSearchQuerySet(String query) {
    }

    /** Like the other search dialogs: the custom layout has no title bar to write to. */
    public void setTitle(String title) {
    }

    public void setQueryListener(QueryListener queryListener) {
        this.queryListener = queryListener;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query passes null to the adapter's filter.
        if (TextUtils.isEmpty(newText)) {
            ((CustomerNameAdapter) partyList.getAdapter()).getFilter().filter(null);
        } else {
            // Filtering runs asynchronously, so the count is read once filtering has finished.
            ((CustomerNameAdapter) partyList.getAdapter()).getFilter().filter(newText, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    if (partyList.getAdapter().getCount() == 0 && getActivity() != null) {
                        Toast.makeText(MainActivity.instance, getActivity().getString(R.string.no_result_found),
                                Toast.LENGTH_LONG).show();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(partyList.getWindowToken(), 0);
                    }
                }
            });
        }
        // This check reads the adapter's count as soon as the listener returns, rather than in a
        // filter callback, so it sees whatever the adapter holds at that moment.
        if (queryListener != null) {
            queryListener.onQueryChanged(newText);
            if (partyList.getAdapter().getCount() == 0) {
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.no_result_found),
                        Toast.LENGTH_LONG).show();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(partyList.getWindowToken(), 0);
            }
        }
        return true;
    }

    @Override
    public boolean onClose() {
        // Returning false lets the SearchView apply its default close behaviour.
        return false;
    }

    /**
     * Optional hook that receives each changed query text after local filtering has been started.
     */
    public interface QueryListener {
        void onQueryChanged(String query);
    }

    /**
     * Extends Serializable so an implementation can be passed where serializable values are
     * needed; T is the type of the item passed back, and the click handler passes a Product.
     */
    public interface ItemSelectListener<T> extends Serializable {
        void onItemSelected(T object, int index, ListView value);
    }
}
