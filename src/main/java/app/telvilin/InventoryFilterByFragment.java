/*
 * Lets the user choose inventory filters by category or by product code. The choices are kept in
 * the static activeFilters list, and the outcome goes into static flags on StockFragment.
 * setupScreen starts an empty filter list, copies in any filters passed under "selected_filter",
 * and ends on the category tab. Each tab switch loads that tab's values
 * into a new FilterListAdapter and recomputes the count badges from activeFilters, hiding the
 * current tab's badge and showing the other tab's badge when it has text. The apply, clear-all and
 * close buttons then set the flags and either stay or hand control to the fragment manager.
 */
package app.telvilin;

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

import app.catalog.adapter.FilterListAdapter;
import app.catalog.data.CatalogRepository;
import app.catalog.model.JsonPayload;
import app.sheets.sync2.SheetSyncManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class InventoryFilterByFragment extends Fragment implements  View.OnClickListener{
    private View rootView;
    private TextView categoryView;
    private TextView productCodeView;
    private RecyclerView filterRecycler;
    private FilterListAdapter filterAdapter;

    private Button applyButton;
    private  Button closeButton;
    private  Button clearAllButton;

    /**
     * Being static, this list outlives the fragment. It is replaced with a new empty list on
     * creation, on clear all, on close and on an empty apply. Each entry has a type, "category" or
     * "productCode", and a JSON array of values.
     */
    public static ArrayList<JsonPayload> activeFilters;
    /**
     * Copied from the "isFilter_apply" argument. Close branches on whether it equals
     * "filterApplied", holds another non-empty value, or is null or empty.
     */
    private String appliedFilterState;
    private ArrayList<String> filterValues;

    /**
     * Names the visible tab, "category" or "productCode". It is passed to the adapter together
     * with filterValues.
     */
    private String filterType = "";

    private TextView categoryCountView;
    private TextView productCodeCountView;

    private RelativeLayout containerLayout;
    private CatalogRepository categoryRepository;
    private SheetSyncManager stockRepository;

    /**
     * On the category tab, its own badge is always hidden. Only the product code badge may show,
     * depending on whether restoreFilters gave it text.
     */
    private void refreshCategoryCount() {

        categoryCountView.setVisibility(View.GONE);
        updateProductCodeCountVisibility();
    }

    /**
     * Mirror of refreshCategoryCount for the product code tab: hides its own badge and lets the
     * category badge show if it has text.
     */
    private void refreshProductCodeCount() {

        productCodeCountView.setVisibility(View.GONE);
        updateCategoryCountVisibility();
    }


    /**
     * Sets the badge text to the number of values in that entry, so an entry with three codes
     * shows "3". It never makes the badge visible itself; the update methods decide that. An empty
     * array clears and hides the badge.
     */
    private void showProductCodeCount(int index) {

        JSONArray productCodes = activeFilters.get(index).getValues();
        if (productCodes.length() > 0) {
            productCodeCountView.setText(String.valueOf(productCodes.length()));
        } else {
            productCodeCountView.setText("");
            productCodeCountView.setVisibility(View.GONE);

        }
    }
    private void showCategoryCount(int index) {


        JSONArray categories= activeFilters.get(index).getValues();
        if(categories.length()>0){
            categoryCountView.setText(String.valueOf(categories.length()));
        } else {
            categoryCountView.setText("");
            categoryCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every selection and rebuilds the adapter for the current tab when it has values. It
     * resets both StockFragment flags and the applied state, blanks the badges, and keeps the
     * screen open.
     */
    private  void resetFilters() {
        activeFilters = new ArrayList<JsonPayload>();

        if (filterValues != null && filterValues.size() > 0) {
            showFilterList();
        }

        StockFragment.hasSavedCart = false;
        StockFragment.filterApplied = false;
        appliedFilterState = "";
        resetCounts();
    }

    /**
     * Runs after initFilterList, so the passed filters are added to a fresh list.
     * restoreCategoryFilter opens both tabs in turn, and setupScreen then opens the category tab
     * again, so the screen always starts there.
     */
    private void readArguments() {

        if (getArguments() != null) {
            Bundle args = getArguments();

            if (args.containsKey("selected_filter")) {
                // The serialized value is cast unchecked to ArrayList<JsonPayload>.
                activeFilters.addAll((ArrayList<JsonPayload>) args.getSerializable("selected_filter"));
                if(activeFilters.size() > 0) {
                    for (int i = 0; i < activeFilters.size(); i++) {
                    }
                }
                appliedFilterState = args.getString("isFilter_apply");
                restoreCategoryFilter();

            }

        }

    }

    private void bindButtons() {
        applyButton = (Button) rootView.findViewById(R.id.btn_apply);
        closeButton = (Button) rootView.findViewById(R.id.btn_close);
        clearAllButton = (Button) rootView.findViewById(R.id.btn_clear_all);
    }

    private void bindContainer() {
        containerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_recyclerView);
    }

    private void bindCountViews() {
        categoryView = (TextView) rootView.findViewById(R.id.tv_category);
        productCodeView = (TextView) rootView.findViewById(R.id.tv_productCode);
        productCodeCountView =(TextView) rootView.findViewById(R.id.productCode_filter_count);
        categoryCountView = (TextView) rootView.findViewById(R.id.category_filter_count);

    }
    /**
     * Runs before readArguments, so any selections still held by the static list from an earlier
     * visit are dropped first.
     */
    private void initFilterList() {

        activeFilters = new ArrayList<JsonPayload>();
    }

    private void bindViews() {
        filterRecycler = (RecyclerView) rootView.findViewById(R.id.list);
        bindCountViews();
        bindButtons();
        bindContainer();
    }

    /**
     * The repositories must exist before any tab loads values, and views must be bound before
     * listeners are attached or arguments restore badges.
     */
    private void setupScreen() {
        setupActionBar();
        initServices();
        bindViews();
        initFilterList();
        setClickListeners();
        readArguments();
        selectCategoryTab();
    }

    private void setupActionBar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.inventory_filter_by));

        setHasOptionsMenu(true);
    }
    /**
     * The badge is visible exactly when its text is non-empty. showCategoryCount sets that text
     * and resetCounts clears it.
     */
    private void updateCategoryCountVisibility() {
        if (!categoryCountView.getText().equals("")) {
            categoryCountView.setVisibility(View.VISIBLE);
        } else {
            categoryCountView.setVisibility(View.GONE);

        }
    }
    private void setClickListeners() {
        categoryView.setOnClickListener(this);
        productCodeView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Builds a new adapter on every call from the current filterValues and filterType, tagged with
     * the source label "inventory filter by".
     */
    private void showFilterList() {

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        filterRecycler.setLayoutManager(layoutManager);
        filterRecycler.setHasFixedSize(true);
        filterAdapter = new FilterListAdapter(getActivity(), filterValues, filterType,"inventory filter by");
        filterRecycler.setAdapter(filterAdapter);
    }

    /**
     * Runs before restoreFilters on every tab switch, so the badges reflect only the current
     * entries.
     */
    private void resetCounts() {
        categoryCountView.setText("");
        productCodeCountView.setText("");
        categoryCountView.setVisibility(View.GONE);
        productCodeCountView.setVisibility(View.GONE);
    }

    private void updateProductCodeCountVisibility() {
        if (!productCodeCountView.getText().equals("")) {
            productCodeCountView.setVisibility(View.VISIBLE);
        } else {
            productCodeCountView.setVisibility((View.GONE));

        }
    }

    /**
     * Greys the category label, loads the category names as the values, and shows the list only
     * when there is at least one name. The new ArrayList is replaced at once by the repository
     * result.
     */
    private void selectCategoryTab() {
        categoryView.setBackgroundColor(getResources().getColor(R.color.c_grey));
        productCodeView.setBackgroundColor(getResources().getColor(R.color.c_white));
        containerLayout.setVisibility(View.VISIBLE);

        filterValues = new ArrayList<String>();

        filterValues = categoryRepository.getCategoryNames();

        filterType = "category";
        resetCounts();
        // For example, if activeFilters holds a category entry with 2 values and a productCode
        // entry with 4, the category badge text becomes "2" but refreshCategoryCount hides it,
        // while the product code badge shows "4".
        restoreFilters();
        refreshCategoryCount();

        if (filterValues != null && filterValues.size() > 0) {
            showFilterList();
        }
    }

    /**
     * When two entries share a type, the later entry's count overwrites the earlier one. Entries
     * of any other type are skipped.
     */
    private void restoreFilters() {
        if (activeFilters.size() > 0) {
            for (int i = 0; i < activeFilters.size(); i++) {
                if (activeFilters.get(i).getFilterType().equals("category")) {
                    showCategoryCount(i);
                } else if (activeFilters.get(i).getFilterType().equals("productCode")) {
                    showProductCodeCount(i);
                }

            }
        }
    }

    private void restoreCategoryFilter() {
        selectCategoryTab();
        selectProductCodeTab();
    }

    private void selectProductCodeTab() {

        categoryView.setBackgroundColor(getActivity().getResources().getColor(R.color.c_white));
        productCodeView.setBackgroundColor(getActivity().getResources().getColor(R.color.c_grey));
        containerLayout.setVisibility(View.VISIBLE);

        filterValues = new ArrayList<>();
        // Product codes come from the stock repository with an empty-string argument. Unlike the
        // category tab, an empty but non-null list still gets an adapter.
        filterValues = stockRepository.getProductCodes("");
        filterType = "productCode";

        resetCounts();
        restoreFilters();
        refreshProductCodeCount();

        if (filterValues != null) {
            showFilterList();
        }
    }

    /**
     * Public, but only setupScreen calls it in this class. It initializes a new AppUtils with the
     * activity and creates both repositories.
     */
    public void initServices() {

        new AppUtils(getActivity()).onStateChangeStart(getActivity());
        categoryRepository = new CatalogRepository(getActivity());
        stockRepository = new SheetSyncManager(getActivity());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_category:
                selectCategoryTab();
                break;

            case R.id.tv_productCode:
                selectProductCodeTab();
                break;

            // Both branches set filterApplied to true and hasSavedCart to false before handing
            // control to the fragment manager. An empty selection is also replaced with a new
            // empty list. If activeFilters is null, nothing happens except the analytics event.
            case R.id.btn_apply:
                if (activeFilters != null) {

                    if (activeFilters.size() > 0) {

                        if (getActivity() != null) {
                            StockFragment.filterApplied = true;
                            StockFragment.hasSavedCart = false;
                            getActivity().getSupportFragmentManager().popBackStack();
                        }


                    } else {

                        StockFragment.filterApplied = true;
                        StockFragment.hasSavedCart = false;
                        activeFilters = new ArrayList<>();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                }
                // The event is logged on every apply tap, whatever the selection.
                Analytics.getInstance().trackEvent("Filter", "Filter By", "inventory filter by", 1L);


                break;
            case R.id.btn_clear_all:
                resetFilters();
                break;

            case R.id.btn_close:
                // Close always discards the current selections. With state "filterApplied", it
                // sets hasSavedCart and filterApplied to true and calls a with this screen's name
                // and 1. Any other non-empty state just hands off. A null or empty state resets
                // StockFragment's flags.
                if (appliedFilterState != null && !appliedFilterState.equals("")) {
                    if (appliedFilterState.equals("filterApplied")) {
                        activeFilters = new ArrayList<JsonPayload>();
                        StockFragment.hasSavedCart = true;
                        if (getActivity() != null) {
                            StockFragment.filterApplied = true;
                            getActivity().getSupportFragmentManager().popBackStack("inventory filter by", 1);
                        }
                    } else {
                        activeFilters = new ArrayList<JsonPayload>();
                        if (getActivity() != null) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                } else {
                    activeFilters = new ArrayList<JsonPayload>();
                    StockFragment.hasSavedCart=false;
                    StockFragment.filterApplied=false;

                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }

            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view.
        rootView = layoutInflater.inflate(R.layout.inventory_filter_by, container, false);
        setupScreen();
        return rootView;
    }
    public void onResume() {

        super.onResume();
        // The screen name matches the label given to the adapter and to the apply event.
        Analytics.getInstance().trackScreen("inventory filter by");
    }
}
