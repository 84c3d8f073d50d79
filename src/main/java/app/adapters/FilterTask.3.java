package app.adapters;

import android.text.TextUtils;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;

import app.stock.manager.model.InvoiceItem;

/**
 * Rebuilds the adapter's treeMap from allItems in the background, then hands the result to the UI
 * thread.
 */
class FilterTask implements Runnable {

    final StockAdapter adapter;
    final String query;

    FilterTask(StockAdapter adapter, String query) {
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
                if (invoiceItem.getProductName() != null && invoiceItem.getProductCode() != null) {
                    // Items with name and code match on name, code, category or quantity
                    if (invoiceItem.getProductName().trim().toLowerCase().contains(query.toLowerCase()) ||
                            invoiceItem.getProductCode().trim().toLowerCase().contains(query.toLowerCase()) ||
                            invoiceItem.getCategoryName().trim().toLowerCase().contains(query.toLowerCase()) ||
                            invoiceItem.getQuantity().toString().toLowerCase().contains(query.toLowerCase())) {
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
                                invoiceItem.getQuantity().toString().toLowerCase().contains(query.toLowerCase())) {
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
