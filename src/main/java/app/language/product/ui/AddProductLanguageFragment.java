/*
 * Shows a form that adds, updates or deletes a product's name in one chosen language. onCreateView
 * runs setupFragment, which finds the views, reads the arguments, fills the language spinner and
 * decides whether the form or a note is shown. In edit mode the product is fixed, and a database
 * lookup decides whether the add button or the update and delete buttons appear. Each button click
 * first builds an OrderItem from the current inputs, then saves it or asks before deleting.
 * languageCode, languageName, productCodeView and codeLayout are static, so every instance of this
 * class shares them.
 */
package app.language.product.ui;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.order.shipping.AccountProfile;
import app.sheets.sync2.SheetSyncManager;
import app.order.model.OrderItem;
import app.product.adapter.ShippingSpinnerAdapter;
import app.data.product.SettingEntry;
import app.model.failed.FailedEntry;

import com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment.ProductNameSearchableSpinner;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;
import java.util.Arrays;

public class AddProductLanguageFragment extends Fragment implements View.OnClickListener{
    /**
     * Static and shared by all instances. readArguments sets them first, and later user picks in
     * the language spinner overwrite them.
     */
    public static String languageCode;
    public static String languageName;
    public static Boolean defaultFlag;
    /**
     * Static, so other classes can reach this view. onDestroyView clears it only while it still
     * points at this fragment's widget.
     */
    public static TextView productCodeView;
    public static RelativeLayout codeLayout;
    private View rootView;
    private Button addButton, updateButton, deleteButton;
    private Bundle arguments;
    private EditText productDefinedInput;
    private TextView keyboardTextView;
    private OrderItem productLanguage;
    private SheetSyncManager database;
    /**
     * True means a save inserts through collectItems. False means an existing record with
     * productId is updated. populateFields decides which.
     */
    private Boolean isAdding = true;
    /**
     * Stays true until the first spinner callback, so the preselection in setupViews does not
     * count as a user choice.
     */
    private Boolean isNewLanguage = true;
    private String flag, productName, productCode, productDefined;
    /**
     * Filled from the "id" argument or, in edit mode, by checkProductExists. update and delete use
     * it, and it stays null if neither source sets it.
     */
    private Integer productId;
    private AppUtils helpGuide;
    private TextView noteView;
    private RelativeLayout languageNoteLayout;
    private NestedScrollView scrollView;
    private Spinner languageSpinner;
    private ArrayAdapter languageAdapter;
    private ArrayList<SettingEntry> languageItems;
    private ArrayList<String> languageNames;
    private ProductNameSearchableSpinner productSpinner;


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.help_guide).setVisible(true);
        // Posted to the handler so the lookup runs on a later pass of the main loop, after the
        // menu item's view can be found in the activity.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                final View v = MainActivity.instance
                        .findViewById(R.id.help_guide);
                if (v != null) {
                    v.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false leaves the long press unconsumed, so the default
                            // long-press handling still runs.
                            return false;
                        }
                    });
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_language_product, container, false);
        helpGuide = new AppUtils(getActivity());
        setupFragment();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.help_guide) {
            Bundle extras = new Bundle();
            extras.putString("flag","add_language_guide");
            helpGuide.openScreen("Help Document",extras);
        }
        // Returns true for every menu item, not only the help item.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().trackScreen("Add Product Language");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each static is cleared only if it still refers to this fragment's widget. A reference
        // that another instance has since stored is left in place.
        if (rootView != null && productCodeView == rootView.findViewById(R.id.product_code_value))
            productCodeView = null;
        if (rootView != null && codeLayout == rootView.findViewById(R.id.code_layout))
            codeLayout = null;
    }

    /**
     * flag must already be set by readArguments, because both branches below call equals on it.
     */
    private void saveProductLanguage() {
        Boolean saved=false;
        database = new SheetSyncManager(getActivity());
        ArrayList<FailedEntry> arrayList = null;
        // The update path is taken only when flag is not "add" and the record already exists
        // (isAdding false). getOrderItemCount's result is ignored and arrayList stays null, so
        // an update is always reported as saved.
        if (!flag.equals("add") && !isAdding){
            database.getOrderItemCount(productLanguage);
        } else
            arrayList = database.collectItems(productLanguage, null);
        // collectItems signals success by returning null; any non-null list, even an
        // empty one, counts as failure.
        if(arrayList == null)
            saved=true;
        else
            saved=false;
        if(saved){
            // Either condition selects the "added" message. An add flag takes precedence even when
            // isAdding is false.
            if (flag.equals("add") || isAdding) {
                Analytics.getInstance().trackEvent("Product Language", "Add",
                        "Add Product Language", 1);
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.language_product_added),
                        Toast.LENGTH_LONG).show();
            } else {
                Analytics.getInstance().trackEvent("Product Language", "Update",
                        "Add Product Language", 1);
                Toast.makeText(getActivity(),
                        getActivity().getString(R.string.language_product_updated),
                        Toast.LENGTH_LONG).show();
            }

            // Closes the form only after a successful save. On failure the user stays on the form
            // and can edit.
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().popBackStack();
        }
        else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.failed_msg),
                    Toast.LENGTH_LONG).show();
        }
    }
    /**
     * In add mode only the button state changes. In edit mode the product spinner is set from the
     * name and code arguments and then locked, and checkProductExists picks between insert and
     * update. Any exception is printed and stops the remaining steps.
     */
    private void populateFields() {

        try {
            if (flag.equals("add")) {
                isAdding = true;
                setButtonVisibility(View.VISIBLE, View.GONE);
            } else {
                AccountProfile accountProfile = new AccountProfile();
                accountProfile.setLabel(productName);
                accountProfile.setCode(productCode);
                productSpinner.selectItem(accountProfile);
                productSpinner.setEnabled(false);
                productCodeView.setText(productCode);
                productDefinedInput.setText(productDefined);
                // Shows the code row, because in edit mode a product is always preselected.
                codeLayout.setVisibility(View.VISIBLE);
                if(checkProductExists()){
                    isAdding =false;
                    setButtonVisibility(View.GONE, View.VISIBLE);
                }
                else {
                    isAdding =true;
                    setButtonVisibility(View.VISIBLE, View.GONE);
                }
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }
    }
    /**
     * Replaces the whole form with a message. The scroll view and the add button are hidden, so no
     * input is possible.
     */
    private void showNote(String note) {
        noteView.setText(note);
        addButton.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        languageNoteLayout.setVisibility(View.VISIBLE);
    }
    /**
     * The first argument sets only the add button. The second sets both the delete and update
     * buttons, so those two always share one visibility.
     */
    private void setButtonVisibility(int update, int delete) {
        addButton.setVisibility(update);
        deleteButton.setVisibility(delete);
        updateButton.setVisibility(delete);
    }
    /**
     * Looks up the record by four values: the shown product code, the selected product label (both
     * trimmed), languageCode and languageName. On a match it stores that record's id in productId,
     * replacing any id from the arguments.
     */
    private Boolean checkProductExists(){
        SheetSyncManager database = new SheetSyncManager(getActivity());
        if (database.validate(productCodeView.getText().toString().trim(),
                productSpinner.adapter.items.get(productSpinner
                        .getSelectedItemPosition()).getLabel().trim(), languageCode, languageName)) {

            productId = database.getIdOfLanguageProduct(productCodeView.getText().toString().trim(), productSpinner.adapter.items.get(productSpinner
                    .getSelectedItemPosition()).getLabel().trim(), languageCode, languageName);
            return true;
        } else
            return false;
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch. Only its two buttons close it,
     * and only the positive one deletes.
     */
    private AlertDialog createDeleteDialog() {
        AlertDialog alert =  new AlertDialog.Builder(getActivity())
                .setMessage(getActivity().getResources().getString(R.string.dialog_delete_text))
                .setIcon(getActivity().getResources().getDrawable(R.drawable.delete_1))
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_delete_header),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteProduct();
                                dialog.dismiss();
                            }
                        })

                .setNegativeButton(getActivity().getResources().getString(R.string.dialog_cancel_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        return alert;
    }

    private void deleteProduct() {
        database = new SheetSyncManager(getActivity());

        // A count above zero counts as success. Zero rows means no record had productId, and a
        // failure toast is shown.
        if (database.deleteProductLanguage(productId) > 0)
            showMessageAndClose(getActivity().getString(R.string.language_product_deleted));
        else
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.failed_msg),
                    Toast.LENGTH_LONG).show();
    }
    private void showMessageAndClose(String message) {
        Toast.makeText(getActivity(), message,
                Toast.LENGTH_LONG).show();
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().popBackStack();
    }
    /**
     * Nothing is read unless the bundle has a "flag" key. The "id" key is optional. populateFields
     * runs only after all values are stored, because it reads them.
     */
    private void readArguments() {
        try {
            if (getArguments() != null) {
                arguments = getArguments();
                if (arguments.containsKey("flag")) {
                    languageName = arguments
                            .getString("languageInEnglish");
                    languageCode = arguments.getString("language");
                    flag = arguments.getString("flag");
                    productName = arguments.getString("name");
                    productCode = arguments.getString("code");
                    productDefined = arguments.getString("defined");
                    if (arguments.containsKey("id")) {
                        productId =arguments.getInt("id");
                    }
                    populateFields();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLanguageSpinnerListener() {
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // The first callback comes from the initial selection, not from the user
                if (!isNewLanguage) {
                    SettingEntry entry = (SettingEntry) parent
                            .getItemAtPosition(position);
                    languageCode = entry.getLanguage();
                    languageName = entry.getLanguageInEnglish();
                    updateKeyboardText();
                }

                if (isNewLanguage)
                    isNewLanguage = false;


                // Runs on every callback, including the first. The code row is hidden while the
                // product spinner still shows the search placeholder, and shown for any real
                // product.
                String productname = productSpinner.adapter.items.get(productSpinner
                        .getSelectedItemPosition()).getLabel().trim();
                if(productname.equals(getActivity().getString(R.string.search_product)))
                    codeLayout.setVisibility(View.GONE);
                else
                    codeLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    private void findViews(){
        noteView = (TextView) rootView.findViewById(R.id.note_view);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.nested_scrollview);
        languageNoteLayout = (RelativeLayout) rootView.findViewById(R.id.language_note_layout);
        codeLayout = (RelativeLayout) rootView.findViewById(R.id.code_layout);
        languageSpinner = (Spinner) rootView.findViewById(R.id.spinner_language);
        productCodeView = (TextView) rootView.findViewById(R.id.product_code_value);
        keyboardTextView = (TextView) rootView.findViewById(R.id.secondary_keyboard);
        productDefinedInput = (EditText) rootView.findViewById(R.id.product_defined);
        addButton = (Button) rootView.findViewById(R.id.add_language_product);
        updateButton = (Button) rootView.findViewById(R.id.update_language_product);
        deleteButton = (Button) rootView.findViewById(R.id.delete_language_product);
        productSpinner = (ProductNameSearchableSpinner) rootView.findViewById(R.id.productSpinner);
        // Click listeners are set here because the three buttons only exist once the lookups above
        // have run.
        setClickListeners();
    }
    private void setupViews() {
        findViews();
        // readArguments runs populateFields, which needs the views from findViews. It also sets
        // languageCode, which the preselection loop below compares against, so this order must
        // stay.
        readArguments();
        loadLanguages();
        setupAdapter();

        // Chooses the spinner row whose code equals languageCode. With several matches the last
        // one wins. With none, or with a null languageCode, the spinner keeps its default row.
        if (isNewLanguage) {
            for (int i = 0; i < languageItems.size(); i++) {
                String code = languageItems.get(i).getLanguage();

                if (code.equals(languageCode))
                    languageSpinner.setSelection(i);
            }
        }
        // Set after the preselection, and isNewLanguage still skips the callback that the
        // preselection causes.
        setLanguageSpinnerListener();
        updateKeyboardText();
        updateVisibility();
    }
    private void setupFragment(){
        setupActionBar();
        setHasOptionsMenu(true);
        setupViews();
        // Runs after the views are built, so the form opens with the soft keyboard closed.
        new AppUtils(getActivity()).hideKeyboard(getActivity());
    }
    private void setupActionBar() {
        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.product_language));
        MainActivity.instance.getSupportActionBar().setTitle(getActivity().getString(R.string.product_language));
    }
    private void setClickListeners(){
        this.addButton.setOnClickListener(this);
        this.updateButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
    }
    /**
     * Takes a snapshot of the form at click time: the selected product label, the shown code, the
     * defined name (both trimmed), the current languageCode and productId. onClick calls it even
     * before a delete, which uses only productId.
     */
    private void buildProductLanguage(){
        productLanguage = new OrderItem();
        productLanguage.setId(this.productId);
        productLanguage.setProductName(productSpinner.adapter.items.get(productSpinner.getSelectedItemPosition()).getLabel().trim());
        productLanguage.setProductCode(this.productCodeView.getText().toString().trim());
        productLanguage.setLanguage(languageCode);
        productLanguage.setDefinedName(this.productDefinedInput.getText().toString().trim());
    }
    /**
     * Entry i pairs the English name at index i with entry i of language_array and locale_array.
     * Both arrays need at least 18 items in the same order as this list. Only a missing resource
     * is caught here.
     */
    private void loadLanguages() {
        try {
            this.languageItems = new ArrayList();
            this.languageNames = new ArrayList(
                    Arrays.asList("Arabic", "Bengali", "Chinese", "English", "Dutch", "French", "Greek", "Gujarati", "Hindi", "Indonesian", "Korean", "Marathi", "Portuguese", "Russian", "Spanish", "Tamil", "Turkish", "Urdu"));
            for (int i = 0; i < this.languageNames.size(); i++) {
                SettingEntry entry = new SettingEntry();
                entry.setLanguageInEnglish(languageNames.get(i));
                entry.setLanguage(this.getActivity().getResources().getStringArray(R.array.language_array)[i]);
                entry.setLocale(this.getActivity().getResources().getStringArray(R.array.locale_array)[i]);
                languageItems.add(entry);
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }
    private void setupAdapter() {
        languageAdapter = new ShippingSpinnerAdapter(
                MainActivity.instance, R.layout.shipping_list, languageItems);
        languageSpinner.setAdapter(languageAdapter);
    }
    /**
     * Joins the "use" string, the current languageCode and the keyboard string with single spaces.
     * It runs again whenever the user picks a language.
     */
    private void updateKeyboardText() {
        keyboardTextView.setText(getActivity().getString(R.string.use) + " "
                + languageCode + " " + getActivity().getString(R.string.language_keyboard));
    }
    /**
     * Sets the first page before counting sheets. With no sheets, the general note is shown. With
     * sheets but no stored languages, the language note is shown. Otherwise the form is shown, and
     * the add button appears only when adding.
     */
    private void updateVisibility() {
        try {
            database = new SheetSyncManager(getActivity());
            this.database.setProductPage(1);
            if (this.database.getSheetCount()> 0) {
                if(database.getLanguageList().size() == 0){
                    showNote(MainActivity.instance.getString(R.string.language_note));
                }
                else{
                    // Only turns the add button on. The update and delete buttons keep whatever
                    // populateFields set.
                    if (this.flag.equals("add") || this.isAdding)
                        this.addButton.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    languageNoteLayout.setVisibility(View.GONE);
                }
            } else
                showNote(MainActivity.instance.getString(R.string.note));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void validateAndSave(){
        // A code made of spaces trims to empty, so it is rejected like a missing code and nothing
        // is saved.
        if(productCodeView.getText().toString().trim().equals("")){
            Toast.makeText(getActivity(),
                    getActivity().getString(R.string.not_selected_product_name),
                    Toast.LENGTH_LONG).show();
        }
        else {
            saveProductLanguage();
        }
    }
    @Override
    public void onClick(View v) {
        buildProductLanguage();
        // Add and update share one path. saveProductLanguage uses flag and isAdding to choose
        // between insert and update.
        switch (v.getId()) {
            case R.id.add_language_product:
                validateAndSave();
                break;
            case R.id.update_language_product:
                validateAndSave();
                break;
            case R.id.delete_language_product:
                createDeleteDialog().show();
                break;
        }
    }


}
