/*
 * Binds CatalogNode report rows to the adapter_product_list_report layout. Each row shows a
 * product name, a date cut to ten characters, an amount prefixed with getSummary, and a formatted
 * quantity. The list passed in is kept as the same object, so the caller's later changes appear
 * once the adapter is notified. productFilter decides, for every row at once, whether the name
 * column is shown.
 */
package app.bank.ledger.ui;

import android.content.Context;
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

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {
    private ArrayList<CatalogNode> items;
    private AppUtils helper;
    /**
     * Compared only with "All Product"; any other value hides the name column on every row.
     */
    private String productFilter;

    public ProductListAdapter(Context context, ArrayList<CatalogNode> productRateReportBeansList, String productFilter) {
        // The caller's list is used directly, not copied.
        items = productRateReportBeansList;
        new CatalogDatabaseHelper(context);
        helper = new AppUtils(context);
        this.productFilter = productFilter;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int pos) {
        DecimalFormat df = new DecimalFormat();
        // With this off, a quantity of 5.0 formats as 5 and 2.25 as 2.25.
        df.setDecimalSeparatorAlwaysShown(false);
        String amountCount;
        String amountCount1;
        amountCount1 = df.format(items.get(pos).getQuantity());

        // The raw date string for this row comes from getUrl.
        String date_time = helper.reformatDate(items.get(pos).getUrl());
        String product_name = items.get(pos).getProductName();
        holder.productNameView.setText(product_name);
        // Only the first 10 characters of the formatted date-time are shown, so reformatDate
        // must return at least 10 characters.
        holder.dateView.setText(date_time.substring(0, 10));

        // This cell shows the line's amount (the report total adds these), prefixed with the currency symbol.
        amountCount = helper.formatAmount(items.get(pos).getKeyword());
        holder.amountView.setText(items.get(pos).getSummary() + amountCount);

        holder.qtyView.setText(amountCount1);

        // productFilter must be non-null, because equals is called on it for every bind.
        if (productFilter.equals("All Product")) {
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
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_product_list_report, parent, false);
        return new ProductViewHolder(v);
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView qtyView;
        TextView amountView;
        TextView productNameView;

        public ProductViewHolder(View v) {
            super(v);
            dateView = (TextView) v.findViewById(R.id.tvDate);
            qtyView = (TextView) v.findViewById(R.id.tv_qty);
            amountView = (TextView) v.findViewById(R.id.tv_amt);
            itemView.findViewById(R.id.horz_line);
            productNameView = (TextView) itemView.findViewById(R.id.tv_product_name);

        }
    }
}
