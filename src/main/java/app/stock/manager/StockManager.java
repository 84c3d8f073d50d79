/*
 * Gathers stock and invoice data access behind one object: most public methods pass straight
 * through to a CatalogRepository or a CollectionDbHandler, while the product-list loaders combine
 * rows from several sources. loadProducts takes one of two paths. With "Update" it pairs product
 * rows with saved product-detail rows and takes each price from them. Otherwise, for the
 * "productData" category, it pulls order items into the products field, matches them to product
 * rows by suffix and alias, subtracts any recorded movement from the item value and builds an
 * InvoiceItem per match. Each built item is appended to a static list on GoodsInwardFragment or
 * DeliveryMemoFragment, and the products and discount fields carry state between the private
 * helpers during one load.
 */
package app.stock.manager;

import android.content.Context;
import android.util.Log;

import app.catalog.csv.CollectionDbHandler;
import app.catalog.data2.CatalogRepository;
import app.catalog.model3.CatalogNode;
import app.telvilin.DeliveryMemoFragment;
import app.telvilin.GoodsInwardFragment;
import app.model.failed.FailedEntry;
import app.order.shipping.AccountProfile;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;
import app.stock.manager.model.ProductDetail;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;

import java.util.ArrayList;

public class StockManager {



    /**
     * Order items for the current load; fetchProductsForInvoice replaces it, and the matching
     * loop, buildLineItem and both discount helpers index into it with the order-item index.
     */
    private ArrayList<CatalogNode> products;
    /**
     * Last movement value read by a discount helper; each read overwrites it, so it only holds
     * meaning right after that read.
     */
    Double discount;
    private CatalogRepository database;
    /**
     * Source of stock movements, counts, deletes and unit inserts, and of the per-item movement
     * subtracted from an item's value.
     */
    private CollectionDbHandler priceCalculator;
    /**
     * Reads the order items that fill products.
     */
    private CatalogDatabaseHelper catalogUtil;


    /**
     * All three data helpers share the given Context; products starts empty so it is non-null
     * before the first fetch.
     */
    public StockManager(Context con) {
        this.database = new CatalogRepository(con);
        this.catalogUtil = new CatalogDatabaseHelper(con);
        this.priceCalculator = new CollectionDbHandler(con);
        products = new ArrayList<>();
    }

    /**
     * Used on the "Inward" path; j indexes accountModels and i indexes products. A movement of
     * exactly 0.0 leaves the description at the stock value and the total untouched; otherwise a
     * value of 50.0 with a movement of 12.5 gives 37.5 in both the description and the product
     * total. A null movement throws NullPointerException at equals.
     */
    private void applyLineDiscount(String prefix, Integer id, ArrayList<AccountProfile> accountModels, int j, int i, Double modelStockValue, InvoiceItem invoiceItem) {
        discount = priceCalculator.getPurchaseOrderMovement(prefix, id, products.get(i).getLabel(), products.get(i).getAlias());
        if (discount.equals(0.00)) {
            invoiceItem.setDescription(String.valueOf(modelStockValue));
        } else {

            Double subtotal = modelStockValue - discount;
            invoiceItem.setDescription(String.valueOf(subtotal));
            accountModels.get(j).setTotal(subtotal);
        }
    }

    /**
     * Only the exact string "Update" takes the price path, and a null selectedNatureOfGoods throws
     * here. In both paths POTable ends up as the value compared with "Inward" to choose
     * purchase-order data and the inward list over order-series data and the delivery list.
     */
    public ArrayList<AccountProfile> loadProducts(String type, String identifier, Integer orderNumber, String table, Integer order, String name, String selectedBrand, String selectedNatureOfGoods, String context, String accountName, String POTable) {
        if (selectedNatureOfGoods.equals("Update")) {
            return loadProductsWithPrices(type, selectedNatureOfGoods, context, accountName, POTable);
        } else {
            return loadStockProducts(type, identifier, orderNumber, table, order, selectedNatureOfGoods, context, accountName, POTable);
        }
    }

    public void saveSetting(String key, String value) {
        this.database.saveSetting(key, value);
    }

