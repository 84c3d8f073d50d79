/*
 * Shows a list of tax lines, each with a tax name, a rate and an amount with a currency symbol,
 * and forwards a tap on a row to the given ItemClickListener with that row's adapter position. The
 * currency symbol is the one passed to the constructor when it is non-empty; otherwise it comes
 * from a DataGateway that the view holder constructor creates.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model3.DisplayStyle;
import app.data.DataGateway;

import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class TaxDetailAdapter extends RecyclerView.Adapter<TaxDetailAdapter.TaxDetailViewHolder> {

    private Context context;
    private ArrayList<DisplayStyle> items;
    ItemClickListener listener;
    /**
     * Assigned in TaxDetailViewHolder's constructor; a holder is always created by
     * onCreateViewHolder before it is bound, so the field is set before onBindViewHolder reads it.
     */
    private DataGateway currencyStore;
    private String currencyOverride;

    public TaxDetailAdapter(Context c, ArrayList<DisplayStyle> list, String currencySymbol, ItemClickListener itemClickListener) {
        this.context=c;
        this.listener=itemClickListener;
        items=list;
        this.currencyOverride = currencySymbol;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public TaxDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View taxDetailView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_product_tax_detail, parent, false);
        return new TaxDetailViewHolder(taxDetailView, listener);
    }

    @Override
    public void onBindViewHolder(TaxDetailViewHolder holder, final int position) {

        String taxName=items.get(position).getName();
        // Only the text after the first colon is kept; with no colon, indexOf gives -1 and the
        // whole name stays. Example: GST:CGST with a rate of 9 shows @CGST(9%).
        int index=taxName.indexOf(":");
        taxName=taxName.substring(index+1,taxName.length());
        String taxValue=items.get(position).getRate();
        holder.nameView.setText("@"+taxName+"("+taxValue+"%)");

        // A non-empty override is joined to the amount with no space, while the DataGateway symbol
        // gets a space before the amount.
        if(currencyOverride != null && !currencyOverride.equals("")) {
            holder.valueView.setText(currencyOverride + items.get(position).getAmount());
        } else {
            holder.valueView.setText(currencyStore.getCurrency().getSymbol() + " " + items.get(position).getAmount());
        }
    }

    public class TaxDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView, valueView;
        RelativeLayout rowView;
        ItemClickListener listener;

        public TaxDetailViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);

            //Init views here
            nameView = itemView.findViewById(R.id.tv_tax_name);
            TextView colonView = itemView.findViewById(R.id.tv_tax_colon);
            valueView = itemView.findViewById(R.id.tv_tax_rate);
            rowView = itemView.findViewById(R.id.rl_product_tax_view);
            rowView.setOnClickListener(this);

            listener=itemClickListener;
            // Uses the adapter's context and replaces currencyStore with a new DataGateway each
            // time a holder is created.
            currencyStore = new DataGateway(context);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
