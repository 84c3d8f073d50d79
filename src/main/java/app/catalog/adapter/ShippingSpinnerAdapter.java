/*
 * Feeds a spinner with the labels of CountedItem entries, using the shipping_list layout for both
 * the closed spinner and its drop-down rows.
 */
package app.catalog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import app.order.shipping.CountedItem;

import java.util.ArrayList;

public class ShippingSpinnerAdapter extends ArrayAdapter {
    Context context;
    private ArrayList<CountedItem> items;

    public ShippingSpinnerAdapter(@NonNull Context context, int resource, ArrayList<CountedItem> items) {
        super(context, resource, items);
        this.context = context;
        // The same list passed to the base adapter, so positions here match the spinner's item
        // count.
        this.items = items;
        initUtils();

    }

    private void initUtils() {
        CatalogDatabaseHelper repository = new CatalogDatabaseHelper(context);
    }


    /**
     * Inflates a new row on every call and does not reuse convertView.
     */
    @Override
    public View getDropDownView(int pos, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.shipping_list, parent, false);
        CheckedTextView txtView = view.findViewById(R.id.spinner_text);
        txtView.setText(items.get(pos).getLabel());

        return view;
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        // The closed view reuses convertView when one is given and inflates only on first use.
        if (cnvtView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            cnvtView = inflater.inflate(R.layout.shipping_list, prnt, false);
        }

        CheckedTextView txtView = (CheckedTextView) cnvtView.findViewById(R.id.spinner_text);
        txtView.setText(items.get(pos).getLabel());

        return cnvtView;
    }


}
