/*
 * Applies a finished goods-inward filter. It copies the matches into the adapter's shown rows,
 * rebuilds the per-row arrays, shows or hides the fragment's empty-result text and refreshes the
 * list.
 */
package app.adapters;

import android.view.View;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;

import app.telvilin.GoodsInwardFragment;

class FilterDoneTask implements Runnable {
    final FilterTask.ForGoodsInward2 task;

    FilterDoneTask(FilterTask.ForGoodsInward2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.adapter.items.clear();
        task.adapter.items.addAll(task.found);
        // filterList must run after the refill, because it sizes unitIndexes and quantities to the
        // new row count that onBindViewHolder indexes.
        task.adapter.filterList(task.query);
        GoodsInwardFragment goodsInwardFragment = (GoodsInwardFragment) MainActivity.instance.getSupportFragmentManager().findFragmentByTag("goods_inward");
        if (goodsInwardFragment != null && goodsInwardFragment.isAdded()) {
            if (task.adapter.items.size() == 0) {
                GoodsInwardFragment.noProductText.setVisibility(View.VISIBLE);
            } else {
                GoodsInwardFragment.noProductText.setVisibility(View.GONE);
            }
        }
        task.adapter.notifyDataSetChanged();
    }
}
