/*
 * Binds sales report rows to the shared layout in one of two modes, chosen by comparing reportType
 * with the order_wise string resource. In order-wise mode, the amount cell shows a
 * getSummary-prefixed amount, and the quantity cell shows a clickable order number ("#", tag,
 * rank) that opens the sales order detail screen. In the other mode, the amount cell shows a
 * formatted quantity, the quantity cell shows the product name, and no click handling is attached.
 * customerFilter controls the name column, and the items list is the caller's, held without
 * copying.
 */
package app.bank.ledger.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.CatalogNode;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SalesOrderAdapter  extends RecyclerView.Adapter<SalesOrderAdapter.SalesOrderViewHolder> implements View.OnClickListener {
    private ArrayList<CatalogNode> items;
    /**
     * Kept to resolve R.string.order_wise on each bind.
     */
    private Context context;
    private AppUtils helper;
    private String reportType;
    private String customerFilter;

    public SalesOrderAdapter(Context context, ArrayList<CatalogNode> productRateReportBeansList, String customerFilter, String reportType) {
        items = productRateReportBeansList;
        this.context = context;
        new CatalogDatabaseHelper(context);
        helper = new AppUtils(context);
        this.customerFilter = customerFilter;
        this.reportType = reportType;
    }

    @Override
    public void onBindViewHolder(SalesOrderViewHolder holder, final int pos) {
        DecimalFormat df = new DecimalFormat();
        df.setDecimalSeparatorAlwaysShown(false);
        String amount;
        String amountCount = null;
        // For example, tag "SO" and rank 7 give "#SO7".
        String id_series = "#" + items.get(pos).getTag();
        id_series = id_series + items.get(pos).getRank();
        String date_time = helper.reformatDate(items.get(pos).getUrl());
        String product_name = items.get(pos).getPrefix();
        holder.productNameView.setText(product_name);
        // Only the first 10 characters of the formatted date-time are shown, so reformatDate
        // must return at least 10 characters.
        holder.dateView.setText(date_time.substring(0, 10));
        // reportType must equal the localized resource text exactly, so callers should pass the
        // same resource string.
        if (reportType.equals(context.getString(R.string.order_wise))) {
            // Use the total amount when set, otherwise fall back to the received amount
            if (items.get(pos).getPath() != null && !items.get(pos).getPath().equals("") && !items.get(pos).getPath().equals("0")) {
                amountCount = helper.formatAmount(items.get(pos).getPath());
                holder.amountView.setText(items.get(pos).getSummary() + amountCount);
            } else {
                amountCount = helper.formatAmount(items.get(pos).getSuffix());
                holder.amountView.setText(items.get(pos).getSummary() + amountCount);
            }
        } else {
            // Because the decimal separator is not always shown, a quantity of 3.0 shows as 3.
            amountCount = df.format(items.get(pos).getQuantity());
            holder.amountView.setText(amountCount);
        }
        if (reportType.equals(context.getString(R.string.order_wise))) {
            // reportType is fixed for the adapter, so every holder is bound in the same mode and
            // never carries this listener into the other mode.
            holder.qtyView.setText(id_series);
            holder.qtyView.setTag(holder);
            holder.qtyView.setOnClickListener(this);
        } else {
            amount = items.get(pos).getProductName();
            holder.qtyView.setText(amount);
        }

        // Compared only with "All Customers"; any other value hides the name column.
        if (customerFilter.equals("All Customers")) {
            holder.productNameView.setVisibility(View.VISIBLE);
        } else {
            holder.productNameView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The tag is set only in order-wise mode, which is also the only mode that registers this
        // listener.
        SalesOrderViewHolder holder = (SalesOrderViewHolder) view.getTag();
        int pos = holder.getPosition();

        if (id == R.id.tv_qty) {
            Bundle data = new Bundle();
            data.putInt("position", pos);
            // These keys differ from the purchase-order screen's: order_id_no holds the rank and
            // order_id_series holds the tag.
            data.putInt("order_id_no", items.get(pos).getRank());
            data.putString("order_id_series", items.get(pos).getTag());
            helper.openScreen("Sales Order Detail", data);
        }
    }

    @Override
    public SalesOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product_list_report, parent, false);
        return new SalesOrderViewHolder(v);
    }

    public class SalesOrderViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView qtyView;
        TextView amountView;
        TextView productNameView;

        public SalesOrderViewHolder(View v) {
            super(v);
            dateView = (TextView) v.findViewById(R.id.tvDate);
            qtyView = (TextView) v.findViewById(R.id.tv_qty);
            amountView = (TextView) v.findViewById(R.id.tv_amt);
            itemView.findViewById(R.id.horz_line);
            productNameView = (TextView) itemView.findViewById(R.id.tv_product_name);
        }
    }
}
