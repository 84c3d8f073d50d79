/*
 * Shows one row per applied tax, with the amount, prefixed by the stored currency symbol, in one
 * view and "name@rate%" in another. A row whose amount (getModel) or name (getBrandName) is null
 * or empty keeps its place in the list, but both of its text views are hidden. The adapter keeps
 * the list the caller passed in, so the caller's changes appear once it notifies the adapter. Taps
 * on a row's list layout go to the shared ItemClickListener along with the row's adapter position.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import app.catalog.model3.ProductItem;
import app.data.DataGateway;

import java.util.ArrayList;

public class OrderSummaryAdapter extends RecyclerView.Adapter<OrderSummaryAdapter.TaxOrderTotalViewHolder> {

    private ItemClickListener clickListener;
    private ArrayList<ProductItem> taxItems;
    private DataGateway settings;
    private AppUtils formatter;

    public OrderSummaryAdapter(Context context, ArrayList<ProductItem> items, ItemClickListener listener) {
        this.clickListener = listener;
        this.taxItems = items;
        this.settings = new DataGateway(context);
        this.formatter = new AppUtils(context);
    }

    @Override
    public void onBindViewHolder(TaxOrderTotalViewHolder tvh, int i) {
        // Both fields must be non-empty before anything is shown, and getItemCount still counts
        // hidden rows. The else branch sets both views back to VISIBLE because a recycled holder
        // may still carry GONE from an earlier row.
        if (taxItems.get(i).getModel() == null || taxItems.get(i).getModel().equals("") || taxItems.get(i).getBrandName() == null || taxItems.get(i).getBrandName().equals("")) {
            tvh.detailView.setVisibility(View.GONE);
            tvh.priceView.setVisibility(View.GONE);
        } else {
            tvh.priceView.setVisibility(View.VISIBLE);
            tvh.detailView.setVisibility(View.VISIBLE);
            String price = formatter.formatPrice(taxItems.get(i).getModel());
            // The currency symbol is read from settings on every bind, so a changed setting shows
            // up on the next rebind.
            tvh.priceView.setText(settings.getSettings().getCurrencySymbol() + price);
            // The tax value is appended as stored, with no formatting; for example, a brand name
            // "GST" and a tax value "18" give "GST@18%".
            tvh.detailView.setText(taxItems.get(i).getBrandName() + "@" + taxItems.get(i).getSummaryText() + "%");
        }
    }
 
    @Override
    public int getItemCount() {
        return taxItems.size();
    }

    @Override
    public TaxOrderTotalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tax_order_total, parent, false);
        return new TaxOrderTotalViewHolder(v, clickListener);
    }

    class TaxOrderTotalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            
            public TextView detailView;
            public TextView priceView;
            public LinearLayout listLayout;
            ItemClickListener callback;
            

            public TaxOrderTotalViewHolder(View itemView, ItemClickListener listener) {
                super(itemView);
                
                detailView = itemView.findViewById(R.id.tax_detail_view);
                priceView = itemView.findViewById(R.id.tax_price);
                LinearLayout mainLayout = itemView.findViewById(R.id.main_layout);
                listLayout = itemView.findViewById(R.id.ll_applied_tax_list);
                this.callback = listener;
                // Only the applied-tax list layout is wired for taps, so taps elsewhere in the row
                // reach no listener.
                listLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is being
                // removed, and the listener receives that value as is.
                this.callback.onItemClick(v, getAdapterPosition());
            }
        }
    }
