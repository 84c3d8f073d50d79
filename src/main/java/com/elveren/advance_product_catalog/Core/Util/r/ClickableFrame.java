/*
 * Passes each click it gets as a listener on to onItemSelected, with the clicked view's id and the
 * view, so subclasses handle clicks by overriding onItemSelected.
 */
package com.elveren.advance_product_catalog.Core.Util.r;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame layout that handles clicks on itself.
 */
public class ClickableFrame extends FrameLayout implements View.OnClickListener {

    public interface ItemClickCallback {
    }

    protected ClickableFrame() {
        super(null);
    }

    public void onItemSelected(int id, View v) {
        throw null;
    }

    @Override
    public void onClick(View v) {
        onItemSelected(v.getId(), v);
    }

}
