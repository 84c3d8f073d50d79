/*
 * Presents inward id series as RecyclerView rows with a name, an active switch and a delete icon,
 * using its own layout and widget ids. A single adapter instance is the listener for every row and
 * reads the row's position from the view holder set as each widget's tag. Toggling a switch writes
 * the row's name, or an empty string, under the "inward_id_series" settings key in saveSeries. The
 * delete dialog removes the series through SeriesFacade under the same string. Both paths then
 * dispatch "Set Inward Series".
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
 * Handles clicks and switch changes for all rows, telling widgets apart by view id.
 */
public class InwardSeriesAdapter extends RecyclerView.Adapter<InwardSeriesAdapter.InwardSeriesViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ArrayList<String> seriesNames;
    private Context context;
    private EventDispatcher eventTracker;
    private SeriesFacade repository;
    /**
     * Settings snapshot from the constructor; getInwardSeries() on it decides switch states and
     * whether a delete clears the active value.
     */
    private SettingsRecord activeSeries = null;

    /**
     * Caches the row widgets by these ids when a row is inflated; these ids differ from the cash
     * and bank layouts.
     */
    public class InwardSeriesViewHolder extends RecyclerView.ViewHolder {
        TextView seriesName;
        SwitchCompat activeSwitch;
        ImageView deleteButton;

        public InwardSeriesViewHolder(View itemView) {
            super(itemView);

            this.seriesName = itemView.findViewById(R.id.tv_series_name);
            this.activeSwitch = itemView.findViewById(R.id.switch_active_series);
            this.deleteButton = itemView.findViewById(R.id.iv_delete_series);

        }
    }

    /**
     * The list is stored as given, so its current contents drive the count and name lookups.
     */
    public InwardSeriesAdapter(Context context, ArrayList<String> seriesNames) {
        this.context = context;
        this.seriesNames = seriesNames;

        eventTracker = new EventDispatcher(MainActivity.instance);
        repository = new SeriesFacade(MainActivity.instance);
        activeSeries = new SettingsRecord();

        // Overwrites the empty record from the line above with the stored settings.
        activeSeries = repository.getSettings();

    }

    @Override
    public int getItemCount() {
        return seriesNames.size();
    }

    /**
     * The tagged holder gives the row's position at event time. On stores the name and off stores
     * an empty string, which binding treats as no active inward series.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int element_id = compoundButton.getId();
        int position = ((InwardSeriesViewHolder) compoundButton.getTag()).getPosition();

        if (element_id == R.id.switch_active_series) {
            if (isChecked) {
                saveSeries(position, seriesNames.get(position));
            } else {
                saveSeries(position, "");
            }
            // Sent with no bundle after either save.
            eventTracker.dispatch("Set Inward Series", null);
        }
    }

    /**
     * Name taps reach this handler too but fall through; only the delete icon opens the dialog.
     */
    @Override
    public void onClick(View view) {
        int element_id = view.getId();
        int position = ((InwardSeriesViewHolder) view.getTag()).getPosition();

        if (element_id == R.id.iv_delete_series) {
            AlertDialog alertDialog = buildDeleteDialog(position);
            alertDialog.show();
        }
    }

    @Override
    public InwardSeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_order_id_series, parent, false);


        return new InwardSeriesViewHolder(inflatedView);
    }

    /**
     * Example: stored inward series "IN-1" with names ["IN-1", "IN-2"] checks row 0 only; a null
     * or empty stored value unchecks all rows. Every branch calls setChecked, so a recycled row
     * always gets a fresh state.
     */
    @Override
    public void onBindViewHolder(InwardSeriesViewHolder holder, int position) {
        holder.seriesName.setText(seriesNames.get(position));
        holder.activeSwitch.setOnCheckedChangeListener(null);

        if(activeSeries.getInwardSeries() != null && !activeSeries.getInwardSeries().equals("")) {
            if (activeSeries.getInwardSeries().equals(seriesNames.get(position))) {
                holder.activeSwitch.setChecked(true);
            } else {
                holder.activeSwitch.setChecked(false);
            }
        } else {
            holder.activeSwitch.setChecked(false);
        }

        // Each widget carries its holder so the handlers can cast getTag() back to it.
        holder.seriesName.setTag(holder);
        holder.activeSwitch.setTag(holder);
        holder.deleteButton.setTag(holder);

        holder.seriesName.setOnClickListener(this);
        holder.activeSwitch.setOnCheckedChangeListener(this);
        holder.deleteButton.setOnClickListener(this);
    }

    /**
     * The position is fixed at build time; confirming deletes that name under the
     * "inward_id_series" type.
     */
    private AlertDialog buildDeleteDialog(final int position) {

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            long result = repository.deleteSeries(seriesNames.get(position), "inward_id_series");
                            // Only a result of 1 is treated as success; other values show the
                            // failure toast.
                            if (result == 1L) {
                                // Clears the stored active series only if the deleted name is the
                                // snapshot's active one.
                                if (activeSeries.getInwardSeries() != null && !activeSeries.getInwardSeries().equals("") && activeSeries.getInwardSeries().equals(seriesNames.get(position))) {
                                    saveSeries(position, "");
                                }

                                eventTracker.dispatch("Set Inward Series", null);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Exceptions are printed and shown with the failure toast; the event
                            // is skipped.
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

        // Back press and outside taps cannot close the dialog; only its buttons can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    // Inserts the series key on first use, otherwise updates its stored value.
    private void saveSeries(int position, String activeSeriesName) {
        ArrayList<SettingsRecord> series = new ArrayList<>();
        SettingsRecord so_series = new SettingsRecord();

        // The settings key and the SeriesFacade delete type are the same string here.
        so_series.setKey("inward_id_series");
        so_series.setValue(activeSeriesName);

        series.add(so_series);

        KeyValueTable keyValueTable = new KeyValueTable(MainActivity.instance);
        // containsKey picks the path. With no stored key, the one-record list is inserted through
        // saveEntries. With a stored key, setKey, setLabel and saveRecord update it to
        // activeSeriesName, e.g. "IN-2" when switching on or "" when switching off.
        boolean check = keyValueTable.containsKey("inward_id_series");
        if (!check) {

            keyValueTable.setEntries(series);
            keyValueTable.saveEntries();

        } else {
            keyValueTable.setKey("inward_id_series");
            keyValueTable.setLabel(activeSeriesName);
            keyValueTable.saveRecord();
        }
    }
}
