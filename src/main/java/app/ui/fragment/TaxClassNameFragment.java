/*
 * Builds the tax class list screen. On view creation it reads every stored tax rate from
 * OrderSheetManager and the known classes from SheetSyncManager, then hands a list of ValueBag
 * groups to TaxClassAdapter. groupTaxRates sorts the rates by class name and folds each run of
 * rates of one class into a bag that holds the class name, its numeric id and copies of the rates.
 * addMissingClasses then appends the classes that have no rates. initDatabases and initViews must
 * run before loadTaxClasses, because it reads both managers and the views.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TaxClassAdapter;
import app.catalog.model3.ProductItem;
import app.catalog.model3.ValueBag;
import app.sheets.sync2.SheetSyncManager;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;
import sales.order.sheets.OrderSheetManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TaxClassNameFragment extends Fragment {

    private View rootView;
    /**
     * Holds the rates from getTaxRates; groupTaxRates sorts this list in place, so after loading
     * it is ordered by class name.
     */
    ArrayList<ProductItem> taxClassList;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private LinearLayout listLayout;
    /**
     * Public, and replaced on each loadTaxClasses call that finds data; it stays unset when the
     * empty text is shown instead.
     */
    public TaxClassAdapter adapter;
    private OrderSheetManager taxRateDb;
    /**
     * Source of the tax class rows, each a ValueBag with a class name and a count that
     * addMissingClasses copies.
     */
    private SheetSyncManager taxClassDb;


    /**
     * Appends to groupedTaxClasses, and returns that same list: one bag with an empty item list
     * for each sheet row whose name is not yet a group, keeping the row's count. The match is
     * exact and case-sensitive, so 'VAT' and 'vat' can both appear. New bags go to the end, so
     * classes without rates are listed after all grouped classes, in sheet row order. A name
     * repeated in the sheet rows is added once, because each added bag joins the list that later
     * rows are checked against.
     */
    private ArrayList<ValueBag> addMissingClasses(ArrayList<ValueBag> taxClasses, ArrayList<ValueBag> groupedTaxClasses) {
        for (int i = 0; i < taxClasses.size(); i++) {
            if (!containsClassName(groupedTaxClasses, taxClasses.get(i).getValue())) {
                ValueBag TmpBag = new ValueBag();
                TmpBag.setCount(taxClasses.get(i).getCount());
                TmpBag.setValue(taxClasses.get(i).getValue());
                TmpBag.setItems(new ArrayList<ProductItem>());
                groupedTaxClasses.add(TmpBag);
            }
        }
        return groupedTaxClasses;
    }

    /**
     * Initialize {@link OrderSheetManager} and {@link SheetSyncManager}
     */
    private void initDatabases() {
        // getActivity() is non-null only while the fragment is attached; onCreateView, the only
        // caller, runs at such a point.
        this.taxRateDb = new OrderSheetManager(getActivity());
        this.taxClassDb = new SheetSyncManager(getActivity());
    }

    /**
     * Initialize views related
     */
    private void initViews() {
        this.recyclerView = (RecyclerView)this.rootView.findViewById(R.id.rv_tax_class_name);
        this.emptyText = (TextView)this.rootView.findViewById(R.id.no_tax_class);
        this.listLayout = (LinearLayout)this.rootView.findViewById(R.id.ll_tax_class_list);
    }

    /**
     * Load the stored tax rates and the tax classes from {@link SheetSyncManager}
     */
    private void loadTaxClasses() {
        /**Get stored tax rates**/
        try {
            // Any exception from the managers, from a class id that Integer.valueOf cannot parse
            // in groupTaxRates, or from the list setup is caught below and only printed, leaving
            // the views as they were.
            this.taxClassList = this.taxRateDb.getTaxRates("");
            ArrayList<ValueBag> taxClasses = this.taxClassDb.getSheetRows();
            // The list is shown when there are stored rates or known classes, so classes without
            // rates are still listed through addMissingClasses.
            if (this.taxClassList.size() > 0 || taxClasses.size() > 0) {
                this.listLayout.setVisibility(View.VISIBLE);
                this.emptyText.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
                /**groupedtaxRates contains the taxrates that are grouped by the taxclass to which they belong**/
                ArrayList<ValueBag> groupedTaxRates = groupTaxRates(this.taxClassList);
                groupedTaxRates = addMissingClasses(taxClasses, groupedTaxRates);
                Log.d("filteredList", "taxclass" + groupedTaxRates.size());
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                // Auto-measure lets the list size itself to its items inside the enclosing layout;
                // setHasFixedSize tells RecyclerView that item changes do not alter its own size.
                layoutManager.setAutoMeasureEnabled(true);
                this.recyclerView.setLayoutManager(layoutManager);
                this.recyclerView.setHasFixedSize(true);
                this.adapter = new TaxClassAdapter(getActivity(), groupedTaxRates);
                this.recyclerView.setAdapter(this.adapter);
            } else {
                // Reached only when there are no stored rates and no known classes.
                this.emptyText.setVisibility(View.VISIBLE);
                this.listLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        this.rootView = inflater.inflate(R.layout.fragment_tax_class_name, container, false);
        // Configures the action bar of the activity held in the static MainActivity.instance: no
        // up arrow, with home and title shown.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.manage_tax));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.manage_tax));
        setHasOptionsMenu(true);
        // Gives the field an empty list before loading; loadTaxClasses then replaces it with the
        // result of getTaxRates.
        this.taxClassList = new ArrayList();
        // loadTaxClasses reads the two managers and the three views, so both init calls must come
        // first.
        initDatabases();
        initViews();
        loadTaxClasses();

        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FTCN", "aa_onResume ");
        // Recorded on every resume, not only on first creation, so coming back to this screen logs
        // another view.
        Analytics.getInstance().trackScreen("tax_class_name");
    }

    /**
     * Sorts the given list in place, then walks it once. Each kept rate is added to the current
     * bag, and the bag is closed when the next kept rate has a different class name or there is
     * none. A bag's count is the class id parsed with Integer.valueOf from the rate that closes
     * it. Example: rates A/1, A/1, empty, B/2 give A with two items and count 1, then B with one
     * item and count 2.
     */
    private ArrayList<ValueBag> groupTaxRates(ArrayList<ProductItem> taxClassList) {
        Collections.sort(taxClassList, new Comparator<ProductItem>() {/**sort according to the tax class name**/
            @Override
            public int compare(ProductItem lhs, ProductItem rhs) {
                // Case-insensitive first, then case-sensitive as a tie-break, so 'GST' and 'gst'
                // sort next to each other ('GST' first) but still form two groups, because
                // grouping compares with equals.
                int byName = lhs.getColor().compareToIgnoreCase(rhs.getColor());
                return byName != 0 ? byName : lhs.getColor().compareTo(rhs.getColor());
            }

            @Override
            public boolean equals(Object obj) {
                return false;
            }
        });
        Log.d("taxClassRateList", "::" + taxClassList.size());/**Total number of stored rates**/
        // bag and rateItems are the group being built; they are replaced with fresh objects only
        // after a group is added, so a closed group is never changed later.
        ValueBag bag = new ValueBag();
        ArrayList<ProductItem> rateItems = new ArrayList();
        ArrayList<ValueBag> groupedList = new ArrayList();
        /**Iterate through all the stored tax rates and group according to the tax class they belong to**/
        for (int i = 0; i < taxClassList.size(); i++) {
            // Rates with an empty class name or id are skipped. Each group is closed at the last
            // kept rate of its class, judged against the next kept rate.
            if ((!taxClassList.get(i).getColor().equals("")) && (!taxClassList.get(i).getUnit().equals(""))) {
                rateItems = copyRate(taxClassList.get(i), rateItems); /**copy the tax rate**/
                int next = nextRateIndex(taxClassList, i);
                // No later kept rate exists, so this closes the final group.
                if (next == -1) {
                    bag.setValue(taxClassList.get(i).getColor());
                    bag.setCount(Integer.valueOf(taxClassList.get(i).getUnit()));
                    bag.setItems(rateItems);
                    groupedList.add(bag);
                } else if (!taxClassList.get(i).getColor().equals(taxClassList.get(next).getColor())) {
                    bag.setValue(taxClassList.get(i).getColor());
                    bag.setCount(Integer.valueOf(taxClassList.get(i).getUnit()));
                    bag.setItems(rateItems);
                    groupedList.add(bag);
                    rateItems = new ArrayList();
                    bag = new ValueBag();
                    rateItems = new ArrayList();
                }
            }
        }
        return groupedList;
    }

    /**
     * Index of the next rate after from that has a class name and id, or -1 if there is none.
     */
    private int nextRateIndex(ArrayList<ProductItem> list, int from) {
        // Uses the same empty-name and empty-id filter as groupTaxRates, so skipped rates lying
        // between two rates of one class do not split that group.
        for (int j = from + 1; j < list.size(); j++) {
            if ((!list.get(j).getColor().equals("")) && (!list.get(j).getUnit().equals(""))) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Exact, case-sensitive match over the whole list; it keeps scanning after a hit, so each call
     * walks every element.
     */
    private Boolean containsClassName(ArrayList<ValueBag> list, String name) {
        Boolean found = Boolean.valueOf(false);
        for (int i = 0; i < list.size(); i++) {
            if (((ValueBag) list.get(i)).getValue().equals(name)) {
                found = Boolean.valueOf(true);
            }
        }
        return found;
    }

    /**
     * Appends a new ProductItem per rate to nodeItems and returns that list. A rate with a null or
     * empty brand name adds a blank item; any other rate adds a copy of the listed fields. The
     * group's item count therefore always equals its number of kept rates, and the copies are
     * separate objects from the sorted source list.
     */
    private ArrayList<ProductItem> copyRate(ProductItem taxRate, ArrayList<ProductItem> nodeItems) {
        ProductItem taxDummy = new ProductItem();
        if ((taxRate.getBrandName() == null) || (taxRate.getBrandName().equals(""))) {
            nodeItems.add(taxDummy);
        } else {
            taxDummy.setPosition(taxRate.getPosition());
            taxDummy.setLabel(taxRate.getLabel());
            taxDummy.setCode(taxRate.getCode());
            taxDummy.setSubtitle(taxRate.getSubtitle());
            taxDummy.setSize(taxRate.getSize());
            taxDummy.setImageUrl(taxRate.getImageUrl());
            taxDummy.setCategory(taxRate.getCategory());
            taxDummy.setUnit(taxRate.getUnit());
            taxDummy.setColor(taxRate.getColor());
            taxDummy.setBrandName(taxRate.getBrandName());
            taxDummy.setSummaryText(taxRate.getSummaryText());

            nodeItems.add(taxDummy);
        }
        return nodeItems;
    }
}
