package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.elveren.advance_product_catalog.R;

/**
 * Sets the delivery date, shows its layout and the clear icon, and remembers the date for the next
 * picker.
 */
class DeliveryDateSetListener implements DatePickerDialog.OnDateSetListener {

    final DeliveryDateClickListener clickListener;

    DeliveryDateSetListener(DeliveryDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Same format rule as the order date: datetime_1 gives day/month/year; the 0-based month
        // gets 1 added.
        if (clickListener.fragment.preferences.getDateFormat().equals(clickListener.fragment.getActivity().getString(R.string.datetime_1))) {
            String selectedDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            String formatedDate = clickListener.fragment.formatter.formatDate(selectedDate);
            clickListener.dateView.setText(formatedDate);
            clickListener.fragment.deliveryDate = clickListener.dateView.getText().toString().trim();
            clickListener.fragment.orderTotals.putValue(clickListener.dateView.getText().toString(), "std_order_delivery_date");
            SalesOrderFragment.deliveryDateTextView.setText(clickListener.fragment.deliveryDate);
            SalesOrderFragment.deliveryDateLayout.setVisibility(View.VISIBLE);
        } else {
            String selectedDate = monthOfYear + 1 + "/" + dayOfMonth + "/" + year;
            String formatedDate = clickListener.fragment.formatter.formatDate(selectedDate);
            clickListener.dateView.setText(formatedDate);
            clickListener.fragment.deliveryDate = clickListener.dateView.getText().toString().trim();
            clickListener.fragment.orderTotals.putValue(clickListener.dateView.getText().toString(), "std_order_delivery_date");
            SalesOrderFragment.deliveryDateTextView.setText(clickListener.fragment.deliveryDate);
            SalesOrderFragment.deliveryDateLayout.setVisibility(View.VISIBLE);
        }
        // The clear icon only appears once a date has been set.
        clickListener.clearImage.setVisibility(View.VISIBLE);
        // These fields are shared with the order date picker, so picking a delivery date also
        // moves where the order picker opens.
        clickListener.fragment.itemCount = year;
        clickListener.fragment.dateMonth = monthOfYear;
        clickListener.fragment.dateDay = dayOfMonth;
    }
}
