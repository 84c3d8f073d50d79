/*
 * Hosts the tax screen as two tabs, tax rates at page 0 and tax classes at page 1, and turns the
 * add menu action into a dialog for the page on show. The rate dialog fills a class spinner from
 * SheetSyncManager behind two fixed leading entries. The spinner's listener stores the chosen name
 * and id in selectedClassName and selectedClassId, which the submit handler reads, and picking the
 * second entry opens a nested dialog that creates a class and rebuilds the spinner. The class
 * dialog takes its rates from the static TaxClassAdapter.pendingRates list. After a save,
 * refreshPager rebuilds the pager on the matching tab.
 */
package app.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.SectionsPagerAdapter;
import app.adapter.TaxClassAdapter;
import app.adapter.TaxRateAdapter;
import app.catalog.adapter.ShippingSpinnerAdapter2;
import app.catalog.model3.ProductItem;
import app.catalog.model3.ValueBag;
import app.sheets.sync2.SheetSyncManager;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.R;
import sales.order.sheets.OrderSheetManager;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TaxTabFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager pager;
    private SectionsPagerAdapter pagerAdapter;

    /**
     * Spinner entries: the two fixed entries at indexes 0 and 1, then the sheet rows.
     * setupClassSpinner rebuilds it and findClassIndex searches it.
     */
    private ArrayList<ValueBag> taxClasses;
    /**
     * Starts empty, so the first setupClassSpinner call restores no earlier choice; afterwards it
     * holds the last spinner pick.
     */
    private String selectedClassName = "";
    /**
     * Id of the picked spinner entry, taken from its count and stored as the rate's class id.
     */
    private Integer selectedClassId;

    private View rootView;


    /**
     * This method adds the AddPayment button on the menu bar
     *
     * @param menu          the menu bar item
     * @param menuInflater  inflates the menu resource into the menu
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu resource is shared with other screens; only the add_payment item is made
        // visible here.
        menuInflater.inflate(R.menu.main, menu);
        MenuItem actionItem = menu.findItem(R.id.add_payment);
        actionItem.setVisible(true);
        super.onCreateOptionsMenu(menu, menuInflater);

        // Posted so the lookup runs after the current message, once the menu item's view may
        // exist; the null check covers the case where it still does not. Returning false from the
        // long-click listener leaves the event unconsumed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                View view = MainActivity.instance.findViewById(R.id.add_payment);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });

    }

    /**
     * This method responds to the tap of the menu bar option
     * Depending on the fragment selected by the user and the tap
     * of a specific menu bar option the corresponding method is
     * invoked
     *
     * @param item  the menu bar item tapped on which this method is called
     * @return the result of super.onOptionsItemSelected(item)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The page index picks the dialog: 0 opens the rate dialog and 1 the class dialog; any
        // other page or item id only reaches super.
        int currentFragment =  pager.getCurrentItem();
        Log.d("page_Shown", ""+currentFragment);
        if(id == R.id.add_payment) {
            switch (currentFragment){
                case 0:
                    showAddTaxRateDialog();
                    break;

                case 1:
                    showEditTaxClassDialog();
                    break;

            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("FTT","aa_onResume ");
        Analytics.getInstance().trackScreen("tax_tab_fragment");
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_tax_tab, container, false);
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.manage_tax));
        MainActivity.instance.getSupportActionBar().setTitle(getString(R.string.manage_tax));
        // setupTabs looks up views in rootView, so it must follow the inflate.
        setupTabs();
        // Stays empty until setupClassSpinner fills it, so findClassIndex returns 0 before any
        // rate dialog has been shown.
        this.taxClasses = new ArrayList();
        /**Calling of this function actually makes the menu bar visible**/
        setHasOptionsMenu(true);
        return this.rootView;
    }

    private void setupTabs() {
        this.tabLayout = (TabLayout)this.rootView.findViewById(R.id.tab_layout);
        // Tab 0 is rates and tab 1 is classes; onOptionsItemSelected and both save handlers rely
        // on these indexes.
        this.tabLayout.addTab(this.tabLayout.newTab().setText(getActivity().getResources().getString(R.string.tax_rates)));
        this.tabLayout.addTab(this.tabLayout.newTab().setText(getActivity().getResources().getString(R.string.tax_class_tab)));
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.pager = (ViewPager)this.rootView.findViewById(R.id.pager);
        // The page count is taken from the two tabs just added.
        this.pagerAdapter = new SectionsPagerAdapter(MainActivity.instance.getSupportFragmentManager(), this.tabLayout.getTabCount());
        this.pager.setAdapter(this.pagerAdapter);
        // Swipes move the tab indicator through this listener, and taps move the pager through the
        // tab listener below, keeping both in step.
        this.pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {/**called when a tab enters the selected state**/
                TaxTabFragment.this.pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    private void showAddTaxRateDialog() {
        // A manager is created for each dialog and used only by that dialog's submit handler.
        final OrderSheetManager db = new OrderSheetManager(getActivity());
        final Dialog dialog = new Dialog(MainActivity.instance);
        // It has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_new_tax_rate);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvSubmitTax = (TextView) dialog.findViewById(R.id.submit_tax);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.close_tax);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.btnClose_tax);
        Spinner spTaxClassName = (Spinner) dialog.findViewById(R.id.tax_class_spinner);
        EditText etTaxName = (EditText) dialog.findViewById(R.id.et_unit_desc);
        EditText etTaxValue = (EditText) dialog.findViewById(R.id.et_percentage_value);
        TextInputLayout inputTaxRateDesc = (TextInputLayout) dialog.findViewById(R.id.input_tax_desc);
        TextInputLayout inputTaxRateValue = (TextInputLayout) dialog.findViewById(R.id.input_percentage);
        // Fills the spinner and may restore the last chosen class; the selection is then set to
        // index 0 before the dialog is shown.
        setupClassSpinner(spTaxClassName);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) MainActivity.instance.getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The keyboard is hidden first through the "input_method" service, the value of
                // Context.INPUT_METHOD_SERVICE, so it does not stay up after the dialog closes.
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) MainActivity.instance.getSystemService("input_method")).hideSoftInputFromWindow(v.getWindowToken(), 0);
                dialog.dismiss();
            }
        });

        tvSubmitTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved unless both name and value pass; validateTaxRateInput shows the
                // error and focuses the failing field.
                if (validateTaxRateInput(etTaxName, etTaxValue, inputTaxRateDesc, inputTaxRateValue).booleanValue()) {
                    ArrayList<ProductItem> taxDummyList = new ArrayList();
                    ProductItem productItem = new ProductItem();
                    productItem.setBrandName(etTaxName.getText().toString().trim());
                    String taxValue = etTaxValue.getText().toString().trim();
                    // Reformats decimal input. For example, "5.50" becomes "5.5" and "5.0" becomes
                    // "5". The result does not depend on the locale and has no grouping
                    // separators.
                    if ((!taxValue.equals("")) && (taxValue.contains("."))) {
                        try {
                            taxValue = new BigDecimal(taxValue).stripTrailingZeros().toPlainString();
                        } catch (NumberFormatException e) {
                            // Input such as '1.2.3' is not a valid BigDecimal, so the error goes
                            // on the value field and the dialog stays open.
                            inputTaxRateValue.setError(getResources().getString(R.string.please_enter_new_percent));
                            focusView(etTaxValue);
                            return;
                        }
                        Log.d("taxValue", "" + taxValue);
                    }
                    // Values without a dot skip the reformatting and are stored as typed after
                    // trimming, so '05' stays '05'.
                    productItem.setSummaryText(taxValue);
                    // Either fixed spinner entry means no class, so the name and id are stored
                    // empty, and TaxClassNameFragment's grouping then skips this rate.
                    if ((selectedClassName.equals(getResources().getString(R.string.class_spinner_item1))) || (selectedClassName.equals(getResources().getString(R.string.class_spinner_item2)))) {
                        productItem.setColor("");
                        productItem.setUnit("");
                    } else {
                        productItem.setColor(selectedClassName);
                        productItem.setUnit(String.valueOf(selectedClassId));
                    }
                    // The unused fields are set to empty strings rather than left unset.
                    productItem.setImageUrl("");
                    productItem.setCategory("");
                    productItem.setSubtitle("");
                    productItem.setSize("");
                    productItem.setCode("");
                    productItem.setLabel("");
                    taxDummyList.add(productItem);
                    // The duplicate check uses the rate name and the reformatted value, so '5.50'
                    // and '5.5' count as the same rate.
                    if (!db.isOrderPresent(taxDummyList.get(0).getBrandName(), taxDummyList.get(0).getSummaryText())) {
                        long insertedRow = db.insertProducts(taxDummyList);
                        Log.d("rowId", "addTaxRate" + insertedRow);
                        // On a result of -1 nothing else happens: no toast is shown and the dialog
                        // stays open.
                        if (insertedRow != -1) {
                            Analytics.getInstance().trackEvent("Sales Order", "Add", "tax_tab_fragment", 1L);//Analytics event
                            Toast.makeText(getActivity(), getResources().getString(R.string.tax_added_code), Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            // Switches to the rates tab before rebuilding the pager, so page 0 is
                            // the one shown after the save.
                            pager.setCurrentItem(0);
                            tabLayout.getTabAt(0).select();
                            refreshPager(0);
                        }
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.tax_code_exist), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        spTaxClassName.setSelection(0);
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside touches do not close it; only the close icon, the cancel text or a
        // successful save do.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns the last index whose value is the first fixed entry or equals className ignoring
     * case, or 0 if none matches. The fixed entry sits at 0 and later matches overwrite earlier
     * ones, so a real class wins. Example: entries [fixed1, fixed2, GST, VAT] with 'vat' give 3;
     * an unknown name gives 0.
     */
    public int findClassIndex(String className) {
        int taxClassesCount = this.taxClasses.size();
        int selectedIndex = 0;
        for (int i = 0; i < taxClassesCount; i++) {
            if ((((ValueBag) this.taxClasses.get(i)).getValue().equals(getResources().getString(R.string.class_spinner_item1))) || (((ValueBag) this.taxClasses.get(i)).getValue().equalsIgnoreCase(className))) {

                selectedIndex = i;
            }
        }
        return selectedIndex;
    }

    private void showEditTaxClassDialog() {
        // Reset before the dialog opens, so only rates gathered while this dialog is open are
        // assigned to the new class.
        TaxClassAdapter.pendingRates = new ArrayList();
        final OrderSheetManager db = new OrderSheetManager(getActivity());
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_tax_class);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btnCancele = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnUpdate = (Button) dialog.findViewById(R.id.btn_update);
        ImageView imgClose = (ImageView) dialog.findViewById(R.id.img_close);
        TextView editTaxClassText = (TextView) dialog.findViewById(R.id.tv_edit_tax_class);
        editTaxClassText.setText(getResources().getString(R.string.add_tax_Class));
        TextInputLayout inputTaxClass = (TextInputLayout) dialog.findViewById(R.id.input_tax_class);
        final EditText taxClassName = (EditText) dialog.findViewById(R.id.et_tax_class);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rv_tax_rate_name);
        btnUpdate.setText(getResources().getString(R.string.add));
        // Lists the rates returned for the "distinct" query; the heading and button of the shared
        // edit layout are relabelled for adding.
        ArrayList<ProductItem> taxClassList = db.getTaxRates("distinct");
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.instance);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        TaxRateAdapter adapter = new TaxRateAdapter(getActivity(), taxClassList, "", "fromAdapter");
        recyclerView.setAdapter(adapter);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code treats a true result from validate as a failed field, so this branch
                // runs only for a name that passes.
                if (!new FormValidator(MainActivity.instance).validate(taxClassName.getText().toString().trim(), R.string.please_enter_new_class, inputTaxClass)) {
                    SheetSyncManager sheetSyncManager = new SheetSyncManager(getActivity());
                    // An existing name is refused with a toast, and the dialog stays open for
                    // another try.
                    if (sheetSyncManager.taxClassExists(taxClassName.getText().toString().trim())) {
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_class_exists), Toast.LENGTH_LONG).show();
                    } else {
                        sheetSyncManager.insertTaxClass(taxClassName.getText().toString().trim());
                        // The id is read back by name after the insert and written, with the name,
                        // into every pending rate before they are inserted; the loop does nothing
                        // when no rates are pending.
                        int classCode = sheetSyncManager.getTaxClassId(taxClassName.getText().toString().trim());
                        int i = 0;
                        while (i < TaxClassAdapter.pendingRates.size()) {
                            ((ProductItem) TaxClassAdapter.pendingRates.get(i)).setColor(taxClassName.getText().toString().trim());
                            ((ProductItem) TaxClassAdapter.pendingRates.get(i)).setUnit(String.valueOf(classCode));
                            i++;
                        }
                        db.insertProducts(TaxClassAdapter.pendingRates);
                        Analytics.getInstance().trackEvent("Sales Order", "Add", "tax_tab_fragment", 1L);//Analytics event
                        Toast.makeText(MainActivity.instance, MainActivity.instance.getString(R.string.tax_class_added), Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                        // Shows the classes tab; getTabAt can return null, hence the check.
                        pager.setCurrentItem(1);
                        TabLayout.Tab tab = tabLayout.getTabAt(1);
                        if (tab != null) {
                            tab.select();
                        }
                        refreshPager(1);
                    }
                } else {
                    focusView(taxClassName);
                }
            }
        });
        btnCancele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Checks the name first and the value only if the name passed, so each tap marks and focuses
     * at most one field. Returns true only when neither check reports a failure.
     */
    private Boolean validateTaxRateInput(EditText taxRateName, EditText taxRateValue, TextInputLayout inputTaxRateName, TextInputLayout inputTaxRateValue) {
        Boolean result = Boolean.valueOf(true);
        FormValidator formValidator = new FormValidator(getActivity());
        if (formValidator.validate(taxRateName.getText().toString().trim(), R.string.please_enter_new_tax, inputTaxRateName)) {
            focusView(taxRateName);
            result = Boolean.valueOf(false);
        } else if (formValidator.validate(taxRateValue.getText().toString().trim(), R.string.please_enter_new_percent, inputTaxRateValue)) {
            focusView(taxRateValue);
            result = Boolean.valueOf(false);
        }
        return result;
    }

    /**
     * Nested dialog opened from the rate dialog's spinner; the submitted name goes to addTaxClass,
     * which rebuilds that spinner.
     */
    private void showAddTaxClassDialog(final Spinner spinner) {
        Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_new_tax_class);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvSubmitTax = (TextView) dialog.findViewById(R.id.submit_tax_class);
        TextView tvCancele = (TextView) dialog.findViewById(R.id.close_customer_grp);
        final EditText etTaxClassName = (EditText) dialog.findViewById(R.id.et_tax_class);
        // Final aliases let the anonymous listeners below capture the dialog.
        final Dialog dialog2 = dialog;
        tvCancele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        final Dialog dialog3 = dialog;
        tvSubmitTax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTaxClass(etTaxClassName.getText().toString().trim(), spinner);
                // Dismissed after every submit, even when addTaxClass ignored an empty name or
                // refused an existing one.
                dialog3.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * @param position
     * show One of the tabs with position as 0/1
     */
    void refreshPager(int position) {
        // A new two-page adapter replaces the old one instead of reusing it. Setting an adapter
        // resets the pager to page 0, so the requested position is applied afterwards.
        this.pagerAdapter = new SectionsPagerAdapter(MainActivity.instance.getSupportFragmentManager(), 2);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setCurrentItem(position);
        this.pagerAdapter.notifyDataSetChanged();
    }

    private void setupClassSpinner(final Spinner spinner) {
        // Rebuilt on each call, so a class added through addTaxClass shows up at once.
        SheetSyncManager db = new SheetSyncManager(getActivity());
        this.taxClasses = new ArrayList();
        this.taxClasses = db.getSheetRows();
        ValueBag taxClassNew = new ValueBag();
        taxClassNew.setValue(getResources().getString(R.string.class_spinner_item1));
        // Two fixed entries are inserted ahead of the sheet rows, which therefore start at index
        // 2. Both fixed entries count as no class on submit, and picking the second opens the
        // add-class dialog.
        this.taxClasses.add(0, taxClassNew);
        ValueBag taxClassAdd = new ValueBag();
        taxClassAdd.setValue(getResources().getString(R.string.class_spinner_item2));
        this.taxClasses.add(1, taxClassAdd);
        ShippingSpinnerAdapter2 adapter = new ShippingSpinnerAdapter2(MainActivity.instance, R.layout.shipping_list, this.taxClasses);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the item at the selected position, which is the same as position i passed
                // to this callback.
                ValueBag tagsbag = (ValueBag) spinner.getItemAtPosition(spinner.getSelectedItemPosition());
                /**selected class name**/
                selectedClassName = tagsbag.getValue();
                /**selected class id**/
                selectedClassId = tagsbag.getCount();
                Log.d("taxClassName", ":" + selectedClassName);
                Log.d("taxClassId", ":" + String.valueOf(selectedClassId));
                /**if add tax class has been selected**/
                if (selectedClassName.equals(getResources().getString(R.string.class_spinner_item2))) {
                    showAddTaxClassDialog(spinner);
                }
            }
        });
        // Restores the last chosen class after the adapter is replaced; with the initial empty
        // name nothing is restored.
        if ((this.selectedClassName != null) && (!this.selectedClassName.equals(""))) {
            spinner.setSelection(findClassIndex(this.selectedClassName));
        }
    }

    /**
     * An empty name is ignored. A name that already exists gets a toast and leaves the row id at
     * 0, so the spinner is left as it is. A new class rebuilds the spinner and selects it; for
     * example, adding 'VAT' to [fixed1, fixed2, GST] selects index 3.
     */
    private void addTaxClass(String taxClass, Spinner spinner) {
        long taxClassRowId = 0;
        SheetSyncManager taxDb = new SheetSyncManager(getActivity());
        if (!taxClass.equals("")) {
            if (!taxDb.taxClassExists(taxClass)) {
                taxClassRowId = taxDb.insertTaxClass(taxClass);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.tax_class_exists), Toast.LENGTH_LONG).show();
            }
            if (taxClassRowId > 0) {
                setupClassSpinner(spinner);
                spinner.setSelection(findClassIndex(taxClass));
            }
        }
    }

    private void focusView(View view) {
        // The activity's soft input state is changed only when focus was actually gained.
        if (view.requestFocus()) {
            MainActivity.instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

}
