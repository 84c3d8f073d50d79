/*
 * Shows a form for creating, editing or deleting the commission on one product, with a searchable
 * product picker, a commission type spinner and a value field. onCreateView inflates the layout
 * and binds views. setupFragment then builds the type list before reading the arguments, so that
 * an update request can select its stored type, and only after that decides which buttons show.
 * When a product is picked, the spinner writes its code into the static codeLayout and
 * productCodeView fields, and validateAndSave reads that text as the product key. Saving and
 * deleting go through CatalogDatabaseHelper, and on success a toast is shown and the back stack is
 * popped.
 */
package com.elveren.advance_product_catalog.Core.Commission.View.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.model.failed.FailedEntry;
import app.order.shipping.AccountProfile;
import app.order.shipping.ScoreRecord;
import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddCommissionFragment extends Fragment implements View.OnClickListener{
    /**
     * Starts true and is set false only by loadCommissionData, when the update arguments name a
     * product that already has a commission; validateAndSave uses it to choose between
     * addCommission and updateCommission.
     */
    private boolean addMode = true;
    private View rootView;
    private Button addButton;
    private Button deleteButton;
    private Button updateButton;
    private Spinner typeSpinner;
    private EditText valueInput;
    private TextView noteView;
    private NestedScrollView scrollView;
    private RelativeLayout noteLayout;
    private FragmentCommissionProductSearchableSpinner productSpinner;
    ArrayAdapter<String> typeAdapter;
    private Bundle arguments;
    /**
     * Value of the flag argument, compared against KEY_ADD and KEY_UPDATE; it stays null when the
     * arguments do not carry a flag.
     */
    private String mode;
    private AppUtils appUtils;

    /**
     * Filled only from update arguments. productName and productCode are also what
     * deleteCommission uses to look up the record it removes.
     */
    private Integer commissionId;
    private CatalogDatabaseHelper commissionHelper;
    private String productName;
    private String productCode;
    private String value;
    private String type;
    /**
     * Static so the product spinner can show or hide the code row. Each time the view is created
     * these fields are replaced, and they are cleared when that view is destroyed.
     */
    public static RelativeLayout codeLayout;
    public static TextView productCodeView;
    private TextInputLayout inputLayout;

    /**
     * Keys of the arguments bundle; KEY_ADD and KEY_UPDATE are the values the flag entry is
     * compared with, not keys.
     */
    private static final String KEY_FLAG = "flag";
    private static final String KEY_ADD = "add";
    private static final String KEY_UPDATE = "update";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_CODE = "code";
    private static final String KEY_VALUE = "value";
    private static final String KEY_TYPE = "type";
    /**
     * Sent as the flag value when opening the help screen from the options menu.
     */
    private static final String COMM_ADD_GUIDE = "add_commission_guide";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_comm_manual, container, false);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
        // The action bar is taken from the static MainActivity instance rather than from
        // getActivity().
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.manual_commission));
        new AppUtils(getActivity()).onStateChangeEnd(getActivity());

        // setupFragment calls findViews again through initComponents, so both passes bind the same
        // views and listeners.
        findViews();
        setupFragment();
        return rootView;
    }

    private void findViews() {
        noteView = rootView.findViewById(R.id.note_view);
        scrollView = rootView.findViewById(R.id.nested_scrollview);
        noteLayout = rootView.findViewById(R.id.rl_comm_note);
        LinearLayout commValueLayout = rootView.findViewById(R.id.ll_comm_value);
        LinearLayout productNameLayout = rootView.findViewById(R.id.ll_comm_product_name);
        inputLayout=  rootView.findViewById(R.id.input_defined);
        // Stored in static fields so the product spinner can show the code row and write the
        // selected code into it.
        codeLayout = (RelativeLayout) rootView.findViewById(R.id.code_layout);
        productCodeView = (TextView) rootView.findViewById(R.id.product_code_value);
        valueInput = rootView.findViewById(R.id.et_comm_value);
        addButton = rootView.findViewById(R.id.add_comm_product);
        updateButton = rootView.findViewById(R.id.update_comm_product);
        deleteButton = rootView.findViewById(R.id.delete_comm_product);
        typeSpinner = rootView.findViewById(R.id.spinner_comm_type);
        productSpinner = rootView.findViewById(R.id.spinner_comm_product);
        setClickListeners();
    }

    private void initComponents() {
        findViews();
        initHelpers();
    }

    private void initHelpers() {
        commissionHelper = new CatalogDatabaseHelper(getActivity());
        appUtils = new AppUtils(getActivity());
    }

    private void setClickListeners() {
        addButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * The order matters: initComponents creates the helpers that updateButtonVisibility queries,
     * and setupTypeOptions must build typeAdapter before loadArguments calls getPosition on it.
     */
    private void setupFragment() {
        initComponents();
        setupTypeOptions();
        loadArguments();
        updateButtonVisibility();
    }

    /**
     * Chooses between three screens. Products counted but none returned by getAllProducts gives
     * the comm_note text, no products at all gives the note text, and both of these hide every
     * button. Otherwise it shows the form with either the add button or the update and delete
     * pair.
     */
    private void updateButtonVisibility() {
        try {
            if (commissionHelper.countProducts() > 0) {
                if (commissionHelper.getAllProducts().size() == 0) {
                    showNote(MainActivity.instance.getString(R.string.comm_note));
                    updateButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                } else {
                    // Add wins if either test holds. For example, update arguments for a product
                    // with no commission leave addMode true, so the add button shows.
                    if (mode.equals(KEY_ADD) || addMode) {
                        addButton.setVisibility(View.VISIBLE);
                        updateButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                    } else {
                        updateButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                        addButton.setVisibility(View.GONE);
                    }
                    // Undoes the hidden form that showNote would have left, so the form is visible
                    // whenever products exist.
                    scrollView.setVisibility(View.VISIBLE);
                    noteLayout.setVisibility(View.GONE);
                }
            } else {
                showNote(MainActivity.instance.getString(R.string.note));
                updateButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTypeOptions() {
        // Index 0 is a placeholder; validateAndSave refuses to save while it is still selected.
        List<String> typeList = new ArrayList<>(Arrays.asList("Select Commission Type", "Fixed", "Percent"));
        // The cast holds because the list was created as an ArrayList.
        setupTypeSpinner((ArrayList<String>) typeList);
    }

    private void loadArguments() {
        try {
            if (getArguments() != null) {
                arguments = getArguments();
                if (arguments.containsKey(KEY_FLAG)) {
                    mode = arguments.getString(KEY_FLAG);
                    // Only update arguments load data; with an add flag or no flag the form stays
                    // empty and addMode stays true.
                    if (mode != null && mode.equals(KEY_UPDATE)) {
                        commissionId = arguments.getInt(KEY_ID);
                        productName = arguments.getString(KEY_NAME);
                        productCode = arguments.getString(KEY_CODE);
                        value = arguments.getString(KEY_VALUE);
                        type = arguments.getString(KEY_TYPE);
                        // Runs before the type is selected; it fills the product and value fields
                        // and settles addMode from the database.
                        loadCommissionData();
                        if (type != null) {
                            // Stored types are lowercase, so they are mapped to the spinner's
                            // capitalised labels before getPosition. For example, "percent"
                            // becomes "Percent", which is at position 2.
                            if (type.equals("fixed")) {
                                type = "Fixed";
                            } else if (type.equals("percent")) {
                                type = "Percent";
                            }
                            int position = typeAdapter.getPosition(type);
                            typeSpinner.setSelection(position);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.help_guide).setVisible(true);
        // Posted so that it runs after the menu has been laid out, when the help item's view can
        // be found in the activity.
        new Handler().post(new Runnable() {
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.help_guide);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long press unconsumed, so default
                            // long-click handling still runs.
                            return false;
                        }
                    });
                }
            }
        });
    }

    private void setupTypeSpinner(final ArrayList<String> items) {
        // The selection listener only logs; the chosen type is read directly from the spinner when
        // saving.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("aa_comm_type", "" + parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Kept in a field because loadArguments looks up the stored type's position in it.
        typeAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, items);
        typeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
    }

    /**
     * Returns true for every item, so all menu selections are consumed here. Only the help item
     * does anything: it opens the help screen with COMM_ADD_GUIDE as its flag.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.help_guide) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_FLAG, COMM_ADD_GUIDE);
            appUtils.openScreen("Help Document", bundle);
        }
        return true;
    }

    /**
     * Hides the form and the add button and shows the note; callers hide the update and delete
     * buttons themselves.
     */
    private void showNote(String note) {
        noteView.setText(note);
        addButton.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        noteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Add and update both go through validateAndSave, which picks the action from addMode; delete
     * first asks for confirmation.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_comm_product:
                validateAndSave();
                break;
            case R.id.delete_comm_product:
                createDeleteDialog().show();
                break;

            case R.id.update_comm_product:
                validateAndSave();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Add Product commission");
    }

    @Override
    public void onDestroyView() {
        // Clears the statics only if they still hold this view's code row, so views published by a
        // newer instance are kept.
        if (rootView != null && codeLayout == rootView.findViewById(R.id.code_layout)) {
            codeLayout = null;
            productCodeView = null;
        }
        super.onDestroyView();
    }

    /**
     * Delete and update always share one visibility, because both only apply to an existing
     * commission.
     */
    private void setButtonVisibility(int addVisibility, int editVisibility) {
        addButton.setVisibility(addVisibility);
        deleteButton.setVisibility(editVisibility);
        updateButton.setVisibility(editVisibility);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: a product code is present, a real
     * type is chosen, the value passes the empty and null validators, the value is not just ".",
     * and it has at most one dot. For example, "2.5" is saved, while "1.2.3" shows
     * wrong_input_value.
     */
    private void validateAndSave() {
        FormValidator formValidator = new FormValidator(getActivity());

        // The code text is only filled when a real product is picked in the spinner, so empty text
        // means no product is selected.
        if ((productCodeView.getText().toString().trim()).equals("")) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.not_selected_product_name), Toast.LENGTH_LONG).show();
        } else if (typeSpinner.getItemAtPosition(typeSpinner.getSelectedItemPosition()).toString().equals("Select Commission Type")) {
            Toast.makeText(getActivity(), R.string.select_comm_type, Toast.LENGTH_LONG).show();
        } else if (formValidator.validateEmpty(valueInput.getText().toString().trim(), R.string.empty_comm_value, inputLayout)) {
            focusView(valueInput);
        } else if (formValidator.validateNull(valueInput.getText().toString().trim(), R.string.comm_value_null, inputLayout)) {
            focusView(valueInput);
        } else if(valueInput.getText().toString().equals(".")){
            Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_value), Toast.LENGTH_LONG).show();
        } else {
            if (appUtils.countDots(valueInput.getText().toString()) > 0) {
                if (appUtils.countDots(valueInput.getText().toString()) == 1) {
                    if (addMode == true) {
                        addCommission();
                    } else {
                        // In edit mode, a save happens only when the flag is update.
                        if (mode.equals(KEY_UPDATE)) {
                            updateCommission();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.wrong_input_value), Toast.LENGTH_LONG).show();
                }
            } else {
                if (addMode == true) {
                    addCommission();
                } else {
                    if (mode.equals(KEY_UPDATE)) {
                        updateCommission();
                    }
                }
            }

        }
    }


    /**
     * Builds one ScoreRecord from the form. Its value is the selected product's label, its key is
     * the shown code, its count is 1, its label is the type text and its weight is the parsed
     * value. The record is handed to the helper.
     */
    private ArrayList<FailedEntry> addCommission() {
        ArrayList<FailedEntry> failedEntries = new ArrayList<>();
        ArrayList<ScoreRecord> products = new ArrayList<>();
        try {
            ScoreRecord product = new ScoreRecord();
            // Reads the adapter's filteredItems at the spinner's selected position, which includes
            // the placeholder at index 0.
            product.setValue(productSpinner.adapter.filteredItems.get(productSpinner.getSelectedItemPosition()).getLabel().trim());
            product.setKey(productCodeView.getText().toString());
            product.setCount(1);
            product.setLabel(typeSpinner.getItemAtPosition(typeSpinner.getSelectedItemPosition()).toString());
            int inputType = appUtils.countDecimalPoints(valueInput);
            // Only a value with zero or one decimal point, as counted by countDecimalPoints, is
            // stored.
            if (inputType == 1 || inputType == 0) {
                product.setWeight(Float.valueOf(valueInput.getText().toString()));
                products.add(product);
                // The helper adds to the list for each failure; an empty list means the insert
                // succeeded, otherwise the first failure's message is shown.
                failedEntries = commissionHelper.addCommissionProducts(products, failedEntries);
                if (failedEntries.size() == 0) {
                    Analytics.getInstance().trackEvent("Product Commission", "Add", "Add Product commission", 1L);
                    showMessageAndClose(getActivity().getString(R.string.product_comm_data_added));
                } else {
                    String message = failedEntries.get(0).getFailedEntry();
                    Toast.makeText(getActivity(),message, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_value), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception, for example a value that Float.valueOf cannot parse, is printed and
            // leaves the form open.
            e.printStackTrace();
        }
        return failedEntries;
    }

    /**
     * Builds the same record as addCommission, but with the rank set to commissionId from the
     * arguments, and saves it through the same helper method.
     */
    private void updateCommission() {
        try {
            ScoreRecord product = new ScoreRecord();
            product.setRank(commissionId);
            product.setCount(1);
            product.setValue(productSpinner.adapter.filteredItems.get(productSpinner.getSelectedItemPosition()).getLabel().trim());
            product.setKey(productCodeView.getText().toString());
            product.setLabel(typeSpinner.getItemAtPosition(typeSpinner.getSelectedItemPosition()).toString());
            product.setWeight(Float.valueOf(valueInput.getText().toString()));
            int inputType = appUtils.countDecimalPoints(valueInput);
            if (inputType == 1 || inputType == 0) {
                product.setWeight(Float.valueOf(valueInput.getText().toString()));
                ArrayList<ScoreRecord> products = new ArrayList<>();
                products.add(product);
                ArrayList<FailedEntry> failedEntries = new ArrayList<>();
                failedEntries = commissionHelper.addCommissionProducts(products, failedEntries);
                if (failedEntries.size() == 0) {
                    Analytics.getInstance().trackEvent("Product Commission", "Update", "Add Product commission", 1L);
                    showMessageAndClose(getActivity().getString(R.string.product_data_updated));
                } else {
                    // Unlike addCommission, a failure here shows the generic failed_msg rather
                    // than the helper's message.
                    Toast.makeText(getActivity(), R.string.failed_msg, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getContext(), getActivity().getString(R.string.please_enter_valid_value), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the id again from the name and code passed in the arguments; this local variable
     * hides the commissionId field.
     */
    private void deleteCommission() {
        int commissionId = commissionHelper.lookupCommissionId(productName, productCode);
        long result = commissionHelper.deleteProductCommission(commissionId);
        // A result above zero means rows were removed, so the screen closes; otherwise it stays
        // open with a failure toast.
        if (result > 0) {
            showMessageAndClose(getActivity().getString(R.string.commission_deleted));
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so only its two buttons close
     * it; the positive button deletes and then dismisses.
     */
    private AlertDialog createDeleteDialog() {
        AlertDialog create = new AlertDialog.Builder(getActivity()).setMessage(getActivity().getResources().getString(R.string.dialog_delete_text)).setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1)).setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteCommission();
                dialog.dismiss();
            }
        }).setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        create.setCancelable(false);
        create.setCanceledOnTouchOutside(false);
        return create;
    }

    private void focusView(View view) {
        // Hides the soft keyboard only when the field actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Pre-fills the form for an existing product. It selects the product in the spinner and
     * disables it so the product cannot change, shows the code row, fills the value, and then sets
     * addMode from whether a commission already exists.
     */
    private void loadCommissionData() {
        try {
            if (mode.equals(KEY_ADD)) {
                addMode = true;
                setButtonVisibility(View.VISIBLE, View.GONE);
            } else {
                AccountProfile selectedItem = new AccountProfile();
                selectedItem.setLabel(productName);
                selectedItem.setSuffix(productCode);
                productCodeView.setText(productCode);
                // selectProduct matches on the product's label only.
                productSpinner.selectProduct(selectedItem);
                productSpinner.setEnabled(false);
                // A null value, an empty string and the literal text "null" all leave the value
                // field empty.
                if (value != null && !value.equals("") && !value.equals("null")) {
                    valueInput.setText(value);
                } else {
                    valueInput.setText("");
                }
                Log.d("aa_comm_Value", "" + value);
                codeLayout.setVisibility(View.VISIBLE);
                // Runs after productCodeView has been set above, because isProductDefined reads
                // the code from that view.
                if (isProductDefined()) {
                    addMode = false;
                    setButtonVisibility(View.GONE, View.VISIBLE);
                } else {
                    addMode = true;
                    setButtonVisibility(View.VISIBLE, View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMessageAndClose(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        // The toast is shown first; the back stack is popped only while the fragment is still
        // attached.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    /**
     * Asks the helper whether a commission exists for the shown code and productName; the helper
     * is queried twice, once just for the log line.
     */
    private Boolean isProductDefined() {
        Log.d("aa_checkd_ProductName", ""+commissionHelper.commissionExistsForProduct(productCodeView.getText().toString().trim(), productName));
        return commissionHelper.commissionExistsForProduct(productCodeView.getText().toString().trim(), productName);
    }

}