    public ArrayList<InvoiceHeader> loadLedgerEntries(String prefix, String accountName, String invoiceNumber) {
        return priceCalculator.getStockMovements(prefix, accountName, invoiceNumber);
    }

    public void deleteRecord(String table) {
        this.database.pushCategory(table);
    }

    public void deleteLine(String invoice) {
        this.database.pushSupplier(invoice);
    }

    public ArrayList<ProductDetail> loadInvoiceLines(String invoiceNumber) {
        return this.database.getProductDetails(invoiceNumber);
    }

    public void deleteInvoice(String invoiceNumber) {
        this.database.pushBrand(invoiceNumber);
    }

    public ArrayList<ProductDetail> loadInvoiceItems(String prefix, String refNo, String ledgerTable) {
        return database.filterProductDetails(prefix, refNo, ledgerTable);
    }

    public long countRecords(String table, String prefix, String accountName) {
        return priceCalculator.countStockTransactions(table, prefix, accountName);
    }

    /*
     * This method loads the product models by calling getFilteredProducts(); for product data it also matches them
     * with the order items and calculates the amounts to display in the product list
     * return   :   [accountModels]
     * -------------------------------------------------------------------------------------------------
     */
    private ArrayList<AccountProfile> loadStockProducts(String category, String propertyName, Integer id, String catalogName, Integer promotionId, String context, String accountTable, String selectedBrand, String selectedNatureOfGoods) {
        ArrayList<AccountProfile> accountModels;
        // Only this category runs the matching; any other category returns the product rows as
        // read and leaves products as it was.
        if (category.equals("productData")) {
            accountModels = this.database.getFilteredProducts(category, context, accountTable, selectedBrand);


            // Must come before the loop, which reads products.
            fetchProductsForInvoice(propertyName, id, catalogName, promotionId, selectedNatureOfGoods);

            // Every product row is compared with every order item, so a row whose suffix equals
            // several aliases gets one InvoiceItem per match and keeps the total and title of the
            // last one.
            for (int i = 0; i < accountModels.size(); i++) {
                for (int j = 0; j < products.size(); j++) {
                    if (accountModels.get(i).getSuffix().equals(products.get(j).getAlias())) {

                        // Starts the total at the item's scale value; processLine may then replace
                        // it with that value less the movement. getScale() must not return null
                        // here.
                        Double modelStockValue = products.get(j).getScale().doubleValue();
                        accountModels.get(i).setTotal(modelStockValue);
                        accountModels.get(i).setTitle(products.get(j).getName());
                        // processLine then fills the item's description, and logStockEntry its
                        // discount, before the item is appended to a shared list.
                        InvoiceItem invoiceItem = buildLineItem(accountModels, i, j);
                        processLine(propertyName, id, catalogName, promotionId, selectedNatureOfGoods, accountModels, i, j, modelStockValue, invoiceItem);
                        logStockEntry(selectedNatureOfGoods, accountModels, i, invoiceItem);
                    }
                }
            }
        } else {
            accountModels = this.database.getFilteredProducts(category, context, accountTable, selectedBrand);
        }

        return accountModels;
    }
    /**
     * Price-path counterpart of logStockEntry: copies the row's amount into the item's discount,
     * marks it taxable and appends it to a static list, GoodsInwardFragment's for "Inward" and
     * DeliveryMemoFragment's for any other value, so these lists collect items across calls.
     */
    private void queueEntry(String inwardStock, ArrayList<AccountProfile> accountModels, int i, InvoiceItem invoiceItem) {
        if (inwardStock.equals("Inward")) {
            invoiceItem.setDiscount(accountModels.get(i).getAmount());
            invoiceItem.setTaxable(true);
            GoodsInwardFragment.selectedProducts.add(invoiceItem);
        } else {

            invoiceItem.setDiscount(accountModels.get(i).getAmount());
            invoiceItem.setTaxable(true);
            DeliveryMemoFragment.selectedItems.add(invoiceItem);
        }
    }

    /*
     * This method logs the stock value and adds the invoice item to the inward or delivery list
     * return   :   [void]
     * -------------------------------------------------------------------------------------------------
     */

