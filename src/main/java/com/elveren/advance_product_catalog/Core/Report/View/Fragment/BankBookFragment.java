/*
 * Shows a bank book screen and records deposits and withdrawals against a bank. On creation it
 * loads bank summaries and transaction records from a BeatService and shows them in a RecyclerView
 * through BankBookAdapter, or shows a "no bank" message instead. Menu items open other screens
 * through AppUtils.openScreen or open a transaction dialog, which needs bankNames to be non-empty.
 * Dialog listeners keep the chosen type, bank and date in fields, and showTransactionNumber sets
 * the prefix and number after the dialog is shown. Saving writes a PaymentDue and a FollowUp
 * record, stores the next number under two config keys, then reopens this screen.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bank.ledger.ui.BankBookAdapter;
import app.payment.model.FollowUp;
import app.payment.model.PaymentDue;
import app.payment.model.PaymentSummary;
import app.beat.service.BeatService;
import app.facade.DataFacade;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class BankBookFragment extends Fragment {
    View rootView;
    private TextView noBankMessage;
    private RecyclerView bankRecyclerView;
    private LinearLayout headerLayout;
    private View separatorView;
    /**
     * One instance is kept for the fragment's lifetime and reused by every save, so any field a
     * later save does not set keeps its value from the previous save.
     */
    private PaymentDue ledgerEntry = new PaymentDue();
    /**
     * year, month and dayOfMonth are seeded by setCurrentDate and overwritten by the date picker;
     * month is zero-based as Calendar returns it, and these values only set the picker's starting
     * date.
     */
    int year;
    int month;
    int dayOfMonth;
    private String selectedType;
    private String selectedBank;
    /**
     * transactionPrefix and transactionNumber are computed by showTransactionNumber each time the
     * dialog opens and read later by saveTransaction, so the dialog must be shown before a save.
     */
    private String transactionPrefix;
    private Integer transactionNumber;
    /**
     * Filled in initObjects and again by bindBankSpinner, which inserts two placeholder entries at
     * its front; the bank spinner listener replaces it with a one-item list holding the current
     * selection.
     */
    ArrayList<String> bankNames;
    DataFacade seriesRepository;
    /**
     * After initObjects this holds the result of loadCurrentFirmSettings; its prefix and getBankTransactionNumber
     * value drive transaction numbering.
     */
    private ConfigRecord numberSeries = null;
    private AppUtils appUtils;
    private ArrayList<PaymentSummary> bankList;
    ArrayList<FollowUp> bankTransactions;
    private BeatService bankRepository;

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Order matters: initViews must run before loadBankList because loadBankList toggles those
        // views, and initObjects must run before it because it creates bankRepository.
        rootView = inflater.inflate(R.layout.fragment_bank_book_list, container, false);

        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.bank_book);
        initViews();
        initObjects();
        // Without this call the fragment gets neither onCreateOptionsMenu nor
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        loadBankList();
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // findItem returns null when an id is missing from the menu, so the host's menu must
        // contain all four ids.
        menu.findItem(R.id.add_bank_features).setVisible(true);
        menu.findItem(R.id.add_bank).setVisible(true);
        menu.findItem(R.id.bank_transaction).setVisible(true);
        menu.findItem(R.id.bank_to_bank).setVisible(true);

        // Posting to a Handler created on the main thread delays the lookup until the menu item
        // view exists; an immediate findViewById could return null.
        new Handler().post(new Runnable() {
            public void run() {
                View menuItemView = MainActivity.instance.findViewById(R.id.add_bank_features);
                if (null != menuItemView) {
                    // Returning false leaves the long click unconsumed, so the default long-press
                    // handling still runs.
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

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            // Both bank transaction and bank-to-bank need at least one bank loaded by initObjects;
            // otherwise a toast asks the user to add a bank.
            case R.id.bank_transaction:
                if (null != bankNames && !bankNames.isEmpty()) {
                    showBankTransactionDialog();
                } else {
                    Toast.makeText(getActivity(), R.string.please_add_bank, Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.bank_to_bank:
                if (null != bankNames && !bankNames.isEmpty()) {
                    appUtils.openScreen("Fragment Bank to Bank", null);
                } else {
                    Toast.makeText(getActivity(), R.string.please_add_bank, Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.add_bank:
                appUtils.openScreen("Add Bank", null);
                break;
            default:
        }
        // Returns true for every id, including ids not handled here, so every selection is
        // reported as consumed.
        return true;
    }

    /**
     * This method is to initialize views
     */
    private void initViews() {
        RelativeLayout rlTotal = (RelativeLayout) rootView.findViewById(R.id.total_layout);
        TextView tvTotal = (TextView) rootView.findViewById(R.id.total_value);
        // Only the views that loadBankList shows or hides are kept in fields.
        noBankMessage = (TextView) rootView.findViewById(R.id.no_bank_cash_available);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.header_layout);
        separatorView = (View) rootView.findViewById(R.id.seperator);
        bankRecyclerView = (RecyclerView) rootView.findViewById(R.id.bank_list);
    }

    /**
     * This method is to set bank list to the adapter if list is not empty
     */
    private void loadBankList() {
        bankList = new ArrayList<>();
        bankTransactions = new ArrayList<>();
        // Records from getBankBooks and summaries from getBankTransactions are both handed to the
        // adapter, which receives the same two lists.
        bankTransactions = bankRepository.getBankBooks();
        Log.d("showBankList", bankTransactions + "");

        bankList = bankRepository.getBankTransactions();
        Log.d("showBankList", bankList + "");

        // The visible state depends only on bankList: a null or empty list hides the header and
        // separator and shows the no-bank message, whatever the transaction list holds.
        if (null != bankList && bankList.size() > 0) {
            separatorView.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            noBankMessage.setVisibility(View.GONE);
            // A new layout manager and adapter are created on each call, so calling this again
            // rebuilds the list from fresh repository data.
            RecyclerView.LayoutManager holidaysLayoutManager = new LinearLayoutManager(getActivity());
            bankRecyclerView.setLayoutManager(holidaysLayoutManager);
            BankBookAdapter bankAdapter = new BankBookAdapter(getActivity(), bankList, bankTransactions);
            bankRecyclerView.setAdapter(bankAdapter);
        } else {
            separatorView.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            noBankMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This method is to initialize objects
     */
    private void initObjects() {
        // These helpers are built from getActivity(), so this must run while the fragment is
        // attached.
        appUtils = new AppUtils(getActivity());
        bankRepository = new BeatService(getActivity());
        numberSeries = new ConfigRecord();
        seriesRepository = new DataFacade(getActivity());
        // numberSeries is assigned three times in a row; only the value from
        // loadCurrentFirmSettings remains.
        numberSeries = seriesRepository.getCurrentSession();
        numberSeries = appUtils.loadCurrentFirmSettings();

        // A null or empty result here makes the bank transaction and bank-to-bank menu items show
        // a toast instead of acting.
        bankNames = bankRepository.getAccountNames();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reports it again.
        Analytics.getInstance().trackScreen("Fragment Bank Book");
    }

    /**
     * This method is to show dialog for bank transaction
     */
    private void showBankTransactionDialog() {
        // The dialog is full width and wraps its height; the amount, spinners, date and
        // description views it finds are passed on to validation and saving.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cash_transaction);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView tvTransationTitle = (TextView) dialog.findViewById(R.id.choose_type);
        final Spinner spAccountType = (Spinner) dialog.findViewById(R.id.accountTypeSpinner);
        final Spinner spBank = (Spinner) dialog.findViewById(R.id.bankSpinner);
        final TextInputLayout tilAmount = (TextInputLayout) dialog.findViewById(R.id.input_amount);
        final EditText edAmount = (EditText) dialog.findViewById(R.id.amount);
        final EditText edDescription = (EditText) dialog.findViewById(R.id.description);
        final TextView tvDate = (TextView) dialog.findViewById(R.id.date);
        ImageView ivCalender = (ImageView) dialog.findViewById(R.id.calender);
        Button btnAddTransaction = (Button) dialog.findViewById(R.id.add_cash_detail);
        TextView tvNumber = (TextView) dialog.findViewById(R.id.order_no);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.img_close);
        tvTransationTitle.setText(getString(R.string.bank_adjustment));
        spBank.setVisibility(View.VISIBLE);
        //Show date by default
        setCurrentDate(tvDate);
        //Set bank names to spinner from arraylist
        bindBankSpinner(spBank);
        // A Spinner reports its initial selection to its listener once laid out, so selectedBank
        // and selectedType start as the placeholder text at position 0.
        setupBankSpinner(spBank, dialog);
        //Set transaction type names to spinner from arraylist
        populateTypeSpinner(spAccountType);
        setupTypeSpinner(spAccountType);
        edAmount.requestFocus();
        // Shows the soft keyboard with the amount field already focused.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnAddTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation decides whether saveTransaction runs; the dialog stays open when a
                // check fails.
                validateTransactionInput(edAmount, tilAmount, spAccountType, spBank, dialog, tvDate, edDescription);
            }
        });

        //Select date from date picker
        ivCalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Picker months are zero-based, hence the +1: day 5 with monthOfYear 2 in
                        // year Y becomes "5/3/Y".
                        tvDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        // Keeping the picked values makes the picker reopen on the last chosen
                        // date until setCurrentDate resets them on the next dialog.
                        BankBookFragment.this.year = year;
                        BankBookFragment.this.month = monthOfYear;
                        BankBookFragment.this.dayOfMonth = dayOfMonth;

                    }
                }, year, month, dayOfMonth);
                datePickerDialog.show();
            }
        });
        // Taps outside do not close the dialog, but the back button does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        // Runs after show() because it may dismiss this dialog again and open a duplicate-number
        // dialog in its place.
        showTransactionNumber(tvNumber, dialog);
    }

    /**
     * This method is to keep the selected transaction type
     */
    private void setupTypeSpinner(final Spinner spAccountType) {
        //**********Set transaction type in dialog
        spAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // The chosen type string is stored in ledgerEntry through setTransactionType.
                selectedType = (String) parent.getItemAtPosition(position);
                Log.d("selectionType", selectedType + "");
                ledgerEntry.setTransactionType(selectedType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    /**
     * This method is to show bank names in bank spinner
     */
    private void bindBankSpinner(final Spinner spBank) {
        // Reloaded on each open, as the bank spinner listener replaces the list with the last pick.
        bankNames = bankRepository.getAccountNames();
        Log.d("bindBankSpinner", bankNames + "");
        // Inserting at 0 and 1 changes the shared list in place; the entry at 0 is the text
        // validateTransactionInput checks for "no bank chosen".
        bankNames.add(0, getString(R.string.select_bank));
        bankNames.add(1, getString(R.string.add_bank));
        ArrayAdapter<String> bankNameAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, bankNames);
        bankNameAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spBank.setAdapter(bankNameAdapter);
    }

    /**
     * This method is to handle the bank selected in dialog spinner
     */
    private void setupBankSpinner(final Spinner spBank, final Dialog dialog) {
        spBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Each selection replaces bankNames with a one-item list, which is what the menu's
                // non-empty check later sees.
                bankNames = new ArrayList<>();
                selectedBank = (String) parent.getItemAtPosition(position);
                Log.d("bankSelection", selectedBank + "");
                bankNames.add(selectedBank);
                // Only the add_bank item opens the Add Bank screen and closes the dialog.
                if (selectedBank.equals(getString(R.string.add_bank))) {
                    appUtils.openScreen("Add Bank", null);
                    dialog.dismiss();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Another interface callback
            }
        });
    }

    /**
     * This method is to populate account types list in dialog spinner
     */
    private void populateTypeSpinner(Spinner spAccountType) {
        //**********Transaction type in dialog
        String[] getTransactionType = getResources().getStringArray(R.array.transaction_type_two);
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and the
        // add below would throw UnsupportedOperationException.
        ArrayList<String> typeNames = new ArrayList<>(Arrays.asList(getTransactionType));
        typeNames.add(0, getString(R.string.select_type));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, typeNames);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spAccountType.setAdapter(adapter);
    }

    /**
     * This method is to set current date to dialog textview
     */
    private void setCurrentDate(TextView tvDate) {
        // The year, month and day fields come from the calendar, and setting its hour does not
        // change them.
        final Calendar c = Calendar.getInstance();
        /**
         * We need to create a new date, from which we extract the time. We then set the time to be
         * 11am, by setting the value of the HOUR_OF_DAY field in the calendar.
         */
        Date date = new Date();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0x000B);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat sdf = new SimpleDateFormat(DateFormats.DISPLAY_DATE_PATTERN);
        // The shown text uses DISPLAY_DATE_PATTERN, while a picked date is written as d/M/yyyy, so
        // tvDate can hold either format when saved.
        tvDate.setText(sdf.format(new Date()));
    }

    /**
     * This method is to validate all user choices
     */
    private void validateTransactionInput(EditText edAmount, TextInputLayout tilAmount, Spinner spAccountType, Spinner spBank, Dialog dialog, TextView tvDate, EditText edDescription) {
        // Initialize FormValidator
        FormValidator formValidator = new FormValidator(getActivity());

        // Checks run in order: bank, then type, then amount. The first failure shows its message
        // and nothing is saved; placeholders are found by comparing the selected text with the
        // same string resources.
        String transactionType = (String) spAccountType.getItemAtPosition(spAccountType.getSelectedItemPosition());
        String transactionBank = (String) spBank.getItemAtPosition(spBank.getSelectedItemPosition());
        if (transactionBank.equals(getString(R.string.select_bank))) {
            Toast.makeText(getActivity(), "Select Bank", Toast.LENGTH_LONG).show();
        } else if (transactionType.equals(getString(R.string.select_type))) {
            Toast.makeText(getActivity(), getString(R.string.select_type), Toast.LENGTH_LONG).show();
        } else if (formValidator.hasError(edAmount.getText().toString(), R.string.please_enter_amount, tilAmount)) {
            focusAmountField(edAmount);
        } else {
            // An amount the number parser refuses (such as 1,500) throws before anything is saved.
            try {
                saveTransaction(tvDate, edDescription, edAmount, dialog);
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(), R.string.please_enter_amount, Toast.LENGTH_LONG).show();
                focusAmountField(edAmount);
            }
        }
    }

    /**
     * Changes the soft input mode only if the view actually took focus, and applies it to the
     * activity window, not the dialog window.
     */
    private void focusAmountField(View view) {
        if (view.requestFocus())
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * This method is to save transactions values into database
     */
    private void saveTransaction(TextView tvDate, EditText edDescription, EditText edAmount, Dialog dialog) {

        // Both records get the same inputs in different fields: FollowUp keeps the bank in accountCode,
        // the prefix in series and the number in bankBookNumber, while PaymentDue keeps the date
        // in date, the bank in accountCode, the prefix in series and the number in voucherNumber.
        FollowUp ledgerFollowUp = new FollowUp();
        ledgerFollowUp.setFollowUpDate(tvDate.getText().toString());
        ledgerFollowUp.setComment(edDescription.getText().toString());
        ledgerFollowUp.setBankAccountCode("");
        ledgerFollowUp.setAccountCode(selectedBank);
        ledgerFollowUp.setBankName("");
        ledgerFollowUp.setSeries(transactionPrefix);
        ledgerFollowUp.setBankBookNumber(transactionNumber);

        ledgerEntry.setDate(tvDate.getText().toString());
        ledgerEntry.setAccountCode(selectedBank);
        ledgerEntry.setNotes(edDescription.getText().toString());
        ledgerEntry.setSeries(transactionPrefix);
        ledgerEntry.setVoucherNumber(transactionNumber);

        // The type matches either the English literal or the localized resource string. Depositing
        // 250 gives transactionFlag "CR", inOut "Out", moneyOut 250.0 in both rows, with
        // moneyIn 0.0.
        if (selectedType.equalsIgnoreCase("Deposit Cash") || selectedType.equalsIgnoreCase(getActivity().getString(R.string.deposit_cash))) {
            ledgerEntry.setTransactionFlag("CR");

            ledgerFollowUp.setTransactionType("Deposit Cash");
            ledgerFollowUp.setInOut("Out");
            if (edAmount.getText() == null || edAmount.getText().equals(0.0)) {
                ledgerEntry.setMoneyOut(0.0);
                //for out
                ledgerFollowUp.setMoneyOut(0.0);
            } else {
                // Double.valueOf parses the field text and throws NumberFormatException on text it
                // cannot parse.
                ledgerEntry.setMoneyOut(Double.valueOf(edAmount.getText().toString()));
                //for out
                ledgerFollowUp.setMoneyOut(Double.valueOf(edAmount.getText().toString()));
            }

            ledgerEntry.setMoneyIn(0.0);
            //for in
            ledgerFollowUp.setMoneyIn(0.0);

        } else if (selectedType.equalsIgnoreCase("Withdraw Cash") || selectedType.equalsIgnoreCase(getActivity().getString(R.string.withdraw_cash))) {
            ledgerEntry.setTransactionFlag("DR");

            ledgerFollowUp.setTransactionType("Withdraw Cash");
            ledgerFollowUp.setInOut("In");
            if (edAmount.getText() == null || edAmount.getText().equals(0.0)) {
                ledgerEntry.setMoneyIn(0.0);
                //for in
                ledgerFollowUp.setMoneyIn(0.0);
            } else {
                ledgerEntry.setMoneyIn(Double.valueOf(edAmount.getText().toString()));
                //for in
                ledgerFollowUp.setMoneyIn(Double.valueOf(edAmount.getText().toString()));
            }
            ledgerEntry.setMoneyOut(0.0);
            //for out
            ledgerFollowUp.setMoneyOut(0.0);
        }
        // The PaymentDue row is saved first and its number advances the cash series; the FollowUp
        // row is saved next and advances the bank series. The returned row ids are only logged.
        long row = bankRepository.insertCash(ledgerEntry);
        Log.d("row", row + "");
        updateCashSeries(ledgerEntry);


        long rowBankBook = bankRepository.insertBankBook(ledgerFollowUp);
        Log.d("rowBankBook", rowBankBook + "");
        updateBankSeries(ledgerFollowUp);
        dialog.dismiss();
        // Opening this screen again rebuilds the list, so the new transaction appears.
        appUtils.openScreen("Fragment Bank Book", null);
    }

    /**
     * This method is to show transaction number series
     */
    private void showTransactionNumber(TextView tvOrderNo, Dialog dialog) {

        // A null or empty prefix becomes "", so the number is shown without a prefix.
        if (null != numberSeries.getPrefix() && !numberSeries.getPrefix().equals("")) {
            transactionPrefix = numberSeries.getPrefix();

        } else {
            transactionPrefix = "";
        }

        // A configured number is parsed with Integer.valueOf. Otherwise the last stored record's
        // bankBookNumber plus one is used, then its sequenceNumber plus one, and 1 if it has neither.
        // For example, a last bankBookNumber of 7 gives 8, shown as "#" + prefix + "8".
        if (null != numberSeries.getBankTransactionNumber() && !numberSeries.getBankTransactionNumber().equals("")) {
            transactionNumber = Integer.valueOf(numberSeries.getBankTransactionNumber());

        } else {
            FollowUp bankBookEntry = bankRepository.getLastBankBook();
            Log.d("cashTransaction", bankBookEntry + "");
            if (null != bankBookEntry.getBankBookNumber() && !bankBookEntry.getBankBookNumber().equals("")) {
                transactionNumber = bankBookEntry.getBankBookNumber() + 1;


            } else if (null != bankBookEntry.getSequenceNumber() && !bankBookEntry.getSequenceNumber().equals("")) {
                transactionNumber = bankBookEntry.getSequenceNumber() + 1;
                Log.d("cashNumber", transactionNumber + "");
            } else {
                transactionNumber = 1;
            }
        }
        tvOrderNo.setText("#" + transactionPrefix + transactionNumber);
        // If this prefix and number are already in use, the transaction dialog is closed and a
        // dialog names the duplicate and offers to open Settings.
        if (bankRepository.bankBookSeriesNumberExists(transactionPrefix, transactionNumber)) {
            dialog.dismiss();
            final Dialog dialogInvoiceNo = new Dialog(getContext());
            dialogInvoiceNo.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogInvoiceNo.setContentView(R.layout.dialog_order_series);
            Window window = dialogInvoiceNo.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            TextView title = (TextView) dialogInvoiceNo.findViewById(R.id.tv_text);
            title.setText(getString(R.string.bank_transaction_id) + " #" + transactionPrefix + transactionNumber + " " + getString(R.string.is_already_exist) + "\n" + getString(R.string.goto_setting_msg) + " " + getString(R.string.set_bank_number));

            ImageButton ibCross = (ImageButton) dialogInvoiceNo.findViewById(R.id.ib_cross);
            Button btnGoto = (Button) dialogInvoiceNo.findViewById(R.id.btn_goto);
            ibCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogInvoiceNo.dismiss();
                }
            });
            btnGoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    appUtils.openScreen("Setting", null);
                    dialogInvoiceNo.dismiss();
                }
            });
            dialogInvoiceNo.setCanceledOnTouchOutside(false);
            // The dialog cannot be cancelled, so only the cross or the Settings button closes it.
            dialogInvoiceNo.setCancelable(false);
            dialogInvoiceNo.show();
        }
    }

    /**
     * This method is to create new bank transaction records in database series table for cash
     */
    private void updateCashSeries(PaymentDue ledgerEntry) {
        // voucherNumber holds the transaction number set in saveTransaction; a value of 0 stores
        // nothing.
        int currentCashNumber = ledgerEntry.getVoucherNumber();

        if (currentCashNumber != 0) {
            // The stored value is the next number: a saved transaction 8 writes "9" under "Cash
            // Transaction Number".
            int order = currentCashNumber + 1;

            ArrayList<ConfigRecord> customerConfigRecords = new ArrayList<>();

            ConfigRecord customerConfigRecord = new ConfigRecord();
            customerConfigRecord.setTextA("Cash Transaction Number");
            customerConfigRecord.setTextB(String.valueOf(order));
            customerConfigRecords.add(customerConfigRecord);

            RecordStore config = new RecordStore(getActivity());
            boolean isSettingExist = config.containsKey("Cash Transaction Number");
            // An absent key is created by saving a new entry list; an existing key is updated in
            // place with setKey, setLabel and saveRecord.
            if (!isSettingExist) {
                config.setEntries(customerConfigRecords);
                config.saveEntries();
                Log.d("FS", "aa_so_series_add: " + config.readRecord().getTextG0());
            } else {
                config.setKey("Cash Transaction Number");
                config.setLabel(String.valueOf(order));
                config.saveRecord();
                Log.d("FS", "aa_so_series_update: " + config.readRecord().getTextG0());
            }
        }
    }

    /**
     * This method is to create new bank transaction records in database series table for bank
     */
    private void updateBankSeries(FollowUp ledgerEntry) {
        // Same steps as updateCashSeries, using the FollowUp bankBookNumber and the key "Bank
        // Transaction Number"; its log reads getBankTransactionNumber, the getter showTransactionNumber reads on
        // numberSeries.
        int currentCashNumber = ledgerEntry.getBankBookNumber();

        if (currentCashNumber != 0) {
            int order = currentCashNumber + 1;

            ArrayList<ConfigRecord> customerConfigRecords = new ArrayList<>();

            ConfigRecord customerConfigRecord = new ConfigRecord();
            customerConfigRecord.setTextA("Bank Transaction Number");
            customerConfigRecord.setTextB(String.valueOf(order));
            customerConfigRecords.add(customerConfigRecord);

            RecordStore config = new RecordStore(getActivity());
            boolean isSettingExist = config.containsKey("Bank Transaction Number");
            if (!isSettingExist) {
                config.setEntries(customerConfigRecords);
                config.saveEntries();
                Log.d("FS", "aa_so_series_add: " + config.readRecord().getBankTransactionNumber());
            } else {
                config.setKey("Bank Transaction Number");
                config.setLabel(String.valueOf(order));
                config.saveRecord();
                Log.d("FS", "aa_so_series_update: " + config.readRecord().getBankTransactionNumber());
            }
        }
    }
}
