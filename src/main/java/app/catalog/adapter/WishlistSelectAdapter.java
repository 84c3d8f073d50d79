/*
 * Lists wishlists as rows of checkboxes whose ticks are kept in checkedStates, one Boolean per row
 * at the same index as selectableWishlists. The initial ticks come from the names in
 * OrderState.orderWishlistNames. A checkbox tap reaches the optional ItemClickListener with the
 * row position through the holder's click listener, and onCheckedChanged records the tick; only
 * when no listener was given does it also add or remove the name in
 * OrderState.selectedWishlistNames. onBindViewHolder restores each recycled checkbox from
 * checkedStates with its change listener detached.
 */
package app.catalog.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.ItemClickListener;
import com.elveren.advance_product_catalog.Core.Order.SalesOrder.View.Fragment.OrderState;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import app.order.shipping.FlaggedRecord;
import app.sheets.sync2.SheetSyncManager;

import java.util.ArrayList;

/*
    This adapter lists wishlists with a checkbox each, for selecting wishlists.
*/
public class WishlistSelectAdapter extends RecyclerView.Adapter<WishlistSelectAdapter.SelectViewHolder> implements CompoundButton.OnCheckedChangeListener{


    /**
     * A separate copy of the list as it was at construction.
     */
    public ArrayList<FlaggedRecord> allWishlists;
    /**
     * This is the caller's own list, not a copy, and it drives getItemCount and the row texts.
     */
    public ArrayList<FlaggedRecord> selectableWishlists;
    public ArrayList<FlaggedRecord> copiedWishlists;
    /**
     * Its length is fixed to the list size at construction; initCheckedStates fills every slot, so
     * updateCheckState never unboxes null.
     */
    private Boolean[] checkedStates;
    /**
     * May be null; onCheckedChanged then updates OrderState itself.
     */
    private ItemClickListener selectionListener;


    public WishlistSelectAdapter(Context context, ArrayList<FlaggedRecord> selWishList, Dialog dialog, ItemClickListener selectionListener) {
        this.selectableWishlists=selWishList;
        copyWishlists(selWishList);

        allWishlists=new ArrayList<>();
        allWishlists.addAll(selWishList);

        SheetSyncManager catalogDatabaseHelper=new SheetSyncManager(context);
        AppUtils router=new AppUtils(context);

        this.selectionListener=selectionListener;


        // Runs after selectableWishlists is set, because it sizes checkedStates from that list.
        initCheckedStates();
    }




    public class SelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        CheckBox checkBox;

        ItemClickListener selectionListener;
        public SelectViewHolder(View view, ItemClickListener selectionListener) {
            super(view);
            LinearLayout headerLayout=(LinearLayout) view.findViewById(R.id.header_layout_);

// get views
            checkBox=(CheckBox) view.findViewById(R.id.cb_select_wihslist);
            this.selectionListener=selectionListener;

            // The click listener sends the row position whenever a selectionListener exists.
            // onCheckedChanged only records the checked flag, so one tap gives one callback.
            checkBox.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if(selectionListener!=null){
                selectionListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
    /**
     * copiedWishlists is a new list, so later changes to the caller's list do not reach it.
     */
    private void copyWishlists(ArrayList<FlaggedRecord> welcomeWishlistArrayList) {
        try{
            copiedWishlists=new ArrayList<>();
            copiedWishlists.addAll(welcomeWishlistArrayList);

        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }




    @Override
    public int getItemCount() {
        return selectableWishlists.size();
    }


    private void initCheckedStates(){

        checkedStates=new Boolean[selectableWishlists.size()];
        // A null or empty orderWishlistNames leaves every row unticked.
        if(OrderState.orderWishlistNames!=null){
            if(OrderState.orderWishlistNames.size()>0){
                boolean isDuplicate=false;
                for(int i=0;i< selectableWishlists.size();i++){
                    for(int k=0;k<OrderState.orderWishlistNames.size();k++){
                        // Names are compared ignoring case; rows "Summer" and "Winter" with order
                        // names ["summer"] give true, false.
                        if(selectableWishlists.get(i).getName().equalsIgnoreCase(OrderState.orderWishlistNames.get(k))){
                         isDuplicate=true;
                            checkedStates[i]=true;
                        }
                    }
                    if(!isDuplicate){
                        checkedStates[i]=false;
                    }
                    // isDuplicate is declared outside the loop, so it is reset for each row;
                    // otherwise one match would leave later unmatched slots null.
                    isDuplicate=false;
                }
            }
            else{
                for(int i=0;i< selectableWishlists.size();i++){
                    checkedStates[i]=false;

                }
            }
        }
        else{
            for(int i=0;i< selectableWishlists.size();i++){
                checkedStates[i]=false;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // The tag is the holder set in onBindViewHolder.
        final SelectViewHolder viewHolder=(SelectViewHolder) compoundButton.getTag();
        final int position=viewHolder.getAdapterPosition();

        switch (compoundButton.getId()){

            case R.id.cb_select_wihslist:

                String selectedItem=selectableWishlists.get(position).getName();
                // When a listener is present, it owns the selection; only checkedStates is
                // updated and OrderState is left untouched.
                if(selectionListener!=null)
                {
                    checkedStates[position]=b;

                }
                else {

                    if(b) {
                        // The contains check keeps names unique in selectedWishlistNames. The
                        // flag is set either way.
                        checkedStates[position]=true;
                        if(!OrderState.selectedWishlistNames.contains(selectedItem)){
                            OrderState.selectedWishlistNames.add(selectedItem);
                        }
                    }
                    else{
                        checkedStates[position]=false;
                        // ArrayList.remove(Object) drops the first equal name and does nothing
                        // when the name is absent.
                        OrderState.selectedWishlistNames.remove(selectedItem);
                    }
                    break;


                }


        }


    }

    @Override
    public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_wishlist_select, parent, false);
        return new SelectViewHolder(view, selectionListener);
    }


    @Override
    public void onBindViewHolder(final SelectViewHolder viewHolder, final int position) {

        // The tag lets onCheckedChanged find this holder.
        viewHolder.checkBox.setTag(viewHolder);
        viewHolder.checkBox.setClickable(true);
        // The listener is cleared before setChecked in updateCheckState and set again after
        // it, so binding does not fire onCheckedChanged.
        viewHolder.checkBox.setOnCheckedChangeListener(null);

        viewHolder.checkBox.setText(selectableWishlists.get(position).getName());
        updateCheckState(viewHolder, position);
        viewHolder.checkBox.setOnCheckedChangeListener(this);

    }



    /**
     * Sets the box from the stored flag, so a recycled view never shows another row's tick.
     */
    private void updateCheckState(SelectViewHolder viewHolder, int position){
        if(checkedStates[position]){
            viewHolder.checkBox.setChecked(true);
        }
        else{
            viewHolder.checkBox.setChecked(false);
        }


    }



}
