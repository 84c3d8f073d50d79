/*
 * Shows tax rates as checkboxes, each labelled with an entry's brand name and its summary text
 * plus "%". The user's choices are recorded in the static TaxClassAdapter.pendingRates list, which
 * other code shares. An entry counts as chosen for this adapter when its color equals
 * selectedRate, so one list can hold choices for several selectedRate values at once.
 * onBindViewHolder derives each box's state from that list with the listener detached, then
 * attaches the holder itself as the listener. onCheckedChanged then edits the list in place: it
 * adds copies of taxRates entries, re-points existing entries, or blanks them on uncheck.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;

import app.catalog.model3.ProductItem;

import java.util.ArrayList;

/**
 * Selection lives in the shared TaxClassAdapter.pendingRates list; selectedRate is matched against each
 * entry's color.
 */
public class TaxRateAdapter extends RecyclerView.Adapter<TaxRateAdapter.TaxRateViewHolder> {
    /**
     * Source rows for display and copying; this adapter never modifies them, and only copies made
     * from them go into pendingRates.
     */
    private ArrayList<ProductItem> taxRates;
    /**
     * Compared through selectedRate.equals(...), so a null here throws during binding or checking
     * whenever pendingRates has entries.
     */
    private String selectedRate;

    public TaxRateAdapter(Context context, ArrayList<ProductItem> taxRates, String selectedRate,
     String makePayment) {
        this.taxRates = taxRates;
        this.selectedRate = selectedRate;
    }

    private void tagHolder(TaxRateViewHolder holder) {
        holder.checkBox.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return taxRates.size();
    }

    @Override
    public void onBindViewHolder(TaxRateViewHolder holder, int position) {
        holder.checkBox.setText(taxRates.get(position).getBrandName());
        // Appends "%" to the summary text, so "18" shows as "18%".
        holder.rateValue.setText(taxRates.get(position).getSummaryText() + "%");

        // A row shows as checked when an entry has the same brand name and a color equal to
        // selectedRate. Otherwise it is shown unchecked.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The listener was detached just above, so this reset and any setChecked(true) below don't
        // call onCheckedChanged on a recycled holder. Without that, restoring the state would add
        // or blank pendingRates entries.
        holder.checkBox.setChecked(false);
        if (TaxClassAdapter.pendingRates.size() > 0) {
            for (int i = 0; i < TaxClassAdapter.pendingRates.size(); i++) {
                if (selectedRate.equals(TaxClassAdapter.pendingRates.get(i).getColor())
                        && taxRates.get(position).getBrandName().equals(TaxClassAdapter.pendingRates.get(i).getBrandName())) {
                    holder.checkBox.setChecked(true);
                }
            }
        }
        tagHolder(holder);
        // Reattached only after the checked state is restored, so only user taps reach
        // onCheckedChanged.
        bindCheckListener(holder);

    }

