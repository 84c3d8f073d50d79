/*
 * Opens a date picker when the given view is clicked, seeded from the fragment's shared year,
 * month and day, and hands DateSetListener this listener so the picked date reaches the stored
 * text view.
 */
package app.telvilin;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

class DateFieldClickListener implements View.OnClickListener {
    final TextView dateText;
    final StockMovementFragment fragment;

    DateFieldClickListener(StockMovementFragment fragment, TextView view) {
        this.fragment = fragment;
        this.dateText = view;
    }
    @Override
    public void onClick(View view) {
        final DatePickerDialog datePicker = new DatePickerDialog(fragment.getContext(), new DateSetListener(this), fragment.year, fragment.month, fragment.day);
        datePicker.show();
    }

}
