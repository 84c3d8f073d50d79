/*
 * Feeds a list of FailedEntry objects into rows of the failed_entries_list layout, writing each
 * entry's product name and entry text into its two text views.
 */
package app.ui.failed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elveren.advance_product_catalog.R;

import app.model.failed.FailedEntry;

import java.util.ArrayList;

public class FailedEntryAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<FailedEntry> entries;

    public FailedEntryAdapter(Context context, int resource, ArrayList<FailedEntry> entries) {
        super(context, resource, entries);
        this.context = context;
        this.entries = entries;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when the list offers none to reuse; passing false keeps the
        // new view detached so the list can attach it itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.failed_entries_list, parent, false);
        }
        TextView productNameTv = (TextView) convertView.findViewById(R.id.product_name_failed);
        TextView entryTv = (TextView) convertView.findViewById(R.id.failed_entry);
        // Both views get empty text rather than null, because FailedEntry's getters turn null into
        // the empty string.
        productNameTv.setText(entries.get(position).getProductName());
        entryTv.setText(entries.get(position).getFailedEntry());
        return convertView;
    }
}
