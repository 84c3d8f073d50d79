/*
 * Shows the saved cash transaction id series as a list and lets the user add one through a dialog
 * opened from the add_payment menu item. onCreateView inflates the layout, sets up the shared
 * action bar, binds views and calls loadSeries, which fills a RecyclerView from
 * DataFacade.findSessions("Cash Report") or shows the empty-state text. The add dialog validates
 * the trimmed input and rejects values containsSeries already reports. When the switch is on it
 * stores the value in RecordStore, then it adds a "Cash Report" session and reloads the list. The
 * OK button at the bottom pops the fragment off the back stack.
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

import app.adapter.CashSeriesAdapter;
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

public class CashSeriesFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; every view lookup in bindViews goes through it, so it is
     * assigned before bindViews runs.
     */
    View rootView;
    RecyclerView recyclerView;
    Button cancelButton;
    /**
     * Empty-state label that loadSeries shows when no cash sessions are found and hides otherwise.
     */
    private TextView noSeriesText;

    /**
     * After making add_payment visible, the view lookup is posted to the main-thread queue so it
     * runs once the action bar holds the item's view; if that view is still absent nothing is
     * attached. The attached long-click listener returns false, leaving the press unconsumed.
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
     * Both title calls set the same cash list string. setHasOptionsMenu enables the add item, and
     * bindViews must precede loadSeries, which uses the bound list and label.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmnet_cash_trans_series, container, false);
        ActionBar actionBar = MainActivity.instance.getActionBarCompat();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.cash_list_series));
        MainActivity.instance.getActionBarCompat().setTitle(getString(R.string.cash_list_series));
        setHasOptionsMenu(true);
        bindViews();
        loadSeries();
        return rootView;
    }

    /**
     * Any menu item returns true here, so every selection reaching this fragment counts as
     * handled; only add_payment opens the dialog.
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
        Analytics.getInstance().trackScreen("Cash Transaction Id Series");
    }

    private void bindViews() {
        noSeriesText = (TextView) rootView.findViewById(R.id.no_series);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_currency_list);
        // btn_cancel is relabelled OK and routed to this fragment's onClick, where it closes the
        // screen.
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        cancelButton.setText(getActivity().getString(R.string.ok));
        cancelButton.setOnClickListener(this);
    }

    /**
     * With no sessions only the label is shown; an adapter set by an earlier call is not removed.
     */
    private void loadSeries() {
        ArrayList<String> dataSessions = new DataFacade(getActivity()).findSessions("Cash Report");
        if (dataSessions.size() > 0) {
            setupRecyclerView(dataSessions);
            noSeriesText.setVisibility(View.GONE);
        } else {
            noSeriesText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call creates a fresh adapter from the given list, so a reload after an add rebuilds the
     * whole list.
     */
    private void setupRecyclerView(ArrayList<String> dataSession) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        CashSeriesAdapter arrayAdapter = new CashSeriesAdapter(getActivity(), dataSession);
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

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormValidator formValidator = new FormValidator(getActivity());
                // A true return from either validator means the input failed: the field gets focus
                // and the dialog stays open. Both checks use the enter_cash_no message, and input
                // is trimmed first, so " 7 " is checked and saved as "7".
                if (formValidator.validateRequired(etSeries.getText().toString().trim(),
                        R.string.enter_cash_no, seriesInputLayout)) {
                    focusField(etSeries);
                } else if (formValidator.validateNumber(etSeries.getText().toString().trim(), R.string.enter_cash_no, seriesInputLayout)) {
                    focusField(etSeries);
                } else if (!dataFacade.containsSeries(etSeries.getText().toString().trim())) {
                    // Switch on: the value is also stored under the "Cash Transaction Series" key,
                    // as a new one-record entry list when the key is missing, or by replacing the
                    // existing key's label. Switch off: RecordStore is left alone.
                    if (seriesSwitch.isChecked()) {
                        ArrayList<ConfigRecord> configRecords = new ArrayList<>();
                        ConfigRecord record = new ConfigRecord();
                        record.setTextA("Cash Transaction Series");
                        record.setTextB(etSeries.getText().toString().trim());
                        configRecords.add(record);
                        RecordStore store = new RecordStore(getActivity());
                        if (!store.containsKey("Cash Transaction Series")) {
                            store.setEntries(configRecords);
                            store.saveEntries();
                            // Reads the record back after saving and logs its cash series, showing
                            // the stored value after the write.
                            Log.d("FS", "series_add: " + store.readRecord().getCashSeries());
                        } else {
                            store.setKey("Cash Transaction Series");
                            store.setLabel(etSeries.getText().toString().trim());
                            store.saveRecord();
                            Log.d("FS", "series_update: " + store.readRecord().getCashSeries());
                        }
                    }
                    // The session is added regardless of the switch; loadSeries follows
                    // addSessions so the new value is listed before the dialog is dismissed.
                    ArrayList<NamedValue> sessions = new ArrayList<>();
                    NamedValue session = new NamedValue();
                    session.setFirst("Cash Report");
                    session.setSecond(etSeries.getText().toString().trim());
                    sessions.add(session);
                    new DataFacade(getActivity()).addSessions(sessions);
                    loadSeries();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.cash_updated), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    focusField(etSeries);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.cash_id_exist), Toast.LENGTH_SHORT).show();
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
        // The dialog ignores back presses and outside touches; it closes only through the cross,
        // the cancel button or a successful save.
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
     * Applies the hidden soft input state to the activity's window rather than the dialog's, and
     * only if the field accepted focus.
     */
    private void focusField(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }
}
