/*
 * Adapts a list of ValueBag entries for a spinner, showing each entry's getValue text in the
 * CheckedTextView of the shipping_list layout. The closed spinner view reuses convertView when one
 * is passed in, while each drop-down row is inflated fresh.
 */
package app.catalog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import app.catalog.model3.ValueBag;

import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class ShippingSpinnerAdapter2 extends ArrayAdapter
{
	Context context;
	private ArrayList<ValueBag> shippingMethods;
	
	/**
	 * Keeps the caller's list by reference, so getView and getDropDownView read whatever it holds
	 * at draw time.
	 */
	public ShippingSpinnerAdapter2(Context context, int textViewResourceId, ArrayList<ValueBag> shippingMethods)
	{
		super(context, textViewResourceId, shippingMethods);		
		this.context = context;		
		this.shippingMethods=shippingMethods;
		initDatabase();
	}
	
	private void initDatabase() {
		new CatalogDatabaseHelper(context);
	}


	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) 
	{		
		LayoutInflater inflater = (LayoutInflater) 	context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored here, so every drop-down row gets a new view.
		View row = inflater.inflate(R.layout.shipping_list, parent, false);
		CheckedTextView label = (CheckedTextView)row.findViewById(R.id.spinner_text);
		label.setText(shippingMethods.get(position).getValue());
		
		return row;		
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view already holds a spinner_text view, so only a missing one needs
		// inflating.
		if(convertView==null){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.shipping_list, parent, false);
		}
		CheckedTextView label = (CheckedTextView)convertView.findViewById(R.id.spinner_text);
		label.setText(shippingMethods.get(position).getValue());
		
		return convertView;	  
	}
}
