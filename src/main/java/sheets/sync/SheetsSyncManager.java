/*
 * Creates, fills and queries the customer spreadsheets and fetches customer pages from the store.
 * Two AsyncTasks create a customer sheet (21 header columns) and an attribute sheet (5 columns)
 * through the Sheets v4 API. Two more write a JSON ValueRange into the customer or attribute
 * sheet. Others fetch one page of customers from the store's REST endpoint with an OAuth 1.0a
 * HMAC-SHA1 signed query, or read a count through a visualization-query URL. Each public method
 * starts its task and blocks on get(), so callers receive the result directly. The tasks share
 * this object's settings, the range, JSON and count fields set just before launch, the static
 * ImportExportFragment.progressDialog, and the static MainActivity instance and credentials.
 */
package sheets.sync;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.catalog.model.MediaRecord;
import app.customer.data.CustomerRepository;
import app.customer.sync.CustomerSyncManager;
import app.importexport.ImportExportFragment;
import app.store.records.model.ConfigRecord;

import com.github.scribejava.core.services.HMACSha1SignatureService;
import com.github.scribejava.core.services.TimestampServiceImpl;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import org.json.JSONException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.sheets.v4.Sheets;
import com.google.api.services.sheets.v4.model.BatchUpdateSpreadsheetRequest;
import com.google.api.services.sheets.v4.model.CellData;
import com.google.api.services.sheets.v4.model.ExtendedValue;
import com.google.api.services.sheets.v4.model.GridData;
import com.google.api.services.sheets.v4.model.GridProperties;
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
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.GoogleSyncHelper;
import com.elveren.advance_product_catalog.R;

import cz.msebera.android.httpclient.auth.UsernamePasswordCredentials;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity.driveCredential;
import static com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity.instance;
import static com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity.sheetsCredential;
import cz.msebera.android.httpclient.impl.auth.BasicScheme;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import http.request.GetRequest;

/**
 * MainActivity.instance must be set before construction, because the constructor and the tasks use
 * it for context, string resources and posting work to the UI thread.
 */
public class SheetsSyncManager {

    /**
     * Holds the last failure from either sheet-creating task. It is static, so it is shared by all
     * managers, and the UI-thread runnables those tasks post read it when they run.
     */
    public static Exception lastException;
    /**
     * Holds the last spreadsheet returned by a create call from either creator. It stays null
     * until one succeeds.
     */
    public  static Spreadsheet createdSpreadsheet = null;

    /**
     * Holds the failure from the most recent write task. showError reads it to choose between a
     * dialog, a consent screen or a toast.
     */
    private  Exception lastError = null;
    /**
     * Holds the URLs built by fetchCustomerCount; these fields are used only for logging.
     */
    private String requestUrl="";
    private String importUrl="";
    private ConfigRecord settings=null;
    private AppUtils preferences = null;
    /**
     * Supplies the active store's URL, consumer key and consumer secret for the signed
     * customer-page request.
     */
    private CatalogDatabaseHelper woocommerceCredentials=null;
    private GoogleSyncHelper dialogHandler;
    /**
     * Created on the UI thread by showWaitDialog and dismissed by hideWaitDialog. Only a fetch of
     * page 1 touches it.
     */
    ProgressDialog waitDialog;
    /**
     * Static total parsed from the X-WP-Total response header. It keeps the previous call's value
     * when a response arrives with no headers at all.
     */
    private static Integer totalCount;
    /**
     * sheetRange, jsonValues and expectedRowCount are the write tasks' inputs. appendRows and
     * updateRows set them just before launching a task, and that task's background thread reads
     * them.
     */
    private String sheetRange;
    private String jsonValues;
    /**
     * Compared with a local customer count in the write tasks' onPostExecute to decide whether the
     * sync progress dialog is hidden.
     */
    private int expectedRowCount;

    /**
     * Settings are loaded once here. The tasks read the customer and attribute sheet ids from this
     * object, and this class never reloads it.
     */
    public SheetsSyncManager(){
        dialogHandler = new GoogleSyncHelper(instance);
        preferences = new AppUtils(instance);
        settings=new ConfigRecord();
        settings=preferences.loadCurrentFirmSettings();
        woocommerceCredentials = new CatalogDatabaseHelper(instance);
    }
    /**
     * Creates the customer spreadsheet in the background, first renaming any previously recorded
     * one, and returns it, or null on failure. The shared progress dialog is shown before the work
     * and hidden after it.
     */
    private class CustomerSheetCreator extends AsyncTask<Void, Void, Spreadsheet> {
        private Sheets sheetsService = null;

