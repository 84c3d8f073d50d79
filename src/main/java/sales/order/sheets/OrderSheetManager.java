/*
 * Lets order and catalog screens reach two back ends: a local CacheStore for saved orders, line
 * items, tax rates and report text, and background Google Sheets jobs run by SheetSyncManager and
 * ReportRepository. Callers first store a job's parameters through the setters, then call one of
 * exportOrders, fetchOrdersByDate, writeHeaders, uploadOrders, writeSheetTitle or importSheet.
 * Each of those builds a new sync object, copies the current field values into it and subscribes
 * one of the inner Subscriber classes. When a result arrives, that subscriber calls a private
 * handler that reads the same fields again. The handler then hands the result to the listener
 * fragment chosen by mode or fragmentTag. Most query methods pass straight through to the shared
 * CacheStore, while a few build a fresh CacheStore or OrderDatabase for one call.
 */
package sales.order.sheets;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.core.util.Pair;

import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.catalog.model3.Attachment;
import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.DisplayStyle;
import app.catalog.model3.Group;
import app.catalog.model3.MediaItem;
import app.catalog.model3.MediaMetadata;
import app.catalog.model3.OptionItem;
import app.catalog.model3.ProductItem;
import app.catalog.model3.SectionGroup;
import app.order.db.OrderDatabase;
import app.cache.store.CacheStore;
import app.catalog.sheets2.ReportRepository;
import app.catalog.sheets2.SheetSyncManager;
import app.importexport.ExportUserDefinedOrderFragment;
import app.importexport.ImportExportFragment;
import app.importexport.ProductImportFragment;
import app.model.failed.FailedEntry;
import app.order.shipping.ContactCard;
import app.sheets.SheetSyncer;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;


import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.sheets.v4.model.Spreadsheet;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderFragment;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderListFragment;
import com.elveren.advance_product_catalog.R;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * One instance holds the parameters of one pending sheet job at a time. The callbacks read the
 * fields only when a result arrives, not when the job starts. Calling a setter between starting a
 * job and receiving its result therefore changes what is passed on to the listeners.
 */
public class OrderSheetManager {
    /**
     * Both constructors create this store. Most of the pass-through methods below use it, except
     * those that build their own CacheStore or OrderDatabase for a single call.
     */
    private CacheStore database;

    /**
     * Handed unchanged to every SheetSyncManager and ReportRepository built here. It stays null
     * when the one-argument constructor is used.
     */
    private CompositeSubscription credential;
    /**
     * Receives spreadsheet and export-progress results when mode is "OrderSpreadsheetId" or
     * "OrderProductDetail"; orderListener receives them in every other mode. The matching setter
     * must run before a sheet job can return.
     */
    private ImportExportFragment importHelper;
    private ExportUserDefinedOrderFragment orderListener;
    /**
     * uploadOrders hands these values to setters with different names, so check the mapping there
     * before changing one. sheetIndex is written by setStatus.
     */
    private int columnCount, startRow, endRow, sheetIndex;
    /**
     * mode picks both the sheet title and the listener that gets results. "import" sends parsed
     * sheet text to a new ImportExportFragment; "OrderSpreadsheetId" and "OrderProductDetail" go
     * to importHelper. title is filled in by handleSpreadsheet from the returned spreadsheet's
     * properties.
     */
    private String mode, title, fileName, reportName, endDate, orderDate;
    /**
     * Read by ReportRepository when importSheet runs, so setInputStream must be called first.
     */
    private InputStream inputStream;
    /**
     * Gets the imported rows from writeValues; it must be set before importSheet returns data.
     */
    private ProductImportFragment loadingView;
    /**
     * Both lists are passed to the sync manager and then handed back to the listeners as they are,
     * so a caller's later edits to these lists show in both places.
     */
    private ArrayList<String> headers, columnNames;
    /**
     * Saved by insertDraftOrderItems; set through setOrderItemList.
     */
    private ArrayList<CatalogNode> orderItems;
    /**
     * Passed to appendRows as the order number, and also selects the branch in showUploadResult.
     * It must be non-null by the time a PairCallback result arrives.
     */
    private String fragmentTag;
    private Context context;
    /**
     * Parses sheet text in handleImportResponse whenever mode is not "import".
     */
    private OrderFragment orderFragment;
    private String startDate;
    /**
     * The order that insertDraftOrder and updateDraftOrder write; set through setSalesOrder.
     */
    private MediaItem salesOrder;
    /**
     * Not sent to any sheet job; it is only passed back to the upload result handlers.
     */
    private String orderKey;
    /**
     * The rows exportOrders appends. The same list is later passed to SalesOrderListFragment with
     * the upload result.
     */
    private ArrayList<Pair<String, Integer>> pairList;
    /**
     * exportOrders sends tabName to setOrderDate.
     */
    private String tabName;
    private String sheetTitle;
    /**
     * rowCount reaches setOrderTypeId, and totalCount (set by setQuantity) reaches setOrderType;
     * totalCount is also returned to the upload result handlers.
     */
    private Integer rowCount, totalCount;
    /**
     * Used as the row count in fetchOrdersByDate and uploadOrders, and reported again in export
     * progress.
     */
    private int pageCount;
    private ArrayList<FailedEntry> productList;
    /**
     * Used only by exportOrders.
     */
    private String accountName;
    /**
     * Only passed back to SalesOrderListFragment with an upload result.
     */
    private int listPosition;

