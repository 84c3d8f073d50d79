/*
 * Builds and drives the product list screen: products come from SheetSyncManager.loadProductList,
 * get their attribute entries attached, and are shown through a ProductListAdapter in a
 * RecyclerView with live search, a sort dialog, category and filter views, swipe to edit or
 * delete, select-all deletion and export. Sort and filter state lives in public static fields here
 * and in ProductFilterFragment, so it survives when this fragment is rebuilt and decides whether
 * the next load queries the store or reuses the last sorted list. onCreateView fixes the call
 * order: helpers first, because accountStatus feeds every visibility decision, then view lookup,
 * loading, category narrowing, search setup and finally the saved-filter reload, which can replace
 * the adapter the first load built.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.customer.sync.CustomerSyncManager;
import app.catalog.model.JsonPayload;
import app.catalog.store.AttributeStore;
import app.catalog.attribute.model.ProductAttribute;
import app.order.shipping.AccountProfile;
import app.catalog.adapter.ProductListAdapter;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import app.facade.DataFacade;
import app.importexport.ImportExportFragment;

import com.google.android.material.snackbar.Snackbar;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.GoogleSyncHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.subscriptions.CompositeSubscription;
import pub.devrel.easypermissions.AfterPermissionGranted;

public class ProductListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    /**
     * Static, so the reference outlives this fragment instance and is overwritten each time
     * findViews runs on a new view.
     */
    public static View headerView;
    public static LinearLayout deleteSelectAllLayout;
    private ImageView deleteIcon;
    ProductListAdapter productAdapter;
    public static CheckBox selectAllCheckBox;
    RelativeLayout contentLayout;
    TextView noProductText;
    /**
     * After loadProducts, currentProducts and visibleProducts point at the same list object, so
     * attribute entries set through one are seen through the other.
     */
    ArrayList<AccountProfile> currentProducts;
    ArrayList<AccountProfile> visibleProducts;
    RecyclerView productListView;
    Button addProductButton, importButton, exportButton;
    View rootView;
    private AppUtils appUtils;
    private GoogleSyncHelper accountHelper;
    private Snackbar snackBar;
    public static TextView noProductAvailableText;
    private DataFacade preferenceStore;
    private CompositeSubscription credentialStore;
    private app.catalog.repository.CatalogRepository productRepository;
    TextView productCountText;
    private SheetSyncManager productManager;
    CatalogDatabaseHelper productStore;
    private AttributeStore productTagStore;
    private CartPreferences sessionManager;
    /**
     * Independent copies made after each successful load; allProducts is the source that
     * filterByCategory narrows, and filteredProducts is cleared and refilled in place and then
     * handed to the adapter.
     */
    private ArrayList<AccountProfile> filteredProducts, allProducts;
    private LinearLayout sortLayout,filterLayout;
    private LinearLayout searchLayout;
    private SearchView searchView;
    /**
     * Stays null until initHelpers runs; findViews, updateButtonVisibility, loadProducts and
     * onCreateOptionsMenu all call getGuestMode on it, so initHelpers must come first.
     */
    private ConfigRecord accountStatus = null;
    /**
     * Snapshot written by every sort handler; while isSorted is true, loadProducts shows this list
     * instead of querying again.
     */
    public static ArrayList<AccountProfile> sortedProducts;
    /**
     * The add-product paths reset these statics to false and empty, so a list reopened after
     * adding a product starts unsorted and unfiltered; saving or deleting a product resets
     * isSorted, so the reopened list is read from storage.
     */
    public static Boolean isSorted = false;
    public static Boolean isFilterApplied = false;
    public static Boolean hasSavedFilter = false;
    /**
     * Holds one of "atoz", "ztoa", "productalise", "high_to_low" or "low_to_high"; showSortDialog
     * uses it to pre-check the matching option, and an empty value checks none.
     */
    public static String sortOrder = "";

    /**
     * Looks up every view this fragment touches, and wires the delete icon unless the session flag
     * is set.
     */
    private void findViews() {
        headerView = rootView.findViewById(R.id.header_product);
        TextView titleText = headerView.findViewById(R.id.screen_name);
        productCountText = headerView.findViewById(R.id.tv_prod_no);
        addProductButton = rootView.findViewById(R.id.add_new_product_name);
        importButton = rootView.findViewById(R.id.import_product);
        selectAllCheckBox = rootView.findViewById(R.id.checkbox_selectAll);
        deleteSelectAllLayout = rootView.findViewById(R.id.ll_delete_selectAll);
        deleteIcon = rootView.findViewById(R.id.deleteImage);
        sortLayout = rootView.findViewById(R.id.ll_sortBy);
        filterLayout = rootView.findViewById(R.id.ll_filterBy);
        searchLayout = rootView.findViewById(R.id.ll_search_layout);
        searchView = rootView.findViewById(R.id.search_product);
        CoordinatorLayout mainView = rootView.findViewById(R.id.cl_parent_view);
        RelativeLayout mainRelativeLayout = rootView.findViewById(R.id.mainRelativeLayout);
        productListView = rootView.findViewById(R.id.product_name_list);
        noProductText = rootView.findViewById(R.id.noProduct);
        noProductAvailableText = rootView.findViewById(R.id.noProduct_available);
        contentLayout = rootView.findViewById(R.id.mainRlLayout);
        exportButton = rootView.findViewById(R.id.export_product);
        // With the flag set, the icon gets no click listener and is not made visible here;
        // otherwise it is shown and opens a confirmation only when something is selected.
        if (accountStatus.getGuestMode()) {
            deleteIcon.setClickable(false);
        } else {
            deleteIcon.setVisibility(View.VISIBLE);
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read when the icon is tapped rather than when it is wired, because
                    // productAdapter is only created later in loadProducts and is replaced on
                    // every reload.
                    ArrayList<Integer> flag = productAdapter.selectedIds;
                    if (flag != null && flag.size() > 0) {
                        createDeleteDialog().show();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.delete_toast), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Narrows the shown list to one category passed in the fragment arguments under the key
     * "productCatogery"; any exception, including one from filterByCategory running before a list
     * exists, is printed and the unnarrowed list stays.
     */
    private void readCategoryArgument() {
        try {
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                if (bundle.containsKey("productCatogery")) {
                    filterByCategory(bundle.getString("productCatogery"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attached after each adapter is created, and only when the session flag is off, so users
     * under the flag get no swipe actions.
     */
    private void attachSwipeHelper() {
        // Swipe right to edit, swipe left to delete
        ItemTouchHelper.SimpleCallback swipeHandler = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            // Paints a colored strip and icon into the gap the row leaves as it slides; the sign
            // of dX picks the side, positive for a right swipe and negative for a left one.
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // sets background color and icon
                View itemView = viewHolder.itemView;
                // Only used for the edit icon's right edge: left + 235 - 142 puts that edge 93 px
                // from the row's left edge, the same point the icon's left edge is measured back
                // from.
                int iconMaxWidth = 235;
                Drawable deleteIcon;
                if (dX > 0) {
                    // right swipe => edit icon
                    ColorDrawable background = new ColorDrawable(Color.parseColor("#008000")); // green
                    Drawable editIcon = ContextCompat.getDrawable(MainActivity.instance, R.drawable.edit232);
                    editIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    // The green strip is exactly as wide as the swipe so far; with dX = 150 on a
                    // row whose left edge is 0, it covers x 0 to 150.
                    background.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + (int) dX, itemView.getBottom());
                    background.draw(c);
                    // Calculate position for edit icon
                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int editIconWidth = editIcon.getIntrinsicWidth();
                    int editIconHeight = editIcon.getIntrinsicWidth();
                    // Centers the icon vertically: a 200 px row and a 64 px icon give a margin of
                    // (200 - 64) / 2 = 68, so the icon spans y top+68 to top+132.
                    int editIconMargin = (itemHeight - editIconHeight) / 2;

                    // With a 64 px icon and the row's left edge at 0, the icon spans x 29 to 93.
                    int editIconLeft = itemView.getLeft() + 93 - editIconWidth;
                    int editIconRight = itemView.getLeft() + iconMaxWidth - 142;
                    int editIconTop = itemView.getTop() + editIconMargin;
                    int editIconBottom = editIconTop + editIconHeight;
                    editIcon.setBounds(editIconLeft, editIconTop, editIconRight, editIconBottom);
                    editIcon.draw(c);
                } else {
                    // left swipe => delete icon
                    ColorDrawable background = new ColorDrawable(Color.parseColor("#FF0000")); // red
                    deleteIcon = ContextCompat.getDrawable(MainActivity.instance, R.drawable.delete_232);
                    // The DST mode keeps the destination pixels, so this filter leaves the delete
                    // icon's own colors as they are.
                    deleteIcon.setColorFilter(Color.GRAY, PorterDuff.Mode.DST);
                    // dX is negative here, so the red strip starts inside the row's right edge;
                    // with right = 1080 and dX = -300 it covers x 780 to 1080.
                    background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                    background.draw(c);

                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int intrinsicWidth = deleteIcon.getIntrinsicWidth();
                    int intrinsicHeight = deleteIcon.getIntrinsicWidth();

                    int deleteIconMargin = 12;
                    // Pins the icon 12 px in from the row's right edge, so with right = 1080 and a
                    // 64 px icon it spans x 1004 to 1068 whatever the swipe distance.
                    int deleteIconLeft = itemView.getRight() - deleteIconMargin - intrinsicWidth;
                    int deleteIconRight = itemView.getRight() - deleteIconMargin;
                    int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    int deleteIconBottom = deleteIconTop + intrinsicHeight;

                    deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
                    deleteIcon.draw(c);
                }
                // Called after the background is drawn so the default handling still moves the row
                // itself across the painted strip.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Drag directions are 0 in the constructor, so no row is ever moved and no reorder
                // is reported.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The adapter position is taken when the swipe completes and passed to the
                // adapter, which owns both the delete confirmation and the edit navigation.
                int position = viewHolder.getAdapterPosition();
                if (swipeDir == ItemTouchHelper.LEFT) { // 4
                    productAdapter.showDeleteDialog(position);
                } else {
                    productAdapter.openEditProduct(position);
                }
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Returning 0 gives category header rows no movement flags, so they cannot be
                // swiped at all.
                if (viewHolder instanceof ProductListAdapter.CategoryViewHolder)
                    return 0;
                else
                    return super.getMovementFlags(recyclerView, viewHolder);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeHandler);
        itemTouchHelper.attachToRecyclerView(productListView);
    }

    /**
     * Under the session flag, hides add, import, select-all and bulk delete while keeping sort and
     * filter clickable; setClickListeners then runs in both cases, so it must follow findViews.
     */
    private void updateButtonVisibility() {
        if (accountStatus.getGuestMode()) {
            sortLayout.setClickable(true);
            filterLayout.setClickable(true);
            deleteSelectAllLayout.setVisibility(View.GONE);
            selectAllCheckBox.setVisibility(View.GONE);
            addProductButton.setVisibility(View.GONE);
            importButton.setVisibility(View.GONE);
        } else {
            addProductButton.setVisibility(View.VISIBLE);
            importButton.setVisibility(View.VISIBLE);
        }
        setClickListeners();
    }

    /**
     * Runs after an account result is accepted; keeps any existing productManager, gives it a
     * fresh ImportExportFragment as its sheet service and then loads the sheet rows.
     */
    private void initProductLoader() {
        if (productManager == null) {
            credentialStore = new CompositeSubscription();
            productManager = new SheetSyncManager(credentialStore, MainActivity.instance);
        }
        ImportExportFragment importer = new ImportExportFragment();
        productManager.setSheetService(importer);
        productManager.loadProductSheet();
    }

    /**
     * Stores each selected filter separately: every loop pass builds a one-element JSON array
     * holding {"key": title, "keyValue": items} and passes its text to saveFilterItem, so two
     * filters mean two calls.
     */
    private void saveCartItems() {
        ArrayList<JsonPayload> items = ProductFilterFragment.selectedFilters;
        for (int i = 0; i < items.size(); i++) {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("key", items.get(i).getTitle().toString());
                jsonObject.put("keyValue", items.get(i).getItems());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
            String response = jsonArray.toString();
            Log.d("cartItem", "" + response);
            sessionManager.saveFilterItem(response);
        }
    }

    /**
     * Configures the activity's action bar with three boolean calls and passes the manage-product
     * string through it twice, once via the fetched bar and once via a fresh lookup.
     */
    private void setupActionBar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.manage_product));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.manage_product));
    }

    private void setClickListeners() {
        addProductButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        selectAllCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Rebuilds ProductFilterFragment.selectedFilters from storage, but only when hasSavedFilter is
     * true and the stored array is non-empty; otherwise the existing list is left untouched.
     */
    private void restoreCartItems() {
        try {
            if (hasSavedFilter) {
                JSONArray cartItems = sessionManager.getFilterItems();
                if (cartItems.length() > 0) {
                    // The old list is replaced rather than appended to, so restored filters never
                    // mix with earlier ones.
                    ProductFilterFragment.selectedFilters = new ArrayList<JsonPayload>();
                    // Loop through the array elements
                    for (int i = 0; i < cartItems.length(); i++) {
                        try {
                            /* Get the respective JSON Objects and key pair values */
                            JSONObject object = cartItems.getJSONObject(i);
                            String keyValue = object.getString("key");
                            // "keyValue" is read back as text and parsed into a JSONArray again,
                            // matching how saveCartItems put the items array.
                            String items = object.getString("keyValue");
                            JsonPayload payload = new JsonPayload(getActivity());
                            payload.setTitle(keyValue);
                            payload.setItems(new JSONArray(items));
                            ProductFilterFragment.selectedFilters.add(payload);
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
     * Sets up the search field: its plate is found by resource name at runtime and made
     * transparent only if present, it stays expanded, and focus is cleared with the keyboard
     * hidden so the screen opens without typing.
     */
    private void setupSearchView() {
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        int plateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(plateId);
        if (searchPlate != null) searchPlate.setBackgroundColor(Color.TRANSPARENT);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        // Typing reaches onQueryTextChange, which forwards the text to the adapter's filter.
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setFocusable(false);
        searchView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * Shows a full-screen transparent overlay the first time any products are listed; the
     * "isProductFirstRun" flag defaults to true and is written false right after showing, so a
     * later visit never shows it.
     */
    private void showOverlayOnce() {
        if (currentProducts.size() > 0) {
            SharedPreferences preferences = getActivity().getSharedPreferences("PREFERENCE", getActivity().MODE_PRIVATE);
            if (preferences.getBoolean("isProductFirstRun", true)) {
                // Overlay Image layout
                Dialog overlayDialog = new Dialog(getActivity(), 0);
                overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                overlayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                overlayDialog.setContentView(R.layout.overlay_layout);
                overlayDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                LinearLayout overlayLayout = overlayDialog.findViewById(R.id.linear);
                // The overlay dismisses only through a tap on its root layout.
                overlayLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        overlayDialog.dismiss();
                    }
                });
                overlayDialog.show();
                preferences.edit().putBoolean("isProductFirstRun", false).apply();
            }
        }
    }

    /**
     * Reuses the customer sort layout: the two price options are shown, the contact option hidden,
     * and the contact-name option relabelled for product alias.
     */
    private void showSortDialog() {
        Analytics.getInstance().trackScreen("Product Sort");
        Dialog sortDialog = new Dialog(MainActivity.instance);
        sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sortDialog.setContentView(R.layout.dialog_sort_customer);
        Window window = sortDialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RadioButton txtAscending = (RadioButton) sortDialog.findViewById(R.id.tv_ascending);
        RadioButton txtDescending = (RadioButton) sortDialog.findViewById(R.id.tv_descending);
        RadioButton txtSortCustomer = (RadioButton) sortDialog.findViewById(R.id.tv_sort_contact);
        RadioButton txtSortCustomerName = (RadioButton) sortDialog.findViewById(R.id.tv_sort_contactName);
        RadioButton txtPriceHightoLow = (RadioButton) sortDialog.findViewById(R.id.tv_price_low_high);
        RadioButton txtPriceLowToHigh = (RadioButton) sortDialog.findViewById(R.id.tv_price_high_low);
        txtPriceLowToHigh.setVisibility(View.VISIBLE);
        txtPriceHightoLow.setVisibility(View.VISIBLE);
        // Pre-selects the option matching the last applied sort; an unknown or empty sortOrder
        // leaves every option unchecked.
        switch (sortOrder) {
            case "atoz": {
                txtAscending.setChecked(true);
                break;
            }
            case "ztoa": {
                txtDescending.setChecked(true);
                break;
            }
            case "productalise": {
                txtSortCustomerName.setChecked(true);
                break;
            }

            // The button found at tv_price_high_low is the one checked for "high_to_low" and the
            // one bound to bindSortPriceHigh below.
            case "high_to_low": {
                txtPriceLowToHigh.setChecked(true);
                break;
            }

            case "low_to_high": {
                txtPriceHightoLow.setChecked(true);
                break;
            }
        }
        txtSortCustomer.setVisibility(View.GONE);
        txtSortCustomerName.setText(R.string.product_alise);
        ImageView btnClose = (ImageView) sortDialog.findViewById(R.id.btn_close);
        bindSortDescending(sortDialog, txtDescending);
        bindSortAscending(sortDialog, txtAscending);
        bindSortByAlias(sortDialog, txtSortCustomerName);
        bindSortPriceHigh(sortDialog, txtPriceLowToHigh);
        bindSortPriceLow(sortDialog, txtPriceHightoLow);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortDialog.dismiss();
            }
        });
        // Back presses and outside taps are ignored, so only the close button or choosing a sort
        // dismisses the dialog.
        sortDialog.setCancelable(false);
        sortDialog.setCanceledOnTouchOutside(false);
        sortDialog.show();
    }

    /**
     * Fills the list either from the static sortedProducts snapshot or from an unsorted,
     * unfiltered query, attaches attribute entries to each product, then builds a new adapter or
     * shows the empty state.
     */
    private void loadProducts() {

        try {
            new DataFacade(getActivity()).getCurrentSession();
            if (isSorted) {
                currentProducts = new ArrayList<>();
                // The fresh list on the line above is discarded, so currentProducts aliases the
                // static snapshot itself.
                currentProducts = sortedProducts;
            } else {
                currentProducts = productManager.prepareImport("ProductList", "", "ProductList", null, null, false).first;
            }
            visibleProducts = currentProducts;
            // A null or empty result skips the list setup but still shows the no-product text
            // along with the header, search bar and content area.
            if (visibleProducts != null && visibleProducts.size() > 0) {
                filteredProducts = new ArrayList<>();
                allProducts = new ArrayList<>();
                filteredProducts.addAll(visibleProducts);
                allProducts.addAll(visibleProducts);
                for (int i = 0; i < visibleProducts.size(); i++) {
                    productStore.getProductIds(visibleProducts.get(i).getSuffix());
                    // Attribute ids are looked up by each product's code; only products with at
                    // least one id get entries set.
                    ArrayList<Integer> attrids = productTagStore.productIdsFor(visibleProducts.get(i).getSuffix());
                    if (attrids != null && attrids.size() > 0) {
                        ArrayList<ProductAttribute> tiers = new ArrayList<>();
                        for (int j = 0; j < attrids.size(); j++) {
                            // Each attribute is fetched through a new SheetSyncManager built on
                            // MainActivity.instance rather than through productManager.
                            tiers.add(new SheetSyncManager(MainActivity.instance).getProductAttribute(attrids.get(j)));

                        }
                        visibleProducts.get(i).setEntries(tiers);
                    }
                }
                if (visibleProducts.size() > 0) {
                    contentLayout.setVisibility(View.VISIBLE);
                    productListView.setVisibility(View.VISIBLE);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    productListView.setLayoutManager(mLayoutManager);
                    mLayoutManager.setAutoMeasureEnabled(true);
                    productListView.setHasFixedSize(true);
                    searchLayout.setVisibility(View.VISIBLE);
                    if (currentProducts != null && currentProducts.size() > 0) {
                        // The row count is reset to 0 before the failed count is read and shown in
                        // parentheses, so a count of 3 is displayed as "(3)".
                        productManager.setProductPage(0);
                        String remaining = "(" + productManager.getSheetCount() + ")";
                        productCountText.setText(remaining);
                    } else {
                        productCountText.setText("");
                    }
                    // A new adapter is made on every load; search, select-all and bulk delete all
                    // work through whichever adapter was assigned last.
                    productAdapter = new ProductListAdapter(getActivity(), visibleProducts);
                    productListView.setAdapter(productAdapter);
                    if (!accountStatus.getGuestMode()) {
                        attachSwipeHelper();
                    }
                } else {
                    searchLayout.setVisibility(View.GONE);
                    noProductText.setVisibility(View.VISIBLE);
                    headerView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    addProductButton.setVisibility(View.VISIBLE);
                    exportButton.setVisibility(View.GONE);
                    importButton.setVisibility(View.VISIBLE);
                }
            } else {
                searchLayout.setVisibility(View.VISIBLE);
                noProductText.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                addProductButton.setVisibility(View.VISIBLE);
                exportButton.setVisibility(View.GONE);
                importButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Account-picker results, such as the one started by requestAccount with code 1000, go to
     * accountHelper; once it has stored the chosen account the product export runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (accountHelper.onActivityResult(requestCode, resultCode, data)) {
            new ImportExportFragment().exportData("product", "");
        }
    }

    /**
     * Select-all handler for the header checkbox: checking rebuilds selectedIds from scratch,
     * unchecking empties it and deactivates every product, and both redraw the list.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            if (isChecked) {
                if (productAdapter.products != null && productAdapter.products.size() > 0) {
                    productAdapter.selectedIds = new ArrayList<>();
                    for (int i = 0; i < productAdapter.products.size(); i++) {
                        // Products with an empty label are neither marked nor selected; labels
                        // "A", "" and "C" give two selected ids.
                        if (!productAdapter.products.get(i).getLabel().equals("")) {
                            productAdapter.products.get(i).setActive(true);
                            // getVersion supplies the id stored in selectedIds, the same value
                            // createDeleteDialog later passes to getProductInfo and deleteProduct.
                            productAdapter.selectedIds.add(productAdapter.products.get(i).getVersion());
                        }
                    }
                    productAdapter.notifyDataSetChanged();
                }
            } else {
                productAdapter.selectedIds = new ArrayList<>();
                for (int i = 0; i < productAdapter.products.size(); i++) {
                    productAdapter.products.get(i).setActive(false);
                }
                productAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the buttons and layouts wired in setClickListeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new_product_name:
                // Adding a product clears all sort and filter state, including the price bounds,
                // before leaving the screen.
                isSorted = false;
                sortOrder = "";
                isFilterApplied = false;
                ProductFilterFragment.selectedFilters = new ArrayList<>();
                ProductFilterFragment.defaultRateMin = "";
                ProductFilterFragment.defaultRateMax = "";
                ProductFilterFragment.specialRateMin = "";
                ProductFilterFragment.specialRateMax = "";
                new AppUtils(getActivity()).openScreen("Add New Product", null);
                break;
            case R.id.import_product:
                appUtils.openScreen("Import/Export", null);
                break;
            case R.id.export_product:
                showExportDialog();
                break;
            case R.id.ll_sortBy:
                showSortDialog();
                break;
            case R.id.ll_filterBy:
                // Applied filters are persisted with saveCartItems and passed along with the
                // "filterApplied" marker, so the filter screen opens with them; otherwise it opens
                // empty.
                if (ProductFilterFragment.selectedFilters != null) {
                    if (ProductFilterFragment.selectedFilters.size() > 0 && isFilterApplied) {
                        saveCartItems();
                        Bundle args = new Bundle();
                        args.putSerializable("selected_filter", ProductFilterFragment.selectedFilters);
                        args.putString("isFilter_apply", "filterApplied");
                        appUtils.openScreen("Product filter", args);
                    } else {
                        appUtils.openScreen("Product filter", null);
                    }
                } else {
                    appUtils.openScreen("Product filter", null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the add and help menu items under the session flag, then posts a task so the lookups
     * run after the menu views have been added to the activity.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (accountStatus.getGuestMode()) {
            menu.findItem(R.id.add_payment).setVisible(false);
            menu.findItem(R.id.help_guide).setVisible(false);
        } else {
            menu.findItem(R.id.add_payment).setVisible(true);
            menu.findItem(R.id.help_guide).setVisible(true);
        }
        // The helper is constructed here without keeping the instance.
        new CatalogDatabaseHelper(getActivity());
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View overflow = MainActivity.instance.findViewById(R.id.overflow_search);
                // Each view is looked up through MainActivity.instance and may be absent, hence
                // the null checks; the listeners return false, reporting the long click as not
                // consumed.
                if (overflow != null) {
                    overflow.setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }
                View addPaymentView = MainActivity.instance.findViewById(R.id.add_payment);
                if (addPaymentView != null) {
                    addPaymentView.setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }

                View helpView = MainActivity.instance.findViewById(R.id.help_guide);
                if (helpView != null) {
                    helpView.setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Inflates the screen and runs the setup steps in an order each later step depends on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product, container, false);
        productStore = new CatalogDatabaseHelper(getActivity());
        new CartSyncManager(getActivity());
        new AppUtils(getActivity()).onStateChangeStart(getActivity());
        currentProducts = new ArrayList<>();
        visibleProducts = new ArrayList<>();
        this.productRepository = new app.catalog.repository.CatalogRepository(getActivity());
        // Must precede findViews because findViews reads accountStatus, which initHelpers sets.
        initHelpers();
        findViews();
        updateButtonVisibility();
        setupActionBar();
        // Must come before readCategoryArgument, which needs allProducts, filteredProducts and
        // productAdapter to exist.
        loadProducts();
        showOverlayOnce();
        readCategoryArgument();
        setupSearchView();
        setHasOptionsMenu(true);
        // Runs last so a restored filter replaces the adapter and list built by loadProducts.
        reloadFilteredProducts();
        return rootView;
    }

    /**
     * Always returns true, so every item, including unmatched ones, is reported as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_payment:
                // Under the session flag the add item does nothing; otherwise it performs the same
                // state reset as the add button.
                if (!accountStatus.getGuestMode()) {
                    sortOrder = "";
                    isSorted = false;
                    isFilterApplied = false;
                    ProductFilterFragment.selectedFilters = new ArrayList<>();
                    ProductFilterFragment.defaultRateMin = "";
                    ProductFilterFragment.defaultRateMax = "";
                    ProductFilterFragment.specialRateMin = "";
                    ProductFilterFragment.specialRateMax = "";
                    appUtils.openScreen("Add New Product", null);
                }
                break;
            case R.id.help_guide:
                Bundle args = new Bundle();
                args.putString("flag", "product_list_guide");
                appUtils.openScreen("Help Document", args);
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Products List");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (snackBar != null && snackBar.isShown()) {
            snackBar.dismiss();
        }
    }

    /**
     * One step of the deletion cascade: removes the product's language row when its trimmed code
     * is non-empty and such a row exists.
     */
    private void removeProductAlias(AccountProfile model) {
        try {
            if (!model.getSuffix().trim().equals("") && productStore.productLanguageExists(model.getSuffix().trim())) {
                productStore.deleteProductLanguage(model.getSuffix().trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only reads and logs the tier row count for the code; nothing is changed.
     */
    private void logTierCount(String code) {
        try {
            long productTagSize1 = productManager.countTierRows(code);
            Log.d("tierRow", "fragmentProducts: " + productTagSize1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only while isFilterApplied is true: restores saved filters, clears the stored session
     * data so they are used once, and re-queries with those filters and no sort order.
     */
    private void reloadFilteredProducts() {
        try {
            if (isFilterApplied) {
                restoreCartItems();
                // Cleared whether or not anything was restored, so saved filters never carry into
                // a later visit.
                sessionManager.clearAll();
                if (ProductFilterFragment.selectedFilters.size() > 0) {
                    currentProducts = new ArrayList<>();
                    // Unlike loadProducts, this path does not attach attribute entries, update the
                    // count text or show the search layout.
                    currentProducts = productManager.prepareImport("ProductList", "", "ProductList", null, ProductFilterFragment.selectedFilters, false).first;
                    visibleProducts = currentProducts;
                    if (visibleProducts != null && visibleProducts.size() > 0) {
                        filteredProducts = new ArrayList<>();
                        allProducts = new ArrayList<>();
                        filteredProducts.addAll(visibleProducts);
                        allProducts.addAll(visibleProducts);
                        if (visibleProducts.size() > 0) {
                            contentLayout.setVisibility(View.VISIBLE);
                            productListView.setVisibility(View.VISIBLE);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            productListView.setLayoutManager(mLayoutManager);
                            mLayoutManager.setAutoMeasureEnabled(true);
                            productListView.setHasFixedSize(true);
                            productAdapter = new ProductListAdapter(getActivity(), visibleProducts);
                            productListView.setAdapter(productAdapter);
                            if (!accountStatus.getGuestMode()) {
                                attachSwipeHelper();
                            }
                        }
                    } else {
                        // No matching product clears the selected filters, so the next filter
                        // visit starts empty, and the previous list stays on screen.
                        ProductFilterFragment.selectedFilters = new ArrayList<>();
                        Toast.makeText(getActivity(), R.string.product_not_match, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }catch (Resources.NotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * Cascade step: deletes commission rows stored under the product's trimmed code when any
     * exist.
     */
    private void deleteProductRecord(AccountProfile product) {
        try {
            if (!product.getSuffix().trim().equals("") && productStore.commissionCodeExists(product.getSuffix().trim())) {
                productStore.deleteCommissionByProductCode(product.getSuffix().trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cascade step: finds the inventory row by trimmed label and code and deletes it by id; both
     * must match for anything to be removed.
     */
    private void removeProductTiers(AccountProfile product) {
        try {
            if (!product.getSuffix().trim().equals("") && productStore.existsProductByCodeAndName(product.getLabel().trim(), product.getSuffix().trim())) {
                int inventoryId = productStore.getInventoryIdByNameAndCode(product.getLabel().trim(), product.getSuffix().trim());
                productStore.deleteInventoryItem(inventoryId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cascade step: gathers the attribute records linked to the untrimmed code and deletes them in
     * one batch, making no call when none are found.
     */
    private void removeProductStockTiers(AccountProfile product) {
        try {
            ArrayList<Integer> attrids = productTagStore.productIdsFor(product.getSuffix());
            ArrayList<ProductAttribute> entries = new ArrayList<ProductAttribute>();
            if (attrids != null && attrids.size() > 0) {
                for (int i = 0; i < attrids.size(); i++) {
                    entries.add(productManager.getProductAttribute(attrids.get(i)));
                }
            }
            if (entries.size() > 0) {
                productManager.countAttributeValues(entries);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the export task from the AppUtils instance, then offers Drive or on-device export;
     * each choice runs as soon as its radio button changes state.
     */
    public void showExportDialog() {
        // ExportTask is an inner class, so it is created through the appUtils instance.
        appUtils.new InternetCheckTask().execute();
        Button close;
        final Dialog exportDialog = new Dialog(MainActivity.instance);
        exportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exportDialog.setContentView(R.layout.dialog_export);
        Window window = exportDialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final RadioButton exportToDrive = (AppCompatRadioButton) exportDialog.findViewById(R.id.export_to_drive);
        final RadioButton exportToMobile = (AppCompatRadioButton) exportDialog.findViewById(R.id.export_to_mobile);
        close = (Button) exportDialog.findViewById(R.id.close_export);
        exportToDrive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleExportToDrive(exportDialog);
            }
        });

        exportToMobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The dialog is dismissed before the on-device export starts.
                exportDialog.dismiss();
                productStore.exportProductList();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportDialog.dismiss();
            }
        });
        exportDialog.setCancelable(false);
        exportDialog.setCanceledOnTouchOutside(false);
        exportDialog.show();
    }

    /**
     * Live search: each keystroke goes to the adapter's filter; with no products there is no
     * adapter and typing does nothing. Returning false leaves default handling to SearchView.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (productAdapter != null) {
            productAdapter.filterProducts(newText);
        }
        return false;
    }

    /**
     * Submitting only drops focus from the field; filtering already happened as the text changed.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        return false;
    }

    @Override
    public boolean onClose() {
        return false;
    }

    /**
     * Replaces the adapter's list with the products of one category; an empty category restores
     * every loaded product.
     */
    private void filterByCategory(String selectedCategory) {
        Boolean found = false;
        filteredProducts.clear();
        if (selectedCategory.equals("")) {
            filteredProducts.addAll(allProducts);
        } else {
            for (AccountProfile product : allProducts) {
                // The trimmed product name is compared case-insensitively with the untrimmed
                // category, so " Shoes " matches "shoes" but a category of " shoes" matches
                // nothing.
                if (product.getName() != null && product.getName().trim().toLowerCase().equals(selectedCategory.toLowerCase())) {
                    filteredProducts.add(product);
                }
            }
        }
        // Hands over filteredProducts itself, so a later clear in this method also empties the
        // list the adapter holds until it is refilled.
        productAdapter.setProducts(filteredProducts);
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Each sort handler shares this shape: query with its sort key and the current filters, fall
     * back to an unfiltered "sort_by_descending" query when that returns nothing, snapshot into
     * sortedProducts, refresh the adapter and record sortOrder.
     */
    private void bindSortDescending(final Dialog messageDialog, TextView txt) {
        txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentProducts = new ArrayList<>();
                currentProducts = productManager.prepareImport("ProductList", "", "ProductList", "sort_by_descending", ProductFilterFragment.selectedFilters, false).first;
                // Taking size() assumes the query returned a list; a null result would throw
                // inside the click handler.
                if (currentProducts.size() == 0) {
                    currentProducts = productManager.prepareImport("ProductList", "", "ProductList", "sort_by_descending", null, false).first;
                }
                // The copy lets loadProducts show this same order after the fragment is rebuilt,
                // as long as isSorted stays true.
                sortedProducts = new ArrayList<>();
                sortedProducts.addAll(currentProducts);
                productAdapter.setProducts(currentProducts);
                productAdapter.notifyDataSetChanged();
                isSorted = true;
                sortOrder = "ztoa";
                Analytics.getInstance().trackEvent("Sort", "Sort By (ztoa)", "Product Sort", (long) 1);
                messageDialog.dismiss();
            }
        });
    }

    private void bindSortAscending(final Dialog messageDialog, TextView txt) {
        txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentProducts = new ArrayList<>();
                currentProducts = productManager.prepareImport("ProductList", "", "ProductList", "sort_by_ascending", ProductFilterFragment.selectedFilters, false).first;
                // As in every sort handler, an empty filtered result falls back to the unfiltered
                // "sort_by_descending" query.
                if (currentProducts.size() == 0) {
                    currentProducts = productManager.prepareImport("ProductList", "", "ProductList", "sort_by_descending", null, false).first;
                }
                isSorted = true;
                sortOrder = "atoz";
                Analytics.getInstance().trackEvent("Sort", "Sort By (atoz)", "Product Sort", (long) 1);
                sortedProducts = new ArrayList<>();
                sortedProducts.addAll(currentProducts);
                productAdapter.setProducts(currentProducts);
                productAdapter.notifyDataSetChanged();
                messageDialog.dismiss();
            }
        });
    }

    private void bindSortPriceLow(final Dialog messageDialog, TextView txt) {
        txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentProducts = new ArrayList<>();
                // Reached from the option found at tv_price_low_high; it records "low_to_high" so
                // that option is pre-checked next time.
                currentProducts = productManager.prepareImport("ProductList", "", "ProductList", "sort_by_price_low", ProductFilterFragment.selectedFilters, false).first;
                if (currentProducts.size() == 0) {
                    currentProducts = productManager.prepareImport("ProductList", "", "ProductList", "sort_by_descending", null, false).first;
                }
                isSorted = true;
                sortOrder = "low_to_high";
                Analytics.getInstance().trackEvent("Sort", "Sort By (low_to_high)", "Product Sort", (long) 1);
                sortedProducts = new ArrayList<>();
                sortedProducts.addAll(currentProducts);
                productAdapter.setProducts(currentProducts);
                productAdapter.notifyDataSetChanged();
                messageDialog.dismiss();
            }
        });
    }

    private void bindSortPriceHigh(final Dialog messageDialog, TextView txt) {
        txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentProducts = new ArrayList<>();
                // Reached from the option found at tv_price_high_low and records "high_to_low".
                currentProducts = productManager.prepareImport("ProductList", "", "ProductList", "sort_by_price_high", ProductFilterFragment.selectedFilters, false).first;
                if (currentProducts.size() == 0) {
                    currentProducts = productManager.prepareImport("ProductList", "", "ProductList", "sort_by_descending", null, false).first;
                }
                isSorted = true;
                sortOrder = "high_to_low";
                Analytics.getInstance().trackEvent("Sort", "Sort By (high_to_low)", "Product Sort", (long) 1);
                sortedProducts = new ArrayList<>();
                sortedProducts.addAll(currentProducts);
                productAdapter.setProducts(currentProducts);
                productAdapter.notifyDataSetChanged();
                messageDialog.dismiss();
            }
        });
    }

    /**
     * With no account permission, launches the account chooser under request code 1000, whose
     * result returns through onActivityResult; otherwise exports the products directly.
     */
    @AfterPermissionGranted(1003)
    private void requestAccount() {
        ImportExportFragment exporter = new ImportExportFragment();
        if (!accountHelper.checkAccountPermission(true, "")) {
            Intent intent = MainActivity.sheetsCredential.newChooseAccountIntent();
            startActivityForResult(intent, 1000);
        } else {
            exporter.exportData("product", "");
        }
    }

    /**
     * Sorts by product alias with the same fallback and snapshot steps as the other sort handlers,
     * recording "productalise".
     */
    private void bindSortByAlias(final Dialog messageDialog, TextView txt) {
        txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                currentProducts = new ArrayList<>();
                currentProducts = productManager.prepareImport("ProductList", "", "ProductList", "sort_by_product_alise", ProductFilterFragment.selectedFilters, false).first;
                if (currentProducts.size() == 0) {
                    currentProducts = productManager.prepareImport("ProductList", "", "ProductList", "sort_by_descending", null, false).first;
                }
                isSorted = true;
                sortOrder = "productalise";
                Analytics.getInstance().trackEvent("Sort", "Sort By (productalise)", "Product Sort", (long) 1);
                sortedProducts = new ArrayList<>();
                sortedProducts.addAll(currentProducts);
                productAdapter.setProducts(currentProducts);
                productAdapter.notifyDataSetChanged();
                messageDialog.dismiss();
            }
        });
    }

    /**
     * Drive export path: pendingAction is set to "product" before anything else, whichever branch
     * follows; with no stored products it only shows a toast.
     */
    private void handleExportToDrive(Dialog messageDialog) {
        ImportExportFragment exporter = new ImportExportFragment();
        ImportExportFragment.pendingAction = "product";
        if (productStore.countProducts() > 0) {
            messageDialog.dismiss();
            // A selected account allows exporting right away; otherwise the account prerequisites
            // are checked in turn.
            if (MainActivity.sheetsCredential.getSelectedAccountName() != null) {
                exporter.exportData("product", "");
            } else {
                ensureAccountReady();
            }
        } else {
            messageDialog.dismiss();
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.no_product_available_toast), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles only the first missing prerequisite in order: Play Services, then a selected
     * account, then network; when all are present it does nothing.
     */
    private void ensureAccountReady() {
        if (!accountHelper.isPlayServicesAvailable()) {
            accountHelper.checkPlayServices();
        } else if (MainActivity.sheetsCredential.getSelectedAccountName() == null) {
            requestAccount();
        } else if (!accountHelper.isNetworkConnected()) {
            Toast.makeText(getActivity(), "" + (getActivity().getString(R.string.network_not_available)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes the product's rows fetched by trimmed code; the local variable named productStore is
     * a SheetSyncManager and hides the field of the same name inside this method.
     */
    public void removeAttributeRows(AccountProfile product) {
        try {
            SheetSyncManager productStore = new SheetSyncManager(getActivity());
            productStore.countAttributeValues(productStore.getAttributesFor(product.getSuffix().trim()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bulk-delete confirmation for the ids in productAdapter.selectedIds; it cannot be
     * cancelled by back press or outside tap, only by its buttons.
     */
    private AlertDialog createDeleteDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.dialog_delete_text))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        for (int i = 0; i < productAdapter.selectedIds.size(); i++) {
                            // Product info is read before the delete because the cascade below
                            // needs its code, label and name after the main row is gone.
                            AccountProfile deletedProduct = productStore.getProductInfo(productAdapter.selectedIds.get(i));
                            productStore.deleteProduct(productAdapter.selectedIds.get(i));
                            // The cascade runs only for products with a non-empty code; a product
                            // without one loses just its main row.
                            if (deletedProduct.getSuffix() != null && !deletedProduct.getSuffix().equals("")) {
                                logTierCount(deletedProduct.getSuffix());
                                removeProductAlias(deletedProduct);
                                deleteProductRecord(deletedProduct);
                                removeProductTiers(deletedProduct);
                                removeProductStockTiers(deletedProduct);
                                logDeletion(deletedProduct);
                                removeAttributeRows(deletedProduct);
                            }
                        }
                        // Leaves selection mode and hides the bulk-delete controls, then reopens
                        // the products screen so the list is rebuilt without the deleted rows.
                        productAdapter.selectionMode = false;
                        isSorted = false; // the reopened list is read from storage, not the sorted snapshot
                        deleteSelectAllLayout.setVisibility(View.GONE);
                        deleteIcon.setVisibility(View.GONE);

                        appUtils.openScreen("Products List", null);
                        Toast.makeText(getActivity(), getActivity().getString(R.string.product_deleted), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Performs a delete through productRepository by code and name; the log line only records the
     * returned value.
     */
    private void logDeletion(AccountProfile product) {
        Log.d("frgproducts", "delete" + productRepository.deleteProductCategory(product.getSuffix(), product.getName()));
    }

    /**
     * Creates the helpers and repositories used across the screen, all on MainActivity.instance;
     * the session read here sets accountStatus, on which the flag checks elsewhere depend.
     */
    public void initHelpers() {
        preferenceStore = new DataFacade(MainActivity.instance);
        accountStatus = preferenceStore.getCurrentSession();
        appUtils = new AppUtils(MainActivity.instance);
        appUtils.onStateChangeStart(MainActivity.instance);
        // Replaces the store created earlier in onCreateView, so both references end up on the
        // same store type.
        productStore = new CatalogDatabaseHelper(MainActivity.instance);
        productTagStore = new AttributeStore(MainActivity.instance);
        productManager = new SheetSyncManager(MainActivity.instance);
        accountHelper = new GoogleSyncHelper(MainActivity.instance, MainActivity.sheetsCredential);
        new CustomerSyncManager(MainActivity.instance);
        sessionManager = new CartPreferences(MainActivity.instance);
    }
}
