/*
 * Lists bank-book FollowUp entries and lets the user open, edit or delete them. Binding picks a
 * label, amount and colour from each entry's stored transaction type: transfers show the counterpart
 * account, while opening balances and cash deposits or withdrawals show the entry's own bank. A
 * click routes by transaction type: transfers open a bank-to-bank screen, an opening balance asks for
 * confirmation before the add-bank screen, and anything else opens an edit dialog whose spinners
 * write selectedType and selectedBank. Update then rewrites both the FollowUp and a matched
 * PaymentDue through BeatService, Delete removes both, and either ends by reopening the
 * transaction list screen.
 */
package app.bank.ledger.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.beat.service.BeatService;
import app.data.DataGateway;
import app.payment.model.FollowUp;
import app.payment.model.PaymentDue;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BankTransactionAdapter extends RecyclerView.Adapter<BankTransactionAdapter.TransactionViewHolder> implements View.OnClickListener {
    private final Context context;

    /**
     * Rows of the list; dialogs capture a position and read this list again on save or delete, so
     * it has to keep the same order while one is open.
     */
    private final ArrayList<FollowUp> transactions;
    /**
     * Cash-side records searched by updateCashRecord and deleteTransaction to find the PaymentDue
     * tied to a bank entry.
     */
    private final ArrayList<PaymentDue> cashRecords;
    /**
     * Written only by the bank spinner listener; updateTransaction and updateCashRecord read it as
     * the new bank, so it holds whatever the last shown edit dialog selected.
     */
    String selectedBank;
    private DataGateway currencyFormatter;

    /**
     * All reads and writes for both the bank entries and the cash records go through this one
     * BeatService.
     */
    private BeatService bankDbHelper;
    private AppUtils eventLogger;
    /**
     * Start values for the date picker, seeded with today by setDefaultDate each time an edit
     * dialog opens and replaced when the user picks a date; the month is zero-based as Calendar
     * uses.
     */
    private int selectedYear, selectedMonth, selectedDay;


    /**
     * Written by the type spinner listener; on save it decides whether the amount goes to the
     * money-in or money-out side.
     */
    private String selectedType;


    public BankTransactionAdapter(Context context, ArrayList<FollowUp> followUps, ArrayList<PaymentDue> paymentDues) {
        this.context=context;
        this.transactions = followUps;
        this.cashRecords = paymentDues;
        this.bankDbHelper = new BeatService(context);
        this.eventLogger = new AppUtils(context);
        this.currencyFormatter= new DataGateway(context);
    }

    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public void onClick(View view) {
        // The tag set in setHolderTag is the holder itself, so the cast holds for clicks on
        // rlCash.
        TransactionViewHolder holder = (TransactionViewHolder) view.getTag();
        int position = holder.getPosition();


        switch (view.getId()) {
            case R.id.rlCash:
                // Transfer remarks are matched case-sensitively here, while cash types are matched
                // ignoring case elsewhere.
                if (transactions.get(position).getTransactionType().equals("To Bank")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", transactions.get(position).getFollowUpId());
                    bundle.putInt("bankbookNo", transactions.get(position).getBankBookNumber());
                    bundle.putString("bank_series", transactions.get(position).getSeries());
                    bundle.putString("account_code", transactions.get(position).getAccountCode());
                    bundle.putString("bank_account_code", transactions.get(position).getBankAccountCode());
                    bundle.putString("date", transactions.get(position).getFollowUpDate());//date
                    bundle.putString("type", transactions.get(position).getTransactionType());
                    // A "To Bank" entry passes its moneyOut as money_out; the "From Bank" branch
                    // passes its moneyIn as money_in, so the receiving screen gets only the side
                    // that applies.
                    bundle.putDouble("money_out", transactions.get(position).getMoneyOut());
                    bundle.putString("description", transactions.get(position).getComment());
                    eventLogger.openScreen("Fragment Bank to Bank", bundle);
                }
                else if (transactions.get(position).getTransactionType().equals("From Bank")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", transactions.get(position).getFollowUpId());
                    bundle.putInt("bankbookNo", transactions.get(position).getBankBookNumber());
                    bundle.putString("bank_series", transactions.get(position).getSeries());
                    bundle.putString("account_code", transactions.get(position).getAccountCode());
                    bundle.putString("bank_account_code", transactions.get(position).getBankAccountCode());
                    bundle.putString("date", transactions.get(position).getFollowUpDate());//date
                    bundle.putString("type", transactions.get(position).getTransactionType());
                    bundle.putDouble("money_in", transactions.get(position).getMoneyIn());
                    bundle.putString("description", transactions.get(position).getComment());
                    eventLogger.openScreen("Fragment Bank to Bank", bundle);
                }
                else if(transactions.get(position).getTransactionType().equals("Opening Balance")) {
                    // Opening balances are not edited in place; they go through a confirmation
                    // first.
                    showConfirmDialog(position);
                }
                else {
                    // Any other transaction type, including cash deposits and withdrawals, opens the edit
                    // dialog.
                    showTransactionDialog(position);
                }

                break;

        }
    }

    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater viewInflater = LayoutInflater.from(parent.getContext());
        View customView = viewInflater.inflate(R.layout.adapter_bank_transaction_list, parent, false);
        TransactionViewHolder viewHolder = new TransactionViewHolder(customView);
        return viewHolder;
    }

    private void setHolderTag(TransactionViewHolder holder) {
        holder.rowLayout.setTag(holder);
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {

        TextView dateView, bankView, typeView, moneyView;
        RelativeLayout rowLayout;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            this.dateView = (TextView) itemView.findViewById(R.id.date_value);
            this.bankView = (TextView) itemView.findViewById(R.id.bank_value);
            this.typeView = (TextView) itemView.findViewById(R.id.type_value);
            this.moneyView = (TextView) itemView.findViewById(R.id.money_value);
            this.rowLayout = (RelativeLayout) itemView.findViewById(R.id.rlCash);

        }
    }

    private void showConfirmDialog(final int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.Confirmation))
                .setMessage(context.getString(R.string.Confirmation_msg_balance))
                .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        // The key is present with an empty value, which lets the receiving screen
                        // tell it was opened from the bank book.
                        bundle.putString("from_bank_book","");
                        bundle.putInt("bankId", transactions.get(position).getFollowUpId());
                        bundle.putString("bankSeries", transactions.get(position).getSeries());
                        bundle.putInt("number", transactions.get(position).getBankBookNumber());
                        bundle.putString("account_name", transactions.get(position).getAccountCode());
                        bundle.putString("bank_name", transactions.get(position).getBankName());
                        bundle.putString("date", transactions.get(position).getFollowUpDate());
                        // The opening balance amount is taken from the moneyOut, the same side
                        // binding shows for it.
                        bundle.putDouble("amount", transactions.get(position).getMoneyOut());
                        bundle.putString("comment", transactions.get(position).getComment());
                        eventLogger.openScreen("Add Bank", bundle);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // Neither back nor a touch outside closes it, so only Yes or No does.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {

        // A null or empty date shows as blank.
        if (transactions.get(position).getFollowUpDate() != null && !transactions.get(position).getFollowUpDate().equals("")) {
            holder.dateView.setText(transactions.get(position).getFollowUpDate());
        } else {
            holder.dateView.setText("");
        }
        Double moneyIn = transactions.get(position).getMoneyIn();
        // Both sides are formatted up front with two decimals, so 1250.5 becomes "1250.50"; the
        // transaction type below decides which one is shown.
        String SmoneyIn = new DecimalFormat("0.00").format(moneyIn);
        Double moneyOut = transactions.get(position).getMoneyOut();
        String SmoneyOut = new DecimalFormat("0.00").format(moneyOut);
        // English remarks map to localized labels; the branches below overwrite this label for
        // opening balances and transfers.
        if (transactions.get(position).getTransactionType().equalsIgnoreCase("Withdraw Cash")) {
            holder.typeView.setText(context.getString(R.string.withdraw_cash));
        } else if (transactions.get(position).getTransactionType().equalsIgnoreCase("Deposit Cash")) {
            holder.typeView.setText(context.getString(R.string.deposit_cash));
        } else {
            holder.typeView.setText(transactions.get(position).getTransactionType());
        }

        if (transactions.get(position).getTransactionType().equals("Opening Balance")) {
            holder.moneyView.setText(currencyFormatter.getSettings().getCurrencySymbol() + SmoneyOut);
            holder.moneyView.setTextColor(context.getResources().getColor(R.color.background_color_cashList_green));
            holder.typeView.setText(transactions.get(position).getTransactionType());
            holder.bankView.setText(transactions.get(position).getAccountCode());
        } else if (transactions.get(position).getTransactionType().equals("To Bank")) {
            holder.moneyView.setText(currencyFormatter.getSettings().getCurrencySymbol() + SmoneyOut);
            holder.moneyView.setTextColor(context.getResources().getColor(R.color.background_color_cashList_green));
            holder.bankView.setText(transactions.get(position).getBankAccountCode());
            holder.typeView.setText("From Bank");

        } else if (transactions.get(position).getTransactionType().equals("From Bank")) {
            holder.moneyView.setText(currencyFormatter.getSettings().getCurrencySymbol() + SmoneyIn);
            holder.moneyView.setTextColor(context.getResources().getColor(R.color.background_color_cashList_red));
            holder.bankView.setText(transactions.get(position).getBankAccountCode());
            holder.typeView.setText("To Bank");

        } else {
            // Each cash type is tested both as the English literal and as the localized string, so
            // entries saved under either wording look the same; withdrawals show money in, in red,
            // and deposits show money out, in green.
            if (transactions.get(position).getTransactionType().equalsIgnoreCase("Withdraw Cash")) {
                holder.moneyView.setText(currencyFormatter.getSettings().getCurrencySymbol() + SmoneyIn);
                holder.moneyView.setTextColor(context.getResources().getColor(R.color.background_color_cashList_red));
                holder.bankView.setText(transactions.get(position).getAccountCode());
            } else if (transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.withdraw_cash))) {
                holder.moneyView.setText(currencyFormatter.getSettings().getCurrencySymbol() + SmoneyIn);
                holder.moneyView.setTextColor(context.getResources().getColor(R.color.background_color_cashList_red));
                holder.bankView.setText(transactions.get(position).getAccountCode());
            } else if (transactions.get(position).getTransactionType().equalsIgnoreCase("Deposit Cash")) {
                holder.moneyView.setText(currencyFormatter.getSettings().getCurrencySymbol() + SmoneyOut);
                holder.moneyView.setTextColor(context.getResources().getColor(R.color.background_color_cashList_green));
                holder.bankView.setText(transactions.get(position).getAccountCode());
            } else if (transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.deposit_cash))) {
                holder.moneyView.setText(currencyFormatter.getSettings().getCurrencySymbol() + SmoneyOut);
                holder.moneyView.setTextColor(context.getResources().getColor(R.color.background_color_cashList_green));
                holder.bankView.setText(transactions.get(position).getAccountCode());
            }
        }
        attachClickListener(holder);
        setHolderTag(holder);
    }

    private void bindTypeSpinner(int position, Spinner transactionSpinner) {
        Resources res = context.getResources();
        // Items come from the transaction_type_two array with a "Select Type" placeholder inserted
        // at index 0, so every array entry sits one index later.
        String[] types = res.getStringArray(R.array.transaction_type_two);
        List<String> list = new ArrayList<String>(Arrays.asList(types));
        list.add(0, "Select Type");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                R.layout.spinner_item, list);
        dataAdapter
                .setDropDownViewResource(R.layout.spinner_dropdown_item);
        transactionSpinner.setAdapter(dataAdapter);
        // The saved transaction type chooses the localized label's position, and the English and localized
        // forms of a type lead to the same item.
        if (transactions.get(position).getTransactionType().equalsIgnoreCase("Deposit Cash")) {
            transactionSpinner.setSelection(dataAdapter.getPosition(context.getString(R.string.deposit_cash)));
        } else if (transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.deposit_cash))) {
            transactionSpinner.setSelection(dataAdapter.getPosition(context.getString(R.string.deposit_cash)));
        } else if (transactions.get(position).getTransactionType().equalsIgnoreCase("Withdraw Cash")) {
            transactionSpinner.setSelection(dataAdapter.getPosition(context.getString(R.string.withdraw_cash)));
        } else if (transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.withdraw_cash))) {
            transactionSpinner.setSelection(dataAdapter.getPosition(context.getString(R.string.withdraw_cash)));
        } else {
            // For any other transaction type the adapter is set again with no selection, leaving the spinner
            // on the placeholder at index 0.
            transactionSpinner.setAdapter(dataAdapter);
        }
    }

    private void attachClickListener(TransactionViewHolder holder) {
        // One listener serves every row; onClick tells rows apart through the view tag.
        holder.rowLayout.setOnClickListener(this);
    }

    private void showTransactionDialog(final int position) {
        transactions.get(position).getFollowUpDate();

        final Dialog dialog = new Dialog(context);
        // Untitled dialog stretched to full width, with its height following its content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cash_transaction);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView transactionTypeLabels = (TextView) dialog.findViewById(R.id.choose_type);
        Spinner spinner = (Spinner) dialog.findViewById(R.id.bankSpinner);
        final Spinner spinnerType = (Spinner) dialog.findViewById(R.id.accountTypeSpinner);
        final EditText amountEdit = (EditText) dialog.findViewById(R.id.amount);
        final EditText descriptionEdit = (EditText) dialog.findViewById(R.id.description);
        final TextView date = (TextView) dialog.findViewById(R.id.date);
        ImageView calender = (ImageView) dialog.findViewById(R.id.calender);
        ImageView closeImage = (ImageView) dialog.findViewById(R.id.img_close);
        Button add = (Button) dialog.findViewById(R.id.add_cash_detail);
        Button update = (Button) dialog.findViewById(R.id.update);
        Button delete = (Button) dialog.findViewById(R.id.delete);
        TextView bankNoTextView = (TextView) dialog.findViewById(R.id.order_no);
        // Seeds the picker fields with today; the text it writes is replaced just below by the
        // entry's stored date.
        setDefaultDate(date);

        LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.button_layout);
        // Editing an existing entry: Update and Delete are shown and Add is hidden.
        buttonLayout.setVisibility(View.VISIBLE);
        add.setVisibility(View.GONE);
        date.setText(transactions.get(position).getFollowUpDate());
        // Fills amount, reference and both spinners only when the transaction type is a cash deposit or
        // withdrawal; other remarks leave those views as the layout sets them.
        populateDialog(dialog, position, amountEdit, transactionTypeLabels, spinnerType, spinner, bankNoTextView);

        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so January (0) is shown as 1 and the text
                        // becomes day/month/year without padding; the zero-based value is kept for
                        // reopening the picker.
                        int month_in_same_month = (monthOfYear + 1);
                        date.setText("" + dayOfMonth + "/" + month_in_same_month + "/" + year);
                        selectedYear = year;
                        selectedMonth = monthOfYear;
                        selectedDay = dayOfMonth;

                    }
                }, selectedYear, selectedMonth, selectedDay);
                datePickerDialog.show();
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving reads the dialog fields plus the spinner-held selectedType and
                // selectedBank, and the captured position must still point at the same entry. An
                // empty amount is refused on the amount field, as the add dialog does.
                if (new FormValidator(context).validateField(amountEdit.getText().toString(), R.string.please_enter_amount, (TextInputLayout) dialog.findViewById(R.id.input_amount))) {
                    amountEdit.requestFocus();
                } else if (spinnerType.getSelectedItemPosition() == 0) {
                    Toast.makeText(context, "Select Type", Toast.LENGTH_SHORT).show();
                } else {
                    updateTransaction(dialog, amountEdit, position, date, descriptionEdit);
                }

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes straight away, with no confirmation step.
                deleteTransaction(dialog, position);
            }
        });
        descriptionEdit.setText(transactions.get(position).getComment());

        // Back closes the dialog, but a touch outside does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void deleteTransaction(Dialog dialog, int position) {
        // The bank entry is deleted by its followUpId before the matching cash record is looked
        // up.
        Integer id = transactions.get(position).getFollowUpId();
        Integer cashId = 0;
        Log.d("id", "" + id);
        long rowDelete = bankDbHelper.deleteBankBookById(id);
        Log.d("rowDelete", "" + rowDelete);
        for (int i = 0; i < cashRecords.size(); i++) {
            // Matches a cash record whose voucherNumber equals the entry's bank-book number, as
            // updateCashRecord does; with no match cashId stays 0 and deleteCashById is called with 0.
            if (transactions.get(position).getBankBookNumber().equals(cashRecords.get(i).getVoucherNumber())) {
                cashId = cashRecords.get(i).getCashId();
                Log.d("cashId", "" + cashId);
            }
        }
        long rowCashDelete = bankDbHelper.deleteCashById(cashId);
        Log.d("rowCashDelete", "" + rowCashDelete);
        dialog.dismiss();
        Toast.makeText(context, R.string.transaction_successful_delete, Toast.LENGTH_LONG).show();
        // Reopens the transaction list with no arguments so it reloads after the delete.
        eventLogger.openScreen("Fragment Bank Transaction List", null);
    }

    private void updateTransaction(Dialog dialog, EditText amountEdit, int position, TextView date, EditText descriptionEdit) {
        // The PaymentDue is rewritten first from the same amount text, date, description and
        // selections, and its result does not stop the FollowUp update below.
        updateCashRecord(amountEdit, position, date, descriptionEdit);
        FollowUp followUp = new FollowUp();
        Double moneyOut = transactions.get(position).getMoneyOut();
        Double moneyIn = transactions.get(position).getMoneyIn();
        String Ref = transactions.get(position).getSeries();
        Integer bankNum = transactions.get(position).getBankBookNumber();
        String amount = "";
        Double dAmount = 0.00;
        // Double.valueOf throws NumberFormatException on empty or non-numeric amount text.
        if (amountEdit != null && !amountEdit.equals("")) {

            amount = (amountEdit.getText().toString());
            dAmount = Double.valueOf(amount);
            Log.d("EditTextAmount", "" + dAmount);
        }
        followUp.setFollowUpDate(date.getText().toString());
        followUp.setComment(descriptionEdit.getText().toString());//comment
        // The transfer account and bank name are cleared, and the bank comes from the spinner
        // rather than from the original entry.
        followUp.setBankAccountCode("");
        followUp.setAccountCode(selectedBank);//selected bank
        followUp.setBankName("");
        followUp.setTransactionType(selectedType);

        // Series and bank-book number are carried over from the original entry, so the "#"
        // reference shown in the dialog stays the same.
        followUp.setSeries(Ref);

        followUp.setBankBookNumber(bankNum);
        // A withdrawal is stored as "In" with the amount in moneyIn and moneyOut zero; every
        // comparison branch does the same, so 500 gives moneyIn 500 and moneyOut 0 whatever the
        // old value was. Deposits below mirror this as "Out" with the amount in moneyOut. If
        // selectedType matches none of the four, neither amount nor in/out flag is set.
        if (selectedType.equalsIgnoreCase("Withdraw Cash")) {
            followUp.setInOut("In");
            if (dAmount > moneyOut) {
                followUp.setMoneyIn(dAmount);
                followUp.setMoneyOut(0.00);
            } else if (dAmount < moneyOut) {
                followUp.setMoneyIn(dAmount);
                followUp.setMoneyOut(0.00);
            } else {
                followUp.setMoneyIn(dAmount);
                followUp.setMoneyOut(0.00);
            }
        } else if (selectedType.equalsIgnoreCase(context.getString(R.string.withdraw_cash))) {
            followUp.setInOut("In");
            if (dAmount > moneyOut) {
                followUp.setMoneyIn(dAmount);
                followUp.setMoneyOut(0.00);
            } else if (dAmount < moneyOut) {
                followUp.setMoneyIn(dAmount);
                followUp.setMoneyOut(0.00);
            } else {
                followUp.setMoneyIn(dAmount);
                followUp.setMoneyOut(0.00);
            }
        } else if (selectedType.equalsIgnoreCase("Deposit Cash")) {
            followUp.setInOut("Out");
            if (dAmount > moneyIn) {
                followUp.setMoneyOut(dAmount);
                followUp.setMoneyIn(0.00);
            } else if (dAmount < moneyIn) {
                followUp.setMoneyOut(dAmount);
                followUp.setMoneyIn(0.00);
            } else {
                followUp.setMoneyOut(dAmount);
                followUp.setMoneyIn(0.00);
            }
        } else if (selectedType.equalsIgnoreCase(context.getString(R.string.deposit_cash))) {
            followUp.setInOut("Out");
            if (dAmount > moneyIn) {
                followUp.setMoneyOut(dAmount);
                followUp.setMoneyIn(0.00);
            } else if (dAmount < moneyIn) {
                followUp.setMoneyOut(dAmount);
                followUp.setMoneyIn(0.00);
            } else {
                followUp.setMoneyOut(dAmount);
                followUp.setMoneyIn(0.00);
            }
        }

        // The new object takes the original id, so updateBankBook writes over that record in
        // place.
        int followUpId = transactions.get(position).getFollowUpId();
        followUp.setFollowUpId(followUpId);
        long updateBank = bankDbHelper.updateBankBook(followUpId, followUp);
        Log.d("updateBankBook", "" + updateBank);

        dialog.dismiss();

        // Reopens the list screen so the edited values are shown, then confirms with a toast.
        eventLogger.openScreen("Fragment Bank Transaction List", null);
        Toast.makeText(context, R.string.transaction_successful_update, Toast.LENGTH_LONG).show();
    }

    private void updateCashRecord(EditText amountEdit, int position, TextView date, EditText descriptionEdit) {
        PaymentDue paymentDue = new PaymentDue();
        String series = "";
        int voucherNumber = 0;
        int cashId = 0;
        // Links a cash record to this entry by comparing its voucherNumber with the entry's
        // bank-book number; the last match wins, and with no match cashId and voucherNumber
        // stay 0 and series stays empty.
        for (int j = 0; j < cashRecords.size(); j++) {
            if (transactions.get(position).getBankBookNumber().equals(cashRecords.get(j).getVoucherNumber())) {
                cashId = cashRecords.get(j).getCashId();
                voucherNumber = cashRecords.get(j).getVoucherNumber();
                series = cashRecords.get(j).getSeries();
            }
        }
        // The bank is stored as the account code, the description as the notes and the selected
        // type as the transaction type.
        paymentDue.setDate(date.getText().toString());//date
        paymentDue.setAccountCode(selectedBank);//bank Name
        paymentDue.setNotes(descriptionEdit.getText().toString());//description
        paymentDue.setSeries(series);
        paymentDue.setVoucherNumber(voucherNumber);
        paymentDue.setTransactionType(selectedType);
        // Withdrawals are stored as "DR" with the amount in moneyIn, and deposits as "CR" with
        // it in moneyOut. Each branch parses the amount text itself; the update button lets no
        // empty amount through.
        if(selectedType.equalsIgnoreCase("Withdraw Cash")){
            paymentDue.setMoneyIn(Double.valueOf(amountEdit.getText().toString()));//amount
            paymentDue.setMoneyOut(0.00);
            paymentDue.setTransactionFlag("DR");
        }
        else if(selectedType.equalsIgnoreCase(context.getString(R.string.withdraw_cash))){
            paymentDue.setMoneyIn(Double.valueOf(amountEdit.getText().toString()));//amount
            paymentDue.setMoneyOut(0.00);
            paymentDue.setTransactionFlag("DR");
        }
        else if(selectedType.equalsIgnoreCase("Deposit Cash")){
            paymentDue.setTransactionFlag("CR");
            paymentDue.setMoneyIn(0.00);
            paymentDue.setMoneyOut(Double.valueOf(amountEdit.getText().toString()));
        }
        else if(selectedType.equalsIgnoreCase(context.getString(R.string.deposit_cash))){
            paymentDue.setTransactionFlag("CR");
            paymentDue.setMoneyIn(0.00);
            paymentDue.setMoneyOut(Double.valueOf(amountEdit.getText().toString()));
        }
        paymentDue.setCashId(cashId);

        // Saved against cashId, which is 0 when no record matched above.
        long updateCash = bankDbHelper.updateCash(cashId, paymentDue);// for update CashRecord

        Log.d("rowCashUpdate", "" + updateCash);

    }

    private void setDefaultDate(TextView date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 11);
        // Picker start fields take today's year, zero-based month and day.
        selectedYear = cal.get(Calendar.YEAR);
        selectedMonth = cal.get(Calendar.MONTH);
        selectedDay = cal.get(Calendar.DAY_OF_MONTH);
        // set current date into textview

        Date today = new Date();
        // The text uses DateFormats.DATE_FORMAT, which can differ from the day/month/year text the
        // picker writes.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateFormats.DATE_FORMAT);
        date.setText(dateFormat.format(today));
    }

    private void populateDialog(final Dialog dialog, final int position, EditText amountEdit, TextView type, Spinner spinnerType, Spinner spinnerBank, TextView referenceNumber) {

        String Ref = transactions.get(position).getSeries();
        Integer bankNum = transactions.get(position).getBankBookNumber();
        // The heading is always the bank adjustment label, whatever the transaction type.
        type.setText(context.getString(R.string.bank_adjustment));
        if (transactions.get(position).getTransactionType().equalsIgnoreCase("Deposit Cash")) {
            Double moneyOut = transactions.get(position).getMoneyOut();
            spinnerBank.setVisibility(View.VISIBLE);
            // Deposits show the money-out side and withdrawals the money-in side, through
            // Double.toString, so 250 appears as "250.0".
            amountEdit.setText(moneyOut.toString());
            // The spinners' listeners fire once the spinners lay out with their first selection,
            // and that is what first fills selectedType and selectedBank.
            bindTypeSpinner(position, spinnerType);
            attachTypeListener(spinnerType);
            attachBankListener(dialog, spinnerBank, position);
            bindBankSpinner(position, spinnerBank);
            // The reference is "#" followed by the series and the number with no separator; series
            // "BB" and number 12 give "#BB12".
            referenceNumber.setText("#" + Ref + bankNum.toString());

        } else if (transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.deposit_cash))) {
            Double moneyOut = transactions.get(position).getMoneyOut();
            spinnerBank.setVisibility(View.VISIBLE);
            amountEdit.setText(moneyOut.toString());
            bindTypeSpinner(position, spinnerType);
            attachTypeListener(spinnerType);
            attachBankListener(dialog, spinnerBank, position);
            bindBankSpinner(position, spinnerBank);
            referenceNumber.setText("#" + Ref + bankNum.toString());
        } else if (transactions.get(position).getTransactionType().equalsIgnoreCase("Withdraw Cash")) {
            Double moneyIn = transactions.get(position).getMoneyIn();
            spinnerBank.setVisibility(View.VISIBLE);
            amountEdit.setText(moneyIn.toString());
            bindTypeSpinner(position, spinnerType);
            attachTypeListener(spinnerType);
            attachBankListener(dialog, spinnerBank, position);
            bindBankSpinner(position, spinnerBank);
            referenceNumber.setText("#" + Ref + bankNum.toString());
        } else if (transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.withdraw_cash))) {
            Double moneyIn = transactions.get(position).getMoneyIn();
            spinnerBank.setVisibility(View.VISIBLE);
            amountEdit.setText(moneyIn.toString());
            bindTypeSpinner(position, spinnerType);
            attachTypeListener(spinnerType);
            attachBankListener(dialog, spinnerBank, position);
            bindBankSpinner(position, spinnerBank);
            referenceNumber.setText("#" + Ref + bankNum.toString());
        }
    }

    private void attachTypeListener(Spinner spinnerType) {
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Whatever item is shown, the "Select Type" placeholder included, becomes
                // selectedType.
                selectedType = (String) adapterView.getItemAtPosition(position);
                Log.d("selectionType", "" + selectedType);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void attachBankListener(final Dialog dialog, Spinner spinnerBank, final int position) {
        spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // This listener's own position parameter hides the outer one; the selected text
                // becomes selectedBank.
                selectedBank = (String) arg0.getItemAtPosition(position);
                Log.d("bankSelection", "" + selectedBank);
                // Choosing this item leaves the edit for the add-bank screen and closes the dialog
                // without saving.
                if (selectedBank.equals(context.getString(R.string.add_bank))) {
                    eventLogger.openScreen("Add Bank", null);
                    dialog.dismiss();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    private void bindBankSpinner(int position, Spinner spinnerBank) {
        String fBank = transactions.get(position).getAccountCode();
        List<String> items = new ArrayList<String>();
        // Bank names come from BeatService, and two fixed items are inserted in front, so real
        // banks start at index 2.
        items = bankDbHelper.getAccountNames();

        Log.d("bindBankSpinner", "" + items);
        items.add(0, context.getString(R.string.select_bank));
        items.add(1, context.getString(R.string.add_bank));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
                R.layout.spinner_item, items);
        dataAdapter
                .setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerBank.setAdapter(dataAdapter);
        // Selects the entry's stored bank by looking up its position in the adapter.
        if (transactions.get(position).getAccountCode().equals(fBank)) {
            spinnerBank.setSelection(dataAdapter.getPosition(fBank));
        } else if (transactions.get(position).getAccountCode().equals("Opening Balance")) {
            spinnerBank.setSelection(dataAdapter.getPosition(fBank));
        } else {
            spinnerBank.setAdapter(dataAdapter);

        }
    }
}
