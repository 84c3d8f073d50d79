package app.adapters;

import android.text.TextUtils;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;

import app.order.shipping.AccountProfile;

/**
 * Rebuilds adapter.items from allItems for a query, matching case-insensitively against label,
 * suffix or name.
 */
class FilterTask implements Runnable {
    final GoodsInwardAdapter2 adapter;
    final String query;

    FilterTask(GoodsInwardAdapter2 adapter, String query) {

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
                        // getName is trimmed without a null check. An item with a null name
                        // throws, which ends the filter pass without posting the UI update.
                        if (shopCatalogItem.getLabel().trim().toLowerCase().contains(query.toLowerCase()) || shopCatalogItem.getSuffix().trim().toLowerCase().contains(query.toLowerCase()) || shopCatalogItem.getName().trim().toLowerCase().contains(query.toLowerCase())) {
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
            MainActivity.instance.runOnUiThread(new FilterDoneTask(FilterTask.this));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