    @Override
    public TaxRateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tax_rate_list, parent, false);
        return new TaxRateViewHolder(view);
    }

    private void bindCheckListener(TaxRateViewHolder holder) {
        holder.checkBox.setOnCheckedChangeListener(holder);
    }

    /**
     * Each holder is its own check listener, so a recycled row keeps one listener object and
     * rebinding only re-registers it.
     */
    public class TaxRateViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        CheckBox checkBox;
        TextView rateValue;

        public TaxRateViewHolder(View view) {
            super(view);
            LinearLayout linAllItems = (LinearLayout) view.findViewById(R.id.ll_rate_list);
            checkBox = (CheckBox) view.findViewById(R.id.cb_edit_tax_class);
            TextView rateName = (TextView) view.findViewById(R.id.tv_tax_rate_name);
            rateValue = (TextView) view.findViewById(R.id.tv_tax_rate_value);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int cbId = buttonView.getId();
            int position = ((TaxRateViewHolder) buttonView.getTag()).getPosition();

            // The trimmed label text is the key matched against getBrandName() below. It equals
            // the name bound in onBindViewHolder only when that name has no surrounding spaces.
            String taxRateName = buttonView.getText().toString().trim();

            if (isChecked) {
                if (TaxClassAdapter.pendingRates.size() > 0) {
                    if (TaxClassAdapter.pendingRates.size() > 0) {

                        // Every entry is compared; a match is selected again instead of added.
                        // It takes the class and id of another selected entry; with none left it
                        // stays blank (no id to give it), as a blank entry is saved under the same
                        // class name with this class's id.
                        boolean value = false;
                        for (int j = 0; j < TaxClassAdapter.pendingRates.size(); j++) {
                            ProductItem existing = TaxClassAdapter.pendingRates.get(j);
                            if (existing.getBrandName().equals(taxRateName)) {
                                value = true;
                                if (!selectedRate.equals(existing.getColor())) {
                                    for (int k = 0; k < TaxClassAdapter.pendingRates.size(); k++) {
                                        if (k != j && selectedRate.equals(TaxClassAdapter.pendingRates.get(k).getColor())) {
                                            existing.setColor(selectedRate);
                                            existing.setUnit(TaxClassAdapter.pendingRates.get(k).getUnit());
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // When no entry has this name, every taxRates row with the name is copied.
                        // Two source rows with the same name produce two copies.
                        if (!value) {
                            for (int i = 0; i < taxRates.size(); i++) {
                                if (taxRates.get(i).getBrandName().equals(taxRateName)) {
                                    ProductItem item = new ProductItem();
                                    item.setPosition(taxRates.get(i).getPosition());
                                    item.setLabel(taxRates.get(i).getLabel());
                                    item.setCode(taxRates.get(i).getCode());
                                    item.setSubtitle(taxRates.get(i).getSubtitle());
                                    item.setSize(taxRates.get(i).getSize());
                                    item.setImageUrl(taxRates.get(i).getImageUrl());
                                    item.setCategory(taxRates.get(i).getCategory());
                                    // get(0) cannot fail here because this branch runs only for a
                                    // non-empty list. The copy inherits the first entry's unit and
                                    // color, even when that entry was blanked by an earlier
                                    // uncheck.
                                    item.setUnit(TaxClassAdapter.pendingRates.get(0).getUnit());
                                    item.setColor(TaxClassAdapter.pendingRates.get(0).getColor());
                                    item.setBrandName(taxRates.get(i).getBrandName());
                                    item.setSummaryText(taxRates.get(i).getSummaryText());
                                    TaxClassAdapter.pendingRates.add(item);
                                }
                            }
                        }
                        Log.d("selectedRateList", ":" + TaxClassAdapter.pendingRates.size());
                    }
                } else {
                    // With an empty list there is no entry to inherit from, so the copy gets no
                    // unit or color.
                    for (int i = 0; i < taxRates.size(); i++) {
                        if (taxRates.get(i).getBrandName().equals(taxRateName)) {
                            ProductItem item = new ProductItem();
                            item.setPosition(taxRates.get(i).getPosition());
                            item.setLabel(taxRates.get(i).getLabel());
                            item.setCode(taxRates.get(i).getCode());
                            item.setSubtitle(taxRates.get(i).getSubtitle());
                            item.setSize(taxRates.get(i).getSize());
                            item.setImageUrl(taxRates.get(i).getImageUrl());
                            item.setCategory(taxRates.get(i).getCategory());
                            item.setBrandName(taxRates.get(i).getBrandName());
                            item.setSummaryText(taxRates.get(i).getSummaryText());
                            TaxClassAdapter.pendingRates.add(item);
                        }
                    }
                }
            } else {
                // Unchecking keeps the entries and clears color and unit on every entry with that
                // name, whatever its current color, so a choice made under another selectedRate is
                // cleared too. A later check then finds the blank entry and takes the re-select
                // path above.
                for (int i = 0; i < TaxClassAdapter.pendingRates.size(); i++) {
                    if (TaxClassAdapter.pendingRates.get(i).getBrandName().equals(taxRateName)) {
                        TaxClassAdapter.pendingRates.get(i).setColor("");
                        TaxClassAdapter.pendingRates.get(i).setUnit("");
                    }
                }
            }
        }
    }
}
