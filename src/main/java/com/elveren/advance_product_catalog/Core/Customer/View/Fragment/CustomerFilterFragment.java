/*
 * Drives a customer filter screen with six tabs, each selected by clicking its label. A tab click
 * greys that label, loads its value list from CatalogDatabaseHelper or CustomerSyncManager, and
 * rebuilds the RecyclerView adapter with those values and a filterType string. Selections live in
 * the static selectedFilters list, which is seeded from the "selected_filter" argument. On every
 * tab switch the six count badges are recomputed from that list: all are cleared, each entry's
 * item count is written by its title, then every non-empty badge except the active tab's is shown.
 * Apply, Close and Clear all set CustomerListFragment's static filterApplied and hasSavedFilter
 * flags, and Apply and Close then pop the back stack.
 */
package com.elveren.advance_product_catalog.Core.Customer.View.Fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.adapter2.FilterListAdapter;
import app.catalog.model.JsonPayload;
import app.customer.sync.CustomerSyncManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.GoogleSyncHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Implements OnClickListener itself so that one onClick switch on the view id serves all six tab
 * labels and the three buttons.
 */
public class CustomerFilterFragment extends Fragment implements View.OnClickListener {

    /**
     * Public and static, so the selections outlive this instance and are reachable without a
     * reference to it. initSelectedFilters, Clear all and Close replace it with a new list rather
     * than clearing it, so a reference taken earlier keeps the old contents. Each entry's
     * getTitle() names a tab and getItems() holds its chosen values.
     */
    public static ArrayList<JsonPayload> selectedFilters;
    /**
     * Static badge views, rebound by bindLabels on every onCreateView. A badge shows its tab's
     * item count, or holds "" and stays GONE when there is nothing to count.
     */
    public static TextView countryFilterCount, localityFilterCount, zipCodeFilterCount,
            cityFilterCount, stateFilterCount, groupFilterCount;
    /**
     * Values listed on the active tab. Each show* method replaces it, and showFilterList and
     * clearAllFilters read it.
     */
    private ArrayList<String> filterValues;
    private View rootView;
    private CatalogDatabaseHelper dataHelper;
    private RelativeLayout recyclerLayout;
    private Button applyButton, closeButton, clearAllButton;
    private FilterListAdapter filterAdapter;
    private TextView noDataText;
    private RecyclerView recyclerView;
    private TextView cityLabel, localityLabel, zipCodeLabel, countryLabel, stateLabel, customerGroupLabel;
    private CustomerSyncManager repository;
    /**
     * filterType names the active tab ("city", "locality", "zipCode", "state", "country" or
     * "customerGroup") and is handed to the adapter. filterApplyFlag comes from the
     * "isFilter_apply" argument and picks the branch Close takes in onClick.
     */
    private String filterType = "", filterApplyFlag;

