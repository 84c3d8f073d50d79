/*
 * Lists draft sales orders and lets the user search them by customer name, open one for editing,
 * or delete it. Two lists are kept: allItems holds every draft and is the source for filtering,
 * while visibleItems holds the rows on screen and supplies the indexes, the count and the bound
 * data. The adapter itself is the click listener for both buttons of each row, and it finds the
 * row through the holder stored in the view's tag. Opening a draft starts an order form screen
 * with the draft's fields in a Bundle. Deleting removes the draft from the order database and then
 * from both lists.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.model3.MediaItem;
import sales.order.sheets.OrderSheetManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class DraftOrderAdapter extends RecyclerView.Adapter<DraftOrderAdapter.DraftOrderViewHolder> implements View.OnClickListener {

    /**
     * allItems must hold every draft that visibleItems can show, because filterItems rebuilds
     * visibleItems from it and removeItem deletes from both.
     */
    private ArrayList<MediaItem> allItems, visibleItems;
    private Context c;
    private AppUtils formatter;
    private CartPreferences draftHelper;

    public DraftOrderAdapter(Context context, ArrayList<MediaItem> items) {
        c=context;
        setItems(items);
        // After setItems copies the list, this line points visibleItems at the caller's list
        // itself, so removals and filtering change that list while allItems stays a separate copy.
        visibleItems = items;
        formatter=new AppUtils(context);
        draftHelper= new CartPreferences(context);
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tag is the row's holder, set on both buttons by setViewTags during binding.
        DraftOrderViewHolder nodeHolder = (DraftOrderViewHolder) v.getTag();
        int position = nodeHolder.getPosition();
        switch (id) {
            case R.id.iv_draft_delete:
                confirmDelete(position);
                break;
            case R.id.iv_draft_detail:
                // With items already in the cart, the user must first confirm clearing them; with
                // an empty cart the draft opens straight away.
                if(draftHelper.getCartCount() > 0){
                    createResetDialog(position).show();
                }else{
                    openDraftForEdit(position);
                }
                break;
        }
    }

    private void openDraftForEdit(int position){

        Bundle bundle = new Bundle();
        // Each MediaItem getter supplies one Bundle value, so getSize goes under draft_order_id_no
        // and getToken under total_amt; the same getSize value is the id used for deletion.
        bundle.putInt("draft_order_id_no",visibleItems.get(position).getSize());
        bundle.putString("order_date", visibleItems.get(position).getSlug());
        bundle.putString("order_party_name", visibleItems.get(position).getSource());
        bundle.putInt("customer_id",visibleItems.get(position).getSort());
        bundle.putString("note", visibleItems.get(position).getHost());
        bundle.putString("total_weight", visibleItems.get(position).getRegion());
        bundle.putString("total_qty", visibleItems.get(position).getTag());
        bundle.putString("total_volume",visibleItems.get(position).getHeading());
        bundle.putString("total_amt",visibleItems.get(position).getToken());
        bundle.putString("currency_symbol",visibleItems.get(position).getSubtitle());
        bundle.putString("order_delivery_date",visibleItems.get(position).getKey());
        bundle.putString("flag","update");
        bundle.putBoolean("isNewOrder",false);
        bundle.putBoolean("isDraft",true);

        // A label of exactly sales_order opens the inventory form; any other label, including
        // null, opens the standard form.
        if (visibleItems.get(position).getLabel() !=null && visibleItems.get(position).getLabel().equals("sales_order")) {
            formatter.openScreen("Inventory Order Form", bundle);
        } else {
            formatter.openScreen("Standard Order Form", bundle);
        }

    }

    private AlertDialog.Builder createResetDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setMessage(c.getResources().getString(R.string.reset_temp_products));
        builder.setPositiveButton(c.getResources().getString(R.string.ok_heading), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // OK empties the cart and then opens the draft; Cancel leaves both the cart and
                // the list untouched.
                draftHelper.clearTempCartItems();
                draftHelper.clearCartItems();
                draftHelper.clearCartItemZero();
                openDraftForEdit(position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(c.getResources().getString(R.string.dialog_cancel_text), new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create();
        // Not cancelable, so Back cannot dismiss the dialog and the user has to choose one of the
        // two buttons.
        builder.setCancelable(false);

        return builder;
    }

    @Override
    public DraftOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_draft_sales_list, parent, false);
        return new DraftOrderViewHolder(view);
    }

    private void setItems(ArrayList<MediaItem> selectedItems){
        // Each list gets its own fresh copy of the input, so the two are separate objects.
        visibleItems=new ArrayList<>();
        visibleItems.addAll(selectedItems);

        allItems=new ArrayList<>();
        allItems.addAll(visibleItems);
    }

    private void setViewTags(DraftOrderViewHolder holder){
        holder.detailButton.setTag(holder);
        holder.deleteButton.setTag(holder);
    }

    /**
     * The draft at the visible index is removed from the visible list, and the same draft is
     * removed from the full list.
     */
    private void removeItem(int position){
        // Removes by index from the visible list but by equality from the full list, because a
        // filtered position need not match the draft's index in allItems. Example: with allItems
        // [A, B, C] filtered to [C], position 0 removes C from both lists.
        MediaItem removed = visibleItems.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, visibleItems.size());
        //Remove items
        allItems.remove(removed);
        // After each successful deletion the draft list screen is opened again with no arguments.
        formatter.openScreen("Sales Order Draft", (Bundle) null);
    }

    public void filterItems(final String text) {
        // The filter runs on a background thread into a list of its own; the UI thread puts it in
        // visibleItems right before the notify.
        final ArrayList<MediaItem> source = new ArrayList<>(allItems);
        AppUtils.FILTER_THREAD.execute(new Runnable() {
            public void run() {
                final ArrayList<MediaItem> found = new ArrayList<>();
                // Empty or null text restores every draft.
                if (TextUtils.isEmpty(text)) {
                    found.addAll(source);
                } else {
                    for (MediaItem bean : source) {
                        if(bean.getSource() != null ) {
                            // A draft matches only when its customer name is not null, not the
                            // literal text null and not empty, and its trimmed lowercase form
                            // contains the lowercased query; the query itself is not trimmed.
                            // Example: the query Ab matches the name Abc Traders, because abc
                            // traders contains ab.
                            if(!bean.getSource().equals("null") && !bean.getSource().equals("") &&
                                    bean.getSource().trim().toLowerCase().contains(text.toLowerCase())) {
                                found.add(bean);
                            }
                        }
                    }
                }
                // The results are applied on the UI thread through MainActivity.instance, because
                // RecyclerView expects adapter data changes and notify calls on the main thread.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    public void run() {
                        visibleItems.clear();
                        visibleItems.addAll(found);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onBindViewHolder(final DraftOrderViewHolder holder, final int position) {
        //Set Order Id
        holder.idView.setText(String.valueOf("#"+visibleItems.get(position).getSize()));

        //Set Order Date
        holder.dateView.setText(formatter.reformatToDisplay(visibleItems.get(position).getSlug()));

        //Set Customer Name
        if (!visibleItems.get(position).getSource().equals("")) {
            // The customer line is hidden for an empty name and shown otherwise; both branches set
            // visibility because a recycled holder keeps the previous row's state.
            holder.customerView.setText(visibleItems.get(position).getSource());
            holder.customerView.setVisibility(View.VISIBLE);
        } else
            holder.customerView.setVisibility(View.GONE);

        Log.d("ab_custName",""+visibleItems.get(position).getSource());
        //Set Order Amount
        if (visibleItems.get(position).getToken() != null && !visibleItems.get(position).getToken().equals("") &&
                !visibleItems.get(position).getToken().equals("0")) {
            // The amount shows only when the total is not null, not empty and not 0. The symbol
            // from getSubtitle goes directly before the formatted amount, so the symbol $ and a
            // total of 1500 give $ followed by formatAmount of 1500.
            String amount=visibleItems.get(position).getSubtitle()+
                    formatter.formatAmount(visibleItems.get(position).getToken());
            holder.amountView.setText(amount);
            holder.amountView.setVisibility(View.VISIBLE);
        } else
            holder.amountView.setVisibility(View.GONE);
        Log.d("ab_amt",""+visibleItems.get(position).getToken());

        // Listeners and tags are set again on every bind, so a recycled holder's buttons lead to
        // the row it now shows.
        setClickListeners(holder);

        //Set view tags
        setViewTags(holder);
    }

    private void setClickListeners(DraftOrderViewHolder holder){
        //Set onclick listener
        holder.detailButton.setOnClickListener(this);
        holder.deleteButton.setOnClickListener(this);
    }

    private void confirmDelete(int position){

        // The draft id read from getSize keys the database deletion, while the position picks the
        // row to remove.
        Integer id=visibleItems.get(position).getSize();
        Integer menuPosition=position;
        createDeleteDialog(id,menuPosition).show();
    }

    /**
     * Represents dialog box to confirm the draft order to be deleted.
     */
    private AlertDialog createDeleteDialog(final Integer id,final Integer position) {

        // Built on MainActivity.instance rather than on the adapter's Context, so that activity
        // must exist when the delete button is tapped.
        AlertDialog alertDeleteConfirmation = new AlertDialog.Builder(MainActivity.instance)
                .setMessage(MainActivity.instance.getResources().getString(R.string.delete_order_draft))
                .setIcon(MainActivity.instance.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(MainActivity.instance.getResources().getString(R.string.dialog_delete_header),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                               OrderSheetManager orderDB=new OrderSheetManager(MainActivity.instance);
                                // The draft's items go first; the deletion counts as successful
                                // only when exactly one draft row is deleted; any other count shows
                                // the failure toast and leaves the list unchanged.
                                orderDB.deleteDraftOrderItems(id);
                                long rowCount=orderDB.deleteDraftOrder(id);
                                if(rowCount==1){
                                    Toast.makeText(c,c.getString(R.string.draft_deleted),Toast.LENGTH_LONG).show();
                                    removeItem(position);
                                }else{
                                    Toast.makeText(c,c.getString(R.string.failed_msg),Toast.LENGTH_LONG).show();
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(MainActivity.instance.getResources().getString(R.string.dialog_cancel_text),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        // Neither Back nor a touch outside the dialog closes it, so only the two buttons can.
        alertDeleteConfirmation.setCancelable(false);
        alertDeleteConfirmation.setCanceledOnTouchOutside(false);
        return alertDeleteConfirmation;
    }

    /**
     * Holds one draft row's text views and its two buttons, whose clicks go to the adapter through
     * setClickListeners.
     */
    public class DraftOrderViewHolder extends RecyclerView.ViewHolder {

        // Set views objects here
        TextView idView, dateView, customerView, amountView;
        ImageView detailButton, deleteButton;

        public DraftOrderViewHolder(View itemView) {
            super(itemView);

            //Get view objects here
            CardView cardView = itemView.findViewById(R.id.cv_draft_sales_order_list);
            idView = itemView.findViewById(R.id.tv_draft_id);
            dateView = itemView.findViewById(R.id.tv_draft_order_date);
            customerView = itemView.findViewById(R.id.tv_draft_customer_name);
            amountView = itemView.findViewById(R.id.tv_draft_order_amount);
            deleteButton = itemView.findViewById(R.id.iv_draft_delete);
            detailButton = itemView.findViewById(R.id.iv_draft_detail);
        }
    }

}
