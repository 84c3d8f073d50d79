/*
 * Lists outward id series names in a RecyclerView with a name, an active switch and a delete icon
 * per row. The series held in getCurrentSession().getTextF() at construction is cached and decides
 * which switch shows as on. Toggling a switch writes the "outward_id_series" record through
 * RecordStore: the name when switched on, an empty label when switched off. Deleting asks for
 * confirmation and then calls DataFacade.insertSession with "outward_id_series". If the deleted
 * series was the cached active one, the stored value is cleared. The adapter is the shared
 * listener for all rows and finds a row through the holder stored in each view's tag.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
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
 * RecyclerView adapter listing the outward id series
 */
public class OutwardSeriesAdapter extends RecyclerView.Adapter<OutwardSeriesAdapter.OutwardSeriesViewHolder>
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Context context;
    /**
     * Read once in the constructor and never refreshed by saveOutwardSeries, so the active-series
     * checks compare against the value from construction.
     */
    private ConfigRecord selectedSeries = null;
    /**
     * Row i shows element i; the same index finds the name in saveOutwardSeries and in the delete
     * dialog.
     */
    private ArrayList<String> seriesNames;
    private DateRangeHelper appEventLogger;
    private DataFacade seriesRepository;

    public OutwardSeriesAdapter(Context context, ArrayList<String> seriesNames) {
        this.context = context;
        this.seriesNames = seriesNames;
        // Both helpers are built on the static MainActivity.instance, which must exist when the
        // adapter is created.
        appEventLogger = new DateRangeHelper(MainActivity.instance);
        seriesRepository = new DataFacade(MainActivity.instance);
        selectedSeries = new ConfigRecord();
        // Replaces the empty ConfigRecord created just above; getTextF() of this record is the
        // active outward series.
        selectedSeries = seriesRepository.getCurrentSession();
    }

    @Override
    public int getItemCount() {
        return seriesNames.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int position;
        int viewId = buttonView.getId();
        // The holder comes from the tag set in onBindViewHolder; a view with no such tag would
        // cause a NullPointerException on the next line.
        OutwardSeriesViewHolder holder = (OutwardSeriesViewHolder) buttonView.getTag();
        position = holder.getPosition();
        switch (viewId) {
            case R.id.switch_active_series:
                // On stores this row's name; off stores an empty label, which onBindViewHolder
                // treats as no active series.
                if (isChecked) {
                    saveOutwardSeries(position, seriesNames.get(position));
                } else {
                    saveOutwardSeries(position, "");
                }
                // Runs after every switch change, whichever way it went.
                appEventLogger.openScreen("Set Outward Series", null);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int position;
        int viewId = v.getId();
        // The name view shares this listener, but only the delete icon id does anything.
        OutwardSeriesViewHolder holder = (OutwardSeriesViewHolder) v.getTag();
        position = holder.getPosition();
        switch (viewId) {
            case R.id.iv_delete_series:
                AlertDialog dialog = createDeleteDialog(position);
                dialog.show();
                break;
        }
    }

    public class OutwardSeriesViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        SwitchCompat activeSwitch;
        ImageView deleteButton;

        /**
         * Looks up the three views of R.layout.adapter_order_id_series once per holder.
         */
        public OutwardSeriesViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_series_name);
            activeSwitch = (SwitchCompat) view.findViewById(R.id.switch_active_series);
            deleteButton = (ImageView) view.findViewById(R.id.iv_delete_series);
        }
    }

	/**
	 * Inflates the row layout and wraps it in a view holder
	 */

    @Override
    public OutwardSeriesViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_id_series, parent, false);
        return new OutwardSeriesViewHolder(view);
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
                                    // Called with the series name and "outward_id_series"; only a
                                    // return of exactly 1 counts as success.
                                    long removedCount = seriesRepository.insertSession(seriesNames.get(position), "outward_id_series");
                                    if (removedCount == 1) {
                                        // Clears the stored active series only when the deleted
                                        // name equals the cached active one.
                                        if (selectedSeries.getTextF() != null && !selectedSeries.getTextF().equals("")) {
                                            if (selectedSeries.getTextF().equals(seriesNames.get(position))) {
                                                saveOutwardSeries(position, "");
                                            }
                                        }
                                        appEventLogger.openScreen("Set Outward Series", null);
                                        dialog.dismiss();
                                    } else {
                                        // On failure only a toast is shown; the method makes no
                                        // dismiss call on this path.
                                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    // Any exception is printed and ignored, with no message to the
                                    // user.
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
	 * When no "outward_id_series" record exists, a new one is saved holding pre; once it exists,
	 * only its label is set to pre.
	 */
	private void saveOutwardSeries(int position, String pre) {
		ArrayList<ConfigRecord> entries = new ArrayList<>();
		ConfigRecord entry = new ConfigRecord();
		entry.setTextA("outward_id_series");
		entry.setTextB(pre);
		entries.add(entry);
		RecordStore prefsDB = new RecordStore(MainActivity.instance);
		if (!prefsDB.containsKey("outward_id_series")) {
			prefsDB.setEntries(entries);
			prefsDB.saveEntries();
		} else {
			prefsDB.setKey("outward_id_series");
			prefsDB.setLabel(pre);
			prefsDB.saveRecord();
		}
	}

	/**
	 * Logic to tag the switch by retrieving the existing switch condition,
	 * with respect to the above switch condition set true or false
	 */

	@Override
	public void onBindViewHolder(OutwardSeriesViewHolder holder, int position) {
		holder.nameView.setText(seriesNames.get(position));
		holder.activeSwitch.setOnCheckedChangeListener(null);
		// A null or empty cached value leaves every switch off; otherwise only the row whose name
		// equals it is on.
		if (selectedSeries.getTextF() != null && !selectedSeries.getTextF().equals("")) {
			if (selectedSeries.getTextF().equals(seriesNames.get(position))) {
				holder.activeSwitch.setChecked(true);
			} else {
				holder.activeSwitch.setChecked(false);
			}
		} else {
			holder.activeSwitch.setChecked(false);
		}
		// Every view carries its holder so the shared listeners can find the row position.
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
