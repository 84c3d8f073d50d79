/*
 * Shows a dialog for picking one product from a list that a SearchView filters as the user types.
 * onCreateDialog inflates the layout and calls setupViews, which reads every product and keeps
 * either all of them or only those whose suffix has no commission code, depending on
 * CommissionManualFragment.showAll. Tapping a row passes the item and its index in the unfiltered
 * list to the ItemSelectedListener, then dismisses the dialog. Query text goes to the adapter's
 * Filter and, when one is set, also to a QueryListener.
 */
package com.elveren.advance_product_catalog.Core.Commission.View.Fragment;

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
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import app.order.shipping.AccountProfile;
import app.commission.adapter.ProductNameAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductSearchDialog  extends DialogFragment  implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {


    CatalogDatabaseHelper commissionDb;
    private ArrayList<AccountProfile> products;
    ListView productListView;
    ImageView closeButton;
    private ProductNameAdapter productAdapter;
    SearchView searchView;
    /**
     * Must be set through setSelectionListener before any row is tapped, because the click handler
     * calls it without a null check. The field uses the raw type, so the item passed to it is
     * unchecked.
     */
    ItemSelectedListener selectionListener;
    QueryListener queryListener;
    public static ProductSearchDialog newInstance() {
        return new ProductSearchDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.party_name_layout, null);
        products = new ArrayList<AccountProfile>();
        commissionDb = new CatalogDatabaseHelper(getActivity());
        setupViews(view);

        Dialog dialog = new Dialog(getActivity());

        // The title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View lnr = super.onCreateView(inflater, container, savedInstanceState);

        return lnr;
    }

    /**
     * The window exists by onStart, so this is where it is widened to the full screen width with a
     * wrapped height.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();

        if (d != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            d.getWindow().setLayout(width, height);

        }
    }

    private void setupViews(View view) {


        ((TextView) view.findViewById(R.id.preview_data))
                .setText(getActivity().getString(R.string.products));
        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getActivity()
                .getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) view.findViewById(R.id.party_name_text);
        // Looks up the framework's search_plate id by name. If that id doesn't exist the lookup
        // returns 0 and findViewById returns null, hence the null check before the plate
        // background is cleared.
        int searchplateid = searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = searchView.findViewById(searchplateid);
        if (searchPlateView != null) {
            searchPlateView.setBackgroundColor(Color.TRANSPARENT);

        }
        searchView.setQueryHint(getActivity().getString(
                R.string.search_product));
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);

        searchView.setOnCloseListener(this);
        searchView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        ArrayList<AccountProfile> productSlist = commissionDb.getAllProducts();
        products = new ArrayList<AccountProfile>();
        // With showAll true every product is listed; otherwise a product is kept only when its
        // suffix has no commission code. For example, 5 products of which 2 have codes gives 3
        // rows when showAll is false.
        if (productSlist.size() > 0) {

            for (int i = 0; i < productSlist.size(); i++) {

                if(CommissionManualFragment.showAll) {

                    products.add(productSlist.get(i)); }
                else {
                    boolean commissionAvailable = commissionDb.commissionCodeExists(productSlist.get(i).getSuffix());
                    if (commissionAvailable!=true)
                        products.add(productSlist.get(i)); }

            }

        }

        productListView = (ListView) view.findViewById(R.id.party_list);
        closeButton = (ImageView) view.findViewById(R.id.btnClose_iv);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Hides the overlay of the add screen along with the dialog; this needs
                // AddCommissionFragment.codeLayout to have been set.
                AddCommissionFragment.codeLayout.setVisibility(View.GONE);
                getDialog().dismiss();
            }
        });


        productAdapter = new ProductNameAdapter(getActivity(), R.layout.adapter_product_name, products);

        productListView.setAdapter(productAdapter);

        productListView.setTextFilterEnabled(true);
        productListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view,
                                            int postion, long id) {

                        // hide soft keyboard on item select
                        ((InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(view.getWindowToken(), 0);

                        // postion indexes the filtered list. The index passed on is found by
                        // searching allItems with indexOf, so a filtered row 0 that is the fifth
                        // product passes 4. indexOf returns -1 if no element is equal.
                        selectionListener
                                .onItemSelected(productAdapter.filteredItems.get(postion), productAdapter.allItems.indexOf(productAdapter.filteredItems.get(postion)),productListView);
                        getDialog().dismiss();
                    }
                });


    }

    /**
     * Returning true marks the submit as handled, so the SearchView does not run its default
     * search action; clearing focus hides the keyboard.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        return true;
    }

    public void setSelectionListener(ItemSelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }
    public void setQueryListener(QueryListener queryListener) {
        this.queryListener = queryListener;
    }

    @Override
    public boolean onQueryTextChange(String newText) {



        // An empty query filters with null, which returns the adapter to its full list.
        if (TextUtils.isEmpty(newText)) {
            ((ProductNameAdapter) productListView.getAdapter()).getFilter().filter(null);
        } else {
            // Filtering runs in the background, so the count is read once filtering has finished.
            ((ProductNameAdapter) productListView.getAdapter()).getFilter().filter(newText, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    if(productListView.getAdapter().getCount() == 0 && getActivity() != null){

                        Toast.makeText(MainActivity.instance,getActivity().getString(R.string.no_result_found), Toast.LENGTH_LONG).show();
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(productListView.getWindowToken(), 0);
                    }
                }
            });
        }

        // When a QueryListener is set it receives the raw text. A "no result" toast is shown if
        // the adapter is empty at that point, before the background filter has necessarily
        // finished.
        if(queryListener!=null){
            queryListener.onSearchTextChanged(newText);
            if(productListView.getAdapter().getCount() == 0){

                Toast.makeText(MainActivity.instance,getActivity().getString(R.string.no_result_found), Toast.LENGTH_LONG).show();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(productListView.getWindowToken(), 0);
            }

        }
        return true;
    }

    /**
     * Returning false lets the SearchView carry out its default close behaviour.
     */
    @Override
    public boolean onClose() {

        return false;
    }

    public void onSearchTextChanged(String strText) {
    }


    public interface QueryListener {
        void onSearchTextChanged(String strText);
    }
    /**
     * Extends Serializable, so implementations must be serializable; T is the item type handed
     * back by onItemSelected.
     */
    public interface ItemSelectedListener<T> extends Serializable {

        public void onItemSelected(T item, int position, ListView listView);
    }
}
