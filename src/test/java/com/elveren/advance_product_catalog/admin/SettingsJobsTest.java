package com.elveren.advance_product_catalog.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;

/** Settings jobs G10, G14, G15: currency, shipping charges, units of measurement. */
public class SettingsJobsTest extends AdminTest {

    @Test
    public void g15_addUnitOfMeasurement_placesItLastAndRejectsDuplicate() {
        Fragment screen = open("Manage UOM", null);
        int units = count("unit_of_measurement");
        String lastOrder = one("SELECT MAX(sort_order) FROM unit_of_measurement");
        menu(screen, R.id.add_payment);
        Dialog d = dialog();
        type(d, R.id.et_unit_measurement, "Crate");
        d.findViewById(R.id.btn_submit_uom).performClick();
        idle();
        assertEquals(units + 1, count("unit_of_measurement"));
        assertEquals(String.valueOf(Integer.parseInt(lastOrder) + 1), one("SELECT sort_order FROM unit_of_measurement WHERE name=?", "Crate"));
        assertFalse(d.isShowing());
        // the same name again: nothing written, the dialog stays
        menu(main.getSupportFragmentManager().findFragmentByTag("Manage UOM"), R.id.add_payment);
        Dialog again = dialog();
        type(again, R.id.et_unit_measurement, "Crate");
        again.findViewById(R.id.btn_submit_uom).performClick();
        idle();
        assertEquals(units + 1, count("unit_of_measurement"));
        assertTrue(again.isShowing());
    }

    @Test
    public void g14_addShippingCharge_storesItTrimmedOfTrailingZero() {
        Fragment screen = open("Manage Shipping", null);
        int rows = count("shipping_handling");
        menu(screen, R.id.add_payment);
        Dialog d = dialog();
        type(d, R.id.et_unit_desc, "Courier");
        type(d, R.id.et_percentage_value, "12.50");
        d.findViewById(R.id.submit_tax).performClick();
        idle();
        assertEquals(rows + 1, count("shipping_handling"));
        assertEquals("12.5", one("SELECT shipping_amount FROM shipping_handling WHERE shipping_key=?", "Courier"));
        assertFalse(d.isShowing());
    }

    @Test
    public void g10_addActiveCurrency_becomesTheOnlyActiveOne() {
        Fragment screen = open("Add New Currency", null);
        type(screen, R.id.et_currency_name, "Test Krone");
        type(screen, R.id.et_currency_symbol, "TK");
        ((androidx.appcompat.widget.SwitchCompat) view(screen, R.id.Switch_currency_status)).setChecked(true);
        view(screen, R.id.btn_submit_currency).performClick();
        idle();
        assertEquals("1", one("SELECT currency_status FROM currency WHERE currency_name=?", "Test Krone"));
        assertEquals("1", one("SELECT COUNT(*) FROM currency WHERE currency_status=1"));
        Fragment list = open("Currency List", null);
        assertNotNull(list);
        assertEquals(count("currency"), ((ListView) view(list, R.id.lv_currency_list)).getAdapter().getCount());
    }

