package app.catalog.dialog;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveren.advance_product_catalog.R;

class PurchaseOrderWithRateFragment {

    class DeliveryDateClickListener implements View.OnClickListener {
        final PurchaseOrderWithRateFragment fragment;
        final TextView dateView;
        final ImageView indicatorView;

        DeliveryDateClickListener(PurchaseOrderWithRateFragment fragment, TextView dateView, ImageView indicatorView) {
            this.fragment = fragment;
            this.dateView = dateView;
            this.indicatorView = indicatorView;
        }

        public void onClick(View v) {
            // The delivery and order pickers share the same selectedYear, selectedMonth and
            // selectedDay. Each picker opens on whichever date was set last by either one.
            new DatePickerDialog(fragment.getContext(), new DeliveryDateSetListener(this),
                    fragment.selectedYear, fragment.selectedMonth, fragment.selectedDay).show();
        }

        class DeliveryDateSetListener implements DatePickerDialog.OnDateSetListener {
            final DeliveryDateClickListener clickListener;

            DeliveryDateSetListener(DeliveryDateClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The literal "dd/mm/yyyy" selects day-first order. Any other setting gives
                // month-first. month is 0-based, so it is shifted by one. For example, 9 July 2023
                // gives "9/7/2023" or "7/9/2023".
                if (clickListener.fragment.settings.getDateFormat().equals("dd/mm/yyyy")) {
                    String search_date =
                            dayOfMonth + "/" + (month + 1) + "/" + year;
                    clickListener.fragment.changeDeliveryDateFormat(search_date, clickListener.dateView);
                } else {
                    String search_date = (month + 1) + "/" + dayOfMonth + "/" + year;
                    clickListener.fragment.changeDeliveryDateFormat(search_date, clickListener.dateView);
                }
                clickListener.indicatorView.setVisibility(View.VISIBLE);
                clickListener.fragment.selectedYear = year;
                clickListener.fragment.selectedMonth = month;
                clickListener.fragment.selectedDay = dayOfMonth;
            }
        }
    }

    class OrderDateClickListener implements View.OnClickListener {
        final PurchaseOrderWithRateFragment fragment;
        final TextView dateView;

        OrderDateClickListener(PurchaseOrderWithRateFragment fragment, TextView dateView) {
            this.fragment = fragment;
            this.dateView = dateView;
        }

        public void onClick(View v) {
            new DatePickerDialog(fragment.getContext(), new OrderDateSetListener(this),
                    fragment.selectedYear, fragment.selectedMonth, fragment.selectedDay).show();
        }

        class OrderDateSetListener implements DatePickerDialog.OnDateSetListener {
            final OrderDateClickListener clickListener;

            OrderDateSetListener(OrderDateClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // Unlike the delivery listener, this one compares against the string resource
                // datetime_1 instead of a literal. The two checks agree only if that resource
                // holds the same text.
                if (clickListener.fragment.settings.getDateFormat().equals(clickListener.fragment.getActivity().getString(R.string.datetime_1))) {
                    String search_date =
                            dayOfMonth + "/" + (month + 1) + "/" + year;
                    clickListener.fragment.changeOrderDateFormat(search_date, clickListener.dateView);
                } else {
                    String search_date = (month + 1) + "/" + dayOfMonth + "/" + year;
                    clickListener.fragment.changeOrderDateFormat(search_date, clickListener.dateView);
                }
                // The order date has no indicator to show. It only updates the shared selected
                // date, which the delivery picker will also open on.
                clickListener.fragment.selectedYear = year;
                clickListener.fragment.selectedMonth = month;
                clickListener.fragment.selectedDay = dayOfMonth;
            }
        }
    }
}
