/*
 * Shows cash-book rows in a RecyclerView and lets the user edit or delete a row through a dialog.
 * Binding turns each row's transaction type into a label, an amount, a colour and a bank column. A
 * tap on a row's container opens showTransactionDialog, which fills the dialog through
 * fillDialogFields and the spinner helpers. The type and bank spinners write their picks into the
 * shared fields selectedType and selectedBank, and updateTransaction and deleteTransaction act on
 * whatever those fields last held. Updates go to BeatService through the shared paymentDue object,
 * and deposit or withdraw types also rewrite the linked bank-book entry; after either action the
 * dialog closes and the cash list screen is shown again.
 */
package app.bank.ledger.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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

import androidx.recyclerview.widget.RecyclerView;

import app.beat.service.BeatService;
import app.data.DataGateway;
import app.payment.model.FollowUp;
import app.payment.model.PaymentDue;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.DateFormats;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The adapter is its own click listener: every bound row container points at this instance, and
 * onClick finds the row through the view's tag.
 */
public class CashListAdapter extends RecyclerView.Adapter<CashListAdapter.CashViewHolder> implements View.OnClickListener {
    private final Context context;
    /**
     * Rows shown by the list, indexed by adapter position; every dialog helper reads the tapped
     * row from here by that position.
     */
    private final ArrayList<PaymentDue> transactions;
    /**
     * Bank-book entries searched by deleteTransaction and updateBankBook for the entry whose
     * getBankBookNumber() equals a cash row's voucher number.
     */
    private final ArrayList<FollowUp> bankEntries;
    private BeatService beatService;
    /**
     * Last value reported by the type spinner listener, including the placeholder entry at index
     * 0; it decides which branch deleteTransaction and updateTransaction take.
     */
    private String selectedType;
    private ArrayList<String> bankList;
    private AppUtils appUtils;
    /**
     * Last value reported by the bank spinner listener; it becomes the account code of deposit and
     * withdraw updates and of the bank-book entry.
     */
    private String selectedBank;
    /**
     * The date picker opens at selectedYear, selectedMonth and selectedDay. Months are zero-based,
     * as Calendar and DatePicker use them.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    /**
     * Date text of the row whose dialog is open; setDefaultDate reads it to decide what the date
     * field shows.
     */
    private String selectedDate;
    /**
     * One instance serves every dialog opened from this adapter. The type spinner listener writes
     * its transaction type, and updateTransaction sets the other fields before saving.
     */
    PaymentDue paymentDue=new PaymentDue();

    private DataGateway dataGateway;
    public CashListAdapter(Context context, ArrayList<PaymentDue> transactions, ArrayList<FollowUp> bankEntries){
        this.context = context;
        this.transactions=transactions;
        this.bankEntries=bankEntries;
        // Services are built once per adapter from the given context and shared by binding,
        // dialogs and database calls.
        this.beatService = new  BeatService(context);
        this.appUtils = new AppUtils(context);
        this.dataGateway = new DataGateway(context);

    }

