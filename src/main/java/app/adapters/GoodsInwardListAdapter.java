/*
 * Shows goods inward entries in a RecyclerView and handles each row's edit, delete and detail
 * icons in one click listener. Binding fills the inward number, date, vendor and an optional
 * purchase order reference, then tags the three icons with the holder and points them at this
 * adapter. Edit and detail build a Bundle from the row and open a screen through AppUtils. Delete
 * confirms in a dialog, deletes the Inward records through SheetSyncManager and removes the row
 * from the shared list. Fields set during binding are also read by the edit branch of onClick.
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

public class GoodsInwardListAdapter extends RecyclerView.Adapter<GoodsInwardListAdapter.GoodsInwardListViewHolder> implements View.OnClickListener {

    /**
     * Same list object the caller passed in; removeItem shrinks it in place.
     */
    private ArrayList<ProductDetail> items;
    /**
     * Used only by the delete dialog, for counting and deleting Inward records.
     */
    private SheetSyncManager stockDatabase;
    private Context context;
    private AppUtils appUtils;

    /**
     * context is assigned before initServices because both services are built from it.
     */
    public GoodsInwardListAdapter(Context mContext, ArrayList<ProductDetail> programsModelList) {
        this.context = mContext;
        this.items = programsModelList;
        initServices();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View view) {

        // The view id picks the action, and the tag set in bindTags yields the holder whose
        // current position names the row.
        int id = view.getId();
        GoodsInwardListViewHolder holder = (GoodsInwardListViewHolder) view.getTag();
        int position = holder.getPosition();

        switch (id) {
            case R.id.edit_inward:
                // The edit bundle carries the row's header fields: unit as name, color as date,
                // product code and quantity as prefix and series, category and brand as document
                // number and type, and size as comment.
                Bundle bundle = new Bundle();
                bundle.putString("flag", "Update");
                bundle.putString("name", items.get(position).getUnit());
                bundle.putString("date", items.get(position).getColor());
                bundle.putString("prefix", items.get(position).getProductCode());
                bundle.putString("series", String.valueOf(items.get(position).getQuantity()));
                bundle.putString("documentNo", items.get(position).getCategory());
                bundle.putString("documentType", items.get(position).getBrand());
                bundle.putString("comment", items.get(position).getSize());

                // orderIdText and orderSeries are adapter fields written by onBindViewHolder, so
                // they hold the values of the row bound last, not necessarily of the clicked row;
                // the quantity check does use the clicked row.
                if (orderIdText != null && items.get(position).getQuantity() != 0) {
                    // For example, series "PO" and id "5" give "#PO5" and the flag "productData",
                    // while an empty series with id "0" gives "#0" and an empty flag.
                    String productId = "#" + orderSeries + orderIdText;
                    if (productId != null && !productId.equals("") && !productId.equals("#0")) {
                        bundle.putString("isProductAvailable", "productData");
                    } else {
                        bundle.putString("isProductAvailable", "");
                    }
                } else {
                    // A zero quantity, or a click before any bind has set orderIdText, sends an
                    // empty flag.
                    bundle.putString("isProductAvailable", "");
                }

                // The purchase order id, series and vendor name are read from the clicked row
                // itself.
                bundle.putInt("order_id", items.get(position).getStock());
                bundle.putString("purchase_order_id_series", items.get(position).getSupplier());
                bundle.putString("vendor_name", items.get(position).getUnit());
                appUtils.openScreen("goods_inward", bundle);
                break;
            case R.id.delete_inward:
                AlertDialog alertDialogDelete = buildDeleteDialog(position);
                alertDialogDelete.show();
                break;
            case R.id.iv_inward_detail:
                // Detail always sends "productData" and leaves out the name, date, document and
                // comment keys of the edit bundle.
                Bundle bundleDetail = new Bundle();
                bundleDetail.putString("flag", "Update");
                bundleDetail.putString("prefix", items.get(position).getProductCode());
                bundleDetail.putString("series", String.valueOf(items.get(position).getQuantity()));
                bundleDetail.putString("isProductAvailable", "productData");
                bundleDetail.putInt("order_id", items.get(position).getStock());
                bundleDetail.putString("purchase_order_id_series", items.get(position).getSupplier());
                bundleDetail.putString("vendor_name", items.get(position).getUnit());
                appUtils.openScreen("goods_inward_detail", bundleDetail);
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
    public GoodsInwardListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_goods_inward_list, parent, false);
        GoodsInwardListViewHolder vh = new GoodsInwardListViewHolder(v);
        return vh;
    }

    /**
     * Scratch fields rewritten on every bind; after a bind they describe the row bound most
     * recently.
     */
    private String prefix, series, inwardNo, orderSeries;
    private String orderIdText;
    String orderRef;

    @Override
    public void onBindViewHolder(GoodsInwardListViewHolder holder, int position) {
        prefix = items.get(position).getProductCode();
        series = String.valueOf(items.get(position).getQuantity());

        // For example, product code "GI" and quantity 3 give "#GI3".
        inwardNo = "#" + prefix + series;

        orderSeries = items.get(position).getSupplier();


        // A stock of 0 becomes "0" and hides the purchase order row; series "PO" with stock 5
        // shows "#PO5".
        orderIdText = String.valueOf(items.get(position).getStock());
        orderRef = "#" + orderSeries + orderIdText;
        if (orderIdText != null && !orderIdText.equals("") && !orderIdText.equals("0")) {
            holder.poIdLayout.setVisibility(View.VISIBLE);
            holder.poId.setText(orderRef);
        } else {
            // GONE is set explicitly so a recycled holder does not keep the previous row's
            // reference.
            holder.poIdLayout.setVisibility(View.GONE);
        }

        holder.inwardId.setText(inwardNo);
        holder.date.setText(items.get(position).getColor());
        holder.vendorName.setText(items.get(position).getUnit());

        // Tags and listeners are reapplied on every bind so a recycled holder's icons point at the
        // holder now showing this row.
        bindTags(holder);
        setClickListeners(holder);
    }

    private void bindTags(GoodsInwardListViewHolder holder) {
        holder.editButton.setTag(holder);
        holder.deleteButton.setTag(holder);
        holder.detailButton.setTag(holder);
    }

    /**
     * notifyItemRangeChanged rebinds the rows after the removed one so their positions and tags
     * stay current; an emptied list reopens the goods_inward_list screen with no bundle.
     */
    private void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());

        if (items.size() == 0) {
            appUtils.openScreen("goods_inward_list", null);
        }
    }

    private void setClickListeners(GoodsInwardListViewHolder holder) {
        holder.editButton.setOnClickListener(this);
        holder.deleteButton.setOnClickListener(this);
        holder.detailButton.setOnClickListener(this);
    }

    /**
     * The position is captured when the dialog is built; the row's code and quantity are read only
     * when delete is pressed.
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
                        // Deletion is tried only when matching Inward records exist; otherwise
                        // result1 stays 0, the failure toast shows and the row remains.
                        if(stockDatabase.countRecords(itemId, itemSeries, "Inward") > 0)
                        result1 = stockDatabase.deleteTransaction(itemId, itemSeries, "Inward");

                        if (result1 > 0) {

                            Toast.makeText(context, context.getString(R.string.inward_deleted), Toast.LENGTH_LONG).show();

                            // The row is removed only after the store reports more than zero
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
        // Back and outside touches can't dismiss the dialog, so it closes only through its
        // buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Looks up each row's views once per inflated layout for reuse across binds.
     */
    public class GoodsInwardListViewHolder extends RecyclerView.ViewHolder {
        TextView date, vendorName, inwardId, poId;
        ImageView editButton, deleteButton, detailButton;
        LinearLayout poIdLayout;

        public GoodsInwardListViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.inward_date);
            vendorName = (TextView) itemView.findViewById(R.id.vendor_name);
            editButton = (ImageView) itemView.findViewById(R.id.edit_inward);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_inward);
            inwardId = (TextView) itemView.findViewById(R.id.inward_id);
            poId = (TextView) itemView.findViewById(R.id.po_id);
            detailButton = (ImageView) itemView.findViewById(R.id.iv_inward_detail);
            poIdLayout = (LinearLayout) itemView.findViewById(R.id.ll_purchaseId_layout);


        }
    }
}
