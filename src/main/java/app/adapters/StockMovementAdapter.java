/*
 * Lists stock movements from InvoiceHeader records in a RecyclerView, with a header and divider on
 * the first row only. Each bind formats the id, date, transaction value, quantity and movement
 * text inside one try block, so a failure stops filling that row and only logs the stack trace.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.stock.manager.model.InvoiceHeader;

public class StockMovementAdapter extends RecyclerView.Adapter<StockMovementAdapter.StockMovementViewHolder> {

    private ArrayList<InvoiceHeader> items;
    private AppUtils appUtils;

    public StockMovementAdapter(Context context, ArrayList<InvoiceHeader> module) {
        this.items = module;
        // Only AppUtils is built from the context; it is used to reformat dates.
        appUtils = new AppUtils(context);
    }

    @Override
    public void onBindViewHolder(StockMovementViewHolder holder, int position) {
        try {
            // Visibility is set both ways because holders are recycled across positions.
            if (position == 0) {
                holder.layout.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.layout.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }
            // String.valueOf renders a null sequence as "null", which is how a missing id is
            // detected and shown as empty text; a sequence of 12 shows as "#12".
            String id = String.valueOf(items.get(position).getSequence());
            Log.d("idvalue", id + "");
            if (!id.equals("null")) {
                id = "#" + items.get(position).getSequence();
                holder.stockId.setText(id);
            } else {
                id = "";
                holder.stockId.setText(id);
            }

            // The date comes from the invoiceNumber field, which CursorMapper fills from cursor
            // column 6.
            String date = this.appUtils.reformatDate(items.get(position).getInvoiceNumber());
            holder.date.setText(date);
            holder.transactionValue.setText(items.get(position).getPaymentMode());
            // Uses the default locale pattern without a forced decimal point, so 5.0 prints as "5"
            // and 2.5 as "2.5".
            DecimalFormat df = new DecimalFormat();
            df.setDecimalSeparatorAlwaysShown(false);
            // Remarks must hold a number; otherwise parsing throws and the rest of the row stays
            // empty.
            holder.qty.setText("");
            // Clearing first keeps a recycled row from showing the previous item's numbers when
            // the parsing below fails.
            holder.movement.setText("");
            double quantity = Double.valueOf(items.get(position).getRemarks());
            String qty = df.format(quantity);
            holder.qty.setText(qty);
            String movement = items.get(position).getCustomerName();
            // Splits once, at the first spot where a non-digit is followed by a digit. "IN25.0"
            // gives "IN" and "25.0", shown as "IN25"; text with no such spot leaves one part, and
            // split[1] throws into the catch.
            String[] split = movement.split("(?<=\\D)(?=\\d)", 2);
            String part1 = split[0];   // First part before the split (text)
            String part2 = split[1];   // Second part after the split (number)

            Log.d("part1", ":" + part1);
            Log.d("part2", ":" + part2);
            double num1 = Double.valueOf(part2);
            String numberValue = df.format(num1);
            String movementValue = part1 + numberValue;
            Log.d("movementValue", ":" + movementValue);

            holder.movement.setText(movementValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public StockMovementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stock_movement, parent, false);
        StockMovementAdapter.StockMovementViewHolder vh = new StockMovementAdapter.StockMovementViewHolder(v);
        return vh;
    }

    /**
     * Holds the row's views, looked up once per inflated layout.
     */
    public class StockMovementViewHolder extends RecyclerView.ViewHolder {
        TextView date, qty, movement, transactionValue, stockId;
        LinearLayout layout;
        View divider;

        public StockMovementViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date_stock);
            TextView productName = (TextView) itemView.findViewById(R.id.product_name_stock);
            qty = (TextView) itemView.findViewById(R.id.qty_stock);

            movement = itemView.findViewById(R.id.tvMovement);
            transactionValue = itemView.findViewById(R.id.tvTransaction_value);
            stockId = itemView.findViewById(R.id.stock_id);
            layout = itemView.findViewById(R.id.ll_main_stock_layout);
            divider = itemView.findViewById(R.id.horz_line_divider);


        }
    }
}
