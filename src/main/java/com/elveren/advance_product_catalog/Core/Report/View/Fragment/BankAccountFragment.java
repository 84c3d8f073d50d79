/*
 * Adds, edits and deletes a bank account together with its opening-balance bank-book entry, all
 * through BeatService. onCreateView binds the views, builds the services and settings, then reads
 * the arguments. With arguments the screen is in edit mode: it loads the matching PaymentSummary
 * and shows the update and delete buttons; without them only the add button shows.
 * checkTransactionNumber then picks the series prefix and number for the next bank-book entry, and
 * shows a blocking dialog if that pair is already taken. Saving writes a PaymentSummary and a
 * FollowUp side by side, and adding also stores the next transaction number in RecordStore.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;
import app.beat.service.BeatService;
import app.payment.model.FollowUp;
import app.payment.model.PaymentSummary;
import app.store.records.RecordStore;
import app.store.records.model.ConfigRecord;
import app.facade.DataFacade;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BankAccountFragment extends Fragment implements View.OnClickListener {
    View headerView;
    private ImageView calendarIcon;
    private TextView dateView;
    private EditText accountNameEdit, bankNameEdit, accountNoEdit, balanceEdit, commentEdit;
    private TextInputLayout accountNameLayout, bankNameLayout, accountNumberLayout, balanceLayout;
    /**
     * Year, zero-based month and day the date picker opens on; initDate seeds them with today, and
     * each date the user picks replaces them.
     */
    int pickerYear, pickerMonth, pickerDay;
    private Button addButton, updateButton, deleteButton;
    private LinearLayout buttonLayout;
    private BeatService beatService;
    private AppUtils appUtils;
    /**
     * Series prefix and number for a new bank-book entry; checkTransactionNumber chooses them and
     * addBank writes them into the FollowUp.
     */
    private String transactionPrefix;
    private Integer transactionNumber;
    /**
     * accountName, bankName, date, comment and bankSeries come from the fragment arguments, while
     * categoryName, subcategory, period and note come from the matching PaymentSummary; the update
     * path falls back to the argument values when a form field is left empty.
     */
    String accountName, bankName, date, subcategory, categoryName, period, note, comment, bankSeries;
    /**
     * bankId and number come from Bundle.getInt, so a missing key gives 0; summaryId is set only
     * when bindBankData finds a matching summary.
     */
    Integer summaryId, bankId, number;
    Long totalAmount;
    Double averageAmount, amount;
    private ArrayList<PaymentSummary> bankBookList;
    private ConfigRecord settings = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order of the calls below matters. Views must be bound before readArguments toggles
        // the buttons and fills the fields, services must exist before bindBankData queries them,
        // and checkTransactionNumber reads the settings that initServices loads.
        headerView = inflater.inflate(R.layout.fragment_bank, container, false);
        // The title is set on the hosting activity's action bar, reached through the static
        // MainActivity.instance.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.bank_account));
        bindViews();
        initServices();
        readArguments();
        setClickListeners();
        initDate();
        checkTransactionNumber();
        return headerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Add Bank");
    }

    private void initServices() {
        beatService = new BeatService(getActivity());
        appUtils = new AppUtils(getActivity());
        beatService = new BeatService(getActivity());
        settings = new ConfigRecord();
        DataFacade facade = new DataFacade(getActivity());
        settings = facade.getCurrentSession();
        settings = appUtils.loadCurrentFirmSettings();
    }

    private void bindViews() {
        accountNameLayout = (TextInputLayout) headerView.findViewById(R.id.accountNameLayout);
        bankNameLayout = (TextInputLayout) headerView.findViewById(R.id.bankNameLayout);
        accountNumberLayout = (TextInputLayout) headerView.findViewById(R.id.accountNumberLayout);
        balanceLayout = (TextInputLayout) headerView.findViewById(R.id.currentBalanceLayout);
        accountNameEdit = (EditText) headerView.findViewById(R.id.etAccountName);
        bankNameEdit = (EditText) headerView.findViewById(R.id.etbankName);
        accountNoEdit = (EditText) headerView.findViewById(R.id.etAccountNo);
        balanceEdit = (EditText) headerView.findViewById(R.id.etCurrentBalance);
        commentEdit = (EditText) headerView.findViewById(R.id.comment);
        dateView = (TextView) headerView.findViewById(R.id.dateValue);
        calendarIcon = (ImageView) headerView.findViewById(R.id.calender);
        buttonLayout = (LinearLayout) headerView.findViewById(R.id.button_layout);
        addButton = (Button) headerView.findViewById(R.id.add_bank_name);
        updateButton = (Button) headerView.findViewById(R.id.update_bank_name);
        deleteButton = (Button) headerView.findViewById(R.id.delete_bank_name);
    }

    private void setClickListeners() {
        addButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        calendarIcon.setOnClickListener(this);
    }

    /**
     * Seeds the picker fields with today's year, month and day; setting the hour on the calendar
     * leaves those three fields unchanged.
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        Date mDate = new Date();
        // The starting text uses DateFormats.DATE_PATTERN, but onClick writes a picked date as
        // day/month/year, so the saved date text can come in either form.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormats.DATE_PATTERN);
        String dateStr = dateFormat.format(mDate);
        dateView.setText(dateStr);
    }

    private void readArguments() {
        final Bundle args = getArguments();
        // Any argument bundle puts the screen in edit mode: the update/delete row is shown, the
        // add button is hidden, and the stored account is loaded into the form.
        if (args != null) {
            final String prev_screen = args.getString("from_bank_book");
            bankSeries = args.getString("bankSeries");
            accountName = args.getString("account_name");
            bankName = args.getString("bank_name");
            date = args.getString("date");
            bankId = args.getInt("bankId");
            number = args.getInt("number");
            // getDouble gives 0.0 when the key is missing; this amount is the fallback balance
            // when the balance field is left empty on update.
            amount = args.getDouble("amount");
            comment = args.getString("comment");
            buttonLayout.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            bindBankData();
        } else {
            addButton.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Scans every bank transaction and copies the fields of each summary whose category equals the
     * accountName argument. When several match, each later match overwrites the earlier ones, so
     * the form shows the last match.
     */
    private void bindBankData() {
        bankBookList = new ArrayList<>();
        bankBookList = beatService.getBankTransactions();
        Log.d("bindBankData", "" + bankBookList);
        if (bankBookList.size() > 0 && bankBookList != null) {
            for (int i = 0; i < bankBookList.size(); i++) {
                if (accountName.equals(bankBookList.get(i).getCategory())) {
                    summaryId = bankBookList.get(i).getSummaryId();
                    categoryName = bankBookList.get(i).getCategory();
                    subcategory = bankBookList.get(i).getSubcategory();
                    totalAmount = bankBookList.get(i).getTotalAmount();
                    averageAmount = bankBookList.get(i).getAverageAmount();
                    note = bankBookList.get(i).getNote();
                    period = bankBookList.get(i).getPeriod();
                    fillFields();
                }
            }
        }
    }

    /**
     * The summary's fields carry form data under other names: category holds the account name,
     * subcategory the bank name, averageAmount the balance, totalAmount the account number, note
     * the date and period the comment. updateBank and addBank write the same mapping, so all three
     * must change together.
     */
    private void fillFields() {
        accountNameEdit.setText(categoryName);
        bankNameEdit.setText(subcategory);
        balanceEdit.setText(averageAmount.toString());
        dateView.setText(note);
        accountNoEdit.setText(totalAmount.toString());
        commentEdit.setText(period);
    }

    private void checkTransactionNumber() {
        // A missing or empty series in the settings gives an empty prefix.
        if (settings.getBankTransactionSeries() != null && !settings.getBankTransactionSeries().equals("")) {
            transactionPrefix = settings.getBankTransactionSeries();
        } else {
            transactionPrefix = "";
        }
        if (settings.getBankTransactionNumber() != null && !settings.getBankTransactionNumber().equals("")) {
            // Integer.valueOf throws NumberFormatException if the configured number text is not
            // numeric.
            transactionNumber = Integer.valueOf(settings.getBankTransactionNumber());
        } else {
            FollowUp followUp = beatService.getLastBankBook();
            Log.d("bankTransaction", "" + followUp);
            // With no configured number, the next one follows the stored record's bank-book number, then
            // its follow-up id, and starts at 1 when both are absent; e.g. bank-book number 41 gives 42.
            if (followUp.getBankBookNumber() == null || followUp.getBankBookNumber().equals("")) {
                if (followUp.getFollowUpId() == null || followUp.getFollowUpId().equals("")) {
                    transactionNumber = 1;
                } else {
                    transactionNumber = (followUp.getFollowUpId()) + 1;
                    Log.d("bankNumber", "" + transactionNumber);
                }
            } else {
                transactionNumber = (followUp.getBankBookNumber()) + 1;
            }
        }
        // If the chosen prefix and number already exist in the bank book, a dialog opens that
        // neither Back nor an outside touch can close. The user must either leave this screen or
        // open settings to set another number.
        if (beatService.bankBookSeriesNumberExists(transactionPrefix, transactionNumber)) {
            final Dialog dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_order_series);
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView textView = (TextView) dialog.findViewById(R.id.tv_text);
            textView.setText(getString(R.string.bank_transaction_id) +
                    " #" + transactionPrefix + transactionNumber + " " + getString(R.string.is_already_exist) + "\n" +
                    getString(R.string.goto_setting_msg) + " " + getString(R.string.set_bank_number));
            ImageButton ib_cross = (ImageButton) dialog.findViewById(R.id.ib_cross);
            Button ok_btn = (Button) dialog.findViewById(R.id.btn_goto);
            ib_cross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pops this fragment, so nothing can be saved under the number that is already
                    // taken.
                    getActivity().getSupportFragmentManager().popBackStack();
                    dialog.dismiss();
                }
            });
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appUtils.openScreen("Setting", null);
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Removes the bank transaction rows for categoryName, which is set only when bindBankData
     * found a match; in add mode the delete button is hidden.
     */
    private void deleteBank() {
        Log.d("deleteBank", "" + beatService.deleteBankTransactionByAccount(categoryName));
    }

    /**
     * Removes the bank-book and cash rows keyed by the accountName argument, then pops the screen;
     * onClick calls it after deleteBank.
     */
    private void deleteBankBook() {
        //delete from bank book
        Log.d("deleteBankBook", "" + beatService.deleteBankBookByAccountCode(accountName));
        Log.d("rowCashDelete", "" + beatService.deleteCashByAccountCode(accountName));
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Rebuilds the summary from the form and writes it over summaryId. Long.parseLong on the
     * account number, or Double.parseDouble on a non-empty balance, can throw
     * NumberFormatException before updateBankTransaction runs, so a bad value writes nothing.
     */
    private void updateBank() {
        PaymentSummary summary = new PaymentSummary();
        summary.setCategory(accountNameEdit.getText().toString());
        summary.setTotalAmount(Long.parseLong(accountNoEdit.getText().toString()));
        // An empty balance keeps the amount passed in the arguments; for example, a blank field
        // with an argument of 250.0 stores 250.0.
        summary.setAverageAmount(balanceEdit.getText().toString().equals("") ? amount : Double.parseDouble(balanceEdit.getText().toString()));
        summary.setSubcategory(bankNameEdit.getText().toString());
        summary.setPeriod(commentEdit.getText().toString());
        summary.setNote(dateView.getText().toString());
        summary.setSummaryId(summaryId);
        Log.d("updateBank", "" + beatService.updateBankTransaction(summaryId, summary));
    }

    private void updateOpeningBalance() {
        FollowUp followUp = new FollowUp();
        // These checks use the edit text when it is filled and fall back to the argument values
        // in the else branches when it is left empty.
        if (accountNameEdit != null && !accountNameEdit.getText().toString().equals("")) {
            followUp.setAccountCode(accountNameEdit.getText().toString());
        } else {
            followUp.setAccountCode(accountName);
        }
        if (bankNameEdit != null && !bankNameEdit.getText().toString().equals("")) {
            followUp.setBankName(bankNameEdit.getText().toString());
        } else {
            followUp.setBankName(bankName);
        }
        if (balanceEdit != null && !balanceEdit.getText().toString().equals("")) {
            // parseDouble throws on non-numeric balance text.
            followUp.setMoneyOut(Double.parseDouble(balanceEdit.getText().toString()));
        } else {
            followUp.setMoneyOut(amount);
        }
        if (dateView != null && !dateView.getText().toString().equals("")) {
            followUp.setFollowUpDate(dateView.getText().toString());
        } else {
            followUp.setFollowUpDate(date);
        }
        if (commentEdit != null && !commentEdit.getText().toString().equals("")) {
            followUp.setComment(commentEdit.getText().toString());
        } else {
            followUp.setComment(comment);
        }
        // Series, number and id all come from the arguments, so an update never renumbers the
        // entry. As in addBank, the balance is stored as moneyOut with moneyIn at 0.
        followUp.setSeries(bankSeries);
        followUp.setBankBookNumber(number);
        followUp.setBankAccountCode("");
        followUp.setMoneyIn(0.0);
        followUp.setTransactionType("Opening Balance");
        followUp.setInOut("In");
        followUp.setFollowUpId(bankId);
        Log.d("rowUpdate", "" + beatService.updateBankBook(bankId, followUp));
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * validate returns true when a field fails, so the first failing field in this order gets
     * focus and the later checks are skipped; addBank runs only when every check passes.
     */
    private void validateAndSave() {
        FormValidator validator = new FormValidator(getActivity());
        if (validator.validate(accountNameEdit.getText().toString(), R.string.account_name_enter, accountNameLayout)) {
            focusView(accountNameEdit);
        } else if (validator.validate(bankNameEdit.getText().toString(), R.string.bank_name_validation, bankNameLayout)) {
            focusView(bankNameEdit);
        } else if (validator.validate(accountNoEdit.getText().toString(), R.string.account_number_validation, accountNumberLayout)) {
            focusView(accountNoEdit);
        } else if (validator.validate(balanceEdit.getText().toString(), R.string.balance_validation, balanceLayout)) {
            focusView(balanceEdit);
        } else if (dateView.getText().toString().isEmpty() || dateView.getText().toString().equals("")) {
            Toast.makeText(getActivity(), R.string.date_validation, Toast.LENGTH_LONG).show();
        } else if (commentEdit.getText().toString().isEmpty() || commentEdit.getText().toString().equals("")) {
            Toast.makeText(getActivity(), R.string.comment_validation, Toast.LENGTH_LONG).show();
        } else {
            addBank();
        }
    }

    /**
     * When the field takes focus, the window's soft keyboard state is set to hidden.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calender:
                // The picker opens on the last chosen date. Its month is zero-based, so day 5 with
                // month 2 is written as 5/3/ followed by the year.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        dateView.setText(dayOfMonth + "/" + (month + 1) + "/" + year);
                        pickerYear = year;
                        pickerMonth = month;
                        pickerDay = dayOfMonth;
                    }
                }, pickerYear, pickerMonth, pickerDay);
                datePickerDialog.show();
                break;
            case R.id.add_bank_name:
                validateAndSave();
                break;
            case R.id.update_bank_name:
                // A NumberFormatException from updateBank shows the account-number message, and
                // the break skips updateOpeningBalance. The summary is not written either, because
                // the parsing happens before the update call.
                try {
                    updateBank();
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), R.string.account_number_validation, Toast.LENGTH_LONG).show();
                    break;
                }
                updateOpeningBalance();
                break;
            case R.id.delete_bank_name:
                // Both deletes run in this order, and deleteBankBook pops the fragment, so it must
                // stay last.
                deleteBank();
                deleteBankBook();
                break;
        }
    }

    private void saveBankSeries(FollowUp followUp) {
        int count;
        // getBankBookNumber is unboxed here, so a null id throws; a zero id skips saving the series.
        if (followUp.getBankBookNumber() != 0) {
            count = followUp.getBankBookNumber();
            // Stores the number after the one just used, e.g. bank-book number 7 saves 8 as the next
            // bank transaction number.
            count = count + 1;
            // The next number is stored as text under the key Bank Transaction Number.
            ArrayList<ConfigRecord> config = new ArrayList<>();
            ConfigRecord record = new ConfigRecord();
            record.setTextA("Bank Transaction Number");
            record.setTextB(String.valueOf(count));
            config.add(record);
            RecordStore recordStore = new RecordStore(getActivity());
            {
                // The first save writes a one-entry list, and later saves overwrite the existing
                // key's value. Each branch reads the record back only to log it.
                if (!recordStore.containsKey("Bank Transaction Number")) {
                    recordStore.setEntries(config);
                    recordStore.saveEntries();
                    final ConfigRecord data = recordStore.readRecord();
                    Log.d("FS", "aa_so_series_add: " + data.getBankTransactionNumber());
                } else {
                    recordStore.setKey("Bank Transaction Number");
                    recordStore.setLabel(String.valueOf(count));
                    recordStore.saveRecord();
                    final ConfigRecord data = recordStore.readRecord();
                    Log.d("FS", "aa_so_series_update: " + data.getBankTransactionNumber());
                }
            }
        }
    }

    /**
     * Builds and saves the account summary and its opening-balance FollowUp. A parse failure shows
     * a toast, focuses the bad field and returns before anything is written.
     */
    private void addBank() {
        PaymentSummary summary = new PaymentSummary();
        summary.setCategory(accountNameEdit.getText().toString());
        try {
            summary.setTotalAmount(Long.parseLong(accountNoEdit.getText().toString()));
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), R.string.account_number_validation, Toast.LENGTH_LONG).show();
            focusView(accountNoEdit);
            return;
        }
        summary.setSubcategory(bankNameEdit.getText().toString());
        try {
            summary.setAverageAmount(Double.parseDouble(balanceEdit.getText().toString()));
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), R.string.balance_validation, Toast.LENGTH_LONG).show();
            focusView(balanceEdit);
            return;
        }
        summary.setNote(dateView.getText().toString());
        summary.setPeriod(commentEdit.getText().toString());
        // The summary is inserted only if the name is neither an existing account nor an existing
        // bank book.
        if (!beatService.hasAccount(accountNameEdit.getText().toString())
                && !beatService.hasBankBook(accountNameEdit.getText().toString())) {
            Log.d("addDatatoDBBank", "" + beatService.insertBankTransaction(summary));
        }
        FollowUp followUp = new FollowUp();
        followUp.setFollowUpDate(dateView.getText().toString());
        followUp.setBankAccountCode("");
        followUp.setAccountCode(accountNameEdit.getText().toString());
        followUp.setTransactionType("Opening Balance");
        followUp.setSeries(transactionPrefix);
        // Uses the prefix and number that checkTransactionNumber chose when the screen was
        // created.
        followUp.setBankBookNumber(transactionNumber);
        followUp.setInOut("In");
        followUp.setComment(commentEdit.getText().toString());
        followUp.setBankName(bankNameEdit.getText().toString());
        followUp.setMoneyIn(0.0);
        // This repeats the parse above on the same text, which already succeeded, so it does not
        // throw here.
        followUp.setMoneyOut(Double.parseDouble(balanceEdit.getText().toString()));
        // A duplicate account name blocks the opening balance record and the series update; the
        // summary above is then not saved either.
        if (beatService.hasBankBook(accountNameEdit.getText().toString())) {
            Toast.makeText(getActivity(), R.string.account_name_exist, Toast.LENGTH_LONG).show();
        } else {
            Log.d("addBankBookData", "" + beatService.insertBankBook(followUp));
            // The series is saved after the insert, so it records this entry's number plus one for
            // the next entry.
            saveBankSeries(followUp);
            Toast.makeText(getActivity(), R.string.bank_added_successful, Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
