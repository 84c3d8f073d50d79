/*
 * Shows a read-only list of ProductAttribute rows, each with its name as the label and its value
 * as text, using a private copy of the given list. Rows for image attributes and the description
 * are collapsed by hiding their layout and divider.
 */
package app.catalog.attribute.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog.attribute.model.ProductAttribute;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class ProductAttributeDetailAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<ProductAttribute> attributes = null;
    public ProductAttributeDetailAdapter(Context context, int resource, ArrayList<ProductAttribute> attributes) {
        super(context, resource, attributes);
        this.context = context;
        this.attributes = new ArrayList<>();
        this.attributes.addAll(attributes);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.product_attribute_detail_adapter, parent, false);

        }

        TextView attributeID = (TextView) view.findViewById(R.id.attributeID);
        TextView attributeValue = (TextView) view.findViewById(R.id.attributeValue);
        LinearLayout ll_layout = (LinearLayout) view.findViewById(R.id.ll_attribute_adapter);
        View function_view=(View)view.findViewById(R.id.view);

        // ProductAttribute getters return "" instead of null, so in practice the emptiness check
        // decides whether the text is set or cleared.
        if (attributes.get(position).getAttributeName() != null && !attributes.get(position).getAttributeName().equals("")) {
            attributeID.setText(attributes.get(position).getAttributeName().trim());
        } else {
            attributeID.setText("");
        }

        if (attributes.get(position).getAttributeValue() != null && !attributes.get(position).getAttributeValue().equals("")) {
            attributeValue.setText(attributes.get(position).getAttributeValue().trim());
        } else {
            attributeValue.setText("");
        }


        // Any name containing "Image", such as "Image URL", collapses the row, as does a name
        // exactly equal to "Description" below.
        ll_layout.setVisibility(View.VISIBLE);
        function_view.setVisibility(View.VISIBLE);
        if(attributes.get(position).getAttributeName().contains("Image")){
            ll_layout.setVisibility(View.GONE);
            function_view.setVisibility(View.GONE);
        }
        if(attributes.get(position).getAttributeName().equals("Description")){
            ll_layout.setVisibility(View.GONE);
            function_view.setVisibility(View.GONE);
        }
        return view;
    }
}
