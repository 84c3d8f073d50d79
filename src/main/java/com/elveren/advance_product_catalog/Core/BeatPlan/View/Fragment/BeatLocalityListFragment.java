/*
 * Lists the beat localities and lets the user add one through a dialog. onCreateView sets up
 * BeatDatabase and the navigator, configures the shared action bar and binds views. It then reads
 * the beat_locality table: a non-empty result fills a RecyclerView, and an empty one shows the
 * empty text and create button. The create button opens a dialog that first checks that a zone is
 * picked and a locality name entered. It then stages a BeatPlan row on beatDb and inserts it only
 * if the trimmed name is not already in beat_locality. After the check the list screen is reopened
 * through the navigator, whether or not a row was inserted.
 */
package com.elveren.advance_product_catalog.Core.BeatPlan.View.Fragment;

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

import app.beat.adapter.BeatLocalityAdapter;
import app.beat.model.BeatPlan;
import app.catalog.core.modules.beat.database.BeatDatabase;
import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

public class BeatLocalityListFragment extends Fragment implements View.OnClickListener {

    View rootView;
    RecyclerView localityList;
    TextView emptyText;
    private Button createButton;
    AppUtils navigator;
    private ArrayList<BeatPlan> localities;
    BeatDatabase beatDb;
    BeatLocalityAdapter localityAdapter;

    /**
     * Fills the view fields used by setClickListeners and loadLocalities, so it must run before
     * both.
     */
    private void bindViews() {
        localityList = rootView.findViewById(R.id.rv_locality_list);
        createButton = rootView.findViewById(R.id.btn_create_locality);
        emptyText = rootView.findViewById(R.id.tv_no_locality_available);
        TextView nameText = rootView.findViewById(R.id.tv_locality_name);
    }

    private void setClickListeners() {
        createButton.setOnClickListener(this);
    }

