/*
 * Holds the key and value text views of one order total row and reports taps on the row's
 * LinearLayout to the shared ItemClickListener with the row's adapter position.
 */
package app.catalog.adapter3;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.R;

public class OrderTotalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView totalKeyView;
    TextView totalValueView;
    LinearLayout totalLayout;
    ItemClickListener itemClickListener;

    public OrderTotalViewHolder(View itemView, ItemClickListener itemClickListener) {
        super(itemView);
        totalKeyView = (TextView) itemView.findViewById(R.id.order_total_key);
        totalValueView = (TextView) itemView.findViewById(R.id.order_total_value);
        totalLayout = (LinearLayout) itemView.findViewById(R.id.ll_order_total_view);
        this.itemClickListener = itemClickListener;
        totalLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // There is no null check here, so the listener passed to the adapter must be non-null or a
        // tap throws NullPointerException.
        itemClickListener.onItemClick(view, getAdapterPosition());
    }
}
