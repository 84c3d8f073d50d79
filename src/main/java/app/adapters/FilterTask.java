package app.adapters;

import android.text.TextUtils;

import java.util.ArrayList;

import app.order.shipping.AccountProfile;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import app.stock.manager.model.InvoiceItem;

// filters the items by name or code off the UI thread, then refreshes the UI.
class FilterTask implements Runnable {
    /**
     * The adapter whose items list RefreshUiTask replaces with found, on the UI thread.
     */
    final GoodsInwardAdapter adapter;
    final String query;
    final ArrayList<AccountProfile> found = new ArrayList<>();

    FilterTask(GoodsInwardAdapter adapter, String query) {
        this.adapter = adapter;
        this.query = query;
    }

    @Override
    public void run() {
        try {
            if (TextUtils.isEmpty(query)) {
                found.addAll(adapter.allItems);
            } else {
                for (AccountProfile item : adapter.allItems) {

                    if (item.getLabel() != null && item.getSuffix() != null) {
                        if (item.getLabel().trim().toLowerCase().contains(query.toLowerCase())
                                || item.getSuffix().trim().toLowerCase().contains(query.toLowerCase())) {
                            found.add(item);
                        }
                    } else if (item.getLabel() != null) {
                        if (item.getLabel().trim().toLowerCase().contains(query.toLowerCase())) {
                            found.add(item);
                        }
                    }
                }
            }
            // View updates must happen on the UI thread, so the refresh is posted there.
            MainActivity.instance.runOnUiThread(new RefreshUiTask(this));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gathers adapter.items' rows from allItems for a query, matching case-insensitively against label
     * (the short name the row shows) or suffix (the product code).
     */
    static final class ForGoodsInward2 implements Runnable {
        final GoodsInwardAdapter2 adapter;
        final String query;
        final ArrayList<AccountProfile> found = new ArrayList<>();

        ForGoodsInward2(GoodsInwardAdapter2 adapter, String query) {

            this.adapter = adapter;
            this.query = query;


        }

        @Override
        public void run() {

            try {
                if (TextUtils.isEmpty(query)) {
                    found.addAll(adapter.allItems);
                } else {
                    for (AccountProfile shopCatalogItem : adapter.allItems) {
                        if (shopCatalogItem.getLabel() != null && shopCatalogItem.getSuffix() != null) {
                            if (shopCatalogItem.getLabel().trim().toLowerCase().contains(query.toLowerCase()) || shopCatalogItem.getSuffix().trim().toLowerCase().contains(query.toLowerCase())) {
                                found.add(shopCatalogItem);
                            }
                        } else {
                            // Items without a suffix can match on their label only.
                            if (shopCatalogItem.getLabel() != null && shopCatalogItem.getLabel().trim().toLowerCase().contains(query.toLowerCase())) {
                                found.add(shopCatalogItem);
                            }

                        }

                    }
                }
                MainActivity.instance.runOnUiThread(new FilterDoneTask(this));


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gathers the adapter's treeMap rows from allItems in the background, then hands the result to the UI
     * thread.
     */
    static final class ForStock implements Runnable {

        final StockAdapter adapter;
        final String query;
        final ArrayList<InvoiceItem> found = new ArrayList<>();

        ForStock(StockAdapter adapter, String query) {
            this.adapter = adapter;
            this.query = query;
        }

        @Override
        public void run() {
            // Every call starts from allItems, so successive queries never narrow an earlier result.

            // An empty or null query restores every item in its original order.
            if (TextUtils.isEmpty(query)) {

                found.addAll(adapter.allItems);
            } else {
                for (InvoiceItem invoiceItem : adapter.allItems) {
                    // Items with both name and code set may also match on category and quantity when
                    // those are present.
                    if (invoiceItem.getProductName() != null && invoiceItem.getNote() != null) {
                        // Items with name and code match on name, code, category or quantity
                        if (invoiceItem.getProductName().trim().toLowerCase().contains(query.toLowerCase()) ||
                                invoiceItem.getNote().trim().toLowerCase().contains(query.toLowerCase()) ||
                                (invoiceItem.getCategoryName() != null && invoiceItem.getCategoryName().trim().toLowerCase().contains(query.toLowerCase())) ||
                                (invoiceItem.getDiscount() != null && invoiceItem.getDiscount().toString().toLowerCase().contains(query.toLowerCase()))) {
                            found.add(invoiceItem);
                        }
                    }else{

                        // Other items are skipped when the name is null, empty or the text "null";
                        // description and quantity are checked only when present.
                        if (invoiceItem.getProductName() != null && !invoiceItem.getProductName().equals("null") &&
                                !invoiceItem.getProductName().equals("")) {
                            if (invoiceItem.getProductName().trim().toLowerCase().
                                    contains(query.toLowerCase()) ||
                                    (invoiceItem.getDescription() != null && invoiceItem.getDescription().trim().toLowerCase().contains(query.toLowerCase())) ||
                                    (invoiceItem.getDiscount() != null && invoiceItem.getDiscount().toString().toLowerCase().contains(query.toLowerCase()))) {
                                found.add(invoiceItem);
                            }
                        }
                    }
                }
            }
            // filterItems and the refresh must run on the UI thread, so they are posted through
            // MainActivity.instance.
            MainActivity.instance.runOnUiThread(new FilterUiRunnable(this));

        }
    }
}
