/*
 * Callback that passes a tapped view and an int position.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.view.View;

@SuppressWarnings("ALL")
public interface ItemClickListener {
    void onItemClick(View v, int pos);
}
