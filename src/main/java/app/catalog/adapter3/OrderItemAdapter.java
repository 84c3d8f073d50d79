/*
 * Binds a list of CatalogNode order lines into order_deatil_layout rows, one row per node, and
 * shows a header and divider only above the first row. Each row shows the node label and an
 * optional nested list of detail entries rendered by TaxDetailAdapter. It then shows either a
 * formatted rate with quantity and unit or, when displayMode is "0", the quantity alone in the
 * rate slot. The holder constructor creates the DataGateway used for the fallback currency, so
 * that field is set once the first holder exists, which RecyclerView always does before any bind.
 * Row clicks go to the shared ItemClickListener with the adapter position.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.CatalogNode;
import app.data.DataGateway;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.OrderDetailViewHolder> {
    private Context context;
    private ArrayList<CatalogNode> items;
    ItemClickListener itemClickListener;
    /**
     * Assigned by each OrderDetailViewHolder constructor rather than by the adapter constructor,
     * and read only when currencySymbol is null or empty.
     */
    private DataGateway currencySettings;
    /**
     * Compared against "0" on every bind, so it must be non-null or onBindViewHolder throws
     * NullPointerException.
     */
    private String displayMode;
    private String currencySymbol;

    public OrderItemAdapter(Context context, ArrayList<CatalogNode> items, String currencySymbol, String displayMode, ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.items = items;
        this.currencySymbol = currencySymbol;
        this.displayMode = displayMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_deatil_layout, parent, false);
        return new OrderDetailViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(OrderDetailViewHolder holder, int position) {

        // Holders are recycled, so both visibility states are set on every bind; otherwise a
        // reused first-row holder would keep its header on a later row.
        if (position == 0) {
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.horzLine.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.horzLine.setVisibility(View.GONE);
        }

        String itemName = String.valueOf(items.get(position).getLabel());
        holder.itemNameView.setText(itemName);

        // A new layout manager and TaxDetailAdapter are built on each bind because the holder may
        // now show a different node; null or empty details hide the nested list instead.
        if (items.get(position).getDetails() != null && items.get(position).getDetails().size() > 0) {
            holder.taxRecyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.instance);
            holder.taxRecyclerView.setLayoutManager(linearLayoutManager);
            holder.taxRecyclerView.setHasFixedSize(true);

            TaxDetailAdapter adapter = new TaxDetailAdapter(MainActivity.instance, items.get(position).getDetails(), currencySymbol, itemClickListener);
            holder.taxRecyclerView.setAdapter(adapter);
        } else {
            holder.taxRecyclerView.setVisibility(View.GONE);
        }

        // Any mode other than "0" shows the price and quantity columns; mode "0" reuses the rate
        // slot for the quantity.
        holder.rateView.setVisibility(View.VISIBLE);
        if (!displayMode.equals("0")) {
            holder.itemQtyView.setVisibility(View.VISIBLE);
            holder.itemRateView.setVisibility(View.VISIBLE);
            // A ratio whose text form is "0.0" hides the rate. Otherwise it is given two decimals,
            // so 12.5 becomes "12.50", prefixed by the passed symbol or, when that is null or
            // empty, by the currency from stored settings.
            if (!String.valueOf(items.get(position).getRatio()).equals("0.0")) {
                DecimalFormat df = new DecimalFormat("0.00");
                String rate = df.format(items.get(position).getRatio());
                if (currencySymbol == null || currencySymbol.equals("")) {
                    holder.rateView.setText(String.valueOf(currencySettings.getSettings().getCurrency() + " " + rate));
                } else {
                    holder.rateView.setText(String.valueOf(currencySymbol + " " + rate));
                }
            } else {
                holder.rateView.setVisibility(View.GONE);
            }

            // Default pattern with the decimal point hidden when there is no fraction: a scale of
            // 3.0 shows as "3" and 2.5 as "2.5".
            DecimalFormat df = new DecimalFormat();
            df.setDecimalSeparatorAlwaysShown(false);
            String qty = df.format(items.get(position).getScale());
            String unit = items.get(position).getName();
            holder.qtyView.setText(qty);
            holder.unitView.setText(unit);
        } else {
            // INVISIBLE keeps the quantity header's space so the row does not shift, while the
            // rate header is relabeled with the quantity hint.
            holder.itemQtyView.setVisibility(View.INVISIBLE);
            holder.itemRateView.setVisibility(View.VISIBLE);
            holder.itemRateView.setText(MainActivity.instance.getString(R.string.qty_hint));

            DecimalFormat df = new DecimalFormat();
            df.setDecimalSeparatorAlwaysShown(false);
            String qty = df.format(items.get(position).getScale());
            String unit = items.get(position).getName();

            // The quantity is written into rateView here, so in this mode the rate column carries
            // the count.
            holder.rateView.setText(qty);
            holder.unitView.setText(unit);
        }
    }

    /**
     * Looks up the row's views once; the product areas, the tax areas and the item name all
     * forward clicks through onClick.
     */
    public class OrderDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView itemRateView;
        TextView itemQtyView;
        ItemClickListener itemClickListener;
        LinearLayout headerLayout;
        TextView qtyView;
        TextView unitView;
        TextView itemNameView;
        View horzLine;
        TextView rateView;
        RecyclerView taxRecyclerView;
        LinearLayout productDetailLayout;
        RelativeLayout productDetailRelative;
        LinearLayout taxLayout;
        RelativeLayout taxRelative;

        public OrderDetailViewHolder(View view, ItemClickListener itemClickListener) {
            super(view);
            horzLine = (View) view.findViewById(R.id.horz_line);
            qtyView = (TextView) view.findViewById(R.id.qty);
            unitView = (TextView) view.findViewById(R.id.unit_product);
            rateView = (TextView) view.findViewById(R.id.rate);
            itemNameView = (TextView) view.findViewById(R.id.item_name);
            headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
            itemRateView = (TextView) view.findViewById(R.id.order_item_rate);
            itemQtyView = (TextView) view.findViewById(R.id.order_item_qty);
            taxRecyclerView = (RecyclerView) view.findViewById(R.id.rv_product_tax_view);
            productDetailLayout = (LinearLayout) view.findViewById(R.id.ll_order_detail_product_view);
            productDetailLayout.setOnClickListener(this);
            productDetailRelative = (RelativeLayout) view.findViewById(R.id.rl_order_detail_product_view);
            productDetailRelative.setOnClickListener(this);
            taxRelative = (RelativeLayout) view.findViewById(R.id.rl_order_product_tax_view);
            taxRelative.setOnClickListener(this);
            taxLayout = (LinearLayout) view.findViewById(R.id.ll_order_product_tax_view);
            taxLayout.setOnClickListener(this);
            itemNameView.setOnClickListener(this);
            this.itemClickListener = itemClickListener;
            // Sets the enclosing adapter's field using the adapter's context; onBindViewHolder
            // reads it for the fallback currency.
            currencySettings = new DataGateway(context);
        }

        @Override
        public void onClick(View view) {
            // The listener may be null; getAdapterPosition can return RecyclerView.NO_POSITION
            // while the list is being updated.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
