/*
 * Shows a form for adding a new vendor or editing an existing one, and saves it through
 * VendorRepository. onCreateView calls initialize, which creates the repository, binds the views,
 * registers listeners and then reads the arguments; a "flag" argument switches to edit mode and
 * fills the form from the vendor held in DataSourceHolder. The save button runs validateAndSave,
 * which sends the form to saveNewVendor or updateVendor. Each save first places the vendor in the
 * DataSourceHolder session and then calls an insert or update that takes no vendor argument. While
 * the generate switch is on, edits to the name field rebuild the vendor code from a name prefix
 * and a number. After a save, returnToPrevious pops the back stack and leaves the saved name in a
 * static field for the screen that opened the form.
 */
package com.elveren.advance_product_catalog.Core.Vendor.View.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.data2.DataSourceHolder;
import shared.modules.catalog.app.vendor.repository.VendorRepository;
import catalog.data.app.feature.vendor.model.entity.Address;
import catalog.data.app.feature.vendor.model.entity.Vendor;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

/**
 * Acts as its own click, switch and text listener, so each callback checks the view id or switch
 * state before acting. Only the name field has this text watcher attached.
 */
public class AddVendorFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher
{
    private View rootView;
    private EditText nameEditText, cityEditText, contactEditText, codeEditText;
    private EditText companyEditText, alternateContactEditText, emailEditText;
    private EditText addressEditText, stateEditText, zipEditText, countryEditText;
    private Button addButton;
    private EditText commentEditText;
    private TextInputLayout vendorNameLayout, emailLayout, codeLayout, cityLayout;
    private SwitchCompat generateCodeSwitch;
    /**
     * Null means add mode; it is set from the "flag" argument. validateAndSave runs the update
     * path only when this equals "Update", and the add path only when it is null.
     */
    private String mode = null;
    /**
     * Read from the "id" argument in edit mode and used only as the numeric suffix of a generated
     * code, for example prefix "Acm" and id 7 give "Acm7".
     */
    private int vendorId;
    /**
     * Written by returnToPrevious: it holds the saved vendor name when returning to a purchase
     * order, rate order or goods inward form, and is otherwise "". It is static, so it is still
     * readable after this fragment has been popped.
     */
    public static String savedVendorName = "";
    private AppUtils helpNavigator;
    private VendorRepository vendorRepository;
    /**
     * Holds the "fromView" argument, which names the screen that opened the form; returnToPrevious
     * compares it to decide whether to pass the name back.
     */
    private String sourceScreen = "";

