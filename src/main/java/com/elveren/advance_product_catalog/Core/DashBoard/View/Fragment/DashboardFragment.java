/*
 * Builds the home screen's grid of module tiles and offers, once, to import sample data. On view
 * creation setupView creates the helpers, reads the current session, fills dashboardItems with
 * HomeItem tiles and hands that same list to a two-column HomeAdapter. Guest sessions, and
 * non-guest sessions with no saved dashboard string, get a fixed set of eight tiles. Otherwise
 * tiles come from the saved module list, filtered and ordered by a resource array, and are
 * followed by settings, subscription and help tiles. For non-guests the options menu shows a
 * module-config entry that opens ModuleConfigFragment as a dialog.
 */
package com.elveren.advance_product_catalog.Core.DashBoard.View.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.database.LanguagePreferences;
import app.catalog.model2.HomeItem;
import app.dashboard.adapter.HomeAdapter;
import app.facade.DataFacade;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DashboardFragment shows the main home screen with modules/features.
 */


public class DashboardFragment extends Fragment {
    /**
     * Root of home_layout, set in onCreateView; findRecyclerView searches inside it, so it must be
     * set before setupView runs.
     */
    private View rootView;
    private DataFacade sessionManager;
    private DateRangeHelper dateRangeHelper;
    private CatalogDatabaseHelper preferenceStore;
    private CartPreferences sessionPrefs;
    /**
     * Tiles in display order. HomeAdapter is given this list object itself, so the list must be
     * filled before setupRecyclerView creates the adapter.
     */
    private ArrayList<HomeItem> dashboardItems;
    private RecyclerView recyclerView;
    /**
     * Stays null until initServices runs; both loadDashboardItems and onCreateOptionsMenu read it.
     */
    private ConfigRecord userSession = null;

    /**
     * Offers sample data only when there are no products or no parties, and only while
     * "isFirstRun" is missing or true. The flag is cleared right after show() returns, before the
     * user answers, so the offer is made at most once whichever button is pressed. If both counts
     * are non-zero the flag is left untouched.
     */
    private void checkFirstRun() {
        if (preferenceStore.countProducts() == 0 || preferenceStore.countParties() == 0) {
            boolean isFirstRun = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("isFirstRun", true);
            if (isFirstRun) {
                showSampleDataDialog();
                getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                        .edit().putBoolean("isFirstRun", false).apply();
            }
        }
    }

    private void loadDashboardItems() {
        if (userSession.isGuestMode()) {
            addAllDashboardItems();
        } else {
            loadItemsFromPreferences();
        }
    }

    /**
     * Rebuilds the tiles from the saved dashboard string. It keeps only entries that
     * image_sequence_array lists and adds them in that array's order, not in the saved order.
     */
    private void loadItemsFromPreferences() {
        try {
            String dashboardJson = sessionPrefs.getDashboard();
            if (dashboardJson != null && !dashboardJson.equals("")) {
                // For example "[A, B]" becomes "A, B"; splitting gives "A" and " B", and trim()
                // turns the second into "B" before matching.
                String cleanedOrder = dashboardJson.replace("[", "").replace("]", "");
                String[] imageSequence = getActivity().getResources().getStringArray(R.array.image_sequence_array);

                // The outer loop walks the resource array, so if the array lists B before A, the B
                // tile is added first. A saved entry missing from the array adds nothing, and an
                // entry saved twice adds two tiles.
                for (int i = 0; i < imageSequence.length; i++) {
                    List<String> items = new ArrayList<>(Arrays.asList(cleanedOrder.split(",")));
                    for (int j = 0; j < items.size(); j++) {
                        if (imageSequence[i].equals(items.get(j).trim())) {
                            openModule(items.get(j).trim());
                        }
                    }
                }
                // A custom layout always ends with these three tiles, whatever was saved.
                addSettingsItem();
                addSubscriptionItem();
                addHelpItem();
                onItemsLoaded();
            } else {
                addDefaultItems();
                onItemsLoaded();
            }
        } catch (Exception e) {
            Log.d("getDefaultData", "" + e);
        }
    }

    /**
     * Replaces the list instead of appending to it, so it drops any tiles already present.
     */
    private void addAllDashboardItems() {
        dashboardItems = new ArrayList<>();
        addCatalogItem();
        addProductItem();
        addProductListItem();
        addCategoryItem();
        addAttributeItem();
        addSettingsItem();
        addSubscriptionItem();
        addHelpItem();
    }

    private void initComponents() {
        initItemList();
        initServices();
        findViews();
    }

    private void initServices() {
        dateRangeHelper = new DateRangeHelper(getActivity());
        preferenceStore = new CatalogDatabaseHelper(getActivity());
        // Both of these are built from the static MainActivity.instance rather than getActivity(),
        // so that static must already be set when the view is created.
        sessionPrefs = new CartPreferences(MainActivity.instance);
        sessionManager = new DataFacade(MainActivity.instance);
        userSession = sessionManager.getCurrentSession();
    }

