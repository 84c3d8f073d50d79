/*
 * Shows a customer attribute list. On view creation it binds views, builds its helpers, reads
 * entries with getCustomerEntries, narrows them with groupDetailItems under "customerAttribute",
 * and lists the result in a RecyclerView or shows an empty message. The options menu exposes add
 * and help items, whose handlers open screens through AppUtils.openScreen, and onResume reports
 * the screen to Analytics.
 */
package com.elveren.advance_product_catalog.Core.Customer.View.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.adapter2.AttributeAdapter;
import app.catalog.model.ItemDetail;
import app.customer.sync.CustomerSyncManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class MasterAttributeFragment extends Fragment {

    private View rootView;
    private TextView noAttributesText;
    private RecyclerView attributeList;
    private AttributeAdapter attributeAdapter;
    private LinearLayout headerLayout;
    private View dividerLine;
    /**
     * attributes holds the raw entries; filteredAttributes is what the adapter shows.
     */
    private ArrayList<ItemDetail> filteredAttributes, attributes;
    private CustomerSyncManager repository;
    private AppUtils navigationHelper;
    /**
     * Used here only for groupDetailItems in loadAttributes.
     */
    private CartSyncManager attributeFilter;

    /**
     * Needs initHelpers to have run. It is called only from initialize, so the list reflects the
     * data at view creation and onResume does not reload it.
     */
    private void loadAttributes() {
        attributes = repository.getCustomerEntries();
        filteredAttributes = attributeFilter.groupDetailItems(attributes, "customerAttribute");
        showAttributeList();
    }

    private void initHelpers() {
        repository = new CustomerSyncManager(getActivity());
        attributeFilter = new CartSyncManager(getActivity());
        navigationHelper = new AppUtils(getActivity());
    }

    private void resetLists() {
        attributes = new ArrayList<>();
        filteredAttributes = new ArrayList<>();
    }

    private void bindViews() {
        attributeList = rootView.findViewById(R.id.attribute);
        noAttributesText = rootView.findViewById(R.id.no_attributes);
        headerLayout = rootView.findViewById(R.id.header_attributes);
        dividerLine = rootView.findViewById(R.id.divider_line);
    }

    /**
     * Order matters: views are bound before showAttributeList touches them, and helpers exist
     * before loadAttributes uses repository and attributeFilter.
     */
    private void initialize() {
        bindViews();
        resetLists();
        initHelpers();
        loadAttributes();
    }

    /**
     * A non-empty result shows the header, divider and list with a new adapter; an empty one hides
     * all three and shows noAttributesText. A null filteredAttributes throws, and the exception is
     * caught and printed, leaving the visibilities as laid out.
     */
    private void showAttributeList() {
        try {
            if (filteredAttributes.size() > 0) {
                dividerLine.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                noAttributesText.setVisibility(View.GONE);
                attributeList.setVisibility(View.VISIBLE);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                attributeList.setLayoutManager(layoutManager);
                layoutManager.setAutoMeasureEnabled(true);
                attributeList.setHasFixedSize(true);
                attributeAdapter = new AttributeAdapter(getActivity(), filteredAttributes);
                attributeList.setAdapter(attributeAdapter);
            } else {
                attributeList.setVisibility(View.GONE);
                noAttributesText.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes add_payment and help_guide visible, so both must already be in the menu, or findItem
     * yields null and setVisible throws.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menu.findItem(R.id.add_payment).setVisible(true);
        menu.findItem(R.id.help_guide).setVisible(true);

        // The posted Runnable runs after the current pass, once the menu item views can be found
        // on the activity. Each listener returns false, so long presses are not consumed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View barButton = MainActivity.instance.findViewById(R.id.add_payment);
                if (barButton != null) {
                    barButton.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }

                View barButton2 = MainActivity.instance.findViewById(R.id.help_guide);
                if (barButton2 != null) {
                    barButton2.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets up the action bar through MainActivity.instance with the customer_attribute_list title,
     * then initialize loads and shows the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_master_attributes, container, false);
        setHasOptionsMenu(true);
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.customer_attribute_list));
        setHasOptionsMenu(true);
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.customer_attribute_list));
        initialize();
        return rootView;
    }

    /**
     * add_payment opens "Add New Attribute" with no arguments, and help_guide passes flag
     * "attribute_list_guide" to "Help Document". Every item returns true, matched or not, so each
     * selection counts as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.add_payment:
                navigationHelper.openScreen("Add New Attribute", null);
                break;
            case R.id.help_guide:
                Bundle inputBundle = new Bundle();
                inputBundle.putString("flag", "attribute_list_guide");
                navigationHelper.openScreen("Help Document", inputBundle);
                break;
        }
        return true;
    }

    /**
     * Reports the screen to Analytics on every resume, including returns from the screens opened
     * by the menu.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Master Attribute");
    }

}
