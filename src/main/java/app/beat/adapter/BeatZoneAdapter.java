/*
 * Lists beat zones in a RecyclerView, showing each zone's note as its name, and handles edit and
 * delete from icons on every row. Binding tags both icons with their holder and makes the adapter
 * their shared click listener, so onClick can read the row position at click time. Edit opens a
 * dialog that renames the zone through BeatDatabase and reopens the zone list screen. Delete
 * confirms first, removes the beat_zone row by the id kept in customerCount, and drops the item
 * from the list. Dialogs are built on MainActivity.instance, which must be a live activity.
 */
package app.beat.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.core.modules.beat.database.BeatDatabase;
import app.beat.model.BeatPlan;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class BeatZoneAdapter extends RecyclerView.Adapter<BeatZoneAdapter.ZoneViewHolder> implements View.OnClickListener {
    /**
     * Shared by the update dialog for the update, the duplicate-name check and the refresh; the
     * delete path creates its own instance.
     */
    private BeatDatabase database;
    private AppUtils helper;
    private Context context;
    /**
     * Indexed by position in every callback and changed in place by removeItem; callers holding
     * the same list see those removals.
     */
    public ArrayList<BeatPlan> items;
    /**
     * Bundle handed to openScreen after a delete confirmation.
     */
    private Bundle state;

    public BeatZoneAdapter(Context context, ArrayList<BeatPlan> items) {
        this.context = context;
        this.items = items;
        helper = new AppUtils(context);
        database = new BeatDatabase(context);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tag set in attachTags is the only link from the clicked icon back to its row;
        // without it the cast yields null and the position read throws.
        ZoneViewHolder holder = (ZoneViewHolder) v.getTag();
        int position = holder.getPosition();

        switch (id) {
            case R.id.iv_delete_zone:
                CatalogDatabaseHelper db_ = new CatalogDatabaseHelper(context);
                String zoneName = items.get(position).getNote();
                // The zone's database id is kept in customerCount and converted to an int here,
                // before the confirmation dialog captures it.
                int zoneID = Integer.valueOf(items.get(position).getCustomerCount());
                AlertDialog deleteDialog = createDeleteDialog(position, zoneName, zoneID);
                deleteDialog.show();
                break;

            case R.id.iv_edit_zone:
                showUpdateDialog(position);
                break;
        }
    }

    private void attachTags(ZoneViewHolder holder) {
        holder.deleteButton.setTag(holder);
        holder.editButton.setTag(holder);
    }

    @NonNull
    @Override
    public ZoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_beat_zone_list, parent, false);
        return new ZoneViewHolder(itemView);
    }

    /**
     * Prefills the single zone-name field from the row's note and, on confirm, writes the trimmed
     * name back under the row's customerCount id. The dialog wraps its content, unlike the
     * full-screen locality form.
     */
    private void showUpdateDialog(int position) {
        String zoneName = items.get(position).getNote();
        Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_beat_zone_create);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView title = dialog.findViewById(R.id.tv_confirm_dialog);
        title.setText(R.string.update_zone);

        Button backButton = dialog.findViewById(R.id.btn_ok);
        backButton.setText(R.string.update_);
        Button cancelButton = dialog.findViewById(R.id.btn_cancle);
        ImageView cancelImage = dialog.findViewById(R.id.btn_close_dialog);

        EditText zoneText = dialog.findViewById(R.id.et_enter_zone);
        zoneText.setText(zoneName);
        TextInputLayout zoneTIL = dialog.findViewById(R.id.til_input_zone);

        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FormValidator formValidator = new FormValidator(context);
                // An empty or blank name shows the error on the TextInputLayout, moves focus to
                // the field and saves nothing.
                if (formValidator.isFieldEmpty(zoneText.getText().toString().trim(), R.string.please_enter_zone, zoneTIL)) {
                    requestFocusWithKeyboard(zoneText);
                } else {
                    ArrayList<BeatPlan> list = new ArrayList<>();
                    // Builds a one-item list for setItems: the new name goes into note, and
                    // the row's customerCount is passed through setZoneName to identify the zone.
                    BeatPlan zone = new BeatPlan();
                    zone.setNote(zoneText.getText().toString().trim());
                    zone.setZoneName(items.get(position).getCustomerCount());
                    list.add(zone);

                    database.setItems(list);

                    // A case-insensitive match with the old note means only the letter case
                    // changed, or nothing did, so the duplicate check is skipped; for example,
                    // "east" to "East" closes with the updated toast.
                    if (zoneText.getText().toString().trim().equalsIgnoreCase(items.get(position).getNote())) {
                        database.refreshTable("beat_zone");
                        Toast.makeText(context, R.string.zone_updated, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    } else {
                        // For a real rename, nameExists chooses between the duplicate toast, which
                        // leaves the dialog open, and refresh, toast and close.
                        boolean nameTaken = database.nameExists(zoneText.getText().toString().trim(), "beat_zone");
                        if (nameTaken) {
                            Toast.makeText(context, R.string.zone_exist, Toast.LENGTH_LONG).show();
                        } else {
                            database.refreshTable("beat_zone");
                            Toast.makeText(context, R.string.zone_updated, Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }

                    }
                    // The zone list screen is reopened on every path past validation, whether the
                    // dialog closed or not.
                    helper.openScreen("Beat Zone List", null);
                }
            }
        });

        // The dialog can be dismissed only by the close icon, the cancel button or a completed
        // update.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBindViewHolder(@NonNull ZoneViewHolder holder, int position) {
        // The zone's display name comes from note, not from any zone-named field.
        holder.nameText.setText(items.get(position).getNote());
        Log.d("abzl", "aa_Zone Name" + items.get(position).getNote());
        // Listeners and tags are reapplied on every bind so recycled holders keep routing clicks
        // here.
        setClickListeners(holder);
        attachTags(holder);
    }

    private void setClickListeners(ZoneViewHolder holder) {
        holder.deleteButton.setOnClickListener(this);
        holder.editButton.setOnClickListener(this);
    }

    /**
     * The window's soft-input mode is set to visible only when the view actually takes focus.
     */
    private void requestFocusWithKeyboard(View view) {
        if (view.requestFocus())
            MainActivity.instance.getWindow().
                    setSoftInputMode(WindowManager.LayoutParams.
                            SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Caches the row's name text and edit and delete icons; the other views looked up here are
     * held only in locals.
     */
    public class ZoneViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView deleteButton;
        ImageView editButton;

        public ZoneViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_zone_name);
            TextView textTextView = itemView.findViewById(R.id.tv_no_zone_available);
            editButton = itemView.findViewById(R.id.iv_edit_zone);
            deleteButton = itemView.findViewById(R.id.iv_delete_zone);
            LinearLayout linearLayout = itemView.findViewById(R.id.ll_zone_list);
            View viewLine = itemView.findViewById(R.id.horz_line);
        }
    }

    /**
     * Returns an unshown, non-cancelable confirmation. On confirm it deletes the beat_zone row
     * with zoneID and removes the list item only when exactly one row was affected. zoneName is
     * passed in but the dialog text uses a fixed string.
     */
    private AlertDialog createDeleteDialog(int position, String zoneName, int zoneID) {

        AlertDialog dialog = new AlertDialog.Builder(MainActivity.instance)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setPositiveButton(context.getResources().getString(R.string.delete_), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BeatDatabase beatDatabase = new BeatDatabase(context);
                        long row = beatDatabase.delete("beat_zone", zoneID);
                        Log.d("ab_row", "" + row);
                        // A count of 0 or more than 1 shows the failure toast and leaves the list
                        // as it was.
                        if (row == 1) {
                            Toast.makeText(context, context.getString(R.string.zone_deleted), Toast.LENGTH_LONG).show();
                            removeItem(position);
                        } else {
                            Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();

                        }

                        // The zone list screen is reopened after either outcome.
                        helper.openScreen("Beat Zone List", state);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * position must be a valid index. Items after it are rebound so their positions shift down;
     * removing index 0 of 3 passes start 0 and count 2 to the range call.
     */
    private void removeItem(int position) {

        items.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());

        // The zone list screen is reopened when the last zone is removed.
        if (items.size() == 0) {
            helper.openScreen("Beat Zone List", null);
        }
    }
}
