package com.elveren.advance_product_catalog.orders2;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Customer rate jobs (jobs.md §2.6 S22-S23): Price History records a rate, Search Rate finds it. */
public class RateJobsTest extends AppTest {

    private SQLiteDatabase db() {
        return new LocalDataStore(main).getWritableDatabase();
    }

    private void seed() {
        ContentValues c = new ContentValues();
        c.put("party_name", "Asha Traders"); c.put("code", "C1");
        db().insert("partyName", null, c);
        ContentValues p = new ContentValues();
        p.put("short_name", "Tea"); p.put("code", "P1"); p.put("default_rate", 10.0); p.put("status", 1); p.put("default_uom", "Kg");
        db().insert("productList", null, p);
    }

    /** Fills the Price History form for Asha Traders / the first product and saves it. */
    private void recordRate(String price) {
        Fragment form = open("Price History", null);
        ((Spinner) view(form, R.id.customer_spinner)).setSelection(1);
        ((Spinner) view(form, R.id.product_spinner)).setSelection(1);
        ((EditText) view(form, R.id.price_value)).setText(price);
        view(form, R.id.add_rate_btn).performClick();
        idle();
    }

    /** S22: a customer-specific rate is stored in table rate with customer, product, unit and price. */
    @Test
    public void recordCustomerRate() {
        seed();
        recordRate("12.5");
        Cursor c = db().rawQuery("SELECT customer_name, rate_unit, rate_price FROM rate", null);
        assertTrue(c.moveToFirst());
        assertEquals("Asha Traders", c.getString(0));
        assertEquals("Kg", c.getString(1));
        assertEquals("12.5", c.getString(2));
        assertEquals(1, c.getCount());
        c.close();
    }

    /** S23: Search Rate lists the rates recorded for the chosen customer. */
    @Test
    public void searchRates() {
        seed();
        recordRate("12.5");
        Fragment search = open("Search Rate", null);
        ((Spinner) view(search, R.id.sp_rate_customer)).setSelection(1);
        view(search, R.id.btn_search_rate).performClick();
        idle();
        RecyclerView rv = view(search, R.id.rv_rate_list);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, view(search, R.id.tv_no_rate).getVisibility());
    }

    /** Price History refuses a rate without a customer or with a malformed price, and stores nothing. */
    @Test
    public void rateFormValidation() {
        seed();
        Fragment form = open("Price History", null);
        ((Spinner) view(form, R.id.product_spinner)).setSelection(1);
        ((EditText) view(form, R.id.price_value)).setText("12");
        view(form, R.id.add_rate_btn).performClick();
        assertEquals(main.getString(R.string.please_select_customer_toast), ShadowToast.getTextOfLatestToast());
        ((Spinner) view(form, R.id.customer_spinner)).setSelection(1);
        ((EditText) view(form, R.id.price_value)).setText("1.2.3");
        view(form, R.id.add_rate_btn).performClick();
        assertEquals(main.getString(R.string.please_enter_valid_price), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "rate"));
    }

    /** Search Rate filters by customer and by product; the hint entries mean "any"; no match shows the empty text. */
    @Test
    public void searchRateFilters() {
        seed();
        ContentValues c = new ContentValues();
        c.put("party_name", "Bina Stores"); c.put("code", "C2");
        db().insert("partyName", null, c);
        recordRate("12.5");
        Fragment search = open("Search Rate", null);
        Spinner customers = view(search, R.id.sp_rate_customer);
        RecyclerView rv = view(search, R.id.rv_rate_list);
        view(search, R.id.btn_search_rate).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        customers.setSelection(2);
        view(search, R.id.btn_search_rate).performClick();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(search, R.id.tv_no_rate).getVisibility());
    }
}
