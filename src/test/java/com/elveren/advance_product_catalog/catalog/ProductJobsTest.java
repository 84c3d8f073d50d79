/*
 * Drives the product screens as a user would. Products are built through the inherited addProduct
 * and productForm steps, then the tests open the list, detail, filter and tier screens from
 * dashboard tiles and assert on the texts, visibilities and toasts those screens show. List
 * positions follow the layout the assertions check: each category's heading row comes first, then
 * that category's products, so with Kitchen holding Plate and Tea Cup the rows are heading, Plate,
 * Tea Cup. The helpers swipe, names and search are shared by these tests. The parent's after-hook
 * clears the list screens' static sort and filter state, so a sort or filter applied in one test
 * does not carry into the next.
 */
package com.elveren.advance_product_catalog.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;

/** Products: add, list, detail, edit, delete, search, sort and filter, as a user does them. */
public class ProductJobsTest extends CatalogTest {

    /** P5 + P8: the add form shows only its save buttons; every field typed in the form shows on the product's detail screen; a missing code is asked for first. */
    @Test
    public void addedProductShowsEveryField() {
        // Plate is added first so that Kitchen already exists, and the second form picks Kitchen
        // from the spinner instead of going through the new-category entry.
        addProduct("Kitchen", "Plate", "PL-2", "9");
        // The code is left empty so that the first save is refused on the code field, before any
        // other check.
        Fragment form = productForm("Kitchen", "Tea Cup", "", "20");
        // showing writes one digit per id in the order given, so "11000" means only the first two
        // of the five buttons are shown.
        assertEquals("save and save-and-view show, update, delete and update-and-view don't", "11000", showing(form, R.id.add_product_name, R.id.btn_view_detail_save,
                R.id.update_product_name, R.id.delete_product_name, R.id.btn_view_detail_update));
        type(form, R.id.special_price, "18");
        type(form, R.id.cost_price, "12");
        type(form, R.id.sort_order, "3");
        type(form, R.id.product_other_uom, "Box");
        type(form, R.id.volume_product, "0.5");
        pick(view(form, R.id.spinner_UOM), "Gram");
        tap(form, R.id.add_product_name);
        // After the refused save the same form stays in place, so its typed values are kept and
        // only the code needs typing.
        assertEquals(main.getString(R.string.empty_product_code), ((com.google.android.material.textfield.TextInputLayout) view(form, R.id.input_product_code)).getError().toString());
        type(form, R.id.product_Code, "CUP-1");
        tap(form, R.id.add_product_name);
        RecyclerView list = view(tapTile(main.getString(R.string.ProductList)), R.id.product_name_list);
        tap(shownRow(list, 2).findViewById(R.id.ll_product_list_main)); // heading, Plate, Tea Cup
        Fragment detail = shown();
        // Rates appear with the currency sign and two decimals (20 becomes 20.00), while the other
        // unit, sort order and volume appear as typed.
        assertEquals("Tea Cup|CUP-1|Kitchen|\u20b920.00|\u20b918.00|Gram|Box|3|0.5", String.join("|", shown(detail, R.id.tv_Name), shown(detail, R.id.tv_code),
                shown(detail, R.id.tv_Category), shown(detail, R.id.tv_price), shown(detail, R.id.tv_special_price), shown(detail, R.id.tv_unit),
                shown(detail, R.id.tv_other_unit), shown(detail, R.id.tv_sort_order), shown(detail, R.id.tv_net_volume)));
    }

