/*
 * Gives callers one object for the order, session and catalog storage calls of ReportRepository;
 * most public methods pass their arguments straight to one repository method and return its result
 * unchanged. A shared repository, database, is built once from the Context in the constructor,
 * while several methods build a fresh ReportRepository from the same Context for a single call.
 * Two flows read state set earlier on this object: setCurrentItem must run before updateDraftOrder
 * or insertDraftOrder, and setSections before save. loadItemsWithPages combines calls, reading
 * matching sessions and then attaching each one's page records.
 */
package app.cache.store;

import android.content.Context;

import androidx.core.util.Pair;

import app.catalog.sheets2.ReportRepository;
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
import app.catalog.model.Product;
import app.catalog.model.ProductInfo;
import app.model.failed.FailedEntry;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;
import app.order.shipping.ContactCard;

import java.util.ArrayList;

public class CacheStore {
    /**
     * Kept after construction so that the methods needing their own ReportRepository can create
     * one from it.
     */
    private Context context;
    /**
     * Created once in the constructor and used by every method that does not build its own
     * repository; setSession and setItems are never called on it here, so it carries no current
     * item or section list.
     */
    private ReportRepository database;
    /**
     * List handed over by setSections and passed to a fresh repository in save; null until
     * setSections runs, and stored by reference, so later changes the caller makes to the same
     * list are seen by save.
     */
    private ArrayList<CatalogNode> sections;
    /**
     * Held only for updateDraftOrder and insertDraftOrder; it stays null until setCurrentItem is
     * called.
     */
    private MediaItem current;

    /**
     * The repository is built from the Context at once, and the same Context is reused later for
     * the per-call repositories.
     */
    public CacheStore(Context context) {
        this.context = context;
        database = new ReportRepository(context);

    }

    /**
     * The load methods below differ only in which repository query they run; each returns the
     * repository's list as is, without copying or filtering it.
     */
    public ArrayList<MediaItem> loadAllItems() {
        return database.loadAllSessions();
    }

    public ArrayList<MediaItem> loadRecentItems() {
        return database.loadSessionList();
    }

    public ArrayList<MediaItem> loadSavedItems() {
        return database.loadSavedSessions();
    }

    public ArrayList<MediaItem> loadItems() {
        return database.loadSessions();
    }

    public ArrayList<MediaItem> loadItemsByName(String value) {
        return database.findSessionsByName(value);
    }

    /**
     * Passes key and count through to findSessionsByLimit; count gets no range check here.
     */
    public ArrayList<MediaItem> loadItemsPaged(String key, int count) {
        return database.findSessionsByLimit(key, count);

    }

    public MediaItem loadSessionById(Integer recordId) {
        return database.loadSessionById(recordId);
    }

    /**
     * Returns the long that insertOrder gives back; this class does not inspect it.
     */
    public long insertOrder(MediaItem item) {
        return database.insertOrder(item);
    }

    /**
     * Three delete entry points follow, each forwarding the key to a different repository method:
     * deleteEntry, deleteById and deleteRecord. Pick by the repository call wanted, since they are
     * not aliases of one another.
     */
    public void deleteById(Integer key) {
        database.deleteEntry(key);
    }

    public void deleteItem(Integer recordId) {
        database.deleteById(recordId);
    }

    public void clearById(Integer key) {
        database.deleteRecord(key);
    }

    /**
     * Stores the item by reference for the next updateDraftOrder or insertDraftOrder; calling it
     * again replaces the item those calls will use.
     */
    public void setCurrentItem(MediaItem item) {
        current = item;
    }

    /**
     * Builds a new repository, gives it current as its session and only then updates, so the
     * session is in place before updateDraftOrder runs. Using a new instance keeps current off the
     * shared database.
     */
    public long updateDraftOrder() {
        ReportRepository repository = new ReportRepository(context);
        repository.setSession(current);
        return repository.updateDraftOrder();
    }

