/*
 * Shows the customer (party) list screen, where the user can search, sort, filter by city or by
 * saved filters, select and delete customers, and import or export them. onCreateView sets things
 * up in a fixed order: dependencies, view binding, loading customers through CustomerSyncManager,
 * then restoring a city argument and reapplying a saved filter. The fragment keeps allCustomers as
 * the base set and filteredCustomers as the shown subset. It hands them to a PartyAdapter whose
 * own lists and selectedIds are edited directly from here. Sort and filter state lives in static
 * fields, so it survives the fragment being recreated, and both add actions reset it.
 */
package com.elveren.advance_product_catalog.Core.Customer.View.Fragment;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.GoogleSyncHelper;
import com.elveren.advance_product_catalog.R;
import app.catalog.adapter2.PartyAdapter;
import app.catalog.model.CategoryInfo;
import app.catalog.model.JsonPayload;
import app.catalog.model.Product;
import app.cart.storage.CartPreferences;
import app.customer.sync.CustomerSyncManager;
import app.importexport.ImportExportFragment;

import pub.devrel.easypermissions.AfterPermissionGranted;
import rx.subscriptions.CompositeSubscription;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerListFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    private SearchView searchView;
    /**
     * Static, so every instance shares this layout reference and other classes can reach it
     * without a fragment reference; reloadCustomers makes it visible again.
     */
    public static LinearLayout partyNameLayout;
    TextView emptyMessage;

    RecyclerView customerList;
    private PartyAdapter customerAdapter;
    /**
     * Static result of the last sort. It is the same list object as filteredCustomers at sort
     * time, and loadCustomers shows a copy of it instead of reloading while sortApplied is true;
     * a sort of a filtered list, saving, importing or deleting a customer leave sortApplied false,
     * so the reopened list is read from storage.
     */
    public static ArrayList<Product> sortedCustomers;
    Button addButton;
    Button importButton;
    Button exportButton;
    View rootView;
    private Menu optionsMenu;
    /**
     * Holds the name returned by the web CSV export. showSavedSnackbar reads it both for its
     * message and to build the file path, so it must be set before the snackbar is shown.
     */
    private String exportFileName = "";
    private LinearLayout sortLayout;
    private LinearLayout filterLayout;
    private LinearLayout searchLayout;
    CatalogDatabaseHelper database;
    /**
     * These static flags outlive the fragment. filterApplied makes applyFilter run, sortApplied
     * and sortOrder pick the sorted path and preselect the sort button, and hasSavedFilter lets
     * loadSavedFilter read stored filters. Both add-customer actions clear all four.
     */
    public static Boolean filterApplied = false;
    /**
     * The list currently shown. Sorts and the city filter rearrange or refill it in place, while
     * allCustomers stays the unfiltered base.
     */
    public ArrayList<Product> filteredCustomers;
    public ArrayList<Product> allCustomers;
    private ArrayList<String> cityNames;
    /**
     * Static; the import menu action sets it to 1 just before calling startWebImport.
     */
    public static int webAction;
    private CoordinatorLayout parentLayout;
    public static String sortOrder = "";
    public static Boolean sortApplied = false;
    public static Boolean hasSavedFilter = false;
    /**
     * startWebImport replaces this with a manager built on webCacheStore, so every later
     * call on it goes to that instance.
     */
    private CustomerSyncManager customerRepository;
    private AppUtils appUtils;
    private GoogleSyncHelper accountHelper;
    private CompositeSubscription cacheStore;
    /**
     * Static select-all box; bindViews wires it to this fragment's onCheckedChanged.
     */
    public static CheckBox selectAllCheckBox;
    private ImageView deleteImage;
    private CartPreferences customerStore;
    private CompositeSubscription webCacheStore;

    private void showSavedSnackbar() {
        // Indefinite, so the snackbar stays until the user acts on it or it is replaced.
        Snackbar snackbar = Snackbar
                .make(parentLayout, exportFileName + " is Saved", Snackbar.LENGTH_INDEFINITE)
                .setAction("View", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The path is built as the external storage root, then the app folder,
                        // then the customer CSV folder, then the file. For example, out.csv ends
                        // up as root/appFolder/csvFolder/out.csv, using the folder names the
                        // helper returns.
                        File fileProvider = Environment.getExternalStorageDirectory();
                        String appExcelFolderPath = database.createAppFolder();
                        File receviedFileName = new File(fileProvider, appExcelFolderPath);
                        String appAudioFolderPath = database.ensureCustomerCsvFolder();
                        receviedFileName = new File(receviedFileName, appAudioFolderPath);
                        File filefullpath = new File(receviedFileName, exportFileName);
                        // The authority string must match the FileProvider declared for the app,
                        // or getUriForFile throws.
                        Uri uri = FileProvider.getUriForFile(MainActivity.instance, "com.elveren.advance_product_catalog", filefullpath);
                        Intent target = new Intent();
                        target.setAction(Intent.ACTION_VIEW);
                        target.putExtra(Intent.EXTRA_STREAM, uri);
                        // The read grant lets the chosen viewer open the content URI without
                        // needing storage permission of its own.
                        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Data and MIME type are set only for names containing .csv, e.g.
                        // customers.csv gets text/csv; for other names the URI travels only in
                        // EXTRA_STREAM.
                        if (exportFileName.contains(".csv")) {
                            target.setDataAndType(uri, "text/csv");
                        }
                        // If no installed app can view the file, ActivityNotFoundException is
                        // caught and shown as a toast instead of crashing.
                        try {
                            startActivity(target);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getActivity(), R.string.no_applicationInstalled, Toast.LENGTH_LONG).show();
                        }
                    }
                });
        snackbar.getView().setBackgroundColor(Color.BLACK);
        snackbar.show();
    }

    /**
     * delete customer dialog
     */
    private AlertDialog createDeleteDialog() {
        AlertDialog deleteDialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.dialog_delete_text))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Walks the adapter's selectedIds, which hold the getStock values
                        // collected by select-all or by the adapter.
                        for (int i = 0; i < customerAdapter.selectedIds.size(); i++) {
                            Product product = database.getPartyById(customerAdapter.selectedIds.get(i));
                            // A customer with a non-null brand goes through
                            // updateCustomerAttributes, which deletes the row and then adjusts
                            // linked categories; any other customer is only deleted.
                            if (product.getBrand() != null) {
                                updateCustomerAttributes(product, customerAdapter.selectedIds.get(i));
                            } else {
                                database.deleteParty(customerAdapter.selectedIds.get(i));
                            }
                        }
                        // Reloads once after all deletes, so the list, adapter and city names
                        // match the database and selection mode ends.
                        sortApplied = false; // the reopened list is read from storage, not the sorted snapshot
                        reloadCustomers();
                        Toast.makeText(getActivity(), getActivity().getString(R.string.customer_deleted), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // Neither back nor an outside touch closes the dialog, so the user must pick delete or
        // cancel.
        deleteDialog.setCancelable(false);
        deleteDialog.setCanceledOnTouchOutside(false);
        return deleteDialog;
    }

    /**
     * filter by the city passed in the arguments
     */
    private void restoreSelectedCity() {
        // Any exception here is printed and swallowed, leaving the list as loadCustomers produced
        // it.
        try {
            if (this.getArguments() != null) {
                Bundle bundle = this.getArguments();
                if (bundle.containsKey("selectedCity")) {
                    String s = bundle.getString("selectedCity");
                    if (s != null) {
                        // Filters only when the passed city is one of the names loaded from the
                        // database; a null or unknown city leaves the full list.
                        if (cityNames.contains(s)) {
                            filterByCity(s);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * init view
     */
    private void bindViews() {
        customerList = (RecyclerView) rootView.findViewById(R.id.party_name_list);
        addButton = (Button) rootView.findViewById(R.id.add_new_party_name);
        emptyMessage = (TextView) rootView.findViewById(R.id.no_party_name);
        importButton = (Button) rootView.findViewById(R.id.import_party_name);
        exportButton = (Button) rootView.findViewById(R.id.export_party);
        partyNameLayout = (LinearLayout) rootView.findViewById(R.id.ll_partyname_layout);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_selectall_partyname);
        deleteImage = (ImageView) rootView.findViewById(R.id.deleteImage_partyname);

        TextView emptyCustomer = (TextView) rootView.findViewById(R.id.no_party_name_available);
        sortLayout = (LinearLayout) rootView.findViewById(R.id.ll_sortBy);
        filterLayout = (LinearLayout) rootView.findViewById(R.id.ll_filterBy);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_layout);
        searchView = (SearchView) rootView.findViewById(R.id.search_customer);
        parentLayout = (CoordinatorLayout) rootView.findViewById(R.id.cl_parent_view);

        // This fragment implements OnCheckedChangeListener, so toggling select-all lands in
        // onCheckedChanged.
        selectAllCheckBox.setOnCheckedChangeListener(this);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the confirm dialog only when at least one customer is selected; a null or
                // empty selection shows a hint toast instead.
                if (customerAdapter.selectedIds != null && customerAdapter.selectedIds.size() > 0) {
                    createDeleteDialog().show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.delete_toast), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Runs last because it needs searchView, which is bound above.
        setupSearchView();
    }

    /**
     * export customers once an account has been picked
     */
    private void startSync() {
        // Reuses the manager from initDependencies or startWebImport; a new one around a fresh
        // CompositeSubscription is built only when none exists.
        if (customerRepository == null) {
            cacheStore = new CompositeSubscription();
            customerRepository = new CustomerSyncManager(cacheStore, MainActivity.instance);
        }
        ImportExportFragment fragment = new ImportExportFragment();
        customerRepository.setListener(fragment);
        customerRepository.fetchCustomers();
    }

    /**
     * reload customers
     */
    private void reloadCustomers() {
        try {
            // Rows come straight from database.getParties, not through attachCustomerDetails.
            ArrayList<Product> state = database.getParties();
            // Leaves selection mode. The fragment and the adapter each get fresh copies of the
            // same rows, so later edits to one list do not touch the others.
            customerAdapter.selectionMode = false;
            partyNameLayout.setVisibility(View.VISIBLE);
            allCustomers = new ArrayList<>();
            allCustomers.addAll(state);
            filteredCustomers = new ArrayList<>();
            filteredCustomers.addAll(state);
            customerAdapter.allCustomers = new ArrayList<>();
            customerAdapter.filteredCustomers = new ArrayList<>();
            customerAdapter.allCustomers.addAll(state);
            customerAdapter.filteredCustomers.addAll(state);
            cityNames = database.getCityNames();
            // optionsMenu is assigned in onCreateOptionsMenu, so this must not run before the menu
            // exists. The overflow item is hidden when there are no customers and shown otherwise.
            if (customerAdapter.filteredCustomers.size() == 0) {
                optionsMenu.findItem(R.id.overflow).setVisible(false);
                emptyMessage.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
            } else {
                optionsMenu.findItem(R.id.overflow).setVisible(true);
                emptyMessage.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
            }
            customerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * store the selected customer filters
     */
    private void saveCartItems() {
        try {
            // Reads the shared static list owned by CustomerFilterFragment.
            ArrayList<JsonPayload> selectedFilters = CustomerFilterFragment.selectedFilters;
            for (int i = 0; i < selectedFilters.size(); ++i) {
                JSONArray filterJson = new JSONArray();
                JSONObject productObject = new JSONObject();
                // If a JSON error occurs, the object may be only partly filled, but it is still
                // saved.
                try {
                    productObject.put("key", selectedFilters.get(i).getTitle().toString());
                    productObject.put("keyValue", selectedFilters.get(i).getItems());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                filterJson.put(productObject);
                String productArr = filterJson.toString();
                Log.d("cartItem", "" + productArr);
                customerStore.saveFilterItem(productArr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set up action bar
     */
    private void setupActionBar() {
        // Uses the activity's shared support action bar, so MainActivity.instance must be live
        // when onCreateView runs.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.customer_names));
    }

    /**
     * set onClick listener
     */
    private void setClickListeners() {
        addButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
    }

    /**
     * show list customer adapter
     */
    private void setupRecyclerView() {
        try {
            // The list is laid out only when there is at least one customer. With an empty list
            // the empty message and add button are shown instead; the adapter is built either way
            // (as the vendor list does), so a sort of the empty list has one to update.
            if (filteredCustomers != null && filteredCustomers.size() > 0) {
                searchLayout.setVisibility(View.VISIBLE);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                mLayoutManager.setAutoMeasureEnabled(true);
                customerList.setLayoutManager(mLayoutManager);
                // A fixed size lets the RecyclerView skip re-measuring itself when the adapter
                // contents change.
                customerList.setHasFixedSize(true);
            } else {
                emptyMessage.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.VISIBLE);
            }
            customerAdapter = new PartyAdapter(getActivity(), filteredCustomers);
            customerList.setAdapter(customerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //fetch the saved filters
    private void loadSavedFilter() {
        try {
            // Runs only after hasSavedFilter has been set elsewhere; otherwise the shared filter
            // list is left untouched.
            if (hasSavedFilter == true) {
                JSONArray arrProductCart = customerStore.getFilterItems();
                // An empty stored array keeps the current selectedFilters rather than replacing
                // them with an empty list.
                if (arrProductCart.length() > 0) {
                    CustomerFilterFragment.selectedFilters = new ArrayList<>();
                    for (int i = 0; i < arrProductCart.length(); i++) {
                        try {
                            JSONObject jsonObj = arrProductCart.getJSONObject(i);
                            String filterLabel = jsonObj.getString("key");
                            // keyValue is read back as a string and re-parsed, matching how
                            // saveCartItems stored the items array. A malformed entry is skipped
                            // and the rest still load.
                            String selectedFilter = jsonObj.getString("keyValue");
                            JsonPayload list = new JsonPayload(getActivity());
                            list.setTitle(filterLabel);
                            list.setItems(new JSONArray(selectedFilter));
                            CustomerFilterFragment.selectedFilters.add(list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setup search view
     */
    private void setupSearchView() {
        SearchManager searchManager = (SearchManager) MainActivity.instance.getSystemService(Context.SEARCH_SERVICE);
        // Looks up the platform search plate by resource name. If it is not found the id is 0, the
        // lookup returns null, and the background is left as it is.
        int search_plate_id = searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        View v = searchView.findViewById(search_plate_id);
        if (v != null) {
            v.setBackgroundColor(Color.TRANSPARENT);
        }
        searchView.setSearchableInfo(searchManager.getSearchableInfo(MainActivity.instance.getComponentName()));
        // Not iconified, so the query field stays expanded instead of collapsing to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Dropping focus and hiding the keyboard keep the field from opening the soft keyboard
        // when the screen appears.
        searchView.setFocusable(false);
        searchView.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * Builds the confirm dialog for the web CSV export. It returns the Builder rather than a
     * dialog, and the caller calls show on it, which creates a fresh dialog with these settings.
     */
    private AlertDialog.Builder createExportDialogBuilder() {
        AlertDialog.Builder exportDialog = new AlertDialog.Builder(MainActivity.instance);
        exportDialog.setMessage(MainActivity.instance.getResources().getString(R.string.export_woo_csv_dialog));
        exportDialog.setPositiveButton(MainActivity.instance.getResources().getString(R.string.ok_heading), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The returned file name is stored before showSavedSnackbar runs, because the
                // snackbar reads it for its text and its View action.
                exportFileName = customerRepository.exportWebCustomersCsv();
                showSavedSnackbar();
                dialog.dismiss();
            }
        });
        exportDialog.setNegativeButton(MainActivity.instance.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        exportDialog.setCancelable(false);
        return exportDialog;
    }

    /**
     * show customer sort dialog
     */
    private void showSortDialog() {
        // Analytics records a screen view each time the dialog opens.
        Analytics.getInstance().trackScreenView("Customer Sort");
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sort_customer);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RadioButton tvAtoZ = (RadioButton) dialog.findViewById(R.id.tv_ascending);
        RadioButton tvZtoA = (RadioButton) dialog.findViewById(R.id.tv_descending);
        RadioButton rbcontactno = (RadioButton) dialog.findViewById(R.id.tv_sort_contact);
        RadioButton rbcontactname = (RadioButton) dialog.findViewById(R.id.tv_sort_contactName);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.btn_close);
        // Preselects the button for the current static sortOrder; an empty or unknown value leaves
        // none checked.
        switch (sortOrder) {
            case "atoz":
                tvAtoZ.setChecked(true);
                break;
            case "ztoa":
                tvZtoA.setChecked(true);
                break;
            case "contact_name":
                rbcontactname.setChecked(true);
                break;
            case "contact_no":
                rbcontactno.setChecked(true);
                break;
        }
        // Each bind call attaches a click listener that sorts filteredCustomers, records the
        // choice in the static fields and dismisses this dialog.
        bindZtoASort(dialog, tvZtoA);
        bindAtoZSort(dialog, tvAtoZ);
        bindContactNameSort(dialog, rbcontactname);
        bindContactNumberSort(dialog, rbcontactno);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * load all customer
     */
    private void loadCustomers() {
        try {
            // Without a sort, customers are loaded through the repository, given addresses and
            // categories, and copied into separate filtered and base lists.
            if (sortApplied == false) {
                ArrayList<Product> items = customerRepository.loadCustomerItems();
                attachCustomerDetails(items);
                // restoreSelectedCity checks the city against these names, so they must be loaded
                // before it runs.
                cityNames = database.getCityNames();
                filteredCustomers = new ArrayList<>();
                allCustomers = new ArrayList<>();
                filteredCustomers.addAll(items);
                allCustomers.addAll(items);
                setupRecyclerView();
            } else {
                // With a sort applied, a copy of the static sortedCustomers is shown, so a filter
                // emptying filteredCustomers leaves the sort result whole. allCustomers takes a
                // copy of it and cityNames are loaded for restoreSelectedCity, and the adapter is
                // built even for an empty list.
                filteredCustomers = new ArrayList<>();
                filteredCustomers.addAll(sortedCustomers);
                allCustomers = new ArrayList<>();
                allCustomers.addAll(sortedCustomers);
                cityNames = database.getCityNames();
                RecyclerView.LayoutManager mLayoutManager;
                mLayoutManager = new LinearLayoutManager(getActivity());
                mLayoutManager.setAutoMeasureEnabled(true);
                customerList.setLayoutManager(mLayoutManager);
                customerList.setHasFixedSize(true);
                customerAdapter = new PartyAdapter(getActivity(), sortedCustomers);
                customerList.setAdapter(customerAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // accountHelper decides whether this is a result it handles successfully; only then does
        // the export start, as it does when an account is already chosen.
        if (accountHelper.onActivityResult(requestCode, resultCode, data)) {
            new ImportExportFragment().exportData("customer", "");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Select-all acts only on the visible filteredCustomers. Checking rebuilds selectedIds
        // from every visible customer's getStock value and marks each one active, so hidden
        // customers are never selected.
        if (isChecked) {
            // Checking while the list is empty changes nothing.
            if (customerAdapter.filteredCustomers != null && customerAdapter.filteredCustomers.size() > 0) {
                customerAdapter.selectedIds = new ArrayList<>();
                for (int i = 0; i < customerAdapter.filteredCustomers.size(); i++) {
                    customerAdapter.filteredCustomers.get(i).setActive(true);
                    customerAdapter.selectedIds.add(customerAdapter.filteredCustomers.get(i).getStock());
                }
                customerAdapter.notifyDataSetChanged();
            }
        } else {
            // Unchecking clears the selection and marks every visible customer inactive.
            customerAdapter.selectedIds = new ArrayList<>();
            for (int i = 0; i < customerAdapter.filteredCustomers.size(); i++) {
                customerAdapter.filteredCustomers.get(i).setActive(false);
            }
            customerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_new_party_name:
                // Clears the static sort and filter state and the shared filter list, so the list
                // comes back unsorted and unfiltered after a customer is added.
                // onOptionsItemSelected does the same for add_payment.
                sortOrder = "";
                sortApplied = false;
                filterApplied = false;
                hasSavedFilter = false;
                CustomerFilterFragment.selectedFilters = new ArrayList<>();
                new AppUtils(getActivity()).openScreen("Add New Customer", null);
                break;
            case R.id.ll_filterBy:
                try {
                    if (CustomerFilterFragment.selectedFilters != null) {
                        // Existing filters are reopened only when they were actually applied. They
                        // are then persisted via saveCartItems and passed along with the
                        // isFilter_apply marker so the filter screen receives them.
                        if (CustomerFilterFragment.selectedFilters.size() > 0 && filterApplied) {
                            saveCartItems();
                            Bundle args = new Bundle();
                            args.putSerializable("selected_filter", CustomerFilterFragment.selectedFilters);
                            args.putString("isFilter_apply", "filterApplied");
                            appUtils.openScreen("Customer filter", args);
                        } else {
                            appUtils.openScreen("Customer filter", null);
                        }
                    } else {
                        appUtils.openScreen("Customer filter", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_sortBy:
                showSortDialog();
                break;

            case R.id.import_party_name:
                appUtils.openScreen("Import/Export", null);
                break;

            case R.id.export_party:
                showExportDialog();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.add_payment).setVisible(true);
        menu.findItem(R.id.help_guide).setVisible(true);
        menu.findItem(R.id.import_products).setTitle(getString(R.string.import_customers_to_web)).setVisible(true);
        menu.findItem(R.id.export_to_web).setVisible(true).setTitle(getString(R.string.export_customers_to_web));
        // Kept for reloadCustomers, which toggles the overflow item.
        optionsMenu = menu;
        // Posted so the lookups run after the current message, when the action bar item views can
        // be found; any view not yet present is skipped.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.add_payment);
                if (view != null) {
                    // Returning false leaves each long click unconsumed.
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
                View overflowView = MainActivity.instance.findViewById(R.id.overflow);
                if (overflowView != null) {
                    overflowView.setOnLongClickListener(new View.OnLongClickListener() {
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
                View importView = MainActivity.instance.findViewById(R.id.import_products);
                if (importView != null) {
                    importView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
                View exportView = MainActivity.instance.findViewById(R.id.export_to_web);
                if (exportView != null) {
                    exportView.setOnLongClickListener(new View.OnLongClickListener() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_party_list, container, false);
        database = new CatalogDatabaseHelper(getActivity());
        new AppUtils(getActivity()).onStateChangeStart(getActivity());
        setupActionBar();
        // Order matters here. initDependencies must come before loadCustomers, which uses
        // customerRepository, and bindViews must come before it too, since loadCustomers sets the
        // adapter on the bound RecyclerView. restoreSelectedCity and applyFilter need the lists
        // and city names that loadCustomers fills. initDependencies also replaces the database
        // helper created above with one built on MainActivity.instance.
        initDependencies();
        bindViews();
        setClickListeners();
        loadCustomers();
        restoreSelectedCity();
        applyFilter();
        // Declares options menu participation last; onCreateOptionsMenu runs afterwards.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_payment:
                sortOrder = "";
                sortApplied = false;
                filterApplied = false;
                hasSavedFilter = false;
                CustomerFilterFragment.selectedFilters = new ArrayList<>();
                appUtils.openScreen("Add New Customer", null);
                break;

            case R.id.export_to_web:
                AlertDialog.Builder exportDialog = createExportDialogBuilder();
                exportDialog.show();
                Analytics.getInstance().trackEvent("WebConnect", "Export For Web" + " (" + "web customers" + ")", "Customers List", 1L);
                break;

            case R.id.help_guide:
                Bundle args = new Bundle();
                args.putString("flag", "customer_list_guide");
                appUtils.openScreen("Help Document", args);
                break;

            case R.id.import_products:
                Analytics.getInstance().trackEvent("WebConnect", "Import From Web", "Customers List", 1L);
                appUtils.new SyncTask().execute();
                // Checks run in order: at least one store, then a non-null and non-empty base URL
                // on the active store, then AppUtils.isReachable. Each failure shows its own toast
                // and nothing is imported.
                if (database.getAllStores().size() > 0) {
                    if (database.getActiveStore().getBaseUrl() != null) {
                        if (!database.getActiveStore().getBaseUrl().equals("")) {
                            if (AppUtils.isReachable == true) {
                                webAction = 1;
                                startWebImport(webAction);
                            } else {
                                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.please_connect_mobile), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.select_base_url), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.select_base_url), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.store_config_toast, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Returns true for every item, including ids not handled here, so the event is never
        // passed on.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recorded on every resume, so returning from another screen counts again.
        Analytics.getInstance().trackScreenView("Customers List");
    }

    @Override
    public void onDestroy() {
        if (webCacheStore != null) {
            webCacheStore.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * attach addresses and categories to each customer
     */
    private void attachCustomerDetails(ArrayList<Product> customers) {
        try {
            for (int i = 0; i < customers.size(); i++) {
                // Customers with a null or empty brand get no addresses or categories.
                if (customers.get(i).getBrand() != null && !customers.get(i).getBrand().equals("")) {
                    // loadAddresses is called twice, once for the null check and once for the
                    // value. A null result leaves the customer's attributes unchanged.
                    if (customerRepository.loadAddresses(customers.get(i).getBrand()) != null) {
                        customers.get(i).setAttributes(customerRepository.loadAddresses(customers.get(i).getBrand()));
                    }
                    // Sets the import type to customer_attributes before calling findFilteredIds,
                    // the same order updateCustomerAttributes uses.
                    customerRepository.setImportType("customer_attributes");
                    ArrayList<Integer> identifiers = customerRepository.findFilteredIds(customers.get(i).getBrand());
                    if (identifiers != null && identifiers.size() > 0) {
                        ArrayList<CategoryInfo> selectedIdsList = new ArrayList<>();
                        // Each id is turned into a CategoryInfo via getItem, and the resulting
                        // list replaces the customer's categories; customers are changed in place.
                        for (int j = 0; j < identifiers.size(); j++) {
                            selectedIdsList.add(customerRepository.getItem(identifiers.get(j)));
                        }
                        customers.get(i).setCategories(selectedIdsList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apply the saved customer filter
     */
    private void applyFilter() {
        try {
            // Reapplies filters only while the static filterApplied flag is set.
            if (filterApplied == true) {
                loadSavedFilter();
                // The stored filters are removed right after loadSavedFilter reads them, so they
                // are used once; the rest of the store (cart, dashboard modules) stays.
                customerStore.removeKey("filter");
                if (CustomerFilterFragment.selectedFilters != null && CustomerFilterFragment.selectedFilters.size() > 0) {
                    // filteredCustomers is emptied before the query. If nothing matches it stays
                    // empty, a toast is shown, and filterApplied is reset so the next load is
                    // unfiltered.
                    filteredCustomers.clear();
                    ArrayList<Product> matchedCustomer = customerRepository.getFilteredCustomers(CustomerFilterFragment.selectedFilters);
                    attachCustomerDetails(matchedCustomer);
                    if (matchedCustomer != null && matchedCustomer.size() > 0) {
                        filteredCustomers = new ArrayList<>();
                        allCustomers = new ArrayList<>();
                        filteredCustomers.addAll(matchedCustomer);
                        allCustomers.addAll(matchedCustomer);
                        // On a match, both lists take the matched customers and a new adapter is
                        // built.
                        setupRecyclerView();
                    } else {
                        Toast.makeText(getActivity(), "Cutomer Not Match", Toast.LENGTH_LONG).show();
                        filterApplied = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * select google account
     */
    private void ensureAccountSelected() {
        // Without Play Services it hands off to checkPlayServices. With no selected account the
        // picker runs. With an account but no network, only a toast is shown.
        if (!accountHelper.isPlayServicesAvailable()) {
            accountHelper.checkPlayServices();
        } else {
            if (MainActivity.credential.getSelectedAccountName() == null) {
                pickAccount();
            } else {
                if (!accountHelper.isNetworkConnected()) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.network_not_available), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * fetch Account
     */
    @AfterPermissionGranted(1003)
    private void pickAccount() {
        ImportExportFragment fragment = new ImportExportFragment();
        // With account permission granted, it exports directly. Otherwise it launches the account
        // chooser with request code 1000, and the result comes back through onActivityResult.
        if (accountHelper.checkAccountPermission(true, "")) {
            fragment.exportData("customer", "");
        } else {
            startActivityForResult(MainActivity.credential.newChooseAccountIntent(), 1000);
        }
    }

    /**
     * create dependencies
     */
    public void initDependencies() {
        // Must run before any method that uses customerRepository, appUtils, customerStore
        // or accountHelper. Most of those wrap their work in try/catch and would only print the
        // failure.
        customerRepository = new CustomerSyncManager(getActivity());
        appUtils = new AppUtils(MainActivity.instance);
        appUtils.onStateChangeStart(MainActivity.instance);
        database = new CatalogDatabaseHelper(MainActivity.instance);
        customerStore = new CartPreferences(getActivity());
        accountHelper = new GoogleSyncHelper(MainActivity.instance, MainActivity.credential);
    }

    /**
     * import customers from the web store
     */
    public void startWebImport(int webAction) {
        if (webCacheStore == null) {
            webCacheStore = new CompositeSubscription();
        }
        // A fresh manager on the shared webCacheStore is built on every import and replaces the
        // previous customerRepository.
        customerRepository = new CustomerSyncManager(webCacheStore, MainActivity.instance);
        customerRepository.setFragment(this);
        // Start index 1 and end index 0 are passed as given, with both the import type and the
        // range named customer, before pushCustomers starts the transfer.
        customerRepository.setStartIndex(1);
        customerRepository.setImportType("customer");
        customerRepository.setRangeName("customer");
        customerRepository.setEndIndex(0);
        customerRepository.pushCustomers();
    }

    /**
     * sort by contact name
     */
    private void bindContactNameSort(final Dialog dialog, TextView rbcontactname) {
        rbcontactname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares v2 to v1, so customers are ordered by upper-cased getUnit from Z to A.
                // For example, units bob and Amy sort as bob, then Amy. A null unit throws.
                Collections.sort(filteredCustomers, new Comparator<Product>() {
                    public int compare(Product v1, Product v2) {
                        String p2 = v2.getUnit().toUpperCase();
                        String p1 = v1.getUnit().toUpperCase();
                        return p2.compareTo(p1);
                    }
                });
                Log.d("CustomerCollectionDb", "selectQuery" + filteredCustomers);
                // sortedCustomers ends up as the same list object as filteredCustomers, so the
                // static sort result and the shown list change together.
                sortedCustomers = new ArrayList<>();
                sortedCustomers = filteredCustomers;
                sortApplied = filteredCustomers.size() == allCustomers.size() && (!filterApplied || CustomerFilterFragment.selectedFilters.isEmpty()); // a filtered list is no snapshot of the whole list
                sortOrder = "contact_name";
                Analytics.getInstance().trackEvent("Sort", "Sort By (" + "contact_name" + ")", "Customer Sort", 1L);
                customerAdapter.updateList(filteredCustomers);
                customerAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Drops focus from the search field and returns false, so this listener does not claim the
        // event.
        searchView.clearFocus();
        return false;
    }

    /**
     * delete the customer and update its attributes
     */
    private void updateCustomerAttributes(Product customer, Integer selectedId) {
        try {
            ArrayList<Integer> cityIds = new ArrayList<>();
            // City ids are looked up only for a non-empty brand; with a null or empty brand the
            // empty list is kept.
            if (customer.getBrand() != null && !customer.getBrand().equals("")) {
                cityIds = customerRepository.findCityIds(customer.getBrand());
            }
            // Categories are gathered before deleteParty runs, so they reflect the customer as it
            // stood before the delete.
            customerRepository.setImportType("customer_attributes");
            ArrayList<Integer> categoryIds = customerRepository.findFilteredIds(customer.getBrand());
            ArrayList<CategoryInfo> selectedIdsList = new ArrayList<>();
            if (categoryIds != null && categoryIds.size() > 0) {
                for (int j = 0; j < categoryIds.size(); j++) {
                    selectedIdsList.add(customerRepository.getItem(categoryIds.get(j)));
                }
            }
            // Follow-up work runs only when deleteParty reports exactly one row. With city ids,
            // removeAllById runs only when deleteAddresses returns exactly 1 and categories exist;
            // without city ids it runs whenever categories exist.
            if (database.deleteParty(selectedId) == 1) {
                if (cityIds != null && cityIds.size() > 0) {
                    if (customerRepository.deleteAddresses(cityIds) == 1L && selectedIdsList.size() > 0) {
                        customerRepository.removeAllById(selectedIdsList);
                    }
                } else {
                    if (selectedIdsList.size() > 0) {
                        customerRepository.removeAllById(selectedIdsList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * filter customer by city
     */
    private void filterByCity(String cityName) {
        // Refills filteredCustomers in place from allCustomers, and an empty city restores
        // everything. Otherwise matching is case-insensitive on the trimmed getCode, so code "
        // Pune " matches pune or PUNE. Customers with a null code are skipped, and the city name
        // is lower-cased but not trimmed.
        filteredCustomers.clear();
        if (cityName.equals("")) {
            filteredCustomers.addAll(allCustomers);
        } else {
            for (Product customer : allCustomers) {
                String cityLowerCase = customer.getCode();
                if (cityLowerCase != null) {
                    cityLowerCase = cityLowerCase.trim().toLowerCase();
                    cityName = cityName.toLowerCase();
                    if (cityLowerCase.equals(cityName)) {
                        filteredCustomers.add(customer);
                    }
                }
            }
        }

        customerAdapter.updateList(filteredCustomers);
        customerAdapter.notifyDataSetChanged();
    }

    /**
     * sort Z to A
     */
    private void bindZtoASort(final Dialog dialog, TextView tvZtoA) {
        tvZtoA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares v2 to v1 on the upper-cased name, giving Z to A order regardless of
                // case. For example, alice and Bob sort as Bob, then alice. A null name throws.
                Collections.sort(filteredCustomers, new Comparator<Product>() {
                    public int compare(Product v1, Product v2) {
                        String p2 = v2.getName().toUpperCase();
                        String p1 = v1.getName().toUpperCase();
                        return p2.compareTo(p1);
                    }
                });
                Log.d("CustomerCollectionDb", "selectQuery" + filteredCustomers);
                sortedCustomers = new ArrayList<>();
                sortedCustomers = filteredCustomers;
                sortApplied = filteredCustomers.size() == allCustomers.size() && (!filterApplied || CustomerFilterFragment.selectedFilters.isEmpty()); // a filtered list is no snapshot of the whole list
                sortOrder = "ztoa";
                Analytics.getInstance().trackEvent("Sort", "Sort By (" + "ztoa" + ")", "Customer Sort", 1L);
                customerAdapter.updateList(filteredCustomers);
                customerAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    /**
     * sort by contact number
     */
    private void bindContactNumberSort(final Dialog dialog, TextView rbcontactno) {
        rbcontactno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares discount values as strings, descending and character by character. So 9
                // sorts ahead of 10, because '9' is greater than '1'.
                Collections.sort(filteredCustomers, new Comparator<Product>() {
                    public int compare(Product v1, Product v2) {
                        String p1 = v1.getDiscount().toString();
                        String p2 = v2.getDiscount().toString();
                        return p2.compareTo(p1);
                    }
                });
                Log.d("CustomerCollectionDb", "selectQuery" + filteredCustomers);
                sortedCustomers = new ArrayList<>();
                sortedCustomers = filteredCustomers;
                sortApplied = filteredCustomers.size() == allCustomers.size() && (!filterApplied || CustomerFilterFragment.selectedFilters.isEmpty()); // a filtered list is no snapshot of the whole list
                sortOrder = "contact_no";
                Analytics.getInstance().trackEvent("Sort", "Sort By (" + "contact_no" + ")", "Customer Sort", 1L);
                customerAdapter.updateList(filteredCustomers);
                customerAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    //show export dialog for exporting customers to drive or mobile
    public void showExportDialog() {
        // Starts a SyncTask from appUtils each time, before the dialog is built.
        appUtils.new SyncTask().execute();
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_export);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        RadioButton export_to_drive = (AppCompatRadioButton) dialog.findViewById(R.id.export_to_drive);
        RadioButton export_to_mobile = (AppCompatRadioButton) dialog.findViewById(R.id.export_to_mobile);
        Button close_export = (Button) dialog.findViewById(R.id.close_export);
        // Checking Drive exports only when AppUtils.isReachable is true; otherwise the dialog closes
        // with a toast.
        export_to_drive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (AppUtils.isReachable == true) {
                    exportCustomers(dialog);
                } else {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_connect_mobile), Toast.LENGTH_LONG).show();
                }
            }
        });
        export_to_mobile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Choosing the device closes the dialog and writes the CSV; no saved snackbar is
                // shown on this path.
                dialog.dismiss();
                customerRepository.exportCustomersCsv();
            }
        });

        close_export.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * sort A to Z
     */
    private void bindAtoZSort(final Dialog dialog, TextView tvAtoZ) {
        tvAtoZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here v1's name is compared to v2's, so names sort A to Z ignoring case. For
                // example, bob and Alice sort as Alice, then bob.
                Collections.sort(filteredCustomers, new Comparator<Product>() {
                    public int compare(Product v1, Product v2) {
                        String p2 = v1.getName().toUpperCase();
                        String p1 = v2.getName().toUpperCase();
                        return p2.compareTo(p1);
                    }
                });
                Log.d("CustomerCollectionDb", "selectQuery" + filteredCustomers);
                sortedCustomers = new ArrayList<>();
                sortedCustomers = filteredCustomers;
                sortApplied = filteredCustomers.size() == allCustomers.size() && (!filterApplied || CustomerFilterFragment.selectedFilters.isEmpty()); // a filtered list is no snapshot of the whole list
                sortOrder = "atoz";
                Analytics.getInstance().trackEvent("Sort", "Sort By (" + "atoz" + ")", "Customer Sort", 1L);
                customerAdapter.updateList(filteredCustomers);
                customerAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }


    //export customers to drive
    private void exportCustomers(Dialog dialog) {
        ImportExportFragment fragment = new ImportExportFragment();
        // The pending action is recorded on ImportExportFragment before the count check, so it is
        // set on every path.
        ImportExportFragment.pendingAction = "customer";
        // The dialog is dismissed on both branches. With no customers, a toast is shown and
        // nothing is exported.
        if (database.countParties() > 0) {
            dialog.dismiss();
            // With a selected account, the export runs straight away; otherwise
            // ensureAccountSelected runs, which may launch the chooser.
            if (MainActivity.credential.getSelectedAccountName() != null) {
                fragment.exportData("customer", "");
            } else {
                ensureAccountSelected();
            }
        } else {
            dialog.dismiss();
            Toast.makeText(MainActivity.instance, getString(R.string.no_customer_available), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The adapter is absent only before the list is set up, so text changes are ignored
        // then; otherwise the adapter filters on newText.
        if (customerAdapter != null) {
            customerAdapter.filter(newText);
        }
        return false;
    }

    @Override
    public boolean onClose() {
        // Returning false lets the SearchView run its default close handling.
        return false;
    }
}
