/*
 * Shows the products stored under "LanguageProduct" for one chosen language in a RecyclerView,
 * with a language picker dialog, sort and filter dialogs, and a search box placed in the action
 * bar. onCreateView inflates the layout, configures the action bar, then runs setup, which binds
 * views, creates the repository and empty lists, and lets initData pick the language, load both
 * product lists and build the adapter. The selected language, sort order and filter option are
 * public static fields, so their values outlive any one instance of the fragment. A sort or filter
 * choice writes one of them and then calls reloadProducts, which requeries and pushes the new data
 * into the existing adapter.
 */
package app.language.product.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.product.SettingEntry;
import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;
import app.product.adapter.LanguageListAdapter;
import app.product.adapter.ProductLanguageAdapter;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ProductLanguageFragment extends Fragment implements View.OnClickListener {

    private ArrayList<String> languageNames;
    private ArrayList<SettingEntry> languageList;
    /**
     * Key is the English language name, value comes from language_array and label from
     * locale_array at the same index. When the fragment is opened with a "flag" argument,
     * setDefaultLanguage is skipped, so the value set earlier is kept.
     */
    public static SettingEntry selectedLanguage;
    /**
     * Rows handed to the adapter; replaced by a fresh query in loadProductList, setupRecycler and
     * reloadProducts.
     */
    private ArrayList<AccountProfile> products;
    /**
     * Second list given to the adapter, filled by the same "LanguageProduct" query as products.
     */
    private ArrayList<AccountProfile> filteredProducts;
    private ProductLanguageAdapter productAdapter;
    private SheetSyncManager productRepository;
    private TextView languageSelectionText;
    public TextView noProductsText;
    private RecyclerView productRecycler;
    private View rootView;
    private ImageButton sortButton, filterButton, selectLanguageButton;
    private LinearLayout recycleLayout;
    private View horizontalLine;
    /**
     * sortOrder holds "short_name" or "code" and filterOption holds "defined" or "undefined";
     * while a field is empty, its dialog opens with neither radio button checked.
     */
    public static String sortOrder = "", filterOption = "";
    /**
     * Set in onCreateOptionsMenu; showSearchBar and its cancel button read it, so they work only
     * after the menu has been created.
     */
    private Menu optionsMenu;
    private AppUtils eventLogger;

    /**
     * Views and the repository must already exist, which setup guarantees by calling
     * initViewsAndData first. Any exception is printed and swallowed, so the steps after a failing
     * one are skipped.
     */
    private void initData() {
        try {
            if (getArguments() != null) {
                // With a "flag" argument only the lists and the adapter are rebuilt and the
                // current static selectedLanguage is kept; every other path resets the language to
                // Hindi first.
                if (getArguments().containsKey("flag")) {
                    loadFilteredProducts();
                    setupRecycler();
                } else {
                    setDefaultLanguage();
                    loadFilteredProducts();
                    showDefaultLanguage();
                    updateVisibility();
                }
            } else {
                setDefaultLanguage();
                loadFilteredProducts();
                showDefaultLanguage();
                updateVisibility();
            }

            // The language list is rebuilt on both paths, so the picker dialog always has entries
            // once setup has finished.
            buildLanguageList();
            // Replaces the "Hindi" text written by showDefaultLanguage with the selected entry's
            // value, or hides the label when that value is empty.
            updateLanguageLabel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The repository is set to page 1 before getLastWrite is checked. A positive result loads
     * products and shows the list; otherwise the empty message is shown.
     */
    private void updateVisibility() {
        try {
            productRepository.setProductPage(1);

            if (productRepository.getLastWrite() > 0) {
                loadProductList();
                recycleLayout.setVisibility(View.VISIBLE);
                noProductsText.setVisibility(View.GONE);
            } else {
                recycleLayout.setVisibility(View.GONE);
                noProductsText.setVisibility(View.VISIBLE);
            }
            // setupRecycler queries again and sets visibility from the size of its result, so that
            // size, not getLastWrite, decides what stays visible.
            setupRecycler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViewsAndData() {
        bindViews();
        initRepositories();
        initLists();
    }

    /**
     * The empty list is replaced at once by the query result.
     */
    private void loadProductList() {
        products = new ArrayList<>();
        products = queryProducts();
    }

    /**
     * Needs an attached activity; it is called from onCreateView, where getActivity() returns one.
     */
    private void initRepositories() {
        productRepository = new SheetSyncManager(getActivity());
        eventLogger = new AppUtils(getActivity());
    }

    private void initLists() {
        products = new ArrayList<>();
        languageNames = new ArrayList<>();
        filteredProducts = new ArrayList<>();
    }

    /**
     * rootView must be inflated first. The fragment is the click listener for all three buttons,
     * and onClick routes them by view id.
     */
    private void bindViews() {
        recycleLayout = (LinearLayout) rootView.findViewById(R.id.recycle_layout);
        languageSelectionText = (TextView) rootView.findViewById(R.id.language_selection);
        noProductsText = (TextView) rootView.findViewById(R.id.no_products_available);
        productRecycler = (RecyclerView) rootView.findViewById(R.id.language_product_recycler);
        horizontalLine = rootView.findViewById(R.id.horz_line);
        filterButton = (ImageButton) rootView.findViewById(R.id.filter_by);
        sortButton = (ImageButton) rootView.findViewById(R.id.sort_by);
        selectLanguageButton = (ImageButton) rootView.findViewById(R.id.select_language);
        selectLanguageButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
    }

    private void loadFilteredProducts() {
        filteredProducts = new ArrayList<>();
        // Keeps only the first component of the value returned by prepareImport.
        filteredProducts = productRepository.prepareImport("LanguageProduct", "", null, null, null, false).first;
    }

    private void showDefaultLanguage() {
        languageSelectionText.setText("Hindi");
        setDefaultLanguage();
    }

    /**
     * Uses the same arguments as loadFilteredProducts, so both lists come from one query.
     */
    private ArrayList<AccountProfile> queryProducts() {
        return productRepository.prepareImport("LanguageProduct", "", null, null, null, false).first;
    }


    private void setup() {
        initViewsAndData();
        initData();
    }

    /**
     * Builds a new adapter each time from the current products, selectedLanguage and
     * filteredProducts. An empty result hides the list and shows the no-products text.
     */
    private void setupRecycler() {
        try {
            products = new ArrayList<>();
            products = queryProducts();

            //Setting recyclerview attributes
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            productRecycler.setLayoutManager(layoutManager);
            layoutManager.setAutoMeasureEnabled(true);
            // Tells RecyclerView that adapter content changes do not alter its own size, so it can
            // skip relayout on updates.
            productRecycler.setHasFixedSize(true);
            productAdapter = new ProductLanguageAdapter(getActivity(), products, selectedLanguage, filteredProducts);

            productRecycler.setAdapter(productAdapter);

            if (products.size() > 0) {

                recycleLayout.setVisibility(View.VISIBLE);
                noProductsText.setVisibility(View.GONE);
            } else {
                recycleLayout.setVisibility(View.GONE);
                noProductsText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the adapter created by setupRecycler; if setupRecycler has not run yet,
     * productAdapter is null and the exception is caught, leaving the screen unchanged. Unlike
     * setupRecycler, it also shows or hides the horizontal line together with the list.
     */
    private void refreshList() {
        try {
            loadFilteredProducts();
            // Only filteredProducts is requeried here; products is whatever the caller loaded
            // last.
            productAdapter.updateData(products, selectedLanguage, filteredProducts);
            productAdapter.notifyDataSetChanged();

            if (products.size() > 0) {

                recycleLayout.setVisibility(View.VISIBLE);
                horizontalLine.setVisibility(View.VISIBLE);
                noProductsText.setVisibility(View.GONE);
            } else {
                recycleLayout.setVisibility(View.GONE);
                horizontalLine.setVisibility(View.GONE);
                noProductsText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after a sort or filter choice: requeries products, then refreshList reloads
     * filteredProducts and redraws.
     */
    private void reloadProducts() {
        try {
            products = new ArrayList<>();
            products = queryProducts();
            refreshList();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on the static MainActivity.instance being set. The up arrow starts hidden;
     * showSearchBar turns it on and the search cancel button turns it off again.
     */
    private void setupActionBar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.product_language));
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.product_language));
    }

    /**
     * Pairs the English name at index i with entry i of language_array and of locale_array. For
     * example, index 8 is "Hindi" and receives language_array[8]. Both arrays must follow the same
     * order and have at least 19 entries; a shorter one throws ArrayIndexOutOfBoundsException,
     * which this catch does not handle and which reaches initData's catch.
     */
    private void buildLanguageList() {
        try {
            languageList = new ArrayList<>();

            languageNames = new ArrayList<>(Arrays.asList("Arabic", "Bengali", "Chinese", "Dutch", "English", "French", "Greek",
                    "Gujarati", "Hindi", "Indonesian", "Italian", "Korean", "Marathi", "Portuguese",
                    "Russian", "Spanish", "Tamil", "Turkish", "Urdu"));
            if (languageNames.size() > 0) {
                for (int index = 0; index < languageNames.size(); index++) {
                    SettingEntry settingEntry = new SettingEntry();
                    settingEntry.setKey(languageNames.get(index));
                    settingEntry.setValue(getActivity().getResources().getStringArray(R.array.language_array)[index]);
                    settingEntry.setLabel(getActivity().getResources().getStringArray(R.array.locale_array)[index]);
                    languageList.add(settingEntry);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * selectedLanguage must be set; a null value throws inside the try and is only printed.
     */
    private void updateLanguageLabel() {
        try {

            if (!selectedLanguage.getValue().equals("")) {
                languageSelectionText.setVisibility(View.VISIBLE);
                languageSelectionText.setText(selectedLanguage.getValue());
            } else {
                languageSelectionText.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 8 is the position of "Hindi" in buildLanguageList, so the default entry matches the
     * one the picker builds for Hindi.
     */
    private void setDefaultLanguage() {
        selectedLanguage = new SettingEntry();
        selectedLanguage.setKey("Hindi");
        selectedLanguage.setValue(getActivity().getResources().getStringArray(R.array.language_array)[8]);
        selectedLanguage.setLabel(getActivity().getResources().getStringArray(R.array.locale_array)[8]);
    }

    /**
     * Hides the three menu items and replaces the action bar title with the search_layout custom
     * view until the cancel icon is pressed.
     */
    private void showSearchBar() {
        optionsMenu.findItem(R.id.add_payment).setVisible(false);
        optionsMenu.findItem(R.id.search).setVisible(false);
        optionsMenu.findItem(R.id.help_guide).setVisible(false);
        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.search_layout);
        actionBar.setDisplayShowTitleEnabled(false);
        final EditText searchField = (EditText) actionBar.getCustomView().findViewById(R.id.edtSearch);
        final LinearLayout searchLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView cancelButton = (ImageView) actionBar.getCustomView().findViewById(R.id.cancelbtn);
        cancelButton.setVisibility(View.VISIBLE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int windowWidth = displaymetrics.widthPixels;
        Log.d("windowWidth", "" + windowWidth);

        // search layout takes three quarters of the screen width
        int width = windowWidth * 333 / 444;
        // Integer maths multiplies before dividing: a 1080 px wide screen gives 1080 * 333 / 444 =
        // 810 px for the search layout.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(width, Toolbar.LayoutParams.WRAP_CONTENT);
        // The edit field is 75 px narrower than its container, so 810 px gives 735 px.
        int actionbarwidth = width - 75;
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(actionbarwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchField.setLayoutParams(params);
        searchLayout.setLayoutParams(layoutParams);
        Log.d("Width", "" + layoutParams.width);
        searchField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the soft keyboard for the focused search field.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        searchField.setCursorVisible(true);
        // filterItems runs from all three callbacks. beforeTextChanged passes the text as it was
        // before the edit and the other two pass the new text, so the last call of each edit uses
        // the new text.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("before", "" + s.toString());
                productAdapter.filterItems(s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("onTextChanged", "" + s.toString());
                productAdapter.filterItems(s.toString());


            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("afterTextChanged", "" + s.toString());
                productAdapter.filterItems(s.toString());
            }
        });

        // Restores the menu items and the title, then clears the field, which fires the watcher.
        // It also calls filterItems("") directly before hiding the custom view.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                cancelButton.setVisibility(View.GONE);
                optionsMenu.findItem(R.id.add_payment).setVisible(true);
                optionsMenu.findItem(R.id.search).setVisible(true);
                optionsMenu.findItem(R.id.help_guide).setVisible(true);
                searchField.setText("");
                actionBar.getCustomView().setVisibility(View.GONE);
                productAdapter.filterItems("");
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard on the search action; returning false leaves the event to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });

    }

    /**
     * Sort and filter share one dialog builder and differ only by the type string they pass.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_language:
                showLanguageDialog();
                break;
            case R.id.sort_by:
                showFilterDialog("sort");
                break;
            case R.id.filter_by:
                showFilterDialog("filter");
                break;
        }
    }

    /**
     * Makes all three items visible again and keeps the menu for showSearchBar.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.add_payment).setVisible(true);
        menu.findItem(R.id.search).setVisible(true);
        menu.findItem(R.id.help_guide).setVisible(true);
        this.optionsMenu = menu;
        // Posting delays the lookup until the queued layout work has run, after the menu item
        // views exist in the activity; until then findViewById may return null, which is checked.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.add_payment);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long click unconsumed, so default
                            // handling still runs.
                            return false;
                        }
                    });
                }

                View helpView = MainActivity.instance.findViewById(R.id.help_guide);
                if (helpView != null) {
                    helpView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });

                }
            }
        });

    }

    /**
     * Inflation must come before setup, because bindViews reads every view from rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_language, container, false);
        setupActionBar();
        setHasOptionsMenu(true);
        AppUtils apputil = new AppUtils(getActivity());
        apputil.onStateChangeStart(getActivity());
        setup();
        return rootView;
    }


    /**
     * Every item is reported as handled by returning true, including unknown ids.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Bundle bundle;
        switch (menuItem.getItemId()) {
            case R.id.add_payment:
                bundle = new Bundle();
                bundle.putString("flag", "add");
                // The add screen gets the selected language twice: through static fields on
                // AddProductLanguageFragment and in the Bundle passed to openScreen.
                AddProductLanguageFragment.defaultFlag = false;
                AddProductLanguageFragment.languageCode = selectedLanguage.getValue();
                AddProductLanguageFragment.languageName = selectedLanguage.getKey();
                bundle.putString("language", selectedLanguage.getValue());
                bundle.putString("languageInEnglish", selectedLanguage.getKey());
                eventLogger.openScreen("Add Product Language", bundle);
                break;
            case R.id.search:
                showSearchBar();
                break;
            case R.id.help_guide:
                bundle = new Bundle();
                bundle.putString("flag", "language_product_guide");
                eventLogger.openScreen("Help Document", bundle);
                break;

        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Product Language List");
    }


    /**
     * The dialog cannot be cancelled by back or by an outside touch, so it closes only through the
     * close icon or through the LanguageListAdapter, which receives the dialog.
     */
    public void showLanguageDialog() {
        try {


            final Dialog dialog = new Dialog(MainActivity.instance);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_language_selector);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            RecyclerView languageRecyclerView = (RecyclerView) dialog.findViewById(R.id.language_recycler_view);
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext());
            layoutManager1.setSmoothScrollbarEnabled(true);
            layoutManager1.setAutoMeasureEnabled(true);
            languageRecyclerView.setLayoutManager(layoutManager1);

            // Current sort and filter values are handed to the language adapter in a Bundle,
            // alongside languageList.
            Bundle mBundle = new Bundle();
            mBundle.putString("selectedSortOrder", sortOrder);
            mBundle.putString("mSelectedFilter", filterOption);
            languageRecyclerView.setAdapter(new LanguageListAdapter(getActivity(), R.layout.adapter_language_list, languageList, dialog, mBundle));

            ImageView close = (ImageView) dialog.findViewById(R.id.btn_close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            Log.d("outMemoryExc", e.getMessage());
            e.printStackTrace();


        }
    }

    /**
     * type is "sort" or "filter" and decides what the two radio buttons mean: name or code order,
     * defined or undefined rows. Any other type leaves the layout's texts, and the buttons then
     * only reload and dismiss.
     */
    public void showFilterDialog(final String type) {
        try {

            // Runs an InternetCheckTask before building the dialog; its result is not used in this
            // method.
            AppUtils.InternetCheckTask loadTask = eventLogger.new InternetCheckTask();
            loadTask.execute();

            final Dialog dialog = new Dialog(MainActivity.instance);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_filter);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView titleView = (TextView) dialog.findViewById(R.id.dialg_title);
            AppCompatRadioButton firstRadioButton = (AppCompatRadioButton) dialog.findViewById(R.id.first_filter_selected);
            AppCompatRadioButton secondRadioButton = (AppCompatRadioButton) dialog.findViewById(R.id.second_filter_selected);
            ImageView closeButton = (ImageView) dialog.findViewById(R.id.btn_close);
            switch (type) {
                case "sort":
                    titleView.setText(getActivity().getString(R.string.sort_by));
                    firstRadioButton.setText(getActivity().getString(R.string.product_name_head));
                    secondRadioButton.setText(getActivity().getString(R.string.pro_code));
                    // Pre-checks the button matching the stored value; an empty value matches no
                    // case and leaves both unchecked.
                    switch (sortOrder) {
                        case "short_name":
                            firstRadioButton.setChecked(true);
                            break;
                        case "code":
                            secondRadioButton.setChecked(true);
                            break;
                    }
                    break;
                case "filter":
                    titleView.setText(getActivity().getString(R.string.filter_by));
                    firstRadioButton.setText(getActivity().getString(R.string.defined));
                    secondRadioButton.setText(getActivity().getString(R.string.undefined));
                    switch (filterOption) {
                        case "defined":
                            firstRadioButton.setChecked(true);
                            break;
                        case "undefined":
                            secondRadioButton.setChecked(true);
                            break;
                    }
                    break;

            }
            // A click stores the choice in the static field before reloadProducts, then closes the
            // dialog.
            firstRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (type) {
                        case "sort":
                            sortOrder = "short_name";
                            break;
                        case "filter":
                            filterOption = "defined";
                            break;
                    }
                    reloadProducts();
                    dialog.dismiss();

                }
            });
            secondRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (type) {
                        case "sort":
                            sortOrder = "code";
                            break;
                        case "filter":
                            filterOption = "undefined";
                            break;
                    }
                    reloadProducts();
                    dialog.dismiss();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (OutOfMemoryError e) {
            Log.d("showfilterdialogexc", e.getMessage());
            e.printStackTrace();


        } catch (Exception e) {
            Log.d("showoutofmemoryexc", e.getMessage());
            e.printStackTrace();
        }
    }
}
