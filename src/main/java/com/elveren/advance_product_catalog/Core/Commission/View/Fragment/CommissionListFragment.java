/*
 * Shows the orders whose commission falls in a date period the user picks from a spinner, along
 * with the summed commission. Setting up the spinner starts the flow: each selection maps the
 * visible label to a period key, fetches that period's orders, and gives each order its commission
 * value and type. The summed total and the list are then drawn, or an empty state is shown when
 * the period has no orders. The views must be found before the spinner is set up, because every
 * later step writes to those view fields.
 */
package com.elveren.advance_product_catalog.Core.Commission.View.Fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import app.commission.adapter.OrderCommissionAdapter;
import app.order.shipping.ContactCard;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Works only inside MainActivity, because it reads the static MainActivity.instance for the title
 * bar, the help menu view and its helpers.
 */
public class CommissionListFragment extends Fragment {
    private RecyclerView commissionList;
    private TextView noCommissionText;
    private CatalogDatabaseHelper dataHelper;
    private OrderCommissionAdapter commissionAdapter;
    private Spinner dateSpinner;
    private View rootView;
    private TextView totalText;
    private AppUtils helper;
    private RelativeLayout mainLayout;
    private LinearLayout totalLayout;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.help_guide).setVisible(true);

        // The help menu item's view can only be found once the menu is laid out, so the lookup is
        // posted to run after the current message.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                View v = MainActivity.instance.findViewById(R.id.help_guide);
                if (v != null)
                    v.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {

                            // Returning false leaves the long press unconsumed, so default
                            // long-press handling still runs.
                            return false;
                        }
                    });
            }
        };
        handler.post(r);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView  = inflater.inflate(R.layout.fragment_commission, container, false);
        setHasOptionsMenu(true);
        // initialize the controls
        dataHelper = new CatalogDatabaseHelper(getActivity());

        AppUtils utils = new AppUtils(getActivity());
        utils.onStateChangeStart(getActivity());


        // The views must be found before initDateSpinner, because setting the spinner adapter can
        // fire the first selection, which writes to those views.
        initHelpers();
        findViews();
        MainActivity.instance.getTitleBar().setTitle(getString(R.string.manage_commission));
        initDateSpinner();
        return rootView;
    }

    private void initDateSpinner() {
        try {
            // These labels line up by position with the fixed period keys in loadForDate, so their
            // order in the resource matters.
            ArrayList<String> list = new ArrayList<String>(Arrays.asList(getActivity().getResources().getStringArray(R.array.days_array_Comm)));
            setupDateSpinner(list);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void initHelpers() {
        // Replaces the dataHelper made in onCreateView with one bound to MainActivity.instance,
        // and creates the helper that onOptionsItemSelected uses to open the help screen.
        helper = new AppUtils(MainActivity.instance);
        helper.onStateChangeStart(MainActivity.instance);
        dataHelper = new CatalogDatabaseHelper(MainActivity.instance);
    }

    private void findViews() {
        commissionList = (RecyclerView) rootView.findViewById(R.id.rv_commission_list);
        noCommissionText = (TextView) rootView.findViewById(R.id.noCommission);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainRlLayout);
        dateSpinner = (Spinner) rootView.findViewById(R.id.btn_selectdate);
        totalText = (TextView) rootView.findViewById(R.id.tv_totalComm);
        totalLayout = (LinearLayout) rootView.findViewById(R.id.ll_comm_total);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returns true for every item, so no menu selection reaches other handlers, even when it
        // is not the help item.
        if (menuItem.getItemId() == R.id.help_guide) {
            Bundle args = new Bundle();
            args.putString("flag", "commission_list_guide");
            helper.openScreen("Help Document", args);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().logScreen("Order Commission List");
    }

    private void setupDateSpinner( ArrayList<String> list) {
        // Selecting an item reloads the list. The spinner reports its first item once the adapter
        // is attached, so the first load needs no separate call.
        dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String row = parent.getItemAtPosition(position).toString();
                Log.d("FC", "aa_item " + row);
                loadForDate(row);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Date range options
        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, list);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // attaching data adapter to spinner
        dateSpinner.setAdapter(dataAdapter);

    }

    /**
     * Turns a label into the key that getOrdersByPeriod expects. For example, if the label matches
     * the second resource entry, row becomes "Today". A label that matches no entry is passed on
     * unchanged.
     */
    private void loadForDate(String row) {
        try {
            ArrayList<String> list = new ArrayList<String>(Arrays.asList("Last 7 Days", "Today", "Yesterday", "Last 30 Days", "This Month"));
            ArrayList<String> tempList = new ArrayList<String>(Arrays.asList(getActivity().getResources().getStringArray(R.array.days_array_Comm)));
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).equals(row))
                    row = list.get(i);
            }
        ArrayList<ContactCard> commissionList = dataHelper.getOrdersByPeriod(row);
        // A non-empty result goes through prepareList and then showContent. An empty one only
        // switches to the empty state and leaves the old total and adapter in place.
        if (commissionList.size() > 0) {
            prepareList(commissionList);
            showContent();
        }
        else {
            showEmptyState();
        }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showContent() {
        mainLayout.setVisibility(View.VISIBLE);
        commissionList.setVisibility(View.VISIBLE);
        noCommissionText.setVisibility(View.GONE);
        totalLayout.setVisibility(View.VISIBLE);

    }

    private void showEmptyState() {
        commissionList.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
        commissionList.setVisibility(View.GONE);
        noCommissionText.setVisibility(View.VISIBLE);
        totalLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter for every period change rather than updating the old one.
     */
    private void showList(ArrayList<ContactCard> prepareList) {
        try {
            // Creates a vertical Layout Manager
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            commissionList.setLayoutManager(mLayoutManager);
            mLayoutManager.setAutoMeasureEnabled(true);
            commissionList.setHasFixedSize(true);
            commissionAdapter = new OrderCommissionAdapter(getActivity(), prepareList);
            commissionList.setAdapter(commissionAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds up each card's tag after removing commas, so "1,250.50" counts as 1250.50. Cards with
     * no commission carry "0" from prepareList. A tag that fails to parse ends the loop, and the
     * total text then keeps its previous value.
     */
    private void showTotal(ArrayList<ContactCard> prepareList) {
        try {
            Double total = 0.0;
            for (int i = 0; i < prepareList.size(); i++) {

                String tempTotal = prepareList.get(i).getTag();

                if (tempTotal.contains(",")) {
                    tempTotal = tempTotal.replace(",", "");
                }
                Double amount = Double.valueOf(tempTotal);
                total = total + amount;
                Log.d("aa_totalcomm", ""+total);
            }
            // The currency prefix comes from the first card's signature. This relies on
            // loadForDate calling this only with a non-empty list.
            totalText.setText(prepareList.get(0).getSignature() + " " + helper.formatPrice(String.valueOf(total)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the fetched cards in place: subject becomes the commission type and tag becomes the
     * commission value, both from the first commission record matching the card's header and
     * priority.
     */
    private void prepareList( ArrayList<ContactCard> prepareList) {
        try {
            for (int i = 0; i < prepareList.size(); i++) {
                ContactCard card = prepareList.get(i);
                ArrayList<ContactCard> commissions = dataHelper.getCommissions(card.getHeader(), card.getPriority());
                if (commissions.size() > 0) {
                    prepareList.get(i).setSubject(commissions.get(0).getSubject());
                    prepareList.get(i).setTag(commissions.get(0).getTag());
                }
                else {
                    // An order with no commission record is still listed, as "Not Defined" with a
                    // value of "0", so it adds nothing to the total.
                    prepareList.get(i).setSubject("Not Defined");
                    prepareList.get(i).setTag("0");
                }
            }
            // The total is computed before the list is bound, and both read the same enriched
            // cards.
            showTotal(prepareList);
            showList(prepareList);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
