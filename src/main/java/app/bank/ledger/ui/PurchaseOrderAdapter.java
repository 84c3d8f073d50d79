/*
 * Binds purchase-order rows to the shared report layout. Each row shows getPrefix text in the name
 * cell, a ten-character date, an amount, and an order number built from series plus rank. The
 * order-number cell is clickable: the adapter itself is the listener and opens the purchase order
 * details screen with the tapped row's rank and series. vendorFilter decides, for all rows,
 * whether the name column is visible. The items list is the caller's own, used without copying.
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

public class PurchaseOrderAdapter extends RecyclerView.Adapter<PurchaseOrderAdapter.PurchaseOrderViewHolder> implements View.OnClickListener {
    private ArrayList<CatalogNode> items;
    private AppUtils helper;
    /**
     * Compared only with "All Vendor"; any other value hides the name column.
     */
    private String vendorFilter;

    public PurchaseOrderAdapter(Context context, ArrayList<CatalogNode> productRateReportBeansList, String vendorFilter) {
        items = productRateReportBeansList;
        new CatalogDatabaseHelper(context);
        helper = new AppUtils(context);
        this.vendorFilter = vendorFilter;
    }

    @Override
    public void onBindViewHolder(PurchaseOrderViewHolder holder, final int pos) {
        DecimalFormat df = new DecimalFormat();
        df.setDecimalSeparatorAlwaysShown(false);
        String amountCount = null;
        String id_series = items.get(pos).getPurchaseOrderSeries();
        // For example, series "PO-" and rank 12 give "PO-12".
        id_series = id_series + items.get(pos).getRank();
        String date_time = helper.reformatDate(items.get(pos).getUrl());
        String product_name = items.get(pos).getPrefix();
        holder.productNameView.setText(product_name);
        // reformatDate must return at least ten characters, or substring throws.
        holder.dateView.setText(date_time.substring(0, 10));

        // Use the total amount when set, otherwise fall back to the received amount
        if (items.get(pos).getSuffix() != null && !items.get(pos).getSuffix().equals("") && !items.get(pos).getSuffix().equals("0")) {
            amountCount = helper.formatAmount(items.get(pos).getSuffix());
            holder.amountView.setText(items.get(pos).getSummary() + amountCount);
        } else {
            // The purchase-order readers fill no received amount (a PO made without rates has no total
            // either): a missing or empty amount shows "----" instead of a bare currency symbol.
            amountCount = helper.formatAmount(items.get(pos).getReceivedAmount() == null ? "" : items.get(pos).getReceivedAmount());
            // The dash placeholder appears only when formatAmount yields an empty string;
            // otherwise the getSummary prefix is prepended.
            if (amountCount.equals("")) {
                holder.amountView.setText("----");
            } else {
                holder.amountView.setText(items.get(pos).getSummary() + amountCount);
            }
        }

        // Tag and listener are set on every bind because holders are reused. onClick reads the
        // holder back from this tag.
        holder.qtyView.setTag(holder);
        holder.qtyView.setText(id_series);
        holder.qtyView.setOnClickListener(this);

        if (vendorFilter.equals("All Vendor")) {
            holder.productNameView.setVisibility(View.VISIBLE);
        }else {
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
        PurchaseOrderAdapter.PurchaseOrderViewHolder holder = (PurchaseOrderAdapter.PurchaseOrderViewHolder) view.getTag();
        // The position is read when the click happens, so the Bundle describes the row that is
        // under the tap now, not the pos bound earlier.
        int pos = holder.getPosition();

        if (id == R.id.tv_qty) {
            Bundle data = new Bundle();
            // The detail screen receives the position, the rank as order_id, and the series.
            data.putInt("position", pos);
            data.putInt("order_id", items.get(pos).getRank());
            data.putString("purchase_order_id_series", items.get(pos).getPurchaseOrderSeries());
            helper.openScreen("Purchase Order Details", data);
        }
    }

    @Override
    public PurchaseOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product_list_report, parent, false);
        return new PurchaseOrderViewHolder(v);
    }

    public class PurchaseOrderViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView qtyView;
        TextView amountView;
        TextView productNameView;

        public PurchaseOrderViewHolder(View v) {
            super(v);
            dateView = (TextView) v.findViewById(R.id.tvDate);
            qtyView = (TextView) v.findViewById(R.id.tv_qty);
            amountView = (TextView) v.findViewById(R.id.tv_amt);
            itemView.findViewById(R.id.horz_line);
            productNameView = (TextView) itemView.findViewById(R.id.tv_product_name);

        }
    }
}
