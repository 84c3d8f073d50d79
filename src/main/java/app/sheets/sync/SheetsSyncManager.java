/*
 * Creates, retitles and fills Google Sheets spreadsheets for the catalog, reads sheet contents
 * through the sheets query endpoint, and posts product JSON to a store's REST endpoint signed with
 * OAuth 1.0 query parameters. Most public methods build one AsyncTask and block on execute().get()
 * for its result. The write methods first store the JSON payload, the target range and the batch
 * count in fields that the task reads in doInBackground. The inventory, product and advance price
 * create tasks rename the spreadsheet stored under the id they read from settings to a backup
 * title, then create a new one with a text-formatted header row; most write tasks retitle their
 * stored spreadsheet and format its first tab as text before updating values. The create and write
 * tasks share the static progress counter: onPreExecute advances it per batch, doInBackground
 * animates it, onProgressUpdate copies it to the fragment's bar and label, and onPostExecute
 * resets it (for write tasks only after the last batch).
 */
package app.sheets.sync;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.core.util.Pair;

import app.importexport.ImportExportFragment;
import app.store.records.model.ConfigRecord;
import app.order.model.OrderItem;

import com.github.scribejava.core.services.HMACSha1SignatureService;
import com.github.scribejava.core.services.TimestampServiceImpl;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.sheets.v4.Sheets;
import com.google.api.services.sheets.v4.model.BatchUpdateSpreadsheetRequest;
import com.google.api.services.sheets.v4.model.CellData;
import com.google.api.services.sheets.v4.model.CellFormat;
import com.google.api.services.sheets.v4.model.ExtendedValue;
import com.google.api.services.sheets.v4.model.GridData;
import com.google.api.services.sheets.v4.model.GridProperties;
import com.google.api.services.sheets.v4.model.GridRange;
import com.google.api.services.sheets.v4.model.NumberFormat;
import com.google.api.services.sheets.v4.model.RepeatCellRequest;
import com.google.api.services.sheets.v4.model.Request;
import com.google.api.services.sheets.v4.model.RowData;
import com.google.api.services.sheets.v4.model.Sheet;
import com.google.api.services.sheets.v4.model.SheetProperties;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.google.api.services.sheets.v4.model.SpreadsheetProperties;
import com.google.api.services.sheets.v4.model.UpdateSpreadsheetPropertiesRequest;
import com.google.api.services.sheets.v4.model.ValueRange;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.GoogleSyncHelper;
import com.elveren.advance_product_catalog.R;

import app.commission.controller.CommissionManager;
import app.sheets.sync2.SheetSyncManager;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.StatusLine;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import org.json.JSONException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static app.importexport.ImportExportFragment.credentialPrimary;
import static app.importexport.ImportExportFragment.loadingBar;
import static app.importexport.ImportExportFragment.pendingAction;
import static app.importexport.ImportExportFragment.progressPercentText;
import static com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity.instance;
import static com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity.sheetsCredential;

/**
 * Each instance holds its own ConfigRecord of spreadsheet ids and its own write payload fields.
 * Progress, the error fields, the dialog and the last created spreadsheet are static, so every
 * instance and every task reads and moves the same values.
 */
public class SheetsSyncManager {
    /**
     * Set by the create tasks' doInBackground when building a spreadsheet throws. The Runnables
     * those tasks post to the UI thread read it later to choose which dialog to show.
     */
    public static Exception lastWriteError;
    /**
     * Dialog used by PostProductTask: showProgressDialog replaces it with a new dialog on each
     * call, and hideProgressDialog dismisses whichever dialog it holds at that moment.
     */
    public static ProgressDialog progressDialog;
    /**
     * Failure from the read path (fetchSheetJson or FetchSheetTask). showReadError inspects it to
     * pick a Play Services dialog, an authorization screen or a toast.
     */
    public static Exception lastReadError;
    /**
     * Response of the most recent successful create call from any create task; the create methods
     * also return it, so a caller can read the new spreadsheet's id from either place.
     */
    public static Spreadsheet createdSpreadsheet;
    /**
     * Counts batches taken by the multi-packet progress path: each batch that is not the final one
     * adds one. Nothing in this class resets it.
     */
    public static int packetIndex = 1;
    /**
     * Write-path failure, set by the write tasks and read by the instance method showWriteError;
     * unlike lastWriteError it belongs to one instance.
     */
    private Exception lastError = null;
    /**
     * writeRange, writeJson and itemCount are filled by each public write method just before
     * execute, and the task reads them in doInBackground and its callbacks. Create tasks reuse
     * whatever itemCount the last write on this instance left, 0 on a new instance.
     */
    private String writeRange;
    private String writeJson;
    private int itemCount;
    /**
     * Query URLs built by fetchProductSheet and fetchInventorySheet, ending in access_token= with
     * no token; fetchSheetJson appends a fresh token on each request. productUrl keeps its last
     * value when fetchProductSheet gets a type it does not handle.
     */
    private String productUrl = "";
    private String inventoryUrl = "";
    private GoogleSyncHelper playServicesHandler;
    /**
     * Shared percentage for the create and write tasks: onPreExecute adds to it, animateProgress
     * raises it, onProgressUpdate displays it, and the dismiss helpers set it back to 0. In the
     * single-step path it climbs to 100 and stops there.
     */
    public static int progress;
    /**
     * Loaded once in the constructor; later changes to the stored firm settings are not reloaded
     * by this class, so an id saved after construction is not seen by this instance.
     */
    private ConfigRecord sheetIds = null;
    private AppUtils sheetSettings = null;
    private SheetSyncManager productRepository;
    private CommissionManager categoryRepository;

    /**
     * Builds every helper from the static MainActivity instance, so it must run after that
     * activity has set instance. The ConfigRecord created first is replaced by the settings record
     * a few lines later.
     */
    public SheetsSyncManager() {
        playServicesHandler = new GoogleSyncHelper(instance);
        sheetIds = new ConfigRecord();
        sheetSettings = new AppUtils(instance);
        productRepository = new SheetSyncManager(instance);
        categoryRepository = new CommissionManager(instance);
        // Overwrites the empty record with the current firm's stored ids; every sheet id lookup in
        // the tasks goes through this object.
        sheetIds = sheetSettings.loadCurrentFirmSettings();
        new CatalogDatabaseHelper(instance);
    }


