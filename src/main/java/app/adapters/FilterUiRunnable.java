/*
 * Replaces the adapter's rows with a finished filter task's matches, rebuilds quantities for its
 * query, and redraws the list.
 */
package app.adapters;

class FilterUiRunnable implements Runnable {

    final FilterTask.ForStock task;

    FilterUiRunnable(FilterTask.ForStock task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.adapter.treeMap.clear();
        task.adapter.treeMap.addAll(task.found);
        task.adapter.filterItems(task.query);
        task.adapter.notifyDataSetChanged();
    }
}