    /**
     * Opens the tab whose label is cityLabel, listing dataHelper.getCityNames() under filterType
     * "city". The other five show* methods follow the same steps with their own label, source and
     * type. Only Resources.NotFoundException is caught, so other runtime exceptions from the
     * loaders reach the caller.
     */
    private void showCountryFilter() {
        try {
            cityLabel.setBackgroundColor(getResources().getColor(R.color.c_grey));
            localityLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            countryLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            customerGroupLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            stateLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            zipCodeLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            recyclerView.setVisibility(View.VISIBLE);
            recyclerLayout.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            filterValues = new ArrayList<>();
            filterValues = dataHelper.getCityNames();
            filterType = "city";
            // Order matters: resetCountLabels blanks every badge, updateFilterCounts refills the
            // text from selectedFilters, and hideCityCount then hides this tab's badge and shows
            // the others that have text.
            resetCountLabels();
            updateFilterCounts();
            hideCityCount();
            // A null or empty list shows noDataText instead. The previous adapter stays attached
            // to the now hidden RecyclerView.
            if (filterValues != null && filterValues.size() > 0) {
                showFilterList();
            } else {
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the tab whose label is countryLabel, listing repository.loadStatuses() under
     * filterType "country".
     */
    private void showCountryFilter2() {
        try {
            cityLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            localityLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            countryLabel.setBackgroundColor(getResources().getColor(R.color.c_grey));
            customerGroupLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            stateLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            zipCodeLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            recyclerLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            filterValues = new ArrayList<>();
            filterValues = repository.loadStatuses();
            filterType = "country";
            noDataText.setVisibility(View.GONE);
            resetCountLabels();
            updateFilterCounts();
            hideCountryCount();
            if (filterValues != null && filterValues.size() > 0) {
                showFilterList();
            } else {
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each selectedFilters entry's item count into the badge matching its title. Titles
     * matching none of the six are skipped, and a later entry with a repeated title overwrites an
     * earlier count. The set*Count helpers only set text, or hide on zero; showing a badge is left
     * to the visibility calls that follow. Example: with a city entry of 3 items and a state entry
     * of 0, opening the locality tab shows "3" on city and no state badge, while opening the city
     * tab hides the "3". Any exception, such as a null title, is printed and ends the loop early.
     */
    private void updateFilterCounts() {
        try {
            if (selectedFilters.size() > 0) {
                for (int filterIndex = 0; filterIndex < selectedFilters.size(); filterIndex++) {
                    if (selectedFilters.get(filterIndex).getTitle().equals("city"))
                        setCityCount(filterIndex);
                    else if (selectedFilters.get(filterIndex).getTitle().equals("locality"))
                        setLocalityCount(filterIndex);
                    else if (selectedFilters.get(filterIndex).getTitle().equals("zipCode")) {
                        // As for the other tabs, a zip code entry with no items writes "", so the
                        // matching visibility update keeps its badge hidden.
                        JSONArray filteredArray = selectedFilters.get(filterIndex).getItems();
                        zipCodeFilterCount.setText(filteredArray.length() > 0 ? String.valueOf(filteredArray.length()) : "");
                    } else if (selectedFilters.get(filterIndex).getTitle().equals("state")) {
                        setStateCount(filterIndex);
                    }
                    else if (selectedFilters.get(filterIndex).getTitle().equals("country")) {
                        setCountryCount(filterIndex);
                    }
                    else if (selectedFilters.get(filterIndex).getTitle().equals("customerGroup")) {
                        setGroupCount(filterIndex);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the customer group tab with values from repository.loadZipCodes(), the customers' groups.
     */
    private void showGroupFilter() {
        try {
            cityLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            localityLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            countryLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            customerGroupLabel.setBackgroundColor(getResources().getColor(R.color.c_grey));
            stateLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            zipCodeLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            recyclerLayout.setVisibility(View.VISIBLE);
            filterValues = new ArrayList<>();
            recyclerView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            filterValues = repository.loadZipCodes();
            filterType = "customerGroup";
            resetCountLabels();
            updateFilterCounts();
            hideGroupCount();
            if (filterValues != null && filterValues.size() > 0) {
                showFilterList();
            } else {
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the locality tab, listing repository.loadLocalities() under filterType "locality".
     */
    private void showLocalityFilter() {
        try {
            cityLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            localityLabel.setBackgroundColor(getResources().getColor(R.color.c_grey));
            countryLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            customerGroupLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            stateLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            zipCodeLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            recyclerLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            filterValues = new ArrayList<>();
            filterValues = repository.loadLocalities();
            filterType = "locality";
            noDataText.setVisibility(View.GONE);
            resetCountLabels();
            updateFilterCounts();
            hideLocalityCount();
            if (filterValues != null && filterValues.size() > 0) {
                showFilterList();
            } else {
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the tab whose label is stateLabel, listing repository.loadCities() under filterType
     * "state".
     */
    private void showStateFilter() {
        try {
            cityLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            localityLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            countryLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            customerGroupLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            stateLabel.setBackgroundColor(getResources().getColor(R.color.c_grey));
            zipCodeLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            recyclerLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            filterValues = new ArrayList<>();
            filterValues = repository.loadCities();
            filterType = "state";
            noDataText.setVisibility(View.GONE);
            resetCountLabels();
            updateFilterCounts();
            hideStateCount();
            if (filterValues != null && filterValues.size() > 0) {
                showFilterList();
            } else {
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the tab whose label is zipCodeLabel, listing repository.loadCountries() under
     * filterType "zipCode".
     */
    private void showZipCodeFilter() {
        try {
            cityLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            localityLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            countryLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            customerGroupLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            stateLabel.setBackgroundColor(getResources().getColor(R.color.c_white));
            zipCodeLabel.setBackgroundColor(getResources().getColor(R.color.c_grey));
            recyclerLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            filterValues = new ArrayList<>();
            filterValues = repository.loadCountries();
            filterType = "zipCode";
            noDataText.setVisibility(View.GONE);
            resetCountLabels();
            updateFilterCounts();
            hideZipCodeCount();
            if (filterValues != null && filterValues.size() > 0) {
                showFilterList();
            } else {
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the city badge to the entry's item count, so 4 items give "4", while zero items give ""
     * and GONE. mCurrentIndex must index selectedFilters. An out-of-range index or null items is
     * caught and printed, leaving the badge as it was.
     */
    private void setCityCount(int mCurrentIndex) {
        try {
            JSONArray filteredArray = selectedFilters.get(mCurrentIndex).getItems();
            if (filteredArray.length() > 0) {
                cityFilterCount.setText(String.valueOf(filteredArray.length()));
            } else {
                cityFilterCount.setText("");
                cityFilterCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as setCityCount, for the country badge.
     */
    private void setCountryCount(int mCurrentIndex) {
        try {
            JSONArray filteredArray = selectedFilters.get(mCurrentIndex).getItems();
            if (filteredArray.length() > 0) {
                countryFilterCount.setText(String.valueOf(filteredArray.length()));
            } else {
                countryFilterCount.setText("");
                countryFilterCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as setCityCount, for the customer group badge.
     */
    private void setGroupCount(int mCurrentIndex) {
        try {
            JSONArray filteredArray = selectedFilters.get(mCurrentIndex).getItems();
            if (filteredArray.length() > 0) {
                groupFilterCount.setText(String.valueOf(filteredArray.length()));
            } else {
                groupFilterCount.setText("");
                groupFilterCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Appends the passed "selected_filter" list to selectedFilters, so initSelectedFilters must
     * have run first. With no arguments or no such key, selectedFilters stays empty and
     * filterApplyFlag stays null.
     */
    private void readArguments() {
        try {
            Bundle receivedBundle;
            if (getArguments() != null) {
                receivedBundle = getArguments();
                 if (receivedBundle.containsKey("selected_filter")) {
                    // The cast expects an ArrayList of JsonPayload. A null value makes addAll
                    // throw, which the catch below swallows, so filterApplyFlag is then never
                    // read.
                    selectedFilters.addAll((ArrayList<JsonPayload>) receivedBundle.getSerializable("selected_filter"));
                    filterApplyFlag = receivedBundle.getString("isFilter_apply");
                    // Opens each tab in turn with the passed filters.
                    showCountryFilter();
                    showLocalityFilter();
                    showZipCodeFilter();
                    showStateFilter();
                    showCountryFilter2();
                    // The group tab is the last one opened here, but setupViews calls
                    // showCountryFilter right after readArguments returns, so the city tab ends up
                    // selected.
                    showGroupFilter();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as setCityCount, for the state badge.
     */
    private void setStateCount(int mCurrentIndex) {
        try {
            JSONArray filteredArray = selectedFilters.get(mCurrentIndex).getItems();
            if (filteredArray.length() > 0) {
                stateFilterCount.setText(String.valueOf(filteredArray.length()));
            } else {
                stateFilterCount.setText("");
                stateFilterCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides the country badge because its tab is active, then sets the other five badges'
     * visibility from their text. The other hide*Count methods do the same for their own badge.
     */
    private void hideCountryCount() {
        countryFilterCount.setVisibility(View.GONE);
        updateCityCountVisibility();
        updateLocalityCountVisibility();
        updateZipCodeCountVisibility();
        updateStateCountVisibility();
        updateGroupCountVisibility();
    }
    /**
     * Group-tab counterpart of hideCountryCount.
     */
    private void hideGroupCount() {
        groupFilterCount.setVisibility(View.GONE);
        updateLocalityCountVisibility();
        updateZipCodeCountVisibility();
        updateStateCountVisibility();
        updateCountryCountVisibility();
        updateCityCountVisibility();
    }

    /**
     * Locality-tab counterpart of hideCountryCount.
     */
    private void hideLocalityCount() {
        localityFilterCount.setVisibility(View.GONE);
        updateCityCountVisibility();
        updateZipCodeCountVisibility();
        updateStateCountVisibility();
        updateCountryCountVisibility();
        updateGroupCountVisibility();
    }

    /**
     * State-tab counterpart of hideCountryCount.
     */
    private void hideStateCount() {
        stateFilterCount.setVisibility(View.GONE);
        updateCityCountVisibility();
        updateLocalityCountVisibility();
        updateZipCodeCountVisibility();
        updateCountryCountVisibility();
        updateGroupCountVisibility();
    }

    /**
     * Zip-code-tab counterpart of hideCountryCount.
     */
    private void hideZipCodeCount() {
        zipCodeFilterCount.setVisibility(View.GONE);
        updateCityCountVisibility();
        updateLocalityCountVisibility();
        updateStateCountVisibility();
        updateCountryCountVisibility();
        updateGroupCountVisibility();
    }

    private void bindButtons() {
        applyButton = rootView.findViewById(R.id.btn_apply);
        closeButton = rootView.findViewById(R.id.btn_close);
        clearAllButton = rootView.findViewById(R.id.btn_clear_all);
    }

    /**
     * Looks up the six tab labels and six badges. Because the badge fields are static, this points
     * them at the current view tree.
     */
    private void bindLabels() {
        cityLabel = rootView.findViewById(R.id.tv_city);
        localityLabel = rootView.findViewById(R.id.tv_locality);
        zipCodeLabel = rootView.findViewById(R.id.tv_zipCode);
        countryLabel = rootView.findViewById(R.id.tv_country);
        stateLabel = rootView.findViewById(R.id.tv_State);
        customerGroupLabel = rootView.findViewById(R.id.tv_customer_group);
        cityFilterCount = rootView.findViewById(R.id.city_filter_count);
        localityFilterCount = rootView.findViewById(R.id.locality_filter_count);
        zipCodeFilterCount = rootView.findViewById(R.id.zipCode_filter_count);
        stateFilterCount = rootView.findViewById(R.id.state_filter_count);
        countryFilterCount = rootView.findViewById(R.id.country_filter_count);
        groupFilterCount = rootView.findViewById(R.id.group_filter_count);
    }

    /**
     * Starts the screen with an empty selection list, dropping whatever an earlier instance left
     * in the static field. It must run before readArguments adds to it.
     */
    private void initSelectedFilters() {
        selectedFilters = new ArrayList<>();
    }

    private void bindViews() {
        bindLabels();
        bindButtons();
        recyclerLayout = rootView.findViewById(R.id.rl_recyclerView);
        recyclerView = rootView.findViewById(R.id.list);
        noDataText = rootView.findViewById(R.id.no_data_available);
    }

    /**
     * Order matters: views are bound before anything touches them, and the database helper and
     * repository exist before any tab loads. The list exists before readArguments fills it, and
     * the final showCountryFilter leaves the city tab selected with badges computed from the
     * passed filters.
     */
    private void setupViews() {
        setupToolbar();
        bindViews();
        initServices();
        initSelectedFilters();
        readArguments();
        attachClickListeners();
        showCountryFilter();
    }

    /**
     * Used by Apply: sets the customer list's filterApplied to true and hasSavedFilter to false,
     * then pops this fragment. With no attached activity nothing happens, flags included.
     */
    private void closeFragment() {
        if (getActivity() != null) {
            CustomerListFragment.filterApplied = true;
            CustomerListFragment.hasSavedFilter = false;
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Depends on MainActivity.instance being set and having a support action bar. Also turns on
     * options-menu callbacks for this fragment.
     */
    private void setupToolbar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.filter_by));
        setHasOptionsMenu(true);
    }

    /**
     * Shows the city badge when its text is not "", otherwise hides it. The other
     * update*CountVisibility methods do the same for their badges.
     */
    private void updateCityCountVisibility() {
        if (!cityFilterCount.getText().equals("")) {
            cityFilterCount.setVisibility(View.VISIBLE);
        } else {
            cityFilterCount.setVisibility(View.GONE);
        }
    }

    private void attachClickListeners() {
        cityLabel.setOnClickListener(this);
        localityLabel.setOnClickListener(this);
        zipCodeLabel.setOnClickListener(this);
        countryLabel.setOnClickListener(this);
        stateLabel.setOnClickListener(this);
        customerGroupLabel.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void updateCountryCountVisibility() {
        if (!countryFilterCount.getText().equals("")) {
            countryFilterCount.setVisibility(View.VISIBLE);
        } else {
            countryFilterCount.setVisibility(View.GONE);
        }
    }

    /**
     * Blanks and hides all six badges, so counts from an earlier tab switch or a cleared selection
     * cannot linger.
     */
    private void resetCountLabels() {
        groupFilterCount.setText("");
        countryFilterCount.setText("");
        cityFilterCount.setText("");
        zipCodeFilterCount.setText("");
        localityFilterCount.setText("");
        stateFilterCount.setText("");
        groupFilterCount.setVisibility(View.GONE);
        countryFilterCount.setVisibility(View.GONE);
        cityFilterCount.setVisibility(View.GONE);
        zipCodeFilterCount.setVisibility(View.GONE);
        localityFilterCount.setVisibility(View.GONE);
        stateFilterCount.setVisibility(View.GONE);
    }

    /**
     * Builds a new layout manager and a new FilterListAdapter on every call from the current
     * filterValues and filterType, so callers must set both first.
     */
    private void showFilterList() {
        try {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            filterAdapter = new FilterListAdapter(getActivity(), filterValues, filterType);
            recyclerView.setAdapter(filterAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateGroupCountVisibility() {
        if (!groupFilterCount.getText().equals("")) {
            groupFilterCount.setVisibility(View.VISIBLE);
        } else {
            groupFilterCount.setVisibility(View.GONE);
        }
    }

    private void updateLocalityCountVisibility() {
        if (!localityFilterCount.getText().equals("")) {
            localityFilterCount.setVisibility(View.VISIBLE);
        } else {
            localityFilterCount.setVisibility(View.GONE);
        }
    }

    private void updateStateCountVisibility() {
        if (!stateFilterCount.getText().equals("")) {
            stateFilterCount.setVisibility(View.VISIBLE);
        } else {
            stateFilterCount.setVisibility(View.GONE);
        }
    }

    private void updateZipCodeCountVisibility() {
        if (!zipCodeFilterCount.getText().equals("")) {
            zipCodeFilterCount.setVisibility(View.VISIBLE);
        } else {
            zipCodeFilterCount.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the clicked view's id: the three buttons close or clear, and each of the six
     * labels opens its tab.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Apply: with a non-null list the fragment closes whether or not anything is selected,
            // and an empty list is first swapped for a new empty one. The analytics event is sent
            // either way.
            case R.id.btn_apply:
                if (selectedFilters != null) {
                    if (selectedFilters.size() > 0) {
                       closeFragment();
                    } else {
                        selectedFilters = new ArrayList<>();
                       closeFragment();
                    }
                }
                Analytics.getInstance().trackEvent("Filter", "Filter By", "Customer filter", 1L);
                break;
            case R.id.btn_clear_all:
               clearAllFilters();
                break;
            // Close discards the selections in every branch and sets the customer list's flags by
            // filterApplyFlag. "filterApplied" sets both flags to true and pops back through the
            // "Customer filter" entry. Any other non-empty value leaves the flags alone and pops
            // once. Null or "" sets both flags to false and pops once.
            case R.id.btn_close:
                if (filterApplyFlag != null && !filterApplyFlag.equals("")) {
                    if (filterApplyFlag.equals("filterApplied")) {
                        selectedFilters = new ArrayList<>();
                        CustomerListFragment.hasSavedFilter = true;
                        if (getActivity() != null) {
                            CustomerListFragment.filterApplied = true;
                            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry
                            // named "Customer filter" is popped along with everything above it.
                            getActivity().getSupportFragmentManager().popBackStack("Customer filter", 1);
                        }
                    } else {
                        selectedFilters = new ArrayList<>();
                        if (getActivity() != null) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                } else {
                    selectedFilters = new ArrayList<>();
                    CustomerListFragment.hasSavedFilter = false;
                    CustomerListFragment.filterApplied = false;
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
                break;
            // Each label opens the tab whose show* method greys that same label.
            case R.id.tv_city:
                showCountryFilter();
                break;
            case R.id.tv_locality:
                showLocalityFilter();
                break;
            case R.id.tv_zipCode:
                showZipCodeFilter();
                break;
            case R.id.tv_State:
                showStateFilter();
                break;
            case R.id.tv_country:
                showCountryFilter2();
                break;
            case R.id.tv_customer_group:
                showGroupFilter();
                break;
        }
    }

    /**
     * rootView must be inflated before setupViews, since every bind method looks its views up from
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customer_filter, container, false);
        new AppUtils(getActivity()).onStateChangeStart(getActivity());
        setupViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Customer filter");
    }

    /**
     * Drops all selections and rebuilds the adapter for the active tab if that tab has values.
     * Clears the customer list's flags and filterApplyFlag, so a later Close takes the
     * null-or-empty branch, then blanks every badge. The current tab stays selected.
     */
    private void clearAllFilters() {
        try {
            selectedFilters = new ArrayList<>();
            if (filterValues != null && filterValues.size() > 0) {
                showFilterList();
            }
            CustomerListFragment.hasSavedFilter = false;
            CustomerListFragment.filterApplied = false;
            filterApplyFlag = "";
            resetCountLabels();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * City-tab counterpart of hideCountryCount.
     */
    private void hideCityCount() {
        cityFilterCount.setVisibility(View.GONE);
        updateLocalityCountVisibility();
        updateZipCodeCountVisibility();
        updateStateCountVisibility();
        updateCountryCountVisibility();
        updateGroupCountVisibility();
    }

    /**
     * Only dataHelper, the city tab's source, and repository, the source for the other five tabs,
     * are kept in fields. The AppUtils and GoogleSyncHelper instances are not stored.
     */
    public void initServices() {
        new AppUtils(getActivity());
        dataHelper = new CatalogDatabaseHelper(getActivity());
        repository = new CustomerSyncManager(getActivity());
        new GoogleSyncHelper(getActivity(), MainActivity.sheetsCredential);
    }

    /**
     * Same as setCityCount, for the locality badge.
     */
    private void setLocalityCount(int mCurrentIndex) {
        try {
            JSONArray filteredArray = selectedFilters.get(mCurrentIndex).getItems();
            if (filteredArray.length() > 0) {
                localityFilterCount.setText(String.valueOf(filteredArray.length()));
            } else {
                localityFilterCount.setText("");
                localityFilterCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