    /**
     * Use this constructor for sheet jobs, since it is the only one that sets credential.
     */
    public OrderSheetManager(Context context, CompositeSubscription credential) {
        this.credential = credential;
        this.context = context;
        database = new CacheStore(context);
    }

    /**
     * Calls deleteItem; cancelOrder calls a different store method, deleteById, so the two are not
     * interchangeable.
     */
    public void removeOrder(Integer orderId) {
        database.deleteItem(orderId);
    }

    public void cancelOrder(Integer orderId) {
        database.deleteById(orderId);
    }

    /**
     * Returns whatever name the store finds for the id.
     */
    public String getProductName(Integer productId) {
        return database.getNameById(productId);
    }

    public void setHeaders(ArrayList<String> stringList) {
        headers = stringList;
    }

    public void setProductList(ArrayList<FailedEntry> statusList) {
        productList = statusList;
    }

    public void setPairList(ArrayList<Pair<String, Integer>> pairs) {
        pairList = pairs;
    }

    /**
     * The value set here reaches the sync manager as setOrderTypeId in exportOrders.
     */
    public void setRowCount(Integer rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * Despite the name, uploadOrders passes this value to setStartRow, and both progress callbacks
     * return it as is.
     */
    public void setColumnCount(int count) {
        this.columnCount = count;
    }

    public void setListPosition(int position) {
        this.listPosition = position;
    }

    /**
     * Appends pairList to a sheet. cartCount goes straight to appendRows and is not stored. The
     * result reaches PairCallback and then showUploadResult, so fragmentTag, totalCount, orderKey
     * and productList must stay valid until it arrives.
     */
    public void exportOrders(int cartCount) {
        SheetSyncManager manager = new SheetSyncManager(credential,context);
        manager.setPairCallback(new PairCallback());
        manager.setAccountName(accountName);
        manager.setOrderType(totalCount);
        manager.setOrderNo(fragmentTag);
        manager.setSheetTitle(sheetTitle);
        manager.setOrderDate(tabName);
        manager.setOrderSheetName(mode);
        manager.setOrderTypeId(rowCount);
        // This call comes last because the manager reads the values set above when it starts.
        manager.appendRows(cartCount,pairList);
    }

    public void setAccountName(String name) {
        accountName = name;
    }

    public void setSheetTitle(String title) {
        sheetTitle = title;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public ArrayList<MediaItem> getSalesOrders() {
        return database.loadRecentItems();
    }

    public void setTabName(String title) {
        tabName = title;
    }


    public void setEndDate(String date) {
        this.endDate = date;
    }

    public void setStartDate(String date) {
        this.startDate = date;
    }

    /**
     * endDate is sent as the sheet key and startDate as the tab id. The single Integer result goes
     * to IntegerCallback.
     */
    public void fetchOrdersByDate() {
        SheetSyncManager manager = new SheetSyncManager(credential,context);
        manager.setIntegerCallback(new IntegerCallback());
        manager.setSheetKey(endDate);
        manager.setTabId(startDate);
        manager.setRowCount(pageCount);
        manager.syncSalesSheet();
    }

    public void clearOrder(Integer orderId) {
        database.clearById(orderId);
    }

    /**
     * mode is used both as the new sheet's title and, in handleSpreadsheet, to route the result.
     * It must therefore be set before this call.
     */
    public void writeHeaders() {
        SheetSyncManager manager = new SheetSyncManager(credential,context);
        manager.setSpreadsheetCallback(new SpreadsheetCallback());
        manager.setHeaders(headers);
        manager.setSheetTitle(mode);
        // columnNames is sent as sheet data, separate from the header row.
        manager.setSheetData(columnNames);
        manager.loadSheet();
    }

    public ArrayList<BannerText> getRowsByKey(String key, int sectionId) {
        return database.getPageByPageN(key, sectionId);
    }

    public ArrayList<ProductItem> getProductRows(int id) {
        ArrayList<ProductItem> products = new ArrayList<>();
        return database.getNewProductsByPage(id);
    }

    /**
     * Unboxes orderId, so a null id throws NullPointerException before the store is reached.
     */
    public ArrayList<CatalogNode> getOrderItems(Integer orderId) {
        return database.findItems(orderId.intValue());
    }

    public ArrayList<BannerText> getRowsById(Integer pageId) {
        return database.getPageById(pageId);
    }

    public MediaItem getOrderById(Integer orderId) {
        return database.loadSessionById(orderId);
    }



    public void setEndRow(int cursor) {
        endRow = cursor;
    }

    public void setOrderItemList(ArrayList<CatalogNode> catalogItems) {
        this.orderItems = catalogItems;
    }

    public void setMode(String method) {
        mode = method;
    }

    public OptionItem getOrderSummary() {
        return database.getFormsTitle();
    }

    public Boolean isOrderPresent(String orderKey, String orderDate) {
        return database.containsRecord(orderKey,orderDate);
    }


    public ArrayList<MediaItem> getPendingOrders() {
        return database.loadSavedItems();
    }

    public void setOrderDateValue(String dateStr) {
        this.orderDate = dateStr;
    }


    public ArrayList<MediaItem> getSavedOrders() {
        return database.loadAllItems();
    }

    /**
     * Writes through a CacheStore made for this call rather than the shared field. setSalesOrder
     * must be called first.
     */
    public long updateDraftOrder() {
        CacheStore orderStore = new CacheStore(context);
        orderStore.setCurrentItem(salesOrder);
        return orderStore.updateDraftOrder();
    }


    /**
     * Two subscribers watch one upload. An Integer result goes through DetailIdCallback to
     * handleOrderCount, and a Double result goes through DoubleCallback to showTotal. In modes
     * other than the two import modes, both can end in orderListener.advanceExportCursor.
     */
    public void uploadOrders() {
        SheetSyncManager manager = new SheetSyncManager(credential,context);
        manager.setDetailIdCallback(new DetailIdCallback());
        manager.setDoubleCallback(new DoubleCallback());
        manager.setHeaders(headers);
        manager.setSheetKey(endDate);
        manager.setTabId(startDate);
        manager.setRowCount(pageCount);
        // Mapping of fields to setter names: sheetIndex becomes the row index, endRow the column
        // count, columnCount the start row, and startRow the sheet index. For example, after
        // setEndRow(12), setColumnCount(2) and setStartRow(3), the manager gets a column count of
        // 12, a start row of 2 and a sheet index of 3.
        manager.setRowIndex(sheetIndex);
        manager.setSheetTitle(mode);
        manager.setColumnCount(endRow);
        manager.setStartRow(columnCount);
        manager.setSheetIndex(startRow);
        manager.setOrderDate(orderDate);
        // The callers keep the target spreadsheet's id in orderDate; the row writers take it as
        // the sheet name.
        manager.setSheetName(orderDate);
        manager.setSheetData(columnNames);
        // Starts the job only after every setter above has run.
        manager.syncOrderSheet();
    }

    /**
     * Forwards to getTotalCountByElementItemxs. insertWithItems takes the same arguments but calls
     * the ...X variant.
     */
    public long updateQuote(MediaItem item, ArrayList<CatalogNode> items, Product product) {
        return database.getTotalCountByElementItemxs(item,items,product);
    }

    public ArrayList<CatalogNode> getItemsByIndex(int sectionId) {
        return database.findItemsById(sectionId);
    }

    /**
     * Stored in sheetIndex, which becomes the row index in uploadOrders and is passed to
     * advanceExportCursor.
     */
    public void setStatus(int status) {
        sheetIndex = status;
    }

    public void setStartRow(int row) {
        startRow = row;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setColumnNames(ArrayList<String> names) {
        this.columnNames = names;
    }

    public void setQuantity(Integer quantity) {
        this.totalCount = quantity;
    }

    /**
     * Saves the group list through insertImages and returns its long result.
     */
    public long updateOrderItems(ArrayList<SectionGroup> groupList) {
        return database.insertImages(groupList);
    }

    /**
     * The two-argument form of getRatingSum; computeTotal uses the three-argument form with a
     * date.
     */
    public Double getTotal(String id,String key) {
        return database.getRatingSum(id,key);
    }

    public ArrayList<OptionItem> getSummaries() {
        return database.getAllFormsTitle();
    }



    /**
     * Chooses the listener from mode and sends it the stored fields. For example, with mode
     * "OrderProductDetail" and pageCount 5, importHelper gets onOrderExportProgress(5, headers,
     * "OrderProductDetail", columnCount). A null or other mode calls
     * orderListener.advanceExportCursor with the full cursor state.
     */
    private void handleOrderCount(Integer orderCount) {
        // mode is checked for null first, so an unset mode takes the orderListener branch instead
        // of throwing.
        if(mode!=null&&(mode.equals("OrderSpreadsheetId")||mode.equals("OrderProductDetail"))){
            importHelper.onOrderExportProgress(pageCount,headers,mode,columnCount);
        } else {
            orderListener.advanceExportCursor(orderDate,pageCount,columnCount,startRow,endRow,sheetIndex,headers,columnNames);
        }
    }

    public ArrayList<MediaItem> findOrders(String key, String value, String dateString) {
        return database.loadItemsWithPages(key,value,dateString);
    }

    public ArrayList<CatalogNode> getItemsByName(String label, Integer groupId) {
        return database.findItems(label,groupId);
    }

    public long insertProducts(ArrayList<ProductItem> products) {
        return database.insertAllNewProducts(products);
    }

    public int countByName(String value) {
        return database.getNewProductCount(value);
    }

    /**
     * Reads through a new CacheStore instead of the shared field.
     */
    public ArrayList<MediaItem> getAllOrders() {
        CacheStore orderStore = new CacheStore(context);
        return orderStore.loadStoredItems();
    }

    public int getOrderCount() {
        // The local variable hides the field of the same name, so this count comes from a new
        // store.
        CacheStore database = new CacheStore(context);
        return database.countAll();
    }


    public void setReportName(String name) {
        this.reportName = name;
    }

    public void setFragmentTag(String tag) {
        this.fragmentTag = tag;
    }

    /**
     * Leaves credential null; sheet jobs started from an instance made this way pass null to the
     * sync classes.
     */
    public OrderSheetManager(Context context) {
        this.context = context;
        database = new CacheStore(context);
    }

    public void setSalesOrder(MediaItem order) {
        this.salesOrder = order;
    }

    /**
     * Despite the name, this returns getTotalByKey's long result.
     */
    public long deleteTaxRate(String value) {
        return database.getTotalByKey(value);
    }

    public ArrayList<MediaItem> getOrdersByKey(String key) {
        return database.loadItemsByName(key);
    }

    /**
     * Reads rows from inputStream. ValuesCallback hides the progress dialog and passes the rows to
     * loadingView through writeValues. setInputStream and setLoadingView must both run first.
     */
    public void importSheet() {
        ReportRepository manager = new ReportRepository(credential,context);
        manager.setCallback(new ValuesCallback());
        manager.setInputStream(inputStream);
        manager.subscribeData();
    }

    public MediaItem getLastOrder() {
        return database.getLastSession();
    }



    public Group getCustomerRecord() {
        return database.getGroups();
    }

    /**
     * Saves orderItems through a new CacheStore, so setOrderItemList must run first.
     */
    public long insertDraftOrderItems() {
        CacheStore orderStore = new CacheStore(context);
        orderStore.setSections(orderItems);
        return orderStore.save();
    }



    public long deleteOrderTotalDetails(String key, String value) {
        return database.getItemsCountByDate(key,value);
    }

    public ArrayList<MediaItem> getUnsyncedOrders() {
        return database.loadItems();
    }

    public int getRowCountByName(String title) {
        return database.getPageCountBySession(title);
    }

    public ArrayList<ProductItem> getTaxRates(String filter) {
        return database.getTaxRates(filter);
    }

    public int countMatches(String itemKey, String key) {
        return database.countMatches(itemKey,key);
    }

    public Double sumAmounts(String itemKey, String key) {
        return database.getRating1(itemKey,key);
    }



    /**
     * A null or empty result gives a toast only when SheetSyncer.lastFetchError is a recoverable
     * auth error or a Play Services error. Any other failure returns with no message.
     */
    private void handleImportResponse(String result) {
        if(result==null||result.length()<=0){
            // instanceof is false for null, so if no fetch error was recorded, nothing is shown.
            if(SheetSyncer.lastFetchError instanceof UserRecoverableAuthIOException){
                Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.error_drive),Toast.LENGTH_LONG)
                        .show();
            } else if(SheetSyncer.lastFetchError instanceof GooglePlayServicesAvailabilityIOException){
                Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.try_after),Toast.LENGTH_LONG).show();
            }
            return;
        }
        // In "import" mode the text goes to a newly built ImportExportFragment, not to
        // importHelper. Every other mode, including a null mode, uses orderFragment, which must be
        // set.
        if((mode!=null&&mode.equals("import"))){
            ImportExportFragment fragment = new ImportExportFragment();
            fragment.parseSheetResponse(result);
        } else {
            orderFragment.parseSheetResponse(result);
        }
    }

    public void setImportHelper(ImportExportFragment importHelper) {
        this.importHelper = importHelper;
    }

    public long insertOrderTotals(ArrayList<OptionItem> categories) {
        return database.getTotalCountByElementItems(categories);
    }

    public Double sumByRange(String column, String value, String date) {
        return database.getRatingAverage(column,value,date);
    }

    public int deleteOrderTotalsByDate(String name, String date) {
        return database.countByName(name,date);
    }

    public ArrayList<Group> getCustomerRecords() {
        return database.getAllGroups();
    }

    public void setOrderListener(ExportUserDefinedOrderFragment orderListener) {
        this.orderListener = orderListener;
    }

    /**
     * The overloads are chosen at compile time by argument type: this one sets orderListener, the
     * next sets orderFragment.
     */
    public void setListener(ExportUserDefinedOrderFragment orderListener) { setOrderListener(orderListener); }

    public void setListener(OrderFragment fragment) { setOrderFragment(fragment); }



    public int updateOrderStatus(MediaItem item) {
        return database.countEntries(item);
    }

    public Double computeTotal(String key, String value, String dateString) {
        return database.getRatingSum(key,value,dateString);
    }


    public Double computeAmount(String itemKey, Integer userId) {
        return database.getItemAverage(itemKey,userId);
    }

    public String deleteOrdersByDate(String labelKey, String lineItemKey) {
        return database.getLabel(labelKey,lineItemKey);
    }

    public ArrayList<CatalogNode> getItemsByRange(String sectionKey, String pageKey) {
        return database.findItems(sectionKey,pageKey);
    }

    public long insertWithItems(MediaItem item, ArrayList<CatalogNode> items, Product product) {
        return database.getTotalCountByElementItemxsX(item,items,product);
    }

    public long deleteDraftOrder(int sectionId) {
        CacheStore cacheStore = new CacheStore(context);
        return cacheStore.getTotalCountByInvoiceItemsX(sectionId);
    }

    public ArrayList<CatalogNode> findItemsMatching(String key, String value, String labelKey) {
        return database.findItems(key,value,labelKey);
    }

    public ArrayList<CatalogNode> getAllItems() {
        return database.findItems();
    }

    public int countMatchingValues(String key, String value) {
        return database.countItems(key,value);
    }

    public long deleteOrderTotalItemsByDate(String key, String value) {
        return database.sumById(key,value);
    }

    /**
     * Errors are only logged, so a failed append never reaches showUploadResult and no fragment is
     * told.
     */
    public final class PairCallback extends Subscriber<Pair<String, Integer>> {

        @Override
        public void onCompleted() {
            Log.d("OnComplete","TestComplete");
        }

        @Override
        public void onError(Throwable e) {
            Log.d("Error", ""+e.getMessage());
            Throwable cause = e.getCause();
            if(cause!=null) cause.printStackTrace();
            e.printStackTrace();
            Log.d("Cause",""+(cause!=null?cause.getMessage():null));
        }


        @Override
        public void onNext(Pair<String, Integer> result) {
            showUploadResult(result);
        }

    }

    /**
     * fragmentTag is compared ignoring case. "FRAGMENT_ORDER_DETAIL" therefore picks the
     * OrderFragment branch; any other tag, such as "sales_list", goes to a new
     * SalesOrderListFragment with pairList and listPosition as well.
     */
    private void showUploadResult(Pair<String, Integer> result) {
        if(fragmentTag.equalsIgnoreCase("fragment_order_detail")){
            OrderFragment fragment = new OrderFragment();
            fragment.onOrderResponse(result,totalCount,orderKey,productList);
        } else {
            SalesOrderListFragment fragment = new SalesOrderListFragment();
            fragment.handleUploadResponse(result,totalCount,orderKey,pairList,listPosition,productList);
        }
    }

    /**
     * getOrderAt returns one order and getOrdersAt a paged list for the same key and section id.
     */
    public MediaItem getOrderAt(String key, int sectionId) {
        return database.loadSession(key,sectionId);
    }

    public ArrayList<MediaItem> getOrdersAt(String key, int sectionId) {
        return database.loadItemsPaged(key,sectionId);
    }

    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;
    }

    public Boolean hasKeyAndId(String key, Integer id) {
        return database.containsByStatus(key,id);
    }

    public long deleteOrderAddresses(String key, Integer id) {
        return database.getEntriesCount1(key,id);
    }

    public ArrayList<DisplayStyle> findItemsByKey(String key, int sectionId) {
        return database.findTags(key,sectionId);
    }

    /**
     * Despite the name, this returns countItems(sectionId).
     */
    public int deleteTaxRatesByClassId(int sectionId) {
        return database.countItems(sectionId);
    }

    /**
     * Only onNext reaches handleImportResponse. An error is logged and the user is not told.
     */
    public final class StringCallback extends Subscriber<String> {
        @Override
        public void onError(Throwable e) {
            Log.d("Error", ""+e.getMessage());
            Throwable cause = e.getCause();
            Log.d("cause",""+cause);
        }


        @Override
        public void onNext(String result) {
            Log.d("Response",""+result);
            handleImportResponse(result);
        }


        @Override
        public void onCompleted() {

        }
    }

    /**
     * reportName is sent as the spreadsheet id, mode as the sheet title and fileName as the range.
     * The text result goes to StringCallback and then handleImportResponse.
     */
    public void writeSheetTitle() {
        SheetSyncManager manager = new SheetSyncManager(credential,context);
        manager.setStringCallback(new StringCallback());
        manager.setSpreadsheetId(reportName);
        manager.setSheetTitle(mode);
        manager.setRange(fileName);
        manager.exportRange();
    }



    public Boolean isProductFound(Integer productId, String key) {
        return database.containsItemByName(productId,key);
    }

    public ArrayList<Attachment> getLineItems(Integer label, String optionId, String filterValue) {
        return database.findItems(label,optionId,filterValue);
    }

    public long insertOrderAttributeDetailRows(ArrayList<Attachment> entries) {
        return database.getTotalCountByAttachments(entries);
    }

    public long addOrderTotalDetails(ArrayList<MediaMetadata> images) {
        return database.getTotalCountMediaItemJsonModelList(images);
    }

    public void setLoadingView(ProductImportFragment fragment) {
        this.loadingView = fragment;
    }

    public int deleteOrderAttributeDetails(Integer userId, String start, String end) {
        return database.countByRange(userId,start,end);
    }

    public Boolean hasOrder(String name) {
        return database.containsDisplayByDate(name);
    }

    /**
     * The "fromMobile" tag is passed with every imported batch.
     */
    private void writeValues(ArrayList<String[]> values) {
        loadingView.importRows(values,"fromMobile");
    }

    public ArrayList<CatalogNode> getItemsByIndexAndName(int sectionId, String key) {
        return database.findItems(key,sectionId);
    }

    public Boolean isOrderValid(String key) {
        return database.contains(key);
    }

    public int deleteOrderAttributesByDate(String key, String value) {
        return database.countEntries(key,value);
    }

    public long insertProductsFor(int pageId, String label, ArrayList<ProductItem> products) {
        return database.insertEntries(pageId,label,products);
    }

    public int deleteOrderAddressesByDate(String optionId, String value) {
        return database.countByFromTo(optionId,value);
    }

    /**
     * Each of the three events hides the shared static progress dialog. It is hidden whether the
     * import delivers rows, fails or ends.
     */
    public final class ValuesCallback extends Subscriber<ArrayList<String[]>> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete","Complete");
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onError(Throwable e) {
            Log.d("Error", e.getMessage());
            ProductImportFragment.progressDialog.hide();
        }

        @Override
        public void onNext(ArrayList<String[]> response) {
            Log.d("Response",""+response);
            ProductImportFragment.progressDialog.hide();
            // The dialog is hidden before the rows are handed to loadingView.
            writeValues(response);
        }


    }

    public void setOrderFragment(OrderFragment fragment) {
        this.orderFragment = fragment;
    }

    public ArrayList<CatalogNode> findItemsByKey(String key, int sectionId, String lineItemKey) {
        return database.findItems(key,sectionId,lineItemKey);
    }

    public ArrayList<ProductItem> getProductsByRange(String label, String value) {
        ArrayList<ProductItem> products = new ArrayList<>();
        return database.findEntries(label,value);
    }

    /**
     * Results are logged and then passed to onOrderIdFetched; errors are only logged.
     */
    public final class IntegerCallback extends Subscriber<Integer> {
        @Override
        public void onError(Throwable e) {
            Log.d("Error", ""+e.getMessage());
            Throwable cause = e.getCause();
            if(cause!=null) cause.printStackTrace();
            Log.d("cause",""+cause);
        }


        @Override
        public void onNext(Integer result) {
            Log.d("Response1",""+result);
            onOrderIdFetched(result);
        }


        @Override
        public void onCompleted() {

        }
    }

    private void onOrderIdFetched(Integer result) {

    }

    /**
     * Ignores mode. An upload's Double result always goes to orderListener, so orderListener must
     * be set before uploadOrders, even in the import modes.
     */
    private void showTotal(Double result) {
        orderListener.advanceExportCursor(orderDate,pageCount,columnCount,startRow,endRow,sheetIndex,headers,columnNames);
    }


    /**
     * Watches the Double result of uploadOrders; see showTotal.
     */
    public final class DoubleCallback extends Subscriber<Double> {
        @Override
        public void onError(Throwable e) {
            Log.d("Error", ""+e.getMessage());
            Throwable cause = e.getCause();
            if(cause!=null) cause.printStackTrace();
            Log.d("cause",""+cause);
        }


        @Override
        public void onNext(Double result) {
            Log.d("Response2",""+result);
            showTotal(result);
        }


        @Override
        public void onCompleted() {

        }
    }

    public void setListFragment(SalesOrderListFragment fragment) {
    }

    public double getAmount(int sectionId, String key) {
        return database.getAverage(sectionId,key);
    }

    /**
     * Watches the Integer result of uploadOrders, which goes to handleOrderCount.
     */
    public final class DetailIdCallback extends Subscriber<Integer> {
        @Override
        public void onError(Throwable e) {
            Log.d("Error", ""+e.getMessage());
            Throwable cause = e.getCause();
            if(cause!=null) cause.printStackTrace();
            Log.d("cause",""+cause);
        }



        @Override
        public void onNext(Integer result) {
            Log.d("Response1",""+result);
            handleOrderCount(result);
        }


        @Override
        public void onCompleted() {

        }
    }

    /**
     * Receives the spreadsheet made by writeHeaders.
     */
    public final class SpreadsheetCallback extends Subscriber<Spreadsheet> {
        @Override
        public void onCompleted() {
            Log.d("OnComplete","TestComplete");
        }

        @Override
        public void onError(Throwable e) {
            Log.d("Error", ""+e.getMessage());
            Throwable cause = e.getCause();
            if(cause!=null) cause.printStackTrace();
            e.printStackTrace();
            Log.d("Cause",""+(cause!=null?cause.getMessage():null));
        }


        @Override
        public void onNext(Spreadsheet result) {
            Log.d("orderSpreadsheet",""+result);
            handleSpreadsheet(result);

        }

    }

    /**
     * Spreadsheet is a map of parsed fields, so size() of 0 means no fields came back. As with
     * imports, a toast appears only for the two recognised error types, read here from
     * lastCreateError.
     */
    private void handleSpreadsheet(Spreadsheet result) {
        if(result==null||result.size()<=0){
            if(SheetSyncer.lastCreateError instanceof UserRecoverableAuthIOException){
                Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.error_drive),Toast.LENGTH_LONG)
                        .show();
            } else if(SheetSyncer.lastCreateError instanceof GooglePlayServicesAvailabilityIOException){
                Toast.makeText(MainActivity.instance,MainActivity.instance.getString(R.string.try_after),Toast.LENGTH_LONG).show();
            }
            return;
        }
        // Kept in the title field and also passed to the listener.
        title = result.getProperties().getTitle();
        // Unlike handleOrderCount, mode is not null-checked here. It must already be set, which
        // writeHeaders needs anyway for the sheet title.
        if(mode.equals("OrderSpreadsheetId")||mode.equals("OrderProductDetail")){
            importHelper.onSpreadsheetSelected(result,headers,mode,title);
        } else {
            orderListener.onSpreadsheetCreated(result,headers,columnNames,title);
        }
    }

    public ArrayList<MediaItem> findOrdersByAll(String key, String value, String labelKey, String userKey) {
        return database.searchItems(key,value,labelKey,userKey);
    }

    /**
     * Inserts salesOrder as a draft order through a new CacheStore and returns its row id (0 when
     * the data comes from the web). setSalesOrder must be called first.
     */
    public long insertDraftOrder() {

        // A store made for this call takes salesOrder as its current item, leaving the shared
        // field's store unchanged.
        CacheStore cacheStore = new CacheStore(context);
        cacheStore.setCurrentItem(salesOrder);
        return cacheStore.insertDraftOrder();
    }

    /**
     * Despite the name, this returns getTotalById from a new store.
     */
    public long deleteDraftOrderItems(int pageId) {
        CacheStore cacheStore = new CacheStore(context);
        return cacheStore.getTotalById(pageId);
    }

    /**
     * Inserts the item as a new orders row and returns its row id.
     */
    public long insertOrder(MediaItem item) {
        return database.insertOrder(item);
    }

    /**
     * Passes every argument straight to buildReport. The headers parameter hides the headers field
     * here.
     */
    public String buildReportFromItems(ArrayList<CatalogNode> items, Product product, String customer, int tax, ArrayList<ContactCard> cards, ArrayList<InvoiceItem> stockList, ArrayList<InvoiceHeader> invoiceList, ArrayList<OptionItem> despatches, ArrayList<MediaMetadata> records,ArrayList<DisplayStyle> headers) {
        return database.buildReport(items,product,customer,tax,cards,stockList,invoiceList,
                despatches,records,headers);

    }


    /**
     * A different buildReport overload from the one above: it takes one order and a contacts pair
     * instead of a product, customer and tax.
     */
    public String buildInvoiceReport(MediaItem item, ArrayList<CatalogNode> items, Pair<ArrayList<ContactCard>, String> contacts, ArrayList<InvoiceItem> stockList, ArrayList<InvoiceHeader> invoiceList, ArrayList<OptionItem> despatches, ArrayList<MediaMetadata> records,ArrayList<DisplayStyle> headers) {

        return database.buildReport(item,items,contacts,stockList,invoiceList,despatches,
                records,headers);
    }

    public int deleteOrdersById(Integer rowId) {
        return database.getPageCountBySessionId(rowId);
    }


    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * A third buildReport overload, taking one order and its failed entries.
     */
    public String buildProductPayload(MediaItem key, ArrayList<FailedEntry> failedList) {
        return database.buildReport(key,failedList);
    }

    public long updateTaxRate(int id, String name, String rate, String className) {
        return database.updateTaxRate(id,name,rate,className);
    }

    public ArrayList<ProductItem> getProductRowsByInfo(ProductInfo info) {
        return database.findEntries(info);
    }

    public ArrayList<MediaMetadata> getReceiptRows(String current, int sectionId) {
        return database.getExistingTags(current,sectionId);
    }

    public ArrayList<DisplayStyle> getTaxRowsByKey(String key, int sectionId, String keyCode) {
        return database.findTags(key,sectionId,keyCode);
    }

    public Boolean isKnownOrder(String value) {
        return database.containsRecord(value);
    }

    /**
     * Saves the order attribute groups and returns the store's long result.
     */
    public long addOrderAttributes(ArrayList<Group> orderAttributes) {
        return database.insertEntries(orderAttributes);
    }

    public int deleteOrderAttributeDetailsByOrder(Integer itemId, String itemKey) {
        return database.countById(itemId,itemKey);
    }

    public Boolean isValidRecord(Integer itemId, String itemKey, String method) {
        return database.containsEntry(itemId,itemKey,method);
    }

    public Boolean isValidKeyId(String itemKey, Integer itemId) {
        return database.containsByCode(itemKey,itemId);
    }

    /**
     * orderSeries and orderNo are passed with the order unchanged.
     */
    public long updateOrderStockDeduct(MediaItem order, String orderSeries, int orderNo) {
        return database.updateOrderStockDeduct(order,orderSeries,orderNo);
    }

    public Double computeCharge(String key, Integer itemId, String string, String equals) {

        return database.getRating(key,itemId,string,equals);
    }

    public Boolean isMatch(String field, String currentDate, Integer integer) {
        return database.nameExist(field,currentDate,integer);
    }

    /**
     * Despite the name, this returns getCountByName(key, value).
     */
    public int deleteOrderItemsByDate(String key, String value) {
        return database.getCountByName(key,value);
    }

    public ArrayList<CatalogNode> findItemsByThree(String key, String value, String labelKey) {

        return database.findItemsByName(key,value,labelKey);
    }

    // Deletes the order's total item detail rows (osc_order_total_item_detail).
    public long deleteOrderLines(String orderNo, String orderSeries) {
        return new OrderDatabase(context).deleteOrderTotalItemDetails(orderNo,orderSeries);
    }

    // Deletes the order's total detail rows (osc_order_total_detail).
    public int deleteOrderRecords(String orderNo, String orderSeries) {
        return new OrderDatabase(context).deleteOrderTotalDetails(orderNo,orderSeries);
    }
}
