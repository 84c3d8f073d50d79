/*
 * Connects the import, export and stock screens to the local database helpers and to the sheet
 * sync services. Setters store lists, ids, names and ranges in fields. Each write, load, sync or
 * create method then builds a new CatalogRepository or CatalogSyncManager, hands it those fields
 * and one inner Subscriber, and starts it. Each subscriber's onNext passes its result to a private
 * handle method, which forwards it to the sheetWriter or sheetService fragment, or to a new
 * fragment; onError only logs. The other public methods call a database helper directly, so a
 * setter must run before the starter that reads its field.
 */
package app.sheets.sync2;

import app.catalog.csv.ProductDatabaseHelper;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.core.util.Pair;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductDetailFragment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

import app.attributes.importer.AttributeImporter;
import app.catalog.CatalogHolder;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.csv.CollectionDbHandler;
import app.catalog.data2.CatalogRepository;
import app.catalog.model.ItemDetail;
import app.catalog.model.JsonPayload;
import app.catalog.model3.ValueBag;
import app.catalog.store.sync.CatalogSyncManager;
import app.telvilin.StockFragment;
import app.importexport.ImportExportFragment;
import app.importexport.ProductImportFragment;
import app.model.failed.FailedEntry;
import app.order.OrderHelper;
import app.order.model.OrderItem;
import app.order.shipping.AccountProfile;
import app.order.shipping.FlaggedRecord;
import app.order.shipping.ItemRecord;
import app.order.shipping.ScoreRecord;
import app.pricing.ProductManager;
import app.sheets.sync.SheetsSyncManager;
import app.stock.manager.StockManager;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;
import app.stock.manager.model.ProductDetail;

import java.io.InputStream;
import java.util.ArrayList;
import app.sheets.ApiException;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps its state per instance, except isSavedFlag; one instance is meant to carry setter values
 * into the starter that reads them, and later results go back to the fragments that were set on
 * that same instance.
 */
public class SheetSyncManager {


    /**
     * Subscription container handed to every CatalogRepository and CatalogSyncManager built here;
     * only the first constructor assigns it.
     */
    private CompositeSubscription presenter;
    private Context context;
    /**
     * Stock and document helper, created by both constructors; it serves the invoice, ledger,
     * unit, setting and transaction methods.
     */
    private StockManager tierDbHelper;
    /**
     * Tier-price records from setItemRecords, sent as item records by writeProductSheet and
     * writeProductRows.
     */
    private ArrayList<ItemRecord> failedEntries;
    /**
     * Invoice items from setTierRows or setInvoiceItems, which both write this field; read by
     * writeLanguageSheet, writeCommSheet and countProducts.
     */
    private ArrayList<InvoiceItem> tierProducts;
    /**
     * Rows from setProductRows, sent as the products list by most repository syncs and as the
     * category list to CatalogSyncManager.
     */
    private ArrayList<FailedEntry> productRows;
    /**
     * Stream from setInputStream, handed on as the credential stream by the cloud loads and as the
     * sheet stream by loadInventorySheet.
     */
    private InputStream inputStream;
    /**
     * Fragment that receives spreadsheet and write-progress results; set by setSheetService, or
     * created on first use by the handlers that check for null.
     */
    private ImportExportFragment sheetService;
    /**
     * Order helper behind validate, countOrders, collectItems, getOrderItemCount and the
     * language-product lookups.
     */
    private OrderHelper inventoryDbHelper;
    /**
     * Order items from setOrderItems, read by writeTierSheet and addLanguageProducts.
     */
    private ArrayList<OrderItem> languageProducts;
    /**
     * Static, so one value is shared by every instance; setSavedFlag writes it and prepareImport
     * hands it to ProductManager as the importing flag.
     */
    public static Boolean isSavedFlag = false;
    /**
     * Names from setOrderNumberGroup; only prepareImport hands them on, through setNames.
     */
    private ArrayList<String> languageList;
    /**
     * Fragment that receives fetched rows and import results; the row and result handlers call it
     * without a null check, so setSheetWriter must run before such a result arrives.
     */
    private ProductImportFragment sheetWriter;
    /**
     * Records from setFlaggedRecords; updateWishlistName, saveItemByCode and saveGroupItems hand
     * them to a helper before writing.
     */
    private ArrayList<FlaggedRecord> productLists;
    /**
     * Attributes from setProductTags, sent together with productRows by readInventoryCount and
     * writeLanguageProducts.
     */
    private ArrayList<ProductAttribute> productTags;
    /**
     * Attribute importer; only the second constructor creates it, so every method that calls
     * catalogDbHelper needs an instance built that way.
     */
    private AttributeImporter catalogDbHelper;
    /**
     * Set by setSpreadsheetId and passed as the access token by syncInventoryData, syncTierData
     * and syncProductData.
     */
    private String spreadsheetId;
    /**
     * Rows from setSheetData, passed back with the upload result in handleUploadResult.
     */
    private ArrayList<String[]> sheetRows;
    /**
     * Set by setSheetKey; syncInventoryData and syncProductData pass it as the user email.
     */
    private String productName;
    /**
     * Set by setGroupName; writeDataSheet passes it as the spreadsheet id.
     */
    private String sheetKey;
    /**
     * Sheet rows from setSheetRows, sent as CSV rows by the repository syncs and given back to
     * sheetWriter together with each import result.
     */
    private ArrayList<String[]> commProducts;
    /**
     * Tax id from setTaxId, kept so prepareImport can apply it again.
     */
    private Integer productCount;
    /**
     * Score records from setLanguageProducts, read by showInventoryError and writeTierProducts.
     */
    private ArrayList<ScoreRecord> commProductsSheet;
    /**
     * Set by setUserId and applied to a helper right before countImportedProducts,
     * countUserProducts and countOrders query; it is 0 until set.
     */
    private int userId;
    /**
     * Set by setSheetName; used as the user id by the user, inventory and product-sheet syncs, and
     * as the code by addAttribute.
     */
    private String tierName;
    /**
     * Order number from setDefaultLanguage, kept so prepareImport can apply it again.
     */
    private String productCode;
    /**
     * Mode from setTierCode, kept so prepareImport can apply it again.
     */
    private String tierCode = "";
    /**
     * Page from setPageNumber; only prepareImport applies it, as the quote id.
     */
    private int pageNumber;
    /**
     * Barcode flag from setDataFromWeb, true until set; prepareImport applies it again.
     */
    private Boolean isDataFromWeb = true;
    /**
     * Set by setSheetId; the count and write starters pass it to the repository's setSheetRange,
     * and writeInventorySheet passes it as the spreadsheet id.
     */
    private String sheetId;
    /**
     * Set by setSheetRange; the count and write starters pass it on as the sheet name.
     */
    private String sheetRange;
    /**
     * Set by setProductPage; sent as the row count or row limit, and passed back to sheetService
     * with each write-progress value.
     */
    private int rowIndex;
    /**
     * Passed with currentProduct to ProductDetailFragment when the user sync reports an upload.
     */
    private ArrayList<FailedEntry> productCodes;
    /**
     * Profile from setCurrentProduct, sent by writeDataSheet and passed back with the upload
     * result.
     */
    private AccountProfile currentProduct;
    /**
     * Profiles from setProductDbList, sent by syncCustomerRowsAndMore and updateSheetData.
     */
    private ArrayList<AccountProfile> productList1;
    /**
     * Product and pricing helper; saveItemByCode, saveGroupItems, getBarcodeCountFor and
     * getProductIdFor replace it with a new ProductManager, which is why prepareImport applies the
     * stored settings again.
     */
    private ProductManager productDbHelper;

    /**
     * Builds an instance for the async starters: it stores the subscription and context and
     * creates the stock, order and product helpers, but leaves catalogDbHelper unset.
     */
    public SheetSyncManager(CompositeSubscription presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
        // These five lists start empty, so a starter called before the matching setter hands over
        // an empty list rather than null.
        commProducts = new ArrayList<>();
        productList1 = new ArrayList<>();
        productLists = new ArrayList<>();
        languageProducts = new ArrayList<>();
        tierProducts = new ArrayList<>();
        tierDbHelper = new StockManager(context);
        inventoryDbHelper = new OrderHelper(context);
        productDbHelper = new ProductManager(context);
        new CatalogHolder();
    }

    /**
     * Builds an instance for the direct database methods: it creates all four helpers,
     * catalogDbHelper included, but leaves presenter and every list unset, so the starters need
     * the other constructor.
     */
    public SheetSyncManager(Context context) {
        this.context = context;
        productDbHelper = new ProductManager(context);
        tierDbHelper = new StockManager(context);
        inventoryDbHelper = new OrderHelper(context);
        catalogDbHelper = new AttributeImporter(context);
    }

    /**
     * The name is stored in tierName and is read later as a user id or an attribute code.
     */
    public void setSheetName(String sheetName) {
        this.tierName = sheetName;
    }

    /**
     * Reads through catalogDbHelper, so it needs the context-only constructor.
     */
    public ArrayList<ItemDetail> getCategoryList() {
        return catalogDbHelper.getAllAttributeKeys();
    }

    /**
     * userId is applied before counting, so setUserId must run first; otherwise the count runs
     * with 0.
     */
    public int countImportedProducts() {
        catalogDbHelper.setSelectedId(userId);
        return catalogDbHelper.countProducts();
    }

    public void removeRecord(String recordName) {
        tierDbHelper.deleteRecord(recordName);
    }

