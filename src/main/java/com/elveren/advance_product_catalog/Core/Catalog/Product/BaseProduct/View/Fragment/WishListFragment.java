/*
 * Shows the saved wishlists in a vertical list read from the catalog database and lets the user
 * search them from the action bar. onCreateView runs initData, bindViews and loadWishlists in that
 * order and then sets up the toolbar; loadWishlists needs the database helper and the bound views,
 * so that order matters. loadWishlists also fills the wishlists field, which onCreateOptionsMenu
 * later reads to decide whether search is offered. Choosing the search item swaps the action bar
 * to a custom search layout whose text drives the adapter's filter, and its cancel button restores
 * the menu and reloads the list; the add item asks AppUtils to open the new-wishlist screen.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment;

import android.content.Context;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;
import app.order.shipping.FlaggedRecord;
import app.catalog.adapter.WishlistAdapter2;

import java.util.ArrayList;

public class WishListFragment extends Fragment implements View.OnClickListener {

    private Menu menu;
    private LinearLayout listContainer;
    private AppUtils appUtils;
    private CatalogDatabaseHelper productStore;

    /**
     * Replaced by the database result on every loadWishlists call; onCreateOptionsMenu reads its
     * size, so it must be filled before the menu is built.
     */
    ArrayList<FlaggedRecord> wishlists;

    private RecyclerView wishlistRecycler;
    View rootView;
    /**
     * Recreated by each loadWishlists call; the search listeners read this field at call time, so
     * they always reach the adapter that is currently attached.
     */
    WishlistAdapter2 adapter;

    /**
     * Static, so they refer to the views of the most recently created instance of this fragment;
     * bindViews overwrites them each time a view is created.
     */
    public static TextView emptyWishlistLabel, noSearchResultLabel;


    public WishListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wishlist, container, false);
        rootView = view;
        // Needed for onCreateOptionsMenu and onOptionsItemSelected below to be called for this
        // fragment.
        setHasOptionsMenu(true);

        initViews();
        setupToolbar();

        return rootView;
    }

    @Override
    public void onClick(View v) {

    }


    private void bindViews() {
        listContainer = (LinearLayout) rootView.findViewById(R.id.ll_wishlist_main_view);
        wishlistRecycler = (RecyclerView) rootView.findViewById(R.id.rv_wishlist_namelist);
        emptyWishlistLabel = (TextView) rootView.findViewById(R.id.no_wishlist_available);
        noSearchResultLabel = (TextView) rootView.findViewById(R.id.no_wishlist_found);
    }


    /**
     * initData must run first, because loadWishlists uses productStore as well as the views that
     * bindViews looks up.
     */
    private void initViews() {

        initData();
        bindViews();
        loadWishlists();
    }

    private void setupToolbar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.wish_list_header));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.wish_list_header));
    }

    //region Search bar
    private void showSearchBar() {
        // Both items are hidden while the search layout occupies the action bar; the cancel
        // handler below turns them back on.
        menu.findItem(R.id.search).setVisible(false);
        menu.findItem(R.id.add_payment).setVisible(false);
        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.search_layout);
        actionBar.setDisplayShowTitleEnabled(false);

        final EditText searchInput = (EditText) actionBar.getCustomView()
                .findViewById(R.id.edtSearch);
        LinearLayout layout = (LinearLayout) actionBar.getCustomView()
                .findViewById(R.id.searchlayout);
        final ImageView cancelButton = (ImageView) actionBar
                .getCustomView().findViewById(R.id.cancelbtn);
        cancelButton.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        int width = metrics.widthPixels;
        Log.d("FWL", "windowWidth: " + width);

        // The search field spans three quarters of the screen width
        final Toolbar.LayoutParams toolbarParams = new Toolbar.LayoutParams(
                Math.round((width * 333) / 444), android.app.ActionBar.LayoutParams.WRAP_CONTENT);

        // Integer division runs before Math.round, so on a 1080-pixel-wide screen the layout gets
        // 1080 * 333 / 444 = 810 pixels and the input 810 - 75 = 735 pixels.
        searchInput.setLayoutParams(new LinearLayout.LayoutParams(toolbarParams.width - 75, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setLayoutParams(toolbarParams);
        Log.d("FWL", "Width: " + toolbarParams.width);
        searchInput.requestFocus();
        searchInput.setHint(getActivity().getString(
                R.string.search_wishlist_name));
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so the user can type straight into the field that just took
        // focus.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        searchInput.setCursorVisible(true);

        // All three callbacks apply the trimmed text as the filter; beforeTextChanged sees the
        // text from before the edit, but the two later callbacks filter again with the new text,
        // so the last filter applied matches what is shown.
        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                Log.d("afterTextChanged", "txt_changed: " + s.toString());
                WishListFragment.this.adapter.filterWishlists(s.toString().trim());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("beforeTextChanged", "txt_changed: " + s.toString());
                WishListFragment.this.adapter.filterWishlists(s.toString().trim());
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", "txt_changed: " + s.toString());
                WishListFragment.this.adapter.filterWishlists(s.toString().trim());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                cancelButton.setVisibility(View.GONE);
                menu.findItem(R.id.add_payment).setVisible(true);
                menu.findItem(R.id.search).setVisible(true);
                // Clearing the text fires the watcher above, which filters with an empty query.
                searchInput.setText("");
                actionBar.getCustomView().setVisibility(View.GONE);

                // The list is rebuilt from the database only when the current adapter holds
                // wishlists; loadWishlists replaces the adapter and resets the empty-state views.
                if (adapter.wishlists != null
                        && adapter.wishlists.size() > 0) {
                    adapter.filterWishlists("");
                    loadWishlists();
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

                        // Returning false leaves the editor's default handling in place; for the
                        // search action the keyboard is only hidden, since filtering has already
                        // happened as the user typed.
                        return false;
                    }
                });
    }

    //endregion Search bar

    //region Load wishlists
    private void loadWishlists() {

        wishlists = new ArrayList<>();

        wishlists = productStore.getWishlists();


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setAutoMeasureEnabled(true);


        wishlistRecycler.setHasFixedSize(true);
        wishlistRecycler.setLayoutManager(mLayoutManager);
        adapter = new WishlistAdapter2(getActivity(), wishlists);
        wishlistRecycler.setAdapter(adapter);

        // An empty result hides the list container and shows the empty-wishlist label in its
        // place.
        if (wishlists.size() > 0) {
            emptyWishlistLabel.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            listContainer.setVisibility(View.GONE);
            emptyWishlistLabel.setVisibility(View.VISIBLE);
        }

    }

    //endregion

    //region Options Menu
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.findItem(R.id.add_payment).setVisible(true);
        menu.findItem(R.id.search).setVisible(true);
        // Search is offered only when at least one wishlist was loaded, which relies on
        // loadWishlists having run in onCreateView before the menu is created.
        if (wishlists.size() <= 0) {
            menu.findItem(R.id.search).setVisible(false);
        }
        // Kept so that showSearchBar and the cancel handler can toggle these items later.
        this.menu = menu;

        // Posted so the lookups run after the current message, once the menu item views can be
        // found in the activity; either lookup may still return null, hence the checks. The
        // long-click listeners return false, so long presses are not consumed.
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
                View addPaymentbtn = MainActivity.instance.findViewById(R.id.add_payment);
                if (addPaymentbtn != null) {
                    addPaymentbtn.setOnLongClickListener(new View.OnLongClickListener() {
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
        if (itemId == R.id.add_payment) {
            // Requests the new-wishlist screen through AppUtils with no extra data.
            appUtils.openScreen("fragment_new_wish_list", null);

        } else if (itemId == R.id.search) {
            Analytics.getInstance().trackEvent("WishList", "Search", "fragment_wish_list", 1);
            showSearchBar();

        }
        // Every item is reported as handled, including ones this method does not recognise.
        return true;
    }

    //endregion

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("fragment_wish_list");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null && emptyWishlistLabel == rootView.findViewById(R.id.no_wishlist_available)) {
            emptyWishlistLabel = null;
            noSearchResultLabel = null;
        }
    }

    /**
     * Creates the helpers that loadWishlists and the add action need; the list made here only
     * keeps wishlists non-null until loadWishlists replaces it.
     */
    private void initData() {
        appUtils = new AppUtils(getActivity());
        appUtils.onStateChangeStart(getActivity());
        productStore = new CatalogDatabaseHelper(getActivity());
        wishlists = new ArrayList<FlaggedRecord>();
    }

}
