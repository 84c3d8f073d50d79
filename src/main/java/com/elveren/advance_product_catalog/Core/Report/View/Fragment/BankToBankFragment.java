/*
 * Records a transfer between two bank accounts as a pair of bank-book rows written through
 * BeatService: one row for the source account and one for the destination, both with the same
 * series and number. onCreateView sets things up in a fixed order: it binds the views, reads any
 * arguments so the spinners, date and amount can be pre-set from an existing entry, then works out
 * the next series number. With no arguments, the add button runs validateAndSave and then
 * saveTransfer, which use the computed series and store the following number in the settings
 * records. With arguments, the update and delete buttons act on the entry identified by bankbookNo
 * and bankSeries. The spinner listeners keep fromBankName and toBankName current, and both save
 * methods read those fields rather than the spinners.
 */
package com.elveren.advance_product_catalog.Core.Report.View.Fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;
import app.beat.service.BeatService;
import app.facade.DataFacade;
import app.payment.model.FollowUp;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/*
 * Form for moving money from one bank account to another. When arguments are given it
 * shows an existing transfer that can be updated or deleted.
 */
public class BankToBankFragment  extends Fragment implements View.OnClickListener{

    /**
     * Spinner, text and button references are filled once by bindViews from rootView and stay
     * valid for that view's lifetime.
     */
    Spinner fromBankSpinner, toBankSpinner;
    TextView dateText;
    ImageView calendarIcon;
    EditText amountEdit,descriptionEdit;
    private Button addButton;
    private TextInputLayout amountLayout,descriptionLayout;
    private BeatService bankBookDatabase;
    private ArrayList<String> selectedBanks;
    /**
     * Text of the current spinner selections, set only by the item-selected listeners; either one
     * can hold the placeholder text at index 0.
     */
    private String fromBankName,toBankName;
    View rootView;
    /**
     * Series prefix and number for a new transfer, worked out by prepareSeries; an empty prefix
     * stands for no prefix.
     */
    private String seriesPrefix;
    private Integer seriesNumber;
    private ConfigRecord seriesSetting = null;
    private AppUtils navigationHelper;
    /**
     * Values of an existing entry taken from the arguments; they stay null when the screen opens
     * for a new transfer.
     */
    private String fromAccountCode,toAccountCode,description,date,bankSeries;
    private String type;
    private LinearLayout buttonLayout;
    private Button updateButton,deleteButton;
    /**
     * Number of the existing entry being shown; together with bankSeries it selects the rows to
     * delete or replace.
     */
    private Integer bankbookNo;
    private Double moneyOut,moneyIn;
    /**
     * Date picker state; month is zero-based, as Calendar and DatePickerDialog use it.
     */
    int year, month, day;

