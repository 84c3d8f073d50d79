/*
 * Shows the stored units of measurement in a list and lets the user add a new one through a popup
 * dialog. onCreateView inflates the layout, binds the views, creates the database helper and the
 * AppUtils instance, and then calls loadUomList, so those fields must exist before the list is
 * loaded or the dialog is opened. loadUomList reads the firm settings to decide whether units are
 * ordered by sort_order or by name, and it switches between the list with its header and the empty
 * view. Choosing the add_payment menu item opens showAddUomDialog, which inserts a unit name that
 * is not already stored, gives it the next sort order, and then calls openScreen with the "Manage
 * UOM" screen name.
 */
package app.ui.fragment;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

import app.adapter.UomAdapter;
import app.order.shipping.NamedCount;
import app.store.records.model.ConfigRecord;

public class ManageUomFragment extends Fragment {

    /**
     * Inflated layout root; bindViews looks up the list, empty view and header inside it, so this
     * must be set first.
     */
    private View rootView;
    private LinearLayout headerLayout;
    private ListView uomList;
    private CatalogDatabaseHelper uomDatabase;
    private TextView emptyView;
    /**
     * Firm settings are reloaded on every loadUomList call, and only the sort-by-order flag is
     * read from them here.
     */
    private ConfigRecord settings = null;
    /**
     * Column name passed to getUnits, either "sort_order" or "name".
     */
    private String sortField;
    /**
     * Created in onCreateView and used both to load firm settings and to open screens by name.
     */
    private AppUtils analyticsHelper;

