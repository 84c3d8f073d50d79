/*
 * Gives callers one place to read order items, products and per-order details, and to build
 * message or report strings, on top of a ProductRepository built from the same Context. Most
 * methods pass their arguments straight through and return the source's value unchanged. Only
 * loadOrder and getOrderByIndex add steps of their own: loadOrder checks a boolean resource first
 * and may skip the source, and getOrderByIndex logs the index before its lookup.
 */
package app.catalog.repository2;

import android.content.Context;
import android.util.Log;

import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.data.cache.model.Listing;
import app.data.catalog.ProductRepository;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class CatalogRepository {
    /**
     * Kept for the resource lookup in loadOrder; the constructor also passes the same Context to
     * the ProductRepository.
     */
    private Context context;//Current Application's Context
    private ProductRepository catalogSource;

    /**
     * Constructor Initialisation
     */
    public CatalogRepository(Context context) {
        this.context = context;
        // The source is created once per repository and every delegating method shares it.
        catalogSource = new ProductRepository(context);
    }

    public ArrayList<MediaItem> findOrders(String tableName, String key, String value) {
        return catalogSource.searchProducts(tableName, key, value);
    }

    public MediaItem getCurrentOrder() {
        return catalogSource.getLastOrderItem();
    }

    public ArrayList<MediaItem> getAllOrders() {
        return catalogSource.getAllOrderItems();
    }

    public ArrayList<MediaItem> findOrdersByKey(String orderNo) {
        return catalogSource.getOrderItemsFor(orderNo);
    }

    /**
     * The boolean resource is read on every call, and tableName and movieID are used only on the
     * local path.
     */
    public BannerText loadOrder(String tableName, int movieID) {
        BannerText movieItem = new BannerText();

        // When data comes from the web an empty item is returned
        if (!context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            movieItem = catalogSource.getProduct(tableName, movieID);
        }

        return movieItem;
    }

    public ArrayList<CatalogNode> loadProducts(String orderType, Integer orderNo) {
        return catalogSource.getProductDetails(orderType , orderNo);
    }

    public MediaItem getPendingOrder() {
        return catalogSource.getSelectedOrderItem();

    }

    public String buildOrderMessage(MediaItem currentCatalogOrder, ArrayList<CatalogNode> productList, ArrayList<InvoiceItem> productColList, ArrayList<InvoiceHeader> headerList ) {

        return catalogSource.buildOrderMessage(currentCatalogOrder, productList, productColList, headerList );
    }

    /**
     * Every argument, totalQty included, is forwarded as given, so the wording and any totals come
     * from the source.
     */
    public String buildReport(ArrayList<CatalogNode> productList, ArrayList<InvoiceItem> productColList, ArrayList<InvoiceHeader> headerList, Listing account, String city, int totalQty ) {

        return catalogSource.buildReport(productList, productColList, headerList, account, city, totalQty);
    }


    public int deleteOrderAddresses(String orderSeries, Integer orderNo) {
        return catalogSource.deleteOrderAddresses(orderSeries, orderNo);
    }

    public Boolean checkOrderStatus(String catlogName, Integer orderNo) {
        return catalogSource.isProductAvailable(catlogName,orderNo );
    }

    public MediaItem getOrderByIndex(String tableName, int index) {

        // Logs the requested index under the tag aa_getOrder before each lookup; the log does not
        // change the result.
        Log.d("aa_getOrder", "" + index);
        MediaItem catalogData = catalogSource.findOrderItem(tableName, index);

        return catalogData;

    }

}
