/*
 * Gives the catalog screens one entry point for local product lookups and for background
 * spreadsheet and CSV jobs. Most data methods first read the isDataBringFromWeb boolean resource;
 * when it is true they return a fixed result (an empty list, an empty string, zero, false, true or
 * null) and never touch a helper. Otherwise they pass the call to ProductDatabaseHelper,
 * CollectionDbHandler or the private queryLong. Background jobs run in a set-then-start order:
 * setters store inputs and one subscriber per job, then a start method subscribes a deferred
 * Observable on the io scheduler and delivers on the Android main thread. Each job reads the
 * fields only when its body runs.
 */
package app.catalog.data2;

import android.content.Context;

import androidx.core.util.Pair;

import app.catalog.csv.CollectionDbHandler;
import app.catalog.csv.CsvLoader;
import app.catalog.csv.ProductDatabaseHelper;
import app.catalog.listener.BrandSyncSubscriber;
import app.catalog.listener.CreateInventorySheetSubscriber;
import app.catalog.listener.CreateLanguageSheetSubscriber;
import app.catalog.listener.CreateProductSheetSubscriber;
import app.sheets.sync2.SheetSyncManager.CreateSpreadsheetCallbackSubscriber;
import app.sheets.sync2.SheetSyncManager.CreateSpreadsheetNextSubscriber;
import app.sheets.sync2.SheetSyncManager.FailedEntriesSubscriber;
import app.sheets.sync2.SheetSyncManager.FetchProductCloudSubscriber;
import app.sheets.sync2.SheetSyncManager.FetchProductDataCloudAltSubscriber;
import app.sheets.sync2.SheetSyncManager.FetchProductDataCloudSubscriber;
import app.sheets.sync2.SheetSyncManager.FetchTierDataSubscriber;
import app.catalog.listener.FetchUserRecordSubscriber;
import app.sheets.sync2.SheetSyncManager.InsertCommProductFailedSubscriber;
import app.sheets.sync2.SheetSyncManager.InsertCommProductSubscriber;
import app.sheets.sync2.SheetSyncManager.InsertLanguageProductSubscriber;
import app.sheets.sync2.SheetSyncManager.InsertProductDbSubscriber;
import app.sheets.sync2.SheetSyncManager.InventorySheetSubscriber;
import app.catalog.listener.OrderItemSyncSubscriber;
import app.catalog.listener.ProductSyncSubscriber;
import app.catalog.listener.RefreshSpreadsheetSubscriber;
import app.catalog.listener.SheetTitleSubscriber;
import app.catalog.listener.SupplierSyncSubscriber;
import app.catalog.listener.UnitSyncSubscriber;
import app.sheets.sync2.SheetSyncManager.UpdateProductDbSubscriber;
import app.sheets.sync2.SheetSyncManager.WriteDataResponseSubscriber;
import app.sheets.sync2.SheetSyncManager.WriteDataSubscriber;
import app.sheets.sync2.SheetSyncManager.WriteLanguageProductSubscriber;
import app.sheets.sync2.SheetSyncManager.WriteProductDataSubscriber;
import app.sheets.sync2.SheetSyncManager.WriteProductSheetSubscriber;
import app.catalog.model.JsonPayload;
import app.catalog.model3.ValueBag;
import app.model.failed.FailedEntry;
import app.order.model.OrderItem;
import app.order.shipping.AccountProfile;
import app.order.shipping.FlaggedRecord;
import app.order.shipping.ItemRecord;
import app.order.shipping.ScoreRecord;
import app.sheets.sync.SheetsSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.stock.manager.model.ProductDetail;
import app.stock.manager.model.StockReportRow;
import app.store.records.model.ConfigRecord;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.sheets.v4.model.Spreadsheet;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import app.sheets.ApiException;

/**
 * Repository providing catalog data synchronization logic.
 * Local database access is skipped when the app is configured to bring its data from the web.
 */
public class CatalogRepository {
    /**
     * Result list handed through setResults to the CsvLoader that each load task creates. Only
     * setProducts assigns it, so under either constructor it is null until that setter runs.
     */
    private ArrayList<FailedEntry> products;
    /**
     * Third argument of each of the five SheetsSyncManager write calls. It is set by setRowCount
     * and is 0 until then.
     */
    private int rowCount;
    /**
     * Handler for the collection side of the local data. Both constructors create it from the
     * context, so it is non-null after construction.
     */
    private CollectionDbHandler collectionDbHandler;
    private Context context;
    /**
     * fetchUserRecord converts this profile's version with Integer.valueOf and sends it, so
     * setAccountProfile must run before startUserSync.
     */
    private AccountProfile accountProfile;
    /**
     * fetchSheetTitle and fetchInventoryTask read this token when their deferred bodies run on the
     * io thread, not when the start method is called.
     */
    private String accessToken;
    /**
     * Sent by fetchUserRecord together with the profile version and userId.
     */
    private String spreadsheetId;
    /**
     * userId and userEmail feed the remote calls. startInventoryFetch passes both as arguments, so
     * that job uses their values at start time. fetchUserRecord reads userId only when its body
     * runs.
     */
    private String userId;
    private String userEmail;
    /**
     * Every start method adds its subscription here, so unsubscribing or clearing this composite
     * cancels pending jobs and stops their callbacks. The first constructor takes the caller's
     * composite and the second makes its own.
     */
    private CompositeSubscription subscriptions;
    /**
     * saveWishlist and updateWishlist hand these records to productDbHelper just before they
     * write.
     */
    private ArrayList<FlaggedRecord> flaggedRecords;
    /**
     * Helper behind most lookups. queryLong also opens its readable database. Both constructors
     * create it.
     */
    private ProductDatabaseHelper productDbHelper;
    /**
     * Read by the brand and stock load tasks and handed to the helper by getProfileTotal. Only the
     * first constructor starts it as an empty list.
     */
    private ArrayList<AccountProfile> accountProfiles;
    /**
     * Read by readCsvRows, which backs five start methods: startReadCsv, startSpreadsheetRefresh,
     * startSheetRead, startProductDataFetch and startCloudFetch. All five read this one field, so
     * each needs a stream here that still holds its data when the task runs.
     */
    private InputStream credentialStream;
    /**
     * Read by the product and tax load tasks. Neither constructor assigns it, so setItemRecords
     * must run before those starts.
     */
    private ArrayList<ItemRecord> itemRecords;
    /**
     * Read by the order-item and customer load tasks. setOrderItems replaces the empty list the
     * first constructor creates.
     */
    private ArrayList<OrderItem> orderItems;
    /**
     * Read by the unit, price and discount load tasks.
     */
    private ArrayList<InvoiceItem> invoiceItems;
    /**
     * Read by the supplier and order load tasks, and handed to the helper before getTotalFor and
     * getTotal.
     */
    private ArrayList<ScoreRecord> scoreRecords;
    /**
     * sheetName and sheetRange are passed, along with rowCount, to every SheetsSyncManager write
     * task. Set them before any of the five write start methods.
     */
    private String sheetName;
    private String sheetRange;
    /**
     * Handed to productDbHelper.setLimit before getSelectedCount and getPendingCount query. It is
     * 0 until setSelectedIndex runs.
     */
    private int selectedIndex;
    /**
     * Each subscriber field below serves exactly one start method and is null until its setter
     * runs. Starting a job before that makes RxJava 1's subscribe throw IllegalArgumentException
     * on the calling thread. A Subscriber is unsubscribed once its stream ends, so set a new one
     * before starting the same job again.
     */
    private FetchTierDataSubscriber fetchTierDataSubscriber;
    private InsertCommProductSubscriber insertCommProductSubscriber;
    private InsertProductDbSubscriber insertProductDbSubscriber;
    private InsertCommProductFailedSubscriber insertCommProductFailedSubscriber;
    private InsertLanguageProductSubscriber insertLanguageProductSubscriber;
    private FailedEntriesSubscriber failedEntriesSubscriber;
    private UpdateProductDbSubscriber updateProductDbSubscriber;
    private WriteDataResponseSubscriber writeDataResponseSubscriber;
    private WriteProductSheetSubscriber writeProductSheetSubscriber;
    private WriteLanguageProductSubscriber writeLanguageProductSubscriber;
    private WriteDataSubscriber writeDataSubscriber;
    private FetchProductCloudSubscriber fetchProductCloudSubscriber;
    private FetchProductDataCloudSubscriber fetchProductSheetSubscriber;
    private InventorySheetSubscriber inventorySheetSubscriber;
    private FetchProductDataCloudAltSubscriber fetchProductDataSubscriber;
    private CreateSpreadsheetCallbackSubscriber createSpreadsheetCallbackSubscriber;
    private CreateSpreadsheetNextSubscriber createSpreadsheetNextSubscriber;
    private WriteProductDataSubscriber writeProductDataSubscriber;
    private CreateLanguageSheetSubscriber createLanguageSheetSubscriber;
    private RefreshSpreadsheetSubscriber refreshSpreadsheetSubscriber;
    private CreateInventorySheetSubscriber createInventorySheetSubscriber;
    private FetchUserRecordSubscriber fetchUserRecordSubscriber;
    private UnitSyncSubscriber unitSyncSubscriber;
    private ProductSyncSubscriber productSyncSubscriber;
    private BrandSyncSubscriber brandSyncSubscriber;
    private OrderItemSyncSubscriber orderItemSyncSubscriber;
    private SupplierSyncSubscriber supplierSyncSubscriber;
    private CreateProductSheetSubscriber createProductSheetSubscriber;
    private SheetTitleSubscriber sheetTitleSubscriber;

