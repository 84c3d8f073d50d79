/*
 * Shows the products of one category, or of every category when the passed name is "All Product",
 * in a two-column grid or a single-column list, with sorting, filtering, text search and
 * select-all. Product lists come from the SheetSyncManager query and are handed to a freshly built
 * CategoryProductAdapter whenever the order, filter or layout changes. Sort order and filter flags
 * live in static fields, and the active filters in CategoryFilterFragment.appliedFilters, so they
 * carry over between instances of this screen. Selected items become image URIs and text
 * summaries, built here and through the ListCallback methods the adapter calls.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import app.cart.storage.CartPreferences;
import app.callback.ListCallback;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model.JsonPayload;
import app.category.adapter.CategoryProductAdapter;
import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, checkbox and ListCallback listener, so the views and the adapter all
 * report back to this instance.
 */
public class CategoryProductListFragment extends Fragment implements View.OnClickListener, ListCallback, CompoundButton.OnCheckedChangeListener {
    /**
     * Last sort key chosen in the sort dialog; being static, it outlives this fragment and is
     * reused when filters are reapplied and when the dialog preselects a button.
     */
    public static String sortOrder = "";
    /**
     * hasFilterApplied and hasSavedFilters are only read in this class; they gate whether stored
     * filters are restored and applied when the screen is built.
     */
    public static Boolean isFilterVisible, hasFilterApplied = false, hasSavedFilters = false;
    private String categoryName = "";
    /**
     * Current query result, replaced on every load, sort or filter and handed to each new adapter.
     */
    private ArrayList<AccountProfile> products;
    private RecyclerView recyclerView;
    private CategoryProductAdapter productAdapter;
    private Button gridToggleButton;
    private CheckBox selectAllCheckBox;
    private LinearLayout selectAllLayout, sortLayout, filterLayout, contentLayout;
    private boolean isGridLayout = false;
    private TextView emptyText;
    private SheetSyncManager productRepository;
    /**
     * URIs for the images of the selected products, rebuilt from "image,code" entries by
     * addImageUri.
     */
    private ArrayList<Uri> selectedImageUris;
    /**
     * Text summaries of the selected products, filled by select-all or replaced wholesale by
     * onItemsAdded.
     */
    private ArrayList<String> selectedImagePaths;
    private ImageView filterIcon, productImage;
    private ImageDialogHelper bitmapUriWriter;
    private Menu menu;
    private CartPreferences cartStorage;
    private AppUtils navigationHelper;
    private CatalogDatabaseHelper appPreferences;
    private View rootView;
    private final ArrayList<Target> imageTargets = new ArrayList<>();

