/*
 * Shows manual product commissions in a list that supports text filtering and a long-press
 * selection mode for bulk deletion. The adapter keeps two lists: allItems holds every commission,
 * and items holds what is currently shown, which filterItems rebuilds on a background thread.
 * Checkbox changes record each item's version in checkedIds and mirror the choice with setActive,
 * and onBindViewHolder reads that flag back to restore the checkbox. The adapter also shares state
 * with CommissionManualFragment through that class's static delete bar, select-all checkbox and
 * showAll flag.
 */
package app.commission.adapter;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.order.shipping.AccountProfile;

import com.elveren.advance_product_catalog.Core.Commission.View.Fragment.CommissionManualFragment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class ManualCommissionAdapter extends RecyclerView.Adapter<ManualCommissionAdapter.ManualCommissionViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The list currently shown; filterItems clears and refills it in place, so holder positions
     * index this list, not allItems.
     */
    public ArrayList<AccountProfile> items;
    /**
     * The full, unfiltered set, kept as a separate list so that clearing items during a filter
     * does not empty it.
     */
    public ArrayList<AccountProfile> allItems = new ArrayList<>();
    /**
     * Set by a long press; while true and not filtering, each row shows a checkbox.
     */
    public boolean selectionMode = false;
    public boolean filtering = false;
    /**
     * Versions of checked items as returned by getVersion; a value appears only once because
     * onCheckedChanged adds only versions that are absent.
     */
    public ArrayList<Integer> checkedIds;
    private DateRangeHelper utils;

    public ManualCommissionAdapter(Context ctx, ArrayList<AccountProfile> items) {
        this.utils = new DateRangeHelper(ctx);
        this.checkedIds = new ArrayList<>();
        replaceItems(items);
    }

    /**
     * Copies the input into two new lists, so later changes to the caller's list or to items do
     * not reach allItems.
     */
    private void replaceItems(ArrayList<AccountProfile> newItems) {
        items = new ArrayList<>();
        items.addAll(newItems);
        allItems = new ArrayList<>();
        allItems.addAll(newItems);
    }

    /**
     * Stores the holder as the tag of each listened-to view so the shared listeners can recover
     * the row position from the view alone.
     */
    private void tagViews(ManualCommissionViewHolder viewHolder) {
        viewHolder.editButton.setTag(viewHolder);
        viewHolder.typeView.setTag(viewHolder);
        viewHolder.layout.setTag(viewHolder);
        viewHolder.checkBox.setTag(viewHolder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int action_id = compoundButton.getId();
        ManualCommissionViewHolder manualCommissionViewHolder = (ManualCommissionViewHolder) compoundButton.getTag();
        int position = manualCommissionViewHolder.getPosition();

        if (isChecked) {
            if (checkedIds != null && !checkedIds.contains(items.get(position).getVersion())) {
                checkedIds.add(items.get(position).getVersion());
                items.get(position).setActive(true);
            } else {
                // A null list is recreated here before the version is recorded.
                if (checkedIds == null) {
                    this.checkedIds = new ArrayList<>();
                    checkedIds.add(items.get(position).getVersion());
                    items.get(position).setActive(true);
                } else {
                    items.get(position).setActive(true);
                }
            }
        } else {
            if (checkedIds != null && checkedIds.contains(items.get(position).getVersion())) {
                // indexOf yields an int, so remove(int) deletes by position rather than by value.
                int deletePosition = checkedIds.indexOf(items.get(position).getVersion());
                checkedIds.remove(deletePosition);
            }
            items.get(position).setActive(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        ManualCommissionViewHolder holder = (ManualCommissionViewHolder) view.getTag();
        int position = holder.getPosition();

        if (id == R.id.iv_comm_detail_manual) {
            // Sets the fragment's static flag before the edit screen opens.
            CommissionManualFragment.showAll = true;
            // Packs the row in update mode: label as name, suffix as code, code as type, width as
            // value and version as id, the same fields the row displays.
            Bundle data = new Bundle();
            data.putString("flag", "update");
            data.putString("name", items.get(position).getLabel());
            data.putString("code", items.get(position).getSuffix());
            data.putString("type", items.get(position).getCode());
            data.putString("value", String.valueOf(items.get(position).getWidth()));
            data.putInt("id", items.get(position).getVersion());
            utils.openScreen("Add Product commission", data);
        }
    }

    @Override
    public ManualCommissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_commission_manual, parent, false);
        return new ManualCommissionViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ManualCommissionViewHolder holder, int position) {

        // Only the first row carries the column header. It is hidden while the bulk delete bar is
        // visible, unless filtering, in which case the filtering branch below hides the bar.
        if (position == 0) {
            if (CommissionManualFragment.deleteAllLayout.getVisibility() == View.VISIBLE) {
                if (!filtering) {
                    holder.headerLayout.setVisibility(View.GONE);
                } else {
                    holder.headerLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.headerLayout.setVisibility(View.VISIBLE);
            }
            holder.headerLine.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.headerLine.setVisibility(View.GONE);
        }

        holder.nameView.setText(items.get(position).getLabel());
        holder.codeView.setText(String.valueOf(items.get(position).getSuffix()));
        holder.typeView.setText(items.get(position).getCode());
        // A width of zero shows an empty value cell rather than a formatted zero.
        if (items.get(position).getWidth() == 0) {
            holder.valueView.setText("");
        } else {
            holder.valueView.setText(utils.formatPrice(String.valueOf(items.get(position).getWidth())));
        }
        tagViews(holder);
        bindClickListeners(holder);
        // A long press on any row enters selection mode, shows the bulk delete bar, unchecks
        // select-all and rebinds every row so checkboxes appear. Returning false leaves the event
        // unconsumed.
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                selectionMode = true;
                CommissionManualFragment.deleteAllLayout.setVisibility(View.VISIBLE);
                CommissionManualFragment.selectAllCheckBox.setChecked(false);
                holder.headerLayout.setVisibility(View.GONE);
                notifyDataSetChanged();
                return false;
            }
        });

        // Checkbox state is set on every bind from the item's active flag, with null treated as
        // unchecked, so a recycled holder does not keep the previous row's check.
        if (!filtering) {
            if (selectionMode) {
                if (items.get(position).getActive() != null) {
                    if (items.get(position).getActive())
                        holder.checkBox.setChecked(true);
                    else
                        holder.checkBox.setChecked(false);

                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // Filtering hides checkboxes and the bulk delete bar, leaving selection mode; select-all
            // keeps its state, as its listener rebinds the list.
            CommissionManualFragment.deleteAllLayout.setVisibility(View.GONE);
        }
        // The listener is attached at the end of binding; the tag set by tagViews lets the
        // callback find the row.
        holder.checkBox.setOnCheckedChangeListener(this);
    }

    private void bindClickListeners(ManualCommissionViewHolder holder) {
        holder.editButton.setOnClickListener(this);
        holder.typeView.setOnClickListener(this);
    }

    /**
     * Filters on the background thread and posts the refresh to the UI thread; an empty query
     * restores every item.
     */
    public void filterItems(final String query) {
        // Matching runs on the shared filter executor; only the swap into items runs on the UI
        // thread through MainActivity.instance, because the RecyclerView must be notified there.
        AppUtils.FILTER_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<AccountProfile> found = new ArrayList<>();
                if (TextUtils.isEmpty(query)) {
                    found.addAll(allItems);
                } else {
                    for (AccountProfile item : allItems) {
                        // Case-insensitive substring match on the trimmed label or suffix; the
                        // query itself is not trimmed. Example: query "Ab" matches label " Cable "
                        // because "cable" contains "ab", while " ab" would not match it.
                        if (item.getLabel().trim().toLowerCase().contains(query.toLowerCase())||item.getLabel().trim().toLowerCase().equals(query.toLowerCase())
                                || item.getSuffix().trim().toLowerCase().equals(query.toLowerCase()) || item.getSuffix().trim().toLowerCase().contains(query.toLowerCase())) {
                            found.add(item);
                        }
                    }
                }
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        items.addAll(found);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public class ManualCommissionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, typeView, valueView, codeView;
        ImageButton editButton;
        LinearLayout headerLayout;
        View headerLine;
        CheckBox checkBox;
        LinearLayout layout;

        public ManualCommissionViewHolder(View itemView) {
            super(itemView);

            this.editButton = itemView.findViewById(R.id.iv_comm_detail_manual);
            this.nameView = itemView.findViewById(R.id.name);
            this.typeView = itemView.findViewById(R.id.type);
            this.valueView = itemView.findViewById(R.id.value);
            this.codeView = itemView.findViewById(R.id.code);
            headerLayout = itemView.findViewById(R.id.ll_header_layout);
            headerLine = itemView.findViewById(R.id.horz_line1);
            checkBox = itemView.findViewById(R.id.checkbox_delete_commissionList);
            layout = itemView.findViewById(R.id.ll_commission_layout);
        }
    }
}
