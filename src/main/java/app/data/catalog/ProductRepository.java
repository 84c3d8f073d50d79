/*
 * Gives callers one entry point for catalog and order data by handing each request to a
 * PurchaseRepository built from the same Context in the constructor. Every method but getProduct
 * returns the delegate's result unchanged. getProduct adds a rule of its own, consulting a boolean
 * app resource before it asks the delegate for anything.
 */
package app.data.catalog;

import android.content.Context;

import app.catalog.model3.BannerText;
import app.catalog.model3.CatalogNode;
import app.catalog.model3.MediaItem;
import app.data.cache.model.Listing;
import app.purchase.PurchaseRepository;
import app.stock.manager.model.InvoiceHeader;
import app.stock.manager.model.InvoiceItem;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class ProductRepository {

    private PurchaseRepository purchaseRepository;
    private Context context;

    /**
     * The Context is kept and also passed to the PurchaseRepository created here, so each
     * ProductRepository owns its own delegate, and every later call goes through that one
     * instance.
     */
    public ProductRepository(Context context) {
        this.context = context;
        purchaseRepository = new PurchaseRepository(this.context);
    }

    public ArrayList<MediaItem> searchProducts(String category, String keyword, String matchBy) {
        return purchaseRepository.getOrdersInRange(category, keyword, matchBy);
    }

    /**
     * Reads the summary from the delegate only when the isDataBringFromWeb resource is false. When
     * it is true, the caller gets the freshly built BannerText with nothing set by this method, so
     * the result is never null from that branch and the delegate is not called.
     */
    public BannerText getProduct(String id, int isArticle) {
        BannerText objProduct = new BannerText();
        if ( !context.getResources().getBoolean(R.bool.isDataBringFromWeb)) {
            return purchaseRepository.getOrderSummary(id, isArticle);
        }
        return objProduct;
    }

    public ArrayList<MediaItem> getAllOrderItems() {
        return purchaseRepository.getPurchaseDates();
    }

    public ArrayList<MediaItem> getOrderItemsFor(String key) {
        return purchaseRepository.getFilteredOrders(key);
    }

    public ArrayList<CatalogNode> getProductDetails(String value, Integer key) {
        return purchaseRepository.getOrderItems(value, key);
    }

    public MediaItem getSelectedOrderItem() {
        return purchaseRepository.getLatestOrder();
    }

    public String buildOrderMessage(MediaItem objOrder,
                                    ArrayList<CatalogNode> productList,
                                    ArrayList<InvoiceItem> invoiceList,
                                    ArrayList<InvoiceHeader> headers) {
        return purchaseRepository.buildOrderReport(objOrder, productList, invoiceList, headers);
    }

    /**
     * Returns the delegate's int result as is; this class neither checks nor adjusts it.
     */
    public int deleteOrderAddresses(String orderSeries, Integer orderNo) {
        return purchaseRepository.deleteOrderAddresses(orderSeries, orderNo);
    }

    public MediaItem getLastOrderItem() {
        return purchaseRepository.getDefaultOrder();
    }

    public Boolean isProductAvailable(String key, Integer value) {
        return purchaseRepository.isItemAvailable(key, value);
    }

    public MediaItem findOrderItem(String key, int value) {
        return purchaseRepository.findOrder(key, value);
    }

    /**
     * The listing, key and value pass straight through with the three lists, so all report text
     * comes from the delegate.
     */
    public String buildReport(ArrayList<CatalogNode> productList,
                              ArrayList<InvoiceItem> invoiceList,
                              ArrayList<InvoiceHeader> headers,
                              Listing listing, String key, int value) {
        return purchaseRepository.buildShipmentReport(productList, invoiceList, headers, listing, key, value);
    }
}
