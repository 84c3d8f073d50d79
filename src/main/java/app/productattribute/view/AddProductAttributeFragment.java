/*
 * Lets the user create, edit or delete a product attribute kept as an ItemDetail, whose sku holds
 * the name, description the group, priority the sort order and title a "user" or "system" kind.
 * onCreateView runs bindViews, initObjects, readArgumentsAndSetupToolbar, loadGroups and
 * setClickListeners in that order. Arguments with a "flag" key load the stored attribute, and the
 * group spinner is then filled and preselected from that attribute's group. Add and update clicks
 * both go through validateAndSave, which picks saveNewAttribute or updateAttribute by mode, while
 * delete opens a confirm dialog. All storage calls go through the single SheetSyncManager made in
 * initObjects.
 */
package app.productattribute.view;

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

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import app.catalog.attribute.model.ProductAttribute;
import app.catalog.model.ItemDetail;
import app.sheets.sync2.SheetSyncManager;

import java.util.ArrayList;

public class AddProductAttributeFragment extends Fragment implements View.OnClickListener {

    TextInputLayout groupInputLayout;
    EditText groupEditText;
    Button addButton;
    Button updateButton;
    private Spinner groupSpinner;
    EditText attributeNameEditText;
    EditText sortOrderEditText;
    Button deleteButton;
    TextInputLayout attributeNameInputLayout;
    private View rootView;
    /**
     * Single storage helper shared by loading, saving, renaming and deleting; created in
     * initObjects, so nothing may use it before that step runs.
     */
    private SheetSyncManager productAttributeDao;
    private ArrayList<String> groupNames;
    /**
     * Group of the loaded attribute, copied from its description in populateFields and used by
     * setupGroupSpinner to preselect an entry; it stays null in add mode because populateFields is
     * not called there.
     */
    private String groupName;
    /**
     * Attribute being edited. It starts as an empty ItemDetail from initObjects and is replaced by
     * the stored one when the arguments carry a "flag". Its title decides which buttons and fields
     * are enabled, and its quantity is the value passed when saving and deleting.
     */
    private ItemDetail currentAttribute;
    /**
     * Value of the "flag" argument; only the exact string "update" selects update behaviour, and
     * anything else, including null, is handled as adding.
     */
    private String mode = null;
    /**
     * Attribute name as loaded, kept so updateAttribute can find product attributes still carrying
     * the old name after the user renames it.
     */
    private String originalName;

