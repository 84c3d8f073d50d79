package com.elveren.advance_product_catalog.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elveren.advance_product_catalog.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Accounts jobs: bank accounts, bank book, deposits (A1-A3), transfers (A4), cash book (A6), payment follow-ups (A7, A8). */
public class AccountsJobsTest extends AdminTest {

    @Test
    public void a2_addEditDeleteBankAccount() {
        bankBook();
        addBank("Main", "City Bank", "500");
        assertEquals("City Bank", one("SELECT bank_name FROM table_bank_transaction WHERE account_name=?", "Main"));
        assertEquals("Opening Balance|500.0", one("SELECT bank_book_transaction_type || '|' || bank_money_out FROM table_bank_book WHERE bank_book_account_code=?", "Main"));
        // the next bank transaction number moves on past the one just used
        assertEquals("2", one("SELECT config_value FROM app_config_data WHERE config_name=?", "Bank Transaction Number"));
        addBank("Spare", "Town Bank", "50");
        // edit: the bank's row, then its opening-balance row (confirmed) open the account form filled in
        Fragment form = openingBalance(0);
        assertEquals("Main|City Bank|500.0", text(form, R.id.etAccountName) + "|" + text(form, R.id.etbankName) + "|" + text(form, R.id.etCurrentBalance));
        type(form, R.id.etCurrentBalance, "800");
        tap(view(form, R.id.update_bank_name));
        while (!"Fragment Bank Book".equals(shown().getTag())) main.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(balance("Main"), balance("Main").endsWith("800.00"));
        // delete: the other bank, from its form
        tap(view(openingBalance(1), R.id.delete_bank_name));
        assertEquals("Main", one("SELECT group_concat(account_name) FROM table_bank_transaction"));
    }

    // A2: an account number written with a dash is refused on the add form with its message, not a crash.
    @Test
    public void a2_accountNumberWithADashRefusedOnTheForm() {
        addBankOnForm("12-345", "500");
        assertEquals(main.getString(R.string.account_number_validation), ShadowToast.getTextOfLatestToast());
        assertEquals("Add Bank", shown().getTag());
    }

    // A2: an opening balance written with a thousands comma is refused on the add form with its message, not a crash.
    @Test
    public void a2_balanceWithACommaRefusedOnTheForm() {
        addBankOnForm("12345", "1,500");
        assertEquals(main.getString(R.string.balance_validation), ShadowToast.getTextOfLatestToast());
        assertEquals("Add Bank", shown().getTag());
    }

    /** From the bank book, the bank's row opens its transactions, whose opening-balance row opens the account form. */
    private Fragment openingBalance(int bank) {
        tap(shownRow(view(shown(), R.id.bank_list), bank).findViewById(R.id.bank_layout));
        tap(shownRow(view(shown(), R.id.cash_list), 0).findViewById(R.id.rlCash));
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return shown();
    }

    private static String text(Fragment screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void a6_cashBookAddEditDelete() {
        openModule("Accounts");
        tapTile(main.getString(R.string.cash_list));
        addCash("250", "float");
        assertEquals("250.0|DR|Cash", one("SELECT money_in || '|' || transaction_flag || '|' || account_code FROM cash_transaction WHERE cash_comment=?", "float"));
        addCash("40", "tea");
        RecyclerView list = view(shown(), R.id.cash_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // edit: a row opens its entry, where an empty amount is refused and a new one saved
        tap(cashRow(list, "\u20B9250.00").findViewById(R.id.rlCash));
        Dialog edit = dialog();
        type(edit, R.id.amount, "");
        tap(edit.findViewById(R.id.update));
        assertTrue(edit.isShowing());
        assertEquals("250.0", one("SELECT money_in || '' FROM cash_transaction WHERE cash_comment=?", "float"));
        type(edit, R.id.amount, "300");
        tap(edit.findViewById(R.id.update));
        assertEquals("300.0", one("SELECT money_in || '' FROM cash_transaction WHERE cash_comment=?", "float"));
        // delete: the other row
        list = view(shown(), R.id.cash_list);
        tap(cashRow(list, "\u20B940.00").findViewById(R.id.rlCash));
        tap(dialog().findViewById(R.id.delete));
        list = view(shown(), R.id.cash_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("\u20B9300.00", ((TextView) shownRow(list, 0).findViewById(R.id.money_value)).getText().toString());
    }

    /** The cash list's add item, "add/reduce cash", the type "add", an amount and a description, saved. */
    private void addCash(String amount, String description) {
        menu(R.id.add_payment);
        tap(dialog().findViewById(R.id.add_reduce));
        Dialog entry = dialog();
        assertFalse("the add dialog offers no Update or Delete", entry.findViewById(R.id.update).isShown() || entry.findViewById(R.id.delete).isShown());
        pick((Spinner) entry.findViewById(R.id.accountTypeSpinner), 1);
        type(entry, R.id.amount, amount);
        type(entry, R.id.description, description);
        tap(entry.findViewById(R.id.add_cash_detail));
    }

    /** The shown cash-list row with this amount. */
    private static android.view.View cashRow(RecyclerView list, String money) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.view.View row = shownRow(list, i);
            if (money.contentEquals(((TextView) row.findViewById(R.id.money_value)).getText())) return row;
        }
        throw new AssertionError("no row " + money);
    }

    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        idle();
    }

