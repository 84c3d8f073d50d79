/*
 * Shows each PositionedNote of a list as a row with its title, its description and edit and delete
 * icons, and handles both icons with one click handler that reads the row index from the view's
 * tag. Edit opens a custom dialog that checks that both fields are filled. It then checks the
 * title for a clash through DataGateway and LocalDataStore before writing the change. Delete asks
 * for confirmation, deletes the stored entry and then removes it from the list. Every successful
 * change ends by calling openScreen("Manage Shipping", null) on a DateRangeHelper.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import app.order.shipping.PositionedNote;
import app.data.DataGateway;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.DateRangeHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.Core.Util.LocalDataStore;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * Custom List Adapter Class used To Display Shipping As A List
 */
public class TaxAdapter extends ArrayAdapter implements View.OnClickListener {

    /**
     * The same list object passed to the constructor and to super, so removing an element here
     * also removes it from the adapter's data; index i of this list is row i.
     */
    private ArrayList<PositionedNote> taxes;
    private Context context;
    /**
     * Does the writes (updateShipping, deleteShippingHandling) and the title-to-id lookup used by
     * the edit dialog.
     */
    private LocalDataStore taxDatabase;
    /**
     * Used only to ask whether a title is already taken before an update.
     */
    private DataGateway taxRepository;
    /**
     * Called after each successful update or delete with the "Manage Shipping" screen name.
     */
    private DateRangeHelper appEventLogger;

