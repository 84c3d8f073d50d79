/*
 * Shows a list of rate rows, each with a date, a unit and a price built from ProductDetail
 * entries. isHeader always returns false, so getItemViewType always yields 1, onCreateViewHolder
 * inflates only the rate layout and the header path is never taken. When binding, the stored date
 * is passed through AppUtils conversions and the raw text is kept if conversion gives an empty
 * string. Price text falls back to the settings key from DataGateway when an entry has no
 * description.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import app.data.DataGateway;
import app.data.product.ProductDetail;

import java.util.ArrayList;

public class RateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AppUtils utils1;
    private ArrayList<ProductDetail> rates;
    /**
     * Shared by every bind and overwritten on each call, so it carries no per-row state.
     */
    private String displayDate;
    private DataGateway rateRepository;

    public RateListAdapter(Context context,ArrayList<ProductDetail> rates){
        this.rates = rates;
        utils1 = new AppUtils(context);
        rateRepository = new DataGateway(context);
    }

    @Override
    public int getItemCount() {
        return rates.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RateViewHolder){
            RateViewHolder rateVH = (RateViewHolder)holder;
            // The date text comes from getPrice of the entry.
            String dbDate = rates.get(position).getPrice();
            Log.d("dbDateValue",""+dbDate);
            // Values that pass isValidDate go through reformatDateSlash and all others through
            // convertDateLocale.
            Boolean isValid = utils1.isValidDate(dbDate);
            Log.d("isValid",""+isValid);
            if (isValid){
                displayDate = utils1.reformatDateSlash(dbDate);
            }else {
                displayDate = utils1.convertDateLocale(dbDate);
            }
            Log.d("convertedValue",""+displayDate);
            // An empty conversion result falls back to showing dbDate unchanged. A null result
            // would throw here.
            if (!displayDate.equals("")){
                rateVH.dateText.setText(displayDate);
            }else {
                rateVH.dateText.setText(dbDate);
            }

            rateVH.unitText.setText(rates.get(position).getWeight());
            // With a non-empty description the price shows as description, a space and size.
            // Otherwise getSettings().getKey() takes the description's place, and settings are
            // queried again for every such row.
            if (rates.get(position).getDescription() != null && !rates.get(position).getDescription().equals("")){
                rateVH.priceText.setText(rates.get(position).getDescription()+" "+rates.get(position).getSize());
            }else {
                rateVH.priceText.setText(rateRepository.getSettings().getKey() + " " + rates.get(position).getSize());
            }
        }else {
            HeaderViewHolder headerVH = (HeaderViewHolder)holder;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType==1) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.adapter_rate_list, parent, false);

            RateViewHolder viewHolder = new RateViewHolder(view);
            return viewHolder;
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.header_rate_layout, parent, false);

            HeaderViewHolder viewHolder = new HeaderViewHolder(view);
            return viewHolder;
        }
    }

    /**
     * Returns false for every position, so no row is ever a header.
     */
    private boolean isHeader(int pos){
        return false;
    }

    /**
     * View Holder Class to Bind the Arry View to its Corresponding Views and also to populate respective view items*/
    public class RateViewHolder extends RecyclerView.ViewHolder{
        TextView dateText;
        TextView unitText;
        TextView priceText;

        public RateViewHolder(View itemView){
            super(itemView);
            dateText = (TextView)itemView.findViewById(R.id.date_rate);
            unitText = (TextView)itemView.findViewById(R.id.per_unit_name);
            priceText = (TextView)itemView.findViewById(R.id.unit_price_rate);
        }
    }

    /**
     * Carries no views of its own and is only created for view type 0.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder{
        public HeaderViewHolder(View itemView){
            super(itemView);
        }
    }
}
