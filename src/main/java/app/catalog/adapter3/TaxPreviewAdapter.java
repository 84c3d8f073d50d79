/*
 * Turns a list of tax lines into row views for OrderPreviewAdapter, which calls getView with no
 * reusable view for each position and adds the result to its own container. The list may hold
 * MediaMetadata or DisplayStyle elements, and getView checks each element's type to pick the
 * matching bind method. A row is shown only when its text contains "TAX". The label is the part
 * after the first colon, and the value is the currency followed by the formatted amount.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog.model3.DisplayStyle;
import app.catalog.model3.MediaMetadata;
import app.data.DataGateway;
import app.prefs.PrefsManager;
import app.store.records.model.ConfigRecord;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class TaxPreviewAdapter extends ArrayAdapter {
    private Context context;
    /**
     * Untyped because the list holds either model type. Every element that is not MediaMetadata is
     * cast to DisplayStyle, so any other type fails at binding.
     */
    private ArrayList<?> items;
    private String currency;
    private AppUtils utils;

    public TaxPreviewAdapter(Context context, int textViewResourceId, ArrayList<?> items, String currency) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.currency = currency;
        this.items = items;
      CatalogDatabaseHelper db = new CatalogDatabaseHelper(context);
        DataGateway nameProvider = new DataGateway(context);
        utils = new AppUtils(context);
        PrefsManager appPrefs = new PrefsManager(context);
        ConfigRecord pref = new ConfigRecord();
        pref = utils.loadCurrentFirmSettings();

    }

    /**
     * Counts from the stored list, which is the same list given to the ArrayAdapter base.
     */
    @Override
    public int getCount() {
        return items.size();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates preview_tax only when no view is passed in for reuse.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.preview_tax, parent, false);
        }
        TextView taxLabel = (TextView) convertView.findViewById(R.id.order_total_tax);
        TextView taxValue = (TextView) convertView.findViewById(R.id.order_tax_value);
        TextView equal = (TextView) convertView.findViewById(R.id.equal4);
        LinearLayout llTax = (LinearLayout) convertView.findViewById(R.id.ll_order_tax);
        View divider = convertView.findViewById(R.id.divider2);
        if (items.size() > 0) {
            // The type is checked per element, so one list can mix both kinds.
            if (items.get(position) instanceof MediaMetadata) {
                bindTaxItem(position, taxLabel, taxValue, equal);
            } else {
                bindTaxLine(position, taxLabel, taxValue, equal);
            }
        }
        return convertView;
    }

    private void bindTaxLine(int position, TextView taxLabel, TextView taxValue, TextView equal) {
        // The match is case-sensitive and finds "TAX" anywhere in getKind. Other rows stay in the
        // layout with all three views hidden.
        if (((DisplayStyle) items.get(position)).getKind().contains("TAX")) {
            equal.setVisibility(View.VISIBLE);
            taxLabel.setVisibility(View.VISIBLE);
            taxValue.setVisibility(View.VISIBLE);
            String kind = ((DisplayStyle) items.get(position)).getKind();
            // The label is the text after the first ':', so "TAX:Service" gives "Service". With no
            // colon, indexOf returns -1, the start index becomes 0 and the whole kind is shown.
            taxLabel.setText(kind.substring(((DisplayStyle) items.get(position)).getKind().indexOf(":") + 1, kind.length()));
            taxValue.setText(currency + " " + utils.formatPrice(((DisplayStyle) items.get(position)).getImage()));
        } else {
            equal.setVisibility(View.GONE);
            taxLabel.setVisibility(View.GONE);
            taxValue.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same rules as bindTaxLine, but reads getDescription for the match and label and
     * getRegion for the amount.
     */
    private void bindTaxItem(int position, TextView taxLabel, TextView taxValue, TextView equal) {
        if (((MediaMetadata) items.get(position)).getDescription().contains("TAX")) {
            equal.setVisibility(View.VISIBLE);
            taxLabel.setVisibility(View.VISIBLE);
            taxValue.setVisibility(View.VISIBLE);
            String description = ((MediaMetadata) items.get(position)).getDescription();
            taxLabel.setText(description.substring(((MediaMetadata) items.get(position)).getDescription().indexOf(":") + 1, description.length()));
            taxValue.setText(currency + " " + utils.formatPrice(((MediaMetadata) items.get(position)).getRegion()));
        } else {
            equal.setVisibility(View.GONE);
            taxLabel.setVisibility(View.GONE);
            taxValue.setVisibility(View.GONE);
        }
    }
}