    /**
     * Holds the views of one adapter_cash_list row. The rlCash container is the tap target that
     * carries the holder as its tag.
     */
    public class CashViewHolder extends RecyclerView.ViewHolder {
        TextView dateView, bankView, typeView, moneyView;
        RelativeLayout container;
        public CashViewHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.date_value);
            bankView = (TextView) view.findViewById(R.id.bank_value);
            typeView = (TextView) view.findViewById(R.id.type_value);
            moneyView = (TextView) view.findViewById(R.id.money_value);
            container = (RelativeLayout) view.findViewById(R.id.rlCash);
        }
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    @Override
    public CashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cash_list, parent, false);
        return new CashViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CashViewHolder holder, int position) {
        // The row's amounts are formatted to two decimals in the default locale. Example: 1234.5
        // gives "1234.50", shown after the currency symbol from settings.
        Double moneyIn = transactions.get(position).getMoneyIn();
        DecimalFormat df = new DecimalFormat("0.00");
        String moneyInString = df.format(moneyIn);

        Double moneyOut = transactions.get(position).getMoneyOut();
        DecimalFormat dfr = new DecimalFormat("0.00");
        String moneyOutString = dfr.format(moneyOut);

        holder.dateView.setText(transactions.get(position).getDate());

        // Stored types are matched case-insensitively against the English values and shown with
        // their localized labels; any other type is shown as stored.
        if (transactions.get(position).getTransactionType().equalsIgnoreCase("Add")) {
            holder.typeView.setText(context.getString(R.string.add_cash));
        } else if(transactions.get(position).getTransactionType().equalsIgnoreCase("Reduce")){
            holder.typeView.setText(context.getString(R.string.reduce_cash));
        } else if(transactions.get(position).getTransactionType().equalsIgnoreCase("Deposit Cash")){
            holder.typeView.setText(context.getString(R.string.deposit_cash));
        } else if(transactions.get(position).getTransactionType().equalsIgnoreCase("Withdraw Cash")){
            holder.typeView.setText(context.getString(R.string.withdraw_cash));
        } else{
            holder.typeView.setText(transactions.get(position).getTransactionType());
        }

        // Each branch accepts either the English value or the localized label. Add and Withdraw
        // show money in, in green; Reduce and Deposit show money out, in red. Add and Reduce show
        // "Cash" in the bank column, while Deposit and Withdraw show the row's account code.
        if(transactions.get(position).getTransactionType().equalsIgnoreCase("Add") || transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.add_cash))) {
            holder.moneyView.setText(dataGateway.getSettings().getCurrencySymbol() + moneyInString);
            holder.moneyView.setTextColor(context.getResources().getColor(R.color.background_color_cashList_green));
            holder.bankView.setText("Cash");

        }else if(transactions.get(position).getTransactionType().equalsIgnoreCase("Reduce") || transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.reduce_cash))) {
            holder.moneyView.setText(dataGateway.getSettings().getCurrencySymbol() + moneyOutString);
            holder.moneyView.setTextColor(context.getResources().getColor(R.color.background_color_cashList_red));
            holder.bankView.setText("Cash");

        }else if(transactions.get(position).getTransactionType().equalsIgnoreCase("Deposit Cash") || transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.deposit_cash))) {
            holder.moneyView.setText(dataGateway.getSettings().getCurrencySymbol() + moneyOutString);
            holder.moneyView.setTextColor(context.getResources().getColor(R.color.background_color_cashList_red));
            holder.bankView.setText(transactions.get(position).getAccountCode());

        }else if(transactions.get(position).getTransactionType().equalsIgnoreCase("Withdraw Cash") || transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.withdraw_cash))) {
            holder.moneyView.setText(dataGateway.getSettings().getCurrencySymbol() + moneyInString);
            holder.moneyView.setTextColor(context.getResources().getColor(R.color.background_color_cashList_green));
            holder.bankView.setText(transactions.get(position).getAccountCode());

        }
        // Both calls run on every bind, so a recycled holder gets the listener again and its tag
        // points at itself.
        setClickListener(holder);
        setHolderTag(holder);
    }
    private void setClickListener(CashViewHolder holder) {
        holder.container.setOnClickListener(this);
    }

    private void setHolderTag(CashViewHolder holder) {
        holder.container.setTag(holder);
    }

    @Override
    public void onClick(View v) {
        // The tag set in setHolderTag gives back the holder, and the position is read at click
        // time instead of being saved at bind time.
        CashViewHolder holder = (CashViewHolder) v.getTag();
        int position = holder.getPosition();
        switch (v.getId()) {
            case R.id.rlCash:
                showTransactionDialog(position);
                break;
            default:
                break;
        }
    }
    /**
     * Opens the edit dialog for one row. The type and bank spinners update the shared fields while
     * it is open, and the Update and Delete buttons pass the same position on to updateTransaction
     * and deleteTransaction.
     */
    private void showTransactionDialog(final int position) {
        final Dialog dialog;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cash_transaction);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView choose_type = (TextView) dialog.findViewById(R.id.choose_type);
        final Spinner bankSpinner = (Spinner) dialog.findViewById(R.id.bankSpinner);
        final Spinner creditDebitTypeSpinner = (Spinner) dialog.findViewById(R.id.accountTypeSpinner);
        final EditText amount = (EditText) dialog.findViewById(R.id.amount);
        final EditText description = (EditText) dialog.findViewById(R.id.description);
        final TextView date = (TextView) dialog.findViewById(R.id.date);
        final ImageView calender = (ImageView) dialog.findViewById(R.id.calender);
        ImageView img_close = (ImageView) dialog.findViewById(R.id.img_close);
        Button add_cash_detail = (Button) dialog.findViewById(R.id.add_cash_detail);
        Button update = (Button) dialog.findViewById(R.id.update);
        Button delete = (Button) dialog.findViewById(R.id.delete);
        final TextView orderNo = (TextView) dialog.findViewById(R.id.order_no);


        // selectedDate must be set before setDefaultDate runs, since that method reads the field
        // to decide what the date field shows.
        selectedDate = transactions.get(position).getDate();
        Log.d("selectedDate", ""+selectedDate);

        setDefaultDate(date);

        // The dialog layout also has an add button; here the update and delete row is shown and
        // the add button is hidden.
        LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.button_layout);
        buttonLayout.setVisibility(View.VISIBLE);
        add_cash_detail.setVisibility(View.GONE);

        // Fills the amount, labels and spinners and attaches the spinner listeners, so
        // selectedType and selectedBank come from this row's spinners once they report a
        // selection.
        fillDialogFields(dialog, position, amount, choose_type, creditDebitTypeSpinner, bankSpinner, orderNo);
        calender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog.OnDateSetListener datePickerListener
                        = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear,
                                          int selectedMonth, int selectedDay) {
                        // Months from the picker start at 0, so 1 is added for display. Example: 5
                        // March 2024 gives "5/3/2024". This format is not the DateFormats.cashDatePattern
                        // pattern used in setDefaultDate.
                        date.setText("" + selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
                        CashListAdapter.this.selectedYear =selectedYear;
                        CashListAdapter.this.selectedMonth = selectedMonth;
                        CashListAdapter.this.selectedDay = selectedDay;
                    }
                };
                // The picker opens at the fields set by setDefaultDate or by an earlier pick in
                // this dialog, because onDateSet writes the chosen values back.
                DatePickerDialog dpDialog = new DatePickerDialog(context, datePickerListener,
                        selectedYear, selectedMonth, selectedDay);
                dpDialog.show();
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty amount is refused on the amount field, as the add dialog does.
                if (new FormValidator(context).validateField(amount.getText().toString(), R.string.please_enter_amount, (TextInputLayout) dialog.findViewById(R.id.input_amount))) {
                    amount.requestFocus();
                } else if (creditDebitTypeSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(context, R.string.select_type, Toast.LENGTH_SHORT).show();
                } else if (bankSpinner.getVisibility() == View.VISIBLE && bankSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(context, R.string.select_bank, Toast.LENGTH_SHORT).show();
                } else {
                    updateTransaction(dialog, amount, position, date, description);
                }

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTransaction(dialog, position);
            }
        });

        // The description field starts with the row's notes; updateTransaction saves whatever text
        // the field holds when Update is pressed.
        description.setText(transactions.get(position).getNotes());

        // A touch outside the dialog leaves it open, but the back key still closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The date picker always starts at today, whatever the field shows. The text field falls back
     * to today, formatted with DateFormats.cashDatePattern, only when the row has no date.
     */
    private void setDefaultDate(TextView date) {
        // Get current date of system.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Only year, month and day are read from this calendar, and they become the picker's start
        // values.
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        java.util.Date d = new java.util.Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateFormats.cashDatePattern);
        String dateString = simpleDateFormat.format(d);

        // Example: a row dated "12/04/2024" shows that text as stored. A null or empty date shows
        // today's date in DateFormats.cashDatePattern instead.
        if (selectedDate != null && !selectedDate.equals("")) {
            date.setText(selectedDate);
        } else {
            date.setText(dateString);
        }

    }
    /**
     * Chooses the dialog content by the row's stored type, matched against the English value or
     * the localized label. Add and Reduce hide the bank spinner and use the add/reduce type list.
     * Deposit and Withdraw show the bank spinner, use the deposit/withdraw type list and fill the
     * bank list. A type matching none of the four changes nothing here.
     */
    private void fillDialogFields(Dialog dialog, int position, EditText amount, TextView choose_type, Spinner creditDebitTypeSpinner, Spinner bankSpinner, TextView orderNo) {
        String series = transactions.get(position).getSeries();
        Integer voucherNumber = transactions.get(position).getVoucherNumber();

        Double moneyIn = transactions.get(position).getMoneyIn();
        // Locale.US keeps the decimal separator a period, so updateTransaction can read the
        // prefilled amount back with Double.valueOf. Example: 250 gives "250.00".
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        String moneyInString = df.format(moneyIn);

        Double moneyOut = transactions.get(position).getMoneyOut();
        DecimalFormat dfr = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        String moneyOutString = dfr.format(moneyOut);

        if(transactions.get(position).getTransactionType().equalsIgnoreCase("Add") || transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.add_cash))) {
            bankSpinner.setVisibility(View.GONE);
            amount.setText(moneyInString);
            choose_type.setText(context.getString(R.string.add_reduce));
            populateAddReduceSpinner(position, creditDebitTypeSpinner);
            setTypeSelectionListener(creditDebitTypeSpinner);

            // The order label joins series and voucher number after a hash sign. Example: series
            // "CB" and voucher 17 give "#CB17".
            String orderval ="#" + series + voucherNumber;
            orderNo.setText(orderval);

        }else if(transactions.get(position).getTransactionType().equalsIgnoreCase("Reduce") || transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.reduce_cash))) {
            bankSpinner.setVisibility(View.GONE);
            // Reduce rows edit the money-out amount, and Add rows edit money in.
            amount.setText(moneyOutString);
            populateAddReduceSpinner(position, creditDebitTypeSpinner);
            setTypeSelectionListener(creditDebitTypeSpinner);

            String orderval = "#" + series + voucherNumber;
            orderNo.setText(orderval);

        }else if(transactions.get(position).getTransactionType().equalsIgnoreCase("Deposit Cash") || transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.deposit_cash))) {
            bankSpinner.setVisibility(View.VISIBLE);
            // Deposit edits money out and Withdraw edits money in, the same sides that
            // onBindViewHolder shows for these types.
            amount.setText(moneyOutString);
            choose_type.setText(context.getString(R.string.bank_adjustment));
            populateDepositWithdrawSpinner(position, creditDebitTypeSpinner);
            setTypeSelectionListener(creditDebitTypeSpinner);
            setBankSelectionListener(dialog, bankSpinner, position);
            populateBankSpinner(position, bankSpinner);

            String orderval = "#" + series + voucherNumber;
            orderNo.setText(orderval);

        }else if(transactions.get(position).getTransactionType().equalsIgnoreCase("Withdraw Cash") || transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.withdraw_cash))) {
            bankSpinner.setVisibility(View.VISIBLE);
            amount.setText(moneyInString);
            choose_type.setText(context.getString(R.string.bank_adjustment));
            populateDepositWithdrawSpinner(position, creditDebitTypeSpinner);
            setTypeSelectionListener(creditDebitTypeSpinner);
            setBankSelectionListener(dialog, bankSpinner, position);
            populateBankSpinner(position, bankSpinner);

            String orderval ="#" + series + voucherNumber;
            orderNo.setText(orderval);

        }

    }

    /**
     * Builds the type list from transaction_type_one with the select_type placeholder at index 0,
     * then selects the row's current type by its localized label. ArrayAdapter.getPosition returns
     * -1 when the label is not in the list.
     */
    private void populateAddReduceSpinner(int position, Spinner creditDebitTypeSpinner) {
        String[] myResArray = context.getResources().getStringArray(R.array.transaction_type_one);
        ArrayList<String> myArrayList = new ArrayList<String>(Arrays.asList(myResArray));
        String selectCategory = context.getResources().getString(R.string.select_type);
        // Inserting the placeholder at index 0 is what the update button's position 0 check relies
        // on.
        myArrayList.add(0, selectCategory);

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context, R.layout.spinner_item, myArrayList);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        creditDebitTypeSpinner.setAdapter(adapter);

        if (transactions.get(position).getTransactionType().equalsIgnoreCase("Add") || transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.add_cash))) {
            creditDebitTypeSpinner.setSelection(adapter.getPosition(context.getString(R.string.add_cash)));
        } else if (transactions.get(position).getTransactionType().equalsIgnoreCase("Reduce") || transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.reduce_cash))) {
            creditDebitTypeSpinner.setSelection(adapter.getPosition(context.getString(R.string.reduce_cash)));
        } else {
            creditDebitTypeSpinner.setAdapter(adapter);
        }

    }

    /**
     * Same as populateAddReduceSpinner, but uses the transaction_type_two list and picks the
     * Deposit or Withdraw label.
     */
    private void populateDepositWithdrawSpinner(int position, Spinner creditDebitTypeSpinner) {
        String[] typeArray = context.getResources().getStringArray(R.array.transaction_type_two);
        ArrayList<String> typeArrList = new ArrayList<String>(Arrays.asList(typeArray));
        String selectAccountType = context.getResources().getString(R.string.select_type);
        typeArrList.add(0, selectAccountType);

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context, R.layout.spinner_item, typeArrList);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        creditDebitTypeSpinner.setAdapter(adapter);

        if (transactions.get(position).getTransactionType().equalsIgnoreCase("Deposit Cash") || transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.deposit_cash))) {
            creditDebitTypeSpinner.setSelection(adapter.getPosition(context.getString(R.string.deposit_cash)));
        } else if (transactions.get(position).getTransactionType().equalsIgnoreCase("Withdraw Cash") || transactions.get(position).getTransactionType().equalsIgnoreCase(context.getString(R.string.withdraw_cash))) {
            creditDebitTypeSpinner.setSelection(adapter.getPosition(context.getString(R.string.withdraw_cash)));
        } else {
            creditDebitTypeSpinner.setAdapter(adapter);
        }
    }

    /**
     * Builds a local list of account names from BeatService and puts select_bank at index 0 and
     * add_bank at index 1, so real accounts start at index 2. The row's account code is then
     * looked up by name to set the spinner.
     */
    private void populateBankSpinner(int position, Spinner bankSpinner) {
        String bankName = transactions.get(position).getAccountCode();
        ArrayList<String> bankList = new ArrayList<>();
        bankList = beatService.getAccountNames();
        Log.d("bindBankSpinner", "" + bankList);
        String selectBankType = context.getResources().getString(R.string.select_bank);
        String addBank = context.getString(R.string.add_bank);
        bankList.add(0, selectBankType);
        bankList.add(1, addBank);


        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context, R.layout.spinner_item, bankList);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        bankSpinner.setAdapter(adapter);


        if (transactions.get(position).getAccountCode().equals(bankName)) {
            bankSpinner.setSelection(adapter.getPosition(bankName));
        } else {
            bankSpinner.setAdapter(adapter);
        }
    }
    /**
     * Every selection, including the placeholder, is stored in selectedType and copied into the
     * shared paymentDue as its transaction type.
     */
    private void setTypeSelectionListener(Spinner creditDebitTypeSpinner) {
        creditDebitTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                selectedType = (String) parent.getItemAtPosition(position);
                Log.d("selectionType", "" + selectedType);
                paymentDue.setTransactionType(selectedType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Stores each bank selection in selectedBank for the update methods.
     */
    private void setBankSelectionListener(final Dialog dialog, Spinner bankSpinner, int position) {
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                bankList = new ArrayList<>();
                selectedBank = (String) parent.getItemAtPosition(position);
                Log.d("bankSelection", "" + selectedBank);
                // Picking the add-bank entry opens the Add Bank screen and closes this dialog, so
                // edits still in the dialog are not saved. The comparison uses the add_bank string
                // resource.
                if (selectedBank.equals(context.getString(R.string.add_bank))) {
                    appUtils.showScreen("Add Bank", null);
                    dialog.dismiss();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Every branch deletes the cash row keyed by the row's getCashId() value. Only a type that is neither
     * Add nor Reduce, or no selection at all, also deletes the linked bank-book entries. Those
     * entries are matched on the same link value that updateBankBook uses.
     */
    private void deleteTransaction(Dialog dialog, int position) {
        if(selectedType!=null && (selectedType.equalsIgnoreCase("Add") || selectedType.equalsIgnoreCase(context.getString(R.string.add_cash)) )) {
            Integer cashId = transactions.get(position).getCashId();
            Log.d("rowId", ""+beatService.deleteCashById(cashId));
        }else if(selectedType!=null && (selectedType.equalsIgnoreCase("Reduce") || selectedType.equalsIgnoreCase(context.getString(R.string.reduce_cash)))) {
            Integer cashId = transactions.get(position).getCashId();
            Log.d("rowId", ""+beatService.deleteCashById(cashId));
        } else {
            Integer cashId = transactions.get(position).getCashId();
            Log.d("rowId", ""+beatService.deleteCashById(cashId));

            // The loop does not stop at the first match, so every bank-book entry linked by this
            // voucher number is deleted.
            for(int i=0; i<bankEntries.size(); i++) {
                if (transactions.get(position).getVoucherNumber().equals(bankEntries.get(i).getBankBookNumber())) {
                    int bankId= bankEntries.get(i).getFollowUpId();
                    Log.d("bankId", ""+bankId);
                    Log.d("bankRow", ""+beatService.deleteBankBookById(bankId));

                }
            }
        }
        // transactions and bankEntries are not edited here; the dialog closes, and the cash list
        // screen is requested so the list is rebuilt from stored data.
        dialog.dismiss();
        appUtils.showScreen("Fragment Cash List", null);
        Toast.makeText(context, R.string.transaction_successful_delete, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the changed row in the shared paymentDue and saves it through BeatService.updateCash
     * under the row's cash id. Date, notes, series and voucher number come from the dialog and the
     * row. The side, flag and account code come from selectedType: Add and Withdraw are DR with
     * money in, and Reduce and Deposit are CR with money out. Only Deposit and Withdraw carry
     * selectedBank as account code.
     */
    private void updateTransaction(Dialog dialog, EditText amount, int position, TextView date, EditText description) {
        int id = transactions.get(position).getCashId();

        paymentDue.setDate(date.getText().toString());
        paymentDue.setNotes(description.getText().toString());
        paymentDue.setSeries(transactions.get(position).getSeries());
        paymentDue.setVoucherNumber(transactions.get(position).getVoucherNumber());

        paymentDue.setCashId(Integer.valueOf(id));

        if(selectedType!=null && (selectedType.equalsIgnoreCase("Add") || selectedType.equalsIgnoreCase(context.getString(R.string.add_cash))) ) {
            paymentDue.setAccountCode("");
            paymentDue.setTransactionFlag("DR");
            if(amount.getText() != null && !amount.getText().equals(0.00)){
                // Double.valueOf reads text such as "250" or "250.50". Example: Add with "250.50"
                // stores money in 250.5, money out 0.0 and flag DR.
                paymentDue.setMoneyIn(Double.valueOf(amount.getText().toString()));
                paymentDue.setMoneyOut(0.00);
            } else {
                paymentDue.setMoneyIn(0.00);
            }
        }else if(selectedType!=null && (selectedType.equalsIgnoreCase("Reduce") || selectedType.equalsIgnoreCase(context.getString(R.string.reduce_cash)))) {
            paymentDue.setAccountCode("");
            paymentDue.setTransactionFlag("CR");
            if(amount.getText() != null && !amount.getText().equals(0.00)){
                paymentDue.setMoneyOut(Double.valueOf(amount.getText().toString()));
                paymentDue.setMoneyIn(0.00);
            }else{
                paymentDue.setMoneyOut(0.00);
            }
        } else if(selectedType!=null && (selectedType.equalsIgnoreCase("Deposit Cash") || selectedType.equalsIgnoreCase(context.getString(R.string.deposit_cash)))){
            // Example: Deposit of "300" to the selected bank stores money out 300.0, money in 0.0,
            // flag CR and the bank name as account code.
            paymentDue.setAccountCode(selectedBank);
            paymentDue.setTransactionFlag("CR");
            if(amount.getText() != null && !amount.getText().equals(0.00)){
                paymentDue.setMoneyOut(Double.valueOf(amount.getText().toString()));
                paymentDue.setMoneyIn(0.00);
            } else{
                paymentDue.setMoneyOut(0.00);
            }
        } else if(selectedType!=null && (selectedType.equalsIgnoreCase("Withdraw Cash") || selectedType.equalsIgnoreCase(context.getString(R.string.withdraw_cash)))){
            paymentDue.setAccountCode(selectedBank);
            paymentDue.setTransactionFlag("DR");
            if(amount.getText() != null && !amount.getText().equals(0.00)){
                paymentDue.setMoneyIn(Double.valueOf(amount.getText().toString()));
                paymentDue.setMoneyOut(0.00);
            } else{
                paymentDue.setMoneyIn(0.00);
            }
        }

        // The first test reads the type the spinner listener wrote into paymentDue, and the second
        // reads selectedType. Add and Reduce only touch the cash row. Every other type also
        // rewrites the bank-book entry, and that runs before the cash update.
        if("Add".equalsIgnoreCase(paymentDue.getTransactionType()) || context.getString(R.string.add_cash).equalsIgnoreCase(selectedType)){
            Log.d("rowAddCash", ""+beatService.updateCash(id,paymentDue));
        } else if("Reduce".equalsIgnoreCase(paymentDue.getTransactionType()) || context.getString(R.string.reduce_cash).equalsIgnoreCase(selectedType)) {
            Log.d("rowReduceCash", ""+beatService.updateCash(id,paymentDue));
        } else {
            updateBankBook(amount, position, date, description);
            Log.d("rowCashUpdate", ""+beatService.updateCash(id,paymentDue));
        }

        // As after a delete, the dialog closes and the cash list screen is requested, since the
        // adapter's lists are not changed here.
        dialog.dismiss();
        appUtils.showScreen("Fragment Cash List", null);
        Toast.makeText(context, R.string.transaction_successful_update, Toast.LENGTH_LONG).show();
    }

    /**
     * Finds the bank-book entry whose link value equals the cash row's getVoucherNumber() value. If several
     * match, the last match wins. If none match, id stays 0 and the date and reference fields stay
     * at their defaults.
     */
    private void updateBankBook(EditText amount, int position, TextView date, EditText description) {
        // Defaults used when no bank-book entry matches: id 0, zero amounts, empty series and
        // reference 0.
        int id = 0;
        Double deposit = 0.0;
        Double withdraw = 0.0;
        Double balance = 0.0;
        String due_date = "";
        Integer loan_ref_id = 0;

        for(int i=0; i<bankEntries.size(); i++) {
            if (transactions.get(position).getVoucherNumber().equals(bankEntries.get(i).getBankBookNumber())) {
                id = bankEntries.get(i).getFollowUpId();
                Log.d("id", ""+id);
                deposit = bankEntries.get(i).getMoneyIn();
                withdraw = bankEntries.get(i).getMoneyOut();
                // The matched entry's series and bank-book number are copied unchanged into the
                // new entry, so the link to the cash row stays in place.
                due_date = bankEntries.get(i).getSeries();
                loan_ref_id = bankEntries.get(i).getBankBookNumber();
            }
        }

        FollowUp bankTable = new FollowUp();

        // The amount text is read with Double.valueOf, in the same way as in updateTransaction.
        Double amt = 0.00;
        if(amount != null && !amount.equals("")) {
            amt = Double.valueOf(amount.getText().toString());
            Log.d("EditTextAmount", ""+amt);
        }

        bankTable.setFollowUpDate(date.getText().toString());
        bankTable.setComment(description.getText().toString());
        // Bank account code and bank name are blanked, and the account code takes selectedBank
        // from the dialog's bank spinner.
        bankTable.setBankAccountCode("");
        bankTable.setAccountCode(selectedBank);
        bankTable.setBankName("");
        bankTable.setTransactionType(selectedType);
        bankTable.setSeries(due_date);
        bankTable.setBankBookNumber(loan_ref_id);

        // The Withdraw test is case-sensitive and the Deposit test is not. Whichever way amt
        // compares with the stored amount, Withdraw stores amt as money in with In, and Deposit
        // stores amt as money out with Out. Example: Withdraw of 300 where 200 was stored gives
        // money in 300.0 and money out 0.0. Any other type sets no money fields and no In/Out
        // value here.
        if("Withdraw Cash".equals(selectedType) || context.getString(R.string.withdraw_cash).equals(selectedType)) {
            bankTable.setInOut("In");
            if (amt > deposit) {
                bankTable.setMoneyIn(amt.doubleValue());
                bankTable.setMoneyOut(0.0);
            } else if(amt < deposit) {
                bankTable.setMoneyIn(amt.doubleValue());
                bankTable.setMoneyOut(0.0);
            } else {
                bankTable.setMoneyIn(amt.doubleValue());
                bankTable.setMoneyOut(0.0);
            }
        }else if("Deposit Cash".equalsIgnoreCase(selectedType) || context.getString(R.string.deposit_cash).equalsIgnoreCase(selectedType)) {
            bankTable.setInOut("Out");
            if (amt > withdraw) {
                bankTable.setMoneyOut(amt.doubleValue());
                bankTable.setMoneyIn(0.0);
            } else if(amt < withdraw) {
                bankTable.setMoneyOut(amt.doubleValue());
                bankTable.setMoneyIn(0.0);
            } else {
                bankTable.setMoneyOut(amt.doubleValue());
                bankTable.setMoneyIn(0.0);
            }
        }
        // The entry is written back under the matched id, or under 0 when no entry was linked to
        // this voucher number.
        bankTable.setFollowUpId(Integer.valueOf(id));
        Log.d("updateBankBook", ""+beatService.updateBankBook(id,bankTable));
    }


}
