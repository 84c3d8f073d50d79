/*
 * Spinner adapter that shows each SettingEntry's value in a CheckedTextView inflated from the
 * shipping_list layout. The same item list is passed to ArrayAdapter and kept in items, and both
 * view methods read items by position. The closed spinner reuses convertView; the drop-down builds
 * a new view for every row.
 */
package app.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import app.data.product.SettingEntry;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class ShippingSpinnerAdapter extends ArrayAdapter<SettingEntry> {

    private String title;
    Context context;
    private ArrayList<SettingEntry> items;

    public ShippingSpinnerAdapter(Context context, int textViewResourceId,ArrayList<SettingEntry> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
        this.title = title;
        init();
    }

    private void init() {


    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored here, so every drop-down row is inflated fresh each time it is
        // requested.
        View spinnerView = inflater.inflate(R.layout.shipping_list, parent, false);
        CheckedTextView spinnerText = (CheckedTextView) spinnerView.findViewById(R.id.spinner_text);
        spinnerText.setText(items.get(position).getValue());
        return spinnerView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled view already contains spinner_text, so only its text is replaced.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           convertView = inflater.inflate(R.layout.shipping_list, parent, false);
        }
        CheckedTextView itemTextView = (CheckedTextView) convertView.findViewById(R.id.spinner_text);
        itemTextView.setText(items.get(position).getValue());
        return convertView;
    }

}
