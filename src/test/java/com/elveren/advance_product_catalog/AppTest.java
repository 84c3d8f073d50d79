package com.elveren.advance_product_catalog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.SplashScreenActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;

import org.junit.Before;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app as a user has it: the launcher's splash screen seeds the database, then MainActivity (the dashboard);
 * screens open through the app's own router, AppUtils.showScreen, as its tiles and buttons do.
 */
public abstract class AppTest extends FreshApp {

    protected MainActivity main;

    @Before
    public void startApp() {
        // Robolectric doesn't create the providers a manifest declares; a device creates Picasso's at start.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The splash screen routes after 3 s; let it, and take the MainActivity start it asks for as this one.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Shadows.shadowOf(splash).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** Opens a screen by its route name, as the app's tiles, drawer rows and buttons do. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T open(String route, Bundle args) {
        new AppUtils(main).showScreen(route, args);
        idle();
        return (T) main.getSupportFragmentManager().findFragmentByTag(route);
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Fragment screen, int id) {
        return (T) screen.requireView().findViewById(id);
    }
}
