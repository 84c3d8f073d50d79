/*
 * Wraps the customer and catalog storage layer and the spreadsheet sync layer behind one object
 * that a presenter configures through setters and then drives. The synchronous query and write
 * methods read the isDataBringFromWeb resource flag on each call. Only when it is false do they
 * delegate to CustomerDbHandler or CustomerCollectionDb; otherwise they return a zero, false, null
 * or empty default without touching storage. Each load or reload method wraps a deferred
 * Observable that runs a CsvImporter or SheetsSyncManager job on the io scheduler. It delivers
 * that job's single result or error on the Android main thread to one stored listener field and
 * adds the subscription to the shared CompositeSubscription. Callers must therefore set the input
 * fields and the matching listener before calling a load method, and several fields are read only
 * when the deferred job actually runs.
 */
package app.catalog.sheets;

import android.content.Context;

import app.catalog.model.CategoryInfo;
import app.catalog.model.JsonPayload;
import app.catalog.model.ItemDetail;
import app.catalog.model.MediaRecord;
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.customer.sync.CustomerSyncManager.AdditionalDataSubscriber;
import app.customer.sync.CustomerSyncManager.ContactsSubscriber;
import app.customer.sync.CustomerSyncManager.CustomerDetailsSubscriber;
import app.customer.sync.CustomerSyncManager.CustomerIdsSubscriber;
import app.customer.sync.CustomerSyncManager.CustomerSheetSubscriber;
import app.customer.sync.CustomerSyncManager.CustomersSubscriber;
import app.customer.sync.CustomerSyncManager.ExportRowsSubscriber;
import app.customer.sync.CustomerSyncManager.ImportResultSubscriber;
import app.customer.sync.CustomerSyncManager.ImportRowsSubscriber;
import app.customer.sync.CustomerSyncManager.RecordCountSubscriber;
import app.customer.sync.CustomerSyncManager.ResultSubscriber;
import app.customer.sync.CustomerSyncManager.TotalCountSubscriber;
import app.customer.db.CsvImporter;
import app.customer.db.CustomerCollectionDb;
import app.customer.db.CustomerDbHandler;
import sheets.sync.SheetsSyncManager;
import app.model.failed.FailedEntry;
import app.order.shipping.CountedItem;

import app.sheets.ApiException;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.elveren.advance_product_catalog.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

// Local database access is only used when the catalog data is not fetched from the web.
public class SheetDataManager {
  /**
   * Collects the subscriptions created by the load methods, so the owner can unsubscribe them
   * together. Only the two-argument constructor sets it, so the load methods need an instance
   * built that way.
   */
  private CompositeSubscription presenterView;
  private Context context;
  /**
   * Handles single-record reads, writes, deletes and existence checks. Some of its queries depend
   * on setSearchField or setRowLimit being called first, which the methods below do using sheetId
   * or categoryId.
   */
  private CustomerDbHandler dbHelper;
  /**
   * Serves the list-style queries (countries, states, groups, filtered customers, addresses) and
   * the batch address insert.
   */
  private CustomerCollectionDb cacheHelper;
  /**
   * Read inside fetchSheetValue's deferred job on the io thread, not captured when loadFromRange
   * is called.
   */
  private String spreadsheetKey;
  /**
   * Source for readInputStream. Each CSV load parses whatever stream is stored here when its job
   * runs.
   */
  private InputStream inputStream;
  /**
   * Product rows given to CsvImporter by reloadItems and loadRecords. Both constructors start it
   * as an empty list, so those imports get a non-null list until setItemList replaces it.
   */
  private ArrayList<Product> itemList;
  private ArrayList<CategoryInfo> items;
  /**
   * Passed to CsvImporter.setResults before each import job, so the same list object is shared by
   * every import started from this instance.
   */
  private ArrayList<FailedEntry> records;
  /**
   * Serves as the spreadsheet id for loadFromRange and loadRange, and as the value given to
   * dbHelper.setSearchField before search-dependent queries.
   */
  private String sheetId;
  /**
   * Passed by loadRange as the range argument of the customer page fetch.
   */
  private String tabName;
  private String rangeValue;
  private int rowCount;
  private String sheetName;
  /**
   * loadRange unboxes this and rangeEnd into int parameters, so both must be set before that call
   * or it throws before anything is subscribed.
   */
  private Integer rangeStart;
  private Integer rangeEnd;
  /**
   * Given to dbHelper.setRowLimit by getIndexCount and getColumnCount before their counts are
   * taken.
   */
  private Integer categoryId;
  /**
   * Together with sheetName and rowCount, forms the arguments for the append-rows and update-rows
   * jobs.
   */
  private String range;
  /**
   * Each listener receives the result of exactly one load method. subscribe uses the field's
   * current value, so replacing a listener only affects loads started afterwards.
   */
  private ImportRowsSubscriber countListener;
  private ExportRowsSubscriber itemsListener;
  private CustomerIdsSubscriber recordsListener;
  private RecordCountSubscriber rowsListener;
  private TotalCountSubscriber columnsListener;
  private ResultSubscriber saveListener;
  private ImportResultSubscriber fetchListener;
  private CustomersSubscriber rangeListener;
  private CustomerSheetSubscriber spreadsheetListener;
  private AdditionalDataSubscriber headerListener;
  private CustomerDetailsSubscriber parseListener;
  private ContactsSubscriber deleteListener;

