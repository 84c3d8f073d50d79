/*
 * Builds the rows of a product summary list for an ArrayAdapter. Each row shows the name, the
 * quantity, an optional unit and the unit price, and may also show a line amount. The currency
 * symbol used depends on the symbol passed in, on whether the list comes from an order, and on the
 * currency held by DataGateway. The firm settings are loaded in the constructor and decide whether
 * units and amounts appear.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.catalog.model3.SectionGroup;
import app.data.DataGateway;
import app.prefs.PrefsManager;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class ProductListAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList<SectionGroup> products;
    private String currencySymbol;
    private DataGateway currencyStore;
    private AppUtils formatter;
    private Boolean isFromOrder;
    private ConfigRecord settings=null;

    public ProductListAdapter(Context c, int resource, ArrayList<SectionGroup> list,Boolean isFromOrder,String cnySymbol) {
        super(c,resource,list);
        context=c;
        products=list;
        this.currencySymbol =cnySymbol;
        this.isFromOrder=isFromOrder;

        new CatalogDatabaseHelper(c);
        currencyStore = new DataGateway(c);
        formatter=new AppUtils(c);
        new PrefsManager(c);
        settings=new ConfigRecord();
        // The loaded settings replace the empty ConfigRecord; getView reads isShowUnit and
        // isShowAmount from them for every row.
        settings= formatter.loadCurrentFirmSettings();
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is, so each view below is set again on every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.dialog_adapter_product, parent, false);
        }

        TextView productName=(TextView)convertView.findViewById(R.id.product_name);
        TextView productNameDetail=(TextView)convertView.findViewById(R.id.productName_detail);
        TextView equal=(TextView)convertView.findViewById(R.id.equal);
        TextView amount=(TextView)convertView.findViewById(R.id.amount_value);
        LinearLayout nameLL=(LinearLayout)convertView.findViewById(R.id.main_layout_ll);

        String unitText="";
        // The unit is appended to the quantity only when the firm settings allow it; otherwise
        // unitText stays empty.
        if(settings.isShowUnit()) {
            unitText=products.get(index).getUnit();
        }
        // A price of exactly the text 0 drops the price part and prints name:qty with no spaces.
        // Any other price prints name : qty@symbol price, so Pen with quantity 2, unit pcs and
        // symbol $ gives Pen : 2pcs@$ followed by the formatted price.
        if(!products.get(index).getPrice().equals("0")) {
            Log.d("", "isFromOrder: " + isFromOrder);
            // On the name line a non-empty passed symbol always wins. When it is missing, order
            // lists fall back to the R.string.Rs text and other lists to the DataGateway currency
            // symbol.
            if (isFromOrder) {
                if (currencySymbol != null && !currencySymbol.equals("")) {
                        productName.setText(products.get(index).getName() + " : " +
                                products.get(index).getQuantity() + unitText + "@" + currencySymbol + " " + formatter.formatAmount(products.get(index).getPrice()));
                } else {
                        productName.setText(products.get(index).getName() + " : " +
                                products.get(index).getQuantity()+ unitText + "@" + context.getString(R.string.Rs) + " " + formatter.formatAmount(products.get(index).getPrice()));
                }
            } else {
                if (currencySymbol != null && !currencySymbol.equals("")) {
                        productName.setText(products.get(index).getName() + " : " +
                                products.get(index).getQuantity() +unitText+ "@" + currencySymbol + " " + formatter.formatAmount(products.get(index).getPrice()));
                } else {
                        productName.setText(products.get(index).getName() + " : " +
                                products.get(index).getQuantity() + unitText+ "@" + currencyStore.getCurrency().getSymbol() + " " + formatter.formatAmount(products.get(index).getPrice()));
                }
            }
        }else{
            productName.setText(products.get(index).getName() + ":" +products.get(index).getQuantity() + unitText);
        }

        // The amount column shows only when the settings allow it and the price is not 0; in every
        // other case the amount and the equals sign are hidden.
        if (settings.isShowAmount()) {
            amount.setVisibility(View.VISIBLE);
            equal.setVisibility(View.VISIBLE);
            if (!products.get(index).getPrice().equals("0")) {
                // Unlike the name line, the amount uses the passed symbol only for order lists,
                // and in every other case it uses the DataGateway currency symbol.
                if (isFromOrder) {
                    if (currencySymbol != null && !currencySymbol.equals("")) {
                        amount.setText(currencySymbol + " " + formatter.formatAmount(products.get(index).getAmount()));
                    } else {
                        amount.setText(currencyStore.getCurrency().getSymbol() + " " + formatter.formatAmount(products.get(index).getAmount()));
                    }
                } else{
                    amount.setText(currencyStore.getCurrency().getSymbol() + " " + formatter.formatAmount(products.get(index).getAmount()));
                }
                // The name column takes weight 70 of the row when the amount is shown beside it,
                // and weight 100 when the amount is hidden.
                nameLL.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 70.0f));
            }else{
                amount.setVisibility(View.GONE);
                equal.setVisibility(View.GONE);
                nameLL.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,100.0f));
            }
        }else{
            amount.setVisibility(View.GONE);
            equal.setVisibility(View.GONE);
            nameLL.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,100.0f));
        }

        return convertView;
    }

}
