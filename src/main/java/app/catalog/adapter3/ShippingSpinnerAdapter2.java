/*
 * Supplies shipping options to a spinner, showing each OptionItem's title in a CheckedTextView
 * from the shipping_list layout, both for the closed spinner and for its drop-down.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import app.catalog.model3.OptionItem;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class ShippingSpinnerAdapter2 extends ArrayAdapter {

    /**
     * Passed to the superclass too; both views read titles from it by position.
     */
    private ArrayList<OptionItem> items;
    Context context;


    public ShippingSpinnerAdapter2(Context context, int textViewResourceId,
                                   ArrayList<OptionItem> contexts) {
        super(context, textViewResourceId, contexts);
        this.context = context;
        items = contexts;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call instead of reusing convertView, so each drop-down row
        // starts from the layout's defaults.
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.shipping_list, parent, false);

        CheckedTextView checkedTextView = (CheckedTextView) mView.findViewById(R.id.spinner_text);
        checkedTextView.setText(items.get(position).getTitle());
        return mView;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // The closed spinner view reuses convertView when given one and inflates shipping_list
        // only when it is null.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.shipping_list, parent, false);
        }

        CheckedTextView checkedTextView = (CheckedTextView) convertView.findViewById(R.id.spinner_text);

            checkedTextView.setText(items.get(position).getTitle());


        return convertView;
    }



}
