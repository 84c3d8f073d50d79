/*
 * Shows the catalog's categories from CatalogRepository in a RecyclerView and lets the user add a
 * category with an optional picked image, search the list through a custom action bar view, and
 * delete or move selected categories in bulk. onCreateView reads the current session into
 * userAccount, then runs setUp to bind views, build the store helpers and register listeners, and
 * then loads the list. The menu builder and the search cancel handler both use userAccount's guest
 * mode to decide which menu items show. Selection state lives on the adapter (selectedNames,
 * selectionMode, selectionLocked) and is changed by the select-all checkbox, the search box and
 * the delete dialog. Deleting first clears each product's dependent records in several stores,
 * then the category and its products, and each change ends by reloading the category_list fragment
 * through AppUtils.
 */
package com.elveren.advance_product_catalog.Core.Catalog.Category.View.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.repository.CatalogRepository;
import app.catalog.model2.Category;
import app.category.adapter.CategoryListAdapter;
import app.facade.DataFacade;
import app.order.shipping.AccountProfile;
import app.catalog.attribute.model.ProductAttribute;
import app.sheets.sync2.SheetSyncManager;
import app.store.records.model.ConfigRecord;

import com.google.android.material.textfield.TextInputLayout;
import com.elveren.advance_product_catalog.Core.DashBoard.View.Activity.MainActivity;
import com.elveren.advance_product_catalog.Core.Util.AppUtils;
import com.elveren.advance_product_catalog.Core.Util.Analytics;
import com.elveren.advance_product_catalog.Core.Util.CatalogDatabaseHelper;
import com.elveren.advance_product_catalog.Core.Util.FormValidator;
import com.elveren.advance_product_catalog.Core.Util.ImageDialogHelper;
import com.elveren.advance_product_catalog.Core.Util.TouchImageView;
import com.elveren.advance_product_catalog.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as its own listener: setListeners registers this instance for the select-all checkbox and
 * for clicks on the delete icon.
 */
