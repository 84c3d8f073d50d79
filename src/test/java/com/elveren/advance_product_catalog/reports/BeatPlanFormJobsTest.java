package com.elveren.advance_product_catalog.reports;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment.SpinnerLocality;
import com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment.SpinnerZone;
import com.elveren.advance_product_catalog.admin.AdminTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** T2: a new beat plan with its zone, locality and some of the locality's customers. */
public class BeatPlanFormJobsTest extends AdminTest {

    private static View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private void customer(String name, String code, String locality) {
        ContentValues c = new ContentValues();
        c.put("party_name", name); c.put("code", code); c.put("city", "Pune"); c.put("locality_name", locality);
        db().insert("partyName", null, c);
    }

    /** Picks the first zone and the first locality of that zone, as the two search dialogs do. */
    private void pickZoneAndLocality(Fragment form) {
        ((SpinnerZone) view(form, R.id.spinner_zonelist)).onItemSelected(null, 0, null);
        idle();
        SpinnerLocality locality = view(form, R.id.spinner_localitylist);
        long t = SystemClock.uptimeMillis();
        locality.onTouch(locality, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0)); // loads the zone's localities
        idle();
        locality.onItemSelected(null, 0, null);
        idle();
    }

    // T2: a new beat plan is saved with its zone, locality and the customers ticked among the locality's customers.
    @Test
    public void t2_newBeatPlanWithLocalityCustomers() {
        db().execSQL("INSERT INTO osc_beat_zone(name) VALUES(?)", new Object[]{"North"});
        db().execSQL("INSERT INTO osc_beat_locality(name, city) VALUES(?,?)", new Object[]{"Kothrud", "Pune"});
        db().execSQL("INSERT INTO osc_locality_to_zone(zone_id, locality_id) VALUES(1, 1)");
        customer("Asha Traders", "C1", "Kothrud");
        customer("Ravi Stores", "C2", "Kothrud");
        customer("Elsewhere Co", "C3", "Aundh");
        Fragment form = open("New Beat Plan", null);
        ((EditText) view(form, R.id.et_beat_name_new)).setText("Monday round");
        pickZoneAndLocality(form);
        RecyclerView customers = view(form, R.id.rv_beat_customer_list);
        assertEquals(2, customers.getAdapter().getItemCount());
        row(customers, 0).findViewById(R.id.ll_beat_customer_list).performClick();
        view(form, R.id.btn_add_beat).performClick();
        idle();
        assertEquals("Monday round|North|Kothrud", one("SELECT name || '|' || zone_name || '|' || locality_name FROM osc_beat_details"));
        // one link, from the saved beat to the ticked customer (its name and code)
        assertEquals(1, count("osc_beat_to_customer"));
        assertEquals("1", one("SELECT beat_id FROM osc_beat_to_customer WHERE ? IN (customer_code, customer_name) AND ? IN (customer_code, customer_name)", "Asha Traders", "C1"));
    }

    // The form refuses a beat without a ticked customer, and one dated before today; neither is saved.
    @Test
    public void beatNeedsACustomerAndADateFromToday() {
        db().execSQL("INSERT INTO osc_beat_zone(name) VALUES(?)", new Object[]{"North"});
        db().execSQL("INSERT INTO osc_beat_locality(name, city) VALUES(?,?)", new Object[]{"Kothrud", "Pune"});
        db().execSQL("INSERT INTO osc_locality_to_zone(zone_id, locality_id) VALUES(1, 1)");
        customer("Asha Traders", "C1", "Kothrud");
        Fragment form = open("New Beat Plan", null);
        ((EditText) view(form, R.id.et_beat_name_new)).setText("Monday round");
        pickZoneAndLocality(form);
        view(form, R.id.btn_add_beat).performClick();
        idle();
        assertEquals(main.getString(R.string.please_select_customer), ShadowToast.getTextOfLatestToast());
        row(view(form, R.id.rv_beat_customer_list), 0).findViewById(R.id.ll_beat_customer_list).performClick();
        ((TextView) view(form, R.id.tv_beat_date)).setText("01/01/2020");
        view(form, R.id.btn_add_beat).performClick();
        idle();
        assertEquals(main.getString(R.string.new_beat_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("osc_beat_details"));
    }
}