    /**
     * Reads sessions through findSessions with timeX, timeY, query and an empty fourth argument,
     * then fills in each session's page records.
     */
    public ArrayList<MediaItem> loadItemsWithPages(String timeX, String timeY, String query) {
        ArrayList<MediaItem> items = new ArrayList<>();
        items = database.findSessions(timeX, timeY, query, "");
        for (int i = 0; i < items.size(); i++) {
            ArrayList<BannerText> pages = new ArrayList<>();
            // Page records are looked up by the item's content and index; getContent turns a null
            // content into an empty string, so that key is never null, while getIndex may still be
            // null.
            pages = database.findRecords(items.get(i).getContent(), items.get(i).getIndex());
            // Pages are set only when the lookup gives a non-empty list; for a null or empty
            // result the item keeps the pages it already had. Example: with three sessions where
            // only the first and third have records, the second is left untouched and its getPages
            // returns an empty list if nothing set it.
            if (pages != null) {
                if (pages.size() > 0) {
                    items.get(i).setPages(pages);
                }
            }

        }
        return items;
    }

    /**
     * Reads draft sessions through a new repository built from the stored Context instead of the
     * shared one.
     */
    public ArrayList<MediaItem> loadStoredItems() {
        return new ReportRepository(context).loadDraftSessions();
    }

    public MediaItem loadSession(String tag, int index) {
        return database.loadSessionByKey(tag, index);
    }

    public MediaItem getLastSession() {
        return database.loadSession();
    }

    /**
     * Same repository query as loadItemsWithPages but with the caller's fourth argument and no
     * page lookup, so the items carry only what findSessions filled in.
     */
    public ArrayList<MediaItem> searchItems(String key, String start, String end, String filter) {
        return database.findSessions(key, start, end, filter);
    }

    /**
     * Same pattern as updateDraftOrder: a new repository scoped to current.
     */
    public long insertDraftOrder() {
        ReportRepository repository = new ReportRepository(context);
        repository.setSession(current);
        // Unlike updateDraftOrder this inserts; both read the same current field, so one
        // setCurrentItem can feed either call.
        return repository.insertDraftOrder();
    }

    /**
     * Counts through a new repository instead of database.
     */
    public int countAll() {
        return new ReportRepository(context).countAll();
    }

    public int countItems(String tag, String date) {
        return database.countOrders(tag, date);
    }

    /**
     * Runs the repository's deleteOrderAddressesByDate with the two bounds and hands back its int;
     * no counting happens in this class.
     */
    public int countByFromTo(String from, String to) {
        return database.deleteOrderAddressesByDate(from, to);
    }

    /**
     * Like the method above, this and the next two return the result of a repository delete call
     * (deleteOrderTotalDetails, deleteOrderAddresses, deleteRows) as a long.
     */
    public long getItemsCountByDate(String start, String end) {
        return database.deleteOrderTotalDetails(start, end);
    }

    public long getEntriesCount1(String value, Integer status) {
        return database.deleteOrderAddresses(value, status);
    }

    public long getTotalByKey(String key) {
        return database.deleteRows(key);
    }

    /**
     * Passes the item to updateOrderStatus and returns that call's int.
     */
    public int countEntries(MediaItem item) {
        return database.updateOrderStatus(item);
    }


    /**
     * Overload picked by parameter types: two Strings reach deleteOrderAttributesByDate, whereas a
     * MediaItem reaches updateOrderStatus.
     */
    public int countEntries(String first, String second) {
        return database.deleteOrderAttributesByDate(first, second);
    }

    public int countMatches(String first, String second) {
        return database.countMatches(first, second);
    }

    /**
     * This and the next two write list-shaped rows through the repository, each with its own
     * element type, and return the repository's long.
     */
    public long getTotalCountMediaItemJsonModelList(ArrayList<MediaMetadata> list) {
        return database.addOrderTotalDetails(list);
    }

    public long getTotalCountByElementItems(ArrayList<OptionItem> items) {
        return database.insertOrderTotals(items);
    }

