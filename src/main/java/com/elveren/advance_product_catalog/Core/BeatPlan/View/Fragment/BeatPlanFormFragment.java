/*
 * Runs the form for creating a beat plan or editing one: a name, a visit date, a zone, a locality
 * and the locality's customers. onCreateView builds the database and settings helpers, binds the
 * views, sets the listeners and writes today's date. It then prefills the fields when the
 * arguments describe an existing beat. Each spinner change goes through onItemSelected and
 * refreshCustomers to loadCustomers, which lists the locality's customers and marks those already
 * linked to beatId. The submit button runs submitBeat's checks in a fixed order, then calls
 * insertBeat when flag is null or updateBeat when flag is "Update". The public static
 * selectedCustomers is only ever emptied here, so the customers it holds at submit time are added
 * by code outside this class.
 */
package com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.beat.adapter.BeatCustomerAdapter;
import app.catalog.core.modules.beat.database.BeatDatabase;
import app.beat.db.BeatDbHelper;
import app.beat.model.BeatPlan;
import app.catalog.model.Product;
import app.customer.sync.CustomerSyncManager;
import app.store.records.model.ConfigRecord;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The fragment is its own click listener for the calendar and submit buttons, and its own
 * selection listener for both spinners.
 */
public class BeatPlanFormFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    //zone code variable
    public static String selectedZoneId;
    /**
     * Made visible by loadCustomers only when the locality has at least one customer; it is
     * hidden again when a locality has none.
     */
    public static RelativeLayout localityCustomersLayout;
    /**
     * Replaced with an empty list on every spinner selection, so changing the zone or the locality
     * drops the customers chosen so far.
     */
    public static ArrayList<BeatPlan> selectedCustomers;
    /**
     * Null for a new beat; with the value "Update" submitBeat routes to updateBeat and the help
     * menu item is hidden. Any other value passes validation but saves nothing.
     */
    private String flag = null;
    /**
     * Both dates are parsed with dateFormat at submit time; a selected date earlier than today is
     * rejected.
     */
    Date todayDate;
    Date selectedDate = null;
    /**
     * Built in initDateFields from DateFormats.pattern and used both to format today's date and to
     * parse the date label back.
     */
    SimpleDateFormat dateFormat;
    private AppUtils appUtils;
    /**
     * Supplies the firm's date format, which decides whether the picker writes day or month first.
     */
    private ConfigRecord profile = null;
    View rootView;
    private EditText beatNameInput;
    private TextInputLayout beatNameLayout;
    private TextView beatDateText;
    private ImageButton calendarButton;
    private Button addBeatButton;
    /**
     * The last date chosen in the picker, with the month zero-based as Calendar and DatePicker use
     * it, so the dialog reopens on that date.
     */
    private int pickerYear;
    private int pickerMonth;
    private int pickerDay;
    /**
     * Today's date formatted once when the form is created; it does not advance if the screen
     * stays open past midnight.
     */
    private String currentDateText;
    private SpinnerZone zoneSpinner;
    private SpinnerLocality localitySpinner;
    private CustomerSyncManager localityRepository;
    private BeatCustomerAdapter customerAdapter;
    private BeatDatabase beatDatabase;

    /**
     * The fields from here to localityName are read from the arguments in edit mode only. For a
     * new beat beatId keeps its default 0, and that 0 is passed to getCustomers.
     */
    private String beatName;
    private int beatId;
    private String beatDate;
    private String zoneName;
    private String localityName;
    RecyclerView customerList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared before the layout is inflated, as the locality spinner loads its list for this
        // zone then, so a zone id left in the static field by an earlier form does not carry over.
        selectedZoneId  = null;
        rootView = inflater.inflate(R.layout.fragment_beat_create_new, container,
                false);
        // A fresh list per view creation so a static list left by an earlier form is not reused.
        selectedCustomers = new ArrayList<>();
        localityRepository = new CustomerSyncManager(getActivity());
        beatDatabase = new BeatDatabase(getActivity());
        BeatDbHelper dbHelper=new BeatDbHelper(getActivity());
        appUtils = new AppUtils(getActivity());
        appUtils.onStateChangeStart(getActivity());
        profile = new ConfigRecord();
        profile = appUtils.loadCurrentFirmSettings();
        setHasOptionsMenu(true);

        // Views must be bound before listeners are set on them. prefillFields runs last so an
        // edited beat's date replaces the today's date written by initDateFields.
        bindViews();
        setListeners();
        initDateFields();
        prefillFields();
        return rootView;
    }
    /**
     * Edit mode is recognised by a "beat_name" key. When it is present the saved values are read,
     * the spinners are moved to the saved names and the fields are filled. The button then reads
     * as an update and the edit title is shown. Without arguments the add title is shown instead.
     * If arguments exist but lack "beat_name", neither branch runs. Any exception is only printed,
     * which can leave the form partly filled.
     */
    private void prefillFields() {
        try{
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments.containsKey("beat_name")) {
                beatName = arguments.getString("beat_name");
                beatDate = arguments.getString("beat_date");
                zoneName = arguments.getString("beat_zone_name");
                localityName = arguments.getString("beat_locality_name");
                beatId = arguments.getInt("id");
                flag = arguments.getString("flag");
                // Read before the saved names are applied; these items are used only to choose a
                // warning when a saved name is missing.
                BeatPlan zoneItem = (BeatPlan)zoneSpinner.getItemAtPosition(zoneSpinner.getSelectedItemPosition());
                BeatPlan localityItem = (BeatPlan)localitySpinner.getItemAtPosition(localitySpinner.getSelectedItemPosition());

                // With no saved zone name, a null item means the spinner has no zones at all, and
                // an item equal to the hint text means none is chosen. These are the same checks
                // submitBeat makes.
                if(zoneName!=null &&!zoneName.equals("")){
                    zoneSpinner.setSelectedPosition(zoneName);
                }else if (zoneItem == null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_create_zone), Toast.LENGTH_LONG).show();
                }else if (zoneItem.getZoneName() == null || zoneItem.getZoneName()
                        .equals(getActivity().getString(R.string.search_hint_zone))) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_zone), Toast.LENGTH_LONG).show();
                }
                // The locality branch mirrors the zone branch; the final else only logs.
                if(localityName!=null &&!localityName.equals("")){
                    localitySpinner.setSelectedPosition(localityName);
                }else if (localityItem == null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_create_locality), Toast.LENGTH_LONG).show();
                }else if (localityItem.getLocalityName() == null || localityItem.getLocalityName()
                        .equals(getActivity().getString(R.string.search_hint_locality))) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_locality), Toast.LENGTH_LONG).show();
                }else{
                    Log.d("fbcn","aa_do_nothing ");
                }
                // Overwrites today's date on the label with the saved beat date.
                populateFields();
                addBeatButton.setText(getActivity().getString(R.string.update));

                ActionBar actionBar = MainActivity.instance.getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getString(R.string.edit_beat));
                MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.edit_beat));
            }
            }else {

                ActionBar actionBar = MainActivity.instance.getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.add_beat);
                MainActivity.instance.getSupportActionBar().setTitle(R.string.add_beat);

        }}catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Both spinners report to onItemSelected, so a selection made in code, such as
     * setSelectedPosition, is handled the same way as one made by the user.
     */
    private void bindViews() {
        beatNameInput = (EditText) rootView.findViewById(R.id.et_beat_name_new);
        beatNameLayout = (TextInputLayout) rootView.findViewById(R.id.til_beat_name);
        beatDateText = (TextView) rootView.findViewById(R.id.tv_beat_date);
        calendarButton = (ImageButton) rootView.findViewById(R.id.ib_beat_calender);
        addBeatButton = (Button) rootView.findViewById(R.id.btn_add_beat);
        zoneSpinner = (SpinnerZone) rootView.findViewById(R.id.spinner_zonelist);
        zoneSpinner.setOnItemSelectedListener(this);
        localitySpinner = (SpinnerLocality) rootView.findViewById(R.id.spinner_localitylist);
        localitySpinner.setOnItemSelectedListener(this);
        customerList = (RecyclerView) rootView.findViewById(R.id.rv_beat_customer_list);
        localityCustomersLayout = (RelativeLayout) rootView.findViewById(R.id.rl_beat_customer_list);
    }

    private void setListeners() {
        addBeatButton.setOnClickListener(this);
        calendarButton.setOnClickListener(this);
    }

    /**
     * Only the year, month and day are read from the calendar, so setting the hour to 11 does not
     * change the picker's starting date. Both the picker and the label start at today.
     */
    private void initDateFields() {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            cal.set(Calendar.HOUR_OF_DAY, 11);
            pickerYear = cal.get(Calendar.YEAR);
            pickerMonth = cal.get(Calendar.MONTH);
            pickerDay = cal.get(Calendar.DAY_OF_MONTH);
            Date date = new Date();
            dateFormat = new SimpleDateFormat(DateFormats.pattern);
            currentDateText = dateFormat.format(date);
            beatDateText.setText(currentDateText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateFields() {
        beatNameInput.setText(beatName);
        beatDateText.setText(beatDate);
    }

    /**
     * The picker opens on the last chosen date. The callback writes the label with month + 1
     * because the picker's month is zero-based. Both branches put the day first, as the submit
     * check parses it. For example, day 7 and month index 0 give "7/1/year".
     */
    private void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                if (profile.getDateFormat().equals(getActivity().getString(R.string.datetime_1))) {
                    beatDateText.setText(day + "/" + (month + 1) + "/" + year);
                } else {
                    beatDateText.setText(day + "/" + (month + 1) + "/" + year);
                }
                // Saved so the next opening of the dialog starts on the date just chosen.
                pickerYear = year;
                pickerMonth = month;
                pickerDay = day;
            }
        }, pickerYear,pickerMonth, pickerDay);
        datePickerDialog.show();
    }

    /**
     * Builds a beat with status 1 from the typed name, the date label, the chosen spinner names
     * and the existing beatId, and passes it to setItems. The name test then compares the typed
     * text with the original beatName, ignoring case. For example, original "North" and typed
     * "north" go straight to saveBeatUpdate, so the beat's own stored name never counts as a
     * clash. A changed name reaches saveBeatUpdate only when nameExists reports no beat of that
     * name in beat_details.
     */
    private void updateBeat() {
        try{
        ArrayList<BeatPlan> newBeatToBeSaved = new ArrayList<>();
        BeatPlan beat = new BeatPlan();
        beat.setBeatName(beatNameInput.getText().toString().trim());
        beat.setBeatDate(beatDateText.getText().toString().trim());
        beat.setStatus(1);
        BeatPlan zoneItem = (BeatPlan)zoneSpinner.getItemAtPosition(zoneSpinner.getSelectedItemPosition());
        beat.setZoneName(zoneItem.getZoneName());
        Log.d("aa_spinner_ZoneName", "fbcn "+zoneItem.getZoneName());
        BeatPlan localityItem = (BeatPlan)localitySpinner.getItemAtPosition(localitySpinner.getSelectedItemPosition());
        beat.setLocalityName(localityItem.getLocalityName());
        Log.d("aa_spinner_LocalityName", "fbcn "+localityItem.getLocalityName());
        beat.setBeatId(beatId);
        newBeatToBeSaved.add(beat);
        BeatDatabase beatDatabase= new BeatDatabase(getActivity());
        beatDatabase.setItems(newBeatToBeSaved);
            boolean exist = beatDatabase.nameExists(beatNameInput.getText().toString().trim(), "beat_details");
            if (beatNameInput.getText().toString().trim().equalsIgnoreCase(beatName)) {
                saveBeatUpdate(beatDatabase);
            } else if (exist) {
                Toast.makeText(MainActivity.instance, R.string.beat_exist, Toast.LENGTH_LONG).show();
            } else {
                saveBeatUpdate(beatDatabase);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The checks run in order and the first failure shows its message and stops. They are: the
     * name, a zone exists, a zone is chosen, a locality exists, a locality is chosen, at least one
     * customer is selected, and the date is not before today. A date equal to today passes.
     */
    private void submitBeat() {
        try{
            FormValidator formValidator = new FormValidator(getActivity());
            BeatPlan zoneItem = (BeatPlan)zoneSpinner.getItemAtPosition(zoneSpinner.getSelectedItemPosition());
            BeatPlan localityItem = (BeatPlan)localitySpinner.getItemAtPosition(localitySpinner.getSelectedItemPosition());
            try {
                // Today's text was produced by the same dateFormat, so the two dates are parsed
                // the same way.
                todayDate = dateFormat.parse(currentDateText);
                if(!beatDateText.getText().equals("")) {
                    selectedDate = dateFormat.parse(String.valueOf(beatDateText.getText()));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A true result from validateField is treated as a failed check: the name field takes
            // focus and nothing is saved.
            if (formValidator.validateField(beatNameInput.getText().toString().trim(), R.string.please_enter_beat, beatNameLayout)) {
                focusView(beatNameInput);
            } else if (zoneItem == null) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_create_zone), Toast.LENGTH_LONG).show();
            }else if (zoneItem.getZoneName() == null || zoneItem.getZoneName()
                    .equals(getActivity().getString(R.string.search_hint_zone))) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_zone), Toast.LENGTH_LONG).show();
            } else if(localityItem == null) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_create_locality), Toast.LENGTH_LONG).show();
            }else if(localityItem.getLocalityName() == null || localityItem.getLocalityName()
                    .equals(getActivity().getString(R.string.search_hint_locality))) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_locality), Toast.LENGTH_LONG).show();
            }else if (selectedCustomers.size()==0) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.please_select_customer), Toast.LENGTH_LONG).show();
            }else if (todayDate.getTime() > selectedDate.getTime()) {
                Toast.makeText(getActivity(),  getActivity().getString(R.string.new_beat_message), Toast.LENGTH_LONG).show();
            }
            else {
                // Only null and "Update" lead to a save; flag is set solely from the arguments in
                // prefillFields.
                if (flag == null) {
                    insertBeat();
                }else if (flag.equals("Update")) {
                    updateBeat();
                }

            }}catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by view id: the calendar button opens the picker and the add button submits;
        // other ids are ignored.
        switch (v.getId()) {
            case R.id.ib_beat_calender:
                showDatePicker();
                break;
            case R.id.btn_add_beat:
                submitBeat();
                break;
            default:
                break;
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Help is shown only when creating a beat and is hidden while editing.
        if(flag!=null && flag.equals("Update")){
            menu.findItem(R.id.help_guide).setVisible(false);
        }else{
            menu.findItem(R.id.help_guide).setVisible(true);
        }
        // The runnable is posted to the main thread, so it runs after this method returns, when
        // the help item's view can be looked up in the activity. Its long-click listener returns
        // false, so long clicks are not consumed.
        final Handler h_shareVew = new Handler();
        h_shareVew.post(new Runnable() {
            public void run() {
                View menuItemView = MainActivity.instance.findViewById(R.id.help_guide); // SAME ID AS MENU ID
                if( menuItemView != null){
                    menuItemView.setOnLongClickListener(new View.OnLongClickListener() {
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
     * Called for either spinner, but it always reads the zone spinner. Choosing the zone hint
     * clears selectedZoneId, moves the locality spinner back to position 0 and disables it.
     * Choosing a real zone stores its id and enables the locality spinner. Both cases refresh the
     * customer list, and refreshCustomers itself skips hint selections.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(zoneSpinner != null) {
            try {
                BeatPlan zoneItem = (BeatPlan)zoneSpinner.getItemAtPosition(zoneSpinner.getSelectedItemPosition());
                // Any selection, zone or locality, discards the customers picked so far.
                selectedCustomers = new ArrayList<>();
                if(zoneItem != null) {
                    if(zoneItem.getZoneName().equals(getActivity().getString(R.string.search_hint_zone))){
                        selectedZoneId = null;
                        localitySpinner.setSelection(0);
                    }else{
                        selectedZoneId = String.valueOf(zoneItem.getZoneId());
                    }
                if(selectedZoneId==null){
                    localitySpinner.setEnabled(false);
                    refreshCustomers();
                }else{
                    localitySpinner.setEnabled(true);
                    refreshCustomers();
                }}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.d("fbcn", "aa_onNothingSelected");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the help screen with a flag naming the new-beat help page. Returning true marks
        // every menu item as handled here, including ones other than help.
        if (item.getItemId() == R.id.help_guide) {
            Bundle bundle = new Bundle();
            bundle.putString("flag", "beat_add_new_doc");
            appUtils.openScreen("Help Document", bundle);
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen tracking runs on each resume, so returning to this form counts again.
        Analytics.getInstance().trackScreen("New Beat Plan");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        localityCustomersLayout = null;
    }

    /**
     * Saves the beat row first through setItems, then uses nameExists on the typed name to decide
     * whether to continue. When continuing, getLastInsertId supplies the beat id written into one
     * beat_to_customer row per selected customer, copying each customer's code and name. Success
     * is judged by insertItems("beat_to_customer") not returning -1; it is followed by an analytics
     * event and a confirmation. Any exception is only printed, with no message to the user.
     */
    private void insertBeat() {
        try {

            ArrayList<BeatPlan> newBeatToBeSaved = new ArrayList<>();
            BeatPlan beat = new BeatPlan();
            beat.setBeatName(beatNameInput.getText().toString().trim());
            beat.setBeatDate(beatDateText.getText().toString().trim());
            beat.setStatus(1);
            BeatPlan zoneItem = (BeatPlan)zoneSpinner.getItemAtPosition(zoneSpinner.getSelectedItemPosition());
            beat.setZoneName(zoneItem.getZoneName());
            Log.d("fbcn", "aa_spinner_ZoneName "+zoneItem.getZoneName());
            BeatPlan localityItem = (BeatPlan)localitySpinner.getItemAtPosition(localitySpinner.getSelectedItemPosition());
            beat.setLocalityName(localityItem.getLocalityName());
            Log.d("fbcn", "aa_spinner_LocalityName "+localityItem.getLocalityName());
            newBeatToBeSaved.add(beat);
            BeatDatabase beatDatabase= new BeatDatabase(getActivity());
            beatDatabase.setItems(newBeatToBeSaved);
            boolean exist = beatDatabase.nameExists(beatNameInput.getText().toString().trim(), "beat_details");
            if (exist) {
                Toast.makeText(MainActivity.instance, R.string.beat_exist, Toast.LENGTH_LONG).show();
            } else {
                // This row id is only logged; the id linked to the customers comes from
                // getLastInsertId.
                long rowID = beatDatabase.insertItems("beat_details");
                Log.d("fbcn", "aa_rowId "+rowID);
                int rowIdInt  = beatDatabase.getLastInsertId();
                ArrayList<BeatPlan> newBeatTOCustomerToBeSaved = new ArrayList<>();
                // One link row per selected customer; with an empty list setItems receives an
                // empty list, though submitBeat already rejects that case.
                for (int i=0;i<selectedCustomers.size();i++) {
                    BeatPlan beatToCustomer = new BeatPlan();
                    beatToCustomer.setCustomerCode(selectedCustomers.get(i).getCustomerCode());
                    beatToCustomer.setCustomerName(selectedCustomers.get(i).getCustomerName());
                    beatToCustomer.setBeatId(rowIdInt);
                    newBeatTOCustomerToBeSaved.add(beatToCustomer);
                }
                beatDatabase.setItems(newBeatTOCustomerToBeSaved);
                rowID = beatDatabase.insertItems("beat_to_customer");
                Log.d("fbcn", "aa_rowId1 "+rowID);
                // -1 is the only value treated as failure; any other id counts as a saved link.
                if (rowID != -1) {
                    Analytics.getInstance().trackEvent("Beat Plan", "Add", "New Beat Plan", 1L);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.beat_added), Toast.LENGTH_LONG).show();
                    if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().popBackStack();}
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Uses the caller's database object and links each selected customer to the existing beatId,
     * keeping each customer's code and name. The row id from refreshTable is only logged. As in
     * insertBeat, success means insertItems("beat_to_customer") is not -1.
     */
    private void saveBeatUpdate(BeatDatabase beatDatabase) {
        try{
        long rowID = beatDatabase.refreshTable("beat_details");
        Log.d("fbcn", "aa_rowId "+rowID);
        ArrayList<BeatPlan> beatTOCustomerToBeSaved = new ArrayList<>();
        for (int i=0;i<selectedCustomers.size();i++) {
            BeatPlan customer = new BeatPlan();
            customer.setCustomerCode(selectedCustomers.get(i).getCustomerCode());
            customer.setCustomerName(selectedCustomers.get(i).getCustomerName());
            customer.setBeatId(beatId);
            beatTOCustomerToBeSaved.add(customer);
        }
        beatDatabase.setItems(beatTOCustomerToBeSaved);
        // Runs after setItems, so the delete is keyed on the same beatId that the new link rows
        // carry.
        beatDatabase.delete("beat_to_customer",beatId);
        rowID = beatDatabase.insertItems("beat_to_customer");
        Log.d("fbcn", "aa_rowId1 "+rowID);
        if (rowID != -1) {
            Analytics.getInstance().trackEvent("Beat Plan", "Update", "New Beat Plan", 1L);
            Toast.makeText(getActivity(), getActivity().getString(R.string.beat_updated), Toast.LENGTH_LONG).show();
            if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();}
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Once both a zone and a locality are chosen, refreshes the customer list of that locality.
     */
    public void refreshCustomers() {
        // Loads customers only when neither spinner shows its hint and the locality position is
        // above 0, so index 0 never triggers a load. String.valueOf turns a null locality name
        // into "null", which never matches the hint. The null check covers a call made before
        // bindViews has assigned the spinner.
        try {
            if(localitySpinner != null) {
                BeatPlan localityItem = (BeatPlan)localitySpinner.getItemAtPosition(localitySpinner.getSelectedItemPosition());
                if (localityItem != null) {
                    String localityName = String.valueOf(localityItem.getLocalityName());
                    BeatPlan zoneItem = (BeatPlan)zoneSpinner.getItemAtPosition(zoneSpinner.getSelectedItemPosition());
                    if (!localityName.equals(getActivity().getString(R.string.search_hint_locality)) && !zoneItem.getZoneName().equals(getActivity().getString(R.string.search_hint_zone)) && localitySpinner.getSelectedItemPosition()>0) {
                        loadCustomers(localityName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void focusView(View view) {
        // The soft-input change happens only when the view actually takes focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * Fetches customers by the locality name as text, then marks those already linked to beatId.
     * Matching is by name: a locality customer is selected when its name equals any linked
     * customer's name. Two customers with the same name are therefore both marked. For example,
     * with A, B and C in the locality and B linked, only B is selected. When nothing is found the
     * list is hidden, so the previous locality's customers are not shown.
     */
    private void loadCustomers(String localityName) {
        try {
            ArrayList<Product> beatCustomer = new ArrayList<>();
            ArrayList<Product> localityCustomers = localityRepository.loadCustomersByText(localityName);
            Log.d("fbcn", "aa_localityCustomers "+localityCustomers.size());
            if (localityCustomers != null && localityCustomers.size() > 0) {
                localityCustomersLayout.setVisibility(View.VISIBLE);
                RecyclerView.LayoutManager firmProductList = new LinearLayoutManager(getActivity());
                firmProductList.setAutoMeasureEnabled(true);
                customerList.setLayoutManager(firmProductList);
                customerList.setHasFixedSize(true);
                beatCustomer = new ArrayList<>();
                // For a new beat beatId is 0, so this loads whatever is stored under 0.
                ArrayList<Product> customerNames = beatDatabase.getCustomers(beatId);
                // mark the locality customers that already belong to this beat
                for (int i =0;i<localityCustomers.size();i++) {
                    // Every item starts unselected, so only name matches end up marked.
                    localityCustomers.get(i).setSelected(false);
                    if(customerNames.size()>0) {
                        for (int j = 0; j < customerNames.size(); j++) {
                            if (localityCustomers.get(i).getName().equals(customerNames.get(j).getCustomerName())) {
                                localityCustomers.get(i).setSelected(true);
                            }                       }
                    }
                }
                // A new adapter is built on every load, replacing the one from the previous
                // locality.
                customerAdapter = new BeatCustomerAdapter(getActivity(), localityCustomers,"new_beat");
                customerList.setAdapter(customerAdapter);
            } else {
                localityCustomersLayout.setVisibility(View.GONE);
            }
            Log.d("fbcn", "aa_localityName "+localityName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
