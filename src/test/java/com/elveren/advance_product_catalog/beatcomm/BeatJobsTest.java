package com.elveren.advance_product_catalog.beatcomm;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.beat.model.BeatPlan;
import app.catalog.core.modules.beat.database.BeatDatabase;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment.SpinnerZone;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Beat plans: zones (T4) and localities (T5), through their list screens and dialogs. */
public class BeatJobsTest extends AppTest {

    private List<String> rows(String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = new LocalDataStore(main).getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    /** The last shown dialog that holds the view (a refused name leaves its dialog open). */
    private static Dialog dialogWith(int id) {
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) last = d;
        return last;
    }

    private static View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Goes back to the dashboard and opens the screen anew (reopening a screen from itself keeps the old copy). */
    private Fragment screen(String route) {
        main.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return open(route, null);
    }

    private void addZone(String name) {
        view(screen("Beat Zone List"), R.id.btn_create_zone).performClick();
        Dialog d = dialogWith(R.id.et_enter_zone);
        ((EditText) d.findViewById(R.id.et_enter_zone)).setText(name);
        d.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    private RecyclerView zones() {
        return view(screen("Beat Zone List"), R.id.rv_zone_list);
    }

    // T4: zones are added (a repeated name is refused), renamed and deleted from their rows.
    @Test
    public void manageZones() {
        addZone("North");
        addZone("South");
        addZone("north");
        assertEquals("[North, South]", rows("SELECT name FROM osc_beat_zone ORDER BY beat_zone_id").toString());
        assertEquals(2, zones().getAdapter().getItemCount());
        row(zones(), 0).findViewById(R.id.iv_edit_zone).performClick();
        idle();
        Dialog d = dialogWith(R.id.et_enter_zone);
        ((EditText) d.findViewById(R.id.et_enter_zone)).setText("North East");
        d.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals("[North East, South]", rows("SELECT name FROM osc_beat_zone ORDER BY beat_zone_id").toString());
        row(zones(), 1).findViewById(R.id.iv_delete_zone).performClick();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[North East]", rows("SELECT name FROM osc_beat_zone").toString());
    }

    // T5: a locality is added under the zone picked in the search spinner, with its address fields.
    @Test
    public void addLocalityToZone() {
        addZone("North");
        view(screen("Beat Locality List"), R.id.btn_create_locality).performClick();
        idle();
        Dialog d = dialogWith(R.id.et_enter_locality);
        ((SpinnerZone) d.findViewById(R.id.spinner_zonelist)).onItemSelected(null, 0, null);
        ((EditText) d.findViewById(R.id.et_enter_locality)).setText("Kothrud");
        ((EditText) d.findViewById(R.id.et_locality_city)).setText("Pune");
        d.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals("[Kothrud|Pune]", rows("SELECT name||'|'||city FROM osc_beat_locality").toString());
        assertEquals("[North]", rows("SELECT z.name FROM osc_locality_to_zone lz JOIN osc_beat_zone z ON z.beat_zone_id = lz.zone_id").toString());
        assertEquals(1, ((RecyclerView) view(screen("Beat Locality List"), R.id.rv_locality_list)).getAdapter().getItemCount());
    }

    /** Saves a beat plan as the new-beat form does: the beat row staged and inserted through BeatDatabase. */
    private void saveBeat(String name, String zone, String locality) {
        BeatPlan beat = new BeatPlan();
        beat.setBeatName(name);
        beat.setBeatDate("20/12/2026");
        beat.setZoneName(zone);
        beat.setLocalityName(locality);
        ArrayList<BeatPlan> beats = new ArrayList<>();
        beats.add(beat);
        BeatDatabase db = new BeatDatabase(main);
        db.saveItems(beats);
        db.getRowId("beat_details");
    }

    private static void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which)).performClick();
        idle();
    }

    // T1 + T3: the beat list shows the saved plans; a row opens its details, where the plan is deleted.
    @Test
    public void listViewAndDeleteBeat() {
        saveBeat("Monday round", "North", "Kothrud");
        saveBeat("Tuesday round", "South", "Aundh");
        RecyclerView list = view(screen("Beat List"), R.id.rv_beat_list);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.ll_beat_name_date).performClick();
        idle();
        Fragment details = main.getSupportFragmentManager().findFragmentByTag("Beat Plan Details");
        assertEquals("Monday round|North|Kothrud", ((TextView) view(details, R.id.tv_beat_name)).getText() + "|"
                + ((TextView) view(details, R.id.tv_beat_zone)).getText() + "|" + ((TextView) view(details, R.id.tv_beat_locality)).getText());
        view(details, R.id.btn_delete_beat).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[Tuesday round]", rows("SELECT name FROM osc_beat_details").toString());
    }
}
