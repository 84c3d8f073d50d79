/*
 * Tab tap callback; returning false keeps the pager from switching to that position.
 */
package com.elveren.advance_product_catalog.Core.Util.ImageSlidingIndicator;

public interface OnTabClickListener {
    boolean onTabClick(int position);
}
