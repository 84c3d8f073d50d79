/*
 * Shows the zones stored in the beat_zone table of a BeatDatabase as a RecyclerView list, or a
 * no-zone message with a create button when the table has no rows. onCreateView builds the
 * database and navigator helpers, sets up the action bar and options menu, binds views and
 * listeners, and then loads rows. That order matters because loadZones and the listeners read
 * fields that the earlier steps assign. The create button opens a modal dialog that validates the
 * typed name, rejects a name the database already reports, inserts a new one and then reopens this
 * screen through AppUtils so the list is rebuilt. The help menu item navigates to a help document
 * screen.
 */
package com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.beat.model.BeatPlan;
import app.catalog.core.modules.beat.database.BeatDatabase;
import app.beat.adapter.BeatZoneAdapter;
import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * <p>
 * The type Zone list fragment.
 * </p>
 */
public class BeatZoneListFragment extends Fragment implements View.OnClickListener{

    /**
     * The Root view.
     */
    View rootView;

    /**
     * The Zone list.
     */
    RecyclerView zoneList;

    /**
     * The Create zone button.
     */
    private Button createZoneButton;

    /**
     * The No zone text.
     */
    TextView noZoneText;

    /**
     * The Navigator.
     */
    AppUtils navigator;

    /**
     * The Zone list.
     */
    private ArrayList<BeatPlan> zones;

    /**
     * The Zone adapter.
     */
    BeatZoneAdapter zoneAdapter;

    /**
     * The Zone database.
     */
    BeatDatabase zoneDatabase;

    /**
     * Init views.
     */
    private void initViews() {
        // Must run after rootView is inflated, because every lookup goes through it; the fields
        // assigned here are read later by initListeners and loadZones.
        zoneList = (RecyclerView)rootView.findViewById(R.id.rv_zone_list);
        createZoneButton = (Button)rootView.findViewById(R.id.btn_create_zone);
        noZoneText = (TextView)rootView.findViewById(R.id.tv_no_zone_available);
        TextView zoneName = (TextView)rootView.findViewById(R.id.tv_zone_name);
    }

    /**
     * Init listeners.
     */
    private void initListeners() {
        // The fragment itself is the listener, and its onClick routes by view id.
        createZoneButton.setOnClickListener(this);
    }

    /**
     * Show the dialog for creating a zone.
     */
    private void showCreateZoneDialog() {
        // The dialog is built on the MainActivity.instance context rather than this fragment's
        // activity. It is made non-cancelable further down, so it closes only through the close
        // icon, the Cancel button or a successful add.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_beat_zone_create);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tv_confirm_dialog = (TextView) dialog.findViewById(R.id.tv_confirm_dialog);
        tv_confirm_dialog.setText(R.string.add_zone);
        final Button Ok = (Button) dialog.findViewById(R.id.btn_ok);
        Button Cancle = (Button) dialog.findViewById(R.id.btn_cancle);
        ImageView btnClose_iv=(ImageView)dialog.findViewById(R.id.btn_close_dialog);
        final EditText zoneEditText = (EditText) dialog.findViewById(R.id.et_enter_zone);
        final TextInputLayout til = (TextInputLayout) dialog.findViewById(R.id.til_input_zone);

        btnClose_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before dismissing, so it does not stay open over the list
                // once the dialog is gone.
                InputMethodManager inputMethodManager = (InputMethodManager)MainActivity.instance.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        Cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager inputMethodManager = (InputMethodManager)MainActivity.instance.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        Ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The validator gets the trimmed text, so input made only of spaces is treated
                // like empty input. On that branch the field is focused again and nothing is
                // stored.
                FormValidator validator = new FormValidator(getActivity());
                if (validator.isEmptyField(zoneEditText.getText().toString().trim(),
                        R.string.please_enter_zone, til)) {
                    requestFocusAndShowKeyboard(zoneEditText);
                }
                else {
                    // Stages a one-element list whose BeatPlan carries the trimmed name in its
                    // note. It is handed to the database before the duplicate check, and
                    // insertItems later receives only the table name.
                    ArrayList<BeatPlan> zoneList = new ArrayList<>();
                    BeatPlan clientModel = new BeatPlan();
                    clientModel.setNote(zoneEditText.getText().toString().trim());
                    zoneList.add(clientModel);
                    zoneDatabase.setItems(zoneList);
                    boolean isExist = zoneDatabase.nameExists(zoneEditText.getText().toString().trim(), "beat_zone");
                    // A name already reported for beat_zone shows a toast and leaves the dialog
                    // open. Otherwise the row is inserted, an Add event is tracked and the dialog
                    // is dismissed.
                    if (isExist) {
                        Toast.makeText(MainActivity.instance, R.string.zone_exist, Toast.LENGTH_LONG).show();
                    }
                    else {
                        zoneDatabase.insertItems("beat_zone");
                        Analytics.getInstance().trackEvent("Beat Plan", "Add", "Beat Zone List", 1L);
                        Toast.makeText(MainActivity.instance, R.string.zone_added, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                    // Runs on both branches, so the zone list screen is reopened and reloaded even
                    // when the name was a duplicate.
                    navigator.openScreen("Beat Zone List", null);
                }
            }
        });

