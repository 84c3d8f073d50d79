package com.elveren.advance_product_catalog.Core.DashBoard.View.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.attribute.adapter.AdditionalAttributeAdapter;
import app.facade.DataFacade;
import app.firm.detail.GeneralSettingsFragment;
import app.prefs.PrefsManager;
import app.webconnector.adapter.WebConnectorAdapter;

import com.android.vending.billing.PlayBillingService;
import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductFormFragment;
import com.elveren.advance_product_catalog.Core.Customer.View.Fragment.AddCustomerFragment;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Fragment.FragmentDrawer;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Vendor.View.Fragment.AddVendorFragment;
import com.elveren.advance_product_catalog.R;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;

import java.util.Arrays;

/**
 * The hub after splash, login or PIN: a toolbar, the navigation drawer (FragmentDrawer) and the
 * container R.id.output into which AppUtils.showFragment adds every screen. Screens show the
 * items of the options menu R.menu.main they need and reach their toolbar views through
 * instance.findViewById.
 */
public class MainActivity extends AppCompatActivity {

    public static MainActivity instance;
    /** Tells AppUtils.showFragment that this activity hosts the screens; cleared when it goes. */
    public static MainActivity mainActivity;
    public static MainActivity activity;
    public static MainActivity context;
    public static GoogleAccountCredential sheetsCredential;
    public static GoogleAccountCredential driveCredential;
    public static GoogleAccountCredential credential;

    private static final String SHEETS_SCOPE = "https://www.googleapis.com/auth/spreadsheets";
    private static final String DRIVE_SCOPE = "https://www.googleapis.com/auth/drive";
    /** The subscriptions the licence gates check, in the order the dialog lists them. */
    private static final String[] SUBSCRIPTIONS = {"printSubscription", "copyOrderSubscription", "DailySalesReport"};

    private DrawerLayout drawerLayout;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated: the drawer fragment reads instance while it builds.
        instance = this;
        mainActivity = this;
        activity = this;
        context = this;
        sheetsCredential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(SHEETS_SCOPE))
                .setBackOff(new ExponentialBackOff());
        // One Sheets account: the customer screens pick it as credential, the sheet jobs use it as sheetsCredential.
        credential = sheetsCredential;
        driveCredential = GoogleAccountCredential.usingOAuth2(getApplicationContext(), Arrays.asList(DRIVE_SCOPE))
                .setBackOff(new ExponentialBackOff());
        // The date format chosen in General Settings (stored as date_format) holds in each new process.
        if (getString(R.string.lbl_datetime_2).equals(new DataFacade(this).getCurrentSession().getDateFormat())) {
            GeneralSettingsFragment.useDateFormatUS();
        }

        drawerLayout = (DrawerLayout) LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        setContentView(drawerLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The screens' search bars are the action bar's custom view (R.layout.search_layout).
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        FragmentDrawer drawer = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        drawer.setupDrawerToggle(R.id.fragment_drawer, drawerLayout, toolbar);
        // A search bar left open goes with its screen; the next screen shows its own title and items.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                getSupportActionBar().setCustomView(null);
            }
        });

        if (savedInstanceState == null) {
            new AppUtils(this).showScreen("DashBoard", null);
        }
    }

    @Override
    protected void onDestroy() {
        if (mainActivity == this) {
            mainActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Back closes an open drawer first; on the last screen it asks before leaving the app.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            confirmExit();
        } else {
            // Leaving the customer (vendor) form an order form opened, without saving, sends that form "back" to "Select Customer" ("Select vendor").
            Fragment top = getSupportFragmentManager().findFragmentById(R.id.output);
            boolean fromOrderForm = top != null && top.getArguments() != null && top.getArguments().containsKey("fromView");
            if (fromOrderForm && top instanceof AddCustomerFragment) {
                AddCustomerFragment.selectedGroupName = "back";
            }
            if (fromOrderForm && top instanceof AddVendorFragment) {
                AddVendorFragment.savedVendorName = "back";
            }
            super.onBackPressed();
        }
    }

    /**
     * Results of requests a fragment started itself reach it through super (their request code
     * carries the fragment's index in its upper bits). Requests started on this activity for a
     * screen (account picker 1000, Google authorisation 1001, Play services 1002, Drive picker 4/5,
     * sharing) go on to the screen on top; gallery (1) and camera (2) picks for a product image
     * attribute go to the attribute adapter, which files the image for the product form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        Fragment screen = getSupportFragmentManager().findFragmentById(R.id.output);
        if ((requestCode == 1 || requestCode == 2) && screen instanceof ProductFormFragment) {
            try {
                new AdditionalAttributeAdapter(this, R.layout.adapter_additional_attributes)
                        .onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (screen != null) {
            screen.onActivityResult(requestCode, resultCode, data);
        }
    }

    public ActionBar getActionBarCompat() {
        return getSupportActionBar();
    }

    public Toolbar getTitleBar() {
        return toolbar;
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Called by a screen once it has set itself up, so the options menu is built again for it.
     */
    public void onSetupComplete() {
        invalidateOptionsMenu();
    }

    /**
     * Same exit as the login screen's: the dialog can only be left through cancel or exit.
     */
    public void confirmExit() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.EXIST_CONFIRMATION));
        dialog.setNegativeButton(getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new PrefsManager(MainActivity.this).setLogout(false);
                Analytics.getInstance().trackEvent("Close App", "User Exit", "App Exit", 1);
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Lists the saved web stores; a tap makes that store the active one, the edit button opens
     * it in the Web Connector screen.
     */
    public void openStoreList() {
        Dialog dialog = new Dialog(this);
        dialog.setTitle(R.string.select_base_url);
        RecyclerView storeList = new RecyclerView(this);
        storeList.setLayoutManager(new LinearLayoutManager(this));
        storeList.setAdapter(new WebConnectorAdapter(this, R.layout.custom_list_adapter,
                new CatalogDatabaseHelper(this).getAllStores(), dialog, null));
        dialog.setContentView(storeList);
        dialog.show();
    }

    /**
     * Offers the subscriptions; buying one goes to Google Play billing. Whether a feature is paid
     * for is decided elsewhere, from the purchases stored in table inAppOrder.
     */
    public void showSubscriptionDialog() {
        String[] names = {getString(R.string.print_subscription), getString(R.string.copy_subscription),
                getString(R.string.dsr_subscription)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.subscription)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (PlayBillingService.purchase(MainActivity.this, SUBSCRIPTIONS[which])
                                != PlayBillingService.RESULT_OK) {
                            Toast.makeText(MainActivity.this, R.string.try_after, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel_text, null)
                .show();
    }
}
