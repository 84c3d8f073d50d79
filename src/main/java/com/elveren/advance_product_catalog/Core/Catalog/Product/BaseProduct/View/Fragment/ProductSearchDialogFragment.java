/*
 * Opens a dialog that lists products and narrows the list as the user types in a search field.
 * onCreateDialog builds the dialog around a view that setupViews fills: it loads every product,
 * leaves some out depending on the language state held in AddProductLanguageFragment, and hands
 * the rest to ProductNameAdapter. Typing runs the adapter's filter and forwards the text to an
 * optional SearchTextListener. Tapping a row reports the product to the ItemSelectListener given
 * through setSelectListener and closes the dialog, so that listener must be set before the list is
 * used.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import app.language.product.ui.AddProductLanguageFragment;
import app.order.shipping.AccountProfile;
import app.product.adapter.ProductNameAdapter;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductSearchDialogFragment extends DialogFragment implements
        SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    private SearchView searchView;
    private ListView productList;
    private ImageView closeButton;
    private CatalogDatabaseHelper productRepository = null;
    private ArrayList<AccountProfile> filteredProducts;
    private ProductNameAdapter productNameAdapter;
    /**
     * Receives the chosen product. It must be set before a row is tapped, because the click
     * handler calls it directly.
     */
    private ItemSelectListener configFragment;
    /**
     * Optional; onQueryTextChange skips forwarding while it is null.
     */
    private SearchTextListener searchTextListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.party_name_layout, null);
        filteredProducts = new ArrayList<>();
        productRepository = new CatalogDatabaseHelper(getActivity());
        setupViews(rootView);
        // The dialog is built by hand around rootView. onCreateView returns the default null, so
        // this content view is not replaced.
        Dialog alertDialog = new Dialog(getActivity());
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(rootView);
        // Keeps the keyboard hidden when the dialog first appears, together with the clearFocus
        // call in setupViews.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return alertDialog;
    }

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

    private void setupViews(View rootView) {
        ((TextView) rootView.findViewById(R.id.preview_data)).setText(getActivity().getString(R.string.products));
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = rootView.findViewById(R.id.party_name_text);
        // The plate is looked up by its platform resource name, which may find nothing, so its
        // background is cleared only when the view exists.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = searchView.findViewById(searchPlateId);
        if (searchPlateView != null) {
            searchPlateView.setBackgroundColor(Color.TRANSPARENT);
        }
        searchView.setQueryHint(getActivity().getString(R.string.search_product));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.clearFocus();
        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        // Without defaultFlag, a product is left out only when it has a language entry for its
        // suffix and getDefinedLanguageText returns non-empty text for the current language code
        // and name. Products with no language entry always stay, and an empty product list gives
        // an empty adapter.
        ArrayList<AccountProfile> products = productRepository.getAllProducts();
        filteredProducts = new ArrayList<>();
        if (products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                if (AddProductLanguageFragment.defaultFlag) {
                    filteredProducts.add(products.get(i));
                } else {
                    if (productRepository.productLanguageExists(products.get(i).getSuffix())) {
                        String definition = productRepository.getDefinedLanguageText(products.get(i).getLabel(), products.get(i).getSuffix(),
                                AddProductLanguageFragment.languageCode, AddProductLanguageFragment.languageName);
                        if (definition.equals("")) {
                            filteredProducts.add(products.get(i));
                        }
                    } else {
                        filteredProducts.add(products.get(i));
                    }
                }
            }
        }

        productList = rootView.findViewById(R.id.party_list);
        closeButton = rootView.findViewById(R.id.btnClose_iv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the layout held in AddProductLanguageFragment's static codeLayout before
                // closing, so that static must be set.
                AddProductLanguageFragment.codeLayout.setVisibility(View.GONE);
                getDialog().dismiss();
            }
        });
        productNameAdapter =
                new ProductNameAdapter(getActivity(), R.layout.adapter_product_name, filteredProducts);
        productList.setAdapter(productNameAdapter);
        productList.setTextFilterEnabled(true);
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // The reported position is the item's index in the adapter's allItems list, not
                // the tapped row number. The two differ whenever items holds a subset of allItems.
                configFragment.onItemSelected(productNameAdapter.items.get(position),
                        productNameAdapter.allItems.indexOf(productNameAdapter.items.get(position)),
                        productList);
                getDialog().dismiss();
            }
        });
    }

    /**
     * No arguments are set; listeners are attached afterwards through the two setters.
     */
    public static ProductSearchDialogFragment newInstance() {
        ProductSearchDialogFragment fragment = new ProductSearchDialogFragment();
        return fragment;
    }

    // Clears focus from the search field and consumes the event.
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        return true;
    }

    public void setSelectListener(ItemSelectListener configFragment) {
        this.configFragment = configFragment;
    }

    public void setSearchTextListener(SearchTextListener searchTextListener) {
        this.searchTextListener = searchTextListener;
    }

    // Filters the product list by the given text and forwards it to the search text listener.
    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            ((ProductNameAdapter) productList.getAdapter()).getFilter().filter(null);
        } else {
            ((ProductNameAdapter) productList.getAdapter()).getFilter().filter(newText, new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int count) {
                    // Filtering runs asynchronously, so this check for no results happens in the
                    // completion callback, once the new count is known. getActivity is checked
                    // because the dialog may have closed in the meantime.
                    if (productList.getAdapter().getCount() == 0 && getActivity() != null) {
                        Toast productToast = Toast.makeText(MainActivity.instance, getActivity().getString(R.string.no_result_found)
                                , Toast.LENGTH_LONG);
                        productToast.show();
                        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.hideSoftInputFromWindow(productList.getWindowToken(), 0);
                    }
                }
            });
        }
        // Every change, empty text included, is forwarded to the listener. This branch reads the
        // adapter count straight away instead of waiting for the filter to finish.
        if (searchTextListener != null) {
            searchTextListener.onTextChanged(newText);
            if (productList.getAdapter().getCount() == 0) {
                Toast productToast = Toast.makeText(MainActivity.instance, getActivity().getString(R.string.no_result_found)
                        , Toast.LENGTH_LONG);
                productToast.show();
                InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(productList.getWindowToken(), 0);
            }
        }
        return true;
    }

    @Override
    public boolean onClose() {
        // Returning false lets the SearchView run its default close behaviour.
        return false;
    }

    /**
     * Extends Serializable, so an implementing object can be stored in a Bundle.
     */
    public interface ItemSelectListener<T> extends Serializable {
        void onItemSelected(T item, int position, ListView parent);
    }

    public void onSearchTextChanged(String newText) {

    }

    /**
     * Receives each new query text, including empty text.
     */
    public interface SearchTextListener {
        public void onTextChanged(String newText);
    }

}
