/*
 * Lists order attributes as "key : value" rows, using each Attachment's path as the key and its
 * label as the value. The adapter is itself the click listener for every row's delete icon, and it
 * finds the tapped row through the holder stored as the icon's tag. Deleting asks for confirmation
 * in a dialog that can't be dismissed any other way. Confirming removes the row here, removes the
 * matching entries from the static SalesOrderFragment2 lists, and updates the fragment's static
 * attribute layout. Taps on the rest of the row are forwarded to the ItemClickListener.
 */
package app.catalog.adapter3;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.SalesOrderFragment2;
import com.elveren.advance_product_catalog.R;

import app.catalog.model3.Attachment;

import java.util.ArrayList;

public class OrderDetails extends RecyclerView.Adapter<OrderDetails.OrderAttributeViewHolder> implements View.OnClickListener {

    private ItemClickListener clickListener;
    private Context context;
    public ArrayList<Attachment> attributes;
    
    

    public OrderDetails(Context context, ArrayList<Attachment> taxesFees, ItemClickListener listener) {
        this.clickListener = listener;
        this.context = context;
        this.attributes = taxesFees;
        
    }
    

    /**
     * One listener serves every row, so the holder stored as the tag is the only way onClick can
     * tell which row's icon was tapped.
     */
    private void tagViewHolder(OrderAttributeViewHolder cart) {
        cart.deleteButton.setTag(cart);
    }

    @Override
    public int getItemCount() {
        return attributes.size();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // This depends on tagViewHolder having run in onBindViewHolder; an untagged view would
        // make the cast produce null and the next call fail.
        OrderAttributeViewHolder cart1 = (OrderAttributeViewHolder) v.getTag();
        int position = cart1.getPosition();
        if (i == R.id.delete_attribute) {
            // The key and position are read now and captured by the dialog callback, which uses
            // them only after the user confirms.
            showDeleteDialog(attributes.get(position).getPath(), position).show();
        }
    }

    @Override
    public OrderDetails.OrderAttributeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_order_attribute, parent, false);
        return new OrderAttributeViewHolder(v, clickListener);
    }

    @Override
    public void onBindViewHolder(OrderDetails.OrderAttributeViewHolder oh, int i) {
        oh.keyView.setText(attributes.get(i).getPath());
        oh.valueView.setText(attributes.get(i).getLabel());
        oh.colonView.setText(":");
        // The listener and tag are reset on every bind because recycled holders must point at the
        // row they now show.
        attachClickListener(oh);
        tagViewHolder(oh);
    }
    
    private void attachClickListener(OrderAttributeViewHolder cart) {
        cart.deleteButton.setOnClickListener(this);
    }

    /**
     * Builds the dialog but doesn't show it; the caller calls show().
     */
    private AlertDialog showDeleteDialog(String attributeKey, int position) {

        AlertDialog dialog = new AlertDialog.Builder(this.context)
                .setMessage(this.context.getResources().getString(R.string.dialog_delete_text))
                .setPositiveButton(this.context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      	// This row is removed first so that refreshAfterRemoval sees the reduced
                      	// size; deleting the only attribute leaves size 0 and hides the fragment
                      	// layout.
                      	attributes.remove(position);
        				// Uses the key captured before removal, because the list entry is already
        				// gone at this point.
        				removeFromSelection(attributeKey);
        				refreshAfterRemoval(position);
        				Toast.makeText(context, context.getString(R.string.order_attribute_deleted), Toast.LENGTH_LONG).show();
        				dialog.dismiss();
                    }
                })
                .setNegativeButton(this.context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // With both flags off, the back key and outside touches do nothing, so only the Delete or
        // Cancel button closes the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        
        return dialog;
    }
    
    /**
     * In each static list only the first match is removed, because the break stops the loop right
     * after the removal. The break also keeps the loop from running on with shifted indexes. Extra
     * charges are matched on getPath, while order attributes are compared against the same key
     * through getWeight.
     */
    private void removeFromSelection(String attribute) {
      	if(SalesOrderFragment2.extraCharges2.size() >0)
        {
        	for(int j =0; j < SalesOrderFragment2.extraCharges2.size(); j++)
            {
            	if(attribute.equals(SalesOrderFragment2.extraCharges2.get(j).getPath())) {
                SalesOrderFragment2.extraCharges2.remove(j);
                break;
                }
            }
        }
        if(SalesOrderFragment2.orderAttributes.size() >0)
        {
          for(int j=0; j < SalesOrderFragment2.orderAttributes.size(); j++)
          {
            if(attribute.equals(SalesOrderFragment2.orderAttributes.get(j).getWeight())) 
            {
            SalesOrderFragment2.orderAttributes.remove(j);
            break;
            }
          }
        }
    }

    /**
     * Must run after the item has left the attributes list. The range change rebinds the rows that
     * remain so their tags and positions point at the right items, and notifyDataSetChanged then
     * rebinds everything.
     */
    public void refreshAfterRemoval(int position) {
      	notifyItemRemoved(position);
        notifyItemRangeChanged(0, attributes.size());
        // The static layout in SalesOrderFragment2 is shown or hidden here, which ties the adapter
        // to that fragment's lifecycle.
        if(attributes.size() == 0) {
            SalesOrderFragment2.attributeDetailLayout.setVisibility(View.GONE);
        } else {
            SalesOrderFragment2.attributeDetailLayout.setVisibility(View.VISIBLE);
        }
    	notifyDataSetChanged();
    }

    public class OrderAttributeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        TextView keyView;
        TextView valueView;
        TextView colonView;
        ImageView deleteButton;
        LinearLayout layout;
        ItemClickListener callback;

        public OrderAttributeViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);

            keyView = itemView.findViewById(R.id.attribute_key);
            valueView = itemView.findViewById(R.id.attribute_value);
            colonView = itemView.findViewById(R.id.colon);
            deleteButton = itemView.findViewById(R.id.delete_attribute);

            layout = itemView.findViewById(R.id.ll_order_attributes_view);
            this.callback = listener;
            // Only the outer row layout forwards to the ItemClickListener; the delete icon is
            // handled by the adapter through attachClickListener.
            layout.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            this.callback.onItemClick(v, getAdapterPosition());
        }
    }
}
