/*
 * A Spinner for beat zones that opens SearchZoneDialog on tap instead of its own dropdown. setup
 * loads every zone once, adds a prompt row at index 0 and installs the adapter. Taps rebuild the
 * adapter from that same list, keep the current selection and show the dialog. The dialog's
 * onItemSelected callback selects the chosen zone one row past the prompt. Only the two-argument
 * constructor calls setup, and the dialog sits in a static field shared by all instances.
 */
package com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import app.catalog.common.SearchableSpinnerAttrs;
import app.beat.adapter.ZoneDropdownAdapter;
import app.catalog.core.modules.beat.database.BeatDatabase;
import app.beat.model.BeatPlan;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class SpinnerZone extends Spinner implements View.OnTouchListener, SearchZoneDialog.ZoneItemListener {

    public ZoneDropdownAdapter adapter;
    private Context context;
    /**
     * Static and replaced on each setup, so the latest spinner receives the dialog's selections.
     */
    public static SearchZoneDialog searchDialog;
    private String hint;
    BeatDatabase database;
    ArrayList<BeatPlan> zones;

    public SpinnerZone(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // created for its side effects only; the instance is not kept
        new CatalogDatabaseHelper(this.context);
        TypedArray a = context.obtainStyledAttributes(attrs, SearchableSpinnerAttrs.SearchableSpinner);
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                // attribute 0 carries the hint
                case 0:
                    hint = a.getString(attr);
                    break;
            }
        }
        a.recycle();
        setup();
    }

    public SpinnerZone(Context context) {
        super(context);
        this.context = context;
    }

    public SpinnerZone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setup() {
        searchDialog = SearchZoneDialog.newInstance();
        searchDialog.setItemListener(this);
        setOnTouchListener(this);
        if (!TextUtils.isEmpty(hint)) {
            super.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[]{hint}));
        }
        zones = new ArrayList<>();
        database = new BeatDatabase(context);

        zones = database.getRecords("beat_zone");

        // The prompt row stores the hint in its note, the field setSelectedPosition compares, and
        // the zone adapter replaces the hint adapter; with no zones the hint adapter stays.
        if (zones.size() > 0) {

            BeatPlan list = new BeatPlan();
            list.setNote(context.getString(R.string.search_hint_zone));
            zones.add(0, list);

            adapter = new ZoneDropdownAdapter(context, R.layout.adapter_product_name,
                    zones);
            super.setAdapter(adapter);
        }


    }

    @Override
    public Object getItemAtPosition(int position) {
        return super.getItemAtPosition(position);
    }

    @Override
    public Object getSelectedItem() {
        return super.getSelectedItem();
    }

    @Override
    public int getSelectedItemPosition() {
        return super.getSelectedItemPosition();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {

            if (MainActivity.instance.getCurrentFocus() != null) {
                MainActivity.instance.getCurrentFocus().clearFocus();
            }

            if (BeatPlanFormFragment.localityCustomersLayout != null)
                BeatPlanFormFragment.localityCustomersLayout.setVisibility(GONE);

            // zones is not reloaded here; the list from setup is reused.
            if (zones.size() > 0) {

                int selected = getSelectedItemPosition();
                adapter = new ZoneDropdownAdapter(context, R.layout.adapter_product_name,
                        zones);
                super.setAdapter(adapter);
                // getSelectedItemPosition returns -1 when nothing is selected; Math.max turns that
                // into 0, the prompt row.
                setSelection(Math.max(selected, 0));

                // Shown only while the shared dialog is detached, so a second tap does not show it
                // again.
                if (searchDialog.getFragmentManager() == null) {
                    searchDialog.show(MainActivity.instance.getFragmentManager(), String.valueOf(context));
                }
            }
        }
        return true;
    }

    public void setOnSearchTextChangedListener(SearchZoneDialog.ZoneTextListener textListener) {
        searchDialog.setTextListener(textListener);
    }

    @Override
    public void onItemSelected(Object item, int position, ListView listView) {
        adapter = new ZoneDropdownAdapter(context, R.layout.adapter_product_name,
                zones);
        super.setAdapter(adapter);
        // +1 skips the prompt row, because the dialog's index comes from its unfiltered list,
        // which has none; e.g. dialog index 0 selects position 1.
        setSelection(position + 1);
        setSelected(true);
    }

    public void setSelectedPosition(String code) {
        if (zones != null && zones.size() > 0) {
            adapter = new ZoneDropdownAdapter(MainActivity.instance, R.layout.adapter_product_name,
                    zones);
        }

        int position = 0;
        for (int i = 0; adapter != null && i < adapter.allItems.size(); i++) {
            // Compared by note; the first match wins, and with no match position stays 0, the
            // prompt row.
            if (adapter.allItems.get(i).getNote().equals(code)) {
                position = i;
                break;
            }
        }
        setSelection(position);
    }

    public void setTitle(String title) {
        searchDialog.setTitle(title);
    }
}
