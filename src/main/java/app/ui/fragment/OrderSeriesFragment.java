/*
 * Lists the stored inward ID series prefixes and lets the user add one through a dialog opened
 * from the add_payment menu item. loadSeries reads the session values kept under the key
 * inward_id_series through DataFacade and either fills the RecyclerView or shows an empty-state
 * text. The dialog validates the prefix, rejects one that DataFacade already reports, optionally
 * writes an active series to RecordStore, always adds the session value and then reloads the list.
 * onCreateView must run first, since it creates series and binds the views the other methods use.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.InwardSeriesAdapter;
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

public class OrderSeriesFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in onCreateView; showAddSeriesDialog reads its textD to prefill the prefix field, so
     * the dialog relies on onCreateView having run.
     */
    private ConfigRecord series = null;
    Button cancelButton;
    private TextView noSeriesView;
    View rootView;
    AppUtils helper;
    RecyclerView seriesList;

    private void bindViews() {
        noSeriesView = (TextView) rootView.findViewById(R.id.no_series);
        seriesList = (RecyclerView) rootView.findViewById(R.id.rv_currency_list);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        cancelButton.setText(getActivity().getString(R.string.ok));
        cancelButton.setOnClickListener(this);
    }


    /**
     * Fetches session values for inward_id_series. A non-empty list, say three prefixes, goes to
     * setupList and hides the empty text, while an empty list shows it. Exceptions are printed and
     * the views are left as they were.
     */
    private void loadSeries() {
        try {
            DataFacade facade = new DataFacade(getActivity());
            ArrayList<String> list;
            list = facade.findSessions("inward_id_series");
            if (list.size() > 0) {
                setupList(list);
                noSeriesView.setVisibility(View.GONE);
            } else {
                noSeriesView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a new adapter on every call, so a reload after an add replaces the whole list.
     */
    private void setupList(ArrayList<String> list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        seriesList.setLayoutManager(layoutManager);
        seriesList.setHasFixedSize(true);
        InwardSeriesAdapter adapter = new InwardSeriesAdapter(getActivity(), list);
        seriesList.setAdapter(adapter);
    }

    /**
     * Builds the add-series dialog. The OK handler runs the checks in order (empty, invalid,
     * already present) and stops at the first that fails, focusing the prefix field.
     */
    private void showAddSeriesDialog() {
        final DataFacade facade = new DataFacade(getContext());
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inward_prefix);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView header = (TextView) dialog.findViewById(R.id.sales_order_prefix);
        header.setText(R.string.inward_series);
        final EditText prefixEditText = (EditText) dialog.findViewById(R.id.prefix_edit_text);
        Button cancelButton = (Button) dialog.findViewById(R.id.button_cancel);
        Button okButton = (Button) dialog.findViewById(R.id.button_ok);
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.btn_close);
        final TextInputLayout seriesLayout = (TextInputLayout) dialog.findViewById(R.id.til_sales_order_id_series);
        final SwitchCompat isActive = (SwitchCompat) dialog.findViewById(R.id.switch_active_inward_series);

        // Prefills only when series holds a non-empty textD.
        if (series.getTextD() != null && !series.getTextD().equals("")) {
            prefixEditText.setText(series.getTextD());
        }


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FormValidator formValidator = new FormValidator(getActivity());

                // The trimmed prefix is checked, and containsSeries receives the same trimmed text.
                if (formValidator.isEmptyInput(prefixEditText.getText().toString().trim(), R.string.empty_order_id_series, seriesLayout)) {
                    focusField(prefixEditText);
                } else if (formValidator.isInvalidInput(prefixEditText.getText().toString().trim(), R.string.empty_order_id_series, seriesLayout)) {
                    focusField(prefixEditText);
                } else if (!facade.containsSeries(prefixEditText.getText().toString().trim())) {
                    // Only with the switch on is the series written to RecordStore. The first save
                    // stores a new record list for the key, and later saves update that key's
                    // label.
                    if (isActive.isChecked()) {
                        ArrayList<ConfigRecord> list = new ArrayList<>();
                        ConfigRecord current_series = new ConfigRecord();
                        current_series.setTextA("inward_id_series");
                        current_series.setTextB(prefixEditText.getText().toString().trim());

                        list.add(current_series);
                        RecordStore recordStore = new RecordStore(getActivity());
                        if (!recordStore.containsKey("inward_id_series")) {
                            recordStore.setEntries(list);
                            recordStore.saveEntries();
                        } else {
                            recordStore.setKey("inward_id_series");
                            recordStore.setLabel(prefixEditText.getText().toString().trim());
                            recordStore.saveRecord();
                        }
                    }
                    // The session value is added whether or not the switch is on. The list is then
                    // reloaded so the new prefix shows at once.
                    ArrayList<NamedValue> list = new ArrayList<>();
                    NamedValue namedValue = new NamedValue();
                    namedValue.setFirst("inward_id_series");
                    namedValue.setSecond(prefixEditText.getText().toString().trim());
                    list.add(namedValue);
                    DataFacade facade = new DataFacade(getActivity());
                    facade.addSessions(list);
                    loadSeries();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.order_id_series_update), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                } else {
                    focusField(prefixEditText);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.inward_id_series_already_exist), Toast.LENGTH_LONG).show();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Unlike the shipping dialog, this one can be dismissed by back press or an outside tap.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * setHasOptionsMenu(true) enables the menu callbacks below. bindViews must come before
     * loadSeries, which writes to noSeriesView and seriesList.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_series_list, container, false);
        setHasOptionsMenu(true);
        helper = new AppUtils(getActivity());
        helper.onStateChangeStart(getActivity());
        CatalogDatabaseHelper dataStore = new CatalogDatabaseHelper(getActivity());
        ArrayList<Integer> items = new ArrayList<>();

        series = new ConfigRecord();
        ActionBar actionBar = ((AppCompatActivity) MainActivity.instance).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.choose_series));
        AppCompatActivity activity = (AppCompatActivity) MainActivity.instance;
        activity.getSupportActionBar().setTitle(getString(R.string.choose_series));

        bindViews();
        loadSeries();
        return rootView;
    }

    /**
     * Reports a screen view to Analytics on every resume.
     */
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Set Inward Series");
    }

    @Override
    public void onClick(View v) {
        // btn_cancel is the button that bindViews relabels with the ok string.
        if (v.getId() == R.id.btn_cancel) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }


    /**
     * Requests focus for the field and, only if focus was taken, sets the window's soft input mode
     * to hidden.
     */
    private void focusField(View field) {
        if (field.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

    }

    /**
     * Makes the add_payment item visible, which requires the menu to contain it. The view lookup
     * is posted to a Handler so it runs after the current pass, and a missing view is skipped. The
     * long-click listener returns false, so long presses are not consumed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.add_payment).setVisible(true);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final View view = MainActivity.instance.findViewById(R.id.add_payment);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns true for every item, so all selections count as handled here; only add_payment opens
     * the dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.add_payment) {
            showAddSeriesDialog();
        }
        return true;
    }
}
