package app.catalog.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import app.cart.storage.CartPreferences;
import app.facade.DataFacade;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PurchaseOrderListFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View rootView;
    private CartPreferences repository;
    private AppUtils preferences;
    private DataFacade configManager;
    private Button doneButton;
    private SwitchCompat addressSwitch, contactSwitch, deliverySwitch, lastUpdatedSwitch;
    public static ArrayList<String> selectedIds;
    private String savedSelection;

    /**
     * Adds addId to the shared selection when checked and removes it when unchecked. Nothing
     * happens while selectedIds is still null. An empty id is never added. Any exception is only
     * logged.
     */
    public static void addSelection(boolean isChecked, String addId) {
        try {
            if (selectedIds != null) {
                if (selectedIds.contains(addId)) {
                    if (!isChecked) {
                        removeSelection(addId);
                    }
                } else {
                    if (isChecked) {
                        if (!addId.equals("") && !selectedIds.contains(addId)) {
                            selectedIds.add(addId);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.d("addSelectedId", "" + ex);
        }
    }

    /**
     * Removing by index while the loop counter keeps going would skip the element that slides into
     * slot i. addSelection never adds duplicates, so there is at most one match.
     */
    private static void removeSelection(String removeId) {
        try {
            if (selectedIds.size() > 0) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    if (removeId.equals(selectedIds.get(i))) {
                        selectedIds.remove(i);
                    }
                }
            }
        } catch (Exception ex) {
            Log.d("removeOrderSelection", "" + ex);
        }
    }


    /**
     * The saved list comes from selectedIds.toString(), for example "[a, b]". It is unwrapped,
     * split on commas and trimmed. Each entry that matches purchase_order_list_array turns its
     * switch on. An empty saved string turns all switches on.
     */
    private void loadDefaultData() {
        try {

            savedSelection = repository.getPurchaseOrderList();
            if (!savedSelection.equals("")) {

                savedSelection = savedSelection.replace("[", "");
                savedSelection = savedSelection.replace("]", "");

                if (!savedSelection.equals("")) {
                    String[] checkPurchaseOrderList = getActivity().getResources().getStringArray(R.array.purchase_order_list_array);
                    for (int i = 0; i < checkPurchaseOrderList.length; i++) {
                        // The split list is rebuilt on every pass of the outer loop. The result is
                        // the same each time, so the only cost is repeated work.
                        ArrayList<String> result = new ArrayList<>
                                (Arrays.asList(savedSelection.split(",")));
                        for (int j = 0; j < result.size(); j++) {
                            if (checkPurchaseOrderList[i].equals(result.get(j).trim())) {
                                setDefaultData(result.get(j).trim());
                            }
                        }
                    }
                }
            } else {
                // With nothing saved, every switch starts on. Listeners are already attached, so
                // each label is also added to selectedIds.
                checkAllSwitch();
            }
        } catch (Exception ex) {
            Log.d("getDefaultData", ex + "");
        }
    }

    /**
     * Maps a saved config key to one of the four display labels. An unknown key maps to "" and
     * leaves every switch unchanged.
     */
    private void setDefaultData(String savedValue) {
        String value = getValueFromPosition(savedValue);
        switch (value) {
            case "Address":
                addressSwitch.setChecked(true);
                break;
            case "Contact No.":
                contactSwitch.setChecked(true);
                break;
            case "Delivery Date":
                deliverySwitch.setChecked(true);
                break;
            case "Last Updated Date":
                lastUpdatedSwitch.setChecked(true);
                break;

        }
    }

    private void attachListeners() {
        addressSwitch.setOnCheckedChangeListener(this);
        contactSwitch.setOnCheckedChangeListener(this);
        deliverySwitch.setOnCheckedChangeListener(this);
        lastUpdatedSwitch.setOnCheckedChangeListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The switch's trimmed text is what gets stored in the selection, not its id. Changing a
        // switch label therefore changes the saved value.
        String value = compoundButton.getText().toString().trim();
        int i = compoundButton.getId();
        switch (i) {
            case R.id.switch_address:
                addSelection(isChecked, value);
                break;
            case R.id.switch_contact_no:
                addSelection(isChecked, value);
                break;
            case R.id.switch_dd:
                addSelection(isChecked, value);
                break;
            case R.id.switch_last_updated_date:
                addSelection(isChecked, value);
                break;

        }
    }

    /**
     * Looks up the key's index in purchase_order_list_config_array and returns the label at the
     * same index in the fixed list. The resource array must keep this order and have no more than
     * four entries, or result.get(i) goes out of range. No match gives "".
     */
    private String getValueFromPosition(String position) {

        String value = "";
        String[] conditionArray = getResources().
                getStringArray(R.array.purchase_order_list_config_array);
        ArrayList<String> result = new ArrayList<>
                (Arrays.asList("Address", "Contact No.", "Delivery Date", "Last Updated Date"));

        for (int i = 0; i < conditionArray.length; i++) {
            if (position.equals(conditionArray[i])) {
                value = result.get(i);
                break;
            }
        }
        return value;
    }


    private void initDialog() {
        preferences = new AppUtils(getActivity());
        repository = new CartPreferences(MainActivity.instance);
        configManager = new DataFacade(getActivity());
        ConfigRecord settingsObj = new ConfigRecord();
        settingsObj = configManager.getCurrentSession();
    }

    private void initView() {
        // Each dialog instance starts with a fresh static list, replacing whatever an earlier
        // instance left there.
        selectedIds = new ArrayList<>();
        addressSwitch = rootView.findViewById(R.id.switch_address);
        contactSwitch = rootView.findViewById(R.id.switch_contact_no);
        deliverySwitch = rootView.findViewById(R.id.switch_dd);
        lastUpdatedSwitch = rootView.findViewById(R.id.switch_last_updated_date);
        doneButton = rootView.findViewById(R.id.btn_done);
    }

    private void initialize() {
        initDialog();
        initView();
        onInitViewComplete();
    }

    private void onInitViewComplete() {
    }

    /**
     * Listeners must be attached before loadDefaultData. Otherwise restoring the switches would
     * not fill selectedIds, and Done would save an empty list.
     */
    private void setUpView() {
        initialize();
        attachListeners();
        loadDefaultData();
    }

    private void checkAllSwitch() {
        addressSwitch.setChecked(true);
        contactSwitch.setChecked(true);
        deliverySwitch.setChecked(true);
        lastUpdatedSwitch.setChecked(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.dialog_purchase_order_list_setting, container,
                false);
        // The window feature has to be requested before the dialog content is added, which is why
        // this happens inside onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setUpView();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_done) {
            Bundle data = new Bundle();
            // The list is stored in its toString() form. loadDefaultData parses exactly that
            // format back.
            repository.savePurchaseOrderList(selectedIds.toString());
            data.putString("fromPurchaseOrderListConfig", "fromPurchaseOrderListConfig");
            preferences.openScreen("Purchase Order List", data);
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Purchase Order List");
    }
}
