/*
 * Shows vendor Listings as rows, with the code as the vendor's name and the name field as its
 * city. The adapter keeps two lists: vendors is what is shown, and allVendors is the full set used
 * as the source for filterVendors. Edit and name taps put the Listing in DataSourceHolder and open
 * another screen through AppUtils. Delete asks for confirmation, calls
 * VendorRepository.deleteVendor and removes the row from both lists. A long press turns on
 * selection mode, where checkboxes update selectedIds and each Listing's available flag. The
 * adapter also reads and changes static views owned by VendorListFragment.
 */
package app.ui.adapter2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.data2.DataSourceHolder;
import app.data.cache.model.Listing;
import shared.modules.catalog.app.vendor.repository.VendorRepository;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorListFragment;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class VendorAdapter extends RecyclerView.Adapter<VendorAdapter.VendorViewHolder> implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {

    /**
     * Always a list built here by setVendors, so clearing it in filterVendors leaves the caller's
     * list and allVendors untouched.
     */
    public ArrayList<Listing> vendors;
    /**
     * The full list that filtering reads from. It is locked on itself where the filter thread
     * copies it and where removeVendorAt removes from it on the UI thread.
     */
    public ArrayList<Listing> allVendors;
    /**
     * Row ids of the checked vendors, kept free of duplicates by onCheckedChanged.
     */
    public ArrayList<Integer> selectedIds;
    private AppUtils navigator;
    private VendorRepository repository;
    private Context context;
    /**
     * Turned on by a long press; while set, bindRow shows each row's checkbox.
     */
    public boolean selectionMode = false;
    /**
     * While true, bindRow hides checkboxes and resets VendorListFragment's delete-all bar and
     * select-all box.
     */
    public boolean selectAllChecked = false;

    public VendorAdapter(Context context, ArrayList<Listing> vendors) {
        super();
        this.context = context;
        setVendors(vendors);
        allVendors = new ArrayList<>();
        // The two lists are separate but hold the same Listing objects, so a setAvailable call
        // through one list is seen through the other.
        allVendors.addAll(vendors);
        selectedIds = new ArrayList<>();
        // Needs context, so it must run after context is assigned above.
        initHelpers();
    }

    @Override
    public int getItemCount() {
        return vendors.size();
    }

    @NonNull
    @Override
    public VendorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_vendor, viewGroup, false);
        return new VendorViewHolder(view);
    }

    public void setVendors(ArrayList<Listing> vendors) {
        this.vendors = new ArrayList<>();
        this.vendors.addAll(vendors);
    }

    private void tagViews(VendorViewHolder holder) {
        holder.deleteButton.setTag(holder);
        holder.editButton.setTag(holder);
        holder.nameView.setTag(holder);
        holder.rowLayout.setTag(holder);
        holder.checkBox.setTag(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull VendorViewHolder holder, int position) {
        bindRow(position, holder);
    }

    private void bindRow(int position, VendorViewHolder holder) {
        // Only the first row shows the header and divider. While the delete-all bar is visible,
        // the header appears only when selectAllChecked is set.
        if (position == 0) {
            if (VendorListFragment.deleteAllLayout.getVisibility() == View.VISIBLE) {
                if (!selectAllChecked) {
                    holder.headerLayout.setVisibility(View.GONE);
                } else {
                    holder.headerLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.headerLayout.setVisibility(View.VISIBLE);
            }
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
        // The vendor's name lives in code and its city in name, as Listing's vendor accessors read
        // them.
        holder.nameView.setText(vendors.get(position).getCode());

        // Listing.setName clears only a real null, not the text "null", so that text is checked
        // here as well.
        if ((vendors.get(position).getName() != null) && (!vendors.get(position).getName().equals("") &&
                !vendors.get(position).getName().equals("null"))) {
            holder.cityView.setText(vendors.get(position).getName());
        } else {
            holder.cityView.setText("");
        }
        // Tags and listeners are set again on every bind because holders are reused for other
        // positions.
        this.tagViews(holder);
        this.attachListeners(holder);
        if (!selectAllChecked) {
            if (selectionMode) {
                // The box is restored from the Listing's flag. Because the listener is already
                // attached, a change of state here also runs onCheckedChanged.
                if (vendors.get(position).getAvailable() != null) {
                    if (vendors.get(position).getAvailable()) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);

            }
        } else {
            // In the select-all state every bound row hides its box, and the fragment's bar and
            // select-all box are reset.
            holder.checkBox.setVisibility(View.GONE);
            VendorListFragment.deleteAllLayout.setVisibility(View.GONE);
            VendorListFragment.selectAllCheckBox.setChecked(false);
        }

    }

    private void attachListeners(VendorViewHolder holder) {
        holder.deleteButton.setOnClickListener(this);
        holder.editButton.setOnClickListener(this);
        holder.nameView.setOnClickListener(this);
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.rowLayout.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        VendorViewHolder holder = (VendorViewHolder) view.getTag();
        // The holder's adapter position when clicked picks the Listing for whichever button was
        // hit.
        int position = holder.getPosition();
        switch (viewId) {
            case R.id.edit_vendor_name:
                // DataSourceHolder carries the Listing to the next screen, which is opened by
                // title with the flag "Update".
                DataSourceHolder.getInstance().setDataSource(vendors.get(position));
                Bundle bundle = new Bundle();
                bundle.putString("flag", "Update");
                navigator.openScreen("Add New Vendor", bundle);
                break;
            case R.id.delete_vendor_name:
                // The row id and position are captured now and used later, when the user confirms
                // the dialog.
                AlertDialog dialog = buildDeleteDialog(vendors.get(position).getCode(),
                        vendors.get(position).getRowId(), position);
                dialog.show();
                break;
            case R.id.vendorName:
                DataSourceHolder.getInstance().setDataSource(vendors.get(position));
                Bundle bundle1 = new Bundle();
                bundle1.putString("flag", "Update");
                bundle1.putInt("id", vendors.get(position).getRowId());
                AppUtils appUtils = new AppUtils(context);
                appUtils.openScreen("Vendor Detail", bundle1);
                break;
        }
    }

    private void initHelpers() {
        this.navigator = new AppUtils(context);
        this.repository = new VendorRepository(context);
    }

    private androidx.appcompat.app.AlertDialog buildDeleteDialog(String name, final Integer id, final int position) {
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(context).setMessage(
                context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(R.drawable.delete_1)
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getProfile never returns null: it gives a new Profile with id 0 when
                        // none is set. So profileId ends up 0 for a listing without a profile.
                        Integer profileId = 0;
                        if (vendors.get(position).getProfile() != null) {
                            profileId = vendors.get(position).getProfile().getProfileId();
                        }
                        long result = repository.deleteVendor(id, profileId);
                        Log.d("deleteProductConfi", "result" + result);
                        // Only a result above zero counts as a deletion; otherwise the row stays
                        // and a failure message is shown.
                        if (result > 0) {
                            Toast.makeText(context, context.getString(R.string.vendor_deleted), Toast.LENGTH_LONG).show();
                            removeVendorAt(position);
                        } else {
                            Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void removeVendorAt(int position) {
        // The removed object is kept so it can be found in allVendors. Listing defines no equals,
        // so removal there matches this exact object.
        Listing removed = vendors.remove(position);
        VendorListFragment.useSelectedVendors = false; // the reopened list is read from storage, not the sorted snapshot
        notifyItemRemoved(position);
        // Rows from position onward are rebound so their stored positions shift. When row 0 is
        // deleted, the new first row also gets its header and divider back.
        notifyItemRangeChanged(position, vendors.size());
        // The full list may be ordered differently from the filtered one, so remove by item
        synchronized (allVendors) {
            allVendors.remove(removed);
        }
        // When the last shown vendor is deleted, the Vendor List screen is opened again.
        if (vendors.size() == 0) {
            this.navigator.openScreen("Vendor List", null);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        VendorViewHolder holder = (VendorViewHolder) view.getTag();
        // Shows the fragment's delete-all bar and turns on selection mode. notifyDataSetChanged
        // then rebinds every row so their checkboxes appear. Returning false reports the long
        // press as not consumed.
        VendorListFragment.deleteAllLayout.setVisibility(View.VISIBLE);
        VendorListFragment.selectAllCheckBox.setChecked(false);
        holder.headerLayout.setVisibility(View.GONE);
        selectionMode = true;
        notifyDataSetChanged();
        return false;
    }


    /**
     * The matches are gathered on a worker thread; the UI thread puts them in the list right before
     * notifying, so a layout pass never reads a list that is partly filled.
     */
    public void filterVendors(final String value) {
        // The search runs on AppUtils.FILTER_THREAD rather than the UI thread.
        AppUtils.FILTER_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Listing> found = new ArrayList<>();
                final ArrayList<Listing> source;
                synchronized (allVendors) {
                    // Copies the list under its lock, so a removal on the UI thread cannot change
                    // it during the loop.
                    source = new ArrayList<>(allVendors);
                }
                // An empty or null value brings back every vendor.
                if (TextUtils.isEmpty(value)) {
                    found.addAll(source);
                } else {
                    for (Listing vendor : source) {
                        // A vendor matches when its trimmed, lower-cased code or name contains the
                        // lower-cased value. For example, "Ab" matches the code " abc ". The
                        // search value itself is not trimmed.
                        if (vendor.getCode() != null && vendor.getName() != null) {
                            if(vendor.getCode().trim().toLowerCase().contains(value.toLowerCase()) ||
                                    vendor.getName().trim().toLowerCase().contains(value.toLowerCase())) {
                                found.add(vendor);
                            }
                        }
                    }
                }
                // Results are posted through MainActivity.instance, so that activity must exist
                // while filtering runs.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VendorAdapter.this.vendors.clear();
                        VendorAdapter.this.vendors.addAll(found);
                        notifyDataSetChanged();
                        // The label is released when the vendor list's view is destroyed.
                        if (VendorListFragment.noVendorFoundText == null) {
                            return;
                        }
                        if (VendorAdapter.this.vendors.size() == 0) {
                            VendorListFragment.noVendorFoundText.setVisibility(View.VISIBLE);
                        } else {
                            VendorListFragment.noVendorFoundText.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.getId();
        VendorViewHolder holder = (VendorViewHolder) buttonView.getTag();
        int position = holder.getPosition();
        if (isChecked) {
            // On check, the row id is added only when it is not already present, which keeps
            // selectedIds free of duplicates. The Listing is marked available in every case.
            if (selectedIds == null || selectedIds.contains(vendors.get(position).getRowId())) {
                if (selectedIds == null) {
                    selectedIds = new ArrayList<>();
                    selectedIds.add(vendors.get(position).getRowId());
                }
                vendors.get(position).setAvailable(true);
            } else {
                selectedIds.add(vendors.get(position).getRowId());
                vendors.get(position).setAvailable(true);
            }
        } else {
            if (selectedIds != null && selectedIds.contains(vendors.get(position).getRowId())) {
                // The id's index is looked up first so that remove(int) removes by index. Passing
                // the id to remove would be read as an index, not as the value.
                int index = selectedIds.indexOf(vendors.get(position).getRowId());
                selectedIds.remove(index);
            }
            // Unchecking always clears the flag, even when the id was not in selectedIds.
            vendors.get(position).setAvailable(false);
        }
    }

    /**
     * Holds the views for one vendor row; bindRow and the click handlers use it to reach them.
     */
    public class VendorViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView cityView;
        private ImageView editButton;
        private ImageView deleteButton;
        public LinearLayout headerLayout;
        private RelativeLayout rowLayout;
        private View divider;
        private CheckBox checkBox;

        public VendorViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.vendorName);
            cityView = view.findViewById(R.id.vendor_cityName);
            editButton = view.findViewById(R.id.edit_vendor_name);
            deleteButton = view.findViewById(R.id.delete_vendor_name);
            headerLayout = view.findViewById(R.id.header_layout_vendor);
            rowLayout = view.findViewById(R.id.rl_vendor_layout);
            divider = view.findViewById(R.id.horz_line);
            checkBox = view.findViewById(R.id.checkbox_delete_vendor);
        }
    }
}
