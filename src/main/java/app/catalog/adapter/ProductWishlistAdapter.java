/*
 * Lists products as RecyclerView rows, each with a name and a favourite button whose image shows
 * whether the product is in the static NewWishListFragment.selectedProducts list.
 * displayedProducts feeds the rows, and selectionStates holds one FlaggedRecord per displayed row
 * at the same index, so the two lists must be rebuilt together. A tap on the button flips the
 * image, adds or removes the product's entry in selectedProducts, updates the row's record and
 * passes the new flag to dbHelper.insertRow. filterProducts matches a query against allProducts on
 * AppUtils.FILTER_THREAD, then on the UI thread swaps the matches into displayedProducts, rebuilds
 * selectionStates and notifies the RecyclerView. When source is "wishlistProduct" the button is
 * hidden and rows show only labels.
 */
package app.catalog.adapter;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.NewWishListFragment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

import app.order.shipping.AccountProfile;
import app.order.shipping.FlaggedRecord;
import app.sheets.sync2.SheetSyncManager;

import java.util.ArrayList;

/*
    This adapter is used for New Wishlist Fragment
*/
public class  ProductWishlistAdapter extends RecyclerView.Adapter<ProductWishlistAdapter.ProductViewHolder> implements View.OnClickListener{


    /**
     * One record per row of displayedProducts, in the same order; getActive decides which image
     * onBindViewHolder shows, and onClick keeps it in step with selectedProducts.
     */
    private ArrayList<FlaggedRecord> selectionStates;
    /**
     * Rows currently shown; each finished search replaces its contents in place, so getItemCount
     * follows the last search.
     */
    public ArrayList<AccountProfile> displayedProducts;
    /**
     * The full product set that every search reads from; it is a separate list, so clearing
     * displayedProducts never loses products.
     */
    public ArrayList<AccountProfile> allProducts;

    private Context context;
    private SheetSyncManager dbHelper;

    /**
     * Compared case-insensitively with "update" in initSelectionStates; only that mode marks rows
     * that are already in selectedProducts.
     */
    private String mode;
    /**
     * Compared case-insensitively with "wishlistProduct" in onBindViewHolder to choose read-only
     * rows.
     */
    String source;


    public ProductWishlistAdapter(Context context, ArrayList<AccountProfile> products, String mode, String wishlistName, String source) {
        this.context=context;
        this.mode=mode;
        this.source=source;

        // displayedProducts must be filled before initSelectionStates, which builds one record per
        // displayed row; mode is assigned above for the same reason.
        setProducts(products);

        allProducts=new ArrayList<>();
        allProducts.addAll(products);

        dbHelper=new SheetSyncManager(context);
        selectionStates=new ArrayList<>();

        initSelectionStates();
    }



