/*
 * Restores and records the Google account for each Sheets or Drive job, then starts the export or
 * import named by the static ImportExportFragment.pendingAction once authorization returns.
 * onActivityResult is the hub. Request 1000 stores a picked account under a per-job preference
 * key, 1001 dispatches the pending job, and 1002 reports the Play Services dialog that
 * showPlayServicesError opened. getAccount reads those same keys back into the matching
 * credentials. The product, order and customer sheet services are built once, each with a new
 * CompositeSubscription, and reused by later jobs. Many paths cast context to MainActivity.
 */
package com.elveren.advance_product_catalog.Core.Util;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderFragment;
import app.cart.storage.CartPreferences;
import app.customer.sync.CustomerSyncManager;
import app.importexport.ExportUserDefinedOrderFragment;
import app.importexport.ImportExportFragment;
import app.importexport.ProductImportFragment;
import app.sheets.SheetSyncer;
import sales.order.sheets.OrderSheetManager;
import app.sheets.sync.SheetsSyncManager;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;

import java.util.ArrayList;
import java.util.Arrays;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import rx.subscriptions.CompositeSubscription;

/**
 * Helper class for managing Google Sheets and Drive synchronization.
 * Handles orders, customers, products, and various data exports/imports.
 */
public class GoogleSyncHelper {

    /**
     * Used for preference lookups, permission checks, toasts and dialogs; several paths cast it to
     * MainActivity or Activity, so it must be that activity.
     */
    private Context context;
    /**
     * Main Sheets credential, which receives the account saved under "accountName"; the
     * one-argument constructor leaves it null.
     */
    private GoogleAccountCredential credential;

    /**
     * Queues handed to a sheet service when it is first built. Which field a service gets depends
     * on the method that builds it first: productSheetService gets productDataQueue from
     * importProductsFromDrive but sheetDataQueue from every other product job.
     */
    private CompositeSubscription sheetDataQueue;
    private CompositeSubscription customerDataQueue;
    private CompositeSubscription productDataQueue;

    /**
     * Each service is built on first use and kept, so a mode, name or key set by one job stays on
     * it until a later job sets it again.
     */
    private SheetSyncManager productSheetService = null;
    private OrderSheetManager orderSheetService = null;
    private CustomerSyncManager customerSheetService = null;
    private AppUtils appUtils;
    private CartPreferences columnSchemaReader;
    /**
     * Current firm settings, loaded once at construction; their stored sheet ids decide whether
     * the guarded sync jobs create a sheet or do nothing.
     */
    private ConfigRecord appSettings = null;
    // Filter values for export
    private String statusFilter = "";
    private String brandFilter = "";
    private String categoryFilter = "All";

    /**
     * AppUtils is built on the static MainActivity.instance, so that activity must already exist;
     * the empty ConfigRecord is replaced at once by the loaded settings.
     */
    public GoogleSyncHelper(Context context, GoogleAccountCredential credential) {
        this.context = context;
        this.credential = credential;
        appUtils = new AppUtils(MainActivity.instance);
        appSettings = new ConfigRecord();
        appSettings = appUtils.loadCurrentFirmSettings();
    }

    /**
     * credential stays null here, so getAccount's fallback branch and the default branch of
     * request 1000 need the two-argument constructor.
     */
    public GoogleSyncHelper(Context context) {
        this.context = context;
        appUtils = new AppUtils(MainActivity.instance);
        appSettings = new ConfigRecord();
        appSettings = appUtils.loadCurrentFirmSettings();
    }

