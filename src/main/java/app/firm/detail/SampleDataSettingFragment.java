/*
 * Lets the user store Google Sheets ids for order export and product import, or remove the bundled
 * sample data (products, customers, brokers, vendors) from the local database. Arguments read in
 * onCreateView decide which of two layouts is shown and which action bar title is set. Both sheet
 * id dialogs share one input field. Their Connect button builds or reconnects a Drive client; when
 * it connects, onConnected opens the Drive picker through MainActivity, and the picked resource id
 * comes back through onActivityResult into that input. Delete icons ask for confirmation, then
 * rebuild the sample records from raw XML or builder methods and delete each one found in the
 * database.
 */
package app.firm.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveId;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import app.broker.data2.BrokerRepository;
import app.broker.model.BrokerRecord;
import app.catalog.model.Product;
import app.customer.sync.CustomerSyncManager;
import app.data.cache.model.Listing;
import shared.modules.catalog.app.vendor.repository.VendorRepository;
import app.facade.DataFacade;
import app.importexport.ProductImportFragment;
import app.order.model.OrderItem;
import app.order.shipping.AccountProfile;
import app.order.shipping.ScoreRecord;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Serves as the click listener for every screen control and as the connection and failure callback
 * for both Drive clients. Because of this, onConnected and onConnectionFailed have to tell the two
 * clients apart from their current state.
 */
