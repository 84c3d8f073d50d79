/*
 * Shows products in a RecyclerView with their name, default stock value and current stock value,
 * and lets the list be narrowed by a name search. The constructor copies the given list twice.
 * allItems stays the full set that filter searches, while filteredItems is what getItemCount and
 * onBindViewHolder read. filter builds its matches on a worker taken from AppUtils.FILTER_THREAD,
 * then swaps them into filteredItems on the UI thread through MainActivity.instance, so that
 * instance must be set before filtering. Tapping a row's arrow opens the product screen for that
 * row.
 */
package app.bank.ledger.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.stock.manager.model.InvoiceItem;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LowStockAdapter extends RecyclerView.Adapter<LowStockAdapter.LowStockViewHolder> {

    /**
     * Rows currently shown. filter replaces its contents, so positions refer to the filtered
     * order, not to allItems.
     */
    private ArrayList<InvoiceItem> filteredItems;
    private AppUtils helper;
    /**
     * The full copy that every search starts from; only the constructor adds to it.
     */
    private ArrayList<InvoiceItem> allItems;

    private void setFilteredItems(ArrayList<InvoiceItem> listOfProducts) {
        // A fresh list, so the later clear and addAll in filter leave the caller's list untouched.
        filteredItems = new ArrayList<>();
        filteredItems.addAll(listOfProducts);
    }

    public LowStockAdapter(Context context, ArrayList<InvoiceItem> listOfProducts) {
        setFilteredItems(listOfProducts);
        allItems = new ArrayList<>();
        allItems.addAll(listOfProducts);
        helper = new AppUtils(context);
        new CatalogDatabaseHelper(context);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public LowStockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_low_stock, parent, false);
        return new LowStockViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LowStockViewHolder holder, int i) {

        holder.nameView.setText(filteredItems.get(i).getProductName());
        // The default pattern groups thousands in a US-style locale, so 1234.5 shows as 1,234.5.
        DecimalFormat df = new DecimalFormat();
        String DefaultStockValue = df.format(filteredItems.get(i).getDefaultStockValue());
        holder.defaultValueView.setText(DefaultStockValue);
        String StockValue = df.format(filteredItems.get(i).getStockValue());
        holder.stockValueView.setText(StockValue);
        // The arrow carries its holder as a tag, so onClick can read the holder's current position
        // instead of the bind-time index i, which can be out of date after a filter.
        holder.arrowView.setTag(holder);
    }


    public class LowStockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView defaultValueView;
        TextView stockValueView;
        ImageView arrowView;

        public LowStockViewHolder(View v) {
            super(v);

            RelativeLayout layoutAllLayout = (RelativeLayout) v.findViewById(R.id.lowStock_list_layout);
            nameView = (TextView) v.findViewById(R.id.low_screen_name);
            defaultValueView = (TextView) v.findViewById(R.id.default_low_value);
            stockValueView = (TextView) v.findViewById(R.id.stock_value);
            arrowView = (ImageView) v.findViewById(R.id.arrow_right_adapter);
            // The holder itself handles arrow taps.
            arrowView.setOnClickListener(this);
        }

        private void openEditProduct(Integer position) {
            Bundle data = new Bundle();
            data.putString("flag", "update");
            // product_code is filled from the item's note.
            data.putString("product_code", filteredItems.get(position).getNote());
            data.putString("product_name", filteredItems.get(position).getProductName());
            data.putString("key_low_stock", "lowStock");
            data.putString("from_page", "edit_product");
            helper.openScreen("Add New Product", data);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            LowStockViewHolder lowStockViewHolder = (LowStockViewHolder) v.getTag();
            int pos = lowStockViewHolder.getAdapterPosition();
            // NO_POSITION can occur while a layout update is pending, for example just after
            // filter's notifyDataSetChanged; the tap is ignored then.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (id == R.id.arrow_right_adapter) {
                openEditProduct(pos);
            }
        }
    }

    // Filters by product name on a background thread, then refreshes the list on the UI thread
    public void filter(final String query) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<InvoiceItem> found = new ArrayList<>();

                // A null or empty query restores the whole list.
                if (TextUtils.isEmpty(query)) {
                    found.addAll(allItems);
                } else {
                    for (InvoiceItem item : allItems) {
                        // Matching is a case-insensitive substring test on the trimmed name, and
                        // null names are skipped. For example, the query "Ink" matches the name "
                        // Printer Ink ".
                        if (item.getProductName() != null && item.getProductName() != "" && item.getProductName().trim().toLowerCase().contains(query.toLowerCase())) {
                            found.add(item);
                        }
                    }
                }
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // filteredItems changes only here, on the UI thread, which is where the
                        // adapter reads it. A later filter call replaces an earlier result when
                        // its runnable runs.
                        filteredItems.clear();
                        filteredItems.addAll(found);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        AppUtils.FILTER_THREAD.execute(t);
    }

}
