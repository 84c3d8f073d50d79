/*
 * Backs a name picker with Product entries and filters them by name as the user types. Each entry
 * is shown as its name, or as "name, url" when the url is not empty. allCustomers keeps the full
 * list while customers holds the rows on display; getCount, getItem and both view methods read
 * customers. The filter rebuilds customers from allCustomers and then asks for a refresh on
 * MainActivity.instance's UI thread. An entry whose name equals the hint_customer_spinner string
 * is shown as that string alone.
 */
package app.catalog.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.catalog.model.Product;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class CustomerNameAdapter extends ArrayAdapter<Product> implements Filterable {
	Context context;
	/**
	 * A separate list holding the same Product objects as those first given; filtering reads from
	 * it and never changes it.
	 */
	public ArrayList<Product> allCustomers;
	/**
	 * Starts as the caller's list, the same one ArrayAdapter keeps, and is replaced by each filter
	 * result.
	 */
	public ArrayList<Product> customers;
	private Filter filter;
	

	public CustomerNameAdapter(Context context,
			int textViewResourceId, ArrayList<Product>  customers) {
		super(context, textViewResourceId, customers);
		this.context = context;
		this.customers = customers;
		// initialize must run before addAll because it creates allCustomers.
		initialize();
		allCustomers.addAll(customers);

	}

	private void initialize() {
		new LocalDataStore(context);
		allCustomers = new ArrayList<Product>();
	}

	@Override
	public int getCount() {
		return customers.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					R.layout.adapter_customer_name, parent,
					false);
		}

		TextView customerName = (TextView) convertView
				.findViewById(R.id.customerName);
		String name = customers.get(position).getName();
		String url = customers.get(position).getUrl();

		// For a name of "Acme" and a url of "Paris" this gives "Acme, Paris"; an empty url leaves
		// just the name.
		String resultedName = url.equalsIgnoreCase("") ? name : name + ", " + url;
		if(name.equals(context.getResources().getString(R.string.hint_customer_spinner))){
			customerName.setText(context.getResources().getString(R.string.hint_customer_spinner));
		}else
			customerName.setText(resultedName);

		return convertView;

	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public Product getItem(int position) {
		return customers.get(position);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					R.layout.adapter_customer_name,parent, false);
		}

		TextView customerName = (TextView) convertView
				.findViewById(R.id.customerName);
		String name = customers.get(position).getName();
		String url = customers.get(position).getUrl();
		String resultedName = url.equalsIgnoreCase("") ? name : name + ", " + url;

		if(name.equals(context.getResources().getString(R.string.hint_customer_spinner))){
			customerName.setText(context.getResources().getString(R.string.hint_customer_spinner));
		}
		else
			customerName.setText(resultedName);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// One filter is created on first use and reused afterwards.
		if (filter == null)
			filter = new CustomerNameFilter<Product>();
		return filter;
	}

	private class CustomerNameFilter<T> extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {
			FilterResults results = new FilterResults();
			// Matching is a case-insensitive substring test on the name: the query "ac" keeps both
			// "Acme" and "Zack".
			if (charSequence != null && charSequence.length() != 0) {
				ArrayList<Product> filteredResults = new ArrayList<Product>();

				for (int i = 0; i < allCustomers.size(); i++) {
					if (allCustomers.get(i).getName().toLowerCase()
							.contains(charSequence.toString().toLowerCase())) {
						filteredResults.add((Product) allCustomers.get(i));
					}
				}

				results.values = filteredResults;
				results.count = filteredResults.size();

			} else {
				// A null or empty query returns allCustomers itself, so customers then refers to
				// the full list object.
				results.values = allCustomers;
				results.count = allCustomers.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence charSequence,
				FilterResults results) {
			customers = (ArrayList<Product>) results.values;

			// Needs MainActivity.instance to be set; the refresh is posted to that activity's UI
			// thread.
			MainActivity.instance.runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					notifyDataSetChanged();
				}
			});
		}
	}
}
