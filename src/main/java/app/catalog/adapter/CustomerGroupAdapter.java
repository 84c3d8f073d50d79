/*
 * Shows the tier prices of a product as rows of customer group, quantity and price, and lets the
 * user edit or delete each row. ItemRecord fields have fixed roles here: title is the group,
 * timestamp the quantity, score the price, note the product code, name the product name and count
 * the group id. The adapter is itself the click listener for the edit and delete icons. It finds
 * the row through the holder stored as each icon's tag in onBindViewHolder. Editing closes the
 * hosting dialog and opens a TierPriceDialogFragment filled with the row's values. Deleting asks
 * for confirmation, then removes the row from the list and its stored record from the repository.
 */
package app.catalog.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.TierPriceDialogFragment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.customer.sync.CustomerSyncManager;
import app.data.DataGateway;
import app.order.shipping.ItemRecord;
import app.sheets.sync2.SheetSyncManager;

public class CustomerGroupAdapter extends RecyclerView.Adapter<CustomerGroupAdapter.CustomerGroupViewHolder>  implements View.OnClickListener{

    private ArrayList<ItemRecord> items;
    private Context context;
    private DataGateway settingsManager;
    private SheetSyncManager repository;
    private AppUtils priceFormatter;
    /**
     * These hold the values of the row last opened for editing. Only the edit branch of onClick
     * writes them, and it copies them into the fragment arguments there.
     */
    private String rateDefault,customerGroup,qty,tierPrice,productCode,name;
    private Integer groupId;

    /**
     * The DialogFragment holding this list; the edit branch closes it before showing
     * TierPriceDialogFragment.
     */
    private DialogFragment dialogHost;

