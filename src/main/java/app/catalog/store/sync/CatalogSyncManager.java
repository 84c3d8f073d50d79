/*
 * Wraps three local database handlers and five background jobs behind one object. Each synchronous
 * query or write first reads the boolean resource isDataBringFromWeb and reaches a database only
 * when it is false. When it is true, the method returns an empty list, zero, false or a freshly
 * built empty model. Each background job pairs a deferred Observable with a subscriber supplied
 * through a setter, runs on the io scheduler and delivers on the main thread. Each job's
 * subscription is added to the caller's CompositeSubscription, and each job's inputs live in
 * fields that must be set before the matching start call.
 */
package app.catalog.store.sync;

import android.content.Context;

import app.attributes.db.AttributeDbHandler;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.csv.CollectionDbHandler;
import app.catalog.csv.CsvLoader;
import app.catalog.csv.ProductDatabaseHelper;
import app.catalog.model.ItemDetail;
import app.model.failed.FailedEntry;
import app.order.shipping.AccountProfile;
import app.sheets.sync.SheetsSyncManager;
import app.sheets.sync2.SheetSyncManager;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.elveren.advance_product_catalog.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

import rx.schedulers.Schedulers;
import app.sheets.ApiException;

public class CatalogSyncManager {

    /**
     * Handler behind most single-row reads, inserts, updates and deletes; only the context-only
     * constructor creates it.
     */
    private ProductDatabaseHelper categoryStore;
    /**
     * Handler for attribute key and value rows, used by getProductIds, getSheetValues,
     * deleteAttribute and hasSheetPair.
     */
    private AttributeDbHandler sheetStore;
    /**
     * Handler used here only for list queries; only the context-only constructor creates it.
     */
    private CollectionDbHandler productStore;
    private Context context;
    /**
     * Source parsed by the import job; it is read only when startImport subscribes, not when it is
     * set.
     */
    private InputStream sheetStream;
    private CompositeSubscription subscriptions;
    /**
     * One subscriber per background job; each stays null until its setter runs, and the start
     * method passes whatever is held at that moment.
     */
    private SheetSyncManager.FetchSheetDataSubscriber rowsObserver;
    private SheetSyncManager.UploadResultSubscriber categoryObserver;
    private SheetSyncManager.FetchProductSubscriber exportObserver;
    private SheetSyncManager.CreateProductAdditionalSpreadsheetSubscriber fetchObserver;
    private SheetSyncManager.ProductIdSubscriber productObserver;
    /**
     * Passed to categoryStore.setLimit by countSelected; it stays 0 until setSelectedId is called.
     */
    private int selectedId;
    /**
     * Row count handed to the upload job; it stays 0 until setRowLimit is called.
     */
    private int rowLimit;
    /**
     * Passed to categoryStore.setSearchField before several lookups and to
     * sheetStore.clearAttributes in getProductIds; it is null until setSearchKey runs.
     */
    private String searchKey;
    /**
     * Inputs shared by both CSV loader jobs: categoryList goes to the loader's setResults, and
     * productList is the data the loader processes.
     */
    private ArrayList<FailedEntry> categoryList;
    private ArrayList<ProductAttribute> productList;
    private String spreadsheetId;
    private String sheetName;

    /**
     * Builds an instance for the background jobs only: the three database handlers stay null here,
     * so any query method that reaches a database needs the other constructor.
     */
    public CatalogSyncManager(CompositeSubscription subscriptions, Context context) {
        this.subscriptions = subscriptions;
        this.context = context;
    }

    /**
     * Defers parsing so the stream is read on the io thread at subscription time, and any
     * exception from readCsv reaches rowsObserver as onError instead of escaping.
     */
    private Observable<ArrayList<String[]>> parseSheetRows() {
        return Observable.defer(new Func0<Observable<ArrayList<String[]>>>() {
            @Override
            public Observable<ArrayList<String[]>> call() {
                try {
                    return Observable.just(new CsvLoader().readCsv(sheetStream));
                } catch (Exception ex) {
                    return Observable.error(ex);
                }
            }
        });
    }

