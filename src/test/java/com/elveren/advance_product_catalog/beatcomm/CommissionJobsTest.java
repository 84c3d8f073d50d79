package com.elveren.advance_product_catalog.beatcomm;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.AppTest;
import com.elveren.advance_product_catalog.Core.Commission.View.Fragment.CommissionManualFragment;
import com.elveren.advance_product_catalog.Core.Commission.View.Fragment.FragmentCommissionProductSearchableSpinner;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Commission job M2 (M1, M3, M4: see the report), driven through the commission screens. */
public class CommissionJobsTest extends AppTest {

    private List<String> rows(String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = new LocalDataStore(main).getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    private void product(String name, String code) {
        ContentValues v = new ContentValues();
        v.put("short_name", name);
        v.put("code", code);
        v.put("category_name", "Mugs");
        v.put("sort_order", 1);
        new LocalDataStore(main).getWritableDatabase().insert("productList", null, v);
    }

    @Before
    public void products() {
        product("Blue Mug", "MUG-1");
        product("Red Cup", "CUP-2");
    }

    /** Opens the add screen, picks the first product in the search spinner, a type and a value, and presses Add. */
    private void addCommission(String type, String value) {
        // What the manual's add menu item does before it opens the add screen (the manual itself: see M1 in the report).
        CommissionManualFragment.showAll = false;
        Bundle args = new Bundle();
        args.putString("flag", "add");
        Fragment add = open("Add Product commission", args);
        FragmentCommissionProductSearchableSpinner products = view(add, R.id.spinner_comm_product);
        products.onItemSelected(null, 0, null);
        Spinner types = view(add, R.id.spinner_comm_type);
        types.setSelection(type.equals("Fixed") ? 1 : 2);
        ((EditText) view(add, R.id.et_comm_value)).setText(value);
        view(add, R.id.add_comm_product).performClick();
        idle();
    }

    // M2: a commission is added for a product picked in the product spinner.
    @Test
    public void addProductCommission() {
        addCommission("Fixed", "2.5");
        assertEquals("[MUG-1|Blue Mug|Fixed|2.5]",
                rows("SELECT product_code||'|'||product_name||'|'||comm_cal_type||'|'||comm_product_value FROM osc_product_commission").toString());
    }
}