    private void findRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.images_id);
    }

    private void initItemList() {
        dashboardItems = new ArrayList<>();
    }

    private void findViews() {
        findRecyclerView();
    }

    /**
     * The order matters. initComponents sets the session, the preferences and the recycler view
     * that loadDashboardItems and setupRecyclerView read, and the adapter is created only after
     * the list is filled.
     */
    private void setupView() {
        setHasOptionsMenu(true);
        initComponents();
        setupActionBar();
        loadDashboardItems();
        setupRecyclerView();
    }

    private void addProductItem() {
        HomeItem item = new HomeItem();
        item.setIconId(R.drawable.add_product_icon);
        item.setTitle(getActivity().getString(R.string.add_product));
        dashboardItems.add(item);
    }

    private void addCatalogItem() {
        HomeItem item = new HomeItem();
        item.setIconId(R.drawable.catalog);
        item.setTitle(getActivity().getString(R.string.catalog));
        dashboardItems.add(item);
    }

    /**
     * Stores the value that booleanToFlag(true) returns under the "is_commission_module"
     * app-config key.
     */
    private void saveCommissionSetting() {
        preferenceStore.updateAppConfig("is_commission_module",
                dateRangeHelper.booleanToFlag(true));
    }

    private void addHelpItem() {
        HomeItem item = new HomeItem();
        item.setIconId(R.drawable.help_icon);
        item.setTitle(getActivity().getString(R.string.help));
        dashboardItems.add(item);
    }

    private void addAttributeItem() {
        HomeItem item = new HomeItem();
        item.setIconId(R.drawable.attribute_list_icon);
        item.setTitle(getActivity().getString(R.string.product_attribute_list));
        dashboardItems.add(item);
    }

    private void addCategoryItem() {
        HomeItem item = new HomeItem();
        item.setIconId(R.drawable.manage_category);
        item.setTitle(getActivity().getString(R.string.category));
        dashboardItems.add(item);
    }

    private void addProductListItem() {
        HomeItem item = new HomeItem();
        item.setIconId(R.drawable.product_list_icon);
        item.setTitle(getActivity().getString(R.string.ProductList));
        dashboardItems.add(item);
    }

    private void sendGreeting() {
        // Stores "hi" as the second language through LanguagePreferences.
        new LanguagePreferences(getActivity()).setSecondLanguage("hi");
    }

    private void addSettingsItem() {
        HomeItem item = new HomeItem();
        item.setIconId(R.drawable.setting_icon);
        item.setTitle(getActivity().getString(R.string.Settings));
        dashboardItems.add(item);
    }

    private void addSubscriptionItem() {
        HomeItem item = new HomeItem();
        item.setIconId(R.drawable.subscription_icon3);
        item.setTitle(getActivity().getString(R.string.subscription));
        dashboardItems.add(item);
    }

    private void onItemsLoaded() {
    }

    private void setupActionBar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.dashboard));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.dashboard));
    }

    /**
     * Builds the sample-data prompt from dialog_sample_data, set to the full screen width and to
     * the height of its content.
     */
    private void showSampleDataDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sample_data);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button noButton = (Button) dialog.findViewById(R.id.no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button yesButton = (Button) dialog.findViewById(R.id.yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then opens the "Import entries" screen with flag
                // "customerProduct". The language and commission settings are written as soon as
                // openScreen returns.
                dialog.dismiss();
                Bundle params = new Bundle();
                params.putString("flag", "customerProduct");
                dateRangeHelper.openScreen("Import entries", params);
                sendGreeting();
                saveCommissionSetting();
            }
        });

        // Back presses and taps outside cannot close the dialog, so the user must press one of its
        // two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Runs the first-run check behind a second one-time flag, "isTermsConditionVisible", which is
     * cleared after the check. So checkFirstRun is reached only on the first dashboard display. If
     * data already existed then, "isFirstRun" stays true but is never read again from here.
     */
    private void checkTermsDialog() {
        boolean isTermsVisible = getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                .getBoolean("isTermsConditionVisible", true);
        if (isTermsVisible) {
            checkFirstRun();
            getActivity().getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                    .edit().putBoolean("isTermsConditionVisible", false).apply();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Guests don't get the module-config entry; a full user chooses the dashboard's modules
        // with it.
        if (userSession.isGuestMode()) {
            MenuItem settingsItem = menu.findItem(R.id.setting_screen_visibility);
            settingsItem.setVisible(false);
        } else {
            MenuItem settingsItem = menu.findItem(R.id.setting_screen_visibility);
            settingsItem.setVisible(true);
        }

        // Posted to this thread's queue so it runs after the current callback returns. The search
        // view may still be absent then, which is why findViewById is null-checked.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.action_search);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves long presses on the search view unconsumed,
                            // so default long-press handling still runs.
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.home_layout, container, false);
        setupView();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the module-config item does anything here, but the method returns true for every
        // item, marking each one as handled.
        if (item.getItemId() == R.id.setting_screen_visibility) {
            try {
                Bundle args = new Bundle();
                args.putString("flag", "fromDashboard");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                ModuleConfigFragment dialog = new ModuleConfigFragment();
                // The dialog receives the "fromDashboard" flag in its arguments.
                dialog.setArguments(args);
                dialog.show(fragmentManager, "Module Config Fragment");
            } catch (Exception e) {
                Log.d("actionSearch", "" + e);
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a "DashBoard" screen view on each resume, including when the user comes back from
        // another screen.
        Analytics.getInstance().trackScreen("DashBoard");
    }

    private void setupRecyclerView() {
        // Two tiles per row, so the eight default tiles fill four rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        HomeAdapter adapter = new HomeAdapter(getActivity(), dashboardItems);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, so the grid is already in place behind any
        // sample-data prompt.
        checkTermsDialog();
    }

    /**
     * Finds the key's index in module_visibility_config and returns the name at the same index in
     * values, so the two must stay in the same order; for example a key at index 3 maps to
     * "Catalog". With no match it returns "", which matches no case in openModule, so no tile is
     * added.
     */
    private String mapModuleName(String key) {
        String[] keys = getResources().getStringArray(R.array.module_visibility_config);
        List<String> values = new ArrayList<>(Arrays.asList("Sales", "Purchase", "Products", "Catalog", "Team Connect", "Inventory", "Customers", "Vendors", "Broker", "Commission", "Accounts", "Utilities", "Import/Export", "Reports", "Beat Plan", "Business FAQ", "More"));

        for (int i = 0; i < keys.length; i++) {
            if (key.equals(keys[i])) {
                return values.get(i);
            }
        }
        return "";
    }

    private void openModule(String module) {
        String mappedName = mapModuleName(module);
        // Mapped names come only from the values list above: "Catalog" adds the catalog tile and
        // every other module a tile titled with its name, which HomeAdapter opens by its icon.
        switch (mappedName) {
            case "Catalog":
                addCatalogItem();
                break;
            case "Sales":
                addModuleItem(R.drawable.orders_icon, mappedName);
                break;
            case "Purchase":
                addModuleItem(R.drawable.purchase_icon, mappedName);
                break;
            case "Products":
                addModuleItem(R.drawable.all_product_logo, mappedName);
                break;
            case "Team Connect":
                addModuleItem(R.drawable.share_icon, mappedName);
                break;
            case "Inventory":
                addModuleItem(R.drawable.inventory_icon, mappedName);
                break;
            case "Customers":
                addModuleItem(R.drawable.customer_list_icon, mappedName);
                break;
            case "Vendors":
                addModuleItem(R.drawable.vendor_icon, mappedName);
                break;
            case "Broker":
                addModuleItem(R.drawable.broker, mappedName);
                break;
            case "Commission":
                addModuleItem(R.drawable.commisison, mappedName);
                break;
            case "Accounts":
                addModuleItem(R.drawable.account_icon, mappedName);
                break;
            case "Utilities":
                addModuleItem(R.drawable.utilities_icon, mappedName);
                break;
            case "Import/Export":
                addModuleItem(R.drawable.backup_restore, mappedName);
                break;
            case "Reports":
                addModuleItem(R.drawable.order_history_con, mappedName);
                break;
            case "Beat Plan":
                addModuleItem(R.drawable.beat_icon_main, mappedName);
                break;
            case "Business FAQ":
                addModuleItem(R.drawable.faqmain, mappedName);
                break;
            case "More":
                addModuleItem(R.drawable.help_support_home, mappedName);
                break;
            case "Add New Product":
                addProductItem();
                break;
            case "Products List":
                addProductListItem();
                break;
            case "category_list":
                addCategoryItem();
                break;
            case "Product Master Attribute":
                addAttributeItem();
                break;
            case "Setting":
                addSettingsItem();
                break;
            case "Subscription":
                addSubscriptionItem();
                break;
            case "help support":
                addHelpItem();
                break;
        }
    }

    /**
     * The title is the module's display name from mapModuleName, not a string resource, so these
     * tiles are not localized.
     */
    private void addModuleItem(int iconId, String module) {
        HomeItem item = new HomeItem();
        item.setIconId(iconId);
        item.setTitle(module);
        dashboardItems.add(item);
    }

    /**
     * Appends to the list, unlike addAllDashboardItems, and relies on initItemList having already
     * created an empty list.
     */
    private void addDefaultItems() {
        addCatalogItem();
        addProductItem();
        addProductListItem();
        addCategoryItem();
        addAttributeItem();
        addSettingsItem();
        addSubscriptionItem();
        addHelpItem();
    }
}
