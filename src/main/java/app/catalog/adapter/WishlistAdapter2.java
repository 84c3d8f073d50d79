/*
 * Shows each saved wishlist's name as a RecyclerView row with edit and delete buttons, and routes
 * taps on the name, edit and delete views through one onClick keyed by view id. A name tap opens a
 * dialog that lists that wishlist's products through ProductWishlistAdapter in read-only form.
 * Edit opens the new-wishlist screen with the wishlist's name and id, and delete asks for
 * confirmation, deletes through SheetSyncManager and drops the row. wishlists feeds the rows, and
 * allWishlists is the full set that filterWishlists searches on AppUtils.FILTER_THREAD before the
 * UI thread swaps the matches into wishlists.
 */
package app.catalog.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.WishListFragment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import app.order.shipping.AccountProfile;
import app.order.shipping.FlaggedRecord;
import app.pricing.ProductManager;
import app.sheets.sync2.SheetSyncManager;

import java.util.ArrayList;

/*
    This adapter is used for the Wishlist Fragment
*/
public class  WishlistAdapter2 extends RecyclerView.Adapter<WishlistAdapter2.WishlistViewHolder> implements View.OnClickListener{


    /**
     * The full set that every search reads from; it is a separate list, so clearing wishlists
     * keeps it.
     */
    public ArrayList<FlaggedRecord> allWishlists;
    /**
     * Rows currently shown, indexed by adapter position in onClick and the helpers it calls.
     */
    public ArrayList<FlaggedRecord> wishlists;

    private Context context;
    private AppUtils router;

    /**
     * Reassigned on each name tap; the OK button's listener dismisses whatever dialog this field
     * holds when it is tapped.
     */
    public Dialog dialog;

    private Bundle extras;
    /**
     * Loads a wishlist's products by name for the product dialog.
     */
    private ProductManager wishlistRepository;


    public WishlistAdapter2(Context context, ArrayList<FlaggedRecord> wishlistsList) {
        this.context=context;

        // Copies are made, so filtering and row removal never change the caller's list.
        setWishlists(wishlistsList);

        allWishlists=new ArrayList<>();
        allWishlists.addAll(wishlistsList);


        router=new AppUtils(context);
        new CatalogDatabaseHelper(context);
        wishlistRepository=new ProductManager(context);

    }



    /**
     * Holds one row's name text and its edit and delete buttons; all three are tagged with this
     * holder in onBindViewHolder.
     */
    public class WishlistViewHolder extends RecyclerView.ViewHolder {

        TextView wishlistName;
        ImageButton editButton, deleteButton;

        public WishlistViewHolder(View view) {
            super(view);

            LinearLayout headerLayout=(LinearLayout) view.findViewById(R.id.header_layout_);

// get views
            wishlistName=(TextView) view.findViewById(R.id.tv_wihslist_Name);
            editButton=(ImageButton) view.findViewById(R.id.ib_edit_wihslist);
            deleteButton=(ImageButton) view.findViewById(R.id.ib_delete_wishlist);
        }
    }


    @Override
    public int getItemCount() {
        return wishlists.size();
    }


    @Override
    public void onClick(View view) {
// onClick can respond to 3 operations - show, edit and delete.
// getTag is used to fetch the view holder of the clicked row
        int id=view.getId();
        final WishlistViewHolder viewHolder=(WishlistViewHolder) view.getTag();
        // getAdapterPosition returns NO_POSITION while a row is being removed or is not yet laid
        // out, and returning here keeps wishlists from being indexed with -1.
        final int position=viewHolder.getAdapterPosition();
        if(position==RecyclerView.NO_POSITION){
            return;
        }
        switch(id){

            case R.id.tv_wihslist_Name:

                // Each action is logged to Analytics with category "WishList" and value 1 before
                // it runs.
                Analytics.getInstance().trackEvent("WishList","Show List","fragment_wish_list", 1L);

                showWishlistProducts(position);
                break;


            case R.id.ib_edit_wihslist:

                Analytics.getInstance().trackEvent("WishList","Edit","fragment_wish_list", 1L);

                openEditWishlist(position);
                break;


            case R.id.ib_delete_wishlist:

                Analytics.getInstance().trackEvent("WishList","Delete","fragment_wish_list", 1L);

                // The name is read now and captured by the dialog, so confirming later deletes
                // this wishlist by that name.
                buildDeleteDialog(position,wishlists.get(position).getName()).show();
                break;
        }
    }

    /**
     * After notifyItemRemoved the rows below shift up, and notifyItemRangeChanged rebinds them;
     * when the last wishlist is gone the wishlist screen is opened again.
     */
    private void removeWishlist(int position){
        wishlists.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, wishlists.size());