    /**
     * Each tax-class method opens a new CollectionDbHandler, so no handler is kept between calls.
     */
    public ArrayList<ValueBag> getTaxClasses() {
        return new CollectionDbHandler(context).getAllTaxClasses();
    }

    /**
     * Passes the handler's own writable database to the insert and returns the row id the helper
     * reports.
     */
    public long insertTaxClass(String taxClassName) {
        CollectionDbHandler db = new CollectionDbHandler(context);
        return db.insertTaxClass(taxClassName, db.getWritableDatabase());
    }

    /**
     * Checks against the same handler's readable database.
     */
    public Boolean taxClassExists(String taxClassName) {
        CollectionDbHandler db = new CollectionDbHandler(context);
        return db.taxClassExists(taxClassName, db.getReadableDatabase());
    }

    public int getTaxClassId(String taxClassName) {
        return new CollectionDbHandler(context).getTaxClassId(taxClassName);
    }

    /**
     * Returns the helper's count of deleted tax-class rows.
     */
    public int deleteTaxClass(Integer taxClassId) {
        return new CollectionDbHandler(context).deleteTaxClass(taxClassId);
    }

    /**
     * Renames className to newClassName through the handler and returns its update count.
     */
    public int updateClassName(String className, String newClassName) {
        return new CollectionDbHandler(context).updateTaxClass(className, newClassName);
    }

    /**
     * Each barcode, tier-price and attribute lookup below opens a new ProductDatabaseHelper for
     * that one call.
     */
    public String getBarcode(String productCode) {
        return new ProductDatabaseHelper(context).getBarcodeByProductCode(productCode);
    }

    public boolean barcodeExists(String productCode) {
        return new ProductDatabaseHelper(context).isBarcodeProductExists(productCode);
    }

    /** Whether a tier price is stored for this customer group and quantity. */
    public Boolean hasTierPrice(String customerGroup, String qty) {
        return new ProductDatabaseHelper(context).groupPriceExists(customerGroup, qty);
    }

    /**
     * Deletes the price row that matches both the group and the quantity, and returns the helper's
     * count.
     */
    public int deleteTierPrice(String customerGroup, String qty) {
        return new ProductDatabaseHelper(context).deleteCustomerGroupPrice(customerGroup, qty);
    }

    /** Deletes every tier price of a product code. */
    public long deleteTierPrices(String productCode) {
        return new ProductDatabaseHelper(context).deleteTierPrice(productCode);
    }

    /**
     * Deletes one product-language row by its id.
     */
    public int deleteProductLanguage(Integer id) {
        return new ProductDatabaseHelper(context).deleteLanguageProduct(id);
    }

    /** Whether additional attributes are stored for this product code. */
    public Boolean hasAttributes(String productCode) {
        return new ProductDatabaseHelper(context).isAdditionalAttributeExists(productCode);
    }

    /** Id of the product with this short name and code, 0 when none. */
    public Integer getProductId(String shortName, String productCode) {
        return new ProductDatabaseHelper(context).getProductIdByNameAndCode(shortName, productCode);
    }

    /** Moves the additional-attribute rows of oldCode to newCode. */
    public long updateAttributeProductCode(String newCode, String oldCode) {
        return new ProductDatabaseHelper(context).updateAdditionalAttributeCode(newCode, oldCode);
    }

    public ArrayList<String> getUomList() {
        return new CollectionDbHandler(context).getUomList();
    }

    /** Product codes of a category ("" for all). */
    public ArrayList<String> getProductCodes(String category) {
        return new CollectionDbHandler(context).getProductCodesByCategory(category);
    }

    /** Number of stored product-language rows. */
    public int getLastWrite() {
        return new CollectionDbHandler(context).getProductLanguageCount();
    }

    /** Number of tier-price rows of a product code. */
    public long countTierRows(String productCode) {
        return new CollectionDbHandler(context).getTierPricesByCode(productCode).size();
    }

    /** Wishlist row id of a product code, 0 when none. */
    public int getFavoriteId(String productCode) {
        ProductDatabaseHelper db = new ProductDatabaseHelper(context);
        // Queries the wishlist table directly, with the code bound as a parameter rather than
        // joined into the SQL text.
        android.database.Cursor cursor = db.getReadableDatabase()
                .rawQuery("SELECT wishlist_id FROM wishlist WHERE wishlist_product_code = ?", new String[]{productCode});
        try {
            // With several matching rows only the first row's id is returned; with none, 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            // The finally closes the cursor and then the helper, so both are closed even when
            // reading throws.
            cursor.close();
            db.close();
        }
    }

    public int deleteFavoriteById(int wishlistId) {
        ProductDatabaseHelper db = new ProductDatabaseHelper(context);
        try {
            // SQLite returns the number of rows deleted, which is 0 when no row has this id; the
            // finally closes the helper either way.
            return db.getWritableDatabase()
                    .delete("wishlist", "wishlist_id = ?", new String[]{String.valueOf(wishlistId)});
        } finally {
            db.close();
        }
    }

    /**
     * Gives the barcode row id that deleteBarcodeRecord expects.
     */
    public int findBarcodeId(String productCode) {
        return new ProductDatabaseHelper(context).getIdByProductCode(productCode);
    }

    public int deleteBarcodeRecord(int barcodeId) {
        return new ProductDatabaseHelper(context).deleteProductBarcode(barcodeId);
    }

    /**
     * The wishlist rows come from the list given to setFlaggedRecords.
     */
    public long updateWishlistName(String wishlistName) {
        ProductDatabaseHelper db = new ProductDatabaseHelper(context);
        // Without an earlier setFlaggedRecords call, productLists is the empty list made by the
        // first constructor, or null under the second.
        db.setWishlistProducts(productLists);
        return db.updateWishlist(wishlistName);
    }

    public int deleteWishlist(String wishlistName) {
        // The helper's long result is narrowed to int.
        return (int) new ProductDatabaseHelper(context).deleteWishlist(wishlistName);
    }

    public boolean wishlistExists(String wishlistName) {
        return new ProductDatabaseHelper(context).isWishlistNameExists(wishlistName);
    }

    public Boolean isFavoriteProduct(String productCode) {
        return new ProductDatabaseHelper(context).isWishlistProductExists(productCode);
    }

    public long removeFavorite(String productCode) {
        return new ProductDatabaseHelper(context).deleteWishlistByProductCode(productCode);
    }

    /**
     * The key is stored in productName, which the inventory and product-sheet syncs send as the
     * user email.
     */
    public void setSheetKey(String key) {
        this.productName = key;
    }

