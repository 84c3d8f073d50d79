/*
 * Shows the saved bank transaction id series as a list and lets the user add one through a dialog
 * opened from the add_payment menu item. onCreateView inflates the layout, sets up the shared
 * action bar, binds views and calls loadSeries, which fills a RecyclerView from
 * DataFacade.findSessions("Bank Book") or shows the empty-state text. The add dialog validates the
 * trimmed input and rejects values that DataFacade.containsSeries already reports. When the switch
 * is on it also stores the value in RecordStore, then it adds a "Bank Book" session and calls
 * loadSeries again so the list shows the new entry. The OK button at the bottom pops the fragment
 * off the back stack.
 */
package app.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BankSeriesAdapter;
import app.facade.DataFacade;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;
import app.store.records.model.NamedValue;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class BankSeriesFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; bindViews looks up every child view from it, so it must be
     * assigned first in onCreateView.
     */
    View rootView;
    RecyclerView recyclerView;
    Button cancelButton;
    /**
     * Empty-state label, made visible by loadSeries when findSessions returns no entries and
     * hidden otherwise.
     */
    private TextView noSeriesText;

    /**
     * Makes the add_payment item visible, then posts a runnable so the lookup of its action-bar
     * view runs after the current main-thread message, once the menu has been placed; the null
     * check covers the case where the view still isn't found. The long-click listener returns
     * false, so a long press is left unconsumed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem itemFilter = menu.findItem(R.id.add_payment);
        itemFilter.setVisible(true);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View filterView = MainActivity.instance.findViewById(R.id.add_payment);
                if (filterView != null) {
                    filterView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * The second setTitle call replaces the cash list title set just before it, so the bank series
     * string is what shows. setHasOptionsMenu must be on for onCreateOptionsMenu to run, and
     * bindViews comes before loadSeries because loadSeries writes to noSeriesText and
     * recyclerView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bank_transaction_id_series, container, false);
        ActionBar actionBar = MainActivity.instance.getActionBarCompat();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.cash_list_series));
        MainActivity.instance.getActionBarCompat().setTitle(getString(R.string.bank_transaction_series));
        setHasOptionsMenu(true);
        bindViews();
        loadSeries();
        return rootView;
    }

    /**
     * Only add_payment opens the dialog, but true is returned for every item, so any menu
     * selection reaching this fragment is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.add_payment:
                showAddSeriesDialog();
                break;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Bank Transaction Id Series");
    }

    private void bindViews() {
        noSeriesText = (TextView) rootView.findViewById(R.id.no_series);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_currency_list);
        // The layout's btn_cancel is relabelled OK; its click goes to this fragment's onClick,
        // which pops the back stack.
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        cancelButton.setText(getActivity().getString(R.string.ok));
        cancelButton.setOnClickListener(this);
    }

    /**
     * On an empty result only the label changes; setupRecyclerView isn't called, so an adapter set
     * by an earlier call stays in place.
     */
    private void loadSeries() {
        ArrayList<String> dataSessions = new DataFacade(getActivity()).findSessions("Bank Book");
        if (dataSessions.size() > 0) {
            setupRecyclerView(dataSessions);
            noSeriesText.setVisibility(View.GONE);
        } else {
            noSeriesText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A new adapter is built on each call, so calling this again after an add replaces the whole
     * list rather than updating it.
     */
    private void setupRecyclerView(ArrayList<String> dataSession) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        BankSeriesAdapter arrayAdapter = new BankSeriesAdapter(getActivity(), dataSession);
        recyclerView.setAdapter(arrayAdapter);
    }

    private void showAddSeriesDialog() {
        final DataFacade dataFacade = new DataFacade(getContext());
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cash_transaction_series);

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tvHeader = (TextView) dialog.findViewById(R.id.tv_cash_transaction_series);
        tvHeader.setText(R.string.cash_transaction_series);
        final EditText etSeries = (EditText) dialog.findViewById(R.id.et_cash_transaction_series);
        final TextInputLayout seriesInputLayout = (TextInputLayout) dialog.findViewById(R.id.cash_transaction_series);
        final SwitchCompat seriesSwitch = (SwitchCompat) dialog.findViewById(R.id.switch_active_series_cash);
        ImageButton ibCross = (ImageButton) dialog.findViewById(R.id.ib_cross);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        // Overrides the cash header set above, so the dialog, which reuses the cash series layout,
        // reads as a bank series dialog with a bank id hint.
        tvHeader.setText(R.string.bank_transaction_series);
        etSeries.setHint(R.string.bank_id_series);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormValidator formValidator = new FormValidator(getActivity());
                // A true result from a validator is treated as a failure: focus moves to the field
                // and the dialog stays open. Checks run in order, required then number, on trimmed
                // input, so "  42 " is validated, checked and stored as "42".
                if (formValidator.validateRequired(etSeries.getText().toString().trim(),
                        R.string.enter_bank_no, seriesInputLayout)) {
                    focusField(etSeries);
                } else if (formValidator.validateNumber(etSeries.getText().toString().trim(), R.string.enter_cash_no, seriesInputLayout)) {
                    focusField(etSeries);
                } else if (!dataFacade.containsSeries(etSeries.getText().toString().trim())) {
                    // With the switch on, the value is also written to RecordStore under the "Bank
                    // Transaction Series" key: a new one-record entry list when the key is absent,
                    // otherwise the existing key's label is replaced. With the switch off, the
                    // store is not touched.
                    if (seriesSwitch.isChecked()) {
                        ArrayList<ConfigRecord> configRecords = new ArrayList<>();
                        ConfigRecord record = new ConfigRecord();
                        record.setTextA("Bank Transaction Series");
                        record.setTextB(etSeries.getText().toString().trim());
                        configRecords.add(record);
                        RecordStore store = new RecordStore(getActivity());
                        if (!store.containsKey("Bank Transaction Series")) {
                            store.setEntries(configRecords);
                            store.saveEntries();
                            // Reads the record back after the save and logs its bank series, so
                            // the log shows what the store holds after the write.
                            Log.d("FS", "series_add: " + store.readRecord().getBankSeries());
                        } else {
                            store.setKey("Bank Transaction Series");
                            store.setLabel(etSeries.getText().toString().trim());
                            store.saveRecord();
                            Log.d("FS", "series_update: " + store.readRecord().getBankSeries());
                        }
                    }
                    // The session is added whether or not the switch is on; loadSeries runs after
                    // addSessions so the new value is in the list before the dialog closes.
                    ArrayList<NamedValue> sessions = new ArrayList<>();
                    NamedValue session = new NamedValue();
                    session.setFirst("Bank Book");
                    session.setSecond(etSeries.getText().toString().trim());
                    sessions.add(session);
                    new DataFacade(getActivity()).addSessions(sessions);
                    loadSeries();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.bank_updated), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    focusField(etSeries);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.bank_id_exist), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ibCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Back presses and outside touches can't close the dialog; only the cross, the cancel
        // button or a successful save dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Changes the soft input mode of the activity's window, not the dialog's, and only when the
     * field actually took focus.
     */
    private void focusField(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }
}
