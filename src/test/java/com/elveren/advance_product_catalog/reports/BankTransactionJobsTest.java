package com.elveren.advance_product_catalog.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;
import com.elveren.advance_product_catalog.admin.AdminTest;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;

/** A5: one bank's transactions, reached from its bank-book row, and an edit of one of them. */
public class BankTransactionJobsTest extends AdminTest {

    /** Adds a bank account from the bank book's toolbar; the form returns to the bank book. */
    private void addBank(String account, String bank, String balance) {
        Fragment screen = menu(R.id.add_bank);
        type(screen, R.id.etAccountName, account);
        type(screen, R.id.etbankName, bank);
        type(screen, R.id.etAccountNo, "12345");
        type(screen, R.id.etCurrentBalance, balance);
        type(screen, R.id.comment, "start");
        tap(view(screen, R.id.add_bank_name));
    }

    private static void pick(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (text.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, i, i);
                idle();
                return;
            }
        throw new AssertionError("no item " + text);
    }

    // A5: a bank-book row opens that bank's transactions with their balance; a deposit is edited from its row, where an
    // empty amount is refused on the amount field (nothing saved, the dialog stays) as the add dialog refuses it.
    @Test
    public void a5_bankTransactionsListedAndADepositEdited() {
        openModule("Accounts");
        tapTile(main.getString(R.string.bank_book));
        addBank("Main", "City Bank", "500");
        addBank("Second", "Town Bank", "50");
        menu(R.id.bank_transaction);
        Dialog entry = dialog();
        pick((Spinner) entry.findViewById(R.id.bankSpinner), "Main");
        pick((Spinner) entry.findViewById(R.id.accountTypeSpinner), main.getString(R.string.deposit_cash));
        type(entry, R.id.amount, "200");
        type(entry, R.id.description, "deposit");
        tap(entry.findViewById(R.id.add_cash_detail));
        tap(shownRow(view(shown(), R.id.bank_list), 0).findViewById(R.id.bank_layout));
        Fragment list = shown();
        assertEquals("Fragment Bank Transaction List", list.getTag());
        RecyclerView rows = view(list, R.id.cash_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(((TextView) view(list, R.id.total_value)).getText().toString().endsWith(" 700.00"));
        View deposit = shownRow(rows, 1);
        assertEquals(main.getString(R.string.deposit_cash), ((TextView) deposit.findViewById(R.id.type_value)).getText().toString());
        tap(deposit.findViewById(R.id.rlCash));
        Dialog edit = dialog();
        type(edit, R.id.amount, "");
        tap(edit.findViewById(R.id.update));
        assertTrue(edit.isShowing());
        assertEquals(main.getString(R.string.please_enter_amount), String.valueOf(((TextInputLayout) edit.findViewById(R.id.input_amount)).getError()));
        assertEquals("200.0", one("SELECT bank_money_out || '' FROM table_bank_book WHERE bank_book_account_code=? AND bank_book_transaction_type=?", "Main", "Deposit Cash"));
        type(edit, R.id.amount, "300");
        tap(edit.findViewById(R.id.update));
        assertEquals("300.0|deposit", one("SELECT bank_money_out || '|' || bank_book_commnet FROM table_bank_book WHERE bank_book_account_code=? AND bank_book_transaction_type=?", "Main", "Deposit Cash"));
        assertEquals("300.0|deposit", one("SELECT money_out || '|' || cash_comment FROM cash_transaction WHERE account_code=?", "Main"));
    }

    /** The bank book's toolbar deposit: the bank, the type deposit, an amount and a description, saved. */
    private void deposit(String account, String amount, String description) {
        menu(R.id.bank_transaction);
        Dialog entry = dialog();
        pick((Spinner) entry.findViewById(R.id.bankSpinner), account);
        pick((Spinner) entry.findViewById(R.id.accountTypeSpinner), main.getString(R.string.deposit_cash));
        type(entry, R.id.amount, amount);
        type(entry, R.id.description, description);
        tap(entry.findViewById(R.id.add_cash_detail));
    }

    // A5: deleting one of two deposits from the bank's transactions removes that deposit's own cash-book entry, not the other's.
    @Test
    public void a5_deletedDepositTakesItsOwnCashEntry() {
        openModule("Accounts");
        tapTile(main.getString(R.string.bank_book));
        addBank("Main", "City Bank", "500");
        deposit("Main", "200", "first");
        deposit("Main", "100", "second");
        tap(shownRow(view(shown(), R.id.bank_list), 0).findViewById(R.id.bank_layout));
        tap(shownRow(view(shown(), R.id.cash_list), 1).findViewById(R.id.rlCash));
        tap(dialog().findViewById(R.id.delete));
        assertEquals("second", one("SELECT group_concat(bank_book_commnet) FROM table_bank_book WHERE bank_book_transaction_type=?", "Deposit Cash"));
        assertEquals("second", one("SELECT group_concat(cash_comment) FROM cash_transaction"));
    }

    // A5: a deposit entered from the bank's transactions keeps its description in the cash book, not its amount.
    @Test
    public void a5_depositFromTheBanksTransactionsKeepsItsDescriptionInTheCashBook() {
        openModule("Accounts");
        tapTile(main.getString(R.string.bank_book));
        addBank("Main", "City Bank", "500");
        tap(shownRow(view(shown(), R.id.bank_list), 0).findViewById(R.id.bank_layout));
        deposit("Main", "200", "cheque");
        while (shown().getView().findViewById(R.id.images_id) == null) main.getSupportFragmentManager().popBackStackImmediate(); // back to the Accounts tiles
        tapTile(main.getString(R.string.cash_list));
        tap(shownRow(view(shown(), R.id.cash_list), 0).findViewById(R.id.rlCash));
        assertEquals("cheque", ((TextView) dialog().findViewById(R.id.description)).getText().toString());
    }

    // A5: a deposit's edit with its type put back on the "Select Type" prompt is refused; the deposit keeps its type and amount.
    @Test
    public void a5_depositEditOnTheTypePromptRefused() {
        openModule("Accounts");
        tapTile(main.getString(R.string.bank_book));
        addBank("Main", "City Bank", "500");
        deposit("Main", "200", "deposit");
        tap(shownRow(view(shown(), R.id.bank_list), 0).findViewById(R.id.bank_layout));
        tap(shownRow(view(shown(), R.id.cash_list), 1).findViewById(R.id.rlCash));
        Dialog edit = dialog();
        pick((Spinner) edit.findViewById(R.id.accountTypeSpinner), "Select Type");
        type(edit, R.id.amount, "300");
        tap(edit.findViewById(R.id.update));
        assertTrue(edit.isShowing());
        assertEquals("Deposit Cash|200.0", one("SELECT bank_book_transaction_type || '|' || bank_money_out FROM table_bank_book WHERE bank_book_commnet=?", "deposit"));
    }
}
