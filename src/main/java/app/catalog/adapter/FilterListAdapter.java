/*
 * Shows the values of one filter key as a checkbox list and keeps the ticked values in a static
 * list of JsonPayload entries owned by one of three fragments, picked by filterType: "Product
 * filter" uses ProductFilterFragment.selectedFilters, "inventory filter by" uses
 * InventoryFilterByFragment.activeFilters, and any other type uses
 * CategoryFilterFragment.appliedFilters. Each entry pairs a title, the filter key, with a
 * JSONArray of ticked values. Binding a row ticks its box when its value appears under the entry
 * titled with filterKey. Toggling a box goes through onCheckedChanged to updateSelection, which
 * uses addItem to merge a value into an existing entry and withoutIndex to drop one.
 */
package app.catalog.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment.CategoryFilterFragment;
import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFilterFragment;
import com.elveren.advance_product_catalog.R;

import app.catalog.model.JsonPayload;
import app.telvilin.InventoryFilterByFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The adapter is its own checkbox listener, so one instance serves every row and finds the row
 * through the holder stored as the checkbox tag.
 */
public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterViewHolder> implements CompoundButton.OnCheckedChangeListener {
/**
 * Row values, one per position; a null or empty value gives a hidden row.
 */
ArrayList<String> items = new ArrayList<>();
/**
 * Used as the title when reading and writing selection entries, so all rows of one adapter share
 * one entry.
 */
String filterKey;
/**
 * Compared by exact string to pick the selection list; any text other than the two matched values
 * falls to the category list.
 */
String filterType;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the holder set in onBindViewHolder, which gives the row position at the
        // moment of the toggle.
        FilterViewHolder vholder = (FilterViewHolder) buttonView.getTag();
        String title = filterKey;
        int index = vholder.getPosition();
        if (filterType.equals("Product filter")) {
updateSelection(isChecked,title,index,ProductFilterFragment.selectedFilters);
        } else if (filterType.equals("inventory filter by")) {
updateSelection(isChecked,title,index,InventoryFilterByFragment.activeFilters);
        } else {
updateSelection(isChecked,title,index,CategoryFilterFragment.appliedFilters);
        }

    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private CheckBox checkBox;
        private RelativeLayout row;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_filterData);
            itemView.findViewById(R.id.horz_line);
            checkBox = itemView.findViewById(R.id.checkbox_select);
            row = itemView.findViewById(R.id.rl_rowData);
        }

    }
    public FilterListAdapter(Context context, ArrayList<String> items,String filterKey,String filterType) {
        this.items = items;
        this.filterKey = filterKey;
        this.filterType = filterType;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_list, parent, false);
        return new FilterListAdapter.FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, final int position) {
        // A null or empty value hides the whole row and leaves the label unset.
        if (items.get(position) == null || items.get(position).equals("")) {
            holder.row.setVisibility(View.GONE);
        } else {
            holder.label.setText(items.get(position));
        }
        holder.checkBox.setTag(holder);
        // The listener is attached before the restore loops below, so ticking a box there fires
        // onCheckedChanged; addItem then finds the value already stored under filterKey and
        // returns true, leaving the list as it was.
        holder.checkBox.setOnCheckedChangeListener(this);
        // The bind only ever sets the box to checked and never clears it, so holders are kept out
        // of the recycle pool; a reused holder would otherwise carry another row's tick.
        holder.setIsRecyclable(false);

        // The three branches differ only in which fragment list they scan: find the entry whose
        // title equals filterKey and tick the box if its JSONArray holds this row's value. An
        // error while reading one entry is printed and the scan moves on to the next.
        if (filterType.equals("Product filter")) {
            if (ProductFilterFragment.selectedFilters.size() > 0) {
                for (int i = 0; i < ProductFilterFragment.selectedFilters.size(); i++) {
                    try {
                        if (filterKey.equals(ProductFilterFragment.selectedFilters.get(i).getTitle())) {
                            JSONArray arr = ProductFilterFragment.selectedFilters.get(i).getItems();

                            for (int j = 0; j < arr.length(); j++) {
                                if (items.get(position).equals(arr.get(j))) {
                                    holder.checkBox.setChecked(true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (filterType.equals("inventory filter by")) {
            if (InventoryFilterByFragment.activeFilters.size() > 0) {
                for (int i = 0; i < InventoryFilterByFragment.activeFilters.size(); i++) {
                    try {
                        if (filterKey.equals(InventoryFilterByFragment.activeFilters.get(i).getTitle())) {
                            JSONArray arr = InventoryFilterByFragment.activeFilters.get(i).getItems();

                            for (int j = 0; j < arr.length(); j++) {
                                if (items.get(position).equals(arr.get(j))) {
                                    holder.checkBox.setChecked(true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (CategoryFilterFragment.appliedFilters.size() > 0) {
                for (int i = 0; i < CategoryFilterFragment.appliedFilters.size(); i++) {
                    try {
                        if (filterKey.equals(CategoryFilterFragment.appliedFilters.get(i).getTitle())) {
                            JSONArray arr = CategoryFilterFragment.appliedFilters.get(i).getItems();
                            for (int j = 0; j < arr.length(); j++) {
                                if (items.get(position).equals(arr.get(j))) {
                                    holder.checkBox.setChecked(true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
   /**
    * Checked: wraps the row value in a one-element JSONArray under title and lets addItem merge
    * it; when addItem returns false, no entry with that title took it, so the new entry is
    * appended. Unchecked: an entry titled title that holds several values loses the matching one,
    * and one holding a single value is removed whole. Example: Color holding ["Red","Blue"];
    * unticking Red leaves ["Blue"], then unticking Blue removes the Color entry.
    */
   private void updateSelection(boolean isChecked, String title, int index, ArrayList<JsonPayload>arr){
       if (isChecked) {
           JSONArray selectedItems = new JSONArray();
           selectedItems.put(items.get(index));
           JsonPayload filter = new JsonPayload(title, selectedItems);
          if(!addItem(filter,arr)){
              arr.add(filter);
          }
       } else {
           try {
               for (int i = 0; i < arr.size(); i++) {
                   JsonPayload filter = arr.get(i);
                   if (filter.getTitle().equals(title)) {
                       // Here items is the entry's JSONArray and shadows the field; the row list
                       // is reached as this.items.
                       JSONArray items = filter.getItems();
                       if (items.length() != 1) {
                           for (int j = 0; j < items.length(); j++) {
                               if (this.items.get(index).equals(items.getString(j))) {
                                   // The filter gets a new array while the loop keeps scanning the
                                   // old one, so its indices stay valid.
                                   JSONArray updatedList = withoutIndex(j, items);
                                   filter.setItems(updatedList);
                               }
                           }
                       } else {
                           arr.remove(i);
                       }
                   }
               }
           } catch (Exception e) {
               e.printStackTrace();
           }
       }
    }
    /**
     * Returns true when the caller must not append: the value already sits under an entry with the
     * same title, it was just appended into that entry, or the list was empty and the item was
     * added here. Returns false when no entry shares the title, or on an exception, so the caller
     * appends the item. Example: with [Size:[M]], adding Size:[L] gives Size:[M,L] and true;
     * adding Color:[Red] gives false.
     */
    private Boolean addItem(JsonPayload item, ArrayList<JsonPayload>arr) {
        boolean isDuplicate = true;
        if (arr.size() > 0) {
            try {
                for (int i = 0; i < arr.size(); i++) {
                    JsonPayload existingItem = arr.get(i);
                    JSONArray itemss = arr.get(i).getItems();
                    if (item.getTitle().equals(existingItem.getTitle())) {
                        for (int j = 0; j < itemss.length(); j++) {
                            // Only the first value of item is compared, since updateSelection
                            // always builds item with exactly one value.
                            if (item.getItems().get(0).equals(itemss.get(j))) {
                                isDuplicate = true;
                                return true;
                            }
                        }
                        String update = item.getItems().getString(0);
                        existingItem.getItems().put(update);
                        isDuplicate = true;
                        break;
                    } else {
                        isDuplicate = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                isDuplicate = false;
            }
        } else {
            arr.add(item);
        }
        Log.d("appendingData", "" + (arr.size()));
        return isDuplicate;
    }
    /**
     * Builds a new array with every element of arr except the one at index, in order, and only
     * reads arr. Example: ["a","b","c"] with index 1 gives ["a","c"]. An element that fails to
     * read is logged and left out.
     */
    public JSONArray withoutIndex(Integer index, JSONArray arr) {
        JSONArray dst = new JSONArray();
        int length = arr.length();
        if (arr != null) {
            for (int i = 0; i < length; i++) {

                if (i != index) {
                    try {
                        dst.put(arr.get(i));
                    } catch (JSONException e) {
                        Log.d("JSONException", "" + e);
                    }

                }
            }

        }
        return dst;
    }


}
