/*
 * Shows tax classes as RecyclerView rows that each expand into their rates, and handles editing a
 * class, deleting it, or moving its rates into another class. Each class is a ValueBag: value
 * holds the class name, count the class id and items the rates. Each rate is a ProductItem: brand
 * name and summary text hold the rate name and value, and unit and color hold the owning class id
 * and name. Every row click reaches one onClick, which finds its row through the holder stored as
 * the view tag. Edits and deletes write through the two repositories, then either remove the row
 * or rebuild the whole list from the stored rates and classes before notifying.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import app.catalog.adapter.ShippingSpinnerAdapter2;
import app.catalog.model3.ProductItem;
import app.catalog.model3.ValueBag;
import app.sheets.sync2.SheetSyncManager;
import sales.order.sheets.OrderSheetManager;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The adapter is its own click listener for the row, edit and delete views, so a single switch on
 * the view id routes all row actions.
 */
public class TaxClassAdapter extends RecyclerView.Adapter<TaxClassAdapter.TaxClassViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Backing list with one entry per class; it is replaced wholesale after an edit, so a
     * reference to it taken earlier no longer reflects the rows shown.
     */
    public ArrayList<ValueBag> taxClasses;
    private OrderSheetManager taxRateRepository;
    private SheetSyncManager taxClassRepository;
    private TaxRateAdapter rateAdapter;
    /**
     * Name and id of the class picked in the delete dialog's move spinner, both set only in
     * onItemSelected; nothing resets them, so they keep the last pick across dialogs.
     */
    private String selectedTaxClassName;
    private Integer selectedTaxClassId;
    /**
     * Rates of the class being edited; onClick assigns the class's own items list, so edits made
     * through it also change the list held in taxClasses. It is static, so every constructor call
     * resets it to an empty list.
     */
    public static ArrayList<ProductItem> pendingRates;

    public TaxClassAdapter(Context context, ArrayList<ValueBag> taxClasses) {
        this.context = context;
        this.taxClasses = taxClasses;
        pendingRates = new ArrayList<>();
        taxRateRepository = new OrderSheetManager(context);
        taxClassRepository = new SheetSyncManager(context);
    }

    @Override
    public int getItemCount() {
        return taxClasses.size();
    }

    @Override
    public void onClick(View view) {
        // The position comes from the holder set as the tag in setClickTags, so this handler
        // depends on every clickable view carrying its holder.
        int id = view.getId();
        TaxClassViewHolder holder = (TaxClassViewHolder) view.getTag();
        int position = holder.getPosition();
        switch (id) {
            case R.id.ll_tax_class:
                // Toggles on the detail layout's current visibility: if visible it collapses,
                // otherwise the rates are rebuilt and shown.
                if (holder.detailLayout.getVisibility() == View.VISIBLE) {
                    collapseRates(holder.expandIcon, holder.detailLayout, holder);
                } else {
                    expandRates(holder.expandIcon, holder.detailLayout, holder, position);
                }
                break;

            case R.id.edit_tax:
                // Captures the class's rates before the dialog opens; the save paths read
                // pendingRates, not the list shown in the dialog.
                pendingRates = taxClasses.get(position).getItems();
                showEditDialog(position, taxClasses.get(position).getValue(), taxClasses.get(position).getCount());
                break;

            case R.id.delete_tax:
                showDeleteDialog(position);
                break;
        }
    }


    @Override
    public TaxClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tax_class_name, parent, false);
        TaxClassViewHolder holder = new TaxClassViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(TaxClassViewHolder holder, int position) {
        holder.classNameView.setText(taxClasses.get(position).getValue());
        // Collapsing on every bind stops a recycled holder from showing another class's expanded
        // rates.
        collapseRates(holder.expandIcon, holder.detailLayout, holder);

        // Tags and listeners are reapplied on every bind so the tag always points at the holder
        // that now shows this position.
        setClickTags(holder);

        setClickListeners(holder);

    }

    private void setClickTags(TaxClassViewHolder holder) {
        holder.classLayout.setTag(holder);
        holder.editButton.setTag(holder);
        holder.deleteButton.setTag(holder);
    }

    private void setClickListeners(TaxClassViewHolder holder) {
        holder.classLayout.setOnClickListener(this);
        holder.editButton.setOnClickListener(this);
        holder.deleteButton.setOnClickListener(this);
    }

    /**
     * Holds the row views; the detail layout is filled by expandRates and hidden by collapseRates.
     */
    public class TaxClassViewHolder extends RecyclerView.ViewHolder {
        LinearLayout detailLayout;
        TextView classNameView;
        TextView noRateView;
        LinearLayout classLayout;
        ImageView editButton;
        ImageView deleteButton;
        ImageView expandIcon;

        public TaxClassViewHolder(View itemView) {
            super(itemView);
            detailLayout = itemView.findViewById(R.id.ll_tax_class_detail);
            classLayout = itemView.findViewById(R.id.ll_tax_class);
            TextView classText = itemView.findViewById(R.id.tv_class_name);
            classNameView = itemView.findViewById(R.id.tv_class_name_value);
            editButton = itemView.findViewById(R.id.edit_tax);
            deleteButton = itemView.findViewById(R.id.delete_tax);
            noRateView = itemView.findViewById(R.id.tv_no_tax_rate);
            expandIcon = itemView.findViewById(R.id.iv_tax_class_detail);
        }
    }

    /**
     * Builds one detail view per rate through TaxRateDetailAdapter.getView, passing no convertView
     * so each view is freshly inflated, and adds them to the detail layout. With no rates, only
     * the no-rate text is shown. In both cases the arrow ends on the up drawable.
     */
    private void expandRates(ImageView expandIcon, LinearLayout detailLayout, TaxClassViewHolder holder, int position) {
        ArrayList<ProductItem> rates = new ArrayList<>();
        rates = taxClasses.get(position).getItems();
        // Clearing first keeps repeated expansions from stacking duplicate rate rows.
        holder.detailLayout.removeAllViews();
        TaxRateDetailAdapter detailAdapter = new TaxRateDetailAdapter(MainActivity.instance, R.layout.adapter_tax_class_name_detail, rates);
        if (rates.size() == 0) {
            detailLayout.setVisibility(View.VISIBLE);
            holder.noRateView.setVisibility(View.VISIBLE);
            expandIcon.setBackgroundResource(R.color.gray_color);
            expandIcon.setBackgroundResource(R.drawable.up_arrow_124);
        } else {
            for (int i = 0; i < detailAdapter.getCount(); i++) {
                holder.detailLayout.addView(detailAdapter.getView(i, null, holder.detailLayout));
            }
            holder.noRateView.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            expandIcon.setBackgroundResource(R.color.gray_color);
            expandIcon.setBackgroundResource(R.drawable.up_arrow_124);
        }
    }

    /**
     * Hides the details and the no-rate text and sets the down arrow; the child views stay in
     * place until the next expand clears them.
     */
    private void collapseRates(ImageView expandIcon, LinearLayout detailLayout, TaxClassViewHolder holder) {
        detailLayout.setVisibility(View.GONE);
        holder.noRateView.setVisibility(View.GONE);
        expandIcon.setBackgroundResource(R.color.gray_color);
        expandIcon.setBackgroundResource(R.drawable.down_arrow_124);
    }


    /**
     * Delete dialog with two actions: delete the class and keep its rates unassigned, or move the
     * rates into a class chosen in the spinner and then delete. Usage is checked once, when the
     * dialog opens: isSheetLoaded by class name and hasOrder by the id as a string. If either is
     * true, both buttons refuse with a message, and the case where both are true has its own
     * message.
     */
    private void showDeleteDialog(int position) {

        final Dialog confirmDialog = new Dialog(context);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(R.layout.dialog_tax_class_list_delete);
        confirmDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button buttonDelete = confirmDialog.findViewById(R.id.btn_taxclass_delete);
        Button buttonMove = confirmDialog.findViewById(R.id.btn_move_taxclass);
        ImageView imageClose = confirmDialog.findViewById(R.id.img_close);
        Spinner spinner = confirmDialog.findViewById(R.id.tax_class_spinner);
        // This is the class's own items list, so the delete and move helpers change those items in
        // place.
        final ArrayList<ProductItem> rates = taxClasses.get(position).getItems();
        final Boolean isSheetLoaded = taxClassRepository.isSheetLoaded(taxClasses.get(position).getValue());
        final Boolean isOrderSend = taxRateRepository.hasOrder(String.valueOf(taxClasses.get(position).getCount()));

        populateMoveSpinner(spinner);

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });

        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSheetLoaded && isOrderSend) {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_class_edit_delete_txt), Toast.LENGTH_LONG).show();
                } else if (isSheetLoaded) {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_class_used_in_product), Toast.LENGTH_LONG).show();
                } else if (isOrderSend) {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_class_used_in_order), Toast.LENGTH_LONG).show();
                } else {
                    deleteClassAndRates(position, rates, confirmDialog);
                }
            }
        });

        buttonMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSheetLoaded && isOrderSend) {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_class_edit_delete_txt), Toast.LENGTH_LONG).show();
                } else if (isSheetLoaded) {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_class_used_in_product), Toast.LENGTH_LONG).show();
                } else if (isOrderSend) {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_class_used_in_order), Toast.LENGTH_LONG).show();
                } else {
                    // Spinner index 0 is the placeholder added in populateMoveSpinner; while it is
                    // selected, the move is refused.
                    if (selectedTaxClassName.equals(MainActivity.instance.getString(R.string.class_spinner_item1))) {
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_class_toast), Toast.LENGTH_LONG).show();
                    } else {
                        moveRatesAndDelete(position, rates, confirmDialog);
                    }
                }
            }
        });
        // The dialog cannot be closed by back or by an outside touch, so it stays open after a
        // refused action and closes only through the close image or the delete and move helpers.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    /**
     * Fills the spinner with every class from the class table, plus a placeholder inserted at
     * index 0. The list includes the class being deleted; moveRatesAndDelete rejects that choice
     * by name.
     */
    private void populateMoveSpinner(Spinner spinner) {
        ArrayList<ValueBag> spinnerList = taxClassRepository.getSheetRows();

        ValueBag item2 = new ValueBag();
        item2.setValue(MainActivity.instance.getString(R.string.class_spinner_item1));
        spinnerList.add(0, item2);

        ShippingSpinnerAdapter2 spinnerAdapter = new ShippingSpinnerAdapter2(MainActivity.instance, R.layout.shipping_list, spinnerList);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Both fields are set from the same selected item, so the name and id kept always
                // belong to one class.
                ValueBag drop = (ValueBag) spinner.getItemAtPosition(spinner.getSelectedItemPosition());

                selectedTaxClassName = drop.getValue();
                selectedTaxClassId = drop.getCount();
                Log.d("taxClassName", ":" + selectedTaxClassName);
                Log.d("taxClassId", ":" + selectedTaxClassId);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Moves rates to the selected class, then deletes this class. The source rates are deleted
     * from storage first, then each rate not already in the target is reassigned and inserted, and
     * then the class row is deleted. For example, moving GST's {CGST 9, SGST 9} into VAT, which
     * already has CGST 9, inserts only SGST 9, with unit set to VAT's id and color set to "VAT".
     * Rates dropped as duplicates are not written anywhere, because their source rows are already
     * gone.
     */
    private void moveRatesAndDelete(int position, ArrayList<ProductItem> rates, Dialog confirmDialog) {

        String className = taxClasses.get(position).getValue();
        // Compares the trimmed source name with the selected name exactly; a match shows a
        // message, changes nothing and leaves the dialog open.
        if (className.trim().equals(selectedTaxClassName)) { // if both classNames are same
            Toast.makeText(context, context.getString(R.string.taxClass_validation_toast), Toast.LENGTH_LONG).show();
        } else {
            ArrayList<ProductItem> newRates = new ArrayList<>();
            taxRateRepository.deleteTaxRatesByClassId(taxClasses.get(position).getCount());
            for (int i = 0; i < rates.size(); i++) {
                // A rate counts as a duplicate when the target already holds one with the same
                // name (getBrandName) and rate value (getSummaryText).
                if (!taxRateRepository.isMatch(rates.get(i).getBrandName(), rates.get(i).getSummaryText(), selectedTaxClassId)) {
                    rates.get(i).setUnit(String.valueOf(selectedTaxClassId));
                    rates.get(i).setColor(selectedTaxClassName);
                    newRates.add(rates.get(i));
                }
            }
            taxRateRepository.insertProducts(newRates);

            // If the class delete returns 0 or less, the rate changes above stay in storage and
            // only a failure message is shown.
            long delete = taxClassRepository.deleteTaxClass(taxClasses.get(position).getCount());
            if (delete > 0) {
                Toast.makeText(context, R.string.tax_rate_moved_toast, Toast.LENGTH_LONG).show();
                // The row is removed only after a successful delete; notifyDataSetChanged rebinds
                // every row, so later positions are read afresh.
                taxClasses.remove(position);
                // runOnUiThread runs the call at once when already on the UI thread, as a click
                // handler is.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            } else {
                Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
            }
            confirmDialog.dismiss();
        }
    }

    /**
     * Deletes the class but keeps its rates. Each rate's class id and name are blanked and written
     * back through insertProductsFor with the old id and name, so the rates stay stored without a
     * class, and groupRatesByClass skips them because those fields are blank. Then the class row
     * is deleted and, on success, removed from the list. The dialog is dismissed whether or not
     * the delete worked.
     */
    private void deleteClassAndRates(int position, ArrayList<ProductItem> rates, Dialog confirmDialog) {
        int taxClassId = taxClasses.get(position).getCount();
        String taxClassName = taxClasses.get(position).getValue();

        if (rates.size() > 0) {
            for (int i = 0; i < rates.size(); i++) {
                rates.get(i).setUnit("");
                rates.get(i).setColor("");
            }
            long rowId = taxRateRepository.insertProductsFor(taxClassId, taxClassName, rates);
            Log.d("rowId", "updateTaxRate : :" + rowId);
        }

        long isDelete = taxClassRepository.deleteTaxClass(taxClasses.get(position).getCount());
        Log.d("row", "deleteTaxClassById" + isDelete);
        if (isDelete > 0) {
            Toast.makeText(context, R.string.tax_delete_toast, Toast.LENGTH_LONG).show();
            taxClasses.remove(position);
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });

        } else {
            Toast.makeText(context, context.getString(R.string.failed_msg), Toast.LENGTH_LONG).show();
        }
        confirmDialog.dismiss();
    }

    /**
     * Edit dialog with a name field and a RecyclerView of the rates from getTaxRates("distinct"),
     * shown through TaxRateAdapter for this class. Update runs validation, then the usage check,
     * then checkUsageAndSave; the save helpers use the pendingRates captured in onClick.
     */
    private void showEditDialog(int position, final String className, final Integer classId) {
        final Dialog confirmDialog = new Dialog(MainActivity.instance);
        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmDialog.setContentView(R.layout.dialog_edit_tax_class);
        confirmDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Button btnCancel = confirmDialog.findViewById(R.id.btn_cancel);
        Button btnDeleteOk = confirmDialog.findViewById(R.id.btn_update);
        ImageView imageClose = confirmDialog.findViewById(R.id.img_close);
        final TextInputLayout classNameLayout = confirmDialog.findViewById(R.id.input_tax_class);
        final EditText className2 = confirmDialog.findViewById(R.id.et_tax_class);

        final RecyclerView rvRate = confirmDialog.findViewById(R.id.rv_tax_rate_name);
        className2.setText(className);
        final ArrayList<ProductItem> rates = taxRateRepository.getTaxRates("distinct");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.instance);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rvRate.setLayoutManager(linearLayoutManager);
        rvRate.setHasFixedSize(true);
        rateAdapter = new TaxRateAdapter(MainActivity.instance, rates, className, "fromAdapter");
        rvRate.setAdapter(rateAdapter);

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });

        btnDeleteOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FormValidator formValidator = new FormValidator(MainActivity.instance);
                // A true result from validate counts as a failure: the field is focused and
                // nothing is saved.
                boolean validate = formValidator.validate(className2.getText().toString().trim(), R.string.please_enter_new_class, classNameLayout);
                if (validate) {
                    focusField(className2);
                } else {
                    // Usage is looked up with the original name and id, not with the typed name.
                    final Boolean isSheetLoaded = taxClassRepository.isSheetLoaded(className);
                    final Boolean isOrderSend = taxRateRepository.hasOrder(String.valueOf(classId));

                    // If the class is used in both places, the edit is blocked outright; the
                    // single-use cases are decided in checkUsageAndSave.
                    if (isSheetLoaded && isOrderSend) {
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_class_edit_delete_txt), Toast.LENGTH_LONG).show();
                    } else {
                        checkUsageAndSave(isSheetLoaded, isOrderSend, className2, className, classId, confirmDialog);
                    }
                }
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();

    }

    /**
     * Decides whether an edit may go ahead. If the class is used in a sheet, the edit is allowed
     * only when isOrderValid(className) is false. If it is used only in an order, the edit is
     * refused. If it is unused, it is saved.
     */
    private void checkUsageAndSave(Boolean isSheetLoaded, Boolean isOrderSend, EditText className2, String className, Integer classId, Dialog confirmDialog) {
        if (isSheetLoaded) {
            if (taxRateRepository.isOrderValid(className)) {
                Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_class_used_in_product), Toast.LENGTH_LONG).show();
            } else {
                saveEdited(className2, className, classId, confirmDialog);
            }
        } else if (isOrderSend) {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_class_used_in_order), Toast.LENGTH_LONG).show();
        } else {
            saveEdited(className2, className, classId, confirmDialog);
        }
    }

    /**
     * Checks the trimmed new name against the class table. An existing name goes to
     * checkNameAndUpdate, which accepts only the class's own name; a new name goes to
     * renameTaxClass. For example, renaming "GST" to "VAT" when VAT exists is refused, while
     * keeping "GST" updates the rates only.
     */
    private void saveEdited(EditText className2, String className, Integer classId, Dialog confirmDialog) {
        boolean isClassPresent = taxClassRepository.taxClassExists(className2.getText().toString().trim()); // whether new className is in db or not!
        if (isClassPresent) {
            checkNameAndUpdate(className2, className, classId, confirmDialog);
        } else {
            renameTaxClass(className2, className, classId, confirmDialog);
        }
    }

    /**
     * With the name unchanged, non-empty pendingRates are rewritten by addNewRates, and empty
     * pendingRates go to finishUpdate. A name that belongs to another class gets the class-exists
     * message, and the dialog stays open.
     */
    private void checkNameAndUpdate(EditText className2, String className, Integer classId, Dialog confirmDialog) {
        if (className2.getText().toString().trim().equals(className)) {
            if (pendingRates.size() > 0) {
                addNewRates(className, classId, confirmDialog);
            } else {
                finishUpdate(classId, confirmDialog);
            }
        } else {
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_class_exists), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Renames the class row and points every pending rate that has a class name at the new name.
     * It then writes the rates with insertProductsFor, using the class id and the old name. Rates
     * with a blank class name stay blank on this path.
     */
    private void renameTaxClass(EditText className2, String className, Integer classId, Dialog confirmDialog) {
        String newClassName = className2.getText().toString().trim();
        taxClassRepository.updateClassName(className, newClassName);
        for (int i = 0; i < pendingRates.size(); i++) {
            if (!pendingRates.get(i).getColor().equals("")) {
                pendingRates.get(i).setColor(newClassName);
            }
        }
        taxRateRepository.insertProductsFor(classId, className, pendingRates);
        Analytics.getInstance().trackEvent("Sales Order", "Update", "tax_class_name", 1);
        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_class_update), Toast.LENGTH_LONG).show();
        confirmDialog.dismiss();
        // Rebuild: groupRatesByClass yields the classes that have rates, sorted by name;
        // mergeClassLists appends the classes without rates; the result replaces taxClasses.
        ArrayList<ProductItem> productList = taxRateRepository.getTaxRates("");
        ArrayList<ValueBag> sheetRows = taxClassRepository.getSheetRows();
        ArrayList<ValueBag> taxClassList = groupRatesByClass(productList); // -> from tax rates
        mergeClassLists(sheetRows, taxClassList);
        taxClasses = taxClassList;
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces the stored rates of the class with pendingRates. It deletes every rate with this
     * id, gives each unassigned pending rate this class's name and id, and inserts the whole list;
     * rates tied to another class keep that class. Only a positive row id from insertProducts
     * leads to the reload; otherwise the dialog stays open with no message.
     */
    private void addNewRates(String className, Integer classId, Dialog confirmDialog) {
        taxRateRepository.deleteTaxRatesByClassId(classId);
        for (int i = 0; i < pendingRates.size(); i++) {
            // rates without a class are assigned to this class
            if (pendingRates.get(i).getColor().equals("")) {
                pendingRates.get(i).setColor(className);
                pendingRates.get(i).setUnit(String.valueOf(classId));
            }
        }
        long rowId = taxRateRepository.insertProducts(pendingRates);
        Log.d("addTaxRate", "" + rowId);
        if (rowId > 0) {
            Analytics.getInstance().trackEvent("Sales Order", "Update", "tax_class_name", 1);
            Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_class_update), Toast.LENGTH_LONG).show();
            confirmDialog.dismiss();
            ArrayList<ProductItem> productList = taxRateRepository.getTaxRates("");
            ArrayList<ValueBag> sheetRows = taxClassRepository.getSheetRows();
            ArrayList<ValueBag> taxClassList = groupRatesByClass(productList); // -> from tax rates
            mergeClassLists(sheetRows, taxClassList);
            taxClasses = taxClassList;
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Used when the name is unchanged and pendingRates is empty. It deletes all rates of the class
     * but keeps the class row, so after the reload the class reappears through mergeClassLists
     * with an empty rate list.
     */
    private void finishUpdate(Integer classId, Dialog confirmDialog) {
        taxRateRepository.deleteTaxRatesByClassId(classId);
        Analytics.getInstance().trackEvent("Sales Order", "Update", "tax_class_name", 1);
        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_class_update), Toast.LENGTH_LONG).show();
        confirmDialog.dismiss();
        ArrayList<ProductItem> productList = taxRateRepository.getTaxRates("");
        ArrayList<ValueBag> sheetRows = taxClassRepository.getSheetRows();
        ArrayList<ValueBag> taxClassList = groupRatesByClass(productList); // -> from tax rates
        mergeClassLists(sheetRows, taxClassList);
        taxClasses = taxClassList;
        MainActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    // adds the classes that have no rates, with an empty rate list
    private ArrayList<ValueBag> mergeClassLists(ArrayList<ValueBag> sheetRows, ArrayList<ValueBag> taxClassList) {
        // Matches by exact name through containsClassName. Added entries go after all grouped
        // classes, in table order. The list passed in is changed and also returned.
        for (int i = 0; i < sheetRows.size(); i++) {
            if (!containsClassName(taxClassList, sheetRows.get(i).getValue())) {
                ValueBag valueBag = new ValueBag();
                valueBag.setCount(sheetRows.get(i).getCount());
                valueBag.setValue(sheetRows.get(i).getValue());
                valueBag.setItems(new ArrayList<ProductItem>());
                taxClassList.add(valueBag);
            }
        }
        return taxClassList;
    }

    /**
     * Linear, exact, case-sensitive scan that keeps going after a match; an empty list gives
     * false.
     */
    private Boolean containsClassName(ArrayList<ValueBag> taxClassList, String className) {
        Boolean found = false;
        for (int i = 0; i < taxClassList.size(); i++) {
            if (taxClassList.get(i).getValue().equals(className)) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Turns a flat rate list into one ValueBag per class name. The list is sorted in place, and
     * rates with a blank name or id are skipped. Each kept rate is copied into the open group,
     * which is closed when the next kept rate has another name or none follows. A group's id is
     * parsed from the unit of its last rate, so unit must be a decimal integer or Integer.valueOf
     * throws NumberFormatException. For example, names ["", GST, GST, VAT] yield GST with two
     * rates and VAT with one.
     */
    private ArrayList<ValueBag> groupRatesByClass(ArrayList<ProductItem> taxRateList) {
        Collections.sort(taxRateList, new Comparator<ProductItem>() {
            @Override
            public boolean equals(Object obj) {
                return false;
            }

            @Override
            public int compare(ProductItem l1, ProductItem l2) {
                // Sorting ignores case; names differing only in case are then ordered exactly, so
                // each name stays together for the exact equals used for group borders.
                int byName = l1.getColor().compareToIgnoreCase(l2.getColor());
                return byName != 0 ? byName : l1.getColor().compareTo(l2.getColor());
            }
        });
        Log.d("taxClassRateList", "::" + taxRateList.size());
        ValueBag valueBag = new ValueBag();
        ArrayList<ProductItem> rates = new ArrayList<>();
        ArrayList<ValueBag> valueBags = new ArrayList<>();
        for (int i = 0; i < taxRateList.size(); i++) {
            // Color and unit are tested with equals, so every rate needs non-null values for both.
            if (!taxRateList.get(i).getColor().equals("") && !taxRateList.get(i).getUnit().equals("")) { // only take rate having class name
                rates = copyRate(taxRateList.get(i), rates);
                // The last kept rate closes the open group, since no kept rate follows it.
                int next = nextRateIndex(taxRateList, i);
                if (next == -1) {
                    valueBag.setValue(taxRateList.get(i).getColor());
                    valueBag.setCount(Integer.valueOf(taxRateList.get(i).getUnit()));
                    valueBag.setItems(rates);
                    valueBags.add(valueBag);
                } else {
                    // The group closes when the next kept rate has another class name.
                    if (!taxRateList.get(i).getColor().equals(taxRateList.get(next).getColor())) { // for next i color must be different
                        valueBag.setValue(taxRateList.get(i).getColor());
                        valueBag.setCount(Integer.valueOf(taxRateList.get(i).getUnit()));
                        valueBag.setItems(rates);
                        valueBags.add(valueBag);
                        ArrayList<ProductItem> newRates = new ArrayList<>();
                        // A fresh ValueBag and rate list start the next group, so the stored group
                        // is not changed further.
                        valueBag = new ValueBag();
                        rates = new ArrayList<>();
                    }

                }
            }
        }
        return valueBags;
    }

    /**
     * Index of the next rate after from that has a class name and id, or -1 if there is none.
     */
    private int nextRateIndex(ArrayList<ProductItem> taxRateList, int from) {
        for (int j = from + 1; j < taxRateList.size(); j++) {
            if (!taxRateList.get(j).getColor().equals("") && !taxRateList.get(j).getUnit().equals("")) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Appends a copy of the rate to rates and returns the same list. With a blank or null name the
     * copy is empty.
     */
    private ArrayList<ProductItem> copyRate(ProductItem item, ArrayList<ProductItem> rates) {
        // Each copy is a new ProductItem, so the grouped lists hold different objects from the
        // sorted source list. An empty item for a blank name still counts, so a group's size
        // equals its number of kept rates.
        ProductItem productItem = new ProductItem();
        if (item.getBrandName() != null && !item.getBrandName().equals("")) {
            productItem.setPosition(item.getPosition());
            productItem.setLabel(item.getLabel());
            productItem.setCode(item.getCode());
            productItem.setSubtitle(item.getSubtitle());
            productItem.setSize(item.getSize());
            productItem.setImageUrl(item.getImageUrl());
            productItem.setCategory(item.getCategory());
            productItem.setUnit(item.getUnit());
            productItem.setColor(item.getColor());
            productItem.setBrandName(item.getBrandName());
            productItem.setSummaryText(item.getSummaryText());
        }
        rates.add(productItem);
        return rates;
    }

    /**
     * requestFocus returns true when the field took focus; only then is the activity's soft input
     * mode set to hidden.
     */
    private void focusField(View view) {
        if (view.requestFocus()) {
            MainActivity.instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }
}
