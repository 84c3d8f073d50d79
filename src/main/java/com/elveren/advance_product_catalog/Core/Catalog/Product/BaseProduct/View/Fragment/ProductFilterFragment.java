/*
 * Runs a product filter screen with six tabs: category, type, default rate, special rate, UOM and
 * product code. Its state lives in static fields that outlive the fragment. On view creation it
 * binds views, builds the repositories, resets the shared filter list, merges in any filters
 * passed as arguments and then selects the category tab. Each tab switch empties the count badges,
 * rebuilds them from selectedFilters and shows either a value list or min/max rate inputs. Apply
 * rebuilds the rate entries from the edit texts, validates both ranges and pops back with
 * selectedFilters filled; Clear All and Close reset the list and the shared flags.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerListFragment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;
import app.catalog.data.CatalogRepository;
import app.sheets.sync2.SheetSyncManager;
import app.catalog.adapter.FilterListAdapter;
import app.catalog.model.JsonPayload;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductFilterFragment extends Fragment implements View.OnClickListener {
    /**
     * Shared filter list. Each entry has a title naming its filter (category, productType, UOM,
     * productCode, defaultRate, specialRate, or the raw defaultRateMin/Max and specialRateMin/Max
     * entries) and a JSON array of items. It is static, so whatever Apply leaves here stays
     * readable after this fragment is popped. initSelectedFilters replaces it each time the view
     * is created.
     */
    public static ArrayList<JsonPayload> selectedFilters;
    /**
     * Badge views on each tab, static so they outlive one instance. A badge holds a count of
     * selected items, "Applied" for a rate range, or empty text, and the update*Visibility methods
     * show it only when the text is non-empty. onDestroyView nulls each one only if it still
     * belongs to this fragment's view.
     */
    public static TextView categoryFilterCount, typeFilterCount, defaultRateFilterCount, specialPriceFilterCount, uomFilterCount, productCodeFilterCount;
    /**
     * Raw text of the four rate inputs; empty means unset. The TextWatchers keep these in step
     * with the fields, and restoreArgumentFilters fills them from argument entries.
     * addDefaultRateFilter and addSpecialRateFilter set the min to "0" when only a max is typed.
     */
    public static String defaultRateMin = "", defaultRateMax = "", specialRateMin = "", specialRateMax = "";
    private View rootView;
    private TextView tvCategory, tvType, tvDefaultRate, tvSpecialPrice, tvUom, tvProductCode;
    private Button btnApply, btnClose, btnClearAll;
    private RelativeLayout rlDefaultRateView, rlSpecialRateView, rlRecyclerView;
    private EditText etMinDefaultRate, etMaxDefaultRate, etMinSpecialRate, etMaxSpecialRate;
    /**
     * Value of the "isFilter_apply" argument. Close branches on whether it equals "filterApplied",
     * is some other non-empty text, or is null or empty.
     */
    private String filterApplyState;

    private CatalogRepository categoryRepository;
    private FilterListAdapter filterAdapter;
    private RecyclerView recyclerView;
    /**
     * Values listed by the current list tab, handed to each new FilterListAdapter built by
     * setupRecyclerView.
     */
    private ArrayList<String> filterValues;
    private SheetSyncManager productRepository;
    /**
     * Title of the current list tab. It matches the titles used in selectedFilters (category,
     * productType, UOM, productCode) and is passed to the adapter; the two rate tabs leave it
     * unchanged.
     */
    private String filterType = "";

    /**
     * Attaches one watcher per rate field, so typing or any setText on them copies the text into
     * the static rate strings. It must run after the fields have been found.
     */
    private void setupListeners() {
        bindMinDefaultRateWatcher();
        bindMaxDefaultRateWatcher();
        bindMinSpecialRateWatcher();
        bindMaxSpecialRateWatcher();
    }

    /**
     * Shows the badge only while it holds text. Each tab's badge has its own method following this
     * pattern.
     */
    private void updateDefaultRateCountVisibility() {
        if (!defaultRateFilterCount.getText().equals("")) {
            defaultRateFilterCount.setVisibility(View.VISIBLE);
        } else {
            defaultRateFilterCount.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh layout manager and a fresh FilterListAdapter from the current filterValues
     * and filterType, so both must already be set for the tab being shown. clearAllFilters also
     * calls it so the list is rebuilt after selectedFilters is replaced.
     */
    private void setupRecyclerView() {
        RecyclerView.LayoutManager layoutManger = new LinearLayoutManager(getActivity());
        layoutManger.setAutoMeasureEnabled(true); // to wrap the content of recycler view
        recyclerView.setLayoutManager(layoutManger);
        recyclerView.setHasFixedSize(true);
        filterAdapter = new FilterListAdapter(getActivity(), filterValues, filterType, "Product filter");
        recyclerView.setAdapter(filterAdapter);
    }

    /**
     * Empties and hides every badge. The show* methods call this before applyFilterValues so that
     * a badge from a filter no longer in selectedFilters does not survive the tab switch.
     */
    private void clearFilterCounts() {
        categoryFilterCount.setText("");
        typeFilterCount.setText("");
        productCodeFilterCount.setText("");
        uomFilterCount.setText("");
        specialPriceFilterCount.setText("");
        defaultRateFilterCount.setText("");
        defaultRateFilterCount.setVisibility(View.GONE);
        specialPriceFilterCount.setVisibility(View.GONE);
        categoryFilterCount.setVisibility(View.GONE);
        typeFilterCount.setVisibility(View.GONE);
        productCodeFilterCount.setVisibility(View.GONE);
        uomFilterCount.setVisibility(View.GONE);
    }

    /**
     * Writes the saved default range back into the edit texts only when both ends are non-empty,
     * for example min "10" and max "50". setText fires the watchers, which copy the same strings
     * back into the statics.
     */
    private void restoreDefaultRateFields() {
        if (defaultRateMax != null && !defaultRateMax.equals("") && defaultRateMin != null && !defaultRateMin.equals("")) {
            etMinDefaultRate.setText(defaultRateMin);
            etMaxDefaultRate.setText(defaultRateMax);
            defaultRateFilterCount.setText("Applied");
        }
    }

    /**
     * Writes the saved special range back into its edit texts under the same both-ends rule, and
     * labels the badge "Applied".
     */
    private void restoreSpecialRateFields() {
        if (specialRateMax != null && !specialRateMax.equals("") && specialRateMin != null && !specialRateMin.equals("")) {
            etMinSpecialRate.setText(specialRateMin);
            etMaxSpecialRate.setText(specialRateMax);
            specialPriceFilterCount.setText("Applied");
        }
    }

    /**
     * Shows or hides the product code badge from its text, as the other update methods do for
     * their tabs.
     */
    private void updateProductCodeCountVisibility() {
        if (!productCodeFilterCount.getText().equals("")) {
            productCodeFilterCount.setVisibility(View.VISIBLE);
        } else {
            productCodeFilterCount.setVisibility(View.GONE);
        }
    }

    private void updateSpecialPriceCountVisibility() {
        if (!specialPriceFilterCount.getText().equals("")) {
            specialPriceFilterCount.setVisibility(View.VISIBLE);
        } else {
            specialPriceFilterCount.setVisibility(View.GONE);
        }
    }

    /**
     * Marks a rate badge "Applied" from what the edit texts currently hold, whatever
     * selectedFilters contains. A range that is typed but not yet applied therefore also shows the
     * label on the next tab switch. Both ends must be non-empty: a max of "50" with an empty min
     * leaves the badge as it was.
     */
    private void updateAppliedLabels() {
        if (etMinSpecialRate.getText().toString() != null && !etMinSpecialRate.getText().toString().equals("") && etMaxSpecialRate.getText().toString() != null && !etMaxSpecialRate.getText().toString().equals("")) {
            specialPriceFilterCount.setText("Applied");
            specialPriceFilterCount.setVisibility(View.VISIBLE);
        }
        if (etMaxDefaultRate.getText().toString() != null && !etMaxDefaultRate.getText().toString().equals("") && etMinDefaultRate.getText().toString() != null && !etMinDefaultRate.getText().toString().equals("")) {
            defaultRateFilterCount.setText("Applied");
            defaultRateFilterCount.setVisibility(View.VISIBLE);
        }
    }

    private void updateTypeCountVisibility() {
        if (!typeFilterCount.getText().equals("")) {
            typeFilterCount.setVisibility(View.VISIBLE);
        } else {
            typeFilterCount.setVisibility(View.GONE);
        }
    }

    private void updateUomCountVisibility() {
        if (!uomFilterCount.getText().equals("")) {
            uomFilterCount.setVisibility(View.VISIBLE);
        } else {
            uomFilterCount.setVisibility(View.GONE);
        }
    }

    /**
     * Selects the category tab, with a grey highlight on it and white on the other five, shows the
     * list container and takes the names from CatalogRepository. Unlike the other list tabs, it
     * builds the adapter only when the list is non-empty. An empty or null result therefore leaves
     * whatever adapter the RecyclerView already had.
     */
    private void showCategoryFilter() {
        tvCategory.setBackgroundColor(getResources().getColor(R.color.c_grey));
        tvType.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvDefaultRate.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvSpecialPrice.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvUom.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvProductCode.setBackgroundColor(getResources().getColor(R.color.c_white));
        rlDefaultRateView.setVisibility(View.GONE);
        rlSpecialRateView.setVisibility(View.GONE);
        rlRecyclerView.setVisibility(View.VISIBLE);
        filterValues = new ArrayList<>();
        filterValues = categoryRepository.getCategoryNames();
        filterType = "category";
        // The order matters: clear all badges, recompute them from selectedFilters, then hide this
        // tab's own badge while showing the others that have text.
        clearFilterCounts();
        applyFilterValues();
        refreshCategoryCountVisibility();
        if (filterValues != null && filterValues.size() > 0) {
            setupRecyclerView();
        }
    }

    /**
     * Shows the min/max default rate inputs instead of the list. No adapter is built and
     * filterType keeps the value from the last list tab.
     */
    private void showDefaultRateFilter() {
        rlDefaultRateView.setVisibility(View.VISIBLE);
        rlSpecialRateView.setVisibility(View.GONE);
        rlRecyclerView.setVisibility(View.GONE);
        tvCategory.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvType.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvDefaultRate.setBackgroundColor(getResources().getColor(R.color.c_grey));
        tvSpecialPrice.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvUom.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvProductCode.setBackgroundColor(getResources().getColor(R.color.c_white));
        clearFilterCounts();
        applyFilterValues();
        refreshDefaultRateVisibility();
    }

    /**
     * Walks every entry and sets the badge of the tab its title names. List tabs get the item
     * count, and a defaultRate or specialRate entry pushes the saved range back into the edit
     * texts. Entries titled defaultRateMin, defaultRateMax, specialRateMin or specialRateMax match
     * no branch here. updateAppliedLabels runs even when the list is empty.
     */
    private void applyFilterValues() {
        if (selectedFilters.size() > 0) {
            for (int i = 0; i < selectedFilters.size(); i++) {
                if (selectedFilters.get(i).getTitle().equals("category")) {
                    setCategoryCount(i);
                } else if (selectedFilters.get(i).getTitle().equals("productType")) {
                    setTypeCount(i);
                } else if (selectedFilters.get(i).getTitle().equals("UOM")) {
                    setUomCount(i);
                } else if (selectedFilters.get(i).getTitle().equals("productCode")) {
                    setProductCodeCount(i);
                } else if (selectedFilters.get(i).getTitle().equals("defaultRate")) {
                    restoreDefaultRateFields();
                } else if (selectedFilters.get(i).getTitle().equals("specialRate")) {
                    restoreSpecialRateFields();
                }
            }
        }
        updateAppliedLabels();
    }

    /**
     * Runs the load and badge logic of all six tabs in turn. UOM is the last tab shown here, and
     * initView then selects the category tab.
     */
    private void initFilterState() {
        showCategoryFilter();
        showDefaultRateFilter();
        showProductCodeFilter();
        showTypeFilter();
        showSpecialPriceFilter();
        showUomFilter();
    }

    /**
     * Lists product codes from SheetSyncManager, queried with an empty string. The adapter is
     * built whenever the result is non-null, even if it is empty.
     */
    private void showProductCodeFilter() {
        tvCategory.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvType.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvDefaultRate.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvSpecialPrice.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvUom.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvProductCode.setBackgroundColor(getResources().getColor(R.color.c_grey));
        rlDefaultRateView.setVisibility(View.GONE);
        rlSpecialRateView.setVisibility(View.GONE);
        rlRecyclerView.setVisibility(View.VISIBLE);
        filterValues = new ArrayList<>();
        filterValues = productRepository.getProductCodes("");
        filterType = "productCode";
        clearFilterCounts();
        applyFilterValues();
        refreshProductCodeVisibility();
        if (filterValues != null) {
            setupRecyclerView();
        }
    }

    /**
     * Lists the two fixed type strings from resources, so this tab always gets an adapter. Its
     * entries use the title productType.
     */
    private void showTypeFilter() {
        tvCategory.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvType.setBackgroundColor(getResources().getColor(R.color.c_grey));
        tvDefaultRate.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvSpecialPrice.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvUom.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvProductCode.setBackgroundColor(getResources().getColor(R.color.c_white));
        rlDefaultRateView.setVisibility(View.GONE);
        rlSpecialRateView.setVisibility(View.GONE);
        rlRecyclerView.setVisibility(View.VISIBLE);
        filterValues = new ArrayList<>();
        filterValues.add(getActivity().getString(R.string.type_spinner_item1));
        filterValues.add(getActivity().getString(R.string.type_spinner_item2));
        filterType = "productType";
        clearFilterCounts();
        applyFilterValues();
        refreshTypeVisibility();
        if (filterValues != null) {
            setupRecyclerView();
        }
    }

    /**
     * Shows the min/max special rate inputs instead of the list. Like the default rate tab, it
     * builds no adapter.
     */
    private void showSpecialPriceFilter() {
        rlDefaultRateView.setVisibility(View.GONE);
        rlSpecialRateView.setVisibility(View.VISIBLE);
        rlRecyclerView.setVisibility(View.GONE);
        tvCategory.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvType.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvDefaultRate.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvSpecialPrice.setBackgroundColor(getResources().getColor(R.color.c_grey));
        tvUom.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvProductCode.setBackgroundColor(getResources().getColor(R.color.c_white));
        clearFilterCounts();
        applyFilterValues();
        refreshSpecialPriceVisibility();
    }

    /**
     * Lists units of measure from SheetSyncManager under the title UOM. The adapter is built
     * whenever the result is non-null.
     */
    private void showUomFilter() {
        tvCategory.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvType.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvDefaultRate.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvSpecialPrice.setBackgroundColor(getResources().getColor(R.color.c_white));
        tvUom.setBackgroundColor(getResources().getColor(R.color.c_grey));
        tvProductCode.setBackgroundColor(getResources().getColor(R.color.c_white));
        rlDefaultRateView.setVisibility(View.GONE);
        rlSpecialRateView.setVisibility(View.GONE);
        rlRecyclerView.setVisibility(View.VISIBLE);
        filterValues = new ArrayList<>();
        filterValues = productRepository.getUomList();
        filterType = "UOM";
        clearFilterCounts();
        applyFilterValues();
        refreshUomVisibility();
        if (filterValues != null) {
            setupRecyclerView();
        }
    }

    /**
     * Copies every change to the max default field into defaultRateMax, whether typed or set by
     * the restore and clear paths. The before and on callbacks do nothing.
     */
    private void bindMaxDefaultRateWatcher() {
        etMaxDefaultRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                defaultRateMax = String.valueOf(editable);
            }
        });
    }

    /**
     * Keeps defaultRateMin equal to the min field's text. addDefaultRateFilter may later set it to
     * "0" while the field stays empty.
     */
    private void bindMinDefaultRateWatcher() {
        etMinDefaultRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                defaultRateMin = String.valueOf(editable);
            }
        });
    }

    /**
     * Keeps specialRateMax in step with its field. validateRates reads the static rather than the
     * view.
     */
    private void bindMaxSpecialRateWatcher() {
        etMaxSpecialRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                specialRateMax = String.valueOf(editable);
            }
        });
    }

    /**
     * Keeps specialRateMin in step with its field. addSpecialRateFilter may set it to "0" when
     * only a max is typed.
     */
    private void bindMinSpecialRateWatcher() {
        etMinSpecialRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                specialRateMin = String.valueOf(editable);
            }
        });
    }

    /**
     * Returns an empty string when both ranges pass, otherwise the message for the first range
     * that fails. A range passes when neither end is set, or when both parse and min is strictly
     * below max. For example, min "10" with max "50" passes, min "50" with max "50" fails, and min
     * "10" with no max fails.
     */
    private String validateRates() {
        String rateValidationError = "";
        if (defaultRateMax != null && !defaultRateMax.equals("")) {
            // A max with an empty min reaches here with defaultRateMin set to "0" by
            // addDefaultRateFilter. Text that is not numeric (no such default set, or a lone
            // ".") fails the range.
            try {
                Double minDefaultRate = Double.valueOf(defaultRateMin);
                Double maxDefaultRate = Double.valueOf(defaultRateMax);
                if (!(minDefaultRate < maxDefaultRate)) {
                    rateValidationError = getString(R.string.valid_default_rate);
                }
            } catch (NumberFormatException e) {
                rateValidationError = getString(R.string.valid_default_rate);
            }
        } else if (defaultRateMin != null && !defaultRateMin.equals("")) {
            rateValidationError = getString(R.string.valid_default_rate);
        }
        // Checks the special range only while no default error exists, so at most one message
        // reaches the Toast.
        if (rateValidationError.equals("")) {
            if (specialRateMax != null && !specialRateMax.equals("")) {
                try {
                    Double minSplPrice = Double.valueOf(specialRateMin);
                    Double maxSplPrice = Double.valueOf(specialRateMax);
                    if (!(minSplPrice < maxSplPrice)) {
                        rateValidationError = getString(R.string.validate_special_rate);
                    }
                } catch (NumberFormatException e) {
                    rateValidationError = getString(R.string.validate_special_rate);
                }
            } else if (specialRateMin != null && !specialRateMin.equals("")) {
                rateValidationError = getString(R.string.validate_special_rate);
            }
        }
        return rateValidationError;
    }

    /**
     * Copies the first item of a defaultRateMax entry into the static. An empty items array throws
     * JSONException, which is printed and leaves the static unchanged.
     */
    private void restoreDefaultRateMax(int i) {
        if (selectedFilters.get(i).getTitle().equals("defaultRateMax")) {
            try {
                defaultRateMax = selectedFilters.get(i).getItems().get(0).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a defaultRateMin entry the same way. Titles that do not match leave the static
     * untouched, so the caller can test every index against all four readers.
     */
    private void restoreDefaultRateMin(int i) {
        if (selectedFilters.get(i).getTitle().equals("defaultRateMin")) {
            try {
                defaultRateMin = selectedFilters.get(i).getItems().get(0).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds raw defaultRateMax and defaultRateMin entries holding the static strings, each only
     * when both its edit text and its static are non-empty. restoreArgumentFilters reads these
     * entries back on the next visit. With only a max typed, the min field is empty, so no
     * defaultRateMin entry is added even though addDefaultRateFilter set the static to "0".
     */
    private void addDefaultRateFilters() {
        if (!etMaxDefaultRate.getText().toString().equals("") && (defaultRateMax != null && !defaultRateMax.equals(""))) {
            JsonPayload filterList = new JsonPayload(getActivity());
            filterList.setTitle("defaultRateMax");
            JSONArray json = new JSONArray();
            json.put(defaultRateMax);
            filterList.setItems(json);
            selectedFilters.add(filterList);
        }

        if (!etMinDefaultRate.getText().toString().equals("") && (defaultRateMin != null && !defaultRateMin.equals(""))) {
            JsonPayload filterList = new JsonPayload(getActivity());
            filterList.setTitle("defaultRateMin");
            JSONArray json = new JSONArray();
            json.put(defaultRateMin);
            filterList.setItems(json);
            selectedFilters.add(filterList);
        }
    }

    /**
     * Adds the special entries before the default ones. removeAppliedFilters finds entries by
     * title, so their position in the list does not matter to it.
     */
    private void addPriceFilters() {
        addSpecialRateFilters();
        addDefaultRateFilters();
    }

    /**
     * Follows the same raw-entry pattern for the special range, adding specialRateMin and then
     * specialRateMax from the static strings.
     */
    private void addSpecialRateFilters() {
        if (!etMinSpecialRate.getText().toString().equals("") && (specialRateMin != null && !specialRateMin.equals(""))) {
            JsonPayload filterList = new JsonPayload(getActivity());
            filterList.setTitle("specialRateMin");
            JSONArray json = new JSONArray();
            json.put(specialRateMin);
            filterList.setItems(json);
            selectedFilters.add(filterList);
        }

        if (!etMaxSpecialRate.getText().toString().trim().equals("") && (specialRateMin != null && !specialRateMin.equals(""))) {
            JsonPayload filterList = new JsonPayload(getActivity());
            filterList.setTitle("specialRateMax");
            JSONArray json = new JSONArray();
            json.put(specialRateMax);
            filterList.setItems(json);
            selectedFilters.add(filterList);
        }
    }


    /**
     * Resets the shared list, the flags, the apply state, the rate strings and the edit texts,
     * then empties the badges. The adapter for the current tab is rebuilt only when that tab has
     * values. Clearing the edit texts fires the watchers, which set the statics to "" again.
     */
    private void clearAllFilters() {
        selectedFilters = new ArrayList<>();
        if (filterValues != null && filterValues.size() > 0) {
            setupRecyclerView();
        }
        // Sets both ProductListFragment flags to false, where Apply sets isFilterApplied to true.
        ProductListFragment.hasSavedFilter = false;
        ProductListFragment.isFilterApplied = false;
        filterApplyState = "";
        defaultRateMin = "";
        defaultRateMax = "";
        specialRateMax = "";
        specialRateMin = "";
        etMaxDefaultRate.setText("");
        etMinDefaultRate.setText("");
        etMaxSpecialRate.setText("");
        etMinSpecialRate.setText("");
        clearFilterCounts();
    }

    /**
     * Reads a specialRateMax entry's first item into the static. On an empty array the
     * JSONException is printed and the static is kept.
     */
    private void restoreSpecialRateMax(int i) {
        if (selectedFilters.get(i).getTitle().equals("specialRateMax")) {
            try {
                specialRateMax = selectedFilters.get(i).getItems().get(0).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the serialized list under "selected_filter" into the freshly created selectedFilters,
     * loads the raw rate entries into the static strings, stores "isFilter_apply" and then runs
     * every tab once. bindViews, initServices and initSelectedFilters must have run first. Without
     * the key nothing changes. If reading or casting the value throws, the exception is printed
     * and the apply state and tab pass are skipped.
     */
    private void restoreArgumentFilters() {
        try {
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                if (bundle.containsKey("selected_filter")) {
                    selectedFilters.addAll((ArrayList<JsonPayload>) bundle.getSerializable("selected_filter"));
                    if (selectedFilters.size() > 0) {
                        // Tests each index against all four raw titles. Each reader acts only on
                        // its own title, so an entry sets at most one static.
                        for (int i = 0; i < selectedFilters.size(); i++) {
                            restoreDefaultRateMin(i);
                            restoreDefaultRateMax(i);
                            restoreSpecialRateMin(i);
                            restoreSpecialRateMax(i);
                        }
                    }
                    filterApplyState = bundle.getString("isFilter_apply");
                    initFilterState();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the "defaultRate" entry, whose single item is a comparison fragment; the entry is
     * added only when a max is typed. With min "10" and max "50" the item is ">=10.0  AND
     * productList.default_rate<= 50.0" and the statics become "10" and "50". With only max "50" it
     * is ">=0  AND default_rate <= 50.0" and defaultRateMin becomes "0". If toRateLiteral throws,
     * the catch prints it and no entry is added.
     */
    private void addDefaultRateFilter() {
        try {
            if (!(etMaxDefaultRate.getText() == null || etMaxDefaultRate.getText().toString().equals(""))) {
                JsonPayload filterList = new JsonPayload(getActivity());
                filterList.setTitle("defaultRate");
                String defaultRate = "";
                if (!(etMinDefaultRate.getText() == null || etMinDefaultRate.getText().toString().equals(""))) {
                    // Both numbers go through toRateLiteral before reaching the fragment, so only
                    // parsed numbers as rendered by Double end up in the item.
                    defaultRate = ">=" + toRateLiteral(etMinDefaultRate.getText().toString()) + "  AND productList.default_rate<= " + toRateLiteral(etMaxDefaultRate.getText().toString());
                    defaultRateMin = etMinDefaultRate.getText().toString();
                    defaultRateMax = etMaxDefaultRate.getText().toString();
                } else {
                    defaultRate = ">=0  AND default_rate <= " + toRateLiteral(etMaxDefaultRate.getText().toString());
                    defaultRateMin = "0";
                    defaultRateMax = etMaxDefaultRate.getText().toString();
                }
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(defaultRate);
                filterList.setItems(jsonArray);
                selectedFilters.add(filterList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the "specialRate" entry in the same way for the special price column. With min "5"
     * and max "20" the item is ">=5.0  AND productList.special_price<= 20.0". With only a max, the
     * lower bound is 0 and specialRateMin becomes "0".
     */
    private void addSpecialRateFilter() {
        try {
            if (!(etMaxSpecialRate.getText() == null || etMaxSpecialRate.getText().toString().equals(""))) {
                JsonPayload filterList = new JsonPayload(getActivity());
                filterList.setTitle("specialRate");
                String specialRate = "";
                if (!(etMinSpecialRate.getText() == null || etMinSpecialRate.getText().toString().equals(""))) {
                    specialRate =
                            ">=" + toRateLiteral(etMinSpecialRate.getText().toString()) + "  AND productList.special_price<= " +
                                    toRateLiteral(etMaxSpecialRate.getText().toString());
                    specialRateMin = etMinSpecialRate.getText().toString();
                    specialRateMax = etMaxSpecialRate.getText().toString();
                } else {
                    specialRate = ">=0  AND special_price <= " + toRateLiteral(etMaxSpecialRate.getText().toString());
                    specialRateMin = "0";
                    specialRateMax = etMaxSpecialRate.getText().toString();
                }
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(specialRate);
                filterList.setItems(jsonArray);
                selectedFilters.add(filterList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the text as a double and returns Java's rendering of it, so "10" becomes "10.0" and
     * "1e3" becomes "1000.0". parseDouble accepts "NaN" and "Infinity", and these are turned into
     * a NumberFormatException here. Text that does not parse throws the same exception from
     * parseDouble itself.
     */
    private String toRateLiteral(String value) {
        double rate = Double.parseDouble(value);
        if (Double.isNaN(rate) || Double.isInfinite(rate)) {
            throw new NumberFormatException(value);
        }
        return String.valueOf(rate);
    }

    /**
     * Hides the current tab's badge and re-checks the other five from their text. Each refresh
     * method below does the same for its own tab.
     */
    private void refreshCategoryCountVisibility() {
        categoryFilterCount.setVisibility(View.GONE);
        updateUomCountVisibility();
        updateTypeCountVisibility();
        updateProductCodeCountVisibility();
        updateSpecialPriceCountVisibility();
        updateDefaultRateCountVisibility();
    }

    /**
     * Runs the refresh for the default rate tab, hiding its "Applied" badge while the inputs are
     * visible.
     */
    private void refreshDefaultRateVisibility() {
        defaultRateFilterCount.setVisibility(View.GONE);
        updateProductCodeCountVisibility();
        updateCategoryCountVisibility();
        updateTypeCountVisibility();
        updateSpecialPriceCountVisibility();
        updateUomCountVisibility();
    }

    private void refreshProductCodeVisibility() {
        productCodeFilterCount.setVisibility(View.GONE);
        updateUomCountVisibility();
        updateCategoryCountVisibility();
        updateTypeCountVisibility();
        updateSpecialPriceCountVisibility();
        updateDefaultRateCountVisibility();
    }

    private void refreshTypeVisibility() {
        typeFilterCount.setVisibility(View.GONE);
        updateUomCountVisibility();
        updateCategoryCountVisibility();
        updateProductCodeCountVisibility();
        updateSpecialPriceCountVisibility();
        updateDefaultRateCountVisibility();
    }

    private void refreshSpecialPriceVisibility() {
        specialPriceFilterCount.setVisibility(View.GONE);
        updateProductCodeCountVisibility();
        updateCategoryCountVisibility();
        updateTypeCountVisibility();
        updateDefaultRateCountVisibility();
        updateUomCountVisibility();
    }

    private void refreshUomVisibility() {
        uomFilterCount.setVisibility(View.GONE);
        updateProductCodeCountVisibility();
        updateCategoryCountVisibility();
        updateTypeCountVisibility();
        updateSpecialPriceCountVisibility();
        updateDefaultRateCountVisibility();
    }

    /**
     * Finds the apply, close and clear-all buttons; setClickListeners wires them to onClick later.
     */
    private void bindButtons() {
        btnApply = (Button) rootView.findViewById(R.id.btn_apply);
        btnClose = (Button) rootView.findViewById(R.id.btn_close);
        btnClearAll = (Button) rootView.findViewById(R.id.btn_clear_all);
    }

    /**
     * Finds the four rate fields and attaches their watchers, so every later setText from the
     * restore and clear paths updates the statics.
     */
    private void bindEditTexts() {
        etMinDefaultRate = (EditText) rootView.findViewById(R.id.et_min_default_rate);
        etMaxDefaultRate = (EditText) rootView.findViewById(R.id.et_max_default_rate);
        etMinSpecialRate = (EditText) rootView.findViewById(R.id.et_min_special_rate);
        etMaxSpecialRate = (EditText) rootView.findViewById(R.id.et_max_special_rate);
        setupListeners();
    }

    /**
     * Finds the three containers that the show* methods switch between: default rate inputs,
     * special rate inputs and the list.
     */
    private void bindRelativeLayouts() {
        rlDefaultRateView = (RelativeLayout) rootView.findViewById(R.id.rl_defaultRateView);
        rlSpecialRateView = (RelativeLayout) rootView.findViewById(R.id.rl_SpacialRateView);
        rlRecyclerView = (RelativeLayout) rootView.findViewById(R.id.rl_recyclerView);
    }

    /**
     * Stores the badge views in the static fields, replacing any that a previous instance left
     * there.
     */
    private void bindTextViews() {
        tvCategory = (TextView) rootView.findViewById(R.id.tv_category);
        tvType = (TextView) rootView.findViewById(R.id.tv_type);
        tvDefaultRate = (TextView) rootView.findViewById(R.id.tv_default_rate);
        tvSpecialPrice = (TextView) rootView.findViewById(R.id.tv_special_price);
        tvUom = (TextView) rootView.findViewById(R.id.tv_uom);
        tvProductCode = (TextView) rootView.findViewById(R.id.tv_productCode);

        productCodeFilterCount = (TextView) rootView.findViewById(R.id.productCode_filter_count);
        uomFilterCount = (TextView) rootView.findViewById(R.id.uom_filter_count);
        categoryFilterCount = (TextView) rootView.findViewById(R.id.category_filter_count);
        typeFilterCount = (TextView) rootView.findViewById(R.id.type_filter_count);
        defaultRateFilterCount = (TextView) rootView.findViewById(R.id.default_rate_filter_count);
        specialPriceFilterCount = (TextView) rootView.findViewById(R.id.special_price_filter_count);
    }

    /**
     * Replaces the shared list each time the view is created. This drops whatever a previous
     * instance left before the arguments are merged in.
     */
    private void initSelectedFilters() {
        selectedFilters = new ArrayList<>();
    }

    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);

        bindTextViews();
        bindRelativeLayouts();
        bindButtons();
        bindEditTexts();
    }

    /**
     * The order matters: views must be bound and repositories built before restoreArgumentFilters
     * runs every tab. Click listeners are attached only after that pass, and the final
     * showCategoryFilter leaves the category tab selected.
     */
    private void initView() {
        setupActionBar();
        bindViews();
        initServices();
        initSelectedFilters();
        restoreArgumentFilters();
        setClickListeners();
        showCategoryFilter();
    }

    /**
     * Configures the support action bar of MainActivity.instance, so that static must be set and
     * the activity must have an action bar. It also turns on this fragment's options menu.
     */
    private void setupActionBar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.filter_by));
        setHasOptionsMenu(true);
    }

    private void updateCategoryCountVisibility() {
        if (!categoryFilterCount.getText().equals("")) {
            categoryFilterCount.setVisibility(View.VISIBLE);
        } else {
            categoryFilterCount.setVisibility(View.GONE);
        }
    }

    /**
     * Routes all six tabs and the three buttons to onClick, which dispatches by view id.
     */
    private void setClickListeners() {
        tvCategory.setOnClickListener(this);
        tvType.setOnClickListener(this);
        tvDefaultRate.setOnClickListener(this);
        tvSpecialPrice.setOnClickListener(this);
        tvUom.setOnClickListener(this);
        tvProductCode.setOnClickListener(this);

        btnApply.setOnClickListener(this);
        btnClearAll.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    /**
     * Tab ids switch the visible tab, and the three button ids apply, clear or close the filter.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_category:
                showCategoryFilter();
                break;
            case R.id.tv_type:
                showTypeFilter();
                break;
            case R.id.tv_default_rate:
                showDefaultRateFilter();
                break;
            case R.id.tv_special_price:
                showSpecialPriceFilter();
                break;
            case R.id.tv_uom:
                showUomFilter();
                break;
            case R.id.tv_productCode:
                showProductCodeFilter();
                break;
            case R.id.btn_apply:
                // Drops rate entries left by any earlier Apply before adding fresh ones, so
                // repeated presses do not pile up defaultRate or specialRate entries. List-tab
                // entries are kept.
                removeAppliedFilters();
                addDefaultRateFilter();
                addSpecialRateFilter();
                addPriceFilters();
                // Validation runs after the entries are added. On failure they stay in
                // selectedFilters, and the next Apply removes them first.
                String rateValidationError = validateRates();
                if (rateValidationError.equals("")) {
                    // Both branches set the same flags and pop back. The empty branch also swaps
                    // in a new list, and only the non-empty branch checks for an attached
                    // activity.
                    if (selectedFilters != null) {
                        if (selectedFilters.size() > 0) {
                            if (getActivity() != null) {
                                ProductListFragment.isFilterApplied = true;
                                ProductListFragment.hasSavedFilter = false;
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        } else {
                            ProductListFragment.isFilterApplied = true;
                            ProductListFragment.hasSavedFilter = false;
                            selectedFilters = new ArrayList<>();
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), rateValidationError, Toast.LENGTH_LONG).show();
                }
                // Tracks the event on every Apply press, whether or not validation passed.
                Analytics.getInstance().trackEvent("Filter", "Filter By", "Product filter", 1L);
                break;
            case R.id.btn_clear_all:
                clearAllFilters();
                break;
            case R.id.btn_close:
                // With "filterApplied", Close pops back up to and including the "Product filter"
                // entry (flag 1 is POP_BACK_STACK_INCLUSIVE) and sets both ProductListFragment
                // flags to true. Any other non-empty state pops once. A null or empty state sets
                // CustomerListFragment's flags to false instead. Every path discards
                // selectedFilters.
                if (filterApplyState != null && !filterApplyState.equals("")) {
                    if (filterApplyState.equals("filterApplied")) {
                        selectedFilters = new ArrayList<>();
                        ProductListFragment.hasSavedFilter = true;
                        if (getActivity() != null) {
                            ProductListFragment.isFilterApplied = true;
                            getActivity().getSupportFragmentManager().popBackStack("Product filter", 1);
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
        }
    }

    /**
     * Inflates the layout and runs the whole initView sequence before returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_filter, container, false);
        initView();
        return rootView;
    }

    /**
     * Nulls a static badge only if it still points at a view inside this fragment's layout. A
     * newer instance that has already rebound the statics therefore keeps its own badges.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (categoryFilterCount == rootView.findViewById(R.id.category_filter_count)) {
            categoryFilterCount = null;
        }
        if (typeFilterCount == rootView.findViewById(R.id.type_filter_count)) {
            typeFilterCount = null;
        }
        if (defaultRateFilterCount == rootView.findViewById(R.id.default_rate_filter_count)) {
            defaultRateFilterCount = null;
        }
        if (specialPriceFilterCount == rootView.findViewById(R.id.special_price_filter_count)) {
            specialPriceFilterCount = null;
        }
        if (uomFilterCount == rootView.findViewById(R.id.uom_filter_count)) {
            uomFilterCount = null;
        }
        if (productCodeFilterCount == rootView.findViewById(R.id.productCode_filter_count)) {
            productCodeFilterCount = null;
        }
    }

    /**
     * Reports the screen to Analytics each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Product filter");
    }

    /**
     * Sets the product code badge to the size of the entry's items array, so an entry with three
     * codes shows "3". An empty array clears and hides the badge.
     */
    private void setProductCodeCount(int i) {
        JSONArray jsonArray = selectedFilters.get(i).getItems();
        if (jsonArray.length() > 0) {
            productCodeFilterCount.setText(String.valueOf(jsonArray.length()));
        } else {
            productCodeFilterCount.setText("");
            productCodeFilterCount.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the rate-derived entries so Apply can rebuild them. For the first five titles, only
     * the first matching entry is removed and the loop then breaks. The specialRate loop keeps
     * scanning after a removal. Entries for category, productType, UOM and productCode are never
     * touched.
     */
    private void removeAppliedFilters() {
        if (selectedFilters != null && selectedFilters.size() > 0) {
            for (int i = 0; i < selectedFilters.size(); i++) {
                if (selectedFilters.get(i).getTitle().equals("defaultRateMin")) {
                    selectedFilters.remove(i);
                    break;
                }
            }

            for (int i = 0; i < selectedFilters.size(); i++) {
                if (selectedFilters.get(i).getTitle().equals("defaultRateMax")) {
                    selectedFilters.remove(i);
                    break;
                }
            }

            for (int i = 0; i < selectedFilters.size(); i++) {
                if (selectedFilters.get(i).getTitle().equals("specialRateMin")) {
                    selectedFilters.remove(i);
                    break;
                }
            }

            for (int i = 0; i < selectedFilters.size(); i++) {
                if (selectedFilters.get(i).getTitle().equals("specialRateMax")) {
                    selectedFilters.remove(i);
                    break;
                }
            }

            for (int i = 0; i < selectedFilters.size(); i++) {
                if (selectedFilters.get(i).getTitle().equals("defaultRate")) {
                    selectedFilters.remove(i);
                    break;
                }
            }

            for (int i = 0; i < selectedFilters.size(); i++) {
                if (selectedFilters.get(i).getTitle().equals("specialRate")) {
                    selectedFilters.remove(i);
                }
            }
        }
    }

    /**
     * Creates the two repositories that the list tabs query, after calling
     * AppUtils.onStateChangeStart with the activity. It must run before any show* call that loads
     * values.
     */
    public void initServices() {
        AppUtils utils = new AppUtils(getActivity());
        utils.onStateChangeStart(getActivity());
        categoryRepository = new CatalogRepository(getActivity());
        productRepository = new SheetSyncManager(getActivity());
    }

    /**
     * Reads a specialRateMin entry's first item into the static. A JSONException from an empty
     * array is printed and the static is kept.
     */
    private void restoreSpecialRateMin(int i) {
        if (selectedFilters.get(i).getTitle().equals("specialRateMin")) {
            try {
                specialRateMin = selectedFilters.get(i).getItems().get(0).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the UOM badge to the number of selected units. An empty array empties and hides it.
     */
    private void setUomCount(int i) {
        JSONArray jsonArray = selectedFilters.get(i).getItems();
        if (jsonArray.length() > 0) {
            uomFilterCount.setText(String.valueOf(jsonArray.length()));
        } else {
            uomFilterCount.setText("");
            uomFilterCount.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the category badge to the number of selected categories, so two items show "2". An
     * empty array empties and hides it.
     */
    private void setCategoryCount(int i) {
        JSONArray jsonArray = selectedFilters.get(i).getItems();
        if (jsonArray.length() > 0) {
            categoryFilterCount.setText(String.valueOf(jsonArray.length()));
        } else {
            categoryFilterCount.setText("");
            categoryFilterCount.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the type badge to the number of selected types, at most the two listed by
     * showTypeFilter if entries come only from that list.
     */
    private void setTypeCount(int i) {
        JSONArray jsonArray = selectedFilters.get(i).getItems();
        if (jsonArray.length() > 0) {
            typeFilterCount.setText(String.valueOf(jsonArray.length()));
        } else {
            typeFilterCount.setText("");
            typeFilterCount.setVisibility(View.GONE);
        }
    }
}
