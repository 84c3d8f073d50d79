/*
 * A dialog that lists category names from CatalogRepository, filters them as the user types into a
 * SearchView, and reports a tapped row to an ItemSelectedListener before closing. onCreateDialog
 * inflates the layout, builds the repository and then lets setupViews wire the search field, the
 * close button and the list. The repository must exist before setupViews runs, because setupViews
 * loads the names from it. An ItemSelectedListener must be set before any row is tapped, because
 * the click handler calls it directly. Query text changes go through the ArrayAdapter's filter
 * and, when one is set, a SearchTextListener.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import app.catalog.repository.CatalogRepository;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * The type Category search dialog.
 * </p>
 */
public class CategorySearchDialog extends DialogFragment implements
        SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    /**
     * The List view.
     */
    private ListView listView;

    /**
     * The Item selected listener.
     */
    private ItemSelectedListener itemSelectedListener;

    /**
     * The Adapter.
     */
    private ArrayAdapter adapter;

    /**
     * The Search text listener.
     */
    private SearchTextListener searchTextListener;

    /**
     * The Close button.
     */
    private ImageView closeButton;

    /**
     * The Search view.
     */
    private SearchView searchView;

    /**
     * The Category database.
     */
    private CatalogRepository categoryDatabase;

    /**
     * New instance category search dialog.
     *
     * @return the category search dialog
     */
    public static CategorySearchDialog newInstance() {
        // No arguments bundle is set, so the instance carries only the listeners assigned after
        // creation.
        CategorySearchDialog categorySearchDialog = new CategorySearchDialog();
        return categorySearchDialog;
    }

    /**
     * Sets item selected listener.
     *
     * @param itemSelectedListener the item selected listener
     */
    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.party_name_layout, null);

        ArrayList categoryList = new ArrayList();

        // Created before setupViews, which reads the category names from it.
        categoryDatabase = new CatalogRepository(getActivity());
        setupViews(v);
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        // Looks up the platform title divider by name; the null check skips recoloring when no
        // such view is found.
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider",
                null, null);
        dialog.getWindow().setTitleColor(getActivity().getResources().getColor(R.color.c_black));
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
        }
        // Keeps the keyboard hidden when the dialog first appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    /**
     * Setup views.
     *
     * @param v the v
     */
    private void setupViews(View v) {
        TextView tvPreviewData = (TextView) v.findViewById(R.id.preview_data);
        tvPreviewData.setText(getActivity().getString(R.string.category_names));
        SearchManager searchManager = (SearchManager) MainActivity.instance.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) v.findViewById(R.id.party_name_text);
        // The search plate is looked up by name in the same way and made transparent only if it is
        // found.
        int id = searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(id);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }
        searchView.setQueryHint(
                getActivity().getString(R.string.search_hint_category));
        // Ties the search field to the host activity's searchable configuration, obtained from
        // SearchManager.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Removing focus and hiding the keyboard lets the list open without the keyboard covering
        // it.
        searchView.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) getActivity().
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        // Uses the same default-name rule as CategorySpinner: the name is put first only when the
        // list is non-empty and lacks it, so both show the same order.
        ArrayList categoryList = categoryDatabase.getCategoryNames();
        if (categoryList.size() > 0) {
            if (!categoryList.contains(MainActivity.instance.getString(R.string.default_category_name))) {
                categoryList.add(0, MainActivity.instance.getString(R.string.default_category_name));
            }
        }
        listView = (ListView) v.findViewById(R.id.party_list);
        closeButton = (ImageView) v.findViewById(R.id.btnClose_iv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        adapter = new ArrayAdapter(getActivity(),
                android.R.layout.simple_list_item_1, categoryList);
        listView.setAdapter(adapter);
        // Gives the list view built-in text filtering in addition to the adapter filter driven by
        // the search field.
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // adapter.getItem reads the adapter's current, possibly filtered, list, so item
                // and position match the tapped row after a search. The dialog is dismissed after
                // every pick.
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(adapter.getItem(position), position, listView);
                }
                getDialog().dismiss();
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Clears focus from the search field and returns true; no filtering is done here.
        searchView.clearFocus();
        return true;
    }

    /**
     * Sets search text listener.
     *
     * @param searchTextListener the search text listener
     */
    public void setSearchTextListener(SearchTextListener searchTextListener) {
        this.searchTextListener = searchTextListener;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // An empty query passes null to the ArrayAdapter filter, which restores the full
        // unfiltered list; a non-empty query filters by that text.
        if (TextUtils.isEmpty(query)) {
            ((ArrayAdapter<String>) listView.getAdapter()).getFilter().filter(null);
        } else {

            ((ArrayAdapter<String>) listView.getAdapter()).getFilter().filter(query, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    if (count == 0) {
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.no_result_found), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        // When a SearchTextListener is set it also receives the query text, including an empty
        // one.
        if (this.searchTextListener != null) {
            searchTextListener.onSearchTextChanged(query);
            if (listView.getAdapter().getCount() == 0) {
                Toast.makeText(MainActivity.instance, getActivity().getString(R.string.no_result_found), Toast.LENGTH_LONG).show();
            }
        }
        // Returns true for every query, whether or not it was empty.
        return true;
    }

    @Override
    public boolean onClose() {
        return false;
    }

    /**
     * The interface Item selected listener.
     *
     * @param <T> the type parameter
     */
    public interface ItemSelectedListener<T> extends Serializable {
        /**
         * On item selected.
         *
         * @param item     the item
         * @param position the position
         * @param listView the list view
         */
        void onItemSelected(T item, int position, ListView listView);
    }

    /**
     * Sets title.
     *
     * @param strTitle the str title
     */
    public void setTitle(String strTitle) {
    }


    /**
     * The interface Search text listener.
     */
    public interface SearchTextListener {
        /**
         * On search text changed.
         *
         * @param strText the str text
         */
        void onSearchTextChanged(String strText);
    }
}
