/*
 * Shows the stored shipping entries and lets the user add one through a dialog opened from the
 * add_payment menu item. refreshList reads all rows from CatalogDatabaseHelper and either shows
 * them under description/value headers or shows an empty-state text. The add dialog validates both
 * fields and normalises decimal values. It rejects a title that DataGateway already has, then
 * inserts the row and reopens the screen by name. onCreateView must create the views and stores
 * before any of this runs.
 */
package app.ui.fragment;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.adapter.TaxAdapter;
import app.data.DataGateway;
import app.order.shipping.PositionedNote;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ManageShippingFragment extends Fragment {

    private TextView noTaxView, descriptionHeader, valueHeader;
    private ListView taxList;
    private LinearLayout headerLayout;
    private View rootView;
    /**
     * Reads and inserts shipping rows; created in onCreateView before the first refreshList.
     */
    private CatalogDatabaseHelper dataStore;
    /**
     * Used only to check whether a shipping title already exists.
     */
    private DataGateway taxRepository;
    private AppUtils helper;

    /**
     * With any rows, sets the header texts, shows the list and headers and hides the empty text.
     * With none, it does the reverse. The adapter is rebuilt on every call.
     */
    private void refreshList() {
        ArrayList<PositionedNote> listShipping = dataStore.getAllShippingHandling();
        if (listShipping.size() > 0) {
            descriptionHeader.setText(getResources().getText(R.string.description));
            valueHeader.setText(getResources().getText(R.string.value));
            taxList.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            noTaxView.setVisibility(View.GONE);
            TaxAdapter mAdapter = new TaxAdapter(getActivity(), R.layout.adapter_manage_tax, listShipping);
            taxList.setAdapter(mAdapter);
        } else {
            noTaxView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            taxList.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the add_payment item visible. The view lookup is posted so it runs after the current
     * pass, a missing view is skipped, and returning false leaves long presses unconsumed.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.add_payment).setVisible(true);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final View view = MainActivity.instance.findViewById(R.id.add_payment);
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

    /**
     * bindViews runs before refreshList, and dataStore is created before it, because refreshList
     * uses both the views and the store.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tax, container, false);

        ActionBar actionBar = (ActionBar) (((AppCompatActivity) MainActivity.instance).getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.manage_shipping));

        AppCompatActivity activity = (AppCompatActivity) MainActivity.instance;
        activity.getSupportActionBar().setTitle(getString(R.string.manage_shipping));
        bindViews();
        setHasOptionsMenu(true);
        //creating the database helper
        dataStore = new CatalogDatabaseHelper(getActivity());
        helper = new AppUtils(getActivity());
        taxRepository = new DataGateway(getActivity());
        helper.onStateChangeStart(getActivity());
        refreshList();
        return rootView;
    }

    /**
     * Treats every selected item as handled; only add_payment opens the dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.add_payment) {
            showAddTaxDialog();
        }
        return true;
    }

    /**
     * Reports a screen view to Analytics on every resume.
     */
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Manage Shipping");
    }

    private void bindViews() {
        descriptionHeader = (TextView) rootView.findViewById(R.id.tax_descrip);
        valueHeader = (TextView) rootView.findViewById(R.id.tax_value);
        taxList = (ListView) rootView.findViewById(R.id.tax_list);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.header_tax);
        noTaxView = (TextView) rootView.findViewById(R.id.no_tax);
    }

    /**
     * Builds the add-shipping dialog; the submit handler keeps the dialog open on any check
     * failure or a failed insert.
     */
    private void showAddTaxDialog() {
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_new_tax);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView header = (TextView) dialog.findViewById(R.id.header_name);
        header.setText(getResources().getString(R.string.add_new_shipping));
        final Button submit = (Button) dialog.findViewById(R.id.submit_tax);
        final Button cancel = (Button) dialog.findViewById(R.id.close_tax);
        final ImageView close = (ImageView) dialog.findViewById(R.id.btnClose_tax);

        final EditText unitDescription = (EditText) dialog.findViewById(R.id.et_unit_desc);
        final EditText percentageValue = (EditText) dialog.findViewById(R.id.et_percentage_value);
        final TextInputLayout unitDescriptionLayout = (TextInputLayout) dialog.findViewById(R.id.input_tax_desc);
        final TextInputLayout percentageValueLayout = (TextInputLayout) dialog.findViewById(R.id.input_percentage);


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard using the clicked view's window token before dismissing.
                InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormValidator formValidator = new FormValidator(getActivity());
                // Both trimmed fields must be non-empty, and the first empty one gets focus.
                if (formValidator.isEmptyInput(unitDescription.getText().toString().trim(), R.string.please_enter_shipping_hint, unitDescriptionLayout)) {
                    focusField(unitDescription);
                } else if (formValidator.isEmptyInput(percentageValue.getText().toString().trim(), R.string.please_enter_shipping, percentageValueLayout)) {
                    focusField(percentageValue);
                } else {
                    ArrayList<PositionedNote> listShipping = new ArrayList<>();
                    PositionedNote shipping = new PositionedNote();
                    shipping.setTitle(unitDescription.getText().toString().trim());
                    String value = percentageValue.getText().toString().trim();
                    // Only text containing a dot is reformatted, whatever the locale and with no
                    // grouping: "12.50" becomes "12.5" and "1234.0" becomes "1234", while "15" is
                    // stored exactly as typed.
                    if (!value.equals("") && value.contains(".")) {
                        try {
                            value = new BigDecimal(value).stripTrailingZeros().toPlainString();
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.please_enter_shipping), Toast.LENGTH_LONG).show();
                            focusField(percentageValue);
                            return;
                        }
                        Log.d("aa_shipping_Value", "" + value);

                    }
                    shipping.setDescription(value);
                    listShipping.add(shipping);
                    // A title already present shows a toast and leaves the dialog open.
                    if (!taxRepository.shippingExists(listShipping.get(0).getTitle())) {
                        // A -1 result skips the success steps, so nothing is shown and the dialog
                        // stays open.
                        if (dataStore.insertShippingHandling(listShipping) != -1L) {
                            Analytics.getInstance().trackEvent("Sales Order", "Add", "Manage Shipping", 1L);
                            Toast.makeText(getActivity(), getActivity().getString(R.string.shipping_added), Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            // Reopens this screen through the helper instead of calling
                            // refreshList.
                            helper.openScreen("Manage Shipping", (Bundle) null);

                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.shipping_value_exist), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Back press and outside taps are ignored, so only the close controls or a successful add
        // dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Requests focus for the field and, only if focus was taken, sets the window's soft input mode
     * to hidden.
     */
    private void focusField(View field) {
        if (field.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

    }

}
