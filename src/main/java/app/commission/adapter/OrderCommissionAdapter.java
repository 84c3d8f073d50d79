/*
 * Lists order commissions read-only, one row per ContactCard, with the column header shown on the
 * first row only. Each row shows the order id, order amount, commission, customer and a
 * reformatted date. Its details button opens a detail screen keyed by the order's series and
 * number.
 */
package app.commission.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.order.shipping.ContactCard;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class OrderCommissionAdapter extends RecyclerView.Adapter<OrderCommissionAdapter.OrderCommissionViewHolder> implements View.OnClickListener {

    private DateRangeHelper utils;
    private ArrayList<ContactCard> items;

    /**
     * The adapter keeps the caller's list itself rather than a copy, so changes to that list show
     * once the adapter is notified.
     */
    public OrderCommissionAdapter(Context ctx, ArrayList<ContactCard> items) {
        this.items = items;
        new CatalogDatabaseHelper(ctx);
        this.utils = new DateRangeHelper(ctx);
    }

    private void tagViewHolder(OrderCommissionViewHolder viewHolder) {
        viewHolder.detailsButton.setTag(viewHolder);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(OrderCommissionViewHolder viewHolder, int position) {
        // Header views are set both ways because holders are recycled; otherwise a holder reused
        // at position 0 could keep its header hidden, or another row could keep a header.
        if (position == 0) {
            viewHolder.headerLayout.setVisibility(View.VISIBLE);
            viewHolder.headerLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.headerLayout.setVisibility(View.GONE);
            viewHolder.headerLine.setVisibility(View.GONE);
        }
        // The order id joins series and number with no separator, e.g. series SO and number 42
        // show as #SO42.
        viewHolder.orderIdView.setText("#" + items.get(position).getHeader() + items.get(position).getPriority());
        // getSignature is put in front of each formatted price; the order amount comes from getUrl
        // and the commission from getTag.
        viewHolder.orderAmountView.setText(items.get(position).getSignature() + utils.formatPrice(items.get(position).getUrl()));
        viewHolder.commissionView.setText(items.get(position).getSignature() + utils.formatPrice(items.get(position).getTag()));
        viewHolder.customerView.setText(items.get(position).getAlias());
        // The date text comes from getBody and passes through reformatDate before display.
        viewHolder.dateView.setText(utils.reformatDate(items.get(position).getBody()));
        tagViewHolder(viewHolder);
        bindClickListener(viewHolder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The tag set by tagViewHolder gives back the holder, and its position selects the order.
        OrderCommissionViewHolder viewHolder = (OrderCommissionViewHolder) view.getTag();
        int position = viewHolder.getPosition();

        if (id == R.id.iv_comm_details) {
            // Passes series and number separately, the same two parts that are joined in the
            // displayed order id.
            Bundle data = new Bundle();
            data.putString("orderid_series", items.get(position).getHeader());
            data.putInt("orderid_no", items.get(position).getPriority());
            utils.openScreen("Order Commission Details", data);
        }
    }

    @Override
    public OrderCommissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_commission, parent, false);
        return new OrderCommissionViewHolder(itemView);
    }

    private void bindClickListener(OrderCommissionViewHolder viewHolder) {
        viewHolder.detailsButton.setOnClickListener(this);
    }

    /**
     * Holds the row's views, looked up once per inflated row.
     */
    public class OrderCommissionViewHolder extends RecyclerView.ViewHolder {
        TextView orderIdView, orderAmountView, customerView, dateView, commissionView;
        ImageView detailsButton;
        RelativeLayout headerLayout;
        View headerLine;


        public OrderCommissionViewHolder(View itemView) {
            super(itemView);
            this.detailsButton = itemView.findViewById(R.id.iv_comm_details);
            this.orderIdView = itemView.findViewById(R.id.tv_order_id);
            this.orderAmountView = itemView.findViewById(R.id.tv_order_amt);
            this.customerView = itemView.findViewById(R.id.tv_customer_name);
            this.dateView = itemView.findViewById(R.id.comm_order_date);
            this.commissionView = itemView.findViewById(R.id.tv_comm_amnt);
            headerLayout = itemView.findViewById(R.id.rl_comm_header);
            headerLine = itemView.findViewById(R.id.horz_line_header);
        }
    }
}