    public long getTotalCountByAttachments(ArrayList<Attachment> list) {
        return database.insertOrderAttributeDetailRows(list);
    }

    /**
     * Same arguments as the method below, but this one runs updateQuote while the X variant runs
     * insertQuote; choose by whether the quote should be updated or inserted.
     */
    public long getTotalCountByElementItemxs(MediaItem item, ArrayList<CatalogNode> list, Product particular) {
        return database.updateQuote(item, list, particular);
    }

    public long getTotalCountByElementItemxsX(MediaItem item, ArrayList<CatalogNode> list, Product particular) {
        return database.insertQuote(item, list, particular);
    }

    public long updateOrderStockDeduct(MediaItem session, String orderSeries, int orderNo) {
        return database.updateOrderStockDeduct(session, orderSeries, orderNo);
    }


    public long updateTaxRate(int id, String name, String rate, String className) {
        return database.updateTaxRate(id, name, rate, className);
    }

    /**
     * Removes a draft order row by rowId through a new repository and returns that call's long.
     */
    public long getTotalCountByInvoiceItemsX(int rowId) {
        return new ReportRepository(context).deleteDraftOrder(rowId);
    }

    /**
     * Saves the whole list in one call on a fresh repository; the list is handed over as given.
     */
    public long insertAllNewProducts(ArrayList<ProductItem> particulars) {
        return new ReportRepository(context).saveAll(particulars);
    }

    public ArrayList<ProductItem> getNewProductsByPage(int page) {
        new ArrayList<ProductItem>();
        return database.findRecordsById(page);
    }

    public int getNewProductCount(String column) {
        return new ReportRepository(context).countByName(column);
    }

    public ArrayList<BannerText> getPageById(Integer id) {
        return database.findPagesById(id);
    }

    /**
     * Reuses the findRecords query that loadItemsWithPages applies per session, here with a
     * caller-chosen day and count.
     */
    public ArrayList<BannerText> getPageByPageN(String day, int count) {
        return database.findRecords(day, count);
    }

    public int getPageCountBySession(String key) {
        return database.countByKey(key);
    }


    public String getNameById(Integer id) {
        return new ReportRepository(context).getTaxRateName(id);
    }

    /**
     * Runs deleteOrdersById rather than a count query, so its int is whatever that call returns.
     */
    public int getPageCountBySessionId(Integer key) {
        return database.deleteOrdersById(key);
    }

    public ArrayList<ProductItem> getTaxRates(String filter) {
        new ArrayList<ProductItem>();
        return database.getTaxRates(filter);

    }

    /**
     * Returns a boxed Boolean straight from hasRecord; unboxing it into a boolean would fail if
     * the repository returned null.
     */
    public Boolean containsDisplayByDate(String day) {
        return database.hasRecord(day);
    }


    /**
     * Writes the image groups through the repository's updateOrderItems.
     */
    public long insertImages(ArrayList<SectionGroup> images) {
        return database.updateOrderItems(images);
    }

    /**
     * Plural loaders return lists of all settings or summaries; getFormsTitle and getGroups return
     * the single record from loadSummary and loadSettings.
     */
    public ArrayList<Group> getAllGroups() {
        return database.loadAllSettings();
    }

    public ArrayList<OptionItem> getAllFormsTitle() {
        return database.loadSummaries();
    }

    public OptionItem getFormsTitle() {
        return database.loadSummary();

    }

    public Group getGroups() {
        return database.loadSettings();

    }

    /**
     * findItems overloads are chosen by argument types: an Integer and two Strings return
     * Attachment rows, while the other forms return CatalogNode lists from different repository
     * queries.
     */
    public ArrayList<Attachment> findItems(Integer ids, String first, String last) {
        return database.findRecordsByValues(ids, first, last);
    }

    public ArrayList<ProductItem> findEntries(String titleX, String titleY) {
        new ArrayList<ProductItem>();
        return database.findEntriesByPair(titleX, titleY);
    }

