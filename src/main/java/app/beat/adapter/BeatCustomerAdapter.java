package app.beat.adapter;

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

import app.catalog.core.modules.beat.database.BeatDatabase;
import app.beat.model.BeatPlan;
import app.catalog.model.Product;
import com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment.BeatPlanFormFragment;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * Lists customers. In "new_beat" mode, check state is mirrored into
 * BeatPlanFormFragment.selectedCustomers.
 */
public class BeatCustomerAdapter extends RecyclerView.Adapter<BeatCustomerAdapter.BeatCustomerViewHolder>
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    public ArrayList<Product> customers;
    String mode = "";

    public class BeatCustomerViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        TextView nameView;

        public LinearLayout layout;

        public BeatCustomerViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_beat_customer_name);
            layout = view.findViewById(R.id.ll_beat_customer_list);
            checkBox = view.findViewById(R.id.cb_beat_customer);
        }
    }

    public BeatCustomerAdapter(Context context, ArrayList<Product> customers, String mode) {
        this.customers = customers;
        this.mode = mode;
        // Customers already marked start out selected, as their checkboxes are bound checked with
        // the listener detached.
        if (mode.equals("new_beat")) {
            for (Product customer : customers) {
                if (customer.isFeatured()) {
                    BeatPlan beatPlan = new BeatPlan();
                    beatPlan.setCustomerName(customer.getName());
                    beatPlan.setCustomerCode(customer.getBrand());
                    BeatPlanFormFragment.selectedCustomers.add(beatPlan);
                }
            }
        }
        AppUtils helper = new AppUtils(context);
        BeatDatabase database = new BeatDatabase(context);
    }

    @Override
    public BeatCustomerAdapter.BeatCustomerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_beat_customer_list, viewGroup, false);
        BeatCustomerViewHolder beatCustomerViewHolder = new BeatCustomerViewHolder(view);
        return beatCustomerViewHolder;
    }

    @Override
    public void onBindViewHolder(BeatCustomerViewHolder holder, int position) {

        // Listeners and tags are set only in "new_beat" mode. In other modes the checkbox is
        // hidden and clicks do nothing.
        if (mode.equals("new_beat")) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setTag(holder);
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.layout.setTag(holder);
            holder.layout.setOnClickListener(this);

        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Here the customer's display text comes from Product.getName, which the selection logic
        // below also keys on.
        holder.nameView.setText(customers.get(position).getName());

        // The listener is detached above and attached again only after the checked state is set,
        // so restoring the state here does not fire onCheckedChanged.
        if (customers.get(position).isFeatured()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        if (mode.equals("new_beat")) {
            holder.checkBox.setOnCheckedChangeListener(this);
        }

    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag holds the view holder that was bound last, so position is the holder's current
        // adapter position.
        BeatCustomerViewHolder viewHolder = (BeatCustomerViewHolder) buttonView.getTag();
        int position = viewHolder.getPosition();
        Log.d("abcl", "aa_isChecked " + isChecked);
        // Kept on the row so a rebind restores the user's choice.
        customers.get(position).setSelected(isChecked);

        if (isChecked) {
            BeatPlan beatPlan = new BeatPlan();
            // Name (party name) is stored as the customer name and brand (code) as the customer
            // code. Unchecking later matches on this name value.
            beatPlan.setCustomerName(customers.get(position).getName());
            beatPlan.setCustomerCode(customers.get(position).getBrand());
            BeatPlanFormFragment.selectedCustomers.add(beatPlan);

        } else {
            String customerNmae = customers.get(position).getName();
            // Removes each entry whose name matches. After a removal, the next item shifts into
            // index i, so the index is stepped back to check it too.
            for (int i = 0; BeatPlanFormFragment.selectedCustomers.size() > i; i++) {
                if (customerNmae.equals(BeatPlanFormFragment.selectedCustomers.get(i).getCustomerName())) {
                    BeatPlanFormFragment.selectedCustomers.remove(i);
                    i--;
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        BeatCustomerViewHolder viewHolder = (BeatCustomerViewHolder) view.getTag();
        int position = viewHolder.getPosition();

        switch (id) {

            // A row click just flips the checkbox. The list is then updated through
            // onCheckedChanged.
            case R.id.ll_beat_customer_list:
                if (viewHolder.checkBox.isChecked()) {
                    viewHolder.checkBox.setChecked(false);
                } else {
                    viewHolder.checkBox.setChecked(true);
                }
                break;
        }

    }
}
