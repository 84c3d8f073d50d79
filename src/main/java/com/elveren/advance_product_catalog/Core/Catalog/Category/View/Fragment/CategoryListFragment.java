/*
 * Lists catalog categories in a RecyclerView, putting a pseudo category named "All Product" in
 * front of whatever the repository returns, and lets the user switch between a two-column grid and
 * a one-column list. onCreateView sets up the shared action bar on MainActivity.instance and calls
 * setUpView, which binds views, builds the repository and preference helpers and loads categories
 * before it enables the options menu. onCreateOptionsMenu keeps the menu in optionsMenu, so
 * showSearchBar and its cancel button can hide and restore the search, help and add items. Search
 * text goes to the adapter's filterCategories, and every layout change goes through
 * setLayoutColumns, which rebuilds both the layout manager and the adapter.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;
import app.catalog.repository.CatalogRepository;
import app.category.adapter.AllCategoryAdapter;
import app.facade.DataFacade;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;
import app.catalog.model2.Category;

import java.util.ArrayList;

public class CategoryListFragment extends Fragment implements OnClickListener {

    /**
     * Inflated layout root; every lookup in initViews goes through it, so it must be set before
     * setUpView runs.
     */
    View rootView;
    private RecyclerView categoryList;
    private Button gridButton;
    private TextView noCategoryText,gridListText;
    private CatalogRepository categoryRepository;
    /**
     * True while the list uses two columns; onClick reads it to decide which way to switch, and
     * loadCategories sets it when the list starts as a grid.
     */
    private boolean isGridView=false;
    private AppUtils appUtils;
    private ConfigRecord catalogConfig=null;
    /**
     * Categories handed to the adapter, with the "All Product" entry at index 0 when the
     * repository returned any; null or empty means no adapter is ever created.
     */
    private ArrayList<Category> categories;
    /**
     * Stays null until categories load, which is why each search callback checks it before
     * filtering.
     */
    private AllCategoryAdapter categoryAdapter;
    private DataFacade preferences;
    /**
     * Set in onCreateOptionsMenu; showSearchBar and the cancel button dereference it, and both are
     * reached only from the search item of that menu.
     */
    private Menu optionsMenu;

    /**
     * Builds the repository and preference helpers and reads the current session config, which
     * onCreateOptionsMenu later uses to decide whether the help item shows.
     */
    private void initData() {
        categoryRepository = new CatalogRepository(getActivity());
        appUtils = new AppUtils(getActivity());
        new SheetSyncManager(getActivity());
        preferences = new DataFacade(getActivity());
        catalogConfig = new ConfigRecord();
        catalogConfig = preferences.getCurrentSession();

    }

    private void initViews() {
        gridButton = (Button) rootView.findViewById(R.id.btn_grid);
        categoryList = (RecyclerView) rootView.findViewById(R.id.rv_category_list);
        noCategoryText = (TextView) rootView.findViewById(R.id.noCategory);
        gridListText=(TextView)rootView.findViewById(R.id.tv_grid_list);
        gridButton.setOnClickListener(this);
    }

    /**
     * Order matters: views are bound first because loadCategories writes to categoryList and
     * noCategoryText, and initData must run before loadCategories because it creates
     * categoryRepository. The options menu is requested last, once catalogConfig is available.
     */
    private void setUpView(){
        initViews();
        initData();
        loadCategories();
        setHasOptionsMenu(true);
    }

    /**
     * Replaces the toolbar items with an inflated search layout, sizes it from the screen width,
     * focuses the field and brings up the keyboard. It then wires text changes to adapter
     * filtering and the cancel icon to restoring the normal toolbar.
     */
    private void showSearchBar(){
        optionsMenu.findItem(R.id.search).setVisible(false);
        optionsMenu.findItem(R.id.help_guide).setVisible(false);
        optionsMenu.findItem(R.id.add_payment).setVisible(false);
        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.search_layout);
        actionBar.setDisplayShowTitleEnabled(false);
        final EditText searchView = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
        final LinearLayout layout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView cancelButton = (ImageView) actionBar.getCustomView().findViewById(R.id.cancelbtn);
        cancelButton.setVisibility(View.VISIBLE);
        int windowWidth;
        DisplayMetrics metrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        windowWidth = metrics.widthPixels;
        Log.d("windowWidth", ""+windowWidth);
        // search bar width scaled to the screen width
        int c = (365 * windowWidth)/444;
        // Example: a 1080-pixel-wide screen gives c = 365*1080/444 = 887 by integer division, so
        // the outer layout is 887 px wide and the EditText 812 px, 75 px narrower than its
        // container.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(c, LayoutParams.WRAP_CONTENT);
        LayoutParams layoutParams = new LayoutParams(c-75, LayoutParams.WRAP_CONTENT);
        searchView.setLayoutParams(layoutParams);
        layout.setLayoutParams(params);
        searchView.requestFocus();
        InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 1);
        searchView.setCursorVisible(true);
        searchView.setHint(MainActivity.instance.getString(R.string.search_product));
        searchView.setHint(MainActivity.instance.getString(R.string.search_hint_category));
        // All three callbacks filter with the trimmed text, so a query of only spaces filters with
        // an empty string. beforeTextChanged sees the text as it was before the edit, so the final
        // filter comes from the two later callbacks.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", ""+s.toString());
                if (categoryAdapter != null)
                    categoryAdapter.filterCategories(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("", ""+s.toString());
                if (categoryAdapter != null)
                    categoryAdapter.filterCategories(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("afterTextChanged", ""+s.toString());
                if (categoryAdapter != null)
                    categoryAdapter.filterCategories(s.toString().trim());
            }
        });
        // Undoes showSearchBar: restores the default toolbar display and shows the three menu
        // items again. Clearing the text and passing an empty string to filterCategories brings
        // the full list back.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                cancelButton.setVisibility(View.GONE);
                optionsMenu.findItem(R.id.search).setVisible(true);
                optionsMenu.findItem(R.id.help_guide).setVisible(true);
                optionsMenu.findItem(R.id.add_payment).setVisible(true);
                searchView.setText("");
                actionBar.getCustomView().setVisibility(View.GONE);
                if (categoryAdapter != null)
                    categoryAdapter.filterCategories("");
            }
        });
        searchView.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 3 only hides the keyboard. Returning false leaves the event
                // unconsumed, so the editor's default handling still runs.
                if (actionId == 3) {
                    ((InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    /**
     * The button always shows the mode it would switch to next, so leaving grid mode gives it the
     * grid icon and grid label. The mode flips only when categories exist. With none, the label
     * still changes but isGridView stays the same and the empty text is shown instead.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_grid:
                if (isGridView){
                    gridButton.setBackground(getResources().getDrawable(R.drawable.l_grid_248));
                    gridListText.setText(getResources().getString(R.string.grid_view));
                   if (categories!=null&&categories.size()>0){
                       isGridView=false;
                       setLayoutColumns(1);
                       noCategoryText.setVisibility(View.GONE);
                   }else {
                       noCategoryText.setVisibility(View.VISIBLE);
                   }

                }else{
                    gridButton.setBackground(getResources().getDrawable(R.drawable.l_list_248));
                    gridListText.setText(getResources().getString(R.string.list_view));
                    if (categories!=null&&categories.size()>0){
                        isGridView=true;
                        setLayoutColumns(2);
                        noCategoryText.setVisibility(View.GONE);
                    }else {
                        noCategoryText.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }



    /**
     * Shows the add and search items, keeps the menu for showSearchBar, and hides help when the
     * session config asks for it. The Handler post moves the item-view lookups to a later pass of
     * the main thread's message queue, and any item not found then is skipped. Each listener
     * returns false, which leaves the long click unconsumed.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.add_payment).setVisible(true);
        menu.findItem(R.id.search).setVisible(true);
        optionsMenu = menu;
        if(catalogConfig.shouldHideHelpGuide())
            menu.findItem(R.id.help_guide).setVisible(false);
        else
            menu.findItem(R.id.help_guide).setVisible(true);

        new Handler().post(new Runnable() {
            public void run() {
                View menuItemView = MainActivity.instance.findViewById(R.id.search);
                if (menuItemView != null) {
                    menuItemView.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View arg0) {
                            return false;
                        }
                    });
                }

                View menuItemView2 = MainActivity.instance.findViewById(R.id.help_guide);
                if (menuItemView2 != null) {
                    menuItemView2.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) { return false;}
                    });
                }

                View menuItemView3 = MainActivity.instance.findViewById(R.id.add_payment);
                if (menuItemView3 != null) {
                    menuItemView3.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {return false;}
                    });
                }
            }
        });
    }

    /**
     * Adjust-resize lets the window shrink for the keyboard that search brings up. setUpView runs
     * before the view is returned, so the list already has its adapter when categories exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragement_all_categories, container,
                false);

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        appUtils = new AppUtils(getActivity());
        appUtils.onStateChangeStart(getActivity());
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.catalog_product));
        setUpView();
        return rootView;
    }

    /**
     * Returns true for every item, so all selections are reported as handled, including ids not
     * listed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_payment:
                appUtils.openScreen("category_list",null);
                break;
            case R.id.help_guide:
                Bundle bundle = new Bundle();
                bundle.putString("flag","add_product_guide");
                appUtils.openScreen("Help Document",bundle);
                break;
            case R.id.search:
                showSearchBar();
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("FragemntAllCategory");
    }

    /**
     * Replaces both the layout manager and the adapter for the given column count, and also passes
     * the count to the adapter's constructor.
     */
    private void setLayoutColumns(int columns){
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), columns);
        categoryList.setLayoutManager(mLayoutManager);
        categoryAdapter=new AllCategoryAdapter(getActivity(), categories,columns);
        categoryList.setAdapter(categoryAdapter);
    }

    /**
     * Example: if the repository returns three categories, the list becomes four with "All
     * Product" first and opens as a two-column grid. A null or empty result shows the no-category
     * text and creates no adapter. Any exception is printed and swallowed.
     */
    private void loadCategories(){
        try{
        ArrayList<Category> categories1= new ArrayList<>();

            // pseudo category listing every product, shown first
            Category categoryObj = new Category();
            // CategoryDetailFragment compares the category name with this exact string to fetch
            // every product instead of one category, so the two strings must stay the same.
            categoryObj.setName("All Product");
            categoryObj.setDescription("");
            categoryObj.setAction("");
            categoryObj.setCategoryImage("");
            categories1.add(0,categoryObj);
            categories=new ArrayList<>();
            categories = categoryRepository.getAllCategoryItems();
            if (categories != null && categories.size()>0) {
                categories.addAll(0, categories1);
                isGridView=true;
                setLayoutColumns(2);
            } else {
                noCategoryText.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