    private void applyFilterAndRefresh() {
        try {
            // Nothing happens unless the static flag is set, so a normal open shows only the
            // unfiltered list from loadProducts.
            if (hasFilterApplied) {
                // Filters are read back from storage first and the storage is then emptied, so
                // each saved set is restored only once.
                restoreFilterFromCart();
                cartStorage.clearAll();
                if (CategoryFilterFragment.appliedFilters.size() > 0) {
                    ArrayList<AccountProfile> filtered = new ArrayList<>();
                    // "All Product" maps to an empty category, which the repository is given
                    // instead of a real category name.
                    if (categoryName.equals("All Product")) {
                        filtered = productRepository.findProductsByGroup("",
                                sortOrder, CategoryFilterFragment.appliedFilters);
                    } else {
                        filtered = productRepository.findProductsByGroup(categoryName,
                                sortOrder, CategoryFilterFragment.appliedFilters);
                    }

                    if (filtered != null && filtered.size() > 0) {
                        products = filtered;
                        // Redraws in whichever mode is current, keeping the layout the user chose.
                        if (isGridLayout) {
                            showGridLayout();
                        } else {
                            showListLayout();
                        }
                    } else {
                        // With no matching product the filters are dropped so later sorts run
                        // without them, and the previous list stays on screen.
                        CategoryFilterFragment.appliedFilters = new ArrayList<>();
                        Toast.makeText(getActivity(), R.string.product_not_match, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void readArguments() {
        try {
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                // The category name drives the toolbar title and every query; if the bundle lacks
                // "name", it is set to null.
                categoryName = bundle.getString("name");
                Log.d("getBundleData", "" + categoryName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initServices() {
        // Repository and helpers are created fresh for every view creation; the helpers are built
        // from the activity's static instance.
        productRepository = new SheetSyncManager(getActivity());
        navigationHelper = new AppUtils(MainActivity.instance);
        navigationHelper.onStateChangeEnd(MainActivity.instance);
        cartStorage = new CartPreferences(MainActivity.instance);
        bitmapUriWriter = new ImageDialogHelper();
        appPreferences = new CatalogDatabaseHelper(getActivity());
    }

    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.rv_list_grid);
        gridToggleButton = rootView.findViewById(R.id.btn_grid);
        selectAllLayout = rootView.findViewById(R.id.ll_select_all_checkbox);
        productImage = rootView.findViewById(R.id.img_product);
        filterIcon = rootView.findViewById(R.id.img_filter);
        selectAllCheckBox = rootView.findViewById(R.id.checkbox_selectAll_category);
        emptyText = rootView.findViewById(R.id.tv_no_product);
        sortLayout = rootView.findViewById(R.id.ll_sortBy);
        filterLayout = rootView.findViewById(R.id.ll_filterBy);
        contentLayout = rootView.findViewById(R.id.ll_layout);
    }

    /**
     * The order matters: views must be bound before anything touches them, and services and
     * arguments must be ready before the toolbar title and the first load. Applying filters after
     * loadProducts lets a filtered result replace the unfiltered grid.
     */
    private void setupScreen() {
        bindViews();
        initServices();
        readArguments();
        setupToolbar();
        loadProducts();
        bindClickListeners();
        applyFilterAndRefresh();
        setHasOptionsMenu(true);
    }

    private void saveFilterToCart() {
        ArrayList<JsonPayload> filters = CategoryFilterFragment.appliedFilters;
        // Each filter is written as its own one-object JSON array string: "key" holds the filter
        // title and "keyValue" its items array, giving the shape restoreFilterFromCart reads back.
        for (int i = 0; i < filters.size(); i++) {
            JSONArray jsonArr = new JSONArray();
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("key", filters.get(i).getTitle());
                jsonObj.put("keyValue", filters.get(i).getItems());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArr.put(jsonObj);
            String cartItem = jsonArr.toString();
            Log.d("cartItem", "" + cartItem);
            cartStorage.saveFilterItem(cartItem);
        }
    }

    /**
     * Registers this fragment for the grid button, the sort and filter rows and the select-all
     * checkbox; the calls go to onClick and onCheckedChanged.
     */
    private void bindClickListeners() {
        this.gridToggleButton.setOnClickListener(this);
        this.filterIcon.setOnClickListener(this);
        this.selectAllCheckBox.setOnCheckedChangeListener(this);
        this.sortLayout.setOnClickListener(this);
        this.filterLayout.setOnClickListener(this);
    }

    private void restoreFilterFromCart() {
        try {
            if (hasSavedFilters) {
                JSONArray cartItem = cartStorage.getFilterItems();
                // The static filter list is replaced only when storage holds at least one item, so
                // an empty store keeps the filters already in memory.
                if (cartItem.length() > 0) {
                    CategoryFilterFragment.appliedFilters = new ArrayList<>();
                    for (int i = 0; i < cartItem.length(); i++) {
                        try {
                            JSONObject jsonArr = cartItem.getJSONObject(i);
                            String key = jsonArr.getString("key");
                            // "keyValue" is read as a string and parsed again into a JSONArray,
                            // the reverse of saveFilterToCart storing the items array.
                            String keyValue = jsonArr.getString("keyValue");
                            JsonPayload payload = new JsonPayload(getActivity());
                            payload.setTitle(key);
                            payload.setItems(new JSONArray(keyValue));
                            CategoryFilterFragment.appliedFilters.add(payload);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new adapter, which drops any selection the previous adapter held and
     * hides the select-all row; isGridLayout records the mode so sorts and filters redraw the same
     * way.
     */
    private void showGridLayout() {
        this.selectAllLayout.setVisibility(View.GONE);
        this.isGridLayout = true;
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        productAdapter = new CategoryProductAdapter(getActivity(), products, "gridview",
                categoryName, selectAllCheckBox, this, selectAllLayout);
        recyclerView.setAdapter(productAdapter);
    }

    /**
     * Same as showGridLayout but with one column and the "listview" mode string for the adapter.
     */
    private void showListLayout() {
        this.selectAllLayout.setVisibility(View.GONE);
        this.isGridLayout = false;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        productAdapter = new CategoryProductAdapter(getActivity(), products, "listview",
                categoryName, selectAllCheckBox, this, selectAllLayout);
        recyclerView.setAdapter(productAdapter);
    }

    private void setupToolbar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(categoryName);
    }

    private void showSortDialog() {
        Analytics.getInstance().trackScreen("Product Sort");
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sort_customer);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RadioButton aToZBtn = dialog.findViewById(R.id.tv_ascending);
        RadioButton zToABtn = dialog.findViewById(R.id.tv_descending);
        RadioButton recentBtn = dialog.findViewById(R.id.tv_sort_contact);
        RadioButton oldestBtn = dialog.findViewById(R.id.tv_sort_contactName);
        RadioButton priceHighToLowBtn = dialog.findViewById(R.id.tv_price_low_high);
        RadioButton priceLowToHighBtn = dialog.findViewById(R.id.tv_price_high_low);
        priceLowToHighBtn.setVisibility(View.GONE);
        priceHighToLowBtn.setVisibility(View.GONE);
        int preselection = -1;
        // The stored sort key is turned into an index and then into the button to check; an empty
        // or unknown key leaves every button unchecked.
        switch (sortOrder) {
            case "sort_by_ascending":
                preselection = 0;
                break;
            case "sort_by_descending":
                preselection = 1;
                break;
            case "sort_by_price_high":
                preselection = 2;
                break;
            case "sort_by_price_low":
                preselection = 3;
                break;
        }
        switch (preselection) {
            case 0:
                aToZBtn.setChecked(true);
                break;
            case 1:
                zToABtn.setChecked(true);
                break;
            // Keys 2 and 3 check the price buttons, which are hidden above, so a stored price sort
            // shows no visible selection.
            case 2:
                priceLowToHighBtn.setChecked(true);
                break;
            case 3:
                priceHighToLowBtn.setChecked(true);
                break;
        }
        recentBtn.setVisibility(View.GONE);
        oldestBtn.setVisibility(View.GONE);
        ImageView closeBtn = dialog.findViewById(R.id.btn_close);
        // Only the ascending and descending buttons get click handlers, and each applies its sort
        // and closes the dialog.
        bindDescendingOption(dialog, zToABtn);
        bindAscendingOption(dialog, aToZBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Back presses and outside taps don't close the dialog; only the close icon or a sort
        // choice does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showSearchBar() {
        // The search menu item is hidden while the search field is shown and made visible again by
        // the clear button.
        menu.findItem(R.id.search).setVisible(false);
        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.search_layout);
        actionBar.setDisplayShowTitleEnabled(false);

        final EditText searchField = actionBar.getCustomView().findViewById(R.id.edtSearch);
        final LinearLayout parentLayout = actionBar.getCustomView().findViewById(R.id.searchlayout);

        final ImageView clearBtn = actionBar.getCustomView().findViewById(R.id.cancelbtn);
        clearBtn.setVisibility(View.VISIBLE);

        //adjust edit text size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int windowWidth = displayMetrics.widthPixels;
        Log.d("windowWidth", "" + windowWidth);
        // (windowWidth * searchBoxWidth) / total whole width.
        int width = (windowWidth * 333) / 444;
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width - 75, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchField.setLayoutParams(layoutParams);
        parentLayout.setLayoutParams(params);
        searchField.requestFocus();

        InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        searchField.setCursorVisible(true);
        searchField.setHint(getActivity().getString(R.string.search_product));
        // All three callbacks filter the adapter with the trimmed text; afterTextChanged runs
        // last, so the adapter ends up filtered by the field's final content.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("onTextChanged", "" + charSequence.toString());
                if (productAdapter != null) {
                    productAdapter.filter(charSequence.toString().trim());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("", "" + charSequence.toString());
                if (productAdapter != null) {
                    productAdapter.filter(charSequence.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("afterTextChanged", "" + editable.toString());
                if (productAdapter != null) {
                    productAdapter.filter(editable.toString().trim());
                }
            }
        });
        // Restores the toolbar and search icon, and empties the field, which also fires the
        // watcher; the adapter is then reset with an empty query to show all products.
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                clearBtn.setVisibility(View.GONE);
                menu.findItem(R.id.search).setVisible(true);
                searchField.setText("");
                actionBar.getCustomView().setVisibility(View.GONE);
                if (productAdapter != null) {
                    productAdapter.filter("");
                }
            }
        });
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // On the keyboard search action the keyboard is hidden; returning false in every
                // case leaves the default editor action handling in place.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Select-all rebuilds both selection lists from scratch: each product is marked active,
        // and its first entry's attribute name is joined with its code as "image,code", turned
        // into an image URI and summarised as text.
        if (checked) {
            selectedImageUris = new ArrayList<>();
            selectedImagePaths = new ArrayList<>();
            productAdapter.selectedKeys = new ArrayList<>();
            productAdapter.selectedItems = new ArrayList<>();
            for (int i = 0; i < productAdapter.items.size(); i++) {
                productAdapter.items.get(i).setActive(true);
                // Assumes every product has at least one entry whose first element is a
                // ProductAttribute.
                productAdapter.selectedKeys.add(((ProductAttribute) productAdapter.items.get(i).getEntries().get(0)).getAttributeName()
                        + "," + productAdapter.items.get(i).getSuffix());
                addImageUri(productAdapter.selectedKeys, i);
                String productDetails = buildProductDetails(productAdapter.items.get(i));
                productAdapter.selectedItems.add(productDetails);
                selectedImagePaths.add(productDetails);
            }
        } else {
            // Unchecking clears the adapter's selection lists and deactivates every product;
            // selectedImageUris and selectedImagePaths keep their old contents.
            productAdapter.selectedKeys = new ArrayList<>();
            productAdapter.selectedItems = new ArrayList<>();
            for (int i = 0; i < productAdapter.items.size(); i++) {
                productAdapter.items.get(i).setActive(false);
            }
        }
        // One full refresh redraws every checkbox state after the loop.
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Any view other than the grid button is sent to the filter or sort branch; the grid
        // button toggles between the two layouts.
        if (i != R.id.btn_grid) {
            if (i == R.id.ll_filterBy) {
                Bundle bundle = new Bundle();
                if (CategoryFilterFragment.appliedFilters != null) {
                    // Active filters are saved to storage and passed to the filter screen, marked
                    // with "isFilter_apply", so it can show them as selected; otherwise it opens
                    // with only the category name.
                    if (CategoryFilterFragment.appliedFilters.size() > 0 && hasFilterApplied) {
                        saveFilterToCart();
                        bundle.putSerializable("selected_filter", CategoryFilterFragment.appliedFilters);
                        bundle.putString("isFilter_apply", "filterApplied");
                        openFilterScreen(bundle);
                    } else {
                        openFilterScreen(bundle);
                    }
                } else {
                    openFilterScreen(bundle);
                }
            } else if (i == R.id.ll_sortBy) {
                showSortDialog();
            }
        } else if (!isGridLayout) {
            // Moving to the grid sets the l_grid_248 background on the toggle; moving to the list
            // sets l_list_248.
            this.gridToggleButton.setBackground(getActivity().getResources().getDrawable(R.drawable.l_grid_248));
            this.selectAllLayout.setVisibility(View.GONE);
            showGridLayout();
        } else {
            //list
            this.gridToggleButton.setBackground(getActivity().getResources().getDrawable(R.drawable.l_list_248));
            this.selectAllLayout.setVisibility(View.GONE);
            showListLayout();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.findItem(R.id.search).setVisible(true);
        // Kept so showSearchBar and its clear button can hide and show the search item later.
        this.menu = menu;
        // Posted so it runs after the current message, by which time the menu item's view can be
        // found in the activity; the long-click listener returns false, so long presses aren't
        // consumed.
        new Handler().post(new Runnable() {
            public void run() {

                View filter = MainActivity.instance.findViewById(R.id.search);
                if (filter != null) {
                    filter.setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_category_product_list, viewGroup, false);
        setupScreen();
        return this.rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Search opens the search bar; true is returned for every item, so all selections are
        // reported as handled.
        switch (menuItem.getItemId()) {
            case R.id.search:
                if (menuItem.getItemId() == R.id.search) {
                    showSearchBar();
                }
        }
        return true;
    }

    private void bindDescendingOption(final Dialog dialog, RadioButton rb1) {
        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applySortOrder("sort_by_descending", dialog);
            }
        });
    }

    private void openFilterScreen(Bundle bundle) {
        // Every navigation to the filter screen carries the current category under "categoryName".
        bundle.putString("categoryName", categoryName);
        navigationHelper.openScreen("fragment_category_productList_filter_by", bundle);
    }

    /**
     * First load takes no sort key and no filters. When products are found, the grid is always the
     * starting layout and the empty message is hidden; otherwise only the empty message shows.
     */
    private void loadProducts() {
        try {
            if (categoryName.equals("All Product")) {
                products = productRepository.findProductsByGroup("", "", null);
            } else {
                products = productRepository.findProductsByGroup(categoryName, "", null);
            }
            if (products.size() > 0 && products != null) {

                showGridLayout();
                emptyText.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindAscendingOption(final Dialog dialog, RadioButton rb) {

        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applySortOrder("sort_by_ascending", dialog);
            }
        });
    }

    /**
     * Re-queries with the new sort key and the filters currently active, then stores the key in
     * the static field so filter reapplication and the dialog use it later.
     */
    private void applySortOrder(String sortBy, Dialog dialog) {
        products = new ArrayList<>();
        if (categoryName.equals("All Product")) {
            products = productRepository.findProductsByGroup("", sortBy,
                    CategoryFilterFragment.appliedFilters);
        } else {
            products = productRepository.findProductsByGroup(categoryName, sortBy,
                    CategoryFilterFragment.appliedFilters);
        }
        sortOrder = sortBy;
        Analytics.getInstance().

                trackEvent("Sort", "Sort By " + sortBy, "Product Sort", 1L);
        if (isGridLayout) {
            showGridLayout();
        } else {
            showListLayout();
        }
        dialog.dismiss();
    }

    @Override
    public void onItemsRemoved(ArrayList<String> removedItems) {
        selectedImageUris = new ArrayList<>();
        if (removedItems != null && removedItems.size() > 0) {
            for (int i = 0; i < removedItems.size(); i++) {
                addImageUri(removedItems, i);
            }
        }
    }

    private void addImageUri(ArrayList<String> removedItems, int i) {
        // An entry is "image,code"; only the part before the first comma is used as the image
        // location. For example, "/pictures/p1.jpg,P01" gives "/pictures/p1.jpg".
        String[] strings = removedItems.get(i).split(",");
        // Addresses containing "http" are loaded by Picasso into the hidden product image view,
        // and the bitmap read back from that view is written out by the helper, whose returned Uri
        // is kept.
        if (strings[0].contains("http")) {
            RequestCreator pic = Picasso.get()
                    .load(strings[0]);
            pic.placeholder(R.drawable.no_image_not_available_sorry);
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    imageTargets.remove(this);
                    selectedImageUris.add(bitmapUriWriter.saveBitmapToGallery(MainActivity.instance, bitmap));
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    imageTargets.remove(this);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            imageTargets.add(target);
            pic.into(target);
        } else {
            // A local path is wrapped with FileProvider under the app's authority string, so it
            // must lie in a directory that provider is set up to share.
            Uri uri = FileProvider.getUriForFile(MainActivity.instance,
                    "com.elveren.advance_product_catalog",
                    new File(strings[0]));
            selectedImageUris.add(uri);
        }

    }

    @Override
    public void onItemsAdded(ArrayList<String> addedItems) {
        // Replaces the summaries with a copy of the adapter's list, so the adapter can change its
        // own list without affecting this one.
        selectedImagePaths = new ArrayList<>();
        selectedImagePaths.addAll(addedItems);

    }

    /**
     * Builds a multi-line summary with one "label: value" line per filled field; the labels come
     * from string resources and empty or null fields are skipped. Sort order is the exception: it
     * is added whenever it is non-null.
     */
    private String buildProductDetails(AccountProfile product) {
        String details = "";
        if (product.getLabel() != null && !product.getLabel().equals("")) {
            details += getActivity().getString(R.string.product_name_head) + ": "
                    + product.getLabel() + "\n";
        }
        if (product.getSuffix() != null && !product.getSuffix().equals("")) {
            details += getActivity().getString(R.string.code) + ": "
                    + product.getSuffix() + "\n";
        }
        if (product.getName() != null && !product.getName().equals("")) {
            details += getActivity().getString(R.string.category) + ": "
                    + product.getName() + "\n";
        }
        if (product.getFooter() != null && !product.getFooter().equals("")) {
            details += getActivity().getString(R.string.alias) + ": "
                    + product.getFooter() + "\n";
        }
        if (product.getAlias() != null) {
            details += getActivity().getString(R.string.sort_order) + ": "
                    + product.getAlias() + "\n";
        }
        // Zero or null is omitted. The default DecimalFormat hides the separator for whole
        // numbers and rounds to at most three decimals; grouping commas are then removed, so
        // 1234.5 printed as "1,234.5" becomes "1234.5" and 2.0 becomes "2".
        if (product.getRating() != null && product.getRating() != 0) {
            DecimalFormat format = new DecimalFormat();
            format.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.US));
            format.setDecimalSeparatorAlwaysShown(false);
            String formattedPrice = format.format(product.getRating());
            if (formattedPrice.contains(",")) {
                formattedPrice = formattedPrice.replace(",", "");
            }
            details += getActivity().getString(R.string.weight_in_kg) + ": "
                    + formattedPrice + "\n";
        }

        if (product.getCategory() != null && !product.getCategory().equals("")) {
            details += getActivity().getString(R.string.unit_of_measuremnet) + ": "
                    + product.getCategory() + "\n";
        }
        if (product.getAlias2() != null && !product.getAlias2().equals("")) {
            details += getActivity().getString(R.string.other_uom_hint) + ": "
                    + product.getAlias2() + "\n";
        }
        // The minimum quantity is looked up by product code and label; its string form "0.0" means
        // no minimum, so 5.0 is shown as "5" and zero is left out.
        String minQty = String.valueOf(appPreferences.getLowStockQty(product.getSuffix(), product.getLabel()));
        if (minQty != null && !minQty.equals("")&&!minQty.equals("0.0")) {
            DecimalFormat format = new DecimalFormat();
            format.setDecimalSeparatorAlwaysShown(false);
            details += getActivity().getString(R.string.min_qty_visibility) + ": "
                    + format.format(Double.valueOf(minQty)) + "\n";
        }
        return details;
    }
}
