/*
 * Shows a form to add, edit or delete an attribute, stored through CustomerSyncManager as an
 * ItemDetail. The sku holds the name, description the group, priority the sort order and title
 * "system" or "user", and quantity is the key passed to update and delete. onCreateView runs
 * setupViews, which finds views, creates the database, reads arguments, loads groups and sets
 * listeners. loadArguments must run before loadGroups, because setupGroupSpinner uses the mode and
 * selectedGroup it sets. A "flag" argument loads the record by "id" as an edit, and "system"
 * records keep their name and group locked. Add and update go through submitForm's checks, while
 * delete asks for confirmation first.
 */
package com.elveren.advance_product_catalog.Core.Customer.View.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.customer.sync.CustomerSyncManager;
import app.catalog.model.CategoryInfo;
import app.catalog.model.ItemDetail;
import androidx.core.util.Pair;
import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * Fragment for adding and editing customer attributes.
 */
public class AddNewAttributeFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    private EditText attributeNameField, groupField, sortOrderField;
    private TextInputLayout attributeNameInputLayout, groupInputLayout;
    private Button addButton, deleteButton, updateButton;
    private Spinner groupSpinner;

    /**
     * The record being edited, loaded by loadArguments. It stays null when the fragment was opened
     * without a "flag" argument.
     */
    private ItemDetail attribute;
    /**
     * mode comes from the "flag" argument, and only "update" changes behaviour. selectedGroup is
     * the loaded record's group and is used to preselect the spinner. originalName is the sku
     * before any edit, used to find the customers to rename.
     */
    private String selectedGroup = null, mode = null, originalName;


    /**
     * After loadGroups, this holds the prompt row at index 0, the add-new-group row at index 1,
     * and then the loaded groups.
     */
    private ArrayList<String> groupNames;


    private CustomerSyncManager database;

    /**
     * Initializing declared objects
     */
    private void initDatabase() {
        database = new CustomerSyncManager(getActivity());
    }

    /**
     * Finding views
     */
    private void findViews() {

        attributeNameField = (EditText) rootView
                .findViewById(R.id.attribute_name);
        groupField = (EditText) rootView.findViewById(R.id.group);
        sortOrderField = (EditText) rootView.findViewById(R.id.sort_order);
        groupSpinner = (Spinner) rootView.findViewById(R.id.spinner_group);

        groupInputLayout = (TextInputLayout) rootView.findViewById(R.id.input_group);
        attributeNameInputLayout = (TextInputLayout) rootView.findViewById(R.id.input_attribute_name);

        addButton = (Button) rootView
                .findViewById(R.id.add_new_attribute);
        updateButton = (Button) rootView
                .findViewById(R.id.update_attribute);
        deleteButton = (Button) rootView
                .findViewById(R.id.delete_attribute);
    }

    /**
     * Common execution method for setting up views, initializing database,
     * loading parameter values and groups, and setting listeners
     */
    private void setupViews() {
        // The order matters: loadArguments needs the database, and loadGroups builds the spinner
        // using the mode and group that loadArguments set.
        findViews();

        initDatabase();

        loadArguments();


        loadGroups();

        setListeners();
    }

    /**
     * Setting on click listeners on buttons
     */
    private void setListeners() {
        addButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }


    /**
     * Set the values of the loaded attribute into views
     */
    private void updateViewsForEdit() {
        // Everything runs in one try block. If attribute is null (arguments without "flag"), the
        // first getTitle() throws and the rest is skipped.
        try {
            // In either mode, a system record keeps only the add button, relabelled as update. In
            // update mode that button still reaches updateAttribute, because submitForm chooses by
            // mode and not by button.
            if (mode != null && mode.equals("update")) {
                if ("system".equals(attribute.getTitle())) {
                    addButton.setText(getActivity().getString(R.string.update));
                    updateButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                } else {
                    addButton.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                }
            } else {
                if ("system".equals(attribute.getTitle())) {
                    addButton.setText(getActivity().getString(R.string.update));
                    updateButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                } else {
                    // Set the add button visible
                    updateButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                }
            }

            // In update mode the name field is filled from the sku, and for system records the
            // name and group are locked.
            if (mode != null && mode.equals("update")) {
                if (attribute != null && attribute.getTitle() != null
                        && attribute.getTitle().equals("system")) {
                    attributeNameField.setEnabled(false);
                    groupSpinner.setEnabled(false);
                    attributeNameField.setText(attribute.getSku());
                } else {
                    groupSpinner.setEnabled(true);
                    attributeNameField.setEnabled(true);
                    attributeNameField.setText(attribute.getSku());
                }
            } else {
                groupSpinner.setEnabled(true);
                attributeNameField.setEnabled(true);
            }
            // Fills the sort order and keeps the record's group so that setupGroupSpinner can
            // preselect it.
            sortOrderField.setText(String.valueOf(attribute.getPriority()));
            selectedGroup = attribute.getDescription();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an attribute from the values entered in the form
     */
    private ItemDetail collectAttribute() {
        // Always returns a new ItemDetail and never modifies the loaded attribute.
        ItemDetail attribute = new ItemDetail();
        String group = "";
        attribute.setSku(attributeNameField.getText().toString().trim());

        // The group comes from the spinner, or from the text field when a new group is entered
        if (this.attribute == null) {
            // The spinner's value is used unless the spinner is disabled or the add-new-group row
            // is chosen; in those cases the typed group name is used. A new record, an untitled
            // one and a "user" one all end up titled "user".
            if (groupSpinner.isEnabled()
                    && !groupSpinner
                    .getItemAtPosition(groupSpinner.getSelectedItemPosition())
                    .toString()
                    .equals(getActivity().getString(R.string.add_new_group)))
                group = groupSpinner.getItemAtPosition(groupSpinner.getSelectedItemPosition()).toString();
            else
                group = groupField.getText().toString();

            attribute.setTitle("user");
        } else if (this.attribute.getTitle() == null) {
            if (groupSpinner.isEnabled()
                    && !groupSpinner
                    .getItemAtPosition(groupSpinner.getSelectedItemPosition())
                    .toString()
                    .equals(getActivity().getString(R.string.add_new_group)))
                group = groupSpinner.getItemAtPosition(groupSpinner.getSelectedItemPosition()).toString();
            else
                group = groupField.getText().toString();

            attribute.setTitle("user");
        } else if (this.attribute.getTitle() != null && this.attribute.getTitle().equals("system")) {
            // A system record keeps its title and always takes the group from the spinner, even
            // though the spinner is locked.
            attribute.setTitle("system");
            group = groupSpinner.getItemAtPosition(groupSpinner.getSelectedItemPosition()).toString();
        } else if (this.attribute.getTitle() != null && this.attribute.getTitle().equals("user")) {
            if (groupSpinner.isEnabled()
                    && !groupSpinner
                    .getItemAtPosition(groupSpinner.getSelectedItemPosition())
                    .toString()
                    .equals(getActivity().getString(R.string.add_new_group)))
                group = groupSpinner.getItemAtPosition(groupSpinner.getSelectedItemPosition()).toString();
            else
                group = groupField.getText().toString();

            attribute.setTitle("user");
        }

        attribute.setDescription(group);
        // An empty sort order becomes priority 1, and "5" becomes 5. Text that is not a number
        // makes parseInt throw NumberFormatException, which submitForm catches.
        if (sortOrderField.getText().toString().equals(""))
            attribute.setPriority(1);
        else
            attribute.setPriority(Integer.parseInt(sortOrderField.getText()
                    .toString()));
        return attribute;
    }


    /**
     * Loading required Groups
     */
    private void loadGroups() {
        try {
            groupNames = new ArrayList<>();
            // The list returned by loadGroups replaces the empty one. For example, with groups A
            // and B loaded the list becomes prompt, add-new, A, B.
            groupNames = database.loadGroups();
            groupNames.add(0, getActivity().getString(R.string.please_select_group));

            if (groupNames.size() > 0) {
                groupNames.add(1, getActivity().getString(R.string.add_new_group));
                groupSpinner.setVisibility(View.VISIBLE);
                groupSpinner.setEnabled(true);
                groupInputLayout.setVisibility(View.GONE);
                // The hidden group field holds the text "null" until the add-new row is picked;
                // onItemSelected then clears it.
                groupField.setText("null");
                setupGroupSpinner(groupNames);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAttribute() {
        ItemDetail newAttribute = new ItemDetail();
        newAttribute = collectAttribute();
        // Saves the form values against the loaded record's quantity as the key. A response.first of
        // "exist" means a clash, and a response.second above zero is treated as success.
        Pair response = database.saveAttributeForId(
                newAttribute, attribute.getQuantity());
        if (((String) response.first).equals("exist"))
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.attribute_already_exist),
                    Toast.LENGTH_LONG).show();
        else {
            if ((Long) response.second > 0L) {
                // Customers found under the old name get the new trimmed name through setImageUrl,
                // and each is then passed to saveCustomerAttributeForId with its id.
                ArrayList<CategoryInfo> customers = database.loadCustomersByName(originalName);
                if (customers != null && customers.size() > 0) {
                    for (int i = 0; i < customers.size(); i++) {
                        customers.get(i).setImageUrl(attributeNameField.getText().toString().trim());
                        database.saveCustomerAttributeForId(customers.get(i),
                                customers.get(i).getId());
                    }
                }

                Analytics.getInstance().trackEvent("Customers Attribute", "Update",
                        "Add New Attribute", 1L);

                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.attribute_data_updated),
                        Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().popBackStack();
            } else
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.failed_msg),
                        Toast.LENGTH_LONG).show();
        }
    }

    /**
     * All the field validations goes here
     */
    private void submitForm() {
        // The checks run in order and stop at the first failure. Only the two field checks move
        // focus: the typed group name when that field is shown, then the attribute name.
        FormValidator formValidator = new FormValidator(getActivity());


        // Catches an existing non-system record whose group spinner is shown but disabled.
        if (attribute != null
                && !"system".equals(
                attribute.getTitle()) && groupSpinner.getVisibility() == View.VISIBLE
                && !groupSpinner.isEnabled()) {
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.please_select_group_name),
                    Toast.LENGTH_LONG).show();
        } else if (groupSpinner.isEnabled()
                && groupSpinner
                .getItemAtPosition(groupSpinner.getSelectedItemPosition())
                .equals(getActivity().getString(R.string.please_select_group))
                && !groupSpinner
                .getItemAtPosition(groupSpinner.getSelectedItemPosition())
                .equals(getActivity().getString(R.string.add_new_group)))
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.please_select_group_name),
                    Toast.LENGTH_LONG).show();
        else if ((groupInputLayout.getVisibility() == View.VISIBLE)
                && formValidator.hasError(groupField.getText().toString().trim(),
                R.string.empty_group, groupInputLayout)) {
            focusView(groupField);
            return;
        } else if (formValidator.hasError(attributeNameField.getText()
                .toString().trim(), R.string.empty_attribute,
                attributeNameInputLayout)) {
            focusView(attributeNameField);
            return;
        } else {
            // Only mode decides between update and add, whichever button was tapped. A sort order
            // that is not a whole number is refused with its message before anything is saved.
            try {
                if (mode != null && mode.equals("update"))
                    updateAttribute();
                else
                    addAttribute();
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.sort_order_valid),
                        Toast.LENGTH_LONG).show();
                focusView(sortOrderField);
            }
        }

    }

    /**
     * Responding to view click
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // On clicking on add button
            case R.id.add_new_attribute:
                submitForm();
                break;

            case R.id.update_attribute:
                submitForm();
                break;

            case R.id.delete_attribute:
                // Delete uses the loaded record's quantity as the key. This needs attribute to be
                // set, because a null would throw in createDeleteDialog's intValue().
                AlertDialog delete_dialog = createDeleteDialog(attribute
                        .getQuantity());
                delete_dialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Inflates the layout and sets up the views
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_new_attribute,
                container, false);
        // setupViews runs here, once the layout is inflated, because it looks up its views in
        // rootView.
        setHasOptionsMenu(true);
        setupViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Add New Attribute");
    }

    // dialog box for delete confirmation
    private AlertDialog createDeleteDialog(final Integer contact_id) {
        // A deleteMasterAttribute result of exactly 1 counts as a deletion, removes the customers'
        // values of the attribute and leaves the screen; any other value shows the failure
        // message. The dialog cannot be cancelled by back or outside touches, so only the two
        // buttons close it.
        AlertDialog delete_dialog = new AlertDialog.Builder(getActivity())
                .setMessage(
                        getActivity().getResources().getString(
                                R.string.dialog_delete_text))
                .setIcon(
                        getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(
                        getActivity().getResources()
                                .getString(R.string.dialog_delete_header),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                int deleted_id = database
                                        .deleteMasterAttribute(contact_id.intValue());
                                if (deleted_id == 1) {
                                    database.removeAllById(database.loadCustomersByName(originalName));
                                    Toast.makeText(
                                            getActivity(),
                                            getActivity().getString(
                                                    R.string.attribute_deleted),
                                            Toast.LENGTH_LONG).show();
                                    getActivity()
                                            .getSupportFragmentManager()
                                            .popBackStack();
                                } else
                                    Toast.makeText(
                                            getActivity(),
                                            getActivity().getString(
                                                    R.string.failed_msg),
                                            Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }

                        }).setNegativeButton(//set cancel button
                        getActivity().getResources()
                                .getString(R.string.dialog_cancel_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create();
        delete_dialog.setCancelable(false);
        delete_dialog.setCanceledOnTouchOutside(false);
        return delete_dialog;
    }

    /**
     * Function for adding new Attribute
     */
    private void addAttribute() {
        ItemDetail newAttribute = new ItemDetail();
        newAttribute = collectAttribute();
        // Handles three outcomes. "exist" shows the duplicate message and stays on the screen.
        // "notexist" with response.second above zero counts as added, and otherwise shows failure.
        // Any other value shows the updated message and leaves.
        Pair response = database.saveAttribute(
                newAttribute);
        if (((String) response.first).equals("exist"))
            Toast.makeText(
                    getActivity(),
                    getActivity()
                            .getString(R.string.attribute_already_exist),
                    Toast.LENGTH_LONG).show();
        else if (((String) response.first).equals("notexist")) {
            if ((Long) response.second > 0L) {
                Analytics.getInstance().trackEvent("Customers Attribute", "Add",
                        "Add New Attribute", 1L);
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.attribute_added),
                        Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager()
                        .popBackStack();
            } else
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.failed_msg),
                        Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.attribute_data_updated),
                    Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Processing the parameter values sent to fragment
     */
    private void loadArguments() {
        try {

            // updateViewsForEdit runs whenever arguments exist, even without "flag". Without
            // arguments the screen is in add mode and shows only the add button.
            if (getArguments() != null) {
                Bundle bundle = this.getArguments();
                if (bundle.containsKey("flag")) {
                    mode = bundle.getString("flag");
                    // If the bundle has no "id", getInt returns 0 and record 0 is loaded.
                    int id = bundle.getInt("id");
                    attribute = database.getItemDetail(id);
                    // The original name is kept before any edit, so updateAttribute can still find
                    // customers under the old name after it changes.
                    originalName = attribute.getSku();
                    MainActivity.instance.getSupportActionBar().setTitle(
                            getString(R.string.edit_attribute));
                    ActionBar ab = MainActivity.instance.getSupportActionBar();
                    ab.setDisplayHomeAsUpEnabled(false);
                    ab.setDisplayShowHomeEnabled(true);
                    ab.setDisplayShowTitleEnabled(true);
                    ab.setTitle(getString(R.string.edit_attribute));
                }
                updateViewsForEdit();
            } else {
                MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.add_attribute));
                ActionBar ab = MainActivity.instance.getSupportActionBar();
                ab.setDisplayHomeAsUpEnabled(false);
                ab.setDisplayShowHomeEnabled(true);
                ab.setDisplayShowTitleEnabled(true);
                ab.setTitle(getString(R.string.add_attribute));
                addButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // focusing the view
    private void focusView(View view) {
        // The soft keyboard state is set to visible only when the view actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    // Setting Group Spinner
    private void setupGroupSpinner(ArrayList<String> groupNames2) {
        groupSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Show the group name field only when a new group is to be added
                        if (parent
                                .getItemAtPosition(position)
                                .toString()
                                .equals(getActivity().getString(
                                        R.string.add_new_group))) {
                            // Clears the "null" text that loadGroups left, so the empty-group
                            // check in submitForm applies to what the user types.
                            groupField.setText("");
                            groupInputLayout.setVisibility(View.VISIBLE);
                        } else
                            groupInputLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_item, groupNames2);
        dataAdapter
                .setDropDownViewResource(R.layout.spinner_dropdown_item);
        groupSpinner.setAdapter(dataAdapter);

        if (selectedGroup != null) {
            // Tries an exact match first. If that fails, the loop compares each entry lower-cased
            // and trimmed against selectedGroup lower-cased and trimmed, so a stored "retail" matches an entry
            // "Retail ".
            int spinnerPosition = dataAdapter.getPosition(selectedGroup);
            if (spinnerPosition == -1) {
                for (int i = 0; i < groupNames2.size(); i++) {
                    if (groupNames2.get(i).toLowerCase().trim()
                            .equals(selectedGroup.toLowerCase().trim())) {
                        spinnerPosition = i;
                        break;
                    }
                }
            }
            groupSpinner.setSelection(spinnerPosition);
        }
        // In update mode a system record's spinner is locked again, overriding the
        // setEnabled(true) in loadGroups; every other case leaves it enabled.
        if (mode != null && mode.equals("update")) {
            if (attribute.getTitle() != null && attribute.getTitle().equals("system"))
                groupSpinner.setEnabled(false);
            else
                groupSpinner.setEnabled(true);
        } else
            groupSpinner.setEnabled(true);
    }
}
