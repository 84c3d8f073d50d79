package app.importexport;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.customer.sync.CustomerSyncManager;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;
import app.sheets.sync2.SheetSyncManager;
import sales.order.sheets.OrderSheetManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.GoogleSyncHelper;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.sheets.v4.SheetsScopes;
import com.google.api.services.sheets.v4.model.Spreadsheet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

import rx.subscriptions.CompositeSubscription;

/**
 * The import/export hub. Its rows open the device (CSV) imports of the "Import entries" screen,
 * start Google Sheets imports and exports, the user-defined order export and the format guide.
 * The same class is also the callback sink of the sheet sync managers, which build throw-away
 * instances of it: the progress UI, the pending action and the account credentials are therefore
 * static, and every callback works through MainActivity.instance rather than this fragment's view.
 * An export runs page by page: each saveXxx stores the new spreadsheet id in app_config_data and
 * writes page 1, and each progress callback asks for the next page until a page writes nothing.
 */
public class ImportExportFragment extends Fragment implements View.OnClickListener {
    /** What the account picker (1000) and authorization (1001) results in GoogleSyncHelper run. */
    public static String pendingAction;
    /** Spreadsheet ids read by the Drive imports of orders, customers and inventory. */
    public static String accountEmail;
    public static String customerDriveId;
    public static String inventoryDriveId;
    public static GoogleAccountCredential credentialPrimary;
    public static GoogleAccountCredential orderCredential;
    public static GoogleAccountCredential customerCredential;
    public static GoogleAccountCredential inventoryCredential;
    public static ProgressDialog progressDialog;
    public static ProgressDialog importProgressDialog;
    public static Dialog progressDialog3;
    public static ProgressBar loadingBar;
    public static TextView progressPercentText;
    /** Id and title of the spreadsheet an export is writing to. */
    private static String sheetId = "";
    private static String sheetTitle = "";
    /** Rows an export writes per page. */
    private static final int PAGE_ROWS = 25;

    private View rootView;
    private LinearLayout rowContainer;

    // One hub row each: label, then the action its tap runs.
    private static final int[] ROW_LABELS = {R.string.import_product_name, R.string.import_customer_names,
            R.string.import_order_name, R.string.import_tier_price, R.string.import_languages,
            R.string.import_inventory, R.string.import_commissions, R.string.import_product_attributes,
            R.string.import_customer_attributes, R.string.import_products_drive, R.string.import_customers_drive,
            R.string.import_orders_drive, R.string.import_inventory_drive, R.string.export_products_drive,
            R.string.export_customers_drive, R.string.export_so_spreadsheet, R.string.export_order_products_drive,
            R.string.export_language_drive, R.string.export_commission_drive, R.string.export_inventory_drive,
            R.string.export_tier_prices_drive, R.string.export_product_attributes_drive,
            R.string.export_customer_attributes_drive, R.string.export_order, R.string.help_guide_header};
    private static final String[] ROW_ACTIONS = {"mobile:product", "mobile:party", "mobile:order", "mobile:tier_price",
            "mobile:languageProduct", "mobile:inventory_product", "mobile:commission", "mobile:product_additional_attributes",
            "mobile:customer_additional_attributes", "drive:importFromDrive", "drive:customerImportFromDrive",
            "drive:orderImportFromDrive", "drive:inventoryImportFromDrive", "export:product", "export:customer",
            "export:order", "export:OrderWithProductDrive", "export:language_product", "export:commission_product",
            "export:inventory_product", "export:tier_price", "export:product_additional_attributes",
            "export:customer_additional_attributes", "screen:export_user_defined_order", "screen:Help Guide"};

    /** Sync code builds throw-away instances; each makes sure the static credentials exist. */
    public ImportExportFragment() {
        if (MainActivity.instance != null) {
            initCredentials();
        }
    }

    /**
     * Builds the four import credentials once, each restored from the account stored for it.
     */
    private static void initCredentials() {
        if (credentialPrimary != null) {
            return;
        }
        credentialPrimary = newCredential("productSheetAccountName");
        orderCredential = newCredential("orderSheetAccountName");
        customerCredential = newCredential("customerSheetAccountName");
        inventoryCredential = newCredential("inventorySheetAccountName");
    }

