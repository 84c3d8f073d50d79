/*
 * Shows order-total lines in a RecyclerView, one OptionItem per row, with a title and a price
 * built from a currency symbol and the formatted subtitle. The currency symbol comes from a
 * TaxClass settings object that each new view holder fetches from DataGateway into the adapter's
 * shared field. onBindViewHolder therefore depends on at least one holder having been created
 * first, which RecyclerView does before binding. Taps on a row are passed to the ItemClickListener
 * with the row's adapter position.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.OptionItem;
import app.data.DataGateway;
import app.data.product.TaxClass;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class OrderTotalDetailAdapter extends RecyclerView.Adapter<OrderTotalDetailAdapter.OrderTotalDetailViewHolder> {

    private AppUtils formatter;
    private ItemClickListener listener;
    public ArrayList<OptionItem> items;
    private DataGateway dataSource;


    public OrderTotalDetailAdapter(Context context, ArrayList<OptionItem> optionItems,ItemClickListener clickListener) {
        listener = clickListener;
        items = optionItems;
        // Helpers are built from MainActivity.instance, so that activity must have set its
        // instance before this adapter is made.
        formatter=new AppUtils(MainActivity.instance);
        new CartSyncManager(MainActivity.instance);
        dataSource=new DataGateway(MainActivity.instance);
    }

    @Override
    public int getItemCount() {
       // An empty list gives 0, the same as items.size() would.
       if (items.size()>0){
           return items.size();
       }else
           return 0;
    }

    @Override
    public OrderTotalDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_total_detail, parent, false);
        return new OrderTotalDetailViewHolder(view,listener);

    }

    @Override
    public void onBindViewHolder(OrderTotalDetailViewHolder holder, int position) {
        holder.keyView.setText(items.get(position).getTitle());
        String price = settings.getCurrencySymbol()+" "+formatter.formatPrice(items.get(position).getSubtitle());
        holder.valueView.setText(price);

    }

    public class OrderTotalDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView keyView, valueView;
        ItemClickListener listener;
        LinearLayout container;

        public OrderTotalDetailViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            keyView = itemView.findViewById(R.id.order_total_key);
            valueView = itemView.findViewById(R.id.order_total_value);
            // Fetched again for every holder created, overwriting the adapter-wide field that
            // onBindViewHolder reads.
            settings=dataSource.getSettings();
            container = itemView.findViewById(R.id.ll_total_detail_view);
            this.listener = listener;
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being removed;
            // the listener receives the value as is.
            listener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Written only by holder constructors; null until the first holder exists.
     */
    private TaxClass settings;
}
