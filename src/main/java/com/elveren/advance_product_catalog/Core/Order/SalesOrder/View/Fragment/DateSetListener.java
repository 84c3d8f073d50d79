/*
 * Handles a date chosen from the picker opened by DateFieldClickListener. It builds a
 * slash-separated day/month/year string, the order setOrderDate reads, in both branches of the
 * fragment's date format, and passes it to setOrderDate. It then
 * stores the picked year, month and day in the fragment so the next picker opens on that date.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.elveren.advance_product_catalog.R;

@SuppressWarnings("ALL") class DateSetListener implements DatePickerDialog.OnDateSetListener {

    final DateFieldClickListener owner;
    DateSetListener(DateFieldClickListener target) {
        owner = target;
    }
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if(owner.fragment.orderSettings.getDateFormat().equals(owner.fragment.getActivity().getString(R.string.datetime_1))){
            // DatePicker months start at zero, so 1 is added. For example, month 2 and dayOfMonth
            // 5 give "5/3/" plus the year in both branches.
            String selectedDate = dayOfMonth + "/" + (month+1) + "/" + year;
            owner.fragment.setOrderDate(selectedDate, owner.dateView);
        }
        else {
            String selectedDate = dayOfMonth + "/" + (month+1) + "/" + year;
            owner.fragment.setOrderDate(selectedDate, owner.dateView);
        }
        // These fields are also the picker's start date in DeliveryDateClickListener, so choosing
        // an order date also moves where the delivery picker opens.
        owner.fragment.rowCount = year;
        owner.fragment.columnCount = month;
        owner.fragment.lineCount = dayOfMonth;
    }
}