        // Touching outside the dialog or pressing Back does nothing, so only the buttons handled
        // above can close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id; only btn_create_zone opens the create dialog, and any other id is
        // ignored.
        int id = view.getId();
        if (id == R.id.btn_create_zone) {
            showCreateZoneDialog();
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Requires the menu to already contain help_guide, otherwise findItem gives null here.
        menu.findItem(R.id.help_guide).setVisible(true);

        // The item's view is looked up later through a posted Runnable, because it may not exist
        // while the menu is still being created; the null check covers the case where it still
        // does not. The long-click listener returns false, so a long press is not consumed.
        new Handler().post(new Runnable() {
                               @Override
                               public void run() {
                                   View helpfullMenuItemView = MainActivity.instance
                                           .findViewById(R.id.help_guide);
                                   if (helpfullMenuItemView != null) {
                                       helpfullMenuItemView.setOnLongClickListener(new View.OnLongClickListener() {
                                           @Override
                                           public boolean onLongClick(View v) {
                                               return false;
                                           }
                                       });
                                   }
                               }
                           }
        );
    }


    /**
     * On create view view.
     *
     * @param inflater           the inflater
     * @param container          the container
     * @param savedInstanceState the saved instance state
     * @return the view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_beat_zone_list, container,
                false);
        // Both helpers are created each time the view is built, before loadZones and the dialog
        // use them.
        zoneDatabase = new BeatDatabase(getActivity());
        navigator = new AppUtils(getActivity());
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.manage_zone_list);
        MainActivity.instance.getSupportActionBar().setTitle(R.string.manage_zone_list);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
        initViews();
        initListeners();
        loadZones("beat_zone");

        return rootView;
    }

    /**
     * On options item selected boolean.
     *
     * @param item the item
     * @return the boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so every selection is reported as handled here, not only
        // help_guide. The help screen receives the beat_zone_list_doc flag in its arguments.
        int id = item.getItemId();
        if (id == R.id.help_guide) {
            Bundle args = new Bundle();
            args.putString("flag", "beat_zone_list_doc");
            navigator.openScreen("Help Document", args);
        }
        return true;
    }

    /**
     * On resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, including returns from other screens, not just on the first
        // display.
        Analytics.getInstance().trackScreen("Beat Zone List");
    }

    private void requestFocusAndShowKeyboard(View view) {
        // If the view does not take focus, the method returns early and the keyboard is not
        // requested.
        if (!view.requestFocus()) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private void loadZones(String tableName) {
        try {
            // The empty list assigned first is replaced at once by the database result for the
            // given table.
            zones = new ArrayList<BeatPlan>();
            zones = zoneDatabase.getRecords(tableName);
            Log.d("aa_ZoneList", zones.size() + "");

            // Only the null or empty case changes the visibility of the message and the create
            // button, so in the non-empty case they keep whatever visibility the layout gives
            // them.
            if (zones != null && zones.size() > 0) {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setAutoMeasureEnabled(true);
                zoneList.setLayoutManager(layoutManager);
                // Tells RecyclerView that adapter changes do not alter its own size, so it can
                // skip a relayout of itself.
                zoneList.setHasFixedSize(true);
                zoneAdapter = new BeatZoneAdapter(getActivity(), zones);
                zoneList.setAdapter(zoneAdapter);
            } else {
                noZoneText.setVisibility(View.VISIBLE);
                createZoneButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any failure while loading, such as a database error, is only printed; the list stays
            // without an adapter instead of onCreateView failing.
            e.printStackTrace();
        }
    }
}