  /**
   * Builds an instance for synchronous storage calls only. presenterView stays null here, so any
   * load method called on this instance fails when it adds its subscription.
   */
  public SheetDataManager(Context ctx) {
    context = ctx;
    new ArrayList<>();
    itemList = new ArrayList<Product>();
    dbHelper = new CustomerDbHandler(ctx);
    cacheHelper = new CustomerCollectionDb(context);
  }

  /**
   * Builds an instance that can also run the asynchronous loads, whose subscriptions are added to
   * the given CompositeSubscription.
   */
  public SheetDataManager (CompositeSubscription presenterView, Context context) {
    this.presenterView = presenterView;
    this.context = context;
    new ArrayList<>();
    itemList = new ArrayList<Product>();
    dbHelper = new CustomerDbHandler(context);
    cacheHelper = new CustomerCollectionDb(context);
  }

    public void setCountListener(ImportRowsSubscriber importRowsSub) {
    this.countListener = importRowsSub;
    }

    /**
     * In local mode, returns what dbHelper.getMasterAttribute gives for id; in web mode, returns a
     * freshly constructed empty ItemDetail rather than null.
     */
    public ItemDetail getItemDetail( int id){
    ItemDetail itemDetail=new ItemDetail();
        // The flag is re-read from resources on every call, so each storage method follows the
        // current configuration value.
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
    itemDetail= dbHelper.getMasterAttribute(id);
        return itemDetail;
        }else {
            return itemDetail;
        }
    }


    /**
     * Returns dbHelper's insert result in local mode, and 0 in web mode without writing anything.
     */
    public long insertItemDetail(ItemDetail itemDetail){
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        long result=dbHelper.insertMasterAttribute(itemDetail);
        return result;
        }else {
            return 0;
        }
    }


    /**
     * Deletes the address row through dbHelper and returns its count; returns 0 in web mode.
     */
    public int deleteAddress(Integer id) {
    int response=0;
    if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        response = dbHelper.deleteAddress(id);

        return response;
    }else {
        return response;
    }

    }


    /**
     * Stores the CategoryInfo through dbHelper.insertRate and returns that result, or 0 in web
     * mode.
     */
    public long insertCategory(CategoryInfo CategoryInfo) {
    long result=0;
    if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        result=dbHelper.insertRate(CategoryInfo);
    return result;
    }else {
        return result;
    }

    }


    /**
     * Returns dbHelper's delete result for the given id, or 0 in web mode.
     */
    public int deleteAdditionalAttribute(int CategoryInfoid) {
    int result=0;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        result= dbHelper.deleteAdditionalAttribute(CategoryInfoid);
     return result;
        }else {
            return result;
        }
    }

    /**
     * Returns dbHelper's delete result for the master attribute id, or 0 in web mode.
     */
    public int deleteMasterAttribute(int Id) {
    int result=0;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        result= dbHelper.deleteMasterAttribute(Id);
        return result;
        }else {
            return result;
        }
    }


    /**
     * Reports whether dbHelper already holds this master attribute name; returns false in web
     * mode.
     */
    public Boolean checkMasterAttribute(String masterAttribute) {
    Boolean isAvailable=false;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        isAvailable=dbHelper.checkMasterAttributeExists(masterAttribute);

        return isAvailable;
        }else{
            return isAvailable;
        }
    }

    /**
     * Reports whether the customer group string is already stored; returns false in web mode.
     */
    public Boolean checkCustomerGroup(String customerGroup) {
    Boolean isAvailable=false;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        isAvailable=dbHelper.checkCustomerGroupExists(customerGroup);
        return isAvailable;
        }else{
            return isAvailable;
        }
    }

    /**
     * Sets the search field to sheetId before the existence check, so the answer depends on the
     * last setSheetId value. Returns false in web mode.
     */
    public Boolean checkAttributeExists(String additionalAttribute) {
        Boolean isAvailable=false;
            if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
                dbHelper.setSearchField(sheetId);
                isAvailable=dbHelper.checkAdditionalAttributeExists(additionalAttribute);
        return isAvailable;
            }else{
                return isAvailable;
            }
    }

    // Returns null when the data comes from the web.
    public Boolean checkEntryExists(String name) {
        // Unlike the other check methods this has no false default, so callers must handle a null
        // Boolean before unboxing it.
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
            return dbHelper.isAddressPresent(name);
        }else{
            return null;
        }
    }

    /**
     * Updates the stored item detail at id and returns dbHelper's result, or 0 in web mode.
     */
    public long updateItemDetail(ItemDetail itemDetail, int id) {
    long result=0;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        result=dbHelper.updateMasterAttribute(itemDetail,id);
        return result;
        }else {
            return result;
        }
    }


    /**
     * Runs CsvImporter.importBatch over items, with records as the result list, and sends the
     * returned failed entries to recordsListener on the main thread. items, records and
     * recordsListener must be set first.
     */
    public void loadAll() {
    presenterView.add(parseItems()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(recordsListener));
    }

    /**
     * Parses the current inputStream as CSV on the io thread and hands the resulting row arrays to
     * countListener.
     */
    public void loadReadInput() {
    presenterView.add(readInputStream()
                                  .subscribeOn(Schedulers.io())
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .subscribe(countListener)
                                  );
    }

    /**
     * Performs the same CSV parse as loadReadInput; the two differ only in that this one delivers
     * the rows to itemsListener.
     */
    public void loadReadInputAgain() {
    presenterView.add(readInputStream()
                                  .subscribeOn(Schedulers.io())
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .subscribe(itemsListener)
                                  );
    }

    public void setJsonArray(JSONArray itemsArray) {

    }

    public void setInputStream(InputStream input) {
        this.inputStream = input;
    }

    public void setItems(ArrayList<CategoryInfo> CategoryInfos) {
        items = CategoryInfos;
    }

    public void setItemList(ArrayList<Product> products) {
        this.itemList = products;
    }

    public void setRecords(ArrayList<FailedEntry> failedEntries) {
        records= failedEntries;
    }

    public void setRecordsListener(CustomerIdsSubscriber customerIdsObserver) {
        this.recordsListener = customerIdsObserver;
    }

    public void setRowsListener(RecordCountSubscriber recordCountObserver) {
        this.rowsListener = recordCountObserver;
    }

    public void setColumnsListener(TotalCountSubscriber totalCountObserver) {
        this.columnsListener = totalCountObserver;
    }


    public void setSaveListener(ResultSubscriber resultObserver) {
        this.saveListener = resultObserver;
    }

    public void setFetchListener(ImportResultSubscriber importResultObserver) {
        this.fetchListener = importResultObserver;
    }

    public void setRangeListener(CustomersSubscriber customersObserver) {
        this.rangeListener = customersObserver;
    }

    public void setItemsListener(ExportRowsSubscriber exportRowsObserver) {
        this.itemsListener = exportRowsObserver;
    }

  public void setSpreadsheetListener(CustomerSheetSubscriber customerSheetObserver) {
      this.spreadsheetListener = customerSheetObserver;
  }

    public void setHeaderListener(AdditionalDataSubscriber additionalDataObserver) {
        this.headerListener = additionalDataObserver;
    }

  public void setRangeStart(Integer rangeStart) {
      this.rangeStart = rangeStart;
  }

    public void setRangeEnd(Integer rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public void setParseListener(CustomerDetailsSubscriber customerDetailsObserver) {
        this.parseListener = customerDetailsObserver;
    }

    public void setDeleteListener(ContactsSubscriber contactsObserver) {
        this.deleteListener = contactsObserver;
    }


    public void setCategoryId(Integer categoryId) {
      this.categoryId = categoryId;
    }

    public void setSpreadsheetKey(String spreadsheetKey) {

      this.spreadsheetKey =  spreadsheetKey;
  }

    public void setSheetName(String name) {
        sheetName = name;
    }

    public void setRange(String range) {
      this.range = range;
  }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setSheetId(String sheetId) {
      this.sheetId = sheetId;
  }

    public void setTabName(String tabName) {
    this.tabName = tabName;
        }

    public void setRangeValue(String rangeValue) {
    this.rangeValue = rangeValue;
        }

    /**
     * In local mode, looks the product up by name through dbHelper; in web mode, returns a new
     * empty Product.
     */
    public Product findItem(String key) {
    Product fields=new Product();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){

            fields = dbHelper.getCustomerByName(key);
            return fields;
        } else {
            return fields;
        }
    }

    /**
     * Sets the search field to sheetId before querying, so the returned ids are scoped by the last
     * setSheetId value. Returns an empty list in web mode.
     */
    public ArrayList<Integer> getIds(String field) {
      ArrayList<Integer> ids = new ArrayList<Integer>();
      if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
          dbHelper.setSearchField(sheetId);
          ids = dbHelper.getCustomerIds(field);
          return ids;
      } else {
          return ids;
      }
    }

    /**
     * Returns dbHelper's id for the given customer code, or 0 in web mode.
     */
    public int getCustomerIdByCode(String customerCode) {
      Integer count=0;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
            count=dbHelper.getCustomerIdByCode(customerCode);
            return count;
        }else{
            return count;
        }
    }

    /**
     * Returns the group id dbHelper finds for the given customer group string, or 0 in web mode.
     */
    public int getIndex(String row) {
      int index=0;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        index = dbHelper.getGroupIdByCustomerGroup(row);
            return index;
        }else{
            return index;
        }
    }

    /**
     * Returns the address ids dbHelper finds for the given key, or an empty list in web mode.
     */
    public ArrayList<Integer> getValues(String tabName) {
      ArrayList<Integer> mynums = new ArrayList<Integer>();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
      mynums = dbHelper.getAddressIds(tabName);
            return mynums;
        }else{
            return mynums;
        }
    }

    /**
     * Returns the master attribute id for the given key, or 0 in web mode.
     */
    public int getTotal(String teamId) {
      int total=0;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
      total=dbHelper.getMasterAttributeId(teamId);
            return total;
        }else{
            return total;
        }
    }

    /**
     * Inserts one address through dbHelper and returns its result, or 0 in web mode.
     */
    public long insertAddress(ProductInfo customerInfo) {
      long result=0;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        result=dbHelper.insertAddress(customerInfo);
            return result;
        }else{
            return result;
        }
    }

    /**
     * Updates the customer row at id and returns dbHelper's count, or 0 in web mode.
     */
    public int updateProduct(Product customer, int id) {
      int result=0;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        result=dbHelper.updateCustomer(customer, id);
            return result;
        }else{
            return result;
        }
    }

    /**
     * Captures sheetId and rangeValue now, while spreadsheetKey is read later when the job runs.
     * The fetched string goes to fetchListener.
     */
    public void loadFromRange() {
        presenterView.add(fetchSheetValue(sheetId, rangeValue)
                                      .subscribeOn(Schedulers.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(fetchListener)
                                      );
    }


    /**
     * The fetched MediaRecord page goes to saveListener, and tabName is passed as the range
     * argument.
     */
    public void loadRange(){
        presenterView.add(loadCustomerPage(rangeStart,
                                                    rangeEnd,
                                                    sheetId,
                                                    tabName)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(saveListener));
    }

    /**
     * Imports itemList through CsvImporter.importProducts and sends the failed entries to
     * rangeListener.
     */
    public void reloadItems() {
      presenterView.add(buildItemsFromList()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(rangeListener)
                                    );
    }

  /**
   * Imports items through CsvImporter.importCategories and sends the failed entries to
   * deleteListener.
   */
  public void reloadCounts() {
      presenterView.add(parseFromItems()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(deleteListener)
                                    );
  }

    /**
     * Creates the attribute spreadsheet through SheetsSyncManager and delivers it to
     * headerListener. A UserRecoverableAuthIOException reaches that listener's onError.
     */
    public void loadAttributeSheet() {
        presenterView.add(fetchSpreadsheetCopy()
                                      .subscribeOn(Schedulers.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(headerListener));
    }

    /**
     * Creates the customer spreadsheet and delivers it to spreadsheetListener. Failures, including
     * a UserRecoverableAuthIOException, reach that listener's onError.
     */
    public void loadCustomerSheet() {
        presenterView.add(fetchSpreadsheet()
                                      .subscribeOn(Schedulers.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(spreadsheetListener));
    }

    /**
     * Inserts the customer through dbHelper and returns its result, or 0 in web mode.
     */
    public long insertProduct(Product customer) {
      long result=0;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        result=dbHelper.insertCustomer(customer);
            return result;
        }else{
            return result;
        }
    }
    /**
     * Returns the stored CategoryInfo for the id in local mode, or a new empty CategoryInfo in web
     * mode.
     */
    public CategoryInfo getCategory(int categoryid) {
      CategoryInfo additionalAttribute=new CategoryInfo();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        additionalAttribute = dbHelper.getAdditionalAttribute(categoryid);
            return additionalAttribute;
        }else{
            return additionalAttribute;
        }
    }

    /**
     * Returns the customer row with this id from dbHelper, or a new empty Product in web mode.
     */
    public Product getProductById(int rowId) {
      Product Product=new Product();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        Product= dbHelper.getCustomerById(rowId);

            return Product;
        }else{
            return Product;
        }
    }


    /**
     * Updates the CategoryInfo at categoryid and returns dbHelper's result, or 0 in web mode.
     */
    public long updateAdditionalAttribute(CategoryInfo CategoryInfo, int categoryid) {
    long result=0;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        result=dbHelper.updateAdditionalAttribute(CategoryInfo,categoryid);
            return result;
        }else{
            return result;
        }
    }

    /**
     * Writes the whole address list in one cacheHelper call and returns its result, or 0 in web
     * mode.
     */
    public long addProductInfos(ArrayList<ProductInfo> addressList) {
      long result=0;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        result=cacheHelper.addAddresses(addressList);
        return result;
      } else{
          return result;
      }
    }



    /**
     * Returns the country strings from cacheHelper.getAllCountries, or an empty list in web mode.
     */
    public ArrayList<String> getItemCount() {
    ArrayList<String> country=new ArrayList<String>();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        country=cacheHelper.getAllCountries();
            return country;
        }else{
        return country;
        }
    }

    /**
     * Returns all attribute group strings from cacheHelper, or an empty list in web mode.
     */
    public ArrayList<String> getNames(){
    ArrayList<String> itemList=new ArrayList<String>();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        itemList=cacheHelper.getAllAttributeGroups();
            return itemList;
        }else{
            return itemList;
        }
    }

    /**
     * Returns all state strings from cacheHelper, or an empty list in web mode.
     */
    public ArrayList<String> getTags() {
    ArrayList<String> stateList=new ArrayList<String>();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        stateList=cacheHelper.getAllStates();
            return stateList;
        }else{
            return stateList;
        }
    }

    /**
     * Returns all locality strings from cacheHelper, or an empty list in web mode.
     */
    public ArrayList<String> getTitles() {
        ArrayList<String> localitiesList=new ArrayList<String>();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        localitiesList=cacheHelper.getAllLocalities();
            return localitiesList;
        }else{
            return localitiesList;
        }

    }

    /**
     * Returns the customers whose locality matches key, or an empty list in web mode.
     */
    public ArrayList<Product> getProductsByKey(String key) {
    ArrayList<Product> customerInforList=new ArrayList<Product>();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        customerInforList=cacheHelper.getCustomersByLocality(key);
            return customerInforList;
        }else{
            return customerInforList;
        }
    }

    /**
     * Scopes the lookup with sheetId through setSearchField, then checks the party name. Returns
     * false in web mode.
     */
    public Boolean customerExists(String partyName) {
    Boolean isAvailable=false;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        dbHelper.setSearchField(sheetId);
        isAvailable=dbHelper.customerExists(partyName);

            return isAvailable;
        }else{
            return isAvailable;
        }
    }

    public long updateCustomerCode(String updatedCode, String existingCode) {
      long result=0;
        // setSearchField runs before the mode check, so sheetId is applied to dbHelper even in web
        // mode, although only local mode performs the update.
        dbHelper.setSearchField(sheetId);
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        result=dbHelper.updateCustomerCode(updatedCode,existingCode);
            return result;
        }else{
            return result;
        }
    }

    /**
     * Inserts the customer group string and returns dbHelper's result, or 0 in web mode.
     */
    public long insertCustomerGroup(String customerGroup) {
    long result=0;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        result=dbHelper.insertCustomerGroup(customerGroup);
        return result;
      } else{
        return result;
      }
    }

    /**
     * Returns all zip code strings from cacheHelper, or an empty list in web mode.
     */
    public ArrayList<String> getLabels() {
    ArrayList<String> pincodeList=new ArrayList<String>();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        pincodeList=cacheHelper.getAllZipCodes();
            return pincodeList;
        }else{
            return pincodeList;
        }
    }

    /**
     * Returns all party customer group strings from cacheHelper, or an empty list in web mode.
     */
    public ArrayList<String> getRecordNames() {
    ArrayList<String> customerGroups= new ArrayList<String>();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
      customerGroups = cacheHelper.getAllPartyCustomerGroups();
            return customerGroups;
        }else{
            return customerGroups;
        }
    }

    /**
     * Returns every customer from cacheHelper, or an empty list in web mode.
     */
    public ArrayList<Product> getRecordItems() {
    ArrayList<Product> customerList=new ArrayList<Product>();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        customerList=cacheHelper.getAllCustomers();
            return customerList;
        }else{
            return customerList;
        }

    }

  /**
   * Returns the addresses stored for the customer code, or an empty list in web mode.
   */
  public ArrayList<ProductInfo> getAddresses(String customerCode) {
    ArrayList<ProductInfo> addresses=new ArrayList<ProductInfo>();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
        addresses=cacheHelper.getAddresses(customerCode);
            return addresses;
        }else{
            return addresses;
        }
  }

    /**
     * Runs SheetsSyncManager.appendRows with range, sheetName and rowCount and delivers the
     * returned count to rowsListener.
     */
    public void loadRows() {
        presenterView.add(countColumns()
                                      .subscribeOn(Schedulers.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribe(rowsListener));
    }

    /**
     * Runs SheetsSyncManager.updateRows with the same three fields and delivers the returned count
     * to columnsListener.
     */
    public void loadCategories() {
      presenterView.add(countRows()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
        .subscribe(columnsListener));
    }

    /**
     * Imports itemList through CsvImporter.importProductList and delivers the failed entries to
     * parseListener.
     */
    public void loadRecords() {
        presenterView.add(parseRecords()
                                      .subscribeOn(Schedulers.io())
                                      .observeOn(AndroidSchedulers.mainThread())
        .subscribe(parseListener));
    }

    /**
     * defer postpones the blocking fetch until subscription, so it runs on the io scheduler chosen
     * by the caller. Func0.call cannot throw checked exceptions, so each one is turned into an
     * error emission.
     */
    private Observable<String> fetchSheetValue(final String spreadsheetId, final String range) {
    return Observable.defer(new Func0<Observable<String>>() {
        @Override public Observable<String> call() {
          try {
            String tabName = new SheetsSyncManager()
            .fetchCustomerCount(spreadsheetKey, spreadsheetId, range);
            return Observable.just(tabName);
          } catch (InterruptedException | ExecutionException |
                    JSONException | ApiException  e) {
            return Observable.error(e);
          }
        }
    });
    }

  /**
   * Uses the same deferred pattern as fetchSheetValue to fetch one page of rows bounded by
   * rangeStart and rangeEnd from the given sheet and range.
   */
  private Observable<MediaRecord> loadCustomerPage(final int rangeStart,
                                                    final int rangeEnd,
                                                    final String spreadsheetId,
                                                    final String range) {
        return Observable.defer(new Func0<Observable<MediaRecord>>() {
            @Override public Observable<MediaRecord> call() {
                try {
                    SheetsSyncManager sheetsSyncManager=new SheetsSyncManager();
                    MediaRecord records = sheetsSyncManager
                   .fetchCustomerPage(rangeStart, rangeEnd, spreadsheetId, range);
                                   return Observable.just(records);
                } catch (InterruptedException | ExecutionException |
                        JSONException | ApiException  e) {
                    return Observable.error(e);
                }
            }
        });
    }

  /**
   * Returns all additional attributes from cacheHelper, or an empty list in web mode.
   */
  public ArrayList<CategoryInfo> getSheetItems() {
      ArrayList<CategoryInfo> items = new ArrayList<CategoryInfo>();
      if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
          items = cacheHelper.getAdditionalAttributes();
          return items;
      }else {
          return items;
      }
  }

    /**
     * Applies categoryId as the row limit, then counts customer attributes; both happen only in
     * local mode, and web mode returns 0.
     */
    public int getIndexCount() {
      int index=0;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
         dbHelper.setRowLimit(categoryId);
            index=dbHelper.getCustomerAttributeCount();
            return index;
        }else {
            return index;
        }
    }

    /**
     * Returns dbHelper's last party id, or 0 in web mode.
     */
    public int getHeaderCount() {
      int header=0;
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
      header=dbHelper.getLastPartyId();
            return header;
        }else {
            return header;
        }

    }

    /**
     * Returns the customer groups as CountedItem entries from cacheHelper, or an empty list in web
     * mode.
     */
    public ArrayList<CountedItem> getSheetTags() {
    ArrayList<CountedItem> customerList=new ArrayList<CountedItem>();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
    customerList=cacheHelper.getAllCustomerGroups();
            return  customerList;
        }else {
            return customerList;
        }
    }

    public int getColumnCount() {
      int totalLimit=0;
        // setRowLimit runs before the mode check, so categoryId is applied to dbHelper even in web
        // mode. The customer count itself is returned only in local mode.
        dbHelper.setRowLimit(categoryId);
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
      totalLimit=dbHelper.getCustomerCount();
            return totalLimit;
        }else {
          return totalLimit;
        }

    }

    /**
     * Returns the customer attributes matching key from cacheHelper, or an empty list in web mode.
     */
    public ArrayList<CategoryInfo> getCategoriesByKey(String key) {
    ArrayList<CategoryInfo> additionalAttribute=new ArrayList<>();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
    additionalAttribute=cacheHelper.getCustomerAttributesByKey(key);
            return additionalAttribute;
        }else {
            return additionalAttribute;
        }
    }

    /**
     * Returns all master attributes from cacheHelper, or an empty list in web mode.
     */
    public ArrayList<ItemDetail> getRowsList() {
    ArrayList<ItemDetail> masterAttributes = new ArrayList<ItemDetail>();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
    masterAttributes=cacheHelper.getMasterAttributes();
            return  masterAttributes;
        }else {
            return masterAttributes;
        }
    }

    /**
     * The list is raw-typed, so its element type is whatever cacheHelper.getFilteredCustomers
     * returns for the selected filters. Returns an empty list in web mode.
     */
    public ArrayList getFilteredCustomers(ArrayList<JsonPayload> selectedFilters) {
       ArrayList customerList = new ArrayList<>();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
            customerList=cacheHelper.getFilteredCustomers(selectedFilters);
      return customerList;
        }else {
            return customerList;
        }
    }

    /**
     * Also catches UserRecoverableAuthIOException, so a need for user authorisation reaches the
     * subscriber's onError instead of escaping call.
     */
    private Observable<Spreadsheet> fetchSpreadsheetCopy() {
        return Observable.defer(new Func0<Observable<Spreadsheet>>() {
            @Override public Observable<Spreadsheet> call() {
                try {
                    Spreadsheet spreadsheet = new SheetsSyncManager()
                            .createAttributeSheet();
                    return Observable.just(spreadsheet);
                } catch ( InterruptedException | ExecutionException |
                        JSONException | ApiException | UserRecoverableAuthIOException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Has the same structure and caught exceptions as fetchSpreadsheetCopy, but calls
     * createCustomerSheet.
     */
    private Observable<Spreadsheet> fetchSpreadsheet() {
        return Observable.defer(new Func0<Observable<Spreadsheet>>() {
            @Override public Observable<Spreadsheet> call() {
                try {
                    Spreadsheet spreadsheet = new SheetsSyncManager()
                            .createCustomerSheet();
                    return Observable.just(spreadsheet);
                } catch ( InterruptedException | ExecutionException |
                        JSONException | ApiException | UserRecoverableAuthIOException e) {
                    return Observable.error(e);
                }
            }
        });
    }


    /**
     * Catches any Exception, so a parse or IO failure, or a null inputStream if the importer
     * rejects one, reaches the listener's onError. Each run uses a new CsvImporter.
     */
    private rx.Observable<ArrayList<String[]>> readInputStream() {
    return rx.Observable.defer(new Func0<rx.Observable<ArrayList<String[]>>>() {
        @Override public rx.Observable<ArrayList<String[]>> call() {
          try {
            CsvImporter importer = new CsvImporter();
            ArrayList<String[]> processedItems = importer.readCsv(inputStream);
            return rx.Observable.just(processedItems);
          } catch (Exception e) {
            return rx.Observable.error(e);
          }
        }
      });
    }

    /**
     * Each run builds a new CsvImporter and sets records as its result list before importing. The
     * failed entries it returns are emitted once.
     */
    private Observable<ArrayList<FailedEntry>> buildItemsFromList() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvImporter importer = new CsvImporter();
                    importer.setResults(records);
                    ArrayList<FailedEntry> failedItems = importer.importProducts(itemList);
                    return Observable.just(failedItems);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }


    /**
     * Follows the same import pattern as buildItemsFromList, but passes items to importBatch.
     */
    private Observable<ArrayList<FailedEntry>> parseItems() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvImporter importer = new CsvImporter();
                    importer.setResults(records);
                    ArrayList<FailedEntry> failedItems = importer.importBatch(items);
                    return Observable.just(failedItems);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Follows the same import pattern, but passes items to importCategories.
     */
    private Observable<ArrayList<FailedEntry>> parseFromItems() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvImporter importer = new CsvImporter();
                    importer.setResults(records);
                    ArrayList<FailedEntry> failedItems = importer.importCategories(items);
                    return Observable.just(failedItems);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * The fields are read when the job runs on the io thread. The row count returned by updateRows
     * is emitted once.
     */
    private Observable<Integer> countRows() {
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override public Observable<Integer> call() {
                try {
                    SheetsSyncManager sync = new SheetsSyncManager();
                    int rows = sync.updateRows(range,sheetName,rowCount);
                    return Observable.just(rows);
                } catch (InterruptedException | ExecutionException |
                        JSONException | ApiException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Mirrors countRows but calls appendRows, so the same three fields drive both jobs.
     */
    private Observable<Integer> countColumns() {
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override public Observable<Integer> call() {
                try {
                    SheetsSyncManager sync = new SheetsSyncManager();
                    int rows = sync.appendRows(range,sheetName,rowCount);

                    return Observable.just(rows);
                } catch (InterruptedException | ExecutionException |
                        JSONException | ApiException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Follows the same import pattern as buildItemsFromList, but passes itemList to
     * importProductList.
     */
    private Observable<ArrayList<FailedEntry>> parseRecords() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvImporter importer = new CsvImporter();
                    importer.setResults(records);
                    ArrayList<FailedEntry> failedItems = importer.importProductList(itemList);
                    return Observable.just(failedItems);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }




}