    // SharedPreference methods for account restoration
    @AfterPermissionGranted(1003)
    public boolean getAccount(boolean isImportFlag, String type) {
        // Returns whether a saved account was found for the job named by type and, if so, selects
        // it on that job's credential. Without GET_ACCOUNTS it requests the permission with code
        // 1003, matching the annotation, and returns false. type must be non-null wherever it is
        // compared. Example: "isOrderImport" reads "orderSheetAccountName"; a stored value is
        // selected on orderCredential and gives true, and a missing one gives false.
        if (EasyPermissions.hasPermissions(context, Manifest.permission.GET_ACCOUNTS)) {
            // For a call that is not an import, nothing is restored and true is returned as soon
            // as the permission is held.
            if (isImportFlag) {
                if (type.equals("isImportFlag")) {
                    return getImportAccount();
                } else if (type.equals("isOrderImport")) {
                    return restoreOrderAccount();
                } else if (type.equals("isCustomerImport")) {
                    return getCustomerAccount();
                } else if (type.equals("isInventoryImport")) {
                    return getInventoryAccount();
                } else {
                    // Any other type uses the shared "accountName" key and selects it on both this
                    // helper's credential and the static Drive credential.
                    String accountName = ((MainActivity) context).getPreferences(Context.MODE_PRIVATE)
                            .getString("accountName", null);
                    if (accountName != null) {
                        credential.setSelectedAccountName(accountName);
                        MainActivity.driveCredential.setSelectedAccountName(accountName);
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                return true;
            }
        } else {
            // EasyPermissions needs context to be an Activity. If this request throws, the plain
            // ActivityCompat request below is tried instead.
            try {
                EasyPermissions.requestPermissions(
                        (Activity) context,
                        "This app needs to access your Google account (via Contacts).",
                        1003,
                        Manifest.permission.GET_ACCOUNTS);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    // The request is asynchronous, so the saved account is read at once without
                    // waiting for the user's answer; this path also ignores isImportFlag and
                    // always tries a restore.
                    ActivityCompat.requestPermissions(
                            MainActivity.instance,
                            new String[]{Manifest.permission.GET_ACCOUNTS},
                            1);
                    if (type.equals("isImportFlag")) {
                        return getImportAccount();
                    } else if (type.equals("isOrderImport")) {
                        return restoreOrderAccount();
                    } else if (type.equals("isCustomerImport")) {
                        return getCustomerAccount();
                    } else if (type.equals("isInventoryImport")) {
                        return getInventoryAccount();
                    } else {
                        String accountName = ((MainActivity) context).getPreferences(Context.MODE_PRIVATE)
                                .getString("accountName", null);
                        if (accountName != null) {
                            credential.setSelectedAccountName(accountName);
                            MainActivity.driveCredential.setSelectedAccountName(accountName);
                            return true;
                        } else {
                            return false;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // When both permission requests throw, no account is restored and false is
                    // returned.
                    return false;
                }
            }
        }
    }

    /**
     * Gives exactly getAccount's result for the same arguments.
     */
    public boolean checkAccountPermission(boolean isImportFlag, String type) { return getAccount(isImportFlag, type); }

    /**
     * Reads the key that the "orderImportFromDrive" branch of request 1000 writes. A stored name
     * is selected on ImportExportFragment.orderCredential.
     */
    private boolean restoreOrderAccount() {
        String sharedPreferenceGoogleKey = ((MainActivity) context).getPreferences(Context.MODE_PRIVATE)
                .getString("orderSheetAccountName", null);
        if (sharedPreferenceGoogleKey != null) {
            ImportExportFragment.orderCredential.setSelectedAccountName(sharedPreferenceGoogleKey);
            return true;
        }
        return false;
    }

    /**
     * Reads the key that the "customerImportFromDrive" branch of request 1000 writes, for the
     * customer import credential.
     */
    private boolean getCustomerAccount() {
        String sharedPreferenceGoogleKey = ((MainActivity) context).getPreferences(Context.MODE_PRIVATE)
                .getString("customerSheetAccountName", null);
        if (sharedPreferenceGoogleKey != null) {
            ImportExportFragment.customerCredential.setSelectedAccountName(sharedPreferenceGoogleKey);
            return true;
        }
        return false;
    }

    /**
     * Reads the key that the "inventoryImportFromDrive" branch of request 1000 writes, for the
     * inventory import credential.
     */
    private boolean getInventoryAccount() {
        String sharedPreferenceGoogleKey = ((MainActivity) context).getPreferences(Context.MODE_PRIVATE)
                .getString("inventorySheetAccountName", null);
        if (sharedPreferenceGoogleKey != null) {
            ImportExportFragment.inventoryCredential.setSelectedAccountName(sharedPreferenceGoogleKey);
            return true;
        }
        return false;
    }

    /**
     * Reads the key that the "importFromDrive" branch of request 1000 writes, for the product
     * import credential.
     */
    private boolean getImportAccount() {
        String sharedPreferenceGoogleKey = ((MainActivity) context).getPreferences(Context.MODE_PRIVATE)
                .getString("productSheetAccountName", null);
        if (sharedPreferenceGoogleKey != null) {
            ImportExportFragment.credentialPrimary.setSelectedAccountName(sharedPreferenceGoogleKey);
            return true;
        }
        return false;
    }

    // Orders to GSheet here
    private void syncOrderData() {
        // Writes order headers when no spreadsheet instance exists yet or the firm's order sheet
        // id is empty. With an instance and a stored id, the call does nothing.
        if (SheetSyncer.spreadSheetInstance == null) {
            exportOrderData();
        } else {
            if (appSettings.getOrderSheetId().equals("")) {
                exportOrderData();
            }
        }
    }

    /**
     * Same guard as syncOrderData, checked on the order-product sheet id, and it leads to the
     * order detail export.
     */
    private void syncOrderProductDetails() {
        if (SheetSyncer.spreadSheetInstance == null) {
            exportOrderDetailData();
        } else {
            if (appSettings.getOrderProductSheetId().equals("")) {
                exportOrderDetailData();
            }
        }
    }

    /**
     * Guarded by SheetsSyncManager.createdSpreadsheet and the tier price id. What runs is
     * syncInventoryImport, which loads a spreadsheet.
     */
    private void syncTierPrices() {
        if (SheetsSyncManager.createdSpreadsheet == null) {
            syncInventoryImport();
        } else {
            if (appSettings.getTierPriceSheetId().equals("")) {
                syncInventoryImport();
            }
        }
    }

    /**
     * The product sheet id guards syncProductData. For example, a created spreadsheet with an
     * empty id still exports.
     */
    private void syncProductRecords() {
        if (SheetsSyncManager.createdSpreadsheet == null) {
            syncProductData();
        } else {
            if (appSettings.getProductSheetId().equals("")) {
                syncProductData();
            }
        }
    }

    private void syncLanguageProducts() {
        if (SheetsSyncManager.createdSpreadsheet == null) {
            syncLanguageData();
        } else {
            // The language, commission and inventory ids are null-checked first; the other ids are
            // compared to "" directly and would throw if null.
            if (appSettings.getLanguageSheetId() == null
                    || appSettings.getLanguageSheetId().equals("")) {
                syncLanguageData();
            }
        }
    }

    /**
     * The commission sheet id guards createProductSpreadsheet.
     */
    private void syncCommissionProducts() {
        if (SheetsSyncManager.createdSpreadsheet == null) {
            createProductSpreadsheet();
        } else {
            if (appSettings.getCommissionSheetId() == null
                    || appSettings.getCommissionSheetId().equals("")) {
                createProductSpreadsheet();
            }
        }
    }

    /**
     * The inventory sheet id guards syncInventoryData, which creates the attribute spreadsheet.
     */
    private void syncInventoryProducts() {
        if (SheetsSyncManager.createdSpreadsheet == null) {
            syncInventoryData();
        } else {
            if (appSettings.getInventorySheetId() == null
                    || appSettings.getInventorySheetId().equals("")) {
                syncInventoryData();
            }
        }
    }

    /**
     * The product attributes id guards syncTierData, which creates the additional spreadsheet.
     */
    private void syncProductAttributes() {
        if (SheetsSyncManager.createdSpreadsheet == null) {
            syncTierData();
        } else {
            if (appSettings.getProductAttributesSheetId().equals("")) {
                syncTierData();
            }
        }
    }

    /**
     * Here the created-spreadsheet check reads the customer sync manager's field, and the customer
     * attributes id guards fetchCustomerAttributes.
     */
    private void syncCustomerAttributes() {
        if (sheets.sync.SheetsSyncManager.createdSpreadsheet == null) {
            fetchCustomerAttributes();
        } else {
            if (appSettings.getCustomerAttributesSheetId().equals("")) {
                fetchCustomerAttributes();
            }
        }
    }

    /**
     * Turns the stored column list into trimmed names. "[Name, Qty]" loses its brackets, splits on
     * commas into "Name" and " Qty", and then trims to "Name" and "Qty". An empty stored string
     * gives a single empty column name.
     */
    private void syncUserDefinedOrder() {
        columnSchemaReader = new CartPreferences(MainActivity.instance);
        String columnNames = columnSchemaReader.getColumnNames();
        String removeChar = columnNames.replace("[", "");
        String removeChars = removeChar.replace("]", "");
        Log.d("columns", "getDefaultData: " + columnNames);
        ArrayList<String> columnsArray = new ArrayList<>(Arrays.asList(removeChars.split(",")));
        Log.d("columnsArray", "getDefaultData: " + columnsArray);
        ArrayList<String> trimmedColumnsArray = new ArrayList<>();
        for (int i = 0; i < columnsArray.size(); i++) {
            trimmedColumnsArray.add(columnsArray.get(i).trim());
        }
        // The order service is shared with every order job, so the mode and listener set below
        // replace any earlier ones.
        if (orderSheetService == null) {
            productDataQueue = new CompositeSubscription();
            orderSheetService = new OrderSheetManager(MainActivity.instance, productDataQueue);
        }
        ExportUserDefinedOrderFragment fragment = new ExportUserDefinedOrderFragment();
        orderSheetService.setOrderListener(fragment);
        orderSheetService.setMode("UserDefinedOrder");
        // Filters are passed in the order category, brand, status; left unchanged, they are "All",
        // "" and "".
        ArrayList<String> filterValues = new ArrayList<>();
        filterValues.add(categoryFilter);
        filterValues.add(brandFilter);
        filterValues.add(statusFilter);
        orderSheetService.setHeaders(filterValues);
        orderSheetService.setColumnNames(trimmedColumnsArray);
        // Every setting is applied before writeHeaders starts the export.
        orderSheetService.writeHeaders();
    }

    /**
     * This product job builds the service with productDataQueue and runs syncTierData with the
     * spreadsheet id set to "product_total_count".
     */
    private void importProductsFromDrive() {
        if (productSheetService == null) {
            productDataQueue = new CompositeSubscription();
            productSheetService = new SheetSyncManager(productDataQueue, MainActivity.instance);
        }
        ImportExportFragment fragment = new ImportExportFragment();
        productSheetService.setSheetService(fragment);
        productSheetService.setSpreadsheetId("product_total_count");
        productSheetService.syncTierData();
    }

    private void createProductSpreadsheet() {
        if (productSheetService == null) {
            sheetDataQueue = new CompositeSubscription();
            productSheetService = new SheetSyncManager(sheetDataQueue, MainActivity.instance);
        }
        ImportExportFragment fragment = new ImportExportFragment();
        productSheetService.setSheetService(fragment);
        productSheetService.createSpreadsheet();
    }

    /**
     * Writes order headers in "OrderSpreadsheetId" mode; exportOrderDetailData differs only in
     * using "OrderProductDetail".
     */
    private void exportOrderData() {
        if (orderSheetService == null) {
            productDataQueue = new CompositeSubscription();
            orderSheetService = new OrderSheetManager(MainActivity.instance, productDataQueue);
        }
        ImportExportFragment fragment = new ImportExportFragment();
        orderSheetService.setImportHelper(fragment);
        orderSheetService.setMode("OrderSpreadsheetId");
        orderSheetService.writeHeaders();
    }

    private void exportOrderDetailData() {
        if (orderSheetService == null) {
            productDataQueue = new CompositeSubscription();
            orderSheetService = new OrderSheetManager(MainActivity.instance, productDataQueue);
        }
        ImportExportFragment fragment = new ImportExportFragment();
        orderSheetService.setImportHelper(fragment);
        orderSheetService.setMode("OrderProductDetail");
        orderSheetService.writeHeaders();
    }

    /**
     * Each product job sets a new ImportExportFragment as the listener and then calls one
     * SheetSyncManager method, here loadSpreadsheet.
     */
    private void syncInventoryImport() {
        if (productSheetService == null) {
            sheetDataQueue = new CompositeSubscription();
            productSheetService = new SheetSyncManager(sheetDataQueue, MainActivity.instance);
        }
        ImportExportFragment fragment = new ImportExportFragment();
        productSheetService.setSheetService(fragment);
        productSheetService.loadSpreadsheet();
    }

    private void syncTierData() {
        if (productSheetService == null) {
            sheetDataQueue = new CompositeSubscription();
            productSheetService = new SheetSyncManager(sheetDataQueue, MainActivity.instance);
        }
        ImportExportFragment fragment = new ImportExportFragment();
        productSheetService.setSheetService(fragment);
        productSheetService.createAdditionalSpreadsheet();
    }

    // Products to GSheet here
    private void syncProductData() {
        if (productSheetService == null) {
            sheetDataQueue = new CompositeSubscription();
            productSheetService = new SheetSyncManager(sheetDataQueue, MainActivity.instance);
        }
        ImportExportFragment fragment = new ImportExportFragment();
        productSheetService.setSheetService(fragment);
        productSheetService.syncProductData();
    }

    private void syncLanguageData() {
        if (productSheetService == null) {
            sheetDataQueue = new CompositeSubscription();
            productSheetService = new SheetSyncManager(sheetDataQueue, MainActivity.instance);
        }
        ImportExportFragment fragment = new ImportExportFragment();
        productSheetService.setSheetService(fragment);
        productSheetService.createLanguageSpreadsheet();
    }

    private void syncInventoryData() {
        if (productSheetService == null) {
            sheetDataQueue = new CompositeSubscription();
            productSheetService = new SheetSyncManager(sheetDataQueue, MainActivity.instance);
        }
        ImportExportFragment fragment = new ImportExportFragment();
        productSheetService.setSheetService(fragment);
        productSheetService.createAttributeSpreadsheet();
    }

    // Customers to GSheet here
    private void exportCustomerList() {
        // Customer jobs share customerSheetService. This one starts fetchCustomers and is reached
        // from request 1001 for any pending action not matched earlier.
        if (customerSheetService == null) {
            customerDataQueue = new CompositeSubscription();
            customerSheetService = new CustomerSyncManager(customerDataQueue, MainActivity.instance);
        }
        ImportExportFragment fragment = new ImportExportFragment();
        customerSheetService.setListener(fragment);
        customerSheetService.fetchCustomers();
    }

    /**
     * Calls fetchMoreData on the shared customer service and is reached through
     * syncCustomerAttributes.
     */
    private void fetchCustomerAttributes() {
        if (customerSheetService == null) {
            customerDataQueue = new CompositeSubscription();
            customerSheetService = new CustomerSyncManager(customerDataQueue, MainActivity.instance);
        }
        ImportExportFragment fragment = new ImportExportFragment();
        customerSheetService.setListener(fragment);
        customerSheetService.fetchMoreData();
    }

    /**
     * Runs after request 1001 succeeds with no pending action. The order service writes a sheet
     * title under report name "order_total_count" for a new OrderFragment.
     */
    private void exportProductsToSheet() {
        if (orderSheetService == null) {
            productDataQueue = new CompositeSubscription();
            orderSheetService = new OrderSheetManager(MainActivity.instance, productDataQueue);
        }
        OrderFragment orderFragment = new OrderFragment();
        orderSheetService.setOrderFragment(orderFragment);
        orderSheetService.setReportName("order_total_count");
        orderSheetService.writeSheetTitle();
    }

    /**
     * Opens the error dialog only for codes the user can resolve; no other status is reported
     * here.
     */
    public void checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(context);
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showPlayServicesError(connectionStatusCode);
        }
    }

    /**
     * A missing active network gives null, which counts as not connected; context must be
     * MainActivity for the cast.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) ((MainActivity) context).getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * True only for ConnectionResult.SUCCESS; every other status is false, whether or not the user
     * can resolve it.
     */
    public boolean isPlayServicesAvailable() {
        final int connectionStatusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * type becomes the order service mode, and the account email from ImportExportFragment becomes
     * the file name. The report name "import_order_total_count" is set before writeSheetTitle.
     */
    private void importOrders(String type) {
        if (orderSheetService == null) {
            productDataQueue = new CompositeSubscription();
            orderSheetService = new OrderSheetManager(MainActivity.instance, productDataQueue);
        }
        ImportExportFragment fragment = new ImportExportFragment();
        orderSheetService.setImportHelper(fragment);
        orderSheetService.setMode(type);
        orderSheetService.setFileName(ImportExportFragment.accountEmail);
        orderSheetService.setReportName("import_order_total_count");
        orderSheetService.writeSheetTitle();
    }

    /**
     * If customerSheetService does not exist yet, it is built with productDataQueue. The import
     * type, customer Drive id and count key are set before syncContacts.
     */
    private void importCustomers(String customerImport) {
        if (customerSheetService == null) {
            productDataQueue = new CompositeSubscription();
            customerSheetService = new CustomerSyncManager(productDataQueue, MainActivity.instance);
        }
        ImportExportFragment fragment = new ImportExportFragment();
        customerSheetService.setListener(fragment);
        customerSheetService.setImportType(customerImport);
        customerSheetService.setLabel(ImportExportFragment.customerDriveId);
        customerSheetService.setCountryCode("import_customer_total_count");
        customerSheetService.syncContacts();
    }

    /**
     * Unlike the other product jobs, this one uses a ProductImportFragment as the sheet writer,
     * with the inventory Drive id as the sheet key.
     */
    private void importInventory(String inventoryImport) {
        if (productSheetService == null) {
            sheetDataQueue = new CompositeSubscription();
            productSheetService = new SheetSyncManager(sheetDataQueue, MainActivity.instance);
        }
        ProductImportFragment fragment = new ProductImportFragment();
        productSheetService.setSheetWriter(fragment);
        productSheetService.setSheetName(inventoryImport);
        productSheetService.setSheetKey(ImportExportFragment.inventoryDriveId);
        productSheetService.setSpreadsheetId("import_inventory_total_count");
        productSheetService.syncInventoryData();
    }

    /**
     * Request code 1002 sends the dialog's result to the 1002 case of onActivityResult; context
     * must be an Activity.
     */
    public void showPlayServicesError(int finalConnectionStatusCode) {
        GoogleApiAvailability.getInstance().getErrorDialog(
                (Activity) context,
                finalConnectionStatusCode,
                1002).show();
    }

    /**
     * Returns true only when request 1000 stored a picked account. Every other path, including
     * unknown request codes, returns false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1002:
                MainActivity mainActivity = MainActivity.instance;
                // A cancelled or failed Play Services resolution only shows toasts and does not
                // retry.
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(context, "testing", Toast.LENGTH_LONG).show();
                    Toast.makeText(context,
                            "This app requires Google Play Services. Please install " +
                                    "Google Play Services on your device and relaunch this app.", Toast.LENGTH_LONG).show();
                } else {
                    Log.d("resultCode", "" + resultCode);
                }
                break;

            case 1000:
                MainActivity pickerActivity = (MainActivity) context;
                // Needs an OK result with extras and a non-null account name; otherwise the case
                // ends and false is returned.
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        SharedPreferences settings =
                                ((MainActivity) context).getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        // A null pendingAction falls through to the shared "accountName" key.
                        if ("importFromDrive".equals(ImportExportFragment.pendingAction)) {
                            // Each import job has its own key, so product, order, customer and
                            // inventory imports can use different accounts; getAccount reads these
                            // keys back.
                            editor.putString("productSheetAccountName", accountName);
                            editor.apply();
                            ImportExportFragment.credentialPrimary.setSelectedAccountName(accountName);
                        } else if ("orderImportFromDrive".equals(ImportExportFragment.pendingAction)) {
                            editor.putString("orderSheetAccountName", accountName);
                            editor.apply();
                            ImportExportFragment.orderCredential.setSelectedAccountName(accountName);
                        } else if ("customerImportFromDrive".equals(ImportExportFragment.pendingAction)) {
                            editor.putString("customerSheetAccountName", accountName);
                            editor.apply();
                            ImportExportFragment.customerCredential.setSelectedAccountName(accountName);
                        } else if ("inventoryImportFromDrive".equals(ImportExportFragment.pendingAction)) {
                            editor.putString("inventorySheetAccountName", accountName);
                            editor.apply();
                            ImportExportFragment.inventoryCredential.setSelectedAccountName(accountName);
                        } else {
                            editor.putString("accountName", accountName);
                            editor.apply();
                            credential.setSelectedAccountName(accountName);
                            MainActivity.driveCredential.setSelectedAccountName(accountName);
                        }
                        return true;
                    }
                }
                break;

            case 1001:
                MainActivity authActivity = (MainActivity) context;
                // Only an OK result starts a job; any other result does nothing.
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("allow", "allow");
                    Log.d("ExportTypeGoogle", "" + ImportExportFragment.pendingAction);
                    // pendingAction picks the job. For example, "tier_price" goes to
                    // syncTierPrices, which acts only if no spreadsheet exists yet or the tier
                    // price id is empty.
                    if (ImportExportFragment.pendingAction != null) {
                        if (ImportExportFragment.pendingAction.equals("order")) {
                            syncOrderData();
                        } else if (ImportExportFragment.pendingAction.equals("OrderWithProductDrive")) {
                            syncOrderProductDetails();
                        } else if (ImportExportFragment.pendingAction.equals("product")) {
                            syncProductRecords();
                        } else if (ImportExportFragment.pendingAction.equals("language_product")) {
                            syncLanguageProducts();
                        } else if (ImportExportFragment.pendingAction.equals("commission_product")) {
                            syncCommissionProducts();
                        } else if (ImportExportFragment.pendingAction.equals("inventory_product")) {
                            syncInventoryProducts();
                        } else if (ImportExportFragment.pendingAction.equals("tier_price")) {
                            syncTierPrices();
                        } else if (ImportExportFragment.pendingAction.equals("userDefinedOrder")) {
                            syncUserDefinedOrder();
                        } else if (ImportExportFragment.pendingAction.equals("importFromDrive")) {
                            importProductsFromDrive();
                        } else if (ImportExportFragment.pendingAction.equals("product_additional_attributes")) {
                            syncProductAttributes();
                        } else if (ImportExportFragment.pendingAction.equals("customer_additional_attributes")) {
                            syncCustomerAttributes();
                        } else if (ImportExportFragment.pendingAction.equals("orderImportFromDrive")) {
                            importOrders("import");
                        } else if (ImportExportFragment.pendingAction.equals("customerImportFromDrive")) {
                            importCustomers("customerImport");
                        } else if (ImportExportFragment.pendingAction.equals("inventoryImportFromDrive")) {
                            importInventory("inventoryImport");
                        } else {
                            // Any other pending action exports the customer list, guarded the same
                            // way by the customer sheet id.
                            if (sheets.sync.SheetsSyncManager.createdSpreadsheet == null) {
                                exportCustomerList();
                            } else {
                                if (appSettings.getCustomerSheetId().equals("")) {
                                    exportCustomerList();
                                }
                            }
                        }
                    } else {
                        if ("orderImportFromDrive".equals(ImportExportFragment.pendingAction)) {
                            importOrders("import");
                        } else {
                            // With no pending action, the order report title is written through
                            // exportProductsToSheet.
                            exportProductsToSheet();
                        }
                    }
                }
                break;
        }
        return false;
    }
}
