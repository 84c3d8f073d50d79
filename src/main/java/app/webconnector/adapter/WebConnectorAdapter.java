/*
 * Shows the saved web store connections as rows inside a dialog and lets the user pick, edit or
 * delete one. Store data lives in CatalogDatabaseHelper: each ProductOption carries the URL in
 * getKey, the consumer key in getValue, the consumer secret in getLabel and the store id in
 * getCount. Clicks and binds reload the list from getAllStores, so a row position indexes the
 * database's current store order. Tapping a URL makes that store active, edit opens the "Web
 * Connector" screen with the store's details, and delete asks for confirmation before removing the
 * row; each path ends by dismissing the host dialog.
 */
package app.webconnector.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model.ProductOption;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * Registered as the click listener for every row's URL text; the ViewHolder is read back from the
 * clicked view's tag.
 */
public class WebConnectorAdapter extends RecyclerView.Adapter<WebConnectorAdapter.ConnectionViewHolder> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private Context context;                                             //Activity Context
    /**
     * Reassigned to the result of getAllStores on each click and bind, so it mirrors the database
     * rather than the list passed to the constructor.
     */
    private ArrayList<ProductOption> items;                              //List of connections
    private AppUtils navigator;                                         //To navigate between Activities


    /**
     * Shared helper for listing, activating and resetting stores; built from MainActivity.instance
     * rather than the given context.
     */
    private CatalogDatabaseHelper databaseHelper;
    /**
     * Dialog hosting this list; dismissed after a store is chosen, edited or deleted.
     */
    private Dialog dialog;

    /**
     * Constructor used to initialize all the variables.
     *
     * @param context : context of Current Activity
     * @param resource : layout resource
     * @param items : List of connections
     */
    public WebConnectorAdapter(Context context, int resource, ArrayList<ProductOption> items, Dialog dialogView, Bundle b) {
        super();
       this.context=context;

        databaseHelper = new CatalogDatabaseHelper( MainActivity.instance);
        this.items = new ArrayList<ProductOption>();
        this.items = items;
        this.navigator = new AppUtils(context);
        this.dialog = dialogView;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id= buttonView.getId();
        ConnectionViewHolder viewHolder = (ConnectionViewHolder)buttonView.getTag();

    }

    /**
     * Activates the tapped store. For example, with stores [demo (id 1), shop (id 2)] and demo
     * active, tapping row 1 finds the shop URL differs from the active URL, so every store is
     * reset, store 2 is activated, a toast is shown and the dialog closes.
     */
    @Override
    public void onClick(View v) {
        int id=v.getId();
        // The tag is the holder stored in onBindViewHolder, giving the row position of the clicked
        // URL.
        ConnectionViewHolder viewHolder = (ConnectionViewHolder)v.getTag();
        int pos=viewHolder.getPosition();

        // Only acts when the view reports itself pressed.
        if (v.isPressed()){

            // Reloads stores so pos points at the same record the row was bound from.
            items = databaseHelper.getAllStores();

            String values = items.get(pos).getKey();
            Log.d("url",values+"");
            // The built-in demo store is always reset and re-activated, even if it is already the
            // active one.
            if (values.equals("http://demo-store.example")) {
                 databaseHelper.getAllStores();

                databaseHelper.resetStoreStatus();

                Log.d("StoreiD", items.get(pos).getCount() + "");
                databaseHelper.activateStore(items.get(pos).getCount());
                Toast.makeText(MainActivity.instance, "URL Registered Successfully", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else {
                // For other stores, the active store's URL decides whether anything changes;
                // tapping the already active store only closes the dialog.
                String url = databaseHelper.getActiveStore().getKey();

                if (!values.equals(url)) {
                    databaseHelper.resetStoreStatus();
                    databaseHelper.activateStore(items.get(pos).getCount());
                    Toast.makeText(MainActivity.instance, "URL Registered Successfully", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();


                }
            }
            dialog.dismiss();
        }

    }

    /**
     * used to create the rows for each option.
     */
    @Override
    public ConnectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_list_adapter, parent, false);
        return new ConnectionViewHolder(view);
    }


    /**
     * This method is used to bind the views of the list rows.
     *
     * @param holder custom adapter row view for list
     * @param position list position which based on the adapter position
     */
    @Override
    public void onBindViewHolder(ConnectionViewHolder holder, final int position){

            // The demo store's URL is hidden behind the label "Demo".
            if(items.get(position).getKey().equals("http://demo-store.example")){
                holder.urlText.setText("Demo");
            }else{
                holder.urlText.setText(items.get(position).getKey());
            }
            // Lets the shared onClick recover this holder and its position.
            holder.urlText.setTag(holder);
            holder.urlText.setOnClickListener(this);

            // The edit listener captures the position from bind time, then reloads stores and
            // reads that row's fields.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    items = databaseHelper.getAllStores();
                    String url = items.get(position).getKey();
                    String consumerKey = items.get(position).getValue();
                    String consumerSecret = items.get(position).getLabel();
                    int id = items.get(position).getCount();

                    // Keys read by the "Web Connector" screen; "flag" set to "Update" marks an
                    // edit of the store with this id.
                    Bundle b = new Bundle();
                    b.putString("storeUrl", url);
                    b.putString("consumerKey", consumerKey);
                    b.putString("consumerSecret", consumerSecret);
                    b.putInt("id", id);
                    b.putString("flag","Update");
                    b.putBoolean("isVisible",true );

                    Analytics.getInstance().trackEvent("WebConnect","Update", "Web Connector", 1L);
                    navigator.openScreen("Web Connector", b);
                    dialog.dismiss();
                }
            });
            // Reloads stores before deciding button visibility; the demo row gets no edit or
            // delete buttons, so it can only be selected.
            items = databaseHelper.getAllStores();
            if (items.get(position).getKey().equals("http://demo-store.example")){
                holder.editButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);

            }else{
                holder.editButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCount holds the store id, which is the key passed to deleteStore.
                final Integer countId = items.get(position).getCount();

                final AlertDialog alertDialog = createDeleteDialog(countId, position);
                Analytics.getInstance().trackEvent("WebConnect","Delete", "Web Connector", 1L);
                alertDialog.show();
            }
        });

        }


    /**
     * Builds the confirmation dialog. The positive button deletes by store id and treats a return
     * of exactly 1 deleted row as success, only then removing the row at pos; any other count
     * shows the failure message.
     */
    private AlertDialog createDeleteDialog(final Integer countId,final int pos){

        AlertDialog myQuittingDialogBox
                = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(R.drawable.delete_1)
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        long ab_row;
                        CatalogDatabaseHelper db = new CatalogDatabaseHelper(context);

                       ab_row = db.deleteStore(countId);
                        Log.d("ab_row",ab_row+"");
                        if (ab_row == 1) {
                            Toast.makeText(context, context.getString(R.string.connection_deleted), Toast.LENGTH_SHORT).show();
                            removeItem(pos);
                        }
                        else
                            Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_SHORT).show();

                        dialog.dismiss();
                    }
                }).setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        // The user must press delete or cancel; back and outside taps do not close it.
        myQuittingDialogBox.setCancelable(false);
        myQuittingDialogBox.setCanceledOnTouchOutside(false);
        return myQuittingDialogBox;
    }



    /**
     * used to remove the corresponding position record from the list.
     * @param pos position of the removed record
     */
    private void removeItem(final int pos){

        // Removes the row, then rebinds the following rows so their listeners capture the shifted
        // positions. For example, removing position 1 of 4 leaves 3 items and calls
        // notifyItemRangeChanged(1, 3).
        items.remove(pos);
        WebConnectorAdapter.this.notifyItemRemoved(pos);
        WebConnectorAdapter.this.notifyItemRangeChanged(pos, items.size());
        // Closes the host dialog as well as the confirmation.
        dialog.dismiss();
    }


    /**
     *  Custom Holder to hold the views and avoid findviewById() overhead
     */
    public class ConnectionViewHolder extends RecyclerView.ViewHolder {
        private TextView urlText;
        private ImageButton editButton, deleteButton;

        /**
         * Looks up the URL text and the edit and delete buttons from custom_list_adapter once per
         * row.
         */
        public ConnectionViewHolder(View v) {
            super(v);

            urlText = (TextView) v.findViewById(R.id.store_item);
            editButton = (ImageButton)v.findViewById(R.id.editButton);
            deleteButton = (ImageButton)v.findViewById(R.id.deleteButton);

        }
    }

}
