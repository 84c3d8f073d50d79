/*
 * Runs a settings screen: onCreateView inflates the layout, loads the current session into
 * userSession, binds the cards and option rows, then hides every card but the guest-mode card when
 * the session is in guest mode. Taps on option rows go to onClick, which opens other screens by
 * name through eventLogger.openScreen, often passing a Bundle key to choose a mode. Switch changes
 * go to onCheckedChanged, which writes a flag through preferenceManager.updateAppConfig.
 * Image-pick results arrive in onActivityResult, which resolves a file path into firmLogoPath or
 * signaturePath, shows a Picasso thumbnail, and opens showImageDialog when the thumbnail is
 * tapped. The order in onCreateView matters: initHelpers must run before bindViews, because the
 * switch and the visibility logic both read userSession.
 */
package app.firm.detail;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.FilePathUtil;
import com.elveren.advance_product_catalog.Core.Util.TouchImageView;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.data.DataGateway;
import app.data.product.CatalogEntry;
import app.facade.DataFacade;
import app.prefs.PrefsManager;
import app.store.records.model.ConfigRecord;
import shared.modules.catalog.app.vendor.repository.VendorRepository;

import java.io.File;

/**
 * Settings screen. Which cards show depends on the current session's getGuestMode(); clicks open other
 * screens through AppUtils.openScreen with a screen name and an optional Bundle.
 */
public class UserSettingFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener  {

    /**
     * Its width is set at runtime by setEditLayoutWidth instead of by the layout XML.
     */
    private RelativeLayout editTextLayout;
    private LinearLayout logoLayout,sampleDataLayout, generalConfigLayout, guestConfigLayout, salesShareLayout, purchaseShareLayout, pdfCsvShareLayout, inventoryShareLayout, printConfigLayout;
    private LinearLayout signLayout,firmDetailLayout,spreadSheetConfigLayout, allSettingOptionLayout, userManagementLayout;
    private TextView idSeriesConfigText;
    private View rootView;
    private AppUtils eventLogger;
    private CatalogDatabaseHelper preferenceManager;
    private DataFacade settingsRepository;
    private DataGateway dataGateway;
    private ImageView logoImage ,signImage;
    /**
     * Start empty and are filled by onActivityResult; the delete cases in onClick replace them
     * with marker text rather than emptying them.
     */
    private String firmLogoPath = "", signaturePath = "";
    /**
     * Static, so every instance shares them; showImageDialog writes them each time a dialog opens.
     */
    public static int dialogWidth, dialogHeight;
    private CardView firmDetailCard, userManagementCard, generalCard, guestModeCard, salesOrderCard, purchaseOrderCard, pdfExcelCard, inventoryCard, spreadSheetCard, sampleDataCard, salesNoIdCard, printConfigurationCard;
    /**
     * Filled in initHelpers; bindSortOrderSwitch, updateVisibility and onCreateOptionsMenu all
     * dereference it, so it must be loaded before any of them runs.
     */
    private ConfigRecord userSession;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; this one
     * also builds a CatalogEntry and keeps no reference to it.
     */
    public UserSettingFragment() {
        new CatalogEntry();
    }