    private static GoogleAccountCredential newCredential(String accountKey) {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                MainActivity.instance.getApplicationContext(), Arrays.asList(SheetsScopes.SPREADSHEETS))
                .setBackOff(new ExponentialBackOff());
        credential.setSelectedAccountName(MainActivity.instance.getPreferences(Activity.MODE_PRIVATE).getString(accountKey, null));
        return credential;
    }

    /** Creates the two spinner dialogs the sync managers show and hide. */
    public void initProgressDialog() {
        progressDialog = new ProgressDialog(MainActivity.instance);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(MainActivity.instance.getString(R.string.please_wait));
        importProgressDialog = new ProgressDialog(MainActivity.instance);
        importProgressDialog.setCancelable(false);
        importProgressDialog.setMessage(MainActivity.instance.getString(R.string.please_wait));
    }

    /**
     * Shows the percentage dialog (progressDialog3) with the message; the sync code moves
     * loadingBar and progressPercentText and dismisses the dialog when it is done.
     */
    public void showProgressDialog(String message) {
        if (progressDialog3 != null && progressDialog3.isShowing()) {
            progressDialog3.dismiss();
        }
        progressDialog3 = new Dialog(MainActivity.instance);
        progressDialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog3.setContentView(R.layout.dialog_sheet_progress);
        progressDialog3.setCancelable(false);
        ((TextView) progressDialog3.findViewById(R.id.tv_progress_message)).setText(message);
        loadingBar = (ProgressBar) progressDialog3.findViewById(R.id.pb_sheet_progress);
        progressPercentText = (TextView) progressDialog3.findViewById(R.id.tv_progress_percent);
        loadingBar.setMax(100);
        loadingBar.setProgress(0);
        progressPercentText.setText("0%");
        progressDialog3.show();
    }

    /**
     * Exports one kind of data ("product", "customer", "order", ...) to a new Google Sheet. The
     * export for pendingAction is the one GoogleSyncHelper runs once authorization (1001) is
     * granted; without an account the picker (1000) is started first. The second argument is the
     * spreadsheet id to reuse; callers pass "" for a new sheet.
     */
    public void exportData(String type, String spreadsheetId) {
        pendingAction = type;
        if (spreadsheetId != null && !spreadsheetId.equals("")) {
            sheetId = spreadsheetId;
        }
        GoogleAccountCredential credential = type.equals("customer") ? MainActivity.credential : MainActivity.sheetsCredential;
        GoogleSyncHelper syncHelper = new GoogleSyncHelper(MainActivity.instance, credential);
        if (!syncHelper.isPlayServicesAvailable()) {
            syncHelper.checkPlayServices();
        } else if (credential.getSelectedAccountName() == null) {
            MainActivity.instance.startActivityForResult(credential.newChooseAccountIntent(), 1000);
        } else if (!syncHelper.isNetworkConnected()) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_LONG).show();
        } else {
            syncHelper.onActivityResult(1001, Activity.RESULT_OK, null);
        }
    }

    /**
     * Asks for the spreadsheet to import from (prefilled with the stored id), keeps it where the
     * import reads it, and starts the import like an export.
     */
    private void importFromDrive(final String action) {
        initCredentials();
        final LocalDataStore store = new LocalDataStore(MainActivity.instance);
        final String configKey = action.equals("orderImportFromDrive") ? "orders_spreadSheet_id"
                : action.equals("customerImportFromDrive") ? "customers_spreadSheet_id"
                : action.equals("inventoryImportFromDrive") ? "inventory_spreadSheet_id" : "Please Put Product Import Id";
        final EditText idInput = new EditText(getActivity());
        idInput.setHint(R.string.spreadSheet_id);
        idInput.setText(readConfig(store, configKey));
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.spreadSheet_id))
                .setView(idInput)
                .setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String id = idInput.getText().toString().trim();
                        if (id.equals("")) {
                            Toast.makeText(MainActivity.instance, getString(R.string.spreadsheet_id_not_set), Toast.LENGTH_LONG).show();
                            return;
                        }
                        saveConfig(configKey, id);
                        GoogleAccountCredential credential = credentialPrimary;
                        if (action.equals("orderImportFromDrive")) {
                            accountEmail = id;
                            credential = orderCredential;
                        } else if (action.equals("customerImportFromDrive")) {
                            customerDriveId = id;
                            credential = customerCredential;
                        } else if (action.equals("inventoryImportFromDrive")) {
                            inventoryDriveId = id;
                            credential = inventoryCredential;
                        }
                        pendingAction = action;
                        if (credential.getSelectedAccountName() == null) {
                            MainActivity.instance.startActivityForResult(credential.newChooseAccountIntent(), 1000);
                        } else {
                            new GoogleSyncHelper(MainActivity.instance, credential).onActivityResult(1001, Activity.RESULT_OK, null);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Stores the id under configKey as the settings screen does: updates the setting, or adds it
     * when there is none yet (the product import id is first set here or in the settings).
     */
    private static void saveConfig(String configKey, String id) {
        RecordStore records = new RecordStore(MainActivity.instance);
        if (records.containsKey(configKey)) {
            records.setKey(configKey);
            records.setLabel(id);
            records.saveRecord();
        } else {
            ConfigRecord entry = new ConfigRecord();
            entry.setTextA(configKey);
            entry.setTextB(id);
            ArrayList<ConfigRecord> entries = new ArrayList<>();
            entries.add(entry);
            records.setEntries(entries);
            records.saveEntries();
        }
    }

    /** The stored app_config_data value of configName, or "" when there is none. */
    private static String readConfig(LocalDataStore store, String configName) {
        String value = "";
        SQLiteDatabase db = store.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT config_value FROM app_config_data WHERE config_name = ?", new String[]{configName});
        if (cursor.moveToFirst() && !cursor.isNull(0)) {
            value = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return value;
    }

    /** Stores the new sheet's id under configKey and remembers it for the following pages. */
    private void keepSpreadsheet(Spreadsheet spreadsheet, String configKey) {
        sheetId = spreadsheet.getSpreadsheetId();
        sheetTitle = spreadsheet.getProperties().getTitle();
        new LocalDataStore(MainActivity.instance).updateAppConfig(configKey, sheetId);
        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.spredsheet_name) + sheetTitle, Toast.LENGTH_LONG).show();
    }

    private SheetSyncManager pageWriter(int page) {
        SheetSyncManager manager = new SheetSyncManager(new CompositeSubscription(), MainActivity.instance);
        manager.setSheetService(this);
        manager.setSheetId(sheetId);
        manager.setSheetRange(sheetTitle);
        manager.setProductPage(page);
        return manager;
    }

    /**
     * A page that wrote rows moves the bar on and returns true so the caller writes the next page;
     * an empty page ends the export.
     */
    private boolean nextPage(Integer written, int page) {
        if (written != null && written > 0) {
            if (loadingBar != null) {
                loadingBar.setProgress(Math.min(99, loadingBar.getProgress() + 10));
                progressPercentText.setText(loadingBar.getProgress() + "%");
            }
            return true;
        }
        finishExport();
        return false;
    }

    /** Closes the progress UI and offers to open the written spreadsheet. */
    private void finishExport() {
        if (progressDialog3 != null) {
            progressDialog3.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.hide();
        }
        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.export_order_toast), Toast.LENGTH_LONG).show();
        new AlertDialog.Builder(MainActivity.instance)
                .setMessage(sheetTitle)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.google.com/spreadsheets/d/" + sheetId));
                        MainActivity.instance.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void saveProductSpreadsheetId(Spreadsheet spreadsheet) {
        keepSpreadsheet(spreadsheet, "products_spreadSheet_id");
        writeProductPage(1);
    }

    public void onProductWriteResult(Integer written, int page) {
        if (nextPage(written, page)) writeProductPage(page + 1);
    }

    /**
     * Writes one page of products (PAGE_ROWS rows, below the header row of the new sheet's first
     * tab) in the columns of the header; a page with no products ends the export. The write job
     * takes the values.update body, its range and the page.
     */
    private void writeProductPage(int page) {
        String[] columns = {"category_name", "short_name", "weight", "sort_order", "status", "default_rate", "product_alise",
                "code", "volume", "default_uom", "other_uom", "cost_price", "special_price", "product_type", "tax_status", "tax_class"};
        SheetSyncManager lookup = new SheetSyncManager(MainActivity.instance);
        JSONArray rows = new JSONArray();
        SQLiteDatabase db = new LocalDataStore(MainActivity.instance).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + android.text.TextUtils.join(", ", columns) + " FROM productList", null);
        for (int i = (page - 1) * PAGE_ROWS; i < page * PAGE_ROWS && cursor.moveToPosition(i); i++) {
            JSONArray row = new JSONArray();
            for (int c = 0; c < columns.length; c++) {
                row.put(cursor.isNull(c) ? "" : cursor.getString(c));
            }
            String code = cursor.isNull(7) ? "" : cursor.getString(7);
            row.put(lookup.lookupProductCode(code) == null ? "" : lookup.lookupProductCode(code));
            row.put(lookup.lookupSheetValue(code, "Image URL") == null ? "" : lookup.lookupSheetValue(code, "Image URL"));
            rows.put(row);
        }
        cursor.close();
        db.close();
        if (rows.length() == 0) {
            finishExport();
            return;
        }
        String range = "Sheet1!A" + (2 + (page - 1) * PAGE_ROWS);
        SheetSyncManager manager = pageWriter(page);
        manager.setSheetId("{\"range\":" + JSONObject.quote(range) + ",\"majorDimension\":\"ROWS\",\"values\":" + rows + "}");
        manager.setSheetRange(range);
        manager.writeCountSheet();
    }

    public void saveTierPriceSpreadsheet(Spreadsheet spreadsheet) {
        keepSpreadsheet(spreadsheet, "tier_price_spreadSheet_id");
        pageWriter(1).syncSheetRows();
    }

    public void onTierPriceWriteResult(Integer written, int page) {
        if (nextPage(written, page)) pageWriter(page + 1).syncSheetRows();
    }

    public void saveAdditionalSpreadsheet(Spreadsheet spreadsheet) {
        keepSpreadsheet(spreadsheet, "inventory_spreadSheet_id");
        pageWriter(1).writeTierDataSheet();
    }

    public void onInventoryWriteResult(Integer written, int page) {
        if (nextPage(written, page)) pageWriter(page + 1).writeTierDataSheet();
    }

    public void saveLanguageSpreadsheetId(Spreadsheet spreadsheet) {
        keepSpreadsheet(spreadsheet, "second_language_spreadsheet_id");
        pageWriter(1).writeLanguageDataSheet();
    }

    public void onLanguageWriteResult(Integer written, int page) {
        if (nextPage(written, page)) pageWriter(page + 1).writeLanguageDataSheet();
    }

    public void saveCommissionSpreadsheet(Spreadsheet spreadsheet) {
        keepSpreadsheet(spreadsheet, "commissions_spreadSheet_id");
        pageWriter(1).writeSummarySheet();
    }

    public void onCommissionExportProgress(Integer written, int page) {
        if (nextPage(written, page)) pageWriter(page + 1).writeSummarySheet();
    }

    public void saveAttributeSpreadsheet(Spreadsheet spreadsheet) {
        keepSpreadsheet(spreadsheet, "product_additional_attributes_id");
        pageWriter(1).writeInventorySheet();
    }

    /** The attribute writer reports only its page, so a page past the attribute count ends it. */
    public void onAttributeProgress(int page) {
        SheetSyncManager manager = pageWriter(page + 1);
        if (nextPage(manager.countImportedProducts() - page, page)) manager.writeInventorySheet();
    }

    private CustomerSyncManager customerWriter(int page) {
        CustomerSyncManager manager = new CustomerSyncManager(new CompositeSubscription(), MainActivity.instance);
        manager.setListener(this);
        manager.setSearchKey(sheetId);
        manager.setSearchText(sheetTitle);
        manager.setPage(page);
        return manager;
    }

    public void saveCustomerSpreadsheet(Spreadsheet spreadsheet) {
        keepSpreadsheet(spreadsheet, "customers_spreadSheet_id");
        writeCustomerPage(1);
    }

    public void onCustomerProgress(Integer written, int page) {
        if (nextPage(written, page)) writeCustomerPage(page + 1);
    }

    /**
     * Writes one page of customers in the columns of the customer sheet's header, the first
     * address as the billing/shipping columns, as the device CSV export does; a page with no
     * customers ends the export. The write job takes the range and the values.update body.
     */
    private void writeCustomerPage(int page) {
        ArrayList<app.catalog.model.Product> customers = new CustomerSyncManager(MainActivity.instance).loadLocalCustomerItems();
        JSONArray rows = new JSONArray();
        for (int i = (page - 1) * PAGE_ROWS; i < page * PAGE_ROWS && i < customers.size(); i++) {
            app.catalog.model.Product c = customers.get(i);
            app.catalog.model.ProductInfo a = c.getAddresses() != null && c.getAddresses().size() > 0 ? c.getAddresses().get(0) : null;
            String type = a == null || a.getAddressType() == null ? "" : a.getAddressType();
            Object[] cells = {c.getCustomerName(), c.getCity(), c.getContactNo(), c.getCustomerCode(), c.getContactName(), c.getEmail(),
                    c.getAlternativeContactNo(), c.getJobTitle(), c.getZipCode(), c.getDescription(),
                    a == null ? null : a.getAddress(), a == null ? null : a.getCity(), a == null ? null : a.getState(),
                    a == null ? null : a.getZipCode(), a == null ? null : a.getCountry(),
                    type.equals("billing") || type.equals("billingShippingSame") ? "1" : "0",
                    type.equals("shipping") || type.equals("billingShippingSame") ? "1" : "0",
                    c.getLocality(), c.getCustomerGroup(), c.getAddress(), c.getState()};
            JSONArray row = new JSONArray();
            for (Object cell : cells) {
                row.put(cell == null ? "" : String.valueOf(cell));
            }
            rows.put(row);
        }
        if (rows.length() == 0) {
            finishExport();
            return;
        }
        String range = "Sheet1!A" + (2 + (page - 1) * PAGE_ROWS);
        CustomerSyncManager manager = customerWriter(page);
        manager.setSearchKey(range);
        manager.setSearchText("{\"range\":" + JSONObject.quote(range) + ",\"majorDimension\":\"ROWS\",\"values\":" + rows + "}");
        manager.fetchRecordTotal();
    }

    public void saveCustomerAttributeSheet(Spreadsheet spreadsheet) {
        keepSpreadsheet(spreadsheet, "customer_additional_attributes_id");
        customerWriter(1).fetchRecordCount();
    }

    /** The attribute writer reports only its page, so a page past the attribute count ends it. */
    public void onExportPage(int page) {
        CustomerSyncManager manager = customerWriter(page + 1);
        if (nextPage(manager.refreshHeadCount() - page, page)) manager.fetchRecordCount();
    }

    private OrderSheetManager orderWriter(int page, ArrayList<String> headers, String mode, int columnCount) {
        OrderSheetManager manager = new OrderSheetManager(MainActivity.instance, new CompositeSubscription());
        manager.setImportHelper(this);
        manager.setHeaders(headers);
        manager.setMode(mode);
        manager.setOrderDateValue(sheetId);
        manager.setPageCount(page);
        manager.setColumnCount(columnCount);
        return manager;
    }

    /** Order sheets ("OrderSpreadsheetId" or "OrderProductDetail") are written one order per page. */
    public void onSpreadsheetSelected(Spreadsheet spreadsheet, ArrayList<String> headers, String mode, String title) {
        keepSpreadsheet(spreadsheet, mode.equals("OrderProductDetail") ? "orders_productSheet_id" : "orders_spreadSheet_id");
        orderWriter(1, headers, mode, headers.size()).uploadOrders();
    }

    public void onOrderExportProgress(int page, ArrayList<String> headers, String mode, int columnCount) {
        OrderSheetManager manager = orderWriter(page + 1, headers, mode, columnCount);
        if (nextPage((int) manager.updateDraftOrder() - page, page)) manager.uploadOrders();
    }

    /**
     * Turns a Google visualization query response into its data rows, one String[] per row, using
     * the formatted value of a cell when there is one. The wrapper around the JSON is cut off.
     */
    private ArrayList<String[]> readSheetRows(String response) {
        ArrayList<String[]> rows = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
            JSONArray sheetRows = json.getJSONObject("table").getJSONArray("rows");
            for (int i = 0; i < sheetRows.length(); i++) {
                JSONArray cells = sheetRows.getJSONObject(i).getJSONArray("c");
                String[] row = new String[cells.length()];
                for (int j = 0; j < cells.length(); j++) {
                    JSONObject cell = cells.optJSONObject(j);
                    row[j] = cell == null ? "" : cell.has("f") ? cell.optString("f") : cell.isNull("v") ? "" : cell.optString("v");
                }
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.instance, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
            return null;
        }
        return rows;
    }

    /** Hands the rows to the "Import entries" screen, which validates and stores them. */
    private void openImport(String flag, String listKey, String response) {
        if (importProgressDialog != null) {
            importProgressDialog.hide();
        }
        ArrayList<String[]> rows = readSheetRows(response);
        if (rows == null) {
            return;
        }
        if (rows.size() == 0) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.file_empty), Toast.LENGTH_LONG).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        bundle.putSerializable(listKey, rows);
        new AppUtils(MainActivity.instance).showScreen("Import entries", bundle);
    }

    public void parseProductResponse(String response) {
        openImport("isProductImport", "productImportList", response);
    }

    public void parseSheetResponse(String response) {
        openImport("isOrderImport", "orderListdata", response);
    }

    public void parseCustomerSheet(String response) {
        openImport("isCustomerImport", "customerListdata", response);
    }

    public void parseInventoryResponse(String response) {
        openImport("isInventoryImport", "inventoryListdata", response);
    }

    private void addRows() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < ROW_LABELS.length; i++) {
            TextView row = (TextView) inflater.inflate(R.layout.adapter_menu_row, rowContainer, false);
            row.setText(getString(ROW_LABELS[i]));
            row.setTag(ROW_ACTIONS[i]);
            row.setOnClickListener(this);
            rowContainer.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        String[] action = ((String) v.getTag()).split(":", 2);
        switch (action[0]) {
            case "mobile":
                Bundle bundle = new Bundle();
                bundle.putString("flag", action[1]);
                new AppUtils(MainActivity.instance).showScreen("Import entries", bundle);
                break;
            case "drive":
                importFromDrive(action[1]);
                break;
            case "export":
                exportData(action[1], "");
                break;
            default:
                new AppUtils(MainActivity.instance).showScreen(action[1], new Bundle());
                break;
        }
    }

    /**
     * The account picker (1000) started for an export or a Drive import: once GoogleSyncHelper has
     * stored the chosen account, the pending action runs as when an account was already chosen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GoogleAccountCredential credential = "customer".equals(pendingAction) ? MainActivity.credential : MainActivity.sheetsCredential;
        GoogleSyncHelper syncHelper = new GoogleSyncHelper(MainActivity.instance, credential);
        if (syncHelper.onActivityResult(requestCode, resultCode, data)) {
            syncHelper.onActivityResult(1001, Activity.RESULT_OK, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menu_list, container, false);
        rowContainer = (LinearLayout) rootView.findViewById(R.id.menu_container);
        initCredentials();
        initProgressDialog();
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.import_export));
        addRows();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Import/Export");
    }
}
