/*
 * Shows one stored customer's details and lets the user toggle which fields appear, call the
 * customer's numbers, open an edit form or delete the record. onCreateView inflates the layout and
 * runs setupViews, which binds views, builds helpers, loads the customer named by the "id"
 * argument and fills the rows through populateDetails and the two address binders. The
 * customerSettings snapshot read in initServices, and again when the settings dialog opens, decides which rows show. The settings dialog
 * writes each switch change back through prefsManager, but only the group row reacts at once,
 * because populateDetails runs only from onCreateView.
 */
package com.elveren.advance_product_catalog.Core.Customer.View.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.catalog.model.CategoryInfo;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.customer.sync.CustomerSyncManager;
import app.catalog.adapter2.CustomerAttributeAdapter;
import app.store.records.model.ConfigRecord;
import app.facade.DataFacade;

import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;

import java.util.ArrayList;

public class CustomerDetailFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Built on MainActivity.instance rather than the fragment's activity; it supplies the session
     * config in initServices and receives every updateSession write from the settings switches.
     */
    private DataFacade prefsManager;
    /**
     * Config snapshot taken in initServices and again when the settings dialog opens; its isShow* flags gate rows in populateDetails
     * and the address binders, and they set the starting state of the dialog switches.
     */
    private ConfigRecord customerSettings;
    /**
     * Layout inflated in onCreateView; bindViews looks up every row and text view through it, so
     * bindViews must not run before inflation.
     */
    private View rootView;

    /**
     * Used only by the delete dialog, whose deleteParty result decides whether deletion is
     * reported as successful.
     */
    private CatalogDatabaseHelper dbHelper;
    /**
     * Filled by loadCustomer only when the fragment has arguments; populateDetails, onClick,
     * openEditForm and the delete dialog all read it.
     */
    private Product customer;
    /**
     * Loads the customer, its addresses and its attribute items, and during deletion supplies the
     * ids, the count check and removeAllById.
     */
    private CustomerSyncManager customerDatabase;
    /**
     * Used for openScreen navigation and for booleanToFlag, which turns a switch state into the
     * value stored by updateSession.
     */
    private DateRangeHelper dateRangeHelper;

    /**
     * Value views from the fragment layout, bound in bindViews and written by populateDetails,
     * bindBillingAddress and bindShippingAddress.
     */
    private TextView customerNameText, codeText, contactNameText, cityText, stateText,
            addressText, phoneText, altPhoneText, jobTitleText, zipCodeText, emailText,
            commentText, localityText, billAddressText, billCityText, billStateText, billZipCodeText, billCountryText,
            shippAddressText, shippCityText, shippStateText, shippZipCodeText, shippCountryText, customerGroupText, attributeHeaderText;
    /**
     * Shown only when the matching number is present and allowed by settings; both send their
     * clicks to onClick, which starts the call.
     */
    private ImageView callIcon, callAltPhoneIcon;
    /**
     * Edit and delete come from the fragment layout; doneButton comes from the settings dialog and
     * is looked up again each time the dialog is built.
     */
    private Button editButton, deleteButton, doneButton;
    /**
     * Row containers hidden with GONE, so a hidden field takes no space; each section layout also
     * holds the per-component rows of its address.
     */
    private LinearLayout attributeDetailLayout, billingLayout, shippingLayout, commentLayout
            , customerNameLayout, customerCodeLayout, contactNameLayout, cityLayout, addressLayout, stateLayout,
            zipCodeLayout, phoneLayout, altPhoneLayout, jobTitleLayout, emailLayout,
            billAddressLayout, billCityLayout, billStateLayout, billZipCodeLayout, billCountryLayout
            , shippAddressLayout, shippCityLayout, shippStateLayout, shippZipCodeLayout, shippCountryLayout, localityLayout, customerGroupLayout;
    /**
     * Switches from the settings dialog layout, replaced by bindSwitches each time the dialog
     * opens, so they are null until the dialog first shows.
     */
    private SwitchCompat groupSwitch, nameSwitch, codeSwitch, contactSwitch, citySwitch, localitySwitch, phoneSwitch,
            altPhoneSwitch, jobTitleSwitch, emailSwitch, billingSwitch, shippingSwitch, attributeSwitch;

    /**
     * Needs an attached activity, because every helper is built from getActivity(); loadCustomer
     * depends on customerDatabase and customerSettings being set here first.
     */
    private void initServices() {
        customerDatabase = new CustomerSyncManager(getActivity());
        dateRangeHelper = new DateRangeHelper(getActivity());
        dbHelper = new CatalogDatabaseHelper(getActivity());
        prefsManager = new DataFacade(MainActivity.instance);
        customerSettings = new ConfigRecord();
        // Read again each time the settings dialog opens, so later switch writes reach the
        // flags this class consults from then on.
        customerSettings = prefsManager.getCurrentSession();
    }

    /**
     * Runs first in setupViews, because populateDetails writes to every field looked up here;
     * attributeHeaderText needs no cast because findViewById is generic.
     */
    private void bindViews() {
        billingLayout = (LinearLayout) rootView.findViewById(R.id.billing_layout);
        shippingLayout = (LinearLayout) rootView.findViewById(R.id.shipping_layout);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.comment_layout);
        attributeDetailLayout = (LinearLayout) rootView.findViewById(R.id.attribute_detail);
        customerNameLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_name);
        customerCodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_code);
        contactNameLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_contact_name);
        cityLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_city);
        addressLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_add);
        stateLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_state);
        zipCodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_zip_code);
        phoneLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_phone_no);
        altPhoneLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_alt_phone_no);
        jobTitleLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_job_title);
        emailLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_email);
        billAddressLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_bill_address);
        billCityLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_bill_city);
        billStateLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_bill_state);
        billZipCodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_bill_zip_code);
        billCountryLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_bill_country);
        shippAddressLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_shipp_address);
        shippCityLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_shipp_city);
        shippStateLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_shipp_state);
        shippZipCodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_shipp_zip_code);
        shippCountryLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_shipp_country);
        localityLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_locality);
        customerGroupLayout = (LinearLayout) rootView.findViewById(R.id.ll_cust_group);

        attributeHeaderText = rootView.findViewById(R.id.attribute_detail_header);
        customerNameText = (TextView) rootView.findViewById(R.id.tv_Customer_Name);
        codeText = (TextView) rootView.findViewById(R.id.tv_code);
        contactNameText = (TextView) rootView.findViewById(R.id.tv_contact_name);
        cityText = (TextView) rootView.findViewById(R.id.tv_city);
        addressText = (TextView) rootView.findViewById(R.id.tv_address);
        stateText = (TextView) rootView.findViewById(R.id.tv_state);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone_no);
        altPhoneText = (TextView) rootView.findViewById(R.id.alt_Phone_no);
        jobTitleText = (TextView) rootView.findViewById(R.id.tv_JobTitle);
        zipCodeText = (TextView) rootView.findViewById(R.id.tv_zipCode);
        emailText = (TextView) rootView.findViewById(R.id.tv_Email);
        commentText = (TextView) rootView.findViewById(R.id.tvComment);
        localityText = (TextView) rootView.findViewById(R.id.tv_locality);
        billAddressText = (TextView) rootView.findViewById(R.id.tv_Billing_Address);
        billCityText = (TextView) rootView.findViewById(R.id.tvcity);
        billStateText = (TextView) rootView.findViewById(R.id.tvstate);
        billZipCodeText = (TextView) rootView.findViewById(R.id.tvZipcodeBilling);
        billCountryText = (TextView) rootView.findViewById(R.id.tv_Billing_country);
        shippAddressText = (TextView) rootView.findViewById(R.id.tvAddressShipping);
        shippCityText = (TextView) rootView.findViewById(R.id.tvCityShipping);
        shippStateText = (TextView) rootView.findViewById(R.id.tvStateShipping);
        shippZipCodeText = (TextView) rootView.findViewById(R.id.tvZipcodeShipping);
        shippCountryText = (TextView) rootView.findViewById(R.id.tvCountryShipping);
        customerGroupText = (TextView) rootView.findViewById(R.id.tv_Customer_Group);

        callIcon = (ImageView) rootView.findViewById(R.id.call_icon);
        callAltPhoneIcon = (ImageView)rootView.findViewById(R.id.call_alt_phone);
        editButton = (Button) rootView.findViewById(R.id.btn_edit);
        deleteButton = (Button) rootView.findViewById(R.id.btn_delete);
    }

    /**
     * Decides each row by two tests, the settings flag and whether the value has content; address,
     * state, zip code and comment ignore settings and test content only. Empty means null or "",
     * and for address, state, locality and comment also the literal text "null", so an address
     * stored as "null" hides its row.
     */
    private void populateDetails() {


        // A null group hides the row; a group equal to the customer_group_item1 string is shown as
        // the customer_group_item3 string, and any other group is shown as stored.
        if (customerSettings.isShowCustomerGroup()) {
            if (customer.getCustomerGroup() == null) {
                customerGroupLayout.setVisibility(View.GONE);
            } else {
                if (customer.getCustomerGroup().equals(getActivity().getString(R.string.customer_group_item1))) {
                    customerGroupText.setText(getActivity().getString(R.string.customer_group_item3));
                } else {
                    customerGroupText.setText(customer.getCustomerGroup());
                }
            }
        } else
            customerGroupLayout.setVisibility(View.GONE);

        // Name and city test only their flags, so an empty name or city still leaves its row
        // visible.
        if (customerSettings.isShowCustomerName()) {
            customerNameText.setText(customer.getPartyName());
        } else {
            customerNameLayout.setVisibility(View.GONE);
        }
        // The null test comes first so that short-circuit evaluation keeps equals from being
        // called on null.
        if (customer.getCustomerCode() == null || customer.getCustomerCode().equals("") || !customerSettings.isShowCustomerCode())
            customerCodeLayout.setVisibility(View.GONE);
        else {
            codeText.setText(customer.getCustomerCode());
        }
        if (customerSettings.isShowCity()) {
            cityText.setText(customer.getCity());
        } else {
            cityLayout.setVisibility(View.GONE);
        }
        if (customer.getAddress() == null || customer.getAddress().equals("null") || customer.getAddress().equals("")) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressText.setText(customer.getAddress());
            addressLayout.setVisibility(View.VISIBLE);
        }
        if (customer.getState() == null || customer.getState().equals("null") || customer.getState().equals("")) {
            stateLayout.setVisibility(View.GONE);
        } else {
            stateText.setText(customer.getState());
            stateLayout.setVisibility(View.VISIBLE);
        }
        if (customer.getLocality() == null || customer.getLocality().equals("null") || customer.getLocality().equals("") || !customerSettings.isShowLocality()) {
            localityLayout.setVisibility(View.GONE);
        } else {
            localityText.setText(customer.getLocality());
            localityLayout.setVisibility(View.VISIBLE);
        }
        if (customer.getContactName() == null || customer.getContactName().equals("") || !customerSettings.isShowContactName()) {
            contactNameLayout.setVisibility(View.GONE);
        } else {
            contactNameText.setText(customer.getContactName());
            contactNameLayout.setVisibility(View.VISIBLE);
        }
        // The call icon becomes INVISIBLE rather than GONE, so it keeps its space, while the phone
        // row itself is removed.
        if (customer.getContactNo() == null || customer.getContactNo().equals("") || !customerSettings.isShowPhoneNo()) {
            callIcon.setVisibility(View.INVISIBLE);
            phoneLayout.setVisibility(View.GONE);
        } else {
            callIcon.setVisibility(View.VISIBLE);
            phoneText.setText(String.valueOf(customer.getContactNo()));
            phoneLayout.setVisibility(View.VISIBLE);
        }
        if (customer.getAltPhoneNo() == null || customer.getAltPhoneNo().equals("") || !customerSettings.isShowAltPhoneNo()) {
            callAltPhoneIcon.setVisibility(View.INVISIBLE);
            altPhoneLayout.setVisibility(View.GONE);
        } else {
            callAltPhoneIcon.setVisibility(View.VISIBLE);
            altPhoneText.setText(String.valueOf(customer.getAltPhoneNo()));
            altPhoneLayout.setVisibility(View.VISIBLE);
        }
        // The zip code is trimmed before the empty test, so a value of only spaces hides the row.
        if (customer.getZipCode() == null || customer.getZipCode().trim().equals("")) {
            zipCodeLayout.setVisibility(View.GONE);
        } else {
            zipCodeLayout.setVisibility(View.VISIBLE);
            zipCodeText.setText(customer.getZipCode());
        }
        if (customer.getJobTitle() == null || customer.getJobTitle().equals("") || !customerSettings.isShowJobTitle()) {
            jobTitleLayout.setVisibility(View.GONE);
        } else {
            jobTitleLayout.setVisibility(View.VISIBLE);
            jobTitleText.setText(customer.getJobTitle());
        }
        if (customer.getEmail() == null || customer.getEmail().equals("") || !customerSettings.isShowEmail()) {
            emailLayout.setVisibility(View.GONE);
        } else {
            emailLayout.setVisibility(View.VISIBLE);
            emailText.setText(customer.getEmail());
        }
        // The trimmed empty test runs before the "null" test; a comment of only spaces is hidden
        // the same way as a missing one.
        if (customer.getOrigin() == null || customer.getOrigin().trim().equals("") || customer.getOrigin().equals("null")) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            commentText.setText(customer.getOrigin());
        }
        // Both sections start hidden and only an address of a recognised type reveals them, so a
        // customer with no addresses, or only unknown types, shows neither section.
        billingLayout.setVisibility(View.GONE);
        shippingLayout.setVisibility(View.GONE);
        if (customer.getAddresses() != null && customer.getAddresses().size() > 0) {
            for (int i = 0; i < customer.getAddresses().size(); i++) {

                // The type is matched exactly, case included; if two addresses share a section,
                // for example "billing" then "billingShippingSame", the later one's values
                // overwrite the earlier's in that section.
                switch (customer.getAddresses().get(i).getAddressType()) {
                    case "billing":
                        billingLayout.setVisibility(View.VISIBLE);
                        bindBillingAddress(customer.getAddresses().get(i));
                        break;
                    case "shipping":
                        shippingLayout.setVisibility(View.VISIBLE);
                        bindShippingAddress(customer.getAddresses().get(i));
                        break;
                    // One record fills both sections; each binder may then hide its section again
                    // according to its own settings flag or empty content.
                    case "billingShippingSame":
                        billingLayout.setVisibility(View.VISIBLE);
                        bindBillingAddress(customer.getAddresses().get(i));
                        shippingLayout.setVisibility(View.VISIBLE);
                        bindShippingAddress(customer.getAddresses().get(i));
                        break;

                }
            }
        } else {
            billingLayout.setVisibility(View.GONE);
            shippingLayout.setVisibility(View.GONE);
        }

        // The adapter is used only to build one view per attribute, which is appended to
        // attributeDetailLayout; the header is shown only when at least one row was added.
        if (customerSettings.isShowAttribute()) {
            if (customer.getCategories() != null && customer.getCategories().size() > 0) {
                CustomerAttributeAdapter adapter = new CustomerAttributeAdapter(getActivity(), R.layout.customer_attribute_detail_adapter, customer.getCategories());
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Passing null as convertView makes the adapter inflate a new view for every
                    // row, since nothing is recycled in a plain LinearLayout.
                    View item = adapter.getView(i, null, attributeDetailLayout);
                    attributeDetailLayout.addView(item);
                }
                attributeHeaderText.setVisibility(View.VISIBLE);
            } else {
                attributeHeaderText.setVisibility(View.GONE);
            }
        } else {
            attributeHeaderText.setVisibility(View.GONE);
        }
    }


    /**
     * Order matters: views must be bound and helpers built before loadCustomer fills rows, and
     * listeners are attached last; if loading fails inside its try, the buttons still receive
     * listeners.
     */
    private void setupViews() {
        bindViews();
        initServices();
        loadCustomer();
        setClickListeners();
    }

    /**
     * All four views share this fragment's onClick, which tells them apart by view id.
     */
    private void setClickListeners() {
        callIcon.setOnClickListener(this);
        callAltPhoneIcon.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Runs before setSwitchListeners, so these setChecked calls reach no listener and write
     * nothing back to the session.
     */
    private void restoreSwitchStates() {
        if (customerSettings.isShowCustomerGroup()) {
            groupSwitch.setChecked(true);
        } else {
            groupSwitch.setChecked(false);
        }

        if (customerSettings.isShowCustomerName()) {
            nameSwitch.setChecked(true);
        } else {
            nameSwitch.setChecked(false);
        }
        if (customerSettings.isShowCustomerCode()) {
            codeSwitch.setChecked(true);
        } else {
            codeSwitch.setChecked(false);
        }
        if (customerSettings.isShowContactName()) {
            contactSwitch.setChecked(true);
        } else {
            contactSwitch.setChecked(false);
        }
        if (customerSettings.isShowCity()) {
            citySwitch.setChecked(true);
        } else {
            citySwitch.setChecked(false);
        }
        if (customerSettings.isShowLocality()) {
            localitySwitch.setChecked(true);
        } else {
            localitySwitch.setChecked(false);
        }
        if (customerSettings.isShowPhoneNo()) {
            phoneSwitch.setChecked(true);
        } else {
            phoneSwitch.setChecked(false);
        }
        if (customerSettings.isShowAltPhoneNo()) {
            altPhoneSwitch.setChecked(true);
        } else {
            altPhoneSwitch.setChecked(false);
        }
        if (customerSettings.isShowJobTitle()) {
            jobTitleSwitch.setChecked(true);
        } else {
            jobTitleSwitch.setChecked(false);
        }
        if (customerSettings.isShowEmail()) {
            emailSwitch.setChecked(true);
        } else {
            emailSwitch.setChecked(false);
        }
        if (customerSettings.isShowBillingAddress()) {
            billingSwitch.setChecked(true);
        } else {
            billingSwitch.setChecked(false);
        }
        if (customerSettings.isShowShippingAddress()) {
            shippingSwitch.setChecked(true);
        } else {
            shippingSwitch.setChecked(false);
        }
        if (customerSettings.isShowAttribute()) {
            attributeSwitch.setChecked(true);
        } else {
            attributeSwitch.setChecked(false);
        }

    }

    /**
     * Builds a new untitled dialog each time, bound to MainActivity.instance; its switches are
     * bound, set from the snapshot and only then given listeners, so each user toggle triggers
     * exactly one write.
     */
    private void showSettingsDialog() {

        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_customer_setting_config);
        TextView tvSetting = (TextView) dialog.findViewById(R.id.tv_setting);
        tvSetting.setText(getActivity().getString(R.string.customer_detail) + " " + getActivity().getString(R.string.setting));
        bindSwitches(dialog);
        customerSettings = prefsManager.getCurrentSession();
        restoreSwitchStates();
        bindDoneButton(dialog);
        setSwitchListeners();

        // Done is the only way out, because back presses and outside touches are disabled below;
        // it calls openScreen with "Customer Detail" and no arguments before closing.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cust_Button_done:
                        dateRangeHelper.openScreen("Customer Detail", null);
                        dialog.dismiss();

                        break;
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        dialog.show();
    }

    // Stores the visibility setting of the field whose switch was toggled.
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Each case stores booleanToFlag(isChecked) under a key that also appears in its
        // setUsername call, so a renamed key must change in both places; only the group case
        // changes the layout at once, and the other rows change only when populateDetails next
        // runs.
        switch (buttonView.getId()) {

            // Turning the group switch on makes the group row visible immediately, whatever text
            // it currently holds; turning it off hides it before the write.
            case R.id.switch_customer_Group:
                new DataFacade(getActivity()).setUsername("customer_group");
                if (isChecked) {
                    prefsManager.updateSession("customer_group",
                            dateRangeHelper.booleanToFlag(true));
                    customerGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    customerGroupLayout.setVisibility(View.GONE);
                    prefsManager.updateSession("customer_group",
                            dateRangeHelper.booleanToFlag(false));
                }
                break;
            case R.id.switch_customer_Name:
                new DataFacade(getActivity()).setUsername("customer_name");
                if (isChecked) {
                    prefsManager.updateSession("customer_name",
                            dateRangeHelper.booleanToFlag(true));
                } else {
                    prefsManager.updateSession("customer_name",
                            dateRangeHelper.booleanToFlag(false));
                }
                break;
            case R.id.switch_customer_code:
                new DataFacade(getActivity()).setUsername("customer_code");
                if (isChecked) {
                    prefsManager.updateSession("customer_code",
                            dateRangeHelper.booleanToFlag(true));
                } else {
                    prefsManager.updateSession("customer_code",
                            dateRangeHelper.booleanToFlag(false));
                }
                break;
            case R.id.switch_customer_Contact:
                new DataFacade(getActivity()).setUsername("customer_contact_name");
                if (isChecked) {
                    prefsManager.updateSession("customer_contact_name",
                            dateRangeHelper.booleanToFlag(true));
                } else {
                    prefsManager.updateSession("customer_contact_name",
                            dateRangeHelper.booleanToFlag(false));
                }
                break;
            case R.id.switch_customer_City:
                new DataFacade(getActivity()).setUsername("customer_city");
                if (isChecked) {
                    prefsManager.updateSession("customer_city",
                            dateRangeHelper.booleanToFlag(true));
                } else {
                    prefsManager.updateSession("customer_city",
                            dateRangeHelper.booleanToFlag(false));
                }
                break;
            case R.id.switch_customer_Locality:
                new DataFacade(getActivity()).setUsername("customer_locality");
                if (isChecked) {
                    prefsManager.updateSession("customer_locality",
                            dateRangeHelper.booleanToFlag(true));
                } else {
                    prefsManager.updateSession("customer_locality",
                            dateRangeHelper.booleanToFlag(false));
                }
                break;
            case R.id.switch_customer_phoneNo:
                new DataFacade(getActivity()).setUsername("customer_phone_no");
                if (isChecked) {
                    prefsManager.updateSession("customer_phone_no",
                            dateRangeHelper.booleanToFlag(true));
                } else {
                    prefsManager.updateSession("customer_phone_no",
                            dateRangeHelper.booleanToFlag(false));
                }
                break;
            case R.id.switch_customer_Alt_phone:
                new DataFacade(getActivity()).setUsername("customer_alt_phone_no");
                if (isChecked) {
                    prefsManager.updateSession("customer_alt_phone_no",
                            dateRangeHelper.booleanToFlag(true));
                } else {
                    prefsManager.updateSession("customer_alt_phone_no",
                            dateRangeHelper.booleanToFlag(false));
                }
                break;
            case R.id.switch_customer_jobTitle:
                new DataFacade(getActivity()).setUsername("customer_job_title");
                if (isChecked) {
                    prefsManager.updateSession("customer_job_title",
                            dateRangeHelper.booleanToFlag(true));
                } else {
                    prefsManager.updateSession("customer_job_title",
                            dateRangeHelper.booleanToFlag(false));
                }
                break;
            case R.id.switch_customer_email:
                new DataFacade(getActivity()).setUsername("customer_email");
                if (isChecked) {
                    prefsManager.updateSession("customer_email",
                            dateRangeHelper.booleanToFlag(true));
                } else {
                    prefsManager.updateSession("customer_email",
                            dateRangeHelper.booleanToFlag(false));
                }
                break;
            case R.id.switch_customer_billing:
                new DataFacade(getActivity()).setUsername("customer_billing_address");
                if (isChecked) {
                    prefsManager.updateSession("customer_billing_address",
                            dateRangeHelper.booleanToFlag(true));
                } else {
                    prefsManager.updateSession("customer_billing_address",
                            dateRangeHelper.booleanToFlag(false));
                }
                break;
            case R.id.switch_customer_shipping:
                new DataFacade(getActivity()).setUsername("customer_shipping_address");
                if (isChecked) {
                    prefsManager.updateSession("customer_shipping_address",
                            dateRangeHelper.booleanToFlag(true));
                } else {
                    prefsManager.updateSession("customer_shipping_address",
                            dateRangeHelper.booleanToFlag(false));
                }
                break;
            case R.id.switch_customer_attribute:
                new DataFacade(getActivity()).setUsername("customer_attribute");
                if (isChecked) {
                    prefsManager.updateSession("customer_attribute",
                            dateRangeHelper.booleanToFlag(true));
                } else {
                    prefsManager.updateSession("customer_attribute",
                            dateRangeHelper.booleanToFlag(false));
                }
                break;
        }


    }

    /**
     * Both call icons share one path: the number becomes a tel: URI for ACTION_CALL, and without
     * the CALL_PHONE permission a toast is shown and no call starts, since no permission request
     * is made here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_icon:
                String customerPhoneNo = String.valueOf(customer.getContactNo());
                if (customerPhoneNo.length() > 0) {
                    try {
                        Intent call = new Intent(Intent.ACTION_CALL);
                        call.setData(Uri.parse("tel:" + customerPhoneNo));
                        // The permission is checked after the intent is built but before it is
                        // started; any exception from starting the call shows the call_problem
                        // toast instead of failing.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getActivity(), MainActivity.instance.getString(R.string.permission_call), Toast.LENGTH_LONG).show();
                            return;
                        }
                        getActivity().startActivity(call);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.call_problem), Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.call_alt_phone:
                String customerAltPhoneNo = String.valueOf(customer.getAltPhoneNo());
                if (customerAltPhoneNo.length() > 0) {
                    try {
                        Intent call = new Intent(Intent.ACTION_CALL);
                        call.setData(Uri.parse("tel:" + customerAltPhoneNo));
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getActivity(), MainActivity.instance.getString(R.string.permission_call), Toast.LENGTH_LONG).show();
                            return;
                        }
                    getActivity().startActivity(call);
                     } catch (Exception e) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.call_problem), Toast.LENGTH_LONG).show();
                }
            }
                break;
            // Edit passes the current fields to the add-customer screen in update mode; delete
            // asks for confirmation first through a dialog that cannot be dismissed except by its
            // buttons.
            case R.id.btn_edit:
                openEditForm();
                break;
            case R.id.btn_delete:
                AlertDialog deleteDialog = createDeleteDialog(customer.getPartyName(), customer.getStock());
                deleteDialog.show();
                break;
        }
    }

    /**
     * Only makes the add_payment and setting items visible; both must already be in the menu,
     * because findItem returns null for a missing id.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.add_payment).setVisible(true);
        menu.findItem(R.id.setting).setVisible(true);
        // Posting defers the lookup until after the menu's views exist in the activity's
        // hierarchy; the long-click listener returns false, so long presses on add_payment are not
        // consumed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.add_payment);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * The layout is inflated without attaching it to container, because the fragment manager
     * attaches the returned view; setHasOptionsMenu makes the two menu callbacks below run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_customer_detail, container, false);
        setHasOptionsMenu(true);
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);

        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.customer_detail));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.customer_detail));
        // Everything is bound and populated before the view is returned, so the screen is complete
        // on its first display.
        setupViews();
        return rootView;
    }

    /**
     * Add opens "Add New Customer" without arguments, unlike openEditForm, which passes the
     * customer in update mode; true is returned for every item, so this fragment consumes all
     * selections, handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_payment:
                dateRangeHelper.openScreen("Add New Customer", null);
                break;
            case R.id.setting:
                MainActivity.instance.getSupportFragmentManager();
                showSettingsDialog();
                break;
        }
        return true;
    }

    /**
     * Reports the screen name on every resume, not only on first creation, so returning from the
     * edit screen counts again.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Customer Detail");
    }

    /**
     * A section is considered only when at least one component has content; each component row is
     * then shown or removed separately. With only a zip code and the billing flag on, for example,
     * just the zip row appears; any exception is printed and the section keeps whatever state it
     * had reached.
     */
    private void bindBillingAddress(ProductInfo addressInfo) {
        try {
            if ((addressInfo.getAddress() != null && !addressInfo.getAddress().equals("")) ||
                    (addressInfo.getCity() != null && !addressInfo.getCity().equals("")) ||
                    (addressInfo.getState() != null && !addressInfo.getState().equals("")) ||
                    (addressInfo.getState() != null && !addressInfo.getState().equals("")) ||
                    (addressInfo.getZipCode() != null && !addressInfo.getZipCode().equals("")) ||
                    (addressInfo.getCountry() != null && !addressInfo.getCountry().equals(""))) {

                if (addressInfo.getAddress() != null && !addressInfo.getAddress().equals("")) {
                    billAddressText.setText(
                            addressInfo.getAddress()
                    );
                    billAddressLayout.setVisibility(View.VISIBLE);
                } else
                    billAddressLayout.setVisibility(View.GONE);


                if (addressInfo.getCity() != null && !addressInfo.getCity().equals("")) {
                    billCityText.setText(
                            addressInfo.getCity()
                    );
                    billCityLayout.setVisibility(View.VISIBLE);
                } else
                    billCityLayout.setVisibility(View.GONE);

                if (addressInfo.getState() != null && !addressInfo.getState().equals("")) {
                    billStateText.setText(
                            addressInfo.getState()
                    );
                    billStateLayout.setVisibility(View.VISIBLE);
                } else
                    billStateLayout.setVisibility(View.GONE);

                if (addressInfo.getZipCode() != null && !addressInfo.getZipCode().equals("")) {
                    billZipCodeText.setText(
                            addressInfo.getZipCode()
                    );
                    billZipCodeLayout.setVisibility(View.VISIBLE);
                } else
                    billZipCodeLayout.setVisibility(View.GONE);

                if (addressInfo.getCountry() != null && !addressInfo.getCountry().equals("")) {
                    billCountryText.setText(
                            addressInfo.getCountry()
                    );
                    billCountryLayout.setVisibility(View.VISIBLE);
                } else
                    billCountryLayout.setVisibility(View.GONE);
                // This last step applies the billing setting, overriding the VISIBLE that
                // populateDetails set before calling this method.
                if (customerSettings.isShowBillingAddress()) {
                    billingLayout.setVisibility(View.VISIBLE);
                } else
                    billingLayout.setVisibility(View.GONE);

            } else {
                billingLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors bindBillingAddress for the shipping section, with the same content test per
     * component and the same swallowed exceptions.
     */
    private void bindShippingAddress(ProductInfo addressInfo) {
        try {
            if ((addressInfo.getAddress() != null && !addressInfo.getAddress().equals("")) ||
                    (addressInfo.getCity() != null && !addressInfo.getCity().equals("")) ||
                    (addressInfo.getState() != null && !addressInfo.getState().equals("")) ||
                    (addressInfo.getState() != null && !addressInfo.getState().equals("")) ||
                    (addressInfo.getZipCode() != null && !addressInfo.getZipCode().equals("")) ||
                    (addressInfo.getCountry() != null && !addressInfo.getCountry().equals(""))) {

                if (addressInfo != null && !addressInfo.equals("")) {
                    shippingLayout.setVisibility(View.VISIBLE);
                } else
                    shippingLayout.setVisibility(View.GONE);
                if (addressInfo.getAddress() != null && !addressInfo.getAddress().equals("")) {
                    shippAddressText.setText(
                            addressInfo.getAddress()
                    );
                    shippAddressLayout.setVisibility(View.VISIBLE);
                } else
                    shippAddressLayout.setVisibility(View.GONE);


                if (addressInfo.getCity() != null && !addressInfo.getCity().equals("")) {
                    shippCityText.setText(
                            addressInfo.getCity()
                    );
                    shippCityLayout.setVisibility(View.VISIBLE);
                } else
                    shippCityLayout.setVisibility(View.GONE);

                if (addressInfo.getState() != null && !addressInfo.getState().equals("")) {
                    shippStateText.setText(
                            addressInfo.getState()
                    );
                    shippStateLayout.setVisibility(View.VISIBLE);
                } else
                    shippStateLayout.setVisibility(View.GONE);

                if (addressInfo.getZipCode() != null && !addressInfo.getZipCode().equals("")) {
                    shippZipCodeText.setText(
                            addressInfo.getZipCode()
                    );
                    shippZipCodeLayout.setVisibility(View.VISIBLE);
                } else
                    shippZipCodeLayout.setVisibility(View.GONE);

                if (addressInfo.getCountry() != null && !addressInfo.getCountry().equals("")) {
                    shippCountryText.setText(
                            addressInfo.getCountry()
                    );
                    shippCountryLayout.setVisibility(View.VISIBLE);
                } else
                    shippCountryLayout.setVisibility(View.GONE);
                // As for billing, the shipping setting has the final say on the section's
                // visibility, whatever was set earlier in this method.
                if (customerSettings.isShowShippingAddress()) {
                    shippingLayout.setVisibility(View.VISIBLE);
                } else
                    shippingLayout.setVisibility(View.GONE);

            } else {
                shippingLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * City values of null, "" or "null" become "", and a missing customer code becomes "", so the
     * form always receives strings; "flag" set to "Update" marks this as an edit of the given id.
     */
    private void openEditForm() {
        try {
            String customerName = customer.getPartyName();
            String city = customer.getCity();
            Bundle args = new Bundle();
            args.putString("party_name", customerName);
            if (city == null || city.equals("") || city.equals("null")) {
                args.putString("city", "");
            } else {
                args.putString("city", city);
            }
            args.putInt("id", customer.getStock());
            args.putString("contact_no", customer.getContactNo());
            if (customer.getCustomerCode() == null || customer.getCustomerCode().equals("")) {
                args.putString("customer_code", "");
            } else {
                args.putString("customer_code", customer.getCustomerCode());
            }
            args.putString("flag", "Update");
            // The same screen name as the add menu item is opened, with the bundle this time; any
            // exception is printed and nothing opens.
            DateRangeHelper helper = new DateRangeHelper(getActivity());
            helper.openScreen("Add New Customer", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without arguments nothing loads and the rows keep their layout defaults; getInt returns 0
     * when "id" is absent. Addresses and attributes are loaded only for a non-empty customer code,
     * and populateDetails runs inside the same try, so any failure leaves the screen partly
     * filled.
     */
    private void loadCustomer() {
        try {
            if (getArguments() != null) {
                int customerId = getArguments().getInt("id");
                customer = new Product();
                customer = customerDatabase.getCustomer(customerId);
                if (customer.getCustomerCode() != null && !customer.getCustomerCode().equals("")) {
                    if (customerDatabase.loadAddresses(customer.getCustomerCode()) != null)
                        customer.setAddresses(customerDatabase.loadAddresses(customer.getCustomerCode()));
                }
                ArrayList<CategoryInfo> attributes = new ArrayList<>();
                if (customer.getCustomerCode() != null && !customer.getCustomerCode().trim().equals("")) {
                    // The import type is set before findFilteredIds and getItem are called, and
                    // the attributes follow the order of the returned ids.
                    customerDatabase.setImportType("customer_attributes");
                    ArrayList<Integer> ids = customerDatabase.findFilteredIds(customer.getCustomerCode().trim());
                    if (ids != null && ids.size() != 0) {
                        for (int i = 0; i < ids.size(); i++) {
                            attributes.add(customerDatabase.getItem(ids.get(i)));
                        }
                    }
                    // The list is set even when it is empty, so populateDetails then hides the
                    // attribute header for a customer with a code but no attributes.
                    customer.setCategories(attributes);
                }
                populateDetails();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a confirmation dialog that cannot be cancelled by back or outside touch; only its two
     * buttons close it, and the negative button just dismisses.
     */
    private AlertDialog createDeleteDialog(String partyName, final Integer id) {
        AlertDialog deleteDialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.dialog_delete_text))
                .setIcon(R.drawable.delete_1)
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The ids and attributes are collected before deleteParty runs, while the
                        // customer's related data can still be read.
                        ArrayList<Integer> ids = new ArrayList<>();
                        if (customer.getCustomerCode() != null && !customer.getCustomerCode().equals(""))
                            ids = customerDatabase.findCityIds(customer.getCustomerCode());
                        ArrayList<CategoryInfo> attributes = customer.getCategories();
                        int row = dbHelper.deleteParty(id);
                        Log.d("row", row + "");
                        if (row == 1) CustomerListFragment.sortApplied = false; // the reopened list is read from storage, not the sorted snapshot
                        // A row count of exactly 1 is needed for success. When ids exist, deleteAddresses
                        // must also return exactly 1, so a count of 0 or 2 shows failed_msg;
                        // removeAllById runs only when attributes exist, and both success
                        // branches show the same toast.
                        if (row == 1) {
                            if (ids != null && ids.size() > 0) {
                                long count = customerDatabase.deleteAddresses(ids);
                                if (count == 1) {
                                    if (attributes != null && attributes.size() > 0) {
                                        customerDatabase.removeAllById(attributes);
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.customer_deleted), Toast.LENGTH_LONG).show();
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    } else {
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.customer_deleted), Toast.LENGTH_LONG).show();
                                        getActivity().getSupportFragmentManager().popBackStack();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                if (attributes != null && attributes.size() > 0) {
                                    customerDatabase.removeAllById(attributes);
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.customer_deleted), Toast.LENGTH_SHORT).show();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                } else {
                                    Toast.makeText(getActivity(), getActivity().getString(R.string.customer_deleted), Toast.LENGTH_SHORT).show();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        return deleteDialog;
    }

    /**
     * Every switch shares this fragment's onCheckedChanged, which tells them apart by view id;
     * this must run after restoreSwitchStates.
     */
    private void setSwitchListeners() {
        groupSwitch.setOnCheckedChangeListener(this);
        nameSwitch.setOnCheckedChangeListener(this);
        codeSwitch.setOnCheckedChangeListener(this);
        contactSwitch.setOnCheckedChangeListener(this);
        citySwitch.setOnCheckedChangeListener(this);
        localitySwitch.setOnCheckedChangeListener(this);
        phoneSwitch.setOnCheckedChangeListener(this);
        altPhoneSwitch.setOnCheckedChangeListener(this);
        jobTitleSwitch.setOnCheckedChangeListener(this);
        emailSwitch.setOnCheckedChangeListener(this);
        billingSwitch.setOnCheckedChangeListener(this);
        shippingSwitch.setOnCheckedChangeListener(this);
        attributeSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Looked up in the dialog rather than rootView, because the button belongs to the dialog
     * layout.
     */
    private void bindDoneButton(Dialog dialog) {
        doneButton = (Button) dialog
                .findViewById(R.id.cust_Button_done);
    }

    /**
     * All lookups go through the newly built dialog, so each call replaces the previous dialog's
     * switch references; generic findViewById removes the need for casts.
     */
    private void bindSwitches(Dialog dialog) {
        groupSwitch = dialog
                .findViewById(R.id.switch_customer_Group);
        nameSwitch = dialog
                .findViewById(R.id.switch_customer_Name);
        codeSwitch = dialog
                .findViewById(R.id.switch_customer_code);
        contactSwitch = dialog
                .findViewById(R.id.switch_customer_Contact);
        citySwitch = dialog
                .findViewById(R.id.switch_customer_City);
        localitySwitch = dialog
                .findViewById(R.id.switch_customer_Locality);
        phoneSwitch = dialog
                .findViewById(R.id.switch_customer_phoneNo);
        altPhoneSwitch = dialog
                .findViewById(R.id.switch_customer_Alt_phone
                );
        jobTitleSwitch = dialog
                .findViewById(R.id.switch_customer_jobTitle);
        emailSwitch = dialog
                .findViewById(R.id.switch_customer_email);
        billingSwitch = dialog
                .findViewById(R.id.switch_customer_billing);
        shippingSwitch = dialog
                .findViewById(R.id.switch_customer_shipping);
        attributeSwitch = dialog
                .findViewById(R.id.switch_customer_attribute);
    }
}
