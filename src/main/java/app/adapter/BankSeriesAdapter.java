/*
 * Lists bank-book transaction id series in a RecyclerView, one row per name with an active switch
 * and a delete icon. The adapter itself is the listener for every row. Each widget is tagged with
 * its view holder so a handler can look up the row's current position. Flipping a switch stores
 * that name, or an empty string, under the "Bank Transaction Series" settings key through
 * saveSeries. The delete icon opens a confirm dialog that removes the series via SeriesFacade, and
 * both paths then dispatch the "Bank Transaction Id Series" event.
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
 * Implementing both listener interfaces lets one instance serve every row; the handlers tell
 * widgets apart by view id.
 */
public class BankSeriesAdapter extends RecyclerView.Adapter<BankSeriesAdapter.BankSeriesViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private final ArrayList<String> seriesNames;
    private final Context context;
    private EventDispatcher eventTracker;
    private SeriesFacade repository;
    /**
     * Settings snapshot read once in the constructor; onBindViewHolder and the delete dialog both
     * compare row names against its bank transaction series.
     */
    private SettingsRecord activeSeries = null;

    /**
     * Caches the three row widgets once per inflated row, so rebinding a recycled row skips the
     * findViewById lookups.
     */
    public class BankSeriesViewHolder extends RecyclerView.ViewHolder {
        TextView seriesName;
        SwitchCompat activeSwitch;
        ImageView deleteButton;

        public BankSeriesViewHolder(View itemView) {
            super(itemView);

            this.seriesName = itemView.findViewById(R.id.tv_cash_series_name);
            this.activeSwitch = itemView.findViewById(R.id.switch_active_series_cashlist);
            this.deleteButton = itemView.findViewById(R.id.iv_delete_series);

        }
    }

    /**
     * The caller's list is kept by reference, so getItemCount and every name lookup follow
     * whatever that list holds at the time.
     */
    public BankSeriesAdapter(Context context, ArrayList<String> seriesName) {
        this.context = context;
        this.seriesNames = seriesName;

        eventTracker = new EventDispatcher(MainActivity.instance);
        repository = new SeriesFacade(MainActivity.instance);
        activeSeries = new SettingsRecord();

        // Replaces the blank record made just above with the stored settings that decide which
        // switch starts checked.
        activeSeries = repository.getSettings();

    }

    @Override
    public int getItemCount() {
        return seriesNames.size();
    }

    /**
     * The position comes from the tagged holder at event time, so a row that moved since binding
     * still maps to its current name. True stores that row's name and false stores an empty
     * string, which onBindViewHolder reads as no active series.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int element_id = compoundButton.getId();
        int position = ((BankSeriesViewHolder) compoundButton.getTag()).getPosition();

        if (element_id == R.id.switch_active_series_cashlist) {
            if (isChecked) {
                saveSeries(position, this.seriesNames.get(position));
            } else {
                saveSeries(position, "");
            }
            // Sent with no bundle after either save path.
            eventTracker.dispatch("Bank Transaction Id Series", null);
        }
    }

    /**
     * Taps on the series name also arrive here because binding registers them, but only the delete
     * icon's id opens the dialog.
     */
    @Override
    public void onClick(View view) {
        int position = ((BankSeriesViewHolder) view.getTag()).getPosition();

        if (view.getId() == R.id.iv_delete_series) {
            AlertDialog alertDialog = buildDeleteDialog(position);
            alertDialog.show();
        }
    }

    @Override
    public BankSeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_bank_book_id_series, parent, false);


        return new BankSeriesViewHolder(inflatedView);
    }

    /**
     * Example: stored series "BK-1" with names ["BK-1", "BK-2"] checks row 0 and unchecks row 1,
     * while a null or empty stored value leaves every switch off. With unique names at most one
     * row is checked.
     */
    @Override
    public void onBindViewHolder(BankSeriesViewHolder holder, int position) {
        holder.seriesName.setText(this.seriesNames.get(position));
        holder.activeSwitch.setOnCheckedChangeListener(null);

        if(activeSeries.getBankTransactionSeries() != null && !activeSeries.getBankTransactionSeries().equals("")) {
            if (activeSeries.getBankTransactionSeries().equals(this.seriesNames.get(position))) {
                holder.activeSwitch.setChecked(true);
            } else {
                holder.activeSwitch.setChecked(false);
            }
        } else {
            holder.activeSwitch.setChecked(false);
        }

        // Tagging each widget with its holder is what lets onClick and onCheckedChanged cast
        // getTag() back to the holder.
        holder.seriesName.setTag(holder);
        holder.activeSwitch.setTag(holder);
        holder.deleteButton.setTag(holder);

        holder.seriesName.setOnClickListener(this);
        holder.activeSwitch.setOnCheckedChangeListener(this);
        holder.deleteButton.setOnClickListener(this);
    }

    /**
     * The position is fixed when the dialog is built. The positive button deletes that name under
     * the "Bank Book" type.
     */
    private AlertDialog buildDeleteDialog(final int position) {

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            long result = repository.deleteSeries(seriesNames.get(position), "Bank Book");
                            // Only a result of exactly 1 counts as success; any other value shows
                            // the failure toast.
                            if (result == 1L) {
                                // When the removed series is the snapshot's active one, the stored
                                // active value is emptied so a deleted name is not left selected.
                                if (activeSeries.getBankTransactionSeries() != null && !activeSeries.getBankTransactionSeries().equals("") && activeSeries.getBankTransactionSeries().equals(seriesNames.get(position))) {
                                    saveSeries(position, "");
                                }

                                eventTracker.dispatch("Bank Transaction Id Series", null);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Exceptions from the delete or the save are printed and swallowed, so
                            // neither the toast nor the event follows them.
                            e.printStackTrace();
                        }

                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        // With back-press and outside-touch dismissal turned off, only the two buttons close the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    // Inserts the series key on first use, otherwise updates its stored value.
    private void saveSeries(int position, String activeSeriesName) {
        ArrayList<SettingsRecord> cashSeries = new ArrayList<>();
        SettingsRecord bankSeries = new SettingsRecord();

        // This same key is tested with containsKey below and is written as the record key on first
        // insert.
        bankSeries.setKey("Bank Transaction Series");
        bankSeries.setValue(activeSeriesName);

        cashSeries.add(bankSeries);

        KeyValueTable keyValueTable = new KeyValueTable(MainActivity.instance);
        // containsKey picks the branch. With no stored key, the one-record list is inserted. With
        // a stored key, the row is updated in place with activeSeriesName, for example "BK-2" when
        // switching on or "" when switching off.
        boolean check = keyValueTable.containsKey("Bank Transaction Series");
        if (!check) {

            keyValueTable.setEntries(cashSeries);
            keyValueTable.saveEntries();

            // Reads the record back only to log the stored bank series after the insert; the
            // update branch does the same.
            SettingsRecord keyValue = keyValueTable.readRecord();
            Log.d("FSOIS", "aa_so_series_add: " + keyValue.getBankTransactionSeries());

        } else {
            keyValueTable.setKey("Bank Transaction Series");
            keyValueTable.setLabel(activeSeriesName);
            keyValueTable.saveRecord();

            SettingsRecord keyValue = keyValueTable.readRecord();
            Log.d("FSOIS", "aa_so_series_update: " + keyValue.getBankTransactionSeries());
        }
    }
}
