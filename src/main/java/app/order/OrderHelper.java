/*
 * Forwards order, tax-class and product-language calls to a CatalogRepository created from the
 * given Context, and returns the repository's answers unchanged. The one piece of its own state is
 * quantity. setQuantity or setUserId stores it, and computeTotal (which countOrders also runs)
 * hands it to setSelectedIndex before it reads getPendingCount. Set the value before those calls,
 * or the repository gets 0. getOrderItemCount and countItems both return what insertOrderItem
 * returns.
 */
package app.order;

import android.content.Context;

import app.catalog.data2.CatalogRepository;
import app.model.failed.FailedEntry;

import java.util.ArrayList;

public class OrderHelper {

 private   CatalogRepository repository;
 private int quantity;

    public OrderHelper(Context context) {
        repository = new CatalogRepository(context); }


    public int countItems(
            app.order.model.OrderItem orderItem)
    {
        return repository.insertOrderItem(orderItem);
    }

    /**
     * The Integer is unboxed when it is assigned to the int field, so passing null throws a
     * NullPointerException.
     */
    public void setQuantity(Integer quantity) {
        this.quantity=quantity;
    }

    public int countProductsInTaxClass(Integer taxClassId) {


        return repository.countProductsInTaxClass(taxClassId);

    }

    public Boolean validate(String productCode, String productName, String languageCode, String languageName) {
        return repository.isDuplicateEntry(productCode,productName,languageCode,languageName);
    }

    public ArrayList<FailedEntry> collectItems(app.order.model.OrderItem orderItem,
                                               ArrayList<FailedEntry> failedEntries) {
        return   repository.applyOrderItem(orderItem,failedEntries);
    }
    public int getIdOfLanguageProduct(String productCode, String productName, String languageCode, String languageName) {
        return repository.getIdOfLanguageProduct(productCode,productName,languageCode,languageName);
    }

    public int computeTotal() {

        // The selected index has to be set before the pending count is read, because
        // getPendingCount is called with no argument.
        repository.setSelectedIndex(quantity);
        return repository.getPendingCount();
    }

    /**
     * This writes the same quantity field as setQuantity, so whichever of the two runs last
     * decides what computeTotal passes on.
     */
    public void setUserId(int quantity) {
        setQuantity(quantity);
    }

    public int countOrders() {
        return computeTotal();
    }

    public int getOrderItemCount(app.order.model.OrderItem orderItem) {
        return countItems(orderItem);
    }
}
