/*
 * Lists failed upload messages, one FailedEntry per row, by putting each entry's text into the
 * single TextView of a reused or freshly inflated row.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.failed.FailedEntry;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class OrderUploadFailedAdapter extends ArrayAdapter {

    private ArrayList<FailedEntry> items;
    private Context context;

    public OrderUploadFailedAdapter(Context context, int textViewResourceId,
                                    ArrayList<FailedEntry> failed_entries) {
        super(context, textViewResourceId, failed_entries);
        this.context = context;
        items = failed_entries;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only an empty slot inflates order_upload_failed_entiries; a recycled view keeps its
        // layout and just has its text replaced below.
        if (view == null) {
            LayoutInflater li = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.order_upload_failed_entiries, parent, false);
        }
        TextView failed_msg = (TextView) view.findViewById(R.id.order_upload_failed_msg);


            // The entry's text is shown as returned, with no formatting.
            failed_msg.setText(items.get(position).getFailedEntry());

        return view;
    }



}
