/*
 * Backs a list of tax rates, one row each showing the code and the percentage, with edit and
 * delete icons whose clicks come back to onClick through the row position stored as a view tag.
 * Editing opens a dialog filled from the row, with a spinner of tax classes headed by a select
 * entry and an add-new entry; choosing add-new opens a second dialog that inserts a class and
 * rebuilds the spinner. The spinner listener writes the chosen class into the shared taxClassName
 * field, which the save handler reads. Saves and deletes go through taxDao, after which the whole
 * list is reloaded with getTaxRates("") and the adapter redraws. Rows whose class name is
 * non-empty are refused for both edit and delete.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import app.catalog.adapter.ShippingSpinnerAdapter2;
import app.catalog.model3.ProductItem;
import app.catalog.model3.ValueBag;
import app.data.DataGateway;
import app.sheets.sync2.SheetSyncManager;
import sales.order.sheets.OrderSheetManager;

import java.util.ArrayList;

/**
 * Acts as the one click listener for every row's edit and delete icons, telling them apart by view
 * id.
 */
public class ManageTaxAdapter extends ArrayAdapter implements OnClickListener {

    /**
     * Tax rate store: existence check of a code and rate pair, id lookup by code, update, delete,
     * and the full reload used after each change.
     */
    private OrderSheetManager taxDao;
    private Context context;
    /**
     * Backing list for the count and the rows; replaced whole by a fresh query after each
     * successful edit or delete.
     */
    private ArrayList<ProductItem> taxRates;
    /**
     * Name last picked in the class spinner, written by its listener and read by the save handler;
     * either spinner action entry is turned into an empty string before it is saved.
     */
    private String taxClassName;
    private Integer taxClassId;
    /**
     * Spinner entries: the two action entries at indexes 0 and 1, then the stored classes;
     * findTaxClassPosition searches this list.
     */
    private ArrayList<ValueBag> taxClasses;
    private ShippingSpinnerAdapter2 classSpinnerAdapter;
    /**
     * Tax class store used to list, check and insert classes.
     */
    private SheetSyncManager taxClassDao;

    public ManageTaxAdapter(Context context, int layoutResourceId, ArrayList<ProductItem> data) {
        super(context, layoutResourceId, data);
        new CatalogDatabaseHelper(context);
        this.context = context;
        new DataGateway(context);
        new AppUtils(context);
        // Kept as a field so later code can swap in a reloaded list; the superclass still holds
        // the list passed here.
        this.taxRates = data;
        taxDao = new OrderSheetManager(context);
        taxClassDao = new SheetSyncManager(context);
    }