    public TaxAdapter(Context context, int textViewResourceId,
                      ArrayList<PositionedNote> objects) {
        // ArrayAdapter is given the resource id, but getView below always inflates
        // R.layout.adapter_manage_tax itself.
        super(context, textViewResourceId, objects);
        this.context = context;
        taxes = objects;
        taxDatabase = new LocalDataStore(context);
        taxRepository = new DataGateway(context);
        appEventLogger = new DateRangeHelper(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as is; only a fresh row is inflated, and every field below is
        // reset on both paths, so no data from an old position is left behind.
        if (row == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            row = vi.inflate(R.layout.adapter_manage_tax, parent, false);
        }
        TextView shippingName = (TextView) row.findViewById(R.id.tax_description);
        ImageView editShipping = (ImageView) row.findViewById(R.id.edit_tax);
        ImageView deleteShipping = (ImageView) row.findViewById(R.id.delete_tax);
        TextView shippingValue = (TextView) row.findViewById(R.id.taxValue);

        // The description is passed through String.valueOf, so a null description shows as the
        // text "null" instead of throwing.
        shippingName.setText(taxes.get(position).getTitle());
        shippingValue.setText(String.valueOf(taxes.get(position).getDescription()));
        // Both icons of every row share this adapter as listener; the row index stored in the tag
        // below is what tells the rows apart.
        editShipping.setOnClickListener(this);
        deleteShipping.setOnClickListener(this);
        // The tag is set again on every bind, so a recycled icon always carries its current
        // position, which onClick reads back as an int.
        editShipping.setTag(position);
        deleteShipping.setTag(position);
        return row;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag set in getView; a view with no tag would throw here, so only the
        // two tagged icons should use this listener.
        int pos = (int) v.getTag();
        switch (v.getId()) {
            case R.id.edit_tax:
            {
                // Passes both the list index, used to prefill and reread the entry, and the
                // entry's stored id, which the clash check compares against.
                showEditTaxDialog(pos, taxes.get(pos).getPosition());
            }
            break;
            case R.id.delete_tax: {
                // The dialog is built fresh on each click and bound to this position, so it
                // deletes whatever row sits at that index when Delete is pressed.
                AlertDialog dialog = createDeleteDialog(pos);
                dialog.show();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Custom Dialog For Editing and Updating The Shipping
     *
     * @param position index of the entry in the list
     * @param id       id of the entry
     */
    private void showEditTaxDialog( final int position, final int id)
    {
        // Built on the static MainActivity.instance rather than on the adapter's context, so that
        // activity must exist when the edit icon is tapped.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_new_tax);
        // Must come after setContentView, which creates the window's content; wrap_content keeps
        // the dialog sized to its layout.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView header = (TextView) dialog.findViewById(R.id.header_name);

        final Button submitTax = (Button) dialog.findViewById(R.id.submit_tax);
        final Button closeTax = (Button) dialog.findViewById(R.id.close_tax);
        ImageView btnClose = (ImageView)dialog.findViewById(R.id.btnClose_tax);
        header.setText(MainActivity.instance.getString(R.string.update_shipping));
        submitTax.setText(MainActivity.instance.getString(R.string.update));

        final EditText shippingTitle = (EditText) dialog.findViewById(R.id.et_unit_desc);
        final EditText shippingValue = (EditText) dialog.findViewById(R.id.et_percentage_value);

        final TextInputLayout shippingTitleLayout = (TextInputLayout) dialog.findViewById(R.id.input_tax_desc);
        final TextInputLayout shippingLayout = (TextInputLayout) dialog.findViewById(R.id.input_percentage);

        // Prefills both fields from the entry so an unchanged submit writes back the same values.
        shippingTitle.setText(taxes.get(position).getTitle());
        shippingValue.setText(taxes.get(position).getDescription());

        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard before dismissing; the same steps are repeated for the
                // text-style close button below.
                InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        closeTax.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        submitTax.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first field for which validateRequired
                // returns true: the title first, then the value; only when both pass is anything
                // written.
                FormValidator mFormValidator = new FormValidator(MainActivity.instance);
                //Handling Shipping Title Validation
                if (mFormValidator.validateRequired(shippingTitle.getText().toString().trim(), R.string.please_enter_shipping_hint, shippingTitleLayout)) {
                    // Moves focus to the field that failed, so the user can correct it without
                    // tapping.
                    focusAndShowKeyboard(shippingTitle);
                }
                //Handling Shipping Value Validation
                else if (mFormValidator.validateRequired(shippingValue.getText().toString().trim(), R.string.please_enter_shipping, shippingLayout)) {
                    focusAndShowKeyboard(shippingValue);
                }
                else {
                    // Both values are trimmed, so a title such as "  GST " is checked and stored
                    // as "GST".
                    String title = shippingTitle.getText().toString().trim();
                    String shipping = shippingValue.getText().toString().trim();
                    // Reread from the list, so this is the same stored id the caller passed in as
                    // id.
                    int shippingID = taxes.get(position).getPosition();
                    // If no entry uses the title yet, the entry is updated by its own id straight
                    // away.
                    if(!taxRepository.isUomNameUsed(title)) {
                        // updateShipping returns -1 on failure; in that case no toast is shown and
                        // the dialog stays open.
                        long shippingUpdated = taxDatabase.updateShipping(shippingID, title, shipping);

                        if (shippingUpdated != -1) {
                            Analytics.getInstance().trackEvent("Sales Order", "Update", "Manage Tax",1L);
                            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.shipping_updated), Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            // Runs only after a successful write and after the dialog is
                            // dismissed.
                            appEventLogger.openScreen("Manage Shipping",null);
                        }
                    }
                    else{
                        // The title is taken, so look up which entry owns it; for example, keeping
                        // the title "GST" on the entry with id 7 returns 7 and the update goes
                        // ahead.
                        int shippingnameID = taxDatabase.getShippingIdByKey(title);
                        // A matching id means the title belongs to this very entry, which happens
                        // when only the value is edited.
                        if(id == shippingnameID) {
                            long shippingUpdated = taxDatabase.updateShipping(shippingnameID,title, shipping);

                            if (shippingUpdated != -1) {
                                Analytics.getInstance().trackEvent("Sales Order", "Update", "Manage Tax",1L);
                                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.shipping_updated), Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                                appEventLogger.openScreen("Manage Shipping",null);
                            }
                        }
                        else
                        {
                            // The title belongs to another entry, e.g. the lookup returns 3 while
                            // editing id 7, so nothing is written and the dialog stays open for a
                            // new title.
                            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.shipping_value_exist), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
        // Neither touching outside nor the back key closes the dialog; it closes only through the
        // close buttons or a successful save.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Dialog pop up window to delete the shipping
     * @return the confirmation dialog
     * @param position index of the entry in the list
     */
    private AlertDialog createDeleteDialog(final int position) {
        final AlertDialog alertDialog;

        // Unlike the edit dialog, this one is built on the adapter's context.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes by the entry's stored id, not by its list index; only a
                                // return of exactly 1 counts as success.
                                int removeShipping = taxDatabase.deleteShippingHandling(taxes.get(position).getPosition());
                                if (removeShipping == 1) {
                                    Toast.makeText(context, R.string.shipping_deleted, Toast.LENGTH_LONG).show();
                                    // The list item is removed only after the stored delete
                                    // succeeded, so the list and the store keep matching; later
                                    // rows move up one index.
                                    taxes.remove(position);
                                    DateRangeHelper appEventLogger = new DateRangeHelper(context);
                                    appEventLogger.openScreen("Manage Shipping",null);

                                } else {
                                    Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                                }
                                // The dialog is dismissed on both success and failure.
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        alertDialog = alertDialogBuilder.create();
        // The user must choose either Delete or Cancel; back and outside touches do nothing.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * Focuses the view and, if it took focus, shows the soft keyboard for it
     *
     * @param view edit text
     */
    private void focusAndShowKeyboard(View view) {
        // Only if the view actually took focus is the soft keyboard shown for it.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