    public ArrayList<ProductItem> findEntries(ProductInfo meta) {
        return database.findRecordsByPayload(meta);
    }

    /**
     * findItems(String, Integer) and findItems(int, String) differ only in argument order and
     * types but call findItemsByKey and findItems respectively; a call such as findItems(2, "x")
     * picks the int-first form.
     */
    public ArrayList<CatalogNode> findItems(String tag, Integer group) {
        return database.findItemsByKey(tag, group);
    }

    public ArrayList<CatalogNode> findItems(String x, String y, String z) {
        return database.findItemsTriple(x, y, z);
    }

    public ArrayList<CatalogNode> findItems(int group, String name) {
        return database.findItems(group, name);
    }

    public ArrayList<CatalogNode> findItems(int group) {
        new ArrayList<CatalogNode>();
        return database.findItemsByIdList(group);
    }

    public ArrayList<CatalogNode> findItems(String tagX, String tagY) {
        return database.findItemsByPair(tagX, tagY);
    }

    public ArrayList<CatalogNode> findItems() {
        return database.loadItems();
    }

    /**
     * Returns the String from deleteOrdersByDate; the label comes entirely from the repository.
     */
    public String getLabel(String first, String last) {
        return database.deleteOrdersByDate(first, last);
    }

    public Boolean containsRecord(String first, String last) {
        return database.hasMatch(first, last);
    }

    public ArrayList<MediaMetadata> getExistingTags(String location, int status) {
        return database.findFlags(location, status);
    }

    /**
     * Uses a fresh repository; rowId and name are passed together with the list to saveEntries.
     */
    public long insertEntries(int rowId, String name, ArrayList<ProductItem> particulars) {
        return new ReportRepository(context).saveEntries(rowId, name, particulars);
    }

    public ArrayList<DisplayStyle> findTags(String category, int id, String value) {
        return database.findGroupsByName(category, id, value);
    }

    public ArrayList<DisplayStyle> findTags(String category, int id) {
        return database.findGroups(category, id);
    }

    public Boolean containsItemByName(Integer group, String name) {
        return database.hasEntry(group, name);
    }

    public Boolean containsEntry(Integer rowId, String first, String last) {
        return database.hasEntryValue(rowId, first, last);
    }

    /**
     * The Double-returning lookups are boxed; a null from the repository reaches the caller
     * unchanged.
     */
    public Double getRating1(String title, String value) {
        return database.getAmount(title, value);
    }

    public Double getRatingSum(String first, String last) {
        return database.getReportValue(first, last);
    }

    public Double getRating(String code, Integer id, String first, String last) {
        return database.getWeighted(code, id, first, last);
    }

    public Boolean contains(String title) {
        return database.hasLabel(title);
    }

    public Boolean containsRecord(String title) {
        return database.hasName(title);
    }

    /**
     * countItems(int) runs deleteTaxRatesByClassId while countItems(String, String) runs
     * countOrders; the argument types decide which one executes.
     */
    public int countItems(int i) {
        return database.deleteTaxRatesByClassId(i);
    }

    /**
     * This and the next method pass the same pair of strings to deleteOrderItemsByDate and
     * deleteOrderTotalsByDate respectively.
     */
    public int getCountByName(String one, String two) {
        return database.deleteOrderItemsByDate(one, two);
    }

    public int countByName(String one, String two) {
        return database.deleteOrderTotalsByDate(one, two);
    }

    public Double getRatingSum(String code, String name, String value) {
        return database.getSum(code, name, value);
    }

    public Double getRatingAverage(String code, String name, String value) {
        return database.getTotal(code, name, value);
    }

    /**
     * Must be called before save; the list is stored by reference and stays in place for later
     * save calls.
     */
    public void setSections(ArrayList<CatalogNode> sections) {
        this.sections = sections;
    }

