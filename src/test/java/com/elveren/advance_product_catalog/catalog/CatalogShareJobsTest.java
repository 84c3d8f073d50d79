package com.elveren.advance_product_catalog.catalog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductNameSearchableSpinner;

import app.language.product.ui.ProductLanguageFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Product images full screen, sharing products, product-name translations, secondary language. */
public class CatalogShareJobsTest extends CatalogTest {

    /** Adds Plate and, with a picture picked from the gallery, Tea Cup; opens Tea Cup's detail from the product list. */
    private Fragment teaCupDetail() throws Exception {
        addProduct("Kitchen", "Plate", "PL-2", "9");
        Fragment form = productForm("Kitchen", "Tea Cup", "CUP-1", "20");
        pickImage(form, "cup.jpg");
        tap(form, R.id.add_product_name);
        RecyclerView list = view(fromDashboard(main.getString(R.string.ProductList)), R.id.product_name_list);
        tap(shownRow(list, 2).findViewById(R.id.ll_product_list_main)); // heading, Plate, Tea Cup
        return shown();
    }

    /** P10: the detail screen's share button sends the product's text and its picture. */
    @Test
    public void shareOneProductFromDetail() throws Exception {
        tap(teaCupDetail(), R.id.btn_Share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains(": Tea Cup\n"));
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        assertArrayEquals(new byte[]{1, 2, 3}, shared(files.get(0)));
    }

