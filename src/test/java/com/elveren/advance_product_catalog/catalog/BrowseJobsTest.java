/*
 * Robolectric tests that drive the catalog screens the way a user would: building a catalog
 * through the product form, browsing categories, filtering by rate, flipping the product cards,
 * sharing from a card, and starting a selection with a long press. They chain helpers inherited
 * from CatalogTest, such as tap, shown, view and idle, so each step acts on the screen the
 * previous step left showing. The card tests measure and lay out the ViewPager at a fixed
 * 1080×1920 so that page() can find the visible page by comparing its left edge with the pager's
 * scroll offset.
 */
package com.elveren.advance_product_catalog.catalog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;

/** The catalog: categories, a category's products, product cards. */
public class BrowseJobsTest extends CatalogTest {

    /** Texts of a view in each row of a list, joined. */
    private static String texts(RecyclerView list, int id) {
        // Joins the rows with ", " and no separator before the first, so two rows give "Tea Cup,
        // Plate" and an empty list gives "".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count(list); i++) b.append(i == 0 ? "" : ", ").append(rowText(list, i, id));
        return b.toString();
    }

    /**
     * Takes products as flat groups of four strings: category, name, code, rate. The length must
     * be a multiple of four, or products[i + 3] throws on the last group.
     */
    private void catalogOf(String... products) throws Exception {
        for (int i = 0; i < products.length; i += 4) {
            Fragment form = productForm(products[i], products[i + 1], products[i + 2], products[i + 3]);
            // The picked file is named after the code, for example "PL-2.jpg" for Plate.
            pickImage(form, products[i + 2] + ".jpg");
            tap(form, R.id.add_product_name);
        }
    }

    /** P1 + P2: the catalog counts each category's products; a category lists only its own, a long press selects them, a rate filter narrows them. */
    @Test
    public void catalogByCategoryWithFilter() throws Exception {
        // Builds Kitchen with two products, Plate at 9 and Tea Cup at 20, and Garden with Spade at
        // 25, so the expected counts are 2, 1 and 3 in all.
        catalogOf("Kitchen", "Plate", "PL-2", "9", "Kitchen", "Tea Cup", "CUP-1", "20", "Garden", "Spade", "SP-1", "25");
        RecyclerView categories = view(fromDashboard(main.getString(R.string.catalog)), R.id.rv_category_list);
        assertEquals("All Product (3), Garden (1), Kitchen (2)", texts(categories, R.id.tv_image));
        // Row 0 is All Product, so row 1 is Garden; the test opens it, checks it shows only Spade,
        // then goes back.
        tap(shownRow(categories, 1).findViewById(R.id.categoryImage)); // Garden, by mistake: back
        assertEquals("Spade", texts(view(shown(), R.id.rv_list_grid), R.id.tv_image));
        main.onBackPressed();
        // Lets the back navigation settle before the category list is fetched again from the
        // screen now shown.
        idle();
        // Row 2 is Kitchen, after All Product and Garden.
        tap(shownRow(view(shown(), R.id.rv_category_list), 2).findViewById(R.id.categoryImage));
        Fragment kitchen = shown();
        RecyclerView products = view(kitchen, R.id.rv_list_grid);
        assertEquals("Tea Cup, Plate", texts(products, R.id.tv_image));
        tap(kitchen, R.id.btn_grid); // as a list
        // Joins the three isShown results into one string so a failure reports all three at once.
        assertEquals("no box before the long press", "false false false", shownRow(products, 0).findViewById(R.id.checkbox_category).isShown()
                + " " + shownRow(products, 1).findViewById(R.id.checkbox_category).isShown() + " " + view(kitchen, R.id.checkbox_selectAll_category).isShown());
        // Long-presses row 1, Plate; the next line checks that row 0 gets its checkbox too.
        longPress(shownRow(products, 1).findViewById(R.id.cv_detail));
        assertTrue(view(kitchen, R.id.ll_select_all_checkbox).isShown() && view(kitchen, R.id.checkbox_selectAll_category).isShown());
        assertTrue(shownRow(products, 0).findViewById(R.id.checkbox_category).isShown());
        tap(shownRow(products, 1).findViewById(R.id.checkbox_category));
        assertTrue(((android.widget.CheckBox) shownRow(products, 1).findViewById(R.id.checkbox_category)).isChecked());
        tap(kitchen, R.id.ll_filterBy);
        Fragment filter = shown();
        tap(filter, R.id.tv_default_rate);
        // Limits the rate to 15 to 30, which keeps Tea Cup (20) and drops Plate (9).
        type(filter, R.id.et_min_default_rate, "15");
        type(filter, R.id.et_max_default_rate, "30");
        tap(filter, R.id.btn_apply);
        assertEquals("Tea Cup", texts(view(shown(), R.id.rv_list_grid), R.id.tv_image));
    }

