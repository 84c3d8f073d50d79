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

    /** Settings › purchase share settings: with "show UOM" off the shared line is "Tea - 2 ", switched on "Tea - 2 Kg". */
    @Test
    public void purchaseUnitSwitch_putsUnitInSharedPurchaseOrderText() {
        vendor("Shah Textiles", "ST1", "Surat", "9876543210");
        product("Tea", "P1", "10", "Kg", "50", "5");
        tap(settings(), R.id.ll_purchase_order_share_config);
        CompoundButton uom = view(shown(), R.id.sliding_toggle_Switch_show_uom_po);
        uom.setChecked(true);
        uom.setChecked(false);
        idle();
        String off = sharedText();
        assertTrue(off, off.contains("\nTea - 2 \n") || off.endsWith("\nTea - 2 "));
        tap(settings(), R.id.ll_purchase_order_share_config);
        ((CompoundButton) view(shown(), R.id.sliding_toggle_Switch_show_uom_po)).setChecked(true);
        idle();
        String on = sharedText();
        assertTrue(on, on.contains("\nTea - 2 Kg"));
    }
}
