/*
 * Runs on the UI thread after FilterTask: replaces the adapter's shown rows with the matches,
 * rebuilds the per-row caches, shows or hides the empty-list view when the fragment tagged
 * "delivery_memo" is added, then redraws the list.
 */
package app.adapters;

import android.view.View;

import app.telvilin.DeliveryMemoFragment;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;

// after filtering completes, refresh the UI.
class RefreshUiTask implements Runnable {
    final FilterTask task;

    RefreshUiTask(FilterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.adapter.items.clear();
        task.adapter.items.addAll(task.found);
        // Must follow the refill above, because refreshForSearch sizes its caches from the new
        // items list.
        task.adapter.refreshForSearch(task.query);
        DeliveryMemoFragment deliveryMemoFrag = (DeliveryMemoFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("delivery_memo");
        if (deliveryMemoFrag != null && deliveryMemoFrag.isAdded()) {
            if (task.adapter.items.size() == 0) {
                DeliveryMemoFragment.noProductView.setVisibility(View.VISIBLE);
            } else {
                DeliveryMemoFragment.noProductView.setVisibility(View.GONE);
            }

        }
        task.adapter.notifyDataSetChanged();
    }
}
