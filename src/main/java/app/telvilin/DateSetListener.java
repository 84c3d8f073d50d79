/*
 * Receives the date picked from a DateFieldClickListener's picker, writes it through
 * convertToDisplayDate into that listener's text view, then saves the date back into the
 * fragment's shared fields. Its fragment field holds the click listener, and the
 * StockMovementFragment is reached through that listener.
 */
package app.telvilin;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.elveren.advance_product_catalog.R;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final DateFieldClickListener fragment;

    DateSetListener(DateFieldClickListener listener) {
        this.fragment = listener;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        if (fragment.fragment.dateSettings.getDateFormat().equals(fragment.fragment.getActivity().getString(R.string.datetime_1))) {
            // Day first in both branches, the order convertToDisplayDate reads. In both cases
            // the month is converted to one-based.
            String displayDate = day + "/" + (month+1) + "/" + year;
            fragment.dateText.setText(fragment.fragment.dateUtils.convertToDisplayDate(displayDate));
        } else {
            String displayDate = day + "/" + (month+1) + "/" + year;
            fragment.dateText.setText(fragment.fragment.dateUtils.convertToDisplayDate(displayDate));
        }
        // Saved with the month still zero-based, so the next picker on the screen opens on this
        // date.
        fragment.fragment.year = year;
        fragment.fragment.month = month;
        fragment.fragment.day = day;
    }
}