    /** Swipes a list row sideways as a finger does. */
    private static void swipe(RecyclerView list, int pos, boolean right) {
        // The row's top is relative to the RecyclerView, so y is the row's vertical middle in the
        // list's own coordinates, where the touch events are dispatched.
        android.view.View r = row(list, pos);
        float y = r.getTop() + r.getHeight() / 2f, x = right ? 100 : 980;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 80 px, 10 ms apart, carry a right swipe from 100 to 900 (a left swipe from
        // 980 to 180). The lift at 120 ms ends at that same point.
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x + (right ? 80 : -80) * i, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x + (right ? 800 : -800), y, 0));
        // Moving the clock on two seconds lets the swipe's settle animation finish and the screen
        // it opens get shown.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** P6: a swipe right opens the product in the form, with its update buttons alone; the changed rate shows in the list, the other unit stays; the detail's delete removes it. */
    @Test
    public void editAndDeleteProduct() {
        addProduct("Kitchen", "Plate", "PL-2", "9");
        Fragment added = productForm("Kitchen", "Tea Cup", "CUP-1", "20");
        type(added, R.id.product_other_uom, "Box");
        tap(added, R.id.add_product_name);
        RecyclerView list = view(tapTile(main.getString(R.string.ProductList)), R.id.product_name_list);
        // Index 2 is Tea Cup, below the heading and Plate.
        swipe(list, 2, true);
        Fragment form = shown();
        assertEquals("Tea Cup", shown(form, R.id.shortName));
        // Opened for editing, the form shows only update, delete and update-and-view, the reverse
        // of the add form's "11000".
        assertEquals("00111", showing(form, R.id.add_product_name, R.id.btn_view_detail_save, R.id.update_product_name, R.id.delete_product_name, R.id.btn_view_detail_update));
        type(form, R.id.rate_default, "22");
        tap(form, R.id.update_product_name);
        list = view(shown(), R.id.product_name_list);
        // The new rate of 22 shows in the row as 22.00.
        assertEquals("Tea Cup 22.00", rowText(list, 2, R.id.screen_name) + " " + rowText(list, 2, R.id.default_rate_product_value));
        tap(shownRow(list, 2).findViewById(R.id.ll_product_list_main));
        // The other unit was not touched in the edit, so Box has to survive the update.
        assertEquals("Box", shown(shown(), R.id.tv_other_unit));
        tap(shown(), R.id.btn_delete);
        confirm();
        assertEquals("[Kitchen] Plate", names(view(shown(), R.id.product_name_list)));
    }

