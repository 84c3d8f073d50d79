/*
 * Shows each CategoryInfo of a list as a read-only pair: its imageUrl as the id and its label as
 * the value, in a row inflated from adapter_customer_attribute_detail.
 */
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

public class CustomerAttributeAdapter extends ArrayAdapter {
	private Context context;
	private ArrayList<CategoryInfo> attributes;

	public CustomerAttributeAdapter(Context context, int textViewResourceId, ArrayList<CategoryInfo>  attributes) {
		super(context, textViewResourceId, attributes);
		this.context = context;
		// Keeps the caller's list, so later changes to it reach getView.
		this.attributes = attributes;
		}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; otherwise the passed view is
		// rebound.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.adapter_customer_attribute_detail, parent, false);
		}
		TextView attributeID = (TextView) convertView.findViewById(R.id.attributeID);
		TextView attributeValue = (TextView) convertView.findViewById(R.id.attributeValue);
		// Views are recycled, so an empty value clears the text left by whichever row used this view
		// before.
		if (attributes.get(position).getImageUrl() != null && !attributes.get(position).getImageUrl().equals("")){
			// Values are trimmed only for display, and the stored CategoryInfo keeps its spacing.
			attributeID.setText(attributes.get(position).getImageUrl().trim());
		} else {
			attributeID.setText("");
		}
		if (attributes.get(position).getLabel() != null && !attributes.get(position).getLabel().equals("")){
			attributeValue.setText(attributes.get(position).getLabel().trim());
		} else {
			attributeValue.setText("");
		}
		return convertView;
	}
}
