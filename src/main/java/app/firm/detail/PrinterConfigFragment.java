/*
 * Shows and edits print settings: paper size (small, medium, large), paper width (two or three
 * inch), and whether comments, additional info and tax details are printed. onCreateView reads the
 * stored session into printerSettings, binds the switches and copies each stored flag onto its
 * control. Listeners are attached only after that, so restoring writes nothing back. Later, each
 * switch change reaches onCheckedChanged, which stores the new flag under a text key with
 * eventTracker.updateSession. Sizes exclude one another and the two widths mirror each other; the
 * extra switch changes re-enter the same listener.
 */
package app.firm.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.facade.DataFacade;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.r.ClickableFrame;
import com.elveren.advance_product_catalog.R;

/**
 * Acts as the listener for its own switches and picks the action in onCheckedChanged from each
 * switch's view id.
 */
public class PrinterConfigFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private View rootView;
    private AppUtils settingsHelper;
    private LinearLayout llRadioGroupVisibility, llPrinterConfigRadio;
    /**
     * These toggles take a selection index through onItemSelected: 1 when the stored flag is true
     * and 0 when it is false.
     */
    private ClickableFrame toggleConfiguration;
    private ClickableFrame toggleDefault;
    private ClickableFrame toggleFirmName;
    private ClickableFrame toggleFirmLogo;
    private DataFacade eventTracker;
    private SwitchCompat switchSmallPrint,
            switchMediumPrint,
            switchLargePrint,
            switchTwoInch,
            switchThreeInch,
            switchComment,
            switchAdditionalInfo,
            switchTaxDetail;
    /**
     * Snapshot from eventTracker.getCurrentSession(); only the restore methods read it.
     */
    private ConfigRecord printerSettings = null;


    public PrinterConfigFragment() {
        Boolean.valueOf(false);
    }

    private void bindLayouts() {
        LinearLayout llPrinterConfig = rootView.findViewById(R.id.ll_printer_config);
        LinearLayout llPrinterConfig3mm = rootView.findViewById(R.id.ll_printer_config_3mm);
        LinearLayout llPrinterConfigSize = rootView.findViewById(R.id.ll_printer_config_size);
        LinearLayout llFirmName = rootView.findViewById(R.id.ll_print_firmname_config);
        LinearLayout llFirmLogo = rootView.findViewById(R.id.ll_print_firmlogo_config);
        LinearLayout llComment = rootView.findViewById(R.id.ll_print_comment_config);
        LinearLayout llAdditionalInfo = rootView.findViewById(R.id.ll_additional_info_config);
        LinearLayout llTax = rootView.findViewById(R.id.ll_print_tax_config);
        LinearLayout llPrinterConfig_RadioBtn = rootView.findViewById(R.id.ll_print_config_radiobtn);
        llRadioGroupVisibility = rootView.findViewById(R.id.ll_radio_group_visiblity);
        llPrinterConfigRadio = rootView.findViewById(R.id.ll_config_radiobtn_printer);
    }

    /**
     * Must run before the restore methods, which all read printerSettings. The new ConfigRecord is
     * replaced at once by the stored session.
     */
    private void initStores() {
        eventTracker = new DataFacade(getActivity());
        printerSettings = new ConfigRecord();
        printerSettings = eventTracker.getCurrentSession();
    }

    private void bindSizeSwitches() {
        switchSmallPrint = rootView.findViewById(R.id.small_print);
        switchMediumPrint = rootView.findViewById(R.id.medium_print);
        switchLargePrint = rootView.findViewById(R.id.large_print);
        switchTwoInch = rootView.findViewById(R.id.two_inch_print);
        switchThreeInch = rootView.findViewById(R.id.three_inch_print);
    }

    private void bindOptionSwitches() {
        switchComment = rootView.findViewById(R.id.toggle_print_comment_config);
        switchAdditionalInfo = rootView.findViewById(R.id.toggle_print_additional_info_config);
        switchTaxDetail = rootView.findViewById(R.id.toggle_print_tax_detail_config);
    }

    /**
     * rootView must already be inflated, since every lookup goes through it.
     */
    private void bindAllViews() {
        bindLayouts();

        bindOptionSwitches();
        bindSizeSwitches();

    }

    /**
     * Relies on the static MainActivity.instance for the action bar and titles it with the printer
     * configuration string.
     */
    private void configureActionBar() {
        ActionBar mActionBar = MainActivity.instance.getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(getResources().getString(R.string.Printer_config));
    }

    /**
     * Only turns the switch on; a false flag leaves it as the layout sets it. It runs before
     * setCheckListeners, so this call stores nothing. Any exception is logged and setup continues.
     */
    private void restoreAdditionalInfo() {
        try {
            if (printerSettings.isPrintAdditionalInfo())
                switchAdditionalInfo.setChecked(true);

        } catch (Exception ex) {
            Log.d("setDefaultFirmlogo", "" + ex);
            ex.printStackTrace();
        }
    }

    /**
     * The same on-only restore as restoreAdditionalInfo, applied to the comment switch.
     */
    private void restoreComment() {
        try {
            if (printerSettings.isPrintComment())
                switchComment.setChecked(true);

        } catch (Exception ex) {
            Log.d("setDefaultFirmlogo", "" + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Selects item 1 of the configuration toggle when the stored flag is on, otherwise item 0,
     * passing the toggle itself as the second argument. Any exception is logged so the remaining
     * restores still run.
     */
    private void restoreConfiguration() {
        try {
            if (printerSettings.isConfigurationEnabled())
                toggleConfiguration.onItemSelected(1, toggleConfiguration);
            else
                toggleConfiguration.onItemSelected(0, toggleConfiguration);

        } catch (Exception ex) {
            Log.d("setDefaultConfiguration", "" + ex);
            ex.printStackTrace();
        }
    }

    /**
     * The same 1/0 selection as restoreConfiguration, driven by isPrintFirmLogo.
     */
    private void restoreFirmLogo() {
        try {
            if (printerSettings.isPrintFirmLogo())
                toggleFirmLogo.onItemSelected(1, toggleFirmLogo);
            else
                toggleFirmLogo.onItemSelected(0, toggleFirmLogo);

        } catch (Exception ex) {
            Log.d("setDefaultFirmlogo", "" + ex);
            ex.printStackTrace();
        }
    }

    /**
     * The same 1/0 selection as restoreConfiguration, driven by isPrintFirmName.
     */
    private void restoreFirmName() {
        try {
            if (printerSettings.isPrintFirmName())
                toggleFirmName.onItemSelected(1, toggleFirmName);
            else
                toggleFirmName.onItemSelected(0, toggleFirmName);

        } catch (Exception ex) {
            Log.d("setDefaultFirmname", "" + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Sets both width switches from their own flags before any listener is attached, so the
     * mirroring in onCheckedChanged does not apply. Two stored false flags leave both switches
     * off.
     */
    private void restoreThreeAndTwoInch() {
        if (printerSettings.isTwoInchPrint()) {
            switchTwoInch.setChecked(true);
        } else {
            switchTwoInch.setChecked(false);
        }
        if (printerSettings.isThreeInchPrint()) {
            switchThreeInch.setChecked(true);
        } else {
            switchThreeInch.setChecked(false);
        }
    }

    /**
     * Copies each size flag directly. If several are stored true, several switches start checked,
     * because the exclusivity lives only in the listener.
     */
    private void restoreSizeSwitches() {
        if (printerSettings.isSmallPrint()) {
            switchSmallPrint.setChecked(true);

        } else {
            switchSmallPrint.setChecked(false);
        }
        if (printerSettings.isMediumPrint()) {
            switchMediumPrint.setChecked(true);

        } else {
            switchMediumPrint.setChecked(false);
        }
        if (printerSettings.isLargePrint()) {
            switchLargePrint.setChecked(true);

        } else {
            switchLargePrint.setChecked(false);
        }
    }

    /**
     * The same 1/0 selection as restoreConfiguration for the default toggle; failures are only
     * logged, without a stack trace.
     */
    private void restoreDefault() {
        try {
            if (printerSettings.isDefaultEnabled())
                toggleDefault.onItemSelected(1, toggleDefault);
            else
                toggleDefault.onItemSelected(0, toggleDefault);
        } catch (Exception e) {
            Log.d("Exception", "" + e);
        }

    }

    /**
     * Unlike the comment and additional-info restores, this one sets the switch both on and off.
     */
    private void restoreTaxDetail() {
        try {
            if (printerSettings.isPrintTaxDetails()) {
                switchTaxDetail.setChecked(true);
            } else switchTaxDetail.setChecked(false);

        } catch (Exception ex) {
            Log.d("setDefaultFirmlogo", "" + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Attached after restoreAll, so the restored states are not saved again.
     */
    private void setCheckListeners() {
        switchComment.setOnCheckedChangeListener(this);
        switchAdditionalInfo.setOnCheckedChangeListener(this);
        switchTaxDetail.setOnCheckedChangeListener(this);
    }

    /**
     * Restores the firm toggles and the three print-option switches. The size and width switches
     * are restored separately, around their own listener setup.
     */
    private void restoreAll() {
        restoreFirmName();
        restoreFirmLogo();
        restoreComment();
        restoreAdditionalInfo();
        restoreTaxDetail();
    }

    /**
     * Attached after restoreThreeAndTwoInch and restoreSizeSwitches. Attaching earlier would make
     * restoring call updateSession and set off the exclusive and mirror logic.
     */
    private void setSizeListeners() {
        switchSmallPrint.setOnCheckedChangeListener(this);
        switchMediumPrint.setOnCheckedChangeListener(this);
        switchLargePrint.setOnCheckedChangeListener(this);
        switchThreeInch.setOnCheckedChangeListener(this);
        switchTwoInch.setOnCheckedChangeListener(this);
        Log.d("small_btn", "" + switchMediumPrint.getText().toString());
    }

    /**
     * Handles only the cleared state (-1), with a log line; any other checked id is ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case -1:
                // No item selected
                Log.d("", "Choices cleared!");
                break;
        }
    }


    /**
     * settingsHelper is created before any listener is attached, because every switch handler
     * calls its booleanToFlag.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_printer_configuration, container, false);
        settingsHelper = new AppUtils(getActivity());
        settingsHelper.onStateChangeStart(getActivity());
        initStores();
        bindAllViews();
        restoreConfiguration();
        restoreDefault();
        restoreAll();
        setCheckListeners();
        restoreThreeAndTwoInch();
        restoreSizeSwitches();
        setSizeListeners();
        placeholder();
        setHasOptionsMenu(true);
        configureActionBar();
        return rootView;
    }

    private void placeholder() {
    }


    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("PrintConfiguration");
    }


    @Override
    public void onClick(View v) {

    }


    /**
     * Each case names the setting on a separate DataFacade through setUsername, then stores the
     * value through eventTracker.updateSession with booleanToFlag under the same key text.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case -1:
                Log.d("", "Choices cleared!");
                break;
            // Sizes are exclusive: checking one unchecks the other two, and each uncheck that
            // changes a switch re-enters this method and stores false. Example: Small is on and
            // the user checks Large. Large=true is stored, Medium is already off so nothing fires,
            // then Small turns off and Small=false is stored. Unchecking a size only stores false
            // and leaves none selected.
            case R.id.small_print:
                new DataFacade(getActivity()).setUsername("Small");
                if (isChecked) {
                    eventTracker.updateSession("Small", settingsHelper.booleanToFlag(true));
                    switchMediumPrint.setChecked(false);
                    switchLargePrint.setChecked(false);

                } else {
                    eventTracker.updateSession("Small", settingsHelper.booleanToFlag(false));
                }

                break;
            case R.id.large_print:

                new DataFacade(getActivity()).setUsername("Large");
                if (isChecked) {
                    eventTracker.updateSession("Large", settingsHelper.booleanToFlag(true));
                    switchMediumPrint.setChecked(false);
                    switchSmallPrint.setChecked(false);

                } else {
                    eventTracker.updateSession("Large", settingsHelper.booleanToFlag(false));
                }
                Log.v("large_print", "Chose Steak");


                break;
            case R.id.medium_print:
                new DataFacade(getActivity()).setUsername("Medium");
                if (isChecked) {
                    eventTracker.updateSession("Medium", settingsHelper.booleanToFlag(true));
                    switchSmallPrint.setChecked(false);
                    switchLargePrint.setChecked(false);

                } else {
                    eventTracker.updateSession("Medium", settingsHelper.booleanToFlag(false));
                }
                Log.v("medium_print", "Chose Fish");


                break;
            // The two widths mirror each other: unchecking one checks the other. For example,
            // unchecking two inch first runs the three-inch handler, which stores 3 inch = true
            // and "printer configuration" = true. Then this case stores 2 inch = false.
            case R.id.two_inch_print:

                new DataFacade(getActivity()).setUsername("is config on for 2 inch");
                if (isChecked) {
                    // The other width is turned off before this flag is written, so its false
                    // value is stored first. Its handler then calls setChecked(true) on this
                    // switch, which is already on, so nothing fires.
                    switchThreeInch.setChecked(false);
                    eventTracker.updateSession("is config on for 2 inch", settingsHelper.booleanToFlag(true));
                    eventTracker.updateSession("printer configuration", settingsHelper.booleanToFlag(true));

                } else {
                    switchThreeInch.setChecked(true);
                    eventTracker.updateSession("is config on for 2 inch", settingsHelper.booleanToFlag(false));
                }
                Log.v("large_print", "Chose Steak");


                break;
            // Mirror of the two-inch case. Example: checking three inch while two inch is on first
            // unchecks two inch; that handler's setChecked(true) on three inch changes nothing,
            // and it stores 2 inch = false. Then this case stores 3 inch = true and printer
            // configuration = true.
            case R.id.three_inch_print:
                new DataFacade(getActivity()).setUsername("is config on for 3 inch");
                if (isChecked) {
                    switchTwoInch.setChecked(false);
                    eventTracker.updateSession("is config on for 3 inch", settingsHelper.booleanToFlag(true));
                    eventTracker.updateSession("printer configuration", settingsHelper.booleanToFlag(true));


                } else {
                    // Forcing two inch on runs its handler first, which stores 2 inch = true and
                    // printer configuration = true before 3 inch = false is stored here.
                    switchTwoInch.setChecked(true);
                    eventTracker.updateSession("is config on for 3 inch", settingsHelper.booleanToFlag(false));

                }
                break;
            // The three print options are independent: each stores only its own flag and changes
            // no other switch.
            case R.id.toggle_print_comment_config:
                new DataFacade(getActivity()).setUsername("print comment");
                if (isChecked) {
                    eventTracker.updateSession("print comment", settingsHelper.booleanToFlag(true));


                } else {
                    eventTracker.updateSession("print comment", settingsHelper.booleanToFlag(false));

                }
                break;
            case R.id.toggle_print_additional_info_config:
                new DataFacade(getActivity()).setUsername("print Additional info");
                if (isChecked) {
                    eventTracker.updateSession("print Additional info", settingsHelper.booleanToFlag(true));


                } else {
                    eventTracker.updateSession("print Additional info", settingsHelper.booleanToFlag(false));

                }
                break;

            case R.id.toggle_print_tax_detail_config:
                new DataFacade(getActivity()).setUsername("print tax details");
                if (isChecked) {
                    eventTracker.updateSession("print tax details", settingsHelper.booleanToFlag(true));


                } else {
                    eventTracker.updateSession("print tax details", settingsHelper.booleanToFlag(false));

                }
                break;

        }
    }
}
