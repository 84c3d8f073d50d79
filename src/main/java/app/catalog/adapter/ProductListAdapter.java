/*
 * Lists catalog rows in a RecyclerView and draws each row as either a category header or a
 * product, depending on its premium flag. Two lists are kept. products is what is currently shown,
 * and allProducts is a snapshot taken at construction that filterProducts searches from a worker
 * thread. A long press turns on selection mode, and from then on the check boxes record each row's
 * version id in selectedIds. Row taps open the product detail screen. A confirmed delete removes
 * the product and then the related alias, commission code, inventory and barcode records keyed by
 * its suffix. Several static views on ProductListFragment and MainActivity.instance are read or
 * toggled, so both must be live while this adapter runs.
 */
package app.catalog.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.attribute.model.ProductAttribute;
import app.sheets.sync2.SheetSyncManager;
import app.order.shipping.AccountProfile;
import app.facade.DataFacade;
import app.data.DataGateway;

import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductListFragment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The rows now shown. setProducts and filterProducts replace its contents, and a delete
     * removes entries from it.
     */
    public ArrayList<AccountProfile> products;
    /**
     * Copy filled once in the constructor. Every call to filterProducts searches this list rather
     * than products.
     */
    public ArrayList<AccountProfile> allProducts;
    /**
     * Set by a long press. While true and not locked, every product row shows its check box.
     */
    public boolean selectionMode = false;
    /**
     * Takes precedence over selectionMode: when true, check boxes are hidden and the fragment's
     * header is restored on every bind.
     */
    public boolean selectionLocked = false;
    /**
     * Version ids of the checked rows. Each id is added at most once.
     */
    public ArrayList<Integer> selectedIds;
    private Context context;
    private CatalogDatabaseHelper productDb;
    private SheetSyncManager barcodeDb;
    private AppUtils appUtils;


    /**
     * Both lists are fresh copies, so later changes to the caller's list do not reach this
     * adapter.
     */
    public ProductListAdapter(Context context, ArrayList<AccountProfile> products) {
        this.context = context;
        setProducts(products);
        allProducts = new ArrayList<AccountProfile>();
        allProducts.addAll(products);
        productDb = new CatalogDatabaseHelper(context);
        new DataGateway(context);
        appUtils=new AppUtils(context);
        barcodeDb=new SheetSyncManager(context);
        selectedIds = new ArrayList<Integer>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 1 is a product row and anything else is a header. This matches the values returned
        // by getItemViewType.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_product_list, parent, false);
            return new ProductViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_category, parent, false);
            return new CategoryViewHolder(v);
        }


    }

    @Override
    public int getItemViewType(int position) {
        // A null premium flag counts as a product row (see isHeaderItem).
        if (isHeaderItem(position))
            return 0;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ProductViewHolder ) {
            ProductViewHolder holder=(ProductViewHolder) viewHolder;
            // The holder is stored as the tag on both the row and the check box, so onClick and
            // onCheckedChanged can get the position back from the view alone.
            holder.rowLayout.setTag(viewHolder);
            holder.selectCheckBox.setTag(viewHolder);
            // Uses MainActivity.instance rather than this adapter's context, so the activity must
            // exist whenever rows bind.
            DataFacade s = new DataFacade(MainActivity.instance);
            s.setUsername("Guest Mode");
            s.getCurrentSession();



            holder.rowLayout.setClickable(true);
            // A view keeps only one click listener, so this replaces the listener that
            // ProductViewHolder's constructor set on the same row.
            holder.rowLayout.setOnClickListener(this);

            holder.favoriteButton.setClickable(true);
            holder.favoriteButton.setOnClickListener(this);

            holder.nameText.setText(products.get(position).getLabel());

            holder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ProductListFragment.deleteSelectAllLayout.setVisibility(View.VISIBLE);
                    ProductListFragment.selectAllCheckBox.setChecked(false);
                    ProductListFragment.headerView.setVisibility(View.GONE);
                    selectionMode = true;
                    // Rebinds every row so that check boxes appear at once. Returning true keeps
                    // the normal click from also firing.
                    notifyDataSetChanged();

                    return true;
                }
            });
            // In selection mode, the checked state follows the row's active flag, and a null flag
            // shows as unchecked.
            if(!selectionLocked) {
                if (selectionMode) {
                    if (products.get(position).getActive() != null) {
                        if (products.get(position).getActive()) {
                            holder.selectCheckBox.setChecked(true);
                        } else
                            holder.selectCheckBox.setChecked(false);
                    } else
                        holder.selectCheckBox.setChecked(false);

                    holder.selectCheckBox.setVisibility(View.VISIBLE);
                } else {
                    holder.selectCheckBox.setVisibility(View.GONE);
                }
            }
            else{
                holder.selectCheckBox.setVisibility(View.GONE);
                ProductListFragment.deleteSelectAllLayout.setVisibility(View.GONE);
                ProductListFragment.selectAllCheckBox.setChecked(false);
                ProductListFragment.headerView.setVisibility(View.VISIBLE);
            }
            // The listener is the adapter itself. On a recycled row it is already attached when
            // the setChecked calls above run, so those calls also pass through onCheckedChanged.
            holder.selectCheckBox.setOnCheckedChangeListener(this);


            // Rating and scale are compared through their string form. A nonzero rating wins and
            // shows with "Kg", for example 2.5 shows as "2.5Kg". Otherwise a nonzero scale shows
            // with "Ltr", and if both are zero the text is hidden but keeps its space.
            if (String.valueOf(products.get(position).getRating()).equals("0.0")){
                if(String.valueOf(products.get(position).getScale()).equals("0.0"))
                    holder.weightText.setVisibility(View.INVISIBLE);
                else{
                    holder.weightText.setVisibility(View.VISIBLE);
                    String vol = products.get(position).getScale() + "Ltr";
                    holder.weightText.setText(vol);
                }
            } else{
                holder.weightText.setVisibility(View.VISIBLE);
                String kg = products.get(position).getRating() + "Kg";
                holder.weightText.setText(kg);
            }


            holder.sortOrderText.setText(String.valueOf(products.get(position).getAlias()));
            // Weight serves as the special price here. With margin 100 and weight 80, the row
            // shows 100 struck through and 80 in green. With no weight, only the margin shows.
            // With neither, both are hidden.
            if (products.get(position).getWeight()==null || products.get(position).getWeight()==0){
                if (products.get(position).getMargin()==null || products.get(position).getMargin()==0){
                    holder.specialPriceText.setVisibility(View.GONE);
                    holder.priceText.setVisibility(View.INVISIBLE);

                }else{
                    // setPaintFlags replaces every flag, which clears any strike-through left from
                    // a recycled row that had a special price.
                    holder.priceText.setPaintFlags(Paint.LINEAR_TEXT_FLAG);
                    holder.specialPriceText.setVisibility(View.GONE);
                    holder.priceText.setVisibility(View.VISIBLE);
                    holder.priceText.setText(appUtils.formatPrice(String.valueOf(products.get(position).getMargin())));
                }
            }else {
                holder.priceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.priceText.setVisibility(View.VISIBLE);
                holder.specialPriceText.setVisibility(View.VISIBLE);
                holder.priceText.setText(appUtils.formatPrice(String.valueOf(products.get(position).getMargin())));
                holder.specialPriceText.setText(appUtils.formatPrice(String.valueOf(products.get(position).getWeight())));
                holder.specialPriceText.setTextColor(Color.parseColor("#008000"));


            }

        } else{
            CategoryViewHolder holder=(CategoryViewHolder) viewHolder;
            holder.categoryCard.setVisibility(View.VISIBLE);
            // Header rows show the category name from getName, not the label.
            holder.categoryName.setText(products.get(position).getName());

        }

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        try {
            compoundButton.getId();
            ProductViewHolder holder=(ProductViewHolder) compoundButton.getTag();  // holder stored as the check box's tag
            int pos = holder.getPosition();
            if(b){
                // Checking a row adds its id only if it is not already present. If the list was
                // null, it is recreated holding just this id.
                if(selectedIds!=null && !selectedIds.contains(products.get(pos).getVersion())) {
                    selectedIds.add(products.get(pos).getVersion());
                    products.get(pos).setActive(true);
                }
                else{
                    if(selectedIds==null) {
                        selectedIds=new ArrayList<>();
                        selectedIds.add(products.get(pos).getVersion());

                    }
                    products.get(pos).setActive(true);
                }
            }
            else{
                if(selectedIds!=null && selectedIds.contains(products.get(pos).getVersion())) {
                    // The id is looked up with indexOf and removed at that index, so the id's own
                    // value is never read as a list index.
                    int index=selectedIds.indexOf(products.get(pos).getVersion());
                    selectedIds.remove(index);
                }
                // The row is always marked inactive on uncheck, even if its id was not in the
                // list.
                products.get(pos).setActive(false);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        if(id==R.id.ll_product_list_main){
            ProductViewHolder holder=(ProductViewHolder) view.getTag();  // holder stored as the row's tag
            int pos = holder.getPosition();
            openProductDetail(pos);
        }

    }

    private boolean isHeaderItem(int position) {
        // True only when getPremium returns TRUE. A null value reads as false.
        return (this.products.get(position).getPremium() == null ? Boolean.valueOf(false) : this.products.get(position).getPremium()).booleanValue();
    }

    public void filterProducts(final String query) { // filters the shown products by the search text

        try {
            // Filtering runs on a worker thread into a list of its own; the UI thread puts it in
            // products right before notifyDataSetChanged.
            AppUtils.FILTER_THREAD.execute(new Runnable() {
                @Override
                public void run() {
                    final ArrayList<AccountProfile> found = new ArrayList<>();
                    // An empty or null query brings back every row in the snapshot.
                    if (TextUtils.isEmpty(query))
                        found.addAll(allProducts);
                    else {
                        for (AccountProfile product : allProducts) {
                            // Rows whose label is null, "null" or empty never match a non-empty
                            // query.
                            if(product.getLabel()!=null && !product.getLabel().equals("null") && !product.getLabel().equals("")) {
                                if (product.getSuffix()!=null && !product.getSuffix().equals("null") && !product.getSuffix().equals("")) {
                                    // Matching is by case-insensitive substring on label or
                                    // suffix, then margin text, category name, and weight text.
                                    // Name must not be null here, or the thread throws; a null
                                    // margin or weight is skipped.
                                    if ((product.getLabel().trim().toLowerCase().contains(query.toLowerCase()) || (product.getSuffix().trim().toLowerCase().contains(query.toLowerCase()))))
                                        found.add(product);
                                    else if (product.getMargin() != null && product.getMargin().toString().contains(query.toLowerCase())) {
                                        // Number fields match by their text. For example, the
                                        // query "12" matches a margin of 12.5, because "12.5"
                                        // contains "12".
                                        found.add(product);
                                    }else if (product.getName().trim().toLowerCase().contains(query.toLowerCase()))
                                        found.add(product);
                                    else if (product.getWeight() != null && product.getWeight().toString().contains(query.toLowerCase())) {
                                        found.add(product);
                                    }
                                }else if (product.getLabel().trim().toLowerCase().contains(query.toLowerCase()))

                                    found.add(product);

                            }

                        }
                    }

                    // The same list object is cleared and refilled, so the reference held by this
                    // adapter stays valid.
                    MainActivity.instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            products.clear();
                            products.addAll(found);
                            notifyDataSetChanged();
                            // The fragment's empty-state text appears exactly when the filter
                            // finds nothing.
                            if(products.size()==0)
                                ProductListFragment.noProductAvailableText.setVisibility(View.VISIBLE);
                            else
                                ProductListFragment.noProductAvailableText.setVisibility(View.GONE);
                        }

                    });

                }
            });



        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes the commission record stored under the trimmed suffix, but only if such a record
     * exists.
     */
    private void deleteCodeEntry(int position) {

        // A null or empty suffix skips the lookup.
        if (products.get(position).getSuffix() != null && !products.get(position).getSuffix().equals("")){
            if (productDb.commissionCodeExists(products.get(position).getSuffix().trim()))
                productDb.deleteCommissionByProductCode(products.get(position).getSuffix().trim());
        }

    }
    /**
     * Same pattern as deleteCodeEntry, applied to the product-language record.
     */
    private void deleteAliasEntry(int position) {

        if (products.get(position).getSuffix() != null && !products.get(position).getSuffix().equals("")){
            if (productDb.productLanguageExists(products.get(position).getSuffix().trim()))
                productDb.deleteProductLanguage(products.get(position).getSuffix().trim());
        }

    }


    /**
     * The inventory item is found by label and suffix together, so the label must not be null
     * whenever the suffix is set. The empty check is made after trim, so a blank suffix also
     * skips.
     */
    private void deleteProductByNameAndCode(int position) { //This method will delete the Inventory Product

        if (products.get(position).getSuffix() != null && !products.get(position).getSuffix().trim().equals("")){
            if (productDb.existsProductByCodeAndName(products.get(position).getLabel().trim(),products.get(position).getSuffix().trim())) {

                int id =productDb.getInventoryIdByNameAndCode(products.get(position).getLabel().trim(), products.get(position).getSuffix().trim());
                productDb.deleteInventoryItem(id);
            }
        }

    }

    /**
     * Resolves the barcode record's id from the trimmed suffix and then deletes that record. A
     * blank suffix skips the lookup.
     */
    private void deleteBarcode(int position) {

        SheetSyncManager dbManager=new SheetSyncManager(context);
        if(products.get(position).getSuffix() != null && !products.get(position).getSuffix().trim().equals("")){
            if(dbManager.barcodeExists(products.get(position).getSuffix().trim())){
                dbManager.deleteBarcodeRecord(dbManager.findBarcodeId(products.get(position).getSuffix().trim()));
            }
        }
    }


    /**
     * Holds the views of one product row. Its own click listener is replaced on each bind.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout rowLayout;
        TextView sortOrderText,  nameText;
        ImageButton favoriteButton;
        TextView weightText,priceText,specialPriceText;
        CheckBox selectCheckBox;

        public ProductViewHolder(View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.ll_product_list_main);
            favoriteButton=itemView.findViewById(R.id.ib_favorite_prod_list);
            nameText = itemView.findViewById(R.id.screen_name);
            weightText = itemView.findViewById(R.id.net_wt);
            sortOrderText = itemView.findViewById(R.id.sort_order);
            priceText = itemView.findViewById(R.id.default_rate_product_value);
            selectCheckBox=itemView.findViewById(R.id.checkbox_delete);
            specialPriceText=itemView.findViewById(R.id.tv_special_price);
            rowLayout.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            view.getId();

        }

    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        CardView categoryCard ;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.categoryCard =itemView.findViewById(R.id.category_section);
            this.categoryName = itemView.findViewById(R.id.product_category_name);
        }
    }

    /**
     * If products is null, addAll throws after the new list has been assigned. The exception is
     * caught, so the adapter is left with an empty list.
     */
    public void setProducts(ArrayList<AccountProfile> products) {
        try {
            this.products = new ArrayList<AccountProfile>();
            this.products.addAll(products);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * putFloat unboxes margin, rating, scale and weight, so each must be non-null here, even
     * though row binding accepts a null margin or weight. The barcode is looked up by suffix and
     * sent along with the other fields.
     */
    private void openProductDetail(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("flag", "update");
        bundle.putInt("position",position);
        bundle.putInt("id", products.get(position).getVersion());
        bundle.putString("short_name", products.get(position).getLabel());
        bundle.putString("category_name", products.get(position).getName());
        bundle.putFloat("weight", products.get(position).getRating());
        bundle.putInt("sort_order", products.get(position).getCount());
        bundle.putFloat("default_rate", products.get(position).getMargin());
        bundle.putString("alise", products.get(position).getFooter());
        bundle.putString("code", products.get(position).getSuffix());
        bundle.putFloat("volume", products.get(position).getScale());
        bundle.putString("unitOfMeasurement",products.get(position).getTitle());
        bundle.putString("other_unitMeasurement",products.get(position).getAlias2());
        bundle.putFloat("special_price", products.get(position).getWeight());
        bundle.putString("product_type", products.get(position).getDescription());
        SheetSyncManager dbManager = new SheetSyncManager(MainActivity.instance);
        String barCode = dbManager.getBarcode(products.get(position).getSuffix());
        Log.d("Barcode", "" + barCode);
        bundle.putString("barcode", barCode);


        AppUtils appUtils = new AppUtils(context);
        appUtils.openScreen("Product Detail", bundle);

    }

    /**
     * The database helpers are rebuilt before the dialog is created. The product id is read now,
     * while position still points to the row.
     */
    public void showDeleteDialog(int position){
        productDb = new CatalogDatabaseHelper(context);
        new DataGateway(context);
        barcodeDb=new SheetSyncManager(context);
        Integer productId=products.get(position).getVersion();
        AlertDialog dialog=createDeleteDialog(position,productId);
        dialog.show();
    }

    /**
     * Sends the same fields as openProductDetail, plus the favorite flag, the cost price from
     * getHeight and a from_page marker. The result opens the "Add New Product" screen instead.
     */
    public void openEditProduct(int position){
        Bundle bundle = new Bundle();
        bundle.putString("flag", "update");
        bundle.putInt("position",position);
        bundle.putInt("id", products.get(position).getVersion());
        bundle.putBoolean("favorite", products.get(position).isEnabled());
        bundle.putString("short_name", products.get(position).getLabel());
        bundle.putString("category_name", products.get(position).getName());
        bundle.putFloat("weight", products.get(position).getRating());
        bundle.putInt("sort_order", products.get(position).getCount());
        bundle.putFloat("default_rate", products.get(position).getMargin());
        bundle.putString("alise", products.get(position).getFooter());
        bundle.putString("code", products.get(position).getSuffix());
        bundle.putFloat("volume", products.get(position).getScale());
        bundle.putString("unitOfMeasurement",products.get(position).getTitle());
        bundle.putString("other_unitMeasurement",products.get(position).getAlias2());
        bundle.putFloat("special_price", products.get(position).getWeight());
        bundle.putString("product_type", products.get(position).getDescription());
        bundle.putFloat("cost_price",products.get(position).getHeight());

        SheetSyncManager dbManager = new SheetSyncManager(MainActivity.instance);
        String barCode = dbManager.getBarcode(products.get(position).getSuffix());
        Log.d("Barcode", "" + barCode);
        bundle.putString("barcode", barCode);
        bundle.putString("from_page","edit_product");
        bundle.putBoolean("favorite",products.get(position).isEnabled());
        AppUtils appUtils = new AppUtils(context);
        appUtils.openScreen("Add New Product", bundle);
    }

    private AlertDialog createDeleteDialog(final int position,final Integer productId) {
        AlertDialog deleteDialog = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The attribute entries are captured before the product row is deleted, so
                        // they are still available for countAttributeValues.
                        ArrayList<ProductAttribute> list=products.get(position).getEntries();
                        // A result of 1 counts as success. Any other value shows the failure
                        // toast, and the list is left as it was.
                        int result= productDb.deleteProduct(productId);
                        if (result == 1) {
                            if(list!=null && list.size()>0){
                                barcodeDb.countAttributeValues(list);
                            }
                            // These helpers read products.get(position), so they must run before
                            // products.remove below, or they would act on the next row.
                            deleteAliasEntry(position);
                            deleteCodeEntry(position);
                            deleteProductByNameAndCode(position);
                            deleteBarcode(position);

                            Toast.makeText(context, context.getString(R.string.product_deleted), Toast.LENGTH_LONG).show();
                            products.remove(position);
                            ProductListFragment.isSorted = false; // the reopened list is read from storage, not the sorted snapshot
                            notifyItemRemoved(position);
                            // Rows after the removed one have shifted down by one index, so they
                            // are rebound to refresh any position they captured in listeners.
                            notifyItemRangeChanged(position, products.size());
                            AppUtils appUtils = new AppUtils(context);
                            appUtils.openScreen("Products List", (Bundle) null);

                        } else {
                            Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Rebinding from this position refreshes rows that were drawn while the
                        // dialog was open.
                        notifyItemRangeChanged(position, products.size());
                    }
                })
                .create();
        // Together with the next line, this means only the two buttons can close the dialog.
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        return deleteDialog;
    }
}
