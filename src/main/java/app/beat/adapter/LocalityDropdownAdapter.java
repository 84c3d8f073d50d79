/*
 * Supplies BeatPlan entries to a dropdown, showing each entry's zoneCode, and narrows them by
 * typed text. At construction the full list is copied into allItems, which stays fixed while
 * filtering replaces items. getCount and the two view methods read items, so the shown rows follow
 * the latest filter result, and publishResults triggers a refresh through MainActivity.instance.
 */
package app.beat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.beat.model.BeatPlan;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class LocalityDropdownAdapter extends ArrayAdapter<BeatPlan> {
    /**
     * Snapshot of every entry taken in the constructor; filtering always searches this copy, so
     * entries hidden by one search can return in the next.
     */
    public ArrayList<BeatPlan> allItems;
    /**
     * Starts as the constructor's list by reference and is replaced by each filter result.
     */
    public ArrayList<BeatPlan> items;
    Context context;
    private Filter filter;

    public LocalityDropdownAdapter(Context context, int resource, ArrayList<BeatPlan> list) {
        super(context, resource, list);
        this.context = context;
        this.items = list;
        //create a copy

        resetAllItems();
        allItems.addAll(items);
    }

    private void resetAllItems() {
        allItems = new ArrayList<>();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_product_name, parent, false);
        }

        // Reuses an existing row view when one is given; otherwise the row is inflated once here.
        TextView textViewName = (TextView) convertView.findViewById(R.id.productName);
        String zoneCode = items.get(position).getZoneCode();
        // The hint entry and ordinary entries both end up showing their own zoneCode text; a null
        // zoneCode throws at this comparison.
        if (zoneCode.equals(context.getResources().getString(R.string.search_hint_locality))) {
            textViewName.setText(context.getResources().getString(R.string.search_hint_locality));
        } else {
            textViewName.setText(items.get(position).getZoneCode());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Only the first filter created is kept and returned on every later call.
        Filter myFilter = new LocalityFilter();
        if (filter == null) {
            filter = myFilter;
        }
        return filter;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getCount() {
        // Counts the current, possibly filtered, items rather than allItems.
        return items.size();
    }

    @Override
    public BeatPlan getItem(int position) {
        // Reads the items field, so the entry matches the row currently shown.
        return items.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_product_name, parent, false);
        }
        TextView textViewName = (TextView) convertView.findViewById(R.id.productName);
        String zoneCode = items.get(position).getZoneCode();
        if (zoneCode.equals(context.getResources().getString(R.string.search_hint_locality))) {
            textViewName.setText(context.getResources().getString(R.string.search_hint_locality));
        } else {
            textViewName.setText(items.get(position).getZoneCode());
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class LocalityFilter<T> extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            // Matching is a case-insensitive substring test on zoneCode; for example, "park"
            // matches "North Park". A null or empty constraint returns every entry in allItems.
            if (constraint != null && constraint.length() != 0) {
                ArrayList<BeatPlan> filtItems = new ArrayList<>();
                for (int i = 0; i < allItems.size(); i++) {
                    String name = allItems.get(i).getZoneCode();
                    String searchTerm = constraint.toString();

                    if (name.toLowerCase().contains(searchTerm.toLowerCase())) {
                        filtItems.add(allItems.get(i));
                    }
                }

                filterResults.values = filtItems;
                filterResults.count = filtItems.size();
            } else {
                filterResults.values = allItems;
                filterResults.count = allItems.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // The result list becomes items directly, so getCount and the row views use it from
            // the next refresh on.
            items = (ArrayList<BeatPlan>) filterResults.values;
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }
}
