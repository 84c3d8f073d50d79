/*
 * Spinner adapter over ProductItem taxes that uses the shipping_list layout. Both the dropdown
 * rows and the closed spinner show each item's brand name. Dropdown rows are inflated on every
 * call, while getView reuses a passed convertView and always rewrites its label.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import app.catalog.model3.ProductItem;
import app.data.product.TaxClass;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class TaxSpinnerAdapter extends ArrayAdapter {
    Context context;
    /**
     * The same list handed to the ArrayAdapter superclass, so the spinner's positions index it
     * directly.
     */
    private ArrayList<ProductItem> taxes;

    public TaxSpinnerAdapter(Context context, int textViewResourceId, ArrayList<ProductItem> objects, String orderId) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.taxes = objects;
        initHelpers();
    }

    private void initHelpers() {
        TaxClass currencyInfo = new TaxClass();
        CatalogDatabaseHelper db = new CatalogDatabaseHelper(context);

    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        // Every dropdown row is inflated anew; convertView is not reused here.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.shipping_list, parent, false);
        CheckedTextView label = (CheckedTextView) row.findViewById(R.id.spinner_text);
        label.setText(taxes.get(position).getBrandName());

        return row;
    }

    // View of Spinner on item selected
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.shipping_list, parent, false);
        }
        // The label is set outside the null check, so a reused view always shows this position's
        // name.
        CheckedTextView label = (CheckedTextView) convertView.findViewById(R.id.spinner_text);
        label.setText(taxes.get(position).getBrandName());

        return convertView;
    }

}
