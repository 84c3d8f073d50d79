/*
 * Shows each Bluetooth device of a list as one row holding its name, and passes a tap on a row to
 * the given ItemClickListener together with that row's adapter position. The adapter keeps the
 * list it was given rather than a copy, so a caller that changes that list must then call the
 * matching notify method. Each view holder keeps its own reference to the listener and registers
 * as the click handler of its row layout.
 */
package app.catalog.adapter3;

import android.bluetooth.BluetoothDevice;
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

@SuppressWarnings("unchecked")
public class BluetoothListAdapter extends RecyclerView.Adapter<BluetoothListAdapter.BluetoothViewHolder> {

    /**
     * The caller's list itself; its size is the row count.
     */
    private ArrayList<BluetoothDevice> devices;
    private ItemClickListener listener;

    public BluetoothListAdapter(Context context, ArrayList<BluetoothDevice> items, ItemClickListener itemClickListener) {
        devices=items;
        listener=itemClickListener;
        new AppUtils(context);
    }

    @Override
    public void onBindViewHolder(BluetoothViewHolder holder, final int position) {
        holder.nameView.setText(devices.get(position).getName());
        setHolderTag(holder);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public BluetoothViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bluetooth_list, parent, false);
        return new BluetoothViewHolder(view, listener);
    }

    private void setHolderTag(BluetoothViewHolder holder){
        // Tags the row layout with its holder, so code that only has the view can reach the
        // holder.
        holder.itemLayout.setTag(holder);
    }

    /**
     * Represents view holder for each Bluetooth device row.
     */
    public class BluetoothViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // Set views objects here
        TextView nameView;
        LinearLayout itemLayout;
        ItemClickListener listener;

        public BluetoothViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);

            //Get view objects here
            nameView = itemView.findViewById(R.id.bluetooth_list);
            itemLayout = itemView.findViewById(R.id.ll_blueTooth);

            listener=itemClickListener;
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // While the row has no current position, for example during its removal,
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1), and that value reaches the
            // listener unchanged.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