    /**
     * setFilterMode("all") runs before every read of the list, so the list holds the localities
     * of every zone. The size is logged before the null check, so a null list ends in the
     * catch with the empty state left hidden.
     */
    private void loadLocalities(String tableName) {
        try {
            localities = new ArrayList<>();
            beatDb.setFilterMode("all");
            localities = beatDb.getRecords(tableName);
            Log.d("fbll", "aa_LocalityList " + localities.size());
            // With at least one locality the RecyclerView gets a layout manager and adapter;
            // otherwise the empty text and create button are made visible and the list stays
            // without an adapter.
            if (localities != null && localities.size() > 0) {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setAutoMeasureEnabled(true);
                localityList.setLayoutManager(layoutManager);
                localityList.setHasFixedSize(true);
                localityAdapter = new BeatLocalityAdapter(getActivity(), localities);
                localityList.setAdapter(localityAdapter);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                createButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the create button is registered with this listener, so other ids fall through with
        // no effect.
        switch (view.getId()) {
            case R.id.btn_create_locality:
                showAddLocalityDialog();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // findItem's result is used without a null check, so the activity's menu must contain
        // help_guide.
        menu.findItem(R.id.help_guide).setVisible(true);
        final Handler handler = new Handler();
        // Posting defers the view lookup to a later pass of the main thread's queue; the view is
        // null when the item is not shown as a view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                View viewMain = MainActivity.instance.findViewById(R.id.help_guide);
                if (viewMain != null) {
                    viewMain.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long press unconsumed, so default
                            // long-press handling still runs.
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.help_guide) {
            Bundle bundle = new Bundle();
            // Same key as the beat list's help request, with this screen's own value, sent to the
            // Help Document screen.
            bundle.putString("flag", "beat_locality_list_doc");
            navigator.openScreen("Help Document", bundle);
        }
        // True is returned for every item, so any selection counts as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Beat Locality List");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_beat_locality_list, container, false);
        beatDb = new BeatDatabase(getActivity());
        navigator = new AppUtils(getActivity());
        ActionBar ab = MainActivity.instance.getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);
        ab.setTitle(R.string.manage_locality_list);
        MainActivity.instance.getSupportActionBar().setTitle(R.string.manage_locality_list);
        setHasOptionsMenu(true);
        bindViews();
        setClickListeners();
        // The table name is passed in, and the dialog's insert and duplicate check use the same
        // beat_locality table.
        loadLocalities("beat_locality");
        return rootView;
    }

    /**
     * Moves focus to the given field. Only when the focus request succeeds is the activity
     * window's soft input mode set to hidden; the dialog stays open either way.
     */
    private void focusInput(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    private void showAddLocalityDialog() {
        // The dialog is built on MainActivity.instance rather than this fragment's activity. It is
        // cancelable only through its own close, cancel and OK handlers, as set at the end of this
        // method.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_beat_locality_create);
        // Wrap-content sizing lets the dialog take the size of its layout instead of the default
        // window width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView dialogTitle = dialog.findViewById(R.id.tv_confirm_dialog);
        dialogTitle.setText(R.string.add_locality);
        final EditText localityText = (EditText) dialog.findViewById(R.id.et_enter_locality);
        final TextInputLayout locality = (TextInputLayout) dialog.findViewById(R.id.til_input_locality);
        final EditText localityCity = (EditText) dialog.findViewById(R.id.et_locality_city);
        final EditText localityRegion = (EditText) dialog.findViewById(R.id.et_locality_region);
        final EditText localityCountry = (EditText) dialog.findViewById(R.id.et_locality_country);
        final EditText localityZip = (EditText) dialog.findViewById(R.id.et_locality_zip);
        // The zone spinner's items are read back as BeatPlan objects in the OK handler.
        final SpinnerZone zoneSpinner = (SpinnerZone) dialog.findViewById(R.id.spinner_zonelist);
        Button okBtn = (Button) dialog.findViewById(R.id.btn_ok);
        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancle);
        ImageView closeImg = (ImageView) dialog.findViewById(R.id.btn_close_dialog);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden with the clicked view's window token before dismissing,
                // so it does not stay up after the dialog closes.
                InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the close icon: hide the keyboard, then dismiss.
                InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getItemAtPosition yields null when the spinner has no item at the selected
                // position, which is reported as no zone existing yet.
                BeatPlan lable = (BeatPlan) zoneSpinner.getItemAtPosition(zoneSpinner.getSelectedItemPosition());
                // There are three outcomes. No item asks the user to create a zone. An item whose
                // note is null or equals the search_hint_zone text counts as nothing picked and
                // asks the user to select a zone. Any other item goes on to validation.
                if (lable == null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_create_zone), Toast.LENGTH_LONG).show();
                } else if (lable.getNote() != null
                        && !lable.getNote().equals(getActivity().getString(R.string.search_hint_zone))) {
                    FormValidator validator = new FormValidator(getActivity());
                    // hasError gets the trimmed name, the message id and the input layout; a true
                    // result means the name is rejected, so focus moves to the field and the
                    // dialog stays open.
                    if (validator.hasError(localityText.getText().toString().trim(), R.string.please_enter_locality, locality)) {
                        focusInput(localityText);
                    } else {
                        ArrayList<BeatPlan> beatLabels = new ArrayList<>();
                        BeatPlan beatLabel = new BeatPlan();
                        // BeatPlan fields carry the dialog's values: zone name takes the selected
                        // item's getCustomerCount value, zone code the locality name, status the
                        // city, locality code the region, area name the country and area code the
                        // zip.
                        beatLabel.setZoneName(lable.getCustomerCount());
                        beatLabel.setZoneCode(localityText.getText().toString().trim());
                        beatLabel.setStatus(localityCity.getText().toString().trim());
                        beatLabel.setLocalityCode(localityRegion.getText().toString().trim());
                        beatLabel.setAreaName(localityCountry.getText().toString().trim());
                        beatLabel.setAreaCode(localityZip.getText().toString().trim());
                        beatLabels.add(beatLabel);
                        // The row is only staged here; insertItems writes it once the duplicate
                        // check has passed.
                        beatDb.setItems(beatLabels);
                        // The trimmed text is checked here, as the trimmed text is stored.
                        if (!beatDb.nameExists(localityText.getText().toString().trim(), "beat_locality")) {
                            // Writes the row staged by setItems into beat_locality; the dialog is
                            // dismissed only on this path.
                            beatDb.insertItems("beat_locality");
                            Analytics.getInstance().trackEvent("Beat Plan", "Add", "Beat Locality List", 1L);
                            Toast.makeText(MainActivity.instance, R.string.locality_added, Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        } else {
                            // On a duplicate name the dialog is left open with its input, so the
                            // user can change the name and press OK again.
                            Toast.makeText(MainActivity.instance, R.string.locality_exist, Toast.LENGTH_LONG).show();
                        }
                        // Runs after both the insert and the duplicate branch, reopening this list
                        // screen so the table is read again.
                        navigator.openScreen("Beat Locality List", null);
                    }
                } else {
                    Toast.makeText(MainActivity.instance, R.string.please_select_zone, Toast.LENGTH_LONG).show();
                }
            }
        });
        // With both settings off, taps outside and the back key do not close the dialog; only the
        // close icon, cancel and a successful OK do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
