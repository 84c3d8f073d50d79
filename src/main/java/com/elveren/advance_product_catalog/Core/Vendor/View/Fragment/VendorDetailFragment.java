/*
 * Shows the record held by DataSourceHolder as a detail screen and lets the user edit it, delete
 * it, call its phone numbers, or choose which rows are shown. onCreateView runs setupView, which
 * sets up the action bar, loads the session ConfigRecord, binds the views and then fills the rows
 * through showVendorDetails and showText, but only when the arguments carry a "flag" key. Row
 * visibility follows the config flags read once at creation, while the settings dialog writes new
 * flags to the DataFacade store through onCheckedChanged. Button and call-icon clicks all go
 * through onClick, and menu items go through onOptionsItemSelected.
 */
package com.elveren.advance_product_catalog.Core.Vendor.View.Fragment;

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

import app.data2.DataSourceHolder;
import app.data.cache.model.Listing;
import shared.modules.catalog.app.vendor.repository.VendorRepository;
import app.facade.DataFacade;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;

/**
 * The fragment is its own click and checked-change listener, so onClick and onCheckedChanged tell
 * their sources apart by view id.
 */
public class VendorDetailFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Call icons for the primary and alternate numbers. They are set INVISIBLE rather than GONE
     * when there is no number, so they keep their space in the layout.
     */
    private ImageView callIcon, callAltPhoneIcon;
    private TextView vendorNameText, vendorCodeText, companyNameText, cityText,
            phoneText, altPhoneText, zipCodeText, emailText, commentText, addressText, stateText, countryText;
    private Button editButton, deleteButton, doneButton;

    private View rootView;
    /**
     * Used only by the delete confirmation to remove the record by row id and profile id.
     */
    private VendorRepository vendorDao;
    /**
     * Opens other screens by their title string, with an optional argument Bundle.
     */
    private AppUtils navigator;
    /**
     * These belong to the settings dialog, not to rootView. They stay null until bindSwitchViews
     * runs in showSettingsDialog, so updateSwitches and bindSwitchListeners must not run before
     * it.
     */
    private SwitchCompat nameSwitch, codeSwitch, contactSwitch, citySwitch, phoneSwitch, altPhoneSwitch, emailSwitch,
            addressSwitch, stateSwitch, zipCodeSwitch, countrySwitch;
    /**
     * Each detail row's container. showText and showVendorDetails toggle these between VISIBLE and
     * GONE to hide a row as a whole.
     */
    private LinearLayout nameLayout, codeLayout, companyNameLayout, cityLayout, phoneLayout, altPhoneLayout,
            emailLayout, addressLayout, commentLayout, stateLayout, zipCodeLayout, countryLayout;
    /**
     * Visibility flags for each row, replaced in initDependencies by the current session. Nothing
     * here reloads them, so switch changes saved later do not reach this object while the fragment
     * lives.
     */
    private ConfigRecord config = null;
    /**
     * Store that receives the saveFlag writes from the settings switches. It is built on
     * MainActivity.instance, so it depends on that static being set.
     */
    private DataFacade preferenceStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_vendor_detail, container, false);
        // setupView needs rootView, so the inflate above must come first.
        setupView();
        return rootView;
    }

    /**
     * Fills the rows only when a "flag" key is present, whatever its value. Without it the rows
     * keep their layout defaults, and the listeners bound later still work.
     */
    private void handleArguments() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("flag")) {
                bundle.getString("flag");
                showVendorDetails();
            }
        }
    }

    /**
     * Must run before handleArguments, because showVendorDetails reads config and would fail on a
     * null config.
     */
    private void initDependencies() {
        vendorDao = new VendorRepository(getActivity());
        navigator = new AppUtils(getActivity());
        new Listing();
        // getCurrentSession supplies the ConfigRecord whose flags decide which rows appear.
        preferenceStore = new DataFacade(MainActivity.instance);
        config = new ConfigRecord();
        config = preferenceStore.getCurrentSession();
    }

    /**
     * Looks up every row view in rootView. It must run after onCreateView's inflate and before
     * handleArguments, because showText writes into these fields.
     */
    private void bindViews() {
        vendorNameText = (TextView) rootView.findViewById(R.id.tv_Vendor_Name);
        vendorCodeText = (TextView) rootView.findViewById(R.id.tv_Vendor_Code);
        companyNameText = (TextView) rootView.findViewById(R.id.tv_company_name);
        cityText = (TextView) rootView.findViewById(R.id.tv_city);
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone_no);
        altPhoneText= (TextView) rootView.findViewById(R.id.alt_Phone_no);
        emailText = (TextView) rootView.findViewById(R.id.tv_Email);
        addressText = (TextView) rootView.findViewById(R.id.tv_Address);
        countryText = (TextView) rootView.findViewById(R.id.tv_Country);
        stateText = (TextView) rootView.findViewById(R.id.tv_State);
        zipCodeText = (TextView) rootView.findViewById(R.id.tv_zipcode);
        commentText = (TextView) rootView.findViewById(R.id.tv_comment);
        editButton = (Button) rootView.findViewById(R.id.btn_edit);
        deleteButton = (Button) rootView.findViewById(R.id.btn_delete);
        nameLayout = (LinearLayout) rootView.findViewById(R.id.nameLayout);
        codeLayout = (LinearLayout) rootView.findViewById(R.id.codeLayout);
        companyNameLayout = (LinearLayout) rootView.findViewById(R.id.cnameLayout);
        cityLayout = (LinearLayout) rootView.findViewById(R.id.cityLayout);
        phoneLayout = (LinearLayout) rootView.findViewById(R.id.phoneLayout);
        altPhoneLayout= (LinearLayout) rootView.findViewById(R.id.altphoneLayout);
        emailLayout = (LinearLayout) rootView.findViewById(R.id.emailLayout);
        addressLayout = (LinearLayout) rootView.findViewById(R.id.addressLayout);
        countryLayout = (LinearLayout) rootView.findViewById(R.id.countryLayout);
        stateLayout = (LinearLayout) rootView.findViewById(R.id.stateLayout);
        zipCodeLayout = (LinearLayout) rootView.findViewById(R.id.zipcodeLayout);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.commentLayout);
        callIcon = (ImageView) rootView.findViewById(R.id.call_icon);
        callAltPhoneIcon=(ImageView) rootView.findViewById(R.id.call_alt_phone);
    }

    /**
     * The order matters: config is loaded before the views are filled, the views are bound before
     * handleArguments fills them, and listeners are attached last to views that already exist.
     */
    private void setupView() {
        setupActionBar();
        initDependencies();
        bindViews();
        handleArguments();
        bindClickListeners();
    }

    private void setupActionBar() {
        // Lets this fragment take part in the options menu, so onCreateOptionsMenu and
        // onOptionsItemSelected get called.
        setHasOptionsMenu(true);
        // Reads the host's action bar through the MainActivity.instance static. If the activity
        // has no support action bar, this is null and the calls below throw.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.vendor_detail_heading));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.vendor_detail_heading));
    }

    /**
     * Called only when the data source has a profile. Each enabled row shows one profile field:
     * address shows getFirstName, state shows getEmail, zip shows getPhone and country shows
     * getAddress.
     */
    private void showAddressFields() {
        if (config.isVendorAddressVisible()) {
            // String.valueOf turns a null field into "null", which showText then treats as empty
            // and hides the row.
            showText(addressLayout, addressText, String.valueOf(DataSourceHolder.getInstance().getDataSource().getProfile().getFirstName()));
        } else {
            addressLayout.setVisibility(View.GONE);
        }
        if (config.isVendorStateVisible()) {
            showText(stateLayout, stateText, String.valueOf(DataSourceHolder.getInstance().getDataSource().getProfile().getEmail()));
        } else {
            stateLayout.setVisibility(View.GONE);
        }
        if (config.isVendorZipVisible()) {

            showText(zipCodeLayout, zipCodeText, String.valueOf(DataSourceHolder.getInstance().getDataSource().getProfile().getPhone()));
        } else {
            zipCodeLayout.setVisibility(View.GONE);
        }
        if (config.isVendorCountryVisible()) {
            showText(countryLayout, countryText, String.valueOf(DataSourceHolder.getInstance().getDataSource().getProfile().getAddress()));
        } else {
            countryLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Only the call icons and the edit and delete buttons get clicks here. Settings switches get
     * their listeners in bindSwitchListeners once the dialog exists.
     */
    private void bindClickListeners()
    {
        callIcon.setOnClickListener(this);
        callAltPhoneIcon.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Maps data-source fields to rows by config flag. Comment shows getDescription with no flag
     * check, name shows getCode, code shows getBrand, company shows getNote, city shows getName,
     * email shows getLabel, phone shows getPrice and the alternate phone shows getUnit.
     */
    private void showVendorDetails() {
        // The comment row has no config flag, so it is hidden only when the description is empty
        // or null.
        showText(commentLayout, commentText, DataSourceHolder.getInstance().getDataSource().getDescription());
        if (config.isVendorNameVisible()) {
            showText(nameLayout, vendorNameText, DataSourceHolder.getInstance().getDataSource().getCode());
        } else {
            nameLayout.setVisibility(View.GONE);
        }
        if (config.isVendorCodeVisible()) {
            showText(codeLayout, vendorCodeText, DataSourceHolder.getInstance().getDataSource().getBrand());
        } else {
            codeLayout.setVisibility(View.GONE);
        }
        if (config.isVendorContactVisible()) {
            showText(companyNameLayout, companyNameText, DataSourceHolder.getInstance().getDataSource().getNote());
        } else {
            companyNameLayout.setVisibility(View.GONE);
        }
        if (config.isVendorCityVisible()) {
            showText(cityLayout, cityText, DataSourceHolder.getInstance().getDataSource().getName());
        } else {
            cityLayout.setVisibility(View.GONE);
        }
        if (config.isVendorEmailVisible()) {
            showText(emailLayout, emailText, DataSourceHolder.getInstance().getDataSource().getLabel());
        } else {
            emailLayout.setVisibility(View.GONE);
        }
        // The phone row needs both the flag and a non-empty getPrice value. If either is missing,
        // the row is hidden and the call icon is made INVISIBLE.
        if (config.isVendorPhoneVisible()) {
            // equals is called on the returned value, so a null getPrice would throw here rather
            // than take the else branch.
            if(!(DataSourceHolder.getInstance().getDataSource().getPrice().equals("")))
            {
                callIcon.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.VISIBLE);
                showText(phoneLayout, phoneText, String.valueOf(DataSourceHolder.getInstance().getDataSource().getPrice()));
            }
            else {
                phoneLayout.setVisibility(View.GONE);
                callIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            phoneLayout.setVisibility(View.GONE);
            callIcon.setVisibility(View.INVISIBLE);
        }

        if (config.isVendorAltPhoneVisible()) {
            // The layout is set GONE first, and the showText call that follows decides its final
            // state: VISIBLE when the trimmed text is non-empty and not "null".
            if(!(DataSourceHolder.getInstance().getDataSource().getUnit().equals(""))) {
                altPhoneLayout.setVisibility(View.GONE);
                callAltPhoneIcon.setVisibility(View.VISIBLE);
                showText(altPhoneLayout, altPhoneText, String.valueOf(DataSourceHolder.getInstance().getDataSource().getUnit()));

            }
            else {
                altPhoneLayout.setVisibility(View.GONE);
                callAltPhoneIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            altPhoneLayout.setVisibility(View.GONE);
            callAltPhoneIcon.setVisibility(View.INVISIBLE);
        }

        // Without a profile, each address row gets an empty string, which showText always hides,
        // so all four rows end up GONE.
        if (DataSourceHolder.getInstance().getDataSource().getProfile() != null) {
            showAddressFields();
        } else {

            showText(addressLayout, addressText, "");
            showText(stateLayout, stateText, "");
            showText(zipCodeLayout, zipCodeText, "");
            showText(countryLayout, countryText, "");

        }
    }

    /**
     * Trims the text and hides the whole row when it is null, empty after trimming, or the literal
     * "null". For example, "  " trims to "" and is hidden, and String.valueOf(null) gives "null"
     * and is hidden. " Oslo " is shown as "Oslo".
     */
    private void showText(LinearLayout fieldLayout, TextView fieldText, String text) {
        // Concatenating with "" turns a null text into "null", so the log call always gets a
        // non-null message.
        Log.d("text", text + "");

        if (text != null)
            text = text.trim();
        if (text == null || (text.equals("null")) || text.equals("")) {
            fieldLayout.setVisibility(View.GONE);
        } else {
            fieldText.setText(text.trim());
            fieldLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Sets each switch to the config flag read at fragment creation. It must run after
     * bindSwitchViews and before bindSwitchListeners, so that setting the initial checked states
     * does not call onCheckedChanged and save flags again.
     */
    private void updateSwitches() {
        if (config.isVendorNameVisible()) {
            nameSwitch.setChecked(true);
        } else {
            nameSwitch.setChecked(false);
        }
        if (config.isVendorCodeVisible()) {
            codeSwitch.setChecked(true);
        } else {
            codeSwitch.setChecked(false);
        }
        if (config.isVendorContactVisible()) {
            contactSwitch.setChecked(true);
        } else {
            contactSwitch.setChecked(false);
        }
        if (config.isVendorCityVisible()) {
            citySwitch.setChecked(true);
        } else {
            citySwitch.setChecked(false);
        }
        if (config.isVendorPhoneVisible()) {
            phoneSwitch.setChecked(true);
        } else {
            phoneSwitch.setChecked(false);
        }

        if (config.isVendorAltPhoneVisible()) {
            altPhoneSwitch.setChecked(true);
        } else {
            altPhoneSwitch.setChecked(false);
        }

        if (config.isVendorEmailVisible()) {
            emailSwitch.setChecked(true);
        } else {
            emailSwitch.setChecked(false);
        }
        if (config.isVendorAddressVisible()) {
            addressSwitch.setChecked(true);
        } else {
            addressSwitch.setChecked(false);
        }
        if (config.isVendorStateVisible()) {
            stateSwitch.setChecked(true);
        } else {
            stateSwitch.setChecked(false);
        }
        if (config.isVendorZipVisible()) {
            zipCodeSwitch.setChecked(true);
        } else {
            zipCodeSwitch.setChecked(false);
        }
        if (config.isVendorCountryVisible()) {
            countrySwitch.setChecked(true);
        } else {
            countrySwitch.setChecked(false);
        }
    }

    /**
     * Builds a modal dialog of visibility switches. Binding the views, setting their states and
     * attaching the listeners must happen in this order. With cancel and outside-touch turned off,
     * only the Done button closes it.
     */
    private void showSettingsDialog() {
        Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_vendor_setting_config);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.tv_setting);
        // The title joins two string resources with a space: the detail heading followed by the
        // word for setting.
        txtTitle.setText(getActivity().getString(R.string.vendor_detail_heading) + " " + getActivity().getString(R.string.setting));
        bindSwitchViews(dialog);
        updateSwitches();
        bindDoneButton(dialog);


        bindSwitchListeners();

        // The dialog is captured by the anonymous listener. Done reopens the "Vendor Detail"
        // screen with no Bundle and then dismisses the dialog.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.vendor_Button_Done) {
                    navigator.openScreen("Vendor Detail", null);
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.show();
    }

    /**
     * Looks the switches up in the dialog's content view. The ids must exist in
     * dialog_vendor_setting_config, or the fields are null and updateSwitches throws.
     */
    private void bindSwitchViews(Dialog dialog) {
        nameSwitch = (SwitchCompat) dialog.findViewById(R.id.switch_vendor_Name);
        codeSwitch = (SwitchCompat) dialog.findViewById(R.id.switch_vendor_code);
        contactSwitch = (SwitchCompat) dialog.findViewById(R.id.switch_vendor_Contact);
        citySwitch = (SwitchCompat) dialog.findViewById(R.id.switch_vendor_City);
        phoneSwitch = (SwitchCompat) dialog.findViewById(R.id.switch_vendor_phoneNo);
        altPhoneSwitch= (SwitchCompat) dialog.findViewById(R.id.switch_vendor_Alt_phone);
        emailSwitch = (SwitchCompat) dialog.findViewById(R.id.switch_vendor_email);
        addressSwitch = (SwitchCompat) dialog.findViewById(R.id.switch_vendor_address);
        stateSwitch = (SwitchCompat) dialog.findViewById(R.id.switch_vendor_state_region);
        zipCodeSwitch = (SwitchCompat) dialog.findViewById(R.id.switch_vendor_zip);
        countrySwitch = (SwitchCompat) dialog.findViewById(R.id.switch_vendor_country);
    }

    /**
     * Builds a confirmation dialog that cannot be dismissed by back or an outside touch. The name
     * argument is not read. profileid is null when the record has no profile.
     */
    private AlertDialog buildDeleteDialog(String name, Integer vInstance, Integer profileid) {

        AlertDialog deleteConfirmDialog = new AlertDialog.Builder(getActivity()).setMessage(getActivity().getResources().getString(R.string.dialog_delete_text)).setIcon(R.drawable.delete_1).setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // deleteVendor returns a count or row result. Only a value above zero counts as
                // success. Zero or a negative value shows the failure toast and stays on this
                // screen.
                long result = vendorDao.deleteVendor(vInstance, profileid);
                Log.d("deleteProductConfi", "result" + result);
                if (result > 0) {
                    VendorListFragment.useSelectedVendors = false; // the reopened list is read from storage, not the sorted snapshot
                    Toast.makeText(getActivity(), getActivity().getString(R.string.vendor_deleted), Toast.LENGTH_LONG).show();
                    // Popping the back stack leaves this detail screen after a successful delete.
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        }).setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create();
        deleteConfirmDialog.setCancelable(false);
        deleteConfirmDialog.setCanceledOnTouchOutside(false);
        return deleteConfirmDialog;
    }

    /**
     * Attaches this fragment to every switch. Switch changes then go to onCheckedChanged, which
     * tells the switches apart by view id.
     */
    private void bindSwitchListeners() {
        nameSwitch.setOnCheckedChangeListener(this);
        codeSwitch.setOnCheckedChangeListener(this);
        contactSwitch.setOnCheckedChangeListener(this);
        citySwitch.setOnCheckedChangeListener(this);
        phoneSwitch.setOnCheckedChangeListener(this);
        altPhoneSwitch.setOnCheckedChangeListener(this);
        emailSwitch.setOnCheckedChangeListener(this);
        addressSwitch.setOnCheckedChangeListener(this);
        stateSwitch.setOnCheckedChangeListener(this);
        zipCodeSwitch.setOnCheckedChangeListener(this);
        countrySwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Stores the Done button in a field so showSettingsDialog can attach its listener. It is
     * looked up in the dialog, not in rootView.
     */
    private void bindDoneButton(Dialog dialog) {
        doneButton = (Button) dialog.findViewById(R.id.vendor_Button_Done);
    }

    /**
     * Each switch case saves isChecked as a boolean flag on the shared preferenceStore, under a
     * key named after the field, such as "vendor_name" or "vendor_zip_code". Each case also
     * creates its own DataFacade and calls setUsername with that same key. Ids not listed fall
     * through with no effect.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_vendor_Name:
                DataFacade productPreferenceStore = new DataFacade(getActivity());
                productPreferenceStore.setUsername("vendor_name");
                if (isChecked) {
                    // The saved flag does not change config here, so the rows keep their current
                    // visibility until config is read again.
                    preferenceStore.saveFlag("vendor_name", true);
                } else {
                    preferenceStore.saveFlag("vendor_name", false);
                }
                break;
            case R.id.switch_vendor_code:
                DataFacade codePreferenceStore = new DataFacade(getActivity());
                codePreferenceStore.setUsername("vendor_code");
                if (isChecked) {
                    preferenceStore.saveFlag("vendor_code", true);
                } else {
                    preferenceStore.saveFlag("vendor_code", false);
                }

                break;
            case R.id.switch_vendor_Contact:
                DataFacade preferenceStore1 = new DataFacade(getActivity());
                preferenceStore1.setUsername("vendor_contact_name");
                if (isChecked) {
                    preferenceStore.saveFlag("vendor_contact_name", true);
                } else {
                    preferenceStore.saveFlag("vendor_contact_name", false);
                }
                break;
            case R.id.switch_vendor_City:

                DataFacade username7 = new DataFacade(getActivity());
                username7.setUsername("vendor_city");
                if (isChecked) {
                    preferenceStore.saveFlag("vendor_city", true);
                } else {
                    preferenceStore.saveFlag("vendor_city", false);
                }
                break;
            case R.id.switch_vendor_phoneNo:

                DataFacade username8 = new DataFacade(getActivity());
                username8.setUsername("vendor_phone_no");
                if (isChecked) {
                    preferenceStore.saveFlag("vendor_phone_no", true);
                } else {
                    preferenceStore.saveFlag("vendor_phone_no", false);
                }
                break;
            case R.id.switch_vendor_Alt_phone:

                DataFacade username9 = new DataFacade(getActivity());
                username9.setUsername("vendor_alt_phone_no");
                if (isChecked) {
                    preferenceStore.saveFlag("vendor_alt_phone_no", true);
                } else {
                    preferenceStore.saveFlag("vendor_alt_phone_no", false);
                }
                break;
            case R.id.switch_vendor_email:

                DataFacade username10 = new DataFacade(getActivity());
                username10.setUsername("vendor_email");
                if (isChecked) {
                    preferenceStore.saveFlag("vendor_email", true);
                } else {
                    preferenceStore.saveFlag("vendor_email", false);
                }
                break;
            case R.id.switch_vendor_address:

                DataFacade username11 = new DataFacade(getActivity());
                username11.setUsername("vendor_address");
                if (isChecked) {
                    preferenceStore.saveFlag("vendor_address", true);
                } else {
                    preferenceStore.saveFlag("vendor_address", false);
                }
                break;
            case R.id.switch_vendor_state_region:

                DataFacade username12 = new DataFacade(getActivity());
                username12.setUsername("vendor_state_region");
                if (isChecked) {
                    preferenceStore.saveFlag("vendor_state_region", true);
                } else {
                    preferenceStore.saveFlag("vendor_state_region", false);
                }
                break;
            case R.id.switch_vendor_zip:

                DataFacade username13 = new DataFacade(getActivity());
                username13.setUsername("vendor_zip_code");
                if (isChecked) {
                    preferenceStore.saveFlag("vendor_zip_code", true);
                } else {
                    preferenceStore.saveFlag("vendor_zip_code", false);
                }
                break;
            case R.id.switch_vendor_country:

                DataFacade username14 = new DataFacade(getActivity());
                username14.setUsername("vendor_country");
                if (isChecked) {
                    preferenceStore.saveFlag("vendor_country", true);
                } else {
                    preferenceStore.saveFlag("vendor_country", false);
                }
                break;
        }
    }

    /**
     * Handles all four listeners bound in bindClickListeners by view id: edit, delete, and the two
     * call icons.
     */
    @Override
    public void onClick(View v) {
        Bundle mBundle;
        switch (v.getId()) {
            case R.id.btn_edit://Handling EDIT Vendor Operation
                mBundle = new Bundle();
                // The "flag" value "Update" is passed to the add screen under the same key
                // handleArguments checks for.
                mBundle.putString("flag", "Update");
                navigator.openScreen("Add New Vendor", mBundle);
                break;
            case R.id.btn_delete://Handling DELETE Vendor Operation
                Integer vInstance = null;
                Integer profile_id = null;
                // Row id and optional profile id identify what deleteVendor removes. profile_id
                // stays null when there is no profile.
                vInstance = DataSourceHolder.getInstance().getDataSource().getRowId();
                if (DataSourceHolder.getInstance().getDataSource().getProfile() != null) {
                    profile_id = DataSourceHolder.getInstance().getDataSource().getProfile().getId();
                }
                AlertDialog dialog = buildDeleteDialog(DataSourceHolder.getInstance().getDataSource().getCode(), vInstance, profile_id);
                dialog.show();

                break;
            case R.id.call_icon:

                // String.valueOf gives "null" for a null price, whose length is 4, so the length
                // check alone does not stop a call to "tel:null".
                String phonenumber = String.valueOf(DataSourceHolder.getInstance().getDataSource().getPrice());
                if (phonenumber.length() > 0) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + phonenumber));
                        // ACTION_CALL needs the CALL_PHONE permission. When it is not granted,
                        // only a toast is shown and the method returns without asking for the
                        // permission.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getActivity(), MainActivity.instance.getString(R.string.permission_call), Toast.LENGTH_LONG).show();
                            return;
                        }
                        getActivity().startActivity(callIntent);

                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.call_problem), Toast.LENGTH_LONG).show();

                    }
                }
                break;
            case R.id.call_alt_phone:

                // Same flow as the primary call, using getUnit as the number.
                String altphonenumber = String.valueOf(DataSourceHolder.getInstance().getDataSource().getUnit());
                if (altphonenumber.length() > 0) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + altphonenumber));
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getActivity(), MainActivity.instance.getString(R.string.permission_call), Toast.LENGTH_LONG).show();
                            return;
                        }
                        getActivity().startActivity(callIntent);

                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.call_problem), Toast.LENGTH_LONG).show();

                    }
                }
                break;
        }
    }

    /**
     * Assumes the host menu already contains add_payment and setting. findItem returns null for a
     * missing id, and setVisible would then throw.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem addPayment = menu.findItem(R.id.add_payment);

        MenuItem settingAction = menu.findItem(R.id.setting);

        addPayment.setVisible(true);
        settingAction.setVisible(true);
        // Posting delays the lookup until after the current message, when the action view for
        // add_payment is expected to exist. If it is still missing, the null check skips it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View addPayment = MainActivity.instance.findViewById(R.id.add_payment);
                if (addPayment != null) {
                    addPayment.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long click unconsumed, so other
                            // long-click handling on that view still runs.
                            return false;
                        }
                    });
                }

            }
        });
    }

    /**
     * Returns true for every item, including ids not listed, so the selection is always reported
     * as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.add_payment:
                //Handling Add New Vendor operation
                navigator.openScreen("Add New Vendor", null);
                break;
            case R.id.setting:
                MainActivity.instance.getSupportFragmentManager();
                // The settings dialog is built fresh on each selection, so the switch fields are
                // rebound to the new dialog's views each time.
                showSettingsDialog();
                break;

        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return to this screen from the back stack, so the
        // screen can be counted more than once per visit.
        Analytics.getInstance().trackScreen("Vendor Detail");
    }
}