public class CategoryListFragment2 extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Stays null until onCreateView assigns the current session. onCreateOptionsMenu and the
     * search cancel handler call getGuestMode on it without a null check.
     */
    private ConfigRecord userAccount = null;
    View rootView;
    RecyclerView categoryList;
    AppUtils navigator;
    CategoryListAdapter categoryAdapter;
    CatalogRepository categoryDatabase;
    /**
     * Static, so these two views are shared by every instance and hold whatever the latest
     * bindViews call found.
     */
    public static LinearLayout deleteAllLayout;
    public static CheckBox selectAllCheckBox;
    private TextView noCategoryText, noCategoryFoundText;
    /**
     * Replaced by the list that getAllCategoryItems returns, and handed to the adapter when it is
     * non-empty.
     */
    private ArrayList<Category> categories;
    private ImageView deleteImageView, categoryImageView;
    /**
     * Fields rather than locals because onActivityResult, which runs outside the dialog code,
     * shows the picked image in the views of the dialog opened most recently.
     */
    private LinearLayout categoryImageLayout;
    /**
     * Used for the commission, product language and inventory cleanup when categories are deleted.
     */
    private CatalogDatabaseHelper productMediaDatabase;
    /**
     * Maps a product code to a list of integer ids. galleryDatabase turns each id into a
     * ProductAttribute during the same cleanup.
     */
    private app.catalog.store.AttributeStore productLinkDatabase;
    private SheetSyncManager galleryDatabase;
    private ImageDialogHelper imageLoader;
    private DataFacade sessionManager;
    /**
     * Set in onCreateOptionsMenu. showSearchToolbar and the cancel handler dereference it, so
     * search works only after the menu has been built.
     */
    private Menu optionsMenu;
    /**
     * Holds the path of the last picked image. It is cleared each time the add dialog opens.
     */
    private String sourcePath = "";

    /**
     * The order matters: setListeners uses the views bound by bindViews. onCreateView calls
     * loadCategories only after this, because loading needs categoryDatabase and the bound views.
     */
    private void setUp() {
        bindViews();
        initDependencies();
        setListeners();
    }

    private void setListeners() {
        selectAllCheckBox.setOnCheckedChangeListener(this);
        deleteImageView.setOnClickListener(this);
    }

    private void showAddCategoryDialog() {
        // Clears any path picked for an earlier dialog so it is not saved with this category.
        sourcePath = "";
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_new_category);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView submitTextView = (TextView) dialog.findViewById(R.id.submit_tax);
        TextView closeTextView = (TextView) dialog.findViewById(R.id.close_tax);
        final EditText categoryEdit = (EditText) dialog.findViewById(R.id.et_category);
        TextInputLayout textInputLayout = (TextInputLayout) dialog.findViewById(R.id.input_category);
        Button addImagebtn = (Button) dialog.findViewById(R.id.btnBrowse);
        ImageView btnClose = (ImageView) dialog.findViewById(R.id.btnClose_tax);
        // These two views start from whatever visibility the layout gives them. onActivityResult
        // makes the image row visible once a usable path comes back.
        categoryImageLayout = (LinearLayout) dialog.findViewById(R.id.ll_category_image);
        categoryImageView = (ImageView) dialog.findViewById(R.id.category_image);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addImagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's result comes back through onActivityResult with request code 1.
                openImagePicker();
            }
        });

        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String category = categoryEdit.getText().toString().trim();

                FormValidator formValidator = new FormValidator(getActivity());
                // When the validator reports the trimmed text as empty, for example input of only
                // spaces, focus returns to the field and the keyboard is requested. Nothing is
                // saved and the dialog stays open.
                if (formValidator.isEmptyField(categoryEdit.getText().toString().trim(), R.string.please_enter_new_category, textInputLayout)) {
                    focusWithKeyboard(categoryEdit);
                } else {
                    // sourcePath is empty when no image was picked and can be null if the media
                    // lookup returned a null column value; both cases save an empty image path.
                    // The second argument is always empty.
                    String imagePath = sourcePath != null ? sourcePath : "";
                    categoryDatabase.addCategory(category, "", imagePath);

                    // Reopens the category list so the new row shows. The dialog is dismissed below
                    // on the success branch only.
                    navigator.loadFragment("category_list", null);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.category_added), Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
            }
        });
        // With both flags off, the dialog closes only through the close icon, the close text or a
        // successful submit.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);


        dialog.show();
    }

    private void initDependencies() {
        // Each helper is built from the current activity. navigator was already created in
        // onCreateView and is replaced here by a new instance.
        categoryDatabase = new CatalogRepository(getActivity());
        navigator = new AppUtils(getActivity());
        productMediaDatabase = new CatalogDatabaseHelper(getActivity());
        productLinkDatabase = new app.catalog.store.AttributeStore(getActivity());
        galleryDatabase = new SheetSyncManager(getActivity());
        imageLoader = new ImageDialogHelper();

    }

    private void loadCategories() {
        try {
            categories = new ArrayList<Category>();
            categories = categoryDatabase.getAllCategoryItems();
            // A null or empty result shows noCategoryText and leaves categoryAdapter null. Search
            // and the select-all checkbox check the adapter for null for this reason.
            if (categories != null && categories.size() > 0) {
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setAutoMeasureEnabled(true);
                categoryList.setLayoutManager(layoutManager);
                categoryList.setHasFixedSize(true);
                categoryAdapter = new CategoryListAdapter(getActivity(), categories);
                categoryList.setAdapter(categoryAdapter);
                noCategoryText.setVisibility(View.GONE);
            } else {
                noCategoryText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework would not invoke onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        // userAccount is assigned in onCreateView, which runs before the options menu is built.
        // When getGuestMode is true the add and help items are hidden.
        if (userAccount.getGuestMode()) {
            menu.findItem(R.id.add_payment).setVisible(false);
            menu.findItem(R.id.help_guide).setVisible(false);
        } else {
            menu.findItem(R.id.add_payment).setVisible(true);
            menu.findItem(R.id.help_guide).setVisible(true);
        }
        // Search shows whatever guest mode returns. showSearchToolbar hides it again while the
        // search view is active.
        menu.findItem(R.id.search).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
        // Kept so showSearchToolbar and the cancel handler can change item visibility later.
        optionsMenu = menu;

        // Long clicks on the menu items are not consumed
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The lookups run from a Runnable posted to the Handler, after the menu-building
                // call has returned. Each lookup can still return null, and that item is then
                // skipped.
                View searchItem = MainActivity.instance.findViewById(R.id.search);
                if (searchItem != null) {
                    searchItem.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }

                View addPaymentItem = MainActivity.instance.findViewById(R.id.add_payment);
                if (addPaymentItem != null) {
                    addPaymentItem.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }

                View helpGuideItem = MainActivity.instance.findViewById(R.id.help_guide);
                if (helpGuideItem != null) {
                    helpGuideItem.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return false;
                        }
                    });
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_list, container, false);
        // This soft input mode applies to the whole activity window, so the window resizes when
        // the keyboard opens on any screen shown in it afterwards.
        getActivity().getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        navigator = new AppUtils(getActivity());
        navigator.onStateChangeStart(getActivity());
        // Uses the static MainActivity.instance, so the action bar changed here belongs to that
        // activity, not to one looked up through getActivity.
        ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getString(R.string.category_heading));
        sessionManager = new DataFacade(getActivity());
        userAccount = new ConfigRecord();
        // userAccount ends up holding whatever getCurrentSession returns. The ConfigRecord created
        // on the line above is discarded.
        userAccount = sessionManager.getCurrentSession();
        // setUp must come before loadCategories, which needs categoryDatabase, categoryList and
        // noCategoryText.
        setUp();
        loadCategories();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every id, including ones not listed, so each selection is reported as
        // handled.
        switch (item.getItemId()) {

            case R.id.add_payment:
                showAddCategoryDialog();
                break;

            case R.id.search:
                // With an empty category list there is no adapter and search does nothing.
                if (categoryAdapter == null) {
                    break;
                }
                deleteAllLayout.setVisibility(View.GONE);
                // Unchecking fires onCheckedChanged only if the box was checked; that clears
                // selectedNames and hides each row's selection state before search starts.
                selectAllCheckBox.setChecked(false);
                categoryAdapter.selectionMode = false;
                // Stays true while search is active. Only the cancel handler sets it back to
                // false.
                categoryAdapter.selectionLocked = true;
                categoryAdapter.notifyDataSetChanged();
                showSearchToolbar();
                break;

            case R.id.help_guide:
                Bundle bundle = new Bundle();
                // The help fragment receives this flag to choose the category guide.
                bundle.putString("flag", "manage_category_guide");
                navigator.loadFragment("Help Document", bundle);
                break;
        }
        return true;
    }

    private void showSearchToolbar() {
        // Hides all three items while the search view is shown. The cancel handler restores them.
        optionsMenu.findItem(R.id.search).setVisible(false);
        optionsMenu.findItem(R.id.add_payment).setVisible(false);
        optionsMenu.findItem(R.id.help_guide).setVisible(false);
        final ActionBar actionBar = MainActivity.instance.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setCustomView(R.layout.search_layout);
        final EditText searchEditText = (EditText) actionBar.getCustomView()
                .findViewById(R.id.edtSearch);
        searchEditText.setHint(getActivity().getString(R.string.search_category));
        LinearLayout relativeLayout = (LinearLayout) actionBar.getCustomView()
                .findViewById(R.id.searchlayout);
        final ImageView cancelButton = (ImageView) actionBar.getCustomView()
                .findViewById(R.id.cancelbtn);
        cancelButton.setVisibility(View.VISIBLE);
        DisplayMetrics metrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int windowWidth = metrics.widthPixels;
        Log.d("windowWidth", "" + windowWidth);

        // The search layout width scales with the screen width using integer division. For a 1080
        // pixel wide screen, 365 * 1080 = 394200, and 394200 / 444 gives 887 pixels.
        int layoutSize = (365 * windowWidth) / 444;
        Toolbar.LayoutParams params = new
                Toolbar.LayoutParams(layoutSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams el_params = new LinearLayout.LayoutParams((345 * windowWidth) / 444 - 75, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        // Only params, the Toolbar layout params, is applied to the view; el_params is built on
        // the line above but not set on any view.
        relativeLayout.setLayoutParams(params);

        Log.d("Width", "" + params.width);
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) MainActivity.instance.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Requests the keyboard for the focused search field as soon as the view opens.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
        searchEditText.setCursorVisible(true);
        // Each callback filters the adapter and keeps selectionLocked set while the user types.
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Log.d("onTextChanged", "" + s.toString());
                categoryAdapter.filterCategories(s.toString());
                categoryAdapter.selectionLocked = true;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // beforeTextChanged receives the text as it was before the edit, so each keystroke
                // filters first with the old text and then again with the new text in the other
                // two callbacks.
                Log.d("onTextChanged", "" + s.toString());
                categoryAdapter.filterCategories(s.toString());
                categoryAdapter.selectionLocked = true;

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("onTextChanged", "" + s.toString());
                // Clearing the box also leaves selection mode: select-all is unchecked and the
                // delete bar is hidden.
                if (s.toString().trim().equals("")) {
                    selectAllCheckBox.setChecked(false);
                    deleteAllLayout.setVisibility(View.GONE);
                    categoryAdapter.selectionMode = false;
                }
                categoryAdapter.selectionLocked = true;
                categoryAdapter.filterCategories(s.toString());
                // Reads the adapter's list right after filtering. For example, a query matching no
                // category leaves it empty and shows noCategoryFoundText.
                if (categoryAdapter.categories.size() == 0) {
                    noCategoryFoundText.setVisibility(View.VISIBLE);
                } else {
                    noCategoryFoundText.setVisibility(View.GONE);
                }

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
                cancelButton.setVisibility(View.GONE);
                // Restores the same menu visibility rule that onCreateOptionsMenu applies for
                // getGuestMode.
                if (userAccount.getGuestMode()) {
                    optionsMenu.findItem(R.id.add_payment).setVisible(false);
                    optionsMenu.findItem(R.id.help_guide).setVisible(false);
                } else {
                    optionsMenu.findItem(R.id.add_payment).setVisible(true);
                    optionsMenu.findItem(R.id.help_guide).setVisible(true);
                }
                optionsMenu.findItem(R.id.search).setVisible(true);
                actionBar.getCustomView().setVisibility(View.GONE);
                // Setting empty text fires the TextWatcher, so afterTextChanged also clears the
                // selection state before the explicit empty filter below.
                searchEditText.setText("");
                categoryAdapter.filterCategories("");
                // Unlocks selection only after the list has been reset to the full set.
                categoryAdapter.selectionLocked = false;
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action hides the keyboard. Returning false lets the
                // editor's default handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) MainActivity.instance
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                }
                return false;
            }

        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches openImagePicker. The result code is not checked, so the only
        // guard against a cancelled pick is the null check on the data and its URI.
        switch (requestCode) {
            case 1:
                final Uri uri = data != null ? data.getData() : null;
                if (uri != null) {
                    // The path lookup and preview run only when the external storage root reports
                    // it can be written.
                    if (Environment.getExternalStorageDirectory().canWrite()) {
                        sourcePath = getFilePathFromUri(uri);
                        Log.d("SourcePath", "onActivityResult: " + sourcePath);
                        if (sourcePath == null || sourcePath.equals("")) {
                            sourcePath = getFilePathFromUri(uri);
                            Log.d("sourcepathImage", "" + sourcePath);
                        }
                        // A non-empty path shows the preview and makes it tappable. An empty or
                        // null path hides the preview row, and submit then saves an empty image
                        // path.
                        if (sourcePath != null && !sourcePath.equals("")) {
                            Log.d("sourcepathImage", "" + sourcePath);
                            categoryImageLayout.setVisibility(View.VISIBLE);
                            loadImage(sourcePath, categoryImageView);
                            categoryImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the field at click time, so a later pick changes which
                                    // image the full view shows.
                                    showFullImageDialog(sourcePath);
                                }
                            });
                            Analytics.getInstance().trackEvent("Category", "Set Image", "fragment_edit_catrgory", 1L);
                            Toast.makeText(getActivity(), getResources().getString(R.string.category_image_added), Toast.LENGTH_LONG).show();
                        } else {
                            categoryImageLayout.setVisibility(View.GONE);
                        }
                    }

                }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (categoryAdapter == null) {
            return;
        }
        if (isChecked) {
            if (categoryAdapter.categories != null && categoryAdapter.categories.size() > 0) {
                categoryAdapter.selectedNames = new ArrayList<>();
                for (int i = 0; i < categoryAdapter.categories.size(); i++) {
                    if ("Default".equals(categoryAdapter.categories.get(i).getName())) {
                        categoryAdapter.selectionStateAt(i).setVisible(false);
                    } else {
                        categoryAdapter.selectionStateAt(i).setVisible(true);
                        categoryAdapter.selectedNames.add(categoryAdapter.categories.get(i).getName());
                    }
                }
                categoryAdapter.notifyDataSetChanged();
            }
        } else {
            categoryAdapter.selectedNames = new ArrayList<>();
            for (int i = 0; i < categoryAdapter.categories.size(); i++) {
                categoryAdapter.selectionStateAt(i).setVisible(false);
            }
            categoryAdapter.notifyDataSetChanged();

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteImage_category:
                // The delete dialog opens only when at least one name is selected. Otherwise a
                // toast explains, including when the list is empty and there is no adapter.
                if (categoryAdapter != null && categoryAdapter.selectedNames != null && categoryAdapter.selectedNames.size() > 0) {
                    showDeleteCategoryDialog();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.delete_toast), Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only the first time the fragment is shown.
        Analytics.getInstance().trackScreen("category_list");
    }

    /**
     * rootView must already be inflated; onCreateView does this before setUp runs.
     */
    private void bindViews() {
        categoryList = (RecyclerView) rootView.findViewById(R.id.category_name_list);
        noCategoryText = (TextView) rootView.findViewById(R.id.noCategory);
        noCategoryFoundText = (TextView) rootView.findViewById(R.id.noCategoryfound);
        deleteAllLayout = (LinearLayout) rootView.findViewById(R.id.ll_deleteAll_category);
        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_selectAll_category);
        deleteImageView = (ImageView) rootView.findViewById(R.id.deleteImage_category);
        LinearLayout categoryImageLayout = (LinearLayout) rootView.findViewById(R.id.category_image_layout);
    }


    private void showDeleteCategoryDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_category_list_delete);
        dialog.getWindow()
                .setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        Button deleteButton = (Button) dialog.findViewById(R.id.btn_category_delete);
        Button selectCategory = (Button) dialog.findViewById(R.id.btn_move_category);
        ImageView imageClose = (ImageView) dialog.findViewById(R.id.img_close);
        // Its selected item names the category that the move action targets.
        final CategorySpinner categorySpinner = (CategorySpinner) dialog
                .findViewById(R.id.CategorySpinner);
        imageClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Products must be fetched by category name before deleteProductsByCategory runs,
                // or the four cleanup steps would find nothing. Each cleanup catches its own
                // exceptions, so a failing step does not stop the category deletion.
                for (int i = 0; i < categoryAdapter.selectedNames.size(); i++) {
                    String selectedCategories = categoryAdapter.selectedNames.get(i).trim();
                    ArrayList<AccountProfile> mInventoryGETs = categoryDatabase.getProductsByCategory(selectedCategories);
                    deleteProductImages(mInventoryGETs);
                    deleteProductRecords(mInventoryGETs);
                    deleteImageRecords(mInventoryGETs);
                    removeGalleryLinks(mInventoryGETs);
                    categoryDatabase.deleteCategory(selectedCategories);
                    categoryDatabase.deleteProductsByCategory(selectedCategories);
                }
                Toast.makeText(getActivity(), getActivity().getString(R.string.category_delete_toast), Toast.LENGTH_LONG).show();
                dialog.dismiss();
                // Reloading the list fragment rebuilds this screen, so the selection state is
                // reset.
                navigator.loadFragment("category_list", null);
            }
        });
        selectCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The spinner item's text is compared with the selected names. Moving products
                // into a category that is itself selected is refused with a toast.
                String selectedItem = categorySpinner.getItemAtPosition(categorySpinner.getSelectedItemPosition()).toString();
                if (categoryAdapter.selectedNames.contains(selectedItem)) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.category_validation_toast), Toast.LENGTH_LONG).show();
                } else {
                    for (int i = 0; i < categoryAdapter.selectedNames.size(); i++) {
                        String selectedCategory = categoryAdapter.selectedNames.get(i).trim();
                        // Each selected category is updated toward the target name first, then its
                        // products are reassigned to the target.
                        categoryDatabase.updateCategory(selectedCategory, selectedItem, "");
                        categoryDatabase.updateCategoryWithProducts(selectedCategory, selectedItem);
                        // The moved toast shows once, on the last selected name.
                        if (i == categoryAdapter.selectedNames.size() - 1) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.products_moved_toast), Toast.LENGTH_LONG).show();
                        }
                        // Dismiss and reload run on every pass of the loop, once for each selected
                        // name.
                        dialog.dismiss();
                        navigator.loadFragment("category_list", null);
                    }

                }
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sets the soft input state to visible after the field takes focus, so the keyboard opens.
     */
    private void focusWithKeyboard(View view) {
        // requestFocus returns false when the view cannot take focus, and then the soft input mode
        // is left unchanged.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private void showFullImageDialog(String imageFullPath) {
        final Dialog dialog = new Dialog(MainActivity.instance);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.adapter_product_gallery);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        MainActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Both sizes scale from the display with integer division. For a 1080 by 1920 screen,
        // dialogHeight is 340 * 1920 / 600 = 1088 and dialogWidth is 550 * 1080 / 400 = 1485. They
        // are stored in static fields of CategoryFragment and overwrite any earlier values.
        CategoryFragment.dialogHeight = (340 * height) / 600;
        CategoryFragment.dialogWidth = (550 * width) / 400;


        dialog.getWindow().setLayout(CategoryFragment.dialogHeight, CategoryFragment.dialogWidth);
        dialog.getWindow().getAttributes().windowAnimations = R.style.animation;
        TouchImageView imageView = (TouchImageView) dialog
                .findViewById(R.id.imageView);


        // The local path becomes a file URI so Picasso can load it. The image is resized to 200 by
        // 200, and the placeholder shows while it loads.
        Uri uriImagePath = Uri.fromFile(new File(imageFullPath));

        RequestCreator creator = Picasso.get().load(uriImagePath);
        creator.resize(200, 200);
        creator.placeholder(R.drawable.no_image_not_available_sorry);
        creator.into(imageView);

        dialog.show();

    }

    /**
     * Queries the MediaStore DATA column for the URI. It returns an empty string when the resolver
     * gives no cursor, the cursor has no rows or the column is absent, and it can return null when
     * the stored value is null.
     */
    private String getFilePathFromUri(Uri uri) {

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContext().getContentResolver().query(uri, filePathColumn, null, null, null);
        String imagePath = "";
        if (cursor == null) {
            return imagePath;
        }
        try {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0) {
                    imagePath = cursor.getString(columnIndex);
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading the row throws.
            cursor.close();
        }
        return imagePath;
    }

    private void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, 1);

        Analytics.getInstance().trackEvent("Category", "Set Image", "fragment_edit_catrgory", 1L);


    }

    /**
     * For each product with a non-blank trimmed code, commission rows are deleted only if they
     * exist. One try wraps the whole loop, so an exception stops the remaining products for this
     * step, and the caller moves on to the next cleanup.
     */
    private void deleteProductImages(ArrayList<AccountProfile> mInventoryGETs) {
        try {
            for (int i = 0; i < mInventoryGETs.size(); i++) {
                String code = mInventoryGETs.get(i).getProductCode().trim();
                if (!code.equals("")) {
                    if (productMediaDatabase.commissionCodeExists(code)) {
                        productMediaDatabase.deleteCommissionByProductCode(code);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern as deleteProductImages, but it removes product language rows keyed by the
     * trimmed code.
     */
    private void deleteProductRecords(ArrayList<AccountProfile> mInventoryGETs) {
        try {
            for (int i = 0; i < mInventoryGETs.size(); i++) {
                String code = mInventoryGETs.get(i).getProductCode().trim();
                if (!code.equals("")) {
                    if (productMediaDatabase.productLanguageExists(code)) {
                        productMediaDatabase.deleteProductLanguage(code);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Matches inventory by both trimmed name and code, looks up that row's inventory id, and
     * deletes it. Products with a blank code are skipped.
     */
    private void deleteImageRecords(ArrayList<AccountProfile> mInventoryGETs) {
        try {
            for (int i = 0; i < mInventoryGETs.size(); i++) {
                String sellerSKU = mInventoryGETs.get(i).getProductCode().trim();
                if (!sellerSKU.equals("")) {
                    if (productMediaDatabase.existsProductByCodeAndName(mInventoryGETs.get(i).getProductName().trim(),
                            mInventoryGETs.get(i).getProductCode().trim()) == true) {
                        int inventoryId = productMediaDatabase.getInventoryIdByNameAndCode(mInventoryGETs.get(i).getProductName().trim(),
                                mInventoryGETs.get(i).getProductCode().trim());
                        productMediaDatabase.deleteInventoryItem(inventoryId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any string containing "http" anywhere goes to Picasso as a URL. Anything else, such as a
     * local path from getFilePathFromUri, goes to ImageDialogHelper with the main activity.
     */
    private void loadImage(String url, ImageView view) {

        if (url.contains("http")) {
            RequestCreator creator = Picasso.get().load(url);
            creator.placeholder(R.drawable.no_image_not_available_sorry);
            creator.into(view);
        } else {
            imageLoader.loadImageWithFallback(url, view, MainActivity.instance);


        }


    }

    /**
     * For each product, the code's ids are resolved to ProductAttribute objects, and
     * countAttributeValues receives that list only when at least one id was found.
     */
    private void removeGalleryLinks(ArrayList<AccountProfile> mInventoryGETs) {
        try {
            for (int i = 0; i < mInventoryGETs.size(); i++) {
                ArrayList<Integer> ids = productLinkDatabase.productIdsFor(mInventoryGETs.get(i).getProductCode().trim());
                ArrayList<ProductAttribute> products = new ArrayList<ProductAttribute>();
                if (ids != null && ids.size() > 0) {
                    for (int j = 0; j < ids.size(); j++) {
                        products.add(galleryDatabase.getProductAttribute(ids.get(j)));
                    }
                }
                if (products.size() > 0) {
                    galleryDatabase.countAttributeValues(products);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
