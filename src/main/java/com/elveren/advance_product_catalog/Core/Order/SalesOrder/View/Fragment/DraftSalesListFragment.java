/*
 * Lists saved draft sales orders and lets the user filter them through a search box placed in the
 * action bar. onCreateView turns on the options menu, binds views and loads drafts from
 * OrderSheetManager into a DraftOrderAdapter, or shows a no-drafts message when there are none.
 * onCreateOptionsMenu shows the search item only when the database reports drafts, always shows
 * the help item, and keeps the menu so that showSearch and its cancel button can hide and restore
 * both items. Each text change refilters the adapter, and cancelling clears the text and refilters
 * with an empty query.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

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

import app.catalog.adapter3.DraftOrderAdapter;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import sales.order.sheets.OrderSheetManager;

public class DraftSalesListFragment extends Fragment {
    private View toolbarView;
    private TextView tvNoDrafts;
    private AppUtils helper;
    private RecyclerView recyclerView;
    private DraftOrderAdapter adapter;
    /**
     * Saved in onCreateOptionsMenu; showSearch and the cancel handler use it, so that callback
     * must have run before either is reached.
     */
    private Menu menu;

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The count that decides the search item comes from CatalogDatabaseHelper, while the rows
        // shown come from OrderSheetManager in loadDrafts. With a count of zero the search item
        // keeps whatever visibility the menu resource gives it.
        CatalogDatabaseHelper dba = new CatalogDatabaseHelper(getActivity());
        int count = dba.getDraftOrderCount();
        if (count > 0) {
            MenuItem searchItem = menu.findItem(R.id.search);
            searchItem.setVisible(true);
        }
        this.menu = menu;
        MenuItem item = menu.findItem(R.id.help_guide);
        item.setVisible(true);
        // The Handler uses the current thread's looper, so the runnable runs after the current
        // message, when the menu item views may be in the activity's hierarchy. They can still be
        // missing, hence the null checks. Both long-click listeners return false, so the long
        // click is not consumed.
        android.os.Handler mHandler = new android.os.Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View customMenu = MainActivity.instance.findViewById(R.id.search);
                if (customMenu != null) {
                    customMenu.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            return false;
                        }
                    });
                }
                View helpguidemenu = MainActivity.instance.findViewById(R.id.help_guide);
                if (helpguidemenu != null) {
                    helpguidemenu.setOnLongClickListener(new View.OnLongClickListener() {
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
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        toolbarView = inflater.inflate(R.layout.fragment_draft_sales_list, container, false);
        setupToolbar();
        // Without this call, neither onCreateOptionsMenu nor onOptionsItemSelected would be
        // invoked for this fragment.
        setHasOptionsMenu(true);
        AppUtils managePermissions = new AppUtils(getActivity());
        managePermissions.onStateChangeStart(getActivity());
        helper = new AppUtils(getActivity());
        bindViews();
        loadDrafts();
        return toolbarView;
    }

    private void setupToolbar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.manage_draft));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The bundle is filled only for the help item, which opens the "Help Document" fragment
        // with flag "draft_list_guide". Every item, handled here or not, returns true, so the
        // event is marked consumed.
        Bundle bundle = new Bundle();
        switch (item.getItemId()) {
            case R.id.search:
                showSearch();
                break;
            case R.id.help_guide:
                bundle.putString("flag", "draft_list_guide");
                helper.openFragment("Help Document", bundle);
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Sales Order Draft");
    }

    private void showSearch() {
        // Search and help items stay hidden while the search box is shown; the cancel handler
        // shows them again.
        MenuItem searchItem = menu.findItem(R.id.search);
        searchItem.setVisible(false);
        MenuItem helpItem = menu.findItem(R.id.help_guide);
        helpItem.setVisible(false);
        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The title is hidden so the search layout takes its place in the action bar.
        actionBar.setCustomView(R.layout.search_layout);
        actionBar.setDisplayShowTitleEnabled(false);
        final EditText searchEdit = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
        final LinearLayout searchLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView cancelImage = (ImageView) actionBar.getCustomView().findViewById(R.id.cancelbtn);
        cancelImage.setVisibility(View.VISIBLE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int windowWidth = displaymetrics.widthPixels;
        Log.d("ab_windowWidth", "" + windowWidth);
        // The box is 333/444, or three quarters, of the screen width in pixels, multiplied before
        // the integer division: a 1080-pixel screen gives 1080 * 333 / 444 = 810.
        searchLayout.setLayoutParams(new Toolbar.LayoutParams(windowWidth * 333 / 444,
                Toolbar.LayoutParams.WRAP_CONTENT));

        int width = searchLayout.getLayoutParams().width;
        // The edit field is 75 pixels narrower than its box, so 810 becomes 735 on a 1080-pixel
        // screen.
        searchEdit.setLayoutParams(new LinearLayout.LayoutParams(width - 75,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Log.d("ab_Width", "" + searchLayout.getLayoutParams().width);

        searchEdit.requestFocus();
        searchEdit.setHint(getResources().getString(R.string.search_for_order_customer_name));
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the soft keyboard for the search field, which has just taken focus.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        searchEdit.setCursorVisible(true);

        // All three callbacks filter. beforeTextChanged passes the text as it was before the edit,
        // so each keystroke filters once on the old text and then twice on the new text, leaving
        // the new text's result in place.
        searchEdit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                Log.d("onTextChange", "" + s.toString());
                // adapter is null when loadDrafts found no drafts, and typing then changes
                // nothing.
                if (adapter != null)
                    adapter.filterItems(s.toString());

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                Log.d("onTextChange", "" + s.toString());
                if (adapter != null)
                    adapter.filterItems(s.toString());
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.d("onTextChange", "" + s.toString());
                if (adapter != null)
                    adapter.filterItems(s.toString());
            }
        });
        cancelImage.setOnClickListener(new View.OnClickListener() {

            // setText("") below already fires the text watcher and refilters with an empty query,
            // and the explicit filterItems("") repeats it. The custom view is hidden, not removed,
            // so showSearch installs a fresh one next time.
            public void onClick(View v) {
                actionBar.setDisplayHomeAsUpEnabled(false);

                actionBar.setDisplayShowTitleEnabled(true);
                cancelImage.setVisibility(View.GONE);
                MenuItem menuItem = menu.findItem(R.id.search);
                menuItem.setVisible(true);
                MenuItem helpItem = menu.findItem(R.id.help_guide);
                helpItem.setVisible(true);
                searchEdit.setText("");
                actionBar.getCustomView().setVisibility(View.GONE);
                if (adapter != null)
                    adapter.filterItems("");
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The search key only hides the keyboard, since filtering already happened while
                // typing; returning false leaves the default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) MainActivity.instance
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                }
                return false;
            }
        });

    }

    private void bindViews() {
        // Must run before loadDrafts, which sets visibility on both views.
        recyclerView = toolbarView.findViewById(R.id.rv_draft_sales_order_list);
        tvNoDrafts = toolbarView.findViewById(R.id.tv_no_Drafts);
    }

    private void loadDrafts() {
        OrderSheetManager orderRepository = new OrderSheetManager(getActivity());
        // A raw list, passed straight to DraftOrderAdapter.
        ArrayList drafts = orderRepository.getAllOrders();
        Log.d("ab_DraftList", "" + drafts.size());
        if (drafts.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            ((LinearLayoutManager) layoutManager).setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            adapter = new DraftOrderAdapter(getActivity(), drafts);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            tvNoDrafts.setVisibility(View.VISIBLE);
        }
    }
}
