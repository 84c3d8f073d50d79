/*
 * Shows the stored broker records in a RecyclerView and lets the user search, sort, filter by
 * city, select all, and delete them. onCreateView wires everything in a fixed order: helpers and
 * repository, action bar, views, listeners, the first load that creates the BrokerAdapter, then an
 * optional city filter taken from the fragment arguments. Three lists share the data: list holds
 * the full load, brokers is the working list that sorting and city filtering rewrite, and the
 * adapter's own brokers and filteredBrokers back the rows and the selection. The sort choice and
 * the selected city live in public static fields, so they carry over to later instances of this
 * fragment.
 */
package app.broker.ui2;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.broker.data2.BrokerRepository;
import app.broker.model.BrokerRecord;
import app.broker.ui.BrokerAdapter;
import app.broker.ui.CityFilterAdapter;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Acts as its own click, checkbox, search-text and search-close listener, so the callbacks below
 * all read and write the same instance fields.
 */
public class BrokerFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    private View rootView, lineView;
    private AppUtils appUtils;
    private BrokerRepository brokerRepository;
    private RecyclerView brokerRecyclerView, cityRecyclerView;
    private BrokerAdapter brokerAdapter;
    private Button addButton, clearAllButton;
    private TextView emptyText, cityNotAvailableText;
    public static CheckBox selectAllCheckbox;
    public static LinearLayout deleteAllLayout;
    private ImageView deleteIcon, closeImage;
    /**
     * Static, so the last chosen city outlives this fragment instance; it is handed to the city
     * dialog as the current choice and cleared by the add action and by Clear All.
     */
    public static String selectedCity = "";
    /**
     * Holds "atoz", "ztoa", "contact_no" or "" and is read by showSortDialog to pre-check the
     * matching radio button; the add action resets it to "".
     */
    public static String sortType = "";
    public static TextView noBrokerName;
    public static Boolean sortApplied;
    /**
     * After any sort this refers to the same list object as brokers, not a separate copy.
     */
    public static ArrayList<BrokerRecord> sortedBrokers;
    private ArrayList<String> cityList;
    private LinearLayout sortByLayout, filterByLayout, searchLayout, llRecyclerView;
    /**
     * list is the full copy from the repository, brokers is the working list that filterByCity
     * clears and refills, and liststring holds the reload made after a delete.
     */
    private ArrayList<BrokerRecord> brokers, liststring, list;
    private SearchView searchView;
    private Menu main_menu;

    static {
        Boolean.valueOf(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated first because every later setup step looks its views up
        // under rootView.
        rootView = inflater.inflate(R.layout.fragment_broker, container, false);
        setHasOptionsMenu(true);
        // Order matters: initData creates the repository that loadFilteredData and
        // applySelectedCityArgument read, and loadFilteredData creates the adapter that
        // filterByCity then updates.
        initData();
        actionbarExtracted();
        setView();
        setClickListener();
        loadFilteredData();
        applySelectedCityArgument();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add item is made visible here, and the menu is kept in main_menu so updateList can
        // later show or hide the overflow item.
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.add_payment).setVisible(true);
        main_menu = menu;

        // Disable the long-press tooltips of the toolbar items once they are laid out
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View v = MainActivity.instance.findViewById(R.id.add_payment);
                if (v != null) {
                    v.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
                View view = MainActivity.instance.findViewById(R.id.overflow);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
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
        // Only the add item is handled, yet true is returned for every item, so any other item is
        // also reported as consumed.
        switch (item.getItemId()) {
            case R.id.add_payment:
                Boolean addBroker = false;
                // Clearing the static sort and city state means the list opens unsorted and
                // unfiltered when the user returns from the add screen.
                sortType = "";
                selectedCity = "";
                appUtils.openScreen("Add New Broker", null);
                break;
        }
        return true;
    }

    private void initData() {

        this.appUtils = new AppUtils(getActivity());
        this.appUtils.onStateChangeStart(getActivity());

        // Starts empty so populateCityList never sees a null list, even before the repository is
        // read.
        cityList = new ArrayList<String>();

        brokerRepository = new BrokerRepository(getActivity());

    }

    private void actionbarExtracted() {
        // Configures the activity's shared support action bar and sets the broker list title on
        // it.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.broker_list));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.broker_list));
    }

    private void setView() {
        lineView = rootView.findViewById(R.id.line_view);
        brokerRecyclerView = (RecyclerView) rootView.findViewById(R.id.broker_name_list);
        addButton = (Button) rootView.findViewById(R.id.add_new_broker_name);
        emptyText = (TextView) rootView.findViewById(R.id.no_broker_name);
        deleteAllLayout = (LinearLayout) rootView.findViewById(R.id.ll_deleteAll_broker);
        selectAllCheckbox = (CheckBox) rootView.findViewById(R.id.checkbox_selectAll_broker);
        deleteIcon = (ImageView) rootView.findViewById(R.id.deleteImage_broker);
        noBrokerName = (TextView) rootView.findViewById(R.id.no_broker_name_found);
        sortByLayout = (LinearLayout) rootView.findViewById(R.id.ll_sortBy);
        filterByLayout = (LinearLayout) rootView.findViewById(R.id.ll_filterBy);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search_layout);

        searchView = (SearchView) rootView.findViewById(R.id.search_broker);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // getIdentifier returns 0 when the platform id is missing, so the null check also covers
        // the case where no plate view is found.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View plate = searchView.findViewById(id);
        if (plate != null) {
            plate.setBackgroundColor(Color.TRANSPARENT);
        }
        // Searchable info comes from the host activity's component, so a submitted query follows
        // that activity's search configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Dropping focus and hiding the keyboard keeps the soft keyboard from opening when the
        // screen first appears.
        searchView.setFocusable(false);
        searchView.clearFocus();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    private void setClickListener() {
        addButton.setOnClickListener(this);
        sortByLayout.setOnClickListener(this);
        filterByLayout.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        selectAllCheckbox.setOnCheckedChangeListener(this);
    }

    /**
     * Bases visibility on the adapter's filteredBrokers, so the empty text appears when nothing is
     * shown even though records may exist.
     */
    private void refreshEmptyState() {
        if (brokerAdapter.brokers.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            lineView.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike refreshEmptyState, this looks at the adapter's full brokers list and also toggles the
     * overflow item, so main_menu must already be set.
     */
    private void updateList() {
        if (brokerAdapter.brokers.size() == 0) {
            main_menu.findItem(R.id.overflow).setVisible(false);
            emptyText.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            main_menu.findItem(R.id.overflow).setVisible(true);
            emptyText.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads everything from the repository after a delete and leaves selection mode. Each list
     * gets its own copy so that later sorting or filtering of one does not reorder the others.
     * Exceptions are only printed, so a failure part way leaves some lists updated and others not.
     */
    private void loadBrokerData() {

        try {
            ArrayList<BrokerRecord> allBrokers = brokerRepository.getBrokers();
            brokerAdapter.selectionMode = false;
            deleteAllLayout.setVisibility(View.GONE);
            list = new ArrayList<>();
            list.addAll(allBrokers);

            brokers = new ArrayList<>();
            brokers.addAll(allBrokers);

            brokerAdapter.brokers = new ArrayList<>();
            brokerAdapter.allBrokers = new ArrayList<>();

            brokerAdapter.brokers.addAll(allBrokers);
            brokerAdapter.allBrokers.addAll(allBrokers);

            // cityList is refreshed from getBrokerNames so the filter dialog offers only values
            // that exist after the change.
            cityList = brokerRepository.getBrokerNames();

            updateList();

            brokerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    /**
     * Shown when no brokers are stored; the search layout stays visible here, while
     * refreshEmptyState and updateList hide it when empty.
     */
    private void emptyScreen(){
        searchLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
    }

    /**
     * The first load: when the repository returns at least one record, both lists are filled and
     * the adapter is created; otherwise no adapter is made, which is why onQueryTextChange checks
     * it for null.
     */
    private void loadFilteredData() {

        try {
            ArrayList<BrokerRecord> brokerDbVoList = brokerRepository.getBrokers();
            if (brokerDbVoList != null && brokerDbVoList.size() > 0) {
                brokers = new ArrayList<>();
                list = new ArrayList<>();
                brokers.addAll(brokerDbVoList);
                list.addAll(brokerDbVoList);

                searchLayout.setVisibility(View.VISIBLE);

                if(brokers != null && brokers.size() > 0) {
                    setupRecyclerView(brokerDbVoList);
                }else {
                    emptyScreen();
                }
            } else {
                emptyScreen();
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    private void setupRecyclerView(ArrayList<BrokerRecord> brokerDbVoList) {

        // The adapter gets the repository list itself, while brokers and list hold separate copies
        // of it.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        brokerRecyclerView.setLayoutManager(layoutManager);
        brokerRecyclerView.setHasFixedSize(true);

        brokerAdapter = new BrokerAdapter(getActivity(), brokerDbVoList);
        brokerRecyclerView.setAdapter(brokerAdapter);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false lets the SearchView carry out its default submit action after focus is
        // dropped.
        searchView.clearFocus();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Every keystroke passes the whole query to the adapter, which does the filtering; an
        // empty string is passed on as it is.
        if (brokerAdapter != null) {
            brokerAdapter.filterBrokers(s);
        }
        return false;
    }

    @Override
    public boolean onClose() {
        // Returning false leaves the SearchView's default close handling in place.
        return false;
    }

    /**
     * Reads the city values fresh each time so a broker added since the last visit appears, then
     * builds a full-width, untitled dialog. bindDialogViews must run before setupCityRecycler,
     * which uses the RecyclerView it finds.
     */
    private void showFilterDialog() {
        Analytics.getInstance().trackScreen("Broker Filter");
        cityList = brokerRepository.getBrokerNames();
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filter_broker);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        bindDialogViews(dialog);
        setupCityRecycler(dialog);

        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear All reloads the full data through loadFilteredData, which creates a new
                // adapter, then forgets the selected city.
                loadFilteredData();
                selectedCity = "";
                dialog.dismiss();
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // With both cancel paths off, only Clear All, the close icon or the city adapter can
        // dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void setupCityRecycler(Dialog dialog) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        cityRecyclerView.setLayoutManager(layoutManager);
        populateCityList(dialog);
    }

    private void bindDialogViews(Dialog dialog) {
        cityRecyclerView = (RecyclerView) dialog.findViewById(R.id.brokercity_recycler_view);
        llRecyclerView = (LinearLayout) dialog.findViewById(R.id.llRecyclerView);
        cityNotAvailableText = (TextView) dialog.findViewById(R.id.brokercity_not_available);
        clearAllButton = (Button) dialog.findViewById(R.id.btn_clear_all);
        closeImage = (ImageView) dialog.findViewById(R.id.btn_close);
        // The field views are replaced on every dialog opening, so they always point into the
        // dialog currently shown.
        cityNotAvailableText.setText(getActivity().getString(R.string.city_not_available));
    }

    private void populateCityList(Dialog dialog) {
        // The city adapter receives the dialog and the current selectedCity; with an empty list
        // only the not-available text is shown.
        if (cityList.size() > 0) {
            cityNotAvailableText.setVisibility(View.GONE);
            llRecyclerView.setVisibility(View.VISIBLE);
            final CityFilterAdapter brokerCityAdapter = new CityFilterAdapter(getActivity(), R.layout.adapter_broker_city_list, cityList, dialog, selectedCity);
            cityRecyclerView.setAdapter(brokerCityAdapter);
        } else {
            cityNotAvailableText.setVisibility(View.VISIBLE);
            llRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds brokers from list by a case-insensitive match, trimming only the record's city. For
     * example, argument "Delhi" matches a record city " delhi " but not "New Delhi". Records with
     * a null city never match. An empty argument clears brokers and leaves the adapter unchanged.
     */
    private void filterByCity(String city) {
        brokers.clear();
        if (!city.equals("")) {
            for (BrokerRecord brokerRecord : list) {
                if (brokerRecord.getCity() != null && brokerRecord.getCity().trim().toLowerCase().equals(city.toLowerCase()))
                    brokers.add(brokerRecord);
            }
            brokerAdapter.setBrokers(brokers);
            brokerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the sort choices in a full-width, untitled dialog that reuses the customer sort
     * layout, with the contact-name option hidden.
     */
    private void showSortDialog() {
        Analytics.getInstance().trackScreen("Broker Sort");
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_sort_customer);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        RadioButton ascendingRB = (RadioButton) dialog.findViewById(R.id.tv_ascending);
        RadioButton descendingRB = (RadioButton) dialog.findViewById(R.id.tv_descending);
        RadioButton contactRB = (RadioButton) dialog.findViewById(R.id.tv_sort_contact);
        RadioButton contactNameRB = (RadioButton) dialog.findViewById(R.id.tv_sort_contactName);
        contactNameRB.setVisibility(View.GONE);
        ImageView closeImage = (ImageView) dialog.findViewById(R.id.btn_close);

        // From here brokers and list are the same object, so a sort reorders list as well, and a
        // later filterByCity keeps that order.
        brokers = list;

        // An empty or unknown sortType leaves every radio button unchecked.
        switch (sortType) {
            case "atoz":
                ascendingRB.setChecked(true);
                break;
            case "ztoa":
                descendingRB.setChecked(true);
                break;
            case "contact_no":
                contactRB.setChecked(true);
                break;
        }

        setupSortOptions(dialog, ascendingRB, descendingRB, contactRB);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void setupSortOptions(Dialog dialog, RadioButton ascendingRB, RadioButton descendingRB, RadioButton contactRB) {
        bindSortAtoZ(dialog, ascendingRB);

        bindSortZtoA(dialog, descendingRB);

        bindSortByContact(dialog, contactRB);
    }

    /**
     * The try only wraps registering the listener; anything thrown later inside onClick is not
     * caught here.
     */
    private void bindSortByContact(final Dialog dialog, final TextView sortOptionTextView) {
        try {
            sortOptionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Contact numbers are ordered descending
                    Collections.sort(brokers, new Comparator<BrokerRecord>() {
                        @Override
                        public int compare(BrokerRecord lhs, BrokerRecord rhs) {
                            String s1 = lhs.getContact();
                            String s2 = rhs.getContact();
                            return s2.compareTo(s1);
                        }
                    });

                    // The new list is replaced at once by brokers, so sortedBrokers refers to the
                    // same sorted list the adapter receives.
                    sortedBrokers = new ArrayList<>();
                    sortedBrokers = brokers;
                    sortApplied = true;
                    sortType = "contact_no";
                    Analytics.getInstance().trackEvent("Sort", "Sort By (contact_no)", "Broker Sort",1);
                    brokerAdapter.setBrokers(brokers);
                    brokerAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    private void bindSortAtoZ(final Dialog dialog, final TextView sortOptionTextView) {
        try {
            sortOptionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The parameters are swapped twice, so the result is s1's name compared with
                    // s2's: "bob" and "Alice" become "BOB" and "ALICE", and ALICE comes first.
                    Collections.sort(brokers, new Comparator<BrokerRecord>() {
                        @Override
                        public int compare(BrokerRecord s1, BrokerRecord s2) {
                            String item1 = s2.getName().toUpperCase();
                            String item2 = s1.getName().toUpperCase();
                            return item2.compareTo(item1);
                        }
                    });

                    sortedBrokers = new ArrayList<>();
                    sortedBrokers = brokers;
                    sortApplied = true;
                    sortType = "atoz";
                    Analytics.getInstance().trackEvent("Sort", "Sort By (atoz)", "Broker Sort",1);
                    brokerAdapter.setBrokers(brokers);
                    brokerAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    private void bindSortZtoA(final Dialog dialog, final TextView sortOptionTextView) {
        try {
            sortOptionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Returns s2's name compared with s1's, the reverse of bindSortAtoZ, so "BOB"
                    // comes before "ALICE".
                    Collections.sort(brokers, new Comparator<BrokerRecord>() {
                        @Override
                        public int compare(BrokerRecord s1, BrokerRecord s2) {
                            String item1 = s1.getName().toUpperCase();
                            String item2 = s2.getName().toUpperCase();
                            return item2.compareTo(item1);
                        }
                    });

                    sortedBrokers = new ArrayList<>();
                    sortedBrokers = brokers;
                    sortApplied = true;
                    sortType = "ztoa";
                    Analytics.getInstance().trackEvent("Sort", "Sort By (ztoa)", "Broker Sort",1);
                    brokerAdapter.setBrokers(brokers);
                    brokerAdapter.notifyDataSetChanged();
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    /**
     * Builds the confirm dialog for deleting the selected brokers; it can be closed only through
     * its two buttons.
     */
    private AlertDialog createDeleteDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.dialog_delete_text))
                .setIcon(R.drawable.delete_1)
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The steps run in order: delete and reset the lists, update the empty
                        // text from the just-emptied filteredBrokers, then loadBrokerData refills
                        // everything and its updateList call sets the final visibility from the
                        // reloaded data.
                        deleteSelectedBrokers();
                        refreshEmptyState();
                        brokerAdapter.notifyDataSetChanged();
                        loadBrokerData();
                        Toast.makeText(getActivity(), getActivity().getString(R.string.broker_deleted), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Removes every id in the adapter's selectedIds, leaves selection mode, hides the delete bar
     * and restores the add button; filteredBrokers is left empty until loadBrokerData refills it.
     */
    private void deleteSelectedBrokers() {
        brokerRepository.removeBrokers(brokerAdapter.selectedIds);
        deleteAllLayout.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        brokerAdapter.selectionMode = false;
        liststring = brokerRepository.getBrokers();
        brokerAdapter.brokers = new ArrayList<>();

        list.addAll(liststring);

        brokerAdapter.brokers = new ArrayList<>();
        brokerAdapter.brokers.addAll(liststring);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Acts on the adapter's brokers list rather than filteredBrokers, so rows hidden by a
        // search are selected too. With three brokers, selectedIds ends up holding their three
        // ids.
        if (isChecked){
            if (brokerAdapter.brokers != null && brokerAdapter.brokers.size() > 0) {
                brokerAdapter.selectedIds = new ArrayList<>();
                for (int i = 0; i < brokerAdapter.brokers.size(); i++) {
                    brokerAdapter.brokers.get(i).setSelected(true);
                    brokerAdapter.selectedIds.add(brokerAdapter.brokers.get(i).getId());
                }
                brokerAdapter.notifyDataSetChanged();
            }
        }else{
            // Unchecking clears selectedIds and every record's selected flag; unlike the checked
            // branch, it does not test brokers for null or empty first.
            brokerAdapter.selectedIds = new ArrayList<>();
            for (int i = 0; i < brokerAdapter.brokers.size(); i++) {
                brokerAdapter.brokers.get(i).setSelected(false);
            }
            brokerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new_broker_name:
                Boolean addBroker = false;
                sortType = "";
                selectedCity = "";
                appUtils.openScreen("Add New Broker", null);
                break;
            case R.id.ll_sortBy:
                showSortDialog();
                break;
            case R.id.ll_filterBy:
                showFilterDialog();
                break;
            case R.id.deleteImage_broker:
                // The confirm dialog opens only when at least one id is selected; otherwise a
                // toast is shown and nothing is deleted.
                if (brokerAdapter.selectedIds != null && brokerAdapter.selectedIds.size() > 0) {
                    createDeleteDialog().show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.delete_toast), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    // Filters the list by the city passed in the fragment arguments, if it is a known city
    public void applySelectedCityArgument() {

        try {
            cityList = new ArrayList<>();
            cityList = brokerRepository.getBrokerNames();

            if (getArguments() != null) {
                Bundle bundle = getArguments();
                if (bundle.containsKey("selectedCity")) {
                    selectedCity = bundle.getString("selectedCity");
                    if (cityList.contains(selectedCity)) {
                        filterByCity(selectedCity);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recorded on every resume, not only on first creation, so returning from another screen
        // counts as a new view.
        Analytics.getInstance().trackScreen("Broker List");
    }
}
