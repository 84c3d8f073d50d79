package com.elveren.advance_product_catalog.orders2;

import static org.junit.Assert.*;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Customer rates (jobs.md §2.6 S22-S23): the History tiles' Price history records a rate, Search rate finds it. */
public class RateJobsTest extends SalesFlow {

    /** Types the text key by key on the device's keyboard, as the user does. */
    private static void keys(EditText field, String text) {
        field.requestFocus();
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) field.dispatchKeyEvent(key);
        idle();
    }

    /** The Price history form: Sharma Traders, the first product, unit Nos, 15 January of next year picked (shown day
     *  first), the price typed key by key (a malformed "1.2.3" first), saved. */
    private void recordRate(String price) {
        Fragment form = sales("History", "Price history");
        pick(view(form, R.id.customer_spinner), "Sharma Traders");
        ((Spinner) view(form, R.id.product_spinner)).setSelection(1);
        idle();
        pick(view(form, R.id.unit_spinner), "Nos");
        tap(form, R.id.calender);
        pickDate(NEXT_YEAR, 1, 15);
        assertEquals("15/1/" + NEXT_YEAR, text(form, R.id.date_value));
        ((EditText) view(form, R.id.price_value)).setText("1.2.3");
        tap(form, R.id.add_rate_btn);
        assertEquals(main.getString(R.string.please_enter_valid_price), ShadowToast.getTextOfLatestToast());
        ((EditText) view(form, R.id.price_value)).setText("");
        keys(view(form, R.id.price_value), price);
        tap(form, R.id.add_rate_btn);
    }

    /** S22 + S23: a rate recorded for Sharma Traders (typed "1z2.5", the price field takes no letter) shows in Search
     *  rate for that customer with its unit and price 12.5; Patel Stores has none (the empty text shows). */
    @Test
    public void recordAndSearchRate() {
        recordRate("1z2.5");
        Fragment search = sales("History", "Search rate");
        pick(view(search, R.id.sp_rate_customer), "Sharma Traders");
        tap(search, R.id.btn_search_rate);
        assertEquals(1, rows(search, R.id.rv_rate_list));
        View r = row(search, R.id.rv_rate_list, 0);
        assertEquals("Nos", text(r, R.id.per_unit_name));
        assertTrue(text(r, R.id.unit_price_rate), text(r, R.id.unit_price_rate).endsWith("12.5"));
        pick(view(search, R.id.sp_rate_customer), "Patel Stores");
        tap(search, R.id.btn_search_rate);
        assertEquals(0, rows(search, R.id.rv_rate_list));
        assertEquals(View.VISIBLE, view(search, R.id.tv_no_rate).getVisibility());
    }

    /** Price history refuses a rate without a customer: the "select customer" notice, and Search rate finds none. */
    @Test
    public void rateNeedsCustomer() {
        Fragment form = sales("History", "Price history");
        ((Spinner) view(form, R.id.product_spinner)).setSelection(1);
        ((EditText) view(form, R.id.price_value)).setText("12");
        tap(form, R.id.add_rate_btn);
        assertEquals(main.getString(R.string.please_select_customer_toast), ShadowToast.getTextOfLatestToast());
        Fragment search = sales("History", "Search rate");
        tap(search, R.id.btn_search_rate);
        assertEquals(0, rows(search, R.id.rv_rate_list));
    }
}
