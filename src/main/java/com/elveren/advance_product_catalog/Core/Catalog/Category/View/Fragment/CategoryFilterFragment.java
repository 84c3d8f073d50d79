/*
 * Runs a product catalog filter screen with three tabs: category, default rate and product code.
 * It collects the choices as a shared list of titled JSON entries and, on Apply, sets flags on
 * CategoryProductListFragment. onCreateView builds the stores and an empty filter list, reads
 * earlier filters and rate values from the arguments, binds the views and listeners, then shows a
 * first tab. Each tab switch clears the count badges and rebuilds them from the static filter
 * list, and the two list tabs load names from a store into a new adapter. Apply replaces old rate
 * entries, adds new ones, validates the ranges and pops the back stack, while Close and Clear All
 * reset the shared state.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.adapter.FilterListAdapter;
import app.catalog.data.CatalogRepository;
import app.catalog.model.JsonPayload;
import app.sheets.sync2.SheetSyncManager;

import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles clicks on its three tab labels and three buttons itself. The count labels, rate strings
 * and filter list are static, so they outlive this instance and are shared with any other instance
 * and with any class that reaches them.
 */
public class CategoryFilterFragment extends Fragment implements View.OnClickListener{
    private View rootView;
    private RelativeLayout defaultRateLayout;
    private RelativeLayout specialRateLayout;
    private RelativeLayout recyclerLayout;
    private TextView categoryTab;
    private TextView defaultRateTab;
    private TextView productCodeTab;
    /**
     * Set to "category" or "productCode" by the tab that fills the list, and handed to every new
     * FilterListAdapter with the names.
     */
    private String currentType = "";
    private Button applyButton,closeButton,clearAllButton;
    /**
     * bindTabLabels points these shared badges at this view's labels, and onDestroyView sets each
     * back to null only while it still points into this view.
     */
    public static TextView productCodeFilterCount , categoryFilterCount , defaultRateFilterCount,typeFilterCount,specialRateFilterCount;
    private RecyclerView productList;
    private FilterListAdapter productAdapter;
    /**
     * The two list tabs read from these stores: productStore supplies product codes and
     * categoryStore supplies category names.
     */
    private SheetSyncManager productStore;
    private CatalogRepository categoryStore;
    /**
     * Names shown in the recycler for the current tab; it is replaced on each list tab switch, and
     * the code checks it for null before building the list.
     */
    private ArrayList<String> items;
    /**
     * Raw text of the special rate range, kept in step with the inputs by text watchers and
     * refilled from the arguments; an empty string means no bound.
     */
    public static String specialRateMin ="";
    public static String specialRateMax = "";
    private EditText minDefaultRateInput, maxDefaultRateInput, minSpecialRateInput, maxSpecialRateInput;
    /**
     * Raw text of the default rate range, handled the same way; addDefaultRateFilter writes "0"
     * here when the minimum input is empty, which lets validateRates accept a maximum on its own.
     */
    public static String defaultRateMin ="";
    public static String defaultRateMax = "";
    private LinearLayout typeLayout;
    /**
     * Shared list of chosen filters. Each JsonPayload carries a title and a JSONArray:
     * "defaultRate" and "specialRate" hold one condition string, the four Min and Max titles hold
     * one raw bound each, and the length of a "category" or "productCode" entry is shown on its
     * badge. Clear All and Close assign a new list instead of emptying this one.
     */
    public static ArrayList<JsonPayload> appliedFilters;
    /**
     * Read from the "categoryName" argument; the value "All Product" shows the category tab and
     * asks the product store for codes with an empty name.
     */
    private String categoryName = "";
    private LinearLayout unitLayout , specialPriceLayout;
    /**
     * Read from the "isFilter_apply" argument and checked by Close. Clear All sets it to "", so a
     * later Close takes the path for no earlier filter.
     */
    private String filterSource ;

    /**
     * Empties and hides the category, product code and default rate badges so that
     * refreshFilterCounts can rebuild them from the filter list; the type and special rate badges
     * are left alone.
     */
    private void clearCountLabels() {
        categoryFilterCount.setText("");
        productCodeFilterCount.setText("");
        defaultRateFilterCount.setText("");

        defaultRateFilterCount.setVisibility(View.GONE);
        categoryFilterCount.setVisibility(View.GONE);
        productCodeFilterCount.setVisibility(View.GONE);
    }