    @Test
    public void a1a3_bankBookShowsBalanceAfterCashDeposit() {
        bankBook();
        addBank("Main", "City Bank", "500");
        menu(R.id.bank_transaction);
        Dialog entry = dialog();
        pick((Spinner) entry.findViewById(R.id.bankSpinner), "Main");
        pick((Spinner) entry.findViewById(R.id.accountTypeSpinner), main.getString(R.string.deposit_cash));
        type(entry, R.id.amount, "200");
        type(entry, R.id.description, "deposit");
        tap(entry.findViewById(R.id.add_cash_detail));
        // the cash leaves the cash book (money out, CR) and enters the bank
        assertEquals("200.0|CR", one("SELECT money_out || '|' || transaction_flag FROM cash_transaction WHERE account_code=?", "Main"));
        assertTrue(balance("Main").endsWith("700.00"));
    }

    // A3: a deposit amount written with a thousands comma is refused in the dialog with its message, not a crash.
    @Test
    public void a3_depositAmountWithACommaRefusedInTheDialog() {
        bankBook();
        addBank("Main", "City Bank", "500");
        menu(R.id.bank_transaction);
        Dialog entry = dialog();
        pick((Spinner) entry.findViewById(R.id.bankSpinner), "Main");
        pick((Spinner) entry.findViewById(R.id.accountTypeSpinner), main.getString(R.string.deposit_cash));
        type(entry, R.id.amount, "1,500");
        type(entry, R.id.description, "deposit");
        tap(entry.findViewById(R.id.add_cash_detail));
        assertEquals(main.getString(R.string.please_enter_amount), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isShowing());
        assertEquals("0", one("SELECT count(*) FROM cash_transaction WHERE account_code=?", "Main"));
    }

