/*
 * Lists a customer's past sales orders in a RecyclerView. Each row shows an order id, a
 * reformatted date and a collapsible detail area. Expanding a row clears the detail LinearLayout,
 * builds a CustomerOrderHistoryAdapter over the order's child nodes, and adds every view it
 * produces straight into that layout. The expandState string is compared against the Expand_All
 * and Collapse_All resources and forces each bound row open or shut; any other value leaves the
 * row as it was. Taps on the row layout reach onClick through the holder stored as that view's
 * tag, and onClick toggles the row.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.CatalogNode;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class CustomerSalesHistoryAdapter extends RecyclerView.Adapter<CustomerSalesHistoryAdapter.CustomerSalesHistoryViewHolder> implements View.OnClickListener {
    private ArrayList<CatalogNode> orders;
    /**
     * Compared by text against the localized Expand_All and Collapse_All strings each time a row
     * is bound.
     */
    private String expandState;
    private AppUtils helper;

    public CustomerSalesHistoryAdapter(Context context, ArrayList<CatalogNode> orders, String expandState){
        this.orders = orders;
        this.expandState = expandState;
        this.helper = new AppUtils(context);
    }

    @Override
    public CustomerSalesHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_customer_sales_history, parent, false);
        return new CustomerSalesHistoryViewHolder(view);
    }
    private void bindTag(CustomerSalesHistoryViewHolder holder){
        holder.historyLayout.setTag(holder);
    }

    @Override
    public void onBindViewHolder(CustomerSalesHistoryViewHolder holder, int position) {
        // The shown id is the tag and the rank joined as text, e.g. tag "SO-" and rank 42 give
        // "SO-42".
        String orderId = orders.get(position).getTag();
        Integer refId = orders.get(position).getRank();
        String date = helper.reformatDate(orders.get(position).getUrl());
        holder.historyLayout.setTag(holder);
        holder.orderIdView.setText(orderId + refId);
        holder.orderDateView.setText(date);
        // In Expand_All mode every bind expands the row again, so the detail children are rebuilt
        // each time a row scrolls back into view.
        if(expandState.equals(MainActivity.instance.getString(R.string.Expand_All))){
            expandHistory(holder.detailButton,holder.detailLayout,holder,position);
        }else if(expandState.equals(MainActivity.instance.getString(R.string.Collapse_All))){
            collapseHistory(holder.detailButton,holder.detailLayout);
        }
        bindTag(holder);
        // One listener, the adapter itself, serves all rows. onClick finds the row through the
        // holder tag set just above.
        attachClickListener(holder);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The tag is the holder stored in onBindViewHolder. The cast holds because only
        // historyLayout is given this listener.
        CustomerSalesHistoryViewHolder holder = (CustomerSalesHistoryViewHolder)view.getTag();
        int position = holder.getPosition();
        switch (id){
            case R.id.ll_customer_sales_history:
                // The detail layout's visibility is the only expand state. The adapter keeps
                // nothing per position.
                if(holder.detailLayout.getVisibility() == View.VISIBLE){
                    collapseHistory(holder.detailButton,holder.detailLayout);
                }else{
                    expandHistory(holder.detailButton,holder.detailLayout,holder,position);
                }
                break;
        }
    }


    /**
     * Caches the row views that binding, expanding and clicks change.
     */
    public class CustomerSalesHistoryViewHolder extends RecyclerView.ViewHolder {
        public Button detailButton;
        public LinearLayout detailLayout;
        public TextView orderDateView;
        public TextView orderIdView;
        public LinearLayout historyLayout;
        public CustomerSalesHistoryViewHolder(View itemView) {
            super(itemView);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_order_detail_history);
            detailButton = (Button) itemView.findViewById(R.id.btn_sales_order_detail);
            historyLayout = (LinearLayout) itemView.findViewById(R.id.ll_customer_sales_history);
            TextView orderIdLabel = (TextView) itemView.findViewById(R.id.tv_order_id);
            orderIdView = (TextView) itemView.findViewById(R.id.tv_order_id_value);
            TextView dateLabel = (TextView) itemView.findViewById(R.id.tv_date);
            orderDateView = (TextView) itemView.findViewById(R.id.tv_order_date_value);
            View line = (View) itemView.findViewById(R.id.horz_line);
        }
    }

    private void attachClickListener(CustomerSalesHistoryViewHolder holder){
        holder.historyLayout.setOnClickListener(this);
    }

    /**
     * Builds one detail view per child node of the order at rowpos, using the order node's summary
     * as the currency symbol for those children. Each child view is made with a null convertView,
     * so nothing is reused between expands.
     */
    private void expandHistory(Button detailButton, LinearLayout detailLayout, CustomerSalesHistoryViewHolder holder, int rowpos){
        View view;
        ArrayList<CatalogNode> orderList = new ArrayList<>();
        orderList = orders.get(rowpos).getChildren();
        // Clearing first keeps repeated expands from stacking a second copy of the child rows.
        holder.detailLayout.removeAllViews();
        CustomerOrderHistoryAdapter historyAdapter = new CustomerOrderHistoryAdapter(MainActivity.instance , R.layout.adapter_customer_order_history, orderList, orders.get(rowpos).getSummary());
        for (int i = 0; i < historyAdapter.getCount(); i++) {
            view = historyAdapter.getView(i, null, holder.detailLayout);
            holder.detailLayout.addView(view);
        }
        detailLayout.setVisibility(View.VISIBLE);
        // Both states use the same gray background. Only the arrow drawable tells them apart: up
        // when open, down when closed.
        detailButton.setBackgroundResource(R.color.gray_color);
        detailButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.uparrow_20x11, 0);
    }
    /**
     * Only hides the detail layout. Its child views stay until the next expand clears them.
     */
    private void collapseHistory(Button detailButton,LinearLayout detailLayout){
        detailLayout.setVisibility(View.GONE);
        detailButton.setBackgroundResource(R.color.gray_color);
        detailButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.downarrow_20x11, 0);

    }
}
