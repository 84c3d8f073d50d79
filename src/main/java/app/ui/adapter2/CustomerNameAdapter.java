package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.data.cache.model.Listing;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the vendor names of VendorSearchableSpinner; items is the list shown, in the
 * same order, so a row index is also an index into items.
 */
public class CustomerNameAdapter extends ArrayAdapter<Listing> {
    private Context context;
    private int resource;
    public ArrayList<Listing> items;

    public CustomerNameAdapter(Context context, int resource, ArrayList<Listing> items) {
        super(context, resource, items);
        this.context = context;
        this.resource = resource;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.customerName);
        name.setText(items.get(position).getCode());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
