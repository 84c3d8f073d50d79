/*
 * Shows beat localities as RecyclerView rows, each naming a locality by its BeatPlan zoneCode, and
 * lets a row be edited or deleted. Binding makes the adapter the click listener of each row's edit
 * and delete icons and tags them with their holder, so the shared onClick can recover the row
 * position. Edit opens a full-screen form that saves through BeatDatabase and reopens the locality
 * list screen. Delete asks for confirmation, removes the database row and the list item, then
 * animates the removal. Both dialogs are built on MainActivity.instance, which must be a live
 * activity when a row is clicked.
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
import com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment.SpinnerZone;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class BeatLocalityAdapter extends RecyclerView.Adapter<BeatLocalityAdapter.LocalityViewHolder> implements View.OnClickListener {

    /**
     * Used by the update dialog for the zone-name lookup, the update, the name check and the table
     * refresh; the delete dialog opens its own BeatDatabase.
     */
    private BeatDatabase database;
    private AppUtils helper;
    private Context context;
    /**
     * Read by position in every callback and changed in place by removeItem; it is public, so any
     * outside change needs a matching notify call.
     */
    public ArrayList<BeatPlan> items;
    /**
     * Reassigned each time showUpdateDialog runs and read later by that dialog's update button.
     */
    private SpinnerZone zoneSpinner;
    private Bundle state;

    /**
     * The caller's list is kept by reference, so removals made here are also seen by whoever
     * passed it in.
     */
    public BeatLocalityAdapter(Context context, ArrayList<BeatPlan> items) {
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
        // The holder comes from the tag set in attachTags; without that tag the cast yields null
        // and the next line throws.
        LocalityViewHolder holder = (LocalityViewHolder) v.getTag();
        // The position is read at click time, not captured at bind time, so it already reflects
        // rows removed after this one was bound.
        int position = holder.getPosition();

        switch (id) {
            case R.id.iv_delete_locality:
                CatalogDatabaseHelper db_ = new CatalogDatabaseHelper(context);
                // Both values are unboxed into int parameters of createDeleteDialog, so a null id
                // or sequence throws before the dialog is built.
                Integer localityID = items.get(position).getLocalityId();
                Integer sequence = items.get(position).getSequence();
                AlertDialog deleteDialog = createDeleteDialog(position, localityID, sequence);
                deleteDialog.show();
                break;

            case R.id.iv_edit_locality:
                showUpdateDialog(position);
                break;

        }
    }

    /**
     * Ties both icons back to their holder so the shared onClick can find the row.
     */
    private void attachTags(LocalityViewHolder holder) {
        holder.deleteButton.setTag(holder);
        holder.editButton.setTag(holder);
    }

    @NonNull
    @Override
    public LocalityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is still
        // passed so the row's layout params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_beat_locality_list, parent, false);
        return new LocalityViewHolder(itemView);
    }


    /**
     * Prefills the form from the row at position, mapping zoneCode to locality name, status to
     * city, localityCode to region, areaName to country and areaCode to zip. The save below writes
     * the same mapping back, so the two must change together.
     */
    private void showUpdateDialog(int position) {
        String localityName = items.get(position).getZoneCode();
        String localityCity = items.get(position).getStatus();
        String localityCode = items.get(position).getLocalityCode();
        String localityCountry = items.get(position).getAreaName();
        String localityZip = items.get(position).getAreaCode();

        // The dialog uses MainActivity.instance, not the adapter's context, as its context.
        Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_beat_locality_create);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView title = dialog.findViewById(R.id.tv_confirm_dialog);
        title.setText(R.string.update_locality);

        EditText localityText = dialog.findViewById(R.id.et_enter_locality);
        localityText.setText(localityName);
        TextInputLayout localityTIL = dialog.findViewById(R.id.til_input_locality);

        EditText cityText = dialog.findViewById(R.id.et_locality_city);
        cityText.setText(localityCity);
        EditText regionText = dialog.findViewById(R.id.et_locality_region);
        regionText.setText(localityCode);
        EditText countryText = dialog.findViewById(R.id.et_locality_country);
        countryText.setText(localityCountry);
        EditText zipText = dialog.findViewById(R.id.et_locality_zip);
        zipText.setText(localityZip);



        zoneSpinner = dialog.findViewById(R.id.spinner_zonelist);

        // The row's zone id is kept in customerCount; its name is looked up in beat_zone so the
        // spinner can preselect it. If the lookup returns null or an empty name, the spinner keeps
        // its default selection.
        String aa_ZoneNameSpinner = database.getNameById(items.get(position).getCustomerCount(), "beat_zone");
        if (aa_ZoneNameSpinner != null && !aa_ZoneNameSpinner.equals("")) {
            zoneSpinner.setSelectedPosition(aa_ZoneNameSpinner);
            Log.d("abll", "aa_ZoneNameSpinner " + aa_ZoneNameSpinner);
        }


        Button createButton = dialog.findViewById(R.id.btn_ok);
        createButton.setText(R.string.update_);
        Button cancelButton = dialog.findViewById(R.id.btn_cancle);
        ImageView cancelImage = dialog.findViewById(R.id.btn_close_dialog);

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

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected spinner entry is a BeatPlan; null is reported as no zone having
                // been created yet.
                BeatPlan beatPlan = (BeatPlan) zoneSpinner.getItemAtPosition(zoneSpinner.getSelectedItemPosition());
                if (beatPlan == null) {
                    Toast.makeText(context, context.getString(R.string.please_create_zone), Toast.LENGTH_LONG).show();

                } else if (beatPlan.getNote() != null && !beatPlan.getNote().equals(context.getString(R.string.search_hint_zone))) {
                    // Reached only when the chosen zone's note is non-null and is not the
                    // search-hint text, so the hint entry counts as no selection and falls through
                    // to the select-zone toast.
                    FormValidator formValidator = new FormValidator(context);
                    // The TextInputLayout is passed so the validator can show its error there; an
                    // empty name moves focus to the field and saves nothing.
                    if (formValidator.isFieldEmpty(localityText.getText().toString().trim(), R.string.please_enter_locality, localityTIL)) {
                        requestFocusWithKeyboard(localityText);
                    } else {
                        ArrayList<BeatPlan> list = new ArrayList<>();
                        // Builds a one-item list for setItems. The chosen zone's
                        // customerCount goes into zoneName, and the original localityId identifies
                        // the row to change.
                        BeatPlan locality = new BeatPlan();
                        locality.setZoneName(beatPlan.getCustomerCount());
                        locality.setZoneCode(localityText.getText().toString().trim());
                        locality.setLocalityId(items.get(position).getLocalityId());

                        locality.setStatus(cityText.getText().toString().trim());
                        locality.setLocalityCode(regionText.getText().toString().trim());
                        locality.setAreaName(countryText.getText().toString().trim());
                        locality.setAreaCode(zipText.getText().toString().trim());

                        list.add(locality);

                        database.setItems(list);

                        // A case-insensitive match with the old name means the name is unchanged,
                        // so no duplicate check runs; for example, renaming "Market" to "MARKET"
                        // closes the dialog straight away.
                        if (localityText.getText().toString().trim().equalsIgnoreCase(items.get(position).getZoneCode())) {
                            database.refreshTable("beat_locality");
                            dialog.dismiss();
                        } else {
                            // For a changed name, nameExists chooses between the duplicate toast,
                            // which leaves the dialog open, and the refresh-and-close path.
                            boolean nameTaken = database.nameExists(localityText.getText().toString().trim(), "beat_locality");
                            if (nameTaken) {

                                Toast.makeText(context, R.string.locality_exist, Toast.LENGTH_LONG).show();
                            } else {
                                database.refreshTable("beat_locality");
                                Toast.makeText(context, R.string.locality_updated, Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        }

                        // Every path that passes validation reopens the list screen, including the
                        // duplicate case where the dialog stays open.
                        helper.openScreen("Beat Locality List", null);
                    }
                } else {

                    Toast.makeText(context, R.string.please_select_zone, Toast.LENGTH_LONG).show();
                }
            }
        });


        // The dialog closes only through the close icon, the cancel button or a completed update.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onBindViewHolder(@NonNull LocalityViewHolder holder, int position) {

        // Only the name, held in zoneCode, is shown on the row.
        holder.nameText.setText(items.get(position).getZoneCode());

        // Listeners and tags are set again on every bind, so a recycled holder still routes clicks
        // to this adapter.
        setClickListeners(holder);
        attachTags(holder);
    }

    private void setClickListeners(LocalityViewHolder holder) {
        holder.deleteButton.setOnClickListener(this);
        holder.editButton.setOnClickListener(this);
    }


    /**
     * Keeps the row's name text and edit and delete icons. The other views found here are held
     * only in locals.
     */
    public class LocalityViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView deleteButton;
        ImageView editButton;

        public LocalityViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_locality_name);
            TextView textTextView = itemView.findViewById(R.id.tv_no_locality_available);
            editButton = itemView.findViewById(R.id.iv_edit_locality);
            deleteButton = itemView.findViewById(R.id.iv_delete_locality);
            LinearLayout linearLayout = itemView.findViewById(R.id.ll_locality_list);
            View viewLine = itemView.findViewById(R.id.horz_line);
        }
    }

    /**
     * Builds the confirmation dialog without showing it and makes it non-cancelable. On confirm it
     * deletes the beat_locality row matching id, and removes the item at position only if exactly
     * one row was affected.
     */
    private AlertDialog createDeleteDialog(int position, int id, int intValue) {

        AlertDialog dialog = new AlertDialog.Builder(MainActivity.instance)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setPositiveButton(context.getResources().getString(R.string.delete_), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BeatDatabase beatDatabase = new BeatDatabase(context);
                        // Any count other than 1, including 0 for an id that no longer exists, is
                        // reported as a failure and leaves the list unchanged.
                        long row = beatDatabase.delete("beat_locality", id);
                        Log.d("abll", "ab_row " + row);
                        if (row == 1) {
                            Toast.makeText(context, context.getString(R.string.locality_deleted), Toast.LENGTH_LONG).show();
                            removeItem(position);
                        } else {
                            Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();

                        }

                        // The list screen is reopened whether or not the delete succeeded.
                        helper.openScreen("Beat Locality List", state);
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
     * The activity window's soft-input mode is set to the visible state only when the view actually
     * takes focus.
     */
    private void requestFocusWithKeyboard(View view) {
        if (view.requestFocus())
            MainActivity.instance.getWindow().
                    setSoftInputMode(WindowManager.LayoutParams.
                            SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * position must be a valid index into items. After the item is removed, items from position
     * onward are rebound so their positions shift down. For example, removing index 2 of 5 leaves
     * 4 items, and the range call passes start 2 and count 4.
     */
    private void removeItem(int position) {

        items.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());

        // Once the last row is removed, the locality list screen is reopened.
        if (items.size() == 0) {
            helper.openScreen("Beat Locality List", null);
        }


    }

}
