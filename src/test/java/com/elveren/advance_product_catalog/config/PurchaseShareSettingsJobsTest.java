package com.elveren.advance_product_catalog.config;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.poinv.PoInvTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A purchase (or sales) share setting written by the share-config screen reaches the text the PO form (or sales cart) shares. */
public class PurchaseShareSettingsJobsTest extends PoInvTest {

    /** Saves 2 x Tea for the vendor on the form without rates with "save and share as text"; returns the text. */
    private String sharedText() {
        Fragment form = tile("Purchase", "Purchase order");
        pick(view(form, R.id.vendor_spinner), "Shah Textiles");
        press(form, R.id.purchase_recycler_view, "Tea", R.id.plus_purchase, 2);
        tap(form, R.id.ll_fab_save);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save_share_text));
        yes();
        return shared().getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Settings › purchase share settings (its own switches only, not the sales or inventory ones): with "show UOM"
     *  off the shared line is "Tea - 2 ", switched on "Tea - 2 Kg". */
    @Test
    public void purchaseUnitSwitch_putsUnitInSharedPurchaseOrderText() {
        vendor("Shah Textiles", "ST1", "Surat", "9876543210");
        product("Tea", "P1", "10", "Kg", "50", "5");
        tap(settings(), R.id.ll_purchase_order_share_config);
        assertFalse(view(shown(), R.id.sliding_toggle_switch5_total_amt).isShown());
        assertFalse(view(shown(), R.id.sliding_toggle_manage_inventory).isShown());
        CompoundButton uom = view(shown(), R.id.sliding_toggle_Switch_show_uom_po);
        if (!uom.isChecked()) tap(uom);
        tap(uom);
        String off = sharedText();
        assertTrue(off, off.contains("\nTea - 2 \n") || off.endsWith("\nTea - 2 "));
        tap(settings(), R.id.ll_purchase_order_share_config);
        tap(view(shown(), R.id.sliding_toggle_Switch_show_uom_po));
        String on = sharedText();
        assertTrue(on, on.contains("\nTea - 2 Kg"));
    }

    /** Settings › purchase share settings, "show row amount" off: the PO with rates shared as text lists Tea's rate
     *  without its amount (on, as a new install has it, the line ends "=" and the amount). */
    @Test
    public void purchaseRowAmountSwitch_dropsAmountFromSharedPurchaseOrderText() {
        vendor("Shah Textiles", "ST1", "Surat", "9876543210");
        product("Tea", "P1", "10", "Kg", "50", "5");
        tap(settings(), R.id.ll_purchase_order_share_config);
        CompoundButton rowAmount = view(shown(), R.id.sliding_toggle_Switch_pro_total_amt_po);
        assertTrue(rowAmount.isChecked());
        tap(rowAmount);
        Fragment form = tile("Purchase", "Purchase with rate");
        pick(view(form, R.id.spinner_vendor), "Shah Textiles");
        ((android.widget.EditText) rowWith(form, R.id.purchase_rate_recycler_view, "Tea").findViewById(R.id.purchase_rate)).setText("12.5");
        press(form, R.id.purchase_rate_recycler_view, "Tea", R.id.plus, 2);
        tap(form, R.id.fab_1);
        tap(form, R.id.ll_fab_save);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save_share_text));
        yes();
        String text = shared().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("\nTea-2Kg@12.50\n"));
    }

    /** S12: Settings › sales share settings, "show row amount" off (the purchase one left on): an order of Tea and Rice
     *  made on the standard order form and saved from its cart as text lists each rate without its amount; "order id"
     *  off too: the text has no order id line. */
    @Test
    public void salesRowAmountSwitch_dropsAmountFromSharedOrderText() {
        customer("Gupta Mart", "Pune");
        product("Tea", "P1", "10", "Kg", "50", "5");
        product("Rice", "P2", "40", "Packet", "20", "2");
        tap(settings(), R.id.ll_sales_order_share_config);
        CompoundButton rowAmount = view(shown(), R.id.sliding_toggle_switch7_pro_totl_amt);
        assertTrue(rowAmount.isChecked());
        tap(rowAmount);
        CompoundButton orderId = view(shown(), R.id.sliding_toggle_switch1_order_id);
        assertTrue(orderId.isChecked());
        tap(orderId);
        tap(settings(), R.id.ll_purchase_order_share_config);
        assertTrue(((CompoundButton) view(shown(), R.id.sliding_toggle_Switch_pro_total_amt_po)).isChecked());
        tile("Sales", "Sales order form");
        Fragment form = tapTile("Standard order form");
        tap(row(form, R.id.rv_order_form_products, 0).findViewById(R.id.plus));
        tap(row(form, R.id.rv_order_form_products, 1).findViewById(R.id.plus));
        tap(form, R.id.btn_order_form_checkout);
        Fragment cart = shown();
        pick(view(cart, R.id.nameSpinner), "Gupta Mart");
        tap(cart, R.id.ll_fab_save_more);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.save_share_text));
        String text = shared().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("\nTea-1Kg@10.00") && text.contains("\nRice-1Packet@40.00"));
        assertFalse(text, text.contains("=") || text.contains(main.getString(R.string.purchase_id)));
    }
}
