/*
 * Provides one form screen that both creates a customer and edits an existing one. The customer's
 * details are stored in the fields of a Product, and its addresses are ProductInfo entries tagged
 * "billing", "shipping" or "billingShippingSame". onCreateView binds the views, wires the
 * listeners, fills the group spinner and then reads the arguments; a "party_name" argument
 * switches to edit mode, loads the stored customer with its addresses and copies them into the
 * form. The add button validates the required fields and collects optional extra attribute rows.
 * It then inserts a new customer after duplicate name and code checks, or updates the loaded one,
 * and pops the back stack on success. A customer code can be generated from the name's first
 * letters plus a number, and the phone-book menu item fills the form from a picked contact.
 */
package com.elveren.advance_product_catalog.Core.Customer.View.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.catalog.model.CategoryInfo;
import app.catalog.model.ItemDetail;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.customer.sync.CustomerSyncManager;
import app.catalog.adapter2.AdditionalAttributeAdapter;
import app.order.shipping.CountedItem;
import app.catalog.adapter.ShippingSpinnerAdapter;
import app.model.failed.FailedEntry;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AnimationUtil;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;

import java.util.ArrayList;

/**
 * Acts as its own click, checked-change and text listener. onClick serves the add button, the two
 * address toggles and the attributes button, and onCheckedChanged serves the code switch and the
 * same-address box. The TextWatcher methods are registered on the party name field only, so code
 * generation reacts to name edits alone.
 */
public class AddCustomerFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {
    /**
     * Inflated in onCreateView; every lookup in bindViews searches this view, so bindViews must
     * run after inflation.
     */
    View rootView;
    EditText customerCodeField;
    SwitchCompat generateCodeSwitch;
    Button addPartyButton, attributesButton;
    TextInputLayout partyNameLayout, customerCodeLayout, cityLayout, emailLayout;
    private LinearLayout attributesLayout;
    ImageButton addBillingButton, addShippingButton;
    private LinearLayout shippingLayout, billingLayout, sameAddressLayout;
    private AdditionalAttributeAdapter attributesAdapter;
    private CheckBox sameAddressCheckBox;
    private Spinner groupSpinner;
    private ShippingSpinnerAdapter groupAdapter;

    EditText partyNameField, companyNameField, emailField, customerAddressField, billingAddressField, zipCodeField, jobTitleField,
            customerStateField, altContactField, billingCityField, billingStateField, billingZipField, billingCountryField, shippingAddressField,
            shippingCityField, shippingState, shippingZipCode, shippingCountry, cityField, localityField, contactNoField, descriptionField;

    /**
     * Edit-mode values read from the arguments by readArguments; in add mode they stay null.
     * customerCodeValue is the code the customer had when loaded. It is what the code field
     * returns to when generation is turned off, and it is passed to updateCustomerCode alongside
     * the form's code.
     */
    String partyName, cityName, customerCodeValue, contactNoValue;
    /**
     * Label of the spinner entry last chosen, set by the spinner listener and written into the
     * customer's note by buildCustomer.
     */
    private String selectedGroup;

    /**
     * Stored customer loaded by id in edit mode, with its address entries attached; populateFields
     * reads the form values from it.
     */
    private Product customerData;
    /**
     * Value of the "fromView" argument; finishWithResult compares it with the order screen names
     * to decide whether to publish the saved customer in the static fields.
     */
    private String sourceView;

    /**
     * Mode read from the arguments: null means a new customer and "Update" means editing.
     * validateAndSave, buildCustomer, the code generator and the options menu all branch on it.
     */
    String flag = null;

    /**
     * Opens the help document screen from the options menu.
     */
    DateRangeHelper helpLauncher;

    /**
     * Store used for groups, customers, addresses, attribute rows and the customer count; some
     * calls set an import type on it before running.
     */
    private CustomerSyncManager customerDatabase;
    /**
     * Spinner data: two fixed entries at positions 0 and 1, followed by the stored groups from
     * loadCountedItems; findGroupPosition searches this list.
     */
    private ArrayList<CountedItem> customerGroups;
    /**
     * Static result fields written by finishWithResult for the order screens. After a save started
     * from one of them, they hold the new customer's name and id; after any other save, the name
     * is reset to an empty string.
     */
    public static String selectedGroupName = "";
    public static Integer selectedGroupId;

    /**
     * Quantity of the selected spinner item; buildCustomer writes it as the Product id only when
     * it is not null.
     */
    private Integer selectedGroupIdValue;
    /**
     * Id from the "id" argument; it loads the customer in readArguments and is the numeric suffix
     * of generated codes in update mode.
     */
    int customerId;


    /**
     * Attribute rows taken from the adapter by validateAttributes; save and update store them only
     * when the list is not empty.
     */
    private ArrayList<CategoryInfo> attributeList = new ArrayList<>();

    /**
     * Used by saveNewCustomer to refuse a party name or customer code that is already stored.
     */
    CatalogDatabaseHelper duplicateChecker;

