package com.elveren.advance_product_catalog.catalog;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;

/** The catalog: categories, a category's products, product cards. */
public class BrowseJobsTest extends CatalogTest {

    /** Texts of a view in each row of a list, joined. */
    private static String texts(RecyclerView list, int id) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count(list); i++) b.append(i == 0 ? "" : ", ").append(rowText(list, i, id));
        return b.toString();
    }

    private void catalogOf(String... products) throws Exception {
        for (int i = 0; i < products.length; i += 4) {
            Fragment form = productForm(products[i], products[i + 1], products[i + 2], products[i + 3]);
            pickImage(form, products[i + 2] + ".jpg");
            tap(form, R.id.add_product_name);
        }
    }

    /** P1 + P2: the catalog counts each category's products; a category lists only its own, also under a rate filter. */
    @Test
    public void catalogByCategoryWithFilter() throws Exception {
        catalogOf("Kitchen", "Plate", "PL-2", "9", "Kitchen", "Tea Cup", "CUP-1", "20", "Garden", "Spade", "SP-1", "25");
        RecyclerView categories = view(fromDashboard(main.getString(R.string.catalog)), R.id.rv_category_list);
        assertEquals("All Product (3), Garden (1), Kitchen (2)", texts(categories, R.id.tv_image));
        row(categories, 2).findViewById(R.id.categoryImage).performClick();
        idle();
        Fragment kitchen = shown();
        assertEquals("Tea Cup, Plate", texts(view(kitchen, R.id.rv_list_grid), R.id.tv_image));
        tap(kitchen, R.id.ll_filterBy);
        Fragment filter = shown();
        tap(filter, R.id.tv_default_rate);
        type(filter, R.id.et_min_default_rate, "15");
        type(filter, R.id.et_max_default_rate, "30");
        tap(filter, R.id.btn_apply);
        assertEquals("Tea Cup", texts(view(shown(), R.id.rv_list_grid), R.id.tv_image));
    }
}
