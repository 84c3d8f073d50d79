/*
 * Shows a list of month names from the start of the array up to the current month for the clean
 * out screen. onCreateView inflates the layout and calls initAll, which binds the RecyclerView,
 * configures the shared action bar, then builds the month list and hands it to
 * CleanOutMonthAdapter.
 */
package app.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CleanOutMonthAdapter;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class CleanOutFragment extends Fragment {
    private View rootView;
    private RecyclerView monthList;
    private CleanOutMonthAdapter monthAdapter;

    private void initViews() {
        bindViews();
        placeholder();
    }

    private void placeholder() {

    }

    private void bindViews() {
        monthList = (RecyclerView) rootView.findViewById(R.id.month_name_list);
    }

    /**
     * Order matters: initViews binds monthList before loadMonthNames reaches setupRecyclerView,
     * which uses that view.
     */
    private void initAll() {
        initViews();
        setupActionBar();
        loadMonthNames();
    }

    private void setupActionBar() {
        ActionBar actionBar = MainActivity.instance.getActionBarCompat();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.clean_out));
        MainActivity.instance.getActionBarCompat().setTitle(getString(R.string.clean_out));
        setHasOptionsMenu(true);
    }

    private void loadMonthNames() {
        try {
            // Calendar.MONTH is zero-based, so adding one gives how many entries to keep; in April
            // MONTH is 3, monthNumber is 4 and entries at indices 0 to 3 are kept. If the array
            // has fewer entries than that, all of them are kept.
            int monthNumber = Calendar.getInstance().get(Calendar.MONTH) + 1;
            ArrayList<String> cleanOutMonths = new ArrayList<>();
            ArrayList<String> arrayList = new ArrayList<>(Arrays.asList(MainActivity.instance.getResources().getStringArray(R.array.month_names)));
            for (int i = 0; i < arrayList.size(); i++) {
                if (i < monthNumber) {
                    cleanOutMonths.add(arrayList.get(i));
                }
            }
            setupRecyclerView(cleanOutMonths);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_clean_out, container, false);
        initAll();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Clean Out");
    }

    private void setupRecyclerView(ArrayList<String> months) {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        monthList.setLayoutManager(layoutManager);
        monthList.setHasFixedSize(true);
        monthAdapter = new CleanOutMonthAdapter(getActivity(), months);
        monthList.setAdapter(monthAdapter);
    }
}
