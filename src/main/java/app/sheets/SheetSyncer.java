/*
 * Exports order data to Google Sheets, fetches a spreadsheet's query output as text, and posts
 * single orders to a store's REST orders endpoint using OAuth 1.0a query signing.
 * runPercentUpdate, uploadOrders and createSpreadsheet copy their arguments into fields of
 * SheetSyncer, start an AsyncTask that reads those fields as its input, and block on get() until
 * it returns. Progress is kept in the static progressValue and progressPercent and drawn into
 * static views of ImportExportFragment. The onPreExecute methods advance it, mostly in steps sized
 * for batches of 25 orders, doInBackground animates it after the network call, and onPostExecute
 * closes the dialog. Failures are parked in lastFetchError, lastCreateError or lastError and
 * turned into a Play Services dialog, an authorization screen with request code 1001, or a toast.
 */
package app.sheets;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.util.Pair;

import app.importexport.ImportExportFragment;
import app.store.records.model.ConfigRecord;
import sales.order.sheets.OrderSheetManager;

import com.google.android.gms.auth.GoogleAuthException;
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
import com.google.api.services.sheets.v4.model.UpdateValuesResponse;
import com.google.api.services.sheets.v4.model.ValueRange;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderFragment;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderListFragment;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.GoogleSyncHelper;
import com.elveren.advance_product_catalog.R;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.HttpResponse;

import java.io.BufferedReader;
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import org.json.JSONException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import cz.msebera.android.httpclient.client.methods.HttpPut;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.util.EntityUtils;
import com.github.scribejava.core.services.HMACSha1SignatureService;
import com.github.scribejava.core.services.TimestampServiceImpl;

/**
 * Keeps its inputs in instance fields that every entry call overwrites, and its progress and error
 * state in static fields shared by all instances, so a task always works with whatever the latest
 * call stored.
 */
public class SheetSyncer {
    /**
     * Selects what the tasks do. The code tests for "OrderSpreadsheetId", "OrderProductDetail",
     * "SalesOrderSpreadSheet" and "UserDefinedOrder"; any other value falls to a default branch or
     * leads to no work.
     */
    private String taskMode;
    /**
     * A1-notation range passed unchanged to values().update by OrderSheetUploader and
     * SheetValueUpdater.
     */
    private String valueRange;
    /**
     * Failure from OrderSheetUploader or SheetValueUpdater, stored just before handleSyncError
     * reads it.
     */
    private Exception lastError = null;
    /**
     * Query URLs that end in "access_token="; fetchRemoteContent appends the encoded token to
     * whichever one it is given.
     */
    private String requestUrl = "", importUrl="";
    /**
     * Shows the Play Services error dialog for the connection status code carried by a
     * GooglePlayServicesAvailabilityIOException.
     */
    private GoogleSyncHelper playServicesDialog;
    /**
     * Integer percent shared by the fetch, create and upload tasks. Batch steps add to it, the
     * animation loops raise it to 100, and dismissProgressDialog or resetProgressDialog set it
     * back to 0.
     */
    public static int progressValue;
    /**
     * Two-decimal percent used only by SheetValueUpdater. The dialog-closing helpers reset
     * progressValue but leave this value unchanged, so it carries over between runs.
     */
    public static Double progressPercent = 0D;
    /**
     * Header labels for createHeadersSheet, assigned from the list that createSpreadsheet
     * receives.
     */
    public ArrayList<String> headerNames;
    /**
     * Index of the order being written. runPercentUpdate and uploadOrders set it, and
     * SheetValueUpdater.onPostExecute advances it.
     */
    private int currentIndex;
    /**
     * orderCount sizes the progress steps, and orderCount + 1 marks the final write. itemSize and
     * itemIndex track the item within the current order for the per-item export.
     */
    private int orderCount, itemSize, itemIndex;
    /**
     * Firm settings loaded in the constructor. They supply the spreadsheet id for each mode
     * through getTextK, getTextM and getOrderImportSheetId.
     */
    private ConfigRecord settingsStore = null;
    private AppUtils prefsHelper = null;
    /**
     * Set only by the "order_total_count" fetch. showImportProgress uses it to pick the dialog
     * label, and it keeps its last value across later fetches.
     */
    private String requestType;
    /**
     * Static so that the fetch task and handleLastError can share it. Holds the most recent fetch
     * or token failure.
     */
    public static Exception lastFetchError;
    /**
     * writeBody is the JSON text of a ValueRange, which Gson parses before each write.
     * userSpreadsheetId is the target spreadsheet for the "UserDefinedOrder" mode.
     */
    private String writeBody, userSpreadsheetId;
    /**
     * Counter passed in by the caller. It is compared with orderCount + 1 or with the unsynced
     * order count to detect the final write, and with 25 or 3 to decide when the dialog opens.
     */
    private int totalCount;
    /**
     * Last spreadsheet returned by a create call. It is static, so it stays readable after
     * createSpreadsheet returns.
     */
    public static Spreadsheet spreadSheetInstance;
    /**
     * Last failure caught inside SpreadsheetCreator.doInBackground.
     */
    public static Exception lastCreateError;
    /**
     * Supplies the unsynced-order count that SheetValueUpdater uses for its percent step and its
     * animation choice.
     */
    private OrderSheetManager orderRepository;
    /**
     * HTTP status of the latest OrderPostTask request, or null after an exception. It is static,
     * so every task shares it.
     */
    public static Integer lastHttpStatus;

    /**
     * Counts non-final batch steps. Nothing here resets it.
     */
    public static int packetCounter = 1;

    /**
     * Title of the spreadsheet most recently created by createHeadersSheet: "Orders" followed by
     * the formatted current date and time.
     */
    String sheetName = "";

    /**
     * Needs MainActivity.instance to be set, because every helper is built from it. The firm
     * settings are read here once and reused by every later call on this instance.
     */
    public SheetSyncer() {
        playServicesDialog = new GoogleSyncHelper(MainActivity.instance);
        prefsHelper = new AppUtils(MainActivity.instance);
        settingsStore = new ConfigRecord();
        settingsStore = prefsHelper.loadCurrentFirmSettings();
        CatalogDatabaseHelper dataProvider = new CatalogDatabaseHelper(MainActivity.instance);
        orderRepository = new OrderSheetManager(
                MainActivity.instance
        );
    }

