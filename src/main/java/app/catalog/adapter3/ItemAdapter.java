/*
 * A spinner adapter that shows each Group's name in the CheckedTextView of the shipping_list
 * layout, for both the closed spinner and its dropdown. The dropdown and the closed view show the
 * same text, taken from the same list by position.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.elveren.advance_product_catalog.R;

import app.catalog.model3.Group;

import java.util.ArrayList;

public class ItemAdapter extends ArrayAdapter {
        Context context;
        private ArrayList<Group> shippingMethods;

        public ItemAdapter(Context ctxt, int layoutResource, ArrayList<Group> coatingOptions) {
	        super(ctxt, layoutResource, coatingOptions);
	        context = ctxt;
	        this.shippingMethods = coatingOptions;
        }

        @Override
        public View getDropDownView(int pos, View cnvtView, ViewGroup prnt) {
            // The dropdown inflates a fresh view on every call and never reuses the recycled one
            // passed in, unlike getView.
            LayoutInflater inflatr = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View mySpinner = inflatr.inflate(R.layout.shipping_list, prnt, false);
            CheckedTextView  shipping = mySpinner.findViewById(R.id.spinner_text);
            shipping.setText(shippingMethods.get(pos).getName());

            return mySpinner;
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            if (cnvtView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                cnvtView = inflater.inflate(R.layout.shipping_list, prnt, false);
            }
            CheckedTextView shipping = cnvtView.findViewById(R.id.spinner_text);
            // The text is set on every call because a reused view still holds the previous item's
            // name.
            shipping.setText(shippingMethods.get(pos).getName());
        	return cnvtView;
        }

}
