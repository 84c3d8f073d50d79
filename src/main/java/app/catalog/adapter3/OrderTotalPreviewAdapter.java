/*
 * Fills the order-totals preview with one row per Attachment, showing its path as the caption and
 * its label as the value. The constructor builds helpers and loads the firm settings, and getView
 * reads only the list passed in.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import app.catalog.model3.Attachment;
import app.data.DataGateway;
import app.prefs.PrefsManager;
import app.store.records.model.ConfigRecord;

import java.util.ArrayList;

public class OrderTotalPreviewAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList<Attachment> totals;
    
    private AppUtils formatter;

    public OrderTotalPreviewAdapter(Context context, int layoutResource, ArrayList<Attachment> totalPreview) {
      super(context, layoutResource, totalPreview);
      this.context = context;
      this.totals = totalPreview;
      new CatalogDatabaseHelper(context);
      new DataGateway(context);
      formatter = new AppUtils(context);
      new PrefsManager(context);
      new ConfigRecord();
      formatter.loadCurrentFirmSettings();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when there is no recycled view to reuse; otherwise the
        // recycled view is filled again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.order_total_preview, parent, false);
        }
      
        TextView totalLabel = (TextView) convertView.findViewById(R.id.order_total);
        TextView totalValue = (TextView) convertView.findViewById(R.id.order_total_value);
        TextView equalTot = (TextView) convertView.findViewById(R.id.equal_order_total);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.order_total_layout);

            // The three views are forced to VISIBLE on every call, so a recycled view always shows
            // all of them.
            equalTot.setVisibility(View.VISIBLE);
            totalLabel.setVisibility(View.VISIBLE);
            totalValue.setVisibility(View.VISIBLE);

        totalLabel.setText(totals.get(position).getPath());
        // The label is shown as stored, with no currency formatting; for example, path "Subtotal"
        // and label "100.00" show those two strings side by side.
        totalValue.setText(totals.get(position).getLabel());
        return convertView;
    }
}
