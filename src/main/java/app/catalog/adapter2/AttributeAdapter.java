/*
 * Shows a list of ItemDetail entries in a RecyclerView that mixes section headers with attribute
 * rows, and handles edit and delete taps on those rows. Each entry's enabled flag picks its view
 * type. That type decides which layout onCreateViewHolder inflates and which holder
 * onBindViewHolder fills. Clickable row views carry their holder as a tag and this adapter as
 * their listener, so onClick can recover the row position from the tapped view. Editing opens
 * another screen with the entry's quantity as its id; deleting goes through a confirmation dialog
 * that removes the record through CustomerSyncManager before dropping the row.
 */
package app.catalog.adapter2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model.CategoryInfo;
import app.catalog.model.ItemDetail;
import app.customer.sync.CustomerSyncManager;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class AttributeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Used only by the delete dialog, first to delete the attribute record and then to look up and
     * remove the CategoryInfo rows tied to the attribute's SKU.
     */
    private CustomerSyncManager database;
    private Context c;
    /**
     * The adapter's own copy of the list, so removing a row after a delete leaves the caller's
     * list unchanged; headers and attribute rows share it by position.
     */
    private ArrayList<ItemDetail> items;
    private AppUtils navigator;

    /**
     * Holder for non-header entries; its edit, delete and name views each get this holder as their
     * tag so onClick can find the position.
     */
    public class AttributeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        TextView name, attrSortOrder;
        ImageView editAttribute, deleteAttribute;

        public AttributeViewHolder(View view) {
            super(view);
            linearLayout =  (LinearLayout) view.findViewById(R.id.linearLayout);
            name = (TextView) view.findViewById(R.id.attribute_name);
            attrSortOrder = (TextView) view.findViewById(R.id.attribute_sort_order);
            editAttribute = (ImageView) view.findViewById(R.id.edit_attribute);
            deleteAttribute = (ImageView) view.findViewById(R.id.delete_attribute);

        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView headerName;
        CardView headerCategory;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerCategory = (CardView) itemView.findViewById(R.id.category_section);
            headerName = (TextView) itemView.findViewById(R.id.product_category_name);
        }
    }

    public AttributeAdapter(Context context, ArrayList<ItemDetail> items) {
        this.c = context;
        navigator = new AppUtils(c);
        database = new CustomerSyncManager(context);
        this.items = new ArrayList<>();
        this.items.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // View type 0 is a section header, 1 is an attribute row.
    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder type follows getItemViewType for this position, so an AttributeViewHolder
        // here means the entry's enabled flag is false.
        if (holder instanceof AttributeViewHolder) {
            AttributeViewHolder viewHolder = (AttributeViewHolder) holder;

            viewHolder.linearLayout.setTag(holder);
            viewHolder.linearLayout.setOnClickListener(this);

            // A literal "null" string is treated the same as a missing SKU; in both cases the name
            // text is cleared.
            if (items.get(position).getSku() != null && !items.get(position).getSku().equals("null")) {
                viewHolder.name.setText(items.get(position).getSku());
            } else {
                viewHolder.name.setText("");
            }

            viewHolder.attrSortOrder.setText(String.valueOf(items.get(position).getPriority()));

            // Edit is shown on every attribute row, delete only when the title is exactly "user";
            // for any other title, null included, the delete icon is INVISIBLE and still takes up
            // its space.
            if (items.get(position).getTitle() != null && items.get(position).getTitle().equals("user")) {
                viewHolder.editAttribute.setVisibility(View.VISIBLE);
                viewHolder.deleteAttribute.setVisibility(View.VISIBLE);

            } else {
                viewHolder.editAttribute.setVisibility(View.VISIBLE);
                viewHolder.deleteAttribute.setVisibility(View.INVISIBLE);
            }
            // Each clickable view needs its holder tag, because onClick casts v.getTag() to
            // AttributeViewHolder.
            setTags(viewHolder);
            setClickListeners(viewHolder);
        } else {

            HeaderViewHolder header = (HeaderViewHolder) holder;

            header.headerCategory.setVisibility(View.VISIBLE);
            header.headerName.setText(items.get(position).getDescription());

        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        AttributeViewHolder holder = (AttributeViewHolder) v.getTag();
        // The position is read from the holder at click time rather than captured at bind time.
        final int position = holder.getPosition();
        switch (id) {
            // Taps on the name reach this listener but do nothing.
            case R.id.attribute_name:
                break;
            
            case R.id.edit_attribute:

                Bundle edit_bundle = new Bundle();
                edit_bundle.putString("flag", "update");
                // The entry's quantity is passed as the record id; the delete dialog uses the same
                // value as the key for deleteMasterAttribute.
                edit_bundle.putInt("id", items.get(position).getQuantity());
                navigator.openScreen("Add New Attribute", edit_bundle);
                break;
            case R.id.delete_attribute:
                AlertDialog alertDialog = createDeleteDialog(position);
                alertDialog.show();
                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder itemViewHolder = null;
        View itemView;

        // Type 1 gets the attribute row layout; every other type, 0 from getItemViewType, gets the
        // header layout.
        if (viewType == 1) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_master_attribute, viewGroup, false);
            itemViewHolder = new AttributeViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header_category, viewGroup, false);
            itemViewHolder = new HeaderViewHolder(itemView);
        }

        return itemViewHolder;
    }


    private void setClickListeners(AttributeViewHolder view) {
        view.deleteAttribute.setOnClickListener(this);
        view.editAttribute.setOnClickListener(this);
        view.name.setOnClickListener(this);
    }

    private void setTags(AttributeViewHolder view) {
        view.deleteAttribute.setTag(view);
        view.editAttribute.setTag(view);
        view.name.setTag(view);
    }

    /**
     * Builds the confirmation dialog for the row at position but does not show it;
     * setCancelable(false) and setCanceledOnTouchOutside(false) leave the two buttons as the only
     * way to close it.
     */
    private AlertDialog createDeleteDialog(final int position) {
        AlertDialog alertdialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(c)
                .setMessage(c.getResources().getString(R.string.dialog_delete_text))
                .setIcon(c.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(c.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // deleteMasterAttribute deletes the row and returns the count; only a count of exactly 1
                        // goes on to removeAllById and the list update, any other count shows the failure message.
                        int count = database.deleteMasterAttribute(items.get(position).getQuantity());
                        // The SKU is read before the row is removed because it keys the
                        // CategoryInfo lookup below.
                        final String name = items.get(position).getSku();
                        if (count == 1) {
                            ArrayList<CategoryInfo> categories = database.loadCustomersByName(name);
                            database.removeAllById(categories);

                            Toast.makeText(c, c.getString(R.string.attribute_deleted), Toast.LENGTH_LONG).show();
                            // Example: deleting position 2 of 5 leaves 4 items;
                            // notifyItemRemoved(2) animates the gap and notifyItemRangeChanged(2,
                            // 4) rebinds from position 2 onward so the later rows pick up their
                            // new positions.
                            items.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, items.size());
                            AppUtils navigator = new AppUtils(c);
                            navigator.openScreen("Master Attribute", null);
                        } else {
                            Toast.makeText(c, c.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(c.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertdialog = builder.create();
        alertdialog.setCancelable(false);
        alertdialog.setCanceledOnTouchOutside(false);
        return alertdialog;
    }

    /**
     * The entry's enabled flag marks it as a section header; the adapter uses the flag for nothing
     * else.
     */
    private boolean isHeader(int position) {
        return items.get(position).getEnabled() ? true : false;
    }
}
