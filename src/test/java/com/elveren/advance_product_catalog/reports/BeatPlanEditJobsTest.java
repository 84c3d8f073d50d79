package com.elveren.advance_product_catalog.reports;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment.SpinnerLocality;
import com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment.SpinnerZone;
import com.elveren.advance_product_catalog.admin.AdminTest;

import org.junit.Test;

/** T2 edit path (from T3): a saved beat reopens with its customers ticked, and an update keeps only those still ticked. */
public class BeatPlanEditJobsTest extends AdminTest {

    private static View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static boolean ticked(Fragment form, int pos) {
        return ((CheckBox) row(view(form, R.id.rv_beat_customer_list), pos).findViewById(R.id.cb_beat_customer)).isChecked();
    }

    @Test
    public void t2_editBeatKeepsTickedCustomers() {
        db().execSQL("INSERT INTO osc_beat_zone(name) VALUES(?)", new Object[]{"North"});
        db().execSQL("INSERT INTO osc_beat_locality(name, city) VALUES(?,?)", new Object[]{"Kothrud", "Pune"});
        db().execSQL("INSERT INTO osc_locality_to_zone(zone_id, locality_id) VALUES(1, 1)");
        for (String[] c : new String[][]{{"Asha Traders", "C1"}, {"Ravi Stores", "C2"}}) {
            ContentValues v = new ContentValues();
            v.put("party_name", c[0]); v.put("code", c[1]); v.put("city", "Pune"); v.put("locality_name", "Kothrud");
            db().insert("partyName", null, v);
        }
        Fragment form = open("New Beat Plan", null);
        ((EditText) view(form, R.id.et_beat_name_new)).setText("Monday round");
        ((SpinnerZone) view(form, R.id.spinner_zonelist)).onItemSelected(null, 0, null);
        idle();
        SpinnerLocality locality = view(form, R.id.spinner_localitylist);
        long t = SystemClock.uptimeMillis();
        locality.onTouch(locality, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        locality.onItemSelected(null, 0, null);
        idle();
        row(view(form, R.id.rv_beat_customer_list), 0).findViewById(R.id.ll_beat_customer_list).performClick();
        row(view(form, R.id.rv_beat_customer_list), 1).findViewById(R.id.ll_beat_customer_list).performClick();
        view(form, R.id.btn_add_beat).performClick();
        idle();
        assertEquals(2, count("osc_beat_to_customer"));

        Bundle id = new Bundle();
        id.putInt("id", 1);
        view(open("Beat Plan Details", id), R.id.btn_edit_beat).performClick();
        idle();
        Fragment edit = main.getSupportFragmentManager().findFragmentByTag("New Beat Plan");
        assertEquals(2, ((RecyclerView) view(edit, R.id.rv_beat_customer_list)).getAdapter().getItemCount());
        assertEquals("true|true", ticked(edit, 0) + "|" + ticked(edit, 1));
        row(view(edit, R.id.rv_beat_customer_list), 1).findViewById(R.id.ll_beat_customer_list).performClick();
        view(edit, R.id.btn_add_beat).performClick();
        idle();
        assertEquals(1, count("osc_beat_to_customer"));
        assertEquals("1|Asha Traders|C1", one("SELECT beat_id || '|' || customer_name || '|' || customer_code FROM osc_beat_to_customer"));
    }
}
