package com.elveren.advance_product_catalog.beatcomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.PartiesTest;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Beat plans (T1-T5): zones, localities, customers and plans made through the Beat Plan module's screens. */
public class BeatJobsTest extends PartiesTest {

    /** Types the name into the open zone or locality dialog and presses its OK. */
    private static Dialog enter(int field, String name) {
        Dialog d = dialogWith(field);
        ((EditText) d.findViewById(field)).setText(name);
        tap(d.findViewById(R.id.btn_ok));
        return d;
    }

    private void addZone(String name) {
        tap(tile("Beat Plan", "Manage zone list"), R.id.btn_create_zone);
        Dialog d = enter(R.id.et_enter_zone, name);
        if (d.isShowing()) tap(d.findViewById(R.id.btn_cancle)); // refused: the user cancels
    }

    private void addLocality(String zone, String name, String city) {
        tap(tile("Beat Plan", "Manage locality list"), R.id.btn_create_locality);
        Dialog d = dialogWith(R.id.et_enter_locality);
        pick(d.findViewById(R.id.spinner_zonelist), zone);
        ((EditText) d.findViewById(R.id.et_locality_city)).setText(city);
        enter(R.id.et_enter_locality, name);
    }

    private void addCustomer(String name, String locality) {
        Fragment form = tile("Customers", "Add new customer");
        type(form, R.id.party_name, name);
        type(form, R.id.city, "Pune");
        type(form, R.id.et_locality, locality);
        tap(form, R.id.generate_customer_code);
        tap(form, R.id.add_party);
    }