    private void logStockEntry(String inwardStock, ArrayList<AccountProfile> accountModels, int i, InvoiceItem invoiceItem) {

        // Any value other than exactly "Inward" sends the item to the delivery list.
        if (inwardStock.equals("Inward")) {
            Log.d("inv_modelStockValue", "" + accountModels.get(i).getAmount());
            invoiceItem.setDiscount(accountModels.get(i).getAmount());
            invoiceItem.setTaxable(true);
            GoodsInwardFragment.selectedProducts.add(invoiceItem);
        } else {
            Log.d("inv_modelStockValue", "" + accountModels.get(i).getAmount());
            invoiceItem.setDiscount(accountModels.get(i).getAmount());
            invoiceItem.setTaxable(true);
            DeliveryMemoFragment.selectedItems.add(invoiceItem);
        }
    }

    /**
     * Loads every transaction of the invoice only to take the list size.
     */
    public int countItems(String invoiceNumber) {
        return priceCalculator.getStockTransactions(invoiceNumber).size();
    }

    public long insertInvoiceLines(ArrayList<ProductDetail> productList) {
        return (this.database.insertProductDetails(productList));
    }



    public long insertRecord(String table, String accountName, String ref) {

        return (this.database.insertRecord(table, accountName, ref));
    }

    public Double getStockValue(String table, String scope) {
        return (database.getAmountSum(table, scope));
    }

    /**
     * The helper is chosen by accountTable: "Inward" looks the movement up by prefix and id, any
     * other value by category and orderNumber, matching the source fetchProductsForInvoice used
     * for products.
     */
    private void processLine(String prefix, Integer id, String category, Integer orderNumber, String accountTable, ArrayList<AccountProfile> accountModels, int j, int i, Double modelStockValue, InvoiceItem invoiceItem) {
        discount = priceCalculator.getPurchaseOrderMovement(prefix, id, products.get(i).getLabel(), products.get(i).getAlias());
        discount = priceCalculator.getPurchaseOrderMovement(category, orderNumber, products.get(i).getLabel(), products.get(i).getAlias());

        if (accountTable.equals("Inward")) {
            applyLineDiscount(prefix, id, accountModels, j, i, modelStockValue, invoiceItem);
        } else {
            applyDiscount(category, orderNumber, accountModels, j, i, modelStockValue, invoiceItem);
        }
    }

    /*
     * This method subtracts the recorded movement from the stock value and stores the result
     * in the invoice item and, when there is a movement, in the product total
     * return   :   [void]
     * -------------------------------------------------------------------------------------------------
     */
    private void applyDiscount(String prefix, Integer id, ArrayList<AccountProfile> accountModels, int j, int i, Double modelStockValue, InvoiceItem invoiceItem) {
        discount = priceCalculator.getPurchaseOrderMovement(prefix, id, products.get(i).getLabel(), products.get(i).getAlias());
        if (discount.equals(0.00)) {
            invoiceItem.setDescription(String.valueOf(modelStockValue));
        } else {
            Double subtotal = modelStockValue - discount;
            invoiceItem.setDescription(String.valueOf(subtotal));
            accountModels.get(j).setTotal(subtotal);
        }
    }

    /**
     * Here j is the product-row index and i the order-item index; the item takes the row's label,
     * suffix and discount and the order item's name as product code, while description and
     * discount are filled later by the caller's helpers.
     */
    private InvoiceItem buildLineItem(ArrayList<AccountProfile> accountModels, int j, int i) {
        InvoiceItem invoiceItem = new InvoiceItem();
        invoiceItem.setProductName(accountModels.get(j).getLabel());
        invoiceItem.setNote(accountModels.get(j).getSuffix());
        invoiceItem.setProductCode(products.get(i).getName());
        invoiceItem.setTotal(accountModels.get(j).getDiscount());
        return invoiceItem;
    }

