/*
 * Shows a searchable product list in a plain dialog and reports the picked product to a listener.
 * onCreateDialog takes the rows from itemSelectListener when it is a ProductSpinner, so
 * setItemSelectListener must be called before the dialog is created. onQueryTextChange filters the
 * adapter and forwards the text to the optional queryListener. A row tap hides the keyboard, sends
 * the item and its index in the unfiltered list, then dismisses.
 */
package com.elveren.advance_product_catalog.Core.Report.View.Fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import app.order.shipping.AccountProfile;
import app.product.adapter.ProductNameAdapter;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Product picker of the report screens, the product twin of PartyNameDialog. It lists the rows of
 * the ProductSpinner that opened it after its hint row, so the index handed back plus one is the
 * spinner row.
 */
public class ProductSearchDialogFragment extends DialogFragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    private ProductSelectListener itemSelectListener;
    private SearchQueryListener queryListener;
    private ListView productList;
    private ProductNameAdapter adapter;

    public static ProductSearchDialogFragment newInstance() {
        return new ProductSearchDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.party_name_layout, null);
        SearchView searchView = (SearchView) view.findViewById(R.id.party_name_text);
        searchView.setQueryHint(getActivity().getString(R.string.search_product));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.clearFocus();
        ArrayList<AccountProfile> products = new ArrayList<>();
        // Any other listener type leaves the list empty. Row 0 of the spinner is skipped: with 4
        // rows, 3 products are listed, and index 0 here is spinner row 1.
        if (itemSelectListener instanceof ProductSpinner) {
            ArrayList<AccountProfile> rows = ((ProductSpinner) itemSelectListener).items;
            // A spinner holding only its hint row also gives an empty list.
            if (rows != null && rows.size() > 1) products.addAll(rows.subList(1, rows.size()));
        }
        productList = (ListView) view.findViewById(R.id.party_list);
        adapter = new ProductNameAdapter(getActivity(), R.layout.adapter_product_name, products);
        productList.setAdapter(adapter);
        productList.setTextFilterEnabled(true);
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                hideKeyboard(v);
                // The index is the place in the full list, so a filtered pick still maps to its row.
                itemSelectListener.onSearchableItemClicked(adapter.items.get(position), adapter.allItems.indexOf(adapter.items.get(position)), productList);
                getDialog().dismiss();
            }
        });
        ((ImageView) view.findViewById(R.id.btnClose_iv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to full width once the dialog is starting.
        if (getDialog() != null) getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void hideKeyboard(View v) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void setItemSelectListener(ProductSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void setQueryListener(SearchQueryListener queryListener) {
        this.queryListener = queryListener;
    }

    /** Like PartyNameDialog.onSearchQuerySet: the dialog keeps no preset query. */
    public void onSearchQuerySet(String query) {
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        hideKeyboard(productList);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Empty text is passed to the filter as null.
        adapter.getFilter().filter(TextUtils.isEmpty(newText) ? null : newText, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                // The filter reports back asynchronously, so the dialog may be gone by then; the
                // toast is shown only for a non-empty query with no match while the fragment is
                // still attached.
                if (!TextUtils.isEmpty(newText) && adapter.getCount() == 0 && getActivity() != null) {
                    Toast.makeText(MainActivity.instance, getActivity().getString(R.string.no_result_found), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Forwards every change, including an empty one, when a query listener is set.
        if (queryListener != null) queryListener.onQueryChanged(newText);
        return true;
    }

    @Override
    public boolean onClose() {
        // Returning false lets the SearchView apply its own close behaviour.
        return false;
    }

    public interface SearchQueryListener {
        void onQueryChanged(String query);
    }

    /**
     * Serializable, so a listener instance can be stored where serializable values are required.
     */
    public interface ProductSelectListener<T> extends Serializable {
        void onSearchableItemClicked(T item, int position, ListView listView);
    }
}