    /**
     * Holds one row's name text and favourite button; onBindViewHolder tags the button with this
     * holder so the shared onClick can find the row.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageButton favoriteButton;

        public ProductViewHolder(View view) {
            super(view);

            LinearLayout headerLayout=(LinearLayout) view.findViewById(R.id.ll_wishlist_main);
// get views
            nameText=(TextView) view.findViewById(R.id.tv_wishlist_product_name);
            favoriteButton=(ImageButton) view.findViewById(R.id.ib_favorite_wishlist);
        }
    }


    @Override
    public int getItemCount() {
        // The count follows displayedProducts, which a finished search replaces, not allProducts.
        return displayedProducts.size();
    }


    @Override
    public void onClick(View view) {
// onClick toggles the favourite state of the clicked row.
// getTag is used to fetch the view holder of the clicked row
        int id=view.getId();
        final ProductViewHolder viewHolder=(ProductViewHolder) view.getTag();
        // This position indexes displayedProducts and selectionStates alike.
        final int position=viewHolder.getPosition();

        if(id== R.id.ib_favorite_wishlist){
            // The button's current image is the state: favourites_00 marks a selected row, as
            // onBindViewHolder sets it, so a match here means this tap unselects the row.
            if(viewHolder.favoriteButton.getBackground().getConstantState().equals( context.getResources().getDrawable(R.drawable.favourites_00).getConstantState())){
                viewHolder.favoriteButton.setBackground(context.getResources().getDrawable(R.drawable.favourites_0));
                if(NewWishListFragment.selectedProducts.size()>0){
                    // Only the first entry whose caption equals the row's suffix, ignoring case,
                    // is removed, and the row's record goes inactive only when such an entry
                    // exists; for example, suffix "A12" with entries captioned "b7" and "a12"
                    // removes the second.
                    for(int i=0;i<NewWishListFragment.selectedProducts.size();i++){
                        if(NewWishListFragment.selectedProducts.get(i).getCaption().equalsIgnoreCase(displayedProducts.get(position).getSuffix())){
                            selectionStates.get(position).setActive(false);
                            NewWishListFragment.selectedProducts.remove(i);
                            break;
                        }
                    }
                }
                // insertRow gets false and the suffix even when no selectedProducts entry matched.
                dbHelper.insertRow(false,displayedProducts.get(position).getSuffix());
            }
            else{
                viewHolder.favoriteButton.setBackground(context.getResources().getDrawable(R.drawable.favourites_00));
                // The new entry carries the label as remark and the suffix as caption, the same
                // key that the removal branch and both selection builders match on.
                FlaggedRecord record=new FlaggedRecord();
                record.setRemark(displayedProducts.get(position).getLabel());
                record.setCaption(displayedProducts.get(position).getSuffix());
                selectionStates.get(position).setActive(true);
                NewWishListFragment.selectedProducts.add(record);
                dbHelper.insertRow(true,displayedProducts.get(position).getSuffix());
            }

        }

    }


    /**
     * Copies the caller's list into new lists, so the clear and addAll after a search never change
     * the list that was passed in; an exception is printed and leaves the lists as far as they
     * got.
     */
    private void setProducts(ArrayList<AccountProfile> welcomeProductArrayList) {

        try{
            displayedProducts=new ArrayList<>();
            displayedProducts.addAll(welcomeProductArrayList);
            allProducts=new ArrayList<>();
            allProducts.addAll(displayedProducts);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

// initializes the current states for all the rows - everytime constructor is called.
    private void initSelectionStates(){

        try{
            selectionStates=new ArrayList<>();
            for(int i=0;i<displayedProducts.size();i++){
                boolean isselect=false;
                // In update mode with an empty selection list, every row starts unmarked as in
                // the else branch, so selectionStates keeps the length of displayedProducts.
                if(mode.equalsIgnoreCase("update") && NewWishListFragment.selectedProducts.size()>0){
                    if(NewWishListFragment.selectedProducts.size()>0){
                        for(int k=0;k<NewWishListFragment.selectedProducts.size();k++){
                            // A row is active when its suffix equals, ignoring case, the caption
                            // of any selectedProducts entry; the break stops at the first match,
                            // so each row adds exactly one record. Example: suffixes "p1" and "p2"
                            // with one caption "P2" give inactive, active.
                            if(displayedProducts.get(i).getSuffix().equalsIgnoreCase(NewWishListFragment.selectedProducts.get(k).getCaption())){
                                isselect=true;
                                FlaggedRecord record=new FlaggedRecord();
                                record.setCaption(displayedProducts.get(i).getSuffix());
                                record.setRemark(displayedProducts.get(i).getLabel());
                                record.setActive(true);
                                selectionStates.add(record);
                                break;
                            }
                        }

                        // A row with no match still gets an inactive record, which keeps the
                        // indices aligned with displayedProducts.
                        if(!isselect){
                            FlaggedRecord record=new FlaggedRecord();
                            record.setCaption(displayedProducts.get(i).getSuffix());
                            record.setRemark(displayedProducts.get(i).getLabel());
                            record.setActive(false);
                            selectionStates.add(record);
                        }
                    }
                }
                else{
                    // Outside update mode, every row starts unselected whatever selectedProducts
                    // holds.
                    FlaggedRecord record=new FlaggedRecord();
                    record.setCaption(displayedProducts.get(i).getSuffix());
                    record.setRemark(displayedProducts.get(i).getLabel());
                    record.setActive(false);
                    selectionStates.add(record);
                }


            }

        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_wishlist_new_product, parent, false);
        return new ProductViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ProductViewHolder viewHolder, final int position) {

        viewHolder.setIsRecyclable(true);
        // The tag lets onClick get this holder back from the clicked button; the adapter itself is
        // the one listener for every row.
        viewHolder.favoriteButton.setTag(viewHolder);
        viewHolder.favoriteButton.setClickable(true);
        viewHolder.favoriteButton.setOnClickListener(this);
        // WishlistAdapter2's product dialog uses this source, so the button is hidden and the list
        // is read-only there.
        if(source.equalsIgnoreCase("wishlistProduct")){
            viewHolder.favoriteButton.setVisibility(View.GONE);

            viewHolder.nameText.setText(displayedProducts.get(position).getLabel());
        }
        else{

            try{
                // Any exception from the state lookup is printed, and the name below is still set.
                if(selectionStates.size()>0){
                    if(selectionStates.get(position).getActive()){
                        viewHolder.favoriteButton.setBackground(context.getResources().getDrawable(R.drawable.favourites_00));
                    }
                    else{
                        viewHolder.favoriteButton.setBackground(context.getResources().getDrawable(R.drawable.favourites_0));
                    }
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

            viewHolder.nameText.setText(displayedProducts.get(position).getLabel());


        }


    }

// search function to provide searching for products
// works with displayedProducts and allProducts
    public void filterProducts(String query){
        try{
            // Filtering runs on the shared filter thread, one call after another, each filling its own list that
            // the UI thread then puts in displayedProducts.
            AppUtils.FILTER_THREAD.execute(new ProductSearchTask(this, query));
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }
// searches for tokens in the products and populates the searched data in displayedProducts
// notify the data set once search is complete
    class ProductSearchTask implements Runnable{
        final ProductWishlistAdapter owner;
        final String query;
        /**
         * Filled only by run on the filter thread, and read by SearchResultRunnable after run has
         * handed it over.
         */
        final ArrayList<AccountProfile> found=new ArrayList<>();
        ProductSearchTask(ProductWishlistAdapter owner, String query){
            this.owner=owner;
            this.query=query;
        }

        /**
         * Posted through runOnUiThread, so it changes the adapter's list and views on the UI
         * thread.
         */
        class SearchResultRunnable implements Runnable{
            private final ProductSearchTask task;
            SearchResultRunnable(ProductSearchTask task){
                this.task=task;
            }

            @Override
            public void run() {
                task.owner.displayedProducts.clear();
                task.owner.displayedProducts.addAll(task.found);
                // selectionStates is rebuilt before notifyDataSetChanged, so the rebound rows read
                // records at the same indices as the new displayedProducts.
                task.owner.rebuildSelectionStates(query);
                task.owner.notifyDataSetChanged();
                // emptyProductLabel is a static view on NewWishListFragment and is shown when the
                // search found nothing.
                if(task.owner.displayedProducts.size()==0){
                    NewWishListFragment.emptyProductLabel.setVisibility(View.VISIBLE);
                }
                else{
                    NewWishListFragment.emptyProductLabel.setVisibility(View.GONE);
                }
            }

        }


        @Override
        public void run() {
            // The matches go to a list of this task's own, so the RecyclerView never reads a list
            // being refilled.
            if(TextUtils.isEmpty(query)){
                // An empty or null query restores every product.
                found.addAll(owner.allProducts);
            }
            else{
                for(AccountProfile product: owner.allProducts){
                    // Products with a null, "null" or empty label are never matched.
                    if(product.getLabel()==null || product.getLabel().equals("null") || product.getLabel().equals("")){
                        continue;
                    }
                    // Without a usable suffix only the label is matched; otherwise either field
                    // may contain the query.
                    if(product.getSuffix()==null || product.getSuffix().equals("null") || product.getSuffix().equals("")){
                        if(product.getLabel().trim().toLowerCase().contains(query.toLowerCase())){
                            found.add(product);
                        }
                        continue;
                    }
                    // The fields are trimmed and lowercased, but the query is only lowercased.
                    // Example: query "Tea" matches label " Green Tea ", while "tea " does not.
                    if(product.getLabel().trim().toLowerCase().contains(query.toLowerCase()) || product.getSuffix().trim().toLowerCase().contains(query.toLowerCase())){
                        found.add(product);
                    }
                }
            }

            // The result goes to the UI thread, the only thread allowed to change the adapter's
            // list and views.
            MainActivity.instance.runOnUiThread(new SearchResultRunnable(this));

        }
    }

    /**
     * Builds one record per displayed row, active when any selectedProducts caption equals the
     * row's suffix ignoring case; unlike initSelectionStates, it does not depend on mode.
     */
    final void rebuildSelectionStates(String query){
        try{
            Log.d("isSearch","::"+query);

// re build selection states
            if(displayedProducts.size()>0){
                selectionStates=new ArrayList<>();
                for(int i=0;i<displayedProducts.size();i++){
                    boolean isselect=false;
                    if(NewWishListFragment.selectedProducts.size()>0){
                        for(int k=0;k<NewWishListFragment.selectedProducts.size();k++){
                            if(NewWishListFragment.selectedProducts.get(k).getCaption().equalsIgnoreCase(displayedProducts.get(i).getSuffix())){
                                FlaggedRecord record=new FlaggedRecord();
                                record.setRemark(displayedProducts.get(i).getLabel());
                                record.setCaption(displayedProducts.get(i).getSuffix());
                                record.setActive(true);
                                selectionStates.add(record);
                                isselect=true;
                                break;
                            }
                        }
                    }

                    if(displayedProducts.size()>0) {
                        if (!isselect) {
                            FlaggedRecord record = new FlaggedRecord();
                            record.setRemark(displayedProducts.get(i).getLabel());
                            record.setCaption(displayedProducts.get(i).getSuffix());
                            record.setActive(false);
                            selectionStates.add(record);
                        }
                    }
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }



}
