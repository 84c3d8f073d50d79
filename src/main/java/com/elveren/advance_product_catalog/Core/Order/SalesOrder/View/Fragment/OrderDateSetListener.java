/*
 * Applies a date picked in the order-date dialog. It formats the date for display and shows it in
 * the clicked view and in the fragment's static order-date text. It stores the trimmed text as
 * orderDate and in orderTotals under "std_order_date", then saves year, month and day as the
 * picker's next start. The two branches of the date-format check run identical steps.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.elveren.advance_product_catalog.R;

class OrderDateSetListener implements DatePickerDialog.OnDateSetListener {

    final OrderDateClickListener clickListener;

    OrderDateSetListener(OrderDateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // Both branches build day/month/year, the order convertToDisplayDate reads. monthOfYear is
        // 0-based, so 1 is added. For example, 5 March 2024 gives "5/3/2024".
        if (clickListener.fragment.configRecord.getDateFormat().equals(clickListener.fragment.getActivity().getString(R.string.datetime_1))) {
            String selectedDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            String formatedDate = clickListener.fragment.formatter.convertToDisplayDate(selectedDate);
            clickListener.dateView.setText(formatedDate);
            SalesOrderFragment.orderDateText.setText(clickListener.dateView.getText().toString());
            // Read back from the view after setText, so orderDate holds the formatted display
            // text, trimmed.
            clickListener.fragment.orderDate = clickListener.dateView.getText().toString().trim();
            clickListener.fragment.orderTotals.putValue(clickListener.fragment.orderDate, "std_order_date");
        } else {
            String selectedDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            String formatedDate = clickListener.fragment.formatter.convertToDisplayDate(selectedDate);
            clickListener.dateView.setText(formatedDate);
            SalesOrderFragment.orderDateText.setText(clickListener.dateView.getText().toString());
            clickListener.fragment.orderDate = clickListener.dateView.getText().toString().trim();
            clickListener.fragment.orderTotals.putValue(clickListener.fragment.orderDate, "std_order_date");
        }
        // DeliveryDateClickListener opens its dialog at these same fields, so picking an order
        // date also moves where the delivery picker starts. The month is kept 0-based, as
        // DatePickerDialog expects.
        clickListener.fragment.itemCount = year;
        clickListener.fragment.dateMonth = monthOfYear;
        clickListener.fragment.dateDay = dayOfMonth;
    }
}
