/*
 * Runs product import and product-code assignment, barcode checks, group-tier rate lookup and cart
 * preparation over a CatalogRepository, and forwards many plain queries to it. Setters fill
 * instance state that later calls read: tierId for saveAndGetId, items for saveGroupItems and
 * getIdOfCode, names, mode, quoteId, orderNumber, taxId and enabled for prepareImport. The static
 * importing flag is shared by every instance. Imports register codes, settle each product's code,
 * then hand barcodes to validateProduct and image URLs to the catalog sync queue, collecting
 * failures in a caller-supplied list. Rate lookup expands "All Groups" tiers, sorts tiers by
 * quantity threshold and walks them with isWithinTier and findHighRate.
 */
package app.pricing;

import android.content.Context;
import android.util.Log;

import androidx.core.util.Pair;

import app.catalog.data2.CatalogRepository;
import app.stock.manager.model.InvoiceItem;
import app.catalog.store.ImageStore;
import app.catalog.attribute.model.ProductAttribute;
import app.catalog.store.sync.CatalogSyncManager;
import app.catalog.model3.ValueBag;
import app.catalog.model.JsonPayload;
import app.customer.sync.CustomerSyncManager;
import app.model.failed.FailedEntry;
import app.order.shipping.AccountProfile;
import app.order.shipping.CountedItem;
import app.order.shipping.FlaggedRecord;
import app.order.shipping.ItemRecord;
import app.facade.DataFacade;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class ProductManager {

    private CatalogRepository database;
    private Context context;
    /**
     * Static, so setImporting on any instance changes the value that every instance passes to the
     * cart manager in prepareImport.
     */
    public static Boolean importing = false;

    /**
     * orderNumber and taxId are the order reference and id that prepareImport passes to the cart
     * manager when quoteId is 0. They are only set through their setters.
     */
    private String orderNumber;
    private Integer taxId;
    private int tierId;
    /**
     * A nonzero quoteId makes prepareImport use the "quote" reference with this id in the
     * sales-order branch. The default of 0 selects orderNumber and taxId instead.
     */
    private int quoteId;
    /**
     * Handed to a fresh repository by saveGroupItems and getIdOfCode, so setItems has to run
     * before either of them.
     */
    private ArrayList<FlaggedRecord> items;
    /**
     * Passed to database.prepareRows by prepareImport. It stays null until setNames is called.
     */
    private ArrayList<String> names;
    /**
     * prepareImport runs cart updates only when this equals "update". The empty default skips
     * every update branch.
     */
    private String mode = "";
    /**
     * Forwarded to the cart manager in prepareImport. setBarcodeEnabled changes it.
     */
    private Boolean enabled = true;
    /**
     * Receives the image attribute records built by saveImageRecord during imports.
     */
    private CatalogSyncManager imageQueue;
    /**
     * Supplies the counted items that findRateForGroup copies an "All Groups" tier onto.
     */
    private CustomerSyncManager groupStore;

    /**
     * Keeps one repository for most calls. Several methods below build a fresh CatalogRepository
     * per call instead of using this one.
     */
    public ProductManager(Context context){
        this.context = context;
        database = new CatalogRepository(context);
        imageQueue = new CatalogSyncManager(context);
        groupStore = new CustomerSyncManager(context);
    }

    /**
     * Returns (inserted id, message). id 0 with the barcode_validation message means the barcode
     * was rejected and a FailedEntry was appended to errors. An empty message means the barcode
     * was inserted or already matched. The result can also be null, as traced below. Both import
     * methods ignore the return value and rely only on the appended errors.
     */
    public Pair<Long,String> validateProduct(AccountProfile request, Boolean status, ArrayList<FailedEntry> errors){
        // status means the caller already found the barcode stored. importProducts and
        // addSingleProduct pass exactly isBarcodeUsed(token).
        if(status){
            // getProductCodeForBarcode and getSkuForBarcode return "" for an unused barcode, but
            // here the barcode is known to be used, so both hold the stored product's values.
            if (database.isBarcodeUsed(request.getToken())){
                String secondCell = getProductCodeForBarcode(request.getToken());
                String firstCell = getSkuForBarcode(request.getToken());

                // The stored code matches the request's code. Example: barcode X stored for code
                // "ABC" and the request also carries "ABC". With a matching identifier the result
                // is (0, "") and nothing is written. A null request code makes equals false and
                // falls through to the rejection.
                if(secondCell.equals(request.getSuffix())){
                    if(firstCell.equals(request.getIdentifier())) {
                        return new Pair<>(0L, "");
                    }
                    // Same code but a different identifier gives null rather than a Pair, and
                    // nothing is written or reported.
                    return null;
                }
                // The barcode belongs to a different product code. The request is rejected with
                // the label appended to the message, and nothing is inserted.
                if (database.isBarcodeUsed(request.getToken())){
                    String message = MainActivity.instance.getString(R.string.barcode_validation) + " " + request.getLabel();
                    FailedEntry failedProduct = new FailedEntry();
                    failedProduct.setProductName(request.getLabel());
                    failedProduct.setFailedEntry(message);
                    errors.add(failedProduct);

                    // An id of 0 tells the caller that no row was inserted.
                    long id = 0;
                    String message2 = MainActivity.instance.getString(R.string.barcode_validation);
                    return new Pair<>(id, message2);
                }
                else {
                    long id = database.insertProfile(request);
                    return new Pair<>(id,"");
                }

            }else {
                // Reached when the caller said the barcode was used but the repository no longer
                // finds it. If the stored code lookup still equals the request code, the row is
                // inserted and a failure entry is also recorded, so the result carries both a real
                // id and the message.
                if(database.getProductCodeOf(request.getToken()).equals(request.getSuffix())){
                    long id = database.insertProfile(request);

                    String message = MainActivity.instance.getString(R.string.barcode_validation) + " " + request.getLabel();
                    FailedEntry failedProduct = new FailedEntry();
                    failedProduct.setProductName(request.getLabel());
                    failedProduct.setFailedEntry(message);
                    errors.add(failedProduct);

                    String message2 = MainActivity.instance.getString(R.string.barcode_validation);
                    return new Pair<>(id, message2);
                }
                else {
                    long id = database.insertProfile(request);
                    return new Pair<>(id, "");
                }
            }
        } else  {
            // The caller found the barcode unused. A repeat check that now finds it used still
            // rejects the barcode instead of inserting.
            if (database.isBarcodeUsed(request.getToken())){
                String message = MainActivity.instance.getString(R.string.barcode_validation) + " " + request.getLabel();
                FailedEntry failedProduct = new FailedEntry();
                failedProduct.setProductName(request.getLabel());
                failedProduct.setFailedEntry(message);
                errors.add(failedProduct);

                long id = 0;
                String message2 = MainActivity.instance.getString(R.string.barcode_validation);
                return new Pair<>(id, message2);
            }else {
                // The barcode is free, so it is inserted and the new row id is returned with an
                // empty message.
                long id = database.insertProfile(request);
                return new Pair<>(id, "");
            }
        }
    }



    public void setBarcodeEnabled(Boolean status){
        this.enabled = status;
    }
    public void setTierId(int tierId){
        this.tierId = tierId;
    }
    public ArrayList<ValueBag> getCategories() {
        return database.getTaxRates();
    }
    public Boolean isProductAvailable(String code) {
        return database.isProductActive(code);
    }
    public boolean isCodeRegistered(String code){
         return database.codeExists(code);
    }
    public int getCountByCode(String code){
        return database.countByCode(code);
    }
    public ArrayList<AccountProfile> getAllProducts() {
        return  database.getProductsWithCode();
    }
    public ArrayList<ItemRecord> getAllTierPrices(){
        return  database.getAllTierPrices();
    }
    public String getDescriptionOf(String id){
        return database.getFirstCell(id);
    }
    /**
     * Returns "" when the barcode is not stored, so callers can call equals on the result without
     * a null check. isBarcodeUsed runs twice, once only for the log line.
     */
    public String getProductCodeForBarcode(String barcode){
        Log.d("checkifBarcodeExist", "" + database.isBarcodeUsed(barcode));
        String productCode = "";
        if(database.isBarcodeUsed(barcode)) {
            productCode = database.getProductCodeOf(barcode);
        }
        Log.d("productCode", "" + productCode);
        return productCode;
    }
    /**
     * Same lookup as getProductCodeForBarcode but reads the product name, returning "" for an
     * unknown barcode. validateProduct compares this value with the request identifier.
     */
    public String getSkuForBarcode(String barcode){
        Log.d("checkifBarcodeExist", "" + database.isBarcodeUsed(barcode));
        String productCode = "";
        if(database.isBarcodeUsed(barcode)) {
            productCode = database.getProductNameOf(barcode);
        }
        Log.d("productCode", "" + productCode);
        return productCode;

    }
    public int countProductsInGroup(String code){
        return database.getCellCount(code);
    }

    public int countProductsInCategory(String code){
        return database.countRowsOf(code);
    }

    public AccountProfile getProductByCode(String code) {
        return database.getNameOf(code);
    }

    public ArrayList<String> getProductNames(String code) {
        return database.getUnitsFor(code);
    }

    /**
     * When the isDataBringFromWeb resource flag is true, the local database is not queried and an
     * empty list is returned.
     */
    public ArrayList<Integer> getProductIds(String code) {
        ArrayList<Integer> id = new ArrayList<Integer>();
        if(!context.getResources().getBoolean(R.bool.isDataBringFromWeb)){
            id = database.listIds(code);
        }
        return id;
    }

    /**
     * Uses a new repository instance rather than the shared field.
     */
    public ArrayList<AccountProfile> loadProductsByGroup(String code) {
        return new CatalogRepository(context).findItem(code);
    }

    public ArrayList<ItemRecord> getTierPricesByCode(String code) {
        return database.getItemRecords(code);
    }

    public boolean isProductLinked(String code){
        return new CatalogRepository(context).isAvailable(code);
    }

    public Boolean checkGroupExists(String code) {
        return database.isFlagged(code);
    }

    public void setMode(String mode){
        this.mode = mode;
    }
    public void setOrderNumber(String orderNumber){
        this.orderNumber = orderNumber;
    }
    /**
     * Writes whatever list setItems last stored through a new repository, then returns the
     * repository's saveWishlist result for the code.
     */
    public long saveGroupItems(String code) {
       CatalogRepository database = new CatalogRepository(context);
       database.setFlaggedRecords(items);
       return database.saveWishlist(code);
    }

    // Only the last tier in the list decides the result.
    private Boolean hasDefaultTier(ArrayList<ItemRecord> myList) {
        // Runs over the full list and overwrites the flag on each pass, so an empty list yields
        // false. pickRateFromTiers sorts by timestamp first, so the last entry holds the largest
        // threshold. Example: [1, 1] gives true and [1, 5, 10] gives false.
        Boolean hasDefault = false;
        int size = myList.size();
        if (size > 0) {
            for (int i = 0; i < myList.size(); i++) {
                hasDefault = myList.get(i).getTimestamp() == 1;
            }
        }
        return hasDefault;
    }


    public int indexOfPair(String column, String value){
        return database.indexOfPair(column,value);
    }

    public int getProductCountFor(String name,String limit){
        return database.getMatchingCount(name,limit);
    }

    public ArrayList<ItemRecord> getTierPricesFor(String groupName, String limit){
        return database.getItemRecordsBetween(groupName, limit);
    }

    /**
     * Pushes tierId into the repository before reading the count, so setTierId must run first. The
     * default of 0 is used otherwise.
     */
    public int saveAndGetId(){
        database.setSelectedIndex(tierId);
        return database.getSelectedCount();
    }

    /**
     * Runs the same repository query as countMatching.
     */
    public int countMatchingProducts(String groupName, String limit){
        return database.countMatchingItems(groupName, limit);
    }

    public ArrayList<String> getAllGroupNames(){
        return database.getUnitList();
    }

    public long getProductIdFor(String label){
        return new CatalogRepository(context).getAmount(label);
    }

    public long getBarcodeCountFor(String barcode){
        return new CatalogRepository(context).getLongValue(barcode);
    }

    public long getPriceOf(int id){
        return database.getPriceOf(id);
    }

    public void setQuoteId(int quoteId){
        this.quoteId = quoteId;
    }

    public int getTotalProducts(){
        return database.getLocalRowCount();
    }

    public int getTotalGroups(){
        return database.getPaymentCount();
    }

    public Boolean isProductUnique(String code){
        return database.isUniqueCode(code);
    }

    public int countMatching(String name, String limit){
        return database.countMatchingItems(name, limit);
    }

    public void setItems(ArrayList<FlaggedRecord> items){
        this.items = items;
    }

    /**
     * Counterpart of saveGroupItems that calls updateWishlist. It also depends on items being set
     * beforehand.
     */
    public long getIdOfCode(String code){
        CatalogRepository database = new CatalogRepository(context);
        database.setFlaggedRecords(items);
        return database.updateWishlist(code);
    }

    public Boolean isBarcodeRegistered(String code){
        return database.isLinked(code);
    }

    public int getMaxCode(){
        return database.getDiscountCount();
    }

    public String findCodeByGroup(String groupName, String code){
        return database.getFieldValue(groupName,code);
    }

    public int countProductsInTaxClass(int taxClassId){
        return database.countProductsInTaxClass(taxClassId);
    }

    public  void setTaxId(Integer taxId){
        this.taxId = taxId;
    }

    /**
     * Assigns the static field, so the value applies to all ProductManager instances, not just
     * this one.
     */
    public void setImporting(Boolean importing){
        this.importing = importing;
    }

    /**
     * The rate argument is not forwarded. The repository is always queried with true.
     */
    public ArrayList<AccountProfile> fetchProductsWithRate(String key, Boolean rate) {
        return database.getProductsByCategory(key,true);
    }

    /**
     * tierId serves twice: as the limit for getItemRecordsBetween and as the group name that
     * pickRateFromTiers passes to findHighRate. qty must be a numeric string, because it is later
     * parsed with Integer.parseInt and Long.parseLong.
     */
    public String findRateForGroup(String tierId, String qty, String groupName, String defaultRate,Integer rateId,Float customerRate) {
        ArrayList<FailedEntry> table = new ArrayList<FailedEntry>();
        ArrayList<ItemRecord> groupPriceList = database.getItemRecordsBetween(groupName, tierId);
        Log.d("groupPriceList", "getTierListByGroup" + groupPriceList);

        // Each "All Groups" row is replaced by one copy per counted item. Each copy takes the
        // item's label and quantity and the tier's threshold, rate, name and note, with owner
        // "Low". Example: [AG(ts 5), B] with items G1 and G2 becomes [B, G1(5, Low), G2(5, Low)].
        for(int i = 0; i < groupPriceList.size(); i++){
            if(groupPriceList.get(i).getTitle().equals("All Groups")){
                long tierPrice = groupPriceList.get(i).getTimestamp();
                Double tierRate = groupPriceList.get(i).getScore();
                String tierId1 = groupPriceList.get(i).getName();
                String groupsName = groupPriceList.get(i).getNote();

                ArrayList<CountedItem> gpList = new ArrayList<CountedItem>();
                // The counted items are reloaded from groupStore for every "All Groups" row found.
                gpList = groupStore.loadCountedItems();
                for(int j = 0; j < gpList.size(); j++){
                    ItemRecord item = new ItemRecord();
                    item.setTitle(gpList.get(j).getLabel());
                    item.setCount(gpList.get(j).getQuantity());
                    item.setTimestamp(tierPrice);
                    item.setScore(tierRate);
                    item.setName(tierId1);
                    item.setNote(groupsName);
                    item.setOwner("Low");
                    groupPriceList.add(item);
                }
                // The copies were appended at the end. Removing the row and stepping i back makes
                // the row that shifted into slot i get checked next.
                groupPriceList.remove(i);
                i--;
            }
        }
        return pickRateFromTiers(groupPriceList, qty, defaultRate, customerRate, tierId);
    }

    /**
     * Returns the rate for quantity as a string, or null when the list is empty. The groupName
     * argument only reaches findHighRate. Each index k gets a quantity band built from
     * neighbouring thresholds, and the first band that contains the quantity decides the result.
     */
    private String pickRateFromTiers(ArrayList<ItemRecord> groupPriceList, String quantity, String defaultRate, Float customerRate, String groupName) {
        // Sorts ascending by timestamp, which acts as each tier's quantity threshold. The band
        // rules below depend on this order.
        Collections.sort(groupPriceList, new Comparator<ItemRecord>() {
            @Override
            public int compare(ItemRecord lhs, ItemRecord rhs) {
                return lhs.getTimestamp() < rhs.getTimestamp() ? -1 : (lhs.getTimestamp() > rhs.getTimestamp()) ? 1 : 0;
            }
            @Override
            public boolean equals(Object object) {
                return false;
            }
        });
        String rate = null;
        int size = groupPriceList.size();
        if (size > 0) {
            // Bands by case. First tier with threshold t not 1: [1, t]. When the first threshold
            // is 1: [t_k, t_k+1], or [t_k, t_k] at the end. Otherwise: [t_k-1, t_k]. Any band set
            // to [0, 0] never matches, because isWithinTier rejects zero bounds.
            for (int k = 0; k < groupPriceList.size(); k++) {
                long minimumQty = 0;
                long maximumQty = 0;
                if (k == 0 && groupPriceList.get(k).getTimestamp() != 1) {
                    minimumQty = 1;
                    maximumQty = groupPriceList.get(k).getTimestamp();
                } else if (k == 0 && groupPriceList.get(k).getTimestamp() == 1) {
                    // A single tier at threshold 1, or a list where hasDefaultTier holds, gets no
                    // usable band at index 0.
                    if (groupPriceList.size() == 1 && groupPriceList.get(k).getTimestamp() == 1) {
                        minimumQty = 0;
                        maximumQty = 0;
                    }
                    else if (hasDefaultTier(groupPriceList)) {
                        minimumQty = 0;
                        maximumQty = 0;
                    }
                    else {
                        // With the first threshold 1, index 0 spans up to the next threshold.
                        // Example: [1, 5, 10] gives [1, 5].
                        minimumQty = groupPriceList.get(k).getTimestamp();
                        if (groupPriceList.size() > k + 1) {
                            maximumQty = groupPriceList.get(k + 1).getTimestamp();
                        } else {
                            maximumQty = groupPriceList.get(k).getTimestamp();
                        }
                    }
                } else if (groupPriceList.get(0).getTimestamp() == 1) {
                    // For later indexes in a list that starts at 1, hasDefaultTier disables every
                    // band, because it only looks at the last (largest) threshold.
                    if (hasDefaultTier(groupPriceList)) {
                        minimumQty = 0;
                        maximumQty = 0;
                    }
                    else {
                        minimumQty = groupPriceList.get(k).getTimestamp();
                        if (groupPriceList.size() > k + 1) {
                            maximumQty = groupPriceList.get(k + 1).getTimestamp();
                        } else {
                            maximumQty = groupPriceList.get(k).getTimestamp();
                        }
                    }
                } else if (groupPriceList.get(k).getOwner().equals("Low") && groupPriceList.get(k).getTimestamp() == 1) {
                    // A copied "Low" tier at threshold 1 is skipped when the list does not start
                    // at 1.
                    minimumQty = 0;
                    maximumQty = 0;
                }
                else {
                    // Default band from the previous threshold to this one. Example: thresholds
                    // [5, 10] give index 1 the band [5, 10].
                    minimumQty = groupPriceList.get(k - 1).getTimestamp();
                    maximumQty = groupPriceList.get(k).getTimestamp();
                }

                // In all branches below, a "Low" tier asks findHighRate for a matching "High"
                // tier's rate first and falls back to the listed tier's score when none is found.
                if (isWithinTier(quantity, minimumQty, maximumQty)) {
                    // First band [1, t] when the list does not start at 1. A quantity exactly at t
                    // gets that tier's rate. Any smaller quantity gets the customer or default
                    // rate. Example: thresholds [5, 10] with qty "3" gives the default rate, and
                    // qty "5" gives tier 0's score.
                    if (groupPriceList.get(0).getTimestamp() != 1 && k == 0) {
                        // The check compares text, so "05" does not equal a maximum of 5 even
                        // though isWithinTier accepted it.
                        if (String.valueOf(quantity).equals(String.valueOf(maximumQty))) {
                            if (!groupPriceList.get(k).getOwner().equals("Low")) {
                                return String.valueOf(groupPriceList.get(k).getScore());
                            } else {
                                rate = findHighRate(groupPriceList, quantity, groupName);
                                if (rate == null) {
                                    rate = String.valueOf(groupPriceList.get(k).getScore());
                                }
                                return rate;
                            }
                        } else {
                            // A null or zero customer rate falls back to defaultRate. Example:
                            // customerRate 0.0 with defaultRate "12" returns "12".
                            if(customerRate != null && (!customerRate.equals("")) && (customerRate != 0)) {
                                rate = String.valueOf(customerRate);
                            }
                            else {
                                 rate = String.valueOf(defaultRate);
                            }
                            Log.d("price","getDefaultRate"+rate);

                            return rate;
                        }
                    } else {
                        // Later bands [t_k-1, t_k] when the list does not start at 1. A quantity
                        // exactly at t_k gets tier k's rate, and a quantity inside the band gets
                        // the previous tier's rate. Example: thresholds [5, 10] with scores [9.0,
                        // 8.0] give qty "7" → "9.0" and qty "10" → "8.0".
                        if (groupPriceList.get(0).getTimestamp() != 1 && k != 0) {
                            // The last-index and middle-index branches return the same choices.
                            if (k == groupPriceList.size() - 1) {
                                if (String.valueOf(quantity).equals(String.valueOf(maximumQty))) {
                                    if (!groupPriceList.get(k).getOwner().equals("Low")) {
                                        return String.valueOf(groupPriceList.get(k).getScore());
                                    } else {
                                        rate = findHighRate(groupPriceList, quantity, groupName);
                                        if (rate == null) {
                                            rate = String.valueOf(groupPriceList.get(k).getScore());
                                        }
                                        return rate;
                                    }
                                } else {
                                    if (!groupPriceList.get(k).getOwner().equals("Low")) {
                                        return String.valueOf(groupPriceList.get(k - 1).getScore());
                                    } else {
                                        rate = findHighRate(groupPriceList, quantity, groupName);
                                        if (rate == null) {
                                            rate = String.valueOf(groupPriceList.get(k - 1).getScore());
                                        }
                                        return rate;
                                    }
                                }
                            } else {
                                if (String.valueOf(quantity).equals(String.valueOf(maximumQty))) {
                                    if (!groupPriceList.get(k).getOwner().equals("Low")) {
                                        return String.valueOf(groupPriceList.get(k).getScore());
                                    } else {
                                        rate = findHighRate(groupPriceList, quantity, groupName);
                                        if (rate == null) {
                                            rate = String.valueOf(groupPriceList.get(k).getScore());
                                        }
                                        return rate;
                                    }
                                } else {
                                    if (!groupPriceList.get(k).getOwner().equals("Low")) {
                                        return String.valueOf(groupPriceList.get(k - 1).getScore());
                                    } else {
                                        rate = findHighRate(groupPriceList, quantity, groupName);
                                        if (rate == null) {
                                            rate = String.valueOf(groupPriceList.get(k - 1).getScore());
                                        }
                                        return rate;
                                    }
                                }
                            }
                        } else {
                            // Lists starting at 1 use bands [t_k, t_k+1]. Example: thresholds [1,
                            // 5, 10] with scores [a, b, c]. qty "3" gives a. qty "5" hits the band
                            // maximum and takes the next tier, b. qty "7" gives b and qty "10"
                            // gives c.
                            if (String.valueOf(quantity).equals(String.valueOf(maximumQty))) {
                                if (!groupPriceList.get(k).getOwner().equals("Low")) {
                                    // At the last tier there is no next tier, so its own score is
                                    // returned.
                                    if (groupPriceList.size() > k + 1) {
                                        return String.valueOf(groupPriceList.get(k + 1).getScore());
                                    } else {
                                        return String.valueOf(groupPriceList.get(k).getScore());
                                    }
                                } else {
                                    rate = findHighRate(groupPriceList, quantity, groupName);
                                    if (rate == null) {
                                        if (groupPriceList.size() > k + 1) {
                                            return String.valueOf(groupPriceList.get(k + 1).getScore());
                                        } else {
                                            rate = String.valueOf(groupPriceList.get(k).getScore());
                                        }
                                    }
                                    return rate;
                                }
                            } else {
                                if (!groupPriceList.get(k).getOwner().equals("Low")) {
                                    return String.valueOf(groupPriceList.get(k).getScore());
                                } else {
                                    rate = findHighRate(groupPriceList, quantity, groupName);
                                    if (rate == null) {
                                        rate = String.valueOf(groupPriceList.get(k).getScore());
                                    }
                                    return rate;
                                }
                            }
                        }
                    }
                } else {
                    // No band matched. Only the last pass sets a result, which is the last
                    // (highest-threshold) tier's rate. Example: thresholds [5, 10] with qty "12"
                    // gives "8.0".
                    if (k == groupPriceList.size() - 1) {
                        if (!groupPriceList.get(k).getOwner().equals("Low")) {
                            rate = String.valueOf(groupPriceList.get(k).getScore());
                        } else {
                            rate = findHighRate(groupPriceList, quantity, groupName);
                            if (rate == null) {
                                rate = String.valueOf(groupPriceList.get(k).getScore());
                            }
                        }
                    }
                }
            }
        }
        return rate;
    }
    /**
     * Scans every row. The final rate comes from the last "High" row in list order whose title
     * equals groupName and whose threshold is at or below qty. In the sorted list this is the
     * highest such threshold. Returns null when no row qualifies.
     */
    private String findHighRate(ArrayList<ItemRecord> groupPriceList, String qty, String groupName) {
        String rate = null;
        for(int i = 0; i < groupPriceList.size(); i++){
            // The equal and lower-threshold branches apply the same rule, so together they accept
            // any threshold at or below qty. qty is parsed on every comparison, and a non-numeric
            // value throws NumberFormatException.
            if(groupPriceList.get(i).getTimestamp() == Long.parseLong(qty) && groupPriceList.get(i).getTitle().equals(groupName)){
                if(groupPriceList.get(i).getOwner().equals("High")){
                    rate = String.valueOf(groupPriceList.get(i).getScore());
                }
            }
            else if(groupPriceList.get(i).getTimestamp() < Long.parseLong(qty) && groupPriceList.get(i).getTitle().equals(groupName)){
                if(groupPriceList.get(i).getOwner().equals("High")){
                    rate = String.valueOf(groupPriceList.get(i).getScore());
                }
            }
        }
        return rate;
    }

    /**
     * Inclusive range test that is false whenever either bound is 0. Example: qty "5" with [1, 5]
     * is true and with [0, 0] is false.
     */
    private Boolean isWithinTier(String quantity, long minQty, long maxQty) {
        Boolean isValid = false;
        // Integer.parseInt throws for non-numeric text or values outside the int range, and the
        // exception reaches the rate caller.
        long qty = Integer.parseInt(quantity);
        if ((minQty != 0) && (maxQty != 0)) {
            if (qty >= minQty && qty <= maxQty) {
                isValid = true;
                if (String.valueOf(quantity).equals(String.valueOf(maxQty))) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }



    /**
     * The repository appends its failures to the given list, and that same list is returned.
     */
    public ArrayList<FailedEntry> saveTierPrices(ArrayList<ItemRecord> item, ArrayList<FailedEntry> failed){
        database.mergeItemRecords(item,failed);
        return failed;
    }

    public Boolean checkPair(String groupName, String code){
       return database.isPairPresent(groupName,code);
    }

    public long getPriceByName(String productName){
        return database.getPriceByName(productName);
    }

    /**
     * Imports each product in order and returns failedProduct with any per-item failures appended.
     * Any exception stops the whole loop, and the failing item and those after it are appended as
     * failed. Entries already written stay written.
     */
    public ArrayList<FailedEntry> importProducts(ArrayList<AccountProfile> productList, ArrayList<FailedEntry> failedProduct, Boolean isDelink) {
        // Declared outside the try so the catch can continue from the product that failed.
        int i = 0;
        try{
            // Read once for the whole batch. It decides whether missing product codes are
            // generated. If this call throws, i is still 0, so every product is reported as
            // failed.
            ConfigRecord configEntity = database.getCurrentUser();

            for(;i < productList.size();i++){
                // The product id defaults to getLevel. A non-null remark first has the product
                // prepared in the repository, then the id is looked up again. The new-label branch
                // uses this id for linking.
                Integer id = productList.get(i).getLevel();
                if(productList.get(i).getRemark() != null){
                    database.prepareProduct(productList.get(i));
                    id = database.findProfileId(productList.get(i));
                }
                // alias2 can hold several comma-separated codes. Each one not yet enabled is
                // saved.
                String code1 = productList.get(i).getAlias2();
                if(code1 != null && !code1.equals("")){
                    // The order count is read once per product, so every new code from one alias2
                    // value gets the same order. Example: count 4 with "a,b" saves both with 5.
                    int size = database.getOrderCount();
                    if(code1.contains(",")){
                        // A limit of -1 keeps trailing empty pieces, so "a," also yields an empty
                        // entry that is checked like the others.
                        String[] splitArray = code1.split(",", -1);
                        for (int k = 0; k < splitArray.length; k++) {
                            if(!database.isEnabled(splitArray[k])) {
                                database.saveCode(splitArray[k], size + 1);
                            }
                        }
                    }
                    else{
                        if(!database.isEnabled(code1)) {
                            database.saveCode(code1, size + 1);
                        }
                    }
                }
                // The title is registered as a code the same way, with the order count read again
                // at this point.
                if(productList.get(i).getTitle() != null && !productList.get(i).getTitle().equals("")){
                    if(!database.isEnabled(productList.get(i).getTitle())){
                        int size = database.getOrderCount();
                        database.saveCode(productList.get(i).getTitle(), size + 1);
                    }
                }

                // An existing label takes the update path, keyed by the stored product's version.
                // When findCategory returns null, nothing is written or reported for this product,
                // but its barcode and image steps still run.
                if(database.containsCode(productList.get(i).getLabel())){
                    AccountProfile productEntity = database.findCategory(productList.get(i).getLabel());
                    if(productEntity != null) {
                        // The stored product already has a code. An empty incoming code is
                        // refused. The same code, or a code no other product uses, updates the
                        // product. A code that another product uses is refused as not unique.
                        if (productEntity.getSuffix() != null && !productEntity.getSuffix().equals("")) {
                            // A null incoming code counts as empty here, as in the later branch at
                            // the else-if.
                            if (productList.get(i).getSuffix() == null || productList.get(i).getSuffix().equals("")) {
                                String message = MainActivity.instance.getString(R.string.product_code_not_empty) + " " + productList.get(i).getLabel();
                                FailedEntry failedProduct1 = new FailedEntry();
                                failedProduct1.setProductName(productList.get(i).getLabel());
                                failedProduct1.setFailedEntry(message);
                                failedProduct.add(failedProduct1);
                            } else if (productEntity.getSuffix().equals(productList.get(i).getSuffix())) {
                                database.updateQuantity(productList.get(i), productEntity.getVersion());
                                database.markSaved(productList.get(i));
                            } else if (!database.codeExists(productList.get(i).getSuffix())) {
                                database.updateQuantity(productList.get(i), productEntity.getVersion());
                                database.markSaved(productList.get(i));
                            } else {
                                String message = MainActivity.instance.getString(R.string.product_code_unique) + " " + productList.get(i).getLabel();
                                FailedEntry failedProduct1 = new FailedEntry();
                                failedProduct1.setProductName(productList.get(i).getLabel());
                                failedProduct1.setFailedEntry(message);
                                failedProduct.add(failedProduct1);
                            }
                        } else if (productList.get(i).getSuffix() != null && !productList.get(i).getSuffix().equals("") && !productList.get(i).getSuffix().equals("null")) {
                            // The stored product has no code. The incoming code is accepted only
                            // if no product already uses it. The literal text "null" counts as
                            // absent here.
                            if (!database.codeExists(productList.get(i).getSuffix())) {
                                database.updateQuantity(productList.get(i), productEntity.getVersion());
                                database.markSaved(productList.get(i));
                            } else {
                                String message = MainActivity.instance.getString(R.string.product_code_unique) + " " + productList.get(i).getLabel();
                                FailedEntry failedProduct1 = new FailedEntry();
                                failedProduct1.setProductName(productList.get(i).getLabel());
                                failedProduct1.setFailedEntry(message);
                                failedProduct.add(failedProduct1);
                            }
                        } else if(!isDelink){
                            // Without a usable code, and outside delink mode, a code can be
                            // generated. Otherwise product_code_insert is recorded.
                            if (configEntity.getAutoPopulateProductCode()) {
                                String tittleName = productList.get(i).getLabel();
                                String savetitle;
                                // The prefix is the first three characters when the trimmed label
                                // is longer than 3, else the trimmed length minus one. Example:
                                // "Milk" gives "Mil" and "Tea" gives "Te". An empty or blank label
                                // makes substring throw, which sends the rest of the batch to the
                                // catch.
                                if (tittleName.toString().trim().length() > 3) {
                                    savetitle = productList.get(i).getLabel().substring(0, 3);
                                } else {
                                    savetitle = productList.get(i).getLabel().substring(0, tittleName.trim().length() - 1);
                                }
                                // The generated code appends the stored version. Example: "Milk"
                                // with version 12 becomes "Mil12".
                                String saveRand = savetitle + productEntity.getVersion();
                                productList.get(i).setSuffix(saveRand);
                                database.updateQuantity(productList.get(i), productEntity.getVersion());
                                database.markSaved(productList.get(i));
                            }
                            else {
                                String message = MainActivity.instance.getString(R.string.product_code_insert) + " " + productList.get(i).getLabel();
                                FailedEntry failedProduct1 = new FailedEntry();
                                failedProduct1.setProductName(productList.get(i).getLabel());
                                failedProduct1.setFailedEntry(message);
                                failedProduct.add(failedProduct1);
                            }
                        }
                        else{
                            String message = MainActivity.instance.getString(R.string.product_code_insert) + " " + productList.get(i).getLabel();
                            FailedEntry failedProduct1 = new FailedEntry();
                            failedProduct1.setProductName(productList.get(i).getLabel());
                            failedProduct1.setFailedEntry(message);
                            failedProduct.add(failedProduct1);
                        }
                    }
                }
                else{
                    // New label. When the code names an existing product, linking uses the code.
                    // Otherwise it uses the id from getLevel or findProfileId.
                    if (productList.get(i).getSuffix() != null && !productList.get(i).getSuffix().equals("") && !productList.get(i).getSuffix().equals("null")) {
                        // The given code matches an existing product, so the product is updated
                        // under that code instead of being linked by id.
                        if (database.codeExists(productList.get(i).getSuffix())) {
                            database.updateCode(productList.get(i), productList.get(i).getSuffix());
                            database.markSaved(productList.get(i));
                        } else {
                            database.linkProduct(productList.get(i), id);
                            database.markSaved(productList.get(i));
                        }
                    } else if (!isDelink) {
                        // Same generation rule as the existing-label branch, but the number is the
                        // repository row total plus one. Example: "Bread" with 41 rows becomes
                        // "Bre42".
                        if (configEntity.getAutoPopulateProductCode()) {
                            String tittleName = productList.get(i).getLabel();
                            String savetitle;
                            if (tittleName.toString().trim().length() > 3) {
                                savetitle = productList.get(i).getLabel().substring(0, 3);
                            } else {
                                savetitle = productList.get(i).getLabel().substring(0, tittleName.trim().length() - 1);
                            }
                            int lastID = 1 + database.getRowTotal();
                            String saveRand = savetitle + lastID;
                            productList.get(i).setSuffix(saveRand);
                            database.linkProduct(productList.get(i), id);
                            database.markSaved(productList.get(i));
                        } else {
                            String message = MainActivity.instance.getString(R.string.product_code_insert) + " " + productList.get(i).getLabel();
                            FailedEntry failedProduct1 = new FailedEntry();
                            failedProduct1.setProductName(productList.get(i).getLabel());
                            failedProduct1.setFailedEntry(message);
                            failedProduct.add(failedProduct1);
                        }
                    } else {
                        String message = MainActivity.instance.getString(R.string.product_code_insert) + " " + productList.get(i).getLabel();
                        FailedEntry failedProduct1 = new FailedEntry();
                        failedProduct1.setProductName(productList.get(i).getLabel());
                        failedProduct1.setFailedEntry(message);
                        failedProduct.add(failedProduct1);
                    }
                }

                // The barcode step runs even if the code step recorded a failure. It uses the
                // product's code as it stands now, which may have been generated above. The
                // literal "null" token is skipped.
                if(productList.get(i).getToken() != null && !productList.get(i).getToken().equals("") && !productList.get(i).getToken().equals("null")){
                    AccountProfile barcodeEntity = new AccountProfile();
                    barcodeEntity.setSuffix(productList.get(i).getSuffix());
                    barcodeEntity.setToken(productList.get(i).getToken());
                    barcodeEntity.setLabel(productList.get(i).getLabel());
                    // Passes whether the barcode is already stored as validateProduct's status.
                    // Only the failures that validateProduct appends matter here, since its return
                    // value is dropped.
                    if(database.isBarcodeUsed(productList.get(i).getToken())){
                        validateProduct(barcodeEntity, true, failedProduct);
                    }
                    else {
                        validateProduct(barcodeEntity, false, failedProduct);
                    }
                }
                // The image step also runs regardless of earlier failures. An image already stored
                // for this URL and code is cleared before the new record is queued.
                if(productList.get(i).getImageUrl() != null && !productList.get(i).getImageUrl().equals("")){
                    AccountProfile imageEntity = new AccountProfile();
                    imageEntity.setSuffix(productList.get(i).getSuffix());
                    imageEntity.setImageUrl(productList.get(i).getImageUrl());
                    String imageUrl = productList.get(i).getImageUrl();
                    String productCode = productList.get(i).getSuffix();
                    // Uses MainActivity.instance as the context, not the context given to this
                    // manager.
                    ImageStore imageStore = new ImageStore(MainActivity.instance);
                    Boolean imageExists = imageStore.hasImage(imageUrl, productCode);
                    ProductAttribute attribute = new ProductAttribute();
                    attribute.setAttributeName("Image URL");
                    if(imageExists){
                        imageStore.clearImage(imageUrl, productCode);
                        // saveImageRecord receives the URL first and the code second, so the URL
                        // becomes the attribute value and the product code becomes the previous
                        // value.
                        saveImageRecord(imageUrl, productCode, attribute);
                    }
                    else {
                        saveImageRecord(imageUrl, productCode, attribute);
                    }
                }
            }
        }
        catch (Exception ex){
            // Every product from the failing index to the end is reported with failed_msg,
            // including the one that threw. Earlier entries and writes are kept.
            ex.printStackTrace();
            for (; i < productList.size(); i++) {
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setProductName(productList.get(i).getLabel());
                failedProduct1.setFailedEntry(MainActivity.instance.getString(R.string.failed_msg));
                failedProduct.add(failedProduct1);
            }
        }

        return failedProduct;
    }

    /**
     * Single-product form of importProducts, with the same code, barcode and image rules. There is
     * no delink flag, so code generation depends only on the config flag. Any exception is printed
     * and the product is appended as failed.
     */
    public ArrayList<FailedEntry> addSingleProduct(AccountProfile product, ArrayList<FailedEntry> failedProduct) {
        // Failures are appended to failedProduct, and that same list is returned.
        try{
            ConfigRecord configEntity = database.getCurrentUser();
            // Without a non-empty remark, the incoming level is used as the id for linking.
            Integer id = product.getLevel();
            // Unlike importProducts, an empty remark is skipped as well as a null one.
            if(product.getRemark() != null && !product.getRemark().equals("")){
                database.prepareProduct(product);
                id = database.findProfileId(product);
            }
            // Codes in alias2 share one order value, count plus one. Example: count 2 with "x,y"
            // saves both with 3.
            String code1 = product.getAlias2();
            if(code1 != null && !code1.equals("")){
                int size = database.getOrderCount();
                if(code1.contains(",")){
                    String[] splitArray = code1.split(",", -1);
                    for (int k = 0; k < splitArray.length; k++) {
                        if(!database.isEnabled(splitArray[k])) {
                            database.saveCode(splitArray[k], size + 1);
                        }
                    }
                }
                else{
                    if(!database.isEnabled(code1)) {
                        database.saveCode(code1, size + 1);
                    }
                }
            }
            // The title is saved as a code only if it is non-empty and not yet enabled, with the
            // order count read again.
            if(product.getTitle() != null && !product.getTitle().equals("") && !database.isEnabled(product.getTitle())){
                int size = database.getOrderCount();
                database.saveCode(product.getTitle(), size + 1);
            }

            // Existing label: updates follow the same code rules as importProducts. A null stored
            // product leaves this product neither written nor reported.
            if(database.containsCode(product.getLabel())){
                AccountProfile productEntity = database.findCategory(product.getLabel());
                // A stored product with a code accepts the same code or an unused one, and refuses
                // an empty or already-used code.
                if(productEntity != null) {
                    if (productEntity.getSuffix() != null && !productEntity.getSuffix().equals("")) {
                        if (product.getSuffix() == null || product.getSuffix().equals("")) {
                            String message = MainActivity.instance.getString(R.string.product_code_not_empty) + " " + product.getLabel();
                            FailedEntry failedProduct1 = new FailedEntry();
                            failedProduct1.setProductName(product.getLabel());
                            failedProduct1.setFailedEntry(message);
                            failedProduct.add(failedProduct1);
                        } else if (productEntity.getSuffix().equals(product.getSuffix())) {
                            database.updateQuantity(product, productEntity.getVersion());
                            database.markSaved(product);
                        } else if (!database.codeExists(product.getSuffix())) {
                            database.updateQuantity(product, productEntity.getVersion());
                            database.markSaved(product);
                        } else {
                            String message = MainActivity.instance.getString(R.string.product_code_unique) + " " + product.getLabel();
                            FailedEntry failedProduct1 = new FailedEntry();
                            failedProduct1.setProductName(product.getLabel());
                            failedProduct1.setFailedEntry(message);
                            failedProduct.add(failedProduct1);
                        }
                    } else {
                        Log.d("", "addSingleProduct: " + product.getSuffix());
                        // With no stored code, an incoming code is used only if it is unused. The
                        // literal "null" counts as absent.
                        if (product.getSuffix() != null && !product.getSuffix().equals("") && !product.getSuffix().equals("null")) {
                            if (!database.codeExists(product.getSuffix())) {
                                database.updateQuantity(product, productEntity.getVersion());
                                database.markSaved(product);
                            } else {
                                String message = MainActivity.instance.getString(R.string.product_code_unique) + " " + product.getLabel();
                                FailedEntry failedProduct1 = new FailedEntry();
                                failedProduct1.setProductName(product.getLabel());
                                failedProduct1.setFailedEntry(message);
                                failedProduct.add(failedProduct1);
                            }
                        } else if (configEntity.getAutoPopulateProductCode()) {
                            // Prefix rule as in importProducts, e.g. "Milk" with version 12
                            // becomes "Mil12". A blank label throws and is reported through the
                            // catch.
                            String tittleName = product.getLabel();
                            String savetitle;
                            if (tittleName.toString().trim().length() > 3) {
                                savetitle = product.getLabel().substring(0, 3);
                            } else {
                                savetitle = product.getLabel().substring(0, tittleName.trim().length() - 1);
                            }
                            product.setSuffix(savetitle + productEntity.getVersion());
                            database.updateQuantity(product, productEntity.getVersion());
                            database.markSaved(product);
                        } else {
                            String message = MainActivity.instance.getString(R.string.product_code_insert) + " " + product.getLabel();
                            FailedEntry failedProduct1 = new FailedEntry();
                            failedProduct1.setProductName(product.getLabel());
                            failedProduct1.setFailedEntry(message);
                            failedProduct.add(failedProduct1);
                        }
                    }
                }
            }
            else if (product.getSuffix() != null && !product.getSuffix().equals("") && !product.getSuffix().equals("null")) {
                // New label with a code that already exists: the product is updated under that
                // code. Otherwise it is linked with the id from above.
                if (database.codeExists(product.getSuffix())) {
                    database.updateCode(product, product.getSuffix());
                    database.markSaved(product);
                } else {
                    database.linkProduct(product, id);
                    database.markSaved(product);
                }
            } else if (configEntity.getAutoPopulateProductCode()) {
                // New label without a code: the generated number is the row total plus one.
                // Example: "Soup" with 9 rows becomes "Sou10".
                String tittleName = product.getLabel();
                String savetitle;
                if (tittleName.toString().trim().length() > 3) {
                    savetitle = product.getLabel().substring(0, 3);
                } else {
                    savetitle = product.getLabel().substring(0, tittleName.trim().length() - 1);
                }
                product.setSuffix(savetitle + (database.getRowTotal() + 1));
                database.linkProduct(product, id);
                database.markSaved(product);
            } else {
                String message = MainActivity.instance.getString(R.string.product_code_insert) + " " + product.getLabel();
                FailedEntry failedProduct1 = new FailedEntry();
                failedProduct1.setProductName(product.getLabel());
                failedProduct1.setFailedEntry(message);
                failedProduct.add(failedProduct1);
            }

            // The barcode is checked with the code as settled above, even if the code step
            // recorded a failure.
            if(product.getToken() != null && !product.getToken().equals("") && !product.getToken().equals("null")){
                AccountProfile barcodeEntity = new AccountProfile();
                barcodeEntity.setSuffix(product.getSuffix());
                barcodeEntity.setToken(product.getToken());
                barcodeEntity.setLabel(product.getLabel());
                if(database.isBarcodeUsed(product.getToken())){
                    validateProduct(barcodeEntity, true, failedProduct);
                }
                else {
                    validateProduct(barcodeEntity, false, failedProduct);
                }
            }
            // Same image handling as importProducts. The URL becomes the attribute value and the
            // product code the previous value.
            if(product.getImageUrl() != null && !product.getImageUrl().equals("")){
                AccountProfile imageEntity = new AccountProfile();
                imageEntity.setSuffix(product.getSuffix());
                imageEntity.setImageUrl(product.getImageUrl());
                String imageUrl = product.getImageUrl();
                String productCode = product.getSuffix();
                ImageStore imageStore = new ImageStore(MainActivity.instance);
                Boolean imageExists = imageStore.hasImage(imageUrl, productCode);
                ProductAttribute attribute = new ProductAttribute();
                attribute.setAttributeName("Image URL");
                if(imageExists){
                    imageStore.clearImage(imageUrl, productCode);
                    saveImageRecord(imageUrl, productCode, attribute);
                }
                else {
                    saveImageRecord(imageUrl, productCode, attribute);
                }
            }
        }
        catch (Exception ex){
            // Failures appended before the exception stay in the list, so this product can appear
            // twice.
            ex.printStackTrace();
            FailedEntry failedProduct1 = new FailedEntry();
            failedProduct1.setProductName(product.getLabel());
            failedProduct1.setFailedEntry(MainActivity.instance.getString(R.string.failed_msg));
            failedProduct.add(failedProduct1);
        }

        return failedProduct;
    }

    /**
     * Both branches store label as the attribute value and url as the previous value, then queue
     * the attribute. Callers pass the image URL as label and the product code as url.
     */
    private void saveImageRecord(String label, String url, ProductAttribute product){
        if(product.getAttributeName().equals("Image URL")){
            product.setAttributeValue(label);
            product.setPreviousValue(url);
            imageQueue.insertProduct(product);
        }
        else {
            product.setAttributeValue(label);
            product.setPreviousValue(url);
            imageQueue.insertProduct(product);
        }
    }

    /**
     * Loads product rows and invoice items through prepareRows, then applies order or cart data to
     * the rows according to from, mode and type. Every path returns the rows with the failure
     * list. Earlier setters supply mode, quoteId, orderNumber, taxId, enabled and names.
     */
    public Pair<ArrayList<AccountProfile>, ArrayList<InvoiceItem>> prepareImport(String from, String type, String orderType, String sortOption, ArrayList<JsonPayload> filters, boolean sortBySortOrder) {
        com.elveren.advance_product_catalog.Core.Util.CartSyncManager cartManager = new com.elveren.advance_product_catalog.Core.Util.CartSyncManager(context);
        ConfigRecord model = new ConfigRecord();
        // The session's getFlagLowerS decides which cart manager method is used in each branch
        // below.
        model = new DataFacade(context).getCurrentSession();
        Boolean hasSecondaryBarcode = false;

        ArrayList<InvoiceItem> failed = new ArrayList<InvoiceItem>();
        Pair<ArrayList<AccountProfile>,ArrayList<InvoiceItem>> list = database.prepareRows(false,orderType,sortOption,filters,from,sortBySortOrder,names);
        // With the flag false, every invoice item from prepareRows is copied into the returned
        // failure list.
        if(!hasSecondaryBarcode) {
            failed.addAll((Collection) list.second);
        }

        // Sales-order forms change the rows only in "update" mode. Any other mode returns them
        // unchanged.
        if(from.equals("from sales order forms")){
            if(mode.equals("update")) {
                // A nonzero quoteId sends the rows under the "quote" reference with that id.
                // Otherwise orderNumber and taxId are used.
                if(quoteId !=0){
                    if(model.getFlagLowerS()){
                        cartManager.addOrderItemsToCart(list.first,"quote", quoteId, enabled,importing,orderType);
                    }
                    else{
                        cartManager.applyOrderAmountsForType(list.first,"quote", quoteId, enabled,importing,orderType);
                    }
                }
                else{
                    if(model.getFlagLowerS()){
                        cartManager.addOrderItemsToCart(list.first,orderNumber, taxId, enabled,importing,orderType);
                    }
                   else {
                        cartManager.applyOrderAmountsForType(list.first, orderNumber, taxId, enabled, importing, orderType);
                    }
                }

                return new Pair<>(list.first,failed);
            }
            else {
                return new Pair<>(list.first,failed);
            }
        }
        else if(from.equals("from tax order")){
            // Tax orders always apply stored cart details or rates, except on the update path when
            // type is not "forDialog".
            if(mode.equals("update")){
                // In update mode a "forDialog" request only applies stored details or rates. The
                // add and apply methods are not called.
                if(type.equals("forDialog")){
                    if(model.getFlagLowerS()){
                        cartManager.applyStoredCartDetails(list.first,"","");
                    }
                    else {
                        cartManager.applyStoredRates(list.first, orderNumber, taxId, enabled);
                    }
                }
                else{
                    if(model.getFlagLowerS()){
                        // This path passes false for importing instead of the shared static flag.
                        cartManager.addOrderItemsToCart(list.first,orderNumber, taxId, enabled,false,orderType);
                    }
                    else{
                        cartManager.applyOrderAmountsForType(list.first,orderNumber, taxId, enabled,importing,orderType);
                    }
                }
                return new Pair<>(list.first,failed);
            }
            else{
                // Outside update mode, tax orders apply the same stored details or rates as the
                // dialog path.
                if(model.getFlagLowerS()){
                    cartManager.applyStoredCartDetails(list.first,"","");
                }
                else {
                    cartManager.applyStoredRates(list.first, orderNumber, taxId, enabled);
                }
            }

            return new Pair<>(list.first,failed);
        }
        else{
            // Any other source returns the rows untouched.
            return new Pair<>(list.first,failed);
        }
    }

    public int getMaxRowId(){
        return database.getMaxId();
    }

    public ArrayList<AccountProfile> getProductsFrom(String category, String sortOption, ArrayList<JsonPayload> filters){
        return database.filterProducts(category, sortOption, filters);
    }

    public long getIdByFlag(boolean flag, String code){
        return database.getProfileTotal(flag, code);
    }

    public void setNames(ArrayList<String> names){
        this.names = names;
    }

}