    /**
     * Hands the stored sections to a new repository through setItems before insertDraftOrderItems,
     * so the list must be set first; with no prior setSections the repository receives null.
     */
    public long save() {
        ReportRepository repository = new ReportRepository(context);
        repository.setItems(sections);
        return repository.insertDraftOrderItems();
    }

    /**
     * This overload uses the shared database, unlike insertEntries(int, String, list), which
     * builds a new repository.
     */
    public long insertEntries(ArrayList<Group> groups) {
        return database.addOrderAttributes(groups);
    }

    /**
     * Forwards all ten arguments in the same order to saveOrderDetails and returns its String; the
     * lists are passed as given.
     */
    public String buildReport(ArrayList<CatalogNode> nodes, Product product, String key, int index,
            ArrayList<ContactCard> contacts, ArrayList<InvoiceItem> invoiceItems, ArrayList<InvoiceHeader> headers,
            ArrayList<OptionItem> options, ArrayList<MediaMetadata> tags, ArrayList<DisplayStyle> styles) {
        return database.saveOrderDetails(nodes, product, key, index, contacts, invoiceItems, headers, options, tags, styles);
    }

    /**
     * Takes a MediaItem and a Pair of contacts with a String instead of the product, key and
     * index, and routes to saveOrderWithTotals.
     */
    public String buildReport(MediaItem item, ArrayList<CatalogNode> nodes,
            Pair<ArrayList<ContactCard>, String> contacts, ArrayList<InvoiceItem> invoiceItems,
            ArrayList<InvoiceHeader> headers, ArrayList<OptionItem> options, ArrayList<MediaMetadata> tags,
            ArrayList<DisplayStyle> styles) {
        return database.saveOrderWithTotals(item, nodes, contacts, invoiceItems, headers, options, tags, styles);
    }

    /**
     * The third overload passes only the item and the failed entries, to importOrder.
     */
    public String buildReport(MediaItem item, ArrayList<FailedEntry> failedEntries) {
        return database.importOrder(item, failedEntries);
    }

    public Double getItemAverage(String code, Integer status) {
        return database.getValue(code, status);
    }

    /**
     * Returns a primitive double while the other numeric lookups return boxed Double.
     */
    public double getAverage(int id, String name) {
        return database.getRatio(id, name);
    }

    /**
     * Uses a fresh repository and returns the long from deleteDraftOrderItems for the given code.
     */
    public long getTotalById(int code) {
        return new ReportRepository(context).deleteDraftOrderItems(code);
    }

    /**
     * The public name differs from the repository call: this returns
     * database.deleteOrderTotalItemsByDate(code, name), which deletes rather than sums.
     */
    public long sumById(String code, String name) {
        return database.deleteOrderTotalItemsByDate(code, name);
    }

    /**
     * Two ways to reach the order attribute detail calls: by rowId and sessionId here, or by rowId
     * and a first/last pair in the next method.
     */
    public int countById(Integer rowId, String sessionId) {
        return database.deleteOrderAttributeDetailsByOrder(rowId, sessionId);
    }

    public int countByRange(Integer rowId, String first, String last) {
        return database.deleteOrderAttributeDetails(rowId, first, last);
    }

    public ArrayList<CatalogNode> findItemsById(Integer rowId) {
        return database.findItemsById(rowId);
    }

    public ArrayList<CatalogNode> findItemsByName(String x, String y, String z) {
        return database.findItemsByValues(x, y, z);
    }

    public ArrayList<CatalogNode> findItems(String sessionId, int rowId, String code) {
        return database.findItemsByTriple(sessionId, rowId, code);
    }

    /**
     * The existence checks below return boxed Boolean values from the repository without replacing
     * a null.
     */
    public Boolean containsByStatus(String code, Integer status) {
        return database.hasKey(code, status);
    }

    public Boolean containsByCode(String code, Integer rowId) {
        return database.hasKeyValue(code, rowId);
    }

    public Boolean nameExist(String code, String title, Integer rowId) {
        return database.hasCustomerName(code, title, rowId);
    }
}