    private static String names(RecyclerView list, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count(list); i++) s.append(text(row(list, i), id)).append(';');
        return s.toString();
    }

    /** Zones North and South, localities Kothrud (North) and Aundh (South), two customers in Kothrud and one in Aundh. */
    private void beatData() {
        addZone("North");
        addZone("South");
        addLocality("North", "Kothrud", "Pune");
        addLocality("South", "Aundh", "Pune");
        addCustomer("Asha Traders", "Kothrud");
        addCustomer("Ravi Stores", "Kothrud");
        addCustomer("Elsewhere Co", "Aundh");
    }

    /** The new-beat form from its tile with name, zone and locality chosen as the user does. */
    private Fragment beatForm(String name, String zone, String locality) {
        Fragment form = tile("Beat Plan", "Add beat");
        type(form, R.id.et_beat_name_new, name);
        pick(view(form, R.id.spinner_zonelist), zone);
        pick(view(form, R.id.spinner_localitylist), locality);
        return form;
    }

    private static void tick(Fragment form, String customer) {
        tap(row(view(form, R.id.rv_beat_customer_list), R.id.tv_beat_customer_name, customer).findViewById(R.id.ll_beat_customer_list));
    }

    private Fragment details(String beat) {
        tap(row(view(tile("Beat Plan", "Manage beat list"), R.id.rv_beat_list), R.id.tv_beat_name, beat).findViewById(R.id.ll_beat_name_date));
        return shown();
    }

    // T4: zones are added (a repeated name is refused), renamed and deleted from their rows.
    @Test
    public void manageZones() {
        addZone("North");
        addZone("South");
        addZone("north");
        RecyclerView zones = view(tile("Beat Plan", "Manage zone list"), R.id.rv_zone_list);
        assertEquals("North;South;", names(zones, R.id.tv_zone_name));
        tap(row(zones, R.id.tv_zone_name, "North").findViewById(R.id.iv_edit_zone));
        enter(R.id.et_enter_zone, "North East");
        zones = view(tile("Beat Plan", "Manage zone list"), R.id.rv_zone_list);
        tap(row(zones, R.id.tv_zone_name, "South").findViewById(R.id.iv_delete_zone));
        confirm();
        assertEquals("North East;", names(view(tile("Beat Plan", "Manage zone list"), R.id.rv_zone_list), R.id.tv_zone_name));
    }

    // T5: localities are added under the zone picked in the dialog's search spinner (a blank name is refused), renamed and deleted.
    @Test
    public void manageLocalities() {
        addZone("North");
        addZone("South");
        addLocality("North", "Kothrud", "Pune");
        addLocality("South", "", "Pune");
        tap(dialogWith(R.id.et_enter_locality).findViewById(R.id.btn_cancle)); // the blank name was refused
        addLocality("South", "Aundh", "Pune");
        RecyclerView list = view(tile("Beat Plan", "Manage locality list"), R.id.rv_locality_list);
        assertEquals("Kothrud;Aundh;", names(list, R.id.tv_locality_name));
        tap(row(list, R.id.tv_locality_name, "Aundh").findViewById(R.id.iv_edit_locality));
        enter(R.id.et_enter_locality, "Aundh Gaon");
        list = view(tile("Beat Plan", "Manage locality list"), R.id.rv_locality_list);
        tap(row(list, R.id.tv_locality_name, "Kothrud").findViewById(R.id.iv_delete_locality));
        confirm();
        assertEquals("Aundh Gaon;", names(view(tile("Beat Plan", "Manage locality list"), R.id.rv_locality_list), R.id.tv_locality_name));
        // the renamed locality stays in its zone: the beat form offers it under South
        Fragment form = tile("Beat Plan", "Add beat");
        pick(view(form, R.id.spinner_zonelist), "South");
        pick(view(form, R.id.spinner_localitylist), "Aundh Gaon");
    }

    // T2: a new beat lists the picked locality's customers; it is refused without a ticked customer, then saved with one.
    @Test
    public void newBeatPlan() {
        beatData();
        Fragment form = beatForm("Monday round", "North", "Kothrud");
        RecyclerView customers = view(form, R.id.rv_beat_customer_list);
        assertEquals("Asha Traders;Ravi Stores;", names(customers, R.id.tv_beat_customer_name));
        tap(form, R.id.btn_add_beat);
        assertEquals(main.getString(R.string.please_select_customer), ShadowToast.getTextOfLatestToast());
        tick(form, "Asha Traders");
        tap(form, R.id.ib_beat_calender);
        pickDate(NEXT_YEAR, 1, 15);
        tap(form, R.id.btn_add_beat);
        Fragment details = details("Monday round");
        assertEquals("Monday round|North|Kothrud|15/1/" + NEXT_YEAR, shown(details, R.id.tv_beat_name) + "|" + shown(details, R.id.tv_beat_zone) + "|" + shown(details, R.id.tv_beat_locality) + "|" + shown(details, R.id.tv_beat_date));
        assertEquals("Asha Traders;", names(view(details, R.id.rv_beat_detail_customers), R.id.tv_beat_customer_name));
    }

    // T2 rule: a beat dated before today is refused and not listed.
    @Test
    public void beatDatedBeforeTodayIsRefused() {
        beatData();
        Fragment form = beatForm("Old round", "South", "Aundh");
        tick(form, "Elsewhere Co");
        ((TextView) view(form, R.id.tv_beat_date)).setText("01/01/2020");
        tap(form, R.id.btn_add_beat);
        assertEquals(main.getString(R.string.new_beat_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(view(tile("Beat Plan", "Manage beat list"), R.id.rv_beat_list)));
    }

    // T2 rule: a new beat named as a listed one but for a trailing space is refused; the listed beat keeps its locality and customers.
    @Test
    public void beatNameWithTrailingSpaceIsRefused() {
        beatData();
        Fragment form = beatForm("Monday round", "North", "Kothrud");
        tick(form, "Asha Traders");
        tap(form, R.id.btn_add_beat);
        form = beatForm("Monday round ", "South", "Aundh");
        tick(form, "Elsewhere Co");
        tap(form, R.id.btn_add_beat);
        assertEquals(main.getString(R.string.beat_exist), ShadowToast.getTextOfLatestToast());
        Fragment details = details("Monday round");
        assertEquals("Kothrud|Asha Traders;", shown(details, R.id.tv_beat_locality) + "|" + names(view(details, R.id.rv_beat_detail_customers), R.id.tv_beat_customer_name));
    }

    // T2 (edit, from T3): the first of two beats in different zones reopens with its locality and its customers ticked; the update
    // keeps only those still ticked.
    @Test
    public void editBeatKeepsTickedCustomers() {
        beatData();
        Fragment form = beatForm("Monday round", "North", "Kothrud");
        tick(form, "Asha Traders");
        tick(form, "Ravi Stores");
        tap(form, R.id.btn_add_beat);
        form = beatForm("Tuesday round", "South", "Aundh");
        tick(form, "Elsewhere Co");
        tap(form, R.id.btn_add_beat);
        tap(details("Monday round"), R.id.btn_edit_beat);
        Fragment edit = shown();
        assertEquals("Kothrud", text(((android.widget.Spinner) view(edit, R.id.spinner_localitylist)).getSelectedView(), R.id.productName));
        RecyclerView customers = view(edit, R.id.rv_beat_customer_list);
        assertEquals("Asha Traders;Ravi Stores;", names(customers, R.id.tv_beat_customer_name));
        assertTrue(((CheckBox) row(customers, 0).findViewById(R.id.cb_beat_customer)).isChecked() && ((CheckBox) row(customers, 1).findViewById(R.id.cb_beat_customer)).isChecked());
        tick(edit, "Ravi Stores");
        tap(edit, R.id.btn_add_beat);
        assertEquals("Asha Traders;", names(view(details("Monday round"), R.id.rv_beat_detail_customers), R.id.tv_beat_customer_name));
    }

    // T1 + T3: the beat list shows the plans; a row opens its details, whose delete (after one cancel) removes that plan.
    @Test
    public void listViewAndDeleteBeats() {
        beatData();
        Fragment form = beatForm("Monday round", "North", "Kothrud");
        tick(form, "Asha Traders");
        tap(form, R.id.btn_add_beat);
        form = beatForm("Tuesday round", "South", "Aundh");
        tick(form, "Elsewhere Co");
        tap(form, R.id.btn_add_beat);
        assertEquals("Monday round;Tuesday round;", names(view(tile("Beat Plan", "Manage beat list"), R.id.rv_beat_list), R.id.tv_beat_name));
        Fragment details = details("Tuesday round");
        assertEquals("Tuesday round|South|Aundh", shown(details, R.id.tv_beat_name) + "|" + shown(details, R.id.tv_beat_zone) + "|" + shown(details, R.id.tv_beat_locality));
        tap(details, R.id.btn_delete_beat);
        answer(DialogInterface.BUTTON_NEGATIVE);
        tap(details, R.id.btn_delete_beat);
        confirm();
        assertEquals("Monday round;", names(view(shown(), R.id.rv_beat_list), R.id.tv_beat_name));
    }
}
