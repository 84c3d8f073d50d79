package com.elveren.advance_product_catalog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerFilterFragment;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerListFragment;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorFilterFragment;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorListFragment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** AppTest plus the few steps the parties jobs repeat: typing, tapping, list rows, confirm dialogs, table reads. */
public abstract class PartiesTest extends AppTest {

    /** Lets the launcher's delayed routing run out and forgets the screens it asked for, so a test sees only its own. */
    @org.junit.Before
    public void settle() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        while (org.robolectric.Shadows.shadowOf(main).getNextStartedActivity() != null) { }
    }

    /** A new process starts with the lists' static filter and sort state as declared; tests share one JVM. */
    @org.junit.Before
    public void freshLists() {
        CustomerListFragment.filterApplied = CustomerListFragment.sortApplied = CustomerListFragment.hasSavedFilter = false;
        CustomerListFragment.sortOrder = "";
        CustomerFilterFragment.selectedFilters = null;
        VendorListFragment.filterApplied = VendorListFragment.useSelectedVendors = VendorListFragment.restoreFromCart = false;
        VendorListFragment.sortOrder = "";
        VendorFilterFragment.selectedFilters = null;
        app.broker.ui2.BrokerFragment.selectedCity = app.broker.ui2.BrokerFragment.sortType = "";
        app.broker.ui2.BrokerFragment.sortApplied = null;
    }

    private boolean modulesChosen;

    /** Taps the drawer's row with this label; returns the screen then shown. */
    protected <T extends Fragment> T drawerRow(int label) {
        openDrawer();
        android.view.ViewGroup rows = main.findViewById(R.id.main_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = rows.getChildAt(i).findViewById(R.id.category_name);
            if (row != null && main.getString(label).contentEquals(row.getText())) tap(rows.getChildAt(i).findViewById(R.id.main_layout));
        }
        slideDrawer();  // the row's tap closes the drawer
        return shown();
    }

    /** Home (the drawer's row), then the module's tile: its sub-dashboard. The modules are chosen on the first visit. */
    protected <T extends Fragment> T module(String name) {
        drawerRow(R.string.dashboard);
        if (!modulesChosen) chooseModules();
        modulesChosen = true;
        return tapTile(name);
    }

    /** The screen that the module's tile with this title opens. */
    protected <T extends Fragment> T tile(String module, String title) {
        module(module);
        return tapTile(title);
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static void type(Fragment f, int id, String text) {
        ((EditText) view(f, id)).setText(text);
    }

    protected static void tap(Fragment f, int id) {
        tap(view(f, id));
    }

    protected static String shown(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    /** Lays the list out as the screen would and returns the row at pos. */
    protected static View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The row whose view with this id shows the text (heading rows have no such view). */
    protected static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < count(list); i++) if (row(list, i).findViewById(id) != null && text.equals(text(row(list, i), id))) return row(list, i);
        throw new AssertionError("no row " + text);
    }

    /** Types the query into the list's search box; the lists filter on a thread of their own and post the result. */
    protected static void search(Fragment screen, int searchId, String query) throws InterruptedException {
        ((androidx.appcompat.widget.SearchView) view(screen, searchId)).setQuery(query, false);
        for (int i = 0; i < 5; i++) { Thread.sleep(100); idle(); }
    }

    /** Touches the search spinner and picks the entry with this text in the search dialog it opens. */
    protected static void pick(View spinner, String name) {
        long t = android.os.SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        android.widget.ListView list = dialogWith(R.id.party_list).findViewById(R.id.party_list);
        for (int i = 0; i < list.getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (name.contentEquals(((TextView) item.findViewById(R.id.productName)).getText())) {
                list.performItemClick(item, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no " + name + " to pick");
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Presses the given button of the dialog shown last (platform or AppCompat AlertDialog). */
    protected static void answer(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        View b = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        tap(b);
    }

    /** The shown dialog that holds the given view. */
    protected static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        throw new AssertionError("no dialog with " + id);
    }

    protected static void confirm() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** First column of each row the query returns, read from the app's database. */
    protected List<String> rows(String sql, String... args) {
        List<String> out = new ArrayList<>();
        try (Cursor c = new LocalDataStore(main).getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }
}
