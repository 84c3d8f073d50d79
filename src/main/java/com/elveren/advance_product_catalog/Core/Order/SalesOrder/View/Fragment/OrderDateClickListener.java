/*
 * Opens a DatePickerDialog for the order date at the fragment's stored year, month and day;
 * OrderDateSetListener then updates dateView and those stored fields from the date that was
 * picked.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

class OrderDateClickListener implements View.OnClickListener {

    final SalesOrderFragment fragment;
    final TextView dateView;

    OrderDateClickListener(SalesOrderFragment fragment, TextView dateView) {
        this.fragment = fragment;
        this.dateView = dateView;
    }

    @Override
    public void onClick(View view) {
        new DatePickerDialog(fragment.getContext(), new OrderDateSetListener(this), fragment.itemCount, fragment.dateMonth, fragment.dateDay).show();
    }
}
