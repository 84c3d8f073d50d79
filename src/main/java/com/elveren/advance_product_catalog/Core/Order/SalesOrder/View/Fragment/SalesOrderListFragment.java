/*
 * Builds the saved-order list and wires its controls to one adapter. onCreateView sets up the
 * action bar, creates the static progress dialog and binds the views. It then calls loadOrders,
 * which reads the saved column choice, loads the orders and replaces the adapter. Typing in the
 * search box filters that adapter, and the select-all box fills the adapter's checkedOrders with
 * (series, number) pairs. The delete and purchase-order icons act on those pairs.
 * handleUploadResponse is called once per order of an upload batch, gathers failures in the
 * caller's list and finishes only on the last position.
 */
package com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.adapter3.OrderUploadFailedAdapter;
import app.catalog.adapter3.SalesOrderAdapter2;
import app.catalog.model3.MediaItem;
import app.model.failed.FailedEntry;
import sales.order.sheets.OrderSheetManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the saved sales orders with the columns chosen in SalesOrderListConfigDialog. A long
 * press on a row (SalesOrderAdapter2) shows the static select-all bar; the selected orders can
 * then be deleted or turned into a purchase order. Results of a store upload of several orders
 * come back one order at a time through handleUploadResponse.
 */
public class SalesOrderListFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /** Shown by the store upload task while a batch of orders is being sent. */
    public static ProgressDialog progressDialog;
    /**
     * Set again on each onCreateView in bindViews, with this fragment as its checked-change
     * listener; static so code outside the fragment can reach the select-all bar.
     */
    public static CheckBox selectAllCheckBox;
    public static LinearLayout selectAllLayout;

    private View rootView;
    private RecyclerView recyclerView;
    private TextView noOrdersText;
    private EditText searchInput;
    private SalesOrderAdapter2 adapter;
    private ArrayList<MediaItem> orders;
    private ArrayList<String> shownColumns;
    private AppUtils appHelper;

    /**
     * The saved column list looks like "[Address, Status]"; with nothing saved every column shows.
     * The names are the entries of sales_order_list_array, in the order Address, Contact No.,
     * Status, Total Amount, Delivery Date, Last Updated Date.
     */
    private Boolean isShown(int column) {
        // Null means no column list has been saved, so every column is shown.
        if (shownColumns == null) {
            return true;
        }
        // Column is an index into sales_order_list_array. The trim is needed because splitting on
        // "," keeps the space after each comma.
        String name = getResources().getStringArray(R.array.sales_order_list_array)[column];
        for (String shown : shownColumns) {
            if (shown.trim().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private void loadOrders() {
        String saved = new CartPreferences(getActivity()).getSalesOrderList();
        // Reset before parsing, so a setting that has since been cleared shows all columns again
        // on the next reload.
        shownColumns = null;
        if (saved != null && !saved.equals("")) {
            // Strips the brackets and splits, e.g. "[Address, Status]" becomes "Address" and "
            // Status"; isShown trims the leading space.
            shownColumns = new ArrayList<>(Arrays.asList(saved.replace("[", "").replace("]", "").split(",")));
        }
        orders = new OrderSheetManager(getActivity()).getSavedOrders();
        // The flags are passed as the array indices 2, 1, 1, 0, 3, 4, 5, that is Status, Contact
        // No. twice, Address, Total Amount, Delivery Date and Last Updated Date.
        adapter = new SalesOrderAdapter2(getActivity(), orders, isShown(2), isShown(1), isShown(1), isShown(0),
                isShown(3), isShown(4), isShown(5));
        recyclerView.setAdapter(adapter);
        noOrdersText.setVisibility(orders.size() == 0 ? View.VISIBLE : View.GONE);
        // Every reload hides the select-all bar, so a fresh list starts outside selection mode.
        selectAllLayout.setVisibility(View.GONE);
    }

    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.sales_order_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        noOrdersText = (TextView) rootView.findViewById(R.id.tv_no_sales_order);
        searchInput = (EditText) rootView.findViewById(R.id.et_search_sales_order);
        selectAllLayout = (LinearLayout) rootView.findViewById(R.id.ll_select_all_sales_order);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_select_all_sales_order);
        // Routes check changes to onCheckedChanged below.
        selectAllCheckBox.setOnCheckedChangeListener(this);
        ((ImageView) rootView.findViewById(R.id.iv_delete_sales_order)).setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.iv_create_po)).setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher reads the adapter field on each keystroke, so it filters whichever
                // adapter the latest loadOrders created.
                adapter.filterOrders(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Select-all marks every visible order, clearing it unmarks them all. */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Cleared first so that checking the box again does not add the same order twice.
        adapter.checkedOrders.clear();
        for (MediaItem order : adapter.orders) {
            order.setEnabled(isChecked);
            if (isChecked) {
                // Each selection is keyed by series (content) and order number (index), the pair
                // that the delete and purchase-order paths read.
                adapter.checkedOrders.add(new Pair<String, Integer>(order.getContent(), order.getIndex()));
            }
        }
        // Redraws every row so the check marks follow the enabled state just set.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Both icons need at least one selected order; with none, a toast is shown and nothing
        // else happens.
        if (adapter.checkedOrders.size() == 0) {
            Toast.makeText(getActivity(), getString(R.string.please_select_order), Toast.LENGTH_LONG).show();
            return;
        }
        switch (v.getId()) {
            case R.id.iv_delete_sales_order:
                confirmDelete();
                break;
            case R.id.iv_create_po:
                // The purchase-order forms of the "purchase form" tiles read these extras.
                ArrayList<String> seriesList = new ArrayList<>();
                ArrayList<Integer> idList = new ArrayList<>();
                for (Pair<String, Integer> order : adapter.checkedOrders) {
                    seriesList.add(order.first);
                    idList.add(order.second);
                }
                Bundle bundle = new Bundle();
                bundle.putString("key", "purchase form");
                bundle.putBoolean("createPo", true);
                bundle.putBoolean("isNewOrder", true);
                bundle.putString("flag", "update");
                bundle.putStringArrayList("seriesList", seriesList);
                bundle.putIntegerArrayList("idList", idList);
                appHelper.showScreen("Sub Order Form", bundle);
                break;
        }
    }

    /** Deletes every selected order with its items, as the row delete of the adapter does. */
    private void confirmDelete() {
        // Nothing is deleted until the positive button is pressed; the null negative listener only
        // closes the dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.delete_order))
                .setPositiveButton(getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        LocalDataStore orderStore = new LocalDataStore(getActivity());
                        for (Pair<String, Integer> order : adapter.checkedOrders) {
                            // The order row and its item rows are removed by the same series and
                            // number key.
                            orderStore.deleteOrder(order.first, order.second);
                            orderStore.deleteOrderItems(order.first, order.second);
                        }
                        Toast.makeText(getActivity(), getString(R.string.order_deleted), Toast.LENGTH_LONG).show();
                        // If the box was checked, this runs onCheckedChanged, which clears the
                        // adapter's selection before the reload.
                        selectAllCheckBox.setChecked(false);
                        // Builds a new adapter from the store, so the deleted orders leave the
                        // list.
                        loadOrders();
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel_text), null)
                .show();
    }

    /**
     * Handles the store's reply for one order of an upload batch: result.first is the body and
     * result.second the HTTP status. A 200/201 stores the store's order id for orderNumber/series,
     * a 400 adds a failed entry. After the last order of pairList the failures are listed, or a
     * success toast is shown and the list reloads.
     */
    public void handleUploadResponse(Pair<String, Integer> result, Integer orderNumber, String series,
                                     ArrayList<Pair<String, Integer>> pairList, int position, ArrayList<FailedEntry> failedEntries) {
        try {
            // A null body is parsed as "{}", so the error branch can still run, with an empty
            // message.
            JSONObject response = new JSONObject(result.first != null ? result.first : "{}");
            // The status is compared as text; for example, 201 becomes "201" and takes the success
            // branch.
            String status = String.valueOf(result.second);
            if (status.equals("200") || status.equals("201")) {
                MediaItem uploaded = new MediaItem();
                // Without an "id" in the reply, the stored version is null.
                uploaded.setVersion(response.has("id") ? response.getInt("id") : null);
                uploaded.setPosition(orderNumber);
                uploaded.setContent(series);
                new OrderSheetManager(MainActivity.instance).updateOrderStatus(uploaded);
            } else {
                // optString gives "" when there is no message. For series "SO" and number 12, the
                // entry then reads " for Order(#SO12)" followed by a newline and an empty hint.
                String message = response.optString("message");
                String hint = "";
                // Messages mentioning customer or product are replaced by localized text plus a
                // hint line; any other message is kept as it came.
                if (message.contains("customer")) {
                    message = MainActivity.instance.getString(R.string.web_error_cust);
                    hint = MainActivity.instance.getString(R.string.web_error_cust1);
                } else if (message.contains("product")) {
                    message = MainActivity.instance.getString(R.string.web_error_prod);
                    hint = MainActivity.instance.getString(R.string.web_error_prod1);
                }
                FailedEntry failed = new FailedEntry();
                failed.setProductName("");
                failed.setFailedEntry(message + " for Order(#" + series + orderNumber + ")\n" + hint);
                failedEntries.add(failed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FailedEntry failed = new FailedEntry();
            failed.setProductName("");
            failed.setFailedEntry("Upload failed for Order(#" + series + orderNumber + ")");
            failedEntries.add(failed);
        }
        // Position is zero-based. With three orders, the calls at positions 0 and 1 return here
        // and only position 2 shows the result.
        if (position < pairList.size() - 1) {
            return;
        }
        // Null-checked because the field is static and is only set in onCreateView.
        if (progressDialog != null) {
            progressDialog.hide();
        }
        if (failedEntries.size() > 0) {
            final Dialog failedDialog = new Dialog(MainActivity.instance);
            failedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            failedDialog.setContentView(R.layout.dialog_order_upload_failed_entries);
            failedDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout failedList = (LinearLayout) failedDialog.findViewById(R.id.failed_entry_list);
            OrderUploadFailedAdapter failedAdapter = new OrderUploadFailedAdapter(MainActivity.instance, R.layout.order_upload_failed_entiries, failedEntries);
            // One view per failure is taken from the adapter's getView and added straight into the
            // dialog's LinearLayout.
            for (int i = 0; i < failedAdapter.getCount(); i++) {
                failedList.addView(failedAdapter.getView(i, null, failedList));
            }
            failedDialog.findViewById(R.id.btn_cross).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    failedDialog.dismiss();
                }
            });
            failedDialog.show();
        } else {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.order_uploaded_Success), Toast.LENGTH_SHORT).show();
            // On full success the list screen is opened again, so it reloads with the updated
            // statuses.
            new AppUtils(MainActivity.instance).showScreen("Sales Order List", null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // These four items are made visible only while this fragment's menu is built.
        menu.findItem(R.id.add_payment).setVisible(true);
        menu.findItem(R.id.search).setVisible(true);
        menu.findItem(R.id.setting).setVisible(true);
        menu.findItem(R.id.help_guide).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_payment:
                // Despite the item name, this opens the "Sub Order Form" screen with the key
                // "orderForms".
                Bundle bundle = new Bundle();
                bundle.putString("key", "orderForms");
                appHelper.showScreen("Sub Order Form", bundle);
                break;
            case R.id.search:
                // Toggles the search box. Clearing the text fires the watcher with "", which
                // passes the empty text to filterOrders.
                searchInput.setVisibility(searchInput.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                searchInput.setText("");
                break;
            case R.id.setting:
                // The column choice saved by this dialog is what loadOrders reads.
                new SalesOrderListConfigDialog().show(MainActivity.instance.getSupportFragmentManager(), "Order SalesOrder List Config");
                break;
            case R.id.help_guide:
                Bundle help = new Bundle();
                help.putString("flag", "order_list_guide");
                appHelper.showScreen("Help Document", help);
                break;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sales_order_list, container, false);
        appHelper = new AppUtils(getActivity());
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.order_list));
        // The static dialog is replaced each time the view is built; upload code shows it through
        // the static field.
        progressDialog = new ProgressDialog(MainActivity.instance);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
        // Must come before loadOrders, which uses recyclerView, noOrdersText and selectAllLayout.
        bindViews();
        loadOrders();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view on every resume, not only on the first creation.
        Analytics.getInstance().trackScreen("Sales Order List");
    }
}
