/*
 * Shows the sales order series stored through DataFacade under the "sale_order" session key, and
 * lets the user add one from a dialog opened by the options menu. onCreateView inflates the
 * layout, binds the views and calls loadSeries, which fills the RecyclerView through
 * showSeriesList or shows the empty-state text. The dialog's OK handler validates the entry and,
 * if the switch is on, saves it in RecordStore as the "sales_order_series" entry. It then always
 * appends the value to the session list and reloads the list before dismissing. bindViews must run
 * before loadSeries, because loadSeries uses the bound views.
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

import app.adapter.SalesSeriesAdapter;
import app.facade.DataFacade;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;
import app.store.records.model.NamedValue;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class SalesOrderSeriesFragment extends Fragment implements View.OnClickListener {
    /**
     * Relabelled with the OK string in bindViews and handled by this fragment's onClick.
     */
    Button cancelButton;
    AppUtils appSettings;
    View rootView;
    /**
     * Visible only when the last loadSeries call found no stored series.
     */
    private TextView emptyView;
    /**
     * Gets a new layout manager and adapter each time a non-empty list is loaded.
     */
    RecyclerView seriesRecyclerView;

    public SalesOrderSeriesFragment() {
    }

    /**
     * Loads the stored sales order series
     * And calls the method to show the series list
     */
    private void loadSeries() {
        // Any exception, such as a null list or views not yet bound, is printed and leaves the
        // screen unchanged.
        try {
            DataFacade df = new DataFacade(getActivity());
            ArrayList<String> listSeries = df.findSessions("sale_order");
            // With no series, only the empty text is shown and the RecyclerView keeps whatever
            // adapter it already had.
            if (listSeries.size() > 0) {
                showSeriesList(listSeries);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Displays the series list into a recycler view
     *
     * @param listSeries (list of all stored sales order series)
     */
    private void showSeriesList(ArrayList<String> listSeries) {
        try {
            // A new layout manager and adapter are set on every call instead of updating the old
            // adapter, so the list always matches the argument.
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity());
            seriesRecyclerView.setLayoutManager(horizontalLayoutManager);
            // Lets RecyclerView skip measuring itself again when its items change.
            seriesRecyclerView.setHasFixedSize(true);
            SalesSeriesAdapter adapter = new SalesSeriesAdapter(getActivity(), listSeries);
            seriesRecyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog for adding a new sales order series.
     */
    private void showAddSeriesDialog() {
        // A new dialog and DataFacade are built on every call; the view ids must exist in
        // dialog_sales_order_series.
        final DataFacade df = new DataFacade(getContext());
        final Dialog addDialog = new Dialog(getContext());
        // Android requires requestWindowFeature to be called before setContentView.
        addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addDialog.setContentView(R.layout.dialog_sales_order_series);
        // Full screen width, with the height following the content.
        addDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv = addDialog.findViewById(R.id.tv_sales_order_id_series);
        tv.setText(R.string.sales_order_series);

        final EditText salesOrderIdSeries = addDialog.findViewById(R.id.et_sales_order_series);
        final TextInputLayout salesOrderSeriesLayout = addDialog.findViewById(R.id.til_sales_order_id_series);

        final SwitchCompat swActive = addDialog.findViewById(R.id.switch_active_series);

        ImageButton cross = addDialog.findViewById(R.id.ib_cross);

        Button cancel = addDialog.findViewById(R.id.btn_cancel);
        Button ok = addDialog.findViewById(R.id.btn_ok);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FormValidator formValidator = new FormValidator(getActivity());
                // Either failed check focuses the field and returns, leaving the dialog open;
                // FormValidator gets the trimmed text, the message and the layout.
                if (formValidator.isFieldEmpty(salesOrderIdSeries.getText().toString().trim(), R.string.empty_order_id_series, salesOrderSeriesLayout)) {
                    focusView(salesOrderIdSeries);
                    return;
                } else if (formValidator.isFieldInvalid(salesOrderIdSeries.getText().toString().trim(), R.string.empty_order_id_series, salesOrderSeriesLayout)) {
                    focusView(salesOrderIdSeries);
                    return;
                }
                // Saving happens only when containsSeries returns false; otherwise the dialog stays
                // open with the already-exists message.
                if (!df.containsSeries(salesOrderIdSeries.getText().toString().trim())) {

                    // RecordStore is written only when the switch is on; the session entry below
                    // is added either way.
                    if (swActive.isChecked()) {

                        ArrayList<ConfigRecord> entries = new ArrayList<>();
                        ConfigRecord e = new ConfigRecord();
                        e.setTextA("sales_order_series");
                        e.setTextB(salesOrderIdSeries.getText().toString().trim());
                        entries.add(e);
                        RecordStore store = new RecordStore(getActivity());
                        // The first save creates "sales_order_series" through setEntries and
                        // saveEntries, and later saves overwrite it through setKey, setLabel and
                        // saveRecord.
                        if (!store.containsKey("sales_order_series")) {
                            store.setEntries(entries);
                            store.saveEntries();
                            // The record read back is used only for the debug log.
                            ConfigRecord r = store.readRecord();
                            Log.d("FSOIS", "aa_so_series_add: " + r.getSalesOrderSeries());
                        } else {
                            store.setKey("sales_order_series");
                            store.setLabel(salesOrderIdSeries.getText().toString().trim());
                            store.saveRecord();
                            // Read
                            ConfigRecord r = store.readRecord();
                            Log.d("FSOIS", "aa_so_series_update: " + r.getSalesOrderSeries());
                        }

                    }

                    // Stored under "sale_order", the key loadSeries reads, so the reload that
                    // follows shows the new value.
                    ArrayList<NamedValue> sessions = new ArrayList<>();
                    NamedValue namedValue = new NamedValue();
                    namedValue.setFirst("sale_order");
                    namedValue.setSecond(salesOrderIdSeries.getText().toString().trim());
                    sessions.add(namedValue);
                    DataFacade dataFacade = new DataFacade(getActivity());
                    dataFacade.addSessions(sessions);
                    loadSeries();
                    Analytics.getInstance().trackEvent("Sales Order", "UpdateSeries", "Set Sales Order Series", 1L);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.order_id_series_update), Toast.LENGTH_LONG).show();
                    addDialog.dismiss();
                } else {
                    focusView(salesOrderIdSeries);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.order_id_series_already_exist), Toast.LENGTH_LONG).show();
                }
            }
        });

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });
        // Back presses and taps outside are disabled, leaving OK, the cross and Cancel as the only
        // ways out.
        addDialog.setCancelable(false);
        addDialog.setCanceledOnTouchOutside(false);
        addDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only btn_cancel, which bindViews relabels as OK, is handled; it calls popBackStack() on the
        // activity's fragment manager.
        if (v.getId() == R.id.btn_cancel) {
            this.getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The add_payment item is the only one onOptionsItemSelected acts on, so showing it here
        // exposes the add dialog.
        MenuItem search = menu.findItem(R.id.add_payment);
        search.setVisible(true);

        // Posted to a later turn of the main loop so the item's view in MainActivity may exist;
        // the lookup can still return null. Returning false leaves long presses unconsumed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                View Searchicons = MainActivity.instance.findViewById(R.id.add_payment);
                if (Searchicons != null) {
                    Searchicons.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.add_payment:
                showAddSeriesDialog();
                break;
        }

        // Every item is reported as handled, including ids the switch ignores.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_order_series_list, container, false);

        // Required for this fragment's options menu callbacks to be called.
        setHasOptionsMenu(true);

        appSettings = new AppUtils(getActivity());
        appSettings.onStateChangeStart(getActivity());
        // The helper is created and discarded, so only its constructor has any effect.
        new CatalogDatabaseHelper(getActivity());

        final ArrayList<ConfigRecord> entries = new ArrayList<>();
        final ConfigRecord e = new ConfigRecord();

        // MainActivity.instance is used without a null check, so this fragment must be hosted by
        // MainActivity.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setTitle(getString(R.string.choose_series));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.choose_series));

        // Must come before loadSeries, which uses emptyView and seriesRecyclerView.
        bindViews();

        loadSeries();

        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Logged on every resume.
        Analytics.getInstance().trackScreen("Set Sales Order Series");
    }

    /**
     * Focuses the field and, only if focus was taken, asks the window to keep the soft keyboard
     * hidden.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    private void bindViews() {
        emptyView = rootView.findViewById(R.id.no_series);
        // This layout's RecyclerView uses the id rv_currency_list, so the lookup must use it.
        seriesRecyclerView = rootView.findViewById(R.id.rv_currency_list);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        cancelButton.setText(getActivity().getString(R.string.ok));
        cancelButton.setOnClickListener(this);
    }
}