public class SampleDataSettingFragment extends Fragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Used to start a background task on every click and to open the help document fragment.
     */
    private AppUtils helper;
    private View rootView;
    /**
     * Set once in initStores. The save handlers declare local RecordStore variables with the same
     * name, which hide this field inside them.
     */
    private DataFacade settingsStore;
    /**
     * Reloaded from getCurrentSession each time a dialog opens or a sheet id label is refreshed,
     * so it holds the latest stored values rather than a snapshot taken at creation.
     */
    private ConfigRecord sheetConfig = null;
    private TextView salesOrderLabel;
    private TextView productImportLabel;
    private TextView orderSheetIdText;
    private TextView productSheetIdText;
    private ImageView helpGuideImage;
    private ImageView helpProductGuideImage;
    private ImageView deleteCustomerImage;
    private ImageView deleteProductImage;
    private CatalogDatabaseHelper dataUtil;
    private ImageView deleteBrokerImage;
    private ImageView deleteVendorImage;
    /**
     * A single field shared by both dialogs and reassigned whenever either dialog opens. Picker
     * results and save handlers always act on the input of the dialog opened most recently.
     */
    private EditText sheetIdInput;
    private Button connectButton;
    /**
     * True while a connection resolution activity is pending. It stops onConnectionFailed from
     * starting a second resolution, and is cleared when a result for request code 101 or 102
     * arrives.
     */
    private boolean connectionResolving = false;
    /**
     * Both default to empty. With no arguments bundle, neither matches, so the sample-data layout
     * is shown and the title is left unchanged.
     */
    private String spreadsheetConfigArg = "";
    private String sampleDataConfigArg = "";
    private LinearLayout spreadsheetLayout;
    private LinearLayout sampleDataLayout;

    /**
     * Created lazily on the first Connect from the order dialog and null until then. onConnected
     * checks its state to decide which picker to open.
     */
    private GoogleApiClient orderDriveClient;

    /**
     * Last resource ids returned by the order and product pickers; they are copied into the input
     * field and not saved on their own.
     */
    private String orderSheetId;
    private String productSheetId;

    private GoogleApiClient productDriveClient;

    private VendorRepository vendorStore;

    /**
     * Show dialog for export, save or get the SpreadsheetId
     */
    private void showSalesOrderDialog() {
        // Reloads the session so the input can be prefilled with the stored order sheet id (getOrderImportSheetId()
        // text), but only when that value is non-empty.
        sheetConfig = new DataFacade(getActivity()).getCurrentSession();
        Dialog salesOrderDialog = new Dialog(getActivity());
        salesOrderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        salesOrderDialog.setContentView(R.layout.dialog_export_spreadsheet_config);
        salesOrderDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rebinding the shared input here means any later picker result lands in this dialog.
        sheetIdInput = (EditText) salesOrderDialog.findViewById(R.id.et_spreadSheet_id);
        sheetIdInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        bindOrderConnectButton(salesOrderDialog);
        if (sheetConfig.getOrderImportSheetId() != null && !sheetConfig.getOrderImportSheetId().equals("")) {
            sheetIdInput.setText(sheetConfig.getOrderImportSheetId());
        }
        final Button cancelButton = (Button) salesOrderDialog.findViewById(R.id.btn_spreadSheet_cancle);
        final ImageView closeDialogIcon = (ImageView) salesOrderDialog.findViewById(R.id.btn_close_spreadSheet);
        bindOrderSaveButton(salesOrderDialog);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                salesOrderDialog.dismiss();
            }
        });
        closeDialogIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                salesOrderDialog.dismiss();
            }
        });
        // Back, outside touch, Cancel and the close icon all just dismiss the dialog; only OK
        // writes anything.
        salesOrderDialog.setCancelable(true);
        salesOrderDialog.setCanceledOnTouchOutside(true);
        salesOrderDialog.show();
    }

    private void bindOrderSaveButton(Dialog salesOrderDialog) {
        final Button okButton = (Button) salesOrderDialog.findViewById(R.id.btn_spreadSheet_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text decides the branch, so input made only of spaces counts as
                // empty and clears the stored order id.
                if (sheetIdInput.getText().toString().trim().equals("")) {
                    /* Empty input: store an empty order sheet id */
                    ArrayList<ConfigRecord> deletedList = new ArrayList<>();
                    ConfigRecord settings = new ConfigRecord();
                    settings.setTextA("Please Put OrderId");
                    settings.setTextB("");
                    deletedList.add(settings);
                    RecordStore settingsStore = new RecordStore(getActivity());
                    // Writes a record under the order key with an empty value, inserting it or
                    // updating the existing one.
                    saveOrderIdTo(deletedList, settingsStore);
                    // Re-reads the session after saving, so the on-screen id shows what was
                    // actually stored.
                    refreshOrderSheetText();
                    Toast.makeText(MainActivity.instance, getString(R.string.spreadsheet_id_not_set), Toast.LENGTH_LONG).show();
                } else {
                    /* Store the entered order sheet id */
                    ArrayList<ConfigRecord> configs = new ArrayList<ConfigRecord>();
                    ConfigRecord config = new ConfigRecord();
                    config.setTextA("Please Put OrderId");
                    config.setTextB(sheetIdInput.getText().toString().trim());
                    configs.add(config);
                    saveOrderRecords(configs);
                    refreshOrderSheetText();
                    Analytics.getInstance().trackEvent("Import And Export", "Set (Order Spreadsheet ID)", "Setting", 1L);
                    Toast.makeText(MainActivity.instance, getString(R.string.set_id_msg), Toast.LENGTH_LONG).show();

                }
                // The dialog is dismissed after both branches, whether the id was cleared or set.
                salesOrderDialog.dismiss();
            }
        });
    }

    private void saveOrderIdTo(ArrayList<ConfigRecord> deletedList, RecordStore settingsStore) {
        // When no record exists under the key, the one-entry list (key plus empty value) is
        // inserted. Otherwise the existing keyed record is updated with an empty label instead of
        // a new one being added.
        if (!settingsStore.containsKey("Please Put OrderId")) {
            settingsStore.setEntries(deletedList);
            settingsStore.saveEntries();
        } else {
            settingsStore.setKey("Please Put OrderId");
            settingsStore.setLabel("");
            settingsStore.saveRecord();
        }
    }

    /**
     * Implementing click listener for attempting to fetch the spreadsheet.
     */
    private void bindOrderConnectButton(Dialog salesOrderDialog) {
        connectButton = (Button) salesOrderDialog.findViewById(R.id.getId);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = sheetIdInput.getText().toString();
                // Checks the static online flag. When offline, only a toast appears and no Drive
                // client is created or connected.
                if (AppUtils.isReachable) {
                    connectOrderDrive();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_connect_mobile), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Follows the same insert-or-update rule as saveOrderIdTo, but the update branch writes the
     * trimmed input. That is why it is called only from the non-empty branch.
     */
    private void saveOrderRecords(ArrayList<ConfigRecord> configs) {
        RecordStore settingsStore = new RecordStore(getActivity());
        if (!settingsStore.containsKey("Please Put OrderId")) {
            settingsStore.setEntries(configs);
            settingsStore.saveEntries();
        } else {
            settingsStore.setKey("Please Put OrderId");
            settingsStore.setLabel(sheetIdInput.getText().toString().trim());
            settingsStore.saveRecord();
        }
    }

    /**
     * Uses the same layout and view ids as the order dialog. Only the prefilled value (getProductImportId()
     * text), the Connect target and the save key differ.
     */
    private void showProductImportDialog() {
        sheetConfig = new DataFacade(getActivity()).getCurrentSession();
        Dialog productImportDialog = new Dialog(getActivity());
        productImportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        productImportDialog.setContentView(R.layout.dialog_export_spreadsheet_config);
        productImportDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The input must be bound before the prefill below and before the save button, which reads
        // it.
        bindProductTextBox(productImportDialog);
        bindProductConnectButton(productImportDialog);
        if (sheetConfig.getProductImportId() != null && !sheetConfig.getProductImportId().equals("")) {
            sheetIdInput.setText(sheetConfig.getProductImportId());
        }
        final Button cancelButton = (Button) productImportDialog.findViewById(R.id.btn_spreadSheet_cancle);
        final ImageView closeDialogIcon = (ImageView) productImportDialog.findViewById(R.id.btn_close_spreadSheet);
        final Button okButton = (Button) productImportDialog.findViewById(R.id.btn_spreadSheet_ok);

        bindProductSaveButton(productImportDialog, okButton);
        closeDialogIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productImportDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productImportDialog.dismiss();
            }
        });
        productImportDialog.setCancelable(true);
        productImportDialog.setCanceledOnTouchOutside(true);
        productImportDialog.show();

    }

    /**
     * Parses the bundled product_sample XML into a list and deletes each listed product that is
     * present. Any failure while opening or parsing is printed, and nothing is deleted.
     */
    private void deleteProductSample() {
        try {
            ProductImportFragment productImport = new ProductImportFragment();
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            ArrayList<AccountProfile> accountProfiles = new ArrayList<>();
            InputStream in_s = getResources().openRawResource(R.raw.product_sample);
            // Namespace processing is off, so tags are matched by their plain names.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the stream itself.
            parser.setInput(in_s, null);
            accountProfiles = productImport.parseProductList(parser);

            deleteProductRecords(accountProfiles);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sample suppliers come from a builder method on ProductImportFragment, not from an XML
     * resource.
     */
    private void deleteVendorSample() {
        ProductImportFragment productImport = new ProductImportFragment();
        ArrayList<Listing> accountProfiles = new ArrayList<>();
        accountProfiles = productImport.createSampleSuppliers();
        deleteVendorRecords(accountProfiles);
        Log.d("delete_vendor_data", "" + accountProfiles);
    }

    private void readArguments() {
        try {
            // A missing bundle keeps the empty defaults. A missing key makes getString return
            // null, which is why the later checks test for null first.
            Bundle fgBundle = getArguments();
            if (fgBundle != null) {
                spreadsheetConfigArg = fgBundle.getString("spreadsheet_config");
                sampleDataConfigArg = fgBundle.getString("sample_data_config");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each sample supplier whose name vendorExists reports. The flag is reassigned for
     * every supplier, so the toast follows the last one checked. For example, with [A present, B
     * absent] the flag ends false and the not-available message is shown. An empty list leaves it
     * true.
     */
    private void deleteVendorRecords(ArrayList<Listing> accountProfiles) {
        Boolean isupdate = true;
        for (int i = 0; i < accountProfiles.size(); i++) {
            String vendorSupplier = accountProfiles.get(i).getSupplierName();
            if (vendorStore.vendorExists(vendorSupplier)) {
                isupdate = deleteVendorRecord(accountProfiles, i, vendorSupplier);
            } else {
                isupdate = false;
            }
        }
        if (isupdate) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.delete_vendor_sample_toast), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.sample_vendor_data_not_available), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called only for empty input. It inserts the one-entry list when the product key is absent,
     * and otherwise updates the keyed record with an empty label.
     */
    private void saveProductRecords(ArrayList<ConfigRecord> configs) {
        RecordStore settingsStore = new RecordStore(getActivity());
        if (!settingsStore.containsKey("Please Put Product Import Id")) {
            settingsStore.setEntries(configs);
            settingsStore.saveEntries();
        } else {
            settingsStore.setKey("Please Put Product Import Id");
            settingsStore.setLabel("");
            settingsStore.saveRecord();
        }
    }

    private void bindHelpImages() {
        helpGuideImage = (ImageView) rootView.findViewById(R.id.help_guide_image);
        helpProductGuideImage = (ImageView) rootView.findViewById(R.id.help_product_guide_image);
    }

    private void bindDeleteImages() {
        deleteCustomerImage = (ImageView) rootView.findViewById(R.id.delete_customer_sample_data);
        deleteProductImage = (ImageView) rootView.findViewById(R.id.delete_product_sample_data);
        deleteBrokerImage = (ImageView) rootView.findViewById(R.id.iv_delete_broker_sample_data);
        deleteVendorImage = (ImageView) rootView.findViewById(R.id.iv_delete_vendor_sample_data);
    }

    private void bindLayouts() {
        spreadsheetLayout = (LinearLayout) rootView.findViewById(R.id.ll_spreadsheet_id_setting);
        sampleDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_sample_data_layout);
    }

    /**
     * dataUtil and vendorStore must exist before any delete handler runs, because those handlers
     * use them without null checks.
     */
    private void initStores() {
        settingsStore = new DataFacade(getActivity());
        sheetConfig = new ConfigRecord();
        sheetConfig = settingsStore.getCurrentSession();
        dataUtil = new CatalogDatabaseHelper(getActivity());
        vendorStore = new VendorRepository(getActivity());
    }

    private void bindTextViews() {
        salesOrderLabel = (TextView) rootView.findViewById(R.id.tv_sales_order);
        productImportLabel = (TextView) rootView.findViewById(R.id.tv_product_import);
        orderSheetIdText = (TextView) rootView.findViewById(R.id.tv_sheet_id);
        productSheetIdText = (TextView) rootView.findViewById(R.id.tv_product_sheet_id);
    }

    /**
     * Requires rootView to be inflated already. It must run before setClickListeners, which uses
     * every view found here.
     */
    private void bindViews() {
        bindTextViews();
        bindHelpImages();
        bindDeleteImages();
        bindLayouts();
    }

    /**
     * Launches the Google Drive API picker using Intent to accept Folder or a Spreadsheet object from User's Drive.
     */
    private void launchOrderPicker() {
        // Limits the picker to Drive folders and spreadsheets and builds it against the order
        // client, which must already be connected.
        IntentSender openIntent = Drive.DriveApi
                .newOpenFileActivityBuilder()
                .setMimeType(new String[]{
                        "application/vnd.google-apps.folder",
                        "application/vnd.google-apps.spreadsheet"
                }).build(getOrderClient());
        try {
            // Started from MainActivity with request code 4. onActivityResult uses that code to
            // send the picked id to the order flow.
            MainActivity.instance.startIntentSenderForResult(openIntent, 4, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // If the intent cannot be sent, the failure is only logged and no picker appears.
            Log.e(Analytics.TAG, "Unable to send intent", e);
        }
    }

    private void launchProductPicker() {
        IntentSender openIntent = Drive.DriveApi
                .newOpenFileActivityBuilder()
                .setMimeType(new String[]{
                        "application/vnd.google-apps.folder",
                        "application/vnd.google-apps.spreadsheet"
                }).build(getProductClient());
        try {
            // Request code 5 marks the result as a product sheet pick in onActivityResult.
            MainActivity.instance.startIntentSenderForResult(openIntent, 5, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e(Analytics.TAG, "Unable to send intent", e);
        }
    }

    /**
     * Attempt to connect the drive API with appropriate authentication.
     */
    private void connectOrderDrive() {
        // Handles three states. If the client is connected, the picker opens at once. If it exists
        // but is not connected, connect is called and onConnected opens the picker. If it is null,
        // it is built with the Drive API and file scope, registers this fragment for callbacks,
        // and connects.
        if (orderDriveClient != null) {
            // already created, trying to reconnect
            if (orderDriveClient.isConnected()) {
                launchOrderPicker();
            } else {
                orderDriveClient.connect();
            }
        } else {
            // first time, create and initiate
            orderDriveClient = new GoogleApiClient.Builder(MainActivity.instance)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            orderDriveClient.connect();
        }
    }

    /**
     * Attempt to connect the drive API with appropriate authentication.
     */
    private void connectProductDrive() {
        // Same three-state logic as connectOrderDrive, applied to the product client and the
        // product picker.
        if (productDriveClient != null) {
            // already created, trying to reconnect
            if (productDriveClient.isConnected()) {
                launchProductPicker();
            } else {
                productDriveClient.connect();
            }
        } else {
            // first time, create and initiate
            productDriveClient = new GoogleApiClient.Builder(MainActivity.instance)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            productDriveClient.connect();
        }
    }

    /**
     * Returns the activity's action bar so setActionBarTitle can set the title on the same object.
     */
    private ActionBar configureActionBar() {
        ActionBar actionBar1 = MainActivity.instance.getSupportActionBar();
        actionBar1.setDisplayHomeAsUpEnabled(false);
        actionBar1.setDisplayShowHomeEnabled(true);
        actionBar1.setDisplayShowTitleEnabled(true);

        return actionBar1;
    }


    /**
     * Refreshes the displayed order sheet id from the saved configuration.
     */
    private void refreshOrderSheetText() {
        // A null or empty stored order id blanks the label instead of leaving an old value shown.
        // Any exception is printed, and the label stays as it was.
        try {
            sheetConfig = new ConfigRecord();
            sheetConfig = new DataFacade(getActivity()).getCurrentSession();
            if (sheetConfig.getOrderImportSheetId() != null && !sheetConfig.getOrderImportSheetId().equals("")) {
                orderSheetIdText.setText(sheetConfig.getOrderImportSheetId());
            } else {
                orderSheetIdText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the displayed product sheet id from the saved configuration.
     */
    private void refreshProductSheetText() {
        // Same as refreshOrderSheetText, but it reads getProductImportId() and updates the product sheet
        // label.
        try {
            sheetConfig = new ConfigRecord();
            sheetConfig = new DataFacade(getActivity()).getCurrentSession();
            if (sheetConfig.getProductImportId() != null && !sheetConfig.getProductImportId().equals("")) {
                productSheetIdText.setText(sheetConfig.getProductImportId());
            } else {
                productSheetIdText.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every control routes into the single onClick below, which switches on the view id.
     */
    private void setClickListeners() {
        salesOrderLabel.setOnClickListener(this);
        productImportLabel.setOnClickListener(this);
        helpGuideImage.setOnClickListener(this);
        helpProductGuideImage.setOnClickListener(this);
        deleteProductImage.setOnClickListener(this);
        deleteCustomerImage.setOnClickListener(this);
        deleteBrokerImage.setOnClickListener(this);
        deleteVendorImage.setOnClickListener(this);
    }

    private void showSettingLayout() {
        // Only the exact value "spreadsheet" shows the spreadsheet layout. Any other value,
        // including null, shows the sample-data layout instead.
        if (spreadsheetConfigArg != null && spreadsheetConfigArg.equals("spreadsheet")) {
            spreadsheetLayout.setVisibility(View.VISIBLE);
        } else {
            sampleDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles connection resolution results and the Drive picker results.
     * A picked file's resource id is put into the sheet id input.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful resolution, connect is called only if the client is neither
        // connecting nor connected, which avoids a duplicate connect. A successful connect then
        // reaches onConnected and the picker.
        if (requestCode == 101) {
            connectionResolving = false;
            if (resultCode == Activity.RESULT_OK) {
                if (!orderDriveClient.isConnecting() && !orderDriveClient.isConnected()) {
                    orderDriveClient.connect();
                }
            }
        } else if (requestCode == 102) {
            connectionResolving = false;
            if (resultCode == Activity.RESULT_OK) {
                if (!productDriveClient.isConnecting() && !productDriveClient.isConnected()) {
                    productDriveClient.connect();
                }
            }
        } else if (requestCode == 4) {
            // When the picker returns no intent, the input is left unchanged.
            if (data != null) {
                DriveId folderDriveId = data.getParcelableExtra("response_drive_id");
                // The picker's DriveId is read from the "response_drive_id" extra, and its
                // resource id is what is used as the sheet id.
                orderSheetId = folderDriveId.getResourceId();
                Log.d("SpreadSheetID", "" + orderSheetId);
                if (orderSheetId != null) {
                    Analytics.getInstance().trackEvent("Import And Export", "Get (Order Spreadsheet ID)", "Setting", 1L);
                    // Only a non-null resource id is placed in the input. The user still has to
                    // press OK for it to be saved.
                    sheetIdInput.setText(orderSheetId);
                }
            }
        } else if (requestCode == 5) {
            if (data != null) {
                DriveId folderDriveId = data.getParcelableExtra("response_drive_id");
                productSheetId = folderDriveId.getResourceId();
                Log.d("SpreadSheetID", "" + productSheetId);
                if (productSheetId != null) {
                    Analytics.getInstance().trackEvent("Import And Export", "Get (Product Spreadsheet ID)", "Setting", 1L);
                    sheetIdInput.setText(productSheetId);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The background task starts on every click before dispatch, including clicks on views
            // the switch ignores. Any exception in the whole handler is printed and swallowed.
            helper.new BackgroundTask().execute();
            switch (v.getId()) {
                case R.id.tv_sales_order:
                    showSalesOrderDialog();
                    break;
                case R.id.tv_product_import:
                    showProductImportDialog();
                    break;
                case R.id.help_guide_image:
                    Toast.makeText(MainActivity.instance, "HelpGuide", Toast.LENGTH_LONG).show();
                    Bundle fragmentBundle = new Bundle();
                    fragmentBundle.putString("flag", "exporOrderSheet_guide");
                    helper.openFragment("Help Document",fragmentBundle);
                    break;
                case R.id.help_product_guide_image:
                    Toast.makeText(MainActivity.instance, "HelpGuide", Toast.LENGTH_LONG).show();
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "importProduct_guide");
                    helper.openFragment("Help Document",bundle);
                    break;
                case R.id.delete_product_sample_data:
                    // "sampleDataloaded" defaults to true, so a missing key still shows the
                    // confirmation. Only an explicitly stored false skips it, and no message is
                    // shown in that case.
                    SharedPreferences preferences = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
                    boolean sampleDataPrefrence = preferences.getBoolean("sampleDataloaded", true);
                    if (sampleDataPrefrence == true) {
                        showDeleteConfirm("product");
                    }
                    break;
                case R.id.delete_customer_sample_data:
                    SharedPreferences preferences1 = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
                    boolean sampleDataPrefrence1 = preferences1.getBoolean("sampleDataloaded", true);
                    if (sampleDataPrefrence1 == true) {
                        showDeleteConfirm("customer");
                    }
                    break;
                case R.id.iv_delete_broker_sample_data:
                    SharedPreferences preferences2 = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
                    boolean sampleDataPrefrence2 = preferences2.getBoolean("sampleDataloaded", true);
                    if (sampleDataPrefrence2 == true) {
                        showDeleteConfirm("broker");
                    }
                    break;
                case R.id.iv_delete_vendor_sample_data:
                    SharedPreferences preferences3 = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
                    boolean sampleDataPrefrence3 = preferences3.getBoolean("sampleDataloaded", true);
                    if (sampleDataPrefrence3 == true) {
                        showDeleteConfirm("vendor");
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Both clients share this callback. Whenever the order client exists and is connected, the
        // order picker opens; in every other case the product picker opens.
        if (orderDriveClient != null && orderDriveClient.isConnected()) {
            launchOrderPicker();
        } else {
            launchProductPicker();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.v(Analytics.TAG, "Connection failed");
        // While a resolution is pending, further failures are ignored so the user is not shown
        // several resolution screens.
        if (connectionResolving) {
            return;
        }
        if (connectionResult.hasResolution()) {
            connectionResolving = true;
            try {
                // The resolution is started from MainActivity with request code 101 for the order
                // client or 102 for the product client, which onActivityResult uses to reconnect it.
                connectionResult.startResolutionForResult(MainActivity.instance,
                        (orderDriveClient == null || orderDriveClient.isConnected()) ? 102 : 101);
            } catch (IntentSender.SendIntentException e) {
                connectionResolving = false;
                e.printStackTrace();
            }
        } else {
            // When the failure has no resolution, it is only logged and nothing is shown to the
            // user.
            Log.d(Analytics.TAG, "Error");
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("onConnectionSuspended", "onConnectionSuspended");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The call order matters. Stores and views come before the listeners that use them, and
        // the arguments are read before the title and layout choices that depend on them. The
        // sheet id labels are filled last, once their views and the data facade exist.
        rootView = inflater.inflate(R.layout.fragment_spreadsheet_sampledata_setting, container, false);
        helper = new AppUtils(getActivity());
        helper.onStateChangeStart(getActivity());
        initStores();
        bindViews();
        setClickListeners();
        readArguments();
        // Declares that the fragment takes part in the options menu.
        setHasOptionsMenu(true);
        ActionBar actionBar = configureActionBar();
        setActionBarTitle(actionBar);
        showSettingLayout();
        refreshOrderSheetText();
        refreshProductSheetText();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("spreadsheet_sampledata_setting");
    }

    @Override
    public void onDestroy() {
        releaseDriveClient(orderDriveClient);
        releaseDriveClient(productDriveClient);
        super.onDestroy();
    }

    private void releaseDriveClient(GoogleApiClient client) {
        if (client != null) {
            client.unregisterConnectionCallbacks(this);
            client.unregisterConnectionFailedListener(this);
            client.disconnect();
        }
    }

    /**
     * The positive button passes the type string straight to deleteSampleData. Back and outside
     * touches are disabled, so only Delete or Cancel closes the dialog.
     */
    private AlertDialog buildDeleteConfirmDialog(final String string) {
        AlertDialog builder = new AlertDialog.Builder(MainActivity.instance)
                .setMessage(getResources().getString(R.string.dialog_delete_text))
                .setIcon(getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getResources().getString(R.string.dialog_delete_header), new

                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0,
                                                int arg1) {
                                deleteSampleData(string);
                            }

                        }).setNegativeButton(getResources().getString(R.string.dialog_cancel_text),

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }

                        }

                ).create();
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        return builder;
    }

    private void deleteSampleData(String type) {
        // Product removal runs four passes: products, their language rows, commission records,
        // then inventory items parsed from the commission XML. Each pass catches its own
        // exceptions, so a failure in one does not stop the rest. An unknown type does nothing.
        if (type.equals("product")) {
            deleteProductSample();
            deleteProductLanguageSample();
            loadCommissionSample();
            deleteCommissionSample();
        } else if (type.equals("customer")) {
            deleteCustomerSample();
        } else if (type.equals("broker")) {
            deleteBrokerSample();
        } else if (type.equals("vendor")) {
            deleteVendorSample();
        }
    }

    private void showDeleteConfirm(final String string) {
        AlertDialog alertDialog = buildDeleteConfirmDialog(string);
        alertDialog.show();

    }

    /**
     * The list holds customer entries parsed from sample_customer. Each one is matched by code and
     * then name. The toast follows the same last-entry flag rule as the vendor and product passes,
     * and an empty list shows the success message.
     */
    private void deleteCustomerRecords(ArrayList<Product> customers) {
        CustomerSyncManager customerSyncer = new CustomerSyncManager(getActivity());
        Boolean isupdate = true;
        for (int i = 0; i < customers.size(); i++) {
            String customerName = customers.get(i).getName();
            String customerCode = customers.get(i).getCustomerCode();
            if (dataUtil.partyExists(customerCode, customerName)) {
                isupdate = deleteCustomerRecord(customerSyncer, customerName, customerCode);
            } else {
                isupdate = false;
            }
        }
        if (isupdate) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.delete_customer_toast), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.sample_data_not_available), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The broker samples come from createSampleItems, and each is removed by name through
     * deleteBrokerRecords.
     */
    private void deleteBrokerSample() {
        try {
            ProductImportFragment productImport = new ProductImportFragment();
            ArrayList<BrokerRecord> brokerRecords = new ArrayList<>();
            brokerRecords = productImport.createSampleItems();
            deleteBrokerRecords(brokerRecords);
            Log.d("delete_vendor_data", "" + brokerRecords);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same sample_commission resource as loadCommissionSample, but parses it as stock
     * products and deletes the matching inventory entries.
     */
    private void deleteCommissionSample() {
        try {
            ProductImportFragment productImport = new ProductImportFragment();
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            ArrayList<InvoiceItem> stockproducts = new ArrayList<>();
            InputStream in_s = getResources().openRawResource(R.raw.sample_commission);
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in_s, null);
            stockproducts = productImport.parseStockProducts(parser);
            deleteSampleCommissions(stockproducts);
            Log.d("stockList", "" + stockproducts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setActionBarTitle(ActionBar actionBar) {
        // The spreadsheet argument takes priority. If neither argument matches, the title is left
        // as it was.
        if (spreadsheetConfigArg != null && spreadsheetConfigArg.equals("spreadsheet")) {
            actionBar.setTitle(getActivity().getString(R.string.spreadsheet_config));
        } else if (sampleDataConfigArg != null && sampleDataConfigArg.equals("sampleData")) {
            actionBar.setTitle(getActivity().getString(R.string.sampledata_config));
        }
    }

    /**
     * An inventory id is looked up only after the code-and-name existence check passes, so absent
     * items are skipped. The try block wraps the whole loop, so one exception stops the remaining
     * deletions.
     */
    private void deleteSampleCommissions(ArrayList<InvoiceItem> stockProducts) {
        try {
            for (int i = 0; i < stockProducts.size(); i++) {
                String pCode = stockProducts.get(i).getProductCode();
                String pName = stockProducts.get(i).getProductName();
                if (dataUtil.existsProductByCodeAndName(pCode, pName)) {
                    int inventoryItemId = dataUtil.getInventoryIdByNameAndCode(pCode, pName);
                    dataUtil.deleteInventoryItem(inventoryItemId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each language row is matched by product code, language and page id. The id found by the sync
     * manager is boxed for deleteProductLanguage. An exception ends the loop early.
     */
    private void deleteProductLanguageRecords(ArrayList<OrderItem> orderItems) {
        try {
            SheetSyncManager sheetSyncManager = new SheetSyncManager(getActivity());
            for (int i = 0; i < orderItems.size(); i++) {
                String lang = orderItems.get(i).getLanguage();
                String code = orderItems.get(i).getProductCode();
                String pageId = orderItems.get(i).getPageId();
                if (dataUtil.productLanguageExists(code, lang, pageId, pageId)) {
                    int language_id = sheetSyncManager.getIdOfLanguageProduct(code, lang, pageId, pageId);
                    sheetSyncManager.deleteProductLanguage((Integer)language_id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteProductLanguageSample() {
        try {
            ProductImportFragment productImport = new ProductImportFragment();
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            ArrayList<OrderItem> orderItems = new ArrayList<>();
            InputStream in_s = getResources().openRawResource(R.raw.sample_language_product);
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in_s, null);
            orderItems = productImport.parseLanguageProducts(parser);
            deleteProductLanguageRecords(orderItems);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Commission rows are checked and looked up by name then code. Only rows that exist are
     * deleted, and an exception stops the rest of the list.
     */
    private void deleteCommissionRecords(ArrayList<ScoreRecord> accountProfiles) {
        try {
            for (int i = 0; i < accountProfiles.size(); i++) {
                String code = accountProfiles.get(i).getCode();
                String name = accountProfiles.get(i).getName();
                if (dataUtil.commissionExistsForProduct(name, code)) {
                    int commission_id = dataUtil.findCommissionId(name, code);
                    dataUtil.deleteCommission(commission_id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The value stored in len is the vendor id from getVendorId. The address id stays null when
     * the listing has no address or findAddress returns null, and deleteVendor receives it as it
     * is. The method always returns true.
     */
    private Boolean deleteVendorRecord(ArrayList<Listing> accountProfiles, int i, String vendorSupplier) {
        Boolean isupdate;
        int len = vendorStore.getVendorId(vendorSupplier);
        Integer addressId = null;
        if (accountProfiles.get(i).getAddress() != null) {
            if (vendorStore.findAddress(accountProfiles.get(i).getAddress()) != null) {
                addressId = vendorStore.findAddress(accountProfiles.get(i).getAddress()).getId();
            }
        }
        vendorStore.deleteVendor(len, addressId);
        isupdate = true;
        return isupdate;
    }

    /**
     * The customer row is first deleted through dataUtil, using the id found by code and name. The
     * sync manager then switches to customer_attributes, deletes each attribute id found for the
     * code, and finally deletes the id returned by getCustomerIdByCode. The method always returns true.
     */
    private Boolean deleteCustomerRecord(CustomerSyncManager customerSyncer, String customerName, String customerCode) {
        Boolean isupdate = true;
        int customerId = dataUtil.getPartyId(customerCode, customerName);
        dataUtil.deleteParty(customerId);
        // setImportType must come before findFilteredIds and removeById, because those calls work on
        // whichever table was set last.
        customerSyncer.setImportType("customer_attributes");
        // remove the customer's attribute rows before the customer row itself
        ArrayList<Integer> attributeIds = customerSyncer.findFilteredIds(customerCode);
        if (attributeIds != null && attributeIds.size() > 0) {
            for (int i = 0; i < attributeIds.size(); i++) {
                customerSyncer.removeById(attributeIds.get(i).intValue());
            }
        }
        customerSyncer.removeById(customerSyncer.getCustomerIdByCode(customerCode));
        return isupdate;
    }

    /**
     * Listener to Obtain a Spreadsheet ID
     */
    private void bindProductConnectButton(Dialog salesOrderDialog) {
        // Reassigns the shared connectButton field to this dialog's button, so it points at the
        // product dialog from now on.
        connectButton = (Button) salesOrderDialog.findViewById(R.id.getId);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = sheetIdInput.getText().toString();
                if (AppUtils.isReachable) {
                    connectProductDrive();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_connect_mobile), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void bindProductSaveButton(final Dialog productImportDialog, Button okButton) {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the order save handler. Empty or whitespace-only input stores an empty
                // product id through saveProductRecords, while a non-empty value goes through
                // saveProductIdTo. The dialog is closed after either branch.
                if (sheetIdInput.getText().toString().trim().equals("")) {
                    /* Empty input: store an empty product sheet id */
                    ArrayList<ConfigRecord> deletedList = new ArrayList<>();
                    ConfigRecord settings = new ConfigRecord();
                    settings.setTextA("Please Put Product Import Id");
                    settings.setTextB("");
                    deletedList.add(settings);
                    saveProductRecords(deletedList);
                    refreshProductSheetText();
                    Toast.makeText(MainActivity.instance, getString(R.string.spreadsheet_id_not_set), Toast.LENGTH_LONG).show();
                } else {
                    ArrayList<ConfigRecord> codes = new ArrayList<ConfigRecord>();
                    ConfigRecord productCode = new ConfigRecord();
                    productCode.setTextA("Please Put Product Import Id");
                    productCode.setTextB(sheetIdInput.getText().toString().trim());
                    codes.add(productCode);
                    // A fresh RecordStore is created for each save and handed to saveProductIdTo.
                    RecordStore settingsStore = new RecordStore(getActivity());
                    saveProductIdTo(codes, settingsStore);
                    refreshProductSheetText();
                    Analytics.getInstance().trackEvent("Import And Export", "Set (Product Spreadsheet ID)", "Setting", 1L);
                    Toast.makeText(MainActivity.instance, getString(R.string.set_id_msg), Toast.LENGTH_LONG).show();

                }
                productImportDialog.dismiss();

            }
        });
    }

    /**
     * Inserts the one-entry list when the product key is absent. Otherwise it updates the keyed
     * record with the trimmed input, so it is called only when the input is non-empty.
     */
    private void saveProductIdTo(ArrayList<ConfigRecord> codes, RecordStore settingsStore) {
        if (!settingsStore.containsKey("Please Put Product Import Id")) {
            settingsStore.setEntries(codes);
            settingsStore.saveEntries();
        } else {
            settingsStore.setKey("Please Put Product Import Id");
            settingsStore.setLabel(sheetIdInput.getText().toString().trim());
            settingsStore.saveRecord();
        }
    }

    /**
     * Returns null until connectOrderDrive first builds the client. The launch methods are reached
     * only after it exists.
     */
    private GoogleApiClient getOrderClient() {
        return orderDriveClient;
    }

    private GoogleApiClient getProductClient() {
        return productDriveClient;
    }

    /**
     * Each sample broker is matched by name and removed by the id getBrokerId returns, using a new
     * BrokerRepository on every pass. The toast follows the flag set by the last broker checked.
     */
    private void deleteBrokerRecords(ArrayList<BrokerRecord> brokerRecords) {
        try {
            Boolean isupdate = true;
            for (int i = 0; i < brokerRecords.size(); i++) {
                String brokerName = brokerRecords.get(i).getName();
                BrokerRepository brokerLoader = new BrokerRepository(getActivity());
                if (dataUtil.brokerExists(brokerName)) {
                    isupdate = true;
                    brokerLoader.removeBroker(dataUtil.getBrokerId(brokerName));
                } else {
                    isupdate = false;
                }
            }
            if (isupdate) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.delete_broker_sample_toast), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.sample_broker_data_not_available), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each sample product is matched by code and then name and deleted by its looked-up id. As in
     * the other passes, the toast reflects the last product checked, and an empty list shows the
     * success message.
     */
    private void deleteProductRecords(ArrayList<AccountProfile> accountProfiles) {
        try {
            Boolean isupdate = true;
            for (int i = 0; i < accountProfiles.size(); i++) {
                String productName = accountProfiles.get(i).getLabel();
                String productCode = accountProfiles.get(i).getSuffix();
                if (dataUtil.productExists(productCode, productName)) {
                    isupdate = true;
                    int product_id = dataUtil.getProdId(productCode, productName);
                    dataUtil.deleteProduct(product_id);
                } else {
                    isupdate = false;
                }
            }
            if (isupdate) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.delete_product_toast), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.sample_data_not_available), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The product dialog binds the shared input here, whereas the order dialog binds it inside
     * showSalesOrderDialog.
     */
    private void bindProductTextBox(final Dialog productImportDialog) {
        sheetIdInput = (EditText) productImportDialog.findViewById(R.id.et_spreadSheet_id);
        sheetIdInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Parses sample_commission into commission entries and deletes each matching commission
     * record. Any failure is printed, and the remaining passes in deleteSampleData still run.
     */
    private void loadCommissionSample() {
        try {
            ProductImportFragment productImport = new ProductImportFragment();
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            ArrayList<ScoreRecord> accountProfiles = new ArrayList<>();
            InputStream in_s = getResources().openRawResource(R.raw.sample_commission);
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in_s, null);
            accountProfiles = productImport.parseCommissions(parser);
            deleteCommissionRecords(accountProfiles);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the bundled sample_customer XML into entries and hands them to deleteCustomerRecords.
     * A failure while opening or parsing is printed, and no customer is deleted.
     */
    private void deleteCustomerSample() {
        try {
            ProductImportFragment productImport = new ProductImportFragment();
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            ArrayList<Product> accountProfiles = new ArrayList<>();

            InputStream in_s = getResources().openRawResource(R.raw.sample_customer);
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in_s, null);
            accountProfiles = productImport.parseCustomers(parser);

            deleteCustomerRecords(accountProfiles);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
