/*
 * Builds the navigation drawer's menu as a list of Category entries, each pairing a display name
 * with an action string, and adds one CategoryAdapter row per entry to a plain LinearLayout. A
 * guest who is not logged in gets a fixed menu. Everyone else gets Home, then entries from the
 * saved drawer string in resource-array order, then Settings, Help, a login or logout entry and
 * Exit. The menu is built in onCreateView and rebuilt from scratch each time the drawer opens, so
 * session changes appear on the next open. setupDrawerToggle wires the drawer to the toolbar and
 * keeps the toggle and layout in static fields.
 */
package com.elveren.advance_product_catalog.Core.DashBoard.View.Fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.cart.storage.CartPreferences;
import app.catalog.model2.Category;
import app.dashboard.adapter.CategoryAdapter;
import app.facade.DataFacade;
import app.prefs.PrefsManager;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * FragmentDrawer handles the navigation drawer UI and functionality.
 */

public class FragmentDrawer extends Fragment {
    /**
     * This static field is shared by every instance and visible to other classes. It stays null
     * until setupDrawerToggle runs, as does drawerLayout.
     */
    public static ActionBarDrawerToggle drawerToggle;
    public static DrawerLayout drawerLayout;
    private CartPreferences userPrefs;
    private CategoryAdapter drawerAdapter;
    /**
     * Entries in display order. Every add method appends here, so the list must be replaced before
     * each rebuild.
     */
    private ArrayList<Category> drawerItems;
    private ConfigRecord userSession = null;
    /**
     * Holds the inflated rows. bindViews sets it, and this must happen before populateDrawerViews
     * runs.
     */
    public LinearLayout menuContainer;

    private void initPreferences() {
        userPrefs = new CartPreferences(MainActivity.instance);
    }

    private void initDrawerItems() {
        drawerItems = new ArrayList<>();
    }

    private void addCatalogItem() {
        Category catalogItem = createItem(getActivity().getString(R.string.catalog), "FragemntAllCategory");
        drawerItems.add(catalogItem);
    }

