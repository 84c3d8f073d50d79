package app.commission.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import app.order.shipping.AccountProfile;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 *  It is search filter adapter used in commission screen to search the product by product name.
 */
public class ProductNameAdapter extends ArrayAdapter<AccountProfile> {

    Context context;
    private Filter filter;
    public ArrayList<AccountProfile> filteredItems, allItems;

    /**
     * Constructor used to initialize all the variables.
     * @param context Activity context
     * @param textViewResourceId text view reference id
     * @param productArraylist product items list
     */
    public ProductNameAdapter(Context context, int textViewResourceId,
                              ArrayList<AccountProfile> productArraylist) {
        super(context, textViewResourceId, productArraylist);
        // filteredItems is the very list handed to super, not a copy.
        this.context = context;
        filteredItems = productArraylist;
        // initialize() creates allItems, so it must run before the addAll below. allItems becomes
        // a separate snapshot that filtering reads from.
        initialize();
        allItems.addAll(filteredItems);
    }

    /**
     * used to create object of databasehelper class and assign ArrayList to allItems.
     */
    private void initialize() {
        CatalogDatabaseHelper db = new CatalogDatabaseHelper(context);
        allItems = new ArrayList<>();
    }

    /**
     * Used to get size of the Product List.
     *
     * @return size of the product List
     */
    @Override
    public int getCount() {
        // The count follows filteredItems, which publishResults replaces, not the list given to
        // super.
        return filteredItems.size();
    }

    /**
     * Used to get the product at the given position of the shown list.
     *
     * @param position position in the shown list
     * @return product at that position
     */
    @Override
    public AccountProfile getItem(int position) {
        return filteredItems.get(position);
    }

    /**
     * Used to get the row view for each item in drop down list.
     *
     * @param position    downlist position
     * @param convertView row view of pop up list
     * @param parent      popup parent view
     * @return reference to the list layout.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater convertInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = convertInflater.inflate(R.layout.adapter_product_name, parent, false);
        }
        TextView productName = (TextView) convertView.findViewById(R.id.productName);

        // A row whose label matches the search_product string is shown as that resource string.
        // Every other row shows its own label.
        if (filteredItems.get(position).getLabel().equals(context.getResources().getString(R.string.search_product))) {
            productName.setText(context.getResources().getString(R.string.search_product));
        } else {
            productName.setText(filteredItems.get(position).getLabel());
        }
        return convertView;
    }

    /**
     * Returns the filter used to search the products by name.
     *
     * @return product name filter
     */
    @Override
    public Filter getFilter() {
        // One filter is created on first use and reused after that.
        if (filter == null)
            filter = new ProductFilter();
        return filter;
    }

    /**
     * Returns the row id of the item at the given position.
     *
     * @param id position of the item
     * @return long value
     */
    @Override
    public long getItemId(int id) {
        return super.getItemId(id);
    }

    /**
     * It gets a View that displays the data at the specified position in the data set.
     *
     * @param position of the product name list
     * @param convertView current view
     * @param parent parent in getview
     * @return convertview object
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater convertInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = convertInflater.inflate(R.layout.adapter_product_name, parent, false);
        }
        TextView productName = (TextView) convertView.findViewById(R.id.productName);

        if (filteredItems.get(position).getLabel().equals(context.getResources().getString(R.string.search_product))) {
            productName.setText(context.getResources().getString(R.string.search_product));
        } else {
            productName.setText(filteredItems.get(position).getLabel());
        }

        return convertView;
    }

    /**
     * Used to notify whether the Adapter should update the selected Drop down data.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    private class ProductFilter <T> extends Filter {

        /**
         * Used to perform filtering based on the user entered value.
         *
         * @param constraint editext given value
         * @return filter result
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filteredResults = new FilterResults();

            // A null or empty constraint returns every item in allItems, unfiltered.
            if (constraint != null && constraint.length() != 0) {

                ArrayList<AccountProfile> tempProductNames = new ArrayList<AccountProfile>();
                for (int i = 0; i < allItems.size(); i++) {
                    // This is a case-insensitive substring match. Each label must be non-null. For
                    // example, "ap" matches "Apple" and "Grape".
                    if (allItems.get(i).getLabel().toLowerCase().contains(constraint.toString().toLowerCase()))
                        tempProductNames.add(allItems.get(i));
                }
                filteredResults.values = tempProductNames;
                filteredResults.count = tempProductNames.size();

            } else {
                filteredResults.values = allItems;
                filteredResults.count = allItems.size();
            }
            return filteredResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // This swaps in the result list. getView and getDropDownView index into it, so the
            // notify call must follow.
            filteredItems = (ArrayList<AccountProfile>) results.values;
            // The notify call is posted through MainActivity.instance, which must be set when
            // results arrive.
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }
}
