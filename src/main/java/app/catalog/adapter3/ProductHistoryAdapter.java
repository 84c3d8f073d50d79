/*
 * Shows a table of CatalogNode entries, one row per entry, with id, date, price, unit and quantity
 * columns. A header row appears only above the first entry. Each bind formats the quantity, date
 * and price, joins two values into the id text, and writes the results into the five value views
 * of the row.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.CatalogNode;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class ProductHistoryAdapter extends RecyclerView.Adapter<ProductHistoryAdapter.ProductHistoryViewHolder>  {

    private ArrayList<CatalogNode> items;
    private AppUtils formatter;

    public ProductHistoryAdapter(Context context, ArrayList<CatalogNode> images) {
        items=images;
        formatter=new AppUtils(context);
    }

    @Override
    public void onBindViewHolder(ProductHistoryViewHolder holder, final int position) {

        // Every row layout contains the header; it is shown only at position 0 and hidden
        // elsewhere. Both branches are needed because a recycled holder keeps its last visibility.
        if(position == 0){
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
        }else{
            holder.headerLayout.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        }

        // A new DecimalFormat uses the default locale's pattern and hides the decimal separator
        // when there is no fraction, so in a locale that uses a point, 2.0 prints as 2 and 2.5 as
        // 2.5.
        DecimalFormat df = new DecimalFormat();
        df.setDecimalSeparatorAlwaysShown(false);
        String qty = df.format(items.get(position).getScale());

        String amt = formatter.reformatDate(items.get(position).getUrl());
        String price = formatter.formatAmount(items.get(position).getKeyword());
        String unit = items.get(position).getName();
        // The result is assigned to a String, so the two values are joined as text rather than
        // added; for example, a tag of SO and a rank of 12 give SO12.
        String id = items.get(position).getTag() + items.get(position).getRank();

        holder.valueDateView.setText(amt);
        holder.valueQtyView.setText(qty);
        // The price text is getSummary followed directly by the formatted getKeyword value, with
        // no space between them.
        holder.valuePriceView.setText(items.get(position).getSummary()+price);
        holder.valueUnitView.setText(unit);
        holder.valueIdView.setText(String.valueOf(id));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ProductHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_history, parent, false);
        return new ProductHistoryViewHolder(v);
    }

    /**
     * Holds the five value views of a row, plus the header layout and divider that
     * onBindViewHolder shows or hides.
     */
    public class ProductHistoryViewHolder extends RecyclerView.ViewHolder {

        TextView valueIdView,valuePriceView, valueDateView, valueUnitView, valueQtyView;
        View dividerView;
        LinearLayout headerLayout;

        public ProductHistoryViewHolder(View itemView) {
            super(itemView);

            //Get layouts here
            headerLayout = itemView.findViewById(R.id.header_layout);
            LinearLayout listItems = itemView.findViewById(R.id.text_layout);

            //Init header views
            TextView headerIdView = itemView.findViewById(R.id.tv_id);
            TextView headerDateView = itemView.findViewById(R.id.tv_date);
            TextView headerPriceView = itemView.findViewById(R.id.tv_price);
            TextView headerUnitView = itemView.findViewById(R.id.tv_unit);
            TextView headerQtyView = itemView.findViewById(R.id.tv_qty);

            //Init value views
            valueIdView = itemView.findViewById(R.id.tv_value_id);
            valueDateView = itemView.findViewById(R.id.tv_value_date);
            valuePriceView = itemView.findViewById(R.id.tv_value_price);
            valueUnitView = itemView.findViewById(R.id.tv_value_unit);
            valueQtyView = itemView.findViewById(R.id.tv_value_qty);
            dividerView=itemView.findViewById(R.id.horz_line);
        }
    }
}
