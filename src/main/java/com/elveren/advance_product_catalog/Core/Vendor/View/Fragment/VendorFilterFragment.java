/*
 * Drives a vendor filter screen with four usable tabs (city, state, zip code, country): each tab
 * loads its values from VendorRepository into a FilterAdapter list and marks its label grey.
 * Selections live in the public static selectedFilters list of JsonPayload entries, each tagged
 * with a title, and their item arrays give the count badge on each tab. Every tab switch clears
 * all badges, recomputes them from selectedFilters, then hides the active tab's badge and shows
 * any other badge that has text. Apply, close and clear-all record the outcome in static flags on
 * VendorListFragment, and apply and close also pop the back stack.
 */
package com.elveren.advance_product_catalog.Core.Vendor.View.Fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model.JsonPayload;
import app.ui.adapter2.FilterAdapter;
import shared.modules.catalog.app.vendor.repository.VendorRepository;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The tab views must be bound before any show method runs, because each one writes to the tab
 * labels, badges and list without null checks.
 */
public class VendorFilterFragment extends Fragment implements View.OnClickListener {
    /**
     * Tab key passed to FilterAdapter: one of "city", "country", "state" or "zipCode", the same
     * titles updateFilterCounts matches. It stays empty until the first show method runs.
     */
    private String currentFilterType = "";
    private TextView cityTextView;
    private TextView localityTextView;
    private TextView zipCodeTextView;
    private TextView countryTextView;
    private TextView stateTextView;
    private TextView groupTextView;
    private RecyclerView recyclerView;
    private RelativeLayout recyclerLayout;
    private Button applyButton;
    private Button closeButton;
    private Button clearAllButton;
    private LinearLayout localityLayout;
    private LinearLayout groupLayout;
    private View rootView;
    private FilterAdapter filterAdapter;
    private VendorRepository dataSource;
    /**
     * Values behind the current tab's list. A null or empty result from the repository switches
     * the screen to the no-data view.
     */
    private ArrayList<String> filterValues;
    /**
     * The four badge views are static, so they belong to the class rather than to an instance.
     * onDestroyView sets them back to null, and any badge update after that would throw.
     */
    public static TextView cityFilterCount;
    public static TextView stateFilterCount;
    public static TextView zipCodeFilterCount;
    public static TextView countryFilterCount;
    /**
     * setupView empties this static list on every new view before arguments are merged in. Close
     * and clear-all assign a new list rather than clearing the old one in place.
     */
    public static ArrayList<JsonPayload> selectedFilters;
    /**
     * Value of the "isFilter_apply" argument. closeFilter branches on it, and clear-all sets it to
     * empty.
     */
    private String filterAction;
    private TextView noDataView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, as a fragment view requires, because the fragment manager
        // attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_customer_filter, container, false);
        setupView();
        return rootView;
    }

    private void setupView() {
        // Order matters here. Views must be bound before listeners, badges and tabs are touched,
        // and the data source must exist before any show method reads from it. selectedFilters
        // must also be emptied before arguments are added, so that earlier selections don't carry
        // over.
        setupActionBar();
        bindViews();
        initDataSource();
        resetSelectedFilters();
        loadFilterArguments();
        setListeners();
        // Runs last so that the city tab is the one left selected, even after loadFilterArguments
        // has cycled through all four tabs.
        showCityFilter();
    }

    /**
     * Writes each selected entry's item count into the matching tab badge. Entries whose title is
     * none of the four keys are skipped, and if two entries share a title, the later one's count
     * wins. A null or empty list does nothing, which leaves the badges as resetCounts left them.
     */
    private void updateFilterCounts() {
        if (selectedFilters != null && selectedFilters.size() > 0) {

            for (int i = 0; i < selectedFilters.size(); i++) {
                if (selectedFilters.get(i).getTitle().equals("city")) {
                    updateCityCount(i);
                } else if (selectedFilters.get(i).getTitle().equals("zipCode")) {
                    // Unlike the other three tabs, this branch is outside a try; as in them, an
                    // empty array writes "" so the badge stays hidden.
                    JSONArray items = selectedFilters.get(i).getItems();
                    zipCodeFilterCount.setText(items.length() > 0 ? String.valueOf(items.length()) : "");

                } else if (selectedFilters.get(i).getTitle().equals("state")) {
                    updateStateCount(i);
                } else if (selectedFilters.get(i).getTitle().equals("country")) {
                    updateCountryCount(i);
                }
            }
        }
    }

    /**
     * A non-empty array only sets the text, not the visibility; the refresh*State call that
     * follows each tab switch is what makes the badge visible. Any failure, such as a null items
     * array, is printed and the badge is left unchanged.
     */
    private void updateStateCount(int i) {
        try {
            JSONArray items = selectedFilters.get(i).getItems();
            if (items.length() > 0) {
                stateFilterCount.setText(String.valueOf(items.length()));
            } else {
                stateFilterCount.setText("");
                stateFilterCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCountryCount(int i) {
        try {
            JSONArray items = selectedFilters.get(i).getItems();
            if (items.length() > 0) {
                countryFilterCount.setText(String.valueOf(items.length()));
            } else {
                countryFilterCount.setText("");
                countryFilterCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as updateStateCount, applied to the city badge. For example, a city entry with
     * three items writes "3".
     */
    private void updateCityCount(int i) {
        try {
            JSONArray items = selectedFilters.get(i).getItems();
            if (items.length() > 0) {
                cityFilterCount.setText(String.valueOf(items.length()));
            } else {
                cityFilterCount.setText("");
                cityFilterCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetSelectedFilters() {
        selectedFilters = new ArrayList<>();
    }

    /**
     * Selects the city tab by greying its label and whitening the other five labels, including the
     * hidden locality and group ones that the other show methods leave untouched. It then loads
     * the cities and redraws the badges and the list. A missing color resource is caught, and the
     * remaining steps are skipped.
     */
    private void showCityFilter() {
        try {
            cityTextView.setBackgroundColor(getResources().getColor(R.color.c_grey));
            localityTextView.setBackgroundColor(getResources().getColor(R.color.c_white));
            countryTextView.setBackgroundColor(getResources().getColor(R.color.c_white));
            stateTextView.setBackgroundColor(getResources().getColor(R.color.c_white));
            groupTextView.setBackgroundColor(getResources().getColor(R.color.c_white));
            zipCodeTextView.setBackgroundColor(getResources().getColor(R.color.c_white));
            recyclerLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            filterValues = new ArrayList<>();
            filterValues = dataSource.getCities();
            currentFilterType = "city";
            // Badges are rebuilt from scratch on each switch: cleared here, refilled from
            // selectedFilters, then given visibility by refreshCityState. For example, with city
            // at 2 items and state at 0, city gets "2" but stays hidden because it is the active
            // tab, and state stays hidden with empty text.
            resetCounts();
            updateFilterCounts();
            refreshCityState();
            // A new adapter is built on every switch, so the list shows only this tab's values and
            // type.
            if (filterValues != null && filterValues.size() > 0) {
                setupRecyclerView();
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as showCityFilter, applied to countries; it recolors only the four visible tab
     * labels.
     */
    private void showCountryFilter() {
        try {
            cityTextView.setBackgroundColor(getResources().getColor(R.color.c_white));
            countryTextView.setBackgroundColor(getResources().getColor(R.color.c_grey));
            stateTextView.setBackgroundColor(getResources().getColor(R.color.c_white));
            zipCodeTextView.setBackgroundColor(getResources().getColor(R.color.c_white));
            recyclerLayout.setVisibility(View.VISIBLE);
            filterValues = new ArrayList<>();
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            filterValues = dataSource.getCountries();
            currentFilterType = "country";
            resetCounts();
            updateFilterCounts();
            refreshCountryState();
            if (filterValues != null && filterValues.size() > 0) {
                setupRecyclerView();
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showStateFilter() {
        try {
            cityTextView.setBackgroundColor(getResources().getColor(R.color.c_white));
            countryTextView.setBackgroundColor(getResources().getColor(R.color.c_white));
            stateTextView.setBackgroundColor(getResources().getColor(R.color.c_grey));
            zipCodeTextView.setBackgroundColor(getResources().getColor(R.color.c_white));
            recyclerLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            filterValues = new ArrayList<>();
            filterValues = dataSource.getStates();
            currentFilterType = "state";
            resetCounts();
            updateFilterCounts();
            refreshStateState();
            if (filterValues != null && filterValues.size() > 0) {
                setupRecyclerView();
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow for zip codes, but without the try, so a missing color resource here propagates to
     * the caller.
     */
    private void showZipCodeFilter() {
        cityTextView.setBackgroundColor(getResources().getColor(R.color.c_white));
        countryTextView.setBackgroundColor(getResources().getColor(R.color.c_white));
        stateTextView.setBackgroundColor(getResources().getColor(R.color.c_white));
        zipCodeTextView.setBackgroundColor(getResources().getColor(R.color.c_grey));
        recyclerLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        filterValues = new ArrayList<>();
        filterValues = dataSource.getZipCodes();
        currentFilterType = "zipCode";
        resetCounts();
        updateFilterCounts();
        refreshZipCodeState();
        if (filterValues != null && filterValues.size() > 0) {
            setupRecyclerView();
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the badge only when it holds text; empty text means that tab has no selection.
     */
    private void updateZipCodeCountVisibility() {
        if (!zipCodeFilterCount.getText().equals("")) {
            zipCodeFilterCount.setVisibility(View.VISIBLE);
        } else {
            zipCodeFilterCount.setVisibility(View.GONE);
        }
    }

    private void updateCountryCountVisibility() {
        if (!countryFilterCount.getText().equals("")) {
            countryFilterCount.setVisibility(View.VISIBLE);
        } else {
            countryFilterCount.setVisibility(View.GONE);
        }
    }

    private void updateStateCountVisibility() {
        if (!stateFilterCount.getText().equals("")) {
            stateFilterCount.setVisibility(View.VISIBLE);
        } else {
            stateFilterCount.setVisibility(View.GONE);
        }
    }

    private void updateCityCountVisibility() {
        if (!cityFilterCount.getText().equals("")) {
            cityFilterCount.setVisibility(View.VISIBLE);
        } else {
            cityFilterCount.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the active tab's badge whatever its count, then shows each of the other badges only if
     * it has text. The other three refresh methods follow the same rule for their own tab.
     */
    private void refreshZipCodeState() {
        zipCodeFilterCount.setVisibility(View.GONE);
        updateCityCountVisibility();
        updateStateCountVisibility();
        updateCountryCountVisibility();
    }

    private void refreshStateState() {
        stateFilterCount.setVisibility(View.GONE);
        updateCityCountVisibility();
        updateZipCodeCountVisibility();
        updateCountryCountVisibility();
    }

    private void refreshCountryState() {
        countryFilterCount.setVisibility(View.GONE);
        updateCityCountVisibility();
        updateZipCodeCountVisibility();
        updateStateCountVisibility();
    }

    private void refreshCityState() {
        cityFilterCount.setVisibility(View.GONE);
        updateZipCodeCountVisibility();
        updateStateCountVisibility();
        updateCountryCountVisibility();
    }

    private void bindViews() {
        bindTextViews();
        bindLayouts();
        bindRecyclerViews();
        bindButtons();
    }

    private void bindButtons() {
        noDataView = rootView.findViewById(R.id.no_data_available);
        applyButton = rootView.findViewById(R.id.btn_apply);
        closeButton = rootView.findViewById(R.id.btn_close);
        clearAllButton = rootView.findViewById(R.id.btn_clear_all);
    }

    private void bindRecyclerViews() {
        recyclerLayout = rootView.findViewById(R.id.rl_recyclerView);
        recyclerView = rootView.findViewById(R.id.list);
    }

    private void bindLayouts() {
        localityLayout = rootView.findViewById(R.id.ll_localityView);
        groupLayout = rootView.findViewById(R.id.ll_groupView);
        // Hiding these rows leaves only the city, state, zip code and country tabs reachable.
        // Their labels still get the click listener, but onClick has no case for them.
        localityLayout.setVisibility(View.GONE);
        groupLayout.setVisibility(View.GONE);
    }

    private void bindTextViews() {
        cityTextView = rootView.findViewById(R.id.tv_city);
        localityTextView = rootView.findViewById(R.id.tv_locality);
        zipCodeTextView = rootView.findViewById(R.id.tv_zipCode);
        countryTextView = rootView.findViewById(R.id.tv_country);
        stateTextView = rootView.findViewById(R.id.tv_State);
        groupTextView = rootView.findViewById(R.id.tv_customer_group);
        cityFilterCount = rootView.findViewById(R.id.city_filter_count);
        TextView localityFilterCount = rootView.findViewById(R.id.locality_filter_count);
        zipCodeFilterCount = rootView.findViewById(R.id.zipCode_filter_count);
        stateFilterCount = rootView.findViewById(R.id.state_filter_count);
        countryFilterCount = rootView.findViewById(R.id.country_filter_count);
        TextView groupFilterCount = rootView.findViewById(R.id.group_filter_count);
    }

    /**
     * Builds the repository that every show method reads from, tied to the hosting activity, which
     * is attached while onCreateView runs. The AppUtils and CatalogDatabaseHelper instances
     * created here are not kept.
     */
    private void initDataSource() {
        dataSource = new VendorRepository(getActivity());
        new AppUtils(getActivity());
        new CatalogDatabaseHelper(getActivity());
        new AppUtils(getActivity()).onStateChangeStart(getActivity());
    }

    /**
     * Merges the selections passed in by the caller. When "selected_filter" is present, its list
     * is appended to the just-emptied selectedFilters, and "isFilter_apply" becomes filterAction.
     * Each tab is then shown once in turn. A missing or null list makes addAll throw; the failure
     * is printed and filterAction stays unset.
     */
    private void loadFilterArguments() {
        try {
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                if (bundle.containsKey("selected_filter")) {
                    // Unchecked cast: a value of another type throws ClassCastException, which the
                    // catch below handles.
                    selectedFilters.addAll((ArrayList<JsonPayload>) bundle.getSerializable("selected_filter"));
                    filterAction = bundle.getString("isFilter_apply");
                    showCityFilter();
                    showZipCodeFilter();
                    showStateFilter();
                    showCountryFilter();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setListeners() {
        cityTextView.setOnClickListener(this);
        localityTextView.setOnClickListener(this);
        zipCodeTextView.setOnClickListener(this);
        countryTextView.setOnClickListener(this);
        stateTextView.setOnClickListener(this);
        groupTextView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Depends on MainActivity.instance being set and having a support action bar. If either is
     * missing, this throws during view creation, because nothing here catches it.
     */
    private void setupActionBar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.filter_by));
        setHasOptionsMenu(true);
    }

    @Override
    public void onClick(View view) {
        // Tab labels switch the list. Apply and close leave the screen, and clear-all resets the
        // selections. Clicks on the locality and group labels fall to default and do nothing.
        switch (view.getId()) {
            case R.id.tv_city:
                showCityFilter();
                break;

            case R.id.tv_country:
                showCountryFilter();
                break;

            case R.id.tv_State:
                showStateFilter();
                break;

            case R.id.tv_zipCode:
                showZipCodeFilter();
                break;

            case R.id.btn_apply:
                // Both branches apply; an empty list is first replaced by a fresh empty list. If
                // selectedFilters is null nothing is applied, but the analytics event below is
                // still sent.
                if (selectedFilters != null) {
                    if (selectedFilters.size() > 0) {
                        applyFilter();
                    } else {
                        selectedFilters = new ArrayList<>();
                        applyFilter();
                    }
                }
                Analytics.getInstance().trackEvent("Filter", "Filter By", "Vendor filter", 1L);
                break;

            case R.id.btn_close:
                closeFilter();
                break;

            case R.id.btn_clear_all:
                clearAllFilters();
                break;

            default:
                break;
        }
    }

    /**
     * Resets selections without leaving the screen. The current tab's list gets a fresh adapter,
     * the selection list and the action are emptied, both VendorListFragment flags go false and
     * all badges clear. If the current tab has no values, the list is left as it is.
     */
    private void clearAllFilters() {
        try {
            if (filterValues != null && filterValues.size() > 0) {
                setupRecyclerView();
            }
            selectedFilters = new ArrayList<>();
            filterAction = "";
            VendorListFragment.restoreFromCart = false;
            VendorListFragment.filterApplied = false;
            resetCounts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties and hides all four badges. Each show method calls this before recomputing, so no
     * count from an earlier switch remains.
     */
    private void resetCounts() {
        countryFilterCount.setText("");
        cityFilterCount.setText("");
        zipCodeFilterCount.setText("");
        stateFilterCount.setText("");
        countryFilterCount.setVisibility(View.GONE);
        cityFilterCount.setVisibility(View.GONE);
        zipCodeFilterCount.setVisibility(View.GONE);
        stateFilterCount.setVisibility(View.GONE);
    }

    /**
     * Creates a new layout manager and adapter on each call. The adapter receives filterValues and
     * currentFilterType as they stand, so callers must set both first.
     */
    private void setupRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        filterAdapter = new FilterAdapter(getActivity(), filterValues, currentFilterType);
        recyclerView.setAdapter(filterAdapter);
    }

    /**
     * Marks the list screen as filtered and not restoring, then pops one back stack entry. When no
     * activity is attached, nothing happens and the flags are not changed.
     */
    private void applyFilter() {
        if (getActivity() != null) {
            VendorListFragment.filterApplied = true;
            VendorListFragment.restoreFromCart = false;
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Closing behaves differently depending on how the screen was opened. With "filterApplied",
     * the list screen is told to restore and stay filtered, and the stack is popped up to and
     * including the "Vendor filter" entry. With any other non-empty action, only this screen is
     * popped and no restore is flagged. With no action at all, the static flags of
     * VendorListFragment are cleared instead, and this screen is popped.
     */
    private void closeFilter() {
        try {
            // A null action and an empty action are treated alike and both take the last branch.
            if (filterAction != null && !filterAction.equals("")) {
                if (filterAction.equals("filterApplied")) {
                    selectedFilters = new ArrayList<>();
                    VendorListFragment.restoreFromCart = true;
                    if (getActivity() != null) {
                        VendorListFragment.filterApplied = true;
                        // Pops every entry above the one named "Vendor filter" and that entry too,
                        // so more than this screen can be removed.
                        getActivity().getSupportFragmentManager().popBackStack("Vendor filter", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                } else {
                    selectedFilters = new ArrayList<>();
                    VendorListFragment.restoreFromCart = false;
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            } else {
                selectedFilters = new ArrayList<>();
                VendorListFragment.restoreFromCart = false;
                VendorListFragment.filterApplied = false;
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only the first time the screen is shown.
        Analytics.getInstance().trackScreen("Vendor filter");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the static view references so the class no longer holds views from a destroyed
        // layout. selectedFilters and the VendorListFragment flags are kept.
        cityFilterCount = null;
        stateFilterCount = null;
        zipCodeFilterCount = null;
        countryFilterCount = null;
    }
}
