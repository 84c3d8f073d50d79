/*
 * Shows the purchase order ID series as a list in which each row has a name, an on/off switch and
 * a delete icon. Each row shows seriesNames at its position. A row's switch is drawn on when its
 * name equals getPurchaseOrderSeries of the session record, which the constructor reads once. The adapter itself
 * receives every row's click and checked-change events and finds the row through the holder stored
 * in each view's tag. Turning a switch saves the choice through saveSeries, and deleting goes
 * through a confirmation dialog.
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

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import app.store.records.model.ConfigRecord;
import app.facade.DataFacade;
import app.store.records.RecordStore;

import java.util.ArrayList;

public class PurchaseSeriesAdapter extends RecyclerView.Adapter<PurchaseSeriesAdapter.SeriesViewHolder> implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private Context context;
    private ArrayList<String> seriesNames;
    private AppUtils analytics;
    /**
     * Read once in the constructor and not read again after saveSeries, so the switches keep
     * reflecting the choice as it stood when the adapter was built.
     */
    private ConfigRecord selectedSeries = null;
    private DataFacade seriesRepository;

    public PurchaseSeriesAdapter(Context context,ArrayList<String> seriesNames){
        this.context = context;
        this.seriesNames = seriesNames;
        analytics = new AppUtils(MainActivity.instance);
        seriesRepository = new DataFacade(MainActivity.instance);
        selectedSeries = new ConfigRecord();
        selectedSeries = seriesRepository.getCurrentSession();
    }

    @Override
    public int getItemCount() {
        return seriesNames.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // The tag holds the row's holder, so the position is read when the event fires rather than
        // fixed when the row was bound.
        SeriesViewHolder seriesVH = (SeriesViewHolder) buttonView.getTag();
        int position = seriesVH.getPosition();
        if (id == R.id.switch_purchase_active_series){
            // Switching on saves the row's name and switching off saves an empty label, and either
            // way the analytics screen event follows the save.
            if (isChecked){
                saveSeries(position, seriesNames.get(position));
            }else {
                saveSeries(position,"");
            }
            analytics.openScreen("Set Purchase Order Series", null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        SeriesViewHolder seriesVH = (SeriesViewHolder) v.getTag();
        int position = seriesVH.getPosition();
        // Taps on the name text also reach this handler, but only the delete icon is acted on.
        if(id == R.id.iv_purchase_delete_series){
            AlertDialog deleteDialog = createDeleteDialog(position);
            deleteDialog.show();
        }
    }
    @Override
    public SeriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adapter_purchase_order_id_series, parent, false);
        SeriesViewHolder viewHolder = new SeriesViewHolder(view);

        return viewHolder;
    }

    public class SeriesViewHolder extends RecyclerView.ViewHolder{
        TextView seriesName;
        SwitchCompat activeSwitch;
        ImageView deleteButton;

        public SeriesViewHolder(View itemView){
            super(itemView);
            seriesName = (TextView)itemView.findViewById(R.id.tv_purchase_series_name);
            activeSwitch = (SwitchCompat)itemView.findViewById(R.id.switch_purchase_active_series);
            deleteButton = (ImageView)itemView.findViewById(R.id.iv_purchase_delete_series);
        }
    }
    /**
     * Builds the confirmation dialog for one row. The position is fixed when the dialog is built
     * and indexes seriesNames when the delete button is pressed.
     */
    private AlertDialog createDeleteDialog(final int position) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                // Set up the buttons
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Long deletedRows = seriesRepository.insertSession(seriesNames.get(position), "purchase_order");
                            // Success requires a result of exactly 1. Any other value shows the
                            // failure toast. An exception is printed and otherwise swallowed, so
                            // neither the toast nor the analytics event appears.
                            if (deletedRows == 1) {
                                // The saved choice is cleared only when the removed name is
                                // non-empty and equals the name held in selectedSeries.
                                if (selectedSeries.getPurchaseOrderSeries() != null && !selectedSeries.getPurchaseOrderSeries().equals("") && selectedSeries.getPurchaseOrderSeries().equals(seriesNames.get(position))) {
                                    saveSeries(position,"");
                                }
                                analytics.openScreen("Set Purchase Order Series", null);
                                dialog.dismiss();
                            } else {
                                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        // With back press and outside touches disabled, the dialog closes only through its two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Writes the purchase_order_series setting into a new RecordStore built on
     * MainActivity.instance.
     */
    private void saveSeries(int index,String seriesName){
        ArrayList<ConfigRecord> settingEntries = new ArrayList<>();
        ConfigRecord setting = new ConfigRecord();
        setting.setTextA("purchase_order_series");
        setting.setTextB(seriesName);
        settingEntries.add(setting);
        RecordStore  storeEngine = new RecordStore(MainActivity.instance);
        // When the key is missing, the new record holds seriesName. When the key exists, its label
        // is set to seriesName. For example, switching a row off stores an empty label.
        if(!storeEngine.containsKey("purchase_order_series")) {
            storeEngine.setEntries(settingEntries);
            storeEngine.saveEntries();
            Log.d("FSOIS", "aa_so_series_add: " + storeEngine.readRecord().getPurchaseOrderSeries());
        }else {
            storeEngine.setKey("purchase_order_series");
            storeEngine.setLabel(seriesName);
            storeEngine.saveRecord();
            Log.d("FSOIS", "aa_so_series_update: " + storeEngine.readRecord().getPurchaseOrderSeries());
        }
    }

    @Override
    public void onBindViewHolder(SeriesViewHolder holder, int position) {
        holder.seriesName.setText(seriesNames.get(position));
        holder.activeSwitch.setOnCheckedChangeListener(null);
        // A null or empty saved name leaves every switch off. Otherwise only the row whose name
        // matches exactly is switched on, and the other branches set false explicitly because
        // recycled holders keep their previous checked state.
        if (selectedSeries.getPurchaseOrderSeries() != null && !selectedSeries.getPurchaseOrderSeries().equals("")){
            if (selectedSeries.getPurchaseOrderSeries().equals(seriesNames.get(position))){
                holder.activeSwitch.setChecked(true);
            }else {
                holder.activeSwitch.setChecked(false);
            }
        }else {
            holder.activeSwitch.setChecked(false);
        }
        // Setting the tag for viewholder item for fetch the position
        holder.seriesName.setTag(holder);
        holder.activeSwitch.setTag(holder);
        holder.deleteButton.setTag(holder);

        // Setting listeners for the item views
        holder.seriesName.setOnClickListener(this);
        // The same adapter instance is attached to all three views of every row, which is why the
        // handlers rely on view ids and tags.
        holder.activeSwitch.setOnCheckedChangeListener(this);
        holder.deleteButton.setOnClickListener(this);
    }
}
