package com.elveren.advance_product_catalog.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A purchase share setting written by the share-config screen reaches the text the PO form shares. */
public class PurchaseShareSettingsJobsTest extends AppTest {

    /** O1 share as text: with "show UOM" on in the purchase share settings, the shared line reads "Tea - 2 Kg". */
    @Test
    public void purchaseUnitSwitch_putsUnitInSharedPurchaseOrderText() {
        SQLiteDatabase db = new LocalDataStore(main).getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("vendor_name", "Shah Textiles"); v.put("vendor_code", "ST1"); v.put("vendor_city", "Surat");
        db.insert("vendor", null, v);
        ContentValues p = new ContentValues();
        p.put("short_name", "Tea"); p.put("code", "P1"); p.put("default_rate", 10.0); p.put("status", 1);
        p.put("category_name", "Drinks"); p.put("default_uom", "Kg"); p.put("weight", 1.0); p.put("volume", 1.0);
        db.insert("productList", null, p);
        db.execSQL("INSERT INTO firm_detail(firm_name, firm_city, firm_image, firm_signature) VALUES('Acme Ltd','Pune','','')");

        Bundle b = new Bundle();
        b.putString("purchase_share_config", "purchaseShare");
        CompoundButton uom = view(open("order_share_configuration", b), R.id.sliding_toggle_Switch_show_uom_po);
        uom.setChecked(false);
        uom.setChecked(true);
        idle();

        Fragment form = open("Purchase Order (Without Rate)", null);
        Spinner vendors = view(form, R.id.vendor_spinner);
        for (int i = 0; i < vendors.getCount(); i++) {
            if ("Shah Textiles".equals(((app.data.cache.model.Listing) vendors.getItemAtPosition(i)).getCode())) vendors.setSelection(i);
        }
        idle();
        RecyclerView rv = view(form, R.id.purchase_recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, 4000);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.plus_purchase).performClick();
        row.findViewById(R.id.plus_purchase).performClick();
        idle();

        view(form, R.id.ll_fab_save).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_share_text).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Intent shared = shadowOf(main).getNextStartedActivity();
        assertNotNull(shared);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).contains("\nTea - 2 Kg"));
    }
}
