/*
 * Drives the app's launch under Robolectric the way a device would, following each activity's
 * started intent from the splash screen onward and filling in the login screen when it appears,
 * until the main activity is reached or four hops pass. It then checks that the dashboard fragment
 * is attached and that the navigation drawer has rows and opens. After each step, show prints the
 * activity with its fragments and renders the window to a numbered PNG.
 */
package com.elveren.advance_product_catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.SplashScreenActivity;
import com.elveren.advance_product_catalog.Core.UserManagement.View.Activity.LoginActivty;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start as a new user meets it: the launcher's splash screen, then each activity it starts,
 * signing in with the default account on the login screen, up to the dashboard.
 * Also the README's start command: prints each screen and writes target/start-N.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends FreshApp {

    @Test
    public void startReachesTheDashboard() throws Exception {
        // Robolectric doesn't create the providers a manifest declares; a device creates Picasso's at start.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        show(screen, 0);
        // Up to four hops (hop 1 to 4), ending early at MainActivity; hop also numbers the PNG, so
        // the first followed screen writes start-1.png.
        for (int hop = 1; hop < 5 && !(screen instanceof MainActivity); hop++) {
            if (screen instanceof LoginActivty) {
                // Runs pending main-looper tasks so the login screen's posted setup is done before
                // its fields are filled.
                ShadowLooper.idleMainLooper();
                ((EditText) screen.findViewById(R.id.etUsername)).setText("admin");
                ((EditText) screen.findViewById(R.id.etPass)).setText("admin");
                screen.findViewById(R.id.Login_btn).performClick();
            }
            // Advances the looper clock four seconds so work posted with a delay, such as a timed
            // hand-off, runs before the next started intent is read.
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            // Takes the most recent started intent off the shadow's queue.
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertNotNull("no screen follows " + screen.getClass().getSimpleName(), next);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Passing the intent lets the new activity read its extras, as a real start would.
            screen = Robolectric.buildActivity(type, next).setup().get();
            show(screen, hop);
        }
        assertEquals(MainActivity.class, screen.getClass());
        assertNotNull("dashboard shown", ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("DashBoard"));
        ViewGroup drawerRows = screen.findViewById(R.id.main_container);
        assertTrue("drawer has its rows", drawerRows.getChildCount() > 0);
        // The drawer layout is found as the parent of the drawer fragment's view, reached through
        // the root view.
        DrawerLayout drawer = (DrawerLayout) drawerRows.getRootView().findViewById(R.id.fragment_drawer).getParent();
        // false opens without animation, so isDrawerOpen holds at once; 9 keeps this image apart
        // from the hop images.
        drawer.openDrawer(GravityCompat.START, false);
        show(screen, 9);
        assertTrue("drawer opens", drawer.isDrawerOpen(GravityCompat.START));
    }

    private static void show(Activity screen, int n) throws Exception {
        // Lets pending fragment transactions commit so the list below names the fragments actually
        // shown.
        ShadowLooper.idleMainLooper();
        String shown = screen.getClass().getSimpleName();
        if (screen instanceof FragmentActivity) {
            for (androidx.fragment.app.Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                shown += " > " + f.getClass().getSimpleName();
            }
        }
        System.out.println("START: " + shown);
        View v = screen.getWindow().getDecorView();
        // createBitmap rejects zero sizes, so an unmeasured view still yields a 1x1 image.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/start-" + n + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
