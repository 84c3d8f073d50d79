/*
 * Shows the cash-in-hand ledger. It loads cash transactions and bank book entries from a
 * BeatService, sums money in minus money out into a formatted total, and lists the records through
 * CashListAdapter. The add_payment menu item opens a chooser dialog whose add_reduce option opens
 * the transaction dialog, which collects a type, amount, description, date and, in bank mode, a
 * bank. The spinners, inputs, isBankMode, selectedType, seriesPrefix and seriesNumber are fields
 * shared by the dialog setup, the listeners and the save path, so the dialog must be built before
 * its spinners are bound. A save inserts a cash record, plus a bank book entry in bank mode, then
 * stores the next voucher number.
 */
package com.elveren.advance_product_catalog.Core.Report.View.Fragment;

import android.app.DatePickerDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import app.payment.model.FollowUp;
import app.payment.model.PaymentDue;
import app.beat.service.BeatService;
import app.data.DataGateway;
import app.bank.ledger.ui.CashListAdapter;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;
import app.facade.DataFacade;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class CashListFragment extends Fragment {

    /**
     * Bank book entries handed to CashListAdapter together with the cash records; the list is
     * shown only when this is non-null.
     */
    private ArrayList<FollowUp> bankBookEntries;

    private TextView totalValueText;
    private RecyclerView cashList;
    private View cashListHeader;
    private CashListAdapter cashAdapter;
    private TextView noCashText;
    /**
     * Cash records from getCashTransactions; they drive both the adapter rows and the cash-in-hand
     * total.
     */
    private ArrayList<PaymentDue> cashTransactions;
    private BeatService cashRepository;
    private RelativeLayout totalLayout;
    private TextView totalLabel;
    /**
     * Last total formatted with two decimals by updateTotals, without the currency symbol.
     */
    private String totalText;

    private Spinner typeSpinner, bankSpinner;
    /**
     * Text of the currently selected type spinner item, written by the listener from
     * setTypeSelectionListener and read by saveTransaction to pick the debit or credit branch.
     */
    private String selectedType;
    private EditText amountInput, descriptionInput;
    private TextView dateText;
    View rootView;
    /**
     * year, month and day seed the date picker and are updated when a date is picked; month is the
     * zero-based Calendar month, which DatePickerDialog also expects.
     */
    int year;
    int month;
    int day;
    private TextView orderNumberText;
    /**
     * seriesPrefix and seriesNumber are computed by prepareTransactionNumber when the transaction
     * dialog opens and are copied into each saved record.
     */
    private String seriesPrefix;
    private Integer seriesNumber;

    private DataGateway currencyRepository;

    /*
     Whether the transaction dialog is in bank adjustment mode
    */
    private Boolean isBankMode = false;
    /**
     * Text of the chosen bank spinner item; saveTransaction stores it as the account code on both
     * the cash record and the bank book entry.
     */
    private String selectedBank;
    private AppUtils navigator;
    private TextInputLayout amountLayout;
    /**
     * A single PaymentDue reused for every save from this fragment, so a field that a branch does
     * not set keeps the value from the previous save.
     */
    private PaymentDue cashTransaction = new PaymentDue();
    /**
     * Replaced with a new empty list on every bank selection.
     */
    ArrayList<String> banks;
    /**
     * Settings record whose textH0 and textG0 supply the voucher prefix and starting number in
     * prepareTransactionNumber.
     */
    private ConfigRecord configRecord = null;
    private FloatingActionButton addButton;
    /*
     This method loads the cash list
    */
    private void loadCashList() {
        // updateTotals runs before the visibility checks, so the total text is bound even when the
        // list ends up hidden; an empty list gives a total of 0.00.
        cashTransactions = cashRepository.getCashTransactions();
        bankBookEntries = cashRepository.getBankBooks();
        updateTotals(cashTransactions);

        // The list, header and total are shown only when there is at least one cash record and the
        // bank book entries are non-null; every other case shows the empty-state text and hides
        // the header and total.
        if (cashTransactions != null && cashTransactions.size() > 0) {
            if (bankBookEntries != null) {
                totalLayout.setVisibility(View.VISIBLE);
                cashListHeader.setVisibility(View.VISIBLE);
                /* Set the list items with adapter */
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                cashList.setLayoutManager(linearLayoutManager);
                // A new adapter is built on each load rather than updating an existing one, so
                // each reload reflects the current repository contents.
                cashAdapter = new CashListAdapter(getActivity(), cashTransactions, bankBookEntries);
                cashList.setAdapter(cashAdapter);
            } else {
                noCashText.setVisibility(View.VISIBLE);
                totalLayout.setVisibility(View.GONE);
                cashListHeader.setVisibility(View.GONE);
            }

        } else {
            noCashText.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.GONE);
            cashListHeader.setVisibility(View.GONE);
        }
    }

    /*
      This method sets the selection listener on transaction type spinner
    */
    private void setTypeSelectionListener() {
        // The listener writes selectedType on every selection, including index 0, which holds the
        // select_type placeholder added by bindTypeSpinner.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedType = (String) parent.getItemAtPosition(position);
                Log.d("selectionType", "" + selectedType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Sets the current date on the date field
     */
    private void setCurrentDate() {
        // Setting the hour to 11 has no effect on the year, month and day that are read next;
        // those fields start the date picker at today.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.set(Calendar.HOUR_OF_DAY, 11);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // The visible date is formatted with DateFormats.DATE_PATTERN, while a date picked later
        // is written by hand as day/month/year, so the two texts follow separate formats.
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(DateFormats.DATE_PATTERN);
        String date = sdf.format(dt);
        dateText.setText(date);

    }

    /*
     show dialog when user clicks on the add payment menu item
    */
    private void showCashDialog() {

        // The chooser dialog is created on MainActivity.instance, the shared activity reference
        // also used for the action bar in onCreateView.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cash);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        AppCompatRadioButton addReduce = (AppCompatRadioButton) dialog.findViewById(R.id.add_reduce);
        ImageView closeIcon = (ImageView) dialog.findViewById(R.id.img_close);
        addReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Order matters: showTransactionDialog assigns the typeSpinner field from the new
                // dialog, so bindTypeSpinner and setTypeSelectionListener must run after it to act
                // on that dialog's spinner rather than on an earlier one.
                isBankMode = false;
                showTransactionDialog();
                bindTypeSpinner();
                setTypeSelectionListener();
                dialog.dismiss();
            }
        });

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Unlike the transaction dialog, this chooser closes on an outside touch as well as on
        // back.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        /* Display the custom alert dialog on interface */
        dialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The add_payment item is made visible on this screen; onOptionsItemSelected handles its
        // taps.
        MenuItem item = menu.findItem(R.id.add_payment);
        item.setVisible(true);
        // The lookup is posted so that it runs on a later pass of the main loop, after the action
        // bar has created a view for the menu item; the view can still be null, for example when
        // the item sits in the overflow menu.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.add_payment);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long click unconsumed, so the default
                            // long-press handling of the action view still runs.
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before the repositories are created and both before loadCashList, which
        // needs the list views and the repositories.
        rootView = inflater.inflate(R.layout.fragment_cash_list, container, false);
        androidx.appcompat.app.ActionBar actionbar = MainActivity.instance.getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setTitle(getString(R.string.cash_list));
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true);
        bindViews();
        initRepositories();
        loadCashList();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only add_payment opens a dialog, but true is returned for every item, so every selection
        // is reported as handled here.
        if (item.getItemId() == R.id.add_payment) {
            /*
            Show dialog when user clicks on add cash icon
            */
            showCashDialog();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Fragment Cash List");
    }

    /**
     * Binds the cash in hand total
     */
    private void updateTotals(ArrayList<PaymentDue> cashTransactions) {
        // Each record adds its moneyIn and subtracts its moneyOut; for example ins of 150.50 and
        // 20.00 with an out of 30.25 give 170.50 minus 30.25, shown as 140.25 after the currency
        // symbol.
        totalLabel.setText(R.string.cash_in_hand);
        Double monetIn = 0.0;
        Double monetOut = 0.0;
        for (int ii = 0; ii < cashTransactions.size(); ii++) {
            Double moneyIn = cashTransactions.get(ii).getMoneyIn();
            monetIn = monetIn + moneyIn;
            Log.d("monetInValue", "" + monetIn);
            Double moneyOut = cashTransactions.get(ii).getMoneyOut();
            monetOut = monetOut + moneyOut;
            Log.d("monetOutValue", "" + monetOut);
        }
        Double totalValue = monetIn - monetOut;
        Log.d("totalValue", "" + totalValue);
        // The pattern 0.00 always prints two decimals and at least one integer digit, so a zero
        // total reads 0.00 and a negative one keeps its minus sign.
        DecimalFormat decVal = new DecimalFormat("0.00");
        totalText = decVal.format(totalValue);
        // The currency symbol comes from the DataGateway settings, so currencyRepository must be
        // set by initRepositories before this runs.
        totalValueText.setText(" " + currencyRepository.getSettings().getCurrencySymbol() + " " + totalText);

    }

    /*
       This method binds the type spinner with string array
    */
    private void bindTypeSpinner() {
        String transactionArray[];
        // Add or reduce mode loads transaction_type_one and bank mode loads transaction_type_two;
        // both put the select_type placeholder at index 0, which submitTransaction treats as no
        // choice.
        if (!isBankMode) {
            transactionArray = getResources().getStringArray(R.array.transaction_type_one);
            ArrayList<String> types = new ArrayList<>(Arrays.asList(transactionArray));
            types.add(0, getString(R.string.select_type));

            ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, types);
            typeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

            typeSpinner.setAdapter(typeAdapter);

        } else {
            transactionArray = getResources().getStringArray(R.array.transaction_type_two);
            ArrayList<String> types = new ArrayList<>(Arrays.asList(transactionArray));
            types.add(0, getString(R.string.select_type));

            ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, types);
            typeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            typeSpinner.setAdapter(typeAdapter);

        }

    }

    /**
     * Used to init repositories and class objects
     */
    private void initRepositories() {
        // configRecord is assigned three times here and keeps only the result of
        // loadCurrentFirmSettings, which prepareTransactionNumber later reads.
        cashRepository = new BeatService(getActivity());
        navigator = new AppUtils(getActivity());
        configRecord = new ConfigRecord();
        configRecord = new DataFacade(getActivity()).getCurrentSession();
        configRecord = navigator.loadCurrentFirmSettings();

        // Used by updateTotals for the currency symbol.
        currencyRepository = new DataGateway(getActivity());
    }

    /**
     * bind xml view with variable of cash list fragment
     */
    private void bindViews() {
        cashList = (RecyclerView) rootView.findViewById(R.id.cash_list);
        cashListHeader = rootView.findViewById(R.id.cash_list_header);
        totalValueText = (TextView) rootView.findViewById(R.id.total_value);
        totalLabel = (TextView) rootView.findViewById(R.id.total);
        totalLayout = (RelativeLayout) rootView.findViewById(R.id.total_layout);
        noCashText = (TextView) rootView.findViewById(R.id.nocash_available);
        // The floating action button is hidden on this screen; new entries are added from the
        // add_payment menu item instead.
        addButton = (FloatingActionButton) rootView.findViewById(R.id.fab_1);
        addButton.setVisibility(View.GONE);

    }

    /*
      This method sets the selection listener on bank spinner
    */
    private void setBankSelectionListener(final Dialog dialog) {
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinners report the item at position 0 when first laid out, so selectedBank
                // starts as the select_bank placeholder until the user picks a bank.
                banks = new ArrayList<>();
                selectedBank = (String) parent.getItemAtPosition(position);
                Log.d("bankSelection", "" + selectedBank);

                // Choosing the add_bank entry opens the add bank screen and closes the transaction
                // dialog, leaving it unsaved.
                if (selectedBank.equals(getString(R.string.add_bank))) {
                    navigator.openScreen("Add Bank", null);
                    dialog.dismiss();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Shows the cash transaction dialog.
     */
    public void showTransactionDialog() {
        // Each call builds a fresh dialog and rebinds the shared spinner, input and date fields to
        // its views, so submitTransaction and saveTransaction always read the most recently opened
        // dialog.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cash_transaction);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView chooseType = (TextView) dialog.findViewById(R.id.choose_type);
        typeSpinner = (Spinner) dialog.findViewById(R.id.accountTypeSpinner);
        bankSpinner = (Spinner) dialog.findViewById(R.id.bankSpinner);
        amountLayout = (TextInputLayout) dialog.findViewById(R.id.input_amount);
        TextInputLayout descriptionLayout = (TextInputLayout) dialog.findViewById(R.id.input_description);
        amountInput = (EditText) dialog.findViewById(R.id.amount);
        descriptionInput = (EditText) dialog.findViewById(R.id.description);
        dateText = (TextView) dialog.findViewById(R.id.date);
        ImageView calender = (ImageView) dialog.findViewById(R.id.calender);
        Button addCashDetail = (Button) dialog.findViewById(R.id.add_cash_detail);
        orderNumberText = (TextView) dialog.findViewById(R.id.order_no);
        ImageView closeIcon = (ImageView) dialog.findViewById(R.id.img_close);


        // setupBankMode runs before the date is set; in bank mode it binds the bank list and its
        // listener, in add or reduce mode it hides the bank spinner.
        setupBankMode(dialog, bankSpinner, chooseType);
        setCurrentDate();
        // Focus starts on the amount and the soft keyboard is requested visible when the dialog
        // window appears.
        amountInput.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addCashDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // submitTransaction either reports a missing choice or an invalid amount and
                // leaves the dialog open, or saves and dismisses it.
                submitTransaction(dialog);
                // The cash list screen is reopened only when the transaction was saved, which
                // dismisses the dialog.
                if (!dialog.isShowing()) {
                    navigator.openScreen("Fragment Cash List", null);
                }
            }
        });
        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the stored year, month and day, which are today's date or
                // the last date picked.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selected_year, int selected_month, int selected_dayOfMonth) {

                        // The month is zero-based, so a picked day 7 of month index 0 in year Y is
                        // shown as 7/1/Y, with no zero padding.
                        String dateValue = selected_dayOfMonth + "/" + (selected_month + 1) + "/" + selected_year;
                        dateText.setText(dateValue);
                        year = selected_year;
                        month = selected_month;
                        day = selected_dayOfMonth;
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });

        // Touching outside does not close this dialog, but the back button still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        /* Display the custom alert dialog on interface */
        dialog.show();
        // Numbering runs after show because it may dismiss this dialog and replace it with a
        // warning when the computed voucher number already exists.
        prepareTransactionNumber(dialog);

    }


    /**
     * Saves the next cash transaction number to the settings
     */
    private void saveTransactionSeries(PaymentDue cashTransaction) {
        // A zero voucher number stores nothing; otherwise the next number is saved, so voucher 7
        // stores "8" under the key Cash Transaction Number.
        if (cashTransaction.getVoucherNumber() != 0) {
            int transactionId = cashTransaction.getVoucherNumber()+1;

            ArrayList<ConfigRecord> scheme = new ArrayList<ConfigRecord>();
            ConfigRecord aConfigRecord = new ConfigRecord();
            aConfigRecord.setTextA("Cash Transaction Number");
            aConfigRecord.setTextB(String.valueOf(transactionId));
            scheme.add(aConfigRecord);
            RecordStore recordStore = new RecordStore(getActivity());
            // If the key is not stored yet, the one-entry list is written as new entries;
            // otherwise the existing key's label is overwritten with the new number and saved.
            boolean HaveConfig = recordStore.containsKey("Cash Transaction Number");
            if (!HaveConfig) {
                recordStore.setEntries(scheme);
                recordStore.saveEntries();
                Log.d("FS", "aa_so_series_add: " + recordStore.readRecord().getTextG0());
            } else {
                recordStore.setKey("Cash Transaction Number");
                recordStore.setLabel(String.valueOf(transactionId));
                recordStore.saveRecord();
                Log.d("FS", "aa_so_series_update: " + recordStore.readRecord().getTextG0());
            }
        }
    }

    /*
    This method validates the input and saves the transaction
   */
    private void submitTransaction(Dialog dialog) {
        FormValidator validator = new FormValidator(getActivity());
        // The placeholder checks use the spinners' current items; the bank value is only compared
        // in bank mode, where bindBankSpinner has given the bank spinner its list.
        String selectedTransaction = (String) typeSpinner.getItemAtPosition(typeSpinner.getSelectedItemPosition());
        String bank = (String) bankSpinner.getItemAtPosition(bankSpinner.getSelectedItemPosition());
        // Add or reduce mode checks the type, then the amount; bank mode first requires a bank
        // other than the select_bank placeholder, then applies the same two checks.
        if (!isBankMode) {
            if (selectedTransaction.equals(getString(R.string.select_type))) {
                Toast.makeText(getActivity(), getString(R.string.select_type), Toast.LENGTH_LONG).show();
            } else if (validator.isFieldInvalid(amountInput.getText().toString(), R.string.please_enter_amount, amountLayout)) {
                requestInputFocus(amountInput);
            } else {
                saveTransaction(dialog);
            }
        } else {
            if (bank.equals(getString(R.string.select_bank))) {
                Toast.makeText(getActivity(), R.string.please_select_bank, Toast.LENGTH_LONG).show();
            } else {
                if (selectedTransaction.equals(getString(R.string.select_type))) {
                    Toast.makeText(getActivity(), getString(R.string.select_type), Toast.LENGTH_LONG).show();
                } else if (validator.isFieldInvalid(amountInput.getText().toString(), R.string.please_enter_amount, amountLayout)) {
                    requestInputFocus(amountInput);
                } else {
                    saveTransaction(dialog);
                }
            }
        }

    }

    /*
     This method inflates the bank spinner with array list
    */
    private void bindBankSpinner() {
        // The list becomes the names returned by getAccountNames, with "select bank" at index 0 and
        // "add bank" at index 1, pushing the bank names down two places.
        ArrayList<String> types = new ArrayList<>();
        // Any list created above is replaced by the one getAccountNames returns.
        types = cashRepository.getAccountNames();
        Log.d("bindBankSpinner", "" + types);
        types.add(0, getString(R.string.select_bank));

        types.add(1, getString(R.string.add_bank));

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, types);
        typeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        bankSpinner.setAdapter(typeAdapter);
    }

    /*
    This method sets up two modes for bank spinner
   */
    private void setupBankMode(final Dialog dialog, Spinner bankSpinner, TextView chooseType) {
        // Add or reduce mode titles the dialog add_reduce and hides the bank spinner; bank mode
        // binds the bank list before attaching its listener and shows it under the bank_adjustment
        // title.
        if (!isBankMode) {
            chooseType.setText(getString(R.string.add_reduce));
            bankSpinner.setVisibility(View.GONE);
        } else {
            bindBankSpinner();
            setBankSelectionListener(dialog);
            chooseType.setText(getString(R.string.bank_adjustment));
            bankSpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the transaction number and warns if it already exists
     */
    private void prepareTransactionNumber(Dialog dialog) {
        // A missing or empty textH0 gives an empty prefix, so the number is shown bare, for
        // example #42.
        if (configRecord.getTextH0() != null && (!configRecord.getTextH0().equals(""))) {
            seriesPrefix = configRecord.getTextH0();
        } else {
            seriesPrefix = "";
        }
        // A non-empty textG0 must hold a decimal integer, since Integer.valueOf throws
        // NumberFormatException otherwise.
        if (configRecord.getTextG0() != null && (!configRecord.getTextG0().equals(""))) {
            seriesNumber = Integer.valueOf(configRecord.getTextG0());
        } else {
            // Without a configured number, the last cash transaction is used: its voucher number
            // plus one, else its cash id plus one, else 1; for example a last voucher of 41 with
            // prefix CT gives #CT42.
            PaymentDue cashTransaction = cashRepository.getLastCashTransaction();
            Log.d("cashTransaction", "" + cashTransaction);

            if (cashTransaction.getVoucherNumber() != null && (!cashTransaction.getVoucherNumber().equals(""))) {
                seriesNumber = cashTransaction.getVoucherNumber()+1;
            } else {
                if (cashTransaction.getCashId() != null && (!cashTransaction.getCashId().equals(""))) {
                    seriesNumber = cashTransaction.getCashId()+1;
                    Log.d("cashNumber", "" + seriesNumber);
                } else {
                    seriesNumber = 1;

                }
            }
        }
        orderNumberText.setText("#" + seriesPrefix + seriesNumber);
        // If a voucher with this prefix and number already exists, the transaction dialog is
        // closed and a warning that cannot be cancelled points the user to the settings.
        if (cashRepository.cashVoucherExists(seriesPrefix, seriesNumber)) {
            dialog.dismiss();
            final Dialog dialogSeries = new Dialog(getContext());
            dialogSeries.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogSeries.setContentView(R.layout.dialog_order_series);
            dialogSeries.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView textView = (TextView) dialogSeries.findViewById(R.id.tv_text);
            textView.setText(getString(R.string.cash_transaction_id) + " #" + seriesPrefix + seriesNumber + " " +
                    getString(R.string.is_already_exist) + "\n" + getString(R.string.goto_setting_msg) + " " + getString(R.string.set_cash_number));

            ImageButton imageButton = (ImageButton) dialogSeries.findViewById(R.id.ib_cross);
            Button gotoSetting = (Button) dialogSeries.findViewById(R.id.btn_goto);

            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the warning also pops the activity's fragment back stack before
                    // dismissing.
                    getActivity().getSupportFragmentManager().popBackStack();
                    dialogSeries.dismiss();
                }
            });

            gotoSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The settings screen is opened so a new cash number can be set; this fragment
                    // is not popped.
                    navigator.openScreen("Setting", null);
                    dialogSeries.dismiss();
                }
            });
            dialogSeries.setCanceledOnTouchOutside(false);
            dialogSeries.setCancelable(false);
            /* Display the custom alert dialog on interface */
            dialogSeries.show();

        }
    }

    private void requestInputFocus(View view) {
        // The soft input mode is changed only when the view actually takes focus, and it is
        // applied to the activity window rather than to the dialog window.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /*
     This method saves the transaction
    */
    private void saveTransaction(Dialog dialog) {
        // The bank book entry is created every time but filled and inserted only in bank mode.
        FollowUp followUp = new FollowUp();
        if (!isBankMode) {
            // selectedType comes from the type listener and matches the spinner item that
            // submitTransaction already checked against the placeholder.
            cashTransaction.setTransactionType(selectedType);
            cashTransaction.setDate(dateText.getText().toString());
            cashTransaction.setNotes(descriptionInput.getText().toString());
            cashTransaction.setSeries(seriesPrefix);
            cashTransaction.setVoucherNumber(seriesNumber);
            // Types are compared ignoring case against both a literal and a localized string; Add
            // records a Cash debit in moneyIn, so an amount of 250 raises the cash-in-hand total
            // in updateTotals by 250.
            if (selectedType.equalsIgnoreCase("Add") || selectedType.equalsIgnoreCase(getActivity().getString(R.string.add_cash))) {
                cashTransaction.setAccountCode("Cash");
                cashTransaction.setTransactionFlag("DR");
                if (amountInput.getText() != null && !amountInput.getText().equals(0.0)) {
                    cashTransaction.setMoneyIn(Double.valueOf(amountInput.getText().toString()));
                } else {
                    cashTransaction.setMoneyIn(0.0);
                }
                cashTransaction.setMoneyOut(0.0);

            } else if (selectedType.equalsIgnoreCase("Reduce") || selectedType.equalsIgnoreCase(getActivity().getString(R.string.reduce_cash))) {
                cashTransaction.setAccountCode("Csales");
                cashTransaction.setTransactionFlag("CR");
                if (amountInput.getText() != null && !amountInput.getText().equals(0.0)) {
                    cashTransaction.setMoneyOut(Double.valueOf(amountInput.getText().toString()));
                } else {
                    cashTransaction.setMoneyOut(0.0);
                }
                cashTransaction.setMoneyIn(0.0);
            }


            // The returned row id is only logged; the series is advanced after the insert so the
            // stored next number follows the voucher just used.
            Long row = cashRepository.insertCash(cashTransaction);
            Log.d("row", "" + row);
            saveTransactionSeries(cashTransaction);
            // Dismissing the dialog is what tells the add button's handler that the save succeeded
            // and that the cash list screen should be reopened.
            dialog.dismiss();
            Toast.makeText(getActivity(), R.string.transaction_successful, Toast.LENGTH_LONG).show();

        } else {
            // In bank mode, a bank book entry is written alongside the cash record. A deposit
            // stores the amount in moneyOut with "Out", and a withdrawal stores it in moneyIn
            // with "In".
            followUp.setFollowUpDate(dateText.getText().toString());
            // The bank book entry carries the bank name as its account code, while its bank
            // account code and bank name are left empty.
            followUp.setComment(descriptionInput.getText().toString());
            followUp.setBankAccountCode("");
            followUp.setAccountCode(selectedBank);
            followUp.setSeries(seriesPrefix);
            followUp.setBankBookNumber(seriesNumber);
            followUp.setBankName("");

            cashTransaction.setDate(dateText.getText().toString());
            // The cash record's account code is also the selected bank, and it shares the same
            // prefix and number as the bank book entry.
            cashTransaction.setAccountCode(selectedBank);
            cashTransaction.setNotes(descriptionInput.getText().toString());
            cashTransaction.setSeries(seriesPrefix);
            cashTransaction.setVoucherNumber(seriesNumber);
            cashTransaction.setTransactionType(selectedType);
            // Deposit Cash is a cash credit in moneyOut, so depositing 100 lowers the cash-in-hand
            // total by 100; Withdraw Cash is a debit in moneyIn and raises it.
            if (selectedType.equalsIgnoreCase("Deposit Cash")) {
                cashTransaction.setTransactionFlag("CR");
                followUp.setTransactionType("Deposit Cash");
                followUp.setInOut("Out");
                if (amountInput.getText() != null && !amountInput.getText().equals(0.0)) {
                    cashTransaction.setMoneyOut(Double.valueOf(amountInput.getText().toString()));
                    followUp.setMoneyOut(Double.valueOf(amountInput.getText().toString()));
                } else {
                    cashTransaction.setMoneyOut(0.0);
                    followUp.setMoneyOut(0.0);
                }
                cashTransaction.setMoneyIn(0.0);
                followUp.setMoneyIn(0.0);
            } else if (selectedType.equalsIgnoreCase("Withdraw Cash")) {
                cashTransaction.setTransactionFlag("DR");
                followUp.setTransactionType("Withdraw Cash");
                followUp.setInOut("In");
                if (amountInput.getText() != null && !amountInput.getText().equals(0.0)) {
                    cashTransaction.setMoneyIn(Double.valueOf(amountInput.getText().toString()));
                    followUp.setMoneyIn(Double.valueOf(amountInput.getText().toString()));
                } else {
                    cashTransaction.setMoneyIn(0.0);
                    followUp.setMoneyIn(0.0);
                }
                cashTransaction.setMoneyOut(0.0);
                followUp.setMoneyOut(0.0);
            }


            // The cash record is inserted before the bank book entry; both row ids are only
            // logged, and the series is advanced afterwards.
            Long row =  cashRepository.insertCash(cashTransaction);
            Log.d("row", "" + row);
            Long rowBankBook =  cashRepository.insertBankBook(followUp);
            Log.d("rowBankBook", "" + rowBankBook);
            saveTransactionSeries(cashTransaction);
            // As in the other branch, dismissing the dialog signals success to the add button's
            // handler, which then reopens the cash list.
            dialog.dismiss();
            Toast.makeText(getActivity(), R.string.transaction_successful, Toast.LENGTH_LONG).show();
        }
    }

}
