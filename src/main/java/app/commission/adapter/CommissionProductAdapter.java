package app.commission.adapter;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;

/**
 * it is used to create List of Commission's Product and set the View onto RecyclerView
 * <li> when it creates the List of Commission's Product it apply the layouts and binding other UI attributes and
 * return the Layout View to RecyclerView.</li>
 */
public class CommissionProductAdapter extends RecyclerView.Adapter<CommissionProductAdapter.ProductViewHolder> {
    private AppUtils currencyFormatter;                             //Object use to get format price
    private String currency;
    private ArrayList<CatalogNode> items;                           // List of Commission Products


    /**
     * It is acting as a constructor to assign the values.
     * @param context Activity Context
     * @param items  List of Commission Products
     * @param currency  Currency Symbol
     */
    public CommissionProductAdapter(Context context, ArrayList<CatalogNode> items, String currency) {
        // The formatter is built once from the given context and shared by every row.
        currencyFormatter = new AppUtils(context);
        this.items = items;
        this.currency = currency;
    }

    /**
     * Used to find the list's size
     * @return List Size
     */
    @Override
    public int getItemCount() {
        // items is used as passed, so it must not be null. Changes to the caller's list show up
        // here after a notify call.
        return this.items.size();
    }


    /**
     * Used to inflate the row layout and create its holder
     */
    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_commission_product, parent, false);
        return new ProductViewHolder(view);
    }


    /**
     * Used to bind UI and apply logic
     * @param holder holder which have binded UI params
     * @param position corresponding to each and every item of list
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ProductViewHolder holder, int position) {

        // Recycled holders keep their old visibility, so both branches must set it. Only the first
        // row shows the total-amount block and divider.
        if(position==0){
            holder.totalAmountLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        }
        else {
            holder.totalAmountLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }
        holder.nameText.setText(String.valueOf(items.get(position).getLabel()));
        // The price column shows the item's keyword value, formatted, with the currency symbol in
        // front. The rate column below shows getPrice.
        holder.priceText.setText(currency + currencyFormatter.formatPrice(String.valueOf(items.get(position).getKeyword())));
        holder.rateText.setText(currency + currencyFormatter.formatPrice(String.valueOf(items.get(position).getPrice())));
    }


    /**
     * ViewHolder holding the views of a commission product row
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView nameText, priceText, rateText;
        LinearLayout totalAmountLayout;
        View divider;
        /**
         * It is acting as a constructor and used to create object and other things.
         * @param v will contain the reference of adapter_commission_product.xml
         */
        public ProductViewHolder(View v) {
            super(v);

            divider=v.findViewById(R.id.horz_line_header);
            priceText = (TextView) v.findViewById(R.id.comm_product_price);
            nameText = (TextView) v.findViewById(R.id.comm_product_name);
            rateText = (TextView) v.findViewById(R.id.comm_product_rate);
            totalAmountLayout =(LinearLayout)v.findViewById(R.id.ll_total_amount);
        }
    }
}