    /**
     * Called to save new Attribute into database.
     *
     */
    private void saveNewAttribute() {
        try {
            ItemDetail itemDetail = new ItemDetail();
            itemDetail = buildAttributeFromForm();
            // saveNewAttribute reports through the pair's first value whether the name already
            // exists ("exist" or "notexist"), and through its second value a result that counts as
            // success only when it is above zero.
            Pair<String, Long> statusOfInsertAttribute = productAttributeDao.saveNewAttribute(itemDetail);
            if (statusOfInsertAttribute.first.equals("exist")) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.attribute_already_exist), Toast.LENGTH_LONG).show();
            } else if (statusOfInsertAttribute.first.equals(("notexist"))) {
                if (statusOfInsertAttribute.second > 0) {
                    Analytics.getInstance().trackEvent("Products Attribute", "Add", "Add New Product Attribute", 1L);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.attribute_added), Toast.LENGTH_LONG).show();
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                }
            } else {
                // Any status other than "exist" or "notexist" shows the updated message and takes
                // the same fragment-manager step as a successful add.
                Toast.makeText(getActivity(), getActivity().getString(R.string.attribute_data_updated), Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            // Any exception, such as a non-numeric sort order thrown from buildAttributeFromForm,
            // is printed and the failed message is shown.
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Method that binds values with the attribute group spinner.
     *
     * @param groupList ArrayList
     */

    private void setupGroupSpinner(ArrayList<String> groupList) {
        try {
            // Setting onItemSelectedListener for product group spinner
            groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Choosing the add-new-group entry clears and shows the group text field so a
                    // new name can be typed; any other choice hides it again.
                    String groupName = parent.getItemAtPosition(position).toString();

                    // Showing add new group text box layout
                    if (groupName.equals(getActivity().getString(R.string.add_new_group))) {
                        groupEditText.setText("");
                        groupInputLayout.setVisibility(View.VISIBLE);
                    } else {
                        groupInputLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Initializing custom spinner using array adapter
            ArrayAdapter<String> customSpinnerAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, groupList);

            customSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            // The listener is registered before the adapter, so the selection made once the
            // adapter is set also reaches it.
            groupSpinner.setAdapter(customSpinnerAdapter);

            // Runs only when populateFields supplied a group. An exact match is tried first.
            // Failing that, each entry and the stored group are lowercased and trimmed before
            // comparing, so a stored "Size" matches a listed " size ".
            if (groupName != null) {
                int currentPosition = customSpinnerAdapter.getPosition(groupName);

                if (currentPosition == -1) {
                    for (int i = 0; i < groupList.size(); i++) {
                        if (groupList.get(i).toLowerCase().trim().equals(groupName.toLowerCase().trim())) {
                            currentPosition = i;
                            break;
                        }
                    }
                }
                // Setting current group in product group Spinner
                groupSpinner.setSelection(currentPosition);
            }

            // A system attribute in update mode keeps its group fixed; every other case leaves the
            // spinner selectable.
            if (mode != null && mode.equals("update")) {
                if (currentAttribute.getTitle()!=null && currentAttribute.getTitle().equals("system")) {
                    groupSpinner.setEnabled(false);
                } else {
                    groupSpinner.setEnabled(true);
                }
            } else {
                groupSpinner.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializing the attribute dao and the current attribute.
     */

    private void initObjects() {
        productAttributeDao = new SheetSyncManager(getActivity());
        currentAttribute = new ItemDetail();
    }

    /**
     * Performing initialization of views.
     */

    private void bindViews() {
        groupSpinner = (Spinner) rootView.findViewById(R.id.spinner_group);
        attributeNameEditText = (EditText) rootView.findViewById(R.id.attribute_name);
        groupEditText = (EditText) rootView.findViewById(R.id.group);
        sortOrderEditText = (EditText) rootView.findViewById(R.id.sort_order);
        addButton = (Button) rootView.findViewById(R.id.add_new_attribute);
        updateButton = (Button) rootView.findViewById(R.id.update_attribute);
        deleteButton = (Button) rootView.findViewById(R.id.delete_attribute);
        groupInputLayout = (TextInputLayout) rootView.findViewById(R.id.input_group);
        attributeNameInputLayout = (TextInputLayout) rootView.findViewById(R.id.input_attribute_name);
    }

    /**
     * Order matters. Views must be bound before anything touches them, and the storage helper must
     * exist before the arguments load the attribute. Arguments must be read before loadGroups so
     * that groupName and currentAttribute are set when the spinner is preselected and enabled.
     */
    private void initViews() {
        bindViews();
        initObjects();
        readArgumentsAndSetupToolbar();
        loadGroups();
        setClickListeners();
    }

    /**
     * initializing clickListener on views.
     */
    private void setClickListeners() {
        addButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Populating the buttons and fields with the values of the current attribute.
     *
     */
    private void populateFields() {
        try {
            // Buttons depend on the attribute's kind. A system attribute shows only the add
            // button, relabelled as update, whatever the mode. A user attribute in update mode
            // shows update and delete, and outside update mode shows add and delete.
            if (mode != null && mode.equals("update")) {
                if (currentAttribute.getTitle().equals("system")) {
                    addButton.setText(getActivity().getString(R.string.update));
                    updateButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                } else {
                    addButton.setVisibility(View.GONE);
                    updateButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (currentAttribute.getTitle().equals("system")) {
                    addButton.setText(getActivity().getString(R.string.update));
                    updateButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                    updateButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                }
            }

            // Only in update mode is the stored name copied into the name field; for a system
            // attribute the name and group are also locked.
            if (mode != null && mode.equals("update")) {
                if (currentAttribute!=null &&currentAttribute.getTitle()!=null &&currentAttribute.getTitle().equals("system")) {
                    attributeNameEditText.setEnabled(false);
                    groupSpinner.setEnabled(false);
                    attributeNameEditText.setText(currentAttribute.getSku());
                } else {
                    groupSpinner.setEnabled(true);
                    attributeNameEditText.setEnabled(true);
                    attributeNameEditText.setText(currentAttribute.getSku());
                }
            } else {
                groupSpinner.setEnabled(true);
                attributeNameEditText.setEnabled(true);
            }

            sortOrderEditText.setText(String.valueOf(currentAttribute.getPriority()));
            // groupName is set here, before loadGroups builds the spinner, so that
            // setupGroupSpinner can select it.
            groupName = currentAttribute.getDescription();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructing an attribute to be inserted into database.
     *
     * @return ItemDetail
     */
    private ItemDetail buildAttributeFromForm() {
        ItemDetail productAttribute = new ItemDetail();
        productAttribute.setSku(attributeNameEditText.getText().toString().trim());

        // The group is taken from the spinner unless the spinner is disabled or sits on the
        // add-new-group entry; in those cases the typed group text is used.
        String group = "";
        // A null currentAttribute, or one with an empty title, is built as a new "user" attribute.
        if (currentAttribute == null) {
            if (groupSpinner.isEnabled() && !groupSpinner.getItemAtPosition(groupSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(R.string.add_new_group))) {
                group = groupSpinner.getItemAtPosition(groupSpinner.getSelectedItemPosition()).toString();
            } else {
                group = groupEditText.getText().toString();
            }
            productAttribute.setTitle("user");
        } else {
            if (currentAttribute.getTitle().equals("")) {
                if (groupSpinner.isEnabled() && !groupSpinner.getItemAtPosition(groupSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(R.string.add_new_group))) {
                    group = groupSpinner.getItemAtPosition(groupSpinner.getSelectedItemPosition()).toString();
                } else {
                    group = groupEditText.getText().toString();
                }
                productAttribute.setTitle("user");
            } else if (currentAttribute.getTitle() != null && currentAttribute.getTitle().equals("system")) {
                // A system attribute keeps its kind and always takes the spinner's current entry,
                // never typed text.
                productAttribute.setTitle("system");
                group = groupSpinner.getItemAtPosition(groupSpinner.getSelectedItemPosition()).toString();
            }else if(currentAttribute.getTitle() != null && currentAttribute.getTitle().equals("user")) {
                // A user attribute follows the same spinner-or-text rule; any other title leaves
                // the group empty and the title unset.
                productAttribute.setTitle("user");

                if (groupSpinner.isEnabled() && !groupSpinner.getItemAtPosition(groupSpinner.getSelectedItemPosition()).toString().equals(getActivity().getString(R.string.add_new_group))) {
                    group = groupSpinner.getItemAtPosition(groupSpinner.getSelectedItemPosition()).toString();
                } else {
                    group = groupEditText.getText().toString();
                }
            }
        }

        productAttribute.setDescription(group);
        // An empty sort order becomes 0; otherwise the text is parsed, so "5" gives priority 5,
        // and non-numeric text throws NumberFormatException to the caller.
        if (sortOrderEditText.getText().toString().equals("")) {
            productAttribute.setPriority(0);
        } else {
            productAttribute.setPriority(Integer.parseInt(sortOrderEditText.getText().toString()));
        }
        return productAttribute;
    }

    /**
     * Method to load group names in Group spinner.
     */

    private void loadGroups() {
        try {
            groupNames = new ArrayList<>();
            // The prompt goes to index 0 and the add-new-group entry to index 1, ahead of the
            // stored groups; with stored groups ["Color"] the spinner shows the prompt, then
            // add-new-group, then "Color".
            groupNames = productAttributeDao.getCatalogList();
            groupNames.add(0, getActivity().getString(R.string.please_select_group));

            // Show group spinner if groups are existing
            if (groupNames.size() > 0) {
                groupNames.add(1, getActivity().getString(R.string.add_new_group));
                groupSpinner.setVisibility(View.VISIBLE);
                groupSpinner.setEnabled(true);
                groupInputLayout.setVisibility(View.GONE);
                // The group field is hidden and prefilled with the text "null"; it becomes empty
                // and visible only when the add-new-group entry is picked.
                groupEditText.setText("null");
                setupGroupSpinner(groupNames);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to update the attribute in database and rename the product attributes that use it
     */

    private void updateAttribute() {
        try {

            ItemDetail productAttribute = new ItemDetail();
            productAttribute = buildAttributeFromForm();
            // saveAttribute receives the rebuilt attribute plus currentAttribute's quantity; an
            // "exist" status means the name collides, and nothing further is done.
            Pair<String, Long> statusOfUpdateAttribute = productAttributeDao.saveAttribute(productAttribute, currentAttribute.getQuantity());
            if (statusOfUpdateAttribute.first.equals("exist")) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.attribute_already_exist), Toast.LENGTH_LONG).show();
            } else {
                if (statusOfUpdateAttribute.second > 0) {

                    ArrayList<ProductAttribute> productMasterAttributes = new ArrayList<>();
                    // Only after a positive result are the product attributes still named
                    // originalName renamed to the trimmed new name, with one
                    // updateAttributeRow call per row using that row's own attribute id; an
                    // unchanged name just rewrites them with the same value.
                    productMasterAttributes = productAttributeDao.getAttributesByKey(originalName);

                    if (productMasterAttributes != null && productMasterAttributes.size() > 0) {
                        for (int j = 0; j < productMasterAttributes.size(); j++) {
                            productMasterAttributes.get(j).setAttributeName(attributeNameEditText.getText().toString().trim());
                            productAttributeDao.updateAttributeRow(productMasterAttributes.get(j), productMasterAttributes.get(j).getAttributeId());
                        }
                    }
                    Analytics.getInstance().trackEvent("Products Attribute", "Update", "Add New Product Attribute", 1L);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.attribute_data_updated), Toast.LENGTH_LONG).show();
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Method to validate values and add or update the values
     */

    private void validateAndSave() {
        FormValidator validator = new FormValidator(getActivity());
        // Checks run only when the attribute's title is null or "system", the spinner is hidden,
        // or the spinner is enabled; otherwise only the select-group message is shown.
        if ((currentAttribute.getTitle() == null || currentAttribute.getTitle().equals("system")) || groupSpinner.getVisibility() != View.VISIBLE || groupSpinner.isEnabled()) {

            // An enabled spinner still resting on the prompt entry stops the save with a message.
            if (groupSpinner.isEnabled() && groupSpinner.getItemAtPosition(groupSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.please_select_group))) {
                if (groupSpinner.getItemAtPosition(groupSpinner.getSelectedItemPosition()).equals(getActivity().getString(R.string.add_new_group))) {
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_group_name), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // A true result from validate is treated as a failed check. The first failing field
            // gets focus, the group text when it is visible and then the name, and nothing is
            // saved.
            if (groupInputLayout.getVisibility() == View.VISIBLE
                    && validator.validate(groupEditText.getText().toString().trim(), R.string.empty_group, groupInputLayout)) {
                focusAndShowKeyboard(groupEditText);
            } else if (validator.validate(attributeNameEditText.getText().toString().trim(), R.string.empty_attribute, attributeNameInputLayout)) {
                focusAndShowKeyboard(attributeNameEditText);
            } else {
                // The mode, not the button that was clicked, decides between update and insert.
                if (mode != null && mode.equals("update")) {
                    updateAttribute();
                } else {
                    saveNewAttribute();
                }
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_group_name), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        // The add and update buttons share validateAndSave; delete passes currentAttribute's
        // quantity to the confirm dialog as the id to remove.
        switch (view.getId()) {
            case R.id.add_new_attribute:
                validateAndSave();
                break;
            case R.id.update_attribute:
                validateAndSave();
                break;
            case R.id.delete_attribute:
                createDeleteDialog(currentAttribute.getQuantity()).show();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_new_product_attribute, container, false);
        setHasOptionsMenu(true);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Add New Product Attribute");
    }

    /**
     * Method to Show alert dialog when user clicks on delete button
     *
     * @param idProductAttribute attributeId
     */
    private AlertDialog createDeleteDialog(int idProductAttribute) {
        // The dialog only asks for confirmation; deletion happens in the positive button, where a
        // return value of exactly 1 counts as success and the products' values of the attribute go
        // too, as the list row's delete does.
        AlertDialog confirmDialog = new AlertDialog.Builder(getActivity()).setMessage(
                getActivity().getResources().getString(R.string.dialog_delete_text))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                if (productAttributeDao.deleteMasterAttribute(idProductAttribute) == 1) {
                                    productAttributeDao.countAttributeValues(productAttributeDao.getAttributesByKey(originalName));
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.attribute_deleted), Toast.LENGTH_LONG).show();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                } else {
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                                }
                                dialog.dismiss();
                            }

                        })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Action for 'NO' Button
                                dialog.dismiss();
                            }
                        }).create();
        // Neither the back key nor a touch outside dismisses it, so the user must choose delete or
        // cancel.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        return confirmDialog;
    }

    /**
     * Method to focus an invalid field and set the window's soft input state to visible
     *
     * @param view view type
     */
    private void focusAndShowKeyboard(View view) {
        // The soft input mode is changed only when the field actually takes focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Reads the arguments to load the attribute to edit, populates the fields
     * and sets up the actionBar.
     */

    private void readArgumentsAndSetupToolbar() {
        try {
            // Any arguments lead to populateFields, but only a "flag" key loads a stored
            // attribute; without it currentAttribute stays the empty one from initObjects.
            if (getArguments() != null) {
                Bundle bundle = getArguments();

                if (bundle.containsKey("flag")) {
                    mode = bundle.getString("flag");
                    // getInt gives 0 when no "id" was supplied.
                    int attributeId = bundle.getInt("id");
                    currentAttribute = productAttributeDao.getItemDetail(attributeId);
                    originalName = currentAttribute.getSku();
                    MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.edit_attribute));
                    androidx.appcompat.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    actionBar.setDisplayShowHomeEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setTitle(getString(R.string.edit_attribute));
                }
                populateFields();
            } else {
                // With no arguments the screen is in add mode: the fields keep their layout
                // defaults and the add button is shown.
                MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.add_attribute));
                androidx.appcompat.app.ActionBar actionBar = MainActivity.instance.getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getString(R.string.add_attribute));
                addButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