    /**
     * Posts to the UI thread, dismisses progressDialog3 (which must already exist), and puts
     * progressValue back to 0 so the next task starts its steps from zero.
     */
    private void dismissProgressDialog() {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ImportExportFragment();
                ImportExportFragment.progressDialog3.dismiss();
                progressValue = 0;
            }
        });
    }

    /**
     * Same steps as dismissProgressDialog. The fetch, upload and per-item update tasks call this
     * one when they finish.
     */
    private void resetProgressDialog() {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ImportExportFragment();
                ImportExportFragment.progressDialog3.dismiss();
                progressValue = 0;
            }
        });
    }

    /**
     * Opens the progress dialog with the create-sheet label. Each create run calls it at most
     * once, from onPreExecute, on the first step after a reset or when totalCount is 25 or less.
     */
    private void showCreateSheetProgress() {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImportExportFragment importExportFragment = new ImportExportFragment();
                importExportFragment.showProgressDialog(MainActivity.instance.getString(R.string.create_sheet_progress));
            }
        });
    }
    /**
     * Opens the progress dialog with the write label; the upload and per-item update tasks use it.
     */
    private void showWriteProgress() {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImportExportFragment importExportFragment = new ImportExportFragment();
                importExportFragment.showProgressDialog(MainActivity.instance.getString(R.string.create_sheet_write_progress));
            }
        });
    }
    /**
     * Picks the label from requestType: the order count fetch gets the write label, while the
     * import fetch or a null requestType gets the import label. The null test keeps equals from
     * being called on null.
     */
    private void showImportProgress() {
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImportExportFragment importExportFragment = new ImportExportFragment();
                if (requestType != null) {
                    if (requestType.equals("order_total_count")) {
                        importExportFragment.showProgressDialog(MainActivity.instance.getString(R.string.create_sheet_write_progress));
                    } else {
                        importExportFragment.showProgressDialog(MainActivity.instance.getString(R.string.import_sheet_write_progress));
                    }
                } else {
                    importExportFragment.showProgressDialog(MainActivity.instance.getString(R.string.import_sheet_write_progress));
                }
            }
        });
    }
    /**
     * Stores the arguments for SheetValueUpdater and blocks until it finishes. Returns the number
     * of updated rows as a Double, 0.0 when taskMode is not "UserDefinedOrder", or null when the
     * write threw and handleSyncError has reported it.
     */
    public Double runPercentUpdate(String userSpreadsheetId, String write, String valueRange, int totalCount, String taskMode, int currentIndex,int orderCount, int itemSize, int itemIndex) throws InterruptedException, ExecutionException, JSONException {
        this.valueRange = valueRange;
        this.writeBody = write;
        this.totalCount = totalCount;
        this.taskMode = taskMode;
        this.currentIndex = currentIndex;
        this.orderCount = orderCount;
        this.itemIndex = itemIndex;
        this.itemSize = itemSize;
        this.userSpreadsheetId = userSpreadsheetId;
        return new SheetValueUpdater(MainActivity.sheetsCredential).execute().get();
    }

    /**
     * Returns the query response text, null if the fetch task failed, or an empty string when the
     * type is unknown or the chosen sheet id is empty. "order_total_count" reads the order import
     * sheet id from the settings, while "import_order_total_count" uses the orderImportSheet
     * argument.
     */
    public String fetchSheetContent(String type, String sheetId, String orderImportSheet) throws InterruptedException, ExecutionException, JSONException {
        Log.d("sheetId", "" + orderImportSheet);
        String spreadSheetId = settingsStore.getOrderImportSheetId();
        if (type.equals("order_total_count")) {
            // The host can be replaced through the google.sheets.url system property.
            // fetchRemoteContent adds the token later, right after "access_token=".
            requestUrl = System.getProperty("google.sheets.url", "https://docs.google.com") + "/spreadsheets/d/" + spreadSheetId + "/gviz/tq?&access_token=";
            Log.d("requestUrl", "" + requestUrl);
            if (!spreadSheetId.equals("")) {
                // Only this branch records requestType, which changes the label that
                // showImportProgress chooses.
                requestType = type;
                SheetFetchTask fetchSpreadsheetTask = new SheetFetchTask();
                // get() blocks this thread until doInBackground returns its text or null.
                return fetchSpreadsheetTask.execute(requestUrl).get();
            }
        }else if (type.equals("import_order_total_count")) {
            // Any exception here, including a null orderImportSheet or a failed task, is logged
            // and ends in the empty-string return below.
            try {
                importUrl = System.getProperty("google.sheets.url", "https://docs.google.com") + "/spreadsheets/d/" + orderImportSheet + "/gviz/tq?&access_token=";
                Log.d("orderImportRequestUrl", "" + importUrl);
                if (!orderImportSheet.equals("")) {
                    SheetFetchTask fetchSpreadsheetTask = new SheetFetchTask();
                    return fetchSpreadsheetTask.execute(importUrl).get();
                }
            }catch (Exception e){
                e.printStackTrace();
                e.getMessage();
                Log.d("ErrorOrderImport",""+e.getMessage());
            }
        }
        Log.d("requestUrl", "" + requestUrl);

        return "";
    }

    /**
     * Fetches one URL with an OAuth token appended and returns the body as text. onPreExecute
     * advances progress on the calling thread, doInBackground reads the response and animates, and
     * onPostExecute closes the dialog whether or not the fetch worked.
     */
    public class SheetFetchTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            String response;
            try {
                // Only the first argument is read; fetchSheetContent passes exactly one URL.
                String mUrl = strings[0];
                response = fetchRemoteContent(mUrl);
                return response;
            } catch (Exception e) {
                // fetchRemoteContent handles its own failures, so this catch only sees what
                // escapes it, such as a missing URL argument.
                lastFetchError = e;
                handleLastError();
            }
            // A null result tells the caller of fetchSheetContent that the fetch failed.
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the thread that called execute, before doInBackground starts.
            startFetchProgress();
        }

        /**
         * Runs on the background thread after the response is read. With 25 or fewer orders it
         * raises progressValue by 1 every 100 ms until it reaches 100, so starting from 0 it takes
         * about ten seconds. With more orders it republishes the current value once, and only when
         * totalCount is not above countL.
         */
        private void animateFetch(int countL) {
            if (countL <= 25) {
                while (progressValue < 100) {
                    int newValue = progressValue + 1;
                    try {
                        progressValue = newValue;
                        publishProgress(progressValue);
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else if (totalCount <= countL)
                try {
                    publishProgress(progressValue);
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Uses the shared progressValue rather than the published values. It writes to the
            // static views of ImportExportFragment, which must have been created.
            ImportExportFragment.loadingBar.setProgress(progressValue);
            ImportExportFragment.progressPercentText.setText(progressValue+"%");
        }

        /**
         * Uses orderCount from the latest entry call. More than 25 orders advance progress by one
         * batch step; otherwise it moves by a single point.
         */
        private void startFetchProgress() {
            int count = orderCount;
            if (count > 25) updateFetchProgress(count);
            else advanceFetchStatus();
        }

        /**
         * The branch where totalCount equals count adds mod + div. Every other call adds div
         * and counts one more packet.
         */
        private void advanceFetchBatch(int div, int mod, int count) {

            // count arrives as orderCount + 1. With orderCount 60, updateFetchProgress yields div
            // 33 and mod 1, so the two earlier batches add 33 each and the final one adds 34,
            // reaching exactly 100.
            if (totalCount == count) {
                progressValue = progressValue + ( mod + div);
            } else {

                Log.d("ifelse_pStatus", "lastPack" + progressValue);
                packetCounter++;
                progressValue = progressValue + div;
            }

        }

        @Override
        protected void onPostExecute(String s) {
            // Closes the dialog and zeroes progressValue on success and failure alike.
            resetProgressDialog();
        }

        /**
         * Gets a fresh token, calls the URL with it and returns the body. Returns null when the
         * token or the request fails, and every such failure is passed to handleLastError.
         */
        private String fetchRemoteContent(String url) {
            InputStream inputStream = null;
            String response_str = null;
            String token;
            try {
                // When pendingAction is "orderImportFromDrive", ImportExportFragment's
                // orderCredential supplies the token; every other fetch uses OrderFragment's
                // credential.
                if ((ImportExportFragment.pendingAction != null) && (ImportExportFragment.pendingAction.equals("orderImportFromDrive"))) {
                    token = ImportExportFragment.orderCredential.getToken();
                } else {
                    token = OrderFragment.credential.getToken();
                }
            } catch (IOException | GoogleAuthException e) {
                // getToken can fail with UserRecoverableAuthException, which is a
                // GoogleAuthException; handleLastError then opens the consent screen that comes
                // with it.
                e.printStackTrace();
                Log.d("Error", "" + e.getMessage());
                lastFetchError = e;
                Log.d("NotFound", "" + e);
                handleLastError();
                return null;
            }
            try {
                // The token is URI-encoded so that characters in it do not break the query string.
                String target = url + Uri.encode(token);
                URL urlBuilder = new URL(target);
                HttpURLConnection urlConnection = (HttpURLConnection) urlBuilder.openConnection();
                // Waits up to 15 s to connect and 20 s between reads before throwing; the catch
                // below handles the timeout.
                urlConnection.setReadTimeout(20000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
                // readStream also closes the stream; the finally block below closes it again when
                // it was opened.
                response_str = readStream(inputStream);
                // The animation runs only after a successful read, so a failed request leaves
                // progressValue where onPreExecute put it.
                animateFetch(orderCount);
            } catch (Exception e) {
                lastFetchError = e;
                Log.d("NotFound", "" + e);
                handleLastError();
            } finally{
                if (inputStream != null) {
                    try {
                        inputStream.close ();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d("Error", "" + (e.getMessage()));
                        lastFetchError = e;
                        Log.d("NotFound", "" + e);
                        handleLastError();
                    }
                }
            }
            // Stays null when connecting or reading fails before readStream returns.
            return response_str;
        }

        /**
         * Splits the order count into batches of 25 and adds one batch's share of 100 to
         * progressValue.
         */
        private void updateFetchProgress(int count) {
            Log.d("if_onPreExecutepStatus", "" + progressValue);
            int counterValue = count / 25;
            int d = Math.round(counterValue);
            Log.d("onPreExecute_value", "" + d);
            int index = count % 25;
            Log.d("modulousValueee", "" + index);
            // count % 25 is always below 25, so d becomes count / 25 + 1. With count 60, d is 3;
            // with count 50, d is also 3.
            if (index < 25) {
                d = d + 1;
                Log.d("newMod", "" + d);
            } else {
                d = 0;
            }
            // div is each batch's whole-number share of 100, and mod is the remainder left for the
            // final batch. With d equal to 3, div is 33 and mod is 1.
            int div = Math.round(100 / d);
            Log.d("packetDivValue", "" + div);
            int mod = 100 % d;
            Log.d("packetModValue", "" + mod);
            // advanceFetchBatch compares count + 1 with totalCount to spot the final batch.
            advanceFetchBatch(div, mod, count + 1);
            // This path opens the dialog only when totalCount is exactly 25.
            if (totalCount == 25) {
                showImportProgress();
            }
        }

        /**
         * Adds one point. The dialog opens only on the first call after a reset, when
         * progressValue goes from 0 to 1.
         */
        private void advanceFetchStatus() {
            Log.d("else_onPreExecute", "onPreExecute");
            Log.d("else_onPreExepStatus", "" + progressValue);
            progressValue = progressValue + 1;
            if (progressValue == 1) showImportProgress();
        }
    }

    /**
     * Called from background threads, so every UI action is posted with runOnUiThread. A Play
     * Services problem shows the availability dialog, a recoverable auth failure starts its
     * consent Intent with request code 1001, and any other failure shows the generic failure
     * toast.
     */
    private void handleLastError() {
        if (lastFetchError != null) {
            // The posted runnables read the static lastFetchError when they run, not when they are
            // posted.
            if (lastFetchError instanceof GooglePlayServicesAvailabilityIOException) {
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playServicesDialog.showPlayServicesError(((GooglePlayServicesAvailabilityIOException) lastFetchError).getConnectionStatusCode());
                    }
                });
            } else if (lastFetchError instanceof UserRecoverableAuthException) {
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Request authorization from the user.
                            MainActivity.instance.startActivityForResult(((UserRecoverableAuthException) lastFetchError).getIntent(), 1001);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            Log.d("mError", "" + lastFetchError.getMessage());
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Reads the whole stream line by line with the platform default charset and adds "\n" after
     * each line, so non-empty output ends with a newline. An IOException while reading returns the
     * text read so far, and the stream is closed in every case.
     */
    private String readStream(InputStream inputStream) {
        BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        StringBuilder response = new StringBuilder();
        try {
            while ((line = rd.readLine()) != null) {
                response.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response.toString();
    }

    /**
     * Blocks until SpreadsheetCreator finishes and returns the created spreadsheet, or null when
     * creation failed. mainListHeaders must hold Strings, because createHeadersSheet reads its
     * entries as String.
     */
    public Spreadsheet createSpreadsheet(String taskMode, ArrayList mainListHeaders) throws InterruptedException, ExecutionException, JSONException, UserRecoverableAuthIOException {
        this.taskMode = taskMode;
        return new SpreadsheetCreator(MainActivity.sheetsCredential, taskMode,mainListHeaders).execute().get();
    }

    /**
     * Creates one spreadsheet chosen by taskMode. "OrderSpreadsheetId" renames the previous order
     * spreadsheet and creates a fixed 20-column order sheet, "OrderProductDetail" creates an empty
     * product detail sheet, and any other mode builds the header row from headerNames.
     */
    private class SpreadsheetCreator extends AsyncTask<Void, Integer, Spreadsheet> {
        private Sheets sheetsService = null;

        public SpreadsheetCreator(GoogleAccountCredential credential, String taskMode, ArrayList mainHeader) {
            // Each task builds its own Sheets client from the credential. The root URL can be
            // replaced through the google.sheets.url system property.
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheetsService = new Sheets.Builder(transport, jsonFactory, credential)
                    .setRootUrl(System.getProperty("google.sheets.url", Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(MainActivity.instance.getString(R.string.app_name))
                    .build();
            Log.d("mService",""+sheetsService);
            // Writes the outer headerNames field, which createHeadersSheet later reads on the
            // background thread.
            headerNames = mainHeader;
        }

        /**
         * Counts every order in the local database on the calling thread instead of using
         * orderCount. It then takes one batch step for more than 25 orders, or a single point
         * otherwise.
         */
        @Override
        protected void onPreExecute() {
            int count = new CatalogDatabaseHelper(MainActivity.instance)
                    .getAllOrders(false).size();
            Log.d("getAllOrder", "" + count);
            if(count > 25){
                updateRowProgress(count);
            }else {
                advanceStatus();
            }
        }

        @Override
        protected Spreadsheet doInBackground(Void... voids) {
            try {
                // Mode names are compared exactly. createSpreadsheet sets taskMode just before
                // execute.
                if (taskMode.equals("OrderSpreadsheetId")) {
                 return createOrderSheet();
                }else if(taskMode.equals("OrderProductDetail")) {
                    return createProductSheet();

                } else {
                    return createHeadersSheet();
                }

            } catch (Exception e) {
                // The exception is kept in the static lastCreateError and handled here. A Play
                // Services problem shows the availability dialog, a recoverable auth failure opens
                // its consent Intent with request code 1001, and anything else is only logged,
                // with no toast.
                Log.d("Exception", "" + e);
                lastCreateError = e;
                if (lastCreateError != null) {
                    if (lastCreateError instanceof GooglePlayServicesAvailabilityIOException) {
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    playServicesDialog.showPlayServicesError(((GooglePlayServicesAvailabilityIOException) lastCreateError).getConnectionStatusCode());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (lastCreateError instanceof UserRecoverableAuthIOException) {
                        MainActivity.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.instance.startActivityForResult(((UserRecoverableAuthIOException) lastCreateError).getIntent(), 1001);
                            }
                        });
                    } else {
                        Log.d("mLastError", "" + lastCreateError.getMessage());
                    }
                } else {
                    Log.d("mLastError", "" + lastCreateError.getMessage());
                }

                // Returning null makes createSpreadsheet return null to its caller.
                return null;
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            ImportExportFragment.loadingBar.setProgress(progressValue);
            ImportExportFragment.progressPercentText.setText(progressValue+"%");
        }

        /**
         * The parameter hides the static spreadSheetInstance, which doInBackground has already
         * set. The dialog is closed whatever the outcome.
         */
        @Override
        protected void onPostExecute(Spreadsheet spreadSheetInstance) {
            dismissProgressDialog();
        }

        /**
         * Same final-batch rule as advanceFetchBatch: the step matching totalCount adds mod + div,
         * and every other step adds div and counts a packet.
         */
        private void advanceBatch(int div, int mod, int count) {
            if (totalCount ==  count) {
                progressValue = progressValue + ( mod + div);
            } else {
                Log.d("ifelse_pStatus", "lastPack" + progressValue);
                packetCounter++;
                progressValue = progressValue + div;
            }
        }

        /**
         * Same batch arithmetic as updateFetchProgress, applied to the database order count. With
         * 30 orders, d is 2, div is 50 and mod is 0.
         */
        private void updateRowProgress(int count) {
            Log.d("if_onPreExecutepStatus", "" + progressValue);
            int abc = count/25;
            int d = Math.round(abc);
            Log.d("onPreExecute_value", "" + d);
            int index = count % 25;
            Log.d("modulousValueee", "" + index);
            if(index < 25){
                d = d +1;
                Log.d("newMod",""+d);
            }else {
                d = 0;
            }
            int div = Math.round(100 / d);
            Log.d("packetDivValue",""+div);
            int mod = 100 % d;
            Log.d("packetModValue",""+mod);
            advanceBatch(div,mod, count + 1);
            // createSpreadsheet does not set totalCount, so this compares the value left by the
            // latest uploadOrders or runPercentUpdate call, or 0 on a new instance. A value of 25
            // or less opens the create dialog.
            if (totalCount <= 25) showCreateSheetProgress();

        }

        /**
         * Same animation as animateFetch. When countL is 25 or less it climbs to 100 in one-point
         * steps every 100 ms; otherwise it republishes once, provided totalCount is not above
         * countL.
         */
        private void animateProgressLoop(int countL) {
            if (countL <= 25) {
                while (progressValue < 100) {
                    int newValue = progressValue + 1;
                    try {
                        progressValue = newValue;
                        publishProgress(progressValue);
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else if (totalCount <= countL)
                try {
                    publishProgress(progressValue);
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }

        /**
         * Creates a spreadsheet titled "salesOrderProductDetail" whose only sheet has an 8-column,
         * 4000-row grid, and returns the API's response object.
         */
        private Spreadsheet createProductSheet() throws IOException {
            Spreadsheet spreadsheet = new Spreadsheet();
            SpreadsheetProperties spreadsheetProperties = new SpreadsheetProperties();
            String timeStamp = new AppUtils(MainActivity.instance).currentDateTimeFormatted();
            String sheetName = "salesOrderProductDetail";
            spreadsheetProperties.setTitle(sheetName);
            // String.valueOf(Locale.UK) gives "en_GB", the locale code written into the
            // spreadsheet properties.
            spreadsheetProperties.setLocale(String.valueOf(Locale.UK));
            List<Sheet> sheetList = new ArrayList<>();
            Sheet sheet1 = new Sheet();
            List<RowData> rowDataList = new ArrayList<>();
            // values stays empty, so the single row added below has no cells and the new sheet
            // starts without a header.
            ArrayList<CellData> values = new ArrayList<>();
            List<GridData> gridDataList = new ArrayList<>();
            GridData gridData = new GridData();
            /*Row Section*/
            rowDataList.add(new RowData().setValues(values));
            gridData.setRowData(rowDataList);
            gridDataList.add(gridData);
            sheet1.setData(gridDataList);
            SheetProperties sheetPropertiesObj = new SheetProperties();
            GridProperties gridPropertiesObj = new GridProperties();
            gridPropertiesObj.setColumnCount(8);
            gridPropertiesObj.setRowCount(4000);
            sheetPropertiesObj.setGridProperties(gridPropertiesObj);
            sheet1.setProperties(sheetPropertiesObj);
            sheetList.add(sheet1);
            spreadsheet.setSheets(sheetList);
            spreadsheet.setProperties(spreadsheetProperties);
            // Blocks this background thread on the API call. An IOException goes to the catch in
            // doInBackground; on success the result is also published in the static
            // spreadSheetInstance.
            spreadSheetInstance = sheetsService.spreadsheets().create(spreadsheet).execute();
            Log.d("spreadSheetInstances", "" + spreadSheetInstance);
            CatalogDatabaseHelper dataProvider = new CatalogDatabaseHelper(
                    MainActivity.instance
            );
            // orderCount here is whatever the latest uploadOrders or runPercentUpdate call stored,
            // because createSpreadsheet does not set it.
            int count = orderCount + 1;
            Log.d("do_in_pStatus", "" + progressValue);
            Log.d("lastCount", "" + totalCount);
            Log.d("count+1", "" + count);
            animateProgressLoop(count);
            return spreadSheetInstance;
        }

        /**
         * Renames any order spreadsheet recorded in the settings to "salesAssistOrder_backup",
         * then creates a new "salesAssistOrder" spreadsheet with a 20-cell header row.
         */
        private Spreadsheet createOrderSheet() throws IOException {
            SpreadsheetProperties spreadSheetPropertiesOld = new SpreadsheetProperties();
            Type valueRangeType = new TypeToken<ValueRange>() {
            }.getType();
            ValueRange mValueRange = null;
            mValueRange = new Gson().fromJson(writeBody, valueRangeType);
            // getTextK holds the id of the previous order spreadsheet. writeRangeValues reads the
            // same setting for the "OrderSpreadsheetId" mode.
            String spreadSheetId = settingsStore.getTextK();
            Log.d("Id", "" + spreadSheetId);
            // An empty id means there is no earlier spreadsheet, so nothing is renamed. If the API
            // cannot find a stored id, get() throws and no new spreadsheet is created.
            if (!spreadSheetId.equals("")) {
                // Rename the existing order spreadsheet before a new one is created
                String sheetTitleOld = "salesAssistOrder_backup";
                spreadSheetPropertiesOld.setTitle(sheetTitleOld);
                // setProperties only changes this local copy; the rename happens through the
                // batchUpdate below.
                Spreadsheet response1 = sheetsService.spreadsheets().get(spreadSheetId).execute();
                response1.setProperties(spreadSheetPropertiesOld);
                UpdateSpreadsheetPropertiesRequest updateSpreadSheetTitle = new UpdateSpreadsheetPropertiesRequest();
                updateSpreadSheetTitle.setProperties(spreadSheetPropertiesOld);
                // The "title" field mask limits the update to the title, so other spreadsheet
                // properties are left alone even though the properties object carries only a
                // title.
                updateSpreadSheetTitle.setFields("title");
                BatchUpdateSpreadsheetRequest batchUpdateRequest = new BatchUpdateSpreadsheetRequest();
                Request requestOld = new Request();
                requestOld.setUpdateSpreadsheetProperties(updateSpreadSheetTitle);
                List<Request> requests1 = new ArrayList<>();
                // A single request at index 0; this batch carries only the rename.
                requests1.add(0, requestOld);
                batchUpdateRequest.setRequests(requests1);
                Log.d("OrderSheetUpdated", "OrderSheetUpdated");
                sheetsService.spreadsheets().batchUpdate(spreadSheetId, batchUpdateRequest).execute();

            }
            Spreadsheet spreadsheet = new Spreadsheet();
            SpreadsheetProperties spreadsheetProperties = new SpreadsheetProperties();
            String sheetTitle = "salesAssistOrder";
            spreadsheetProperties.setTitle(sheetTitle);
            spreadsheetProperties.setLocale(String.valueOf(Locale.UK));
            List<Sheet> sheets = new ArrayList<>();
            Sheet sheet1 = new Sheet();
            /*header row*/
            List<RowData> rows = new ArrayList<>();
            // Column order follows the order of the add calls, not the numeric suffixes of the
            // cell variables. Every header cell gets a text number format.
            List<CellData> values = new ArrayList<>();
            List<GridData> gridDataList = new ArrayList<>();
            GridData gridDataObj = new GridData();
            CellData cellData = new CellData();
            cellData.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData.setUserEnteredValue(new ExtendedValue().setStringValue("Order Id"));
            values.add(cellData);
            CellData cellData1 = new CellData();
            cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Order Date"));
            values.add(cellData1);
            CellData cellData2 = new CellData();
            cellData2.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData2.setUserEnteredValue(new ExtendedValue().setStringValue("Delivery Date"));
            values.add(cellData2);
            CellData cellData3 = new CellData();
            cellData3.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData3.setUserEnteredValue(new ExtendedValue().setStringValue("Customer"));
            values.add(cellData3);
            CellData cellData4 = new CellData();
            cellData4.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData4.setUserEnteredValue(new ExtendedValue().setStringValue("Phone No."));
            values.add(cellData4);
            CellData cellData10 = new CellData();
            cellData10.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData10.setUserEnteredValue(new ExtendedValue().setStringValue("Customer Email"));
            values.add(cellData10);
            CellData cellData11 = new CellData();
            cellData11.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData11.setUserEnteredValue(new ExtendedValue().setStringValue("Billing Address"));
            values.add(cellData11);
            CellData cellData12 = new CellData();
            cellData12.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData12.setUserEnteredValue(new ExtendedValue().setStringValue("Shipping Address"));
            values.add(cellData12);
            CellData cellData13 = new CellData();
            cellData13.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData13.setUserEnteredValue(new ExtendedValue().setStringValue("Total Weight"));
            values.add(cellData13);
            CellData cellData14 = new CellData();
            cellData14.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData14.setUserEnteredValue(new ExtendedValue().setStringValue("Total Volume"));
            values.add(cellData14);
            CellData cellData15 = new CellData();
            cellData15.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData15.setUserEnteredValue(new ExtendedValue().setStringValue("Total Qty"));
            values.add(cellData15);
            CellData cellData16 = new CellData();
            cellData16.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData16.setUserEnteredValue(new ExtendedValue().setStringValue("Tax Amount"));
            values.add(cellData16);
            CellData cellData17 = new CellData();
            cellData17.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData17.setUserEnteredValue(new ExtendedValue().setStringValue("Shipping Amt"));
            values.add(cellData17);
            CellData cellData18 = new CellData();
            cellData18.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData18.setUserEnteredValue(new ExtendedValue().setStringValue("Discount Type"));
            values.add(cellData18);
            CellData cellData19 = new CellData();
            cellData19.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData19.setUserEnteredValue(new ExtendedValue().setStringValue("Discount"));
            values.add(cellData19);
            CellData cellData20 = new CellData();
            cellData20.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData20.setUserEnteredValue(new ExtendedValue().setStringValue("Additional Charges"));
            values.add(cellData20);
            CellData cellData21 = new CellData();
            cellData21.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData21.setUserEnteredValue(new ExtendedValue().setStringValue("Total Amount"));
            values.add(cellData21);
            CellData cellData5 = new CellData();
            cellData5.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData5.setUserEnteredValue(new ExtendedValue().setStringValue("Additional Information"));
            values.add(cellData5);
            CellData cellData6 = new CellData();
            cellData6.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData6.setUserEnteredValue(new ExtendedValue().setStringValue("Comment"));
            values.add(cellData6);
            CellData cellData9 = new CellData();
            cellData9.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
            cellData9.setUserEnteredValue(new ExtendedValue().setStringValue("Status"));
            values.add(cellData9);
            rows.add(new RowData().setValues(values));
            gridDataObj.setRowData(rows);
            gridDataList.add(gridDataObj);
            sheet1.setData(gridDataList);

            SheetProperties sheetPropertiesObj = new SheetProperties();
            GridProperties gridPropertiesObj = new GridProperties();
            // 20 columns, one for each header cell added above, in a 4000-row grid.
            gridPropertiesObj.setColumnCount(20);
            gridPropertiesObj.setRowCount(4000);
            sheetPropertiesObj.setGridProperties(gridPropertiesObj);
            sheet1.setProperties(sheetPropertiesObj);
            sheets.add(sheet1);

            spreadsheet.setSheets(sheets);
            spreadsheet.setProperties(spreadsheetProperties);
            // The API assigns the new spreadsheet's id; it comes back in the response and is also
            // kept in spreadSheetInstance.
            spreadSheetInstance = sheetsService.spreadsheets().create(spreadsheet).execute();
            Log.d("spreadSheetInstances", "" + spreadSheetInstance);
            int count = orderCount + 1;
            Log.d("do_in_pStatus", "" + progressValue);
            Log.d("lastCount", "" + totalCount);
            Log.d("count+1", "" + count);
            animateProgressLoop(count);
            return spreadSheetInstance;
        }
        /**
         * Adds one point and opens the create dialog only on the first step after a reset.
         */
        private void advanceStatus() {
            Log.d("else_onPreExecute", "onPreExecute");
            Log.d("else_onPreExepStatus", "" + progressValue);
            progressValue = progressValue + 1;

            if (progressValue == 1)
                showCreateSheetProgress();
        }

        /**
         * Creates a spreadsheet titled "Orders" plus the current formatted date and time. Its
         * header row lists the recognized labels from headerNames in list order.
         */
        private Spreadsheet createHeadersSheet() throws IOException {
            Spreadsheet spreadsheet = new Spreadsheet();
            SpreadsheetProperties spreadsheetProperties = new SpreadsheetProperties();
            AppUtils util = new AppUtils(MainActivity.instance);
            String timestamp = util.currentDateTimeFormatted();
             // Also stored in the outer sheetName field.
             sheetName = "Orders"+timestamp;
             Log.d("sheetName",""+sheetName);
            spreadsheetProperties.setTitle(sheetName);
            spreadsheetProperties.setLocale(String.valueOf(Locale.UK));
            List<Sheet> sheetList = new ArrayList<>();
            Sheet sheet1 = new Sheet();
            /*header row*/
            List<RowData> rowDataList = new ArrayList<>();
            List<CellData> values = new ArrayList<>();
            List<GridData> gridDataList = new ArrayList<>();
            GridData gridDataObj = new GridData();

            // Each entry is trimmed and compared with the known labels. Because the labels are
            // distinct, an entry adds at most one cell, an unknown entry adds none, and a repeated
            // entry adds a repeated column. Some labels are renamed in the sheet: "Customers"
            // becomes "Customer", "Phone No" becomes "Phone No.", "Tax Class" becomes "Tax Class
            // Name" and "Shipping Amount" becomes "Shipping Amt".
            for (int i = 0; i < headerNames.size(); i++) {

                if (headerNames.get(i).trim().equals("Order Id")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Order Id"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Order Id No")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Order Id No"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Order Series")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Order Series"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Order Date")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Order Date"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Delivery Date")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Delivery Date"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Customers")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Customer"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Customer Code")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Customer Code"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Phone No")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Phone No."));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Product Name")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Product Name"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Product Qty")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Product Qty"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Unit")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Unit"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Price/Unit")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Price/Unit"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Amount")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Amount"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Product Code")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Product Code"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("City")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("City"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Customer Email")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Customer Email"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Billing Address")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Billing Address"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Shipping Address")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Shipping Address"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Total Weight")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Total Weight"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Total Volume")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Total Volume"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Total Qty")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Total Qty"));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Tax Class")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Tax Class Name"));
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Product Tax Amount")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Product Tax Amount"));
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Tax Amount")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Tax Amount"));
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Shipping Value")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Shipping Value"));
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Shipping Amount")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Shipping Amt"));
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Discount Type")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Discount Type"));
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Discount Value")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Discount Value"));
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Discount")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Discount"));
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Additional Charges")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Additional Charges"));
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Total Amount")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Total Amount"));
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Grand Total Amount")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Grand Total Amount"));
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Additional Information")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Additional Information"));
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Comment")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Comment"));
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    values.add(cellData1);
                }
                if (headerNames.get(i).trim().equals("Order Status")) {
                    CellData cellData1 = new CellData();
                    cellData1.setUserEnteredValue(new ExtendedValue().setStringValue("Order Status"));
                    cellData1.setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text")));
                    values.add(cellData1);
                }
            }
            /*Row Section*/
            rowDataList.add(new RowData().setValues(values));
            gridDataObj.setRowData(rowDataList);
            gridDataList.add(gridDataObj);
            sheet1.setData(gridDataList);

            SheetProperties sheetPropertiesObj = new SheetProperties();
            GridProperties gridPropertiesObj = new GridProperties();
            // The column count is the number of entries, including unrecognized ones that add no
            // header cell, so such extra columns have no header.
            gridPropertiesObj.setColumnCount(headerNames.size());
            gridPropertiesObj.setRowCount(4000);
            sheetPropertiesObj.setGridProperties(gridPropertiesObj);
            sheet1.setProperties(sheetPropertiesObj);
            sheetList.add(sheet1);

            spreadsheet.setSheets(sheetList);
            spreadsheet.setProperties(spreadsheetProperties);
            spreadSheetInstance = sheetsService.spreadsheets().create(spreadsheet).execute();
            Log.d("spreadSheetInstances", "" + spreadSheetInstance);
            CatalogDatabaseHelper dataProvider = new CatalogDatabaseHelper(
                    MainActivity.instance
            );
            int count = orderCount + 1;
            Log.d("do_in_pStatus", "" + progressValue);
            Log.d("lastCount", "" + totalCount);
            Log.d("count+1", "" + count);
            animateProgressLoop(count);
            return spreadSheetInstance;
        }


    }

    public void setHeaders(ArrayList<String> headerNames) {

    }

    /**
     * Stores the arguments and blocks on OrderSheetUploader. "SalesOrderSpreadSheet" uses
     * OrderFragment's credential, and every other mode uses the main Sheets credential. Returns
     * the updated row count, 0 when no spreadsheet id is known for the mode, or null when the
     * write threw.
     */
    public Integer uploadOrders(String userSpreadsheetId, String write, String valueRange, int totalCount, String taskMode, int currentIndex, int orderCount,
                                int itemSize, int itemIndex) throws InterruptedException, ExecutionException, JSONException {
        this.valueRange = valueRange;
        this.writeBody = write;
        this.totalCount = totalCount;
        this.taskMode = taskMode;
        this.currentIndex = currentIndex;
        this.orderCount = orderCount;
        this.itemIndex = itemIndex;
        this.itemSize = itemSize;
        this.userSpreadsheetId = userSpreadsheetId;
        if (taskMode.equals("SalesOrderSpreadSheet")) {
            return new OrderSheetUploader(OrderFragment.credential).execute().get();
        } else {
            return new OrderSheetUploader(MainActivity.sheetsCredential).execute().get();
        }
    }

    /**
     * Writes writeBody into valueRange of the spreadsheet picked by taskMode. For the two export
     * modes it first retitles the spreadsheet and sets text format below the header.
     */
    private class OrderSheetUploader extends AsyncTask<Void, Integer, Integer> {
        private Sheets sheetsService = null;

        /**
         * Builds a Sheets client from whichever credential uploadOrders chose, with the same
         * optional root URL override.
         */
        public OrderSheetUploader(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheetsService = new Sheets.Builder(transport, jsonFactory, credential)
                    .setRootUrl(System.getProperty("google.sheets.url", Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(MainActivity.instance.getString(R.string.app_name))
                    .build();
        }

        @Override
        protected void onPreExecute() {
            // orderCount from the latest uploadOrders call sizes the step.
            int count = orderCount;
            Log.d("orderCount", "" + count);
            Log.d("orderSizeee", "" + orderCount);
            // Only the two export modes move progress before the write; the import mode and any
            // other mode start without a step.
            if (taskMode.equals("OrderSpreadsheetId")){
                updateWriteProgress(count);

            }else if (taskMode.equals("OrderProductDetail")){
                updateWriteProgress(count);
            }

        }

        // Progress is only advanced before the write when at least 25 rows are expected
        private void updateWriteProgress(int count) {
            if (totalCount == 25 || totalCount > 25) {
                if (count > 25) {
                    updateBatchProgress(count);
                } else {
                    advanceWriteStatus();
                }
            }
        }

        /**
         * Any exception from writeRangeValues is stored in lastError and reported through
         * handleSyncError, and the task then returns null.
         */
        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                return writeRangeValues();

            } catch (Exception e) {
                Log.d("Exception", "" + e);
                lastError = e;
                handleSyncError();
                return null;
            }
        }

        /**
         * Inline form of the batch step, with the same d, div and mod as updateFetchProgress; the
         * final step is taken when totalCount equals count + 1. With orderCount 30, div is 50 and
         * mod is 0, so two steps bring progress to 100.
         */
        private void updateBatchProgress(int count) {
            Log.d("if_onPreExecutepStatus", "" + progressValue);

            int abc = count/25;
            int d = Math.round(abc);
            Log.d("onPreExecute_value", "" + d);
            int index = count % 25;
            Log.d("modulousValueee", "" + index);
            if(index < 25){
                d = d +1;
                Log.d("newMod",""+d);
            }else {
                d = 0;
            }
            int div = Math.round(100 / d);
            Log.d("packetDivValue",""+div);
            int mod = 100 % d;
            Log.d("packetModValue",""+mod);
            if (totalCount == (count + 1)) {
                progressValue = progressValue + (mod + div);
            } else {
                Log.d("ifelse_pStatus", "lastPack" + progressValue);
                packetCounter++;
                progressValue = progressValue + div;
            }

            // Opens the write dialog only when totalCount is exactly 25.
            if (totalCount == 25){
                showWriteProgress();
            }
        }

        /**
         * Adds one point and opens the write dialog only on the first step after a reset.
         */
        private void advanceWriteStatus() {
            Log.d("else_onPreExecute", "onPreExecute");
            Log.d("else_onPreExepStatus", "" + progressValue);
            progressValue = progressValue + 1;
            if (progressValue == 1)
                showWriteProgress();
        }

        /**
         * Called with orderCount + 1 after a successful write. A count of 25 or less animates to
         * 100 in one-point steps every 100 ms; otherwise the current value is republished once
         * when totalCount is not above count.
         */
        private void animateProgress(int count) {
            if (count <= 25) {
                while (progressValue < 100) {
                    int newValue = progressValue + 1;
                    try {
                        progressValue = newValue;
                        publishProgress(progressValue);
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (totalCount <= count) {
                    try {
                        publishProgress(progressValue);
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
                ImportExportFragment.loadingBar.setProgress(progressValue);
            ImportExportFragment.progressPercentText.setText(progressValue+"%");
        }

        /**
         * For the two export modes the dialog closes only after the final write, when totalCount
         * equals orderCount + 1. In other modes this task leaves the dialog open.
         */
        @Override
        protected void onPostExecute(Integer value) {
            if (taskMode.equals("OrderSpreadsheetId")) {

                if (totalCount == orderCount + 1) {

                    resetProgressDialog();
                }

            }else if (taskMode.equals("OrderProductDetail")) {

                if (totalCount == orderCount + 1) {

                    resetProgressDialog();
                }

            }

        }

        /**
         * Picks the spreadsheet id from the settings by mode, retitles the spreadsheet and formats
         * its data area for the export modes, then writes the parsed values and returns the
         * updated row count. An unknown mode or an empty id returns 0 with no API call.
         */
        private Integer writeRangeValues() throws IOException {
            Type valueRangeType = new TypeToken<ValueRange>() {
            }.getType();
            Log.d("valueRangeType", "" + valueRangeType);
            Log.d("valueRange", "" + valueRange);
            Log.d("write", "" + writeBody);
            // writeBody must be the JSON form of a ValueRange; Gson maps its fields onto the
            // model.
            ValueRange mValueRange = new Gson().fromJson(writeBody, valueRangeType);
            String spreadSheetId = "";
            SpreadsheetProperties properties = new SpreadsheetProperties();
            // Order export: the id comes from the same setting createOrderSheet renames, and the
            // title is reset to "salesAssistOrder".
            if (taskMode.equals("OrderSpreadsheetId")) {
                spreadSheetId = settingsStore.getTextK();
                String sheetTitle = "salesAssistOrder";
                properties.setTitle(sheetTitle);
            } else if (taskMode.equals("SalesOrderSpreadSheet")) {
                // Import mode: writes into the order import sheet and keeps its title.
                spreadSheetId = settingsStore.getOrderImportSheetId();
            }else if (taskMode.equals("OrderProductDetail")) {
                // Product detail export: its own spreadsheet id and its own title.
                spreadSheetId = settingsStore.getTextM();
                String sheetTitle = "salesOrderProductDetail";
                properties.setTitle(sheetTitle);
            }
            // The import mode skips retitling and formatting and goes straight to the value write.
            if((!taskMode.equals("SalesOrderSpreadSheet")) && (!spreadSheetId.equals(""))) {
                Spreadsheet response = sheetsService.spreadsheets().get(spreadSheetId).execute();
                response.setProperties(properties);
                UpdateSpreadsheetPropertiesRequest updateSpreadSheetTitle = new UpdateSpreadsheetPropertiesRequest();
                updateSpreadSheetTitle.setProperties(properties);
                updateSpreadSheetTitle.setFields("title");
                BatchUpdateSpreadsheetRequest batchUpdateRequest = new BatchUpdateSpreadsheetRequest();
                Request requestOld = new Request();
                requestOld.setUpdateSpreadsheetProperties(updateSpreadSheetTitle);
                List<Request> requests = new ArrayList<>();
                // GridRange needs the first sheet's numeric sheetId, not the spreadsheet id.
                Sheet sheet11 = response.getSheets().get(0);
                int sheetId = sheet11.getProperties().getSheetId();
                // Format every cell below the header row as plain text
                Request req = new Request()
                        .setRepeatCell(new RepeatCellRequest()
                                .setCell(new CellData()
                                        .setUserEnteredFormat(new CellFormat()
                                                .setNumberFormat(
                                                        new NumberFormat().setType("text")
                                                )
                                        )

                                )
                                .setRange(new GridRange()
                                        .setSheetId(sheetId)
                                        .setStartRowIndex(1)
                                        .setStartColumnIndex(0)
                                )
                                .setFields("userEnteredFormat.numberFormat")
                        );
                requests.add(req);
                // Inserted at index 0 so the title update comes before the format request;
                // batchUpdate applies requests in list order.
                requests.add(0, requestOld);
                batchUpdateRequest.setRequests(requests);
                sheetsService.spreadsheets().batchUpdate(spreadSheetId, batchUpdateRequest).execute();

            }
            // USER_ENTERED makes the API parse each value as if it were typed into the sheet,
            // rather than storing it as raw text.
            if ((spreadSheetId != null) && (!spreadSheetId.equals(""))) {
                UpdateValuesResponse result2 = sheetsService.spreadsheets().values().update(spreadSheetId, valueRange, mValueRange)
                        .setValueInputOption("USER_ENTERED")
                        .execute();
                int updatedRow = result2.getUpdatedRows();
                Log.d("updatedRow", "" + updatedRow);
                int count = orderCount + 1;
                Log.d("do_in_pStatus", "" + progressValue);
                Log.d("lastCount", "" + totalCount);
                Log.d("count+1", "" + count);
                // Progress is animated only after a successful write.
                animateProgress(count);
                return updatedRow;
            }
            // Reached when the mode has no spreadsheet id, so nothing was written.
            return 0;
        }
    }

    /**
     * Same routing as handleLastError, applied to lastError. Here the recoverable case is
     * UserRecoverableAuthIOException, whose consent Intent is started with request code 1001.
     */
    private void handleSyncError() {
        if (lastError != null) {
            if (lastError instanceof GooglePlayServicesAvailabilityIOException) {
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playServicesDialog.showPlayServicesError(((GooglePlayServicesAvailabilityIOException) lastError).getConnectionStatusCode());
                    }
                });
            } else if (lastError instanceof UserRecoverableAuthIOException) {
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Request authorization from the user.
                            MainActivity.instance.startActivityForResult(((UserRecoverableAuthIOException) lastError).getIntent(), 1001);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            Log.d("mError", "" + lastError.getMessage());
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Per-item write for the "UserDefinedOrder" export. It tracks progress as a two-decimal
     * percent and moves the order and item cursors when it completes.
     */
    private class SheetValueUpdater extends AsyncTask<Void, Double, Double> {
        private Sheets sheetsService = null;

        /**
         * Built from the main Sheets credential by runPercentUpdate, with the same optional root
         * URL override.
         */
        public SheetValueUpdater(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            sheetsService = new Sheets.Builder(transport, jsonFactory, credential)
                    .setRootUrl(System.getProperty("google.sheets.url", Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(MainActivity.instance.getString(R.string.app_name))
                    .build();
        }

        /**
         * Any exception is stored in lastError and reported through handleSyncError, and the task
         * then returns null.
         */
        @Override
        protected Double doInBackground(Void... voids) {
            try {
                return writePercentValues();

            } catch (Exception e) {
                Log.d("Exception", "" + e);
                lastError = e;
                handleSyncError();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            // The step is 100 divided by the number of unsynced orders, rounded to two decimals.
            // With 3 orders it is 33.33, so progressPercent goes to 33.33, then 66.66, then 100.0
            // when totalCount reaches 3.
            Double orderTotal = (double) orderRepository.getUnsyncedOrders().size();
            Log.d("orderValue", " " + orderTotal);
            Log.d("if_onPreExecutepStatus", "" + progressPercent);
            Double step = 100.0 / orderTotal;
            Log.d("onPreExecute_valueUDd", "" + step);
            Log.d("onPreExecute_Double", "" + Double.valueOf(100.0 / orderTotal.doubleValue()));
            Double roundedStep = Math.round(step * 100) / 100.0;
            Log.d("data", "" + roundedStep);
            // When totalCount equals the unsynced order count, the percent is set to exactly 100.0
            // instead of adding another step, so a leftover such as 99.99 from three 33.33 steps
            // never shows.
            if (totalCount == orderTotal.doubleValue()) {
                progressPercent = 100.0;
            } else {
                progressPercent = Math.round((progressPercent.doubleValue() + roundedStep.doubleValue()) * 100) / 100.0;
            }
            // The write dialog opens only when totalCount is exactly 3.
            if (totalCount == 3) {
                showWriteProgress();
            }
        }

        /**
         * Only "UserDefinedOrder" has a target, userSpreadsheetId; any other mode returns 0.0
         * without calling the API. On every call the target is retitled with a fresh timestamp,
         * its data area below the header is formatted as text, and then the values are written.
         */
        public Double writePercentValues() throws IOException {
            Type valueRangeType = new TypeToken<ValueRange>() {
            }.getType();
            Log.d("valueRangeType", "" + valueRangeType);
            Log.d("valueRange", "" + valueRange);
            Log.d("write", "" + writeBody);
            ValueRange mValueRange = new Gson().fromJson(writeBody, valueRangeType);
            SpreadsheetProperties properties = new SpreadsheetProperties();
            String spreadSheetId;
            if (taskMode.equals("UserDefinedOrder")) {
                spreadSheetId = userSpreadsheetId;
                properties.setTitle("Orders" + new AppUtils(MainActivity.instance).currentDateTimeFormatted());
            } else {
                spreadSheetId = "";
            }
            // An empty id skips both the retitle and the write.
            if (!spreadSheetId.equals("")) {
                Spreadsheet response;
                // The IOException is logged and rethrown so that doInBackground routes it to
                // handleSyncError.
                try {
                    response = sheetsService.spreadsheets().get(spreadSheetId).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
                response.setProperties(properties);
                UpdateSpreadsheetPropertiesRequest updateSpreadSheetTitle = new UpdateSpreadsheetPropertiesRequest();
                updateSpreadSheetTitle.setProperties(properties);
                updateSpreadSheetTitle.setFields("title");
                BatchUpdateSpreadsheetRequest batchUpdateRequest = new BatchUpdateSpreadsheetRequest();
                Request requestOld = new Request();
                requestOld.setUpdateSpreadsheetProperties(updateSpreadSheetTitle);
                List<Request> requests = new ArrayList<>();
                int sheetId = response.getSheets().get(0).getProperties().getSheetId();
                // Format every cell below the header row as plain text
                requests.add(new Request()
                        .setRepeatCell(new RepeatCellRequest()
                                .setCell(new CellData()
                                        .setUserEnteredFormat(new CellFormat().setNumberFormat(new NumberFormat().setType("text"))))
                                .setRange(new GridRange().setSheetId(sheetId)
                                        .setStartRowIndex(1).setStartColumnIndex(0))
                                .setFields("userEnteredFormat.numberFormat")));
                requests.add(0, requestOld);
                batchUpdateRequest.setRequests(requests);
                sheetsService.spreadsheets().batchUpdate(spreadSheetId, batchUpdateRequest).execute();
            }
            if ((spreadSheetId != null) && (!spreadSheetId.equals(""))) {
                UpdateValuesResponse result;
                try {
                    result = sheetsService.spreadsheets().values().update(spreadSheetId, valueRange, mValueRange)
                            .setValueInputOption("USER_ENTERED")
                            .execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
                // Converted to Double to match the task's result type.
                Double updatedRow = (double) result.getUpdatedRows().intValue();
                Log.d("updatedRow", "" + updatedRow);
                // Counted again from the repository instead of reusing orderCount. With 25 or
                // fewer unsynced orders the percent animates to 100; with more it is republished
                // once.
                int count = orderRepository.getUnsyncedOrders().size() + 1;
                Log.d("do_in_pStatus", "" + progressPercent);
                Log.d("lastCount", "" + totalCount);
                Log.d("count+1", "" + count);
                animatePercent(count);
                return updatedRow;
            }
            return 0.0;
        }

        /**
         * With more than 25 orders, republishes the current percent once when totalCount is not
         * above count. Otherwise the percent climbs by 1.0 every 100 ms until it is no longer
         * below 100.0.
         */
        private void animatePercent(int count) {
            if (count > 25) {
                if (totalCount <= count) {
                    try {
                        publishProgress(progressPercent);
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                while (progressPercent < 100.0) {
                    try {
                        progressPercent = progressPercent + 1.0;
                        publishProgress(progressPercent);
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Double... values) {
            super.onProgressUpdate(values);
            // The bar takes an int, so the percent is rounded: 66.66 shows as 67 on the bar and as
            // "66.66%" in the text.
            ImportExportFragment.loadingBar.setProgress(Math.round(Float.parseFloat(String.valueOf(progressPercent))));
            ImportExportFragment.progressPercentText.setText(progressPercent + "%");
        }

        /**
         * For "UserDefinedOrder", moves to the next item of the current order; once that order's
         * items are done, it moves to the next order with itemIndex 0, and it closes the dialog
         * when currentIndex equals orderCount. With itemSize 2, itemIndex 1, currentIndex 4 and
         * orderCount 5, currentIndex becomes 5 and the dialog closes. Other modes close it at
         * once.
         */
        @Override
        protected void onPostExecute(Double value) {
            if (taskMode.equals("UserDefinedOrder")) {
                if (itemIndex + 1 < itemSize) {
                    Log.d("itemCounter", "" + itemIndex);
                    Log.d("itemSize", "" + itemSize);
                    itemIndex++;
                } else if (currentIndex < orderCount) {
                    currentIndex++;
                    itemIndex = 0;
                }
                if (orderCount == currentIndex) {
                    Log.d("ORDR", "" + orderCount);
                    Log.d("ORDERcOU", "" + currentIndex);
                    resetProgressDialog();
                }
            } else {
                resetProgressDialog();
            }
        }
    }


    /**
     * Sends one order to the active store's /wp-json/wc/v2/orders endpoint, using POST when
     * orderId is null and PUT to /orders/{orderId} otherwise. Authentication uses OAuth 1.0a query
     * parameters. Returns the response body and the HTTP status. On an exception both are null.
     */
    public class OrderPostTask extends AsyncTask<Void, String, Pair<String, Integer>> {
        /**
         * Position of this order in orders. The list dialog is hidden only after the last one.
         */
        int orderIndex;
        /**
         * Read only for its size.
         */
        ArrayList<Pair<String, Integer>> orders = new ArrayList<>();
        String requestData, pageName;
        String responseBody;
        /**
         * null creates a new order with POST; any other value updates that order with PUT.
         */
        Integer orderId;
        CatalogDatabaseHelper settingsHelper;


        public OrderPostTask(String writeString, Integer sliderPosition, String pageName, String listType,
                             String searchQuery, String itemId, int orderIndex, ArrayList<Pair<String, Integer>> orders, Integer orderId) {
            this.requestData = writeString;
            this.pageName = pageName;
            this.orderIndex = orderIndex;
            this.orders = orders;
            this.orderId = orderId;
            settingsHelper = new CatalogDatabaseHelper(
                    MainActivity.instance);
            Log.d("postRequest", "" + writeString);
        }

        @Override
        protected void onPreExecute() {
            // A pageName of "fragment_order_detail", in any letter case, shows OrderFragment's
            // static dialog; any other page shows SalesOrderListFragment's.
            super.onPreExecute();
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (pageName.equalsIgnoreCase("fragment_order_detail")) {
                        new OrderFragment();
                        OrderFragment.progressDialog.show();

                    } else {
                        new SalesOrderListFragment();
                        SalesOrderListFragment.progressDialog.show();
                    }


                }
            });

        }

        @Override
        public Pair<String, Integer> doInBackground(Void... contents) {
            settingsHelper.getAllStores();

            // A random UUID nonce and a timestamp in whole seconds, both part of the OAuth 1.0a
            // signature.
            String nonce = UUID.randomUUID().toString();
            TimestampServiceImpl timestampSource = new TimestampServiceImpl();
            String millis = timestampSource.getTimestampInSeconds();

            String url = "";
            String method = "";

            // Base URL of the store marked active in the local database. It appears both in the
            // signed string and in the request URL, and the two must match.
            String baseUrl = settingsHelper.getActiveStore().getBaseUrl();
            Log.d("baseSite", "" + baseUrl);

            // Starts the signature base string: the method, "&", then the percent-encoded request
            // URL. For orderId 42 it is "PUT&" followed by the encoded URL ending in /orders/42.
            try {
                if (orderId == null)
                {
                    method = "POST&" + URLEncoder.encode(baseUrl + "/wp-json/wc/v2/orders", "UTF-8");
                } else
                {
                    method = "PUT&" + URLEncoder.encode(baseUrl + "/wp-json/wc/v2/orders/" + orderId, "UTF-8");

                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                method = null;
            }

            // Consumer key and secret of the active store. The key goes into both the signed
            // string and the query; the secret goes only into the signing key.
            String consumerKey = settingsHelper.getActiveStore().getConsumerKey();
            String consumerSecret = settingsHelper.getActiveStore().getConsumerSecret();
            Log.d("nonce", "" + nonce);
            Log.d("timestamp", "" + millis);
            Log.d("consumerKey", "" + consumerKey);
            String parameters = "";
            // The parameters follow in alphabetical order, as OAuth 1.0a requires. The fixed text
            // is encoded while the nonce and timestamp are appended raw; a UUID holds only hex
            // digits and hyphens and the timestamp only digits, so encoding them would not change
            // them.
            try {
                parameters = "&" + URLEncoder.encode(new StringBuffer().append("oauth_consumer_key=").append(consumerKey).
                        append("&oauth_nonce=").toString(), "UTF-8") + nonce + URLEncoder.encode("&oauth_signature_method=HMAC-SHA1&" +
                        "oauth_timestamp=", "UTF-8") + millis;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                parameters = null;
            }
            // The method part and the parameter part together form the base string that gets
            // signed.
            String finalURL = method + parameters;
            Log.d("url", "" + finalURL);

            String signature = null;
            try {
                // Signed with the consumer secret alone, since this request carries no token.
                signature = computeOAuthSignature(consumerSecret, finalURL);
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException e) {
                e.printStackTrace();
            }

            // This request URL matches the one encoded into the signature; the OAuth parameters
            // are appended next.
            if (orderId ==null){
                url = baseUrl + "/wp-json/wc/v2/orders";
            }else {
                url = baseUrl + "/wp-json/wc/v2/orders/" + orderId;
            }

            // The same OAuth parameters travel in the query string, and their values must match
            // the signed ones exactly. The signature is already URL-encoded by
            // computeOAuthSignature.
            String signatureUrl = "?oauth_consumer_key=" + consumerKey
                    + "&oauth_nonce=" + nonce + "&oauth_signature_method=HMAC-SHA1"
                    + "&oauth_timestamp=" + millis + "&oauth_signature=" + signature;
            String httpUrl = url + signatureUrl;
            Log.d("finalUrl", "" + httpUrl);
            Log.d("signatureUrl", "" + signatureUrl);

            // A new client for each request, shut down in the finally block so that its
            // connections are released.
            HttpClient httpClient = new DefaultHttpClient();
            try {
                JSONObject responseObject = new JSONObject();
                if(orderId ==null) {
                    // POST to the collection creates a new order.
                    HttpPost post = new HttpPost(httpUrl);
                    // The order JSON is sent as a UTF-8 body for both POST and PUT.
                    post.setEntity(new StringEntity(requestData, "UTF-8"));
                    post.setHeader("Content-Type", "application/json");
                    post.setHeader("Accept-Encoding", "application/json");
                    post.setHeader("Accept-Language", "en-US");

                    HttpResponse response = httpClient.execute(post);
                    responseBody = EntityUtils.toString(response.getEntity());
                    // The status goes into the static lastHttpStatus, which also becomes the
                    // second element of the returned pair.
                    lastHttpStatus = response.getStatusLine().getStatusCode();

                }else {
                    // PUT to the order's own URL updates that order.
                    HttpPut httpPut = new HttpPut(httpUrl);

                    httpPut.setEntity(new StringEntity(requestData, "UTF-8"));
                    httpPut.setHeader("Content-Type", "application/json");
                    httpPut.setHeader("Accept-Encoding", "application/json");
                    httpPut.setHeader("Accept-Language", "en-US");

                    HttpResponse httpResponse = httpClient.execute(httpPut);
                    responseBody = EntityUtils.toString(httpResponse.getEntity());
                    lastHttpStatus = httpResponse.getStatusLine().getStatusCode();

                }

                Log.w("QueingSystem1233", responseBody);
            } catch (Exception ex) {
                // Any failure clears both results and shows the exception message in a toast on
                // the UI thread.
                Log.d("exception", ex.getMessage());
                responseBody = null;
                lastHttpStatus = null;
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.instance, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            return new Pair<>(responseBody, lastHttpStatus);
        }

        /**
         * The order detail page hides its dialog after every post. The list page hides its dialog
         * only when orderIndex is the last index of orders, so a run of posts keeps one dialog
         * open; with an empty list no index matches.
         */
        @Override
        protected void onPostExecute(Pair<String, Integer> responseBody4) {
            super.onPostExecute(responseBody4);
            if (pageName.equalsIgnoreCase("fragment_order_detail")) {
                new OrderFragment();
                OrderFragment.progressDialog.hide();

            } else {
                if (orderIndex == (orders.size() - 1)) {
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new SalesOrderListFragment();
                            SalesOrderListFragment.progressDialog.hide();
                        }
                    });

                }
            }


        }
    }

    /**
     * Returns a URL-encoded signature for value, keyed by secret. The output is the one produced
     * by base64.getSignature. The rawHmac result computed above is not used in what is returned.
     */
    public String computeOAuthSignature(String secret, String value) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        String encodedUTFValue = null;
        String HMAC_SHA1_ALGORITHM = "HMAC-SHA1";
        Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
        // Signing key from the raw secret bytes
        byte[] byteKey = secret.getBytes("UTF-8");
        SecretKeySpec signingKey = new SecretKeySpec(byteKey, "HMAC-SHA256");

        mac.init(signingKey);

        // Raw HMAC of the input; its Base64 form below is not used
        String text = value;
        byte[] rawHmac = mac.doFinal(text.getBytes("UTF-8"));
        HMACSha1SignatureService base64 = new HMACSha1SignatureService();
        // The scribejava library signs value with HMAC-SHA1, using a key made of the encoded
        // secret, "&" and the encoded token secret. With an empty token secret that key is the
        // secret followed by "&", which is the OAuth 1.0a form when no token is used. The result
        // comes back in Base64.
        String base64EncodedString = base64.getSignature(value, secret, "");
        Base64.encodeToString(rawHmac, Base64.DEFAULT).trim();

        Log.d("SignatureAfter ENCODING", base64EncodedString);
        Log.d("encodedString", "" + base64EncodedString);
        // Base64 can contain "+", "/" and "=", so the signature is URL-encoded before it travels
        // as a query parameter.
        encodedUTFValue = URLEncoder.encode(base64EncodedString, "UTF-8");

        Log.d("encodedSigniture ", encodedUTFValue);
        return encodedUTFValue;
    }

    /**
     * Runs OrderPostTask and blocks until it returns the response body and HTTP status.
     * InterruptedException and ExecutionException from get() reach the caller.
     */
    public Pair<String, Integer> postOrderRequest(String attachmentString, Integer values, String pageName, String message,
                                                     String listType, String itemId, int orderIndex, ArrayList<Pair<String, Integer>> orders,
                                                     Integer orderId) throws InterruptedException, ExecutionException, JSONException {
            return new OrderPostTask(attachmentString, values, pageName, message, listType, itemId, orderIndex, orders, orderId).execute().get();
        }
    }
