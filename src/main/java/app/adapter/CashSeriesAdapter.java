/*
 * Shows cash transaction id series as RecyclerView rows, each with a name, a switch marking the
 * active series and a delete icon. One adapter instance handles clicks and switch changes for all
 * rows and finds the row through the view holder stored as each widget's tag. Turning a switch on
 * or off writes the name, or an empty string, under the "Cash Transaction Series" settings key in
 * saveSeries. Deleting asks for confirmation and removes the series through SeriesFacade under the
 * "Cash Report" type. Both paths finish by dispatching "Cash Transaction Id Series".
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.EventDispatcher;
import com.elveren.advance_product_catalog.R;
import app.facade.SeriesFacade;
import app.store.records.KeyValueTable;
import app.store.records.model.SettingsRecord;

import java.util.ArrayList;

/**
 * Acts as both click and checked-change listener for every row; view ids decide which widget
 * fired.
 */
public class CashSeriesAdapter extends RecyclerView.Adapter<CashSeriesAdapter.CashSeriesViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private final ArrayList<String> seriesNames;
    private final Context context;
    private EventDispatcher eventTracker;
    private SeriesFacade repository;
    /**
     * Loaded once from the repository in the constructor; its cash transaction series drives
     * switch states and the delete-time check.
     */
    private SettingsRecord activeSeries = null;

    /**
     * Looks the row widgets up once when the row is inflated, so binding only sets values on them.
     */
    public class CashSeriesViewHolder extends RecyclerView.ViewHolder {
        TextView seriesName;
        SwitchCompat activeSwitch;
        ImageView deleteButton;

        public CashSeriesViewHolder(View itemView) {
            super(itemView);

            this.seriesName = itemView.findViewById(R.id.tv_cash_series_name);
            this.activeSwitch = itemView.findViewById(R.id.switch_active_series_cashlist);
            this.deleteButton = itemView.findViewById(R.id.iv_delete_series);

        }
    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes by the caller show up in
     * the count and in name lookups.
     */
    public CashSeriesAdapter(Context context, ArrayList<String> seriesName) {
        this.context = context;
        this.seriesNames = seriesName;

        eventTracker = new EventDispatcher(MainActivity.instance);
        repository = new SeriesFacade(MainActivity.instance);
        activeSeries = new SettingsRecord();

        // The stored settings replace the empty record created on the previous line.
        activeSeries = repository.getSettings();

    }

    @Override
    public int getItemCount() {
        return seriesNames.size();
    }

    /**
     * The holder tag yields the row's position at the moment of the change. Checking saves that
     * row's name and unchecking saves an empty string, the value binding treats as nothing active.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int element_id = compoundButton.getId();
        int position = ((CashSeriesViewHolder) compoundButton.getTag()).getPosition();

        if (element_id == R.id.switch_active_series_cashlist) {
            if (isChecked) {
                saveSeries(position, this.seriesNames.get(position));
            } else {
                saveSeries(position, "");
            }
            // Dispatched with a null bundle whichever way the switch moved.
            eventTracker.dispatch("Cash Transaction Id Series", null);
        }
    }

    /**
     * Name taps are routed here too, but nothing happens unless the id is the delete icon's.
     */
    @Override
    public void onClick(View view) {
        int element_id = view.getId();
        int position = ((CashSeriesViewHolder) view.getTag()).getPosition();

        if (element_id == R.id.iv_delete_series) {
            AlertDialog alertDialog = buildDeleteDialog(position);
            alertDialog.show();
        }
    }

    @Override
    public CashSeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_cash_trans_id_series, parent, false);


        return new CashSeriesViewHolder(inflatedView);
    }

    /**
     * Example: with stored cash series "C-2" and names ["C-1", "C-2"], row 0 is unchecked and row
     * 1 checked; a null or empty stored value unchecks all rows. Each branch sets the state
     * explicitly, so a recycled row never keeps an old check.
     */
    @Override
    public void onBindViewHolder(CashSeriesViewHolder holder, int position) {
        holder.seriesName.setText(this.seriesNames.get(position));

        // Detach the previous listener so setting the bound state does not count as a user change.
        holder.activeSwitch.setOnCheckedChangeListener(null);

        if(activeSeries.getCashTransactionSeries() != null && !activeSeries.getCashTransactionSeries().equals("")) {
            if (activeSeries.getCashTransactionSeries().equals(this.seriesNames.get(position))) {
                holder.activeSwitch.setChecked(true);
            } else {
                holder.activeSwitch.setChecked(false);
            }
        } else {
            holder.activeSwitch.setChecked(false);
        }

        // The holder stored as tag is how both handlers recover the row from the view they
        // receive.
        holder.seriesName.setTag(holder);
        holder.activeSwitch.setTag(holder);
        holder.deleteButton.setTag(holder);

        holder.seriesName.setOnClickListener(this);
        holder.activeSwitch.setOnCheckedChangeListener(this);
        holder.deleteButton.setOnClickListener(this);
    }

    /**
     * Captures the position for the confirm button, which deletes that name from the "Cash Report"
     * series.
     */
    private AlertDialog buildDeleteDialog(final int position) {

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            long result = repository.deleteSeries(seriesNames.get(position), "Cash Report");
                            // Success means exactly one; anything else shows the failure toast.
                            if (result == 1L) {
                                // Clears the stored active cash series only when the deleted name
                                // matches the snapshot's active one.
                                if (activeSeries.getCashTransactionSeries() != null && !activeSeries.getCashTransactionSeries().equals("") && activeSeries.getCashTransactionSeries().equals(seriesNames.get(position))) {
                                    saveSeries(position, "");
                                }

                                eventTracker.dispatch("Cash Transaction Id Series", null);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // A thrown exception is printed, shows the failure toast and skips the
                            // event dispatch.
                            e.printStackTrace();
                            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                        }

                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        // The dialog can only be closed with Delete or Cancel, not with back or an outside tap.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    // Inserts the series key on first use, otherwise updates its stored value.
    private void saveSeries(int position, String activeSeriesName) {
        ArrayList<SettingsRecord> cashSeries = new ArrayList<>();
        SettingsRecord bankSeries = new SettingsRecord();

        // The key checked by containsKey below and used as the record key when no entry exists
        // yet.
        bankSeries.setKey("Cash Transaction Series");
        bankSeries.setValue(activeSeriesName);

        cashSeries.add(bankSeries);

        KeyValueTable keyValueTable = new KeyValueTable(MainActivity.instance);
        // No stored key means the one-record list is inserted with saveEntries; an existing key is
        // updated with activeSeriesName through setKey, setLabel and saveRecord. For example,
        // switching on "C-1" sets the label to "C-1" and switching off sets it to "".
        boolean check = keyValueTable.containsKey("Cash Transaction Series");
        if (!check) {

            keyValueTable.setEntries(cashSeries);
            keyValueTable.saveEntries();

            // The read-back only feeds the debug log of the stored cash series, in both branches.
            SettingsRecord keyValue = keyValueTable.readRecord();
            Log.d("FSOIS", "aa_so_series_add: " + keyValue.getCashTransactionSeries());

        } else {
            keyValueTable.setKey("Cash Transaction Series");
            keyValueTable.setLabel(activeSeriesName);
            keyValueTable.saveRecord();

            SettingsRecord keyValue = keyValueTable.readRecord();
            Log.d("FSOIS", "aa_so_series_update: " + keyValue.getCashTransactionSeries());
        }
    }
}
