/*
 * Shows the bank-book entries for one bank and lets the user record a cash deposit or withdrawal
 * against a bank. onCreateView reads the bank name from the arguments, loads every bank record and
 * keeps those whose account code equals that name, then shows them with a balance of deposits minus
 * withdrawals. The options menu opens an entry dialog that takes a transaction number from the
 * settings series or from the last stored row. On save, the dialog writes one cash record and one
 * bank record that share that number, moves both stored number series past it, and reopens the
 * transaction list for the same bank. Fields such as selectedBank, transactionType, seriesPrefix,
 * transactionNumber and the date parts are set by the dialog's listeners and read when saving, so
 * one dialog's state lives in the fragment.
 */
package com.elveren.advance_product_catalog.Core.Report.View.Fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;
import app.bank.ledger.ui.BankTransactionAdapter;
import app.beat.service.BeatService;
import app.facade.DataFacade;
import app.payment.model.FollowUp;
import app.payment.model.PaymentDue;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Fragment behind the bank cash list screen; it also handles clicks for the floating action button
 * and its edit row.
 */
public class BankCashListFragment extends Fragment implements View.OnClickListener {
    /**
     * Entries from bankItems whose account code equals bankName; this list is displayed, totalled and
     * searched for an opening balance.
     */
    private ArrayList<FollowUp> bankList;
    private RecyclerView cashRecycler;
    /**
     * rootView is inflated once in onCreateView, and bindViews looks up every widget through it.
     */
    View rootView, listHeader;
    private RelativeLayout totalLayout;
    private TextView noCashText, totalValueView, totalView;
    Animation fabOpenAnim, fabCloseAnim, rotateForwardAnim, rotateBackwardAnim;
    private BeatService bankDatabase;
    private AppUtils appUtils;
    private FloatingActionButton openingBalanceFab;
    private FloatingActionButton mainFab;
    private View shadowView;
    private LinearLayout fabEditLayout;
    /**
     * True while the action-button menu is shown; toggleFabMenu reads it to choose between opening
     * and closing.
     */
    private boolean isFabExpanded = false;
    private BankTransactionAdapter cashAdapter;
    /**
     * All bank records from getBankBooks, before filtering by bank.
     */
    private ArrayList<FollowUp> bankItems;
    /**
     * All cash records from getCashTransactions, passed whole to the list adapter.
     */
    private ArrayList<PaymentDue> cashItems;
    private String accountName;
    private String bankName;
    /**
     * Ends up holding the object returned by loadCurrentFirmSettings; its getBankTransactionSeries() and getBankTransactionNumber() supply
     * the prefix and the preset number of the transaction series.
     */
    private ConfigRecord numberSeries = null;
    /**
     * Number of the transaction being entered, set by validateTransactionNumber and written into
     * both the cash and the bank record.
     */
    private Integer transactionNumber;
    private String seriesPrefix;