    /**
     * Gives the edit layout the screen width minus 200 pixels and wrap-content height, so a
     * 1080-pixel-wide display gives 880. New LayoutParams replace any rules or margins set in XML.
     * It needs an attached activity, because getActivity() is dereferenced.
     */
    private void setEditLayoutWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width - 200, RelativeLayout.LayoutParams.WRAP_CONTENT);
        editTextLayout.setLayoutParams(params);
    }


    /**
     * Looks up the twelve cards that updateVisibility shows or hides; this must run after
     * inflation, and before updateVisibility and setClickListeners, which dereference these
     * fields.
     */
    private void bindCardViews() {
        firmDetailCard = rootView.findViewById(R.id.cv_firm_detail);
        userManagementCard = rootView.findViewById(R.id.cv_usermanagment);
        generalCard = rootView.findViewById(R.id.cv_genreral);
        guestModeCard = rootView.findViewById(R.id.cv_guest_mode);
        salesOrderCard = rootView.findViewById(R.id.cv_sales_order);
        purchaseOrderCard = rootView.findViewById(R.id.cv_purchase_order);
        pdfExcelCard = rootView.findViewById(R.id.cv_pdf_excel);
        inventoryCard = rootView.findViewById(R.id.cv_inventory);
        spreadSheetCard = rootView.findViewById(R.id.cv_spread_sheet);
        sampleDataCard = rootView.findViewById(R.id.cv_sample_data);
        salesNoIdCard = rootView.findViewById(R.id.cv_sales_no_id);
        printConfigurationCard = rootView.findViewById(R.id.cv_print_configuration);
    }


    private void bindEditTexts() {
        EditText firmNameTv = rootView.findViewById(R.id.firm_name);
        EditText orderNoEditText = rootView.findViewById(R.id.et_sales_order_id_number);
        EditText usernameTv =  rootView.findViewById(R.id.user_name);

    }

    /**
     * Stores the option rows whose ids onClick switches on; setClickListeners needs these fields
     * to be non-null.
     */
    private void bindLayouts() {
        allSettingOptionLayout = rootView.findViewById(R.id.all_setting_option);
        spreadSheetConfigLayout = rootView.findViewById(R.id.ll_spreadsheet_config);
        sampleDataLayout = rootView.findViewById(R.id.ll_sample_data_setting);
        userManagementLayout = rootView.findViewById(R.id.ll_usermanagement_config);
        generalConfigLayout = rootView.findViewById(R.id.ll_general_config);
        guestConfigLayout = rootView.findViewById(R.id.ll_guest_config);
        salesShareLayout = rootView.findViewById(R.id.ll_sales_order_share_config);
        purchaseShareLayout = rootView.findViewById(R.id.ll_purchase_order_share_config);
        pdfCsvShareLayout = rootView.findViewById(R.id.ll_pdf_csv_share_config);
        inventoryShareLayout = rootView.findViewById(R.id.ll_inventory_share_config);
        editTextLayout = rootView.findViewById(R.id.editext_layout);
        RelativeLayout relativeLayout = rootView.findViewById(R.id.rl_firmName_layout);
        TextInputLayout textInputLayout = rootView.findViewById(R.id.firm_layout);
        firmDetailLayout = rootView.findViewById(R.id.ll_firm_detail);
        LinearLayout pdfLayout = rootView.findViewById(R.id.ll_pdf_config);
        LinearLayout idConfigLayout = rootView.findViewById(R.id.ll_id_config);
        printConfigLayout = rootView.findViewById(R.id.ll_print_config_settings);
    }

    /**
     * Creates the helpers the rest of the class uses: eventLogger for openScreen, SyncTask and
     * booleanToFlag; preferenceManager for updateAppConfig; and dataGateway for the firm-name
     * lookup in onClick. It calls getActivity(), so it must run while the fragment is attached.
     */
    private void initHelpers(){

        // Load current user session
        DataFacade repoManager = new DataFacade(getActivity());
        userSession = repoManager.getCurrentSession();

        new VendorRepository(getContext());
        eventLogger = new AppUtils(getActivity());
        preferenceManager = new CatalogDatabaseHelper(getActivity());
        settingsRepository = new DataFacade(getActivity());
        dataGateway = new DataGateway(getActivity());

        // Initialize
        new PrefsManager(getActivity());
        ConfigRecord configRecord = new ConfigRecord();
        // Get Current user session
        ConfigRecord activeUser = settingsRepository.getCurrentSession();
    }

    /**
     * Sets the switch from the stored session before registering the listener, so this initial
     * setChecked does not call onCheckedChanged and write the config back.
     */
    private void bindSortOrderSwitch() {
        SwitchCompat sortOrderSwitch = rootView.findViewById(R.id.switch_uom_sort_orde);
        sortOrderSwitch.setChecked(userSession.isSortByOrderEnabled());
        sortOrderSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Of these lookups, only idSeriesConfigText is kept in a field, because setClickListeners
     * registers a listener on it.
     */
    private void bindSeriesViews() {
        TextView currentHsnTv = rootView.findViewById(R.id.tv_current_series_purchase);
        RelativeLayout rlSelectHsnNumber = rootView.findViewById(R.id.rl_choose_purchase_number);
        TextView currentPiecesTv = rootView.findViewById(R.id.tv_current_number_purchase);
        idSeriesConfigText = rootView.findViewById(R.id.tv_id_series_config);
        TextView currentTaxTv = rootView.findViewById(R.id.name_value);
        TextView textAdd = rootView.findViewById(R.id.tv_add_firm_detail);
    }

    /**
     * bindSortOrderSwitch reads userSession, so initHelpers has to run before this method.
     */
    private void bindViews() {
        bindEditTexts();
        NestedScrollView nested = rootView.findViewById(R.id.nested_config_setting);
        bindSortOrderSwitch();
        bindSeriesViews();
        bindLayouts();
        bindCardViews();
    }
    /**
     * Reaches the action bar through the static MainActivity.instance, so that activity must
     * already exist; the up arrow is turned off and the title is set to the Settings string.
     */
    private void setupActionBar() {
        ActionBar actionBar;
        actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.Settings));
    }
    /**
     * Every registered view goes to onClick, which switches on the view id; a view whose id has no
     * case there only starts the SyncTask.
     */
    private void setClickListeners() {
        firmDetailLayout.setOnClickListener(this);
        idSeriesConfigText.setOnClickListener(this);
        spreadSheetConfigLayout.setOnClickListener(this);
        sampleDataLayout.setOnClickListener(this);
        userManagementLayout.setOnClickListener(this);
        generalConfigLayout.setOnClickListener(this);
        guestConfigLayout.setOnClickListener(this);
        salesShareLayout.setOnClickListener(this);
        purchaseShareLayout.setOnClickListener(this);
        pdfCsvShareLayout.setOnClickListener(this);
        inventoryShareLayout.setOnClickListener(this);
        printConfigLayout.setOnClickListener(this);
        firmDetailCard.setOnClickListener(this);
        printConfigurationCard.setOnClickListener(this);
    }
    private void setupExtras() {
    }

    /**
     * This runs only from onCreateView, so a change to guest mode while the view exists shows only
     * after the view is recreated.
     */
    private void updateVisibility() {
        // When getGuestMode() is true, only the guest-mode card stays visible. When it is false, the
        // cards keep their layout visibility and only the outer option layout is forced visible.
        if (userSession.getGuestMode()) {
            guestModeCard.setVisibility(View.VISIBLE);
            firmDetailCard.setVisibility(View.GONE);
            userManagementCard.setVisibility(View.GONE);
            generalCard.setVisibility(View.GONE);
            salesOrderCard.setVisibility(View.GONE);
            purchaseOrderCard.setVisibility(View.GONE);
            pdfExcelCard.setVisibility(View.GONE);
            inventoryCard.setVisibility(View.GONE);
            spreadSheetCard.setVisibility(View.GONE);
            sampleDataCard.setVisibility(View.GONE);
            salesNoIdCard.setVisibility(View.GONE);
            printConfigurationCard.setVisibility(View.GONE);
        } else {
            allSettingOptionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles both image picks: request code 1 fills the logo path, and any other code goes to the
     * signature branch. A path is looked up first through FilePathUtil and then, as a fallback,
     * from the MediaStore DATA column; it is used only when it is non-null and non-empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        try {
            // For example, a result with request code 2 reaches the else branch and updates
            // signaturePath and signLayout.
            if (requestCode == 1) {
                // Gets the URI of the chosen image file
                Uri seriesPath = result.getData();
                if (seriesPath != null) {
                    // Checks that external storage is writable.
                    File fileExists = Environment.getExternalStorageDirectory();
                    // When the external storage root can't be written, nothing changes: the path
                    // field and the thumbnail keep their previous state.
                    if (fileExists.canWrite()) {
                        String path = null;
                        path = getFilePath(seriesPath);
                        firmLogoPath = path;
                        Log.d("SourcePath", "onActivityResult: " + path);
                        // When FilePathUtil returns null or an empty string, the path is queried
                        // from the content resolver instead.
                        if (path == null || path.equals("")) {
                            firmLogoPath = getDataColumnPath(seriesPath);
                        }
                        if (firmLogoPath != null && !firmLogoPath.equals("")) {
                            logoLayout.setVisibility(View.VISIBLE);
                            Uri pdPath = Uri.fromFile(new File(firmLogoPath));
                            RequestCreator requestCreator = Picasso.get().load(pdPath);
                            requestCreator.placeholder(R.drawable.no_image_not_available_sorry);
                            // The logo thumbnail is decoded at 200 by 200 pixels, with the
                            // placeholder drawable shown while it loads or on error.
                            requestCreator.resize(200, 200);
                            requestCreator.into(logoImage);
                            // The listener reads firmLogoPath when it is tapped, not when it is
                            // created, so a later pick or delete changes what the dialog shows.
                            logoImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showImageDialog("logo", firmLogoPath);
                                }
                            });
                        }  else {
                            logoLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }  else {
                // Gets the URI of the chosen image file
                Uri seriesPath = result.getData();
                if (seriesPath != null) {
                    // Checks that external storage is writable.
                    File filePath = Environment.getExternalStorageDirectory();
                    if (filePath.canWrite()) {
                        String path = null;
                        path = getFilePath(seriesPath);
                        signaturePath = path;
                        Log.d("SourcePath", "onActivityResult: " + path);
                        if (path == null || path.equals("")) {
                            signaturePath = getDataColumnPath(seriesPath);
                        }
                        if (signaturePath != null && !signaturePath.equals("")) {
                            signLayout.setVisibility(View.VISIBLE);
                            Uri pdPath1 = Uri.fromFile(new File(signaturePath));
                            RequestCreator requestCreator = Picasso.get().load(pdPath1);
                            requestCreator.placeholder(R.drawable.no_image_not_available_sorry);
                            // The signature thumbnail is decoded at 350 by 200, wider than the
                            // logo.
                            requestCreator.resize(350, 200);
                            requestCreator.into(signImage);
                            signImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showImageDialog("sign", signaturePath);
                                }
                            });
                        }  else {
                            signLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The call order matters: initHelpers creates eventLogger and userSession, which
     * onStateChangeStart, bindViews and updateVisibility all use; the views must be bound before
     * setEditLayoutWidth and setClickListeners use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // This line connects this java code with the UI
        rootView = inflater.inflate(R.layout.fragment_user_setting, container, false);
        // Without this call the system does not invoke onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        setupActionBar();
        initHelpers();
        eventLogger.onStateChangeStart(getActivity());
        bindViews();
        updateVisibility();
        setEditLayoutWidth();
        setClickListeners();
        setupExtras();
        return rootView;
    }

    /**
     * May return null or an empty string; onActivityResult then falls back to getDataColumnPath.
     */
    private String getFilePath(Uri seriesPath) {
        return FilePathUtil.getPath(getContext(), seriesPath);
    }

    /**
     * Queries the URI for the MediaStore DATA column and returns the first row's value, or an
     * empty string when the cursor has no rows.
     */
    private String getDataColumnPath(Uri seriesPath) {
        String path = "";
        // Will retrieve the path for the selected image
        String[] projection = {MediaStore.Images.Media.DATA};
        // If the resolver returns a null cursor, the NullPointerException propagates to the catch
        // in onActivityResult.
        Cursor cursor = getContext().getContentResolver().query(seriesPath, projection, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
        } finally {
            // Closing in finally releases the cursor even when getColumnIndexOrThrow throws
            // because the column is missing.
            cursor.close();
        }
        return path;
    }

    /**
     * Every tap first starts eventLogger's SyncTask and then picks a screen by view id. Several
     * rows share one screen name and differ only in the Bundle key: spreadsheet and sample data
     * both open spreadsheet_sampledata_setting, and the four share rows all open
     * order_share_configuration.
     */
    @Override
    public void onClick(View view) {
        eventLogger.new SyncTask().execute();

        switch (view.getId()) {
            case R.id.tv_id_series_config:
                eventLogger.openScreen("Id Series Config", null);
                break;
            case R.id.ll_spreadsheet_config:
                Bundle bundle = new Bundle();
                bundle.putString("spreadsheet_config", "spreadsheet");
                eventLogger.openScreen("spreadsheet_sampledata_setting", bundle);
                break;
            case R.id.ll_sample_data_setting:
                Bundle bundle2 = new Bundle();
                bundle2.putString("sample_data_config", "sampleData");
                eventLogger.openScreen("spreadsheet_sampledata_setting", bundle2);
                break;
            case R.id.ll_usermanagement_config:
                Bundle bundle3 = new Bundle();
                bundle3.putString("usermanagement_config", "userManagement");
                eventLogger.openScreen("usermanagement_general_setting", bundle3);
                break;
            case R.id.ll_general_config:
                Bundle bundle4 = new Bundle();
                bundle4.putString("general_config", "generalSetting");
                eventLogger.openScreen("usermanagement_general_setting", bundle4);
                break;
            case R.id.ll_guest_config:
                eventLogger.openScreen("Fragment Guest Mode", null);
                break;
            case R.id.ll_sales_order_share_config:
                Bundle bundle5 = new Bundle();
                bundle5.putString("sales_share_config", "salesShare");
                eventLogger.openScreen("order_share_configuration", bundle5);
                break;
            case R.id.ll_purchase_order_share_config:
                Bundle bundle6 = new Bundle();
                bundle6.putString("purchase_share_config", "purchaseShare");
                eventLogger.openScreen("order_share_configuration", bundle6);
                break;
            case R.id.ll_pdf_csv_share_config:
                Bundle bundle7 = new Bundle();
                bundle7.putString("pdf_csv_share_config", "pdfCsvShare");
                eventLogger.openScreen("order_share_configuration", bundle7);
                break;
            case R.id.ll_inventory_share_config:
                Bundle bundle8 = new Bundle();
                bundle8.putString("inventory_share_config", "inventoryShare");
                eventLogger.openScreen("order_share_configuration", bundle8);
                break;
            case  R.id.ll_print_config_settings:
                eventLogger.openScreen("PrintConfiguration", null);
                break;
            // A non-empty firm name opens the firm detail config screen; an empty name opens
            // firm_detail_page with add_firm set to add; a null name opens nothing. Exceptions
            // from the lookup are printed, and nothing opens.
            case R.id.ll_firm_detail:
                try {
                    String taxCurrency = dataGateway.getCurrentUom().getFirmName();
                    if (taxCurrency != null) {
                        if (!taxCurrency.equals("")) {
                            eventLogger.openScreen("firm detail config", null);
                        } else {
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("add_firm", "add");
                            eventLogger.openScreen("firm_detail_page", bundle1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Sets a marker text in place of the path, so any code that later reads firmLogoPath
            // sees that text instead of a file path.
            case R.id.deleteImage:
                String path = "delete Firm Image";
                firmLogoPath = path;
                logoLayout.setVisibility(View.GONE);
                break;
            case R.id.deleteSignature:
                path = "delete Firm signature";
                signaturePath = path;
                signLayout.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Maps each switch id to a config key and stores booleanToFlag of the new state. Within this
     * class, bindSortOrderSwitch registers this listener only on switch_uom_sort_orde.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {

            case R.id.switch_sort_order:
                if (isChecked) {
                    preferenceManager.updateAppConfig("show_product_by_sort_order", eventLogger.booleanToFlag(true));
                } else {
                    preferenceManager.updateAppConfig("show_product_by_sort_order", eventLogger.booleanToFlag(false));
                }
                break;

            case R.id.switch_uom_sort_orde:
                if (isChecked) {
                    preferenceManager.updateAppConfig("Show UOM by Sort Order", eventLogger.booleanToFlag(true));
                } else {
                    preferenceManager.updateAppConfig("Show UOM by Sort Order", eventLogger.booleanToFlag(false));
                }
                break;

            case R.id.Switch_category:
                if (isChecked) {
                    preferenceManager.updateAppConfig("is_category_visible", eventLogger.booleanToFlag(true));
                } else {
                    preferenceManager.updateAppConfig("is_category_visible", eventLogger.booleanToFlag(false));
                }
                break;

        }
    }

    /**
     * Always hides search, and shows help_guide only outside guest mode; it reads userSession, so
     * it depends on initHelpers having run.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item;
        item = menu.findItem(R.id.action_search);
        item.setVisible(false);
        if (userSession.getGuestMode()){
            menu.findItem(R.id.help_guide).setVisible(false);
        }else {
            menu.findItem(R.id.help_guide).setVisible(true);
        }

        // Posted to the handler so that it runs after the menu is laid out, when the help_guide
        // view can be found in the activity; if that view is still null, nothing is attached.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.
                        findViewById((R.id.help_guide));

                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long press unconsumed, so the default
                            // handling of that item still runs.
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the help screen with flag setting_guide for help_guide, and returns true for every
     * item, so each item that reaches this method is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.help_guide:
                Bundle bundle = new Bundle();
                bundle.putString("flag", "setting_guide");
                eventLogger.openScreen("Help Document", bundle);
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen records another Setting screen view.
        Analytics.getInstance().trackScreen("Setting");
    }
    /**
     * The first argument picks the branch, "logo" or "sign"; any other value shows the dialog
     * without loading an image. Both branches load the file at 200 by 200 pixels with the
     * placeholder.
     */
    private void showImageDialog(String path, String imgPath) {
        final Dialog imageDialog = new Dialog(MainActivity.instance);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.adapter_product_gallery);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the setLayout call below replaces them.
        imageDialog.getWindow().setLayout(-1, -2);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        // Integer arithmetic on the display size. For example, a 1080 by 1920 display gives height
        // 1920*340/600 = 1088 and width 1080*550/400 = 1485.
        int height = displayMetrics.heightPixels * 340 / 600;
        int width = displayMetrics.widthPixels * 550 / 400;
        // The value computed from the display height becomes dialogWidth, and the one from the
        // display width becomes dialogHeight, so the example dialog is 1088 wide and 1485 tall.
        dialogWidth = height;
        dialogHeight = width;
        imageDialog.getWindow().setLayout(dialogWidth, dialogHeight);
        // Applies the R.style.animation transition to the window when the dialog is shown.
        imageDialog.getWindow().getAttributes().windowAnimations = R.style.animation;

        TouchImageView imgDisplay = (TouchImageView) imageDialog.findViewById(R.id.imageView);
        switch (path) {
            case "logo":
                Uri pdPath = Uri.fromFile(new File(imgPath));
                RequestCreator requestCreator = Picasso.get().load(pdPath);
                requestCreator.resize(200, 200);
                requestCreator.placeholder(R.drawable.no_image_not_available_sorry);
                requestCreator.into(imgDisplay);
                break;
            case "sign":
                pdPath = Uri.fromFile(new File(imgPath));
                requestCreator = Picasso.get().load(pdPath);
                requestCreator.resize(200, 200);
                requestCreator.placeholder(R.drawable.no_image_not_available_sorry);
                requestCreator.into(imgDisplay);
                break;
        }
        imageDialog.show();
    }
}
