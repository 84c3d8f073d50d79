/*
 * Lists customer groups, each with the tier prices found for the customer group passed in and that
 * row's label, and hides rows that have none. For each bound row it asks
 * SheetSyncManager.getTierPricesFor for the list. It then builds a TierPriceAdapter with the given
 * rate and adds every view that adapter produces directly into the row's LinearLayout. The nested
 * prices are therefore plain child views, not a scrolling list.
 */
package app.catalog.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import app.order.shipping.CountedItem;
import app.sheets.sync2.SheetSyncManager;

public class GroupPriceAdapter extends RecyclerView.Adapter<GroupPriceAdapter.GroupPriceViewHolder> {

    private ArrayList<CountedItem> items;
    private Context context;
    /**
     * rate is passed unchanged to every TierPriceAdapter built for a row.
     */
    private Float rate;
    private String customerGroup;

    private SheetSyncManager repository;
    public GroupPriceAdapter(Context context, ArrayList<CountedItem> items, String customerGroup,Float rate){

        this.context=context;
        this.items=items;
        this.customerGroup=customerGroup;
        this.rate=rate;
        repository=new SheetSyncManager(context);

    }

    @Override
    public GroupPriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_customer_group_price,parent,false);
        return new GroupPriceViewHolder(itemView);
    }
    public class GroupPriceViewHolder extends RecyclerView.ViewHolder
    {
        private TextView groupNameView;
        private LinearLayout tierPriceLayout;
        private LinearLayout mainLayout;

        public GroupPriceViewHolder(View view) {
            super(view);

            groupNameView=(TextView) view.findViewById(R.id.tv_cust_group_name);
            tierPriceLayout=(LinearLayout) view.findViewById(R.id.ll_tier_price_list);
            mainLayout=(LinearLayout) view.findViewById(R.id.ll_cust_group_name_main);
        }

    }

    @Override
    public void onBindViewHolder(GroupPriceViewHolder holder, int position) {

        TierPriceAdapter adapter ;
        try
        {
            // The lookup runs on every bind, on the calling thread, keyed by customerGroup and the
            // label of the CountedItem at this position.
            ArrayList aa_groupPriceList=repository.getTierPricesFor(customerGroup,items.get(position).getLabel());
            Log.d("ACGP","aa_groupPriceList= "+aa_groupPriceList.size());
            if (aa_groupPriceList.size()>0)
            {
                holder.tierPriceLayout.setVisibility(View.VISIBLE);
                holder.groupNameView.setVisibility(View.VISIBLE);
                holder.mainLayout.setVisibility(View.VISIBLE);
                holder.groupNameView.setText(items.get(position).getLabel());
                adapter = new TierPriceAdapter(context, R.layout.adapter_tier_price,aa_groupPriceList,rate);
                // Each tier row is built by getView with no view to reuse and is appended once
                // the children tierPriceLayout already holds have been removed.
                holder.tierPriceLayout.removeAllViews();
                for (int i = 0; i < adapter.getCount(); i++) {
                    View listItem = adapter.getView(i, null, holder.tierPriceLayout);
                    holder.tierPriceLayout.addView(listItem);
                }
            }
            else
            {
                // With no tier prices all three views are GONE, so the row takes no space. A
                // holder reused later for a row that has prices is made visible again in the
                // branch above.
                holder.tierPriceLayout.setVisibility(View.GONE);
                holder.groupNameView.setVisibility(View.GONE);
                holder.mainLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            // Any failure in the lookup or inflation is printed, and the row keeps whatever state
            // its holder already had.
            e.printStackTrace();
        }

    }



    @Override
    public int getItemCount() {
        return items.size();
    }
}