    public BankToBankFragment() { }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_bank_to_bank_transfer, container, false);

        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.bank_to_bank);

        // Order matters here: readArguments uses buttons found by bindViews and fills type, the
        // codes and date, which the spinner binding and initDefaultDate then read.
        // initDependencies must run before the spinners and prepareSeries because both use
        // bankBookDatabase and seriesSetting.
        bindViews();
        initDependencies();
        readArguments();
        setClickListeners();
        bindFromBankSpinner();
        setFromBankListener();
        bindToBankSpinner();
        setToBankListener();
        initDefaultDate();
        prepareSeries();
        return rootView;
    }


    private void readArguments() {
        Bundle b = getArguments();
        if (b != null) {
            Integer id = b.getInt("id");
            // Bundle.getInt and getDouble return 0 for a missing key, so an absent amount arrives
            // as 0.0 and never as null.
            bankbookNo = b.getInt("bankbookNo");
            bankSeries = b.getString("bank_series");
            fromAccountCode = b.getString("account_code");
            toAccountCode = b.getString("bank_account_code");
            date = b.getString("date");
            type = b.getString("type");
            moneyOut = b.getDouble("money_out");
            moneyIn = b.getDouble("money_in");
            description = b.getString("description");
            // Edit mode: update and delete replace the add button.
            buttonLayout.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            fillFields();
        }else {
            addButton.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows whichever side of the stored row holds the amount, checking money in first. The format
     * uses two decimals and a US decimal point, so 1500.5 becomes 1500.50, which Double.valueOf in
     * submitTransfer can read back.
     */
    private void fillFields(){
        if (moneyIn !=null && moneyIn!=0){
            String formate = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(moneyIn);
            amountEdit.setText(formate);
        }
        else if(moneyOut !=null && moneyOut !=0){
            String formate = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(moneyOut);
            amountEdit.setText(formate);
        }
        else{
            amountEdit.setText("");
        }
        if (description!=null && !description.equals("")){
            descriptionEdit.setText(description);
        }else {
            descriptionEdit.setText("");
        }
    }

    private void initDependencies() {
        bankBookDatabase = new BeatService(getActivity());
        navigationHelper = new AppUtils(getActivity());
        seriesSetting = new ConfigRecord();
        seriesSetting = new DataFacade(getActivity()).loadSetting();
        // Only the record from loadCurrentFirmSettings is left in seriesSetting for prepareSeries
        // to read.
        seriesSetting = navigationHelper.loadCurrentFirmSettings();
    }

    private void bindViews() {
        fromBankSpinner = (Spinner) rootView.findViewById(R.id.from_bank_Spinner);
        toBankSpinner = (Spinner) rootView.findViewById(R.id.to_bank_Spinner);
        dateText = (TextView) rootView.findViewById(R.id.date);
        calendarIcon = (ImageView) rootView.findViewById(R.id.calender);
        amountEdit = (EditText) rootView.findViewById(R.id.amount);
        descriptionEdit = (EditText) rootView.findViewById(R.id.description);
        addButton = (Button) rootView.findViewById(R.id.add_cash_detail);
        updateButton = (Button) rootView.findViewById(R.id.update);
        deleteButton = (Button) rootView.findViewById(R.id.delete);
        amountLayout = (TextInputLayout) rootView.findViewById(R.id.input_amount);
        descriptionLayout = (TextInputLayout) rootView.findViewById(R.id.input_description);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.button_layout);
    }

    /**
     * The picker's starting year, month and day always come from today, even when an existing
     * entry's date is shown in the text.
     */
    private void initDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        Date date1 = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormats.DISPLAY_DATE_FORMAT);
        String strDate = dateFormat.format(date1);
        // An existing entry's date text is shown exactly as passed in; otherwise today's date in
        // DISPLAY_DATE_FORMAT is shown.
        if (date!=null&&!date.equals("")){
            dateText.setText(date);
        }
        else  dateText.setText(strDate);
    }

    private void bindFromBankSpinner() {
        ArrayList<String> bankNames = new ArrayList<>();
        bankNames = bankBookDatabase.getAccountNames();
        Log.d("bindBankSpinner", "" + bankNames);

        // The placeholder at index 0 shifts every account name down by one, and validateAndSave
        // finds it by comparing text.
        bankNames.add(0, getString(R.string.from_bank));
        ArrayAdapter<String> staffTypeAdapter =
                new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, bankNames);
        staffTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        fromBankSpinner.setAdapter(staffTypeAdapter);
        if (type==null||type.equals("")){
            fromBankSpinner.setAdapter(staffTypeAdapter);
        }else if (type.equals("From Bank")){
            // getPosition matches by equals against the name list, so the stored code must equal
            // one of the names for a selection to be made.
            int spinnerPosition = staffTypeAdapter.getPosition(fromAccountCode);
            fromBankSpinner.setSelection(spinnerPosition);
        }else if (type.equals("To Bank")){
            int spinnerPosition = staffTypeAdapter.getPosition(toAccountCode);
            fromBankSpinner.setSelection(spinnerPosition);
        }else {
            fromBankSpinner.setAdapter(staffTypeAdapter);
        }
    }

    private void setFromBankListener() {
        fromBankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedBanks = new ArrayList<>();
                // Stores the shown text, including the placeholder when index 0 is selected.
                fromBankName = (String) parent.getItemAtPosition(position);
                Log.d("bankSelection", "" + fromBankName);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
    }

    private void setClickListeners() {
        addButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        calendarIcon.setOnClickListener(this);
    }

    private void bindToBankSpinner() {
        ArrayList<String> banksName = new ArrayList<>();
        banksName = bankBookDatabase.getAccountNames();
        Log.d("bindBankSpinner", "" + banksName);

        // Same layout as the source spinner, with its own placeholder at index 0.
        banksName.add(0, getString(R.string.to_bank));
        ArrayAdapter<String> bankTypeAdapter =
                new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, banksName);
        bankTypeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        toBankSpinner.setAdapter(bankTypeAdapter);
        if (type==null||type.equals("")){
            toBankSpinner.setAdapter(bankTypeAdapter);
        }else if (type.equals("From Bank")){
            int spinnerPosition = bankTypeAdapter.getPosition(toAccountCode);
            toBankSpinner.setSelection(spinnerPosition);
        }else if (type.equals("To Bank")){
            int spinnerPosition = bankTypeAdapter.getPosition(fromAccountCode);
            toBankSpinner.setSelection(spinnerPosition);
        }else {
            toBankSpinner.setAdapter(bankTypeAdapter);
        }
    }

    private void setToBankListener() {
        toBankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedBanks = new ArrayList<>();
                // Stores the shown text, placeholder included; submitTransfer writes whatever this
                // holds.
                toBankName = (String) parent.getItemAtPosition(position);
                Log.d("bankSelection", "" + toBankName);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
    }

    // Works out the next transaction number and warns when it is already taken.
    private void prepareSeries() {
        // prepareSeries runs in edit mode too, so the warning dialog below can appear while an
        // existing entry is open.
        if (seriesSetting.getPrefix() != null && !seriesSetting.getPrefix().equals("")) {
            seriesPrefix = seriesSetting.getPrefix();
        } else {
            seriesPrefix = "";
        }
        if (seriesSetting.getValue() != null && !seriesSetting.getValue().equals("")) {
            // A value stored in the settings takes priority; Integer.valueOf throws
            // NumberFormatException if it is not plain digits.
            seriesNumber = Integer.valueOf(seriesSetting.getValue());
        } else {
            // Without a stored value, the number follows the last bank-book row: a last number of
            // 41 gives 42, else the last follow-up id plus one, else 1.
            FollowUp lastRecord = bankBookDatabase.getLastBankBook();
            if (lastRecord.getBankBookNumber() != null && !lastRecord.getBankBookNumber().equals("")) {
                seriesNumber = lastRecord.getBankBookNumber().intValue() + 1;
            } else if (lastRecord.getFollowUpId() != null && !lastRecord.getFollowUpId().equals("")) {
                seriesNumber = lastRecord.getFollowUpId().intValue() + 1;
            } else {
                seriesNumber = 1;
            }
        }
        // The check uses the prefix and number together, so the same number under another prefix
        // is not a clash.
        if (bankBookDatabase.bankBookSeriesNumberExists(seriesPrefix, seriesNumber))
        {
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_order_series);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tv_order_series = (TextView) dialog.findViewById(R.id.tv_text);
            // With prefix BT and number 42, the message names the transaction as #BT42.
            tv_order_series.setText(getString(R.string.bank_transaction_id) +" #"+ seriesPrefix + seriesNumber + " " + getString(R.string.is_already_exist) + "\n" + getString(R.string.goto_setting_msg) + " " + getString(R.string.set_bank_number));
            ImageButton ib_cross = (ImageButton) dialog.findViewById(R.id.ib_cross);
            Button btn_goto = (Button) dialog.findViewById(R.id.btn_goto);
            ib_cross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing leaves the screen without saving anything.
                    getActivity().getSupportFragmentManager().popBackStack();
                    dialog.dismiss();
                }
            });
            btn_goto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigationHelper.openScreen("Setting", null);
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            // The dialog can only be closed with the two buttons below.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.calender:
                DatePickerDialog.OnDateSetListener dateListener1 = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int yr, int monthOfYear,
                                          int dayOfMonth) {
                        // The picker's month is zero-based, so monthOfYear 2 is written as 3. The
                        // text is day/month/year without zero padding, and it is the same text
                        // both save methods store.
                        dateText.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + yr);
                        year = yr;
                        month = monthOfYear;
                        day = dayOfMonth;
                    }
                };
                // The picker opens on the last picked date, because each pick updates year, month
                // and day.
                new DatePickerDialog(getContext(), dateListener1, year, month, day).show();
                break;

            case R.id.add_cash_detail:
                validateAndSave();
                break;

            case R.id.update:
                submitTransfer();
                break;

            case R.id.delete:
                deleteBankBook();
                break;
        }
    }

    private void deleteBankBook() {
        // Removes every row with this number and series, which covers both rows of the pair, and
        // then returns to the bank book screen.
        Log.d("deleteRow", "" +bankBookDatabase.deleteBankBookByNumberSeries(bankbookNo,bankSeries));
        navigationHelper.openScreen("Fragment Bank Book",null);
    }

    /**
     * An edit deletes the old entry's bank-book rows (same number and series) and writes two new
     * rows, one out of the source bank and one into the destination. No placeholder or empty-amount check runs on this
     * path. The amount text must parse as a double, or Double.valueOf throws before anything is
     * saved.
     */
    private void submitTransfer() {
        FollowUp fromBankTransaction = new FollowUp();
        fromBankTransaction.setFollowUpDate(dateText.getText().toString());
        fromBankTransaction.setBankAccountCode(toBankName);
        fromBankTransaction.setAccountCode(fromBankName);
        fromBankTransaction.setTransactionType("From Bank");
        fromBankTransaction.setSeries(bankSeries);
        fromBankTransaction.setBankBookNumber(bankbookNo);
        fromBankTransaction.setBankName("");
        fromBankTransaction.setComment(descriptionEdit.getText().toString());
        fromBankTransaction.setInOut("In");
        // The source row is filled before the bank check, so an unreadable amount throws even when
        // the two banks match.
        fromBankTransaction.setMoneyIn(Double.valueOf(amountEdit.getText().toString()));
        fromBankTransaction.setMoneyOut(0.0);
        // The delete comes before the insert so the old pair is gone before the new rows share its
        // number. When the banks match, nothing is deleted or written.
        if (!fromBankName.equals(toBankName)) {
            Log.d("deleteRow", "" +bankBookDatabase.deleteBankBookByNumberSeries(bankbookNo,bankSeries));
            long row1 = bankBookDatabase.insertBankBook(fromBankTransaction);
            Log.d("addDataToDb", "bankBookTransaction" + row1);
        }

        FollowUp toBankTransaction = new FollowUp();
        toBankTransaction.setFollowUpDate(dateText.getText().toString());
        toBankTransaction.setBankAccountCode(fromBankName);
        toBankTransaction.setAccountCode(toBankName);
        toBankTransaction.setTransactionType("To Bank");
        // The incoming row keeps the same series as the outgoing row, the one passed in the
        // arguments.
        toBankTransaction.setSeries(bankSeries);
        toBankTransaction.setBankBookNumber(bankbookNo);
        toBankTransaction.setBankName("");
        toBankTransaction.setComment(descriptionEdit.getText().toString());
        toBankTransaction.setInOut("Out");
        toBankTransaction.setMoneyIn(0.0);
        toBankTransaction.setMoneyOut(Double.valueOf(amountEdit.getText().toString()));

        // Same bank on both sides: only a message is shown, and the screen stays open with nothing
        // saved.
        if (fromBankName.equals(toBankName)) {
            Toast.makeText(getActivity(), R.string.same_bank_name, Toast.LENGTH_LONG).show();
        }
        else {
            long row3 = bankBookDatabase.insertBankBook(toBankTransaction);
            Log.d("addDataToDb", "bankBookTransaction" + row3);
            Toast.makeText(getActivity(), R.string.transaction_successful, Toast.LENGTH_LONG).show();
            // Unlike saveTransfer, a successful edit returns to the previous screen instead of
            // opening the bank book.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void validateAndSave() {
        FormValidator formValidator = new FormValidator(getActivity());
        int pos1 = fromBankSpinner.getSelectedItemPosition();
        String value1 = (String) fromBankSpinner.getItemAtPosition(pos1);
        int pos2 = toBankSpinner.getSelectedItemPosition();
        String value2 = (String) toBankSpinner.getItemAtPosition(pos2);
        // The checks run in order and stop at the first failure: source placeholder, destination
        // placeholder, then an empty amount.
        if (value1.equals(getString(R.string.from_bank)))
        {
            Toast.makeText(getActivity(), getString(R.string.select_bank), Toast.LENGTH_LONG).show();
        }else if (value2.equals(getString(R.string.to_bank)))
        {
            Toast.makeText(getActivity(), getString(R.string.select_bank), Toast.LENGTH_LONG).show();
        }
        else if (formValidator.isEmptyField(amountEdit.getText().toString(), R.string.please_enter_amount, amountLayout)) {
            focusView(amountEdit);
        }else
            saveTransfer();
    }

    /**
     * A new transfer writes two rows sharing seriesPrefix and seriesNumber. Each row gets its
     * amount on its own side: money in (leaving) for the source, money out (entering, as the
     * ledger counts it) for the destination. The counter is advanced after each save.
     */
    private void saveTransfer() {
        FollowUp fromBankTransaction = new FollowUp();
        fromBankTransaction.setFollowUpDate(dateText.getText().toString());
        fromBankTransaction.setBankAccountCode(toBankName);
        fromBankTransaction.setAccountCode(fromBankName);
        fromBankTransaction.setTransactionType("From Bank");
        fromBankTransaction.setSeries(seriesPrefix);
        fromBankTransaction.setBankBookNumber(seriesNumber);
        fromBankTransaction.setBankName("");
        fromBankTransaction.setComment(descriptionEdit.getText().toString());
        fromBankTransaction.setInOut("In");
        fromBankTransaction.setMoneyIn(Double.valueOf(amountEdit.getText().toString()));
        fromBankTransaction.setMoneyOut(0.0);
        // The same-bank check appears twice, so when the banks match, neither row is written and
        // the counter stays unchanged.
        if (!fromBankName.equals(toBankName)) {
            long row1 = bankBookDatabase.insertBankBook(fromBankTransaction);
            Log.d("addDataToDb", "bankBookTransaction" + row1);
            // Both calls pass the same seriesNumber, so the second writes the same next value: 42
            // stores "43" both times. The field itself is not advanced.
            saveSeriesCounter(fromBankTransaction);
        }

        FollowUp toBankTransaction = new FollowUp();
        toBankTransaction.setFollowUpDate(dateText.getText().toString());
        toBankTransaction.setBankAccountCode(fromBankName);
        toBankTransaction.setAccountCode(toBankName);
        toBankTransaction.setTransactionType("To Bank");
        toBankTransaction.setSeries(seriesPrefix);
        toBankTransaction.setBankBookNumber(seriesNumber);
        toBankTransaction.setBankName("");
        toBankTransaction.setComment(descriptionEdit.getText().toString());
        toBankTransaction.setInOut("Out");
        toBankTransaction.setMoneyIn(0.0);
        toBankTransaction.setMoneyOut(Double.valueOf(amountEdit.getText().toString()));

        if (fromBankName.equals(toBankName)) {
            Toast.makeText(getActivity(), R.string.same_bank_name, Toast.LENGTH_LONG).show();
        }
        else {
            long row3 = bankBookDatabase.insertBankBook(toBankTransaction);
            Log.d("row1", "" + row3);
            saveSeriesCounter(toBankTransaction);
            Toast.makeText(getActivity(), R.string.transaction_successful, Toast.LENGTH_LONG).show();
            // After both rows are written, the bank book screen opens in place of this one.
            navigationHelper.openScreen("Fragment Bank Book",null);
        }
    }

    private void focusView(View view) {
        // The soft keyboard is set to hidden only when the field actually takes focus.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    // Stores the next bank transaction number in the settings.
    private void saveSeriesCounter(FollowUp bankTransaction) {
        // A number of 0 writes nothing. Unboxing getBankBookNumber means the transaction must
        // carry a number.
        if (bankTransaction.getBankBookNumber() != 0) {
            int bankBookNumber = bankTransaction.getBankBookNumber() + 1;
            ArrayList<ConfigRecord> bankbook = new ArrayList<>();
            // This local bankSeries hides the field of the same name, and the field is not changed
            // here.
            ConfigRecord bankSeries = new ConfigRecord();
            bankSeries.setKey("Bank Transaction Number");
            bankSeries.setValue(String.valueOf(bankBookNumber));
            bankbook.add(bankSeries);
            RecordStore recordStore = new RecordStore(getActivity());
            // The first save inserts the "Bank Transaction Number" key; later saves update its
            // value in place.
            if(!recordStore.contains("Bank Transaction Number"))
            {
                recordStore.setRecords(bankbook);
                recordStore.insertRecords();
                Log.d("FS", "aa_so_series_add: " + recordStore.getRecord().getValue());
            } else {
                recordStore.setUpdateKey("Bank Transaction Number");
                recordStore.setUpdateValue(String.valueOf(bankBookNumber));
                recordStore.updateRecord();
                Log.d("FS", "aa_so_series_update: " + recordStore.getRecord().getValue());
            }
        }
    }



}
