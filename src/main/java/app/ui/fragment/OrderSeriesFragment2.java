/*
 * Lists the stored outward ID series and lets the user add new ones. onCreateView inflates the
 * layout, titles the shared action bar, binds views and calls loadSeries, which reads the
 * "outward_id_series" sessions through DataFacade and hands them to a RecyclerView adapter. The
 * options-menu add item opens a dialog that validates the typed series, rejects one that already
 * exists, optionally stores it as the default in RecordStore, saves it as a session and reloads
 * the list. The bottom button, relabelled OK, leaves the screen by popping the back stack.
 */
package app.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import app.adapter.OutwardSeriesAdapter;
import app.facade.DataFacade;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;
import app.store.records.model.NamedValue;

import java.util.ArrayList;

public class OrderSeriesFragment2 extends Fragment implements View.OnClickListener {

    View rootView;
    Button okButton;
    RecyclerView seriesList;
    private TextView noSeriesText;
    AppUtils utils;

    /**
     * Supplies prefill text for the add dialog; it is created in onCreateView, and
     * showAddSeriesDialog dereferences it, so the dialog can only open after the view exists.
     */
    private ConfigRecord newSeriesInformation = null;

    /**
     * With one or more series the list is filled and the message hidden, while with none the
     * message shows and the RecyclerView keeps whatever adapter it had. Any exception is printed
     * and swallowed, leaving the views as they were.
     */
    private void loadSeries() {
        try {
            ArrayList<String> seriesList = new DataFacade(getActivity()).findSessions("outward_id_series");
            if (seriesList.size() > 0) {
                showSeries(seriesList);
                noSeriesText.setVisibility(View.GONE);
            } else {
                noSeriesText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a fresh layout manager and adapter, replacing the previous rows;
     * setHasFixedSize tells the RecyclerView its own size does not change with its content.
     */
    private void showSeries(ArrayList<String> series) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        seriesList.setLayoutManager(linearLayoutManager);
        seriesList.setHasFixedSize(true);
        OutwardSeriesAdapter seriesAdapter = new OutwardSeriesAdapter(getActivity(), series);
        seriesList.setAdapter(seriesAdapter);
    }

    private void showAddSeriesDialog() {
        final DataFacade dataFacade = new DataFacade(getContext());
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.outward_prefix);
        // Set after setContentView so the dialog spans the full width and is only as tall as its
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView header = (TextView) dialog.findViewById(R.id.sales_order_prefix);
        header.setText(R.string.outward_series);
        Button cancel = (Button) dialog.findViewById(R.id.button_cancel);
        Button ok = (Button) dialog.findViewById(R.id.button_ok);
        ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
        final EditText orderIdSeries = (EditText) dialog.findViewById(R.id.prefix_edit_text);
        final TextInputLayout orderIdSeriesLayout = (TextInputLayout) dialog.findViewById(R.id.til_sales_order_id_series);
        final SwitchCompat defaultSeriesSwitch = (SwitchCompat) dialog.findViewById(R.id.switch_active_outward_series);


        // Prefills the field only when the stored text is neither null nor empty.
        if (newSeriesInformation.getTextF() != null && !newSeriesInformation.getTextF().equals("")) {
            orderIdSeries.setText(newSeriesInformation.getTextF());
        }
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order (empty, invalid, already present) and the first failure
                // focuses the field and stops, so nothing is saved. Every check and save uses the
                // trimmed text, so " A1 " and "A1" count as the same series.
                FormValidator formValidator = new FormValidator(getActivity());
                if (formValidator.isEmpty(orderIdSeries.getText().toString().trim(), R.string.empty_order_id_series, orderIdSeriesLayout)) {
                    focusView(orderIdSeries);
                } else if (formValidator.isInvalid(orderIdSeries.getText().toString().trim(), R.string.empty_order_id_series, orderIdSeriesLayout)) {
                    focusView(orderIdSeries);
                } else if (dataFacade.containsSeries(orderIdSeries.getText().toString().trim())) {
                    focusView(orderIdSeries);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.outward_id_series_already_exist), Toast.LENGTH_LONG).show();
                } else {
                    // With the switch on, the series becomes the default under key
                    // "outward_id_series": the first time, a one-record entry list is stored; once
                    // the key exists, only its label is replaced with the new series.
                    if (defaultSeriesSwitch.isChecked()) {
                        ArrayList<ConfigRecord> seriesList = new ArrayList<>();
                        ConfigRecord seriesRecord = new ConfigRecord();
                        seriesRecord.setTextA("outward_id_series");
                        seriesRecord.setTextB(orderIdSeries.getText().toString().trim());
                        seriesList.add(seriesRecord);
                        RecordStore recordStore = new RecordStore(getActivity());
                        if (!recordStore.containsKey("outward_id_series")) {
                            recordStore.setEntries(seriesList);
                            recordStore.saveEntries();
                        } else {
                            recordStore.setKey("outward_id_series");
                            recordStore.setLabel(orderIdSeries.getText().toString().trim());
                            recordStore.saveRecord();
                        }
                    }

                    //saving sessions to DB
                    ArrayList<NamedValue> sessions = new ArrayList<>();
                    // Added as a session whether or not the switch is on, so the new series
                    // appears in the list that loadSeries reads.
                    NamedValue aNewSession = new NamedValue();
                    aNewSession.setFirst("outward_id_series");
                    aNewSession.setSecond(orderIdSeries.getText().toString().trim());
                    sessions.add(aNewSession);
                    DataFacade database = new DataFacade(getActivity());
                    database.addSessions(sessions);

                    // Reloads before dismissing so the new series is already shown when the dialog
                    // closes.
                    loadSeries();

                    Toast.makeText(getActivity(), getActivity().getString(R.string.order_id_series_update), Toast.LENGTH_LONG).show();
                    dialog.dismiss();

                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Back press or a touch outside also closes the dialog without saving, the same as the
        // cancel and close buttons.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onClick(View v) {

        // Only the bottom button registered in bindViews routes here.
        if (v.getId() == R.id.btn_cancel) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The add_payment menu item serves as this screen's add button.
        menu.findItem(R.id.add_payment).setVisible(true);

        // Posting runs the lookup after this call returns, on the current thread's looper; if the
        // item's view is not found then, no listener is set. The listener returns false, so long
        // clicks are not consumed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View home = MainActivity.instance.findViewById(R.id.add_payment);

                if (home != null) {
                    home.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_series_list, container, false);

        setHasOptionsMenu(true);
        utils = new AppUtils(getActivity());
        utils.onStateChangeStart(getActivity());

        new CatalogDatabaseHelper(getActivity());
        new ArrayList<>();

        newSeriesInformation = new ConfigRecord();

        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.choose_series));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.choose_series));

        bindViews();

        loadSeries();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, marking each selection as handled here.
        if (item.getItemId() == R.id.add_payment) {
            showAddSeriesDialog();
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Set Outward Series");

    }

    /**
     * Only when the view accepts focus is the activity window's soft input mode set to hidden.
     */
    private void focusView(View mView) {
        if (mView.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    private void bindViews() {

        noSeriesText = (TextView) rootView.findViewById(R.id.no_series);
        seriesList = (RecyclerView) rootView.findViewById(R.id.rv_currency_list);

        // The btn_cancel view is relabelled OK, and its clicks go to this fragment's onClick.
        okButton = (Button) rootView.findViewById(R.id.btn_cancel);
        okButton.setText(getActivity().getString(R.string.ok));
        okButton.setOnClickListener(this);
    }
}
