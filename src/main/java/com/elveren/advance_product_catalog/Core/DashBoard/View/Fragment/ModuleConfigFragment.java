/*
 * Shows a dialog of module checkboxes where the user picks which modules to keep for the dashboard
 * or the drawer. The choice is saved in CartPreferences as a bracketed, comma-separated string.
 * onCreateView runs setUp, which finds the views and reads the "flag" argument. It then preselects
 * boxes from the saved string, or every module when nothing is saved, and only after that attaches
 * listeners. Each later toggle updates selectedIds, the shared list of chosen labels, and restyles
 * that module's checkbox and sub-module layout. The save button asks for confirmation and writes
 * the list to whichever preference the flag names.
 */
package com.elveren.advance_product_catalog.Core.DashBoard.View.Fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.cart.storage.CartPreferences;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fragment is its own click and checked-change listener, so one onClick and one
 * onCheckedChanged serve the save button and all seventeen checkboxes.
 */
public class ModuleConfigFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Root view inflated in onCreateView; every findViewById in the init methods reads from it, so
     * it must be assigned before setUp runs.
     */
    private View v;
    private TextView list_header;
    private Button configModules;
    /**
     * One checkbox per module. Their text is what gets stored, so each label must equal a case
     * string in setData and showSubModuel for loading and styling to reach it.
     */
    private CheckBox cbOrder;
    private CheckBox cbPurchase;
    private CheckBox cbProducts;
    private CheckBox cbCatalog;
    private CheckBox cbCustomers;
    private CheckBox cbVendors;
    private CheckBox cbBroker;
    private CheckBox cbCommission;
    private CheckBox cbAccounts;
    private CheckBox cbUtils;
    private CheckBox cbImportExport;
    private CheckBox cbReports;
    private CheckBox cbBeatPlan;
    private CheckBox cbFAQ;
    private CheckBox cbInventory;
    private CheckBox cb_webconnect;
    private CheckBox cbMore;
    /**
     * Sub-module containers shown or hidden by showSubModuel; Catalog, Reports, Import/Export and
     * Team Connect have no container and only change typeface.
     */
    private LinearLayout ll_order;
    private LinearLayout ll_purchase;
    private LinearLayout ll_product;
    private LinearLayout ll_customer;
    private LinearLayout ll_vendor;
    private LinearLayout ll_broker;
    private LinearLayout ll_commission;
    private LinearLayout ll_accounts;
    private LinearLayout ll_utility;
    private LinearLayout ll_beatplan;
    private LinearLayout ll_faq;
    private LinearLayout ll_inventory;
    private LinearLayout ll_more;
    /**
     * Chosen module labels in the order they were selected, kept free of duplicates by
     * addIntoSelectedIds; its toString form, e.g. "[Sales, Reports]", is exactly what gets saved.
     */
    private ArrayList<String> selectedIds;
    private CartPreferences cartPreferences;
    private AppUtils mFragmentNavigation;

    public ModuleConfigFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sizes the dialog window to its content and lets a touch outside dismiss it without
            // saving, unlike the confirmation dialog, which forbids that.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.dialog_module_config, container, false);
        // Window features must be requested before the dialog's content is set; the dialog content
        // is set only after this method returns, so requesting no title here still takes effect.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setUp();
        return v;
    }

    /**
     * Order matters: views must exist before anything touches them, the flag must be read before
     * loadDefaultData branches on it, and listeners come last so the setChecked calls during
     * loading do not fire onCheckedChanged.
     */
    private void setUp() {
        initView();
        initDataAndNavigator();
        getArgumentData();
        loadDefaultData();
        setListener();
    }


    private void initCheckBoxes() {
        cbOrder = v.findViewById(R.id.cbSales);
        cbPurchase = v.findViewById(R.id.cbPurchase);
        cbProducts = v.findViewById(R.id.cbProducts);
        cbCatalog = v.findViewById(R.id.cbCatalog);
        cbCustomers = v.findViewById(R.id.cbCustomers);
        cbVendors = v.findViewById(R.id.cbVendors);
        cbBroker = v.findViewById(R.id.cbBroker);
        cbCommission = v.findViewById(R.id.cbCommission);
        cbAccounts = v.findViewById(R.id.cbAccounts);
        cbUtils = v.findViewById(R.id.cbUtility);
        cbImportExport = v.findViewById(R.id.cbImportExport);
        cbReports = v.findViewById(R.id.cbReport);
        cbBeatPlan = v.findViewById(R.id.cbBeatPlan);
        cbFAQ = v.findViewById(R.id.cbFAQ);
        cbInventory = v.findViewById(R.id.cbInventory);
        cb_webconnect = v.findViewById(R.id.cb_webconnect);
        cbMore = v.findViewById(R.id.cbMore);
    }

    private void initSubModuleLayouts() {
        ll_order = v.findViewById(R.id.ll_sub_modules_order);
        ll_purchase = v.findViewById(R.id.ll_sub_modules_purchase);
        ll_product = v.findViewById(R.id.ll_sub_modules_product);
        ll_customer = v.findViewById(R.id.ll_sub_modules_customer);
        ll_vendor = v.findViewById(R.id.ll_sub_modules_vendor);
        ll_broker = v.findViewById(R.id.ll_sub_modules_broker);
        ll_commission = v.findViewById(R.id.ll_sub_modules_commission);
        ll_accounts = v.findViewById(R.id.ll_sub_modules_account);
        ll_utility = v.findViewById(R.id.ll_sub_modules_utilities);
        ll_beatplan = v.findViewById(R.id.ll_sub_modules_beat);
        ll_faq = v.findViewById(R.id.ll_sub_modules_FAQ);
        ll_inventory = v.findViewById(R.id.ll_sub_modules_inv);
        ll_more = v.findViewById(R.id.ll_sub_modules_more);
    }

    /**
     * Creates a fresh empty selection on every setUp, so a recreated view starts again from the
     * saved preference rather than from earlier unsaved toggles; both helpers are built on the
     * static MainActivity.instance.
     */
    private void initDataAndNavigator() {
        selectedIds = new ArrayList<String>();
        cartPreferences = new CartPreferences(MainActivity.instance);
        mFragmentNavigation = new AppUtils(MainActivity.instance);
    }

    private void initHeader() {
        list_header = v.findViewById(R.id.tv_module_config_header);
    }

    private void initView() {
        initHeader();
        initSaveButton();
        initCheckBoxes();
        initSubModuleLayouts();
    }


    /**
     * Attached only after loadDefaultData, so from here on each user toggle flows through
     * onCheckedChanged into addIntoSelectedIds.
     */
    private void setListener() {
        configModules.setOnClickListener(this);
        cbOrder.setOnCheckedChangeListener(this);
        cbPurchase.setOnCheckedChangeListener(this);
        cbProducts.setOnCheckedChangeListener(this);
        cbCatalog.setOnCheckedChangeListener(this);
        cbCustomers.setOnCheckedChangeListener(this);
        cbVendors.setOnCheckedChangeListener(this);
        cbBroker.setOnCheckedChangeListener(this);
        cbCommission.setOnCheckedChangeListener(this);
        cbAccounts.setOnCheckedChangeListener(this);
        cbUtils.setOnCheckedChangeListener(this);
        cbImportExport.setOnCheckedChangeListener(this);
        cbReports.setOnCheckedChangeListener(this);
        cbBeatPlan.setOnCheckedChangeListener(this);
        cbFAQ.setOnCheckedChangeListener(this);
        cbInventory.setOnCheckedChangeListener(this);
        cb_webconnect.setOnCheckedChangeListener(this);
        cbMore.setOnCheckedChangeListener(this);

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every case does the same thing; the switch only limits handling to the known module
        // checkboxes and passes the checkbox text as the module label.
        switch (buttonView.getId()) {
            case R.id.cbSales:
                addIntoSelectedIds(isChecked, buttonView.getText().toString());
                break;
            case R.id.cbPurchase:
                addIntoSelectedIds(isChecked, buttonView.getText().toString());
                break;
            case R.id.cbProducts:
                addIntoSelectedIds(isChecked, buttonView.getText().toString());
                break;
            case R.id.cbCatalog:
                addIntoSelectedIds(isChecked, buttonView.getText().toString());
                break;
            case R.id.cb_webconnect:
                addIntoSelectedIds(isChecked, buttonView.getText().toString());
                break;
            case R.id.cbCustomers:
                addIntoSelectedIds(isChecked, buttonView.getText().toString());
                break;
            case R.id.cbVendors:
                addIntoSelectedIds(isChecked, buttonView.getText().toString());
                break;
            case R.id.cbBroker:
                addIntoSelectedIds(isChecked, buttonView.getText().toString());
                break;
            case R.id.cbCommission:
                addIntoSelectedIds(isChecked, buttonView.getText().toString());
                break;
            case R.id.cbAccounts:
                addIntoSelectedIds(isChecked, buttonView.getText().toString());
                break;
            case R.id.cbUtility:
                addIntoSelectedIds(isChecked, buttonView.getText().toString());
                break;
            case R.id.cbImportExport:
                addIntoSelectedIds(isChecked, buttonView.getText().toString());
                break;
            case R.id.cbReport:
                addIntoSelectedIds(isChecked, buttonView.getText().toString());
                break;
            case R.id.cbBeatPlan:
                addIntoSelectedIds(isChecked, buttonView.getText().toString());
                break;
            case R.id.cbFAQ:
                addIntoSelectedIds(isChecked, buttonView.getText().toString());
                break;
            case R.id.cbInventory:
                addIntoSelectedIds(isChecked, buttonView.getText().toString());
                break;
            case R.id.cbMore:
                addIntoSelectedIds(isChecked, buttonView.getText().toString());
                break;
        }
    }

    /**
     * The label parameter is the module name. Checking adds it once, skips an empty label, and
     * calls showSubModuel with "gone", which sets normal weight and hides the sub-layout.
     * Unchecking removes it and calls showSubModuel with "visible", which makes the label bold and
     * shows the sub-layout. Example: checking "Sales" when the list is [] gives [Sales] with
     * ll_order hidden; unchecking it again gives [] with ll_order shown.
     */
    private void addIntoSelectedIds(boolean isChecked, String isAllowed) {
        try {
            if (selectedIds != null) {
                if (!selectedIds.contains(isAllowed)) {
                    if (isChecked) {
                        if (!isAllowed.equals("") && !selectedIds.contains(isAllowed)) {
                            selectedIds.add(isAllowed);
                            showSubModuel(isAllowed, "gone");
                        }
                    } else {
                        removeOrderSelection(isAllowed);
                        showSubModuel(isAllowed, "visible");
                    }
                } else {
                    // Checking a label that is already in the list changes nothing, which keeps
                    // duplicates out when setData and a listener both report the same box.
                    if (isChecked) {
                    } else {
                        removeOrderSelection(isAllowed);
                        showSubModuel(isAllowed, "visible");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is only logged, leaving selectedIds and the views as they were at that
            // point.
            Log.d("addSelectedId", "" + e);
        }
    }

    /**
     * Set from the "flag" argument; "fromDashboard" selects the dashboard preference and header,
     * and any other non-null value selects the drawer ones.
     */
    private String mIsFromView;

    private void getArgumentData() {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            mIsFromView = arguments.getString("flag");
        }
    }

    /**
     * Turns one saved module name into a checked box plus a list entry. It must call
     * addIntoSelectedIds itself because listeners are not attached yet during loading. Names
     * matching no case, such as a misspelled saved entry, are silently ignored.
     */
    private void setData(String module) {
        switch (module) {
            case "Sales":
                cbOrder.setChecked(true);
                addIntoSelectedIds(true, module);
                break;
            case "Purchase":
                cbPurchase.setChecked(true);
                addIntoSelectedIds(true, module);
                break;
            case "Products":
                cbProducts.setChecked(true);
                addIntoSelectedIds(true, module);
                break;
            case "Catalog":
                cbCatalog.setChecked(true);
                addIntoSelectedIds(true, module);
                break;
            case "Team Connect":
                cb_webconnect.setChecked(true);
                addIntoSelectedIds(true, module);
                break;
            case "Inventory":
                cbInventory.setChecked(true);
                addIntoSelectedIds(true, module);
                break;
            case "Customers":
                cbCustomers.setChecked(true);
                addIntoSelectedIds(true, module);
                break;
            case "Vendors":
                cbVendors.setChecked(true);
                addIntoSelectedIds(true, module);
                break;
            case "Broker":
                cbBroker.setChecked(true);
                addIntoSelectedIds(true, module);
                break;
            case "Commission":
                cbCommission.setChecked(true);
                addIntoSelectedIds(true, module);
                break;
            case "Accounts":
                cbAccounts.setChecked(true);
                addIntoSelectedIds(true, module);
                break;
            case "Utilities":
                cbUtils.setChecked(true);
                addIntoSelectedIds(true, module);
                break;
            case "Import/Export":
                cbImportExport.setChecked(true);
                addIntoSelectedIds(true, module);
                break;
            case "Reports":
                cbReports.setChecked(true);
                addIntoSelectedIds(true, module);
                break;
            case "Beat Plan":
                cbBeatPlan.setChecked(true);
                addIntoSelectedIds(true, module);
                break;
            case "Business FAQ":
                cbFAQ.setChecked(true);
                addIntoSelectedIds(true, module);
                break;
            case "More":
                cbMore.setChecked(true);
                addIntoSelectedIds(true, module);
                break;
        }
    }


    /**
     * The visibility argument is compared against the literal "visible"; any other string,
     * including "gone", takes the else branch. A label without a case here, such as "Team
     * Connect", leaves the UI unchanged.
     */
    private void showSubModuel(String value, String visibility) {
        switch (value) {
            case "Sales":
                if (visibility.equals("visible")) {
                    cbOrder.setTypeface(cbOrder.getTypeface(), Typeface.BOLD);
                    ll_order.setVisibility(View.VISIBLE);
                } else {
                    // Passing a null typeface with NORMAL resets to the default family instead of
                    // keeping the current one, while the bold branch keeps the current typeface
                    // and only adds weight.
                    cbOrder.setTypeface(null, Typeface.NORMAL);
                    ll_order.setVisibility(View.GONE);
                }
                break;
            case "Purchase":
                if (visibility.equals("visible")) {
                    cbPurchase.setTypeface(cbPurchase.getTypeface(), Typeface.BOLD);
                    ll_purchase.setVisibility(View.VISIBLE);
                } else {
                    cbPurchase.setTypeface(null, Typeface.NORMAL);
                    ll_purchase.setVisibility(View.GONE);
                }

                break;
            case "Products":
                if (visibility.equals("visible")) {
                    cbProducts.setTypeface(cbProducts.getTypeface(), Typeface.BOLD);
                    ll_product.setVisibility(View.VISIBLE);
                } else {
                    cbProducts.setTypeface(null, Typeface.NORMAL);
                    ll_product.setVisibility(View.GONE);
                }
                break;
            case "Catalog":
                if (visibility.equals("visible")) {
                    cbCatalog.setTypeface(cbCatalog.getTypeface(), Typeface.BOLD);
                } else {
                    cbCatalog.setTypeface(null, Typeface.NORMAL);
                }
                break;
            case "Inventory":
                if (visibility.equals("visible")) {
                    cbInventory.setTypeface(cbInventory.getTypeface(), Typeface.BOLD);
                    ll_inventory.setVisibility(View.VISIBLE);
                } else {
                    cbInventory.setTypeface(null, Typeface.NORMAL);
                    ll_inventory.setVisibility(View.GONE);
                }
                break;
            case "Customers":
                if (visibility.equals("visible")) {
                    cbCustomers.setTypeface(cbCustomers.getTypeface(), Typeface.BOLD);
                    ll_customer.setVisibility(View.VISIBLE);
                } else {
                    cbCustomers.setTypeface(null, Typeface.NORMAL);
                    ll_customer.setVisibility(View.GONE);
                }
                break;
            case "Vendors":
                if (visibility.equals("visible")) {
                    cbVendors.setTypeface(cbVendors.getTypeface(), Typeface.BOLD);
                    ll_vendor.setVisibility(View.VISIBLE);
                } else {
                    cbVendors.setTypeface(null, Typeface.NORMAL);
                    ll_vendor.setVisibility(View.GONE);
                }
                break;
            case "Broker":
                if (visibility.equals("visible")) {
                    cbBroker.setTypeface(cbBroker.getTypeface(), Typeface.BOLD);
                    ll_broker.setVisibility(View.VISIBLE);
                } else {
                    cbBroker.setTypeface(null, Typeface.NORMAL);
                    ll_broker.setVisibility(View.GONE);
                }
                break;
            case "Commission":
                if (visibility.equals("visible")) {
                    cbCommission.setTypeface(cbCommission.getTypeface(), Typeface.BOLD);
                    ll_commission.setVisibility(View.VISIBLE);
                } else {
                    cbCommission.setTypeface(null, Typeface.NORMAL);
                    ll_commission.setVisibility(View.GONE);
                }
                break;
            case "Accounts":
                if (visibility.equals("visible")) {
                    cbAccounts.setTypeface(cbAccounts.getTypeface(), Typeface.BOLD);
                    ll_accounts.setVisibility(View.VISIBLE);
                } else {
                    cbAccounts.setTypeface(null, Typeface.NORMAL);
                    ll_accounts.setVisibility(View.GONE);
                }
                break;
            case "Reports":
                if (visibility.equals("visible")) {
                    cbReports.setTypeface(cbReports.getTypeface(), Typeface.BOLD);
                } else {
                    cbReports.setTypeface(null, Typeface.NORMAL);
                }
                break;
            case "Utilities":
                if (visibility.equals("visible")) {
                    cbUtils.setTypeface(cbUtils.getTypeface(), Typeface.BOLD);
                    ll_utility.setVisibility(View.VISIBLE);
                } else {
                    cbUtils.setTypeface(null, Typeface.NORMAL);
                    ll_utility.setVisibility(View.GONE);
                }
                break;
            case "Import/Export":
                if (visibility.equals("visible")) {
                    cbImportExport.setTypeface(cbImportExport.getTypeface(), Typeface.BOLD);
                } else {
                    cbImportExport.setTypeface(null, Typeface.NORMAL);
                }
                break;
            case "Beat Plan":
                if (visibility.equals("visible")) {
                    cbBeatPlan.setTypeface(cbBeatPlan.getTypeface(), Typeface.BOLD);
                    ll_beatplan.setVisibility(View.VISIBLE);
                } else {
                    cbBeatPlan.setTypeface(null, Typeface.NORMAL);
                    ll_beatplan.setVisibility(View.GONE);
                }
                break;
            case "Business FAQ":
                if (visibility.equals("visible")) {
                    cbFAQ.setTypeface(cbFAQ.getTypeface(), Typeface.BOLD);
                    ll_faq.setVisibility(View.VISIBLE);
                } else {
                    cbFAQ.setTypeface(null, Typeface.NORMAL);
                    ll_faq.setVisibility(View.GONE);
                }
                break;
            case "More":
                if (visibility.equals("visible")) {
                    cbMore.setTypeface(cbMore.getTypeface(), Typeface.BOLD);
                    ll_more.setVisibility(View.VISIBLE);
                } else {
                    cbMore.setTypeface(null, Typeface.NORMAL);
                    ll_more.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Removes a label by index while scanning forward. Since addIntoSelectedIds never adds a
     * duplicate, at most one entry matches, and an empty list skips the loop entirely.
     */
    private void removeOrderSelection(String value) {
        try {
            if (selectedIds.size() > 0) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    if (value.equals(selectedIds.get(i))) {
                        selectedIds.remove(i);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("removeOrderSelection", "" + e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Log SCREEN VIEW analytics event
        String screenName = "Module Visibility Config";
        // Sends the screen-view event on every resume, not only on first creation, so returning to
        // the dialog counts again.
        Analytics.getInstance().trackScreen(screenName);
    }

    /**
     * Reads the saved selection and replays it through setData. Example: "[Sales, Team Connect]"
     * loses its brackets to give "Sales, Team Connect", is split on commas into "Sales" and " Team
     * Connect", and trim removes the leading space. This parsing assumes labels contain no commas
     * or brackets.
     */
    private void loadDefaultData() {
        try {
            String existingData;
            // With no "flag" argument, mIsFromView is null and this call throws. The catch below
            // only logs it, so the header stays unset and no box is preselected.
            if (mIsFromView.equals("fromDashboard")) {
                existingData = cartPreferences.getDashboard();
                list_header.setText(R.string.dashboard_visibility_config);
            } else {
                existingData = cartPreferences.getDrawer();
                list_header.setText(R.string.drawer_visibility_config);
            }

            if (!existingData.equals("")) {
                String dashboardJustString = existingData.replace("[", "");
                String realDS = dashboardJustString.replace("]", "");
                // Arrays.asList gives a fixed-size view, and copying it into a new ArrayList
                // yields an ordinary list; split never returns an empty array for a non-empty
                // input, so at least one item is processed.
                ArrayList<String> items = new ArrayList<String>(Arrays.asList(realDS.split(",")));
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        String module = items.get(i).trim();
                        setData(module);
                    }
                }
            } else {
                // No saved configuration: every module is selected
                ArrayList<String> items = new ArrayList<>(Arrays.asList("Sales", "Purchase", "Products", "Catalog", "Team Connect", "Inventory",
                        "Customers", "Vendors", "Broker", "Commission", "Accounts", "Utilities", "Import/Export", "Reports", "Beat Plan", "Business FAQ", "More"));
                for (int i = 0; i < items.size(); i++) {
                    String module = items.get(i).trim();
                    setData(module);
                }
            }
        } catch (Exception e) {
            // A failure midway keeps whatever boxes were already checked before the exception.
            Log.d("getDefaultData", "" + e);
        }
    }

    private void initSaveButton() {
        configModules = v.findViewById(R.id.btn_module_config);
    }

    @Override
    public void onClick(View v) {
        // The only click listener registered is the save button, so any click opens the
        // confirmation.
        showDialog();
    }

    /**
     * The confirmation is built on MainActivity.instance, is neither cancelable nor dismissable by
     * an outside touch, and so closes only through its yes or no buttons.
     */
    private void showDialog() {
        String message = getResources().getString(
                R.string.Confirmation_msg_config);
        Dialog dialog = new AlertDialog.Builder(MainActivity.instance)
                .setTitle(getResources().getString(R.string.Confirmation))
                .setMessage(message)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // On the dashboard path the dashboard fragment is loaded first
                                    // and the selection is saved afterwards; on the drawer path
                                    // only the drawer preference is written. Either way the stored
                                    // text is selectedIds.toString(), the same bracketed form
                                    // loadDefaultData parses.
                                    if (mIsFromView.equals("fromDashboard")) {
                                        mFragmentNavigation.loadFragment("DashBoard", null);
                                        cartPreferences.setDashboard(selectedIds.toString());
                                    } else {
                                        cartPreferences.setDrawer(selectedIds.toString());
                                    }
                                } catch (Exception e) {
                                    Log.d("mIsFromView", "" + e);
                                }
                                // Both the alert and this fragment close after a save, even when
                                // saving threw and was only logged.
                                dialog.dismiss();
                                dismiss();
                            }

                        })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            // Declining discards the unsaved toggles and closes both dialogs,
                            // leaving the stored preference untouched.
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dismiss();
                            }
                        }).create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


}
