package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Opens the date picker for the delivery date, starting from the same remembered date fields the
 * order date picker uses.
 */
class DeliveryDateClickListener implements View.OnClickListener {

    final SalesOrderFragment fragment;
    final TextView dateView;
    final ImageView clearImage;

    DeliveryDateClickListener(SalesOrderFragment fragment, TextView dateView, ImageView clearImage) {
        this.fragment = fragment;
        this.dateView = dateView;
        this.clearImage = clearImage;
    }

    @Override
    public void onClick(View view) {
        new DatePickerDialog(fragment.getContext(), new DeliveryDateSetListener(this), fragment.itemCount, fragment.dateMonth, fragment.dateDay).show();
    }

    /*
     * Opens a DatePickerDialog for the delivery date when its view is tapped. The dialog starts at the
     * fragment's stored year, month and day. The date view and the image view are kept so
     * DeliveryDateSetListener can update them after a date is picked.
     */
    @SuppressWarnings("ALL") static final class ForFragment2 implements View.OnClickListener{

        final SalesOrderFragment2 fragment;
        final TextView dateView;
        final ImageView imageView;

        ForFragment2(SalesOrderFragment2 target, TextView view, ImageView imageView) {
            this.fragment = target;
            this.dateView = view;
            this.imageView = imageView;
        }

        @Override
        public void onClick(View view) {
            // A new listener is created for each tap and reads the fragment and both views back
            // through this object.
            new DatePickerDialog(fragment.getContext(), new DeliveryDateSetListener.ForFragment2(this), fragment.rowCount, fragment.columnCount, fragment.lineCount).show();

        }
    }
}