    /**
     * Takes the caller's composite, so the caller decides when running jobs are cancelled.
     * scoreRecords, accountProfiles, orderItems, invoiceItems and flaggedRecords start as empty
     * lists. products, itemRecords and every subscriber stay null until their setters run.
     */
    public CatalogRepository(CompositeSubscription subscriptions, Context context) {
        this.subscriptions = subscriptions;
        this.context = context;
        this.scoreRecords = new ArrayList<>();
        this.accountProfiles = new ArrayList<>();
        new ArrayList<>();
        this.orderItems = new ArrayList<>();
        this.invoiceItems = new ArrayList<>();
        this.flaggedRecords = new ArrayList<>();
        new OrderItem();
        // Both helpers are created whatever the isDataBringFromWeb flag says. Only the individual
        // methods consult the flag.
        productDbHelper = new ProductDatabaseHelper(context);
        collectionDbHandler = new CollectionDbHandler(context);
    }

    /**
     * Deferred, so products and itemRecords are read, and the loader built, only when
     * startProductSync subscribes on the io scheduler. The list that CsvLoader.loadPrices returns
     * goes to productSyncSubscriber.
     */
    private Observable<ArrayList<FailedEntry>> buildProductSyncTask() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                // Any exception from the loader becomes an onError signal. A failed load therefore
                // reaches the subscriber on the main thread instead of escaping the io thread.
                try {
                    // A new loader per run means two runs started back to back share no loader
                    // state.
                    CsvLoader csvLoader = new CsvLoader();
                    csvLoader.setResults(products);
                    ArrayList<FailedEntry> failedEntries = csvLoader.loadPrices(itemRecords);
                    return Observable.just(failedEntries);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Same shape as the product task, but runs loadStock over orderItems. The result goes to
     * orderItemSyncSubscriber.
     */
    private Observable<ArrayList<FailedEntry>> buildOrderItemSyncTask() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvLoader csvLoader = new CsvLoader();
                    csvLoader.setResults(products);
                    ArrayList<FailedEntry> failedEntries = csvLoader.loadStock(orderItems);
                    return Observable.just(failedEntries);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Runs loadDiscounts over accountProfiles, with products as the result list. The result is
     * emitted to brandSyncSubscriber.
     */
    private Observable<ArrayList<FailedEntry>> buildBrandSyncTask() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvLoader csvLoader = new CsvLoader();
                    csvLoader.setResults(products);
                    ArrayList<FailedEntry> failedEntries = csvLoader.loadDiscounts(accountProfiles);
                    return Observable.just(failedEntries);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Runs loadVariants over scoreRecords. The result is emitted to supplierSyncSubscriber.
     */
    private Observable<ArrayList<FailedEntry>> buildSupplierSyncTask() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvLoader csvLoader = new CsvLoader();
                    csvLoader.setResults(products);
                    ArrayList<FailedEntry> failedEntries = csvLoader.loadVariants(scoreRecords);
                    return Observable.just(failedEntries);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Runs loadOrders over invoiceItems. The result is emitted to unitSyncSubscriber.
     */
    private Observable<ArrayList<FailedEntry>> buildUnitSyncTask() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvLoader csvLoader = new CsvLoader();
                    csvLoader.setResults(products);
                    ArrayList<FailedEntry> failedEntries = csvLoader.loadOrders(invoiceItems);
                    return Observable.just(failedEntries);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Creates the inventory spreadsheet through a new SheetsSyncManager on the io thread and emits
     * the returned Spreadsheet to createInventorySheetSubscriber. Every exception ends in onError:
     * the listed checked types through the catch, and runtime exceptions because defer catches
     * what its factory throws.
     */
    private Observable<Spreadsheet> createInventorySheetTask() {
        return Observable.defer(new Func0<Observable<Spreadsheet>>() {
            @Override
            public Observable<Spreadsheet> call() {
                try {
                    SheetsSyncManager sm = new SheetsSyncManager();
                    Spreadsheet response = sm.createInventorySheet();
                    return Observable.just(response);
                } catch (InterruptedException | ExecutionException | JSONException | ApiException | UserRecoverableAuthIOException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Creates the secondary language spreadsheet. The result goes to
     * createLanguageSheetSubscriber.
     */
    private Observable<Spreadsheet> createLanguageSheetTask() {
        return Observable.defer(new Func0<Observable<Spreadsheet>>() {
            @Override
            public Observable<Spreadsheet> call() {
                try {
                    SheetsSyncManager sm = new SheetsSyncManager();
                    Spreadsheet response = sm.createSecondaryLanguageSheet();
                    return Observable.just(response);
                } catch (InterruptedException | ExecutionException | JSONException | ApiException | UserRecoverableAuthIOException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Creates the commission spreadsheet. startSpreadsheetFetch starts it, and the result goes to
     * createSpreadsheetCallbackSubscriber.
     */
    private Observable<Spreadsheet> createCommissionSheetTask() {
        return Observable.defer(new Func0<Observable<Spreadsheet>>() {
            @Override
            public Observable<Spreadsheet> call() {
                try {
                    SheetsSyncManager sm = new SheetsSyncManager();
                    Spreadsheet response = sm.createCommissionSheet();
                    return Observable.just(response);
                } catch (InterruptedException | ExecutionException | JSONException | ApiException | UserRecoverableAuthIOException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Creates the product spreadsheet. The result goes to createProductSheetSubscriber.
     */
    private Observable<Spreadsheet> createProductSheetTask() {
        return Observable.defer(new Func0<Observable<Spreadsheet>>() {
            @Override
            public Observable<Spreadsheet> call() {
                try {
                    SheetsSyncManager sm = new SheetsSyncManager();
                    Spreadsheet response = sm.createProductSheet();
                    return Observable.just(response);
                } catch (InterruptedException | ExecutionException | JSONException | ApiException | UserRecoverableAuthIOException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Creates the advance price spreadsheet. startSpreadsheetUpdate starts it, and the result goes
     * to createSpreadsheetNextSubscriber.
     */
    private Observable<Spreadsheet> createAdvancePriceSheetTask() {
        return Observable.defer(new Func0<Observable<Spreadsheet>>() {
            @Override
            public Observable<Spreadsheet> call() {
                try {
                    SheetsSyncManager sm = new SheetsSyncManager();
                    Spreadsheet response = sm.createAdvancePriceSheet();
                    return Observable.just(response);
                } catch (InterruptedException | ExecutionException | JSONException | ApiException | UserRecoverableAuthIOException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Parses credentialStream into a list of String arrays. Unlike the load tasks it calls no
     * setResults, so products plays no part. Five start methods share this task and differ only in
     * the subscriber that receives the rows.
     */
    private Observable<ArrayList<String[]>> readCsvRows() {
        return Observable.defer(new Func0<Observable<ArrayList<String[]>>>() {
            @Override
            public Observable<ArrayList<String[]>> call() {
                try {
                    CsvLoader csvLoader = new CsvLoader();
                    ArrayList<String[]> content = csvLoader.readCsv(credentialStream);
                    return Observable.just(content);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Fetches the product sheet with accessToken and emits the returned string to
     * sheetTitleSubscriber. The catch lists four checked types; anything else thrown still reaches
     * onError through defer.
     */
    private Observable<String> fetchSheetTitle() {
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                try {
                    SheetsSyncManager m = new SheetsSyncManager();
                    String content = m.fetchProductSheet(accessToken);
                    return Observable.just(content);
                } catch (InterruptedException | ExecutionException | JSONException | ApiException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    private Observable<ArrayList<FailedEntry>> buildOrderSyncTask() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvLoader csvLoader = new CsvLoader();
                    csvLoader.setResults(products);
                    ArrayList<FailedEntry> failedEntries = csvLoader.loadTags(scoreRecords);
                    return Observable.just(failedEntries);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Calls writeSheetValues with sheetRange, sheetName and rowCount, and startRowCount emits the
     * returned Integer to writeProductDataSubscriber. For example, after setRowCount(40) and the
     * two sheet setters, the call receives those three values as they stand when the body runs.
     */
    private Observable<Integer> countRemoteRows() {
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                try {
                    SheetsSyncManager sm = new SheetsSyncManager();
                    Integer content = sm.writeSheetValues(sheetRange, sheetName, rowCount);
                    return Observable.just(content);
                } catch (InterruptedException | ExecutionException | JSONException | ApiException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Calls writeInventoryRows with the same three fields. startItemCount starts it, and the
     * result goes to writeDataResponseSubscriber.
     */
    private Observable<Integer> countRemoteItems() {
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                try {
                    SheetsSyncManager sm = new SheetsSyncManager();
                    Integer content = sm.writeInventoryRows(sheetRange, sheetName, rowCount);
                    return Observable.just(content);
                } catch (InterruptedException | ExecutionException | JSONException | ApiException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Runs loadProducts over orderItems. startCustomerSync starts it, and the result goes to
     * insertLanguageProductSubscriber.
     */
    private Observable<ArrayList<FailedEntry>> buildCustomerSyncTask() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvLoader csvLoader = new CsvLoader();
                    csvLoader.setResults(products);
                    ArrayList<FailedEntry> failedEntries = csvLoader.loadProducts(orderItems);
                    return Observable.just(failedEntries);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Calls writeSecondaryLanguageSheet with the shared range, name and row count. startOrderCount
     * delivers the result to writeLanguageProductSubscriber.
     */
    private Observable<Integer> countRemoteOrders() {
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                try {
                    SheetsSyncManager sm = new SheetsSyncManager();
                    Integer content = sm.writeSecondaryLanguageSheet(sheetRange, sheetName, rowCount);
                    return Observable.just(content);
                } catch (InterruptedException | ExecutionException | JSONException | ApiException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Runs loadItems over accountProfiles. startStockSync starts it, and the result goes to
     * insertProductDbSubscriber.
     */
    private Observable<ArrayList<FailedEntry>> buildStockSyncTask() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvLoader csvLoader = new CsvLoader();
                    csvLoader.setResults(products);
                    ArrayList<FailedEntry> failedEntries = csvLoader.loadItems(accountProfiles);
                    return Observable.just(failedEntries);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Calls writeProductRows with the shared range, name and row count. startStockCount delivers
     * the result to writeProductSheetSubscriber.
     */
    private Observable<Integer> countRemoteStock() {
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                try {
                    SheetsSyncManager sm = new SheetsSyncManager();
                    Integer content = sm.writeProductRows(sheetRange, sheetName, rowCount);
                    return Observable.just(content);
                } catch (InterruptedException | ExecutionException | JSONException | ApiException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Runs loadCategories over invoiceItems. startPriceSync starts it, and the result goes to
     * insertCommProductFailedSubscriber.
     */
    private Observable<ArrayList<FailedEntry>> buildPriceSyncTask() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvLoader csvLoader = new CsvLoader();
                    csvLoader.setResults(products);
                    ArrayList<FailedEntry> failedEntries = csvLoader.loadCategories(invoiceItems);
                    return Observable.just(failedEntries);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Runs loadBrands over itemRecords. startTaxSync starts it, and the result goes to
     * failedEntriesSubscriber.
     */
    private Observable<ArrayList<FailedEntry>> buildTaxSyncTask() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvLoader csvLoader = new CsvLoader();
                    csvLoader.setResults(products);
                    ArrayList<FailedEntry> failedEntries = csvLoader.loadBrands(itemRecords);
                    return Observable.just(failedEntries);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Calls writeTierPrice with the shared range, name and row count. startTaxCount delivers the
     * result to writeDataSubscriber.
     */
    private Observable<Integer> countRemoteTaxes() {
        return Observable.defer(new Func0<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                try {
                    SheetsSyncManager sm = new SheetsSyncManager();
                    Integer content = sm.writeTierPrice(sheetRange, sheetName, rowCount);
                    return Observable.just(content);
                } catch (InterruptedException | ExecutionException | JSONException | ApiException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Runs loadSuppliers over invoiceItems on a new loader. startDiscountSync starts it, and the
     * result goes to updateProductDbSubscriber.
     */
    private Observable<ArrayList<FailedEntry>> buildDiscountSyncTask() {
        return Observable.defer(new Func0<Observable<ArrayList<FailedEntry>>>() {
            @Override
            public Observable<ArrayList<FailedEntry>> call() {
                try {
                    CsvLoader csvLoader = new CsvLoader();
                    ArrayList<FailedEntry> failedEntries = csvLoader.loadSuppliers(invoiceItems);
                    return Observable.just(failedEntries);
                } catch (Exception e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Sends spreadsheetId, the profile version converted with Integer.valueOf, and userId through
     * postProduct, then emits the returned Pair of String and Integer to
     * fetchUserRecordSubscriber. A null accountProfile, or a text version that Integer.valueOf
     * cannot parse, throws inside the factory. defer turns that into onError instead of a crash in
     * startUserSync.
     */
    private Observable fetchUserRecord() {
        return Observable.defer(new Func0<Observable<Pair<String, Integer>>>() {
            @Override
            public Observable<Pair<String, Integer>> call() {
                try {
                    SheetsSyncManager m = new SheetsSyncManager();
                    Pair<String, Integer> content = m.postProduct(spreadsheetId, Integer.valueOf(accountProfile.getVersion()), userId);
                    return Observable.just(content);
                } catch (InterruptedException | ExecutionException | JSONException | ApiException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Returns tier prices for code s from the collection handler. In web mode the list built above
     * comes back empty; otherwise the handler's own list is returned and the local one is dropped.
     * The flag is read from resources on each call, not once at construction.
     */
    public ArrayList<ItemRecord> getItemRecords(String s) {
        ArrayList<ItemRecord> itemRecords = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return itemRecords;
        else
            return collectionDbHandler.getTierPricesByCode(s);
    }

    /**
     * Products that have a code, or a new empty list in web mode.
     */
    public ArrayList<AccountProfile> getProductsWithCode() {
        ArrayList<AccountProfile> accountProfiles = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return accountProfiles;
        else
            return collectionDbHandler.getProductsWithCode();
    }

    public ArrayList<ItemRecord> getAllTierPrices() {
        ArrayList<ItemRecord> itemRecords = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return itemRecords;
        else
            return collectionDbHandler.getAllTierPrices();
    }

    /**
     * subscribeOn(Schedulers.io()) moves the deferred factory, and so the blocking read, off the
     * caller's thread. observeOn(AndroidSchedulers.mainThread()) delivers onNext, onError and
     * onCompleted on the main thread, so the subscriber can update views. The method returns at
     * once, and results reach only fetchTierDataSubscriber.
     */
    public void startReadCsv() {
        subscriptions.add(readCsvRows()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(fetchTierDataSubscriber));
    }

    /**
     * Needs setProducts, setScoreRecords and setInsertCommProductSubscriber first. loadTags
     * results go to that subscriber.
     */
    public void startOrderSync() {
        subscriptions.add(buildOrderSyncTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(insertCommProductSubscriber));
    }

    /**
     * Needs setProducts, setAccountProfiles and setInsertProductDbSubscriber first. It emits
     * loadItems results.
     */
    public void startStockSync() {
        subscriptions.add(buildStockSyncTask()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(insertProductDbSubscriber));
    }

    /**
     * Needs setProducts, setInvoiceItems and setInsertCommProductFailedSubscriber first. It emits
     * loadCategories results.
     */
    public void startPriceSync() {
        subscriptions.add(buildPriceSyncTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(insertCommProductFailedSubscriber));
    }

    /**
     * Needs setProducts, setOrderItems and setInsertLanguageProductSubscriber first. It emits
     * loadProducts results.
     */
    public void startCustomerSync() {
        subscriptions.add(buildCustomerSyncTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(insertLanguageProductSubscriber));
    }

    /**
     * Needs setProducts, setItemRecords and setFailedEntriesSubscriber first. It emits loadBrands
     * results.
     */
    public void startTaxSync() {
        subscriptions.add(buildTaxSyncTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(failedEntriesSubscriber));
    }

    /**
     * Needs setInvoiceItems and setUpdateProductDbSubscriber first. It emits loadSuppliers
     * results.
     */
    public void startDiscountSync() {
        subscriptions.add(buildDiscountSyncTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateProductDbSubscriber));
    }

    /**
     * The name and the range are shared by startItemCount, startStockCount, startOrderCount,
     * startTaxCount and startRowCount. Switching sheets between two starts changes what an earlier
     * job sends if its body has not run yet.
     */
    public void setSheetName(String name) {
        this.sheetName = name;
    }

    public void setSheetRange(String sheetRange) {
        this.sheetRange = sheetRange;
    }

    /**
     * Writes inventory rows from sheetRange, sheetName and rowCount. Results go to
     * writeDataResponseSubscriber.
     */
    public void startItemCount() {
        subscriptions.add(countRemoteItems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(writeDataResponseSubscriber));
    }

    /**
     * Writes product rows from the shared fields. Results go to writeProductSheetSubscriber.
     */
    public void startStockCount() {
        subscriptions.add(countRemoteStock()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(writeProductSheetSubscriber));
    }

    /**
     * Writes the secondary language sheet from the shared fields. Results go to
     * writeLanguageProductSubscriber.
     */
    public void startOrderCount() {
        subscriptions.add(countRemoteOrders()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(writeLanguageProductSubscriber));
    }

    /**
     * Writes tier prices from the shared fields. Results go to writeDataSubscriber.
     */
    public void startTaxCount() {
        subscriptions.add(countRemoteTaxes()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(writeDataSubscriber));
    }

    /**
     * In web mode the empty string comes back without a lookup, so an empty result does not prove
     * the code is unknown locally.
     */
    public String getBarcodeOf(String productCode) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return "";
        else
            return productDbHelper.getBarcodeByProductCode(productCode);
    }

    public String getProductCodeOf(String barcode) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return "";
        else
            return productDbHelper.getCodeOfBarcodeProduct(barcode);
    }

    /**
     * Returns 0 in web mode. A caller that treats 0 as not found gets that answer for every code
     * there.
     */
    public int getProductId(String productCode) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return productDbHelper.getIdByProductCode(productCode);
    }

    /**
     * Makes the same handler call as getPaymentCount, so both return the same value for the same
     * database state.
     */
    public int getLocalRowCount() {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return collectionDbHandler.countProductEntries();
    }

    public String getProductNameOf(String barcode) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return "";
        else
            return productDbHelper.getProductNameByBarcode(barcode);
    }

    /**
     * setLimit runs first so getCount works with the value from setSelectedIndex. Without a prior
     * setSelectedIndex, the limit handed over is 0.
     */
    public int getSelectedCount() {
        if(context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else {
            productDbHelper.setLimit(selectedIndex);
            return productDbHelper.getCount();
        }
    }

    /**
     * userId and userEmail are passed as arguments, so the job uses their values now. accessToken
     * is read later, when the body runs on the io thread. Results go to inventorySheetSubscriber.
     */
    public void startInventoryFetch() {
        subscriptions.add(fetchInventoryTask(userId, userEmail)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(inventorySheetSubscriber));
    }

    /**
     * Same CSV read as startReadCsv, delivered to refreshSpreadsheetSubscriber instead.
     */
    public void startSpreadsheetRefresh() {
        subscriptions.add(readCsvRows()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(refreshSpreadsheetSubscriber));
    }

    /**
     * Like getSelectedCount, applies selectedIndex as the helper limit before asking for
     * getProductCount2.
     */
    public int getPendingCount() {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else {
            productDbHelper.setLimit(selectedIndex);
            return productDbHelper.getProductCount2();
        }
    }

    public int getStoredCount() {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return productDbHelper.countStoredRows();
    }

    /**
     * Counts the handler's entries matching the date string, or returns 0 in web mode.
     */
    public int countMatches(String date) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return collectionDbHandler.countMatches(date);
    }

    /**
     * Needs setAccessToken and setSheetTitleSubscriber first.
     */
    public void startSheetTitleFetch() {
        subscriptions.add(fetchSheetTitle()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(sheetTitleSubscriber));
    }

    /**
     * Needs setSpreadsheetId, setAccountProfile, setUserId and setFetchUserRecordSubscriber first.
     * The Pair from postProduct arrives on the main thread.
     */
    public void startUserSync() {
        subscriptions.add(fetchUserRecord()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(fetchUserRecordSubscriber));
    }

    /**
     * Writes sheet values from sheetRange, sheetName and rowCount. Results go to
     * writeProductDataSubscriber.
     */
    public void startRowCount() {
        subscriptions.add(countRemoteRows()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(writeProductDataSubscriber));
    }

    /**
     * In local mode the handler writes stockItems against productBatches for the given transaction
     * type, and the same productBatches instance the caller passed comes back. In web mode nothing
     * is written and a new empty list is returned.
     */
    public ArrayList<FailedEntry> importStockItems(ArrayList<InvoiceItem> stockItems, ArrayList<FailedEntry> productBatches, String transactionType) {
        ArrayList<FailedEntry> updatedProducts = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return updatedProducts;
        else {
            collectionDbHandler.importStockItems(stockItems, productBatches, transactionType);
            return productBatches;
        }
    }

    /**
     * count is unboxed on assignment, so passing null throws NullPointerException here.
     */
    public void setSelectedIndex(Integer count) {
        this.selectedIndex = count;
    }

    /**
     * Returns a boxed Double, or 0.0 in web mode without a lookup.
     */
    public Double getAmountRatio(String productCode, String productName) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0.0;
        else
            return productDbHelper.getAmountRatio(productCode, productName);
    }

    /**
     * Stores the caller's list itself, not a copy. Every load task hands this same instance to its
     * CsvLoader, so a task sees changes the caller makes before it runs.
     */
    public void setProducts(ArrayList<FailedEntry> productBatches) {
        this.products = productBatches;
    }

    public void setOrderItems(ArrayList<OrderItem> execute) {
        this.orderItems = execute;
    }

    /**
     * Creates the commission spreadsheet and hands the result to
     * createSpreadsheetCallbackSubscriber.
     */
    public void startSpreadsheetFetch() {
        subscriptions.add(createCommissionSheetTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSpreadsheetCallbackSubscriber));
    }

    public void setAccountProfiles(ArrayList<AccountProfile> profiles) {
        this.accountProfiles = profiles;
    }

    public void setInvoiceItems(ArrayList<InvoiceItem> stockItems) {
        this.invoiceItems = stockItems;
    }

    public void setItemRecords(ArrayList<ItemRecord> records) {
        this.itemRecords = records;
    }

    /**
     * Creates the advance price spreadsheet and hands it to createSpreadsheetNextSubscriber.
     */
    public void startSpreadsheetUpdate() {
        subscriptions.add(createAdvancePriceSheetTask()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(createSpreadsheetNextSubscriber));
    }

    /**
     * CSV read delivered to fetchProductSheetSubscriber.
     */
    public void startSheetRead() {
        subscriptions.add(readCsvRows()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(fetchProductSheetSubscriber));
    }

    public int getPaymentCount() {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return collectionDbHandler.countProductEntries();
    }

    /**
     * CSV read delivered to fetchProductDataSubscriber.
     */
    public void startProductDataFetch() {
        subscriptions.add(readCsvRows()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(fetchProductDataSubscriber));
    }

    public ArrayList<String> getUnitsFor(String productCode) {
        ArrayList<String> productUnits = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return productUnits;
        else
            return collectionDbHandler.getUnitNames(productCode);
    }

    /**
     * Passes the four strings to the handler in the same order, or returns an empty list in web
     * mode.
     */
    public ArrayList<AccountProfile> getFilteredProducts(String first, String second, String third, String fourth) {
        ArrayList<AccountProfile> accountProfiles = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return accountProfiles;
        else
            return collectionDbHandler.getFilteredProducts(first, second, third, fourth);
    }

    /**
     * Needs setProducts, setAccountProfiles and setBrandSyncSubscriber first. It emits
     * loadDiscounts results.
     */
    public void startBrandSync() {
        subscriptions.add(buildBrandSyncTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(brandSyncSubscriber));
    }

    /**
     * Needs setProducts, setInvoiceItems and setUnitSyncSubscriber first. It emits loadOrders
     * results.
     */
    public void startUnitSync() {
        subscriptions.add(buildUnitSyncTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unitSyncSubscriber));
    }

    /**
     * Needs only setCreateInventorySheetSubscriber, because its task reads no fields.
     */
    public void startInventorySheetCreation() {
        subscriptions.add(createInventorySheetTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createInventorySheetSubscriber));
    }

    /**
     * Needs only setCreateProductSheetSubscriber, because its task reads no fields.
     */
    public void startProductSheetCreation() {
        subscriptions.add(createProductSheetTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createProductSheetSubscriber));
    }

    /**
     * Needs only setCreateLanguageSheetSubscriber, because its task reads no fields.
     */
    public void startLanguageSheetCreation() {
        subscriptions.add(createLanguageSheetTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createLanguageSheetSubscriber));
    }

    public int getInventoryItemCount() {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return collectionDbHandler.countInventoryItems();
    }

    public int getOrderCount() {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return collectionDbHandler.countOrders();
    }

    public ArrayList<ValueBag> getTaxRates() {
        ArrayList<ValueBag> taxRates = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return taxRates;
        else
            return collectionDbHandler.getAllTaxClasses();
    }

    public int getRowCountFor(String productCode) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return collectionDbHandler.countProducts(productCode);
    }

    /**
     * Returns null in web mode, so callers must check before reading settings from the record.
     */
    public ConfigRecord getCurrentUser() {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return null;
        else
            return collectionDbHandler.getAppSettings();
    }

    public ArrayList<AccountProfile> findItem(String s) {
        ArrayList<AccountProfile> accountProfiles = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return accountProfiles;
        else
            return collectionDbHandler.getWishlistProducts(s);
    }

    public int getDiscountCount() {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return productDbHelper.countDiscounts();
    }

    public ArrayList<String> getUnitList() {
        ArrayList<String> productUnits = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return productUnits;
        else
            return collectionDbHandler.getUomList();
    }

    /**
     * False in web mode; otherwise asks the helper whether a wishlist with this name exists.
     */
    public boolean isAvailable(String productCode) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return false;
        else
            return productDbHelper.isWishlistNameExists(productCode);
    }

    /**
     * The local answer comes from the handler's isTaxClassInUse for itemId. Web mode gives false.
     */
    public Boolean isFlagged(String itemId) {
        Boolean isSelected = false;
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return isSelected;
        else
            return collectionDbHandler.isTaxClassInUse(itemId);
    }

    /**
     * The helper's stock value for the barcode as a long, or 0 in web mode.
     */
    public long getNumericTotal(String barcode) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return productDbHelper.getStockValue(barcode);
    }

    /**
     * In web mode a new, unfilled AccountProfile comes back instead of null. Callers need no null
     * check there, but get default field values.
     */
    public AccountProfile getNameOf(String productCode) {
        AccountProfile productDetail = new AccountProfile();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return productDetail;
        else
            return collectionDbHandler.getProductByCode(productCode);
    }

    public ArrayList<Integer> listIds(String code) {
        ArrayList<Integer> productIds = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return productIds;
        else
            return productDbHelper.getProductIds2(code);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUserId(String userToken) {
        this.userId = userToken;
    }

    /**
     * pushCategory, pushBrand and pushSupplier skip the web-mode check. They always pass itemId to
     * the handler, as transaction prefix, series and type respectively.
     */
    public void pushCategory(String itemId) {
        collectionDbHandler.setTransactionPrefix(itemId);
    }

    public void setSpreadsheetId(String spreadsheetId) {
        this.spreadsheetId = spreadsheetId;
    }

    public void pushBrand(String itemId) {
        collectionDbHandler.setTransactionSeries(itemId);
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void pushSupplier(String itemId) {
        collectionDbHandler.setTransactionType(itemId);
    }

    /**
     * scoreRecords is handed to the helper before getTotalByCode runs. Under the second
     * constructor it is null until setScoreRecords is called.
     */
    public long getTotalFor(String code) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0L;
        else {
            productDbHelper.setScoreRecords(scoreRecords);
            return productDbHelper.getTotalByCode(code);
        }
    }

    /**
     * Entry value at index for code, boxed as Long, or 0L in web mode.
     */
    public Long getEntryValue(String code, int index) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0L;
        else
            return productDbHelper.getEntryValue(code, index);
    }

    /**
     * Replaces the list that saveWishlist and updateWishlist hand to the helper.
     */
    public void setFlaggedRecords(ArrayList<FlaggedRecord> records) {
        this.flaggedRecords = records;
    }

    /**
     * CSV read delivered to fetchProductCloudSubscriber.
     */
    public void startCloudFetch() {
        subscriptions.add(readCsvRows()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(fetchProductCloudSubscriber));
    }

    public ArrayList<String> getRelatedCodes(String code) {
        ArrayList<String> codes = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return codes;
        else
            return collectionDbHandler.getProductCodesByCategory(code);
    }

    /**
     * Null in web mode, so callers must check before use.
     */
    public AccountProfile findProfile(String barcode) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return null;
        else
            return productDbHelper.findProductByBarcode(barcode);
    }

    public ArrayList<ProductDetail> getProductDetails(String code) {
        ArrayList<ProductDetail> details = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return details;
        else
            return collectionDbHandler.getStockTransactions(code);
    }

    /**
     * The userId and userEmail parameters shadow the fields, so the anonymous class captures the
     * values startInventoryFetch passed. accessToken is still read from the field when the body
     * runs. The returned string goes to inventorySheetSubscriber.
     */
    private Observable<String> fetchInventoryTask(String userId, String userEmail) {
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                try {
                    SheetsSyncManager sm = new SheetsSyncManager();
                    String content = sm.fetchInventorySheet(accessToken, userId, userEmail);
                    return Observable.just(content);
                } catch (InterruptedException | ExecutionException | JSONException | ApiException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Needs setProducts, setItemRecords and setProductSyncSubscriber first. It emits loadPrices
     * results.
     */
    public void startProductSync() {
        subscriptions.add(buildProductSyncTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(productSyncSubscriber));
    }

    /**
     * Needs setProducts, setOrderItems and setOrderItemSyncSubscriber first. It emits loadStock
     * results.
     */
    public void startOrderItemSync() {
        subscriptions.add(buildOrderItemSyncTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(orderItemSyncSubscriber));
    }

    /**
     * Sum for the code and name pair, or 0.0 in web mode.
     */
    public Double getAmountSum(String productCode, String productName) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0.0;
        else
            return productDbHelper.getAmountSum(productCode, productName);
    }

    public int countByCode(String code) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return productDbHelper.countByCode(code);
    }

    public long getStockCount(String code) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0L;
        else
            return productDbHelper.getStockCount(code);
    }

    /**
     * Passes period, name and code to the handler in that order, which differs from the parameter
     * order here. Returns an empty list in web mode.
     */
    public ArrayList<StockReportRow> getStockReport(String period, String productName, String productCode) {
        ArrayList<StockReportRow> rows = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return rows;
        else
            return collectionDbHandler.getStockReport(period, productName, productCode);
    }

    public ArrayList<ProductDetail> filterProductDetails(String prefix, String series, String type) {
        ArrayList<ProductDetail> details = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return details;
        else
            return collectionDbHandler.getStockTransactionDetails(prefix, series, type);
    }

    /**
     * Tier prices for a code and customer group, or an empty list in web mode.
     */
    public ArrayList<ItemRecord> getItemRecordsBetween(String code, String customerGroup) {
        ArrayList<ItemRecord> itemRecords = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return itemRecords;
        else
            return collectionDbHandler.getTierPricesByGroup(code, customerGroup);
    }

    /**
     * result is a Boolean false that is unboxed to the primitive return. The local branch returns
     * the helper's answer.
     */
    public boolean hasEntry(String code) {
        Boolean result = false;
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return result;
        else
            return productDbHelper.hasEntry(code);
    }

    public boolean hasPendingEntry(String code) {
        Boolean result = false;
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return result;
        else
            return productDbHelper.hasPendingEntry(code);
    }

    /**
     * Returns null, not false, in web mode. Unboxing the result into a boolean there throws
     * NullPointerException.
     */
    public Boolean isProductActive(String code) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return null;
        else
            return productDbHelper.isProductActive(code);
    }

    public void setFetchCloudSubscriber(FetchProductCloudSubscriber subscriber) {
        this.fetchProductCloudSubscriber = subscriber;
    }

    public void setCreateInventorySheetSubscriber(CreateInventorySheetSubscriber subscriber) {
        this.createInventorySheetSubscriber = subscriber;
    }

    /**
     * Null in web mode, like isProductActive.
     */
    public Boolean isBarcodeUsed(String barcode) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return null;
        else
            return productDbHelper.isBarcodeExists(barcode);
    }

    public void setScoreRecords(ArrayList<ScoreRecord> records) {
        this.scoreRecords = records;
    }

    public void setInventorySheetSubscriber(InventorySheetSubscriber subscriber) {
        this.inventorySheetSubscriber = subscriber;
    }

    /**
     * Inserts the details through the handler and returns its long result. Web mode gives 0L and
     * writes nothing.
     */
    public long saveProductDetails(ArrayList<ProductDetail> details) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0L;
        else
            return collectionDbHandler.insertStockTransactions(details);
    }

    /**
     * Read by the five write tasks when their bodies run.
     */
    public void setRowCount(int count) {
        this.rowCount = count;
    }

    /**
     * Null in web mode; check before unboxing.
     */
    public Integer findProfileId(AccountProfile profile) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return null;
        else
            return productDbHelper.getTaxClassId(profile);
    }

    public int countEntries(String shortName, String productCode) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return productDbHelper.countEntries(shortName, productCode);
    }

    public boolean isCodeValid(String code) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return false;
        else
            return productDbHelper.isCodeValid(code);
    }

    public void setCreateSpreadsheetCallbackSubscriber(CreateSpreadsheetCallbackSubscriber subscriber) {
        this.createSpreadsheetCallbackSubscriber = subscriber;
    }

    /**
     * Asks the helper whether a row matches all four values; false in web mode.
     */
    public Boolean isDuplicateEntry(String productCode, String productName, String languageInEnglish, String mainLanguage) {
        Boolean result = false;
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return result;
        else
            return productDbHelper.productLanguageExists(productCode, productName, languageInEnglish, mainLanguage);
    }

    /**
     * Has no web-mode check, so the setting reaches the handler in either mode.
     */
    public void saveSetting(String key, String value) {
        collectionDbHandler.saveSetting(key, value);
    }

    /**
     * Counts rows between the two date strings, or returns 0 in web mode.
     */
    public int countBetween(String startDate, String endDate) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return collectionDbHandler.countBetween(startDate, endDate);
    }

    /**
     * This constructor creates its own composite, so tasks started through an instance made here
     * are owned by that instance. Like the other constructor, it also creates the product
     * database helper.
     */
    public CatalogRepository(Context context) {
        // Leaves every list field null, including those the first constructor fills. Each list a
        // task or query reads must be set before use.
        this.context = context;
        productDbHelper = new ProductDatabaseHelper(context);
        collectionDbHandler = new CollectionDbHandler(context);
        subscriptions = new CompositeSubscription();
    }

    public void setCreateLanguageSheetSubscriber(CreateLanguageSheetSubscriber subscriber) {
        this.createLanguageSheetSubscriber = subscriber;
    }

    /**
     * Inserts a record for category, code and image and returns the handler's long result. Web
     * mode gives 0L.
     */
    public long insertRecord(String category, String productCode, String image) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0L;
        else
            return collectionDbHandler.insertRecord(category, productCode, image);
    }

    public boolean codeExists(String code) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return false;
        else
            return productDbHelper.codeExists(code);
    }

    /**
     * Null in web mode; check before unboxing.
     */
    public Boolean isBatchUsed(String batchNo) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return null;
        else
            return productDbHelper.isBatchUsed(batchNo);
    }

    public void setRefreshSpreadsheetSubscriber(RefreshSpreadsheetSubscriber subscriber) {
        this.refreshSpreadsheetSubscriber = subscriber;
    }

    public void setFetchTierDataSubscriber(FetchTierDataSubscriber subscriber) {
        this.fetchTierDataSubscriber = subscriber;
    }

    public int countFor(String customerGroup, String qty) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return productDbHelper.countFor(customerGroup, qty);
    }

    /**
     * Updates the record named oldName to newName and image. Web mode gives 0L.
     */
    public long updateRecord(String oldName, String newName, String image) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0L;
        else
            return collectionDbHandler.updateRecord(oldName, newName, image);
    }

    public void setAccountProfile(AccountProfile profile) {
        this.accountProfile = profile;
    }

    public void setWriteDataResponseSubscriber(WriteDataResponseSubscriber subscriber) {
        this.writeDataResponseSubscriber = subscriber;
    }

    public String getFieldValue(String code, String key) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return "";
        else
            return productDbHelper.getAdditionalAttributeValue(code, key);
    }

    public void setInsertCommProductFailedSubscriber(InsertCommProductFailedSubscriber subscriber) {
        this.insertCommProductFailedSubscriber = subscriber;
    }

    /**
     * Record id at the index, or 0L in web mode.
     */
    public long findRecordId(int index) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0L;
        else
            return collectionDbHandler.findRecordId(index);
    }

    /**
     * False in web mode; otherwise the handler's answer for the category.
     */
    public Boolean isCategoryUsed(String category) {
        Boolean result = false;
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return result;
        else
            return collectionDbHandler.isCategoryUsed(category);
    }

    public void setUnitSyncSubscriber(UnitSyncSubscriber subscriber) {
        this.unitSyncSubscriber = subscriber;
    }

    public void setUpdateProductDbSubscriber(UpdateProductDbSubscriber subscriber) {
        this.updateProductDbSubscriber = subscriber;
    }

    /**
     * Returns void, so web mode gives the caller no sign the update was skipped. The same holds
     * for deleteProfile, updateStatus and the void writers near the end.
     */
    public void updateProfile(AccountProfile profile) {
        if (!context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            productDbHelper.updateProfile(profile);
    }

    public void setInsertProductDbSubscriber(InsertProductDbSubscriber subscriber) {
        this.insertProductDbSubscriber = subscriber;
    }

    public void deleteProfile(AccountProfile profile) {
        if (!context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            productDbHelper.deleteProfile(profile);
    }

    public void setInsertLanguageProductSubscriber(InsertLanguageProductSubscriber subscriber) {
        this.insertLanguageProductSubscriber = subscriber;
    }

    /**
     * Like getTotalFor, hands scoreRecords to the helper first, then asks for getTotal.
     */
    public long getTotal(String code) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0L;
        else {
            productDbHelper.setScoreRecords(scoreRecords);
            return productDbHelper.getTotal(code);
        }
    }

    public void setFetchProductSheetSubscriber(FetchProductDataCloudSubscriber subscriber) {
        this.fetchProductSheetSubscriber = subscriber;
    }

    public void setFetchProductDataSubscriber(FetchProductDataCloudAltSubscriber subscriber) {
        this.fetchProductDataSubscriber = subscriber;
    }

    public void setSupplierSyncSubscriber(SupplierSyncSubscriber subscriber) {
        this.supplierSyncSubscriber = subscriber;
    }

    public void setInsertCommProductSubscriber(InsertCommProductSubscriber subscriber) {
        this.insertCommProductSubscriber = subscriber;
    }

    public void setBrandSyncSubscriber(BrandSyncSubscriber subscriber) {
        this.brandSyncSubscriber = subscriber;
    }

    public void setOrderItemSyncSubscriber(OrderItemSyncSubscriber subscriber) {
        this.orderItemSyncSubscriber = subscriber;
    }

    public void setFetchUserRecordSubscriber(FetchUserRecordSubscriber subscriber) {
        this.fetchUserRecordSubscriber = subscriber;
    }

    public void setCredentialStream(InputStream stream) {
        this.credentialStream = stream;
    }

    public void setWriteProductDataSubscriber(WriteProductDataSubscriber subscriber) {
        this.writeProductDataSubscriber = subscriber;
    }

    public void startSupplierSync() {
        subscriptions.add(buildSupplierSyncTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(supplierSyncSubscriber));
    }

    public void setWriteProductSheetSubscriber(WriteProductSheetSubscriber subscriber) {
        this.writeProductSheetSubscriber = subscriber;
    }

    public void setWriteLanguageProductSubscriber(WriteLanguageProductSubscriber subscriber) {
        this.writeLanguageProductSubscriber = subscriber;
    }

    public void setCreateProductSheetSubscriber(CreateProductSheetSubscriber subscriber) {
        this.createProductSheetSubscriber = subscriber;
    }

    public void setSheetTitleSubscriber(SheetTitleSubscriber subscriber) {
        this.sheetTitleSubscriber = subscriber;
    }

    /**
     * Returns the helper's long insert result, or 0L in web mode with nothing written.
     */
    public long insertProfile(AccountProfile profile) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0L;
        else
            return productDbHelper.insertProfile(profile);
    }

    public int removeEntry(int id) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return productDbHelper.removeById(id);
    }

    /**
     * Inserts the order item through the helper's insertFaqAnswer and returns its int result. Web
     * mode gives 0.
     */
    public int insertOrderItem(OrderItem orderItem) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return productDbHelper.insertFaqAnswer(orderItem);
    }

    public int removeEntryById(Integer id) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return productDbHelper.removeById(id);
    }

    /**
     * Mirrors importStockItems. Local mode passes the item and productBatches to
     * addProductLanguage and returns the caller's own productBatches; web mode returns a new empty
     * list.
     */
    public ArrayList<FailedEntry> applyOrderItem(OrderItem orderItem, ArrayList<FailedEntry> productBatches) {
        ArrayList<FailedEntry> updatedProducts = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return updatedProducts;
        else {
            collectionDbHandler.addProductLanguage(orderItem, productBatches);
            return productBatches;
        }
    }

    /**
     * Id of the row matching code, name and both language values, or 0 in web mode.
     */
    public int getIdOfLanguageProduct(String productCode, String productName, String lang, String altLang) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return productDbHelper.getIdOfLanguageProduct(productCode, productName, lang, altLang);
    }

    public ArrayList<AccountProfile> getProductsByCategory(String category, Boolean flag) {
        ArrayList<AccountProfile> accountProfiles = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return accountProfiles;
        else
            return collectionDbHandler.getProductsByCategory(category, Boolean.valueOf(true));
    }

    /**
     * Inserts detail rows and returns the handler's long result. Web mode gives 0L.
     */
    public long insertProductDetails(ArrayList<ProductDetail> details) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0L;
        else
            return collectionDbHandler.insertStockTransactionDetails(details);
    }

    public Boolean entryExists(String prefix, String series, String inOut) {
        Boolean result = false;
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return result;
        else
            return productDbHelper.isStockTransactionExists(prefix, series, inOut);
    }

    /**
     * Replaces, through updateStockTransaction, the stock transaction identified by oldPrefix,
     * oldSeries and oldType with detail. Web mode gives 0L.
     */
    public long insertProductDetail(ProductDetail detail, String oldPrefix, String oldSeries, String oldType) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0L;
        else
            return collectionDbHandler.updateStockTransaction(detail, oldPrefix, oldSeries, oldType);
    }

    /**
     * Unlike importStockItems, returns productBatches itself in both modes. Only local mode runs
     * the validate-and-insert step on the records first.
     */
    public ArrayList<FailedEntry> mergeItemRecords(ArrayList<ItemRecord> records, ArrayList<FailedEntry> productBatches) {
        if (!context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            collectionDbHandler.validateAndInsertTierPrices(records, productBatches);
        return productBatches;
    }

    /**
     * Null in web mode; check before unboxing.
     */
    public Boolean isPairPresent(String customerGroup, String qty) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return null;
        else
            return productDbHelper.isPairPresent(customerGroup, qty);
    }

    public void setProductSyncSubscriber(ProductSyncSubscriber subscriber) {
        this.productSyncSubscriber = subscriber;
    }

    public void setFailedEntriesSubscriber(FailedEntriesSubscriber subscriber) {
        this.failedEntriesSubscriber = subscriber;
    }

    public void setWriteDataSubscriber(WriteDataSubscriber subscriber) {
        this.writeDataSubscriber = subscriber;
    }

    public void setCreateSpreadsheetNextSubscriber(CreateSpreadsheetNextSubscriber subscriber) {
        this.createSpreadsheetNextSubscriber = subscriber;
    }

    /**
     * Category id for the name, or 0L in web mode.
     */
    public long getCategoryId(String category) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0L;
        else
            return collectionDbHandler.getCategoryId(category);
    }

    /**
     * Applies quantity to the profile through updateProduct and returns its int result. Web mode
     * gives 0.
     */
    public int updateQuantity(AccountProfile profile, int quantity) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return productDbHelper.updateProduct(profile, quantity);
    }

    public void updateStatus(AccountProfile profile, Integer status) {
        if (!context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            productDbHelper.updateStatus(profile, status);
    }

    /**
     * Updates the product by code through updateProductByCode. Web mode gives 0.
     */
    public int updateCode(AccountProfile profile, String code) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        else
            return productDbHelper.updateProductByCode(profile, code);
    }

    /**
     * Returns the handler's Pair of profiles and invoice items, with all seven arguments passed
     * through in order. In web mode both lists of the Pair are new and empty. prepareRows makes
     * the same call.
     */
    public Pair<ArrayList<AccountProfile>, ArrayList<InvoiceItem>> searchProducts(boolean isPositional, String orderType, String sortOption,
            ArrayList<JsonPayload> filters, String source, boolean sortBySortOrder, ArrayList<String> keys) {
        Pair<ArrayList<AccountProfile>, ArrayList<InvoiceItem>> emptyResult = new Pair<>(new ArrayList<>(), new ArrayList<>());
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return emptyResult;
        else
            return collectionDbHandler.getFilteredProducts(isPositional, orderType, sortOption, filters, source, sortBySortOrder, keys);
    }

    /**
     * Products of a category sorted by sortOption and narrowed by filters. Web mode gives an empty
     * list.
     */
    public ArrayList<AccountProfile> filterProducts(String category, String sortOption, ArrayList<JsonPayload> filters) {
        ArrayList<AccountProfile> accountProfiles = new ArrayList<>();
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return accountProfiles;
        else
            return collectionDbHandler.getCategoryProducts(category, sortOption, filters);
    }

    /**
     * Hands accountProfiles to the helper before updateProductFavorite runs. That call sees the
     * profiles from setAccountProfiles, or the empty list from the first constructor.
     */
    public long getProfileTotal(boolean flag, String code) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0L;
        else {
            productDbHelper.setProducts(accountProfiles);
            return productDbHelper.updateProductFavorite(flag, code);
        }
    }

    public void setCsvRows(ArrayList<String[]> rows) {}
    /** Adds the product's tax class (remark) when it is not stored yet. */
    public void prepareProduct(AccountProfile profile) {
        if (!context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            productDbHelper.saveTaxClass(profile);
    }

    /** Stores or updates the product's category row (osc_category). */
    public void markSaved(AccountProfile profile) {
        if (!context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            productDbHelper.saveCategory(profile);
    }

    /** Inserts the product row with the given tax class id. */
    public void linkProduct(AccountProfile profile, Integer taxClassId) {
        if (!context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            productDbHelper.addProduct(profile, taxClassId);
    }

    /** Whether a product with this short name is stored. */
    public boolean containsCode(String label) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return false;
        return productDbHelper.isProductShortNameFound(label);
    }

    /** The stored product with this short name (id as version, code as suffix), or null. */
    public AccountProfile findCategory(String label) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return null;
        return productDbHelper.getProductCodeByName(label);
    }

    /** Id of the last product row. */
    public int getRowTotal() {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        return productDbHelper.getLastProductId();
    }

    /** Whether a unit of measurement with this name is stored. */
    public boolean isEnabled(String unitName) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return false;
        return productDbHelper.unitNameExists(unitName);
    }

    /** Stores a unit of measurement with its sort order. */
    public long saveCode(String unitName, int sortOrder) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        // Builds a new LocalDataStore from the context on each call instead of going through
        // productDbHelper, and returns its insert result.
        return new com.elveren.advance_product_catalog.Core.Util.LocalDataStore(context).insertUnitOfMeasurement(unitName, sortOrder);
    }
    /** The product's "Description" attribute value. */
    public String getFirstCell(String productCode) {
        // Same lookup as getFieldValue with the key fixed to Description.
        return context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb) ? "" : productDbHelper.getAdditionalAttributeValue(productCode, "Description");
    }

    /** Number of products in a category. */
    public int getCellCount(String category) {
        // queryLong makes the web-mode check itself and returns 0 there, so these query methods
        // need none of their own. COUNT(*) without GROUP BY always yields one row. A category with
        // no products therefore gives 0 from the query, not from the empty-cursor fallback.
        return (int) queryLong("SELECT COUNT(*) FROM productList WHERE category_name = ?", category);
    }

    /** Number of category rows with this name. */
    public int countRowsOf(String category) {
        return (int) queryLong("SELECT COUNT(*) FROM osc_category WHERE category = ?", category);
    }

    /** Id of the product with this short name and code. */
    public int indexOfPair(String shortName, String code) {
        // 0 in web mode; otherwise the helper's id for the name and code pair.
        return context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb) ? 0 : productDbHelper.getProductIdByNameAndCode(shortName, code);
    }

    /** Number of tier prices of a customer group for a quantity. */
    public int getMatchingCount(String customerGroup, String qty) {
        // Both values are bound as text through the ? placeholders, so the SQL needs no quoting.
        return (int) queryLong("SELECT COUNT(*) FROM osc_customer_group_price WHERE customer_group = ? AND customer_group_price_qty = ?", customerGroup, qty);
    }

    /** Number of wishlist rows of a wishlist for a product code. */
    public int countMatchingItems(String wishlistName, String productCode) {
        return (int) queryLong("SELECT COUNT(*) FROM wishlist WHERE wishlist_name = ? AND wishlist_product_code = ?", wishlistName, productCode);
    }

    /** Id of the product with this short name, or 0. */
    public long getAmount(String shortName) {
        // There is no ORDER BY, so when several rows share a short name, the id of whichever row
        // SQLite returns first is used. No matching row gives 0 through the empty-cursor fallback.
        return queryLong("SELECT id FROM productList WHERE short_name = ?", shortName);
    }

    /** Number of barcode rows with this barcode. */
    public long getLongValue(String barcode) {
        return queryLong("SELECT COUNT(*) FROM osc_product_barcode WHERE product_barcode_code = ?", barcode);
    }

    /** Default rate of the product with this id. */
    public long getPriceOf(int id) {
        // rawQuery binds only String arguments, so the int id becomes text with String.valueOf. A
        // missing id gives 0, the same as a stored rate of 0.
        return queryLong("SELECT default_rate FROM productList WHERE id = ?", String.valueOf(id));
    }

    /** True when no product has this code. */
    public Boolean isUniqueCode(String code) {
        // Web mode answers true, unlike the nearby checks that answer false. Local mode negates
        // isProductCodeFound.
        return context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb) ? true : !productDbHelper.isProductCodeFound(code);
    }

    /** Whether a barcode row exists for this product code. */
    public Boolean isLinked(String productCode) {
        return context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb) ? false : productDbHelper.isBarcodeProductExists(productCode);
    }

    /** Number of products of a tax class. */
    public int countProductsInTaxClass(int taxClassId) {
        // The tax class id is bound as text, like the id in getPriceOf.
        return (int) queryLong("SELECT COUNT(*) FROM productList WHERE product_tax_class_id = ?", String.valueOf(taxClassId));
    }

    /** Default rate of the product with this short name. */
    public long getPriceByName(String shortName) {
        // Like getAmount, takes the first row SQLite returns when short names repeat. No row gives
        // 0.
        return queryLong("SELECT default_rate FROM productList WHERE short_name = ?", shortName);
    }

    /** Id of the last product row. */
    public int getMaxId() {
        // Same helper call as getRowTotal.
        return context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb) ? 0 : productDbHelper.getLastProductId();
    }

    /** Filtered, sorted product list with its rows for the given source. */
    public Pair<ArrayList<AccountProfile>, ArrayList<InvoiceItem>> prepareRows(boolean isPositional, String orderType, String sortOption, ArrayList<JsonPayload> filters, String source, boolean sortBySortOrder, ArrayList<String> keys) {
        // Same call and web-mode result as searchProducts.
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return new Pair<>(new ArrayList<AccountProfile>(), new ArrayList<InvoiceItem>());
        return collectionDbHandler.getFilteredProducts(isPositional, orderType, sortOption, filters, source, sortBySortOrder, keys);
    }

    /** Stores the records set by setFlaggedRecords as wishlist rows named name. */
    public long saveWishlist(String name) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        // flaggedRecords is handed over first so insertWishlist writes those records. Under the
        // second constructor it is null until setFlaggedRecords runs.
        productDbHelper.setWishlistProducts(flaggedRecords);
        return productDbHelper.insertWishlist(name);
    }

    /** Renames the wishlist rows of the records set by setFlaggedRecords to name. */
    public long updateWishlist(String name) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        // Same hand-over as saveWishlist, before updateWishlist runs.
        productDbHelper.setWishlistProducts(flaggedRecords);
        return productDbHelper.updateWishlist(name);
    }

    /**
     * Runs a single-value query on productDbHelper's readable database and returns the first
     * column of the first row as a long. The args fill the ? placeholders in order. Web mode
     * returns 0 without opening the database.
     */
    private long queryLong(String sql, String... args) {
        if (context.getResources().getBoolean(com.elveren.advance_product_catalog.R.bool.isDataBringFromWeb))
            return 0;
        android.database.Cursor cursor = productDbHelper.getReadableDatabase().rawQuery(sql, args);
        try {
            // No rows gives 0, so callers cannot tell an empty result from a stored 0. For
            // COUNT(*) queries a row always exists.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            // Closing in finally releases the cursor even when getLong throws.
            cursor.close();
        }
    }
}
