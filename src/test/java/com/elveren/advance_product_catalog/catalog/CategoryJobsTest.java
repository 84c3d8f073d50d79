package com.elveren.advance_product_catalog.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Categories, the product attribute list and wishlists, as a user manages them. */
public class CategoryJobsTest extends CatalogTest {

    private static String texts(RecyclerView list, int id) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count(list); i++) b.append(i == 0 ? "" : ", ").append(rowText(list, i, id));
        return b.toString();
    }

    /** The category headings of the product list, as the user sees them there. */
    private String productListHeadings() {
        RecyclerView list = view(fromDashboard(main.getString(R.string.ProductList)), R.id.product_name_list);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            android.widget.TextView heading = row(list, i).findViewById(R.id.product_category_name);
            if (heading != null) b.append(b.length() == 0 ? "" : ", ").append(heading.getText());
        }
        return b.toString();
    }

    /** P16: a category is added from the toolbar (after an empty try) and listed; a category's products move to another; selected categories are deleted with their products. */
    @Test
    public void addMoveAndDeleteCategories() {
        addProduct("Kitchen", "Plate", "PL-2", "9");
        addProduct("Kitchen", "Tea Cup", "CUP-1", "20");
        addProduct("Tools", "Spade", "SP-1", "25");
        fromDashboard(main.getString(R.string.category));
        menu(R.id.add_payment);
        tap(dialogWith(R.id.et_category).findViewById(R.id.submit_tax));
        menu(R.id.add_payment);
        android.app.Dialog add = dialogWith(R.id.et_category);
        ((android.widget.EditText) add.findViewById(R.id.et_category)).setText("Garden");
        tap(add.findViewById(R.id.submit_tax));
        RecyclerView list = view(shown(), R.id.category_name_list);
        assertEquals("Garden, Kitchen, Tools", texts(list, R.id.categoryName_adapter));
        tap(shownRow(list, 1).findViewById(R.id.delete_category_name));
        android.app.Dialog kitchen = dialogWith(R.id.btn_move_category);
        pick(kitchen.findViewById(R.id.CategorySpinner), "Garden");
        tap(kitchen.findViewById(R.id.btn_move_category));
        list = view(shown(), R.id.category_name_list);
        assertEquals("Garden, Tools", texts(list, R.id.categoryName_adapter));
        assertEquals("Garden, Tools", productListHeadings());
        list = view(fromDashboard(main.getString(R.string.category)), R.id.category_name_list);
        longPress(shownRow(list, 0).findViewById(R.id.rl_category_layout));
        tap(shownRow(list, 0).findViewById(R.id.checkbox_delete_category));
        tap(shown(), R.id.deleteImage_category);
        tap(dialogWith(R.id.btn_category_delete).findViewById(R.id.btn_category_delete));
        assertEquals("Tools", texts(view(shown(), R.id.category_name_list), R.id.categoryName_adapter));
        assertEquals("Tools", productListHeadings());
    }

    /** P17: renaming a category through its edit icon (a blank name is refused) shows the new name in the list and on its products. */
    @Test
    public void renameCategory() {
        addProduct("Kitchen", "Plate", "PL-2", "9");
        addProduct("Garden", "Spade", "SP-1", "25");
        RecyclerView list = view(fromDashboard(main.getString(R.string.category)), R.id.category_name_list);
        tap(row(list, 1).findViewById(R.id.edit_category_name));
        Fragment edit = main.getSupportFragmentManager().findFragmentByTag("category_edit");
        type(edit, R.id.edit_Category, "");
        tap(edit, R.id.btn_submit_category);
        assertEquals(main.getString(R.string.empty_category), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_Category, "Cookware");
        tap(edit, R.id.btn_submit_category);
        assertEquals("Cookware, Garden", texts(view(shown(), R.id.category_name_list), R.id.categoryName_adapter));
        assertEquals("Cookware, Garden", productListHeadings());
    }

    /** With no category yet, the toolbar search, the select-all box and the delete icon leave the empty list as it is (each crashed the app). */
    @Test
    public void emptyCategoryListTakesSearchAndSelectAll() {
        Fragment list = fromDashboard(main.getString(R.string.category));
        menu(R.id.search);
        tap(list, R.id.checkbox_selectAll_category);
        tap(list, R.id.deleteImage_category);
        assertEquals(main.getString(R.string.delete_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(view(shown(), R.id.noCategory).isShown());
    }

    /** The edit dialog's Close button closes it (the tap did nothing). */
    @Test
    public void closeCategoryEdit() {
        addProduct("Kitchen", "Plate", "PL-2", "9");
        tap(row(view(fromDashboard(main.getString(R.string.category)), R.id.category_name_list), 0).findViewById(R.id.edit_category_name));
        tap(main.getSupportFragmentManager().findFragmentByTag("category_edit"), R.id.btn_close_category);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("category_edit"));
    }

    /** The products the wishlist screen's row shows when its name is tapped. */
    private String wishlistProducts(RecyclerView wishlists, int pos) {
        tap(row(wishlists, pos).findViewById(R.id.tv_wihslist_Name));
        android.app.Dialog shown = dialogWith(R.id.rv_favorite_wishlist);
        String products = texts(shown.findViewById(R.id.rv_favorite_wishlist), R.id.tv_wishlist_product_name);
        tap(shown.findViewById(R.id.btn_ok));
        return products;
    }

    /** P14 + P15: the form lists the products (no "No product" note); a wishlist made with one marked product (refused without a name) is listed; a product's detail heart adds another to it. */
    @Test
    public void wishlists() {
        addProduct("Kitchen", "Plate", "PL-2", "9");
        addProduct("Kitchen", "Tea Cup", "CUP-1", "20");
        main.getSupportFragmentManager().popBackStack("DashBoard", 0);
        idle();
        openModule(main.getString(R.string.Products));
        Fragment form = tapTile(main.getString(R.string.create_wish_list));
        RecyclerView products = view(form, R.id.rv_wishlist_products);
        assertEquals("Plate, Tea Cup", texts(products, R.id.tv_wishlist_product_name));
        assertEquals(android.view.View.GONE, view(form, R.id.tv_no_product).getVisibility()); // no "No product" above them
        tap(row(products, 1).findViewById(R.id.ib_favorite_wishlist));
        tap(form, R.id.btn_submit);
        assertEquals(main.getString(R.string.enter_list_name), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_wishlist_new_name, "Gifts");
        tap(form, R.id.btn_submit);
        RecyclerView wishlists = view(tapTile(main.getString(R.string.wish_list_header)), R.id.rv_wishlist_namelist);
        assertEquals("Gifts: Tea Cup", texts(wishlists, R.id.tv_wihslist_Name) + ": " + wishlistProducts(wishlists, 0));
        main.getSupportFragmentManager().popBackStack("Sub Order Form", 0);
        idle();
        RecyclerView list = view(tapTile(main.getString(R.string.ProductList)), R.id.product_name_list);
        tap(shownRow(list, 1).findViewById(R.id.ll_product_list_main)); // heading, Plate, Tea Cup
        tap(shown(), R.id.ib_favorite_prod_detail);
        android.app.Dialog pickList = dialogWith(R.id.rv_select_wishlist);
        RecyclerView choices = pickList.findViewById(R.id.rv_select_wishlist);
        tap(row(choices, 0).findViewById(R.id.tv_wihslist_Name));
        main.getSupportFragmentManager().popBackStack("Sub Order Form", 0);
        idle();
        wishlists = view(tapTile(main.getString(R.string.wish_list_header)), R.id.rv_wishlist_namelist);
        assertEquals("Gifts: Tea Cup, Plate", texts(wishlists, R.id.tv_wihslist_Name) + ": " + wishlistProducts(wishlists, 0));
        tap(row(wishlists, 0).findViewById(R.id.ib_edit_wihslist)); // renamed, its products kept
        form = shown();
        type(form, R.id.et_wishlist_new_name, "Presents");
        tap(form, R.id.btn_submit);
        main.getSupportFragmentManager().popBackStack("Sub Order Form", 0);
        idle();
        wishlists = view(tapTile(main.getString(R.string.wish_list_header)), R.id.rv_wishlist_namelist);
        assertEquals("Presents: Plate, Tea Cup", texts(wishlists, R.id.tv_wihslist_Name) + ": " + wishlistProducts(wishlists, 0));
    }

    /** P15: renaming a wishlist to another one's name with a space after it is refused as a name in use; the two lists stay apart. */
    @Test
    public void wishlistRenameToATakenName() {
        addProduct("Kitchen", "Plate", "PL-2", "9");
        addProduct("Kitchen", "Tea Cup", "CUP-1", "20");
        main.getSupportFragmentManager().popBackStack("DashBoard", 0);
        idle();
        openModule(main.getString(R.string.Products));
        String[] names = {"Gifts", "Presents"};
        for (int i = 0; i < 2; i++) {
            Fragment form = tapTile(main.getString(R.string.create_wish_list));
            tap(row(view(form, R.id.rv_wishlist_products), i).findViewById(R.id.ib_favorite_wishlist));
            type(form, R.id.et_wishlist_new_name, names[i]);
            tap(form, R.id.btn_submit);
        }
        RecyclerView wishlists = view(tapTile(main.getString(R.string.wish_list_header)), R.id.rv_wishlist_namelist);
        assertEquals("Gifts, Presents", texts(wishlists, R.id.tv_wihslist_Name));
        tap(row(wishlists, 1).findViewById(R.id.ib_edit_wihslist));
        Fragment form = shown();
        type(form, R.id.et_wishlist_new_name, "Gifts ");
        tap(form, R.id.btn_submit);
        assertEquals(main.getString(R.string.wishlist_exist), ShadowToast.getTextOfLatestToast());
        main.getSupportFragmentManager().popBackStack("Sub Order Form", 0);
        idle();
        wishlists = view(tapTile(main.getString(R.string.wish_list_header)), R.id.rv_wishlist_namelist);
        assertEquals("Gifts, Presents: Plate", texts(wishlists, R.id.tv_wihslist_Name) + ": " + wishlistProducts(wishlists, 0));
    }

    /** P15: a wishlist whose only product was deleted (it stood in two lists) opens for editing, and a product marked there is saved to it (the tap crashed the app). */
    @Test
    public void editWishlistWhoseProductWasDeleted() {
        addProduct("Kitchen", "Plate", "PL-2", "9");
        addProduct("Kitchen", "Tea Cup", "CUP-1", "20");
        main.getSupportFragmentManager().popBackStack("DashBoard", 0);
        idle();
        openModule(main.getString(R.string.Products));
        for (String name : new String[]{"Gifts", "Presents"}) {
            Fragment form = tapTile(main.getString(R.string.create_wish_list));
            tap(row(view(form, R.id.rv_wishlist_products), 1).findViewById(R.id.ib_favorite_wishlist));
            type(form, R.id.et_wishlist_new_name, name);
            tap(form, R.id.btn_submit);
        }
        tap(shownRow(view(tapTile(main.getString(R.string.ProductList)), R.id.product_name_list), 2).findViewById(R.id.ll_product_list_main));
        tap(shown(), R.id.btn_delete);
        confirm();
        main.getSupportFragmentManager().popBackStack("Sub Order Form", 0);
        idle();
        RecyclerView wishlists = view(tapTile(main.getString(R.string.wish_list_header)), R.id.rv_wishlist_namelist);
        tap(row(wishlists, 0).findViewById(R.id.ib_edit_wihslist));
        Fragment form = shown();
        tap(row(view(form, R.id.rv_wishlist_products), 0).findViewById(R.id.ib_favorite_wishlist));
        tap(form, R.id.btn_submit);
        main.getSupportFragmentManager().popBackStack("Sub Order Form", 0);
        idle();
        wishlists = view(tapTile(main.getString(R.string.wish_list_header)), R.id.rv_wishlist_namelist);
        assertEquals("Presents: Plate", texts(wishlists, R.id.tv_wihslist_Name) + ": " + wishlistProducts(wishlists, 0));
    }

    /** P12: attributes added (the form showing Add alone) in a new group are listed under a heading of its name alone; the name of a
     *  built-in attribute is refused, and the same name again changes the one row; Glaze's row delete and Rim's delete on its edit
     *  screen remove them and the products' values of them. */
    @Test
    public void attributeListRefusesDuplicate() {
        int before = count(view(fromDashboard(main.getString(R.string.product_attribute_list)), R.id.attribute));
        for (String name : new String[]{"Rim", "Glaze", "Manufacturer", "Glaze"}) {
            Fragment form = menu(R.id.add_payment);
            assertEquals("a new attribute's form shows Add alone", "100", showing(form, R.id.add_new_attribute, R.id.update_attribute, R.id.delete_attribute));
            ((android.widget.Spinner) view(form, R.id.spinner_group)).setSelection(1); // add new group
            idle();
            type(form, R.id.group, "Finish");
            type(form, R.id.attribute_name, name);
            tap(form, R.id.add_new_attribute);
            if (name.equals("Manufacturer")) {
                assertEquals(main.getString(R.string.attribute_already_exist), ShadowToast.getTextOfLatestToast());
                main.getSupportFragmentManager().popBackStack();
                idle();
            }
        }
        assertEquals(main.getString(R.string.attribute_data_updated), ShadowToast.getTextOfLatestToast());
        RecyclerView list = view(shown(), R.id.attribute);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000); // every row laid out
        java.util.ArrayList<android.view.View> glaze = new java.util.ArrayList<>();
        list.findViewsWithText(glaze, "Glaze", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, glaze.size());
        assertEquals(before + 3, count(list)); // the new group's heading, Rim and Glaze
        for (String[] p : new String[][]{{"Plate", "PL-2", "Celadon"}, {"Tea Cup", "CUP-1", "Matte"}}) {
            Fragment product = productForm("Kitchen", p[0], p[1], "9");
            attribute(product, "Glaze", p[2]);
            attribute(product, "Rim", "Gold");
            tap(product, R.id.add_product_name);
        }
        list = view(fromDashboard(main.getString(R.string.product_attribute_list)), R.id.attribute);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        glaze.clear();
        list.findViewsWithText(glaze, "Glaze", android.view.View.FIND_VIEWS_WITH_TEXT);
        int glazeRow = list.findContainingViewHolder(glaze.get(0)).getAdapterPosition();
        assertEquals("the new group's heading shows only its name", "[Finish]", shownTexts(shownRow(list, glazeRow - 2))); // heading, Rim, Glaze
        tap(shownRow(list, glazeRow).findViewById(R.id.delete_attribute)); // the list scrolled down to it
        confirm();
        list = view(shown(), R.id.attribute);
        java.util.ArrayList<android.view.View> rim = new java.util.ArrayList<>();
        list.findViewsWithText(rim, "Rim", android.view.View.FIND_VIEWS_WITH_TEXT);
        tap(shownRow(list, list.findContainingViewHolder(rim.get(0)).getAdapterPosition()).findViewById(R.id.edit_attribute));
        tap(view(shown(), R.id.delete_attribute));
        confirm();
        list = view(shown(), R.id.attribute);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        glaze.clear();
        list.findViewsWithText(glaze, "Glaze", android.view.View.FIND_VIEWS_WITH_TEXT);
        list.findViewsWithText(glaze, "Rim", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, glaze.size());
        RecyclerView products = view(fromDashboard(main.getString(R.string.ProductList)), R.id.product_name_list);
        tap(shownRow(products, 1).findViewById(R.id.ll_product_list_main)); // heading, Plate, Tea Cup
        view(shown(), R.id.attribute_detail).findViewsWithText(glaze, "Celadon", android.view.View.FIND_VIEWS_WITH_TEXT);
        view(shown(), R.id.attribute_detail).findViewsWithText(glaze, "Gold", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, glaze.size()); // the deleted attributes' values went with them
    }

    /** P12: an attribute whose sort order is typed as a word is not saved, and the form says the save failed. */
    @Test
    public void attributeSortOrderInWordsReportsFailure() {
        fromDashboard(main.getString(R.string.product_attribute_list));
        Fragment form = menu(R.id.add_payment);
        ((android.widget.Spinner) view(form, R.id.spinner_group)).setSelection(1); // add new group
        idle();
        type(form, R.id.group, "Finish");
        type(form, R.id.attribute_name, "Rim");
        type(form, R.id.sort_order, "first");
        tap(form, R.id.add_new_attribute);
        assertEquals(main.getString(R.string.failed_msg), ShadowToast.getTextOfLatestToast());
    }

    /** With a category named "Default" among others, a long press offers a box on every row but Default's, and the
     *  ticked category is the one deleted. */
    @Test
    public void selectCategoriesBesideDefault() {
        fromDashboard(main.getString(R.string.category));
        for (String name : new String[]{"Tools", "Default", "Garden"}) {
            menu(R.id.add_payment);
            android.app.Dialog add = dialogWith(R.id.et_category);
            ((android.widget.EditText) add.findViewById(R.id.et_category)).setText(name);
            tap(add.findViewById(R.id.submit_tax));
        }
        RecyclerView list = view(shown(), R.id.category_name_list);
        assertEquals("Default, Garden, Tools", texts(list, R.id.categoryName_adapter));
        longPress(shownRow(list, 1).findViewById(R.id.rl_category_layout));
        assertEquals("no box on Default, a box on Garden and Tools", "false true true",
                shownRow(list, 0).findViewById(R.id.checkbox_delete_category).isShown() + " "
                + shownRow(list, 1).findViewById(R.id.checkbox_delete_category).isShown() + " "
                + shownRow(list, 2).findViewById(R.id.checkbox_delete_category).isShown());
        tap(shownRow(list, 1).findViewById(R.id.checkbox_delete_category));
        tap(shown(), R.id.deleteImage_category);
        tap(dialogWith(R.id.btn_category_delete).findViewById(R.id.btn_category_delete));
        assertEquals("Default, Tools", texts(view(shown(), R.id.category_name_list), R.id.categoryName_adapter));
    }
}