    /**
     * Returns "" when both ranges are acceptable, and otherwise the message for the first range
     * that fails. A range with a maximum must have a minimum that is strictly lower, so min equal
     * to max is rejected. A minimum with no maximum is also rejected. Both values are parsed with
     * Double.valueOf, and text that is not numeric fails its range.
     */
    private String validateRates() {
        String errorDescription = "";

        // Example: max "10" with min "" makes Double.valueOf("") throw, so the message is set. On
        // Apply an empty minimum input does not end up here as "", because addDefaultRateFilter
        // has already written "0" to defaultRateMin.
        if (defaultRateMax != null && !defaultRateMax.equals("")) {
            try {
                Double defaultMinRate = Double.valueOf(defaultRateMin);
                Double defaultMaxRate = Double.valueOf(defaultRateMax);

                if (defaultMinRate < defaultMaxRate) {
                    errorDescription = "";
                } else {
                    errorDescription = getString(R.string.valid_default_rate);
                }
            } catch (NumberFormatException e) {
                errorDescription = getString(R.string.valid_default_rate);
            }
        } else if (defaultRateMin != null && !defaultRateMin.equals("")) {
            errorDescription = getString(R.string.valid_default_rate);
        }

        // Example: a default range of 5 to 10 passes the first block, then a special range of 8 to
        // 3 fails 8 < 3, and the special rate message is returned.
        if (errorDescription.equals("")) {
            if (specialRateMax != null && !specialRateMax.equals("")) {
                try {
                    Double specialMinRate = Double.valueOf(specialRateMin);
                    Double specialMaxRate = Double.valueOf(specialRateMax);

                    if (specialMinRate < specialMaxRate) {
                        errorDescription = "";
                    } else {
                        errorDescription = getString(R.string.validate_special_rate);
                    }
                } catch (NumberFormatException e) {
                    errorDescription = getString(R.string.validate_special_rate);
                }
            } else if (specialRateMin != null && !specialRateMin.equals("")) {
                errorDescription = getString(R.string.validate_special_rate);
            }
        }

        return errorDescription;
    }

