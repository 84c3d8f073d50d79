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
}
