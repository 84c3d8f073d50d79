/*
 * Spinner adapter over PositionedNote items that uses the shipping_list layout for both the
 * dropdown rows and the closed spinner. Dropdown rows show each item's title. The view of the
 * selected item uses the item's note text instead, so the two can read differently for the same
 * item.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import app.data.product.TaxClass;
import app.order.shipping.PositionedNote;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class ShippingSpinnerAdapter extends ArrayAdapter<PositionedNote> {
    Context context;
    /**
     * The same list handed to the ArrayAdapter superclass, so positions passed in by the spinner
     * index it directly.
     */
    private ArrayList<PositionedNote> items;

    public ShippingSpinnerAdapter(Context context, int textViewResourceId, ArrayList<PositionedNote> objects, String orderId) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        initHelpers();
    }

    private void initHelpers() {
        TaxClass currencyInfo = new TaxClass();
        CatalogDatabaseHelper db = new CatalogDatabaseHelper(context);

    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        // No convertView reuse here: every dropdown row is inflated anew on each call.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.shipping_list, parent, false);
        CheckedTextView label = (CheckedTextView) row.findViewById(R.id.spinner_text);
        label.setText(items.get(position).getTitle());
        return row;
    }

    // View of Spinner on item selected
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.shipping_list, parent, false);
            CheckedTextView label = (CheckedTextView) convertView.findViewById(R.id.spinner_text);
            label.setText(items.get(position).getNote());
        }
        return convertView;
    }

}
