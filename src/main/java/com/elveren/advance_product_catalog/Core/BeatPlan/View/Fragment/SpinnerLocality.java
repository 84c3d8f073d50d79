/*
 * A Spinner that lists beat localities but opens SearchLocalityDialog instead of its own dropdown.
 * setup loads the localities, narrowed to BeatPlanFormFragment.selectedZoneId when one is set,
 * puts a prompt row at index 0 and installs the adapter. Each tap reloads the list the same way
 * and shows the dialog. The dialog calls back onItemSelected, which shifts the dialog's index by
 * one to step past the prompt row. The dialog sits in a static field, so all instances share one,
 * and the spinner whose setup ran last is the one it reports to.
 */
package com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import app.catalog.common.SearchableSpinnerAttrs;
import app.beat.adapter.LocalityDropdownAdapter;
import app.catalog.core.modules.beat.database.BeatDatabase;
import app.beat.model.BeatPlan;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class SpinnerLocality extends Spinner implements View.OnTouchListener, SearchLocalityDialog.LocalityItemListener {

    public LocalityDropdownAdapter adapter;
    private Context context;
    /**
     * Static: each setup replaces it, so the latest spinner becomes its item listener, and
     * setOnSearchTextChangedListener and setTitle act on that shared dialog.
     */
    public static SearchLocalityDialog searchDialog;
    private String hint;
    BeatDatabase database;
    /**
     * Once records exist, index 0 holds the prompt row; onItemSelected and setSelectedPosition
     * rebuild the adapter from this list.
     */
    ArrayList<BeatPlan> localities;

    public SpinnerLocality(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // created for its side effects only; the instance is not kept
        new CatalogDatabaseHelper(this.context);
        // Attribute indices other than 0 fall through unhandled.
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

    public SpinnerLocality(Context context) {
        super(context);
        this.context = context;
        setup();
    }

    public SpinnerLocality(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    public void setup() {
        searchDialog = SearchLocalityDialog.newInstance();
        searchDialog.setItemListener(this);
        setOnTouchListener(this);

        // The one-row hint adapter stays only when no locality exists; otherwise the locality
        // adapter below replaces it.
        if (!TextUtils.isEmpty(hint)) {
            super.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[]{hint}));
        }
        localities = new ArrayList<>();
        database = new BeatDatabase(context);

        Log.d("sl", "aa_Selectd_Spnnr_zoneId " + BeatPlanFormFragment.selectedZoneId);

        if (BeatPlanFormFragment.selectedZoneId != null) {
            database.setFilterMode("zone");
            database.setZoneId(String.valueOf(BeatPlanFormFragment.selectedZoneId));

            localities = database.getRecords("beat_locality");

        } else {
            database.setFilterMode("all");

            localities = database.getRecords("beat_locality");

        }

        // The prompt row carries the hint string in its zone code, the same field
        // setSelectedPosition matches on, so two localities give three rows: the prompt, then the
        // two.
        if (localities.size() > 0) {

            BeatPlan list = new BeatPlan();
            list.setZoneCode(context.getString(R.string.search_hint_locality));
            localities.add(0, list);

            adapter = new LocalityDropdownAdapter(context, R.layout.adapter_product_name,
                    localities);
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
        // Acts only on ACTION_UP, and returning true for every event consumes the touch, so the
        // Spinner's own dropdown never opens.
        if (event.getAction() == MotionEvent.ACTION_UP) {


            // Focus is cleared from whichever view in MainActivity holds it before the dialog is
            // shown.
            if (MainActivity.instance.getCurrentFocus() != null) {
                MainActivity.instance.getCurrentFocus().clearFocus();
            }
            // The form fragment's layout is null while no form view exists (the beat list's rows
            // hold spinners too), as SpinnerZone checks.
            if (BeatPlanFormFragment.localityCustomersLayout != null)
                BeatPlanFormFragment.localityCustomersLayout.setVisibility(GONE);

            // The list is reloaded on every tap so a zone picked since setup() is taken into
            // account; the chosen locality is found again by its name.
            String selected = getSelectedItem() != null ? ((BeatPlan) getSelectedItem()).getZoneCode() : null;
            localities = new ArrayList<>();
            database = new BeatDatabase(context);

            Log.d("sl", "aa_Selectd_Spnnr_zoneId " + BeatPlanFormFragment.selectedZoneId);

            if (BeatPlanFormFragment.selectedZoneId != null) {
                database.setFilterMode("zone");
                database.setZoneId(String.valueOf(BeatPlanFormFragment.selectedZoneId));

                localities = database.getRecords("beat_locality");

            } else {
                database.setFilterMode("all");

                localities = database.getRecords("beat_locality");

            }


            // With no localities, the adapter keeps its earlier content and no dialog opens.
            if (localities.size() > 0) {

                BeatPlan list = new BeatPlan();
                list.setZoneCode(context.getString(R.string.search_hint_locality));
                localities.add(0, list);

                adapter = new LocalityDropdownAdapter(context, R.layout.adapter_product_name,
                        localities);
                super.setAdapter(adapter);
                if (selected != null) setSelectedPosition(selected);


                // getFragmentManager() is null while the shared dialog is not attached, so
                // repeated taps do not show it twice.
                if (searchDialog.getFragmentManager() == null) {
                    searchDialog.show(MainActivity.instance.getFragmentManager(), String.valueOf(context));
                }
            }
        }
        return true;
    }

    public void setOnSearchTextChangedListener(SearchLocalityDialog.LocalityTextListener textListener) {
        searchDialog.setTextListener(textListener);
    }

    @Override
    public void onItemSelected(Object item, int position, ListView listView) {
        adapter = new LocalityDropdownAdapter(context, R.layout.adapter_product_name,
                localities);
        super.setAdapter(adapter);
        setSelection(position + 1);
        setSelected(true);
    }

    public void setSelectedPosition(String code) {
        // When localities is empty, the adapter from an earlier call is reused; if there never was
        // one, the loop below is skipped.
        if (localities != null && localities.size() > 0) {
            adapter = new LocalityDropdownAdapter(MainActivity.instance, R.layout.adapter_product_name,
                    localities);
        }

        int position = 0;
        for (int i = 0; adapter != null && i < adapter.allItems.size(); i++) {
            // Matched by zone code; the first match wins, and with no match position stays 0, the
            // prompt row.
            if (adapter.allItems.get(i).getZoneCode().equals(code)) {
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
