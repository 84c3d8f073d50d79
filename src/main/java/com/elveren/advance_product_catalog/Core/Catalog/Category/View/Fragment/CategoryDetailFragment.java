/*
 * Shows the products of one category in a ViewPager, opened at the index passed in the arguments,
 * and offers a settings dialog whose switches store catalog display flags in the session.
 * onCreateView runs setUpView, which binds views, builds helpers, reads the "name" and "position"
 * arguments and loads products. setupToolbar then titles the action bar with that name. The
 * settings menu item shows only when products were found. The dialog's switches are looked up
 * again each time it opens, and each toggle writes its flag through the DataFacade held in
 * sheetPref.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;
import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import app.facade.DataFacade;
import app.category.adapter.ProductPagerAdapter;

import java.util.ArrayList;

public class CategoryDetailFragment extends Fragment implements OnCheckedChangeListener {

    View rootView;
    private Button doneButton;
    /**
     * Bound by findSwitches from the config dialog's layout each time showConfigDialog runs.
     */
    private SwitchCompat catalogNameSwitch,catalogCodeSwitch,priceSwitch,weightSwitch,inventorySwitch;
    private ConfigRecord catalogConfig=null;
    /**
     * Stays empty when no arguments arrive; the value "All Product" selects every product.
     */
    private String categoryName = "";
    private ArrayList<AccountProfile> products;
    private AppUtils appUtils;
    private ViewPager productPager;
    /**
     * Page the pager opens on; 0 when no arguments or no "position" key.
     */
    private int position;
    private DataFacade sheetPref;
    private SheetSyncManager productRepository;
    private TextView noProductText;

    /**
     * With no arguments bundle, categoryName stays empty and position stays 0; getInt also yields
     * 0 for a missing key.
     */
    private void readArguments(){
        try{
            Bundle bundle = getArguments();
            if (bundle!=null){
                categoryName = bundle.getString("name");
                position = bundle.getInt("position");
                Log.d("getBundleData", ""+ categoryName);
            }

        }catch(Exception e){
        e.printStackTrace();
    }
    }

    /**
     * sheetPref is reused by onCheckedChanged, and catalogConfig is read by setUpView and
     * syncSwitches, so this must run before either.
     */
    private void initRepositories(){
        productRepository = new SheetSyncManager(getActivity());
        catalogConfig= new ConfigRecord();
        sheetPref = new DataFacade(MainActivity.instance);
        catalogConfig= sheetPref.getCurrentSession();
    }

    private void findViews(){
        noProductText = (TextView)rootView.findViewById(R.id.noCategory);
        productPager = (ViewPager)rootView.findViewById(R.id.vp_prod_detail);
    }

    /**
     * readArguments must come before loadProducts, which picks its query from categoryName.
     * setSwitchState gets the config's enabled flag, so it ends either checked and visible or
     * hidden and unchecked.
     */
    private void setUpView(){
        findViews();
        initRepositories();
        readArguments();
        setSwitchState(catalogNameSwitch, (catalogConfig.isEnabled()));
        loadProducts();
    }

    /**
     * All five switches report to this fragment's onCheckedChanged, which tells them apart by view
     * id.
     */
    private void registerSwitchListeners(){
        catalogNameSwitch.setOnCheckedChangeListener(this);
        catalogCodeSwitch.setOnCheckedChangeListener(this);
        priceSwitch.setOnCheckedChangeListener(this);
        weightSwitch.setOnCheckedChangeListener(this);
        inventorySwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Copies each flag from catalogConfig onto its switch. showConfigDialog registers the
     * listeners first, so each setChecked that changes a switch's state also runs onCheckedChanged
     * and stores the same value back.
     */
    private void syncSwitches(){

        if (catalogConfig.isEnabled()) {
            catalogNameSwitch.setChecked(true);
        } else {
            catalogNameSwitch.setChecked(false);
        }
        if (catalogConfig.isCatalogCodeEnabled()) {
            catalogCodeSwitch.setChecked(true);
        } else {
            catalogCodeSwitch.setChecked(false);
        }
        if (catalogConfig.isPriceEnabled()) {
            priceSwitch.setChecked(true);
        } else {
            priceSwitch.setChecked(false);
        }
        if (catalogConfig.isWeightEnabled()) {
            weightSwitch.setChecked(true);
        } else {
            weightSwitch.setChecked(false);
        }
        if (catalogConfig.isInventoryEnabled()) {
            inventorySwitch.setChecked(true);
        } else {
            inventorySwitch.setChecked(false);
        }
    }

    /**
     * Runs after setUpView, so categoryName has already been read when it becomes the action bar
     * title.
     */
    private void setupToolbar(){
        MainActivity.instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        appUtils = new AppUtils(getActivity());
        appUtils.onStateChangeStart(getActivity());
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(categoryName);
    }

    /**
     * Passes an empty category for the "All Product" entry and the category name otherwise. Any
     * exception is printed, and showProducts is then skipped.
     */
    private void loadProducts() {
        try{
            products = new ArrayList<>();
            if(categoryName.equals("All Product")) {
                products = productRepository.findProductsByGroup("", "",null);
            }
            else {
                products = productRepository.findProductsByGroup(categoryName, "",null);
            }
            showProducts();
    }catch (Exception e){
            e.printStackTrace();
    }}

    /**
     * With products, shows the pager and opens it at position; with null or none, only the empty
     * text is shown. Example: position 2 with five products opens on the third product.
     */
    private void showProducts() {
        try{
        if (products!=null&&products.size()>0) {
            productPager.setVisibility(View.VISIBLE);
            ProductPagerAdapter pagerAdapter = new ProductPagerAdapter(getActivity(), products);
            productPager.setAdapter(pagerAdapter);
            productPager.setCurrentItem(position);
        } else {
            noProductText.setVisibility(View.VISIBLE);
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Switches must be found before listeners are registered and synced, since both dereference
     * them. The back key and outside touches cannot close the dialog, so Done is the only way out.
     * Settings are saved as each switch changes, not when Done is pressed.
     */
    private void showConfigDialog(){
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_product_catalog_config);
        findSwitches(dialog);
        findDoneButton(dialog);
        registerSwitchListeners();
        syncSwitches();

        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId()==R.id.catalog_btn_done){
                    appUtils.openScreen("FragmentCategoryDetail",getArguments()); // the same category's cards again
                    Analytics.getInstance().trackEvent("Category","Done","FragmentCategoryDetail",1);

                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Each case records its key through setUsername on a new DataFacade. It then stores
     * appUtils.booleanToString(isChecked) under the same key in the session. Ids
     * not listed are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.switch_catalog_Name:
                new DataFacade(getActivity()).setUsername("catalog_name");
                if (isChecked)
                    sheetPref.updateSession("catalog_name", appUtils.booleanToString(true));
                else
                    sheetPref.updateSession("catalog_name", appUtils.booleanToString(false));
                break;

            case R.id.switch_Catalog_Code:
                new DataFacade(getActivity()).setUsername("catalog_code");
                if (isChecked)
                    sheetPref.updateSession("catalog_code", appUtils.booleanToString(true));
                else
                    sheetPref.updateSession("catalog_code", appUtils.booleanToString(false));
                break;

            case R.id.switch_price:
                new DataFacade(getActivity()).setUsername("catalog_price");
                if (isChecked)
                    sheetPref.updateSession("catalog_price", appUtils.booleanToString(true));
                else
                    sheetPref.updateSession("catalog_price", appUtils.booleanToString(false));
                break;

            case R.id.switch_catalog_weight:
                new DataFacade(getActivity()).setUsername("catalog_weight");
                if (isChecked)
                    sheetPref.updateSession("catalog_weight", appUtils.booleanToString(true));
                else
                    sheetPref.updateSession("catalog_weight", appUtils.booleanToString(false));
                break;

            case R.id.switch_inventory:
                new DataFacade(getActivity()).setUsername("catalog_inventory");
                if (isChecked)
                    sheetPref.updateSession("catalog_inventory", appUtils.booleanToString(true));
                else
                    sheetPref.updateSession("catalog_inventory", appUtils.booleanToString(false));
                break;



        }
    }

    /**
     * Runs after onCreateView has loaded products, so the setting item stays visible only when at
     * least one product was found; the first setVisible(true) is always overridden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.setting).setVisible(true);

        if(products!=null&&products.size()>0){
            menu.findItem(R.id.setting).setVisible(true);
        }else {
            menu.findItem(R.id.setting).setVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_categories_product, container,
                false);
        setUpView();
        setupToolbar();
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * The event label carries the category name, so for category Shoes it reads "View Config
     * (Shoes)". True is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.setting:
                MainActivity.instance.getSupportFragmentManager();
               showConfigDialog();
                Analytics.getInstance().trackEvent("Category","View Config ("+categoryName+")","FragmentCategoryDetail",1);
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("FragmentCategoryDetail");
    }

    private void findDoneButton(Dialog dialog) {
        doneButton=(Button)dialog.findViewById(R.id.catalog_btn_done);

    }

    /**
     * A true flag leaves the switch checked and visible. A false flag leaves it checked when the
     * config is enabled, and otherwise hides and unchecks it. Because setUpView passes isEnabled
     * itself, its false case always reaches the hiding branch. A null flag throws on unboxing and
     * is caught like any other exception.
     */
    private void setSwitchState(SwitchCompat switchCompat, Boolean visibleFlag){
        try{
            if(visibleFlag){
                switchCompat.setChecked(true);
                switchCompat.setVisibility(View.VISIBLE);
            }else{

                if(catalogConfig.isEnabled()){
                    switchCompat.setChecked(true);
                }else{
                    switchCompat.setVisibility(View.GONE);
                    switchCompat.setChecked(false);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lookups run inside the dialog's content, so the fields point at the views of the most
     * recently opened dialog.
     */
    private void findSwitches(Dialog dailog) {
        catalogNameSwitch = (SwitchCompat) dailog.findViewById(R.id.switch_catalog_Name);
        catalogCodeSwitch = (SwitchCompat) dailog.findViewById(R.id.switch_Catalog_Code);
        weightSwitch = (SwitchCompat) dailog.findViewById(R.id.switch_catalog_weight);
        priceSwitch = dailog.findViewById(R.id.switch_price);
        inventorySwitch = dailog.findViewById(R.id.switch_inventory);

    }

}
