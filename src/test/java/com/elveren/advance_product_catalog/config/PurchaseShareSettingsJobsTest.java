package com.elveren.advance_product_catalog.config;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.poinv.PoInvTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A purchase share setting written by the share-config screen reaches the text the PO form shares. */
public class PurchaseShareSettingsJobsTest extends PoInvTest {

    /** Saves 2 x Tea for the vendor on the form without rates with "save and share as text"; returns the text. */
    private String sharedText() {
        Fragment form = tile("Purchase", "Purchase order");
        pick(view(form, R.id.vendor_spinner), "Shah Textiles");
        press(form, R.id.purchase_recycler_view, "Tea", R.id.plus_purchase, 2);
        tap(form, R.id.ll_fab_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.save_share_text).performClick();
        idle();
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
        ShadowDialog.getLatestDialog().findViewById(R.id.save_share_text).performClick();
        idle();
        yes();
        String text = shared().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("\nTea-2Kg@12.50\n"));
    }
}
