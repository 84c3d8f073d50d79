/*
 * Shows the purchase order series stored through DataFacade under the "purchase_order" session
 * key, and lets the user add one from a dialog opened by the options menu. onCreateView inflates
 * the layout, binds the views and calls loadSeries, which either fills the RecyclerView through
 * showSeriesList or shows the empty-state text. The dialog's OK handler validates the input and,
 * if the switch is on, writes it to RecordStore as the "purchase_order_series" entry. It then
 * always appends the value to the session list and calls loadSeries again, so the new value is
 * listed before the dialog closes.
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

import app.adapter.PurchaseSeriesAdapter;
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

/**
 * Lists the purchase order series and lets the user add a new one.
 */
public class PurchaseOrderSeriesFragment extends Fragment implements View.OnClickListener {
    /**
     * Relabelled with the OK string in bindViews, and its clicks are routed to this fragment's
     * onClick.
     */
    Button cancelButton;
    AppUtils appSettings;
    View rootView;
    /**
     * Visible only when the last loadSeries call found no stored series.
     */
    private TextView emptyView;
    /**
     * Gets a new layout manager and adapter each time loadSeries finds at least one series.
     */
    RecyclerView seriesRecyclerView;

    public PurchaseOrderSeriesFragment() {
        super();
    }

    /**
     * Any exception is printed and the screen is left as it was, including a null list or views
     * not yet bound by bindViews.
     */
    private void loadSeries() {
        try {
            DataFacade df = new DataFacade(getActivity());
            ArrayList<String> listSeries = df.findSessions("purchase_order");
            // With one or more series the list is rebuilt and the empty text hidden; with none,
            // only the empty text is changed and the RecyclerView is not touched.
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
     * Replaces the layout manager and adapter on every call rather than updating an existing
     * adapter, so the list shows exactly the values passed in.
     */
    private void showSeriesList(ArrayList<String> listSeries) {
        try {
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity());
            seriesRecyclerView.setLayoutManager(horizontalLayoutManager);
            // Tells RecyclerView that changes to its items never change its own size, so it can
            // skip measuring itself again.
            seriesRecyclerView.setHasFixedSize(true);
            PurchaseSeriesAdapter adapter = new PurchaseSeriesAdapter(getActivity(), listSeries);
            seriesRecyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new dialog and DataFacade are built on every call; the views are looked up in
     * dialog_purchase_order_series, so those ids must exist in that layout.
     */
    private void showAddSeriesDialog() {
        final DataFacade df = new DataFacade(getContext());
        final Dialog addDialog = new Dialog(getContext());
        // Android requires requestWindowFeature to be called before setContentView, which is why
        // it comes first.
        addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addDialog.setContentView(R.layout.dialog_purchase_order_series);
        // Stretches the dialog to the full width of the screen while its height follows its
        // content.
        addDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv = addDialog.findViewById(R.id.tv_purchase_order_id_series);
        tv.setText(R.string.purchase_order_series_dialog);

        final EditText purchaseOrderIdSeries = addDialog.findViewById(R.id.et_purchase_order_series);
        final TextInputLayout purchaseOrderSeriesLayout = addDialog.findViewById(R.id.til_purchase_order_id_series);

        final SwitchCompat swActive = addDialog.findViewById(R.id.switch_active_series_purchase);

        ImageButton cross = addDialog.findViewById(R.id.ib_cross);

        Button cancel = addDialog.findViewById(R.id.btn_cancel_purchase);
        Button ok = addDialog.findViewById(R.id.btn_ok_purchase);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormValidator formValidator = new FormValidator(getActivity());
                // Both checks get the trimmed text along with the message and layout that
                // FormValidator reports on; if either check fails, the field is focused and the
                // dialog stays open.
                if (formValidator.isFieldEmpty(purchaseOrderIdSeries.getText().toString().trim(), R.string.empty_order_id_series, purchaseOrderSeriesLayout)) {
                    focusView(purchaseOrderIdSeries);
                    return;
                } else if (formValidator.isFieldInvalid(purchaseOrderIdSeries.getText().toString().trim(), R.string.empty_order_id_series, purchaseOrderSeriesLayout)) {
                    focusView(purchaseOrderIdSeries);
                    return;
                }
                // Saving happens only when containsSeries returns false; otherwise the dialog stays
                // open and shows the already-exists message.
                if (!df.containsSeries(purchaseOrderIdSeries.getText().toString().trim())) {
                    // RecordStore is written only when the switch is on; the session list below
                    // receives the value either way.
                    if (swActive.isChecked()) {

                        ArrayList<ConfigRecord> entries = new ArrayList<>();
                        ConfigRecord e = new ConfigRecord();
                        e.setTextA("purchase_order_series");
                        e.setTextB(purchaseOrderIdSeries.getText().toString().trim());
                        entries.add(e);
                        RecordStore store = new RecordStore(getActivity());
                        // The first save creates the key through setEntries and saveEntries, and
                        // later saves overwrite it through setKey, setLabel and saveRecord.
                        if (!store.containsKey("purchase_order_series")) {
                            store.setEntries(entries);
                            store.saveEntries();
                            // The record read back here is used only for the debug log line.
                            ConfigRecord r = store.readRecord();
                            Log.d("FSOIS", "aa_so_series_add: " + r.getSalesOrderSeries());
                        } else {
                            store.setKey("purchase_order_series");
                            store.setLabel(purchaseOrderIdSeries.getText().toString().trim());
                            store.saveRecord();
                            // Read
                            ConfigRecord r = store.readRecord();
                            Log.d("FSOIS", "aa_so_series_update: " + r.getPurchaseOrderSeries());
                        }

                    }


                    // The value is stored under "purchase_order", the same key loadSeries reads,
                    // so the loadSeries call below lists it.
                    ArrayList<NamedValue> sessions = new ArrayList<>();
                    NamedValue namedValue = new NamedValue();
                    namedValue.setFirst("purchase_order");
                    namedValue.setSecond(purchaseOrderIdSeries.getText().toString().trim());
                    sessions.add(namedValue);
                    DataFacade dataFacade = new DataFacade(getActivity());
                    dataFacade.addSessions(sessions);
                    loadSeries();
                    Analytics.getInstance().trackEvent("Purchase Order", "UpdateSeries", "Set Purchase Order Series", 1L);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.order_id_series_update), Toast.LENGTH_LONG).show();
                    addDialog.dismiss();
                } else {
                    focusView(purchaseOrderIdSeries);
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
        // Back presses and taps outside are disabled, so the dialog closes only through a
        // successful OK, the cross, or Cancel.
        addDialog.setCancelable(false);
        addDialog.setCanceledOnTouchOutside(false);
        addDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only btn_cancel, which bindViews relabels as OK, is handled here; it calls popBackStack() on the
        // activity's fragment manager.
        if (v.getId() == R.id.btn_cancel) {
            this.getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Shows the add_payment item, the only item onOptionsItemSelected acts on, so it is the
        // only way to reach showAddSeriesDialog.
        MenuItem search = menu.findItem(R.id.add_payment);
        search.setVisible(true);

        // Posted to run on a later turn of the main loop, when MainActivity may hold the item's
        // view; the view can still be null, hence the check. The listener returns false, so long
        // presses are not consumed.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_purchase_order_series_list, container, false);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        appSettings = new AppUtils(getActivity());
        appSettings.onStateChangeStart(getActivity());
        // The helper is created and then discarded, so any effect comes only from its constructor.
        new CatalogDatabaseHelper(getActivity());

        final ArrayList<ConfigRecord> entries = new ArrayList<>();
        final ConfigRecord e = new ConfigRecord();

        // MainActivity.instance is used without a null check, so this screen must run inside
        // MainActivity.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setTitle(getString(R.string.choose_series));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.choose_series));

        // Must run before loadSeries, which uses emptyView and seriesRecyclerView.
        bindViews();

        loadSeries();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.add_payment:
                showAddSeriesDialog();
                break;
        }

        // Returns true for every item, including ids this switch ignores, so each item is reported
        // as handled.
        return true;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Logged on every resume, not only the first time the screen is created.
        Analytics.getInstance().trackScreen("Set Purchase Order Series");
    }

    /**
     * Moves focus to the field and, only if focus was taken, asks the activity window to keep the
     * soft keyboard hidden.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    private void bindViews() {
        emptyView = rootView.findViewById(R.id.no_series);
        seriesRecyclerView = rootView.findViewById(R.id.rv_currency_list);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        cancelButton.setText(getActivity().getString(R.string.ok));
        cancelButton.setOnClickListener(this);
    }
}