    private ArrayList<String> selectedBankList;
    /**
     * Bank picked in the dialog's bank spinner; it becomes the account code of the bank record, which is
     * the key loadBankEntries filters on.
     */
    private String selectedBank;
    /**
     * Type picked in the type spinner; saveTransaction compares it with the deposit and withdrawal
     * texts to decide the direction.
     */
    private String transactionType;
    /**
     * Date parts from setDefaultDate or the date picker, used as the picker's starting date; month
     * is zero-based as Calendar gives it.
     */
    private int year, month, day;
    /**
     * Last balance formatted by updateTotals with two decimals.
     */
    private String formattedTotal;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Shows the bank feature, transaction and bank-to-bank items on this screen and hides the
        // add-bank item.
        menu.findItem(R.id.add_bank_features).setVisible(true);
        menu.findItem(R.id.add_bank).setVisible(false);
        menu.findItem(R.id.bank_transaction).setVisible(true);
        menu.findItem(R.id.bank_to_bank).setVisible(true);
        // Posting to a Handler delays the lookup until after the current message, by which time
        // the menu item views may have been created; if the view is still missing, the null check
        // skips it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.add_bank_features);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long press unconsumed, so the view's
                            // default long-click handling still runs.
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cash_list, container, false);
        // readArguments must run first because the action bar title and the filter in
        // loadBankEntries both use bankName.
        readArguments();
        setupActionBar();
        setHasOptionsMenu(true);
        // initHelpers creates bankDatabase, which loadBankEntries needs, and bindViews must finish
        // before setupCashList touches the widgets.
        initHelpers();
        bindViews();
        loadBankEntries();
        setupCashList();
        setClickListeners();
        setShadowClickListener();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, including those not in this switch, so this method reports any
        // selection as handled.
        switch (item.getItemId()) {
            case R.id.bank_transaction:
                showCashTransactionDialog();
                break;
            case R.id.bank_to_bank:
                // Opens the bank-to-bank screen by name through openScreen, with no arguments.
                appUtils.openScreen("Fragment Bank to Bank", null);
                break;
        }
        return true;
    }

    private void loadBankEntries() {
        bankItems = new ArrayList<>();
        cashItems = new ArrayList<>();
        bankList = new ArrayList<>();
        // The two lists created just above are replaced by the lists the database returns.
        bankItems = bankDatabase.getBankBooks();
        cashItems = bankDatabase.getCashTransactions();
        for (int i = 0; i < bankItems.size(); i++) {
            accountName = bankItems.get(i).getAccountCode();
            Log.d("accountName", "" + accountName);
            // A null or empty bankName matches nothing, so bankList stays empty and the screen
            // shows the no-cash text.
            if (bankName != null && !bankName.equals("")) {
                if (bankName.equals(accountName)) {
                    // Keeps the record only when its account code equals bankName exactly, case
                    // included.
                    bankList.add(bankItems.get(i));
                }
            }
        }
    }


    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Bank name from the arguments; without arguments it stays null and the list comes out
            // empty.
            bankName = args.getString("bank_name");
            Log.d("bankCode", "" + bankName);
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // Uses the bank name as the action bar title.
        actionBar.setTitle(this.bankName);
    }

    private void initHelpers() {
        bankDatabase = new BeatService(getActivity());
        appUtils = new AppUtils(getActivity());
        numberSeries = new ConfigRecord();
        DataFacade dataFacade = new DataFacade(getActivity());
        numberSeries = dataFacade.getCurrentSession();
        // Each assignment above replaces numberSeries, so the series values come from
        // loadCurrentFirmSettings.
        numberSeries = appUtils.loadCurrentFirmSettings();
    }

    private void bindViews() {
        cashRecycler = (RecyclerView) rootView.findViewById(R.id.cash_list);
        listHeader = rootView.findViewById(R.id.cash_list_header);
        totalLayout = (RelativeLayout) rootView.findViewById(R.id.total_layout);
        noCashText = (TextView) rootView.findViewById(R.id.nocash_available);
        totalValueView = (TextView) rootView.findViewById(R.id.total_value);
        totalView = (TextView) rootView.findViewById(R.id.total);
        fabEditLayout = rootView.findViewById(R.id.ll_fab_edit);
        openingBalanceFab = rootView.findViewById(R.id.opening_balance_preview);
        mainFab = rootView.findViewById(R.id.fab_1);
        shadowView = rootView.findViewById(R.id.shadowView);
        // The animations load from MainActivity.instance rather than from the fragment's own
        // context.
        fabOpenAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_open);
        fabCloseAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.fab_close);
        rotateForwardAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_forward);
        rotateBackwardAnim = AnimationUtils.loadAnimation(MainActivity.instance, R.anim.rotate_backward);
    }

    private void setupCashList() {
        // With at least one entry, it computes the balance, attaches the adapter and shows the
        // header and total; otherwise only the empty-list text is visible.
        if (bankList != null && bankList.size() > 0) {
            updateTotals(bankList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            cashRecycler.setLayoutManager(layoutManager);
            // The adapter gets the filtered bank entries together with the full, unfiltered cash
            // list.
            cashAdapter = new BankTransactionAdapter(getActivity(), bankList, cashItems);
            cashRecycler.setAdapter(cashAdapter);
            listHeader.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.VISIBLE);
            noCashText.setVisibility(View.GONE);
        } else {
            totalLayout.setVisibility(View.GONE);
            listHeader.setVisibility(View.GONE);
            noCashText.setVisibility(View.VISIBLE);
        }
    }

    private void setClickListeners() {
        mainFab.setOnClickListener(this);
        fabEditLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_1:
                toggleFabMenu();
                break;
            case R.id.ll_fab_edit:
                // Shows the confirmation, then forces the flag to true before toggling the menu.
                showOpeningBalanceConfirm();
                isFabExpanded = true;
                toggleFabMenu();
                break;
        }
    }

    private void toggleFabMenu() {
        // The close branch uses the rotate-back and close animations and hides the edit row and
        // shadow. The open branch does the reverse, so each call flips isFabExpanded.
        if (isFabExpanded) {
            mainFab.startAnimation(rotateBackwardAnim);
            openingBalanceFab.setAnimation(fabCloseAnim);
            fabEditLayout.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);
            isFabExpanded = false;
        } else {
            mainFab.startAnimation(rotateForwardAnim);
            fabEditLayout.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
            openingBalanceFab.setAnimation(fabOpenAnim);
            isFabExpanded = true;
        }
    }

    private void setShadowClickListener() {
        shadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flag to true first makes toggleFabMenu always take its closing
                // branch, so a tap on the shadow closes the menu whatever state it was in.
                isFabExpanded = true;
                toggleFabMenu();
            }
        });
    }

    private void showCashTransactionDialog() {
        // A new PaymentDue is made for each dialog; the type listener and the save path fill it
        // in.
        final PaymentDue cashItem = new PaymentDue();
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cash_transaction);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView title = (TextView) dialog.findViewById(R.id.choose_type);
        Spinner spinnerType = (Spinner) dialog.findViewById(R.id.accountTypeSpinner);
        Spinner spinnerBank = (Spinner) dialog.findViewById(R.id.bankSpinner);
        TextInputLayout inputAmount = (TextInputLayout) dialog.findViewById(R.id.input_amount);
        EditText amount = (EditText) dialog.findViewById(R.id.amount);
        EditText description = (EditText) dialog.findViewById(R.id.description);
        TextView date = (TextView) dialog.findViewById(R.id.date);
        ImageView calendar = (ImageView) dialog.findViewById(R.id.calender);
        Button addCash = (Button) dialog.findViewById(R.id.add_cash_detail);
        TextView tvOrderNo = (TextView) dialog.findViewById(R.id.order_no);
        ImageView imageCross = (ImageView) dialog.findViewById(R.id.img_close);
        title.setText(getString(R.string.bank_adjustment));
        spinnerBank.setVisibility(View.VISIBLE);
        // setDefaultDate also seeds year, month and day, which the date picker below opens on.
        setDefaultDate(date);
        bindBankSpinner(spinnerBank);
        setBankSpinnerListener(spinnerBank, dialog);
        setupTypeSpinner(spinnerType);
        setTypeSpinnerListener(spinnerType, cashItem);
        imageCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // collapseFab runs after validateAndSave even when validation fails and the dialog
                // stays open.
                validateAndSave(amount, inputAmount, spinnerType, spinnerBank, dialog, date, description, cashItem);
                collapseFab();
            }
        });
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added for display; for
                        // example, dayOfMonth 5 and monthOfYear 2 show as 5/3/ followed by the
                        // year. This day/month/year text is what gets saved as the record date.
                        date.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        BankCashListFragment.this.year = year;
                        BankCashListFragment.this.month = monthOfYear;
                        BankCashListFragment.this.day = dayOfMonth;
                    }
                }, BankCashListFragment.this.year, BankCashListFragment.this.month, BankCashListFragment.this.day);
                datePickerDialog.show();
            }
        });
        // A tap outside does not close the dialog, but the back key still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        // The number check runs after show, so on a duplicate showDuplicateNumberDialog can
        // dismiss this visible dialog and put its own dialog in its place.
        validateTransactionNumber(tvOrderNo, dialog);
    }

    private void bindBankSpinner(Spinner spinner) {
        ArrayList<String> bankNames = new ArrayList<>();
        bankNames = bankDatabase.getAccountNames();
        Log.d("bindBankSpinner", "" + bankNames);
        // Two placeholders go in front of the stored bank names: select_bank at position 0 and
        // add_bank at position 1, so real banks start at position 2.
        bankNames.add(0, getString(R.string.select_bank));
        bankNames.add(1, getString(R.string.add_bank));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, bankNames);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    private void setBankSpinnerListener(Spinner spinner, final Dialog dialog) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The list is rebuilt on every selection and holds only the latest bank.
                selectedBankList = new ArrayList<>();
                selectedBank = (String) parent.getItemAtPosition(position);
                Log.d("bankSelection", "" + selectedBank);
                selectedBankList.add(selectedBank);
                // Compared with the add_bank string; on a match it opens the Add Bank screen and
                // closes the entry dialog.
                if (selectedBank.equals(getString(R.string.add_bank))) {
                    appUtils.openScreen("Add Bank", null);
                    dialog.dismiss();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupTypeSpinner(Spinner spinner) {
        String[] values = getResources().getStringArray(R.array.transaction_type_two);
        ArrayList<String> types = new ArrayList<>(Arrays.asList(values));
        // Puts the select_type placeholder at position 0, ahead of the types from the
        // transaction_type_two array.
        types.add(0, getString(R.string.select_type));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, types);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    private void setTypeSpinnerListener(Spinner spinner, final PaymentDue cashItem) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores whatever is selected, placeholder included; validateAndSave rejects the
                // placeholder before saving.
                transactionType = (String) parent.getItemAtPosition(position);
                Log.d("selectionType", "" + transactionType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void validateTransactionNumber(TextView tvOrderNo, final Dialog dialog) {
        // A missing or empty transaction series gives an empty prefix, so the number is shown and stored with
        // no prefix.
        if (numberSeries.getBankTransactionSeries() != null && !numberSeries.getBankTransactionSeries().equals("")) {
            seriesPrefix = numberSeries.getBankTransactionSeries();
        } else {
            seriesPrefix = "";
        }
        if (numberSeries.getBankTransactionNumber() != null && !numberSeries.getBankTransactionNumber().equals("")) {
            // A preset transaction number is used directly; Integer.valueOf throws
            // NumberFormatException if it is not a whole number.
            transactionNumber = Integer.valueOf(numberSeries.getBankTransactionNumber());
        } else {
            computeNextTransactionNumber();
        }
        tvOrderNo.setText("#" + seriesPrefix + transactionNumber);
        // Checks whether this prefix and number pair is already stored; if so the entry dialog is
        // replaced by the duplicate warning.
        boolean isExist = bankDatabase.bankBookSeriesNumberExists(seriesPrefix, transactionNumber);
        if (isExist) {
            showDuplicateNumberDialog(dialog);
        }
    }

    private void computeNextTransactionNumber() {
        // Uses the last stored bank row: its bank-book number plus one, otherwise its follow-up id plus
        // one, otherwise 1. For example, a last bank-book number of 7 gives 8.
        FollowUp lastRow = bankDatabase.getLastBankBook();
        Log.d("cashTransaction", "" + lastRow);
        if (lastRow.getBankBookNumber() != null && !lastRow.getBankBookNumber().equals("")) {
            transactionNumber = lastRow.getBankBookNumber() + 1;
        } else {
            if (lastRow.getFollowUpId() != null && !lastRow.getFollowUpId().equals("")) {
                transactionNumber = lastRow.getFollowUpId() + 1;
                Log.d("cashNumber", "" + transactionNumber);
            } else {
                transactionNumber = 1;
            }
        }
    }

    private void validateAndSave(EditText amount, TextInputLayout inputAmount, Spinner spinnerType, Spinner spinnerBank, Dialog dialog, TextView date, EditText description, PaymentDue cashItem) {
        FormValidator formValidator = new FormValidator(getActivity());
        View focusView = null;
        String selectedType = (String) spinnerType.getItemAtPosition(spinnerType.getSelectedItemPosition());
        String accountName = (String) spinnerBank.getItemAtPosition(spinnerBank.getSelectedItemPosition());
        // Checks run in order (bank placeholder, type placeholder, then amount), and each failure
        // stops before saving.
        if (accountName.equals(getString(R.string.select_bank))) {
            Toast.makeText(getActivity(), getString(R.string.select_bank), Toast.LENGTH_LONG).show();
        } else {
            if (selectedType.equals(getString(R.string.select_type))) {
                Toast.makeText(getActivity(), getString(R.string.please_select_type), Toast.LENGTH_LONG).show();
            } else {
                // A true result from validateField is treated as a failed check: focus moves to
                // the amount field and nothing is saved.
                if (formValidator.validateField(amount.getText().toString(), R.string.please_enter_amount, inputAmount)) {
                    focusView = amount;
                    requestFieldFocus(focusView);
                } else {
                    saveTransaction(date, description, amount, dialog, cashItem);
                }
            }
        }
    }

    private void requestFieldFocus(View view) {
        // Only if the field takes focus is the window's soft input mode set to hidden.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    private void saveTransaction(TextView date, EditText description, EditText amount, Dialog dialog, PaymentDue cashItem) {
        // The bank record and the cash record are built from the same date, number and prefix, so
        // the two books stay paired.
        FollowUp followUp = buildBankEntry(date, description);
        fillCashEntry(date, description, cashItem);
        // A deposit takes cash out of hand into the bank, a withdrawal brings it back in
        if (transactionType.equals("Deposit Cash") || transactionType.equalsIgnoreCase(getActivity().getString(R.string.deposit_cash))) {
            // Deposit and withdrawal are each matched against a fixed English text and the
            // localized string, ignoring case for the string. Any other type skips both branches
            // and leaves the amounts unset.
            recordOutflow(amount, cashItem, followUp);
        } else if (transactionType.equals("Withdraw Cash") || transactionType.equalsIgnoreCase(getActivity().getString(R.string.withdraw_cash))) {
            recordInflow(amount, cashItem, followUp);
        }
        // The cash record is saved and its series advanced before the bank record, and both series
        // move past the same transactionNumber.
        long row = bankDatabase.insertCash(cashItem);
        Log.d("row", "" + row);
        saveCashSeries(cashItem);
        long rowBankBook = bankDatabase.insertBankBook(followUp);
        Log.d("rowBankBook", "" + rowBankBook);
        saveBankSeries(followUp);
        dialog.dismiss();
        Toast.makeText(getActivity(), R.string.transaction_successful, Toast.LENGTH_LONG).show();
        Bundle bundle = new Bundle();
        bundle.putString("bank_name", bankName);
        // Reopens the transaction list with this fragment's bankName, not the bank chosen in the
        // dialog.
        appUtils.openScreen("Fragment Bank Transaction List", bundle);
    }

    private void recordOutflow(EditText amount, PaymentDue cashItem, FollowUp followUp) {
        // A deposit is marked CR on the cash side and Out on the bank side; the amount goes into
        // moneyOut on both, and the opposite fields are zeroed. For example, 250 gives
        // moneyOut 250.0 on both.
        cashItem.setTransactionFlag("CR");
        followUp.setTransactionType(transactionType);
        followUp.setInOut("Out");
        if (amount.getText() != null && !amount.getText().equals(0.0)) {
            // Double.valueOf throws NumberFormatException for text that is not a number.
            cashItem.setMoneyOut(Double.valueOf(amount.getText().toString()));
            followUp.setMoneyOut(Double.valueOf(amount.getText().toString()));
        } else {
            cashItem.setMoneyOut(Double.valueOf(0));
            followUp.setMoneyOut(0);
        }
        cashItem.setMoneyIn(Double.valueOf(0));
        followUp.setMoneyIn(0);
    }

    private void recordInflow(EditText amount, PaymentDue cashItem, FollowUp followUp) {
        // A withdrawal mirrors a deposit: DR and In, with the amount in moneyIn on both and
        // zeros in moneyOut.
        cashItem.setTransactionFlag("DR");
        followUp.setTransactionType(transactionType);
        followUp.setInOut("In");
        if (amount.getText() != null && !amount.getText().equals(0.0)) {
            cashItem.setMoneyIn(Double.valueOf(amount.getText().toString()));
            followUp.setMoneyIn(Double.valueOf(amount.getText().toString()));
        } else {
            cashItem.setMoneyIn(Double.valueOf(0));
            followUp.setMoneyIn(0);
        }
        cashItem.setMoneyOut(Double.valueOf(0));
        followUp.setMoneyOut(0);
    }

    private void fillCashEntry(TextView date, EditText description, PaymentDue cashItem) {
        // The record is tied to the series through series for the prefix and voucherNumber for the
        // number.
        cashItem.setDate(date.getText().toString());
        cashItem.setAccountCode("");
        cashItem.setNotes(description.getText().toString());
        // The bank name replaces the empty account code set just above.
        cashItem.setAccountCode(selectedBank);
        cashItem.setSeries(seriesPrefix);
        cashItem.setVoucherNumber(transactionNumber);
        cashItem.setTransactionType(transactionType);
    }

    private FollowUp buildBankEntry(TextView date, EditText description) {
        FollowUp reminder = new FollowUp();
        reminder.setFollowUpDate(date.getText().toString());
        reminder.setComment(description.getText().toString());
        reminder.setBankAccountCode("");
        // The account code holds the selected bank, which is the field loadBankEntries matches against
        // bankName.
        reminder.setAccountCode(selectedBank);
        reminder.setBankName("");
        // bankBookNumber carries the transaction number and series the prefix;
        // computeNextTransactionNumber and the opening-balance screen read them back.
        reminder.setBankBookNumber(transactionNumber);
        reminder.setSeries(seriesPrefix);
        return reminder;
    }

    // Stores the next number of the bank transaction series
    private void saveBankSeries(FollowUp cashItem) {
        // A number of 0 leaves the stored series untouched. Otherwise the next number is stored,
        // for example 8 stores "9": a new entry is added if the key is missing, and the existing
        // entry is updated if it is present.
        if (cashItem.getBankBookNumber() != 0) {
            int value = cashItem.getBankBookNumber() + 1;
            ArrayList<ConfigRecord> configRecords = new ArrayList<>();
            ConfigRecord configRecord = new ConfigRecord();
            configRecord.setTextA("Bank Transaction Number");
            configRecord.setTextB(String.valueOf(value));
            configRecords.add(configRecord);
            RecordStore pref = new RecordStore(BankCashListFragment.this.getActivity());
            boolean keyExist = pref.containsKey("Bank Transaction Number");
            if (!keyExist) {
                pref.setEntries(configRecords);
                pref.saveEntries();
                ConfigRecord settings = pref.readRecord();
                Log.d("FS", "aa_so_series_add: " + settings.getBankTransactionNumber());
            } else {
                pref.setKey("Bank Transaction Number");
                pref.setLabel(String.valueOf(value));
                pref.saveRecord();
                ConfigRecord settings = pref.readRecord();
                Log.d("FS", "aa_so_series_update: " + settings.getBankTransactionNumber());
            }
        }
    }


    // Stores the next number of the cash transaction series
    private void saveCashSeries(PaymentDue cashItem) {
        // Same rule as saveBankSeries, but keyed on the cash record's voucherNumber and stored under
        // "Cash Transaction Number".
        if (cashItem.getVoucherNumber() != 0) {
            int value = cashItem.getVoucherNumber() + 1;
            ArrayList<ConfigRecord> configRecords = new ArrayList<>();
            ConfigRecord configRecord = new ConfigRecord();
            configRecord.setTextA("Cash Transaction Number");
            configRecord.setTextB(String.valueOf(value));
            configRecords.add(configRecord);
            RecordStore pref = new RecordStore(BankCashListFragment.this.getActivity());
            boolean keyExist = pref.containsKey("Cash Transaction Number");
            if (!keyExist) {
                pref.setEntries(configRecords);
                pref.saveEntries();
                ConfigRecord settings = pref.readRecord();
                Log.d("FS", "aa_so_series_add: " + settings.getTextG0());
            } else {
                pref.setKey("Cash Transaction Number");
                pref.setLabel(String.valueOf(value));
                pref.saveRecord();
                ConfigRecord settings = pref.readRecord();
                Log.d("FS", "aa_so_series_update: " + settings.getTextG0());
            }
        }
    }

    /**
     * Hides the menu without animation and clears the flag, so the next tap on the main button
     * opens it again.
     */
    public void collapseFab() {
        fabEditLayout.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
        isFabExpanded = false;
    }

    private void updateTotals(ArrayList<FollowUp> followUpList) {
        totalView.setText(R.string.balance_colon);
        Double totalDebit = 0.0;
        Double totalCredit = 0.0;
        for (int i = 0; i < followUpList.size(); i++) {
            // moneyIn holds withdrawal (In) amounts and moneyOut holds deposit (Out) amounts, as
            // written by recordInflow and recordOutflow.
            Double debit = followUpList.get(i).getMoneyIn();
            Log.d("value", "" + debit);
            totalDebit = totalDebit + debit;
            Log.d("setTotalAmount", "" + totalDebit);
            Double credit = followUpList.get(i).getMoneyOut();
            Log.d("value", "" + credit);
            totalCredit = totalCredit + credit;
            Log.d("setTotalAmount", "" + totalDebit);
        }
        // Balance is deposits minus withdrawals; for example, a deposit of 1000 and a withdrawal
        // of 250 show 750.00 after the R.string.Rs text.
        Double total = totalCredit - totalDebit;
        final DecimalFormat form = new DecimalFormat("0.00");
        formattedTotal = form.format(total);
        totalValueView.setText(" " + getString(R.string.Rs) + " " + formattedTotal);
    }

    private void showOpeningBalanceConfirm() {
        // Closes the action-button menu before the confirmation appears.
        collapseFab();
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.Confirmation))
                .setMessage(getActivity().getString(R.string.Confirmation_msg_balance))
                .setPositiveButton(getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On yes, opens the Add Bank screen with the stored values of each entry
                        // whose transaction type is "Opening Balance". No such entry opens nothing, and
                        // several open it once each.
                        for (int i = 0; i < bankList.size(); i++) {
                            if (bankList.get(i).getTransactionType().equals("Opening Balance")) {
                                Bundle bundle = new Bundle();
                                bundle.putString("from_bank_book", "");
                                bundle.putInt("bankId", bankList.get(i).getFollowUpId());
                                bundle.putString("bankSeries", bankList.get(i).getSeries());
                                bundle.putInt("number", bankList.get(i).getBankBookNumber());
                                bundle.putString("account_name", bankList.get(i).getAccountCode());
                                bundle.putString("bank_name", bankList.get(i).getBankName());
                                bundle.putString("date", bankList.get(i).getFollowUpDate());
                                // moneyOut is passed as the amount, which is the deposit-side
                                // field.
                                bundle.putDouble("amount", bankList.get(i).getMoneyOut());
                                bundle.putString("comment", bankList.get(i).getComment());
                                appUtils.openScreen("Add Bank", bundle);
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // Back and outside taps are blocked, so only yes or no closes the confirmation.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void setDefaultDate(TextView date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The hour change does not affect the year, month and day read next.
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        Date newDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateFormats.displayFormat);
        // The first date is shown in DateFormats.displayFormat, while a date picked later is shown
        // as day/month/year.
        String reportDate = simpleDateFormat.format(newDate);
        date.setText(reportDate);
    }

    private void showDuplicateNumberDialog(Dialog dialogue) {
        // The entry dialog is closed first, so this warning replaces it.
        dialogue.dismiss();
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_order_series);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_text = (TextView) dialog.findViewById(R.id.tv_text);
        // The message shows the clashing number with its prefix and tells the user to change the
        // bank number in settings.
        tv_text.setText(getString(R.string.bank_transaction_id) + " #" + this.seriesPrefix + this.transactionNumber + " " + getString(R.string.is_already_exist) + "\n" + getString(R.string.goto_setting_msg) + " " + getString(R.string.set_bank_number));
        ImageButton cross = (ImageButton) dialog.findViewById(R.id.ib_cross);
        Button gotoSettings = (Button) dialog.findViewById(R.id.btn_goto);
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
                dialog.dismiss();
            }
        });
        gotoSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settings screen by name and closes the warning.
                appUtils.openScreen("Setting", null);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside tap closes the warning, so the user must use the cross or
        // the settings button.
        dialog.setCancelable(false);
        dialog.show();
    }
}
