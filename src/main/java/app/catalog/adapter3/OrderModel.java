/*
 * Shows the product lines of an order: the name comes from getPrefix, the quantity from getFooter,
 * the unit price from getZone and the line amount from getHeader. Whether the unit label and the
 * tax sub-list appear depends on firm settings loaded through AppUtils.loadCurrentFirmSettings.
 * When product tax is enabled and the line has entries, each row hosts a nested ProductTaxAdapter
 * in a two-column grid. The add-tax, delete, detail-icon and name views all report to one
 * ItemClickListener, which gets the tapped view and the position and must tell them apart by the
 * view.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderFragment2;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import app.catalog.model3.ProductItem;
import app.catalog.model3.SectionGroup;
import app.cart.storage.CartPreferences;
import app.data.DataGateway;
import app.store.records.model.ConfigRecord;

import java.util.ArrayList;

public class OrderModel extends RecyclerView.Adapter<OrderModel.TaxProductViewHolder> {

    
    private Context context;
    private ItemClickListener clickListener;
    private ArrayList<SectionGroup> products;
    
    private String currencySymbol;
    private AppUtils formatter;
    private DataGateway settings;
    private ConfigRecord configRecord = null;

    public OrderModel(Context context, ArrayList<SectionGroup> orderTaxes, String currency, ItemClickListener listener, ArrayList<ProductItem> taxDetails) {
      this.context = context;
      this.clickListener = listener;
      this.products = orderTaxes;
      CartPreferences datHelper = new CartPreferences(context);
      CatalogDatabaseHelper taxDbHelper = new CatalogDatabaseHelper(context);
      settings = new DataGateway(context);
      // A null or empty currency argument falls back to the symbol stored in settings; any other
      // value is used exactly as passed.
      if(currency == null || currency.equals(""))
        this.currencySymbol = settings.getSettings().getCurrencySymbol();
      else 
        this.currencySymbol = currency;
      this.formatter = new AppUtils(context);
      SalesOrderFragment2 salesModel = new SalesOrderFragment2();
      configRecord = new ConfigRecord();
      // The loaded settings replace the fresh ConfigRecord, and the first bind reads its
      // product-unit flag from them.
      configRecord = formatter.loadCurrentFirmSettings();

    }

    @Override
    public void onBindViewHolder(TaxProductViewHolder holder, int i) {

     

      // The quantity label defaults to the localized "unit" string, and the item's own unit
      // replaces it only when product units are enabled.
      final String unit_ = context.getString(R.string.unit);
      String qty = unit_;
      if(configRecord.isProductUnitEnabled())
        qty = products.get(i).getUnit();
      holder.nameView.setText(products.get(i).getPrefix());

      // A zone of "0" means no unit price: the detail line is hidden and the price column shows
      // the quantity and unit instead of an amount. getZone must not be null here.
      if(!products.get(i).getZone().equals("0")) {
        holder.detailView.setVisibility(View.VISIBLE);
          // The footer and unit are joined without a space, so a footer of "3" and a unit of "kg"
          // give "3kg", followed by the at_ string, the symbol, the formatted zone and the each
          // string.
          String s = products.get(i).getFooter() + qty + " " + context.getString(R.string.at_) + " " + currencySymbol + formatter.formatPrice(String.valueOf(products.get(i).getZone())) + " " + context.getString(R.string.each);
          holder.detailView.setText(s);
            holder.priceView.setText(currencySymbol + " " + formatter.formatPrice(products.get(i).getHeader()));
        } else {
            holder.detailView.setVisibility(View.GONE);
            holder.priceView.setText(products.get(i).getFooter() + " " + qty);
            
      }
      // The detail icon and add-tax view appear only when the label equals the
      // status_spinner_item2 string; a null label or any other value hides both.
      if(products.get(i).getLabel() == null) {
          holder.detailIcon.setVisibility(View.GONE);
          holder.addTaxView.setVisibility(View.GONE);
      } else if(products.get(i).getLabel().equals(context.getString(R.string.status_spinner_item2))) {
          holder.detailIcon.setVisibility(View.VISIBLE);
          holder.addTaxView.setVisibility(View.VISIBLE);
      } else { 
        holder.detailIcon.setVisibility(View.GONE);
          holder.addTaxView.setVisibility(View.GONE);
      }
      // Settings are reloaded on every bind and stored in the field, so from then on the unit
      // check above uses the settings loaded by the previous bind.
      configRecord = formatter.loadCurrentFirmSettings();
      if(configRecord.isProductTaxEnabled()) {
        if(products.get(i).getEntries() != null && products.get(i).getEntries().size() > 0) {
          // A new layout manager and nested adapter are created on every bind, so a recycled row
          // never shows another product's tax entries.
          GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
          holder.taxRecycler.setVisibility(View.VISIBLE);
          holder.taxRecycler.setLayoutManager(layoutManager);
          holder.taxRecycler.setHasFixedSize(true);
          ProductTaxAdapter taxAdapter = new ProductTaxAdapter(context, products.get(i).getEntries());
          holder.taxRecycler.setAdapter(taxAdapter);
        } else 
          holder.taxRecycler.setVisibility(View.GONE);
      } else {
        holder.taxRecycler.setVisibility(View.GONE);
      }
      // The tag lets a delete handler that gets only the view recover the holder.
      holder.deleteButton.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public TaxProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tax_product, parent, false);
        return new TaxProductViewHolder(v, clickListener);
    }

    public class TaxProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        TextView nameView;
        TextView priceView;
        TextView detailView;
        ImageButton deleteButton;
        TextView addTaxView;
        ImageView detailIcon;
        LinearLayout nameLayout;
        ItemClickListener callback;
        RecyclerView taxRecycler;

        public TaxProductViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);

            nameView = itemView.findViewById(R.id.product_name);
            priceView = itemView.findViewById(R.id.product_price);
            detailView = itemView.findViewById(R.id.product_detail);
            deleteButton = itemView.findViewById(R.id.ib_delete_tax_product);
            addTaxView = itemView.findViewById(R.id.add_tax);
            detailIcon = itemView.findViewById(R.id.show_deatil_tax);
            nameLayout = itemView.findViewById(R.id.ll_tax_product_name_view);
            this.callback = listener;
            taxRecycler = itemView.findViewById(R.id.rv_product_tax);

            // All four views share this holder's onClick, so the callback always receives the
            // tapped view and the position.
            addTaxView.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            detailIcon.setOnClickListener(this);
            nameLayout.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            this.callback.onItemClick(v, getAdapterPosition());
        }
    }
}
