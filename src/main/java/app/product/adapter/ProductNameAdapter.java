/*
 * Backs a product-name dropdown whose rows show each AccountProfile label. items is the list that
 * is shown: first the caller's list, which is also passed to ArrayAdapter. allItems is a copy
 * taken at construction, and the filter searches it. getCount, getItem and getView all read items,
 * so after a filter publishes results the adapter shows those rows. An empty constraint publishes
 * allItems itself, so items then refers to the same list as allItems.
 */
package app.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

import app.order.shipping.AccountProfile;

import java.util.ArrayList;

public class ProductNameAdapter extends ArrayAdapter<AccountProfile> {
    Context context;
    public ArrayList<AccountProfile> allItems;
    public ArrayList<AccountProfile> items;
    private Filter filter;
    public ProductNameAdapter(Context context, int textViewResourceId,ArrayList<AccountProfile> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
        resetAllItems();
        // allItems is filled once here, so rows the caller adds to its list later are not searched
        // by the filter.
        allItems.addAll(items);
    }

    private void resetAllItems() {
        allItems=new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }



    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_product_name, parent, false);
        }
        TextView itemTextView = (TextView) convertView.findViewById(R.id.productName);
        // A label equal to the search_product string is shown as that resource string.
        if(items.get(position).getLabel().equals(context.getResources().getString(R.string.search_product))){
            itemTextView.setText(context.getResources().getString(R.string.search_product));
        }
        else{
            itemTextView.setText(items.get(position).getLabel());
        }
        return convertView;
    }

    @Override
    public Filter getFilter()
    {
        if( filter == null){
            filter = new ProductNameFilter();
        }
        return filter;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_product_name, parent, false);
        }

        try {
            TextView itemTextView = (TextView) convertView.findViewById(R.id.productName);
            // A null items list or a null label makes the row show the search_product string
            // instead of being left blank.
            if (items !=null&& items.get(position).getLabel() != null) {
                if (items.get(position).getLabel().equals(context.getResources().getString(R.string.search_product))) {
                    itemTextView.setText(context.getResources().getString(R.string.search_product));
                } else {
                    itemTextView.setText(items.get(position).getLabel());
                }
            }
            else
                itemTextView.setText(context.getResources().getString(R.string.search_product));

        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    private class ProductNameFilter<T> extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {


            FilterResults results = new FilterResults();

            // An empty or null constraint skips the loop and returns every row from allItems.
            if (constraint != null && constraint.length() != 0) {

                ArrayList<AccountProfile> filteredFroms = new ArrayList<>();




                for (int i = 0; i < allItems.size(); i++) {
                    // Case-insensitive substring match; rows with a null label never match.
                    if (allItems.get(i).getLabel() != null && allItems.get(i).getLabel().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredFroms.add(allItems.get(i));
                    }
                }
                results.values = filteredFroms;
                results.count = filteredFroms.size();
            } else {
                results.values = allItems;
                results.count = allItems.size();

            }
            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {



            // Replaces items directly; getItem reads from items too, so it follows the shown rows.
            items = (ArrayList<AccountProfile>)results.values;

            // The refresh is posted through MainActivity.instance, so that activity must exist
            // when results are published.
            MainActivity.instance.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public AccountProfile getItem(int position) {
        // getItem reads items rather than ArrayAdapter's own list, so a selected position refers
        // to the filtered row shown at that index.
        return items.get(position);
    }


}
