/*
 * Fills a list of order-total rows from OptionItems, each showing a title and a currency amount.
 * The constructor keeps the list and currency symbol and loads the current firm settings through
 * AppUtils; getView then formats one item per call.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog.model3.OptionItem;
import app.common.model.CommonModel;
import app.data.DataGateway;
import app.prefs.PrefsManager;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class OrderTotalAdapter3 extends ArrayAdapter{

    /**
     * Shared with the superclass; getView reads it by position, so the position must be within its
     * size.
     */
    private ArrayList<OptionItem> items;
    private Context context;
    private String currencySymbol;
    private AppUtils formatter;

    public OrderTotalAdapter3(Context context, int textViewResourceId,
                              ArrayList<OptionItem> contexts, String crr) {
        super(context, textViewResourceId, contexts);
        this.context = context;
        currencySymbol = crr;
        items = contexts;
        new CatalogDatabaseHelper(context);
        new DataGateway(context);
        formatter = new AppUtils(this.context);
        new PrefsManager(context);
        new CommonModel();
        // Loaded once here, before any getView call formats a price.
        formatter.loadCurrentFirmSettings();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.order_total_preview, parent, false);
        }

        TextView order_total = (TextView) convertView
                .findViewById(R.id.order_total);
        TextView order_total_value = (TextView) convertView
                .findViewById(R.id.order_total_value);
        TextView equal_order_total = (TextView) convertView
                .findViewById(R.id.equal_order_total);
            LinearLayout order_total_layout = (LinearLayout) convertView
                    .findViewById(R.id.order_total_layout);

            // All three views are forced visible on every call, so a recycled row comes back fully
            // shown whatever it held before.
            equal_order_total.setVisibility(View.VISIBLE);
            order_total.setVisibility(View.VISIBLE);
            order_total_value.setVisibility(View.VISIBLE);
            order_total.setText(items.get(position).getTitle());
            // Amount is the symbol, one space and the formatted subtitle, so symbol "$" gives "$ "
            // followed by whatever formatPrice returns for the subtitle.
            order_total_value.setText(currencySymbol + " " + formatter.formatPrice(items.get(position).getSubtitle()));

        return convertView;
    }


}
