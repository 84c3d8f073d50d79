/*
 * Shows order total lines from MediaMetadata in a RecyclerView and hides any line whose
 * description contains "TAX", "SHIPPING AND HANDLING" or "Discount". A remaining line whose
 * description has a colon shows the text after the first colon, with the region value as a
 * formatted price. Otherwise, when both category and description are non-empty, the description is
 * the key and the value is either the category as a fixed price or the region as raw text. Any
 * other line is hidden. The currency code comes from DataGateway settings, loaded into
 * currencyInfo whenever a view holder is built, and row taps go to the ItemClickListener with the
 * adapter position.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.MediaMetadata;
import app.data.product.TaxClass;
import app.data.DataGateway;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CartSyncManager;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class OrderTotalAdapter2 extends RecyclerView.Adapter<OrderTotalAdapter2.OrderTotalViewHolder> {
    public ArrayList<MediaMetadata> totals;
    private ItemClickListener clickListener;
    private AppUtils helper;
    /**
     * Assigned only in OrderTotalViewHolder's constructor, so it stays null until the first holder
     * exists. Binding relies on RecyclerView creating a holder before binding it.
     */
    private TaxClass currencyInfo;
    private DataGateway settings;

    public OrderTotalAdapter2(Context context, ArrayList<MediaMetadata> totals, ItemClickListener listener){
        this.clickListener = listener;
        this.totals = totals;
        this.helper = new AppUtils(MainActivity.instance);
        CartSyncManager syncManager = new CartSyncManager(MainActivity.instance);
        settings = new DataGateway(MainActivity.instance);
    }

    @Override
    public int getItemCount() {
        return totals.size();
    }

    @Override
    public OrderTotalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_order_total, parent, false);
        return new OrderTotalViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(OrderTotalViewHolder holder, int position) {
        // Matching is by case-sensitive substring, so "SALES TAX" hides the row but "Tax" does
        // not.
        if(!totals.get(position).getDescription().contains("TAX")
                && !totals.get(position).getDescription().contains("SHIPPING AND HANDLING")
                && !totals.get(position).getDescription().contains("Discount")
                ){
            // All three views are made visible again because a recycled holder may have had them
            // hidden by the else branch below.
            holder.totalKeyView.setVisibility(View.VISIBLE);
            holder.totalValueView.setVisibility(View.VISIBLE);
            holder.totalLayout.setVisibility(View.VISIBLE);
            if(totals.get(position).getDescription().contains(":")){
                holder.totalLayout.setVisibility(View.VISIBLE);
                String title = totals.get(position).getDescription();
                int firstIndex = totals.get(position).getDescription().indexOf(":");
                // The key is everything after the first colon, including any leading space. For
                // example, "Total: Due" gives " Due".
                String key = title.substring(firstIndex + 1, title.length());
                String tax_type = totals.get(position).getCategory();
                Log.d("finalKey","::"+key);
                if(key.contains("Discount")){
                    holder.totalKeyView.setText(key.toLowerCase() + " (" + tax_type +")");
                }else{
                    holder.totalKeyView.setText(key + " (" + tax_type +")");
                }
                holder.totalKeyView.setText(key);
                holder.totalValueView.setText(currencyInfo.getCode()+ " " +helper.formatPrice(totals.get(position).getRegion()));
            }
            else if(!totals.get(position).getCategory().equals("") && !totals.get(position).getDescription().equals("")){
                holder.totalLayout.setVisibility(View.VISIBLE);
                holder.totalKeyView.setText(totals.get(position).getDescription());
                // The "Fixed" format treats the category as an amount and prefixes the currency
                // code. Any other format shows the region text unchanged, with no currency.
                if(totals.get(position).getFormat().equals("Fixed")){
                    holder.totalValueView.setText(currencyInfo.getCode()+ " " +helper.formatPrice(totals.get(position).getCategory()));
                }else{
                    holder.totalValueView.setText(totals.get(position).getRegion());
                }
            }else {
                holder.totalLayout.setVisibility(View.GONE);
            }
        }else{
            // The key and value views are hidden along with the layout, so the visible branch
            // above has to restore all three.
            holder.totalKeyView.setVisibility(View.GONE);
            holder.totalValueView.setVisibility(View.GONE);
            holder.totalLayout.setVisibility(View.GONE);
        }
    }


    public class OrderTotalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ItemClickListener listener;
        public TextView totalValueView;
        public LinearLayout totalLayout;
        public TextView totalKeyView;
        public OrderTotalViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            totalKeyView = (TextView) itemView.findViewById(R.id.order_total_key);
            totalValueView = (TextView) itemView.findViewById(R.id.order_total_value);
            totalLayout = (LinearLayout) itemView.findViewById(R.id.ll_order_total_view);
                currencyInfo = settings.getSettings();
            this.listener = listener;
            // Only the totals layout is clickable. The listener receives getAdapterPosition, which
            // can be NO_POSITION while the list is changing.
            totalLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
