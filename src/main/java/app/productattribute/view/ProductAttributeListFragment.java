/*
 * Shows the list of product attributes. loadAttributes reads every item with getCategoryList and
 * passes them through groupDetailItems with the "productAttribute" key. showAttributeList
 * then either fills a RecyclerView with a ProductMasterAttributeAdapter or shows the empty-state
 * text. onCreateView runs setupToolbar, bindViews, initHelpers, initLists and loadAttributes in
 * that order, so the helpers exist before the first load. The add_payment menu item opens the "Add
 * New Product Attribute" screen without a Bundle.
 */
package app.productattribute.view;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.attribute.adapter.ProductMasterAttributeAdapter;
import app.catalog.model.ItemDetail;
import app.sheets.sync2.SheetSyncManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class ProductAttributeListFragment extends Fragment {

    RecyclerView attributeRecyclerView;
    TextView noAttributesText;
    private View rootView;
    private LinearLayout headerLayout;
    private View dividerLine;
    private SheetSyncManager productAttributeDao;
    private AppUtils fragmentNavigator;
    private ProductMasterAttributeAdapter adapter;
    /**
     * Unfiltered items as read from storage.
     */
    private ArrayList<ItemDetail> allAttributes;
    /**
     * Filtered list handed to the adapter; its size decides between the list and the empty-state
     * view.
     */
    private ArrayList<ItemDetail> productAttributes;
    private CartSyncManager listFilter;

    /**
     * Method that retrieves attributes from database, filters them, and displays them.
     */
    private void loadAttributes() {
        allAttributes = productAttributeDao.getCategoryList();
        // Only the filtered result is displayed; allAttributes is kept as read.
        productAttributes = listFilter.groupDetailItems(allAttributes, "productAttribute");

        showAttributeList();
    }

    /**
     * Initializing utility and database helper classes.
     */
    private void initHelpers() {
        fragmentNavigator = new AppUtils(getActivity());
        listFilter = new CartSyncManager(getActivity());
        productAttributeDao = new SheetSyncManager(getActivity());
    }

    /**
     * Preparing arrays to use in the list view
     */
    private void initLists() {
        allAttributes = new ArrayList<ItemDetail>();
        productAttributes = new ArrayList<ItemDetail>();
    }

    /**
     * Binding views from the layout.
     */
    private void bindViews() {
        TextView attributesTextView = (TextView) rootView.findViewById(R.id.attributes_lable);
        TextView sortOrderTextView = (TextView) rootView.findViewById(R.id.attributes_sort_order);
        noAttributesText = (TextView) rootView.findViewById(R.id.no_attributes);
        attributeRecyclerView = (RecyclerView) rootView.findViewById(R.id.attribute);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.header_attributes);
        dividerLine = (View) rootView.findViewById(R.id.divider_line);
    }

    /**
     * The helpers and lists must be set up before loadAttributes, which uses the storage and
     * filter helpers and the bound views.
     */
    private void initViews() {
        setupToolbar();
        bindViews();
        initHelpers();
        initLists();
        loadAttributes();
    }

    /*
    * Method to setup toolbar
    */
    private void setupToolbar() {
        setHasOptionsMenu(true);
        androidx.appcompat.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.product_attribute_list));
        setHasOptionsMenu(true);
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.product_attribute_list));
    }

    /**
     * Setting up the list view to show the list of product attributes.
     */
    private void showAttributeList() {
        try {
            // A non-empty list shows the header, divider and list, and attaches a new layout
            // manager and adapter; an empty one hides all three and shows the no-attributes text.
            if (productAttributes.size() > 0) {
                dividerLine.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                noAttributesText.setVisibility(View.GONE);
                attributeRecyclerView.setVisibility(View.VISIBLE);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                attributeRecyclerView.setLayoutManager(layoutManager);
                layoutManager.setAutoMeasureEnabled(true);
                // Tells RecyclerView that item changes do not alter its own size.
                attributeRecyclerView.setHasFixedSize(true);
                adapter = new ProductMasterAttributeAdapter(getActivity(), productAttributes);
                attributeRecyclerView.setAdapter(adapter);
            } else {
                attributeRecyclerView.setVisibility(View.GONE);
                noAttributesText.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

        /*
    *Method to create options menu.
    */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            super.onCreateOptionsMenu(menu, inflater);
            if (menu != null) {
                // The add_payment item is made visible for this screen.
                MenuItem menuItem1 = menu.findItem(R.id.add_payment);
                menuItem1.setVisible(true);
            }
            final Handler handler = new Handler();
            // Posting delays the lookup until after the current message, when the menu item's view
            // can be found in MainActivity's layout; its long-click listener returns false, so
            // long clicks are not consumed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    View serachItem = MainActivity.instance
                            .findViewById(R.id.add_payment);
                    if (serachItem != null) {
                        serachItem.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                return false;
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions are logged under "onMenuException" and printed, not rethrown.
            Log.d("onMenuException", e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_product_master_attribute, container, false);
        initViews();
        return rootView;
    }

    /*
   *Method to select item on options menu.
   * @param item which user clicked
   **/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only add_payment navigates, passing a null Bundle; true is returned for every item.
        if (item.getItemId() == R.id.add_payment) {
            fragmentNavigator.openScreen("Add New Product Attribute", (Bundle) null);
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Product Master Attribute");
    }


}
