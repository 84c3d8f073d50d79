/*
 * Shows the current firm's saved details read-only and lets the user choose whether the firm name
 * is shown. onCreateView inflates the layout, then setupViews builds the stores, binds the views,
 * attaches listeners, syncs the switch and fills the fields from firmStore.getCurrentUom(). The
 * bundle keys in addFirmDetails show which getter holds which field: getBrand is the name,
 * getPrice the contact number, getThumbnail the GST number, getSku the address, and so on. A null
 * or empty field hides its row, and the address, image and tax cards hide when all of their fields
 * are empty. Edit hands every field to the firm detail page, Cancel returns to settings, and the
 * switch stores its flag.
 */
package app.firm.detail;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.data.DataGateway;
import app.data.product.CatalogEntry;
import app.facade.DataFacade;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

/**
 * Serves as both the firm-name switch listener and the Edit/Cancel click listener, and picks the
 * action from the view id. Every view field is valid only after onCreateView has inflated
 * rootView.
 */
public class FirmDetailFragment2 extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Assigned by each showLoginInfoDialog call. It stays null until the switch has been checked
     * through the listener at least once, so updateFirmNameSwitch depends on that listener having
     * run first.
     */
    Dialog dialog;
    private DataFacade eventTracker;
    private TextView tvFirmName, tvFirmCoNo, tvFirmGst, tvFirmAddress, tvFirmState, tvFirmCountry, tvFirmZip, tvFirmCity, tvFirmEmail, tvFirmGstHint;
    private Button btnEdit, btnCancel;
    SwitchCompat switchFirmName;
    //cardview
    private CardView cvAddress, cvImage, cvTaxType;
    //LinearLayout
    private LinearLayout llAddress, llCity, llZipcode, llState, llCountry, llEmail, llImgSign, llFirmGst;
    /**
     * Session configuration taken from eventTracker.getCurrentSession(). Only its isShowFirmName
     * flag is read here, to set the switch's starting state.
     */
    private ConfigRecord printerSettings = null;
    /**
     * Source of every displayed value. Each show method calls getCurrentUom() again rather than
     * keeping the record in a field.
     */
    private DataGateway firmStore;
    private ImageView ivFirmImage, ivFirmSignature;
    private AppUtils settingsHelper;
    private CatalogEntry contactStore;
    private View rootView;

    /**
     * Copies all eleven firm fields into the bundle under firm_* keys, one getter per key. For
     * example, getWeight goes to firm_zip and getCode, the logo URI string, goes to firm_image.
     */
    private void addFirmDetails(Bundle bundle) {
        bundle.putString("firm_name", firmStore.getCurrentUom().getBrand());
        bundle.putString("firm_co_no", firmStore.getCurrentUom().getPrice());
        bundle.putString("firm_gst", firmStore.getCurrentUom().getThumbnail());
        bundle.putString("firm_address", firmStore.getCurrentUom().getSku());
        bundle.putString("firm_city", firmStore.getCurrentUom().getNote());
        bundle.putString("firm_zip", firmStore.getCurrentUom().getWeight());
        bundle.putString("firm_state", firmStore.getCurrentUom().getColor());
        bundle.putString("firm_country", firmStore.getCurrentUom().getSize());
        bundle.putString("firm_email", firmStore.getCurrentUom().getExtra());
        bundle.putString("firm_image", firmStore.getCurrentUom().getCode());
        bundle.putString("firm_sign", firmStore.getCurrentUom().getTitle());
        Log.d("asdd", "putfirm_image: " + firmStore.getCurrentUom().getCode());
        Log.d("asdd", "putfirm_sign: " + firmStore.getCurrentUom().getTitle());
    }

    private void setSwitchListener() {
        switchFirmName.setOnCheckedChangeListener(this);
    }

    private void readArguments() {
        getArguments();
    }

    /**
     * Shows the address card when at least one of address, state, country, zip or city is
     * non-empty. For example, a firm with only a city keeps the card visible, while showAddress
     * hides the address, state, country and zip rows inside it.
     */
    private void toggleAddressCard() {
        if (((firmStore.getCurrentUom().getSku() != null) && (!firmStore.getCurrentUom().getSku().equals("")))
                || ((firmStore.getCurrentUom().getColor() != null) && (!firmStore.getCurrentUom().getColor().equals("")))
                || ((firmStore.getCurrentUom().getSize() != null) && (!firmStore.getCurrentUom().getSize().equals("")))
                || ((firmStore.getCurrentUom().getWeight() != null) && (!firmStore.getCurrentUom().getWeight().equals(""))) ||
                ((firmStore.getCurrentUom().getNote() != null) && (!firmStore.getCurrentUom().getNote().equals("")))) {
            cvAddress.setVisibility(View.VISIBLE);
        } else {
            cvAddress.setVisibility(View.GONE);
        }
    }

    private void bindButtons() {
        btnEdit = rootView.findViewById(R.id.btn_edit);
        btnCancel = rootView.findViewById(R.id.btn_cancel);
    }

    private void bindImageViews() {
        ivFirmImage = rootView.findViewById(R.id.iv_firm_image);
        ivFirmSignature = rootView.findViewById(R.id.iv_firm_signature);
    }

    private void bindLayouts() {
        llAddress = rootView.findViewById(R.id.ll_address);
        llFirmGst = rootView.findViewById(R.id.ll_firm_gst);
        llCity = rootView.findViewById(R.id.ll_city);
        llZipcode = rootView.findViewById(R.id.ll_zipcode);
        llState = rootView.findViewById(R.id.ll_state);
        llCountry = rootView.findViewById(R.id.ll_country);
        llEmail = rootView.findViewById(R.id.ll_firm_email);
        llImgSign = rootView.findViewById(R.id.ll_img_sign);
        switchFirmName = rootView.findViewById(R.id.switch_firm_name);
        cvAddress = rootView.findViewById(R.id.cv_address);
        cvImage = rootView.findViewById(R.id.cv_image);
        cvTaxType = rootView.findViewById(R.id.cv_taxType);
    }

    /**
     * Must run before any show method, since they all dereference firmStore. The freshly built
     * ConfigRecord is replaced at once by the object from getCurrentSession.
     */
    private void initStores() {
        settingsHelper = new AppUtils(getActivity());
        settingsHelper.onStateChangeStart(getActivity());
        firmStore = new DataGateway(getActivity());
        eventTracker = new DataFacade(getActivity());
        contactStore =new CatalogEntry();
        printerSettings=new ConfigRecord();
        printerSettings=eventTracker.getCurrentSession();
    }

    private void bindFirmTexts() {

        tvFirmName = rootView.findViewById(R.id.et_dialog_firm_name);
        tvFirmCoNo = rootView.findViewById(R.id.et_dialog_firm_co_no);
        tvFirmGst = rootView.findViewById(R.id.et_dialog_firm_gst_no);
        tvFirmAddress = rootView.findViewById(R.id.et_dialog_firm_address);
        tvFirmCity = rootView.findViewById(R.id.et_dialog_firm_city);
        tvFirmZip = rootView.findViewById(R.id.et_dialog_firm_zipCode);
        tvFirmState = rootView.findViewById(R.id.et_dialog_firm_state);
        tvFirmCountry = rootView.findViewById(R.id.et_dialog_firm_country);
        tvFirmEmail = rootView.findViewById(R.id.et_dialog_firm_email);
        tvFirmGstHint = rootView.findViewById(R.id.tv_firm_gst_hint);
    }

    private void bindViews() {
        bindLayouts();
        bindFirmTexts();
        bindButtons();
        bindImageViews();
    }

    /**
     * Order matters. Views are bound before their listeners and text are set. setSwitchListener
     * runs before updateFirmNameSwitch, so a checked stored flag passes through onCheckedChanged,
     * which creates the dialog that updateFirmNameSwitch then dismisses.
     */
    private void setupViews() {
        setHasOptionsMenu(true);
        configureActionBar();
        initStores();
        bindViews();
        readArguments();
        setSwitchListener();
        updateFirmNameSwitch();
        setClickListeners();
        showFirmName();
    }

    /**
     * The firm detail page receives the current values plus add_firm set to "update".
     */
    private void sendEditEvent() {
        Bundle bundle = new Bundle();
        addFirmDetails(bundle);
        bundle.putString("add_firm", "update");
        settingsHelper.openScreen("firm_detail_page", bundle);
    }

    /**
     * Takes the action bar from the static MainActivity.instance rather than getActivity(), so
     * that activity must already exist. The up arrow is hidden and the title is the firm-detail
     * string.
     */
    private void configureActionBar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getActivity().getString(R.string.firm_detail_config));
    }

    /**
     * City is handled outside showAddress but follows the same rule: a null or empty value hides
     * llCity instead of showing blank text.
     */
    private void showCity() {
        if ((firmStore.getCurrentUom().getNote() != null) && (!firmStore.getCurrentUom().getNote().equals(""))) {
            tvFirmCity.setText(firmStore.getCurrentUom().getNote());
        } else {
            llCity.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the name even when it is empty, then refreshes every other field row.
     */
    private void showFirmName() {
        tvFirmName.setText(firmStore.getCurrentUom().getBrand());
        refreshFirmViews();
    }

    /**
     * The contact number has no else branch, so an empty value leaves its row visible with its
     * text unset. Address, state, country and zip each hide their row instead.
     */
    private void showAddress() {
        if ((firmStore.getCurrentUom().getPrice() != null) && (!firmStore.getCurrentUom().getPrice().equals("")))
        {
            tvFirmCoNo.setText(firmStore.getCurrentUom().getPrice());
            Log.e("aa_fd_ContNo","set= "+ contactStore.getPrice());
        }

        if ((firmStore.getCurrentUom().getSku() != null) && (!firmStore.getCurrentUom().getSku().equals(""))) {
            tvFirmAddress.setText(firmStore.getCurrentUom().getSku());
        } else {
            llAddress.setVisibility(View.GONE);
        }

        if ((firmStore.getCurrentUom().getColor() != null) && (!firmStore.getCurrentUom().getColor().equals(""))) {
            tvFirmState.setText(firmStore.getCurrentUom().getColor());
        } else {
            llState.setVisibility(View.GONE);
        }

        if ((firmStore.getCurrentUom().getSize() != null) && (!firmStore.getCurrentUom().getSize().equals(""))) {
            tvFirmCountry.setText(firmStore.getCurrentUom().getSize());
        } else {
            llCountry.setVisibility(View.GONE);
        }
        if ((firmStore.getCurrentUom().getWeight() != null) && (!firmStore.getCurrentUom().getWeight().equals(""))) {
            tvFirmZip.setText(firmStore.getCurrentUom().getWeight());
        } else {
            llZipcode.setVisibility(View.GONE);
        }
        Log.e("aa_fd_Zip","set= "+ firmStore.getCurrentUom().getWeight());


    }

    /**
     * Shows the switch only for a non-empty firm name and copies printerSettings.isShowFirmName()
     * onto it. The listener is already attached, so any setChecked call here that changes the
     * state also writes the flag back through onCheckedChanged. A null name throws before any of
     * this; the exception is only printed, and the switch keeps the state the layout gives it.
     */
    private void updateFirmNameSwitch() {

        try{
            String s = firmStore.getCurrentUom().getBrand();
            if (!(firmStore.getCurrentUom().getBrand().equals(""))) {

                switchFirmName.setVisibility(View.VISIBLE);
                if (printerSettings.isShowFirmName()) {
                    // checking the switch opens the info dialog through the listener; close it again here
                    switchFirmName.setChecked(true);
                    dialog.dismiss();
                } else {
                    switchFirmName.setChecked(false);
                }
            } else {
                switchFirmName.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }



        Log.d("FS", "aa_FirmNameVisibility: " + switchFirmName.isChecked());
    }

    /**
     * Email follows the hide-when-empty rule. The image card and its row hide only when both the
     * logo URI (getCode) and the signature URI (getTitle) are empty. Otherwise each non-empty
     * string is parsed as a Uri into its own ImageView; for example, a logo with no signature
     * keeps the card and shows just the logo.
     */
    private void showEmailAndImages() {
        if (!(firmStore.getCurrentUom().getExtra() == null) && (!firmStore.getCurrentUom().getExtra().equals("")))
            tvFirmEmail.setText(firmStore.getCurrentUom().getExtra());
        else {
            llEmail.setVisibility(View.GONE);

        }
        if (((firmStore.getCurrentUom().getCode() == null) || (firmStore.getCurrentUom().getCode().equals(""))) && ((firmStore.getCurrentUom().getTitle() == null) || (firmStore.getCurrentUom().getTitle().equals("")))) {
            llImgSign.setVisibility(View.GONE);
            cvImage.setVisibility(View.GONE);
        }
        if (!(firmStore.getCurrentUom().getCode() == null) && !(firmStore.getCurrentUom().getCode().equals(""))) {

            ivFirmImage.setImageURI(Uri.parse(firmStore.getCurrentUom().getCode()));

        }
        if (!(firmStore.getCurrentUom().getTitle() == null) && !(firmStore.getCurrentUom().getTitle().equals(""))) {

            ivFirmSignature.setImageURI(Uri.parse(firmStore.getCurrentUom().getTitle()));

        }

        Log.i("mIvFirmLogo: " + firmStore.getCurrentUom().getCode(), "mIvFirmSign: " + firmStore.getCurrentUom().getTitle());
    }

    private void setClickListeners() {
        btnEdit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * With a GST number, the hint text comes from getSummary. Without one, both the GST row and
     * the tax-type card are hidden, so the summary never appears on its own.
     */
    private void showGst() {
        if ((firmStore.getCurrentUom().getThumbnail() != null) && (!firmStore.getCurrentUom().getThumbnail().equals(""))) {
            tvFirmGst.setText(firmStore.getCurrentUom().getThumbnail());
            tvFirmGstHint.setText(firmStore.getCurrentUom().getSummary());
        } else {
            llFirmGst.setVisibility(View.GONE);
            cvTaxType.setVisibility(View.GONE);


        }
    }

    /**
     * Inflates without attaching to container and finishes all setup before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_firm_details_config, container, false);
        setupViews();
        return rootView;
    }

    /**
     * Builds a modal dialog on MainActivity.instance. Back press and outside touches are disabled,
     * so only the OK view closes it. Each call replaces the dialog field, so later dismiss calls
     * act on the newest dialog.
     */
    private void showLoginInfoDialog() {
        dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_firmdetail_info);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView okButton = (TextView) dialog.findViewById(R.id.btn_Ok);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_main_message);
        tvMessage.setText(getActivity().getString(R.string.firm_detail_login_info));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Each step reads firmStore by itself. toggleAddressCard judges the address card from the raw
     * values, not from which rows the earlier steps hid.
     */
    private void refreshFirmViews() {
        showGst();
        showAddress();
        showCity();
        toggleAddressCard();
        showEmailAndImages();
    }

    /**
     * Saves the show-firm-name choice through a fresh local DataFacade that shadows the field. The
     * key goes in through setUsername, the booleanToFlag value through setPassword, and saveLogin
     * then stores them. Only checking opens the info dialog; unchecking just saves.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.switch_firm_name:
                DataFacade eventTracker = new DataFacade(getActivity());
                eventTracker.setUsername("show firm name");
                if (isChecked) {
                    eventTracker.setPassword(settingsHelper.booleanToFlag(true));
                    showLoginInfoDialog();
                } else {
                    eventTracker.setPassword(settingsHelper.booleanToFlag(false));
                }
                eventTracker.saveLogin();
                break;
        }
    }

    /**
     * Reports the screen to analytics on every resume, not only on first creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("firm detail config");
    }


    /**
     * Edit passes all current firm values to the firm detail page; Cancel opens the Setting screen
     * with no arguments.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_edit:
                sendEditEvent();
                break;

            case R.id.btn_cancel:
                settingsHelper.openScreen("Setting", null);
                break;
        }

    }


}
