/*
 * Shows a form to add a currency or edit an existing one, with a name, a symbol and an on/off
 * status switch. onCreateView binds the views, attaches the submit listener and reads the
 * arguments. A bundle fills the form for editing and supplies the mode, and without one the form
 * is titled for adding. On submit the name and then the symbol are checked. Then insertCurrency or
 * updateCurrency packs the fields into a TaxClass, writes it through CatalogDatabaseHelper and
 * pops the back stack on success.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import app.data.product.TaxClass;

/**
 * This fragment show Currency and create/update currency form
 */
public class AddCurrencyFragment extends Fragment implements View.OnClickListener{
    private EditText nameEdit;
    private EditText symbolEdit;
    private TextInputLayout symbolLayout;
    private TextInputLayout nameLayout;
    private Button submitButton;
    private SwitchCompat statusSwitch;
    private View rootView;
    private AppUtils refresher;
    private String name;
    private String symbol;
    /**
     * A null mode means add mode. It is set only from the bundle's "flag" entry, and the value
     * "update" selects the update path.
     */
    private String mode;
    /**
     * The row id passed in for editing, which updateCurrency sends as the TaxClass rank.
     */
    private int currencyId;
    private CatalogDatabaseHelper dataAccess;
    /**
     * A value of 1 turns the status switch on when the form is populated, and any other value
     * leaves it off.
     */
    private int status;
    /**
     * this method request focus in text box
     * @param view
     */
    private void requestFocusWithKeyboard(View view) {
        // The field gets focus, and the soft keyboard state is set to visible.
        if (view.requestFocus()) {
            // The soft-input state is set to visible only when focus was actually taken, so the
            // keyboard opens on the invalid field.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        }
    }

    /**
     * this method done detail into database
     */
    private void insertCurrency() {
        try{
            long insertLong ;
            // The currency travels in a TaxClass: the name goes in name, the symbol in code, and
            // the active status as amount 1 or 0.
            TaxClass taxClass = new TaxClass();
            taxClass.setName(nameEdit.getText().toString().trim());
            taxClass.setCode(symbolEdit.getText().toString().trim());
            if(statusSwitch.isChecked()){
                taxClass.setAmount(1);
                // resetCurrencyStatus runs only when the new currency is marked active. It runs
                // before the insert, so it cannot act on the row being added.
                dataAccess.resetCurrencyStatus();
                insertLong=  dataAccess.insertAppConfig(taxClass);
            }else{
                taxClass.setAmount(0);
                insertLong =  dataAccess.insertAppConfig(taxClass);
            }

            // Any positive insert result counts as success and returns to the previous screen. A
            // result of zero or below shows the failure toast and keeps the form open.
            if(insertLong>0) {
                Analytics.getInstance().trackEvent("Currency", "Add", "Add New Currency", 1);
                Toast.makeText(getActivity(), getActivity().getString(R.string.currency_Add_success), Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }else{
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This method set data for update mode
     */
    private void loadArguments() {
        try {
            // Any bundle, even one without these keys, leads to the edit filling. A missing string
            // reads as null and a missing int as 0.
            Bundle bundle = getArguments();
            if (bundle != null) {
                name = bundle.getString("currency_name");
                status = bundle.getInt("currency_status");
                symbol = bundle.getString("currency_symbol");
                currencyId = bundle.getInt("currency_id");
                mode = bundle.getString("flag");
                populateForm();
            }else{

                submitButton.setText(getActivity().getString(R.string.add));
                final androidx.appcompat.app.ActionBar actionBar;
                // Add mode needs MainActivity.instance. If it is null, the exception is caught and
                // printed after the button text has already been set.
                actionBar =   MainActivity.instance.getSupportActionBar();
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(getString(R.string.Add_currency));
                MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.Add_currency));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Bind views using id
     */
    private void bindViews() {
        nameEdit = (EditText) rootView.findViewById(R.id.et_currency_name);
        symbolEdit = (EditText) rootView.findViewById(R.id.et_currency_symbol);
        nameLayout = (TextInputLayout) rootView.findViewById(R.id.txt_currency_name);
        symbolLayout = (TextInputLayout) rootView.findViewById(R.id.txt_currency_symbol);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit_currency);
        statusSwitch = (SwitchCompat) rootView.findViewById(R.id.Switch_currency_status);

    }

    /**
     *  This method set data for update mode
     */
    private void populateForm() {
        try {
            submitButton.setText(getActivity().getString(R.string.update));
            final androidx.appcompat.app.ActionBar actionBar;
            actionBar =   MainActivity.instance.getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getString(R.string.Edit_currency));
            MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.Edit_currency));
            nameEdit.setText(name);
            symbolEdit.setText(symbol);

            if (status == 1) {
                statusSwitch.setChecked(true);
            } else {
                statusSwitch.setChecked(false);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  this method set click listener on button
     */
    private void setSubmitListener() {
        submitButton.setOnClickListener(this);
    }

    /**
     * This method Update detail in data base
     */
    private void updateCurrency() {
        try {
            int updateLog;
            TaxClass taxClass = new TaxClass();
            taxClass.setName(nameEdit.getText().toString().trim());
            taxClass.setCode(symbolEdit.getText().toString().trim());
            // The row to change is named by currencyId in the rank field, and the int result must
            // be above 0 to count as success.
            taxClass.setRank(currencyId);
            if (statusSwitch.isChecked()) {
                dataAccess.resetCurrencyStatus();
                taxClass.setAmount(1);
                updateLog = dataAccess.updateCurrency(taxClass);

            } else {
                taxClass.setAmount(0);
                updateLog = dataAccess.updateCurrency(taxClass);
            }

            if (updateLog>0) {
                Analytics.getInstance().trackEvent("Currency", "Update", "Add New Currency", 1);
                Toast.makeText(getActivity(), getActivity().getString(R.string.currency_update_success), Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit_currency:
                FormValidator formValidator = new FormValidator(getActivity());
                // Checking stops at the first invalid field: the name is checked before the
                // symbol, and only that field gets focus and the keyboard.
                boolean isInvalid = formValidator.isFieldInvalid(nameEdit.getText().toString().trim(), R.string.add_new_curency_name,nameLayout);

                if (isInvalid) {
                    requestFocusWithKeyboard(nameEdit);
                } else {
                    boolean inValidSymbol = formValidator.isFieldInvalid(symbolEdit.getText().toString().trim(), R.string.add_new_curency_symbol,symbolLayout);
                    if (inValidSymbol) {
                        requestFocusWithKeyboard(symbolEdit);
                    } else {
                        // With mode null the form inserts, and with "update" it updates the row
                        // given by the arguments.
                        if (mode == null) {
                            insertCurrency();
                        } else if (mode.equals("update")) {
                            updateCurrency();
                        }
                    }
                }
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // bindViews must run before setSubmitListener and loadArguments, which use the bound
        // views. dataAccess is created before the listener can fire.
        rootView = inflater.inflate(R.layout.fragment_add_currency, container, false);
        refresher = new AppUtils(getActivity());
        refresher.onStateChangeStart(getActivity());
        dataAccess = new CatalogDatabaseHelper(getActivity());
        bindViews();
        setSubmitListener();
        loadArguments();
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Send the name of the screen
        Analytics.getInstance().trackScreen("Add New Currency");
    }


}
