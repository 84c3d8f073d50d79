/*
 * Lists filter values with a checkbox each and mirrors the checked ones into the shared list
 * CustomerFilterFragment.selectedFilters. In that list, each JsonPayload's title is a customer id
 * and its items are a JSONArray of chosen values. Binding checks the boxes whose values are
 * already in the payload for this adapter's customerId. Checking a box adds its value to that
 * payload through addSelection, creating the payload when none has this id. Unchecking drops the
 * value, or drops the whole payload when it holds one value.
 */
package app.catalog.adapter2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model.JsonPayload;

import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerFilterFragment;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FilterListAdapter  extends RecyclerView.Adapter<FilterListAdapter.FilterViewHolder> implements CompoundButton.OnCheckedChangeListener {

    ArrayList<String> items = new ArrayList<>();
    String customerId;

    /**
     * items keeps the caller's list, and customerId is the title used to find this adapter's
     * payload.
     */
    public FilterListAdapter(Context context,ArrayList<String> items, String customerId) {
        this.items = items;
        this.customerId = customerId;
    }

    @Override
    public FilterListAdapter.FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_list, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        if(items.get(position)!= null && !items.get(position).equals("")){
            holder.label.setText(items.get(position));
        }else{
            // A null or empty value hides the whole row rather than showing a blank label.
            holder.row.setVisibility(View.GONE);
        }
        holder.checkBox.setTag(holder);
        holder.checkBox.setOnCheckedChangeListener(this);
        // Holders are not recycled, so each is bound once and its checkbox never carries a state
        // from another position.
        holder.setIsRecyclable(false);
        // The listener is already attached, so setChecked(true) below runs onCheckedChanged;
        // addSelection then finds the value already in the payload and returns true, so nothing is
        // added twice.
        if(CustomerFilterFragment.selectedFilters.size()>0) {
            for (int j = 0; j < CustomerFilterFragment.selectedFilters.size(); j++) {
                try {
                    if (customerId.equals(CustomerFilterFragment.selectedFilters.get(j).getTitle())) {
                        JSONArray jsonArray = CustomerFilterFragment.selectedFilters.get(j).getItems();
                        for (int k = 0; k < jsonArray.length(); k++) {
                            // JSONArray.get returns an Object, so this matches only when the
                            // stored element is an equal String.
                            if(items.get(position).equals( jsonArray.get(k))){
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

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        FilterViewHolder holder = (FilterViewHolder) compoundButton.getTag();
        String customerId = this.customerId;
        // The holder's adapter position is the index into items for the toggled row.
        int tagId = holder.getPosition();
        if(isChecked){
            // Example: with selectedFilters empty, checking "Red" for id c1 stores {c1, ["Red"]};
            // checking "Blue" then appends it, giving {c1, ["Red", "Blue"]}.
            JSONArray arr = new JSONArray();
            arr.put(items.get(tagId));
            final JsonPayload selection = new JsonPayload(customerId,arr) ;
            Boolean makeUpdate = addSelection(selection);
            // false means no payload has this id yet, so the new one-value payload is added here.
            if(!makeUpdate){
                CustomerFilterFragment.selectedFilters.add(selection);
            }
        }else{
            try{
                for(int i=0;i<CustomerFilterFragment.selectedFilters.size();i++) {
                    JsonPayload object = CustomerFilterFragment.selectedFilters.get(i);
                    if (object.getTitle().equals(customerId)) {
                        JSONArray jsonArray = object.getItems();
                        // A payload with one value is removed whole, without comparing that value
                        // to the unchecked one.
                        if (jsonArray.length() == 1) {
                            CustomerFilterFragment.selectedFilters.remove(i);
                        } else {
                            for (int k = 0; k < jsonArray.length(); k++) {
                                if(items.get(tagId).equals(jsonArray.getString(k))){
                                    // removeItemAt returns a new array, so the payload must be
                                    // given it through setItems; unchecking "Red" in ["Red",
                                    // "Blue"] leaves ["Blue"].
                                    JSONArray newArr = removeItemAt(k,jsonArray);
                                    object.setItems(newArr);
                                }
                            }
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the value is handled here: the list was empty and the payload was added,
     * or the payload for this id already holds the value, or the value was appended to it. Returns
     * false when no payload has this id, or after an exception is caught, which leaves the add to
     * the caller.
     */
    private Boolean addSelection(JsonPayload newSelection){
        Boolean makeUpdate = false;

        if(CustomerFilterFragment.selectedFilters.size()>0) {
            try
            {
            for(int i=0;i<CustomerFilterFragment.selectedFilters.size();i++){
                JsonPayload object = CustomerFilterFragment.selectedFilters.get(i);
                JSONArray jsonArray = CustomerFilterFragment.selectedFilters.get(i).getItems();
                if (newSelection.getTitle().equals(object.getTitle())) {

                    for (int j = 0; j < jsonArray.length(); j++) {
                        if(newSelection.getItems().get(0).equals(jsonArray.get(j))){
                            return true;
                        }
                    }
                    String insertionValue = newSelection.getItems().getString(0);
                    object.getItems().put(insertionValue);
                    makeUpdate = true;
                    break;
                }
            }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }else {
            CustomerFilterFragment.selectedFilters.add(newSelection);

            makeUpdate = true;
        }
        Log.d("appendingData",""+CustomerFilterFragment.selectedFilters.size());

        return makeUpdate;
    }
    /**
     * Builds a copy of json without the element at index and leaves json unchanged; an index
     * outside 0 to length minus 1 copies every element.
     */
    public JSONArray removeItemAt(Integer index, JSONArray json) {
        JSONArray result = new JSONArray();
        int len = json.length();
        if (json != null) {
            for (int i = 0; i < len; i++) {
                if (i != index) {
                    try {
                        //Excluding the item at position
                        result.put(json.get(i));

                    } catch (JSONException e) {

                        Log.d("JSONException",""+e);
                    }
                }
            }

        }
        return result;
    }
    /**
     * Holds the row's label, checkbox and container so binding does not repeat the view lookups.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView label;
        private RelativeLayout row;

        public FilterViewHolder(View view) {
            super(view);
            this.label = (TextView) view.findViewById(R.id.tv_filterData);
            view.findViewById(R.id.horz_line);
            this.checkBox = (CheckBox) view.findViewById(R.id.checkbox_select);
            this.row = (RelativeLayout) view.findViewById(R.id.rl_rowData);
        }
    }
}
