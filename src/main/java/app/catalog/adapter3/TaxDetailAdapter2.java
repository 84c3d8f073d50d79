/*
 * Shows tax rows for ProductItem entries in one of two modes. With a SectionGroup summary, only
 * items whose label equals the summary's model are shown. Each shows "name(rate%)" and an amount
 * equal to the summary header times the rate over 100, and all other items are hidden. Without a
 * summary, items whose summary is "total_tax_price" show their status string as the amount and
 * every other item is hidden. The currency code prefix comes from DataGateway settings, and any
 * exception during binding hides the price.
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
import app.catalog.model3.SectionGroup;
import app.data.DataGateway;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class TaxDetailAdapter2 extends RecyclerView.Adapter<TaxDetailAdapter2.TaxDetailViewHolder> {
    private ArrayList<ProductItem> taxes;
    private SectionGroup taxSummary;
    private DataGateway settings;
    private AppUtils helper;

    public TaxDetailAdapter2(Context context, ArrayList<ProductItem> taxes, SectionGroup taxSummary){
        this.taxes = taxes;
        this.taxSummary = taxSummary;
        settings = new DataGateway(context);
        helper = new AppUtils(context);
    }

    @Override
    public void onBindViewHolder(TaxDetailViewHolder holder, int position) {
        try {
            if(taxSummary != null ){
                // A null label makes equals throw, which lands in the catch below and hides the
                // price.
                if(!taxes.get(position).getLabel().equals(taxSummary.getModel())){
                    holder.mainLayout.setVisibility(View.GONE);
                    holder.taxDetailView.setVisibility(View.GONE);
                    holder.taxPriceView.setVisibility(View.GONE);
                }else{
                    holder.mainLayout.setVisibility(View.VISIBLE);
                    holder.taxDetailView.setVisibility(View.VISIBLE);
                    holder.taxPriceView.setVisibility(View.VISIBLE);
                    // For example, brand name "GST" and rate "5" give "GST(5%)".
                    String taxName = taxes.get(position).getBrandName() +  "(" + taxes.get(position).getSummaryText() + "%)";
                    holder.taxDetailView.setText(taxName);
                    // Parse errors from non-numeric header or rate strings are caught below,
                    // logged, and the price is hidden.
                    Double taxTotal = Double.parseDouble(taxSummary.getHeader());
                    Double pct = Double.parseDouble(taxes.get(position).getSummaryText());
                    Double taxableTotal = Double.parseDouble(String.valueOf(taxTotal));
                    // For example, header "200" and rate "5" give 200 × 0.05 = 10.0, which
                    // formatPrice turns into the shown amount.
                    Double result = taxableTotal * (pct/100) ;
                    String newVal = String.valueOf(result);
                    String formatted_price = helper.formatPrice(newVal);
                    holder.taxPriceView.setText(settings.getSettings().getCode()+formatted_price);
                }
            }else if(taxes.get(position).getSummary() != null && !taxes.get(position).getSummary().equals("") && taxes.get(position).getSummary().equals("total_tax_price")){
                holder.taxPriceView.setVisibility(View.VISIBLE);
                holder.taxPriceView.setText(settings.getSettings().getCode()+taxes.get(position).getStatus());
                holder.taxDetailView.setVisibility(View.VISIBLE);
                String taxName = taxes.get(position).getBrandName() + "(" + taxes.get(position).getSummaryText() + "%)";
                holder.taxDetailView.setText(taxName);
            }else {
                holder.taxDetailView.setVisibility(View.GONE);
                holder.taxPriceView.setVisibility(View.GONE);
            }
        }catch (Exception e){
            // After a failure the price is cleared and hidden. The name and layout keep whatever
            // visibility was set before the exception.
            e.printStackTrace();
            holder.taxPriceView.setText("");
            holder.taxPriceView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return taxes.size();
    }

    @Override
    public TaxDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_tax_detail, parent, false);
        return new TaxDetailViewHolder(view);
    }



    /**
     * Caches the name, price and outer layout views that binding shows or hides.
     */
    class TaxDetailViewHolder extends RecyclerView.ViewHolder {

        public TextView taxDetailView;
        public TextView taxPriceView;
        public LinearLayout mainLayout;

        public TaxDetailViewHolder(View itemView) {
            super(itemView);

            taxDetailView = (TextView) itemView.findViewById(R.id.tax_detail_view);
            taxPriceView = (TextView) itemView.findViewById(R.id.tax_price);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.main_layout);
        }
    }

}