    /**
     * Turns lastError into UI feedback from any thread by posting to the activity: a Play Services
     * availability failure shows the helper's dialog with its connection status code, a
     * recoverable auth failure launches the consent screen, and any other error shows the
     * failed_msg toast.
     */
    private void showWriteError() {

        if (lastError != null) {
            // Checked first because this exception carries the status code that the Play Services
            // dialog needs.
            if (lastError instanceof GooglePlayServicesAvailabilityIOException) {
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playServicesHandler.showPlayServicesError(
                                ((GooglePlayServicesAvailabilityIOException) lastError)
                                        .getConnectionStatusCode());
                    }
                });

            } else if (lastError instanceof UserRecoverableAuthIOException) {
                // The intent from the auth exception opens the account consent screen; the
                // activity receives the outcome in onActivityResult under request code 1001, and
                // the failed step can then be retried.
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            instance.startActivityForResult(
                                    ((UserRecoverableAuthIOException) lastError).getIntent(),
                                    1001);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                // Errors without a specific recovery screen get a long failed_msg toast.
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(instance, instance.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {

            Log.d("aa_mError", "" + lastError.getMessage());
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(instance, instance.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Read-side counterpart of showWriteError, working on the static lastReadError and using short
     * toasts. Its auth branch matches UserRecoverableAuthException rather than the IO wrapper that
     * the write side checks.
     */
    private void showReadError() {
        if (lastReadError != null) {
            if (lastReadError instanceof GooglePlayServicesAvailabilityIOException) {
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playServicesHandler.showPlayServicesError(
                                ((GooglePlayServicesAvailabilityIOException) lastReadError)
                                        .getConnectionStatusCode());
                    }
                });

            } else if (lastReadError instanceof UserRecoverableAuthException) {
                // Same consent screen and request code 1001 as the write path, so one activity
                // result handler serves both.
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            instance.startActivityForResult(
                                    ((UserRecoverableAuthException) lastReadError).getIntent(),
                                    1001);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } else {
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(instance, instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {

            Log.d("aa_mError", "" + lastReadError.getMessage());
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(instance, instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Runs on the UI thread after a create task ends: it dismisses progressDialog3 through a
     * freshly constructed ImportExportFragment object and clears progress, so the next task's
     * first step takes progress from 0 to 1 and opens the dialog again.
     */
    private void dismissSyncProgress() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImportExportFragment importExportFragment = new ImportExportFragment();
                importExportFragment.progressDialog3.dismiss();

                // Resetting here is what lets advanceProgressOnce reopen the dialog on the next
                // run, because it opens the dialog only when progress reaches exactly 1.
                progress = 0;
            }
        });
    }

    /**
     * Dismisses PostProductTask's dialog on the UI thread; the isShowing check skips a dialog that
     * is already closed.
     */
    private void hideProgressDialog() {
        if (instance != null) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Same steps as dismissSyncProgress. Write tasks call it only from onPostExecute once
     * itemCount shows the final batch, so earlier batches leave the dialog open.
     */
    private void dismissSyncProgressOnDone() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImportExportFragment importExportFragment = new ImportExportFragment();
                importExportFragment.progressDialog3.dismiss();
                progress = 0;
            }
        });
    }

    /**
     * Opens the fragment's progress dialog with the create_sheet_progress text. Create tasks call
     * it when progress first reaches 1, or from their packet path when itemCount matches the value
     * tested there.
     */
    private void showCreateSheetProgress() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImportExportFragment importExportFragment = new ImportExportFragment();
                importExportFragment.showProgressDialog(instance.getString(R.string.create_sheet_progress));
            }
        });
    }

    /**
     * Creates a new please_wait dialog on each call and stores it in the static field that
     * hideProgressDialog closes later; nothing happens when the activity instance is null.
     */
    private void showProgressDialog() {
        if (instance != null) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(instance);
                    progressDialog.setMessage(instance.getString(R.string.please_wait));
                    progressDialog.show();
                }
            });
        }
    }

    /**
     * Write-path counterpart of showCreateSheetProgress, using the create_sheet_write_progress
     * text.
     */
    private void showWriteProgress() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImportExportFragment importExportFragment = new ImportExportFragment();
                importExportFragment.showProgressDialog(instance.getString(R.string.create_sheet_write_progress));
            }
        });
    }

    /**
     * execute() runs onPreExecute and starts the background work; get() then blocks the caller
     * until doInBackground returns. The result is the new Spreadsheet, or null when creation
     * failed and the error was already reported.
     */
    public Spreadsheet createInventorySheet() throws InterruptedException, ExecutionException, JSONException, UserRecoverableAuthIOException {
        CreateInventorySheetTask task = new CreateInventorySheetTask(sheetsCredential);
        return task.execute().get();
    }

    /**
     * Creates the additional attributes spreadsheet and waits for it; no earlier spreadsheet is
     * renamed on this path.
     */
    public Spreadsheet createAdditionalAttributesSheet() throws InterruptedException, ExecutionException, JSONException, UserRecoverableAuthIOException {
        CreateAdditionalAttributesSheetTask task = new CreateAdditionalAttributesSheetTask(sheetsCredential);
        return task.execute().get();
    }

    /**
     * The fields are set after the task object exists but before execute, which is the order
     * doInBackground needs. json must parse as a Sheets ValueRange; count is compared with the
     * item total plus one to spot the last batch and with 25 to open the dialog.
     */
    public Integer writeAdditionalAttributes(String json, String productSheetRange, int count) throws InterruptedException, ExecutionException, JSONException {
        WriteAdditionalAttributesTask task = new WriteAdditionalAttributesTask(sheetsCredential);
        writeRange = productSheetRange;
        writeJson = json;
        itemCount = count;
        return task.execute().get();
    }


    /**
     * Renames any stored product spreadsheet to a backup title, then creates a new one, blocking
     * for the result like the other create methods.
     */
    public Spreadsheet createProductSheet() throws InterruptedException, ExecutionException, JSONException, UserRecoverableAuthIOException {
        CreateProductSheetTask task = new CreateProductSheetTask(sheetsCredential);
        return task.execute().get();
    }

    /**
     * Creates the advance price spreadsheet after renaming the one stored under the tier price id.
     */
    public Spreadsheet createAdvancePriceSheet() throws InterruptedException, ExecutionException, JSONException, UserRecoverableAuthIOException {
        CreateAdvancePriceSheetTask task = new CreateAdvancePriceSheetTask(sheetsCredential);
        return task.execute().get();
    }

    /**
     * Called from FetchSheetTask's background thread because getToken can block on the network.
     * Returns the whole response body, or null after the failure has been reported through
     * showReadError.
     */
    private String fetchSheetJson(String strUrl) throws IOException {
        URL url = null;
        String token = "";
        InputStream is = null;
        HttpURLConnection conn = null;
        String accountName = "";
        String jsonStr = null;
        try {
            // Inventory imports from Drive use the separate inventory credential; every other
            // pendingAction, including null, uses the primary one.
            if (pendingAction != null && pendingAction.equals("inventoryImportFromDrive")) {
                token = ImportExportFragment.inventoryCredential.getToken();
            } else {
                token = credentialPrimary.getToken();
            }

            // The account name is only logged; it does not change the request.
            accountName = credentialPrimary.getSelectedAccountName();
            Log.d("aa_AccountName", "" + accountName);
            // The token goes both into the query string, after the access_token= the callers end
            // their URL with, and into the Bearer header below. Uri.encode escapes characters that
            // would otherwise break the query.
            strUrl = strUrl + Uri.encode(token);

            url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Reads may wait up to 20 s for data and connecting up to 15 s; a timeout throws and
            // ends in the catch below with a null result.
            conn.setReadTimeout(20000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // The same token authorizes the request through this header as well as the query
            // parameter.
            conn.setRequestProperty("Authorization", "Bearer " + token);
            conn.connect();
            is = conn.getInputStream();
            // readStream closes the stream itself once reading ends.
            jsonStr = readStream(is);
        } catch (Exception e) {
            // Every failure lands here, including HTTP error statuses, because getInputStream
            // throws for those; jsonStr then stays null.
            lastReadError = e;
            showReadError();
        } finally {
            if (is != null) {
                is.close();
            }
        }

        return jsonStr;
    }

    /**
     * Writes one batch into the inventory spreadsheet and returns the number of rows updated, 0
     * when no inventory id is stored, or null on failure.
     */
    public Integer writeInventoryRows(String json, String productSheetRange, int count) throws InterruptedException, ExecutionException, JSONException {
        WriteInventoryRowsTask task = new WriteInventoryRowsTask(sheetsCredential);
        writeRange = productSheetRange;
        writeJson = json;
        itemCount = count;
        return task.execute().get();
    }

    /**
     * Writes one batch of secondary language rows; the same field contract as
     * writeAdditionalAttributes applies.
     */
    public Integer writeSecondaryLanguageSheet(String json, String productSheetRange, int count) throws InterruptedException, ExecutionException, JSONException {
        WriteSecondaryLanguageSheetTask task = new WriteSecondaryLanguageSheetTask(sheetsCredential);
        writeRange = productSheetRange;
        writeJson = json;
        itemCount = count;
        return task.execute().get();
    }

    /**
     * Writes one batch of tier price rows into the spreadsheet stored under the tier price id.
     */
    public Integer writeTierPrice(String json, String productSheetRange, int count) throws InterruptedException, ExecutionException, JSONException {
        WriteTierPriceTask task = new WriteTierPriceTask(sheetsCredential);
        writeRange = productSheetRange;
        writeJson = json;
        itemCount = count;
        return task.execute().get();
    }


    /**
     * Only the product_total_count type builds a URL, using the sheets query endpoint under the
     * host from the google.sheets.url system property, or docs.google.com by default; the task's
     * fetched text is then returned.
     */
    public String fetchProductSheet(String type) throws InterruptedException, ExecutionException, JSONException {
        String sid = sheetIds.getProductImportSheetId();
        Log.d("GPSFC", "aa_SheetId_prodImp " + sid);
        switch (type) {
            case "product_total_count":
                // The spreadsheet id fills the path and the query ends with access_token= so that
                // fetchSheetJson can append the token.
                productUrl = System.getProperty("google.sheets.url", "https://docs.google.com") + "/spreadsheets/d/" + sid + "/gviz/tq?&access_token=";
                Log.d("aa_request_url", productUrl + "");
                break;
        }

        // An empty product import id skips the request and returns an empty string.
        if (!sid.equals("")) {
            FetchSheetTask fetchReadRowsTask = new FetchSheetTask();
            return fetchReadRowsTask.execute(productUrl).get();
        }

        Log.d("aa_readResponse", "");
        return "";
    }

    /**
     * Creates the secondary language spreadsheet and waits for the response.
     */
    public Spreadsheet createSecondaryLanguageSheet() throws InterruptedException, ExecutionException, JSONException, UserRecoverableAuthIOException {
        CreateSecondaryLanguageSheetTask task = new CreateSecondaryLanguageSheetTask(sheetsCredential);
        return task.execute().get();
    }


    /**
     * Unlike fetchProductSheet, the spreadsheet id comes from the caller. Only the
     * import_inventory_total_count type fetches; any other type, or an empty sheetId, returns an
     * empty string.
     */
    public String fetchInventorySheet(String type, String productSheetRange, String sheetId) throws InterruptedException, ExecutionException, JSONException {

        Log.d("GPSFC", "aa_SheetId_prodImp " + sheetIds.getProductImportSheetId());
        String fetchReadRowsTaskString = null;
        if (type.equals("import_inventory_total_count")) {
            try {
                // The URL is built and stored even when sheetId is empty, though no request is
                // then sent.
                inventoryUrl = System.getProperty("google.sheets.url", "https://docs.google.com") + "/spreadsheets/d/" + sheetId + "/gviz/tq?&access_token=";
                Log.d("inventoryUrl", inventoryUrl + "");
                if (!sheetId.equals("")) {
                    FetchSheetTask fetchReadRowsTask = new FetchSheetTask();
                    fetchReadRowsTaskString = fetchReadRowsTask.execute(inventoryUrl).get();
                    return fetchReadRowsTaskString;
                }
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
                Log.d("ErrorOrderImport", e.getMessage() + "");
                // Logged and then rethrown, so an interrupted wait or a task failure reaches the
                // caller as the same exception.
                throw e;
            }
        }
        Log.d("requestUrl", productUrl + "");
        return "";
    }

    /**
     * Reads the body line by line and appends \n after each line, so a body of the lines a and b
     * becomes "a\nb\n". A read error keeps whatever was read so far, and the finally block always
     * closes the stream.
     */
    private String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // Line terminators are normalised: a body that ended without a newline still gets
                // one at the end.
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Writes one batch of product rows after the product spreadsheet's first tab has been
     * formatted as text.
     */
    public Integer writeProductRows(String json, String productSheetRange, int count) throws InterruptedException, ExecutionException, JSONException {
        WriteProductSheetTask task = new WriteProductSheetTask(sheetsCredential);
        writeRange = productSheetRange;
        writeJson = json;
        itemCount = count;
        return task.execute().get();
    }
    /**
     * Creates the commission spreadsheet; no earlier one is renamed first.
     */
    public Spreadsheet createCommissionSheet() throws InterruptedException, ExecutionException, JSONException, UserRecoverableAuthIOException {
        CreateCommissionSheetTask task = new CreateCommissionSheetTask(sheetsCredential);
        return task.execute().get();
    }


    /**
     * Writes one batch into the commission spreadsheet through UpdateSheetValuesTask.
     */
    public Integer writeSheetValues(String json, String productSheetRange, int count) throws InterruptedException, ExecutionException, JSONException {
        UpdateSheetValuesTask task = new UpdateSheetValuesTask(sheetsCredential);
        writeRange = productSheetRange;
        writeJson = json;
        itemCount = count;
        return task.execute().get();
    }

    /**
     * Runs fetchSheetJson off the UI thread for the fetch methods, which wait on get(); the pre
     * and post callbacks show and hide the shared import dialog around the request.
     */
    public class FetchSheetTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // params comes from the execute() call: params[0] is the url.
            try {
                // fetchSheetJson reports its own failures and returns null, so the result is
                // either the body text or null.
                return fetchSheetJson(urls[0]);
            } catch (FileNotFoundException e) {
                return null;
            } catch (Exception e) {
                lastReadError = e;
                showReadError();
            }
            return null;
        }


        /**
         * Creates the shared import dialog on first use and reuses it later, setting the import
         * message in both cases.
         */
        @Override
        protected void onPreExecute() {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImportExportFragment importExportFragment = new ImportExportFragment();
                    ProgressDialog dialog = ImportExportFragment.importProgressDialog;
                    // initProgressDialog is expected to fill
                    // ImportExportFragment.importProgressDialog, which the next two lines then
                    // use.
                    if (dialog == null) {
                        importExportFragment.initProgressDialog();
                        ImportExportFragment.importProgressDialog.setMessage(instance.getString(R.string.import_sheet_write_progress));
                        ImportExportFragment.importProgressDialog.show();
                    } else {
                        dialog.setMessage(instance.getString(R.string.import_sheet_write_progress));
                        ImportExportFragment.importProgressDialog.show();
                    }
                }
            });
        }

        /**
         * hide rather than dismiss keeps the dialog object, so the next fetch can show it again;
         * it is created first if no earlier step did so.
         */
        @Override
        protected void onPostExecute(String result) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImportExportFragment importExportFragment = new ImportExportFragment();
                    if (ImportExportFragment.importProgressDialog == null) {
                        importExportFragment.initProgressDialog();
                    }
                    ImportExportFragment.importProgressDialog.hide();
                }
            });

        }
    }

    /**
     * Sends one product JSON to the active store and waits for a pair of response body and HTTP
     * status; the pair holds null and 0 when the request threw.
     */
    public Pair<String, Integer> postProduct(String url, Integer productLcId, String writeRequestCode) throws InterruptedException, ExecutionException, JSONException {
        PostProductTask task = new PostProductTask(url, productLcId, writeRequestCode);
        return task.execute().get();
    }

    /**
     * Produces the value for the oauth_signature parameter. scribejava's HMACSha1SignatureService
     * signs the base string passed as url, using a key built from secretKey and an empty token
     * secret, and returns the result in Base64.
     */
    public String createOAuthSignature(String secretKey, String url) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {

        Mac mac = Mac.getInstance("HMAC-SHA1");
        byte[] secretKeyBytes = secretKey.getBytes("UTF-8");
        mac.init(new SecretKeySpec(secretKeyBytes, "HMAC-SHA1"));
        // The empty third argument is the token secret; with no access token the signing key is
        // the encoded consumer secret followed by &.
        String encodedString = new HMACSha1SignatureService().getSignature(url, secretKey, "");
        Log.d("SignatureAfter ENCODING", encodedString);

        Log.d("encodedString", "" + encodedString);

        // Base64 can contain +, / and =, so they are percent-encoded (for example + becomes %2B)
        // to survive as a query parameter in the final URL.
        String encodedSigniture = URLEncoder.encode(encodedString, "UTF-8");

        Log.d("encodedSigniture ", encodedSigniture);

        return encodedSigniture;
    }

    /**
     * Creates the inventory spreadsheet: renames any stored one to a backup title, creates a new
     * one with a four-cell header row, and moves the shared progress bar while doing it.
     */
    private class CreateInventorySheetTask extends AsyncTask<Void, Integer, Spreadsheet> {
        /**
         * Sheets client built once per task from the credential passed in; each task object is
         * executed only once, as AsyncTask requires.
         */
        private Sheets sheets = null;

        public CreateInventorySheetTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            // The root URL comes from the google.sheets.url system property when set, otherwise
            // the library default; the app name labels the requests.
            sheets = new Sheets.Builder(
                    transport, jsonFactory, credential)
                    .setRootUrl(System.getProperty("google.sheets.url", Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(instance.getString(R.string.app_name))
                    .build();
            Log.d("aa_mService", "" + sheets);


        }


        /**
         * Runs before doInBackground on the thread that called execute. More than 25 inventory
         * items take the packet path; otherwise progress moves by one step.
         */
        @Override
        protected void onPreExecute() {
            int inventoryCount = productRepository.getSheetCount();
            // The count is read at this moment from productRepository, so items added later are
            // not reflected in this run's packet size.
            if (inventoryCount > 25) {
                updatePacketProgress(inventoryCount);
            } else {
                advanceProgressOnce();
            }
        }

        /**
         * Adds one to the shared progress. The dialog opens only when this is the first step after
         * a reset, that is when progress was 0.
         */
        private void advanceProgressOnce() {
            Log.d("else_onPreExecute", "onPreExecute");
            Log.d("else_onPreExepStatus", "" + progress);
            progress++;
            // Any later step, with progress already 1 or higher, leaves the open dialog in place.
            if (progress == 1) {
                showCreateSheetProgress();
            }
        }

        /**
         * Splits the item count into packets of 25 to size each batch's share of 100 percent.
         * Example: 60 items give 60 / 25 = 2 and 60 % 25 = 10, so packets becomes 3, packetDiv 33
         * and packetModulus 1.
         */
        private void updatePacketProgress(int inventoryCount) {
            Log.d("if_onPreExecute", "onPreExecute");
            Log.d("if_onPreExecutepStatus", "" + progress);

            int packets = inventoryCount / 25;
            Log.d("onPreExecute_value", "" + packets);
            int mod = inventoryCount % 25;
            Log.d("modulousValueee", "" + mod);
            // For any count, count % 25 is below 25, so packets becomes count / 25 + 1; 50 items
            // therefore give 3 packets and 26 items give 2.
            if (mod < 25) {
                packets = packets + 1;
                Log.d("newMod", "" + packets);
            } else {
                packets = 0;
            }
            // 100 / packets is integer division done before Math.round, so the share is truncated:
            // 3 packets give 33 and 7 packets give 14.
            int packetDiv = Math.round(100 / packets);
            Log.d("packetDivValue", "" + packetDiv);

            // The remainder, 1 for 3 packets or 2 for 7, is kept for the final batch so the shares
            // total exactly 100, e.g. 33 + 33 + 34.
            int packetModulus = 100 % packets;
            Log.d("packetModValue", "" + packetModulus);
            advanceProgress(inventoryCount, packetDiv, packetModulus);
            // Opens the create dialog when itemCount equals 25.
            if (itemCount == 25) {
                showCreateSheetProgress();
            }
        }

        /**
         * The final batch is the one whose itemCount equals the item total plus one; it adds its
         * share plus the remainder, while every earlier batch adds only its share and bumps
         * packetIndex.
         */
        private void advanceProgress(int inventoryCount, int packetDiv, int packetModulus) {
            if (itemCount == (inventoryCount + 1)) {
                progress = progress + packetDiv + packetModulus;
            } else {
                Log.d("ifelse_pStatus", "lastPack" + progress);
                packetIndex++;
                progress = progress + packetDiv;
            }
        }


        /**
         * Closes the dialog and resets progress whatever the result, including a null Spreadsheet
         * after a failure.
         */
        @Override
        protected void onPostExecute(Spreadsheet output) {
            dismissSyncProgress();
        }

        /**
         * Runs on the UI thread for each publishProgress. It shows the static progress rather than
         * the published argument; both are the same number when animateProgress publishes.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            loadingBar.setProgress(progress);
            progressPercentText.setText(String.valueOf(progress) + "%");
        }

        /**
         * Any failure is caught so the task returns null: Play Services problems open the helper's
         * dialog, a recoverable auth failure opens the consent screen with request code 1001, and
         * other errors are only logged.
         */
        @Override
        protected Spreadsheet doInBackground(Void... voids) {
            try {

                return createInventorySheet();
            } catch (Exception e) {
                Log.d("aa_Exception", e + "");

                // Stored statically so the Runnables posted below can read it after this method
                // has returned.
                lastWriteError = e;
                if (lastWriteError != null) {
                    if (lastWriteError instanceof GooglePlayServicesAvailabilityIOException) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    playServicesHandler.showPlayServicesError(((GooglePlayServicesAvailabilityIOException) lastWriteError)
                                            .getConnectionStatusCode());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });

                    } else if (lastWriteError instanceof UserRecoverableAuthIOException) {
                        // The activity handles request code 1001; once consent is granted, the
                        // create call can be made again.
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                instance.startActivityForResult(
                                        ((UserRecoverableAuthIOException) lastWriteError).getIntent(),
                                        1001);

                            }
                        });
                    } else {

                        Log.d("aa_mLastError", "" + lastWriteError.getMessage());
                    }
                } else {
                    Log.d("aa_mLastError", "" + lastWriteError.getMessage());
                }
                // Null tells the caller of createInventorySheet() that no spreadsheet was made.
                return null;
            }
        }

        /**
         * Network order: fetch and rename the old spreadsheet only when an id is stored, then
         * create the new one. If the old id fails to load, the exception skips the creation step
         * as well.
         */
        private Spreadsheet createInventorySheet() throws IOException {

            SpreadsheetProperties spreadsheetProperties = new SpreadsheetProperties();
            String sid = sheetIds.getInventorySheetId();
            // A null or empty inventory id skips the backup step; the new spreadsheet is created
            // in either case.
            if (sid != null && !sid.equals("")) {
                String title = "salesAssistInventoryProduct_backup";
                spreadsheetProperties.setTitle(title);

                Spreadsheet context = sheets.spreadsheets().get(sid).execute();
                context.setProperties(spreadsheetProperties);


                UpdateSpreadsheetPropertiesRequest updateSpreadsheetPropertiesRequest = new UpdateSpreadsheetPropertiesRequest();
                updateSpreadsheetPropertiesRequest.setProperties(spreadsheetProperties);
                // The field mask limits the update to the title, so the old spreadsheet's other
                // properties stay as they are.
                updateSpreadsheetPropertiesRequest.setFields("title");
                BatchUpdateSpreadsheetRequest batchUpdateSpreadsheetRequest = new BatchUpdateSpreadsheetRequest();
                Request request = new Request();
                request.setUpdateSpreadsheetProperties(updateSpreadsheetPropertiesRequest);
                List<Request> requests = new ArrayList<>();
                // A one-request batch; inserting at index 0 of an empty list is the same as
                // appending.
                requests.add(0, request);

                batchUpdateSpreadsheetRequest.setRequests(requests);

                // After this call the old inventory spreadsheet is titled
                // salesAssistInventoryProduct_backup, so it no longer carries the name the new one
                // is about to take.
                sheets.spreadsheets()
                        .batchUpdate(sid, batchUpdateSpreadsheetRequest)
                        .execute();
            }

            // The new spreadsheet is described in full before a single create call: one tab, one
            // header row, a fixed grid size and the UK locale.
            Spreadsheet spreadsheet = new Spreadsheet();
            SpreadsheetProperties spreadsheetProperties2 = new SpreadsheetProperties();
            String title2 = "salesAssistInventoryProduct";
            spreadsheetProperties2.setTitle(title2);
            // Locale.UK prints as en_GB, the locale string form the Sheets API accepts.
            spreadsheetProperties2.setLocale(String.valueOf(Locale.UK));
            List<Sheet> sheetList = new ArrayList<>();

            Sheet sheet = new Sheet();
            List<RowData> rowDataList = new ArrayList<>();
            List<CellData> cellDataList = new ArrayList<>();
            List<GridData> gridDataList = new ArrayList<>();
            GridData gridData = new GridData();
            CellData cell1 = new CellData();
            // Each header cell gets a text number format and a string value, so labels are stored
            // as text and not parsed as numbers or dates.
            cell1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell1.setUserEnteredValue(new ExtendedValue().setStringValue("Product Name"));
            cellDataList.add(cell1);

            CellData cell2 = new CellData();
            cell2.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell2.setUserEnteredValue(new ExtendedValue().setStringValue("Product Code"));
            cellDataList.add(cell2);

            CellData cell3 = new CellData();
            cell3.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell3.setUserEnteredValue(new ExtendedValue().setStringValue("Qty"));
            cellDataList.add(cell3);

            CellData cell4 = new CellData();
            cell4.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell4.setUserEnteredValue(new ExtendedValue().setStringValue("Low Stock"));
            cellDataList.add(cell4);

            // The four header cells form row 1 of the first tab; the rows below stay empty for
            // later writes.
            rowDataList.add(new RowData().setValues(cellDataList));
            gridData.setRowData(rowDataList);
            gridDataList.add(gridData);
            sheet.setData(gridDataList);
            SheetProperties sheetProperties = new SheetProperties();
            GridProperties gridProperties = new GridProperties();
            // The grid holds six columns and 4000 rows, the header row included; the first four
            // columns carry headers.
            gridProperties.setColumnCount(6);
            gridProperties.setRowCount(4000);
            sheetProperties.setGridProperties(gridProperties);
            sheet.setProperties(sheetProperties);
            sheetList.add(sheet);
            spreadsheet.setSheets(sheetList);
            spreadsheet.setProperties(spreadsheetProperties2);


            // The server response, which carries the new spreadsheet id, is kept in the static
            // field and returned.
            createdSpreadsheet = sheets.spreadsheets().create(spreadsheet).execute();
            Log.d("aa_productInstances", "" + createdSpreadsheet);

            ////////for progress/////////
            animateProgress();


            return createdSpreadsheet;
        }


        /**
         * With 24 or fewer items (count + 1 <= 25) the bar climbs by 1 every 100 ms up to 100, so
         * from 1 that takes 99 steps, about 10 s. With more items it publishes the current value
         * once, and only while itemCount is at most the total plus one.
         */
        private void animateProgress() {
            int count = productRepository.getSheetCount();
            count = count + 1;
            Log.d("do_in_pStatus", "" + progress);
            Log.d("lastCount", "" + itemCount);
            Log.d("count+1", "" + count);
            if (count <= 25) {
                // The loop stops at 100, so a bar that onPreExecute already raised animates only
                // the remaining steps.
                while (progress < 100) {
                    progress += 1;
                    try {

                        // publishProgress queues onProgressUpdate on the UI thread; the sleep
                        // spaces the steps so the bar visibly moves.
                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }


            } else {
                // In the multi-packet case the value published here is the one onPreExecute
                // computed for this batch.
                if (itemCount <= count) {
                    try {

                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Writes one batch of inventory rows into the stored inventory spreadsheet and moves the
     * shared progress. Unlike the other retitling writers it neither renames nor reformats the
     * spreadsheet first.
     */
    private class WriteInventoryRowsTask extends AsyncTask<Void, Integer, Integer> {
        private Sheets sheets = null;

        public WriteInventoryRowsTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheets = new Sheets.Builder(
                    transport, jsonFactory, credential)
                    .setRootUrl(System.getProperty("google.sheets.url", Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(instance.getString(R.string.app_name))
                    .build();


        }

        /**
         * Same single step as the create tasks, but it opens the write dialog instead of the
         * create dialog.
         */
        private void advanceProgressOnce() {
            Log.d("else_onPreExecute", "onPreExecute");
            Log.d("else_onPreExepStatus", "" + progress);
            progress++;
            if (progress == 1) {
                showWriteProgress();
            }
        }

        /**
         * Same pacing as the create task: small inventories animate to 100 after the write, larger
         * ones republish the value onPreExecute set for this batch.
         */
        private void animateProgress() {
            int count = productRepository.getSheetCount();
            count = count + 1;
            Log.d("do_in_pStatus", "" + progress);
            Log.d("lastCount", "" + itemCount);
            Log.d("count+1", "" + count);
            if (count <= 25) {
                while (progress < 100) {
                    progress += 1;
                    try {

                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }


            } else {
                if (itemCount <= count) {
                    try {

                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Chooses the progress path from the inventory count read from productRepository when
         * onPreExecute runs.
         */
        private void startProgressFromCount() {
            int inventoryCount = productRepository.getSheetCount();
            if (inventoryCount > 25) {
                updatePacketProgress(inventoryCount);
            } else {
                advanceProgressOnce();
            }
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                // Returns the number of rows the update reported, 0 when no inventory id is
                // stored, or null after showWriteError has reported a failure.
                return writeInventoryRows();
            } catch (Exception e) {
                Log.d("aa_Exception", e + "");

                lastError = e;
                // showWriteError posts its dialog or toast itself, so this background thread only
                // records the error and returns.
                showWriteError();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            startProgressFromCount();


        }

        /**
         * writeJson is parsed with Gson into a ValueRange and written as-is to writeRange. The
         * parse happens before the id check, so malformed JSON throws even when nothing would be
         * written.
         */
        private Integer writeInventoryRows() throws IOException {
            int updateValuesResponse = 0;

            Type valueRangeType = new TypeToken<ValueRange>() {
            }.getType();
            Log.d("aa_aa_valueRangeType", "" + valueRangeType);
            Log.d("aa_aa_valueRange", "" + writeRange);
            Log.d("aa_aa_write", "" + writeJson);
            // A TypeToken supplies the target type to Gson; ValueRange's fields such as range,
            // majorDimension and values map from the JSON keys of the same names.
            ValueRange vRange = new Gson().
                    fromJson(writeJson, valueRangeType);
            String sid = sheetIds.getInventorySheetId();
            // A null or empty inventory id skips the network write and returns 0 without moving
            // the bar.
            if (sid != null && !sid.equals("")) {
                String range = writeRange;
                // USER_ENTERED makes Sheets parse each value as if typed into the cell, so numeric
                // strings become numbers and leading = starts a formula; getUpdatedRows counts the
                // rows this update touched.
                updateValuesResponse =
                        sheets.spreadsheets()
                                .values().update(sid, range, vRange)
                                .setValueInputOption("USER_ENTERED")
                                .execute().getUpdatedRows();
                Log.d("aa_aa_updatedRow", "" + updateValuesResponse);

                ////progress////
                animateProgress();
                /////progress//////
                return updateValuesResponse;
            }
            return updateValuesResponse;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            loadingBar.setProgress(progress);
            progressPercentText.setText(String.valueOf(progress) + "%");
        }

        /**
         * Same packet arithmetic as CreateInventorySheetTask, except that it passes the total plus
         * one straight in as the final-batch marker.
         */
        private void updatePacketProgress(int inventoryCount) {
            Log.d("if_onPreExecutepStatus", "" + progress);

            int packets = inventoryCount / 25;
            Log.d("onPreExecute_value", "" + packets);
            int mod = inventoryCount % 25;
            Log.d("modulousValueee", "" + mod);
            if (mod < 25) {
                packets = packets + 1;
                Log.d("newMod", "" + packets);
            } else {
                packets = 0;
            }
            int packetDiv = Math.round(100 / packets);
            Log.d("packetDivValue", "" + packetDiv);

            int packetModulus = 100 % packets;
            Log.d("packetModValue", "" + packetModulus);
            advanceProgress(packetDiv, packetModulus, inventoryCount + 1);
            if (itemCount == 25) {
                showWriteProgress();
            }
        }

        /**
         * lastItemCount is the total plus one; the batch that matches it adds its share plus the
         * remainder, e.g. 34 instead of 33 with three packets.
         */
        private void advanceProgress(int packetDiv, int packetModulus, int lastItemCount) {
            if (itemCount == lastItemCount) {
                progress = progress + packetDiv + packetModulus;
            } else {
                Log.d("ifelse_pStatus", "lastPack" + progress);
                packetIndex++;
                progress = progress + packetDiv;
            }
        }


        /**
         * Closes the dialog only after the final batch, the one whose itemCount equals the current
         * inventory count plus one; earlier batches leave it open for the next call.
         */
        @Override
        protected void onPostExecute(Integer output) {
            int count = productRepository.getSheetCount();
            count = count + 1;
            Log.d("count+1log", "" + count);
            if (itemCount == count) {
                dismissSyncProgressOnDone();
            }
        }
    }

    /**
     * Writes one batch of secondary language rows: retitles the stored spreadsheet and formats its
     * first tab as text, then writes the values; progress is sized by the number of product
     * language records.
     */
    private class WriteSecondaryLanguageSheetTask extends AsyncTask<Void, Integer, Integer> {
        private Sheets sheets = null;

        public WriteSecondaryLanguageSheetTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheets = new Sheets.Builder(
                    transport, jsonFactory, credential)
                    .setRootUrl(System.getProperty("google.sheets.url", Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(instance.getString(R.string.app_name))
                    .build();


        }

        private void advanceProgressOnce() {
            Log.d("else_onPreExecute", "onPreExecute");
            Log.d("else_onPreExepStatus", "" + progress);
            progress++;
            if (progress == 1) {
                showWriteProgress();
            }
        }

        /**
         * Counts language records through a fresh database helper on each call; that size plus one
         * chooses between the full animation and the single publish.
         */
        private void animateProgress() {

            CatalogDatabaseHelper db = new CatalogDatabaseHelper(instance);
            ArrayList<OrderItem> arrayList = new ArrayList<>();
            arrayList = db.getProductLanguages();
            int count = arrayList.size();
            count = count + 1;
            Log.d("do_in_pStatus", "" + progress);
            Log.d("lastCount", "" + itemCount);
            Log.d("count+1", "" + count);
            if (count <= 25) {
                while (progress < 100) {
                    progress += 1;
                    try {

                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }


            } else {
                if (itemCount <= count) {
                    try {

                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        /**
         * The item total here is the number of records getProductLanguages returns, not the
         * product count the other writers use.
         */
        private void startProgressFromCount() {
            CatalogDatabaseHelper db = new CatalogDatabaseHelper(instance);
            ArrayList<OrderItem> arrayList = new ArrayList<>();
            arrayList = db.getProductLanguages();
            int count = arrayList.size();
            if (count > 25) {
                updatePacketProgress(count);
            } else {
                advanceProgressOnce();
            }
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                return writeSecondaryLanguageSheet();
            } catch (Exception e) {
                Log.d("aa_Exception", e + "");

                lastError = e;
                showWriteError();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            startProgressFromCount();

        }

        /**
         * Two phases: when an id is stored, one batchUpdate sets the title and formats columns A
         * to D from row 2 down as text; then the values are written to writeRange. The id is read
         * again before the second phase.
         */
        private Integer writeSecondaryLanguageSheet() throws IOException {
            int updateValuesResponse = 0;
            SpreadsheetProperties spreadsheetProperties = new SpreadsheetProperties();
            String sid = sheetIds.getSecondaryLanguageSheetId();
            // An empty id skips both the formatting and the write, and the method returns 0.
            if (!sid.equals("")) {
                String title = "salesAssistSecondaryLanguageProduct";
                spreadsheetProperties.setTitle(title);
                Spreadsheet context = sheets.spreadsheets().get(sid).execute();
                context.setProperties(spreadsheetProperties);

                UpdateSpreadsheetPropertiesRequest updateSpreadsheetPropertiesRequest = new UpdateSpreadsheetPropertiesRequest();
                updateSpreadsheetPropertiesRequest.setProperties(spreadsheetProperties);
                // Only the title field is changed, so the spreadsheet's locale and other
                // properties stay as they are.
                updateSpreadsheetPropertiesRequest.setFields("title");
                BatchUpdateSpreadsheetRequest batchUpdateSpreadsheetRequest = new BatchUpdateSpreadsheetRequest();
                Request request = new Request();
                request.setUpdateSpreadsheetProperties(updateSpreadsheetPropertiesRequest);
                List<Request> requests = new ArrayList<>();
                // The formatting request must name the first tab by its numeric sheetId, which is
                // why the spreadsheet is fetched before building it.
                int sheetId = context.getSheets().get(0).getProperties().getSheetId();
                // Start row index 1 skips the header row. With no end row the range runs to the
                // bottom of the tab, and end column 4 is exclusive, so columns A through D are
                // formatted. The field mask changes only the number format.
                requests.add(new Request().setRepeatCell(
                        new RepeatCellRequest()
                                .setCell(new CellData()
                                        .setUserEnteredFormat(new CellFormat()
                                                .setNumberFormat(new NumberFormat().setType("text"))))
                                .setRange(new GridRange()
                                        .setSheetId(sheetId)
                                        .setStartRowIndex(1)
                                        .setStartColumnIndex(0)
                                        .setEndColumnIndex(4))
                                .setFields("userEnteredFormat.numberFormat")));
                // Inserting the title request at index 0 makes the batch apply the rename before
                // the formatting.
                requests.add(0, request);
                batchUpdateSpreadsheetRequest.setRequests(requests);

                sheets.spreadsheets()
                        .batchUpdate(sid, batchUpdateSpreadsheetRequest)
                        .execute();
            }

            Type valueRangeType = new TypeToken<ValueRange>() {
            }.getType();
            Log.d("aa_valueRangeType", "" + valueRangeType);
            Log.d("aa_valueRange", "" + writeRange);
            Log.d("aa_write", "" + writeJson);
            // The payload is parsed only after the formatting call, so a failed batchUpdate stops
            // the task before any values are written.
            ValueRange vRange = new Gson().
                    fromJson(writeJson, valueRangeType);
            sid = sheetIds.getSecondaryLanguageSheetId();
            if (!sid.equals("")) {
                String range = writeRange;

                // Values land in writeRange as user-entered input; in the columns just formatted
                // as text they stay text.
                updateValuesResponse =
                        sheets.spreadsheets()
                                .values().update(sid, range, vRange)
                                .setValueInputOption("USER_ENTERED")
                                .execute().getUpdatedRows();
                Log.d("aa_updatedRow", "" + updateValuesResponse);
                /////progress////
                animateProgress();
                /////progress//////
                return updateValuesResponse;
            }
            return updateValuesResponse;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            loadingBar.setProgress(progress);
            progressPercentText.setText(String.valueOf(progress) + "%");
        }

        private void updatePacketProgress(int inventoryCount) {
            Log.d("if_onPreExecutepStatus", "" + progress);

            int packets = inventoryCount / 25;
            Log.d("onPreExecute_value", "" + packets);
            int mod = inventoryCount % 25;
            Log.d("modulousValueee", "" + mod);
            if (mod < 25) {
                packets = packets + 1;
                Log.d("newMod", "" + packets);
            } else {
                packets = 0;
            }
            int packetDiv = Math.round(100 / packets);
            Log.d("packetDivValue", "" + packetDiv);

            int packetModulus = 100 % packets;
            Log.d("packetModValue", "" + packetModulus);
            advanceProgress(inventoryCount, packetDiv, packetModulus);
            if (itemCount == 25) {
                showWriteProgress();
            }
        }

        private void advanceProgress(int inventoryCount, int packetDiv, int packetModulus) {
            if (itemCount == (inventoryCount + 1)) {
                progress = progress + packetDiv + packetModulus;
            } else {
                Log.d("ifelse_pStatus", "lastPack" + progress);
                packetIndex++;
                progress = progress + packetDiv;
            }
        }


        /**
         * Uses the same language-record count as onPreExecute to decide whether this was the last
         * batch before closing the dialog.
         */
        @Override
        protected void onPostExecute(Integer output) {
            CatalogDatabaseHelper db = new CatalogDatabaseHelper(instance);
            ArrayList<OrderItem> arrayList = new ArrayList<>();
            arrayList = db.getProductLanguages();
            int count = arrayList.size();
            count = count + 1;
            Log.d("count+1log", "" + count);

            if (itemCount == count) {
                dismissSyncProgressOnDone();
            }
        }
    }

    /**
     * Writes one batch of product rows: retitles the stored product spreadsheet and formats its
     * first tab as text, then writes the values. The bar is sized by
     * productRepository.getSyncCount.
     */
    private class WriteProductSheetTask extends AsyncTask<Void, Integer, Integer> {
        private Sheets sheets = null;

        public WriteProductSheetTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheets = new Sheets.Builder(
                    transport, jsonFactory, credential)
                    .setRootUrl(System.getProperty("google.sheets.url", Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(instance.getString(R.string.app_name))
                    .build();


        }

        private void advanceProgressOnce() {
            Log.d("else_onPreExecute", "onPreExecute");
            Log.d("else_onPreExepStatus", "" + progress);
            progress++;
            if (progress == 1) {
                showWriteProgress();
            }
        }

        /**
         * Unlike CreateProductSheetTask.animateProgress, this one adds one to the count before
         * comparing, so only 24 or fewer items get the full animation.
         */
        private void animateProgress() {
            int count = productRepository.getSyncCount();
            count = count + 1;
            Log.d("do_in_pStatus", "" + progress);
            Log.d("lastCount", "" + itemCount);
            Log.d("count+1", "" + count);
            if (count <= 25) {
                while (progress < 100) {
                    progress += 1;
                    try {

                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }


            } else {
                if (itemCount <= count) {
                    try {

                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                return writeProductSheet();
            } catch (Exception e) {
                Log.d("aa_Exception", e + "");

                lastError = e;
                showWriteError();
                return null;
            }
        }

        /**
         * Packets of 25 are counted from getSyncCount; 25 or fewer items take the one-step path.
         */
        @Override
        protected void onPreExecute() {
            int count = productRepository.getSyncCount();
            if (count > 25) {
                updatePacketProgress(count);
            } else {
                advanceProgressOnce();
            }
        }

        /**
         * Same two phases as the secondary language writer: retitle and text-format, then write.
         * Both are skipped and 0 returned when the product id is empty.
         */
        private Integer writeProductSheet() throws IOException {
            SpreadsheetProperties spreadsheetProperties = new SpreadsheetProperties();
            String sid = sheetIds.getProductSheetId();
            if (!sid.equals("")) {
                String title = "salesAssistProduct";
                spreadsheetProperties.setTitle(title);
                Spreadsheet context = sheets.spreadsheets().get(sid).execute();
                context.setProperties(spreadsheetProperties);

                UpdateSpreadsheetPropertiesRequest updateSpreadsheetPropertiesRequest = new UpdateSpreadsheetPropertiesRequest();
                updateSpreadsheetPropertiesRequest.setProperties(spreadsheetProperties);
                updateSpreadsheetPropertiesRequest.setFields("title");
                BatchUpdateSpreadsheetRequest batchUpdateSpreadsheetRequest = new BatchUpdateSpreadsheetRequest();
                Request request = new Request();
                request.setUpdateSpreadsheetProperties(updateSpreadsheetPropertiesRequest);
                List<Request> requests = new ArrayList<>();

                // The tab's numeric id and its current row count are both read from the fetched
                // spreadsheet.
                int sheetId = context.getSheets().get(0).getProperties().getSheetId();
                // This range also has an end row taken from the tab's row count, e.g. 4000 for a
                // spreadsheet made by createProductSheet, so rows 2 to 4000 in columns A through Q
                // (end column 17 is exclusive) are formatted as text.
                requests.add(new Request().setRepeatCell(
                        new RepeatCellRequest()
                                .setCell(new CellData()
                                        .setUserEnteredFormat(new CellFormat()
                                                .setNumberFormat(new NumberFormat().setType("text"))))
                                .setRange(new GridRange()
                                        .setSheetId(sheetId)
                                        .setStartRowIndex(1)
                                        .setEndRowIndex(context.getSheets().get(0).getProperties().getGridProperties().getRowCount())
                                        .setStartColumnIndex(0)
                                        .setEndColumnIndex(17))
                                .setFields("userEnteredFormat.numberFormat")));
                // Title change first, then formatting, within one batch call.
                requests.add(0, request);
                batchUpdateSpreadsheetRequest.setRequests(requests);

                sheets.spreadsheets()
                        .batchUpdate(sid, batchUpdateSpreadsheetRequest)
                        .execute();
            }

            Type valueRangeType = new TypeToken<ValueRange>() {
            }.getType();
            Log.d("aa_valueRangeType", "" + valueRangeType);
            Log.d("aa_valueRange", "" + writeRange);
            Log.d("aa_write", "" + writeJson);
            ValueRange vRange = new Gson().
                    fromJson(writeJson, valueRangeType);
            sid = sheetIds.getProductSheetId();
            Log.d("aa_Id", "" + sid);
            int updateValuesResponse = 0;
            if (!sid.equals("")) {
                String range = writeRange;
                // Writes this batch into writeRange after the formatting; the returned row count
                // is also this task's result.
                updateValuesResponse =
                        sheets.spreadsheets()
                                .values().update(sid, range, vRange)
                                .setValueInputOption("USER_ENTERED")
                                .execute().getUpdatedRows();
                Log.d("aa_updatedRow", "" + updateValuesResponse);

                /////progress////
                animateProgress();
                /////progress//////
                return updateValuesResponse;
            }
            return updateValuesResponse;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            loadingBar.setProgress(progress);
            progressPercentText.setText(String.valueOf(progress) + "%");
        }

        /**
         * Packet sizing from the sync count: 26 items give 26 / 25 = 1 plus one, so 2 packets, and
         * each batch adds 50 with a remainder of 0.
         */
        private void updatePacketProgress(int count) {
            Log.d("if_onPreExecutepStatus", "" + progress);

            int packets = count / 25;
            Log.d("onPreExecute_value", "" + packets);
            int mod = count % 25;
            Log.d("modulousValueee", "" + mod);
            if (mod < 25) {
                packets = packets + 1;
                Log.d("newMod", "" + packets);
            } else {
                packets = 0;
            }
            int packetDiv = Math.round(100 / packets);
            Log.d("packetDivValue", "" + packetDiv);

            int packetModulus = 100 % packets;
            Log.d("packetModValue", "" + packetModulus);
            advanceProgress(count, packetDiv, packetModulus);
            if (itemCount == 25) {
                showWriteProgress();
            }
        }

        private void advanceProgress(int count, int packetDiv, int packetModulus) {
            if (itemCount == (count + 1)) {
                progress = progress + packetDiv + packetModulus;
            } else {
                Log.d("ifelse_pStatus", "lastPack" + progress);
                packetIndex++;
                progress = progress + packetDiv;
            }
        }


        /**
         * Dismisses only when itemCount equals the sync count plus one, i.e. after the final
         * batch.
         */
        @Override
        protected void onPostExecute(Integer output) {
            int count = productRepository.getSyncCount();
            count = count + 1;
            Log.d("count+1log", "" + count);

            if (itemCount == count) {
                dismissSyncProgressOnDone();
            }


        }
    }

    /**
     * Writes one batch into the commission spreadsheet with no title or format step before it; the
     * progress sizing is written inline and uses categoryRepository.getRecordCount.
     */
    private class UpdateSheetValuesTask extends AsyncTask<Void, Integer, Integer> {
        private Sheets sheets = null;

        public UpdateSheetValuesTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheets = new Sheets.Builder(
                    transport, jsonFactory, credential)
                    .setRootUrl(System.getProperty("google.sheets.url", Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(instance.getString(R.string.app_name))
                    .build();


        }


        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                return writeRangeValues();
            } catch (Exception e) {
                Log.d("aa_Exception", e + "");

                lastError = e;
                showWriteError();
                return null;
            }
        }

        /**
         * Inline form of the packet arithmetic the other tasks split into helpers: more than 25
         * records add a packet share, fewer add one step.
         */
        @Override
        protected void onPreExecute() {
            int count = categoryRepository.getRecordCount();
            if (count > 25) {
                Log.d("if_onPreExecute", "onPreExecute");
                Log.d("if_onPreExecutepStatus", "" + progress);

                int packets = count / 25;
                Log.d("onPreExecute_value", "" + packets);
                int mod = count % 25;
                Log.d("modulousValueee", "" + mod);
                // count % 25 is below 25 for any count, so packets ends as count / 25 + 1.
                if (mod < 25) {
                    packets = packets + 1;
                    Log.d("newMod", "" + packets);
                } else {
                    packets = 0;
                }
                int packetDiv = Math.round(100 / packets);
                Log.d("packetDivValue", "" + packetDiv);

                int packetModulus = 100 % packets;
                Log.d("packetModValue", "" + packetModulus);
                // The final batch also takes the remainder: 80 records give 4 packets of 25 each
                // with remainder 0, while 60 give 3 packets of 33 with 1 left for the last.
                if (itemCount == (count + 1)) {
                    progress = progress + packetDiv + packetModulus;
                } else {
                    Log.d("ifelse_pStatus", "lastPack" + progress);
                    packetIndex++;
                    progress = progress + packetDiv;
                }
                if (itemCount == 25) {
                    showWriteProgress();
                }

            } else {
                Log.d("else_onPreExecute", "onPreExecute");
                Log.d("else_onPreExepStatus", "" + progress);
                progress++;
                if (progress == 1) {
                    showWriteProgress();
                }
            }
        }

        /**
         * Writes only when a commission id is stored, and the progress animation runs inside the
         * same check, so an empty id returns 0 with the bar unchanged.
         */
        private Integer writeRangeValues() throws IOException {
            int updateValuesResponse = 0;

            Type valueRangeType = new TypeToken<ValueRange>() {
            }.getType();
            Log.d("aa_valueRangeType", "" + valueRangeType);
            Log.d("aa_valueRange", "" + writeRange);
            Log.d("aa_write", "" + writeJson);
            ValueRange vRange = new Gson().
                    fromJson(writeJson, valueRangeType);
            String sid = sheetIds.getCommissionSheetId();
            if (!sid.equals("")) {
                String range = writeRange;
                updateValuesResponse =
                        sheets.spreadsheets()
                                .values().update(sid, range, vRange)
                                .setValueInputOption("USER_ENTERED")
                                .execute().getUpdatedRows();
                Log.d("aa_updatedRow", "" + updateValuesResponse);

                // The record count is read again after the network call, so records added
                // meanwhile can change the path taken here.
                int count = categoryRepository.getRecordCount();
                count = count + 1;
                Log.d("do_in_pStatus", "" + progress);
                Log.d("lastCount", "" + itemCount);
                Log.d("count+1", "" + count);
                if (count <= 25) {
                    while (progress < 100) {
                        progress += 1;
                        try {

                            publishProgress(progress);
                            //Here we put the thread into sleep mode to simulate process
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }


                } else {
                    if (itemCount <= count) {
                        try {

                            publishProgress(progress);
                            //Here we put the thread into sleep mode to simulate process
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return updateValuesResponse;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            loadingBar.setProgress(progress);
            progressPercentText.setText(String.valueOf(progress) + "%");
        }

        /**
         * Closes the dialog once itemCount equals the record count plus one.
         */
        @Override
        protected void onPostExecute(Integer output) {
            int count = categoryRepository.getRecordCount();
            count = count + 1;
            Log.d("count+1log", "" + count);

            if (itemCount == count) {
                dismissSyncProgressOnDone();
            }


        }
    }

    /**
     * Signs and sends one product POST to the active store's products endpoint with OAuth 1.0
     * query parameters, returning the response body and status code; a please_wait dialog
     * surrounds the request.
     */
    public class PostProductTask extends AsyncTask<Void, String, Pair<String, Integer>> {
        /**
         * The value passed in as url is sent as the request body; the endpoint address is built
         * from the store settings in doInBackground.
         */
        String url;
        /**
         * responseBody and responseCode keep null and 0 when the request throws, and are returned
         * that way.
         */
        String responseBody;
        int responseCode;
        CatalogDatabaseHelper settings;

        public PostProductTask(String url, Integer productLcId, String writeRequest) {

            this.url = url;
            // The database helper supplies the active store's site URL, consumer key and consumer
            // secret for each request.
            settings = new CatalogDatabaseHelper(instance);
            Log.d("postRequest", "" + url);

        }

        @Override
        public Pair<String, Integer> doInBackground(Void... params) {
            // A random UUID serves as the nonce so each request differs. Its hex digits and
            // hyphens need no percent-encoding, which is why it is appended raw below.
            String oAuth_nonce = UUID.randomUUID().toString();
            // Whole seconds since the epoch, as a string, the form oauth_timestamp takes.
            String oAuth_timestamp = new TimestampServiceImpl().getTimestampInSeconds();
            String prefix = settings.getActiveStore().getSiteUrl();
            Log.d("baseSite", prefix + "");
            // The same string, trailing slash included, goes into both the signature base string
            // and the final URL; the signature only matches when they are identical.
            prefix = prefix + "/wp-json/wc/v3/products/";
            String baseString = null;
            try {
                // The base string starts with the method and the encoded endpoint, where : and /
                // become %3A and %2F.
                baseString = "POST" + "&" + URLEncoder.encode(prefix, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String consumer_key = settings.getActiveStore().getConsumerKey();
            String secretKey = settings.getActiveStore().getConsumerSecret();
            Log.d("nonce", oAuth_nonce + "");
            Log.d("timestamp", oAuth_timestamp + "");
            Log.d("consumerKey", consumer_key + "");
            try {

                // Parameters are listed in alphabetical order as OAuth requires, and the list is
                // encoded as the third base-string part, so = becomes %3D and & becomes %26. The
                // nonce and timestamp are spliced in raw because encoding would not change them.
                String UrlSig = URLEncoder.encode("oauth_consumer_key=" + consumer_key + "&" + "oauth_nonce=", "UTF-8")
                        + oAuth_nonce + URLEncoder.encode("&" + "oauth_signature_method=HMAC-SHA1&" + "oauth_timestamp=", "UTF-8") + oAuth_timestamp;
                // This & separates the encoded URL from the encoded parameter list.
                UrlSig = "&" + UrlSig;
                baseString = baseString + UrlSig;
                Log.d("url", baseString + "");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            // When signing throws, the signature stays null and the text null is sent in the URL.
            String oAuthSignature = null;
            try {
                oAuthSignature = createOAuthSignature(secretKey, baseString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            // Parameter order in the query string does not matter to OAuth; the signature goes
            // last and is already URL-encoded.
            String finalUrl = prefix + "?oauth_consumer_key=" + consumer_key + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp=" + oAuth_timestamp + "&oauth_nonce=" + oAuth_nonce + "&oauth_signature=" + oAuthSignature;
            Log.d("finalUrl", finalUrl + "");
            Log.d("signatureUrl", "" + "?oauth_consumer_key=" + consumer_key + "&oauth_signature_method=HMAC-SHA1&oauth_timestamp=" + oAuth_timestamp + "&oauth_nonce=" + oAuth_nonce + "&oauth_signature=" + oAuthSignature);
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(finalUrl);
                // The JSON body is sent as UTF-8, matching the JSON content type set below.
                StringEntity entity = new StringEntity(url, "UTF-8");

                httpPost.setEntity(entity);
                httpPost.setHeader("Content-Type", "application/json");
                httpPost.setHeader("Accept-Encoding", "application/json");
                httpPost.setHeader("Accept-Language", "en-US");
                // Runs on the background thread; a non-2xx status does not throw, so its body and
                // code are returned for the caller to inspect.
                HttpResponse httpResponse = httpClient.execute(httpPost);
                responseBody = EntityUtils.toString(httpResponse.getEntity());

                StatusLine statusLine = httpResponse.getStatusLine();
                responseCode = statusLine.getStatusCode();

                Log.w("QueingSystem123", responseBody);
            } catch (Exception e) {
                // Connection failures show their message as a short toast and leave the pair as a
                // null body and code 0.
                Log.d("exception123", e.getMessage() + "");
                final String message = e.getMessage();
                // Toasts can only be shown from the UI thread
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            return new Pair<>(responseBody, responseCode);
        }


        /**
         * onPreExecute and onPostExecute bracket the request with the shared please_wait dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgressDialog();
        }

        @Override
        protected void onPostExecute(Pair<String, Integer> result) {
            super.onPostExecute(result);

            hideProgressDialog();
        }


    }

    /**
     * Creates the commission spreadsheet with a five-column header. No existing commission
     * spreadsheet is renamed first, and progress is sized by the category repository's record
     * count.
     */
    private class CreateCommissionSheetTask extends AsyncTask<Void, Integer, Spreadsheet> {
        private Sheets sheets = null;

        public CreateCommissionSheetTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheets = new Sheets.Builder(
                    transport, jsonFactory, credential)
                    .setRootUrl(System.getProperty("google.sheets.url", Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(instance.getString(R.string.app_name))
                    .build();
            Log.d("aa_mService", "" + sheets);
        }

        /**
         * Same error handling as the other create tasks; the caller receives null on failure.
         */
        @Override
        protected Spreadsheet doInBackground(Void... voids) {
            try {
                return createCommissionSheet();
            } catch (Exception e) {
                Log.d("aa_Exception", e + "");

                lastWriteError = e;
                if (lastWriteError != null) {
                    if (lastWriteError instanceof GooglePlayServicesAvailabilityIOException) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    playServicesHandler.showPlayServicesError(((GooglePlayServicesAvailabilityIOException) lastWriteError)
                                            .getConnectionStatusCode());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });

                    } else if (lastWriteError instanceof UserRecoverableAuthIOException) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                instance.startActivityForResult(
                                        ((UserRecoverableAuthIOException) lastWriteError).getIntent(),
                                        1001);

                            }
                        });
                    } else {

                        Log.d("aa_mLastError", "" + lastWriteError.getMessage());
                    }
                } else {
                    Log.d("aa_mLastError", "" + lastWriteError.getMessage());
                }
                return null;
            }
        }

        /**
         * Builds the spreadsheet description and creates it in one call; the grid is exactly as
         * wide as the header, five columns.
         */
        private Spreadsheet createCommissionSheet() throws IOException {
            Spreadsheet spreadsheet = new Spreadsheet();
            SpreadsheetProperties spreadsheetProperties = new SpreadsheetProperties();
            String title = "salesAssistCommission";
            spreadsheetProperties.setTitle(title);
            spreadsheetProperties.setLocale(String.valueOf(Locale.UK));
            List<Sheet> sheetList = new ArrayList<>();

            Sheet sheet = new Sheet();
            List<RowData> rowDataList = new ArrayList<>();
            List<CellData> cellDataList = new ArrayList<>();
            List<GridData> gridDataList = new ArrayList<>();
            GridData gridData = new GridData();

            CellData cell1 = new CellData();
            cell1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell1.setUserEnteredValue(new ExtendedValue().setStringValue("Product Code"));
            cellDataList.add(cell1);

            CellData cell2 = new CellData();
            cell2.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell2.setUserEnteredValue(new ExtendedValue().setStringValue("Product Name"));
            cellDataList.add(cell2);

            CellData cell3 = new CellData();
            cell3.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell3.setUserEnteredValue(new ExtendedValue().setStringValue("Commission Value"));
            cellDataList.add(cell3);

            CellData cell4 = new CellData();
            cell4.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell4.setUserEnteredValue(new ExtendedValue().setStringValue("Commission Type"));
            cellDataList.add(cell4);

            CellData cell5 = new CellData();
            cell5.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell5.setUserEnteredValue(new ExtendedValue().setStringValue("Status"));
            cellDataList.add(cell5);

            rowDataList.add(new RowData().setValues(cellDataList));
            gridData.setRowData(rowDataList);
            gridDataList.add(gridData);
            sheet.setData(gridDataList);
            SheetProperties sheetProperties = new SheetProperties();
            GridProperties gridProperties = new GridProperties();
            gridProperties.setColumnCount(5);
            gridProperties.setRowCount(4000);
            sheetProperties.setGridProperties(gridProperties);
            sheet.setProperties(sheetProperties);
            sheetList.add(sheet);
            spreadsheet.setSheets(sheetList);
            spreadsheet.setProperties(spreadsheetProperties);


            // Keeps the response, with the new id, in createdSpreadsheet before the progress
            // animation starts.
            createdSpreadsheet = sheets.spreadsheets().create(spreadsheet).execute();
            Log.d("aa_productInstances", "" + createdSpreadsheet);
            animateProgress();
            return createdSpreadsheet;
        }

        @Override
        protected void onPostExecute(Spreadsheet output) {

            dismissSyncProgress();
        }

        @Override
        protected void onPreExecute() {
            startProgressFromCount();
        }

        private void advanceProgressOnce() {
            Log.d("else_onPreExecute", "onPreExecute");
            Log.d("else_onPreExepStatus", "" + progress);
            progress++;
            if (progress == 1) {
                showCreateSheetProgress();
            }
        }

        /**
         * Record counts above 25 take the packet path; smaller ones a single step.
         */
        private void startProgressFromCount() {
            int count = categoryRepository.getRecordCount();
            if (count > 25) {
                updatePacketProgress(count);
            } else {
                advanceProgressOnce();
            }
        }

        /**
         * The final-batch check and dialog opening are inline here; 30 records give 2 packets of
         * 50 each.
         */
        private void updatePacketProgress(int count) {
            Log.d("if_onPreExecutepStatus", "" + progress);

            int packets = count / 25;
            Log.d("onPreExecute_value", "" + packets);
            int mod = count % 25;
            Log.d("modulousValueee", "" + mod);
            if (mod < 25) {
                packets = packets + 1;
                Log.d("newMod", "" + packets);
            } else {
                packets = 0;
            }
            int packetDiv = Math.round(100 / packets);
            Log.d("packetDivValue", "" + packetDiv);

            int packetModulus = 100 % packets;
            Log.d("packetModValue", "" + packetModulus);
            if (itemCount == (count + 1)) {
                progress = progress + packetDiv + packetModulus;
            } else {
                Log.d("ifelse_pStatus", "lastPack" + progress);
                packetIndex++;
                progress = progress + packetDiv;
            }
            if (itemCount == 25) {
                showCreateSheetProgress();
            }
        }
        /**
         * Runs only after the create call succeeded; on failure the bar stays where onPreExecute
         * left it, and onPostExecute still resets it.
         */
        private void animateProgress() {
            int count = categoryRepository.getRecordCount();
            count = count + 1;
            Log.d("do_in_pStatus", "" + progress);
            Log.d("lastCount", "" + itemCount);
            Log.d("count+1", "" + count);
            if (count <= 25) {
                while (progress < 100) {
                    progress += 1;
                    try {

                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }


            } else {
                if (itemCount <= count) {
                    try {

                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Creates the main product spreadsheet with an 18-column header after backing up the stored
     * one; progress is sized by the sync count.
     */
    private class CreateProductSheetTask extends AsyncTask<Void, Integer, Spreadsheet> {
        private Sheets sheets = null;

        public CreateProductSheetTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheets = new Sheets.Builder(
                    transport, jsonFactory, credential)
                    .setRootUrl(System.getProperty("google.sheets.url", Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(instance.getString(R.string.app_name))
                    .build();
            Log.d("aa_mService", "" + sheets);
        }


        @Override
        protected void onPreExecute() {
            startProgressFromCount();


        }

        private void startProgressFromCount() {
            int count = productRepository.getSyncCount();
            if (count > 25) {
                updatePacketProgress(count);
            } else {
                advanceProgressOnce();
            }
        }

        private void advanceProgressOnce() {
            Log.d("else_onPreExecute", "onPreExecute");
            Log.d("else_onPreExepStatus", "" + progress);
            progress++;
            if (progress == 1) {
                showCreateSheetProgress();
            }
        }

        private void updatePacketProgress(int count) {
            Log.d("if_onPreExecutepStatus", "" + progress);

            int packets = count / 25;
            Log.d("onPreExecute_value", "" + packets);
            int mod = count % 25;
            Log.d("modulousValueee", "" + mod);
            if (mod < 25) {
                packets = packets + 1;
                Log.d("newMod", "" + packets);
            } else {
                packets = 0;
            }
            int packetDiv = Math.round(100 / packets);
            Log.d("packetDivValue", "" + packetDiv);

            int packetModulus = 100 % packets;
            Log.d("packetModValue", "" + packetModulus);
            advanceProgress(count, packetDiv, packetModulus);
            // Unlike the other create tasks, the dialog opens for any itemCount up to 25,
            // including the default 0.
            if (itemCount <= 25) {
                showCreateSheetProgress();
            }
        }

        private void advanceProgress(int count, int packetDiv, int packetModulus) {
            if (itemCount == (count + 1)) {
                progress = progress + packetDiv + packetModulus;
            } else {
                Log.d("ifelse_pStatus", "lastPack" + progress);
                packetIndex++;
                progress = progress + packetDiv;
            }
        }

        /**
         * Compares the raw count, not count + 1, so up to 25 items get the full animation here.
         */
        private void animateProgress() {
            int count = productRepository.getSyncCount();
            Log.d("do_in_pStatus", "" + progress);
            Log.d("lastCount", "" + itemCount);
            Log.d("count+1", "" + count);
            if (count <= 25) {
                while (progress < 100) {
                    progress += 1;
                    try {

                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }


            } else {
                if (itemCount <= count) {
                    try {

                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        @Override
        protected void onPostExecute(Spreadsheet output) {

            dismissSyncProgress();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            loadingBar.setProgress(progress);
            progressPercentText.setText(String.valueOf(progress) + "%");
        }

        /**
         * Returns null on any failure after routing it to the matching UI feedback.
         */
        @Override
        protected Spreadsheet doInBackground(Void... voids) {
            try {
                return createProductSheet();
            } catch (Exception e) {
                Log.d("aa_Exception", e + "");

                lastWriteError = e;
                if (lastWriteError != null) {
                    if (lastWriteError instanceof GooglePlayServicesAvailabilityIOException) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    playServicesHandler.showPlayServicesError(((GooglePlayServicesAvailabilityIOException) lastWriteError)
                                            .getConnectionStatusCode());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });

                    } else if (lastWriteError instanceof UserRecoverableAuthIOException) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                instance.startActivityForResult(
                                        ((UserRecoverableAuthIOException) lastWriteError).getIntent(),
                                        1001);

                            }
                        });
                    } else {

                        Log.d("aa_mLastError", "" + lastWriteError.getMessage());
                    }
                } else {
                    Log.d("aa_mLastError", "" + lastWriteError.getMessage());
                }
                return null;
            }
        }

        /**
         * Renames the stored product spreadsheet to salesAssistProduct_backup before creating a
         * new salesAssistProduct. The new id is returned and kept in createdSpreadsheet; this
         * class does not write it into sheetIds.
         */
        private Spreadsheet createProductSheet() throws IOException {

            SpreadsheetProperties spreadsheetPropertiesBackup = new SpreadsheetProperties();
            String sid = sheetIds.getProductSheetId();


            // An empty id skips the backup step; a new spreadsheet is created either way.
            if (!sid.equals("")) {
                String title = "salesAssistProduct_backup";
                spreadsheetPropertiesBackup.setTitle(title);
                Spreadsheet context = sheets.spreadsheets().get(sid).execute();
                context.setProperties(spreadsheetPropertiesBackup);

                UpdateSpreadsheetPropertiesRequest updateSpreadsheetPropertiesRequest = new UpdateSpreadsheetPropertiesRequest();
                updateSpreadsheetPropertiesRequest.setProperties(spreadsheetPropertiesBackup);
                // The field mask keeps the rename from touching any other property of the old
                // spreadsheet.
                updateSpreadsheetPropertiesRequest.setFields("title");
                BatchUpdateSpreadsheetRequest batchUpdateSpreadsheetRequest = new BatchUpdateSpreadsheetRequest();
                Request request = new Request();
                request.setUpdateSpreadsheetProperties(updateSpreadsheetPropertiesRequest);
                List<Request> requests = new ArrayList<>();
                requests.add(0, request);
                batchUpdateSpreadsheetRequest.setRequests(requests);

                sheets.spreadsheets()
                        .batchUpdate(sid, batchUpdateSpreadsheetRequest)
                        .execute();
            }

            // Eighteen header cells in the order added, from Category Name in column A to Image
            // Url in column R; the product write task formats the first 17 of them as text.
            Spreadsheet spreadsheet = new Spreadsheet();
            SpreadsheetProperties spreadsheetProperties = new SpreadsheetProperties();
            String title = "salesAssistProduct";
            spreadsheetProperties.setTitle(title);
            spreadsheetProperties.setLocale(String.valueOf(Locale.UK));
            List<Sheet> sheetList = new ArrayList<>();

            Sheet sheet = new Sheet();
            List<RowData> rowDataList = new ArrayList<>();
            List<CellData> cellDataList = new ArrayList<>();
            List<GridData> gridDataList = new ArrayList<>();
            GridData gridData = new GridData();
            CellData cell1 = new CellData();
            cell1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell1.setUserEnteredValue(new ExtendedValue().setStringValue("Category Name"));
            cellDataList.add(cell1);

            CellData cell2 = new CellData();
            cell2.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell2.setUserEnteredValue(new ExtendedValue().setStringValue("Product Name"));
            cellDataList.add(cell2);

            CellData cell3 = new CellData();
            cell3.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell3.setUserEnteredValue(new ExtendedValue().setStringValue("Weight"));
            cellDataList.add(cell3);

            CellData cell4 = new CellData();
            cell4.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell4.setUserEnteredValue(new ExtendedValue().setStringValue("sort Order"));
            cellDataList.add(cell4);

            CellData cell5 = new CellData();
            cell5.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell5.setUserEnteredValue(new ExtendedValue().setStringValue("Status"));
            cellDataList.add(cell5);

            CellData cell6 = new CellData();
            cell6.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell6.setUserEnteredValue(new ExtendedValue().setStringValue("Default Rate"));
            cellDataList.add(cell6);

            CellData cell7 = new CellData();
            cell7.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell7.setUserEnteredValue(new ExtendedValue().setStringValue("Product Alias"));
            cellDataList.add(cell7);

            CellData cell8 = new CellData();
            cell8.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell8.setUserEnteredValue(new ExtendedValue().setStringValue("Product Code"));
            cellDataList.add(cell8);

            CellData cell9 = new CellData();
            cell9.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell9.setUserEnteredValue(new ExtendedValue().setStringValue("Volume"));
            cellDataList.add(cell9);

            // Default_UOM and Other_UOM sit between Volume and Cost_Price, in columns J and K.
            CellData cellUom = new CellData();
            cellUom.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellUom.setUserEnteredValue(new ExtendedValue().setStringValue("Default_UOM"));
            cellDataList.add(cellUom);

            CellData unitConversion = new CellData();
            unitConversion.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            unitConversion.setUserEnteredValue(new ExtendedValue().setStringValue("Other_UOM"));
            cellDataList.add(unitConversion);

            CellData cell10 = new CellData();
            cell10.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell10.setUserEnteredValue(new ExtendedValue().setStringValue("Cost_Price"));
            cellDataList.add(cell10);

            CellData cellSpecialPrice = new CellData();
            cellSpecialPrice.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellSpecialPrice.setUserEnteredValue(new ExtendedValue().setStringValue("Special Price"));
            cellDataList.add(cellSpecialPrice);

            CellData productType = new CellData();
            productType.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            productType.setUserEnteredValue(new ExtendedValue().setStringValue("Product Type"));
            cellDataList.add(productType);

            CellData taxStatus = new CellData();
            taxStatus.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            taxStatus.setUserEnteredValue(new ExtendedValue().setStringValue("Tax Status"));
            cellDataList.add(taxStatus);

            CellData taxClass = new CellData();
            taxClass.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            taxClass.setUserEnteredValue(new ExtendedValue().setStringValue("Tax Class"));
            cellDataList.add(taxClass);


            // Barcode/QR-Code lands in column Q, the last column WriteProductSheetTask formats as
            // text; Image Url follows in R.
            CellData cellBarCode = new CellData();
            cellBarCode.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellBarCode.setUserEnteredValue(new ExtendedValue().setStringValue("Barcode/QR-Code"));
            cellDataList.add(cellBarCode);

            CellData cellImageUrl = new CellData();
            cellImageUrl.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellImageUrl.setUserEnteredValue(new ExtendedValue().setStringValue("Image Url"));
            cellDataList.add(cellImageUrl);

            rowDataList.add(new RowData().setValues(cellDataList));
            gridData.setRowData(rowDataList);
            gridDataList.add(gridData);
            sheet.setData(gridDataList);
            SheetProperties sheetProperties = new SheetProperties();
            GridProperties gridProperties = new GridProperties();
            // Grid width equals the 18 headers; the 4000 rows include the header row.
            gridProperties.setColumnCount(18);
            gridProperties.setRowCount(4000);
            sheetProperties.setGridProperties(gridProperties);
            sheet.setProperties(sheetProperties);
            sheetList.add(sheet);
            spreadsheet.setSheets(sheetList);
            spreadsheet.setProperties(spreadsheetProperties);


            // The response carries the new id, which later writes need once it is stored in
            // settings.
            createdSpreadsheet = sheets.spreadsheets().create(spreadsheet).execute();
            Log.d("aa_productInstances", "" + createdSpreadsheet);
            ////////for progress/////////
            animateProgress();

            return createdSpreadsheet;
        }

    }

    /**
     * Creates the secondary language spreadsheet with four headers; its progress step after
     * creation is a flat 25 points rather than the animation loop.
     */
    private class CreateSecondaryLanguageSheetTask extends AsyncTask<Void, Integer, Spreadsheet> {
        private Sheets sheets = null;

        public CreateSecondaryLanguageSheetTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheets = new Sheets.Builder(
                    transport, jsonFactory, credential)
                    .setRootUrl(System.getProperty("google.sheets.url", Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(instance.getString(R.string.app_name))
                    .build();
            Log.d("aa_mService", "" + sheets);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            loadingBar.setProgress(progress);
            progressPercentText.setText(String.valueOf(progress) + "%");
        }

        @Override
        protected void onPreExecute() {
            // The count comes from getSyncStatus, and the packet arithmetic is written inline.
            int count = productRepository.getSyncStatus();
            if (count > 25) {
                Log.d("if_onPreExecute", "onPreExecute");
                Log.d("if_onPreExecutepStatus", "" + progress);

                int packets = count / 25;
                Log.d("onPreExecute_value", "" + packets);
                int mod = count % 25;
                Log.d("modulousValueee", "" + mod);
                if (mod < 25) {
                    packets = packets + 1;
                    Log.d("newMod", "" + packets);
                } else {
                    packets = 0;
                }
                int packetDiv = Math.round(100 / packets);
                Log.d("packetDivValue", "" + packetDiv);

                int packetModulus = 100 % packets;
                Log.d("packetModValue", "" + packetModulus);
                // The final batch, whose itemCount equals the count plus one, adds its share plus
                // the remainder; others add the share and bump packetIndex.
                if (itemCount == (count + 1)) {
                    progress = progress + packetDiv + packetModulus;
                } else {
                    Log.d("ifelse_pStatus", "lastPack" + progress);
                    packetIndex++;
                    progress = progress + packetDiv;
                }
                if (itemCount == 25) {
                    showCreateSheetProgress();
                }

            } else {
                Log.d("else_onPreExecute", "onPreExecute");
                Log.d("else_onPreExepStatus", "" + progress);
                progress++;
                if (progress == 1) {
                    showCreateSheetProgress();
                }
            }

        }

        @Override
        protected void onPostExecute(Spreadsheet output) {
            dismissSyncProgress();
        }

        /**
         * Returns null on failure after showing the matching dialog or logging the error.
         */
        @Override
        protected Spreadsheet doInBackground(Void... voids) {
            try {

                return createSecondaryLanguageSheet();
            } catch (Exception e) {
                Log.d("aa_Exception", e + "");

                lastWriteError = e;
                if (lastWriteError != null) {
                    if (lastWriteError instanceof GooglePlayServicesAvailabilityIOException) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    playServicesHandler.showPlayServicesError(((GooglePlayServicesAvailabilityIOException) lastWriteError)
                                            .getConnectionStatusCode());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });

                    } else if (lastWriteError instanceof UserRecoverableAuthIOException) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                instance.startActivityForResult(
                                        ((UserRecoverableAuthIOException) lastWriteError).getIntent(),
                                        1001);

                            }
                        });
                    } else {

                        Log.d("aa_mLastError", "" + lastWriteError.getMessage());
                    }
                } else {
                    Log.d("aa_mLastError", "" + lastWriteError.getMessage());
                }
                return null;
            }
        }

        /**
         * No existing secondary language spreadsheet is renamed before this one is created.
         */
        private Spreadsheet createSecondaryLanguageSheet() throws IOException {
            Spreadsheet spreadsheet = new Spreadsheet();
            SpreadsheetProperties spreadsheetProperties = new SpreadsheetProperties();
            String title = "salesAssistSecondaryLanguageProduct";
            spreadsheetProperties.setTitle(title);
            spreadsheetProperties.setLocale(String.valueOf(Locale.UK));
            List<Sheet> sheetList = new ArrayList<>();

            Sheet sheet = new Sheet();
            List<RowData> rowDataList = new ArrayList<>();
            List<CellData> cellDataList = new ArrayList<>();
            List<GridData> gridDataList = new ArrayList<>();
            GridData gridData = new GridData();
            CellData cell1 = new CellData();
            cell1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell1.setUserEnteredValue(new ExtendedValue().setStringValue("Product Name"));
            cellDataList.add(cell1);

            CellData cell2 = new CellData();
            cell2.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell2.setUserEnteredValue(new ExtendedValue().setStringValue("Product Code"));
            cellDataList.add(cell2);

            CellData cell3 = new CellData();
            cell3.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell3.setUserEnteredValue(new ExtendedValue().setStringValue("Language"));
            cellDataList.add(cell3);

            CellData cell4 = new CellData();
            cell4.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell4.setUserEnteredValue(new ExtendedValue().setStringValue("Defined"));
            cellDataList.add(cell4);


            rowDataList.add(new RowData().setValues(cellDataList));
            gridData.setRowData(rowDataList);
            gridDataList.add(gridData);
            sheet.setData(gridDataList);
            SheetProperties sheetProperties = new SheetProperties();
            GridProperties gridProperties = new GridProperties();
            // Four columns match the four headers; 4000 rows include the header row.
            gridProperties.setColumnCount(4);
            gridProperties.setRowCount(4000);
            sheetProperties.setGridProperties(gridProperties);
            sheet.setProperties(sheetProperties);
            sheetList.add(sheet);
            spreadsheet.setSheets(sheetList);
            spreadsheet.setProperties(spreadsheetProperties);


            createdSpreadsheet = sheets.spreadsheets().create(spreadsheet).execute();
            Log.d("aa_productInstances", "" + createdSpreadsheet);
            int count = productRepository.getSyncStatus();
            int c2 = count / 25;
            // Unless itemCount is 25, adds 25 points, but only while progress is at most 75, so
            // the bar stays within 100: 60 becomes 85, while 80 stays 80.
            if (itemCount != 25) {
                if (progress <= 75) {
                    progress = progress + 25;
                }
            }

            Log.d("pStatus", "" + progress);
            Log.d("lastCount", "" + itemCount);
            Log.d("count+1", "" + count + 1);
            // Publishes once when itemCount is below the sync count plus one.
            if (itemCount < count + 1) {
                try {

                    publishProgress(progress);
                    //Here we put the thread into sleep mode to simulate process
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            return createdSpreadsheet;
        }
    }

    /**
     * Creates the advance price spreadsheet with five headers in six columns. It backs up the
     * spreadsheet stored under the tier price id and sizes progress with a fresh SheetSyncManager
     * on each count.
     */
    private class CreateAdvancePriceSheetTask extends AsyncTask<Void, Integer, Spreadsheet> {
        private Sheets sheets = null;

        public CreateAdvancePriceSheetTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheets = new Sheets.Builder(
                    transport, jsonFactory, credential)
                    .setRootUrl(System.getProperty("google.sheets.url", Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(instance.getString(R.string.app_name))
                    .build();
            Log.d("aa_mService", "" + sheets);


        }

        @Override
        protected void onPreExecute() {
            startProgressFromCount();
        }

        private void startProgressFromCount() {
            // A new SheetSyncManager is built for each count rather than reusing
            // productRepository.
            int count = new SheetSyncManager(instance).getSheetCount();
            if (count > 25) {
                updatePacketProgress(count);
            } else {
                advanceProgressOnce();
            }
        }

        private void advanceProgressOnce() {
            Log.d("else_onPreExecute", "onPreExecute");
            Log.d("else_onPreExepStatus", "" + progress);
            progress++;
            if (progress == 1) {
                showCreateSheetProgress();
            }
        }

        private void updatePacketProgress(int count) {
            Log.d("if_onPreExecutepStatus", "" + progress);
            int packets = count / 25;
            Log.d("onPreExecute_value", "" + packets);
            int mod = count % 25;
            Log.d("modulousValueee", "" + mod);
            if (mod < 25) {
                packets = packets + 1;
                Log.d("newMod", "" + packets);
            } else {
                packets = 0;
            }
            int packetDiv = Math.round(100 / packets);
            Log.d("packetDivValue", "" + packetDiv);

            int packetModulus = 100 % packets;
            Log.d("packetModValue", "" + packetModulus);
            advanceProgress(count, packetDiv, packetModulus);
            if (itemCount == 25) {
                showCreateSheetProgress();
            }
        }

        /**
         * The final batch adds share plus remainder; others add only the share and bump
         * packetIndex.
         */
        private void advanceProgress(int count, int packetDiv, int packetModulus) {
            if (itemCount == (count + 1)) {
                progress = progress + packetDiv + packetModulus;
            } else {
                Log.d("ifelse_pStatus", "lastPack" + progress);
                packetIndex++;
                progress = progress + packetDiv;
            }
        }

        /**
         * Twenty-four or fewer items animate to 100 after the create call; more items publish the
         * current value once.
         */
        private void animateProgress() {
            int count = new SheetSyncManager(instance).getSheetCount();
            count = count + 1;
            Log.d("do_in_pStatus", "" + progress);
            Log.d("lastCount", "" + itemCount);
            Log.d("count+1", "" + count);
            if (count <= 25) {
                while (progress < 100) {
                    progress += 1;
                    try {

                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }


            } else {
                if (itemCount <= count) {
                    try {

                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        /**
         * Closes the create dialog and resets progress regardless of success.
         */
        @Override
        protected void onPostExecute(Spreadsheet spreadsheet) {
            dismissSyncProgress();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            loadingBar.setProgress(progress);
            progressPercentText.setText(progress + "%");
        }

        @Override
        protected Spreadsheet doInBackground(Void... voids) {
            try {

                return createAdvancePriceSheet();
            } catch (Exception e) {
                Log.d("aa_Exception", e + "");

                lastWriteError = e;
                if (lastWriteError != null) {
                    if (lastWriteError instanceof GooglePlayServicesAvailabilityIOException) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    playServicesHandler.showPlayServicesError(((GooglePlayServicesAvailabilityIOException) lastWriteError)
                                            .getConnectionStatusCode());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });

                    } else if (lastWriteError instanceof UserRecoverableAuthIOException) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                instance.startActivityForResult(
                                        ((UserRecoverableAuthIOException) lastWriteError).getIntent(),
                                        1001);

                            }
                        });
                    } else {

                        Log.d("aa_mLastError", "" + lastWriteError.getMessage());
                    }
                } else {
                    Log.d("aa_mLastError", "" + lastWriteError.getMessage());
                }
                return null;
            }
        }

        /**
         * The old tier price spreadsheet becomes salesAssistTierPrice_backup and the new one is
         * titled salesAssistAdvancePrice, while WriteTierPriceTask retitles its target
         * salesAssistProductTierPrice.
         */
        private Spreadsheet createAdvancePriceSheet() throws IOException {

            SpreadsheetProperties spreadsheetPropertiesBackup = new SpreadsheetProperties();
            String sid = sheetIds.getTierPriceSheetId();


            // A null or empty tier price id skips the backup; creation happens either way.
            if (sid != null && !sid.equals("")) {
                String title = "salesAssistTierPrice_backup";
                spreadsheetPropertiesBackup.setTitle(title);
                Spreadsheet context = sheets.spreadsheets().get(sid).execute();
                context.setProperties(spreadsheetPropertiesBackup);

                UpdateSpreadsheetPropertiesRequest updateSpreadsheetPropertiesRequest = new UpdateSpreadsheetPropertiesRequest();
                updateSpreadsheetPropertiesRequest.setProperties(spreadsheetPropertiesBackup);
                updateSpreadsheetPropertiesRequest.setFields("title");
                BatchUpdateSpreadsheetRequest batchUpdateSpreadsheetRequest = new BatchUpdateSpreadsheetRequest();
                Request request = new Request();
                request.setUpdateSpreadsheetProperties(updateSpreadsheetPropertiesRequest);
                List<Request> requests = new ArrayList<>();
                requests.add(0, request);
                batchUpdateSpreadsheetRequest.setRequests(requests);

                sheets.spreadsheets()
                        .batchUpdate(sid, batchUpdateSpreadsheetRequest)
                        .execute();
            }


            // The new spreadsheet gets five text headers for product, customer group, quantity and
            // tier price.
            Spreadsheet spreadsheet = new Spreadsheet();
            SpreadsheetProperties spreadsheetProperties = new SpreadsheetProperties();
            String title = "salesAssistAdvancePrice";
            spreadsheetProperties.setTitle(title);
            spreadsheetProperties.setLocale(String.valueOf(Locale.UK));
            List<Sheet> sheetList = new ArrayList<>();

            Sheet sheet = new Sheet();
            List<RowData> rowDataList = new ArrayList<>();
            List<CellData> cellDataList = new ArrayList<>();
            List<GridData> gridDataList = new ArrayList<>();
            GridData gridData = new GridData();
            CellData cell1 = new CellData();
            cell1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell1.setUserEnteredValue(new ExtendedValue().setStringValue("Product Name"));
            cellDataList.add(cell1);

            CellData cell2 = new CellData();
            cell2.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell2.setUserEnteredValue(new ExtendedValue().setStringValue("Product Code"));
            cellDataList.add(cell2);

            CellData cell3 = new CellData();
            cell3.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell3.setUserEnteredValue(new ExtendedValue().setStringValue("Customer Group"));
            cellDataList.add(cell3);

            CellData cell4 = new CellData();
            cell4.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell4.setUserEnteredValue(new ExtendedValue().setStringValue("Product Qty"));
            cellDataList.add(cell4);

            CellData cell5 = new CellData();
            cell5.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell5.setUserEnteredValue(new ExtendedValue().setStringValue("Tier Price"));
            cellDataList.add(cell5);

            rowDataList.add(new RowData().setValues(cellDataList));
            gridData.setRowData(rowDataList);
            gridDataList.add(gridData);
            sheet.setData(gridDataList);
            SheetProperties sheetProperties = new SheetProperties();
            GridProperties gridProperties = new GridProperties();
            // Six columns for five headers, like the inventory spreadsheet.
            gridProperties.setColumnCount(6);
            gridProperties.setRowCount(4000);
            sheetProperties.setGridProperties(gridProperties);
            sheet.setProperties(sheetProperties);
            sheetList.add(sheet);
            spreadsheet.setSheets(sheetList);
            spreadsheet.setProperties(spreadsheetProperties);


            // The response with the new id is stored in createdSpreadsheet and returned after the
            // animation.
            createdSpreadsheet = sheets.spreadsheets().create(spreadsheet).execute();
            Log.d("aa_productInstances", "" + createdSpreadsheet);
            ////////for progress/////////
            animateProgress();

            return createdSpreadsheet;
        }
    }

    /**
     * Writes one tier price batch into the spreadsheet stored under the tier price id, retitling
     * it and text-formatting columns A to E first.
     */
    private class WriteTierPriceTask extends AsyncTask<Void, Integer, Integer> {
        private Sheets sheets = null;

        public WriteTierPriceTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheets = new Sheets.Builder(
                    transport, jsonFactory, credential)
                    .setRootUrl(System.getProperty("google.sheets.url", Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(instance.getString(R.string.app_name))
                    .build();
        }

        private void animateProgress() {
            int count = new SheetSyncManager(instance).getSheetCount();
            count = count + 1;
            Log.d("do_in_pStatus", "" + progress);
            Log.d("lastCount", "" + itemCount);
            Log.d("count+1", "" + count);
            if (count <= 25) {
                while (progress < 100) {
                    progress += 1;
                    try {

                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }


            } else {
                if (itemCount <= count) {
                    try {

                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void advanceProgressOnce() {
            Log.d("else_onPreExecute", "onPreExecute");
            Log.d("else_onPreExepStatus", "" + progress);
            progress++;
            if (progress == 1) {
                showWriteProgress();
            }
        }

        /**
         * Progress is sized from a fresh SheetSyncManager's sheet count; more than 25 takes the
         * packet path.
         */
        private void startProgressFromCount() {
            int count = new SheetSyncManager(instance).getSheetCount();
            if (count > 25) {
                updatePacketProgress(count);
            } else {
                advanceProgressOnce();
            }
        }

        /**
         * Returns the updated row count, 0 for an empty id, or null after showWriteError.
         */
        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                return writeTierPrice();
            } catch (Exception e) {
                Log.d("aa_aa_Exception", e + "");

                lastError = e;
                showWriteError();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            startProgressFromCount();
        }

        /**
         * Retitles and formats, then writes; an empty id skips both phases and returns 0.
         */
        private Integer writeTierPrice() throws IOException {
            int updateValuesResponse = 0;
            SpreadsheetProperties spreadsheetProperties = new SpreadsheetProperties();
            String sid = sheetIds.getTierPriceSheetId();
            if (!sid.equals("")) {
                String title = "salesAssistProductTierPrice";
                spreadsheetProperties.setTitle(title);
                Spreadsheet context = sheets.spreadsheets().get(sid).execute();
                context.setProperties(spreadsheetProperties);
                // The first tab's numeric id is read before the format range is built, since the
                // range must name that tab.
                int sheetId = context.getSheets().get(0).getProperties().getSheetId();

                UpdateSpreadsheetPropertiesRequest updateSpreadsheetPropertiesRequest = new UpdateSpreadsheetPropertiesRequest();
                updateSpreadsheetPropertiesRequest.setProperties(spreadsheetProperties);
                updateSpreadsheetPropertiesRequest.setFields("title");
                BatchUpdateSpreadsheetRequest batchUpdateSpreadsheetRequest = new BatchUpdateSpreadsheetRequest();
                Request request = new Request();
                request.setUpdateSpreadsheetProperties(updateSpreadsheetPropertiesRequest);
                List<Request> requests = new ArrayList<>();
                // Columns A through E (end index 5 is exclusive) from the second row down to the
                // end of the tab, covering the five headers.
                requests.add(new Request().setRepeatCell(
                        new RepeatCellRequest()
                                .setCell(new CellData()
                                        .setUserEnteredFormat(new CellFormat()
                                                .setNumberFormat(new NumberFormat().setType("text"))))
                                .setRange(new GridRange()
                                        .setSheetId(sheetId)
                                        .setStartRowIndex(1)
                                        .setStartColumnIndex(0)
                                        .setEndColumnIndex(5))
                                .setFields("userEnteredFormat.numberFormat")));
                // The rename is put first in the batch, ahead of the formatting.
                requests.add(0, request);
                batchUpdateSpreadsheetRequest.setRequests(requests);

                sheets.spreadsheets()
                        .batchUpdate(sid, batchUpdateSpreadsheetRequest)
                        .execute();
            }

            Type valueRangeType = new TypeToken<ValueRange>() {
            }.getType();
            Log.d("aa_aa_valueRangeType", "" + valueRangeType);
            Log.d("aa_aa_valueRange", "" + writeRange);
            Log.d("aa_aa_write", "" + writeJson);
            ValueRange vRange = new Gson().
                    fromJson(writeJson, valueRangeType);
            sid = sheetIds.getTierPriceSheetId();
            // The id is read again and checked for null as well as empty before the value write.
            if (sid != null && !sid.equals("")) {
                String range = writeRange;
                updateValuesResponse =
                        sheets.spreadsheets()
                                .values().update(sid, range, vRange)
                                .setValueInputOption("USER_ENTERED")
                                .execute().getUpdatedRows();
                Log.d("aa_updatedRow", "" + updateValuesResponse);

                /////progress////
                animateProgress();
                /////progress//////
                return updateValuesResponse;
            }
            return updateValuesResponse;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            loadingBar.setProgress(progress);
            progressPercentText.setText(String.valueOf(progress) + "%");
        }

        private void updatePacketProgress(int count) {
            Log.d("if_onPreExecutepStatus", "" + progress);

            int packets = count / 25;
            Log.d("onPreExecute_value", "" + packets);
            int mod = count % 25;
            Log.d("modulousValueee", "" + mod);
            if (mod < 25) {
                packets = packets + 1;
                Log.d("newMod", "" + packets);
            } else {
                packets = 0;
            }
            int packetDiv = Math.round(100 / packets);
            Log.d("packetDivValue", "" + packetDiv);

            int packetModulus = 100 % packets;
            Log.d("packetModValue", "" + packetModulus);
            advanceProgress(count, packetDiv, packetModulus);
            if (itemCount == 25) {
                showWriteProgress();
            }
        }

        private void advanceProgress(int count, int packetDiv, int packetModulus) {
            if (itemCount == (count + 1)) {
                progress = progress + packetDiv + packetModulus;
            } else {
                Log.d("ifelse_pStatus", "lastPack" + progress);
                packetIndex++;
                progress = progress + packetDiv;
            }
        }

        /**
         * Closes the dialog once itemCount equals the sheet count plus one.
         */
        @Override
        protected void onPostExecute(Integer output) {
            int count = new SheetSyncManager(instance).getSheetCount();
            count = count + 1;
            Log.d("count+1log", "" + count);
            if (itemCount == count) {
                dismissSyncProgressOnDone();
            }
        }
    }

    /**
     * Creates the additional attributes spreadsheet with four text headers; progress uses
     * countImportedProducts from a fresh SheetSyncManager.
     */
    private class CreateAdditionalAttributesSheetTask extends AsyncTask<Void, Integer, Spreadsheet> {
        private Sheets sheets = null;

        public CreateAdditionalAttributesSheetTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();

            sheets = new Sheets.Builder(
                    transport, jsonFactory, credential)
                    .setRootUrl(System.getProperty("google.sheets.url", Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(instance.getString(R.string.app_name))
                    .build();
            Log.d("GPSFC", "aa_mService" + sheets);

        }

        @Override
        protected void onPostExecute(Spreadsheet result) {
            dismissSyncProgress();
        }

        @Override
        protected void onPreExecute() {
            // Inline packet sizing: 100 imported products give 100 / 25 = 4 plus one, so 5 packets
            // of 20 with remainder 0.
            int count = new SheetSyncManager(instance).countImportedProducts();
            if (count > 25) {
                Log.d("if_onPreExecute", "onPreExecute");
                Log.d("if_onPreExecutepStatus", "" + progress);

                int packets = count / 25;
                Log.d("onPreExecute_value", "" + packets);
                int mod = count % 25;
                Log.d("modulousValueee", "" + mod);
                if (mod < 25) {
                    packets = packets + 1;
                    Log.d("newMod", "" + packets);
                } else {
                    packets = 0;
                }
                int packetDiv = Math.round(100 / packets);
                Log.d("packetDivValue", "" + packetDiv);

                int packetModulus = 100 % packets;
                Log.d("packetModValue", "" + packetModulus);
                // The final batch adds share plus remainder; others add the share and bump
                // packetIndex.
                if (itemCount == (count + 1)) {
                    progress = progress + packetDiv + packetModulus;
                } else {
                    Log.d("ifelse_pStatus", "lastPack" + progress);
                    packetIndex++;
                    progress = progress + packetDiv;
                }

                if (itemCount == 25) {
                    showCreateSheetProgress();
                }

            } else {
                Log.d("else_onPreExecute", "onPreExecute");
                Log.d("else_onPreExepStatus", "" + progress);
                progress++;
                if (progress == 1) {
                    showCreateSheetProgress();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            loadingBar.setProgress(progress);
            progressPercentText.setText(String.valueOf(progress) + "%");
        }

        /**
         * Returns null on failure after routing the error to the Play Services dialog, the consent
         * screen or the log.
         */
        @Override
        protected Spreadsheet doInBackground(Void... params) {
            try {
                return createAdditionalAttributesSheet();
            } catch (Exception e) {
                Log.d("GPSFC", "aa_Exception " + e);
                lastWriteError = e;
                if (lastWriteError != null) {
                    if (lastWriteError instanceof GooglePlayServicesAvailabilityIOException) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    playServicesHandler.showPlayServicesError(((GooglePlayServicesAvailabilityIOException) lastWriteError)
                                            .getConnectionStatusCode());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });

                    } else if (lastWriteError instanceof UserRecoverableAuthIOException) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                instance.startActivityForResult(
                                        ((UserRecoverableAuthIOException) lastWriteError).getIntent(),
                                        1001);

                            }
                        });
                    } else {

                        Log.d("GPSFC", "aa_mLastError " + lastWriteError.getMessage());

                    }
                } else {
                    Log.d("GPSFC", "aa_mLastError " + lastWriteError.getMessage());
                }
                return null;
            }
        }

        /**
         * Creates the spreadsheet without renaming any earlier additional attributes one; the grid
         * is four columns by 4000 rows.
         */
        private Spreadsheet createAdditionalAttributesSheet() throws IOException {
            Spreadsheet spreadsheet = new Spreadsheet();
            SpreadsheetProperties spreadsheetProperties = new SpreadsheetProperties();
            String title = "salesAssistProductAdditionalAttributes";
            spreadsheetProperties.setTitle(title);
            spreadsheetProperties.setLocale(String.valueOf(Locale.UK));
            List<Sheet> sheetList = new ArrayList<>();

            Sheet sheet = new Sheet();
            List<RowData> rowDataList = new ArrayList<>();
            List<CellData> cellDataList = new ArrayList<>();
            List<GridData> gridDataList = new ArrayList<>();
            GridData gridData = new GridData();
            CellData cell1 = new CellData();
            cell1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell1.setUserEnteredValue(new ExtendedValue().setStringValue("Product Code"));
            cellDataList.add(cell1);

            CellData cell2 = new CellData();
            cell2.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell2.setUserEnteredValue(new ExtendedValue().setStringValue("Attribute Key"));
            cellDataList.add(cell2);

            CellData cell3 = new CellData();
            cell3.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell3.setUserEnteredValue(new ExtendedValue().setStringValue("Attribute Value"));
            cellDataList.add(cell3);

            CellData cell4 = new CellData();
            cell4.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cell4.setUserEnteredValue(new ExtendedValue().setStringValue("Attribute Key Group"));
            cellDataList.add(cell4);

            rowDataList.add(new RowData().setValues(cellDataList));
            gridData.setRowData(rowDataList);
            gridDataList.add(gridData);
            sheet.setData(gridDataList);
            SheetProperties sheetProperties = new SheetProperties();
            GridProperties gridProperties = new GridProperties();
            gridProperties.setColumnCount(4);
            gridProperties.setRowCount(4000);
            sheetProperties.setGridProperties(gridProperties);
            sheet.setProperties(sheetProperties);
            sheetList.add(sheet);
            spreadsheet.setSheets(sheetList);
            spreadsheet.setProperties(spreadsheetProperties);


            createdSpreadsheet = sheets.spreadsheets().create(spreadsheet).execute();
            Log.d("GPSFC", "aa_productInstances " + createdSpreadsheet);
            // Counted again after the create call; 24 or fewer imported products animate the bar
            // to 100.
            int count = new SheetSyncManager(instance).countImportedProducts();
            count = count + 1;
            Log.d("do_in_pStatus", "" + progress);
            Log.d("lastCount", "" + itemCount);
            Log.d("count+1", "" + count);
            if (count <= 25) {
                while (progress < 100) {
                    progress += 1;
                    try {

                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }


            } else {
                // With more products, the current value is published once while itemCount is at
                // most the count plus one.
                if (itemCount <= count) {
                    try {

                        publishProgress(progress);
                        //Here we put the thread into sleep mode to simulate process
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }


            return createdSpreadsheet;
        }
    }

    /**
     * Writes one batch of additional attribute rows: retitles the stored spreadsheet, formats
     * columns A to E as text, writes the values and moves progress.
     */
    private class WriteAdditionalAttributesTask extends AsyncTask<Void, Integer, Integer> {
        private Sheets sheets = null;
        public WriteAdditionalAttributesTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();

            sheets = new Sheets.Builder(
                    transport, jsonFactory, credential)
                    .setRootUrl(System.getProperty("google.sheets.url", Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(instance.getString(R.string.app_name))
                    .build();

        }

        /**
         * Returns the updated row count, 0 for an empty id, or null after the error was printed
         * and reported.
         */
        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                return writeAdditionalAttributes();
            } catch (Exception e) {
                Log.d("GPSFC", "aa_ExceptionWrite " + e);
                e.printStackTrace();
                lastError = e;
                showWriteError();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            CatalogDatabaseHelper db = new CatalogDatabaseHelper(instance);
            // Packet sizing here uses db.countProducts from the catalog database.
            int count = db.countProducts();
            if (count > 25) {
                Log.d("if_onPreExecute", "onPreExecute");
                Log.d("if_onPreExecutepStatus", "" + progress);

                int packets = count / 25;
                Log.d("onPreExecute_value", "" + packets);
                int mod = count % 25;
                Log.d("modulousValueee", "" + mod);
                if (mod < 25) {
                    packets = packets + 1;
                    Log.d("newMod", "" + packets);
                } else {
                    packets = 0;
                }
                int packetDiv = Math.round(100 / packets);
                Log.d("packetDivValue", "" + packetDiv);

                int packetModulus = 100 % packets;
                Log.d("packetModValue", "" + packetModulus);
                if (itemCount == (count + 1)) {
                    progress = progress + packetDiv + packetModulus;
                } else {
                    Log.d("ifelse_pStatus", "lastPack" + progress);
                    packetIndex++;
                    progress = progress + packetDiv;
                }

                if (itemCount == 25) {
                    showWriteProgress();
                }

            } else {
                Log.d("else_onPreExecute", "onPreExecute");
                Log.d("else_onPreExepStatus", "" + progress);
                progress++;
                if (progress == 1) {
                    showWriteProgress();
                }
            }
        }

        /**
         * Same two phases as the tier price writer; the request class is written with its full
         * package name and is the same Request type imported above.
         */
        private Integer writeAdditionalAttributes() throws IOException{
            int updateValuesResponse = 0;
            SpreadsheetProperties spreadsheetProperties = new SpreadsheetProperties();
            String sid = sheetIds.getAdditionalAttributeSheetId();
            // An empty additional attribute id skips both phases and returns 0.
            if (!sid.equals("")) {
                String title = "salesAssistProductAdditionalAttribute";
                spreadsheetProperties.setTitle(title);
                Spreadsheet context = sheets.spreadsheets().get(sid)
                        .execute();
                context.setProperties(spreadsheetProperties);

                UpdateSpreadsheetPropertiesRequest updateSpreadsheetPropertiesRequest = new UpdateSpreadsheetPropertiesRequest();
                updateSpreadsheetPropertiesRequest.setProperties(spreadsheetProperties);
                updateSpreadsheetPropertiesRequest.setFields("title");
                BatchUpdateSpreadsheetRequest batchUpdateSpreadsheetRequest = new BatchUpdateSpreadsheetRequest();
                com.google.api.services.sheets.v4.model.Request request =
                        new com.google.api.services.sheets.v4.model.Request();
                request.setUpdateSpreadsheetProperties(updateSpreadsheetPropertiesRequest);

                List<com.google.api.services.sheets.v4.model.Request> requests =
                        new ArrayList<>();

                int sheetId = context.getSheets().get(0).getProperties().getSheetId();
                // Formats columns A through E from row 2 to the end of the first tab as text; only
                // the number format field changes.
                requests.add(new com.google.api.services.sheets.v4.model.Request().setRepeatCell(
                        new RepeatCellRequest()
                                .setCell(new CellData()
                                        .setUserEnteredFormat(new CellFormat()
                                                .setNumberFormat(new NumberFormat().setType("text"))))
                                .setRange(new GridRange()
                                        .setSheetId(sheetId)
                                        .setStartRowIndex(1)
                                        .setStartColumnIndex(0)
                                        .setEndColumnIndex(5))
                                .setFields("userEnteredFormat.numberFormat")));
                // The rename goes first in the batch, ahead of the formatting request.
                requests.add(0, request);
                batchUpdateSpreadsheetRequest.setRequests(requests);

                sheets.spreadsheets()
                        .batchUpdate(sid, batchUpdateSpreadsheetRequest)
                        .execute();
            }

            Type valueRangeType = new TypeToken<ValueRange>() {
            }.getType();
            Log.d("GPSFC", "aa_valueRangeType " + valueRangeType);
            Log.d("GPSFC", "aa_valueRange " + writeRange);
            Log.d("GPSFC", "aa_write " + writeJson);
            ValueRange vRange = new Gson().
                    fromJson(writeJson, valueRangeType);
            sid = sheetIds.getAdditionalAttributeSheetId();
            if (!sid.equals("")) {
                String range = writeRange;
                // Writes the parsed ValueRange into writeRange with user-entered parsing and keeps
                // the updated row count as the result.
                updateValuesResponse = sheets.spreadsheets()
                        .values().update(sid, range, vRange)
                        .setValueInputOption("USER_ENTERED")
                        .execute().getUpdatedRows();
                Log.d("GPSFC", "aa_updatedRow " + updateValuesResponse);

                // The pacing count here comes from countImportedProducts, not the countProducts
                // used in onPreExecute.
                int count = new SheetSyncManager(instance).countImportedProducts();

                count = count + 1;
                Log.d("do_in_pStatus", "" + progress);
                Log.d("lastCount", "" + itemCount);
                Log.d("count+1", "" + count);
                if (count <= 25) {
                    while (progress < 100) {
                        progress += 1;
                        try {

                            publishProgress(progress);
                            //Here we put the thread into sleep mode to simulate process
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }


                } else {
                    if (itemCount <= count) {
                        try {

                            publishProgress(progress);
                            //Here we put the thread into sleep mode to simulate process
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }


            }
            return updateValuesResponse;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            loadingBar.setProgress(progress);
            progressPercentText.setText(String.valueOf(progress) + "%");
        }

        @Override
        protected void onPostExecute(Integer result) {
            int count = new SheetSyncManager(instance).countImportedProducts();
            count = count + 1;
            Log.d("count+1log", "" + count);
            // Closes the dialog when itemCount matches the imported product count plus one, i.e.
            // after the final batch.
            if (itemCount == count) {
                dismissSyncProgressOnDone();
            }
        }


    }
}