    /**
     * Nothing is stored here; the stock line of this order number is deleted through StockManager.
     */
    public void setProductCode(String orderNumberMobile) {
        tierDbHelper.deleteLine(orderNumberMobile);
    }

    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }

    public void setSheetRange(String sheetRange) {
        this.sheetRange = sheetRange;
    }

    /**
     * Starts an export on a new CatalogSyncManager with productTags and productRows; its failed
     * entries reach sheetWriter.showProductResult through handleProductResult.
     */
    public void readInventoryCount() {
        CatalogSyncManager sheetServiceImpl = new CatalogSyncManager(presenter, context);
        sheetServiceImpl.setExportObserver(new FetchProductSubscriber());
        sheetServiceImpl.setProductList(productTags);
        sheetServiceImpl.setCategoryList(productRows);
        sheetServiceImpl.startExport();
    }

    /**
     * Starts the order sync with commProductsSheet, productRows and commProducts; the failed
     * entries come back through InsertCommProductSubscriber to showCommProductResult.
     */
    public void showInventoryError() {
        // This local variable has the same name as the field; this.presenter picks out the
        // subscription field.
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setInsertCommProductSubscriber(new InsertCommProductSubscriber());
        presenter.setScoreRecords(commProductsSheet);
        presenter.setProducts(productRows);
        presenter.setCsvRows(commProducts);
        presenter.startOrderSync();
    }

    /**
     * Starts the customer sync with languageProducts, productRows and commProducts; the result
     * reaches showLanguageResult through handleTierRows.
     */
    public void writeTierSheet() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setInsertLanguageProductSubscriber(new InsertLanguageProductSubscriber());
        presenter.setOrderItems(languageProducts);
        presenter.setProducts(productRows);
        presenter.setCsvRows(commProducts);
        presenter.startCustomerSync();
    }

    /**
     * Starts the price sync with tierProducts and productRows; no CSV rows are sent, but the
     * result is still shown together with commProducts.
     */
    public void writeLanguageSheet() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setInsertCommProductFailedSubscriber(new InsertCommProductFailedSubscriber());
        presenter.setInvoiceItems(tierProducts);
        presenter.setProducts(productRows);
        presenter.startPriceSync();
    }

    /**
     * Starts the tax sync with the records from setItemRecords; the failures reach
     * showTierPriceResult through FailedEntriesSubscriber.
     */
    public void writeProductSheet() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setFailedEntriesSubscriber(new FailedEntriesSubscriber());
        presenter.setItemRecords(failedEntries);
        presenter.setProducts(productRows);
        presenter.startTaxSync();
    }

    /**
     * Starts the discount sync with tierProducts alone; the result goes to a new StockFragment
     * rather than to sheetWriter, and StockFragment's dialog is the one hidden.
     */
    public void writeCommSheet() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setUpdateProductDbSubscriber(new UpdateProductDbSubscriber());
        presenter.setInvoiceItems(tierProducts);
        presenter.startDiscountSync();
    }

    /**
     * Starts the user sync with sheetKey as the spreadsheet id, currentProduct, and tierName as
     * the user id; the emitted pair goes to handleProductUploaded.
     */
    public void writeDataSheet() {
        // Exceptions thrown while the repository is built or started are printed and go no
        // further; failures inside the stream reach FetchProductSheetSubscriber.onError instead.
        try {
            CatalogRepository presenter = new CatalogRepository(this.presenter, context);
            presenter.setFetchUserRecordSubscriber(new FetchProductSheetSubscriber());
            presenter.setSpreadsheetId(sheetKey);
            presenter.setAccountProfile(currentProduct);
            presenter.setUserId(tierName);
            presenter.startUserSync();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The repository's sheet range gets sheetId and its sheet name gets sheetRange; each emitted
     * count goes to sheetService.onTierPriceWriteResult together with rowIndex.
     */
    public void syncSheetRows() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setWriteDataSubscriber(new WriteDataSubscriber());
        presenter.setSheetRange(sheetId);
        presenter.setSheetName(sheetRange);
        presenter.setRowCount(rowIndex);
        presenter.startTaxCount();
    }

    /**
     * Same inputs as syncSheetRows, but it starts the item count, and each value goes to
     * onInventoryWriteResult.
     */
    public void writeTierDataSheet() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setWriteDataResponseSubscriber(new WriteDataResponseSubscriber());
        presenter.setSheetRange(sheetId);
        presenter.setSheetName(sheetRange);
        presenter.setRowCount(rowIndex);
        presenter.startItemCount();
    }

    /**
     * Starts the order count; each value goes through handleProductProgress to
     * sheetService.onLanguageWriteResult.
     */
    public void writeLanguageDataSheet() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setWriteLanguageProductSubscriber(new WriteLanguageProductSubscriber());
        presenter.setSheetRange(sheetId);
        presenter.setSheetName(sheetRange);
        presenter.setRowCount(rowIndex);
        presenter.startOrderCount();
    }

    /**
     * Starts an upload on a new CatalogSyncManager with sheetId as the spreadsheet id, sheetRange
     * as the sheet name and rowIndex as the row limit; each emitted value then triggers
     * onAttributeProgress.
     */
    public void writeInventorySheet() {
        CatalogSyncManager sheetServiceImpl = new CatalogSyncManager(presenter, context);
        sheetServiceImpl.setProductObserver(new ProductIdSubscriber());
        sheetServiceImpl.setSpreadsheetId(sheetId);
        sheetServiceImpl.setSheetName(sheetRange);
        sheetServiceImpl.setRowLimit(rowIndex);
        sheetServiceImpl.startUpload();
    }

    /**
     * Starts the stock count; each value goes to sheetService.onProductWriteResult.
     */
    public void writeCountSheet() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setWriteProductSheetSubscriber(new WriteProductSheetSubscriber());
        presenter.setSheetRange(sheetId);
        presenter.setSheetName(sheetRange);
        presenter.setRowCount(rowIndex);
        presenter.startStockCount();
    }

    /**
     * Starts the row count; each value goes to sheetService.onCommissionExportProgress.
     */
    public void writeSummarySheet() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setWriteProductDataSubscriber(new WriteProductDataSubscriber());
        presenter.setSheetRange(sheetId);
        presenter.setSheetName(sheetRange);
        presenter.setRowCount(rowIndex);
        presenter.startRowCount();
    }

    /**
     * Reads the sheet using inputStream as the credentials; the rows reach
     * sheetWriter.handleImportedRows.
     */
    public void loadProductSheet() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setFetchProductSheetSubscriber(new FetchProductDataCloudSubscriber());
        presenter.setCredentialStream(inputStream);
        presenter.startSheetRead();
    }

    /**
     * Imports through CatalogSyncManager from inputStream; the rows reach
     * sheetWriter.checkDuplicatesAndImport.
     */
    public void loadInventorySheet() {
        CatalogSyncManager sheetServiceImpl = new CatalogSyncManager(presenter, context);
        sheetServiceImpl.setRowsObserver(new FetchSheetDataSubscriber());
        sheetServiceImpl.setSheetStream(inputStream);
        sheetServiceImpl.startImport();
    }

    public int countStockItems(String stockName) {
        return tierDbHelper.countItems(stockName);
    }

    /** Stock documents: deletes the header rows or the product lines of prefix, series and type. */
    public int deleteTransaction(String prefix, String series, String type) {
        return tierDbHelper.deleteTransaction(prefix, series, type);
    }

    public int deleteTransactionProducts(String prefix, String series, String type) {
        return tierDbHelper.deleteTransactionProducts(prefix, series, type);
    }

    /** Deletes the stock movements dated up to the given day. */
    public int deleteInventoryByDate(String date) {
        return tierDbHelper.deleteMovementsByDate(date);
    }

    /** The date range loadLedgerEntries reads. */
    public void setDateRange(String from, String to) {
        tierDbHelper.setDateRange(from, to);
    }

    /**
     * Returns the row id StockManager reports for the new unit.
     */
    public long addUnit(String unit, int sortOrder) {
        return tierDbHelper.addUnit(unit, sortOrder);
    }

    public ArrayList<ProductDetail> getInvoiceLines(String stockName) {
        return tierDbHelper.loadInvoiceLines(stockName);
    }

    /**
     * Reads CSV rows using inputStream as the credentials; they reach
     * sheetWriter.validateTierRows.
     */
    public void loadTierSheet() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setFetchTierDataSubscriber(new FetchTierDataSubscriber());
        presenter.setCredentialStream(inputStream);
        presenter.startReadCsv();
    }

    /**
     * Sends spreadsheetId as the access token, tierName as the user id and productName as the
     * email; the response string goes to handleInventoryResult.
     */
    public void syncInventoryData() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setInventorySheetSubscriber(new InventorySheetSubscriber());
        presenter.setAccessToken(spreadsheetId);
        presenter.setUserId(tierName);
        presenter.setUserEmail(productName);
        presenter.startInventoryFetch();
    }

    /**
     * The order number is applied to the current helper and also kept, so prepareImport can apply
     * it again after productDbHelper has been replaced.
     */
    public void setDefaultLanguage(String orderNumberRemote) {
        productCode = orderNumberRemote;
        productDbHelper.setOrderNumber(orderNumberRemote);
    }

    public void removeInvoice(String stockName) {
        tierDbHelper.deleteInvoice(stockName);
    }

    /**
     * Builds its own importer from MainActivity.instance instead of using catalogDbHelper.
     */
    public ArrayList<ProductAttribute> getTagList() {
        AttributeImporter attributeImporter = new AttributeImporter(MainActivity.instance);
        return attributeImporter.getProductAttributesWithValues();
    }

    public ArrayList<String> getLanguageList() {
        return productDbHelper.getAllGroupNames();
    }

    public ArrayList<AccountProfile> getProductRows() {
        return productDbHelper.getAllProducts();
    }

    public ArrayList<ItemRecord> getProductTags() {
        return productDbHelper.getAllTierPrices();
    }

    /**
     * Reads one attribute through catalogDbHelper, so this needs the context-only constructor.
     */
    public ProductAttribute getProductAttribute(int productCount) {
        return catalogDbHelper.getProductAttribute(productCount);
    }

    public void setOrderItems(ArrayList<OrderItem> items) {
        this.languageProducts = items;
    }

    public void setSheetData(ArrayList<String[]> users) {
        this.sheetRows = users;
    }

    /**
     * The code comes from the value set by setSheetName, and it must be set before the update.
     */
    public long addAttribute(String newCode, String oldCode) {
        catalogDbHelper.setCode(tierName);
        return catalogDbHelper.updateAdditionalAttributeCode(newCode, oldCode);
    }

    public String getDescriptionOf(String orderNumberMobile) {
        return productDbHelper.getDescriptionOf(orderNumberMobile);
    }

    public String getProductCodeFor(String barcode) {
        return productDbHelper.getProductCodeForBarcode(barcode);
    }

    /**
     * Gives the same result as getProductCodeFor, which it calls.
     */
    public String lookupProductCode(String barcode) {
        return getProductCodeFor(barcode);
    }

    /**
     * getFieldValue calls this, so both names give the same value from a new
     * ProductDatabaseHelper.
     */
    public String lookupSheetValue(String code, String key) {
        return new ProductDatabaseHelper(context).getAdditionalAttributeValue(code, key);
    }

    public String getFieldValue(String code, String key) {
        return lookupSheetValue(code, key);
    }

    public int countProductsInGroup(String code) {
        return productDbHelper.countProductsInGroup(code);
    }

    /**
     * Refreshes the spreadsheet using inputStream as the credentials; the rows reach
     * sheetWriter.validateRows with one argument.
     */
    public void loadProductDataCloud() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setRefreshSpreadsheetSubscriber(new FetchSheetDataCloudSubscriber());
        presenter.setCredentialStream(inputStream);
        presenter.startSpreadsheetRefresh();
    }

    public ArrayList<String> getCatalogList() {
        return catalogDbHelper.getAttributeKeys();
    }

    public ArrayList<ProductAttribute> getAttributesFor(String code) {
        return catalogDbHelper.getProductAttributesByCode(code);
    }

    /**
     * Fetches product data using inputStream; the rows reach sheetWriter.validateRows together
     * with a second, empty argument.
     */
    public void loadTierDataCloud() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setFetchProductDataSubscriber(new FetchProductDataCloudAltSubscriber());
        presenter.setCredentialStream(inputStream);
        presenter.startProductDataFetch();
    }

    /**
     * Fetches from the cloud using inputStream; the rows reach sheetWriter.validateProducts tagged
     * "fromMobile".
     */
    public void loadLanguageDataCloud() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setFetchCloudSubscriber(new FetchProductCloudSubscriber());
        presenter.setCredentialStream(inputStream);
        presenter.startCloudFetch();
    }

    public ArrayList<ItemRecord> getTierList(String code) {
        return productDbHelper.getTierPricesByCode(code);
    }

    public ArrayList<ValueBag> getSheetRows() {
        return productDbHelper.getCategories();
    }

    public int getSheetCount() {
        return productDbHelper.getTotalProducts();
    }

    /**
     * The value is kept as tierCode and applied as ProductManager's mode; prepareImport applies it
     * again.
     */
    public void setTierCode(String spreadsheetId) {
        this.tierCode = spreadsheetId;
        productDbHelper.setMode(spreadsheetId);
    }

    /**
     * The name is stored in sheetKey, which writeDataSheet sends as the spreadsheet id.
     */
    public void setGroupName(String productName) {
        this.sheetKey = productName;
    }

    /**
     * Fetches the sheet title with spreadsheetId as the access token; the title goes to
     * handleProductSheet.
     */
    public void syncTierData() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setSheetTitleSubscriber(new FetchProductDataSubscriber());
        presenter.setAccessToken(spreadsheetId);
        presenter.startSheetTitleFetch();
    }

    /**
     * Creates the product sheet with spreadsheetId, tierName and productName; the spreadsheet goes
     * to sheetService.saveProductSpreadsheetId.
     */
    public void syncProductData() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setCreateProductSheetSubscriber(new CreateProductSpreadsheetSubscriber());
        presenter.setAccessToken(spreadsheetId);
        presenter.setUserId(tierName);
        presenter.setUserEmail(productName);
        presenter.startProductSheetCreation();
    }

    /**
     * The page is stored in rowIndex, the row count shared by every sheet write and progress
     * callback.
     */
    public void setProductPage(int productPage) {
        this.rowIndex = productPage;
    }

    /**
     * Starts the spreadsheet update; the spreadsheet goes to
     * sheetService.saveTierPriceSpreadsheet.
     */
    public void loadSpreadsheet() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setCreateSpreadsheetNextSubscriber(new CreateSpreadsheetNextSubscriber());
        presenter.startSpreadsheetUpdate();
    }

    /**
     * The created spreadsheet goes to sheetService.saveLanguageSpreadsheetId.
     */
    public void createLanguageSpreadsheet() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setCreateLanguageSheetSubscriber(new CreateLanguageSpreadsheetSubscriber());
        presenter.startLanguageSheetCreation();
    }

    /**
     * The created spreadsheet goes to sheetService.saveAttributeSpreadsheet.
     */
    public void createAttributeSpreadsheet() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setCreateInventorySheetSubscriber(new CreateAttributeSpreadsheetSubscriber());
        presenter.startInventorySheetCreation();
    }

    /**
     * Uses MainActivity.instance as the context; the result goes to handleAdditionalSpreadsheet,
     * which, unlike the other spreadsheet handlers, does not create sheetService when it is null.
     */
    public void createAdditionalSpreadsheet() {
        CatalogSyncManager sheetServiceImpl = new CatalogSyncManager(presenter, MainActivity.instance);
        sheetServiceImpl.setFetchObserver(new CreateProductAdditionalSpreadsheetSubscriber());
        sheetServiceImpl.startFetch();
    }


    public void setProductTags(ArrayList<ProductAttribute> productTags) {
        this.productTags = productTags;
    }


    public void setProductDbList(ArrayList<AccountProfile> productList1) {
        this.productList1 = productList1;
    }

    public void setFlaggedRecords(ArrayList<FlaggedRecord> records) {
        this.productLists = records;
    }

    public ArrayList<ProductAttribute> getProductList() {
        return catalogDbHelper.getProductAttributes();
    }

    public ArrayList<ProductAttribute> getAttributesByKey(String key) {
        return catalogDbHelper.getProductAttributesByKey(key);
    }

    /**
     * Returns ProductManager's total number of groups.
     */
    public int getSyncCount() {
        return productDbHelper.getTotalGroups();
    }

    /**
     * Returns ProductManager's maximum code.
     */
    public int getSyncStatus() {
        return productDbHelper.getMaxCode();
    }

    /**
     * Gives the same total as getSheetCount.
     */
    public int countAllProducts() {
        return productDbHelper.getTotalProducts();
    }

    /**
     * Applies userId as the tier id before asking ProductManager, so setUserId must run first.
     */
    public int countUserProducts() {
        productDbHelper.setTierId(userId);
        return productDbHelper.saveAndGetId();
    }

    /**
     * Applies userId to the order helper before counting.
     */
    public int countOrders() {
        inventoryDbHelper.setUserId(userId);
        return inventoryDbHelper.countOrders();
    }


    /**
     * When the R.bool.isDataBringFromWeb resource is true the answer is false without any lookup;
     * otherwise a new ProductManager checks whether the product is linked.
     */
    public boolean isProductAllowed(String productName) {
        boolean result = true;
        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            result = false;
        } else {
            ProductManager dbHelper = new ProductManager(context);
            result = dbHelper.isProductLinked(productName);
        }
        return result;
    }

    public Boolean isSheetLoaded(String groupName) {
        return productDbHelper.checkGroupExists(groupName);
    }


    /**
     * The records are stored in failedEntries.
     */
    public void setItemRecords(ArrayList<ItemRecord> country) {
        this.failedEntries = country;
    }

    public ArrayList<AccountProfile> loadProductsByGroup(String groupName) {
        return productDbHelper.loadProductsByGroup(groupName);
    }

    public ArrayList<String> getGroupNamesFor(String code) {
        return productDbHelper.getProductNames(code);
    }

    public void setSpreadsheetId(String spreadsheetId) {
        this.spreadsheetId = spreadsheetId;
    }

    /**
     * Returns the price ProductManager reports for this number, as a long.
     */
    public long loadProductById(int i) {
        return productDbHelper.getPriceOf(i);
    }

    public String findCodeByGroup(String barcode, String productName) {
        return productDbHelper.findCodeByGroup(barcode, productName);
    }

    public AccountProfile getAttributeGroup(int selectedRow) {
        return catalogDbHelper.getAttributeGroup(selectedRow);
    }

    public ItemDetail getItemDetail(int position) {
        return catalogDbHelper.getAttributeKey(position);
    }

    public Double getStockValue(String orderName, String itemCode) {
        return tierDbHelper.getStockValue(orderName, itemCode);
    }

    /**
     * The tax id is applied now and also kept in productCount for prepareImport.
     */
    public void setTaxId(Integer defaultTax) {
        this.productCount = defaultTax;
        productDbHelper.setTaxId(defaultTax);
    }

    public Boolean isProductAvailable(String productName) {
        return productDbHelper.isProductAvailable(productName);
    }

    public long countRecords(String word, String spreadsheetIdRemote, String createFor) {
        // Every caller removes a document's lines here before its header is deleted or its lines saved again.
        return tierDbHelper.deleteTransactionProducts(word, spreadsheetIdRemote, createFor);
    }

    public int getProductCountFor(String product, String spreadsheetIdRemote) {
        return productDbHelper.getProductCountFor(product, spreadsheetIdRemote);
    }

    public int countProductsFor(String first, String second) {
        return productDbHelper.countMatchingProducts(first, second);
    }

    /**
     * The flag is applied as the barcode setting now and kept for prepareImport.
     */
    public void setDataFromWeb(Boolean dataFromWeb) {
        this.isDataFromWeb = dataFromWeb;
        productDbHelper.setBarcodeEnabled(dataFromWeb);
    }

    public Boolean isBarcodeRegistered(String barcode) {
        return productDbHelper.isBarcodeRegistered(barcode);
    }

    public Boolean validate(String categatoryName, String productName, String title, String name) {
        return inventoryDbHelper.validate(categatoryName, productName, title, name);
    }

    public long insertRecord(String product, String fileName, String country) {
        return tierDbHelper.insertRecord(product, fileName, country);
    }

    public ArrayList<ProductDetail> findInvoiceLines(String first, String second, String third) {
        return tierDbHelper.loadInvoiceItems(first, second, third);
    }

    public ArrayList<String> loadNames(String name) {
        return tierDbHelper.getNames(name);
    }

    public long saveInvoiceLine(ProductDetail line, String first, String second, String third) {
        return tierDbHelper.saveItem(line, first, second, third);
    }

    /**
     * Replaces productDbHelper with a new ProductManager, gives it productLists and returns the id
     * of this code; every later call uses the new instance.
     */
    public long saveItemByCode(String categatoryName) {
        productDbHelper = new ProductManager(context);
        productDbHelper.setItems(productLists);
        return productDbHelper.getIdOfCode(categatoryName);
    }

    /**
     * Replaces productDbHelper in the same way, then saves the group items for this name.
     */
    public long saveGroupItems(String productName) {
        productDbHelper = new ProductManager(context);
        productDbHelper.setItems(productLists);
        return productDbHelper.saveGroupItems(productName);
    }

    /**
     * Through this the static field is written, so the value changes for every instance, not only
     * this one.
     */
    public void setSavedFlag(Boolean value) {
        this.isSavedFlag = value;
        productDbHelper.setImporting(value);
    }

    public ArrayList<AccountProfile> loadProducts(String psku, String categoryName, Integer attributeId1, String barcode, Integer shippingFee, String quantity, String number, String note, String taxRateRemote, String currencyCode, String productType) {
        return tierDbHelper.loadProducts(psku, categoryName, attributeId1, barcode, shippingFee, quantity, number, note, taxRateRemote, currencyCode, productType);
    }

    /**
     * Saves the lines through StockManager and returns its result.
     */
    public long saveItems(ArrayList<ProductDetail> records) {
        return tierDbHelper.saveItems(records);
    }

    /**
     * Returns the list StockManager gives back.
     */
    public ArrayList<FailedEntry> mergeItems(ArrayList<InvoiceItem> values, ArrayList<FailedEntry> data, String fileName) {
        return tierDbHelper.mergeItems(values, data, fileName);
    }

    public int deleteMasterAttribute(int attributeKey) {
        return catalogDbHelper.deleteMasterAttribute(attributeKey);
    }

    public ArrayList<AccountProfile> fetchProductsWithRate(String groupName, Boolean visible) {
        return productDbHelper.fetchProductsWithRate(groupName, true);
    }

    public Double getUnitPrice(String parent, String fileName) {
        return tierDbHelper.getUnitPrice(parent, fileName);
    }

    /**
     * The id is applied only when a count method runs.
     */
    public void setUserId(int i) {
        this.userId = i;
    }

    /**
     * Starts the spreadsheet fetch; the spreadsheet goes to
     * sheetService.saveCommissionSpreadsheet.
     */
    public void createSpreadsheet() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setCreateSpreadsheetCallbackSubscriber(new CreateSpreadsheetCallbackSubscriber());
        presenter.startSpreadsheetFetch();
    }

    public ArrayList<FailedEntry> collectItems(OrderItem statusKey, ArrayList<FailedEntry> data) {
        return inventoryDbHelper.collectItems(statusKey, data);
    }

    public int getOrderItemCount(OrderItem item) {
        return inventoryDbHelper.getOrderItemCount(item);
    }

    public int countProductsInTaxClass(Integer taxClassId) {
        return inventoryDbHelper.countProductsInTaxClass(taxClassId);
    }

    /**
     * Starts the product sync with productRows and failedEntries; the result reaches
     * showTierPriceResult through handleUpdatedTiers.
     */
    public void writeProductRows() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setProductSyncSubscriber(new UpdateProductDbSubscriberAlt());
        presenter.setProducts(productRows);
        presenter.setItemRecords(failedEntries);
        presenter.startProductSync();
    }

    public void setSheetWriter(ProductImportFragment writer) {
        sheetWriter = writer;
    }

    public int getIdOfLanguageProduct(String productCode, String productName, String languageCode, String languageName) {
        return inventoryDbHelper.getIdOfLanguageProduct(productCode, productName, languageCode, languageName);
    }

    /**
     * Sends the same three inputs as showInventoryError but starts the supplier sync; the result
     * also reaches showCommProductResult.
     */
    public void writeTierProducts() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setSupplierSyncSubscriber(new AddProductDataSubscriber());
        presenter.setScoreRecords(commProductsSheet);
        presenter.setProducts(productRows);
        presenter.setCsvRows(commProducts);
        presenter.startSupplierSync();
    }

    /**
     * Starts the order-item sync with languageProducts; the result reaches showSecondaryResult.
     */
    public void addLanguageProducts() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setOrderItemSyncSubscriber(new AddLanguageProductSubscriber());
        presenter.setOrderItems(languageProducts);
        presenter.setProducts(productRows);
        presenter.setCsvRows(commProducts);
        presenter.startOrderItemSync();
    }


    public void setSheetService(ImportExportFragment service) {
        this.sheetService = service;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setCurrentProduct(AccountProfile entry) {
        currentProduct = entry;
    }

    /**
     * Loads through a new CatalogSyncManager with productTags and productRows; the result reaches
     * showUploadResult together with sheetRows.
     */
    public void writeLanguageProducts() {
        CatalogSyncManager sheetServiceImpl = new CatalogSyncManager(presenter, context);
        sheetServiceImpl.setCategoryObserver(new UploadResultSubscriber());
        sheetServiceImpl.setProductList(productTags);
        sheetServiceImpl.setCategoryList(productRows);
        sheetServiceImpl.startLoad();
    }

    public ArrayList<InvoiceHeader> loadLedgerEntries(String country, String start, String end) {
        return tierDbHelper.loadLedgerEntries(country, start, end);
    }

    /**
     * Starts the stock sync with productList1, productRows and commProducts; the result reaches
     * showProductResult.
     */
    public void syncCustomerRowsAndMore() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setInsertProductDbSubscriber(new InsertProductDbSubscriber());
        presenter.setAccountProfiles(productList1);
        presenter.setProducts(productRows);
        presenter.setCsvRows(commProducts);
        presenter.startStockSync();
    }

    public long getIdOfCode(String orderNumberRemote) {
        return productDbHelper.getIdOfCode(orderNumberRemote);
    }

    /**
     * Returns the importer's pair as it is.
     */
    public Pair<ArrayList<ProductAttribute>, ArrayList<FailedEntry>> validateImportRows(ArrayList<String[]> dataList, ArrayList<FailedEntry> dropdowns) {
        return catalogDbHelper.validateImportRows(dataList, dropdowns);
    }

    public Pair<String, Long> saveNewAttribute(ItemDetail item) {
        return catalogDbHelper.saveNewAttribute(item);
    }

    public Pair<String, Long> saveAttribute(ItemDetail item, int position) {
        return catalogDbHelper.saveAttribute(item, position);
    }

    public void setOrderNumberGroup(ArrayList<String> orderNumberGroup) {
        this.languageList = orderNumberGroup;
    }

    public void saveSetting(String price, String mode) {
        tierDbHelper.saveSetting(price, mode);
    }

    /**
     * Starts the unit sync with productRows and tierProducts; the result reaches
     * sheetWriter.showResult.
     */
    public void countProducts() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setUnitSyncSubscriber(new UpdateProductSubscriber());
        presenter.setProducts(productRows);
        presenter.setInvoiceItems(tierProducts);
        presenter.startUnitSync();
    }

    /**
     * Replaces productDbHelper with a new ProductManager before counting, as getProductIdFor also
     * does.
     */
    public long getBarcodeCountFor(String barcode) {
        productDbHelper = new ProductManager(context);
        return productDbHelper.getBarcodeCountFor(barcode);
    }

    public long getProductIdFor(String barcode) {
        productDbHelper = new ProductManager(context);
        return productDbHelper.getProductIdFor(barcode);
    }

    public AccountProfile getProductByCode(String code) {
        return productDbHelper.getProductByCode(code);
    }

    public void setPageNumber(int pageNum) {
        this.pageNumber = pageNum;
    }

    public long updateAttributeRow(ProductAttribute row, int id) {
        return catalogDbHelper.updateAttributeRow(row, id);
    }

    public int getCountByCode(String code) {
        return productDbHelper.getCountByCode(code);
    }

    /**
     * Returns the same list object it handed to the helper, not a new list.
     */
    public ArrayList<FailedEntry> saveTierPrices(ArrayList<ItemRecord> tierPrices, ArrayList<FailedEntry> list) {
        productDbHelper.saveTierPrices(tierPrices, list);
        return list;
    }

    public Boolean isProductUnique(String code) {
        return productDbHelper.isProductUnique(code);
    }

    public ArrayList<ItemRecord> getTierPricesFor(String description, String productNumber) {
        return productDbHelper.getTierPricesFor(description, productNumber);
    }

    public Boolean isProductInGroup(String code, String barcode) {
        return productDbHelper.checkPair(code, barcode);
    }

    public String findRateForGroup(String groupName, String productName, String category, String currencyCode, Integer positiveCount, Float adjustedPrice) {
        return productDbHelper.findRateForGroup(groupName, productName, category, currencyCode, positiveCount, adjustedPrice);
    }

    public long insertRow(boolean status, String code) {
        return productDbHelper.getIdByFlag(status, code);
    }

    public boolean isCodeRegistered(String number) {
        return productDbHelper.isCodeRegistered(number);
    }

    public int getRatio(String parent, String fileName) {
        return productDbHelper.indexOfPair(parent, fileName);
    }

    public int countProductsInCategory(String productKey) {
        return productDbHelper.countProductsInCategory(productKey);
    }

    // Hands the stored import settings to the helper before preparing the import.
    public Pair<ArrayList<AccountProfile>, ArrayList<InvoiceItem>> prepareImport(String from, String type, String orderType, String sortOption, ArrayList<JsonPayload> filters, boolean sortBySortOrder) {
        // saveItemByCode, saveGroupItems, getBarcodeCountFor and getProductIdFor swap in a new
        // ProductManager, so the stored values are applied here to the instance actually in use;
        // setNames and setQuoteId are applied only here.
        productDbHelper.setMode(tierCode);
        productDbHelper.setTaxId(productCount);
        productDbHelper.setOrderNumber(productCode);
        productDbHelper.setBarcodeEnabled(isDataFromWeb);
        productDbHelper.setImporting(isSavedFlag);
        productDbHelper.setNames(languageList);
        productDbHelper.setQuoteId(pageNumber);
        return productDbHelper.prepareImport(from, type, orderType, sortOption, filters, sortBySortOrder);
    }

    /**
     * The records are stored in commProductsSheet.
     */
    public void setLanguageProducts(ArrayList<ScoreRecord> productsInfoList) {
        this.commProductsSheet = productsInfoList;
    }

    /**
     * Returns the same list it handed to importAttributes.
     */
    public ArrayList<FailedEntry> mapAttributes(ArrayList<ProductAttribute> attributes, ArrayList<FailedEntry> failedImports) {
        catalogDbHelper.importAttributes(attributes, failedImports);
        return failedImports;
    }

    public void setProductRows(ArrayList<FailedEntry> productRows) {
        this.productRows = productRows;
    }

    public int removeAttributeValue(int key) {
        return catalogDbHelper.removeAttributeValue(key);
    }

    /**
     * Removes the value of each attribute in order and returns only what the last removal
     * reported; an empty list gives 0. Example: removals that return 1, 1 and 0 give 0.
     */
    public int countAttributeValues(ArrayList<ProductAttribute> attributes) {
        int result = 0;
        for (int i = 0; i < attributes.size(); i++) {
            result = removeAttributeValue(attributes.get(i).getAttributeId());
        }
        return result;
    }

    public long insertInvoiceLines(ArrayList<ProductDetail> transactions) {
        return tierDbHelper.insertInvoiceLines(transactions);
    }

    public void setSheetRows(ArrayList<String[]> products) {
        this.commProducts = products;
    }

    /**
     * setTierRows and setInvoiceItems both write tierProducts, so the later call wins.
     */
    public void setTierRows(ArrayList<InvoiceItem> items) {
        this.tierProducts = items;
    }

    public void setInvoiceItems(ArrayList<InvoiceItem> items) {
        this.tierProducts = items;
    }


    public Boolean checkExists(String name, String spreadsheetIdRemote, String createFor) {
        return tierDbHelper.checkExists(name, spreadsheetIdRemote, createFor);
    }

    public Long getRecordId(String name, int selectedNation) {
        return tierDbHelper.getRecordId(name, selectedNation);
    }

    public ArrayList<AccountProfile> findProductsByGroup(String category, String sortOption, ArrayList<JsonPayload> filters) {
        return productDbHelper.getProductsFrom(category, sortOption, filters);
    }

    /**
     * Starts the brand sync with productList1, productRows and commProducts; the result reaches
     * showProductUploadResult.
     */
    public void updateSheetData() {
        CatalogRepository presenter = new CatalogRepository(this.presenter, context);
        presenter.setBrandSyncSubscriber(new AddProductDataToDbSubscriber());
        presenter.setAccountProfiles(productList1);
        presenter.setProducts(productRows);
        presenter.setCsvRows(commProducts);
        presenter.startBrandSync();
    }

    /**
     * The parameter has the same name as the field, so sheetWriter validates the fetched rows, not
     * the stored commProducts; the same holds in the other row handlers.
     */
    private void handleShippingRows(ArrayList<String[]> commProducts) {
        sheetWriter.validateRows(commProducts);
    }

    private void handleLanguageRows(ArrayList<String[]> commProducts) {
        sheetWriter.validateRows(commProducts, "");
    }

    /**
     * A null or empty title counts as failure; otherwise a new ImportExportFragment parses it, not
     * sheetService.
     */
    private void handleProductSheet(String response) {
        if (response != null && response.length() > 0) {
            new ImportExportFragment().parseProductResponse(response);
        } else {
            // This handler reads lastReadError, where the others read lastWriteError; only these
            // two error types show a toast, and any other error, or none, shows nothing.
            if (SheetsSyncManager.lastReadError instanceof UserRecoverableAuthIOException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.error_drive), Toast.LENGTH_LONG).show();
            } else if (SheetsSyncManager.lastReadError instanceof GooglePlayServicesAvailabilityIOException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.try_after), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * sheetService is created if needed, so the parse has a target.
     */
    private void handleInventoryResult(String response) {
        if (sheetService == null) {
            sheetService = new ImportExportFragment();
        }
        // Only null counts as failure here; an empty response is still passed on to be parsed.
        if (response != null) {
            sheetService.parseInventoryResponse(response);
        } else {
            if (SheetsSyncManager.lastWriteError instanceof UserRecoverableAuthIOException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.error_drive), Toast.LENGTH_LONG).show();
            } else if (SheetsSyncManager.lastWriteError instanceof GooglePlayServicesAvailabilityIOException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.try_after), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The progress handlers use sheetService as it stands and never create it, so it must already
     * be set or created.
     */
    private void handleProductWriteResult(Integer value) {
        sheetService.onProductWriteResult(value, rowIndex);
    }

    private void handleTierWriteResult(Integer value) {
        sheetService.onTierPriceWriteResult(value, rowIndex);
    }

    private void handleInventoryWriteResult(Integer value) {
        sheetService.onInventoryWriteResult(value, rowIndex);
    }

    private void handleCommissionProgress(Integer value) {
        sheetService.onCommissionExportProgress(value, rowIndex);
    }

    /**
     * Spreadsheet is a map of its JSON fields, so size() counts the fields that are set, and one
     * with no fields takes the error path.
     */
    private void handleCommissionSpreadsheet(Spreadsheet spreadsheet) {
        if (sheetService == null) {
            sheetService = new ImportExportFragment();
        }
        if (spreadsheet != null && spreadsheet.size() > 0) {
            sheetService.saveCommissionSpreadsheet(spreadsheet);
        } else {
            if (SheetsSyncManager.lastWriteError instanceof UserRecoverableAuthIOException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.error_drive), Toast.LENGTH_LONG).show();
            } else if (SheetsSyncManager.lastWriteError instanceof GooglePlayServicesAvailabilityIOException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.try_after), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void handleTierSpreadsheet(Spreadsheet spreadsheet) {
        if (sheetService == null) {
            sheetService = new ImportExportFragment();
        }
        if (spreadsheet != null && spreadsheet.size() > 0) {
            sheetService.saveTierPriceSpreadsheet(spreadsheet);
        } else {
            if (SheetsSyncManager.lastWriteError instanceof UserRecoverableAuthIOException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.error_drive), Toast.LENGTH_LONG).show();
            } else if (SheetsSyncManager.lastWriteError instanceof GooglePlayServicesAvailabilityIOException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.try_after), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * sheetService is not created here, so it must already be set.
     */
    private void handleAdditionalSpreadsheet(Spreadsheet spreadsheet) {
        if (spreadsheet != null && spreadsheet.size() > 0) {
            sheetService.saveAdditionalSpreadsheet(spreadsheet);
        } else {
            if (SheetsSyncManager.lastWriteError instanceof UserRecoverableAuthIOException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.error_drive), Toast.LENGTH_LONG).show();
            } else if (SheetsSyncManager.lastWriteError instanceof GooglePlayServicesAvailabilityIOException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.try_after), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void handleProductSpreadsheet(Spreadsheet spreadsheet) {
        if (sheetService == null) {
            sheetService = new ImportExportFragment();
        }
        if (spreadsheet != null && spreadsheet.size() > 0) {
            sheetService.saveProductSpreadsheetId(spreadsheet);
        } else {
            if (SheetsSyncManager.lastWriteError instanceof UserRecoverableAuthIOException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.error_drive), Toast.LENGTH_LONG).show();
            } else if (SheetsSyncManager.lastWriteError instanceof GooglePlayServicesAvailabilityIOException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.try_after), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The emitted value is not passed on; only rowIndex reaches onAttributeProgress.
     */
    private void handleAttributeProgress(Integer value) {
        sheetService.onAttributeProgress(rowIndex);
    }

    private void handleAttributeSpreadsheet(Spreadsheet spreadsheet) {
        if (sheetService == null) {
            sheetService = new ImportExportFragment();
        }
        if (spreadsheet != null && spreadsheet.size() > 0) {
            sheetService.saveAttributeSpreadsheet(spreadsheet);
        } else {
            if (SheetsSyncManager.lastWriteError instanceof UserRecoverableAuthIOException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.error_drive), Toast.LENGTH_LONG).show();
            } else if (SheetsSyncManager.lastWriteError instanceof GooglePlayServicesAvailabilityIOException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.try_after), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the result on a new StockFragment each time.
     */
    private void showStockUpdateResult(ArrayList<FailedEntry> failedEntries1) {
        StockFragment stockFragment = new StockFragment();
        stockFragment.showUpdateResult(failedEntries1);
    }

    /**
     * Hands the result, productCodes and currentProduct to a new ProductDetailFragment.
     */
    private void handleProductUploaded(Pair<String, Integer> productResult) {
        new ProductDetailFragment().onProductUploaded(productResult, productCodes, currentProduct);
    }

    /**
     * Shows the failures together with the rows from setSheetData rather than commProducts.
     */
    private void handleUploadResult(ArrayList<FailedEntry> failedEntries1) {
        sheetWriter.showUploadResult(failedEntries1, sheetRows);
    }

    private void handleProductResult(ArrayList<FailedEntry> failedEntries1) {
        sheetWriter.showProductResult(failedEntries1, commProducts);
    }

    private void handleCommProductErrors(ArrayList<FailedEntry> failedEntries1) {
        sheetWriter.showCommProductResult(failedEntries1, commProducts);
    }

    private void handleMobileRows(ArrayList<String[]> commProducts) {
        sheetWriter.validateProducts(commProducts, "fromMobile");
    }

    private void handleInventoryRows(ArrayList<String[]> commProducts) {
        sheetWriter.checkDuplicatesAndImport(commProducts);
    }

    private void handleImportedRows(ArrayList<String[]> commProducts) {
        sheetWriter.handleImportedRows(commProducts);
    }


    private void handleTierPriceRows(ArrayList<String[]> commProducts) {
        sheetWriter.validateTierRows(commProducts);
    }


    private void handleLanguageSpreadsheet(Spreadsheet spreadsheet) {
        if (sheetService == null) {
            sheetService = new ImportExportFragment();
        }
        if (spreadsheet != null && spreadsheet.size() > 0) {
            sheetService.saveLanguageSpreadsheetId(spreadsheet);
        } else {
            if (SheetsSyncManager.lastWriteError instanceof UserRecoverableAuthIOException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.error_drive), Toast.LENGTH_LONG).show();
            } else if (SheetsSyncManager.lastWriteError instanceof GooglePlayServicesAvailabilityIOException) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.try_after), Toast.LENGTH_LONG).show();
            }
        }
    }


    private void handleTierRows(ArrayList<FailedEntry> failedEntries1) {
        sheetWriter.showLanguageResult(failedEntries1, commProducts);
    }

    private void handleSecondaryRows(ArrayList<FailedEntry> failedEntries1) {
        sheetWriter.showSecondaryResult(failedEntries1, commProducts);
    }

    private void handleAddedProducts(ArrayList<FailedEntry> result) {
        sheetWriter.showProductUploadResult(result, commProducts);
    }

    /**
     * The updated and failed tier handlers both end in showTierPriceResult, and the updated and
     * failed product handlers both end in showResult.
     */
    private void handleUpdatedTiers(ArrayList<FailedEntry> result) {
        sheetWriter.showTierPriceResult(result, commProducts);
    }

    private void handleUpdatedProducts(ArrayList<FailedEntry> result) {
        sheetWriter.showResult(result, commProducts);
    }

    private void handleFailedTiers(ArrayList<FailedEntry> failedEntries1) {
        sheetWriter.showTierPriceResult(failedEntries1, commProducts);
    }

    private void handleFailedProducts(ArrayList<FailedEntry> failedEntries1) {
        sheetWriter.showResult(failedEntries1, commProducts);
    }

    /**
     * Gets the inventory response string; the toasts in handleInventoryResult run only when onNext
     * delivers null, because onError just logs.
     */
    public final class InventorySheetSubscriber extends Subscriber<String> {

        @Override
        public void onNext(String s) {
            Log.d("InventoryonNext", "" + s);
            SheetSyncManager.this.handleInventoryResult(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("InventorySheetData", "" + t.getMessage());
            // A missing cause, or one that is not an Exception, is wrapped so that it can still be logged.
            Exception cause = causeOf(t);
            cause.printStackTrace();
            t.printStackTrace();
            Log.d("SpreadSheetDataCause", "" + cause.getMessage());
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }
    }

    /**
     * Passes the created product spreadsheet to handleProductSpreadsheet; as with the other create
     * subscribers, a failure that reaches onError only logs and shows no toast.
     */
    public final class CreateProductSpreadsheetSubscriber extends app.catalog.listener.CreateProductSheetSubscriber {

        @Override
        public void onNext(Spreadsheet s) {
            Log.d("CreateSpreadSheonNext", "" + s);
            SheetSyncManager.this.handleProductSpreadsheet(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("CreateSpreadSheetData", "" + t.getMessage());
            Exception cause = causeOf(t);
            cause.printStackTrace();
            t.printStackTrace();
            Log.d("SpreadSheetDataCause", "" + cause.getMessage());
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }
    }

    /**
     * Passes the created language spreadsheet to handleLanguageSpreadsheet.
     */
    public final class CreateLanguageSpreadsheetSubscriber extends app.catalog.listener.CreateLanguageSheetSubscriber {

        @Override
        public void onNext(Spreadsheet s) {
            Log.d("CreateSpreadSheonNext", "" + s);
            SheetSyncManager.this.handleLanguageSpreadsheet(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("CreateSpreadSheetData", "" + t.getMessage());
            Exception cause = causeOf(t);
            cause.printStackTrace();
            t.printStackTrace();
            Log.d("SpreadSheetDataCause", "" + cause.getMessage());
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }
    }

    /**
     * Passes the created attribute spreadsheet to handleAttributeSpreadsheet.
     */
    public final class CreateAttributeSpreadsheetSubscriber extends app.catalog.listener.CreateInventorySheetSubscriber {

        @Override
        public void onNext(Spreadsheet s) {
            Log.d("CreateSpreadSheonNext", "" + s);
            SheetSyncManager.this.handleAttributeSpreadsheet(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("CreateSpreadSheetData", "" + t.getMessage());
            Exception cause = causeOf(t);
            cause.printStackTrace();
            t.printStackTrace();
            Log.d("SpreadSheetDataCause", "" + cause.getMessage());
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }
    }

    /**
     * Passes the fetched spreadsheet to handleCommissionSpreadsheet.
     */
    public final class CreateSpreadsheetCallbackSubscriber extends Subscriber<Spreadsheet> {

        @Override
        public void onNext(Spreadsheet s) {
            Log.d("CreateSpreadSheonNext", "" + s);
            SheetSyncManager.this.handleCommissionSpreadsheet(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("CreateSpreadSheetData", "" + t.getMessage());
            Exception cause = causeOf(t);
            cause.printStackTrace();
            t.printStackTrace();
            Log.d("SpreadSheetDataCause", "" + cause.getMessage());
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }
    }

    /**
     * Hides the import dialog before the rows go to handleShippingRows; on error the dialog is
     * hidden and sheetWriter gets nothing.
     */
    public final class FetchSheetDataCloudSubscriber extends app.catalog.listener.RefreshSpreadsheetSubscriber {

        @Override
        public void onNext(ArrayList<String[]> s) {
            Log.d("Response", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleShippingRows(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("GetProductDataCloud", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();
        }
    }

    /**
     * Hides the dialog, then passes the rows to handleImportedRows.
     */
    public final class FetchProductDataCloudSubscriber extends Subscriber<ArrayList<String[]>> {

        @Override
        public void onNext(ArrayList<String[]> s) {
            Log.d("Response", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleImportedRows(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("GetProductDataCloud", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();
        }
    }

    /**
     * Hides the dialog, then passes the rows to handleLanguageRows.
     */
    public final class FetchProductDataCloudAltSubscriber extends Subscriber<ArrayList<String[]>> {

        @Override
        public void onNext(ArrayList<String[]> s) {
            Log.d("Response", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleLanguageRows(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("GetProductDataCloud", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();
        }
    }

    /**
     * Hides the dialog, then passes the rows to handleMobileRows.
     */
    public final class FetchProductCloudSubscriber extends Subscriber<ArrayList<String[]>> {

        @Override
        public void onNext(ArrayList<String[]> s) {
            Log.d("Response", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleMobileRows(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("GetProductDataCloud", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();
        }
    }

    /**
     * Hides the dialog, then passes the rows to handleTierPriceRows.
     */
    public final class FetchTierDataSubscriber extends Subscriber<ArrayList<String[]>> {

        @Override
        public void onNext(ArrayList<String[]> s) {
            Log.d("Response", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleTierPriceRows(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("GetTierDataCloud", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();
        }
    }

    /**
     * Hides the dialog, then passes the imported rows to handleInventoryRows.
     */
    public final class FetchSheetDataSubscriber extends Subscriber<ArrayList<String[]>> {

        @Override
        public void onNext(ArrayList<String[]> s) {
            Log.d("Response", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleInventoryRows(s);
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
     * Passes the export's failed entries to handleProductResult.
     */
    public final class FetchProductSubscriber extends Subscriber<ArrayList<FailedEntry>> {

        @Override
        public void onNext(ArrayList<FailedEntry> s) {
            Log.d("Response", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleProductResult(s);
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
     * Passes the load's failed entries to handleUploadResult.
     */
    public final class UploadResultSubscriber extends Subscriber<ArrayList<FailedEntry>> {

        @Override
        public void onNext(ArrayList<FailedEntry> s) {
            Log.d("Response", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleUploadResult(s);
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
     * Each upload progress value goes to handleAttributeProgress; no dialog is hidden at any
     * point.
     */
    public final class ProductIdSubscriber extends Subscriber<Integer> {

        @Override
        public void onNext(Integer s) {
            SheetSyncManager.this.handleAttributeProgress(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("Error", "" + t.getMessage());
            Exception cause = causeOf(t);
            cause.printStackTrace();
            Log.d("Cause", "" + cause);
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * Passes the sheet title to handleProductSheet; onError logs only, so its toasts need a null
     * or empty title through onNext.
     */
    public final class FetchProductDataSubscriber extends app.catalog.listener.SheetTitleSubscriber {

        @Override
        public void onNext(String s) {
            Log.d("Response", "" + s);
            SheetSyncManager.this.handleProductSheet(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("GetProductSheetData", "" + t.getMessage());
            Exception cause = causeOf(t);
            cause.printStackTrace();
            Log.d("cause", "" + cause);
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * Passes the stock sync's failed entries to handleProductResult.
     */
    public final class InsertProductDbSubscriber extends Subscriber<ArrayList<FailedEntry>> {

        @Override
        public void onNext(ArrayList<FailedEntry> s) {
            Log.d("Response", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleProductResult(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("insertProductToDb", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();
        }
    }

    /**
     * Passes the brand sync's result to handleAddedProducts.
     */
    public final class AddProductDataToDbSubscriber extends app.catalog.listener.BrandSyncSubscriber {

        @Override
        public void onNext(ArrayList<FailedEntry> s) {
            Log.d("Response", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleAddedProducts(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("addProductDataToDb", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();
        }
    }

    /**
     * Hides StockFragment's dialog, not the import dialog, before the result goes to a new
     * StockFragment.
     */
    public final class UpdateProductDbSubscriber extends Subscriber<ArrayList<FailedEntry>> {

        @Override
        public void onNext(ArrayList<FailedEntry> s) {
            Log.d("Response", "" + s);
            StockFragment.progressDialog.hide();
            SheetSyncManager.this.showStockUpdateResult(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("updateProductToDb", "" + t.getMessage());
            StockFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            StockFragment.progressDialog.hide();
        }
    }

    /**
     * Passes the unit sync's result to handleUpdatedProducts.
     */
    public final class UpdateProductSubscriber extends app.catalog.listener.UnitSyncSubscriber {

        @Override
        public void onNext(ArrayList<FailedEntry> s) {
            Log.d("Response", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleUpdatedProducts(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("updateProductToDb", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();
        }
    }

    /**
     * Passes the order sync's failed entries to handleCommProductErrors.
     */
    public final class InsertCommProductSubscriber extends Subscriber<ArrayList<FailedEntry>> {

        @Override
        public void onNext(ArrayList<FailedEntry> s) {
            Log.d("aa_insertCommProducts", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleCommProductErrors(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("aa_insertCOMMProdToDb", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("aa_OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();
        }
    }

    /**
     * onError logs a fixed text rather than the error message.
     */
    public final class InsertLanguageProductSubscriber extends Subscriber<ArrayList<FailedEntry>> {

        @Override
        public void onNext(ArrayList<FailedEntry> s) {
            Log.d("insertLanguageProduct", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleTierRows(s);
        }

        @Override
        public void onError(Throwable t) {
            ProductImportFragment.progressDialog.hide();
            Log.d("insertLanguageProductTo", "failed");
        }

        @Override
        public void onCompleted() {
            ProductImportFragment.progressDialog.hide();
            Log.d("Completed", "success");
        }
    }

    /**
     * Passes the supplier sync's result to handleCommProductErrors, as InsertCommProductSubscriber
     * does.
     */
    public final class AddProductDataSubscriber extends app.catalog.listener.SupplierSyncSubscriber {

        @Override
        public void onNext(ArrayList<FailedEntry> s) {
            Log.d("aa_Response_comm", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleCommProductErrors(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("aa_addProductDataToDb", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("aa_OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();
        }
    }

    /**
     * Passes the order-item sync's result to handleSecondaryRows.
     */
    public final class AddLanguageProductSubscriber extends app.catalog.listener.OrderItemSyncSubscriber {

        @Override
        public void onNext(ArrayList<FailedEntry> s) {
            Log.d("Response", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleSecondaryRows(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("addLanguageProductData", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();
        }
    }


    /**
     * Passes the user sync's pair to handleProductUploaded.
     */
    public final class FetchProductSheetSubscriber extends app.catalog.listener.FetchUserRecordSubscriber {

        @Override
        public void onNext(Pair<String, Integer> s) {
            SheetSyncManager.this.handleProductUploaded(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("Error", "" + t.getMessage());
            Exception cause = causeOf(t);
            cause.printStackTrace();
            t.printStackTrace();
            Log.d("Cause", "" + cause.getMessage());
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }
    }

    /**
     * Each order-count value goes to handleProductProgress.
     */
    public final class WriteLanguageProductSubscriber extends Subscriber<Integer> {

        @Override
        public void onNext(Integer s) {
            SheetSyncManager.this.handleProductProgress(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("WriteLanguageProduct", "" + t.getMessage());
            Exception cause = causeOf(t);
            cause.printStackTrace();
            Log.d("cause", "" + cause);
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * Each row-count value goes to handleCommissionProgress.
     */
    public final class WriteProductDataSubscriber extends Subscriber<Integer> {

        @Override
        public void onNext(Integer s) {
            Log.d("aa_Response_write", "" + s);
            SheetSyncManager.this.handleCommissionProgress(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("aa_WriteDataError", "" + t.getMessage());
            Exception cause = causeOf(t);
            cause.printStackTrace();
            Log.d("aa_WriteDataProdSheet", "" + cause);
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * Each item-count value goes to handleInventoryWriteResult.
     */
    public final class WriteDataResponseSubscriber extends Subscriber<Integer> {

        @Override
        public void onNext(Integer s) {
            Log.d("aa_Response_write", "" + s);
            SheetSyncManager.this.handleInventoryWriteResult(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("aa_WriteDataError", "" + t.getMessage());
            Exception cause = causeOf(t);
            cause.printStackTrace();
            Log.d("aa_WriteDataProdSheet", "" + cause);
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * Each tax-count value goes to handleTierWriteResult.
     */
    public final class WriteDataSubscriber extends Subscriber<Integer> {

        @Override
        public void onNext(Integer s) {
            Log.d("aa_Response_write", "" + s);
            SheetSyncManager.this.handleTierWriteResult(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("aa_WriteDataError", "" + t.getMessage());
            Exception cause = causeOf(t);
            cause.printStackTrace();
            Log.d("aa_WriteDataProdSheet", "" + cause);
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * Each stock-count value goes to handleProductWriteResult.
     */
    public final class WriteProductSheetSubscriber extends Subscriber<Integer> {

        @Override
        public void onNext(Integer s) {
            Log.d("Response1", "" + s);
            SheetSyncManager.this.handleProductWriteResult(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("WriteDataError", "" + t.getMessage());
            Exception cause = causeOf(t);
            cause.printStackTrace();
            Log.d("WriteDataProductSheet", "" + cause);
        }

        @Override
        public void onCompleted() {
        }
    }

    /**
     * Passes the tax sync's failures to handleFailedTiers.
     */
    public final class FailedEntriesSubscriber extends Subscriber<ArrayList<FailedEntry>> {

        @Override
        public void onNext(ArrayList<FailedEntry> s) {
            Log.d("failedEntries", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleFailedTiers(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("aa_insertCOMMProdToDb", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("aa_OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();
        }
    }

    /**
     * Passes the price sync's failures to handleFailedProducts.
     */
    public final class InsertCommProductFailedSubscriber extends Subscriber<ArrayList<FailedEntry>> {

        @Override
        public void onNext(ArrayList<FailedEntry> s) {
            Log.d("failedEntries", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleFailedProducts(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("aa_insertCOMMProdToDb", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("aa_OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();
        }
    }

    /**
     * Passes the product sync's result to handleUpdatedTiers.
     */
    public final class UpdateProductDbSubscriberAlt extends app.catalog.listener.ProductSyncSubscriber {

        @Override
        public void onNext(ArrayList<FailedEntry> s) {
            Log.d("Response", "" + s);
            ProductImportFragment.progressDialog.hide();
            SheetSyncManager.this.handleUpdatedTiers(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("updateProductToDb", "" + t.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "Complete");
            ProductImportFragment.progressDialog.hide();
        }
    }

    /**
     * Passes the updated spreadsheet to handleTierSpreadsheet.
     */
    public final class CreateSpreadsheetNextSubscriber extends Subscriber<Spreadsheet> {

        @Override
        public void onNext(Spreadsheet s) {
            Log.d("CreateSpreadSheonNext", "" + s);
            SheetSyncManager.this.handleTierSpreadsheet(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("CreateSpreadSheetData", "" + t.getMessage());
            Exception cause = causeOf(t);
            cause.printStackTrace();
            t.printStackTrace();
            Log.d("SpreadSheetDataCause", "" + cause.getMessage());
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "TestComplete");
        }
    }

    /**
     * Passes the fetched spreadsheet to handleAdditionalSpreadsheet.
     */
    public final class CreateProductAdditionalSpreadsheetSubscriber extends Subscriber<Spreadsheet> {

        @Override
        public void onNext(Spreadsheet s) {
            Log.d("OnNext", "" + s);
            SheetSyncManager.this.handleAdditionalSpreadsheet(s);
        }

        @Override
        public void onError(Throwable t) {
            Log.d("onError", "CreateProductAdditionalSpreadSheetDataCloudSubscriber" + t.getMessage());
            Exception cause = causeOf(t);
            cause.printStackTrace();
            t.printStackTrace();
            Log.d("Cause", "" + cause.getMessage());
        }

        @Override
        public void onCompleted() {
            Log.d("OnComplete", "CreateProductAdditionalSpreadSheetDataCloudSubscriber");
        }
    }


    /**
     * Passes each written count, with rowIndex, to sheetService, which must already be set.
     */
    private void handleProductProgress(Integer written) {
        sheetService.onLanguageWriteResult(written, rowIndex);
    }

    /**
     * The cause of an error as an Exception, wrapping a missing or non-Exception cause.
     */
    private static Exception causeOf(Throwable t) {
        Throwable cause = t.getCause();
        // Example: an IOException caused by a SocketTimeoutException gives that timeout; an error
        // with no cause gives new Exception(null), whose message is null, so callers log the text
        // null.
        return cause instanceof Exception ? (Exception) cause : new Exception(cause);
    }

}
