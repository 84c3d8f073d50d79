/*
 * Shows the rates of one tax class, one row per rate, each with the rate name and the rate value
 * followed by a percent sign. Only the first row shows the header layout and the horizontal line,
 * so stacked rows read as one table under a single heading. TaxClassAdapter calls getView
 * directly, with no convertView, and adds each result to its detail layout.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.advance_product_catalog.R;

import app.catalog.model3.ProductItem;

import java.util.ArrayList;

public class TaxRateDetailAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<ProductItem> rates;


    public TaxRateDetailAdapter(final Context context, final int id, final ArrayList<ProductItem> list) {
        super(context, id, list);
        this.context = context;
        this.rates = list;
    }

    /**
     * A given convertView is reused and rebound; its views are looked up again on every call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.adapter_tax_class_name_detail, parent, false);
        } else {
            view = convertView;
        }
        TextView taxRateNameText = view.findViewById(R.id.tv_tax_rate_name_value);
        TextView taxRateText = view.findViewById(R.id.tv_tax_rate_value);
        View horLine = (View) view.findViewById(R.id.horz_line);
        LinearLayout headLayout = view.findViewById(R.id.ll_tax_class_detail_head);

        String taxRateName = rates.get(position).getBrandName();
        // The summary text is shown as is with "%" appended, so "18" shows as "18%" and a null
        // value as "null%".
        String taxRate = rates.get(position).getSummaryText() + "%";
        taxRateNameText.setText(taxRateName);
        taxRateText.setText(taxRate);

        // Visibility is set in both branches because a reused view may come from position 0.
        if (position == 0) {
            headLayout.setVisibility(View.VISIBLE);
            horLine.setVisibility(View.VISIBLE);
        } else {
            headLayout.setVisibility(View.GONE);
            horLine.setVisibility(View.GONE);
        }
        return view;
    }
}