        public CustomerSheetCreator(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            // The root URL comes from the google.sheets.url system property when it is set,
            // otherwise from the library default. The credential supplies the OAuth token for each
            // call.
            this.sheetsService = new com.google.api.services.sheets.v4.Sheets.Builder(
                    transport, jsonFactory,credential)
                    .setRootUrl(System.getProperty("google.sheets.url", com.google.api.services.sheets.v4.Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(instance.getString(R.string.app_name))
                    .build();

            new Drive.Builder(transport, jsonFactory, driveCredential)
                    .setApplicationName(instance.getString(R.string.app_name))
                    .build();
            Log.d("mService", ""+ sheetsService);
        }

        @Override
        protected Spreadsheet doInBackground(Void... params) {
            try {
                return createSpreadsheet();
            } catch (Exception e) {
                // Any failure is stored in the static lastException and the task returns null, so
                // createCustomerSheet hands back null instead of throwing.
                Log.d("Exception", e+"");
                lastException = e;
                if(lastException!=null) {
                    // A Play Services problem is shown as a dialog built from its connection
                    // status code. The dialog is posted to the UI thread because doInBackground
                    // runs on a worker thread.
                    if (lastException instanceof GooglePlayServicesAvailabilityIOException) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    dialogHandler.showPlayServicesError(
                                            ((GooglePlayServicesAvailabilityIOException) lastException)
                                                    .getConnectionStatusCode());
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (lastException instanceof UserRecoverableAuthIOException) {
                        // A recoverable auth failure carries an intent that asks the user to grant
                        // access. That intent is started for result with request code 1001.
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                instance.startActivityForResult(
                                        ((UserRecoverableAuthIOException) lastException)
                                                .getIntent(),
                                        1001);
                            }
                        });
                    } else {
                        // Other failures are only logged.
                        Log.d("mLastError", ""+lastException.getMessage());
                    }
                }else
                {
                    Log.d("mLastError", ""+lastException.getMessage());
                }
                return null;
            }
        }
        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground and shows the shared dialog with the
            // create-sheet message.
            showCreateProgress();
        }
        @Override
        protected void onPostExecute(Spreadsheet sheet) {
            // Hides the dialog whether creation succeeded or returned null.
            hideProgressDialog();
        }
        /**
         * Builds a one-sheet spreadsheet whose first row holds 21 header cells and sends it in a
         * single create call. An IOException from any API call ends the method and reaches
         * doInBackground's handler.
         */
        private Spreadsheet createSpreadsheet() throws IOException{

            // an existing customer sheet is renamed to a backup before the new one is created
            SpreadsheetProperties spreadsheetProperties = new SpreadsheetProperties();
            // An empty id means no customer sheet is recorded yet, so the backup rename is
            // skipped. The id must not be null here.
            String spreadsheetId = settings.getCustomerSheetId();
            if(!spreadsheetId.equals("")) {
                spreadsheetProperties.setTitle("salesAssistCustomer_backup");
                // The fetch runs before the rename. An id the API cannot read throws here, so
                // neither the rename nor the new sheet happens.
                Spreadsheet startFoder = sheetsService.spreadsheets().get(spreadsheetId).execute();
                startFoder.setProperties(spreadsheetProperties);
                UpdateSpreadsheetPropertiesRequest updateSpreadsheetPropertiesRequest = new UpdateSpreadsheetPropertiesRequest();
                updateSpreadsheetPropertiesRequest.setProperties(spreadsheetProperties);
                // The field mask "title" applies only the title, the one property
                // spreadsheetProperties has set.
                updateSpreadsheetPropertiesRequest.setFields("title");
                // One batchUpdate carrying a single request renames the old spreadsheet. Its id
                // and contents stay as they were; only the title changes.
                BatchUpdateSpreadsheetRequest batchUpdateSpreadsheetRequest = new BatchUpdateSpreadsheetRequest();
                Request request = new Request();
                request.setUpdateSpreadsheetProperties(updateSpreadsheetPropertiesRequest);
                List<Request> requestList = new ArrayList<>();
                requestList.add(0, request);
                batchUpdateSpreadsheetRequest.setRequests(requestList);
                sheetsService.spreadsheets().batchUpdate(spreadsheetId, batchUpdateSpreadsheetRequest).execute();
            }

            // The API assigns the new spreadsheet a fresh id. This method does not record that id
            // in settings.
            Spreadsheet spreadsheet = new Spreadsheet();
            SpreadsheetProperties productProperties = new SpreadsheetProperties();
            productProperties.setTitle("salesAssistCustomer");
            // Locale.UK turned into a string gives en_GB, which the API uses as the spreadsheet
            // locale for formatting and parsing values.
            productProperties.setLocale(Locale.UK+"");
            List<Sheet> sheetList = new ArrayList<Sheet>();
            Sheet sheet = new Sheet();
            List<RowData> rowsData = new ArrayList<RowData>();
            List<CellData> cellsData = new ArrayList<CellData>();
            List<GridData> json = new ArrayList<GridData>();
            // A GridData with no start row or column begins at A1, so the cells below become the
            // first row of the only sheet.
            GridData griddata = new GridData();
            RowData row = new RowData();
            // Cells are added in column order, A for Customer Name through U for State. Rows
            // written later with appendRows line up with these headers only if their JSON uses the
            // same order.
            CellData cell = new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Customer Name"));
            cellsData.add(cell);
            cell = new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("City"));
            cellsData.add(cell);
            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Contact No"));
            cellsData.add(cell);
            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Customer Code"));
            cellsData.add(cell);

            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Contact Name"));
            cellsData.add(cell);
            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Email id"));
            cellsData.add(cell);
            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Alternative Contact No"));
            cellsData.add(cell);
            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Job Title"));
            cellsData.add(cell);

            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Zip Code"));
            cellsData.add(cell);
            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Description"));
            cellsData.add(cell);

            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Billing/Shipping Address"));
            cellsData.add(cell);
            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Billing/Shipping City"));
            cellsData.add(cell);
            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Billing/Shipping State"));
            cellsData.add(cell);
            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Billing/Shipping ZipCode"));
            cellsData.add(cell);
            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Billing/Shipping Country"));
            cellsData.add(cell);
            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Is Billing Address"));
            cellsData.add(cell);
            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Is Shipping Address"));
            cellsData.add(cell);
            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Locality"));
            cellsData.add(cell);


            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Customer Group"));
            cellsData.add(cell);

            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Address"));
            cellsData.add(cell);

            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("State"));
            cellsData.add(cell);

            // All 21 cells form a single header row. No data rows are created.
            row.setValues(cellsData);
            rowsData.add(row);
            griddata.setRowData(rowsData);
            json.add(griddata);
            sheet.setData(json);

            SheetProperties properties = new SheetProperties();

            GridProperties g = new GridProperties();
            // 21 equals the number of header cells added above. The grid starts with 4000 rows.
            g.setColumnCount(21);
            g.setRowCount(4000);
            properties.setGridProperties(g);
            sheet.setProperties(properties);

            sheetList.add(sheet);
            spreadsheet.setSheets(sheetList);
            spreadsheet.setProperties(productProperties);

            // The result is stored in the static field as well as returned, so it stays reachable
            // after the task ends.
            createdSpreadsheet = sheetsService.spreadsheets().create(spreadsheet)
                    .execute();
            Log.d("spreadSheetInstances", ""+ createdSpreadsheet);
            return createdSpreadsheet;
        }

    }

    /**
     * Follows the same flow as CustomerSheetCreator for the attribute sheet, except there is no
     * backup rename: each run creates a new spreadsheet with five headers and leaves any earlier
     * one untouched.
     */
    private class AttributeSheetCreator extends AsyncTask<Void, Void, Spreadsheet> {
        private Sheets sheetsService = null;

        public AttributeSheetCreator(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            this.sheetsService = new com.google.api.services.sheets.v4.Sheets.Builder(
                    transport, jsonFactory,credential)
                    .setRootUrl(System.getProperty("google.sheets.url", com.google.api.services.sheets.v4.Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(instance.getString(R.string.app_name))
                    .build();

            Log.d("mService", ""+ sheetsService);
        }

        @Override
        protected Spreadsheet doInBackground(Void... params) {
            try {
                return createAttributeSpreadsheet();
            } catch (Exception e) {
                Log.d("Exception", e+"");
                lastException = e;
                if(lastException!=null) {
                    if (lastException instanceof GooglePlayServicesAvailabilityIOException) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    dialogHandler.showPlayServicesError(
                                            ((GooglePlayServicesAvailabilityIOException) lastException)
                                                    .getConnectionStatusCode());
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else if (lastException instanceof UserRecoverableAuthIOException) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                instance.startActivityForResult(
                                        ((UserRecoverableAuthIOException) lastException)
                                                .getIntent(),
                                        1001);
                            }
                        });
                    } else {
                        Log.d("mLastError", ""+lastException.getMessage());
                    }
                }else
                {
                    Log.d("mLastError", ""+lastException.getMessage());
                }
                return null;
            }
        }
        @Override
        protected void onPreExecute() {
            showCreateProgress();
        }
        @Override
        protected void onPostExecute(Spreadsheet sheet) {
            hideProgressDialog();
        }
        /**
         * Headers fill columns A to E in this order: Customer Code, Customer Name, Attribute Key,
         * Attribute Value, Attribute Key Group.
         */
        private Spreadsheet createAttributeSpreadsheet() throws IOException{
            Spreadsheet spreadsheet = new Spreadsheet();
            SpreadsheetProperties productProperties = new SpreadsheetProperties();
            productProperties.setTitle("salesAssistCustomerAdditionalAttributes");
            productProperties.setLocale(Locale.UK+"");
            List<Sheet> sheetList = new ArrayList<Sheet>();
            Sheet sheet = new Sheet();
            List<RowData> rowsData = new ArrayList<RowData>();
            List<CellData> cellsData = new ArrayList<CellData>();
            List<GridData> json = new ArrayList<GridData>();
            GridData griddata = new GridData();
            RowData row = new RowData();
            CellData cell = new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Customer Code"));
            cellsData.add(cell);
            cell = new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Customer Name"));
            cellsData.add(cell);
            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Attribute Key"));
            cellsData.add(cell);
            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Attribute Value"));
            cellsData.add(cell);
            cell=new CellData();
            cell.setUserEnteredValue(new ExtendedValue().setStringValue("Attribute Key Group"));
            cellsData.add(cell);

             row.setValues(cellsData);
            rowsData.add(row);

            griddata.setRowData(rowsData);
            json.add(griddata);

            sheet.setData(json);

            SheetProperties properties = new SheetProperties();

            GridProperties g = new GridProperties();
            // Five columns, one for each header cell.
            g.setColumnCount(5);
            g.setRowCount(4000);
            properties.setGridProperties(g);
            sheet.setProperties(properties);

            sheetList.add(sheet);
            spreadsheet.setSheets(sheetList);
            spreadsheet.setProperties(productProperties);

            // Overwrites the same static createdSpreadsheet the customer creator uses, so the
            // field holds whichever sheet was created last.
            createdSpreadsheet = sheetsService.spreadsheets().create(spreadsheet)
                    .execute();
            Log.d("productInstances", ""+ createdSpreadsheet);
            return createdSpreadsheet;
        }

    }

    /**
     * Writes jsonValues into sheetRange of the customer sheet with values().update, which
     * overwrites that range in place. Where the rows land therefore depends entirely on the A1
     * range the caller passes.
     */
    private class SheetRowsAppender extends AsyncTask<Void, Void, Integer> {
        private Sheets sheetsService = null;
        public SheetRowsAppender(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            this.sheetsService = new com.google.api.services.sheets.v4.Sheets.Builder(
                    transport, jsonFactory,credential)
                    .setRootUrl(System.getProperty("google.sheets.url", com.google.api.services.sheets.v4.Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(instance.getString(R.string.app_name))
                    .build();

        }
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                return appendValues();
            } catch (Exception e) {
                // On failure the error is kept in lastError, and showError posts the matching
                // dialog, consent intent or toast. The task then returns null to appendRows.
                Log.d("ExceptionWrite", e+"");
                lastError = e;
                showError();
                return null;
            }
        }
        @Override
        protected void onPreExecute() {
            // Shows the shared dialog with the write-progress message.
            showWriteProgress();
        }
        @Override
        protected void onPostExecute(Integer updatedRows) {
            new CatalogDatabaseHelper(instance);
            CustomerRepository customerRepository=new CustomerRepository(instance);
            // Compares the local count of customers with addresses against the caller's count.
            // With customerCount 51 and 50 local customers, 51 == 50 + 1 holds and the dialog is
            // hidden; any other pair leaves it showing.
            int currentCount= customerRepository.getCustomersWithAddresses().size();
            Log.d("lastCount", ""+expectedRowCount);
            if(expectedRowCount == currentCount+1)
            {
                hideSyncProgress();
            }
        }
        /**
         * jsonValues must be Gson-readable as a ValueRange, for example
         * {"values":[["Name","City"]]}. USER_ENTERED makes the API parse each string as if typed,
         * so numbers and formulas are converted.
         */
        private Integer appendValues() throws IOException {
            Type valueRangeType = new TypeToken<ValueRange>() {}.getType();
            Log.d("valueRangeType", ""+ valueRangeType);
            String range = sheetRange;
            Log.d("valueRange", ""+ range);
            String write=jsonValues;
            Log.d("write", ""+ write);
            ValueRange valueRange= new Gson().fromJson(write,valueRangeType );
            int updatedRows = 0;
            // With an empty customer sheet id nothing is sent and 0 is returned.
            String spreadsheetId =settings.getCustomerSheetId();
            if(!spreadsheetId.equals("")) {
                UpdateValuesResponse execute = sheetsService.spreadsheets().values().update(spreadsheetId, range, valueRange)
                        .setValueInputOption("USER_ENTERED")
                        .execute();
                // getUpdatedRows counts the rows in which this call set at least one cell.
                updatedRows = execute.getUpdatedRows();
                Log.d("updatedRow", ""+ updatedRows);
            }
            return updatedRows;
        }
    }

    /**
     * Performs the same write as SheetRowsAppender but targets the attribute sheet id. Completion
     * is judged against CustomerSyncManager's head count instead of the customer repository.
     */
    private class SheetRowsUpdater extends AsyncTask<Void, Void, Integer> {
        private Sheets sheetsService = null;
        public SheetRowsUpdater(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            this.sheetsService = new com.google.api.services.sheets.v4.Sheets.Builder(
                    transport, jsonFactory,credential)
                    .setRootUrl(System.getProperty("google.sheets.url", com.google.api.services.sheets.v4.Sheets.DEFAULT_ROOT_URL))
                    .setApplicationName(instance.getString(R.string.app_name))
                    .build();

        }
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                return updateValues();
            } catch (Exception e) {
                Log.d("ExceptionWrite", e+"");
                e.printStackTrace();
                lastError = e;
                showError();
                return null;
            }
        }
        @Override
        protected void onPreExecute() {
            showWriteProgress();
        }
        @Override
        protected void onPostExecute(Integer updatedRows) {
            // setSelectedId(0) runs before refreshHeadCount. The returned count is tested the same
            // way: the dialog is hidden only when expectedRowCount equals that count plus one.
            CustomerSyncManager customerSyncManager=new CustomerSyncManager(instance);
            customerSyncManager.setSelectedId(0);
            int currentCount= customerSyncManager.refreshHeadCount();
            Log.d("lastCount", ""+expectedRowCount);
            if(expectedRowCount == currentCount+1)
            {
                hideSyncProgress();
            }
        }

        private Integer updateValues() throws IOException {
            Type valueRangeType = new TypeToken<ValueRange>() {}.getType();
            Log.d("valueRangeType", ""+ valueRangeType);
            String range = sheetRange;
            Log.d("valueRange", ""+ range);
            String write=jsonValues;
            Log.d("write", ""+ write);
            ValueRange valueRange= new Gson().fromJson(write,valueRangeType );
            int updatedRows = 0;
            // An empty attribute sheet id skips the API call and returns 0.
            String spreadsheetId =settings.getAttributeSheetId();
            if(!spreadsheetId.equals("")) {
                UpdateValuesResponse execute = sheetsService.spreadsheets().values().update(spreadsheetId, range, valueRange)
                        .setValueInputOption("USER_ENTERED")
                        .execute();
                updatedRows = execute.getUpdatedRows();
                Log.d("updatedRow", ""+ updatedRows);
            }
            return updatedRows;
        }
    }

    /**
     * Blocks the calling thread until the task's background work finishes. Returns the new
     * spreadsheet, or null after any failure; failures are reported through lastException and UI
     * prompts, and get() itself can still throw InterruptedException or ExecutionException.
     */
    public  Spreadsheet createCustomerSheet() throws InterruptedException, ExecutionException, JSONException, UserRecoverableAuthIOException {
        CustomerSheetCreator customerSheetCreator = new CustomerSheetCreator(sheetsCredential);
        return customerSheetCreator.execute().get();
    }

    /**
     * Same contract as createCustomerSheet, for the attribute spreadsheet.
     */
    public  Spreadsheet createAttributeSheet() throws InterruptedException, ExecutionException, JSONException, UserRecoverableAuthIOException {
        AttributeSheetCreator attributeSheetCreator = new AttributeSheetCreator(sheetsCredential);
        return attributeSheetCreator.execute().get();
    }

    /**
     * The three fields are set before the task starts because its background thread reads them.
     * get() then waits, so a later call from this same thread cannot change them while this write
     * runs. Returns the updated row count, 0 when no customer sheet id is set, or null on failure.
     */
    public Integer appendRows(String value, String range, int customerCount) throws InterruptedException, ExecutionException, JSONException {
        sheetRange=range;
        jsonValues=value;
        expectedRowCount=customerCount;
        SheetRowsAppender appender = new SheetRowsAppender(sheetsCredential);
        return appender.execute().get();
    }

    /**
     * Same contract as appendRows, but the write goes to the attribute sheet.
     */
    public Integer updateRows(String value, String range, int customerCount) throws InterruptedException, ExecutionException, JSONException {
        sheetRange=range;
        jsonValues=value;
        expectedRowCount=customerCount;
        SheetRowsUpdater updater = new SheetRowsUpdater(sheetsCredential);
        return updater.execute().get();
    }
    /**
     * Fetches one page of customers, 100 per page, from the active store and waits for the
     * resulting record.
     */
    public MediaRecord fetchCustomerPage(int page, int count, String dummy, String dummy2) throws InterruptedException, ExecutionException, JSONException {
        CustomerPageFetcher customerPageFetcher = new CustomerPageFetcher(page,count,dummy,dummy2);
        return customerPageFetcher.execute().get();
    }
    /**
     * Sends a signed GET for one page of customers and packs the body text, HTTP status and
     * X-WP-Total count into a MediaRecord. Only page 1 opens and closes the wait dialog.
     */
    public class CustomerPageFetcher extends AsyncTask<Object, Object, MediaRecord> {
        Integer statusCode;
        String responseBody;
        Integer page;
        public CustomerPageFetcher(int page,int count2,String nonce,String timestamp){
            this.page=page;
            Integer count=count2;
        }

        @Override
        public MediaRecord doInBackground(Object... arg) {
            // response collects the body. It stays empty if any step below throws, because the
            // catch only prints the stack trace.
            StringBuffer response = new StringBuffer("");
            BufferedReader in = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                URI uri;
                GetRequest oauth_request = new GetRequest();

                // A new random nonce and the current Unix time in seconds are made for each
                // request. Both go into the signed string and into the query.
                String nonce = UUID.randomUUID().toString();
                String timestamp = (new TimestampServiceImpl()).getTimestampInSeconds();

                // OAuth 1.0a signature base string: method & encoded url & encoded parameters
                String storeUrl = woocommerceCredentials.getActiveStore().getStoreUrl();
                String phrase = "GET&";
                String query = URLEncoder.encode(storeUrl + "/wp-json/wc/v3/customers","UTF-8");

                String phr = phrase + query;

                String consumer_key = woocommerceCredentials.getActiveStore().getConsumerKey();
                String consumer_secret = woocommerceCredentials.getActiveStore().getConsumerSecret();

                String constQry = "";

                // Parameters appear in alphabetical name order (oauth_consumer_key, oauth_nonce,
                // oauth_signature_method, oauth_timestamp, page, per_page), the order OAuth 1.0a
                // requires in the base string.
                constQry = "oauth_consumer_key=" + consumer_key + "&oauth_nonce=";

                phrase = "&" + URLEncoder.encode(constQry,"UTF-8");
                // The nonce is appended unencoded, as the timestamp is below. This gives the same
                // text as encoding them, because a UUID contains only hex digits and hyphens and
                // the timestamp contains only digits.
                phrase+=nonce;

                constQry = "&oauth_signature_method=HMAC-SHA1&oauth_timestamp=";

                constQry = URLEncoder.encode(constQry,"UTF-8");
                phrase+=constQry;

                phrase+=timestamp;

                constQry = "&page="+page;

                constQry = URLEncoder.encode(constQry,"UTF-8");
                phrase+=constQry;

                constQry = "&per_page=100";

                constQry = URLEncoder.encode(constQry,"UTF-8");
                phrase+=constQry;

                // For page 2 with key K, nonce N and time T, the result is GET& + encoded(store
                // URL + /wp-json/wc/v3/customers) + &oauth_consumer_key%3DK%26oauth_nonce%3D + N +
                // %26oauth_signature_method%3DHMAC-SHA1%26oauth_timestamp%3D + T +
                // %26page%3D2%26per_page%3D100.
                phrase = phr+phrase;
                Log.d("url", ""+phrase);
                // signRequest already URL-encodes the signature, so it goes into the query as it
                // is.
                String signature = signRequest(consumer_secret, phrase);

                Log.d("sessionHeaderUrl", ""+woocommerceCredentials.getActiveStore().getStoreUrl());

                query = storeUrl +"/wp-json/wc/v3/customers";

                // The query must carry the same nonce, timestamp, page and per_page values that
                // were signed above. Otherwise the signature the server recomputes will not match.
                String urlParam = "?oauth_consumer_key="+consumer_key+"&oauth_nonce="+nonce+ "&oauth_signature_method="
                        +"HMAC-SHA1&oauth_timestamp="+timestamp+"&oauth_signature="
                        +signature+"&page="+page+"&per_page=100";

                query = query + urlParam;
                Log.d("finalUrl", ""+query);
                Log.d("signatureUrl", ""+urlParam);

                uri = new URI(query);
                oauth_request.setURI(uri);
                UsernamePasswordCredentials oauth = new UsernamePasswordCredentials(consumer_key, consumer_secret);
                // Basic authentication with the key and secret is added only for https store URLs;
                // http requests carry only the signature.
                if (storeUrl.toLowerCase(Locale.ROOT).startsWith("https://")) {
                    oauth_request.addHeader(BasicScheme.authenticate(oauth, "UTF-8", false));
                }
                HttpResponse httpResponse = httpclient.execute(oauth_request);

                // The first body line is read before the status and headers are examined, and the
                // loop below continues from the second line.
                InputStream is = httpResponse.getEntity().getContent();
                in = new BufferedReader(new InputStreamReader(is));
                String line = in.readLine();
                statusCode = httpResponse.getStatusLine().getStatusCode();
                Header[] headers = httpResponse.getAllHeaders();
                Log.d("GetResponseheaders", ""+headers);
                Log.d("httpResponse", "httpResponse"+httpResponse);
                // Header names are stored as sent, so the X-WP-Total lookup is case-sensitive. A
                // repeated header keeps its last value.
                HashMap<String,String> headerMap = new HashMap<String,String>(headers.length);
                int length = headers.length;
                for(int i = 0; i < length; ++i) {
                    Header h = headers[i];
                    Log.d("header",""+h);
                    headerMap.put(h.getName(), h.getValue());
                    Log.d("headeerresult",""+headerMap);
                }

                // A response with no headers at all keeps the static totalCount from an earlier
                // call. Headers without X-WP-Total set it to 0.
                if(headerMap.size()==0) {

                }else if(headerMap.get("X-WP-Total")!=null) {
                    String totalCountHeaderValue = headerMap.get("X-WP-Total");
                    // Integer.valueOf throws NumberFormatException on a missing or non-numeric
                    // value. The outer catch then skips reading the rest of the body.
                    totalCount = Integer.valueOf(totalCountHeaderValue);
                    String totalPagesHeaderValue = headerMap.get("X-WP-TotalPages");
                    Integer totalPagesValue = Integer.valueOf(totalPagesHeaderValue);
                } else {
                    totalCount = 0;
                }


                // Each line is re-terminated with a newline, so a one-line body [] becomes []\n.
                while (line != null) {
                    response.append(line);
                    response.append("\n");
                    line = in.readLine();

                    Log.d("httpResponse", ""+httpResponse);
                    Log.d("readLine", ""+line);
                    Log.d("bufferedReader", ""+in);


                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The reader is closed even after a failure, and any error from close is ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {}
                }
            }

            // statusCode stays null if the request failed before a response arrived. The record is
            // built in every case, with totalCount filling both of the last two arguments.
            responseBody = response.toString();
            return new MediaRecord(responseBody, statusCode, totalCount, totalCount);
        }

        @Override
        protected void onPreExecute() {
            // Only page 1 opens the wait dialog, so later page fetches do not stack further
            // dialogs on top of it.
            if(page==1){
                showWaitDialog();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final MediaRecord response) {
            // Page 1's completion closes the dialog its onPreExecute opened.
            if(page==1){
                hideWaitDialog();
            }
            super.onPostExecute(response);

        }
    }

    /**
     * Posts the dismissal to the UI thread. showWaitDialog must have run first, since waitDialog
     * is assigned only there.
     */
    private void hideWaitDialog() {
        // force call from another not associated thread
        if(instance !=null) {
            instance.runOnUiThread(new Runnable() {
                public void run() {

                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }

                }
            });
        }
    }

    /**
     * Each call creates a new ProgressDialog and replaces the reference, so hideWaitDialog can
     * dismiss only the most recent one.
     */
    private void showWaitDialog() {
        // force call from another not associated thread
        if(instance !=null) {
            instance.runOnUiThread(new Runnable() {
                public void run() {
                    waitDialog = new ProgressDialog(instance);
                    waitDialog.setMessage(instance.getString(R.string.please_wait));
                    waitDialog.show();
                }
            });
        }
    }


    /**
     * Returns the Base64 HMAC-SHA1 signature of base from scribejava's HMACSha1SignatureService,
     * keyed with the consumer secret and an empty token secret. The result is then URL-encoded so
     * characters such as +, / and = survive in a query string.
     */
    private String signRequest(String consumer_secret, String base) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        String sig = "";
        String algorithm = "HMAC-SHA1";

        Mac mac = Mac.getInstance(algorithm);
        byte[] secretKey = consumer_secret.getBytes("UTF-8");
        SecretKeySpec keySpec = new SecretKeySpec(secretKey, algorithm);
        mac.init(keySpec);

        String oauthSecret = "";

        HMACSha1SignatureService oauthOauthSignature = new HMACSha1SignatureService();

        // With an empty token secret, the HMAC key is the encoded consumer secret followed by &,
        // the OAuth 1.0a form for requests made without a token.
        String signatureBeforeEncode = oauthOauthSignature.getSignature(base, consumer_secret, oauthSecret);
        Log.d("SignatureAfter ENCODING", signatureBeforeEncode);
        sig = signatureBeforeEncode;
        Log.d("encodedString", ""+sig);
        sig = URLEncoder.encode(sig, "UTF-8");
        Log.d("encodedSigniture ", sig);

        return sig;

    }

    /**
     * Chooses a URL from method. customer_total_count queries the stored customer sheet for
     * count(A) as JSON; import_customer_total_count reads sheet file_i through the gviz endpoint.
     * Either way the call blocks until UrlFetcher returns, which may be null on failure. An empty
     * id or file_i, or any other method, returns an empty string.
     */
    public String fetchCustomerCount(String method, String dummyDate, String file_i) throws InterruptedException, ExecutionException, JSONException {

        String spreadsheetId=  settings.getCustomerSheetId();
        if(method.equals("customer_total_count")) {
            // The customer sheet id goes last in the URL. httpGet appends the encoded token after
            // it, which is empty unless a drive import is pending.
            requestUrl = System.getProperty("google.sheets.url", "https://spreadsheets.google.com") + "/tq?tqx=out:JSON&tq=select%20count(A)&key=" + spreadsheetId;
            Log.d("requestUrl", ""+requestUrl);
            if(!spreadsheetId.equals("")) {
                return new UrlFetcher().execute(requestUrl).get();
            }
        }else if(method.equals("import_customer_total_count")){
            try {
                // The URL ends with access_token=, so the token httpGet appends becomes that
                // parameter's value.
                importUrl = System.getProperty("google.sheets.url", "https://docs.google.com") + "/spreadsheets/d/" + file_i + "/gviz/tq?&access_token=";
                Log.d("customerImport", "" + importUrl);
                if (!file_i.equals("")) {
                    return new UrlFetcher().execute(importUrl).get();
                }
                } catch (Exception e) {

                    // Failures in this branch are logged and fall through to the empty-string
                    // return.
                    e.printStackTrace();
                    e.getMessage();
                    Log.d("ErrorOrderImport", ""+e.getMessage());
                }

            }

        Log.d("requestUrl", ""+requestUrl);
        return "";

    }


    /**
     * Appends the URI-encoded token to urlInput. The token is fetched only when
     * ImportExportFragment.pendingAction is customerImportFromDrive; otherwise it is empty and the
     * URL is unchanged. Returns the body text, or null if connecting or reading throws, because
     * that catch discards the exception.
     */
    private String httpGet(String urlInput) throws GoogleAuthException, IOException {
        String action = ImportExportFragment.pendingAction;
        String token = "";
        if (action != null && action.equals("customerImportFromDrive")) {
            // getToken runs outside the try, so its GoogleAuthException or IOException propagates
            // to the caller, where UrlFetcher turns it into null.
            token = ImportExportFragment.customerCredential.getToken();
        }

        String response = null;
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            String urlParameters=Uri.encode(token);
            String url=urlInput+urlParameters;
            URL urlReq = new URL(url);
            urlConnection = (HttpURLConnection) urlReq.openConnection();
            // The read timeout is 20 s and the connect timeout 15 s. Exceeding either throws
            // inside the try, so the method returns null.
            urlConnection.setReadTimeout(20 * 1000);
            urlConnection.setConnectTimeout(15 * 1000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.connect();
            in = urlConnection.getInputStream();
            response = readStream(in);
        }catch (Exception e){
        }finally {
            // Closing the stream here can throw IOException, which propagates out of httpGet.
            if (in != null) {
                in.close();
            }
        }
        return response;
    }

    /**
     * Reads an InputStream and converts it to a String.
     *
     * @param stream
     *            InputStream containing HTTP response.
     * @return String of the response content, one line per line read.
     */
    private String readStream(InputStream stream) {

        // Decodes with the platform default charset, which is UTF-8 on Android. A read error keeps
        // the lines gathered so far, and the stream is closed in every case.
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line = "";
        StringBuilder builder = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * Runs httpGet on the first URL argument off the UI thread and returns its text, or null on
     * any exception. The shared dialog shows the write-progress message during the call and is
     * hidden afterwards whatever the result.
     */
    public class UrlFetcher extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urlInput) {
                String response;
                try {
                    response = httpGet(urlInput[0]);
                }catch (Exception e){
                    response=null;
                }

            return response;
        }
        @Override
        protected void onPreExecute() {
            showWriteProgress();
        }
        @Override
        protected void onPostExecute(String updatedRows) {
                hideSyncProgress();
        }
    }

    /**
     * Hides the shared static ImportExportFragment.progressDialog on the UI thread. When that
     * field is still null, a new fragment object is constructed only to call initProgressDialog,
     * and the static field is then read through it.
     */
    private void hideSyncProgress() {
        // force call from another not associated thread
        instance.runOnUiThread(new Runnable() {
            public void run() {

                //WAIT DIALOG HIDE
                ImportExportFragment importExportFragment = new ImportExportFragment();
                if(ImportExportFragment.progressDialog==null){
                    importExportFragment.initProgressDialog();
                    importExportFragment.progressDialog.hide();
                }else{
                    ImportExportFragment.progressDialog.hide();
                }

            }
        });
    }

    /**
     * Sets the write-progress message and shows the shared dialog. When the static field is null,
     * the dialog is first initialised through a new fragment object.
     */
    private void showWriteProgress() {
        // force call from another not associated thread
        instance.runOnUiThread(new Runnable() {
            public void run() {

                ImportExportFragment importExportFragment = new ImportExportFragment();
                if (ImportExportFragment.progressDialog == null) {
                    importExportFragment.initProgressDialog();
                    importExportFragment.progressDialog.setMessage(instance.getString(R.string.create_sheet_write_progress));
                    importExportFragment.progressDialog.show();
                } else {
                    ImportExportFragment.progressDialog.setMessage(instance.getString(R.string.create_sheet_write_progress));
                    ImportExportFragment.progressDialog.show();
                }
            }
        });
    }

    /**
     * Follows the same steps as hideSyncProgress; the sheet-creating tasks call it when they
     * finish.
     */
    private void hideProgressDialog() {
        // force call from another not associated thread
        instance.runOnUiThread(new Runnable() {
            public void run() {

                //WAIT DIALOG HIDE
                ImportExportFragment importExportFragment = new ImportExportFragment();
                if(ImportExportFragment.progressDialog==null){
                    importExportFragment.initProgressDialog();
                    importExportFragment.progressDialog.hide();
                }else{
                    ImportExportFragment.progressDialog.hide();
                }

            }
        });
    }

    /**
     * Works like showWriteProgress but uses the create-sheet message. An exception thrown while
     * setting up the dialog is printed instead of escaping the posted runnable.
     */
    private void showCreateProgress() {
        // force call from another not associated thread
        instance.runOnUiThread(new Runnable() {
            public void run() {

                try {
                    ImportExportFragment importExportFragment = new ImportExportFragment();
                    if (ImportExportFragment.progressDialog == null) {
                        importExportFragment.initProgressDialog();
                        importExportFragment.progressDialog.setMessage(instance.getString(R.string.create_sheet_progress));
                        importExportFragment.progressDialog.show();
                    } else {
                        ImportExportFragment.progressDialog.setMessage(instance.getString(R.string.create_sheet_progress));
                        ImportExportFragment.progressDialog.show();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps lastError to a UI reaction posted to the UI thread. A Play Services problem shows the
     * status dialog, a recoverable auth error starts its consent intent with request code 1001,
     * and any other error shows the failed_msg toast.
     */
    private void showError() {

    if(lastError!=null) {
        if (lastError instanceof GooglePlayServicesAvailabilityIOException) {
            // Each posted runnable reads lastError when it runs, not when it is posted.
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogHandler.showPlayServicesError(
                            ((GooglePlayServicesAvailabilityIOException) lastError)
                                    .getConnectionStatusCode());
                }
            });
        } else if (lastError instanceof UserRecoverableAuthIOException) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        instance.startActivityForResult(
                                ((UserRecoverableAuthIOException) lastError).getIntent(), 1001);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } else {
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
    } else{
        Log.d("mError", ""+lastError.getMessage());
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
}
