/*
 * Shows Session2 usernames in the lbl_name field of username_row_list rows and filters them by a
 * case-insensitive username prefix. Filtering works on allSessions, a copy taken at construction,
 * so sessions removed from the adapter by publishResults can still match later queries.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import app.session.model.Session2;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.List;

public class SessionAdapter extends ArrayAdapter<Session2> {

    List<Session2> items;
    Context context;
    List<Session2> allSessions;
    List<Session2> filteredSessions;

    public SessionAdapter(Context context, int resource, int textViewResourceId, List<Session2> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        // Taken once, so sessions added later from outside are never filter candidates.
        this.allSessions = new ArrayList<>(objects);
        this.filteredSessions = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a row only when no recycled view is supplied.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.username_row_list, parent, false);
        }

        // items is the list handed to the superclass.
        Session2 session = items.get(position);
        if (session != null) {
            TextView name = (TextView) convertView.findViewById(R.id.lbl_name);
            if (name != null) {
                name.setText(session.getUsername());
            }
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return sessionFilter;
    }

    Filter sessionFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The text put back into the field for a chosen entry is the username.
            return ((Session2) resultValue).getUsername();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with count 0. For "Jo" the prefix becomes
            // "jo", which matches "john" and "JOAN" but not "bjorn".
            if (constraint != null) {
                filteredSessions = new ArrayList<>();
                String prefix = constraint.toString().toLowerCase();
                for (Session2 session : allSessions) {
                    if (session.getUsername().toLowerCase().startsWith(prefix)) {
                        filteredSessions.add(session);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredSessions;
                filterResults.count = filteredSessions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<Session2> sessionList = (ArrayList<Session2>) results.values;
            // With count 0 the adapter keeps its previous rows, so a query with no match leaves
            // the old list showing.
            if (results != null && results.count > 0) {
                clear();
                for (Session2 session : sessionList) {
                    add(session);
                    notifyDataSetChanged();
                }
            }
        }
    };

}