    /** P10: a product whose picture is an image URL, shared from its detail when the gallery doesn't take the picture
     *  (as here): the text goes out without a picture, and the app doesn't crash. */
    @Test
    public void shareProductWithImageUrlFromDetail() throws Exception {
        Fragment form = productForm("Kitchen", "Tea Cup", "CUP-1", "20");
        attribute(form, "Image URL", "http://127.0.0.1:9/cup2.jpg");
        tap(form, R.id.add_product_name);
        RecyclerView list = view(fromDashboard(main.getString(R.string.ProductList)), R.id.product_name_list);
        tap(shownRow(list, 1).findViewById(R.id.ll_product_list_main));
        tap(shown(), R.id.btn_Share);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains(": Tea Cup\n"));
        assertEquals(0, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /** P10: a product whose picture is an image URL (served here, slowly: the detail's own load is still on its way
     *  when the user shares) goes out from its detail with that picture, not the placeholder. */
    @Test
    public void shareImageUrlProductFromDetail() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream(), gallery = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(20, 10, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        java.util.concurrent.atomic.AtomicBoolean slow = new java.util.concurrent.atomic.AtomicBoolean(true);
        java.util.concurrent.CountDownLatch end = new java.util.concurrent.CountDownLatch(1);
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cup.png", x -> {
            try { if (slow.get()) end.await(); } catch (InterruptedException e) { }
            x.sendResponseHeaders(200, png.size()); x.getResponseBody().write(png.toByteArray()); x.close();
        });
        java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.start();
        try {
            Fragment form = productForm("Kitchen", "Tea Cup", "CUP-1", "20");
            attribute(form, "Image URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/cup.png");
            tap(form, R.id.add_product_name);
            RecyclerView list = view(fromDashboard(main.getString(R.string.ProductList)), R.id.product_name_list);
            tap(shownRow(list, 1).findViewById(R.id.ll_product_list_main));
            slow.set(false);
            shadowOf(main.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), gallery); // the gallery takes it
            tap(shown(), R.id.btn_Share);
            Intent share = shadowOf(main).getNextStartedActivity();
            assertEquals("[content://media/external/images/media/1]", share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).toString());
            assertEquals(20, javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(gallery.toByteArray())).getWidth());
        } finally {
            end.countDown();
            server.stop(0);
            pool.shutdown();
        }
    }

    /** P9: tapping the detail's picture opens it full screen under the product's name. */
    @Test
    public void productImageFullScreen() throws Exception {
        ViewPager pager = view(teaCupDetail(), R.id.vp_prod_image);
        tap(pager.getChildAt(0).findViewById(R.id.imageView));
        Fragment full = main.getSupportFragmentManager().findFragmentByTag("Product Image");
        assertEquals(1, ((ViewPager) view(full, R.id.vp_zoomed_image)).getAdapter().getCount());
        assertEquals("Tea Cup", main.getSupportActionBar().getTitle().toString());
    }

    /** G12: Purchase › Purchase order, its settings item (shown once there are products), the secondary language row:
     *  the chosen language is saved as the second language. */
    @Test
    public void chooseSecondaryLanguage() {
        addProduct("Kitchen", "Plate", "PL-2", "9");
        tile("Purchase", "Purchase order");
        menu(R.id.ov_setting);
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.secondary_choose));
        Fragment screen = shown();
        ListView languages = view(screen, R.id.language_view);
        languages.performItemClick(null, 8, 8); // Hindi
        tap(screen, R.id.submit_language);
        assertEquals(main.getResources().getStringArray(R.array.locale_array)[8], new app.catalog.database.LanguagePreferences(main).getSecondLanguage());
    }

    /** Picks a product in the translation form's searchable product spinner, as the user does. */
    private static void pickProduct(Fragment form, String name) {
        android.view.View spinner = view(form, R.id.productSpinner);
        long t = android.os.SystemClock.uptimeMillis();
        spinner.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        ListView products = ProductNameSearchableSpinner.searchDialog.getDialog().findViewById(R.id.party_list);
        for (int i = 0; i < products.getAdapter().getCount(); i++) {
            if (name.equals(((app.order.shipping.AccountProfile) products.getAdapter().getItem(i)).getLabel())) {
                products.performItemClick(products.getAdapter().getView(i, null, products), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no product " + name);
    }

    /**
     * Android ends the app in the background and, when the user comes back, a new process restores the screens from
     * their saved state; the screen's class then starts with its static fields as declared (initialised afresh here).
     */
    private void newProcess(final Class<?> screen) throws Exception {
        Bundle state = new Bundle();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);
        final byte[] code = screen.getResourceAsStream(screen.getSimpleName() + ".class").readAllBytes();
        Class<?> fresh = Class.forName(screen.getName(), true, new ClassLoader(screen.getClassLoader()) {
            @Override
            protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals(screen.getName())) return super.loadClass(name, resolve);
                Class<?> c = findLoadedClass(name);
                return c != null ? c : defineClass(name, code, 0, code.length);
            }
        });
        for (Field f : screen.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                Field declared = fresh.getDeclaredField(f.getName());
                f.setAccessible(true);
                declared.setAccessible(true);
                f.set(null, declared.get(null));
            }
        }
        main = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        idle();
    }

    /** P13: a translation added (after forgetting to pick the product) shows on the product's row; its edit changes it;
     *  the list, brought back by a new process, shows both translations and its toolbar search narrows it. */
    @Test
    public void addAndEditProductTranslation() throws Exception {
        addProduct("Kitchen", "Plate", "PL-2", "9");
        addProduct("Kitchen", "Tea Cup", "CUP-1", "20");
        main.getSupportFragmentManager().popBackStack("DashBoard", 0);
        idle();
        openModule(main.getString(R.string.Products));
        tapTile(main.getString(R.string.product_language));
        Fragment form = menu(R.id.add_payment);
        type(form, R.id.product_defined, "Chai Cup");
        tap(form, R.id.add_language_product);
        assertEquals(main.getString(R.string.not_selected_product_name), ShadowToast.getTextOfLatestToast());
        pickProduct(form, "Tea Cup");
        tap(form, R.id.add_language_product);
        RecyclerView list = view(shown(), R.id.language_product_recycler);
        assertEquals("Tea Cup: Chai Cup", rowText(list, 1, R.id.name) + ": " + rowText(list, 1, R.id.defined));
        tap(row(list, 1).findViewById(R.id.detail_language_product));
        form = shown();
        assertEquals("Chai Cup", shown(form, R.id.product_defined));
        type(form, R.id.product_defined, "Chai Mug");
        tap(form, R.id.update_language_product);
        list = view(shown(), R.id.language_product_recycler);
        assertEquals("Plate: , Tea Cup: Chai Mug", rowText(list, 0, R.id.name) + ": " + rowText(list, 0, R.id.defined)
                + ", " + rowText(list, 1, R.id.name) + ": " + rowText(list, 1, R.id.defined));
        form = menu(R.id.add_payment);
        type(form, R.id.product_defined, "Thali");
        pickProduct(form, "Plate");
        tap(form, R.id.add_language_product);
        newProcess(ProductLanguageFragment.class);
        list = view(shown(), R.id.language_product_recycler);
        assertEquals("Plate: Thali, Tea Cup: Chai Mug", rowText(list, 0, R.id.name) + ": " + rowText(list, 0, R.id.defined)
                + ", " + rowText(list, 1, R.id.name) + ": " + rowText(list, 1, R.id.defined));
        tap(main.findViewById(R.id.search));
        android.widget.EditText box = main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
        tap(box);
        box.setText("mug");
        for (int i = 0; i < 5; i++) { Thread.sleep(100); idle(); }
        assertEquals(1, count(list));
        assertEquals("Tea Cup: Chai Mug", rowText(list, 0, R.id.name) + ": " + rowText(list, 0, R.id.defined));
    }
}
