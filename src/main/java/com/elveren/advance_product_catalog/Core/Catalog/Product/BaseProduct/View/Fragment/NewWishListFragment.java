/*
 * Builds or edits a wishlist from a name field and a list of catalog products, whose chosen
 * entries are held in the shared selectedProducts list, with a search bar that filters the product
 * adapter. onCreateView loads services and shows every catalog product, then sets the toolbar.
 * After that, applyArguments switches to edit mode when the arguments carry wishlist_name,
 * pre-selecting the products already stored under that name. Submitting checks the name and the
 * selection, then either inserts a new wishlist or, when flag is "Update", renames and re-saves it
 * through SheetSyncManager after checking that a changed name is not taken. Both paths stage items
 * with setFlaggedRecords before the name-based save call.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment;

import android.content.Context;
import android.content.res.Resources;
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;
import app.order.shipping.AccountProfile;
import app.order.shipping.FlaggedRecord;
import app.sheets.sync2.SheetSyncManager;
import app.catalog.adapter.ProductWishlistAdapter;

import java.util.ArrayList;

public class NewWishListFragment extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    private Button submitButton, clearButton;
    private EditText nameEdit;
    private Menu menu;
    private View rootView;
    /**
     * wishlistName and wishlistId are set only in edit mode; flag stays null for a new list, and
     * submit updates only when flag equals "Update" exactly.
     */
    private String wishlistName, flag = null;
    private int wishlistId;

    private RecyclerView productRecycler;
    private ProductWishlistAdapter productAdapter;
    /**
     * Static and shared, reset to an empty list by initServices and by the clear-all button;
     * submit refuses to save while it is empty. Within this class, entries are added only by
     * mergeUpdatedProducts.
     */
    public static ArrayList<FlaggedRecord> selectedProducts;
    /**
     * Every catalog product, loaded once in initServices and shown in create mode and after
     * clear-all.
     */
    private ArrayList<AccountProfile> allProducts;

    private CatalogDatabaseHelper productStore;


    /**
     * Used for inserts and for reading the stored products of a wishlist; updateWishlist builds
     * its own local instance instead.
     */
    private SheetSyncManager wishlistDatabase;

    public static TextView emptyProductLabel;

    public NewWishListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_new_wishlist, container, false);
        rootView = view;
        // Needed for the options menu callbacks below to be called for this fragment.
        setHasOptionsMenu(true);

        // Order matters: applyArguments fills fields that initComponents bound, may replace the
        // adapter that showNewProducts created, and sets a title that overrides the one from
        // setupToolbar.
        initComponents();
        setupToolbar();
        applyArguments();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Clears the selection by replacing the list, then redraws the full catalog in create
            // mode, dropping any edit-mode view.
            case R.id.btn_clear_all:
                selectedProducts = new ArrayList<>();
                showProducts(allProducts, "new");
                break;
            case R.id.btn_submit:
                submit();
                break;
        }


    }

    private void bindViews() {
        nameEdit = (EditText) rootView.findViewById(R.id.et_wishlist_new_name);
        productRecycler = (RecyclerView) rootView.findViewById(R.id.rv_wishlist_products);
        emptyProductLabel = (TextView) rootView.findViewById(R.id.tv_no_product);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        clearButton = (Button) rootView.findViewById(R.id.btn_clear_all);

        bindClickListeners();
    }

    private void bindClickListeners() {
        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    /**
     * initServices must come first, because it loads allProducts and the stores that
     * showNewProducts and the later edit steps use.
     */
    private void initComponents() {
        initServices();
        bindViews();
        showNewProducts();
    }

    private void setupToolbar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.create_wish_list));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.create_wish_list));
    }

    private void applyArguments() {
        try {
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                // Edit mode is chosen only by the wishlist_name key; arguments without it leave
                // the create title from setupToolbar in place. getInt yields 0 when wishlist_id is
                // absent.
                if (bundle.containsKey("wishlist_name")) {
                    wishlistName = bundle.getString("wishlist_name");
                    wishlistId = bundle.getInt("wishlist_id");
                    flag = bundle.getString("flag");
                    fillEditFields();
                    submitButton.setText(getResources().getString(R.string.update));
                    ActionBar actionBar = MainActivity.instance.getSupportActionBar();
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.setDisplayShowHomeEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setTitle(getResources().getString(R.string.edit_wishlist));
                    MainActivity.instance.getSupportActionBar().setTitle(getResources().getString(R.string.edit_wishlist));
                }
            } else {
                ActionBar actionBar = MainActivity.instance.getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getResources().getString(R.string.add_wish_list_header));
                MainActivity.instance.getSupportActionBar().setTitle(getResources().getString(R.string.add_wish_list_header));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs nameEdit bound and selectedProducts created, which initComponents has done by the time
     * applyArguments calls this.
     */
    private void fillEditFields() {
        nameEdit.setText(wishlistName);
        mergeUpdatedProducts();
    }

    /**
     * Matches each catalog product to the stored wishlist products by product code, ignoring case
     * and stopping at the first match. For each match it records the stored code and name in
     * selectedProducts and copies the stored quantity onto the catalog product. Example: catalog
     * codes A1, B2 and C3 with stored b2 give one selected entry, and B2 takes b2's quantity;
     * stored codes missing from the catalog are not carried over. The matched list is then shown
     * with the update flag.
     */
    private void mergeUpdatedProducts() {
        ArrayList<AccountProfile> products = productStore.getProducts();

        ArrayList<AccountProfile> wishlistProduct = wishlistDatabase.loadProductsByGroup(wishlistName);

        for (int i = 0; i < products.size(); i++) {
            String code = products.get(i).getProductCode();
            for (int j = 0; j < wishlistProduct.size(); j++) {
                if (code.equalsIgnoreCase(wishlistProduct.get(j).getProductCode())) {
                    FlaggedRecord selectedProduct = new FlaggedRecord();
                    selectedProduct.setCaption(wishlistProduct.get(j).getProductCode());
                    selectedProduct.setRemark(wishlistProduct.get(j).getLabel());
                    selectedProducts.add(selectedProduct);
                    products.get(i).setQuantity(wishlistProduct.get(j).getQuantity());
                    break;
                }
            }
        }
        showProducts(products, "update");
    }

    /**
     * Resets the static selection so entries from an earlier instance of this fragment do not
     * carry over.
     */
    private void initServices() {
        wishlistDatabase = new SheetSyncManager(getActivity());
        productStore = new CatalogDatabaseHelper(getActivity());
        new AppUtils(getActivity());
        selectedProducts = new ArrayList<>();
        allProducts = new ArrayList<>();
        loadAllProducts();
    }

    private void loadAllProducts() {
        allProducts = productStore.getProducts();
    }

    /**
     * Replaces the layout manager and adapter on every call; the adapter receives the mode flag,
     * the current wishlistName (null in create mode) and an empty string. If building the adapter
     * throws, the exception is printed and the previous adapter stays attached.
     */
    private void showProducts(ArrayList<AccountProfile> products, String flag) {
        try {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            productRecycler.setLayoutManager(mLayoutManager);

            productAdapter = new ProductWishlistAdapter(getActivity(), products, flag, wishlistName, "");
            productRecycler.setAdapter(productAdapter);
            // The "No product" note shows only while the list has no rows (a search refreshes it).
            emptyProductLabel.setVisibility(products.size() == 0 ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //region Search bar
    private void showSearchBar() {
        // Only the search item is handled on this screen; it is hidden while the search layout is
        // shown and restored by the cancel button.
        menu.findItem(R.id.search).setVisible(false);

        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.search_layout);
        actionBar.setDisplayShowTitleEnabled(false);


        final EditText searchInput = (EditText) actionBar.getCustomView()
                .findViewById(R.id.edtSearch);
        LinearLayout layout = (LinearLayout) actionBar.getCustomView()
                .findViewById(R.id.searchlayout);
        final ImageView cancelButton = (ImageView) actionBar.getCustomView()
                .findViewById(R.id.cancelbtn);
        cancelButton.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        int width = metrics.widthPixels;
        Log.d("windowWidth", "" + width);

        // The search field spans three quarters of the screen width
        Toolbar.LayoutParams toolbarParams = new Toolbar.LayoutParams(
                Math.round((width * 333) / 444), android.app.ActionBar.LayoutParams.WRAP_CONTENT);

        // Integer division runs first, so a 720-pixel-wide screen gives 720 * 333 / 444 = 540
        // pixels for the layout and 540 - 75 = 465 for the input.
        searchInput.setLayoutParams(new LinearLayout.LayoutParams(toolbarParams.width - 75, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setLayoutParams(toolbarParams);
        Log.d("Width", "" + toolbarParams.width);

        searchInput.requestFocus();
        searchInput.setHint(getActivity().getString(R.string.search_product));
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        searchInput.setCursorVisible(true);

        // Each callback filters the product adapter with the trimmed text; the field is read at
        // call time, so whichever adapter is attached at that moment is used.
        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Log.d("afterTextChanged", "txt_changed: " + s.toString());
                NewWishListFragment.this.productAdapter.filterProducts(s.toString().trim());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("beforeTextChanged", "txt_changed: " + s.toString());
                NewWishListFragment.this.productAdapter.filterProducts(s.toString().trim());
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", "txt_changed: " + s.toString());
                NewWishListFragment.this.productAdapter.filterProducts(s.toString().trim());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                cancelButton.setVisibility(View.GONE);
                menu.findItem(R.id.search).setVisible(true);
                searchInput.setText("");
                actionBar.getCustomView().setVisibility(View.GONE);

                // Filters with an empty query only when the adapter currently displays products;
                // unlike the wishlist screen, nothing is reloaded from the database.
                if (NewWishListFragment.this.productAdapter.displayedProducts != null
                        && NewWishListFragment.this.productAdapter.displayedProducts
                        .size() > 0) {
                    NewWishListFragment.this.productAdapter.filterProducts("");
                }
            }
        });

        searchInput
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }

                        // Returning false leaves the editor's default handling in place.
                        return false;
                    }
                });
    }

    //endregion

    //region Action methods
    private void submit() {
        // Checks run in order: an empty name focuses the field and asks for a name, and an empty
        // selection asks for products. Only then does flag choose the action, and a flag other
        // than null or "Update" saves nothing.
        try {
            new FormValidator(getActivity());
            if (nameEdit.getText().toString().trim().equals("")) {
                requestFocusAndHideKeyboard(nameEdit);
                Toast.makeText(getActivity(), getResources().getString(R.string.enter_list_name), Toast.LENGTH_SHORT).show();
            } else if (selectedProducts.size() > 0) {
                if (flag == null) {
                    insertWishlist();
                } else if (flag.equals("Update")) {
                    updateWishlist();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.add_product_wishlist), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Items are staged before saveGroupItems, which receives only the trimmed name. A result above
     * zero counts as success, clears the name field and pops the back stack; otherwise a failure
     * toast is shown and the screen stays open.
     */
    private void insertWishlist() {
        wishlistDatabase.setFlaggedRecords(selectedProducts);

        if (wishlistDatabase.saveGroupItems(nameEdit.getText().toString().trim()) > 0) {

            Analytics.getInstance().trackEvent("WishList", "Add", "fragment_new_wish_list", 1);
            Toast.makeText(getActivity(), getResources().getString(R.string.wishlist_added_success), Toast.LENGTH_SHORT).show();
            nameEdit.setText("");
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Stages a single record carrying the new trimmed name and the original wishlistId, then
     * decides whether to save. Keeping the same name, ignoring case, always saves; a different
     * name saves only when wishlistExists reports it unused, and otherwise a toast says the name
     * exists. Only resource lookup failures are caught here.
     */
    private void updateWishlist() {
        try {
            ArrayList<FlaggedRecord> wlist = new ArrayList<FlaggedRecord>();
            FlaggedRecord fr = new FlaggedRecord();
            fr.setWishlistName(nameEdit.getText().toString().trim());
            // The product code is whatever a newly constructed FlaggedRecord returns.
            fr.setProductCode(new FlaggedRecord().getProductCode());
            fr.setWishlistId(wishlistId);
            wlist.add(fr);
            // A local instance shadows the field, so the staged record lives only in this
            // instance, which is then passed on to saveToDatabase.
            SheetSyncManager wishlistDatabase = new SheetSyncManager(getActivity());
            wishlistDatabase.setFlaggedRecords(wlist);
            boolean isExists = wishlistDatabase.wishlistExists(nameEdit.getText().toString().trim());
            if (nameEdit.getText().toString().trim()
                    .equalsIgnoreCase(wishlistName)) {
                saveToDatabase(wishlistDatabase);
            } else {
                if (isExists) {
                    Toast.makeText(MainActivity.instance, R.string.wishlist_exist, Toast.LENGTH_SHORT).show();
                } else {
                    saveToDatabase(wishlistDatabase);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames using the single staged record, then restages selectedProducts, removes the rows
     * stored under the previous wishlistName and saves the selection under the new trimmed name.
     * Deleting before saving matters when the name is unchanged: if the save came first, the
     * delete by that same name would remove the fresh rows.
     */
    private void saveToDatabase(SheetSyncManager wishlistDatabase) {
        try {
            long rowId = wishlistDatabase.updateWishlistName(nameEdit.getText().toString().trim());
            Log.d("fwln", "aa_rowId " + rowId);

            wishlistDatabase.setFlaggedRecords(selectedProducts);

            // Drop the entries stored under the previous name before saving again
            wishlistDatabase.deleteWishlist(wishlistName);

            long savedRowId = wishlistDatabase.saveGroupItems(nameEdit.getText().toString().trim());
            Log.d("fwln", "aa_rowId1 " + savedRowId);
            // Any result other than -1 counts as success, unlike insertWishlist, which requires a
            // positive value; the fragment manager call then runs only while the fragment still
            // has an activity.
            if (savedRowId != -1) {
                Analytics.getInstance().trackEvent("WishList", "Update", "fragment_new_wish_list", 1);
                Toast.makeText(getActivity(), getResources().getString(R.string.wishlist_updated_success), Toast.LENGTH_SHORT).show();
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void showNewProducts() {
        showProducts(allProducts, "new");
    }

    /**
     * Sets the hidden soft-input state only when the view actually takes focus.
     */
    private void requestFocusAndHideKeyboard(View elementToGetFocus) {
        if (elementToGetFocus.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }
    //endregion

    //region Options Menu
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Unlike the wishlist screen, search is always offered here, even when there are no
        // products.
        menu.findItem(R.id.search).setVisible(true);

        this.menu = menu;
        // Deferred so the item view can be found once the menu is laid out; a null lookup is
        // skipped, and the listener returns false so long presses are not consumed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View searchMenuView = MainActivity.instance.findViewById(R.id.search);
                if (searchMenuView != null) {
                    searchMenuView.setOnLongClickListener(new View.OnLongClickListener() {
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
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.search) {
            Analytics.getInstance().trackEvent("WishList", "Search", "fragment_new_wish_list", 1);
            showSearchBar();

        }
        // Every item is reported as handled.
        return true;
    }

    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    public boolean onQueryTextChange(String newText) {
        // Covers calls made before showProducts has created an adapter.
        if (productAdapter != null) {
            productAdapter.filterProducts(newText);
        }
        return false;
    }

    @Override
    public boolean onClose() {
        return false;
    }

    //endregion

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("fragment_new_wish_list");
    }

}