    /**
     * Heading rows have no screen_name view, so they are told apart by it and shown as their
     * category name in brackets. Each entry is followed by a space, and trim removes the last one,
     * giving for example "[Kitchen] Plate".
     */
    private static String names(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            android.view.View r = row(list, i);
            android.widget.TextView name = r.findViewById(R.id.screen_name);
            b.append(name != null ? name.getText() : "[" + ((android.widget.TextView) r.findViewById(R.id.product_category_name)).getText() + "]").append(' ');
        }
        return b.toString().trim();
    }

    /**
     * setQuery with false only changes the text, which starts the list's filtering without a
     * submit. rows is the count to wait for. Polling stops after about two seconds even if the
     * count is never reached, so a wrong count fails in the caller's assertion, not here.
     */
    private static void search(Fragment screen, String text, int rows) throws InterruptedException {
        RecyclerView list = view(screen, R.id.product_name_list);
        ((androidx.appcompat.widget.SearchView) view(screen, R.id.search_product)).setQuery(text, false);
        for (int wait = 0; wait < 100 && count(list) != rows; wait++) { // the search filters on a worker thread
            Thread.sleep(20);
            idle();
        }
        // A last pause and idle lets any adapter update still posted after the count matched reach
        // the list.
        Thread.sleep(50);
        idle();
    }

    /** P7: the header counts the products; a heading row shows its name alone; search narrows the list; after a sort, bulk-deleted products leave it; a rate filter (after a reversed range) keeps those in range. */
    @Test
    public void listSearchSortDeleteFilter() throws Exception {
        addProduct("Kitchen", "Plate", "PL-2", "9");
        addProduct("Kitchen", "Tea Cup", "CUP-1", "20");
        addProduct("Garden", "Spade", "SP-1", "35");
        Fragment screen = tapTile(main.getString(R.string.ProductList));
        // The header counts the products only, three here, not the heading rows.
        assertEquals("(3)", ((android.widget.TextView) view(screen, R.id.header_product).findViewById(R.id.tv_prod_no)).getText().toString());
        RecyclerView list = view(screen, R.id.product_name_list);
        search(screen, "cup", 1);
        assertEquals("Tea Cup", names(list));
        // Clearing the query brings back all five rows: two headings and three products.
        search(screen, "", 5);
        tap(screen, R.id.ll_sortBy);
        tap(dialogWith(R.id.tv_price_high_low).findViewById(R.id.tv_price_high_low));
        // Sorted by price from high to low, Spade (35) comes first under its Garden heading, then
        // Tea Cup (20) and Plate (9) under Kitchen.
        assertEquals("[Garden] Spade [Kitchen] Tea Cup Plate", names(list));
        assertEquals("a heading row shows only its name", "[Garden]", shownTexts(shownRow(list, 0)));
        // Row 1 is Spade. The long press starts selection, which makes its delete box tappable.
        longPress(shownRow(list, 1).findViewById(R.id.ll_product_list_main));
        tap(shownRow(list, 1).findViewById(R.id.checkbox_delete));
        tap(screen, R.id.deleteImage);
        confirm();
        assertEquals("[Kitchen] Plate Tea Cup", names(view(shown(), R.id.product_name_list)));
        tap(shown(), R.id.ll_filterBy);
        Fragment filter = shown();
        // The rate entry is tapped before its minimum and maximum fields are typed.
        tap(filter, R.id.tv_default_rate);
        type(filter, R.id.et_min_default_rate, "30");
        // A minimum of 30 above a maximum of 15 is refused with a toast, and the filter screen
        // stays open, so the same fields are typed again.
        type(filter, R.id.et_max_default_rate, "15");
        tap(filter, R.id.btn_apply);
        assertEquals(main.getString(R.string.valid_default_rate), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(filter, R.id.et_min_default_rate, "15");
        type(filter, R.id.et_max_default_rate, "30");
        tap(filter, R.id.btn_apply);
        // The range 15 to 30 keeps Tea Cup at 20 and drops Plate at 9; Spade was already deleted.
        assertEquals("[Kitchen] Tea Cup", names(view(shown(), R.id.product_name_list)));
    }

    /** P11: a new customer group is made in the tier dialog; a tier price above the rate is refused; the accepted one shows on the detail with the share saved. */
    @Test
    public void tierPriceShowsOnDetail() {
        addProduct("Kitchen", "Plate", "PL-2", "9");
        Fragment form = productForm("Kitchen", "Tea Cup", "CUP-1", "20");
        tap(form, R.id.btn_customer_grp_price);
        Fragment tiers = main.getSupportFragmentManager().findFragmentByTag("Customer Grp Price Fragment");
        ((Spinner) view(tiers, R.id.customer_group_spinner)).setSelection(1); // Add New Group
        idle();
        android.app.Dialog group = dialogWith(R.id.et_customer_group);
        ((android.widget.EditText) group.findViewById(R.id.et_customer_group)).setText("Retailer");
        tap(group.findViewById(R.id.submit_customer_grp));
        Spinner groups = view(tiers, R.id.customer_group_spinner);
        // The new group is looked up by its label, not by a fixed position, so where the spinner
        // puts it does not matter.
        for (int i = 0; i < groups.getCount(); i++)
            if ("Retailer".equals(((app.order.shipping.CountedItem) groups.getItemAtPosition(i)).getLabel())) groups.setSelection(i);
        idle();
        type(tiers, R.id.et_tier_qty, "5");
        // A tier price of 24, above the product's rate of 20, is refused.
        type(tiers, R.id.et_tier_price, "24");
        tap(tiers, R.id.btn_add_tier_price);
        assertEquals(main.getString(R.string.tier_price_greater), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(tiers, R.id.et_tier_price, "18");
        tap(tiers, R.id.btn_add_tier_price);
        // The tier dialog is closed before the product is saved, so the tier is saved with the
        // product.
        tap(tiers, R.id.btn_ok_tier);
        tap(form, R.id.add_product_name);
        RecyclerView list = view(fromDashboard(main.getString(R.string.ProductList)), R.id.product_name_list);
        tap(shownRow(list, 2).findViewById(R.id.ll_product_list_main));
        android.view.View tier = row(view(shown(), R.id.rv_tier_price_group), 0);
        StringBuilder shownTier = new StringBuilder();
        // The group name and the six tier text views are read in order and joined with spaces.
        for (int id : new int[]{R.id.tv_cust_group_name, R.id.tv_tier_1, R.id.tv_tier_2, R.id.tv_tier_3, R.id.tv_tier_4, R.id.tv_tier_5, R.id.tv_tier_6})
            shownTier.append(((android.widget.TextView) tier.findViewById(id)).getText()).append(' ');
        // The share is derived from the rate: (20 - 18) / 20 gives 10.00%.
        assertEquals("Retailer Buy 5 @ \u20b918.00 Each and save 10.00%", shownTier.toString().trim());
    }

    /** P11: with Add New Group picked and its group dialog closed unused, a tier price is refused for want of a group, not listed under that entry. */
    @Test
    public void tierPriceNeedsARealGroup() {
        Fragment form = productForm("Kitchen", "Tea Cup", "CUP-1", "20");
        tap(form, R.id.btn_customer_grp_price);
        Fragment tiers = main.getSupportFragmentManager().findFragmentByTag("Customer Grp Price Fragment");
        ((Spinner) view(tiers, R.id.customer_group_spinner)).setSelection(1); // Add New Group
        idle();
        // Closing the group dialog without a name leaves the spinner on its Add New Group entry.
        tap(dialogWith(R.id.et_customer_group).findViewById(R.id.close_customer_grp));
        type(tiers, R.id.et_tier_qty, "5");
        type(tiers, R.id.et_tier_price, "18");
        tap(tiers, R.id.btn_add_tier_price);
        assertEquals(main.getString(R.string.empty_customer_group), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The refused tier adds no row to the tier list.
        assertEquals(0, count(view(tiers, R.id.rv_tier_price)));
    }

    /** P5 + P8: an attribute typed in the form shows on the detail; of two pictures, the second's thumbnail shows it; the detail's field choice hides the sort order and keeps the code. */
    @Test
    public void attributeShowsAndDetailFieldsChosen() throws Exception {
        addProduct("Kitchen", "Plate", "PL-2", "9");
        Fragment form = productForm("Kitchen", "Tea Cup", "CUP-1", "20");
        // attribute opens the attribute rows first if the form shows none.
        attribute(form, "Manufacturer", "Acme Pottery");
        // pickImage writes a small file and hands it back as the gallery's result, which gives the
        // product its first picture.
        pickImage(form, "cup.jpg");
        attribute(form, "Image URL", "http://127.0.0.1:9/cup2.jpg");
        tap(form, R.id.add_product_name);
        RecyclerView list = view(fromDashboard(main.getString(R.string.ProductList)), R.id.product_name_list);
        tap(shownRow(list, 2).findViewById(R.id.ll_product_list_main));
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        view(shown(), R.id.attribute_detail).findViewsWithText(found, "Acme Pottery", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        RecyclerView thumbs = view(shown(), R.id.rv_product_image_thumbnail);
        // Scrolling the thumbnail strip into the window makes the global visible rectangles below
        // describe what the window really shows.
        thumbs.requestRectangleOnScreen(new android.graphics.Rect(0, 0, thumbs.getWidth(), thumbs.getHeight()), true);
        idle();
        android.graphics.Rect first = new android.graphics.Rect(), second = new android.graphics.Rect();
        RecyclerView.ViewHolder two = thumbs.findViewHolderForAdapterPosition(1);
        android.view.View one = thumbs.findViewHolderForAdapterPosition(0).itemView;
        // Each thumbnail's visible width has to equal its full width, and the first has to end at
        // or before the second begins.
        assertTrue("two thumbnails side by side in the window", two != null && one.getGlobalVisibleRect(first) && first.width() == one.getWidth()
                && two.itemView.getGlobalVisibleRect(second) && second.width() == two.itemView.getWidth() && first.right <= second.left);
        tap(two.itemView.findViewById(R.id.ll_product_image));
        // Tapping the second thumbnail moves the image pager to item 1.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) view(shown(), R.id.vp_prod_image)).getCurrentItem());
        menu(R.id.setting);
        // The settings menu shows the detail's field choice screen, found here by its tag.
        Fragment config = main.getSupportFragmentManager().findFragmentByTag("Product Detail Config");
        ((android.widget.CompoundButton) view(config, R.id.switch_sort_order)).setChecked(false);
        tap(config, R.id.btn_done);
        Fragment detail = shown();
        assertEquals("Tea Cup", shown(detail, R.id.tv_Name));
        // The sort-order switch, turned off, hides that line, while the code line, left on, still
        // shows.
        assertEquals(android.view.View.GONE, view(detail, R.id.llSortOrderLayout).getVisibility());
        assertEquals(android.view.View.VISIBLE, view(detail, R.id.llCodeLayout).getVisibility());
    }

    /** P7: a product row held down with a finger starts the list's selection: the row's box shows, and on lifting the finger the list stays (the detail doesn't open). */
    @Test
    public void longPressStartsSelection() {
        addProduct("Kitchen", "Plate", "PL-2", "9");
        Fragment screen = tapTile(main.getString(R.string.ProductList));
        // Row 1 is Plate; row 0 is the Kitchen heading.
        android.view.View row = shownRow(view(screen, R.id.product_name_list), 1).findViewById(R.id.ll_product_list_main);
        float x = row.getWidth() / 2f, y = row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The clock moves past the long-press timeout, plus 300 ms, while the finger is still
        // down, so the row's long-press handling runs before the lift.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 300, java.util.concurrent.TimeUnit.MILLISECONDS);
        t = android.os.SystemClock.uptimeMillis();
        // The lift takes a fresh time because the clock moved on while idling.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
        // The list is still the shown screen, so the lift after the long press did not open the
        // detail.
        assertEquals(screen, shown());
        assertTrue("the row's box shows", shownRow(view(screen, R.id.product_name_list), 1).findViewById(R.id.checkbox_delete).isShown());
    }
}
