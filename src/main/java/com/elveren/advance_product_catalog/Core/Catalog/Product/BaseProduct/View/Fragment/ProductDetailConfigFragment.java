/*
 * Lets the user choose which product detail fields are shown, using twelve switches in a dialog,
 * and lists the attributes linked to one product. Setup runs in a fixed order: dependencies and
 * views, then listeners, then restoring the saved choice, then reading the product, so restored
 * switches already feed the listener. Every switch change goes through onCheckedChanged into
 * updateSelection, which maintains the static selectedIds list of switch label texts. Pressing
 * Done stores that list in its toString form, which restoreSavedConfig parses back the next time
 * the dialog opens, and then opens the product detail screen with the same arguments.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import app.cart.storage.CartPreferences;
import app.catalog.adapter.ProductConfigAdapter;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.store.AttributeStore;
import app.facade.DataFacade;
import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ProductDetailConfigFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Label texts of the checked switches, shared by every instance because the field is static.
     * initSelectedIds replaces it with an empty list each time a view is created, and a null list
     * makes updateSelection do nothing.
     */
    public static ArrayList<String> selectedIds;
    private SwitchCompat codeModelSwitch, barcodeSwitch, categorySwitch, aliasSwitch, sortOrderSwitch, weightSwitch,
            volumeSwitch, unitSwitch, otherUomSwitch, minQtySwitch, rateSwitch, tierPriceSwitch;
    private Button doneButton;
    private LinearLayout attributeDetailLayout, attributeListLayout, attributesLayout;
    private ArrayList<ProductAttribute> selectedAttributes;
    private AppUtils dialogLauncher;
    private CartPreferences productConfigStore;
    private String savedConfig;
    /**
     * Attribute group loaded for the id argument. It stays null when there are no arguments, and
     * populateAttributes then fails inside its own try block and adds no rows.
     */
    private AccountProfile product;
    private SheetSyncManager productDatabase;
    private AttributeStore attributeDatabase;
    private Bundle arguments;
    private DataFacade catalogLoader;
    private View rootView;

    /**
     * Adds a label when its switch turns on and removes it when the switch turns off, so the list
     * mirrors the switches with no duplicates; empty labels are never added. Example: starting
     * from [Rate], (true, Unit) gives [Rate, Unit], and then (false, Rate) gives [Unit]. Any
     * exception is only logged.
     */
    public static void updateSelection(boolean isChecked, String selection) {
        try {
            if (selectedIds != null) {
                if (selectedIds.contains(selection)) {
                    if (!isChecked) {
                        removeSelection(selection);
                    }
                } else {
                    if (isChecked && !selection.equals("") && !selectedIds.contains(selection)) {
                        selectedIds.add(selection);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("addSelectedId", e + "");
        }

    }

    /**
     * Loads the group for the integer id argument. When its suffix is not blank, it looks up
     * attribute ids for the trimmed suffix and replaces the group's entries with the attributes
     * fetched one by one; a blank suffix leaves the entries as loaded. populateAttributes runs in
     * every case, even when there are no arguments.
     */
    private void readArguments() {
        arguments = getArguments();
        if (arguments != null) {
            product = productDatabase.getAttributeGroup(arguments.getInt("id"));
            selectedAttributes = new ArrayList<>();
            ArrayList<Integer> attributeIds = new ArrayList<>();
            if ((product.getSuffix() != null) && !(product.getSuffix().trim()).equals("")) {
                attributeIds = attributeDatabase.productIdsFor(product.getSuffix().trim());
                // A null or empty id list still sets an empty entry list on the product, because
                // setEntries runs outside this check.
                if (attributeIds != null && attributeIds.size() != 0)
                    for (int i = 0; i < attributeIds.size(); i++) {
                        selectedAttributes.add(productDatabase.getProductAttribute(attributeIds.get(i)));
                    }
                product.setEntries(selectedAttributes);
            }
        }
        populateAttributes();
    }

    /**
     * Rebuilds the switch states from the stored text, which is an ArrayList toString such as "[A,
     * B]". The brackets are stripped to give "A, B", which is split on commas and trimmed to A and
     * B. An empty stored string checks every switch, while a stored "[]" returns without checking
     * any. Any exception, including one from a null stored value, is only logged.
     */
    private void restoreSavedConfig() {
        try {
            savedConfig = productConfigStore.getProductDetail();
            if (!savedConfig.equals("")) {
                String configText = savedConfig.replace("[", "").replace("]", "");
                if (configText.equals(""))
                    return;
                // An entry is passed on only if it equals a member of product_detail_array;
                // resolveConfigName then looks the same text up in product_detail_config.
                String[] productDetailConfig = getActivity().getResources().getStringArray(R.array.product_detail_array);
                for (int i = 0; i < productDetailConfig.length; i++) {
                    ArrayList<String> configIds = new ArrayList<>(Arrays.asList(configText.split(",")));
                    for (int j = 0; j < configIds.size(); j++) {
                        if (productDetailConfig[i].equals(configIds.get(j).trim())) {
                            // Listeners are already attached, so checking a switch here calls
                            // onCheckedChanged and re-adds its label to selectedIds.
                            // CompoundButton notifies only when the state actually changes.
                            setSwitchChecked(configIds.get(j).trim());
                        }
                    }
                }
            } else
                checkAllSwitches();
        } catch (Exception e) {
            Log.d("getDefaultData", e + "");
        }
    }

    /**
     * Must run before setListeners and restoreSavedConfig, since both use the views bound here and
     * the list reset here.
     */
    private void initialize() {
        initDependencies();
        initSelectedIds();
        bindViews();
    }

    /**
     * Turns on the switch whose name resolveConfigName returns for the stored text. Unknown text
     * resolves to an empty name and changes nothing, and this method never turns a switch off.
     */
    private void setSwitchChecked(String id) {

        switch (resolveConfigName(id)) {
            case "Code/Model":
                codeModelSwitch.setChecked(true);
                break;
            case "BarCode/QR Code":
                barcodeSwitch.setChecked(true);
                break;
            case "Category":
                categorySwitch.setChecked(true);
                break;
            case "Alias":
                aliasSwitch.setChecked(true);
                break;
            case "Sort Order":
                sortOrderSwitch.setChecked(true);
                break;
            case "Weight (in kg)":
                weightSwitch.setChecked(true);
                break;
            case "Volume (in ltr)":
                volumeSwitch.setChecked(true);
                break;
            case "Unit":
                unitSwitch.setChecked(true);
                break;
            case "Other Unit Of Measurement":
                otherUomSwitch.setChecked(true);
                break;
            case "Minimum Qty":
                minQtySwitch.setChecked(true);
                break;
            case "Rate":
                rateSwitch.setChecked(true);
                break;
            case "Tier Pricing":
                tierPriceSwitch.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void bindAttributeLayouts() {
        attributeDetailLayout = rootView.findViewById(R.id.ll_attribute_detail);
        attributeListLayout = rootView.findViewById(R.id.ll_prod_attribute_list);
        attributesLayout = rootView.findViewById(R.id.ll_product_attributes);
    }

    /**
     * productConfigStore is built on MainActivity.instance rather than on the fragment's activity,
     * so it depends on that static being set when the dialog opens.
     */
    private void initDependencies() {
        dialogLauncher = new AppUtils(getActivity());
        productConfigStore = new CartPreferences(MainActivity.instance);
        productDatabase = new SheetSyncManager(getActivity());
        attributeDatabase = new AttributeStore(getActivity());
        catalogLoader = new DataFacade(getActivity());
        new ConfigRecord();
        catalogLoader.getCurrentSession();
    }

    private void bindSwitches() {
        codeModelSwitch = rootView.findViewById(R.id.switch_code_model);
        barcodeSwitch = rootView.findViewById(R.id.switch_barcode);
        categorySwitch = rootView.findViewById(R.id.switch_category);
        aliasSwitch = rootView.findViewById(R.id.switch_alias);
        sortOrderSwitch = rootView.findViewById(R.id.switch_sort_order);
        weightSwitch = rootView.findViewById(R.id.switch_weight);
        volumeSwitch = rootView.findViewById(R.id.switch_volume);
        unitSwitch = rootView.findViewById(R.id.switch_unit);
        otherUomSwitch = rootView.findViewById(R.id.switch_other_uom);
        minQtySwitch = rootView.findViewById(R.id.switch_min_qty);
        rateSwitch = rootView.findViewById(R.id.switch_rate);
        tierPriceSwitch = rootView.findViewById(R.id.switch_tier_price);
    }

    private void initSelectedIds() {
        selectedIds = new ArrayList<>();
    }

    private void bindViews() {
        bindDoneButton();
        bindSwitches();
        bindAttributeLayouts();
    }

    /**
     * Because initialize resets selectedIds before the saved config is restored, labels from an
     * earlier opening do not stay in the list.
     */
    private void setupScreen() {
        initialize();
        setListeners();
        restoreSavedConfig();
        readArguments();
    }

    /**
     * Builds one row per product entry through ProductConfigAdapter and appends it to
     * attributeDetailLayout. Both containers are made visible inside the loop, so with no entries
     * they keep the visibility set in the layout. A null product throws inside the try block and
     * the stack trace is printed.
     */
    private void populateAttributes() {
        try {
            ProductConfigAdapter adapter = new ProductConfigAdapter(getActivity(), R.layout.product_detail_config_adapter, product.getEntries());

            for (int i = 0; i < adapter.getCount(); i++) {
                attributesLayout.setVisibility(View.VISIBLE);
                // A null convertView asks the adapter for a new view each time, because rows go
                // into a plain layout and are never recycled.
                View item = adapter.getView(i, null, attributeDetailLayout);
                attributeDetailLayout.addView(item);
                attributeListLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default when nothing has been saved; each switch that changes state here adds its label to
     * selectedIds through the listener.
     */
    private void checkAllSwitches() {
        codeModelSwitch.setChecked(true);
        barcodeSwitch.setChecked(true);
        categorySwitch.setChecked(true);
        aliasSwitch.setChecked(true);
        sortOrderSwitch.setChecked(true);
        weightSwitch.setChecked(true);
        volumeSwitch.setChecked(true);
        unitSwitch.setChecked(true);
        otherUomSwitch.setChecked(true);
        minQtySwitch.setChecked(true);
        rateSwitch.setChecked(true);
        tierPriceSwitch.setChecked(true);
    }

    private void setListeners() {
        codeModelSwitch.setOnCheckedChangeListener(this);
        barcodeSwitch.setOnCheckedChangeListener(this);
        categorySwitch.setOnCheckedChangeListener(this);
        aliasSwitch.setOnCheckedChangeListener(this);
        sortOrderSwitch.setOnCheckedChangeListener(this);
        weightSwitch.setOnCheckedChangeListener(this);
        volumeSwitch.setOnCheckedChangeListener(this);
        unitSwitch.setOnCheckedChangeListener(this);
        otherUomSwitch.setOnCheckedChangeListener(this);
        minQtySwitch.setOnCheckedChangeListener(this);
        rateSwitch.setOnCheckedChangeListener(this);
        tierPriceSwitch.setOnCheckedChangeListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The switch's visible text, not its id, is what gets stored, so the saved config and
        // restoreSavedConfig both work with label strings. Every listed switch id takes the same
        // path, and any other view is ignored.
        String selection = compoundButton.getText().toString();
        switch (compoundButton.getId()) {
            case R.id.switch_code_model:
                updateSelection(isChecked, selection);
                break;
            case R.id.switch_barcode:
                updateSelection(isChecked, selection);
                break;
            case R.id.switch_category:
                updateSelection(isChecked, selection);
                break;
            case R.id.switch_alias:
                updateSelection(isChecked, selection);
                break;
            case R.id.switch_sort_order:
                updateSelection(isChecked, selection);
                break;
            case R.id.switch_weight:
                updateSelection(isChecked, selection);
                break;
            case R.id.switch_volume:
                updateSelection(isChecked, selection);
                break;
            case R.id.switch_unit:
                updateSelection(isChecked, selection);
                break;
            case R.id.switch_other_uom:
                updateSelection(isChecked, selection);
                break;
            case R.id.switch_min_qty:
                updateSelection(isChecked, selection);
                break;
            case R.id.switch_rate:
                updateSelection(isChecked, selection);
                break;
            case R.id.switch_tier_price:
                updateSelection(isChecked, selection);
                break;
            default:
                break;
        }

    }

    /**
     * Done saves the selection as text such as "[A, B]", marks the arguments with the
     * fromProductConfig flag, opens the product detail screen with them and closes the dialog. It
     * reuses the bundle read in readArguments, so the product id is passed on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                productConfigStore.saveProductDetail(selectedIds.toString());
                arguments.putString("fromProductConfig", "fromProductConfig");
                dialogLauncher.openScreen("Product Detail", arguments);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_product_detail_setting, container, false);
        // The no-title feature has to be requested before the dialog's content is set, which
        // happens after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setupScreen();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Product Detail Config");
    }

    // Maps an entry of the product_detail_config array to the switch name at the same index.
    private String resolveConfigName(String id) {
        // Returns an empty string when no array entry matches. The index is the only link between
        // the resource array and the twelve names below, so the two must stay in the same order.
        String name = "";
        String[] configIds = getResources().getStringArray(R.array.product_detail_config);
        ArrayList<String> configName = new ArrayList<>(Arrays.asList("Code/Model", "BarCode/QR Code",
                "Category", "Alias", "Sort Order", "Weight (in kg)", "Volume (in ltr)",
                "Unit", "Other Unit Of Measurement", "Minimum Qty",
                "Rate", "Tier Pricing"));
        for (int i = 0; i < configIds.length; i++) {
            if (id.equals(configIds[i])) {
                name = configName.get(i);
                break;
            }
        }
        return name;
    }

    /**
     * Deletes entries equal to the label; an empty list is skipped and any exception is only
     * logged.
     */
    private static void removeSelection(String selection) {
        try {
            if (selectedIds.size() > 0) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    if (selection.equals(selectedIds.get(i))) {
                        selectedIds.remove(i);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("removeOrderSelection", e + "");
        }
    }

    private void bindDoneButton() {
        doneButton = rootView.findViewById(R.id.btn_done);

    }
}
