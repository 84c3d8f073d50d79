/*
 * Adapts a list of BeatPlan zones for a dropdown, showing each zone's note and narrowing the rows
 * by a typed substring. getCount, getItem and bindRow all read items, so after a filter runs they
 * see only the matches. performFiltering always searches allItems, so a shorter query can widen
 * the list again. publishResults swaps in the new list and tells the view to redraw.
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

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * Zone dropdown: shows each BeatPlan's zone name (note) and narrows the list by typed text, like
 * LocalityDropdownAdapter does for localities. allItems keeps every zone; items holds the current
 * filter result.
 */
public class ZoneDropdownAdapter extends ArrayAdapter<BeatPlan> {

    public ArrayList<BeatPlan> allItems;
    public ArrayList<BeatPlan> items;
    private final Context context;
    private Filter filter;

    public ZoneDropdownAdapter(Context context, int resource, ArrayList<BeatPlan> list) {
        super(context, resource, list);
        this.context = context;
        // items starts as the very list the caller passed, until the first filter result replaces
        // it.
        this.items = list;
        // allItems is a separate copy, so replacing items with filter results never shrinks the
        // set that is searched.
        this.allItems = new ArrayList<>(list);
    }

    @Override
    public int getCount() {
        // The count comes from items, not from the superclass list, so the dropdown shows the
        // current filter result.
        return items.size();
    }

    @Override
    public BeatPlan getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    private View bindRow(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_product_name, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.productName)).setText(items.get(position).getNote());
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // The filter is built on first request and the same instance is returned afterwards.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList<BeatPlan> matches = new ArrayList<>();
                    // A null or empty query restores every zone, including those with a null note.
                    if (constraint == null || constraint.length() == 0) {
                        matches.addAll(allItems);
                    } else {
                        // Matching ignores case: "nor" matches a zone noted "North Zone".
                        String term = constraint.toString().toLowerCase();
                        for (BeatPlan zone : allItems) {
                            // A zone with a null note never matches a non-empty query.
                            if (zone.getNote() != null && zone.getNote().toLowerCase().contains(term)) {
                                matches.add(zone);
                            }
                        }
                    }
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The cast holds because performFiltering always stores an ArrayList<BeatPlan>
                    // in values.
                    items = (ArrayList<BeatPlan>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}
