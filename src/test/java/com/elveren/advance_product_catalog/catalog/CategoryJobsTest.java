package com.elveren.advance_product_catalog.catalog;

import static org.junit.Assert.assertEquals;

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

    /** P16: a category is added from the toolbar (after an empty try) and listed; a category's products move to another, then it is deleted. */
    @Test
    public void addMoveAndDeleteCategories() {
        addProduct("Kitchen", "Plate", "PL-2", "9");
        addProduct("Kitchen", "Tea Cup", "CUP-1", "20");
        fromDashboard(main.getString(R.string.category));
        menu(R.id.add_payment);
        dialogWith(R.id.et_category).findViewById(R.id.submit_tax).performClick();
        idle();
        menu(R.id.add_payment);
        android.app.Dialog add = dialogWith(R.id.et_category);
        ((android.widget.EditText) add.findViewById(R.id.et_category)).setText("Garden");
        add.findViewById(R.id.submit_tax).performClick();
        idle();
        RecyclerView list = view(shown(), R.id.category_name_list);
        assertEquals("Garden, Kitchen", texts(list, R.id.categoryName_adapter));
        row(list, 1).findViewById(R.id.delete_category_name).performClick();
        idle();
        android.app.Dialog kitchen = dialogWith(R.id.btn_move_category);
        pick(kitchen.findViewById(R.id.CategorySpinner), "Garden");
        kitchen.findViewById(R.id.btn_move_category).performClick();
        idle();
        list = view(shown(), R.id.category_name_list);
        assertEquals("Garden", texts(list, R.id.categoryName_adapter));
        assertEquals("Garden", productListHeadings());
        fromDashboard(main.getString(R.string.category));
        row(view(shown(), R.id.category_name_list), 0).findViewById(R.id.delete_category_name).performClick();
        idle();
        dialogWith(R.id.btn_category_delete).findViewById(R.id.btn_category_delete).performClick();
        idle();
        assertEquals(0, count(view(shown(), R.id.category_name_list)));
        assertEquals("", productListHeadings());
    }

    /** P17: renaming a category through its edit icon (a blank name is refused) shows the new name in the list and on its products. */
    @Test
    public void renameCategory() {
        addProduct("Kitchen", "Plate", "PL-2", "9");
        addProduct("Garden", "Spade", "SP-1", "25");
        RecyclerView list = view(fromDashboard(main.getString(R.string.category)), R.id.category_name_list);
        row(list, 1).findViewById(R.id.edit_category_name).performClick();
        idle();
        Fragment edit = main.getSupportFragmentManager().findFragmentByTag("category_edit");
        type(edit, R.id.edit_Category, "");
        tap(edit, R.id.btn_submit_category);
        assertEquals(main.getString(R.string.empty_category), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.edit_Category, "Cookware");
        tap(edit, R.id.btn_submit_category);
        assertEquals("Cookware, Garden", texts(view(shown(), R.id.category_name_list), R.id.categoryName_adapter));
        assertEquals("Cookware, Garden", productListHeadings());
    }
}
