/*
 * Applies a date picked for delivery. In the day-first format it builds day/month/year and hands
 * it to setDeliveryDate. Otherwise it builds month/day/year, formats it with the fragment's
 * formatter, shows it, stores it in deliveryDate and the cart store, and shows the delivery date
 * row. Both paths then show the image view and store year, month and day as the fragment's next
 * picker start.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.elveren.advance_product_catalog.R;

@SuppressWarnings("ALL") class DeliveryDateSetListener implements DatePickerDialog.OnDateSetListener {

    final DeliveryDateClickListener owner;
    DeliveryDateSetListener(DeliveryDateClickListener target) {
        owner = target;
    }
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if(owner.fragment.orderSettings.getDateFormat().equals(owner.fragment.getActivity().getString(R.string.datetime_1))){
            String selectedDate = dayOfMonth + "/" + (month+1) + "/" + year;
            owner.fragment.setDeliveryDate(selectedDate, owner.dateView);
        }
        else {
            // Month is zero-based from the picker, so it is increased by 1 before formatting.
            String selectedDate = (month+1) + "/" + dayOfMonth + "/" + year;
            owner.dateView.setText(owner.fragment.formatter.formatDate(selectedDate));
            // deliveryDate holds the trimmed text, but the cart store receives the untrimmed text
            // under "std_order_delivery_date".
            owner.fragment.deliveryDate = owner.dateView.getText()
                    .toString().trim();
            owner.fragment.cartStore.saveValue(owner.dateView.getText()
                    .toString(), "std_order_delivery_date");
            owner.fragment.deliveryDateText
                    .setText(owner.fragment.deliveryDate);
            owner.fragment.deliveryDateLayout.setVisibility(View.VISIBLE);
        }
        owner.imageView.setVisibility(View.VISIBLE);
        // The picker start fields are shared with DateSetListener, so the last date picked in
        // either picker sets where both open next.
        owner.fragment.rowCount = year;
        owner.fragment.columnCount = month;
        owner.fragment.lineCount = dayOfMonth;
    }
}
