/*
 * Links the customer screens to a local customer store and to spreadsheet loads run by
 * SheetDataManager, and writes customers out as CSV files. Callers first fill fields through
 * setters (sheet ids, ranges, rows, failed-entry lists, input stream). They then call a start
 * method, which builds a fresh SheetDataManager from those fields and one inner Subscriber. Each
 * subscriber's onNext passes the result to a private handler, which forwards it to the
 * ProductImportFragment presenter, the ImportExportFragment listener or the CustomerSync helper.
 * The constructor used decides what works: the credential constructor sets up the sheets helper
 * but no repository, while the Context constructor opens a CustomerRepository but sets no
 * credential. The two export methods read customers with their addresses, pick a free file name in
 * the app's customer CSV folder, write a header and quoted rows, and ask the media scanner to
 * index the file.
 */
package app.customer.sync;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerListFragment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.R;

import app.order.shipping.CountedItem;
import app.catalog.sync.CustomerSync;
import app.customer.data.CustomerRepository;
import app.catalog.model.CategoryInfo;
import app.catalog.model.ItemDetail;
import app.catalog.model.JsonPayload;
import app.catalog.model.MediaRecord;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.sheets.SheetDataManager;
import sheets.sync.SheetsSyncManager;
import app.model.failed.FailedEntry;
import app.importexport.ImportExportFragment;
import app.importexport.ProductImportFragment;
import app.sheets.SheetSyncer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class CustomerSyncManager {

    /**
     * Folder helper used only by the two exports, to get the app folder and the customer CSV
     * subfolder names; both constructors create it.
     */
    private CatalogDatabaseHelper preferences;
    /**
     * Data rows given through setRows; uploadDetails passes them, not the load result, to the
     * presenter's showAttributeResult.
     */
    private ArrayList<String[]> rows;
    /**
     * Starts as an empty list in both constructors, so showCustomerResult and showFailedEntries
     * get a non-null list even if setHeaderRows is never called.
     */
    private ArrayList<String[]> headerRows;
    /**
     * Set by the credential constructor or by setSheetsHelper; saveSpreadsheet forwards each push
     * result to it.
     */
    private CustomerSync sheetsHelper;
    /**
     * Set through setView; all five upload methods call it, so it must be set before any load that
     * feeds them delivers a result.
     */
    private ProductImportFragment presenter;
    /**
     * Attribute rows handed to SheetDataManager by pushCustomerUpdates and loadFirstPage.
     */
    private ArrayList<CategoryInfo> items;
    /**
     * Failed-entry list shared as the records input of pushCustomerUpdates, importCustomers,
     * importCustomerDetails and loadFirstPage.
     */
    private ArrayList<FailedEntry> customers;
    /**
     * searchKey, searchText and page are the sheet name, range and row count for both count loads;
     * page is also the value the listener gets back.
     */
    private String searchKey;
    private String searchText;
    private int page;
    /**
     * Boxed bounds that ResultSubscriber unboxes into saveSpreadsheet's int parameters, so both
     * startIndex and endIndex must be set before a push result arrives; a null here throws on
     * unboxing.
     */
    private Integer endIndex;
    /**
     * Pushed into the repository by refreshCount and refreshHeadCount right before each count.
     */
    private Integer selectedId;
    /**
     * inputStream feeds both fetchCustomerIds and fetchCustomerRows; rangeName is the tab name for
     * pushCustomers and is passed again to the sheets helper with the push result.
     */
    private InputStream inputStream; private String rangeName;
    /**
     * Serves as the sheet id in syncContacts and pushCustomers, as the repository filter code in
     * findFilteredIds and updateCustomerCode, and as the switch in handleImportResult, where only
     * the value customerImport leads to parsing.
     */
    private String importType;
    /**
     * syncContacts sends label as the range value and countryCode as the spreadsheet key.
     */
    private String label, countryCode; private Integer startIndex;
    /**
     * Passed unchanged to each SheetDataManager; it stays null when the Context constructor was
     * used.
     */
    private CompositeSubscription credential;
    /**
     * Opened only by the Context constructor; the pass-through query methods use it, so they need
     * an instance built that way.
     */
    private CustomerRepository database;
    /**
     * Receives saved spreadsheets and the page and progress updates; set through setListener.
     */
    private ImportExportFragment listener;
    private Context context;
    /**
     * Starts empty in both constructors; importCustomers and importCustomerDetails send it as the
     * item list, and uploadCustomers passes it on to the presenter.
     */
    private ArrayList<Product> customerList;
    /**
     * JSON array that pushCustomers hands to SheetDataManager for writing.
     */
    private JSONArray json;

    public void setCustomers(ArrayList<FailedEntry> customers) {
        this.customers = customers;
    }

    public void setRows(ArrayList<String[]> rows) {
        this.rows = rows;
    }

    public void setHeaderRows(ArrayList<String[]> headerRows) {
        this.headerRows = headerRows;
    }

    public void setImportType(String importType) {
        this.importType = importType;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    public ArrayList<String> loadCities() {
        return database.getAttributeGroups();
    }

    public ArrayList<String> loadCountries() {
        return database.getCustomerNames();
    }
    /**
     * Builds its own repository from the running MainActivity, so it works on an instance made
     * with the credential constructor, where database is null.
     */
    public ArrayList<CategoryInfo> loadLocalCustomers() {
        CustomerRepository db=new CustomerRepository(MainActivity.instance);
       return db.matchAttributeValues();
    }
    public ArrayList<String>loadZipCodes(){
        return database.getColumnNames();
    }

    /**
     * Reads one sheet range: countryCode is the spreadsheet key, importType the sheet id and label
     * the range, so all three must be set first; the text result goes through
     * ImportResultSubscriber to handleImportResult.
     */
    public void syncContacts() {
        // Each load method builds a new SheetDataManager, so no listener or setting carries over
        // from one load to the next.
        SheetDataManager sheetDataManager = new SheetDataManager(credential, context);
        sheetDataManager.setFetchListener(new CustomerSyncManager.ImportResultSubscriber());
        sheetDataManager.setSpreadsheetKey(countryCode);
        sheetDataManager.setSheetId(importType);
        sheetDataManager.setRangeValue(label);
        sheetDataManager.loadFromRange();
    }

    /**
     * Non-empty text is parsed only when importType equals customerImport, and by a newly created
     * ImportExportFragment rather than the listener field; with any other import type the text is
     * dropped. For null or empty text the static SheetSyncer.lastFetchError picks the message: an
     * auth error the user can resolve shows error_drive, a Play services problem shows try_after,
     * and any other error, or none, shows nothing.
     */
    private void handleImportResult(String result){
        if(result!=null&&result.length()>0){
            if(importType!=null&&importType.equals("customerImport")){
                new ImportExportFragment().parseCustomerSheet(result);
            }
        }else{
            Exception e= SheetSyncer.lastFetchError;
            if(e instanceof UserRecoverableAuthIOException){
                Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.error_drive),Toast.LENGTH_LONG).show();
            } else if(e instanceof GooglePlayServicesAvailabilityIOException){
                Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.try_after),Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Writes json to the sheet: startIndex and endIndex bound the range, importType is the sheet
     * id and rangeName the tab; the MediaRecord result goes through ResultSubscriber to
     * saveSpreadsheet.
     */
    public void pushCustomers(){
        SheetDataManager sheetDataManager = new SheetDataManager(credential, context);
        sheetDataManager.setSaveListener(new CustomerSyncManager.ResultSubscriber());
        sheetDataManager.setJsonArray(json);
        sheetDataManager.setRangeStart(startIndex);
        sheetDataManager.setSheetId(importType);
        sheetDataManager.setRangeEnd(endIndex);
        sheetDataManager.setTabName(rangeName);
        sheetDataManager.loadRange();
    }

    public ArrayList<Product> loadCustomerItems() {
        return database.getAllCustomers();
    }
    /**
     * Like loadLocalCustomers, opens a fresh repository and so does not rely on the database
     * field; both exports read their rows through this method.
     */
    public ArrayList<Product> loadLocalCustomerItems() {
        CustomerRepository database=new CustomerRepository(MainActivity.instance);
        return database.getCustomersWithAddresses();
    }

    public int getCustomerCount() {
        return database.countAllCustomers();
    }
    public ArrayList<ItemDetail> getCustomerEntries() {
        return database.getAllAttributes();
    }

    /**
     * Sets the repository's customer id from selectedId before counting, because the count is
     * taken for that id.
     */
    public int refreshCount() {
        database.setCustomerId(selectedId);
        return database.countAttributesById();
    }

    /**
     * Sends items and the failed entries to reloadCounts; the resulting failed-entry list reaches
     * the presenter's showCustomerResult through ContactsSubscriber.
     */
    public void pushCustomerUpdates(){
        SheetDataManager sheetDataManager = new SheetDataManager(credential, context);
        sheetDataManager.setDeleteListener(new CustomerSyncManager.ContactsSubscriber());
        sheetDataManager.setItems(items);
        sheetDataManager.setRecords(customers);
        sheetDataManager.reloadCounts();
    }

    /**
     * Sends customerList and the failed entries to reloadItems; CustomersSubscriber routes the
     * result exactly as ContactsSubscriber does, to showCustomerResult with headerRows.
     */
    public void importCustomers(){
        SheetDataManager sheetDataManager = new SheetDataManager(credential, context);
        sheetDataManager.setRangeListener(new CustomerSyncManager.CustomersSubscriber());
        sheetDataManager.setItemList(customerList);
        sheetDataManager.setRecords(customers);
        sheetDataManager.reloadItems();
    }

    /**
     * Same inputs as importCustomers but loaded through loadRecords; the result goes to
     * showFailedEntries together with customerList and headerRows.
     */
    public void importCustomerDetails(){
        SheetDataManager sheetDataManager = new SheetDataManager(credential, context);
        sheetDataManager.setParseListener(new CustomerSyncManager.CustomerDetailsSubscriber());
        sheetDataManager.setItemList(customerList);
        sheetDataManager.setRecords(customers);
        sheetDataManager.loadRecords();
    }

    /**
     * Both count loads take searchKey as sheet name, searchText as range and page as row count;
     * this one reports through TotalCountSubscriber to onPageLoaded, and fetchRecordTotal through
     * RecordCountSubscriber to onCountLoaded.
     */
    public void fetchRecordCount(){
        SheetDataManager sheetDataManager = new SheetDataManager(credential, context);
        sheetDataManager.setColumnsListener(new CustomerSyncManager.TotalCountSubscriber());
        sheetDataManager.setSheetName(searchKey);
        sheetDataManager.setRange(searchText);
        sheetDataManager.setRowCount(page);
        sheetDataManager.loadCategories();
    }
    public void fetchRecordTotal(){
        SheetDataManager sheetDataManager = new SheetDataManager(credential, context);
        sheetDataManager.setRowsListener(new CustomerSyncManager.RecordCountSubscriber());
        sheetDataManager.setSheetName(searchKey);
        sheetDataManager.setRange(searchText);
        sheetDataManager.setRowCount(page);
        sheetDataManager.loadRows();
    }
    public ArrayList getFilteredCustomers(ArrayList<JsonPayload> customers) {
        return database.getFilteredCustomers(customers);
    }

    public void setItems(ArrayList<CategoryInfo> items) {
        this.items = items;
    }

    public void setCustomerList(ArrayList<Product> customers) {
        this.customerList = customers;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Takes a primitive int and stores it boxed, so once this has been called endIndex can no
     * longer be null.
     */
    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
    }

    public void setRangeName(String rangeName) {
        this.rangeName = rangeName;
    }

    public ArrayList<String> loadStatuses() {
        return database.getCustomerGroupNames();
    }
    public ArrayList<String> loadGroups() {
        return database.getCustomerCodes();
    }

    public ArrayList<String> loadLocalities() {
        return database.getAttributeKeys();
    }
    public void setSearchKey(String key) {
        this.searchKey = key;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * The failed entries come from the load result; rows is the field set through setRows.
     */
    private void uploadDetails(ArrayList<FailedEntry> customers){
        presenter.showAttributeResult(customers,rows);
    }

    private void uploadHeaders(ArrayList<String[]> headers){
        presenter.importCategories(headers);

    }
    /**
     * Passes the rows read from the input stream, with an empty string as importRows2's second
     * argument.
     */
    private void uploadRows(ArrayList<String[]> rows){
        presenter.importRows2(rows,"");
        }

    /**
     * Shared by ContactsSubscriber and CustomersSubscriber; headerRows is the field, still empty
     * unless setHeaderRows was called.
     */
    private void uploadContacts(ArrayList<FailedEntry> customers){
        presenter.showCustomerResult(customers,headerRows);

    }
    /**
     * Gives the presenter the failed entries together with the customerList and headerRows fields.
     */
    private void uploadCustomers(ArrayList<FailedEntry> customers){
        presenter.showFailedEntries(customers,customerList,headerRows);

    }
    /**
     * The input stream must be set first. Its header rows go through ImportRowsSubscriber to
     * uploadHeaders, while fetchCustomerRows sends the data rows to importRows2.
     */
    public void fetchCustomerIds(){
        // Header rows arrive through setCountListener; the presenter must already be set because
        // the subscriber calls uploadHeaders directly.
        SheetDataManager sheetDataManager = new SheetDataManager(credential, context);
        sheetDataManager.setCountListener(new CustomerSyncManager.ImportRowsSubscriber());
        sheetDataManager.setInputStream(inputStream);
        sheetDataManager.loadReadInput();
}
    /**
     * Reads the same inputStream field through loadReadInputAgain; ExportRowsSubscriber hands the
     * rows to uploadRows.
     */
    public void fetchCustomerRows(){
        SheetDataManager sheetDataManager = new SheetDataManager(credential, context);
        sheetDataManager.setItemsListener(new CustomerSyncManager.ExportRowsSubscriber());
        sheetDataManager.setInputStream(inputStream);
        sheetDataManager.loadReadInputAgain();
}

    /**
     * Loads the customer spreadsheet; CustomerSheetSubscriber passes it to
     * handleCustomerSpreadsheet, which saves it through the listener.
     */
    public void fetchCustomers(){
        SheetDataManager sheetDataManager = new SheetDataManager(credential, context);
        sheetDataManager.setSpreadsheetListener(new CustomerSyncManager.CustomerSheetSubscriber());
        sheetDataManager.loadCustomerSheet();
    }

    /**
     * Loads the attribute sheet; AdditionalDataSubscriber hands it to handleSpreadsheet, which
     * saves it with saveCustomerAttributeSheet.
     */
    public void fetchMoreData(){
        SheetDataManager sheetDataManager = new SheetDataManager(credential, context);
        sheetDataManager.setHeaderListener(new CustomerSyncManager.AdditionalDataSubscriber());
        sheetDataManager.loadAttributeSheet();
    }
    /**
     * Reports the stored page field to onExportPage; the loaded value in response is not part of
     * the call.
     */
    private void onPageLoaded(Integer response){
        this.listener.onExportPage(page);
    }
    /**
     * Passes the loaded count together with the stored page to onCustomerProgress.
     */
    private void onCountLoaded(Integer response){
        this.listener.onCustomerProgress(response,page);
    }
    /**
     * In the Google API client a Spreadsheet is a map of JSON fields, so size() counts the fields
     * present; null or a model with no fields is treated as failure. On failure the static
     * SheetsSyncManager.lastException picks the toast the same way handleImportResult does:
     * error_drive for a recoverable auth error, try_after for a Play services problem, nothing
     * otherwise.
     */
    private void handleCustomerSpreadsheet(Spreadsheet response){
        if(response!=null&&response.size()>0){
            listener.saveCustomerSpreadsheet(response);
        }   else{
            Exception e= SheetsSyncManager.lastException;
            if(e instanceof UserRecoverableAuthIOException){
                Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.error_drive),Toast.LENGTH_LONG).show();
            } else if(e instanceof GooglePlayServicesAvailabilityIOException){
                Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.try_after),Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Same checks and toasts as handleCustomerSpreadsheet, but a non-empty result is saved as the
     * customer attribute sheet.
     */
    private void handleSpreadsheet(Spreadsheet response){
        if(response!=null&&response.size()>0){
            listener.saveCustomerAttributeSheet(response);
        }else{
            Exception e= SheetsSyncManager.lastException;
            if(e instanceof UserRecoverableAuthIOException){
                Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.error_drive),Toast.LENGTH_LONG).show();
            } else if(e instanceof GooglePlayServicesAvailabilityIOException){
                Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.try_after),Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Hands the push result to the sheets helper with the startIndex field, the end argument and
     * rangeName; the start argument is not passed on, and sheetsHelper must be set.
     */
    private void saveSpreadsheet(MediaRecord response,int start,int end){
        sheetsHelper.handleResponse(response,startIndex,end,rangeName);}


    public ArrayList<Integer> findCityIds(String city) {
        return database.findIdsByName(city);
    }

    public ArrayList<Integer> findFilteredIds(String value) {
        // The filter code from importType is pushed into the repository before the lookup, as
        // updateCustomerCode also does.
        database.setFilterCode(importType);
        return database.findCustomerIds(value);
    }

    /** Customer additional-attribute rows stored under this attribute name (key). */
    public ArrayList<CategoryInfo> loadCustomersByName(String name) {
        return database.getAttributesByCode(name);
    }

    public ArrayList<CategoryInfo> loadCustomerAttributes() {
        return database.getAttributes();
    }

    public Integer findIdByName(String name) {
        return database.findIdByCode(name);
    }

    public ArrayList<CountedItem> loadCountedItems() {
        return database.getGroups();
    }

    public int getCustomerIdByCode(String name) {
        return database.getCustomerIdByCode(name);
    }

    public Boolean containsName(String name) {
        return database.hasCustomer(name);
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setView(ProductImportFragment view) {
        this.presenter=view;
    }

    public ArrayList<ProductInfo> loadAddresses(String id) {
        return database.getAddressesByCode(id);
    }

    public Product getCustomer(int id) {
        return  database.getCustomer(id);
    }

    public ItemDetail getItemDetail(int position) {
        return database.getAttribute(position);
    }

    /**
     * Writes 21 column names with a comma after every one but the last, then a line break; an
     * IOException is printed and the same writer is returned, so the caller goes on to write rows.
     */
    private BufferedWriter writeCustomerHeader(BufferedWriter csvBuffer){
        try {
            csvBuffer.write("Customer Name"+",");
            csvBuffer.write("City"+",");
            csvBuffer.write("Contact No"+",");
            csvBuffer.write("Customer Code"+",");
            csvBuffer.write("Contact Name"+",");
            csvBuffer.write("Email id"+",");
            csvBuffer.write("Alternative Contact No"+",");
            csvBuffer.write("Job Title"+",");
            csvBuffer.write("Zip Code"+",");
            csvBuffer.write("Description"+",");
            csvBuffer.write("Billing/Shipping Address"+",");
            csvBuffer.write("Billing/Shipping City"+",");
            csvBuffer.write("Billing/Shipping State"+",");
            csvBuffer.write("Billing/Shipping ZipCode"+",");
            csvBuffer.write("Billing/Shipping Country"+",");
            csvBuffer.write("Is Billing Address"+",");
            csvBuffer.write("Is Shipping Address"+",");
            csvBuffer.write("Locality"+",");
            csvBuffer.write("Customer Group"+",");
            csvBuffer.write("Address"+",");
            csvBuffer.write("State");
            csvBuffer.newLine();
        }
        catch (IOException ioExeption){
            ioExeption.printStackTrace();
        }
        return csvBuffer;
    }

    /**
     * Writes the nine web column names in the same way, comma-separated with no trailing comma,
     * then a line break.
     */
    private BufferedWriter writeWebHeader(BufferedWriter csvBuffer){
        try {
            csvBuffer.write("Username"+",");
            csvBuffer.write("Email"+",");
            csvBuffer.write("billing_company"+",");
            csvBuffer.write("billing_phone"+",");
            csvBuffer.write("billing_address_1"+",");
            csvBuffer.write("billing_city"+",");
            csvBuffer.write("billing_postcode"+",");
            csvBuffer.write("billing_state"+",");
            csvBuffer.write("billing_country");
            csvBuffer.newLine();
        }
        catch (IOException ioExeption){
            ioExeption.printStackTrace();
        }
        return csvBuffer;
    }
    public void setListener(ImportExportFragment listener) {
        this.listener=listener;
    }

    /**
     * Like refreshCount, sets the customer id from selectedId first, then takes the repository's
     * countAttributes.
     */
    public int refreshHeadCount() {
        database.setCustomerId(selectedId);
        return  database.countAttributes();
    }
    public void setSelectedId(Integer id) {
        this.selectedId=id;

    }

    /**
     * Sends items and the failed entries to loadAll; CustomerIdsSubscriber passes the result to
     * uploadDetails and so to showAttributeResult along with rows.
     */
    public void loadFirstPage() {
        SheetDataManager sheetDataManager = new SheetDataManager(credential, context);
        sheetDataManager.setRecordsListener(new CustomerSyncManager.CustomerIdsSubscriber());
        sheetDataManager.setItems(items);
        sheetDataManager.setRecords(customers);
        sheetDataManager.loadAll();

    }

    /**
     * Returns the repository's parse of rows as a pair, with attribute rows first and failed
     * entries second.
     */
    public Pair<ArrayList<CategoryInfo>, ArrayList<FailedEntry>> pairByIds(ArrayList<String[]> rows, ArrayList<FailedEntry> customers) {
        return database.parseCustomerAttributeRows(rows,customers);
    }

    public int deleteMasterAttribute(int id) {
        return  database.deleteMasterAttribute(id);
    }

    /**
     * Like pairByIds but for customer rows, with label passed to the parse; the pair holds
     * customers first and failed entries second.
     */
    public Pair<ArrayList<Product>, ArrayList<FailedEntry>> combineRowsWithLabel(ArrayList<String[]> rows, ArrayList<FailedEntry> customers, String label) {
        return database.parseCustomerRows(rows,customers,label);

    }

    /**
     * Deletes each value by its id in list order; sum is overwritten on each pass, so the result
     * is the count from the last deletion, and 0 for an empty list.
     */
    public int removeAllById(ArrayList<CategoryInfo> values) {
        int sum=0;
        for(int i=0;i<values.size();i++){
            sum= removeById(values.get(i).getId());
        }
        return sum;

    }

    /**
     * failedEntries is passed to the repository import and the same list object is returned, so
     * the caller's list and the result are one object.
     */
    public ArrayList<FailedEntry> filterCustomers(ArrayList<Product> customers, ArrayList<FailedEntry> failedEntries, Boolean isUpdate) {
        database.importCustomers(customers,failedEntries,isUpdate);
        return failedEntries;
    }

    public long insertCustomerGroup(String groupName) {
      return database.insertCustomerGroup(groupName);
    }

    /**
     * Single-customer form of filterCustomers, with the same sharing of the failedEntries list.
     */
    public ArrayList<FailedEntry> filterCustomer(Product customer, ArrayList<FailedEntry> failedEntries, Boolean isUpdate) {
        database.importCustomer(customer,failedEntries,isUpdate);
        return failedEntries;
    }

    public int deleteAddresses(ArrayList<Integer> ids) {
     return   database.deleteAddresses(ids);
    }

    /**
     * Like findFilteredIds, sets the filter code from importType before the code update runs.
     */
    public long updateCustomerCode(String newCode,String existingCode) {
        database.setFilterCode(importType);
        return  database.updateCustomerCode(newCode,existingCode);
    }

    public Pair<String, Long> saveAttribute(ItemDetail group) {
        return database.saveAttribute(group);
    }

    public Pair<String, Long> saveAttributeForId(ItemDetail group, int groupCode) {
        return database.saveAttributeForId(group,groupCode);
    }

    public long saveCustomerAttributeForId(CategoryInfo item,int code) {
      return  database.saveCustomerAttributeForId(item,code);
    }

    public int removeById(int index) {
       return database.deleteAdditionalAttribute(index);
    }

    /**
     * Same pattern as filterCustomers: the failedValues list given in is the list returned.
     */
    public ArrayList<FailedEntry> filterItems(ArrayList<CategoryInfo>values, ArrayList<FailedEntry> failedValues) {
      database.importCustomerAttributes(values,failedValues);
        return failedValues;
    }

    public void setSheetsHelper(CustomerSync sheetsHelper) {
        this.sheetsHelper=sheetsHelper;
    }

    /**
     * Hides the shared static progress dialog in onNext, onError and onCompleted, so the dialog
     * closes whether the read succeeds or fails; the rows go to uploadRows.
     */
    public final class ExportRowsSubscriber extends Subscriber<ArrayList<String[]>> {

        @Override
        public void onNext(ArrayList<String[]> response) {
            Log.d("Response", "" + response);
            ProductImportFragment.progressDialog.hide();
           uploadRows(response);

        }

        @Override
        public void onError(Throwable t) {
            // The message is concatenated so an error without a message still logs before the
            // dialog is hidden.
            Log.d("Error", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();

        }
    }

    /**
     * Same dialog handling as ExportRowsSubscriber; the header rows go to uploadHeaders and on to
     * the presenter's importCategories.
     */
    public final class ImportRowsSubscriber extends Subscriber<ArrayList<String[]>> {

        @Override
        public void onNext(ArrayList<String[]> response) {
            Log.d("Response", "" + response);
            ProductImportFragment.progressDialog.hide();
            uploadHeaders(response);

        }

        @Override
        public void onError(Throwable t) {
            Log.d("Error", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();

        }
    }


    /**
     * Same dialog handling; the failed entries go to uploadCustomers and so to showFailedEntries.
     */
    public final class CustomerDetailsSubscriber extends Subscriber<ArrayList<FailedEntry>> {

        @Override
        public void onNext(ArrayList<FailedEntry> response) {
            Log.d("Response", "" + response);
            ProductImportFragment.progressDialog.hide();
            uploadCustomers(response);

        }

        @Override
        public void onError(Throwable t) {
            Log.d("Error", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();

        }
    }

    /**
     * Same dialog handling; the failed entries go to uploadDetails and so to showAttributeResult.
     */
    public final class CustomerIdsSubscriber extends Subscriber<ArrayList<FailedEntry>> {

        @Override
        public void onNext(ArrayList<FailedEntry> response) {
            Log.d("Response", "" + response);
            ProductImportFragment.progressDialog.hide();
            uploadDetails(response);

        }

        @Override
        public void onError(Throwable t) {
            Log.d("Error", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();

        }
    }

    /**
     * Same dialog handling; the failed entries go to uploadContacts and so to showCustomerResult.
     */
    public final class ContactsSubscriber extends Subscriber<ArrayList<FailedEntry>> {

        @Override
        public void onNext(ArrayList<FailedEntry> response) {
            Log.d("Response", "" + response);
            ProductImportFragment.progressDialog.hide();
            uploadContacts(response);

        }

        @Override
        public void onError(Throwable t) {
            Log.d("Error", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();

        }
    }

    /**
     * Touches no dialog, unlike the presenter subscribers; onError only logs, so the user sees no
     * message for an error delivered here, while an empty result is handled by handleImportResult.
     */
    public final class ImportResultSubscriber extends Subscriber<String> {

        @Override
        public void onNext(String response) {
            Log.d("Responsetest", "" + response);
            handleImportResult(response);

        }

        @Override
        public void onError(Throwable t) {
            Log.d("Erroretest", ""+t.getMessage());
            // getCause may be null; the check keeps printStackTrace from being called on it, and
            // the log line then shows the text null.
            Throwable exception = t.getCause();
            if(exception!=null) exception.printStackTrace();
            Log.d("causetest", ""+exception);

        }


        @Override
        public void onCompleted() {

        }
    }

    /**
     * Routes the customer spreadsheet to handleCustomerSpreadsheet; errors are only logged with
     * their cause.
     */
    public final class CustomerSheetSubscriber extends Subscriber<Spreadsheet> {

    @Override
    public void onNext(Spreadsheet customerSpreadsheet) {
        Log.d("customerSpreadsheet",""+customerSpreadsheet);
        handleCustomerSpreadsheet(customerSpreadsheet);
    }

    @Override
    public void onError(Throwable t) {
        Log.d("Error",""+t.getMessage());
        Throwable customerProductException = t.getCause();
        if(customerProductException!=null) customerProductException.printStackTrace();
        t.printStackTrace();
        // The conditional keeps getMessage from being called on a missing cause.
        Log.d("Cause",""+(customerProductException!=null?customerProductException.getMessage():null));

    }

    @Override
    public void onCompleted() {

        Log.d("OnComplete","TestComplete");

    }

}
    /**
     * Same shape as CustomerSheetSubscriber, but routes the attribute spreadsheet to
     * handleSpreadsheet.
     */
    public final class AdditionalDataSubscriber extends Subscriber<Spreadsheet> {

        @Override
        public void onNext(Spreadsheet responseBody) {
            Log.d("OnNext",""+responseBody);
            handleSpreadsheet(responseBody);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("onError","CreateCustomerAdditionalSpreadSheetDataCloudSubscriber"+t.getMessage());
            Throwable customerProductException = t.getCause();
            if(customerProductException!=null) customerProductException.printStackTrace();
            t.printStackTrace();
            Log.d("Cause",""+(customerProductException!=null?customerProductException.getMessage():null));

        }

        @Override
        public void onCompleted() {

            Log.d("OnComplete","CreateCustomerAdditionalSpreadSheetDataCloudSubscriber");

        }

    }

    /**
     * onNext unboxes startIndex and endIndex into saveSpreadsheet's int parameters, so neither may
     * be null when the push result arrives.
     */
    public final class ResultSubscriber extends Subscriber<MediaRecord> {

        @Override
        public void onNext(MediaRecord responseBody) {
            saveSpreadsheet(responseBody,startIndex,endIndex);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("Error",""+t.getMessage());
            Throwable customerProductException = t.getCause();
            if(customerProductException!=null) customerProductException.printStackTrace();
            t.printStackTrace();
            Log.d("Cause",""+(customerProductException!=null?customerProductException.getMessage():null));

        }

        @Override
        public void onCompleted() {

            Log.d("OnComplete","TestComplete");

        }

    }

    /**
     * Handles importCustomers results exactly like ContactsSubscriber: the dialog is hidden on
     * every path and the entries go to uploadContacts.
     */
    public final class CustomersSubscriber extends Subscriber<ArrayList<FailedEntry>> {

        @Override
        public void onNext(ArrayList<FailedEntry> response) {
            Log.d("Response", "" + response);
            ProductImportFragment.progressDialog.hide();
            uploadContacts(response);

        }

        @Override
        public void onError(Throwable t) {
            Log.d("Error", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();

        }
    }
    /**
     * Count result for fetchRecordCount; errors are logged with their cause and no listener call
     * is made.
     */
    public final class TotalCountSubscriber extends Subscriber<Integer> {

        @Override
        public void onNext(Integer response) {
            onPageLoaded(response);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("Error",""+t.getMessage());
            Throwable customerProductException = t.getCause();
            if(customerProductException!=null) customerProductException.printStackTrace();
            Log.d("Cause",""+t.getCause());

        }

        @Override
        public void onCompleted() {

        }
    }

    /**
     * Count result for fetchRecordTotal; on error nothing reaches onCustomerProgress.
     */
    public final class RecordCountSubscriber extends Subscriber<Integer> {

        @Override
        public void onNext(Integer response) {
            Log.d("Response1",""+response);
          onCountLoaded(response);

        }

        @Override
        public void onError(Throwable t) {
            Log.d("Error",""+t.getMessage());
            Throwable customerProductException = t.getCause();
            if(customerProductException!=null) customerProductException.printStackTrace();
            Log.d("cause",""+t.getCause());

        }

        @Override
        public void onCompleted() {

        }
    }

    /**
     * Used for the sheet loads: keeps credential and creates the sheets helper, but leaves
     * database null, so the repository pass-through methods need the other constructor; the
     * local-load methods and the exports get their own repository access.
     */
    public CustomerSyncManager(CompositeSubscription credential, Context context) {
        this.credential = credential;
        this.context = context;
        preferences=new CatalogDatabaseHelper(context);
        headerRows = new ArrayList<>();
        customerList=new ArrayList<>();
        sheetsHelper=new CustomerSync();

    }
    /**
     * Used for local queries: opens the repository but sets no credential and no sheets helper, so
     * loads started from this instance pass a null credential.
     */
    public CustomerSyncManager(Context context) {
        this.context = context;
        headerRows=new ArrayList<>();
        customerList=new ArrayList<>();
     database=new CustomerRepository(context);
     preferences=new CatalogDatabaseHelper(context);
    }
    public void setFragment(CustomerListFragment customers) {

    }
    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public CategoryInfo getItem(int position) {
        return database.getCustomerAttribute(position);
    }
    public ArrayList<Product> loadCustomersByText(String text) {
        return database.getCustomersByGroup(text);
    }

    /**
     * Same query as loadCustomersByText; both look customers up by group text.
     */
    public ArrayList<Product> searchCustomers(String text) {
        return database.getCustomersByGroup(text);
    }

    /**
     * Writes every customer list entry to a new CSV in the customer CSV folder and returns the
     * file name.
     */
    public String exportCustomersCsv() {
        // The list is read through a new instance built with the Context constructor, the one that
        // opens a repository.
        CustomerSyncManager db=new CustomerSyncManager(MainActivity.instance);
        ArrayList<Product> productList;

        String fileName = "";

        try {
            productList = db.loadLocalCustomerItems();
            int rowCount = productList.size();
            File sd = Environment.getExternalStorageDirectory();

            // The target is the app folder then the customer CSV folder under external storage,
            // with both names from the preferences helper; if the folder cannot be written,
            // opening the writer fails with FileNotFoundException.
            File directory = new File(new File(sd, preferences.createAppFolder()),preferences.ensureCustomerCsvFolder());
            DateRangeHelper dateRangeHelper = new DateRangeHelper(MainActivity.instance);
            String fileDate = dateRangeHelper.currentDateTimeFormatted();
            fileName = "Customers"+fileDate + ".csv";


            File file = new File(directory, fileName);

            file.setReadable(true);
            file.setExecutable(true);
            file.setWritable(true);
            // Probes numbered names until one is free: if Customers plus the date plus .csv
            // exists, the next try adds (1), then (2), and so on, so no existing file is
            // overwritten.
            int count = 1;
            while (file.exists()) {
                fileName = "Customers"+fileDate + "(" + count + ")" + ".csv";
                file = new File(directory, fileName);
                count++;
            }
            // try-with-resources closes the BufferedWriter and then the FileWriter, in reverse
            // order of opening.
            try (FileWriter fileWrite = new FileWriter(file);
                 BufferedWriter csvWrite = new BufferedWriter(fileWrite)) {
            // With rows, the header is followed by one line per list entry; with none, only the
            // header is written; the file-created toast appears in both cases.
            if (rowCount > 0) {
                writeCustomerHeader(csvWrite);
                for (int i = 0; i < rowCount; i++) {

                    // The local names below do not describe their contents; each holds whatever
                    // its getter returns, and any field that is null or empty is written as an
                    // empty string.
                    String productId="";

                    if(productList.get(i).getCustomerName()!=null&&!productList.get(i).getCustomerName().equals("")){
                        productId=productList.get(i).getCustomerName();
                    }
                    String productName="";

                    if(productList.get(i).getAddress()!=null&&!productList.get(i).getAddress().equals("")){
                        productName=productList.get(i).getAddress();
                    }
                    String brandName="";

                    if(productList.get(i).getState()!=null&&!productList.get(i).getState().equals("")){
                        brandName=productList.get(i).getState();
                    }

                    String imageUri="";

                    if(productList.get(i).getCity()!=null&&!productList.get(i).getCity().equals("")){
                        imageUri=productList.get(i).getCity();
                    }

                    String productQuantity="";

                    // The contact number is checked for null like the other fields.
                    if(productList.get(i).getContactNo()!=null&&!productList.get(i).getContactNo().equals("")){
                        productQuantity=String.valueOf(productList.get(i).getContactNo());
                    }

                    String productWeight="";

                    if(productList.get(i).getCustomerCode()!=null&&!productList.get(i).getCustomerCode().equals("")){
                        productWeight=productList.get(i).getCustomerCode();
                    }

                    String category="";

                    if(productList.get(i).getContactName()!=null&&!productList.get(i).getContactName().equals("")){
                        category=productList.get(i).getContactName();
                    }


                    String color="";

                    if(productList.get(i).getEmail()!=null&&!productList.get(i).getEmail().equals("")){
                        color=productList.get(i).getEmail();
                    }

                    String cGst="";

                    if(productList.get(i).getAlternativeContactNo()!=null&&!productList.get(i).getAlternativeContactNo().equals("")){
                        cGst=String.valueOf(productList.get(i).getAlternativeContactNo());
                    }

                    String size="";

                    if(productList.get(i).getJobTitle()!=null&&!productList.get(i).getJobTitle().equals("")){
                        size=productList.get(i).getJobTitle();
                    }

                    String productTax="";

                    if(productList.get(i).getZipCode()!=null&&!productList.get(i).getZipCode().equals("")){
                        productTax=productList.get(i).getZipCode();
                    }

                    String taxType="";

                    if(productList.get(i).getDescription()!=null&&!productList.get(i).getDescription().equals("")){
                        taxType=productList.get(i).getDescription();
                    }

                    // These seven values come only from the first address; with no addresses the
                    // text fields stay empty and both flags become 0.
                    String patientName = "";
                    String hospital = "";
                    String state = "";
                    String country = "";
                    String region = "";
                    String bToS = "";
                    String sToB = "";

                    if(productList.get(i).getAddresses()!=null&&productList.get(i).getAddresses().size()>0) {
                        if(productList.get(i).getAddresses().get(0).getAddress()!=null&&!productList.get(i).getAddresses().get(0).getAddress().equals("")) {
                            patientName = productList.get(i).getAddresses().get(0).getAddress();
                        }

                        if(productList.get(i).getAddresses().get(0).getCity()!=null&&!productList.get(i).getAddresses().get(0).getCity().equals("")) {
                            hospital = productList.get(i).getAddresses().get(0).getCity();
                        }

                        if(productList.get(i).getAddresses().get(0).getState()!=null&&!productList.get(i).getAddresses().get(0).getState().equals("")) {
                            state = productList.get(i).getAddresses().get(0).getState();
                        }

                        if(productList.get(i).getAddresses().get(0).getZipCode()!=null&&!productList.get(i).getAddresses().get(0).getZipCode().equals("")) {
                            region = productList.get(i).getAddresses().get(0).getZipCode();
                        }

                        if(productList.get(i).getAddresses().get(0).getCountry()!=null&&!productList.get(i).getAddresses().get(0).getCountry().equals("")) {
                            country = productList.get(i).getAddresses().get(0).getCountry();
                        }

                        // the address type sets the billing and shipping flags
                        if (productList.get(i).getAddresses().get(0).getAddressType().equals("billingShippingSame")) {
                            bToS = "1";
                            sToB = "1";
                        }


                        // Example: type billing gives Is Billing 1 and Is Shipping 0, and shipping
                        // gives the reverse; a type matching none of the three leaves both flags
                        // as empty strings.
                        if (productList.get(i).getAddresses().get(0).getAddressType().equals("billing")) {
                            bToS = "1";
                            sToB = "0";
                        }


                        if (productList.get(i).getAddresses().get(0).getAddressType().equals("shipping")) {
                            sToB = "1";
                            bToS = "0";
                        }
                    } else {
                        bToS = "0";
                        sToB = "0";
                    }

                    String barCode="";

                    if(productList.get(i).getLocality()!=null&&!productList.get(i).getLocality().equals("")){
                        barCode=productList.get(i).getLocality();
                    }
                    String endDate="";

                    if(productList.get(i).getCustomerGroup()!=null&&!productList.get(i).getCustomerGroup().equals("")){
                        endDate=productList.get(i).getCustomerGroup();
                    }


                    // Each value is wrapped in double quotes, so a comma inside a value stays
                    // within one column.
                    String date = "\"" + productId + "\"";
                    String kachPaymentAmount = "\"" + imageUri + "\"";
                    String totalAmt = "\"" + productQuantity + "\"";
                    String riderDel = "\"" + productWeight + "\"";
                    String add = "\"" + category + "\"";
                    String kacchUpdatedDate = "\"" + color + "\"";
                    String riderInv = "\"" + cGst + "\"";
                    String riderKacch = "\"" + size + "\"";
                    String riderRem = "\"" + productTax + "\"";
                    String invoiceName = "\"" + taxType + "\"";
                    String pCashReceived = "\"" + patientName + "\"";
                    String pTotalAmount = "\"" + hospital + "\"";
                    String pOutstandingAmount = "\"" + state + "\"";
                    String pTotalItems = "\"" + region + "\"";
                    String riderDetail = "\"" + country + "\"";
                    String bToSInv = "\"" + bToS + "\"";
                    String sToBInv = "\"" + sToB + "\"";
                    String riderAdd = "\"" + barCode + "\"";
                    String invoiceDate = "\"" + endDate + "\"";
                    String statusNameInv = "\"" + productName + "\"";
                    String fillStatus = "\"" + brandName + "\"";

                    // The 21 values follow the header order: name, city, contact no, code, contact
                    // name, email, alternative no, job title, zip, description, then the first
                    // address's address, city, state, zip and country, the two flags, locality,
                    // group, and the customer's own address and state.
                    csvWrite.write(date + "," + kachPaymentAmount + "," + totalAmt + "," + riderDel + "," + add + "," + kacchUpdatedDate + "," + riderInv + "," + riderKacch + "," + riderRem + "," + invoiceName + "," + pCashReceived + "," + pTotalAmount + "," + pOutstandingAmount + "," + pTotalItems + "," + riderDetail + "," + bToSInv + "," + sToBInv + "," + riderAdd + "," + invoiceDate + "," + statusNameInv + "," + fillStatus);
                    csvWrite.newLine();

                }
                // The writer is flushed here and closed when the enclosing try block ends, on both
                // the success path and the error path.
                csvWrite.flush();
                Toast.makeText(MainActivity.instance, "" + fileName + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_LONG).show();

            } else {
                writeCustomerHeader(csvWrite);
                csvWrite.flush();
                Toast.makeText(MainActivity.instance, "" + fileName + " " + MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_LONG).show();
            }
            }
            // The scan is requested after the writer is closed, so media indexing sees the
            // finished file.
            MediaScannerConnection.scanFile(MainActivity.instance, new String[]{file.toString()}, null, null);
        } catch (Exception exceptionFile) {
            // FileWriter reports a file it cannot create or open as FileNotFoundException, which
            // gets the storage-access toast; other failures are only printed.
            if (exceptionFile instanceof FileNotFoundException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_LONG).show();
            }
            exceptionFile.printStackTrace();
            fileName = "";
        }
        // Returns the name of the written file, or "" if the export failed.
        return fileName;
    }

    /**
     * Writes a nine-column web file with one line per customer, taken from that customer's first
     * list entry, and returns the file name.
     */
    public String exportWebCustomersCsv() {
        String fileName = "";

        CustomerSyncManager db=new CustomerSyncManager(MainActivity.instance);
        ArrayList<Product> productList;
        try {
            productList=db.loadLocalCustomerItems();
            int rowCount=productList.size();
            File sd = Environment.getExternalStorageDirectory();

        File directory = new File(new File(sd, preferences.createAppFolder()),preferences.ensureCustomerCsvFolder());
        DateRangeHelper dateRangeHelper=new DateRangeHelper(MainActivity.instance);
        String fileDate=dateRangeHelper.currentDateTimeFormatted();
        // The name follows the pattern Customers_web plus the date plus .csv, and a numbered
        // suffix is added on collision exactly as in exportCustomersCsv.
        fileName="Customers_web"+fileDate+".csv";

           File file = new File(directory, fileName);

            file.setReadable(true);
            file.setExecutable(true);
            file.setWritable(true);
            int count=1;
           while (file.exists()){
               fileName="Customers_web"+fileDate+"("+count+")"+".csv";
               file = new File(directory, fileName);
               count++;
           }
            try (FileWriter fileWrite = new FileWriter(file);
                 BufferedWriter csvWrite = new BufferedWriter(fileWrite)) {
            if(rowCount>0) {
                writeWebHeader(csvWrite);
               for (int i = 0; i < rowCount; i++) {
                   // The list holds one entry per address, a customer's entries one after another:
                   // only the first, the customer's first address, is written.
                   if (i > 0 && productList.get(i).getBrand().equals(productList.get(i - 1).getBrand())) continue;

                    // Username takes the contact name, Email the email, billing_company the
                    // customer name and billing_phone the contact number.
                    String productName = "";

                   if(productList.get(i).getContactName()!=null&&!productList.get(i).getContactName().equals("")){
                       productName=productList.get(i).getContactName();
                   }
                    String category = "";

                   if(productList.get(i).getEmail()!=null&&!productList.get(i).getEmail().equals("")){
                       category=productList.get(i).getEmail();
                   }
                    String brandName = "";

                    if(productList.get(i).getCustomerName()!=null&&!productList.get(i).getCustomerName().equals("")){
                        brandName=productList.get(i).getCustomerName();
                    }
                    String uom = "";

                    if(productList.get(i).getContactNo()!=null&&!productList.get(i).getContactNo().equals("")){
                        uom=productList.get(i).getContactNo();
                    }
                   // The billing fields read the first address without checking that one exists,
                   // so each entry reaching here is expected to carry at least one address.
                   String billing_address_1="";

                    if(productList.get(i).getAddresses().get(0).getAddress()!=null&&!productList.get(i).getAddresses().get(0).getAddress().equals("")){
                       billing_address_1=productList.get(i).getAddresses().get(0).getAddress();

                    }
                   String billing_city="";

                   if(productList.get(i).getAddresses().get(0).getCity()!=null&&!productList.get(i).getAddresses().get(0).getCity().equals("")){
                       billing_city=productList.get(i).getAddresses().get(0).getCity();

                   }
                   String billing_postcode="";

                   if(productList.get(i).getAddresses().get(0).getZipCode()!=null&&!productList.get(i).getAddresses().get(0).getZipCode().equals("")){
                       billing_postcode=productList.get(i).getAddresses().get(0).getZipCode();

                   }
                   String billing_state="";

                   if(productList.get(i).getAddresses().get(0).getState()!=null&&!productList.get(i).getAddresses().get(0).getState().equals("")){
                       billing_state=productList.get(i).getAddresses().get(0).getState();

                   }
                   String billing_country="";

                   if(productList.get(i).getAddresses().get(0).getCountry()!=null&&!productList.get(i).getAddresses().get(0).getCountry().equals("")){
                       billing_country=productList.get(i).getAddresses().get(0).getCountry();

                   }

                    // Quotes are added only after all nine values are chosen, so an empty field is
                    // written as two quote marks.
                    productName = "\"" + productName + "\"";
                    category = "\"" + category + "\"";
                    brandName = "\"" + brandName + "\"";
                    uom = "\"" + uom + "\"";
                    billing_address_1 = "\"" + billing_address_1 + "\"";
                    billing_city = "\"" + billing_city + "\"";
                    billing_postcode = "\"" + billing_postcode + "\"";
                    billing_state = "\"" + billing_state + "\"";
                    billing_country = "\"" + billing_country + "\"";


                    // The nine values match the web header: username, email, company, phone, then
                    // address line, city, postcode, state and country.
                    csvWrite.write(productName+","+category+","+brandName+","+uom+","+billing_address_1+","+billing_city+","+billing_postcode+","+billing_state+","+billing_country);
                    csvWrite.newLine();
                }
                csvWrite.flush();
                Toast.makeText(MainActivity.instance, ""+fileName+" "+MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_LONG).show();

            }else{
                // An empty customer list still yields a file with only the header line.
                writeWebHeader(csvWrite);
                csvWrite.flush();
                Toast.makeText(MainActivity.instance, ""+fileName+" "+MainActivity.instance.getString(R.string.file_created), Toast.LENGTH_LONG).show();
            }
            }
            // The scan is requested after the writer has closed, so media indexing sees the
            // finished file.
            MediaScannerConnection.scanFile(MainActivity.instance,new String[] { file.toString() }, null,
                    null);
        }  catch (Exception exceptionFile) {
            // Unlike exportCustomersCsv, fileName is not cleared here, so after a failure that
            // happens once the name is built, the caller receives the name that was being written.
            if(exceptionFile instanceof FileNotFoundException ){
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.need_Acess_storage), Toast.LENGTH_LONG).show();
            }
            exceptionFile.printStackTrace();
        }

        return fileName;

    }


}