    /**
     * Rows are paired with saved details where the row suffix equals the detail's weight, and the
     * detail's model text is parsed as the price: "120.5" gives 120.5 as total and as description.
     * Empty or non-numeric model text throws NumberFormatException from Double.valueOf.
     */
    private ArrayList<AccountProfile> loadProductsWithPrices(String identifier, String key, String amount, String discountProperty, String table) {
        ArrayList<AccountProfile> accountModels = this.database.getFilteredProducts(identifier, key, amount, discountProperty);
        ArrayList<ProductDetail> itemModels = database.filterProductDetails(amount, discountProperty, table);

        for (int j = 0; j < accountModels.size(); j++) {
            for (int i = 0; i < itemModels.size(); i++) {
                if (accountModels.get(j).getSuffix().equals(itemModels.get(i).getWeight())) {
                    Double itemPrice = Double.valueOf(itemModels.get(i).getModel());
                    accountModels.get(j).setTotal(itemPrice);
                    accountModels.get(j).setTitle(itemModels.get(i).getTax());

                    InvoiceItem invoiceItem = buildItemFromList(accountModels, itemModels, j, i, itemPrice);

                    queueEntry(table, accountModels, j, invoiceItem);
                }
            }
        }
        return accountModels;
    }

    private void fetchProductsForInvoice(String prefix, Integer id, String category, Integer orderNumber, String accountTable) {
        products = catalogUtil.getPurchaseOrderItems(prefix, id);
        products = catalogUtil.getOrderItemsBySeries(category, orderNumber);
        // Exactly "Inward" reads purchase-order items by prefix and id, anything else reads order
        // items by series and number; whatever is returned becomes products for the matching loop.
        if (accountTable.equals("Inward")) {
            products = catalogUtil.getPurchaseOrderItems(prefix, id);
        } else {
            products = (catalogUtil.getOrderItemsBySeries(category, orderNumber));
        }
    }

    /**
     * Unlike buildLineItem, sets the description here to the price text, and takes the product
     * code from the detail's tax field, the same value used as the row title.
     */
    private InvoiceItem buildItemFromList(ArrayList<AccountProfile> accountModels, ArrayList<ProductDetail> itemModels, int j, int i, Double itemPrice) {
        InvoiceItem invoiceItem = new InvoiceItem();
        invoiceItem.setProductName(accountModels.get(j).getLabel());
        invoiceItem.setNote(accountModels.get(j).getSuffix());
        invoiceItem.setTotal(accountModels.get(j).getDiscount());
        invoiceItem.setProductCode(itemModels.get(i).getTax());
        invoiceItem.setDescription(String.valueOf(itemPrice));
        return invoiceItem;
    }

    public ArrayList<FailedEntry> mergeItems(ArrayList<InvoiceItem> items, ArrayList<FailedEntry> contents, String table) {
        return database.importStockItems(items, contents, table);
    }

    public Double getUnitPrice(String type, String instances) {
        return (database.getAmountRatio(type, instances));
    }

    public Long getRecordId(String transactionDate, int invoiceNo) {
        return (database.getEntryValue(transactionDate, invoiceNo));
    }


    public ArrayList<String> getNames(String category) {
        return (database.getUnitsFor(category));
    }

    public long saveItems(ArrayList<ProductDetail> matchedItem) {
        return (database.saveProductDetails(matchedItem));
    }

    public Boolean checkExists(String product, String column, String table) {
        return (database.entryExists(product, column, table));
    }

    public long saveItem(ProductDetail model, String table, String type, String columns) {
        return (database.insertProductDetail(model, table, type, columns));

    }

    /** The range loadLedgerEntries reads. */
    public void setDateRange(String from, String to) {
        priceCalculator.setDateRange(from, to);
    }

    /** Deletes the header rows of one document. */
    public int deleteTransaction(String prefix, String series, String type) {
        return priceCalculator.deleteStockTransactions(prefix, series, type);
    }

    /** Deletes the product lines of one document. */
    public int deleteTransactionProducts(String prefix, String series, String type) {
        return priceCalculator.deleteStockTransactionDetails(prefix, series, type);
    }

    /** Deletes the stock movements dated up to the given day. */
    public int deleteMovementsByDate(String date) {
        return priceCalculator.deleteStockMovementsByDate(date);
    }

    /** Adds a unit of measurement with its sort order. */
    public long addUnit(String unit, int sortOrder) {
        return priceCalculator.insertUnitOfMeasurement(unit, sortOrder);
    }
}
