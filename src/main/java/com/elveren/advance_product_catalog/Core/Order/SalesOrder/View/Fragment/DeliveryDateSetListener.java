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
        // Both branches build day/month/year (the 0-based month gets 1 added), the order
        // convertToDisplayDate reads; the form keeps the date as it shows it.
        if (clickListener.fragment.configRecord.getDateFormat().equals(clickListener.fragment.getActivity().getString(R.string.datetime_1))) {
            String selectedDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            String formatedDate = clickListener.fragment.formatter.convertToDisplayDate(selectedDate);
            clickListener.dateView.setText(formatedDate);
            clickListener.fragment.deliveryDate = clickListener.dateView.getText().toString().trim();
            clickListener.fragment.orderTotals.putValue(clickListener.dateView.getText().toString(), "std_order_delivery_date");
            SalesOrderFragment.deliveryDateText.setText(clickListener.fragment.deliveryDate);
            SalesOrderFragment.deliveryDateLayout.setVisibility(View.VISIBLE);
        } else {
            String selectedDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            String formatedDate = clickListener.fragment.formatter.convertToDisplayDate(selectedDate);
            clickListener.dateView.setText(formatedDate);
            clickListener.fragment.deliveryDate = clickListener.dateView.getText().toString().trim();
            clickListener.fragment.orderTotals.putValue(clickListener.dateView.getText().toString(), "std_order_delivery_date");
            SalesOrderFragment.deliveryDateText.setText(clickListener.fragment.deliveryDate);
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

    /*
     * Applies a date picked for delivery. In the day-first format it builds day/month/year and hands
     * it to setDeliveryDate. Otherwise it builds day/month/year too, converts it for display as
     * setDeliveryDate does, shows it, stores it in deliveryDate and the cart store, and shows the
     * delivery date row. Both paths then show the image view and store year, month and day as the fragment's next
     * picker start.
     */
    @SuppressWarnings("ALL") static final class ForFragment2 implements DatePickerDialog.OnDateSetListener {

        final DeliveryDateClickListener.ForFragment2 owner;
        ForFragment2(DeliveryDateClickListener.ForFragment2 target) {
            owner = target;
        }
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            if(owner.fragment.orderSettings.getDateFormat().equals(owner.fragment.getActivity().getString(R.string.datetime_1))){
                String selectedDate = dayOfMonth + "/" + (month+1) + "/" + year;
                owner.fragment.setDeliveryDate(selectedDate, owner.dateView);
            }
            else {
                // Month is zero-based from the picker, so it is increased by 1 before formatting.
                String selectedDate = dayOfMonth + "/" + (month+1) + "/" + year;
                owner.dateView.setText(owner.fragment.formatter.convertToDisplayDate(selectedDate));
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
}