    @Test
    public void g4_addCashSeries_activeSeriesIsSetAndDuplicateRefused() {
        Fragment screen = open("Cash Transaction Id Series", null);
        menu(screen, R.id.add_payment);
        Dialog d = dialog();
        type(d, R.id.et_cash_transaction_series, "CV");
        ((androidx.appcompat.widget.SwitchCompat) d.findViewById(R.id.switch_active_series_cash)).setChecked(true);
        d.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(java.util.Arrays.asList("CV"), new app.facade.DataFacade(main).findSessions("Cash Report"));
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) view(screen, R.id.rv_currency_list)).getAdapter().getItemCount());
        menu(screen, R.id.add_payment);
        Dialog again = dialog();
        type(again, R.id.et_cash_transaction_series, "CV");
        again.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(java.util.Arrays.asList("CV"), new app.facade.DataFacade(main).findSessions("Cash Report"));
        assertTrue(again.isShowing());
    }

    @Test
    public void g2g3_firmDetailsFromSettings_editUpdatesTheFirm() {
        // a firm as the launch stores it once a firm name is set
        db().execSQL("INSERT INTO firm_detail(firm_name, firm_city, firm_email, firm_image, firm_signature, tax_type) VALUES(?,?,?,?,?,?)",
                new Object[]{"Acme Ltd", "Pune", "office@acme.test", "", "", main.getResources().getStringArray(R.array.firm_array)[0]});
        Fragment settings = open("Setting", null);
        view(settings, R.id.ll_firm_detail).performClick();
        idle();
        view(main.getSupportFragmentManager().findFragmentByTag("firm detail config"), R.id.btn_edit).performClick();
        idle();
        Fragment form = main.getSupportFragmentManager().findFragmentByTag("firm_detail_page");
        assertEquals("Acme Ltd", ((android.widget.EditText) view(form, R.id.et_dialog_firm_name)).getText().toString());
        type(form, R.id.et_dialog_firm_name, "Acme Pvt");
        view(form, R.id.btn_ok).performClick();
        idle();
        assertEquals("Acme Pvt|Pune", one("SELECT firm_name || '|' || firm_city FROM firm_detail"));
        assertEquals("1", one("SELECT COUNT(*) FROM firm_detail"));
    }

    @Test
    public void g5_printerConfig_widthAndSizeSwitchesExcludeEachOther() {
        Fragment screen = open("PrintConfiguration", null);
        CompoundButton two = view(screen, R.id.two_inch_print), three = view(screen, R.id.three_inch_print);
        three.setChecked(false);
        three.setChecked(true);
        ((CompoundButton) view(screen, R.id.medium_print)).setChecked(true);
        ((CompoundButton) view(screen, R.id.small_print)).setChecked(true);
        idle();
        com.elveren.advance_product_catalog.Core.Util.AppUtils app = new com.elveren.advance_product_catalog.Core.Util.AppUtils(main);
        assertFalse(two.isChecked());
        assertFalse(((CompoundButton) view(screen, R.id.medium_print)).isChecked());
        assertEquals(app.booleanToFlag(true), config("is config on for 3 inch"));
        assertEquals(app.booleanToFlag(false), config("is config on for 2 inch"));
        assertEquals(app.booleanToFlag(true), config("Small"));
        assertEquals(app.booleanToFlag(false), config("Medium"));
    }

    private String config(String name) {
        return one("SELECT config_value FROM app_config_data WHERE config_name=?", name);
    }

    @Test
    public void g13_taxScreensListTheSeededRatesAndClasses() {
        Fragment rates = open("Manage Tax", null);
        assertEquals(count("tax"), ((ListView) view(rates, R.id.tax_list)).getAdapter().getCount());
        Fragment classes = open("tax_class_name", null);
        assertEquals(count("tax_class"), ((androidx.recyclerview.widget.RecyclerView) view(classes, R.id.rv_tax_class_name)).getAdapter().getItemCount());
    }

    @Test
    public void g11_changeAppLanguage_storesLocaleAndRestartsFromSplash() {
        Fragment screen = open("Choose Primary Language", null);
        ListView languages = view(screen, R.id.language_view);
        languages.performItemClick(null, 8, 8); // Hindi
        view(screen, R.id.submit_language).performClick();
        idle();
        ((android.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("hi", main.getSharedPreferences("SupportLanguage", 0).getString("language", ""));
        assertEquals(com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.SplashScreenActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void g9_generalSettings_uomSortSwitchAndCurrencyLink() {
        Fragment screen = open("usermanagement_general_setting", null);
        CompoundButton uomSort = view(screen, R.id.switch_uom_sort_orde);
        boolean on = !uomSort.isChecked();
        uomSort.setChecked(on);
        idle();
        assertEquals(new com.elveren.advance_product_catalog.Core.Util.AppUtils(main).booleanToFlag(on), config("Show UOM by Sort Order"));
        view(screen, R.id.choose_currency).performClick();
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Currency List"));
    }

    @Test
    public void g7_setOrdersSpreadsheetId_isStoredAndShown() {
        android.os.Bundle mode = new android.os.Bundle();
        mode.putString("spreadsheet_config", "spreadsheet");
        Fragment screen = open("spreadsheet_sampledata_setting", mode);
        view(screen, R.id.tv_sales_order).performClick();
        idle();
        Dialog d = dialog();
        type(d, R.id.et_spreadSheet_id, " 1AbCsheet ");
        d.findViewById(R.id.btn_spreadSheet_ok).performClick();
        idle();
        assertEquals("1AbCsheet", config("Please Put OrderId"));
        assertEquals("1AbCsheet", ((android.widget.TextView) view(screen, R.id.tv_sheet_id)).getText().toString());
    }

    @Test
    public void g1_settingsUomSortSwitch_isSaved() {
        Fragment settings = open("Setting", null);
        CompoundButton uomSort = view(settings, R.id.switch_uom_sort_orde);
        boolean on = !uomSort.isChecked();
        uomSort.setChecked(on);
        idle();
        assertEquals(new com.elveren.advance_product_catalog.Core.Util.AppUtils(main).booleanToFlag(on), config("Show UOM by Sort Order"));
    }

    @Test
    public void g6_salesOrderShareConfig_totalAmountSwitchIsSaved() {
        Fragment settings = open("Setting", null);
        view(settings, R.id.ll_sales_order_share_config).performClick();
        idle();
        Fragment screen = main.getSupportFragmentManager().findFragmentByTag("order_share_configuration");
        CompoundButton totalAmount = view(screen, R.id.sliding_toggle_switch5_total_amt);
        boolean on = !totalAmount.isChecked();
        totalAmount.setChecked(on);
        idle();
        assertEquals(new com.elveren.advance_product_catalog.Core.Util.AppUtils(main).booleanToFlag(on), config("is_total_amount_visible"));
    }
}
