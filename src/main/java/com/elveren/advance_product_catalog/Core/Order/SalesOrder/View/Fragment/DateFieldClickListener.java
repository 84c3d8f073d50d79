/*
 * Opens a DatePickerDialog when its view is tapped. The dialog starts at the fragment's rowCount,
 * columnCount and lineCount, used as year, zero-based month and day, and reports back through a
 * DateSetListener that also keeps the TextView to update.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

@SuppressWarnings("ALL") class DateFieldClickListener implements View.OnClickListener{

    final SalesOrderFragment2 fragment;
    final TextView dateView;
    DateFieldClickListener(SalesOrderFragment2 target, TextView view) {
        fragment = target;
        dateView = view;
    }

    @Override
    public void onClick(View view) {
        // A new dialog and listener are created on each tap. The listener reads the fragment and
        // dateView back through this object.
        new DatePickerDialog(fragment.getContext(), new DateSetListener(this), fragment.rowCount, fragment.columnCount, fragment.lineCount).show();
    }
}
