package com.elveren.advance_product_catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Fragment.SubOrderFormFragment;

import org.junit.Test;

/** H2, H3 and the toolbar: modules chosen from the dashboard open from their tiles; a toolbar item reaches the screen shown. */
public class NavigationJobsTest extends AppTest {

    /** H3 + H2: the module choice adds a tile per chosen module; a tile opens its sub-dashboard or screen; an unticked module goes;
     *  Settings, Subscription and Help stay. */
    @Test
    public void chosenModulesOpenFromTheirTiles() {
        Fragment sales = openModule("Sales");
        assertTrue(sales instanceof SubOrderFormFragment);
        assertEquals("Sales Order List", ((Fragment) tapTile("Order list")).getTag());
        main.getSupportFragmentManager().popBackStackImmediate();
        main.getSupportFragmentManager().popBackStackImmediate();
        assertEquals("Report", ((Fragment) tapTile("Reports")).getTag());
        main.getSupportFragmentManager().popBackStackImmediate();

        menu(R.id.setting_screen_visibility);
        Fragment choice = main.getSupportFragmentManager().findFragmentByTag("Module Config Fragment");
        ((CheckBox) view(choice, R.id.cbPurchase)).setChecked(false);
        tap(view(choice, R.id.btn_module_config));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        RecyclerView tiles = view(shown(), R.id.images_id);
        assertEquals(19, tiles.getAdapter().getItemCount());
        assertEquals("Setting", ((Fragment) tapTile("Settings")).getTag());
        main.getSupportFragmentManager().popBackStackImmediate();
        assertEquals("help support", ((Fragment) tapTile("Help")).getTag());
        main.getSupportFragmentManager().popBackStackImmediate();
        tapTile("Subscription");
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Sales", ((Fragment) tapTile("Sales")).getArguments().getString("key"));
    }

    /** A toolbar item tapped through the activity reaches the screen shown, not the dashboard below it. */
    @Test
    public void toolbarItemOfTheShownScreenOpensItsScreen() {
        openModule("Products");
        tapTile("Product List");
        assertEquals("Help Document", ((Fragment) menu(R.id.help_guide)).getTag());
    }
}
