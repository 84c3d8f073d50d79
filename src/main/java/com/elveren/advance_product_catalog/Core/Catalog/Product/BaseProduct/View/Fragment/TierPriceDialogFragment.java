/*
 * A full-screen dialog for adding, editing and listing the tier prices of a product, kept as
 * ItemRecord entries in the static list ProductFormFragment.tierPrices. Arguments supply the
 * product code, name, default and special price and, in edit mode, the group and quantity of the
 * entry being changed. The group spinner puts three fixed rows before the groups loaded through
 * CustomerSyncManager, and one fixed row opens a small dialog that inserts a new group. Submitting
 * validates the inputs, then addTierPrice replaces, appends or rejects a duplicate entry and
 * resets the form, and the list below is rebuilt over the shared list.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;
import app.order.shipping.CountedItem;
import app.order.shipping.ItemRecord;
import app.catalog.adapter.CustomerGroupAdapter;
import app.catalog.adapter.ShippingSpinnerAdapter;
import app.customer.sync.CustomerSyncManager;

import java.util.ArrayList;

public class TierPriceDialogFragment extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private Spinner customerGroupSpinner;
    private Button addTierPriceButton;
    private EditText qtyField, priceField;
    private RecyclerView tierPriceList;
    private Button okButton;
    private TextInputLayout priceLayout;
    private ImageView closeButton;


    private String productCode,name;
    /**
     * customerGroup and productQty hold the group and quantity of the entry opened for editing;
     * both are null in add mode and are set to null once addTierPrice replaces that entry with the
     * same group and quantity.
     */
    private String customerGroup;
    private String productQty;
    private String tierPrice;
    /**
     * Label of the group spinner's current row, written by its item listener and checked against
     * the fixed row labels before saving.
     */
    private String selectedGroup;
    /**
     * "from_fragment" means add mode; any other value opens edit mode with the passed group
     * preselected.
     */
    private String flag = null;
    /**
     * Parsed with Float.valueOf during validation: a tier price must be below rateDefault and,
     * when priceSpecial is non-empty, below that too.
     */
    private String rateDefault, priceSpecial;

    private CustomerGroupAdapter tierPriceAdapter;
    private ShippingSpinnerAdapter groupAdapter;
    private ArrayList<CountedItem> customerGroups;

    private CustomerSyncManager customerSyncManager;
    private AppUtils appUtils;

    /**
     * Quantity of the chosen group row, copied into each new entry's count.
     */
    private Integer selectedQuantity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * The steps run in this order because readArguments fills the fields and builds the group
     * spinner, which needs the views, customerSyncManager and list set up by the earlier calls.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.dialog_customer_group_price, viewGroup, false);
        // A window feature must be requested before the dialog's content is set, so it happens
        // here, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        findViews();
        initServices();
        initLists();
        setClickListeners();
        readArguments();
        showTierPrices();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen name on every resume, not only on the first showing.
        Analytics.getInstance().trackScreen("Add Tier Price");
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sized here, once the dialog exists, so the window fills the screen in both
            // directions.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    private void readArguments() {
        try {
            Bundle args = getArguments();
            if (args != null) {
                flag = args.getString("flag");
                customerGroup = args.getString("customer_group");
                productQty = args.getString("product_qty");
                tierPrice = args.getString("tier_price");
                productCode = args.getString("product_code");
                rateDefault = args.getString("rate_default");
                priceSpecial = args.getString("price_special");
                name = args.getString("name");
            }
            // Runs even with no arguments; any exception, such as a NullPointerException from a
            // missing "flag", is printed and leaves the rest of populateFields undone.
            populateFields();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initServices() {
        customerSyncManager = new CustomerSyncManager(getActivity());
        appUtils = new AppUtils(getActivity());
    }

    private void initLists() {
        customerGroups = new ArrayList<>();
    }

    private void findViews() {
        customerGroupSpinner = (Spinner) rootView.findViewById(R.id.customer_group_spinner);
        addTierPriceButton = (Button) rootView.findViewById(R.id.btn_add_tier_price);
        qtyField = (EditText) rootView.findViewById(R.id.et_tier_qty);
        priceField = (EditText) rootView.findViewById(R.id.et_tier_price);
        tierPriceList = (RecyclerView) rootView.findViewById(R.id.rv_tier_price);
        okButton = (Button) rootView.findViewById(R.id.btn_ok_tier);
        final TextInputLayout qtyLayout = (TextInputLayout) rootView.findViewById(R.id.input_tier_qty);
        priceLayout = (TextInputLayout) rootView.findViewById(R.id.input_tier_price);
        closeButton = (ImageView) rootView.findViewById(R.id.img_close);
    }

    private void setClickListeners() {
        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        addTierPriceButton.setOnClickListener(this);
    }

    /**
     * Lists existing entries only when the shared list is non-empty; otherwise the list has no
     * adapter until the first entry is added.
     */
    private void showTierPrices() {
        if (ProductFormFragment.tierPrices.size() > 0) setupTierPriceList
                (ProductFormFragment.tierPrices, tierPriceList, rateDefault);
    }

    private void populateFields() {
        qtyField.setText(productQty);
        priceField.setText(tierPrice);
        // Both modes build the spinner; edit mode also relabels the button to update and
        // preselects the group being edited.
        if (flag.equals("from_fragment")) {
            setupCustomerGroupSpinner(customerGroupSpinner);
        } else {
            addTierPriceButton.setText(getResources().getString(R.string.update));
            setupCustomerGroupSpinner(customerGroupSpinner);
            customerGroupSpinner.setSelection(findGroupPosition(customerGroup));
        }
    }

    /**
     * Returns the last index whose label matches groupName ignoring case, or matches the header
     * label; the header is at index 0, so with no match the result is 0. Example: [header, add,
     * item6, Retail, Wholesale] with "retail" gives 3.
     */
    public int findGroupPosition(String groupName) {
        int pos = 0;
        for (int i = 0; i < customerGroups.size(); i++) {
            if (customerGroups.get(i).getLabel().equals(getResources().getString(R.string.customer_group_item1)) ||
                    customerGroups.get(i).getLabel().equalsIgnoreCase(groupName)) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * OK and close both just dismiss: entries are written to the shared list as soon as they are
     * added, so closing keeps them.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_tier_price:
                submitTierPrice();
                break;
            case R.id.btn_ok_tier:
                dismiss();
                break;
            case R.id.img_close:
                dismiss();
                break;
        }
    }

    /**
     * Opens a non-cancellable dialog for a new group name; it closes only through its own two
     * buttons, and submit hands the trimmed text to createCustomerGroup before closing.
     */
    private void showAddCustomerGroupDialog(final Spinner groupSpinner) {
        final Dialog addGroupDialog = new Dialog(MainActivity.instance);
        addGroupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addGroupDialog.setContentView(R.layout.dialog_add_new_customer_group);
        addGroupDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView submitTxt = (TextView) addGroupDialog.findViewById(R.id.submit_customer_grp);
        TextView closeTxt = (TextView) addGroupDialog.findViewById(R.id.close_customer_grp);
        final EditText groupEdittext = (EditText) addGroupDialog.findViewById(R.id.et_customer_group);

        closeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addGroupDialog.dismiss();
            }
        });

        submitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String customerGroup = groupEdittext.getText().toString().trim();
                createCustomerGroup(customerGroup, groupSpinner);
                addGroupDialog.dismiss();
            }
        });

        addGroupDialog.setCanceledOnTouchOutside(false);
        addGroupDialog.setCancelable(false);
        addGroupDialog.show();
    }

    /**
     * Checks run in order: a group is chosen, the price is filled in, neither field is a lone ".",
     * the price has at most one decimal point and the quantity none, neither is "0", price is
     * below rateDefault, and, if set,
     * below priceSpecial.
     */
    private void submitTierPrice() {
        FormValidator validator = new FormValidator(getActivity());
        // Both the header row and the row that opens the add-group dialog count as no group
        // chosen; selectedGroup comes from the spinner listener.
        if (selectedGroup.equals(getResources().getString(R.string.customer_group_item1)) ||
                selectedGroup.equals(getResources().getString(R.string.customer_group_item2))) {
            Toast.makeText(getActivity(), getResources().getString(R.string.empty_customer_group), Toast.LENGTH_SHORT).show();
        } else if (validator.isInvalid(priceField.getText().toString().trim(), R.string.enter_tier_price, priceLayout)) {
            focusView(priceField);
        } else {
            if (selectedGroup.equals(getResources().getString(R.string.customer_group_item1))) {
                Toast.makeText(getActivity(), getResources().getString(R.string.empty_customer_group), Toast.LENGTH_SHORT).show();
            } else if(qtyField.getText().toString().equals(".")){
                Toast.makeText(getActivity(), getResources().getString(R.string.valid_qty), Toast.LENGTH_SHORT).show();
            } else if(priceField.getText().toString().equals(".")) {
                Toast.makeText(getActivity(), getResources().getString(R.string.valid_tier_price), Toast.LENGTH_SHORT).show();
            }else {
                int qtyCount =appUtils.countDots(qtyField);
                int priceCount =appUtils.countDots(priceField);

                if(priceCount==1||priceCount==0){
                    if(qtyCount==0){
                        if (priceField.getText().toString().trim().equals("0")) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.valid_tier_price), Toast.LENGTH_SHORT).show();
                        } else if (qtyField.getText().toString().trim().equals("0")) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.valid_qty), Toast.LENGTH_SHORT).show();
                        } else {
                            // Example: with rateDefault "100" and priceSpecial "80", a price of
                            // "90" passes the first check but fails the second and shows the
                            // special-price toast, while "70" is added. An empty quantity passes
                            // these checks and is stored as 1 by addTierPrice.
                            if (Float.valueOf(priceField.getText().toString().trim()) <
                                    Float.valueOf(rateDefault)) {
                                if (priceSpecial != null && !priceSpecial.equals("")) {
                                    if (Float.valueOf(priceField.getText().toString().trim()) <
                                            Float.valueOf(priceSpecial)) {
                                        addTierPrice();
                                    } else {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.tier_price_greater_special_price), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    addTierPrice();
                                }
                            } else {
                                Toast.makeText(getActivity(), getResources().getString(R.string.tier_price_greater), Toast.LENGTH_SHORT).show();
                            }
                            // Rebuilds the list after any comparison outcome, including a rejected
                            // price, as long as entries exist.
                            if (ProductFormFragment.tierPrices.size() > 0)
                                setupTierPriceList(ProductFormFragment.tierPrices, tierPriceList, rateDefault);
                        }
                    }else{
                        Toast.makeText(getActivity(), getResources().getString(R.string.valid_qty), Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.valid_tier_price), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Rebuilds the group list from CustomerSyncManager with three fixed rows in front and attaches
     * a selection listener; any exception is printed and the remaining steps are skipped.
     */
    private void setupCustomerGroupSpinner(final Spinner groupSpinner) {
        try {
            customerGroups = new ArrayList<>();
            customerGroups = customerSyncManager.loadCountedItems();
            CountedItem header = new CountedItem();
            header.setLabel(getResources().getString(R.string.customer_group_item1));
            // The fixed rows sit at indices 0, 1 and 2, so loaded groups start at 3;
            // findGroupPosition and resetForm rely on the header being at 0.
            customerGroups.add(0, header);
            CountedItem item2 = new CountedItem();
            item2.setLabel(getResources().getString(R.string.customer_group_item2));
            customerGroups.add(1, item2);
            CountedItem item3 = new CountedItem();
            item3.setLabel(getResources().getString(R.string.customer_group_item6));
            customerGroups.add(2, item3);
            groupAdapter = new ShippingSpinnerAdapter(MainActivity.instance, R.layout.shipping_list, customerGroups);
            groupSpinner.setAdapter(groupAdapter);

            groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Spinner spinner = groupSpinner;
                    CountedItem countedItem = (CountedItem) spinner.getItemAtPosition(spinner.getSelectedItemPosition());
                    // Runs on every change of selection, including resetForm's return to row 0, so
                    // selectedGroup goes back to the header label after a save.
                    selectedGroup = countedItem.getLabel();
                    selectedQuantity=countedItem.getQuantity();
                    Log.d("groupNameID",":"+selectedQuantity);
                    // the second entry opens the dialog for adding a new group
                    if (selectedGroup.equals(getResources().getString(R.string.customer_group_item2))) {
                        showAddCustomerGroupDialog(spinner);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the form as an ItemRecord: title is the group, timestamp the quantity (1 when empty),
     * score the price, note the product code, plus the name and the group quantity as count. In
     * edit mode the edited entry is removed first and the new one added without a duplicate check;
     * otherwise an existing entry with the same group and quantity blocks the add.
     */
    private void addTierPrice() {
        try {
            ItemRecord item = new ItemRecord();

            if (ProductFormFragment.tierPrices.size() > 0) {
                boolean groupEquals = false;
                // drop the entry that is being edited
                for (int i = 0; i < ProductFormFragment.tierPrices.size(); i++) {
                    // In add mode customerGroup is null, so equals fails and parseLong on the null
                    // productQty is never reached.
                    if (ProductFormFragment.tierPrices.get(i).getTitle().equals(customerGroup) &&
                            ProductFormFragment.tierPrices.get(i).getTimestamp() == Long.parseLong(productQty)) {
                        if (customerGroup.equals(selectedGroup) && productQty
                                .equals(qtyField.getText().toString().trim())) {
                            // Clearing these makes later submits in the same dialog run as plain
                            // adds, since no entry can match a null group.
                            customerGroup = null;
                            productQty = null;
                            ProductFormFragment.tierPrices.remove(i);
                        } else {
                            ProductFormFragment.tierPrices.remove(i);
                        }
                        groupEquals = true;
                    } else if (customerGroup == null && productQty == null) {
                        groupEquals = false;
                    }
                }
                // The edited entry was found and removed, so the replacement is appended without
                // checking for duplicates.
                if (groupEquals) {
                    item.setName(name);
                    item.setTitle(selectedGroup);
                    item.setNote(productCode);
                    item.setCount(selectedQuantity);
                    if (qtyField.getText().toString().trim().equals("")) {
                        item.setTimestamp(Long.valueOf(1));
                    } else {
                        item.setTimestamp(Long.parseLong(qtyField.getText().toString().trim()));
                    }
                    item.setScore(Double.parseDouble(priceField.getText().toString().trim()));
                    Analytics.getInstance().trackEvent("Products", "Add", "Add Tier Price", 1L);
                    ProductFormFragment.tierPrices.add(item);
                    resetForm(customerGroupSpinner, priceField, qtyField);
                } else {
                    // An empty quantity is checked as "1", the value it will be stored with.
                    boolean containsDuplicate;
                    if (qtyField.getText().toString().trim().equals("")) {
                        containsDuplicate = hasDuplicate(selectedGroup, String.valueOf(1));
                    } else {
                        containsDuplicate = hasDuplicate(selectedGroup, qtyField.getText().toString().trim());
                    }
                    if (containsDuplicate) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.unique_group_qty), Toast.LENGTH_SHORT).show();
                        // A duplicate also clears the form, so the entered values are discarded.
                        resetForm(customerGroupSpinner, priceField, qtyField);
                    } else {
                        item.setName(name);
                        item.setTitle(selectedGroup);
                        item.setNote(productCode);
                        item.setCount(selectedQuantity);
                        if (qtyField.getText().toString().trim().equals("")) {
                            item.setTimestamp(Long.valueOf(1));
                        } else {
                            item.setTimestamp(Long.parseLong(qtyField.getText().toString().trim()));
                        }
                        item.setScore(Double.parseDouble(priceField.getText().toString().trim()));
                        Analytics.getInstance().trackEvent("Products", "Add", "Add Tier Price", 1L);
                        ProductFormFragment.tierPrices.add(item);
                        resetForm(customerGroupSpinner, priceField, qtyField);
                    }
                }
            } else {
                // With no entries yet there is nothing to replace or duplicate, so the entry is
                // appended directly.
                item.setName(name);
                item.setTitle(selectedGroup);
                item.setNote(productCode);
                item.setCount(selectedQuantity);
                if (qtyField.getText().toString().trim().equals("")) {
                    item.setTimestamp(Long.valueOf(1));
                } else {
                    item.setTimestamp(Long.parseLong(qtyField.getText().toString().trim()));
                }
                item.setScore(Double.parseDouble(priceField.getText().toString().trim()));
                Analytics.getInstance().trackEvent("Products", "Add", "Add Tier Price", 1L);
                ProductFormFragment.tierPrices.add(item);
                resetForm(customerGroupSpinner, priceField, qtyField);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores an empty name and warns about an existing one; only an insert returning an id above
     * 0 rebuilds the spinner and selects the new group by name.
     */
    private void createCustomerGroup(String customerGroup, Spinner groupSpinner) {
        if (!customerGroup.equals("")) {
            long data = 0;
            if (!customerSyncManager.containsName(customerGroup)) {
                data = customerSyncManager.insertCustomerGroup(customerGroup);
            } else {
                data = 0;
                Toast.makeText(getActivity(), getResources().getString(R.string.customer_group_exists), Toast.LENGTH_LONG).show();
            }
            if (data > 0) {
                setupCustomerGroupSpinner(groupSpinner);
                groupSpinner.setSelection(findGroupPosition(customerGroup));
            }
        }
    }

    /**
     * Compares the stored long quantity numerically with the parsed string, so "05" matches a
     * stored 5; the result is true if any entry has the same group and quantity.
     */
    private Boolean hasDuplicate(String groupName, String productQty) {
        boolean hasDuplicate = false;
        for (int i = 0; i < ProductFormFragment.tierPrices.size(); i++) {
            if (ProductFormFragment.tierPrices.get(i).getTitle().equals(groupName) &&
                    ProductFormFragment.tierPrices.get(i).getTimestamp() == Double.parseDouble(productQty)) {
                hasDuplicate = true;
            }
        }
        return hasDuplicate;
    }

    /**
     * Returns the spinner to the header row, empties both fields and restores the add label,
     * ending the edit-mode look.
     */
    private void resetForm(Spinner customerGroupSpinner, EditText tierPriceField, EditText
            productQtyField) {
        customerGroupSpinner.setSelection(0);
        tierPriceField.setText("");
        productQtyField.setText("");
        addTierPriceButton.setText(getResources().getString(R.string.add));
    }

    /**
     * Creates a new adapter over the shared list on each call, passing rateDefault and this
     * fragment to it.
     */
    private void setupTierPriceList(ArrayList<ItemRecord> tierPrices, RecyclerView list, String
            rateDefault) {
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setItemAnimator(new DefaultItemAnimator());
        tierPriceAdapter = new CustomerGroupAdapter(getActivity(), tierPrices, rateDefault, this);
        list.setAdapter(tierPriceAdapter);
    }

    /**
     * The keyboard state is set to hidden only when the view actually takes focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            MainActivity.instance.getWindow().setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_STATE_HIDDEN);
        }
    }
}
