package com.elveren.advance_product_catalog.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Settings jobs G1-G15 as a user runs them: from the dashboard's Settings tile or the Utilities module's tiles,
 * through the cards, links, dialogs and toolbar items, reading the result on the list or screen the user comes back to.
 */
public class SettingsJobsTest extends AdminTest {

    private Fragment settings() {
        return tapTile(main.getString(R.string.Settings));
    }

    private Fragment utility(int tile) {
        openModule("Utilities");
        return tapTile(main.getString(tile));
    }

    private Fragment back() {
        main.onBackPressed();
        idle();
        return shown();
    }

    private Fragment tap(Fragment screen, int id) {
        tap(view(screen, id));
        return shown();
    }

    /** The row views of a list as the screen lays them out. */
    private static List<View> rows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The text of one view in each row, e.g. [Box|1, Kg|2]. */
    private static List<String> texts(ListView list, int... ids) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            StringBuilder s = new StringBuilder();
            for (int id : ids) s.append(s.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
            out.add(s.toString());
        }
        return out;
    }

    /** The row showing the text, with the list scrolled to it as a user scrolls, and laid out at its size on the screen. */
    private static View row(ListView list, int textId, String text) {
        List<String> texts = texts(list, textId);
        int i = texts.indexOf(text);
        if (i >= 0) {
            list.setSelection(i);
            idle();
            return list.getChildAt(i - list.getFirstVisiblePosition());
        }
        throw new AssertionError("no row " + text + " in " + texts(list, textId));
    }

    private static void confirm() {
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static boolean checked(Fragment screen, int id) {
        return ((CompoundButton) view(screen, id)).isChecked();
    }

    /** G1: the settings screen's UoM sort switch shows on when the screen reopens and puts Manage UOM in sort order. */
    @Test
    public void g1_settingsUomSortSwitch_keptAndOrdersUnits() {
        ((CompoundButton) view(settings(), R.id.switch_uom_sort_orde)).setChecked(true);
        back();
        assertTrue(checked(settings(), R.id.switch_uom_sort_orde));
        back();
        utility(R.string.manage_uom);
        menu(R.id.add_payment);
        type(dialog(), R.id.et_unit_measurement, "Aaa crate");
        tap(dialog().findViewById(R.id.btn_submit_uom));
        List<String> units = texts(view(shown(), R.id.uom_list), R.id.uom_lable);
        assertEquals("Aaa crate", units.get(units.size() - 1));
    }

    /** G15: a unit added with its sort order, edited and deleted shows on the Manage UOM list each time; a repeated name is refused. */
    @Test
    public void g15_manageUnits_listShowsAddEditDelete() {
        Fragment screen = utility(R.string.manage_uom);
        int last = texts(view(screen, R.id.uom_list), R.id.uom_lable).size();
        menu(R.id.add_payment);
        type(dialog(), R.id.et_unit_measurement, "Crate");
        type(dialog(), R.id.et_sort_order_uom, "40");
        tap(dialog().findViewById(R.id.btn_submit_uom));
        assertTrue(texts(view(shown(), R.id.uom_list), R.id.uom_lable, R.id.uom_sort_order).contains("Crate|40"));
        menu(R.id.add_payment);
        Dialog again = dialog();
        type(again, R.id.et_unit_measurement, "crate ");
        tap(again.findViewById(R.id.btn_submit_uom));
        assertTrue(again.isShowing());
        tap(row(view(shown(), R.id.uom_list), R.id.uom_lable, "Crate").findViewById(R.id.edit_uom));
        type(dialog(), R.id.et_unit_measurement, "Crates");
        type(dialog(), R.id.et_sort_order_uom, "50");
        tap(dialog().findViewById(R.id.btn_submit_uom));
        assertTrue(texts(view(shown(), R.id.uom_list), R.id.uom_lable, R.id.uom_sort_order).contains("Crates|50"));
        tap(row(view(shown(), R.id.uom_list), R.id.uom_lable, "Crates").findViewById(R.id.delete_uom));
        confirm();
        List<String> units = texts(view(shown(), R.id.uom_list), R.id.uom_lable);
        assertEquals(last, units.size());
        assertFalse(units.contains("Crates"));
    }

    /** G14: a shipping charge added (trailing zero dropped), edited and deleted shows on the Manage Shipping list. */
    @Test
    public void g14_manageShipping_listShowsAddEditDelete() {
        utility(R.string.manage_shipping);
        menu(R.id.add_payment);
        type(dialog(), R.id.et_unit_desc, "Courier");
        type(dialog(), R.id.et_percentage_value, "12.50");
        tap(dialog().findViewById(R.id.submit_tax));
        assertTrue(texts(view(shown(), R.id.tax_list), R.id.tax_description, R.id.taxValue).contains("Courier|12.5"));
        tap(row(view(shown(), R.id.tax_list), R.id.tax_description, "Courier").findViewById(R.id.edit_tax));
        type(dialog(), R.id.et_percentage_value, "15");
        tap(dialog().findViewById(R.id.submit_tax));
        assertTrue(texts(view(shown(), R.id.tax_list), R.id.tax_description, R.id.taxValue).contains("Courier|15"));
        tap(row(view(shown(), R.id.tax_list), R.id.tax_description, "Courier").findViewById(R.id.delete_tax));
        confirm();
        assertFalse(texts(view(shown(), R.id.tax_list), R.id.tax_description).contains("Courier"));
    }

    /** G14: a shipping charge typed as a lone "." is refused with the dialog left open; typed as 1250.50 it is listed as 1250.5. */
    @Test
    public void g14_addShipping_dotRefusedAndThousandsListedPlain() {
        utility(R.string.manage_shipping);
        menu(R.id.add_payment);
        Dialog form = dialog();
        type(form, R.id.et_unit_desc, "Courier");
        type(form, R.id.et_percentage_value, ".");
        tap(form.findViewById(R.id.submit_tax));
        assertTrue(form.isShowing());
        type(form, R.id.et_percentage_value, "1250.50");
        tap(form.findViewById(R.id.submit_tax));
        assertTrue(texts(view(shown(), R.id.tax_list), R.id.tax_description, R.id.taxValue).contains("Courier|1250.5"));
    }

    /** G10: from general settings, a currency added and edited shows on the list; choosing it shows it as active; a deleted one goes. */
    @Test
    public void g10_currencies_addEditChooseDelete() {
        Fragment general = tap(settings(), R.id.ll_general_config);
        tap(general, R.id.currency_name);
        Fragment form = menu(R.id.add_payment);
        type(form, R.id.et_currency_name, "Test Krone");
        type(form, R.id.et_currency_symbol, "TK");
        ListView list = view(tap(form, R.id.btn_submit_currency), R.id.lv_currency_list);
        assertTrue(texts(list, R.id.currency_name_val).contains("Test Krone TK"));
        tap(row(list, R.id.currency_name_val, "Test Krone TK").findViewById(R.id.edit_currency));
        type(shown(), R.id.et_currency_symbol, "KR");
        list = view(tap(shown(), R.id.btn_submit_currency), R.id.lv_currency_list);
        tap(row(list, R.id.currency_name_val, "Test Krone KR").findViewById(R.id.currency_name_val));
        assertEquals("Test Krone KR", ((TextView) view(shown(), R.id.currency_name)).getText().toString());
        list = view(tap(shown(), R.id.currency_name), R.id.lv_currency_list);
        assertFalse(row(list, R.id.currency_name_val, "Test Krone KR").findViewById(R.id.edit_currency).isShown());
        tap(row(list, R.id.currency_name_val, "Pound £").findViewById(R.id.delete_currency));
        confirm();
        List<String> currencies = texts(view(shown(), R.id.lv_currency_list), R.id.currency_name_val);
        assertFalse(currencies.contains("Pound £"));
        assertTrue(currencies.contains("Test Krone KR"));
    }

    /** G9: on a fresh install the first tap on MM/dd/yyyy sets it; it and the UoM sort switch show as chosen when the screen reopens; the language link opens its screen.
     *  After a restart the screen still shows MM/dd/yyyy and a date picked (stock movement's delete dialog) shows month first. */
    @Test
    public void g9_generalSettings_dateFormatAndUomSortKept() throws Exception {
        Fragment general = tap(settings(), R.id.ll_general_config);
        tap(general, R.id.datetime_config);
        TextView us = dialog().findViewById(R.id.datetime_2);
        String usFormat = us.getText().toString();
        tap(us);
        assertFalse(dialog().isShowing());
        assertEquals(usFormat, ((TextView) view(general, R.id.datetime_config)).getText().toString());
        ((CompoundButton) view(general, R.id.switch_uom_sort_orde)).setChecked(true);
        back();
        general = tap(shown(), R.id.ll_general_config);
        assertEquals(usFormat, ((TextView) view(general, R.id.datetime_config)).getText().toString());
        assertTrue(checked(general, R.id.switch_uom_sort_orde));
        assertEquals("Choose Language", ((Fragment) tap(general, R.id.choose_langauge)).getTag());
        endApp(); // the app started anew, in a new process: its statics as a start has them, the application created
        inLine();
        org.robolectric.RuntimeEnvironment.getApplication().onCreate();
        startApp();
        assertEquals(usFormat, ((TextView) view(tap(settings(), R.id.ll_general_config), R.id.datetime_config)).getText().toString());
        back();
        back();
        openModule("Inventory");
        tap(tapTile("Stock movement"), R.id.delete_inventory_movement);
        Dialog delete = dialog();
        tap(delete.findViewById(R.id.calender_movement));
        pickDate(NEXT_YEAR, 1, 15);
        assertEquals("01/15/" + NEXT_YEAR, ((TextView) delete.findViewById(R.id.tv_delete_date)).getText().toString());
    }

    /** G11: choosing Hindi restarts the app from the splash screen in Hindi, and the language list then marks Hindi. */
    @Test
    public void g11_changeAppLanguage_restartsInIt() {
        Fragment screen = utility(R.string.select_language);
        ListView languages = view(screen, R.id.language_view);
        languages.performItemClick(rows(languages).get(8), 8, 8); // Hindi
        tap(screen, R.id.submit_language);
        ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.SplashScreenActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        startApp();
        assertEquals("hi", main.getResources().getConfiguration().locale.getLanguage());
        View hindi = row(view(utility(R.string.select_language), R.id.language_view), R.id.langauge_english, "Hindi");
        assertEquals(View.VISIBLE, hindi.findViewById(R.id.selected_image).getVisibility());
    }

    /** G13: a tax rate added from the Manage tax toolbar shows on the tax rates list, and with its percentage in a class made from it. */
    @Test
    public void g13_addTaxRate_showsOnTheRatesList() {
        utility(R.string.manage_tax);
        menu(R.id.add_payment);
        type(dialog(), R.id.et_unit_desc, "Cess");
        type(dialog(), R.id.et_percentage_value, "1.50");
        tap(dialog().findViewById(R.id.submit_tax));
        menu(R.id.add_payment);
        Dialog again = dialog();
        type(again, R.id.et_unit_desc, "Cess");
        type(again, R.id.et_percentage_value, "1.5");
        tap(again.findViewById(R.id.submit_tax));
        assertTrue(again.isShowing());
        assertTrue(texts(view(shown(), R.id.tax_list), R.id.tax_description, R.id.taxValue).contains("Cess|1.5%"));
        ((com.google.android.material.tabs.TabLayout) view(shown(), R.id.tab_layout)).getTabAt(1).select(); // the classes tab
        idle();
        menu(R.id.add_payment);
        Dialog form = dialog();
        type(form, R.id.et_tax_class, "Duty");
        androidx.recyclerview.widget.RecyclerView rates = form.findViewById(R.id.rv_tax_rate_name);
        rates.measure(0, 0);
        rates.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rates.getChildCount(); i++) {
            TextView rate = rates.getChildAt(i).findViewById(R.id.cb_edit_tax_class);
            if ("Cess".contentEquals(rate.getText())) {
                assertEquals("1.5%", ((TextView) rates.getChildAt(i).findViewById(R.id.tv_tax_rate_value)).getText().toString());
                tap(rate);
            }
        }
        tap(form.findViewById(R.id.btn_update));
        androidx.recyclerview.widget.RecyclerView classes = view(shown(), R.id.rv_tax_class_name);
        classes.measure(0, 0);
        classes.layout(0, 0, 1080, 4000);
        View duty = classes.getChildAt(0);
        assertEquals("Duty", ((TextView) duty.findViewById(R.id.tv_class_name_value)).getText().toString());
        assertTrue(duty.findViewById(R.id.ll_tax_class).getHeight() > 0);
        tap(duty.findViewById(R.id.ll_tax_class));
        assertEquals("1.5%", ((TextView) duty.findViewById(R.id.ll_tax_class_detail).findViewById(R.id.tv_tax_rate_value)).getText().toString());
    }

    /** G13: a tax rate typed as a lone "." is refused with the dialog left open; typed as 2.5625 it is listed with all its decimals. */
    @Test
    public void g13_addTaxRate_dotRefusedAndDecimalsKept() {
        utility(R.string.manage_tax);
        menu(R.id.add_payment);
        Dialog form = dialog();
        type(form, R.id.et_unit_desc, "Cess");
        type(form, R.id.et_percentage_value, ".");
        tap(form.findViewById(R.id.submit_tax));
        assertTrue(form.isShowing());
        type(form, R.id.et_percentage_value, "2.5625");
        tap(form.findViewById(R.id.submit_tax));
        assertTrue(texts(view(shown(), R.id.tax_list), R.id.tax_description, R.id.taxValue).contains("Cess|2.5625%"));
    }

    /** G2 + G3: a new user adds the firm from the settings' firm card, sees it on the firm details and edits it there. */
    @Test
    public void g2g3_firmDetails_addViewEdit() {
        Fragment form = tap(settings(), R.id.ll_firm_detail);
        type(form, R.id.et_dialog_firm_name, "Acme Ltd");
        type(form, R.id.et_dialog_firm_city, "Pune");
        type(form, R.id.et_dialog_firm_email, "office@acme.test");
        Fragment details = tap(tap(form, R.id.btn_ok), R.id.ll_firm_detail);
        assertEquals("Acme Ltd", ((TextView) view(details, R.id.et_dialog_firm_name)).getText().toString());
        assertEquals("Pune", ((TextView) view(details, R.id.et_dialog_firm_city)).getText().toString());
        form = tap(details, R.id.btn_edit);
        assertEquals("Acme Ltd", ((TextView) view(form, R.id.et_dialog_firm_name)).getText().toString());
        type(form, R.id.et_dialog_firm_name, "Acme Pvt");
        details = tap(form, R.id.btn_ok);
        assertEquals("Acme Pvt", ((TextView) view(details, R.id.et_dialog_firm_name)).getText().toString());
        assertEquals("Pune", ((TextView) view(details, R.id.et_dialog_firm_city)).getText().toString());
    }

    /** G4: a cash series added from the ID series settings shows as the current series and on the series list, where a second one is added. */
    @Test
    public void g4_cashSeries_addedAndListed() {
        Fragment series = tap(settings(), R.id.tv_id_series_config);
        tap(series, R.id.tv_choose_series_cash_list);
        type(dialog(), R.id.et_cash_transaction_series, "CV");
        ((CompoundButton) dialog().findViewById(R.id.switch_active_series_cash)).setChecked(true);
        tap(dialog().findViewById(R.id.btn_ok));
        assertEquals("CV", ((TextView) view(series, R.id.tv_current_series_cash_list)).getText().toString());
        tap(series, R.id.tv_choose_series_cash_list);
        menu(R.id.add_payment);
        type(dialog(), R.id.et_cash_transaction_series, "CB");
        tap(dialog().findViewById(R.id.btn_ok));
        androidx.recyclerview.widget.RecyclerView rows = view(shown(), R.id.rv_currency_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_cash_series_name)).getText().toString());
        assertEquals("[CV, CB]", names.toString());
        assertEquals("CV", ((TextView) view(back(), R.id.tv_current_series_cash_list)).getText().toString());
    }

    /** G4: a cash series typed again with a trailing space ("CV ") is refused as existing, with the dialog left open. */
    @Test
    public void g4_cashSeries_repeatWithSpaceRefused() {
        Fragment series = tap(settings(), R.id.tv_id_series_config);
        tap(series, R.id.tv_choose_series_cash_list);
        type(dialog(), R.id.et_cash_transaction_series, "CV");
        ((CompoundButton) dialog().findViewById(R.id.switch_active_series_cash)).setChecked(true);
        tap(dialog().findViewById(R.id.btn_ok));
        tap(series, R.id.tv_choose_series_cash_list);
        menu(R.id.add_payment);
        Dialog again = dialog();
        type(again, R.id.et_cash_transaction_series, "CV ");
        tap(again.findViewById(R.id.btn_ok));
        assertTrue(again.isShowing());
        assertEquals(main.getString(R.string.cash_id_exist), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** G5: printer width and size switches exclude each other and show as chosen when the screen reopens; printing the
     *  comment leaves the width as it is; with the other width chosen, a purchase order's print & save looks for the printer. */
    @Test
    public void g5_printerConfig_choicesKept() {
        tap(dialog().findViewById(R.id.yes)); // the first-run sample-data offer
        back();
        Fragment screen = tap(settings(), R.id.ll_print_config_settings);
        tap(view(screen, R.id.two_inch_print));
        tap(view(screen, R.id.small_print));
        tap(view(screen, R.id.toggle_print_comment_config));
        assertFalse(checked(screen, R.id.three_inch_print));
        back();
        screen = tap(shown(), R.id.ll_print_config_settings);
        assertTrue(checked(screen, R.id.two_inch_print));
        assertFalse(checked(screen, R.id.three_inch_print));
        assertTrue(checked(screen, R.id.small_print));
        assertFalse(checked(screen, R.id.medium_print));
        assertTrue(checked(screen, R.id.toggle_print_comment_config));
        tap(view(screen, R.id.two_inch_print));
        assertTrue(checked(screen, R.id.three_inch_print));
        back();
        back();
        android.content.ContentValues paid = new android.content.ContentValues(); // test code only: the print subscription bought
        paid.put("subscriptionType", "printSubscription"); paid.put("autorenewing", 1);
        new com.elveren.advance_product_catalog.Core.Util.LocalDataStore(main).getWritableDatabase().insert("inAppOrder", null, paid);
        openModule("Purchase");
        Fragment form = tapTile(main.getString(R.string.Purchase_order));
        android.widget.Spinner vendors = view(form, R.id.vendor_spinner);
        vendors.setSelection(2); // the first sample vendor
        idle();
        androidx.recyclerview.widget.RecyclerView lines = view(form, R.id.purchase_recycler_view);
        lines.measure(0, 0);
        lines.layout(0, 0, 1080, 4000);
        tap(lines.getChildAt(0).findViewById(R.id.plus_purchase));
        tap(view(form, R.id.ll_fab_print_save));
        assertTrue(dialog().isShowing());
        assertTrue(dialog().findViewById(R.id.bluetooth_recycler_view) != null);
    }

    /** G6: the sales order share card's total amount switch shows as set when the screen reopens. */
    @Test
    public void g6_salesOrderShareConfig_totalAmountKept() {
        Fragment screen = tap(settings(), R.id.ll_sales_order_share_config);
        boolean on = !checked(screen, R.id.sliding_toggle_switch5_total_amt);
        ((CompoundButton) view(screen, R.id.sliding_toggle_switch5_total_amt)).setChecked(on);
        back();
        assertEquals(on, checked(tap(shown(), R.id.ll_sales_order_share_config), R.id.sliding_toggle_switch5_total_amt));
    }

    /** G6: the purchase order share card's total amount switch, tapped, shows as set when the screen reopens. */
    @Test
    public void g6_purchaseOrderShareConfig_totalAmountKept() {
        Fragment screen = tap(settings(), R.id.ll_purchase_order_share_config);
        boolean on = !checked(screen, R.id.sliding_toggle_Switch_total_amt_po);
        tap(view(screen, R.id.sliding_toggle_Switch_total_amt_po));
        back();
        assertEquals(on, checked(tap(shown(), R.id.ll_purchase_order_share_config), R.id.sliding_toggle_Switch_total_amt_po));
    }

    /** G12: the secondary language chosen from the purchase order's settings is marked when the choice reopens. */
    @Test
    public void g12_secondaryLanguage_chosenFromPurchaseOrder() {
        openModule("Purchase");
        tapTile(main.getString(R.string.Purchase_order));
        menu(R.id.ov_setting);
        tap(dialog().findViewById(R.id.secondary_choose));
        ListView languages = view(shown(), R.id.language_view);
        languages.performItemClick(rows(languages).get(8), 8, 8); // Hindi
        tap(shown(), R.id.submit_language);
        assertEquals("Purchase Order (Without Rate)", shown().getTag());
        menu(R.id.ov_setting);
        tap(dialog().findViewById(R.id.secondary_choose));
        View hindi = row(view(shown(), R.id.language_view), R.id.langauge_english, "Hindi");
        assertEquals(View.VISIBLE, hindi.findViewById(R.id.selected_image).getVisibility());
    }

    /** G8: with the first-run sample data loaded, the settings' sample data card removes the sample vendors from the vendor list. */
    @Test
    public void g8_removeSampleVendors_vendorListEmpties() {
        tap(dialog().findViewById(R.id.yes)); // the first-run sample-data offer
        back();
        tap(tap(settings(), R.id.ll_sample_data_setting), R.id.iv_delete_vendor_sample_data);
        confirm();
        assertEquals(main.getString(R.string.delete_vendor_sample_toast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        back();
        back();
        openModule("Vendors");
        androidx.recyclerview.widget.RecyclerView vendors = view(tapTile("Vendor list"), R.id.vendor_name_list);
        assertEquals(0, vendors.getAdapter() == null ? 0 : vendors.getAdapter().getItemCount());
    }

    /** G7: the order sheet id typed in the settings' spreadsheet card (spaces dropped) shows on the card and in the dialog reopened. */
    @Test
    public void g7_setOrdersSpreadsheetId_isStoredAndShown() {
        Fragment screen = tap(settings(), R.id.ll_spreadsheet_config);
        tap(screen, R.id.tv_sales_order);
        type(dialog(), R.id.et_spreadSheet_id, " 1AbCsheet ");
        tap(dialog().findViewById(R.id.btn_spreadSheet_ok));
        assertEquals("1AbCsheet", ((TextView) view(screen, R.id.tv_sheet_id)).getText().toString());
        back();
        tap(tap(shown(), R.id.ll_spreadsheet_config), R.id.tv_sales_order);
        assertEquals("1AbCsheet", ((TextView) dialog().findViewById(R.id.et_spreadSheet_id)).getText().toString());
    }

    /** G15: a unit's sort order typed with a trailing space ("50 ") in its edit dialog is saved and listed as 50. */
    @Test
    public void g15_editUnit_sortOrderWithTrailingSpaceSaved() {
        utility(R.string.manage_uom);
        menu(R.id.add_payment);
        type(dialog(), R.id.et_unit_measurement, "Crate");
        type(dialog(), R.id.et_sort_order_uom, "40");
        tap(dialog().findViewById(R.id.btn_submit_uom));
        tap(row(view(shown(), R.id.uom_list), R.id.uom_lable, "Crate").findViewById(R.id.edit_uom));
        type(dialog(), R.id.et_sort_order_uom, "50 ");
        tap(dialog().findViewById(R.id.btn_submit_uom));
        assertTrue(texts(view(shown(), R.id.uom_list), R.id.uom_lable, R.id.uom_sort_order).contains("Crate|50"));
    }

    /** G4: with more cash series than the screen shows, scrolling the series list to its end and back keeps the active series. */
    @Test
    public void g4_cashSeries_scrollingKeepsActive() {
        Fragment series = tap(settings(), R.id.tv_id_series_config);
        tap(series, R.id.tv_choose_series_cash_list);
        type(dialog(), R.id.et_cash_transaction_series, "CV");
        ((CompoundButton) dialog().findViewById(R.id.switch_active_series_cash)).setChecked(true);
        tap(dialog().findViewById(R.id.btn_ok));
        tap(series, R.id.tv_choose_series_cash_list);
        for (int i = 1; i <= 20; i++) {
            menu(R.id.add_payment);
            type(dialog(), R.id.et_cash_transaction_series, "C" + i);
            tap(dialog().findViewById(R.id.btn_ok));
        }
        androidx.recyclerview.widget.RecyclerView rows = view(shown(), R.id.rv_currency_list);
        shownRow(rows, 20);
        shownRow(rows, 0);
        assertEquals("CV", ((TextView) view(back(), R.id.tv_current_series_cash_list)).getText().toString());
    }

    /** G13: with the Duty class's rates opened, Duty deleted: Excise comes first, and tapping it opens Excise's own 2% rate. */
    @Test
    public void g13_deleteOpenedTaxClass_nextClassOpensItsOwnRates() {
        utility(R.string.manage_tax);
        for (String[] rate : new String[][]{{"Cess", "1.5"}, {"Toll", "2"}}) {
            menu(R.id.add_payment);
            type(dialog(), R.id.et_unit_desc, rate[0]);
            type(dialog(), R.id.et_percentage_value, rate[1]);
            tap(dialog().findViewById(R.id.submit_tax));
        }
        ((com.google.android.material.tabs.TabLayout) view(shown(), R.id.tab_layout)).getTabAt(1).select(); // the classes tab
        idle();
        for (String[] taxClass : new String[][]{{"Duty", "Cess"}, {"Excise", "Toll"}}) {
            menu(R.id.add_payment);
            Dialog form = dialog();
            type(form, R.id.et_tax_class, taxClass[0]);
            androidx.recyclerview.widget.RecyclerView rates = form.findViewById(R.id.rv_tax_rate_name);
            rates.measure(0, 0);
            rates.layout(0, 0, 1080, 4000);
            for (int i = 0; i < rates.getChildCount(); i++) {
                TextView rate = rates.getChildAt(i).findViewById(R.id.cb_edit_tax_class);
                if (taxClass[1].contentEquals(rate.getText())) tap(rate);
            }
            tap(form.findViewById(R.id.btn_update));
        }
        androidx.recyclerview.widget.RecyclerView classes = view(shown(), R.id.rv_tax_class_name);
        classes.measure(0, 0);
        classes.layout(0, 0, 1080, 4000);
        View duty = classes.getChildAt(0);
        assertEquals("Duty", ((TextView) duty.findViewById(R.id.tv_class_name_value)).getText().toString());
        tap(duty.findViewById(R.id.ll_tax_class));
        tap(duty.findViewById(R.id.delete_tax));
        tap(dialog().findViewById(R.id.btn_taxclass_delete));
        classes.measure(0, 0);
        classes.layout(0, 0, 1080, 4000);
        View excise = classes.getChildAt(0);
        assertEquals("Excise", ((TextView) excise.findViewById(R.id.tv_class_name_value)).getText().toString());
        tap(excise.findViewById(R.id.ll_tax_class));
        assertTrue(excise.findViewById(R.id.ll_tax_class_detail).isShown());
        assertEquals("2%", ((TextView) excise.findViewById(R.id.ll_tax_class_detail).findViewById(R.id.tv_tax_rate_value)).getText().toString());
    }

    /** G13: the GST tax class renamed in its edit dialog shows on the classes list under the new name only. */
    @Test
    public void g13_renameTaxClass_showsTheNewNameOnly() {
        utility(R.string.manage_tax);
        tap(((com.google.android.material.tabs.TabLayout) view(shown(), R.id.tab_layout)).getTabAt(1).view); // the classes tab
        androidx.viewpager.widget.ViewPager pager = view(shown(), R.id.pager);
        for (int i = 0; i < 20; i++) { // the pager's slide runs on the frames a device draws
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        tap(classRow("GST").findViewById(R.id.edit_tax));
        type(dialog(), R.id.et_tax_class, "Excise");
        tap(dialog().findViewById(R.id.btn_update));
        List<String> names = new ArrayList<>();
        androidx.recyclerview.widget.RecyclerView classes = view(shown(), R.id.rv_tax_class_name);
        for (int i = 0; i < classes.getChildCount(); i++)
            names.add(((TextView) classes.getChildAt(i).findViewById(R.id.tv_class_name_value)).getText().toString());
        assertEquals("[Excise]", names.toString());
    }

    /** The row of the tax classes list showing this class, as the window lays the list out. */
    private View classRow(String name) {
        androidx.recyclerview.widget.RecyclerView classes = view(shown(), R.id.rv_tax_class_name);
        for (int i = 0; i < classes.getChildCount(); i++)
            if (name.contentEquals(((TextView) classes.getChildAt(i).findViewById(R.id.tv_class_name_value)).getText())) return classes.getChildAt(i);
        throw new AssertionError("no class " + name);
    }
}