    @Override
    public int getCount() {
        // Count follows the field, so it changes once taxRates is reassigned and
        // notifyDataSetChanged runs.
        return taxRates.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates only otherwise; every lookup and
        // setter below runs on either, so each bound value is reset for the new position.
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.adapter_manage_tax, parent, false);
        }
        TextView descView = (TextView) row.findViewById(R.id.tax_description);
        ImageView edit_tax = (ImageView) row.findViewById(R.id.edit_tax);
        ImageView delete_tax = (ImageView) row.findViewById(R.id.delete_tax);
        TextView taxValue = (TextView) row.findViewById(R.id.taxValue);

        if (!taxRates.get(position).getColor().equals("") && !taxRates.get(position).getColor().equals("null")) {
            descView.setText(taxRates.get(position).getBrandName());
        } else {
            descView.setText(taxRates.get(position).getBrandName());
        }
        // getSummaryText is shown as stored, and the percent sign is added for display only. For example,
        // "5" is shown as "5%".
        taxValue.setText(taxRates.get(position).getSummaryText() + "%");

        // The tag carries the position so onClick knows which entry in taxRates was tapped; tags
        // are set on every bind, so a recycled row never keeps an old position.
        edit_tax.setOnClickListener(this);
        delete_tax.setOnClickListener(this);
        edit_tax.setTag(position);
        delete_tax.setTag(position);

        return row;
    }

    @Override
    public void onClick(View v) {
        int selectedId = v.getId();
        // The view id picks the action and the tag picks the row; any other id falls through with
        // nothing done.
        int position = (Integer) v.getTag();
        switch (selectedId) {

            case R.id.edit_tax:
                // The row's getPosition() value is passed as the id the save handler compares
                // against.
                showEditTaxDialog(position, taxRates.get(position).getPosition());
                break;

            case R.id.delete_tax:
                // Deletion waits for confirmation in the dialog; nothing is removed here.
                AlertDialog diaBox = createDeleteDialog(position);
                diaBox.show();
                break;

        }

    }

    /**
     * currentSelectedTaxClassID is actually the getPosition() value of the tax row being edited. Below, it is
     * compared with the id that taxDao finds for the entered code.
     */
    private void showEditTaxDialog(int position, int currentSelectedTaxClassID) {
        // Built on MainActivity.instance, not the adapter's context; the dialog is made
        // non-cancelable below, so only the close controls or a successful save dismiss it.
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_new_tax_rate);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        final Spinner spTaxClass = (Spinner) dialog.findViewById(R.id.tax_class_spinner);
        final Button submit = (Button) dialog.findViewById(R.id.submit_tax);
        final TextView header_name = (TextView) dialog.findViewById(R.id.header_name);
        final Button close = (Button) dialog.findViewById(R.id.close_tax);
        final ImageView closeMark = (ImageView) dialog.findViewById(R.id.btnClose_tax);
        header_name.setText(MainActivity.instance.getString(R.string.update_tax));
        submit.setText(MainActivity.instance.getString(R.string.update));
        final EditText desc = (EditText) dialog.findViewById(R.id.et_unit_desc);
        final EditText rate = (EditText) dialog.findViewById(R.id.et_percentage_value);
        TextInputLayout inputDescLayout = (TextInputLayout) dialog.findViewById(R.id.input_tax_desc);
        TextInputLayout txtPercentLayout = (TextInputLayout) dialog.findViewById(R.id.input_percentage);
        // The row's getColor() value is the class name the spinner tries to preselect; an empty
        // one leaves the spinner on its first entry.
        String currentTaxClassName = taxRates.get(position).getColor();
        Log.d("className", "::" + currentTaxClassName);
        setupTaxClassSpinner(spTaxClass, currentTaxClassName);
        desc.setText(taxRates.get(position).getBrandName());
        rate.setText(taxRates.get(position).getSummaryText());
        closeMark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard using the tapped view's window token before closing, so it
                // does not stay up over the list.
                InputMethodManager inputManager = (InputMethodManager) MainActivity.instance.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager) MainActivity.instance.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FormValidator validator = new FormValidator(MainActivity.instance);
                // The description is checked first and the rate second; focus moves to the first
                // empty field, so one tap acts on at most one error.
                if (validator.isFieldEmpty(desc.getText().toString().trim(), R.string.please_enter_new_tax, inputDescLayout)){
                    focusEditText(desc);
                } else if (validator.isFieldEmpty(rate.getText().toString().trim(), R.string.please_enter_new_percent, txtPercentLayout)) {
                    focusEditText(rate);
                } else {
                    // The trimmed values are what get checked and saved, so surrounding spaces
                    // never reach the store.
                    String taxcode = desc.getText().toString().trim();
                    String taxrate = rate.getText().toString().trim();

                    // The id to update is the row's getPosition() value, not its index in the
                    // list.
                    int taxID = taxRates.get(position).getPosition();
                    // A row whose class name is non-empty is refused outright, so only rows with
                    // no class can be edited here.
                    if (!taxRates.get(position).getColor().equals("")) {
                        Toast.makeText((MainActivity.instance), MainActivity.instance.getString(R.string.tax_code_exist_in_tax_class),
                                Toast.LENGTH_LONG).show();
                    } else if (!taxDao.isOrderPresent(taxcode, taxrate)) {
                        // Neither spinner action entry is a real class, so either is saved as an
                        // empty class name.
                        if(taxClassName.equals(MainActivity.instance.getString(R.string.class_spinner_item1)) || taxClassName.equals(MainActivity.instance.getString(R.string.class_spinner_item2)))
                        {
                            taxClassName = "";
                        }
                        long id = taxDao.updateTaxRate(taxID, taxcode, taxrate,taxClassName);
                        // -1 is taken as failure; the dialog then stays open with no message.
                        if (id != -1) {
                            Analytics.getInstance().trackEvent("Sales Order", "Update", "Manage Tax", 1L);
                            Toast.makeText((MainActivity.instance), MainActivity.instance.getString(R.string.tax_update_code),
                                    Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            // Reloads everything instead of patching one entry, then asks for a
                            // redraw on the UI thread.
                            ArrayList<ProductItem> productItems = taxDao.getTaxRates("");
                            taxRates = productItems;
                            MainActivity.instance.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    } else {
                        // From here on, the code plus rate pair already exists. The update goes
                        // ahead only when the id found for this code equals the getPosition() value of the row
                        // being edited, so a row can be saved again under its own code but cannot
                        // take another row's code.
                        int id = taxDao.countByName(taxcode);
                        // For example, a row with getPosition() 7 whose code lookup also gives 7
                        // goes on; if the lookup gives 9, the code belongs to another row and the
                        // code-exists message is shown.
                        if (currentSelectedTaxClassID == id) {
                            // This check and the two after it choose by class: if the pair is
                            // absent the row is updated as in the first path; otherwise a real
                            // class (not empty and neither action entry) is saved with the row,
                            // either action entry saves it with an empty class, and an empty class
                            // name ends in the code-exists message.
                            if (!taxDao.isOrderPresent(taxcode, taxrate)) {
                                if(taxClassName.equals(MainActivity.instance.getString(R.string.class_spinner_item1)) || taxClassName.equals(MainActivity.instance.getString(R.string.class_spinner_item2)))
                                {
                                    taxClassName = "";
                                }
                                long taxRateUpdatedID = taxDao.updateTaxRate(id, taxcode, taxrate,taxClassName);
                                if (taxRateUpdatedID != -1) {
                                    Analytics.getInstance().trackEvent("Sales Order", "Update", "Manage Tax", 1L);
                                    Toast.makeText((MainActivity.instance), MainActivity.instance.getString(R.string.tax_update_code),
                                            Toast.LENGTH_LONG).show();
                                    dialog.dismiss();

                                    ArrayList<ProductItem> productItems = taxDao.getTaxRates("");
                                    taxRates = productItems;
                                    MainActivity.instance.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            } else if( !taxClassName.equals("") &&
                                    !taxClassName.equals(MainActivity.instance.getString(R.string.class_spinner_item1)) &&
                                    !taxClassName.equals(MainActivity.instance.getString(R.string.class_spinner_item2))){
                                // Saves the same code and rate with the chosen class, which is how
                                // a class gets attached to a row whose code and rate are
                                // unchanged.
                                long taxRateUpdatedID = taxDao.updateTaxRate(id, taxcode, taxrate,taxClassName);
                                if(taxRateUpdatedID != -1) {
                                    Toast.makeText((MainActivity.instance), MainActivity.instance.getString(R.string.tax_update_code),
                                            Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    ArrayList<ProductItem> productItems = taxDao.getTaxRates("");
                                    taxRates = productItems;
                                    MainActivity.instance.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            } else if(taxClassName.equals(MainActivity.instance.getString(R.string.class_spinner_item1)) || taxClassName.equals(MainActivity.instance.getString(R.string.class_spinner_item2)))
                            {
                                // Either action entry is cleared to an empty class name before the
                                // update.
                                taxClassName = "";
                                long taxRateUpdatedID = taxDao.updateTaxRate(id, taxcode, taxrate,taxClassName);
                                if(taxRateUpdatedID != -1) {
                                    Toast.makeText((MainActivity.instance), MainActivity.instance.getString(R.string.tax_update_code),
                                            Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                    ArrayList<ProductItem> productItems = taxDao.getTaxRates("");
                                    taxRates = productItems;
                                    MainActivity.instance.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }else {
                                // Reached only when the chosen class name is empty, so an
                                // unchanged code and rate with no class is reported as existing.
                                Toast.makeText((MainActivity.instance), MainActivity.instance.getString(R.string.tax_code_exist),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText((MainActivity.instance), MainActivity.instance.getString(R.string.tax_code_exist),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
        // Taps outside and the back key do not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The second argument is a class name, matched against entry names, not an id.
     */
    private void setupTaxClassSpinner(Spinner classSpinner, String currentSelectedTaxClassID) {
        taxClasses = new ArrayList<>();
        // Each call rebuilds the list from the store, so the two action entries are added on top
        // of fresh data rather than repeated.
        taxClasses = taxClassDao.getTaxClasses();

        // The first two entries are the "select" placeholder and the "add new class" action
        ValueBag selectClass = new ValueBag();
        selectClass.setName(MainActivity.instance.getString(R.string.class_spinner_item1));
        taxClasses.add(0, selectClass);

        ValueBag addTaxClass = new ValueBag();
        addTaxClass.setName(MainActivity.instance.getString(R.string.class_spinner_item2));
        taxClasses.add(1, addTaxClass);

        // A new adapter on each call replaces whatever the spinner held before.
        classSpinnerAdapter = new ShippingSpinnerAdapter2(MainActivity.instance, R.layout.shipping_list, taxClasses);

        classSpinner.setAdapter(classSpinnerAdapter);
        classSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Reads the spinner's current item, which in this callback is the one at pos.
                ValueBag selected = (ValueBag) classSpinner.getItemAtPosition(classSpinner.getSelectedItemPosition());
                taxClassName = selected.getName();
                taxClassId = selected.getId();
                Log.d("taxClassName", ":" + taxClassName);
                Log.d("taxClassId", ":" + taxClassId);
                // Picking the add-new entry opens the class dialog; taxClassName keeps that
                // entry's name until another pick, and the save handler maps it to an empty
                // string.
                if (taxClassName.equals(MainActivity.instance.getString(R.string.class_spinner_item2))) {
                    showAddTaxClassDialog(classSpinner);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Only a non-empty name preselects; addTaxClass passes an empty string and then selects
        // the new class itself.
        if (currentSelectedTaxClassID != null && !currentSelectedTaxClassID.equals("")) {
            classSpinner.setSelection(findTaxClassPosition(currentSelectedTaxClassID));
        }
    }

    /**
     * The spinner passed in is the one addTaxClass refills and moves to the new class.
     */
    private void showAddTaxClassDialog(final Spinner spCustomerGroup) {
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_new_tax_class);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        final Button submit = (Button) dialog.findViewById(R.id.submit_tax_class);
        final Button close = (Button) dialog.findViewById(R.id.close_customer_grp);
        final EditText cust_grp_desc = (EditText) dialog.findViewById(R.id.et_tax_class);

        close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new OnClickListener() {
            // The dialog closes on submit whatever addTaxClass decides, empty input included.
            public void onClick(View v) {
                String desc = cust_grp_desc.getText().toString().trim();
                addTaxClass(desc, spCustomerGroup);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void addTaxClass(String desc, Spinner spCustomerGroup) {
        // Empty input is ignored without a message.
        if (!desc.equals("")) {
            // Stays 0 when the class already exists, which skips the spinner refresh below.
            long custGrpID = 0;
            if (!taxClassDao.taxClassExists(desc)) {
                custGrpID = taxClassDao.insertTaxClass(desc);
            } else {
                Toast.makeText((MainActivity.instance), MainActivity.instance.getString(R.string.tax_class_exists),
                        Toast.LENGTH_LONG).show();
            }
            // Only a positive insert id counts as success; the spinner is then rebuilt with the
            // new class and moved to it by name.
            if (custGrpID > 0) {
                setupTaxClassSpinner(spCustomerGroup, "");
                spCustomerGroup.setSelection(findTaxClassPosition(desc));
            }
        }
    }

    /**
     * Scans every entry and keeps the last match, where a match is the select entry's name or a
     * case-insensitive match on the given name. With entries select, add-new, GST, VAT, a search
     * for "vat" sets 0 at index 0 and 3 at index 3, returning 3; an unknown name returns 0, the
     * select entry.
     */
    public int findTaxClassPosition(String currentTaxClassID) {
        int pos = 0;
        for (int i = 0; i < taxClasses.size(); i++) {
            if (taxClasses.get(i).getName().equals(MainActivity.instance.getString(R.string.class_spinner_item1)))
                pos = i;
            else if (taxClasses.get(i).getName().equalsIgnoreCase(currentTaxClassID)) {
                pos = i;
            }
        }
        return pos;
    }

    private AlertDialog createDeleteDialog(final int position) {

        // Built on the adapter's context; confirming runs the class check and the delete,
        // cancelling only closes.
        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.dialog_delete_text))
                .setIcon(context.getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(context.getResources().getString(R.string.dialog_delete_header), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Same guard as the edit dialog: rows with a class name are not deleted.
                        if (!taxRates.get(position).getColor().equals("")) {
                            Toast.makeText((MainActivity.instance), MainActivity.instance.getString(R.string.tax_code_exist_in_tax_class),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // Deletes by the row's getBrandName() value, the code; only a result
                            // of exactly 1 is treated as success.
                            long rowID = taxDao.deleteTaxRate(taxRates.get(position).getBrandName());
                            if (rowID == 1) {
                                Toast.makeText(context, R.string.tax_delete_toast, Toast.LENGTH_LONG).show();
                                // The entry is dropped at once and the list is then replaced by a
                                // fresh load, so the rows shown match the store.
                                taxRates.remove(position);

                                ArrayList<ProductItem> productItems = taxDao.getTaxRates("");
                                taxRates = productItems;
                                MainActivity.instance.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        notifyDataSetChanged();
                                    }
                                });
                            } else {
                                Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
                            }

                            dialog.dismiss();

                        }
                    }

                }).setNegativeButton(context.getResources().getString(R.string.dialog_cancel_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                }).create();
        // Returned without being shown; onClick shows it.
        myQuittingDialogBox.setCancelable(false);
        myQuittingDialogBox.setCanceledOnTouchOutside(false);
        return myQuittingDialogBox;

    }
    /**
     * Used after a failed check to put the cursor on the empty field.
     */
    private void focusEditText(View view)
    {
        if (view.requestFocus())
        {
            // Applies only when focus was granted, and sets the soft input mode of the activity's
            // window to hidden.
            MainActivity.instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

}