    /**
     * Treats -1 as a failed save and any other result as success. For example, 12 with ADD tracks
     * an "Add" event and shows the added message, while -1 shows only the failure toast.
     */
    private void showSaveResult(long result, SaveAction action) {
        if (result != -1) {
            VendorListFragment.useSelectedVendors = false; // a sorted list's snapshot holds the old values or lacks the new vendor
            switch (action) {
                case ADD:
                    // track
                    Analytics.getInstance().trackEvent("Vendors", "Add", "Add New Vendor", 1L);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.vendor_name_added),
                            Toast.LENGTH_LONG).show();
                    break;
                case UPDATE:
                    // track update
                    Analytics.getInstance().trackEvent("Vendors", "Update", "Add New Vendor", 1L);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.vendor_name_updated),
                            Toast.LENGTH_LONG).show();
                    break;
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chooses which analytics action and which success message showSaveResult uses. It does not
     * choose whether the repository inserts or updates.
     */
    private enum SaveAction { ADD, UPDATE }

    /**
     * Builds the vendor from the form, rejects a duplicate name or code, and inserts the vendor.
     * Any exception raised on the way is printed and reported with the generic failure toast, and
     * the form stays open.
     */
    private void saveNewVendor() {
        try {
            Vendor objVendor = buildVendorFromForm();

            // Validate duplicates via repository (repository handles DB ops)
            if (vendorRepository.isVendorNameExists(objVendor.getName())) {
                // The name is checked before the code, so when both are taken only the name
                // message appears.
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.vendor_name_already_exists),
                        Toast.LENGTH_LONG).show();
                return;
            }
            // validateAndSave has already rejected an empty code, so this checks a real code
            // against the existing vendors.
            if (vendorRepository.isVendorCodeExists(objVendor.getCode())) {
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.vendor_code_already_exists),
                        Toast.LENGTH_LONG).show();
                return;
            }

            // Put into session
            DataSourceHolder.getInstance().setVendor(objVendor);

            // Persist via repository
            long result = vendorRepository.insertVendor();
            // The result is shown before navigation, so the toast is queued while the fragment is
            // still attached.
            showSaveResult(result, SaveAction.ADD);
            // This navigates back only when the insert succeeded. On -1 the form stays open after
            // the failure toast has been shown.
            if (result != -1) {
                returnToPrevious(objVendor.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs last in initialize because it uses vendorRepository, generateCodeSwitch and addButton,
     * which must already exist. Any exception, such as a missing action bar, is printed and the
     * rest of the setup is skipped.
     */
    private void setupToolbar() {
        try {
            ActionBar mActionBar = MainActivity.instance.getSupportActionBar();
            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setDisplayShowTitleEnabled(true);

            if (getArguments() != null) {

                Bundle bundle = getArguments();
                // "flag" is checked before "fromView". If both keys are present, the form opens in
                // edit mode and sourceScreen stays "".
                if (bundle.containsKey("flag")) {
                    mode = bundle.getString("flag");
                    vendorId = bundle.getInt("id");
                    // The form is filled from the session vendor, not from the id argument: the
                    // vendor (and its address) of the row or detail that opened it, which set
                    // DataSourceHolder's data source.
                    Vendor editedVendor = vendorRepository.getVendorById(DataSourceHolder.getInstance().getDataSource().getRowId());
                    editedVendor.setAddress(vendorRepository.getAddressByVendorCode(editedVendor.getCode()));
                    // Replacing the session vendor with this fresh copy lets updateVendor and
                    // buildAddressFromForm read its vendor id and address id later.
                    DataSourceHolder.getInstance().setVendor(editedVendor);
                    fillFormFromSession();

                    // The switch is hidden in edit mode, so the code can be regenerated only from
                    // the switch's current state as the name is typed.
                    generateCodeSwitch.setVisibility(View.GONE);
                    addButton.setText(getActivity().getString(R.string.update));

                    mActionBar.setTitle(getString(R.string.edit_vendor_header));
                    MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.edit_vendor_header));

                } else if (bundle.containsKey("fromView")) {
                    sourceScreen = bundle.getString("fromView");
                    mActionBar.setTitle(getString(R.string.add_vendor_header));
                    MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.add_vendor_header));
                }
            } else {
                mActionBar.setTitle(getString(R.string.add_vendor_header));
                MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.add_vendor_header));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before bindViews and setupToolbar, because the text watcher and the edit-mode
     * lookup both use vendorRepository. The repository is created with the activity as its
     * context.
     */
    private void initDependencies() {
        helpNavigator = new AppUtils(getActivity());
        // DB
        vendorRepository = new VendorRepository(getActivity());

        // Helpers
        helpNavigator.onStateChangeStart(getActivity());
        new FormValidator(getActivity());
        new Vendor();
    }

    /**
     * Only the name field gets the text watcher. Setting the code field's text from the watcher
     * therefore does not trigger the watcher again.
     */
    private void bindViews() {
        // Layouts
        nameEditText = rootView.findViewById(R.id.vendor_name);
        addButton = rootView.findViewById(R.id.add_vendor);
        vendorNameLayout = rootView.findViewById(R.id.input_vendor_name);
        cityLayout = rootView.findViewById(R.id.input_vendor_city_name);
        TextInputLayout companyLayout = rootView.findViewById(R.id.input_vendor_company_name);
        codeLayout = rootView.findViewById(R.id.input_vendor_code);
        emailLayout = rootView.findViewById(R.id.input_vendor_email);

        // EditTexts
        cityEditText = rootView.findViewById(R.id.vendor_city);
        contactEditText = rootView.findViewById(R.id.vendor_contactNo);
        codeEditText = rootView.findViewById(R.id.vendor_code);
        alternateContactEditText = rootView.findViewById(R.id.vendor_alternate_contact_num);
        emailEditText = rootView.findViewById(R.id.vendor_email);
        addressEditText = rootView.findViewById(R.id.vendor_address);
        stateEditText = rootView.findViewById(R.id.vendor_state);
        zipEditText = rootView.findViewById(R.id.vendor_zipcode);
        countryEditText = rootView.findViewById(R.id.vendor_country);
        companyEditText = rootView.findViewById(R.id.vendor_company);
        commentEditText = rootView.findViewById(R.id.comment);
        generateCodeSwitch = rootView.findViewById(R.id.generate_vendor_code);

        // Add text watcher where needed
        nameEditText.addTextChangedListener(this);
    }

    /**
     * The order matters: dependencies first, then views, then listeners, then the argument-driven
     * setup, which fills views and reads the repository.
     */
    private void initialize() {
        initDependencies();
        helpNavigator.onStateChangeStart(getActivity());
        bindViews();
        registerListeners();
        setupToolbar();
    }

    /**
     * Copies the form into a new Vendor with most fields trimmed; the contact number is kept
     * exactly as typed. An empty city is stored as the text "null", which fillFormFromSession
     * treats as no city. A city of only spaces is not equal to "", so it is trimmed and stored as
     * "" instead of "null".
     */
    private Vendor buildVendorFromForm() {
        Vendor objVendor = new Vendor();

        objVendor.setName(nameEditText.getText().toString().trim()); // Set vendor name

        // Check city is null or not
        if ((cityEditText.getText().toString().equals(""))) {
            // Set default value as 'null'
            objVendor.setCity("null");
        } else {
            // Set vendor city name
            objVendor.setCity(cityEditText.getText().toString().trim());
        }

        // Check whether a contact number was entered
        if (!contactEditText.getText().toString().equals("")) {
            objVendor.setContactNo(contactEditText.getText().toString()); // Set vendor contact number
        } else {
            objVendor.setContactNo(""); // Set vendor contact number as empty string
        }
        if (emailEditText.getText().toString().equals("")) {
            objVendor.setEmail(""); // Set email id empty
        } else {
            objVendor.setEmail(emailEditText.getText().toString().trim()); // Set vendor email id
        }
        if (codeEditText.getText().toString().equals("")) {
            objVendor.setCode(""); // Set code empty
        } else {
            objVendor.setCode(codeEditText.getText().toString().trim()); // Set vendor code
        }
        if (companyEditText.getText().toString().equals("")) {
            objVendor.setCompany(""); // Set company name ""
        } else {
            objVendor.setCompany(companyEditText.getText().toString().trim()); // Set vendor company name
        }
        if (alternateContactEditText.getText().toString().equals("")) {
            objVendor.setAlternateContactNo(""); // Set alternate contact number empty
        } else {
            objVendor.setAlternateContactNo(alternateContactEditText.getText().toString().trim()); // Set vendor alternate contact number
        }
        if (commentEditText.getText().toString().equals("")) {
            objVendor.setComment("");
        } else {
            objVendor.setComment(commentEditText.getText().toString().trim());
        }

        // For address build object
        objVendor.setAddress(buildAddressFromForm());
        return objVendor;
    }

    /**
     * Reads the address from the session vendor without a null check; fillFormFromSession calls it
     * only after checking that the address is non-null.
     */
    private void fillAddressFromSession() {
        addressEditText.setText(DataSourceHolder.getInstance().getVendor().getAddress().getAddressLine());
        stateEditText.setText(DataSourceHolder.getInstance().getVendor().getAddress().getState());
        zipEditText.setText(DataSourceHolder.getInstance().getVendor().getAddress().getZipCode());
        countryEditText.setText(DataSourceHolder.getInstance().getVendor().getAddress().getCountry());
    }

    /**
     * The switch and the button share this fragment as their listener, so onCheckedChanged and
     * onClick filter by view id.
     */
    private void registerListeners() {
        generateCodeSwitch.setOnCheckedChangeListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * Shows the session vendor in the form. The city, email and comment fields are left blank when
     * the stored value is null, "" or "null". The contact number is compared with "" directly, so
     * it must be non-null here.
     */
    private void fillFormFromSession() {
        // fill values from session object
        nameEditText.setText(DataSourceHolder.getInstance().getVendor().getName());
        if ((DataSourceHolder.getInstance().getVendor().getCity() != null) &&
                !DataSourceHolder.getInstance().getVendor().getCity().equals("null") &&
                !DataSourceHolder.getInstance().getVendor().getCity().equals("")) {
            cityEditText.setText(DataSourceHolder.getInstance().getVendor().getCity());
        }
        if (!DataSourceHolder.getInstance().getVendor().getContactNo().equals("")) {
            contactEditText.setText(String.valueOf(DataSourceHolder.getInstance().getVendor().getContactNo()));
        }
        codeEditText.setText(DataSourceHolder.getInstance().getVendor().getCode());
        // The message is shown as a field error so that it is noticed, but validateAndSave does
        // not read it, so it does not block saving.
        codeEditText.setError("Don't Change/edit vendor code,It should be unique for ech vendor.");
        companyEditText.setText(DataSourceHolder.getInstance().getVendor().getCompany());
        alternateContactEditText.setText(String.valueOf(DataSourceHolder.getInstance().getVendor().getAlternateContactNo()));
        if ((DataSourceHolder.getInstance().getVendor().getEmail() != null) &&
                !DataSourceHolder.getInstance().getVendor().getEmail().equals
                        ("null") && !DataSourceHolder.getInstance().getVendor().getEmail().equals("")) {
            emailEditText.setText(DataSourceHolder.getInstance().getVendor().getEmail());
        }
        if ((DataSourceHolder.getInstance().getVendor().getComment() != null) &&
                !DataSourceHolder.getInstance().getVendor().getComment().equals("null")
                && !DataSourceHolder.getInstance().getVendor().getComment().equals("")) {
            commentEditText.setText(DataSourceHolder.getInstance().getVendor().getComment());
        }
        alternateContactEditText.setText(String.valueOf(DataSourceHolder.getInstance().getVendor().getAlternateContactNo()));
        if (DataSourceHolder.getInstance().getVendor().getAddress() != null) {
            fillAddressFromSession();
        }
    }

    /**
     * Builds the address from the form fields and links it to the vendor through the typed code.
     * It keeps the address id of whatever vendor DataSourceHolder holds at the moment, so that an
     * update targets the stored address row.
     */
    private Address buildAddressFromForm() {
        Address objAddress = new Address();

        if ((DataSourceHolder.getInstance().getVendor() != null) &&
                (DataSourceHolder.getInstance().getVendor().getAddress() != null)) {
            objAddress.setId(DataSourceHolder.getInstance().getVendor().getAddress().getId());
        }
        // This is the same key that setupToolbar uses to load the address, so changing the code
        // changes which address a later edit finds.
        objAddress.setVendorCode(codeEditText.getText().toString().trim());
        if (addressEditText.getText().toString().equals("")) {
            objAddress.setAddressLine(""); // Set address as empty string
        } else {
            objAddress.setAddressLine(addressEditText.getText().toString().trim()); // Set address as given by user
        }
        if (stateEditText.getText().toString().equals("")) {
            objAddress.setState("");
        } else {
            objAddress.setState(stateEditText.getText().toString().trim()); // Set state given by user
        }
        if (zipEditText.getText().toString().equals("")) {
            objAddress.setZipCode("");
        } else {
            objAddress.setZipCode(zipEditText.getText().toString().trim()); // Set vendor zipcode
        }
        if (countryEditText.getText().toString().equals("")) {
            objAddress.setCountry("");
        } else {
            objAddress.setCountry(countryEditText.getText().toString().trim());
        }
        return objAddress;
    }

    /**
     * Chooses which row to update. If the typed name already exists, that vendor's id and address
     * id replace the ids taken from the session. The update then proceeds when the typed code
     * equals the stored code, or is not used by any vendor. When the name is new and the code
     * belongs to another vendor, that vendor's row is updated and reported as an add. When the
     * code is unused, the session vendor's id is kept.
     */
    private void updateVendor() {
        try {
            // Get the latest form values
            Vendor objVendor = buildVendorFromForm();
            // This is the default target row. The branches below may replace it with the id of the
            // vendor that carries the typed name or code.
            objVendor.setId(DataSourceHolder.getInstance().getVendor().getId());

            // Copies the address id onto the built address so that the update edits the stored
            // address and does not add a new one.
            if (DataSourceHolder.getInstance().getVendor().getAddress() != null) {
                // Keep the address id of the vendor in session
                objVendor.getAddress().setId(DataSourceHolder.getInstance().getVendor().getAddress().getId());
            }

            // 1) If a vendor with same name exists
            if (vendorRepository.isVendorNameExists(nameEditText.getText().toString().trim())) {
                Integer checkVendorId = vendorRepository.getVendorIdByName(nameEditText.getText().toString().trim());

                // fetch existing vendor details via repository
                Vendor getVendorCode = vendorRepository.getVendorById(checkVendorId.intValue());

                // The address is attached only when the stored vendor has a code and an address
                // exists for that code. Otherwise the matched vendor keeps no address, and the
                // built address keeps its earlier id.
                if (getVendorCode.getCode() != null && vendorRepository.getAddressByVendorCode(getVendorCode.getCode()) != null) {
                    getVendorCode.setAddress(vendorRepository.getAddressByVendorCode(getVendorCode.getCode()));
                }

                if (getVendorCode != null) {
                    // If existing vendor has code
                    if (getVendorCode.getCode() != null && !getVendorCode.getCode().equals("") && !getVendorCode.getCode().equals("null")) {
                        if (codeEditText.getText().toString().equals("")) {
                            Toast.makeText(getActivity(),
                                    getActivity().getString(R.string.vendor_code_not_empty)
                                            + " " + nameEditText.getText().toString().trim(),
                                    Toast.LENGTH_LONG).show();
                        } else if (getVendorCode.getCode().equals(codeEditText.getText().toString().trim())) {
                            // same code -> update
                            objVendor.setId(getVendorCode.getId());
                            if ((getVendorCode.getAddress() != null) && (objVendor.getAddress() != null)) {
                                objVendor.getAddress().setId(getVendorCode.getAddress().getId());
                            }
                            // The session vendor is set just before each update call; the call
                            // takes no vendor argument.
                            DataSourceHolder.getInstance().setVendor(objVendor);
                            long updateResult = vendorRepository.updateVendor();
                            showSaveResult(updateResult, SaveAction.UPDATE);
                            // This runs after the toast whatever updateResult was, so the form
                            // closes even when showSaveResult reported a failure.
                            returnToPrevious(objVendor.getName());
                        } else if (!vendorRepository.isVendorCodeExists(codeEditText.getText().toString().trim())) {
                            // new unique code -> update
                            objVendor.setId(getVendorCode.getId());
                            if ((getVendorCode.getAddress() != null) && (objVendor.getAddress() != null)) {
                                objVendor.getAddress().setId(getVendorCode.getAddress().getId());
                            }
                            DataSourceHolder.getInstance().setVendor(objVendor);
                            long updateResult = vendorRepository.updateVendor();
                            showSaveResult(updateResult, SaveAction.UPDATE);
                            returnToPrevious(objVendor.getName());
                        } else {
                            Toast.makeText(getActivity(),
                                    getActivity().getString(R.string.vendor_code_unique)
                                            + " " + nameEditText.getText().toString().trim(),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Existing vendor code is empty/null
                        if (codeEditText != null && !codeEditText.getText().toString().trim().equals("") &&
                                !codeEditText.getText().toString().trim().equals("null")) {

                            if (!vendorRepository.isVendorCodeExists(codeEditText.getText().toString().trim())) {
                                objVendor.setId(getVendorCode.getId());
                                if ((getVendorCode.getAddress() != null) && (objVendor.getAddress() != null)) {
                                    objVendor.getAddress().setId(getVendorCode.getAddress().getId());
                                }
                                DataSourceHolder.getInstance().setVendor(objVendor);
                                long updateResult = vendorRepository.updateVendor();
                                showSaveResult(updateResult, SaveAction.UPDATE);
                                returnToPrevious(objVendor.getName());
                            } else {
                                Toast.makeText(getActivity(),
                                        getActivity().getString(R.string.vendor_code_unique)
                                                + " " + nameEditText.getText().toString().trim(),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(),
                                    getActivity().getString(R.string.vendor_code_insert_toast)
                                            + " " + nameEditText.getText().toString().trim(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else if (!codeEditText.getText().toString().trim().equals("") &&
                    !codeEditText.getText().toString().trim().equals("null")) {
                // 2) If this vendor name is new and a code was provided
                if (vendorRepository.isVendorCodeExists(codeEditText.getText().toString().trim())) {
                    // code already exists -> take the id of the vendor that owns it
                    String vendorName = vendorRepository.getVendorNameByCode(codeEditText.getText().toString().trim());
                    // Finds the code's owner by first getting that vendor's name from the code and
                    // then its id from the name.
                    objVendor.setId(Integer.valueOf(vendorRepository.getVendorIdByName(vendorName)).intValue());
                    DataSourceHolder.getInstance().setVendor(objVendor);
                    long saveResult = vendorRepository.updateVendor();
                    // Reported as ADD, so the add analytics event and the added message are used
                    // even though the repository runs an update.
                    showSaveResult(saveResult, SaveAction.ADD);
                    returnToPrevious(objVendor.getName());
                } else {
                    DataSourceHolder.getInstance().setVendor(objVendor);
                    long saveResult = vendorRepository.updateVendor();
                    showSaveResult(saveResult, SaveAction.UPDATE);
                    returnToPrevious(objVendor.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks name, code and city in that order and stops at the first empty one, focusing it. The
     * email is validated only when one was typed. If every check passes, mode chooses between
     * adding and updating.
     */
    private void validateAndSave() {
        final FormValidator formValidator = new FormValidator(getActivity());

        // Validate vendor name, code and city, then email
        if (formValidator.isEmptyField(nameEditText.getText().toString().trim(),
                R.string.empty_vendor_name, vendorNameLayout)) {
            focusAndShowKeyboard(nameEditText);
        } else if (formValidator.isEmptyField(codeEditText.getText().toString().trim(),
                R.string.vendor_code_toast, codeLayout)) {
            focusAndShowKeyboard(codeEditText);
        } else if (formValidator.isEmptyField(cityEditText.getText().toString().trim(),
                R.string.vendor_city_toast, cityLayout)) {
            focusAndShowKeyboard(cityEditText);
        } else if (!emailEditText.getText().toString().trim().equals("")) {
            // A badly formed email stops the save and shows a toast in addition to whatever
            // isInvalidEmail marks on emailLayout.
            if (formValidator.isInvalidEmail(emailEditText.getText().toString(), R.string.wrong_email_id, emailLayout)) {
                // invalid email -> informed via toast
                Toast.makeText(getActivity(), getActivity().getString(R.string.wrong_email_id), Toast.LENGTH_LONG).show();
            } else {
                // valid email -> proceed to save
                if (mode == null) {
                    saveNewVendor();
                } else {
                    if (mode.equals("Update")) updateVendor();
                }
            }
        } else {
            // no email entered -> proceed to save
            if (mode == null) {
                saveNewVendor();
            } else {
                if (mode.equals("Update")) updateVendor();
            }
        }
    }

    /*******************************************************
     * Text watcher methods implementation
     ********************************************************/
    @Override
    public void afterTextChanged(Editable editable) {
        // While the switch is on, rebuilds the code from the current name. A name longer than 3
        // characters gives its first 3 characters, and a shorter one gives all but its last: "Acme
        // Traders" gives "Acm", and "Bob" gives "Bo".
        if (generateCodeSwitch.isChecked()) {
            if (!nameEditText.getText().toString().trim().equals("")) {
                String prefix = null;
                String customerName = nameEditText.getText().toString().trim();
                if (customerName.trim().length() > 3) {
                    // The prefix comes from the trimmed name, so leading spaces never enter the
                    // code.
                    prefix = nameEditText.getText().toString().trim().substring(0, 3);
                } else {
                    // For a one-letter name such as "A", the length minus 1 is 0 and the prefix is
                    // "". The code is then the bare number.
                    prefix = nameEditText.getText().toString().trim()
                            .substring(0, customerName.trim().length() - 1);
                }

                if ((mode != null) && (mode.equals("Update"))) {
                    codeEditText.setText(prefix + vendorId);
                } else {
                    // In add mode the suffix is the vendor count plus one. For example, 41 stored
                    // vendors and "Acm" give "Acm42". The database is read on every keystroke.
                    int totalVendor = vendorRepository.getVendorCount();
                    int totalVendorSize = totalVendor + 1;
                    codeEditText.setText(String.valueOf(prefix + totalVendorSize));
                }
            } else {
                // When the name is cleared, edit mode restores the session vendor's code and add
                // mode empties the field.
                if ((mode != null) && (mode.equals("Update"))) {
                    codeEditText.setText(DataSourceHolder.getInstance().getVendor().getCode());
                } else {
                    codeEditText.setText("");
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Runs before the edit is applied, so it reads the old name. While the switch is on,
        // afterTextChanged always sets the code again for the same edit, so what this writes is
        // replaced.
        if (generateCodeSwitch.isChecked()) {
            if (!nameEditText.getText().toString().trim().equals("")) {
                String prefix = null;
                String customerName = nameEditText.getText().toString().trim();
                if (customerName.trim().length() > 3) {
                    prefix = nameEditText.getText().toString().trim().substring(0, 3);
                } else {
                    prefix = nameEditText.getText().toString().trim().substring(0, customerName.trim().length() - 1);
                }

                if ((mode != null) && mode.equals("update")) {
                    codeEditText.setText(prefix + vendorId);
                } else {
                    int totalVendor = vendorRepository.getVendorCount();
                    int totalVendorSize = totalVendor + 1;
                    codeEditText.setText(String.valueOf(prefix + totalVendorSize));
                }
            } else {
                if ((mode != null) && mode.equals("update")) {
                    if ((DataSourceHolder.getInstance().getVendor().getCode() != null) &&
                            !DataSourceHolder.getInstance().getVendor().getCode().equals("")) {
                        codeEditText.setText(DataSourceHolder.getInstance().getVendor().getCode());
                    }
                } else {
                    codeEditText.setText("");
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Also handles the checked event only for the generate switch, since this fragment is the
        // listener for that one switch.
        if (buttonView.getId() == R.id.generate_vendor_code) {
            if (isChecked) {
                // Turning the switch on with an empty name leaves the code field unchanged. The
                // code is filled once a name is typed, through the text watcher.
                if (!nameEditText.getText().toString().trim().equals("")) {
                    String prefix = null;
                    String customerName = nameEditText.getText().toString().trim();
                    if (customerName.trim().length() > 3) {
                        prefix = nameEditText.getText().toString().trim().substring(0, 3);
                    } else {
                        prefix = nameEditText.getText().toString().trim().substring(0, customerName.trim().length() - 1);
                    }

                    Log.d("UpdateValue", "" + mode);

                    if ((mode != null) && mode.equals("Update")) {
                        Log.d("CustomerCode", prefix + vendorId);
                        codeEditText.setText(prefix + vendorId);
                    } else {
                        // Uses the same count-plus-one rule as the text watcher. For example, 9
                        // vendors and "Zen" give "Zen10".
                        int totalCustomer = vendorRepository.getVendorCount();
                        codeEditText.setText(prefix + (totalCustomer + 1));
                    }
                }
            } else {
                // Turning the switch off discards a generated code. Edit mode puts back the
                // session vendor's code, and add mode clears the field.
                if ((mode != null) && mode.equals("Update")) {
                    codeEditText.setText(DataSourceHolder.getInstance().getVendor().getCode());
                } else {
                    codeEditText.setText("");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The save button is the only view registered for clicks, and it starts validation and
        // saving.
        if (v.getId() == R.id.add_vendor) {
            validateAndSave();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Hide the help menu on the update screen
        if ((mode != null) && (mode.equals("Update"))) {
            menu.findItem(R.id.help_guide).setVisible(false);
        } else {
            menu.findItem(R.id.help_guide).setVisible(true);
        }
        // Posted so that it runs after the current menu pass, when the help item's view may be in
        // the activity's view tree. If it is not found, no listener is set.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View v = MainActivity.instance.findViewById(R.id.help_guide);
                if (v != null) {
                    v.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long press unconsumed, so the view's
                            // default long-press handling still runs.
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_vendor, container, false);
        // Without this call the fragment does not receive onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        // The whole setup runs here, after rootView is inflated, because bindViews looks up every
        // view inside rootView.
        initialize();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the help screen with a "flag" naming the add-vendor guide.
        if (item.getItemId() == R.id.help_guide) {
            Bundle bundle = new Bundle();
            bundle.putString("flag", "add_vendor_guide");
            helpNavigator.openScreen("Help Document", bundle);
        }
        // Returns true for every item, not just help, so this fragment reports all menu selections
        // as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the same screen name in both add and edit mode, each time the fragment resumes.
        Analytics.getInstance().trackScreen("Add New Vendor");
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Repeats the generation rule of afterTextChanged for the edit in progress.
        // afterTextChanged then sets the same value again for the same keystroke.
        if (generateCodeSwitch.isChecked()) {
            if (!nameEditText.getText().toString().trim().equals("")) {
                String prefix = null;
                String customerName = nameEditText.getText().toString().trim();
                if (customerName.trim().length() > 3) {
                    prefix = nameEditText.getText().toString().trim().substring(0, 3);
                } else {
                    prefix = nameEditText.getText().toString().trim()
                            .substring(0, customerName.trim().length() - 1);
                }

                if ((mode != null) && (mode.equals("Update"))) {
                    codeEditText.setText(prefix + vendorId);
                } else {
                    int totalVendor = vendorRepository.getVendorCount();
                    int totalVendorSize = totalVendor + 1;
                    codeEditText.setText(String.valueOf(prefix + totalVendorSize));
                }
            } else {
                if ((mode != null) && (mode.equals("Update"))) {
                    codeEditText.setText(DataSourceHolder.getInstance().getVendor().getCode());
                } else {
                    codeEditText.setText("");
                }
            }
        }
    }

    /**
     * The keyboard is shown when the invalid field takes focus.
     */
    private void focusAndShowKeyboard(View view) {
        // The soft input mode is changed only when the view actually takes focus, so a field that
        // refuses focus leaves the keyboard state as it was.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private void returnToPrevious(final String vendorName) {
        try {
            // Only these three calling screens receive the saved name. Every other source,
            // including edit mode where sourceScreen stays "", clears savedVendorName.
            if ((sourceScreen != null) && (sourceScreen.equals("fromPurOrderForm") ||
                    sourceScreen.equals("fromPurRateOrderForm") || sourceScreen.equals("fromGoodsInward"))) {
                AddVendorFragment.savedVendorName = vendorName;
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                AddVendorFragment.savedVendorName = "";
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        } catch (Exception e) {
            // A failure to pop the back stack is only printed, so the form stays open without a
            // message.
            e.printStackTrace();
        }
    }
}
