/*
 * Shows stored vendor records from VendorRepository in a RecyclerView and lets the user search
 * them, sort them through a dialog, open a filter screen, narrow them to a city passed in the
 * arguments, and delete a multi-selected set after confirmation. onCreateView inflates the layout
 * and calls setUpFragment, which runs setup (helpers, view lookup, listeners, search view),
 * configures the action bar, loads vendors, applies any active filter and finally the city
 * argument. Sort and filter state lives in public static fields, so it outlasts this instance and
 * is shared with VendorFilterFragment through its static selectedFilters list. Each full load
 * rebuilds the adapter through updateVisibility, while sort handlers reorder displayedVendors in
 * place and hand it back to the adapter.
 */
package com.elveren.advance_product_catalog.Core.Vendor.View.Fragment;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import app.cart.storage.CartPreferences;
import app.catalog.model.JsonPayload;
import app.data.cache.model.Listing;
import app.data.cache.model.Profile;
import shared.modules.catalog.app.vendor.repository.VendorRepository;
import app.ui.adapter2.VendorAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment to hold all vendor list.
 */
@SuppressWarnings("FieldCanBeLocal")
public class VendorListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    /**
     * The list currently shown. Sort handlers reorder it in place, filterByCity clears and refills
     * it, and the load methods replace it with a new list.
     */
    private ArrayList<Listing> displayedVendors;
    /**
     * A separate copy of the last loaded set, made by updateVisibility or reloadVendors.
     * filterByCity reads from it to rebuild displayedVendors.
     */
    private ArrayList<Listing> allVendors;
    /**
     * City names read from the repository. applyCityArgument only filters for a city found in this
     * list.
     */
    private ArrayList<String> cityNames;
    private VendorRepository vendorDb;
    private View rootView;
    private AppUtils appUtils;
    private VendorAdapter vendorAdapter;
    private Menu optionsMenu;
    private RecyclerView vendorList;
    private Button addVendorButton;
    private TextView emptyVendorText;
    /**
     * Static. Each sort handler sets it to the very list object held in displayedVendors, not a
     * copy. loadVendors copies it when useSelectedVendors is true.
     */
    public static ArrayList<Listing> selectedVendors;
    /**
     * Static, so one reference is shared by every instance of the class. onDestroyView sets it to
     * null together with selectAllCheckBox and noVendorFoundText.
     */
    public static LinearLayout deleteAllLayout;
    private ImageView deleteImage;
    public static CheckBox selectAllCheckBox;
    private LinearLayout sortByLayout, filterByLayout;
    private LinearLayout searchLayout;
    private SearchView searchView;
    public static TextView noVendorFoundText;
    /**
     * When true, refreshVendors rebuilds the list from VendorFilterFragment.selectedFilters
     * instead of loading every vendor. Both add-vendor actions reset it to false.
     */
    public static Boolean filterApplied = false;
    /**
     * Key of the last chosen sort: "atoz", "ztoa", "contact_no" or "contact_name", or empty for
     * none. showSortDialog uses it to pre-check the matching radio button.
     */
    public static String sortOrder = "";
    /**
     * When true, loadVendors shows a copy of selectedVendors instead of reading storage, so a
     * chosen sort order survives the view being rebuilt.
     */
    public static Boolean useSelectedVendors = false;
    /**
     * When true together with filterApplied, refreshVendors first rebuilds the filter list from
     * what saveCartItems stored in cartDb.
     */
    public static Boolean restoreFromCart = false;
    private CartPreferences cartDb;

    /**
     * With a filter applied, this may restore the filters from storage, then removes the stored
     * entry and queries the repository with the filters. A match replaces the list, and an empty
     * result only shows a toast. Without a filter it falls back to loadVendors. Any exception is
     * printed and otherwise ignored.
     */
    private void refreshVendors() {
        try {
            if (filterApplied) {
                if ( restoreFromCart) {
                    loadCartItems();
                }
                // This runs after loadCartItems may have read the stored filters, so the entry is
                // consumed by this refresh. Removing it first would leave loadCartItems nothing to
                // restore.
                cartDb.removeKey("filter");
                if (VendorFilterFragment.selectedFilters != null) {
                    if (VendorFilterFragment.selectedFilters.size() > 0) {
                        // The list is cleared before the query. When the query finds nothing, it
                        // stays cleared and only the toast appears.
                        displayedVendors.clear();
                        ArrayList<Listing> vendors = vendorDb.getFilteredVendors(VendorFilterFragment.selectedFilters);
                        if (vendors != null && vendors.size() > 0) {
                            displayedVendors = new ArrayList<Listing>();
                            displayedVendors.addAll(vendors);
                            // Each vendor gets its Profile from its brand before display.
                            displayedVendors = attachAddresses(displayedVendors);
                            // Copies the result into allVendors and builds a fresh adapter over
                            // the filtered list.
                            updateVisibility();
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.vendor_not_available), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                loadVendors();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each row id selected in the adapter, this loads the vendor and looks up a profile by its
     * brand, so that profile's id goes with the delete call. It then reads the remaining vendors
     * from storage, leaves selection mode, hides the delete bar and switches the empty text and
     * search bar by the new size. Finally reloadVendors repeats the load with profiles attached
     * and a refreshed city list.
     */
    private void deleteSelectedVendors() {
        for (int i = 0; i < vendorAdapter.selectedIds.size(); i++) {
            // Stays null when the vendor's brand has no stored profile, and deleteVendor then
            // receives null.
            Integer profileId = null;
            Listing vendor = vendorDb.getVendor(vendorAdapter.selectedIds.get(i));
            if (vendorDb.getProfile(vendor.getBrand()) != null) {
                profileId = vendorDb.getProfile(vendor.getBrand()).getProfileId();
            }
            vendorDb.deleteVendor(vendorAdapter.selectedIds.get(i), profileId);
        }
        useSelectedVendors = false; // the reopened list is read from storage, not the sorted snapshot
        displayedVendors = new ArrayList<>();
        displayedVendors.addAll(vendorDb.getAllVendors());
        allVendors = new ArrayList<>();
        allVendors.addAll(displayedVendors);
        vendorAdapter.selectionMode = false;
        deleteAllLayout.setVisibility(View.GONE);
        // The adapter now holds the same list object as displayedVendors.
        vendorAdapter.vendors = displayedVendors;
        if (vendorAdapter.vendors.size() == 0) {
            emptyVendorText.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        } else {
            emptyVendorText.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        }
        vendorAdapter.notifyDataSetChanged();
        vendorAdapter.notifyDataSetChanged();
        showEmptyState();
        // reloadVendors reads optionsMenu, which onCreateOptionsMenu stores.
        reloadVendors();
        Toast.makeText(getActivity(), getResources().getString(R.string.vendor_has_deleted), Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the delete confirmation. The positive button runs deleteSelectedVendors and then
     * dismisses the dialog, and the negative button only dismisses it.
     */
    private AlertDialog buildDeleteDialog() {
        AlertDialog dialog =
                new AlertDialog.Builder(getActivity())
                        .setMessage(getActivity().getResources().getString(R.string.delete_vendor))
                        .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                        .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteSelectedVendors();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // With back-press and outside-touch cancel turned off, the dialog only closes through one
        // of its two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Every lookup reads rootView, so this must run after onCreateView inflates the layout. It
     * must also run before setupClickListeners and setupSearchView, which use these fields.
     */
    private void findViews() {
        addVendorButton = (Button) rootView.findViewById(R.id.add_new_vendor_name);
        vendorList = (RecyclerView) rootView.findViewById(R.id.vendor_name_list);
        emptyVendorText = (TextView) rootView.findViewById(R.id.no_vendor_name);
        deleteAllLayout = (LinearLayout) rootView.findViewById(R.id.ll_deleteAll_vendor);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_selectAll_vendor);
        deleteImage = (ImageView) rootView.findViewById(R.id.deleteImage_vendor);
        sortByLayout = (LinearLayout) rootView.findViewById(R.id.ll_sortBy);
        filterByLayout = (LinearLayout) rootView.findViewById(R.id.ll_filterBy);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_layout);
        searchView = (SearchView) rootView.findViewById(R.id.search_vendor);
    }

    /**
     * The order matters: the repository and preference helpers exist before any load, and the
     * views are found before listeners and the search view are attached.
     */
    private void setup() {
        initHelpers();
        findViews();
        setupClickListeners();
        initEmptyViews();
    }

    /**
     * Binds the repository and preference wrappers to the host activity. Every later load, delete
     * or filter save goes through them.
     */
    private void initHelpers() {
        vendorDb = new VendorRepository(getActivity());
        appUtils = new AppUtils(getActivity());
        appUtils.onStateChangeStart(getActivity());
        cartDb = new CartPreferences(getActivity());
    }

    /**
     * Starts displayedVendors as an empty list, so a text event reaching the code before the first
     * load finds a list. It also looks up noVendorFoundText and configures the search view.
     */
    private void initEmptyViews() {
        displayedVendors = new ArrayList<>();
        TextView noVendorText = (TextView) rootView.findViewById(R.id.no_vendor_name_available);
        noVendorFoundText = (TextView) rootView.findViewById(R.id.no_vendor_name_found);

        setupSearchView();
    }

    /**
     * loadVendors fills the list and creates the adapter. refreshVendors then either swaps in
     * filtered results or loads everything again. applyCityArgument comes last because it needs
     * cityNames, allVendors and the adapter from those loads.
     */
    private void setUpFragment() {
        setup();
        setupActionBar();
        loadVendors();
        refreshVendors();
        applyCityArgument();
    }

    /**
     * Reads every vendor from storage and attaches profiles. It replaces allVendors,
     * displayedVendors and the adapter's two lists with separate copies of the result, and
     * refreshes cityNames. The overflow menu item is hidden for an empty result and shown
     * otherwise. Exceptions are printed and otherwise ignored.
     */
    private void reloadVendors() {
        try {
            ArrayList<Listing> vendors = vendorDb.getAllVendors();
            vendorAdapter.selectionMode = false;
            deleteAllLayout.setVisibility(View.GONE);
            vendors = attachAddresses(vendors);
            allVendors = new ArrayList<Listing>();
            allVendors.addAll(vendors);
            displayedVendors = new ArrayList<Listing>();
            displayedVendors.addAll(vendors);
            // The adapter gets its own list objects, so a later in-place sort of displayedVendors
            // does not reorder them until setVendors passes that list in.
            vendorAdapter.allVendors = new ArrayList<>();
            vendorAdapter.vendors = new ArrayList<>();
            vendorAdapter.allVendors.addAll(vendors);
            vendorAdapter.vendors.addAll(vendors);
            cityNames = vendorDb.getCityNames();
            if (vendorAdapter.vendors.size() == 0) {
                optionsMenu.findItem(R.id.overflow).setVisible(false);
                emptyVendorText.setVisibility(View.VISIBLE);
            } else {
                optionsMenu.findItem(R.id.overflow).setVisible(true);
                emptyVendorText.setVisibility(View.GONE);
            }
            vendorAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For each selected filter, this builds a one-element JSON array holding an object with "key"
     * (the title) and "keyValue" (the items) and saves its string through cartDb.saveFilterItem.
     * For example, a filter titled City is saved as [{"key":"City","keyValue":...}]. loadCartItems
     * reads back objects with these same two keys. A null filter list throws on size() and is
     * caught by the outer handler.
     */
    private void saveCartItems() {
        try {
            ArrayList<JsonPayload> customerPayload = VendorFilterFragment.selectedFilters;
            for (int i = 0; i < customerPayload.size(); i++) {
                JSONArray payloadArray = new JSONArray();
                JSONObject header = new JSONObject();
                try {
                    header.put("key", customerPayload.get(i).getTitle().toString());
                    header.put("keyValue", customerPayload.get(i).getItems());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                payloadArray.put(header);
                String cartItem = payloadArray.toString();
                Log.d("cartItem", "" + cartItem);
                cartDb.saveFilterItem(cartItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on the static MainActivity.instance being set. setHasOptionsMenu(true) makes the
     * framework call onCreateOptionsMenu, which stores optionsMenu for reloadVendors.
     */
    private void setupActionBar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.vendor_list));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.vendor_list));
        setHasOptionsMenu(true);
    }

    /**
     * Each call creates a new adapter over displayedVendors and replaces any earlier one, along
     * with that adapter's selection state. updateVisibility calls this after every full load.
     */
    private void setupRecyclerView() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setAutoMeasureEnabled(true);
        vendorList.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that changes to the items do not change its own size.
        vendorList.setHasFixedSize(true);
        vendorAdapter = new VendorAdapter(getActivity(), displayedVendors);
        vendorList.setAdapter(vendorAdapter);
    }

    /**
     * This fragment is the click listener for the button and layouts. onClick tells them apart by
     * view id.
     */
    private void setupClickListeners() {
        addVendorButton.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        selectAllCheckBox.setOnCheckedChangeListener(this);
        sortByLayout.setOnClickListener(this);
        filterByLayout.setOnClickListener(this);
    }

    /**
     * Only acts when restoreFromCart is set. It reads the stored JSON array and, if it is
     * non-empty, replaces VendorFilterFragment.selectedFilters with JsonPayload objects rebuilt
     * from each "key" and "keyValue" entry. An empty stored array leaves the existing filters
     * untouched.
     */
    private void loadCartItems() {
        try {
            if (restoreFromCart) {
                JSONArray cartArray = cartDb.getFilterItems();
                if (cartArray.length() > 0) {
                    VendorFilterFragment.selectedFilters = new ArrayList<>();
                    for (int i = 0; i < cartArray.length(); i++) {
                        String key = null;
                        try {
                            JSONObject products = cartArray.getJSONObject(i);
                            key = products.getString("key");
                            // keyValue is read as a string and parsed back into a JSONArray for
                            // setItems. An entry that fails to parse is skipped by the inner
                            // catch, and the other entries still load.
                            String array = products.getString("keyValue");
                            JsonPayload payload = new JsonPayload(getActivity());
                            payload.setTitle(key);
                            payload.setItems(new JSONArray(array));
                            VendorFilterFragment.selectedFilters.add(payload);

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
     * Makes the platform search plate transparent when it exists, and links the search view to the
     * activity's searchable configuration. It routes text and close events to this fragment, then
     * clears focus and asks the InputMethodManager to hide the soft keyboard for the view's
     * window.
     */
    private void setupSearchView() {
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Looks up the platform's internal view by resource name. The null check below covers a
        // platform that has no such view.
        int id = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = searchView.findViewById(id);
        if (searchPlateView != null) {
            searchPlateView.setBackgroundColor(Color.TRANSPARENT);
        }

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

        searchView.setQueryHint("Search Vendor Name");
        searchView.setIconifiedByDefault(false);

        searchView.setOnQueryTextListener(this);

        searchView.setOnCloseListener(this);
        searchView.setFocusable(false);
        searchView.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * Snapshots displayedVendors into allVendors, which filterByCity uses as its source, and
     * rebuilds the adapter. It shows the search bar when there are vendors and falls back to
     * showEmptyState otherwise. Exceptions are printed and otherwise ignored.
     */
    private void updateVisibility() {
        try {
            if (displayedVendors != null) {
                allVendors = new ArrayList<Listing>();
                allVendors.addAll(displayedVendors);
                setupRecyclerView(); // for an empty list too, so a sort has an adapter to update
                if (displayedVendors.size() > 0) {
                    searchLayout.setVisibility(View.VISIBLE);
                    emptyVendorText.setVisibility(View.GONE);

                } else {
                    showEmptyState();
                }
            } else {
                showEmptyState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whatever the size, this makes the empty-list text, the search bar and the add button
     * visible. Exceptions are printed and otherwise ignored.
     */
    private void showEmptyState() {
        try {
            if (displayedVendors.size() > 0) {
                emptyVendorText.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
                addVendorButton.setVisibility(View.VISIBLE);
            } else {
                emptyVendorText.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
                addVendorButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Tracks the screen and builds a full-width, untitled dialog on MainActivity.instance. It
     * pre-checks the option that matches sortOrder, gives each option its sort listener, and can
     * only be closed by the close icon or by picking an option.
     */
    private void showSortDialog() {
        Analytics.getInstance().trackScreen("Vendor Sort");
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sort_customer);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RadioButton tvAtoZ = (RadioButton) dialog.findViewById(R.id.tv_ascending);
        RadioButton tvZtoA = (RadioButton) dialog.findViewById(R.id.tv_descending);
        RadioButton tvContactNumber = (RadioButton) dialog.findViewById(R.id.tv_sort_contact);
        RadioButton tvContactName = (RadioButton) dialog.findViewById(R.id.tv_sort_contactName);


        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_close);
        // An empty sortOrder matches no case, so every option starts unchecked.
        switch (sortOrder) {
            case "atoz":
                tvAtoZ.setChecked(true);
                break;
            case "ztoa":
                tvZtoA.setChecked(true);
                break;
            case "contact_no":
                tvContactNumber.setChecked(true);
                break;
            case "contact_name":
                tvContactName.setChecked(true);
                break;
        }
        // Each bind method sorts displayedVendors, records sortOrder, hands the list to the
        // adapter and dismisses the dialog.
        bindSortZtoA(dialog, tvZtoA);
        bindSortAtoZ(dialog, tvAtoZ);
        bindSortByContactName(dialog, tvContactName);
        bindSortByContactNumber(dialog, tvContactNumber);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Handles the select-all box. Checking it marks every adapter item available and collects
     * their row ids into a fresh selectedIds list; for example, rows 4, 7 and 9 give [4, 7, 9].
     * Unchecking it empties selectedIds and unmarks every item.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checking the box while the list is null or empty does nothing, so the earlier
            // selectedIds stay in place.
            if (vendorAdapter.vendors != null && vendorAdapter.vendors.size() > 0) {
                vendorAdapter.selectedIds = new ArrayList<>();
                for (int i = 0; i < vendorAdapter.vendors.size(); i++) {
                    vendorAdapter.vendors.get(i).setAvailable(true);
                    vendorAdapter.selectedIds.add(vendorAdapter.vendors.get(i).getRowId());
                }
                vendorAdapter.notifyDataSetChanged();
            }
        } else {
            vendorAdapter.selectedIds = new ArrayList<>();
            for (int i = 0; i < vendorAdapter.vendors.size(); i++) {
                vendorAdapter.vendors.get(i).setAvailable(false);
            }
            vendorAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Routes the fragment's clicks by view id: adding a vendor, deleting the selection, opening
     * the filter screen, or opening the sort dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_new_vendor_name:
                // Clears the sort snapshot, the filter flags and the filters, so that returning to
                // the list reads fresh data from storage.
                useSelectedVendors = false;
                sortOrder = "";
                filterApplied = false;
                restoreFromCart = false;
                VendorFilterFragment.selectedFilters = new ArrayList<>();
                appUtils.openScreen("Add New Vendor", null);
                break;
            case R.id.deleteImage_vendor:
                // The confirmation only opens when something is selected. Otherwise a toast asks
                // the user to select first.
                if (vendorAdapter.selectedIds != null && vendorAdapter.selectedIds.size() > 0) {
                    AlertDialog customerDeleteDialog = buildDeleteDialog();
                    customerDeleteDialog.show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.delete_toast), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_filterBy:
                if (VendorFilterFragment.selectedFilters != null) {
                    if (VendorFilterFragment.selectedFilters != null && VendorFilterFragment.selectedFilters.size() > 0 && filterApplied == true) {
                        // With an active, non-empty filter, the filters are saved to storage and
                        // also passed in the bundle, so the filter screen opens with them and
                        // loadCartItems can later restore them.
                        saveCartItems();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("selected_filter", VendorFilterFragment.selectedFilters);
                        bundle.putString("isFilter_apply", "filterApplied");
                        appUtils.openScreen("Vendor filter", bundle);
                    } else {
                        appUtils.openScreen("Vendor filter", null);
                    }
                } else {
                    appUtils.openScreen("Vendor filter", null);
                }
                break;
            case R.id.ll_sortBy:
                showSortDialog();
                break;
        }

    }

    /**
     * Shows the add and help items and stores the menu for reloadVendors. The posted runnable runs
     * after the current message, by which time the item views can be found in the activity. Each
     * long-click listener returns false, which reports the long click as not handled.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.add_payment).setVisible(true);
        vendorDb.getVendorCount(1);
        menu.findItem(R.id.help_guide).setVisible(true);
        optionsMenu = menu;
        // A Handler created without a looper argument posts to the current thread's looper, here
        // the main thread during menu creation.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //long-click listener of add
                View view = MainActivity.instance.findViewById(R.id.add_payment);
                if (view != null)
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });

                //long-click listener of search
                view = MainActivity.instance.findViewById(R.id.overflow_search);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });

                }

                //long-click listener of help
                view = MainActivity.instance.findViewById(R.id.help_guide);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Inflates without attaching to the container. setUpFragment needs rootView to be set before
     * it runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vendor, container, false);
        setUpFragment();
        return rootView;
    }

    /**
     * Clears the static view references, so they no longer point into this fragment's destroyed
     * view hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        deleteAllLayout = null;
        selectAllCheckBox = null;
        noVendorFoundText = null;
    }

    /**
     * The add item resets the sort and filter state the same way as the add button. The help item
     * opens the guide with the "vendor_list_guide" flag. Every item, matched or not, is reported
     * as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.add_payment:
                sortOrder = "";
                useSelectedVendors = false;
                filterApplied = false;
                restoreFromCart = false;
                VendorFilterFragment.selectedFilters = new ArrayList<>();
                appUtils.openScreen("Add New Vendor", null);
                return true;

            case R.id.help_guide:
                Bundle bundle = new Bundle();
                bundle.putString("flag", "vendor_list_guide");
                appUtils.openScreen("Help Document", bundle);
                return true;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so returning to this fragment is tracked again.
        Analytics.getInstance().trackScreen("Vendor List");
    }

    /**
     * Sorts displayedVendors in place in ascending order of the uppercased code; for example,
     * codes b, A, c become A, b, c. It then exposes the list as selectedVendors, so loadVendors
     * can restore the order, unless a non-empty filter is applied. Finally it records "atoz",
     * tracks the event and gives the list to the adapter.
     */
    private void bindSortAtoZ(final Dialog dialog,
                              TextView tvAtoZ) {
        tvAtoZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Collections.sort(displayedVendors, new Comparator<Listing>() {
                    @Override
                    public int compare(Listing first, Listing second) {
                        String y = first.getCode().toUpperCase();
                        String x = second.getCode().toUpperCase();
                        return y.compareTo(x);
                    }

                });
                Log.d("CustomerCollectionDb", "selectQuery" + displayedVendors);
                selectedVendors = new ArrayList<>();
                // selectedVendors now refers to the same list object as displayedVendors.
                // loadVendors makes the copy when it reads it.
                selectedVendors = displayedVendors;
                useSelectedVendors = !filterApplied || VendorFilterFragment.selectedFilters.isEmpty(); // a filtered list is no snapshot of the whole list
                sortOrder = "atoz";
                Analytics.getInstance().trackEvent("Sort", "Sort By (" + "atoz" + ")", "Vendor Sort", (long) 1);
                vendorAdapter.setVendors(displayedVendors);
                vendorAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**
     * The comparator compares the second note with the first, so the order is descending by
     * uppercased note: notes a, C, b become C, b, a. The remaining steps match the other sort
     * handlers, with "contact_name" recorded.
     */
    private void bindSortByContactName(final Dialog dialog,
                                       TextView tvContactName) {
        tvContactName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Collections.sort(displayedVendors, new Comparator<Listing>() {
                    @Override
                    public int compare(Listing first, Listing second) {
                        String y = second.getNote().toUpperCase();
                        String x = first.getNote().toUpperCase();
                        return y.compareTo(x);
                    }

                });
                Log.d("CustomerCollectionDb", "selectQuery" + displayedVendors);
                selectedVendors = new ArrayList<>();
                selectedVendors = displayedVendors;
                useSelectedVendors = !filterApplied || VendorFilterFragment.selectedFilters.isEmpty(); // a filtered list is no snapshot of the whole list
                sortOrder = "contact_name";
                Analytics.getInstance().trackEvent("Sort", "Sort By (" + "contact_name" + ")", "Vendor Sort", (long) 1);
                vendorAdapter.setVendors(displayedVendors);
                vendorAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**
     * Compares the string form of the prices, second against first, so the order is descending and
     * text-based rather than numeric: prices 9, 10 and 100 become 9, 100, 10. The remaining steps
     * match the other sort handlers, with "contact_no" recorded.
     */
    private void bindSortByContactNumber(final Dialog dialog,
                                         TextView tvContactNumber) {
        tvContactNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Collections.sort(displayedVendors, new Comparator<Listing>() {
                    @Override
                    public int compare(Listing first, Listing second) {
                        String y = second.getPrice().toString();
                        String x = first.getPrice().toString();
                        return y.compareTo(x);
                    }

                });
                Log.d("CustomerCollectionDb", "selectQuery" + displayedVendors);
                selectedVendors = new ArrayList<>();
                selectedVendors = displayedVendors;
                useSelectedVendors = !filterApplied || VendorFilterFragment.selectedFilters.isEmpty(); // a filtered list is no snapshot of the whole list
                sortOrder = "contact_no";
                Analytics.getInstance().trackEvent("Sort", "Sort By (" + "contact_no" + ")", "Vendor Sort", (long) 1);
                vendorAdapter.setVendors(displayedVendors);
                vendorAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads every vendor from storage, or copies the sorted snapshot when useSelectedVendors is
     * set. Copying keeps the new displayedVendors from sharing a list object with selectedVendors.
     * It then attaches profiles, refreshes cityNames and rebuilds the adapter through
     * updateVisibility.
     */
    private void loadVendors() {
        try {
            if (!useSelectedVendors)
                displayedVendors = vendorDb.getAllVendors();
            else
                displayedVendors = new ArrayList<>(selectedVendors);
            displayedVendors = attachAddresses(displayedVendors);
            cityNames = vendorDb.getCityNames();
            updateVisibility();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Narrows the list only when the "selectedCity" argument is present, non-null and among
     * cityNames. It needs cityNames and the adapter, so setUpFragment calls it after the loads.
     */
    public void applyCityArgument() {
        if (getArguments() != null) {
            Bundle extras = this.getArguments();
            if (extras.containsKey("selectedCity")) {
                String city = extras.getString("selectedCity");
                if (city != null) {
                    if (cityNames.contains(city)) {
                        filterByCity(city);
                    }
                }
            }
        }
    }

    /**
     * Changes each Listing in place, setting the Profile stored for its brand. A vendor with a
     * null or empty brand keeps whatever profile it already had. The method returns the same list
     * it was given.
     */
    private ArrayList<Listing> attachAddresses(ArrayList<Listing> vendors) {
        for (int i = 0; i < vendors.size(); i++) {
            if (vendors.get(i).getBrand() != null && !vendors.get(i).getBrand().equals("")) {
                Profile vendorAddress = new Profile();
                vendorAddress = vendorDb.getProfile(vendors.get(i).getBrand());
                vendors.get(i).setProfile(vendorAddress);
            }
        }
        return vendors;
    }

    @Override
    public boolean onClose() {
        // Returning false leaves the close handling to SearchView itself.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // The guard covers text events that arrive before setupRecyclerView, because
        // setupSearchView attaches this listener earlier in setUpFragment.
        if (vendorAdapter != null) {
            vendorAdapter.filterVendors(query);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false below leaves the default submit handling to SearchView.
        searchView.clearFocus();
        return false;
    }


    /**
     * Rebuilds displayedVendors from allVendors. An empty city restores everyone; otherwise it
     * keeps vendors whose name, trimmed and lowercased, equals the lowercased city. For example, "
     * springfield " matches Springfield, but the city itself is not trimmed. allVendors is a
     * separate copy, so clearing displayedVendors first does not empty the source.
     */
    private void filterByCity(String city) {
        displayedVendors.clear();
        if (city.equals("")) {
            displayedVendors.addAll(allVendors);
        } else {
            for (Listing vendor : allVendors) {
                if (vendor.getName() != null) {
                    if (vendor.getName().trim().toLowerCase().equals(city.toLowerCase())) {
                        displayedVendors.add(vendor);
                    }
                }
            }
        }
        vendorAdapter.setVendors(displayedVendors);
        vendorAdapter.notifyDataSetChanged();
    }

    /**
     * The comparator compares the second code with the first, so the order is descending by
     * uppercased code: A, b, c become c, b, A. The remaining steps match the other sort handlers,
     * with "ztoa" recorded.
     */
    private void bindSortZtoA(final Dialog dialog,
                              TextView tvZtoA) {
        tvZtoA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Collections.sort(displayedVendors, new Comparator<Listing>() {
                    @Override
                    public int compare(Listing first, Listing second) {
                        String y = second.getCode().toUpperCase();
                        String x = first.getCode().toUpperCase();
                        return y.compareTo(x);
                    }

                });
                Log.d("CustomerCollectionDb", "selectQuery" + displayedVendors);
                selectedVendors = new ArrayList<>();
                selectedVendors = displayedVendors;
                useSelectedVendors = !filterApplied || VendorFilterFragment.selectedFilters.isEmpty(); // a filtered list is no snapshot of the whole list
                sortOrder = "ztoa";
                Analytics.getInstance().trackEvent("Sort", "Sort By (" + "ztoa" + ")", "Vendor Sort", (long) 1);
                vendorAdapter.setVendors(displayedVendors);
                vendorAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }
}