    // A3: a deposit dialog closed after picking a bank, then opened again, still offers every bank once.
    @Test
    public void a3_transactionDialogOpenedAgainStillListsTheBanks() {
        bankBook();
        addBank("Main", "City Bank", "500");
        addBank("Spare", "Town Bank", "50");
        menu(R.id.bank_transaction);
        Dialog first = dialog();
        pick((Spinner) first.findViewById(R.id.bankSpinner), "Main");
        tap(first.findViewById(R.id.img_close));
        menu(R.id.bank_transaction);
        Spinner banks = (Spinner) dialog().findViewById(R.id.bankSpinner);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < banks.getCount(); i++) items.append(banks.getItemAtPosition(i)).append('|');
        assertEquals(main.getString(R.string.select_bank) + "|" + main.getString(R.string.add_bank) + "|Main|Spare|", items.toString());
    }

    /** The bank book, from the Accounts tile on the dashboard. */
    private Fragment bankBook() {
        openModule("Accounts");
        return tapTile(main.getString(R.string.bank_book));
    }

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

    /** The balance the bank book shows on the row of this account. */
    private String balance(String account) {
        RecyclerView banks = view(shown(), R.id.bank_list);
        for (int i = 0; i < banks.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = banks.getAdapter().createViewHolder(banks, 0);
            banks.getAdapter().bindViewHolder(row, i);
            if (account.contentEquals(((TextView) row.itemView.findViewById(R.id.account_name_value)).getText()))
                return ((TextView) row.itemView.findViewById(R.id.balance_value)).getText().toString();
        }
        throw new AssertionError("no bank row " + account);
    }

    private static void pick(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) if (text.equals(spinner.getItemAtPosition(i))) { pick(spinner, i); return; }
        throw new AssertionError("no item " + text);
    }

    @Test
    public void a8a7_addPaymentFollowUp_thenListedForToday() {
        tap(dialog().findViewById(R.id.yes)); // the first dashboard's sample customers
        openModule("Accounts");
        tapTile(main.getString(R.string.payment_list));
        // with no follow-ups yet, nothing offers to select or delete them
        assertFalse(view(shown(), R.id.deleteImage_paymentList).isShown());
        followUp(0, "150", "call back");
        assertEquals("Patel Stores|150.0|call back", one("SELECT customer_name || '|' || payment_amt || '|' || comment FROM payment_list"));
        followUp(1, "80", "visit");
        // the follow-up list shows both under today's section: the section row, then the payments
        RecyclerView list = view(shown(), R.id.payment_list_today);
        assertEquals(3, list.getAdapter().getItemCount());
        // A7: a row's long press starts the selection; the tick icon with none ticked marks nothing, then the ticked one is received
        longPress(shownRow(list, 1).findViewById(R.id.customer_name_layout));
        tap(view(shown(), R.id.deleteImage_paymentList));
        String received = text(shownRow(list, 2), R.id.customer_name), kept = text(shownRow(list, 1), R.id.customer_name);
        tap(shownRow(list, 2).findViewById(R.id.checkbox_delete_paymentList));
        tap(view(shown(), R.id.deleteImage_paymentList));
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        list = view(shown(), R.id.payment_list_today);
        assertEquals(2 + "|" + kept + "|Received", list.getAdapter().getItemCount() + "|" + text(shownRow(list, 1), R.id.customer_name)
                + "|" + one("SELECT paid_status FROM payment_list WHERE customer_name=?", received));
        // A8: a date picked on the add form shows day first, as the form's today (a new install's date setting)
        Fragment form = menu(R.id.add_payment);
        tap(view(form, R.id.calender));
        pickDate(NEXT_YEAR, 3, 5);
        assertEquals("5/3/" + NEXT_YEAR, text(form.requireView(), R.id.date_value));
    }

    /** A7: a follow-up saved with no comment: its row's Details shows the date and no comment line. */
    @Test
    public void a7_paymentDetails_noCommentLine() {
        tap(dialog().findViewById(R.id.yes)); // the first dashboard's sample customers
        openModule("Accounts");
        tapTile(main.getString(R.string.payment_list));
        followUp(0, "150", "");
        tap(shownRow(view(shown(), R.id.payment_list_today), 1).findViewById(R.id.btnDetails));
        Dialog details = dialog();
        assertTrue(details.findViewById(R.id.payment_date).isShown());
        assertFalse("comment line shown: " + ((TextView) details.findViewById(R.id.comment)).getText(), details.findViewById(R.id.comment).isShown());
    }

    /** A7: the phone turned while the follow-up form's customer search is open: the app goes on, and a tap on the
     *  customer box opens the search again, whose row picks the customer. */
    @Test
    public void a7_customerSearchOpenWhenThePhoneTurns() {
        tap(dialog().findViewById(R.id.yes)); // the first dashboard's sample customers
        openModule("Accounts");
        tapTile(main.getString(R.string.payment_list));
        touch(view(menu(R.id.add_payment), R.id.customer_name_spinner));
        main.recreate();
        idle();
        main = com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity.instance;
        Spinner customer = view(shown(), R.id.customer_name_spinner);
        touch(customer);
        android.widget.ListView rows = dialog().findViewById(R.id.party_list);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        idle();
        assertEquals("Sharma Traders, 12 Market Road", ((TextView) customer.getSelectedView().findViewById(R.id.customerName)).getText().toString());
    }

    private static void touch(android.view.View control) {
        long t = android.os.SystemClock.uptimeMillis();
        control.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** The follow-up list's toolbar add: the customer at this row of the search dialog, an amount and a comment, saved. */
    private void followUp(int customerRow, String amount, String comment) {
        Fragment screen = menu(R.id.add_payment);
        com.elveren.advance_product_catalog.Core.Customer.View.Fragment.CustomerSearchableSpinner customer = view(screen, R.id.customer_name_spinner);
        customer.onItemSelected(null, customerRow, null); // a row of the customer search dialog (by name)
        type(screen, R.id.etAmt, amount);
        type(screen, R.id.comment, comment);
        tap(view(screen, R.id.save_new_payment));
    }

    @Test
    public void a4_transferBetweenBanks_movesTheMoneyFromOneBankToTheOther() {
        bankBook();
        addBank("Union", "Union Bank", "500");
        addBank("Coop", "Coop Bank", "50");
        Fragment screen = menu(R.id.bank_to_bank);
        pick((Spinner) view(screen, R.id.from_bank_Spinner), "Union");
        pick((Spinner) view(screen, R.id.to_bank_Spinner), "Coop");
        type(screen, R.id.amount, "250");
        type(screen, R.id.description, "move");
        tap(view(screen, R.id.add_cash_detail));
        // the ledger counts bank_money_out as money into a bank: the source's side is money in, the destination's money out
        assertEquals("Coop|0.0|250.0", one("SELECT bank_account_code || '|' || bank_money_out || '|' || bank_money_in FROM table_bank_book WHERE bank_book_transaction_type=? AND bank_book_account_code=?", "From Bank", "Union"));
        assertEquals("Union|250.0|0.0", one("SELECT bank_account_code || '|' || bank_money_out || '|' || bank_money_in FROM table_bank_book WHERE bank_book_transaction_type=? AND bank_book_account_code=?", "To Bank", "Coop"));
        assertEquals("Fragment Bank Book", shown().getTag());
        assertTrue(balance("Union"), balance("Union").endsWith("250.00"));
        assertTrue(balance("Coop"), balance("Coop").endsWith("300.00"));
    }

    // A6 on a phone set to German, which writes decimals with a comma: a cash entry opened from its row and saved unchanged keeps its amount.
    @Test
    @org.robolectric.annotation.Config(qualifiers = "de-rDE-w360dp-h640dp-xxhdpi")
    public void a6_cashEntrySavedUnchangedOnACommaDecimalPhone() {
        openModule("Accounts");
        tapTile(main.getString(R.string.cash_list));
        addCash("250", "float");
        tap(shownRow(view(shown(), R.id.cash_list), 0).findViewById(R.id.rlCash));
        tap(dialog().findViewById(R.id.update));
        assertEquals("250.0", one("SELECT money_in || '' FROM cash_transaction WHERE cash_comment=?", "float"));
    }

    // A6: in a cash-book deposit's entry, the bank list's "add bank" item opens the Add Bank form, as in the add dialog.
    @Test
    public void a6_cashDepositEntryAddBankItemOpensTheForm() {
        bankBook();
        addBank("Main", "City Bank", "500");
        menu(R.id.bank_transaction);
        Dialog entry = dialog();
        pick((Spinner) entry.findViewById(R.id.bankSpinner), "Main");
        pick((Spinner) entry.findViewById(R.id.accountTypeSpinner), main.getString(R.string.deposit_cash));
        type(entry, R.id.amount, "200");
        tap(entry.findViewById(R.id.add_cash_detail));
        while (shown().getView().findViewById(R.id.images_id) == null) main.getSupportFragmentManager().popBackStackImmediate(); // back to the Accounts tiles
        tapTile(main.getString(R.string.cash_list));
        tap(shownRow(view(shown(), R.id.cash_list), 0).findViewById(R.id.rlCash));
        Dialog edit = dialog();
        pick((Spinner) edit.findViewById(R.id.bankSpinner), main.getString(R.string.add_bank));
        assertFalse(edit.isShowing());
        assertEquals("Add Bank", shown().getTag());
    }

    // Fills the bank book's add form for account "Main" at City Bank and taps add.
    private void addBankOnForm(String accountNo, String balance) {
        bankBook();
        Fragment screen = menu(R.id.add_bank);
        type(screen, R.id.etAccountName, "Main");
        type(screen, R.id.etbankName, "City Bank");
        type(screen, R.id.etAccountNo, accountNo);
        type(screen, R.id.etCurrentBalance, balance);
        type(screen, R.id.comment, "start");
        tap(view(screen, R.id.add_bank_name));
    }
}
