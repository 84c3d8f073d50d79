/*
 * Shows products from the stock sheet in a list, and lets the user search, sort, filter, change
 * display switches, reset edits and write edited stock back to the sheet. onCreateView runs
 * initialize, which sets up services and views, fills the list, and then replaces it with a
 * filtered list when filters are active. Sort choices fetch the list again with a sort token plus
 * InventoryFilterByFragment.activeFilters, and store the result in the static products and
 * sortedProducts. Because sortApplied and sortedProducts are static, a later instance shows the
 * last sorted list without fetching again. Filters are saved to CartPreferences before the filter
 * screen opens, and are read back and cleared on the next load.
 */
package app.telvilin;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cart.storage.CartPreferences;
import app.catalog.model.JsonPayload;
import app.facade.DataFacade;
import app.adapters.StockAdapter;
import app.model.failed.FailedEntry;
import rx.subscriptions.CompositeSubscription;
import app.sheets.sync2.SheetSyncManager;
import app.stock.manager.model.InvoiceItem;
import app.store.records.model.ConfigRecord;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.util.Pair;

/**
 * The fragment is its own listener. It handles clicks for the update, reset, sort and filter
 * views, check changes for the two config-dialog switches, and callbacks from the in-layout
 * SearchView.
 */
public class StockFragment extends Fragment implements SearchView.OnQueryTextListener, SearchView.OnCloseListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    // ===================== Static Fields =====================
    public static ArrayList<InvoiceItem> products;
    /**
     * Holds a copy of the last sorted result. While sortApplied is true, loadAndShowProducts shows
     * this list instead of fetching one. initServices does not reset it, so it outlives the
     * instance that filled it.
     */
    public static ArrayList<InvoiceItem> sortedProducts;
    /**
     * After a filter load this is the same list object as products, not a copy.
     */
    public static ArrayList<InvoiceItem> filteredProducts;
    /**
     * Holds "atoz", "ztoa", "high_to_low" or "low_to_high". Any other value, including the empty
     * start value, leaves every radio in the sort dialog unchecked.
     */
    public static String sortOrder = "";

    /**
     * Static, so a sort chosen in one instance still applies when the fragment is created again.
     * The database's stock writes clear it, so the reopened list is read from storage.
     */
    public static Boolean sortApplied = false;
    /**
     * When false, loadFilteredProducts does nothing, and the filter click opens the filter screen
     * without passing the current filters.
     */
    public static Boolean filterApplied = false;
    /**
     * Gates loadCartItems. Stored filters are read back only while this is true.
     */
    public static Boolean hasSavedCart = false;
    /**
     * Set true each time a full list is bound to a new adapter, and false once search text is
     * typed.
     */
    public static Boolean showAll = true;

    /**
     * Static dialog built by initProgressDialog on each creation. updateInventory hides it if it
     * is showing.
     */
    public static ProgressDialog progressDialog;

    // ===================== Core Services / Helpers =====================
    private SheetSyncManager stockRepository;
    /**
     * Created anew on every update and handed to the SheetSyncManager built with it.
     */
    private CompositeSubscription productCache;
    private DataFacade dataFacade;
    private CartPreferences cartStorage;
    /**
     * Used for navigation through openScreen and, in onCheckedChanged, to turn booleans into
     * stored flags through booleanToFlag.
     */
    private AppUtils screenLogger;

    // ===================== UI: Views / Layouts =====================
    private View rootView;
    private View headerView;

    private LinearLayout buttonLayout;
    private LinearLayout sortByLayout;
    private LinearLayout filterByLayout;

    private RelativeLayout importNoteLayout;

    // ===================== UI: Lists / Adapters =====================
    private RecyclerView recyclerView;
    private StockAdapter adapter;

    /**
     * Both copies are filled with the filtered list in loadFilteredProducts.
     */
    private ArrayList<InvoiceItem> filteredCopy;
    private ArrayList<InvoiceItem> sortedCopy;

    // ===================== UI: Search / Buttons =====================
    private SearchView searchView;
    /**
     * Saved in onCreateOptionsMenu. showSearchBar and its cancel button dereference it, so they
     * need the menu to have been created first.
     */
    private Menu menu;

    /**
     * doneButton belongs to the config dialog and is bound each time that dialog opens, not from
     * rootView.
     */
    private Button updateButton, resetButton, doneButton;

    // ===================== UI: Notes / Text =====================
    private TextView importNoteView;
    private TextView stockNoteText;

    // ===================== UI: Switches (Dialog) =====================
    private SwitchCompat categoryNameSwitch;
    /**
     * Both switches come from the config dialog layout and stay null until showConfigDialog has
     * run on this instance.
     */
    private SwitchCompat productCodeSwitch;

    // ===================== Config =====================
    private ConfigRecord appConfig = null;

    /**
     * rootView must be inflated before initialize, because bindViews looks up every view in it.
     * setupSearchView comes last because it needs searchView, which bindViews sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stock, container, false);
        // With adjust-pan, the window shifts to keep the focused field visible when the keyboard
        // opens, instead of being resized.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setHasOptionsMenu(true);

        initialize();
        setupSearchView();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu pMenu, MenuInflater inflater) {
        super.onCreateOptionsMenu(pMenu, inflater);

        // Only the help and settings items show while this fragment is active.
        // onOptionsItemSelected handles those and the search item.
        pMenu.findItem(R.id.search).setVisible(false);
        pMenu.findItem(R.id.help_guide).setVisible(true);
        pMenu.findItem(R.id.setting).setVisible(true);
        menu = pMenu;

        // Posting delays the lookup until the current message finishes, so the menu item views
        // exist by the time it runs. The listeners return false, so a long press is not consumed
        // and default handling still runs.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.add_payment);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including ids not listed here, is reported as handled because the method
        // always returns true.
        switch (item.getItemId()) {
            case R.id.search:
                showSearchBar();
                break;

            case R.id.help_guide:
                Bundle bundle = new Bundle();
                // The flag tells the help screen which guide to open.
                bundle.putString("flag", "inventory_management_guide");
                screenLogger.openScreen("Help Document", bundle);
                break;

            case R.id.setting:
                showConfigDialog();
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, not only on first creation.
        Analytics.getInstance().trackScreen("Inventory Management");
    }

    // ===================== Init / Wiring =====================

    private void initialize() {
        // The order matters. Services and appConfig must exist before data loads, and views must
        // be bound before listeners and adapters are set. The unfiltered load runs first so that
        // loadFilteredProducts can replace its adapter when filters apply.
        initServices();
        setupActionBar();

        bindViews();
        initProgressDialog();

        setClickListeners();

        loadAndShowProducts();
        loadFilteredProducts();

        // categoryNameSwitch is assigned only in bindDialogSwitches, so here it is null unless the
        // config dialog has already been opened on this instance. In that case setSwitchState
        // returns without doing anything.
        setSwitchState(categoryNameSwitch, appConfig.getStockCategoryNameFlag());
    }

    private void initServices() {
        screenLogger = new AppUtils(getActivity());
        stockRepository = new SheetSyncManager(getActivity());

        // Both static lists are emptied on every creation. sortedProducts is left alone so an
        // earlier sort can still be shown.
        products = new ArrayList<>();
        filteredProducts = new ArrayList<>();

        screenLogger.onStateChangeStart(getActivity());

        cartStorage = new CartPreferences(MainActivity.instance);

        appConfig = new ConfigRecord();

        dataFacade = new DataFacade(MainActivity.instance);
        // The blank ConfigRecord is replaced by the stored session, which supplies the switch
        // flags read in initialize and syncSwitches.
        appConfig = dataFacade.getCurrentSession();

        // The helper instance is built here and not kept.
        new CatalogDatabaseHelper(MainActivity.instance);
    }

    private void initProgressDialog() {
        // The dialog can't be dismissed by back or by touching outside it. Only code can hide it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getActivity().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void setupActionBar() {
        androidx.appcompat.app.ActionBar supportActionBar = MainActivity.instance.getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(false);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setTitle(getString(R.string.stock_status));
    }

    /**
     * Runs after rootView is inflated. Each cast assumes the layout holds that widget type under
     * that id.
     */
    private void bindViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.stock_list_view);
        updateButton = (Button) rootView.findViewById(R.id.update_stock_button);

        resetButton = (Button) rootView.findViewById(R.id.reset_stock);
        headerView = rootView.findViewById(R.id.header_product_stock);

        buttonLayout = (LinearLayout) rootView.findViewById(R.id.stock_btn_layout);

        importNoteLayout = (RelativeLayout) rootView.findViewById(R.id.stock_import_note_layout);
        importNoteView = (TextView) rootView.findViewById(R.id.stock_import_note_view);

        stockNoteText = (TextView) rootView.findViewById(R.id.stock_note_text);

        searchView = (SearchView) rootView.findViewById(R.id.search_product);

        sortByLayout = (LinearLayout) rootView.findViewById(R.id.ll_sortBy);
        filterByLayout = (LinearLayout) rootView.findViewById(R.id.ll_filterBy);
    }

    private void setClickListeners() {
        updateButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        sortByLayout.setOnClickListener(this);
        filterByLayout.setOnClickListener(this);
    }

    // ===================== Search =====================

    private void setupSearchView() {
        SearchManager searchManager = (SearchManager) MainActivity.instance.getSystemService(Context.SEARCH_SERVICE);

        // The platform's search plate id is looked up by name at runtime. If it is not found,
        // getIdentifier gives 0 and the view lookup is skipped by the null check below.
        int searchPleateId = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_plate", null, null);

        View searchPlate = searchView.findViewById(searchPleateId);
        if (searchPlate != null) {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        }

        searchView.setSearchableInfo(searchManager.getSearchableInfo(MainActivity.instance.getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        // Clearing focus and hiding the keyboard here stops the expanded SearchView from opening
        // input as soon as the screen shows.
        searchView.setFocusable(false);
        searchView.clearFocus();

        InputMethodManager imm =
                (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * Puts a custom search field into the action bar and hides the search and help items while it
     * is open. Typed text filters the adapter asynchronously, and the cancel icon restores the
     * menu items and the full list.
     */
    private void showSearchBar() {
        menu.findItem(R.id.search).setVisible(false);
        menu.findItem(R.id.help_guide).setVisible(false);

        final androidx.appcompat.app.ActionBar supportActionBar = MainActivity.instance.getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setCustomView(R.layout.search_layout);
        supportActionBar.setDisplayShowTitleEnabled(false);

        final EditText editText = (EditText) supportActionBar.getCustomView().findViewById(R.id.edtSearch);
        LinearLayout linearLayout = (LinearLayout) supportActionBar.getCustomView().findViewById(R.id.searchlayout);
        final ImageView cancelBtn = (ImageView) supportActionBar.getCustomView().findViewById(R.id.cancelbtn);
        cancelBtn.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int windowWidth = displayMetrics.widthPixels;
        Log.d("windowWidth", "" + windowWidth);

        // The product is divided in integer arithmetic, so the value is already truncated before
        // Math.round. For example, 1080 pixels gives 1080 * 345 = 372600, and 372600 / 444 = 839,
        // so the edit text is 839 - 48 = 791 pixels wide.
        int widthRounded = Math.round(windowWidth * 345 / 444);
        int margin = 48;
        int width = widthRounded - margin;

        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(widthRounded, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(width, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

        editText.setLayoutParams(editTextParams);
        linearLayout.setLayoutParams(layoutParams);

        editText.requestFocus();

        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard so that it opens for the field that just took focus.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);

        editText.setCursorVisible(true);
        editText.setHint(getActivity().getString(R.string.search_product));

        // Every edit filters the adapter with the trimmed text, so "  tea " searches for "tea".
        // showAll becomes false even when the text is cleared.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("", "" + charSequence.toString());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("onTextChanged", "" + charSequence.toString());
                showAll = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("afterTextChanged", "" + editable.toString());
                if (adapter != null) {
                    showAll = false;
                    adapter.filterAsync(editable.toString().trim());
                }
            }
        });

        // Cancel reverses showSearchBar. Clearing the text runs the watcher above, which sets
        // showAll false and filters with an empty query. The explicit filterAsync("") call then
        // runs again afterwards.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                supportActionBar.setDisplayHomeAsUpEnabled(false);
                supportActionBar.setDisplayShowTitleEnabled(true);
                cancelBtn.setVisibility(View.GONE);

                menu.findItem(R.id.search).setVisible(true);
                menu.findItem(R.id.help_guide).setVisible(true);

                editText.setText("");
                supportActionBar.getCustomView().setVisibility(View.GONE);

                if (adapter != null) {
                    adapter.filterAsync("");
                }
            }
        });

        // Returning false leaves the event to default handling. For the action code 3, the
        // keyboard is also hidden first.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                if (keyCode == 3) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    // ===================== Sort =====================

    private void showSortDialog() {
        Analytics.getInstance().trackScreen("Stock Sort");

        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sort_customer);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        RadioButton aToZ = (RadioButton) dialog.findViewById(R.id.tv_ascending);
        RadioButton zToA = (RadioButton) dialog.findViewById(R.id.tv_descending);
        RadioButton contact = (RadioButton) dialog.findViewById(R.id.tv_sort_contact);

        RadioButton quantityHighLow = (RadioButton) dialog.findViewById(R.id.tv_Quantity_high_low);
        RadioButton quantityLowHigh = (RadioButton) dialog.findViewById(R.id.tv_Quantit_low_high);

        quantityHighLow.setVisibility(View.VISIBLE);
        quantityLowHigh.setVisibility(View.VISIBLE);

        switch (sortOrder) {
            case "atoz":
                aToZ.setChecked(true);
                break;
            case "ztoa":
                zToA.setChecked(true);
                break;
            case "high_to_low":
                quantityHighLow.setChecked(true);
                break;
            case "low_to_high":
                quantityLowHigh.setChecked(true);
                break;
        }

        contact.setVisibility(View.GONE);
        dialog.findViewById(R.id.tv_sort_contactName).setVisibility(View.GONE);

        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btn_close);

        bindDescendingSort(dialog, zToA);
        bindAscendingSort(dialog, aToZ);
        bindQtyHighLowSort(dialog, quantityHighLow);
        bindQtyLowHighSort(dialog, quantityLowHigh);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Each sort handler empties the static products list, refills it through loadProductsBySort
     * with its own token, and copies it into sortedProducts for later instances. It then rebuilds
     * the adapter and records the order for the dialog's pre-check.
     */
    private void bindDescendingSort(final Dialog dialog, RadioButton zToA) {
        zToA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                products = new ArrayList<>();
                loadProductsBySort("sort_by_descending");
                sortedProducts = new ArrayList<>();
                sortedProducts.addAll(products);
                // resetListAdapter does not read sortApplied or sortOrder, so setting them after
                // the rebuild gives the same result as the other handlers.
                resetListAdapter();

                sortApplied = true;
                sortOrder = "ztoa";

                Analytics.getInstance().trackEvent("Sort", "Sort By (ztoa)", "Stock Sort", 1L);
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends "sort_by_ascending" and records "atoz", which selects this radio the next time the
     * dialog opens.
     */
    private void bindAscendingSort(final Dialog dialog, TextView aToZ) {
        aToZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                products = new ArrayList<>();
                loadProductsBySort("sort_by_ascending");
                sortApplied = true;
                sortOrder = "atoz";
                sortedProducts = new ArrayList<>();
                sortedProducts.addAll(products);
                resetListAdapter();

                Analytics.getInstance().trackEvent("Sort", "Sort By (atoz)", "Stock Sort", 1L);
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends "sort_by_quantity_high" and records "high_to_low".
     */
    private void bindQtyHighLowSort(final Dialog dialog, final TextView quantityHighLow) {
        quantityHighLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                products = new ArrayList<>();
                loadProductsBySort("sort_by_quantity_high");
                sortApplied = true;
                sortOrder = "high_to_low";
                sortedProducts = new ArrayList<>();
                sortedProducts.addAll(products);
                resetListAdapter();

                Analytics.getInstance().trackEvent("Sort", "Sort By (qty_high_to_low)", "Stock Sort", 1L);
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends "sort_by_quantity_low" and records "low_to_high".
     */
    private void bindQtyLowHighSort(final Dialog dialog, final TextView quantityLowHigh) {
        quantityLowHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                products = new ArrayList<>();
                loadProductsBySort("sort_by_quantity_low");
                sortApplied = true;
                sortOrder = "low_to_high";
                sortedProducts = new ArrayList<>();
                sortedProducts.addAll(products);
                resetListAdapter();

                Analytics.getInstance().trackEvent("Sort", "Sort By (qty_low_to_high)", "Stock Sort", 1L);
                dialog.dismiss();
            }
        });
    }

    /**
     * Appends fetched items to the static products list, so callers must empty it first, as every
     * caller here does. The fetch applies the given sort token and the current active filters.
     */
    private void loadProductsBySort(String sortType) {
        ArrayList<Object> rows = new ArrayList<>();
        ArrayList<InvoiceItem> itemsFromSheet = new ArrayList<>();
        Pair<? extends ArrayList<?>, ArrayList<InvoiceItem>> resultData = new Pair<>(rows, itemsFromSheet);

        resultData = stockRepository.prepareImport(
                "from other pages",
                "",
                "ProductList",
                sortType,
                InventoryFilterByFragment.activeFilters,
                false
        );

        // The list cast from resultData.first decides whether to retry. The list cast from
        // resultData.second holds the items that get appended.
        ArrayList<Object> productsFromSheet = (ArrayList<Object>) resultData.first;
        itemsFromSheet = (ArrayList<InvoiceItem>) resultData.second;

        // The "selectedFilter" token has no retry. An empty result leaves products empty, and
        // loadFilteredProducts treats that as "no match".
        if (sortType.equals("selectedFilter")) {
            products.addAll(itemsFromSheet);
        } else {
            // Nothing matched with the active filters: load again without them
            if (productsFromSheet.size() == 0) {
                // For a sort token, the retry passes null filters. A sort whose filters match
                // nothing therefore shows every product in the chosen order rather than an empty
                // list.
                resultData = stockRepository.prepareImport(
                        "from other pages",
                        "",
                        "ProductList",
                        sortType,
                        null,
                        false
                );

                productsFromSheet = (ArrayList<Object>) resultData.first;
                itemsFromSheet = (ArrayList<InvoiceItem>) resultData.second;
            }

            products.addAll(itemsFromSheet);
        }
    }

    /**
     * Builds a fresh adapter over the static products list after a sort and marks the full list as
     * shown.
     */
    private void resetListAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        showAll = true;
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StockAdapter(getActivity(), products);
        recyclerView.setAdapter(adapter);
    }

    // ===================== Empty / Update UI =====================

    private void showEmptyState() {
        resetButton.setVisibility(View.GONE);
        importNoteLayout.setVisibility(View.VISIBLE);
        importNoteView.setVisibility(View.VISIBLE);
        stockNoteText.setVisibility(View.VISIBLE);
        stockNoteText.setText(getActivity().getString(R.string.note));
        buttonLayout.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);
    }

    /**
     * The reverse of showEmptyState. It runs only when at least one item was fetched.
     */
    private void showProductsLayout() {
        resetButton.setVisibility(View.VISIBLE);
        importNoteLayout.setVisibility(View.GONE);
        importNoteView.setVisibility(View.GONE);
        stockNoteText.setVisibility(View.GONE);

        // some visibility set
        updateButton.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
    }

    // ===================== Data Load =====================

    private void loadAndShowProducts() {
        try {
            ArrayList<Object> productsFromSheet = new ArrayList<>();
            ArrayList<InvoiceItem> itemsFromSheet;

            SheetSyncManager stockSheetDataUtil = new SheetSyncManager(getActivity());
            itemsFromSheet = new ArrayList<>();
            Pair<? extends ArrayList<?>, ArrayList<InvoiceItem>> resultData =
                    new Pair<>(productsFromSheet, itemsFromSheet);

            if (sortApplied) {
                itemsFromSheet = sortedProducts;
            } else {
                resultData = stockSheetDataUtil.prepareImport(
                        "from other pages",
                        "",
                        "ProductList",
                        null,
                        null,
                        false
                );

                productsFromSheet = (ArrayList<Object>) resultData.first;
                itemsFromSheet = (ArrayList<InvoiceItem>) resultData.second;
            }

            if (itemsFromSheet.size() > 0) {
                showProductsLayout();
                showAll = true;

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                adapter = new StockAdapter(getActivity(), itemsFromSheet);
                recyclerView.setAdapter(adapter);
            } else {
                showEmptyState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only while filterApplied is true. It first restores any saved filters, then removes the
     * "filter" key, so saved filters are consumed once. If filters remain, it fetches with them and
     * binds the result. An empty result clears the filters and shows a toast instead.
     */
    private void loadFilteredProducts() {
        if (filterApplied) {
            loadCartItems();
            cartStorage.removeKey("filter");
            if (InventoryFilterByFragment.activeFilters.size() > 0) {
                products = new ArrayList<>();
                loadProductsBySort("selectedFilter");
                // filteredProducts and products now refer to the same list, so later changes to
                // one show in the other.
                filteredProducts = products;

                if (filteredProducts != null && filteredProducts.size() > 0) {
                    filteredCopy = new ArrayList<>();
                    sortedCopy = new ArrayList<>();
                    filteredCopy.addAll(filteredProducts);
                    sortedCopy.addAll(filteredProducts);

                    if (filteredProducts.size() > 0) {
                        showAll = true;
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        layoutManager.setAutoMeasureEnabled(true);
                        // setHasFixedSize tells the RecyclerView that adapter changes will not
                        // change its own size.
                        recyclerView.setHasFixedSize(true);

                        adapter = new StockAdapter(getActivity(), filteredProducts);
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    // Dropping the filters means the next sort fetch and the next filter-screen
                    // open act as if no filter were set.
                    InventoryFilterByFragment.activeFilters = new ArrayList<>();
                    Toast.makeText(getActivity(), R.string.product_not_match, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // ===================== Filters / Cart Cache =====================

    private void saveCartItems() {
        ArrayList<JsonPayload> selectedFilterItems = InventoryFilterByFragment.activeFilters;
        for (int x = 0; x < selectedFilterItems.size(); x++) {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("key", selectedFilterItems.get(x).getTitle().toString());
                jsonObject.put("keyValue", selectedFilterItems.get(x).getItems());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonArray.put(jsonObject);
            String cartItem = jsonArray.toString();
            Log.d("cartItem", "" + cartItem);
            cartStorage.saveFilterItem(cartItem);
        }
    }

    /**
     * Rebuilds InventoryFilterByFragment.activeFilters from storage, but only when hasSavedCart is
     * true and storage is not empty. Each element must be an object whose "key" is the title and
     * whose "keyValue" text parses as a JSON array. A bad element is printed and skipped, and the
     * others still load.
     */
    private void loadCartItems() {
        if (hasSavedCart) {
            JSONArray jsonArray = cartStorage.getFilterItems();
            if (jsonArray.length() > 0) {
                InventoryFilterByFragment.activeFilters = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String key = jsonObject.getString("key");
                        String keyValue = jsonObject.getString("keyValue");

                        JsonPayload jsonPayload = new JsonPayload(getActivity());
                        jsonPayload.setTitle(key);
                        jsonPayload.setItems(new JSONArray(keyValue));

                        InventoryFilterByFragment.activeFilters.add(jsonPayload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // ===================== Config / Switches =====================

    private void showConfigDialog() {
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_stock_config);

        bindDialogSwitches(dialog);

        syncSwitches();

        // doneButton must be bound here before the listener below is set on it, or that call would
        // fail on a null reference.
        bindDoneButton(dialog);

        setSwitchListeners();

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_invent_done) {
                    screenLogger.openScreen("Inventory Management", (Bundle) null);
                    dialog.dismiss();
                }
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        dialog.show();
    }

    private void bindDialogSwitches(Dialog dialog) {
        categoryNameSwitch = (SwitchCompat) dialog.findViewById(R.id.invent_category_name);
        productCodeSwitch = (SwitchCompat) dialog.findViewById(R.id.invent_product_code);
    }

    private void bindDoneButton(Dialog dialog) {
        doneButton = (Button) dialog.findViewById(R.id.btn_invent_done);
    }

    /**
     * Copies the two flags from appConfig onto the switches. appConfig is read once in
     * initServices and is not re-read after onCheckedChanged writes the session.
     */
    private void syncSwitches() {
        // Stock_category_name
        if (appConfig.getStockCategoryNameFlag()) {
            categoryNameSwitch.setChecked(true);
        } else {
            categoryNameSwitch.setChecked(false);
        }

        // Stock_product_code
        if (appConfig.getStockProductCodeFlag()) {
            productCodeSwitch.setChecked(true);
        } else {
            productCodeSwitch.setChecked(false);
        }
    }

    private void setSwitchListeners() {
        categoryNameSwitch.setOnCheckedChangeListener(this);
        productCodeSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * The parameter hides the field of the same name. A true value checks and shows the switch. A
     * false value keeps it checked if the config flag is set, and otherwise hides and unchecks it.
     * A null switch or value does nothing. Called from initialize with the config flag itself, a
     * false flag leads to the hidden, unchecked case.
     */
    private void setSwitchState(SwitchCompat categoryNameSwitch, Boolean checkValue) {
        if (categoryNameSwitch != null && null != checkValue) {
            try {
                if (checkValue) {
                    categoryNameSwitch.setChecked(true);
                    categoryNameSwitch.setVisibility(View.VISIBLE);
                } else {
                    if (this.appConfig.getStockCategoryNameFlag()) {
                        categoryNameSwitch.setChecked(true);
                    } else {
                        categoryNameSwitch.setVisibility(View.GONE);
                        categoryNameSwitch.setChecked(false);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    // ===================== Dialogs =====================

    private AlertDialog createResetDialog() {
        AlertDialog alertDialog = new AlertDialog
                .Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.reset_products))
                .setPositiveButton(
                        getActivity().getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SheetSyncManager stockSheetDataUtil = new SheetSyncManager(getActivity());
                                ArrayList<Object> productsFromSheet = new ArrayList<>();
                                ArrayList<InvoiceItem> itemsFromSheet = new ArrayList<>();
                                Pair<? extends ArrayList<?>, ArrayList<InvoiceItem>> resultData =
                                        new Pair<>(productsFromSheet, itemsFromSheet);

                                resultData = stockSheetDataUtil.prepareImport(
                                        "from other pages",
                                        "",
                                        "ProductList",
                                        null,
                                        null,
                                        false
                                );

                                productsFromSheet = (ArrayList<Object>) resultData.first;
                                productsFromSheet = new ArrayList<>();
                                itemsFromSheet = (ArrayList<InvoiceItem>) resultData.second;
                                products = new ArrayList<>();

                                // The adapter must already exist. It is reused rather than
                                // rebuilt, so the layout manager and scroll setup stay as they
                                // were.
                                adapter.setItems(itemsFromSheet);
                                adapter.resetFilteredItems();
                                dialogInterface.dismiss();
                            }
                        })
                .setNegativeButton(
                        getActivity().getResources().getString(R.string.dialog_cancel_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                .create();

        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    /**
     * Confirms before writing to the sheet. Only "yes" runs updateInventory, and back or an
     * outside touch can't close the dialog.
     */
    private AlertDialog createUpdateDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.update_inventory_products))
                .setPositiveButton(
                        getActivity().getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                updateInventory();
                                dialogInterface.dismiss();
                            }
                        })
                .setNegativeButton(
                        getActivity().getResources().getString(R.string.dialog_cancel_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                .create();

        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    // ===================== Update Inventory =====================

    private void updateInventory() {
        productCache = new CompositeSubscription();
        stockRepository = new SheetSyncManager(productCache, getActivity());

        ArrayList<InvoiceItem> products = new ArrayList<>();

        // Only items with both a non-empty note and a non-empty product name are sent. For
        // example, three items where one has note "" send two.
        for (InvoiceItem item : StockFragment.products) {
            if (item.getNote() != null && !item.getNote().equals("")
                    && item.getProductName() != null && !item.getProductName().equals("")) {
                products.add(item);
            }
        }

        // The products must be set before writeCommSheet is called, because the write uses the
        // list handed over here.
        stockRepository.setInvoiceItems(products);
        stockRepository.writeCommSheet();

        screenLogger.openScreen("Inventory Management", (Bundle) null);

        if (progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    // ===================== Click Handlers =====================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_stock_button:
                if (products.size() > 0) {
                    createUpdateDialog().show();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_update_inventory), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.reset_stock:
                if (products.size() > 0) {
                    createResetDialog().show();
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.no_inventory_change), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ll_sortBy:
                showSortDialog();
                break;

            case R.id.ll_filterBy:
                // A null filter list is treated the same as no filters. Current filters are saved
                // and passed on only when some exist and filterApplied is true. Otherwise the
                // filter screen opens with a null bundle.
                ArrayList<JsonPayload> selectedFilterItems = InventoryFilterByFragment.activeFilters;
                if (selectedFilterItems != null) {
                    if (selectedFilterItems.size() > 0 && filterApplied) {
                        saveCartItems();
                        Bundle bundle = new Bundle();
                        // The screen gets the same filter objects through the bundle, plus the
                        // "filterApplied" marker under "isFilter_apply".
                        bundle.putSerializable("selected_filter", InventoryFilterByFragment.activeFilters);
                        bundle.putString("isFilter_apply", "filterApplied");
                        screenLogger.openScreen("inventory filter by", bundle);
                    } else {
                        screenLogger.openScreen("inventory filter by", (Bundle) null);
                    }
                } else {
                    screenLogger.openScreen("inventory filter by", (Bundle) null);
                }
                break;
        }
    }

    /**
     * Each switch stores its key in the session as booleanToFlag(isChecked). A separate DataFacade
     * is given the same key through setUsername first. The two branches of each case differ only
     * in the flag value.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.invent_product_code:
                new DataFacade(getActivity()).setUsername("stock_product_code");
                if (isChecked) {
                    dataFacade.updateSession("stock_product_code", screenLogger.booleanToFlag(true));
                } else {
                    dataFacade.updateSession("stock_product_code", screenLogger.booleanToFlag(false));
                }
                break;

            case R.id.invent_category_name:
                new DataFacade(getActivity()).setUsername("stock_category_name");
                if (isChecked) {
                    dataFacade.updateSession("stock_category_name", screenLogger.booleanToFlag(true));
                } else {
                    dataFacade.updateSession("stock_category_name", screenLogger.booleanToFlag(false));
                }
                break;
        }
    }

    /**
     * An empty query marks the full list as shown, and any other text marks it filtered. The
     * adapter then filters asynchronously. Nothing happens if the adapter has not been created.
     * The method returns false.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        if (adapter != null) {
            if (query.equals("")) {
                showAll = true;
            } else {
                showAll = false;
            }

            adapter.filterAsync(query);
        }
        return false;
    }

    /**
     * Returning false leaves the SearchView to its default close behaviour of clearing the text
     * and collapsing.
     */
    @Override
    public boolean onClose() {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    // ===================== Sheet Update Result =====================

    public void showUpdateResult(ArrayList<FailedEntry> failedList) {
        if (failedList != null && failedList.size() == 0) {
            Analytics.getInstance().trackEvent("Products", "Update", "Inventory Management", 1L);
            Toast.makeText(
                    MainActivity.instance,
                    MainActivity.instance.getString(R.string.inventory_updated_successfully),
                    Toast.LENGTH_LONG
            ).show();
        } else {
            Toast.makeText(
                    MainActivity.instance,
                    MainActivity.instance.getString(R.string.product_code_model),
                    Toast.LENGTH_LONG
            ).show();
        }
    }
}