        if(wishlists.size()==0){
            router.openScreen("fragment_wish_list", null);
        }
    }



    private void showWishlistProducts(int position){


         // A Dialog needs an Activity window, so it is built on MainActivity.instance rather than
         // on the adapter's context.
         dialog=new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_wishlist);
        // The size is set after setContentView so the dialog wraps its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        Button btnOk= dialog.findViewById(R.id.btn_ok);
        TextView headername= dialog.findViewById(R.id.header_name);
        RecyclerView rv_Wishlist_Product= dialog.findViewById(R.id.rv_favorite_wishlist);
        LinearLayout headerLayout=(LinearLayout) dialog.findViewById(R.id.ll_favorite_wishlist);

        headername.setText(wishlists.get(position).getName());

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();


            }
        });

        // Products are looked up by the wishlist's name.
        ArrayList<AccountProfile> products= wishlistRepository.loadProductsByGroup(wishlists.get(position).getName());
        rv_Wishlist_Product.setLayoutManager(new LinearLayoutManager(context));
        // The "wishlistProduct" source hides each row's favourite button, so the dialog only lists
        // product labels.
        ProductWishlistAdapter showProductWishlist=new ProductWishlistAdapter(context,products,"update",wishlists.get(position).getName(),"wishlistProduct");

        rv_Wishlist_Product.setAdapter(showProductWishlist);


        // The back button can close the dialog, but taps outside it cannot.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();

    }



    @Override
    public WishlistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_wishlist, parent, false);
        return new WishlistViewHolder(view);
    }



    /**
     * The rows get a new list and allWishlists its own copy, so neither is the caller's list.
     */
    private void setWishlists(ArrayList<FlaggedRecord> welcomeWishlistArrayList) {

        try{
            wishlists=new ArrayList<>();
            wishlists.addAll(welcomeWishlistArrayList);
            allWishlists=new ArrayList<>();
            allWishlists.addAll(wishlists);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void onBindViewHolder(final WishlistViewHolder viewHolder, final int position) {



        // All three views carry the same holder as tag and share this adapter as listener; onClick
        // tells them apart by view id.
        viewHolder.wishlistName.setTag(viewHolder);
        viewHolder.wishlistName.setClickable(true);
        viewHolder.wishlistName.setOnClickListener(this);

        viewHolder.editButton.setTag(viewHolder);
        viewHolder.editButton.setClickable(true);
        viewHolder.editButton.setOnClickListener(this);

        viewHolder.deleteButton.setTag(viewHolder);
        viewHolder.deleteButton.setClickable(true);
        viewHolder.deleteButton.setOnClickListener(this);


        viewHolder.wishlistName.setText(wishlists.get(position).getName());

    }

// search function to provide searching for wishlists
// works with wishlists and allWishlists
    public void filterWishlists(final String query){
        try{
            // Calls run one after another on the shared filter thread. Each fills a list of its own, which the UI
            // thread puts in wishlists right before the notify call.
            AppUtils.FILTER_THREAD.execute(new Runnable() {

                @Override
                public void run() {
                    final ArrayList<FlaggedRecord> found = new ArrayList<>();
                    // An empty or null query restores all wishlists.
                    if(TextUtils.isEmpty(query)){
                        found.addAll(allWishlists);
                    }
                    else{
                        for(FlaggedRecord customer: allWishlists){
                            // A wishlist with a null, "null" or empty name never matches;
                            // otherwise its trimmed, lowercased name must contain the lowercased
                            // query, so "Gift" matches " Birthday gifts".
                            if(customer.getName()==null || customer.getName().equals("null") || customer.getName().equals("")){
                                continue;
                            }
                            if(customer.getName().trim().toLowerCase().contains(query.toLowerCase())){
                                found.add(customer);
                                continue;
                            }
                        }
                    }
                    // The swap and notify run on the UI thread, where RecyclerView must be
                    // changed.
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wishlists.clear();
                            wishlists.addAll(found);
                            // notifyDataSetChanged runs before the label check, so the list still
                            // updates when the label is gone.
                            notifyDataSetChanged();
                            // The label is released when the wishlist screen's view is destroyed.
                            if(WishListFragment.noSearchResultLabel==null){
                                return;
                            }
                            if(wishlists.size()==0){
                                WishListFragment.noSearchResultLabel.setVisibility(View.VISIBLE);
                            }
                            else{
                                WishListFragment.noSearchResultLabel.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
            );
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }




    /**
     * Passes the name under "wishlist_name", getPriority under "wishlist_id" and "Update" under
     * "flag" to the new-wishlist screen.
     */
    private void openEditWishlist(int position){
        String customerSuffix = wishlists.get(position).getName();
        Bundle args=new Bundle();
        args.putString("wishlist_name", customerSuffix);
        args.putInt("wishlist_id", wishlists.get(position).getPriority());
        args.putString("flag", "Update");
        router.openScreen("fragment_new_wish_list", args);
    }
    /**
     * Builds, without showing it, the confirmation dialog for deleting the wishlist named userName
     * at position.
     */
    private AlertDialog buildDeleteDialog(final int position, final String userName) {

        AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.instance);
        AlertDialog dialog=builder
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setPositiveButton(context.getResources().getString(R.string.delete_), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        SheetSyncManager abHelper=new SheetSyncManager(context);
                        // The count deleteWishlist returns is only logged; the toast, row removal
                        // and screen reload follow whatever it returns.
                        int ab_row=abHelper.deleteWishlist(userName);
                        Log.d("awl","ab_row "+ab_row);
                        Toast.makeText(context, context.getString(R.string.wishlist_deleted), Toast.LENGTH_LONG).show();
                        removeWishlist(position);
                        router.openScreen("fragment_wish_list", extras);
                        dialog.dismiss();
                    }
                }).setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create();


        // Neither the back button nor outside taps close it, so only Delete or Cancel ends it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;


    }




}
