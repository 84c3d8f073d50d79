/*
 * Shows products with their manual commission values, lets the user search them from the action
 * bar, tick rows and delete the ticked commissions. onCreateView binds the views, builds the
 * helpers and calls setupRecyclerView, which runs loadProducts: it reads the products, groups
 * them, copies each product's first matching commission onto it and hands the list to
 * ManualCommissionAdapter. The adapter's public items, checkedIds, filtering and selectionMode
 * fields are read and written directly from here, so list state is shared between the two classes.
 * The select-all box, delete bar and showAll flag are static, and ProductSearchDialog reads
 * showAll.
 */
package com.elveren.advance_product_catalog.Core.Commission.View.Fragment;

import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar.LayoutParams;
import androidx.core.util.Pair;
import app.stock.manager.model.InvoiceItem;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.R;

import app.order.shipping.AccountProfile;
import app.order.shipping.ScoreRecord;
import app.sheets.sync2.SheetSyncManager;
import app.commission.adapter.ManualCommissionAdapter;

import java.util.ArrayList;

public class CommissionManualFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    private RecyclerView commissionList;
    private CatalogDatabaseHelper commissionDb;
    private TextView emptyView;
    private RelativeLayout mainLayout;
    private View rootView;

    ImageView deleteImage;
    ArrayList<AccountProfile> productList;
    private DateRangeHelper dateRangeHelper;
    private CartSyncManager productSorter;
    private ManualCommissionAdapter commissionAdapter;
    /**
     * Static, so it holds the view from the most recent bindViews call and can be reached through
     * the class itself.
     */
    public static CheckBox selectAllCheckBox;
    /**
     * A boxed Boolean. The add_payment item sets it to false before opening the add screen, and
     * ProductSearchDialog unboxes it for each product, so it must be set before that dialog builds
     * its list; unboxing null throws NullPointerException.
     */
    public static Boolean showAll;
    public static LinearLayout deleteAllLayout;
    /**
     * Saved in onCreateOptionsMenu; showSearchBar and the cancel button use it to hide and restore
     * items, so the search bar can only open after the menu has been created.
     */
    private Menu optionsMenu;

    /**
     * Must run after bindViews, because commissionList is assigned there; it also triggers the
     * first load of the list.
     */
    private void setupRecyclerView() {

        //use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);
        commissionList.setLayoutManager(mLayoutManager);
        loadProducts();
    }


    /**
     * Replaces the action bar title with the search_layout custom view and hides the three menu
     * items; only the cancel button shows them again.
     */
    private void showSearchBar() {

        optionsMenu.findItem(R.id.add_payment).setVisible(false);
        optionsMenu.findItem(R.id.search).setVisible(false);
        optionsMenu.findItem(R.id.help_guide).setVisible(false);

        final ActionBar action_bar_view = MainActivity.instance.getSupportActionBar();

        action_bar_view.setDisplayHomeAsUpEnabled(true);
        action_bar_view.setCustomView(R.layout.search_layout);
        action_bar_view.setDisplayShowTitleEnabled(false);

        final EditText searchtext = (EditText) action_bar_view.getCustomView()
                .findViewById(R.id.edtSearch);
        LinearLayout searchLayout = (LinearLayout) action_bar_view.getCustomView()
                .findViewById(R.id.searchlayout);
        final ImageView cancelbtn = (ImageView) action_bar_view.getCustomView()
                .findViewById(R.id.cancelbtn);
        cancelbtn.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int windowwidth = metrics.widthPixels;
        Log.d("windowWidth", "" + windowwidth);
        // Scales the width to 333/444, which is three quarters, using integer division: 1080 px
        // gives 1080 * 333 = 359640, and 359640 / 444 = 810. The text field then gets 810 - 75 =
        // 735 px.
        windowwidth = ((windowwidth * 333) / 444);
        LayoutParams parms = new LayoutParams(windowwidth,
                LayoutParams.WRAP_CONTENT);
        searchtext.setLayoutParams(new LinearLayout.LayoutParams(windowwidth - 75,ViewGroup.LayoutParams.WRAP_CONTENT));
        searchLayout.setLayoutParams(parms);
        Log.d("Width", "" + parms.width);
        // Focus is requested before the keyboard is toggled, so that the keyboard targets the
        // search field.
        searchtext.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        searchtext.setCursorVisible(true);

        searchtext.addTextChangedListener(new TextWatcher() {

            // Each change filters the list on the trimmed text; filtering is set before
            // filterItems runs.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("aa_onTextChanged", "" + s.toString());
                commissionAdapter.filtering = true;
                commissionAdapter.filterItems(s.toString().trim());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Here s is the text from before the edit, so this pass filters on the old query.
                Log.d("aa_before", "" + s.toString());
                // A new query drops Select All and every ticked id, Select All's or a hand-ticked
                // row's, since the new query may hide those rows.
                selectAllCheckBox.setChecked(false);
                // Called directly because setChecked(false) only notifies the listener when the
                // state actually changes, so without this call the ticked ids would survive while
                // the box was already unchecked.
                onCheckedChanged(selectAllCheckBox, false);
                commissionAdapter.filtering = true;
                commissionAdapter.filterItems(s.toString().trim());
            }

            public void afterTextChanged(Editable s) {
                Log.d("aa_afterTextChanged", "" + s.toString());
                if (s.toString().trim().equals("")) {

                    selectAllCheckBox.setChecked(false);
                    deleteAllLayout.setVisibility(View.GONE);
                    commissionAdapter.selectionMode = false;

                }

                commissionAdapter.filtering = !s.toString().trim().equals("");
                commissionAdapter.filterItems(s.toString().trim());

            }
        });

        // Restores the title and the menu items. Setting the text to "" fires the watchers with an
        // empty query; the list is then filtered on "" again and filtering is set to false.
        cancelbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                action_bar_view.setDisplayHomeAsUpEnabled(false);
                action_bar_view.setDisplayShowTitleEnabled(true);
                cancelbtn.setVisibility(View.GONE);

                optionsMenu.findItem(R.id.add_payment).setVisible(true);
                optionsMenu.findItem(R.id.search).setVisible(true);
                optionsMenu.findItem(R.id.help_guide).setVisible(true);

                searchtext.setText("");
                action_bar_view.getCustomView().setVisibility(View.GONE);

                commissionAdapter.filterItems("");
                commissionAdapter.filtering = false;

            }
        });

        searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action only hides the keyboard, because filtering already happens as
                // the user types. Returning false lets the default action handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) MainActivity.instance
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    private void showList() {
        mainLayout.setVisibility(View.VISIBLE);
        commissionList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * The adapter is built only when the database returns at least one product; otherwise the
     * empty-state views are shown instead.
     */
    private void loadProducts() {

        SheetSyncManager sheetSyncManager = new SheetSyncManager(getActivity());
        ArrayList<AccountProfile> productList = new ArrayList<>();
        productList.clear();
        productList = commissionDb.getAllProducts();
        Log.d("ProductlistSize", "" + this.productList.size());
        if (productList.size() > 0) {
            showList();

            // Only the first list of the returned pair is kept, and the invoice items are dropped.
            Pair<ArrayList<AccountProfile>, ArrayList<InvoiceItem>> uniquepair = productSorter.groupCartItemsByName(productList, false);
            productList = uniquepair.first;


            commissionList.setHasFixedSize(true);
            // attachCommissions changes the grouped products in place, so the adapter receives
            // products that already carry their commission values.
            productList = attachCommissions(productList);
            // Creating new adapter object
            commissionAdapter = new ManualCommissionAdapter(getContext(), productList);
            commissionList.setAdapter(commissionAdapter);
        } else {
            showEmptyState();
        }
    }

    /**
     * Checking the box replaces checkedIds with a new list holding each item's getVersion value
     * and marks every item active. For items that attachCommissions matched, that value is the
     * commission's rank, and the delete dialog deletes by it. With 3 items the list ends with 3
     * ids. Unchecking assigns an empty list, which also drops rows ticked by hand, and then
     * deactivates every item. Both branches call notifyDataSetChanged so the rows redraw.
     */
    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {

        if (isChecked) {

            if (commissionAdapter.items != null && commissionAdapter.items.size() > 0) {
                commissionAdapter.checkedIds = new ArrayList<>();

                for (int i = 0; i < commissionAdapter.items.size(); i++) {

                    commissionAdapter.items.get(i).setActive(true);
                    commissionAdapter.checkedIds.add(commissionAdapter.items.get(i).getVersion());

                }

                commissionAdapter.notifyDataSetChanged();
            }

        } else {
            commissionAdapter.checkedIds = new ArrayList<>();
            for (int i = 0; i < commissionAdapter.items.size(); i++) {


                commissionAdapter.items.get(i).setActive(false);
            }
            commissionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.findItem(R.id.add_payment).setVisible(true);

        menu.findItem(R.id.help_guide).setVisible(true);

        // The search item is shown only when the database holds at least one product; a separate
        // helper is created just for this count.
        if (new CatalogDatabaseHelper(getActivity()).countProducts() > 0) {

            menu.findItem(R.id.search).setVisible(true);

        }

        optionsMenu = menu;

        // The lookups are posted so they run after the menu's item views exist in the activity. A
        // null result means the item has no view, so it is skipped. The long-click handlers return
        // false, which leaves the default long-press handling in place.
        new Handler().post(new Runnable() {
            public void run() {
                View menuItemView = MainActivity.instance.findViewById(R.id.add_payment);

                if (menuItemView != null) {
                    menuItemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            return false;
                        }
                    });
                }

                menuItemView = MainActivity.instance.findViewById(R.id.help_guide);
                if (menuItemView != null) {
                    menuItemView.setOnLongClickListener(new View.OnLongClickListener() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_commission_manual, container, false);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be called.
        setHasOptionsMenu(true);
        commissionDb = new CatalogDatabaseHelper(getActivity());
        dateRangeHelper = new DateRangeHelper(getActivity());
        dateRangeHelper.setContext(getActivity());
        productSorter = new CartSyncManager(getActivity());
        productList = new ArrayList<AccountProfile>();
        productList = new ArrayList<AccountProfile>();
        AccountProfile dataobject = new AccountProfile();
        // bindViews must come before setupRecyclerView, which uses commissionList and loads the
        // list at once.
        bindViews();
        setupRecyclerView();
        // Replaces dateRangeHelper and commissionDb with versions built on the main activity, after
        // the list has already been loaded with the first ones.
        initServices();
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.manual_commission));

        return rootView;
    }


    /**
     * Returns true for every id, including ids that no case handles, so the event counts as
     * consumed either way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem i) {
        int menuId = i.getItemId();

        switch (menuId) {

            case R.id.search:
                // Leaves selection mode and hides the delete bar before opening the search bar, so
                // no ticked rows are carried into a search.
                deleteAllLayout.setVisibility(View.GONE);
                selectAllCheckBox.setChecked(false);
                commissionAdapter.selectionMode = false;
                commissionAdapter.filtering = true;
                commissionAdapter.notifyDataSetChanged();
                showSearchBar();
                break;

            case R.id.help_guide:
                Bundle bundle = new Bundle();
                bundle.putString("flag", "commission_manual_guide");
                dateRangeHelper.openScreen("Help Document", bundle);
                break;
            case R.id.add_payment:
                // Cleared so that the product picker on the add screen lists only products that
                // have no commission code yet.
                showAll = false;
                Bundle bundle1 = new Bundle();
                bundle1.putString("flag", "add");
                dateRangeHelper.openScreen("Add Product commission", bundle1);
                break;

        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        String screenName = "Product Commission Manual";
        Analytics.getInstance().trackScreen(screenName);

    }

    /**
     * Deletes a commission for each id in checkedIds, then reopens this screen through openScreen
     * rather than reloading the list here, so the updated list comes from the new screen.
     */
    private AlertDialog buildDeleteDialog() {
        AlertDialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.dialog_delete_text))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        for (int i = 0; i < commissionAdapter.checkedIds.size(); i++) {
                            Log.d("", "onClick: " + String.valueOf(commissionAdapter.checkedIds.get(i)));
                            commissionDb.deleteProductCommission(commissionAdapter.checkedIds.get(i));
                        }
                        deleteAllLayout.setVisibility(View.GONE);
                        commissionAdapter.notifyDataSetChanged();
                        commissionAdapter.selectionMode = false;
                        dateRangeHelper.openScreen("Product Commission Manual", null);
                        Toast.makeText(getActivity(), getActivity().getString(R.string.commission_deleted), Toast.LENGTH_LONG).show();
                        dialog.dismiss();

                    }
                }).setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        dialog = builder.create();

        // Back presses and touches outside the dialog don't close it, so only the two buttons can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        return dialog;
    }

    private void showEmptyState() {
        mainLayout.setVisibility(View.GONE);
        commissionList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The fragment itself listens to the select-all box. The delete icon opens the confirmation
     * dialog only when at least one id is checked; otherwise it shows a toast.
     */
    private void bindViews() {
        commissionList = (RecyclerView) rootView.findViewById(R.id.rv_commission_list);
        emptyView = (TextView) rootView.findViewById(R.id.noCommission);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainRlLayout);
        deleteAllLayout = (LinearLayout) rootView.findViewById(R.id.ll_deleteAll_commissionList);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_selectAll_commissionList);
        deleteImage = (ImageView) rootView.findViewById(R.id.deleteImage_commissionList);

        selectAllCheckBox.setOnCheckedChangeListener(this);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commissionAdapter.checkedIds != null && commissionAdapter.checkedIds.size() > 0) {
                    buildDeleteDialog().show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.delete_toast), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Uses MainActivity.instance as the context, so that instance must be non-null when this is
     * called.
     */
    public void initServices() {
        dateRangeHelper = new DateRangeHelper(MainActivity.instance);
        dateRangeHelper.setContext(MainActivity.instance);
        commissionDb = new CatalogDatabaseHelper(MainActivity.instance);
    }

    /**
     * Skips all lookups when no commissions are stored. For each product with a non-empty suffix,
     * it queries commissions by label and suffix and copies the first record's rank into version,
     * its weight into width and its label into code. Products with no match keep their values, and
     * the same list instance is returned.
     */
    private ArrayList<AccountProfile> attachCommissions(ArrayList<AccountProfile> productList) {

        if (commissionDb.getCommissionCount() > 0) {
            for (int i = 0; i < productList.size(); i++) {
                AccountProfile productDetails = new AccountProfile();
                productDetails = productList.get(i);
                if (productDetails.getSuffix() != null && !productDetails.getSuffix().equals("")) {

                    ArrayList<ScoreRecord> commissionDetails = commissionDb.getCommissionsForProduct(productDetails.getLabel(), productDetails.getSuffix());
                    if (commissionDetails.size() > 0) {
                        productList.get(i).setVersion(commissionDetails.get(0).getRank());
                        productList.get(i).setWidth(commissionDetails.get(0).getWeight());
                        productList.get(i).setCode(commissionDetails.get(0).getLabel());
                    }
                }
            }
        }

        return productList;
    }


}
