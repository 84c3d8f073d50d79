package app.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.catalog.model3.SectionGroup;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * Row adapter for the product picker dialog. Each row shows one SectionGroup as "label: footer",
 * with the unit appended when the firm settings enable it.
 */
public class ProductAdapter extends ArrayAdapter {

    private ArrayList<SectionGroup> items;
    private Context context;
    private AppUtils preferences;
    private ConfigRecord settings = null;
    private String displayMode;

    public ProductAdapter(Context context, int sectionGroupAdapter, ArrayList<SectionGroup> items, String displayMode) {
        super(context, sectionGroupAdapter, items);
        this.context = context;
        this.items = items;
        this.displayMode = displayMode;
        LocalDataStore dbHelper = new LocalDataStore(context);
        preferences = new AppUtils(context);

        settings = new ConfigRecord();
        // This replaces the empty ConfigRecord built above. getView dereferences settings on every
        // row, so loadCurrentFirmSettings must not return null.
        settings = preferences.loadCurrentFirmSettings();
    }

    /**
     * Reuses convertView when the list supplies one and inflates the row layout only when it does
     * not.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.dialog_adapter_product, parent, false);
        }
        TextView product = v.findViewById(R.id.product_name);

        // The unit is appended only when getPurchaseUnitOfMeasurementShown() is TRUE. Both null and false leave it empty,
        // so the text ends right after the footer.
        String unit = "";
        if (settings.getPurchaseUnitOfMeasurementShown() != null) {
            if (settings.getPurchaseUnitOfMeasurementShown()) {
                unit = items.get(position).getUnit();
            }
        }

        // displayMode chooses the label. Any value not listed here falls to the default, which
        // shows the prefix. A null displayMode throws in the switch.
        switch (displayMode) {
            case "only_primary":
                product.setText(items.get(position).getPrefix() + ": " + items.get(position).getFooter() + unit);

                break;
            case "primary_secondary":
                // A stamp is shown only when it is non-null and non-empty. Otherwise the row uses
                // the same prefix label as "only_primary".
                if (items.get(position).getStamp() != null && !items.get(position).getStamp().equals("")) {
                    // The stamp is written with no space before the colon. For prefix "A", stamp
                    // "B" and footer "5" the row reads "A(B):5".
                    product.setText(items.get(position).getPrefix() + "(" + items.get(position).getStamp() + "):" + items.get(position).getFooter() + unit);

                } else {
                    product.setText(items.get(position).getPrefix() + ": " + items.get(position).getFooter() + unit);

                }
                break;
            case "only_secondary":
                if (items.get(position).getStamp() != null && !items.get(position).getStamp().equals("")) {
                    product.setText(items.get(position).getStamp() + ": " + items.get(position).getFooter() + unit);

                } else {
                    product.setText(items.get(position).getPrefix() + ": " + items.get(position).getFooter() + unit);

                }
                break;
            case "primary_alias":
                product.setText(items.get(position).getPrefix() + ": " + items.get(position).getFooter() + unit);

                break;
            case "secondary_alias":
                if (items.get(position).getStamp() != null && !items.get(position).getStamp().equals("")) {
                    product.setText(items.get(position).getStamp() + ": " + items.get(position).getFooter() + unit);

                } else {
                    product.setText(items.get(position).getPrefix() + ": " + items.get(position).getFooter() + unit);

                }
                break;
            default:
                product.setText(items.get(position).getPrefix() + ": " + items.get(position).getFooter() + unit);
                break;
        }


        return v;
    }
}
