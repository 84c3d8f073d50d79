package com.elveren.advance_product_catalog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.SplashScreenActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;

import org.junit.Before;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app as a user has it: the launcher's splash screen seeds the database, then MainActivity (the dashboard);
 * screens open through the app's own router, AppUtils.showScreen, as its tiles and buttons do.
 */
public abstract class AppTest extends FreshApp {

    protected MainActivity main;

    @Before
    public void startApp() {
        // Robolectric doesn't create the providers a manifest declares; a device creates Picasso's at start.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The splash screen routes after 3 s; let it, and take the MainActivity start it asks for as this one.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Shadows.shadowOf(splash).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** Opens a screen by its route name, as the app's tiles, drawer rows and buttons do. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T open(String route, Bundle args) {
        new AppUtils(main).showScreen(route, args);
        idle();
        return (T) main.getSupportFragmentManager().findFragmentByTag(route);
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets the list searches' filters end (they run on AppUtils.FILTER_THREAD) and the refresh they post run. */
    protected static void filtered() throws Exception {
        AppUtils.FILTER_THREAD.submit(() -> { }).get();
        idle();
    }

    protected static final int NEXT_YEAR = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;

    /** In the date picker just opened, this day picked (month 1-12) and confirmed. */
    protected static void pickDate(int year, int month, int day) {
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Fragment screen, int id) {
        return (T) screen.requireView().findViewById(id);
    }

    /**
     * Taps a control as a user does: scrolled into the window if a scroll view holds it, it must then show with
     * some size inside the window (a control that draws 0 px or lies below the window can't be tapped).
     */
    protected static void tap(View control) {
        reach(control);
        control.performClick();
        idle();
    }

    /** Long-presses a control as a user does, only where tap could tap it (shown, with some size inside the window). */
    protected static void longPress(View control) {
        reach(control);
        control.performLongClick();
        idle();
    }

    private static void reach(View control) {
        org.junit.Assert.assertTrue(control + " is shown", control.isShown());
        control.requestRectangleOnScreen(new android.graphics.Rect(0, 0, control.getWidth(), control.getHeight()), true);
        idle();
        android.graphics.Rect seen = new android.graphics.Rect();
        org.junit.Assert.assertTrue(control + " has size inside the window",
                control.getWidth() > 0 && control.getHeight() > 0 && control.getGlobalVisibleRect(seen));
    }

    /** The row at this position of a list as the window lays it out, the list scrolled to show it. */
    protected static View shownRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the navigation drawer by the toolbar's drawer button, as a user does before tapping a drawer row (unless it is open). */
    protected void openDrawer() {
        slideDrawer();
        if (com.elveren.advance_product_catalog.Core.DashBoard.View.Fragment.FragmentDrawer.drawerLayout.isDrawerOpen(androidx.core.view.GravityCompat.START)) return;
        View nav = null;
        for (int i = 0; i < main.getTitleBar().getChildCount(); i++) if (main.getTitleBar().getChildAt(i) instanceof android.widget.ImageButton) nav = main.getTitleBar().getChildAt(i);
        org.junit.Assert.assertNotNull("the drawer button shows", nav);
        tap(nav);
        slideDrawer();
    }

    /** The drawer's slide runs on the frames a device draws (computeScroll), which Robolectric doesn't draw. */
    protected static void slideDrawer() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            com.elveren.advance_product_catalog.Core.DashBoard.View.Fragment.FragmentDrawer.drawerLayout.computeScroll();
        }
    }

    /** Test code only: the billing stand-in's purchase of this subscription, as the store would record it. */
    protected void paid(String subscription) {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("subscriptionType", subscription); v.put("autorenewing", 1);
        new com.elveren.advance_product_catalog.Core.Util.LocalDataStore(main).getWritableDatabase().insert("inAppOrder", null, v);
    }

    /** Bluetooth on and a printer paired, as a user has them before printing; returns the printer. */
    protected static android.bluetooth.BluetoothDevice pairedPrinter() {
        android.bluetooth.BluetoothDevice printer = org.robolectric.shadows.ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setBondedDevices(java.util.Collections.singleton(printer));
        return printer;
    }

    /** Print set up as a new user does: the firm added in Settings (Acme Ltd, 4 Park Street, Pune, Maharashtra,
     *  office@acme.test; its country left empty), then printConfiguration(). */
    protected android.bluetooth.BluetoothDevice printSettings() {
        open("DashBoard", null);
        tap(view(tapTile(main.getString(R.string.Settings)), R.id.ll_firm_detail));
        int[] fields = {R.id.et_dialog_firm_name, R.id.et_dialog_firm_address, R.id.et_dialog_firm_state, R.id.et_dialog_firm_city, R.id.et_dialog_firm_email};
        String[] firm = {"Acme Ltd", "4 Park Street", "Maharashtra", "Pune", "office@acme.test"};
        for (int i = 0; i < fields.length; i++) ((android.widget.EditText) view(shown(), fields[i])).setText(firm[i]);
        tap(view(shown(), R.id.btn_ok));
        return printConfiguration();
    }

    /** The 2-inch receipt and a first copy chosen in Settings' print configuration, then pairedPrinter(). */
    protected android.bluetooth.BluetoothDevice printConfiguration() {
        open("DashBoard", null);
        tap(view(tapTile(main.getString(R.string.Settings)), R.id.ll_print_config_settings));
        for (int id : new int[]{R.id.two_inch_print, R.id.small_print}) tap(view(shown(), id));
        return pairedPrinter();
    }

    /** A firm added in Settings with every field (Acme Ltd, 9876543210, GST 27ABCDE1234F1Z5, 4 Park Street,
     *  Maharashtra, India, 411001, Pune, office@acme.test), then its "show firm name" switch turned on (firm). */
    protected void firmWithEveryField() {
        firm(new int[]{R.id.et_dialog_firm_name, R.id.et_dialog_firm_co_no, R.id.firm_gst_tax, R.id.et_dialog_firm_address,
                R.id.et_dialog_firm_state, R.id.et_dialog_firm_country, R.id.et_dialog_firm_zipCode, R.id.et_dialog_firm_city, R.id.et_dialog_firm_email},
                "Acme Ltd", "9876543210", "27ABCDE1234F1Z5", "4 Park Street", "Maharashtra", "India", "411001", "Pune", "office@acme.test");
    }

    /** A firm added in Settings with these fields typed, then its "show firm name" switch turned on in the firm's
     *  detail and the notice that follows closed. */
    protected void firm(int[] fields, String... values) {
        open("DashBoard", null);
        tap(view(tapTile(main.getString(R.string.Settings)), R.id.ll_firm_detail));
        for (int i = 0; i < fields.length; i++) ((android.widget.EditText) view(shown(), fields[i])).setText(values[i]);
        tap(view(shown(), R.id.btn_ok));
        open("DashBoard", null);
        tap(view(tapTile(main.getString(R.string.Settings)), R.id.ll_firm_detail));
        tap(view(shown(), R.id.switch_firm_name));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_Ok));
    }

    /** The firm's edit form (Settings › firm › edit): this field typed anew and saved. */
    protected void editFirm(int field, String value) {
        open("DashBoard", null);
        tap(view(tapTile(main.getString(R.string.Settings)), R.id.ll_firm_detail));
        tap(view(shown(), R.id.btn_edit));
        ((android.widget.EditText) view(shown(), field)).setText(value);
        tap(view(shown(), R.id.btn_ok));
    }

    /** The Products module's Add product form, from the dashboard: the name, code, rate and (where given) sort order
     *  typed; returns the form, not yet saved. */
    protected Fragment productForm(String... texts) {
        open("DashBoard", null);
        openModule("Products");
        Fragment form = tapTile(main.getString(R.string.add_product));
        int[] fields = {R.id.shortName, R.id.product_Code, R.id.rate_default, R.id.sort_order};
        for (int i = 0; i < texts.length; i++) ((android.widget.EditText) view(form, fields[i])).setText(texts[i]);
        return form;
    }

    /** productForm(texts) saved. */
    protected void product(String... texts) {
        tap(view(productForm(texts), R.id.add_product_name));
    }

    /** The Vendors module's add form, from the dashboard, filled and saved: the texts typed in its fields in order
     *  name, code, city, contact number, then (where given) address, state, zip code, country. Returns the form. */
    protected Fragment vendor(String... texts) {
        open("DashBoard", null);
        openModule("Vendors");
        Fragment form = tapTile(main.getString(R.string.add_new_vendor));
        int[] fields = {R.id.vendor_name, R.id.vendor_code, R.id.vendor_city, R.id.vendor_contactNo, R.id.vendor_address, R.id.vendor_state, R.id.vendor_zipcode, R.id.vendor_country};
        for (int i = 0; i < texts.length; i++) ((android.widget.EditText) view(form, fields[i])).setText(texts[i]);
        tap(view(form, R.id.add_vendor));
        return form;
    }

    /** What reaches this printer socket (the order forms open theirs on RFCOMM channel 1) while the step runs, up to
     *  the app's close of it (2 s at most). */
    protected static String printed(android.bluetooth.BluetoothSocket socket, Runnable step) throws Exception {
        java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();
        Thread reader = read(socket, got);
        step.run();
        reader.join(2000);
        return got.toString("UTF-8");
    }

    /** What reaches the printer socket that the step opens in a task and keeps in this field, up to the app's close of
     *  it (2 s at most). The reports' print waits for that task: run in place, its socket is read from the task's end. */
    protected static String printed(java.util.function.Supplier<android.bluetooth.BluetoothSocket> field, Runnable step) throws Exception {
        java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();
        Thread[] reader = {null};
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> {
            task.run();
            if (reader[0] == null) reader[0] = read(field.get(), got);
        });
        try { step.run(); } finally { org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null); }
        reader[0].join(2000);
        return got.toString("UTF-8");
    }

    private static Thread read(android.bluetooth.BluetoothSocket socket, java.io.ByteArrayOutputStream got) {
        Thread reader = new Thread(() -> {
            try { Shadows.shadowOf(socket).getOutputStreamSink().transferTo(got); } catch (java.io.IOException e) { }
        });
        reader.setDaemon(true);
        reader.start();
        return reader;
    }

    /** In the printer list the last step showed, the paired printer picked. */
    protected static void pickPrinter() {
        tap(shownRow(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bluetooth_recycler_view), 0).findViewById(R.id.ll_blueTooth));
    }

    /** The paired printer tapped in the device list the last step showed, but the printer answers the connect only a
     *  second after the tap, as a slow or far printer does: the screen must have answered the tap before then. Returns
     *  the text that reaches the socket kept in this field, without its ESC/POS commands. */
    protected static String printedSlowly(java.util.function.Supplier<android.bluetooth.BluetoothSocket> socket) throws Exception {
        return printedSlowly(socket, () -> { });
    }

    /** As printedSlowly(socket), with this step (such as the save's confirmation) taken once the printer has connected. */
    protected static String printedSlowly(java.util.function.Supplier<android.bluetooth.BluetoothSocket> socket, Runnable then) throws Exception {
        java.util.concurrent.CountDownLatch answers = new java.util.concurrent.CountDownLatch(1);
        java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();
        Thread[] connect = {null, null};
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> {
            connect[0] = new Thread(() -> {
                try { answers.await(); } catch (InterruptedException e) { }
                task.run();
                android.bluetooth.BluetoothSocket printer = socket.get();
                connect[1] = new Thread(() -> {
                    try { org.robolectric.Shadows.shadowOf(printer).getOutputStreamSink().transferTo(got); } catch (java.io.IOException e) { }
                });
                connect[1].start();
            });
            connect[0].start();
        });
        new Thread(() -> {
            try { Thread.sleep(1000); } catch (InterruptedException e) { }
            answers.countDown();
        }).start();
        try { pickPrinter(); } finally { org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null); }
        org.junit.Assert.assertEquals("the screen answered the printer's tap only once the printer had connected", 1, answers.getCount());
        answers.countDown();
        connect[0].join();
        idle();
        then.run();
        connect[1].join(2000);
        return got.toString("UTF-8").replaceAll("\033[\\s\\S]{2}", "");
    }

    /** The print mode (ESC !) last chosen before this text of a raw receipt is the normal size: neither double
     *  width nor double height. */
    protected static void assertNormalSize(String receipt, String text) {
        int mode = receipt.lastIndexOf("\033!", receipt.indexOf(text));
        org.junit.Assert.assertTrue(text + " follows a print mode in " + receipt, mode >= 0 && receipt.indexOf(text) > 0);
        org.junit.Assert.assertEquals(text + " prints at normal size in " + receipt, 0, receipt.charAt(mode + 2) & 0x30);
    }

    /** Each pattern is found in the receipt. */
    protected static void assertPrinted(String receipt, String... patterns) {
        for (String printed : patterns)
            org.junit.Assert.assertTrue(printed + " in " + receipt, java.util.regex.Pattern.compile(printed).matcher(receipt).find());
    }

    /** The screen shown in the activity's container. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T shown() {
        return (T) main.getSupportFragmentManager().findFragmentById(R.id.output);
    }

    /** Taps a toolbar item through the activity, as the user does, and returns the screen then shown. */
    protected <T extends Fragment> T menu(int itemId) {
        Shadows.shadowOf(main).clickMenuItem(itemId);
        idle();
        return shown();
    }

    /** Taps the dashboard or sub-dashboard tile with this title on the screen shown, and returns the screen then shown. */
    protected <T extends Fragment> T tapTile(String title) {
        androidx.recyclerview.widget.RecyclerView tiles = view(shown(), R.id.images_id);
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 6000);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            View tile = tiles.findViewHolderForAdapterPosition(i).itemView;
            android.widget.TextView name = tile.findViewById(R.id.category_name_view);
            View card = tile.findViewById(R.id.cardView_category);
            if (name == null) {
                name = tile.findViewById(R.id.sub_category_name_view);
                card = tile.findViewById(R.id.sub_cardView_category);
            }
            if (title.contentEquals(name.getText())) {
                card.performClick();
                idle();
                return shown();
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /**
     * Opens a module as a new user does: the dashboard's toolbar item for the module choice (every module is ticked
     * when none was chosen before), its save button and confirmation, then the module's tile on the dashboard.
     */
    protected <T extends Fragment> T openModule(String module) {
        chooseModules();
        return tapTile(module);
    }

    /** The dashboard's module choice, saved as it shows (every module ticked when none was chosen before). */
    protected void chooseModules() {
        org.junit.Assert.assertTrue("the module choice shows in the toolbar",
                main.getTitleBar().getMenu().findItem(R.id.setting_screen_visibility).isVisible());
        menu(R.id.setting_screen_visibility);
        Fragment choice = main.getSupportFragmentManager().findFragmentByTag("Module Config Fragment");
        choice.requireView().findViewById(R.id.btn_module_config).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
