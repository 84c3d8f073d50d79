/*
 * Shows one row per PaymentSummary, each naming a category and a balance worked out from the
 * FollowUp list passed in alongside. For each bound row, onBindViewHolder scans every FollowUp
 * whose account code equals the row's category, sums money in and money out,
 * and shows out minus in after the currency symbol from the DataGateway settings. Tapping a row
 * reads the holder back from the layout's tag and opens the transaction list screen with that
 * category as "bank_name".
 */
package app.bank.ledger.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.DataGateway;
import app.payment.model.FollowUp;
import app.payment.model.PaymentSummary;

import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BankBookAdapter extends RecyclerView.Adapter<BankBookAdapter.BankBookViewHolder> implements View.OnClickListener {
    /**
     * Supplies the rows; getItemCount and every binding index into it, so its order is the
     * on-screen order.
     */
    private final ArrayList<PaymentSummary> accountSummaries;
    private DataGateway currencyFormatter;
    private AppUtils eventLogger;

    /**
     * Every FollowUp across all categories; each row filters it by category, so binding one row
     * scans the whole list.
     */
    private final ArrayList<FollowUp> transactions;

    public BankBookAdapter(Context context, ArrayList<PaymentSummary> summaries, ArrayList<FollowUp> followUps) {
        this.accountSummaries = summaries;
        this.eventLogger = new AppUtils(context);
        new FollowUp();
        this.transactions = followUps;
        this.currencyFormatter = new DataGateway(context);
    }

    private void setHolderTag(BankBookViewHolder holder) {
        // The tag is how onClick gets back from the tapped layout to its holder and, through it,
        // to the adapter position.
        holder.bankLayout.setTag(holder);
    }

    @Override
    public void onBindViewHolder(BankBookViewHolder holder, int position) {
        // A null or empty category shows as a blank name.
        if (accountSummaries.get(position).getCategory() != null && !accountSummaries.get(position).getCategory().equals("")) {
            holder.accountNameView.setText(accountSummaries.get(position).getCategory());
        } else {
            holder.accountNameView.setText("");
        }

        // Totals restart at zero for each bound row, so a recycled holder never carries sums from
        // an earlier row.
        Double totalMoneyIn = 0.0;
        Double totalMoneyOut = 0.0;
        for (int i = 0; i < transactions.size(); i++) {
            // Only follow-ups whose account code exactly equals this category count; for example two
            // matches with money in 100 and 40 and money out 300 and 0 give in 140 and out 300.
            if (accountSummaries.get(position).getCategory() != null && accountSummaries.get(position).getCategory().equals(transactions.get(i).getAccountCode())) {
                Double moneyIn = transactions.get(i).getMoneyIn();
                Log.d("value", "" + moneyIn);
                totalMoneyIn = totalMoneyIn + moneyIn;
                Log.d("moneyIn", "" + totalMoneyIn);
                Double moneyOut = transactions.get(i).getMoneyOut();
                Log.d("value", "" + moneyOut);
                totalMoneyOut = totalMoneyOut + moneyOut;
                Log.d("moneyOut", "" + totalMoneyOut);

            } else {
                // For non-matching follow-ups the average amount is written, but the setText after
                // the loop always runs later and replaces it.
                Double amount = accountSummaries.get(position).getAverageAmount();
                String total = new DecimalFormat("0.00").format(amount);
                if (total != null) {
                    holder.balanceView.setText(currencyFormatter.getSettings().getCurrencySymbol() + total);
                } else {
                    holder.balanceView.setText("");
                }
            }
        }
        // Out minus in: with the totals above, 300 - 140 = 160, shown with two decimals as
        // "160.00" after the currency symbol; a row with no matches shows "0.00".
        Double total = totalMoneyOut - totalMoneyIn;
        Log.d("total", "" + total);
        String balance = new DecimalFormat("0.00").format(total);
        if (balance != null) {
            holder.balanceView.setText(currencyFormatter.getSettings().getCurrencySymbol() + balance);
        } else {
            holder.balanceView.setText("");
        }
        // Listener and tag are set on every bind because holders are recycled between positions.
        attachClickListener(holder);
        setHolderTag(holder);
    }

    public int getItemCount() {
        return accountSummaries.size();
    }

    @Override
    public void onClick(View view) {
        BankBookViewHolder holder = (BankBookViewHolder) view.getTag();
        // The position is read at click time, so it follows the row the holder currently shows
        // rather than the one it was first bound to.
        int position = holder.getPosition();
        switch (view.getId()) {
            case R.id.bank_layout:
                Bundle bankBookBundle = new Bundle();
                // The category is passed under "bank_name" to the screen named in the openScreen
                // call.
                bankBookBundle.putString("bank_name", accountSummaries.get(position).getCategory());
                eventLogger.openScreen("Fragment Bank Transaction List", bankBookBundle);
                break;
        }
    }

    public BankBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View customView = inflater.inflate(R.layout.adapter_bank_book, parent, false);
        BankBookViewHolder viewHolder = new BankBookViewHolder(customView);
        return viewHolder;
    }

    public class BankBookViewHolder extends RecyclerView.ViewHolder {
        TextView accountNameView, balanceView;
        RelativeLayout bankLayout;

        public BankBookViewHolder(View itemView) {
            super(itemView);
            this.accountNameView = (TextView) itemView.findViewById(R.id.account_name_value);
            this.balanceView = (TextView) itemView.findViewById(R.id.balance_value);
            this.bankLayout = (RelativeLayout) itemView.findViewById(R.id.bank_layout);
        }
    }

    private void attachClickListener(BankBookViewHolder holder) {
        holder.bankLayout.setOnClickListener(this);
    }
}
