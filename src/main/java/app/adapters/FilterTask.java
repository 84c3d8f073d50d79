package app.adapters;

import android.text.TextUtils;

import app.order.shipping.AccountProfile;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import app.stock.manager.model.InvoiceItem;

// filters the items by name or code off the UI thread, then refreshes the UI.
class FilterTask implements Runnable {
    /**
     * The adapter whose items list is rewritten. The changes reach the screen only after
     * RefreshUiTask runs.
     */
    final GoodsInwardAdapter adapter;
    final String query;

    FilterTask(GoodsInwardAdapter adapter, String query) {
        this.adapter = adapter;
        this.query = query;
    }

    @Override
    public void run() {
        try {
            adapter.items.clear();
            if (TextUtils.isEmpty(query)) {
                adapter.items.addAll(adapter.allItems);
                adapter.refreshForSearch(query);
            } else {
                adapter.items.clear();
                for (AccountProfile item : adapter.allItems) {

                    if (item.getLabel() != null && item.getSuffix() != null) {
                        if (item.getLabel().trim().toLowerCase().contains(query.toLowerCase())
                                || item.getSuffix().trim().toLowerCase().contains(query.toLowerCase())) {
                            adapter.items.add(item);
                        }
                    } else if (item.getLabel() != null) {
                        if (item.getLabel().trim().toLowerCase().contains(query.toLowerCase())) {
                            adapter.items.add(item);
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
     * Rebuilds adapter.items from allItems for a query, matching case-insensitively against label
     * (the short name the row shows) or suffix (the product code).
     */
    static final class ForGoodsInward2 implements Runnable {
        final GoodsInwardAdapter2 adapter;
        final String query;

        ForGoodsInward2(GoodsInwardAdapter2 adapter, String query) {

            this.adapter = adapter;
            this.query = query;


        }

        @Override
        public void run() {

            try {
                adapter.items.clear();
                if (TextUtils.isEmpty(query)) {
                    adapter.items.addAll(adapter.allItems);
                    // For an empty query this call is repeated on the UI thread by FilterDoneTask, so
                    // running it here first is redundant.
                    adapter.filterList(query);
                } else {
                    adapter.items.clear();
                    for (AccountProfile shopCatalogItem : adapter.allItems) {
                        if (shopCatalogItem.getLabel() != null && shopCatalogItem.getSuffix() != null) {
                            if (shopCatalogItem.getLabel().trim().toLowerCase().contains(query.toLowerCase()) || shopCatalogItem.getSuffix().trim().toLowerCase().contains(query.toLowerCase())) {
                                adapter.items.add(shopCatalogItem);
                            }
                        } else {
                            // Items without a suffix can match on their label only.
                            if (shopCatalogItem.getLabel() != null && shopCatalogItem.getLabel().trim().toLowerCase().contains(query.toLowerCase())) {
                                adapter.items.add(shopCatalogItem);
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
     * Rebuilds the adapter's treeMap from allItems in the background, then hands the result to the UI
     * thread.
     */
    static final class ForStock implements Runnable {

        final StockAdapter adapter;
        final String query;

        ForStock(StockAdapter adapter, String query) {
            this.adapter = adapter;
            this.query = query;
        }

        @Override
        public void run() {
            // Clearing first means every call starts from allItems, so successive queries never narrow
            // an earlier result.
            adapter.treeMap.clear();

            // An empty or null query restores every item in its original order.
            if (TextUtils.isEmpty(query)) {

                adapter.treeMap.addAll(adapter.allItems);
                adapter.filterItems(query);
            } else {
                for (InvoiceItem invoiceItem : adapter.allItems) {
                    // Items with both name and code set need a non-null category and quantity, or the
                    // check throws and the thread ends without posting an update.
                    if (invoiceItem.getProductName() != null && invoiceItem.getNote() != null) {
                        // Items with name and code match on name, code, category or quantity
                        if (invoiceItem.getProductName().trim().toLowerCase().contains(query.toLowerCase()) ||
                                invoiceItem.getNote().trim().toLowerCase().contains(query.toLowerCase()) ||
                                invoiceItem.getCategoryName().trim().toLowerCase().contains(query.toLowerCase()) ||
                                invoiceItem.getDiscount().toString().toLowerCase().contains(query.toLowerCase())) {
                            adapter.treeMap.add(invoiceItem);
                        }
                    }else{

                        // Other items are skipped when the name is null, empty or the text "null";
                        // they need a non-null description and quantity.
                        if (invoiceItem.getProductName() != null && !invoiceItem.getProductName().equals("null") &&
                                !invoiceItem.getProductName().equals("")) {
                            if (invoiceItem.getProductName().trim().toLowerCase().
                                    contains(query.toLowerCase()) ||
                                    invoiceItem.getDescription().trim().toLowerCase().contains(query.toLowerCase()) ||
                                    invoiceItem.getDiscount().toString().toLowerCase().contains(query.toLowerCase())) {
                                adapter.treeMap.add(invoiceItem);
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
