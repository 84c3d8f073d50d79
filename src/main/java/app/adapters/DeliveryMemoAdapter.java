/*
 * Shows delivery memo rows in a RecyclerView and routes each row's edit, delete and detail icons
 * back through this adapter. onBindViewHolder fills a row's texts, stores the holder as the tag of
 * the three icons and sets the adapter as their click listener, so onClick can read the row's
 * position from the tag. Edit and detail pack the row's fields into a Bundle and hand it to
 * AppUtils.openScreen. Delete asks for confirmation, deletes the records through SheetSyncManager
 * and then drops the row. The list passed to the constructor is kept and changed in place.
 */
package app.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;

import java.util.ArrayList;

import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.ProductDetail;

public class DeliveryMemoAdapter extends RecyclerView.Adapter<DeliveryMemoAdapter.DeliveryMemoViewHolder> implements View.OnClickListener {

    /**
     * Same list object the caller passed in; removeItem removes from it directly, so the caller's
     * list shrinks too.
     */
    private ArrayList<ProductDetail> items;
    /**
     * Used only by the delete dialog, to count and delete Outward records.
     */
    private SheetSyncManager stockDatabase;
    Context context;
    private AppUtils appUtils;

    /**
     * context is assigned before initServices because both services are built from it.
     */
    public DeliveryMemoAdapter(Context context, ArrayList<ProductDetail> programsModelList) {
        this.context = context;
        this.items = programsModelList;
        initServices();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {

        // One listener serves all three icons, so the view id decides the action; the holder comes
        // from the tag that bindTags set during the last bind.
        int id = view.getId();
        DeliveryMemoViewHolder holder = (DeliveryMemoViewHolder) view.getTag();
        // The position is read from the holder at click time, not captured when the listener was
        // set, since one listener object serves every row.
        int position = holder.getPosition();

        switch (id) {
            case R.id.edit_delivery_memo:
                // The edit bundle carries the flag "Update", the row's unit as name, and its
                // product code and quantity as prefix and series, for the delivery_memo screen.
                Bundle bundle = new Bundle();
                bundle.putString("flag", "Update");
                bundle.putString("name", items.get(position).getUnit());
                bundle.putString("prefix", items.get(position).getProductCode());
                bundle.putString("series", String.valueOf(items.get(position).getQuantity()));


                // check if supplier or stock is null
                if (items.get(position).getStock()!=null && !items.get(position).getStock().equals("0")&&items.get(position).getSupplier()!=null) {
                    // Reached only with a non-null stock and supplier. For example, supplier "SO"
                    // and stock 7 give "#SO7" and the flag "productData", while supplier "" and
                    // stock 0 give "#0" and an empty flag.
                    String productId = "#" + items.get(position).getSupplier() + items.get(position).getStock();
                    if (productId != null && !productId.equals("") && !productId.equals("#0")) {
                        bundle.putString("isProductAvailable", "productData");
                    } else {
                        bundle.putString("isProductAvailable", "");
                    }
                } else {
                    // A null stock or supplier sends an empty availability flag.
                    bundle.putString("isProductAvailable", "");
                }

                bundle.putInt("order_id_no", items.get(position).getStock());
                bundle.putString("order_id_series", items.get(position).getSupplier());
                bundle.putString("order_party_name", items.get(position).getUnit());
                appUtils.openScreen("delivery_memo", bundle);
                break;
            case R.id.delete_delivery_memo:
                AlertDialog alertDialogDelete = buildDeleteDialog(position);
                alertDialogDelete.show();
                break;
            // Detail always marks the product as available and leaves out the name key that the
            // edit bundle carries.
            case R.id.delivery_memo_detail:
                Bundle bundleDetail = new Bundle();
                bundleDetail.putString("flag", "Update");
                bundleDetail.putString("prefix", items.get(position).getProductCode());
                bundleDetail.putString("series", String.valueOf(items.get(position).getQuantity()));
                bundleDetail.putString("isProductAvailable", "productData");
                bundleDetail.putInt("order_id_no", items.get(position).getStock());
                bundleDetail.putString("order_id_series", items.get(position).getSupplier());
                bundleDetail.putString("order_party_name", items.get(position).getUnit());
                appUtils.openScreen("delivery_memo_detail", bundleDetail);
                break;
        }
    }

    /**
     * Needs context already set; it is called once, from the constructor.
     */
    private void initServices() {
        appUtils = new AppUtils(context);
        stockDatabase = new SheetSyncManager(context);
    }

    @Override
    public DeliveryMemoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_delivery_memo_list, parent, false);
        DeliveryMemoViewHolder vh = new DeliveryMemoViewHolder(v);
        return vh;
    }
    /**
     * Scratch fields that are overwritten on every bind; after a bind they hold the values of the
     * row bound most recently.
     */
    private String  prefix, series, memoNo, orderSeries, orderNo;

    @Override
    public void onBindViewHolder(DeliveryMemoViewHolder holder, int position) {
        prefix = items.get(position).getProductCode();
        series = String.valueOf(items.get(position).getQuantity());

        // For example, product code "DM" and quantity 15 give "#DM15".
        memoNo = "#" + prefix + series;

        orderSeries = items.get(position).getSupplier();


        // String.valueOf turns the stock into text, so a stock of 0 becomes "0" and hides the
        // order reference row; supplier "SO" with stock 7 shows "#SO7".
        String orderIdCheck = String.valueOf(items.get(position).getStock());
        orderNo = "#" + orderSeries + orderIdCheck;
        if (orderIdCheck != null && !orderIdCheck.equals("") && !orderIdCheck.equals("0")) {
            holder.orderIdLayout.setVisibility(View.VISIBLE);
            holder.orderRefId.setText(orderNo);
        } else {
            // GONE is set explicitly because a recycled holder may still show the layout from a
            // previous row.
            holder.orderIdLayout.setVisibility(View.GONE);
        }

        holder.outwardId.setText(memoNo);
        holder.date.setText(items.get(position).getColor());
        holder.customerName.setText(items.get(position).getUnit());

        // Tags and listeners are reapplied on every bind, so a recycled holder's icons point to
        // the holder that now shows this row.
        bindTags(holder);
        setClickListeners(holder);
    }

    private void bindTags(DeliveryMemoViewHolder holder) {
        holder.editButton.setTag(holder);
        holder.deleteButton.setTag(holder);
        holder.detailButton.setTag(holder);
    }

    /**
     * notifyItemRangeChanged rebinds the rows after the removed one so their texts and tags match
     * their new positions; an emptied list reopens the delivery_memo_list screen with no bundle.
     */
    private void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());

        if (items.size() == 0) {
            appUtils.openScreen("delivery_memo_list", null);
        }
    }

    private void setClickListeners(DeliveryMemoViewHolder holder) {
        holder.editButton.setOnClickListener(this);
        holder.deleteButton.setOnClickListener(this);
        holder.detailButton.setOnClickListener(this);
    }

    /**
     * The position is fixed when the dialog is built, and the row is read from items only when the
     * delete button is pressed.
     */
    private AlertDialog buildDeleteDialog(int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(R.drawable.delete_1)
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String itemId = items.get(position).getProductCode();
                        String itemSeries = String.valueOf(items.get(position).getQuantity());

                        long result1 = 0;
                        // Deletion is tried only when matching Outward records exist; otherwise
                        // result1 stays 0, the failure toast shows and the row stays.
                        if(stockDatabase.countRecords(itemId, itemSeries, "Outward") > 0)
                        result1 = stockDatabase.deleteTransaction(itemId, itemSeries, "Outward");

                        if (result1 > 0) {

                            Toast.makeText(context, context.getString(R.string.outward_deleted), Toast.LENGTH_LONG).show();
                            // The row leaves the list only after the store reports more than zero
                            // deleted records.
                            removeItem(position);
                        } else {
                            Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }

                })

                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .create();
        // Neither the back key nor a touch outside can dismiss the dialog, so it closes only
        // through its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Looks up the row's views once per inflated layout so that later binds can reuse them.
     */
    public class DeliveryMemoViewHolder extends RecyclerView.ViewHolder {
        TextView date, customerName, outwardId, orderRefId;
        ImageView editButton, deleteButton, detailButton;
        LinearLayout orderIdLayout;

        public DeliveryMemoViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.delivery_memo_date);
            customerName = (TextView) itemView.findViewById(R.id.customer_name);
            editButton = (ImageView) itemView.findViewById(R.id.edit_delivery_memo);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_delivery_memo);
            detailButton = (ImageView) itemView.findViewById(R.id.delivery_memo_detail);
            outwardId = (TextView) itemView.findViewById(R.id.outward_id);
            orderIdLayout = (LinearLayout) itemView.findViewById(R.id.ll_orderId_layout);
            orderRefId = (TextView) itemView.findViewById(R.id.order_ref_id);
        }
    }
}
