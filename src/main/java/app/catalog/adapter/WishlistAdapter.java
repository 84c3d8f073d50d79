/*
 * Shows a list of FlaggedRecord names in a RecyclerView, one text row per record, and passes taps
 * on a name to the supplied ItemClickListener along with the row's adapter position. The
 * constructor keeps the caller's list as the displayed list and fills two separate lists with the
 * same records. Rows are counted and bound only from the caller's list, so changes the caller
 * makes to that list appear once it notifies the adapter.
 */
package app.catalog.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import app.order.shipping.FlaggedRecord;
import app.sheets.sync2.SheetSyncManager;

public class WishlistAdapter extends RecyclerView.Adapter<WishlistAdapter.WishlistViewHolder> {

    /**
     * items is the caller's own list and drives getItemCount and binding. filteredItems and
     * allItems are new lists holding the same records as of construction, so later changes to
     * items do not reach them.
     */
    public ArrayList<FlaggedRecord> items,filteredItems,allItems;

    private ItemClickListener listener;


    public class WishlistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView nameView;
        ItemClickListener listener;
        public WishlistViewHolder(View view, final ItemClickListener listener)
        {
            super(view);

            this.nameView = (TextView) view.findViewById(R.id.tv_wihslist_Name);
            LinearLayout wihslistHeadr = (LinearLayout) view.findViewById(R.id.header_layout_);
            this.listener = listener;

            nameView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being
            // removed or is not yet laid out, and the listener receives that value unchanged.
            this.listener.onItemClick(view, getAdapterPosition());
        }
    }

    public WishlistAdapter(Context context, ArrayList<FlaggedRecord> items,final Dialog dialog, ItemClickListener listener)
    {

        this.items=items;
        copyItems(items);
        filteredItems=new ArrayList<>();
        filteredItems.addAll(items);
        // The SheetSyncManager and AppUtils objects are dropped right away; only their
        // constructors run with this context.
        new SheetSyncManager(context);
        new AppUtils(context);
        this.listener = listener;
    }
    private void copyItems(ArrayList<FlaggedRecord> items)
    {
        // A failure while copying is printed and swallowed, which leaves allItems as the empty
        // list created just before.
        try {
            this.allItems = new ArrayList<>();
            this.allItems.addAll(items);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public WishlistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_add_product_to_wishlist,parent,false);
        return new WishlistViewHolder(v,listener);
    }

    @Override
    public void onBindViewHolder(final WishlistViewHolder holder, int position) {
        // The name text comes from items at the given position. The holder is also stored as the
        // TextView's tag.
        holder.nameView.setTag(holder);
        holder.nameView.setClickable(true);
        holder.nameView.setText(items.get(position).getName());

    }

}
