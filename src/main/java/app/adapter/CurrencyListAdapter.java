/*
 * Fills a ListView row for each Currency with its name and code plus edit and delete icons,
 * reusing convertView when one is passed. The adapter handles clicks on all three widgets and
 * finds the row from an Integer position tag. A currency whose getAmount() is 1 is drawn bold with
 * its icons hidden and cannot be chosen again. Tapping any other name resets currency statuses in
 * DataStore and activates that currency's rank. Edit sends the row's fields with the "Add New
 * Currency" event; delete confirms, removes the currency from DataStore and the shared list, then
 * dispatches "Currency List".
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.DataStore;
import com.elveren.advance_product_catalog.Core.Util.EventDispatcher;
import com.elveren.advance_product_catalog.R;
import app.data.product.TaxClass;

import java.util.ArrayList;

public class CurrencyListAdapter extends ArrayAdapter implements View.OnClickListener {
    /**
     * The same list is handed to super, so removing an item here also changes what the
     * ArrayAdapter reports and draws.
     */
    private ArrayList<TaxClass> currencies;
    private Context context;
    private DataStore currencyStore;

    private EventDispatcher eventTracker;

    public CurrencyListAdapter(Context context, int resource, ArrayList<TaxClass> currencies) {
        super(context, resource, currencies);

        this.context = context;
        this.currencies = currencies;

        eventTracker = new EventDispatcher(MainActivity.instance);
        currencyStore = new DataStore(MainActivity.instance);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when Android supplies one and inflates R.layout.currency only when
        // convertView is null.
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.currency, parent, false);
        }

        TextView currencyName = row.findViewById(R.id.currency_name_val);
        ImageView editButton = row.findViewById(R.id.edit_currency);
        ImageView deleteButton = row.findViewById(R.id.delete_currency);

        // Listeners and tags are reset on every call because a reused row still carries the tag of
        // the position it last showed.
        currencyName.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        currencyName.setTag(Integer.valueOf(position));
        editButton.setTag(Integer.valueOf(position));
        deleteButton.setTag(Integer.valueOf(position));

        // Both branches set typeface and icon visibility explicitly, so a recycled row cannot keep
        // the other branch's bold text or hidden icons. The text is the same either way: name, a
        // space, then code, e.g. "Euro EUR".
        if(currencies.get(position).getAmount() == 1) {
            currencyName.setTypeface(null, Typeface.BOLD);
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            currencyName.setText(currencies.get(position).getName() + " " + currencies.get(position).getCode());
        } else {
            editButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            currencyName.setTypeface(null, Typeface.NORMAL);
            currencyName.setText(currencies.get(position).getName() + " " + currencies.get(position).getCode());
        }

        return row;
    }

    @Override
    public void onClick(View view) {
        int element_id = view.getId();
        // Unboxes the Integer position set in getView.
        int pos = (int) view.getTag();


        if (element_id == R.id.currency_name_val) {
            // A currency whose amount is already 1 only gets the status toast.
            if(currencies.get(pos).getAmount() != 1) {
                try {
                    // Statuses are reset before setActiveCurrency marks the chosen rank.
                    currencyStore.resetCurrencyStatus();
                    currencyStore.setActiveCurrency(currencies.get(pos).getRank());

                    // The analytics label embeds the currency name, e.g. "Currency List (Euro)",
                    // with a value of 1.
                    Analytics.getInstance().trackEvent("Currency", "Set", "Currency List (" + currencies.get(pos).getName() + ")", 1L);
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.currency_toast), Toast.LENGTH_LONG).show();
                    MainActivity.instance.getSupportFragmentManager().popBackStack();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.currency_status_toast), Toast.LENGTH_LONG).show();
            }
        } else if(element_id == R.id.edit_currency) {
            try {
                // The rank is sent as currency_id and getAmount() as currency_status, with flag
                // fixed to "update".
                Bundle editTransBundle = new Bundle();
                editTransBundle.putString("currency_name", currencies.get(pos).getName());
                editTransBundle.putInt("currency_id", currencies.get(pos).getRank());
                editTransBundle.putInt("currency_status", currencies.get(pos).getAmount());
                editTransBundle.putString("currency_symbol", currencies.get(pos).getCode());
                editTransBundle.putString("flag", "update");

                eventTracker.dispatch("Add New Currency", editTransBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (element_id == R.id.delete_currency) {
            // A fresh dialog is built for each delete tap, capturing the tapped position.
            buildDeleteDialog(pos).show();
        }
    }

    private AlertDialog buildDeleteDialog(final int position) {

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // deleteCurrency is keyed by rank and returns a row count; only
                            // exactly 1 counts as success, otherwise the failure toast shows.
                            int rowsDeleted = currencyStore.deleteCurrency(currencies.get(position).getRank());

                            if (rowsDeleted == 1) {
                                // Removes the entry from the shared list before dispatching
                                // "Currency List", using the position captured when the dialog was
                                // built.
                                currencies.remove(position);
                                eventTracker.dispatch("Currency List", null);

                                dialog.dismiss();
                            } else {
                                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Any exception is printed and swallowed, so no toast or event
                            // follows.
                            e.printStackTrace();
                        }

                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        // Only the Delete and Cancel buttons can close this dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
}
