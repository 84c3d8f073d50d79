package app.adapters;

import android.text.TextUtils;

import app.order.shipping.AccountProfile;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;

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
}