    //constructor
    public CustomerGroupAdapter(Context context, ArrayList<ItemRecord> items, String rateDefault, DialogFragment dialog)
    {

        this.context=context;
        this.items=items;
        this.dialogHost=dialog;
        this.rateDefault=rateDefault;
        settingsManager=new DataGateway(context);
        priceFormatter=new AppUtils(context);
        new CustomerSyncManager(context);
        repository=new SheetSyncManager(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    
    @Override
    public void onClick(View view)
    {
        int id=view.getId();
        // onBindViewHolder sets the row's holder as the tag, so the position comes from the holder
        // and not from the clicked view.
        CustomerGroupViewHolder holder=(CustomerGroupViewHolder) view.getTag();
        int position=holder.getPosition();
        switch (id)
        {
            case R.id.delete_tier_price:
            {
                String custGrp=items.get(position).getTitle();
                Long qty= items.get(position).getTimestamp();
                // The group name and quantity are read before the dialog opens. They are the keys
                // later used to find and delete the stored tier price.
                AlertDialog alertDialog=createDeleteDialog(position,custGrp,qty);
                alertDialog.show();
                break;
            }

            case R.id.edit_tier_price:
            {
                dialogHost.dismiss();
                customerGroup=items.get(position).getTitle();
                // Numbers are passed as strings; a timestamp of 10 becomes "10".
                qty=String.valueOf(items.get(position).getTimestamp());
                tierPrice=String.valueOf(items.get(position).getScore());
                productCode=items.get(position).getNote();
                name=items.get(position).getName();
                groupId=items.get(position).getCount();
                Bundle arguments = new Bundle();
                // Every value reaches the fragment as a string under these keys, including the
                // group id and the rateDefault given to the constructor.
                arguments.putString("flag","from_adapter");
                arguments.putString("name",name);
                arguments.putString("customer_group",customerGroup);
                arguments.putString("product_qty",qty);
                arguments.putString("tier_price",tierPrice);
                arguments.putString("product_code",productCode);
                arguments.putString("rate_default",rateDefault);
                arguments.putString("groupName_Id",String.valueOf(groupId));
                // The fragment manager comes from the static MainActivity.instance, not from the
                // dialog host that was just dismissed.
                FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
                TierPriceDialogFragment dialog = new TierPriceDialogFragment();
                dialog.setArguments(arguments);
                dialog.show(fragmentManager, "Customer Grp Price Fragment");

                break;

            }
        }
    }

    @Override
    public CustomerGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_customer_group,parent,false);
        return new CustomerGroupViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(CustomerGroupViewHolder holder, int position) {

        try
        {
            // Only the first row shows the header layout and divider; all other rows hide them, so
            // the header appears once at the top.
            if (position==0)
            {
                holder.mainLayout.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.mainLayout.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }


            holder.groupNameView.setText(items.get(position).getTitle());
            // A DecimalFormat with the default pattern groups thousands and shows no decimal point
            // for whole numbers; a quantity of 1500 prints as "1,500" in an English locale.
            DecimalFormat df = new DecimalFormat();
            df.setDecimalSeparatorAlwaysShown(false);
            String qty_value = df.format(items.get(position).getTimestamp());
            holder.qtyView.setText(qty_value);

            // The price shown is the currency symbol from stored settings followed by
            // formatPrice's result for the score's string form.
            String tierPrice = settingsManager.getSettings().getCurrencySymbol()+priceFormatter.formatPrice(String.valueOf(items.get(position).getScore()));
            holder.tierPriceView.setText(tierPrice);
            // Both icons share this adapter as their listener, and onClick tells them apart by
            // view id.
            holder.editButton.setOnClickListener(this);
            holder.deleteButton.setOnClickListener(this);

            holder.editButton.setTag(holder);
            holder.deleteButton.setTag(holder);

        }
        catch (Exception e)
        {
            // A failure while binding is printed, and the row keeps any text left from its earlier
            // use.
            e.printStackTrace();
        }

    }

    private AlertDialog createDeleteDialog(int position,String custGrpName,long custQty)
    {
        AlertDialog alertDialog=null;

            alertDialog = new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                    .setIcon(R.drawable.delete_1)
                    .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {

                                    // The row leaves the list and the view is notified before the
                                    // repository is touched. It therefore disappears even when no
                                    // stored tier price matches or the delete returns 0.
                                    items.remove(position);
                                    notifyRowRemoved(position);
                                    int result=0;
                                    // The stored record is deleted only if one exists for this
                                    // group and quantity. Otherwise result stays 0 and no toast is
                                    // shown.
                                    if (repository.hasTierPrice(custGrpName, String.valueOf(custQty)))
                                    {
                                        result=repository.deleteTierPrice(custGrpName,String.valueOf(custQty));
                                    }

                                    Log.d("deleteTier","result"+result);

                                    if (result > 0) {

                                        Toast.makeText(context, context.getString(R.string.tier_price_delete), Toast.LENGTH_LONG).show();
                                    }

                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text),
                            new DialogInterface.OnClickListener() {

                                public void onClick(final DialogInterface dialog, int which) {

                                    dialog.dismiss();

                                }

                            }).create();

            // The dialog can be closed only through its buttons, not by the back key or a touch
            // outside it.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);


        return alertDialog;
    }
    /**
     * After the removal, notifyItemRangeChanged from position onward rebinds the later rows. Their
     * holders and tags then carry the new positions, and whichever row is now first gets the
     * header.
     */
    private void notifyRowRemoved(int position)
    {
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
    }



    public class CustomerGroupViewHolder extends RecyclerView.ViewHolder
    {
        TextView groupNameView, qtyView, tierPriceView;
        ImageView editButton, deleteButton;
        LinearLayout mainLayout;
        View divider;
        public CustomerGroupViewHolder(View view) {
            super(view);

            mainLayout=(LinearLayout) view.findViewById(R.id.ll_main_group_layout);
            LinearLayout valueLayout=(LinearLayout) view.findViewById(R.id.ll_value_layout);
            divider=view.findViewById(R.id.horz_line_divider);
            groupNameView=(TextView) view.findViewById(R.id.customer_group_value);
            tierPriceView=(TextView) view.findViewById(R.id.tier_price_value);
            qtyView=(TextView) view.findViewById(R.id.qty_value);
            editButton=(ImageView) view.findViewById(R.id.edit_tier_price);
            deleteButton=(ImageView) view.findViewById(R.id.delete_tier_price);
        }
    }
}