    /**
     * Only a guest who is not logged in gets the fixed guest menu. A logged-in user, guest or not,
     * and a non-guest who is not logged in both go through loadDrawerItems. An exception is
     * logged, and the list keeps whatever was added before it.
     */
    private void setupDrawerData() {
        try {
            userSession = new DataFacade(MainActivity.instance).getCurrentSession();
            if (!userSession.isLoggedIn()) {
                // Guest mode
                if (userSession.isGuestMode()) {
                    setupGuestDrawer();
                } else {
                    loadDrawerItems();
                }
            } else {
                loadDrawerItems();
            }
        } catch (Exception e) {
            Log.d("setDataForGuestexc", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The guest menu order is Home, Products, Catalog, Settings, Help, the login entry and Exit.
     */
    private void setupGuestDrawer() {
        try {
            addHomeItem();
            addProductsItem();
            addCatalogItem();
            addSettingsItem();
            addHelpItem();
            addLoginItem();
            addExitItem();
        } catch (Exception e) {
            Log.d("setDrawerForGuest", e.getMessage());
            e.printStackTrace();
        }
    }

    private void addExitItem() {
        Category exitItem = createItem(getActivity().getString(R.string.exit_app), "Exit");
        drawerItems.add(exitItem);
    }

    private void addHelpItem() {
        Category helpItem = createItem(getActivity().getString(R.string.support_help_home), "help support");
        drawerItems.add(helpItem);
    }

    private void addHomeItem() {
        Category homeItem = createItem(getActivity().getString(R.string.dashboard), "Home");
        drawerItems.add(homeItem);
    }

    private void addLoginItem() {
        // Re-reads the session. A guest who is not logged in gets Login and a logged-in non-guest
        // gets logout; the other two combinations add nothing.
        userSession = new DataFacade(MainActivity.instance).getCurrentSession();
        if (userSession.isGuestMode()) {
            // Guest mode - show login
            if (!userSession.isLoggedIn()) {
                Category loginItem = createItem(getActivity().getString(R.string.Login), "Login");
                drawerItems.add(loginItem);
            }
        } else if (userSession.isLoggedIn()) {
            // Logged in - show logout
            Category logoutItem = createItem(getActivity().getString(R.string.logout), "logout");
            drawerItems.add(logoutItem);
        }
    }

    private void addFooterItems() {
        addSettingsItem();
        addHelpItem();
        addLoginItem();
        addExitItem();
    }

    private void addProductsItem() {
        userSession = new DataFacade(MainActivity.instance).getCurrentSession();
        // Products is a group entry. Guests get two sub-entries (product list and categories);
        // other sessions also get add-new-product and the attribute list, four in all.
        if (userSession.isGuestMode()) {
            // Guest mode
            Category productCategory = createItem(getActivity().getString(R.string.Products), "product");
            ArrayList<Category> subItems = new ArrayList<>();
            subItems.add(createItem(getActivity().getString(R.string.ProductList), "Products List"));
            subItems.add(createItem(getActivity().getString(R.string.category), "category_list"));
            productCategory.setSubCategories(subItems);
            drawerItems.add(productCategory);
        } else {
            // Full mode
            Category productCategory = createItem(getActivity().getString(R.string.Products), "product");
            ArrayList<Category> subItems = new ArrayList<>();
            subItems.add(createItem(getActivity().getString(R.string.add_product), "Add New Product"));
            subItems.add(createItem(getActivity().getString(R.string.ProductList), "Products List"));
            subItems.add(createItem(getActivity().getString(R.string.category), "category_list"));
            subItems.add(createItem(getActivity().getString(R.string.product_attribute_list), "Product Master Attribute"));
            productCategory.setSubCategories(subItems);
            drawerItems.add(productCategory);
        }
    }

    private void addSettingsItem() {
        Category settingsCategory = createItem(getActivity().getString(R.string.Settings), "Setting");
        drawerItems.add(settingsCategory);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new PrefsManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // initViews creates the list and preferences that setupDrawerData fills, and
        // populateDrawerViews then turns that list into rows, so these three calls must stay in
        // this order.
        initViews(rootView);
        setupDrawerData();
        populateDrawerViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each row comes from getView with no recycled view and is added straight to menuContainer, so
     * every entry becomes its own child view.
     */
    private void populateDrawerViews() {
        try {
            drawerAdapter = new CategoryAdapter(getActivity(), drawerItems, "main_category");
            for (int i = 0; i < drawerAdapter.getCount(); i++) {
                View view = drawerAdapter.getView(i, null, menuContainer);
                menuContainer.addView(view);
            }
        } catch (Exception e) {
            Log.d("callAdapter", "" + e);
        }
    }

    /**
     * Only the saved names "Products", "Catalog" and "help support" add anything here; any other
     * saved name is ignored.
     */
    private void handleMenuSelection(String selection) {
        switch (selection) {
            case "Products":
                addProductsItem();
                break;
            case "Catalog":
                addCatalogItem();
                break;
            case "help support":
                addHelpItem();
                break;
        }
    }

    /**
     * Home always comes first, then the saved entries, then the footer. An empty saved string
     * gives Home, Products, Catalog and the footer instead.
     */
    private void loadDrawerItems() {
        try {
            String customOrder = userPrefs.getDrawer();
            addHomeItem();

            if (!customOrder.equals("")) {
                // For example "[Catalog, Products]" becomes "Catalog, Products" and splits into
                // "Catalog" and "Products" after trimming. The entries are still added in
                // image_sequence_array's order.
                String cleanedOrder = customOrder.replace("[", "").replace("]", "");
                String[] imageSequence = getActivity().getResources().getStringArray(R.array.image_sequence_array);

                if (imageSequence.length > 0) {
                    for (int i = 0; i < imageSequence.length; i++) {
                        List<String> items = new ArrayList<>(Arrays.asList(cleanedOrder.split(",")));
                        for (int j = 0; j < items.size(); j++) {
                            if (imageSequence[i].equals(items.get(j).trim())) {
                                try {
                                    handleMenuSelection(items.get(j).trim());
                                } catch (Exception e) {
                                    Log.d("setImageArrayList", e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                try {
                    // The footer is still added when a saved entry failed, because each
                    // handleMenuSelection call catches its own exception.
                    addFooterItems();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    addDefaultItems();
                    addFooterItems();
                } catch (Exception e) {
                    Log.d("loadlistExc", e.getMessage());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.d("getDefaultData", "" + e);
        }
    }

    private void initViews(View view) {
        bindViews(view);
        initPreferences();
        initDrawerItems();
    }

    private void bindViews(View view) {
        menuContainer = (LinearLayout) view.findViewById(R.id.main_container);
    }

    private void addDefaultItems() {
        addProductsItem();
        addCatalogItem();
    }

    /**
     * Returns an entry with only a name and an action; callers set sub-entries themselves where
     * needed.
     */
    private Category createItem(String name, String action) {
        Category item = new Category();
        item.setName(name);
        item.setAction(action);
        return item;
    }

    /**
     * The host passes the drawer layout and toolbar here. The layout is also stored in the static
     * field for other code to use.
     */
    public void setupDrawerToggle(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        try {
            getActivity().findViewById(fragmentId);
            FragmentDrawer.drawerLayout = drawerLayout;

            // The toggle is subclassed so that opening the drawer rebuilds the menu, sliding it
            // fades the toolbar, and both opening and closing refresh the options menu.
            drawerToggle = new ActionBarDrawerToggle(
                    MainActivity.instance,
                    drawerLayout,
                    toolbar,
                    R.string.drawer_open,
                    R.string.drawer_close
            ) {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        getActivity().invalidateOptionsMenu();
                    }

                    // A new list is needed because setupDrawerData only appends; reusing the old
                    // one would repeat every entry.
                    drawerItems = new ArrayList<>();
                    setupDrawerData();
                    Log.d("mainList", "fragment" + drawerItems.size());
                    // The old rows are removed before the new ones are added, for the same reason.
                    menuContainer.removeAllViews();
                    menuContainer.requestLayout();
                    drawerAdapter = new CategoryAdapter(getActivity(), drawerItems, "main_category");
                    for (int i = 0; i < drawerAdapter.getCount(); i++) {
                        View view = drawerAdapter.getView(i, null, menuContainer);
                        menuContainer.addView(view);
                    }
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        getActivity().invalidateOptionsMenu();
                    }
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);
                    // Any drag of the drawer hides the soft keyboard; passing true lets
                    // hideKeyboard act.
                    hideKeyboard(true, MainActivity.instance);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // Fades the toolbar as the drawer opens: a slideOffset of 0 gives alpha 1,
                        // 0.5 gives 0.75, and fully open (1) gives 0.5.
                        toolbar.setAlpha(1 - slideOffset / 2);
                    }
                }
            };

            try {
                FragmentDrawer.drawerLayout.setDrawerListener(drawerToggle);
            } catch (Exception e) {
                Log.d("drawereXC", e.getMessage());
                e.printStackTrace();
            }

            // syncState runs later from the layout's message queue, after this setup returns, so
            // the toggle icon matches the drawer's state at that time.
            FragmentDrawer.drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    drawerToggle.syncState();
                }
            });
            // The search screens turn the action bar's home-as-up on and off, and the action bar then sets the
            // toolbar's icon itself (its up arrow, then none); once the icon is gone, the toggle puts its own back.
            toolbar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                    if (toolbar.getNavigationIcon() == null) {
                        drawerToggle.syncState();
                    }
                }
            });

        } catch (Exception e) {
            Log.d("setUpExc", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard only when isOpen is true and some view in the window has focus.
     * "input_method" is the service name for the input-method manager. Any exception is printed
     * and ignored.
     */
    private void hideKeyboard(boolean isOpen, MainActivity activity) {
        if (activity != null) {
            try {
                View view = activity.getWindow().getCurrentFocus();
                if (view != null && isOpen) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    public interface DrawerCallback {
    }
}
