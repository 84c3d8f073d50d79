/*
 * Builds one row per MediaMetadata total for OrderPreviewAdapter's total-detail area. Each row
 * shows getDescription as the name and the currency followed by the formatted getCategory value.
 * The count comes from the ArrayAdapter base, which holds the same list passed to the constructor.
 * Unlike the tax rows, no element is filtered out.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog.model3.MediaMetadata;
import app.data.DataGateway;
import app.prefs.PrefsManager;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class TotalPreviewAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList<MediaMetadata> totals;
    private String currency;
    private AppUtils utils;

    public TotalPreviewAdapter(Context context, int textViewResourceId, ArrayList<MediaMetadata> totals, String currency) {
        super(context, textViewResourceId, totals);
        this.context = context;
        this.currency = currency;
        this.totals = totals;
        CatalogDatabaseHelper db = new CatalogDatabaseHelper(context);
        DataGateway nameProvider = new DataGateway(context);
        utils = new AppUtils(context);
        PrefsManager appPrefs = new PrefsManager(context);
        ConfigRecord pref = new ConfigRecord();
        pref = utils.loadCurrentFirmSettings();

    }

    /**
     * Every row shows all three views. Visibility is set to VISIBLE each time, so a reused view
     * never stays hidden.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates preview_order_total only when no view is given for reuse.
            convertView = vi.inflate(R.layout.preview_order_total, parent, false);
        }
        TextView totalName, totalValue;
        TextView equal = (TextView) convertView.findViewById(R.id.equal4);
        LinearLayout llTotal = (LinearLayout) convertView.findViewById(R.id.ll_order_total);
        View divider = convertView.findViewById(R.id.divider2);
        totalName = (TextView) convertView.findViewById(R.id.order_total_name);
        totalValue = (TextView) convertView.findViewById(R.id.order_total_value);
        equal.setVisibility(View.VISIBLE);
        totalName.setVisibility(View.VISIBLE);
        totalValue.setVisibility(View.VISIBLE);
        totalName.setText(totals.get(position).getDescription());
        // For example, currency "X" and category "40" give "X " followed by formatPrice("40").
        totalValue.setText(currency + " " + utils.formatPrice(totals.get(position).getCategory()));
        return convertView;
    }
}
