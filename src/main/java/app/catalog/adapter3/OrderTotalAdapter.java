/*
 * Shows a list of key and value text pairs from Attachment items, one pair per row, and forwards a
 * tap on a row to the given ItemClickListener with that row's adapter position. The list is public
 * and held by reference, so a caller may change it directly but must then notify the adapter.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.Attachment;
import app.data.DataGateway;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

@SuppressWarnings("unchecked")

public class OrderTotalAdapter extends RecyclerView.Adapter<OrderTotalAdapter.OrderTotalViewHolder> {

    public ArrayList<Attachment> items;
    ItemClickListener listener;

    public OrderTotalAdapter(Context context, ArrayList<Attachment> list, ItemClickListener itemClickListener) {
        listener=itemClickListener;
        items=list;
        new AppUtils(MainActivity.instance);
        new CartSyncManager(MainActivity.instance);

        new DataGateway(MainActivity.instance);
    }

    @Override
    public void onBindViewHolder(OrderTotalViewHolder holder, final int position) {
        // Key and value are set on every bind and replace whatever a recycled holder showed
        // before.
        holder.keyView.setText(items.get(position).getKey());
        holder.valueView.setText(items.get(position).getValue());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public OrderTotalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_total, parent, false);
        return new OrderTotalViewHolder(view, listener);
    }

    /**
     * Holds one row's two text views and acts as the click handler for its own row.
     */
    public class OrderTotalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // Set views objects here
        TextView keyView, valueView;
        LinearLayout rowLayout;
        ItemClickListener listener;

        public OrderTotalViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);

            //Get view objects here
            keyView = itemView.findViewById(R.id.order_total_key);
            valueView = itemView.findViewById(R.id.order_total_value);
            rowLayout = itemView.findViewById(R.id.ll_order_total_view);
            // Only the row layout is clickable; each holder keeps its own reference to the
            // listener passed in from onCreateViewHolder.
            rowLayout.setOnClickListener(this);

            listener=itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // While the row has no current position, for example during its removal,
            // getAdapterPosition gives NO_POSITION (-1), and the listener receives that value.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
