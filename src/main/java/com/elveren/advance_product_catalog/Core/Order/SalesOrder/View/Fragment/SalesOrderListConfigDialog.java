/*
 * Dialog with six switches that choose which columns the sales order list shows. The choices are
 * collected in the static selectedIds list as the text of each switch. When it opens, the dialog
 * rebuilds that list from the saved preference string: for each saved name that matches
 * sales_order_list_array it checks the matching switch, and that check fires onCheckedChanged,
 * which adds the switch's text. If nothing has been saved, every switch is checked. Done stores
 * selectedIds.toString(), opens the "Sales Order List" screen with a flag and closes the dialog.
 * setListeners must run before loadDefaultData, or the restored switches would never reach
 * selectedIds.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import app.cart.storage.CartPreferences;
import app.facade.DataFacade;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("ALL")
public class SalesOrderListConfigDialog extends DialogFragment implements View.OnClickListener, SwitchCompat.OnCheckedChangeListener {

    /**
     * Static, so it is shared by every instance and visible to the static helpers. It is reset to
     * empty each time the view is created, in initSelectedList.
     */
    public static ArrayList<String> selectedIds;
    private CartPreferences settingsStore;
    private View rootView;
    private AppUtils eventLogger;
    /**
     * Bracketed, comma-separated text in the same form that ArrayList.toString gives, which
     * onClick saves.
     */
    private String savedConfig;
    private DataFacade configLoader;

    private SwitchCompat addressSwitch;
    private SwitchCompat contactNoSwitch;
    private SwitchCompat totalAmountSwitch;
    private SwitchCompat statusSwitch;
    private SwitchCompat deliveryDateSwitch;
    private SwitchCompat lastUpdatedDateSwitch;

    private Button doneButton;

    public SalesOrderListConfigDialog() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_sales_order_list_setting, container, false);
        // Removes the dialog's title bar. The call comes before setupDialog while the dialog's
        // content is still being built.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setupDialog();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Order SalesOrder List Config");
    }

    private void setupDialog() {
        // Order matters here: views are bound in initialize, listeners are attached next, and only
        // then are the saved choices restored, so their setChecked calls reach onCheckedChanged.
        initialize();
        setListeners();
        loadDefaultData();
    }

    private void placeholder() {
    }

    private void initialize() {
        initServices();
        initSelectedList();
        bindViews();
    }

    private void bindViews() {
        bindDoneButton();
        initViews();
        placeholder();
    }

    private void initServices() {
        eventLogger = new AppUtils(getActivity());
        settingsStore = new CartPreferences(MainActivity.instance);
        configLoader = new DataFacade(getActivity());
        ConfigRecord pofileRecord = new ConfigRecord();
        pofileRecord = configLoader.getCurrentSession();
    }

    private void initViews() {
        addressSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_address);
        contactNoSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_contact_no);
        totalAmountSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_total_amount);
        statusSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_status);
        deliveryDateSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_dd);
        lastUpdatedDateSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_last_updated_date);

    }

    private void setListeners() {
        addressSwitch.setOnCheckedChangeListener(this);
        contactNoSwitch.setOnCheckedChangeListener(this);
        statusSwitch.setOnCheckedChangeListener(this);
        totalAmountSwitch.setOnCheckedChangeListener(this);
        deliveryDateSwitch.setOnCheckedChangeListener(this);
        lastUpdatedDateSwitch.setOnCheckedChangeListener(this);
        doneButton.setOnClickListener(this);
    }


    private void bindDoneButton() {
        doneButton = (Button) rootView.findViewById(R.id.btn_done);
    }

    private void initSelectedList() {
        selectedIds = new ArrayList<String>();
    }

    /**
     * Keeps selectedIds free of duplicates and empty labels. Checking an existing entry or
     * unchecking a missing one does nothing. When selectedIds is null, the call does nothing at
     * all. Any exception, such as a null orderItem, is caught and logged instead of being thrown.
     */
    public static void addSelection(boolean isSelected, String orderItem) {
        try {
            if (selectedIds != null) {
                if (selectedIds.contains(orderItem)) {
                    if (!isSelected) {
                        removeSelection(orderItem);
                    }
                } else if (isSelected && !orderItem.equals("") && !selectedIds.contains(orderItem)) {
                    selectedIds.add(orderItem);
                }
            }
        } catch (Exception e) {
            Log.d("addSelectedId", "" + e);
        }
    }

    /**
     * Because addSelection never adds duplicates, at most one entry matches here.
     */
    static private void removeSelection(String orderItem) {
        try {
            if (selectedIds.size() > 0) {
                for (int key = 0; key < selectedIds.size(); key++) {
                    if (orderItem.equals(selectedIds.get(key))) {
                        selectedIds.remove(key);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("removeOrderSelection", "" + e);
        }
    }

    /**
     * Fired only when nothing has been saved. Each change from unchecked to checked calls
     * onCheckedChanged, so every switch label ends up in selectedIds.
     */
    private void checkAllSwitches() {
        addressSwitch.setChecked(true);
        contactNoSwitch.setChecked(true);
        statusSwitch.setChecked(true);
        totalAmountSwitch.setChecked(true);
        deliveryDateSwitch.setChecked(true);
        lastUpdatedDateSwitch.setChecked(true);
    }

    // Maps a label from the config array to the fixed key at the same position
    private String resolveLabel(String itemLabel) {
        String displayLabel = "";
        String[] orderArrayNames = getResources().getStringArray(R.array.sales_order_list_config_array);
        int listCount = orderArrayNames.length;
        ArrayList<String> orderLabels = new ArrayList<>(Arrays.asList(
                "Address",
                "Contact No.",
                "Status",
                "Total Amount",
                "Delivery Date",
                "Last Updated Date"));
        for (int key = 0; key < listCount; key++) {
            if (itemLabel.equals(orderArrayNames[key])) {
                displayLabel = orderLabels.get(key);
                break;
            }
        }
        return displayLabel;
    }


    private void loadDefaultData() {
        try {
            savedConfig = settingsStore.getSalesOrderList();
            if (!savedConfig.equals("")) {
                // Strips the list brackets. For example, "[Address, Status]" becomes "Address,
                // Status". A saved "[]" becomes empty, so no switch is checked and selectedIds
                // stays empty.
                String newString = savedConfig.replace("[", "").replace("]", "");
                if (!newString.equals("")) {
                    // Saved names are matched against sales_order_list_array, but checkSwitch
                    // resolves them through sales_order_list_config_array. A name must appear in
                    // both arrays at the position its key expects.
                    String[] orderArrayNames = getActivity().getResources().getStringArray(R.array.sales_order_list_array);
                    int itemCount = orderArrayNames.length;
                    for (int key = 0; key < itemCount; key++) {
                        // Splitting on commas leaves leading spaces, for example " Status". This
                        // is why each part is trimmed before it is compared.
                        ArrayList<String> listData = new ArrayList<>(Arrays.asList(newString.split(",")));
                        int listCount = listData.size();
                        for (int i = 0; i < listCount; i++) {
                            String orderItem = orderArrayNames[key];
                            String savedItem = listData.get(i).trim();
                            if (orderItem.equals(savedItem)) {
                                checkSwitch(listData.get(i).trim());
                            }
                        }
                    }
                }
            } else {
                checkAllSwitches();
            }
        } catch (Exception e) {
            Log.d("getDefaultData", "" + e);
        }
    }

    private void checkSwitch(String switchItem) {
        String resolveLabel = resolveLabel(switchItem);
        switch (resolveLabel) {
            case "Address":
                addressSwitch.setChecked(true);
                break;
            case "Contact No.":
                contactNoSwitch.setChecked(true);
                break;
            case "Status":
                statusSwitch.setChecked(true);
                break;
            case "Total Amount":
                totalAmountSwitch.setChecked(true);
                break;
            case "Delivery Date":
                deliveryDateSwitch.setChecked(true);
                break;
            case "Last Updated Date":
                lastUpdatedDateSwitch.setChecked(true);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch's visible text, not the id, is what gets stored. Stored names therefore only
        // match later if the switch text equals the entries in sales_order_list_array.
        String orderItem = buttonView.getText().toString().trim();
        switch (buttonView.getId()) {
            case R.id.switch_address:
                addSelection(isChecked, orderItem);
                break;
            case R.id.switch_contact_no:
                addSelection(isChecked, orderItem);
                break;
            case R.id.switch_status:
                addSelection(isChecked, orderItem);
                break;
            case R.id.switch_total_amount:
                addSelection(isChecked, orderItem);
                break;
            case R.id.switch_dd:
                addSelection(isChecked, orderItem);
                break;
            case R.id.switch_last_updated_date:
                addSelection(isChecked, orderItem);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                Bundle data = new Bundle();
                // selectedIds.toString() writes the "[a, b]" form that loadDefaultData parses back
                // when the dialog opens again.
                settingsStore.saveSalesOrderList(selectedIds.toString());
                data.putString("fromSalesOrderListConfig", "fromSalesOrderListConfig");
                eventLogger.openScreen("Sales Order List", data);
                dismiss();
                break;
            default:
                return;
        }
    }
}
