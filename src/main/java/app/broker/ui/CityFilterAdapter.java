/*
 * Lists city names as radio buttons inside a dialog and turns a pick into a filter. Choosing a
 * city closes the dialog, opens the broker list screen with that city in a Bundle and logs a
 * filter event. The city passed in as selectedCity is shown checked when its row is bound.
 */
package app.broker.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class CityFilterAdapter extends RecyclerView.Adapter<CityFilterAdapter.CityViewHolder> implements CompoundButton.OnCheckedChangeListener {

    private ArrayList<String> cities;
    private Dialog dialog;
    private String selectedCity = null;
    private AppUtils tracker;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to it appear on
     * the next bind; mContext is used only to build the tracker.
     */
    public CityFilterAdapter(Context mContext,int index, ArrayList<String> list, Dialog dg, String selectedCity) {
        dialog=dg;
        cities=new ArrayList<>();
        cities=list;
        this.selectedCity=selectedCity;
        tracker = new AppUtils(mContext);
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.adapter_broker_city_list, parent, false);
        final CityViewHolder holder = new CityViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {

        // A null or empty selectedCity leaves every button unchecked; otherwise only the row whose
        // text exactly equals it is checked.
        holder.radioButton.setOnCheckedChangeListener(null);
        if (selectedCity != null) {
            if (!selectedCity.equals("") && selectedCity.equals(cities.get(position))) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
        } else {
            holder.radioButton.setChecked(false);
        }
        holder.radioButton.setText(cities.get(position));
        // Listener and tag are set again on every bind so a recycled button reports its current
        // holder and position.
        holder.radioButton.setOnCheckedChangeListener(this);
        holder.radioButton.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    /**
     * Any checked-state change on a city button starts the filter, because isChecked is not
     * tested; the holder from the tag gives the position into cities.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id=buttonView.getId();
        CityViewHolder holder = (CityViewHolder) buttonView.getTag();
        int position = holder.getPosition();

        switch (id){
            case R.id.brokerCity_item:
                dialog.dismiss();

                Bundle bundle = new Bundle();
                // The chosen name travels under the key "selectedCity" to the "Broker List"
                // screen, and the filter event is logged with a value of 1.
                bundle.putString("selectedCity",cities.get(position));
                holder.radioButton.setChecked(true);
                tracker.openScreen("Broker List",bundle);
                Analytics.getInstance().trackEvent("Filter",
                		"Filter By",
                		"Broker Filter",1L);
                break;
        }
    }


//----------- ViewHolder---------------------BEGINS

    public class CityViewHolder extends RecyclerView.ViewHolder{

        private RadioButton radioButton;
        public CityViewHolder(View itemView) {
            super(itemView);
            radioButton=(RadioButton)itemView.findViewById(R.id.brokerCity_item);

        }
    }
}
