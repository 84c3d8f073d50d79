package app.catalog.dialog;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

class PurchaseOrderWithoutRateFragment {

    class DateClickListener implements View.OnClickListener {
        final PurchaseOrderWithoutRateFragment fragment;
        final TextView dateView;
        final ImageView indicatorView;

        DateClickListener(PurchaseOrderWithoutRateFragment fragment, TextView dateView, ImageView indicatorView) {
            this.fragment = fragment;
            this.dateView = dateView;
            this.indicatorView = indicatorView;
        }

        public void onClick(View v) {
            // Opens the picker at the last chosen date. month uses DatePickerDialog's 0-based
            // numbering.
            new DatePickerDialog(fragment.getContext(), new DateSetListener(this),
                    fragment.selectedYear, fragment.selectedMonth, fragment.selectedDay).show();
        }

        class DateSetListener implements DatePickerDialog.OnDateSetListener {
            final DateClickListener clickListener;

            DateSetListener(DateClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The format check is exact and case-sensitive. Any value other than "dd/mm/yyyy"
                // gives month-first order. For 5 March 2024, month arrives as 2, giving "5/3/2024"
                // or "3/5/2024", with no zero padding.
                if (clickListener.fragment.settings.getDateFormat().equals("dd/mm/yyyy")) {
                    String search_date =
                            dayOfMonth + "/" + (month + 1) + "/" + year;
                    clickListener.fragment.changeDisplayFormat(search_date, clickListener.dateView);

                } else {
                    String search_date = (month + 1) + "/" + dayOfMonth + "/" + year;
                    clickListener.fragment.changeDisplayFormat(search_date, clickListener.dateView);
                }
                // The indicator is shown only after a date has been set. Cancelling the picker
                // leaves it as it was.
                clickListener.indicatorView.setVisibility(View.VISIBLE);
                // These fields are stored so the next picker opens on this date.
                fragment.selectedYear = year;
                fragment.selectedMonth = month;
                fragment.selectedDay = dayOfMonth;
            }
        }
    }
}
