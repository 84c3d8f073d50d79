/*
 * Lists beat plans as rows showing a name and date, with a divider above every row but the first.
 * Each bind tags the row's edit button, delete button and name/date area with its holder and
 * routes their clicks to one shared onClick, which reads the holder back from the tag to find the
 * row's position. A name/date tap opens the details screen and an edit tap opens the plan form
 * with an "Update" flag, both passing the beat's fields in a Bundle. A delete tap asks for
 * confirmation, deletes the beat by id from two tables and drops the row from the list when that
 * succeeds.
 */
package app.beat.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.core.modules.beat.database.BeatDatabase;
import app.beat.model.BeatPlan;
import com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment.SpinnerLocality;
import com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment.SpinnerZone;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * One listener instance serves every row; which action runs depends only on the clicked view's id.
 */
public class BeatListAdapter extends RecyclerView.Adapter<BeatListAdapter.BeatViewHolder> implements View.OnClickListener {

    public class BeatViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView dateView;
        ImageView editButton;
        ImageView deleteButton;
        View divider;

        public LinearLayout nameDateLayout;

        public BeatViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_beat_name);
            dateView = (TextView) view.findViewById(R.id.tv_beat_date);
            TextView tv_no_beat_available = (TextView) view.findViewById(R.id.tv_no_beat_available);
            editButton = (ImageView) view.findViewById(R.id.iv_edit_beat);
            deleteButton = (ImageView) view.findViewById(R.id.iv_delete_beat);
            LinearLayout llList = (LinearLayout) view.findViewById(R.id.ll_beat_list);
            nameDateLayout = (LinearLayout) view.findViewById(R.id.ll_beat_name_date);
            divider = view.findViewById(R.id.horz_line);
            SpinnerZone spinnerZone = view.findViewById(R.id.spinner_zonelist);
            SpinnerLocality spinnerLocality = view.findViewById(R.id.spinner_localitylist);
        }
    }

    /**
     * Held by reference, so removeBeat shrinks the same list the caller passed in.
     */
    public ArrayList<BeatPlan> beats;
    private Context context;
    private AppUtils helper;
    private Bundle bundle;

    public BeatListAdapter(Context context, ArrayList<BeatPlan> beats) {
        this.context = context;
        this.beats = beats;
        helper = new AppUtils(context);
        BeatDatabase database = new BeatDatabase(context);
    }

    @Override
    public BeatListAdapter.BeatViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_beat_list, viewGroup, false);
        BeatViewHolder beatViewHolder = new BeatViewHolder(view);
        return beatViewHolder;
    }

    @Override
    public void onBindViewHolder(BeatViewHolder holder, int position) {

        // Position 0 hides the divider and every later position shows it, so lines only separate
        // rows; e.g. with three beats, rows 1 and 2 get a line.
        if (position > 0) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        holder.nameView.setText(beats.get(position).getName());
        holder.dateView.setText(beats.get(position).getDate());

        // Set on each bind so a recycled view still carries its own holder as tag; onClick casts
        // the tag to BeatViewHolder and depends on this having run.
        bindTags(holder);
        setClickListeners(holder);

    }

    @Override
    public int getItemCount() {
        return beats.size();
    }

    private void bindTags(BeatViewHolder viewHolder) {
        viewHolder.editButton.setTag(viewHolder);
        viewHolder.deleteButton.setTag(viewHolder);
        viewHolder.nameDateLayout.setTag(viewHolder);
    }

    private void setClickListeners(BeatViewHolder viewHolder) {
        viewHolder.editButton.setOnClickListener(this);
        viewHolder.deleteButton.setOnClickListener(this);
        viewHolder.nameDateLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        BeatViewHolder viewHolder = (BeatViewHolder) view.getTag();
        // Read at click time rather than captured at bind, so the index follows later insertions
        // and removals.
        int position = viewHolder.getPosition();

        switch (id) {
            // Passes the beat's id, name, date, zone name and locality name to the details screen,
            // which AppUtils opens by its title.
            case R.id.ll_beat_name_date:
                LocalDataStore localDataStore = new LocalDataStore(context);
                Bundle viewIntent = new Bundle();
                viewIntent.putInt("id", beats.get(position).getId());
                viewIntent.putString("beat_name", beats.get(position).getName());
                viewIntent.putString("beat_date", beats.get(position).getDate());
                viewIntent.putString("beat_zone_Name", beats.get(position).getZoneName());
                viewIntent.putString("beat_locality_name", beats.get(position).getLocalityName());

                new AppUtils(context).openScreen("Beat Plan Details", viewIntent);

                break;
            case R.id.iv_edit_beat:
                editBeat(position);
                break;


            case R.id.iv_delete_beat:
                LocalDataStore localData = new LocalDataStore(context);
                int beatId = Integer.valueOf(beats.get(position).getId());
                // The beat id and the current position are fixed into the dialog when it is built,
                // so the confirm handler deletes that beat and removes that index whenever it
                // runs.
                AlertDialog alertDialog = buildDeleteDialog(position, beatId);
                alertDialog.show();

                break;
        }
    }

    /**
     * Removes the row and rebinds every row after it so their dividers and positions match the
     * shorter list; e.g. removing index 1 of 4 notifies a removal at 1 and a change of 3 rows
     * starting at 1. An empty list reopens the Beat List screen.
     */
    private void removeBeat(int position) {
        beats.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, beats.size());
        if (beats.size() == 0) {
            helper.openScreen("Beat List", null);
        }
    }

    /**
     * Opens the New Beat Plan screen with the beat's name, date, id, zone name and locality name,
     * plus a flag of "Update".
     */
    private void editBeat(int position) {
        LocalDataStore localDataStore = new LocalDataStore(context);
        String beatName = beats.get(position).getName();
        String beatDate = beats.get(position).getDate();

        Bundle bundle = new Bundle();
        bundle.putString("beat_name", beatName);
        bundle.putString("beat_date", beatDate);
        bundle.putInt("id",beats.get(position).getId());
        bundle.putString("beat_zone_name",beats.get(position).getZoneName());
        bundle.putString("beat_locality_name",beats.get(position).getLocalityName());
        bundle.putString("flag","Update");
        helper.openScreen("New Beat Plan", bundle);

    }

    private AlertDialog buildDeleteDialog(final int position, final int beatId) {
        // Built on MainActivity.instance rather than the adapter's context, so that activity must
        // exist when delete is tapped; the confirm button calls delete on beat_details and on
        // beat_to_customer with the beat id.
        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.instance)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setPositiveButton(context.getResources().getString(R.string.delete_),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                BeatDatabase database = new BeatDatabase(context);
                                // Only the beat_details result decides the outcome; the
                                // beat_to_customer result is just logged.
                                long row = database.delete("beat_details", beatId);
                                long rowId = database.delete("beat_to_customer", beatId);
                                Log.d("abd", "ab_row " + row);
                                Log.d("abd", "ab_rowId " + rowId);
                                // Exactly one deleted row means success; 0 or more than 1 leaves
                                // the list unchanged and shows the failure toast.
                                if (row == 1) {
                                    Toast.makeText(context, context.getString(R.string.beat_deleted), Toast.LENGTH_LONG).show();
                                    removeBeat(position);

                                } else {
                                    Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                                }
                                // Runs after either outcome, so the Beat List screen is opened
                                // whether or not the delete succeeded.
                                helper.openScreen("Beat List", bundle);
                                dialogInterface.dismiss();
                            }
                        }).setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
        // Neither back nor an outside touch closes the dialog; only Delete or Cancel does.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }


}
