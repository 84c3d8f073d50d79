/*
 * Shows the stored beat plans as a list and offers a button to start a new one. onCreateView
 * builds the screen in a fixed order. It sets up the navigator and BeatDatabase, resets the shared
 * FilterHolder selection and configures the activity's action bar through the static
 * MainActivity.instance. It then binds views, attaches the click listener and reads the
 * beat_details records. When records exist they fill a RecyclerView; otherwise the empty text and
 * create button are shown. Both the create button and the help menu item leave this screen through
 * navigator.openScreen.
 */
package com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.beat.adapter.BeatListAdapter;
import app.beat.model.BeatPlan;
import app.catalog.core.modules.beat.database.BeatDatabase;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class BeatListFragment extends Fragment implements View.OnClickListener {

    View rootView;
    RecyclerView beatList;
    TextView emptyText;
    Button createButton;
    AppUtils navigator;
    BeatDatabase beatDb;
    BeatListAdapter beatListAdapter;
    private ArrayList<BeatPlan> beats;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_beat_list, container, false);
        CatalogDatabaseHelper catalogDatabaseHelper = new CatalogDatabaseHelper(getActivity());
        navigator = new AppUtils(getActivity());
        navigator.onStateChangeStart(getActivity());
        beatDb = new BeatDatabase(getActivity());
        // A new empty list replaces the shared selection each time this view is created, so any
        // selection held there from an earlier screen is dropped.
        FilterHolder.selectedItems = new ArrayList<>();
        ActionBar ab = MainActivity.instance.getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(R.string.manage_beat_list);
        MainActivity.instance.getSupportActionBar().setTitle(R.string.manage_beat_list);
        setHasOptionsMenu(true);
        // bindViews must run before setClickListeners and loadBeatList, because both use the view
        // fields it fills.
        bindViews();
        setClickListeners();
        loadBeatList();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Beat List");
    }

    private void bindViews() {
        beatList = rootView.findViewById(R.id.rv_beat_list);
        createButton = rootView.findViewById(R.id.btn_create_beat);
        emptyText = rootView.findViewById(R.id.tv_no_beat_available);
    }

    private void setClickListeners() {
        createButton.setOnClickListener(this);
    }

    private void loadBeatList() {
        try {
            beats = new ArrayList<BeatPlan>();
            // The empty list created just above is replaced by whatever getRecords returns for the
            // beat_details table.
            beats = beatDb.getRecords("beat_details");
            Log.d("fbl", "ab_BeatList " + beats.size());
            // With at least one record the RecyclerView gets a layout manager and adapter. With
            // zero records the empty text and create button are made visible instead. Neither
            // branch hides the other's views, so their starting visibility comes from the layout.
            if (beats != null && beats.size() > 0) {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setAutoMeasureEnabled(true);
                beatList.setLayoutManager(layoutManager);
                beatList.setHasFixedSize(true);
                beatListAdapter = new BeatListAdapter(getActivity(), beats);
                beatList.setAdapter(beatListAdapter);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                createButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the create button is registered with this listener, so other view ids fall through
        // the switch with no effect.
        switch (view.getId()) {
            case R.id.btn_create_beat:
                Analytics.getInstance().trackScreen("New Beat Plan");
                // No bundle is passed, unlike openEditBeat on the details screen, so no beat
                // fields and no Update flag reach the New Beat Plan screen.
                navigator.openScreen("New Beat Plan", null);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.help_guide) {
            Bundle bundle = new Bundle();
            // The flag goes in the bundle to the Help Document screen; the locality list sends a
            // different value under the same key.
            bundle.putString("flag", "beat_list_doc");
            navigator.openScreen("Help Document", bundle);
        }
        // True is returned for every item, so the event counts as handled even when it is not
        // help_guide.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // findItem's result is used without a null check, so the menu inflated by the activity
        // must contain help_guide.
        menu.findItem(R.id.help_guide).setVisible(true);
        final Handler handler = new Handler();
        // The lookup is posted to the main thread's queue so it runs after the current pass, when
        // the menu item's view may exist; it is null when the item is not shown as a view, which
        // the check below allows for.
        handler.post(new Runnable() {
            @Override
            public void run() {
                View viewMain = MainActivity.instance.findViewById(R.id.help_guide);
                if (viewMain != null) {
                    viewMain.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long press unconsumed, so the default
                            // long-press handling still runs.
                            return false;
                        }
                    });
                }
            }
        });
    }
}
