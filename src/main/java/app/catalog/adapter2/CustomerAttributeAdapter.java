package app.catalog.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.catalog.model.CategoryInfo;

import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * Shows each attribute's image URL and label as a two-column row.
 */
public class CustomerAttributeAdapter extends ArrayAdapter {
	private Context context;
	private ArrayList<CategoryInfo> attributes;

	public CustomerAttributeAdapter(Context context, int textViewResourceId, ArrayList<CategoryInfo>  attributes) {
		super(context, textViewResourceId, attributes);
		this.context = context;
		// Copies the incoming list, so later changes to the caller's list do not reach getView.
		this.attributes = new ArrayList<CategoryInfo>();
		this.attributes.addAll(attributes);
		}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.adapter_customer_attribute_detail, parent, false);
		}
		TextView attributeID = (TextView) convertView.findViewById(R.id.attributeID);
		TextView attributeValue = (TextView) convertView.findViewById(R.id.attributeValue);
		// Views are recycled, so an empty value leaves the text from whichever row used this view
		// before.
		if (attributes.get(position).getImageUrl() != null && !attributes.get(position).getImageUrl().equals("")){
			attributeID.setText(attributes.get(position).getImageUrl().trim());
		}
		if (attributes.get(position).getLabel() != null && !attributes.get(position).getLabel().equals("")){
			attributeValue.setText(attributes.get(position).getLabel().trim());
		}
		return convertView;
	}
}