    /**
     * Adds a group typed into the add-group dialog and selects it. An empty name does nothing. A
     * name the store already holds shows a toast and leaves return_value at 0, so the spinner is
     * neither reloaded nor moved. A positive insert result reloads the group list and only then
     * selects the new group, because its position exists only in the reloaded list. Exceptions are
     * printed and swallowed.
     */
    private void addCustomerGroup(String newGroupName) {
        try {
            if (!newGroupName.equals("")) {
                long return_value = 0;
                if (!customerDatabase.containsName(newGroupName)) {
                    return_value = customerDatabase.insertCustomerGroup(newGroupName);
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.customer_group_exists)
                            , Toast.LENGTH_LONG).show();
                }
                if (return_value > 0) {
                    loadCustomerGroups();
                    groupSpinner.setSelection(findGroupPosition(newGroupName));
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the form views in rootView and keeps most of them in fields. Must run before
     * setClickListeners, loadCustomerGroups and readArguments, which all use these fields.
     */
    private void bindViews() {
        attributesLayout = (LinearLayout) rootView.findViewById(R.id.additional_attributes);
        sameAddressLayout = (LinearLayout) rootView.findViewById(R.id.same_address);
        shippingLayout = (LinearLayout) rootView.findViewById(R.id.shipping);
        billingLayout = (LinearLayout) rootView.findViewById(R.id.billing);

        customerCodeField = (EditText) rootView.findViewById(R.id.customer_Code);
        customerCodeLayout = (TextInputLayout) rootView.findViewById(R.id.input_customer_code);
        generateCodeSwitch = (SwitchCompat) rootView.findViewById(R.id.generate_customer_code);

        partyNameField = (EditText) rootView.findViewById(R.id.party_name);
        customerAddressField = (EditText) rootView.findViewById(R.id.customerAddress);
        customerStateField = (EditText) rootView.findViewById(R.id.customerState);
        descriptionField = (EditText) rootView.findViewById(R.id.etDescription);

        addPartyButton = (Button) rootView.findViewById(R.id.add_party);
        addBillingButton = (ImageButton) rootView.findViewById(R.id.add_billing_address);
        addShippingButton = (ImageButton) rootView.findViewById(R.id.add_shipping_address);
        attributesButton = (Button) rootView.findViewById(R.id.attributes);

        partyNameLayout = (TextInputLayout) rootView.findViewById(R.id.input_party_name);
        cityLayout = (TextInputLayout) rootView.findViewById(R.id.input_city_name);
        cityField = (EditText) rootView.findViewById(R.id.city);
        TextInputLayout localityLayout = (TextInputLayout) rootView.findViewById(R.id.input_locality_name);
        localityField = (EditText) rootView.findViewById(R.id.et_locality);
        contactNoField = (EditText) rootView.findViewById(R.id.contactNo);

        TextInputLayout contactNoLayout = (TextInputLayout) rootView.findViewById(R.id.input_phone_number);

        emailLayout = (TextInputLayout) rootView.findViewById(R.id.input_email);
        TextInputLayout companyNameLayout = (TextInputLayout) rootView.findViewById(R.id.input_company_name);
        sameAddressCheckBox = (CheckBox) rootView.findViewById(R.id.cb_same_address);
        companyNameField = (EditText) rootView.findViewById(R.id.company_name);
        emailField = (EditText) rootView.findViewById(R.id.email);
        altContactField = (EditText) rootView.findViewById(R.id.alt_contact);
        jobTitleField = (EditText) rootView.findViewById(R.id.job_title);
        zipCodeField = (EditText) rootView.findViewById(R.id.zip_code);
        billingAddressField = (EditText) rootView.findViewById(R.id.billing_address);
        billingCityField = (EditText) rootView.findViewById(R.id.billing_city);
        billingStateField = (EditText) rootView.findViewById(R.id.billing_state);
        billingZipField = (EditText) rootView.findViewById(R.id.billing_zip_code);
        billingCountryField = (EditText) rootView.findViewById(R.id.billing_country);
        shippingAddressField = (EditText) rootView.findViewById(R.id.shiping_address);
        shippingCityField = (EditText) rootView.findViewById(R.id.shipping_city);
        shippingState = (EditText) rootView.findViewById(R.id.shipping_state);
        shippingZipCode = (EditText) rootView.findViewById(R.id.shipping_zip_code);
        shippingCountry = (EditText) rootView.findViewById(R.id.shipping_country);

        groupSpinner = (Spinner) rootView.findViewById(R.id.customer_group_spinner);

        // Code generation listens to this field alone; writing the code field elsewhere never
        // re-enters the watcher methods.
        partyNameField.addTextChangedListener(this);
    }


    /**
     * Returns true when the attributes section was never loaded, because attributesAdapter stays
     * null until loadAttributes finds attribute definitions. Otherwise it takes the adapter's
     * modifiedAttributes into attributeList and stamps each row with the current party name as
     * slug and customer code as name, tying the rows to this customer before they are stored. A
     * row whose label is null or the text "null" makes the result false, though the loop still
     * stamps the remaining rows. An empty list returns true.
     */
    private Boolean validateAttributes() {
        Boolean validate = true;
        if (attributesAdapter != null) {
            attributeList = new ArrayList<>();
            attributeList = attributesAdapter.modifiedAttributes;
            for (int i = 0; i < attributeList.size(); i++) {
                attributeList.get(i).setSlug(partyNameField.getText().toString().trim());
                attributeList.get(i).setName(customerCodeField.getText().toString().trim());
                if (attributeList.get(i).getLabel() == null || attributeList.get(i).getLabel().equals("null")) {
                    validate = false;
                }
            }
        }
        return validate;
    }

    /**
     * Both address toggles start tagged with the plus drawable id. onClick reads the tag as the
     * section's open or closed state, so the tags must exist before the first click;
     * populateFields later retags sections it opens with the minus id.
     */
    private void setClickListeners() {
        addPartyButton.setOnClickListener(this);
        addBillingButton.setTag(R.drawable.plus_icon_tax);
        addShippingButton.setTag(R.drawable.plus_icon_tax);
        addBillingButton.setOnClickListener(this);
        addShippingButton.setOnClickListener(this);
        generateCodeSwitch.setOnCheckedChangeListener(this);
        sameAddressCheckBox.setOnCheckedChangeListener(this);
        attributesButton.setOnClickListener(this);
    }

    /**
     * Copies the form into a new Product and reuses Product's fields for customer data. Name is
     * the party name, brand the customer code, note the group, code the city, barcode the
     * locality, url the address, summary the state, and discount the contact number. Unit is the
     * company, color the email, imageUrl the alt contact, size the job title, material the zip
     * code and origin the description. Addresses become ProductInfo entries in the attributes
     * list. Nothing is saved here; saveNewCustomer and updateCustomer store the result.
     */
    private Product buildCustomer() {
        ArrayList<ProductInfo> list = new ArrayList<ProductInfo>();
        ProductInfo productInfo_shipping = new ProductInfo();
        ProductInfo productInfo_billing;
        Product product = new Product();
        product.setName(partyNameField.getText().toString().trim());
        product.setBrand(customerCodeField.getText().toString());
        // The first spinner entry is stored under a different string resource,
        // customer_group_item3, while any other label is stored as it is; an empty label leaves
        // the note unset. selectedGroup must be non-null here, because equals is called on it.
        if (!selectedGroup.equals("")) {
            if (selectedGroup.equals(getActivity().getString(R.string.customer_group_item1))) {
                product.setNote(getActivity().getString(R.string.customer_group_item3));
            } else {
                product.setNote(selectedGroup);
            }
        }
        if (selectedGroupIdValue != null) {
            product.setId(selectedGroupIdValue);
        }

        // City, locality, address and state are trimmed, and an empty field is stored as an empty
        // string rather than left unset.
        if (cityField.getText().toString().equals("")) {
            product.setCode("");
        } else {
            product.setCode(cityField.getText().toString().trim());
        }
        if (localityField.getText().toString().equals("")) {
            product.setBarcode("");
        } else {
            product.setBarcode(localityField.getText().toString().trim());
        }
        if (customerAddressField.getText().toString().equals("")) {
            product.setUrl("");
        } else {
            product.setUrl(customerAddressField.getText().toString().trim());
        }
        if (customerStateField.getText().toString().equals("")) {
            product.setSummary("");
        } else {
            product.setSummary(customerStateField.getText().toString().trim());
        }
        // An empty contact number is stored as "0"; populateFields treats "0" as no number and
        // leaves the field blank, so the two must stay in agreement.
        if (!contactNoField.getText().toString().equals("")) {
            product.setDiscount(String.valueOf(contactNoField.getText().toString()));
        } else {
            product.setDiscount("0");
        }
        product.setUnit(companyNameField.getText().toString().trim());
        if (emailField.getText().toString().trim().equals("")) {
            product.setColor("");
        } else {
            product.setColor(emailField.getText().toString().trim());
        }
        if (!altContactField.getText().toString().equals("")) {
            product.setImageUrl(String.valueOf(altContactField.getText().toString()));
        } else {
            product.setImageUrl("");
        }
        product.setSize(jobTitleField.getText().toString().trim());
        product.setMaterial(zipCodeField.getText().toString().trim());

        // Each address entry uses name for the customer code, brand for the street address,
        // category for the city, imageUrl for the state, thumbUrl for the zip and price for the
        // country. Unit holds the tag that populateFields switches on.
        ArrayList<ProductInfo> listInfo = new ArrayList<ProductInfo>();
        productInfo_billing = new ProductInfo();
        productInfo_billing.setName(customerCodeField.getText().toString().trim());
        productInfo_billing.setBrand(billingAddressField.getText().toString().trim());
        productInfo_billing.setCategory(billingCityField.getText().toString().trim());
        productInfo_billing.setImageUrl(billingStateField.getText().toString().trim());
        productInfo_billing.setThumbUrl(billingZipField.getText().toString().trim());
        productInfo_billing.setPrice(billingCountryField.getText().toString().trim());
        productInfo_billing.setQuantity(1);

        product.setOrigin(descriptionField.getText().toString().trim());

        // Chooses which address entries to store. If every billing and shipping field is blank, a
        // new customer gets no entry while an update stores an empty billingShippingSame entry.
        // With billing blank but some shipping text, an update stores billingShippingSame if the
        // box is checked and otherwise a shipping entry; a new customer gets a shipping entry.
        // With some billing text, a checked box gives one billingShippingSame entry built from the
        // billing fields, and an unchecked box gives a billing entry plus a shipping entry when
        // any shipping field has text.
        if (billingAddressField.getText().toString().trim().equals("")
                && billingCityField.getText().toString().trim().equals("")
                && billingStateField.getText().toString().trim().equals("")
                && billingZipField.getText().toString().trim().equals("")
                && billingCountryField.getText().toString().trim().equals("")) {
            if (shippingAddressField.getText().toString().trim().equals("") &&
                    shippingCityField.getText().toString().trim().equals("") &&
                    shippingState.getText().toString().trim().equals("") &&
                    shippingZipCode.getText().toString().trim().equals("") &&
                    shippingCountry.getText().toString().trim().equals("")) {
                if (flag != null && flag.equals("Update")) {
                    productInfo_billing.setUnit("billingShippingSame");
                    listInfo.add(productInfo_billing);
                }
            } else {
                if (flag != null && flag.equals("Update")) {
                    if (sameAddressCheckBox.isChecked()) {
                        productInfo_billing.setUnit("billingShippingSame");
                        listInfo.add(productInfo_billing);
                    } else {
                        productInfo_shipping = new ProductInfo();
                        productInfo_shipping.setName(customerCodeField.getText().toString().trim());
                        productInfo_shipping.setBrand(shippingAddressField.getText().toString().trim());
                        productInfo_shipping.setCategory(shippingCityField.getText().toString().trim());
                        productInfo_shipping.setImageUrl(shippingState.getText().toString().trim());
                        productInfo_shipping.setThumbUrl(shippingZipCode.getText().toString().trim());
                        productInfo_shipping.setPrice(shippingCountry.getText().toString().trim());
                        productInfo_shipping.setQuantity(1);
                        productInfo_shipping.setUnit("shipping");
                        listInfo.add(productInfo_shipping);
                    }

                } else {
                    productInfo_shipping = new ProductInfo();
                    productInfo_shipping.setName(customerCodeField.getText().toString().trim());
                    productInfo_shipping.setBrand(shippingAddressField.getText().toString().trim());
                    productInfo_shipping.setCategory(shippingCityField.getText().toString().trim());
                    productInfo_shipping.setImageUrl(shippingState.getText().toString().trim());
                    productInfo_shipping.setThumbUrl(shippingZipCode.getText().toString().trim());
                    productInfo_shipping.setPrice(shippingCountry.getText().toString().trim());
                    productInfo_shipping.setQuantity(1);
                    productInfo_shipping.setUnit("shipping");
                    listInfo.add(productInfo_shipping);
                }
            }
        } else {
            // A checked box stores the billing fields only; onCheckedChanged already copied them
            // into the shipping fields, and populateFields fills both sections from this one
            // entry.
            if (sameAddressCheckBox.isChecked()) {
                productInfo_billing.setUnit("billingShippingSame");
                listInfo.add(productInfo_billing);
            } else {
                productInfo_billing.setUnit("billing");
                listInfo.add(productInfo_billing);
                if ((!shippingAddressField.getText().toString().trim().equals(""))
                        || (!shippingCityField.getText().toString().trim().equals(""))
                        || (!shippingState.getText().toString().trim().equals(""))
                        || (!shippingZipCode.getText().toString().trim().equals(""))
                        || (!shippingCountry.getText().toString().trim().equals(""))) {
                    productInfo_shipping = new ProductInfo();
                    productInfo_shipping.setName(customerCodeField.getText().toString().trim());
                    productInfo_shipping.setBrand(shippingAddressField.getText().toString().trim());
                    productInfo_shipping.setCategory(shippingCityField.getText().toString().trim());
                    productInfo_shipping.setImageUrl(shippingState.getText().toString().trim());
                    productInfo_shipping.setThumbUrl(shippingZipCode.getText().toString().trim());
                    productInfo_shipping.setPrice(shippingCountry.getText().toString().trim());
                    productInfo_shipping.setUnit("shipping");
                    listInfo.add(productInfo_shipping);
                }
            }
        }
        product.setAttributes(listInfo);
        return product;
    }

    /**
     * Keeps selectedGroup and selectedGroupIdValue in step with the spinner: each selection reads
     * the chosen CountedItem's label and quantity. loadCustomerGroups calls this after every
     * adapter swap.
     */
    private void setGroupSpinnerListener() {
        try {
            groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    CountedItem shippingFilterInfo = (CountedItem) groupSpinner
                            .getItemAtPosition(groupSpinner.getSelectedItemPosition());
                    selectedGroup = shippingFilterInfo.getLabel();
                    selectedGroupIdValue = shippingFilterInfo.getQuantity();
                    // The "add new group" entry opens a dialog instead of selecting a group
                    if (selectedGroup.equals(getActivity().getString(R.string.customer_group_item2))) {
                        showAddGroupDialog();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Copies customerData and the edit-mode argument values into the form; readArguments calls it
     * only after customerData is loaded. Values that are null, empty or the text "null" leave
     * their field blank. An exception anywhere is printed and skips the rest of the copying,
     * leaving later fields as they were.
     */
    private void populateFields() {
        try {

            // Selects the entry for the stored group note. customerGroups must already be filled,
            // which is why onCreateView calls loadCustomerGroups before readArguments; an
            // unmatched note selects position 0.
            groupSpinner.setSelection(findGroupPosition(customerData.getNote()));
            if (customerData.getOrigin() != null && !customerData.getOrigin().trim().equals("")) {
                descriptionField.setText(customerData.getOrigin());
            }

            // A stored code hides the generate switch, so the code cannot be regenerated, and the
            // error text on the field warns against editing it. A null customerCodeValue leaves
            // the switch as the layout defines it.
            if (customerCodeValue != null) {
                if (!customerCodeValue.equals("null") && !customerCodeValue.equals("")) {
                    generateCodeSwitch.setVisibility(View.GONE);
                    customerCodeField.setText(customerCodeValue);
                    customerCodeField.setError("Don't change/edit customer code,It should be unique for each customer.");
                } else {
                    generateCodeSwitch.setVisibility(View.VISIBLE);
                }
            }

            // setText on the party name fires the text watcher, which acts only while the generate
            // switch is checked.
            partyNameField.setText(partyName);
            cityField.setText(cityName);
            if (customerData.getBarcode() != null && (!customerData.getBarcode().equals("null") && (!customerData.getBarcode().equals("")))) {
                localityField.setText(customerData.getBarcode());
            } else {
                localityField.setText("");
            }

            if (customerData.getUrl() != null && (!customerData.getUrl().equals("null") && (!customerData.getUrl().equals("")))) {
                customerAddressField.setText(customerData.getUrl());
            } else {
                customerAddressField.setText("");
            }

            if (customerData.getSummary() != null && (!customerData.getSummary().equals("null") && (!customerData.getSummary().equals("")))) {
                customerStateField.setText(customerData.getSummary());
            } else {
                customerStateField.setText("");
            }


            companyNameField.setText(customerData.getUnit());
            if (customerData.getColor() != null && !customerData.getColor().equals("")) {
                emailField.setText(customerData.getColor());
            }
            // Matches the "0" that buildCustomer stores for an empty contact number, so such a
            // customer shows an empty field.
            if (!contactNoValue.equals("0")) {
                contactNoField.setText(String.valueOf(contactNoValue));
            }
            if (customerData.getImageUrl() != null && !customerData.getImageUrl().equals("")) {
                altContactField.setText(String.valueOf(customerData.getImageUrl()));
            }
            jobTitleField.setText(customerData.getSize());
            zipCodeField.setText(customerData.getMaterial());
            // Opens and fills the address sections from each entry's unit tag. Each opened toggle
            // is retagged with the minus id so onClick treats its section as open; entries with
            // other tags are ignored.
            if (customerData.getAttributes() != null && customerData.getAttributes().size() > 0) {
                for (int i = 0; i < customerData.getAttributes().size(); i++) {
                    switch (customerData.getAttributes().get(i).getUnit()) {
                        case "billing":
                            addBillingButton.setTag(R.drawable.minus_rounded);
                            billingLayout.setVisibility(View.VISIBLE);
                            addBillingButton.setImageResource(R.drawable.minus_rounded);
                            fillBillingFields(customerData.getAttributes().get(i));
                            break;
                        case "shipping":
                            addShippingButton.setTag(R.drawable.minus_rounded);
                            shippingLayout.setVisibility(View.VISIBLE);
                            addShippingButton.setImageResource(R.drawable.minus_rounded);
                            addShippingButton.setImageResource(R.drawable.minus_rounded);
                            fillShippingFields(customerData.getAttributes().get(i));
                            break;
                        // setChecked fires onCheckedChanged, which copies the billing fields as
                        // they stand into the shipping fields. The two fill calls after it then
                        // write this single entry into both sections, so both show the stored
                        // address.
                        case "billingShippingSame":
                            sameAddressCheckBox.setChecked(true);
                            addBillingButton.setTag(R.drawable.minus_rounded);
                            billingLayout.setVisibility(View.VISIBLE);
                            addBillingButton.setImageResource(R.drawable.minus_rounded);
                            addShippingButton.setTag(R.drawable.minus_rounded);
                            sameAddressLayout.setVisibility(View.VISIBLE);
                            shippingLayout.setVisibility(View.VISIBLE);
                            addShippingButton.setImageResource(R.drawable.minus_rounded);
                            fillBillingFields(customerData.getAttributes().get(i));
                            fillShippingFields(customerData.getAttributes().get(i));
                            break;


                    }

                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the extra-attribute rows each time the section is expanded. When a customer code is
     * typed, the customer's saved attribute rows are read by id under the "customer_attributes"
     * import type. The attribute definitions from getCustomerEntries are then passed, together
     * with those saved rows, to a new AdditionalAttributeAdapter. If there are no definitions, no
     * new adapter is made and a toast is shown.
     */
    private void loadAttributes() {
        try {
            ArrayList<CategoryInfo> attributeLoadList = new ArrayList<>();
            // Clears rows from a previous expansion so that opening the section again does not
            // stack duplicate rows.
            attributesLayout.removeAllViews();
            if (!customerCodeField.getText().toString().trim().equals("")) {
                // The import type is set on the store before the id lookup and the row reads that
                // follow.
                customerDatabase.setImportType("customer_attributes");
                ArrayList<Integer> pname = customerDatabase.findFilteredIds(customerCodeField.getText().toString().trim());
                if (pname != null && pname.size() != 0) {
                    for (int i = 0; i < pname.size(); i++) {
                        attributeLoadList.add(customerDatabase.getItem(pname.get(i)));
                    }

                }
            }
            ArrayList<ItemDetail> attributesList = customerDatabase.getCustomerEntries();
            if (attributesList.size() > 0) {
                attributesAdapter = new AdditionalAttributeAdapter(getActivity(), R.layout.adapter_additional_attributes, attributesList, attributeLoadList);
                // The rows go straight into a LinearLayout rather than a list view, so each row is
                // inflated at once by calling getView with no recycled view.
                for (int i = 0; i < attributesAdapter.getCount(); i++) {
                    // Get View from adapter and add it to parent layout
                    View v = attributesAdapter.getView(i, null, attributesLayout);
                    attributesLayout.addView(v);
                }

            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_attribute_available), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows a modal dialog for naming a new group, opened when the spinner's add entry is chosen.
     * It cannot be cancelled by an outside touch or by back, so it ends through its own buttons.
     * Close and discard move the spinner back to position 0, off the add entry. Submit passes the
     * trimmed name to addCustomerGroup, which moves the spinner to the new group only when the
     * insert succeeds.
     */
    private void showAddGroupDialog() {
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_new_customer_group);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.btnClose_tax);
        TextView submitNewTax = (TextView) dialog.findViewById(R.id.submit_customer_grp);
        TextView discardTax = (TextView) dialog.findViewById(R.id.close_customer_grp);
        final EditText groupName = (EditText) dialog.findViewById(R.id.et_customer_group);

        discardTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupSpinner.setSelection(0);
                dialog.dismiss();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                groupSpinner.setSelection(0);
                dialog.dismiss();
            }
        });
        submitNewTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newGroupName = groupName.getText().toString().trim();
                addCustomerGroup(newGroupName);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Stores the edited customer. filterCustomer reports problems by appending to failedEntries,
     * so an empty list after the call means success. On success the customer list's sort flag is
     * cleared. If attribute rows were collected, the stored code is first updated from
     * customerCodeValue to the form's code, and then the rows are written; a failure there shows a
     * toast and keeps the form open. Otherwise the form pops off the back stack. When the customer
     * write fails, only the first failed entry's message is shown.
     */
    private void updateCustomer() {
        try {
            Product product = new Product();
            product = buildCustomer();
            ArrayList<FailedEntry> failedEntries = new ArrayList<FailedEntry>();
            customerDatabase.filterCustomer(product, failedEntries, true);

            if (failedEntries.size() == 0) {
                CustomerListFragment.sortApplied = false; // a sorted list's snapshot holds the old values
                // attributeList is non-empty only after validateAttributes read rows from a loaded
                // attributes adapter.
                if (attributeList != null && attributeList.size() > 0) {
                    customerDatabase.setImportType("customer_attributes");
                    customerDatabase.updateCustomerCode(product.getBrand(), customerCodeValue);
                    customerDatabase.filterItems(attributeList, failedEntries);
                    if (failedEntries.size() > 0) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg)
                                , Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.customer_name_updated)
                                , Toast.LENGTH_SHORT).show();
                        if (getActivity() != null) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.customer_name_updated)
                            , Toast.LENGTH_SHORT).show();
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            } else {
                String errorMessages = failedEntries.get(0).getFailedEntry();
                Toast.makeText(getActivity(), errorMessages
                        , Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Runs checks in order and stops at the first failure, focusing the field involved: party name
     * present, customer code present, the code passing the validator's null-value check, and city
     * present. The email is optional, so its format is checked only when something is typed. The
     * attribute rows must then pass validateAttributes. A null flag saves a new customer and
     * "Update" updates the loaded one; any other flag value passes validation without saving.
     */
    private void validateAndSave() {
        try {
            FormValidator validator = new FormValidator(getActivity());
            if (validator.isEmptyField(partyNameField.getText().toString().trim(), R.string.empty_party_name,
                    partyNameLayout)) {
                focusView(partyNameField);
            } else if (validator.isEmptyField(customerCodeField.getText().toString().trim(), R.string.empty_customer_code,
                    customerCodeLayout)) {
                focusView(customerCodeField);
            } else if (validator.isNullValue(customerCodeField.getText().toString().trim(), R.string.customer_code_null,
                    customerCodeLayout)) {
                focusView(customerCodeField);
            } else if (validator.isEmptyField(cityField.getText().toString().trim(), R.string.empty_city,
                    cityLayout)) {
                focusView(cityField);
            } else {
                if (!emailField.getText().toString().trim().equals("")) {
                    if (validator.isInvalidEmail(emailField.getText().toString().trim(), R.string.wrong_email_id,
                            emailLayout)) {
                        focusView(emailField);
                    } else {
                        if (validateAttributes()) {
                            if (flag == null) {
                                saveNewCustomer();
                            } else if (flag.equals("Update")) {
                                updateCustomer();
                            }
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.attribute_not_valid), Toast.LENGTH_LONG).show();
                        }


                    }
                } else if (validateAttributes()) {
                    if (flag == null) {
                        saveNewCustomer();
                    } else if (flag.equals("Update")) {
                        updateCustomer();
                    }
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.attribute_not_valid), Toast.LENGTH_LONG).show();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Regenerates the customer code from the party name while the generate switch is on. A name
     * longer than three characters gives its first three as prefix; a shorter one gives the name
     * minus its last character. So "Anderson" gives "And", "Bob" gives "Bo" and "A" gives an empty
     * prefix. An update appends customerId, so id 7 gives "And7"; a new customer appends the
     * stored count plus one, so 41 customers give "And42". Clearing the name restores the loaded
     * code in an update or empties the field otherwise.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (generateCodeSwitch.isChecked()) {
            if (!partyNameField.getText().toString().trim().equals("")) {
                String customerCode = partyNameField.getText().toString().trim();
                int customerCount;
                String code;
                if (customerCode.trim().length() > 3) {
                    code = partyNameField.getText().toString().trim().substring(0, 3);
                } else {
                    code = partyNameField.getText().toString().trim().substring(0, customerCode.trim().length() - 1);
                }
                if (flag != null && flag.equals("Update")) {
                    customerCodeField.setText(code + customerId);
                } else {
                    customerCount = customerDatabase.getCustomerCount();
                    customerCode = code + (customerCount + 1);
                    customerCodeField.setText(String.valueOf(customerCode));
                }
            } else {
                if (flag != null && flag.equals("Update")) {
                    customerCodeField.setText(customerCodeValue);
                } else {
                    customerCodeField.setText("");
                }
            }

        }
    }

    /**
     * Runs before each edit is applied, so the name read here is the old text. onTextChanged and
     * afterTextChanged follow, and both set the code field from the new text, so whatever this
     * method writes is replaced while the switch is on. It uses the same prefix rules as
     * afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (generateCodeSwitch.isChecked()) {
            if (!partyNameField.getText().toString().trim().equals("")) {
                String customerCode = partyNameField.getText().toString().trim();
                String customerCodePrefix = "";
                int customerCount = 0;
                if (customerCode.trim().length() > 3) {
                    customerCodePrefix = partyNameField.getText().toString().trim().substring(0, 3);
                } else {
                    customerCodePrefix = partyNameField.getText().toString().trim().substring(0, customerCode.trim().length() - 1);
                }
                if (flag != null && flag.equals("update")) {
                    customerCode = customerCodePrefix + customerId;
                    customerCodeField.setText(customerCode);
                } else {
                    customerCount = customerDatabase.getCustomerCount();
                    customerCode = customerCodePrefix + (customerCount + 1);
                    customerCodeField.setText(String.valueOf(customerCode));
                }


            } else {
                if (flag != null && flag.equals("update")) {
                    if (customerCodeValue != null && !customerCodeValue.equals("")) {
                        customerCodeField.setText(customerCodeValue);
                    }
                } else {
                    customerCodeField.setText("");
                }

            }
        }
    }


    /**
     * Handles the contact picked through the phone-book menu item, which starts the picker with
     * request code 1; other codes and cancelled picks are ignored. The picked contact URI is
     * queried for the display name and the contact id. That id then selects the contact's mobile
     * number, work number, email rows and postal address rows from the contacts data tables.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();

            // Query the contact details
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);

            // Get the contact name
            String contactName = null;
            // Only the first row is read; with no rows the name stays null and the party name
            // field is left unchanged. Setting the name fires the text watcher, so with the switch
            // on the code is regenerated from the contact's name.
            if (cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                contactName = cursor.getString(nameIndex);
                partyNameField.setText(contactName);
            }
            cursor.close();

            // Log the contact name
            Log.d("", "Contact Name: " + contactName);


            // Query the contact ID
            cursor = getActivity().getContentResolver().query(uri, new String[]{
                    ContactsContract.Contacts._ID
            }, null, null, null);
            // Get the contact ID
            String contactId = "";
            // The id read here is the selection argument for the phone, email and postal queries
            // below.
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                contactId = cursor.getString(idIndex);

            }
            cursor.close();

            // Log the contact ID
            Log.d("", "Contact ID: " + contactId);


            // Query the mobile number for the contact
            String contactNumber = null;
            // Matches only rows of the mobile phone type; the contact id goes in as a selection
            // argument, while the type constant is joined into the selection text.
            Cursor phoneCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
                    new String[]{contactId}, null);
            if (phoneCursor.moveToFirst()) {
                int phoneIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                contactNumber = phoneCursor.getString(phoneIndex);

                // Keeps digits only, so "+1 (555) 010-2030" becomes "15550102030". A contact with
                // no mobile row leaves the contact number field as it was.
                contactNumber = contactNumber.replaceAll("[\\D]", "");
                contactNoField.setText(contactNumber);

            }
            phoneCursor.close();
            // Log the mobile number for the contact
            Log.d("", "Contact Phone Number: " + contactNumber);


            // Query the work number for the contact
            String secondContactNumber = null;
            phoneCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_WORK,
                    new String[]{contactId}, null);
            if (phoneCursor.moveToFirst()) {
                int phoneIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                secondContactNumber = phoneCursor.getString(phoneIndex);
                secondContactNumber = secondContactNumber.replaceAll("[\\D]", "");
            }
            // A missing work number clears the alternate contact field, so a value typed earlier
            // does not survive the pick.
            if (secondContactNumber != null && !secondContactNumber.equals("")) {
                altContactField.setText(secondContactNumber);
            } else {
                altContactField.setText("");
            }
            phoneCursor.close();

            // Query the email addresses for the contact
            String contactEmail = null;
            Cursor emailCursor = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
            // Walks every email row and keeps the last one's address; with no rows the email field
            // is cleared.
            while (emailCursor.moveToNext()) {
                contactEmail = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            }
            if (contactEmail != null && !contactEmail.equals("")) {
                emailField.setText(contactEmail);
            } else {
                emailField.setText("");
            }
            emailCursor.close();
            String contactAdd = null;

            String contactCity = null;
            String contactCountry = null;
            String contactZip = null;
            String contactState = null;


            // Query the postal address for the contact
            Cursor insideCursorAdd = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
            // Each postal row overwrites the previous values, so only the last address row is
            // used.
            while (insideCursorAdd.moveToNext()) {
                contactCity = insideCursorAdd.getString(insideCursorAdd.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                contactAdd = insideCursorAdd.getString(insideCursorAdd.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                contactCountry = insideCursorAdd.getString(insideCursorAdd.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
                contactZip = insideCursorAdd.getString(insideCursorAdd.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
                contactState = insideCursorAdd.getString(insideCursorAdd.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));

            }
            insideCursorAdd.close();
            // The address is applied when any of city, country or zip is present; a street alone
            // does not count. In that case the city and zip also go to the main city and zip
            // fields, and the billing fields receive whatever the row held, where null shows as
            // empty text. Otherwise the city, zip and billing fields are cleared, and the street,
            // possibly null, still goes to the billing address.
            if (contactCity != null || contactCountry != null || contactZip != null) {
                cityField.setText(contactCity);
                billingCountryField.setText(contactCountry);
                billingCityField.setText(contactCity);
                billingZipField.setText(contactZip);
                if (contactAdd != null) {
                    billingAddressField.setText(contactAdd);
                }
                zipCodeField.setText(contactZip);
                billingStateField.setText(contactState);
            } else {
                cityField.setText("");
                billingCityField.setText("");
                billingStateField.setText("");
                billingZipField.setText("");
                billingCountryField.setText("");
                billingAddressField.setText(contactAdd);
                zipCodeField.setText("");
                billingStateField.setText("");
            }


            // Read the email rows of the contact once more
            Cursor cur = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
            while (cur.moveToNext()) {
                String address = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));

            }
            cur.close();


        }
    }

    /**
     * Handles the generate switch and the same-address box, told apart by view id. Turning the
     * switch on builds a code with the same prefix and number rules as the text watcher, but only
     * when a name is typed. Turning it off puts back the loaded code in an update, or empties the
     * field otherwise.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.generate_customer_code:
                if (b == true) {
                    if (!partyNameField.getText().toString().trim().equals("")) {
                        String customerCode = partyNameField.getText().toString().trim();
                        String customerCodePrefix = "";
                        int customerCount = 0;
                        // The generated code is a name prefix followed by a number
                        if (customerCode.trim().length() > 3) {
                            customerCodePrefix = partyNameField.getText().toString().trim().substring(0, 3);
                        } else {
                            customerCodePrefix = partyNameField.getText().toString().trim().substring(0, customerCode.trim().length() - 1);
                        }
                        Log.d("UpdateValue", "" + flag);
                        if (flag != null && flag.equals("Update")) {
                            customerCode = customerCodePrefix + customerId;
                            Log.d("CustomerCode", customerCode);
                            customerCodeField.setText(customerCode);
                        } else {

                            customerCount = customerDatabase.getCustomerCount();
                            customerCode = customerCodePrefix + (customerCount + 1);
                            customerCodeField.setText(String.valueOf(customerCode));
                        }
                    }
                } else {
                    if (flag != null && flag.equals("Update")) {
                        customerCodeField.setText(customerCodeValue);
                    } else {
                        customerCodeField.setText("");
                    }
                }
                break;
            case R.id.cb_same_address:
                // Checking copies the billing address into the shipping fields; unchecking clears
                // every shipping field rather than restoring what it held before.
                if (b == true) {
                    shippingAddressField.setText(billingAddressField.getText().toString().trim());
                    shippingCityField.setText(billingCityField.getText().toString().trim());
                    shippingCountry.setText(billingCountryField.getText().toString().trim());
                    shippingState.setText(billingStateField.getText().toString().trim());
                    shippingZipCode.setText(billingZipField.getText().toString().trim());

                } else {
                    shippingAddressField.setText("");
                    shippingCityField.setText("");
                    shippingCountry.setText("");
                    shippingState.setText("");
                    shippingZipCode.setText("");

                }
                break;
        }

    }

    /**
     * Routes the add button to validateAndSave and toggles the billing, shipping and attributes
     * sections. Each address toggle keeps its state in its tag, where the plus drawable id means
     * closed and the minus id means open. The image shown follows the tag.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_party:
                validateAndSave();
                break;
            case R.id.add_billing_address:
                if (addBillingButton.getTag().equals(R.drawable.plus_icon_tax)) {
                    addBillingButton.setTag(R.drawable.minus_rounded);
                    billingLayout.setVisibility(View.VISIBLE);
                    addBillingButton.setImageResource(R.drawable.minus_rounded);
                } else {
                    addBillingButton.setTag(R.drawable.plus_icon_tax);
                    billingLayout.setVisibility(View.GONE);
                    addBillingButton.setImageResource(R.drawable.plus_icon_tax);
                }

                break;
            case R.id.add_shipping_address:
                // The same-address box is shown only when some billing field has text. It is
                // re-checked on every shipping toggle, because the billing text can change between
                // clicks.
                if (billingAddressField.getText().toString().trim().equals("")
                        && billingCityField.getText().toString().trim().equals("")
                        && billingStateField.getText().toString().trim().equals("") &&
                        billingZipField.getText().toString().trim().equals("")
                        && billingCountryField.getText().toString().trim().equals("")) {
                    sameAddressCheckBox.setVisibility(View.GONE);
                } else {
                    sameAddressCheckBox.setVisibility(View.VISIBLE);
                }
                if (addShippingButton.getTag().equals(R.drawable.plus_icon_tax)) {
                    addShippingButton.setTag(R.drawable.minus_rounded);
                    // The same-address row appears only when the billing section is also open;
                    // closing shipping hides it whatever billing's state.
                    if (addBillingButton.getTag().equals(R.drawable.minus_rounded)) {
                        sameAddressLayout.setVisibility(View.VISIBLE);
                    }
                    shippingLayout.setVisibility(View.VISIBLE);
                    addShippingButton.setImageResource(R.drawable.minus_rounded);
                } else {
                    sameAddressLayout.setVisibility(View.GONE);
                    addShippingButton.setTag(R.drawable.plus_icon_tax);
                    shippingLayout.setVisibility(View.GONE);
                    addShippingButton.setImageResource(R.drawable.plus_icon_tax);
                }
                break;
            case R.id.attributes:
                // Visibility is the state for the attributes section. collapseSection sets GONE at
                // once, so the next click sees the section closed. Each expansion calls
                // loadAttributes, replacing the previous rows and adapter.
                if (attributesLayout.getVisibility() == View.VISIBLE) {
                    collapseSection(attributesButton, attributesLayout);
                } else {
                    expandSection(attributesButton, attributesLayout);
                    loadAttributes();
                }
                break;


        }

    }

    /**
     * Shows the phone-book item in both modes and the help item only when adding. The posted
     * runnable runs on the main thread after this method returns and looks up the help item's view
     * in the activity, skipping a null result. Its long-click listener returns false, so a long
     * press is not consumed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.phoneBook).setVisible(true);
        if (flag != null && flag.equals("Update")) {
            menu.findItem(R.id.help_guide).setVisible(false);
        } else {
            menu.findItem(R.id.help_guide).setVisible(true);
        }
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                View add = MainActivity.instance.findViewById(R.id.help_guide);
                if (add != null) {
                    add.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }
            }
        });

    }

    /**
     * Order matters here: views are bound before listeners are set, and the group list is loaded
     * before readArguments, because populateFields finds the stored group by searching
     * customerGroups. setHasOptionsMenu makes the host call onCreateOptionsMenu for this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_party_name, container, false);
        duplicateChecker = new CatalogDatabaseHelper(MainActivity.instance);
        setHasOptionsMenu(true);
        helpLauncher = new DateRangeHelper(getActivity());
        customerDatabase = new CustomerSyncManager(getActivity());
        helpLauncher.onFragmentRemoved(getActivity());
        customerGroups = new ArrayList<>();

        bindViews();
        setClickListeners();
        loadCustomerGroups();
        readArguments();

        return rootView;
    }

    /**
     * The help item opens the "Help Document" screen with flag "add_customer_guide". The
     * phone-book item starts the system contact picker with request code 1, and its result arrives
     * in onActivityResult. Returns true for every item, handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.help_guide:
                Bundle bundle = new Bundle();
                bundle.putString("flag", "add_customer_guide");
                helpLauncher.openScreen("Help Document", bundle);
                break;
            case R.id.phoneBook:

                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 1);

                break;
        }

        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen to analytics on every resume, not only on the first display.
        Analytics.getInstance().trackScreen("Add New Customer");
    }

    /**
     * Applies the same generation as afterTextChanged to the new text, so the code field is
     * already current before afterTextChanged runs.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (generateCodeSwitch.isChecked()) {
            if (!partyNameField.getText().toString().trim().equals("")) {
                String customerCode = partyNameField.getText().toString().trim();
                int customerCount;
                String code;
                if (customerCode.trim().length() > 3) {
                    code = partyNameField.getText().toString().trim().substring(0, 3);
                } else {
                    code = partyNameField.getText().toString().trim().substring(0, customerCode.trim().length() - 1);
                }
                if (flag != null && flag.equals("Update")) {
                    customerCodeField.setText(code + customerId);
                } else {
                    customerCount = customerDatabase.getCustomerCount();
                    customerCode = code + (customerCount + 1);
                    customerCodeField.setText(String.valueOf(customerCode));
                }
            } else {
                if (flag != null && flag.equals("Update")) {
                    customerCodeField.setText(customerCodeValue);
                } else {
                    customerCodeField.setText("");
                }
            }

        }


    }

    /**
     * Builds the spinner list from the stored groups and puts two fixed entries in front. Position
     * 0 is customer_group_item1, which buildCustomer stores under another label and
     * findGroupPosition falls back to. Position 1 is customer_group_item2, which opens the
     * add-group dialog. Each call sets a new adapter and attaches the selection listener again; an
     * exception is printed and leaves the spinner's adapter as it was.
     */
    private void loadCustomerGroups() {
        try {
            customerGroups = new ArrayList<>();
            customerGroups = customerDatabase.loadCountedItems();
            CountedItem info = new CountedItem();
            info.setLabel(getActivity().getString(R.string.customer_group_item1));
            customerGroups.add(0, info);
            CountedItem infoValue = new CountedItem();
            infoValue.setLabel(getActivity().getString(R.string.customer_group_item2));
            customerGroups.add(1, infoValue);
            groupAdapter = new ShippingSpinnerAdapter(MainActivity.instance, R.layout.shipping_list, customerGroups);
            groupSpinner.setAdapter(groupAdapter);
            setGroupSpinnerListener();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Writes an address entry into the shipping fields with the mapping buildCustomer uses: brand
     * is the street, category the city, imageUrl the state, thumbUrl the zip and price the
     * country.
     */
    private void fillShippingFields(ProductInfo billingInfo) {
        try {
            shippingAddressField.setText(billingInfo.getBrand());
            shippingCityField.setText(billingInfo.getCategory());
            shippingState.setText(billingInfo.getImageUrl());
            shippingZipCode.setText(billingInfo.getThumbUrl());
            shippingCountry.setText(billingInfo.getPrice());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes an address entry into the billing fields with the same mapping. It then shows the
     * same-address box only when some billing field has text, the rule onClick also applies when
     * the shipping section is toggled.
     */
    private void fillBillingFields(ProductInfo billingInfo) {
        try {
            billingAddressField.setText(billingInfo.getBrand());
            billingCityField.setText(billingInfo.getCategory());
            billingStateField.setText(billingInfo.getImageUrl());
            billingZipField.setText(billingInfo.getThumbUrl());
            billingCountryField.setText(billingInfo.getPrice());
            if (billingAddressField.getText().toString().trim().equals("")
                    && billingCityField.getText().toString().trim().equals("")
                    && billingStateField.getText().toString().trim().equals("") &&
                    billingZipField.getText().toString().trim().equals("")
                    && billingCountryField.getText().toString().trim().equals("")) {
                sameAddressCheckBox.setVisibility(View.GONE);
            } else {
                sameAddressCheckBox.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Makes the section visible before starting the expand animation, then marks the button as
     * open with the yellow border and the minus icon.
     */
    private void expandSection(Button button, LinearLayout linearLayout) {
        linearLayout.setVisibility(View.VISIBLE);
        AnimationUtil.expand(MainActivity.instance, linearLayout);
        button.setBackgroundResource(R.drawable.text_border_yellow);
        button.setTextColor(getResources().getColor(R.color.c_white));
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.minus, 0);
    }

    /**
     * Decides the screen's mode from the arguments. A "party_name" key means editing: the values
     * are read, the customer is loaded by id, and addresses loaded by code replace its attributes
     * when the lookup returns a list. The form is then filled, and the button and title switch to
     * update wording. A "fromView" key means adding from another screen, recorded in sourceView
     * for finishWithResult. No arguments means a plain add; a bundle with neither key leaves the
     * title unchanged.
     */
    private void readArguments() {
        try {
            if (getArguments() != null) {
                Bundle b1 = this.getArguments();
                if (b1.containsKey("party_name")) {
                    partyName = b1.getString("party_name");
                    cityName = b1.getString("city");
                    flag = b1.getString("flag");
                    customerCodeValue = b1.getString("customer_code");
                    customerId = b1.getInt("id");
                    Log.d("IDvalue", "" + customerId);
                    contactNoValue = b1.getString("contact_no");

                    customerData = new Product();
                    // getCustomer's result replaces the empty Product made above; populateFields
                    // needs this customer to be non-null.
                    customerData = customerDatabase.getCustomer(customerId);
                    if (customerCodeValue != null && !customerCodeValue.equals("")) {
                        ArrayList<ProductInfo> addressList = customerDatabase.loadAddresses(customerCodeValue);
                        if (addressList != null) {
                            customerData.setAttributes(customerDatabase.loadAddresses(customerCodeValue));
                        }


                    }
                    populateFields();
                    addPartyButton.setText(getActivity().getString(R.string.update));
                    androidx.appcompat.app.ActionBar actionbar = MainActivity.instance.getSupportActionBar();
                    actionbar.setDisplayHomeAsUpEnabled(false);
                    actionbar.setDisplayShowHomeEnabled(true);
                    actionbar.setDisplayShowTitleEnabled(true);
                    actionbar.setTitle(getString(R.string.edit_party));
                    MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.edit_party));
                } else if (b1.containsKey("fromView")) {
                    androidx.appcompat.app.ActionBar actionbar = MainActivity.instance.getSupportActionBar();
                    actionbar.setDisplayHomeAsUpEnabled(false);
                    actionbar.setDisplayShowHomeEnabled(true);
                    actionbar.setDisplayShowTitleEnabled(true);
                    actionbar.setTitle(getString(R.string.add_new_customer));

                    sourceView = b1.getString("fromView");
                }
            } else {
                androidx.appcompat.app.ActionBar actionbar = MainActivity.instance.getSupportActionBar();
                actionbar.setDisplayHomeAsUpEnabled(false);
                actionbar.setDisplayShowHomeEnabled(true);
                actionbar.setDisplayShowTitleEnabled(true);
                actionbar.setTitle(getString(R.string.add_party));
                MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.add_party));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inserts a new customer. A party name or customer code the duplicate checker already finds is
     * refused with a toast, and the form stays open. Otherwise filterCustomers receives a
     * one-element list and appends to failedEntries on failure, so an empty list means the insert
     * worked. The attribute rows collected by validateAttributes are stored next. Only when every
     * write succeeds is the add tracked, a toast shown and finishWithResult called with the name
     * and code.
     */
    private void saveNewCustomer() {
        try {
            ArrayList<Product> products = new ArrayList<>();
            Product product = new Product();
            product = buildCustomer();
            products.add(product);
            Log.d("groupname", ":" + selectedGroup);
            if (!selectedGroup.equals("")) {
                if (selectedGroup.equals(getActivity().getString(R.string.customer_group_item1))) {
                    product.setNote(getActivity().getString(R.string.customer_group_item3));
                } else {
                    product.setNote(selectedGroup);
                }
            }

            // The name is checked before the code, and the first match shows its toast without
            // writing anything.
            if (duplicateChecker.checkPartyNameExist(product.getName())) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.customer_Name_already_Available), Toast.LENGTH_LONG).show();
            } else if (duplicateChecker.partyCodeExists(customerCodeField.getText().toString().trim())) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.customer_code_available), Toast.LENGTH_LONG).show();
            } else {
                ArrayList<FailedEntry> failedEntries = new ArrayList<FailedEntry>();
                customerDatabase.filterCustomers(products, failedEntries, true);
                if (failedEntries.size() > 0) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg)
                            , Toast.LENGTH_LONG).show();
                } else {
                    CustomerListFragment.sortApplied = false; // a sorted list's snapshot lacks the new customer
                    if (attributeList != null && attributeList.size() > 0) {
                        customerDatabase.filterItems(attributeList, failedEntries);
                        if (failedEntries.size() > 0) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg)
                                    , Toast.LENGTH_LONG).show();
                        } else {
                            Analytics.getInstance().trackEvent("Customer", "Add", "Add New Customer", 1L);
                            Toast.makeText(getActivity(), getActivity().getString(R.string.customer_name_added)
                                    , Toast.LENGTH_LONG).show();
                            finishWithResult(product.getName(), product.getBrand());
                        }
                    } else {
                        Analytics.getInstance().trackEvent("Customer", "Add", "Add New Customer", 1L);
                        Toast.makeText(getActivity(), getActivity().getString(R.string.customer_name_added)
                                , Toast.LENGTH_SHORT).show();
                        finishWithResult(product.getName(), product.getBrand());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the last position whose label matches customerGroupValue, ignoring case. Once
     * loadCustomerGroups has run, position 0 carries the customer_group_item1 label and always
     * matches, so no match yields 0. For item1, item2, "Retail", "Wholesale" and the value
     * "retail", pos becomes 0 and then 2, so 2 is returned. A null value matches only position 0.
     */
    public int findGroupPosition(String customerGroupValue) {
        int pos = 0;
        for (int i = 0; i < customerGroups.size(); i++) {
            if ((customerGroups.get(i).getLabel().equals(getActivity().getString(R.string.customer_group_item1)))
                    || (customerGroups.get(i).getLabel().equalsIgnoreCase(customerGroupValue))) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Starts the collapse animation, then sets the section GONE right away so that onClick's
     * visibility test sees it closed on the next click. The button returns to the grey border and
     * the plus icon.
     */
    private void collapseSection(Button button, LinearLayout linearLayout) {
        AnimationUtil.collapse(MainActivity.instance, linearLayout);
        linearLayout.setVisibility(View.GONE);
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.plus, 0);
        button.setBackgroundResource(R.drawable.text_border_grey);
        button.setTextColor(getResources().getColor(R.color.c_white));

    }

    /**
     * Looks up the saved customer's id by its code and closes the form; brand is the customer
     * code, as buildCustomer stores it. When the form was opened from one of the four order or
     * delivery-memo screens, the static fields receive the customer's name and id before the pop.
     * Any other source clears the name.
     */
    private void finishWithResult(String name, String brand) {
        try {
            Integer customerId = customerDatabase.getCustomerIdByCode(brand);
            // Order forms read the new customer back from the static fields
            if (sourceView != null && (sourceView.equals("fromStdOrderForm") || sourceView.equals("fromTaxOrderForm") || sourceView.equals("fromInventoryOrderForm") || sourceView.equals("fromDeliveryMemo"))) {
                selectedGroupName = name;
                selectedGroupId = customerId;
                getActivity().getSupportFragmentManager().popBackStack();

            } else {
                selectedGroupName = "";
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * requestFocus returns true only when the view took focus; in that case the window's soft
     * input mode is set to hidden while the field shows its validation error.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        }
    }


}
