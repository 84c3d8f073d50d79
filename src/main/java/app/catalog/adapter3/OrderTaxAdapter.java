/*
 * Fills a list of tax rows for an order, one per ProductItem, each showing a label, an equals sign
 * and a currency amount. The constructor keeps the item list and currency symbol and has AppUtils
 * load the current firm settings. getView then reads the item at the given position and either
 * shows all three text views or hides them, depending on two of the item's fields.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog.model3.ProductItem;
import app.common.model.CommonModel;
import app.data.DataGateway;
import app.prefs.PrefsManager;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class OrderTaxAdapter extends ArrayAdapter{

    /**
     * Same list handed to the ArrayAdapter superclass; getView reads rows from it by position.
     */
    private ArrayList<ProductItem> items;
    private Context context;
    /**
     * Put in front of each formatted amount with no space between.
     */
    private String currencySymbol;
    private AppUtils util;

    public OrderTaxAdapter(Context context, int textViewResourceId,
                           ArrayList<ProductItem> context_cat_list,String crr) {
        super(context, textViewResourceId, context_cat_list);
        this.context = context;
        new CatalogDatabaseHelper(context);
        new DataGateway(context);
        util = new AppUtils(this.context);
        new PrefsManager(context);
        new CommonModel();
        currencySymbol = crr;
        items = context_cat_list;
        // Runs once, before any row is built, so every later formatPrice call in getView works
        // against settings already loaded.
        util.loadCurrentFirmSettings();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only an empty slot inflates order_tax_preview.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.order_tax_preview, parent, false);
        }

        TextView order_item_tax = (TextView) convertView
                .findViewById(R.id.order_tax);
        TextView tax_value = (TextView) convertView
                .findViewById(R.id.order_tax_value);
        TextView equal_order_tax = (TextView) convertView
                .findViewById(R.id.equal_order_tax);
            LinearLayout order_tax_layout = (LinearLayout) convertView
                    .findViewById(R.id.order_total_layout);

            // A row is shown only when both model and brand name are non-null and non-empty;
            // failing either check hides all three text views. Visibility is set on every call
            // because a recycled row may still carry the state of another item.
            if(items.get(position).getModel()!= null && !items.get(position).getModel().equals("")) {
                if(items.get(position).getBrandName()!= null && !items.get(position).getBrandName().equals("")) {


                    tax_value.setVisibility(View.VISIBLE);
                    order_item_tax.setVisibility(View.VISIBLE);
                    equal_order_tax.setVisibility(View.VISIBLE);

                    String toParse = items.get(position).getModel();

                    String tax="";
                        tax=util.formatPrice(toParse);
                    tax_value.setText(currencySymbol + tax);

                    // Label is the brand name, "@", the summary text and "%", so brand "VAT" with
                    // summary "5" reads "VAT@5%".
                    order_item_tax.setText(items.get(position).getBrandName() +"@"+
                            items.get(position).getSummaryText()+"%");



                }else{
                    order_item_tax.setVisibility(View.GONE);
                    equal_order_tax.setVisibility(View.GONE);
                    tax_value.setVisibility(View.GONE);

                }
            }else{
                order_item_tax.setVisibility(View.GONE);
                equal_order_tax.setVisibility(View.GONE);
                tax_value.setVisibility(View.GONE);

            }

        return convertView;
    }


}
