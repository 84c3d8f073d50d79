/*
 * Wraps two local store handlers, an OrderDatabase and an OrderDbHandler, behind one method per
 * query or write. Each of those methods first reads the isDataBringFromWeb boolean resource, then
 * either forwards its arguments unchanged or returns a fixed default; the void deletes simply do
 * nothing. The flag is never cached in a field, so it is read again on every call. A separate path
 * parses rows from a stream: setInputStream and setCallback store what subscribeData later uses,
 * the parse runs on the io scheduler, and results arrive on the Android main thread.
 * updateDraftOrder, insertDraftOrder and insertDraftOrderItems take their input from the session
 * and items fields, so the matching setter must run first.
 */
package app.catalog.sheets2;

import android.content.Context;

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
import app.model.failed.FailedEntry;
import app.order.db.OrderDatabase;
import app.order.db.OrderDbHandler;
import app.order.shipping.ContactCard;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;
import sales.order.sheets.OrderSheetManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

import java.io.InputStream;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Access to the local databases. When data is taken from the web, every call
 * returns an empty default instead.
 */
public class ReportRepository {

    /**
     * Used on every call to read the isDataBringFromWeb flag. It is also passed to the two
     * handlers and to the OrderDatabase, OrderDbHandler and LocalDataStore instances that some
     * methods build per call.
     */
    private Context context;

    /**
     * Handler built once per repository. Most quote, draft-list, report and order-item reads go
     * here, while several tax-rate methods build a fresh OrderDatabase instead.
     */
    private OrderDatabase localStore;
    /**
     * Set only by the two-argument constructor. subscribeData adds its subscription here, so
     * unsubscribing the composite also stops the parse.
     */
    private CompositeSubscription subscriptions;
    /**
     * Second handler built once per repository. Order totals, attributes, tax checks and many of
     * the write methods go through it.
     */
    private OrderDbHandler database;
    /**
     * Read only when the deferred parse actually runs after subscribeData subscribes, not when
     * setInputStream is called.
     */
    private InputStream inputStream;

    /**
     * Passed to subscribe in subscribeData and receives either the parsed row list or the error on
     * the main thread. It is read at the moment subscribeData runs, so a later setCallback does
     * not redirect a parse already started.
     */
    private OrderSheetManager.ValuesCallback callback;



    /**
     * Shared order state used by updateDraftOrder and insertDraftOrder, which take no session argument.
     * Call setSession first, or those calls act on whatever was set last, or on null.
     */
    private MediaItem session;
    /**
     * Draft lines written by insertDraftOrderItems. Call setItems first, since the field is not cleared
     * after a write.
     */
    private ArrayList<CatalogNode> items;


    /**
     * Use this constructor when subscribeData will be called, since only this one stores the
     * CompositeSubscription.
     */
    public ReportRepository(CompositeSubscription subscriptions, Context context) {
        this.subscriptions = subscriptions;
        this.context = context;
        this.localStore = new OrderDatabase(context);
        this.database = new OrderDbHandler(context);
    }
    /**
     * Leaves subscriptions and callback unset. The database methods work as usual, but the stream
     * path relies on the other constructor.
     */
    public ReportRepository(Context context) {

        this.context = context;
        this.localStore = new OrderDatabase(context);
        this.database = new OrderDbHandler(context);
    }


    // Reads the rows of the input stream only once subscribed; failures are emitted as errors.
    private Observable<ArrayList<String[]>> parseStreamAsync() {
        // defer postpones both the CsvReader call and the read of the inputStream field until
        // subscription. The work therefore runs on the scheduler given to subscribeOn, not on the
        // thread that calls subscribeData.
        return Observable.defer(new Func0<Observable<ArrayList<String[]>>>() {
            @Override
            public Observable<ArrayList<String[]>> call() {
                try {
                    // The whole list of rows is emitted as one item, after which the stream
                    // completes.
                    return Observable.just(new CsvReader().loadRows(inputStream));
                } catch (Exception e) {
                    // Any exception from loading the rows becomes an onError signal, which reaches
                    // callback like a normal result.
                    return Observable.error(e);
                }
            }
        });
    }

