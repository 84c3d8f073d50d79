/*
 * Shows a checkbox list of the taxes that can apply to one order product line, the SectionGroup
 * passed in, and keeps the static SalesOrderFragment2.productList and the "order_product_tax"
 * store in step with the boxes. A tax counts as applied to the line when an entry has the same tax
 * name and the product code equals the line's getModel. Checking a box, only when the
 * Tax_working_flag string is "Sales Assist", copies the line's details onto the tax item and
 * computes the tax amount. It then adds the item and saves it as JSON if it isn't there yet.
 * Unchecking removes matching entries and deletes the stored record.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderFragment2;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import app.catalog.model.Product;
import app.catalog.model3.ProductItem;
import app.catalog.model3.SectionGroup;
import app.cart.storage.CartPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaxListAdapter extends RecyclerView.Adapter<TaxListAdapter.TaxListViewHolder> implements CompoundButton.OnCheckedChangeListener {

    private AppUtils formatter;
    private CartPreferences database;
    private SectionGroup orderAdapter;
    private ArrayList<ProductItem> taxItems;

    class TaxListViewHolder extends RecyclerView.ViewHolder {
        
        TextView labelView;
        AppCompatCheckBox checkBox;

        TaxListViewHolder(View view) {
            super(view);

            labelView = (TextView) view.findViewById(R.id.tax_lable);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.cb_tax);
        }
    }

    public TaxListAdapter(Context context, ArrayList<ProductItem> taxItems,
                         SectionGroup orderTaxesAdapter, Product extraCharges) {
      
        this.taxItems = taxItems;
        this.orderAdapter = orderTaxesAdapter;

        this.formatter = new AppUtils(context);
        this.database = new CartPreferences(context);
      
    }

    @Override
    public void onBindViewHolder(TaxListViewHolder viewHolder, int position) {
        
      // The caption reads like "GST(18%)" for brand name "GST" and tax value "18".
      viewHolder.labelView.setText(taxItems.get(position).getBrandName() + "(" + taxItems.get(position).getSummaryText() + "%)");
      viewHolder.checkBox.setTag(viewHolder);
      viewHolder.checkBox.setOnCheckedChangeListener(null);
      viewHolder.checkBox.setChecked(false);
      // The listener is attached before the checked state is restored below, so setChecked(true)
      // here also runs onCheckedChanged. Because the loop checks the box only when a matching
      // entry exists, that callback finds it and adds nothing.
      viewHolder.checkBox.setOnCheckedChangeListener(this);
    
      
      for(int i = 0; i < SalesOrderFragment2.productList.size(); i++) { 
        String productCode = SalesOrderFragment2.productList.get(i).getLabel();
        
        if(taxItems.get(position).getBrandName().equals(SalesOrderFragment2.productList.get(i).getBrandName()) && orderAdapter.getModel().equals(productCode))
          viewHolder.checkBox.setChecked(true);
      }
    }

    @Override
    public int getItemCount() {
        return taxItems.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TaxListViewHolder viewHolder = (TaxListViewHolder) buttonView.getTag();
        // The holder comes from the tag set during bind, and its current position picks the tax
        // item.
        int position = viewHolder.getPosition();

        if(isChecked) {
          // MainActivity.instance must be set, and the flag must equal "Sales Assist" exactly;
          // otherwise a check changes nothing.
          if(MainActivity.instance.getString(R.string.Tax_working_flag).equals("Sales Assist")) {
          // The line's fields are copied onto the shared tax item before the duplicate check, so
          // the item is updated even when it is already in the list.
          taxItems.get(position).setLabel(orderAdapter.getModel());
          taxItems.get(position).setNote(orderAdapter.getPrefix());
          taxItems.get(position).setVersion(orderAdapter.getHeader());
          taxItems.get(position).setSeason(orderAdapter.getFooter());
          ProductItem tax = taxItems.get(position);
          // The header, footer and tax value must all parse as numbers, or parseDouble throws
          // NumberFormatException.
          Double price = Double.parseDouble(orderAdapter.getHeader());
            Double taxValueTemp = Double.parseDouble(orderAdapter.getFooter());
            Double taxValueTemp1 = Double.parseDouble(taxItems.get(position).getSummaryText());
            Double taxValue = Double.parseDouble(String.valueOf(price));
            // The tax amount is the rate percentage of the header amount; for example, header
            // "200" and rate "18" give (18/100)*200 = 36.0, which is passed through formatPrice.
            String taxValueTemp2 = String.valueOf((taxValueTemp1 / 100) * taxValue);
            tax.setModel(formatter.formatPrice(taxValueTemp2));

            // Matching uses the same name-and-product-code key as onBindViewHolder, so one tax
            // can't be added twice for the same product.
            boolean alreadyAdded = false;
            
            for(int i = 0; i < SalesOrderFragment2.productList.size(); i++) { 
              if(taxItems.get(position).getBrandName().equals(SalesOrderFragment2.productList.get(i).getBrandName()) && orderAdapter.getModel().equals(SalesOrderFragment2.productList.get(i).getLabel()))
                  alreadyAdded = true;
            }

            if(!alreadyAdded) {
                // The same ProductItem object from taxItems is added, so later changes to it also
                // show through productList.
                SalesOrderFragment2.productList.add(tax);

                JSONArray taxArray = new JSONArray();
                JSONObject taxObj = new JSONObject();

                try {
                    String array = buildTaxJson(tax, taxArray, taxObj);
                    // Saves a JSON array holding one tax object under the table name
                    // "order_product_tax".
                    database.insertRecord(array, "order_product_tax");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
          }
        } else {
        	if(MainActivity.instance.getString(R.string.Tax_working_flag).equals("Sales Assist")) {
              for(int i = 0; i < SalesOrderFragment2.productList.size(); i++) 
              { 
                if(taxItems.get(position).getBrandName().equals(SalesOrderFragment2.productList.get(i).getBrandName()) && orderAdapter.getModel().equals(SalesOrderFragment2.productList.get(i).getLabel())) 
                  {
                  SalesOrderFragment2.productList.remove(i);
                  // The record is deleted by the item's label, which is the product code set when
                  // the box was checked, and by the tax name.
                  database.deleteRecord(taxItems.get(position).getLabel(), taxItems.get(position).getBrandName(), "order_product_tax");
                  }
              }
            }
        }
    
  }


    @Override
    public TaxListAdapter.TaxListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tax_list_layout, parent, false);
        return new TaxListViewHolder(view);
    }

    /**
     * Maps the tax item's fields to fixed JSON keys, using getUnit for tax_class_id and getColor
     * for tax_class, and returns the array as text. The same taxArray and taxObj are filled in
     * place, so callers pass new ones each time.
     */
    private String buildTaxJson(ProductItem tax, JSONArray taxArray, JSONObject taxObj) throws JSONException {
        taxObj.put("tax_class_id", tax.getUnit());
        taxObj.put("tax_name", tax.getBrandName());
        taxObj.put("tax_value", tax.getSummaryText());
        taxObj.put("tax_class", tax.getColor());
        taxObj.put("tax_price", tax.getModel());
        taxObj.put("product_code", tax.getLabel());
        taxObj.put("product_ShortName", tax.getNote());
        taxObj.put("product_rate", tax.getVersion());
        taxObj.put("product_qty", tax.getSeason());
        taxArray.put(taxObj);
        return taxArray.toString();
    }
}