    /**
     * Builds a fresh CsvLoader for each subscription, gives it categoryList and runs
     * loadAttributes over productList. Both fields are read when the job subscribes, so setter
     * calls made before startExport take effect.
     */
    private Observable<ArrayList<FailedEntry>> importProducts() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    final CsvLoader loader = new CsvLoader();
                    loader.setResults(categoryList);
                    return Observable.just(loader.loadAttributes(productList));
                } catch (Exception ex) {
                    return Observable.error(ex);
                }
            }
        });
    }

    /**
     * Uploads using sheetName, spreadsheetId and rowLimit as they stand at subscription time; the
     * four listed checked exceptions become onError for productObserver.
     */
    private Observable<Integer> uploadSheetRows() {
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                try {
                    return Observable.just(new SheetsSyncManager().writeAdditionalAttributes(sheetName, spreadsheetId, rowLimit));
                } catch (InterruptedException | ExecutionException | JSONException | ApiException ex) {
                    return Observable.error(ex);
                }
            }
        });
    }

    public ArrayList<ProductAttribute> getProducts(String keyword) {
        ArrayList<ProductAttribute> products = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            products = productStore.getAttributesByKey(keyword);
        }
        return products;
    }

    /**
     * Clears the attributes held under searchKey before collecting the ids for code, so every call
     * on the database path changes sheetStore first; if setSearchKey never ran, null is passed.
     */
    public ArrayList<Integer> getProductIds(String code) {
        ArrayList<Integer> productIds = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            sheetStore.clearAttributes(searchKey);
            productIds = sheetStore.getIdsByCode(code);
        }
        return productIds;
    }

    /**
     * Work runs on the io scheduler and the result is delivered through the scheduler from
     * AndroidSchedulers.mainThread().
     */
    public void startUpload() {
        // Needs setProductObserver, setSheetName, setSpreadsheetId and setRowLimit first;
        // unsubscribing the shared composite stops delivery of the result.
        subscriptions.add(uploadSheetRows()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(productObserver));
    }

    public void setSpreadsheetId(String spreadsheetId) {
        this.spreadsheetId = spreadsheetId;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    /**
     * Works like importProducts but calls loadImages; it feeds startLoad and categoryObserver, not
     * startExport.
     */
    private Observable<ArrayList<FailedEntry>> exportProducts() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    final CsvLoader loader = new CsvLoader();
                    loader.setResults(categoryList);
                    return Observable.just(loader.loadImages(productList));
                } catch (Exception ex) {
                    return Observable.error(ex);
                }
            }
        });
    }

    /**
     * Creates a sheet through SheetsSyncManager. Unlike the upload, it also maps
     * UserRecoverableAuthIOException to onError, so fetchObserver receives that exception and can
     * act on it.
     */
    private Observable<Spreadsheet> fetchSpreadsheet() {
        return Observable.defer(new Func0<Observable<Spreadsheet>>() {
            @Override
            public Observable<Spreadsheet> call() {
                try {
                    return Observable.just(new SheetsSyncManager().createAdditionalAttributesSheet());
                } catch (InterruptedException | ExecutionException | JSONException | ApiException | UserRecoverableAuthIOException ex) {
                    return Observable.error(ex);
                }
            }
        });
    }

    /**
     * The Integer is unboxed into the int field, so a null argument throws NullPointerException.
     */
    public void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
    }

    public int deleteMasterAttribute(int id) {
        int deleted = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            deleted = categoryStore.deleteMasterAttribute(id);
        }
        return deleted;
    }

    /**
     * setSearchField runs even when isDataBringFromWeb is true; only the code update itself is
     * gated, and it returns 0 when skipped.
     */
    public long updateAdditionalAttributeCode(String newCode, String oldCode) {
        categoryStore.setSearchField(searchKey);
        long updated = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            updated = categoryStore.updateAdditionalAttributeCode(newCode, oldCode);
        }
        return updated;
    }

    public ArrayList<String> getCategoryNames() {
        ArrayList<String> names = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            names = productStore.getAllAttributeGroups();
        }
        return names;
    }

    /**
     * Returns the id that categoryStore finds for a master attribute named name, or 0 when the
     * database is skipped.
     */
    public int countByName(String name) {
        int categoryId = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            categoryId = categoryStore.getIdOfMasterAttribute(name);
        }
        return categoryId;
    }

    public void setRowLimit(int rowLimit) {
        this.rowLimit = rowLimit;
    }

    public void setProductObserver(SheetSyncManager.ProductIdSubscriber productObserver) {
        this.productObserver = productObserver;
    }

    public ArrayList<ItemDetail> getAllEntries() {
        ArrayList<ItemDetail> categories = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            categories = productStore.getMasterAttributes();
        }
        return categories;
    }

    /**
     * Needs setFetchObserver first; the created Spreadsheet arrives on the main thread.
     */
    public void startFetch() {
        subscriptions.add(fetchSpreadsheet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fetchObserver));
    }

    public void setFetchObserver(SheetSyncManager.CreateProductAdditionalSpreadsheetSubscriber fetchObserver) {
        this.fetchObserver = fetchObserver;
    }

    /**
     * Builds an instance for database work: subscriptions stays null, so calling any start method
     * on this instance throws NullPointerException.
     */
    public CatalogSyncManager(Context context) {
        this.context = context;
        categoryStore = new ProductDatabaseHelper(context);
        productStore = new CollectionDbHandler(context);
        sheetStore = new AttributeDbHandler(context);
    }

    /**
     * When the database is skipped, the default is a new empty ProductAttribute rather than null.
     */
    public ProductAttribute getProductAt(int position) {
        ProductAttribute category = new ProductAttribute();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            category = categoryStore.getAdditionalAttribute(position);
        }
        return category;
    }

    /**
     * The limit is set before counting so the count runs with it; for example, setSelectedId(5)
     * followed by this call gives setLimit(5), then getProductAttributeCount.
     */
    public int countSelected() {
        int productsDeleted = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            categoryStore.setLimit(selectedId);
            productsDeleted = categoryStore.getProductAttributeCount();
        }
        return productsDeleted;
    }

    /**
     * Pushes searchKey into categoryStore before the existence check on name.
     */
    public Boolean hasItem(String name) {
        Boolean check = false;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            categoryStore.setSearchField(searchKey);
            check = categoryStore.productExistsBySearchField(name);
        }
        return check;
    }

    public Boolean containsName(String name) {
        Boolean fromServer = false;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            fromServer = categoryStore.isMasterAttributeKeyExists(name);
        }
        return fromServer;
    }

    public ArrayList<String> getSheetValues(String value) {
        ArrayList<String> values = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            values = sheetStore.getAttributeKeys(value);
        }
        return values;
    }

    /**
     * Runs importProducts, which calls loadAttributes, and delivers the result to exportObserver;
     * set productList, categoryList and the observer first.
     */
    public void startExport() {
        subscriptions.add(importProducts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(exportObserver));
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public ArrayList<ProductAttribute> getProductsByKeyword(String keyword) {
        ArrayList<ProductAttribute> products = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            products = productStore.getAttributesByCode(keyword);
        }
        return products;
    }

    /**
     * Needs setSheetStream and setRowsObserver first; the parsed rows arrive on the main thread as
     * one list of string arrays.
     */
    public void startImport() {
        subscriptions.add(parseSheetRows()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rowsObserver));
    }

    /**
     * Passes both arguments to sheetStore in the same order and returns its count, or 0 when the
     * database is skipped.
     */
    public int deleteAttribute(String attributeValue, String attributeName) {
        int deleted = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            deleted = sheetStore.deleteAttribute(attributeValue, attributeName);
        }
        return deleted;
    }

    /**
     * Returns the AccountProfile that categoryStore.getProduct gives for position, or a new empty
     * one when the database is skipped.
     */
    public AccountProfile getCategoryAt(int position) {
        AccountProfile category = new AccountProfile();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            category = categoryStore.getProduct(position);
        }
        return category;
    }

    public ItemDetail getEntryAt(int position) {
        ItemDetail category = new ItemDetail();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            category = categoryStore.getMasterAttribute(position);
        }
        return category;
    }

    public Boolean hasSheetPair(String key, String productId) {
        Boolean pair = false;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            categoryStore.setSearchField(searchKey);
            pair = sheetStore.attributeValueExists(key, productId);
        }
        return pair;
    }

    public Boolean hasCategory(String productId) {
        Boolean present = false;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            categoryStore.setSearchField(searchKey);
            present = categoryStore.isAdditionalAttributeExists(productId);
        }
        return present;
    }

    public ArrayList<ProductAttribute> getAllProducts() {
        ArrayList<ProductAttribute> products = new ArrayList<>();
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            products = productStore.getAdditionalAttributes();
        }
        return products;
    }

    /**
     * Returns categoryStore's insert result as a long, or 0 when the database is skipped.
     */
    public long insertProduct(ProductAttribute category) {
        long productsCreated = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            productsCreated = categoryStore.insertAdditionalAttribute(category);
        }
        return productsCreated;
    }

    public void setProductList(ArrayList<ProductAttribute> productList) {
        this.productList = productList;
    }

    public long insertEntry(ItemDetail category) {
        long productsCreated = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            productsCreated = categoryStore.addMasterAttribute(category);
        }
        return productsCreated;
    }

    /**
     * Despite the insert name, this updates the master attribute identified by categoryId with the
     * given values.
     */
    public long insertEntryWithFlag(ItemDetail category, int categoryId) {
        long productsCreated = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            productsCreated = categoryStore.updateMasterAttribute(category, categoryId);
        }
        return productsCreated;
    }

    public int deleteAdditionalAttribute(int id) {
        int deleted = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            deleted = categoryStore.deleteAdditionalAttribute(id);
        }
        return deleted;
    }

    /**
     * Updates the additional attribute identified by categoryId and returns the handler's result,
     * or 0 when the database is skipped.
     */
    public long insertProductWithFlag(ProductAttribute category, int categoryId) {
        long productsCreated = 0;
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            productsCreated = categoryStore.updateAdditionalAttribute(category, categoryId);
        }
        return productsCreated;
    }

    public void setExportObserver(SheetSyncManager.FetchProductSubscriber exportObserver) {
        this.exportObserver = exportObserver;
    }

    public void setSheetStream(InputStream stream) {
        this.sheetStream = stream;
    }

    public void setRowsObserver(SheetSyncManager.FetchSheetDataSubscriber rowsObserver) {
        this.rowsObserver = rowsObserver;
    }

    /**
     * Runs exportProducts, which calls loadImages, and delivers the result to categoryObserver;
     * set productList, categoryList and the observer first.
     */
    public void startLoad() {
        subscriptions.add(exportProducts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categoryObserver));
    }

    public void setCategoryList(ArrayList<FailedEntry> categoryList) {
        this.categoryList = categoryList;
    }

    public void setCategoryObserver(SheetSyncManager.UploadResultSubscriber categoryObserver) {
        this.categoryObserver = categoryObserver;
    }

}