    /** P2: a lone "." as the filter's highest rate is refused with the rate message (Apply crashed the app). */
    @Test
    public void filterRefusesLoneDecimalPoint() {
        addProduct("Kitchen", "Plate", "PL-2", "9");
        // With a single category, row 1 is Kitchen, just after All Product.
        tap(shownRow(view(fromDashboard(main.getString(R.string.catalog)), R.id.rv_category_list), 1).findViewById(R.id.categoryImage));
        tap(shown(), R.id.ll_filterBy);
        Fragment filter = shown();
        tap(filter, R.id.tv_default_rate);
        // Leaves the minimum empty and types only "." as the maximum.
        type(filter, R.id.et_max_default_rate, ".");
        tap(filter, R.id.btn_apply);
        assertEquals(main.getString(R.string.valid_default_rate), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Opens the Kitchen category's product cards at the tapped product. */
    private androidx.viewpager.widget.ViewPager cardsFrom(int product) {
        RecyclerView categories = view(fromDashboard(main.getString(R.string.catalog)), R.id.rv_category_list);
        // Kitchen is the last row whether or not Garden exists, so count − 1 gives index 2 with
        // Garden and 1 without it.
        tap(shownRow(categories, count(categories) - 1).findViewById(R.id.categoryImage)); // All Product, (Garden,) Kitchen
        // The index counts rows in Kitchen's list order, where Tea Cup comes before Plate, so 0
        // opens Tea Cup and 1 opens Plate.
        tap(shownRow(view(shown(), R.id.rv_list_grid), product).findViewById(R.id.cv_detail));
        androidx.viewpager.widget.ViewPager cards = view(shown(), R.id.vp_prod_detail);
        // Without a measure and layout pass the pages have no positions, and page() could not tell
        // which one is shown.
        cards.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 1920);
        return cards;
    }

    /** The card page shown for the pager's current product. */
    private static android.view.View page(androidx.viewpager.widget.ViewPager cards) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            android.view.View page = cards.getChildAt(i);
            // The shown page is the child whose left edge sits at the current horizontal scroll
            // offset of the pager.
            if (page.getLeft() - cards.getScrollX() == 0) return page;
        }
        throw new AssertionError("no page shown");
    }

    /** P3: a product's card opens at that product and flips to the next; hiding the price keeps the category's cards; "view more" opens the detail. */
    @Test
    public void productCardsFlipAndViewMore() throws Exception {
        catalogOf("Kitchen", "Plate", "PL-2", "9", "Kitchen", "Tea Cup", "CUP-1", "20", "Garden", "Spade", "SP-1", "25");
        androidx.viewpager.widget.ViewPager cards = cardsFrom(0);
        // Two cards only: Kitchen's products, without Garden's Spade.
        assertEquals(2, cards.getAdapter().getCount());
        assertEquals("Tea Cup", ((android.widget.TextView) page(cards).findViewById(R.id.tv_name_value)).getText().toString());
        // Jumps to item 1 without animation; the idle and the new layout pass then place that page
        // so page() can find it.
        cards.setCurrentItem(1, false);
        idle();
        cards.layout(0, 0, 1080, 1920);
        assertEquals("Plate", ((android.widget.TextView) page(cards).findViewById(R.id.tv_name_value)).getText().toString());
        menu(R.id.setting);
        android.app.Dialog fields = dialogWith(R.id.switch_price);
        ((android.widget.CompoundButton) fields.findViewById(R.id.switch_price)).setChecked(false);
        tap(fields.findViewById(R.id.catalog_btn_done));
        // Fetches the pager again from the screen shown after Done rather than reusing the earlier
        // reference.
        cards = view(shown(), R.id.vp_prod_detail);
        cards.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        cards.setCurrentItem(1, false);
        cards.layout(0, 0, 1080, 1920);
        assertEquals(2, cards.getAdapter().getCount());
        assertEquals(android.view.View.GONE, page(cards).findViewById(R.id.ll_price_layout).getVisibility());
        tap(page(cards).findViewById(R.id.btn_View_more_Detail));
        // Joins the name and price shown on the detail screen; the rate 9 appears as "₹9.00".
        assertEquals("Plate|\u20b99.00", shown(shown(), R.id.tv_Name) + "|" + shown(shown(), R.id.tv_price));
    }

    /** P4: a card's share, "image with text", mails the product's text with its picture. */
    @Test
    public void shareProductFromCard() throws Exception {
        catalogOf("Kitchen", "Plate", "PL-2", "9", "Kitchen", "Tea Cup", "CUP-1", "20");
        // cardsFrom(1) opens Plate, the second product in Kitchen's list order.
        tap(page(cardsFrom(1)).findViewById(R.id.share_product_by_category));
        tap(dialogWith(R.id.share_as_excel).findViewById(R.id.share_as_excel));
        android.content.Intent share = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Passes the whole text as the assertion message, so a failure shows what was actually
        // sent.
        assertTrue(share.getStringExtra(android.content.Intent.EXTRA_TEXT), share.getStringExtra(android.content.Intent.EXTRA_TEXT).contains(": Plate\n" + main.getString(R.string.code) + ": PL-2\n"));
        java.util.ArrayList<android.net.Uri> files = share.getParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        assertArrayEquals(new byte[]{1, 2, 3}, shared(files.get(0))); // the picture picked for Plate
    }

    /** P4: a card's share, "image", of a product whose picture is an image URL (served here, slowly: the card's own
     *  load is still on its way when the user shares) sends that picture, not the placeholder. */
    @Test
    public void shareImageUrlProductFromCard() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 20×10 PNG, so a width of 20 when read back proves this picture was shared.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 10, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // While slow is true, each request waits on the latch; requests that arrive after slow is
        // cleared are answered at once.
        java.util.concurrent.atomic.AtomicBoolean slow = new java.util.concurrent.atomic.AtomicBoolean(true);
        java.util.concurrent.CountDownLatch end = new java.util.concurrent.CountDownLatch(1);
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cup.png", x -> {
            try { if (slow.get()) end.await(); } catch (InterruptedException e) { }
            x.sendResponseHeaders(200, png.size()); x.getResponseBody().write(png.toByteArray()); x.close();
        });
        // A cached pool gives each request its own thread, so the card's held request cannot block
        // the share's request.
        java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.start();
        try {
            Fragment form = productForm("Kitchen", "Tea Cup", "CUP-1", "20");
            attribute(form, "Image URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/cup.png");
            tap(form, R.id.add_product_name);
            tap(page(cardsFrom(0)).findViewById(R.id.share_product_by_category));
            // Cleared after the card has opened, so its own load stays held while the share's
            // fetch is answered.
            slow.set(false);
            tap(dialogWith(R.id.share_as_text).findViewById(R.id.share_as_text)); // relabelled "share image"
            // The started activity's intent carries the actual share intent in EXTRA_INTENT, so
            // the files are read from that inner intent.
            android.content.Intent share = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
            java.util.ArrayList<android.net.Uri> files = share.getParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM);
            assertEquals(1, files.size());
            assertEquals(20, javax.imageio.ImageIO.read(new java.io.File(files.get(0).getPath())).getWidth());
        } finally {
            // Releases any held handler before stopping the server, so its pool thread can finish.
            end.countDown();
            server.stop(0);
            pool.shutdown();
        }
    }

    /** A finger's long press on a product card starts the selection and stays on the category's list, the card not opened. */
    @Test
    public void longPressOnCardStaysToSelect() throws Exception {
        catalogOf("Kitchen", "Plate", "PL-2", "9", "Kitchen", "Tea Cup", "CUP-1", "20");
        RecyclerView categories = view(fromDashboard(main.getString(R.string.catalog)), R.id.rv_category_list);
        // Row 1 is Kitchen here, since no Garden products exist.
        tap(shownRow(categories, 1).findViewById(R.id.categoryImage)); // All Product, Kitchen
        Fragment kitchen = shown();
        android.view.View card = shownRow(view(kitchen, R.id.rv_list_grid), 0).findViewById(R.id.cv_detail);
        assertTrue(card.isShown());
        long down = android.os.SystemClock.uptimeMillis();
        // Sends a raw finger-down at the card's centre instead of calling performLongClick, so the
        // real touch handling runs.
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, card.getWidth() / 2f, card.getHeight() / 2f, 0));
        // Advances the main looper 200 ms past the long-press timeout, so the long-press callback
        // fires before the finger lifts.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(android.view.ViewConfiguration.getLongPressTimeout() + 200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The finger-up keeps the original down time and position, so the down and up form a
        // single gesture on the card.
        card.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, card.getWidth() / 2f, card.getHeight() / 2f, 0));
        idle();
        // Compares identity: the same Kitchen fragment must still be shown, which means no card
        // detail screen replaced it.
        assertTrue("still the Kitchen list", kitchen == shown());
        assertTrue(view(kitchen, R.id.ll_select_all_checkbox).isShown());
    }
}
