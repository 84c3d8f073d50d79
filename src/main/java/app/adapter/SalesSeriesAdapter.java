/*
 * Lists sales order id series names in a RecyclerView, each row with a name, an active switch and
 * a delete icon. The series held in getCurrentSession().getSalesOrderSeries() at construction is cached and
 * drives which switch shows as on. Toggling a switch writes the "sales_order_series" record
 * through RecordStore: the series name when switched on, an empty label when switched off.
 * Deleting goes through a confirmation dialog that calls DataFacade.insertSession with
 * "sale_order" and clears the stored series if it was the deleted one. The adapter itself is the
 * click and check listener for every row and finds the row through the view holder stored in each
 * view's tag.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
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

import app.facade.DataFacade;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * RecyclerView adapter listing the sales order id series
 */
public class SalesSeriesAdapter extends RecyclerView.Adapter<SalesSeriesAdapter.SalesSeriesViewHolder>
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Override
    public int getItemCount() {
        // Row count follows the shared seriesNames list, which is never changed inside this
        // adapter.
        return seriesNames.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int position;
        int viewId = buttonView.getId();
        // Every bound view carries its holder as tag (see onBindViewHolder), which is how one
        // shared listener finds the row's position.
        SalesSeriesViewHolder holder = (SalesSeriesViewHolder) buttonView.getTag();
        position = holder.getPosition();
        switch (viewId) {
            case R.id.switch_active_series:
                // Switching on stores this row's name as the active series; switching off stores
                // an empty label, which onBindViewHolder reads as no active series.
                if (isChecked) {
                    saveSeries(position, seriesNames.get(position));
                } else {
                    saveSeries(position, "");
                }
                // Runs after every switch change, whichever way it went.
                appEventLogger.openScreen("Set Sales Order Series", null);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int position;
        int viewId = v.getId();
        // Name clicks also reach here, since the name view gets this listener too, but only the
        // delete icon id is handled.
        SalesSeriesViewHolder holder = (SalesSeriesViewHolder) v.getTag();
        position = holder.getPosition();
        switch (viewId) {
            case R.id.iv_delete_series:
                AlertDialog dialog = createDeleteDialog(position);
                dialog.show();
                break;
        }
    }

    /**
     * Inner, non-static, so holders belong to an adapter instance; the three views come from
     * R.layout.adapter_order_id_series.
     */
    public class SalesSeriesViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        SwitchCompat activeSwitch;
        ImageView deleteButton;

        public SalesSeriesViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_series_name);
            activeSwitch = (SwitchCompat) view.findViewById(R.id.switch_active_series);
            deleteButton = (ImageView) view.findViewById(R.id.iv_delete_series);
        }
    }

    private Context context;
    /**
     * Read once in the constructor; saveSeries does not update it, so bind and delete compare
     * against the series that was active when the adapter was built.
     */
    private ConfigRecord selectedSeries = null;
    /**
     * Row i shows element i; the same index is also used to look up the name in saveSeries and in
     * the delete dialog.
     */
    private ArrayList<String> seriesNames;
    private DateRangeHelper appEventLogger;
    private DataFacade seriesRepository;

    public SalesSeriesAdapter(Context context, ArrayList<String> seriesNames) {
        this.context = context;
        this.seriesNames = seriesNames;
        // Both helpers use the static MainActivity.instance, not the context passed in, so that
        // activity must exist when the adapter is created.
        appEventLogger = new DateRangeHelper(MainActivity.instance);
        seriesRepository = new DataFacade(MainActivity.instance);
        selectedSeries = new ConfigRecord();
        // Replaces the empty ConfigRecord created just above, so selectedSeries is whatever
        // getCurrentSession returns.
        selectedSeries = seriesRepository.getCurrentSession();
    }

    /**
     * Inflates the row layout and wraps it in a view holder
     */

    @Override
    public SalesSeriesViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_id_series, parent, false);
        return new SalesSeriesViewHolder(view);
    }

    /**
     * Dialog box to confirm the series deletion
     *
     * @param position index of the series in the list
     * @return the confirmation dialog
     */
    private AlertDialog createDeleteDialog(final int position) {
        final AlertDialog alertDialog;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Called with the series name and "sale_order"; a return of
                                    // exactly 1 is treated as a successful delete.
                                    long removedCount = seriesRepository.insertSession(seriesNames.get(position), "sale_order");
                                    if (removedCount == 1) {
                                        // If the deleted series is the cached active one, the
                                        // stored active series is cleared by saving an empty
                                        // label.
                                        if (selectedSeries.getSalesOrderSeries() != null && !selectedSeries.getSalesOrderSeries().equals("")) {
                                            if (selectedSeries.getSalesOrderSeries().equals(seriesNames.get(position))) {
                                                saveSeries(position, "");
                                            }
                                        }
                                        appEventLogger.openScreen("Set Sales Order Series", null);
                                        dialog.dismiss();
                                    } else {
                                        // On failure only a toast is shown; the method makes no
                                        // dismiss call on this path.
                                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    // Any exception thrown during the delete is printed and
                                    // ignored, with no message to the user.
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

        alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Two paths: when no "sales_order_series" record exists yet, a new one is saved with pre as
     * its value; once it exists, only its label is set to pre, e.g. "" when a switch is turned off.
     */
    private void saveSeries(int position, String pre) {
        ArrayList<ConfigRecord> entries = new ArrayList<>();
        ConfigRecord entry = new ConfigRecord();
        entry.setTextA("sales_order_series");
        entry.setTextB(pre);
        entries.add(entry);
        RecordStore prefsDB = new RecordStore(MainActivity.instance);
        if (!prefsDB.containsKey("sales_order_series")) {
            prefsDB.setEntries(entries);
            prefsDB.saveEntries();
            ConfigRecord preference = prefsDB.readRecord();
            // Reads the record back and logs its getSalesOrderSeries() value under tag FSOIS to show what was
            // written.
            Log.d("FSOIS", "aa_so_series_add: " + preference.getSalesOrderSeries());
        } else {
            prefsDB.setKey("sales_order_series");
            prefsDB.setLabel(pre);
            prefsDB.saveRecord();
            ConfigRecord preference = prefsDB.readRecord();
            Log.d("FSOIS", "aa_so_series_update: " + preference.getSalesOrderSeries());
        }
    }

    /**
     * Logic to tag the switch by retrieving the existing switch condition,
     * with respect to the above switch condition set true or false
     */

    @Override
    public void onBindViewHolder(SalesSeriesViewHolder holder, int position) {
        holder.nameView.setText(seriesNames.get(position));
        holder.activeSwitch.setOnCheckedChangeListener(null);
        // A null or empty cached value leaves every switch off; otherwise only the row whose name
        // equals it is switched on.
        if (selectedSeries.getSalesOrderSeries() != null && !selectedSeries.getSalesOrderSeries().equals("")) {
            if (selectedSeries.getSalesOrderSeries().equals(seriesNames.get(position))) {
                holder.activeSwitch.setChecked(true);
            } else {
                holder.activeSwitch.setChecked(false);
            }
        } else {
            holder.activeSwitch.setChecked(false);
        }
        // The holder is stored on every view so the shared listeners can get the row position
        // back.
        holder.nameView.setTag(holder);
        holder.activeSwitch.setTag(holder);
        holder.deleteButton.setTag(holder);
        holder.nameView.setOnClickListener(this);
        // On a holder's first bind the listener is attached only after setChecked, so setting the
        // starting state there does not call onCheckedChanged.
        holder.activeSwitch.setOnCheckedChangeListener(this);
        holder.deleteButton.setOnClickListener(this);
    }
}
