/*
 * A Spinner whose touch opens a shared CategorySearchDialog listing category names from
 * CatalogRepository, in place of the normal dropdown. Only the two-argument constructor reads the
 * prompt attribute and calls setup. setup creates the repository and the dialog, registers this
 * spinner as the dialog's selection listener and fills the adapter. On each touch release the
 * names are reloaded, a default category name is put first if it is missing, and the dialog is
 * shown if it is not already attached. When a row is picked the dialog calls onItemSelected, which
 * takes over the dialog's adapter and selects that position.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment;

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

import app.catalog.common.SearchableSpinnerAttrs;
import app.catalog.repository.CatalogRepository;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.R;

import java.util.ArrayList;

/**
 * <p>
 * The type Category spinner.
 * </p>
 */
public class CategorySpinner extends Spinner implements View.OnTouchListener, CategorySearchDialog.ItemSelectedListener {

    /**
     * The constant searchDialog.
     */
    public static CategorySearchDialog searchDialog;

    /**
     * The Context.
     */
    public Context context;

    /**
     * The Adapter.
     */
    public ArrayAdapter adapter;

    /**
     * The Items.
     */
    public ArrayList items;

    /**
     * The Prompt.
     */
    public String prompt;

    /**
     * The Category database.
     */
    public CatalogRepository categoryDatabase;

    /**
     * Instantiates a new Category spinner.
     *
     * @param context       the context
     * @param attributeSet  the attribute set
     * @param defStyleAttrs the def style attrs
     */
    public CategorySpinner(Context context, AttributeSet attributeSet, int defStyleAttrs) {
        // Does not call setup, so the repository, dialog, touch handling and adapter are left
        // unset when this constructor is used.
        super(context, attributeSet, defStyleAttrs);
        this.context = context;
    }

    /**
     * Instantiates a new Category spinner.
     *
     * @param context      the context
     * @param attributeSet the attribute set
     */
    public CategorySpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // Only index 0 of the SearchableSpinner styleable is used, as the prompt; every other
        // attribute falls to the empty default branch.
        TypedArray a = context.obtainStyledAttributes(attributeSet, SearchableSpinnerAttrs.SearchableSpinner);
        int count = a.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 0:
                    this.prompt = a.getString(attr);
                    break;

                default:
                    break;
            }
        }
        a.recycle();
        // Called after prompt is read, because setup uses prompt for its placeholder adapter.
        setup();
    }

    /**
     * Instantiates a new Category spinner.
     *
     * @param context the context
     */
    public CategorySpinner(Context context) {
        // Like the three-argument constructor, this leaves setup uncalled.
        super(context);
        this.context = context;
    }

    /**
     * Setup.
     */
    public void setup() {

        this.categoryDatabase = new CatalogRepository(MainActivity.instance);
        // searchDialog is static, so all CategorySpinner instances share one dialog and the last
        // one set up becomes its selection listener.
        searchDialog = CategorySearchDialog.newInstance();
        Log.d("searchableListDialog", "" + searchDialog);
        searchDialog.setItemSelectedListener(this);
        setOnTouchListener(this);
        // The one-item prompt adapter is shown until the name list replaces it, and it stays in
        // place when no category names are stored.
        if (!TextUtils.isEmpty(prompt)) {
            CharSequence[] items = {prompt};
            ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(context,
                    android.R.layout.simple_list_item_1, items);
            super.setAdapter(arrayAdapter);
        }
        items = new ArrayList<>();
        items = categoryDatabase.getCategoryNames();
        // The default name is inserted only when at least one category exists and it is not
        // already present, so names [A, B] become [default, A, B] while an empty result stays
        // empty.
        if (items.size() > 0) {
            if (!items.contains(context.getString(R.string.default_category_name))) {
                items.add(0, context.getString(R.string.default_category_name));
            }
            adapter = new ArrayAdapter(this.context, android.R.layout.simple_list_item_1,
                    items);

            super.setAdapter(this.adapter);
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

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Acts only on ACTION_UP and returns true for every event, so the spinner's own dropdown
        // never opens.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            items = new ArrayList<>();
            items = categoryDatabase.getCategoryNames();

            if (items.size() > 0) {
                if (!items.contains(context.getString(R.string.default_category_name))) {
                    items.add(0, context.getString(R.string.default_category_name));
                }
                Object selected = getSelectedItem();
                adapter = new ArrayAdapter(context,
                        android.R.layout.simple_list_item_1, items);
                super.setAdapter(this.adapter);
                int selectedIndex = items.indexOf(selected);
                if (selectedIndex >= 0) {
                    setSelection(selectedIndex);
                }
                searchDialog.setItemSelectedListener(this);
                // The dialog is shown only while it has no fragment manager, that is, while it is
                // not already added. The context's string form is used as the tag.
                if (searchDialog.getFragmentManager() == null) {
                    searchDialog.show(MainActivity.instance.getFragmentManager(),
                            String.valueOf(context));
                }

            }
        }

        return true;
    }


    /**
     * Sets on search text changed listener.
     *
     * @param searchTextListener the search text listener
     */
    public void setOnSearchTextChangedListener(CategorySearchDialog.SearchTextListener searchTextListener) {
        // Delegates to the static dialog, so setup must have run at least once before this is
        // called.
        searchDialog.setSearchTextListener(searchTextListener);
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        searchDialog.setTitle(title);
    }

    @Override
    public void onItemSelected(Object item, int position, ListView listView) {
        // The dialog's adapter is adopted, so the spinner shows the same list, possibly filtered,
        // that the reported position indexes.
        this.adapter = (ArrayAdapter) listView.getAdapter();
        super.setAdapter(this.adapter);
        Log.d("position", "" + position);
        setSelection(position);
        setSelected(true);
    }
}