    /**
     * Sets a rate badge to "Applied" when both of its inputs hold text. It never hides a badge, so
     * the tab methods run clearCountLabels first to drop stale marks.
     */
    private void updateAppliedLabels() {
        if (maxSpecialRateInput.getText().toString() != null && !maxSpecialRateInput.getText().toString().equals("")) {
            if (minSpecialRateInput.getText().toString() != null && !minSpecialRateInput.getText().toString().equals("")) {
                specialRateFilterCount.setText("Applied");
                specialRateFilterCount.setVisibility(View.VISIBLE);
            }
        }

        if (maxDefaultRateInput.getText().toString() != null && !maxDefaultRateInput.getText().toString().equals("")) {
            if (minDefaultRateInput.getText().toString() != null && !minDefaultRateInput.getText().toString().equals("")) {
                defaultRateFilterCount.setText("Applied");
                defaultRateFilterCount.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the product code badge only while it holds a count, and hides it otherwise.
     */
    private void updateCategoryCountVisibility() {
        if (!productCodeFilterCount.getText().equals("")) {
            productCodeFilterCount.setVisibility(View.VISIBLE);
        } else {
            productCodeFilterCount.setVisibility(View.GONE);
        }
    }

    /**
     * Refills the default rate inputs from the static strings when both bounds are set. Those
     * setText calls fire the text watchers, which write the same text back, and the caller decides
     * whether the badge is visible.
     */
    private void restoreDefaultRateInputs() {
        if (defaultRateMax != null && !defaultRateMax.equals("")) {
            if (defaultRateMin != null && !defaultRateMin.equals("")) {
                minDefaultRateInput.setText(defaultRateMin);
                maxDefaultRateInput.setText(defaultRateMax);
                defaultRateFilterCount.setText("Applied");
            }
        }
    }

    /**
     * Shows the default rate badge only while it has text.
     */
    private void updateSpecialRateVisibility() {
        if (!defaultRateFilterCount.getText().equals("")) {
            defaultRateFilterCount.setVisibility(View.VISIBLE);
        } else {
            defaultRateFilterCount.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the category badge only while it has text.
     */
    private void updateCategoryCountState() {
        if (!categoryFilterCount.getText().equals("")) {
            categoryFilterCount.setVisibility(View.VISIBLE);
        } else {
            categoryFilterCount.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the category badge to the number of values in entry k, so three selected categories
     * give "3"; an entry with no values clears and hides the badge.
     */
    private void updateCategoryCount(int k) {
        JSONArray selectedQuantity = appliedFilters.get(k).getItems();

        if (selectedQuantity.length() > 0) {
            categoryFilterCount.setText(String.valueOf(selectedQuantity.length()));
        } else {
            categoryFilterCount.setText("");
            categoryFilterCount.setVisibility(View.GONE);
        }
    }

    private void clearAllFilters() {
        // Replacing the shared list drops every category, product code and rate entry in one step.
        appliedFilters = new ArrayList<JsonPayload>();
        // The list gets a new adapter only when there are names to show, the same check that
        // showCategoryTab makes.
        if (items != null) {
            if (items.size() > 0) {
                setupRecycler();
            }
        }

        // Resetting filterSource to "" makes a later Close reset the product list flags as if no
        // filter had been applied before.
        filterSource = "";
        defaultRateMin = "";
        defaultRateMax = "";
        specialRateMax = "";
        specialRateMin = "";


        // Clearing the inputs fires the text watchers, which write "" into the static strings
        // again, so the inputs and the strings agree.
        maxDefaultRateInput.setText("");
        minDefaultRateInput.setText("");
        maxSpecialRateInput.setText("");
        minSpecialRateInput.setText("");

        clearCountLabels();
    }

    /**
     * Adds the raw bound entries whose titles match the ones readArguments looks for in the
     * "selected_filter" argument.
     */
    private void addRangeFilters() {
        addSpecialRateRangeFilters();
        addDefaultRateRangeFilters();
    }

    /**
     * Trims the text and rewrites it as a plain decimal through BigDecimal, so " 1E+2 " becomes
     * "100" and "12.50" stays "12.50". Text that is not a number, blank text included, throws
     * NumberFormatException.
     */
    private static String rateLiteral(String text) {
        return new BigDecimal(text.trim()).toPlainString();
    }

    /**
     * Each default rate bound becomes its own entry holding the raw text, added only when both the
     * input and the static string are non-empty. These entries sit beside the "defaultRate"
     * condition entry.
     */
    private void addDefaultRateRangeFilters() {
        if (!maxDefaultRateInput.getText().toString().equals("")) {
            if (defaultRateMax != null && !defaultRateMax.equals("")) {
                JsonPayload defaultRateFilter = new JsonPayload(getActivity());

                defaultRateFilter.setTitle("defaultRateMax");

                JSONArray defaultRates = new JSONArray();
                defaultRates.put(defaultRateMax);

                defaultRateFilter.setItems(defaultRates);

                appliedFilters.add(defaultRateFilter);
            }
        }

        // With an empty minimum input no defaultRateMin entry is added, even though
        // addDefaultRateFilter has set the static string to "0".
        if (!minDefaultRateInput.getText().toString().equals("")) {
            if (defaultRateMin != null && !defaultRateMin.equals("")) {
                JsonPayload defaultRateFilter = new JsonPayload(getActivity());

                defaultRateFilter.setTitle("defaultRateMin");

                JSONArray defaultRates = new JSONArray();
                defaultRates.put(defaultRateMin);

                defaultRateFilter.setItems(defaultRates);

                appliedFilters.add(defaultRateFilter);
            }
        }
    }

    // Adds the default rate range as a query condition; an empty minimum counts as 0
    private void addDefaultRateFilter() {
        // The catch covers rateLiteral. If either bound is not a number, no entry is added, and
        // the static strings keep the watchers' text for validateRates to parse.
        try {
            if (maxDefaultRateInput.getText() != null) {
                if (!maxDefaultRateInput.getText().toString().equals("")) {
                    JsonPayload defaultRateFilter = new JsonPayload(getActivity());
                    String defaultRateConstraint = "";

                    defaultRateFilter.setTitle("defaultRate");

                    if (minDefaultRateInput.getText() != null && !minDefaultRateInput.getText().toString().equals("")) {
                        // The condition starts with an operator, not a column name. Example: min
                        // "5" and max "10" give ">=5  AND productList.default_rate<= 10".
                        defaultRateConstraint = ">=" + rateLiteral(minDefaultRateInput.getText().toString()) + "  AND productList.default_rate" + "<= " + rateLiteral(maxDefaultRateInput.getText().toString());
                        // The static strings take the input text as typed, not the normalized form
                        // used in the condition.
                        defaultRateMin = minDefaultRateInput.getText().toString();
                        defaultRateMax = maxDefaultRateInput.getText().toString();
                    } else {
                        // With no minimum the lower bound is 0: max "10" gives ">=0  AND
                        // default_rate <= 10", and defaultRateMin becomes "0" so that
                        // validateRates compares 0 with the maximum.
                        defaultRateConstraint = ">=" + 0 + "  AND default_rate" + " <= " + rateLiteral(maxDefaultRateInput.getText().toString());
                        defaultRateMin = "0";
                        defaultRateMax = maxDefaultRateInput.getText().toString();
                    }

                    JSONArray defaultRates = new JSONArray();
                    // The condition string is the entry's only value.
                    defaultRates.put(defaultRateConstraint);

                    defaultRateFilter.setItems(defaultRates);

                    appliedFilters.add(defaultRateFilter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Adds the special rate range as a query condition; an empty minimum counts as 0
    private void addSpecialRateFilter() {
        // As with the default rate, a bound that is not a number skips the entry and leaves the
        // static strings as typed.
        try {
            if (maxSpecialRateInput.getText() != null) {
                if (!maxSpecialRateInput.getText().toString().equals("")) {
                    JsonPayload defaultRateFilter = new JsonPayload(getActivity());
                    String defaultRateConstraint = "";

                    defaultRateFilter.setTitle("specialRate");

                    if (minSpecialRateInput.getText() != null && !minSpecialRateInput.getText().toString().equals("")) {
                        // Example: min "2.5" and max "8" give ">=2.5  AND
                        // productList.special_price<= 8".
                        defaultRateConstraint = ">=" + rateLiteral(minSpecialRateInput.getText().toString()) + "  AND productList.special_price" + "<= " + rateLiteral(maxSpecialRateInput.getText().toString());
                        specialRateMin = minSpecialRateInput.getText().toString();
                        specialRateMax = maxSpecialRateInput.getText().toString();
                    } else {
                        // An empty minimum becomes 0, so max "8" gives ">=0  AND
                        // productList.special_price <= 8".
                        defaultRateConstraint = ">=" + 0 + "  AND productList.special_price" + " <= " + rateLiteral(maxSpecialRateInput.getText().toString());
                        specialRateMin = "0";
                        specialRateMax = maxSpecialRateInput.getText().toString();
                    }

                    JSONArray defaultRates = new JSONArray();
                    defaultRates.put(defaultRateConstraint);

                    defaultRateFilter.setItems(defaultRates);

                    appliedFilters.add(defaultRateFilter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The shared list must exist before readArguments adds the passed filters to it, which is why
     * the stores and the list are created first.
     */
    private void setupView() {
        createStores();
        createAppliedFilters();
        readArguments();
        bindViews();
        setClickListeners();

        // Showing a tab fills the recycler from a store, so bindViews and the store setup must
        // already have run.
        if (categoryName != null && categoryName.equals("All Product")) {
            showCategoryTab();
        } else {
            showProductCodeTab();
        }
    }

    /**
     * After every edit, including setText calls made by this class, the max default rate input is
     * copied into defaultRateMax, so validation and the range entries see the current text.
     */
    private void watchMaxDefaultRate() {
        maxDefaultRateInput.addTextChangedListener(new TextWatcher() {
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
     * Keeps defaultRateMin equal to the minimum default rate input after every edit.
     */
    private void watchMinDefaultRate() {
        minDefaultRateInput.addTextChangedListener(new TextWatcher() {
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
     * Reads the keys "categoryName", "selected_filter" (a serialized list of JsonPayload) and
     * "isFilter_apply".
     */
    private void readArguments() {
        try {
            if (getArguments() != null) {
                Bundle savedData = getArguments();
                categoryName = savedData.getString("categoryName");

                if (savedData.containsKey("selected_filter")) {
                    // The passed entries are appended to the fresh shared list, then the loop
                    // pulls the four raw rate bounds back out by title, so the rate strings match
                    // the filters the screen was opened with.
                    appliedFilters.addAll((ArrayList<JsonPayload>) savedData.getSerializable("selected_filter"));

                    if (appliedFilters.size() > 0) {
                        for (int index = 0; index < appliedFilters.size(); index++) {
                            loadDefaultRateMin(index);
                            loadDefaultRateMax(index);
                            loadSpecialRateMin(index);
                            loadSpecialRateMax(index);
                        }
                    }

                    // Read only when a filter list was passed; otherwise filterSource stays null,
                    // which Close handles the same way as "".
                    filterSource = savedData.getString("isFilter_apply");

                    showInitialTab();
                }
            }
        } catch (Exception e) {
            // A failure here is printed and setup goes on with whatever was read before it.
            e.printStackTrace();
        }
    }

    /**
     * Works like updateCategoryCount, but for the product code badge.
     */
    private void updateProductCodeCount(int k) {
        JSONArray selectedQuantity = appliedFilters.get(k).getItems();

        if (selectedQuantity.length() > 0) {
            productCodeFilterCount.setText(String.valueOf(selectedQuantity.length()));
        } else {
            productCodeFilterCount.setText("");
            productCodeFilterCount.setVisibility(View.GONE);
        }
    }

    private void showProductCodeTab() {
        categoryTab.setBackgroundColor(getResources().getColor(R.color.c_white));
        defaultRateTab.setBackgroundColor(getResources().getColor(R.color.c_white));
        productCodeTab.setBackgroundColor(getResources().getColor(R.color.c_grey));

        defaultRateLayout.setVisibility(View.GONE);
        specialRateLayout.setVisibility(View.GONE);
        recyclerLayout.setVisibility(View.VISIBLE);

        // Product codes come from the SheetSyncManager store, which is asked with the category
        // name, or with "" for "All Product".
        items = new ArrayList<String>();

        if (!categoryName.equals("All Product")) {
            items = productStore.getProductCodes(categoryName);
        } else {
            items = productStore.getProductCodes("");
        }

        currentType = "productCode";

        // Badges are cleared and rebuilt from the filter list, then updateProductCodeLabels hides
        // this tab's own badge and shows the others that have counts.
        clearCountLabels();
        refreshFilterCounts();
        updateProductCodeLabels();

        // Unlike the category tab, a non-null but empty list still gets a new adapter here.
        if (items != null) {
            setupRecycler();
        }
    }

    /**
     * Walks every entry by title: "category" and "productCode" entries set their badge counts, and
     * a "defaultRate" entry refills the default rate inputs. If a title appears twice, the later
     * entry's count wins.
     */
    private void refreshFilterCounts() {
        if (appliedFilters.size() > 0) {
            for (int k = 0; k < appliedFilters.size(); k++) {
                if (appliedFilters.get(k).getTitle().equals("category")) {
                    updateCategoryCount(k);
                } else if (appliedFilters.get(k).getTitle().equals("productCode")) {
                    updateProductCodeCount(k);
                } else if (appliedFilters.get(k).getTitle().equals("defaultRate")) {
                    restoreDefaultRateInputs();
                }
            }
        }

        updateAppliedLabels();
    }

    /**
     * Takes the first value of a defaultRateMin entry. An entry with an empty array makes
     * JSONArray.get(0) throw JSONException, which is printed and leaves the string unchanged.
     */
    private void loadDefaultRateMin(int index) {
        if (appliedFilters.get(index).getTitle().equals("defaultRateMin")) {
            try {
                defaultRateMin = appliedFilters.get(index).getItems().get(0).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as loadDefaultRateMin, for the specialRateMin title.
     */
    private void loadSpecialRateMin(int index) {
        if (appliedFilters.get(index).getTitle().equals("specialRateMin")) {
            try {
                specialRateMin = appliedFilters.get(index).getItems().get(0).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs at the start of Apply and drops rate entries left from an earlier press or from the
     * arguments, so the entries added next replace them instead of piling up. Category and product
     * code entries are kept.
     */
    private void removeDuplicateFilters() {
        if (appliedFilters != null) {
            if (appliedFilters.size() > 0) {
                for (int i = 0; i < appliedFilters.size(); i++) {
                    if (appliedFilters.get(i).getTitle().equals("defaultRateMin")) {
                        appliedFilters.remove(i);
                        break;
                    }
                }

                for (int i = 0; i < appliedFilters.size(); i++) {
                    if (appliedFilters.get(i).getTitle().equals("defaultRateMax")) {
                        appliedFilters.remove(i);
                        break;
                    }
                }

                for (int i = 0; i < appliedFilters.size(); i++) {
                    if (appliedFilters.get(i).getTitle().equals("specialRateMin")) {
                        appliedFilters.remove(i);
                        break;
                    }
                }

                for (int i = 0; i < appliedFilters.size(); i++) {
                    if (appliedFilters.get(i).getTitle().equals("specialRateMax")) {
                        appliedFilters.remove(i);
                        break;
                    }
                }

                for (int i = 0; i < appliedFilters.size(); i++) {
                    if (appliedFilters.get(i).getTitle().equals("defaultRate")) {
                        appliedFilters.remove(i);
                        break;
                    }
                }

                for (int i = 0; i < appliedFilters.size(); i++) {
                    if (appliedFilters.get(i).getTitle().equals("specialRate")) {
                        appliedFilters.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Keeps specialRateMin equal to the minimum special rate input after every edit.
     */
    private void watchMinSpecialRate() {
        minSpecialRateInput.addTextChangedListener(new TextWatcher() {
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
     * Same as loadDefaultRateMin, for the specialRateMax title.
     */
    private void loadSpecialRateMax(int index) {
        if (appliedFilters.get(index).getTitle().equals("specialRateMax")) {
            try {
                specialRateMax = appliedFilters.get(index).getItems().get(0).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The type, unit and special price sections are hidden on every open, and this class never
     * shows them again.
     */
    private void bindTypeLayouts() {
        typeLayout = (LinearLayout)rootView.findViewById(R.id.ll_type_View);
        unitLayout = (LinearLayout)rootView.findViewById(R.id.ll_unit);
        specialPriceLayout = (LinearLayout)rootView.findViewById(R.id.ll_special_price);

        typeLayout.setVisibility(View.GONE);
        unitLayout.setVisibility(View.GONE);
        specialPriceLayout.setVisibility(View.GONE);
    }

    /**
     * Every tab method hides the special rate container; the default rate tab shows the rate
     * container, and the two list tabs show the recycler.
     */
    private void bindRateLayouts() {
        defaultRateLayout = (RelativeLayout)rootView.findViewById(R.id.rl_defaultRateView);
        specialRateLayout = (RelativeLayout)rootView.findViewById(R.id.rl_SpacialRateView);
        recyclerLayout = (RelativeLayout)rootView.findViewById(R.id.rl_recyclerView);
    }

    /**
     * Hides the badge of the tab being shown, and reveals the type, product code and default rate
     * badges that have text.
     */
    private void updateCategoryLabels() {
        categoryFilterCount.setVisibility(View.GONE);

        updateTypeCountVisibility();
        updateCategoryCountVisibility();
        updateSpecialRateVisibility();
    }

    /**
     * Hides the product code badge while its tab is open, and reveals the category, type and
     * default rate badges that have text.
     */
    private void updateProductCodeLabels() {
        productCodeFilterCount.setVisibility(View.GONE);

        updateCategoryCountState();
        updateTypeCountVisibility();
        updateSpecialRateVisibility();
    }

    /**
     * Same as loadDefaultRateMin, for the defaultRateMax title.
     */
    private void loadDefaultRateMax (int index) {
        if (appliedFilters.get(index).getTitle().equals("defaultRateMax")) {
            try {
                defaultRateMax = appliedFilters.get(index).getItems().get(0).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps specialRateMax equal to the maximum special rate input after every edit.
     */
    private void watchMaxSpecialRate() {
        maxSpecialRateInput.addTextChangedListener(new TextWatcher() {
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
     * Shows the type badge only while it has text; this class never sets that text itself.
     */
    private void updateTypeCountVisibility() {
        if (!typeFilterCount.getText().equals("")) {
            typeFilterCount.setVisibility(View.VISIBLE);
        } else {
            typeFilterCount.setVisibility(View.GONE);
        }
    }

    private void addSpecialRateRangeFilters() {
        // A specialRateMin entry needs both text in the input and a set static string, so a "0"
        // written for an empty minimum is not stored.
        if (!minSpecialRateInput.getText().toString().equals("")) {
            if (specialRateMin != null && !specialRateMin.equals("")) {
                JsonPayload specialRateFilter = new JsonPayload(getActivity());

                specialRateFilter.setTitle("specialRateMin");

                JSONArray specialRates = new JSONArray();
                specialRates.put(specialRateMin);

                specialRateFilter.setItems(specialRates);

                appliedFilters.add(specialRateFilter);
            }
        }

        if (!maxSpecialRateInput.getText().toString().trim().equals("")) {
            if (specialRateMin != null && !specialRateMin.equals("")) {
                JsonPayload specialRateFilter = new JsonPayload(getActivity());

                specialRateFilter.setTitle("specialRateMax");

                JSONArray specialRates = new JSONArray();
                specialRates.put(specialRateMax);

                specialRateFilter.setItems(specialRates);

                appliedFilters.add(specialRateFilter);
            }
        }
    }

    /**
     * Only the "All Product" listing offers the category tab.
     */
    private void bindTabLabels() {
        categoryTab = (TextView) rootView.findViewById(R.id.tv_category);

        if (categoryName != null && categoryName.equals("All Product")) {
            categoryTab.setVisibility(View.VISIBLE);
        } else {
            categoryTab.setVisibility(View.GONE);
        }

        defaultRateTab = (TextView) rootView.findViewById(R.id.tv_default_rate);
        productCodeTab = (TextView) rootView.findViewById(R.id.tv_productCode);
        // The shared static badges are pointed at this view's labels each time the view is
        // created.
        productCodeFilterCount = (TextView) rootView.findViewById(R.id.productCode_filter_count);
        categoryFilterCount = (TextView) rootView.findViewById(R.id.category_filter_count);
        defaultRateFilterCount = (TextView) rootView.findViewById(R.id.default_rate_filter_count);
        typeFilterCount = (TextView) rootView.findViewById(R.id.type_filter_count);
        TextView uomFilterCount = (TextView) rootView.findViewById(R.id.uom_filter_count);
    }

    /**
     * Each open starts with an empty shared list, dropping whatever an earlier instance left in
     * it.
     */
    private void createAppliedFilters() {
        appliedFilters = new ArrayList<JsonPayload>();
    }

    private void createStores() {
        categoryStore = new CatalogRepository(getActivity());
        productStore = new SheetSyncManager(getActivity());
    }

    private void addTextWatchers() {
        watchMinDefaultRate();
        watchMaxDefaultRate();
        watchMinSpecialRate();
        watchMaxSpecialRate();
    }

    /**
     * The watchers are attached right after binding, so every later edit, typed or set in code,
     * also reaches the static strings.
     */
    private void bindRateInputs() {
        minDefaultRateInput = (EditText)rootView.findViewById(R.id.et_min_default_rate);
        maxDefaultRateInput = (EditText)rootView.findViewById(R.id.et_max_default_rate);
        minSpecialRateInput = (EditText)rootView.findViewById(R.id.et_min_special_rate);
        maxSpecialRateInput = (EditText)rootView.findViewById(R.id.et_max_special_rate);

        addTextWatchers();
    }

    /**
     * All six views route to onClick, which dispatches on the view id.
     */
    private void setClickListeners() {
        categoryTab.setOnClickListener(this);
        defaultRateTab.setOnClickListener(this);
        productCodeTab.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void showInitialTab() {
        if (categoryName.equals("All Product")) {
            showCategoryTab();
        }

        showDefaultRateTab();
        showProductCodeTab();
    }

    private void bindButtons() {
        applyButton = (Button)rootView.findViewById(R.id.btn_apply);
        closeButton = (Button)rootView.findViewById(R.id.btn_close);
        clearAllButton = (Button)rootView.findViewById(R.id.btn_clear_all);
    }

    /**
     * Every view reference is set here, so this must run before any tab method and before
     * setClickListeners.
     */
    private void bindViews() {
        productList = (RecyclerView)rootView.findViewById(R.id.list);

        bindTypeLayouts();
        bindTabLabels();
        bindButtons();
        bindRateLayouts();
        bindRateInputs();
    }

    /**
     * Each call builds a new layout manager and adapter from the current items and currentType.
     * The last argument is the same tag used for analytics and as the back stack name.
     */
    private void setupRecycler() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

        layoutManager.setAutoMeasureEnabled(true);

        productList.setLayoutManager(layoutManager);
        productList.setHasFixedSize(true);

        productAdapter = new FilterListAdapter(getActivity(), items, currentType,"fragment_category_productList_filter_by");

        productList.setAdapter(productAdapter);
    }

    /**
     * Shows the rate inputs in place of the list; items and the adapter stay as they were.
     */
    private void showDefaultRateTab() {
        defaultRateLayout.setVisibility(View.VISIBLE);
        specialRateLayout.setVisibility(View.GONE);
        recyclerLayout.setVisibility(View.GONE);

        categoryTab.setBackgroundColor(getResources().getColor(R.color.c_white));
        defaultRateTab.setBackgroundColor(getResources().getColor(R.color.c_grey));
        productCodeTab.setBackgroundColor(getResources().getColor(R.color.c_white));

        clearCountLabels();
        refreshFilterCounts();
        updateDefaultRateLabels();
    }

    private void updateDefaultRateLabels() {
        defaultRateFilterCount.setVisibility(View.GONE);

        updateCategoryCountVisibility();
        updateCategoryCountState();
        updateTypeCountVisibility();
    }

    private void showCategoryTab() {
        categoryTab.setBackgroundColor(getResources().getColor(R.color.c_grey));
        defaultRateTab.setBackgroundColor(getResources().getColor(R.color.c_white));
        productCodeTab.setBackgroundColor(getResources().getColor(R.color.c_white));

        defaultRateLayout.setVisibility(View.GONE);
        specialRateLayout.setVisibility(View.GONE);
        recyclerLayout.setVisibility(View.VISIBLE);

        items = new ArrayList<String>();
        // Category names come from the CatalogRepository store. The list is rebuilt only when
        // there is at least one name, so an empty result keeps the previous adapter.
        items = categoryStore.getCategoryNames();
        currentType = "category";

        clearCountLabels();
        refreshFilterCounts();
        updateCategoryLabels();

        if (items != null) {
            if (items.size() > 0) {
                setupRecycler();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.tv_category:
                showCategoryTab();
                break;

            case R.id.tv_default_rate:
                showDefaultRateTab();
                break;

            case R.id.tv_productCode:
                showProductCodeTab();
                break;

            case R.id.btn_apply:

                // Order matters: old rate entries are removed first, then the two condition
                // entries are added and empty minimums turned into "0", then the raw bound entries
                // are added, and only then are the strings validated.
                removeDuplicateFilters();
                addDefaultRateFilter();
                addSpecialRateFilter();
                addRangeFilters();

                String errorMessage = validateRates();

                // On failure the new entries stay in the list; the next Apply removes them before
                // adding fresh ones.
                if (errorMessage.equals("")) {
                    if (appliedFilters != null) {
                        if (appliedFilters.size() > 0) {
                            if (getActivity() != null) {
                                CategoryProductListFragment.hasFilterApplied = true;
                                CategoryProductListFragment.hasSavedFilters = false;

                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        } else {
                            // An empty list still marks the filter as applied for
                            // CategoryProductListFragment, and the shared list is replaced before
                            // popping.
                            CategoryProductListFragment.hasFilterApplied = true;
                            CategoryProductListFragment.hasSavedFilters = false;

                            appliedFilters = new ArrayList<JsonPayload>();

                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
                }

                // Tracked on every Apply press, whether or not validation passed.
                Analytics.getInstance().trackEvent("Filter", "Filter By", "fragment_category_productList_filter_by", 1L);
                break;

            case R.id.btn_clear_all:
                clearAllFilters();
                break;

            // If no filter was applied before, Close discards the selections and resets the flags
            // of CategoryProductListFragment. If filterSource is "filterApplied", the selections
            // are cleared and the product list is told to clear as well. Any other value only
            // discards the selections.
            case R.id.btn_close:
                if (filterSource == null || filterSource.equals("")) {
                    appliedFilters = new ArrayList<JsonPayload>();
                    CategoryProductListFragment.hasFilterApplied = false;
                    CategoryProductListFragment.hasSavedFilters = false;

                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    if (filterSource.equals("filterApplied")) {
                        appliedFilters = new ArrayList<JsonPayload>();
                        CategoryProductListFragment.hasSavedFilters = true;

                        if (getActivity() != null) {
                            CategoryProductListFragment.hasFilterApplied = true;
                            // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry
                            // named with this screen's tag is popped together with everything
                            // above it.
                            getActivity().getSupportFragmentManager().popBackStack("fragment_category_productList_filter_by", 1);
                        }
                    } else {
                        appliedFilters = new ArrayList<JsonPayload>();

                        if (getActivity() != null) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupView finds its views through rootView, so the layout is inflated first.
        rootView = inflater.inflate(R.layout.fragment_product_filter, container, false);

        setupView();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A static badge is cleared only while it still points into this view. A newer instance
        // that rebound it keeps its reference, and the static field stops holding the destroyed
        // view.
        if (productCodeFilterCount == rootView.findViewById(R.id.productCode_filter_count)) {
            productCodeFilterCount = null;
        }
        if (categoryFilterCount == rootView.findViewById(R.id.category_filter_count)) {
            categoryFilterCount = null;
        }
        if (defaultRateFilterCount == rootView.findViewById(R.id.default_rate_filter_count)) {
            defaultRateFilterCount = null;
        }
        if (typeFilterCount == rootView.findViewById(R.id.type_filter_count)) {
            typeFilterCount = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the screen each time the fragment resumes, not only on first open.
        Analytics.getInstance().trackScreen("fragment_category_productList_filter_by");
    }
}
