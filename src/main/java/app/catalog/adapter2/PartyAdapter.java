/*
 * Lists customers, held as Product objects, in a RecyclerView with search, multi-select, and open,
 * edit and delete actions on each row. Two lists are kept: allCustomers holds every customer and
 * filteredCustomers holds the ones shown. filter rebuilds the shown list from a snapshot of the
 * full list, and removeItem trims both. A long press turns on selection mode; after that, checkbox
 * changes record each product's stock value in selectedIds and set its active flag, which
 * onBindViewHolder reads back. The adapter reads and writes static views on CustomerListFragment
 * and posts filter results through MainActivity.instance, so it relies on both being set.
 */
package app.catalog.adapter2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model.CategoryInfo;
import app.catalog.model.Product;
import app.customer.sync.CustomerSyncManager;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerListFragment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class PartyAdapter extends RecyclerView.Adapter<PartyAdapter.PartyViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Context c;
    /**
     * Customers now shown; every adapter position indexes this list, not allCustomers.
     */
    public ArrayList<Product> filteredCustomers;
    /**
     * The full customer list that filter searches; removeItem keeps it in step with deletes.
     */
    public ArrayList<Product> allCustomers;
    /**
     * Stock values of the checked customers, at most one entry each; it may start null and is then
     * created on the first check.
     */
    public ArrayList<Integer> selectedIds;
    /**
     * Set by a long press; while it is true and selectAll is false, each row shows a checkbox.
     */
    public boolean selectionMode = false;
    /**
     * While true, binding hides every checkbox, hides the fragment's selection bar and unchecks
     * its select-all box.
     */
    public boolean selectAll = false;
    /**
     * Assigned in onClick before any dialog is built; the delete dialog's deleteParty call depends
     * on that assignment.
     */
    private CatalogDatabaseHelper customerRepository;
    private AppUtils navigator;
    private CustomerSyncManager database;


    @Override
    public int getItemCount() {
        return filteredCustomers.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        PartyViewHolder holder = (PartyViewHolder) buttonView.getTag();
        int position = holder.getPosition();
        if (isChecked
                ) {
            // A stock value already in the list is not added again, but the product is marked
            // active either way.
            if (selectedIds != null && !selectedIds.contains(filteredCustomers.get(position).getStock())) {

                selectedIds.add(filteredCustomers.get(position).getStock());
                filteredCustomers.get(position).setActive(Boolean.valueOf("true"));

            } else {
                if (selectedIds == null) {
                    selectedIds = new ArrayList<Integer>();
                    selectedIds.add(filteredCustomers.get(position).getStock());
                }
                filteredCustomers.get(position).setActive(Boolean.valueOf("true"));

            }
        } else {

            int deletedId;
            if (selectedIds != null && selectedIds.contains(filteredCustomers.get(position).getStock())) {
                // indexOf yields an int, so remove(int) drops that slot; passing the Integer
                // itself would pick the remove(Object) overload instead.
                deletedId = selectedIds.indexOf(filteredCustomers.get(position).getStock());
                selectedIds.remove(deletedId);
            }

            filteredCustomers.get(position).setActive(Boolean.valueOf("false"));
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        PartyViewHolder holder = (PartyViewHolder) v.getTag();
        final int position = holder.getPosition();
        switch (id) {
            case R.id.partyName:
                customerRepository = new CatalogDatabaseHelper(c);

                Bundle bundle = new Bundle();
                // The customer's stock value serves as its id on the detail, edit and delete
                // paths.
                bundle.putInt("id", filteredCustomers.get(position).getStock());
                new AppUtils(c).openScreen("Customer Detail", bundle);
                break;
            case R.id.edit_party_name:
                customerRepository = new CatalogDatabaseHelper(c);
                String name = filteredCustomers.get(position).getName();
                String city_name = filteredCustomers.get(position).getCode();
                Bundle edit_bundle = new Bundle();
                edit_bundle.putString("party_name", name);
                // An empty or literal "null" code is sent as an empty city, so the edit form never
                // receives the text "null".
                if (city_name != null && !city_name.equals("") && !city_name.equals("null"))
                    edit_bundle.putString("city", city_name);
                else
                    edit_bundle.putString("city", "");
                edit_bundle.putInt("id", filteredCustomers.get(position).getStock());
                // The contact number comes from the discount field and is passed as it is.
                edit_bundle.putString("contact_no", filteredCustomers.get(position).getDiscount());
                if (filteredCustomers.get(position).getBrand() != null && !filteredCustomers.get(position).getBrand().equals(""))
                    edit_bundle.putString("customer_code", filteredCustomers.get(position).getBrand());
                else
                    edit_bundle.putString("customer_code", "");

                edit_bundle.putString("flag", "Update");
                new AppUtils(c).openScreen("Add New Customer", edit_bundle);
                break;


            case R.id.delete_Party_name:
                // Must be assigned before the dialog's positive button runs, because that callback
                // calls deleteParty on it.
                customerRepository = new CatalogDatabaseHelper(c);
                String nameparty = filteredCustomers.get(position).getName();
                Integer partyId = filteredCustomers.get(position).getStock();
                // Name, stock id and position go to the dialog, which reads the rest of the
                // customer again by position once the delete is confirmed.
                AlertDialog alertDialog = createDeleteDialog(nameparty, partyId, position);

                alertDialog.show();
                break;
        }
    }

    private void setTags(PartyViewHolder view) {
        view.deleteButton.setTag(view);
        view.editButton.setTag(view);
        view.name.setTag(view);
        view.rowLayout.setTag(view);
    }

    /**
     * Replaces the shown list with a copy of list and does not notify the adapter; allCustomers is
     * left unchanged.
     */
    public void updateList(ArrayList<Product> list) {
        filteredCustomers = new ArrayList<>();
        filteredCustomers.addAll(list);
    }

    @Override
    public PartyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_party_list, viewGroup, false);
        return new PartyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PartyViewHolder holder, final int position) {

        // Only the first row shows the divider and can show the header; at position 0 the header
        // hides only while the fragment's selection bar is visible and selectAll is false.
        if (position == 0) {

            if (CustomerListFragment.partyNameLayout.getVisibility() == View.VISIBLE) {
                if (!selectAll) {
                    holder.headerLayout.setVisibility(View.GONE);
                } else {
                    holder.headerLayout.setVisibility(View.VISIBLE);
                }

            } else {
                holder.headerLayout.setVisibility(View.VISIBLE);
            }
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }

        holder.name.setText(filteredCustomers.get(position).getName());

        // Holders are not recycled, so each one keeps the tags and listeners set here for its own
        // row.
        holder.setIsRecyclable(false);

        if (filteredCustomers.get(position).getCode() != null && !(filteredCustomers.get(position).getCode().equals("") || filteredCustomers.get(position).getCode().equals("null"))) {
            holder.city.setText(filteredCustomers.get(position).getCode());
        } else {
            holder.city.setText("");
        }

        setTags(holder);
        setClickListeners(holder);
        // A long press switches the list into multi-select mode.
        holder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Shows the selection bar with select-all unchecked and redraws every row so each
                // one binds its checkbox; returning false leaves the long press unconsumed.
                CustomerListFragment.partyNameLayout.setVisibility(View.VISIBLE);
                CustomerListFragment.selectAllCheckBox.setChecked(false);

                holder.headerLayout.setVisibility(View.GONE);
                selectionMode = true;
                notifyDataSetChanged();
                return false;
            }
        });

        // The check state comes from the product's active flag, with null treated as unchecked, so
        // checks survive rebinding.
        if (!selectAll) {
            if (selectionMode) {
                if (filteredCustomers.get(position).getActive() != null) {
                    if (filteredCustomers.get(position).getActive()) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    holder.checkBox.setChecked(false);
                }
                holder.checkBox.setVisibility(View.VISIBLE);

            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        } else {
            // selectAll takes priority: the checkbox and the fragment's selection bar are hidden
            // whatever selectionMode holds.
            holder.checkBox.setVisibility(View.GONE);
            CustomerListFragment.partyNameLayout.setVisibility(View.GONE);
            CustomerListFragment.selectAllCheckBox.setChecked(false);
        }
        // The tag and listener are set after the checked state is restored, so on a holder's first
        // bind that restore does not reach onCheckedChanged.
        holder.checkBox.setTag(holder);
        holder.checkBox.setOnCheckedChangeListener(this);

    }

    private void setClickListeners(PartyViewHolder holder) {
        holder.deleteButton.setOnClickListener(this);
        holder.editButton.setOnClickListener(this);
        holder.name.setOnClickListener(this);
    }

    /**
     * Builds the delete confirmation; neither the back button nor a tap outside can dismiss it.
     */
    private AlertDialog createDeleteDialog(final String name, final Integer id, final int position) {
        AlertDialog alertdialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(c)
                .setMessage(c.getResources().getString(R.string.dialog_delete_text))
                .setIcon(R.drawable.delete_1)
                .setPositiveButton(c.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // When the brand, sent as customer_code on edit, is null or empty, ids
                        // stays empty and no address delete is attempted.
                        ArrayList<Integer> ids = new ArrayList<>();
                        if (filteredCustomers.get(position).getBrand() != null && !filteredCustomers.get(position).getBrand().equals("")) {
                            ids = database.findCityIds(filteredCustomers.get(position).getBrand());
                        }

                        // Categories are read before the delete so they can still be removed once
                        // it succeeds.
                        ArrayList<CategoryInfo> categories = filteredCustomers.get(position).getCategories();

                        int row = customerRepository.deleteParty(id);
                        Log.d("row", "" + row);
                        // Success means exactly one row was deleted. After that, when city ids
                        // exist, deleteAddresses must also return exactly 1, or the item stays listed and
                        // the failure message is shown.
                        if (row == 1) {

                            if (ids != null && ids.size() > 0) {
                                long checkdata = database.deleteAddresses(ids);
                                if (checkdata == 1) {
                                    // Both branches report success and remove the row; they differ
                                    // only in whether removeAllById runs, which needs a non-empty
                                    // category list.
                                    if (categories != null && categories.size() > 0) {
                                        database.removeAllById(categories);

                                        Toast.makeText(c, c.getString(R.string.customer_deleted), Toast.LENGTH_LONG).show();
                                        removeItem(position);
                                    } else {
                                        Toast.makeText(c, c.getString(R.string.customer_deleted), Toast.LENGTH_LONG).show();
                                        removeItem(position);
                                    }

                                } else {
                                    Toast.makeText(c, c.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                                }

                            } else {
                                if (categories != null && categories.size() > 0) {
                                    database.removeAllById(categories);

                                    Toast.makeText(c, c.getString(R.string.customer_deleted), Toast.LENGTH_LONG).show();
                                    removeItem(position);
                                } else {
                                    Toast.makeText(c, c.getString(R.string.customer_deleted), Toast.LENGTH_LONG).show();
                                    removeItem(position);
                                }
                            }
                        } else {
                            Toast.makeText(c, c.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(c.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertdialog = builder.create();
        alertdialog.setCancelable(false);
        alertdialog.setCanceledOnTouchOutside(false);
        return alertdialog;
    }

    /**
     * Removes the shown customer at this index, then that same customer from the full list (a
     * filter changes which item sits at each shown position).
     */
    public void removeItem(final int position) {

        CustomerListFragment.sortApplied = false; // the reopened list is read from storage, not the sorted snapshot
        Product removed = filteredCustomers.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, filteredCustomers.size());
        notifyDataSetChanged();
        // List.remove(Object) drops only the first element equal to removed.
        allCustomers.remove(removed);
        // Once no customers are shown, the Customers List screen is opened again.
        if (filteredCustomers.size() == 0)
            navigator.openScreen("Customers List", null);
    }

    // Filters on a background thread, then refreshes the list on the UI thread.
    public void filter(final String query) {
        // The snapshot is taken on the calling thread, so the background loop works on its own
        // copy even if allCustomers changes meanwhile.
        final ArrayList<Product> source = new ArrayList<>(allCustomers);
        AppUtils.FILTER_THREAD.execute(new Runnable() {
            @Override
            public void run() {

                // The matches are gathered apart; the shown list takes them on the UI thread, right
                // before the notify call below.
                final ArrayList<Product> found = new ArrayList<>();

                // A null or empty query matches every customer.
                if (TextUtils.isEmpty(query)) {
                    found.addAll(source);
                } else {
                    for (Product c : source) {
                        // A customer with a null name or brand never matches a non-empty query;
                        // otherwise the lowercased query must occur in the trimmed, lowercased
                        // name or brand, or in the lowercased code. Example: query "Ab" matches
                        // the name " abc ".
                        if (c.getName() != null && c.getBrand() != null && (c.getName().trim().toLowerCase().contains(query.toLowerCase()) || c.getBrand().trim().toLowerCase().contains(query.toLowerCase()) || (c.getCode() != null && c.getCode().toLowerCase().contains(query.toLowerCase())))) {
                            found.add(c);
                        }
                    }
                }
                // The bound list is changed only here, on the UI thread.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filteredCustomers.clear();
                        filteredCustomers.addAll(found);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Views for one customer row; onBindViewHolder shows or hides the header, divider and checkbox
     * for each row.
     */
    public class PartyViewHolder extends RecyclerView.ViewHolder {
        TextView name, city;
        ImageView editButton, deleteButton;
        LinearLayout headerLayout;
        View divider;
        CheckBox checkBox;
        RelativeLayout rowLayout;

        public PartyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.partyName);
            city = (TextView) view.findViewById(R.id.cityName);
            editButton = (ImageView) view.findViewById(R.id.edit_party_name);
            deleteButton = (ImageView) view.findViewById(R.id.delete_Party_name);
            headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
            divider = (View) view.findViewById(R.id.horz_line);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox_delete_partyname);
            rowLayout = (RelativeLayout) view.findViewById(R.id.rl_partyname_layout);

        }
    }

    /**
     * Both lists start as separate copies of items that hold the same Product objects, so an
     * active flag set through one list is seen through the other.
     */
    public PartyAdapter(Context context, ArrayList<Product> items) {
        c = context;

        updateList(items);
        allCustomers = new ArrayList<Product>();
        allCustomers.addAll(items);
        navigator = new AppUtils(c);
        database = new CustomerSyncManager(context);
    }

}