    /**
     * Create and show popup for add UOM
     */
    private void showAddUomDialog() {
        // The dialog is built on the static MainActivity.instance rather than on this fragment's
        // context, so that activity must be alive when the menu item is chosen.
        final Dialog addDialog = new Dialog(MainActivity.instance);
        addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addDialog.setContentView(R.layout.add_uom);
        addDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final Button submitButton = (Button) addDialog
                .findViewById(R.id.btn_submit_uom);
        final Button closeButton = (Button) addDialog
                .findViewById(R.id.btn_close_uom);
        final ImageView closeDialogButton = (ImageView) addDialog
                .findViewById(R.id.btnClose_uom);
        final TextView textHeader = (TextView) addDialog
                .findViewById(R.id.header_name);
        final EditText unitMeasurement = (EditText) addDialog
                .findViewById(R.id.et_unit_measurement);
        final EditText sortOrder = (EditText) addDialog
                .findViewById(R.id.et_sort_order_uom);
        final TextInputLayout inputUomLayout = (TextInputLayout) addDialog
                .findViewById(R.id.input_uom);
        unitMeasurement.setText("");
        textHeader.setText(MainActivity.instance.getString(R.string.add_unit_measurement));
        // Prefills the next sort order: if the highest stored order is 4, the field shows 5.
        sortOrder.setText(String.valueOf(uomDatabase.getLastUnitSortOrder() + 1));

        // Both close controls hide the soft keyboard before they dismiss. The dialog cannot be
        // cancelled by the back key or an outside touch, so these are the only ways to leave
        // without submitting.
        closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                addDialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                addDialog.dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormValidator formValidatorUom = new FormValidator(
                        MainActivity.instance);
                String name = unitMeasurement.getText().toString().trim();
                // A true result from validate stops the submit: the name field gets focus and
                // nothing is written.
                if (formValidatorUom.validate(name, R.string.add_uom_error_string,
                        inputUomLayout)) {
                    focusView(unitMeasurement);
                    return;
                }
                String name1 = unitMeasurement.getText().toString().trim();
                // An empty sort field gives the next sort order: a stored highest order of 7 gives 8.
                String sortValue = sortOrder.getText().toString().trim();
                int sort_order;
                try {
                    sort_order = sortValue.equals("") ? uomDatabase.getLastUnitSortOrder() + 1 : Integer.parseInt(sortValue);
                } catch (NumberFormatException e) {
                    Toast.makeText(MainActivity.instance, R.string.sort_order_valid, Toast.LENGTH_LONG).show();
                    return;
                }
                // A name that already exists is rejected before any insert, and the dialog stays
                // open with only a toast shown.
                if (!uomDatabase.unitNameExists(name1)) {

                    long insertId = uomDatabase.insertUnitOfMeasurement(name1, sort_order);
                    // An insert id of -1 counts as failure: the dialog stays open and neither a
                    // toast nor an analytics event is sent.
                    if (insertId != -1) {
                        Analytics.getInstance().trackEvent("Sales Order", "Add", "Manage UOM", 1);

                        Toast.makeText(MainActivity.instance, R.string.toast_uom_Added,
                                Toast.LENGTH_LONG).show();

                        addDialog.dismiss();
                        // After the dialog is dismissed, the handler calls openScreen with this
                        // screen's name instead of calling loadUomList.
                        analyticsHelper.openScreen("Manage UOM", null);
                    }
                } else {
                    Toast.makeText(MainActivity.instance, R.string.toast_uom_exist,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        // With both outside touch and the back key disabled, only the two close controls or a
        // successful submit remove the dialog.
        addDialog.setCanceledOnTouchOutside(false);
        addDialog.setCancelable(false);
        addDialog.show();
    }

    /**
     * Retrieves unit measurement data from database and sets adaptor to list
     * view.
     */
    private void loadUomList() {
        // Any exception, including one from a null settings object or a null unit list, is only
        // printed, and the views keep their previous state.
        try {
            ArrayList<NamedCount> uomData = new ArrayList<NamedCount>();
            settings = new ConfigRecord();
            settings = analyticsHelper.loadCurrentFirmSettings();
            // sortField chooses the ordering for getUnits: sort_order when the firm setting
            // enables ordering by sort order, otherwise name.
            if (settings.isSortByOrderEnabled()) {
                sortField = "sort_order";
            } else {
                sortField = "name";
            }
            uomData = uomDatabase.getUnits(sortField);
            // A non-empty result shows the header and the list and sets a fresh UomAdapter on it.
            // An empty result hides both and shows only the empty view.
            if (uomData.size() > 0) {
                headerLayout.setVisibility(View.VISIBLE);
                uomList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                UomAdapter uomAdapter = new UomAdapter(getActivity(),
                        R.layout.adapter_uom, uomData);
                uomList.setAdapter(uomAdapter);
            } else {
                headerLayout.setVisibility(View.GONE);
                uomList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The add_payment menu item serves as this screen's add button; it is made visible here,
        // and a click on it is handled in onOptionsItemSelected.
        menu.findItem(R.id.add_payment).setVisible(true);
        // The view lookup is posted to the current thread's looper, so it runs after this callback
        // returns. If the item's view is not found at that time, no listener is attached.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View image = MainActivity.instance.findViewById(R.id.add_payment);
                if (image != null)
                    image.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle state) {
        rootView = inflater.inflate(R.layout.fragment_unit_measurement,
                container, false);
        // The action bar is set up through its e, d, g and a methods as they stand. The manage_uom
        // title is passed to a twice: once on this reference and once on a fresh
        // getSupportActionBar lookup.
        ActionBar actionbar = MainActivity.instance.getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setTitle(getString(R.string.manage_uom));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.manage_uom));
        // The views must be bound and both helpers created before loadUomList runs, because it
        // uses all of them.
        bindViews();
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
        uomDatabase = new CatalogDatabaseHelper(getActivity());
        analyticsHelper = new AppUtils(getActivity());
        analyticsHelper.onStateChangeStart(getActivity());
        loadUomList();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_payment:
                showAddUomDialog();
                break;
        }
        // Returns true for every item, including items other than add_payment.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is tracked on every resume, not only when the fragment is first created.
        Analytics.getInstance().trackScreen("Manage UOM");
    }

    // Binding view for Find View by Id
    private void bindViews() {
        uomList = (ListView) rootView.findViewById(R.id.uom_list);
        emptyView = (TextView) rootView.findViewById(R.id.no_uom);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.header_uom);
    }

    //method to focus on uomField
    private void focusView(View view) {
        // The window's soft input mode is set to hidden only when the view actually takes focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }
}
