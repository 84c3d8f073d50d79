/*
 * Lists the values for one filter title, one row per value, each with a checkbox. Checked values
 * are kept in the static list VendorFilterFragment.selectedFilters, which other screens share.
 * That list holds JsonPayload entries pairing a title with a JSONArray of chosen values. Binding a
 * row checks its box when its value appears under this adapter's title. Checking a row adds the
 * value through addSelection, either by merging it into the title's entry or by adding a new
 * entry. Unchecking removes the value from the array, or removes the whole entry when only one
 * value remains.
 */
package app.ui.adapter2;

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

import app.catalog.model.JsonPayload;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.VendorFilterFragment;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> implements CompoundButton.OnCheckedChangeListener{
    ArrayList<String> filterData =new ArrayList<>();
    /**
     * Compared with each JsonPayload title, so only entries for this filter group are read or
     * changed.
     */
    String title_Filter="";

    public FilterAdapter(Context mCOntext, ArrayList<String> filterData, String title) {
        this.filterData = filterData;
        this.title_Filter=title;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_list, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        // A null or empty value hides the row's layout instead of showing a blank entry.
        if (filterData.get(position) != null && !filterData.get(position).equals("")) {
            holder.filterName.setText(filterData.get(position));
        }else {
            holder.removeLayout.setVisibility(View.GONE);
        }
        //--------setListener----------
        holder.checkBox.setTag(holder);
        // The listener is attached before setChecked runs below. Restoring a checked box therefore
        // goes through onCheckedChanged and addSelection, which finds the value already stored and
        // adds nothing.
        holder.checkBox.setOnCheckedChangeListener(this);
        // Each row keeps its own holder, so a checked box is never carried over to a different
        // value when the list scrolls.
        holder.setIsRecyclable(false);
        if (VendorFilterFragment.selectedFilters.size() > 0) {
            for (int i = 0; i < VendorFilterFragment.selectedFilters.size(); i++) {
                try {
                    if (title_Filter.equals(VendorFilterFragment.selectedFilters.get(i).getTitle())) {
                        JSONArray textFilterValue = VendorFilterFragment.selectedFilters.get(i).getItems();
                        for (int k = 0; k < textFilterValue.length(); k++) {
                            // Compares this row's value with each stored value for the same title.
                            // Any exception is printed and binding moves on to the next entry.
                            if (filterData.get(position).equals(textFilterValue.get(k))) {
                                holder.checkBox.setChecked(true);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return filterData.size();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        private TextView filterName;
        private CheckBox checkBox;
        private RelativeLayout removeLayout;

        public FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            filterName = (TextView) itemView.findViewById(R.id.tv_filterData);
            itemView.findViewById(R.id.horz_line);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_select);
            removeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_rowData);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //--------getPosition--------
        FilterViewHolder holder = (FilterViewHolder) buttonView.getTag();
        // The adapter position of the holder at the time of the change selects the value in
        // filterData.
        int position=holder.getPosition();
        if (isChecked) {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(filterData.get(position));
            // A payload with a single value is built first. addSelection returns false only when
            // entries exist, none has this title and no merge happened. Only in that case is the
            // payload appended as a new entry.
            JsonPayload filterText = new JsonPayload(title_Filter, jsonArray);
            if (!addSelection(filterText)) {
                VendorFilterFragment.selectedFilters.add(filterText);
            }

        } else {
            try {
                for (int i = 0; i < VendorFilterFragment.selectedFilters.size(); i++) {
                    JsonPayload mFilterText = VendorFilterFragment.selectedFilters.get(i);
                    if (mFilterText.getTitle().equals(title_Filter)) {
                        JSONArray mJsonArray = mFilterText.getItems();
                        // An entry with more than one value loses just the matching index. An
                        // entry with exactly one value is removed as a whole from selectedFilters.
                        if (mJsonArray.length() != 1) {
                            for (int k = 0; k < mJsonArray.length(); k++) {
                                if (filterData.get(position).equals(mJsonArray.getString(k))) {
                                    // setItems replaces the entry's array, but this loop still
                                    // walks the local mJsonArray. The indices k therefore stay
                                    // valid for the rest of the pass.
                                    mFilterText.setItems(withoutIndex(k, mJsonArray));
                                }
                            }
                        } else {
                            VendorFilterFragment.selectedFilters.remove(i);
                        }


                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }


    // Returns true when the value is already selected or was merged into an existing filter with the same title
    private Boolean addSelection(JsonPayload filtersData) {
        // Example: the list holds ("Brand", ["A"]) and "B" is checked under "Brand". No stored
        // value equals "B", so "B" is put into that array, giving ["A","B"], and true is returned.
        // Checking "C" under a title with no entry leaves val false, and the caller then appends
        // the payload. With an empty list the payload is added here directly.
        Boolean val = false;
        JSONArray jsonArray_DATA = null;
        if (VendorFilterFragment.selectedFilters.size() > 0) {
            try {
                for (int i = 0; i < VendorFilterFragment.selectedFilters.size(); i++) {
                    JsonPayload mFilterData = VendorFilterFragment.selectedFilters.get(i);
                    JSONArray mItemVALUE = VendorFilterFragment.selectedFilters.get(i).getItems();
                    if (filtersData.getTitle().equals(mFilterData.getTitle())) {
                        for (int k = 0; k < mItemVALUE.length(); k++) {
                            // Only the first value of the new payload is compared, since
                            // onCheckedChanged always builds it with one value.
                            if (filtersData.getItems().get(0).equals(mItemVALUE.get(k))) {
                                val = true;
                                return val;
                            }
                        }
                        String value_VAL = filtersData.getItems().getString(0);
                        jsonArray_DATA = mFilterData.getItems();
                        // put changes the stored array in place, so the entry in selectedFilters
                        // now holds the new value without being replaced.
                        jsonArray_DATA.put(value_VAL);
                        val = true;
                        break;
                    }
                }
            } catch (Exception ex) {
                // An exception leaves val as it was, so a failure before any match returns false
                // and the caller appends the payload.
                ex.printStackTrace();
            }

        } else {
            VendorFilterFragment.selectedFilters.add(filtersData);
            val = true;
        }

        Log.d("appendingData", "" + VendorFilterFragment.selectedFilters.size());
        return val;
    }

    /**
     * Copies every element except the one at index into a new array and leaves the input
     * unchanged. For example, ["A","B","C"] with index 1 gives ["A","C"]. An element that cannot
     * be read is logged and skipped.
     */
    public JSONArray withoutIndex(Integer index, JSONArray array) {
        JSONArray ret = new JSONArray();
        int length=array.length();
        if (array != null) {
            for (int i=0; i<length; i++) {
                if(i!=index) {
                    try {
                        ret.put(array.get(i));
                    } catch (JSONException e) {
                        Log.d("JSONException",""+e);
                    }
                }
            }
        }

        return ret;
    }


}
