/*
 * Lists product-level taxes as "name@rate%" lines, built from each ProductItem's brand name and
 * summary text. Each holder is marked non-recyclable on every bind, so rows do not share views
 * through the pool. Any exception while binding is printed, and the row stays in whatever state it
 * reached.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.ProductItem;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class ProductTaxAdapter extends RecyclerView.Adapter<ProductTaxAdapter.ProductTaxViewHolder> {
    private ArrayList<ProductItem> taxes;

    public ProductTaxAdapter(Context context, ArrayList<ProductItem> taxes){
        this.taxes = taxes;
    }

    @Override
    public ProductTaxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_product_based_tax, parent, false);
        return new ProductTaxViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ProductTaxViewHolder holder, int position) {
        // Marking the holder on each bind stops RecyclerView from putting it back into the shared
        // pool for reuse at other positions.
        holder.setIsRecyclable(false);
        try {
            if(taxes.size()>0){
                holder.taxLayout.setVisibility(View.VISIBLE);
                holder.taxNameView.setVisibility(View.VISIBLE);
                // For example, brand name "VAT" and summary text "5" give "VAT@5%".
                String taxText = taxes.get(position).getBrandName() + "@"+ taxes.get(position).getSummaryText() + "%";
                holder.taxNameView.setText(taxText);
            }else{
                holder.taxLayout.setVisibility(View.GONE);
                holder.taxNameView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return taxes.size();
    }


    public class ProductTaxViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout taxLayout;
        public TextView taxNameView;
        public ProductTaxViewHolder(View itemView) {
            super(itemView);
            taxNameView = (TextView) itemView.findViewById(R.id.tv_tax_name);
            taxLayout = (LinearLayout) itemView.findViewById(R.id.rl_product_tax_view);
        }
    }
}