    /**
     * Call setInputStream and setCallback first. The parse runs on Schedulers.io() and the result
     * is delivered on the Android main thread. Each call subscribes again and reads whatever
     * inputStream holds at that point.
     */
    public void subscribeData() {
        subscriptions.add(parseStreamAsync()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback));
    }

    public void setCallback(OrderSheetManager.ValuesCallback callback) {
        this.callback = callback;
    }

    /**
     * Only stores the reference; nothing is read until the deferred parse runs.
     */
    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * Keeps the caller's object by reference, so edits the caller makes to it before
     * updateDraftOrder or insertDraftOrder are part of the write.
     */
    public void setSession(MediaItem session) {
        this.session = session;
    }

    /**
     * Also stored by reference, so changes made to the list before insertDraftOrderItems are
     * included in what is written.
     */
    public void setItems(ArrayList<CatalogNode> items) {
        this.items = items;
    }


    /**
     * Forwards all ten arguments, in order, to the handler's saveOrderDetails and returns its
     * String. With the web flag set, the result is an empty string and nothing is written.
     */
    public String saveOrderDetails(ArrayList<CatalogNode> items, Product selectedAddress, String paymentStatus, int grandTotal, ArrayList<ContactCard> taxRates, ArrayList<InvoiceItem> orderTotals, ArrayList<InvoiceHeader> orderAttributes, ArrayList<OptionItem> orderTotalDetails, ArrayList<MediaMetadata> customerDetails, ArrayList<DisplayStyle> orderAttributeDetails) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? "" : database.saveOrderDetails(items, selectedAddress, paymentStatus, grandTotal, taxRates, orderTotals, orderAttributes, orderTotalDetails, customerDetails, orderAttributeDetails);
    }

    /**
     * Forwards to the handler's updateOrderDetails, passing billing and shipping as one Pair next
     * to the explicit session. This uses the session argument, not the session field. The web path
     * returns an empty string.
     */
    public String saveOrderWithTotals(MediaItem session, ArrayList<CatalogNode> items, Pair<ArrayList<ContactCard>, String> billingAndShipping, ArrayList<InvoiceItem> orderTotals, ArrayList<InvoiceHeader> orderAttributes, ArrayList<OptionItem> orderTotalDetails, ArrayList<MediaMetadata> customerDetails, ArrayList<DisplayStyle> orderAttributeDetails) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? "" : database.updateOrderDetails(session, items, billingAndShipping, orderTotals, orderAttributes, orderTotalDetails, customerDetails, orderAttributeDetails);
    }

    public int updateOrderStatus(MediaItem session) {
        // This returns the result of updateOrderStatus for the session, or 0 when the data comes
        // from the web.
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.updateOrderStatus(session);
    }

    /**
     * The next four deletes share one shape: both arguments go straight to the handler and its int
     * result is returned, or 0 on the web path. A caller therefore cannot tell a skipped delete
     * from one that matched no rows.
     */
    public int deleteOrderAttributesByDate(String key, String value) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.deleteOrderAttributesByDate(key, value);
    }

    public int deleteOrderAddressesByDate(String startDate, String endDate) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.deleteOrderAddressesByDate(startDate, endDate);
    }

    public int deleteOrderItemsByDate(String key, String value) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.deleteOrderItemsByDate(key, value);
    }

    public int deleteOrderTotalsByDate(String key, String value) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.deleteOrderTotalsByDate(key, value);
    }

    /**
     * The Boolean default is built before the flag is checked. On the web path false is returned,
     * so callers get a plain "not found" answer rather than null.
     */
    public Boolean hasLabel(String status) {
        Boolean result = false;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? result : database.isOrderTotalDetailKeyExist(status);
    }

    /**
     * Reads from localStore, not database. On the web path a new empty list is returned, so
     * callers can iterate the result without a null check.
     */
    public ArrayList<BannerText> findRecords(String email, int customerId) {
        ArrayList<BannerText> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getOrderAddresses(email, customerId);
    }

    public ArrayList<Group> loadAllSettings() {
        ArrayList<Group> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : database.getAllOrderAttributes();
    }

    /**
     * All four strings pass unchanged to getOrdersForRange. For example, with the flag true, any
     * set of arguments returns a fresh empty list and localStore is never queried.
     */
    public ArrayList<MediaItem> findSessions(String sortBy, String order, String search, String filter) {
        ArrayList<MediaItem> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getOrdersForRange(sortBy, order, search, filter);
    }

    /**
     * On the web path this returns a new Group with its default field values, not null; otherwise
     * it returns the handler's getLastOrderAttribute result.
     */
    public Group loadSettings() {
        Group settings = new Group();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? settings : database.getLastOrderAttribute();
    }

    public ArrayList<Attachment> findRecordsByValues(Integer orderId, String paymentDate, String paymentMethod) {
        ArrayList<Attachment> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : database.getOrderAttributeDetails(orderId, paymentDate, paymentMethod);
    }

    /**
     * The number returned is whatever getLastDraftOrderId gives, not a count of rows. It is 0 on
     * the web path.
     */
    public int countAll() {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.getLastDraftOrderId();
    }

    /**
     * Same pattern as loadSettings: a fresh MediaItem on the web path, otherwise the handler's
     * getLastOrder.
     */
    public MediaItem loadSession() {
        MediaItem session = new MediaItem();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? session : database.getLastOrder();
    }

    public OptionItem loadSummary() {
        OptionItem summary = new OptionItem();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? summary : localStore.getLastOrderTotal();
    }

    public long insertDraftOrderItems() {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.insertDraftOrderItems(items);
    }

    public long deleteOrderAddresses(String key, Integer orderId) {
        // The long returned is the result of deleteOrderAddresses.
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.deleteOrderAddresses(key, orderId);
    }

    public long deleteDraftOrderItems(int draftId) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.deleteDraftOrderItems(draftId);
    }

    /**
     * Because the method is void, the web path just returns and the caller gets no sign that
     * nothing was deleted. The local path removes quote addresses through localStore.
     */
    public void deleteRecord(Integer orderId) {
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            localStore.deleteQuoteAddresses(orderId);
        }
    }

    /**
     * session, orderSeries and orderNo pass unchanged to the handler, and its long is returned.
     * The web path returns 0 and changes no stock.
     */
    public long updateOrderStockDeduct(MediaItem session, String orderSeries, int orderNo) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.updateOrderStockDeduct(session, orderSeries, orderNo);
    }

    /**
     * The list goes to the handler as one batch, and the handler's long is returned as it comes.
     */
    public long addOrderTotalDetails(ArrayList<MediaMetadata> list) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.addOrderTotalDetails(list);
    }

    public long insertOrder(MediaItem session) {
        // This runs insertOrder for the given session; updateOrderStockDeduct runs the stock update.
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.insertOrder(session);
    }

    public Boolean hasEntryValue(Integer orderId, String receiptNo, String listingId) {
        Boolean result = false;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? result : database.isOrderAttributeDetailExist(orderId, receiptNo, listingId);
    }

    public ArrayList<OptionItem> loadSummaries() {
        ArrayList<OptionItem> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getAllOrderTotals();
    }

    /**
     * The single string goes to isTaxClassUsedInOrders and that answer is returned, or false on
     * the web path.
     */
    public Boolean hasName(String retailerId) {
        Boolean result = false;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? result : database.isTaxClassUsedInOrders(retailerId);
    }

    public long addOrderAttributes(ArrayList<Group> list) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.addOrderAttributes(list);
    }

    public ArrayList<DisplayStyle> findGroupsByName(String sortBy, int retailerId, String searchValue) {
        ArrayList<DisplayStyle> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : database.getOrderTotalItemDetailsByCode(sortBy, retailerId, searchValue);
    }

    /**
     * Returns the handler's importOrder String. The web path returns an empty string, the same
     * default the other String methods use.
     */
    public String importOrder(MediaItem session, ArrayList<FailedEntry> items) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? "" : database.importOrder(session, items);
    }

    public ArrayList<CatalogNode> findItems(int draftId, String sortBy) {
        ArrayList<CatalogNode> list = new ArrayList<>();
        // The draft id is boxed here because getOrderItems takes the string key first and then an
        // Integer.
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getOrderItems(sortBy, Integer.valueOf(draftId));
    }

    /**
     * Unlike the other reads, this builds a new LocalDataStore from the context on each local call
     * instead of using localStore or database.
     */
    public ArrayList<CatalogNode> findItemsByKey(String email, Integer orderId) {
        ArrayList<CatalogNode> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : new com.elveren.advance_product_catalog.Core.Util.LocalDataStore(context).getOrderItems(email, orderId);
    }

    public int countMatches(String sortBy, String retailerId) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.getOrderCountWithDate(sortBy, retailerId);
    }

    public int deleteOrderAttributeDetailsByOrder(Integer partyId, String customerName) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.deleteOrderAttributeDetailsByOrder(partyId, customerName);
    }

    /**
     * On the web path the result is a boxed 0.0. On the local path the handler's
     * getProductReportTotalForCustomDate value is returned unchanged.
     */
    public Double getTotal(String customerName, String orderDate, String paymentStatus) {
        Double total = 0.0;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? total : database.getProductReportTotalForCustomDate(customerName, orderDate, paymentStatus);
    }

    public Double getSum(String sortBy, String status, String search) {
        Double total = 0.0;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? total : database.getVendorReportTotalForCustomDate(sortBy, status, search);
    }

    public long insertOrderAttributeDetailRows(ArrayList<Attachment> list) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.insertOrderAttributeDetailRows(list);
    }

    public Boolean hasRecord(String filter) {
        Boolean result = false;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? result : database.isTaxClassNameExist(filter);
    }

    /**
     * Writes the session field set by setSession. When the flag is set, the write is skipped and 0
     * is returned.
     */
    public long updateDraftOrder() {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.updateDraftOrder(session);
    }

    public int deleteOrdersById(Integer orderId) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.deleteOrdersById(orderId);
    }

    /**
     * All four arguments go to getTotalStockMovement; the web-path default is 0.0.
     */
    public Double getWeighted(String sku, Integer retailerId, String startDate, String endDate) {
        Double total = 0.0;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? total : database.getTotalStockMovement(sku, retailerId, startDate, endDate);
    }


    public ArrayList<MediaItem> loadSavedSessions() {
        ArrayList<MediaItem> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getOrderDates();
    }

    public ArrayList<MediaItem> loadOpenSessions() {
        ArrayList<MediaItem> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getAllDraftOrders();
    }

    /**
     * deleteEntry removes a quote, deleteById its items and deleteRecord its addresses. Each is a
     * separate call, none triggers the others, and all three silently do nothing on the web path.
     */
    public void deleteEntry(Integer draftId) {
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            localStore.deleteQuote(draftId);
        }
    }

    public void deleteById(Integer draftId) {
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            localStore.deleteQuoteItems(draftId);
        }
    }

    public long updateTaxRate(int id, String name, String rate, String className) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.updateTaxRate(id, name, rate, className);
    }

    /**
     * Reads the same session field as updateDraftOrder, so setSession must run before either of
     * them.
     */
    public long insertDraftOrder() {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.insertDraftOrder(session);
    }

    /**
     * Builds a new OrderDatabase on each local call instead of reusing localStore. The web path
     * returns 0 without constructing one. saveEntries below follows the same approach.
     */
    public long saveAll(ArrayList<ProductItem> list) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : new OrderDatabase(context).insertTaxRates(list);
    }

    public long saveEntries(int id, String code, ArrayList<ProductItem> list) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : new OrderDatabase(context).updateTaxRates(id, code, list);
    }

    public ArrayList<ProductItem> getTaxRates(String filter) {
        ArrayList<ProductItem> list = new ArrayList<>();
        // The flag is read through this context, as in the other methods.
        return (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) ? list : new OrderDatabase(context).getTaxRates(filter);
    }

    public Boolean hasEntry(Integer customerId, String idKey) {
        Boolean result = false;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? result : database.isOrderItemDetailExist(customerId, idKey);
    }

    public long insertOrderTotals(ArrayList<OptionItem> list) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.insertOrderTotals(list);
    }

    public String deleteOrdersByDate(String sortBy, String search) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? "" : database.deleteOrdersByDate(sortBy, search);
    }

    /**
     * Constructs a fresh OrderDbHandler per call rather than reusing the database field. The web
     * path returns an empty string.
     */
    public String getTaxRateName(Integer taxRateId) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? "" : new OrderDbHandler(context).getTaxRateNameByTaxRateId(taxRateId);
    }



    public long deleteDraftOrder(int draftId) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.deleteDraftOrder(draftId);
    }

    public Double getAmount(String transactionId, String transactionDate) {
        Double total = 0.0;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? total : database.getProductReportTotal(transactionId, transactionDate);
    }

    /**
     * The ternary evaluates only one branch, so orderId is unboxed with intValue only on the local
     * path. There, a null orderId throws NullPointerException.
     */
    public Double getValue(String email, Integer orderId) {
        Double total = 0.0;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? total : database.getTotalTaxAmount(email, orderId.intValue());
    }

    public long updateQuote(MediaItem existingSession, ArrayList<CatalogNode> existingItems, Product draftId) {
        // This updates an existing quote, while insertQuote below inserts a new one. Choose
        // between them by whether the quote already exists.
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : localStore.updateQuote(existingSession, existingItems, draftId);
    }

    public long insertQuote(MediaItem newSession, ArrayList<CatalogNode> newItems, Product draftId) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : localStore.insertQuote(newSession, newItems, draftId);
    }

    /**
     * Both date strings pass unchanged to localStore's getCustomerReport, and an empty list is
     * returned on the web path.
     */
    public ArrayList<CatalogNode> findItemsByPair(String orderDate, String orderDate2) {
        ArrayList<CatalogNode> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getCustomerReport(orderDate, orderDate2);
    }

    public ArrayList<MediaItem> findSessionsByName(String transactionDate) {
        ArrayList<MediaItem> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getOrdersByDate(transactionDate);
    }

    /**
     * loadOpenSessions and loadDraftSessions both call localStore.getAllDraftOrders, so they
     * return the same rows.
     */
    public ArrayList<MediaItem> loadDraftSessions() {
        ArrayList<MediaItem> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getAllDraftOrders();
    }

    /**
     * Passes status first, then the two dates, to getProductReport. findItemsByTriple below takes
     * a different argument order, with the date first.
     */
    public ArrayList<CatalogNode> findItemsTriple(String status, String orderDate, String orderDate2) {
        ArrayList<CatalogNode> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getProductReport(status, orderDate, orderDate2);
    }

    public ArrayList<CatalogNode> findItemsByTriple(String orderDate, int customerId, String status) {
        ArrayList<CatalogNode> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getCustomerOrderItems(orderDate, customerId, status);
    }

    public ArrayList<CatalogNode> findItemsById(int draftId) {
        ArrayList<CatalogNode> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getDraftOrderItems(draftId);
    }

    public long deleteOrderTotalItemsByDate(String orderDate, String orderDate2) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.deleteOrderTotalItemsByDate(orderDate, orderDate2);
    }

    public ArrayList<CatalogNode> findItemsByIdList(Integer draftId) {
        ArrayList<CatalogNode> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getQuoteItems(draftId);
    }

    public ArrayList<MediaItem> findSessionsByLimit(String orderDate, int customerId) {
        ArrayList<MediaItem> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getOrdersForCustomer(orderDate, customerId);
    }

    /**
     * On the web path this returns a fresh MediaItem; locally, sortBy and shippingId go to
     * getOrder.
     */
    public MediaItem loadSessionByKey(String sortBy, int shippingId) {
        MediaItem order = new MediaItem();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? order : database.getOrder(sortBy, shippingId);
    }

    public int deleteOrderAttributeDetails(Integer orderId, String key, String value) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.deleteOrderAttributeDetails(orderId, key, value);
    }

    public long deleteOrderTotalDetails(String orderDate, String orderDate2) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : localStore.deleteOrderTotalDetails(orderDate, orderDate2);
    }

    public ArrayList<BannerText> findPagesById(Integer orderId) {
        ArrayList<BannerText> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getQuoteAddresses(orderId);
    }

    public int deleteTaxRatesByClassId(int index) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.deleteTaxRatesByClassId(index);
    }

    public ArrayList<CatalogNode> loadItems() {
        ArrayList<CatalogNode> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getAllOrderItems();
    }

    public int countByName(String id) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.getTaxRateIdByName(id);
    }

    /**
     * Builds a new OrderDbHandler on each local call. The web result of 0 looks the same as a
     * returned id of 0.
     */
    public int countByKey(String key) {
       return context.getResources().getBoolean(R.bool.isDataBringFromWeb)? 0 : new OrderDbHandler(context).getTaxClassIdByName(key);
    }

    /**
     * hasKey and hasKeyValue take the same argument types but call different handler checks,
     * isOrderExists and isOrderTotalDetailExist. Both return false on the web path.
     */
    public Boolean hasKey(String categoryId, Integer parentTaxId) {
        Boolean result = false;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? result : database.isOrderExists(categoryId, parentTaxId);
    }

    public Boolean hasKeyValue(String categoryId, Integer iconId) {
        Boolean result = false;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? result : database.isOrderTotalDetailExist(categoryId, iconId);
    }

    public Double getReportValue(String customerId, String orderDate) {
        Double total = 0.0;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? total : this.database.getVendorReportTotal(customerId, orderDate);
    }

    /**
     * Writes the SectionGroup list through localStore. The web path writes nothing and returns 0.
     */
    public long updateOrderItems(ArrayList<SectionGroup> adList) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : localStore.updateOrderItems(adList);
    }

    public Boolean hasMatch(String categoryId, String orderDate) {
        Boolean result = false;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? result : database.isTaxRateNameExist(categoryId, orderDate);
    }

    public Boolean hasCustomerName(String retailerId, String retailerMobile, Integer customerId) {
        Boolean result = false;
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? result : database.isTaxRateExist(retailerId, retailerMobile, customerId);
    }





    /**
     * findGroups calls getOrderTotalItemDetails without a search value, while findGroupsByName
     * calls the ByCode variant with one.
     */
    public ArrayList<DisplayStyle> findGroups(String sortBy, int retailerId) {
        ArrayList<DisplayStyle> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : database.getOrderTotalItemDetails(sortBy, retailerId);
    }

    public ArrayList<MediaMetadata> findFlags(String sortBy, int orderId) {
        ArrayList<MediaMetadata> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : database.getOrderTotalDetails(sortBy, orderId);
    }

    /**
     * The method returns a primitive double, so the int literal 0 widens to 0.0. The local value
     * comes from localStore's getCustomerOrderTotal.
     */
    public double getRatio(int index, String listingId) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : localStore.getCustomerOrderTotal(index, listingId);
    }

    /**
     * Written as an early return rather than a ternary, but with the same outcome: an empty list
     * when the flag is set, otherwise the result from a new OrderDatabase.
     */
    public ArrayList<ProductItem> findEntriesByPair(String first, String second) {
        ArrayList<ProductItem> list = new ArrayList<>();

        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return list;
        }

        return new OrderDatabase(context).getTaxRatesByClassAndName(first, second);
    }

    /**
     * Unlike the two neighbouring tax-rate reads, this one uses the shared localStore rather than
     * a new OrderDatabase.
     */
    public ArrayList<ProductItem> findRecordsByPayload(ProductInfo productInfo) {
        ArrayList<ProductItem> list = new ArrayList<>();

        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return list;
        }

        return localStore.getTaxRatesForAddress(productInfo);
    }

    public ArrayList<ProductItem> findRecordsById(int parentClassId) {
        ArrayList<ProductItem> list = new ArrayList<>();

        if (context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return list;
        }

        return new OrderDatabase(context).getTaxRatesByClassId(parentClassId);
    }

    /**
     * region is passed unchanged to deleteTaxRate; the web path returns 0.
     */
    public long deleteRows(String region) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.deleteTaxRate(region);
    }

    /**
     * loadAllSessions reads orders through database, loadSessions reads orders through localStore,
     * and loadSessionList reads quotes.
     */
    public ArrayList<MediaItem> loadAllSessions() {
        ArrayList<MediaItem> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : database.getAllOrders();
    }

    public ArrayList<MediaItem> loadSessionList() {
        ArrayList<MediaItem> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getAllQuotes();
    }

    public ArrayList<MediaItem> loadSessions() {
        ArrayList<MediaItem> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getAllOrders();
    }

    /**
     * On the web path this returns a new MediaItem; locally, quoteId goes to getQuote.
     */
    public MediaItem loadSessionById(Integer quoteId) {
        MediaItem order = new MediaItem();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? order : localStore.getQuote(quoteId);
    }

    /**
     * countMatches and countOrders both call getOrderCountWithDate with two strings, so the same
     * pair gives the same count from either method.
     */
    public int countOrders(String first, String second) {
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? 0 : database.getOrderCountWithDate(first, second);
    }

    /**
     * All three strings pass to getOrderItemsForParty in the order given.
     */
    public ArrayList<CatalogNode> findItemsByValues(String first, String second, String third) {
        ArrayList<CatalogNode> list = new ArrayList<>();
        return context.getResources().getBoolean(R.bool.isDataBringFromWeb) ? list : localStore.getOrderItemsForParty(first, second, third);
    }


}
