/*
 * Lists categories for management: row 0 carries a header, and each row shows an image, a name,
 * and edit and delete buttons. A long press turns on selection mode, showing checkboxes and the
 * static delete-all layout of CategoryListFragment2. Checkbox states are kept both as names in
 * selectedNames and as visible flags on the repository-loaded selectionStates entries, matched to
 * rows by name. Delete opens a dialog that either deletes the category, its products and their
 * related records, or moves the products to a category picked in a spinner, then reopens the
 * category list screen. Guest sessions get edit and delete hidden; filterCategories narrows the
 * rows off the UI thread.
 */
package app.category.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.model2.Category;
import app.catalog.repository.CatalogRepository;
import app.facade.DataFacade;
import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;

import com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment.CategoryListFragment2;
import com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment.CategorySpinner;
import com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment.EditCategoryFragment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/**
 * A single instance handles clicks, long clicks and checkbox changes for all rows; each handler
 * finds its holder through the view tag.
 */
public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
    private Context context;
    /**
     * Category objects loaded from CatalogRepository, separate from the shown rows; their visible
     * flag records each checkbox state.
     */
    public ArrayList<Category> selectionStates;
    public ArrayList<Category> categories;
    private ArrayList<Category> allCategories;
    /**
     * Turned on only by onLongClick; while it is true and selection is not locked, bind shows
     * checkboxes.
     */
    public boolean selectionMode = false;
    private AppUtils navigator;
    /**
     * Stays null until the first box is checked; it holds each checked name at most once.
     */
    public ArrayList<String> selectedNames;
    private CatalogRepository categoryDatabase;
    private CatalogDatabaseHelper fileManager;
    private ImageDialogHelper imageLoader;
    /**
     * When true, bind hides every checkbox, hides the fragment's delete-all layout, unchecks
     * select-all and keeps the header visible.
     */
    public boolean selectionLocked = false;

    /**
     * categoryDatabase must be created before updateCategories runs, because that call loads
     * selectionStates from it.
     */
    public CategoryListAdapter(Context context, ArrayList<Category> categoryItem) {
        this.context = context;
        navigator = new AppUtils(context);
        categoryDatabase = new CatalogRepository(MainActivity.instance);
        fileManager = new CatalogDatabaseHelper(MainActivity.instance);
        imageLoader = new ImageDialogHelper();
        updateCategories(categoryItem);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category_list, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Only row 0 can show the header; it is hidden while the delete-all layout is visible,
        // unless selection is locked.
        if (position == 0) {
            if (CategoryListFragment2.deleteAllLayout.getVisibility() == View.VISIBLE) {
                if (!selectionLocked) {
                    holder.headerLayout.setVisibility(View.GONE);
                } else {
                    holder.headerLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.headerLayout.setVisibility(View.VISIBLE);
            }
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
        }

        // The category named "Default" cannot be edited or deleted; its checkbox is hidden further
        // down as well.
        if ("Default".equals(categories.get(position).getName())) {
            holder.editButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.editButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(categories.get(position).getName());
        if (categories.get(position).getCategoryImage() != null && !categories.get(position).getCategoryImage().equals("")) {
            loadImage(categories.get(position).getCategoryImage(), holder.categoryImage);
        } else {
            RequestCreator request = Picasso.get().load(R.drawable.no_image_available);
            request.fit();
            request.into(holder.categoryImage);
        }
        // Tags and listeners are reset on every bind, so a recycled view always points at its
        // current holder.
        setViewTags(holder);
        setClickListeners(holder);
        // Runs after the Default check, so for guests it hides edit and delete even on ordinary
        // rows.
        applyGuestRestrictions(holder);

        if (!selectionLocked) {
            if (selectionMode) {
                // Checked state is read from the selectionStates entry with the same name as the
                // shown row; a null visible flag counts as unchecked.
                Category state = selectionStateAt(position);
                if (state.getVisible() != null) {
                    if (state.getVisible()) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    holder.checkBox.setChecked(false);
                }

                // Default stays unchecked and unselectable even while selection mode is on.
                if ("Default".equals(state.getName())) {
                    holder.checkBox.setVisibility(View.GONE);
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setVisibility(View.VISIBLE);
                }

            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        } else {
            // This writes into the fragment's static views during binding, so a locked state also
            // ends the visible selection controls.
            holder.checkBox.setVisibility(View.GONE);
            CategoryListFragment2.deleteAllLayout.setVisibility(View.GONE);
            CategoryListFragment2.selectAllCheckBox.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.categoryName_adapter: {
                // The position comes from the holder stored in the tag when the row was bound.
                int position = ((CategoryViewHolder) v.getTag()).getPosition();
                Bundle bundle = new Bundle();
                // Appending "" turns a null name into the text "null" rather than a null extra.
                bundle.putString("name", categories.get(position).getName() + "");
                Log.d("name", categories.get(position).getName() + "");
                navigator.openScreen("FragmentCategoryDetail", bundle);
                break;
            }
            case R.id.edit_category_name: {
                int position = ((CategoryViewHolder) v.getTag()).getPosition();
                Bundle bundle = new Bundle();
                bundle.putString("categoryName", categories.get(position).getName() + "");
                // The image path is passed the same way, so a missing image arrives as "null".
                bundle.putString("image", categories.get(position).getCategoryImage() + "");
                FragmentManager ft = MainActivity.instance.getSupportFragmentManager();
                EditCategoryFragment categoryFragment = new EditCategoryFragment();
                categoryFragment.setArguments(bundle);
                categoryFragment.show(ft, "category_edit");
                break;
            }

            case R.id.delete_category_name: {
                int position = ((CategoryViewHolder) v.getTag()).getPosition();
                // The dialog is not cancelable by back or an outside touch; only the close icon or
                // one of the two actions dismisses it.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_category_list_delete);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                Button deleteCategory = dialog.findViewById(R.id.btn_category_delete);
                Button moveCategory = dialog.findViewById(R.id.btn_move_category);
                ImageView img_close = dialog.findViewById(R.id.img_close);
                CategorySpinner spinner = dialog.findViewById(R.id.CategorySpinner);
                img_close.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Deletes the category together with the data of its products
                deleteCategory.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // position is the value captured when the dialog opened, so the category
                        // is the one whose delete button was pressed.
                        String name = categories.get(position).getName().trim();
                        // Products are fetched before deleteProductsByCategory runs, since
                        // afterwards there would be nothing left to clean up related records for.
                        ArrayList<AccountProfile> items = categoryDatabase.getCategoryProducts(name);
                        categoryDatabase.deleteProductsByCategory(name);
                        categoryDatabase.deleteCategory(name);
                        deleteCategoryData(items);
                        Toast.makeText(context, context.getString(R.string.category_delete_toast), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        // Reopens the category list screen so rows reload without the deleted
                        // category.
                        navigator.openScreen("category_list", null);
                    }
                });
                // Moves the products to the category chosen in the spinner
                moveCategory.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String currentCategoryName = categories.get(position).getName().trim();
                        // The spinner's selected item text is the target category name.
                        String newCategoryName = spinner.getItemAtPosition(spinner.getSelectedItemPosition()).toString();
                        // Moving to the same category is refused with a toast, and the dialog
                        // stays open.
                        if (currentCategoryName.equals(newCategoryName)) {
                            Toast.makeText(context, context.getString(R.string.category_validation_toast), Toast.LENGTH_SHORT).show();
                        } else {
                            // The category record is updated first, then its products are
                            // reassigned from the current name to the new one.
                            categoryDatabase.updateCategory(currentCategoryName, newCategoryName, "");
                            categoryDatabase.updateCategoryWithProducts(currentCategoryName, newCategoryName);
                            Toast.makeText(context, context.getString(R.string.products_moved_toast), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            navigator.openScreen("category_list", null);
                        }
                    }
                });
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            }
        }
    }

    // A long press starts the multi-selection mode unless only the default category exists
    @Override
    public boolean onLongClick(View v) {
        // Selection mode is blocked only when the repository holds exactly one category named
        // Default. The test reads selectionStates, not the filtered rows.
        if (!(selectionStates.size() == 1 && selectionStates.get(0).getName().equals("Default"))) {
            CategoryViewHolder holder = (CategoryViewHolder) v.getTag();
            CategoryListFragment2.deleteAllLayout.setVisibility(View.VISIBLE);
            CategoryListFragment2.selectAllCheckBox.setChecked(false);
            holder.headerLayout.setVisibility(View.GONE);
            selectionMode = true;
            notifyDataSetChanged();
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CategoryViewHolder holder = (CategoryViewHolder) buttonView.getTag();
        switch (buttonView.getId()) {
        }
        int position = holder.getPosition();
        if (isChecked) {
            // On a check, a null list is created holding this name, and an already-listed name is
            // not added again. Example: checking "Shoes" twice leaves selectedNames as ["Shoes"].
            if (selectedNames == null || selectedNames.contains(categories.get(position).getName())) {
                if (selectedNames == null) {
                    selectedNames = new ArrayList<>();
                    selectedNames.add(categories.get(position).getName());
                }
                selectionStateAt(position).setVisible(true);
            } else {
                selectedNames.add(categories.get(position).getName());
                selectionStateAt(position).setVisible(true);
            }
        } else {
            // An uncheck removes the single matching name, if any; the state flag is cleared
            // either way.
            if (selectedNames != null && selectedNames.contains(categories.get(position).getName())) {
                int index = selectedNames.indexOf(categories.get(position).getName());
                selectedNames.remove(index);
            }
            selectionStateAt(position).setVisible(false);
        }
    }

    /**
     * allCategories is the unchanged source for filtering; categories is the list that
     * filterCategories refills.
     */
    private void updateCategories(ArrayList<Category> categories) {
        this.categories = new ArrayList<>();
        this.categories.addAll(categories);
        allCategories = new ArrayList<>();
        allCategories.addAll(this.categories);
        selectionStates = new ArrayList<>();
        // selectionStates is replaced by a fresh load from the repository rather than copied from
        // the given list; shown rows are matched to its entries by name.
        selectionStates = categoryDatabase.getAllCategories();
    }

    /**
     * A linear search by name. If no repository entry matches, the shown Category itself is
     * returned, so its flag is used instead.
     */
    public Category selectionStateAt(int position) {
        Category shown = categories.get(position);
        for (Category state : selectionStates) {
            // TextUtils.equals treats two null names as equal and never throws on null.
            if (TextUtils.equals(shown.getName(), state.getName())) {
                return state;
            }
        }
        return shown;
    }

    /**
     * Every interactive child is tagged with the holder so the shared listeners can recover the
     * row position.
     */
    private void setViewTags(CategoryViewHolder holder) {
        holder.editButton.setTag(holder);
        holder.deleteButton.setTag(holder);
        holder.itemLayout.setTag(holder);
        holder.checkBox.setTag(holder);
        holder.nameText.setTag(holder);
    }

    /**
     * The long-click listener sits on the row layout and the click listener on the name, so
     * tapping the name opens details while a long press starts selection.
     */
    private void setClickListeners(CategoryViewHolder holder) {
        holder.editButton.setOnClickListener(this);
        holder.deleteButton.setOnClickListener(this);
        holder.checkBox.setOnCheckedChangeListener(this);
        holder.itemLayout.setOnLongClickListener(this);
        holder.nameText.setOnClickListener(this);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, editLabel, deleteLabel;
        ImageView editButton, categoryImage, deleteButton;
        View divider;
        LinearLayout headerLayout;
        private CheckBox checkBox;
        RelativeLayout itemLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.categoryName_adapter);
            editButton = itemView.findViewById(R.id.edit_category_name);
            categoryImage = itemView.findViewById(R.id.category_image);
            deleteButton = itemView.findViewById(R.id.delete_category_name);
            divider = itemView.findViewById(R.id.horz_line_category);
            headerLayout = itemView.findViewById(R.id.header_layout_category);
            checkBox = itemView.findViewById(R.id.checkbox_delete_category);
            itemLayout = itemView.findViewById(R.id.rl_category_layout);
            editLabel = itemView.findViewById(R.id.edit);
            deleteLabel = itemView.findViewById(R.id.delete);
        }
    }

    /**
     * Removes the commission record for the product code, if one exists.
     */
    private void removeCachedImage(String productCode) {
        if (fileManager.commissionCodeExists(productCode)) {
            fileManager.deleteCommissionByProductCode(productCode);
        }
    }

    /**
     * Same rule as the other adapter: "http" strings load through Picasso, anything else through
     * ImageDialogHelper.
     */
    private void loadImage(String image, ImageView ivProfilePicture) {
        if (image.contains("http")) {
            RequestCreator request = Picasso.get().load(image);
            request.placeholder(R.drawable.no_image_not_available_sorry);
            request.into(ivProfilePicture);
        } else {
            imageLoader.loadImageWithFallback(image, ivProfilePicture, context);
        }
    }

    // Guests can neither edit, delete nor select categories
    private void applyGuestRestrictions(CategoryViewHolder holder) {
        // A new DataFacade is built on every bind, and its session's isGuest result picks the
        // branch. The non-guest branch only restores clickability, not visibility.
        DataFacade facade = new DataFacade(MainActivity.instance);
        facade.setUsername("Guest Mode");
        if (facade.getCurrentSession().isGuest()) {
            holder.editButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.checkBox.setClickable(false);
            holder.itemLayout.setClickable(false);
            holder.nameText.setClickable(false);
            holder.editLabel.setVisibility(View.GONE);
            holder.deleteLabel.setVisibility(View.GONE);
        } else {
            holder.editButton.setClickable(true);
            holder.deleteButton.setClickable(true);
            holder.checkBox.setClickable(true);
            holder.itemLayout.setClickable(true);
            holder.nameText.setClickable(true);
        }
    }

    /**
     * Runs on the shared filter thread; the UI thread puts the matches in categories and notifies; unlike
     * the other adapter a null category name here throws.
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
                        // Names are lowercased and trimmed, and the query lowercased. Example:
                        // query "Sho" matches " shoes ".
                        if (category.getName().toLowerCase().trim().toLowerCase().contains(query.toLowerCase())) {
                            found.add(category);
                        }
                    }
                }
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
     * For each product, its suffix serves as the product code and its label as the name; four
     * cleanup steps run per product.
     */
    private void deleteCategoryData(ArrayList<AccountProfile> items) {
        for (int i = 0; i < items.size(); i++) {
            String productCode = items.get(i).getSuffix();
            String name = items.get(i).getLabel();
            deleteImage(productCode);
            removeCachedImage(productCode);
            moveProductCategory(productCode, name);
            deleteCategoryImage(productCode);
        }
    }

    /**
     * Deletes the product-language record for the code, if one exists.
     */
    private void deleteImage(String productCode) {
        if (fileManager.productLanguageExists(productCode)) {
            fileManager.deleteProductLanguage(productCode);
        }
    }

    /**
     * The inventory id is looked up by name and code, then that single inventory item is deleted.
     */
    private void moveProductCategory(String productCode, String name) {
        if (fileManager.existsProductByCodeAndName(name, productCode)) {
            int _id = fileManager.getInventoryIdByNameAndCode(name, productCode);
            fileManager.deleteInventoryItem(_id);
        }
    }

    /**
     * Products stored for the product code are loaded and deleted.
     */
    private void deleteCategoryImage(String productCode) {
        SheetSyncManager productDatabase = new SheetSyncManager(context);
        // Runs only when hasAttributes reports records for the code; the loaded list is then
        // passed to countAttributeValues.
        if (productDatabase.hasAttributes(productCode)) {
            ArrayList pro = productDatabase.getAttributesFor(productCode);
            productDatabase.countAttributeValues(pro);
        }
    }
}
