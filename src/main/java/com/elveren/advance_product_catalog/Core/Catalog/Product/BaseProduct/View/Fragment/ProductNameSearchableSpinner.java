/*
 * A Spinner for picking a product name that replaces its own dropdown with a shared search dialog.
 * The attribute constructor reads a placeholder, loads all products from the catalog database and
 * builds filteredItems: a hint row first, then the products still eligible for the language chosen
 * in AddProductLanguageFragment. Each tap rebuilds that list from the current static flags before
 * showing the dialog. The dialog calls back onItemSelected, which selects the matching row and
 * fills in the product code on the language screen. searchDialog is static, so every instance
 * shares the dialog created last.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Product.BaseProduct.View.Fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.R;
import app.catalog.common.SearchableSpinnerAttrs;
import app.order.shipping.AccountProfile;
import app.product.adapter.ProductNameAdapter;
import app.language.product.ui.AddProductLanguageFragment;

import java.util.ArrayList;

public class ProductNameSearchableSpinner extends Spinner  implements View.OnTouchListener, ProductSearchDialogFragment.ItemSelectListener{
    public Context context;
    public ProductNameAdapter adapter;
    public String placeholder;
    ArrayList<AccountProfile> allItems;
    /**
     * Static, so each populateItems call replaces it, and every instance sends search text and
     * shows its list through the dialog created last.
     */
    public static ProductSearchDialogFragment searchDialog;
    /**
     * Rows behind the adapter; every list built here puts the hint row at index 0, so product rows
     * start at 1.
     */
    private ArrayList<AccountProfile> filteredItems;
    CatalogDatabaseHelper databaseHelper;
    /**
     * Unlike the attribute constructor, this one creates no databaseHelper and does not call
     * populateItems.
     */
    public ProductNameSearchableSpinner(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Creates the dialog and registers this spinner for both taps and dialog selections, then
     * loads every product and builds filteredItems with the same filter onTouch applies; with no
     * products only a toast is shown and the placeholder adapter, if any, stays.
     */
    public void populateItems() {
        searchDialog = ProductSearchDialogFragment.newInstance();
        Log.d("searchableListDialog", "" + searchDialog);
        searchDialog.setSelectListener(this);
        setOnTouchListener(this);
        if (!TextUtils.isEmpty(placeholder)){
            // Shown until the product adapter below replaces it, so it stays visible only when the
            // database has no products.
            super.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[]{placeholder}));
        }
        ArrayList<AccountProfile> productList = new ArrayList<>();
        allItems = new ArrayList<AccountProfile>();
        allItems=databaseHelper.getAllProducts();
        filteredItems = new ArrayList<AccountProfile>();
        if(allItems.size()>0){
            for (int i=0;i<allItems.size();i++){
                // the first row is the search hint
                if (i == 0) {
                    AccountProfile account = new AccountProfile();
                    account.setLabel(context.getString(R.string.search_product));
                    filteredItems.add(0, account);
                }
                    // With defaultFlag set every product is listed; otherwise a product with
                    // language rows is listed only while its text for the selected language code
                    // and name is empty, and one without rows is always listed. Example: A with
                    // text in that language, B with empty text and C without language rows give
                    // [hint, B, C].
                    if(AddProductLanguageFragment.defaultFlag){
                        filteredItems.add(allItems.get(i));
                    }else {
                        if(databaseHelper.productLanguageExists(allItems.get(i).getSuffix())){
                            if(databaseHelper.getDefinedLanguageText(allItems.get(i).getLabel(),allItems.get(i).getSuffix(), AddProductLanguageFragment.languageCode,AddProductLanguageFragment.languageName).equals("")){
                                filteredItems.add(allItems.get(i));
                            }
                        }else{
                            filteredItems.add(allItems.get(i));
                        }

                    }

            }
            adapter = new ProductNameAdapter(context, R.layout.adapter_product_name, filteredItems);
            super.setAdapter(adapter);
        }else{
            Toast.makeText(MainActivity.instance, MainActivity.instance.getResources().getString(R.string.note_product), Toast.LENGTH_LONG).show();

        }

    }

    @Override
    public Object getItemAtPosition(int position) {
        return super.getItemAtPosition(position);
    }

    @Override
    public Object getSelectedItem() {
        return super.getSelectedItem();
    }

    @Override
    public int getSelectedItemPosition() {
        return super.getSelectedItemPosition();
    }



    /**
     * Rebuilds filteredItems on each finished tap, so changes to AddProductLanguageFragment's
     * flags or language since construction are picked up, then opens the search dialog if any
     * product row remains.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (MainActivity.instance.getCurrentFocus() != null) {
                MainActivity.instance.getCurrentFocus().clearFocus();
            }
            ArrayList<AccountProfile> productList = new ArrayList<>();
            if(allItems.size()>0) {
                filteredItems =new ArrayList<AccountProfile>();

                for (int i = 0; i < allItems.size(); i++) {
                    if (i == 0) {
                        AccountProfile account = new AccountProfile();
                        account.setLabel(context.getString(R.string.search_product));
                        filteredItems.add(0, account);
                    }
                    if(AddProductLanguageFragment.defaultFlag){
                        filteredItems.add(allItems.get(i));
                    }else {
                        if(databaseHelper.productLanguageExists(allItems.get(i).getSuffix())){
                            if(databaseHelper.getDefinedLanguageText(allItems.get(i).getLabel(),allItems.get(i).getSuffix(), AddProductLanguageFragment.languageCode,AddProductLanguageFragment.languageName).equals("")){
                                filteredItems.add(allItems.get(i));
                            }
                        }else{
                            filteredItems.add(allItems.get(i));
                        }

                    }
                }
                adapter = new ProductNameAdapter(context, R.layout.adapter_product_name, filteredItems);
                super.setAdapter(adapter);
                // Example: when all products are filtered out the list is just [hint], no row
                // passes the check below and the toast is shown instead of the dialog.
                Boolean isAllowOpenDialogue =false;
                for (int i = 0; i < filteredItems.size(); i++) {
                    // Compares text: a row counts as a real product unless it carries the hint
                    // label.
                    if (!context.getString(R.string.search_product).equals(filteredItems.get(i).getLabel())) {
                        isAllowOpenDialogue = true;
                        break;
                    }
                }

                if(isAllowOpenDialogue) {
                    // A null fragment manager means the dialog is not currently added, which keeps
                    // repeated taps from showing it twice.
                    if (searchDialog.getFragmentManager() == null) {
                        searchDialog.setSelectListener(this);
                        // The cast needs this spinner to have been created with a MainActivity
                        // context; the context's string form serves as the fragment tag.
                        searchDialog.show(((MainActivity)context).getFragmentManager(),
                                String.valueOf(context));
                    }
                }else {
                    Toast.makeText(MainActivity.instance, MainActivity.instance.getResources().getString(R.string.undefined_product_not_available), Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(MainActivity.instance, MainActivity.instance.getResources().getString(R.string.note_product), Toast.LENGTH_LONG).show();

            }


        }
        // Returning true consumes every touch, so the Spinner's own dropdown never opens and the
        // dialog is the only picker.
        return true;
    }

    public void setOnSearchTextChangedListener(ProductSearchDialogFragment.SearchTextListener listener) {
        searchDialog.setSearchTextListener(listener);
    }

    /**
     * Passes the text to the dialog as a search-text change; nothing here sets a title.
     */
    public void setTitle(String text){
        searchDialog.onSearchTextChanged(text);
    }


    public ProductNameSearchableSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

    }

    /**
     * The constructor used from layout XML; databaseHelper and filteredItems must exist before
     * populateItems runs at the end.
     */
    public ProductNameSearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        databaseHelper=new CatalogDatabaseHelper(context);
        filteredItems=new ArrayList<>();

        TypedArray a = context.obtainStyledAttributes(attrs, SearchableSpinnerAttrs.SearchableSpinner);
        final int N = a.getIndexCount();
        // Only index 0 of the SearchableSpinner attribute set is read, as the placeholder; other
        // indices are ignored.
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    placeholder = a.getString(attr);
                    break;

            }
        }
        a.recycle();
        populateItems();

    }

    /**
     * Callback from the dialog: reattaches an adapter over the current filteredItems, selects the
     * chosen row and, when the language screen's code layout exists, shows the product code, or
     * hides it for the hint row.
     */
    @Override
    public void onItemSelected(Object item,int position,ListView l) {
        adapter = new ProductNameAdapter(context, R.layout.adapter_product_name, filteredItems);
        super.setAdapter(adapter);
        // Offsets the dialog position by one past the hint row at index 0, e.g. position 2 selects
        // row 3 of filteredItems.
        ProductNameSearchableSpinner.super.setSelection(position+1);
        ProductNameSearchableSpinner.super.setSelected(true);
        if(AddProductLanguageFragment.codeLayout!=null) {
            AccountProfile accountProfile = (AccountProfile)getItemAtPosition(getSelectedItemPosition());
            if (accountProfile.getLabel() != null && !accountProfile.getLabel().equals(context.getString(R.string.search_product))) {
                AddProductLanguageFragment.codeLayout.setVisibility(VISIBLE);
                // Looks the product up again by its trimmed label and shows the result's suffix as
                // the product code.
                AccountProfile productName= databaseHelper.getProductCodeByName(accountProfile.getLabel().trim());

                AddProductLanguageFragment.productCodeView.setText(productName.getSuffix());

            } else {
                AddProductLanguageFragment.codeLayout.setVisibility(GONE);
                AddProductLanguageFragment.productCodeView.setText("");
            }
        }

    }

    /**
     * Selects the row whose label equals selectedPreview's label; the hint row is inserted at
     * index 0 first if missing, and with no match the selection falls to index 0, the hint.
     * Example: [hint, Soap, Oil] with Oil selects 2. Any exception is printed and the selection is
     * left unchanged.
     */
    public void selectItem(AccountProfile selectedPreview) {
        try {
            int index=0;
            if(filteredItems.size()>0){
                AccountProfile account =new AccountProfile();
                account.setLabel(context.getString(R.string.search_product));

                // Adds the hint row only when the first row does not already carry the hint label.
                if(!account.getLabel().equals(filteredItems.get(0).getLabel())){
                    filteredItems.add(0, account);
                }
                // This adapter is not attached to the spinner; only its items are searched below,
                // and with an empty filteredItems the previously assigned adapter is searched
                // instead.
                adapter = new ProductNameAdapter(MainActivity.instance, R.layout.adapter_product_name, filteredItems);
            }

            for(int i=0; i < adapter.items.size(); ++i) {

                if(adapter.items.get(i).getLabel().equals(selectedPreview.getLabel())) {

                    index = i;

                    break;

                }

            }

            ProductNameSearchableSpinner.super.setSelection(index);

        } catch (Exception ex) {

            ex.printStackTrace();

        }

    }

}
