/*
 * Shows categories in a RecyclerView as either all-list or all-grid rows, chosen once by the
 * constructor's viewType flag. Each row gets an image and the category name followed by a product
 * count from SheetSyncManager. Tapping a row opens the "fragment_category_product_list" screen
 * through AppUtils, passing the category name in a Bundle. allCategories keeps the full set given
 * at construction. filterCategories builds a match list on a background executor, and the UI
 * thread then copies it into the categories list that counting, binding and clicks read.
 */
package app.category.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model2.Category;
import app.sheets.sync2.SheetSyncManager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/**
 * One adapter instance is the click listener for every row; the clicked view's tag carries its
 * holder, which gives the position.
 */
public class AllCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context context;
    /**
     * Rows shown now; filterCategories clears and refills this same list, so positions always
     * index into the filtered set.
     */
    private ArrayList<Category> categories;
    /**
     * Full set copied once in the constructor; filtering always starts from it, so narrowing a
     * query never loses categories.
     */
    private ArrayList<Category> allCategories;
    private SheetSyncManager productDatabase;
    private ImageDialogHelper imageLoader;
    private AppUtils navigator;
    /**
     * Constructor flag compared in getItemViewType; it is not one of the two codes below. For
     * example, flag 1 yields code 2, the list layout.
     */
    private int viewType;
    private static final int GRID_VIEW_TYPE = 1;
    private static final int LIST_VIEW_TYPE = 2;

    /**
     * Both lists are new ArrayLists holding the caller's Category objects, so the clear() in
     * filterCategories never empties the caller's list.
     */
    public AllCategoryAdapter(Context context, ArrayList<Category> categories, int viewType) {
        this.context = context;
        // Must run before allCategories is built, because getItemCount reads categories as soon as
        // the adapter is attached.
        updateCategories(categories);
        allCategories = new ArrayList<>();
        allCategories.addAll(categories);
        imageLoader = new ImageDialogHelper();
        this.viewType = viewType;
        productDatabase = new SheetSyncManager(context);
        navigator = new AppUtils(context);
    }

    // A view type of 1 selects the list layout, anything else the grid layout
    @Override
    public int getItemViewType(int position) {
        if (viewType == 1) {
            return LIST_VIEW_TYPE;
        } else {
            return GRID_VIEW_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    /**
     * viewType here is the code from getItemViewType, not the constructor flag, so every row
     * inflates the same layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == GRID_VIEW_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_all_grid_category, parent, false);
            return new GridViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_all_list_category, parent, false);
            return new ListViewHolder(view);
        }
    }

    /**
     * Each bind queries SheetSyncManager for the row's product count, so binding cost grows with
     * the number of products.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ListViewHolder) {
            ListViewHolder viewHolder = (ListViewHolder) holder;
            // A null or empty image falls back to the bundled placeholder, scaled to fit the view.
            if (categories.get(position).getCategoryImage() != null && !categories.get(position).getCategoryImage().equals("")) {
                loadImage(categories.get(position).getCategoryImage(),viewHolder.imageView);
            } else {
                RequestCreator request = Picasso.get().load(com.elveren.advance_product_catalog.R.drawable.no_image_available);
                request.fit();
                request.into(viewHolder.imageView);
            }
            // List rows take clicks on the whole container; onClick matches its id
            // ll_category_name_list.
            viewHolder.container.setTag(holder);
            viewHolder.container.setOnClickListener(this);

            // A blank name gets empty text and skips the count query entirely.
            if (categories.get(position).getName() == null || categories.get(position).getName().equals("")) {
                viewHolder.nameText.setText("");
            } else {
                // The name is compared with the localized all-products string, which is read
                // through the static MainActivity.instance. On a match, the row's logo replaces
                // whatever image was loaded above.
                if (categories.get(position).getName().equals(MainActivity.instance.getString(com.elveren.advance_product_catalog.R.string.all_products))) {
                    RequestCreator request = Picasso.get().load(com.elveren.advance_product_catalog.R.drawable.all_product_logo);
                    request.fit();
                    request.into(viewHolder.imageView);

                    // Empty group arguments are used for the all-products row, so its count
                    // differs from a per-category count.
                    ArrayList pro = productDatabase.findProductsByGroup("", "", null);
                    int count = pro.size();
                    // Example: a category "Shoes" whose query returns 7 products shows "Shoes
                    // (7)".
                    String setConstant = categories.get(position).getName() + " (" + count + ")";
                    viewHolder.nameText.setText(setConstant);
                } else {
                    ArrayList pro = productDatabase.findProductsByGroup(categories.get(position).getName(), "", null);
                    int count = pro.size();
                    String setConstant = categories.get(position).getName() + " (" + count + ")";
                    viewHolder.nameText.setText(setConstant);
                }
            }

        } else {
            // The grid branch repeats the list branch, except that the click target is the image
            // rather than a container.
            GridViewHolder viewHolder = (GridViewHolder) holder;
            if (categories.get(position).getCategoryImage() != null && !categories.get(position).getCategoryImage().equals("")) {
                loadImage(categories.get(position).getCategoryImage(),viewHolder.imageView);
            } else {
                RequestCreator request = Picasso.get().load(com.elveren.advance_product_catalog.R.drawable.no_image_available);
                request.fit();
                request.into(viewHolder.imageView);
            }
            // The tag holds the holder so onClick can recover the position; grid rows are
            // clickable only on the image.
            viewHolder.imageView.setTag(holder);
            viewHolder.imageView.setOnClickListener(this);

            if (categories.get(position).getName() == null || categories.get(position).getName().equals("")) {
                viewHolder.nameText.setText("");
            } else {
                if (categories.get(position).getName().equals(MainActivity.instance.getString(com.elveren.advance_product_catalog.R.string.all_products))) {
                    RequestCreator request = Picasso.get().load(com.elveren.advance_product_catalog.R.drawable.all_product_logo);
                    request.fit();
                    request.into(viewHolder.imageView);

                    ArrayList pro = productDatabase.findProductsByGroup("", "", null);
                    int count = pro.size();
                    String setConstant = categories.get(position).getName() + " (" + count + ")";
                    viewHolder.nameText.setText(setConstant);
                } else {
                    ArrayList pro = productDatabase.findProductsByGroup(categories.get(position).getName(), "", null);
                    int count = pro.size();
                    String setConstant = categories.get(position).getName() + " (" + count + ")";
                    viewHolder.nameText.setText(setConstant);
                }
            }
        }
    }

    /**
     * Holds the list layout's name text, image and the container that receives clicks.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        LinearLayout container;
        ImageView imageView;
        public ListViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(com.elveren.advance_product_catalog.R.id.tv_image);
            imageView = itemView.findViewById(com.elveren.advance_product_catalog.R.id.categoryImage);
            container=itemView.findViewById(com.elveren.advance_product_catalog.R.id.ll_category_name_list);
        }
    }
    /**
     * The grid layout has no container field; its image view doubles as the click target.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView imageView;
        public GridViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_image);
            imageView = itemView.findViewById(R.id.categoryImage);
        }
    }

    /**
     * Copies into a new list so that later in-place changes stay inside the adapter.
     */
    private void updateCategories(ArrayList<Category> categories) {
        this.categories = new ArrayList<>();
        this.categories.addAll(categories);
    }

    /**
     * Strings containing "http" go to Picasso with a placeholder; any other string is handed to
     * ImageDialogHelper together with the context.
     */
    private void loadImage(String image, ImageView ivProfilePicture) {
        if(image.contains("http")){
            RequestCreator request = Picasso.get().load(image);
            request.placeholder(R.drawable.no_image_not_available_sorry);
            request.into(ivProfilePicture);
        }else {
            imageLoader.loadImageWithFallback(image, ivProfilePicture, context);
        }
    }

    /**
     * Filtering runs on the shared filter thread into a list of its own, which the UI thread puts in the list
     * that getItemCount and binding read, then notifies; an empty or null query restores every
     * category.
     */
    public void filterCategories(final String query) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                final ArrayList<Category> found = new ArrayList<>();
                if (TextUtils.isEmpty(query)) {
                    found.addAll(allCategories);
                } else {
                    for (Category category : allCategories) {
                        // A name equal to the text "null" is treated like a missing name.
                        if (category.getName() != null && !category.getName().equals("null") && !category.getName().equals("")) {
                            // The name is trimmed and lowercased and the query only lowercased.
                            // Example: query "OE" matches "Shoes", but query "sh " does not match
                            // "Shoes".
                            if (category.getName().trim().toLowerCase().contains(query.toLowerCase())) {
                                found.add(category);
                            }
                        } else {
                            // Categories without a usable name are always kept
                            found.add(category);
                        }
                    }
                }
                // The shown list is changed only on the UI thread, so the RecyclerView never reads
                // it mid-update.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        categories.clear();
                        categories.addAll(found);
                        notifyDataSetChanged();
                    }
                });
            }
        };
        AppUtils.FILTER_THREAD.execute(r);
    }

    /**
     * The view id tells grid image clicks from list container clicks; the instanceof checks guard
     * against a tag of the other holder type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.categoryImage:{
                if(v.getTag() instanceof GridViewHolder){
                    GridViewHolder viewHolder=(GridViewHolder) v.getTag();
                    // The position is read at click time, so after filtering it indexes the
                    // currently shown categories.
                    int position=viewHolder.getPosition();
                    Bundle bundle = new Bundle();
                    // The receiving screen gets the raw name under the key "name"; an all-products
                    // row passes that localized label.
                    bundle.putString("name", categories.get(position).getName());
                    navigator.openScreen("fragment_category_product_list", bundle);
                }

                break;
            }

            case R.id.ll_category_name_list:{
                if(v.getTag() instanceof ListViewHolder){
                    ListViewHolder viewHolder=(ListViewHolder) v.getTag();
                    int position=viewHolder.getPosition();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", categories.get(position).getName());
                    navigator.openScreen("fragment_category_product_list", bundle);
                }
                break;
            }
        }
    }
}
